/*
 * Starts one GameHost for the whole test run through the static HOST field and gives the tests
 * helpers around it. reset brings the client, config, recognizers and world back to a known state,
 * and useRecognizers puts mock recognizers in place by reflection. buttonLabels reads the open
 * screen, and await polls a condition. HOST is shared by every test that uses it, so anything one
 * test leaves behind carries over unless reset runs first.
 */
package de.fenraro.voicecommand;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fenraro.voicecommand.client.ClientConfigStore;
import de.fenraro.voicecommand.client.MicrophoneCaptureManager;
import de.fenraro.voicecommand.client.VoiceCommandActionExecutor;
import de.fenraro.voicecommand.client.VoiceCommandClient;
import de.fenraro.voicecommand.client.VoiceCommandRecognizerClient;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.class_4185;

import org.vosk.Recognizer;

import standin.GameHost;

/**
 * The stand-in host, started once for all tests, as the program starts the mod.
 */
public final class TestGame {
    public static final GameHost HOST = start();

    private TestGame() {
    }

    /**
     * Checked exceptions from starting the host are wrapped so the static initializer can throw
     * them; a failure here makes TestGame fail to initialize, and every test that touches HOST
     * fails with it.
     */
    private static GameHost start() {
        try {
            GameHost host = new GameHost();
            host.start();
            return host;
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** Back to a connected player with the default config, no screen, no held keys and no microphone. */
    public static void reset() {
        MicrophoneCaptureManager.stop();
        useRecognizers(null, null);
        // The player is joined again only when field_1724 is null, for tests that ended after a
        // "leave".
        if (HOST.client.field_1724 == null) {
            HOST.join();
        }
        HOST.client.method_1507(null);
        // The fields are set on the object VoiceCommandClient returns and then saved, so
        // config.json and the in-memory config both hold the defaults.
        ClientConfigStore.ClientConfig config = VoiceCommandClient.getConfig();
        config.bindings = new ArrayList<>(List.of(new CommandBinding("Mango", "/gamemode creative")));
        config.listeningEnabled = true;
        config.showOverlay = true;
        config.recognitionLanguage = "de";
        config.universalLanguage = false;
        config.selectedMicrophone = "";
        VoiceCommandClient.saveConfig();
        // The default bindings are sent to the server and "/stop" ends any action still held from
        // an earlier test. Transcript history and partial text are cleared, and the final
        // HOST.run("") runs the host once so output from these steps is not left for the test.
        VoiceCommandClient.sendBindings(HOST.client);
        VoiceCommandActionExecutor.execute(HOST.client, "/stop");
        VoiceCommandRecognizerClient.clearTranscriptHistory();
        VoiceCommandRecognizerClient.clearPartialExternally();
        HOST.world.timeOfDay = 0;
        HOST.client.field_1724.method_36456(0.0F);
        HOST.run("");
    }

    /** Puts test doubles in place of the two Vosk recognizers, or takes them out with null. */
    public static void useRecognizers(Recognizer german, Recognizer english) {
        try {
            for (String name : List.of("germanRecognizer", "englishRecognizer")) {
                Field field = VoiceCommandRecognizerClient.class.getDeclaredField(name);
                field.setAccessible(true);
                // The field name's prefix picks the argument: german goes to germanRecognizer,
                // english to englishRecognizer, and two nulls clear both.
                field.set(null, name.startsWith("german") ? german : english);
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /** The labels of the open screen's visible buttons. */
    public static List<String> buttonLabels() {
        // Filtering on field_22764 leaves out buttons that are hidden.
        return HOST.widgets(class_4185.class).stream().filter(button -> button.field_22764).map(button -> button.message.getString()).toList();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times with 50 ms sleeps, about five seconds in all. It then asserts the
        // condition once more, so a timeout fails the test instead of returning quietly.
        for (int wait = 0; wait < 100 && !condition.getAsBoolean(); wait++) {
            Thread.sleep(50L);
        }
        assertTrue(condition.getAsBoolean());
    }
}
