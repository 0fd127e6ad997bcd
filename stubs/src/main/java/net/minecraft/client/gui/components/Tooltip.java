// Stand-in for Minecraft's net.minecraft.client.gui.components.Tooltip: the lines shown on hover.
package net.minecraft.client.gui.components;

import java.util.List;

import net.minecraft.network.chat.Component;

public record Tooltip(List<Component> lines) {
}
