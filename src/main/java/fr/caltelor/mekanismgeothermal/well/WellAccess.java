package fr.caltelor.mekanismgeothermal.well;

import java.util.UUID;

import mekanism.api.security.IBlockSecurityUtils;
import mekanism.api.security.IOwnerObject;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.jetbrains.annotations.Nullable;

/**
 * Checks a player's right to open or configure a part of the well through Mekanism's block security.
 */
public final class WellAccess {

    private WellAccess() {
    }

    public static boolean canAccess(Player player, BlockEntity blockEntity) {
        // A block entity with no level is never accessible.
        return blockEntity.getLevel() != null && IBlockSecurityUtils.INSTANCE.canAccess(player, blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity);
    }

    /**
     * A null UUID is granted access without consulting security at all.
     */
    public static boolean canAccess(@Nullable UUID player, BlockEntity blockEntity) {
        //Without a player there is nobody to check
        return player == null || blockEntity.getLevel() != null && IBlockSecurityUtils.INSTANCE.canAccess(player, blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity);
    }

    /**
     * On denial this also shows the player Mekanism's error message.
     */
    public static boolean canAccessOrDisplayError(Player player, BlockEntity blockEntity) {
        return blockEntity.getLevel() != null && IBlockSecurityUtils.INSTANCE.canAccessOrDisplayError(player, blockEntity.getLevel(), blockEntity.getBlockPos(), blockEntity);
    }

    /**
     * Only the owner may change security; ownerless blocks stay editable by anyone.
     */
    public static boolean canEditSecurity(Player player, IOwnerObject owner) {
        // A player's UUID is never null, so an ownerless block passes only through the second
        // check.
        return player.getUUID().equals(owner.getOwnerUUID()) || owner.getOwnerUUID() == null;
    }
}
