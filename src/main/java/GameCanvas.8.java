import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    private static boolean started;
    public static final int[][] levelTable;
    public static final int[] scoreTable;
    public static final int[] bonusTable;
    public static int gameState;
    public static int subState;
    public static boolean needsRepaint;
    public static int selectedItem;
    public static boolean firstNameCommitted;
    public static boolean secondNameCommitted;
    public static Sprite font;
    public static Sprite previewBodySprite;
    public static Sprite previewPartSprite;
    public static Sprite barSprite;
    public static Sprite iconSprite;
    public static int frameCounter;
    public static int menuScroll;
    public static int currentDanceScore;
    public static int menuTimer;
    public static int cursorX;
    public static int cursorY;
    public static int previewFrame;
    public static int previewPartPalette;
    public static int previewBodyPalette;
    public static int extraHiddenScore;
    public static int currentTaskScoreStars;
    public static int currentHPBonusStars;
    public static int currentWaterHydrationStars;
    public static String playerName;
    public static String name2;
    public static boolean[] unlockedCharacters;
    public static boolean[] unlockedStyles;
    public static boolean[] unlockedExtras;
    public static int selectedCharacter;
    public static int selectedColor;
    public static int selectedStyle;
    public static int selectedExtra;
    public static int selectedLevel;
    public static int highlightColor;
    public static int shadowColor;
    public static Graphics graphics;
    public static int keysPressed;
    public static int keysHeld;
    public static int inputStep;
    public static int lockLabelX;
    public static int lockLabelY;
    public static int lockLabel2X;
    public static int lockLabel2Y;
    public static char[][] keyCharacters;
    public static int clearKeyCode;
    public static int firstNameLastKey;
    public static int secondNameLastKey;
    public static long lastKeyTime;
    public static long currentKeyTime;
    public static char[] firstNameChars;
    public static int firstNameCursor;
    public static int firstNameKeyIndex;
    public static int firstNameCharIndex;
    public static char[] secondNameChars;
    public static int secondNameKeyIndex;
    public static int secondNameCharIndex;
    public static int secondNameCursor;

    private static void paintCharacterSetup() {
        int rowSpacing = 0;
        if (needsRepaint) {
            graphics.setClip(0, 0, 240, 320);
            drawGradientBox(graphics, 0, 0, 240, 320, 13918975, 16668887, false);
            font.setPalette(4);
            font.setPalette(7);
            if (gameState == 17) {
                drawGradientBox(graphics, 25, 45, 190, 1, 16558413, 16768665, true);
                drawHighlightLine(25, 45, 215, 45, highlightColor, 2, true);
                drawShadowLine(25, 46, 215, 46, shadowColor, 2, true);
                drawGradientBox(graphics, 25, 75, 190, 1, 16558413, 16768665, true);
                drawHighlightLine(25, 75, 215, 75, highlightColor, 2, true);
                drawShadowLine(25, 76, 215, 76, shadowColor, 2, true);
            }
            drawGradientBox(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            drawHighlightLine(10, 95, 230, 95, highlightColor, 2, true);
            drawShadowLine(10, 298, 230, 298, shadowColor, 2, true);
            font.setPalette(4);
            for (int row = 0; row <= 1; row++) {
                rowSpacing = 30;
                if (gameState == 17) {
                    font.drawString(graphics, getText(0, 112 + row), 30, 35 + 30 * row, 6);
                } else if (gameState == 23) {
                    font.drawString(graphics, getText(0, 54 + row), 30, 35 + 30 * row, 6);
                }
            }
            for (int row = 2; row <= 6; row++) {
                rowSpacing = 35;
                font.drawString(graphics, getText(0, 112 + row), 15, 100 + 35 * (row - 2), 6);
            }
            // Locked choices are previewed with default values
            drawPreviewCharacter(graphics, 130, 157,
                    unlockedCharacters[selectedCharacter] ? selectedColor : 4,
                    unlockedCharacters[selectedCharacter] ? 0 + selectedCharacter : 0,
                    unlockedStyles[selectedStyle] && unlockedExtras[selectedExtra] ? selectedExtra : 8,
                    unlockedStyles[selectedStyle] && unlockedExtras[selectedExtra] ? 0 + selectedStyle : 0,
                    selectedLevel);
            font.setPalette(4);
            if (!unlockedCharacters[selectedCharacter]) {
                iconSprite.drawFrame(graphics, 4, 113, 110, 0);
                font.drawString(graphics, getText(0, 92), lockLabelX, lockLabelY, 3);
            }
            if (!unlockedStyles[selectedStyle]) {
                iconSprite.drawFrame(graphics, 4, 113, 110 + rowSpacing * 3, 0);
                font.drawString(graphics, getText(0, 92), lockLabel2X, lockLabel2Y, 3);
            }
            if (!unlockedExtras[selectedExtra]) {
                iconSprite.drawFrame(graphics, 4, 113, 110 + rowSpacing * 4, 0);
                font.drawString(graphics, getText(0, 92), lockLabel2X, lockLabel2Y, 3);
            }
            iconSprite.drawFrame(graphics, 9, 90, 295, 0);
            font.setPalette(selectedItem == 2 ? 6 : 7);
            font.drawString(graphics, getText(0, 122 + selectedCharacter), 61, 115, 3);
            font.setPalette(selectedItem == 3 ? 6 : 7);
            font.drawString(graphics, getText(0, 128 + selectedColor), 61, 150, 3);
            font.setPalette(selectedItem == 4 ? 6 : 7);
            font.drawString(graphics, new StringBuffer().append(getText(0, 121)).append(" ").append(selectedLevel + 1).toString(), 61, 185, 3);
            font.setPalette(selectedItem == 5 ? 6 : 7);
            font.drawString(graphics, getText(0, 132 + selectedStyle), 61, 220, 3);
            font.setPalette(selectedItem == 6 ? 6 : 7);
            font.drawString(graphics, getText(0, 138 + selectedExtra), 61, 255, 3);
            drawHeader(graphics, 0, gameState == 17 ? 149 : 152);
        }
        if (selectedItem == 0) {
            graphics.setClip(30, 40, 110, 11);
            drawGradientBox(graphics, 25, 45, 190, 1, 16558413, 16768665, true);
            drawHighlightLine(25, 45, 215, 45, highlightColor, 2, true);
            drawShadowLine(25, 46, 215, 46, shadowColor, 2, true);
        } else if (selectedItem == 1) {
            graphics.setClip(30, 70, 110, 11);
            drawGradientBox(graphics, 25, 75, 190, 1, 16558413, 16768665, true);
            drawHighlightLine(25, 75, 215, 75, highlightColor, 2, true);
            drawShadowLine(25, 76, 215, 76, shadowColor, 2, true);
        }
        graphics.setClip(0, 0, 240, 320);
        font.setPalette(selectedItem == 0 ? 6 : 7);
        if (selectedItem == 0) {
            // Blinking cursor on the character being edited
            if (firstNameChars[0] != ' ' && !firstNameCommitted) {
                font.drawString(graphics,
                        new StringBuffer().append("").append(playerName.substring(0, firstNameCursor))
                        .append(frameCounter / 2 % 5 == 0 ? "" : playerName.substring(firstNameCursor, firstNameCursor + 1)).toString(), 35, 50, 36);
            } else if (firstNameChars[0] != ' ' && firstNameCommitted) {
                if (firstNameLastKey != clearKeyCode && firstNameCursor < 9) {
                    font.drawString(graphics,
                            new StringBuffer().append("").append(playerName.substring(0, firstNameCursor + 1))
                            .append(frameCounter / 2 % 5 == 0 ? "" : "_").toString(), 35, 50, 36);
                } else {
                    font.drawString(graphics,
                            new StringBuffer().append("").append(playerName.substring(0, firstNameCursor))
                            .append(frameCounter / 2 % 5 == 0 ? "" : playerName.substring(firstNameCursor, firstNameCursor + 1)).toString(), 35, 50, 36);
                }
            } else if (firstNameChars[0] == ' ') {
                font.drawString(graphics, frameCounter / 2 % 5 == 0 ? "" : "_", 35, 50, 36);
            }
        } else {
            font.drawString(graphics, new StringBuffer().append("").append(playerName).toString(), 35, 50, 36);
        }
        font.setPalette(selectedItem == 1 ? 6 : 7);
        if (selectedItem == 1) {
            if (secondNameChars[0] != ' ' && !secondNameCommitted) {
                font.drawString(graphics,
                        new StringBuffer().append("").append(name2.substring(0, secondNameCursor))
                        .append(frameCounter / 2 % 5 == 0 ? "" : name2.substring(secondNameCursor, secondNameCursor + 1)).toString(), 35, 80, 36);
            } else if (secondNameChars[0] != ' ' && secondNameCommitted) {
                if (secondNameLastKey != clearKeyCode && secondNameCursor < 9) {
                    font.drawString(graphics,
                            new StringBuffer().append("").append(name2.substring(0, secondNameCursor + 1))
                            .append(frameCounter / 2 % 5 == 0 ? "" : "_").toString(), 35, 80, 36);
                } else {
                    font.drawString(graphics,
                            new StringBuffer().append("").append(name2.substring(0, secondNameCursor))
                            .append(frameCounter / 2 % 5 == 0 ? "" : name2.substring(secondNameCursor, secondNameCursor + 1)).toString(), 35, 80, 36);
                }
            } else if (secondNameChars[0] == ' ') {
                font.drawString(graphics, frameCounter / 2 % 5 == 0 ? "" : "_", 35, 80, 36);
            }
        } else {
            font.drawString(graphics, new StringBuffer().append("").append(name2).toString(), 35, 80, 36);
        }
        if (selectedItem > 1) {
            graphics.setClip(11, 108 + (selectedItem - 2) * 35, 12, 14);
            drawGradientBox(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            iconSprite.drawFrame(graphics, 10, 19 - frameCounter / 2 % 4, 115 + (selectedItem - 2) * 35, 0);
            graphics.setClip(101, 108 + (selectedItem - 2) * 35, 12, 14);
            drawGradientBox(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            iconSprite.drawFrame(graphics, 11, 103 + frameCounter / 2 % 4, 115 + (selectedItem - 2) * 35, 0);
            graphics.setClip(0, 0, 240, 320);
            return;
        }
        if (selectedItem <= 1) {
            if (firstNameChars[0] == ' ' && selectedItem == 0 || secondNameChars[0] == ' ' && selectedItem == 1) {
                graphics.setClip(7, 38 + selectedItem * 30, 15, 14);
                drawGradientBox(graphics, 0, 0, 240, 320, 13918975, 16668887, false);
                iconSprite.drawFrame(graphics, 11, 15 - frameCounter / 2 % 4, 45 + selectedItem * 30, 0);
                graphics.setClip(218, 38 + selectedItem * 30, 15, 14);
                drawGradientBox(graphics, 0, 0, 240, 320, 13918975, 16668887, false);
                iconSprite.drawFrame(graphics, 10, 225 + frameCounter / 2 % 4, 45 + selectedItem * 30, 0);
            } else if (firstNameChars[0] != ' ' && selectedItem == 0 || secondNameChars[0] != ' ' && selectedItem == 1) {
                graphics.setClip(7, 38 + selectedItem * 30, 15, 15);
                drawGradientBox(graphics, 0, 0, 240, 320, 13918975, 16668887, false);
                iconSprite.drawFrame(graphics, 12, 15, 45 + selectedItem * 30 - frameCounter / 2 % 4, 0);
                graphics.setClip(218, 38 + selectedItem * 30, 15, 15);
                drawGradientBox(graphics, 0, 0, 240, 320, 13918975, 16668887, false);
                iconSprite.drawFrame(graphics, 12, 225, 45 + selectedItem * 30 - frameCounter / 2 % 4, 0);
            }
            graphics.setClip(0, 0, 240, 320);
        }
    }

    private static void resetNames() {
        playerName = "";
        name2 = "";
        inputStep = 0;
        firstNameLastKey = 0;
        secondNameLastKey = 0;
        firstNameCursor = -1;
        secondNameCursor = -1;
        firstNameKeyIndex = 0;
        firstNameCharIndex = 0;
        secondNameKeyIndex = 0;
        secondNameCharIndex = 0;
        for (int i = 0; i < 10; i++) {
            firstNameChars[i] = ' ';
        }
        for (int i = 0; i < 10; i++) {
            secondNameChars[i] = ' ';
        }
    }

    private static void resetKeyInput() {
        inputStep = 0;
        firstNameLastKey = 0;
        secondNameLastKey = 0;
        firstNameKeyIndex = 0;
        firstNameCharIndex = 0;
        secondNameKeyIndex = 0;
        secondNameCharIndex = 0;
        lastKeyTime = System.currentTimeMillis();
        firstNameCommitted = false;
        secondNameCommitted = false;
    }

    // Multi-tap text entry for the first name: digit keys cycle through letters, clear deletes
    private static void handleFirstNameKey(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57 || keyCode == clearKeyCode || keyCode == -8) {
            if (keyCode == clearKeyCode || keyCode == -8) {
                if (firstNameChars[firstNameCursor] != ' ' && firstNameCommitted && firstNameCursor < 9) {
                    firstNameCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                } else {
                    firstNameChars[firstNameCursor] = ' ';
                    firstNameCursor--;
                    if (firstNameCursor < 0) {
                        firstNameCursor = 0;
                        firstNameChars[0] = ' ';
                    }
                    firstNameCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                }
                playerName = String.valueOf(firstNameChars);
                firstNameCharIndex = -1;
                firstNameLastKey = clearKeyCode;
                needsRepaint = true;
                return;
            }
            if (firstNameChars[0] == ' ') {
                firstNameCursor = -1;
            }
            firstNameKeyIndex = keyCode - 48;
            if (firstNameLastKey != keyCode && firstNameLastKey != clearKeyCode) {
                if (firstNameLastKey != keyCode) {
                    firstNameCharIndex = 0;
                    firstNameCursor++;
                    if (firstNameCursor > 9) {
                        firstNameCursor = 9;
                    }
                }
            } else if (currentKeyTime - lastKeyTime >= 1500L && firstNameLastKey != clearKeyCode) {
                if (firstNameLastKey == keyCode) {
                    firstNameCursor++;
                    firstNameCharIndex = 0;
                    if (firstNameCursor > 9) {
                        firstNameCursor = 9;
                    }
                }
            } else {
                firstNameCharIndex++;
                if (firstNameCharIndex > keyCharacters[firstNameKeyIndex].length - 1) {
                    firstNameCharIndex = 0;
                }
            }
            if (firstNameCursor < 0) {
                firstNameCursor = 0;
            }
            firstNameChars[firstNameCursor >= 0 ? firstNameCursor : 0] =
                    keyCharacters[firstNameKeyIndex >= 0 ? firstNameKeyIndex : 0][firstNameCharIndex >= 0 ? firstNameCharIndex : 0];
            playerName = String.valueOf(firstNameChars);
            firstNameLastKey = keyCode;
            currentKeyTime = 0L;
            lastKeyTime = System.currentTimeMillis();
            firstNameCommitted = false;
        }
    }

    // Multi-tap text entry for the second name
    private static void handleSecondNameKey(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57 || keyCode == clearKeyCode || keyCode == -8) {
            if (keyCode == clearKeyCode || keyCode == -8) {
                if (secondNameChars[secondNameCursor] != ' ' && secondNameCommitted && secondNameCursor < 9) {
                    secondNameCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                } else {
                    secondNameChars[secondNameCursor] = ' ';
                    secondNameCursor--;
                    if (secondNameCursor < 0) {
                        secondNameCursor = 0;
                        secondNameChars[0] = ' ';
                    }
                    secondNameCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                }
                name2 = String.valueOf(secondNameChars);
                secondNameCharIndex = -1;
                secondNameLastKey = clearKeyCode;
                needsRepaint = true;
                return;
            }
            if (secondNameChars[0] == ' ') {
                secondNameCursor = -1;
            }
            secondNameKeyIndex = keyCode - 48;
            if (secondNameLastKey != keyCode && secondNameLastKey != clearKeyCode) {
                if (secondNameLastKey != keyCode) {
                    secondNameCharIndex = 0;
                    secondNameCursor++;
                    if (secondNameCursor > 9) {
                        secondNameCursor = 9;
                    }
                }
            } else if (currentKeyTime - lastKeyTime >= 1500L && secondNameLastKey != clearKeyCode) {
                if (secondNameLastKey == keyCode) {
                    secondNameCursor++;
                    secondNameCharIndex = 0;
                    if (secondNameCursor > 9) {
                        secondNameCursor = 9;
                    }
                }
            } else {
                secondNameCharIndex++;
                if (secondNameCharIndex > keyCharacters[secondNameKeyIndex].length - 1) {
                    secondNameCharIndex = 0;
                }
            }
            if (secondNameCursor < 0) {
                secondNameCursor = 0;
            }
            secondNameChars[secondNameCursor >= 0 ? secondNameCursor : 0] =
                    keyCharacters[secondNameKeyIndex >= 0 ? secondNameKeyIndex : 0][secondNameCharIndex >= 0 ? secondNameCharIndex : 0];
            name2 = String.valueOf(secondNameChars);
            secondNameLastKey = keyCode;
            currentKeyTime = 0L;
            lastKeyTime = System.currentTimeMillis();
            secondNameCommitted = false;
        }
    }

    // Distributes up to 50 points over four rows, each row capped at 35
    private static void handleStatsKeys() {
        if ((keysPressed & 0x10000) != 0) {
            resetKeyInput();
            subState = 0;
            selectedItem = 0;
            needsRepaint = true;
            return;
        }
        if ((keysPressed & 0xc020) != 0) {
            if (currentDanceScore == 50) {
                subState = 3;
                confirmSetup();
            } else {
                subState = 2;
            }
            needsRepaint = true;
            return;
        }
        if ((keysPressed & 0x404) != 0) {
            selectedItem--;
            if (selectedItem < 0) {
                selectedItem = 3;
            }
            needsRepaint = true;
            return;
        }
        if ((keysPressed & 0x900) != 0) {
            selectedItem++;
            if (selectedItem > 3) {
                selectedItem = 0;
            }
            needsRepaint = true;
            return;
        }
        if (((keysHeld & 0x1010) != 0 || (keysHeld & 0x2040) != 0) && frameCounter % 2 == 0) {
            switch (selectedItem) {
                case 0:
                    if ((keysHeld & 0x1010) != 0 && extraHiddenScore > 0) {
                        extraHiddenScore -= 5;
                        break;
                    }
                    if ((keysHeld & 0x2040) != 0 && currentDanceScore < 50 && extraHiddenScore < 35) {
                        extraHiddenScore += 5;
                    }
                    break;
                case 1:
                    if ((keysHeld & 0x1010) != 0 && currentWaterHydrationStars > 0) {
                        currentWaterHydrationStars -= 5;
                        break;
                    }
                    if ((keysHeld & 0x2040) != 0 && currentDanceScore < 50 && currentWaterHydrationStars < 35) {
                        currentWaterHydrationStars += 5;
                    }
                    break;
                case 2:
                    if ((keysHeld & 0x1010) != 0 && currentHPBonusStars > 0) {
                        currentHPBonusStars -= 5;
                        break;
                    }
                    if ((keysHeld & 0x2040) != 0 && currentDanceScore < 50 && currentHPBonusStars < 35) {
                        currentHPBonusStars += 5;
                    }
                    break;
                case 3:
                    if ((keysHeld & 0x1010) != 0 && currentTaskScoreStars > 0) {
                        currentTaskScoreStars -= 5;
                        break;
                    }
                    if ((keysHeld & 0x2040) != 0 && currentDanceScore < 50 && currentTaskScoreStars < 35) {
                        currentTaskScoreStars += 5;
                    }
                    break;
                default:
                    break;
            }
            currentDanceScore = extraHiddenScore + currentWaterHydrationStars + currentHPBonusStars + currentTaskScoreStars;
            needsRepaint = true;
        }
    }

    private static void paintStatsScreen() {
        if (needsRepaint) {
            graphics.setClip(0, 0, 240, 320);
            drawGradientBox(graphics, 0, 0, 240, 320, 13918975, 16668887, false);
            font.setPalette(4);
            for (int row = 0; row <= 1; row++) {
                font.drawString(graphics, getText(0, 54 + row), 30, 35 + 30 * row, 6);
            }
            font.setPalette(7);
            font.drawString(graphics, new StringBuffer().append("").append(playerName).toString(), 35, 50, 36);
            font.drawString(graphics, new StringBuffer().append("").append(name2).toString(), 35, 80, 36);
            drawGradientBox(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            drawHighlightLine(10, 95, 230, 95, highlightColor, 2, true);
            drawShadowLine(10, 298, 230, 298, shadowColor, 2, true);
            font.setPalette(6);
            font.drawString(graphics, new StringBuffer().append(50 - currentDanceScore).append(" ").append(getText(0, 148)).toString(), 120, 140, 3);
            font.setPalette(7);
            // Bar of remaining points
            if (50 - currentDanceScore > 0) {
                barSprite.drawFrame(graphics, 2, 24, 120, 0);
            } else {
                barSprite.drawFrame(graphics, 4, 36, 120, 1);
            }
            for (int x = 36; x < 204; x += 12) {
                barSprite.drawFrame(graphics, 5, x, 120, 0);
            }
            for (int x = 36; x < 36 + (168 * ((48 - currentDanceScore + 1 << 7) / 48) >> 7); x++) {
                barSprite.drawFrame(graphics, 3, x, 120, 0);
            }
            if (50 - currentDanceScore == 50) {
                barSprite.drawFrame(graphics, 2, 216, 120, 1);
            } else {
                barSprite.drawFrame(graphics, 4, 204, 120, 0);
            }
            font.setPalette(4);
            font.drawString(graphics, getText(0, 243), 120, 105, 3);
            for (int row = 0; row <= 3; row++) {
                if (selectedItem == row) {
                    font.setPalette(6);
                } else {
                    font.setPalette(7);
                }
                font.drawString(graphics, getText(0, 244 + row), 120, 165 + 35 * row + 12, 3);
                font.setPalette(4);
                font.drawString(graphics, getText(0, 59 + row), 15, 165 + 35 * row, 6);
            }
            paintPreviewBox();
            if (selectedItem == 0) {
                font.setPalette(6);
            } else {
                font.setPalette(7);
            }
            font.drawString(graphics, new StringBuffer().append("").append(extraHiddenScore).toString(), 198, 165, 10);
            font.drawString(graphics, getText(3, 23), 198, 165, 6);
            if (selectedItem == 1) {
                font.setPalette(6);
            } else {
                font.setPalette(7);
            }
            font.drawString(graphics, new StringBuffer().append("").append(currentWaterHydrationStars).toString(), 198, 200, 10);
            font.drawString(graphics, getText(3, 23), 198, 200, 6);
            if (selectedItem == 2) {
                font.setPalette(6);
            } else {
                font.setPalette(7);
            }
            font.drawString(graphics, new StringBuffer().append("").append(currentHPBonusStars).toString(), 198, 235, 10);
            font.drawString(graphics, getText(3, 23), 198, 235, 6);
            if (selectedItem == 3) {
                font.setPalette(6);
            } else {
                font.setPalette(7);
            }
            font.drawString(graphics, new StringBuffer().append("").append(currentTaskScoreStars).toString(), 198, 270, 10);
            font.drawString(graphics, getText(3, 23), 198, 270, 6);
            graphics.setColor(255);
            graphics.drawRect(101, 158, 60, 10);
            if (extraHiddenScore == 0) {
                barSprite.drawFrame(graphics, 1, 95, 158, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 158, 0);
            }
            fillRect(10040217, 102, 159, 60, 9);
            fillRect(16750848, 102, 159, 60 * (extraHiddenScore - 1) / 99, 9);
            if (extraHiddenScore == 100) {
                barSprite.drawFrame(graphics, 0, 166, 158, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 158, 1);
            }
            graphics.setColor(255);
            graphics.drawRect(101, 193, 60, 10);
            if (currentWaterHydrationStars == 0) {
                barSprite.drawFrame(graphics, 1, 95, 193, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 193, 0);
            }
            fillRect(10040217, 102, 194, 60, 9);
            fillRect(16750848, 102, 194, 60 * (currentWaterHydrationStars - 1) / 99, 9);
            if (currentWaterHydrationStars == 100) {
                barSprite.drawFrame(graphics, 0, 166, 193, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 193, 1);
            }
            graphics.setColor(255);
            graphics.drawRect(101, 228, 60, 10);
            if (currentHPBonusStars == 0) {
                barSprite.drawFrame(graphics, 1, 95, 228, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 228, 0);
            }
            fillRect(10040217, 102, 229, 60, 9);
            fillRect(16750848, 102, 229, 60 * (currentHPBonusStars - 1) / 99, 9);
            if (currentHPBonusStars == 100) {
                barSprite.drawFrame(graphics, 0, 166, 228, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 228, 1);
            }
            graphics.setColor(255);
            graphics.drawRect(101, 263, 60, 10);
            if (currentTaskScoreStars == 0) {
                barSprite.drawFrame(graphics, 1, 95, 263, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 263, 0);
            }
            fillRect(10040217, 102, 264, 60, 9);
            fillRect(16750848, 102, 264, 60 * (currentTaskScoreStars - 1) / 99, 9);
            if (currentTaskScoreStars == 100) {
                barSprite.drawFrame(graphics, 0, 166, 263, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 263, 1);
            }
            drawHeader(graphics, 0, 149);
            setHints(97, 101);
        }
        graphics.setClip(83, 156 + 35 * selectedItem, 11, 14);
        drawGradientBox(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
        iconSprite.drawFrame(graphics, 10, 91 - frameCounter / 2 % 4, 163 + 35 * selectedItem, 0);
        graphics.setClip(166, 156 + 35 * selectedItem, 11, 14);
        drawGradientBox(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
        iconSprite.drawFrame(graphics, 11, 169 + frameCounter / 2 % 4, 163 + 35 * selectedItem, 0);
        graphics.setClip(0, 0, 240, 320);
    }

    private static void paintPreviewBox() {
        graphics.setClip(150, 20, 68, 66);
        drawGradientBox(graphics, 150, 20, 67, 65, 16558413, 16768665, false);
        previewBodySprite.setPalette(previewBodyPalette);
        previewBodySprite.drawFrame(graphics, 0, 140, 86, 0);
        previewPartSprite.setPalette(previewPartPalette);
        previewPartSprite.drawFrame(graphics, previewFrame, 140, 86, 0);
        graphics.setColor(16777215);
        graphics.drawRect(150, 20, 67, 65);
        graphics.setClip(0, 0, 240, 320);
    }
}
