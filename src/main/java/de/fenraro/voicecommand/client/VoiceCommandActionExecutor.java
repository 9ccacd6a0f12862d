/*
 * Turns slash-style command text into client-side player actions and keeps continuous ones going
 * tick by tick. execute dispatches on the first word: some actions happen at once (opening a
 * screen, turning the player, selecting a slot, showing position, facing, biome, time or weather
 * as a text message), others set a held flag or schedule a timed key press in TAP_KEYS. tick must
 * run once per client tick: it presses the key of each set flag through applyHold, then advances
 * timed presses in flushTaps. All state is static and shared by every caller; stopTargets and
 * stopAll clear it. getSuggestions offers completions for the same words.
 */
package de.fenraro.voicecommand.client;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_408;
import net.minecraft.class_429;
import net.minecraft.class_433;
import net.minecraft.class_457;
import net.minecraft.class_490;
import net.minecraft.class_5498;

public final class VoiceCommandActionExecutor {
    /**
     * Serves suggestions only: "/zoom" is listed here although execute returns false for it.
     */
    private static final List<String> ROOT_ACTIONS = List.of(
            "/forward", "/back", "/left", "/right", "/jump", "/sneak", "/sprint",
            "/stop", "/look", "/autorun", "/inventory", "/inv", "/hotbar", "/drop", "/dropstack",
            "/swapoffhand", "/clearhand", "/givehand", "/break", "/place", "/use", "/attack",
            "/mine", "/build", "/interact", "/shield", "/crit", "/eat", "/heal", "/target",
            "/perspective", "/firstperson", "/thirdperson", "/hud", "/zoom", "/coords",
            "/facing", "/biome", "/time", "/weather", "/pause", "/chat", "/players", "/settings", "/advancements");

    // Keys pressed for a limited number of ticks, mapped to the remaining tick count
    private static final Map<class_304, Integer> TAP_KEYS = new IdentityHashMap<>();
    // Keys that applyHold pressed and has not released yet
    private static final Set<class_304> HELD_KEYS = Collections.newSetFromMap(new IdentityHashMap<>());

    /**
     * tick presses the key of each set flag every tick, so a held action is pressed again even if
     * something else released the key.
     */
    private static boolean forwardHeld;
    private static boolean backHeld;
    private static boolean leftHeld;
    private static boolean rightHeld;
    private static boolean sprintHeld;
    private static boolean sneakHeld;
    private static boolean mineHeld;
    private static boolean buildHeld;
    private static boolean healHeld;
    /**
     * Counts down in tick while above zero; each tick it re-registers the player-list key press
     * with the current count.
     */
    private static int playerListTicks;

    private VoiceCommandActionExecutor() {
    }

    /**
     * Returns the shared immutable list itself, not a copy.
     */
    public static List<String> getRootActionSuggestions() {
        return ROOT_ACTIONS;
    }

    public static List<String> getSuggestions(String input) {
        // Null, blank and a lone slash all give the full list; case and outer spaces are ignored.
        String normalized = input == null ? "" : input.trim().toLowerCase(Locale.ROOT);
        if (normalized.isBlank() || "/".equals(normalized)) {
            return ROOT_ACTIONS;
        }
        // Any text after "/look " returns the whole direction list unfiltered, so "/look n" still
        // gives all four; /stop and /hotbar behave the same way.
        if ("/look".equals(normalized) || normalized.startsWith("/look ")) {
            return List.of("/look north", "/look south", "/look east", "/look west");
        }
        if ("/stop".equals(normalized) || normalized.startsWith("/stop ")) {
            return List.of("/stop", "/stop forward", "/stop back", "/stop left", "/stop right",
                    "/stop movement", "/stop sprint", "/stop sneak", "/stop mine", "/stop build",
                    "/stop heal", "/stop gui", "/stop all");
        }
        if ("/hotbar".equals(normalized) || normalized.startsWith("/hotbar ")) {
            return List.of("/hotbar 1", "/hotbar 2", "/hotbar 3", "/hotbar 4", "/hotbar 5",
                    "/hotbar 6", "/hotbar 7", "/hotbar 8", "/hotbar 9");
        }
        // Otherwise a plain prefix filter: "/s" yields /sneak, /sprint, /stop, /swapoffhand,
        // /shield and /settings, "/st" yields only /stop, and no match gives an empty list.
        return ROOT_ACTIONS.stream()
                .filter(command -> command.startsWith(normalized))
                .toList();
    }

    /**
     * Returns true when the command word is known and its arguments were accepted; false for no
     * player, null, text without a leading slash, an unknown word, "/zoom", or bad arguments such
     * as "/hotbar 0".
     */
    public static boolean execute(class_310 client, String rawCommand) {
        if (client.field_1724 == null || rawCommand == null) {
            return false;
        }

        String trimmed = rawCommand.trim();
        if (!trimmed.startsWith("/")) {
            return false;
        }

        // Splits the text after the slash on runs of whitespace; "/ forward" leaves an empty first
        // part and is rejected below. Only the command word is lowercased here, helpers lowercase
        // their own arguments.
        String[] parts = trimmed.substring(1).split("\\s+");
        if (parts.length == 0 || parts[0].isBlank()) {
            return false;
        }

        String command = parts[0].toLowerCase(Locale.ROOT);
        return switch (command) {
            case "forward" -> {
                // Enabling one direction clears its opposite, so forward and back are never both
                // held; left and right work the same way.
                setForward(true);
                yield true;
            }
            case "back" -> {
                setBack(true);
                yield true;
            }
            case "left" -> {
                setLeft(true);
                yield true;
            }
            case "right" -> {
                setRight(true);
                yield true;
            }
            case "jump" -> {
                // A tap keeps the key down for the given number of ticks; see flushTaps for the
                // count.
                tap(client.field_1690.field_1903, 2);
                yield true;
            }
            case "sneak" -> {
                // Sneak and sprint only set flags; tick presses their keys until a matching /stop
                // clears them.
                sneakHeld = true;
                yield true;
            }
            case "sprint" -> {
                sprintHeld = true;
                yield true;
            }
            case "stop" -> {
                stopTargets(client, parts);
                yield true;
            }
            // Without a direction argument this yields false and lookTowards is not called;
            // /hotbar and /givehand guard the same way.
            case "look" -> parts.length >= 2 && lookTowards(client, parts[1]);
            case "autorun" -> {
                // Autorun is forward plus sprint held together, so "/stop forward" alone leaves
                // sprint set.
                setForward(true);
                sprintHeld = true;
                yield true;
            }
            case "inventory", "inv" -> {
                client.method_1507(new class_490(client.field_1724));
                yield true;
            }
            case "hotbar" -> parts.length >= 2 && selectHotbarSlot(client, parts[1]);
            case "drop" -> {
                client.field_1724.method_7290(false);
                yield true;
            }
            case "dropstack" -> {
                client.field_1724.method_7290(true);
                yield true;
            }
            case "swapoffhand" -> {
                tap(client.field_1690.field_1831, 2);
                yield true;
            }
            case "clearhand" -> {
                client.field_1724.field_3944.method_45730("item replace entity @s weapon.mainhand with air");
                yield true;
            }
            // The item text is cut from the trimmed line rather than taken from parts, so its case
            // and inner spacing are kept, e.g. "/givehand minecraft:stone 5" passes
            // "minecraft:stone 5".
            case "givehand" -> parts.length >= 2 && giveHand(client, trimmed.substring("/givehand".length()).trim());
            case "break", "attack" -> {
                tap(client.field_1690.field_1886, 2);
                yield true;
            }
            // All these words tap the same key for two ticks; /build below holds that key instead.
            case "place", "use", "interact", "shield", "eat" -> {
                tap(client.field_1690.field_1904, 2);
                yield true;
            }
            case "mine" -> {
                mineHeld = true;
                yield true;
            }
            case "build" -> {
                buildHeld = true;
                yield true;
            }
            case "crit" -> {
                tap(client.field_1690.field_1903, 2);
                // The second key is tapped for three ticks, so both are down on the first two
                // ticks, the first is released on the third and the second on the fourth.
                tap(client.field_1690.field_1886, 3);
                yield true;
            }
            case "heal" -> {
                // Holds the same key as /build until stopped or until tick sees its checked value
                // reach 20.
                healHeld = true;
                yield true;
            }
            case "target" -> targetNearestEntity(client);
            case "perspective" -> {
                tap(client.field_1690.field_1824, 2);
                yield true;
            }
            case "firstperson" -> {
                client.field_1690.method_31043(class_5498.field_26664);
                yield true;
            }
            case "thirdperson" -> {
                client.field_1690.method_31043(class_5498.field_26665);
                yield true;
            }
            case "hud" -> {
                // Flips the field on each call, so saying it twice restores the previous state.
                client.field_1690.field_1842 = !client.field_1690.field_1842;
                yield true;
            }
            // Listed as a suggestion but not handled, so it always reports failure.
            case "zoom" -> false;
            case "coords" -> {
                client.field_1724.method_7353(class_2561.method_43470(
                        "XYZ: " + client.field_1724.method_31477() + " " + client.field_1724.method_31478() + " " + client.field_1724.method_31479()), false);
                yield true;
            }
            case "facing" -> {
                client.field_1724.method_7353(class_2561.method_43470("Facing: " + getFacingName(client.field_1724.method_36454())), false);
                yield true;
            }
            case "biome" -> {
                client.field_1724.method_7353(class_2561.method_43470(
                        "Biome: " + client.field_1687.method_23753(client.field_1724.method_24515())), false);
                yield true;
            }
            case "time" -> {
                // Reports the remainder of method_8532 modulo 24000, not the raw value.
                client.field_1724.method_7353(class_2561.method_43470(
                        "Time: " + (client.field_1687.method_8532() % 24000L)), false);
                yield true;
            }
            case "weather" -> {
                // The first check wins, so when both conditions hold the result is Thunder.
                String weather = client.field_1687.method_8546() ? "Thunder" : client.field_1687.method_8419() ? "Rain" : "Clear";
                client.field_1724.method_7353(class_2561.method_43470("Weather: " + weather), false);
                yield true;
            }
            case "pause" -> {
                client.method_1507(new class_433(true));
                yield true;
            }
            case "chat" -> {
                client.method_1507(new class_408("", false));
                yield true;
            }
            case "players" -> {
                // Starts a 20-tick press of the player-list key; tick runs the countdown.
                playerListTicks = 20;
                yield true;
            }
            case "settings" -> {
                client.method_1507(new class_429(client.field_1755, client.field_1690));
                yield true;
            }
            case "advancements" -> {
                client.method_1507(new class_457(client.field_1724.field_3944.method_2869()));
                yield true;
            }
            default -> false;
        };
    }

    /**
     * With a player, each tick ends heal once the checked value is at least 20, pushes every hold
     * flag to its key, feeds the player-list countdown into TAP_KEYS, then advances taps; without
     * a player, flags and timed presses are cleared and nothing is pressed.
     */
    public static void tick(class_310 client) {
        if (client.field_1724 == null) {
            clearContinuousActions();
            // Keys pressed by holds are not released here; their flags are now false, so applyHold
            // releases them on the first later tick that has a player.
            releaseAllPressedKeys();
            return;
        }

        if (healHeld && client.field_1724.method_7344().method_7586() >= 20) {
            healHeld = false;
        }

        applyHold(client.field_1690.field_1894, forwardHeld);
        applyHold(client.field_1690.field_1881, backHeld);
        applyHold(client.field_1690.field_1913, leftHeld);
        applyHold(client.field_1690.field_1849, rightHeld);
        applyHold(client.field_1690.field_1867, sprintHeld);
        applyHold(client.field_1690.field_1832, sneakHeld);
        applyHold(client.field_1690.field_1886, mineHeld);
        // Build and heal share one key, so it stays down while either flag is set.
        applyHold(client.field_1690.field_1904, buildHeld || healHeld);

        if (playerListTicks > 0) {
            // Post-decrement passes the current count: after /players the key is scheduled with
            // 20, 19, down to 1 on successive ticks, each flush lowers the stored value to match,
            // and the key is released on the 21st tick.
            applyTemporaryPress(client.field_1690.field_1907, playerListTicks--);
        }

        // Runs after the holds, so a key with a pending tap, including one whose tap ends this
        // tick, is set only by the tap.
        flushTaps();
    }

    private static void stopTargets(class_310 client, String[] parts) {
        // "/stop" with no target stops everything.
        if (parts.length <= 1) {
            stopAll(client);
            return;
        }

        // Each word after /stop is handled in turn, e.g. "/stop forward sprint" clears both flags.
        for (int index = 1; index < parts.length; index++) {
            stopSingleTarget(client, parts[index].toLowerCase(Locale.ROOT));
        }
    }

    private static void stopSingleTarget(class_310 client, String target) {
        switch (target) {
            case "forward" -> forwardHeld = false;
            case "back" -> backHeld = false;
            case "left" -> leftHeld = false;
            case "right" -> rightHeld = false;
            case "movement", "move" -> clearDirectionalMovement();
            case "sprint" -> sprintHeld = false;
            case "sneak" -> sneakHeld = false;
            case "mine", "break", "attack" -> mineHeld = false;
            case "build", "place", "use", "interact", "eat", "shield" -> buildHeld = false;
            case "heal" -> healHeld = false;
            case "players", "tab" -> playerListTicks = 0;
            case "gui", "screen", "menu" -> closeScreen(client);
            case "all" -> stopAll(client);
            // An unrecognized word stops everything, as "all" does.
            default -> stopAll(client);
        }
    }

    /**
     * Timed presses are released at once; held keys are released by the next tick's applyHold.
     */
    private static void stopAll(class_310 client) {
        clearContinuousActions();
        releaseAllPressedKeys();
        closeScreen(client);
    }

    private static void closeScreen(class_310 client) {
        if (client.field_1755 != null) {
            client.method_1507(null);
        }
    }

    private static void setForward(boolean enabled) {
        forwardHeld = enabled;
        if (enabled) {
            backHeld = false;
        }
    }

    private static void setBack(boolean enabled) {
        backHeld = enabled;
        if (enabled) {
            forwardHeld = false;
        }
    }

    private static void setLeft(boolean enabled) {
        leftHeld = enabled;
        if (enabled) {
            rightHeld = false;
        }
    }

    private static void setRight(boolean enabled) {
        rightHeld = enabled;
        if (enabled) {
            leftHeld = false;
        }
    }

    /**
     * Accepts 1 to 9 and selects index slot - 1, so "/hotbar 1" selects index 0; other numbers and
     * non-numeric text return false.
     */
    private static boolean selectHotbarSlot(class_310 client, String slotValue) {
        try {
            int slot = Integer.parseInt(slotValue);
            if (slot < 1 || slot > 9) {
                return false;
            }
            client.field_1724.method_31548().method_61496(slot - 1);
            return true;
        } catch (NumberFormatException ignored) {
            return false;
        }
    }

    private static boolean giveHand(class_310 client, String itemName) {
        if (itemName.isBlank()) {
            return false;
        }
        client.field_1724.field_3944.method_45730("give @s " + itemName);
        return true;
    }

    private static boolean targetNearestEntity(class_310 client) {
        // Candidates come from the player's box grown by 32 via method_1014, kept only if they are
        // class_1309 instances and pass method_5805.
        List<class_1297> entities = client.field_1687.method_8333(
                client.field_1724,
                client.field_1724.method_5829().method_1014(32.0D),
                entity -> entity instanceof class_1309 && entity.method_5805());

        if (entities.isEmpty()) {
            return false;
        }

        // Picks the candidate with the smallest method_5858 value measured against the player.
        class_1297 nearest = entities.stream()
                .min((left, right) -> Double.compare(
                        left.method_5858(client.field_1724),
                        right.method_5858(client.field_1724)))
                .orElse(null);
        if (nearest == null) {
            return false;
        }

        class_243 eyes = client.field_1724.method_33571();
        // Aims at the entity's x and z, at 0.85 of method_5751 above its base y.
        class_243 target = new class_243(nearest.method_23317(), nearest.method_23318() + nearest.method_5751() * 0.85D, nearest.method_23321());
        class_243 delta = target.method_1020(eyes);
        double horizontal = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);

        // The angle from method_15349 is converted from radians to degrees and shifted by -90 for
        // yaw; pitch is the negated angle against horizontal distance, clamped to -90..90 by
        // method_15363.
        float yaw = (float) (class_3532.method_15349(delta.field_1350, delta.field_1352) * (180.0D / Math.PI)) - 90.0F;
        float pitch = (float) -(class_3532.method_15349(delta.field_1351, horizontal) * (180.0D / Math.PI));
        client.field_1724.method_36456(yaw);
        client.field_1724.method_36457(class_3532.method_15363(pitch, -90.0F, 90.0F));
        return true;
    }

    private static boolean lookTowards(class_310 client, String direction) {
        return switch (direction.toLowerCase(Locale.ROOT)) {
            // These yaws match what getFacingName reports: south 0, west 90, east -90, north 180.
            case "north" -> setLook(client, 180.0F);
            case "south" -> setLook(client, 0.0F);
            case "east" -> setLook(client, -90.0F);
            case "west" -> setLook(client, 90.0F);
            default -> false;
        };
    }

    private static boolean setLook(class_310 client, float yaw) {
        client.field_1724.method_36456(yaw);
        // Pitch is reset to level along with the yaw.
        client.field_1724.method_36457(0.0F);
        return true;
    }

    private static String getFacingName(float yaw) {
        // Ranges are half-open: 100 gives west, -100 gives east, and anything from 135 up or below
        // -135 gives north.
        float wrapped = class_3532.method_15393(yaw);
        if (wrapped >= -45.0F && wrapped < 45.0F) {
            return "south";
        }
        if (wrapped >= 45.0F && wrapped < 135.0F) {
            return "west";
        }
        if (wrapped >= -135.0F && wrapped < -45.0F) {
            return "east";
        }
        return "north";
    }

    /**
     * Keeps the larger of the running count and the new one, so a repeated tap never shortens a
     * press: tap(k, 2) then tap(k, 3) leaves 3.
     */
    private static void tap(class_304 keyBinding, int ticks) {
        TAP_KEYS.put(keyBinding, Math.max(TAP_KEYS.getOrDefault(keyBinding, 0), ticks));
    }

    private static void flushTaps() {
        // A stored count n keeps the key down for n ticks: tap(k, 2) presses on two flushes (2 to
        // 1, 1 to 0) and releases and removes the key on the third.
        TAP_KEYS.entrySet().removeIf(entry -> {
            int remaining = entry.getValue();
            if (remaining <= 0) {
                entry.getKey().method_23481(false);
                return true;
            }
            entry.getKey().method_23481(true);
            entry.setValue(remaining - 1);
            return false;
        });
    }

    /**
     * Same max rule as tap, used for the player-list countdown.
     */
    private static void applyTemporaryPress(class_304 keyBinding, int ticks) {
        TAP_KEYS.put(keyBinding, Math.max(TAP_KEYS.getOrDefault(keyBinding, 0), ticks));
    }

    /**
     * Keys with a pending tap belong to the tap until flushTaps removes them. A cleared flag
     * releases only a key that a hold pressed, so keys held on the keyboard stay down.
     */
    private static void applyHold(class_304 keyBinding, boolean pressed) {
        if (TAP_KEYS.containsKey(keyBinding)) {
            return;
        }
        if (pressed) {
            HELD_KEYS.add(keyBinding);
            keyBinding.method_23481(true);
        } else if (HELD_KEYS.remove(keyBinding)) {
            keyBinding.method_23481(false);
        }
    }

    private static void clearDirectionalMovement() {
        forwardHeld = false;
        backHeld = false;
        leftHeld = false;
        rightHeld = false;
    }

    private static void clearContinuousActions() {
        clearDirectionalMovement();
        sprintHeld = false;
        sneakHeld = false;
        mineHeld = false;
        buildHeld = false;
        healHeld = false;
        // Also ends the player-list countdown; keys already in TAP_KEYS are released separately by
        // releaseAllPressedKeys.
        playerListTicks = 0;
    }

    private static void releaseAllPressedKeys() {
        // Releases and forgets only tapped keys; HELD_KEYS is left for applyHold to clear.
        TAP_KEYS.keySet().forEach(key -> key.method_23481(false));
        TAP_KEYS.clear();
    }
}
