import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable{
    public static final int[] kindTable = {
        0, 1, 1, 0, 2, 0
    };
    // y positions of the page dots on each help page
    public static int[][] helpDotRows = {
        {
            63, 90, 117, 144, 171, 207, 243
        }, {
            55, 127, 163, 229, 265
        }, {
            74, 128, 164
        }, {
            42, 114, 150, 186, 258
        }, {
            45, 108, 171, 234
        }
    };
    public static final int[][] gridTable;
    public static final int[] offsetTable;
    public static final int[] rangeTable;
    public static final int[] stepTable;
    public static int previousScreen;
    public static int currentScreen;
    public static int pendingState;
    public static boolean menuActive;
    public static boolean needsRedraw;
    public static int selectedIndex;
    public static int dialogMode;
    public static Sprite fontSprite;
    public static Sprite frameSprite;
    public static Sprite cursorSprite;
    public static Image[] images;
    public static int loadCounter;
    public static int frameCounter;
    public static boolean optionsActive;
    public static boolean skipEnabled;
    public static boolean vibrationOn;
    public static boolean tipsOn;
    public static int stageIndex;
    public static boolean tutorialSeen;
    public static boolean bonusUnlocked;
    public static int currentStage;
    public static int selectedItem;
    public static int scoreTotal;
    public static int coinCount;
    public static int gemCount;
    public static int bestScore;
    public static int turnCount;
    public static int statStyle;
    public static int statCharm;
    public static int statFame;
    public static int statMoney;
    public static int statFriends;
    public static int statOutfits;
    public static int statParties;
    public static int statShopping;
    public static int statWins;
    public static int statLosses;
    public static int statBonus;
    public static int statStreak;
    public static int energy;
    public static String nameText;
    public static String titleText;
    public static int firstChoice;
    public static int secondChoice;
    public static int thirdChoice;
    public static boolean[] unlockedTops;
    public static boolean[] unlockedShoes;
    public static boolean[] unlockedBottoms;
    public static boolean[] unlockedAccessories;
    public static boolean[] unlockedExtras;
    public static int progressCount;
    public static boolean[] unlockedAreas;
    public static boolean[] unlockedStyles;
    public static boolean[] unlockedItems;
    public static boolean firstEventDone;
    public static boolean secondEventDone;
    public static boolean thirdEventDone;
    public static boolean fourthEventDone;
    public static int[] itemCounts;
    public static int selectedRecord;
    public static int[][] records;
    public static int recordCount;
    public static int cursorX;
    public static int cursorY;
    public static int scrollOffset;
    public static int scrollMax;
    public static int animFrame;
    public static int animTimer;
    public static int fadeLevel;
    public static int fadeTarget;
    public static int soundId;
    public static int musicId;
    public static int topLineColor;
    public static int bottomLineColor;
    public static Graphics g;
    public static int keysPressed;
    public static boolean soundOn;
    public static boolean allUnlocked;
    public static boolean confirmShown;
    public static int pageTitleX;
    public static int pageTitleY;
    public static int pageNumberX;
    public static int pageNumberY;
    public static int leftArrowX;
    public static int rightArrowX;
    public static int arrowY;

    private static void storeRecord(boolean store) {
    	RecordStore rs = null;
        
        try {
        	byte[] b;
            if(store == true) {
            	rs = RecordStore.openRecordStore("PBV", true);
            	b = saveState();
                rs.setRecord(1, b, 0, b.length);
            } else {
                rs = RecordStore.openRecordStore("PBV", true);
                if(rs != null && rs.getNumRecords() > 0) {
                	b = new byte[893];
                    rs.getRecord(1, b, 0);
                    loadState(b);
                } else {
                    resetState();
                    b = saveState();
                    rs.addRecord(b, 0, b.length);
                }
            }
            rs.closeRecordStore();
        } catch(Exception ex) {
        	ex.printStackTrace();
        }
    }

    private static void initDefaults() {
        for(int i = 0; i < 3; i++)
            unlockedAreas[i] = true;

        for(int i = 0; i < 8; i++)
            unlockedItems[i] = true;

        for(int i = 0; i < 6; i++)
            unlockedTops[i] = true;

        for(int i = 0; i < 4; i++)
            unlockedShoes[i] = true;

        for(int i = 0; i < 6; i++)
            unlockedBottoms[i] = true;

        for(int i = 0; i < 8; i++)
            unlockedAccessories[i] = true;

        for(int i = 0; i < 4; i++)
            unlockedExtras[i] = true;

        for(int i = 0; i < 8; i++)
            unlockedStyles[i] = true;

        allUnlocked = true;
        recordCount = 0;
        int i = 0, j = 0, k = 0, l = 0, i1 = 0;
        for(int j1 = 0; j1 < 2; j1++) {
            for(int k1 = 0; k1 < 6; k1++) {
                for(int l1 = 0; l1 < 4; l1++) {
                    records[i1][0] = j1;
                    records[i1][1] = randomRange(0, 2);
                    records[i1][2] = k1;
                    records[i1][3] = l1;
                    records[i1][4] = randomRange(0, 5);
                    records[i1][5] = 0;
                    records[i1][6] = randomRange(0, 7);
                    records[i1][7] = 1 + i;
                    records[i1][8] = randomRange(0, 2);
                    records[i1][9] = 1;
                    recordCount++;
                    i1++;
                    i++;
                }
            }
        }

        while(i < 80) {
            records[i1][0] = randomRange(0, 1);
            records[i1][1] = randomRange(0, 2);
            records[i1][2] = randomRange(0, 5);
            records[i1][3] = randomRange(0, 3);
            records[i1][4] = randomRange(0, 5);
            records[i1][5] = randomRange(0, 6);
            records[i1][6] = randomRange(0, 7);
            records[i1][7] = 1 + i;
            records[i1][8] = randomRange(0, 2);
            records[i1][9] = 1;
            recordCount++;
            i1++;
            i++;
        }
    }

    private static void resetState() {
    	progressCount = 0;
        currentStage = 0;
        tutorialSeen = false;
        bonusUnlocked = false;
        selectedItem = -1;
        scoreTotal = 0;
        stageIndex = 0;
        coinCount = 0;
        gemCount = 0;
        bestScore = 0;
        turnCount = 0;
        energy = 50;
        statStyle = 0;
        statCharm = 0;
        statFame = 0;
        statMoney = 0;
        statFriends = 0;
        statOutfits = 0;
        statParties = 0;
        statShopping = 0;
        statWins = 0;
        statLosses = 0;
        statBonus = 0;
        statStreak = 0;
        firstEventDone = false;
        secondEventDone = false;
        thirdEventDone = false;
        fourthEventDone = false;
        firstChoice = -1;
        secondChoice = -1;
        thirdChoice = -1;
        nameText = "";
        titleText = "";
        int i;
        for(i = 0; i < 3; i++)
            if(i < 2)
                unlockedAreas[i] = true;
            else
                unlockedAreas[i] = false;

        for(i = 0; i < 8; i++)
            if(i < 4)
                unlockedItems[i] = true;
            else
                unlockedItems[i] = false;

        for(i = 0; i < 6; i++)
            if(i < 2)
                unlockedTops[i] = true;
            else
                unlockedTops[i] = false;

        for(i = 0; i < 4; i++)
            if(i < 2)
                unlockedShoes[i] = true;
            else
                unlockedShoes[i] = false;

        for(i = 0; i < 6; i++)
            if(i < 2)
                unlockedBottoms[i] = true;
            else
                unlockedBottoms[i] = false;

        for(i = 0; i < 8; i++)
            if(i < 2)
                unlockedAccessories[i] = true;
            else
                unlockedAccessories[i] = false;

        for(i = 0; i < 4; i++)
            unlockedExtras[i] = false;

        for(i = 0; i < 9; i++)
            itemCounts[i] = 0;

        for(i = 0; i < 8; i++)
            if(i < 4)
                unlockedStyles[i] = true;
            else
                unlockedStyles[i] = false;

        records = new int[81][10];
        for(i = 0; i < 81; i++)
            records[i][0] = -1;

        recordCount = 0;
        selectedRecord = -1;
    }

    private static void unpackFlags(boolean flags[], byte bits) {
        for(int i = 0; i < flags.length; i++)
            flags[i] = (bits >> i & 1) == 1;

    }

    private static byte packFlags(boolean flags[]) {
        byte bits = 0;
        for(int i = 0; i < flags.length; i++)
            bits += (flags[i] ? 1 : 0) << i;

        return bits;
    }

    private static void handleOptionsInput() {
        if((keysPressed & 0x10000) != 0) {
            if(currentScreen == 22) {
                setScreen(currentScreen);
            } else {
                previousScreen = currentScreen;
                setHints(77, -1);
            }
            optionsActive = false;
            menuActive = false;
            return;
        }
        if((keysPressed & 0xc020) != 0) {
            if(selectedIndex == 0) {
                optionsActive = false;
                menuActive = false;
                if(currentScreen == 22) {
                    setScreen(currentScreen);
                } else {
                    previousScreen = currentScreen;
                    setHints(77, -1);
                    playSound(14);
                }
            } else
            if(selectedIndex == 1) {
                soundOn = !soundOn;
                if(soundOn)
                    playSound(14);
            } else
            if(selectedIndex == 2) {
                vibrationOn = !vibrationOn;
                if(vibrationOn)
                    Display.getDisplay(GloftBVB.instance).vibrate(300);
            } else
            if(selectedIndex == 3) {
                tipsOn = !tipsOn;
            } else
            if(selectedIndex == 4) {
                playSound(14);
                selectedIndex = 0;
                setHints(-1, 101);
                pendingState = 39;
            } else
            if(selectedIndex == 5) {
                playSound(14);
                if(currentScreen == 14) {
                    pendingState = 47;
                    setHints(100, 101);
                    dialogMode = 1;
                } else
                if(currentScreen == 11) {
                    pendingState = 50;
                    setHints(100, 101);
                    dialogMode = 1;
                }
            } else
            if(selectedIndex == 6) {
                playSound(14);
                dialogMode = 1;
                setHints(100, 101);
                pendingState = 41;
            } else
            if(selectedIndex == 7) {
                playSound(14);
                dialogMode = 1;
                setHints(100, 101);
                pendingState = 42;
            }
            needsRedraw = true;
            storeRecord(true);
            return;
        }
        if((keysPressed & 0x1010) != 0 || (keysPressed & 0x2040) != 0) {
            if(selectedIndex == 1) {
                soundOn = !soundOn;
                if(soundOn)
                    playSound(14);
            } else
            if(selectedIndex == 2) {
                vibrationOn = !vibrationOn;
                if(vibrationOn)
                    Display.getDisplay(GloftBVB.instance).vibrate(300);
            } else
            if(selectedIndex == 3) {
                tipsOn = !tipsOn;
            }
            needsRedraw = true;
            storeRecord(true);
        } else
        if((keysPressed & 0x404) != 0) {
            selectedIndex--;
            // entry 5 does not exist on screen 22
            if(selectedIndex == 5 && currentScreen == 22)
                selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 7;
            needsRedraw = true;
        } else
        if((keysPressed & 0x900) != 0) {
            selectedIndex++;
            if(selectedIndex == 5 && currentScreen == 22)
                selectedIndex++;
            if(selectedIndex > 7)
                selectedIndex = 0;
            needsRedraw = true;
        }
    }

    private static void drawOptionsMenu() {
        if(needsRedraw) {
            if(currentScreen == 22)
                drawMenuBackground();
            else
            if(currentScreen == 11)
                drawPlayBackground();
            drawBackground(0, 0, 240, 320);
            int boxHeight = currentScreen == 22 ? 135 : 150;
            drawGradientBox(g, 50, 80, 160, boxHeight, 16558413, 16768665, true);
            drawTopBorder(50, 80, 210, 80, topLineColor, 2, true);
            drawBottomBorder(50, 80 + boxHeight, 210, 80 + boxHeight, bottomLineColor, 2, true);
            g.setColor(0);
            g.fillRect(0, 309, 240, 309);
            fontSprite.setFrame(4);
            fontSprite.drawText(g, getString(0, 294), 130, 90, 17);
            fontSprite.setFrame(7);
            // on screen 22 the list skips entry 5, so rows after it move up one
            int row = currentScreen != 22 ? selectedIndex : selectedIndex >= 5 ? selectedIndex - 1 : selectedIndex;
            drawGradientBox(g, 51, 101 + 15 * row, 158, 16, 16668887, 16668887, false);
            g.setColor(13918975);
            g.drawRect(51, 101 + 15 * row, 158, 16);
            for(int i = 0; currentScreen != 22 ? i <= 7 : i < 7; i++) {
                if(currentScreen == 22 && selectedIndex >= 5)
                    fontSprite.setFrame(selectedIndex - 1 == i ? 1 : 7);
                else
                    fontSprite.setFrame(selectedIndex == i ? 1 : 7);
                int textId;
                if(currentScreen != 14 && currentScreen != 22)
                    textId = 207 + i;
                else
                if(i != 5 && currentScreen == 14)
                    textId = 207 + i;
                else
                if(currentScreen == 22)
                    textId = i < 5 ? 207 + i : 207 + i + 1;
                else
                    textId = 215;
                fontSprite.drawText(g, getString(0, textId), 75, 110 + 15 * i, 6);
            }
            fontSprite.setFrame(7);
            fontSprite.drawText(g, soundOn ? getString(0, 105) : getString(0, 106), 184, 125, 3);
            fontSprite.drawText(g, vibrationOn ? getString(0, 105) : getString(0, 106), 184, 140, 3);
            fontSprite.drawText(g, tipsOn ? getString(0, 105) : getString(0, 106), 184, 155, 3);
            cursorSprite.drawAt(g, 0 + frameCounter % 4, 55, 116 + 15 * row, 0);
            if(selectedIndex < 4 && selectedIndex > 0)
                drawPointerBox(g, 162, 204, 109 + 15 * selectedIndex, 50, 80, 160, 135, 16668887, 16668887, 0, true, true);
        }
    }

    private static void handleSettingsInput() {
            if((keysPressed & 0x10000) != 0) {
                if(confirmShown) {
                    setHints(100, 101);
                    confirmShown = false;
                    needsRedraw = true;
                } else {
                    setScreen(8);
                }
                return;
            }
            if(!confirmShown) {
                if((keysPressed & 0xc020) != 0 || (keysPressed & 0x1010) != 0 || (keysPressed & 0x2040) != 0) {
                    if(selectedIndex == 0) {
                        soundOn = !soundOn;
                        if(soundOn)
                            playSound(14);
                        else
                            stopSound();
                    } else
                    if(selectedIndex == 1) {
                        vibrationOn = !vibrationOn;
                        if(vibrationOn)
                            Display.getDisplay(GloftBVB.instance).vibrate(300);
                    } else
                    if(selectedIndex == 2) {
                        tipsOn = !tipsOn;
                    } else
                    if(selectedIndex == 3 && (keysPressed & 0xc020) != 0) {
                        selectedIndex = 0;
                        setHints(-1, 101);
                        pendingState = 39;
                    } else
                    if(selectedIndex == 4 && (keysPressed & 0xc020) != 0) {
                        dialogMode = 1;
                        pendingState = 40;
                    }
                    needsRedraw = true;
                    storeRecord(true);
                } else
                if((keysPressed & 0x404) != 0) {
                    selectedIndex--;
                    if(selectedIndex < 0)
                        selectedIndex = 4;
                    needsRedraw = true;
                } else
                if((keysPressed & 0x900) != 0) {
                    selectedIndex++;
                    if(selectedIndex > 4)
                        selectedIndex = 0;
                    needsRedraw = true;
                }
            }
        }
        
        private static void drawSubmenu()
        {
            if(needsRedraw) {
                g.setClip(0, 0, 240, 320);
                drawGradientBox(g, 0, 0, 240, 320, 13918975, 16668887, false);
                if(confirmShown) {
                    drawConfirmBox();
                } else {
                    drawGradientBox(g, 40, 60, 160, 100, 16558413, 16768665, true);
                    drawTopBorder(40, 60, 40 + 160, 60, topLineColor, 2, true);
                    drawBottomBorder(40, 60 + 100, 40 + 160, 60 + 100, bottomLineColor, 2, true);
                    frameSprite.drawAt(g, 1, 120 + 36, 230 + 45, 0);
                    fontSprite.setFrame(6);
                    fontSprite.drawWrapped(getString(3, 17 + selectedIndex), fontSprite.measureText(getString(3, 17 + selectedIndex), 135, 0), 120 + 40, 230 + 45, 0, -1, 3, false);
                }
            }
            if(!confirmShown) {
                drawGradientBox(g, 40 + 3, 60 + 20 * selectedIndex, 160 - 6, 20, 16668887, 16668887, false);
                g.setColor(13918975);
                g.drawRect(40 + 3, 60 + 20 * selectedIndex, 160 - 6, 20);
                for(int i = 0; i <= 4; i++) {
                    fontSprite.setFrame(selectedIndex != i ? 7 : 1);
                    fontSprite.drawText(g, getString(3, 12 + i), 25 + 40, 70 + i * 20, 6);
                }
                fontSprite.setFrame(7);
                fontSprite.drawText(g, soundOn ? getString(0, 105) : getString(0, 106), 120 + 49, 70, 3);
                fontSprite.drawText(g, vibrationOn ? getString(0, 105) : getString(0, 106), 120 + 49, 90, 3);
                fontSprite.drawText(g, tipsOn ? getString(0, 105) : getString(0, 106), 120 + 49, 110, 3);
                cursorSprite.drawAt(g, 0 + frameCounter % 4, 46, 77 + selectedIndex * 20, 0);
                if(selectedIndex < 3) {
                    cursorSprite.drawAt(g, 10, 148 - (frameCounter / 2) % 4, 70 + selectedIndex * 20, 0);
                    cursorSprite.drawAt(g, 11, 189 + (frameCounter / 2) % 4, 70 + selectedIndex * 20, 0);
                }
            }
            frameSprite.drawAt(g, 0, 29, 247, 0);
            drawHeader(g, 3, 9);
        }



    private static void drawConfirmBox()
    {
        if(needsRedraw) {
            drawBackground(0, 0, 240, 320);
            drawGradientBox(g, 50, 100, 190 - 50, 196 - 100, 16146603, 16287691, true);
            drawTopBorder(50, 100, 190, 100, topLineColor, 2, true);
            drawBottomBorder(50, 196, 190, 196, bottomLineColor, 2, true);
            fontSprite.setFrame(6);
            fontSprite.drawText(g, getString(3, 26), 60 + 60, 168 - 20, 3);
        }
    }

    private static void tickAutoPlay() {
        if((keysPressed & 0x10000) != 0 && !skipEnabled)
            setScreen(8);
        else
        if((keysPressed & 0xc020) != 0 && skipEnabled)
            startTransition(19);
        if(frameCounter > 650) {
            frameCounter = 0;
            if(skipEnabled)
                startTransition(19);
        }
    }

    private static void handleLevelInput() {
        if((keysPressed & 0x10000) != 0) {
            pendingState = 0;
            if(previousScreen == 28) {
                setScreen(28);
                selectedIndex = 3;
            } else
            if(previousScreen == 45) {
                setScreen(45);
                selectedIndex = 4;
            }
        } else
        if((keysPressed & 0x1010) != 0) {
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 3;
            needsRedraw = true;
        } else
        if((keysPressed & 0x2040) != 0) {
            selectedIndex++;
            if(selectedIndex > 3)
                selectedIndex = 0;
            needsRedraw = true;
        }
    }
    private static void drawInfoScreen() {
        if(needsRedraw) {
            g.setClip(0, 0, 240, 320);
            drawGradientBox(g, 0, 0, 240, 320, 13918975, 16668887, false);
            drawHeader(g, 3, 15);
            fontSprite.drawText(g, getString(3, 15), 120, 10, 3);
            drawGradientBox(g, 20, 35, 200, 260, 16558413, 16768665, true);
            drawTopBorder(20, 35, 220, 35, topLineColor, 2, true);
            drawBottomBorder(20, 295, 220, 295, bottomLineColor, 2, true);
            fontSprite.setFrame(6);
            fontSprite.drawText(g, getString(0, 218 + selectedIndex), pageTitleX, pageTitleY, 3);
            fontSprite.drawText(g, getString(0, 217) + " " + (selectedIndex + 1) + "/" + 4, pageNumberX, pageNumberY, 3);
            switch(selectedIndex) {
            case 0:
                fontSprite.setFrame(7);
                fontSprite.drawWrapped(getString(0, 225), fontSprite.measureText(getString(0, 225), 180, 0), 40, 169, 0, -1, 6, false);
                break;

            case 1:
                fontSprite.setFrame(4);
                fontSprite.drawText(g, getString(0, 234), 120, 40, 3);
                fontSprite.drawText(g, getString(0, 235), 120, 215, 3);
                fontSprite.setFrame(7);
                fontSprite.drawWrapped(getString(0, 223), fontSprite.measureText(getString(0, 223), 180, 0), 40, 84, 0, -1, 6, true);
                fontSprite.drawWrapped(getString(0, 224), fontSprite.measureText(getString(0, 224), 180, 0), 40, 235, 0, -1, 6, true);
                break;

            case 2:
                String s2 = getString(0, 227);
                int j2 = s2.indexOf("MINI");
                int j3 = s2.indexOf("HOTEL");
                // drop the text between "MINI" and "HOTEL"
                s2 = s2.substring(0, j2) + s2.substring(j3, s2.length());
                fontSprite.setFrame(7);
                fontSprite.drawWrapped(s2, fontSprite.measureText(s2, 180, 0), 40, 99, 0, -1, 6, true);
                break;

            case 3:
                fontSprite.setFrame(7);
                fontSprite.drawWrapped(getString(0, 228), fontSprite.measureText(getString(0, 228), 180, 0), 40, 94, 0, -1, 6, true);
                break;

            case 4:
                for(int k2 = 0; k2 < 4; k2++) {
                    fontSprite.setFrame(6);
                    String s3 = getString(0, 79 + k2);
                    s3 = s3.replace('\n', ' ');
                    fontSprite.drawText(g, s3, 40, 49 + k2 * 63 + 0, 6);
                    fontSprite.setFrame(7);
                    fontSprite.drawWrapped(getString(0, 229 + k2), fontSprite.measureText(getString(0, 229 + k2), 180, 0), 40, 69 + k2 * 63 - 15 + 0, 0, -1, 20, false);
                }

                break;

            default:
                break;
            }
            g.setColor(16777215);
            drawPageDots(selectedIndex);
        }
        g.setClip(leftArrowX - 7, arrowY - 7, 12, 14);
        drawGradientBox(g, 0, 0, 240, 320, 13918975, 16668887, false);
        cursorSprite.drawAt(g, 10, leftArrowX - frameCounter / 2 % 4, arrowY, 0);
        g.setClip(rightArrowX - 2, arrowY - 7, 12, 14);
        drawGradientBox(g, 0, 0, 240, 320, 13918975, 16668887, false);
        cursorSprite.drawAt(g, 11, rightArrowX + frameCounter / 2 % 4, arrowY, 0);
        g.setClip(0, 0, 240, 320);
    }

    private static void drawPageDots(int page) {
        for(int i = 0; i < helpDotRows[page].length; i++)
            g.fillRect(30, helpDotRows[page][i], 5, 5);
    }

}
