// Stand-in for Mekanism's mekanism.common.capabilities.energy.MachineEnergyContainer: a machine's energy
// buffer in Joules, sized from the block's energy attribute.
package mekanism.common.capabilities.energy;

import java.util.function.Predicate;
import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.tile.base.TileEntityMekanism;
import org.jetbrains.annotations.Nullable;

public class MachineEnergyContainer<TILE extends TileEntityMekanism> {

    public static final Predicate<AutomationType> notExternal = type -> type != AutomationType.EXTERNAL;

    protected final TILE tile;
    private final Predicate<AutomationType> canExtract;
    private final Predicate<AutomationType> canInsert;
    @Nullable
    private final IContentsListener listener;
    /**
     * Fixed at construction here; in Mekanism a machine's energy use also changes with installed
     * upgrades.
     */
    private final long usage;
    private long maxEnergy;
    private long stored;

    protected MachineEnergyContainer(long maxEnergy, long usage, Predicate<AutomationType> canExtract, Predicate<AutomationType> canInsert,
          TILE tile, @Nullable IContentsListener listener) {
        this.maxEnergy = maxEnergy;
        this.usage = usage;
        this.canExtract = canExtract;
        this.canInsert = canInsert;
        this.tile = tile;
        this.listener = listener;
    }

    /** The energy attribute of the tile's block; fails for blocks without one. */
    protected static Attributes.AttributeEnergy validateBlock(TileEntityMekanism tile) {
        Attributes.AttributeEnergy energy = tile.getBlockType().get(Attributes.AttributeEnergy.class);
        if (energy == null) {
            throw new IllegalStateException("Block has no energy attribute: " + tile.getBlockHolder().value());
        }
        return energy;
    }

    public long getEnergy() {
        return stored;
    }

    public void setEnergy(long energy) {
        long clamped = Math.clamp(energy, 0, maxEnergy);
        if (clamped != stored) {
            stored = clamped;
            onContentsChanged();
        }
    }

    public long getMaxEnergy() {
        return maxEnergy;
    }

    public void setMaxEnergy(long maxEnergy) {
        this.maxEnergy = Math.max(0, maxEnergy);
        if (stored > this.maxEnergy) {
            setEnergy(this.maxEnergy);
        }
    }

    /** Re-reads the capacity from the block's energy attribute. */
    public void updateMaxEnergy() {
        setMaxEnergy(validateBlock(tile).getStorage());
    }

    public long getUsage() {
        return usage;
    }

    public long getNeeded() {
        return Math.max(0, maxEnergy - stored);
    }

    public boolean isEmpty() {
        return stored == 0;
    }

    public void setEmpty() {
        setEnergy(0);
    }

    protected long getInsertRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    protected long getExtractRate(@Nullable AutomationType automationType) {
        return Long.MAX_VALUE;
    }

    /** Returns the remainder that did not fit. */
    public long insert(long amount, Action action, AutomationType automationType) {
        if (amount <= 0 || !canInsert.test(automationType)) {
            return amount;
        }
        long toAdd = Math.min(Math.min(amount, getNeeded()), getInsertRate(automationType));
        if (toAdd > 0 && action.execute()) {
            stored += toAdd;
            onContentsChanged();
        }
        return amount - Math.max(0, toAdd);
    }

    /** Returns what was taken out. */
    public long extract(long amount, Action action, AutomationType automationType) {
        if (amount <= 0 || !canExtract.test(automationType)) {
            return 0;
        }
        long taken = Math.min(Math.min(amount, stored), getExtractRate(automationType));
        if (taken > 0 && action.execute()) {
            stored -= taken;
            onContentsChanged();
        }
        return Math.max(0, taken);
    }

    public void onContentsChanged() {
        if (listener != null) {
            listener.onContentsChanged();
        }
    }
}
