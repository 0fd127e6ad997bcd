/*
 * Lays out one StepButton per GuideSteps.Step, each ROW pixels below the last, then an inner text
 * panel whose lines come from detailLines. The buttons and the panel call GuideSteps.evaluate on
 * the tile whenever they tick, draw or build tooltips, so the window holds no step state. Clicking
 * any row closes the window; a step that has faces is then handed to WellheadScreen.openStep.
 */
package fr.caltelor.mekanismgeothermal.client;

import fr.caltelor.mekanismgeothermal.menu.GuideSteps;
import fr.caltelor.mekanismgeothermal.registry.GeoLang;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.text.EnumColor;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.util.FormattedCharSequence;

import org.jetbrains.annotations.NotNull;

/**
 * In-UI build guide: one row per step, tinted by its state. Clicking a step that has faces
 * opens that step on the screen. The detail panel shows the active step's text, or a summary
 * once every step is complete.
 */
public class GuideWindow extends GuiWindow {

    static final int WIDTH = 168;
    static final int HEIGHT = 138;
    private static final int ROW = 13;
    private static final String GUI = "mekanismgeothermal.gui.";

    private final WellheadBlockEntity tile;

    /**
     * With a screen xSize of 176, x is (176 - 168) / 2 = 4; y is always 15.
     */
    public GuideWindow(WellheadScreen screen, WellheadBlockEntity tile, SelectedWindowData windowData) {
        // Centered horizontally on the screen.
        super(screen, (screen.getXSize() - WIDTH) / 2, 15, WIDTH, HEIGHT, windowData);
        this.tile = tile;
        interactionStrategy = InteractionStrategy.ALL;
        for (GuideSteps.Step step : GuideSteps.Step.values()) {
            // Rows start 18 pixels down, so the step with ordinal 2 sits at relativeY + 18 + 26 =
            // relativeY + 44.
            addChild(new StepButton(screen, this, step, relativeX + 7, relativeY + 18 + step.ordinal() * ROW));
        }
        // The panel position assumes six rows: y offset 18 + 78 + 2 = 98, and with height 38 it
        // ends at 136, inside HEIGHT 138. Its width is 168 - 14 = 154.
        addChild(new GuiInnerScreen(screen, relativeX + 7, relativeY + 18 + 6 * ROW + 2, WIDTH - 14, 38,
                this::detailLines).clearFormat().padding(3).spacing(0).textScale(0.7F));
    }

    @Override
    public void renderForeground(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        super.renderForeground(guiGraphics, mouseX, mouseY);
        drawTitleText(guiGraphics, GeoLang.GUIDE.translate(), 5);
    }

    // Pull-based detail lines: wrapped to the inner screen width, active step's sentence
    // (state-colored) — or the summary once everything checks out.
    private List<Component> detailLines() {
        GuideSteps.Guide guide = GuideSteps.evaluate(this.tile);
        List<Component> lines = new ArrayList<>();
        // The red banner goes first, so it takes the top lines ahead of the step text.
        if (guide.banner() != null) {
            wrap(guide.banner().copy().withColor(0xFF5050), lines);
        }
        // If complete and water-limited, the summary shows last steam produced and water demand.
        // If complete otherwise, it shows steam only. If not complete, it shows the active step's
        // own detail.
        Component detail = guide.complete()
                ? this.tile.isWaterLimited()
                ? Component.translatable(GUI + "guide.complete_water_limited",
                        WellheadScreen.number(this.tile.getLastSteamProduced()),
                        WellheadScreen.number(this.tile.getWaterDemand()))
                : Component.translatable(GUI + "guide.complete",
                        WellheadScreen.number(this.tile.getLastSteamProduced()))
                : guide.entry(guide.active()).detail();
        // -1 means "keep the component's own colour". It covers the complete summary and also
        // DONE, which stateColor maps to -1.
        int color = guide.complete() ? -1 : stateColor(guide.entry(guide.active()).state());
        wrap(color < 0 ? detail : detail.copy().withColor(color), lines);
        // Capped at four lines: a two-line banner with a three-line detail loses the last detail
        // line.
        return lines.size() > 4 ? lines.subList(0, 4) : lines;
    }

    private void wrap(Component text, List<Component> lines) {
        // The panel is 154 wide less 2 × 3 padding, so 148; divided by the 0.7 text scale that
        // gives about 211 unscaled pixels.
        int width = 211; // inner width (scaled 0.7x)
        for (FormattedCharSequence line : this.font().split(text, width)) {
            lines.add(toComponent(line));
        }
    }

    /**
     * split yields styled character sequences, but the panel takes Components. Each code point is
     * rebuilt as a literal keeping its style, and returning true keeps the visitor going to the
     * end.
     */
    private static Component toComponent(FormattedCharSequence sequence) {
        MutableComponent result = Component.empty();
        sequence.accept((index, style, codePoint) -> {
            result.append(Component.literal(Character.toString(codePoint)).withStyle(style));
            return true;
        });
        return result;
    }

    /**
     * Also used to colour the detail text, where -1 leaves DONE text uncoloured.
     */
    static int stateColor(GuideSteps.State state) {
        return switch (state) {
            case DONE -> -1;
            case ACTIVE -> 0xFFD54A;
            case BLOCKED -> 0xFF5050;
            case PENDING -> 0x8FA89A;
        };
    }

    // Full-row select button: status mark, step title and "where to" tooltip hint.
    private static final class StepButton extends MekanismButton {

        private final WellheadBlockEntity tile;
        private final GuideSteps.Step step;

        StepButton(WellheadScreen screen, GuideWindow window, GuideSteps.Step step, int x, int y) {
            // Both branches close the window; only a step with faces goes on to open that step.
            // Returning true marks the click as handled.
            super(screen, x, y, WIDTH - 14, ROW - 1, Component.empty(), (element, mouseX, mouseY) -> {
                if (step.faces() != null) {
                    window.close();
                    screen.openStep(step);
                } else {
                    window.close();
                }
                return true;
            });
            // The nested class reads the enclosing window's private tile field directly.
            this.tile = window.tile;
            this.step = step;
        }

        private GuideSteps.Entry entry() {
            return GuideSteps.evaluate(this.tile).entry(this.step);
        }

        @Override
        public void tick() {
            super.tick();
            GuideSteps.Entry entry = entry();
            // The label is rebuilt every tick from the current state, for example the step with
            // ordinal 0 gets its mark followed by "1. " and the title.
            String mark = switch (entry.state()) {
                case DONE -> "\u2714 ";
                case ACTIVE -> "\u25B6 ";
                case BLOCKED -> "\u2716 ";
                case PENDING -> "\u2022 ";
            };
            setMessage(Component.literal(mark + (this.step.ordinal() + 1) + ". ").append(this.step.title()));
        }

        @Override
        public void updateTooltip(int mouseX, int mouseY) {
            GuideSteps.Entry entry = entry();
            List<Component> tooltip = new ArrayList<>();
            tooltip.add(this.step.title().copy().withStyle(ChatFormatting.WHITE));
            tooltip.add(entry.detail().copy().withStyle(style(entry.state())));
            // The hint says whether clicking goes to the main view or to the step's faces,
            // matching the click handler's faces check.
            tooltip.add(Component.translatable(GUI + (this.step.faces() == null ? "guide.open_main" : "guide.open_faces"))
                    .withStyle(ChatFormatting.DARK_GRAY));
            setTooltip(TooltipUtils.create(tooltip));
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
            EnumColor color = switch (entry().state()) {
                case DONE -> EnumColor.BRIGHT_GREEN;
                case ACTIVE -> EnumColor.YELLOW;
                case BLOCKED -> EnumColor.RED;
                case PENDING -> null; // no tint
            };
            // PENDING leaves the current colour, so the row draws untinted.
            if (color != null) {
                MekanismRenderer.color(guiGraphics, color);
            }
            super.drawBackground(guiGraphics, mouseX, mouseY, partialTicks);
            // Reset after drawing so the tint does not carry over to later elements.
            MekanismRenderer.resetColor(guiGraphics);
        }

        @Override
        protected boolean resetColorBeforeRender() {
            return false;
        }

        /**
         * The tooltip counterpart of stateColor, using chat formats in place of RGB values.
         */
        private static ChatFormatting style(GuideSteps.State state) {
            return switch (state) {
                case DONE -> ChatFormatting.GREEN;
                case ACTIVE -> ChatFormatting.YELLOW;
                case BLOCKED -> ChatFormatting.RED;
                case PENDING -> ChatFormatting.GRAY;
            };
        }
    }
}
