/*
 * Checks the exit question on the main menu. No closes the question and leaves the game running.
 * The exit helper then ends the MIDlet, and the emulator's launcher becomes the current MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExitTest {

    @Test
    public void noKeepsTheGameAndYesEndsTheMidlet() {
        Phone.freshPhone("target/phone-exit");
        Phone.toMainMenu(false);
        // Kept so that the wait below can tell when another MIDlet has replaced this one.
        Object game = Phone.midlet();
        PlayerMenus.choose(PlayerMenus.EXIT);
        assertEquals(42, Phone.i("subScreen"));
        assertEquals("the cursor starts on No", 1, Phone.i("yesNoCursor"));
        Phone.press(Phone.FIRE);
        assertEquals(0, Phone.i("subScreen"));
        assertTrue(Phone.b("gameRunning"));

        PlayerMenus.exitGame();
        Phone.waitFor("the launcher", new Phone.Condition() {
            public boolean holds() {
                return Phone.midlet() != null && Phone.midlet() != game;
            }
        });
        assertEquals("org.microemu.app.launcher.Launcher", Phone.midlet().getClass().getName());
    }
}
