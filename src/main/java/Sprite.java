/*
 * Parses one packed sprite entry into parallel arrays, then draws from them: opaque plain modules
 * become filled rectangles, and every other module becomes an RGB image built once per palette and
 * cached. Frames place modules or nested frames at offsets with flip and rotation bits, animations
 * place frames with their own offsets and timing, and glyphFrames turns frames into a bitmap font
 * for measuring, wrapping and drawing text. load must run before any drawing, and glyphFrames must
 * be set before any text call. The pixel buffer and the textWidth/fontHeight results are static,
 * so every sprite shares them. Many public methods only forward to setPalette, drawFrame,
 * drawString or wrapText.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sprite (modules, frames of fmodules, animations of aframes, palettes) and, when
 * glyphFrames holds a character map, a bitmap font.
 *
 * Entry layout (all little-endian):
 *   u16 nModules;  per module: u16 w, u16 h, u8 kind, u8 colour
 *                  (kind 1 is followed by a 1-bit mask of ceil(w*h/8) bytes, row-major, MSB first)
 *   u16 nFModules; per fmodule: u8 index, s16 ox, s16 oy, u8 flags
 *                  (flags: 1 flip X, 2 flip Y, 4 rot 90, 0x10 index is a frame, 0x40 module index + 256)
 *   u16 nFrames;   per frame: u8 count, u16 first fmodule
 *   u16 nAFrames;  per aframe: u8 frame, u8 time, s8 ox, s8 oy, u8 flags
 *   u16 nAnims;    per anim: u8 count, u16 first aframe
 *   u8 nPalettes, u8 nColours, then nPalettes x nColours x u32 ARGB
 *
 * Font: glyphFrames[c] is the glyph frame of character c (0xFF = none); a glyph advances by
 * the width of its frame's first module plus one pixel; a line is the tallest module + 1 high.
 * A wrap table (wrapText) is { line count, start0, end0, start1, end1, ... }.
 */
public class Sprite {
    // Graphics.drawRegion transform for flags & 7 (1 flip X, 2 flip Y, 4 rot 90)
    private static final int[] TRANSFORMS = {0, 2, 1, 3, 4, 6, 5, 7};
    /**
     * Added to every glyph's advance in charWidth and taken off once in lineWidth, so a measured
     * line has no gap after its last glyph.
     */
    private static final int CHAR_SPACING = 1;

    /**
     * textWidth and fontHeight are the results of measureText(String), shared by all sprites;
     * initialize puts them back to 0 and 10.
     */
    public static int textWidth;
    public static int fontHeight = 10;
    /**
     * Scratch ARGB buffer reused by moduleImage for every module and palette; it only grows, and
     * flush drops it.
     */
    private static int[] pixels;

    public short[] subWidths;
    public short[] subHeights;
    private byte[] moduleKinds;
    private byte[] moduleColours;
    /**
     * Only kind-1 modules get a mask; a null entry makes moduleImage fill the module's whole
     * rectangle with its colour.
     */
    private byte[][] moduleMasks;
    public byte[] subFrames;
    public short[] partOffsetX;
    public short[] partOffsetY;
    public byte[] partFlags;
    public byte[] partCounts;
    public short[] partStarts;
    public byte[] frameIds;
    private byte[] frameTimes;
    public byte[] offsetXs;
    public byte[] offsetYs;
    public byte[] flipBits;
    private byte[] animCounts;
    public short[] animStarts;
    private int[][] palettes;
    /**
     * Lazily filled by moduleImage as [palette][module]; a palette's row stays null until one of
     * its modules is first drawn as an image.
     */
    public Image[][] paletteImages;
    public byte[] glyphFrames;
    /**
     * The palette drawTile uses, set through setPalette or any of its forwarding aliases.
     */
    private int palette;
    /**
     * Tallest module height plus one, used as the distance between text lines; 10 when the sprite
     * has no modules.
     */
    private int lineHeight = 10;
    /**
     * ownAnim, ownFrame and ownTicks are the animation position set by prepare and advanced by
     * draw(Graphics, int, int).
     */
    private int ownAnim;
    private int ownFrame;
    private int ownTicks;

    public static void initialize() {
        textWidth = 0;
        fontHeight = 10;
        pixels = null;
    }

    public static void flush() {
        pixels = null;
        System.gc();
    }

    public static void clearCache() {
        flush();
    }

    public static void rewind() {
        flush();
    }

    /**
     * Unsigned little-endian read, e.g. bytes 0x34, 0x12 give 0x1234; callers that cast to short
     * turn values of 0x8000 and up negative, which is how the signed fmodule offsets are read.
     */
    private static int u16(byte[] data, int p) {
        return (data[p] & 0xff) | (data[p + 1] & 0xff) << 8;
    }

    public void load(byte[] data, int offset) {
        // Twelve zero bytes read as five zero counts plus zero palettes and zero colours, so a
        // null entry loads as an empty sprite.
        if(data == null) {
            data = new byte[12];
            offset = 0;
        }

        int p = offset;
        int n = u16(data, p);
        p += 2;
        subWidths = new short[n];
        subHeights = new short[n];
        moduleKinds = new byte[n];
        moduleColours = new byte[n];
        moduleMasks = new byte[n][];
        // Starting at 1 lets the tallest module's h + 1 win below; with no modules the default of
        // 10 stays.
        lineHeight = n == 0 ? 10 : 1;
        for(int i = 0; i < n; i++) {
            int w = u16(data, p);
            int h = u16(data, p + 2);
            subWidths[i] = (short) w;
            subHeights[i] = (short) h;
            moduleKinds[i] = data[p + 4];
            moduleColours[i] = data[p + 5];
            p += 6;
            if(moduleKinds[i] == 1) {
                // One bit per pixel, rounded up to whole bytes: a 5 x 3 module needs 15 bits, so 2
                // bytes.
                moduleMasks[i] = new byte[(w * h + 7) / 8];
                System.arraycopy(data, p, moduleMasks[i], 0, moduleMasks[i].length);
                p += moduleMasks[i].length;
            }

            if(h + 1 > lineHeight) {
                lineHeight = h + 1;
            }
        }

        n = u16(data, p);
        p += 2;
        subFrames = new byte[n];
        partOffsetX = new short[n];
        partOffsetY = new short[n];
        partFlags = new byte[n];
        for(int i = 0; i < n; i++) {
            subFrames[i] = data[p];
            partOffsetX[i] = (short) u16(data, p + 1);
            partOffsetY[i] = (short) u16(data, p + 3);
            partFlags[i] = data[p + 5];
            p += 6;
        }

        n = u16(data, p);
        p += 2;
        partCounts = new byte[n];
        partStarts = new short[n];
        for(int i = 0; i < n; i++) {
            partCounts[i] = data[p];
            partStarts[i] = (short) u16(data, p + 1);
            p += 3;
        }

        n = u16(data, p);
        p += 2;
        frameIds = new byte[n];
        frameTimes = new byte[n];
        offsetXs = new byte[n];
        offsetYs = new byte[n];
        flipBits = new byte[n];
        for(int i = 0; i < n; i++) {
            frameIds[i] = data[p];
            frameTimes[i] = data[p + 1];
            offsetXs[i] = data[p + 2];
            offsetYs[i] = data[p + 3];
            flipBits[i] = data[p + 4];
            p += 5;
        }

        n = u16(data, p);
        p += 2;
        animCounts = new byte[n];
        animStarts = new short[n];
        for(int i = 0; i < n; i++) {
            animCounts[i] = data[p];
            animStarts[i] = (short) u16(data, p + 1);
            p += 3;
        }

        n = data[p] & 0xff;
        int colours = data[p + 1] & 0xff;
        p += 2;
        palettes = new int[n][colours];
        for(int i = 0; i < n; i++) {
            for(int j = 0; j < colours; j++) {
                // The low half comes first, so the four bytes form one little-endian ARGB value.
                palettes[i][j] = u16(data, p) | u16(data, p + 2) << 16;
                p += 4;
            }
        }

        // New palettes start with no cached images, and drawing goes back to palette 0.
        paletteImages = new Image[n][];
        palette = 0;
    }

    /**
     * Only the cached images are dropped; the row array keeps its length and moduleImage rebuilds
     * images on the next draw.
     */
    public void release() {
        for(int i = 0; i < paletteImages.length; i++) {
            paletteImages[i] = null;
        }
    }

    /**
     * Builds the cached images of modules firstModule to lastModule in palette pal ahead of
     * drawing; solid modules are skipped because drawTile fills them without an image.
     */
    public void cachePaletteImages(int pal, int firstModule, int lastModule, int copyFromPalette) {
        // a last module of -1 stands for the sprite's last module
        if(lastModule < 0) {
            lastModule = subWidths.length - 1;
        }

        for(int m = firstModule; m <= lastModule; m++) {
            if(!isSolid(pal, m)) {
                moduleImage(pal, m);
            }
        }
    }

    public void cachePaletteImages(int pal, int firstModule, int lastModule, int copyFromPalette, boolean keep) {
        cachePaletteImages(pal, firstModule, lastModule, copyFromPalette);
    }

    public void setPalette(int pal) {
        palette = pal;
    }

    /**
     * setStyle and each setter after it down to applyVariant only forward to setPalette.
     */
    public void setStyle(int pal) {
        setPalette(pal);
    }

    public void setColorIndex(int pal) {
        setPalette(pal);
    }

    public void setFrame(int pal) {
        setPalette(pal);
    }

    public void setColor(int pal) {
        setPalette(pal);
    }

    public void setFont(int pal) {
        setPalette(pal);
    }

    public void setFrameIndex(int pal) {
        setPalette(pal);
    }

    public void selectSequence(int pal) {
        setPalette(pal);
    }

    public void setParam(int pal) {
        setPalette(pal);
    }

    public void applyVariant(int pal) {
        setPalette(pal);
    }

    private int moduleColour(int pal, int m) {
        // The colour byte is masked so indexes 128 to 255 don't turn negative.
        return palettes[pal][moduleColours[m] & 0xff];
    }

    /**
     * A plain (kind 0) module whose colour has alpha 0xff needs no image: drawTile fills it with
     * fillRect.
     */
    private boolean isSolid(int pal, int m) {
        return moduleKinds[m] == 0 && moduleColour(pal, m) >>> 24 == 0xff;
    }

    /**
     * Returns null for a fully transparent colour or an empty size, so nothing is drawn. Mask bit
     * i is bit 0x80 >> (i & 7) of byte i >> 3, e.g. pixel 10 is byte 1, bit 0x20; set bits get the
     * colour and clear bits become transparent 0. A plain module with partial alpha also lands
     * here and is drawn as an image with that alpha.
     */
    private Image moduleImage(int pal, int m) {
        int colour = moduleColour(pal, m);
        int w = subWidths[m] & 0xffff;
        int h = subHeights[m] & 0xffff;
        if(colour >>> 24 == 0 || w == 0 || h == 0) {
            return null;
        }

        Image[] images = paletteImages[pal];
        if(images == null) {
            images = paletteImages[pal] = new Image[subWidths.length];
        }

        if(images[m] == null) {
            // Grows the shared buffer only when this module has more pixels than any before it.
            if(pixels == null || pixels.length < w * h) {
                pixels = new int[w * h];
            }

            byte[] mask = moduleMasks[m];
            for(int i = 0; i < w * h; i++) {
                pixels[i] = mask == null || (mask[i >> 3] & 0x80 >> (i & 7)) != 0 ? colour : 0;
            }

            images[m] = Image.createRGBImage(pixels, w, h, true);
        }
        return images[m];
    }

    public void drawTile(Graphics g, int module, int x, int y, int flags) {
        int w = subWidths[module] & 0xffff;
        int h = subHeights[module] & 0xffff;
        if(isSolid(palette, module)) {
            int old = g.getColor();
            g.setColor(moduleColour(palette, module));
            // A solid rectangle looks the same flipped, so only the 90 degree rotation matters,
            // and it swaps the width and height.
            if((flags & 4) != 0) {
                g.fillRect(x, y, h, w);
            } else {
                g.fillRect(x, y, w, h);
            }
            g.setColor(old);
            return;
        }

        Image image = moduleImage(palette, module);
        if(image != null) {
            g.drawRegion(image, 0, 0, w, h, TRANSFORMS[flags & 7], x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    public void drawSecondaryFrame(Graphics g, int module, int x, int y, int flags) {
        drawTile(g, module, x, y, flags);
    }

    /**
     * Same as drawTile, drawn onto GameCanvas.screenGraphics instead of a passed Graphics.
     */
    public void drawPartAt(int module, int x, int y, int flags) {
        drawTile(GameCanvas.screenGraphics, module, x, y, flags);
    }

    /**
     * Draws the frame's fmodules in order, each placed relative to x, y. A flip mirrors an offset
     * about the anchor and also shifts by the part's size: with flip X, ox = 2 and w = 5 give x -
     * 7, so the part's right edge sits 2 left of x. With rotation the X and Y offsets trade roles.
     * A part's own low four bits are XORed into the caller's flags, so a flipped part in a flipped
     * frame draws unflipped.
     */
    public void drawFrame(Graphics g, int frame, int x, int y, int flags) {
        int first = partStarts[frame] & 0xffff;
        int last = first + (partCounts[frame] & 0xff);
        for(int k = first; k < last; k++) {
            int control = partFlags[k] & 0xff;
            int index = subFrames[k] & 0xff;
            int w = 0;
            int h = 0;
            // a hyper-fmodule (0x10) places a whole frame, without a module size
            if((control & 0x10) == 0) {
                if((control & 0x40) != 0) {
                    index += 256;
                }
                // Nested frames keep w and h at 0, so flipping mirrors only their anchor point.
                w = subWidths[index] & 0xffff;
                h = subHeights[index] & 0xffff;
            }

            int partX;
            int partY;
            if((flags & 4) != 0) {
                partX = (flags & 2) != 0 ? x - (partOffsetY[k] + h) : x + partOffsetY[k];
                partY = (flags & 1) != 0 ? y - (partOffsetX[k] + w) : y + partOffsetX[k];
            } else {
                partX = (flags & 1) != 0 ? x - (partOffsetX[k] + w) : x + partOffsetX[k];
                partY = (flags & 2) != 0 ? y - (partOffsetY[k] + h) : y + partOffsetY[k];
            }

            if((control & 0x10) == 0) {
                // & binds tighter than ^, so this is flags ^ (control & 0xf).
                drawTile(g, index, partX, partY, flags ^ control & 0xf);
            } else if(index != frame) {
                drawFrame(g, index, partX, partY, flags ^ control & 0xf);
            }
        }
    }

    public void drawSprite(Graphics g, int frame, int x, int y, int flags) {
        drawFrame(g, frame, x, y, flags);
    }

    public void drawAt(Graphics g, int frame, int x, int y, int flags) {
        drawFrame(g, frame, x, y, flags);
    }

    public void paint(Graphics g, int frame, int x, int y, int flags) {
        drawFrame(g, frame, x, y, flags);
    }

    public void drawPartFrame(int frame, int x, int y, int flags) {
        drawFrame(GameCanvas.screenGraphics, frame, x, y, flags);
    }

    /**
     * The aframe index is the animation's first aframe plus aframe; the X offset is mirrored under
     * flip X, the Y offset never is.
     */
    private void drawAnimFrame(Graphics g, int anim, int aframe, int x, int y, int flags) {
        int af = (animStarts[anim] & 0xffff) + aframe;
        int drawX = (flags & 1) != 0 ? x - offsetXs[af] : x + offsetXs[af];
        drawFrame(g, frameIds[af] & 0xff, drawX, y + offsetYs[af], flags ^ flipBits[af] & 0xf);
    }

    /**
     * Takes an animation and aframe instead of a frame and Graphics, and draws onto
     * GameCanvas.screenGraphics.
     */
    public void drawFrame(int anim, int aframe, int x, int y, int flags) {
        drawAnimFrame(GameCanvas.screenGraphics, anim, aframe, x, y, flags);
    }

    public void drawPart(int anim, int aframe, int x, int y, int flags) {
        drawFrame(anim, aframe, x, y, flags);
    }

    public int getFrameCount(int anim) {
        return animCounts[anim] & 0xff;
    }

    /**
     * How many draw calls the aframe stays on screen when played through draw.
     */
    public int getFrameTicks(int anim, int aframe) {
        return frameTimes[(animStarts[anim] & 0xffff) + aframe] & 0xff;
    }

    public void prepare(int anim, int aframe, int ticks) {
        ownAnim = anim;
        ownFrame = aframe;
        ownTicks = ticks;
    }

    /**
     * Draws, then counts one tick; a time of 3 keeps the aframe for 3 calls when ticks start at 0,
     * and a time of 0 advances after each call. Past the last aframe the animation loops to aframe
     * 0.
     */
    public void draw(Graphics g, int x, int y) {
        drawAnimFrame(g, ownAnim, ownFrame, x, y, 0);
        if(++ownTicks >= getFrameTicks(ownAnim, ownFrame)) {
            ownTicks = 0;
            if(++ownFrame >= getFrameCount(ownAnim)) {
                ownFrame = 0;
            }
        }
    }

    /**
     * c indexes glyphFrames directly, so its code must be below glyphFrames.length; 0xFF marks a
     * character with no glyph.
     */
    private int glyphFrame(char c) {
        int f = glyphFrames[c] & 0xff;
        return f == 0xff ? -1 : f;
    }

    /**
     * The advance is the first fmodule's module width plus spacing; a missing glyph, or one whose
     * first fmodule is a nested frame, advances 0.
     */
    private int charWidth(char c) {
        int f = glyphFrame(c);
        if(f < 0) {
            return 0;
        }

        int k = partStarts[f] & 0xffff;
        if((partFlags[k] & 0x10) != 0) {
            return 0;
        }

        int m = (subFrames[k] & 0xff) + ((partFlags[k] & 0x40) != 0 ? 256 : 0);
        return (subWidths[m] & 0xffff) + CHAR_SPACING;
    }

    /**
     * Glyphs of widths 4 and 5 give 5 + 6 = 11, minus one spacing, so 10.
     */
    private int lineWidth(String s, int from, int to) {
        int w = 0;
        for(int i = from; i < to; i++) {
            w += charWidth(s.charAt(i));
        }
        return w > 0 ? w - CHAR_SPACING : 0;
    }

    /**
     * Turns the anchor into the top of a block h pixels tall: VCENTER puts half above y (30 high
     * at y = 100 gives 85), BOTTOM or BASELINE puts all of it above, anything else has y as the
     * top.
     */
    private int blockTop(int y, int anchor, int h) {
        if((anchor & Graphics.VCENTER) != 0) {
            return y - (h >> 1);
        }
        if((anchor & (Graphics.BOTTOM | Graphics.BASELINE)) != 0) {
            return y - h;
        }
        return y;
    }

    private void drawLine(Graphics g, String s, int from, int to, int x, int top, int anchor) {
        if(to > s.length()) {
            to = s.length();
        }

        // HCENTER shifts left by half the line width and RIGHT by all of it; LEFT and no flag draw
        // from x.
        if((anchor & Graphics.HCENTER) != 0) {
            x -= lineWidth(s, from, to) >> 1;
        } else if((anchor & Graphics.RIGHT) != 0) {
            x -= lineWidth(s, from, to);
        }

        for(int i = from; i < to; i++) {
            int f = glyphFrame(s.charAt(i));
            if(f >= 0) {
                // Glyphs are drawn unflipped with their frame anchored at the line's top;
                // characters without a glyph draw nothing and take no space.
                drawFrame(g, f, x, top, 0);
                x += charWidth(s.charAt(i));
            }
        }
    }

    /**
     * Counts the newlines first so a vertical anchor can place the whole block, then draws each
     * line lineHeight below the last. A trailing newline adds an empty last line that still counts
     * in the height.
     */
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if(g == null || s == null) {
            return;
        }

        int lines = 1;
        for(int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', i + 1)) {
            lines++;
        }

        int top = blockTop(y, anchor, lines * lineHeight);
        int start = 0;
        while(true) {
            int end = s.indexOf('\n', start);
            if(end < 0) {
                end = s.length();
            }
            drawLine(g, s, start, end, x, top, anchor);
            if(end >= s.length()) {
                break;
            }
            start = end + 1;
            top += lineHeight;
        }
    }

    public void drawText(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public void drawTextTo(Graphics g, String s, int x, int y, int anchor) {
        drawString(g, s, x, y, anchor);
    }

    public void drawText(String s, int x, int y, int anchor) {
        drawString(GameCanvas.screenGraphics, s, x, y, anchor);
    }

    public void drawTextAt(String s, int x, int y, int anchor) {
        drawText(s, x, y, anchor);
    }

    /**
     * Sets textWidth to the widest line and fontHeight to lines times lineHeight; null text gives
     * 0 for both.
     */
    public void measureText(String s) {
        int lines = 0;
        int widest = 0;
        if(s != null) {
            int start = 0;
            while(true) {
                int end = s.indexOf('\n', start);
                if(end < 0) {
                    end = s.length();
                }
                int w = lineWidth(s, start, end);
                if(w > widest) {
                    widest = w;
                }
                lines++;
                if(end >= s.length()) {
                    break;
                }
                start = end + 1;
            }
        }

        textWidth = widest;
        fontHeight = lines * lineHeight;
    }

    public void selectText(String s) {
        measureText(s);
    }

    /**
     * Greedy wrap: a line ends at a newline, at the text's end, or at its last space once the
     * width passes maxWidth on a non-space character. That space or newline is consumed and
     * trailing spaces are trimmed from the line. Null text gives { 0 } and empty text gives { 1,
     * 0, 0 }.
     */
    public short[] wrapText(String s, int maxWidth, int unused) {
        if(s == null) {
            return new short[1];
        }

        int len = s.length();
        // Every line after the first consumes a newline or space, so there are at most len + 1
        // lines, needing 1 + 2 * (len + 1) entries.
        short[] lines = new short[3 + 2 * len];
        int n = 0;
        int start = 0;
        while(true) {
            int i = start;
            int space = -1;
            int w = 0;
            while(i < len) {
                char c = s.charAt(i);
                if(c == '\n') {
                    break;
                }
                if(c == ' ') {
                    space = i;
                }
                w += charWidth(c);
                // too wide: break at the last space of the line (a lone long word stays whole)
                if(c != ' ' && w - CHAR_SPACING > maxWidth && space > start) {
                    i = space;
                    break;
                }
                i++;
            }

            int end = i;
            while(end > start && s.charAt(end - 1) == ' ') {
                end--;
            }
            lines[1 + 2 * n] = (short) start;
            lines[2 + 2 * n] = (short) end;
            n++;
            // Otherwise i stands on the newline or break space, which start = i + 1 skips.
            if(i >= len) {
                break;
            }
            start = i + 1;
        }

        lines[0] = (short) n;
        short[] table = new short[1 + 2 * n];
        System.arraycopy(lines, 0, table, 0, table.length);
        return table;
    }

    /**
     * Unlike measureText(String), this overload returns a wrap table and leaves textWidth and
     * fontHeight alone.
     */
    public short[] measureText(String s, int maxWidth, int unused) {
        return wrapText(s, maxWidth, unused);
    }

    public short[] splitLines(String s, int maxWidth, int unused) {
        return wrapText(s, maxWidth, unused);
    }

    /**
     * Draws table lines from up to to - 1 onto GameCanvas.screenGraphics; a negative or too-large
     * to means the last line, and a negative from means the first.
     */
    public void drawWrappedText(String s, short[] lines, int x, int y, int from, int to, int anchor, boolean topAligned) {
        Graphics g = GameCanvas.screenGraphics;
        if(g == null || s == null || lines == null || lines.length == 0) {
            return;
        }

        int n = lines[0];
        if(to < 0 || to > n) {
            to = n;
        }
        if(from < 0) {
            from = 0;
        }

        // topAligned: y is the top of the block; otherwise the anchor places the whole block
        int top = topAligned ? y : blockTop(y, anchor, (to - from) * lineHeight);
        for(int i = from; i < to; i++) {
            drawLine(g, s, lines[1 + 2 * i], lines[2 + 2 * i], x, top, anchor);
            top += lineHeight;
        }
    }

    public void drawWrapped(String s, short[] lines, int x, int y, int from, int to, int anchor, boolean topAligned) {
        drawWrappedText(s, lines, x, y, from, to, anchor, topAligned);
    }

    public void drawLines(String s, short[] lines, int x, int y, int from, int to, int anchor, boolean topAligned) {
        drawWrappedText(s, lines, x, y, from, to, anchor, topAligned);
    }

    public void drawTextAligned(String s, short[] lines, int x, int y, int from, int to, int anchor, boolean topAligned) {
        drawWrappedText(s, lines, x, y, from, to, anchor, topAligned);
    }
}
