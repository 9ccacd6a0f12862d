// Stand-in for Brigadier's ParseResults: the literal nodes matched, where each began, and where parsing stopped.
package com.mojang.brigadier;

import com.mojang.brigadier.tree.CommandNode;

import java.util.List;

public record ParseResults<S>(String input, List<CommandNode<S>> nodes, List<Integer> starts, int cursor) {
}
