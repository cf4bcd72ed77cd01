import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[][] menuLayout = {
            {63, 172, 87, 58, 88}, {61, 170, 88, 57, 87}, {63, 168, 89, 61, 92}, {62, 170, 88, 58, 87},
            {59, 167, 86, 57, 86}, {65, 169, 91, 62, 93}, {64, 171, 90, 57, 89}, {66, 172, 90, 59, 90}};
    public static final int[][] dataTable;
    public static final int[] primaryValues;
    public static final int[] levelCounts;
    public static final int[] secondaryValues;
    public static int currentScreen;
    public static int phase;
    public static boolean needsRedraw;
    public static int selectedIndex;
    public static Sprite titleFont;
    public static Sprite textFont;
    public static Sprite characterSprite;
    public static Sprite barSprite;
    public static Sprite cursorSprite;
    public static boolean bonusReady;
    public static int cash;
    public static int animTick;
    public static boolean hardMode;
    public static int bonus;
    public static int actionIndex;
    public static int menuOffset;
    public static int menuCount;
    public static int menuTimer;
    public static int menuDelay;
    public static int menuStep;
    public static int levelIndex;
    public static int menuFlags;
    public static int attackPoints;
    public static int ambientVolume;
    public static int goldEarned;
    public static int defensePoints;
    public static int fadeTimer;
    public static int equippedBoots;
    public static int equippedShield;
    public static int equippedCharm;
    public static int cooldown;
    public static int creditIndex;
    public static int hiScoreSlot;
    public static boolean[] cleared;
    public static int commandId;
    public static boolean[] itemsCollected;
    public static int playerCount;
    public static int battleState;
    public static int keyRepeat;
    public static boolean battleStarted;
    public static int animFrame;
    public static int borderColorA;
    public static int borderBottomColor;
    public static Graphics screenGraphics;
    public static int keyState;
    public static boolean extendedMenu;

    private static void handleMenuInput2() {
        if ((keyState & 65536) != 0) {
            phase = 3;
            pickHintText();
            setHints(97, 101);
            needsRedraw = true;
        } else if ((keyState & 49184) != 0) {
            resetProgress();
            if (!hardMode) {
                setScreen(11);
            } else {
                setScreen(21);
            }
            levelIndex = selectedIndex;
            setActive(true);
            selectedIndex = 0;
        } else if ((keyState & 4112) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = hardMode ? 7 : 3;
                if (extendedMenu) {
                    selectedIndex = 7;
                }
            }
            needsRedraw = true;
        } else if ((keyState & 8256) != 0) {
            selectedIndex++;
            if (extendedMenu) {
                if (selectedIndex > 7) {
                    selectedIndex = 0;
                }
            } else {
                int max = hardMode ? 7 : 3;
                if (selectedIndex > max) {
                    selectedIndex = 0;
                }
            }
            needsRedraw = true;
        }
    }

    private static void setupLevelSelection() {
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 0xd462ff, 0xfe58d7, false);
        drawGradientBar(screenGraphics, 10, 75, 220, 225, 0xfca94d, 0xffde99, true);
        drawBorderedArrow(10, 75, 230, 75, borderColorA, 2, true);
        drawGradientBar(screenGraphics, 10, 225, 220, 75, 0xf660ab, 0xf887cb, true);
        drawBorderedArrowVertical(10, 300, 230, 300, borderBottomColor, 2, true);
        fillRect(0xFE58D7, 7, 33, 225, 31);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawRect(7, 33, 225, 30);
        for (int i = 0; i < 8; i++) {
            characterSprite.drawFrame(screenGraphics, 16 + i, 9 + 28 * i, 35, 0);
            if (currentScreen == 17) {
                if (i >= 4 && !hardMode && !extendedMenu) {
                    drawLockedCell(9 + 28 * i, 35, 25, 27);
                    cursorSprite.drawFrame(screenGraphics, 4, 9 + 28 * i, 35, 0);
                }
            } else if (!itemsCollected[i]) {
                drawLockedCell(9 + 28 * i, 35, 25, 27);
                cursorSprite.drawFrame(screenGraphics, 4, 9 + 28 * i, 35, 0);
            }
        }
        screenGraphics.setColor(0xFFFF00);
        screenGraphics.drawRect(7 + 28 * selectedIndex, 33, 29, 30);
        screenGraphics.drawRect(8 + 28 * selectedIndex, 34, 27, 28);
        cursorSprite.drawFrame(screenGraphics, 9, 85, 110, 0);
        drawGradientBar(screenGraphics, 133, 75, 85, 99, 0xd462ff, 0xfe58d7, false);
        characterSprite.drawFrame(screenGraphics, 0 + selectedIndex, 190, 174, 0);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawRect(132, 74, 87, 100);
        screenGraphics.drawRect(131, 73, 89, 102);
        titleFont.drawString(screenGraphics, getString(0, 30 + selectedIndex), 70, 150, 3);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 56) + ": ", 95, 170, 10);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, "" + stageTable[selectedIndex][8], 95, 170, 6);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 55) + ": ", 95, 190, 10);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, getString(0, 38 + stageTable[selectedIndex][0]), 95, 190, 6);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 57) + ": ", 95, 210, 10);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, getString(0, 46 + stageTable[selectedIndex][7]), 95, 210, 6);
        textFont.setStyle(6);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawLine(10, 225, 230, 225);
        textFont.setStyle(4);
        textFont.drawString(screenGraphics, getString(0, 58), 20, 225, 6);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 59), 20, 240, 6);
        textFont.drawString(screenGraphics, getString(0, 60), 20, 250, 6);
        textFont.drawString(screenGraphics, getString(0, 61), 20, 260, 6);
        textFont.drawString(screenGraphics, getString(0, 62), 20, 270, 6);
        int progress = (bonus * 20);
        if (actionIndex != -1) {
            progress += (actionIndex * 20) / 52;
        }
        for (int i = 0; i < 4; i++) {
            screenGraphics.setColor(0xffffff);
            screenGraphics.drawRect(95, 227 + (i + 1) * 10, 50, 5);
            fillRect(0x66ccff, 96, 228 + (i + 1) * 10, (49 * (levelCounts[selectedIndex * 4 + i] + progress)) / 100, 4);
        }
        textFont.drawString(screenGraphics, getString(0, 23), 186, 240, 3);
        textFont.drawString(screenGraphics, getString(0, 24), 186, 250, 3);
        textFont.setStyle(1);
        textFont.drawText(getString(0, 68 + stageTable[selectedIndex][1]), 186, 265, 3);
        textFont.setStyle(6);
        if (itemsCollected[selectedIndex]) {
            textFont.drawString(screenGraphics, getString(0, 171), 120, 290, 3);
        } else {
            textFont.drawString(screenGraphics, getString(0, 172), 120, 290, 3);
        }
        if (currentScreen == 17) {
            drawHeader(screenGraphics, 0, 26);
            cursorSprite.drawFrame(screenGraphics, 10, 5 - ((animTick / 2) % 2), 48, 0);
            cursorSprite.drawFrame(screenGraphics, 11, 234 + (animTick / 2) % 2, 48, 0);
        } else {
            drawHeader(screenGraphics, 0, 238);
            if (playerCount > 1) {
                cursorSprite.drawFrame(screenGraphics, 10, 5 - ((animTick / 2) % 2), 48, 0);
                cursorSprite.drawFrame(screenGraphics, 11, 234 + (animTick / 2) % 2, 48, 0);
            }
        }
    }

    private static void handleUpgradeInput() {
        if ((keyState & 49184) != 0) {
            equippedBoots = cooldown;
            equippedShield = creditIndex;
            equippedCharm = hiScoreSlot;
            setActive(true);
            startTransition(22);
        } else if ((keyState & 1028) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 2;
            }
            needsRedraw = true;
        } else if ((keyState & 2304) != 0) {
            selectedIndex++;
            if (selectedIndex > 2) {
                selectedIndex = 0;
            }
            needsRedraw = true;
        } else if ((keyState & 4112) != 0 || (keyState & 8256) != 0) {
            switch (selectedIndex) {
                case 2:
                    if (hiScoreSlot == -1 && cleared[1]) {
                        hiScoreSlot = 1;
                    } else {
                        hiScoreSlot = -1;
                    }
                    break;
                case 1:
                    if (creditIndex == -1 && cleared[2]) {
                        creditIndex = 2;
                    } else {
                        creditIndex = -1;
                    }
                    break;
                case 0:
                    if ((keyState & 4112) != 0) {
                        if (cooldown == -1 && cleared[3]) {
                            cooldown = 3;
                        } else if (cooldown == -1 && cleared[0]) {
                            cooldown = 0;
                        } else if (cooldown == 3 && cleared[0]) {
                            cooldown = 0;
                        } else {
                            cooldown = -1;
                        }
                    } else if ((keyState & 8256) != 0) {
                        if (cooldown == -1 && cleared[0]) {
                            cooldown = 0;
                        } else if (cooldown == -1 && cleared[3]) {
                            cooldown = 3;
                        } else if (cooldown == 0 && cleared[3]) {
                            cooldown = 3;
                        } else {
                            cooldown = -1;
                        }
                    }
                    break;
            }
        }
    }

    private static void drawSettingsScreen() {
        int i = 0;
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
        textFont.setStyle(4);
        if (currentScreen == 23) {
            drawHeader(screenGraphics, 0, 150);
            drawGradientBar(screenGraphics, 10, 25, 220, 274, 16558413, 16768665, true);
            drawBorderedArrow(10, 25, 230, 25, borderColorA, 2, true);
            drawGradientBar(screenGraphics, 10, 235, 220, 65, 16146603, 16287691, true);
            drawBorderedArrowVertical(10, 300, 230, 300, borderBottomColor, 2, true);
            screenGraphics.setColor(0xffffff);
            screenGraphics.drawLine(10, 235, 230, 235);
        } else {
            drawHeader(screenGraphics, 0, 239);
            textFont.setStyle(6);
            textFont.drawString(screenGraphics, getString(0, 201), 120, 35, 3);
            textFont.setStyle(4);
            textFont.drawString(screenGraphics, "" + cash, 28, 50, 6);
            textFont.setStyle(6);
            textFont.drawString(screenGraphics, getString(0, 202), 45, 50, 6);
            textFont.setStyle(4);
            textFont.drawString(screenGraphics, getString(0, 59 + selectedIndex), 150, 50, 6);
            drawGradientBar(screenGraphics, 10, 65, 220, 235, 16558413, 16768665, true);
            drawBorderedArrow(10, 65, 230, 65, borderColorA, 2, true);
            drawBorderedArrowVertical(10, 300, 230, 300, borderBottomColor, 2, true);
            textFont.setStyle(6);
        }
        if (currentScreen == 23) {
            textFont.drawString(screenGraphics, getString(0, 146), 120, 30, 3);
            textFont.setStyle(6);
            if (fadeTimer <= 20) {
                textFont.drawString(screenGraphics, getString(0, 248), 120, 65, 3);
            } else if (fadeTimer <= 40) {
                textFont.drawString(screenGraphics, getString(0, 249), 120, 65, 3);
            } else if (fadeTimer <= 60) {
                textFont.drawString(screenGraphics, getString(0, 250), 120, 65, 3);
            } else if (fadeTimer <= 80) {
                textFont.drawString(screenGraphics, getString(0, 251), 120, 65, 3);
            } else {
                textFont.drawString(screenGraphics, getString(0, 252), 120, 65, 3);
            }
            int maxX = 168;
            if (fadeTimer > 0) {
                barSprite.drawFrame(screenGraphics, 2, 24, 45, 0);
            } else {
                barSprite.drawFrame(screenGraphics, 4, 36, 45, 1);
            }
            for (int x = 36; x < 36 + maxX; x += 12) {
                barSprite.drawFrame(screenGraphics, 5, x, 45, 0);
            }
            // Fill length in 1/128 fixed point, scaled to the bar width
            int k;
            for (k = 36; k < 36 + (maxX * ((98 - (100 - fadeTimer) + 1 << 7) / 98) >> 7); k++) {
                barSprite.drawFrame(screenGraphics, 3, k, 45, 0);
            }
            if (100 - fadeTimer == 0) {
                barSprite.drawFrame(screenGraphics, 2, 216, 45, 1);
            } else {
                barSprite.drawFrame(screenGraphics, 4, 204, 45, 0);
            }
        }
        textFont.setStyle(4);
        textFont.drawString(screenGraphics, getString(0, 242), 120, 85, 3);
        for (int j = 0; j <= 3; j++) {
            i = 35;
            textFont.setStyle(4);
            textFont.drawString(screenGraphics, getString(0, 59 + j), 15, 100 + 35 * j, 6);
            textFont.setStyle(7);
            textFont.drawString(screenGraphics, getString(0, 244 + j), 120, 100 + 35 * j + 12, 3);
        }
        int attack = attackPoints;
        int defense = defensePoints;
        int gold = goldEarned;
        int volume = ambientVolume;
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 95, 60, 10);
        if (attack == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 95, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 95, 0);
        }
        fillRect(0x993399, 102, 96, 60, 9);
        fillRect(0xFF9900, 102, 96, (60 * (attack - 1)) / 99, 9);
        if (attack == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 95, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 95, 1);
        }
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, "" + attack, 197, 100, 10);
        textFont.drawString(screenGraphics, "/100", 197, 100, 6);
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 130, 60, 10);
        if (defense == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 130, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 130, 0);
        }
        fillRect(0x993399, 102, 131, 60, 9);
        fillRect(0xFF9900, 102, 131, (60 * (defense - 1)) / 99, 9);
        if (defense == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 130, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 130, 1);
        }
        textFont.drawString(screenGraphics, "" + defense, 197, 100 + i, 10);
        textFont.drawString(screenGraphics, "/100", 197, 100 + i, 6);
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 165, 60, 10);
        if (gold == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 165, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 165, 0);
        }
        fillRect(0x993399, 102, 166, 60, 9);
        fillRect(0xFF9900, 102, 166, (60 * (gold - 1)) / 99, 9);
        if (gold == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 165, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 165, 1);
        }
        textFont.drawString(screenGraphics, "" + gold, 197, 100 + (i * 2), 10);
        textFont.drawString(screenGraphics, "/100", 197, 100 + (i * 2), 6);
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 200, 60, 10);
        if (volume == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 200, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 200, 0);
        }
        fillRect(0x993399, 102, 201, 60, 9);
        fillRect(0xFF9900, 102, 201, (60 * (volume - 1)) / 99, 9);
        if (volume == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 200, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 200, 1);
        }
        textFont.drawString(screenGraphics, "" + volume, 197, 100 + (i * 3), 10);
        textFont.drawString(screenGraphics, "/100", 197, 100 + (i * 3), 6);
        if (currentScreen == 23) {
            textFont.setStyle(4);
            textFont.drawString(screenGraphics, getString(0, 253), 120, 235, 3);
            for (int j = 0; j < 3; j++) {
                textFont.drawString(screenGraphics, getString(0, 254 + j), 20, 255 + 20 * j, 6);
            }
            switch (selectedIndex) {
                case 0:
                    textFont.setStyle(1);
                    textFont.drawString(screenGraphics, getString(0, 258 + cooldown), 150, 256, 3);
                    textFont.setStyle(6);
                    textFont.drawString(screenGraphics, getString(0, 258 + creditIndex), 150, 276, 3);
                    textFont.drawString(screenGraphics, getString(0, 258 + hiScoreSlot), 150, 296, 3);
                    if (cleared[0] || cleared[3]) {
                        cursorSprite.drawFrame(screenGraphics, 10, 90 - ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                        cursorSprite.drawFrame(screenGraphics, 11, 210 + ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                    }
                    break;
                case 1:
                    textFont.setStyle(1);
                    textFont.drawString(screenGraphics, getString(0, 258 + creditIndex), 150, 276, 3);
                    textFont.setStyle(6);
                    textFont.drawString(screenGraphics, getString(0, 258 + cooldown), 150, 256, 3);
                    textFont.drawString(screenGraphics, getString(0, 258 + hiScoreSlot), 150, 296, 3);
                    if (cleared[2]) {
                        cursorSprite.drawFrame(screenGraphics, 10, 90 - ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                        cursorSprite.drawFrame(screenGraphics, 11, 210 + ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                    }
                    break;
                case 2:
                    textFont.setStyle(1);
                    textFont.drawString(screenGraphics, getString(0, 258 + hiScoreSlot), 150, 296, 3);
                    textFont.setStyle(6);
                    textFont.drawString(screenGraphics, getString(0, 258 + cooldown), 150, 256, 3);
                    textFont.drawString(screenGraphics, getString(0, 258 + creditIndex), 150, 276, 3);
                    if (cleared[1]) {
                        cursorSprite.drawFrame(screenGraphics, 10, 90 - ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                        cursorSprite.drawFrame(screenGraphics, 11, 210 + ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void drawCharacterInfoScreen() {
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
        drawGradientBar(screenGraphics, 90, 75, 140, 225, 16558413, 16768665, false);
        drawBorderedArrow(90, 75, 230, 75, borderColorA, 1, true);
        drawBorderedArrowVertical(90, 300, 230, 300, borderBottomColor, 1, true);
        drawGradientBar(screenGraphics, 10, 75, 80, 225, 16146603, 16287691, false);
        drawBorderedArrow(10, 75, 90, 75, borderColorA, 0, true);
        drawBorderedArrowVertical(10, 300, 90, 300, borderBottomColor, 0, true);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawLine(230, 75, 230, 300);
        screenGraphics.drawLine(10, 75, 10, 300);
        textFont.setStyle(6);
        fillRect(0xFE58D7, 7, 33, 225, 31);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawRect(7, 33, 225, 30);
        for (int i = 0; i < 8; i++) {
            characterSprite.drawFrame(screenGraphics, 16 + i, 9 + 28 * i, 35, 0);
            if (!itemsCollected[i]) {
                drawLockedCell(9 + 28 * i, 35, 25, 27);
                cursorSprite.drawFrame(screenGraphics, 4, 9 + 28 * i, 35, 0);
            }
        }
        screenGraphics.setColor(0xFFFF00);
        screenGraphics.drawRect(7 + 28 * selectedIndex, 33, 29, 30);
        screenGraphics.drawRect(8 + 28 * selectedIndex, 34, 27, 28);
        titleFont.drawString(screenGraphics, getString(0, 30 + selectedIndex), 161, 90, 3);
        textFont.setStyle(4);
        textFont.drawString(screenGraphics, getString(0, 173) + " - ", 180, 120, 10);
        textFont.drawString(screenGraphics, getString(0, 174) + " - ", 180, 140, 10);
        textFont.drawString(screenGraphics, getString(0, 175) + "   ", 180, 160, 10);
        textFont.drawString(screenGraphics, getString(0, 176), 160, 175, 6);
        textFont.drawString(screenGraphics, getString(0, 177), 160, 190, 6);
        textFont.drawString(screenGraphics, getString(0, 178), 160, 205, 6);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, menuLayout[selectedIndex][0] + " " + getString(0, 180), 180, 120, 6);
        textFont.drawString(screenGraphics, menuLayout[selectedIndex][1] + " " + getString(0, 181), 180, 140, 6);
        textFont.drawString(screenGraphics, "" + menuLayout[selectedIndex][2], 180, 175, 6);
        textFont.drawString(screenGraphics, "" + menuLayout[selectedIndex][3], 180, 190, 6);
        textFont.drawString(screenGraphics, "" + menuLayout[selectedIndex][4], 180, 205, 6);
        // Leader lines from the stat values to the portrait
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawLine(158, 175, 148, 175);
        screenGraphics.drawLine(148, 175, 128, 190);
        screenGraphics.drawLine(128, 190, 10, 190);
        screenGraphics.drawLine(158, 190, 148, 190);
        screenGraphics.drawLine(148, 190, 113, 230);
        screenGraphics.drawLine(113, 230, 10, 230);
        screenGraphics.drawLine(158, 205, 148, 205);
        screenGraphics.drawLine(148, 205, 108, 256);
        screenGraphics.drawLine(108, 256, 10, 256);
        textFont.setStyle(7);
        textFont.drawWrappedText(getString(0, 182 + selectedIndex), textFont.wrapText(getString(0, 182 + selectedIndex), 100, 0), 175, 255, 0, -1, 3, false);
        int offset = 0;
        if (selectedIndex == 7) {
            offset = 2;
        }
        cursorSprite.drawFrame(screenGraphics, 9, 56, 105, 0);
        characterSprite.drawFrame(screenGraphics, 8 + selectedIndex, 70 - offset, 166, 0);
        drawHeader(screenGraphics, 0, 238);
        if (playerCount > 1) {
            cursorSprite.drawFrame(screenGraphics, 10, 55 - ((animTick / 2) % 4), 10, 0);
            cursorSprite.drawFrame(screenGraphics, 11, 184 + (animTick / 2) % 4, 10, 0);
        }
    }

    // Runs the current step of the scripted command sequence; returns whether a step is active.
    private static boolean advanceScript() {
        boolean r = false;
        if (commandId <= 28) {
            r = true;
            int step;
            switch (step = commandId - 11) {
                case -1:
                    r = false;
                    break;
                case 0:
                case 1:
                    commandId++;
                    break;
                case 2:
                    animFrame = 83;
                    setHints(77, -1);
                    break;
                case 3:
                    battleState = 0;
                    battleStarted = true;
                    keyRepeat = 0;
                    animFrame = 85;
                    break;
                case 4:
                    startTransition(23);
                    commandId++;
                    battleStarted = false;
                    animFrame = 0;
                    break;
                case 5:
                    bonusReady = true;
                    battleStarted = false;
                    animFrame = 88;
                    setHints(77, -1);
                    break;
                case 6:
                    startTransition(25);
                    commandId++;
                    animFrame = 0;
                    break;
                case 7:
                case 10:
                case 12:
                case 14:
                case 17:
                    r = false;
                    break;
                case 8:
                    animFrame = 89;
                    break;
                case 9:
                    animFrame = 90;
                    break;
                case 11:
                    animFrame = 84;
                    break;
                case 13:
                    keyRepeat = 1;
                    animFrame = 91;
                    break;
                case 15:
                    animFrame = 86;
                    break;
                case 16:
                    animFrame = 87;
                    break;
                case 18:
                    animFrame = 94;
                    break;
                default:
                    break;
            }
            if (((keyState & 16416) != 0 && r) || (step == 5 && (keyState & 65536) != 0)) {
                commandId++;
            }
        }
        if (!r) {
            animFrame = 0;
        }
        return r;
    }

}
