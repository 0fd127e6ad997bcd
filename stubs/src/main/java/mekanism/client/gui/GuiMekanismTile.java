// Stand-in for Mekanism's mekanism.client.gui.GuiMekanismTile: a tile's screen over its menu, with elements and windows.
package mekanism.client.gui;

import java.util.ArrayList;
import java.util.List;

import mekanism.client.gui.element.GuiElement;
import mekanism.client.gui.element.window.GuiWindow;
import mekanism.client.render.IFancyFontRenderer;
import mekanism.common.inventory.container.tile.MekanismTileContainer;
import mekanism.common.tile.base.TileEntityMekanism;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * In this stub the screen extends a plain Screen, so it draws no slots and handles no slot clicks,
 * whereas Mekanism's tile screens are container screens that show the menu's slots.
 */
public abstract class GuiMekanismTile<TILE extends TileEntityMekanism, CONTAINER extends MekanismTileContainer<TILE>>
        extends Screen implements IGuiWrapper, IFancyFontRenderer {

    protected final CONTAINER menu;
    protected final TILE tile;
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int leftPos;
    protected int topPos;
    protected int titleLabelY = 6;
    protected int inventoryLabelY = imageHeight - 94;
    protected boolean dynamicSlots;
    protected final List<GuiWindow> windows = new ArrayList<>();

    protected GuiMekanismTile(CONTAINER container, Inventory inventory, Component title) {
        super(title);
        this.menu = container;
        this.tile = container.getTileEntity();
    }

    /** Centers the image in the screen, then builds the elements. */
    @Override
    protected void init() {
        leftPos = (width - imageWidth) / 2;
        topPos = (height - imageHeight) / 2;
        windows.clear();
        addGuiElements();
    }

    protected void addGuiElements() {
    }

    @Override
    public void tick() {
        containerTick();
    }

    /** Ticks every element, then every open window. */
    public void containerTick() {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child instanceof GuiElement element) {
                element.tick();
            }
        }
        for (GuiWindow window : List.copyOf(windows)) {
            window.tick();
        }
    }

    /** Backgrounds, then foregrounds (screen-relative), then windows, then the hovered element's tooltip. */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.translate(leftPos, topPos);
        drawForegroundText(graphics, mouseX, mouseY);
        for (GuiEventListener child : children()) {
            if (child instanceof GuiElement element && element.visible) {
                element.renderForeground(graphics, mouseX, mouseY);
            }
        }
        graphics.translate(-leftPos, -topPos);
        for (GuiWindow window : windows) {
            window.render(graphics, mouseX, mouseY, partialTick);
            graphics.translate(leftPos, topPos);
            window.renderForeground(graphics, mouseX, mouseY);
            graphics.translate(-leftPos, -topPos);
        }
        GuiElement hovered = hovered(mouseX, mouseY);
        if (hovered != null) {
            hovered.updateTooltip(mouseX, mouseY);
            Tooltip tooltip = hovered.getTooltip();
            if (tooltip != null) {
                // Each tooltip line is drawn as plain shadowed text, 10 pixels below the one
                // before, starting 12 pixels right of and 12 above the cursor, with no background
                // box as a real tooltip has.
                for (int i = 0; i < tooltip.lines().size(); i++) {
                    graphics.drawString(font, tooltip.lines().get(i), mouseX + 12, mouseY - 12 + i * 10, 0xFFFFFF, true);
                }
            }
        }
    }

    @Nullable
    private GuiElement hovered(double mouseX, double mouseY) {
        for (int i = windows.size() - 1; i >= 0; i--) {
            GuiElement found = windows.get(i).hovered(mouseX, mouseY);
            if (found != null) {
                return found;
            }
        }
        for (GuiEventListener child : children().reversed()) {
            GuiElement found = child instanceof GuiElement element ? element.hovered(mouseX, mouseY) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether clicks outside the windows still reach the screen's elements. */
    private boolean outsideUsable() {
        return windows.stream().allMatch(window -> window.getInteractionStrategy() == GuiWindow.InteractionStrategy.ALL);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        for (GuiWindow window : List.copyOf(windows).reversed()) {
            if (window.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
        }
        return outsideUsable() && super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (GuiWindow window : List.copyOf(windows).reversed()) {
            if (window.mouseScrolled(mouseX, mouseY, scrollX, scrollY)) {
                return true;
            }
        }
        return outsideUsable() && super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    protected void drawForegroundText(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    protected void renderTitleText(GuiGraphics graphics) {
        drawScrollingString(graphics, title, 0, titleLabelY, TextAlignment.CENTER, titleTextColor(), 8, false);
    }

    protected void renderInventoryText(GuiGraphics graphics) {
        graphics.drawString(font, Component.translatable("container.inventory"), 8, inventoryLabelY, titleTextColor(), false);
    }

    /** Aligned across the image width. */
    public void drawScrollingString(GuiGraphics graphics, Component text, int x, int y, TextAlignment alignment, int color,
            int padding, boolean shadow) {
        drawScrollingString(graphics, text, x, y, alignment, color, imageWidth, padding, shadow);
    }

    @Override
    public int getGuiLeft() {
        return leftPos;
    }

    @Override
    public int getGuiTop() {
        return topPos;
    }

    @Override
    public int getXSize() {
        return imageWidth;
    }

    @Override
    public int getYSize() {
        return imageHeight;
    }

    @Override
    public Font font() {
        return font;
    }

    @Override
    public void renderItem(GuiGraphics graphics, ItemStack stack, int x, int y) {
        graphics.renderItem(stack, x, y);
    }

    @Override
    public void addWindow(GuiWindow window) {
        windows.add(window);
    }

    @Override
    public void removeWindow(GuiWindow window) {
        windows.remove(window);
    }
}
