/*
 * Plays a quick match, types the debug code, and checks both debug screens. On the skills screen,
 * holding Right raises the player's powerSkill. On the AI screen, frames keep being drawn
 * underneath, the character row steps to the third unit, an opponent, and holding Left changes
 * that unit's spikeAccuracy. Each screen closes by the key that opened it.
 */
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

    @Test
    public void theDebugCodeOpensTheSkillAndAiScreensWhoseValuesReachTheUnits() {
        Court.quickMatch("target/phone-cheat-debug", 0);
        // The code is typed during play; debugEnabled shows it was taken.
        Phone.type("#63945");
        assertTrue(Phone.b("debugEnabled"));

        Phone.press(Phone.RIGHT_SOFT); // the skills screen; the match stands still under it
        assertTrue(Phone.b("showSkillsDebug"));
        final Object player = Court.unit(0);
        Phone.press(Phone.DOWN); // Power
        assertEquals(1, Phone.i("cursorRow"));
        final int power = Phone.intMember(player, "powerSkill");
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.intMember(player, "powerSkill") > power;
            }
        });
        Phone.press(Phone.RIGHT_SOFT);
        assertFalse(Phone.b("showSkillsDebug"));

        Phone.press('0'); // the AI screen, first on the player's own character
        assertTrue(Phone.b("showAiDebug"));
        final int tick = Phone.i("animTick");
        // animTick passing five frames beyond its start shows the match keeps being drawn under
        // the AI screen.
        Phone.waitFor("frames drawn under the AI screen", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("animTick") > tick + 5;
            }
        });
        final Object opponent = Court.unit(2);
        Phone.press(Phone.UP); // the character row: Right goes on to the third unit, an opponent
        Phone.press(Phone.RIGHT, 2);
        assertEquals(2, Phone.i("debugUnit"));
        Phone.press(Phone.DOWN, 3); // Accuracy
        assertEquals(3, Phone.i("cursorRow"));
        final int accuracy = Phone.intMember(opponent, "spikeAccuracy");
        // Left is held until the opponent's own field changes, showing the screen writes straight
        // into the unit.
        Phone.hold(Phone.LEFT, new Phone.Condition() {
            public boolean holds() {
                return Phone.intMember(opponent, "spikeAccuracy") != accuracy;
            }
        });
        Phone.press('0');
        assertFalse(Phone.b("showAiDebug"));
    }
}
