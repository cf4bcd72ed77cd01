import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] tileWidths = {8064, 11008, 2816, 5888, 12672, 2432, 1664, 1664, 1024};
    public static final int[][] pixelBuf;
    public static final int[] costs;
    public static final int[] offsets;
    public static int gameState;
    public static int matchMode;
    public static int nextState;
    public static int menuSelection;
    public static int nextSubState;
    public static Sprite titleFont;
    public static Sprite textFont;
    public static Sprite banner;
    public static Sprite cursorSprite;
    public static Image softKeyImage;
    public static Image[] iconImages;
    public static Unit[] units;
    public static Ball ball;
    public static int cameraMode;
    public static int cameraTimer;
    public static int cameraSpeed;
    public static int cameraTarget;
    public static boolean soundOn;
    public static int pendingSound;
    public static int activeTeam;
    public static int[] teamModes;
    public static int playType;
    public static int ballHolder;
    public static int kickType;
    public static int kicker;
    public static int passCount;
    public static int receiver;
    public static int activeWidth;
    public static int frameCount;
    public static boolean messageShown;
    public static boolean hasSave;
    public static boolean autoDrive;
    public static boolean hardMode;
    public static boolean bonusActive;
    public static int bonus;
    public static int actionIndex;
    public static int levelIndex;
    public static int bonus2;
    public static int gold;
    public static int bonusPoints;
    public static int gridSize;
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
    public static String name2Text;
    public static int lockedCount;
    public static int equippedBoots;
    public static int equippedShield;
    public static boolean[] slot1Enabled;
    public static boolean[] completed;
    public static boolean[] slot2Enabled;
    public static boolean[] slot3Enabled;
    public static boolean[] cleared;
    public static int commandId;
    public static boolean[] levelUnlocked;
    public static boolean[] itemsCollected;
    public static boolean[] itemsUsed;
    public static boolean bossDefeated;
    public static boolean hasLost;
    public static boolean battleWon;
    public static boolean hasWeapon;
    public static int[] counters;
    public static int bestTime;
    public static int[][] cellCandidates;
    public static int cleared_count;
    public static int scoreTimer;
    public static int scoreStep;
    public static int scoreTotal;
    public static int tipPage;
    public static int lessonStart;
    public static int tipTimer;
    public static int popupMode;
    public static int attemptCount;
    public static boolean[] lessonDone;
    public static boolean offerExit;
    public static boolean showStartMessage;
    public static boolean tipsPaused;
    public static int lessonResult;
    public static int idleTicks;
    public static int kickOffsetX;
    public static int kickOffsetY;
    public static int lessonTimer;
    public static int keysPressed;
    public static int rawMode;

    private static void updateTutorial() {
        for (int i = 0; i < 4; i++) {
            if (i != 0 || commandId != 8 && commandId != 9 && (commandId != 1 || menuSelection != 3)) {
                units[i].waitTicks = 0;
            }
        }
        if ((commandId == 6 || commandId == 8 || commandId == 1 && menuSelection > 0) && units[0].targetId == -1
                && ball.height - 6 - 1 < 12 && ball.height - 6 - 1 > 0) {
            units[0].setAction(1);
        }
        if ((commandId == 8 || commandId == 1 && (menuSelection == 3 || menuSelection == 4)) && units[0].moveTarget == null
                && kicker == 0 && !units[0].busy) {
            units[0].moveTo(-5000, 8000);
        }
        if (commandId == 6) {
            int elapsed;
            if ((elapsed = frameCount - lessonStart) == 24) {
                setFreeze(true);
            }
            if (elapsed == 74) {
                tipPage++;
                if (randomRange(0, 100) > 50) {
                    tipPage++;
                }
                tipTimer = 0;
                setFreeze(false);
            }
        }
        if (commandId == 4 || commandId == 5 || commandId == 1 && menuSelection == 1) {
            int elapsed = frameCount - lessonStart;
            Unit unit = units[2];
            if (elapsed > 10 && elapsed < 26) {
                unit.moveTarget = null;
                unit.setAction(6);
            } else if (elapsed == 43) {
                cameraMode = 7;
                cameraTarget = 4;
                cameraSpeed = 2;
                if (unit.state != 4 && matchMode == 0) {
                    unit.setState(4);
                }
            }
            if (elapsed == 64 && (commandId == 4 || commandId == 1 && menuSelection == 1)) {
                units[0].moveTo(units[0].posX + 4000, units[0].posY - 1500);
            }
            if (elapsed == 65 && commandId == 4) {
                setFreeze(true);
            }
            if (elapsed == 115 && commandId == 4) {
                setFreeze(false);
                tipPage = (tipPage + 1) % 3;
                tipTimer = 0;
            }
        }
        int elapsed;
        if ((commandId == 2 || commandId == 1 && menuSelection == 0) && (elapsed = frameCount - lessonStart) > 5) {
            if (elapsed < 15) {
                units[0].setAction(6);
            } else if (elapsed == 24) {
                units[0].setAction(1);
            } else if (elapsed > 30 && elapsed < 36) {
                units[0].setAction(4);
            } else if (elapsed > 36 && elapsed < 42) {
                units[0].setAction(5);
            } else if (elapsed > 42 && elapsed < 49) {
                units[0].setAction(6);
            } else if (elapsed > 49 && elapsed < 51) {
                units[0].setAction(3);
            } else if (elapsed == 60) {
                units[0].setAction(1);
            } else if (elapsed == 88) {
                units[0].setAction(1);
            } else if (elapsed == 104) {
                if (commandId != 1) {
                    setFreeze(true);
                } else {
                    units[0].setAction(1);
                }
            } else if (elapsed == 154 && commandId != 1) {
                setFreeze(false);
                tipPage = (tipPage + 1) % 3;
                tipTimer = 0;
                units[0].setAction(1);
            }
        }
        int sinceStart;
        if ((sinceStart = frameCount - lessonStart) > 20) {
            showStartMessage = false;
        }
        if (lessonStart == frameCount) {
            resetLesson();
        }
        if (popupMode == 0) {
            switch (commandId) {
                case 0:
                    setSoftKeys(100, -1);
                    if ((keysPressed & 0x404) == 0 && (keysPressed & 0x900) == 0) {
                        if ((keysPressed & 0xc020) != 0) {
                            if (menuSelection == 0) {
                                commandId = 1;
                                lessonStart = frameCount;
                                return;
                            }
                            leaveTutorial();
                            return;
                        }
                        break;
                    }
                    menuSelection = (menuSelection + 1) % 2;
                    return;
                case 1:
                    setSoftKeys(100, 103);
                    if ((keysPressed & 0x404) != 0) {
                        menuSelection = menuSelection - 1 < 0 ? 4 : menuSelection - 1;
                        lessonStart = frameCount;
                        if (soundOn) {
                            pendingSound = 2;
                        }
                        messageShown = false;
                        resetLesson();
                    } else if ((keysPressed & 0x900) != 0) {
                        menuSelection = (menuSelection + 1) % 5;
                        lessonStart = frameCount;
                        if (soundOn) {
                            pendingSound = 2;
                        }
                        messageShown = false;
                        resetLesson();
                    } else if ((keysPressed & 0x10000) != 0) {
                        leaveTutorial();
                    }
                    if ((keysPressed & 0xc020) != 0) {
                        if (menuSelection == 4) {
                            loadScreen(45);
                            nextState = 41;
                            nextSubState = 1;
                            setSoftKeys(100, 101);
                            menuSelection = 4;
                        } else {
                            if (soundOn) {
                                pendingSound = 2;
                            }
                            messageShown = false;
                            commandId = 2 + (menuSelection << 1);
                            tipPage = 0;
                            tipTimer = 0;
                            lessonStart = frameCount;
                            resetLesson();
                        }
                        clearKeys();
                        return;
                    }
                    break;
                default:
                    // cycle through the three tips of the lesson
                    if (!tipsPaused) {
                        tipTimer++;
                        if (tipTimer >= 37 - (commandId == 8 ? 4 : 0)) {
                            tipPage = (tipPage + 1) % 3;
                            tipTimer = 0;
                        }
                    }
                    // even states show the demonstration, odd states the practice
                    if (commandId % 2 == 0) {
                        setSoftKeys(109, 101);
                        if ((keysPressed & 0xc020) != 0) {
                            commandId++;
                            tipPage = 0;
                            clearKeys();
                            if (soundOn) {
                                pendingSound = 2;
                            }
                            messageShown = false;
                            attemptCount = 0;
                            resetLesson();
                            lessonStart = frameCount;
                            idleTicks = 0;
                            return;
                        }
                        if ((keysPressed & 0x10000) != 0) {
                            commandId = 1;
                            menuSelection = 0;
                            if (soundOn) {
                                pendingSound = 2;
                            }
                            messageShown = false;
                            resetLesson();
                            return;
                        }
                        break;
                    }
                    setSoftKeys(111, 101);
                    if (lessonResult != 1 && (receiver != 0 || commandId != 5)) {
                        idleTicks++;
                    } else {
                        idleTicks = 0;
                    }
                    if (idleTicks == 36 && commandId != 5 || commandId == 5 && idleTicks == 50) {
                        tipPage = 0;
                        tipTimer = 0;
                    }
                    if ((keysPressed & 0x8000) != 0) {
                        commandId--;
                        tipPage = 0;
                        clearKeys();
                        if (soundOn) {
                            pendingSound = 2;
                        }
                        messageShown = false;
                        attemptCount = 0;
                        resetLesson();
                        lessonStart = frameCount;
                        return;
                    }
                    if ((keysPressed & 0x10000) != 0) {
                        commandId = 1;
                        menuSelection = 0;
                        if (soundOn) {
                            pendingSound = 2;
                        }
                        messageShown = false;
                        resetLesson();
                        return;
                    }
                    break;
            }
        } else if (popupMode == 1) {
            if (!offerExit) {
                setSoftKeys(97, -1);
            } else {
                setSoftKeys(100, -1);
                if ((keysPressed & 0x404) != 0 || (keysPressed & 0x900) != 0) {
                    menuSelection = (menuSelection + 1) % 2;
                }
            }
            if ((keysPressed & 0xc020) != 0) {
                if (offerExit && menuSelection == 0) {
                    leaveTutorial();
                } else {
                    menuSelection = (commandId - 2 >> 1) + 1;
                    if (menuSelection > 4) {
                        menuSelection = 4;
                    }
                    commandId = 1;
                    clearKeys();
                    attemptCount = 0;
                    resetLesson();
                    lessonStart = frameCount;
                }
                popupMode = 0;
            }
        }
    }

    private static void resetLesson() {
        int lesson;
        // the lesson menu previews the lesson under the cursor
        if ((lesson = commandId) == 1) {
            lesson = 2 + (menuSelection << 1);
            if (menuSelection == 4) {
                lesson = 8;
            }
        }
        if (lesson == 0) {
            lesson = 2;
        }
        showStartMessage = true;
        lessonStart = frameCount;
        lessonResult = 0;
        lessonTimer = 66;
        setFreeze(false);
        if (lesson % 2 == 0) {
            tipPage = 0;
            tipTimer = 0;
        }
        switch (lesson) {
            case 2:
            case 3:
                cameraTimer = 0;
                cameraMode = 2;
                matchMode = 0;
                passCount = 0;
                activeTeam = 0;
                teamModes[0] = 0;
                ballHolder = 0;
                kicker = -1;
                receiver = -1;
                playType = 0;
                ball.setPosition(-28160, 0, 0);
                ball.bounce = 206;
                ball.setVelocity(0, 0, 0);
                ball.setSpin(0, 0);
                ball.track[4][0] = 0;
                units[0].place(-(25216 + kickOffsetX - 6144 - 640), 2304 + kickOffsetY + 6400, 2, 0, 0);
                units[0].busy = false;
                units[0].moveTarget = null;
                units[1].place(-10000, 6000, 0, 0, 2);
                units[1].busy = false;
                units[1].moveTarget = null;
                return;
            case 4:
            case 5:
                cameraTimer = 0;
                cameraMode = 2;
                matchMode = 0;
                passCount = 0;
                activeTeam = 1;
                teamModes[1] = 2;
                ballHolder = -1;
                kicker = -1;
                receiver = -1;
                playType = 0;
                ball.setPosition(28160, 0, 0);
                ball.bounce = 206;
                ball.setVelocity(0, 0, 0);
                ball.setSpin(0, 0);
                ball.track[4][0] = 0;
                units[0].place(-15692 - (commandId == 5 ? 1500 : 0), 6833, 0, 0, 2);
                units[0].moveTarget = null;
                units[1].place(-9535, 9449, 0, 0, 2);
                units[1].moveTarget = null;
                units[2].place(25216 + kickOffsetX - 6144 - 640, 10878 - kickOffsetY, 2, 1, 2);
                units[2].moveTarget = null;
                units[3].place(9535, 9449, 0, 1, 2);
                units[3].moveTarget = null;
                return;
            case 6:
            case 7:
                matchMode = 1;
                passCount = 0;
                ballHolder = 1;
                kicker = 1;
                receiver = -1;
                playType = 1;
                kickType = 0;
                ball.bounce = 206;
                ball.setPosition(-9826, 6482, 4455);
                ball.setVelocity(232, 1526, 276);
                ball.visible = false;
                ball.setSpin(0, 0);
                activeWidth = tileWidths[2];
                units[0].place(-9000, 3800, 0, 0, 2);
                if (commandId != 6 && (commandId != 1 || menuSelection <= 0)) {
                    units[0].moveTarget = null;
                } else {
                    units[0].moveTo(-6000, 5500);
                }
                units[0].busy = false;
                units[1].place(-8426, 9373, 0, 0, 2);
                units[1].busy = false;
                units[1].moveTarget = null;
                break;
            case 8:
            case 9:
                matchMode = 1;
                passCount = 0;
                ballHolder = 0;
                kicker = 0;
                receiver = -1;
                playType = 6;
                kickType = 2;
                ball.bounce = 206;
                ball.setPosition(6000, 14000, 8000);
                ball.setVelocity(-1500, 500, 100);
                ball.setSpin(0, 0);
                activeWidth = tileWidths[2];
                units[0].place(-18000, 9000, 0, 0, 2);
                units[0].waitTicks = 95;
                units[0].busy = false;
                units[1].place(-9000, 3500, 0, 0, 2);
                units[1].busy = false;
                units[1].moveTarget = null;
                return;
            default:
                break;
        }
    }

    private static void drawTutorial(Graphics graphics) {
        if (commandId <= 1 || commandId % 2 == 0) {
            banner.drawFrame(graphics, 0, 21, 298, 0);
        }
        if (commandId == 8 && frameCount % 4 == 0 && frameCount - lessonStart < 60 && frameCount - lessonStart >= 0) {
            banner.drawFrame(graphics, 5, 26, 13, 0);
        }
        if (commandId <= 1 || popupMode != 0) {
            graphics.drawImage(softKeyImage, 238, 308, 40);
        }
        if (popupMode == 0) {
            switch (commandId) {
                case 0:
                    textFont.setColor(6);
                    textFont.drawString(graphics, getText(1, 37), 58, 248, 20);
                    for (int i = 0; i < 2; i++) {
                        if (menuSelection == i) {
                            textFont.setColor(1);
                            graphics.setColor(30702);
                            graphics.fillRect(58, 248 + 9 * (i + 2) - 1, 175, 9);
                        } else {
                            textFont.setColor(6);
                        }
                        textFont.drawString(graphics, getText(1, 45 + (1 - i)), 150, 248 + 9 * (i + 2), 17);
                    }
                    cursorSprite.drawFrame(graphics, 0 + frameCount % 4, 58, 248 + 9 * (menuSelection + 2) + 4 + 6, 0);
                    break;
                case 1:
                    textFont.setColor(6);
                    textFont.drawString(graphics, getText(1, 38), 58, 248, 20);
                    for (int i = 0; i < 5; i++) {
                        if (menuSelection == i) {
                            textFont.setColor(1);
                            graphics.setColor(30702);
                            graphics.fillRect(58, 248 + 9 * (i + 1) - 1, 175, 9);
                        } else {
                            textFont.setColor(6);
                        }
                        textFont.drawString(graphics, getText(1, 20 + i), 150, 248 + 9 * (i + 1), 17);
                        // mark finished lessons
                        if (i < 4 && lessonDone[i]) {
                            textFont.setColor(4);
                            textFont.drawString(graphics, getText(1, 44), 232, 248 + 9 * (i + 1), 24);
                        }
                    }
                    cursorSprite.drawFrame(graphics, 0 + frameCount % 4, 58, 248 + 9 * (menuSelection + 1) + 4 + 6, 0);
                    break;
                default:
                    break;
            }
        } else if (popupMode == 1) {
            textFont.setColor(6);
            if (!offerExit) {
                textFont.drawString(graphics, getText(1, 47), 58, 248, 20);
            } else {
                textFont.drawString(graphics, getText(1, 48), 58, 248, 20);
                for (int i = 0; i < 2; i++) {
                    if (menuSelection == i) {
                        textFont.setColor(1);
                        graphics.setColor(30702);
                        graphics.fillRect(58, 248 + 9 * (i + 3) - 1, 175, 9);
                    } else {
                        textFont.setColor(6);
                    }
                    textFont.drawString(graphics, getText(0, 107 + i), 150, 248 + 9 * (i + 3), 17);
                }
                cursorSprite.drawFrame(graphics, 0 + frameCount % 4, 58, 248 + 9 * (menuSelection + 3) + 4 + 6, 0);
            }
        }
        if (commandId > 1) {
            if (commandId % 2 == 0 && popupMode == 0) {
                drawPanel(graphics, 80, 29, 150, 36);
                if ((frameCount & 4) != 0) {
                    textFont.setColor(4);
                    textFont.drawString(graphics, getText(1, 39), 155, 45, 33);
                    textFont.drawString(graphics, getText(1, 40), 155, 54, 3);
                }
            } else if (lessonResult == 1) {
                titleFont.drawString(graphics, getText(1, 42), 120, 160, 3);
            } else if (lessonResult == 2) {
                titleFont.drawString(graphics, getText(1, 43), 120, 160, 3);
            } else if ((frameCount & 4) != 0 && frameCount - lessonStart < 20 && showStartMessage && popupMode == 0) {
                titleFont.drawString(graphics, getText(1, 41), 120, 160, 3);
            }
            if (!tipsPaused && (commandId % 2 == 0 || commandId % 2 == 1 && (idleTicks > 36 && commandId != 5 || commandId == 5 && idleTicks > 50))) {
                textFont.setColor(4);
                textFont.drawWrapped(getText(1, 25 + (commandId - 2 >> 1) * 3 + tipPage),
                        textFont.wrapText(getText(1, 25 + (commandId - 2 >> 1) * 3 + tipPage), 220, 0), 120, 85, 0,
                        -1, 3, false);
                return;
            }
            if (commandId % 2 == 0 && commandId > 1) {
                textFont.setColor(4);
                textFont.drawWrapped(getText(1, 49 + (commandId - 2 >> 1)),
                        textFont.wrapText(getText(1, 49 + (commandId - 2 >> 1)), 220, 0), 120, 85, 0, -1, 3, false);
            }
        }
    }

    private static byte[] saveState() {
        byte[] data = new byte[893];
        data[0] = (byte)(hasSave ? 1 : 0);
        data[1] = (byte)(autoDrive ? 1 : 0);
        data[2] = (byte)rawMode;
        data[3] = packFlags(levelUnlocked);
        data[4] = packFlags(itemsUsed);
        data[5] = packFlags(itemsCollected);

        int i;
        // names are stored as ten space-padded bytes
        for(i = 0; i < 10; ++i) {
            if (i < playerName.length()) {
                data[7 + i] = (byte)playerName.charAt(i);
            } else {
                data[7 + i] = 32;
            }
        }

        for(i = 0; i < 10; ++i) {
            if (i < name2Text.length()) {
                data[17 + i] = (byte)name2Text.charAt(i);
            } else {
                data[17 + i] = 32;
            }
        }

        data[32] = (byte)fadeTimer;
        data[33] = (byte)(bossDefeated ? 1 : 0);
        data[34] = (byte)(hasLost ? 1 : 0);
        data[35] = (byte)(battleWon ? 1 : 0);
        data[36] = (byte)(hasWeapon ? 1 : 0);
        data[37] = (byte)musicOn;
        data[38] = (byte)magicPower;
        data[39] = (byte)blinkTimer;
        data[40] = (byte)attackPower;
        data[41] = (byte)boost;
        data[42] = (byte)lockedCount;
        data[43] = (byte)equippedBoots;
        data[44] = (byte)equippedShield;
        data[45] = (byte)gridSize;
        data[46] = (byte)attackPoints;
        data[47] = (byte)ambientVolume;
        data[48] = (byte)goldEarned;
        data[49] = (byte)defensePoints;
        data[50] = packFlags(slot1Enabled);
        data[51] = packFlags(completed);
        data[52] = packFlags(slot2Enabled);
        data[53] = packFlags(slot3Enabled);
        data[54] = packFlags(cleared);
        data[65] = (byte)commandId;
        data[66] = (byte)bonus;
        data[67] = (byte)(hardMode ? 1 : 0);
        data[68] = (byte)(bonusActive ? 1 : 0);
        data[69] = (byte)actionIndex;
        data[70] = (byte)levelIndex;
        data[72] = (byte)bonus2;

        for(i = 0; i < 9; ++i) {
            data[74 + i] = (byte)counters[i];
        }

        // gold is stored big-endian in four bytes
        data[27] = (byte)(gold >>> 24);
        data[28] = (byte)(gold >>> 16);
        data[29] = (byte)(gold >>> 8);
        data[30] = (byte)(gold & 255);
        data[31] = (byte)bonusPoints;
        data[73] = (byte)bestTime;

        for(i = 0; i < 81; ++i) {
            for(int j = 0; j < 10; ++j) {
                data[83 + i * 10 + j] = (byte)cellCandidates[i][j];
            }
        }

        return data;
    }

    private static void loadState(byte[] data) {
        hasSave = data[0] == 1;
        autoDrive = data[1] == 1;
        rawMode = data[2];
        unpackFlags(levelUnlocked, data[3]);
        unpackFlags(itemsUsed, data[4]);
        unpackFlags(itemsCollected, data[5]);
        StringBuffer nameBuffer = new StringBuffer();

        int i;
        for(i = 0; i < 10; ++i) {
            nameBuffer.append((char)data[7 + i]);
        }

        playerName = nameBuffer.toString().trim();
        StringBuffer name2Buffer = new StringBuffer();

        for(i = 0; i < 10; ++i) {
            name2Buffer.append((char)data[17 + i]);
        }

        name2Text = name2Buffer.toString().trim();
        fadeTimer = data[32];
        bossDefeated = data[33] == 1;
        hasLost = data[34] == 1;
        battleWon = data[35] == 1;
        hasWeapon = data[36] == 1;
        musicOn = data[37];
        magicPower = data[38];
        blinkTimer = data[39];
        attackPower = data[40];
        boost = data[41];
        lockedCount = data[42];
        equippedBoots = data[43];
        equippedShield = data[44];
        gridSize = data[45];
        attackPoints = data[46];
        ambientVolume = data[47];
        goldEarned = data[48];
        defensePoints = data[49];
        unpackFlags(slot1Enabled, data[50]);
        unpackFlags(completed, data[51]);
        unpackFlags(slot2Enabled, data[52]);
        unpackFlags(slot3Enabled, data[53]);
        unpackFlags(cleared, data[54]);
        commandId = data[65];
        bonus = data[66];
        hardMode = data[67] == 1;
        bonusActive = data[68] == 1;
        actionIndex = data[69];
        levelIndex = data[70];
        bonus2 = data[72];

        for(i = 0; i < 9; ++i) {
            counters[i] = data[74 + i];
        }

        gold = (data[27] & 255) << 24;
        gold |= (data[28] & 255) << 16;
        gold |= (data[29] & 255) << 8;
        gold |= data[30] & 255;
        bonusPoints = data[31];
        cellCandidates = new int[81][10];
        cleared_count = 0;
        bestTime = data[73];

        for(i = 0; i < 81; ++i) {
            for(int j = 0; j < 10; ++j) {
                cellCandidates[i][j] = data[83 + i * 10 + j];
            }

            if (cellCandidates[i][0] != -1) {
                ++cleared_count;
            }
        }

    }
}
