/*
 * Checks the options screen. Sound starts and stops the menu sound. The vibration and replay
 * toggles reach the saved record. Reset progress asks before acting, clears the album, characters
 * and cards, and keeps the options. Each test starts from emptied record stores, and the phone is
 * powered off afterwards for the next test in this JVM.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class OptionsTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    @Test
    public void theTogglesChangeWhatTheGameDoesAndAreSaved() {
        Phone.freshPhone("target/phone-options");
        Phone.toMainMenu(false);
        PlayerMenus.choose(PlayerMenus.OPTIONS);
        Phone.waitFor("currentScreen", 28);

        Phone.press(Phone.RIGHT);                      // sound on: the menu sound plays
        PlayerMenus.nextFrames();
        assertTrue(Phone.b("soundOn"));
        assertEquals(14, Phone.i("currentSoundId"));
        Phone.press(Phone.FIRE);                       // and off again: it stops
        PlayerMenus.nextFrames();
        assertFalse(Phone.b("soundOn"));
        assertEquals(-1, Phone.i("currentSoundId"));

        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);                      // vibration
        Phone.press(Phone.DOWN);
        Phone.press(Phone.LEFT);                       // replays
        PlayerMenus.nextFrames();
        assertTrue(Phone.b("useVibration"));
        assertTrue(Phone.b("replaysOn"));
        // Both bytes read 1 once vibration and replays are on. The reset test below ties byte 0 to
        // vibration, since there only vibration is on.
        byte[] save = PlayerMenus.savedRecord();
        assertEquals(1, save[0]);
        assertEquals(1, save[1]);

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 8);
        Phone.sleep(1000);
        assertEquals("back on the main menu, it stays there", 8, Phone.i("currentScreen"));
    }

    @Test
    public void resetProgressAsksFirstThenClearsTheProgressSavesAndSaysSo() {
        Phone.freshPhone("target/phone-options-reset");
        Phone.toMainMenu(false);
        // The cheat fills the album with 80 cards, which No must keep and Yes must clear.
        PlayerMenus.typeUnlockAllCheat();
        PlayerMenus.choose(PlayerMenus.OPTIONS);
        Phone.waitFor("currentScreen", 28);
        Phone.press(Phone.DOWN);
        // Vibration is switched on first so that the reset can be shown to leave options alone.
        Phone.press(Phone.RIGHT);                      // vibration on, an option and no progress
        // Two UPs from row 1 wrap round to the last row.
        Phone.press(Phone.UP, 2);                      // the last row: reset progress
        Phone.press(Phone.FIRE);
        assertEquals(40, Phone.i("subScreen"));
        assertEquals("the cursor starts on No", 1, Phone.i("yesNoCursor"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.i("subScreen"));
        assertEquals("No keeps the progress", 80, Phone.i("albumCardCount"));

        // FIRE opens the question again, and UP moves its cursor from No to Yes.
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);                       // Yes
        assertTrue("the progress-erased box", Phone.b("progressErasedShown"));
        assertEquals(0, Phone.i("albumCardCount"));
        // Character 7 is locked again once progress is erased.
        assertFalse(((boolean[]) Phone.o("albumCharacters"))[7]);
        byte[] save = PlayerMenus.savedRecord();
        // 0x0F is the low four bits set, matching the four players left.
        assertEquals("the first four players only", 0x0F, save[5]);
        // -1 in this byte marks that no card is stored.
        assertEquals("no cards", -1, save[83]);
        assertTrue("the options are not progress", Phone.b("useVibration"));
        assertEquals(1, save[0]);

        Phone.press(Phone.RIGHT_SOFT);                 // closes the box
        assertFalse(Phone.b("progressErasedShown"));
        assertEquals(28, Phone.i("currentScreen"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 8);
    }
}
