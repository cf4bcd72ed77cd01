/** Helpers for the match tests: a fresh phone in a quick match, and the serve and the spike played through the keys. */
public final class Court {

    private Court() {
    }

    /** Switches on a phone with its own store and plays it to the serve of a quick match (sound off). */
    public static void quickMatch(String store, int characterSteps) {
        Phone.freshPhone(store);
        Phone.toMainMenu(false);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 18);
        Phone.press(Phone.RIGHT, characterSteps);
        Phone.press(Phone.FIRE, 3); // character, partner, difficulty
        Phone.waitFor("currentScreen", 44);
        Phone.press(Phone.FIRE); // the first venue
        Phone.waitFor("currentScreen", 11);
        // a phone that never played offers the tutorial first: No
        Phone.waitFor("the tutorial question", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("gameMode") == 3 && Phone.i("phase") == 0;
            }
        });
        // DOWN moves the choice to No.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        waitForOwnServe();
    }

    /** Ends the MIDlet the test started: its game loop runs while gameRunning holds. */
    public static void powerOff() {
        // Only a GloftBVB MIDlet is stopped. gameRunning is static, hence the null target.
        if (Phone.midlet() != null && Phone.midlet().getClass().getName().equals("GloftBVB")) {
            Thread thread = (Thread) Phone.o("gameThread");
            try {
                Phone.field("GameCanvas", "gameRunning").set(null, Boolean.FALSE);
                // The join waits at most five seconds, and a thread still running after that is
                // left behind.
                thread.join(5000);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitForPhase(final int phase) {
        Phone.waitFor("phase " + phase, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentScreen") == 11 && Phone.i("phase") == phase;
            }
        });
    }

    /** Whether the player's own character stands ready to serve (serveState 2 is the serve's first step). */
    public static boolean ownServe() {
        // resetGame passes through phase 0 on its way to the intro while loading
        return !Phone.b("loading") && Phone.i("gameMode") == 0 && Phone.i("phase") == 0 && Phone.i("serveState") == 2
                && Phone.i("servingSide") == Phone.i("humanSide") && points("servingUnits")[Phone.i("servingSide")] == 0;
    }

    public static void waitForOwnServe() {
        Phone.waitFor("the player's serve", new Phone.Condition() {
            public boolean holds() {
                return ownServe();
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
        // the other court lies to the right of the player's team, or to its left once the teams have changed sides
        final int away = Phone.i("humanSide") == 0 ? 1 : -1;
        Phone.hold(deep == (away > 0) ? Phone.RIGHT : Phone.LEFT, new Phone.Condition() {
            public boolean holds() {
                int x = Phone.i("serveAimX") * away;
                // A deep serve needs the aim at 12000 or more into the other court. The net shot
                // stops once the aim is inside playerZone.
                return deep ? x >= 12000 : x <= Phone.i("playerZone");
            }
        });
        fireUntilServeStep(4);
        Phone.waitFor("the power", new Phone.Condition() {
            public boolean holds() {
                // A net serve waits for power 9, a deep one for power 4.
                return Phone.i("servePower") >= (deep ? 4 : 9);
            }
        });
        Phone.tap(Phone.FIRE);
        Phone.waitFor("the accuracy mark", new Phone.Condition() {
            public boolean holds() {
                // Step 6 is the accuracy meter, and FIRE goes once the timing reads 7 or less.
                return Phone.i("serveState") == 6 && Phone.i("serveTiming") <= 7;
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
        // There are at most three presses, and only while the step is unreached, since a press
        // beyond it would move the serve on.
        for (int n = 0; n < 3 && Phone.i("serveState") < step; n++) {
            Phone.press(Phone.FIRE);
        }
        Phone.waitFor("serve step " + step, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("serveState") >= step;
            }
        });
    }

    /**
     * The partner has set the ball for the player: in to where it comes down into reach (the arrows held), and the
     * jump (FIRE) as it comes, in the frames before the ball is there. A set the player can't take leaves the point
     * to play out.
     */
    public static void spike() {
        final Object player = unit(0);
        // In the first trajectory point, [0] is compared with courtX and [1] with courtZ.
        final int[] spot = ((int[][]) Phone.member(Phone.o("ball"), "trajectory"))[0];
        final boolean down = Phone.intMember(player, "courtZ") > spot[1];
        // The player counts as in reach within 300 in depth and 800 across.
        Phone.hold(down ? Phone.DOWN : Phone.UP, new Phone.Condition() {
            public boolean holds() {
                return down ? Phone.intMember(player, "courtZ") <= spot[1] + 300 : Phone.intMember(player, "courtZ") >= spot[1] - 300;
            }
        });
        final boolean right = Phone.intMember(player, "courtX") < spot[0];
        Phone.hold(right ? Phone.RIGHT : Phone.LEFT, new Phone.Condition() {
            public boolean holds() {
                return right ? Phone.intMember(player, "courtX") >= spot[0] - 800 : Phone.intMember(player, "courtX") <= spot[0] + 800;
            }
        });
        Phone.waitFor("the player in play, or the point over", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("engagedUnit") == 0 || Phone.i("phase") != 1;
            }
        });
        // Another unit engaged means the player is out of this point.
        if (Phone.i("engagedUnit") != 0) {
            return; // a set that fell out of the player's reach
        }
        Phone.waitFor("the ball within reach", new Phone.Condition() {
            public boolean holds() {
                // The jump goes 1 to 8 frames before the timer reaches 6, that is, with spikeTimer
                // at 7 to 14.
                int frames = Phone.intMember(Phone.o("ball"), "spikeTimer") - 6;
                return frames > 0 && frames <= 8;
            }
        });
        Phone.tap(Phone.FIRE);
    }

    public static int[] points(String name) {
        return (int[]) Phone.o(name);
    }

    /** Waits until the scoreboard (points of the left and right court) reads as given. */
    public static void waitForScore(final int left, final int right) {
        Phone.waitFor("score " + left + ":" + right, new Phone.Condition() {
            public boolean holds() {
                int[] score = points("teamPoints");
                // teamPoints[0] is the left court and [1] the right.
                return score[0] == left && score[1] == right;
            }
        });
    }

    public static Object unit(int n) {
        // Unit 0 is the player's own character, unit 1 the partner and unit 2 an opponent.
        return ((Object[]) Phone.o("units"))[n];
    }
}
