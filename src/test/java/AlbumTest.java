/*
 * Checks the main menu's album row and the album screen (36). Without cards the row is skipped.
 * With cards from the unlock-all cheat, the chooser leads to the player pages and the card pages,
 * and back steps return to the chooser row they came from, then to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

public class AlbumTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    @Test
    public void withoutCardsTheAlbumRowIsSkipped() {
        Phone.freshPhone("target/phone-album-locked");
        Phone.toMainMenu(false);
        assertEquals(0, Phone.i("albumCardCount"));
        // Two steps down from row 0 land past World Tour on More games, so the album row isn't
        // counted; one step up lands on row 1.
        Phone.press(Phone.DOWN, 2);
        assertEquals("World Tour, then More games", PlayerMenus.MORE_GAMES, Phone.i("menuRow"));
        Phone.press(Phone.UP);
        assertEquals(1, Phone.i("menuRow"));
    }

    @Test
    public void withCardsTheChooserLeadsToThePlayersAndTheCards() {
        Phone.freshPhone("target/phone-album");
        Phone.toMainMenu(false);
        // The cheat unlocks the cards that make the album row appear.
        PlayerMenus.typeUnlockAllCheat();
        PlayerMenus.choose(PlayerMenus.ALBUM);
        Phone.waitFor("currentScreen", 36);
        assertEquals("the chooser", 0, Phone.i("subScreen"));
        assertEquals("on Players", 1, Phone.i("selectedIndex"));

        Phone.press(Phone.FIRE);
        assertEquals("the player pages", 1, Phone.i("subScreen"));
        assertEquals(0, Phone.i("selectedIndex"));
        // Left on the first player wraps to the last one, index 7.
        Phone.press(Phone.LEFT);
        assertEquals("the last player", 7, Phone.i("selectedIndex"));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.i("subScreen"));
        assertEquals(1, Phone.i("selectedIndex"));

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("the cards", 2, Phone.i("subScreen"));
        Phone.press(Phone.RIGHT, 6);
        assertEquals("six cards a page: the list scrolls", 1, Phone.i("pageOffset"));
        assertEquals(5, Phone.i("selectedIndex"));
        // Back from the cards returns to the chooser with its Cards row, 2, selected.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(0, Phone.i("subScreen"));
        assertEquals(2, Phone.i("selectedIndex"));

        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 8);
        Phone.sleep(1000);
        assertEquals("back on the main menu, it stays there", 8, Phone.i("currentScreen"));
        assertTrue("the cheat's cards outlive the menu's reload", Phone.i("albumCardCount") > 0);
    }
}
