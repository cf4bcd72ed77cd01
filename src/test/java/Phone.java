import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;

/**
 * The phone the tests hold: MicroEmulator running the suite JAR headless, as a player runs it.
 * The MIDlet's classes live in the emulator's own class loader, so their state is read by name.
 */
public final class Phone {

    // key codes of the emulator's keyboard, the ones keyToBit reads
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    /**
     * Keypad keys are their character codes, which type passes straight on.
     */
    public static final int STAR = 42, POUND = 35;

    private Phone() {
    }

    /**
     * A phone with empty record stores (the folder of an earlier run is emptied), switched on. The emulator keeps
     * the record-store folder of its first start in a static (Config.meHome): it is cleared so that a second test
     * in the same JVM gets the folder it names.
     */
    public static void freshPhone(String storeFolder) {
        // Emptied first, so no record store from an earlier run is read.
        deleteStore(new File(storeFolder));
        try {
            Field home = Config.class.getDeclaredField("meHome");
            home.setAccessible(true);
            home.set(null, null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        start(storeFolder);
    }

    /** Switches the phone on with the suite JAR and starts GloftBVB; the record stores live in the folder given. */
    public static void start(String storeFolder) {
        // The record-store folder follows user.home, so it must be set before the emulator starts.
        System.setProperty("user.home", storeFolder);
        // Cleared so the wait below sees the new MIDlet, not the one from an earlier start in this
        // JVM.
        MIDletBridge.setCurrentMIDlet(null);
        Headless.main(new String[] {"--rms", "file", "target/GloftBVB.jar"});
        waitFor("the MIDlet", new Condition() {
            public boolean holds() {
                // Both must be set before any game field is read.
                return MIDletBridge.getCurrentMIDlet() != null && get("GloftBVB", "instance") != null;
            }
        });
    }

    public static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    /**
     * Looked up through the current MIDlet's loader on every call, so after a restart the new
     * run's classes are read.
     */
    static Field field(String className, String name) {
        try {
            Class c = midlet().getClass().getClassLoader().loadClass(className);
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f;
        } catch (Exception e) {
            throw new RuntimeException(className + "." + name, e);
        }
    }

    public static Object get(String className, String name) {
        try {
            return field(className, name).get(null);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static int i(String name) {
        // Field.get boxes an int field as Integer. A field of another type makes the cast fail.
        return ((Integer) get("GameCanvas", name)).intValue();
    }

    public static boolean b(String name) {
        return ((Boolean) get("GameCanvas", name)).booleanValue();
    }

    public static Object o(String name) {
        return get("GameCanvas", name);
    }

    public static Object member(Object target, String name) {
        try {
            return memberField(target, name).get(target);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(name, e);
        }
    }

    /** A number held by a game object (a unit, the ball). */
    public static int intMember(Object target, String name) {
        return ((Integer) member(target, name)).intValue();
    }

    /** The named field of an object, declared by its class or one of the classes it extends. */
    static Field memberField(Object target, String name) {
        try {
            // Walks up from the object's class. A name found nowhere rethrows
            // NoSuchFieldException, wrapped with the name.
            Class c = target.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    return f;
                } catch (NoSuchFieldException e) {
                    c = c.getSuperclass();
                    if (c == null) {
                        throw e;
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    /** Deletes a record-store folder with everything in it. */
    private static void deleteStore(File f) {
        // listFiles gives null for a plain file or a missing path, which ends the recursion.
        // delete on a missing path returns false without failing.
        File[] inside = f.listFiles();
        if (inside != null) {
            for (int n = 0; n < inside.length; n++) {
                deleteStore(inside[n]);
            }
        }
        f.delete();
    }

    /** Presses and releases a key within one frame of the game: for a meter that moves every frame. */
    public static void tap(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // There is no pause after the release, unlike press, so the next key can follow at once.
        sleep(40);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
    }

    /** Presses and releases a key, holding it for two frames of the game. */
    public static void press(int keyCode) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        // 150 ms down and 150 ms up, so a following press is seen as a new one.
        sleep(150);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        sleep(150);
    }

    /** Holds a key down until the condition holds, then lets it go. */
    public static void hold(int keyCode, Condition c) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        try {
            waitFor("a held key's effect", c);
        } finally {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
            sleep(150);
        }
    }

    public static void press(int keyCode, int times) {
        // A count of 0 presses nothing.
        for (int n = 0; n < times; n++) {
            press(keyCode);
        }
    }

    /** Types digits, '*' and '#' on the keypad. */
    public static void type(String keys) {
        for (int n = 0; n < keys.length(); n++) {
            press(keys.charAt(n));
        }
    }

    public interface Condition {
        boolean holds();
    }

    public static void waitFor(String what, Condition c) {
        // Up to 60 s, polling every 50 ms. The message names what never happened.
        long end = System.currentTimeMillis() + 60000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(50);
        }
    }

    /** Waits until a number of the game (a GameCanvas field) has the value given: the screen, a phase, a step. */
    public static void waitFor(final String field, final int value) {
        // The "now" value is read once, at the start, and kept in the timeout message.
        waitFor(field + " = " + value + " (now " + i(field) + ")", new Condition() {
            public boolean holds() {
                return i(field) == value;
            }
        });
    }

    /** Power-on to the main menu: splash, sound yes or no, title. */
    public static void toMainMenu(boolean sound) {
        waitFor("currentScreen", 3);
        // With sound, UP moves the cursor before FIRE answers. Without, FIRE takes the answer the
        // cursor starts on.
        if (sound) {
            press(UP);
        }
        press(FIRE);
        waitFor("currentScreen", 4);
        press(FIRE);
        waitFor("currentScreen", 8);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }
}
