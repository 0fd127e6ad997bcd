/*
 * Registers item data components that are both saved to disk and synced to clients. They cover a
 * target Y, a slot layout and a linked well position. Further legacy components are registered
 * under the ids stored_energy, stored_casings, stored_water, well_settings and stored_upgrades,
 * using the LegacyWellData codecs for the last two.
 */
package fr.caltelor.mekanismgeothermal.registry;

import com.mojang.serialization.Codec;

import fr.caltelor.mekanismgeothermal.well.LegacyWellData;
import fr.caltelor.mekanismgeothermal.well.WellSlotLayout;

import java.util.function.Supplier;

import net.minecraft.core.GlobalPos;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class GeoDataComponents {

    private GeoDataComponents() {
    }

    /**
     * Every component below is created through this register, so none of them exist unless it is
     * attached to the mod event bus.
     */
    public static final DeferredRegister.DataComponents COMPONENTS = DeferredRegister.createDataComponents(
          Registries.DATA_COMPONENT_TYPE, "mekanismgeothermal");

    /**
     * Integers use Codec.INT for saves and a VarInt for syncing. Negative values still round-trip,
     * but each costs five bytes on the wire.
     */
    public static final Supplier<DataComponentType<Integer>> TARGET_Y = COMPONENTS.registerComponentType(
          "target_y",
          builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT)
    );

    public static final Supplier<DataComponentType<WellSlotLayout>> SLOT_LAYOUT = COMPONENTS.registerComponentType(
          "slot_layout",
          builder -> builder.persistent(WellSlotLayout.CODEC).networkSynchronized(WellSlotLayout.STREAM_CODEC)
    );

    /**
     * GlobalPos stores a dimension together with a block position, so the link can point into
     * another dimension.
     */
    public static final Supplier<DataComponentType<GlobalPos>> LINKED_WELL = COMPONENTS.registerComponentType(
          "linked_well",
          builder -> builder.persistent(GlobalPos.CODEC).networkSynchronized(GlobalPos.STREAM_CODEC)
    );

    /**
     * The legacy entries keep the ids they are saved under. Changing these strings would stop
     * existing stacks from decoding those values.
     */
    public static final Supplier<DataComponentType<Integer>> LEGACY_ENERGY = COMPONENTS.registerComponentType(
          "stored_energy",
          builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT)
    );

    public static final Supplier<DataComponentType<Integer>> LEGACY_CASINGS = COMPONENTS.registerComponentType(
          "stored_casings",
          builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT)
    );

    public static final Supplier<DataComponentType<Integer>> LEGACY_WATER = COMPONENTS.registerComponentType(
          "stored_water",
          builder -> builder.persistent(Codec.INT).networkSynchronized(ByteBufCodecs.VAR_INT)
    );

    public static final Supplier<DataComponentType<LegacyWellData.Settings>> LEGACY_SETTINGS = COMPONENTS.registerComponentType(
          "well_settings",
          builder -> builder.persistent(LegacyWellData.Settings.CODEC).networkSynchronized(LegacyWellData.Settings.STREAM_CODEC)
    );

    public static final Supplier<DataComponentType<LegacyWellData.Upgrades>> LEGACY_UPGRADES = COMPONENTS.registerComponentType(
          "stored_upgrades",
          builder -> builder.persistent(LegacyWellData.Upgrades.CODEC).networkSynchronized(LegacyWellData.Upgrades.STREAM_CODEC)
    );
}
