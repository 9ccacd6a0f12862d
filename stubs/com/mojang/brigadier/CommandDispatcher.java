// Stand-in for Brigadier's CommandDispatcher: literal command trees, split on single spaces.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

/**
 * Has only literal nodes, with no argument nodes, redirects or forks as Brigadier has.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    /**
     * The source is ignored, so every node matches, unlike Brigadier, which leaves out nodes whose
     * requirement the source fails.
     */
    public ParseResults<S> parse(String command, S source) {
        List<CommandNode<S>> nodes = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        CommandNode<S> node = root;
        int cursor = 0;
        while (cursor < command.length()) {
            int end = command.indexOf(' ', cursor);
            end = end < 0 ? command.length() : end;
            CommandNode<S> child = node.getChild(command.substring(cursor, end));
            if (child == null) {
                break;
            }
            node = child;
            nodes.add(child);
            starts.add(cursor);
            cursor = Math.min(command.length(), end + 1);
        }
        return new ParseResults<>(command, nodes, starts, cursor);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        List<CommandNode<S>> nodes = parse.nodes();
        // Brigadier likewise throws on leftover input or a last node with no command, but with its
        // own exception types instead of a plain message.
        if (parse.cursor() < input.length() || nodes.isEmpty() || nodes.get(nodes.size() - 1).getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return nodes.get(nodes.size() - 1).getCommand().run(new CommandContext<>(source));
    }

    /**
     * Completes the word under the end of the input with the names of the children that fit. A
     * last word that is a whole literal, with no space after it, is completed as a word of its parent.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.input();
        List<CommandNode<S>> nodes = parse.nodes();
        int start = parse.cursor();
        CommandNode<S> parent = nodes.isEmpty() ? root : nodes.get(nodes.size() - 1);
        if (start == input.length() && !nodes.isEmpty() && !input.endsWith(" ")) {
            start = parse.starts().get(nodes.size() - 1);
            parent = nodes.size() > 1 ? nodes.get(nodes.size() - 2) : root;
        }
        String partial = input.substring(start).toLowerCase(Locale.ROOT);
        final int from = start;
        List<Suggestion> suggestions = partial.contains(" ") ? List.of() : parent.getChildren().stream()
                .map(CommandNode::getName)
                .filter(name -> name.toLowerCase(Locale.ROOT).startsWith(partial))
                .sorted()
                .map(name -> new Suggestion(from, input.length(), name))
                .toList();
        return CompletableFuture.completedFuture(new Suggestions(suggestions));
    }
}
