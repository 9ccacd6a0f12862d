/*
 * Drives the server side of the mod through the shared host. Joining sends the client's bindings,
 * and an ExecuteVoiceCommandPayload whose text matches a binding makes the server run that command
 * for the player and echo it in chat. Text that matches nothing, a player the server holds no
 * bindings for, or a player who has left runs nothing.
 */
package de.fenraro.voicecommand;

import static de.fenraro.voicecommand.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceCommandModTest {
    @BeforeEach
    void reset() {
        TestGame.reset();
        // Survival is set so the test can see "/gamemode creative" change the mode.
        HOST.serverPlayer.gameMode = "survival";
    }

    @Test
    void joiningSendsTheBindingsAndTheServerRunsTheBoundCommand() {
        // Leaving and joining inside the test lets its connection message and binding upload be
        // captured.
        HOST.run("leave");
        List<String> joined = HOST.run("join");
        assertTrue(joined.contains("[chat] Voice Commands verbunden. Erkennung: No German Vosk model found"), joined::toString);
        assertEquals("/gamemode creative", VoiceCommandMod.getBindings(HOST.serverPlayer.method_5667()).findCommand("mango"));

        ClientPlayNetworking.send(new ExecuteVoiceCommandPayload("bitte Mango"));
        List<String> lines = HOST.run("");

        assertEquals(List.of("[server] Player issued server command: /gamemode creative",
                "[chat] Sprachbefehl erkannt: \"bitte Mango\" -> /gamemode creative",
                "[chat] Set own game mode to Creative Mode"), lines);
        assertEquals("creative", HOST.serverPlayer.gameMode);
    }

    @Test
    void unmatchedTranscriptsUnknownPlayersAndLeftPlayersRunNothing() {
        ClientPlayNetworking.send(new ExecuteVoiceCommandPayload("kiwi"));
        // This player never joined, so the server holds no bindings for them; calling the receiver
        // directly skips the client connection.
        class_3222 stranger = new class_3222(HOST.server, "Stranger");
        ServerPlayNetworking.receiver(ExecuteVoiceCommandPayload.ID)
                .receive(new ExecuteVoiceCommandPayload("mango"), new ServerPlayNetworking.Context(HOST.server, stranger));

        assertEquals(List.of(), HOST.run(""));
        assertEquals(List.of(), stranger.messages);

        HOST.run("leave");
        // After leaving, getBindings hands back the shared EMPTY instance instead of the old
        // state.
        assertSame(PlayerBindingState.EMPTY, VoiceCommandMod.getBindings(HOST.serverPlayer.method_5667()));
    }
}
