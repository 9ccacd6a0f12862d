// Stand-in for Minecraft's class_315 (GameOptions): the keys and settings the mod touches.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    /**
     * Every key here is put in the one gameplay category, where Minecraft files movement,
     * multiplayer and other keys under their own categories.
     */
    private static final class_304.class_11900 CATEGORY = class_304.class_11900.method_74698(class_2960.method_60655("minecraft", "gameplay"));

    public final class_304 field_1894 = key("key.forward", GLFW.GLFW_KEY_W);
    public final class_304 field_1913 = key("key.left", GLFW.GLFW_KEY_A);
    public final class_304 field_1881 = key("key.back", GLFW.GLFW_KEY_S);
    public final class_304 field_1849 = key("key.right", GLFW.GLFW_KEY_D);
    public final class_304 field_1903 = key("key.jump", GLFW.GLFW_KEY_SPACE);
    public final class_304 field_1832 = key("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT);
    public final class_304 field_1867 = key("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL);
    public final class_304 field_1886 = key("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT);
    public final class_304 field_1904 = key("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT);
    public final class_304 field_1831 = key("key.swapOffhand", GLFW.GLFW_KEY_F);
    public final class_304 field_1824 = key("key.togglePerspective", GLFW.GLFW_KEY_F5);
    public final class_304 field_1907 = key("key.playerlist", GLFW.GLFW_KEY_TAB);
    public boolean field_1842;
    public class_5498 perspective = class_5498.field_26664;

    public void method_31043(class_5498 perspective) {
        this.perspective = perspective;
    }

    private static class_304 key(String translationKey, int code) {
        return new class_304(translationKey, class_3675.class_307.field_1668, code, CATEGORY);
    }
}
