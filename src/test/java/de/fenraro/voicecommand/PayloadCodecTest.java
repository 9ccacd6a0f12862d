/*
 * Checks that BindingsPayload and ExecuteVoiceCommandPayload come back equal after going through
 * their CODEC fields. It also checks that encoding or decoding throws for a binding list longer
 * than 128 or a transcript longer than 256 characters.
 */
package de.fenraro.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.netty.buffer.Unpooled;

import java.util.Collections;
import java.util.List;

import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class PayloadCodecTest {
    /**
     * Writes into a fresh Unpooled buffer wrapped in class_9129, then reads from that same buffer,
     * so decoding starts where encoding began.
     */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T value) {
        class_9129 buf = new class_9129(Unpooled.buffer());
        codec.encode(buf, value);
        return codec.decode(buf);
    }

    @Test
    void payloadsSurviveARoundTrip() {
        BindingsPayload bindings = new BindingsPayload(List.of(new CommandBinding("Mango Saft", "/gamemode creative"), new CommandBinding("Straße", "")));
        ExecuteVoiceCommandPayload execute = new ExecuteVoiceCommandPayload("bitte mango");

        assertEquals(bindings, roundTrip(BindingsPayload.CODEC, bindings));
        assertEquals(execute, roundTrip(ExecuteVoiceCommandPayload.CODEC, execute));
    }

    @Test
    void tooManyBindingsOrTooLongATranscriptAreRefused() {
        // 128 copies is the largest list that still comes back intact; one more must throw.
        BindingsPayload full = new BindingsPayload(Collections.nCopies(128, new CommandBinding("a", "/b")));
        assertEquals(full, roundTrip(BindingsPayload.CODEC, full));

        assertThrows(RuntimeException.class, () -> roundTrip(BindingsPayload.CODEC, new BindingsPayload(Collections.nCopies(129, new CommandBinding("a", "/b")))));
        assertThrows(RuntimeException.class, () -> roundTrip(ExecuteVoiceCommandPayload.CODEC, new ExecuteVoiceCommandPayload("x".repeat(257))));
    }
}
