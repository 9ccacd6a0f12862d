// Stand-in for Minecraft's class_1041 (Window): its GUI scale and its size in GUI units.
package net.minecraft;

public class class_1041 {
    public double scaleFactor = 4.0;
    public int scaledWidth = 800;
    public int scaledHeight = 480;

    public double method_4495() {
        return scaleFactor;
    }
}
