import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable
{
    public static final int[] stepTable = { 0, 1, 1, 0, 2, 0 };

    public static final int[][] bonusTable;

    public static final int[] levelOrder;

    public static final int[] actionQueue;

    public static final int[] costs;

    public static final int[] enemyIds;

    public static final int[] levelCounts;

    public static final int[] costTable;

    public static final int[] offsets;

    public static final int[] heights;

    public static int currentScreen;

    public static int pendingScreen;

    public static int previousScreen;

    public static int phase;

    public static int menuIndex;

    public static int loadProgress;

    public static int arrivalTick;

    public static boolean flagA;

    public static boolean flagB;

    public static int bottomMsgId;

    public static int topMsgId;

    public static boolean needsRedraw;

    private static final Random random;

    public static int selectedIndex;

    public static int menuIndex2;

    public static Sprite textFont;

    public static Sprite mapRenderer;

    public static Sprite dialogData;

    public static Sprite cursorSprite2;

    public static Sprite bannerSprite;

    public static Sprite bannerSprite2;

    public static Sprite bannerSprite3;

    public static Sprite bannerImage;

    public static Sprite cursorImage;

    public static Sprite arrowImage;

    public static Sprite barSprite;

    public static Sprite banner;

    public static Sprite backgroundSprite;

    public static Sprite cursorSprite;

    public static Sprite carSprite;

    public static int cash;

    public static int[] gridPositions;

    public static int pushCount;

    public static int animTick;

    public static boolean confirmPending;

    public static int lastClock;

    public static int gameMode;

    public static boolean fastStart;

    public static boolean autoPlay;

    public static int scoreTotal;

    public static int themeIndex;

    public static boolean hardMode;

    public static boolean bonusActive;

    public static int bonus;

    public static int chainCount;

    public static int actionIndex;

    public static int levelIndex;

    public static int lastPressed;

    public static int enemyHp;

    public static int gold;

    public static int bonusPoints;

    public static int attackPower;

    public static int boost;

    public static int musicOn;

    public static int magicPower;

    public static int blinkTimer;

    public static int attackPoints;

    public static int ambientVolume;

    public static int goldEarned;

    public static int defensePoints;

    public static int fadeTimer;

    public static String playerName;

    public static int lockedCount;

    public static int equippedBoots;

    public static int equippedShield;

    public static int cooldown;

    public static int creditIndex;

    public static int hiScoreSlot;

    public static boolean[] itemsCollected;

    public static boolean[] itemsUsed;

    public static int roundsWon;

    public static int playerCount;

    public static boolean bossDefeated;

    public static boolean hasLost;

    public static boolean battleWon;

    public static int fadeTarget;

    public static int bonusTimer;

    public static int flag;

    public static int demoTick;

    public static int pageIndex;

    public static int currentAction;

    public static int pageOffset;

    public static int bonusTimer2;

    public static int battleState;

    public static boolean battleStarted;

    public static int animFrame;

    public static boolean secretFound;

    public static boolean dialogShown;

    public static boolean cutsceneDone;

    public static boolean eventFlagA;

    public static boolean eventFlagB;

    public static boolean eventFlagC;

    public static boolean[] collectedFlags;

    public static String hintText;

    public static Graphics screenGraphics;

    public static int keyState;

    public static int heldKeys;

    public static int releasedKeys;

    public static int releasedHeld;

    public static int charKey;

    public static boolean keyPending;

    public static int pendingKey;

    public static int dataEntryCount;

    public static int nextLoadIndex;

    public static int[] entryOffsets;

    public static byte[][] entryData;

    public static InputStream dataStream;

    private static byte[][] stringBytes;

    private static short[][] stringOffsets;

    public static String[][] stringTable;

    public static boolean levelDone;

    public static boolean confirmSelected;

    public static boolean gameStarted;

    public static boolean gameOver;

    public static long lastKeyTime;

    private static void setScreen(int screen) {
        switch(screen) {
                case 2:
                    dialogData = loadResourceObject("/d1", false, 0, true);
                    System.currentTimeMillis();
                    setHints(-1, -1);
                    break;
                case 3:
                    setHints(100, -1);
                    menuIndex2 = 1;
                    break;
                case 4:
                    if(confirmSelected) {
                        playSoundId(0);
                    }

                    setHints(-1, -1);
                    selectedIndex = 0;
                    break;
                case 5:
                    setHints(-1, -1);
                    break;
                case 8:
                    Sprite.clearCache();
                    gameStarted = true;
                    gameOver = false;
                    updateMenuScroll();
                    selectedIndex = 0;
                    menuIndex = 0;
                    menuIndex2 = 1;
                    gameMode = -1;
                    mapRenderer.hudSprites[0] = null;
                    mapRenderer.setFrameIndex(1);
                    textFont.setFrameIndex(4);
                    if(currentScreen != 4 && confirmSelected) {
                        if(currentScreen == 46) {
                            playSoundId(0);
                        } else if(currentScreen != 28 && currentScreen != 37) {
                            playSoundId(0);
                        }
                    }

                    setHints(100, -1);
                    previousScreen = 0;
                    break;
                case 11:
                    setHints(77, -1);
                    confirmPending = false;
                    resetGame();
                    break;
                case 15:
                    if(actionIndex != -1) {
                        if(actionIndex == 0 && !hardMode) {
                            themeIndex = levelOrder[levelIndex << 1];
                            startTransition(11);
                        } else if(bonusActive) {
                            currentAction = actionQueue[actionIndex];
                            themeIndex = levelOrder[levelIndex << 1];
                            startTransition(24);
                        } else {
                            themeIndex = levelOrder[levelIndex << 1];
                            startTransition(21);
                        }

                        screen = 5;
                    } else {
                        if(currentScreen == 8) {
                            selectedIndex = 0;
                            bonus = 0;
                        } else {
                            selectedIndex = bonus;
                        }

                        setHints(100, 101);
                    }
                    break;
                case 16:
                    setHints(103, 101);
                    animTick = 0;
                    break;
                case 17:
                    clearInputs();
                    scoreTotal = attackPoints = defensePoints = goldEarned = ambientVolume = selectedIndex = 0;
                    needsRedraw = true;
                    setHints(-1, 101);
                    lastKeyTime = System.currentTimeMillis();
                    break;
                case 18:
                    setHints(100, 101);
                    selectedIndex = 0;
                    dialogShown = false;
                    cutsceneDone = false;
                    eventFlagA = eventFlagB = eventFlagC = false;
                    collectedFlags = new boolean[8];
                    gridPositions = new int[4];
                    roundsWon = 0;
                    chainCount = 1;

                    for(int i = 0; i < 8 && itemsUsed[i]; ++i) {
                        if(itemsUsed[i]) {
                            ++roundsWon;
                        }
                    }
                    break;
                case 19:
                    selectedIndex = 0;
                    autoPlay = false;
                    setHints(100, -1);
                    break;
                case 22:
                    Sprite.clearCache();
                    if(currentScreen == 23 && battleState != 4) {
                        setHints(77, 101);
                    } else if(battleStarted && animFrame == 0) {
                        setHints(77, 101);
                    } else {
                        setHints(77, -1);
                    }

                    if(currentScreen != 23 && currentScreen != 26 && currentScreen != 25 && confirmSelected) {
                        switch(themeIndex) {
                                case 0:
                                    playSoundAt(4, -1);
                                    break;
                                case 1:
                                    playSoundAt(3, -1);
                                    break;
                                case 2:
                                    playSoundAt(5, -1);
                                    break;
                                default:
                        }
                    }
                    break;
                case 23:
                    switch(battleState) {
                            case 0:
                                selectedIndex = 0;
                                setHints(96, 95);
                                cooldown = lockedCount;
                                creditIndex = equippedBoots;
                                hiScoreSlot = equippedShield;
                                break;
                            case 1:
                                switch(menuIndex) {
                                        case 0:
                                            selectedIndex = 1;
                                            setHints(100, 101);
                                            break;
                                        case 1:
                                            selectedIndex = 0;
                                            playerCount = 0;
                                            for(int i = 0; i < 8; ++i) {
                                                if(itemsCollected[i]) {
                                                    ++playerCount;
                                                }
                                            }

                                            setHints(-1, 101);
                                            break;
                                        case 2:
                                            selectedIndex = pageOffset = 0;
                                            setHints(-1, 101);
                                            break;
                                        default:
                                }
                                break;
                            case 2:
                                selectedIndex = 2;
                                fadeTarget = attackPower;
                                bonusTimer = boost;
                                flag = magicPower;
                                demoTick = blinkTimer;
                                pageIndex = musicOn;
                                setHints(96, 95);
                                break;
                            case 3:
                                bonusTimer2 = 0;
                                setHints(-1, -1);
                                break;
                            case 4:
                                battleStarted = flagA = false;
                                break;
                            default:
                        }

                        if(flagA && confirmSelected) {
                            switch(themeIndex) {
                                    case 0:
                                        playSoundAt(4, -1);
                                        break;
                                    case 1:
                                        playSoundAt(3, -1);
                                        break;
                                    case 2:
                                        playSoundAt(5, -1);
                                        break;
                                    default:
                            }
                        }
                    break;
                case 24:
                    setHints(97, -1);
                    break;
                case 25:
                    setHints(93, 94);
                    pickHintText();
                    break;
                case 26:
                    if(flagA && confirmSelected) {
                        switch(themeIndex) {
                                case 0:
                                    playSoundAt(4, -1);
                                    break;
                                case 1:
                                    playSoundAt(3, -1);
                                    break;
                                case 2:
                                    playSoundAt(5, -1);
                                    break;
                                default:
                        }
                    }

                    selectedIndex = 0;
                    phase = 0;
                    setHints(100, 101);
                    break;
                case 28:
                    selectedIndex = 0;
                    setHints(100, 101);
                    break;
                case 36:
                    switch(menuIndex) {
                        case 0:
                            selectedIndex = 1;
                            setHints(100, 101);
                            break;
                        case 1:
                            selectedIndex = 0;
                            playerCount = 0;
                            for(int i = 0; i < 8; ++i) {
                                if(itemsCollected[i]) {
                                    ++playerCount;
                                }
                            }

                            setHints(-1, 101);
                            break;
                        case 2:
                            selectedIndex = pageOffset = 0;
                            setHints(-1, 101);
                            break;
                    }
                    break;
                case 37:
                    animTick = 0;
                    // the about text holds an "X.X.X" placeholder for the MIDlet version
                    int indexOf = getString(3, 27).indexOf("X.X.X");
                    hintText = new StringBuffer().append(getString(3, 27).substring(0, indexOf)).append("")
                            .append(((MIDlet) GloftBVB.instance).getAppProperty("MIDlet-Version")).append(" ")
                            .append(getString(3, 27).substring(indexOf + 5)).toString();
                    hintText = (new StringBuffer()).append(hintText).append(getString(3, 28)).toString();
                    if(autoPlay) {
                        setHints(103, -1);
                    } else {
                        setHints(-1, 101);
                    }
                    break;
                case 44:
                    initCamera();
                    if(gameMode == 0) {
                        setHints(100, 101);
                    } else {
                        setHints(-1, -1);
                    }
                    break;
                case 45:
                    resetLevelState();
                    selectedIndex = 0;
                    menuIndex = 0;
                    menuIndex2 = 1;
                    setHints(100, 101);
                    confirmPending = true;
                    flagB = true;
                    if(currentScreen != 45) {
                        previousScreen = currentScreen;
                    }
                    break;
                case 46:
                    if(currentScreen == 8) {
                        releaseStageAssets();
                    } else {
                        clearStage();
                    }

                    resetLevelState();
                    charKey = 0;
                    Keypad.setText(getString(0, 9));
                    setHints(-1, -1);
                    break;
        }

        currentScreen = screen;
        needsRedraw = true;
    }

    public final void keyReleased(final int keyCode) {
        int keyBit = keyToBit(keyCode);
        if((heldKeys & keyBit) != 0) {
            releasedHeld |= keyBit;
        }

        releasedKeys |= keyBit;
    }

    public final void keyPressed(final int keyCode) {
        int keyBit = keyToBit(keyCode);
        if((heldKeys & keyBit) == 0) {
            keyState |= keyBit;
            heldKeys |= keyBit;
        }

        if(currentScreen != 17 || phase != 0 || selectedIndex != 0 && selectedIndex != 1) {
            if(currentScreen == 46) {
                charKey = keyCode;
            }
        } else {
            charKey = keyCode;
        }

        if(keyCode == -6 || keyCode == -7) {
            keyPending = true;
            pendingKey = keyCode;
        }
    }

    private static void clearKeys() {
        heldKeys = releasedKeys = releasedHeld = keyState = 0;
    }

    private static void updateKeys() {
        heldKeys &= ~releasedKeys;
        keyState = 0;
        releasedKeys = releasedHeld = 0;
    }

    private static int keyToBit(final int keyCode) {
        switch(keyCode) {
            case -10:
                return 0;
            case -7:
                return 65536;
            case -6:
                return 32768;
            case -5:
                return 16384;
            case -4:
                return 8192;
            case -3:
                return 4096;
            case -2:
                return 2048;
            case -1:
                return 1024;
            case 35:
                return 524288;
            case 42:
                return 262144;
            case 48:
                return 1;
            case 49:
                return 2;
            case 50:
                return 4;
            case 51:
                return 8;
            case 52:
                return 16;
            case 53:
                return 32;
            case 54:
                return 64;
            case 55:
                return 128;
            case 56:
                return 256;
            case 57:
                return 512;
            default:
                return 0;
        }
    }

    private static void setHints(final int topId, final int bottomId) {
        if(topMsgId != topId || bottomMsgId != bottomId) {
            needsRedraw = true;
        }

        topMsgId = topId;
        bottomMsgId = bottomId;
    }

    private static void drawHints() {
        if(topMsgId > 0 || bottomMsgId > 0) {
           textFont.setFrameIndex(6);
            if(topMsgId > 0) {
               textFont.drawText(screenGraphics, getString(0, topMsgId), 2, 320, 36);
            }

            if(bottomMsgId > 0) {
               textFont.drawText(screenGraphics, getString(0, bottomMsgId), 238, 320, 40);
            }
        }

        if(currentScreen == 11 && secretFound && gameMode != 3 && (phase == 1 || phase == 0)) {
            textFont.drawText(screenGraphics, getString(0, 58), 238, 320, 40);
        }
    }

    private static void loadData(final String path, final boolean load_all) {
        closeData();

        try {
            dataStream = ((Object) GloftBVB.instance).getClass().getResourceAsStream(path);
            dataEntryCount = dataStream.read() & 255;
            dataEntryCount += (dataStream.read() & 255) << 8;
            entryOffsets = new int[dataEntryCount];

            int i;
            for(i = 0; i < dataEntryCount; ++i) {
                entryOffsets[i] = dataStream.read() & 255;
                entryOffsets[i] += (dataStream.read() & 255) << 8;
                entryOffsets[i] += (dataStream.read() & 255) << 16;
                entryOffsets[i] += (dataStream.read() & 255) << 24;
            }

            if(load_all) {
                entryData = new byte[dataEntryCount][];

                for(i = 0; i < dataEntryCount - 1; ++i) {
                    int entry_size = entryOffsets[i + 1] - entryOffsets[i];
                    if(entry_size > 0) {
                        entryData[i] = new byte[entry_size];
                        dataStream.read(entryData[i]);
                    }
                }

                dataStream.close();
                dataStream = null;
                System.gc();
            } else {
                nextLoadIndex = 0;
            }
        } catch (Exception ex) {
            ;
        }

        System.gc();
    }

    private static void closeData() {
        if(dataStream != null) {
            try {
                dataStream.close();
                dataStream = null;
            } catch (Exception ex) {
                ;
            }
        }

        entryOffsets = null;
        entryData = (byte[][])null;
        dataEntryCount = 0;
        System.gc();
    }

    private static void releaseEntry(final int idx) {
        if(idx >= 0 && idx < dataEntryCount - 1 && entryData != null) {
            entryData[idx] = null;
        }
    }

    private static byte[] readEntry(final int idx, byte[] out) {
        byte[] data = null;
        if(idx >= 0 && idx < dataEntryCount - 1) {
            int entry_size = entryOffsets[idx + 1] - entryOffsets[idx];
            if(entry_size == 0) {
                return null;
            }

            if(entryData == null) {
                try {
                    if(idx < nextLoadIndex) {
                        return null;
                    }

                    for(int i = entryOffsets[idx] - entryOffsets[nextLoadIndex]; i > 0; --i) {
                        dataStream.read();
                    }

                    if(out == null) {
                        data = new byte[entry_size];
                    } else {
                        data = out;
                    }

                    dataStream.read(data);
                    nextLoadIndex = idx + 1;
                } catch (Exception ex) {
                    ;
                }

                System.gc();
            } else {
                data = entryData[idx];
            }

            return data;
        } else {
            return null;
        }
    }

    private static Sprite loadResourceObject(final String resource_pack, final boolean load_all, final int entry_index, final boolean keep_pack_open) {
        Sprite obj;
        if(resource_pack != null) {
            loadData(resource_pack, load_all);
        }

        byte[] ptr = readEntry(entry_index, null);
        if(keep_pack_open) {
            closeData();
        } else {
            releaseEntry(entry_index);
        }

        (obj = new Sprite()).load(ptr, 0);
        return obj;
    }

    private static void fillRect(final int color, final int x, final int y, final int width, final int height) {
        screenGraphics.setColor(color);
        screenGraphics.fillRect(x, y, width, height);
    }

    public static final int integerSqrt(final long n, final int bits) {
        if(n >= 0L && bits >= 0) {
            int result_bits = bits > 30?30:bits;
            int bit_length = 30;

            for(int i = 1; i <= 15; ++i) {
                if(n < 1L << (i << 2)) {
                    bit_length = (i << 1) - 1;
                    break;
                }
            }

            long shift_amount;
            if((shift_amount = (long)(((bit_length - 1) << 1) - result_bits)) < 0L) {
                shift_amount = 0L;
            } else if(shift_amount % 2L != 0L) {
                --shift_amount;
            }

            long m = n >>> (int)shift_amount;
            int shift = (int)shift_amount >>> 1;
            int k = Math.min(result_bits, bit_length);
            long u = 0L;
            long r = 1 << k;

            do {
                int bit = k--;
                long t;
                if(m >= (t = (u << 1) + r << bit)) {
                    u += r;
                    m -= t;
                }
            } while((r >>= 1) > 0L);

            return (int)(u << shift);
        } else {
            return 0;
        }
    }

    public static final int randomRange(final int min, final int max) {
        if(max != min) {
            int r;
            if((r = random.nextInt()) < 0) {
                r *= -1;
            }

            return min + r % (max - min + 1);
        } else {
            return max;
        }
    }

    private static Image scaleImage(final Image img, final int original_width, final int original_height, final int new_width, final int new_height) {
        int[] out = new int[original_width * original_height];
        int[] img_data = new int[new_width * new_height];
        img.getRGB(out, 0, original_width, 0, 0, original_width, original_height);
        scalePixels(original_width, original_height, out, new_width, new_height, img_data);

        // colour keys become transparent
        for(int i = 0; i < img_data.length; ++i) {
            if(img_data[i] == -65281 || img_data[i] == -524040) {
                img_data[i] = 0;
            }
        }

        return Image.createRGBImage(img_data, new_width, new_height, true);
    }

    // nearest-neighbour scaling with 16.16 fixed-point steps
    private static void scalePixels(final int x_1, final int y_1, final int[] img_1, final int x_2, final int y_2, final int[] img_2) {
        int y_step = ((y_1 - 1) << 16) / (y_2 - 1);
        int x_step = ((x_1 - 1) << 16) / (x_2 - 1);
        int index_2 = 0;
        int y_offset = 0;
        int x_rest = x_2 & 3;

        for(int row = y_2; row > 0; --row) {
            int x_offset = (y_offset >> 16) * x_1 << 16;

            // four pixels per pass
            int x_end = index_2 + x_2 - x_rest;
            while(index_2 < x_end) {
                img_2[index_2++] = img_1[x_offset >> 16];
                x_offset += x_step;
                img_2[index_2++] = img_1[x_offset >> 16];
                x_offset += x_step;
                img_2[index_2++] = img_1[x_offset >> 16];
                x_offset += x_step;
                img_2[index_2++] = img_1[x_offset >> 16];
                x_offset += x_step;
            }

            int rest_end = index_2 + x_rest;
            while(index_2 < rest_end) {
                img_2[index_2++] = img_1[x_offset >> 16];
                x_offset += x_step;
            }

            y_offset += y_step;
        }

    }

    private static void loadStrings(final int index, final byte[] data, final byte[] offsets) {
        stringBytes[index] = data;
        int idx;
        if(offsets != null) {
            idx = offsets[0] & 255;
            idx |= (offsets[1] & 255) << 8;
            stringOffsets[index] = new short[idx];
            int o = 2;

            for(int i = 0; i < idx; ++i) {
                stringOffsets[index][i] = (short)((offsets[o++] & 255) + ((offsets[o++] & 255) << 8));
            }
        } else {
            idx = 0;

            int i;
            for(i = 0; i < stringBytes[index].length; ++i) {
                if(stringBytes[index][i] == 0) {
                    ++idx;
                }
            }

            stringOffsets[index] = new short[idx];
            i = 0;

            for(int o = 0; o < stringBytes[index].length; ++o) {
                if(stringBytes[index][o] == 0) {
                    stringOffsets[index][i++] = (short)(o + 1);
                }
            }
        }

        stringTable[index] = new String[idx];

        for(idx = 0; idx < stringTable[index].length; ++idx) {
            stringTable[index][idx] = readString(index, idx);
        }

        stringBytes[index] = null;
        stringOffsets[index] = null;
    }

    private static void clearStrings(final int index) {
        stringOffsets[index] = null;
        stringBytes[index] = null;
        stringTable[index] = null;
    }

    private static String readString(final int index, final int id) {
        int len;
        if(id >= 0 && id < stringOffsets[index].length) {
            int str_offset = id == 0 ? 0 : stringOffsets[index][id - 1] & '\uffff';
            if((len = (stringOffsets[index][id] & '\uffff') - str_offset - 1) == 0) {
                return "";
            } else {
                String str = "";

                try {
                    str = new String(stringBytes[index], str_offset, len, "ISO-8859-1");
                } catch (Exception ex) {
                    ;
                }

                return str;
            }
        } else {
            return "";
        }
    }

    private static String getString(final int index, final int id) {
        return stringTable[index][id];
    }

    private static void startTransition(final int next_screen) {
        Sprite.clearCache();
        resetLevelState();
        int current_screen;
        switch(current_screen = currentScreen == 45?previousScreen:currentScreen) {
            case 3:
            case 8:
            case 13:
            case 16:
            case 18:
                releaseStageAssets();
                break;
            case 11:
                releaseScene();
                break;
            case 22:
            case 36:
            case 37:
                clearStage();
                break;
            case 44:
                releaseOverlay();
                break;
            default:
                break;
        }

        loadProgress = 0;
        switch(next_screen) {
            case 8:
            case 13:
            case 18:
            case 19:
                loadProgress = 4;
                fastStart = false;
            case 3:
                arrivalTick = 11;
                selectedIndex = 1;
                break;
            case 11:
                arrivalTick = 14;
                break;
            case 21:
            case 22:
            case 24:
            case 36:
                arrivalTick = 8;
                if(next_screen == 24 && currentAction == 7) {
                    hardMode = true;
                    bonusActive = false;
                    actionIndex = -1;
                    autoPlay = true;
                    lastPressed = 0;
                    enemyHp = 0;
                    bossDefeated = false;
                    hasLost = false;
                    battleWon = false;
                    bonusPoints = 0;
                    gold = 0;
                    fadeTimer = 50;
                    attackPower = 0;
                    boost = 0;
                    magicPower = 0;
                    blinkTimer = 0;
                    musicOn = 0;
                    resetRun(true);
                }
                break;
            case 44:
                arrivalTick = 3;
                break;
            default:
                break;
        }

        pendingScreen = next_screen;
        setScreen(5);
        flagB = false;
    }

    private static void updateTransition() {
        switch(pendingScreen) {
            case 3:
            case 8:
            case 13:
            case 18:
            case 19:
                loadStageAssets();
            case 15:
            case 16:
            case 17:
            case 23:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            default:
                break;
            case 11:
                loadScene();
                break;
            case 21:
            case 22:
            case 24:
            case 36:
                enterStage();
                break;
            case 44:
                loadOverlay();
        }

        ++loadProgress;
        if(loadProgress > arrivalTick) {
            finishLoading();
            setScreen(pendingScreen);
            levelDone = false;
        }
    }

    private static void drawTransition() {
        fillRect(0, 0, 0, 240, 320);
        screenGraphics.setColor(1613039);
        screenGraphics.drawLine(40, 288, 200, 288);
        screenGraphics.drawLine(40, 293, 200, 293);
        int loading_bar_width = 0;
        if((loading_bar_width = loadProgress * 100 / arrivalTick) > 100) {
            loading_bar_width = 100;
        }

        fillRect(16776960, 40, 290, loading_bar_width * 160 / 100, 2);
        if(textFont != null) {
            if(actionIndex == 0 && pendingScreen == 11 && gameMode == 1) {
               textFont.setFrameIndex(4);
               textFont.drawText(screenGraphics, new StringBuffer().append(getString(0, 265)).append(" ").append(playerName).append("!").toString(), 120,
                        275, 33);
               return;
            }
            textFont.setFrameIndex(6);
            textFont.drawText(screenGraphics, getString(0, 9), 120, 275, 33);
        }

    }
}
