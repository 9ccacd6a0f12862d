// Stand-in for Minecraft's class_339 (ClickableWidget): position, size, label and state.
package net.minecraft;

public abstract class class_339 implements class_364, class_4068, class_6379 {
    /**
     * The position is fixed at construction here, while Minecraft's widget lets it be changed
     * later.
     */
    public final int x;
    public final int y;
    public final int width;
    public final int height;
    public class_2561 message;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    protected class_339(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void method_25355(class_2561 message) {
        this.message = message;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (field_22764) {
            renderWidget(context);
        }
    }

    protected abstract void renderWidget(class_332 context);
}
