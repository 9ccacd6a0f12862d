/*
 * Checks microphone selection and capture. Cycling moves between the default "Standard" entry and
 * the host's single device and stores the choice in the config. Starting capture feeds audio to
 * the German recognizer until listening is paused. A saved device name that no longer exists still
 * captures from the default line. Capture is stopped after each test so no capture thread runs on
 * into the next.
 */
package de.fenraro.voicecommand.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;

import de.fenraro.voicecommand.TestGame;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.vosk.Recognizer;

class MicrophoneCaptureManagerTest {
    @BeforeEach
    void reset() {
        TestGame.reset();
    }

    @AfterEach
    void stop() {
        MicrophoneCaptureManager.stop();
    }

    @Test
    void cyclingGoesFromStandardToTheStandInDeviceAndBack() {
        assertEquals("Standard", MicrophoneCaptureManager.getSelectedMicrophoneLabel());
        MicrophoneCaptureManager.cycleMicrophone();
        assertEquals("Stand-in microphone", MicrophoneCaptureManager.getSelectedMicrophoneLabel());
        // The config keeps the device's label, while the default entry is kept as an empty string.
        assertEquals("Stand-in microphone", VoiceCommandClient.getConfig().selectedMicrophone);
        MicrophoneCaptureManager.cycleMicrophone();
        assertEquals("Standard", MicrophoneCaptureManager.getSelectedMicrophoneLabel());
        assertEquals("", VoiceCommandClient.getConfig().selectedMicrophone);
    }

    @Test
    void theSelectedDeviceFeedsTheRecognizerUntilListeningIsPaused() throws Exception {
        Recognizer german = mock(Recognizer.class);
        TestGame.useRecognizers(german, mock(Recognizer.class));
        MicrophoneCaptureManager.cycleMicrophone();

        MicrophoneCaptureManager.start();
        // Capture runs on another thread, so its state is polled instead of checked at once.
        TestGame.await(() -> MicrophoneCaptureManager.isCapturing() && "Stand-in microphone".equals(MicrophoneCaptureManager.getMicrophoneStatus()));
        // The timeout waits up to two seconds for at least one chunk to reach acceptWaveForm.
        verify(german, timeout(2_000L).atLeastOnce()).acceptWaveForm(any(short[].class), anyInt());

        VoiceCommandRecognizerClient.setListeningEnabled(false);
        // Turning listening off must both end capture and show "Pausiert" as the status.
        TestGame.await(() -> !MicrophoneCaptureManager.isCapturing() && "Pausiert".equals(MicrophoneCaptureManager.getMicrophoneStatus()));
    }

    @Test
    void aSavedDeviceThatIsGoneFallsBackToTheDefaultLine() {
        Recognizer german = mock(Recognizer.class);
        TestGame.useRecognizers(german, mock(Recognizer.class));
        // "Unplugged" names no device, so start has to fall back to the default line and still
        // deliver audio.
        VoiceCommandClient.getConfig().selectedMicrophone = "Unplugged";

        MicrophoneCaptureManager.start();
        verify(german, timeout(2_000L).atLeastOnce()).acceptWaveForm(any(short[].class), anyInt());
    }
}
