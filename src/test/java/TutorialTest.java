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
        Tour.untilInt("aiState", 2);
        Court.serveAimed(in);
        Tour.until("the serve to be judged", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("lessonResult") != 0;
            }
        });
    }

    /** A fresh phone: quick match -> the first match is the tutorial; "take a few lessons first?" yes. */
    private static void toLessonMenu(String store) {
        Tour.freshPhone(store);
        Phone.toMainMenu(false);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.press(Phone.FIRE, 3);
        Phone.waitForScreen(44);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(11);
        Tour.untilInt("gameMode", 3);
        pressUntilStep(Phone.FIRE, 1);
    }

    /** From the lesson menu to the lesson's demonstration. */
    private static void toDemo(int lesson) {
        Phone.press(Phone.DOWN, lesson);
        Tour.untilInt("selectedIndex", lesson);
        pressUntilStep(Phone.FIRE, 2 + 2 * lesson);
    }

    /** Presses the key until the tutorial reaches the step: a key pressed while the court still loads is not seen. */
    private static void pressUntilStep(final int keyCode, final int step) {
        Tour.until("tutorial step " + step, new Phone.Condition() {
            private int polls;

            public boolean holds() {
                if (Phone.i("commandId") != step && polls++ % 10 == 0) {
                    Phone.press(keyCode);
                }
                return Phone.i("commandId") == step;
            }
        });
    }

    @Test
    public void servesArePractisedOutThenInUntilTheLessonIsDoneAndTheTutorialIsLeft() {
        toLessonMenu("target/phone-tutorial");
        // Serve: demo, then practice
        toDemo(0);
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 3);

        // aimed right behind the net: the ball hits the net and falls back
        serve(false);
        assertEquals(2, Phone.i("lessonResult"));
        assertEquals(0, Phone.i("attemptCount"));

        // the next serve of the same visit, aimed deep into the other court
        Tour.untilInt("lessonResult", 0);
        serve(true);
        assertEquals(1, Phone.i("lessonResult"));
        assertEquals(1, Phone.i("attemptCount"));
        assertArrayEquals(new boolean[] {true, false, false, false}, (boolean[]) Phone.o("finishedFlags"));

        // a second good serve ends the practice with its message, back on the demonstration
        Tour.untilInt("lessonResult", 0);
        serve(true);
        assertEquals(1, Phone.i("popupMode"));
        assertEquals(2, Phone.i("commandId"));
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 1);
        assertEquals(1, Phone.i("selectedIndex")); // the cursor moves on to the next lesson

        // "Exit" -> "quit?" No restarts the tutorial court
        Phone.press(Phone.DOWN, 3);
        Tour.untilInt("selectedIndex", 4);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(45);
        assertEquals(41, Phone.i("menuIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitForScreen(11);
        assertEquals(1, Phone.i("commandId"));
        Phone.press(Phone.DOWN);
        Tour.untilInt("selectedIndex", 0);
        pressUntilStep(Phone.FIRE, 2);

        // back from the demonstration to the lesson menu, and leaving from there goes on with the match the tutorial
        // replaced
        pressUntilStep(Phone.RIGHT_SOFT, 1);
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
        Tour.untilInt("commandId", 7);

        // the partner sets the ball the player's way: run in towards the net, and the player takes it
        Tour.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return ((Integer) Phone.member(Court.unit(0), "offsetX")).intValue() >= -5500;
            }
        });
        Tour.untilInt("cursorIndex", 0);
        assertEquals(2, Phone.i("direction")); // pass and set: the third touch is the player's
        jumpInReach();
        assertEquals(1, Phone.i("lessonResult"));
        assertArrayEquals(new boolean[] {false, false, true, false}, (boolean[]) Phone.o("finishedFlags"));
    }

    @Test
    public void theSpecialLessonsDigFillsTheGaugeAndTheSpikeSpendsItOnASpecialMove() {
        toLessonMenu("target/phone-tutorial-special");
        // Special move: the fourth lesson's demo, then its practice
        toDemo(3);
        // the demonstration's walk to the net meets the attack: the dig fills the gauge the lesson starts nearly full
        Tour.untilInt("direction", 1);
        assertEquals(100, Phone.member(Court.unit(0), "animTimer"));
        Phone.press(Phone.FIRE);
        Tour.untilInt("commandId", 9);

        // the practice: the player stands and digs the attack
        Tour.untilInt("direction", 1);

        // the partner sets: in to the ball's spot at the net, and the jump as the ball comes into reach
        Tour.untilInt("direction", 2);
        Tour.hold(Phone.DOWN, new Phone.Condition() {
            public boolean holds() {
                return ((Integer) Phone.member(Court.unit(0), "scale")).intValue() <= spikeSpot()[1] + 300;
            }
        });
        Tour.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return ((Integer) Phone.member(Court.unit(0), "offsetX")).intValue() >= spikeSpot()[0] - 800;
            }
        });
        Tour.untilInt("cursorIndex", 0);
        jumpInReach();
        assertEquals(1, Phone.i("lessonResult"));
        assertEquals(0, Phone.member(Court.unit(0), "animTimer")); // the special move spent the full gauge
        assertArrayEquals(new boolean[] {false, false, false, true}, (boolean[]) Phone.o("finishedFlags"));
    }

    /** The jump: FIRE as the ball comes down into reach (the frames left until it is there count down); then the judging. */
    private static void jumpInReach() {
        Tour.until("the ball within reach", new Phone.Condition() {
            public boolean holds() {
                int frames = ((Integer) Phone.member(Phone.o("ball"), "spikeTimer")).intValue() - 6;
                return frames > 0 && frames <= 8;
            }
        });
        Phone.tap(Phone.FIRE);
        Tour.until("the spike to be judged", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("lessonResult") != 0;
            }
        });
    }

    /** Where the set ball comes down into a spiker's reach. */
    private static int[] spikeSpot() {
        return ((int[][]) Phone.member(Phone.o("ball"), "trajectory"))[0];
    }
}
