/*
 * Defines Mekanism block types: one wellhead machine per WellTier and the logic adapter block.
 * Each wellhead reads its per-tick energy use and its energy buffer from its tier's server config
 * and converts FE to joules. While the config spec is not loaded, built-in defaults are used
 * instead. GeoBlockEntities and GeoMenus are referenced through suppliers, so these types can be
 * built before those registry objects resolve.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.EnumMap;
import java.util.Map;

import mekanism.api.Upgrade;
import mekanism.common.block.attribute.AttributeParticleFX;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.content.blocktype.Machine;
import mekanism.common.lib.transmitter.TransmissionType;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class GeoBlockTypes {

    /**
     * Union of three boxes in sixteenths of a block: a full-width base 3 high, a 12x12 body up to
     * height 13, and a 6x6 cap up to 15.5.
     */
    private static final VoxelShape WELLHEAD_SHAPE = Shapes.or(
          Block.box(0, 0, 0, 16, 3, 16),
          Block.box(2, 3, 2, 14, 13, 14),
          Block.box(5, 13, 5, 11, 15.5, 11)
    );

    /**
     * Fallback values in FE, used only when GeoConfig.SPEC reports it is not loaded.
     */
    private static final long DEFAULT_CAPACITY_FE = 400_000L;
    private static final long DEFAULT_CONTROL_FE = 20L;

    public static final Map<WellTier, Machine<WellheadBlockEntity>> WELLHEADS = new EnumMap<>(WellTier.class);

    static {
        for (WellTier tier : WellTier.values()) {
            WELLHEADS.put(tier, Machine.MachineBuilder
                  .createMachine(() -> GeoBlockEntities.wellhead(tier), GeoLang.DESCRIPTION_WELLHEAD)
                  .withGui(() -> GeoMenus.WELLHEAD)
                  .withEnergyConfig(() -> WellheadBlockEntity.feToJoules(
                        GeoConfig.SPEC.isLoaded() ? GeoConfig.SERVER.tier(tier).controlEnergyPerTick.get() : DEFAULT_CONTROL_FE),
                        () -> WellheadBlockEntity.feToJoules(
                              GeoConfig.SPEC.isLoaded() ? GeoConfig.SERVER.tier(tier).energyCapacity.get() : DEFAULT_CAPACITY_FE)
                  )
                  .withSideConfig(TransmissionType.ITEM, TransmissionType.FLUID, TransmissionType.CHEMICAL, TransmissionType.ENERGY)
                  .withSupportedUpgrades(Upgrade.SPEED, Upgrade.ENERGY)
                  .withCustomShape(WELLHEAD_SHAPE)
                  .replace(Attributes.ACTIVE)
                  .without(AttributeParticleFX.class)
                  .build());
        }
    }

    public static final BlockTypeTile<LogicAdapterBlockEntity> LOGIC_ADAPTER = BlockTypeTile.BlockTileBuilder
          .createBlock(() -> GeoBlockEntities.LOGIC_ADAPTER, GeoLang.DESCRIPTION_LOGIC_ADAPTER)
          .withGui(() -> GeoMenus.LOGIC_ADAPTER)
          .with(Attributes.SECURITY, Attributes.ACTIVE)
          .with(new Attributes.AttributeRedstoneEmitter(LogicAdapterBlockEntity::getRedstoneLevel))
          .build();

    private GeoBlockTypes() {
    }

    public static Machine<WellheadBlockEntity> wellhead(WellTier tier) {
        return WELLHEADS.get(tier);
    }
}
