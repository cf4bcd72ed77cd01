import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[][] themeAnchors = {{63, 172, 87, 58, 88}, {61, 170, 88, 57, 87}, {63, 168, 89, 61, 92},
            {62, 170, 88, 58, 87}, {59, 167, 86, 57, 86}, {65, 169, 91, 62, 93}, {64, 171, 90, 57, 89},
            {66, 172, 90, 59, 90}};
    public static final int[][] levelLayouts;
    public static final int[] levelOrder;
    public static final int[] levelRewards;
    public static final int[][] upgradeCosts;
    public static final int[] levelTargets;
    public static int currentScreen;
    public static int phase;
    public static int menuIndex;
    public static boolean needsRedraw;
    public static int selectedIndex;
    public static SpriteSheet textFont;
    public static SpriteSheet bannerSprite;
    public static SpriteSheet bannerSprite2;
    public static SpriteSheet cursorImage;
    public static SpriteSheet cardSprite;
    public static SpriteSheet arrowImage;
    public static SpriteSheet banner;
    public static SpriteSheet backgroundSprite;
    public static SpriteSheet cursorSprite;
    public static SpriteSheet previewSprite;
    public static boolean bonusReady;
    public static boolean clearedLevel;
    public static int animTick;
    public static int roundCount;
    public static int roundTimer;
    public static int themeIndex;
    public static boolean hardMode;
    public static int actionIndex;
    public static int levelIndex;
    public static int scoreTotal;
    public static int scoreBonus;
    public static int scoreBest;
    public static int gold;
    public static int goldEarned;
    public static int gridSize;
    public static int cursorX;
    public static int cursorY;
    public static int targetX;
    public static int targetY;
    public static int lastKey;
    public static int frameCounter;
    public static int tickDelay;
    public static int lifeCount;
    public static int energy;
    public static int fadeTimer;
    public static String playerName;
    public static int equippedShield;
    public static int equippedCharm;
    public static int equippedBoots;
    public static boolean[] slot1Enabled;
    public static boolean[] slot2Enabled;
    public static boolean[] slot3Enabled;
    public static boolean[] cleared;
    public static int commandId;
    public static boolean[] itemsCollected;
    public static boolean bossDefeated;
    public static boolean hasWeapon;
    public static int fadeAlpha;
    public static int pageOffset;
    public static int borderHeight;
    public static int blinkTimer;
    public static int bonusIndex;
    public static int battleState;
    public static int keyRepeat;
    public static boolean battleStarted;
    public static int animFrame;
    public static boolean[] currentUnlocks;
    public static int selectedItem;
    public static String hintText;
    public static int hintId;
    public static int borderColorA;
    public static int borderBottomColor;
    public static Graphics screenGraphics;
    public static int keyState;
    public static int popupX;
    public static int popupY;
    public static int popupW;
    public static int popupH;
    public static int msgX;
    public static int msgY;
    public static int iconX;
    public static int iconY;

    private static void handleMainInput() {
        if ((keyState & 0x8000) != 0) {
            setScreen(45);
            return;
        }
        boolean advanced = advanceScript();
        if (!advanced && bonusIndex == 0) {
            if ((keyState & 0x4020) != 0) {
                switch (keyRepeat) {
                    case 0:
                        if (battleStarted) {
                            if (battleState == 1) {
                                menuIndex = 0;
                            }
                            setScreen(23);
                        } else {
                            setHints(77, 101);
                            battleStarted = true;
                            battleState = 0;
                        }
                        break;
                    case 1:
                        setScreen(26);
                        break;
                    case 2:
                        if (!clearedLevel) {
                            startTransition(11);
                            selectedIndex = 0;
                        }
                        break;
                }
            } else if ((keyState & 0x10000) != 0) {
                if (!battleStarted && bonusReady) {
                    setScreen(25);
                } else if (battleStarted) {
                    setHints(77, -1);
                    battleStarted = false;
                }
                needsRedraw = true;
            } else if (!battleStarted) {
                if ((keyState & 0x404) != 0 || (keyState & 0x2040) != 0) {
                    keyRepeat++;
                    if (keyRepeat > 2) {
                        keyRepeat = 0;
                    }
                    needsRedraw = true;
                } else if ((keyState & 0x1010) != 0 || (keyState & 0x900) != 0) {
                    keyRepeat--;
                    if (keyRepeat < 0) {
                        keyRepeat = 2;
                    }
                    needsRedraw = true;
                }
            } else {
                switch (keyRepeat) {
                    case 0:
                        if ((keyState & 0x1010) != 0) {
                            battleState--;
                            if (battleState < 0) {
                                battleState = 4;
                            }
                        } else if ((keyState & 0x2040) != 0) {
                            battleState++;
                            if (battleState > 4) {
                                battleState = 0;
                            }
                        }
                        needsRedraw = true;
                        break;
                }
            }
        }
        if (bonusIndex > 0) {
            bonusIndex--;
        }
    }

    private static void drawMainMenu() {
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 44783, 16710334, false);
        screenGraphics.setColor(3188162);
        screenGraphics.fillRect(8, 6, 223, 244);
        screenGraphics.setClip(0, 0, 231, 320);
        backgroundSprite.drawFrame(screenGraphics, themeIndex, 8, 6, 0);
        screenGraphics.setClip(0, 0, 240, 320);
        if (clearedLevel) {
            cursorSprite.drawFrame(screenGraphics, 14, menuLayout[themeIndex][4] + 5, menuLayout[themeIndex][5] + 5, 0);
        }
        if (hasWeapon) {
            cursorSprite.drawFrame(screenGraphics, 6, menuLayout[themeIndex][0], menuLayout[themeIndex][1], 0);
        }
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, getString(0, 155),
                menuLayout[themeIndex][27], menuLayout[themeIndex][28], 6);
        textFont.drawString(screenGraphics, getString(0, 156),
                menuLayout[themeIndex][29], menuLayout[themeIndex][30], 6);
        textFont.drawString(screenGraphics, getString(0, 157),
                menuLayout[themeIndex][31], menuLayout[themeIndex][32], 6);
        screenGraphics.setColor(0xFFFFFF);
        screenGraphics.drawRect(6, 4, 227, 247);
        screenGraphics.drawRect(8, 6, 223, 243);
        banner.drawFrame(screenGraphics, 4, menuLayout[themeIndex][10 + keyRepeat * 2],
                menuLayout[themeIndex][11 + keyRepeat * 2], 1);
        int hintId = 0;
        textFont.setPalette(7);
        if (animFrame > 0) {
            darkenArea(0, 0, 240, 320);
            screenGraphics.setColor(16711166);
            screenGraphics.fillRect(82, 0xFE, 141, 53);
            hintId = 29;
            drawScrollBar(screenGraphics, popupX, popupY, popupW, popupH, 0xF);
            String hint = getString(2, animFrame);
            int hintW = textFont.wrapText(hint, 135, 0);
            textFont.drawWrappedText(getString(2, animFrame), hintW, msgX, msgY, 0, -1, 3, false);
        } else if (!battleStarted) {
            hintId = (keyRepeat == 2 && clearedLevel) ? 0xA9 : 0x9F + keyRepeat;
        } else {
            hintId = 0xA3 + battleState;
        }
        banner.drawFrame(screenGraphics, 0, 48, 244, 0);
        String hintText = getString(0, hintId);
        int hintW = textFont.wrapText(hintText, 135, 0);
        textFont.drawWrappedText(getString(0, hintId), hintW, 152, 280, 0, -1, 3, false);
        if (battleStarted) {
            if (themeIndex == 3) {
                banner.drawFrame(screenGraphics, 2, menuLayout[themeIndex][18], menuLayout[themeIndex][19], 1);
            } else if (themeIndex == 2 || themeIndex == 4) {
                banner.drawFrame(screenGraphics, 3, menuLayout[themeIndex][18], menuLayout[themeIndex][19], 0);
            } else {
                banner.drawFrame(screenGraphics, 2, menuLayout[themeIndex][18], menuLayout[themeIndex][19], 0);
            }
            textFont.setPalette(6);
            textFont.drawString(screenGraphics, getString(0, 150 + battleState),
                    menuLayout[themeIndex][22], menuLayout[themeIndex][23], 3);
            bannerSprite.drawFrame(screenGraphics, 0 + battleState, menuLayout[themeIndex][20], menuLayout[themeIndex][21], 0);
            if (battleState == 1 && hasWeapon) {
                cursorSprite.drawFrame(screenGraphics, 7, menuLayout[themeIndex][20], menuLayout[themeIndex][21], 0);
            }
            banner.drawFrame(screenGraphics, 6, menuLayout[themeIndex][24], menuLayout[themeIndex][26], 1);
            banner.drawFrame(screenGraphics, 6, menuLayout[themeIndex][25], menuLayout[themeIndex][26], 0);
        }
        if (bonusReady && !battleStarted) {
            banner.drawFrame(screenGraphics, 11 + animTick % 4, 226, 285, 0);
        }
        if (bonusIndex > 0) {
            // Closing black frame that shrinks as bonusIndex counts down
            int widthBar = 120 * bonusIndex / 20;
            int heightBar = 160 * bonusIndex / 20;
            screenGraphics.setColor(0x000000);
            screenGraphics.fillRect(0, 0, widthBar, 320);
            screenGraphics.fillRect(240 - widthBar, 0, widthBar, 320);
            screenGraphics.fillRect(widthBar, 0, 240 - (widthBar << 1), heightBar);
            screenGraphics.fillRect(widthBar, 320 - heightBar, 240 - (widthBar << 1), heightBar);
        }
    }

    private static void updateLevelSelect() {
        switch (phase) {
            case 0:
                if ((keyState & 0x10000) != 0) {
                    setScreen(22);
                } else if ((keyState & 0xC020) != 0) {
                    selectedItem = -1;
                    switch (selectedIndex) {
                        case 0:
                            currentUnlocks = slot1Enabled;
                            break;
                        case 1:
                            currentUnlocks = slot3Enabled;
                            break;
                        case 2:
                            currentUnlocks = slot2Enabled;
                            break;
                        case 3:
                            currentUnlocks = cleared;
                            break;
                    }
                    for (int i = 0; i < currentUnlocks.length; i++) {
                        if (!currentUnlocks[i]) {
                            selectedItem = i;
                            break;
                        }
                    }
                    phase = 1;
                    if (selectedItem < 0) {
                        setHints(-1, 101);
                        return;
                    }
                } else if ((keyState & 0x1010) != 0) {
                    selectedIndex--;
                    if (selectedIndex < 0) {
                        selectedIndex = 3;
                        return;
                    }
                } else if ((keyState & 0x2040) != 0) {
                    selectedIndex++;
                    if (selectedIndex > 3) {
                        selectedIndex = 0;
                        return;
                    }
                }
                break;
            case 1:
                if (selectedItem >= 0) {
                    if ((keyState & 0xC020) != 0) {
                        phase = 2;
                        int costsOffset = (selectedIndex == 3) ? 0 : 2;
                        int cost = upgradeCosts[selectedIndex][selectedItem - costsOffset];
                        if (gold >= cost) {
                            setHints(107, 108);
                        } else {
                            setHints(-1, 101);
                        }
                    } else {
                        if ((keyState & 0x1010) != 0) {
                            do {
                                selectedItem--;
                                if (selectedItem < 0) {
                                    selectedItem = currentUnlocks.length - 1;
                                }
                            } while (currentUnlocks[selectedItem]);
                        } else if ((keyState & 0x2040) != 0) {
                            do {
                                selectedItem++;
                                if (selectedItem > currentUnlocks.length - 1) {
                                    selectedItem = 0;
                                }
                            } while (currentUnlocks[selectedItem]);
                        }
                    }
                }
                if ((keyState & 0x10000) != 0) {
                    phase = 0;
                    setHints(100, 101);
                    return;
                }
                break;
            case 2:
                if ((keyState & 0xC020) != 0) {
                    int costsOffset = (selectedIndex == 3) ? 0 : 2;
                    int cost = upgradeCosts[selectedIndex][selectedItem - costsOffset];
                    if (gold >= cost) {
                        currentUnlocks[selectedItem] = true;
                        gold -= upgradeCosts[selectedIndex][selectedItem - costsOffset];
                        setHints(100, 101);
                        phase = 0;
                        saveProgress(true);
                        if (selectedIndex == 3) {
                            switch (selectedItem) {
                                case 0:
                                case 3:
                                    equippedShield = selectedItem;
                                    break;
                                case 1:
                                    equippedBoots = selectedItem;
                                    break;
                                case 2:
                                    equippedCharm = selectedItem;
                                    break;
                            }
                        }
                    }
                } else if ((keyState & 0x10000) != 0) {
                    setHints(100, 101);
                    phase = 1;
                }
                break;
        }
    }

    private static void drawShop() {
        screenGraphics.setClip(0, 0, 240, 320);
        drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
        drawHeader(screenGraphics, 0, 156);
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, getString(0, 297), 20, 30, 6);
        textFont.setPalette(1);
        textFont.drawString(screenGraphics, "$ " + gold, 220, 30, 10);

        int yHeader = 45;
        drawGradientBar(screenGraphics, 10, yHeader, 220, 50, 16558413, 16768665, true);
        drawBorderedArrow(10, yHeader, 230, yHeader, borderColorA, 2, true);
        drawBorderedArrowVertical(10, yHeader + 50, 230, yHeader + 50, borderBottomColor, 2, true);

        for (int i = 0; i < 4; i++) {
            bannerSprite.drawFrame(screenGraphics, 10 + i, 25 + 51 * i, 85, 0);
        }
        screenGraphics.setColor(0xFF0000);
        screenGraphics.drawRect(25 + 51 * selectedIndex, 44, 37, 41);
        screenGraphics.drawRect(25 + 51 * selectedIndex - 1, 43, 39, 43);

        int yCard = 115;
        int hCard = 180;
        drawGradientBar(screenGraphics, 10, yCard, 220, hCard, 16558413, 16768665, true);
        drawBorderedArrow(10, yCard, 230, yCard, borderColorA, 2, true);
        drawBorderedArrowVertical(10, yCard + hCard, 230, yCard + hCard, borderBottomColor, 2, true);

        int ix = 50;
        int iy = 145;
        int is = 140;
        drawGradientBar(screenGraphics, ix, iy, is, is, 16146603, 16287691, false);
        screenGraphics.setColor(0);
        screenGraphics.drawRect(ix - 1, iy - 1, is + 1, is + 1);

        int hintId = 0;
        int itemId = 0;
        switch (selectedIndex) {
            case 0:
                hintId = 114;
                if (phase != 0 && selectedItem >= 0) {
                    cardSprite.setPalette(0);
                    cardSprite.drawFrame(screenGraphics, 0 + selectedItem, 75, 240, 0);
                    itemId = 0x7A + selectedItem;
                }
                break;
            case 1:
                hintId = 118;
                if (phase != 0 && selectedItem >= 0) {
                    arrowImage.setPalette(selectedItem);
                    arrowImage.drawFrame(screenGraphics, 0, 70, 170, 0);
                    itemId = 0x8A + selectedItem;
                }
                break;
            case 2:
                hintId = 117;
                if (phase != 0 && selectedItem >= 0) {
                    arrowImage.setPalette(0);
                    arrowImage.drawFrame(screenGraphics, 0 + selectedItem, 70, 170, 0);
                    itemId = 0x84 + selectedItem;
                }
                break;
            case 3:
                hintId = 147;
                if (phase != 0 && selectedItem >= 0) {
                    bannerSprite.drawFrame(screenGraphics, 5 + selectedItem, 90, 185, 0);
                    itemId = 0x48 + selectedItem;
                }
                break;
        }

        textFont.setPalette(4);
        textFont.drawString(screenGraphics, getString(0, hintId), 120, 95, 3);

        if (phase != 0 && selectedItem >= 0) {
            textFont.setPalette(6);
            textFont.drawString(screenGraphics, getString(0, itemId), 120, 120, 3);
            int r = selectedIndex == 3 ? 0 : 2;
            textFont.drawString(screenGraphics, "$" + upgradeCosts[selectedIndex][selectedItem - r], 120, 130, 3);
        }

        switch (phase) {
            case 0:
                cursorSprite.drawFrame(screenGraphics, 11, 225 + animTick / 2 % 2, 65, 0);
                cursorSprite.drawFrame(screenGraphics, 10, 15 - animTick / 2 % 2, 65, 0);
                textFont.setPalette(6);
                textFont.drawString(screenGraphics, getString(0, 289), 120, 215, 3);
                textFont.setPalette(6);
                String s = getString(0, 290);
                int w = textFont.wrapText(s, 200, 0);
                textFont.drawWrappedText(getString(0, 290), w, 120, yCard + 10, 0, -1, 3, false);
                break;
            case 1:
                if (selectedItem >= 0) {
                    cursorSprite.drawFrame(screenGraphics, 8, 25 + animTick % 4, 205, 0);
                    cursorSprite.drawFrame(screenGraphics, 8, 215 - animTick % 4, 205, 1);
                } else {
                    textFont.setPalette(6);
                    textFont.drawString(screenGraphics, getString(0, 291), 120, 215, 3);
                }
                break;
            case 2:
                drawGradientBar(screenGraphics, ix + 5, iy + 5, is - 10, is - 10, 16146603, 16287691, false);
                textFont.setPalette(7);
                int costsOffset2 = selectedIndex == 3 ? 0 : 2;
                int buyCost = upgradeCosts[selectedIndex][selectedItem - costsOffset2];
                if (gold >= buyCost) {
                    String b = getString(0, 292);
                    textFont.drawText(b, 120, 215, 3);
                } else {
                    String o = getString(0, 293);
                    textFont.drawText(o, 120, 215, 3);
                }
                break;
        }
    }

    private static void pickHintText() {
        if (actionIndex < 0) {
            hintId = 7;
            hintText = getString(0, 269);
        } else {
            do {
                hintId = randomRange(0, 7);
            } while (hintId == gridSize);
            int staticTextId = 270 + (actionIndex - 1) % 17;
            hintText = getString(0, staticTextId);
            // Substitute the placeholders %b and %n
            int startIndex;
            if ((startIndex = hintText.indexOf("%b")) != -1) {
                int bossTextId = 190 + levelOrder[(levelIndex + 1) << 1];
                hintText = hintText.substring(0, startIndex) + getString(0, bossTextId)
                        + hintText.substring(startIndex + 2, hintText.length());
            }
        }
        int startIndex;
        if ((startIndex = hintText.indexOf("%n")) != -1) {
            hintText = hintText.substring(0, startIndex) + playerName.trim()
                    + hintText.substring(startIndex + 2, hintText.length());
        }
    }

    private static void handleIntroInput() {
        if ((keyState & 0x10000) != 0) {
            if (!hardMode) {
                phase = 1;
                selectedIndex = 0;
            } else {
                setScreen(8);
            }
            needsRedraw = true;
            hintText = null;
        } else if ((keyState & 0xC020) != 0) {
            selectedIndex = 0;
            phase = 4;
            needsRedraw = true;
            hintText = null;
            setHints(100, 101);
        }
    }

    private static void drawDialog() {
        if (needsRedraw) {
            screenGraphics.setClip(0, 0, 240, 320);
            drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
            drawGradientBar(screenGraphics, 10, 95, 220, 203, 0xFFFFFF, 0xFFFFFF, false);
            drawBorderedArrowVertical(10, 298, 230, 298, borderBottomColor, 2, false);
            drawGradientBar(screenGraphics, 10, 35, 220, 65, 0, 0, false);
            drawBorderedArrow(10, 35, 230, 35, borderColorA, 2, false);
            banner.drawFrame(screenGraphics, 7, 20, 35, 0);
            banner.drawFrame(screenGraphics, 9, 170, 35, 0);
            banner.drawFrame(screenGraphics, 10, 202, 35, 0);
            screenGraphics.setColor(0xFFFFFF);
            screenGraphics.drawLine(10, 50, 230 - 1, 50);
            textFont.setPalette(6);
            textFont.drawString(screenGraphics,
                    getString(0, 295) + "\n" + "\n" + getString(0, 296) + ": " + getString(0, 30 + hintId),
                    68, 77, 6);
            screenGraphics.drawRect(24, 61, 28, 29);
            cursorImage.drawFrame(screenGraphics, 16 + hintId, 25, 62, 0);
            textFont.setPalette(7);
            int layout = textFont.wrapText(hintText, 200, 0);
            textFont.drawWrappedText(hintText, layout, 20, 105, 0, -1, 20, true);
        }
        screenGraphics.setClip(58, 33, 20, 14);
        screenGraphics.setColor(0x000000);
        screenGraphics.fillRect(58, 33, 20, 14);
        banner.drawFrame(screenGraphics, 8, 60 - animTick / 2 % 2, 35 - animTick / 2 % 2, 0);
        screenGraphics.setClip(0, 0, 240, 320);
    }

    private static void updateSubScreen() {
        switch (battleState) {
            case 0:
                updateOptions();
                break;
            case 1:
                switch (menuIndex) {
                    case 0:
                        handleWeaponMenu();
                        break;
                    case 1:
                        if ((keyState & 0x1010) != 0) {
                            do {
                                selectedIndex--;
                                if (selectedIndex < 0) {
                                    selectedIndex = 7;
                                }
                            } while (!itemsCollected[selectedIndex]);
                        } else if ((keyState & 0x2040) != 0) {
                            do {
                                selectedIndex++;
                                if (selectedIndex > 7) {
                                    selectedIndex = 0;
                                }
                            } while (!itemsCollected[selectedIndex]);
                        }
                        break;
                    case 2:
                        handleLevelScroll();
                        break;
                }
                break;
            case 2:
                handleUpgradeInput();
                break;
            case 3:
                blinkTimer++;
                if (blinkTimer > 40) {
                    borderHeight -= 10;
                } else {
                    borderHeight += 10;
                }
                if (borderHeight <= 0) {
                    if (!bossDefeated) {
                        fadeTimer += 25;
                        if (fadeTimer > 100) {
                            fadeTimer = 100;
                        }
                        bossDefeated = true;
                        if (commandId >= 28) {
                            saveProgress(true);
                        }
                    }
                    setScreen(22);
                }
                if (borderHeight > 160) {
                    borderHeight = 160;
                }
                break;
            case 4:
                setScreen(22);
                break;
        }
        if ((keyState & 0x10000) != 0 && battleState != 3 && menuIndex == 0) {
            if (battleState == 1) {
                hasWeapon = false;
                saveProgress(true);
            }
            setScreen(22);
            needsRedraw = true;
        } else if ((keyState & 0x10000) != 0 && menuIndex > 0) {
            int oldMenuIndex = menuIndex;
            menuIndex = 0;
            setScreen(23);
            selectedIndex = oldMenuIndex;
        }
    }

    private static void drawSubScreen() {
        switch (battleState) {
            case 0:
                drawSettingsScreen();
                break;
            case 1:
                switch (menuIndex) {
                    case 0:
                        drawPopup();
                        break;
                    case 1:
                        drawCharacterInfo();
                        break;
                    case 2:
                        drawLevelSelect();
                        break;
                }
                break;
            case 2:
                paintEntryScreen();
                break;
            case 3:
                drawIdleScreen();
                break;
        }
    }

    private static void handleWeaponMenu() {
        if ((keyState & 0xC020) != 0) {
            if ((fadeAlpha >= 1 && selectedIndex == 2) || selectedIndex == 1) {
                menuIndex = selectedIndex;
                setScreen((currentScreen == 36) ? 36 : 23);
            }
        } else if ((keyState & 0x1010) != 0) {
            selectedIndex--;
            if (selectedIndex < 1) {
                selectedIndex = 2;
            }
            if (selectedIndex == 2 && fadeAlpha < 1) {
                setHints(-1, 101);
            } else {
                setHints(100, 101);
            }
            needsRedraw = true;
        } else if ((keyState & 0x2040) != 0) {
            selectedIndex++;
            if (selectedIndex > 2) {
                selectedIndex = 1;
            }
            if (selectedIndex == 2 && fadeAlpha < 1) {
                setHints(-1, 101);
            } else {
                setHints(100, 101);
            }
            needsRedraw = true;
        }
    }

    private static void drawPopup() {
        if (needsRedraw) {
            drawGradientBar(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
            drawGradientBar(screenGraphics, 5, 35, 230, 60, 16146603, 16287691, true);
            drawBorderedArrow(5, 35, 235, 35, borderColorA, 2, true);
            drawGradientBar(screenGraphics, 5, 95, 230, 200, 16558413, 16768665, true);
            drawBorderedArrowVertical(5, 295, 235, 295, borderBottomColor, 2, true);

            if (selectedIndex == 2) {
                previewSprite.drawSecondaryFrame(screenGraphics, 0, 54, 45, 0);
            } else if (selectedIndex == 1) {
                previewSprite.drawFrame(screenGraphics, 0, 52, 55, 0);
            }
            if (bannerSprite2 != null) {
                bannerSprite2.drawFrame(screenGraphics, 0, 76, 299, 0);
            }
            banner.drawFrame(screenGraphics, 0, 48, 244, 0);
            drawScrollBar(screenGraphics, popupX, 120, popupW, popupH, 45);
            textFont.setPalette(6);
            String m = getString(0,
                    selectedIndex == 1 ? 266 : ((fadeAlpha >= 1) ? 267 : 316));
            int wid = textFont.wrapText(m, popupW, 0);
            textFont.drawWrappedText(getString(0,
                            selectedIndex == 1 ? 266 : ((fadeAlpha >= 1) ? 267 : 316)),
                    wid, popupX + popupW / 2, 120 + popupH / 2, 0, -1, 3, false);

            if (fadeAlpha < 1 && selectedIndex == 2) {
                cursorSprite.drawFrame(screenGraphics, 4, iconX, iconY, 0);
            }
            screenGraphics.setColor(0xFFFFFF);
            screenGraphics.drawRect(40, 40, 160, 50);
            drawHeader(screenGraphics, 0, 151);
        }
        screenGraphics.setClip(15 + animTick % 4 - 1, 55, 20, 30);
        drawGradientBar(screenGraphics, 5, 35, 230, 60, 16146603, 16287691, true);
        cursorSprite.drawFrame(screenGraphics, 8, 15 + animTick % 4, 55, 0);
        screenGraphics.setClip(225 - animTick % 4 - 20 + 1, 55, 20, 30);
        drawGradientBar(screenGraphics, 5, 35, 230, 60, 16146603, 16287691, true);
        cursorSprite.drawFrame(screenGraphics, 8, 225 - animTick % 4, 55, 1);
        screenGraphics.setClip(0, 0, 240, 320);
    }

    private static void handleLevelScroll() {
        // Six rows are visible at a time; pageOffset scrolls the list
        if ((keyState & 0x1010) != 0) {
            selectedIndex--;
            if (selectedIndex < 0 && pageOffset > 0) {
                pageOffset--;
                selectedIndex = 0;
            } else if (selectedIndex < 0 && pageOffset == 0) {
                if (fadeAlpha >= 6) {
                    selectedIndex = 6 - 1;
                } else {
                    selectedIndex = fadeAlpha - 1;
                }
                pageOffset = fadeAlpha - 1 - selectedIndex;
            }
            needsRedraw = true;
        } else if ((keyState & 0x2040) != 0) {
            selectedIndex++;
            if (selectedIndex > 6 - 1 && pageOffset < fadeAlpha - 6) {
                pageOffset++;
                selectedIndex = 6 - 1;
            } else if (selectedIndex > fadeAlpha - 1) {
                selectedIndex = 0;
            } else if (pageOffset + selectedIndex >= fadeAlpha) {
                selectedIndex = 0;
                pageOffset = 0;
            }
            needsRedraw = true;
        }
    }

}
