package fr.caltelor.mekanismgeothermal.adapter;

import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.registry.GeoDataComponents;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.WellAccess;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.Optional;

import mekanism.api.IConfigurable;
import mekanism.api.security.SecurityMode;
import mekanism.common.inventory.container.MekanismContainer;
import mekanism.common.inventory.container.sync.SyncableBoolean;
import mekanism.common.inventory.container.sync.SyncableDouble;
import mekanism.common.inventory.container.sync.SyncableEnum;
import mekanism.common.inventory.container.sync.SyncableLong;
import mekanism.common.item.ItemConfigurator;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Emits redstone 15 or 0 from one condition evaluated on a linked wellhead. In
 * emergency-stop-input mode it instead turns a rising redstone input into an emergency stop on
 * that well.
 */
public class LogicAdapterBlockEntity extends TileEntityMekanism implements IConfigurable {
    /** Sync sentinel meaning "no well linked". */
    private static final long NO_WELL = Long.MIN_VALUE;

    /** Absolute position of the linked well. */
    @Nullable
    private BlockPos wellPos;
    private AdapterCondition condition = AdapterCondition.PRODUCING;
    private boolean inverted;
    /** Link state for HUD/GUI; ONLINE only means an accessible well block entity is present now. */
    private AdapterStatus status = AdapterStatus.UNLINKED;
    private boolean output;
    /** Previous neighbour power, to detect rising edges for emergency-stop-input mode. */
    private boolean lastInput;
    /** One-shot auto-link at first tick (later edits / unlinks stay intact). */
    private boolean autoLinkPending = true;

    /**
     * Last readings taken from the well, for the GUI. They are only overwritten while the well is
     * online, so the last known values stay shown when it goes offline.
     */
    private ProductionStatus wellProduction = ProductionStatus.NO_COLUMN;
    private DrillStatus wellDrill = DrillStatus.TARGET_REACHED;
    private double wellPressure;
    private long wellSteamRate;

    public LogicAdapterBlockEntity(BlockPos pos, BlockState state) {
        super(GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER, pos, state);
        delaySupplier = () -> 0;
    }

    @Override
    protected boolean onUpdateServer() {
        boolean sendUpdatePacket = super.onUpdateServer();
        // This update runs on the server only, so the level is a ServerLevel.
        ServerLevel level = (ServerLevel) getLevel();
        if (autoLinkPending) {
            // Cleared before the attempt, so a first tick with no adjacent well never retries.
            // Later placements are picked up by onNeighborChange.
            autoLinkPending = false;
            // First tick with no saved link: attach to an adjacent well block
            // entity, so a freshly placed adapter on the wellhead works without
            // any configurator detour.
            if (wellPos == null) {
                // The first accessible well in Direction order wins.
                for (Direction dir : Direction.values()) {
                    if (tryAutoLink(level, worldPosition.relative(dir))) {
                        break;
                    }
                }
            }
        }
        // Also refreshes the link status every tick.
        WellheadBlockEntity well = findWell(level);
        if (well != null) {
            wellProduction = well.getProduction();
            wellDrill = well.getStatus();
            wellPressure = well.getPressure();
            wellSteamRate = well.getLastSteamProduced();
        }
        // Inversion only applies when a well is online and the mode has an output. An unlinked,
        // offline or input-mode adapter emits 0 even when inverted.
        boolean next = well != null && condition.hasOutput() && condition.test(well) != inverted;
        // Neighbour updates and saving happen only on a transition, not every tick.
        if (next != output) {
            output = next;
            setActive(output);
            level.updateNeighborsAt(worldPosition, getBlockState().getBlock());
            markForSave();
        }
        return sendUpdatePacket;
    }

    /**
     * The same level is emitted on every side.
     */
    public int getRedstoneLevel(Direction side) {
        return output ? 15 : 0;
    }

    /** Finds the linked well block entity, updating the link status. */
    @Nullable
    private WellheadBlockEntity findWell(Level level) {
        // Computed locally and written to the field only when it differs, so an unchanged status
        // does not mark the tile dirty each tick.
        AdapterStatus status;
        WellheadBlockEntity well = null;
        if (wellPos == null) {
            status = AdapterStatus.UNLINKED;
        } else if (!isWithinDistance(wellPos)) {
            status = AdapterStatus.TOO_FAR;
        } else if (!level.isLoaded(wellPos) || !level.shouldTickBlocksAt(wellPos)) {
            // Offline, not missing: the well is legitimately absent while its
            // chunk is unloaded or not ticking.
            status = AdapterStatus.OFFLINE;
        } else if (level.getBlockEntity(wellPos) instanceof WellheadBlockEntity found) {
            // Access is judged for the adapter's owner, not for whoever is nearby.
            if (!WellAccess.canAccess(getOwnerUUID(), found)) {
                status = AdapterStatus.NO_ACCESS;
            } else {
                status = AdapterStatus.ONLINE;
                well = found;
            }
        } else {
            status = AdapterStatus.MISSING;
        }
        if (status != this.status) {
            this.status = status;
            markForSave();
        }
        return well;
    }

    private boolean isWithinDistance(BlockPos pos) {
        int max = GeoConfig.SERVER.adapterMaxLinkDistance.get();
        // Compares squared distances; the double cast keeps max * max from overflowing int. With
        // max 16, a well counts as near while distSqr is at most 256.
        return worldPosition.distSqr(pos) <= (double) max * max;
    }

    /** Links the well block entity at the given position, if it is accessible. */
    private boolean tryAutoLink(Level level, BlockPos pos) {
        // No distance check here; callers pass only positions next to the adapter.
        if (level.getBlockEntity(pos) instanceof WellheadBlockEntity well
                && WellAccess.canAccess(getOwnerUUID(), well)) {
            link(pos);
            return true;
        }
        return false;
    }

    @Override
    public void onNeighborChange(Block block, BlockPos pos) {
        super.onNeighborChange(block, pos);
        Level level = getLevel();
        if (level == null || level.isClientSide) {
            return;
        }
        // A wellhead placed directly adjacent links itself (the natural "drop the
        // adapter on the wellhead" case).
        if (wellPos == null && worldPosition.distManhattan(pos) == 1) {
            tryAutoLink(level, pos);
        }
        // Tracked in every mode, so switching to input mode later does not misread an old signal.
        boolean powered = level.hasNeighborSignal(worldPosition);
        if (powered != lastInput) {
            lastInput = powered;
            markForSave();
            // Rising edge of the adapter's own redstone input: kill the well.
            if (powered && condition.isInput()) {
                // The well is only stopped if it is online and the owner can access it; the lookup
                // also refreshes the status.
                WellheadBlockEntity well = findWell(level);
                if (well != null) {
                    well.emergencyStop();
                }
            }
        }
    }

    public void link(BlockPos pos) {
        // Stores an immutable copy, since callers may pass a mutable position.
        wellPos = pos.immutable();
        // OFFLINE until the next lookup finds the well.
        status = AdapterStatus.OFFLINE;
        markForSave();
    }

    public void unlink() {
        wellPos = null;
        status = AdapterStatus.UNLINKED;
        markForSave();
    }

    @Nullable
    public BlockPos getWellPos() {
        return wellPos;
    }

    public AdapterStatus getStatus() {
        return status;
    }

    /** Looks up the linked well now, or null if it is not online. */
    @Nullable
    public WellheadBlockEntity getOnlineWell() {
        // Null until the tile has a level.
        return level == null ? null : findWell(level);
    }

    public AdapterCondition getCondition() {
        return condition;
    }

    public void setCondition(AdapterCondition condition) {
        this.condition = condition;
        // Resync the input so an already-present signal is not taken as a
        // rising edge.
        if (level != null) {
            lastInput = level.hasNeighborSignal(worldPosition);
        }
        markForSave();
    }

    public boolean isInverted() {
        return inverted;
    }

    public void setInverted(boolean inverted) {
        this.inverted = inverted;
        markForSave();
    }

    public boolean isOutputActive() {
        return output;
    }

    public ProductionStatus getWellProduction() {
        return wellProduction;
    }

    public DrillStatus getWellDrill() {
        return wellDrill;
    }

    public double getWellPressure() {
        return wellPressure;
    }

    /** Steam rate last read from the well. */
    public long getWellSteamRate() {
        return wellSteamRate;
    }

    // Interaction

    public InteractionResult onRightClick(Player player) {
        // Linking runs on the server only. SUCCESS is returned on both sides so the click is
        // consumed.
        if (level != null && !level.isClientSide) {
            linkFromConfigurator(player);
        }
        return InteractionResult.SUCCESS;
    }

    public InteractionResult onSneakRightClick(Player player) {
        if (level != null && !level.isClientSide) {
            unlink();
            player.displayClientMessage(Component.translatable("mekanismgeothermal.link.unlinked"), true);
        }
        return InteractionResult.SUCCESS;
    }

    /** Links the well remembered by a configurator to this adapter (same dimension only). */
    private void linkFromConfigurator(Player player) {
        // Main hand is checked before off hand.
        ItemStack configurator = configuratorWithWell(player);
        if (configurator.isEmpty()) {
            // No configurator holding a well in hand: show the current state.
            player.displayClientMessage(wellPos == null ? Component.translatable("mekanismgeothermal.link.none")
                  : Component.translatable("mekanismgeothermal.link.current",
                        wellPos.getX(), wellPos.getY(), wellPos.getZ(), status.displayName()), true);
            return;
        }
        GlobalPos linked = configurator.get(GeoDataComponents.LINKED_WELL.get());
        Component error = linkError(player, linked);
        if (error != null) {
            player.displayClientMessage(error, true);
            return;
        }
        // The configurator's stored well is consumed, so one remembered well links a single
        // adapter.
        link(linked.pos());
        configurator.remove(GeoDataComponents.LINKED_WELL.get());
        player.displayClientMessage(Component.translatable("mekanismgeothermal.link.done",
              linked.pos().getX(), linked.pos().getY(), linked.pos().getZ()), true);
    }

    /**
     * Checks dimension, distance, presence of the well and the player's access
     * to it; returns the error message, or null if the link is allowed.
     */
    @Nullable
    private Component linkError(Player player, GlobalPos linked) {
        // A tile without a level is treated as being in another dimension.
        if (level == null || !linked.dimension().equals(level.dimension())) {
            return Component.translatable("mekanismgeothermal.link.other_dimension");
        }
        if (!isWithinDistance(linked.pos())) {
            return Component.translatable("mekanismgeothermal.link.too_far", GeoConfig.SERVER.adapterMaxLinkDistance.get());
        }
        // Live state, not findWell(): that would overwrite the adapter's link
        // status as a side effect of a mere right-click.
        if (!level.isLoaded(linked.pos()) || !(level.getBlockEntity(linked.pos()) instanceof WellheadBlockEntity well)) {
            return Component.translatable("mekanismgeothermal.link.missing");
        }
        // Manual links check the clicking player's access, whereas auto-links check the adapter
        // owner.
        if (!WellAccess.canAccess(player, well)) {
            return Component.translatable("mekanismgeothermal.link.no_access");
        }
        return null;
    }

    private static ItemStack configuratorWithWell(Player player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.getItem() instanceof ItemConfigurator && stack.has(GeoDataComponents.LINKED_WELL.get())) {
                return stack;
            }
        }
        return ItemStack.EMPTY;
    }

    @Override
    public void addContainerTrackers(MekanismContainer container) {
        super.addContainerTrackers(container);
        // Long.MIN_VALUE stands for no link, since a long sync cannot carry null.
        container.track(SyncableLong.create(() -> wellPos == null ? NO_WELL : wellPos.asLong(),
              value -> wellPos = value == NO_WELL ? null : BlockPos.of(value)));
        // Enums sync by ordinal, so both sides need the same constant order.
        container.track(SyncableEnum.create(i -> AdapterCondition.values()[i], AdapterCondition.PRODUCING,
              () -> condition, value -> condition = value));
        container.track(SyncableEnum.create(i -> AdapterStatus.values()[i], AdapterStatus.UNLINKED,
              () -> status, value -> status = value));
        container.track(SyncableBoolean.create(() -> inverted, value -> inverted = value));
        container.track(SyncableBoolean.create(() -> output, value -> output = value));
        container.track(SyncableEnum.create(ProductionStatus::byId, ProductionStatus.NO_COLUMN,
              () -> wellProduction, value -> wellProduction = value));
        container.track(SyncableEnum.create(DrillStatus::byId, DrillStatus.TARGET_REACHED,
              () -> wellDrill, value -> wellDrill = value));
        container.track(SyncableDouble.create(() -> wellPressure, value -> wellPressure = value));
        container.track(SyncableLong.create(() -> wellSteamRate, value -> wellSteamRate = value));
    }

    public Optional<BlockPos> wellPos() {
        return Optional.ofNullable(wellPos);
    }

    @Override
    public void loadAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        // Legacy flat NBT (UUID owner + int security mode): translate into the
        // security component the base tile reads, so older adapters keep their
        // owner and security mode.
        if (!nbt.contains("component_security")
              && (nbt.hasUUID("owner") || nbt.contains("security"))) {
            CompoundTag security = new CompoundTag();
            if (nbt.hasUUID("owner")) {
                security.putUUID("owner", nbt.getUUID("owner"));
            }
            // With no stored mode the migrated adapter becomes PRIVATE. The component stores the
            // mode's ordinal.
            security.putInt("security_mode", nbt.contains("security")
                  ? SecurityMode.BY_ID.apply(nbt.getInt("security")).ordinal()
                  : SecurityMode.PRIVATE.ordinal());
            nbt.put("component_security", security);
        }
        // The migrated security component must be in place before the base tile reads it.
        super.loadAdditional(nbt, provider);
        // A missing well key loads as unlinked.
        wellPos = NbtUtils.readBlockPos(nbt, "well").orElse(null);
        condition = AdapterCondition.byName(nbt.getString("condition"));
        inverted = nbt.getBoolean("inverted");
        // Restoring the last input keeps a signal present at save time from counting as a new
        // rising edge after load.
        lastInput = nbt.getBoolean("lastInput");
        output = nbt.getBoolean("output");
        // A restart must not re-link an emptied adapter to a nearby well.
        autoLinkPending = false;
    }

    @Override
    public void saveAdditional(@NotNull CompoundTag nbt, @NotNull HolderLookup.Provider provider) {
        super.saveAdditional(nbt, provider);
        // The well key is written only when linked; loading treats its absence as unlinked.
        if (wellPos != null) {
            nbt.put("well", NbtUtils.writeBlockPos(wellPos));
        }
        nbt.putString("condition", condition.getSerializedName());
        nbt.putBoolean("inverted", inverted);
        nbt.putBoolean("lastInput", lastInput);
        nbt.putBoolean("output", output);
    }
}
