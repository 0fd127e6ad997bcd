// Stand-in for Minecraft's net.minecraft.network.chat.Component (plain: only what the mod and host call).
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.util.FormattedCharSequence;

/** A piece of text: literal or translated, with a style and appended siblings. */
public interface Component {
    Style getStyle();

    List<Component> getSiblings();

    /** The plain text: this part (translated through Language) followed by the siblings. */
    String getString();

    MutableComponent copy();

    /** The characters of this text, each with its effective style. */
    FormattedCharSequence getVisualOrderText();

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent empty() {
        return literal("");
    }

    static MutableComponent translatable(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(null, key, args.clone());
    }
}
