// Stand-in for Minecraft's class_746 (ClientPlayerEntity).
package net.minecraft;

public class class_746 extends class_1657 {
    public class_634 field_3944;

    public class_746(class_634 networkHandler) {
        this.field_3944 = networkHandler;
    }

    /** The stand-in player holds no items; dropping one always succeeds. */
    public boolean method_7290(boolean entireStack) {
        return true;
    }
}
