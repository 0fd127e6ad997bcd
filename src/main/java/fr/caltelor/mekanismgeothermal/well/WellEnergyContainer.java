package fr.caltelor.mekanismgeothermal.well;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.functions.ConstantPredicates;
import mekanism.common.capabilities.energy.MachineEnergyContainer;

import org.jetbrains.annotations.Nullable;

/**
 * Energy container whose capacity and input limit are read from the wellhead.
 */
public class WellEnergyContainer extends MachineEnergyContainer<WellheadBlockEntity> {

    WellEnergyContainer(WellheadBlockEntity tile, @Nullable IContentsListener listener) {
        // Capacity and usage start from the block's attributes. notExternal forbids external
        // extraction, while insertion is always allowed.
        super(validateBlock(tile).getStorage(), validateBlock(tile).getUsage(), notExternal, ConstantPredicates.alwaysTrue(), tile, listener);
    }

    /**
     * Applies the wellhead's current capacity if it changed.
     */
    public void refreshCapacity() {
        long capacity = tile.energyCapacity();
        // The capacity is set only when it differs, so repeated calls leave the container
        // untouched.
        if (capacity != getMaxEnergy()) {
            setMaxEnergy(capacity);
        }
    }

    //Capacity comes from the wellhead
    public void updateMaxEnergy() {
        refreshCapacity();
    }

    @Override
    protected long getInsertRate(@Nullable AutomationType automationType) {
        // External input is capped by what the wellhead still accepts. Internal transfers are
        // unlimited.
        return automationType == AutomationType.EXTERNAL ? tile.remainingInput() : Long.MAX_VALUE;
    }

    /**
     * Reports energy received from outside to the wellhead.
     */
    @Override
    public long insert(long amount, Action action, AutomationType automationType) {
        long remainder = super.insert(amount, action, automationType);
        // Only executed external insertions are reported. For example, 1000 offered with a
        // remainder of 200 reports 800.
        if (action.execute() && automationType == AutomationType.EXTERNAL) {
            tile.onEnergyReceived(amount - remainder);
        }
        return remainder;
    }

    /**
     * The stored energy in Forge Energy units.
     */
    public long getEnergyFe() {
        return WellheadBlockEntity.joulesToFe(getEnergy());
    }

    public long getMaxEnergyFe() {
        return WellheadBlockEntity.joulesToFe(getMaxEnergy());
    }

    public void setEnergyFe(long fe) {
        setEnergy(WellheadBlockEntity.feToJoules(fe));
    }
}
