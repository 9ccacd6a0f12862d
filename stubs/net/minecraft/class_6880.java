// Stand-in for Minecraft's class_6880 (RegistryEntry): holds a value.
package net.minecraft;

public record class_6880<T>(T value) {
    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
