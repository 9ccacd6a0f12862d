/*
 * Drives VoiceCommandScreen through the host's input commands: each test opens it with key V,
 * types into text fields by number and clicks buttons by label. The screen edits one binding from
 * the config list at a time, and both Speichern and Escape save the config. The command field
 * offers the executor's actions beside server command completions. In these tests field 1 holds
 * the phrase and field 3 the command.
 */
package de.fenraro.voicecommand.client;

import static de.fenraro.voicecommand.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fenraro.voicecommand.CommandBinding;
import de.fenraro.voicecommand.TestGame;
import de.fenraro.voicecommand.VoiceCommandMod;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_342;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceCommandScreenTest {
    private static final Path CONFIG = FabricLoader.getInstance().getConfigDir().resolve("voicecommand/config.json");

    @BeforeEach
    void openScreen() {
        TestGame.reset();
        HOST.run("key V");
    }

    private static String field(int number) {
        // Field numbers count from 1, while widgets lists the class_342 fields from 0.
        return HOST.widgets(class_342.class).get(number - 1).method_1882();
    }

    @Test
    void keyVOpensTheScreenAndSaveWritesAndSendsTheBindings() throws Exception {
        assertInstanceOf(VoiceCommandScreen.class, HOST.client.field_1755);
        HOST.run("type 1 Kiwi");
        HOST.run("type 3 /weather rain");

        List<String> lines = HOST.run("click Speichern");

        // Saving also sends the bindings, and the server posts the connection line again.
        assertTrue(lines.contains("[chat] Voice Commands verbunden. Erkennung: No German Vosk model found"), lines::toString);
        assertTrue(Files.readString(CONFIG).contains("\"phrase\": \"Kiwi\""));
        assertEquals("/weather rain", VoiceCommandMod.getBindings(HOST.serverPlayer.method_5667()).findCommand("kiwi"));
    }

    @Test
    void buttonsMoveThroughTheBindingsAndTheLastOneIsBlanked() {
        HOST.run("type 1 Eins");
        // "+ Neu" appends an empty binding and shows it, so "Zwei" goes into the second binding
        // with an empty command.
        HOST.run("click + Neu");
        HOST.run("type 1 Zwei");
        HOST.run("click < Vorherige");
        assertEquals("Eins", field(1));
        HOST.run("click Nächste");
        assertEquals("Zwei", field(1));
        assertEquals(List.of(new CommandBinding("Eins", "/gamemode creative"), new CommandBinding("Zwei", "")), VoiceCommandClient.getConfig().bindings);

        // Deleting the second binding shows the first; deleting the only one left leaves one blank
        // binding instead of an empty list.
        HOST.run("click Löschen");
        assertEquals("Eins", field(1));
        HOST.run("click Löschen");
        assertEquals(List.of(new CommandBinding("", "")), VoiceCommandClient.getConfig().bindings);
    }

    @Test
    void languageButtonTurnsTheLabelsEnglishAndClosingSaves() throws Exception {
        // The language button switches recognitionLanguage from "de" to "en" and the screen's
        // labels with it.
        HOST.run("click Sprache");
        assertEquals("en", VoiceCommandClient.getConfig().recognitionLanguage);
        assertTrue(TestGame.buttonLabels().containsAll(List.of("Save", "Close", "Language: English")), TestGame.buttonLabels()::toString);

        HOST.run("type 1 Birne");
        HOST.run("key ESCAPE");

        assertNull(HOST.client.field_1755);
        assertTrue(Files.readString(CONFIG).contains("\"phrase\": \"Birne\""));
    }

    @Test
    void suggestionsOfferTheExecutorsActionsBesideTheServerCommands() {
        HOST.run("type 3 /for");
        assertTrue(TestGame.buttonLabels().contains("/forward"), TestGame.buttonLabels()::toString);
        HOST.run("click /forward");
        assertEquals("/forward", field(3));

        HOST.run("type 3 /gamemode cr");
        // A server completion is offered as the bare argument "creative", unlike the full
        // "/forward" action.
        assertTrue(TestGame.buttonLabels().contains("creative"), TestGame.buttonLabels()::toString);

        HOST.run("type 2 wea");
        // Counting, not contains, catches a suggestion listed twice.
        assertEquals(1, TestGame.buttonLabels().stream().filter("/weather"::equals).count());
    }

    @Test
    void completionsThatArriveAfterTheEntryChangedAreDropped() {
        // Index 2 is field 3. The text is set on it straight through method_1852, and "+ Neu"
        // changes the entry before the completions arrive, so "creative" must not be shown.
        HOST.widgets(class_342.class).get(2).method_1852("/gamemode cr");
        HOST.run("click + Neu");
        assertFalse(TestGame.buttonLabels().contains("creative"), TestGame.buttonLabels()::toString);
    }
}
