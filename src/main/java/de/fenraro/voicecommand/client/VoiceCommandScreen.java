/*
 * Edits the trigger-to-command bindings held in VoiceCommandClient's config one entry at a time
 * and offers completions for the entry's command text. method_25426 computes a layout sized by the
 * GUI scale, builds the three text fields, the navigation, setting and save buttons and a fixed
 * column of suggestion buttons, then calls loadCurrentEntry to fill the fields from the binding at
 * selectedIndex. Previous, Next and New first run saveCurrentEntry, which writes both fields back
 * into the shared bindings list, and VoiceCommandClient.saveConfig is called from Save, from
 * closing and from the overlay toggle. Typing in the search or command field recomputes the
 * suggestions, setDisplayedSuggestions maps them onto the buttons, and clicking one writes its
 * result into the command field.
 */
package de.fenraro.voicecommand.client;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.suggestion.Suggestions;

import de.fenraro.voicecommand.CommandBinding;
import de.fenraro.voicecommand.VoiceCommandMod;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_634;
import net.minecraft.class_637;

public class VoiceCommandScreen extends class_437 {
    /**
     * Holds the suggestions currently shown, and its index matches the slot index of
     * suggestionButtons, so applySuggestion can look up a click by slot.
     */
    private final List<SuggestionChoice> displayedSuggestions = new ArrayList<>();
    /**
     * One button per suggestion slot, created in method_25426; its size equals suggestionSlots.
     */
    private final List<class_4185> suggestionButtons = new ArrayList<>();

    /**
     * Index into config.bindings of the entry shown in the fields; the clamps in method_25426,
     * Next and Delete keep it inside the list.
     */
    private int selectedIndex;
    /**
     * Number of suggestion buttons that fit below the save row, from 0 to 6; it also caps every
     * suggestion list.
     */
    private int suggestionSlots;
    private int panelWidth;
    private int panelLeft;
    private int top;
    private int centerX;
    private int fieldWidth;
    /**
     * Factor used by scaled(); stays 1.0 until method_25426 recomputes it.
     */
    private double layoutScale = 1.0;

    private class_342 triggerField;
    private class_342 actionSearchField;
    private class_342 fullCommandField;

    private class_4185 listeningButton;
    private class_4185 overlayButton;
    private class_4185 languageButton;
    private class_4185 microphoneButton;

    private String status = "";

    public VoiceCommandScreen() {
        // The title is built once here, so it only reflects the recognition language at
        // construction time.
        super(class_2561.method_43470(localize("Sprachbefehle", "Voice Commands")));
    }

    @Override
    protected void method_25426() {
        ClientConfigStore.ClientConfig config = VoiceCommandClient.getConfig();
        // With an empty bindings list this gives max(0, -1) = 0, and loadCurrentEntry then adds an
        // empty binding so index 0 exists.
        if (this.selectedIndex < 0 || this.selectedIndex >= config.bindings.size()) {
            this.selectedIndex = Math.max(0, config.bindings.size() - 1);
        }

        // Scale the layout inversely to the GUI scale so it keeps a similar size on screen.
        double guiScale = this.field_22787 == null ? 4.0 : this.field_22787.method_22683().method_4495();
        // Inverse of the GUI scale, clamped to 0.5..4.0: a GUI scale of 2 gives 4.0 / 2 = 2.0, so
        // every scaled() size doubles; without field_22787 the fallback 4.0 gives 1.0.
        this.layoutScale = Math.max(0.5, Math.min(4.0, 4.0 / guiScale));
        this.centerX = this.field_22789 / 2;
        int desiredPanelWidth = (int) Math.round(340 * this.layoutScale);
        // The panel is capped to the width minus 12 but never drops below 180: at scale 2 and
        // width 480 the desired 680 becomes max(180, 468) = 468.
        this.panelWidth = Math.min(desiredPanelWidth, Math.max(180, this.field_22789 - 12));
        this.fieldWidth = this.panelWidth;
        this.panelLeft = this.centerX - panelWidth / 2;

        int rowHeight = scaled(18);
        int gap = Math.max(2, scaled(5));
        // Centers a block about scaled(252) tall vertically, but keeps at least 4 from the top
        // edge when the height is smaller.
        this.top = Math.max(4, (this.field_22790 - scaled(252)) / 2);

        int triggerFieldY = top + scaled(24);
        int actionFieldY = top + scaled(54);
        int fullCommandFieldY = top + scaled(84);
        int primaryRowY = top + scaled(116);
        int secondRowY = top + scaled(138);
        int universalLanguageRowY = top + scaled(160);
        int microphoneRowY = top + scaled(190);
        int saveRowY = top + scaled(226);

        // Slots fill the room below top + scaled(286) at scaled(20) each: at scale 1 and height
        // 400, top is 74, so (400 - 360) / 20 = 2 slots; a negative remainder ends as 0.
        this.suggestionSlots = Math.max(0, Math.min(6, (this.field_22790 - (top + scaled(286))) / Math.max(1, scaled(20))));

        this.triggerField = new class_342(this.field_22793, panelLeft, triggerFieldY, fieldWidth, rowHeight,
                class_2561.method_43470(localize("Sprachbefehl", "Voice Trigger")));
        this.triggerField.method_1880(128);
        this.triggerField.method_47404(class_2561.method_43470(localize("z. B. Mango", "e.g. Mango")));
        this.method_37063(this.triggerField);

        this.actionSearchField = new class_342(this.field_22793, panelLeft, actionFieldY, fieldWidth, rowHeight,
                class_2561.method_43470(localize("Aktion suchen", "Search Action")));
        this.actionSearchField.method_1880(64);
        this.actionSearchField.method_47404(class_2561.method_43470(localize("Nur Befehlsnamen suchen, z. B. attribute", "Search command names only, e.g. attribute")));
        // Each edit of the search text rebuilds the root-command list, replacing whatever the
        // command field had shown.
        this.actionSearchField.method_1863(value -> this.refreshRootSuggestions());
        this.method_37063(this.actionSearchField);

        this.fullCommandField = new class_342(this.field_22793, panelLeft, fullCommandFieldY, fieldWidth, rowHeight,
                class_2561.method_43470(localize("Aktion", "Action")));
        this.fullCommandField.method_1880(1024);
        this.fullCommandField.method_47404(class_2561.method_43470(localize("z. B. /attribute Steve scale base set 0.5", "e.g. /attribute Steve scale base set 0.5")));
        this.fullCommandField.method_1863(value -> this.refreshCommandSuggestions());
        this.method_37063(this.fullCommandField);

        // Three buttons share the width with two gaps of scaled(5); the four buttons of the second
        // row share it with three gaps.
        int buttonWidth = Math.max(1, (fieldWidth - scaled(10)) / 3);
        int row2ButtonWidth = Math.max(1, (fieldWidth - scaled(15)) / 4);

        // Saving before moving the index keeps unsaved field edits, because loadCurrentEntry
        // overwrites the fields from the list.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(localize("< Vorherige", "< Previous")), button -> {
            this.saveCurrentEntry();
            this.selectedIndex = Math.max(0, this.selectedIndex - 1);
            this.loadCurrentEntry();
        }).method_46434(panelLeft, primaryRowY, buttonWidth, rowHeight).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(localize("Nächste >", "Next >")), button -> {
            this.saveCurrentEntry();
            // Clamps to the last entry, so Next on the last binding only saves and reloads it.
            this.selectedIndex = Math.min(VoiceCommandClient.getConfig().bindings.size() - 1, this.selectedIndex + 1);
            this.loadCurrentEntry();
        }).method_46434(panelLeft + buttonWidth + gap, primaryRowY, buttonWidth, rowHeight).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470(localize("+ Neu", "+ New")), button -> {
            this.saveCurrentEntry();
            // The new empty binding is added to the shared list straight away and becomes the
            // selected entry.
            VoiceCommandClient.getConfig().bindings.add(new CommandBinding("", ""));
            this.selectedIndex = VoiceCommandClient.getConfig().bindings.size() - 1;
            this.loadCurrentEntry();
        }).method_46434(panelLeft + buttonWidth * 2 + scaled(10), primaryRowY, buttonWidth, rowHeight).method_46431());

        // Delete does not save the fields first, since the entry they show is removed or reset.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(localize("Löschen", "Delete")), button -> {
            ClientConfigStore.ClientConfig localConfig = VoiceCommandClient.getConfig();
            if (localConfig.bindings.size() > 1) {
                localConfig.bindings.remove(this.selectedIndex);
                this.selectedIndex = Math.max(0, Math.min(this.selectedIndex, localConfig.bindings.size() - 1));
                this.loadCurrentEntry();
            } else {
                // When only one binding is left it is replaced by an empty one instead of removed,
                // so the list never becomes empty; this relies on loadCurrentEntry having already
                // guaranteed one entry.
                localConfig.bindings.set(0, new CommandBinding("", ""));
                this.selectedIndex = 0;
                this.loadCurrentEntry();
            }
        }).method_46434(panelLeft, secondRowY, row2ButtonWidth, rowHeight).method_46431());

        this.languageButton = this.method_37063(class_4185.method_46430(this.getLanguageButtonText(), button -> {
            this.saveCurrentEntry();
            VoiceCommandRecognizerClient.cycleLanguage();
            if (this.field_22787 != null) {
                // Every label comes from localize() at build time, so a new screen is opened to
                // rebuild them in the new language; it starts again at the first entry because
                // selectedIndex is a fresh field.
                this.field_22787.method_1507(new VoiceCommandScreen());
            }
        }).method_46434(panelLeft + row2ButtonWidth + gap, secondRowY, row2ButtonWidth, rowHeight).method_46431());

        this.overlayButton = this.method_37063(class_4185.method_46430(this.getOverlayButtonText(), button -> {
            // The overlay flag is flipped and written to disk at once, and its label is reset from
            // the stored value.
            VoiceCommandClient.getConfig().showOverlay = !VoiceCommandClient.getConfig().showOverlay;
            VoiceCommandClient.saveConfig();
            button.method_25355(this.getOverlayButtonText());
            this.status = VoiceCommandClient.getConfig().showOverlay
                    ? localize("Live-Text eingeblendet.", "Live text shown.")
                    : localize("Live-Text ausgeblendet.", "Live text hidden.");
        }).method_46434(panelLeft + row2ButtonWidth * 2 + scaled(10), secondRowY, row2ButtonWidth, rowHeight).method_46431());

        this.listeningButton = this.method_37063(class_4185.method_46430(this.getListeningButtonText(), button -> {
            // The label is re-read from the config after the recognizer call, so it shows the
            // state the config holds afterwards.
            boolean enabled = !VoiceCommandClient.getConfig().listeningEnabled;
            VoiceCommandRecognizerClient.setListeningEnabled(enabled);
            button.method_25355(this.getListeningButtonText());
            this.status = enabled
                    ? localize("Spracherkennung hört jetzt zu.", "Speech recognition is now listening.")
                    : localize("Spracherkennung pausiert.", "Speech recognition paused.");
        }).method_46434(panelLeft + row2ButtonWidth * 3 + scaled(15), secondRowY, row2ButtonWidth, rowHeight).method_46431());

        this.method_37063(class_4185.method_46430(this.getUniversalLanguageButtonText(), button -> {
            VoiceCommandRecognizerClient.toggleUniversalLanguage();
            button.method_25355(this.getUniversalLanguageButtonText());
            this.status = VoiceCommandRecognizerClient.isUniversalLanguageEnabled()
                    ? localize("Universalsprache aktiviert.", "Universal language enabled.")
                    : localize("Universalsprache deaktiviert.", "Universal language disabled.");
        }).method_46434(panelLeft, universalLanguageRowY, fieldWidth, rowHeight).method_46431());

        // The status line repeats the microphone label after cycling, alongside the updated button
        // text.
        this.microphoneButton = this.method_37063(class_4185.method_46430(this.getMicrophoneButtonText(), button -> {
            MicrophoneCaptureManager.cycleMicrophone();
            button.method_25355(this.getMicrophoneButtonText());
            this.status = localize("Mikrofon: ", "Microphone: ") + MicrophoneCaptureManager.getSelectedMicrophoneLabel();
        }).method_46434(panelLeft, microphoneRowY, fieldWidth, rowHeight).method_46431());

        int half = Math.max(1, (fieldWidth - scaled(5)) / 2);
        // Save writes the current fields into the list, writes the config and calls sendBindings;
        // any exception in these steps is logged and reported in the status line instead of
        // propagating.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(localize("Speichern", "Save")), button -> {
            try {
                this.saveCurrentEntry();
                VoiceCommandClient.saveConfig();
                VoiceCommandClient.sendBindings(this.field_22787);
                this.status = localize("Gespeichert.", "Saved.");
            } catch (Exception exception) {
                VoiceCommandMod.LOGGER.error("Failed to save voice command configuration", exception);
                this.status = localize("Speichern fehlgeschlagen.", "Saving failed.");
            }
        }).method_46434(panelLeft, saveRowY, half, rowHeight).method_46431());

        // Goes through the overridden method_25419, which also saves the entry and the config but
        // does not call sendBindings.
        this.method_37063(class_4185.method_46430(class_2561.method_43470(localize("Schließen", "Close")), button -> this.method_25419())
                .method_46434(panelLeft + half + scaled(5), saveRowY, half, rowHeight).method_46431());

        // Each button captures its own slot index; buttons start with field_22764 false and only
        // setDisplayedSuggestions sets it for the slots in use.
        for (int index = 0; index < this.suggestionSlots; index++) {
            final int suggestionIndex = index;
            class_4185 button = class_4185.method_46430(class_2561.method_43470(""), ignored -> this.applySuggestion(suggestionIndex))
                    .method_46434(panelLeft, top + scaled(244) + index * scaled(20), fieldWidth, rowHeight)
                    .method_46431();
            button.field_22764 = false;
            this.method_37063(button);
            this.suggestionButtons.add(button);
        }

        // Runs last because it reads and writes the fields and suggestion buttons built above.
        this.loadCurrentEntry();
        this.method_48265(this.triggerField);
    }

    /**
     * Never returns less than 1, so sizes and divisors built from it stay positive even at scale
     * 0.5.
     */
    private int scaled(int value) {
        return Math.max(1, (int) Math.round(value * layoutScale));
    }

    private void loadCurrentEntry() {
        ClientConfigStore.ClientConfig config = VoiceCommandClient.getConfig();
        if (config.bindings.isEmpty()) {
            // Keeps get(selectedIndex) below from failing on an empty list.
            config.bindings.add(new CommandBinding("", ""));
        }

        CommandBinding binding = config.bindings.get(this.selectedIndex);
        this.triggerField.method_1852(binding.phrase());
        this.actionSearchField.method_1852("");
        this.fullCommandField.method_1852(binding.command());

        if (this.listeningButton != null) {
            this.listeningButton.method_25355(this.getListeningButtonText());
        }

        if (this.languageButton != null) {
            this.languageButton.method_25355(this.getLanguageButtonText());
        }

        if (this.overlayButton != null) {
            this.overlayButton.method_25355(this.getOverlayButtonText());
        }

        if (this.microphoneButton != null) {
            this.microphoneButton.method_25355(this.getMicrophoneButtonText());
        }

        this.status = "";
        // Both refreshes run because setting the texts above may leave either list stale; the
        // command refresh falls back to the root list when the command is blank.
        this.refreshRootSuggestions();
        this.refreshCommandSuggestions();
    }

    private void saveCurrentEntry() {
        ClientConfigStore.ClientConfig config = VoiceCommandClient.getConfig();
        if (config.bindings.isEmpty()) {
            config.bindings.add(new CommandBinding("", ""));
        }

        // Replaces the binding at selectedIndex with a new one built from the trigger and command
        // fields; the search field is not stored.
        config.bindings.set(this.selectedIndex, new CommandBinding(this.triggerField.method_1882(), this.fullCommandField.method_1882()));
    }

    private void refreshRootSuggestions() {
        class_634 handler = this.getHandler();
        if (handler == null) {
            this.setDisplayedSuggestions(List.of());
            return;
        }

        // Matching ignores case and surrounding spaces; a blank query keeps every entry.
        String query = this.actionSearchField.method_1882().trim().toLowerCase();
        // Merges the registered root command names, each prefixed with "/", with the executor's
        // own root actions, removes duplicates, sorts them and keeps at most suggestionSlots
        // matches.
        List<SuggestionChoice> suggestions = Stream.concat(handler.method_2886().getRoot().getChildren().stream()
                .map(node -> node.getName())
                .sorted(Comparator.naturalOrder())
                .map(name -> "/" + name), VoiceCommandActionExecutor.getRootActionSuggestions().stream())
                .distinct()
                .sorted(Comparator.naturalOrder())
                .filter(name -> query.isBlank() || name.toLowerCase().contains(query))
                .limit(this.suggestionSlots)
                .map(name -> new SuggestionChoice(name, name + (name.contains(" ") ? "" : " ")))
                .toList();

        this.setDisplayedSuggestions(suggestions);
    }

    /**
     * Asks the command dispatcher of the handler for completions; with no handler or before the
     * field exists the list is cleared.
     */
    private void refreshCommandSuggestions() {
        class_634 handler = this.getHandler();
        if (handler == null || this.fullCommandField == null) {
            this.setDisplayedSuggestions(List.of());
            return;
        }

        String rawCommand = this.fullCommandField.method_1882().trim();
        if (rawCommand.isBlank()) {
            this.refreshRootSuggestions();
            return;
        }

        // The leading "/" is stripped for parsing and added back when results are applied.
        String command = rawCommand.startsWith("/") ? rawCommand.substring(1) : rawCommand;
        class_637 source = handler.method_2875();
        ParseResults<class_637> parse = handler.method_2886().parse(command, source);
        CompletableFuture<Suggestions> future = handler.method_2886().getCompletionSuggestions(parse);
        // Completions arrive asynchronously; the callback returns without doing anything if
        // field_22787 is null by then.
        future.thenAccept(suggestions -> {
            if (this.field_22787 == null) {
                return;
            }

            // The list update is handed to field_22787.execute instead of running on the thread
            // that completed the future.
            this.field_22787.execute(() -> {
                // Results for text that has changed since they were requested are dropped; the
                // change asked for new ones.
                String currentInput = this.fullCommandField.method_1882().trim();
                String currentCommand = currentInput.startsWith("/") ? currentInput.substring(1) : currentInput;
                if (!currentCommand.equals(command)) {
                    return;
                }
                List<SuggestionChoice> choices = suggestions.getList().stream()
                        .limit(this.suggestionSlots)
                        .map(suggestion -> new SuggestionChoice(suggestion.getText(), "/" + suggestion.apply(currentCommand)))
                        .collect(Collectors.toList());

                // When no completion matches, the executor's actions for the input are offered,
                // else the root command list is shown instead of an empty list.
                if (choices.isEmpty()) {
                    // Executor actions serve as both label and result text, so they replace the
                    // whole command field when applied.
                    choices = VoiceCommandActionExecutor.getSuggestions(currentInput).stream()
                            .limit(this.suggestionSlots)
                            .map(action -> new SuggestionChoice(action, action))
                            .collect(Collectors.toList());
                }
                if (choices.isEmpty()) {
                    this.refreshRootSuggestions();
                } else {
                    this.setDisplayedSuggestions(choices);
                }
            });
        });
    }

    /**
     * Suggestions past the button count are dropped by the loop; every caller already limits lists
     * to suggestionSlots.
     */
    private void setDisplayedSuggestions(List<SuggestionChoice> suggestions) {
        this.displayedSuggestions.clear();
        this.displayedSuggestions.addAll(suggestions);

        for (int index = 0; index < this.suggestionButtons.size(); index++) {
            class_4185 button = this.suggestionButtons.get(index);
            if (index < this.displayedSuggestions.size()) {
                button.method_25355(class_2561.method_43470(this.displayedSuggestions.get(index).label()));
                button.field_22764 = true;
                button.field_22763 = true;
            } else {
                // Unused slots get both flags set to false, so old labels from an earlier, longer
                // list stay hidden.
                button.field_22764 = false;
                button.field_22763 = false;
            }
        }
    }

    private void applySuggestion(int index) {
        // Ignores clicks on a slot that the current list does not fill.
        if (index < 0 || index >= this.displayedSuggestions.size()) {
            return;
        }

        SuggestionChoice suggestion = this.displayedSuggestions.get(index);
        this.fullCommandField.method_1852(suggestion.resultText());
        // After writing the chosen text, the command suggestions are recomputed so the next
        // argument level is offered.
        this.fullCommandField.method_1872(false);
        this.refreshCommandSuggestions();
    }

    private class_634 getHandler() {
        // Returns null when either field_22787 or its field_1724 is null; all suggestion code
        // treats null as "no suggestions".
        return this.field_22787 == null || this.field_22787.field_1724 == null ? null : this.field_22787.field_1724.field_3944;
    }

    @Override
    public void method_25419() {
        // Closing by any path stores the field edits and writes the config before the inherited
        // close runs.
        this.saveCurrentEntry();
        VoiceCommandClient.saveConfig();
        super.method_25419();
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The full-size translucent fill comes before super so the widgets are drawn over it.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        super.method_25394(context, mouseX, mouseY, delta);

        // Labels sit scaled(12) above their fields (12, 42, 72 against 24, 54, 84) and share the
        // layout values from method_25426.
        context.method_27534(this.field_22793, this.field_22785, this.centerX, this.top, 0xFFFFFFFF);
        context.method_27535(this.field_22793, class_2561.method_43470(localize("Sprachbefehl", "Voice Trigger")), this.panelLeft, this.top + scaled(12), 0xFFA0A0A0);
        context.method_27535(this.field_22793, class_2561.method_43470(localize("Aktion suchen", "Search Action")), this.panelLeft, this.top + scaled(42), 0xFFA0A0A0);
        context.method_27535(this.field_22793, class_2561.method_43470(localize("Aktion / voller Befehl", "Action / full command")), this.panelLeft,
                this.top + scaled(72), 0xFFA0A0A0);
        context.method_27535(this.field_22793, class_2561.method_43470(localize("Erkennung: ", "Recognition: ")
                + VoiceCommandRecognizerClient.getModelStatus()), this.panelLeft, this.top + scaled(106), 0xFFA0A0A0);

        // The microphone status goes scaled(10) above the microphone row and is skipped when fewer
        // than scaled(12) rows of height remain below it.
        int infoY = this.micRowY() - scaled(10);
        if (this.field_22790 >= infoY + scaled(12)) {
            context.method_27535(this.field_22793, class_2561.method_43470(localize("Mikrofonstatus: ", "Microphone status: ")
                    + MicrophoneCaptureManager.getMicrophoneStatus()), this.panelLeft, infoY, 0xFFA0A0A0);
        }

        if (this.suggestionSlots > 0) {
            int suggestionLabelY = this.top + scaled(232);
            context.method_27535(this.field_22793, class_2561.method_43470(localize("Vorschläge", "Suggestions")), this.panelLeft, suggestionLabelY, 0xFFA0A0A0);
            // The entry counter is one-based: selectedIndex 0 of 3 bindings shows "Entry 1 of 3";
            // it and the header only appear when suggestion slots exist.
            context.method_27535(this.field_22793, class_2561.method_43470(localize("Eintrag ", "Entry ") + (this.selectedIndex + 1) + localize(" von ", " of ") + VoiceCommandClient.getConfig().bindings.size()),
                    this.panelLeft + scaled(95), suggestionLabelY, 0xFFA0A0A0);
        }

        if (!this.status.isBlank()) {
            // The status text is drawn centered near the bottom edge and cleared by every
            // loadCurrentEntry.
            context.method_27534(this.field_22793, class_2561.method_43470(this.status), this.centerX, this.field_22790 - scaled(12), 0xFF90EE90);
        }
    }

    /**
     * Repeats the scaled(190) offset of microphoneRowY in method_25426; both must change together.
     */
    private int micRowY() {
        return this.top + scaled(190);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private class_2561 getListeningButtonText() {
        return class_2561.method_43470(localize("Hört zu: ", "Listening: ")
                + (VoiceCommandClient.getConfig().listeningEnabled ? localize("AN", "ON") : localize("AUS", "OFF")));
    }

    private class_2561 getLanguageButtonText() {
        return class_2561.method_43470(localize("Sprache: ", "Language: ") + VoiceCommandRecognizerClient.getRecognitionLanguageLabel());
    }

    private class_2561 getUniversalLanguageButtonText() {
        return class_2561.method_43470(localize("Universalsprache: ", "Universal Language: ")
                + (VoiceCommandRecognizerClient.isUniversalLanguageEnabled() ? localize("AN", "ON") : localize("AUS", "OFF")));
    }

    private class_2561 getOverlayButtonText() {
        return class_2561.method_43470(localize("Live-Text: ", "Live Text: ")
                + (VoiceCommandClient.getConfig().showOverlay ? localize("AN", "ON") : localize("AUS", "OFF")));
    }

    private class_2561 getMicrophoneButtonText() {
        return class_2561.method_43470(localize("Mikrofon: ", "Microphone: ") + MicrophoneCaptureManager.getSelectedMicrophoneLabel());
    }

    private static String localize(String german, String english) {
        // English is used only when the recognition language is "en" in any case; any other value,
        // including null, gives the German text.
        return "en".equalsIgnoreCase(VoiceCommandRecognizerClient.getRecognitionLanguage()) ? english : german;
    }

    /**
     * label is the button text; resultText is what a click writes into the command field.
     */
    private record SuggestionChoice(String label, String resultText) {
    }
}
