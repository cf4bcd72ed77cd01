import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class TutorialTest {

    private static void key(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Phone.sleep(40);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Serve practice: FIRE, aim with the arrows (held) at x, FIRE, the power meter, FIRE near the accuracy mark. */
    private static void serve(final int aimX) {
        Tour.untilInt("aiState", 2);
        Phone.press(Phone.FIRE);
        Tour.untilInt("aiState", 3);
        Tour.hold(aimX > 0 ? Phone.RIGHT : Phone.LEFT, new Phone.Condition() {
            public boolean holds() {
                return aimX > 0 ? Phone.i("scrollX") >= aimX : Phone.i("scrollX") <= aimX;
            }
        });
        Phone.press(Phone.FIRE);
        Tour.untilInt("aiState", 4);
        Tour.until("some power", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("pulseStep") >= 4;
            }
        });
        key(Phone.FIRE);
        Tour.untilInt("aiState", 6);
        Tour.until("the accuracy mark", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("aiTimer") <= 7;
            }
        });
        key(Phone.FIRE);
        Tour.until("the serve to be judged", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("lessonResult") != 0;
            }
        });
    }

    @Test
    public void aServePracticeIsJudgedOutThenInAndTheLessonIsTicked() {
        Tour.freshPhone("target/phone-tutorial");
        Phone.toMainMenu(false);
        // quick match: character, partner, difficulty, venue -> the first match on a fresh phone is the tutorial
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.press(Phone.FIRE, 3);
        Phone.waitForScreen(44);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(11);
        Tour.untilInt("gameMode", 3);

        // "take a few lessons first?" yes -> lesson menu -> Serve: demo, then practice
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 1);
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 2);
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 3);

        // aimed back into the own court: the ball never crosses the net
        serve(-9000);
        assertEquals(2, Phone.i("lessonResult"));
        assertEquals(0, Phone.i("attemptCount"));

        // back to the lesson menu; "Exit" -> "quit?" No restarts the tutorial court
        Tour.untilInt("lessonResult", 0);
        Phone.press(Phone.RIGHT_SOFT);
        Tour.untilInt("commandId", 1);
        Phone.press(Phone.UP);
        Tour.untilInt("selectedIndex", 4);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(45);
        assertEquals(41, Phone.i("menuIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(11);
        Phone.press(Phone.DOWN);
        Tour.untilInt("selectedIndex", 0);
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 2);
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 3);

        // aimed deep into the other court
        serve(12000);
        assertEquals(1, Phone.i("lessonResult"));
        assertEquals(1, Phone.i("attemptCount"));
        assertArrayEquals(new boolean[] {true, false, false, false}, (boolean[]) Phone.o("finishedFlags"));

        // leaving from the lesson menu goes on with the match the tutorial replaced
        Phone.press(Phone.RIGHT_SOFT);
        Tour.untilInt("commandId", 1);
        Phone.press(Phone.RIGHT_SOFT);
        Tour.untilInt("commandId", 10);
        assertEquals(0, Phone.i("gameMode"));
        assertEquals(11, Phone.i("currentScreen"));
    }
}
