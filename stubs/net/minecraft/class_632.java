// Stand-in for Minecraft's class_632 (ClientAdvancementManager).
package net.minecraft;

public class class_632 {
}
