/*
 * Migrates wellheads saved in an older layout. For a block entity tag, isLegacy detects the old
 * form, prepare rewrites the tag in place into the security, upgrade and redstone keys of the
 * current layout, and restore pushes energy, water, steam, casings, debris and side settings
 * straight into an existing wellhead. applyLegacyItem does the same from a placed item's legacy
 * data components, read through the Components lookup, whose types are the records declared here.
 */
package fr.caltelor.mekanismgeothermal.well;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.security.SecurityMode;
import mekanism.common.tile.interfaces.IRedstoneControl;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

/**
 * Reads wellheads saved in the legacy format and rebuilds the equivalent state.
 */
public final class LegacyWellData {

    /**
     * The alternative also accepts a bare sides map, using the default eject value.
     */
    record Faces(Map<RelativeSide, Integer> sides, int eject) {

        /**
         * Side settings keyed by RelativeSide, with integer values passed unchanged to
         * WellSideConfig.fromLegacy.
         */
        private static final Codec<Map<RelativeSide, Integer>> SIDES = Codec.unboundedMap(RelativeSide.CODEC, Codec.INT);
        /**
         * The object form; a missing eject field reads as 4.
         */
        private static final Codec<Faces> FULL = RecordCodecBuilder.create(instance -> instance.group(
              SIDES.fieldOf("sides").forGetter(Faces::sides),
              Codec.INT.optionalFieldOf("eject", 4).forGetter(Faces::eject)
        ).apply(instance, Faces::new));
        /**
         * Decoding tries the object form first, then a bare sides map, so a tag holding only side
         * entries becomes Faces(those sides, 4); encoding always writes the object form.
         */
        static final Codec<Faces> CODEC = Codec.withAlternative(FULL, SIDES.xmap(sides -> new Faces(sides, 4), Faces::sides));
    }

    public record Settings(int targetY, Faces faces, String redstone) {

        /**
         * Only target_y is required: without faces the sides are empty with eject 4, and without
         * redstone the mode is "ignored", which redstone() turns into DISABLED.
         */
        public static final Codec<Settings> CODEC = RecordCodecBuilder.create(instance -> instance.group(
              Codec.INT.fieldOf("target_y").forGetter(Settings::targetY),
              Faces.CODEC.optionalFieldOf("faces", new Faces(Map.of(), 4)).forGetter(Settings::faces),
              Codec.STRING.optionalFieldOf("redstone", "ignored").forGetter(Settings::redstone)
        ).apply(instance, Settings::new));
        /**
         * Sends the codec's NBT form, so synced values get the same field defaults as saved ones.
         */
        public static final StreamCodec<ByteBuf, Settings> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);
    }

    public record Upgrades(int speed, int energy) {

        public static final Codec<Upgrades> CODEC = RecordCodecBuilder.create(instance -> instance.group(
              Codec.INT.optionalFieldOf("speed", 0).forGetter(Upgrades::speed),
              Codec.INT.optionalFieldOf("energy", 0).forGetter(Upgrades::energy)
        ).apply(instance, Upgrades::new));
        public static final StreamCodec<ByteBuf, Upgrades> STREAM_CODEC = ByteBufCodecs.fromCodec(CODEC);
    }

    /**
     * applyLegacyItem treats a null result as an absent component.
     */
    interface Components {
        <T> T get(DataComponentType<T> type);
    }

    private LegacyWellData() {
    }

    /**
     * A legacy tag has casingSlots or casings; component_config marks the current layout, so a tag
     * carrying it is never treated as legacy.
     */
    static boolean isLegacy(CompoundTag tag) {
        return (tag.contains("casingSlots") || tag.contains("casings")) && !tag.contains("component_config");
    }

    /**
     * Reshapes a legacy block entity tag into the current component layout.
     */
    static void prepare(CompoundTag tag) {
        // The security entry is written even without an owner, and a missing security value means
        // PRIVATE.
        CompoundTag security = new CompoundTag();
        if (tag.hasUUID("owner")) {
            security.putUUID("owner", tag.getUUID("owner"));
        }
        SecurityMode mode = tag.contains("security") ? SecurityMode.BY_ID.apply(tag.getInt("security")) : SecurityMode.PRIVATE;
        security.putInt("security_mode", mode.ordinal());
        tag.put("component_security", security);

        // An upgrades entry that fails to parse is skipped like a missing one; each count is
        // clamped to 0 through that upgrade's maximum, so a negative speed stores 0 and one above
        // the maximum stores the maximum.
        Upgrades upgrades = tag.contains("upgrades") ? Upgrades.CODEC.parse(NbtOps.INSTANCE, tag.get("upgrades")).result().orElse(null) : null;
        if (upgrades != null) {
            CompoundTag upgradeTag = new CompoundTag();
            Upgrade.saveMap(Map.of(
                  Upgrade.SPEED, Math.clamp(upgrades.speed(), 0, Upgrade.SPEED.getMax()),
                  Upgrade.ENERGY, Math.clamp(upgrades.energy(), 0, Upgrade.ENERGY.getMax())
            ), upgradeTag);
            tag.put("component_upgrade", upgradeTag);
        }

        // A missing redstone key reads as an empty string and so stores DISABLED's ordinal.
        tag.putInt("control_type", redstone(tag.getString("redstone")).ordinal());
    }

    /**
     * Rebuilds the contents that the prepared tag does not carry.
     */
    static void restore(CompoundTag tag, HolderLookup.Provider registries, WellheadBlockEntity wellhead) {
        wellhead.setLegacyContents(tag.getInt("energy"), tag.getInt("water"), tag.getLong("steam"));

        // Stored stacks take priority over the plain casings count; without either key,
        // setCount(0) empties the casing slots.
        if (tag.contains("casingSlots")) {
            for (ItemStack stack : stacks(tag.getCompound("casingSlots"), registries)) {
                //Casings that don't fit go to the debris
                ItemStack left = wellhead.getCasings().insert(stack);
                if (!left.isEmpty()) {
                    // Whatever the debris slots also refuse is handed to keepOverflow.
                    wellhead.keepOverflow(wellhead.getDebris().insertAll(List.of(left)));
                }
            }
        } else {
            wellhead.getCasings().setCount(tag.getInt("casings"));
        }
        if (tag.contains("debris")) {
            wellhead.keepOverflow(wellhead.getDebris().insertAll(stacks(tag.getCompound("debris"), registries)));
        }
        //The old upgrade slot's contents are kept as debris
        if (tag.contains("upgradeInput")) {
            wellhead.keepOverflow(wellhead.getDebris().insertAll(stacks(tag.getCompound("upgradeInput"), registries)));
        }

        // Faces that are missing or fail to parse give the default side configuration instead.
        Faces faces = tag.contains("faces") ? Faces.CODEC.parse(NbtOps.INSTANCE, tag.get("faces")).result().orElse(null) : null;
        if (faces != null) {
            WellSideConfig.apply(wellhead.getConfig(), WellSideConfig.fromLegacy(faces.sides(), faces.eject()));
        } else {
            wellhead.applyDefaultSideConfig();
        }
    }

    /**
     * Applies the migration components a legacy item carried when it was placed.
     */
    static void applyLegacyItem(Components input, WellheadBlockEntity wellhead) {
        // Contents are set only when energy or water is present; the absent one becomes 0 and
        // steam is always 0.
        Integer energy = input.get(GeoDataComponents.LEGACY_ENERGY.get());
        Integer water = input.get(GeoDataComponents.LEGACY_WATER.get());
        if (energy != null || water != null) {
            wellhead.setLegacyContents(energy == null ? 0L : energy, water == null ? 0 : water, 0L);
        }

        Integer casings = input.get(GeoDataComponents.LEGACY_CASINGS.get());
        // Only a count is carried here, which setCount clamps to the slots' capacity.
        if (casings != null) {
            wellhead.getCasings().setCount(casings);
        }

        Upgrades upgrades = input.get(GeoDataComponents.LEGACY_UPGRADES.get());
        if (upgrades != null) {
            wellhead.setLegacyUpgrades(upgrades.speed(), upgrades.energy());
        }

        Settings settings = input.get(GeoDataComponents.LEGACY_SETTINGS.get());
        if (settings != null) {
            wellhead.setTargetY(settings.targetY());
            WellSideConfig.apply(wellhead.getConfig(), WellSideConfig.fromLegacy(settings.faces().sides(), settings.faces().eject()));
            wellhead.setControlType(redstone(settings.redstone()));
        }
    }

    /**
     * Only "high" and "low" are recognized; "ignored", an empty string and anything else give
     * DISABLED.
     */
    private static IRedstoneControl.RedstoneControl redstone(String mode) {
        return switch (mode) {
            case "high" -> IRedstoneControl.RedstoneControl.HIGH;
            case "low" -> IRedstoneControl.RedstoneControl.LOW;
            default -> IRedstoneControl.RedstoneControl.DISABLED;
        };
    }

    /**
     * Reads the "Items" list of an item handler tag; a missing or differently typed list gives an
     * empty result, and entries that parse to empty stacks are dropped.
     */
    private static List<ItemStack> stacks(CompoundTag handler, HolderLookup.Provider registries) {
        List<ItemStack> stacks = new ArrayList<>();
        ListTag items = handler.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            ItemStack stack = ItemStack.parseOptional(registries, items.getCompound(i));
            if (!stack.isEmpty()) {
                stacks.add(stack);
            }
        }
        return stacks;
    }
}
