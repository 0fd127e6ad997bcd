// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent (plain: only what the mod and host call).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;
import net.minecraft.util.FormattedCharSequence;
import org.jetbrains.annotations.Nullable;

/**
 * A read-only view; the game returns the live list, which callers can add to.
 */
public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final @Nullable String text;
    private final @Nullable String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    MutableComponent(@Nullable String text, @Nullable String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** The translation key, or null for literal text. */
    public @Nullable String getKey() {
        return key;
    }

    /** This part alone: the literal text, or the translation with its arguments filled in (a missing key shows raw). */
    public String getContentString() {
        if (key == null) {
            return text;
        }
        Language language = Language.getInstance();
        if (!language.has(key)) {
            return key;
        }
        Matcher m = FORMAT.matcher(language.getOrDefault(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index >= 0 && index < args.length ? argString(args[index]) : m.group();
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    private static String argString(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public Style getStyle() {
        return style;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    @Override
    public List<Component> getSiblings() {
        // A read-only view; the game returns the live list, which callers can add to.
        return Collections.unmodifiableList(siblings);
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(getContentString());
        for (Component sibling : siblings) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, key, args);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public FormattedCharSequence getVisualOrderText() {
        return visualOrderText(Style.EMPTY);
    }

    private FormattedCharSequence visualOrderText(Style parent) {
        Style own = style.applyTo(parent);
        List<FormattedCharSequence> parts = new ArrayList<>();
        // Parts stay in logical order with no bidirectional reordering, and translation arguments
        // are flattened to plain text, losing their own styles.
        parts.add(FormattedCharSequence.forward(getContentString(), own));
        for (Component sibling : siblings) {
            parts.add(sibling instanceof MutableComponent m ? m.visualOrderText(own) : sibling.getVisualOrderText());
        }
        return FormattedCharSequence.composite(parts);
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(String literal) {
        return append(Component.literal(literal));
    }

    /**
     * A format whose getColor is null clears the colour here, since Style holds only colour; the
     * game instead sets that format and keeps the colour.
     */
    public MutableComponent withStyle(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    /** The given style's set parts override this one's. */
    public MutableComponent withStyle(Style newStyle) {
        return setStyle(newStyle.applyTo(style));
    }

    public MutableComponent withStyle(UnaryOperator<Style> change) {
        return setStyle(change.apply(style));
    }

    public MutableComponent withColor(int rgb) {
        return setStyle(style.withColor(rgb));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && Objects.equals(text, other.text) && Objects.equals(key, other.key)
              && Arrays.equals(args, other.args) && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key, Arrays.hashCode(args), style, siblings);
    }

    @Override
    public String toString() {
        // Plain text only; the game's toString shows contents, siblings and style.
        return getString();
    }
}
