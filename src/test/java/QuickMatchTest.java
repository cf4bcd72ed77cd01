import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;

public class QuickMatchTest {

    @After
    public void powerOff() {
        Court.powerOff();
    }

    @Test
    public void aQuickMatchIsPlayedToAWinThenRematchedThenLostAndLeftForTheMainMenu() {
        Court.quickMatch("target/phone-quickmatch", 0);
        assertArrayEquals(new int[] {0, 3}, Court.points("servingUnits"));
        assertFalse(Phone.b("matchEnded"));
        Court.serveOut();
        // a fault is a point for the side that did not play it, and that side serves next with its other player
        Court.waitForScore(0, 1);
        assertEquals(1, Phone.i("servingSide"));
        // Side 1's players are units 2 and 3: after the fault its serve moves from unit 3 to unit
        // 2.
        assertEquals(2, Court.points("servingUnits")[1]);

        // their serve: the player's side takes it, a pass and then the partner's set
        Phone.waitFor("the partner's set", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("lastHitAction") == 7 && Phone.i("lastHitter") == 1;
            }
        });
        // Two touches: the pass and the set.
        assertEquals(2, Phone.i("touchCount"));
        // The point is played out and the next serve awaited before the cheat is typed.
        Court.waitForPhase(0);

        Phone.type("#24764"); // the code that wins the match
        // Phase 6 is the end of the match.
        Court.waitForPhase(6);
        assertEquals(2, Court.points("setsWon")[Phone.i("humanSide")]);
        assertTrue("the \"Play again?\" header is drawn", Phone.b("matchEnded"));

        Phone.press(Phone.FIRE); // Yes: a rematch
        // The rematch starts at once on the match screen (11), with sets and points back at zero.
        assertEquals(11, Phone.i("currentScreen"));
        assertEquals(7, Phone.i("phase"));
        assertArrayEquals(new int[] {0, 0}, Court.points("setsWon"));
        assertArrayEquals(new int[] {0, 0}, Court.points("teamPoints"));

        Phone.type("#948323"); // the code that loses it
        Court.waitForPhase(6);
        assertEquals(2, Court.points("setsWon")[1 - Phone.i("humanSide")]);
        Phone.press(Phone.RIGHT_SOFT); // No: the main menu
        Phone.waitFor("currentScreen", 8);
        // The cursor is back on row 0.
        Phone.press(Phone.FIRE); // which answers again: Quick Match
        Phone.waitFor("currentScreen", 18);
        Phone.press(Phone.FIRE, 3);
        Phone.waitFor("currentScreen", 44);
        Phone.press(Phone.LEFT); // round the map to the third venue, still locked
        Phone.waitFor("the flight to the venue", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("mapVenue") == 2 && !Phone.b("isMoving");
            }
        });
        Phone.press(Phone.FIRE);
        // The pause gives a wrong screen change time to show before the map is checked again.
        Phone.sleep(500);
        assertEquals(44, Phone.i("currentScreen"));
    }

    /** The set-point code, 44689: its last digit goes in while the serve is in the air, and the point is the player's. */
    private static void winSetPoint() {
        Court.waitForOwnServe();
        Phone.type("#4468");
        Court.serve();
        Court.waitForPhase(1);
        Phone.type("9");
    }

    @Test
    public void aSetWonChangesSidesAndTheMatchEndsAtTwoSets() {
        Court.quickMatch("target/phone-quickmatch-sets", 0);
        winSetPoint();
        // A new set starts at nil.
        Court.waitForScore(0, 0);
        // the player's team won the set and now plays on the right, where its set goes with it; it serves on
        assertEquals(1, Phone.i("humanSide"));
        assertArrayEquals(new int[] {0, 1}, Court.points("setsWon"));
        assertEquals(1, Phone.i("servingSide"));
        assertArrayEquals(new int[] {3, 0}, Court.points("servingUnits"));
        assertEquals(7, Phone.i("pointsToWin"));
        Court.waitForOwnServe();
        // x = 0 is the net: the player's unit 0 is now on the positive side, the opponents' unit 2
        // on the negative.
        assertTrue(Phone.intMember(Court.unit(0), "courtX") > 0);
        assertTrue(Phone.intMember(Court.unit(2), "courtX") < 0);

        winSetPoint();
        Court.waitForPhase(6); // a second set won is the match
        assertArrayEquals(new int[] {0, 2}, Court.points("setsWon"));
    }

    /**
     * The net is touched where the ball crosses x = 0 between two frames, at whatever part of the step that lies:
     * a quarter of the way from the left, a ball rising from 4000 to 8000 crosses at 5000, by the net's top (5120);
     * three quarters of the way, it crosses at 7000, over it.
     */
    @Test
    public void theNetIsTouchedWhereTheBallCrossesIt() throws Exception {
        Phone.freshPhone("target/phone-quickmatch-net");
        // From -1280 to 3840 is a step of 5120 that reaches x = 0 after 1280 of it, a quarter.
        assertTrue(touchesNet(-1280, 3840));
        // From -3840 to 1280 reaches x = 0 after 3840 of 5120, three quarters.
        assertFalse(touchesNet(-3840, 1280));
    }

    private static boolean touchesNet(int fromX, int toX) throws Exception {
        // Ball is loaded through the running game's class loader, since each start of the phone
        // loads the game's classes anew.
        Class ballClass = Phone.midlet().getClass().getClassLoader().loadClass("Ball");
        Object ball = ballClass.getConstructor(new Class[] {int.class, int.class}).newInstance(new Object[] {new Integer(4), new Integer(3)});
        int[] prevPos = (int[]) Phone.member(ball, "prevPos");
        prevPos[0] = fromX;
        prevPos[1] = 4000;
        // z stays at 8960 in both positions, so only x and the altitude change during the step.
        prevPos[2] = 8960;
        Phone.memberField(ball, "courtX").setInt(ball, toX);
        Phone.memberField(ball, "altitude").setInt(ball, 8000);
        Phone.memberField(ball, "courtZ").setInt(ball, 8960);
        Method checkNetTouch = ballClass.getDeclaredMethod("checkNetTouch", new Class[] {int[].class});
        // setAccessible lets invoke reach the method whatever its access.
        checkNetTouch.setAccessible(true);
        return ((Boolean) checkNetTouch.invoke(ball, new Object[] {new int[3]})).booleanValue();
    }
}
