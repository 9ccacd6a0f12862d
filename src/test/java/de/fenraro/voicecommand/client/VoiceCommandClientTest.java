/*
 * Covers the client's config file and overlay. "/voice reload" reads config.json again and resends
 * the bindings to the server. ClientConfigStore.load writes the default "Mango" binding when the
 * file is missing or empty, but leaves a malformed file untouched. An old voicecommand-client.json
 * in the config root is moved into the voicecommand folder. The HUD overlay draws only while the
 * HUD is shown and showOverlay is on. The tests write the real config paths, and TestGame.reset
 * saves the defaults again before each one.
 */
package de.fenraro.voicecommand.client;

import static de.fenraro.voicecommand.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fenraro.voicecommand.CommandBinding;
import de.fenraro.voicecommand.TestGame;
import de.fenraro.voicecommand.VoiceCommandMod;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceCommandClientTest {
    /**
     * CONFIG is the file the client reads and saves; LEGACY is the older location that load moves
     * settings from.
     */
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("voicecommand/config.json");
    private static final Path LEGACY = FabricLoader.getInstance().getConfigDir().resolve("voicecommand-client.json");
    private static final List<CommandBinding> DEFAULT = List.of(new CommandBinding("Mango", "/gamemode creative"));

    @BeforeEach
    void reset() {
        TestGame.reset();
    }

    @Test
    void voiceReloadReadsTheConfigFileAgain() throws Exception {
        Files.writeString(CONFIG, "{\"bindings\": [{\"phrase\": \"Kiwi\", \"command\": \"/time\"}]}");

        List<String> lines = HOST.run("chat /voice reload");

        assertTrue(lines.contains("[chat] Voice Commands neu geladen."), lines::toString);
        assertEquals(List.of(new CommandBinding("Kiwi", "/time")), VoiceCommandClient.getConfig().bindings);
        // The server's binding state proves the reloaded list was also sent, not only read.
        assertEquals("/time", VoiceCommandMod.getBindings(HOST.serverPlayer.method_5667()).findCommand("kiwi"));
    }

    @Test
    void aMissingOrEmptyConfigGivesTheDefaultBindingAndIsWritten() throws Exception {
        // reset has just saved the config, so the file exists to be deleted.
        Files.delete(CONFIG);
        assertEquals(DEFAULT, ClientConfigStore.load().bindings);
        assertTrue(Files.readString(CONFIG).contains("\"phrase\": \"Mango\""));

        Files.writeString(CONFIG, "");
        assertEquals(DEFAULT, ClientConfigStore.load().bindings);
        assertTrue(Files.readString(CONFIG).contains("\"phrase\": \"Mango\""));
    }

    @Test
    void aMalformedConfigGivesDefaultsAndIsKept() throws Exception {
        Files.writeString(CONFIG, "{\"bindings\": [");
        assertEquals(DEFAULT, ClientConfigStore.load().bindings);
        // The truncated text must come back unchanged, so load must not overwrite it.
        assertEquals("{\"bindings\": [", Files.readString(CONFIG));
    }

    @Test
    void aLegacyConfigMovesIntoTheConfigFolder() throws Exception {
        Files.delete(CONFIG);
        // The binding lacks a command and loads as CommandBinding("Alt", ""); showOverlay false
        // checks that other settings move along with it.
        Files.writeString(LEGACY, "{\"bindings\": [{\"phrase\": \"Alt\"}], \"showOverlay\": false}");

        ClientConfigStore.ClientConfig config = ClientConfigStore.load();

        assertEquals(List.of(new CommandBinding("Alt", "")), config.bindings);
        assertFalse(config.showOverlay);
        assertFalse(Files.exists(LEGACY));
        assertTrue(Files.readString(CONFIG).contains("\"phrase\": \"Alt\""));
    }

    @Test
    void theOverlayDrawsItsLinesUnlessTheHudIsHiddenOrTheOverlayIsOff() {
        List<String> drawn = new ArrayList<>();
        // The override records each text passed to method_27535 instead of rendering it, so the
        // drawn lines can be compared.
        class_332 context = new class_332(new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB), 1) {
            @Override
            public int method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
                drawn.add(text.getString());
                return x;
            }
        };

        HudRenderCallback.EVENT.invoker().onHudRender(context, null);
        assertEquals(List.of("Voice Commands [AN]", "Mikrofon: wartet"), drawn);

        drawn.clear();
        // Setting field_1842 hides the overlay. It is cleared before the second call so that call
        // checks only showOverlay = false, and neither call may draw anything.
        HOST.client.field_1690.field_1842 = true;
        HudRenderCallback.EVENT.invoker().onHudRender(context, null);
        HOST.client.field_1690.field_1842 = false;
        VoiceCommandClient.getConfig().showOverlay = false;
        HudRenderCallback.EVENT.invoker().onHudRender(context, null);
        assertEquals(List.of(), drawn);
    }
}
