// Stand-in for Brigadier's CommandContext: the source and input a command runs with.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource, String getInput) {
}
