// Stand-in for Minecraft's class_2168 (ServerCommandSource): the player and server a command runs for.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public record class_2168(class_3222 player, MinecraftServer server) {
}
