/*
 * Drives the pause menu of a quick match. It covers resuming, showing the pause menu after the
 * MIDlet is hidden and shown again, help, quitting to the venue map, and going to the main menu.
 * It also covers the sound and vibration toggles and the exit question. Vibrations are counted
 * through a proxy around the emulator's device. Sounds are noted from the game's playStartTime and
 * currentSoundId fields until enough points are played. The phone is powered off after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

public class PauseMenuTest {

    // pause menu rows
    private static final int RESUME = 0, SOUND = 1, VIBRATION = 2, HELP = 4, QUIT_MATCH = 5, MAIN_MENU = 6, EXIT = 7;

    @After
    public void powerOff() {
        Court.powerOff();
    }

    /**
     * previousScreen must still be the match, screen 11, for Resume to go back to it.
     */
    private static void openPause() {
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("currentScreen", 45);
        assertEquals(11, Phone.i("previousScreen"));
    }

    private static void moveTo(int row) {
        // Presses only DOWN, so the row must be reachable downward from the current one.
        while (Phone.i("selectedIndex") != row) {
            Phone.press(Phone.DOWN);
        }
    }

    /**
     * Passes once animTick is more than 5 past its value at the call; from 100 it needs 106.
     */
    private static void assertMatchRuns() {
        final int tick = Phone.i("animTick");
        Phone.waitFor("the match clock", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("animTick") > tick + 5;
            }
        });
    }

    @Test
    public void thePauseMenuResumesComesUpAfterACallShowsHelpQuitsToTheVenueMapAndGoesToTheMainMenu() {
        Court.quickMatch("target/phone-pause", 0);
        openPause();
        int tick = Phone.i("animTick");
        Phone.sleep(300);
        assertEquals(tick, Phone.i("animTick")); // the match stands still
        Phone.press(Phone.FIRE); // Resume
        assertEquals(11, Phone.i("currentScreen"));
        assertMatchRuns();

        // a call comes in: the MIDlet is hidden, and when it is shown again the match waits in the pause menu
        Display display = MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay();
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("incoming call")); // hideNotify
        Phone.sleep(300);
        display.setCurrent(canvas); // showNotify
        // Being shown again must bring up the pause menu rather than the running match.
        Phone.waitFor("currentScreen", 45);
        assertEquals(11, Phone.i("previousScreen"));
        Phone.press(Phone.FIRE); // Resume
        assertEquals(11, Phone.i("currentScreen"));
        assertMatchRuns();

        openPause();
        moveTo(HELP);
        Phone.press(Phone.FIRE);
        assertEquals(39, Phone.i("subScreen"));
        Phone.press(Phone.RIGHT); // the next page
        assertEquals(1, Phone.i("selectedIndex"));
        Phone.press(Phone.RIGHT_SOFT); // back, on Help
        assertEquals(0, Phone.i("subScreen"));
        assertEquals(HELP, Phone.i("selectedIndex"));

        moveTo(QUIT_MATCH);
        Phone.press(Phone.FIRE);
        // Screen 50 is the quit-match question, and its cursor starts on No.
        assertEquals(50, Phone.i("subScreen"));
        Phone.press(Phone.FIRE); // the cursor starts on No
        assertEquals(0, Phone.i("subScreen"));
        assertEquals(45, Phone.i("currentScreen"));
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // Yes: a quick match is left for the venue map
        Phone.waitFor("currentScreen", 44);

        // FIRE picks the first beach again, starting a new match.
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 11);
        // Waits for the player's own serve before pausing.
        Court.waitForOwnServe();
        openPause();
        moveTo(MAIN_MENU);
        Phone.press(Phone.FIRE);
        // Screen 41 asks before leaving for the main menu; UP moves to Yes.
        assertEquals(41, Phone.i("subScreen"));
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 8);
    }

    private static int vibrations;

    /** Counts the vibrations the game asks the phone for. */
    private static void countVibrations() {
        // Replaces the device with a proxy that forwards every call. Only vibrate calls are
        // counted, so the device's behaviour is otherwise kept.
        final Device device = DeviceFactory.getDevice();
        DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(), new Class[] {Device.class},
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getName().equals("vibrate")) {
                            vibrations++;
                        }
                        return method.invoke(device, args);
                    }
                }));
    }

    // without a sound device on the host the first use of each clip takes a while, and a key pressed meanwhile can be lost
    private static void toggleTo(int row, String flag, boolean on) {
        moveTo(row);
        // Up to three presses 300 ms apart, stopping as soon as the flag matches; the assert
        // catches a flag that never changed.
        for (int n = 0; n < 3 && Phone.b(flag) != on; n++) {
            Phone.press(Phone.FIRE);
            Phone.sleep(300);
        }
        assertEquals(on, Phone.b(flag));
    }

    private static void resume() {
        moveTo(RESUME);
        // Retries the same way until the pause screen, 45, is left.
        for (int n = 0; n < 3 && Phone.i("currentScreen") == 45; n++) {
            Phone.press(Phone.FIRE);
            Phone.sleep(300);
        }
        assertEquals(11, Phone.i("currentScreen"));
    }

    /** Notes the sounds the game starts until the points played reach the number given. */
    private static void listenUntilPoints(int points, boolean[] heard) {
        // A 20-second deadline for the target points.
        long end = System.currentTimeMillis() + 20000;
        Object started = Phone.o("playStartTime");
        while (true) {
            // A new playStartTime means a new sound started. The field is compared as an object,
            // so equals is used.
            if (!Phone.o("playStartTime").equals(started)) {
                started = Phone.o("playStartTime");
                int sound = Phone.i("currentSoundId");
                heard[sound >= 0 ? sound : 15] = true; // 15: one already stopped again
            }
            int[] score = Court.points("teamPoints");
            // Counts the points of both teams together.
            if (score[0] + score[1] >= points) {
                return;
            }
            assertTrue("a point within 20 s", System.currentTimeMillis() < end);
            Phone.sleep(20);
        }
    }

    @Test
    public void theSoundAndVibrationTogglesTakeEffectAndExitAsksFirst() {
        Court.quickMatch("target/phone-pause-sound", 0);
        countVibrations();
        openPause();
        toggleTo(SOUND, "soundOn", true);
        toggleTo(VIBRATION, "useVibration", false);
        // Reset after switching off, so only the switch back on is counted.
        vibrations = 0;
        toggleTo(VIBRATION, "useVibration", true);
        assertTrue(vibrations > 0); // switching vibration on gives a taste of it
        resume();

        Court.serveOut();
        boolean[] heard = new boolean[16];
        listenUntilPoints(1, heard);
        assertTrue(heard[7] && heard[9]); // the serve, the ball in the net

        openPause();
        toggleTo(SOUND, "soundOn", false);
        resume();
        heard = new boolean[16];
        listenUntilPoints(2, heard); // their serve, and the point played out
        for (int n = 0; n < heard.length; n++) {
            assertFalse("sound " + n, heard[n]);
        }

        openPause();
        moveTo(EXIT);
        Phone.press(Phone.FIRE);
        assertEquals(42, Phone.i("subScreen"));
        Phone.press(Phone.FIRE); // No
        assertEquals(0, Phone.i("subScreen"));
        // Captured before exit, so that its end can be checked after the MIDlet is gone.
        Thread game = (Thread) Phone.o("gameThread");
        Phone.press(Phone.FIRE);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE); // Yes: the game ends
        Phone.waitFor("the MIDlet to end", new Phone.Condition() {
            public boolean holds() {
                return !Phone.midlet().getClass().getName().equals("GloftBVB");
            }
        });
        assertFalse(game.isAlive());
    }
}
