import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CareerTest {

    @Test
    public void aNewCareerTakesTheNamesStatsAndPartnerIntoTheFirstMatch() {
        Phone.freshPhone("target/phone-career");
        Phone.toMainMenu(false);
        Tour.toCreation();

        // multi-tap: 2 twice is B; the right soft key (Delete) clears it; 2 then 3 is A then D
        Phone.type("22");
        assertEquals("B", Phone.o("playerName").toString().trim());
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals("", Phone.o("playerName").toString().trim());
        Tour.typeNames();
        assertEquals("AD", Phone.o("playerName"));
        assertEquals("D", Phone.o("name2"));

        // 50 points: Control up to its cap of 35, Reach 5; points are left, so the game asks about defaults
        Phone.press(Phone.DOWN, 3);
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentTaskScoreStars") == 35;
            }
        });
        Phone.press(Phone.UP);
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentHPBonusStars") == 5;
            }
        });
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("phase", 1);
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("currentDanceScore") == 50;
            }
        });
        assertEquals(15, Phone.i("currentHPBonusStars"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 3);

        // coach message, then the partner: the second character
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 5);
        Phone.waitFor("currentScreen", 11);

        assertEquals(1, Phone.i("gridSize"));
        assertEquals(0, Phone.i("levelIndex"));
        assertEquals(0, Phone.i("actionIndex"));
        assertEquals(1, Phone.member(Court.unit(1), "slotIndex"));
        assertEquals(35, Phone.member(Court.unit(0), "scalePercent"));
        // the first match that loads on a fresh phone is the tutorial
        assertEquals(3, Phone.i("gameMode"));
        assertEquals(0, Phone.i("commandId"));
    }
}
