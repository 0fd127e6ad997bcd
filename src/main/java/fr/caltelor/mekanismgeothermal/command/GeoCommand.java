/*
 * Registers an operator-only command tree under "mekanismgeothermal" that inspects or directly
 * changes wellhead block entities, logic adapters and the per-column well records of a level. Most
 * handlers share one pattern. They resolve a loaded block position and check the block entity's
 * type with an instanceof pattern. On a mismatch they send a failure and return 0; otherwise they
 * apply the change, report it with logging enabled and return 1. Word arguments are matched
 * against lower-case enum names or serialized names, and the same name sets are offered as tab
 * suggestions. The debug handler builds a multi-line report through the small formatting helpers
 * at the end.
 */
package fr.caltelor.mekanismgeothermal.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.caltelor.mekanismgeothermal.adapter.AdapterCondition;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.heat.HeatModel;
import fr.caltelor.mekanismgeothermal.heat.HeatProfile;
import fr.caltelor.mekanismgeothermal.well.WellSideConfig;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Stream;

import mekanism.api.RelativeSide;
import mekanism.api.Upgrade;
import mekanism.api.security.ISecurityObject;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl;
import mekanism.common.util.MekanismUtils;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.blocks.BlockInput;
import net.minecraft.commands.arguments.blocks.BlockStateArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * The server command of Mekanism Geothermal, usable by operators.
 *
 * <pre>
 * /mekanismgeothermal debug pos
 * /mekanismgeothermal target pos y
 * /mekanismgeothermal drill pos start|stop
 * /mekanismgeothermal emergency pos stop|reset
 * /mekanismgeothermal redstone pos mode
 * /mekanismgeothermal security pos mode
 * /mekanismgeothermal adapter pos link well | unlink | condition name [inverted]
 * /mekanismgeothermal upgrades pos speed energy
 * /mekanismgeothermal exhaustion pos value
 * /mekanismgeothermal face pos type side mode
 * </pre>
 */
public final class GeoCommand {

    /**
     * Only static members are used, so the constructor is private and the class is never
     * instantiated.
     */
    private GeoCommand() {
    }

    /**
     * Called with the command registration event. The permission level 2 check sits on the root
     * literal, so every subcommand inherits it. The "place" branch adds a second requirement that
     * hides it whenever FMLEnvironment.production is true. Numeric ranges are enforced by the
     * parser: speed and energy are capped at each upgrade's getMax(), and exhaustion is limited to
     * 0..1. CONFIGURED is a static field, so it is already initialized when the suggestion lambdas
     * read it.
     */
    public static void register(RegisterCommandsEvent event) {
        CommandDispatcher<CommandSourceStack> dispatcher = event.getDispatcher();
        // Suggestions are only hints, because StringArgumentType.word() accepts any single word.
        // Each handler therefore looks the word up again and sends its own "Unknown ..." failure
        // when nothing matches.
        dispatcher.register(
                Commands.literal("mekanismgeothermal")
                        .requires(source -> source.hasPermission(2))
                        .then(Commands.literal("debug")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .executes(GeoCommand::debug)))
                        .then(Commands.literal("target")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("y", IntegerArgumentType.integer())
                                                .executes(GeoCommand::setTarget))))
                        .then(Commands.literal("drill")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.literal("start").executes(context -> drill(context, true)))
                                        .then(Commands.literal("stop").executes(context -> drill(context, false)))))
                        .then(Commands.literal("emergency")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.literal("stop").executes(context -> emergency(context, true)))
                                        .then(Commands.literal("reset").executes(context -> emergency(context, false)))))
                        .then(Commands.literal("redstone")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("mode", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                        Arrays.stream(IRedstoneControl.RedstoneControl.values()).map(GeoCommand::name),
                                                        builder))
                                                .executes(GeoCommand::setRedstone))))
                        .then(Commands.literal("security")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("mode", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                        Arrays.stream(SecurityMode.values()).map(SecurityMode::getSerializedName),
                                                        builder))
                                                .executes(GeoCommand::setSecurity))))
                        .then(Commands.literal("adapter")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.literal("link")
                                                .then(Commands.argument("well", BlockPosArgument.blockPos())
                                                        .executes(GeoCommand::linkAdapter)))
                                        .then(Commands.literal("unlink").executes(GeoCommand::unlinkAdapter))
                                        .then(Commands.literal("condition")
                                                .then(Commands.argument("condition", StringArgumentType.word())
                                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                                Arrays.stream(AdapterCondition.values()).map(AdapterCondition::getSerializedName),
                                                                builder))
                                                        .executes(context -> setCondition(context, false))
                                                        .then(Commands.literal("inverted")
                                                                .executes(context -> setCondition(context, true)))))))
                        .then(Commands.literal("upgrades")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("speed", IntegerArgumentType.integer(0, Upgrade.SPEED.getMax()))
                                                .then(Commands.argument("energy", IntegerArgumentType.integer(0, Upgrade.ENERGY.getMax()))
                                                        .executes(GeoCommand::setUpgrades)))))
                        .then(Commands.literal("exhaustion")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 1))
                                                .executes(GeoCommand::setExhaustion))))
                        .then(Commands.literal("face")
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("type", StringArgumentType.word())
                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                        Arrays.stream(CONFIGURED).map(GeoCommand::name), builder))
                                                .then(Commands.argument("side", StringArgumentType.word())
                                                        .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                                Stream.concat(Stream.of("eject"),
                                                                        Arrays.stream(WellSideConfig.SIDES).map(RelativeSide::getSerializedName)),
                                                                builder))
                                                        .then(Commands.argument("mode", StringArgumentType.word())
                                                                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                                                                        Stream.concat(Stream.of("on", "off"),
                                                                                Arrays.stream(DataType.values()).map(GeoCommand::name)),
                                                                        builder))
                                                                .executes(GeoCommand::setFace))))))
                        .then(Commands.literal("place")
                                .requires(source -> !FMLEnvironment.production)
                                .then(Commands.argument("pos", BlockPosArgument.blockPos())
                                        .then(Commands.argument("block", BlockStateArgument.block(event.getBuildContext()))
                                                .executes(GeoCommand::placeAsItem)))));
    }

    /**
     * Always sends one report built from line() calls. A wellhead gets its full state, with one
     * "faces" line per configured transfer type. An adapter gets its link and condition, and the
     * method stops there. Any other position falls through to the column record and the heat
     * profile at its y. A wellhead also reaches those last two sections, because only the adapter
     * branch returns early. The result is 1 for a wellhead or an adapter and 0 otherwise.
     */
    private static int debug(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        ServerLevel level = source.getLevel();
        // getLoadedBlockPos throws a CommandSyntaxException when the position is not loaded, so
        // every handler stops before touching the level in that case.
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        BlockState state = level.getBlockState(pos);

        StringBuilder out = new StringBuilder();
        line(out, "[%s] debug %d %d %d in %s", "mekanismgeothermal", pos.getX(), pos.getY(), pos.getZ(),
                level.dimension().location());
        line(out, "block: %s", BuiltInRegistries.BLOCK.getKey(state.getBlock()));

        // The pattern variable below is scoped to its if block, so the wellhead test is kept here
        // for the final return value.
        boolean isWellhead = level.getBlockEntity(pos) instanceof WellheadBlockEntity;
        if (level.getBlockEntity(pos) instanceof WellheadBlockEntity wellhead) {
            // The owner is shown by last known username when an owner UUID is set, and as "none"
            // otherwise.
            line(out, "wellhead: tier=%s facing=%s owner=%s security=%s",
                    wellhead.getTier().getSerializedName(), wellhead.getDirection().getSerializedName(),
                    wellhead.getOwnerUUID() != null ? MekanismUtils.getLastKnownUsername(wellhead.getOwnerUUID()) : "none",
                    wellhead.getSecurityMode().getSerializedName());
            line(out, "status: %s ordered=%s autoStart=%s produced=%s steamFlowing=%s",
                    wellhead.getStatus().getSerializedName(), wellhead.isDrillOrdered(),
                    GeoConfig.SERVER.autoStart.get(), wellhead.hasProduced(), wellhead.isSteamFlowing());
            line(out, "energy: %d / %d FE", wellhead.getEnergy().getEnergyFe(), wellhead.getEnergy().getMaxEnergyFe());
            line(out, "casings: %d / %d", wellhead.getCasings().getCount(), wellhead.getCasings().getCapacity());
            line(out, "debris: %d items in %d / %d slots", wellhead.getDebris().itemCount(),
                    wellhead.getDebris().usedSlots(), wellhead.getDebris().getSlots());
            // Depth is measured from the wellhead down to the recorded bottom and clamped at 0.
            // For example, a wellhead at y=64 with bottomY=-20 reports depth 84.
            int depth = pos.getY() - wellhead.getBottomY();
            // damagedY is appended only when the column is not intact, so an intact column prints
            // nothing after the flag.
            line(out, "column: bottomY=%s depth=%d targetY=%s intact=%s%s",
                    yText(wellhead.getBottomY()), Math.max(depth, 0), yText(wellhead.getTargetY()),
                    wellhead.isColumnIntact(),
                    wellhead.isColumnIntact() ? "" : " damagedY=" + wellhead.getDamagedY());
            // Progress counts ticks toward getDrillTicksPerBlock() for the current work y. The
            // per-tick drill energy is held in joules and converted with joulesToFe for display.
            line(out, "work: y=%s progress=%d / %d energy=%d FE/t",
                    yText(wellhead.getWorkY()), wellhead.getProgress(), wellhead.getDrillTicksPerBlock(),
                    WellheadBlockEntity.joulesToFe(wellhead.getDrillEnergyPerTick()));
            // The factor is recomputed here from the current temperature with
            // HeatModel.temperatureFactor rather than read from the wellhead.
            line(out, "production: %s steam=%d mB/t temperature=%.1f C (lava +%.1f) factor=%.3f",
                    wellhead.getProduction().getSerializedName(), wellhead.getLastSteamProduced(),
                    wellhead.getTemperature(), wellhead.getLavaBonus(),
                    HeatModel.temperatureFactor(wellhead.getTemperature()));
            line(out, "rate: max=%.1f mB/t interference=%.3f exhaustion=%.4f",
                    wellhead.getMaxSteamRate(), wellhead.getInterference(), wellhead.getExhaustion());
            line(out, "water: %d / %d mB", wellhead.getWater().getFluidAmount(), wellhead.getWater().getCapacity());
            // getPressure() is a fraction, so it is multiplied by 100 for display. "%%" prints a
            // literal percent sign, so 0.425 shows as "42.5%".
            line(out, "steam: %d / %d mB (pressure %.1f%%) comparator=%d",
                    wellhead.getSteam().getStored(), wellhead.getSteam().getCapacity(),
                    wellhead.getPressure() * 100.0, wellhead.getRedstoneLevel());
            // Control energy is also converted from joules to FE. Overpressure is shown as a tick
            // count.
            line(out, "safety: valve=%s vented=%d mB/t control=%s (%d FE/t) autoShutdown=%s lowWaterLock=%s emergencyStop=%s overpressure=%d ticks",
                    wellhead.getValve().getSerializedName(), wellhead.getLastSteamVented(),
                    wellhead.isControlPowered() ? "powered" : "unpowered", WellheadBlockEntity.joulesToFe(wellhead.getControlEnergyPerTick()),
                    wellhead.isAutoShutdown(), wellhead.isLowWaterLocked(),
                    wellhead.isEmergencyStopped(), wellhead.getOverpressureTicks());
            // Shows the selected redstone mode, whether a signal is present, and whether that mode
            // currently lets the wellhead run.
            line(out, "control: redstone=%s signal=%s allowed=%s",
                    name(wellhead.getControlType()), wellhead.isRedstonePowered(), wellhead.isRedstoneActivated());
            line(out, "upgrades: speed=%d energy=%d",
                    wellhead.getUpgrades(Upgrade.SPEED), wellhead.getUpgrades(Upgrade.ENERGY));
            // Prints one line per type in CONFIGURED. Each line lists the data type of every side
            // in WellSideConfig.SIDES, plus that type's auto-eject flag.
            for (TransmissionType type : CONFIGURED) {
                ConfigInfo info = wellhead.getConfig().getConfig(type);
                StringBuilder faces = new StringBuilder();
                for (RelativeSide side : WellSideConfig.SIDES) {
                    faces.append(' ').append(side.getSerializedName()).append('=').append(name(info.getDataType(side)));
                }
                line(out, "faces %s:%s eject=%s", name(type), faces, info.isEjecting());
            }
        }
        // The adapter branch returns here, so an adapter never gets the column and heat lines that
        // follow.
        if (level.getBlockEntity(pos) instanceof LogicAdapterBlockEntity adapter) {
            BlockPos well = adapter.getWellPos();
            line(out, "adapter: status=%s well=%s condition=%s inverted=%s output=%s owner=%s security=%s",
                    adapter.getStatus().getSerializedName(), well == null ? "none" : well.toShortString(),
                    adapter.getCondition().getSerializedName(), adapter.isInverted(), adapter.isOutputActive(),
                    adapter.getOwnerUUID() != null ? MekanismUtils.getLastKnownUsername(adapter.getOwnerUUID()) : "none",
                    adapter.getSecurityMode().getSerializedName());
            // Every line() call ends with a newline, so the trailing one is stripped before
            // sending.
            String text = out.toString().stripTrailing();
            // Passing false for logging keeps this read-only report out of the server log and away
            // from other operators.
            source.sendSuccess(() -> Component.literal(text), false);
            return 1;
        }

        // Column records are keyed by x and z only, so any y in the column finds the same record.
        // null means none is stored.
        WellColumnData.Column column = WellColumnData.get(level).get(pos.getX(), pos.getZ());
        line(out, "column record: %s", column == null ? "none" : String.format(Locale.ROOT,
                "bottomY=%d exhaustion=%.4f lastActive=%d", column.bottomY(), column.exhaustion(), column.lastActive()));

        // The heat profile comes from the dimension. The temperature is the base value at the
        // queried y, not a wellhead's live value.
        HeatProfile profile = HeatProfile.of(level.dimension());
        GeoConfig.HeatProfileConfig heat = profile.config();
        double temperature = HeatModel.baseTemperature(profile, pos.getY());
        line(out, "heat profile: %s enabled=%s multiplier=%.2f", profile.getSerializedName(),
                heat.enabled.get(), heat.productionMultiplier.get());
        line(out, "base temperature at y=%d: %.1f C, factor=%.3f", pos.getY(), temperature, HeatModel.temperatureFactor(temperature));

        String text = out.toString().stripTrailing();
        source.sendSuccess(() -> Component.literal(text), false);
        // Reached only for non-adapter positions. Returning 0 for a non-wellhead lets command
        // blocks and stored results tell the two cases apart.
        return isWellhead ? 1 : 0;
    }

    /**
     * The y argument is unbounded and is passed straight to setTargetY. The success message reads
     * getTargetY() back instead of echoing the argument.
     */
    private static int setTarget(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof WellheadBlockEntity wellhead)) {
            source.sendFailure(Component.literal("No wellhead at " + pos.toShortString()));
            return 0;
        }
        wellhead.setTargetY(IntegerArgumentType.getInteger(context, "y"));
        source.sendSuccess(() -> Component.literal(
                "Target Y of the wellhead at " + pos.toShortString() + " set to " + wellhead.getTargetY()), true);
        return 1;
    }

    /**
     * Shared by "drill start" and "drill stop". Success is reported whether or not the wellhead's
     * state actually changed.
     */
    private static int drill(CommandContext<CommandSourceStack> context, boolean start) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof WellheadBlockEntity wellhead)) {
            source.sendFailure(Component.literal("No wellhead at " + pos.toShortString()));
            return 0;
        }
        if (start) {
            wellhead.startDrilling();
        } else {
            wellhead.stopDrilling();
        }
        source.sendSuccess(() -> Component.literal("Drilling of the wellhead at " + pos.toShortString()
                + (start ? " started" : " stopped")), true);
        return 1;
    }

    /**
     * Shared by "emergency stop" and "emergency reset". The stop flag chooses between engaging and
     * clearing the emergency stop.
     */
    private static int emergency(CommandContext<CommandSourceStack> context, boolean stop) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof WellheadBlockEntity wellhead)) {
            source.sendFailure(Component.literal("No wellhead at " + pos.toShortString()));
            return 0;
        }
        if (stop) {
            wellhead.emergencyStop();
        } else {
            wellhead.resetEmergencyStop();
        }
        source.sendSuccess(() -> Component.literal("Emergency stop of the wellhead at " + pos.toShortString()
                + (stop ? " engaged" : " reset")), true);
        return 1;
    }

    /**
     * The mode word is matched against the lower-case constant name. The alias "ignored" also
     * selects DISABLED.
     */
    private static int setRedstone(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof WellheadBlockEntity wellhead)) {
            source.sendFailure(Component.literal("No wellhead at " + pos.toShortString()));
            return 0;
        }
        String name = StringArgumentType.getString(context, "mode");
        // The second filter drops modes the wellhead rejects through supportsMode. An unsupported
        // but valid name, such as one offered by the suggestions, gets the same "Unknown redstone
        // mode" failure as a typo.
        IRedstoneControl.RedstoneControl mode = Arrays.stream(IRedstoneControl.RedstoneControl.values())
                .filter(m -> name(m).equals(name) || (name.equals("ignored") && m == IRedstoneControl.RedstoneControl.DISABLED))
                .filter(wellhead::supportsMode)
                .findFirst().orElse(null);
        if (mode == null) {
            source.sendFailure(Component.literal("Unknown redstone mode: " + name));
            return 0;
        }
        wellhead.setControlType(mode);
        source.sendSuccess(() -> Component.literal("Redstone control of the wellhead at " + pos.toShortString()
                + " set to " + name(mode)), true);
        return 1;
    }

    /**
     * Accepts any block entity that implements ISecurityObject, not only wellheads. The mode must
     * equal a serialized name exactly, and the confirmation echoes the typed word.
     */
    private static int setSecurity(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        BlockEntity blockEntity = source.getLevel().getBlockEntity(pos);
        if (!(blockEntity instanceof ISecurityObject security)) {
            source.sendFailure(Component.literal("No wellhead or adapter at " + pos.toShortString()));
            return 0;
        }
        String name = StringArgumentType.getString(context, "mode");
        SecurityMode mode = Arrays.stream(SecurityMode.values())
                .filter(m -> m.getSerializedName().equals(name))
                .findFirst().orElse(null);
        if (mode == null) {
            source.sendFailure(Component.literal("Unknown security mode: " + name));
            return 0;
        }
        security.setSecurityMode(mode);
        source.sendSuccess(() -> Component.literal("Security of " + pos.toShortString() + " set to " + name), true);
        return 1;
    }

    /**
     * The well position uses getBlockPos, which unlike getLoadedBlockPos doesn't require it to be
     * loaded. This method doesn't look at what stands there before calling link.
     */
    private static int linkAdapter(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        BlockPos well = BlockPosArgument.getBlockPos(context, "well");
        if (!(source.getLevel().getBlockEntity(pos) instanceof LogicAdapterBlockEntity adapter)) {
            source.sendFailure(Component.literal("No logic adapter at " + pos.toShortString()));
            return 0;
        }
        adapter.link(well);
        source.sendSuccess(() -> Component.literal("Adapter at " + pos.toShortString()
                + " linked to " + well.toShortString()), true);
        return 1;
    }

    /**
     * Needs only the adapter position and calls unlink unconditionally.
     */
    private static int unlinkAdapter(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof LogicAdapterBlockEntity adapter)) {
            source.sendFailure(Component.literal("No logic adapter at " + pos.toShortString()));
            return 0;
        }
        adapter.unlink();
        source.sendSuccess(() -> Component.literal("Adapter at " + pos.toShortString() + " unlinked"), true);
        return 1;
    }

    /**
     * The condition and the inverted flag are always written together. Giving a condition without
     * "inverted" therefore sets inverted back to false.
     */
    private static int setCondition(CommandContext<CommandSourceStack> context, boolean inverted) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof LogicAdapterBlockEntity adapter)) {
            source.sendFailure(Component.literal("No logic adapter at " + pos.toShortString()));
            return 0;
        }
        String name = StringArgumentType.getString(context, "condition");
        AdapterCondition condition = Arrays.stream(AdapterCondition.values())
                .filter(c -> c.getSerializedName().equals(name))
                .findFirst().orElse(null);
        if (condition == null) {
            source.sendFailure(Component.literal("Unknown condition: " + name));
            return 0;
        }
        adapter.setCondition(condition);
        adapter.setInverted(inverted);
        source.sendSuccess(() -> Component.literal("Adapter at " + pos.toShortString()
                + ": " + name + (inverted ? " (inverted)" : "")), true);
        return 1;
    }

    /**
     * Both counts are already within 0..getMax() for their upgrade, because the argument types
     * reject anything outside that range. The message reports the counts read back from the
     * wellhead.
     */
    private static int setUpgrades(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof WellheadBlockEntity wellhead)) {
            source.sendFailure(Component.literal("No wellhead at " + pos.toShortString()));
            return 0;
        }
        wellhead.setUpgrades(Upgrade.SPEED, IntegerArgumentType.getInteger(context, "speed"));
        wellhead.setUpgrades(Upgrade.ENERGY, IntegerArgumentType.getInteger(context, "energy"));
        source.sendSuccess(() -> Component.literal("Upgrades of the wellhead at " + pos.toShortString()
                + ": speed=" + wellhead.getUpgrades(Upgrade.SPEED)
                + " energy=" + wellhead.getUpgrades(Upgrade.ENERGY)), true);
        return 1;
    }

    /**
     * Works on the column record at x and z, with no block entity check, so it can target a column
     * whose wellhead is gone. It fails only when no record exists.
     */
    private static int setExhaustion(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        WellColumnData.Column column = WellColumnData.get(source.getLevel()).get(pos.getX(), pos.getZ());
        if (column == null) {
            source.sendFailure(Component.literal("No well column at " + pos.getX() + " " + pos.getZ()));
            return 0;
        }
        // The value is already limited to 0..1 by the argument type. The message reads
        // exhaustion() back from the record.
        column.setExhaustion(DoubleArgumentType.getDouble(context, "value"));
        source.sendSuccess(() -> Component.literal("Exhaustion of the column at " + pos.getX() + " " + pos.getZ()
                + " set to " + column.exhaustion()), true);
        return 1;
    }

    /**
     * The type is checked first. Then "eject" is handled as a type-wide toggle. Only after that
     * are the side and the mode resolved and checked together.
     */
    private static int setFace(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        if (!(source.getLevel().getBlockEntity(pos) instanceof WellheadBlockEntity wellhead)) {
            source.sendFailure(Component.literal("No wellhead at " + pos.toShortString()));
            return 0;
        }

        String typeName = StringArgumentType.getString(context, "type");
        // Only the types in CONFIGURED are accepted, matched by lower-case constant name. For
        // example, "chemical" selects TransmissionType.CHEMICAL.
        TransmissionType type = Arrays.stream(CONFIGURED).filter(t -> name(t).equals(typeName)).findFirst().orElse(null);
        String sideName = StringArgumentType.getString(context, "side");
        String modeName = StringArgumentType.getString(context, "mode");
        if (type == null) {
            source.sendFailure(Component.literal("Unknown transfer type: " + typeName));
            return 0;
        }
        ConfigInfo info = wellhead.getConfig().getConfig(type);

        // "eject" toggles auto-eject for the whole transfer type instead of configuring a side.
        if (sideName.equals("eject")) {
            // Any mode word other than "on" turns ejecting off. For example, "off" and "input"
            // both disable it.
            info.setEjecting(modeName.equals("on"));
            // The ejecting flag is changed directly on the ConfigInfo, so the wellhead is flagged
            // for saving here.
            wellhead.markForSave();
            source.sendSuccess(() -> Component.literal("Auto-eject of " + typeName + " on the wellhead at "
                    + pos.toShortString() + ": " + modeName), true);
            return 1;
        }

        // Only sides listed in WellSideConfig.SIDES can be set. Any other side name resolves to
        // null and is rejected as reserved.
        RelativeSide side = Arrays.stream(WellSideConfig.SIDES).filter(s -> s.getSerializedName().equals(sideName))
                .findFirst().orElse(null);
        DataType mode = Arrays.stream(DataType.values()).filter(d -> name(d).equals(modeName)).findFirst().orElse(null);
        // info.supports rejects data types that this transfer type doesn't offer, even when the
        // name itself is valid.
        if (side == null || mode == null || !info.supports(mode)) {
            source.sendFailure(Component.literal("Unknown or reserved side, or unsupported mode: "
                    + sideName + " " + modeName));
            return 0;
        }

        // sideChanged runs only when setDataType reports a change. Setting a face to its current
        // mode still sends success.
        if (info.setDataType(mode, side)) {
            wellhead.getConfig().sideChanged(type, side);
        }
        source.sendSuccess(() -> Component.literal("Face " + sideName + " of the wellhead at " + pos.toShortString()
                + ": " + typeName + " " + modeName), true);
        return 1;
    }

    /** A development helper that places a block and applies the components of its item to the block entity. */
    private static int placeAsItem(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = BlockPosArgument.getLoadedBlockPos(context, "pos");
        // The parsed block input carries the block state to place at the position.
        BlockInput input = BlockStateArgument.getBlock(context, "block");
        // Block.UPDATE_ALL both notifies neighbours and sends the change to clients; a false result means
        // the block state could not be placed.
        if (!input.place(source.getLevel(), pos, Block.UPDATE_ALL)) {
            source.sendFailure(Component.literal("Could not place the block at " + pos.toShortString()));
            return 0;
        }
        // Blocks without a block entity return null here and skip the component step.
        BlockEntity blockEntity = source.getLevel().getBlockEntity(pos);
        if (blockEntity != null) {
            // A fresh ItemStack of the block carries its item's default components. Applying them
            // gives the block entity the same initial data as placing it from that item.
            // setChanged then marks the block entity as needing to be saved.
            blockEntity.applyComponentsFromItemStack(new ItemStack(input.getState().getBlock()));
            blockEntity.setChanged();
        }
        source.sendSuccess(() -> Component.literal("Placed " + input.getState() + " at " + pos.toShortString()
                + " with its item components"), true);
        return 1;
    }

    /** The transfer types whose faces can be configured through this command. */
    private static final TransmissionType[] CONFIGURED = {
            TransmissionType.ENERGY,
            TransmissionType.FLUID,
            TransmissionType.CHEMICAL,
            TransmissionType.ITEM
    };

    /**
     * Lower-cases the constant name under Locale.ROOT, so the result doesn't depend on the
     * server's locale. For example, DISABLED becomes "disabled". Used for both suggestions and
     * matching, so the two always agree.
     */
    private static String name(Enum<?> value) {
        return value.name().toLowerCase(Locale.ROOT);
    }

    /**
     * Integer.MIN_VALUE is the value shown as "none" for the bottom, target and work y, and any
     * other y prints as a number.
     */
    private static String yText(int y) {
        return y == Integer.MIN_VALUE ? "none" : Integer.toString(y);
    }

    /**
     * Formats with Locale.ROOT so decimals always use a dot. For example, %.1f of 12.5 gives
     * "12.5" and never "12,5". Each call appends exactly one newline.
     */
    private static void line(StringBuilder out, String format, Object... args) {
        out.append(String.format(Locale.ROOT, format, args)).append('\n');
    }
}
