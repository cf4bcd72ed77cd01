import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class SoundTest {

    @After
    public void powerOff() {
        Court.powerOff(); // the next test's phone runs in this JVM too
    }

    private static Player player() {
        Object clip = Phone.o("audioClip");
        return clip == null ? null : (Player) Phone.member(clip, "player");
    }

    @Test
    public void withSoundOnTheTitleMusicPlaysThroughTheHostPlayerAndStopsWhenTheGameMovesOn() {
        Phone.start("target/phone-sound");
        Phone.waitForScreen(3);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(4);
        Phone.waitFor("the title music", new Phone.Condition() {
            public boolean holds() {
                return player() != null && player().getState() == Player.STARTED;
            }
        });
        assertEquals(0, Phone.i("currentSoundId"));
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(8);
        Phone.press(Phone.FIRE);
        Phone.waitForScreen(18);
        Phone.press(Phone.FIRE, 3);
        Phone.waitForScreen(44);
        assertNull(Phone.o("audioClip"));
        assertNull(Phone.member(((Object[]) Phone.o("audioClips"))[0], "player"));
    }

    @Test
    public void withSoundOffNothingPlays() {
        Phone.start("target/phone-silence");
        Phone.toMainMenu(false);
        assertNull(Phone.o("audioClip"));
        assertNotNull(((Object[]) Phone.o("audioClips"))[0]);
        assertNull(Phone.member(((Object[]) Phone.o("audioClips"))[0], "player"));
    }
}
