// Stand-in host, not part of the mod: does the part of Fabric Loader and the game that starts the
// mod (the entrypoints named in fabric.mod.json, an integrated server, one connected player), then
// runs console lines such as "key V", "click Speichern" or "chat /voice reload", each followed by
// one client tick. See the README for the lines it takes.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class GameHost {
    public final MinecraftServer server = new MinecraftServer();
    public final class_310 client = class_310.method_1551();
    public final class_3222 serverPlayer = new class_3222(server, "Player");
    public final class_638 world = new class_638();
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();
    private final FabricClientCommandSource clientSource = new FabricClientCommandSource() {
    };
    private final List<String> output = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        GameHost host = new GameHost();
        host.start().forEach(System.out::println);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !line.trim().equals("quit")) {
            host.run(line).forEach(System.out::println);
        }
        host.stop();
    }

    /** Creates and calls the entrypoints as Fabric does, starts the server and connects the player. */
    public List<String> start() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(GameHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Only plain class-name strings are taken, and getAsString rejects the object form with a
        // value and adapter that Fabric also accepts.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name)).onInitialize();
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name)).onInitializeClient();
        }
        registerServerCommands();
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        // The callback runs once, at start, with null for the registry access, while Fabric runs
        // it on each join with a real one.
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, null);
        world.entities.add(living("Zombie", 3, 0, 4));
        world.entities.add(living("Cow", -10, 0, 0));
        join();
        return flush();
    }

    /** Runs one console line, then one client tick, and returns what it printed. */
    public List<String> run(String line) {
        String[] parts = line.trim().split(" ", 2);
        String argument = parts.length > 1 ? parts[1] : "";
        try {
            switch (parts[0]) {
                case "key" -> pressKey(argument);
                case "click" -> click(argument);
                case "type" -> {
                    String[] typed = argument.split(" ", 2);
                    widgets(class_342.class).get(Integer.parseInt(typed[0]) - 1).method_1852(typed.length > 1 ? typed[1] : "");
                }
                case "chat" -> chat(argument);
                case "tick" -> {
                    for (int count = 0; count < Integer.parseInt(argument); count++) {
                        tick();
                    }
                }
                case "shot" -> shot(argument);
                case "keys" -> output.add("[keys] " + class_304.ALL.stream().filter(key -> key.pressed).map(key -> key.translationKey).collect(Collectors.joining(" ")));
                case "leave" -> leave();
                case "join" -> join();
                case "" -> {
                }
                default -> output.add("[host] unknown line: " + line);
            }
        } catch (Exception exception) {
            output.add("[host] " + line + " failed: " + exception);
        }
        tick();
        return flush();
    }

    public void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
    }

    public void join() {
        class_634 handler = new class_634(server, serverPlayer);
        copyTree(server.method_3734().dispatcher.getRoot(), handler.method_2886().getRoot());
        copyTree(clientCommands.getRoot(), handler.method_2886().getRoot());
        class_746 player = new class_746(handler);
        player.name = serverPlayer.name;
        client.field_1687 = world;
        client.field_1724 = player;
        // Only the client's join event fires, and ServerPlayConnectionEvents.JOIN, which Fabric
        // fires when a player connects, is never invoked.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() {
        }, client);
    }

    public void leave() {
        flush();
        // Only the server's disconnect event fires, and Fabric's client-side
        // ClientPlayConnectionEvents.DISCONNECT is not invoked.
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new class_3244(serverPlayer), server);
        client.method_1507(null);
        client.field_1724 = null;
        client.field_1687 = null;
    }

    /** One client tick: 50 ms pass, as in the game, then the tick listeners and queued tasks run. */
    public void tick() {
        try {
            Thread.sleep(50L);
        } catch (InterruptedException exception) {
            Thread.currentThread().interrupt();
        }
        // Only the end-of-tick event fires, so START_CLIENT_TICK listeners never run here.
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        Runnable task;
        while ((task = client.tasks.poll()) != null) {
            task.run();
        }
    }

    /** The open screen's widgets of a kind, in the order they were added. */
    public <T> List<T> widgets(Class<T> type) {
        return client.field_1755.children.stream().filter(type::isInstance).map(type::cast).toList();
    }

    private void pressKey(String name) {
        if (client.field_1755 != null) {
            if (name.equalsIgnoreCase("ESCAPE")) {
                client.field_1755.method_25419();
            }
            return;
        }
        // GLFW's code of a letter or digit key is its ASCII code; reading GLFW's fields would load its native library.
        int code = name.toUpperCase(Locale.ROOT).charAt(0);
        class_304.ALL.stream().filter(key -> key.code == code).forEach(key -> key.timesPressed++);
    }

    private void click(String label) {
        for (class_4185 button : widgets(class_4185.class)) {
            if (button.field_22764 && button.field_22763 && button.message.getString().startsWith(label)) {
                button.onPress();
                return;
            }
        }
        output.add("[host] no button " + label);
    }

    private void chat(String text) {
        class_634 handler = client.field_1724.field_3944;
        if (!text.startsWith("/")) {
            handler.method_45729(text);
            return;
        }
        String command = text.substring(1);
        if (clientCommands.parse(command, clientSource).nodes().isEmpty()) {
            handler.method_45730(command);
            return;
        }
        try {
            clientCommands.execute(command, clientSource);
        } catch (CommandSyntaxException exception) {
            client.field_1724.method_7353(class_2561.method_43470(exception.getMessage()), false);
        }
    }

    private void shot(String file) throws Exception {
        BufferedImage image = new BufferedImage(client.window.scaledWidth * 2, client.window.scaledHeight * 2, BufferedImage.TYPE_INT_ARGB);
        class_332 context = new class_332(image, 2);
        context.method_25294(0, 0, client.window.scaledWidth, client.window.scaledHeight, 0xFF5A7A4A);
        // Listeners get null for the tick counter, which the game always supplies.
        HudRenderCallback.EVENT.invoker().onHudRender(context, null);
        class_437 screen = client.field_1755;
        if (screen != null) {
            screen.method_25394(context, 0, 0, 0.0F);
        }
        ImageIO.write(image, "png", new File(file));
        output.add("[host] wrote " + file);
    }

    private void registerServerCommands() {
        CommandDispatcher<class_2168> dispatcher = server.method_3734().dispatcher;
        LiteralArgumentBuilder<class_2168> gamemode = LiteralArgumentBuilder.literal("gamemode");
        for (String mode : List.of("survival", "creative", "adventure", "spectator")) {
            gamemode.then(LiteralArgumentBuilder.<class_2168>literal(mode).executes(context -> {
                context.getSource().player().gameMode = mode;
                return feedback(context.getSource(), "Set own game mode to " + Character.toUpperCase(mode.charAt(0)) + mode.substring(1) + " Mode");
            }));
        }
        dispatcher.register(gamemode);
        dispatcher.register(LiteralArgumentBuilder.<class_2168>literal("time").then(LiteralArgumentBuilder.<class_2168>literal("set")
                .then(LiteralArgumentBuilder.<class_2168>literal("day").executes(context -> setTime(context.getSource(), 1000)))
                .then(LiteralArgumentBuilder.<class_2168>literal("night").executes(context -> setTime(context.getSource(), 13000)))));
        LiteralArgumentBuilder<class_2168> weather = LiteralArgumentBuilder.literal("weather");
        for (String kind : List.of("clear", "rain", "thunder")) {
            weather.then(LiteralArgumentBuilder.<class_2168>literal(kind).executes(context -> {
                world.raining = !kind.equals("clear");
                world.thundering = kind.equals("thunder");
                return feedback(context.getSource(), "Changing to " + kind + " weather");
            }));
        }
        dispatcher.register(weather);
    }

    private int setTime(class_2168 source, long time) {
        world.timeOfDay = time;
        return feedback(source, "Set the time to " + time);
    }

    private static int feedback(class_2168 source, String message) {
        source.player().method_7353(class_2561.method_43470(message), false);
        return 1;
    }

    private static <S, T> void copyTree(CommandNode<S> from, CommandNode<T> to) {
        for (CommandNode<S> child : from.getChildren()) {
            to.addChild(new CommandNode<>(child.getName(), null));
            copyTree(child, to.getChild(child.getName()));
        }
    }

    private static class_1309 living(String name, double x, double y, double z) {
        class_1309 entity = new class_1309();
        entity.name = name;
        entity.x = x;
        entity.y = y;
        entity.z = z;
        return entity;
    }

    private static Object create(JsonElement className) throws ReflectiveOperationException {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    private List<String> flush() {
        server.method_3734().executed.forEach(command -> output.add("[server] " + command));
        server.method_3734().executed.clear();
        List<class_1657> players = client.field_1724 == null ? List.of(serverPlayer) : List.of(serverPlayer, client.field_1724);
        for (class_1657 player : players) {
            player.messages.forEach(message -> output.add("[chat] " + message.getString()));
            player.messages.clear();
        }
        List<String> printed = List.copyOf(output);
        output.clear();
        return printed;
    }
}
