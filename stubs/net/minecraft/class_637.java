// Stand-in for Minecraft's class_637 (ClientCommandSource).
package net.minecraft;

public class class_637 {
}
