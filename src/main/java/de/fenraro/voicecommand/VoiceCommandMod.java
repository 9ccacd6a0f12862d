/*
 * Server entry point that registers both payload types for client-to-server play traffic and keeps
 * one binding state per player UUID. A bindings payload replaces the sender's entry. An execute
 * payload resolves its transcript through that entry and runs the matching command as the sender,
 * with feedback in chat. Entries are removed on disconnect and cleared when the server stops, and
 * the started server is held in a volatile field for getServer.
 */
package de.fenraro.voicecommand;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceCommandMod implements ModInitializer {
	public static final String MOD_ID = "voicecommand";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Written by the bindings receiver, read by the execute receiver, and pruned by the disconnect
	 * and stopping callbacks.
	 */
	private static final ConcurrentHashMap<UUID, PlayerBindingState> PLAYER_BINDINGS = new ConcurrentHashMap<>();
	private static volatile MinecraftServer server;

	@Override
	public void onInitialize() {
		PayloadTypeRegistry.playC2S().register(BindingsPayload.ID, BindingsPayload.CODEC);
		PayloadTypeRegistry.playC2S().register(ExecuteVoiceCommandPayload.ID, ExecuteVoiceCommandPayload.CODEC);

		ServerPlayNetworking.registerGlobalReceiver(BindingsPayload.ID, (payload, context) -> {
			// Each payload replaces the player's whole previous state rather than merging with it.
			PLAYER_BINDINGS.put(context.player().method_5667(), PlayerBindingState.from(payload.bindings()));
			LOGGER.info("Updated {} voice bindings for {}", payload.bindings().size(), context.player().method_5820());
		});

		ServerPlayNetworking.registerGlobalReceiver(ExecuteVoiceCommandPayload.ID, (payload, context) -> {
			PlayerBindingState state = getBindings(context.player().method_5667());
			String command = state.findCommand(payload.transcript());
			// When no binding matches the transcript, nothing runs and no message is sent.
			if (command == null) {
				return;
			}

			// Commands starting with a slash pass through class_2170.method_71971, and others are
			// used as given. The feedback line always adds a leading slash.
			String sanitized = command.startsWith("/") ? class_2170.method_71971(command) : command;
			context.player().method_7353(class_2561.method_43470("Sprachbefehl erkannt: \"" + payload.transcript() + "\" -> /" + sanitized), false);
			try {
				// Runs with the sender's method_64396 result as source. Any exception is logged
				// and reported to the player instead of escaping the receiver.
				context.server().method_3734().method_44252(context.player().method_64396(), sanitized);
			} catch (Exception exception) {
				LOGGER.error("Failed to execute voice command '{}' for {}", sanitized, context.player().method_5820(), exception);
				context.player().method_7353(class_2561.method_43470("Befehl konnte nicht ausgefuehrt werden."), false);
			}
		});

		ServerPlayConnectionEvents.DISCONNECT.register((handler, ignoredServer) -> PLAYER_BINDINGS.remove(handler.field_14140.method_5667()));
		ServerLifecycleEvents.SERVER_STARTED.register(startedServer -> server = startedServer);
		ServerLifecycleEvents.SERVER_STOPPING.register(stoppingServer -> {
			server = null;
			PLAYER_BINDINGS.clear();
		});
	}

	/**
	 * Players without an entry get PlayerBindingState.EMPTY, so the execute receiver needs no null
	 * check.
	 */
	public static PlayerBindingState getBindings(UUID playerUuid) {
		return PLAYER_BINDINGS.getOrDefault(playerUuid, PlayerBindingState.EMPTY);
	}

	public static MinecraftServer getServer() {
		return server;
	}
}
