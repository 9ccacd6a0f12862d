/*
 * Exercises the client-side actions of VoiceCommandActionExecutor.execute: held movement keys, a
 * timed jump, hotbar selection, turning the player, the time report and suggestions. execute
 * returns whether the text was a known action with valid arguments. Key states change on tick, so
 * the key tests call tick before checking.
 */
package de.fenraro.voicecommand.client;

import static de.fenraro.voicecommand.TestGame.HOST;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fenraro.voicecommand.TestGame;

import java.util.List;

import net.minecraft.class_315;
import net.minecraft.class_429;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class VoiceCommandActionExecutorTest {
    private final class_315 options = HOST.client.field_1690;

    @BeforeEach
    void reset() {
        TestGame.reset();
    }

    private static boolean execute(String command) {
        return VoiceCommandActionExecutor.execute(HOST.client, command);
    }

    private static void tick() {
        VoiceCommandActionExecutor.tick(HOST.client);
    }

    private static String lastMessage() {
        // The newest message is the last entry; a test must have produced at least one message, or
        // get throws.
        List<?> messages = HOST.client.field_1724.messages;
        return messages.get(messages.size() - 1).toString();
    }

    @Test
    void movementIsHeldUntilItsOppositeOrStop() {
        assertTrue(execute("/forward"));
        tick();
        assertTrue(options.field_1894.pressed);

        execute("/back");
        tick();
        assertFalse(options.field_1894.pressed);
        assertTrue(options.field_1881.pressed);

        // A key set down from outside through method_23481(true) is left pressed by tick; it is
        // released again by hand so it does not leak into other tests.
        options.field_1894.method_23481(true);
        tick();
        assertTrue(options.field_1894.pressed, "a key held on the keyboard stays down");
        options.field_1894.method_23481(false);
    }

    @Test
    void withoutAPlayerTheTickLeavesTheOpenMenuAlone() {
        HOST.run("leave");
        // With no player, tick must not close or replace the open class_429 screen.
        HOST.client.method_1507(new class_429(null, options));
        tick();
        assertInstanceOf(class_429.class, HOST.client.field_1755);
    }

    @Test
    void jumpIsPressedForTwoTicks() {
        // Still down after the second tick and released on the third.
        execute("/jump");
        tick();
        tick();
        assertTrue(options.field_1903.pressed);
        tick();
        assertFalse(options.field_1903.pressed);
    }

    @Test
    void stopEndsAllOrTheNamedActionAndAnUnknownTargetEndsAll() {
        execute("/forward");
        execute("/sprint");
        // "/stop sprint" ends only the sprint, and the forward key stays held.
        execute("/stop sprint");
        tick();
        assertTrue(options.field_1894.pressed);
        assertFalse(options.field_1867.pressed);

        // Opening the screen first shows that a bare "/stop" also closes the open screen.
        HOST.run("key V");
        execute("/stop");
        tick();
        assertNull(HOST.client.field_1755);
        assertFalse(options.field_1894.pressed);

        execute("/sneak");
        execute("/forward");
        // An unknown target after "/stop" ends every action, just like a bare "/stop".
        execute("/stop blah");
        tick();
        assertFalse(options.field_1832.pressed);
        assertFalse(options.field_1894.pressed);
    }

    @Test
    void hotbarTakesSlotsOneToNine() {
        assertTrue(execute("/hotbar 3"));
        // Slots are given as 1 to 9 while selectedSlot counts from 0, so "/hotbar 3" selects 2.
        // Out-of-range, non-numeric and missing arguments return false.
        assertEquals(2, HOST.client.field_1724.inventory.selectedSlot);
        assertFalse(execute("/hotbar 12"));
        assertFalse(execute("/hotbar x"));
        assertFalse(execute("/hotbar"));
    }

    @Test
    void lookFacingAndTargetTurnThePlayer() {
        assertTrue(execute("/look west"));
        assertEquals(90.0F, HOST.client.field_1724.yaw);
        execute("/facing");
        assertEquals("Facing: west", lastMessage());

        assertTrue(execute("/target"));
        // Expected yaw is atan2(4, 3) in degrees, about 53.13, minus 90, giving about -36.87, with
        // 0.01 degrees allowed.
        assertEquals(Math.toDegrees(Math.atan2(4, 3)) - 90, HOST.client.field_1724.yaw, 0.01);
    }

    @Test
    void timeIsReportedModulo24000AndUnknownActionsAreRefused() {
        HOST.world.timeOfDay = 30_000L;
        assertTrue(execute("/time"));
        // 30000 modulo 24000 gives 6000.
        assertEquals("Time: 6000", lastMessage());

        assertFalse(execute("/nonsense"));
        assertFalse(execute("forward"));
    }

    @Test
    void suggestionsFollowTheInput() {
        List<String> slash = VoiceCommandActionExecutor.getSuggestions("/s");
        assertTrue(slash.containsAll(List.of("/sneak", "/sprint", "/stop")) && slash.stream().allMatch(action -> action.startsWith("/s")), slash::toString);
        // After "/look " all four directions are offered, even for an argument that matches none
        // of them.
        assertEquals(List.of("/look north", "/look south", "/look east", "/look west"), VoiceCommandActionExecutor.getSuggestions("/look x"));
        assertEquals(List.of(), VoiceCommandActionExecutor.getSuggestions("nonsense"));
    }
}
