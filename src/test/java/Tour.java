/** Steps of the World Tour (career) that several tests take, played through the keys as a player plays them. */
final class Tour {

    private Tour() {
    }

    /** Main menu -> World Tour -> difficulty (15) -> intro text (16) -> create the player (17, phase 0). */
    static void toCreation() {
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 15);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 16);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 17);
    }

    /** Phase 0: names "AD" and "D", the look as it is. */
    static void typeNames() {
        Phone.type("23");
        Phone.press(Phone.DOWN);
        Phone.type("3");
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 1);
    }

    /** Creation with the default stats, the second partner, then the first career match. */
    static void quickCreation() {
        toCreation();
        typeNames();
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // RIGHT picks the second partner before FIRE starts the match.
        Phone.waitFor("currentScreen", 11);
    }

    /** "Take a few lessons first?" -> No: the first career match starts. */
    static void declineTutorial() {
        Phone.waitFor("gameMode", 3);
        // DOWN moves to No.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.waitFor("gameMode", 1);
    }

    /** Cheat 24764 (# types the leading 0) during the match: the player's side wins. */
    static void winMatch() {
        Phone.waitFor("the match", new Phone.Condition() {
            public boolean holds() {
                // The cheat is typed only once the match is loaded.
                return Phone.i("currentScreen") == 11 && !Phone.b("loading");
            }
        });
        Phone.type("#24764");
        Phone.waitFor("the match to end", new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentScreen") != 11;
            }
        });
    }

    /** A fresh phone to the career hub after the first (won) career match; the coach's guidance starts. */
    static void toHub(String store) {
        Phone.freshPhone(store);
        Phone.toMainMenu(false);
        quickCreation();
        declineTutorial();
        winMatch();
        Phone.waitFor("currentScreen", 22);
        // scriptStep 13 is where the coach's guidance on the hub begins.
        Phone.waitFor("scriptStep", 13);
    }

    /** Presses FIRE until the guidance step (scriptStep) is reached. */
    static void fireUntilStep(final int step) {
        Phone.waitFor("guidance step " + step, new Phone.Condition() {
            public boolean holds() {
                // Checked before pressing, so no extra FIRE goes in once the step is reached.
                if (Phone.i("scriptStep") >= step) {
                    return true;
                }
                // FIRE only on the hub (22), the status page (23) and the message (25), so presses
                // never land on other screens such as the flight.
                if (Phone.i("currentScreen") == 22 || Phone.i("currentScreen") == 23 || Phone.i("currentScreen") == 25) {
                    Phone.press(Phone.FIRE);
                }
                return Phone.i("scriptStep") >= step;
            }
        });
    }

    /** The guidance: status page (saved), then the coach's message about travelling (25). */
    static void guidanceToTravelMessage() {
        fireUntilStep(15);
        Phone.waitFor("currentScreen", 23);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 22);
        fireUntilStep(17);
        Phone.waitFor("currentScreen", 25);
    }

    /** ... and the flight (44) to the next venue. */
    static void guidanceThroughTravel() {
        guidanceToTravelMessage();
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 44);
        // The flight (44) comes first, then the hub again.
        Phone.waitFor("currentScreen", 22);
    }

    /** Back on the hub once it takes keys again (it ignores them for a moment after loading). */
    static void hubReady() {
        Phone.waitFor("currentScreen", 22);
        // The hub takes keys only once its reveal timer is back at 0.
        Phone.waitFor("hubRevealTimer", 0);
    }

    /** The rest of the guidance: the hub is free (scriptStep 21). */
    static void guidanceToFreeHub() {
        guidanceThroughTravel();
        fireUntilStep(21);
        hubReady();
        if (Phone.b("hotelMenuOpen")) {
            // the guidance leaves the hotel's submenu open: back closes it
            Phone.press(Phone.RIGHT_SOFT);
        }
    }
}
