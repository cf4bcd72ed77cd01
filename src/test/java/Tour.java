import static org.junit.Assert.assertEquals;

import org.microemu.MIDletBridge;

/** Steps of the World Tour (career) that several tests take, played through the keys as a player plays them. */
final class Tour {

    private Tour() {
    }

    /** Switches on a phone whose record stores are empty (a phone fresh from the shop). */
    static void freshPhone(String store) {
        Phone.deleteStore(new java.io.File(store));
        Phone.start(store);
    }

    static int screen() {
        return Phone.i("currentScreen");
    }

    static void until(String what, Phone.Condition c) {
        Phone.waitFor(what, c);
    }

    static void untilInt(final String field, final int value) {
        until(field + " = " + value + " (now " + Phone.i(field) + ")", new Phone.Condition() {
            public boolean holds() {
                return Phone.i(field) == value;
            }
        });
    }

    /** Holds a key down until the condition holds, then lets it go. */
    static void hold(int keyCode, Phone.Condition c) {
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
        try {
            until("a held key's effect", c);
        } finally {
            MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(keyCode);
            Phone.sleep(150);
        }
    }

    /** Main menu -> World Tour -> difficulty (15) -> intro text (16) -> create the player (17, phase 0). */
    static void toCreation() {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(15);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(16);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(17);
    }

    /** Phase 0: names "AD" and "D", the look as it is. */
    static void typeNames() {
        Phone.type("23");
        Phone.press(Phone.DOWN);
        Phone.type("3");
        Phone.press(Phone.FIRE);
        untilInt("phase", 1);
    }

    /** Creation with the default stats, the second partner, then the first career match. */
    static void quickCreation() {
        toCreation();
        typeNames();
        Phone.press(Phone.FIRE);
        untilInt("phase", 2);
        Phone.press(Phone.FIRE);
        untilInt("phase", 3);
        Phone.press(Phone.FIRE);
        untilInt("phase", 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(11);
    }

    /** "Take a few lessons first?" -> No: the first career match starts. */
    static void declineTutorial() {
        untilInt("gameMode", 3);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        untilInt("gameMode", 1);
    }

    /** Cheat 24764 (# types the leading 0) during the match: the player's side wins. */
    static void winMatch() {
        until("the match", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentScreen") == 11 && !Phone.b("loading");
            }
        });
        Phone.type("#24764");
        until("the match to end", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentScreen") != 11;
            }
        });
    }

    /** A fresh phone to the career hub after the first (won) career match; the coach's guidance starts. */
    static void toHub(String store) {
        freshPhone(store);
        Phone.toMainMenu(false);
        quickCreation();
        declineTutorial();
        winMatch();
        Phone.waitForScreen(22);
        untilInt("commandId", 13);
    }

    /** Presses FIRE until the guidance step (commandId) is reached. */
    static void fireUntilStep(final int step) {
        until("guidance step " + step, new Phone.Condition() {
            public boolean holds() {
                if (Phone.i("commandId") >= step) {
                    return true;
                }
                if (Phone.i("currentScreen") == 22 || Phone.i("currentScreen") == 23 || Phone.i("currentScreen") == 25) {
                    Phone.press(Phone.FIRE);
                }
                return Phone.i("commandId") >= step;
            }
        });
    }

    /** The guidance: status page (saved), then the coach's message about travelling (25). */
    static void guidanceToTravelMessage() {
        fireUntilStep(15);
        Phone.waitForScreen(23);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(22);
        fireUntilStep(17);
        Phone.waitForScreen(25);
    }

    /** ... and the flight (44) to the next venue. */
    static void guidanceThroughTravel() {
        guidanceToTravelMessage();
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(44);
        Phone.waitForScreen(22);
    }

    /** Back on the hub once it takes keys again (it ignores them for a moment after loading). */
    static void hubReady() {
        Phone.waitForScreen(22);
        untilInt("bonusIndex", 0);
    }

    /** The rest of the guidance: the hub is free (commandId 21). */
    static void guidanceToFreeHub() {
        guidanceThroughTravel();
        fireUntilStep(21);
        hubReady();
        if (Phone.b("battleStarted")) {
            // the guidance leaves the hotel's submenu open: back closes it
            Phone.press(Phone.RIGHT_SOFT);
        }
    }
}
