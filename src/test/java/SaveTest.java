/*
 * Checks that progress is saved. A fresh phone starts with default progress and options and
 * already holds a save record of a fixed length. Progress unlocked by the cheat and a changed
 * option survive exiting and starting again on the same store folder. Each test uses its own
 * folder under target, so neither reads the other's records.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class SaveTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    @Test
    public void aFreshPhoneStartsWithTheDefaultsAndSavesThem() {
        Phone.freshPhone("target/phone-save-fresh");
        Phone.toMainMenu(false);
        assertEquals(0, Phone.i("albumCardCount"));
        assertEquals(0, Phone.i("scriptStep"));
        assertEquals("no career", -1, Phone.i("careerMatch"));
        assertEquals(0, Phone.i("prizeMoney"));
        assertFalse(Phone.b("useVibration"));
        assertFalse(Phone.b("replaysOn"));
        boolean[] players = (boolean[]) Phone.o("albumCharacters");
        assertTrue(players[3]);
        assertFalse(players[4]);
        // Read from the record store itself, so this checks the bytes the game has stored by the
        // time the main menu shows, not only its fields in memory.
        byte[] save = PlayerMenus.savedRecord();
        assertEquals(893, save.length);
        assertEquals(-1, save[69]);
        assertEquals(0x0F, save[5]);
    }

    @Test
    public void whatWasWonIsThereAfterARestart() {
        String store = "target/phone-save";
        Phone.freshPhone(store);
        Phone.toMainMenu(false);
        PlayerMenus.typeUnlockAllCheat();              // 80 cards and every player
        PlayerMenus.choose(PlayerMenus.OPTIONS);
        Phone.waitFor("currentScreen", 28);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.RIGHT);                      // vibration on: the game saves
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 8);
        assertTrue(Phone.b("everythingUnlocked"));
        // Kept to prove the restart loaded the game in a new class loader. The game's static
        // fields then start over, so the values checked below can only come from the save.
        ClassLoader before = Phone.midlet().getClass().getClassLoader();

        PlayerMenus.restart(store, false);
        assertNotSame(before, Phone.midlet().getClass().getClassLoader());
        assertFalse("fresh statics: the cheat itself lasts one session", Phone.b("everythingUnlocked"));
        assertEquals(80, Phone.i("albumCardCount"));
        assertTrue(((boolean[]) Phone.o("albumCharacters"))[7]);
        assertTrue(Phone.b("useVibration"));
    }
}
