/*
 * Client screen for the wellhead block entity, built from Mekanism GUI widgets in addGuiElements.
 * Its panels, gauges and tooltips read the client-side tile through suppliers, so their text is
 * rebuilt from current tile getters each time it is drawn. The screen never changes tile state
 * itself: every button, scroll and click sends a MenuActionPayload through sendAction, carrying
 * the menu's container id, an action code from WellheadContainer and one int value. containerTick
 * opens the guide tab once, on the first tick after the widgets exist, and openStep opens the
 * side-configuration window for a guide step.
 */
package fr.caltelor.mekanismgeothermal.client;

import fr.caltelor.mekanismgeothermal.config.GeoClientConfig;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.menu.GuideSteps;
import fr.caltelor.mekanismgeothermal.menu.WellheadContainer;
import fr.caltelor.mekanismgeothermal.network.MenuActionPayload;
import fr.caltelor.mekanismgeothermal.well.DrillStatus;
import fr.caltelor.mekanismgeothermal.well.ProductionStatus;
import fr.caltelor.mekanismgeothermal.well.ValveState;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mekanism.api.text.EnumColor;
import mekanism.client.gui.GuiConfigurableTile;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.button.MekanismImageButton;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiHeatTab;
import mekanism.client.gui.element.tab.window.GuiSideConfigurationTab;
import mekanism.client.gui.element.window.GuiSideConfiguration;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.inventory.warning.WarningTracker;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.util.MekanismUtils;
import mekanism.common.util.UnitDisplayUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Wellhead GUI: water and steam gauges, a status panel, target depth
 * controls, and the start/pause and emergency buttons on one row.
 */
public class WellheadScreen extends GuiConfigurableTile<WellheadBlockEntity, WellheadContainer> {

    /**
     * Prefix for every translation key here; each key is built by string concatenation, such as
     * GUI + "target".
     */
    private static final String GUI = "mekanismgeothermal.gui.";
    /**
     * These RGB values have no alpha byte, so as ints they are positive, which colored() needs: it
     * treats any negative value, written here as -1, as keeping the text's own color.
     */
    private static final int WARNING = 0xFFD54A;
    private static final int ALERT = 0xFF5050;
    private static final int MUTED = 0x8FA89A;

    // Y of the drill and emergency button row.
    private static final int BUTTON_ROW = 98;

    /**
     * Set on the first containerTick so that the guide auto-open check runs only once per screen
     * instance.
     */
    private boolean guideChecked;
    /**
     * Stays null until addGuiElements runs, so the first-tick check in containerTick has to test
     * it.
     */
    @Nullable
    private GuideTab guideTab;

    public WellheadScreen(WellheadContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        this.dynamicSlots = true;
        // Height follows the container's inventory position.
        this.imageHeight = WellheadContainer.inventoryY(tile) + 82;
        // With imageHeight = inventoryY + 82, the label sits at inventoryY - 12, just above the
        // player inventory.
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // The tab receives a supplier rather than the value, because guideTab is assigned only
        // after the GuideTab constructor returns.
        guideTab = addRenderableWidget(new GuideTab(this, tile, () -> guideTab));
        // The lava bonus is rounded to a whole number before it is formatted.
        addRenderableWidget(new GuiHeatTab(this, () -> List.of(
              Component.translatable(GUI + "heat.tab", temperature(tile.getTemperature())),
              Component.translatable(GUI + "heat.lava",
                    Math.round(tile.getLavaBonus()))
        )));
        addRenderableWidget(new GuiEnergyTab(this, tile.getEnergy(), tile::getLastEnergyUsed));
        // The water gauge sits at x 6 and the steam gauge at x 26, both at y 13 and to the left of
        // the status panel.
        addRenderableWidget(new GuiFluidGauge(tile::getWater, () -> tile.getFluidTanks(null),
              GaugeType.STANDARD, this, 6, 13));
        GuiChemicalGauge steam = addRenderableWidget(new GuiChemicalGauge(tile::getSteam,
              () -> tile.getChemicalTanks(null), GaugeType.STANDARD, this, 26, 13));
        // The steam gauge shows the no-space warning only while production reports STEAM_FULL.
        steam.warning(WarningTracker.WarningType.NO_SPACE_IN_OUTPUT,
              () -> tile.getProduction() == ProductionStatus.STEAM_FULL);

        // Status panel.
        addRenderableWidget(new GuiInnerScreen(this, 46, 13, 114, 60, this::statusLines)
              .clearFormat().padding(3).spacing(0).textScale(0.7F)
              .tooltip(this::statusTooltip));
        // The power bar shows the low-energy warning only while the drill status is NO_ENERGY.
        addRenderableWidget(new GuiVerticalPowerBar(this, tile.getEnergy(), 164, 15))
              .warning(WarningTracker.WarningType.NOT_ENOUGH_ENERGY,
                    () -> tile.getStatus() == DrillStatus.NO_ENERGY);

        // Target depth: deeper button, current target, shallower button.
        addRenderableWidget(new MekanismImageButton(this, 100, 79, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "down.png"),
              (element, mouseX, mouseY) -> changeTarget(-1)))
              .setTooltip(TooltipUtils.create(Component.translatable(GUI + "target.deeper")));
        // The down button (x 100, width 14), this screen (x 116 to 152) and the up button (x 154,
        // width 14) together cover x 100 to 168 and y 77 to 95, the same area that mouseScrolled
        // handles.
        addRenderableWidget(new GuiInnerScreen(this, 116, 77, 36, 18, () -> List.of(targetLine()))
              .clearFormat().padding(3).centerY().textScale(0.8F).tooltip(this::targetTooltip));
        addRenderableWidget(new MekanismImageButton(this, 154, 79, 14,
              MekanismUtils.getResource(MekanismUtils.ResourceType.GUI_BUTTON, "up.png"),
              (element, mouseX, mouseY) -> changeTarget(1)))
              .setTooltip(TooltipUtils.create(Component.translatable(GUI + "target.shallower")));

        // Both buttons recompute their label, and the emergency button also its position, on every
        // tick.
        addRenderableWidget(new DrillButton(this));
        addRenderableWidget(new EmergencyButton(this));
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Title and inventory labels are drawn before the superclass foreground pass.
        renderTitleText(guiGraphics);
        renderInventoryText(guiGraphics);
        super.drawForegroundText(guiGraphics, mouseX, mouseY);
    }

    @Override
    public void containerTick() {
        super.containerTick();
        // Runs at most once, even when the guide tab is inactive or the guide does not ask to
        // open.
        if (!guideChecked) {
            guideChecked = true;
            // On the first tick, open the guide tab if the guide asks for it.
            if (GuideSteps.opensOnGuide(tile) && guideTab != null && guideTab.active) {
                // A synthetic click at 0,0 opens the tab exactly as a user click would.
                guideTab.onClick(0, 0, 0);
            }
        }
    }

    /**
     * The value's meaning depends on the action: a drill flag, an absolute target Y, or 0 for the
     * emergency actions.
     */
    void sendAction(int action, int value) {
        PacketDistributor.sendToServer(
              new MenuActionPayload(menu.containerId, action, value));
    }

    /**
     * Always returns true, so button clicks and scrolls over the target area count as handled even
     * when no target is set.
     */
    private boolean changeTarget(int direction) {
        // Integer.MIN_VALUE means no target is set, and then nothing is sent. The action carries the
        // new absolute target: with shift held, a target of -40 becomes -50 on a deeper click.
        if (tile.getTargetY() != Integer.MIN_VALUE) {
            sendAction(WellheadContainer.ACTION_SET_TARGET, tile.getTargetY() + direction * (Screen.hasShiftDown() ? 10 : 1));
        }
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        double x = mouseX - leftPos;
        double y = mouseY - topPos;
        // Scrolling is taken only while no window is open. A scroll up gives +1, matching the
        // shallower button, and a scroll down gives -1.
        if (windows.isEmpty() && scrollY != 0 && x >= 100 && x < 168 && y >= 77 && y < 95) {
            return changeTarget(scrollY > 0 ? 1 : -1);
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /**
     * Opens the side-configuration window directly on the step's
     * transmission type.
     */
    void openStep(GuideSteps.Step step) {
        // A step with no transmission type opens nothing.
        TransmissionType type = step.faces();
        if (type == null) {
            return;
        }
        // The 156-pixel-wide window is centered horizontally: on a screen 176 wide, x is (176 -
        // 156) / 2 = 10.
        GuiSideConfiguration<WellheadBlockEntity> window = new GuiSideConfiguration<>(this,
              (imageWidth - 156) / 2, 15,
              tile, new SelectedWindowData(SelectedWindowData.WindowType.SIDE_CONFIG));
        window.setCurrentType(type);
        window.updateTabs();
        // Every side-configuration tab among the children adopts this window and is deactivated
        // before the window is registered.
        for (GuiEventListener child : children()) {
            if (child instanceof GuiSideConfigurationTab<?> tab) {
                tab.adoptWindows(new GuiWindow[]{window});
                tab.active = false;
            }
        }
        addWindow(window);
    }

    /**
     * Line order is production, steam, optional exhaustion, pressure, drill, depth, then an
     * optional next action.
     */
    private List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        ProductionStatus production = tile.getProduction();
        // TOO_COLD while a drill order is in place counts as heating and is shown muted instead of
        // in the warning color.
        boolean heating = production == ProductionStatus.TOO_COLD && tile.isDrillOrdered();
        boolean limited = production == ProductionStatus.PRODUCING && tile.isWaterLimited();
        Component productionText = limited
              ? Component.translatable(GUI + "production.water_limited") : production.displayName();
        // For PRODUCING without a water limit, productionColor returns -1 and the line keeps its
        // default color.
        lines.add(colored(productionText, heating ? MUTED : limited ? WARNING : productionColor(production)));
        lines.add(Component.translatable(GUI + "steam_line",
              number(tile.getLastSteamProduced()), temperature(tile.getTemperature())));
        // The exhaustion line appears only when the server config enables exhaustion.
        if (GeoConfig.SERVER.exhaustionEnabled.get()) {
            lines.add(Component.translatable(GUI + "exhaustion_line",
                  percent(tile.getExhaustion())).withStyle(style ->
                  style.withColor(exhaustionColor(tile.getExhaustion()).getColor())));
        }
        ValveState valve = tile.getValve();
        // A closed or disabled valve gives a short, uncolored pressure line. Otherwise the valve's
        // name is added, in the warning color unless the valve can vent.
        lines.add(valve == ValveState.CLOSED || valve == ValveState.DISABLED
              ? Component.translatable(GUI + "pressure_short", percent(tile.getPressure()))
              : colored(Component.translatable(GUI + "pressure_line",
                    percent(tile.getPressure()), valve.displayName()),
                    valve.canVent() ? -1 : WARNING));
        DrillStatus drill = tile.getStatus();
        // Progress is progress over ticks per block: 30 of 40 gives 0.75, shown as 75. Math.max
        // keeps a zero tick count from dividing by zero.
        Component drillText = drill.isBlocked() || tile.getProgress() <= 0
              ? Component.translatable(GUI + "drill_line", drill.displayName())
              : Component.translatable(GUI + "drill_line_progress", drill.displayName(),
                    percent(tile.getProgress() / (double) Math.max(1, tile.getDrillTicksPerBlock())));
        // A blocked drill line is shown in the warning color.
        lines.add(colored(drillText, drill.isBlocked() ? WARNING : -1));
        lines.add(depthLine());
        Component next = nextActionLine();
        if (next != null) {
            lines.add(colored(next, WARNING));
        }
        return lines;
    }

    private Component depthLine() {
        if (!tile.hasColumn()) {
            return Component.translatable(GUI + "no_column");
        }
        // A count of zero or less means the bottom is reached, and only the bottom Y is shown.
        int left = tile.blocksLeft();
        return left > 0
              ? Component.translatable(GUI + "depth_remaining", tile.getBottomY(), left)
              : Component.translatable(GUI + "depth_reached", tile.getBottomY());
    }

    /** Compact summary of the guide's active step, or null when complete or hidden. */
    @Nullable
    private Component nextActionLine() {
        // Hidden both when the guide is not shown and when the client config turns next-action
        // lines off.
        if (!GuideSteps.isShown(tile) || !GeoClientConfig.CLIENT.showNextAction.get()) {
            return null;
        }
        GuideSteps.Guide guide = GuideSteps.evaluate(tile);
        // A non-null banner replaces the step title with the stopped wording.
        if (guide.banner() != null) {
            return Component.translatable(GUI + "next_action.stopped");
        }
        return guide.complete() ? null
              : Component.translatable(GUI + "next_action.short", guide.active().title());
    }

    /**
     * Gives more detail than the panel: max rate, venting, control power, exhaustion against its
     * maximum, interference, and yellow or red flags.
     */
    private List<Component> statusTooltip() {
        List<Component> lines = new ArrayList<>();
        lines.add(tile.getProduction().displayName());
        lines.add(Component.translatable(GUI + "detail.max_rate", number(Math.round(tile.getMaxSteamRate()))));
        // The vented line appears only after some steam was actually vented.
        if (tile.getLastSteamVented() > 0) {
            lines.add(Component.translatable(GUI + "detail.vented", number(tile.getLastSteamVented())));
        }
        lines.add(Component.translatable(GUI + "detail.control",
              MekanismUtils.getEnergyDisplayShort(tile.getControlEnergyPerTick()),
              Component.translatable(GUI + (tile.isControlPowered() ? "control.powered" : "control.unpowered"))));
        if (GeoConfig.SERVER.exhaustionEnabled.get()) {
            lines.add(Component.translatable(GUI + "detail.exhaustion", percent(tile.getExhaustion()),
                  percent(GeoConfig.SERVER.exhaustionMax.get())).withStyle(ChatFormatting.GRAY));
        }
        lines.add(Component.translatable(GUI + "detail.interference",
              percent(tile.getInterference())).withStyle(ChatFormatting.GRAY));
        // The guide's next action, while the guide is shown.
        Component next = GuideSteps.isShown(tile) ? GuideSteps.evaluate(tile).nextAction() : null;
        if (next != null) {
            lines.add(next.copy().withStyle(ChatFormatting.YELLOW));
        }
        if (tile.isAutoShutdown()) {
            lines.add(Component.translatable(GUI + "detail.auto_shutdown").withStyle(ChatFormatting.YELLOW));
        }
        if (tile.isLowWaterLocked()) {
            lines.add(Component.translatable(GUI + "detail.low_water").withStyle(ChatFormatting.YELLOW));
        }
        if (tile.isWaterLimited()) {
            lines.add(Component.translatable(GUI + "detail.water_limited",
                  number(tile.getWaterDemand())).withStyle(ChatFormatting.YELLOW));
        }
        // Integer.MIN_VALUE marks that no damaged Y is recorded.
        if (tile.getDamagedY() != Integer.MIN_VALUE) {
            lines.add(Component.translatable(GUI + "detail.damaged",
                  tile.getDamagedY()).withStyle(ChatFormatting.RED));
        }
        return lines;
    }

    /** Target depth for the middle screen; "-" when none is set. */
    private Component targetLine() {
        return tile.getTargetY() == Integer.MIN_VALUE
              ? Component.literal("-")
              : Component.translatable(GUI + "target", tile.getTargetY());
    }

    private List<Component> targetTooltip() {
        List<Component> lines = new ArrayList<>();
        // The argument is either the string "-" or the integer target, matching targetLine.
        lines.add(Component.translatable(GUI + "target.tooltip",
              tile.getTargetY() == Integer.MIN_VALUE ? "-" : tile.getTargetY()));
        // Remaining blocks and the casings they need are listed only while the target is below the
        // current bottom.
        if (tile.blocksLeft() > 0) {
            lines.add(Component.translatable(GUI + "target.remaining", tile.blocksLeft(),
                  tile.casingsNeeded()));
        }
        lines.add(Component.translatable(GUI + "target.hint").withStyle(ChatFormatting.GRAY));
        // The warning that a target change stops drilling appears only when the server config says
        // so and auto-start is off.
        if (GeoConfig.SERVER.targetChangeStopsDrilling.get() && !tile.autoStart()) {
            lines.add(Component.translatable(GUI + "target.stops").withStyle(ChatFormatting.DARK_GRAY));
        }
        return lines;
    }

    /**
     * True only when no drill order is pending and the well is not drilled yet.
     */
    private boolean canStart() {
        return !tile.isDrillOrdered() && !tile.isDrilled();
    }

    /**
     * Start/pause button, tinted green while a drill order can be placed.
     */
    private static final class DrillButton extends MekanismButton {

        /**
         * Kept so tick, the tooltip and the tint can read screen.tile fresh each time.
         */
        private final WellheadScreen screen;

        DrillButton(WellheadScreen screen) {
            // The button spans x 7 to 73 and leaves a two-pixel gap before the emergency button at
            // x 75.
            super(screen, 7, BUTTON_ROW, 66, 20, Component.empty(),
                  (element, mouseX, mouseY) -> {
                      WellheadBlockEntity tile = screen.tile;
                      if (!tile.isDrilled()) {
                          // Value 1 places a drill order and 0 pauses it. Nothing is
                          // sent once the well is drilled.
                          screen.sendAction(WellheadContainer.ACTION_DRILL, tile.isDrillOrdered() ? 0 : 1);
                      }
                      return true;
                  });
            this.screen = screen;
        }

        @Override
        public void tick() {
            super.tick();
            WellheadBlockEntity tile = screen.tile;
            // Hidden while auto-start is on.
            visible = !tile.autoStart();
            // Disabled once drilled. The click handler also checks isDrilled, so a click that
            // arrives before the next tick sends nothing.
            active = !tile.isDrilled();
            // Three labels: done once drilled, pause while an order is pending, start otherwise.
            setMessage(Component.translatable(GUI + (tile.isDrilled()
                  ? "drill.done.short"
                  : tile.isDrillOrdered() ? "drill.pause.short" : "drill.start.short")));
        }

        /**
         * The start tooltip shows the target Y, the blocks left and the casings needed, so the
         * cost is visible before an order is placed.
         */
        public void updateTooltip(int mouseX, int mouseY) {
            WellheadBlockEntity tile = screen.tile;
            List<Component> lines;
            if (tile.isDrilled()) {
                lines = List.of(
                      Component.translatable(GUI + "drill.done"),
                      Component.translatable(GUI + "drill.done.tooltip", tile.getBottomY())
                            .withStyle(ChatFormatting.GRAY));
            } else if (tile.isDrillOrdered()) {
                lines = List.of(
                      Component.translatable(GUI + "drill.pause"),
                      Component.translatable(GUI + "drill.pause.tooltip")
                            .withStyle(ChatFormatting.GRAY));
            } else {
                lines = List.of(
                      Component.translatable(GUI + "drill.start"),
                      Component.translatable(GUI + "drill.start.tooltip",
                            tile.getTargetY(), tile.blocksLeft(), tile.casingsNeeded())
                            .withStyle(ChatFormatting.GRAY),
                      Component.translatable(GUI + "drill.start.hint")
                            .withStyle(ChatFormatting.DARK_GRAY));
            }
            setTooltip(TooltipUtils.create(lines));
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // The tint is set just before the base background is drawn and reset right after, so
            // other widgets are not colored.
            if (screen.canStart()) {
                // Tint the button green while an order can be placed.
                MekanismRenderer.color(guiGraphics, EnumColor.BRIGHT_GREEN);
                super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
                MekanismRenderer.resetColor(guiGraphics);
            } else {
                super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
            }
        }

        protected boolean resetColorBeforeRender() {
            return false;
        }
    }

    /**
     * A single button that sends emergency stop while the well runs and emergency reset while it
     * is stopped. It is drawn red while running and orange while stopped.
     */
    private static final class EmergencyButton extends MekanismButton {

        private final WellheadScreen screen;

        EmergencyButton(WellheadScreen screen) {
            super(screen, 75, BUTTON_ROW, 94, 20, Component.empty(),
                  (element, mouseX, mouseY) -> {
                      // Both the stop and the reset carry value 0.
                      screen.sendAction(screen.tile.isEmergencyStopped() ? WellheadContainer.ACTION_EMERGENCY_RESET
                            : WellheadContainer.ACTION_EMERGENCY_STOP, 0);
                      return true;
                  });
            this.screen = screen;
        }

        @Override
        public void tick() {
            super.tick();
            boolean stopped = screen.tile.isEmergencyStopped();
            setMessage(Component.translatable(GUI + (stopped ? "emergency_reset.short" : "emergency_stop")));
            setTooltip(TooltipUtils.create(
                  Component.translatable(GUI + (stopped ? "emergency_reset" : "emergency_stop")),
                  Component.translatable(GUI + (stopped ? "emergency_reset.tooltip" : "emergency_stop.tooltip"))
                        .withStyle(ChatFormatting.GRAY)));
            // With auto-start on, the drill button is hidden and this button
            // takes the full row.
            boolean full = screen.tile.autoStart();
            // Positions are absolute, so the GUI left edge is added. Full width spans x 7 to 169,
            // the same right edge as 75 + 94.
            setX(screen.getGuiLeft() + (full ? 7 : 75));
            setWidth(full ? 162 : 94);
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            // The color comes from the tile state at draw time and is reset after the base
            // background is drawn.
            MekanismRenderer.color(guiGraphics,
                  screen.tile.isEmergencyStopped() ? EnumColor.ORANGE : EnumColor.RED);
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
            MekanismRenderer.resetColor(guiGraphics);
        }

        protected boolean resetColorBeforeRender() {
            return false;
        }
    }

    /**
     * Any negative argb returns the text unchanged. Otherwise a copy is colored, so the source
     * component keeps its style.
     */
    private static Component colored(Component text, int argb) {
        return argb < 0 ? text : text.copy().withColor(argb);
    }

    /** Severity color by share of the configured maximum exhaustion. */
    private static EnumColor exhaustionColor(double exhaustion) {
        // A maximum of zero or below gives ratio 0, which is green. For example, exhaustion 0.3
        // against a maximum of 0.8 gives 0.375, which is yellow.
        double max = GeoConfig.SERVER.exhaustionMax.get();
        double ratio = max > 0 ? exhaustion / max : 0;
        return ratio < 0.25 ? EnumColor.BRIGHT_GREEN
              : ratio < 0.5 ? EnumColor.YELLOW
              : ratio < 0.75 ? EnumColor.ORANGE
              : EnumColor.DARK_RED;
    }

    private static int productionColor(ProductionStatus status) {
        // -1 keeps the default color. Emergency stop and a damaged column are red, no column is
        // muted, and every other status uses the warning color.
        return switch (status) {
            case PRODUCING -> -1;
            case NO_COLUMN -> MUTED;
            case EMERGENCY_STOP, COLUMN_DAMAGED -> ALERT;
            default -> WARNING;
        };
    }

    static Component temperature(double celsius) {
        return MekanismUtils.getTemperatureDisplay(celsius, UnitDisplayUtils.TemperatureUnit.CELSIUS, false);
    }

    /**
     * Thousands separated with spaces, independent of the client locale.
     */
    static String number(long value) {
        // 1234567 formats as "1,234,567" under Locale.ROOT, then becomes "1 234 567".
        return String.format(Locale.ROOT, "%,d", value).replace(',', ' ');
    }

    // Ratio as a whole-number percentage, without the sign.
    static String percent(double ratio) {
        // 0.456 becomes 45.6, which rounds to 46 and is returned as "46".
        return Integer.toString((int) Math.round(ratio * 100));
    }

    /** Copy of the currently open windows. */
    List<GuiWindow> openWindows() {
        // Callers get a new list, so they can iterate over it while windows are added or removed.
        return new ArrayList<>(windows);
    }
}
