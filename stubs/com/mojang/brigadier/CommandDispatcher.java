// Stand-in for brigadier's CommandDispatcher: holds the command tree, runs and completes input.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command", INCORRECT = "Incorrect argument for command";
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** A leading '/' is skipped; the whole rest must parse down to a node with a command. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> args = new HashMap<>();
        // This stub skips a leading '/' itself. Brigadier's execute parses the input as given,
        // where a slash would match no literal.
        ArgumentBuilder<S, ?> node = walk(new StringReader(input, input.startsWith("/") ? 1 : 0), args, source);
        if (node.getCommand() == null) throw new CommandSyntaxException(UNKNOWN);
        return node.getCommand().run(new CommandContext<>(source, args));
    }

    /** Completes the word after the last space; nothing when the words before it do not parse. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        // Brigadier completes from the ParseResults that parse returns. This stub takes the raw
        // string instead and completes only its last word.
        int offset = input.startsWith("/") ? 1 : 0, start = Math.max(offset, input.lastIndexOf(' ') + 1);
        Map<String, Object> args = new HashMap<>();
        List<CompletableFuture<Suggestions>> parts = new ArrayList<>();
        try {
            ArgumentBuilder<S, ?> node = start > offset ? walk(new StringReader(input.substring(0, start - 1), offset), args, source) : root;
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if (child.getRequirement().test(source)) parts.add(child.listSuggestions(new CommandContext<>(source, args), new SuggestionsBuilder(input, start)));
            }
        } catch (CommandSyntaxException e) {
            parts.clear();
        }
        return CompletableFuture.allOf(parts.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Set<String> texts = new TreeSet<>(String.CASE_INSENSITIVE_ORDER.thenComparing(Comparator.naturalOrder()));
            parts.forEach(part -> part.join().getList().forEach(s -> texts.add(s.getText())));
            return new Suggestions(texts.stream().map(Suggestion::new).toList());
        });
    }

    /** Consumes the whole reader from the root, one space-separated token per level. */
    private ArgumentBuilder<S, ?> walk(StringReader reader, Map<String, Object> args, S source) throws CommandSyntaxException {
        ArgumentBuilder<S, ?> node = root;
        do {
            if (node != root) {
                if (reader.peek() != ' ') throw new CommandSyntaxException(INCORRECT);
                reader.skip();
            }
            ArgumentBuilder<S, ?> next = step(node, reader, args, source);
            if (next == null) throw new CommandSyntaxException(node == root ? UNKNOWN : INCORRECT);
            node = next;
        } while (reader.canRead());
        return node;
    }

    /** First visible child (literals, then arguments) taking the next token; else an argument's error or null. */
    private ArgumentBuilder<S, ?> step(ArgumentBuilder<S, ?> node, StringReader reader, Map<String, Object> args, S source) throws CommandSyntaxException {
        int at = reader.getCursor();
        CommandSyntaxException error = null;
        for (int pass = 0; pass < 2; pass++) {
            for (ArgumentBuilder<S, ?> child : node.getChildren()) {
                if ((child instanceof LiteralArgumentBuilder) != (pass == 0) || !child.getRequirement().test(source)) continue;
                try {
                    if (child.parse(reader, args)) return child;
                } catch (CommandSyntaxException e) {
                    if (error == null) error = e;
                }
                reader.setCursor(at);
            }
        }
        if (error != null) throw error;
        return null;
    }
}
