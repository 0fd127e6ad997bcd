// Stand-in for Mekanism's mekanism.client.gui.element.window.GuiSideConfiguration: shows a tile's faces per transmission type.
package mekanism.client.gui.element.window;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.RelativeSide;
import mekanism.client.gui.IGuiWrapper;
import mekanism.common.inventory.container.SelectedWindowData;
import mekanism.common.lib.transmitter.TransmissionType;
import mekanism.common.tile.component.config.ConfigInfo;
import mekanism.common.tile.prefab.TileEntityConfigurableMachine;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

public class GuiSideConfiguration<TILE extends TileEntityConfigurableMachine> extends GuiWindow {

    private final TILE tile;
    private final List<TransmissionType> types = new ArrayList<>();
    @Nullable
    private TransmissionType currentType;

    public GuiSideConfiguration(IGuiWrapper gui, int x, int y, TILE tile, SelectedWindowData windowData) {
        super(gui, x, y, 156, 95, windowData);
        this.tile = tile;
        updateTabs();
        currentType = types.isEmpty() ? null : types.get(0);
    }

    public void setCurrentType(TransmissionType type) {
        currentType = type;
    }

    public void updateTabs() {
        types.clear();
        for (TransmissionType type : TransmissionType.values()) {
            if (tile.getConfig().getConfig(type) != null) {
                types.add(type);
            }
        }
    }

    /** Title, then one "SIDE: DATA_TYPE" line per face for the current type. */
    @Override
    public void renderForeground(GuiGraphics graphics, int mouseX, int mouseY) {
        // The faces show only as text that can't be clicked. Mekanism's window draws a button per
        // face that changes its mode, plus a tab for each transmission type.
        super.renderForeground(graphics, mouseX, mouseY);
        if (currentType == null) {
            return;
        }
        drawTitleText(graphics, Component.literal(currentType.name()), 5);
        ConfigInfo info = tile.getConfig().getConfig(currentType);
        if (info == null) {
            return;
        }
        RelativeSide[] sides = RelativeSide.values();
        for (int i = 0; i < sides.length; i++) {
            graphics.drawString(font(), sides[i].name() + ": " + info.getDataType(sides[i]).name(), relativeX + 8,
                    relativeY + 20 + i * 10, titleTextColor());
        }
    }
}
