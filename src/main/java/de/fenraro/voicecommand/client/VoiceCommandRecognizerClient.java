/*
 * Runs offline speech recognition with a German and an English Vosk recognizer, both fed the same
 * microphone frames, and turns finished utterances into commands. onCapturedAudio converts 48 kHz
 * frames to 16 kHz, marks loud frames as speech by their RMS, and updates the partial text. Once
 * 900 ms have passed since the last loud frame, it finalizes the utterance: both results are
 * compared, the chosen text goes into an eight-entry history, and any bound command is dispatched
 * on the client thread. Models are located, or extracted from bundled zips, on first use. LOCK
 * guards the recognizers, models, partial text, timing flags and history.
 */
package de.fenraro.voicecommand.client;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.fenraro.voicecommand.ExecuteVoiceCommandPayload;
import de.fenraro.voicecommand.PlayerBindingState;
import de.fenraro.voicecommand.VoiceCommandMod;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;
import org.vosk.Model;
import org.vosk.Recognizer;

public final class VoiceCommandRecognizerClient {
    /**
     * Capacity of the history deque. The newest entry is kept at the front, and the oldest is
     * dropped from the back once the deque is full.
     */
    private static final int MAX_HISTORY = 8;
    private static final long FINALIZE_SILENCE_MS = 900L;
    /**
     * Compared against the RMS of raw 16-bit sample values, so it is in sample units, not
     * decibels.
     */
    private static final double MIN_RMS_FOR_SPEECH = 150.0;
    /**
     * Assumed rate of captured frames. Divided into VOSK_SAMPLE_RATE it gives a resampling ratio
     * of exactly 1/3.
     */
    private static final int INPUT_SAMPLE_RATE = 48_000;
    private static final int VOSK_SAMPLE_RATE = 16_000;
    private static final Deque<String> TRANSCRIPT_HISTORY = new ArrayDeque<>();
    private static final Object LOCK = new Object();

    private static Model germanModel;
    private static Model englishModel;
    private static Recognizer germanRecognizer;
    private static Recognizer englishRecognizer;
    private static String currentPartial = "";
    /**
     * Set by every non-empty frame, while heardSpeechSinceLastFinal is set only by frames above
     * the RMS threshold. Both are cleared on finalize and on clearPartial.
     */
    private static boolean heardAudioSinceLastFinal;
    private static boolean heardSpeechSinceLastFinal;
    private static boolean microphoneActive;
    /**
     * Time of the last non-empty frame. isMicrophoneActive uses it to treat the microphone as idle
     * 250 ms after frames stop.
     */
    private static long lastAudioAt;
    private static long lastSpeechAt;
    /**
     * Written under LOCK but read without it by getModelStatus.
     */
    private static String modelStatus = "Preparing models";

    private VoiceCommandRecognizerClient() {
    }

    /**
     * Loads or extracts both models up front. The boolean result is ignored, so a failure shows
     * only through getModelStatus.
     */
    public static void initialize() {
        ensureRecognizers();
    }

    public static void onCapturedAudio(short[] audio) {
        // While listening is off, every frame resets the partial state and both recognizers. As a
        // result, no buffered audio carries over into the next listening session.
        if (!VoiceCommandClient.getConfig().listeningEnabled) {
            clearPartial();
            return;
        }

        synchronized (LOCK) {
            // This runs while LOCK is held, and ensureRecognizers takes the same monitor again,
            // which Java's reentrant monitors allow. Frames are dropped while the models are
            // unavailable, and loading is retried on each frame.
            if (!ensureRecognizers()) {
                return;
            }

            // A null or empty frame counts as silence. If audio has arrived since the last final
            // and 900 ms have passed since the last loud frame, the utterance is finalized. When
            // no loud frame has come yet, lastSpeechAt is still 0, so the first empty frame
            // finalizes at once.
            if (audio == null || audio.length == 0) {
                if (heardAudioSinceLastFinal && System.currentTimeMillis() - lastSpeechAt >= FINALIZE_SILENCE_MS) {
                    finalizeTranscriptLocked();
                }
                microphoneActive = false;
                return;
            }

            long now = System.currentTimeMillis();
            lastAudioAt = now;
            heardAudioSinceLastFinal = true;
            microphoneActive = true;

            boolean speech = isSpeech(audio);
            if (speech) {
                heardSpeechSinceLastFinal = true;
                lastSpeechAt = now;
            } else if (heardSpeechSinceLastFinal && now - lastSpeechAt >= FINALIZE_SILENCE_MS) {
                finalizeTranscriptLocked();
                microphoneActive = true;
            }

            // Both recognizers are built for 16 kHz, so every frame must be converted before
            // acceptWaveForm.
            short[] resampledAudio = resampleToVoskRate(audio);

            germanRecognizer.acceptWaveForm(resampledAudio, resampledAudio.length);
            englishRecognizer.acceptWaveForm(resampledAudio, resampledAudio.length);

            String germanPartial = extractPartial(germanRecognizer.getPartialResult());
            String englishPartial = extractPartial(englishRecognizer.getPartialResult());
            // The partial shown in the overlay follows the same selection rules as final
            // transcripts.
            currentPartial = chooseRecognizedText(germanPartial, englishPartial);
        }
    }

    public static List<String> getTranscriptHistory() {
        synchronized (LOCK) {
            // Returns a copy so the overlay can iterate it without holding LOCK. The order is
            // newest first.
            return new ArrayList<>(TRANSCRIPT_HISTORY);
        }
    }

    public static String getCurrentPartial() {
        synchronized (LOCK) {
            return currentPartial == null ? "" : currentPartial;
        }
    }

    public static String getModelStatus() {
        return modelStatus;
    }

    public static boolean isMicrophoneActive() {
        synchronized (LOCK) {
            if (!microphoneActive) {
                return false;
            }
            // Reports active only if a frame arrived within the last 250 ms. This lets the overlay
            // return to "waiting" even when capture stops without sending an empty frame.
            return System.currentTimeMillis() - lastAudioAt < 250L;
        }
    }

    public static void setListeningEnabled(boolean enabled) {
        // The new value is saved to the config first. Disabling also clears the partial and resets
        // both recognizers.
        VoiceCommandClient.getConfig().listeningEnabled = enabled;
        VoiceCommandClient.saveConfig();
        if (!enabled) {
            clearPartial();
        }
    }

    public static String getRecognitionLanguage() {
        return VoiceCommandClient.getConfig().recognitionLanguage;
    }

    public static String getRecognitionLanguageLabel() {
        return "en".equalsIgnoreCase(getRecognitionLanguage()) ? "English" : "German";
    }

    public static boolean isUniversalLanguageEnabled() {
        return VoiceCommandClient.getConfig().universalLanguage;
    }

    public static void toggleUniversalLanguage() {
        VoiceCommandClient.getConfig().universalLanguage = !VoiceCommandClient.getConfig().universalLanguage;
        VoiceCommandClient.saveConfig();
    }

    public static void cycleLanguage() {
        // The language flips between "en" and "de". Any value other than "en" becomes "en".
        VoiceCommandClient.getConfig().recognitionLanguage = "en".equalsIgnoreCase(getRecognitionLanguage()) ? "de" : "en";
        VoiceCommandClient.saveConfig();
    }

    /**
     * State is reset and the old recognizers and models are closed under LOCK. ensureRecognizers
     * then rebuilds them and takes LOCK itself.
     */
    public static void reloadRecognizer() {
        synchronized (LOCK) {
            currentPartial = "";
            heardAudioSinceLastFinal = false;
            heardSpeechSinceLastFinal = false;
            microphoneActive = false;
            lastAudioAt = 0L;
            lastSpeechAt = 0L;
            closeRecognizersLocked();
            modelStatus = "Preparing models";
        }
        ensureRecognizers();
    }

    public static void clearPartialExternally() {
        clearPartial();
    }

    public static void clearTranscriptHistory() {
        synchronized (LOCK) {
            TRANSCRIPT_HISTORY.clear();
        }
    }

    /**
     * The order is: empty the history, reset the partial and the recognizers, then close and
     * reload the models.
     */
    public static void reloadAll() {
        clearTranscriptHistory();
        clearPartialExternally();
        reloadRecognizer();
    }

    private static void clearPartial() {
        synchronized (LOCK) {
            currentPartial = "";
            heardAudioSinceLastFinal = false;
            heardSpeechSinceLastFinal = false;
            microphoneActive = false;
            lastAudioAt = 0L;
            lastSpeechAt = 0L;
            if (germanRecognizer != null) {
                germanRecognizer.reset();
            }
            if (englishRecognizer != null) {
                englishRecognizer.reset();
            }
        }
    }

    private static boolean ensureRecognizers() {
        // This unlocked fast path is repeated under LOCK below, so two threads cannot both build
        // models.
        if (germanRecognizer != null && englishRecognizer != null) {
            return true;
        }

        synchronized (LOCK) {
            if (germanRecognizer != null && englishRecognizer != null) {
                return true;
            }

            // Closes a half-built pair, for example when an earlier attempt left only one side
            // set.
            closeRecognizersLocked();

            // German is resolved first. If it is missing, English is not looked up and the status
            // names only the German model.
            Path germanPath = resolveModelPathForFolder("vosk-model-small-de-0.15");
            if (germanPath == null) {
                modelStatus = "No German Vosk model found";
                return false;
            }

            Path englishPath = resolveModelPathForFolder("vosk-model-small-en-us-0.15");
            if (englishPath == null) {
                modelStatus = "No English Vosk model found";
                return false;
            }

            try {
                germanModel = new Model(germanPath.toString());
                germanRecognizer = new Recognizer(germanModel, VOSK_SAMPLE_RATE);
                // setWords(false) keeps Vosk results to the text fields, without per-word entries.
                germanRecognizer.setWords(false);

                englishModel = new Model(englishPath.toString());
                englishRecognizer = new Recognizer(englishModel, VOSK_SAMPLE_RATE);
                englishRecognizer.setWords(false);

                modelStatus = "German + English";
                VoiceCommandMod.LOGGER.info("Loaded bilingual voice recognizer");
                return true;
            } catch (IOException exception) {
                modelStatus = "Models could not be loaded";
                VoiceCommandMod.LOGGER.error("Failed to load recognizer models", exception);
                closeRecognizersLocked();
                return false;
            }
        }
    }

    /**
     * Each recognizer is closed before the model it was created from.
     */
    private static void closeRecognizersLocked() {
        if (germanRecognizer != null) {
            germanRecognizer.close();
            germanRecognizer = null;
        }
        if (englishRecognizer != null) {
            englishRecognizer.close();
            englishRecognizer = null;
        }
        if (germanModel != null) {
            germanModel.close();
            germanModel = null;
        }
        if (englishModel != null) {
            englishModel.close();
            englishModel = null;
        }
    }

    @Nullable
    private static Path resolveModelPathForFolder(String bundledModelFolderName) {
        // The voicecommand folders under the game and config directories are created on every
        // lookup. A failure is only logged, and the lookup still goes on.
        Path gameVoiceCommandDir = FabricLoader.getInstance().getGameDir().resolve("voicecommand");
        Path configVoiceCommandDir = FabricLoader.getInstance().getConfigDir().resolve("voicecommand");
        Path bundledModelsDir = gameVoiceCommandDir.resolve("bundled-models");
        try {
            Files.createDirectories(gameVoiceCommandDir);
            Files.createDirectories(configVoiceCommandDir);
            Files.createDirectories(bundledModelsDir);
        } catch (IOException exception) {
            VoiceCommandMod.LOGGER.error("Failed to create voicecommand model directories", exception);
        }

        // Extraction is tried on every lookup but returns early once the model folder already
        // holds am and conf.
        extractBundledModelIfMissing(bundledModelsDir, bundledModelFolderName);

        // A configured modelPath is used only if its last folder name matches the requested model
        // folder, ignoring case. One configured path can therefore serve at most one of the two
        // languages, and the other language falls through to the candidates. An absolute path is
        // checked first; otherwise the path is resolved against the game directory.
        String configured = VoiceCommandClient.getConfig().modelPath == null ? "" : VoiceCommandClient.getConfig().modelPath.trim();
        if (!configured.isBlank()) {
            Path configuredPath = Path.of(configured);
            if (configuredPath.isAbsolute() && Files.isDirectory(configuredPath)
                    && configuredPath.getFileName().toString().equalsIgnoreCase(bundledModelFolderName)) {
                return configuredPath;
            }
            Path relative = FabricLoader.getInstance().getGameDir().resolve(configuredPath).normalize();
            if (Files.isDirectory(relative) && relative.getFileName().toString().equalsIgnoreCase(bundledModelFolderName)) {
                return relative;
            }
        }

        // The first candidate that is a directory named exactly like the requested folder wins,
        // with the extracted bundled copy tried first. Entries for the other language never match,
        // because the name check filters them out.
        List<Path> candidates = List.of(
                bundledModelsDir.resolve(bundledModelFolderName),
                gameVoiceCommandDir.resolve("vosk-model-small-de-0.15"),
                configVoiceCommandDir.resolve("vosk-model-small-de-0.15"),
                gameVoiceCommandDir.resolve("vosk-model-small-en-us-0.15"),
                configVoiceCommandDir.resolve("vosk-model-small-en-us-0.15"),
                Path.of(System.getProperty("user.home"), "Downloads", "vosk-model-small-de-0.15"),
                Path.of(System.getProperty("user.home"), "Downloads", "VoiceCommandAgent", "vosk-model-small-de-0.15"),
                Path.of(System.getProperty("user.home"), "Downloads", "vosk-model-small-en-us-0.15")
        );

        for (Path candidate : candidates) {
            if (Files.isDirectory(candidate) && candidate.getFileName().toString().equalsIgnoreCase(bundledModelFolderName)) {
                return candidate;
            }
        }
        return null;
    }

    private static void extractBundledModelIfMissing(Path bundledModelsDir, String folderName) {
        Path targetDir = bundledModelsDir.resolve(folderName);
        // A model counts as already extracted when both its am and conf subdirectories exist.
        if (Files.isDirectory(targetDir.resolve("am")) && Files.isDirectory(targetDir.resolve("conf"))) {
            return;
        }

        // The zip is loaded from the mod's classpath. If there is no such resource, nothing is
        // extracted and the candidate lookup decides.
        String resourcePath = "/assets/voicecommand/models/" + folderName + ".zip";
        try (InputStream resource = VoiceCommandRecognizerClient.class.getResourceAsStream(resourcePath)) {
            if (resource == null) {
                return;
            }
            Files.createDirectories(targetDir);
            // The resource is copied to a temporary zip beside the models and then read entry by
            // entry. Entries resolve against bundledModelsDir, not targetDir, so the am/conf check
            // only passes later if the entries start with the model folder name.
            Path tempZip = bundledModelsDir.resolve(folderName + ".zip");
            Files.copy(resource, tempZip, StandardCopyOption.REPLACE_EXISTING);
            try (ZipInputStream zipInput = new ZipInputStream(Files.newInputStream(tempZip))) {
                ZipEntry entry;
                while ((entry = zipInput.getNextEntry()) != null) {
                    Path destination = bundledModelsDir.resolve(entry.getName()).normalize();
                    // The normalized destination must stay inside bundledModelsDir. Otherwise the
                    // whole extraction stops with an IOException, which the catch below logs.
                    if (!destination.startsWith(bundledModelsDir)) {
                        throw new IOException("Zip entry escaped target directory: " + entry.getName());
                    }
                    if (entry.isDirectory()) {
                        Files.createDirectories(destination);
                    } else {
                        Files.createDirectories(destination.getParent());
                        Files.copy(zipInput, destination, StandardCopyOption.REPLACE_EXISTING);
                    }
                    zipInput.closeEntry();
                }
            }
            Files.deleteIfExists(tempZip);
            VoiceCommandMod.LOGGER.info("Extracted bundled Vosk model {}", folderName);
        } catch (IOException exception) {
            VoiceCommandMod.LOGGER.error("Failed to extract bundled model {}", folderName, exception);
        }
    }

    /**
     * Must be called with LOCK held and both recognizers set. Both final results are read and the
     * recognizers reset, so the next utterance starts empty. A blank transcript only clears the
     * state; nothing is recorded or run.
     */
    private static void finalizeTranscriptLocked() {
        heardAudioSinceLastFinal = false;
        heardSpeechSinceLastFinal = false;
        currentPartial = "";
        microphoneActive = false;
        String germanTranscript = extractText(germanRecognizer.getFinalResult());
        String englishTranscript = extractText(englishRecognizer.getFinalResult());
        String transcript = chooseRecognizedText(germanTranscript, englishTranscript);
        germanRecognizer.reset();
        englishRecognizer.reset();

        if (transcript == null || transcript.isBlank()) {
            return;
        }

        // Once 8 entries are stored, the oldest is removed before the new one goes to the front,
        // which keeps the size at 8.
        if (TRANSCRIPT_HISTORY.size() >= MAX_HISTORY) {
            TRANSCRIPT_HISTORY.removeLast();
        }
        TRANSCRIPT_HISTORY.addFirst(transcript);

        class_310 client = class_310.method_1551();
        // The transcript stays in history even when no command can be sent.
        if (client.field_1724 == null || client.field_1724.field_3944 == null) {
            return;
        }

        // The command is chosen on its own from each language's raw text, so it can come from a
        // different language than the transcript kept in history.
        String command = chooseCommandForRecognizedLanguages(germanTranscript, englishTranscript);
        if (command == null) {
            return;
        }

        // Runs on the client thread. The action executor takes its own actions; the server runs
        // the others when it has the mod. Else a leading "/" is stripped and the rest goes to
        // method_45730; other text goes to method_45729. The feedback message is posted even for
        // a blank command.
        client.execute(() -> {
            String trimmed = command.trim();
            if (VoiceCommandActionExecutor.execute(client, trimmed)) {
                VoiceCommandMod.LOGGER.debug("Ran voice action {}", trimmed);
            } else if (ClientPlayNetworking.canSend(ExecuteVoiceCommandPayload.ID)) {
                // The server receives the full transcript, not the locally resolved command.
                ClientPlayNetworking.send(new ExecuteVoiceCommandPayload(transcript));
            } else if (trimmed.startsWith("/")) {
                client.field_1724.field_3944.method_45730(trimmed.substring(1));
            } else if (!trimmed.isBlank()) {
                client.field_1724.field_3944.method_45729(trimmed);
            }
            client.field_1724.method_7353(class_2561.method_43470("Sprachbefehl erkannt: \"" + transcript + "\" -> " + trimmed), false);
        });
    }

    @Nullable
    private static String findLocalCommand(String transcript) {
        // A PlayerBindingState is rebuilt from the config bindings on every lookup. Blank text
        // never matches.
        if (transcript == null || transcript.isBlank()) {
            return null;
        }
        return PlayerBindingState.from(VoiceCommandClient.getConfig().bindings).findCommand(transcript);
    }

    @Nullable
    private static String chooseCommandForRecognizedLanguages(@Nullable String germanText, @Nullable String englishText) {
        String german = sanitizeRecognizedText(germanText);
        String english = sanitizeRecognizedText(englishText);
        String germanCommand = findLocalCommand(german);
        String englishCommand = findLocalCommand(english);

        if (germanCommand == null && englishCommand == null) {
            return null;
        }
        if (germanCommand == null) {
            return englishCommand;
        }
        if (englishCommand == null) {
            return germanCommand;
        }
        if (isUniversalLanguageEnabled()) {
            return "en".equalsIgnoreCase(getRecognitionLanguage()) ? englishCommand : germanCommand;
        }
        return "en".equalsIgnoreCase(getRecognitionLanguage()) ? englishCommand : germanCommand;
    }

    @Nullable
    private static String chooseRecognizedText(@Nullable String germanText, @Nullable String englishText) {
        String german = sanitizeRecognizedText(germanText);
        String english = sanitizeRecognizedText(englishText);

        if (german.isBlank()) {
            return english.isBlank() ? null : english;
        }
        if (english.isBlank()) {
            return german;
        }

        String germanCommand = findLocalCommand(german);
        String englishCommand = findLocalCommand(english);

        if (germanCommand != null && englishCommand == null) {
            return german;
        }
        if (englishCommand != null && germanCommand == null) {
            return english;
        }

        boolean englishPreferred = "en".equalsIgnoreCase(getRecognitionLanguage());
        String preferred = englishPreferred ? english : german;
        if (germanCommand != null && englishCommand != null) {
            return preferred;
        }

        if (isUniversalLanguageEnabled()) {
            return german.length() >= english.length() ? german : english;
        }

        return preferred;
    }

    @Nullable
    private static String extractText(String json) {
        // Reads Vosk's final-result JSON. A missing "text" key, or text that is blank after
        // cleanup, yields null.
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        if (!object.has("text")) {
            return null;
        }
        String text = sanitizeRecognizedText(object.get("text").getAsString());
        return text.isBlank() ? null : text;
    }

    private static String extractPartial(String json) {
        // A null or blank partial JSON, or one without a "partial" key, yields an empty string.
        if (json == null || json.isBlank()) {
            return "";
        }
        JsonObject object = JsonParser.parseString(json).getAsJsonObject();
        if (!object.has("partial")) {
            return "";
        }
        return sanitizeRecognizedText(object.get("partial").getAsString());
    }

    private static String sanitizeRecognizedText(@Nullable String text) {
        if (text == null) {
            return "";
        }
        // After NFC normalization, a fixed set of character pairs is replaced with German umlauts
        // and ß. Any remaining combining diaeresis (U+0308) is removed, runs of Unicode "other"
        // category characters become spaces, whitespace runs collapse to one space, and the ends
        // are trimmed. Null becomes an empty string.
        return Normalizer.normalize(text, Normalizer.Form.NFC)
                .replace("Ã¤", "ä")
                .replace("\u00c3\u0096", "Ö")
                .replace("Ã¶", "ö")
                .replace("\u00c3\u009c", "Ü")
                .replace("Ã¼", "ü")
                .replace("\u00c3\u009f", "ß")
                .replace("\u0308", "")
                .replaceAll("\\p{C}+", " ")
                .replaceAll("\\s+", " ")
                .trim();
    }

    private static boolean isSpeech(short[] audio) {
        double sum = 0.0;
        for (short sample : audio) {
            // Multiplying as double keeps large sums exact enough and free of int overflow.
            sum += sample * (double) sample;
        }
        // RMS is the square root of the mean squared sample. For example, a steady amplitude of
        // 200 gives RMS 200, which counts as speech, while 100 does not. Math.max avoids dividing
        // by zero for an empty array.
        double rms = Math.sqrt(sum / Math.max(1, audio.length));
        return rms >= MIN_RMS_FOR_SPEECH;
    }

    private static short[] resampleToVoskRate(short[] audio) {
        if (audio.length == 0) {
            return audio;
        }
        double ratio = (double) VOSK_SAMPLE_RATE / INPUT_SAMPLE_RATE;
        // The output length is round(n / 3), at least 1. For example, 960 input samples give 320.
        int outputLength = Math.max(1, (int) Math.round(audio.length * ratio));
        short[] resampled = new short[outputLength];
        for (int index = 0; index < outputLength; index++) {
            // With the fixed 48 kHz to 16 kHz rates, sourceIndex is always index * 3, so fraction
            // is 0 and every third sample is taken. The interpolation and the end clamp on
            // rightIndex only take effect if the rates differ.
            double sourceIndex = index * ((double) INPUT_SAMPLE_RATE / VOSK_SAMPLE_RATE);
            int leftIndex = Math.min(audio.length - 1, (int) Math.floor(sourceIndex));
            int rightIndex = Math.min(audio.length - 1, leftIndex + 1);
            double fraction = sourceIndex - leftIndex;
            double interpolated = audio[leftIndex] * (1.0 - fraction) + audio[rightIndex] * fraction;
            // The rounded value is clamped into the 16-bit range before the cast, so it cannot
            // wrap around.
            resampled[index] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(interpolated)));
        }
        return resampled;
    }
}
