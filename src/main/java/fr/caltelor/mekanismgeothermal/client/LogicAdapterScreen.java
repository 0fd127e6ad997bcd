/*
 * Client screen for a logic adapter block entity. It shows the linked well's status, offers a
 * scrollable list of the conditions the adapter can watch, and has buttons to toggle inversion and
 * to unlink. No button changes the tile directly: each one sends a MenuActionPayload carrying the
 * container id, an action code and a value to the server. Every label, colour and highlight is
 * read back from the tile when it is drawn. The four condition buttons share the scroll bar, and
 * each one adds its fixed row index to the scroll offset to find which condition it stands for.
 */
package fr.caltelor.mekanismgeothermal.client;

import fr.caltelor.mekanismgeothermal.MekanismGeothermal;
import fr.caltelor.mekanismgeothermal.adapter.AdapterCondition;
import fr.caltelor.mekanismgeothermal.adapter.AdapterStatus;
import fr.caltelor.mekanismgeothermal.adapter.LogicAdapterBlockEntity;
import fr.caltelor.mekanismgeothermal.config.GeoConfig;
import fr.caltelor.mekanismgeothermal.menu.LogicAdapterContainer;
import fr.caltelor.mekanismgeothermal.network.MenuActionPayload;
import fr.caltelor.mekanismgeothermal.registry.GeoBlocks;
import fr.caltelor.mekanismgeothermal.tier.WellTier;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import mekanism.api.text.EnumColor;
import mekanism.client.gui.GuiMekanismTile;
import mekanism.client.gui.element.GuiElementHolder;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.button.MekanismButton;
import mekanism.client.gui.element.scroll.GuiScrollBar;
import mekanism.client.gui.tooltip.TooltipUtils;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.client.render.MekanismRenderer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

/**
 * Interface de l'adaptateur logique : choix de la condition surveillee, inversion,
 * deliaison, et apercu du puits lie.
 */
public class LogicAdapterScreen extends GuiMekanismTile<LogicAdapterBlockEntity, LogicAdapterContainer> {

    /**
     * Prefix for every translation key built on this screen; the suffix picks the entry, e.g.
     * "unlink" or "mode".
     */
    private static final String GUI = "mekanismgeothermal.gui.adapter.";
    /**
     * Texture of 128x44 holding two 22-pixel-high button faces stacked: v 0 for an ordinary row
     * and v 22 for the condition currently set on the tile.
     */
    private static final ResourceLocation CONDITION_BUTTON =
            MekanismGeothermal.rl("gui/button/adapter_condition.png");
    /**
     * Visible condition rows; also handed to the scroll bar as its page size, and the 90-pixel
     * list frame fits four 22-pixel rows.
     */
    private static final int DISPLAY_COUNT = 4;

    /**
     * Created in addGuiElements before the condition buttons, which read its current selection
     * every time they draw or are clicked.
     */
    private GuiScrollBar scrollBar;

    public LogicAdapterScreen(LogicAdapterContainer container, Inventory inv, Component title) {
        super(container, inv, title);
        // Adds 20 pixels to the width the parent chose, leaving room for the scroll bar to the
        // right of the list frame.
        imageWidth += 20;
        imageHeight = 166;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Status panel; its lines and tooltip are passed as method references, so they are rebuilt
        // from the tile on each use and follow state changes.
        addRenderableWidget(new GuiInnerScreen(this, 26, 14, 144, 26, this::statusLines)
                .clearFormat().padding(3).spacing(0).textScale(0.7F).tooltip(this::statusTooltip));
        // Cadre de la liste des conditions.
        addRenderableWidget(new GuiElementHolder(this, 26, 43, 130, 90));
        // Total is the number of AdapterCondition constants and the page is 4; with the 16
        // constants the icon switch covers, the selection can range from 0 to 12.
        scrollBar = addRenderableWidget(new GuiScrollBar(this, 156, 43, 90,
                () -> AdapterCondition.values().length, () -> DISPLAY_COUNT));
        // Rows sit at y 44, 66, 88 and 110, 22 pixels apart, and keep their index i; only the
        // condition they show moves with the scroll.
        for (int i = 0; i < DISPLAY_COUNT; ++i) {
            addRenderableWidget(new ConditionButton(this, 27, 44 + i * 22, i));
        }
        addRenderableWidget(new ToggleButton(this));
        // Unlink sends ACTION_UNLINK; the value 0 is not meaningful for this action.
        addRenderableWidget(new MekanismButton(this, 99, 137, 71, 16,
                Component.translatable(GUI + "unlink"),
                (element, mouseX, mouseY) -> sendAction(LogicAdapterContainer.ACTION_UNLINK, 0)))
                .setTooltip(TooltipUtils.create(Component.translatable(GUI + "unlink.tooltip")));
    }

    @Override
    protected void drawForegroundText(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        renderTitleText(graphics);
        // Current condition is drawn as a centred, scrolling line under the bottom buttons, which
        // end at y 153.
        AdapterCondition condition = tile.getCondition();
        drawScrollingString(graphics, Component.translatable(GUI + "mode", condition.displayName()),
                0, 155, IFancyFontRenderer.TextAlignment.CENTER, titleTextColor(), 4, false);
        super.drawForegroundText(graphics, mouseX, mouseY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double deltaX, double deltaY) {
        // The wheel scrolls the condition list anywhere on the screen whenever no child element
        // consumed the event first.
        return super.mouseScrolled(mouseX, mouseY, deltaX, deltaY) || scrollBar.adjustScroll(deltaY);
    }

    /**
     * Returns true so it can be the result of a click handler; what the action does is decided on
     * the server.
     */
    private boolean sendAction(int action, int value) {
        PacketDistributor.sendToServer(new MenuActionPayload(menu.containerId, action, value));
        return true;
    }

    private List<Component> statusLines() {
        List<Component> lines = new ArrayList<>();
        AdapterStatus status = tile.getStatus();
        // A linked well shows its coordinates and rounded distance; otherwise the "no_well" text
        // is used.
        Component well = tile.wellPos()
                .map(pos -> Component.translatable(GUI + "well",
                        pos.getX(), pos.getY(), pos.getZ(), distance(pos)))
                .orElse(Component.translatable(GUI + "no_well"));
        // First line joins the status name and the well text, coloured green for ONLINE,
        // grey-green for UNLINKED and red for any other status.
        lines.add(status.displayName().copy().append(" \u00b7 ").append(well)
                .withColor(status == AdapterStatus.ONLINE ? 0x3CFE9A
                        : status == AdapterStatus.UNLINKED ? 0x8FA89A : 0xFF5050));
        // The second line depends on status: a linking hint, the configured maximum distance when
        // too far, or the input/output state.
        if (status == AdapterStatus.UNLINKED) {
            lines.add(Component.translatable(GUI + "link_hint").withColor(0x8FA89A));
        } else if (status == AdapterStatus.TOO_FAR) {
            lines.add(Component.translatable(GUI + "max_distance",
                    GeoConfig.SERVER.adapterMaxLinkDistance.get()).withColor(0xFFD54A));
        } else {
            // Input conditions get one fixed label; output conditions show on or off. The yellow
            // highlight below follows isOutputActive in both cases.
            Component io = tile.getCondition().isInput()
                    ? Component.translatable(GUI + "input")
                    : Component.translatable(GUI + (tile.isOutputActive() ? "output_on" : "output_off"));
            lines.add(tile.isOutputActive() ? io.copy().withColor(0xFFD54A) : io);
        }
        return lines;
    }

    private List<Component> statusTooltip() {
        // While not online, the tooltip is the link hint when unlinked, otherwise just the status
        // name.
        if (tile.getStatus() != AdapterStatus.ONLINE) {
            return tile.getStatus() == AdapterStatus.UNLINKED
                    ? List.of(Component.translatable(GUI + "link_hint"))
                    : List.of(tile.getStatus().displayName());
        }
        // Online tooltip: production state, then pressure as a percentage, steam rate and drill
        // state, formatted by WellheadScreen's helpers.
        return List.of(tile.getWellProduction().displayName(),
                Component.translatable(GUI + "well_state",
                        WellheadScreen.percent(tile.getWellPressure()),
                        WellheadScreen.number(tile.getWellSteamRate()),
                        tile.getWellDrill().displayName()).withStyle(ChatFormatting.GRAY));
    }

    /**
     * Straight-line distance rounded to the nearest block, e.g. an offset of (3, 0, 4) gives
     * distSqr 25, sqrt 5.0, result 5.
     */
    private int distance(BlockPos pos) {
        return (int) Math.round(Math.sqrt(pos.distSqr(tile.getBlockPos())));
    }

    /**
     * Inversion toggle whose label and tint are rebuilt from the tile's inverted flag, so they
     * change only once the server's update arrives.
     */
    private static final class ToggleButton extends MekanismButton {

        private final LogicAdapterScreen screen;

        ToggleButton(LogicAdapterScreen screen) {
            super(screen, 26, 137, 71, 16, Component.empty(),
                    (element, mouseX, mouseY) -> screen.sendAction(LogicAdapterContainer.ACTION_TOGGLE_INVERTED, 0));
            this.screen = screen;
            setTooltip(TooltipUtils.create(Component.translatable(GUI + "inverted.tooltip")));
        }

        @Override
        public void tick() {
            super.tick();
            // Label is recomputed each tick as "inverted" with a yes/no argument.
            setMessage(Component.translatable(GUI + "inverted",
                    Component.translatable("mekanismgeothermal.gui." + (screen.tile.isInverted() ? "yes" : "no"))));
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            // Orange tint only while inverted; the colour is reset right after drawing so later
            // elements are not tinted.
            if (screen.tile.isInverted()) {
                MekanismRenderer.color(graphics, EnumColor.ORANGE);
            }
            super.drawBackground(graphics, mouseX, mouseY, partialTicks);
            MekanismRenderer.resetColor(graphics);
        }

        protected boolean resetColorBeforeRender() {
            return false; // conserve la teinte orange appliquee dans drawBackground
        }
    }

    private static final class ConditionButton extends MekanismButton {

        /**
         * Icon cache shared by all condition buttons, filled lazily with one stack per condition
         * on first draw.
         */
        private static final Map<AdapterCondition, ItemStack> ICONS = new EnumMap<>(AdapterCondition.class);

        private final LogicAdapterScreen screen;
        private final int index;

        ConditionButton(LogicAdapterScreen screen, int x, int y, int index) {
            // The handler casts the clicked element back to ConditionButton because the lambda
            // cannot refer to the instance still being constructed.
            super(screen, x, y, 128, 22, Component.empty(), (element, mouseX, mouseY) -> ((ConditionButton) element).click());
            this.screen = screen;
            this.index = index;
        }

        private AdapterCondition condition() {
            // Row index plus scroll offset, e.g. offset 3 and row 2 gives index 5; out-of-range
            // indexes yield null, meaning an empty row.
            int i = screen.scrollBar.getCurrentSelection() + index;
            AdapterCondition[] values = AdapterCondition.values();
            return i >= 0 && i < values.length ? values[i] : null;
        }

        private boolean click() {
            AdapterCondition condition = condition();
            // Sends the condition's ordinal as the value, so the server must use the same enum
            // order; an empty row sends nothing and returns false.
            return condition != null && screen.sendAction(LogicAdapterContainer.ACTION_SET_CONDITION, condition.ordinal());
        }

        @Override
        public void drawBackground(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
            AdapterCondition condition = condition();
            if (condition != null) {
                // Empty rows draw no background; the selected condition uses the lower face at v
                // 22.
                graphics.blit(CONDITION_BUTTON, getButtonX(), getButtonY(), 0, condition == screen.tile.getCondition() ? 22 : 0,
                        getButtonWidth(), getButtonHeight(), 128, 44);
            }
        }

        @Override
        public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
            AdapterCondition condition = condition();
            if (condition != null) {
                // Icon is inset 3 pixels; the name starts at x 20, after the 16-pixel icon, and
                // scrolls within the remaining width.
                gui().renderItem(graphics, icon(condition), relativeX + 3, relativeY + 3);
                drawScrollingString(graphics, condition.displayName().copy().withStyle(ChatFormatting.WHITE),
                        20, 2, IFancyFontRenderer.TextAlignment.LEFT, titleTextColor(), width - 20, 2, false);
                // The parent's foreground is drawn only for rows that hold a condition.
                super.renderForeground(graphics, mouseX, mouseY);
            }
        }

        /**
         * The tooltip is rebuilt from the row's current condition, so after scrolling it matches
         * the condition now shown.
         */
        public void updateTooltip(int mouseX, int mouseY) {
            AdapterCondition condition = condition();
            if (condition == null) {
                clearTooltip();
            } else {
                setTooltip(TooltipUtils.create(condition.displayName(),
                        condition.description().copy().withStyle(ChatFormatting.GRAY)));
            }
        }

        private static ItemStack icon(AdapterCondition condition) {
            // A switch expression with no default, so every AdapterCondition constant must have a
            // case here.
            return ICONS.computeIfAbsent(condition, c -> switch (c) {
                case DISABLED -> new ItemStack(Items.BARRIER);
                case PRODUCING -> new ItemStack(GeoBlocks.wellhead(WellTier.BASIC));
                case DRILLING -> new ItemStack(Items.IRON_PICKAXE);
                case DRILL_BLOCKED -> new ItemStack(Items.BEDROCK);
                case TARGET_REACHED -> new ItemStack(Items.TARGET);
                // Mekanism items are looked up by id, with a vanilla item as fallback.
                case HIGH_PRESSURE -> mekanism("basic_chemical_tank", Items.FURNACE);
                case VALVE_VENTING -> new ItemStack(Items.CAMPFIRE);
                case VALVE_OBSTRUCTED -> new ItemStack(Items.COBBLESTONE);
                case AUTO_SHUTDOWN -> new ItemStack(Items.REDSTONE_TORCH);
                case LOW_WATER -> new ItemStack(Items.BUCKET);
                case NO_ENERGY -> mekanism("energy_tablet", Items.REDSTONE);
                case COLUMN_DAMAGED -> new ItemStack(Items.CRACKED_STONE_BRICKS);
                case DEBRIS_FULL -> new ItemStack(Items.CHEST);
                case NO_CASINGS -> new ItemStack(GeoBlocks.STEEL_WELL_CASING);
                case EMERGENCY_STOPPED -> new ItemStack(Items.RED_CONCRETE);
                case EMERGENCY_STOP_INPUT -> new ItemStack(Items.LEVER);
            });
        }

        private static ItemStack mekanism(String path, Item fallback) {
            // The fallback is used when the lookup gives air, which the item registry returns for
            // an unknown id.
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", path));
            return new ItemStack(item == Items.AIR ? fallback : item);
        }
    }
}
