import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TravelTest {

    @Test
    public void travelFliesToTheNextVenueAndTheLastMatchEndsTheCareer() {
        Tour.toHub("target/phone-travel");
        int[] venues = (int[]) Phone.o("careerStages");
        // The first stage's venue comes from careerStages, so later checks read venues from the
        // same array instead of fixed numbers.
        assertEquals(venues[0], Phone.i("venueIndex"));
        // one win is enough at the first venue: the coach's message (25), then the flight (44) to the next venue
        Tour.fireUntilStep(17);
        Phone.waitFor("currentScreen", 25);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 44);
        Tour.hubReady();
        // One win moves the tour one stop on. The new venue is the entry two places later in
        // careerStages, and its match count starts again at zero.
        assertEquals(1, Phone.i("tourStop"));
        assertEquals(venues[2], Phone.i("venueIndex"));
        assertEquals(0, Phone.i("venueMatches"));
        // The venue just left stays unlocked.
        assertTrue(((boolean[]) Phone.o("unlockedVenues"))[venues[0]]);

        // pause menu -> main menu (yes); cheat 13499 there; World Tour goes on with the career at the new venue
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentScreen", 45);
        Phone.press(Phone.UP, 2);
        Phone.waitFor("selectedIndex", 6);
        Phone.press(Phone.FIRE);
        Phone.waitFor("subScreen", 41);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 8);
        Phone.type("#13499");
        assertTrue(Phone.b("cheatEnabled"));
        // The cursor row after the cheat is not fixed, so UP is pressed until row 1 instead of a
        // set number of times.
        while (Phone.i("menuRow") != 1) {
            Phone.press(Phone.UP);
        }
        Phone.press(Phone.FIRE);
        Tour.hubReady();
        assertEquals(venues[2], Phone.i("venueIndex"));
        Tour.fireUntilStep(21);
        Tour.hubReady();
        Phone.press(Phone.LEFT);
        Phone.waitFor("hubCursor", 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 11);
        Tour.winMatch();

        // the ending (24): the career is over and saved as over; then more games (46) and "new career?" (19)
        Phone.waitFor("currentScreen", 24);
        assertEquals(7, Phone.i("careerEvent"));
        // A careerMatch of -1 together with careerCompleted marks the career as over.
        assertEquals(-1, Phone.i("careerMatch"));
        assertTrue(Phone.b("careerCompleted"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 46);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 19);

        // yes: a new career; a finished tour opens every partner, and creation goes straight to the hub
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 15);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 16);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 17);
        Tour.typeNames();
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 4);
        Phone.press(Phone.LEFT);
        // One LEFT reaches partner 7. It can be chosen only because the finished tour opened every
        // partner.
        Phone.waitFor("selectedIndex", 7);
        Phone.press(Phone.FIRE);
        Tour.hubReady();
        assertEquals(7, Phone.i("careerPartner"));
        assertEquals(0, Phone.i("careerMatch"));
        // A new career starts again at the first stop and its first match.
        assertEquals(0, Phone.i("tourStop"));
    }
}
