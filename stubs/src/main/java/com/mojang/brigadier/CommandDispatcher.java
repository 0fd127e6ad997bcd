// Stand-in for Mojang brigadier's com.mojang.brigadier.CommandDispatcher: holds the command tree,
// parses a line against it (literals first, then arguments, backtracking), checks each node's
// requirement, runs the command of the node the whole line ends on, and completes the last word.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CommandDispatcher<S> {
    /**
     * Brigadier's own unknown-command error reads just "Unknown command"; this stub uses a
     * different text.
     */
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        // Returns whatever node the root holds under the built node's name afterwards; Brigadier's
        // register returns the built node itself.
        return root.getChild(node.getName());
    }

    public CommandNode<S> getRoot() {
        return root;
    }

    /** Parses {@code input} (without a leading '/') and runs its command; returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = parse(root, new StringReader(input), source, arguments);
        return command.run(new CommandContext<>(source, input, arguments));
    }

    private Command<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
          throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException error = null;
        for (CommandNode<S> child : relevant(node, reader, source)) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new HashMap<>(arguments);
            try {
                Object value = child.parse(reader);
                if (!child.isLiteral()) {
                    childArguments.put(child.getName(), value);
                }
                Command<S> command;
                if (!reader.canRead()) {
                    command = child.getCommand();
                    if (command == null) {
                        throw reader.error(UNKNOWN_COMMAND);
                    }
                } else if (reader.peek() != ' ') {
                    throw reader.error("Expected whitespace to end one argument, but found trailing data");
                } else if (!reader.canRead(2)) {
                    throw reader.error(INCORRECT_ARGUMENT);
                } else {
                    reader.skip();
                    command = parse(child, reader, source, childArguments);
                }
                arguments.putAll(childArguments);
                return command;
            } catch (CommandSyntaxException e) {
                // When several children fail, this keeps the failure whose cursor got furthest;
                // Brigadier's execute rethrows a child error only when exactly one child failed,
                // and otherwise raises a generic unknown-command or unknown-argument error.
                if (error == null || e.getCursor() > error.getCursor()) {
                    error = e;
                }
            }
        }
        if (error != null) {
            throw error;
        }
        throw new CommandSyntaxException(start == 0 ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, reader.getString(), start);
    }

    /** The literal named by the next word if usable, else every usable argument child. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader, S source) {
        String remaining = reader.getRemaining();
        int space = remaining.indexOf(' ');
        CommandNode<S> literal = node.getChild(space < 0 ? remaining : remaining.substring(0, space));
        if (literal != null && literal.isLiteral() && literal.canUse(source)) {
            return List.of(literal);
        }
        return node.getChildren().stream().filter(child -> !child.isLiteral() && child.canUse(source)).toList();
    }

    /** Stand-in completion entry point: the completions of the last word of {@code input} (the text up to the cursor). */
    public List<String> suggest(String input, S source) {
        Set<String> out = new LinkedHashSet<>();
        collect(root, new StringReader(input), source, new HashMap<>(), input.lastIndexOf(' ') + 1, out);
        return List.copyOf(out);
    }

    private void collect(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments, int start, Set<String> out) {
        int cursor = reader.getCursor();
        String partial = reader.getString().substring(start);
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(cursor);
            try {
                if (cursor == start) {
                    SuggestionProvider<S> provider = child.getCustomSuggestions();
                    if (child.isLiteral()) {
                        String name = child.getName();
                        if (name.toLowerCase(Locale.ROOT).startsWith(partial.toLowerCase(Locale.ROOT)) && !name.equals(partial)) {
                            out.add(name);
                        }
                    } else if (provider != null) {
                        CommandContext<S> context = new CommandContext<>(source, reader.getString(), arguments);
                        out.addAll(provider.getSuggestions(context, new SuggestionsBuilder(reader.getString(), start)).join().getList());
                    }
                    continue;
                }
                Object value = child.parse(reader);
                if (reader.canRead() && reader.peek() == ' ' && reader.getCursor() < start) {
                    Map<String, Object> childArguments = new HashMap<>(arguments);
                    if (!child.isLiteral()) {
                        childArguments.put(child.getName(), value);
                    }
                    reader.skip();
                    collect(child, reader, source, childArguments, start, out);
                }
            } catch (CommandSyntaxException ignored) {
                // this branch does not match the typed words
            }
        }
    }
}
