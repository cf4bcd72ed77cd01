import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Stage and scene loading and unloading, race and effect updates, and the small effect-array helpers.
public final class GameCanvas extends Canvas implements Runnable {
    public static final int[] angleSteps = {3840, 2816, 3072, -128, 1664, -3328, -384, 3200, 0};
    public static final int[] stepTable = {0, 1, 1, 0, 2, 0};
    public static final int[][] bonusTable;
    public static final int[] actionQueue;
    public static final int[] costs;
    public static final int[] levelCounts;
    public static final int[][] carStatTable;
    public static int currentScreen;
    public static int phase;
    public static int actionCode;
    public static int loadProgress;
    public static int arrivalTick;
    private static final Random random;
    public static int selectedIndex;
    public static Image backgroundImage;
    public static Sprite titleFont;
    public static Sprite textFont;
    public static Sprite countdownSprite;
    public static Sprite mapRenderer;
    public static Sprite trackSprite;
    public static Sprite roadSprite;
    public static Sprite skySprite;
    public static Sprite iconSheet;
    public static Sprite logoSprite;
    public static Sprite hudSprite;
    public static Sprite carSprites;
    public static Sprite gearSprite;
    public static Sprite mapSprites;
    public static Sprite finishSprite;
    public static Sprite iconSprites;
    public static Sprite cursorSprite2;
    public static Sprite bannerSprite;
    public static Sprite bannerSprite3;
    public static Sprite bannerImage;
    public static Sprite cursorImage;
    public static Sprite arrowImage;
    public static Sprite barSprite;
    public static Sprite banner;
    public static Sprite backgroundSprite;
    public static Sprite cursorSprite;
    public static Sprite carSprite;
    public static Sprite backdropSprite;
    public static Sprite cardSprite;
    public static Sprite buttonSprite;
    public static Sprite[] hudSprites;
    public static Sprite[] opponentSprites;
    public static Sprite[] rankSprites;
    public static Image backgroundImage2;
    public static Image backgroundImage3;
    public static Image[] iconImages;
    public static AnimationPlayer[] ballList;
    public static AnimationPlayer ballSelected;
    public static int gearIndex2;
    public static int selectionCount;
    public static AnimationPlayer[] pickups;
    public static AnimationPlayer[] ghostCars;
    public static int jumpOffsetY;
    public static int jumpOffsetZ;
    public static int jumpStep;
    public static boolean crashed;
    public static boolean leaderFlag;
    public static int[][] effects;
    public static Image[] effectImages;
    public static boolean targetActive;
    public static int targetTime;
    public static Unit[] units;
    public static Ball ball;
    public static int backgroundX;
    public static int backgroundY;
    public static int aiState;
    public static int crashFlag;
    public static int aiTimer;
    public static int pulseStep;
    public static boolean aiSkip;
    public static int hitCount;
    public static int scrollX;
    public static int scrollY;
    public static boolean pulseUp;
    public static int[] cursorPos;
    public static int lapsToWin;
    public static int cash;
    public static int[] carState;
    public static int accel;
    public static int frameCounter;
    public static int[] gridPositions;
    public static int[] rankOrder;
    public static int activeTeam;
    public static int[] carOrder;
    public static int countdown;
    public static int pushCount;
    public static int fadeCount;
    public static int animTick;
    public static int[] lightStates;
    public static int delayCounter;
    public static int lastCue;
    public static int lastClock;
    public static int gameMode;
    public static boolean fastStart;
    public static boolean autoDrive;
    public static int themeIndex;
    public static int bonus;
    public static int actionIndex;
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
    public static int commandId;
    public static int bonusIndex;
    public static short[][] collisionMap;
    public static boolean[] finishedFlags;
    public static boolean allLoaded;
    public static boolean blockAI;
    public static int maxDistance;
    public static Image dashboardImage;
    public static int trackSpeed;
    public static boolean firstLoad;
    public static boolean levelDone;
    public static boolean drawingScene;
    public static boolean drawingHud;
    public static int[] laneBuffer;
    public static Image measureImage;
    public static boolean extendedMenu;

    // Loads one step of the stage assets per value of loadProgress.
    private static void loadStageAssets() {
        Sprite.flush();
        switch (loadProgress) {
            case 0:
                Sprite.flush();
                loadData("/d1", true);
                loadStrings(0, readEntry(1, (byte[]) null), readEntry(2, (byte[]) null));
                loadStrings(3, readEntry(3, (byte[]) null), readEntry(4, (byte[]) null));
                break;
            case 1:
                if (textFont == null) {
                    textFont = loadResourceObject(null, false, 6, false);
                    textFont.extraData = readEntry(5, (byte[]) null);
                    textFont.addAnimation(1, 0, -1, -1, false);
                    textFont.addAnimation(4, 0, -1, -1, false);
                    textFont.addAnimation(6, 0, -1, -1, false);
                    textFont.loadAnimation(7, 0, -1, -1);
                }
                if (titleFont == null) {
                    titleFont = loadResourceObject(null, false, 8, false);
                    titleFont.extraData = readEntry(7, (byte[]) null);
                    titleFont.loadAnimation(0, 0, -1, -1);
                }
                closeData();
                break;
            case 2:
                if (banner == null) {
                    banner = loadResourceObject("/d4", false, 0, true);
                    banner.loadAnimation(0, 0, -1, -1);
                }
                break;
            case 3:
                loadData("/d1", true);
                if (cursorSprite == null) {
                    cursorSprite = loadResourceObject(null, false, 13, false);
                    cursorSprite.loadAnimation(0, 0, -1, -1);
                }
                closeData();
                break;
            case 4:
                loadData("/d2", true);
                if (bannerSprite3 == null) {
                    bannerSprite3 = loadResourceObject(null, false, 2, false);
                    bannerSprite3.loadAnimation(0, 0, -1, -1);
                }
                break;
            case 5:
                if (bannerImage == null || cursorImage == null || arrowImage == null) {
                    bannerImage = loadResourceObject(null, false, 3, false);
                    cursorImage = loadResourceObject(null, false, 4, false);
                    arrowImage = loadResourceObject(null, false, 5, false);
                }
                closeData();
                break;
            case 6:
                loadData("/d1", true);
                if (barSprite == null) {
                    barSprite = loadResourceObject(null, false, 9, false);
                }
                byte[] data;
                dashboardImage = Image.createImage(data = readEntry(12, (byte[]) null), 0, data.length);
                break;
            case 7:
                if (mapRenderer == null) {
                    mapRenderer = loadResourceObject(null, false, 11, false);
                    if (firstLoad) {
                        mapRenderer.addAnimation(0, 0, -1, -1, false);
                        mapRenderer.loadAnimation(1, 0, -1, -1);
                        firstLoad = false;
                    } else {
                        mapRenderer.loadAnimation(1, 0, -1, -1);
                    }
                    closeData();
                }
                break;
            case 8:
                loadSounds("/s1");
                if (!extendedMenu) {
                    setLoaded(false);
                    break;
                }
                break;
            case 9:
                closeData();
                break;
            case 10:
                initMenu();
                break;
            default:
                break;
        }
    }

    private static void releaseStageAssets() {
        Sprite.flush();
        if (mapRenderer != null) {
            mapRenderer.release();
            mapRenderer = null;
        }
        bannerSprite3 = null;
        backgroundImage = null;
        laneBuffer = null;
        cursorImage = null;
        arrowImage = null;
        bannerImage = null;
        dashboardImage = null;
    }

    private static void enterStage() {
        if (levelDone) {
            switch (loadProgress) {
                case 0:
                    Sprite.flush();
                    bonusIndex = 20;
                default:
                    break;
            }
        } else {
            switch (loadProgress) {
                case 0:
                    Sprite.flush();
                    releaseStageAssets();
                    bonusIndex = 20;
                    loadData("/d4", true);
                    backgroundSprite = loadResourceObject(null, false, 2, false);
                    backgroundSprite.loadAnimation(0, 0, -1, -1);
                    break;
                case 1:
                    cardSprite = loadResourceObject(null, false, 4, false);
                    break;
                case 2:
                    buttonSprite = loadResourceObject(null, false, 3, false);
                    bannerSprite = loadResourceObject(null, false, 1, false);
                    break;
                case 3:
                    loadStrings(2, readEntry(5, (byte[]) null), readEntry(6, (byte[]) null));
                    closeData();
                    buttonSprite.loadAnimation(0, 0, -1, -1);
                    bannerSprite.loadAnimation(0, 0, -1, -1);
                    break;
                case 4:
                    countdownSprite = loadResourceObject("/d2", true, 1, false);
                    countdownSprite.extraData = readEntry(0, (byte[]) null);
                    countdownSprite.addAnimation(0, 0, -1, -1, false);
                    countdownSprite.loadAnimation(1, 0, -1, -1);
                    break;
                case 5:
                    if (bannerImage == null || cursorImage == null || arrowImage == null) {
                        bannerImage = loadResourceObject(null, false, 3, false);
                        cursorImage = loadResourceObject(null, false, 4, false);
                        arrowImage = loadResourceObject(null, false, 5, false);
                    }
                    break;
                case 6:
                    if (bannerSprite3 == null) {
                        bannerSprite3 = loadResourceObject(null, false, 2, true);
                    }
                    closeData();
                    break;
                case 7:
                    carSprite = loadResourceObject("/d1", true, 14, true);
                    closeData();
                    if (iconImages == null) {
                        int[] pixels = new int[1225];
                        int[] scaled = new int[625];
                        iconImages = new Image[3];
                        Image buffer;
                        Graphics bufferGraphics;
                        (bufferGraphics = (buffer = Image.createImage(35, 35)).getGraphics()).setColor(16711935);
                        for (int i = 0; i < 3; i++) {
                            bufferGraphics.fillRect(0, 0, 35, 35);
                            carSprite.paint(bufferGraphics, 2 + i, 17, 17, 0);
                            buffer.getRGB(pixels, 0, 35, 0, 0, 35, 35);
                            scalePixels(35, 35, pixels, 25, 25, scaled);
                            // Magenta key colours become transparent
                            for (int j = 0; j < scaled.length; j++) {
                                if (scaled[j] == -65281 || scaled[j] == -524040) {
                                    scaled[j] = 0;
                                }
                            }
                            iconImages[i] = Image.createRGBImage(scaled, 25, 25, true);
                        }
                    }
                    break;
                case 8:
                    animTick = 0;
                    Sprite.flush();
                default:
                    break;
            }
        }
    }

    private static void clearStage() {
        Sprite.flush();
        bannerSprite = null;
        countdownSprite = null;
        cardSprite = null;
        buttonSprite = null;
        backgroundSprite = null;
        bannerImage = null;
        cursorImage = null;
        arrowImage = null;
        iconImages = null;
        clearStrings(2);
        bannerSprite3 = null;
        carSprite = null;
    }

    private static void loadOverlay() {
        switch (loadProgress) {
            case 0:
                Sprite.flush();
                break;
            case 1:
                carSprite = loadResourceObject("/d1", true, 14, false);
                backdropSprite = loadResourceObject(null, false, 15, true);
                closeData();
                break;
            case 2:
                carSprite.addAnimation(0, 0, -1, -1, false);
                carSprite.loadAnimation(1, 0, -1, -1);
                backdropSprite.loadAnimation(0, 0, -1, -1);
            default:
                break;
        }
    }

    private static void releaseOverlay() {
        Sprite.flush();
        carSprite = null;
        backdropSprite = null;
        measureImage = null;
        Sprite.flush();
    }

    // Loads one step of the race scene per value of loadProgress.
    private static void loadScene() {
        switch (loadProgress) {
            case 0:
                Sprite.flush();
                releaseStageAssets();
                clearRace();
                hudSprites = new Sprite[7];
                loadData("/d3", true);
                loadStrings(1, readEntry(0, (byte[]) null), readEntry(1, (byte[]) null));
                trackSprite = loadResourceObject(null, false, 2 + (themeIndex < 3 ? themeIndex : themeIndex - 3), false);
                skySprite = loadResourceObject(null, false, 5, false);
                skySprite.applyVariant(themeIndex);
                roadSprite = loadResourceObject(null, false, 6, false);
                backgroundImage2 = Image.createImage(560, 320);
                Graphics scene = backgroundImage2.getGraphics();
                drawingScene = true;
                int backColor = 4293857;
                if (themeIndex == 0) {
                    backColor = 4293857;
                } else if (themeIndex == 2) {
                    backColor = 5874650;
                }
                Image buffer7;
                Graphics bufferGraphics7;
                (bufferGraphics7 = (buffer7 = Image.createImage(70, 40)).getGraphics()).setColor(backColor);
                bufferGraphics7.fillRect(0, 0, 70, 40);
                for (int i = 0; i < 15; i++) {
                    scene.drawImage(buffer7, i % 8 * 70, i / 8 * 40, 0);
                }
                drawingHud = true;
                skySprite.paint(scene, 0, 0, 320, 0);
                if (themeIndex == 0) {
                    trackSprite.paint(scene, 13, 0, 320, 0);
                } else if (themeIndex == 1 || themeIndex == 2) {
                    trackSprite.paint(scene, 2, 0, 320, 0);
                }
                roadSprite.paint(scene, 0, 0, 320, 0);
                drawingHud = false;
                drawingScene = false;
                backgroundY = 0;
                countdown = 50;
                trackSprite = null;
                roadSprite = null;
                skySprite = null;
                Sprite.flush();
                System.gc();
                closeData();
                break;
            case 1:
                loadData("/m", true);
                cursorSprite2 = loadResourceObject(null, false, 0, false);
                cursorSprite2.loadAnimation(0, 0, -1, -1);
                iconSheet = loadResourceObject(null, false, 5, false);
                iconSheet.loadAnimation(0, 0, -1, -1);
                logoSprite = loadResourceObject(null, false, 4, false);
                logoSprite.loadAnimation(0, 0, -1, -1);
                hudSprites[5] = logoSprite;
                ballList = new AnimationPlayer[4];
                for (int i = 0; i < 4; i++) {
                    ballList[i] = new AnimationPlayer(-1, 5);
                }
                break;
            case 2:
                hudSprite = loadResourceObject(null, false, 6, false);
                hudSprite.loadAnimation(0, 0, -1, -1);
                carSprites = loadResourceObject(null, false, 7, false);
                carSprites.addAnimation(0, 0, -1, -1, false);
                carSprites.loadAnimation(1, 0, -1, -1);
                hudSprites[6] = gearSprite;
                ballSelected = new AnimationPlayer(-1, 6);
                ballSelected.setPosition(120, 160);
                mapSprites = loadResourceObject(null, false, 8, false);
                mapSprites.loadAnimation(0, 0, -1, -1);
                finishSprite = loadResourceObject(null, false, 9, false);
                finishSprite.loadAnimation(0, 0, -1, -1);
                iconSprites = loadResourceObject(null, false, 10, false);
                iconSprites.loadAnimation(0, 0, -1, -1);
                break;
            case 3:
                pickups = new AnimationPlayer[8];
                ghostCars = new AnimationPlayer[8];
                hudSprites[0] = loadResourceObject(null, false, 2, false);
                break;
            case 4:
                units = new Unit[4];
                for (int i = 0; i < 4; i++) {
                    units[i] = new Unit(i, 0);
                    pickups[i] = units[i];
                }
                break;
            case 5:
                hudSprites[4] = loadResourceObject(null, false, 3, false);
                hudSprites[3] = loadResourceObject(null, false, 1, true);
                hudSprites[4].loadAnimation(0, 0, -1, -1);
                hudSprites[3].loadAnimation(0, 0, -1, -1);
                ball = new Ball(4, 3);
                pickups[4] = ball;
                pickups[7] = new AnimationPlayer(7, 3);
                pickups[5] = new AnimationPlayer(5, 3);
                pickups[6] = new AnimationPlayer(6, 3);
                buildEffectImages();
                System.gc();
                break;
            case 6:
                if (gameMode == 1) {
                    gridPositions[1] = gridSize;
                    gridPositions[2] = costs[actionIndex << 1];
                    gridPositions[3] = costs[(actionIndex << 1) + 1];
                    if (gridPositions[2] <= gridPositions[1]) {
                        gridPositions[2]--;
                    }
                    if (gridPositions[3] <= gridPositions[1]) {
                        gridPositions[3]--;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    rankOrder[i] = i;
                    units[i].loadFrame(gridPositions[i]);
                }
                if (gameMode == 1) {
                    units[0].frameTableA = stepTable[attackPower];
                    units[0].frameTableB = boost;
                    units[0].styleIndex = musicOn;
                    units[0].frameGroup = magicPower;
                    units[0].frameSubIndex = blinkTimer;
                    int yCount = fadeTimer * attackPoints / 50;
                    int mCount = fadeTimer * defensePoints / 50;
                    int rCount = fadeTimer * goldEarned / 50;
                    int cCount = fadeTimer * ambientVolume / 50;
                    if (yCount > 100) {
                        yCount = 100;
                    }
                    if (mCount > 100) {
                        mCount = 100;
                    }
                    if (rCount > 100) {
                        rCount = 100;
                    }
                    if (cCount > 100) {
                        cCount = 100;
                    }
                    units[0].setBounds(yCount, mCount, rCount, cCount);
                    maxDistance = carStatTable[bonus][0] + carStatTable[bonus][1] * actionIndex / 52;
                    if (maxDistance < 0) {
                        maxDistance = 1;
                    }
                } else {
                    int temp = (gridPositions[2] + gridPositions[3]) * 100 / 13;
                    maxDistance = carStatTable[0][0] + carStatTable[0][1] * temp / 100;
                }
                trackSpeed = units[0].styleIndex;
                for (int i = 1; i < 4; i++) {
                    units[i].styleIndex = trackSpeed;
                }
                collisionMap = new short[70][58];
                break;
            case 7:
                hudSprites[0].loadAnimation(trackSpeed, 0, -1, -1);
                break;
            case 8:
                loadData("/d5", true);
                opponentSprites = new Sprite[6];
                opponentSprites[units[0].frameGroup] = loadResourceObject(null, false, 0 + units[0].frameGroup, false);
                if (units[0].frameGroup != units[1].frameGroup) {
                    opponentSprites[units[1].frameGroup] = loadResourceObject(null, false, 0 + units[1].frameGroup, false);
                }
                Unit.isDebug = true;
                break;
            case 9:
                rankSprites = new Sprite[4];
                for (int i = 0; i < 4; i++) {
                    if (rankSprites[units[i].frameTableA] == null) {
                        rankSprites[units[i].frameTableA] = loadResourceObject(null, false, 6 + units[i].frameTableA, false);
                    }
                }
                closeData();
                if (gameMode == 0) {
                    fastStart = true;
                }
                lightStates = new int[3];
                break;
            case 10:
                break;
            case 11:
                if (commandId == 0) {
                    finishedFlags = new boolean[4];
                    gameMode = 3;
                    allLoaded = false;
                    backgroundImage3 = Image.createImage(185, 65);
                    Graphics buffer;
                    drawFrame(buffer = backgroundImage3.getGraphics(), 0, 0, 185, 65);
                    selectedIndex = 0;
                }
                break;
            case 12:
                break;
            case 13:
                closeData();
            default:
                break;
        }
    }

    private static void releaseScene() {
        Sprite.flush();
        for (int i = 0; i < hudSprites.length; i++) {
            if (hudSprites[i] != null) {
                hudSprites[i].release();
                hudSprites[i] = null;
            }
        }
        lightStates = null;
        if (trackSprite != null) {
            trackSprite.release();
            trackSprite = null;
        }
        hudSprites = null;
        carSprites = null;
        roadSprite = null;
        skySprite = null;
        backgroundImage2 = null;
        if (backgroundImage3 != null) {
            backgroundImage3 = null;
        }
        finishSprite = null;
        hudSprite = null;
        gearSprite = null;
        mapSprites = null;
        iconSprites = null;
        cursorSprite2 = null;
        iconSheet = null;
        logoSprite = null;
        ballList = null;
        effects = (int[][]) null;
        effectImages = null;
        System.gc();
    }

    public static void advanceAiState() {
        Unit unit = units[carOrder[activeTeam]];
        switch (aiState) {
            case 2:
                aiSkip = false;
                aiState = 3;
                if (Math.abs(unit.offsetX) == 25216) {
                    crashFlag = 1;
                }
                if (crashFlag == 1) {
                    scrollX = 8036 * (-unit.offsetX > 0 ? 1 : (-unit.offsetX < 0 ? -1 : 0));
                } else {
                    scrollX = 8036 * (-unit.offsetX > 0 ? 1 : (-unit.offsetX < 0 ? -1 : 0));
                }
                scrollY = 6592;
                break;
            case 3:
                if (scrollY <= 10880 && scrollY >= 2304 && Math.abs(scrollX) <= 19072 && Math.abs(scrollX) >= 8036) {
                    aiSkip = false;
                } else {
                    aiSkip = true;
                }
                aiState = 4;
                pulseStep = 0;
                pulseUp = true;
                break;
            case 4:
                aiTimer = 16;
                aiState = 5;
                hitCount = 0;
                break;
            case 6:
                aiState = 7;
                if (crashFlag == 1) {
                    unit.setAction(5);
                } else {
                    unit.setAction(4);
                }
                setHints(77, -1);
            default:
                break;
        }
    }

    private static void updateRace() {
        switch (phase) {
            case 0:
                if (gameMode != 3 || !blockAI) {
                    Unit unit = units[carOrder[activeTeam]];
                    switch (aiState) {
                        case 2:
                            if (unit.moveCount > 0 && unit.targetPoint == null && gameMode != 3) {
                                aiState = 4;
                            }
                            break;
                        case 4:
                            if (pulseUp) {
                                pulseStep++;
                            } else {
                                pulseStep--;
                            }
                            if (pulseStep >= 10) {
                                pulseStep = 10;
                                pulseUp = false;
                            } else if (pulseStep <= 0) {
                                pulseStep = 1;
                                pulseUp = true;
                            }
                            break;
                        case 5:
                            hitCount++;
                            if (hitCount == 5) {
                                aiState = 6;
                            }
                            break;
                        case 6:
                            aiTimer--;
                            if (aiTimer > 0 && aiTimer <= 16) {
                                break;
                            }
                            advanceAiState();
                            break;
                    }
                    if (unit.moveCount == 0 && lastClock + 100 < animTick && gameMode != 3) {
                        lastClock = animTick;
                        units[1].playAnimation(0 + randomRange(0, 1) * 6, 16);
                    }
                    break;
                }
                break;
            case 2:
                if (!crashed) {
                    int tmpSpeed;
                    if ((tmpSpeed = (80 * 1 - jumpOffsetY) * 64 >> 7) == 0) {
                        jumpOffsetY = 80 * 1;
                        crashed = true;
                        break;
                    }
                    jumpOffsetY += tmpSpeed;
                    break;
                } else {
                    jumpOffsetZ += jumpStep >> 7;
                    jumpStep += 900;
                    if (jumpOffsetZ >= 80) {
                        if (!leaderFlag) {
                            int team = activeTeam;
                            cursorPos[team]++;
                            if (cursorPos[0] == lapsToWin - 1 && cursorPos[1] == lapsToWin - 1 && lapsToWin < cash) {
                                delayCounter = 5;
                                lapsToWin++;
                            }
                            if (cursorPos[team] == lapsToWin) {
                                carState[team]++;
                                cursorPos[0] = 0;
                                cursorPos[1] = 0;
                                queueOrder(2);
                                accel++;
                                if (accel > 2) {
                                    lapsToWin = 5;
                                    cash = 7;
                                } else {
                                    lapsToWin = 7;
                                    cash = 10;
                                }
                                if (carState[team] != 2) {
                                    nextRound();
                                }
                            } else if (cursorPos[team] + 1 == lapsToWin) {
                                if (carState[team] == 1) {
                                    delayCounter = 4;
                                } else {
                                    delayCounter = 3;
                                }
                            }
                        }
                        leaderFlag = true;
                        jumpOffsetZ = 80;
                        // Bounce back with damped speed
                        jumpStep = -(jumpStep * 30 >> 7);
                        if (Math.abs(jumpStep) < 512) {
                            jumpStep = 0;
                        }
                    }
                    break;
                }
            case 4:
                ((AnimationPlayer) ballSelected).finished = true;
                if (((AnimationPlayer) ballSelected).finished) {
                    if (autoDrive) {
                        actionCode = 3;
                    } else {
                        actionCode = 0;
                    }
                    arrivalTick = animTick + 30;
                    changeState(2);
                }
                break;
        }
        if ((!((AnimationPlayer) ballSelected).finished && lightStates[0] == 12 || gearIndex2 >= 0) && lightStates[0] != -1) {
            if (gearIndex2 == 16 || ((AnimationPlayer) ballSelected).finished && lightStates[0] == 12) {
                dequeueOrder();
            }
            if (selectionCount > 0) {
                selectionCount--;
            } else {
                gearIndex2++;
                if (gearIndex2 == 7 && selectionCount == 0) {
                    selectionCount = 5;
                }
            }
        }
        updateBanner();
        if (arrivalTick == animTick) {
            changeState(actionCode);
        }
    }

    // Builds eight 11x11 trail images of rising opacity.
    private static void buildEffectImages() {
        effects = new int[8][3];
        effectImages = new Image[8];
        int[] pixels = new int[121];
        for (int i = 0; i < 8; i++) {
            effectImages[i] = Image.createImage(11, 11);
            Graphics graphics = effectImages[i].getGraphics();
            hudSprites[3].paint(graphics, i % 5, 0, 0, 0);
            effectImages[i].getRGB(pixels, 0, 11, 0, 0, 11, 11);
            int alpha = 28 * (i + 1);
            for (int j = 0; j < 121; j++) {
                if (pixels[j] == -1) {
                    pixels[j] = 16777215;
                } else {
                    pixels[j] = pixels[j] & 0xffffff | alpha << 24;
                }
            }
            effectImages[i] = Image.createRGBImage(pixels, 11, 11, true);
        }
    }

    private static boolean addEffect(int x, int y, int life) {
        for (int i = 0; i < 8; i++) {
            if (effects[i][2] == 0) {
                effects[i][0] = x - backgroundX;
                effects[i][1] = y - backgroundY;
                effects[i][2] = life;
                return true;
            }
        }
        return false;
    }

    private static void updateEffects() {
        for (int i = 0; i < 8; i++) {
            effects[i][2] -= 2;
            if (effects[i][2] < 0) {
                effects[i][2] = 0;
            }
        }
        if (targetTime == animTick) {
            targetActive = false;
        }
        if (targetActive) {
            addEffect(((AnimationPlayer) ball).position[0], ((AnimationPlayer) ball).position[1], 7);
            for (int i = 0; i < 1; i++) {
                int weight = (i + 1) * 64;
                addEffect(ball.prevScreenPos[0] + ((((AnimationPlayer) ball).position[0] - ball.prevScreenPos[0]) * weight >> 7), ball.prevScreenPos[1] + ((((AnimationPlayer) ball).position[1] - ball.prevScreenPos[1]) * weight >> 7), 8 - (1 - (i + 1)));
            }
        }
    }

    private static void drawEffects(Graphics graphic) {
        for (int i = 0; i < 8; i++) {
            if (effects[i][2] != 0) {
                graphic.drawImage(effectImages[effects[i][2] - 1], effects[i][0] + backgroundX, effects[i][1] + backgroundY, 3);
            }
        }
    }
}
