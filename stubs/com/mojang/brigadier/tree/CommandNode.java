// Stand-in for Brigadier's CommandNode: a literal with its command and children.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandNode<S> {
    private final String name;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, Command<S> command) {
        this.name = name;
        this.command = command;
    }

    public String getName() {
        return name;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children.values();
    }

    public CommandNode<S> getChild(String name) {
        return children.get(name);
    }

    /** A child of the same name is merged into the one already there. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.putIfAbsent(node.name, node);
        if (existing != null) {
            if (node.command != null) {
                existing.command = node.command;
            }
            node.getChildren().forEach(existing::addChild);
        }
    }
}
