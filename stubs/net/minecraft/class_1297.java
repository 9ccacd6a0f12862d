// Stand-in for Minecraft's class_1297 (Entity): position, rotation and a one-block-wide box.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    public double x;
    public double y;
    public double z;
    public float yaw;
    public float pitch;
    public boolean alive = true;
    public String name = "Entity";
    public final UUID uuid = UUID.randomUUID();

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    public int method_31477() {
        return (int) Math.floor(x);
    }

    public int method_31478() {
        return (int) Math.floor(y);
    }

    public int method_31479() {
        return (int) Math.floor(z);
    }

    public class_2338 method_24515() {
        return new class_2338(method_31477(), method_31478(), method_31479());
    }

    public float method_36454() {
        return yaw;
    }

    public void method_36456(float yaw) {
        this.yaw = yaw;
    }

    public void method_36457(float pitch) {
        this.pitch = pitch;
    }

    /**
     * Fixed at 1.62 for every entity, where Minecraft takes eye height from the entity's size and
     * pose.
     */
    public float method_5751() {
        return 1.62F;
    }

    public boolean method_5805() {
        return alive;
    }

    public double method_5858(class_1297 other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public class_243 method_33571() {
        return new class_243(x, y + method_5751(), z);
    }

    /**
     * Always 0.6 wide and 1.8 tall, where Minecraft sizes the box per entity type and pose.
     */
    public class_238 method_5829() {
        return new class_238(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public UUID method_5667() {
        return uuid;
    }

    public String method_5820() {
        return name;
    }
}
