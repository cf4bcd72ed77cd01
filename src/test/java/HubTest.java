import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HubTest {

    @Test
    public void aWonCareerMatchPaysItsPrizeAndTheHotelPagesWork() {
        Tour.toHub("target/phone-hub");
        // the coach's guidance opens the status page first: status and equipment (23, hotelChoice 0)
        Tour.fireUntilStep(15);
        Phone.waitFor("currentScreen", 23);
        assertEquals(0, Phone.i("hotelChoice"));
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.i("selectedIndex"));
        Tour.guidanceToFreeHub();

        // the court (hub cursor 2): the second career match pays $30 and gives an album card
        Phone.press(Phone.LEFT);
        // Waited on rather than read at once, because the hub cursor may move only after press
        // returns.
        Phone.waitFor("hubCursor", 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 11);
        Tour.winMatch();
        Phone.waitFor("currentScreen", 24);
        assertEquals(30, Phone.i("prizeMoney"));
        // the card the result screen shows is the newest the album lists (slots 0 .. albumCardCount - 1): the first, in slot 0
        assertEquals(1, Phone.i("albumCardCount"));
        assertEquals(Phone.i("albumCardCount") - 1, Phone.i("newestCard"));
        int[] card = ((int[][]) Phone.o("albumCards"))[Phone.i("newestCard")];
        assertEquals("a won match, not a blank slot", 0, card[0]);
        assertEquals(1, card[9]);
        assertEquals(Phone.i("venueIndex"), card[8]);
        // Table 2 holds the card texts, and card[7] is the id into it. The dialog shows that text
        // with every %n replaced by "AD".
        final String text = ((String[][]) Phone.o("stringTable"))[2][card[7]];
        // The dialog text appears some frames after the result screen, so wait before comparing.
        Phone.waitFor("the card's text", new Phone.Condition() {
            public boolean holds() {
                return Phone.o("dialogText") != null;
            }
        });
        assertEquals(text.replace("%n", "AD"), Phone.o("dialogText"));
        Phone.press(Phone.FIRE);
        Tour.hubReady();
        Tour.fireUntilStep(23);
        Tour.hubReady();
        // Energy is noted after the match. Every later check is relative to it: +5 for the look
        // and +25 for the nap make +30.
        int energy = Phone.i("playerEnergy");

        // hotel (cursor 0) -> submenu -> change look (2): a new hair style gives +5 energy once
        assertEquals(0, Phone.i("hubCursor"));
        Phone.press(Phone.FIRE);
        assertTrue(Phone.b("hotelMenuOpen"));
        // Two RIGHTs move the hotel submenu from choice 0 to change look (2).
        Phone.press(Phone.RIGHT, 2);
        Phone.waitFor("hotelChoice", 2);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 23);
        assertEquals(2, Phone.i("selectedIndex"));
        Phone.press(Phone.RIGHT);
        Phone.waitFor("hairstyleChoice", 1);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 22);
        assertEquals(1, Phone.i("hairstyle"));
        assertEquals(energy + 5, Phone.i("playerEnergy"));
        // a style not owned yet cannot be worn; a second change gives no more energy
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 23);
        Phone.press(Phone.RIGHT);
        Phone.waitFor("hairstyleChoice", 2);
        // Style 2 is not owned, so FIRE leaves the screen on 23 instead of going on to 22.
        Phone.press(Phone.FIRE);
        assertEquals(23, Phone.i("currentScreen"));
        // Two LEFTs go back from 2 to the owned style 0. Wearing it again must add no energy.
        Phone.press(Phone.LEFT, 2);
        Phone.waitFor("hairstyleChoice", 0);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 22);
        assertEquals(0, Phone.i("hairstyle"));
        assertEquals(energy + 5, Phone.i("playerEnergy"));

        // rest (3): the nap gives +25 energy once and leaves the look alone
        int look = Phone.i("swimsuitPrint");
        Phone.press(Phone.RIGHT);
        Phone.waitFor("hotelChoice", 3);
        Phone.press(Phone.FIRE);
        // The nap passes through screen 23 before 22. Waiting for each in turn checks that order.
        Phone.waitFor("currentScreen", 23);
        Phone.waitFor("currentScreen", 22);
        assertEquals(energy + 30, Phone.i("playerEnergy"));
        assertEquals(look, Phone.i("swimsuitPrint"));
        // A second nap leaves energy at +30.
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 23);
        Phone.waitFor("currentScreen", 22);
        assertEquals(energy + 30, Phone.i("playerEnergy"));
    }
}
