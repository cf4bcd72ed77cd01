import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public static final int[] angleSteps = new int[] {
        3840, 2816, 3072, -128, 1664, -3328, -384, 3200, 0
    };

    public static final int[] stepTable = new int[] {
        0, 1, 1, 0, 2, 0
    };

    public static final int[][] bonusTable;

    public static final int[] actionQueue;

    public static final int[] costs;

    public static final int[] costTable;

    public static final int[][] carStatTable;

    public static final int[] pauseLabels;

    public static final int[] lapTimes;

    public static int currentScreen;
    public static int phase;
    public static int actionCode;
    public static int arrivalTick;
    public static int selectedIndex;
    public static Sprite titleFont;
    public static Sprite textFont;
    public static Sprite carSprites;
    public static Sprite iconSprites;
    public static Sprite banner;
    public static int gearIndex2;
    public static AnimationPlayer[] pickups;
    public static int jumpOffsetY;
    public static int jumpOffsetZ;
    public static int jumpStep;
    public static int targetX2;
    public static int targetY2;
    public static boolean crashed;
    public static boolean leaderFlag;
    public static Unit[] units;
    public static Ball ball;
    public static int cameraZoom;
    public static int backgroundX;
    public static int[] focusIndices;
    public static boolean hasTarget;
    public static int aiState;
    public static int crashFlag;
    public static int scrollX;
    public static int scrollY;
    public static int[] cursorPos;
    public static int lapsToWin;
    public static int cash;
    public static int[] carState;
    public static int accel;
    public static boolean ballReady;
    public static int kickCount;
    public static int gearIndex;
    public static int frameCounter;
    public static int frameCount;
    public static boolean showHud;
    public static int laneIndex;
    public static int laneWidth;
    public static int mode;
    public static int activeTeam;
    public static int[] carOrder;
    public static int humanSide;
    public static int playState;
    public static int lastEvent;
    public static int direction;
    public static int activeCar;
    public static int hitState;
    public static int aiSide;
    public static boolean finished;
    public static int lockZone;
    public static int countdown;
    public static int pushCount;
    public static int fadeCount;
    public static boolean boosted;
    public static boolean slipping;
    public static int animTick;
    public static int[] lightStates;
    public static int delayCounter;
    public static boolean loading;
    public static int lastCue;
    public static int lastClock;
    public static int gameMode;
    public static boolean flagA;
    public static boolean autoDrive;
    public static int commandId;
    public static int bestTime;
    public static int bonusTimer;
    public static int currentAction;
    public static int animFrame;
    public static int bannerY;
    public static int auxA;
    public static boolean bannerActive;
    public static int auxC;
    public static boolean flagSet;
    public static short[][] collisionMap;
    public static int auxF;
    public static int[][] positions;
    public static int[][] targets;
    public static int[] offsetsY;
    public static int[] targetsY;
    public static int auxM;
    public static int auxN;
    public static boolean gridVisible;
    public static int cursorRow;
    public static boolean slowMotion;
    public static int cursorIndex;
    public static int cameraBias;
    public static int horizon;
    public static int maxDistance;
    public static int msgTimer;
    public static int msgId;
    public static int bonusLevel;
    public static Graphics screenGraphics;
    public static int speedLimit;
    public static int frameSlot;
    public static boolean retryPending;
    public static boolean newItemUnlocked;

    private static void changeState(int state) {
        int target = state;
        switch (state) {
            case 0:
                if (carState[0] == 2 || carState[1] == 2) {
                    changeState(5);
                    target = 5;
                    break;
                } else {
                    placeRacers();
                    break;
                }
            case 2:
                if (activeTeam == humanSide) {
                    playSoundId(12);
                } else {
                    playSoundId(13);
                }
                beginTurn();
                break;
            case 3:
                resetCursor();
                setHints(77, -1);
                break;
            case 4:
                countdown /= 2;
                if (countdown < 10) {
                    countdown = 10;
                }
                break;
            case 5:
                applyNextAction();
                clearFades();
                if (carState[humanSide] == 2) {
                    queueOrder(6);
                    playSoundId(1);
                } else {
                    queueOrder(7);
                    playSoundId(2);
                }
                break;
            case 6:
                if (gameMode == 1) {
                    setHints(97, -1);
                } else if (gameMode == 0) {
                    setHints(107, 108);
                }
                break;
            case 7:
            case 8:
                phase = target;
                initScene();
                setHints(-1, -1);
                if (target == 7) {
                    playCue(1, 1);
                }
                break;
        }

        if (target != 3 && gameMode != 3 && gameMode != 7 && target != 6) {
            setHints(77, -1);
        }
        phase = target;
    }

    private static void beginTurn() {
        Unit target = units[activeCar];
        int side = activeTeam;
        setFocus(humanSide == 0 ? side : (side + 2) % 4, humanSide == 0 ? side + 1 : (side + 2) % 4 + 1);
        if (side == humanSide) {
            if (pushCount < 0) {
                pushCount = 0;
            }
            pushCount++;
            units[0].setAction(12);
            units[1].setAction(12);
            units[2].setAction(13);
            units[3].setAction(13);
        } else {
            if (pushCount > 0) {
                pushCount = 0;
            }
            pushCount--;
            units[2].setAction(12);
            units[3].setAction(12);
            units[0].setAction(13);
            units[1].setAction(13);
            units[1].playAnimation(1 + randomRange(0, 1), 16);
        }

        int chance = randomRange(0, 99);
        if (autoDrive && ((playState == 4 || playState == 3) && side == (target.worldX > 0 ? 1 : 0) && chance < 50 || (playState == 8 || playState == 5 || playState == 13) && chance < 25)) {
            actionCode = 3;
            arrivalTick = animTick + 30;
            if (side == humanSide) {
                if (pushCount > 2) {
                    auxF = 4;
                } else if (target.hasBall) {
                    auxF = 3;
                } else {
                    auxF = (playState == 13 || playState == 11 || playState == 12) ? 2 : 5;
                }
            } else if (pushCount < -2) {
                auxF = 9;
                pushCount = 0;
            } else {
                int dir = randomRange(0, 1);
                auxF = dir == 0 ? 7 : 8;
            }
        } else {
            actionCode = 0;
            arrivalTick = animTick + 30;
        }
        jumpOffsetY = -20;
        jumpOffsetZ = -30;
        crashed = false;
        leaderFlag = false;
        jumpStep = 0;
        targetX2 = cursorPos[0];
        targetY2 = cursorPos[1];
        if (side == 0) {
            targetX2++;
        } else {
            targetY2++;
        }
    }

    private static void resetGame() {
        bonusLevel = 0;
        loading = true;
        gearIndex2 = -1;
        backgroundX = 0;
        for (int i = 0; i < 3; i++) {
            lightStates[i] = -1;
        }
        delayCounter = -1;
        carState = new int[2];
        carState[0] = 0;
        carState[1] = 0;
        cursorPos = new int[2];
        cursorPos[0] = 0;
        cursorPos[1] = 0;
        lapsToWin = 7;
        cash = 10;
        accel = 1;
        activeTeam = 0;
        carOrder = new int[2];
        carOrder[0] = 0;
        carOrder[1] = 3;
        humanSide = 0;
        for (int i = 0; i < 4; i++) {
            units[i].counter = 0;
        }
        changeState(0);
        if (gameMode == 3) {
            restartMatch();
        } else {
            changeState(7);
        }
        System.gc();
        loading = false;
    }

    private static void placeRacers() {
        lastClock = animTick;
        units[0].reset(humanSide == 0 ? -15892 : 15892, humanSide == 0 ? 3733 : 3733, 0, humanSide == 0 ? 0 : 1, 2);
        units[1].reset(humanSide == 0 ? -9535 : 9535, humanSide == 0 ? 9449 : 9449, 0, humanSide == 0 ? 0 : 1, 2);
        units[2].reset(humanSide == 1 ? -15892 : 15892, humanSide == 1 ? 3733 : 3733, 0, humanSide == 1 ? 0 : 1, 2);
        units[3].reset(humanSide == 1 ? -9535 : 9535, humanSide == 1 ? 9449 : 9449, 0, humanSide == 1 ? 0 : 1, 2);
        ball.reset(-15892, 3733);
        if (activeTeam == 0) {
            units[carOrder[activeTeam]].setPosition(-(25216 + cameraBias - 6144 - 640), 0, 2304 + horizon);
            units[(carOrder[activeTeam] + 1) % 2 + (units[carOrder[activeTeam]].team << 1)].setPosition(-9535, 0, 9449);
            units[carOrder[activeTeam]].y = 0;
        } else {
            units[carOrder[activeTeam]].setPosition(25216 + cameraBias - 6144 - 640, 0, 10878 - horizon);
            units[(carOrder[activeTeam] + 1) % 2 + (units[carOrder[activeTeam]].team << 1)].setPosition(9535, 0, 9449);
            units[carOrder[activeTeam]].y = 0;
        }
        units[carOrder[activeTeam]].setAction(2);
        if (carOrder[activeTeam] == 0) {
            units[0].worldX = (units[0].worldX > 0 ? 1 : units[0].worldX < 0 ? -1 : 0) * 25216;
        }
        if (carOrder[activeTeam] == 0 && bonusLevel == 1 && commandId < 11) {
            showMessage(18);
            commandId = 11;
        }
        ball.setPosition(activeTeam == 0 ? -28160 : 28160, 0, 0);
        ball.trajectory[4][0] = 0;
        ball.trajectory[4][1] = 0;
        for (int i = 0; i < 4; i++) {
            units[i].actionTimer = 0;
            if (units[i].hasBall) {
                units[i].counter = 0;
            }
            units[i].hasBall = false;
            units[i].moveTimer = 0;
        }
        backgroundX = -160;
        direction = 0;
        hitState = -1;
        lockZone = -1;
        aiSide = (activeTeam + 1) % 2;
        phase = 0;
        if (carOrder[activeTeam] == 0) {
            aiState = 2;
        } else {
            aiState = 1;
        }
        crashFlag = 0;
        playState = 0;
        lastEvent = -1;
        if (delayCounter == -1 && !loading) {
            if (activeTeam == humanSide) {
                delayCounter = 9;
            } else {
                delayCounter = 10;
            }
        }
        if (delayCounter != -1 && gameMode != 3 && phase != 7) {
            queueOrder(delayCounter);
        }
        delayCounter = -1;
        finished = false;
        showHud = false;
        pickups[5].setSequence(-1);
        pickups[6].setSequence(-1);
        ballReady = false;
        setFocus(carOrder[activeTeam], -1);
    }

    private static void setFocus(int first, int second) {
        if (focusIndices == null) {
            focusIndices = new int[3];
        }
        focusIndices[0] = first;
        focusIndices[1] = second;
        focusIndices[2] = 0;
    }

    private static void updateCamera() {
        int bias;
        int extra = 0;
        if (direction == 2 || slipping) {
            bias = costTable[(aiSide + 1) % 2];
        } else {
            bias = costTable[aiSide];
        }
        if (gameMode == 3) {
            if (commandId >= 6 || commandId == 1 && selectedIndex > 0) {
                bias = speedLimit;
            } else {
                bias = 0;
            }
            focusIndices[0] = 4;
        } else if (playState == 7 && hitState == 0) {
            extra = bias - (units[0].worldX > 0 ? 1 : units[0].worldX < 0 ? -1 : 0) * 60;
        }
        if (lockZone == -1) {
            if (Math.abs(units[aiSide << 1].worldX) > Math.abs(units[(aiSide << 1) + 1].worldX)) {
                focusIndices[1] = aiSide << 1;
            } else {
                focusIndices[1] = (aiSide << 1) + 1;
            }
        }
        if (phase == 0 && activeTeam == humanSide && aiState == 3 && carOrder[activeTeam] == 0) {
            bias = costTable[(activeTeam + 1) % 2] + (units[carOrder[activeTeam]].worldX > 0 ? 1 : units[carOrder[activeTeam]].worldX < 0 ? -1 : 0) * 20;
        } else if (focusIndices != null) {
            for (int i2 = 2; i2 >= 0; i2--) {
                if (focusIndices[i2] >= 0) {
                    AnimationPlayer focus = (focusIndices[i2] != 4) ? units[focusIndices[i2]] : ball;
                    int fx = focus.screenPos[0];
                    if (i2 > 0) {
                        fx += ((focus.worldX > 0 ? 1 : focus.worldX < 0 ? -1 : 0) * cameraBias >> 7);
                    }
                    if (fx - backgroundX + bias < 20) {
                        bias += 20 - (focus.screenPos[0] - backgroundX + bias);
                    }
                    if (fx - backgroundX + bias > 220) {
                        bias -= focus.screenPos[0] - backgroundX + bias - 220;
                    }
                }
            }
        }
        if (gameMode != 3 && (playState == 7 && hitState == 0 && bias < extra && units[0].worldX < 0 || bias > extra && units[0].worldX > 0)) {
            bias = extra;
        }

        if (bias > 0) {
            bias = 0;
        }
        if (bias < -320) {
            bias = -320;
        }
        if (phase != 7 && Math.abs(backgroundX - bias) >= 4) {
            backgroundX += (bias - backgroundX) / 3;
        }
        if (-backgroundX < 50) {
            cameraZoom = 2;
        } else if (-backgroundX < 110) {
            cameraZoom = 1;
        } else if (-backgroundX < 210) {
            cameraZoom = 0;
        } else if (-backgroundX < 260) {
            cameraZoom = -1;
        } else {
            cameraZoom = -2;
        }
    }

    private static void drawItems() {
        int[] screen = new int[2];
        if (hasTarget && humanSide == aiSide && currentScreen == 11 && ball.distance < maxDistance) {
            if (playState == 8) {
                projectPoint(screen, ball.trajectory[4][0], 0, ball.trajectory[4][1]);
                if (lastCue == 5) {
                    lastCue = 1;
                }
            } else if (direction == 1 && playState != 11 && playState != 12) {
                projectPoint(screen, ball.trajectory[3][0], 0, ball.trajectory[3][1]);
            } else if (direction == 2 && boosted || slipping && direction == 1) {
                projectPoint(screen, ball.trajectory[0][0], 0, ball.trajectory[0][1]);
            } else if ((ball.trajectory[4][0] > 0 ? 1 : 0) == 0) {
                projectPoint(screen, ball.trajectory[1][0], 0, ball.trajectory[1][1]);
            } else {
                projectPoint(screen, ball.trajectory[2][0], 0, ball.trajectory[2][1]);
            }

            offsetToScreen(screen);
            if (showHud && mode == 0) {
                if (laneIndex == 0) {
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1] + laneWidth, 0);
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1] + (laneWidth << 1), 0);
                } else if (laneIndex == 1) {
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1] - laneWidth, 0);
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1] + laneWidth, 0);
                } else {
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1] - (laneWidth << 1), 0);
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1] - laneWidth, 0);
                    carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
                }
            } else if (lastCue != 5) {
                carSprites.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
            } else {
                carSprites.draw(screenGraphics, screen[0], screen[1]);
            }
        }

        if (phase == 0 && activeTeam == humanSide && aiState == 3 && carOrder[activeTeam] == 0) {
            projectPoint(screen, scrollX, 0, scrollY);
            offsetToScreen(screen);
            if (scrollY <= 10880 && scrollY >= 2304 && Math.abs(scrollX) <= 19072 && Math.abs(scrollX) >= 8036) {
                carSprites.setFrame(1);
            }
            carSprites.drawSprite(screenGraphics, 5 + animTick % 4, screen[0], screen[1], 0);
            if (scrollY <= 10880 && scrollY >= 2304 && Math.abs(scrollX) <= 19072 && Math.abs(scrollX) >= 8036) {
                carSprites.setFrame(0);
            }
        }
    }

    public static void clearFocus() {
        if (lockZone != -1) {
            units[lockZone].clearState();
        }
        lockZone = -1;
    }

    public static void recordHit(int who) {
        direction++;
        hitState = who;
    }

    public static void clearFlags() {
        ball.suspended = false;
        for (int i = 0; i < 4; i++) {
            units[i].isFollowing = false;
        }
    }

    public static void startBanner(int frame) {
        if (!bannerActive && gameMode != 3) {
            bannerY = -50;
            animFrame = frame;
            bannerActive = true;
            auxA = 0;
        }
    }

    private static void updateBanner() {
        if (bannerActive) {
            if (bannerY != 120) {
                int prev = bannerY;
                if (auxA == 0) {
                    bannerY += (120 - bannerY) * 64 >> 7;
                } else {
                    bannerY += ((bannerY - 120) * 64 >> 7) << 1;
                }
                if (prev == bannerY && auxA == 0) {
                    bannerY = 120;
                }
                if (bannerY > 290) {
                    bannerActive = false;
                }
            } else {
                auxA++;
                if (auxA == 6) {
                    bannerY += 3;
                }
            }
        }
    }

    private static void paintScene() {
        switch (phase) {
            case 3:
                drawTopPanel();
                drawStatusBar();
                break;
            default:
                if (!gridVisible && !slowMotion) {
                    drawFrame();
                    drawItems();
                    drawTeamPanel();
                    renderScene();
                    drawMinimap();
                    drawBattleHud();
                    if (gameMode == 3) {
                        drawMenu(screenGraphics);
                    }
                }
                if (gridVisible) {
                    drawSkillsDebug();
                } else if (slowMotion) {
                    drawAiDebug();
                }
                if (phase == 7 || phase == 8) {
                    drawRetryHint();
                }
                if (phase == 6) {
                    if (gameMode == 0 && flagA) {
                        drawHeader();
                    } else if (gameMode == 1) {
                        drawIntro();
                    }
                }
                drawMessage();
        }
    }

    private static void drawHeader() {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, 240, 28);
        screenGraphics.fillRect(0, 292, 240, 28);
        titleFont.drawText(screenGraphics, getString(1, 54), 120, 4, 17);
    }

    private static void drawIntro() {
        setClipArea(0, 0, 240, 320);
        banner.drawSprite(screenGraphics, 0, 21, 298, 0);
        drawScrollBar(screenGraphics, 80, 190, 130, 60, 15);
        int label = currentAction == 2 ? 53 : 52;
        textFont.setFrame(7);
        textFont.drawTextAligned(getString(1, label), textFont.measureText(getString(1, label), 120, 0), 145, 220, 0, -1, 3, false);
    }

    private static void initScene() {
        positions = new int[4][2];
        targets = new int[4][2];
        offsetsY = new int[4];
        targetsY = new int[4];
        auxM = 0;
        auxN = -8;
        if (phase == 8) {
            positions[0][0] = -14592;
            positions[0][1] = 33280;
            positions[1][0] = -14592;
            positions[1][1] = 40960;
            positions[2][0] = 45312;
            positions[2][1] = 33280;
            positions[3][0] = 45312;
            positions[3][1] = 40960;
        } else {
            positions[0][0] = 30720;
            positions[0][1] = 33280;
            positions[1][0] = 30720;
            positions[1][1] = 40960;
            positions[2][0] = 0;
            positions[2][1] = 33280;
            positions[3][0] = 0;
            positions[3][1] = 40960;
        }
        targets[0][0] = 4480;
        targets[0][1] = 33280;
        targets[1][0] = 10240;
        targets[1][1] = 40960;
        targets[2][0] = 26240;
        targets[2][1] = 33280;
        targets[3][0] = 20480;
        targets[3][1] = 40960;
        if (phase == 8) {
            offsetsY[0] = -1;
            offsetsY[1] = -1;
            offsetsY[2] = 321;
            offsetsY[3] = 321;
        } else {
            offsetsY[0] = 0;
            offsetsY[1] = 160;
            offsetsY[2] = 160;
            offsetsY[3] = 320;
        }
        targetsY[0] = 0;
        targetsY[1] = 28;
        targetsY[2] = 260;
        targetsY[3] = 320;
        backgroundX = 0;
    }

    private static void updateIntro() {
        auxM++;
        if (auxM == 45 && phase == 7 || auxM == 32 && phase == 8) {
            targets[0][0] = -14592;
            targets[1][0] = -14592;
            targets[2][0] = 45312;
            targets[3][0] = 45312;
            targetsY[0] = -1;
            targetsY[1] = -1;
            targetsY[2] = 321;
            targetsY[3] = 321;
        }
        if (phase == 7) {
            backgroundX += auxN;
            if (backgroundX < -319) {
                backgroundX = -319;
                auxN = 8;
            }
            if (backgroundX > -160 && auxN > 0) {
                backgroundX = -160;
                auxN = 0;
                changeState(0);
            }
        } else {
            int d = 0;
            if (Math.abs(d = targets[0][0] - positions[0][0]) < 256 && auxM > 32) {
                if (currentAction >= 2 && currentAction != 7) {
                    if (!retryPending && !newItemUnlocked) {
                        startTransition(21);
                    } else {
                        setHints(97, -1);
                        changeState(6);
                    }
                } else {
                    startTransition(24);
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 2; j++) {
                int delta = targets[i][j] - positions[i][j];
                positions[i][j] += delta / 5;
            }
            int start = targetsY[i] - offsetsY[i];
            offsetsY[i] += 10 * (start > 0 ? 1 : start < 0 ? -1 : 0);
            if (Math.abs(start) < 10) {
                offsetsY[i] = targetsY[i];
            }
        }
    }

    private static void drawRetryHint() {
        if (phase == 8 && auxM < 32) {
            if (carState[humanSide] == 2) {
                titleFont.drawText(screenGraphics, getString(1, 55), 120, 160, 17);
            } else {
                titleFont.drawText(screenGraphics, getString(1, 56), 120, 160, 17);
            }
        }
    }

    private static void showMessage(int id) {
        msgTimer = 36;
        msgId = id;
    }

    private static void tickMessageTimer() {
        if (msgTimer > 0) {
            msgTimer--;
        }
    }

    private static void drawMessage() {
        if (msgTimer > 0) {
            textFont.setFrame(4);
            textFont.drawTextAligned(getString(1, msgId), textFont.measureText(getString(1, msgId), 220, 0), 120, 270, 0, -1, 3, false);
        }
    }

    // Projects world coordinates onto the screen plane in fixed-point arithmetic.
    public static void projectPoint(int[] inout, int x, int y, int z) {
        inout[0] = (x * (128 - (z / 204 * 62 >> 7)) >> 7 >> 7) * 179 >> 7;
        inout[1] = (-(y + z) >> 7) * 179 >> 7;
    }

    public static void offsetToScreen(int[] point) {
        point[0] += backgroundX + 282;
        point[1] += 320;
    }

    private static void drawStatusBar() {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, 240, 38);
        screenGraphics.fillRect(0, 282, 240, 38);
        iconSprites.drawSprite(screenGraphics, 1, 240, 19, 0);
        if (!flagSet) {
            iconSprites.drawSprite(screenGraphics, 2, 240, 19, 0);
        } else {
            iconSprites.drawSprite(screenGraphics, 3, 240, 19, 0);
        }
        if (animTick % 12 < 6) {
            iconSprites.drawSprite(screenGraphics, 0, 10, 10, 0);
        }
        textFont.setFrame(6);
        textFont.drawTextAt(getString(1, auxF), 165, 301, 3);
        banner.drawSprite(screenGraphics, 0, 34, 300, 0);
    }

    // Each stored entity takes seven consecutive slots of the current row.
    private static void storeEntity(AnimationPlayer entity) {
        if (entity.sequence >= 0) {
            collisionMap[auxC][frameSlot] = (short) entity.entityId;
            collisionMap[auxC][frameSlot + 1] = (short) ((entity.sequence << 8) + entity.sequenceFrame);
            collisionMap[auxC][frameSlot + 2] = (short) (entity.screenPos[0] - backgroundX);
            collisionMap[auxC][frameSlot + 3] = (short) entity.screenPos[1];
            collisionMap[auxC][frameSlot + 4] = (short) ((entity.flags << 8) + entity.layer);
            if (entity.entityId != 7) {
                if (entity.entityId < 4) {
                    collisionMap[auxC][frameSlot + 5] = (short) ((entity.sequence < 15 || entity.sequence > 18) ? 0 : (1 + ((entity.sequence - 15) * 12 + entity.sequenceFrame)));
                    collisionMap[auxC][frameSlot + 6] = (short) units[entity.entityId].palette;
                } else {
                    collisionMap[auxC][frameSlot + 5] = (short) (entity.worldZ < 10240 ? 59 : 58);
                    collisionMap[auxC][frameSlot + 6] = (short) ball.partPalettes[entity.entityId - 4];
                }
            }
        } else {
            collisionMap[auxC][frameSlot] = -1;
        }
        frameSlot += 7;
    }
}
