import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class TutorialTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    /** Serve practice: from the serve's first step, a serve (Court.serveAimed) and its judgement. */
    private static void serve(boolean in) {
        Phone.waitFor("serveState", 2);
        Court.serveAimed(in);
        waitForJudging();
    }

    /** A fresh phone: quick match -> the first match is the tutorial; "take a few lessons first?" yes. */
    private static void toLessonMenu(String store) {
        Phone.freshPhone(store);
        Phone.toMainMenu(false);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 18);
        Phone.press(Phone.FIRE, 3);
        Phone.waitFor("currentScreen", 44);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 11);
        Phone.waitFor("gameMode", 3);
        // Step 1 is the lesson menu.
        pressUntilStep(Phone.FIRE, 1);
    }

    /** From the lesson menu to the lesson's demonstration. */
    private static void toDemo(int lesson) {
        Phone.press(Phone.DOWN, lesson);
        Phone.waitFor("selectedIndex", lesson);
        // Lesson n's demonstration is step 2 + 2n, and its practice is the step after. For
        // example, serve is 2 and 3, spike 6 and 7, and special move 8 and 9.
        pressUntilStep(Phone.FIRE, 2 + 2 * lesson);
    }

    /** Presses the key until the tutorial reaches the step: a key pressed while the court still loads is not seen. */
    private static void pressUntilStep(final int keyCode, final int step) {
        Phone.waitFor("tutorial step " + step, new Phone.Condition() {
            private int polls;

            public boolean holds() {
                // The key goes in on the first poll and then on every tenth one. This keeps
                // presses from piling up while the screen changes.
                if (Phone.i("scriptStep") != step && polls++ % 10 == 0) {
                    Phone.press(keyCode);
                }
                // The step is read again, so a press made in this poll can already count.
                return Phone.i("scriptStep") == step;
            }
        });
    }

    @Test
    public void servesArePractisedOutThenInUntilTheLessonIsDoneAndTheTutorialIsLeft() {
        toLessonMenu("target/phone-tutorial");
        // Serve: demo, then practice
        toDemo(0);
        Phone.press(Phone.FIRE);
        Phone.waitFor("scriptStep", 3);

        // aimed right behind the net: the ball hits the net and falls back
        serve(false);
        // A result of 2 is a failed attempt, 1 a passed one, and 0 waiting for the next attempt. A
        // failure adds nothing to lessonSuccesses.
        assertEquals(2, Phone.i("lessonResult"));
        assertEquals(0, Phone.i("lessonSuccesses"));

        // the next serve of the same visit, aimed deep into the other court
        Phone.waitFor("lessonResult", 0);
        serve(true);
        assertEquals(1, Phone.i("lessonResult"));
        assertEquals(1, Phone.i("lessonSuccesses"));
        // The first good serve already marks the lesson passed, but the practice needs a second
        // one to end.
        assertArrayEquals(new boolean[] {true, false, false, false}, (boolean[]) Phone.o("lessonsPassed"));

        // a second good serve ends the practice with its message, back on the demonstration
        Phone.waitFor("lessonResult", 0);
        serve(true);
        // Popup mode 1 is the practice's closing message, shown over the demonstration step.
        assertEquals(1, Phone.i("popupMode"));
        assertEquals(2, Phone.i("scriptStep"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("scriptStep", 1);
        assertEquals(1, Phone.i("selectedIndex")); // the cursor moves on to the next lesson

        // the next lesson's demonstration: the opponent serves as the lesson sets the serve up (a standing serve of
        // middle strength, wide of the mark), not with what the player's own serves left in the serve state
        pressUntilStep(Phone.FIRE, 4);
        Phone.waitFor("phase", 1);
        assertEquals(6, Phone.i("servePower"));
        assertEquals(2, Phone.i("serveTiming"));
        // Step 4 is the second lesson's demonstration. RIGHT_SOFT leaves it for the lesson menu.
        pressUntilStep(Phone.RIGHT_SOFT, 1);

        // "Exit" -> "quit?" No restarts the tutorial court
        Phone.press(Phone.UP); // from the first lesson, round to Exit
        Phone.waitFor("selectedIndex", 4);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 45);
        assertEquals(41, Phone.i("subScreen"));
        // RIGHT_SOFT answers No, which returns to the court at the lesson menu.
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 11);
        assertEquals(1, Phone.i("scriptStep"));
        Phone.press(Phone.DOWN);
        Phone.waitFor("selectedIndex", 0);
        pressUntilStep(Phone.FIRE, 2);

        // back from the demonstration to the lesson menu, and leaving from there goes on with the match the tutorial
        // replaced
        pressUntilStep(Phone.RIGHT_SOFT, 1);
        // Step 10 is leaving the tutorial. gameMode goes from 3 to 0, and the replaced match
        // carries on the same court screen.
        pressUntilStep(Phone.RIGHT_SOFT, 10);
        assertEquals(0, Phone.i("gameMode"));
        assertEquals(11, Phone.i("currentScreen"));
    }

    @Test
    public void aSpikeFromThePartnersSetIsJudgedInAndTicked() {
        toLessonMenu("target/phone-tutorial-spike");
        // Spike: the third lesson's demo, then its practice
        toDemo(2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("scriptStep", 7);

        // pass and set: the third touch is the player's, who runs in to the ball at the net and takes it
        Phone.waitFor("touchCount", 2);
        Court.spike();
        waitForJudging();
        assertEquals(1, Phone.i("lessonResult"));
        assertArrayEquals(new boolean[] {false, false, true, false}, (boolean[]) Phone.o("lessonsPassed"));
    }

    @Test
    public void theSpecialLessonsDigFillsTheGaugeAndTheSpikeSpendsItOnASpecialMove() {
        toLessonMenu("target/phone-tutorial-special");
        // Special move: the fourth lesson's demo, then its practice
        toDemo(3);
        // the demonstration's walk to the net meets the attack: the dig fills the gauge the lesson starts nearly full
        Phone.waitFor("touchCount", 1);
        // The dig in the demonstration has already brought the gauge to its full 100.
        assertEquals(100, Phone.member(Court.unit(0), "specialGauge"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("scriptStep", 9);

        // the practice: the player stands and digs the attack
        Phone.waitFor("touchCount", 1);

        // the partner sets: in to the ball's spot at the net, and the jump as the ball comes into reach
        Phone.waitFor("touchCount", 2);
        Court.spike();
        waitForJudging();
        assertEquals(1, Phone.i("lessonResult"));
        assertEquals(0, Phone.member(Court.unit(0), "specialGauge")); // the special move spent the full gauge
        assertArrayEquals(new boolean[] {false, false, false, true}, (boolean[]) Phone.o("lessonsPassed"));
    }

    private static void waitForJudging() {
        Phone.waitFor("the lesson's judging", new Phone.Condition() {
            public boolean holds() {
                // Any non-zero result, passed or failed, ends the wait.
                return Phone.i("lessonResult") != 0;
            }
        });
    }
}
