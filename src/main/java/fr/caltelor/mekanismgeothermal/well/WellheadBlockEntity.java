package fr.caltelor.mekanismgeothermal.well;

import com.mojang.authlib.GameProfile;

import fr.caltelor.mekanismgeothermal.block.WellheadBlock;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.heat.HeatModel;
import fr.caltelor.mekanismgeothermal.heat.HeatProfile;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDamageTypes;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.registry.GeoMekanism;
import fr.caltelor.mekanismgeothermal.registry.GeoParticles;
import fr.caltelor.mekanismgeothermal.registry.GeoSounds;
import fr.caltelor.mekanismgeothermal.registry.GeoTags;
import fr.caltelor.mekanismgeothermal.tier.WellTier;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import mekanism.api.Action;
import mekanism.api.AutomationType;
import mekanism.api.IContentsListener;
import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.energy.IEnergyConversionHelper;
import mekanism.api.inventory.IInventorySlot;
import mekanism.common.attachments.containers.ContainerType;
import mekanism.common.attachments.containers.item.AttachedItems;
import mekanism.common.capabilities.chemical.VariableCapacityChemicalTank;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.capabilities.fluid.VariableCapacityFluidTank;
import mekanism.common.capabilities.holder.chemical.ChemicalTankHelper;
import mekanism.common.capabilities.holder.chemical.IChemicalTankHolder;
import mekanism.common.capabilities.holder.energy.EnergyContainerHelper;
import mekanism.common.capabilities.holder.energy.IEnergyContainerHolder;
import mekanism.common.capabilities.holder.fluid.FluidTankHelper;
import mekanism.common.capabilities.holder.fluid.IFluidTankHolder;
import mekanism.common.capabilities.holder.slot.IInventorySlotHolder;
import mekanism.common.capabilities.holder.slot.InventorySlotHelper;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableInt;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.inventory.slot.BasicInventorySlot;
import mekanism.common.inventory.slot.EnergyInventorySlot;
import mekanism.common.inventory.slot.InputInventorySlot;
import mekanism.common.inventory.slot.OutputInventorySlot;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.TileComponentEjector;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.component.config.slot.InventorySlotInfo;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.common.CommonHooks;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The well controller: drills the casing column, produces steam and owns the casing, debris,
 * energy, fluid and chemical inventories.
 */
public class WellheadBlockEntity extends TileEntityConfigurableMachine {

    /**
     * Sentinel for "no level". It sits below any build height, so it can never collide with a real
     * Y. saveAdditional omits such fields, and loadAdditional restores a missing key as this
     * value.
     */
    public static final int NONE = Integer.MIN_VALUE;

    // GUI slot positions
    public static final int ENERGY_SLOT_X = 8, ENERGY_SLOT_Y = 78;
    public static final int CASING_SLOT_X = 26, CASING_SLOT_Y = 78;
    public static final int DEBRIS_X = 8, DEBRIS_Y = 124;

    private static final int RETRY_INTERVAL = 20;
    /**
     * Caps how far findExtension follows already-cased blocks in one tick. A long pre-cased column
     * is walked over several ticks while the status reads DRILLING.
     */
    private static final int MAX_CASINGS_SKIPPED_PER_TICK = 64;
    /**
     * Also the name given to the owner-based profile, so both fake player variants carry it.
     */
    private static final String FAKE_PLAYER_NAME = "[MekGeothermal]";

    /** Fixed profile used when the owner's profile is not used. */
    private static final GameProfile DEFAULT_PROFILE =
            new GameProfile(UUID.nameUUIDFromBytes("mekanismgeothermal:driller".getBytes(StandardCharsets.UTF_8)), FAKE_PLAYER_NAME);

    /** Slot counts used while the config is not loaded yet. */
    private static final int DEFAULT_DEBRIS_SLOTS = 18;
    /**
     * Slot counts are fixed when the inventory is built. A config or tier change later yields a
     * layout that differs from the saved one, and that case goes through restoreSlots.
     */
    private static final int DEFAULT_CASING_SLOTS = 4;

    /** Ticks after the last drain of the steam tank before the flow indicator turns off. */
    private static final int STEAM_FLOW_WINDOW = 100;
    /** How often (ticks) the persistent exhaustion level is re-evaluated. */
    private static final int EXHAUSTION_INTERVAL = 20;
    /** Activity window (ticks) used when checking nearby wells for interference. */
    private static final int ACTIVITY_WINDOW = 60;
    private static final int TICKS_PER_SECOND = 20;
    private static final int VALVE_SOUND_INTERVAL = 30;
    /** How often (ticks) the drilling sound plays while a block is worked on. */
    private static final int DRILL_SOUND_INTERVAL = 20;

    private WellEnergyContainer energyContainer;
    private BasicFluidTank waterTank;
    private IChemicalTank steamTank;

    private List<IInventorySlot> casingSlots;
    private List<IInventorySlot> debrisSlots;
    private EnergyInventorySlot energySlot;

    private WellCasings casings;
    private WellDebris debris;

    // ---- drilling state (authoritative, server side) ------------------------------------
    private int targetY = NONE;   // lowest level the bit should reach
    private int bottomY = NONE;   // lowest block of the column (the well itself while it is empty)
    private int workY = NONE;     // level currently being worked on
    private int progress;
    private int damagedY = NONE;  // highest column block that is not casing, or NONE while intact
    private DrillStatus status = DrillStatus.TARGET_REACHED;
    /** The operator started drilling. Without it, the extension only moves when auto-start is configured. */
    private boolean drillOrdered;

    // ---- scheduling ---------------------------------------------------------------------
    private boolean initialized;
    /** Set when the casing layout may have changed, so the column is rescanned even before the interval. */
    private boolean scanNeeded = true;
    private long nextScan;
    private long nextRetry;

    // ---- production state (authoritative, server side) ------------------------------------
    private ProductionStatus production = ProductionStatus.NO_COLUMN;
    /** Sticky: once the well has produced steam, it always has. */
    private boolean hasProduced;
    // ---- synced display state ------------------------------------------------------------
    /** True while water is the limiting factor: the tank is short of what a full tick needs. */
    private boolean waterLimited;
    private int waterDemand;
    /** Last game tick the steam tank was seen shrinking; far in the past until then. */
    private long lastSteamFlow = Long.MIN_VALUE / 2;
    private long steamAtTickEnd;
    private boolean steamFlowing;
    private long gameTime;
    private double temperature;
    private double lavaBonus;
    private long nextLavaScan;
    /** Steam produced by the most recent production tick (0 when nothing was produced). */
    private long lastSteamProduced;
    /** Fractional steam carried over between ticks, so low production rates still progress. */
    private double steamCarry;
    /**
     * Fractional water owed by past production, paid in whole millibuckets; see produce.
     */
    private double waterCarry;

    private boolean emergencyStop;
    private boolean autoShutdown;
    private boolean lowWaterLock;
    private boolean controlPowered;

    private ValveState valve = ValveState.CLOSED;
    private long lastSteamVented;
    private boolean overpressure;
    private int overpressureTicks;

    private double interference;
    private long nextInterferenceCheck;
    private double exhaustion;
    private long steamSinceExhaustionUpdate;
    private long nextExhaustionUpdate;
    /** Joules received during the current tick — the input limit is a per-tick cap. */
    private long receivedThisTick;
    /** The previous tick, Joules actually used, published to the GUI. */
    private long lastEnergyUsed;
    private long energyUsedThisTick;

    /** Items the inventory could not absorb; dropped above the well on the next tick and saved until then. */
    private final List<ItemStack> overflow = new ArrayList<>();

    public static final int UPGRADE_INFO_LINES = 3;

    public WellheadBlockEntity(Holder<Block> blockProvider, BlockPos pos, BlockState state) {
        // casingSlots, debrisSlots, energySlot and the tanks are used right below, so they must
        // already hold values here. They are written in the getInitial* methods and have no field
        // initializer. Adding one would reset them after super() returns.
        super(blockProvider, pos, state);
        ConfigInfo itemConfig = configComponent.getConfig(TransmissionType.ITEM);
        if (itemConfig != null) {
            // The INPUT_OUTPUT side mode exposes casing and debris slots together: casings go in,
            // debris comes out.
            List<IInventorySlot> all = new ArrayList<>(casingSlots);
            all.addAll(debrisSlots);
            itemConfig.addSlotInfo(DataType.INPUT, new InventorySlotInfo(true, false, casingSlots));
            itemConfig.addSlotInfo(DataType.OUTPUT, new InventorySlotInfo(false, true, debrisSlots));
            itemConfig.addSlotInfo(DataType.INPUT_OUTPUT, new InventorySlotInfo(true, true, all));
            itemConfig.addSlotInfo(DataType.ENERGY, new InventorySlotInfo(true, true, energySlot));
        }
        configComponent.setupInputConfig(TransmissionType.FLUID, waterTank);
        configComponent.setupOutputConfig(TransmissionType.CHEMICAL, steamTank, new RelativeSide[0]);
        configComponent.setupInputConfig(TransmissionType.ENERGY, energyContainer);
        // The top face takes no side configuration. The valve vents through the space above the
        // wellhead, and overflow is dropped there.
        configComponent.addDisabledSides(RelativeSide.TOP);
        ejectorComponent = new TileComponentEjector(this);
        ejectorComponent.setOutputData(configComponent, TransmissionType.ITEM, TransmissionType.CHEMICAL);
        casings = new WellCasings(casingSlots);
        debris = new WellDebris(debrisSlots);
    }

    // ------------------------------------------------------------------------------------------
    // tier and configuration
    // ------------------------------------------------------------------------------------------

    public WellTier getTier() {
        return getBlockHolder().value() instanceof WellheadBlock wellhead ? wellhead.getTier() : WellTier.BASIC;
    }

    /** The tier's own values. */
    private GeoConfig.TierConfig tierConfig() {
        return GeoConfig.SERVER.tier(getTier());
    }

    @Override
    @NotNull
    protected IEnergyContainerHolder getInitialEnergyContainers(IContentsListener listener) {
        EnergyContainerHelper builder = EnergyContainerHelper.forSideWithConfig(this);
        builder.addContainer(energyContainer = new WellEnergyContainer(this, listener));
        return builder.build();
    }

    @Override
    @NotNull
    protected IFluidTankHolder getInitialFluidTanks(IContentsListener listener) {
        FluidTankHelper builder = FluidTankHelper.forSideWithConfig(this);
        waterTank = VariableCapacityFluidTank.input(() -> tierConfig().waterCapacity.get(),
                fluid -> fluid.is(FluidTags.WATER), listener);
        builder.addTank(waterTank);
        return builder.build();
    }

    @Override
    @NotNull
    public IChemicalTankHolder getInitialChemicalTanks(IContentsListener listener) {
        ChemicalTankHelper builder = ChemicalTankHelper.forSideWithConfig(this);
        builder.addTank(steamTank = VariableCapacityChemicalTank.output(() -> tierConfig().steamCapacity.get(), stack -> stack.is(GeoMekanism.STEAM), listener));
        return builder.build();
    }

    @Override
    @NotNull
    protected IInventorySlotHolder getInitialInventory(IContentsListener listener) {
        InventorySlotHelper builder = InventorySlotHelper.forSideWithConfig(this);
        casingSlots = new ArrayList<>();
        // Before the config is loaded the tier values cannot be read, so fixed defaults size the
        // inventory.
        int casingCount = GeoConfig.SPEC.isLoaded() ? tierConfig().casingSlots.get() : DEFAULT_CASING_SLOTS;
        for (int slot = 0; slot < casingCount; slot++) {
            casingSlots.add(builder.addSlot(InputInventorySlot.at(WellCasings::isCasing, listener, CASING_SLOT_X + slot * 18, CASING_SLOT_Y)));
        }
        debrisSlots = new ArrayList<>();
        int debrisCount = GeoConfig.SPEC.isLoaded() ? tierConfig().debrisSlots.get() : DEFAULT_DEBRIS_SLOTS;
        for (int slot = 0; slot < debrisCount; slot++) {
            // Nine slots per row. For example, slot 10 sits at column 1, row 1, which gives x = 8
            // + 18 = 26 and y = 124 + 18 = 142.
            debrisSlots.add(builder.addSlot(OutputInventorySlot.at(listener, DEBRIS_X + (slot % 9) * 18, DEBRIS_Y + (slot / 9) * 18)));
        }
        energySlot = builder.addSlot(EnergyInventorySlot.fillOrConvert(energyContainer, this::getLevel, listener, ENERGY_SLOT_X, ENERGY_SLOT_Y));
        return builder.build();
    }

    /** Debris grid height, for the container that has to lay the slots out the same way. */
    public int debrisRows() {
        // Rounds up to whole rows: 18 slots give 2 rows, 19 give 3, 0 give 0.
        return (debrisSlots.size() + 8) / 9;
    }

    public WellSlotLayout slotLayout() {
        return new WellSlotLayout(casingSlots.size(), debrisSlots.size());
    }

    /**
     * Puts each saved stack back in the slot it came from, wherever that slot is now.
     *
     * A stack that no longer fits anywhere — a casing with no casing slots left, debris beyond
     * the debris slots — is never lost: casings go back into the casing slots, everything else
     * into whatever debris space remains, and the rest is dropped into the world by the tick loop.
     */
    private void restoreSlots(WellSlotLayout saved, List<ItemStack> stacks) {
        // Every slot is cleared first, the energy slot included, so no stale stack survives beside
        // the restored ones.
        getInventorySlots(null).forEach(IInventorySlot::setEmpty);
        List<ItemStack> homeless = new ArrayList<>();
        for (int index = 0; index < stacks.size(); index++) {
            // Copied so the caller's list is never aliased into a slot.
            ItemStack stack = stacks.get(index).copy();
            if (stack.isEmpty()) {
                continue;
            }
            IInventorySlot slot = slotFor(saved, index);
            if (slot != null && slot.isEmpty()) {
                ((BasicInventorySlot) slot).setStackUnchecked(stack);
            } else {
                homeless.add(stack);
            }
        }
        for (ItemStack stack : homeless) {
            // A casing that finds no free casing slot falls through to the debris slots like any
            // other stack. Only what debris cannot take becomes overflow.
            ItemStack left = WellCasings.isCasing(stack) ? casings.insert(stack) : stack;
            if (!left.isEmpty()) {
                keepOverflow(debris.insertAll(List.of(left)));
            }
        }
    }

    /** Same category, surviving position; null when there is no slot of that kind any more. */
    @Nullable
    private IInventorySlot slotFor(WellSlotLayout saved, int index) {
        return switch (saved.kind(index)) {
            case CASING -> index < casingSlots.size() ? casingSlots.get(index) : null;
            // Debris indices follow the saved casing slots. With 4 saved casings, index 6 is
            // debris slot 2; it has no home if the current layout has 2 debris slots or fewer.
            case DEBRIS -> index - saved.casings() < debrisSlots.size() ? debrisSlots.get(index - saved.casings()) : null;
            // There is always exactly one energy slot, so it always has a home.
            case ENERGY -> energySlot;
        };
    }

    /**
     * Items that could not be kept anywhere. They are dropped into the world by the tick loop
     * and saved with the block entity until then.
     */
    void keepOverflow(List<ItemStack> stacks) {
        if (!stacks.isEmpty()) {
            overflow.addAll(stacks);
            markForSave();
        }
    }

    /** Drops all overflow on top of the well. */
    private void ejectOverflow(ServerLevel level) {
        // Popped at the block above the wellhead, the same place breakBlock ejects debris that
        // does not fit.
        overflow.forEach(stack -> Block.popResource(level, worldPosition.above(), stack));
        overflow.clear();
        markForSave();
    }

    @Override
    public void applyInventorySlots(@NotNull DataComponentInput input, @NotNull List<IInventorySlot> slots, @NotNull AttachedItems attachedItems) {
        List<ItemStack> stacks = attachedItems.containers();
        WellSlotLayout saved = input.get(GeoDataComponents.SLOT_LAYOUT.get());
        if (saved == null) {
            saved = WellSlotLayout.guess(stacks.size(), slotLayout());
        }
        // Only an identical layout with the same stack count may use the index-based restore.
        // Anything else would shift stacks into the wrong category.
        if (saved.equals(slotLayout()) && stacks.size() == slots.size()) {
            // exactly our slots: original behaviour, every stack back where it was
            super.applyInventorySlots(input, slots, attachedItems);
            return;
        }
        // legacy stack, or saved by a tier with a different layout: keep the slots that still
        // exist, overflow whatever did not find a home
        restoreSlots(saved, stacks);
    }

    // ------------------------------------------------------------------------------------------
    // server tick
    // ------------------------------------------------------------------------------------------

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();
        ServerLevel level = (ServerLevel) getLevel();
        // The input cap is per tick. Resetting here, before anything can receive energy, starts
        // each tick with the full budget.
        receivedThisTick = 0L;
        if (!initialized) {
            // Runs before the first scan, so bottomY and targetY are valid for the rest of this
            // tick.
            initialize(level);
        }
        if (!overflow.isEmpty()) {
            ejectOverflow(level);
        }
        long time = level.getGameTime();
        gameTime = time;
        // the tank shrank since the end of the last tick: something pulled steam out
        if (steamTank.getStored() < steamAtTickEnd) {
            // Compared against the level stored at the end of the previous tick, before this
            // tick's production and venting change the tank. So only external draining counts as
            // flow.
            lastSteamFlow = time;
        }

        // charge the buffer from the energy slot
        energySlot.fillContainerOrConvert();
        // the capacity follows the installed upgrades
        energyContainer.refreshCapacity();

        // scanNeeded forces a rescan ahead of the interval after drilling placed or found casing.
        if (scanNeeded || time >= nextScan) {
            scanColumn(level);
            scanNeeded = false;
            nextScan = time + GeoConfig.SERVER.columnCheckInterval.get();
        }

        if (emergencyStop || !isRedstoneActivated()) {
            // while stopped, the bottom only follows levels that are already cased
            findExtension(level);
            // While stopped, no retry timer applies. The status is simply overwritten every tick.
            setStatus(emergencyStop ? DrillStatus.EMERGENCY_STOP : DrillStatus.REDSTONE);
        } else if (!status.isBlocked() || time >= nextRetry) {
            // A blocked status is only retried once nextRetry has passed, that is RETRY_INTERVAL
            // ticks after the block.
            drillTick(level, time);
        }

        // Production runs before the valve, so the valve sees this tick's steam, and before the
        // eruption check, which reads the overpressure flag that production sets.
        productionTick(level, time);
        valveTick(level, time);
        // After an explosion the wellhead is gone. Nothing else may run against the removed block
        // entity, and no update packet is sent.
        if (eruptionTick(level)) {
            return false;
        }
        exhaustionTick(level, time);

        setActive(status == DrillStatus.DRILLING || status == DrillStatus.REPAIRING
                || production == ProductionStatus.PRODUCING);

        // The snapshot the next tick compares against to detect external draining.
        steamAtTickEnd = steamTank.getStored();
        steamFlowing = isSteamFlowing();
        // Published one tick late: the GUI reads the full sum of control and drilling energy of a
        // completed tick.
        lastEnergyUsed = energyUsedThisTick;
        energyUsedThisTick = 0L;
        return sendUpdatePacket;
    }

    // ------------------------------------------------------------------------------------------
    // energy model — everything below is derived from the TIER, never hardcoded
    // ------------------------------------------------------------------------------------------

    /**
     * Multiplier an upgrade contributes, Mekanism-style: base^(count/max).
     * With the global switch off, upgrades have no effect at all; per-target switches decide
     * who takes part, so the multiplier is 1.0 for the parts that opted out.
     */
    private double upgradeFactor(ModConfigSpec.DoubleValue multiplier, Upgrade upgrade) {
        if (!GeoConfig.SERVER.upgradesEnabled.get() || upgradeComponent == null) {
            return 1.0;
        }
        // For example, with a multiplier of 10 and half the maximum count installed, the factor is
        // 10^0.5, about 3.16. With none installed it is 1; at the maximum count it is 10.
        return Math.pow(multiplier.get(), (double) upgradeComponent.getUpgrades(upgrade) / upgrade.getMax());
    }

    /** Tier capacity, upgraded only when the energy upgrade is configured as a capacity upgrade. */
    long energyCapacity() {
        double capacity = feToJoules(tierConfig().energyCapacity.get());
        if (GeoConfig.SERVER.energyUpgradesRaiseCapacity.get()) {
            capacity *= upgradeFactor(GeoConfig.SERVER.energyUpgradeMultiplier, Upgrade.ENERGY);
        }
        // FE converts to Joules on the way in: a capacity near Long.MAX must not wrap negative
        return (long) Math.min(capacity, Long.MAX_VALUE);
    }

    /** Remaining Joule budget for the current tick — what lets tiers differ in input speed. */
    long remainingInput() {
        // For example, with a cap of 1000 J and 400 J already received this tick, 600 J remain.
        // The result never goes negative.
        return Math.max(0, feToJoules(tierConfig().maxEnergyInput.get()) - receivedThisTick);
    }

    void onEnergyReceived(long joules) {
        receivedThisTick += joules;
    }

    /** Drilling speed, scaled by the speed upgrade. Never below one tick per block. */
    public int getDrillTicksPerBlock() {
        // For example, 40 ticks per block with a speed factor of 4 gives 10 ticks. Factors above
        // the base tick count still give 1.
        return Math.max(1, (int) Math.round(tierConfig().drillTicksPerBlock.get() / upgradeFactor(GeoConfig.SERVER.speedUpgradeMultiplier, Upgrade.SPEED)));
    }

    /**
     * Per-tick drilling draw: the per-block draw spread over the block, scaled by the speed^2
     * and divided by the energy upgrade.
     */
    public long getDrillEnergyPerTick() {
        // The base per-tick draw is computed from the unupgraded tick count, not from
        // getDrillTicksPerBlock.
        double base = (double) feToJoules(tierConfig().drillEnergyPerBlock.get()) / tierConfig().drillTicksPerBlock.get();
        double speed = upgradeFactor(GeoConfig.SERVER.speedUpgradeMultiplier, Upgrade.SPEED);
        // A worked example: 2000 J per block over 40 ticks is 50 J per tick. A speed factor of 2
        // gives 200 J per tick over 20 ticks, so 4000 J per block. Speed doubles the cost of each
        // block. An energy factor of 4 would bring it back to 50 J per tick.
        return (long) Math.min(Math.ceil(base * speed * speed / upgradeFactor(GeoConfig.SERVER.energyUpgradeMultiplier, Upgrade.ENERGY)), Long.MAX_VALUE);
    }

    /**
     * Permanent operation cost, paid every tick while the well has a column. Scaled by the
     * steam speed factor squared when configured, divided by the energy upgrade.
     */
    public long getControlEnergyPerTick() {
        // The steam speed factor, not the drilling one. It is 1.0 unless speed upgrades reach the
        // steam rate.
        double speed = GeoConfig.SERVER.speedUpgradesRaiseControlEnergy.get() ? steamSpeedFactor() : 1.0;
        return (long) Math.ceil(feToJoules(tierConfig().controlEnergyPerTick.get()) * speed * speed
                / upgradeFactor(GeoConfig.SERVER.energyUpgradeMultiplier, Upgrade.ENERGY));
    }

    /**
     * Maximum steam production (mB/tick). Whether the speed upgrade reaches the production rate
     * is a config choice.
     */
    public double getMaxSteamRate() {
        return tierConfig().maxSteamRate.get() * steamSpeedFactor();
    }

    /** Production-side speed factor — exactly 1.0 when the upgrade does not reach the steam rate. */
    private double steamSpeedFactor() {
        return GeoConfig.SERVER.speedUpgradesAffectSteam.get() ? upgradeFactor(GeoConfig.SERVER.speedUpgradeSteamMultiplier, Upgrade.SPEED) : 1.0;
    }

    @Override
    public void recalculateUpgrades(Upgrade upgrade) {
        super.recalculateUpgrades(upgrade);
        if (energyContainer != null) {
            energyContainer.refreshCapacity();
        }
    }

    /** Upgrade info lines, Mekanism style: the effects of the installed upgrade at the current speed/energy. */
    @NotNull
    public List<Component> getInfo(@NotNull Upgrade upgrade) {
        String gui = "mekanismgeothermal.gui.";
        // A single line when upgrades are globally off. Otherwise at most three lines, the count
        // published as UPGRADE_INFO_LINES. Other upgrade types get an empty list.
        if (!GeoConfig.SERVER.upgradesEnabled.get()) {
            return List.of(Component.translatable(gui + "upgrade.disabled"));
        }
        List<Component> lines = new ArrayList<>();
        if (upgrade == Upgrade.SPEED) {
            lines.add(Component.translatable(gui + "upgrade.drill", getDrillTicksPerBlock()));
            boolean steam = GeoConfig.SERVER.speedUpgradesAffectSteam.get();
            if (steam) {
                lines.add(Component.translatable(gui + "upgrade.max_rate", Math.round(getMaxSteamRate())));
            }
            lines.add(steam && GeoConfig.SERVER.speedUpgradesRaiseControlEnergy.get()
                    ? Component.translatable(gui + "upgrade.energy_use", joulesToFe(getDrillEnergyPerTick()), joulesToFe(getControlEnergyPerTick()))
                    : Component.translatable(gui + "upgrade.drill_energy", joulesToFe(getDrillEnergyPerTick())));
        } else if (upgrade == Upgrade.ENERGY) {
            lines.add(Component.translatable(gui + "upgrade.drill_energy", joulesToFe(getDrillEnergyPerTick())));
            lines.add(Component.translatable(gui + "upgrade.control", joulesToFe(getControlEnergyPerTick())));
            lines.add(Component.translatable(gui + "upgrade.capacity", joulesToFe(energyCapacity())));
        }
        return lines;
    }

    /** FE on the user-facing side, Joules internally — Mekanism's conversion, never a made-up ratio. */
    public static long feToJoules(long fe) {
        return IEnergyConversionHelper.INSTANCE.feConversion().convertFrom(fe);
    }

    public static long joulesToFe(long joules) {
        return IEnergyConversionHelper.INSTANCE.feConversion().convertTo(joules);
    }

    /** Pays the per-tick draw, or nothing: all of it must be available, the machine has no partial mode. */
    private boolean consumeEnergy(long joules) {
        if (joules <= 0) {
            return true;
        }
        // Simulated first, so a container that cannot cover the whole draw is left untouched.
        if (energyContainer.extract(joules, Action.SIMULATE, AutomationType.INTERNAL) < joules) {
            return false;
        }
        // Only executed amounts count toward the energy published to the GUI.
        energyContainer.extract(joules, Action.EXECUTE, AutomationType.INTERNAL);
        energyUsedThisTick += joules;
        return true;
    }

    // ------------------------------------------------------------------------------------------
    // production — runs every tick, independent of the drilling progress above
    // ------------------------------------------------------------------------------------------

    private void productionTick(ServerLevel level, long time) {
        // Reset before produce, so every early return reports zero produced, no overpressure and
        // no water limit.
        lastSteamProduced = 0L;
        overpressure = false;
        waterLimited = false;
        boolean hasColumn = hasColumn();
        // the control energy is paid whenever a column exists, before production is evaluated
        controlPowered = hasColumn && consumeEnergy(getControlEnergyPerTick());
        // controlPowered is settled above before produce runs. produce, currentValveState and
        // holdAutoShutdown all read it this tick.
        ProductionStatus next = produce(level, time, hasColumn);
        if (next != production) {
            production = next;
            markForSave();
        }
        if (next == ProductionStatus.PRODUCING && !hasProduced) {
            hasProduced = true;
            markForSave();
        }
    }

    private ProductionStatus produce(ServerLevel level, long time, boolean hasColumn) {
        if (!hasColumn || !isColumnIntact()) {
            // No column or a damaged column reads as 0 degrees. lavaBonus and exhaustion keep
            // their last values.
            temperature = 0.0;
            return hasColumn ? ProductionStatus.COLUMN_DAMAGED : ProductionStatus.NO_COLUMN;
        }

        HeatProfile profile = HeatProfile.of(level.dimension());
        GeoConfig.HeatProfileConfig heat = profile.config();

        // The lava bonus is refreshed on its own interval and reused in between.
        if (time >= nextLavaScan) {
            scanLava(level);
            nextLavaScan = time + GeoConfig.SERVER.lavaScanInterval.get();
        }
        temperature = HeatModel.baseTemperature(profile, bottomY) + lavaBonus;
        // Temperature and exhaustion are updated before the stop checks below, so the GUI shows
        // them even while production is stopped.
        exhaustion = readExhaustion(level);

        if (emergencyStop) {
            return ProductionStatus.EMERGENCY_STOP;
        }
        if (!isRedstoneActivated()) {
            return ProductionStatus.REDSTONE;
        }
        if (!heat.enabled.get()) {
            return ProductionStatus.DIMENSION_DISABLED;
        }
        // Interference is only recomputed past the stop checks above, so it keeps its last value
        // while the well is stopped.
        if (time >= nextInterferenceCheck) {
            interference = computeInterference(level, time);
            nextInterferenceCheck = time + GeoConfig.SERVER.interferenceCheckInterval.get();
        }

        // Each factor scales the rate. At a tier rate of 100 mB/t, a temperature factor of 0.5, a
        // multiplier of 1, interference of 0.2 and exhaustion of 0.1, the result is 100 × 0.5 ×
        // 0.8 × 0.9 = 36 mB/t.
        double steamWanted = getMaxSteamRate() * HeatModel.temperatureFactor(temperature)
                * heat.productionMultiplier.get() * (1.0 - interference) * (1.0 - exhaustion);
        // A zero factor anywhere, such as interference or exhaustion at 1, reads as too cold too.
        if (steamWanted <= 0) {
            return ProductionStatus.TOO_COLD;
        }
        if (GeoConfig.SERVER.productionNeedsEnergy.get() && !controlPowered) {
            return ProductionStatus.NO_ENERGY;
        }
        if (holdAutoShutdown()) {
            return ProductionStatus.AUTO_SHUTDOWN;
        }

        // a fraction of the water is purged: more water is used per unit of steam
        double purge = GeoConfig.SERVER.purgeEnabled.get() ? Math.min(GeoConfig.SERVER.purgeRatio.get(), 0.99) : 0.0;
        // Purge is capped at 0.99, so this stays at most 100. For example, a purge of 0.5 uses 2
        // mB of water per mB of steam.
        double waterPerSteam = 1.0 / (1.0 - purge);

        // Whole steam the tank's water can still make: 1000 mB of water at 2 per steam gives 500.
        long steamFromWater = (long) (waterTank.getFluidAmount() / waterPerSteam);
        if (holdLowWaterLock(steamFromWater)) {
            return ProductionStatus.NO_WATER;
        }
        // Free space in the steam tank.
        long space = steamTank.getNeeded();
        if (space <= 0) {
            // tank full: flagged as overpressure for the eruption check
            overpressure = true;
            return ProductionStatus.STEAM_FULL;
        }

        // synced to the GUI: the water needed per tick and whether water limits production
        waterDemand = (int) Math.ceil(steamWanted * waterPerSteam);
        // Set before production, so it reflects whether water alone would fall short of a full
        // tick.
        waterLimited = steamFromWater < steamWanted;
        // A sub-unit rate accumulates across ticks. At 0.4 per tick the carry reads 0.4, 0.8 and
        // 1.2, producing 1 and keeping 0.2.
        steamCarry += steamWanted;
        // Limited by the whole carry, the water and the free space, whichever is smallest.
        long produced = Math.min((long) steamCarry, Math.min(steamFromWater, space));
        // When water or space limits production, the unmet remainder would keep growing. The cap
        // drops all but one unit of it.
        steamCarry = Math.min(steamCarry - produced, 1.0); // never more than one leftover: the production is capped
        // Water is owed per steam actually produced. For example, 3 steam at 1.25 adds 3.75, of
        // which 3 mB are drained and 0.75 carried.
        waterCarry += produced * waterPerSteam;
        // Never drains more than the tank holds, and only in whole millibuckets.
        int consumed = (int) Math.min(waterTank.getFluidAmount(), Math.floor(waterCarry));
        waterCarry -= consumed;
        // exactly what the steam removed, never more
        waterTank.shrinkStack(consumed, Action.EXECUTE);
        // whatever did not fit into the tank is not counted as produced
        lastSteamProduced = produced - steamTank.insert(GeoMekanism.STEAM.get().getStack(produced), Action.EXECUTE, AutomationType.INTERNAL).getAmount();
        // Reported as producing even if the tank took less than was offered.
        return ProductionStatus.PRODUCING;
    }

    /**
     * Auto-shutdown with hysteresis: the band between the shutdown and restart thresholds keeps
     * the status from toggling every tick. Inactive without control power.
     */
    private boolean holdAutoShutdown() {
        // Without the feature or without control power, any held shutdown is released at once.
        if (!GeoConfig.SERVER.autoShutdownEnabled.get() || !controlPowered) {
            if (autoShutdown) {
                autoShutdown = false;
                markForSave();
            }
            return false;
        }
        double pressure = getPressure();
        // A worked band: with shutdown at 0.9 and restart at 0.7, the well stops at 90 % pressure
        // and stays stopped until the pressure drops under 70 %.
        if (autoShutdown && pressure < GeoConfig.SERVER.autoRestartThreshold.get()) {
            autoShutdown = false;
            markForSave();
        } else if (!autoShutdown && pressure >= GeoConfig.SERVER.autoShutdownThreshold.get()) {
            autoShutdown = true;
            markForSave();
        }
        return autoShutdown;
    }

    /**
     * The low-water guard locks once no steam can be made from the tank and, while enabled,
     * only releases once the tank is refilled above the restart threshold. Without the
     * hysteresis every sip of water would toggle the status.
     */
    private boolean holdLowWaterLock(long steamFromWater) {
        boolean lockEnabled = GeoConfig.SERVER.lowWaterShutdownEnabled.get() && controlPowered;
        // An empty tank always reports no water. The lock is recorded only when the guard is
        // enabled and powered, so it matters once water returns.
        if (steamFromWater <= 0) {
            if (lowWaterLock != lockEnabled) {
                lowWaterLock = lockEnabled;
                markForSave();
            }
            return true;
        }
        // Water is back but no lock was set, so production resumes immediately.
        if (!lowWaterLock) {
            return false;
        }
        // The guard was disabled or lost power while locked, so the lock lapses.
        if (!lockEnabled) {
            lowWaterLock = false;
            markForSave();
            return false;
        }
        // a tank without capacity never holds the lock
        int capacity = waterTank.getCapacity();
        // The fill fraction must reach the restart threshold. With 8000 mB of capacity and a
        // threshold of 0.25, that takes 2000 mB.
        if (capacity > 0 && !(waterTank.getFluidAmount() / (double) capacity >= GeoConfig.SERVER.lowWaterRestartThreshold.get())) {
            return true;
        }
        lowWaterLock = false;
        markForSave();
        return false;
    }

    // ------------------------------------------------------------------------------------------
    // valve — discharge state only; the production logic lives in productionTick above
    // ------------------------------------------------------------------------------------------

    private void valveTick(ServerLevel level, long time) {
        // Reset every tick, so the value only covers steam released in this tick.
        lastSteamVented = 0L;
        // Evaluated every tick, so a disabled, obstructed or unpowered valve shows up at once.
        valve = currentValveState(level);
        if (valve != ValveState.CLOSED) {
            return;
        }
        // the valve releases only the excess above the open threshold, at a limited rate
        long threshold = (long) Math.ceil(steamTank.getCapacity() * GeoConfig.SERVER.valveOpenThreshold.get());
        // For example, a capacity of 10000 at a threshold of 0.8 gives 8000. A rate of 100 mB/t at
        // a ratio of 0.5 allows 50 per tick.
        long rate = (long) Math.ceil(getMaxSteamRate() * GeoConfig.SERVER.valveVentRatio.get());
        // Negative or zero when the tank sits at or below the threshold, which ends the vent for
        // this tick.
        long vented = Math.min(steamTank.getStored() - threshold, rate);
        if (vented <= 0) {
            return;
        }
        steamTank.shrinkStack(vented, Action.EXECUTE);
        lastSteamVented = vented;
        valve = ValveState.VENTING;
        // Particles every third tick, sound every VALVE_SOUND_INTERVAL ticks, to limit packet load
        // while venting.
        if (time % 3 == 0) {
            level.sendParticles(GeoParticles.STEAM.get(), worldPosition.getX() + 0.5, worldPosition.getY() + 1.05,
                    worldPosition.getZ() + 0.5, 3, 0.12, 0.05, 0.12, 0.08);
        }
        if (time % VALVE_SOUND_INTERVAL == 0) {
            level.playSound(null, worldPosition, GeoSounds.VALVE.get(), SoundSource.BLOCKS, 0.6F, 0.9F + level.random.nextFloat() * 0.2F);
        }
    }

    private ValveState currentValveState(Level level) {
        // The order of the checks decides which state is shown when several apply: disabled first,
        // then obstruction, then power.
        if (!GeoConfig.SERVER.valveEnabled.get()) {
            return ValveState.DISABLED;
        }
        // the vent needs free air right above the wellhead
        if (!level.isEmptyBlock(worldPosition.above())) {
            return ValveState.OBSTRUCTED;
        }
        if (GeoConfig.SERVER.valveNeedsEnergy.get() && !controlPowered) {
            return ValveState.UNPOWERED;
        }
        return ValveState.CLOSED;
    }

    // ------------------------------------------------------------------------------------------
    // overpressure and eruption
    // ------------------------------------------------------------------------------------------

    /** Returns true only when the wellhead block itself was blown away. */
    private boolean eruptionTick(ServerLevel level) {
        // Any venting this tick relieves the pressure and restarts the grace period.
        if (!overpressure || lastSteamVented > 0) {
            overpressureTicks = 0;
            return false;
        }
        overpressureTicks++;
        GeoConfig.EruptionMode mode = GeoConfig.SERVER.eruptionMode.get();
        int grace = GeoConfig.SERVER.eruptionGracePeriod.get();
        // With a grace of 100 ticks, the chance is drawn at 100, 120, 140 and so on, once per
        // second, while overpressure lasts.
        if (mode == GeoConfig.EruptionMode.DISABLED || overpressureTicks < grace || (overpressureTicks - grace) % TICKS_PER_SECOND != 0) {
            return false;
        }
        // after the grace period, the same chance is drawn again every second, so the player can
        // still relieve the overpressure by hand in the meantime
        if (level.random.nextDouble() >= GeoConfig.SERVER.eruptionChancePerSecond.get()) {
            return false;
        }
        // Reset after an event, so a steam jet is followed by a fresh grace period.
        overpressureTicks = 0;
        if (mode == GeoConfig.EruptionMode.STEAM_JET) {
            steamJet(level);
            return false;
        }
        // Every mode other than DISABLED and STEAM_JET blows up the wellhead.
        explode(level);
        return true;
    }

    private void steamJet(ServerLevel level) {
        double x = worldPosition.getX() + 0.5, y = worldPosition.getY() + 1.0, z = worldPosition.getZ() + 0.5;
        int radius = GeoConfig.SERVER.steamJetRadius.get();
        DamageSource source = GeoDamageTypes.source(level, GeoDamageTypes.STEAM_JET);
        float damage = GeoConfig.SERVER.steamJetDamage.get().floatValue();
        // The box is inflated by the radius and then filtered by true distance from the jet
        // origin, so the hit area is a sphere.
        for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, new AABB(worldPosition.above()).inflate(radius),
                candidate -> candidate.distanceToSqr(x, y, z) <= radius * radius)) {
            entity.hurt(source, damage);
        }
        // the jet vents a configured share of the tank, not all of it
        steamTank.shrinkStack((long) (steamTank.getStored() * GeoConfig.SERVER.steamJetReleasedSteam.get()), Action.EXECUTE);
        // Fired after the damage and the release, independent of whether anything was hit.
        level.sendParticles(GeoParticles.STEAM.get(), x, y + 0.5, z, 160, 0.25, 1.5, 0.25, 0.35);
        level.playSound(null, worldPosition, GeoSounds.STEAM_JET.get(), SoundSource.BLOCKS, 2.0F, 1.0F);
    }

    private void explode(ServerLevel level) {
        BlockPos pos = worldPosition;
        // Emptied before the drops are built, so no steam is carried into them.
        steamTank.setEmpty();
        List<ItemStack> drops = new ArrayList<>();
        // The drops are collected while the block and its entity still exist, since removeBlock
        // follows.
        if (GeoConfig.SERVER.explosionDropsWellhead.get()) {
            // the wellhead carries its debris and casings back out of the crater
            drops.addAll(Block.getDrops(getBlockState(), level, pos, this));
        } else {
            // only the debris is recovered, dropped after the blast
            drops.addAll(takeDebris());
        }
        // removed first so the explosion does not drop the wellhead a second time
        level.removeBlock(pos, false);
        // whether the blast breaks blocks is configurable
        Level.ExplosionInteraction interaction =
                GeoConfig.SERVER.explosionBreaksBlocks.get() ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;
        level.explode(null, null, null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                GeoConfig.SERVER.explosionPower.get().floatValue(), false, interaction);
        // Popped after the blast, so the explosion cannot destroy the dropped items.
        drops.forEach(stack -> Block.popResource(level, pos, stack));
    }

    /** Steam throughput accumulates per tick and is turned into activity once per EXHAUSTION_INTERVAL. */
    private void exhaustionTick(ServerLevel level, long time) {
        // Accumulated every tick, including ticks between updates.
        steamSinceExhaustionUpdate += lastSteamProduced;
        if (time < nextExhaustionUpdate) {
            return;
        }
        nextExhaustionUpdate = time + EXHAUSTION_INTERVAL;
        WellColumnData.Column column = WellColumnData.get(level).get(worldPosition.getX(), worldPosition.getZ());
        // max rate is mB per TICK: the load is the share of the interval the well spent at the
        // tier's base rate. Upgraded wells can go above 1 unless the config caps it.
        int maxRate = tierConfig().maxSteamRate.get();
        // A worked example: at 50 mB/t over 20 ticks, full load is 1000 mB. 1500 mB gives a load
        // of 1.5 for an upgraded well. A tier rate of 0 counts as no load.
        double load = maxRate > 0 ? steamSinceExhaustionUpdate / (maxRate * (double) EXHAUSTION_INTERVAL) : 0.0;
        if (!GeoConfig.SERVER.exhaustionCountsUpgradedLoad.get()) {
            load = Math.min(1.0, load);
        }
        // Cleared even when no column is registered, so steam from before registration is never
        // credited later.
        steamSinceExhaustionUpdate = 0L;
        if (column == null) {
            return; // not registered yet: nothing to record activity or exhaustion against
        }
        // Activity is only recorded for real output. An idle well drops out of its neighbours'
        // interference once ACTIVITY_WINDOW has passed.
        if (load > 0) {
            column.recordActivity(time);
        }
        // tracked per column, capped by config
        if (GeoConfig.SERVER.exhaustionEnabled.get()) {
            column.updateExhaustion(time, EXHAUSTION_INTERVAL, load,
                    GeoConfig.SERVER.exhaustionGainPerDay.get(),
                    GeoConfig.SERVER.exhaustionRecoveryPerDay.get(),
                    GeoConfig.SERVER.exhaustionMax.get());
        }
    }

    private double readExhaustion(ServerLevel level) {
        if (!GeoConfig.SERVER.exhaustionEnabled.get()) {
            return 0.0;
        }
        WellColumnData.Column column = WellColumnData.get(level).get(worldPosition.getX(), worldPosition.getZ());
        // Capped at read time too, so a stored value above a lowered maximum has no effect.
        return column == null ? 0.0 : Math.min(column.exhaustion(), GeoConfig.SERVER.exhaustionMax.get());
    }

    /**
     * Sum of the penalties of the active wells nearby, fading with distance, capped by config.
     */
    private double computeInterference(ServerLevel level, long time) {
        if (!GeoConfig.SERVER.interferenceEnabled.get()) {
            return 0.0;
        }
        int radius = GeoConfig.SERVER.interferenceRadius.get();
        double strength = GeoConfig.SERVER.interferenceStrength.get();
        double total = 0.0;
        for (WellColumnData.Column column : WellColumnData.get(level).columns()) {
            int dx = column.x - worldPosition.getX(), dz = column.z - worldPosition.getZ();
            // The well's own column never interferes with itself. Idle wells do not count.
            if ((dx == 0 && dz == 0) || !column.isActive(time, ACTIVITY_WINDOW)) {
                continue;
            }
            double distance = Math.sqrt(dx * dx + dz * dz);
            // Linear falloff: with a radius of 16 and a strength of 0.1, a well 8 blocks away adds
            // 0.05. Wells at or beyond the radius add nothing.
            if (distance < radius) {
                total += strength * (1.0 - distance / radius);
            }
        }
        return Math.min(total, GeoConfig.SERVER.interferenceMax.get());
    }

    // ------------------------------------------------------------------------------------------
    // pressure gauge — derived from the steam tank
    // ------------------------------------------------------------------------------------------

    /**
     * 0 when the tank is empty, then 1..15 with the pressure. A non-empty tank can thus never
     * read as "nothing to measure".
     */
    public int getRedstoneLevel() {
        // For example, half pressure gives 1 + 7 = 8 and a full tank 15. Any trace of steam gives
        // at least 1.
        return steamTank.isEmpty() ? 0 : 1 + (int) (getPressure() * 14.0);
    }

    @Override
    protected boolean makesComparatorDirty(ContainerType<?, ?, ?> type) {
        return type == ContainerType.CHEMICAL; // pressure changes are steam movements: the gauge follows them
    }

    // ------------------------------------------------------------------------------------------
    // lava — scanned, never simulated
    // ------------------------------------------------------------------------------------------

    /** Source blocks only: flowing lava does not count. */
    private void scanLava(ServerLevel level) {
        // A cube of (2r+1)^3 blocks centred on the column bottom. A radius of 2 checks 125
        // positions.
        int radius = GeoConfig.SERVER.lavaScanRadius.get();
        int count = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                pos.set(worldPosition.getX() + dx, bottomY, worldPosition.getZ() + dz);
                // Loading is only checked at the bottom level of each x/z column. The vertical run
                // assumes the same chunk.
                if (!level.isLoaded(pos)) {
                    continue;
                }
                for (int dy = -radius; dy <= radius; dy++) {
                    FluidState fluid = level.getFluidState(pos.setY(bottomY + dy));
                    if (fluid.isSource() && fluid.is(FluidTags.LAVA)) {
                        count++;
                    }
                }
            }
        }
        lavaBonus = Math.min(count * GeoConfig.SERVER.lavaBonusPerBlock.get(), GeoConfig.SERVER.lavaBonusMax.get());
    }

    // ------------------------------------------------------------------------------------------
    // column scan
    // ------------------------------------------------------------------------------------------

    /**
     * First-tick setup: resumes the column registered for this position if it lies below the
     * wellhead, otherwise starts at the wellhead itself, and picks the dimension's default target.
     */
    private void initialize(ServerLevel level) {
        // Set first, so a failure below does not rerun setup every tick.
        initialized = true;
        int headY = worldPosition.getY();
        WellColumnData.Column column = WellColumnData.get(level).get(worldPosition.getX(), worldPosition.getZ());
        // The registered column wins only when it lies below the wellhead. A saved bottomY at or
        // above the head falls back to the head, meaning no column.
        if (column != null && column.bottomY() < headY) {
            bottomY = column.bottomY();
        } else if (bottomY == NONE || bottomY >= headY) {
            bottomY = headY;
        }
        if (bottomY < headY) {
            // register the column right away; the regular scan verifies it block by block
            WellColumnData.get(level).setBottom(worldPosition.getX(), worldPosition.getZ(), bottomY);
        }
        // Only a well with no target yet takes the dimension default. A target from the save or
        // the item is kept but still clamped.
        if (targetY == NONE) {
            targetY = HeatProfile.of(level.dimension()).config().bottomY.get();
        }
        // Clamped on every load, since the head or the world's minimum height may have changed.
        targetY = clampTarget(targetY);
        energyContainer.refreshCapacity();
        steamAtTickEnd = steamTank.getStored();
        markForSave();
    }

    /** Finds the highest non-casing level between the wellhead and the bottom of the column. */
    private void scanColumn(ServerLevel level) {
        damagedY = NONE;
        BlockPos.MutableBlockPos pos = worldPosition.mutable();
        // Walks down from just below the head and stops at the first gap, so damagedY is the
        // highest non-casing level. A well without a column skips the loop and reads as intact.
        for (int y = worldPosition.getY() - 1; y >= bottomY; y--) {
            if (!isCasing(level.getBlockState(pos.setY(y)))) {
                damagedY = y;
                return;
            }
        }
    }

    // ------------------------------------------------------------------------------------------
    // drilling
    // ------------------------------------------------------------------------------------------

    private void drillTick(ServerLevel level, long time) {
        boolean repair = damagedY != NONE;
        // Repair takes precedence. A gap in the column is filled before the bottom is extended.
        int y = repair ? damagedY : findExtension(level);
        // NONE with the bottom still above the target means the skip limit was hit while following
        // existing casing.
        if (y == NONE) {
            if (bottomY <= targetY) {
                // reached for real: the order is spent, a new target must be started afresh
                drillOrdered = false;
                setStatus(DrillStatus.TARGET_REACHED);
            } else {
                // more existing casing to follow on the next tick
                setStatus(DrillStatus.DRILLING);
            }
            return;
        }
        // repairs always run. Everything else only runs after an explicit start, unless
        // auto-start is configured
        if (!repair && !drillOrdered && !GeoConfig.SERVER.autoStart.get()) {
            // Reached only after findExtension has already followed any existing casing, which
            // happens without an order too.
            setStatus(DrillStatus.READY);
            return;
        }
        // A new level discards the progress made on the old one.
        if (y != workY) {
            workY = y;
            progress = 0;
        }

        BlockPos pos = new BlockPos(worldPosition.getX(), y, worldPosition.getZ());
        BlockState state = level.getBlockState(pos);
        // Someone cased this level in the meantime. Nothing is consumed, and the next tick picks
        // up from a fresh scan.
        if (isCasing(state)) {
            // already cased: rescan the column
            scanNeeded = true;
            workY = NONE;
            return;
        }
        // Air and fluids are not solid: they are never broken through the fake player, only
        // replaced.
        boolean solid = !state.isAir() && !(state.getBlock() instanceof LiquidBlock);
        // Lava only stops extension. A repair overwrites lava inside the column.
        if (!repair && state.getBlock() instanceof LiquidBlock) {
            if (state.getFluidState().is(FluidTags.LAVA)) {
                block(DrillStatus.LAVA_REACHED, time);
                return;
            }
            // any other fluid is silently replaced by the steel casing
        }
        // A negative destroy speed marks an unbreakable block, such as bedrock.
        if (solid && state.getDestroySpeed(level, pos) < 0) {
            block(DrillStatus.UNBREAKABLE, time);
            return;
        }
        if (solid && state.is(GeoTags.DRILL_BLACKLIST)) {
            block(DrillStatus.BLACKLISTED, time);
            return;
        }

        // Casings are checked before any energy is spent, so a well without casings never drains
        // power.
        int casingsPerBlock = GeoConfig.SERVER.casingsPerBlock.get();
        if (casings.getCount() < casingsPerBlock) {
            block(DrillStatus.NO_CASINGS, time);
            return;
        }

        int ticksPerBlock = getDrillTicksPerBlock();
        // Once progress reaches the tick count, this block is skipped. A break vetoed earlier is
        // retried next time without paying for the grinding again.
        if (progress < ticksPerBlock) {
            if (!consumeEnergy(getDrillEnergyPerTick())) {
                block(DrillStatus.NO_ENERGY, time);
                return;
            }
            progress++;
            setStatus(repair ? DrillStatus.REPAIRING : DrillStatus.DRILLING);
            if (solid && time % DRILL_SOUND_INTERVAL == 0) {
                level.playSound(null, worldPosition, GeoSounds.DRILL.get(), SoundSource.BLOCKS, 0.5F, 0.9F + level.random.nextFloat() * 0.2F);
            }
            // progress is saved every tick it advances
            markForSave();
            // The last grinding tick falls through, so the block is broken in the same tick.
            if (progress < ticksPerBlock) {
                return;
            }
        }

        // the grinding is over: the block is broken through the fake player, so protections can
        // veto it. A fluid is not broken, it is simply replaced by the casing
        if (solid && !breakBlock(level, pos, state, time)) {
            // breakBlock has already set the blocked status and the retry time.
            return;
        }
        level.setBlock(pos, GeoBlocks.STEEL_WELL_CASING.get().defaultBlockState(), Block.UPDATE_ALL);
        // Casings are only consumed once the casing block is placed.
        casings.consume(casingsPerBlock);
        progress = 0;
        workY = NONE;
        // A repair may reveal the next gap, hence the rescan. Only an extension moves the bottom
        // down.
        if (repair) {
            scanNeeded = true;
        } else {
            setBottom(level, y);
        }
        markForSave(); // safety net: every other exit of this block already saved on its own
    }

    /** The next block to work on, or NONE once the target is reached or the skip limit for this tick is hit. */
    private int findExtension(ServerLevel level) {
        BlockPos.MutableBlockPos pos = worldPosition.mutable();
        // The bottom only moves while it is above the target, so a bottom at or below the target
        // always yields NONE.
        for (int skipped = 0; bottomY > targetY && skipped < MAX_CASINGS_SKIPPED_PER_TICK; skipped++) {
            int y = bottomY - 1;
            if (!isCasing(level.getBlockState(pos.setY(y)))) {
                return y;
            }
            setBottom(level, y); // the column already holds casing down there: nothing to mill twice
        }
        return NONE;
    }

    /**
     * Breaks the block like a player would, or not at all: protections are consulted through
     * mayInteract and the block break event fired for the fake player.
     */
    private boolean breakBlock(ServerLevel level, BlockPos pos, BlockState state, long time) {
        FakePlayer player = fakePlayer(level);
        // Both the interaction check and the break event must allow the break, or the block stays
        // and drilling retries later.
        if (!level.mayInteract(player, pos) || CommonHooks.fireBlockBreak(level, GameType.SURVIVAL, player, pos, state).isCanceled()) {
            block(DrillStatus.PROTECTED, time);
            return false;
        }

        BlockEntity blockEntity = level.getBlockEntity(pos);
        // a full barrel must not silently vanish: the contents of an inventory block are checked
        // against the debris space BEFORE the destruction, all or nothing
        List<ItemStack> expected = takeContents(level, pos, state, blockEntity, true);
        // Drops computed on a copy of the pickaxe state. Random loot may differ from the real roll
        // below, which is why leftovers are ejected.
        expected.addAll(Block.getDrops(state, level, pos, blockEntity, player, player.getMainHandItem()));
        // All or nothing: if the simulated contents and drops do not fit, nothing is taken and the
        // block is left intact.
        if (!debris.canFit(expected)) {
            block(DrillStatus.INVENTORY_FULL, time);
            return false;
        }

        // Real extraction, only after the space check passed.
        List<ItemStack> loot = takeContents(level, pos, state, blockEntity, false);
        loot.addAll(Block.getDrops(state, level, pos, blockEntity, player, player.getMainHandItem()));
        // anything that truly does not fit is ejected like a player breaking the block:
        // nothing is ever lost, and the block is still broken
        debris.insertAll(loot).forEach(stack -> Block.popResource(level, worldPosition.above(), stack));
        // Drops are disabled here since they were already collected above. Dropping them again
        // would duplicate them.
        level.destroyBlock(pos, false, player);
        return true;
    }

    /**
     * Pulls the block's contents directly: a vanilla Container first, otherwise the block's
     * item handler capability. Simulating does not touch the block, so that an overflowing
     * inventory can be detected before anything is broken.
     */
    private static List<ItemStack> takeContents(ServerLevel level, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, boolean simulate) {
        List<ItemStack> contents = new ArrayList<>();
        // A vanilla Container is emptied slot by slot without updates, then marked changed once.
        if (blockEntity instanceof Container container) {
            for (int slot = 0; slot < container.getContainerSize(); slot++) {
                contents.add(simulate ? container.getItem(slot).copy() : container.removeItemNoUpdate(slot));
            }
            if (!simulate) {
                container.setChanged();
            }
        } else if (blockEntity != null) {
            // Without a Container, the block's item handler capability is used; a block with
            // neither contributes no contents.
            IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, pos, state, blockEntity, null);
            if (handler != null) {
                for (int slot = 0; slot < handler.getSlots(); slot++) {
                    contents.add(handler.extractItem(slot, Integer.MAX_VALUE, simulate));
                }
            }
        }
        // Empty slots would otherwise occupy room in the debris space check.
        contents.removeIf(ItemStack::isEmpty);
        return contents;
    }

    /** Uses the owner's UUID when configured and known, otherwise the fixed default profile. */
    private FakePlayer fakePlayer(ServerLevel level) {
        UUID owner = getOwnerUUID();
        // A fresh owner profile per call. Without an owner, or with the option off, the fixed
        // profile derived from a constant name is used, so its UUID is the same on every start.
        GameProfile profile = owner != null && GeoConfig.SERVER.fakePlayerUsesOwnerProfile.get()
                ? new GameProfile(owner, FAKE_PLAYER_NAME) : DEFAULT_PROFILE;
        FakePlayer player = FakePlayerFactory.get(level, profile);
        // Placed at the wellhead, so distance-based protections judge the drill from there.
        player.setPos(worldPosition.getX() + 0.5, worldPosition.getY(), worldPosition.getZ() + 0.5);
        // the pickaxe gives the vanilla drop tables what they require: blocks that drop nothing
        // by hand must not vanish without their drops
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.NETHERITE_PICKAXE));
        return player;
    }

    private static boolean isCasing(BlockState state) {
        return state.is(GeoBlocks.STEEL_WELL_CASING.get());
    }

    private void setBottom(ServerLevel level, int y) {
        bottomY = y;
        WellColumnData.get(level).setBottom(worldPosition.getX(), worldPosition.getZ(), y);
        markForSave();
    }

    private void block(DrillStatus blocked, long time) {
        setStatus(blocked);
        nextRetry = time + RETRY_INTERVAL;
    }

    private void setStatus(DrillStatus status) {
        if (this.status != status) {
            this.status = status;
            markForSave();
        }
    }

    private int clampTarget(int y) {
        // No level yet, as when data arrives before placement. The value is kept as is and clamped
        // later in initialize.
        if (level == null) {
            return y;
        }
        // From the world's minimum height up to one block below the head. With the head at Y 64,
        // the target is at most 63.
        return Mth.clamp(y, level.getMinBuildHeight(), worldPosition.getY() - 1);
    }

    /** Sets the level the bit should reach. A changed target cancels the order when so configured; it never starts drilling. */
    public void setTargetY(int y) {
        int target = clampTarget(y);
        // Only an actual change cancels the order. Setting the same target again keeps drilling
        // running.
        if (target != targetY && GeoConfig.SERVER.targetChangeStopsDrilling.get()) {
            drillOrdered = false;
        }
        targetY = target;
        markForSave();
    }

    /** Orders the drilling extension to the target level. */
    public void startDrilling() {
        if (!drillOrdered) {
            drillOrdered = true;
            // a fresh order does not wait for a pending retry
            nextRetry = 0L;
            // Zeroing nextRetry lets a blocked well try again on the very next tick.
            markForSave();
        }
    }

    public void stopDrilling() {
        if (drillOrdered) {
            drillOrdered = false;
            markForSave();
        }
    }

    public boolean isDrillOrdered() {
        return drillOrdered;
    }

    /** Has this well produced at least once? Sticky. */
    public boolean hasProduced() {
        return hasProduced;
    }

    /**
     * On the client: as of the last synced tick. On the server: whether the tank was drained
     * within the last STEAM_FLOW_WINDOW ticks.
     */
    public boolean isSteamFlowing() {
        // The server derives the flag from timing. The client only has the value synced at the end
        // of the last server tick.
        return isRemote() ? steamFlowing : gameTime - lastSteamFlow < STEAM_FLOW_WINDOW;
    }

    /** Empties the debris slots and returns copies of their contents. */
    private List<ItemStack> takeDebris() {
        List<ItemStack> stacks = new ArrayList<>();
        for (IInventorySlot slot : debrisSlots) {
            if (!slot.isEmpty()) {
                stacks.add(slot.getStack().copy());
                slot.setEmpty();
            }
        }
        return stacks;
    }

    /**
     * Panic button: drilling and production stop, even with auto-start active. Steam that is
     * already produced remains stored.
     */
    public void emergencyStop() {
        if (!emergencyStop) {
            emergencyStop = true;
            markForSave();
        }
    }

    public void resetEmergencyStop() {
        if (emergencyStop) {
            emergencyStop = false;
            markForSave();
        }
    }

    public boolean isEmergencyStopped() {
        return emergencyStop;
    }

    // ------------------------------------------------------------------------------------------
    // redstone — the shared Mekanism implementation, minus the pulse mode
    // ------------------------------------------------------------------------------------------

    /** Pulse mode is not supported by the well. */
    @Override
    public boolean supportsMode(IRedstoneControl.RedstoneControl mode) {
        // Every other mode is left to the shared implementation.
        return mode != IRedstoneControl.RedstoneControl.PULSE;
    }

    /** Raw redstone power, whatever the control mode. */
    public boolean isRedstonePowered() {
        return isPowered();
    }

    // ------------------------------------------------------------------------------------------
    // upgrades — reads and GUI write paths
    // ------------------------------------------------------------------------------------------

    public boolean isWaterLimited() {
        return waterLimited;
    }

    public int getWaterDemand() {
        return waterDemand;
    }

    public int getUpgrades(Upgrade upgrade) {
        return upgradeComponent == null ? 0 : upgradeComponent.getUpgrades(upgrade);
    }

    /** Sets the installed count by adding or removing upgrades. */
    public void setUpgrades(Upgrade upgrade, int count) {
        int current = getUpgrades(upgrade);
        // Added in one call, removed one at a time.
        if (count > current) {
            upgradeComponent.addUpgrades(upgrade, count - current);
        } else {
            for (int i = count; i < current; i++) {
                upgradeComponent.removeUpgrade(upgrade, false);
            }
        }
    }

    public Direction getFacing() {
        return getDirection();
    }

    // ------------------------------------------------------------------------------------------
    // data access for the GUI and for the block
    // ------------------------------------------------------------------------------------------

    public WellEnergyContainer getEnergy() {
        return energyContainer;
    }

    public WellCasings getCasings() {
        return casings;
    }

    public WellDebris getDebris() {
        return debris;
    }

    public BasicFluidTank getWater() {
        return waterTank;
    }

    public IChemicalTank getSteam() {
        return steamTank;
    }

    public EnergyInventorySlot getEnergySlot() {
        return energySlot;
    }

    /** Normalized tank level, 0..1. */
    public double getPressure() {
        long capacity = steamTank.getCapacity();
        // A tank without capacity reads as 0 instead of dividing by zero.
        return capacity <= 0 ? 0.0 : steamTank.getStored() / (double) capacity;
    }

    public int getTargetY() {
        return targetY;
    }

    public int getBottomY() {
        return bottomY;
    }

    public boolean hasColumn() {
        // A bottom at the head's own level means an empty well, not a column.
        return bottomY != NONE && bottomY < worldPosition.getY();
    }

    public int getDamagedY() {
        return damagedY;
    }

    public boolean isColumnIntact() {
        return damagedY == NONE;
    }

    public DrillStatus getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public int getWorkY() {
        return workY;
    }

    public ProductionStatus getProduction() {
        return production;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getLavaBonus() {
        return lavaBonus;
    }

    public long getLastSteamProduced() {
        return lastSteamProduced;
    }

    public long getLastSteamVented() {
        return lastSteamVented;
    }

    public ValveState getValve() {
        return valve;
    }

    public boolean isControlPowered() {
        return controlPowered;
    }

    public boolean isAutoShutdown() {
        return autoShutdown;
    }

    public boolean isLowWaterLocked() {
        return lowWaterLock;
    }

    public int getOverpressureTicks() {
        return overpressureTicks;
    }

    public double getInterference() {
        return interference;
    }

    public double getExhaustion() {
        return exhaustion;
    }

    /** Whether drilling runs without an explicit order. */
    public boolean autoStart() {
        return GeoConfig.SERVER.autoStart.get();
    }

    /** Whether the guide is forced hidden by config. */
    public boolean guideHidden() {
        return GeoConfig.SERVER.guideForceHidden.get();
    }

    public int casingsPerBlock() {
        return GeoConfig.SERVER.casingsPerBlock.get();
    }

    /** Joules actually consumed during the previous tick: control energy plus drilling energy. */
    public long getLastEnergyUsed() {
        return lastEnergyUsed;
    }

    /** Distance between the column bottom and the target level, 0 once the bit is there. */
    public int blocksLeft() {
        if (targetY == NONE) {
            return 0;
        }
        // Without a column the distance is measured from the head. For example, with the bottom at
        // 10 and a target of -50, 60 blocks are left. At 2 casings per block that takes 120
        // casings.
        int bottom = hasColumn() ? bottomY : worldPosition.getY();
        return Math.max(0, bottom - targetY);
    }

    /** Number of casings needed to case the remaining distance. */
    public int casingsNeeded() {
        return blocksLeft() * casingsPerBlock();
    }

    /** Whether drilling is finished: the target is reached, or lava stopped the bit. */
    public boolean isDrilled() {
        // A lava stop counts as drilled even with blocks left, but only once a column exists.
        return hasColumn() && (blocksLeft() == 0 || status == DrillStatus.LAVA_REACHED);
    }

    // ------------------------------------------------------------------------------------------
    // container sync
    // ------------------------------------------------------------------------------------------

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // The client copies of these fields are written only through these trackers.
        container.track(SyncableInt.create(() -> targetY, value -> targetY = value));
        container.track(SyncableInt.create(() -> bottomY, value -> bottomY = value));
        container.track(SyncableInt.create(() -> damagedY, value -> damagedY = value));
        container.track(SyncableInt.create(() -> progress, value -> progress = value));
        // Each enum tracker starts from the same value as its field initializer.
        container.track(SyncableEnum.create(DrillStatus::byId, DrillStatus.TARGET_REACHED, () -> status, value -> status = value));
        container.track(SyncableEnum.create(ProductionStatus::byId, ProductionStatus.NO_COLUMN, () -> production, value -> production = value));
        container.track(SyncableEnum.create(ValveState::byId, ValveState.CLOSED, () -> valve, value -> valve = value));
        container.track(SyncableDouble.create(() -> temperature, value -> temperature = value));
        container.track(SyncableDouble.create(() -> lavaBonus, value -> lavaBonus = value));
        container.track(SyncableLong.create(() -> lastSteamProduced, value -> lastSteamProduced = value));
        container.track(SyncableLong.create(() -> lastSteamVented, value -> lastSteamVented = value));
        container.track(SyncableDouble.create(() -> interference, value -> interference = value));
        container.track(SyncableDouble.create(() -> exhaustion, value -> exhaustion = value));
        container.track(SyncableInt.create(() -> waterDemand, value -> waterDemand = value));
        container.track(SyncableBoolean.create(() -> drillOrdered, value -> drillOrdered = value));
        container.track(SyncableBoolean.create(() -> emergencyStop, value -> emergencyStop = value));
        container.track(SyncableBoolean.create(() -> controlPowered, value -> controlPowered = value));
        container.track(SyncableBoolean.create(() -> autoShutdown, value -> autoShutdown = value));
        container.track(SyncableBoolean.create(() -> lowWaterLock, value -> lowWaterLock = value));
        container.track(SyncableBoolean.create(() -> hasProduced, value -> hasProduced = value));
        container.track(SyncableBoolean.create(() -> waterLimited, value -> waterLimited = value));
        container.track(SyncableBoolean.create(() -> steamFlowing, value -> steamFlowing = value));
        container.track(SyncableLong.create(() -> lastEnergyUsed, value -> lastEnergyUsed = value));
    }

    // ------------------------------------------------------------------------------------------
    // persistence — the custom slot layout has to be rebuilt
    // ------------------------------------------------------------------------------------------

    @Override
    public void loadAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        // an older save format is converted before the regular load
        boolean legacy = LegacyWellData.isLegacy(tag);
        // Converted in place before anything else reads the tag.
        if (legacy) {
            LegacyWellData.prepare(tag);
        }
        // the saved slot layout, read before the items: a layout that differs from ours is
        // restored slot by slot instead of by index
        WellSlotLayout savedLayout = WellSlotLayout.read(tag);
        // Null when no layout was saved or it matches ours, so the index-based load in super is
        // right as it is.
        List<ItemStack> savedSlots = savedLayout == null || savedLayout.equals(slotLayout()) ? null : WellSlotLayout.takeSavedSlots(tag, registries);
        super.loadAdditional(tag, registries);
        // Cleared before parsing, so a reload never duplicates pending overflow.
        overflow.clear();
        for (Tag stack : tag.getList("overflow", Tag.TAG_COMPOUND)) {
            ItemStack.parse(registries, stack).ifPresent(overflow::add);
        }
        // Runs after the overflow list is loaded. Stacks without a home are appended to it rather
        // than wiped by the clear above.
        if (savedSlots != null) {
            restoreSlots(savedLayout, savedSlots);
        }
        // A missing key means NONE, matching saveAdditional, which omits NONE values.
        targetY = tag.contains("targetY") ? tag.getInt("targetY") : NONE;
        bottomY = tag.contains("bottomY") ? tag.getInt("bottomY") : NONE;
        workY = tag.contains("workY") ? tag.getInt("workY") : NONE;
        progress = tag.getInt("progress");
        status = DrillStatus.byName(tag.getString("status"));
        // a save without the order flag: a well that was in the middle of drilling keeps drilling
        drillOrdered = tag.contains("drillOrdered") ? tag.getBoolean("drillOrdered")
                : status != DrillStatus.TARGET_REACHED && status != DrillStatus.READY;
        hasProduced = tag.getBoolean("hasProduced");
        emergencyStop = tag.getBoolean("emergencyStop");
        autoShutdown = tag.getBoolean("autoShutdown");
        lowWaterLock = tag.getBoolean("lowWaterLock");
        production = tag.contains("production") ? ProductionStatus.byName(tag.getString("production")) : ProductionStatus.NO_COLUMN;
        // Applied last, so legacy values override what the regular load set.
        if (legacy) {
            LegacyWellData.restore(tag, registries, this);
        }
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag tag, @NotNull HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // NONE is never written. A load without the key restores NONE.
        if (targetY != NONE) {
            tag.putInt("targetY", targetY);
        }
        if (bottomY != NONE) {
            tag.putInt("bottomY", bottomY);
        }
        if (workY != NONE) {
            tag.putInt("workY", workY);
        }
        tag.putInt("progress", progress);
        tag.putString("status", status.getSerializedName());
        tag.putBoolean("drillOrdered", drillOrdered);
        tag.putBoolean("hasProduced", hasProduced);
        tag.putBoolean("emergencyStop", emergencyStop);
        tag.putBoolean("autoShutdown", autoShutdown);
        tag.putBoolean("lowWaterLock", lowWaterLock);
        tag.putString("production", production.getSerializedName());
        // the layout lets a load with a different slot layout put every stack back in its place
        slotLayout().save(tag);
        // No entry at all when the list is empty. The load then reads an empty list.
        if (!overflow.isEmpty()) {
            // overflow not dropped yet is kept across saves
            ListTag stacks = new ListTag();
            overflow.forEach(stack -> stacks.add(stack.save(registries)));
            tag.put("overflow", stacks);
        }
    }

    @Override
    protected void applyImplicitComponents(@NotNull DataComponentInput input) {
        super.applyImplicitComponents(input);
        // A target carried on the item replaces the loaded one. It is clamped later in initialize.
        Integer target = input.get(GeoDataComponents.TARGET_Y.get());
        if (target != null) {
            targetY = target;
        }
        // items from older versions carry their data in a legacy form
        LegacyWellData.applyLegacyItem(input::get, this);
    }

    @Override
    protected void collectImplicitComponents(@NotNull DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        if (targetY != NONE) {
            builder.set(GeoDataComponents.TARGET_Y.get(), targetY);
        }
        // the slot items are rebuilt through getInventorySlots(): an item without the layout
        // could not come back identically
        if (getInventorySlots(null).stream().anyMatch(slot -> !slot.isEmpty())) {
            // Only written when some slot holds a stack. An empty inventory needs no layout to be
            // restored.
            builder.set(GeoDataComponents.SLOT_LAYOUT.get(), slotLayout());
        }
    }

    @Override
    public boolean persistsToItem(ContainerType<?, ?, ?> type) {
        // the steam is not kept on the item
        return type != ContainerType.CHEMICAL && super.persistsToItem(type);
    }

    /** Applies the well's own side layout. */
    public void applyDefaultSideConfig() {
        WellSideConfig.apply(configComponent);
    }

    // ------------------------------------------------------------------------------------------
    // migration entry points — called by the legacy migration only
    // ------------------------------------------------------------------------------------------

    void setLegacyUpgrades(int speed, int energy) {
        if (upgradeComponent != null) {
            upgradeComponent.addUpgrades(Upgrade.SPEED, speed);
            upgradeComponent.addUpgrades(Upgrade.ENERGY, energy);
        }
    }

    void setLegacyContents(long energyFe, int water, long steam) {
        energyContainer.setEnergy(feToJoules(energyFe));
        // Zero or negative amounts become an empty tank rather than a zero-sized stack.
        waterTank.setStack(water > 0 ? new FluidStack(Fluids.WATER, water) : FluidStack.EMPTY);
        steamTank.setStack(steam > 0 ? GeoMekanism.STEAM.get().getStack(steam) : ChemicalStack.EMPTY);
    }
}
