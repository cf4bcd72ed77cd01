/*
 * Checks the help pager from two places: the options screen and the pause menu of a running match.
 * Both tests share one page-turning check. Each then checks that back returns to the menu it came
 * from, with the cursor still on the Help row. The phone is powered off after each test because
 * the next test starts a new one in this JVM.
 */
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

public class HelpTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    /**
     * Pages wrap both ways. RIGHT from page 0 gives 1, two LEFTs give 0 and then the last page, 3,
     * and RIGHT from 3 wraps back to 0, so there are four pages.
     */
    private static void turnPages() {
        assertEquals(39, Phone.i("subScreen"));
        assertEquals(0, Phone.i("selectedIndex"));
        Phone.press(Phone.RIGHT);
        assertEquals(1, Phone.i("selectedIndex"));
        Phone.press(Phone.LEFT, 2);
        assertEquals("from the first page LEFT goes to the last", 3, Phone.i("selectedIndex"));
        Phone.press(Phone.RIGHT);
        assertEquals(0, Phone.i("selectedIndex"));
    }

    @Test
    public void fromOptionsThePagesTurnAndBackReturnsToOptionsOnHelp() {
        Phone.freshPhone("target/phone-help");
        Phone.toMainMenu(false);
        PlayerMenus.choose(PlayerMenus.OPTIONS);
        Phone.waitFor("currentScreen", 28);
        // Three DOWNs from the top row land on Help, row 3, which the back check below expects.
        Phone.press(Phone.DOWN, 3);
        Phone.press(Phone.FIRE);
        turnPages();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(28, Phone.i("currentScreen"));
        assertEquals(0, Phone.i("subScreen"));
        assertEquals("the cursor on Help", 3, Phone.i("selectedIndex"));
    }

    @Test
    public void fromThePauseMenuBackReturnsToThePauseMenuOnHelp() {
        Phone.freshPhone("target/phone-help-pause");
        Phone.toMainMenu(false);
        PlayerMenus.choose(PlayerMenus.QUICK_MATCH);
        Phone.waitFor("currentScreen", 18);
        Phone.press(Phone.FIRE, 3);                    // player, partner, difficulty
        Phone.waitFor("currentScreen", 44);
        Phone.press(Phone.FIRE);                       // the first beach
        Phone.waitFor("currentScreen", 11);
        Phone.press(Phone.DOWN);                       // no tutorial
        Phone.press(Phone.FIRE);
        // LEFT_SOFT during the match opens the pause menu.
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentScreen", 45);
        // Help is row 4 of the pause menu.
        Phone.press(Phone.DOWN, 4);
        Phone.press(Phone.FIRE);
        turnPages();
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(45, Phone.i("currentScreen"));
        assertEquals(0, Phone.i("subScreen"));
        assertEquals("the cursor on Help", 4, Phone.i("selectedIndex"));
        // The pause menu still holds the match screen, so Resume can return to it.
        assertEquals(11, Phone.i("previousScreen"));
    }
}
