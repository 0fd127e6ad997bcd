/*
 * Registers blocks and their items: one wellhead per WellTier named from the tier's serialized
 * name, a steel well casing, and the geothermal logic adapter. Wellhead items start with default
 * ejector and side-config components. They also carry item-only water and steam tanks whose
 * capacities come from the tier's server config, so the item stack itself can hold both. Each
 * wellhead block takes its Machine type from GeoBlockTypes.
 */
package fr.caltelor.mekanismgeothermal.registry;

import fr.caltelor.mekanismgeothermal.block.LogicAdapterBlock;
import fr.caltelor.mekanismgeothermal.block.WellCasingBlock;
import fr.caltelor.mekanismgeothermal.block.WellheadBlock;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.well.WellSideConfig;

import java.util.EnumMap;
import java.util.Map;

import mekanism.common.attachments.component.AttachedEjector;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.chemical.ChemicalTanksBuilder;
import mekanism.common.attachments.containers.fluid.FluidTanksBuilder;
import mekanism.common.item.block.ItemBlockTooltip;
import mekanism.common.registration.impl.BlockDeferredRegister;
import mekanism.common.registration.impl.BlockRegistryObject;
import mekanism.common.registries.MekanismDataComponents;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public final class GeoBlocks {

    public static final BlockDeferredRegister BLOCKS = new BlockDeferredRegister("mekanismgeothermal");

    public static final Map<WellTier, BlockRegistryObject<WellheadBlock, ItemBlockTooltip<WellheadBlock>>> WELLHEADS = new EnumMap<>(WellTier.class);

    static {
        for (WellTier tier : WellTier.values()) {
            // For example, a tier whose serialized name is basic gives the id
            // basic_geothermal_wellhead.
            String name = tier.getSerializedName() + "_geothermal_wellhead";
            WELLHEADS.put(tier, BLOCKS.register(name,
                  () -> new WellheadBlock(tier, GeoBlockTypes.wellhead(tier),
                        properties -> properties.mapColor(MapColor.METAL)
                              .sound(SoundType.METAL)
                              .noOcclusion()),
                  (block, properties) -> new ItemBlockTooltip<>(block, true,
                        properties.component(MekanismDataComponents.EJECTOR, AttachedEjector.DEFAULT)
                              .component(MekanismDataComponents.SIDE_CONFIG, WellSideConfig.DEFAULT)))
                  .forItemHolder(holder -> holder
                        .addAttachmentOnlyContainers(ContainerType.FLUID,
                              () -> FluidTanksBuilder.builder()
                                    .addBasic(() -> GeoConfig.SERVER.tier(tier).waterCapacity.get(), fluid -> fluid.is(FluidTags.WATER))
                                    .build())
                        .addAttachmentOnlyContainers(ContainerType.CHEMICAL,
                              () -> ChemicalTanksBuilder.builder()
                                    .addBasic(() -> GeoConfig.SERVER.tier(tier).steamCapacity.get(), stack -> stack.is(GeoMekanism.STEAM))
                                    .build()))
            );
        }
    }

    /**
     * Registered as a plain block with a BlockItem rather than through a Mekanism block type. It
     * has hardness 50 and blast resistance 1200, needs the correct tool to drop, and cannot be
     * pushed by pistons.
     */
    public static final BlockRegistryObject<WellCasingBlock, BlockItem> STEEL_WELL_CASING = BLOCKS.register("steel_well_casing",
          () -> new WellCasingBlock(BlockBehaviour.Properties.of()
                .mapColor(MapColor.METAL)
                .strength(50.0F, 1200.0F)
                .requiresCorrectToolForDrops()
                .sound(SoundType.METAL)
                .pushReaction(PushReaction.BLOCK)
                .noOcclusion()));

    /**
     * The adapter's item gets no attached tanks, unlike the wellhead items.
     */
    public static final BlockRegistryObject<LogicAdapterBlock, ItemBlockTooltip<LogicAdapterBlock>> GEOTHERMAL_LOGIC_ADAPTER = BLOCKS.registerDetails(
          "geothermal_logic_adapter",
          () -> new LogicAdapterBlock(GeoBlockTypes.LOGIC_ADAPTER, properties -> properties.mapColor(MapColor.METAL).sound(SoundType.METAL)));

    private GeoBlocks() {
    }

    /**
     * The static loop fills every tier, so this returns the registered wellhead for any non-null
     * tier.
     */
    public static BlockRegistryObject<WellheadBlock, ItemBlockTooltip<WellheadBlock>> wellhead(WellTier tier) {
        return WELLHEADS.get(tier);
    }
}
