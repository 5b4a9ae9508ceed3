// Stand-in for Brigadier's CommandDispatcher (the library is not served here).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command";

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> getRoot() {
        return root;
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        // Returns the node the root now holds under this literal, which after a merge is the
        // earlier node, whereas Brigadier returns the node it just built.
        for (CommandNode<S> child : root.getChildren()) {
            if (child.getName().equals(command.getLiteral())) {
                return child;
            }
        }
        throw new IllegalStateException();
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        Parsed<S> parsed = parse(root, new StringReader(input), source, Map.of(), true, failure);
        if (parsed == null) {
            throw failure.error;
        }
        return parsed.node.getCommand().run(new CommandContext<>(source, parsed.arguments, input));
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(String partialInput, S source) {
        // Takes raw text and a source, whereas Brigadier takes ParseResults; only the text before
        // the last space is parsed, so "give ab" parses "give" and filters its children by "ab".
        int start = partialInput.lastIndexOf(' ') + 1;
        String typed = partialInput.substring(start).toLowerCase(Locale.ROOT);
        CommandNode<S> node = root;
        Map<String, Object> arguments = Map.of();
        if (start > 0) {
            Parsed<S> parsed = parse(root, new StringReader(partialInput.substring(0, start - 1)), source,
                    arguments, false, new Failure());
            if (parsed == null) {
                return Suggestions.empty();
            }
            node = parsed.node;
            arguments = parsed.arguments;
        }
        CommandContext<S> context = new CommandContext<>(source, arguments, partialInput);
        TreeSet<String> result = new TreeSet<>(
                Comparator.comparing((String s) -> s.toLowerCase(Locale.ROOT)).thenComparing(Comparator.naturalOrder()));
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            if (child.isLiteral()) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(typed)) {
                    result.add(child.getName());
                }
            } else if (child.getCustomSuggestions() != null) {
                try {
                    SuggestionsBuilder builder = new SuggestionsBuilder(partialInput, start);
                    result.addAll(child.getCustomSuggestions().getSuggestions(context, builder).join().getList());
                } catch (CommandSyntaxException | CompletionException ignored) {
                    // A failing provider contributes nothing.
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(new ArrayList<>(result)));
    }

    // Depth-first over visible children (literals first), backtracking until the whole input is consumed.
    private Parsed<S> parse(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                            boolean needCommand, Failure failure) {
        int start = reader.getCursor();
        // If a literal matches but the rest of the input fails below it, the loop goes on to
        // argument siblings, whereas Brigadier tries only the matching literal once one matches
        // the word.
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            Map<String, Object> parsedArguments = arguments;
            try {
                if (child.isLiteral()) {
                    if (!reader.readUntilSpace().equals(child.getName())) {
                        continue;
                    }
                } else {
                    Object value = child.getType().parse(reader);
                    parsedArguments = new HashMap<>(arguments);
                    parsedArguments.put(child.getName(), value);
                }
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                }
            } catch (CommandSyntaxException e) {
                failure.record(start, e, true);
                continue;
            }
            if (!reader.canRead()) {
                if (!needCommand || child.getCommand() != null) {
                    return new Parsed<>(child, parsedArguments);
                }
                failure.record(reader.getCursor(), new CommandSyntaxException(UNKNOWN), false);
                continue;
            }
            reader.skip();
            Parsed<S> parsed = parse(child, reader, source, parsedArguments, needCommand, failure);
            if (parsed != null) {
                return parsed;
            }
        }
        failure.record(start, new CommandSyntaxException(node == root ? UNKNOWN : "Incorrect argument for command"), false);
        return null;
    }

    private record Parsed<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }

    // Keeps the error that got furthest into the input; an argument's own error beats a generic one at the same spot.
    private static final class Failure {
        private CommandSyntaxException error;
        private int position = -1;
        private boolean specific;

        void record(int at, CommandSyntaxException e, boolean isSpecific) {
            if (at > position || at == position && isSpecific && !specific) {
                error = e;
                position = at;
                specific = isSpecific;
            }
        }
    }
}
