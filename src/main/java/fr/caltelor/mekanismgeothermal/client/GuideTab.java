/*
 * Holds no guide state of its own: every tick, tooltip refresh and warning check calls GuideSteps
 * against the wellhead tile again. Visibility follows GuideSteps.isShown. The warning supplier
 * reports a banner or a blocked active step. Clicking the tab builds a GuideWindow that shares
 * this tab's screen and tile.
 */
package fr.caltelor.mekanismgeothermal.client;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.menu.GuideSteps;
import fr.caltelor.mekanismgeothermal.registry.GeoLang;
import fr.caltelor.mekanismgeothermal.well.WellheadBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import mekanism.client.SpecialColors;
import mekanism.client.gui.element.tab.window.GuiWindowCreatorTab;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.MekanismRenderer;
import mekanism.common.inventory.container.SelectedWindowData;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Side tab that opens the {@link GuideWindow}. It is only visible while the guide is shown and
 * raises a warning while the guide reports a problem.
 */
public class GuideTab extends GuiWindowCreatorTab<WellheadBlockEntity, GuideTab> {

    private static final ResourceLocation ICON = MekanismGeothermal.rl("gui/guide.png");

    private final WellheadScreen screen;

    public GuideTab(WellheadScreen screen, WellheadBlockEntity tile, Supplier<GuideTab> elementSupplier) {
        super(ICON, screen, tile, -26, 62, 26, 18, true, elementSupplier);
        this.screen = screen;
        // Set after super so the base tab polls blocked() for its warning state.
        warningSupplier = this::blocked;
    }

    // Warn while a banner is shown or the active step is blocked.
    private boolean blocked() {
        // A hidden guide never warns, even if evaluating it would report a problem.
        if (!GuideSteps.isShown(dataSource)) {
            return false;
        }
        GuideSteps.Guide guide = GuideSteps.evaluate(dataSource);
        // complete() is checked first, so entry(active()) is only looked up while some step is
        // still unfinished.
        return guide.banner() != null
                || (!guide.complete() && guide.entry(guide.active()).state() == GuideSteps.State.BLOCKED);
    }

    @Override
    public void tick() {
        super.tick();
        // The tab follows the guide's visibility.
        visible = GuideSteps.isShown(dataSource);
    }

    @Override
    public void updateTooltip(int mouseX, int mouseY) {
        List<Component> tooltip = new ArrayList<>();
        tooltip.add(GeoLang.GUIDE.translate());
        // When nextAction is null, the tooltip holds only the guide title.
        Component next = GuideSteps.evaluate(dataSource).nextAction();
        if (next != null) {
            tooltip.add(next.copy().withStyle(ChatFormatting.YELLOW));
        }
        setTooltip(TooltipUtils.create(tooltip));
    }

    @Override
    protected void colorTab(GuiGraphics guiGraphics) {
        MekanismRenderer.color(guiGraphics, SpecialColors.TAB_CONFIGURATION);
    }

    @Override
    protected GuiWindow createWindow(SelectedWindowData windowData) {
        // Passing the WellheadScreen rather than a plain GUI lets the window's step buttons call
        // openStep on it.
        return new GuideWindow(screen, dataSource, windowData);
    }

    @Override
    protected SelectedWindowData getNextWindowData() {
        return SelectedWindowData.UNSPECIFIED;
    }
}
