// Stand-in for Mekanism's mekanism.client.gui.IGuiWrapper: what a GUI element asks of the screen it sits on.
package mekanism.client.gui;

import mekanism.client.gui.element.window.GuiWindow;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;

public interface IGuiWrapper {

    int getGuiLeft();

    int getGuiTop();

    int getXSize();

    int getYSize();

    Font font();

    void renderItem(GuiGraphics graphics, ItemStack stack, int x, int y);

    void addWindow(GuiWindow window);

    void removeWindow(GuiWindow window);
}
