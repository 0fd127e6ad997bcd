// Stand-in for Minecraft's net.minecraft.client.gui.Font: fixed-width text measure (6 px a character) and word wrap.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

/**
 * Every code point is 6 px wide here, unlike Minecraft's Font, which sums each glyph's own advance
 * width. split wraps at the last space within maxWidth/6 characters, or breaks hard when there is
 * none.
 */
public class Font {

    public static final int CHAR_WIDTH = 6;
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * CHAR_WIDTH;
    }

    public int width(Component text) {
        return width(text.getString());
    }

    /** Wraps the text at spaces into lines no wider than maxWidth, each keeping its characters' styles. */
    public List<FormattedCharSequence> split(Component text, int maxWidth) {
        List<Style> styles = new ArrayList<>();
        List<Integer> codePoints = new ArrayList<>();
        text.getVisualOrderText().accept((index, style, codePoint) -> {
            styles.add(style);
            codePoints.add(codePoint);
            return true;
        });
        int perLine = Math.max(1, maxWidth / CHAR_WIDTH);
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (start < codePoints.size()) {
            int end = Math.min(codePoints.size(), start + perLine);
            if (end < codePoints.size()) {
                int space = codePoints.subList(start + 1, end + 1).lastIndexOf((int) ' ');
                if (space >= 0) {
                    end = start + 1 + space;
                }
            }
            List<FormattedCharSequence> parts = new ArrayList<>();
            for (int i = start; i < end; i++) {
                parts.add(FormattedCharSequence.forward(Character.toString(codePoints.get(i)), styles.get(i)));
            }
            lines.add(FormattedCharSequence.composite(parts));
            start = end;
            while (start < codePoints.size() && codePoints.get(start) == ' ') {
                start++;
            }
        }
        return lines;
    }
}
