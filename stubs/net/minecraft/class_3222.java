// Stand-in for Minecraft's class_3222 (ServerPlayerEntity).
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    /**
     * A plain string here, unlike Minecraft's interaction manager.
     */
    public String gameMode = "survival";

    public class_3222(MinecraftServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public class_2168 method_64396() {
        return new class_2168(this, server);
    }
}
