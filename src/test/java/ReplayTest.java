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
        // Java's % keeps the dividend's sign, so 70 is added first: from 65 to 3 is (3 - 65 + 70)
        // % 70 = 8.
        return (to - from + 70) % 70;
    }

    /** The sets and points of the player's team (or of the other), as one number: a set won outweighs any points. */
    private static int standing(boolean player) {
        int side = player ? Phone.i("humanSide") : 1 - Phone.i("humanSide");
        // One set and 5 points is 105, above no set and 14 points (14).
        return Court.points("setsWon")[side] * 100 + Court.points("teamPoints")[side];
    }

    /**
     * Plays points until the game replays one, as its dice say after a point won by an attack: the player's serves go
     * deep, the partner's sets are spiked, and a match played out is played again. Returns whether the player's team won
     * the point replayed.
     */
    private static boolean playUntilReplay() {
        // A bound, so a game that never replays fails the test instead of playing on.
        for (int point = 0; point < 40; point++) {
            final int player = standing(true), other = standing(false);
            // A one-element array, so the anonymous class can set the flag; the set is spiked once
            // per point.
            final boolean[] spiked = new boolean[1];
            Phone.waitFor("the point's end", new Phone.Condition() {
                public boolean holds() {
                    if (Court.ownServe()) {
                        Court.serveAimed(true);
                    } else if (!spiked[0] && Phone.i("phase") == 1 && Phone.i("lastHitAction") == 7 && Phone.i("lastHitter") == 1) {
                        spiked[0] = true;
                        Court.spike();
                    }
                    // Any change to either standing ends the point, a set won included.
                    return standing(true) != player || standing(false) != other;
                }
            });
            Phone.waitFor("the replay, the next serve or the end of the match", new Phone.Condition() {
                public boolean holds() {
                    return Phone.i("phase") == 3 || Phone.i("phase") == 0 || Phone.i("phase") == 6;
                }
            });
            if (Phone.i("phase") == 3) {
                // The standing has already moved, so it is compared with the one taken before the
                // point.
                return standing(true) != player;
            }
            if (Phone.i("phase") == 6) {
                // A rematch zeroes both standings; the next point takes its own snapshot.
                Phone.press(Phone.FIRE); // Yes: a rematch
                Phone.waitFor("the rematch", new Phone.Condition() {
                    public boolean holds() {
                        return Phone.i("phase") != 6;
                    }
                });
            }
        }
        throw new AssertionError("no replay in 40 points");
    }

    @Test
    public void theReplayPlaysBackThePointPausesStepsAndEnds() {
        Court.quickMatch("target/phone-replay", 0);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentScreen", 45);
        // Three rows down is Replays; three back up and FIRE returns to the match (11).
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE); // Replays: On
        assertTrue(Phone.b("replaysOn"));
        Phone.press(Phone.UP, 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 11);

        boolean playerWon = playUntilReplay();

        // every frame of the point was recorded in a row of its own
        short[][] rows = (short[][]) Phone.o("replayFrames");
        int recorded = 0;
        for (int r = 0; r < 70; r++) {
            if (rows[r][3] != 0) {
                recorded++;
            }
        }
        assertTrue("rows recorded: " + recorded, recorded > 50);

        final int start = Phone.i("replayPos");
        Phone.waitFor("the playback", new Phone.Condition() {
            public boolean holds() {
                // Playback is seen moving first, so the pause below stops a running replay.
                return Phone.i("replayPos") != start;
            }
        });
        Phone.press(Phone.UP); // pause
        assertTrue(Phone.b("playbackPaused"));
        int held = Phone.i("replayPos");
        Phone.sleep(400);
        // 400 ms without a move shows the paused position holds.
        assertEquals(held, Phone.i("replayPos"));
        Phone.press(Phone.LEFT); // a step back for each frame the key is down
        int back = Phone.i("replayPos");
        // ahead() allows for the step back wrapping round the ring.
        assertTrue(ahead(back, held) > 0 && ahead(back, held) < 10);
        Phone.press(Phone.RIGHT);
        assertTrue(ahead(back, Phone.i("replayPos")) > 0 && ahead(back, Phone.i("replayPos")) < 10);

        Phone.press(Phone.FIRE); // the end of the replay: the next serve
        Court.waitForPhase(0);
        // the side that won the point serves
        assertEquals(playerWon ? Phone.i("humanSide") : 1 - Phone.i("humanSide"), Phone.i("servingSide"));
    }
}
