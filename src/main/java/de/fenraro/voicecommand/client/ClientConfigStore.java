/*
 * Reads and writes the client's JSON settings with Gson in a voicecommand folder under the Fabric
 * config directory. load creates that folder, moves a file from the older single-file location
 * into place when the new one is absent, then parses it and patches gaps via
 * ClientConfig.ensureDefaults. save writes the given object pretty-printed. ClientConfig is the
 * mutable settings object whose public fields Gson maps one to one to JSON keys.
 */
package de.fenraro.voicecommand.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import de.fenraro.voicecommand.CommandBinding;
import de.fenraro.voicecommand.VoiceCommandMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;

public final class ClientConfigStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("voicecommand").resolve("config.json");
    private static final Path LEGACY_PATH = FabricLoader.getInstance().getConfigDir().resolve("voicecommand-client.json");

    private ClientConfigStore() {
    }

    /**
     * Never throws: an I/O or JSON failure is logged and unsaved defaults are returned. A missing
     * file, or one Gson reads as null such as an empty file, is replaced by defaults that are
     * written to disk.
     */
    public static ClientConfig load() {
        try {
            // Creating the folder first lets both the legacy move and a later save write into it;
            // save itself does not create it.
            Files.createDirectories(PATH.getParent());
            // Runs before the existence check so a migrated file is read in this same call.
            migrateLegacyConfigIfPresent();
            if (Files.exists(PATH)) {
                try (Reader reader = Files.newBufferedReader(PATH)) {
                    ClientConfig config = GSON.fromJson(reader, ClientConfig.class);
                    if (config != null) {
                        // Gson sets whatever fields the file contains, so an explicit null in the
                        // JSON would otherwise reach callers.
                        config.ensureDefaults();
                        return config;
                    }
                }
            }
            ClientConfig config = new ClientConfig();
            config.ensureDefaults();
            // The defaults are written so the next start finds a file on disk.
            save(config);
            return config;
        } catch (IOException | JsonParseException exception) {
            VoiceCommandMod.LOGGER.error("Failed to load client config", exception);
            // This fallback is not saved, so a file that failed to parse stays on disk unchanged.
            ClientConfig fallback = new ClientConfig();
            fallback.ensureDefaults();
            return fallback;
        }
    }

    private static void migrateLegacyConfigIfPresent() throws IOException {
        if (!Files.exists(PATH) && Files.exists(LEGACY_PATH)) {
            Files.move(LEGACY_PATH, PATH);
        }
    }

    public static void save(ClientConfig config) {
        // Creates the file or truncates an existing one; a write error is only logged, so callers
        // cannot tell the save failed.
        try (Writer writer = Files.newBufferedWriter(PATH)) {
            GSON.toJson(config, writer);
        } catch (IOException exception) {
            VoiceCommandMod.LOGGER.error("Failed to save client config", exception);
        }
    }

    public static final class ClientConfig {
        public List<CommandBinding> bindings = new ArrayList<>();
        public boolean listeningEnabled = true;
        public boolean showOverlay = true;
        public String modelPath = "";
        public String recognitionLanguage = "de";
        public boolean universalLanguage = false;
        public String selectedMicrophone = "";

        /**
         * Repairs only bindings, recognitionLanguage and selectedMicrophone; modelPath and the
         * booleans are kept as read.
         */
        public void ensureDefaults() {
            if (bindings == null) {
                bindings = new ArrayList<>();
            }
            if (recognitionLanguage == null || recognitionLanguage.isBlank()) {
                recognitionLanguage = "de";
            }
            if (selectedMicrophone == null) {
                selectedMicrophone = "";
            }
            // An emptied list gets the sample "Mango" binding back, so every load path returns a
            // config with at least one binding.
            if (bindings.isEmpty()) {
                bindings.add(new CommandBinding("Mango", "/gamemode creative"));
            }
        }
    }
}
