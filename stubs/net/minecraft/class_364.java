// Stand-in for Minecraft's class_364 (Element).
package net.minecraft;

public interface class_364 {
}
