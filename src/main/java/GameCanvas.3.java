import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] modeTable = {0, 1, 1, 0, 2, 0};
    public static final int[][] layoutTable;
    public static final int[] levelOrder;
    public static final int[] speedTable;
    public static final int[] offsetTable;
    public static final int[] colorTable;
    public static final int[][] pathTable;
    public static final int[] scoreTable;
    public static final int[] bonusTable;
    public static final int[] rewardTable;
    public static final int[] costTable;
    public static final int[] timeTable;
    public static int currentScreen;
    public static int phase;
    public static int menuIndex;
    public static boolean hidden;
    public static boolean needsRedraw;
    public static int selectedIndex;
    public static int menuIndex2;
    public static Sprite textFont;
    public static Sprite mapRenderer;
    public static Sprite dialogData;
    public static Sprite overlaySprite;
    public static Sprite mapSprites;
    public static Sprite bannerSprite2;
    public static Sprite buttonSprite;
    public static Sprite banner;
    public static Sprite iconSprite;
    public static Sprite effectSprite;
    public static Sprite panelSprite;
    public static Image backgroundImage3;
    public static boolean canAdvance;
    public static AnimationPlayer[] pickups;
    public static AnimationPlayer[] ghostCars;
    public static boolean bonusReady;
    public static boolean clearedLevel;
    public static Unit[] units;
    public static Ball ball;
    public static int scrollX;
    public static int scrollY;
    public static int delayCounter;
    public static int roundCount;
    public static int scoreHome;
    public static int scoreAway;
    public static int matchTimer;
    public static int replayIndex;
    public static int goalTimer;
    public static int animTick;
    public static boolean confirmPending;
    public static int cash;
    public static int kickCount;
    public static int comboTimer;
    public static int activeTeam;
    public static int shakeTicks;
    public static int gameMode;
    public static boolean autoPlay;
    public static int chainCount;
    public static int levelCount;
    public static int levelIndex;
    public static int bonus2;
    public static int enemyHp;
    public static int gold;
    public static int blinkTimer;
    public static int attackPoints;
    public static int goldEarned;
    public static int defensePoints;
    public static int fadeTimer;
    public static int hiScoreSlot;
    public static int menuScroll;
    public static int menuCursor;
    public static int optionIndex;
    public static int soundVolume;
    public static int vibrationLevel;
    public static int difficulty;
    public static int shopCursor;
    public static int shopScroll;
    public static int commandId;
    public static boolean[] itemsCollected;
    public static int fadeAlpha;
    public static int borderHeight;
    public static int bonusTimer2;
    public static int resultTimer;
    public static int resultScore;
    public static int rankIndex;
    public static int rankScore;
    public static int battleState;
    public static int keyRepeat;
    public static boolean battleStarted;
    public static int comboCount;
    public static int comboScore;
    public static int passCount;
    public static int shotCount;
    public static int foulCount;
    public static int ownerIndex;
    public static int targetIndex;
    public static int helpPage;
    public static int helpPageCount;
    public static int messageTimer;
    public static boolean blockAI;
    public static int slotIndex;
    public static int slotCount;
    public static int tutorialStep;
    public static int tutorialTimer;
    public static boolean gridVisible;
    public static int exitTimer;
    public static boolean slowMotion;
    public static boolean secretFound;
    public static String hintText;
    public static int alertTimer;
    public static boolean paused;
    public static boolean holdFrame;
    public static Graphics screenGraphics;
    public static int ctr;
    public static int keyState;
    public static int charKey;
    public static boolean confirmSelected;

    private static void drawOverlay() {
        overlaySprite.drawAt(screenGraphics, 4, 120 + (scrollX / 6 >> 7), 312 - (scrollY / 4 >> 7), 0);
    }

    private static void drawFrame(Graphics graphics, int x, int y, int w, int h) {
        drawGradientBar(graphics, x, y, w, h, 0x0f8484, 0x5fe4e4, false);
        graphics.setColor(0xffffff);
        graphics.drawRect(x, y, w - 1, h - 1);
        graphics.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    private static void drawScrollBar(Graphics graphics, int x, int y, int w, int h, int offset) {
        int pos;
        if ((pos = y + offset) > y + h) {
            pos = y + h;
        } else if (pos > y + h - 12) {
            pos = y + h - 12;
        } else if (pos < y) {
            pos = y;
        }
        graphics.setColor(0);
        graphics.drawLine(x, y - 7, x + w - 1, y - 7);
        graphics.drawLine(x - 7, y, x - 7, y + h - 1);
        graphics.drawLine(x + w + 7 - 1, y, x + w + 7 - 1, y + h - 1);
        graphics.drawLine(x, y + h + 7 - 1, x + w - 1, y + h + 7 - 1);
        graphics.setColor(0xcdcdcd);
        graphics.drawLine(x, y - 7 + 1, x + w - 1, y - 7 + 1);
        graphics.drawLine(x - 7 + 1, y, x - 7 + 1, y + h - 1);
        graphics.drawLine(x + w + 7 - 2, y, x + w + 7 - 2, y + h - 1);
        graphics.drawLine(x, y + h + 7 - 2, x + w - 1, y + h + 7 - 2);
        graphics.setColor(0xf0f0f0);
        graphics.drawLine(x, y - 7 + 2, x + w - 1, y - 7 + 2);
        graphics.drawLine(x - 7 + 2, y, x - 7 + 2, y + h - 1);
        graphics.drawLine(x + w + 7 - 3, y, x + w + 7 - 3, y + h - 1);
        graphics.drawLine(x, y + h + 7 - 3, x + w - 1, y + h + 7 - 3);
        graphics.setColor(0xffffff);
        graphics.fillRect(x, y - 7 + 3, w, 4);
        graphics.fillRect(x - 7 + 3, y, w + 14 - 6, h);
        graphics.fillRect(x, y + h, w, 4);
        banner.drawTile(graphics, 25, x - 7, y - 7, 0);
        banner.drawTile(graphics, 25, x + w, y - 7, 1);
        banner.drawTile(graphics, 25, x + w, y + h, 3);
        banner.drawTile(graphics, 25, x - 7, y + h, 2);
        if (offset >= 0) {
            banner.drawTile(graphics, 26, x - 12, pos, 0);
            if (pos < y + h) {
                graphics.setColor(0xffffff);
                graphics.fillRect(x - 7, pos + 6 - 1, 7, 7);
                banner.drawTile(graphics, 27, x - 7 - 1, pos + 12 - 3, 0);
                banner.drawTile(graphics, 27, x - 7, pos + 12 - 3, 0);
            }
        }
    }

    private static void drawPlayfield() {
        prepareScene();
        boolean drawAllUnits = gameMode != 3 || commandId == 4 || commandId == 5 || commandId == 1 && selectedIndex == 1;
        boolean showMarkers = currentScreen == 11 && (phase == 1 || phase == 0);
        for (int i = 0; i < 4; i++) {
            if (i < 2 || drawAllUnits) {
                units[i].draw(screenGraphics);
            }
        }
        ball.drawShadow(screenGraphics);
        // insertion sort by descending depth, so far entities are drawn first
        int count = 0;
        for (int i = 0; i < 8; i++) {
            AnimationPlayer entity = pickups[i];
            int pos;
            for (pos = 0; pos < count && ghostCars[pos].depth > entity.depth; pos++) {}
            for (int j = count; j > pos; j--) {
                ghostCars[j] = ghostCars[j - 1];
            }
            ghostCars[pos] = entity;
            count++;
        }
        drawLayer(0);
        for (int i = 0; i < count; i++) {
            if (showMarkers) {
                drawMarker(ghostCars[i]);
            }
            if (ghostCars[i].kind < 2 || drawAllUnits || ghostCars[i].kind == 4) {
                if (ghostCars[i].kind == 4) {
                    if (!ball.aboveLayer) {
                        ball.draw(screenGraphics);
                        drawBallOverlay(screenGraphics);
                        drawLayer(1);
                    } else {
                        drawLayer(1);
                        ball.draw(screenGraphics);
                        drawBallOverlay(screenGraphics);
                    }
                } else {
                    ghostCars[i].draw(screenGraphics);
                }
            }
        }
        drawLayer(2);
        if (showMarkers) {
            drawMarkerLabels();
        }
    }

    public final void paint(Graphics g) {
        holdFrame = true;
        screenGraphics = g;
        screenGraphics.setClip(0, 0, 240, 320);
        switch (currentScreen) {
            case 3:
                drawOptionMenu();
                break;
            case 4:
                mapRenderer.drawAt(screenGraphics, 0, 0, 0, 0);
                if (animTick % 12 < 6) {
                    textFont.setFrame(6);
                    textFont.drawText(screenGraphics, getString(0, 29), 120, 290, 3);
                }
                break;
            case 2:
                if (needsRedraw) {
                    fillRect(0, 0, 0, 240, 320);
                    dialogData.drawAt(screenGraphics, 0, 120, 160, 0);
                }
                break;
            case 5:
                drawTransition();
                break;
            case 22:
                drawMainMenu();
                break;
            case 8:
                switch (menuIndex) {
                    case 42:
                        drawMainMenu2();
                        break;
                    default:
                        drawMenu();
                        break;
                }
                break;
            case 36:
                switch (menuIndex) {
                    case 0:
                        drawLevelSelect();
                        break;
                    case 1:
                        drawCharacterInfo();
                        break;
                    case 2:
                        drawPopup();
                        break;
                }
                break;
            case 45:
                switch (menuIndex) {
                    case 39:
                        drawCombat();
                        break;
                    case 42:
                    case 47:
                    case 50:
                    case 41:
                        drawMainMenu2();
                        break;
                    default:
                        drawPauseMenu();
                        break;
                }
                break;
            case 44:
                drawMapScreen();
                break;
            case 28:
                switch (menuIndex) {
                    case 39:
                        drawCombat();
                        break;
                    case 40:
                        drawMainMenu2();
                        break;
                    default:
                        drawPlayScreen();
                        break;
                }
                break;
            case 11:
                paintScene();
                break;
            case 19:
                drawConfirmScreen();
                break;
            case 23:
                drawSubScreen();
                break;
            case 17:
                switch (phase) {
                    case 0:
                        switch (menuIndex) {
                            case 5:
                                drawMainMenu2();
                                setHints(100, 101);
                                break;
                            default:
                                paintEntryScreen();
                                break;
                        }
                        break;
                    case 1:
                        paintStatsScreen();
                        break;
                    case 2:
                        drawHelpScreen();
                        break;
                    case 3:
                        drawDialog();
                        break;
                    case 4:
                        drawLevelSelect2();
                        break;
                }
                break;
            case 25:
                drawDialog();
                break;
            case 16:
                showMessage(241, getString(0, 287).replace('5', (char) 51));
                break;
            case 15:
                drawLevelSelect3();
                break;
            case 24:
                drawResult();
                break;
            case 26:
                drawShop();
                break;
            case 18:
                drawSlotScreen();
                break;
            case 37:
                showMessage(216, hintText);
                break;
            case 46:
                Keypad.drawKeys(g);
                if (Keypad.lastKey == 13 && currentScreen != 4 && confirmSelected) {
                    playSoundId(0);
                }
                break;
        }
        drawHints();
        needsRedraw = false;
        holdFrame = false;
    }

    public final void showNotify() {
        needsRedraw = true;
        confirmPending = false;
        switch (currentScreen) {
            case 2:
                System.currentTimeMillis();
                break;
            case 4:
            case 8:
                if (confirmSelected) {
                    resumeSound();
                }
                break;
            case 22:
                setScreen(45);
                break;
            case 45:
            case 11:
                if (gameMode != 3 && phase != 6) {
                    confirmPending = true;
                    if (menuIndex == 0) {
                        setScreen(45);
                    }
                }
                break;
            default:
                resumeSound();
                break;
        }
        menuIndex2 = 1;
        paused = false;
        hidden = false;
    }

    public final void hideNotify() {
        hidden = true;
        confirmPending = true;
        paused = true;
        pauseSound();
        clearKeys();
    }

    private static void updateGame() {
        if (!confirmPending) {
            animTick++;
        }
        switch (currentScreen) {
            case 45:
                switch (menuIndex) {
                    case 39:
                        handleCombatKey();
                        break;
                    case 41:
                    case 42:
                    case 47:
                    case 50:
                        handleMenuInput3();
                        break;
                    default:
                        handleMenuKeys();
                        break;
                }
                break;
            case 9:
                loadScene();
                break;
            case 22:
                handleMainInput();
                break;
            case 8:
                switch (menuIndex) {
                    case 42:
                        handleMenuInput3();
                        break;
                    default:
                        updateMenu();
                        break;
                }
                break;
            case 2:
                if (ctr >= 60) {
                    System.out.println("studio_Ticks ::  " + ctr);
                    dialogData = null;
                    startTransition(3);
                    System.gc();
                }
                ctr++;
                break;
            case 3:
                updateOptionMenu();
                break;
            case 19:
                handleConfirmInput();
                break;
            case 4:
                if ((keyState & 0x4020) != 0) {
                    setScreen(8);
                }
                break;
            case 17:
                switch (phase) {
                    case 0:
                        switch (menuIndex) {
                            case 5:
                                handleMenuInput3();
                                break;
                            default:
                                handleMenuInput2();
                                break;
                        }
                        break;
                    case 4:
                        updateLevelSelect2();
                        break;
                    case 3:
                        handleIntroInput();
                        break;
                    case 2:
                        handleStartInput();
                        break;
                    case 1:
                        processKeys();
                        break;
                }
                break;
            case 24:
                handleMenuInput();
                break;
            case 25:
                if ((keyState & 49184) != 0) {
                    if (commandId - 11 == 7) {
                        commandId++;
                    }
                    startTransition(44);
                    startDemo();
                } else if ((keyState & 0x10000) != 0) {
                    setScreen(22);
                }
                break;
            case 28:
                switch (menuIndex) {
                    case 40:
                        handleMenuInput3();
                        break;
                    case 39:
                        handleCombatKey();
                        break;
                    default:
                        handleTitle();
                        break;
                }
                break;
            case 15:
                handleBonus();
                break;
            case 18:
                handleSlotInput();
                break;
            case 16:
                handleLevelInput();
                break;
            case 46:
                int i = 0;
                if ((keyState & 0xc000) != 0) {
                    i = 25;
                } else if ((keyState & 0x10000) != 0) {
                    i = 26;
                } else if ((keyState & 0x400) != 0) {
                    i = 21;
                } else if ((keyState & 0x800) != 0) {
                    i = 32;
                } else if ((keyState & 0x1000) != 0) {
                    i = 23;
                } else if ((keyState & 0x2000) != 0) {
                    i = 24;
                } else if (charKey == 11) {
                    i = 11;
                } else if ((keyState & 0x3ff) != 0) {
                    i = 1 + (charKey - 48);
                }
                charKey = 0;
                if (Keypad.consumeKey(i)) {
                    startTransition(autoPlay ? 19 : 8);
                }
                break;
            case 5:
                updateTransition();
                break;
            case 37:
                handleKeyField1();
                break;
            case 21:
                keyRepeat = 0;
                battleStarted = false;
                battleState = 0;
                clearedLevel = bonus2 >= levelOrder[(levelIndex << 1) + 1];
                if (commandId > 16 && bonus2 >= levelOrder[(levelIndex << 1) + 1]) {
                    bonusReady = true;
                } else {
                    bonusReady = false;
                }
                setScreen(22);
                break;
            case 23:
                updateSubScreen();
                break;
            case 44:
                updateCamera2();
                break;
            case 11:
                switch (phase) {
                    case 3:
                        moveSelection();
                        break;
                    default:
                        if (gameMode == 3) {
                            tick();
                        }
                        if (!gridVisible && !slowMotion) {
                            updateCamera();
                            ball.advance();
                            for (i = 0; i < 4; i++) {
                                if (i < 2 || gameMode != 3 || commandId == 4 || commandId == 5 || commandId == 1 && selectedIndex == 1) {
                                    units[i].update();
                                } else {
                                    units[i].updateTransform();
                                }
                            }
                            updateRace();
                            if (!blockAI) {
                                ball.tickTimers();
                            }
                            if (phase != 0 && !blockAI) {
                                ball.step();
                            }
                            updateEffects();
                            updateShake();
                        }
                        if (comboTimer > 0) {
                            comboTimer--;
                            if (comboTimer == 0) {
                                alertTimer = 66;
                            }
                        }
                        if (phase == 5) {
                            if (canAdvance) {
                                if (gameMode == 1) {
                                    changeState(8);
                                } else if (gameMode == 0) {
                                    changeState(6);
                                }
                            }
                        } else if (phase == 7 || phase == 8) {
                            updateIntro();
                        }
                        break;
                }
                if (((keyState & 32768) != 0 || (keyState & 0x4020) != 0 && phase == 6) && gameMode != 3) {
                    if (phase == 6) {
                        if (gameMode == 1) {
                            backgroundImage3 = null;
                            startTransition(21);
                        } else if (gameMode == 0) {
                            resetGame();
                        }
                    } else {
                        alertTimer = 66;
                        setScreen(45);
                    }
                }
                if ((keyState & 65536) != 0 && gameMode != 3 && phase == 6 && gameMode == 0) {
                    startTransition(8);
                }
                if ((keyState & 65536) != 0 && secretFound) {
                    gridVisible = !gridVisible;
                } else if ((keyState & 1) != 0 && secretFound) {
                    slowMotion = !slowMotion;
                }
                break;
            case 36:
                switch (menuIndex) {
                    case 0:
                        handleLevelScroll();
                        break;
                    case 2:
                        handleWeaponMenu();
                        break;
                    case 1:
                        if ((keyState & 4112) != 0) {
                            do {
                                selectedIndex--;
                                if (selectedIndex < 0) {
                                    selectedIndex = 7;
                                }
                            } while (!itemsCollected[selectedIndex]);
                        } else if ((keyState & 8256) != 0) {
                            do {
                                selectedIndex++;
                                if (selectedIndex > 7) {
                                    selectedIndex = 0;
                                }
                            } while (!itemsCollected[selectedIndex]);
                        }
                        break;
                }
                if ((keyState & 65536) != 0) {
                    if (menuIndex == 0) {
                        startTransition(8);
                    } else {
                        i = menuIndex;
                        menuIndex = 0;
                        setScreen(36);
                        selectedIndex = i;
                    }
                }
                break;
            case 26:
                updateLevelSelect();
                break;
        }
        handleKeyCombo();
        updateKeys();
    }
}
