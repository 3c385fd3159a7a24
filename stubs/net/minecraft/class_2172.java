// Stand-in for Minecraft's CommandSource: permission checks, online names and prefix-matched suggestions.
package net.minecraft;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Collection;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public interface class_2172 {
    boolean method_9259(int level);

    Collection<String> method_9262();

    static CompletableFuture<Suggestions> method_9265(Iterable<String> candidates, SuggestionsBuilder builder) {
        String remaining = builder.getRemainingLowerCase();
        for (String c : candidates) {
            // Matches only from the first character, while Minecraft also suggests a candidate
            // whose text after an underscore starts with the typed input.
            if (c.toLowerCase(Locale.ROOT).startsWith(remaining)) {
                builder.suggest(c);
            }
        }
        return builder.buildFuture();
    }
}
