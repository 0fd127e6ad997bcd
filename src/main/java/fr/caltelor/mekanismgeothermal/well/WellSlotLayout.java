/*
 * Splits a well's inventory into casing, debris and energy slots and persists that split. The
 * record has a map codec and a network stream codec, and save and read also store it as a nested
 * compound. slots and kind derive the flat index range from the two counts. guess rebuilds a
 * layout from a bare slot count, and takeSavedSlots pulls the saved item list out of a tag into a
 * list ordered by position.
 */
package fr.caltelor.mekanismgeothermal.well;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mekanism.api.SerializerHelper;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/// Slot layout of a well: casings, then debris slots, then the energy slot last.
public record WellSlotLayout(int casings, int debris) {

    /**
     * Both codecs carry only the two counts. The energy slot is implied and never encoded.
     */
    public static final Codec<WellSlotLayout> CODEC = RecordCodecBuilder.create(i -> i.group(
        Codec.INT.fieldOf("casings").forGetter(WellSlotLayout::casings),
        Codec.INT.fieldOf("debris").forGetter(WellSlotLayout::debris)
    ).apply(i, WellSlotLayout::new));

    public static final StreamCodec<ByteBuf, WellSlotLayout> STREAM_CODEC = StreamCodec.composite(
        ByteBufCodecs.VAR_INT, WellSlotLayout::casings,
        ByteBufCodecs.VAR_INT, WellSlotLayout::debris,
        WellSlotLayout::new
    );

    /// Total slot count: casings, debris and the single energy slot.
    public int slots() {
        // Example: 3 casings and 2 debris give 6 slots, indices 0 to 5.
        return casings + debris + 1;
    }

    enum Kind { CASING, DEBRIS, ENERGY }

    /**
     * With 3 casings and 2 debris, indices 0 to 2 are CASING, 3 and 4 are DEBRIS, and 5 is ENERGY.
     * ENERGY is matched by exact equality, so every other index at or above casings is reported as
     * DEBRIS.
     */
    Kind kind(int index) {
        if (index < casings) return Kind.CASING;
        return index == casings + debris ? Kind.ENERGY : Kind.DEBRIS;
    }

    /**
     * Stored as a nested compound under TAG so that read can detect it with a type check.
     */
    void save(CompoundTag tag) {
        CompoundTag layout = new CompoundTag();
        layout.putInt("casings", casings);
        layout.putInt("debris", debris);
        tag.put(TAG, layout);
    }

    @Nullable
    static WellSlotLayout read(CompoundTag tag) {
        // Returns null when no compound is stored. A missing count inside the compound reads as 0.
        if (!tag.contains(TAG, Tag.TAG_COMPOUND)) return null;
        CompoundTag layout = tag.getCompound(TAG);
        return new WellSlotLayout(layout.getInt("casings"), layout.getInt("debris"));
    }

    /// Reconstructs an approximate layout from a serialized slot count.
    /// The split between casings and debris is unknown at this point.
    static WellSlotLayout guess(int slots, WellSlotLayout current) {
        // Casings are kept up to the current count, one slot is reserved for energy, and the rest
        // become debris. From a current layout of 3 + 2 (6 slots), 4 slots give 3 casings and 0
        // debris, 9 slots give 3 and 5, and 1 slot gives 0 and 0.
        if (slots == current.slots()) return current;
        int casings = Math.clamp(slots - 1, 0, current.casings);
        return new WellSlotLayout(casings, Math.max(0, slots - 1 - casings));
    }

    private static final String TAG = "slot_layout";

    private static final String SLOTS_TAG = "items";
    private static final String SLOT_INDEX = "slot";
    private static final String SLOT_ITEM = "item";

    /// Extracts the indexed slot list from a tag, leaving everything else untouched.
    /// Slot positions are preserved, including gaps.
    static List<ItemStack> takeSavedSlots(CompoundTag tag, HolderLookup.Provider registries) {
        // The list is removed from tag, so later reads of the same tag no longer see it. A missing
        // key yields an empty list and an empty result.
        ListTag entries = tag.getList(SLOTS_TAG, Tag.TAG_COMPOUND);
        tag.remove(SLOTS_TAG);
        int size = 0;
        // The result is sized to the highest index + 1, so gaps between saved indices stay as
        // empty stacks.
        for (int i = 0; i < entries.size(); i++) {
            size = Math.max(size, entries.getCompound(i).getByte(SLOT_INDEX) + 1);
        }
        List<ItemStack> stacks = new ArrayList<>(Collections.nCopies(size, ItemStack.EMPTY));
        for (int i = 0; i < entries.size(); i++) {
            CompoundTag entry = entries.getCompound(i);
            // getByte is signed, so negative indices are skipped. If two entries share an index,
            // the later one wins.
            int index = entry.getByte(SLOT_INDEX);
            if (index >= 0) {
                stacks.set(index, SerializerHelper.parseOversizedOptional(registries, entry.getCompound(SLOT_ITEM)));
            }
        }
        return stacks;
    }
}
