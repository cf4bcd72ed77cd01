import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class CheatAndDebugTest {

    @After
    public void powerOff() {
        Court.powerOff();
    }

    private static int member(Object target, String name) {
        return ((Integer) Phone.member(target, name)).intValue();
    }

    @Test
    public void theDebugCodeOpensTheSkillAndAiScreensWhoseValuesReachTheUnitsAndTheSetPointCodeWinsASet() {
        Court.quickMatch("target/phone-cheat-debug", 0);
        Phone.type("#63945");
        assertTrue(Phone.b("secretFound"));

        Phone.press(Phone.RIGHT_SOFT); // the skills screen; the match stands still under it
        assertTrue(Phone.b("gridVisible"));
        Object player = Court.unit(0);
        Phone.press(Phone.DOWN); // Power
        assertEquals(1, Phone.i("cursorRow"));
        int power = member(player, "screenX");
        Court.hold(Phone.RIGHT, 500);
        assertTrue(member(player, "screenX") > power);
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.b("gridVisible"));

        Phone.press('0'); // the AI screen, first on the player's own character
        assertTrue(Phone.b("slowMotion"));
        final int tick = Phone.i("animTick");
        Court.waitUntil("frames drawn under the AI screen", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("animTick") > tick + 5;
            }
        });
        Object opponent = Court.unit(2);
        Phone.press(Phone.UP); // the character row: Right goes on to the third unit, an opponent
        Phone.press(Phone.RIGHT, 2);
        assertEquals(2, Phone.i("auxO"));
        Phone.press(Phone.DOWN, 3); // Accuracy
        assertEquals(3, Phone.i("cursorRow"));
        int accuracy = member(opponent, "thresholdI");
        Court.hold(Phone.LEFT, 500);
        assertTrue(member(opponent, "thresholdI") != accuracy);
        Phone.press('0');
        assertFalse(Phone.b("slowMotion"));

        // the set-point code, 44689: its last digit goes in while the serve is in the air
        Phone.type("#4468");
        Court.serve();
        Court.waitForPhase(1);
        Phone.type("9");
        Court.waitForScore(0, 0);
        // the set is the player's, and the teams have changed sides
        assertEquals(1, Phone.i("humanSide"));
        assertArrayEquals(new int[] {0, 1}, Court.points("carState"));
    }
}
