// Stand-in for Brigadier, which no registry here serves: a small working replacement.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the registered command trees and runs a typed command line (without its slash) by walking
 * them word by word, one space between words.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Splits the raw line on spaces with no quoted or greedy strings, unlike Brigadier's
     * StringReader parse.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = null;
        for (String word : input.split(" ", -1)) {
            node = match(node == null ? roots : node.getArguments(), word, arguments);
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /**
     * The completions of the last, partly typed word, as Tab in the chat box offers them. Words
     * before it that match nothing give none.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int start = input.lastIndexOf(' ') + 1;
        Map<String, Object> arguments = new HashMap<>();
        List<ArgumentBuilder<S, ?>> options = roots;
        SuggestionsBuilder all = new SuggestionsBuilder(input, start);
        try {
            if (start > 0) {
                for (String word : input.substring(0, start - 1).split(" ", -1)) {
                    options = match(options, word, arguments).getArguments();
                }
            }
            CommandContext<S> context = new CommandContext<>(source, arguments);
            for (ArgumentBuilder<S, ?> option : options) {
                SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
                if (option instanceof LiteralArgumentBuilder<?> literal) {
                    if (literal.getLiteral().startsWith(builder.getRemaining())) {
                        all.suggest(literal.getLiteral());
                    }
                } else {
                    RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) option;
                    if (argument.getSuggestionsProvider() != null) {
                        argument.getSuggestionsProvider().getSuggestions(context, builder).join().getList()
                            .forEach(all::suggest);
                    }
                }
            }
        } catch (CommandSyntaxException e) {
            return new SuggestionsBuilder(input, start).buildFuture();
        }
        return all.buildFuture();
    }

    // A literal takes its own word only; an argument takes any word that its type parses.
    private ArgumentBuilder<S, ?> match(List<ArgumentBuilder<S, ?>> options, String word,
                                        Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown command at: " + word);
        // Children are tried in the order they were added, so an argument added before a literal
        // takes the literal's word; Brigadier tries a matching literal first.
        for (ArgumentBuilder<S, ?> option : options) {
            if (option instanceof LiteralArgumentBuilder<?> literal) {
                if (literal.getLiteral().equals(word)) {
                    return option;
                }
            } else {
                RequiredArgumentBuilder<S, ?> argument = (RequiredArgumentBuilder<S, ?>) option;
                try {
                    arguments.put(argument.getName(), argument.getType().parse(word));
                    return option;
                } catch (CommandSyntaxException e) {
                    error = e;
                }
            }
        }
        throw error;
    }
}
