// Stand-in for Mekanism's mekanism.common.tile.base.TileEntityMekanism: the base of Mekanism tiles. Holds
// the containers given by the getInitial* hooks (run inside this constructor), the components (security,
// upgrades, and in subclasses side config and ejector), redstone control, the ACTIVE state, the
// capabilities per side, saving/loading, the item components and the menu trackers.
package mekanism.common.tile.base;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.IntSupplier;
import mekanism.api.IContentsListener;
import mekanism.api.SerializerHelper;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.inventory.IInventorySlot;
import mekanism.api.security.ISecurityObject;
import mekanism.api.security.SecurityMode;
import mekanism.common.attachments.containers.AttachedContainers;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.block.attribute.Attributes;
import mekanism.common.block.prefab.BlockTile;
import mekanism.common.capabilities.Capabilities;
import mekanism.common.capabilities.ContainerHandlers;
import mekanism.common.capabilities.energy.MachineEnergyContainer;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.content.blocktype.BlockTypeTile;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.ISyncableData;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.registries.MekanismDataComponents;
import mekanism.common.tile.component.ITileComponent;
import mekanism.common.tile.component.TileComponentSecurity;
import mekanism.common.tile.component.TileComponentUpgrade;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.interfaces.IRedstoneControl;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.neoforged.neoforge.capabilities.BlockCapability;
import net.neoforged.neoforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public abstract class TileEntityMekanism extends BlockEntity implements ISecurityObject, IRedstoneControl {

    private final Holder<Block> blockProvider;
    private final List<ITileComponent> components = new ArrayList<>();
    @Nullable
    protected TileComponentUpgrade upgradeComponent;
    @Nullable
    private final TileComponentSecurity securityComponent;
    @Nullable
    private final IEnergyContainerHolder energyContainerHolder;
    @Nullable
    private final IFluidTankHolder fluidTankHolder;
    @Nullable
    private final IChemicalTankHolder chemicalTankHolder;
    @Nullable
    private final IInventorySlotHolder itemHandler;
    /** Ticks between two comparator refreshes (0: every tick). */
    protected IntSupplier delaySupplier = () -> 0;
    private RedstoneControl controlType = RedstoneControl.DISABLED;
    private boolean redstone;
    private boolean redstoneLastTick;
    private boolean comparatorDirty;
    private int currentRedstoneLevel;
    private long nextComparatorCheck;
    /** This is the client copy made for a menu. */
    private boolean remote;

    public TileEntityMekanism(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        super(((BlockTile<?, ?>) blockProvider.value()).getType().getTileType().get(), pos, state);
        this.blockProvider = blockProvider;
        BlockTypeTile<?> type = getBlockType();
        securityComponent = type.has(Attributes.AttributeSecurity.class) ? new TileComponentSecurity(this) : null;
        Attributes.AttributeUpgradeSupport upgrades = type.get(Attributes.AttributeUpgradeSupport.class);
        upgradeComponent = upgrades == null ? null : new TileComponentUpgrade(this, upgrades.upgrades());
        energyContainerHolder = getInitialEnergyContainers(listener(ContainerType.ENERGY));
        fluidTankHolder = getInitialFluidTanks(listener(ContainerType.FLUID));
        chemicalTankHolder = getInitialChemicalTanks(listener(ContainerType.CHEMICAL));
        itemHandler = getInitialInventory(listener(ContainerType.ITEM));
    }

    private IContentsListener listener(ContainerType<?, ?, ?> type) {
        return () -> {
            markForSave();
            comparatorDirty |= makesComparatorDirty(type);
        };
    }

    // ---- hooks for subclasses --------------------------------------------------------------

    @Nullable
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        return null;
    }

    @Nullable
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        return null;
    }

    /** Server tick work; returns whether clients need an update. */
    protected boolean onUpdateServer() {
        return false;
    }

    protected void onUpdateClient() {
    }

    /** Whether a change of this kind of container changes the comparator output. */
    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        return false;
    }

    /** Whether this kind of container is kept on the item when the block is broken. */
    public boolean persistsToItem(ContainerType<?, ?, ?> type) {
        return true;
    }

    /** The installed count of {@code upgrade} changed. */
    public void recalculateUpgrades(Upgrade upgrade) {
        if (upgrade == Upgrade.ENERGY) {
            getEnergyContainers(null).forEach(MachineEnergyContainer::updateMaxEnergy);
        }
    }

    // ---- ticking ---------------------------------------------------------------------------

    public static void tickServer(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.redstoneLastTick = tile.redstone;
        tile.redstone = level.hasNeighborSignal(pos);
        // The returned flag is ignored in this stub, so no update is ever sent to clients from
        // here; in Mekanism a true result from onUpdateServer makes the tile send an update
        // packet.
        tile.onUpdateServer();
        if (tile.isRemoved()) {
            return;
        }
        for (ITileComponent component : List.copyOf(tile.components)) {
            component.tickServer();
        }
        if (tile.comparatorDirty && level.getGameTime() >= tile.nextComparatorCheck) {
            tile.comparatorDirty = false;
            tile.nextComparatorCheck = level.getGameTime() + tile.delaySupplier.getAsInt();
            int newLevel = tile.getComparatorSignal();
            if (newLevel != tile.currentRedstoneLevel) {
                tile.currentRedstoneLevel = newLevel;
                level.updateNeighborsAt(pos, state.getBlock());
            }
        }
    }

    public static void tickClient(Level level, BlockPos pos, BlockState state, TileEntityMekanism tile) {
        tile.onUpdateClient();
    }

    public void onNeighborChange(Block block, BlockPos neighborPos) {
        if (level != null && !isRemote()) {
            redstone = level.hasNeighborSignal(worldPosition);
        }
    }

    // ---- block and state -------------------------------------------------------------------

    public Holder<Block> getBlockHolder() {
        return blockProvider;
    }

    public BlockTypeTile<?> getBlockType() {
        return ((BlockTile<?, ?>) blockProvider.value()).getType();
    }

    public boolean isRemote() {
        return remote || level != null && level.isClientSide;
    }

    public void markForSave() {
        setChanged();
    }

    /** Horizontal facing of the block; NORTH for blocks without one. */
    public Direction getDirection() {
        BlockState state = getBlockState();
        return state.hasProperty(BlockStateProperties.HORIZONTAL_FACING) ? state.getValue(BlockStateProperties.HORIZONTAL_FACING) : Direction.NORTH;
    }

    public boolean getActive() {
        BlockState state = getBlockState();
        return state.hasProperty(Attributes.ACTIVE_PROPERTY) && state.getValue(Attributes.ACTIVE_PROPERTY);
    }

    /** Writes the ACTIVE property of the block state (when the block has one). */
    public void setActive(boolean active) {
        BlockState state = getBlockState();
        if (level != null && !isRemote() && state.hasProperty(Attributes.ACTIVE_PROPERTY) && getActive() != active) {
            level.setBlock(worldPosition, state.setValue(Attributes.ACTIVE_PROPERTY, active), Block.UPDATE_ALL);
        }
    }

    /**
     * Comparator output: the tile's public {@code int getRedstoneLevel()} (it is not declared here: a second
     * method of that name would make {@code Tile::getRedstoneLevel} references to a tile's sided variant
     * ambiguous). Only blocks with the COMPARATOR attribute ask.
     */
    public int getComparatorSignal() {
        try {
            return (int) getClass().getMethod("getRedstoneLevel").invoke(this);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException(getClass().getSimpleName() + " has a comparator output but no getRedstoneLevel()", e);
        }
    }

    // ---- components ------------------------------------------------------------------------

    public void addComponent(ITileComponent component) {
        components.add(component);
    }

    public List<ITileComponent> getComponents() {
        return components;
    }

    @Nullable
    public TileComponentUpgrade getComponent() {
        return upgradeComponent;
    }

    // ---- security --------------------------------------------------------------------------

    @Override
    @Nullable
    public UUID getOwnerUUID() {
        return securityComponent == null ? null : securityComponent.getOwnerUUID();
    }

    public void setOwnerUUID(@Nullable UUID owner) {
        if (securityComponent != null) {
            securityComponent.setOwnerUUID(owner);
        }
    }

    @Override
    public SecurityMode getSecurityMode() {
        return securityComponent == null ? SecurityMode.PUBLIC : securityComponent.getMode();
    }

    @Override
    public void setSecurityMode(SecurityMode mode) {
        if (securityComponent != null) {
            securityComponent.setMode(mode);
        }
    }

    // ---- redstone control ------------------------------------------------------------------

    @Override
    public RedstoneControl getControlType() {
        return controlType;
    }

    @Override
    public void setControlType(RedstoneControl type) {
        if (supportsMode(type) && type != controlType) {
            controlType = type;
            markForSave();
        }
    }

    @Override
    public boolean isPowered() {
        return redstone;
    }

    @Override
    public boolean supportsMode(RedstoneControl mode) {
        return true;
    }

    /** Whether the redstone control mode lets the machine run. */
    public boolean isRedstoneActivated() {
        return switch (controlType) {
            case DISABLED -> true;
            case HIGH -> redstone;
            case LOW -> !redstone;
            case PULSE -> redstone && !redstoneLastTick;
        };
    }

    // ---- containers ------------------------------------------------------------------------

    public List<MachineEnergyContainer<?>> getEnergyContainers(@Nullable Direction side) {
        return energyContainerHolder == null ? List.of() : energyContainerHolder.getEnergyContainers(side);
    }

    public List<BasicFluidTank> getFluidTanks(@Nullable Direction side) {
        return fluidTankHolder == null ? List.of() : fluidTankHolder.getTanks(side);
    }

    public List<IChemicalTank> getChemicalTanks(@Nullable Direction side) {
        return chemicalTankHolder == null ? List.of() : chemicalTankHolder.getTanks(side);
    }

    public List<IInventorySlot> getInventorySlots(@Nullable Direction side) {
        return itemHandler == null ? List.of() : itemHandler.getInventorySlots(side);
    }

    /** What the world face {@code side} exposes for {@code type}: here everything, both ways; null means nothing. */
    @Nullable
    public ConfigInfo.Exposed getExposed(TransmissionType type, Direction side) {
        return new ConfigInfo.Exposed(true, true, null);
    }

    /** The containers of {@code all} exposed on {@code side} (all of them for a null side). */
    @SuppressWarnings("unchecked")
    public <T> List<T> containersFor(TransmissionType type, List<T> all, @Nullable Direction side) {
        if (side == null) {
            return all;
        }
        ConfigInfo.Exposed exposed = getExposed(type, side);
        return exposed == null ? List.of() : exposed.containers() == null ? all : (List<T>) exposed.containers();
    }

    // ---- capabilities ----------------------------------------------------------------------

    @Override
    @SuppressWarnings("unchecked")
    public <T, C> @Nullable T getCapability(BlockCapability<T, C> capability, @Nullable C context) {
        if (getBlockType().getTileType().getSimpleCapabilities().contains(capability)) {
            return (T) this;
        }
        Direction side = context instanceof Direction direction ? direction : null;
        TransmissionType type = capability == net.neoforged.neoforge.capabilities.Capabilities.ItemHandler.BLOCK ? TransmissionType.ITEM
              : capability == net.neoforged.neoforge.capabilities.Capabilities.EnergyStorage.BLOCK ? TransmissionType.ENERGY
              : capability == net.neoforged.neoforge.capabilities.Capabilities.FluidHandler.BLOCK ? TransmissionType.FLUID
              : capability == Capabilities.CHEMICAL.block() ? TransmissionType.CHEMICAL : null;
        if (type == null) {
            return null;
        }
        ConfigInfo.Exposed exposed = side == null ? new ConfigInfo.Exposed(true, true, null) : getExposed(type, side);
        if (exposed == null) {
            return null;
        }
        return (T) switch (type) {
            case ITEM -> ContainerHandlers.items(containersFor(type, getInventorySlots(null), side), exposed);
            case ENERGY -> ContainerHandlers.energy(containersFor(type, getEnergyContainers(null), side), exposed);
            case FLUID -> ContainerHandlers.fluids(containersFor(type, getFluidTanks(null), side), exposed);
            case CHEMICAL -> ContainerHandlers.chemicals(containersFor(type, getChemicalTanks(null), side), exposed);
        };
    }

    // ---- saving ----------------------------------------------------------------------------

    @Override
    public void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        for (ITileComponent component : components) {
            tag.put(component.getComponentKey(), component.serialize(registries));
        }
        tag.putInt("control_type", controlType.ordinal());
        ListTag energy = new ListTag();
        getEnergyContainers(null).forEach(container -> energy.add(longTag(container.getEnergy())));
        putIfAny(tag, "energy_containers", energy);
        ListTag fluids = new ListTag();
        getFluidTanks(null).forEach(tank -> fluids.add(tank.getFluid().saveOptional(registries)));
        putIfAny(tag, "fluid_tanks", fluids);
        ListTag chemicals = new ListTag();
        getChemicalTanks(null).forEach(tank -> chemicals.add(tank.getStack().save()));
        putIfAny(tag, "chemical_tanks", chemicals);
        ListTag items = new ListTag();
        List<IInventorySlot> slots = getInventorySlots(null);
        for (int i = 0; i < slots.size(); i++) {
            if (!slots.get(i).isEmpty()) {
                CompoundTag entry = new CompoundTag();
                entry.putByte("slot", (byte) i);
                entry.put("item", SerializerHelper.saveOversized(registries, slots.get(i).getStack()));
                items.add(entry);
            }
        }
        putIfAny(tag, "items", items);
    }

    private static CompoundTag longTag(long value) {
        CompoundTag tag = new CompoundTag();
        tag.putLong("stored", value);
        return tag;
    }

    private static void putIfAny(CompoundTag tag, String key, ListTag list) {
        if (!list.isEmpty()) {
            tag.put(key, list);
        }
    }

    @Override
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        for (ITileComponent component : components) {
            if (tag.contains(component.getComponentKey())) {
                component.deserialize(tag.getCompound(component.getComponentKey()), registries);
            }
        }
        if (tag.contains("control_type")) {
            controlType = RedstoneControl.values()[Math.clamp(tag.getInt("control_type"), 0, RedstoneControl.values().length - 1)];
        }
        ListTag energy = tag.getList("energy_containers", Tag.TAG_COMPOUND);
        List<MachineEnergyContainer<?>> containers = getEnergyContainers(null);
        for (int i = 0; i < energy.size() && i < containers.size(); i++) {
            containers.get(i).setEnergy(energy.getCompound(i).getLong("stored"));
        }
        ListTag fluids = tag.getList("fluid_tanks", Tag.TAG_COMPOUND);
        List<BasicFluidTank> tanks = getFluidTanks(null);
        for (int i = 0; i < fluids.size() && i < tanks.size(); i++) {
            tanks.get(i).setStack(FluidStack.parseOptional(registries, fluids.getCompound(i)));
        }
        ListTag chemicals = tag.getList("chemical_tanks", Tag.TAG_COMPOUND);
        List<IChemicalTank> chemicalTanks = getChemicalTanks(null);
        for (int i = 0; i < chemicals.size() && i < chemicalTanks.size(); i++) {
            chemicalTanks.get(i).setStack(ChemicalStack.parse(chemicals.getCompound(i)));
        }
        List<IInventorySlot> slots = getInventorySlots(null);
        if (tag.contains("items")) {
            slots.forEach(IInventorySlot::setEmpty);
        }
        ListTag items = tag.getList("items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) {
            int index = items.getCompound(i).getByte("slot");
            if (index >= 0 && index < slots.size()) {
                setUnchecked(slots.get(index), SerializerHelper.parseOversizedOptional(registries, items.getCompound(i).getCompound("item")));
            }
        }
    }

    private static void setUnchecked(IInventorySlot slot, ItemStack stack) {
        if (slot instanceof BasicInventorySlot basic) {
            basic.setStackUnchecked(stack);
        } else {
            slot.setStack(stack);
        }
    }

    // ---- item components -------------------------------------------------------------------

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        components.forEach(component -> component.collectImplicitComponents(builder));
        builder.set(MekanismDataComponents.REDSTONE_CONTROL.get(), controlType);
        if (persistsToItem(ContainerType.ENERGY) && !getEnergyContainers(null).isEmpty()) {
            builder.set(ContainerType.ENERGY.getComponentType().get(),
                  new AttachedContainers<>(getEnergyContainers(null).stream().map(MachineEnergyContainer::getEnergy).toList()));
        }
        if (persistsToItem(ContainerType.FLUID) && !getFluidTanks(null).isEmpty()) {
            builder.set(ContainerType.FLUID.getComponentType().get(),
                  new AttachedContainers<>(getFluidTanks(null).stream().map(tank -> tank.getFluid().copy()).toList()));
        }
        if (persistsToItem(ContainerType.CHEMICAL) && !getChemicalTanks(null).isEmpty()) {
            builder.set(ContainerType.CHEMICAL.getComponentType().get(),
                  new AttachedContainers<>(getChemicalTanks(null).stream().map(tank -> tank.getStack().copy()).toList()));
        }
        if (persistsToItem(ContainerType.ITEM) && !getInventorySlots(null).isEmpty()) {
            builder.set(ContainerType.ITEM.getComponentType().get(),
                  new AttachedItems(getInventorySlots(null).stream().map(slot -> slot.getStack().copy()).toList()));
        }
    }

    @Override
    protected void applyImplicitComponents(BlockEntity.DataComponentInput input) {
        super.applyImplicitComponents(input);
        components.forEach(component -> component.applyImplicitComponents(input));
        RedstoneControl control = input.get(MekanismDataComponents.REDSTONE_CONTROL.get());
        if (control != null) {
            controlType = control;
        }
        AttachedContainers<Long> energy = persistsToItem(ContainerType.ENERGY) ? input.get(ContainerType.ENERGY.getComponentType().get()) : null;
        if (energy != null) {
            List<MachineEnergyContainer<?>> containers = getEnergyContainers(null);
            for (int i = 0; i < energy.containers().size() && i < containers.size(); i++) {
                containers.get(i).setEnergy(energy.containers().get(i));
            }
        }
        AttachedContainers<FluidStack> fluids = persistsToItem(ContainerType.FLUID) ? input.get(ContainerType.FLUID.getComponentType().get()) : null;
        if (fluids != null) {
            List<BasicFluidTank> tanks = getFluidTanks(null);
            for (int i = 0; i < fluids.containers().size() && i < tanks.size(); i++) {
                tanks.get(i).setStack(fluids.containers().get(i).copy());
            }
        }
        AttachedContainers<ChemicalStack> chemicals = persistsToItem(ContainerType.CHEMICAL) ? input.get(ContainerType.CHEMICAL.getComponentType().get()) : null;
        if (chemicals != null) {
            List<IChemicalTank> tanks = getChemicalTanks(null);
            for (int i = 0; i < chemicals.containers().size() && i < tanks.size(); i++) {
                tanks.get(i).setStack(chemicals.containers().get(i).copy());
            }
        }
        AttachedItems items = persistsToItem(ContainerType.ITEM) ? input.get(ContainerType.ITEM.getComponentType().get()) : null;
        if (items != null) {
            applyInventorySlots(input, getInventorySlots(null), items);
        }
    }

    /** Puts the item's stacks back into the slots, index by index. */
    public void applyInventorySlots(BlockEntity.DataComponentInput input, List<IInventorySlot> slots, AttachedItems attachedItems) {
        for (int i = 0; i < slots.size() && i < attachedItems.containers().size(); i++) {
            setUnchecked(slots.get(i), attachedItems.containers().get(i).copy());
        }
    }

    // ---- menus -----------------------------------------------------------------------------

    /** Tracks what every Mekanism menu shows: energy, tanks, upgrades, redstone and security modes. */
    public void addContainerTrackers(MekanismContainer container) {
        for (MachineEnergyContainer<?> energy : getEnergyContainers(null)) {
            container.track(SyncableLong.create(energy::getMaxEnergy, energy::setMaxEnergy));
            container.track(SyncableLong.create(energy::getEnergy, energy::setEnergy));
        }
        for (BasicFluidTank tank : getFluidTanks(null)) {
            container.track(ISyncableData.of(tank::getFluid, tank::setStack, FluidStack::copy));
        }
        for (IChemicalTank tank : getChemicalTanks(null)) {
            container.track(ISyncableData.of(tank::getStack, tank::setStack, ChemicalStack::copy));
        }
        if (upgradeComponent != null) {
            for (Upgrade upgrade : upgradeComponent.getSupportedTypes()) {
                container.track(SyncableInt.create(() -> upgradeComponent.getUpgrades(upgrade), count -> upgradeComponent.setUpgrades(upgrade, count)));
            }
        }
        container.track(SyncableEnum.create(i -> RedstoneControl.values()[i], RedstoneControl.DISABLED, this::getControlType, type -> controlType = type));
        container.track(SyncableEnum.create(SecurityMode.BY_ID, SecurityMode.PUBLIC, this::getSecurityMode, this::setSecurityMode));
    }

    /** Stand-in: the client copy of this tile for a menu: a new tile of the same type loaded from this one's data. */
    public TileEntityMekanism createClientCopy() {
        TileEntityMekanism copy = (TileEntityMekanism) getType().create(worldPosition, getBlockState());
        HolderLookup.Provider registries = level == null ? null : level.registryAccess();
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        copy.remote = true;
        copy.loadAdditional(tag, registries);
        return copy;
    }
}
