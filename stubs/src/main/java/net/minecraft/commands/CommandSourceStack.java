// Stand-in for Minecraft's net.minecraft.commands.CommandSourceStack: who runs a command, where, with
// which permission level; feedback (success and failure) goes to the given output.
package net.minecraft.commands;

import java.util.function.Consumer;
import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class CommandSourceStack {
    private final ServerLevel level;
    private final BlockPos pos;
    private final int permission;
    private final String name;
    private final Consumer<Component> output;
    private final @Nullable Entity entity;

    public CommandSourceStack(ServerLevel level, BlockPos pos, int permission, String name,
          Consumer<Component> output, @Nullable Entity entity) {
        this.level = level;
        this.pos = pos;
        this.permission = permission;
        this.name = name;
        this.output = output;
        this.entity = entity;
    }

    public boolean hasPermission(int level) {
        return permission >= level;
    }

    public ServerLevel getLevel() {
        return level;
    }

    /** Stand-in: the block position relative coordinates ({@code ~}) start from. */
    public BlockPos getBlockPos() {
        return pos;
    }

    public @Nullable Entity getEntity() {
        return entity;
    }

    /** {@code broadcast} (telling other operators) has no one to reach in the stand-in. */
    public void sendSuccess(Supplier<Component> message, boolean broadcast) {
        output.accept(message.get());
    }

    public void sendFailure(Component message) {
        output.accept(message);
    }
}
