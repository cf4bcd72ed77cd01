/*
 * Checks the title music. One start answers the sound question so that clip 0 is started and
 * tracked, and leaving for screen 44 then clears the playing clip. The other start goes to the
 * main menu with sound off, and no clip is played.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;

public class SoundTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    @Test
    public void withSoundOnTheTitleMusicPlaysAndStopsWhenTheGameMovesOn() {
        Phone.start("target/phone-sound");
        Phone.waitFor("currentScreen", 3);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 4);
        // the game asks its clip 0 to play, and counts it as playing (soundState 3)
        Phone.waitFor("soundState", 3);
        assertEquals(0, Phone.i("currentSoundId"));
        // This is the same object as slot 0 of the loaded clips, not a copy.
        assertSame(((Object[]) Phone.o("audioClips"))[0], Phone.o("audioClip"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 8);
        Phone.press(Phone.FIRE);
        Phone.waitFor("currentScreen", 18);
        Phone.press(Phone.FIRE, 3);
        Phone.waitFor("currentScreen", 44);
        // These are the idle values, which the silent test also expects.
        assertNull(Phone.o("audioClip"));
        assertEquals(-1, Phone.i("currentSoundId"));
    }

    @Test
    public void withSoundOffNothingPlays() {
        Phone.start("target/phone-silence");
        Phone.toMainMenu(false);
        // The clips are loaded even with sound off; none of them is started.
        assertNotNull(((Object[]) Phone.o("audioClips"))[0]);
        assertNull(Phone.o("audioClip"));
        assertEquals(-1, Phone.i("currentSoundId"));
        assertEquals(0, Phone.i("soundState"));
    }
}
