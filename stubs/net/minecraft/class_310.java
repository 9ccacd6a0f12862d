// Stand-in for Minecraft's class_310 (MinecraftClient): the client's plain state and its task queue.
package net.minecraft;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_638 field_1687;
    public final class_315 field_1690 = new class_315();
    public class_746 field_1724;
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public final class_1041 window = new class_1041();
    /** Tasks handed to execute, run by the host after the next tick's listeners. */
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public class_1041 method_22683() {
        return window;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, window.scaledWidth, window.scaledHeight);
        }
    }
}
