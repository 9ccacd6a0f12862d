package de.fenraro.voicecommand.client;

import static de.fenraro.voicecommand.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.google.gson.JsonObject;

import de.fenraro.voicecommand.CommandBinding;
import de.fenraro.voicecommand.TestGame;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;
import org.vosk.Recognizer;

class VoiceCommandRecognizerClientTest {
    private final Recognizer german = mock(Recognizer.class);
    private final Recognizer english = mock(Recognizer.class);

    @BeforeEach
    void useTestRecognizers() {
        TestGame.reset();
        VoiceCommandClient.getConfig().bindings.clear();
        VoiceCommandClient.getConfig().bindings.addAll(List.of(new CommandBinding("apfel", "/time"), new CommandBinding("apple", "/weather")));
        TestGame.useRecognizers(german, english);
    }

    private static short[] chunk(int amplitude) {
        short[] audio = new short[960];
        Arrays.fill(audio, (short) amplitude);
        return audio;
    }

    private static String text(String text) {
        JsonObject result = new JsonObject();
        result.addProperty("text", text);
        return result.toString();
    }

    /**
     * Quiet audio, then an empty chunk: with no speech since the last reset the utterance closes at
     * once. Returns the voice feedback lines the player gets after the next tick.
     */
    private List<String> hear(String germanText, String englishText) {
        when(german.getFinalResult()).thenReturn(text(germanText));
        when(english.getFinalResult()).thenReturn(text(englishText));
        VoiceCommandRecognizerClient.clearPartialExternally();
        VoiceCommandRecognizerClient.onCapturedAudio(chunk(0));
        VoiceCommandRecognizerClient.onCapturedAudio(new short[0]);
        return HOST.run("").stream().filter(line -> line.startsWith("[chat] Sprachbefehl")).toList();
    }

    private static String lastHeard() {
        return VoiceCommandRecognizerClient.getTranscriptHistory().get(0);
    }

    @Test
    void speechFollowedBySilenceRunsTheBoundActionOrServerCommand() throws Exception {
        VoiceCommandClient.getConfig().bindings.set(0, new CommandBinding("Mango", "/forward"));
        VoiceCommandClient.getConfig().bindings.set(1, new CommandBinding("Kiwi", "/gamemode creative"));
        VoiceCommandClient.sendBindings(HOST.client);
        when(german.getFinalResult()).thenReturn(text("mango"));
        when(english.getFinalResult()).thenReturn(text("man go"));

        VoiceCommandRecognizerClient.onCapturedAudio(chunk(3000));
        Thread.sleep(950L);
        VoiceCommandRecognizerClient.onCapturedAudio(chunk(0));
        HOST.run("tick 1");

        assertTrue(HOST.client.field_1690.field_1894.pressed);
        assertEquals("mango", lastHeard());

        HOST.serverPlayer.gameMode = "survival";
        String echo = "[chat] Sprachbefehl erkannt: \"kiwi\" -> /gamemode creative";
        assertEquals(List.of(echo, echo), hear("kiwi", ""), "the server echoes the command it ran");
        assertEquals("creative", HOST.serverPlayer.gameMode);
    }

    @Test
    void theHistoryKeepsTheNewestEightFirst() {
        for (int number = 1; number <= 9; number++) {
            hear("wort " + number, "");
        }
        List<String> history = VoiceCommandRecognizerClient.getTranscriptHistory();
        assertEquals(8, history.size());
        assertEquals("wort 9", history.get(0));
        assertEquals("wort 2", history.get(7));
    }

    @Test
    void theLanguageThatMatchesABindingIsShownAndRun() {
        assertEquals(List.of("[chat] Sprachbefehl erkannt: \"apfel\" -> /time"), hear("apfel", "up fell"));
        assertEquals(List.of("[chat] Sprachbefehl erkannt: \"apple\" -> /weather"), hear("äppel", "apple"));
        assertEquals(List.of("[chat] Sprachbefehl erkannt: \"apfel\" -> /time"), hear("apfel", "apple"));

        VoiceCommandRecognizerClient.cycleLanguage();
        assertEquals(List.of("[chat] Sprachbefehl erkannt: \"apple\" -> /weather"), hear("apfel", "apple"));
        VoiceCommandRecognizerClient.toggleUniversalLanguage();
        assertEquals(List.of("[chat] Sprachbefehl erkannt: \"apple\" -> /weather"), hear("apfel", "apple"));
    }

    @Test
    void withoutAMatchThePreferredOrWithUniversalLanguageTheLongerTextIsShown() {
        assertEquals(List.of(), hear("hallo", "hello there"));
        assertEquals("hallo", lastHeard());

        VoiceCommandRecognizerClient.toggleUniversalLanguage();
        hear("hallo", "hello there");
        assertEquals("hello there", lastHeard());
        hear("", "hello");
        assertEquals("hello", lastHeard());
    }

    @Test
    void recognizedTextIsCleanedUp() {
        hear("Ã¤pfel\u0001\u0001und\t MÃ¶hre  StraÃ\u009fe \u00c3\u0096l Ã¼ber", "");
        assertEquals("äpfel und Möhre Straße Öl über", lastHeard());
    }

    @Test
    void speechStartsAtRms150AndAudioIsResampledTo16kHz() {
        when(german.getFinalResult()).thenReturn(text("leise"));
        when(english.getFinalResult()).thenReturn(text(""));
        VoiceCommandRecognizerClient.onCapturedAudio(chunk(149));
        VoiceCommandRecognizerClient.onCapturedAudio(new short[0]);
        assertEquals(1, VoiceCommandRecognizerClient.getTranscriptHistory().size(), "quiet audio closes at once");

        VoiceCommandRecognizerClient.clearPartialExternally();
        VoiceCommandRecognizerClient.onCapturedAudio(chunk(150));
        VoiceCommandRecognizerClient.onCapturedAudio(new short[0]);
        assertEquals(1, VoiceCommandRecognizerClient.getTranscriptHistory().size(), "speech waits for 900 ms of silence");

        ArgumentCaptor<short[]> resampled = ArgumentCaptor.forClass(short[].class);
        VoiceCommandRecognizerClient.onCapturedAudio(new short[] {0, 1, 2, 3, 4, 5, 6, 7, 8});
        verify(german, atLeastOnce()).acceptWaveForm(resampled.capture(), anyInt());
        assertArrayEquals(new short[] {0, 3, 6}, resampled.getValue());
    }

    @Test
    void aReloadWhileAChunkWaitsForTheLockDoesNotCrashTheAudioThread() throws Exception {
        Field lock = VoiceCommandRecognizerClient.class.getDeclaredField("LOCK");
        lock.setAccessible(true);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread audio = new Thread(() -> VoiceCommandRecognizerClient.onCapturedAudio(chunk(3000)));
        audio.setUncaughtExceptionHandler((thread, error) -> failure.set(error));
        synchronized (lock.get(null)) {
            audio.start();
            TestGame.await(() -> audio.getState() == Thread.State.BLOCKED);
            VoiceCommandRecognizerClient.reloadRecognizer();
        }
        audio.join();
        assertNull(failure.get());
    }

    @Test
    void theStatusNamesTheMissingModelAndABundledModelIsUnpacked() throws Exception {
        Path bundled = FabricLoader.getInstance().getGameDir().resolve("voicecommand/bundled-models/vosk-model-small-de-0.15");
        Path resource = Path.of(getClass().getResource("/").toURI()).resolve("assets/voicecommand/models/vosk-model-small-de-0.15.zip");
        try {
            VoiceCommandRecognizerClient.reloadRecognizer();
            assertEquals("No German Vosk model found", VoiceCommandRecognizerClient.getModelStatus());

            Files.createDirectories(resource.getParent());
            try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(resource))) {
                for (String entry : List.of("vosk-model-small-de-0.15/am/final.mdl", "vosk-model-small-de-0.15/conf/model.conf")) {
                    zip.putNextEntry(new ZipEntry(entry));
                    zip.write(1);
                }
            }
            VoiceCommandRecognizerClient.reloadRecognizer();

            assertEquals("No English Vosk model found", VoiceCommandRecognizerClient.getModelStatus());
            assertTrue(Files.isRegularFile(bundled.resolve("conf/model.conf")));
            assertFalse(Files.exists(bundled.resolveSibling("vosk-model-small-de-0.15.zip")));
        } finally {
            Files.deleteIfExists(resource);
            for (String file : List.of("am/final.mdl", "conf/model.conf", "am", "conf", "")) {
                Files.deleteIfExists(bundled.resolve(file));
            }
            VoiceCommandRecognizerClient.reloadRecognizer();
        }
    }
}
