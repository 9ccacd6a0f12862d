/*
 * Checks how PlayerBindingState.from filters bindings and how findCommand picks a command from a
 * transcript. Phrases match only as whole words, case and punctuation are ignored, the longer
 * phrase is preferred, and null comes back for no match or blank input.
 */
package de.fenraro.voicecommand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlayerBindingStateTest {
    @Test
    void longerPhraseWinsAndOnlyWholeWordsMatch() {
        PlayerBindingState state = PlayerBindingState.from(List.of(
                new CommandBinding("Mango", "/time"),
                new CommandBinding("Mango Saft", "/weather")));

        // Both "mango" and "mango saft" occur in this transcript, and the longer phrase wins.
        assertEquals("/weather", state.findCommand("bitte mango saft jetzt"));
        assertEquals("/time", state.findCommand("bitte mango jetzt"));
        // "mangos" holds "mango" only inside a word, so it gives no match.
        assertNull(state.findCommand("mangos"));
        assertNull(state.findCommand("saft"));
    }

    @Test
    void caseAndPunctuationDoNotMatter() {
        PlayerBindingState state = PlayerBindingState.from(List.of(new CommandBinding("Mango-Saft!", "/weather")));

        assertEquals("/weather", state.findCommand("MANGO SAFT, bitte"));
    }

    @Test
    void blankBindingsAreDroppedAndBlankTranscriptsFindNothing() {
        // A blank phrase, a blank command and a pair of nulls, which the record turns into empty
        // strings, are all dropped; only the kiwi binding survives.
        PlayerBindingState state = PlayerBindingState.from(List.of(
                new CommandBinding(" ", "/time"),
                new CommandBinding("mango", "  "),
                new CommandBinding(null, null),
                new CommandBinding("kiwi", "/weather")));

        assertEquals(List.of(new CommandBinding("kiwi", "/weather")), state.bindings());
        assertNull(state.findCommand(" ?! "));
        assertNull(state.findCommand(null));
    }
}
