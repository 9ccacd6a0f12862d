// Stand-in for Minecraft's class_327 (TextRenderer); class_332 measures and draws the text.
package net.minecraft;

public class class_327 {
}
