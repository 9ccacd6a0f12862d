/*
 * Keeps a player's voice bindings ordered so that findCommand, which returns the command of the
 * first binding whose trigger words appear in a transcript, prefers longer triggers. from rebuilds
 * each binding, drops any with a blank phrase or command, and sorts by normalized phrase length,
 * longest first. EMPTY is the state with no bindings.
 */
package de.fenraro.voicecommand;

import java.util.Comparator;
import java.util.List;

public record PlayerBindingState(List<CommandBinding> bindings) {
    public static final PlayerBindingState EMPTY = new PlayerBindingState(List.of());

    public static PlayerBindingState from(List<CommandBinding> bindings) {
        List<CommandBinding> cleaned = bindings.stream()
                .map(binding -> new CommandBinding(binding.phrase(), binding.command()))
                .filter(binding -> !binding.phrase().isBlank())
                .filter(binding -> !binding.command().isBlank())
                .sorted(Comparator.comparingInt((CommandBinding binding) -> binding.normalizedPhrase().length()).reversed())
                .toList();
        return new PlayerBindingState(cleaned);
    }

    public String findCommand(String transcript) {
        String normalizedTranscript = CommandBinding.normalize(transcript);
        if (normalizedTranscript.isBlank()) {
            return null;
        }

        // Matching compares whole words in a row, e.g. trigger "open door" matches "please open
        // door now" at start 1 but not "open the door", and "door" would not match "doors".
        String[] transcriptWords = normalizedTranscript.split(" ");
        for (CommandBinding binding : bindings) {
            String trigger = binding.normalizedPhrase();
            if (trigger.isBlank()) {
                continue;
            }

            String[] triggerWords = trigger.split(" ");
            // A trigger with more words than the transcript cannot fit; skipping it also keeps the
            // start loop bound non-negative.
            if (triggerWords.length > transcriptWords.length) {
                continue;
            }

            for (int start = 0; start <= transcriptWords.length - triggerWords.length; start++) {
                boolean matches = true;
                for (int offset = 0; offset < triggerWords.length; offset++) {
                    if (!transcriptWords[start + offset].equals(triggerWords[offset])) {
                        matches = false;
                        break;
                    }
                }
                if (matches) {
                    return binding.command();
                }
            }
        }
        // null means no binding matched; a blank transcript also gives null above.
        return null;
    }
}
