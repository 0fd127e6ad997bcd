// Stand-in for Mekanism's mekanism.api.chemical.ChemicalStack: an amount of one chemical.
package mekanism.api.chemical;

import mekanism.api.MekanismAPI;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class ChemicalStack {

    public static final ChemicalStack EMPTY = new ChemicalStack((Chemical) null, 0);

    /**
     * Null stands for no chemical here; Mekanism's getChemical gives its empty chemical instead of
     * null.
     */
    @Nullable
    private final Chemical chemical;
    private long amount;

    public ChemicalStack(Holder<Chemical> chemical, long amount) {
        this(chemical.value(), amount);
    }

    public ChemicalStack(@Nullable Chemical chemical, long amount) {
        this.chemical = chemical;
        this.amount = amount;
    }

    @Nullable
    public Chemical getChemical() {
        return chemical;
    }

    public boolean isEmpty() {
        return this == EMPTY || chemical == null || amount <= 0;
    }

    public long getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(long amount) {
        // Setting an amount on EMPTY is silently ignored in this stub; Mekanism's stack throws
        // IllegalStateException instead.
        if (this != EMPTY) {
            this.amount = amount;
        }
    }

    public boolean is(Holder<Chemical> holder) {
        return !isEmpty() && holder.value() == chemical;
    }

    public boolean is(Chemical other) {
        return !isEmpty() && other == chemical;
    }

    public ChemicalStack copyWithAmount(long amount) {
        return isEmpty() || amount <= 0 ? EMPTY : new ChemicalStack(chemical, amount);
    }

    public ChemicalStack copy() {
        return copyWithAmount(amount);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        if (!isEmpty()) {
            tag.putString("id", chemical.getRegistryName().toString());
            tag.putLong("amount", amount);
        }
        return tag;
    }

    public static ChemicalStack parse(CompoundTag tag) {
        ResourceLocation id = tag.contains("id") ? ResourceLocation.tryParse(tag.getString("id")) : null;
        Chemical chemical = id == null ? null : BuiltInRegistries.registry(MekanismAPI.CHEMICAL_REGISTRY_NAME).get(id);
        return chemical == null ? EMPTY : new ChemicalStack(chemical, tag.getLong("amount"));
    }

    @Override
    public String toString() {
        return isEmpty() ? "empty" : amount + " " + chemical;
    }
}
