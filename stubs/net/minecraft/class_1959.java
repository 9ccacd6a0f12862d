// Stand-in for Minecraft's class_1959 (Biome): just its name.
package net.minecraft;

public record class_1959(String name) {
    @Override
    public String toString() {
        return name;
    }
}
