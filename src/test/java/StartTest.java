/*
 * Powers the phone on, checks the game thread is alive while screen 2 shows, then reaches the main
 * menu with sound on and gameMode still -1.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void powerOnShowsTheSplashThenAsksForSoundThenTheTitleAndTheMainMenu() {
        Phone.start("target/phone-start");
        Phone.waitFor("currentScreen", 2);
        Thread thread = (Thread) Phone.o("gameThread");
        assertTrue(thread.isAlive());
        Phone.toMainMenu(true);
        assertTrue(Phone.b("soundOn"));
        assertEquals(-1, Phone.i("gameMode"));
    }
}
