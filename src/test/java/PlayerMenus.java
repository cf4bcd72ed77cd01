import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

/** What a player does on the main menu, shared by the tests of the screens it leads to. */
final class PlayerMenus {

    // main-menu rows (menuRow): the Album row is skipped while it is locked
    static final int QUICK_MATCH = 0, ALBUM = 2, MORE_GAMES = 3, OPTIONS = 4, ABOUT = 5, EXIT = 6;

    private PlayerMenus() {
    }

    /** Moves the main-menu cursor down to a row and selects it. */
    static void choose(int row) {
        // At most seven presses, one for each row, so a row the cursor never stops on (the locked
        // Album) ends in the assertion below instead of an endless loop.
        for (int n = 0; n < 7 && Phone.i("menuRow") != row; n++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals("main-menu cursor", row, Phone.i("menuRow"));
        Phone.press(Phone.FIRE);
    }

    /** The unlock-all cheat, typed on the main menu (8 moves the cursor down, 2 back up). */
    static void typeUnlockAllCheat() {
        Phone.type("86421");
    }

    /** Main menu -> Exit -> Yes: the game thread ends and the MIDlet is destroyed. */
    static void exitGame() {
        // Taken before Exit, so the wait below watches the thread that was running.
        final Thread game = (Thread) Phone.o("gameThread");
        choose(EXIT);
        // UP puts the exit question on Yes before FIRE answers it.
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("the game thread to end", new Phone.Condition() {
            public boolean holds() {
                return !game.isAlive();
            }
        });
    }

    /** Ends the game from its menu and switches the phone on again with the same record stores. */
    static void restart(String storeFolder, boolean sound) {
        exitGame();
        Phone.start(storeFolder);
        Phone.toMainMenu(sound);
    }

    /** The game's save, record 1 of the record store "PBV", as the phone holds it now. */
    static byte[] savedRecord() {
        try {
            // false: the store is not created, so a phone with no save throws here.
            RecordStore rs = RecordStore.openRecordStore("PBV", false);
            try {
                // Record IDs in a record store start at 1, so this is the first record added to
                // "PBV".
                return rs.getRecord(1);
            } finally {
                rs.closeRecordStore();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the game to run two more frames (a frame that plays a sound can take long). */
    static void nextFrames() {
        final int tick = Phone.i("animTick");
        Phone.waitFor("two frames", new Phone.Condition() {
            public boolean holds() {
                // At least, not exactly, two: more frames can pass between two polls.
                return Phone.i("animTick") >= tick + 2;
            }
        });
    }
}
