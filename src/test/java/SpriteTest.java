/*
 * Checks drawing by the game's sprite and font objects, reached by reflection on a phone started
 * once for the whole class. Each draw goes onto a fresh 240x320 image filled with the paper
 * colour. inked reduces the image to the box of changed pixels, which is compared with offsets and
 * sizes read from the sprite's tables or the font's measurements.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class SpriteTest {

    private static final int PAPER = 0xff123456;

    @BeforeClass
    public static void powerOn() {
        // the sound question: the menu sprites and fonts are loaded, and nothing on this screen measures text
        Phone.start("target/phone-sprite");
        Phone.waitFor("currentScreen", 3);
    }

    private static Object call(Object target, String name, Class[] types, Object[] args) {
        try {
            Method m = target.getClass().getMethod(name, types);
            return m.invoke(target, args);
        } catch (Exception e) {
            throw new RuntimeException(name, e);
        }
    }

    private static int field(Object sprite, String name, int index) {
        Object array = Phone.member(sprite, name);
        // The tables may be short or byte arrays. Byte values come back sign-extended, which is
        // why the module index is masked with 0xff.
        return array instanceof short[] ? ((short[]) array)[index] : ((byte[]) array)[index];
    }

    /** The box {x, y, w, h} of the pixels that are no longer paper (of the ink colour, where one is given). */
    private static int[] inked(Image image, int ink) {
        int w = image.getWidth(), h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        // The box starts empty; with no matching pixel the result is {w, h, -w, -h}, that is {240,
        // 320, -240, -320} here.
        int x0 = w, y0 = h, x1 = -1, y1 = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Forcing the alpha byte to ff lets pixels compare with the opaque PAPER and ink
                // values whatever alpha getRGB reports.
                int c = rgb[y * w + x] | 0xff000000;
                // Once alpha is forced, an ink of 0 can never match a pixel, so 0 is free to mean
                // any pixel other than paper.
                if (ink == 0 ? c != PAPER : c == ink) {
                    x0 = Math.min(x0, x);
                    y0 = Math.min(y0, y);
                    x1 = Math.max(x1, x);
                    y1 = Math.max(y1, y);
                }
            }
        }
        return new int[] {x0, y0, x1 - x0 + 1, y1 - y0 + 1};
    }

    private static Image paper() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(PAPER);
        g.fillRect(0, 0, 240, 320);
        return image;
    }

    private static int[] drawFrame(Object sprite, int frame, int x, int y, int flags) {
        Image image = paper();
        call(sprite, "drawFrame", new Class[] {Graphics.class, int.class, int.class, int.class, int.class},
                new Object[] {image.getGraphics(), new Integer(frame), new Integer(x), new Integer(y), new Integer(flags)});
        return inked(image, 0);
    }

    @Test
    public void aFrameOfAShippedSpriteLandsAtItsOffsetAndFlipsAroundItsOrigin() {
        // the cursor sprite of /d1: its frame 4 is one module placed at an offset from the frame's origin
        Object sprite = Phone.o("cursorSprite");
        int part = field(sprite, "partStarts", 4);
        int module = field(sprite, "subFrames", part) & 0xff;
        int ox = field(sprite, "partOffsetX", part), oy = field(sprite, "partOffsetY", part);
        int w = field(sprite, "subWidths", module), h = field(sprite, "subHeights", module);

        int[] plain = drawFrame(sprite, 4, 100, 150, 0);
        assertEquals(100 + ox, plain[0]);
        assertEquals(150 + oy, plain[1]);
        assertEquals(w, plain[2]);
        assertEquals(h, plain[3]);

        int[] flipped = drawFrame(sprite, 4, 100, 150, 1);
        // The flip mirrors the frame around the anchor x. With ox 3 and w 10, the plain module
        // covers columns 103 to 112 and the flipped one covers 87 to 96, and 87 is 100 - (3 + 10).
        assertEquals(100 - (ox + w), flipped[0]);
        assertEquals(150 + oy, flipped[1]);
        assertEquals(w, flipped[2]);
    }

    private static int[] drawString(Object font, String s, int x, int y, int anchor) {
        Image image = paper();
        call(font, "drawString", new Class[] {Graphics.class, String.class, int.class, int.class, int.class},
                new Object[] {image.getGraphics(), s, new Integer(x), new Integer(y), new Integer(anchor)});
        // the letters themselves, in palette 6, without the shadow under them
        return inked(image, 0xffffffff);
    }

    @Test
    public void textLandsWhereItsAnchorSays() {
        Object font = Phone.o("textFont");
        call(font, "setPalette", new Class[] {int.class}, new Object[] {new Integer(6)});
        call(font, "measureText", new Class[] {String.class}, new Object[] {"MENU"});
        // measureText leaves its result in a static of Sprite, so the width must be read before
        // the next measure overwrites it.
        int width = ((Integer) Phone.get("Sprite", "textWidth")).intValue();
        int height = ((Integer) Phone.get("Sprite", "fontHeight")).intValue();

        int[] topLeft = drawString(font, "MENU", 50, 60, Graphics.TOP | Graphics.LEFT);
        assertEquals(50, topLeft[0]);
        assertEquals(width, topLeft[2]);
        assertTrue(topLeft[1] >= 60 && topLeft[1] + topLeft[3] <= 60 + height);

        int[] centred = drawString(font, "MENU", 120, 160, Graphics.VCENTER | Graphics.HCENTER);
        assertEquals(120 - width / 2, centred[0]);
        // One pixel of slack on either side allows for rounding when the height is halved.
        assertTrue(centred[1] >= 160 - height / 2 - 1 && centred[1] + centred[3] <= 160 + height / 2 + 1);

        int[] bottomRight = drawString(font, "MENU", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
        // The box's left edge plus its width is one past its last column, so the letters end on
        // column 237 and the anchor x acts as an exclusive right edge.
        assertEquals(238, bottomRight[0] + bottomRight[2]);
        assertTrue(bottomRight[1] + bottomRight[3] <= 318 && bottomRight[1] >= 318 - height);

        int[] twoLines = drawString(font, "MENU\nMENU", 50, 60, Graphics.TOP | Graphics.LEFT);
        assertTrue(twoLines[3] > height);
    }

    @Test
    public void wrappingBreaksALongTextAtSpacesWithinTheWidth() {
        Object font = Phone.o("textFont");
        String text = "Serve with five, then press five again when the gauge is full";
        // The result holds the line count at index 0, then a start and an end offset into the text
        // for each line.
        short[] lines = (short[]) call(font, "wrapText", new Class[] {String.class, int.class, int.class},
                new Object[] {text, new Integer(100), new Integer(0)});
        int count = lines[0];
        assertTrue(count > 2);
        for (int n = 0; n < count; n++) {
            String line = text.substring(lines[1 + 2 * n], lines[2 + 2 * n]);
            call(font, "measureText", new Class[] {String.class}, new Object[] {line});
            assertTrue(line, ((Integer) Phone.get("Sprite", "textWidth")).intValue() <= 100);
            assertTrue(line, !line.startsWith(" ") && !line.endsWith(" "));
        }
        // The last line's end sits at index 2 + 2 * (count - 1) = 2 * count; matching the length
        // means no text is dropped at the end.
        assertEquals(text.length(), lines[2 * count]);
    }
}
