// Stand-in for Mekanism's mekanism.api.security.IBlockSecurityUtils: who may use a block.
package mekanism.api.security;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

public interface IBlockSecurityUtils {

    IBlockSecurityUtils INSTANCE = new IBlockSecurityUtils() {
    };

    /** Blocks without security, without an owner or in PUBLIC mode are open; otherwise only the owner (no trust lists here). */
    default boolean canAccess(@Nullable UUID player, Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        BlockEntity be = blockEntity != null ? blockEntity : level.getBlockEntity(pos);
        if (!(be instanceof ISecurityObject security) || security.getOwnerUUID() == null
              || security.getSecurityMode() == SecurityMode.PUBLIC) {
            return true;
        }
        // Operators get no bypass here, unlike Mekanism, where a server setting can let them past
        // the check.
        return security.getOwnerUUID().equals(player);
    }

    default boolean canAccess(Player player, Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        return canAccess(player.getUUID(), level, pos, blockEntity);
    }

    default boolean canAccessOrDisplayError(Player player, Level level, BlockPos pos, @Nullable BlockEntity blockEntity) {
        if (canAccess(player, level, pos, blockEntity)) {
            return true;
        }
        player.displayClientMessage(Component.translatable("mekanism.no_access"), true);
        return false;
    }
}
