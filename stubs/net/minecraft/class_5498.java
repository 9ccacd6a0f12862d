// Stand-in for Minecraft's class_5498 (Perspective).
package net.minecraft;

public enum class_5498 {
    field_26664,
    field_26665
}
