// Stand-in for Minecraft's net.minecraft.network.chat.Style (plain: only the text colour, which is all the mod sets).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);

    private final @Nullable Integer color;

    private Style(@Nullable Integer color) {
        this.color = color;
    }

    /** The RGB colour, or null when unset (inherits). */
    public @Nullable Integer getColor() {
        return color;
    }

    public boolean isEmpty() {
        return color == null;
    }

    public Style withColor(int rgb) {
        return new Style(rgb);
    }

    public Style withColor(@Nullable ChatFormatting format) {
        return new Style(format == null ? null : format.getColor());
    }

    public Style applyFormat(ChatFormatting format) {
        return withColor(format);
    }

    /** This style with the unset parts taken from {@code parent}. */
    public Style applyTo(Style parent) {
        return color != null ? this : parent;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style other && Objects.equals(color, other.color);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(color);
    }

    @Override
    public String toString() {
        return color == null ? "Style{}" : String.format("Style{color=#%06X}", color);
    }
}
