/*
 * Opens About (screen 37) from the main menu and checks that its text shows the MIDlet-Version
 * property with no placeholder left. FIRE doesn't leave the screen, and the right soft key returns
 * to the main menu (8).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AboutTest {

    @Test
    public void theCreditsShowTheSuiteVersionAndBackLeaves() {
        Phone.freshPhone("target/phone-about");
        Phone.toMainMenu(false);
        PlayerMenus.choose(PlayerMenus.ABOUT);
        Phone.waitFor("currentScreen", 37);
        String version = Phone.midlet().getAppProperty("MIDlet-Version");
        assertEquals("1.0.0", version);
        String text = (String) Phone.o("dialogText");
        assertTrue(text, text.indexOf("Version " + version) >= 0);
        assertTrue("no placeholder left", text.indexOf("X.X.X") < 0);
        Phone.press(Phone.FIRE);
        assertEquals("FIRE does not leave", 37, Phone.i("currentScreen"));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("currentScreen", 8);
        // The wait, then the check, show the main menu stays and doesn't bounce back.
        Phone.sleep(1000);
        assertEquals(8, Phone.i("currentScreen"));
    }
}
