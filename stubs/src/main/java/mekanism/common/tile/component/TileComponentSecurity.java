// Stand-in for Mekanism's mekanism.common.tile.component.TileComponentSecurity: owner and security mode.
package mekanism.common.tile.component;

import java.util.UUID;
import mekanism.api.security.SecurityMode;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.base.TileEntityMekanism;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import org.jetbrains.annotations.Nullable;

/**
 * Holds an optional owner UUID and a security mode, PUBLIC by default, and each setter marks the
 * tile for saving. NBT keeps the mode by ordinal and reads it back through BY_ID, while item data
 * overwrites only the fields it carries.
 */
public class TileComponentSecurity implements ITileComponent {

    private final TileEntityMekanism tile;
    @Nullable
    private UUID owner;
    private SecurityMode mode = SecurityMode.PUBLIC;

    public TileComponentSecurity(TileEntityMekanism tile) {
        this.tile = tile;
        tile.addComponent(this);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return owner;
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        this.owner = owner;
        tile.markForSave();
    }

    public SecurityMode getMode() {
        return mode;
    }

    public void setMode(SecurityMode mode) {
        this.mode = mode;
        tile.markForSave();
    }

    @Override
    public String getComponentKey() {
        return "component_security";
    }

    @Override
    public CompoundTag serialize(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        if (owner != null) {
            tag.putUUID("owner", owner);
        }
        tag.putInt("security_mode", mode.ordinal());
        return tag;
    }

    @Override
    public void deserialize(CompoundTag tag, HolderLookup.Provider registries) {
        owner = tag.hasUUID("owner") ? tag.getUUID("owner") : null;
        mode = SecurityMode.BY_ID.apply(tag.getInt("security_mode"));
    }

    @Override
    public void collectImplicitComponents(DataComponentMap.Builder builder) {
        builder.set(MekanismDataComponents.OWNER.get(), owner);
        builder.set(MekanismDataComponents.SECURITY.get(), mode);
    }

    @Override
    public void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        UUID savedOwner = input.get(MekanismDataComponents.OWNER.get());
        if (savedOwner != null) {
            owner = savedOwner;
        }
        SecurityMode savedMode = input.get(MekanismDataComponents.SECURITY.get());
        if (savedMode != null) {
            mode = savedMode;
        }
    }
}
