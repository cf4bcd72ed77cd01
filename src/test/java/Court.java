import java.lang.reflect.Field;

/**
 * Helpers for the match tests: a fresh phone in a quick match, the serve played through the keys, and the
 * few match fields a rule test puts in place before it plays on.
 */
public final class Court {

    private Court() {
    }

    /** Switches on a phone with its own store and plays it to the serve of a quick match (sound off). */
    public static void quickMatch(String store, int characterSteps) {
        delete(new java.io.File(store)); // a phone that never played
        Phone.start(store);
        Phone.toMainMenu(false);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.press(Phone.RIGHT, characterSteps);
        Phone.press(Phone.FIRE, 3); // character, partner, difficulty
        Phone.waitForScreen(44);
        Phone.press(Phone.FIRE); // the first venue
        Phone.waitForScreen(11);
        // a phone that never played offers the tutorial first: No
        waitUntil("the match or the tutorial question", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("gameMode") == 0 || Phone.i("gameMode") == 3 && Phone.i("phase") == 0;
            }
        });
        if (Phone.i("gameMode") == 3) {
            Phone.press(Phone.DOWN);
            Phone.press(Phone.FIRE);
        }
        waitForOwnServe();
    }

    private static void delete(java.io.File file) {
        java.io.File[] inside = file.listFiles();
        if (inside != null) {
            for (int n = 0; n < inside.length; n++) {
                delete(inside[n]);
            }
        }
        file.delete();
    }

    /** Ends the MIDlet the test started: its game loop runs while inMenu holds. */
    public static void powerOff() {
        if (Phone.midlet() != null && Phone.midlet().getClass().getName().equals("GloftBVB")) {
            Thread thread = (Thread) Phone.o("gameThread");
            set("inMenu", Boolean.FALSE);
            try {
                thread.join(5000);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitUntil(String what, Phone.Condition condition) {
        Phone.waitFor(what, condition);
    }

    public static void waitForPhase(final int phase) {
        waitUntil("phase " + phase, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentScreen") == 11 && Phone.i("phase") == phase;
            }
        });
    }

    /** Waits until the player's own character stands ready to serve (aiState 2 is the serve's first step). */
    public static void waitForOwnServe() {
        waitUntil("the player's serve", new Phone.Condition() {
            public boolean holds() {
                // resetGame passes through phase 0 on its way to the intro while loading
                return !Phone.b("loading") && Phone.i("gameMode") == 0 && Phone.i("phase") == 0 && Phone.i("aiState") == 2
                        && Phone.i("activeTeam") == Phone.i("humanSide") && points("carOrder")[Phone.i("activeTeam")] == 0;
            }
        });
    }

    /** FIRE to aim, UP until the aim is past the back line, FIRE for the power gauge, FIRE to hit. */
    public static void serveOut() {
        fireUntilServeStep(3);
        hold(Phone.UP, 800); // the aim moves while the key is held
        fireUntilServeStep(4);
        fireUntilServeStep(5);
    }

    /** FIRE three times: aim where the game puts it, the power gauge, the hit. */
    public static void serve() {
        fireUntilServeStep(3);
        fireUntilServeStep(4);
        fireUntilServeStep(5);
    }

    // a key pressed while the game thread is busy (the host has no sound device, so a clip's first use is slow) can
    // be lost; the serve's steps show whether it went through
    private static void fireUntilServeStep(final int step) {
        for (int n = 0; n < 3 && Phone.i("aiState") < step; n++) {
            Phone.press(Phone.FIRE);
        }
        waitUntil("serve step " + step, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("aiState") >= step;
            }
        });
    }

    public static void hold(int keyCode, long ms) {
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        Phone.sleep(ms);
        org.microemu.MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
        Phone.sleep(150);
    }

    public static int[] points(String name) {
        return (int[]) Phone.o(name);
    }

    /** Waits until the scoreboard (points of the left and right court) reads as given. */
    public static void waitForScore(final int left, final int right) {
        waitUntil("score " + left + ":" + right, new Phone.Condition() {
            public boolean holds() {
                int[] score = points("cursorPos");
                return score[0] == left && score[1] == right;
            }
        });
    }

    public static void set(String name, Object value) {
        try {
            Field f = Phone.midlet().getClass().getClassLoader().loadClass("GameCanvas").getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    public static void setMember(Object target, String name, int value) {
        try {
            Class c = target.getClass();
            while (true) {
                try {
                    Field f = c.getDeclaredField(name);
                    f.setAccessible(true);
                    f.setInt(target, value);
                    return;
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

    public static Object unit(int n) {
        return ((Object[]) Phone.o("units"))[n];
    }
}
