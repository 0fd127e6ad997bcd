/*
 * Tests the operator command by sending whole command lines through the dispatcher from
 * StandInLoader, with a console source whose feedback strings are collected in a list. Before each
 * test, setUp takes a level from TestHost and places a wellhead at 0 64 0. A successful setter is
 * checked three ways: it returns 1, its last feedback line matches exactly, and the changed block
 * entity or column record reads back the new value. A refused value instead returns 0 with an
 * error line, while bad syntax, an out-of-range argument or too low a permission level throw
 * CommandSyntaxException.
 */
package fr.caltelor.mekanismgeothermal.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import fr.caltelor.mekanismgeothermal.TestHost;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;
import fr.caltelor.mekanismgeothermal.world.WellColumnData;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.api.security.SecurityMode;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.DataType;
import mekanism.common.tile.interfaces.IRedstoneControl.RedstoneControl;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.loading.StandInLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The operator command, run through the loaded dispatcher as the console. */
class GeoCommandTest {

    private static final BlockPos WELL = new BlockPos(0, 64, 0);
    private static final BlockPos ADAPTER = new BlockPos(2, 64, 0);
    /**
     * WELL's coordinates as command arguments, with a space on both sides so they fit between a
     * subcommand word and the next argument; "target" + AT + "10" gives "target 0 64 0 10".
     */
    private static final String AT = " 0 64 0 ";

    /**
     * Every feedback line the console source receives, in order; last() reads the newest one and
     * the debug test reads the first.
     */
    private final List<String> output = new ArrayList<>();
    private CommandDispatcher<CommandSourceStack> dispatcher;
    private ServerLevel level;
    private CommandSourceStack console;
    private WellheadBlockEntity wellhead;

    @BeforeEach
    void setUp() {
        dispatcher = StandInLoader.get().commands();
        level = TestHost.level();
        // Permission level 4 and the name "Server" make this source the console, and each message
        // component it is sent is stored in output as its plain string.
        console = new CommandSourceStack(level, BlockPos.ZERO, 4, "Server", c -> output.add(c.getString()), null);
        wellhead = TestHost.wellhead(level, WELL);
    }

    private int run(String line) throws CommandSyntaxException {
        // Every line gets the mod's root literal in front, so callers pass only the subcommand and
        // its arguments; the int returned is the command's result, 1 for a success and 0 for a
        // refused value in these tests.
        return dispatcher.execute("mekanismgeothermal " + line, console);
    }

    private String last() {
        // Throws IndexOutOfBoundsException when no feedback has arrived yet, so a command that
        // sent nothing fails the test.
        return output.get(output.size() - 1);
    }

    /** Runs a setter as the console and checks its message. */
    private void set(String line, String message) throws CommandSyntaxException {
        // The command line doubles as the assertion message, so a failing step names itself.
        assertEquals(1, run(line), line);
        assertEquals(message, last());
    }

    @Test
    void consoleGetsTheDebugReport() throws CommandSyntaxException {
        assertEquals(1, run("debug 0 64 0"));
        // The whole report arrives as a single feedback message, which is why the first entry
        // holds every field checked below.
        String report = output.get(0);
        assertTrue(report.startsWith("[mekanismgeothermal] debug 0 64 0 in minecraft:overworld"), report);
        assertTrue(report.contains("block: mekanismgeothermal:basic_geothermal_wellhead"), report);
        // A new wellhead's chemical faces all output, with auto-eject on; the placed wellhead at
        // the end of the next test is checked against the same setting.
        assertTrue(report.contains("faces chemical: front=output left=output right=output back=output bottom=output eject=true"), report);
    }

    @Test
    void settersChangeTheWellheadAndAdapter() throws CommandSyntaxException {
        // How setters name the wellhead in their feedback; the security message uses the bare
        // coordinates instead.
        String at = "the wellhead at 0, 64, 0";
        set("target" + AT + "10", "Target Y of " + at + " set to 10");
        set("drill" + AT + "start", "Drilling of " + at + " started");
        set("drill" + AT + "stop", "Drilling of " + at + " stopped");
        // Start followed by stop leaves no drill order.
        assertFalse(wellhead.isDrillOrdered());
        set("emergency" + AT + "stop", "Emergency stop of " + at + " engaged");
        set("emergency" + AT + "reset", "Emergency stop of " + at + " reset");
        assertFalse(wellhead.isEmergencyStopped());
        set("redstone" + AT + "ignored", "Redstone control of " + at + " set to disabled");
        // The word "ignored" maps to RedstoneControl.DISABLED, and the feedback uses the enum's
        // word, not the typed one.
        assertEquals(RedstoneControl.DISABLED, wellhead.getControlType());
        set("security" + AT + "private", "Security of 0, 64, 0 set to private");
        assertEquals(SecurityMode.PRIVATE, wellhead.getSecurityMode());
        set("upgrades" + AT + "2 3", "Upgrades of " + at + ": speed=2 energy=3");
        // The exhaustion setter needs an existing column record at x 0, z 0, so one is created
        // first; the refusal test shows that x 1, z 1 without a record is refused.
        WellColumnData.get(level).getOrCreate(0, 0, 10);
        set("exhaustion" + AT + "0.25", "Exhaustion of the column at 0 0 set to 0.25");
        // Column records are keyed by x and z only, so the wellhead's y of 64 plays no part in the
        // lookup.
        assertEquals(0.25, WellColumnData.get(level).get(0, 0).exhaustion());
        set("face" + AT + "fluid left none", "Face left of " + at + ": fluid none");
        assertEquals(DataType.NONE, wellhead.getConfig().getDataType(TransmissionType.FLUID, RelativeSide.LEFT));
        set("face" + AT + "item eject on", "Auto-eject of item on " + at + ": on");
        assertTrue(wellhead.getConfig().getConfig(TransmissionType.ITEM).isEjecting());

        // The adapter block is set with all update flags so its block entity exists for the cast
        // on the next line.
        level.setBlock(ADAPTER, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get().defaultBlockState(), Block.UPDATE_ALL);
        LogicAdapterBlockEntity adapter = (LogicAdapterBlockEntity) level.getBlockEntity(ADAPTER);
        set("adapter 2 64 0 link 0 64 0", "Adapter at 2, 64, 0 linked to 0, 64, 0");
        assertEquals(WELL, adapter.getWellPos());
        set("adapter 2 64 0 condition low_water inverted", "Adapter at 2, 64, 0: low_water (inverted)");
        assertTrue(adapter.isInverted());
        set("adapter 2 64 0 condition low_water", "Adapter at 2, 64, 0: low_water");
        assertFalse(adapter.isInverted());
        set("adapter 2 64 0 unlink", "Adapter at 2, 64, 0 unlinked");
        // Unlinking clears the well position to null, not to a default position.
        assertNull(adapter.getWellPos());

        // The return value is not checked here; the block entity type on the next line shows
        // whether the placement worked.
        run("place 4 64 0 mekanismgeothermal:basic_geothermal_wellhead");
        // assertInstanceOf both checks the type and returns the cast value.
        WellheadBlockEntity placed = assertInstanceOf(WellheadBlockEntity.class, level.getBlockEntity(new BlockPos(4, 64, 0)));
        // the item's faces came with it
        assertEquals(DataType.OUTPUT, placed.getConfig().getDataType(TransmissionType.CHEMICAL, RelativeSide.BACK));
    }

    @Test
    void refusesWhatItDoesNotKnow() throws CommandSyntaxException {
        level.setBlock(ADAPTER, GeoBlocks.GEOTHERMAL_LOGIC_ADAPTER.get().defaultBlockState(), Block.UPDATE_ALL);
        // Each pair is a command line and the exact refusal message it must produce; the adapter
        // placed above lets the condition line reach its condition check.
        for (String[] refused : new String[][] {
                {"redstone" + AT + "pulse", "Unknown redstone mode: pulse"},
                {"security" + AT + "nobody", "Unknown security mode: nobody"},
                {"adapter 2 64 0 condition sometimes", "Unknown condition: sometimes"},
                {"face" + AT + "heat front input", "Unknown transfer type: heat"},
                {"face" + AT + "fluid top input", "Unknown or reserved side, or unsupported mode: top input"},
                {"face" + AT + "fluid front output", "Unknown or reserved side, or unsupported mode: front output"},
                {"drill 1 64 1 start", "No wellhead at 1, 64, 1"},
                {"exhaustion 1 64 1 0.5", "No well column at 1 1"}}) {
            // A refused value returns 0 and does not throw.
            assertEquals(0, run(refused[0]), refused[0]);
            assertEquals(refused[1], last());
        }
        // The refused "front output" edit left the fluid front face at INPUT.
        assertEquals(DataType.INPUT, wellhead.getConfig().getDataType(TransmissionType.FLUID, RelativeSide.FRONT));
        // An upgrade count of 9 throws CommandSyntaxException instead of returning 0 with a
        // message.
        assertThrows(CommandSyntaxException.class, () -> run("upgrades" + AT + "9 0"));

        CommandSourceStack player = new CommandSourceStack(level, BlockPos.ZERO, 1, "player", c -> output.add(c.getString()), null);
        // At permission level 1 the command cannot be run at all, so execution throws rather than
        // sending a refusal line.
        assertThrows(CommandSyntaxException.class, () -> dispatcher.execute("mekanismgeothermal debug 0 64 0", player));

        // Suggestions come back in this order, including "pulse", which the refusal loop above
        // shows is not accepted.
        assertEquals(List.of("disabled", "high", "low", "pulse"), dispatcher.suggest("mekanismgeothermal redstone" + AT, console));
        // Fluid face suggestions start with "eject" and offer no top side, matching the refusal of
        // "top input" above.
        assertEquals(List.of("eject", "front", "left", "right", "back", "bottom"), dispatcher.suggest("mekanismgeothermal face" + AT + "fluid ", console));
        assertTrue(dispatcher.suggest("mekanismgeothermal adapter 2 64 0 condition ", console).contains("low_water"));
    }
}
