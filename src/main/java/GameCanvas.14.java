import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private static boolean inMenu;
    public static final int[][] bonusTable;
    public static final int[] costs;
    public static final int[] enemyIds;
    public static final int[] costTable;
    public static final int[] heights;
    public static int currentScreen;
    public static int previousScreen;
    public static int phase;
    public static int menuIndex;
    public static boolean flagB;
    public static boolean needsRedraw;
    public static int selectedIndex;
    public static int menuIndex2;
    public static SpriteSet titleFont;
    public static SpriteSet textFont;
    public static SpriteSet cursorSprite2;
    public static SpriteSet bannerSprite3;
    public static SpriteSet banner;
    public static SpriteSet cursorSprite;
    public static int frameCount;
    public static int[] gridPositions;
    public static int animTick;
    public static boolean confirmPending;
    public static int hudTimer;
    public static int gameMode;
    public static int scoreTotal;
    public static int themeIndex;
    public static int bonus;
    public static int chainCount;
    public static int bonusPoints;
    public static int boost;
    public static int attackPoints;
    public static int ambientVolume;
    public static int goldEarned;
    public static int defensePoints;
    public static boolean[] itemsUsed;
    public static int fadeTarget;
    public static int bonusTimer;
    public static int flag;
    public static int demoTick;
    public static int pageIndex;
    public static int earnedPoints;
    public static int roundTimer;
    public static int roundCount;
    public static int comboCount;
    public static int comboTimer;
    public static int hitCount;
    public static int missCount;
    public static int stageNumber;
    public static int stageTimer;
    public static int lifeCount;
    public static int lifeTimer;
    public static int itemCount;
    public static int itemTimer;
    public static int effectTimer;
    public static int effectFrame;
    public static int effectCount;
    public static boolean dialogShown;
    public static boolean cutsceneDone;
    public static boolean eventFlagA;
    public static boolean eventFlagB;
    public static boolean eventFlagC;
    public static boolean[] collectedFlags;
    public static int borderColorA;
    public static int borderBottomColor;
    public static Graphics screenGraphics;
    public static int keyState;
    public static boolean confirmSelected;
    public static boolean leaving;
    
    private static void handleMenuInput3() {
        if ((keyState & 65536) != 0) {
            if (menuIndex == 42 && currentScreen == 8) {
                setHints(100, -1);
            } else if (gameMode == 3) {
                setScreen(11);
                flagB = false;
            }
            menuIndex = 0;
            needsRedraw = true;
            return;
        }

        if ((keyState & 16416) != 0 || (keyState & 32768) != 0) {
            if (menuIndex2 == 0 && menuIndex == 42) {
                inMenu = false;
            } else if (menuIndex2 == 0 && menuIndex == 41) {
                confirmPending = false;
                startTransition(8);
            } else if (menuIndex2 == 0 && menuIndex == 40) {
                prepareLeave();
                applyLeave(true);
                setHints(-1, 101);
                leaving = true;
                menuIndex = 0;
            } else if (menuIndex2 == 0 && menuIndex == 5) {
                menuIndex = 0;
                setScreen(8);
            } else if (menuIndex2 == 0 && menuIndex == 47) {
                if (gameMode == 1) {
                    startTransition(21);
                } else {
                    startTransition(13);
                }
                confirmPending = false;
                menuIndex = 0;
            } else if (menuIndex2 == 0 && menuIndex == 50) {
                if (gameMode == 1) {
                    startTransition(21);
                } else if (gameMode == 0) {
                    startTransition(44);
                }
                confirmPending = false;
                menuIndex = 0;
            } else {
                if (menuIndex == 42 && currentScreen == 8) {
                    setHints(100, -1);
                } else if (menuIndex == 5) {
                    resetInputState();
                } else if (gameMode == 3) {
                    setScreen(11);
                    flagB = false;
                }
                menuIndex = 0;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 1028) != 0) {
            menuIndex2--;
            if (menuIndex2 < 0) {
                menuIndex2 = 1;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 2304) != 0) {
            menuIndex2++;
            if (menuIndex2 > 1) {
                menuIndex2 = 0;
            }
            needsRedraw = true;
        }
    }

    private static void drawMainMenu2() {
        if (needsRedraw) {
            if (menuIndex == 5) {
                paintEntryScreen();
                drawScanlines(0, 0, 240, 320);
                drawHeader(screenGraphics, 0, 149);
            } else if (menuIndex == 40) {
                drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
                drawScanlines(0, 0, 240, 320);
                banner.drawFrame(screenGraphics, 0, 29, 247, 0);
                drawHeader(screenGraphics, 3, 9);
            } else if (previousScreen == 22) {
                drawMainMenu();
                drawScanlines(0, 0, 240, 320);
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 309, 240, 309);
            } else if (previousScreen == 11) {
                paintScene();
                drawScanlines(0, 0, 240, 320);
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 309, 240, 309);
            } else if (currentScreen == 8) {
                drawMenu();
                drawScanlines(0, 0, 240, 320);
            }
        }

        if (!inMenu) {
            menuIndex2 = 0;
        }

        drawGradientBar(screenGraphics, 50, 100, 140, 96, 16558413, 16768665, true);
        drawBorderedArrow(50, 100, 190, 100, borderColorA, 2, true);
        drawBorderedArrowVertical(50, 196, 190, 196, borderBottomColor, 2, true);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 10), 120, 120, 3);
        drawGradientBar(screenGraphics, 51, 147 + 20 * menuIndex2, 138, 17, 16668887, 16668887, false);
        screenGraphics.setColor(13918975);
        screenGraphics.drawRect(51, 147 + 20 * menuIndex2, 138, 17);
        textFont.setColorIndex(menuIndex2 == 0 ? 1 : 7);
        textFont.drawString(screenGraphics, getString(0, 107), 120, 157, 3);
        textFont.setColorIndex(menuIndex2 == 1 ? 1 : 7);
        textFont.drawString(screenGraphics, getString(0, 108), 120, 177, 3);
        cursorSprite.drawFrame(screenGraphics, 0 + animTick % 4, 90, 162 + 20 * menuIndex2, 0);
    }

    private static void resetPlayState() {
        if ((keyState & 65536) != 0) {
            setScreen(15);
        } else if ((keyState & 49184) != 0) {
            setScreen(17);
            phase = 0;
            fadeTarget = 0;
            bonusTimer = 0;
            flag = 0;
            demoTick = 0;
            pageIndex = 0;
            needsRedraw = true;
        }

        if (animTick > 410) {
            animTick = 0;
        }
    }

    private static void drawPanel(int panel) {
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
        drawGradientBar(screenGraphics, 66, 35, 168, 250, 16558413, 16768665, true);
        drawBorderedArrow(66, 35, 234, 35, borderColorA, 2, true);
        drawBorderedArrowVertical(66, 285, 234, 285, borderBottomColor, 2, true);
        cursorSprite.drawFrame(screenGraphics, 9, 50, 65, 0);
        drawHeader(screenGraphics, 0, panel);
        drawHints();
    }

    private static void showMessage(int index, String text) {
        if (needsRedraw) {
            drawPanel(index);
        }

        screenGraphics.setClip(66, 35, 168, 240);
        drawGradientBar(screenGraphics, 66, 35, 168, 250, 16558413, 16768665, true);
        drawBorderedArrow(66, 35, 234, 35, borderColorA, 2, true);
        textFont.setColorIndex(7);
        
        if (currentScreen != 37) {
            textFont.drawLines(text, textFont.splitLines(text, 140, 0), 150, 240 - animTick * 2, 0, -1, 17, true);
        } else {
            textFont.drawText(text, 150, 240 - animTick * 2, 17);
        }
    }

    private static void handleSlotInput() {
        if ((keyState & 65536) != 0) {
            if (!cutsceneDone) {
                gridPositions = new int[4];
                setScreen(8);
            } else if (dialogShown) {
                dialogShown = false;
                eventFlagC = false;
                eventFlagB = false;
                eventFlagA = false;
                selectedIndex = 1;
                collectedFlags[gridPositions[1]] = false;
                setHints(100, 101);
            } else if (cutsceneDone) {
                cutsceneDone = false;
                selectedIndex = 0;
                collectedFlags[gridPositions[0]] = false;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 49184) != 0 && !eventFlagA || (keyState & 49184) != 0 && dialogShown) {
            if (selectedIndex == 0) {
                cutsceneDone = true;
                selectedIndex = 1;
                collectedFlags[gridPositions[0]] = true;

                // step to the next unlocked slot that is not taken, wrapping to 0
                int i = gridPositions[0];
                while (i < 8 && collectedFlags[i]) {
                    i++;
                    gridPositions[1] = i;
                    if (gridPositions[1] < 8 && itemsUsed[gridPositions[1]]) {
                        continue;
                    }
                    gridPositions[1] = 0;
                    i = 0;
                }
            } else if (selectedIndex == 1) {
                if (gridPositions[0] != gridPositions[1]) {
                    eventFlagA = true;
                    selectedIndex = 2;
                    collectedFlags[gridPositions[1]] = true;

                    int i = gridPositions[1];
                    while (i < 8 && collectedFlags[i]) {
                        i++;
                        gridPositions[2] = i;
                        if (gridPositions[2] < 8 && itemsUsed[gridPositions[2]]) {
                            continue;
                        }
                        gridPositions[2] = 0;
                        i = 0;
                    }
                }
                fillSlots();
            } else if (dialogShown) {
                startTransition(44);
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 4112) != 0) {
            if (!dialogShown) {
                switch (selectedIndex) {
                    default: break;
                    case 0:
                        do {
                            gridPositions[0]--;
                            if (gridPositions[0] < 0) {
                                gridPositions[0] = 7;
                            }
                        } while (!itemsUsed[gridPositions[0]]);
                        break;

                    case 1:
                        do {
                            gridPositions[1]--;
                            if (gridPositions[1] < 0) {
                                gridPositions[1] = 7;
                            }
                        } while (!itemsUsed[gridPositions[1]] || collectedFlags[gridPositions[1]]);
                        break;
                }
            } else {
                chainCount--;
                if (chainCount < 0) {
                    chainCount = 2;
                }
            }

            needsRedraw = true;
            return;
        }

        if ((keyState & 8256) != 0) {
            if (!dialogShown) {
                switch (selectedIndex) {
                    default: break;
                    case 0:
                        do {
                            gridPositions[0]++;
                            if (gridPositions[0] >= 8) {
                                gridPositions[0] = 0;
                            }
                        } while (!itemsUsed[gridPositions[0]]);
                        break;

                    case 1:
                        do {
                            gridPositions[1]++;
                            if (gridPositions[1] >= 8) {
                                gridPositions[1] = 0;
                            }
                        } while (!itemsUsed[gridPositions[1]] || collectedFlags[gridPositions[1]]);
                        break;
                }
            } else {
                chainCount++;
                if (chainCount > 2) {
                    chainCount = 0;
                }
            }

            needsRedraw = true;
        }
    }

    private static void drawSlotScreen() {
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
        drawHeader(screenGraphics, 3, 1);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, !dialogShown ? getString(0, 25 + selectedIndex) : getString(0, 27), 120, 33, 3);
        textFont.setColorIndex(4);
        if (animTick % 12 < 6) {
            textFont.drawString(screenGraphics, !dialogShown ? getString(0, 28) : getString(0, 29), 120, 80, 3);
        }
        screenGraphics.setColor(16776960);
        screenGraphics.drawRect(23, 120, 90, 80);
        screenGraphics.drawRect(22, 119, 92, 82);
        drawGradientBar(screenGraphics, 24, 121, 88, 79, 16558413, 16768665, false);
        screenGraphics.setClip(23, 120, 90, 80);
        bannerSprite3.drawFrame(screenGraphics, 0 + gridPositions[selectedIndex], selectedIndex != 0 && selectedIndex != 1 ? 55 : 82, 218, selectedIndex != 0 && selectedIndex != 1 ? 1 : 0);
        screenGraphics.setClip(0, 0, 240, 320);
        titleFont.drawString(screenGraphics, getString(0, 30 + gridPositions[selectedIndex]), 20, 105, 6);
        titleFont.drawString(screenGraphics, getString(0, 19), 120, 290, 3);
        screenGraphics.setColor(16768665);
        screenGraphics.fillRect(16, 275, 27, 27);
        screenGraphics.fillRect(46, 275, 27, 27);
        screenGraphics.fillRect(168, 275, 27, 27);
        screenGraphics.fillRect(198, 275, 27, 27);
        screenGraphics.setColor(16777215);
        screenGraphics.drawRect(15, 274, 27, 28);
        screenGraphics.drawRect(45, 274, 27, 28);
        screenGraphics.drawRect(167, 274, 27, 28);
        screenGraphics.drawRect(197, 274, 27, 28);
        if (cutsceneDone) {
            bannerSprite3.drawFrame(screenGraphics, 16 + gridPositions[0], 16, 275, 0);
        }
        if (eventFlagA) {
            bannerSprite3.drawFrame(screenGraphics, 16 + gridPositions[1], 46, 275, 0);
        }
        if (eventFlagB) {
            bannerSprite3.drawFrame(screenGraphics, 16 + gridPositions[2], 194, 275, 1);
        }
        if (eventFlagC) {
            bannerSprite3.drawFrame(screenGraphics, 16 + gridPositions[3], 224, 275, 1);
        }
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 56), 177, 132, 3);
        textFont.setColorIndex(7);
        textFont.drawString(screenGraphics, (new StringBuffer()).append("").append(characterData[gridPositions[selectedIndex]][8]).toString(), 177, 142, 3);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 55), 177, 157, 3);
        textFont.setColorIndex(7);
        textFont.drawString(screenGraphics, getString(0, 38 + characterData[gridPositions[selectedIndex]][0]), 177, 167, 3);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 57), 177, 182, 3);
        textFont.setColorIndex(7);
        textFont.drawString(screenGraphics, getString(0, 46 + characterData[gridPositions[selectedIndex]][7]), 177, 192, 3);
        fillRect(16668887, 7, 38, 225, 31);
        screenGraphics.setColor(16777215);
        screenGraphics.drawRect(7, 38, 225, 30);

        for (int i = 0; i < 8; i++) {
            bannerSprite3.drawFrame(screenGraphics, i + 16, i * 28 + 9, 40, 0);
            if (!itemsUsed[i]) {
                drawScanlines(i * 28 + 9, 40, 25, 27);
                cursorSprite.drawFrame(screenGraphics, 4, i * 28 + 19, 40, 0);
            }
        }

        if (!eventFlagA) {
            screenGraphics.setColor(16776960);
            screenGraphics.drawRect(7 + 28 * gridPositions[selectedIndex], 38, 29, 30);
            screenGraphics.drawRect(8 + 28 * gridPositions[selectedIndex], 39, 27, 28);
        }

        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, "P1", 22 + 28 * gridPositions[0], 69, 3);
        if (!dialogShown) {
            cursorSprite.drawFrame(screenGraphics, 10, 5 - animTick / 2 % 2, 53, 0);
            cursorSprite.drawFrame(screenGraphics, 11, 234 + animTick / 2 % 2, 53, 0);
        }

        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 59), 20, 215, 6);
        textFont.drawString(screenGraphics, getString(0, 60), 20, 225, 6);
        textFont.drawString(screenGraphics, getString(0, 61), 20, 235, 6);
        textFont.drawString(screenGraphics, getString(0, 62), 20, 245, 6);
        for (int i = 0; i < 4; i++) {
            screenGraphics.setColor(16777215);
            screenGraphics.drawRect(95, 202 + (i + 1) * 10, 50, 5);
            fillRect(6737151, 96, 203 + (1 + i) * 10, 49 * enemyIds[gridPositions[selectedIndex] * 4 + i] / 100, 4);
        }

        textFont.drawString(screenGraphics, getString(0, 23), 190, 215, 3);
        textFont.drawString(screenGraphics, getString(0, 24), 190, 225, 3);
        textFont.setColorIndex(7);
        textFont.drawText(getString(0, 68 + characterData[gridPositions[selectedIndex]][1]), 190, 240, 3);
        screenGraphics.setColor(16777215);
        screenGraphics.drawLine(15, 260, 225, 260);
        if (dialogShown) {
            textFont.setColorIndex(6);
            textFont.drawString(screenGraphics, getString(0, 264), 177, 102, 3);
            textFont.setColorIndex(7);
            textFont.drawString(screenGraphics, getString(0, 88 + chainCount), 177, 112, 3);
            cursorSprite.drawFrame(screenGraphics, 10, 144 - animTick / 2 % 2, 112, 0);
            cursorSprite.drawFrame(screenGraphics, 11, 209 + animTick / 2 % 2, 112, 0);
        }
    }

    private static void fillSlots() {
        if (!eventFlagB) {
            for (gridPositions[2] = randomRange(0, 7); gridPositions[2] == gridPositions[0] || gridPositions[2] == gridPositions[1]; gridPositions[2] = randomRange(0, 7)) {
                ;
            }

            eventFlagB = true;
            selectedIndex = 3;
        }

        if (!eventFlagC) {
            for (gridPositions[3] = randomRange(0, 7); gridPositions[3] == gridPositions[0] || gridPositions[3] == gridPositions[1] || gridPositions[3] == gridPositions[2]; gridPositions[3] = randomRange(0, 7)) {
                ;
            }

            eventFlagC = true;
            dialogShown = true;
        }

        setHints(110, 95);
    }

    private static void handleOptionInput() {
        if ((keyState & 49184) != 0) {
            confirmSelected = menuIndex2 == 0;
            setScreen(4);
            return;
        }

        if ((keyState & 1028) != 0) {
            menuIndex2--;
            if (menuIndex2 < 0) {
                menuIndex2 = 1;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 2304) != 0) {
            menuIndex2++;
            if (menuIndex2 > 1) {
                menuIndex2 = 0;
            }
            needsRedraw = true;
        }
    }

    private static void drawOptionMenu() {
        if (needsRedraw) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, 240, 320);
            drawGradientBar(screenGraphics, 50, 100, 140, 96, 16558413, 16768665, true);
            drawBorderedArrow(50, 100, 190, 100, borderColorA, 2, true);
            drawBorderedArrowVertical(50, 196, 190, 196, borderBottomColor, 2, true);
            textFont.setColorIndex(6);
            textFont.drawString(screenGraphics, getString(0, 236), 120, 120, 3);
            drawGradientBar(screenGraphics, 51, 147 + 20 * menuIndex2, 138, 17, 16668887, 16668887, false);
            screenGraphics.setColor(13918975);
            screenGraphics.drawRect(51, 147 + 20 * menuIndex2, 138, 17);
            textFont.setColorIndex(menuIndex2 == 0 ? 1 : 7);
            textFont.drawString(screenGraphics, getString(0, 107), 120, 157, 3);
            textFont.setColorIndex(menuIndex2 == 1 ? 1 : 7);
            textFont.drawString(screenGraphics, getString(0, 108), 120, 177, 3);
        }
        cursorSprite.drawFrame(screenGraphics, 0 + animTick % 4, 90, 162 + 20 * menuIndex2, 0);
    }

    private static void handleStartInput() {
        if ((keyState & 65536) != 0) {
            phase = 1;
            needsRedraw = true;
            return;
        }

        if ((keyState & 49184) != 0) {
            resetLimits();
            setHints(97, 101);
            phase = 3;
            pickHintText();
            needsRedraw = true;
        }
    }

    private static void resetLimits() {
        scoreTotal = 50;
        attackPoints = 15;
        defensePoints = 10;
        goldEarned = 10;
        ambientVolume = 15;
    }

    private static void drawHelpScreen() {
        if (needsRedraw) {
            paintStatsScreen();
            drawScanlines(0, 0, 240, 320);
            drawHeader(screenGraphics, 0, 149);
            setHints(107, 108);
            drawGradientBar(screenGraphics, 50, 100, 140, 96, 16146603, 16287691, true);
            drawBorderedArrow(50, 100, 190, 100, borderColorA, 2, true);
            drawBorderedArrowVertical(50, 196, 190, 196, borderBottomColor, 2, true);
            textFont.setColorIndex(7);
            textFont.drawLines(getString(3, 24), textFont.splitLines(getString(3, 24), 135, 0), 120, 135, 0, -1, 3, false);
            textFont.setColorIndex(6);
            textFont.drawString(screenGraphics, getString(3, 25), 120, 180, 3);
        }
    }

    private static void handleLevelInput() {
        if ((keyState & 49184) != 0) {
            bonus = selectedIndex;
            setScreen(16);
            return;
        }

        if ((keyState & 65536) != 0) {
            setScreen(8);
            return;
        }

        if ((keyState & 1028) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 2;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 2304) != 0) {
            selectedIndex++;
            if (selectedIndex > 2) {
                selectedIndex = 0;
            }
            needsRedraw = true;
        }
    }

    private static void drawLevelSelect3() {
        if (needsRedraw) {
            screenGraphics.setClip(0, 0, 240, 320);
            drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
            drawGradientBar(screenGraphics, 50, 100, 140, 96, 16558413, 16768665, true);
            drawBorderedArrow(50, 100, 190, 100, borderColorA, 2, true);
            drawBorderedArrowVertical(50, 196, 190, 196, borderBottomColor, 2, true);
            textFont.setColorIndex(6);
            String title = (new StringBuffer()).append(getString(0, 100)).append(" ").append(getString(0, 87)).toString();
            textFont.drawString(screenGraphics, title, 120, 120, 3);
            drawGradientBar(screenGraphics, 51, 137 + 20 * selectedIndex, 138, 17, 16668887, 16668887, false);
            screenGraphics.setColor(13918975);
            screenGraphics.drawRect(51, 137 + 20 * selectedIndex, 138, 17);

            for (int i = 0; i < 3; i++) {
                textFont.setColorIndex(selectedIndex == i ? 1 : 7);
                textFont.drawString(screenGraphics, getString(0, 88 + i), 100, 147 + 20 * i, 6);
            }

            drawHeader(screenGraphics, 3, 2);
        }
        cursorSprite.drawFrame(screenGraphics, 0 + animTick % 4, 80, 152 + 20 * selectedIndex, 0);
    }

    private static void handleConfirmInput() {
        if ((keyState & 49184) != 0) {
            if (selectedIndex == 0) {
                setScreen(15);
            } else {
                setScreen(8);
            }
            return;
        }

        if ((keyState & 1028) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 1;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 2304) != 0) {
            selectedIndex++;
            if (selectedIndex > 1) {
                selectedIndex = 0;
            }
            needsRedraw = true;
        }
    }

    private static void drawConfirmScreen() {
        if (needsRedraw) {
            drawPanel(240);
        }

        textFont.drawText(getString(0, 315), 155, 100, 3);
        for (int i = 0; i < 2; i++) {
            if (i == selectedIndex) {
                drawGradientBar(screenGraphics, 82, 140 + 20 * i - 7, 146, 16, 16668887, 16668887, false);
                cursorSprite.drawFrame(screenGraphics, 0 + animTick % 4, 110, 167 + 20 * (i - 1), 0);
            }
            textFont.setColorIndex(i == selectedIndex ? 1 : 7);
            textFont.drawString(screenGraphics, getString(0, 107 + i), 155, 140 + 20 * i, 3);
        }
    }
}
