/**
 * Helpers for the match tests: a fresh phone in a quick match, the serve played through the keys, and the
 * few match fields a rule test puts in place before it plays on.
 */
public final class Court {

    private Court() {
    }

    /** Switches on a phone with its own store and plays it to the serve of a quick match (sound off). */
    public static void quickMatch(String store, int characterSteps) {
        Phone.deleteStore(new java.io.File(store)); // a phone that never played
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

    /** A serve that is a fault: aimed right behind the net with all the power, the ball goes into the net. */
    public static void serveOut() {
        serveAimed(false);
    }

    /**
     * FIRE, aim with the arrows (held): deep into the other court, or right behind the net (the aim stops there), FIRE,
     * the power meter (some power, or all of it for the net), FIRE near the accuracy mark.
     */
    public static void serveAimed(final boolean deep) {
        fireUntilServeStep(3);
        Tour.hold(deep ? Phone.RIGHT : Phone.LEFT, new Phone.Condition() {
            public boolean holds() {
                return deep ? Phone.i("scrollX") >= 12000 : Phone.i("scrollX") <= Phone.i("cameraBias");
            }
        });
        fireUntilServeStep(4);
        waitUntil("the power", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("pulseStep") >= (deep ? 4 : 9);
            }
        });
        Phone.tap(Phone.FIRE);
        waitUntil("the accuracy mark", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("aiState") == 6 && Phone.i("aiTimer") <= 7;
            }
        });
        Phone.tap(Phone.FIRE);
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
            Phone.field("GameCanvas", name).set(null, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(name, e);
        }
    }

    public static void setMember(Object target, String name, int value) {
        try {
            Phone.memberField(target, name).setInt(target, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(name, e);
        }
    }

    public static Object unit(int n) {
        return ((Object[]) Phone.o("units"))[n];
    }
}
