import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class ReplayTest {

    @After
    public void powerOff() {
        Court.powerOff();
    }

    /** Frames from one position of the 70-frame ring to another, forward. */
    private static int ahead(int from, int to) {
        return (to - from + 70) % 70;
    }

    @Test
    public void theReplayPlaysBackThePointPausesStepsAndEnds() {
        Court.quickMatch("target/phone-replay", 0);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForScreen(45);
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE); // Replays: On
        assertTrue(Phone.b("tipsOn"));
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(11);

        Court.serveOut();
        Court.waitForPhase(2);
        // the point is over; the game replays it when its dice say so: here they do
        Court.set("actionCode", Integer.valueOf(3));
        Court.waitForPhase(3);

        // every frame of the point was recorded in a row of its own
        short[][] rows = (short[][]) Phone.o("collisionMap");
        int recorded = 0;
        for (int r = 0; r < 70; r++) {
            if (rows[r][3] != 0) {
                recorded++;
            }
        }
        assertTrue("rows recorded: " + recorded, recorded > 50);

        final int start = Phone.i("replayPos");
        Court.waitUntil("the playback", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("replayPos") != start;
            }
        });
        Phone.press(Phone.UP); // pause
        assertTrue(Phone.b("flagSet"));
        int held = Phone.i("replayPos");
        Phone.sleep(400);
        assertEquals(held, Phone.i("replayPos"));
        Phone.press(Phone.LEFT); // a step back for each frame the key is down
        int back = Phone.i("replayPos");
        assertTrue(ahead(back, held) > 0 && ahead(back, held) < 10);
        Phone.press(Phone.RIGHT);
        assertTrue(ahead(back, Phone.i("replayPos")) > 0 && ahead(back, Phone.i("replayPos")) < 10);

        Phone.press(Phone.FIRE); // the end of the replay: the next serve
        Court.waitForPhase(0);
        assertEquals(1, Phone.i("activeTeam")); // the side that won the point serves
    }
}
