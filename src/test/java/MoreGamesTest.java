/*
 * Opens the more-games page from the main menu. It checks that the page ignores DOWN, and that
 * back lands on the main menu with the cursor still on that row, where the menu answers keys
 * again.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MoreGamesTest {

    @Test
    public void theMoreGamesPageOpensFromTheMenuAndBackReturns() {
        Phone.freshPhone("target/phone-more-games");
        Phone.toMainMenu(false);
        PlayerMenus.choose(PlayerMenus.MORE_GAMES);
        Phone.waitFor("currentScreen", 46);
        Phone.press(Phone.DOWN);
        assertEquals("the page keeps its keys", 46, Phone.i("currentScreen"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 8);
        // The pause gives any delayed screen change time to show before the screen is checked
        // again.
        Phone.sleep(1000);
        assertEquals("back on the main menu, it stays there", 8, Phone.i("currentScreen"));
        assertEquals(PlayerMenus.MORE_GAMES, Phone.i("menuRow"));
        Phone.press(Phone.DOWN);
        assertEquals("the menu answers the keys again", PlayerMenus.OPTIONS, Phone.i("menuRow"));
    }
}
