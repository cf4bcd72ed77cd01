import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShopTest {

    /**
     * The first FIRE leads to phase 2 and the second answers it there; a refused purchase stays in
     * phase 2.
     */
    private static void buy() {
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 2);
        Phone.press(Phone.FIRE);
    }

    @Test
    public void theShopSellsOnlyWhatIsNotOwnedAndAffordableAndASpecialMoveIsEquipped() {
        Tour.toHub("target/phone-shop");
        // "later" on the coach's travel message leaves the hub free before the flight
        Tour.guidanceToTravelMessage();
        // RIGHT_SOFT answers "later"; RIGHT moves the hub cursor to 1 and FIRE opens the shop
        // (26).
        Phone.press(Phone.RIGHT_SOFT);
        Tour.hubReady();
        Phone.press(Phone.RIGHT);
        Phone.waitFor("hubCursor", 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 26);

        // hair styles: the first two are owned, so the shop offers the third ($150); with no money it is refused
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 1);
        assertEquals(2, Phone.i("selectedItem"));
        buy();
        // Time for a purchase to show before checking that nothing changed.
        Phone.sleep(300);
        assertEquals(2, Phone.i("phase"));
        assertEquals(0, Phone.i("prizeMoney"));
        assertArrayEquals(new boolean[] {true, true, false, false, false, false}, (boolean[]) Phone.o("ownedHairstyles"));

        // +$1000 (cheat 97642): now it sells, and the next offer skips what is owned
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("phase", 1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("phase", 0);
        Phone.type("#97642");
        Phone.waitFor("prizeMoney", 1000);
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 1);
        buy();
        Phone.waitFor("phase", 0);
        // 1000 - 150 = 850.
        assertEquals(850, Phone.i("prizeMoney"));
        assertArrayEquals(new boolean[] {true, true, true, false, false, false}, (boolean[]) Phone.o("ownedHairstyles"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 1);
        // Styles 0 to 2 are owned, so the next offer is 3.
        assertEquals(3, Phone.i("selectedItem"));
        buy();
        Phone.sleep(300);
        // With 850 in hand the fourth style is not sold: money and ownership stay as they were.
        assertEquals(850, Phone.i("prizeMoney"));
        assertEquals(false, ((boolean[]) Phone.o("ownedHairstyles"))[3]);

        // special moves (category 3): Fire Spike ($50) goes into the attack slot the player on court reads
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("phase", 1);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("phase", 0);
        Phone.press(Phone.LEFT);
        Phone.waitFor("selectedIndex", 3);
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 1);
        assertEquals(0, Phone.i("selectedItem"));
        buy();
        Phone.waitFor("phase", 0);
        // 850 - 50 = 800.
        assertEquals(800, Phone.i("prizeMoney"));
        // 0 is the Fire Spike's index; -1 is an empty slot.
        assertEquals(0, Phone.i("attackSpecial"));
        assertEquals(-1, Phone.i("serveSpecial"));
        assertEquals(-1, Phone.i("blockSpecial"));

        // status page: the attack slot can be emptied again, and saving keeps the other slots
        Phone.press(Phone.RIGHT_SOFT);
        Tour.hubReady();
        Phone.press(Phone.LEFT);
        Phone.waitFor("hubCursor", 0);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 23);
        assertEquals(0, Phone.i("hotelChoice"));
        assertEquals(0, Phone.i("attackSpecialChoice"));
        // RIGHT takes the attack choice from 0 to -1, the empty slot.
        Phone.press(Phone.RIGHT);
        Phone.waitFor("attackSpecialChoice", -1);
        Phone.press(Phone.FIRE);
        Tour.hubReady();
        assertEquals(-1, Phone.i("attackSpecial"));
        assertEquals(-1, Phone.i("serveSpecial"));
        assertEquals(-1, Phone.i("blockSpecial"));
    }
}
