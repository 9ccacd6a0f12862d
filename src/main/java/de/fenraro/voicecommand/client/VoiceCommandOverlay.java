/*
 * Draws a translucent HUD panel in the top-left corner each frame. It reads its data from
 * VoiceCommandRecognizerClient on every call: listening state, microphone state, the current
 * partial transcript and the recent final transcripts. INSTANCE is the only instance and is meant
 * to be registered as the HUD render callback. Labels switch between German and English according
 * to the configured recognition language.
 */
package de.fenraro.voicecommand.client;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_9779;

public final class VoiceCommandOverlay implements HudRenderCallback {
    public static final VoiceCommandOverlay INSTANCE = new VoiceCommandOverlay();

    private VoiceCommandOverlay() {
    }

    @Override
    public void onHudRender(class_332 context, class_9779 tickCounter) {
        class_310 client = class_310.method_1551();
        // Nothing is drawn while client.field_1690.field_1842 is set, while client.field_1724 is
        // null, or while showOverlay is off in the config.
        if (client.field_1690.field_1842 || client.field_1724 == null || !VoiceCommandClient.getConfig().showOverlay) {
            return;
        }

        List<String> history = VoiceCommandRecognizerClient.getTranscriptHistory();
        String partial = VoiceCommandRecognizerClient.getCurrentPartial();
        boolean listening = VoiceCommandClient.getConfig().listeningEnabled;
        boolean micActive = VoiceCommandRecognizerClient.isMicrophoneActive();
        int width = 220;
        int x = 12;
        int y = 20;
        // There are two fixed status lines, one line per history entry, and one more only when a
        // non-blank partial exists. For example, 3 history entries plus a partial give 6 lines, so
        // height = 14 + 6 * 11 + 6 = 86.
        int lineCount = history.size() + (partial == null || partial.isBlank() ? 0 : 1) + 2;
        int height = 14 + lineCount * 11 + 6;
        int border = 0x50FFFFFF;
        int background = 0xC0000000;

        // This fills the background first and then draws four 1-pixel ARGB borders on top of its
        // edges. An alpha of 0xC0 makes the black partly see-through.
        context.method_25294(x - 6, y - 6, x + width, y + height, background);
        context.method_25294(x - 6, y - 6, x + width, y - 5, border);
        context.method_25294(x - 6, y + height - 1, x + width, y + height, border);
        context.method_25294(x - 6, y - 6, x - 5, y + height, border);
        context.method_25294(x + width - 1, y - 6, x + width, y + height, border);

        context.method_27535(client.field_1772, class_2561.method_43470(localize("Voice Commands [" + (listening ? "AN" : "AUS") + "]", "Voice Commands [" + (listening ? "ON" : "OFF") + "]")), x, y, listening ? 0xFFA8FFB0 : 0xFFFF9090);
        // The title line advances 14 pixels and every other line advances 11, which matches the
        // height formula above.
        y += 14;
        context.method_27535(client.field_1772, class_2561.method_43470(localize("Mikrofon: " + (micActive ? "AKTIV" : "wartet"), "Microphone: " + (micActive ? "ACTIVE" : "waiting"))), x, y, micActive ? 0xFFA8FFB0 : 0xFFFFFFFF);
        y += 11;

        if (partial != null && !partial.isBlank()) {
            context.method_27535(client.field_1772, class_2561.method_43470("> " + trimForHud(partial)), x, y, 0xFFFFF2A8);
            y += 11;
        }

        for (String line : history) {
            context.method_27535(client.field_1772, class_2561.method_43470(trimForHud(line)), x, y, 0xFFFFFFFF);
            y += 11;
        }
    }

    private static String localize(String german, String english) {
        String lang = VoiceCommandRecognizerClient.getRecognitionLanguage();
        // Any language value other than "en" (ignoring case), including null, falls back to the
        // German label.
        return "en".equalsIgnoreCase(lang) ? english : german;
    }

    private static String trimForHud(String text) {
        // Text up to 32 characters is shown unchanged. Longer text keeps its first 31 characters
        // plus "...", so a 40-character line shrinks to 34.
        if (text.length() <= 32) {
            return text;
        }
        return text.substring(0, 31) + "...";
    }
}
