// Stand-in for Minecraft's class_634 (ClientPlayNetworkHandler): the client's end of the connection
// to a stand-in server, which runs chat commands for the server-side player.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;

import net.minecraft.server.MinecraftServer;

public class class_634 {
    public final MinecraftServer server;
    public final class_3222 serverPlayer;
    private final CommandDispatcher<class_637> commandDispatcher = new CommandDispatcher<>();
    private final class_637 commandSource = new class_637();
    private final class_632 advancementHandler = new class_632();

    public class_634(MinecraftServer server, class_3222 serverPlayer) {
        this.server = server;
        this.serverPlayer = serverPlayer;
    }

    public CommandDispatcher<class_637> method_2886() {
        return commandDispatcher;
    }

    public class_637 method_2875() {
        return commandSource;
    }

    public class_632 method_2869() {
        return advancementHandler;
    }

    public void method_45730(String command) {
        // The command runs at once on the in-process server's manager, while Minecraft sends it to
        // the server as a packet.
        server.method_3734().method_44252(serverPlayer.method_64396(), command);
    }

    public void method_45729(String message) {
        serverPlayer.method_7353(class_2561.method_43470("<" + serverPlayer.method_5820() + "> " + message), false);
    }
}
