// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.CommandNode (one class for the root,
// literal and argument nodes).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import org.jetbrains.annotations.Nullable;

public class CommandNode<S> {
    private final String name;
    private final @Nullable ArgumentType<?> type;
    private final Predicate<S> requirement;
    private final @Nullable SuggestionProvider<S> suggestions;
    private @Nullable Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    /** {@code type} null: a literal (or the root, with an empty name). */
    public CommandNode(String name, @Nullable ArgumentType<?> type, Predicate<S> requirement,
          @Nullable Command<S> command, @Nullable SuggestionProvider<S> suggestions) {
        this.name = name;
        this.type = type;
        this.requirement = requirement;
        this.command = command;
        this.suggestions = suggestions;
    }

    public String getName() {
        return name;
    }

    public boolean isLiteral() {
        return type == null;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public @Nullable Command<S> getCommand() {
        return command;
    }

    public @Nullable SuggestionProvider<S> getCustomSuggestions() {
        return suggestions;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public @Nullable CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** Adds a child; a child with the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.name);
        if (existing == null) {
            children.put(node.name, node);
            return;
        }
        if (node.command != null) {
            existing.command = node.command;
        }
        node.getChildren().forEach(existing::addChild);
    }

    /** Reads this node's word or argument value at the reader's cursor (a literal gives its name). */
    public Object parse(StringReader reader) throws CommandSyntaxException {
        if (type != null) {
            return type.parse(reader);
        }
        String remaining = reader.getRemaining();
        if (remaining.startsWith(name) && (remaining.length() == name.length() || remaining.charAt(name.length()) == ' ')) {
            reader.setCursor(reader.getCursor() + name.length());
            return name;
        }
        throw reader.error("Incorrect argument for command");
    }
}
