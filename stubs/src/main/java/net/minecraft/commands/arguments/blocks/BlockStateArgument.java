// Stand-in for Minecraft's net.minecraft.commands.arguments.blocks.BlockStateArgument: a block id
// ("stone" or "minecraft:stone") looked up in BuiltInRegistries.BLOCK, giving its default state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    public static BlockStateArgument block(CommandBuildContext context) {
        return new BlockStateArgument();
    }

    public static BlockInput getBlock(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, BlockInput.class);
    }

    @Override
    public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String text = reader.readResourceLocation();
        ResourceLocation id = ResourceLocation.tryParse(text);
        if (id == null) {
            reader.setCursor(start);
            throw reader.error("Invalid ID '" + text + "'");
        }
        if (!BuiltInRegistries.BLOCK.containsKey(id)) {
            reader.setCursor(start);
            throw reader.error("Unknown block type '" + id + "'");
        }
        // Minecraft also reads a [property=value] list and NBT after the id; this stub takes only
        // the id and always gives the default state.
        return new BlockInput(BuiltInRegistries.BLOCK.get(id).defaultBlockState());
    }
}
