/*
 * Client entry point that wires the voice-command parts into the game's client events.
 * Initialization loads the config, starts recognition and microphone capture, registers the
 * overlay and a menu key defaulting to GLFW_KEY_V, runs the action executor on every client tick,
 * sends bindings to the server on join, stops capture when the client stops, and adds a "/voice
 * reload" client command. The static config is shared: getConfig loads it on first use, saveConfig
 * writes it back, and reloadAll replaces it from disk before restarting recognizer and microphone
 * and resending bindings.
 */
package de.fenraro.voicecommand.client;

import de.fenraro.voicecommand.BindingsPayload;
import de.fenraro.voicecommand.VoiceCommandMod;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

public class VoiceCommandClient implements ClientModInitializer {
    private static class_304 openMenuKeyBinding;
    /**
     * Null until onInitializeClient or the first getConfig call loads it; reloadAll swaps in a new
     * object, so references kept elsewhere still point at the old one.
     */
    private static ClientConfigStore.ClientConfig config;

    @Override
    public void onInitializeClient() {
        // Loaded first so later getConfig calls return this instance instead of reading the file
        // again.
        config = ClientConfigStore.load();
        VoiceCommandRecognizerClient.initialize();
        MicrophoneCaptureManager.start();

        HudRenderCallback.EVENT.register(VoiceCommandOverlay.INSTANCE);

        openMenuKeyBinding = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.voicecommand.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_V,
                class_304.class_11900.method_74698(class_2960.method_60655("voicecommand", "general"))
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            VoiceCommandActionExecutor.tick(client);
            // Loops while method_1436 returns true, opening a new VoiceCommandScreen for each true
            // result.
            while (openMenuKeyBinding.method_1436()) {
                client.method_1507(new VoiceCommandScreen());
            }
        });

        // sendBindings does nothing if field_1724 is still null when this fires.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> sendBindings(client));

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> MicrophoneCaptureManager.stop());

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) ->
                dispatcher.register(ClientCommandManager.literal("voice")
                        .then(ClientCommandManager.literal("reload").executes(context -> {
                            // Takes the client from class_310.method_1551 rather than from the
                            // command context; returning 1 reports success to the dispatcher.
                            reloadAll(class_310.method_1551());
                            return 1;
                        })))
        );
    }

    public static ClientConfigStore.ClientConfig getConfig() {
        if (config == null) {
            config = ClientConfigStore.load();
        }
        return config;
    }

    public static void saveConfig() {
        ClientConfigStore.save(getConfig());
    }

    public static void reloadAll(class_310 client) {
        // The config is re-read before the restarts and the send, so the server gets the bindings
        // on disk and unsaved in-memory edits are discarded.
        config = ClientConfigStore.load();
        VoiceCommandRecognizerClient.reloadAll();
        MicrophoneCaptureManager.restart();
        sendBindings(client);
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("Voice Commands neu geladen."), false);
        }
    }

    public static void sendBindings(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }
        // The payload goes out only if the connection can send BindingsPayload.ID; the status
        // message below is shown either way.
        if (ClientPlayNetworking.canSend(BindingsPayload.ID)) {
            ClientPlayNetworking.send(new BindingsPayload(getConfig().bindings));
            VoiceCommandMod.LOGGER.info("Sent {} voice bindings to server", getConfig().bindings.size());
        }
        client.field_1724.method_7353(class_2561.method_43470(
                "Voice Commands verbunden. Erkennung: " + VoiceCommandRecognizerClient.getModelStatus()), false);
    }
}
