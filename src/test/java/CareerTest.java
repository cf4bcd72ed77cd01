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
        assertEquals("D", Phone.o("playerCountry"));

        // 50 points: Control up to its cap of 35, Reach 5; points are left, so the game asks about defaults
        Phone.press(Phone.DOWN, 3);
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("controlSkill") == 35;
            }
        });
        Phone.press(Phone.UP);
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("reachSkill") == 5;
            }
        });
        // FIRE with points still left opens the defaults question, phase 2. The right soft key
        // goes back to phase 1 to spend the rest.
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 2);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.waitFor("phase", 1);
        Phone.hold(Phone.RIGHT, new Phone.Condition() {
            public boolean holds() {
                return Phone.i("skillPointsUsed") == 50;
            }
        });
        // The remaining 10 points went into Reach, so it reads 5 + 10.
        assertEquals(15, Phone.i("reachSkill"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 3);

        // coach message, then the partner: the second character
        Phone.press(Phone.FIRE);
        Phone.waitFor("phase", 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        // Screen 5 passes on the way to the match on screen 11.
        Phone.waitFor("currentScreen", 5);
        Phone.waitFor("currentScreen", 11);

        // One step right from the first character picked partner 1.
        assertEquals(1, Phone.i("careerPartner"));
        assertEquals(0, Phone.i("tourStop"));
        assertEquals(0, Phone.i("careerMatch"));
        assertEquals(1, Phone.member(Court.unit(1), "characterIndex"));
        assertEquals(35, Phone.member(Court.unit(0), "controlSkill"));
        // the first match that loads on a fresh phone is the tutorial
        assertEquals(3, Phone.i("gameMode"));
        assertEquals(0, Phone.i("scriptStep"));
    }
}
