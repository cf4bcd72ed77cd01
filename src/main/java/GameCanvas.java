import com.samsung.util.AudioClip;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable {
    private static Thread gameThread;
    private static boolean gameRunning;

    public static final int[] diveContactOffsetsZ = { 0x0, 0x980, 0x0, 0x0 };
    public static final int[][] characterData = {
        { 0x7, 0x3, 0x3, 0x0, 0x3, 0x3, 0xd, 0x0, 0x17, 0x0, 0x1 },
        { 0x6, 0x1, 0x4, 0x0, 0x5, 0x3, 0xf, 0x1, 0x15, 0x1, 0x0 },
        { 0x5, 0x2, 0x5, 0x0, 0x0, 0x3, 0x8, 0x2, 0x14, 0x2, 0x0 },
        { 0x4, 0x1, 0x6, 0x0, 0x6, 0x3, 0xa, 0x3, 0x14, 0x0, 0x1 },
        { 0x3, 0x3, 0x7, 0x1, 0x4, 0x3, 0xc, 0x4, 0x15, 0x2, 0x0 },
        { 0x2, 0x2, 0x8, 0x0, 0x0, 0x3, 0xb, 0x5, 0x16, 0x1, 0x1 },
        { 0x1, 0x3, 0x9, 0x0, 0x1, 0x3, 0xe, 0x6, 0x16, 0x0, 0x1 },
        { 0x0, 0x0, 0x0, 0x0, 0x0, 0x3, 0x9, 0x7, 0x18, 0x0, 0x1 }
    };
    public static final int[][] hubLayout = {
        { 0x32, 0x46, 0xa, 0x28, 0x6e, 0x28, 0x90, 0xa2, 0x1c, 0x6, 0x52, 0x7b, 0x2d, 0x4b, 0x8c, 0x50, 0xad, 0xdc, 0x6e, 0x67, 0x83, 0x71, 0x96, 0x41, 0x80, 0xac, 0x58, 0x40, 0x87, 0x44, 0x2d, 0xaa, 0x3c, 0x94, 0xe2 },
        { 0x1c, 0x3c, 0x1a, 0xc, 0x75, 0x23, 0x85, 0x82, 0x50, 0xd6, 0x3c, 0x69, 0x32, 0x32, 0x91, 0x3c, 0xa0, 0xbe, 0x53, 0x70, 0x68, 0x7a, 0x7b, 0x4a, 0x65, 0x91, 0x61, 0x23, 0x78, 0x43, 0x14, 0xaf, 0x28, 0x87, 0xc8 },
        { 0x14, 0x21, 0xaa, 0x14, 0x3f, 0x64, 0xa0, 0x91, 0x1c, 0x5, 0x23, 0x49, 0xc3, 0x3c, 0x55, 0x84, 0xc1, 0xc8, 0x32, 0x64, 0x20, 0x82, 0x33, 0x52, 0x1e, 0x48, 0x69, 0x14, 0x52, 0xa4, 0x46, 0x41, 0x8c, 0x98, 0xd2 },
        { 0x82, 0x3f, 0x52, 0x8c, 0xaa, 0xbe, 0xb9, 0x46, 0x8, 0x5, 0x89, 0x73, 0x5d, 0xb9, 0xc8, 0xe1, 0xd0, 0x6e, 0x70, 0x64, 0x34, 0x6c, 0x48, 0x3c, 0x31, 0x5d, 0x53, 0x99, 0x35, 0x4b, 0x87, 0xaf, 0xe8, 0x98, 0x73 },
        { 0x50, 0x42, 0x19, 0x23, 0x50, 0xbe, 0xa2, 0x64, 0x42, 0x5, 0x55, 0x73, 0x2d, 0x48, 0x78, 0xeb, 0xbe, 0xa0, 0x67, 0x96, 0x55, 0xb4, 0x68, 0x85, 0x52, 0x7e, 0x9b, 0x6e, 0x48, 0x19, 0x4e, 0x8c, 0xc8, 0x98, 0xa5 }
    };
    public static final int[][] venueMapPositions;
    public static final int[] careerStages;
    public static final int[] careerMatchEvents;
    public static final int[] careerOpponents;
    public static final int[] quickMatchCharacterStats;
    public static final int[] careerCharacterStats;
    public static final int[][] shopPrices;
    public static final int[] sideScrollTargets;
    public static final int[][] difficultySpikeChances;
    public static final int[][] difficultySpikeAccuracy;
    public static final int[][] difficultyBlockChances;
    public static final int[][] difficultyRollShotChances;
    public static final int[][] difficultyPredictionFrames;
    public static final int[] partnerBlockChances;
    public static final int[] misjudgeChances;
    public static final int[] coverColumnChances;
    public static final int[] coverRowChances;
    public static final int[] blockerColumnChances;
    public static final int[] blockerRowChances;
    public static int currentScreen;
    public static int score;
    public static int highScore;
    public static int lives;
    public static int level;
    public static int stage;
    public static int gameMode;
    public static int difficulty;
    public static boolean soundEnabled;
    public static boolean vibrationEnabled;
    public static int subScreen;
    public static int menuCount;
    public static boolean menuChanged;
    private static final Random random;
    public static int frameTick;
    public static int elapsedTicks;
    public static int speedFactor;
    public static Image splashImage;
    public static boolean gamePaused;
    public static boolean gameOver;
    public static boolean levelComplete;
    public static Sprite smallFontSprite;
    public static Sprite serveGaugeSprite;
    public static Sprite menuSprite;
    public static Sprite buttonSprite;
    public static Sprite cursorSprite;
    public static Sprite playerSprite;
    public static Sprite enemySprite;
    public static Sprite bossSprite;
    public static Sprite bulletSprite;
    public static Sprite explosionSprite;
    public static Sprite effectSprite;
    public static Sprite itemSprite;
    public static Sprite iconSprite;
    public static Sprite portraitSprite;
    public static Sprite backgroundSprite;
    public static Sprite tileSprite;
    public static Sprite panelSprite;
    public static Sprite arrowSprite;
    public static Sprite digitSprite;
    public static Sprite scoreboardSprite;
    public static Sprite titleSprite;
    public static Sprite frameSprite;
    public static Sprite sparkSprite;
    public static Sprite shadowSprite;
    public static Sprite smokeSprite;
    public static Sprite ballSprite;
    public static Sprite barSprite;
    public static Sprite markerSprite;
    public static Sprite starSprite;
    public static Sprite overlaySprite;
    public static Sprite[] playerSprites;
    public static Sprite[] enemySprites;
    public static Sprite[] effectSprites;
    public static Image menuHighlightImage;
    public static Image foregroundImage;
    public static Image[] cachedImages;
    public static int selectedEntityIndex;
    public static int entityCount;
    public static boolean entitiesLoaded;
    public static int playerX;
    public static int playerY;
    public static int playerDirection;
    public static int playerState;
    public static int playerTimer;
    public static boolean playerAlive;
    public static boolean playerHit;
    public static int[][] levelLayout;
    public static Image[] levelImages;
    public static boolean levelLoaded;
    public static int levelTimer;
    public static boolean bossActive;
    public static boolean hasRested;
    public static int scrollSpeed;
    public static int backgroundX;
    public static int backgroundY;
    public static int[] scoreDigits;
    public static boolean scrollLocked;
    public static int cameraX;
    public static int cameraY;
    public static int targetX;
    public static int targetY;
    public static boolean shaking;
    public static int shakeTimer;
    public static int shakeOffsetX;
    public static int shakeOffsetY;
    public static boolean flashing;
    public static int[] flashColors;
    public static int flashTimer;
    public static int flashIndex;
    public static int[] comboCounts;
    public static int slowMotionFrames;
    public static boolean flashActive;
    public static int transitionType;
    public static int flashStep;
    public static int flashStepFrames;
    public static int flashStage;
    public static int[] stripeColors;
    public static boolean hintVisible;
    public static int hintTimer;
    public static int hintIndex;
    public static int hintCount;
    public static int[] scoreboardOrder;
    public static int[] unitCharacters;
    public static int slotIndex;
    public static int[] rewardValues;
    public static int bonusScore;
    public static int hairColorChoice;
    public static int bonusCount;
    public static int serveDelayTicks;
    public static int missCount;
    public static int streak;
    public static int bestStreak;
    public static boolean newRecord;
    public static int timeLeft;
    public static int timeLimit;
    public static int roundNumber;
    public static int roundCount;
    public static boolean roundStarted;
    public static boolean roundEnded;
    public static boolean roundWon;
    public static boolean roundLost;
    public static int countdown;
    public static boolean specialFreeze;
    public static int countdownTimer;
    public static int[] countdownDigits;
    public static int messageIndex;
    public static boolean messageVisible;
    public static int messageTimer;
    public static int messageX;
    public static int messageY;
    public static boolean dialogOpen;
    public static int dialogIndex;
    public static boolean dialogClosing;
    public static int dialogTimer;
    public static int dialogLine;
    public static boolean loading;
    public static boolean loadComplete;
    public static boolean musicEnabled;
    public static boolean soundEffectsEnabled;
    public static int loadStep;
    public static int loadProgress;
    public static boolean confirmOpen;
    public static boolean confirmResult;
    public static int optionIndex;
    public static int optionCount;
    public static int previousScreen;
    public static int nextScreen;
    public static int screenTimer;
    public static int screenStep;
    public static int animationFrame;
    public static int animationTimer;
    public static int animationSpeed;
    public static int swimsuitPrint;
    public static int blinkCounter;
    public static int titleY;
    public static int titleX;
    public static int titleOffset;
    public static int menuOffset;
    public static int menuScroll;
    public static int listTop;
    public static int listSelection;
    public static int listSize;
    public static int skinToneChoice;
    public static int pageCount;
    public static String messageText;
    public static String titleText;
    public static int textX;
    public static int textY;
    public static int textWidth;
    public static int textHeight;
    public static int textLine;
    public static int textLineCount;
    public static boolean[] ownedHairstyles;
    public static boolean[] ownedHairColors;
    public static boolean[] ownedSwimsuits;
    public static boolean[] ownedPrints;
    public static boolean[] ownedSpecialMoves;
    public static int unlockCount;
    public static boolean[] unlockedVenues;
    public static boolean[] playableCharacters;
    public static boolean[] albumCharacters;
    public static int selectedCharacter;
    public static int opponentCharacter;
    public static boolean versusMode;
    public static boolean storyMode;
    public static boolean practiceMode;
    public static boolean tutorialMode;
    public static int[] shownCardCounts;
    public static int statisticIndex;
    public static int[][] rankings;
    public static int playerHealth;
    public static int playerMaxHealth;
    public static int playerPower;
    public static int playerMaxPower;
    public static int opponentHealth;
    public static int opponentMaxHealth;
    public static int opponentPower;
    public static int opponentMaxPower;
    public static int playerDamage;
    public static int opponentDamage;
    public static int playerWins;
    public static int opponentWins;
    public static int roundTimer;
    public static int roundDelay;
    public static boolean suddenDeath;
    public static int winnerIndex;
    public static int loserIndex;
    public static int resultTimer;
    public static boolean resultShown;
    public static int resultStep;
    public static int resultScore;
    public static int resultBonus;
    public static boolean resultSaved;
    public static int replayIndex;
    public static short[][] replayData;
    public static int replayLength;
    public static int replayPosition;
    public static int replayTimer;
    public static int replaySpeed;
    public static int replayMode;
    public static boolean[] replayFlags;
    public static boolean replayActive;
    public static boolean replayPaused;
    public static boolean replayFinished;
    public static int ballX;
    public static int ballY;
    public static int[][] ballPaths;
    public static int[][] ballTargets;
    public static int[] ballSpeeds;
    public static int[] ballAngles;
    public static int ballIndex;
    public static int ballCount;
    public static boolean ballMoving;
    public static int ballTimer;
    public static int ballFrame;
    public static boolean ballHit;
    public static int launchSpeed;
    public static int launchAngle;
    public static int maxSpeed;
    public static int minSpeed;
    public static int speedSteps;
    public static int ballVelocityX;
    public static int ballVelocityY;
    public static int ballSpin;
    public static int ballHeight;
    public static boolean ballOut;
    public static boolean ballCaught;
    public static boolean ballBounced;
    public static boolean ballStopped;
    public static boolean goalScored;
    public static boolean goalMissed;
    public static boolean[] goalFlags;
    public static boolean[] targetFlags;
    public static int goalCount;
    public static String statusText;
    public static int statusTimer;
    public static final int[] menuRowsFull;
    public static final int[] menuRowsBasic;
    public static Image bufferImage;
    public long frameStartTime;
    public long frameEndTime;
    public static int frameMillis;
    public static volatile boolean paused;
    public static int pauseIndex;
    public static int pauseTimer;
    public static boolean painting;
    public static Graphics screenGraphics;
    public static int keyState;
    public static int keyHeld;
    public static int lastKey;
    public static int keyRepeatTimer;
    public static int keyCode;
    public static int gameAction;
    public static boolean keyPending;
    public static int pendingKey;
    public static int softKeyLeft;
    public static int softKeyRight;
    public static byte[][] resourceData;
    public static InputStream resourceStream;
    private static byte[][] dsRAW;
    private static short[][] textOffsets;
    public static String[][] dsTable;
    public static int languageIndex;
    public static boolean firstRun;
    public static boolean saveLoaded;
    public static boolean saveDirty;
    public static boolean saveFailed;
    public static int bannerY;
    public static int bannerTimer;
    public static boolean bannerVisible;
    public static int bannerIndex;
    public static AudioClip[] audioClips;
    public static AudioClip audioClip;
    public static int currentSongId;
    public static long playStartTime;
    public static int soundIndex;
    public static int volume;
    public static final int[] soundDurations;
    public static int[] clipPriorities;
    public static boolean audioNotSupported;
    public static boolean audioDisabled;
    public static int[] vibrationPattern;
    public static int nameEntryIndex;
    public static int nameEntryKey;
    public static int nameEntryTimer;
    public static int nameEntryLength;
    public static int nameEntryCursor;
    public static int nameEntryBlink;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int keyboardX;
    public static int keyboardY;
    public static int keyWidth;
    public static int keySpacing;
    public static int hairLockedLabelX;
    public static int hairLockedLabelY;
    public static int swimsuitLockedLabelX;
    public static int swimsuitLockedLabelY;
    public static char[][] keyCharacters;
    public static int multiTapKey;
    public static int multiTapIndex;
    public static int multiTapTimer;
    public static long lastTapTime;
    public static long currentTapTime;
    public static int playerNameLength;
    public static int nameCursor;
    public static int nameOffset;
    public static char[] editedName;
    public static int recordIndex;
    public static int recordCount;
    public static int recordScroll;
    public static int boxX;
    public static int boxY;
    public static int boxWidth;
    public static int boxHeight;
    public static int boxCenterX;
    public static int boxCenterY;
    public static int cardsLockX;
    public static int cardsLockY;
    public static int popupX;
    public static int popupY;
    public static int popupWidth;
    public static int popupHeight;
    public static int popupTimer;
    public static int popupStep;
    public static int popupIndex;
    public static int popupCount;
    public static boolean popupVisible;
    public static Image popupImage;
    public static boolean helpOpen;
    public static boolean creditsOpen;
    public static boolean aboutOpen;
    public static boolean exitConfirm;
    public static boolean exitRequested;
    public static int helpTitleX;
    public static int helpTitleY;
    public static int pageLabelX;
    public static int pageLabelY;
    public static int pageArrowLeftX;
    public static int pageArrowRightX;
    public static int pageArrowY;
    public static int dialogWidth;
    public static int dialogHeight;
    public static int dialogX;
    public static int dialogY;
    public static int lineSpacing;

    static
    {
        int[] delays = {1000, 650, 350};
        int[][] orderings = {{1, 0, 2, 3}, {3, 0, 2, 1}, {0, 1, 3, 2}, {2, 1, 3, 0}};
        byte[][] bounds = {{0, -20, 20, 0}, {0, -10, 10, 0}, {-10, -12, 12, 10}, {-10, -30, 30, 10}, {-10, -20, 20, 10},
                {-10, -20, 20, 10}};
        venueMapPositions = new int[][]{{68, 163}, {99, 137}, {210, 115}, {317, 159}, {396, 186}};
        careerStages = new int[]{1, 1, 0, 2, 2, 1, 1, 2, 0, 2, 1, 3, 2, 2, 0, 1, 1, 3, 2, 2, 1, 2, 0, 3, 1, 2, 2, 3, 1, 3, 0, 1,
                1, 2, 2, 2, 1, 2, 0, 3, 1, 2, 2, 2, 0, 2, 1, 1, 0, 3};
        careerMatchEvents = new int[]{3, 0, 0, 2, 4, 2, 0, 2, 0, 5, 0, 0, 0, 0, 6, 2, 0, 0, 0, 3, 0, 0, 4, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0,
                0, 3, 0, 0, 0, 4, 0, 0, 6, 0, 0, 0, 0, 5, 0, 0, 0, 0, 7};
        careerOpponents = new int[]{1, 2, 2, 3, 1, 3, 2, 4, 1, 4, 3, 5, 2, 5, 1, 6, 3, 4, 4, 6, 1, 5, 2, 6, 4, 5, 3, 6, 2, 3, 1, 7, 2,
                7, 2, 3, 1, 3, 2, 4, 1, 4, 3, 5, 2, 5, 1, 6, 3, 4, 4, 6, 1, 5, 2, 6, 4, 5, 3, 6, 2, 3, 1, 7, 1, 2, 3, 5,
                1, 3, 4, 6, 1, 4, 5, 6, 2, 5, 1, 6, 3, 4, 2, 4, 1, 5, 2, 6, 2, 7, 3, 6, 4, 7, 4, 5, 3, 7, 5, 6, 5, 7, 6,
                7};
        quickMatchCharacterStats = new int[]{40, 40, 40, 40, 20, 40, 60, 40, 40, 20, 40, 60, 60, 20, 40, 40, 20, 40, 40, 60, 40, 60, 40, 20,
                60, 40, 20, 40, 80, 40, 20, 20};
        careerCharacterStats = new int[]{20, 20, 20, 20, 0, 20, 40, 20, 0, 40, 20, 20, 20, 20, 40, 0, 20, 40, 40, 0, 20, 40, 40, 20, 40,
                40, 20, 20, 40, 40, 40, 40};
        shopPrices = new int[][]{{150, 1000, 3500, 5500}, {200, 700, 1500, 3000, 4500, 6000}, {500, 4000, 10000, 30000},
                {50, 500, 1500, 5000}};
        sideScrollTargets = new int[]{-80, -240};
        int[] ranges = {10, 240, 10, 240, 10, 240, 10, 240, 10, 240, 10, 240, 25, 16, 25, 16};
        difficultySpikeChances = new int[][]{{60, 20, 60, 20, 60, 20, 50, 15}, {70, 20, 70, 20, 70, 20, 60, 25},
                {80, 20, 80, 20, 80, 20, 80, 15}};
        difficultySpikeAccuracy = new int[][]{{80, 5}, {85, 5}, {90, 10}};
        difficultyBlockChances = new int[][]{{15, 20, 25, -5, 25, -5}, {25, 20, 20, -5, 20, -5}, {35, 15, 15, -5, 15, -5}};
        difficultyRollShotChances = new int[][]{{15, 15, 10, 10, 20, 10, 10, -5}, {30, 15, 20, 15, 30, 10, 5, -4},
                {45, 15, 35, 15, 40, 10, 1, 0}};
        difficultyPredictionFrames = new int[][]{{8, -4}, {7, -4}, {6, -5}};
        partnerBlockChances = new int[]{20, 25, 20, -15, 20, -10};
        misjudgeChances = new int[]{30, -25};
        coverColumnChances = new int[]{60, 30, 30, 40, 60, 30};
        coverRowChances = new int[]{60, 30, 30, 40, 60, 30};
        blockerColumnChances = new int[]{10, 20, 40, 20};
        blockerRowChances = new int[]{60, 30, 60, 30, 20, -15, 60, 30};
        // the zones the debug screen tunes: how far from the net a player stands and how near the ball a player
        // has to be to take it (the special lesson's demonstration walks past the attack and has to reach it)
        playerZone = 1280;
        playerZoneDepth = 1280 >> 1;
        lockZone = 1280;
        lockZoneDepth = 1280 * 35 >> 7;
        currentScreen = -1;
        random = new Random(System.currentTimeMillis());
        frameTick = 0;
        elapsedTicks = 0;
        speedFactor = 1;
        cachedImages = null;
        selectedEntityIndex = -1;
        bossActive = false;
        backgroundX = 0;
        backgroundY = 0;
        scrollLocked = false;
        scoreboardOrder = new int[4];
        unitCharacters = new int[4];
        specialFreeze = false;
        messageIndex = 0;
        messageTimer = 0;
        dialogOpen = false;
        dialogClosing = false;
        loadComplete = false;
        musicEnabled = true;
        soundEffectsEnabled = true;
        previousScreen = -1;
        titleY = 0;
        titleX = 0;
        titleOffset = 0;
        menuOffset = 0;
        menuScroll = 0;
        ownedHairstyles = new boolean[6];
        ownedHairColors = new boolean[4];
        ownedSwimsuits = new boolean[6];
        ownedPrints = new boolean[8];
        ownedSpecialMoves = new boolean[4];
        unlockedVenues = new boolean[3];
        playableCharacters = new boolean[8];
        albumCharacters = new boolean[8];
        shownCardCounts = new int[9];
        resultShown = false;
        launchSpeed = 1900;
        launchAngle = 528;
        maxSpeed = 1950;
        minSpeed = 975;
        speedSteps = 6;
        menuRowsFull = new int[]{1, 2, 5, 8, 9, 10, 11};
        menuRowsBasic = new int[]{1, 2, 5, 9, 10, 11};
        frameMillis = 66;
        painting = false;
        keyState = 0;
        stringBytes = new byte[4][];
        stringOffsets = new short[4][];
        stringTable = new String[4][];
        firstRun = true;
        saveLoaded = false;
        saveFailed = false;
        bannerY = -80;
        bannerVisible = false;
        audioClips = new AudioClip[15];
        currentSongId = -1;
        playStartTime = 0L;
        volume = 1;
        soundDurations = new int[]{22, 8, 5, 16, 9, 12, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1};
        keyboardX = 82;
        keyboardY = 196;
        keyWidth = 20;
        keySpacing = 6;
        hairLockedLabelX = 175;
        hairLockedLabelY = 110;
        swimsuitLockedLabelX = 180;
        swimsuitLockedLabelY = 210;
        keyCharacters = new char[][]{{'0'}, {'1', '_'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'},
                {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'},
                {'W', 'X', 'Y', 'Z', '9'}};
        clearKeyCode = -7;
        playerNameChars = new char[10];
        countryChars = new char[10];
        boxX = 90;
        boxY = 132;
        boxWidth = 130;
        boxHeight = 80;
        boxCenterX = boxX + boxWidth / 2;
        boxCenterY = boxY + boxHeight / 2;
        cardsLockX = 65;
        cardsLockY = 75;
        helpOpen = false;
        creditsOpen = false;
        aboutOpen = false;
        exitConfirm = false;
        helpTitleX = 120;
        helpTitleY = 24;
        pageLabelX = 120;
        pageLabelY = 307;
        pageArrowLeftX = 10;
        pageArrowRightX = 230;
        pageArrowY = 150;
        panelWidth = 150;
        panelHeight = 90;
        // center the dialog on the 240x320 screen
        panelX = 120 - (panelWidth >> 1);
        panelY = 160 - (panelHeight >> 1);
        lineHeight = 9;
    }

    public GameCanvas() {
        Sprite.initialize();
        gameRunning = true;
        setFullScreenMode(true);
        gameThread = new Thread(this);
        gameThread.start();
        Keypad.initialize();
        setScreen(2);
    }

    public final void run()
    {
        while (gameRunning)
        {
            if (!paused)
            {
                frameStartTime = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                updateGame();
                frameEndTime = System.currentTimeMillis();
                while (frameEndTime - frameStartTime < frameMillis || painting)
                {
                    try
                    {
                        Thread.sleep(10L);
                    }
                    catch (Exception ex)
                    {
                    }
                    frameEndTime = System.currentTimeMillis();
                }
                if (keyPending)
                {
                    keyReleased(pendingKey);
                    keyPending = false;
                }
                if (Keypad.exitRequest != null)
                {
                    gameRunning = false;
                }
            }
        }
        GloftBVB.instance.destroyApp(true);
    }

    private static void drawBackground()
    {
        if (!flashActive) {
            screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            screenGraphics.drawImage(courtBackground, backgroundX, backgroundY, 0);
            return;
        }
        drawFlashEffect();
    }

    // Special-move flash over the court: white fill, a few frames of random blue stripes, then white again
    private static void drawFlashEffect()
    {
        switch (flashStage) {
            case 0:
                flashStep = 0;
                flashStepFrames = 0;
                flashStage = 1;
                screenGraphics.setColor(0xffffff);
                screenGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                stripeColors = new int[64];
                return;
            case 1:
                if (flashStepFrames == 0) {
                    for (int i = 0; i < 64; ++i) {
                        int rand = randomRange(0, 100);
                        int red = rand + 60;
                        int green = rand + 200;
                        int blue = rand + 220;
                        if (green > 255) {
                            green = 255;
                        }
                        if (blue > 255) {
                            blue = 255;
                        }
                        stripeColors[i] = (red << 16) + (green << 8) + blue;
                    }
                }
                for (int i = 0; i < 64; ++i) {
                    int position = (i + 1) * 5;
                    screenGraphics.setColor(stripeColors[i]);
                    screenGraphics.fillRect(0, position - 5, SCREEN_WIDTH, position);
                }
                if (currentScreen != 45) {
                    ++flashStepFrames;
                }
                if (flashStepFrames == 3) {
                    if (flashStep > 6) {
                        flashStage = 2;
                    }
                    ++flashStep;
                    flashStepFrames = 0;
                    return;
                }
                break;
            case 2:
                screenGraphics.setColor(0xffffff);
                screenGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                flashActive = false;
                flashStep = 0;
                flashStage = 0;
                break;
            default:
                break;
        }
    }

    public static final int[] contactOffsetsX = {
        3840, 2816, 3072, -128, 1664, -3328, -384, 3200, 0
    };


    public static int phase;
    public static int matchType;

    public static Sprite titleFont;
    public static Sprite textFont;
    public static Sprite scoreSprite;
    public static Sprite minimapSprite;
    public static Sprite netSprite;
    public static Sprite[] animationSprites;

    public static AnimationPlayer announceAnimation;

    public static int announceStep;
    public static int announceHold;
    public static boolean announcementsDone;
    public static boolean pointCounted;

    public static Unit[] units;
    public static Ball ball;

    public static int netAngle;
    public static boolean pathPredicted;
    public static int serveState;
    public static int serveTiming;
    public static int servePower;
    public static int[] teamPoints;
    public static int[] setsWon;
    public static int specialMoveId;
    public static int servingSide;
    public static int[] servingUnits;
    public static int humanSide;
    public static int receivingSide;
    public static int engagedUnit;
    public static int markerY;
    // Queue of up to three pending messages; -1 marks an empty slot
    public static int[] announcementQueue;
    public static boolean quickMatchMode;
    public static String playerName;
    public static int scriptStep;
    public static int auxK;
    public static int borderTopColor;
    public static int borderBottomColor;


    public static boolean drawingScene;

    // Fills the rectangle row by row, fading from edgeColor to middleColor over the upper half and back over the lower half
    private static void drawGradientBar(Graphics g, int x, int y, int width, int height, int edgeColor, int middleColor, boolean drawEdges) {
        int r0 = edgeColor >> 16;
        int g0 = (edgeColor >> 8) & 255;
        int b0 = edgeColor & 255;
        int r1 = middleColor >> 16;
        int g1 = (middleColor >> 8) & 255;
        int b1 = middleColor & 255;
        
        if (y + height > SCREEN_HEIGHT) height = SCREEN_HEIGHT - y;
        if (drawingScene) {
            if (x + width > 560) width = 560 - x;
        } else {
            if (x + width > SCREEN_WIDTH) width = SCREEN_WIDTH - x;
        }

        int stepR = r1 - r0;
        int stepG = g1 - g0;
        int stepB = b1 - b0;
        
        int iter = 0;
        int currentR = r0, currentG = g0, currentB = b0;

        for (int i = 0; i < height; i++) {
            int delta;
            if (i < height / 2) {
                delta = i;
            } else if (i == height / 2) {
                currentR = r1;
                currentG = g1;
                currentB = b1;
                delta = 0;
            } else {
                delta = height / 2 - i;
            }

            int divisor = height / 2;
            if (divisor <= 0) divisor = 1;

            int rOut = currentR + stepR * delta / divisor;
            int gOut = currentG + stepG * delta / divisor;
            int bOut = currentB + stepB * delta / divisor;

            if (rOut < 0) rOut = 0;
            if (gOut < 0) gOut = 0;
            if (bOut < 0) bOut = 0;
            if (rOut > 255) rOut = 255;
            if (gOut > 255) gOut = 255;
            if (bOut > 255) bOut = 255;
            
            g.setColor(rOut, gOut, bOut);
            
            if (i == 0) borderTopColor = g.getColor();
            if (i + 1 == height) borderBottomColor = g.getColor();
            
            g.drawLine(x, y + i, x + width, y + i);
        }
        
        if (drawEdges) {
            g.setColor(0xFFFFFF);
            g.drawLine(x, y, x, y + height);
            g.drawLine(x + width, y, x + width, y + height);
        }
    }

    // Draws five tapered rows above the line; shape 0 tapers the left end, 1 the right end, 2 both ends
    private static void drawTopEdge(int startX, int startY, int endX, int endY, int color, int shape, boolean outline) {
        if (shape < 0 && shape > 2) return;

        boolean isLeftDiagonal = false;
        boolean isRightDiagonal = false;
        boolean isCentered = false;
        int inset = 1;
        
        screenGraphics.setColor(color);
        
        if (shape == 0) {
            isLeftDiagonal = true;
        } else if (shape == 1) {
            isRightDiagonal = true;
        } else if (shape == 2) {
            isCentered = true;
        }

        for (int i = 1; i <= 2; i++) {
            screenGraphics.setColor(color);
            if (isCentered) {
                screenGraphics.drawLine(startX + 1, startY - i, endX - 1, endY - i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY - i, startX + 1, startY - i);
                    screenGraphics.drawLine(endX - 1, endY - i, endX - 1, endY - i);
                }
            } else if (isLeftDiagonal) {
                screenGraphics.drawLine(startX + 1, startY - i, endX, endY - i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY - i, startX + 1, startY - i);
                }
            } else if (isRightDiagonal) {
                screenGraphics.drawLine(endX - 1, endY - i, startX, startY - i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(endX - 1, endY - i, endX - 1, endY - i);
                }
            }
        }

        for (int row = 3; row <= 5; row++) {
            screenGraphics.setColor(color);
            inset++;
            if (isCentered) {
                if (row < 5) {
                    screenGraphics.drawLine(startX + inset, startY - row, endX - inset, endY - row);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY - row, startX + inset, startY - row);
                        screenGraphics.drawLine(startX + inset + 1, startY - row, startX + inset + 1, startY - row);
                        screenGraphics.drawLine(endX - inset, endY - row, endX - inset, endY - row);
                        screenGraphics.drawLine(endX - inset - 1, endY - row, endX - inset - 1, endY - row);
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY - row, endX - inset - 1, endY - row);
                }
            } else if (isLeftDiagonal) {
                if (row < 5) {
                    screenGraphics.drawLine(startX + inset, startY - row, endX, endY - row);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY - row, startX + inset, startY - row);
                        if (row == 4) {
                            screenGraphics.drawLine(startX + inset + 1, startY - row, startX + inset + 1, startY - row);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY - row, endX, endY - row);
                }
            } else if (isRightDiagonal) {
                if (row < 5) {
                    screenGraphics.drawLine(endX - inset, endY - row, startX, startY - row);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(endX - inset, endY - row, endX - inset, endY - row);
                        if (row == 4) {
                            screenGraphics.drawLine(endX - inset - 1, endY - row, endX - inset - 1, endY - row);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(endX - inset - 1, endY - row, startX, startY - row);
                }
            }
        }
    }

    // Same as drawTopEdge, but the tapered rows go downward from the line
    private static void drawBottomEdge(int startX, int startY, int endX, int endY, int color, int shape, boolean outline) {
        if (shape < 0 && shape > 2) return;

        boolean isLeftDiagonal = false;
        boolean isRightDiagonal = false;
        boolean isCentered = false;
        int inset = 1;

        screenGraphics.setColor(color);

        if (shape == 0) {
            isLeftDiagonal = true;
        } else if (shape == 1) {
            isRightDiagonal = true;
        } else if (shape == 2) {
            isCentered = true;
        }

        for (int i = 0; i < 2; i++) {
            screenGraphics.setColor(color);
            if (isCentered) {
                screenGraphics.drawLine(startX + 1, startY + i, endX - 1, endY + i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY + i, startX + 1, startY + i);
                    screenGraphics.drawLine(endX - 1, endY + i, endX - 1, endY + i);
                }
            } else if (isLeftDiagonal) {
                screenGraphics.drawLine(startX + 1, startY + i, endX, endY + i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY + i, startX + 1, startY + i);
                }
            } else if (isRightDiagonal) {
                screenGraphics.drawLine(endX - 1, endY + i, startX, startY + i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(endX - 1, endY + i, endX - 1, endY + i);
                }
            }
        }

        for (int i = 2; i < 5; i++) {
            inset++;
            screenGraphics.setColor(color);
            if (isCentered) {
                if (i < 4) {
                    screenGraphics.drawLine(startX + inset, startY + i, endX - inset, endY + i);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY + i, startX + inset, startY + i);
                        screenGraphics.drawLine(startX + inset + 1, startY + i, startX + inset + 1, startY + i);
                        screenGraphics.drawLine(endX - inset, endY + i, endX - inset, endY + i);
                        screenGraphics.drawLine(endX - inset - 1, endY + i, endX - inset - 1, endY + i);
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY + i, endX - inset - 1, endY + i);
                }
            } else if (isLeftDiagonal) {
                if (i < 4) {
                    screenGraphics.drawLine(startX + inset, startY + i, endX, endY + i);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY + i, startX + inset, startY + i);
                        if (i == 3) {
                            screenGraphics.drawLine(startX + inset + 1, startY + i, startX + inset + 1, startY + i);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY + i, endX, endY + i);
                }
            } else if (isRightDiagonal) {
                if (i < 4) {
                    screenGraphics.drawLine(endX - inset, endY + i, startX, startY + i);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(endX - inset, endY + i, endX - inset, endY + i);
                        if (i == 3) {
                            screenGraphics.drawLine(endX - inset - 1, endY + i, endX - inset - 1, endY + i);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(endX - inset - 1, endY + i, startX, startY + i);
                }
            }
        }
    }

    private static void drawScanlines(int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        screenGraphics.setColor(11119268);
        for (int row = y; row < bottom; row += 2) {
            screenGraphics.drawLine(x, row, right, row);
        }
    }

    private static void drawPointerBox(Graphics g, int leftIconX, int rightIconX, int iconY, int barX, int barY, int barWidth, int barHeight, int colorA, int colorB, int widthBoost, boolean left, boolean right) {
        int leftClipX = leftIconX - 5 - widthBoost;
        int rightClipX = rightIconX - 3;
        int clipY = iconY - 6;
        int clipW = 9 + widthBoost;

        if (left) {
            g.setClip(leftClipX, clipY, clipW, 13);
            drawGradientBar(g, barX, barY, barWidth, barHeight, colorA, colorB, false);
            cursorSprite.drawFrame(g, 10, leftIconX, iconY, 0);
        }
        if (right) {
            g.setClip(rightClipX, clipY, clipW, 13);
            drawGradientBar(g, barX, barY, barWidth, barHeight, colorA, colorB, false);
            cursorSprite.drawFrame(g, 11, rightIconX, iconY, 0);
        }
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static void drawTeamPanel() {
        Graphics g = screenGraphics;
        scoreboardSprite.drawFrame(g, 0, 120, 0, 0);
        if (setsWon[0] > 0) {
            scoreboardSprite.drawFrame(g, 2, humanSide == 0 ? 104 : 134, 18, 0);
            if (setsWon[0] > 1) {
                scoreboardSprite.drawFrame(g, 2, humanSide == 0 ? 111 : 127, 18, 0);
            }
        }

        if (setsWon[1] > 0) {
            scoreboardSprite.drawFrame(g, 2, humanSide == 0 ? 134 : 104, 18, 0);
            if (setsWon[1] > 1) {
                scoreboardSprite.drawFrame(g, 2, humanSide == 0 ? 127 : 111, 18, 0);
            }
        }

        if (currentScreen == 2) {
            scoreSprite.drawAt(g, teamPoints[0] - (servingSide == 0 && !pointCounted ? 1 : 0), 102, 2, 0);
            scoreSprite.drawAt(g, teamPoints[1] - (servingSide == 1 && !pointCounted ? 1 : 0), 124, 2, 0);
        } else {
            if (teamPoints[0] != 0 && teamPoints[0] != 6) {
                scoreSprite.drawAt(g, teamPoints[0], 104, 2, 0);
            } else {
                scoreSprite.drawAt(g, teamPoints[0], 102, 2, 0);
            }
            if (teamPoints[1] != 0 && teamPoints[1] != 6) {
                scoreSprite.drawAt(g, teamPoints[1], 125, 2, 0);
            } else {
                scoreSprite.drawAt(g, teamPoints[1], 124, 2, 0);
            }
        }

        int i = 0;

        textFont.setFont(4);
        if (units[scoreboardOrder[0]].specialGauge < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[scoreboardOrder[0]].specialGauge / 100;
        screenGraphics.fillRect(3, 13, i, 3);

        if (scoreboardOrder[0] == 0 && !quickMatchMode) {
            textFont.drawString(screenGraphics, playerName.length() < 6 ? playerName : playerName.substring(0, 6), 26, 10, 3);
        } else {
            textFont.drawString(screenGraphics, getString(0, 30 + units[scoreboardOrder[0]].characterIndex), 26, 10, 3);
        }

        if (units[scoreboardOrder[0]].specialGauge == 100) {
            scoreboardSprite.drawFrame(screenGraphics, 3, 26, 17, 0);
        }

        if (units[scoreboardOrder[1]].specialGauge < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[scoreboardOrder[1]].specialGauge / 100;
        screenGraphics.fillRect(52, 13, i, 3);
        textFont.drawString(screenGraphics, getString(0, 30 + units[scoreboardOrder[1]].characterIndex), 76, 10, 3);
        if (units[scoreboardOrder[1]].specialGauge == 100) {
            scoreboardSprite.drawFrame(screenGraphics, 3, 75, 17, 0);
        }

        if (units[scoreboardOrder[2]].specialGauge < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[scoreboardOrder[2]].specialGauge / 100;
        screenGraphics.fillRect(142, 13, i, 3);
        textFont.drawString(screenGraphics, getString(0, 30 + units[scoreboardOrder[2]].characterIndex), 165, 10, 3);
        if (units[scoreboardOrder[2]].specialGauge == 100) {
            scoreboardSprite.drawFrame(screenGraphics, 3, 165, 17, 0);
        }

        if (units[scoreboardOrder[3]].specialGauge < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[scoreboardOrder[3]].specialGauge / 100;
        screenGraphics.fillRect(191, 13, i, 3);
        textFont.drawString(screenGraphics, getString(0, 30 + units[scoreboardOrder[3]].characterIndex), 214, 10, 3);
        if (units[scoreboardOrder[3]].specialGauge == 100) {
            scoreboardSprite.drawFrame(screenGraphics, 3, 214, 17, 0);
        }
    }

    private static void drawMatchOverlay() {
        if (specialFreeze) {
            if (lessonResult == 0 && specialMoveId * 3 + specialPauseTicks < 10) {
                titleFont.drawString(screenGraphics, getString(0, 68 + messageIndex), 120, 160, 3);
            }
            return;
        }
        if (phase == 0 && servingUnits[servingSide] == 0) {
            drawServeGauge();
        }

        if ((!announceAnimation.finished && announcementQueue[0] == 12 || announceStep >= 0) && announcementQueue[0] != -1) {
            drawPanelFrame(screenGraphics);
            if (announcementQueue[0] == 12) {
                announceAnimation.paint(screenGraphics);
            }
            if (announcementQueue[0] != 12) {
                int x = 25 * announceStep - 50;
                titleFont.drawString(screenGraphics, getString(0, 11 + announcementQueue[0]), x, 160 - (announcementQueue[0] == 8 ? 80 : 0), 3);
            }
        }

        if (units[0].isEngaged && (units[0].lastAction == 3 || units[0].lastAction == 4 || units[0].lastAction == 8)) {
            drawSpikeTimingMarker();
        }
    }

    private static void drawPanelFrame(Graphics g) {
        drawPanelFrameAt(g, 0);
    }

    // anchorY 0 centres the frame on screen; otherwise the frame is centred on anchorY
    private static void drawPanelFrameAt(Graphics g, int anchorY) {
        int y0 = 107 + 3 * announceStep;
        int height = SCREEN_HEIGHT - (y0 << 1);
        if (anchorY != 0) {
            height = 53 + 3 * announceStep;
            y0 = anchorY - (height >> 1);
        }

        if (currentScreen == 11 && announcementQueue[0] == 8) {
            y0 -= 80;
        }

        g.setColor(16777215);
        g.fillRect(0, y0, SCREEN_WIDTH, 2);
        g.fillRect(0, y0 + 4, SCREEN_WIDTH, 2);
        g.fillRect(0, y0 + height - 2, SCREEN_WIDTH, 2);
        g.fillRect(0, y0 + height - 6, SCREEN_WIDTH, 2);

        g.setColor(13369497);
        g.fillRect(0, y0 + 2, SCREEN_WIDTH, 2);
        g.fillRect(0, y0 + height - 4, SCREEN_WIDTH, 2);

        drawGradientBar(g, 0, y0 + 8, SCREEN_WIDTH, height - 16, 13369497, 3342438, false);
    }

    private static void drawServeGauge() {
        int baseX = units[servingUnits[servingSide]].screenPos[0];
        int baseY = units[servingUnits[servingSide]].screenPos[1] - 93;
        int menuX = servingSide == 0 ? baseX + 27 : baseX - 47;

        switch (serveState) {
            case 4: {
                textFont.setFont(4);
                textFont.drawString(screenGraphics, getString(1, 12), menuX, baseY + 40, 20);
                serveGaugeSprite.drawFrame(screenGraphics, 1 + servePower - 1, menuX, baseY, 0);
                serveGaugeSprite.drawFrame(screenGraphics, 12 + (servePower * 16 / 10 - 1), menuX, baseY, 0);
                break;
            }
            case 5:
            case 6:
            case 7: {
                textFont.setFont(4);
                textFont.drawString(screenGraphics, getString(1, 13), menuX, baseY + 40, 20);
                serveGaugeSprite.drawFrame(screenGraphics, 1 + servePower - 1, menuX, baseY, 0);
                serveGaugeSprite.drawFrame(screenGraphics, 11, menuX, baseY, 0);
                if (serveTiming != 0) {
                    serveGaugeSprite.drawFrame(screenGraphics, 12 + (serveTiming - 1), menuX, baseY, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void drawSpikeTimingMarker() {
        int abs = Math.abs(units[0].spikeTiming + 1);
        if (ball.spikeTimer - 6 - 1 < 12 && ball.spikeTimer - 6 - 1 > 0 && !units[0].isCommitted) {
            animationSprites[4].drawFrame(screenGraphics, 35 - (abs > 4 ? 3 : abs > 2 ? abs - 2 : 0), units[0].screenPos[0], markerY, 0);
        }
    }

    // Puts code into the first free slot; true only if it became the head of the queue
    private static boolean enqueueAnnouncement(int code) {
        for (int i = 0; i < 3; ++i) {
            if (announcementQueue[i] == -1) {
                announcementQueue[i] = code;
                if (i != 0) return false;
                return true;
            }
        }
        return false;
    }

    private static boolean dequeueAnnouncement() {
        for (int i = 0; i < 2; ++i) {
            announcementQueue[i] = announcementQueue[i + 1];
        }
        announcementQueue[2] = -1;
        announceStep = -1;
        announceHold = 0;
        if (announcementQueue[0] == -1) {
            announcementsDone = true;
            return false;
        }

        announcementsDone = false;
        if (announcementQueue[0] == 12) {
            announceAnimation.setSequenceLoop(0, -1);
        }
        return true;
    }

    public static void queueAnnouncement(int code) {
        if (enqueueAnnouncement(code)) {
            announceStep = -1;
            announceHold = 0;
            if (code != 12) {
                announceStep = 0;
                announcementsDone = false;
                return;
            }

            announceAnimation.setSequenceLoop(0, -1);
        }
    }

    private static void drawNetBase() {
        if (netAngle != 0) {
            if (netAngle < 0) {
                netSprite.drawFrame(screenGraphics, 12 - netAngle - 1, 282 + backgroundX, 77 + backgroundY, 1);
                return;
            }
            netSprite.drawFrame(screenGraphics, 12 + netAngle - 1, 282 + backgroundX, 77 + backgroundY, 0);
        }
    }

    private static void drawNetLayer(int layer) {
        if (netAngle < 0) {
            netSprite.drawFrame(screenGraphics, layer * 4 - netAngle, 282 + backgroundX, 77 + backgroundY, 1);
        } else {
            netSprite.drawFrame(screenGraphics, layer * 4 + netAngle, 282 + backgroundX, 77 + backgroundY, 0);
        }
    }

    private static void drawMinimap() {
        screenGraphics.setColor(0);
        screenGraphics.drawRect(96, 292, 48, 16);
        screenGraphics.drawLine(120, 292, 120, 308);
        minimapSprite.drawFrame(screenGraphics, 2, 120 + (units[0].courtX / 6 >> 7), 312 - (units[0].courtZ / 4 >> 7), 0);
        minimapSprite.drawFrame(screenGraphics, 0, 120 + (units[1].courtX / 6 >> 7), 312 - (units[1].courtZ / 4 >> 7), 0);
        if (gameMode != 3 || scriptStep == 4 || scriptStep == 5 || scriptStep == 1 && selectedIndex == 1) {
            minimapSprite.drawFrame(screenGraphics, 1, 120 + (units[2].courtX / 6 >> 7), 312 - (units[2].courtZ / 4 >> 7), 0);
            minimapSprite.drawFrame(screenGraphics, 1, 120 + (units[3].courtX / 6 >> 7), 312 - (units[3].courtZ / 4 >> 7), 0);
        }
        if (phase == 1) {
            minimapSprite.drawFrame(screenGraphics, 3, 120 + (ball.courtX / 6 >> 7), 312 - (ball.courtZ / 4 >> 7), 0);
        }
        if (pathPredicted && humanSide == receivingSide && engagedUnit == -1) {
            minimapSprite.drawFrame(screenGraphics, 4, 120 + (ball.trajectory[3][0] / 6 >> 7), 312 - (ball.trajectory[3][1] / 4 >> 7), 0);
        }
        if (phase == 0 && servingUnits[servingSide] == 0 && serveState >= 3 && serveState <= 6) {
            drawMinimapAim();
        }
    }

    public static boolean hidden;
    public static boolean needsRedraw;
    public static int selectedIndex;
    public static int yesNoCursor;
    public static Sprite titleBackground;
    public static Sprite splashSprite;
    public static Sprite bannerSprite2;
    public static Sprite banner;
    public static Image backgroundImage3;
    public static AnimationPlayer[] courtEntities;
    public static AnimationPlayer[] sortedEntities;
    public static boolean travelAllowed;
    public static boolean venueCleared;
    public static int serveAimX;
    public static int serveAimZ;
    public static int pendingAnnouncement;
    public static int scoreHome;
    public static int scoreAway;
    public static int matchTimer;
    public static int goalTimer;
    public static int animTick;
    public static boolean gameFrozen;
    public static int pointCap;
    public static int shakeTicks;
    public static boolean offerNewCareer;
    public static int quickMatchDifficulty;
    public static int levelCount;
    public static int tourStop;
    public static int venueMatches;
    public static int careerLosses;
    public static int prizeMoney;
    public static int attackPoints;
    public static int goldEarned;
    public static int defensePoints;
    public static int playerEnergy;
    public static int blockSpecialChoice;
    public static int menuCursor;
    public static int soundVolume;
    public static int vibrationLevel;
    public static int shopCursor;
    public static int shopScroll;
    public static int albumCardCount;
    public static int restCurtainHeight;
    public static int restTimer;
    public static int rankIndex;
    public static int rankScore;
    public static int hotelChoice;
    public static int hubCursor;
    public static boolean hotelMenuOpen;
    public static int comboCount;
    public static int comboScore;
    public static int passCount;
    public static int shotCount;
    public static int foulCount;
    public static int ownerIndex;
    public static int targetIndex;
    public static int helpPage;
    public static int helpPageCount;
    public static boolean rallyFrozen;
    public static int slotCount;
    public static int tutorialStep;
    public static int tutorialTimer;
    public static boolean showSkillsDebug;
    public static int exitTimer;
    public static boolean showAiDebug;
    public static boolean debugEnabled;
    public static String dialogText;
    public static int splashTicks;
    public static int lastKeyCode;
    public static boolean confirmSelected;

    private static void drawMinimapAim() {
        minimapSprite.drawAt(screenGraphics, 4, 120 + (serveAimX / 6 >> 7), 312 - (serveAimZ / 4 >> 7), 0);
    }

    private static void drawFrame(Graphics graphics, int x, int y, int w, int h) {
        drawGradientBar(graphics, x, y, w, h, 0x0f8484, 0x5fe4e4, false);
        graphics.setColor(0xffffff);
        graphics.drawRect(x, y, w - 1, h - 1);
        graphics.drawRect(x + 2, y + 2, w - 5, h - 5);
    }

    private static void drawSpeechBubble(Graphics graphics, int x, int y, int w, int h, int tailOffset) {
        int pos;
        if ((pos = y + tailOffset) > y + h) {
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
        if (tailOffset >= 0) {
            banner.drawTile(graphics, 26, x - 12, pos, 0);
            if (pos < y + h) {
                graphics.setColor(0xffffff);
                graphics.fillRect(x - 7, pos + 6 - 1, 7, 7);
                banner.drawTile(graphics, 27, x - 7 - 1, pos + 12 - 3, 0);
                banner.drawTile(graphics, 27, x - 7, pos + 12 - 3, 0);
            }
        }
    }

    private static void renderScene() {
        drawNetBase();
        boolean drawAllUnits = gameMode != 3 || scriptStep == 4 || scriptStep == 5 || scriptStep == 1 && selectedIndex == 1;
        boolean recordReplay = currentScreen == 11 && (phase == 1 || phase == 0);
        for (int i = 0; i < 4; i++) {
            if (i < 2 || drawAllUnits) {
                units[i].paintShadow(screenGraphics);
            }
        }
        ball.drawShadows(screenGraphics);
        // insertion sort by descending depth, so far entities are drawn first
        int count = 0;
        for (int i = 0; i < 8; i++) {
            AnimationPlayer entity = courtEntities[i];
            int pos;
            for (pos = 0; pos < count && sortedEntities[pos].courtZ > entity.courtZ; pos++) {}
            for (int j = count; j > pos; j--) {
                sortedEntities[j] = sortedEntities[j - 1];
            }
            sortedEntities[pos] = entity;
            count++;
        }
        drawNetLayer(0);
        for (int i = 0; i < count; i++) {
            if (recordReplay) {
                recordReplayEntity(sortedEntities[i]);
            }
            if (sortedEntities[i].entityId < 2 || drawAllUnits || sortedEntities[i].entityId == 4) {
                if (sortedEntities[i].entityId == 4) {
                    if (!ball.clearsNet) {
                        ball.paint(screenGraphics);
                        drawBallOverlay(screenGraphics);
                        drawNetLayer(1);
                    } else {
                        drawNetLayer(1);
                        ball.paint(screenGraphics);
                        drawBallOverlay(screenGraphics);
                    }
                } else {
                    sortedEntities[i].paint(screenGraphics);
                }
            }
        }
        drawNetLayer(2);
        if (recordReplay) {
            recordReplayFrame();
        }
    }

    public final void paint(Graphics g) {
        painting = true;
        screenGraphics = g;
        graphics = GameCanvas.g = g;
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        switch (currentScreen) {
            case 3:
                drawSoundPrompt();
                break;
            case 4:
                titleBackground.drawAt(screenGraphics, 0, 0, 0, 0);
                if (animTick % 12 < 6) {
                    textFont.setFrame(6);
                    textFont.drawText(screenGraphics, getString(0, 29), 120, 290, 3);
                }
                break;
            case 2:
                if (needsRedraw) {
                    fillRect(0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    splashSprite.drawAt(screenGraphics, 0, 120, 160, 0);
                }
                break;
            case 5:
                drawTransition();
                break;
            case 22:
                drawHub();
                break;
            case 8:
                switch (subScreen) {
                    case 42:
                        drawConfirmDialog();
                        break;
                    default:
                        drawMenu();
                        break;
                }
                break;
            case 36:
                switch (subScreen) {
                    case 2:
                        drawCardList();
                        break;
                    case 1:
                        drawCharacterInfo();
                        break;
                    case 0:
                        drawAlbumMenu();
                        break;
                }
                break;
            case 45:
                switch (subScreen) {
                    case 39:
                        drawHelpPages();
                        break;
                    case 42:
                    case 47:
                    case 50:
                    case 41:
                        drawConfirmDialog();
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
                switch (subScreen) {
                    case 39:
                        drawHelpPages();
                        break;
                    case 40:
                        drawConfirmDialog();
                        break;
                    default:
                        drawOptionsScreen();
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
                        switch (subScreen) {
                            case 5:
                                drawConfirmDialog();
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
                        drawDefaultSkillsPrompt();
                        break;
                    case 3:
                        drawDialog();
                        break;
                    case 4:
                        drawPartnerSelect();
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
                drawDifficultySelect();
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
                showMessage(216, dialogText);
                break;
            case 46:
                Keypad.drawKeys(g);
                if (Keypad.lastKey == 13 && currentScreen != 4 && soundOn) {
                    playSoundId(0);
                }
                break;
        }
        drawHints();
        needsRedraw = false;
        painting = false;
    }

    public final void showNotify() {
        needsRedraw = true;
        gameFrozen = false;
        switch (currentScreen) {
            case 2:
                System.currentTimeMillis();
                break;
            case 4:
            case 8:
                if (soundOn) {
                    resumeSound();
                }
                break;
            case 22:
                setScreen(45);
                break;
            case 45:
            case 11:
                if (gameMode != 3 && phase != 6) {
                    gameFrozen = true;
                    if (subScreen == 0) {
                        setScreen(45);
                    }
                }
                break;
            default:
                resumeSound();
                break;
        }
        yesNoCursor = 1;
        paused = false;
        hidden = false;
    }

    public final void hideNotify() {
        hidden = true;
        gameFrozen = true;
        paused = true;
        pauseSound();
        clearKeys();
    }

    private static void updateGame() {
        if (!gameFrozen) {
            animTick++;
        }
        switch (currentScreen) {
            case 45:
                switch (subScreen) {
                    case 39:
                        handleHelpInput();
                        break;
                    case 41:
                    case 42:
                    case 47:
                    case 50:
                        handleConfirmDialogInput();
                        break;
                    default:
                        handlePauseMenuInput();
                        break;
                }
                break;
            case 9:
                loadMatchAssets();
                break;
            case 22:
                handleHubInput();
                break;
            case 8:
                switch (subScreen) {
                    case 42:
                        handleConfirmDialogInput();
                        break;
                    default:
                        updateMenu();
                        break;
                }
                break;
            case 2:
                if (splashTicks >= 60) {
                    System.out.println("studio_Ticks ::  " + splashTicks);
                    splashSprite = null;
                    startTransition(3);
                    System.gc();
                }
                splashTicks++;
                break;
            case 3:
                handleSoundPromptInput();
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
                        switch (subScreen) {
                            case 5:
                                handleConfirmDialogInput();
                                break;
                            default:
                                handleLookInput();
                                break;
                        }
                        break;
                    case 4:
                        handlePartnerInput();
                        break;
                    case 3:
                        handleIntroInput();
                        break;
                    case 2:
                        handleDefaultSkillsInput();
                        break;
                    case 1:
                        handleStatsInput();
                        break;
                }
                break;
            case 24:
                handleResultInput();
                break;
            case 25:
                if ((keyState & 49184) != 0) {
                    if (scriptStep - 11 == 7) {
                        scriptStep++;
                    }
                    startTransition(44);
                    playFlightMusic();
                } else if ((keyState & 0x10000) != 0) {
                    setScreen(22);
                }
                break;
            case 28:
                switch (subScreen) {
                    case 40:
                        handleConfirmDialogInput();
                        break;
                    case 39:
                        handleHelpInput();
                        break;
                    default:
                        handleOptionsInput();
                        break;
                }
                break;
            case 15:
                handleDifficultyInput();
                break;
            case 18:
                handleSlotInput();
                break;
            case 16:
                handleTourIntroInput();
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
                } else if (lastKeyCode == 11) {
                    i = 11;
                } else if ((keyState & 0x3ff) != 0) {
                    i = 1 + (lastKeyCode - 48);
                }
                lastKeyCode = 0;
                if (Keypad.consumeKey(i)) {
                    startTransition(offerNewCareer ? 19 : 8);
                }
                break;
            case 5:
                updateTransition();
                break;
            case 37:
                handleAboutInput();
                break;
            case 21:
                hubCursor = 0;
                hotelMenuOpen = false;
                hotelChoice = 0;
                venueCleared = venueMatches >= careerStages[(tourStop << 1) + 1];
                if (scriptStep > 16 && venueMatches >= careerStages[(tourStop << 1) + 1]) {
                    travelAllowed = true;
                } else {
                    travelAllowed = false;
                }
                setScreen(22);
                break;
            case 23:
                updateSubScreen();
                break;
            case 44:
                updateMapScreen();
                break;
            case 11:
                switch (phase) {
                    case 3:
                        updateReplay();
                        break;
                    default:
                        if (gameMode == 3) {
                            updateTutorial();
                        }
                        if (!showSkillsDebug && !showAiDebug) {
                            updateCamera();
                            ball.advance();
                            for (i = 0; i < 4; i++) {
                                if (i < 2 || gameMode != 3 || scriptStep == 4 || scriptStep == 5 || scriptStep == 1 && selectedIndex == 1) {
                                    units[i].update();
                                } else {
                                    units[i].updateTransform();
                                }
                            }
                            updateMatch();
                            if (!rallyFrozen) {
                                ball.tickTimers();
                            }
                            if (phase != 0 && !rallyFrozen) {
                                ball.handleLanding();
                            }
                            updateEffects();
                            updateMessageTimer();
                        }
                        if (slowMotionFrames > 0) {
                            slowMotionFrames--;
                            if (slowMotionFrames == 0) {
                                frameMillis = 66;
                            }
                        }
                        if (phase == 5) {
                            if (announcementsDone) {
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
                        frameMillis = 66;
                        setScreen(45);
                    }
                }
                if ((keyState & 65536) != 0 && gameMode != 3 && phase == 6 && gameMode == 0) {
                    startTransition(8);
                }
                if ((keyState & 65536) != 0 && debugEnabled) {
                    showSkillsDebug = !showSkillsDebug;
                } else if ((keyState & 1) != 0 && debugEnabled) {
                    showAiDebug = !showAiDebug;
                }
                break;
            case 36:
                switch (subScreen) {
                    case 2:
                        handleCardListInput();
                        break;
                    case 0:
                        handleAlbumMenuInput();
                        break;
                    case 1:
                        if ((keyState & 4112) != 0) {
                            do {
                                selectedIndex--;
                                if (selectedIndex < 0) {
                                    selectedIndex = 7;
                                }
                            } while (!albumCharacters[selectedIndex]);
                        } else if ((keyState & 8256) != 0) {
                            do {
                                selectedIndex++;
                                if (selectedIndex > 7) {
                                    selectedIndex = 0;
                                }
                            } while (!albumCharacters[selectedIndex]);
                        }
                        break;
                }
                if ((keyState & 65536) != 0) {
                    if (subScreen == 0) {
                        startTransition(8);
                    } else {
                        i = subScreen;
                        subScreen = 0;
                        setScreen(36);
                        selectedIndex = i;
                    }
                }
                break;
            case 26:
                handleShopInput();
                break;
        }
        handleKeyCombo();
        updateKeys();
    }
    public static final int[] hairSheetForStyle = { 0, 1, 1, 0, 2, 0 };











    public static int pendingScreen;





    public static int arrivalTick;

    public static boolean matchEnded;

    public static boolean flagB;

    public static int rightSoftKeyId;

    public static int leftSoftKeyId;









    public static Sprite hubIconSprite;


    public static Sprite playerPortraits;

    public static Sprite bodyPreviewSprite;

    public static Sprite headPreviewSprite;

    public static Sprite swimsuitPreviewSprite;





    public static Sprite worldMapSprite;



    public static int pointStreak;



    public static int lastGestureTick;




    public static int scoreTotal;

    public static int venueIndex;

    public static boolean careerCompleted;

    public static boolean endingPending;

    public static int careerDifficulty;


    public static int careerMatch;


    public static int careerWins;



    public static int prizeCount;

    public static int hairstyle;

    public static int hairColor;

    public static int skinTone;

    public static int swimsuit;



    public static int ambientVolume;





    public static int attackSpecial;

    public static int serveSpecial;

    public static int blockSpecial;

    public static int attackSpecialChoice;

    public static int serveSpecialChoice;




    public static int unlockedPlayerCount;

    public static int playerCount;


    public static boolean hasLost;

    public static boolean lookBonusGiven;

    public static int hairstyleChoice;


    public static int swimsuitChoice;

    public static int swimsuitPrintChoice;


    public static int careerEvent;

    public static int pageOffset;




    public static int animFrame;


    public static boolean choosingDifficulty;

    public static boolean playerPicked;

    public static boolean partnerPicked;

    public static boolean firstOpponentPicked;

    public static boolean secondOpponentPicked;

    public static boolean[] takenPlayers;




    public static int heldKeys;

    public static int releasedKeys;

    public static int releasedHeld;




    public static int dataEntryCount;

    public static int nextLoadIndex;

    public static int[] entryOffsets;

    public static byte[][] entryData;

    public static InputStream dataStream;

    private static byte[][] stringBytes;

    private static short[][] stringOffsets;

    public static String[][] stringTable;

    public static boolean arrivedAtVenue;


    public static boolean gameStarted;


    public static long lastKeyTime;

    private static void setScreen(int screen) {
        switch(screen) {
                case 2:
                    splashSprite = loadResourceObject("/d1", false, 0, true);
                    System.currentTimeMillis();
                    setHints(-1, -1);
                    break;
                case 3:
                    setHints(100, -1);
                    yesNoCursor = 1;
                    break;
                case 4:
                    if(soundOn) {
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
                    menuEntering = true;
                    menuLeaving = false;
                    updateMenuScroll();
                    selectedIndex = 0;
                    subScreen = 0;
                    yesNoCursor = 1;
                    gameMode = -1;
                    titleBackground.paletteImages[0] = null;
                    titleBackground.setFrameIndex(1);
                    textFont.setFrameIndex(4);
                    if(currentScreen != 4 && soundOn) {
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
                    gameFrozen = false;
                    resetGame();
                    break;
                case 15:
                    if(careerMatch != -1) {
                        if(careerMatch == 0 && !careerCompleted) {
                            venueIndex = careerStages[tourStop << 1];
                            startTransition(11);
                        } else if(endingPending) {
                            careerEvent = careerMatchEvents[careerMatch];
                            venueIndex = careerStages[tourStop << 1];
                            startTransition(24);
                        } else {
                            venueIndex = careerStages[tourStop << 1];
                            startTransition(21);
                        }

                        screen = 5;
                    } else {
                        if(currentScreen == 8) {
                            selectedIndex = 0;
                            careerDifficulty = 0;
                        } else {
                            selectedIndex = careerDifficulty;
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
                    skillPointsUsed = powerSkill = speedSkill = reachSkill = controlSkill = selectedIndex = 0;
                    needsRedraw = true;
                    setHints(-1, 101);
                    lastKeyTime = System.currentTimeMillis();
                    break;
                case 18:
                    setHints(100, 101);
                    selectedIndex = 0;
                    choosingDifficulty = false;
                    playerPicked = false;
                    partnerPicked = firstOpponentPicked = secondOpponentPicked = false;
                    takenPlayers = new boolean[8];
                    unitCharacters = new int[4];
                    unlockedPlayerCount = 0;
                    quickMatchDifficulty = 1;

                    for(int i = 0; i < 8 && playableCharacters[i]; ++i) {
                        if(playableCharacters[i]) {
                            ++unlockedPlayerCount;
                        }
                    }
                    break;
                case 19:
                    selectedIndex = 0;
                    offerNewCareer = false;
                    setHints(100, -1);
                    break;
                case 22:
                    Sprite.clearCache();
                    if(currentScreen == 23 && hotelChoice != 4) {
                        setHints(77, 101);
                    } else if(hotelMenuOpen && animFrame == 0) {
                        setHints(77, 101);
                    } else {
                        setHints(77, -1);
                    }

                    if(currentScreen != 23 && currentScreen != 26 && currentScreen != 25 && soundOn) {
                        switch(venueIndex) {
                                case 0:
                                    playSoundWithLoops(4, -1);
                                    break;
                                case 1:
                                    playSoundWithLoops(3, -1);
                                    break;
                                case 2:
                                    playSoundWithLoops(5, -1);
                                    break;
                                default:
                        }
                    }
                    break;
                case 23:
                    switch(hotelChoice) {
                            case 0:
                                selectedIndex = 0;
                                setHints(96, 95);
                                attackSpecialChoice = attackSpecial;
                                serveSpecialChoice = serveSpecial;
                                blockSpecialChoice = blockSpecial;
                                break;
                            case 1:
                                switch(subScreen) {
                                        case 0:
                                            selectedIndex = 1;
                                            setHints(100, 101);
                                            break;
                                        case 1:
                                            selectedIndex = 0;
                                            playerCount = 0;
                                            for(int i = 0; i < 8; ++i) {
                                                if(albumCharacters[i]) {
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
                                hairstyleChoice = hairstyle;
                                hairColorChoice = hairColor;
                                swimsuitChoice = swimsuit;
                                swimsuitPrintChoice = swimsuitPrint;
                                skinToneChoice = skinTone;
                                setHints(96, 95);
                                break;
                            case 3:
                                restTimer = 0;
                                setHints(-1, -1);
                                break;
                            case 4:
                                hotelMenuOpen = matchEnded = false;
                                break;
                            default:
                        }

                        if(matchEnded && soundOn) {
                            switch(venueIndex) {
                                    case 0:
                                        playSoundWithLoops(4, -1);
                                        break;
                                    case 1:
                                        playSoundWithLoops(3, -1);
                                        break;
                                    case 2:
                                        playSoundWithLoops(5, -1);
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
                    if(matchEnded && soundOn) {
                        switch(venueIndex) {
                                case 0:
                                    playSoundWithLoops(4, -1);
                                    break;
                                case 1:
                                    playSoundWithLoops(3, -1);
                                    break;
                                case 2:
                                    playSoundWithLoops(5, -1);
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
                    switch(subScreen) {
                        case 0:
                            selectedIndex = 1;
                            setHints(100, 101);
                            break;
                        case 1:
                            selectedIndex = 0;
                            playerCount = 0;
                            for(int i = 0; i < 8; ++i) {
                                if(albumCharacters[i]) {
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
                    dialogText = new StringBuffer().append(getString(3, 27).substring(0, indexOf)).append("")
                            .append(GloftBVB.instance.getAppProperty("MIDlet-Version")).append(" ")
                            .append(getString(3, 27).substring(indexOf + 5)).toString();
                    dialogText = (new StringBuffer()).append(dialogText).append(getString(3, 28)).toString();
                    if(offerNewCareer) {
                        setHints(103, -1);
                    } else {
                        setHints(-1, 101);
                    }
                    break;
                case 44:
                    initMap();
                    if(gameMode == 0) {
                        setHints(100, 101);
                    } else {
                        setHints(-1, -1);
                    }
                    break;
                case 45:
                    stopCurrentSound();
                    selectedIndex = 0;
                    subScreen = 0;
                    yesNoCursor = 1;
                    setHints(100, 101);
                    gameFrozen = true;
                    flagB = true;
                    if(currentScreen != 45) {
                        previousScreen = currentScreen;
                    }
                    break;
                case 46:
                    if(currentScreen == 8) {
                        releaseMenuAssets();
                    } else {
                        releaseHubAssets();
                    }

                    stopCurrentSound();
                    lastKeyCode = 0;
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
                lastKeyCode = keyCode;
            }
        } else {
            lastKeyCode = keyCode;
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

    private static void setHints(final int leftLabelId, final int rightLabelId) {
        if(leftSoftKeyId != leftLabelId || rightSoftKeyId != rightLabelId) {
            needsRedraw = true;
        }

        leftSoftKeyId = leftLabelId;
        rightSoftKeyId = rightLabelId;
    }

    private static void drawHints() {
        if(leftSoftKeyId > 0 || rightSoftKeyId > 0) {
           textFont.setFrameIndex(6);
            if(leftSoftKeyId > 0) {
               textFont.drawText(screenGraphics, getString(0, leftSoftKeyId), 2, SCREEN_HEIGHT, 36);
            }

            if(rightSoftKeyId > 0) {
               textFont.drawText(screenGraphics, getString(0, rightSoftKeyId), 238, SCREEN_HEIGHT, 40);
            }
        }

        if(currentScreen == 11 && debugEnabled && gameMode != 3 && (phase == 1 || phase == 0)) {
            textFont.drawText(screenGraphics, getString(0, 58), 238, SCREEN_HEIGHT, 40);
        }
    }

    private static void loadData(final String path, final boolean load_all) {
        closeData();

        try {
            dataStream = GloftBVB.instance.getClass().getResourceAsStream(path);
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
            if((shift_amount = ((bit_length - 1) << 1) - result_bits) < 0L) {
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

    private static void loadStrings(final int index, final byte[] data, final byte[] coverRowChances) {
        stringBytes[index] = data;
        int idx;
        if(coverRowChances != null) {
            idx = coverRowChances[0] & 255;
            idx |= (coverRowChances[1] & 255) << 8;
            stringOffsets[index] = new short[idx];
            int o = 2;

            for(int i = 0; i < idx; ++i) {
                stringOffsets[index][i] = (short)((coverRowChances[o++] & 255) + ((coverRowChances[o++] & 255) << 8));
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
        stopCurrentSound();
        switch(currentScreen == 45?previousScreen:currentScreen) {
            case 3:
            case 8:
            case 13:
            case 16:
            case 18:
                releaseMenuAssets();
                break;
            case 11:
                releaseMatchAssets();
                break;
            case 22:
            case 36:
            case 37:
                releaseHubAssets();
                break;
            case 44:
                releaseMapAssets();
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
                quickMatchMode = false;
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
                if(next_screen == 24 && careerEvent == 7) {
                    careerCompleted = true;
                    endingPending = false;
                    careerMatch = -1;
                    offerNewCareer = true;
                    careerWins = 0;
                    careerLosses = 0;
                    hasRested = false;
                    hasLost = false;
                    lookBonusGiven = false;
                    prizeCount = 0;
                    prizeMoney = 0;
                    playerEnergy = 50;
                    hairstyle = 0;
                    hairColor = 0;
                    swimsuit = 0;
                    swimsuitPrint = 0;
                    skinTone = 0;
                    storeRecord(true);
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
                loadMenuAssets();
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
                loadMatchAssets();
                break;
            case 21:
            case 22:
            case 24:
            case 36:
                loadHubAssets();
                break;
            case 44:
                loadMapAssets();
        }

        ++loadProgress;
        if(loadProgress > arrivalTick) {
            finishLoading();
            setScreen(pendingScreen);
            arrivedAtVenue = false;
        }
    }

    private static void finishLoading() {
        Sprite.flush();
    }

    private static void drawTransition() {
        fillRect(0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        screenGraphics.setColor(1613039);
        screenGraphics.drawLine(40, 288, 200, 288);
        screenGraphics.drawLine(40, 293, 200, 293);
        int loading_bar_width = 0;
        if((loading_bar_width = loadProgress * 100 / arrivalTick) > 100) {
            loading_bar_width = 100;
        }

        fillRect(16776960, 40, 290, loading_bar_width * 160 / 100, 2);
        if(textFont != null) {
            if(careerMatch == 0 && pendingScreen == 11 && gameMode == 1) {
               textFont.setFrameIndex(4);
               textFont.drawText(screenGraphics, new StringBuffer().append(getString(0, 265)).append(" ").append(playerName).append("!").toString(), 120,
                        275, 33);
               return;
            }
            textFont.setFrameIndex(6);
            textFont.drawText(screenGraphics, getString(0, 9), 120, 275, 33);
        }

    }

    // Asset loading and unloading for the menus, hub, map and match, match and effect updates, and the small effect-array helpers.
    public static int nextPhase;
    public static Sprite messageFont;
    public static Sprite scenerySprite;
    public static Sprite sandSprite;
    public static Sprite skySprite;
    public static Sprite courtMarkerSprite;
    public static Sprite gearSprite;
    public static Sprite groundShadowSprite;
    public static Sprite iconSprites;
    public static Sprite backdropSprite;
    public static Sprite cardSprite;
    public static Sprite[] swimsuitSprites;
    public static Sprite[] hairSprites;
    public static Image courtBackground;
    public static Image[] venueIcons;
    public static AnimationPlayer[] ballList;
    public static int scoreSlideY;
    public static int scoreDropY;
    public static int scoreDropSpeed;
    public static boolean scoreSlideDone;
    public static int[][] effects;
    public static Image[] effectImages;
    public static boolean trailActive;
    public static int trailEndTick;
    public static int serveType;
    public static boolean serveAimOut;
    public static boolean servePowerRising;
    public static int pointsToWin;
    public static int setNumber;
    public static int fadeCount;
    public static int lastCue;
    public static boolean autoDrive;
    public static int careerPartner;
    public static int hubRevealTimer;
    public static short[][] replayFrames;
    public static boolean[] lessonsPassed;
    public static boolean allLoaded;
    public static int predictionFrames;
    public static Image dashboardImage;
    public static int bodyPalette;
    public static boolean firstLoad;
    public static boolean drawingHud;
    public static int[] laneBuffer;
    public static Image venueLabelImage;
    public static boolean everythingUnlocked;

    // Loads one step of the menu assets per value of loadProgress.
    private static void loadMenuAssets() {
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
                    textFont.glyphFrames = readEntry(5, (byte[]) null);
                    textFont.cachePaletteImages(1, 0, -1, -1, false);
                    textFont.cachePaletteImages(4, 0, -1, -1, false);
                    textFont.cachePaletteImages(6, 0, -1, -1, false);
                    textFont.cachePaletteImages(7, 0, -1, -1);
                }
                if (titleFont == null) {
                    titleFont = loadResourceObject(null, false, 8, false);
                    titleFont.glyphFrames = readEntry(7, (byte[]) null);
                    titleFont.cachePaletteImages(0, 0, -1, -1);
                }
                closeData();
                break;
            case 2:
                if (banner == null) {
                    banner = loadResourceObject("/d4", false, 0, true);
                    banner.cachePaletteImages(0, 0, -1, -1);
                }
                break;
            case 3:
                loadData("/d1", true);
                if (cursorSprite == null) {
                    cursorSprite = loadResourceObject(null, false, 13, false);
                    cursorSprite.cachePaletteImages(0, 0, -1, -1);
                }
                closeData();
                break;
            case 4:
                loadData("/d2", true);
                if (playerPortraits == null) {
                    playerPortraits = loadResourceObject(null, false, 2, false);
                    playerPortraits.cachePaletteImages(0, 0, -1, -1);
                }
                break;
            case 5:
                if (bodyPreviewSprite == null || headPreviewSprite == null || swimsuitPreviewSprite == null) {
                    bodyPreviewSprite = loadResourceObject(null, false, 3, false);
                    headPreviewSprite = loadResourceObject(null, false, 4, false);
                    swimsuitPreviewSprite = loadResourceObject(null, false, 5, false);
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
                if (titleBackground == null) {
                    titleBackground = loadResourceObject(null, false, 11, false);
                    if (firstLoad) {
                        titleBackground.cachePaletteImages(0, 0, -1, -1, false);
                        titleBackground.cachePaletteImages(1, 0, -1, -1);
                        firstLoad = false;
                    } else {
                        titleBackground.cachePaletteImages(1, 0, -1, -1);
                    }
                    closeData();
                }
                break;
            case 8:
                loadSounds("/s1");
                if (!everythingUnlocked) {
                    storeRecord(false);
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

    private static void releaseMenuAssets() {
        Sprite.flush();
        if (titleBackground != null) {
            titleBackground.release();
            titleBackground = null;
        }
        playerPortraits = null;
        menuHighlightImage = null;
        laneBuffer = null;
        headPreviewSprite = null;
        swimsuitPreviewSprite = null;
        bodyPreviewSprite = null;
        dashboardImage = null;
    }

    private static void loadHubAssets() {
        if (arrivedAtVenue) {
            switch (loadProgress) {
                case 0:
                    Sprite.flush();
                    hubRevealTimer = 20;
                default:
                    break;
            }
        } else {
            switch (loadProgress) {
                case 0:
                    Sprite.flush();
                    releaseMenuAssets();
                    hubRevealTimer = 20;
                    loadData("/d4", true);
                    backgroundSprite = loadResourceObject(null, false, 2, false);
                    backgroundSprite.cachePaletteImages(0, 0, -1, -1);
                    break;
                case 1:
                    cardSprite = loadResourceObject(null, false, 4, false);
                    break;
                case 2:
                    buttonSprite = loadResourceObject(null, false, 3, false);
                    hubIconSprite = loadResourceObject(null, false, 1, false);
                    break;
                case 3:
                    loadStrings(2, readEntry(5, (byte[]) null), readEntry(6, (byte[]) null));
                    closeData();
                    buttonSprite.cachePaletteImages(0, 0, -1, -1);
                    hubIconSprite.cachePaletteImages(0, 0, -1, -1);
                    break;
                case 4:
                    messageFont = loadResourceObject("/d2", true, 1, false);
                    messageFont.glyphFrames = readEntry(0, (byte[]) null);
                    messageFont.cachePaletteImages(0, 0, -1, -1, false);
                    messageFont.cachePaletteImages(1, 0, -1, -1);
                    break;
                case 5:
                    if (bodyPreviewSprite == null || headPreviewSprite == null || swimsuitPreviewSprite == null) {
                        bodyPreviewSprite = loadResourceObject(null, false, 3, false);
                        headPreviewSprite = loadResourceObject(null, false, 4, false);
                        swimsuitPreviewSprite = loadResourceObject(null, false, 5, false);
                    }
                    break;
                case 6:
                    if (playerPortraits == null) {
                        playerPortraits = loadResourceObject(null, false, 2, true);
                    }
                    closeData();
                    break;
                case 7:
                    worldMapSprite = loadResourceObject("/d1", true, 14, true);
                    closeData();
                    if (venueIcons == null) {
                        int[] pixels = new int[1225];
                        int[] scaled = new int[625];
                        venueIcons = new Image[3];
                        Image buffer;
                        Graphics bufferGraphics;
                        (bufferGraphics = (buffer = Image.createImage(35, 35)).getGraphics()).setColor(16711935);
                        for (int i = 0; i < 3; i++) {
                            bufferGraphics.fillRect(0, 0, 35, 35);
                            worldMapSprite.paint(bufferGraphics, 2 + i, 17, 17, 0);
                            buffer.getRGB(pixels, 0, 35, 0, 0, 35, 35);
                            scalePixels(35, 35, pixels, 25, 25, scaled);
                            // Magenta key colours become transparent
                            for (int j = 0; j < scaled.length; j++) {
                                if (scaled[j] == -65281 || scaled[j] == -524040) {
                                    scaled[j] = 0;
                                }
                            }
                            venueIcons[i] = Image.createRGBImage(scaled, 25, 25, true);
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

    private static void releaseHubAssets() {
        Sprite.flush();
        hubIconSprite = null;
        messageFont = null;
        cardSprite = null;
        buttonSprite = null;
        backgroundSprite = null;
        bodyPreviewSprite = null;
        headPreviewSprite = null;
        swimsuitPreviewSprite = null;
        venueIcons = null;
        clearStrings(2);
        playerPortraits = null;
        worldMapSprite = null;
    }

    private static void loadMapAssets() {
        switch (loadProgress) {
            case 0:
                Sprite.flush();
                break;
            case 1:
                worldMapSprite = loadResourceObject("/d1", true, 14, false);
                backdropSprite = loadResourceObject(null, false, 15, true);
                closeData();
                break;
            case 2:
                worldMapSprite.cachePaletteImages(0, 0, -1, -1, false);
                worldMapSprite.cachePaletteImages(1, 0, -1, -1);
                backdropSprite.cachePaletteImages(0, 0, -1, -1);
            default:
                break;
        }
    }

    private static void releaseMapAssets() {
        Sprite.flush();
        worldMapSprite = null;
        backdropSprite = null;
        venueLabelImage = null;
        Sprite.flush();
    }

    // Loads one step of the match scene per value of loadProgress.
    private static void loadMatchAssets() {
        switch (loadProgress) {
            case 0:
                Sprite.flush();
                releaseMenuAssets();
                stopSound();
                animationSprites = new Sprite[7];
                loadData("/d3", true);
                loadStrings(1, readEntry(0, (byte[]) null), readEntry(1, (byte[]) null));
                scenerySprite = loadResourceObject(null, false, 2 + (venueIndex < 3 ? venueIndex : venueIndex - 3), false);
                skySprite = loadResourceObject(null, false, 5, false);
                skySprite.applyVariant(venueIndex);
                sandSprite = loadResourceObject(null, false, 6, false);
                courtBackground = Image.createImage(560, 320);
                Graphics scene = courtBackground.getGraphics();
                drawingScene = true;
                int backColor = 4293857;
                if (venueIndex == 0) {
                    backColor = 4293857;
                } else if (venueIndex == 2) {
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
                if (venueIndex == 0) {
                    scenerySprite.paint(scene, 13, 0, 320, 0);
                } else if (venueIndex == 1 || venueIndex == 2) {
                    scenerySprite.paint(scene, 2, 0, 320, 0);
                }
                sandSprite.paint(scene, 0, 0, 320, 0);
                drawingHud = false;
                drawingScene = false;
                backgroundY = 0;
                countdown = 50;
                scenerySprite = null;
                sandSprite = null;
                skySprite = null;
                Sprite.flush();
                System.gc();
                closeData();
                break;
            case 1:
                loadData("/m", true);
                netSprite = loadResourceObject(null, false, 0, false);
                netSprite.cachePaletteImages(0, 0, -1, -1);
                scoreSprite = loadResourceObject(null, false, 5, false);
                scoreSprite.cachePaletteImages(0, 0, -1, -1);
                scoreboardSprite = loadResourceObject(null, false, 4, false);
                scoreboardSprite.cachePaletteImages(0, 0, -1, -1);
                animationSprites[5] = scoreboardSprite;
                ballList = new AnimationPlayer[4];
                for (int i = 0; i < 4; i++) {
                    ballList[i] = new AnimationPlayer(-1, 5);
                }
                break;
            case 2:
                serveGaugeSprite = loadResourceObject(null, false, 6, false);
                serveGaugeSprite.cachePaletteImages(0, 0, -1, -1);
                courtMarkerSprite = loadResourceObject(null, false, 7, false);
                courtMarkerSprite.cachePaletteImages(0, 0, -1, -1, false);
                courtMarkerSprite.cachePaletteImages(1, 0, -1, -1);
                animationSprites[6] = courtMarkerSprite;
                announceAnimation = new AnimationPlayer(-1, 6);
                announceAnimation.setScreenPos(120, 160);
                minimapSprite = loadResourceObject(null, false, 8, false);
                minimapSprite.cachePaletteImages(0, 0, -1, -1);
                groundShadowSprite = loadResourceObject(null, false, 9, false);
                groundShadowSprite.cachePaletteImages(0, 0, -1, -1);
                iconSprites = loadResourceObject(null, false, 10, false);
                iconSprites.cachePaletteImages(0, 0, -1, -1);
                break;
            case 3:
                courtEntities = new AnimationPlayer[8];
                sortedEntities = new AnimationPlayer[8];
                animationSprites[0] = loadResourceObject(null, false, 2, false);
                break;
            case 4:
                units = new Unit[4];
                for (int i = 0; i < 4; i++) {
                    units[i] = new Unit(i, 0);
                    courtEntities[i] = units[i];
                }
                break;
            case 5:
                animationSprites[4] = loadResourceObject(null, false, 3, false);
                animationSprites[3] = loadResourceObject(null, false, 1, true);
                animationSprites[4].cachePaletteImages(0, 0, -1, -1);
                animationSprites[3].cachePaletteImages(0, 0, -1, -1);
                ball = new Ball(4, 3);
                courtEntities[4] = ball;
                courtEntities[7] = new AnimationPlayer(7, 3);
                courtEntities[5] = new AnimationPlayer(5, 3);
                courtEntities[6] = new AnimationPlayer(6, 3);
                buildEffectImages();
                System.gc();
                break;
            case 6:
                if (gameMode == 1) {
                    unitCharacters[1] = careerPartner;
                    unitCharacters[2] = careerOpponents[careerMatch << 1];
                    unitCharacters[3] = careerOpponents[(careerMatch << 1) + 1];
                    if (unitCharacters[2] <= unitCharacters[1]) {
                        unitCharacters[2]--;
                    }
                    if (unitCharacters[3] <= unitCharacters[1]) {
                        unitCharacters[3]--;
                    }
                }
                for (int i = 0; i < 4; i++) {
                    scoreboardOrder[i] = i;
                    units[i].loadCharacter(unitCharacters[i]);
                }
                if (gameMode == 1) {
                    units[0].hairSheet = hairSheetForStyle[hairstyle];
                    units[0].hairColor = hairColor;
                    units[0].skinTone = skinTone;
                    units[0].swimsuit = swimsuit;
                    units[0].swimsuitPrint = swimsuitPrint;
                    int yCount = playerEnergy * powerSkill / 50;
                    int mCount = playerEnergy * speedSkill / 50;
                    int rCount = playerEnergy * reachSkill / 50;
                    int cCount = playerEnergy * controlSkill / 50;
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
                    units[0].setSkills(yCount, mCount, rCount, cCount);
                    predictionFrames = difficultyPredictionFrames[careerDifficulty][0] + difficultyPredictionFrames[careerDifficulty][1] * careerMatch / 52;
                    if (predictionFrames < 0) {
                        predictionFrames = 1;
                    }
                } else {
                    predictionFrames = difficultyPredictionFrames[0][0] + difficultyPredictionFrames[0][1] * ((unitCharacters[2] + unitCharacters[3]) * 100 / 13) / 100;
                }
                bodyPalette = units[0].skinTone;
                for (int i = 1; i < 4; i++) {
                    units[i].skinTone = bodyPalette;
                }
                replayFrames = new short[70][58];
                break;
            case 7:
                animationSprites[0].cachePaletteImages(bodyPalette, 0, -1, -1);
                break;
            case 8:
                loadData("/d5", true);
                swimsuitSprites = new Sprite[6];
                swimsuitSprites[units[0].swimsuit] = loadResourceObject(null, false, 0 + units[0].swimsuit, false);
                if (units[0].swimsuit != units[1].swimsuit) {
                    swimsuitSprites[units[1].swimsuit] = loadResourceObject(null, false, 0 + units[1].swimsuit, false);
                }
                Unit.swimsuitsLoaded = true;
                break;
            case 9:
                hairSprites = new Sprite[4];
                for (int i = 0; i < 4; i++) {
                    if (hairSprites[units[i].hairSheet] == null) {
                        hairSprites[units[i].hairSheet] = loadResourceObject(null, false, 6 + units[i].hairSheet, false);
                    }
                }
                closeData();
                if (gameMode == 0) {
                    quickMatchMode = true;
                }
                announcementQueue = new int[3];
                break;
            case 10:
                break;
            case 11:
                if (scriptStep == 0) {
                    lessonsPassed = new boolean[4];
                    gameMode = 3;
                    offerExit = false;
                    backgroundImage3 = Image.createImage(185, 65);
                    drawFrame(backgroundImage3.getGraphics(), 0, 0, 185, 65);
                    loadData("/d1", true);
                    byte[] data = readEntry(12, (byte[]) null);
                    softKeyImage = Image.createImage(data, 0, data.length);
                    closeData();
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

    private static void releaseMatchAssets() {
        Sprite.flush();
        for (int i = 0; i < animationSprites.length; i++) {
            if (animationSprites[i] != null) {
                animationSprites[i].release();
                animationSprites[i] = null;
            }
        }
        announcementQueue = null;
        if (scenerySprite != null) {
            scenerySprite.release();
            scenerySprite = null;
        }
        animationSprites = null;
        courtMarkerSprite = null;
        sandSprite = null;
        skySprite = null;
        courtBackground = null;
        if (backgroundImage3 != null) {
            backgroundImage3 = null;
        }
        groundShadowSprite = null;
        serveGaugeSprite = null;
        gearSprite = null;
        minimapSprite = null;
        iconSprites = null;
        netSprite = null;
        scoreSprite = null;
        scoreboardSprite = null;
        ballList = null;
        effects = (int[][]) null;
        effectImages = null;
        System.gc();
    }

    public static void advanceServeState() {
        Unit unit = units[servingUnits[servingSide]];
        switch (serveState) {
            case 2:
                serveAimOut = false;
                serveState = 3;
                if (Math.abs(unit.courtX) == 25216) {
                    serveType = 1;
                }
                if (serveType == 1) {
                    serveAimX = 8036 * (-unit.courtX > 0 ? 1 : (-unit.courtX < 0 ? -1 : 0));
                } else {
                    serveAimX = 8036 * (-unit.courtX > 0 ? 1 : (-unit.courtX < 0 ? -1 : 0));
                }
                serveAimZ = 6592;
                break;
            case 3:
                if (serveAimZ <= 10880 && serveAimZ >= 2304 && Math.abs(serveAimX) <= 19072 && Math.abs(serveAimX) >= 8036) {
                    serveAimOut = false;
                } else {
                    serveAimOut = true;
                }
                serveState = 4;
                servePower = 0;
                servePowerRising = true;
                break;
            case 4:
                serveTiming = 16;
                serveState = 5;
                serveDelayTicks = 0;
                break;
            case 6:
                serveState = 7;
                if (serveType == 1) {
                    unit.setAction(5);
                } else {
                    unit.setAction(4);
                }
                setHints(77, -1);
            default:
                break;
        }
    }

    private static void updateMatch() {
        switch (phase) {
            case 0:
                if (gameMode != 3 || !rallyFrozen) {
                    Unit unit = units[servingUnits[servingSide]];
                    switch (serveState) {
                        case 2:
                            if (unit.entityId > 0 && unit.targetPoint == null && gameMode != 3) {
                                serveState = 4;
                            }
                            break;
                        case 4:
                            if (servePowerRising) {
                                servePower++;
                            } else {
                                servePower--;
                            }
                            if (servePower >= 10) {
                                servePower = 10;
                                servePowerRising = false;
                            } else if (servePower <= 0) {
                                servePower = 1;
                                servePowerRising = true;
                            }
                            break;
                        case 5:
                            serveDelayTicks++;
                            if (serveDelayTicks == 5) {
                                serveState = 6;
                            }
                            break;
                        case 6:
                            serveTiming--;
                            if (serveTiming > 0 && serveTiming <= 16) {
                                break;
                            }
                            advanceServeState();
                            break;
                    }
                    if (unit.entityId == 0 && lastGestureTick + 100 < animTick && gameMode != 3) {
                        lastGestureTick = animTick;
                        units[1].playAnimation(0 + randomRange(0, 1) * 6, 16);
                    }
                    break;
                }
                break;
            case 2:
                if (!scoreSlideDone) {
                    int tmpSpeed;
                    if ((tmpSpeed = (80 * 1 - scoreSlideY) * 64 >> 7) == 0) {
                        scoreSlideY = 80 * 1;
                        scoreSlideDone = true;
                        break;
                    }
                    scoreSlideY += tmpSpeed;
                    break;
                } else {
                    scoreDropY += scoreDropSpeed >> 7;
                    scoreDropSpeed += 900;
                    if (scoreDropY >= 80) {
                        if (!pointCounted) {
                            int team = servingSide;
                            teamPoints[team]++;
                            if (teamPoints[0] == pointsToWin - 1 && teamPoints[1] == pointsToWin - 1 && pointsToWin < pointCap) {
                                pendingAnnouncement = 5;
                                pointsToWin++;
                            }
                            if (teamPoints[team] == pointsToWin) {
                                setsWon[team]++;
                                teamPoints[0] = 0;
                                teamPoints[1] = 0;
                                queueAnnouncement(2);
                                setNumber++;
                                if (setNumber > 2) {
                                    pointsToWin = 5;
                                    pointCap = 7;
                                } else {
                                    pointsToWin = 7;
                                    pointCap = 10;
                                }
                                if (setsWon[team] != 2) {
                                    switchSides();
                                }
                            } else if (teamPoints[team] + 1 == pointsToWin) {
                                if (setsWon[team] == 1) {
                                    pendingAnnouncement = 4;
                                } else {
                                    pendingAnnouncement = 3;
                                }
                            }
                        }
                        pointCounted = true;
                        scoreDropY = 80;
                        // Bounce back with damped speed
                        scoreDropSpeed = -(scoreDropSpeed * 30 >> 7);
                        if (Math.abs(scoreDropSpeed) < 512) {
                            scoreDropSpeed = 0;
                        }
                    }
                    break;
                }
            case 4:
                announceAnimation.finished = true;
                if (announceAnimation.finished) {
                    if (replaysOn) {
                        nextPhase = 3;
                    } else {
                        nextPhase = 0;
                    }
                    arrivalTick = animTick + 30;
                    changeState(2);
                }
                break;
        }
        if ((!announceAnimation.finished && announcementQueue[0] == 12 || announceStep >= 0) && announcementQueue[0] != -1) {
            if (announceStep == 16 || announceAnimation.finished && announcementQueue[0] == 12) {
                dequeueAnnouncement();
            }
            if (announceHold > 0) {
                announceHold--;
            } else {
                announceStep++;
                if (announceStep == 7 && announceHold == 0) {
                    announceHold = 5;
                }
            }
        }
        updateBanner();
        if (arrivalTick == animTick) {
            changeState(nextPhase);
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
            animationSprites[3].paint(graphics, i % 5, 0, 0, 0);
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
        if (trailEndTick == animTick) {
            trailActive = false;
        }
        if (trailActive) {
            addEffect(ball.screenPos[0], ball.screenPos[1], 7);
            for (int i = 0; i < 1; i++) {
                int weight = (i + 1) * 64;
                addEffect(ball.prevScreenPos[0] + ((ball.screenPos[0] - ball.prevScreenPos[0]) * weight >> 7), ball.prevScreenPos[1] + ((ball.screenPos[1] - ball.prevScreenPos[1]) * weight >> 7), 8 - (1 - (i + 1)));
            }
        }
    }

    private static void drawBallOverlay(Graphics graphic) {
        for (int i = 0; i < 8; i++) {
            if (effects[i][2] != 0) {
                graphic.drawImage(effectImages[effects[i][2] - 1], effects[i][0] + backgroundX, effects[i][1] + backgroundY, 3);
            }
        }
    }










    public static int nextPointsLeft;
    public static int nextPointsRight;
    public static int[] focusIndices;
    public static boolean ghostsActive;
    public static int ghostLayout;
    public static int ghostSpread;
    public static int ghostCountdown;
    public static int lastHitAction;
    public static int lastSpecial;
    public static int touchCount;
    public static int lastHitter;
    public static int nextHitter;
    public static boolean finished;
    public static int lockZone;
    public static boolean spikeable;
    public static boolean setPlayed;
    public static int newestCard;
    public static int bannerHoldTicks;
    public static boolean bannerActive;
    public static int recordRow;
    public static boolean playbackPaused;
    public static int replayCaption;
    public static int[][] positions;
    public static int[][] targets;
    public static int[] offsetsY;
    public static int[] targetsY;
    public static int sceneTicks;
    public static int introPanStep;
    public static int cursorRow;
    public static int playerZone;
    public static int playerZoneDepth;
    public static int msgTimer;
    public static int msgId;
    public static int humanServeCount;
    public static int speedLimit;
    public static int frameSlot;
    public static boolean retryPending;
    public static boolean newCharacterUnlocked;

    private static void changeState(int state) {
        int target = state;
        switch (state) {
            case 0:
                if (setsWon[0] == 2 || setsWon[1] == 2) {
                    changeState(5);
                    target = 5;
                    break;
                } else {
                    placePlayersForServe();
                    break;
                }
            case 2:
                if (servingSide == humanSide) {
                    playSoundId(12);
                } else {
                    playSoundId(13);
                }
                startPointScored();
                break;
            case 3:
                startReplay();
                setHints(77, -1);
                break;
            case 4:
                countdown /= 2;
                if (countdown < 10) {
                    countdown = 10;
                }
                break;
            case 5:
                finishCareerMatch();
                stopCurrentSound();
                matchEnded = true;
                if (setsWon[humanSide] == 2) {
                    queueAnnouncement(6);
                    playSoundId(1);
                } else {
                    queueAnnouncement(7);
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
                    playSoundWithLoops(1, 1);
                }
                break;
        }

        if (target != 3 && gameMode != 3 && gameMode != 7 && target != 6) {
            setHints(77, -1);
        }
        phase = target;
    }

    private static void startPointScored() {
        Unit lastHitterUnit = units[lastHitter];
        int side = servingSide;
        setFocus(humanSide == 0 ? side : (side + 2) % 4, humanSide == 0 ? side + 1 : (side + 2) % 4 + 1);
        if (side == humanSide) {
            if (pointStreak < 0) {
                pointStreak = 0;
            }
            pointStreak++;
            units[0].setAction(12);
            units[1].setAction(12);
            units[2].setAction(13);
            units[3].setAction(13);
        } else {
            if (pointStreak > 0) {
                pointStreak = 0;
            }
            pointStreak--;
            units[2].setAction(12);
            units[3].setAction(12);
            units[0].setAction(13);
            units[1].setAction(13);
            units[1].playAnimation(1 + randomRange(0, 1), 16);
        }

        int chance = randomRange(0, 99);
        if (replaysOn && ((lastHitAction == 4 || lastHitAction == 3) && side == (lastHitterUnit.courtX > 0 ? 1 : 0) && chance < 50 || (lastHitAction == 8 || lastHitAction == 5 || lastHitAction == 13) && chance < 25)) {
            nextPhase = 3;
            arrivalTick = animTick + 30;
            if (side == humanSide) {
                if (pointStreak > 2) {
                    replayCaption = 4;
                } else if (lastHitterUnit.usedSpecial) {
                    replayCaption = 3;
                } else {
                    replayCaption = (lastHitAction == 13 || lastHitAction == 11 || lastHitAction == 12) ? 2 : 5;
                }
            } else if (pointStreak < -2) {
                replayCaption = 9;
                pointStreak = 0;
            } else {
                int dir = randomRange(0, 1);
                replayCaption = dir == 0 ? 7 : 8;
            }
        } else {
            nextPhase = 0;
            arrivalTick = animTick + 30;
        }
        scoreSlideY = -20;
        scoreDropY = -30;
        scoreSlideDone = false;
        pointCounted = false;
        scoreDropSpeed = 0;
        nextPointsLeft = teamPoints[0];
        nextPointsRight = teamPoints[1];
        if (side == 0) {
            nextPointsLeft++;
        } else {
            nextPointsRight++;
        }
    }

    private static void resetGame() {
        humanServeCount = 0;
        loading = true;
        announceStep = -1;
        backgroundX = 0;
        for (int i = 0; i < 3; i++) {
            announcementQueue[i] = -1;
        }
        pendingAnnouncement = -1;
        setsWon = new int[2];
        setsWon[0] = 0;
        setsWon[1] = 0;
        teamPoints = new int[2];
        teamPoints[0] = 0;
        teamPoints[1] = 0;
        pointsToWin = 7;
        pointCap = 10;
        setNumber = 1;
        servingSide = 0;
        servingUnits = new int[2];
        servingUnits[0] = 0;
        servingUnits[1] = 3;
        humanSide = 0;
        for (int i = 0; i < 4; i++) {
            units[i].specialGauge = 0;
        }
        changeState(0);
        if (gameMode == 3) {
            resetLesson();
        } else {
            changeState(7);
        }
        System.gc();
        loading = false;
    }

    // a set is over and the match goes on: the teams change sides
    private static void switchSides() {
        humanSide = (humanSide + 1) % 2;
        // the sets won, the servers and the serve are kept by court side: they go over with the teams
        int sets = setsWon[0];
        setsWon[0] = setsWon[1];
        setsWon[1] = sets;
        int server = servingUnits[0];
        servingUnits[0] = servingUnits[1];
        servingUnits[1] = server;
        servingSide = (servingSide + 1) % 2;
    }

    private static void placePlayersForServe() {
        lastGestureTick = animTick;
        units[0].reset(humanSide == 0 ? -15892 : 15892, humanSide == 0 ? 3733 : 3733, 0, humanSide == 0 ? 0 : 1, 2);
        units[1].reset(humanSide == 0 ? -9535 : 9535, humanSide == 0 ? 9449 : 9449, 0, humanSide == 0 ? 0 : 1, 2);
        units[2].reset(humanSide == 1 ? -15892 : 15892, humanSide == 1 ? 3733 : 3733, 0, humanSide == 1 ? 0 : 1, 2);
        units[3].reset(humanSide == 1 ? -9535 : 9535, humanSide == 1 ? 9449 : 9449, 0, humanSide == 1 ? 0 : 1, 2);
        ball.reset(-15892, 3733);
        if (servingSide == 0) {
            units[servingUnits[servingSide]].setCourtPosition(-(25216 + playerZone - 6144 - 640), 0, 2304 + playerZoneDepth);
            units[(servingUnits[servingSide] + 1) % 2 + (units[servingUnits[servingSide]].teamIndex << 1)].setCourtPosition(-9535, 0, 9449);
            units[servingUnits[servingSide]].altitude = 0;
        } else {
            units[servingUnits[servingSide]].setCourtPosition(25216 + playerZone - 6144 - 640, 0, 10878 - playerZoneDepth);
            units[(servingUnits[servingSide] + 1) % 2 + (units[servingUnits[servingSide]].teamIndex << 1)].setCourtPosition(9535, 0, 9449);
            units[servingUnits[servingSide]].altitude = 0;
        }
        units[servingUnits[servingSide]].setAction(2);
        if (servingUnits[servingSide] == 0) {
            units[0].courtX = (units[0].courtX > 0 ? 1 : units[0].courtX < 0 ? -1 : 0) * 25216;
        }
        if (servingUnits[servingSide] == 0 && humanServeCount == 1 && scriptStep < 11) {
            showMessage(18);
            scriptStep = 11;
        }
        ball.setCourtPosition(servingSide == 0 ? -28160 : 28160, 0, 0);
        ball.trajectory[4][0] = 0;
        ball.trajectory[4][1] = 0;
        for (int i = 0; i < 4; i++) {
            units[i].drawTimer = 0;
            if (units[i].usedSpecial) {
                units[i].specialGauge = 0;
            }
            units[i].usedSpecial = false;
            units[i].pauseCounter = 0;
        }
        backgroundX = -160;
        touchCount = 0;
        nextHitter = -1;
        engagedUnit = -1;
        receivingSide = (servingSide + 1) % 2;
        phase = 0;
        if (servingUnits[servingSide] == 0) {
            serveState = 2;
        } else {
            serveState = 1;
        }
        serveType = 0;
        lastHitAction = 0;
        lastSpecial = -1;
        if (pendingAnnouncement == -1 && !loading) {
            if (servingSide == humanSide) {
                pendingAnnouncement = 9;
            } else {
                pendingAnnouncement = 10;
            }
        }
        if (pendingAnnouncement != -1 && gameMode != 3 && phase != 7) {
            queueAnnouncement(pendingAnnouncement);
        }
        pendingAnnouncement = -1;
        finished = false;
        ghostsActive = false;
        courtEntities[5].setSequence(-1);
        courtEntities[6].setSequence(-1);
        flashActive = false;
        setFocus(servingUnits[servingSide], -1);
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
        if (touchCount == 2 || setPlayed) {
            bias = sideScrollTargets[(receivingSide + 1) % 2];
        } else {
            bias = sideScrollTargets[receivingSide];
        }
        if (gameMode == 3) {
            if (scriptStep >= 6 || scriptStep == 1 && selectedIndex > 0) {
                bias = speedLimit;
            } else {
                bias = 0;
            }
            focusIndices[0] = 4;
        } else if (lastHitAction == 7 && nextHitter == 0) {
            extra = bias - (units[0].courtX > 0 ? 1 : units[0].courtX < 0 ? -1 : 0) * 60;
        }
        if (engagedUnit == -1) {
            if (Math.abs(units[receivingSide << 1].courtX) > Math.abs(units[(receivingSide << 1) + 1].courtX)) {
                focusIndices[1] = receivingSide << 1;
            } else {
                focusIndices[1] = (receivingSide << 1) + 1;
            }
        }
        if (phase == 0 && servingSide == humanSide && serveState == 3 && servingUnits[servingSide] == 0) {
            bias = sideScrollTargets[(servingSide + 1) % 2] + (units[servingUnits[servingSide]].courtX > 0 ? 1 : units[servingUnits[servingSide]].courtX < 0 ? -1 : 0) * 20;
        } else if (focusIndices != null) {
            for (int i2 = 2; i2 >= 0; i2--) {
                if (focusIndices[i2] >= 0) {
                    AnimationPlayer focus = (focusIndices[i2] != 4) ? units[focusIndices[i2]] : ball;
                    int fx = focus.screenPos[0];
                    if (i2 > 0) {
                        fx += ((focus.courtX > 0 ? 1 : focus.courtX < 0 ? -1 : 0) * playerZone >> 7);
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
        if (gameMode != 3 && (lastHitAction == 7 && nextHitter == 0 && bias < extra && units[0].courtX < 0 || bias > extra && units[0].courtX > 0)) {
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
            netAngle = 2;
        } else if (-backgroundX < 110) {
            netAngle = 1;
        } else if (-backgroundX < 210) {
            netAngle = 0;
        } else if (-backgroundX < 260) {
            netAngle = -1;
        } else {
            netAngle = -2;
        }
    }

    private static void drawLandingMarkers() {
        int[] screen = new int[2];
        if (pathPredicted && humanSide == receivingSide && currentScreen == 11 && ball.opponentSpikeTimer < predictionFrames) {
            if (lastHitAction == 8) {
                projectPoint(screen, ball.trajectory[4][0], 0, ball.trajectory[4][1]);
                if (lastCue == 5) {
                    lastCue = 1;
                }
            } else if (touchCount == 1 && lastHitAction != 11 && lastHitAction != 12) {
                projectPoint(screen, ball.trajectory[3][0], 0, ball.trajectory[3][1]);
            } else if (touchCount == 2 && spikeable || setPlayed && touchCount == 1) {
                projectPoint(screen, ball.trajectory[0][0], 0, ball.trajectory[0][1]);
            } else if ((ball.trajectory[4][0] > 0 ? 1 : 0) == 0) {
                projectPoint(screen, ball.trajectory[1][0], 0, ball.trajectory[1][1]);
            } else {
                projectPoint(screen, ball.trajectory[2][0], 0, ball.trajectory[2][1]);
            }

            offsetToScreen(screen);
            if (ghostsActive && ghostCountdown == 0) {
                if (ghostLayout == 0) {
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1] + ghostSpread, 0);
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1] + (ghostSpread << 1), 0);
                } else if (ghostLayout == 1) {
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1] - ghostSpread, 0);
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1] + ghostSpread, 0);
                } else {
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1] - (ghostSpread << 1), 0);
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1] - ghostSpread, 0);
                    courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
                }
            } else if (lastCue != 5) {
                courtMarkerSprite.drawSprite(screenGraphics, lastCue, screen[0], screen[1], 0);
            } else {
                courtMarkerSprite.draw(screenGraphics, screen[0], screen[1]);
            }
        }

        if (phase == 0 && servingSide == humanSide && serveState == 3 && servingUnits[servingSide] == 0) {
            projectPoint(screen, serveAimX, 0, serveAimZ);
            offsetToScreen(screen);
            if (serveAimZ <= 10880 && serveAimZ >= 2304 && Math.abs(serveAimX) <= 19072 && Math.abs(serveAimX) >= 8036) {
                courtMarkerSprite.setFrame(1);
            }
            courtMarkerSprite.drawSprite(screenGraphics, 5 + animTick % 4, screen[0], screen[1], 0);
            if (serveAimZ <= 10880 && serveAimZ >= 2304 && Math.abs(serveAimX) <= 19072 && Math.abs(serveAimX) >= 8036) {
                courtMarkerSprite.setFrame(0);
            }
        }
    }

    public static void clearFocus() {
        if (engagedUnit != -1) {
            units[engagedUnit].clearState();
        }
        engagedUnit = -1;
    }

    public static void recordHit(int who) {
        touchCount++;
        nextHitter = who;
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
            bannerHoldTicks = 0;
        }
    }

    private static void updateBanner() {
        if (bannerActive) {
            if (bannerY != 120) {
                int prev = bannerY;
                if (bannerHoldTicks == 0) {
                    bannerY += (120 - bannerY) * 64 >> 7;
                } else {
                    bannerY += ((bannerY - 120) * 64 >> 7) << 1;
                }
                if (prev == bannerY && bannerHoldTicks == 0) {
                    bannerY = 120;
                }
                if (bannerY > 290) {
                    bannerActive = false;
                }
            } else {
                bannerHoldTicks++;
                if (bannerHoldTicks == 6) {
                    bannerY += 3;
                }
            }
        }
    }

    private static void paintScene() {
        switch (phase) {
            case 3:
                drawReplayFrame();
                drawStatusBar();
                break;
            default:
                if (!showSkillsDebug && !showAiDebug) {
                    drawBackground();
                    drawLandingMarkers();
                    drawTeamPanel();
                    renderScene();
                    drawMinimap();
                    drawMatchOverlay();
                    if (gameMode == 3) {
                        drawTutorial(screenGraphics);
                    }
                }
                if (showSkillsDebug) {
                    drawSkillsDebug();
                } else if (showAiDebug) {
                    drawAiDebug();
                }
                if (phase == 7 || phase == 8) {
                    drawMatchOutcome();
                }
                if (phase == 6) {
                    if (gameMode == 0 && matchEnded) {
                        drawPlayAgainPrompt();
                    } else if (gameMode == 1) {
                        drawUnlockMessage();
                    }
                }
                drawMessage();
        }
    }

    private static void drawPlayAgainPrompt() {
        screenGraphics.setColor(0);
        screenGraphics.fillRect(0, 0, SCREEN_WIDTH, 28);
        screenGraphics.fillRect(0, 292, SCREEN_WIDTH, 28);
        titleFont.drawText(screenGraphics, getString(1, 54), 120, 4, 17);
    }

    private static void drawUnlockMessage() {
        drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        banner.drawSprite(screenGraphics, 0, 21, 298, 0);
        drawSpeechBubble(screenGraphics, 80, 190, 130, 60, 15);
        int label = careerEvent == 2 ? 53 : 52;
        textFont.setFrame(7);
        textFont.drawTextAligned(getString(1, label), textFont.measureText(getString(1, label), 120, 0), 145, 220, 0, -1, 3, false);
    }

    private static void initScene() {
        positions = new int[4][2];
        targets = new int[4][2];
        offsetsY = new int[4];
        targetsY = new int[4];
        sceneTicks = 0;
        introPanStep = -8;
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
        sceneTicks++;
        if (sceneTicks == 45 && phase == 7 || sceneTicks == 32 && phase == 8) {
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
            backgroundX += introPanStep;
            if (backgroundX < -319) {
                backgroundX = -319;
                introPanStep = 8;
            }
            if (backgroundX > -160 && introPanStep > 0) {
                backgroundX = -160;
                introPanStep = 0;
                changeState(0);
            }
        } else {
            if (Math.abs(targets[0][0] - positions[0][0]) < 256 && sceneTicks > 32) {
                if (careerEvent >= 2 && careerEvent != 7) {
                    if (!retryPending && !newCharacterUnlocked) {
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

    private static void drawMatchOutcome() {
        if (phase == 8 && sceneTicks < 32) {
            if (setsWon[humanSide] == 2) {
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

    private static void updateMessageTimer() {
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
        screenGraphics.fillRect(0, 0, SCREEN_WIDTH, 38);
        screenGraphics.fillRect(0, 282, SCREEN_WIDTH, 38);
        iconSprites.drawSprite(screenGraphics, 1, SCREEN_WIDTH, 19, 0);
        if (!playbackPaused) {
            iconSprites.drawSprite(screenGraphics, 2, SCREEN_WIDTH, 19, 0);
        } else {
            iconSprites.drawSprite(screenGraphics, 3, SCREEN_WIDTH, 19, 0);
        }
        if (animTick % 12 < 6) {
            iconSprites.drawSprite(screenGraphics, 0, 10, 10, 0);
        }
        textFont.setFrame(6);
        textFont.drawTextAt(getString(1, replayCaption), 165, 301, 3);
        banner.drawSprite(screenGraphics, 0, 34, 300, 0);
    }

    // Each stored entity takes seven consecutive slots of the current row.
    private static void recordReplayEntity(AnimationPlayer entity) {
        recordRow = replayEnd; // the row of this frame: the one recordReplayFrame closes
        if (entity.sequence >= 0) {
            replayFrames[recordRow][frameSlot] = (short) entity.entityId;
            replayFrames[recordRow][frameSlot + 1] = (short) ((entity.sequence << 8) + entity.frame);
            replayFrames[recordRow][frameSlot + 2] = (short) (entity.screenPos[0] - backgroundX);
            replayFrames[recordRow][frameSlot + 3] = (short) entity.screenPos[1];
            replayFrames[recordRow][frameSlot + 4] = (short) ((entity.flags << 8) + entity.paletteIndex);
            if (entity.entityId != 7) {
                if (entity.entityId < 4) {
                    replayFrames[recordRow][frameSlot + 5] = (short) ((entity.sequence < 15 || entity.sequence > 18) ? 0 : (1 + ((entity.sequence - 15) * 12 + entity.frame)));
                    replayFrames[recordRow][frameSlot + 6] = (short) units[entity.entityId].screenY;
                } else {
                    replayFrames[recordRow][frameSlot + 5] = (short) (entity.altitude < 10240 ? 59 : 58);
                    replayFrames[recordRow][frameSlot + 6] = (short) ball.shadowYs[entity.entityId - 4];
                }
            }
        } else {
            replayFrames[recordRow][frameSlot] = -1;
        }
        frameSlot += 7;
    }
	private static final int SCREEN_WIDTH = 240;
	private static final int SCREEN_HEIGHT = 320;
	public static boolean replayFrameHeld;
	public static int menuRow;
	public static boolean cursorOn1;
	public static boolean cursorOn2;
	public static boolean selectionValid;
	public static int aiSpiker;
	public static int specialPauseTicks;
	public static String name2Text;
	public static int replayStart;
	public static int replayEnd;
	public static int replayPos;
	public static int replayTick;
	private static final int MENU_QUICK_MATCH = 1;
	private static final int MENU_WORLD_TOUR = 2;
	private static final int MENU_ALBUM = 5;
	private static final int MENU_MORE_GAMES = 8;
	private static final int MENU_OPTIONS = 9;
	private static final int MENU_ABOUT = 10;
	private static final int MENU_EXIT = 11;
	public static int currentSoundId;
	public static int soundState;
	public static int loopCount;
	private static final int SOUND_MENU_CONFIRM = 14;
	public static int[] menuRows;
	public static boolean menuEntering;
	public static boolean menuLeaving;
	public static int[] menuItemX;
	public static int highlightY;
	public static int highlightTargetY;
	public static int cursorX;
	public static int cursorY;
	public static int cursorTargetX;
	public static int cursorTargetY;
	public static int hudX;
	public static int hudY;
	public static int rowSpacing;
	public static int rowOffsetY;
	public static int lastKey1;
	public static int lastKey2;
	public static long keyCheckTime;

	// Stores the current frame type and scroll position in the 70-slot replay ring buffer.
	private static void recordReplayFrame() {
		frameSlot = 0;
		int netBallIndex = 4;
		if (ghostsActive && (ghostCountdown == 0 || (ghostCountdown & 1) != 0)) {
			if (ball.clearsNet) {
				if (ghostLayout != 2) {
					netBallIndex = 6;
				}
			} else if (ghostLayout != 0) {
				netBallIndex = 5;
			}
		}
		replayFrames[replayEnd][56] = (short)((ball.clearsNet ? 1 : 0) << 8 | netBallIndex);
		replayFrames[replayEnd][57] = (short)backgroundX;
		if (++replayEnd >= 70) {
			replayEnd = 0;
		}
		if (replayEnd == replayStart) {
			++replayStart;
			if (replayStart >= 70) {
				replayStart = 0;
			}
			replayPos = replayStart;
		}
	}

	private static void drawReplayFrame() {
		short[] frame = replayFrames[replayPos];
		drawBackground();
		drawNetBase();
		drawNetLayer(0);
		int owner = frame[56] & 255;
		int ownerOnTop = frame[56] >> 8 == 1 ? 1 : 0;
		for (int i = 0; i < 8; ++i) {
			short objectIndex;
			int spriteIndex;
			if ((objectIndex = frame[7 * i]) >= 0 && (spriteIndex = courtEntities[objectIndex].spriteIndex) >= 0) {
				int animId = frame[7 * i + 1] >> 8;
				int frameId = frame[7 * i + 1] & 255;
				int x = frame[7 * i + 2] + backgroundX;
				int y = frame[7 * i + 3] + backgroundY;
				int anchor = frame[7 * i + 4] >> 8;
				int palette = frame[7 * i + 4] & 255;
				short shadowFrame = objectIndex != 7 ? frame[7 * i + 5] : -1;
				int shadowY = frame[7 * i + 6] + backgroundY;
				if (shadowFrame >= 0) {
					groundShadowSprite.drawSprite(screenGraphics, shadowFrame, x, shadowY, anchor);
				}
				Sprite sprite = animationSprites[spriteIndex];
				if (spriteIndex == 0) {
					try {
						Unit unit = (Unit)courtEntities[objectIndex];
						sprite.setPalette(palette);
						unit.drawFrame(animId, frameId, x, y, anchor);
					} catch (Exception exception) {}
				} else {
					try {
						if (owner == objectIndex && ownerOnTop != 0) {
							drawNetLayer(1);
						}
						sprite.setPalette(palette);
						sprite.drawPart(animId, frameId, x, y, anchor);
						if (owner == objectIndex && ownerOnTop == 0) {
							drawNetLayer(1);
						}
					} catch (Exception exception) {}
				}
			}
		}
		drawNetLayer(2);
	}

	private static void startReplay() {
		replayPos = replayStart;
		replayTick = 0;
		playbackPaused = false;
		frameSlot = 0;
		backgroundY = -30;
	}

	private static void updateReplay() {
		boolean bl = false;
		backgroundX = replayFrames[replayPos][57];
		if ((keyState & 0x404) != 0) {
			playbackPaused = !playbackPaused;
		} else if ((keyState & 0x4020) != 0) {
			bl = true;
			clearKeys();
		} else if (!playbackPaused && ((keyState & 0x2040) != 0 || (keyState & 0x1010) != 0)) {
			playbackPaused = true;
		}
		replayFrameHeld = true;
		if (!playbackPaused) {
			if (replayPos != replayEnd - 1) {
				if (++replayTick == 2) {
					++replayPos;
					replayTick = 0;
					replayFrameHeld = false;
				}
			} else {
				bl = true;
			}
		} else if ((heldKeys & 0x1010) != 0) {
			if (replayPos != replayStart) {
				--replayPos;
				replayFrameHeld = false;
			}
			if (replayPos < 0) {
				replayPos = 69;
			}
		} else if ((heldKeys & 0x2040) != 0) {
			++replayPos;
			replayFrameHeld = false;
		}
		if (bl) {
			replayPos = replayEnd = replayStart = 0;
			backgroundY = 0;
			replayFrameHeld = false;
			gameFrozen = false;
			changeState(0);
			return;
		}
		if (replayPos == 70) {
			replayPos = 0;
		}
		if (replayPos == replayEnd) {
			replayPos = replayEnd == 0 ? 69 : replayEnd - 1;
			replayFrameHeld = true;
		}
		gameFrozen = replayFrameHeld;
	}

	private static void playSound(int soundId, int loops) {
		if (!soundOn || soundId < 0 || soundId >= 15) return;
		if (soundId == currentSoundId && isPlaying()) return;
		if (currentSoundId < 6 && soundId > 6 && isPlaying()) return;
		stopSound();
		audioClip = audioClips[soundId];
		if (audioClip == null) {
			soundState = 0;
			return;
		}
		soundState = 2;
		try {
			if (loops == -1) {
				loops = 0;
			}
			loopCount = loops;
			audioClip.play(loops, 5);
			currentSoundId = soundId;
			soundState = 3;
			playStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			audioClip = null;
			currentSoundId = -1;
			soundState = 0;
			loopCount = 1;
		}
	}

	public static synchronized void playSoundId(int id) {
		playSound(id, 1);
	}

	private static synchronized void playSoundWithLoops(int id, int loops) {
		playSound(id, loops);
	}

	private static void stopSound() {
		if (audioClip != null) {
			try {
				audioClip.stop();
			} catch (Exception e) { }
			audioClip = null;
			soundState = 0;
			currentSoundId = -1;
			loopCount = 1;
		}
	}

	// the synchronized entry to stopSound, as playSoundId is to playSound
	private static synchronized void stopCurrentSound() {
		stopSound();
	}

	private static void loadSounds(String file) {
		loadData(file, true);
		int i = 0;
		try {
			for (; i < 15; ++i) {
				byte[] raw = readEntry(i, (byte[])null);
				if (audioClips[i] == null) {
					audioClips[i] = new AudioClip(3, raw, 0, raw.length);
				}
			}
			audioClip = null;
			playStartTime = -1L;
			currentSoundId = -1;
			loopCount = 1;
			soundState = 0;
		} catch (Exception e) { }
		closeData();
	}

	private static boolean isPlaying() {
		if (audioClip == null) {
			return false;
		}
		if (soundState == 3) {
			// a loop count of 0 keeps the clip playing
			if (loopCount == 0) {
				return true;
			}
			if (System.currentTimeMillis() - playStartTime < 1000 * soundDurations[currentSoundId]) {
				return true;
			}
			return false;
		}
		return false;
	}

	private static void pauseSound() {
		if (currentSoundId <= -1 || currentSoundId >= 6 || audioClip == null || !isPlaying()) {
			return;
		}
		int n = loopCount;
		int n2 = currentSoundId;
		stopSound();
		soundState = 4;
		currentSoundId = n2;
		loopCount = n;
	}

	private static void resumeSound() {
		if (soundState != 4) {
			return;
		}
		playSound(currentSoundId, loopCount);
	}

	private static void initMenu() {
		if (Device.hasKeypad) {
			menuRows = menuRowsFull;
		} else {
			menuRows = menuRowsBasic;
		}
		menuItemX = new int[menuRows.length];
		for (int i = 0; i < menuRows.length; ++i) {
			menuItemX[i] = -(i * 20 << 7);
		}
		highlightY = 0;
		menuHighlightImage = createBlankImage(SCREEN_WIDTH, Sprite.fontHeight + 5 + 3);
		menuEntering = true;
	}

	private static void updateMenu() {
		boolean fadeFinished = true;
		if (!menuLeaving) {
			if ((keyState & 0xC020) != 0) {
				Sprite.rewind();
				if (soundOn) {
					playSoundId(SOUND_MENU_CONFIRM);
				}
				if (menuRows[menuRow] == MENU_QUICK_MATCH) {
					gameMode = 0;
					pendingScreen = 18;
				} else if (menuRows[menuRow] == MENU_WORLD_TOUR) {
					gameMode = 1;
					pendingScreen = 15;
				} else if (menuRows[menuRow] == MENU_MORE_GAMES) {
					pendingScreen = 46;
				} else if (menuRows[menuRow] == MENU_ALBUM) {
					if (albumCardCount > 0) {
						subScreen = 0;
						pendingScreen = 36;
					}
				} else if (menuRows[menuRow] == MENU_OPTIONS) {
					pendingScreen = 28;
				} else if (menuRows[menuRow] == MENU_ABOUT) {
					pendingScreen = 37;
				} else if (menuRows[menuRow] == MENU_EXIT) {
					yesNoCursor = 1;
					subScreen = 42;
					setHints(100, 101);
					needsRedraw = true;
				}
				if (menuRows[menuRow] != MENU_EXIT && (menuRows[menuRow] != MENU_ALBUM || albumCardCount > 0)) {
					menuLeaving = true;
					cursorTargetX = SCREEN_WIDTH;
				}
			} else if ((keyState & 0x404) != 0) {
				if (--menuRow < 0) {
					menuRow = menuRows.length - 1;
				}
				if (menuRows[menuRow] == MENU_ALBUM && albumCardCount <= 0) {
					--menuRow;
				}
				needsRedraw = true;
				updateMenuScroll();
			} else if ((keyState & 0x900) != 0) {
				if (++menuRow > menuRows.length - 1) {
					menuRow = 0;
				}
				if (menuRows[menuRow] == MENU_ALBUM && albumCardCount <= 0) {
					++menuRow;
				}
				needsRedraw = true;
				updateMenuScroll();
			}
		}
		if (menuEntering || menuLeaving) {
			if (menuEntering) {
				for (int i = 0; i < menuItemX.length; ++i) {
					if (menuItemX[i] >> 7 != 230) {
						int n = menuItemX[i] >> 7;
						int n2 = 29440 - menuItemX[i];
						menuItemX[i] += n2 / 3;
						if (n == menuItemX[i] >> 7) {
							menuItemX[i] += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
						}
						fadeFinished = false;
					}
				}
			}
		}
		if (highlightY >> 7 != highlightTargetY) {
			int n = highlightY >> 7;
			int n2 = (highlightTargetY << 7) - highlightY;
			highlightY += n2 / 2;
			if (n == highlightY >> 7) {
				highlightY += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
			}
			fadeFinished = false;
		}
		if (cursorX >> 7 != cursorTargetX) {
			int n = cursorX >> 7;
			int n2 = (cursorTargetX << 7) - cursorX;
			cursorX += n2 / 2;
			if (n == cursorX >> 7) {
				cursorX += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
			}
			fadeFinished = false;
		}
		if (cursorY >> 7 != cursorTargetY) {
			int n = cursorY >> 7;
			int n2 = (cursorTargetY << 7) - cursorY;
			cursorY += n2 / 2;
			if (n == cursorY >> 7) {
				cursorY += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
			}
			fadeFinished = false;
		}
		if (fadeFinished) {
			menuEntering = false;
			if (menuLeaving) {
				if (pendingScreen != 36) {
					setScreen(pendingScreen);
					return;
				}
				startTransition(pendingScreen);
				return;
			}
		} else {
			needsRedraw = true;
		}
	}

	private static void updateMenuScroll() {
		textFont.selectText(getString(3, menuRows[menuRow]));
		if (menuRow == 3 && Device.hasKeypad && Device.isAttached()) {
			cursorTargetX = 230 - Sprite.textWidth - 20 - 25;
		} else {
			cursorTargetX = 230 - Sprite.textWidth - 20;
		}
		cursorTargetY = 140 + rowSpacing * menuRow + rowOffsetY;
		highlightTargetY = 140 + rowSpacing * menuRow - (Sprite.fontHeight >> 1) - 3;
	}

	private static void drawMenu() {
		rowSpacing = 20;
		rowOffsetY = 6;
		if (needsRedraw) {
			screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			titleBackground.drawSprite(screenGraphics, 0, 0, 0, 0);
			if (menuHighlightImage != null) {
				screenGraphics.drawImage(menuHighlightImage, 0, (highlightY >> 7) - 2, 20);
			}
			for (int i = 0; i < menuRows.length; ++i) {
				if (menuRow == i) {
					if (menuLeaving || menuEntering) {
						screenGraphics.setClip(cursorX >> 7, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					}
					if (menuRows[i] != MENU_MORE_GAMES) {
						textFont.setPalette(4);
						textFont.drawText(screenGraphics, getString(3, menuRows[i]), menuItemX[i] >> 7, 140 + rowSpacing * i, 10);
					} else {
						textFont.setPalette(4);
						textFont.drawTextAt(getString(3, menuRows[i]), menuItemX[i] >> 7, 140 + rowSpacing * i, 10);
					}
					if (menuLeaving || menuEntering) {
						screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					}
				} else {
					if (menuRows[i] == MENU_MORE_GAMES) {
						textFont.setPalette(4);
					} else {
						textFont.setPalette(6);
					}
					textFont.drawTextAt(getString(3, menuRows[i]), menuItemX[i] >> 7, 140 + rowSpacing * i, 10);
				}
				if (menuRows[i] != MENU_ALBUM || albumCardCount > 0) continue;
				textFont.selectText(getString(3, menuRows[i]));
				cursorSprite.drawSprite(screenGraphics, 4, (menuItemX[i] >> 7) - Sprite.textWidth - 10, 140 + rowSpacing * i - 8, 0);
			}
		}
		textFont.selectText(getString(3, menuRows[menuRow]));
		cursorSprite.drawSprite(screenGraphics, 0 + animTick % 4, cursorX >> 7, cursorY >> 7, 0);
		if (Device.hasKeypad && Device.isAttached()) {
			if (animTick % 8 != 0) {
				screenGraphics.drawImage(dashboardImage, hudX, hudY, 0);
				return;
			}
			screenGraphics.setClip(hudX, hudY, 21, 7);
			titleBackground.drawSprite(screenGraphics, 0, 0, 0, 0);
			screenGraphics.drawImage(menuHighlightImage, 0, (highlightY >> 7) - 2, 20);
			screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		}
	}

	private static void drawHeader(Graphics g, int titleTable, int titleId) {
		g.setColor(0xFFAA57);
		g.fillRect(0, 0, SCREEN_WIDTH, 8);
		g.setColor(0xFF9E00);
		g.fillRect(0, 8, SCREEN_WIDTH, 4);
		drawBottomEdge(40, 12, 200, 12, 0xFF9E00, 2, false);
		g.drawLine(39, 12, 201, 12);
		g.setColor(0xFF9E00);
		drawTopEdge(0, 314, 60, 314, 0xFF9E00, 1, false);
		drawTopEdge(180, 314, SCREEN_WIDTH, 314, 0xFF9E00, 0, false);
		g.fillRect(0, 312, SCREEN_WIDTH, 3);
		g.setColor(0xFFAA57);
		g.fillRect(0, 315, SCREEN_WIDTH, 5);
		textFont.setPalette(4);
		textFont.drawText(screenGraphics, getString(titleTable, titleId), 120, 10, 3);
	}

	private static Image createBlankImage(int width, int height) {
		int[] data = new int[width * height];
		for (int i = 0; i < width; ++i) {
			data[i] = 0xFFFFFFFF;
			data[width * height + -1 - i] = 0xFFFFFFFF;
		}
		for (int i = width; i < width * height - width; ++i) {
			data[i] = 0x66FFFFFF;
		}
		return Image.createRGBImage(data, width, height, true);
	}

	private static void handleLookInput() {
		if ((keyState & 0x10000) == 0 && lastKeyCode != -8 || currentScreen != 17) {
			if (selectedIndex != 0 && selectedIndex != 1) {
				if ((keyState & 0xC020) != 0 && playerName != "" && playerCountry != "" && playerNameChars[0] != ' ' && countryChars[0] != ' ' && selectionValid) {
					boolean raised = false;
					if (currentScreen != 17) {
						if ((hairstyle != hairstyleChoice || hairColor != hairColorChoice || swimsuit != swimsuitChoice || swimsuitPrint != swimsuitPrintChoice || skinTone != skinToneChoice) && !lookBonusGiven) {
							if ((playerEnergy += 5) > 100) {
								playerEnergy = 100;
							}
							lookBonusGiven = true;
							raised = true;
						}
						setScreen(22);
					} else {
						selectedIndex = 0;
						playerName = playerName.trim();
						playerCountry = playerCountry.trim();
						phase = 1;
						needsRedraw = true;
					}
					hairstyle = hairstyleChoice;
					hairColor = hairColorChoice;
					swimsuit = swimsuitChoice;
					swimsuitPrint = swimsuitPrintChoice;
					skinTone = skinToneChoice;
					if (raised) {
						storeRecord(true);
					}
				} else if ((keyState & 0x404) != 0) {
					if (--selectedIndex < 0 && currentScreen == 17 || selectedIndex < 2 && currentScreen == 23) {
						selectedIndex = 6;
					}
					needsRedraw = true;
				} else if ((keyState & 0x900) != 0) {
					if (++selectedIndex > 6) {
						if (currentScreen == 17) {
							selectedIndex = 0;
						} else if (currentScreen == 23) {
							selectedIndex = 2;
						}
					}
					needsRedraw = true;
				} else if ((keyState & 0x1010) != 0 || (keyState & 0x2040) != 0) {
					switch (selectedIndex) {
						case 2: {
							if ((keyState & 0x1010) != 0) {
								if (--hairstyleChoice < 0) {
									hairstyleChoice = 5;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++hairstyleChoice > 5) {
								hairstyleChoice = 0;
							}
							break;
						}
						case 3: {
							if ((keyState & 0x1010) != 0) {
								if (--hairColorChoice < 0) {
									hairColorChoice = 3;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++hairColorChoice > 3) {
								hairColorChoice = 0;
							}
							break;
						}
						case 4: {
							if ((keyState & 0x1010) != 0) {
								if (--skinToneChoice < 0) {
									skinToneChoice = 2;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++skinToneChoice > 2) {
								skinToneChoice = 0;
							}
							break;
						}
						case 5: {
							if ((keyState & 0x1010) != 0) {
								if (--swimsuitChoice < 0) {
									swimsuitChoice = 5;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++swimsuitChoice > 5) {
								swimsuitChoice = 0;
							}
							break;
						}
						case 6: {
							if ((keyState & 0x1010) != 0) {
								if (--swimsuitPrintChoice < 0) {
									swimsuitPrintChoice = 7;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++swimsuitPrintChoice > 7) {
								swimsuitPrintChoice = 0;
							}
							break;
						}
					}
					needsRedraw = true;
				}
			} else {
				keyCheckTime = System.currentTimeMillis();
				if (keyCheckTime - lastKeyTime > 1500L && selectedIndex == 0) {
					playerNameCommitted = true;
					playerNameLastKey = 0;
				} else if (keyCheckTime - lastKeyTime > 1500L && selectedIndex == 1) {
					countryCommitted = true;
					countryLastKey = 0;
				}
				if ((keyState & 0x3FF) != 0) {
					if (selectedIndex == 0) {
						handleNameKey(lastKeyCode);
					} else if (selectedIndex == 1) {
						handleCountryKey(lastKeyCode);
					}
					needsRedraw = true;
				} else if ((keyState & 0x800) != 0) {
					++selectedIndex;
					needsRedraw = true;
				} else if ((keyState & 0x400) != 0) {
					if (--selectedIndex < 0) {
						selectedIndex = 6;
					}
					needsRedraw = true;
				} else if ((keyState & 0xC000) != 0 && playerName != "" && playerCountry != "" && playerNameChars[0] != ' ' && countryChars[0] != ' ' && selectionValid) {
					selectedIndex = 0;
					phase = 1;
					playerName = playerName.trim();
					playerCountry = playerCountry.trim();
					needsRedraw = true;
				}
			}
		} else if ((playerNameChars[0] == ' ' && selectedIndex == 0) || (countryChars[0] == ' ' && selectedIndex == 1) || selectedIndex > 1) {
			subScreen = 5;
			setHints(100, 101);
			needsRedraw = true;
		} else {
			if (selectedIndex == 0) {
				handleNameKey(lastKeyCode);
			} else if (selectedIndex == 1) {
				handleCountryKey(lastKeyCode);
			}
			lastKeyCode = 0;
		}
		if (ownedHairstyles[hairstyleChoice] && ownedSwimsuits[swimsuitChoice] && ownedPrints[swimsuitPrintChoice]) {
			selectionValid = true;
		} else {
			selectionValid = false;
		}
		if (currentScreen == 17 && subScreen != 5) {
			if (playerNameChars[0] != ' ' && countryChars[0] == ' ' && selectedIndex == 0 || playerNameChars[0] == ' ' && countryChars[0] != ' ' && selectedIndex == 1) {
				setHints(-1, 102);
			} else if (playerNameChars[0] == ' ' || countryChars[0] == ' ') {
				setHints(-1, 101);
			} else if (playerNameChars[0] != ' ' && countryChars[0] != ' ' && (selectedIndex == 0 || selectedIndex == 1)) {
				if (selectionValid) {
					setHints(98, 102);
				} else {
					setHints(-1, 102);
				}
			} else if (playerNameChars[0] != ' ' && countryChars[0] != ' ' && selectedIndex != 0 && selectedIndex != 1) {
				if (selectionValid) {
					setHints(98, 101);
				} else {
					setHints(-1, 101);
				}
			}
		} else if (currentScreen == 23) {
			if (selectionValid) {
				setHints(96, 95);
			} else {
				setHints(-1, 95);
			}
		}
	}

	private static void drawPreviewCharacter(Graphics graphics, int x, int y, int hairColor, int hairstyle, int swimsuitPrint, int swimsuit, int skinTone) {
		drawLayeredSpriteParts(graphics, x, y, hairColor, hairstyle, swimsuitPrint, swimsuit, skinTone);
	}

	private static void drawLayeredSpriteParts(Graphics graphics, int x, int y, int hairColor, int hairstyle, int swimsuitPrint, int swimsuit, int skinTone) {
		bodyPreviewSprite.setPalette(skinTone);
		headPreviewSprite.setPalette(hairColor);
		swimsuitPreviewSprite.setPalette(swimsuitPrint);
		bodyPreviewSprite.drawSprite(graphics, 0, x, y, 0);
		swimsuitPreviewSprite.drawSprite(graphics, swimsuit, x, y, 0);
		headPreviewSprite.drawSprite(graphics, hairstyle, x, y, 0);
	}
    private static boolean started;
    public static int gameState;
    public static int subState;
    public static boolean needsRepaint;
    public static int selectedItem;
    public static boolean playerNameCommitted;
    public static boolean countryCommitted;
    public static Sprite previewBodySprite;
    public static Sprite previewPartSprite;
    public static int skillPointsUsed;
    public static int menuTimer;
    public static int previewFrame;
    public static int previewPartPalette;
    public static int previewBodyPalette;
    public static int powerSkill;
    public static int controlSkill;
    public static int reachSkill;
    public static int speedSkill;
    public static String playerCountry;
    public static boolean[] unlockedStyles;
    public static boolean[] unlockedExtras;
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
    public static int clearKeyCode;
    public static int playerNameLastKey;
    public static int countryLastKey;
    public static long currentKeyTime;
    public static char[] playerNameChars;
    public static int playerNameCursor;
    public static int playerNameKeyIndex;
    public static int playerNameCharIndex;
    public static char[] countryChars;
    public static int countryKeyIndex;
    public static int countryCharIndex;
    public static int countryCursor;

    private static void paintEntryScreen() {
        int rowSpacing = 0;
        if (needsRedraw) {
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
            textFont.setPalette(4);
            textFont.setPalette(7);
            if (currentScreen == 17) {
                drawGradientBar(graphics, 25, 45, 190, 1, 16558413, 16768665, true);
                drawTopEdge(25, 45, 215, 45, borderTopColor, 2, true);
                drawBottomEdge(25, 46, 215, 46, borderBottomColor, 2, true);
                drawGradientBar(graphics, 25, 75, 190, 1, 16558413, 16768665, true);
                drawTopEdge(25, 75, 215, 75, borderTopColor, 2, true);
                drawBottomEdge(25, 76, 215, 76, borderBottomColor, 2, true);
            }
            drawGradientBar(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            drawTopEdge(10, 95, 230, 95, borderTopColor, 2, true);
            drawBottomEdge(10, 298, 230, 298, borderBottomColor, 2, true);
            textFont.setPalette(4);
            for (int row = 0; row <= 1; row++) {
                rowSpacing = 30;
                if (currentScreen == 17) {
                    textFont.drawString(graphics, getString(0, 112 + row), 30, 35 + 30 * row, 6);
                } else if (currentScreen == 23) {
                    textFont.drawString(graphics, getString(0, 54 + row), 30, 35 + 30 * row, 6);
                }
            }
            for (int row = 2; row <= 6; row++) {
                rowSpacing = 35;
                textFont.drawString(graphics, getString(0, 112 + row), 15, 100 + 35 * (row - 2), 6);
            }
            // Locked choices are previewed with default values
            drawPreviewCharacter(graphics, 130, 157,
                    ownedHairstyles[hairstyleChoice] ? hairColorChoice : 4,
                    ownedHairstyles[hairstyleChoice] ? 0 + hairstyleChoice : 0,
                    ownedSwimsuits[swimsuitChoice] && ownedPrints[swimsuitPrintChoice] ? swimsuitPrintChoice : 8,
                    ownedSwimsuits[swimsuitChoice] && ownedPrints[swimsuitPrintChoice] ? 0 + swimsuitChoice : 0,
                    skinToneChoice);
            textFont.setPalette(4);
            if (!ownedHairstyles[hairstyleChoice]) {
                cursorSprite.drawFrame(graphics, 4, 113, 110, 0);
                textFont.drawString(graphics, getString(0, 92), hairLockedLabelX, hairLockedLabelY, 3);
            }
            if (!ownedSwimsuits[swimsuitChoice]) {
                cursorSprite.drawFrame(graphics, 4, 113, 110 + rowSpacing * 3, 0);
                textFont.drawString(graphics, getString(0, 92), swimsuitLockedLabelX, swimsuitLockedLabelY, 3);
            }
            if (!ownedPrints[swimsuitPrintChoice]) {
                cursorSprite.drawFrame(graphics, 4, 113, 110 + rowSpacing * 4, 0);
                textFont.drawString(graphics, getString(0, 92), swimsuitLockedLabelX, swimsuitLockedLabelY, 3);
            }
            cursorSprite.drawFrame(graphics, 9, 90, 295, 0);
            textFont.setPalette(selectedIndex == 2 ? 6 : 7);
            textFont.drawString(graphics, getString(0, 122 + hairstyleChoice), 61, 115, 3);
            textFont.setPalette(selectedIndex == 3 ? 6 : 7);
            textFont.drawString(graphics, getString(0, 128 + hairColorChoice), 61, 150, 3);
            textFont.setPalette(selectedIndex == 4 ? 6 : 7);
            textFont.drawString(graphics, new StringBuffer().append(getString(0, 121)).append(" ").append(skinToneChoice + 1).toString(), 61, 185, 3);
            textFont.setPalette(selectedIndex == 5 ? 6 : 7);
            textFont.drawString(graphics, getString(0, 132 + swimsuitChoice), 61, 220, 3);
            textFont.setPalette(selectedIndex == 6 ? 6 : 7);
            textFont.drawString(graphics, getString(0, 138 + swimsuitPrintChoice), 61, 255, 3);
            drawHeader(graphics, 0, currentScreen == 17 ? 149 : 152);
        }
        if (selectedIndex == 0) {
            graphics.setClip(30, 40, 110, 11);
            drawGradientBar(graphics, 25, 45, 190, 1, 16558413, 16768665, true);
            drawTopEdge(25, 45, 215, 45, borderTopColor, 2, true);
            drawBottomEdge(25, 46, 215, 46, borderBottomColor, 2, true);
        } else if (selectedIndex == 1) {
            graphics.setClip(30, 70, 110, 11);
            drawGradientBar(graphics, 25, 75, 190, 1, 16558413, 16768665, true);
            drawTopEdge(25, 75, 215, 75, borderTopColor, 2, true);
            drawBottomEdge(25, 76, 215, 76, borderBottomColor, 2, true);
        }
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        textFont.setPalette(selectedIndex == 0 ? 6 : 7);
        if (selectedIndex == 0) {
            // Blinking cursor on the character being edited
            if (playerNameChars[0] != ' ' && !playerNameCommitted) {
                textFont.drawString(graphics,
                        new StringBuffer().append("").append(playerName.substring(0, playerNameCursor))
                        .append(animTick / 2 % 5 == 0 ? "" : playerName.substring(playerNameCursor, playerNameCursor + 1)).toString(), 35, 50, 36);
            } else if (playerNameChars[0] != ' ' && playerNameCommitted) {
                if (playerNameLastKey != clearKeyCode && playerNameCursor < 9) {
                    textFont.drawString(graphics,
                            new StringBuffer().append("").append(playerName.substring(0, playerNameCursor + 1))
                            .append(animTick / 2 % 5 == 0 ? "" : "_").toString(), 35, 50, 36);
                } else {
                    textFont.drawString(graphics,
                            new StringBuffer().append("").append(playerName.substring(0, playerNameCursor))
                            .append(animTick / 2 % 5 == 0 ? "" : playerName.substring(playerNameCursor, playerNameCursor + 1)).toString(), 35, 50, 36);
                }
            } else if (playerNameChars[0] == ' ') {
                textFont.drawString(graphics, animTick / 2 % 5 == 0 ? "" : "_", 35, 50, 36);
            }
        } else {
            textFont.drawString(graphics, new StringBuffer().append("").append(playerName).toString(), 35, 50, 36);
        }
        textFont.setPalette(selectedIndex == 1 ? 6 : 7);
        if (selectedIndex == 1) {
            if (countryChars[0] != ' ' && !countryCommitted) {
                textFont.drawString(graphics,
                        new StringBuffer().append("").append(playerCountry.substring(0, countryCursor))
                        .append(animTick / 2 % 5 == 0 ? "" : playerCountry.substring(countryCursor, countryCursor + 1)).toString(), 35, 80, 36);
            } else if (countryChars[0] != ' ' && countryCommitted) {
                if (countryLastKey != clearKeyCode && countryCursor < 9) {
                    textFont.drawString(graphics,
                            new StringBuffer().append("").append(playerCountry.substring(0, countryCursor + 1))
                            .append(animTick / 2 % 5 == 0 ? "" : "_").toString(), 35, 80, 36);
                } else {
                    textFont.drawString(graphics,
                            new StringBuffer().append("").append(playerCountry.substring(0, countryCursor))
                            .append(animTick / 2 % 5 == 0 ? "" : playerCountry.substring(countryCursor, countryCursor + 1)).toString(), 35, 80, 36);
                }
            } else if (countryChars[0] == ' ') {
                textFont.drawString(graphics, animTick / 2 % 5 == 0 ? "" : "_", 35, 80, 36);
            }
        } else {
            textFont.drawString(graphics, new StringBuffer().append("").append(playerCountry).toString(), 35, 80, 36);
        }
        if (selectedIndex > 1) {
            graphics.setClip(11, 108 + (selectedIndex - 2) * 35, 12, 14);
            drawGradientBar(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            cursorSprite.drawFrame(graphics, 10, 19 - animTick / 2 % 4, 115 + (selectedIndex - 2) * 35, 0);
            graphics.setClip(101, 108 + (selectedIndex - 2) * 35, 12, 14);
            drawGradientBar(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            cursorSprite.drawFrame(graphics, 11, 103 + animTick / 2 % 4, 115 + (selectedIndex - 2) * 35, 0);
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            return;
        }
        if (selectedIndex <= 1) {
            if (playerNameChars[0] == ' ' && selectedIndex == 0 || countryChars[0] == ' ' && selectedIndex == 1) {
                graphics.setClip(7, 38 + selectedIndex * 30, 15, 14);
                drawGradientBar(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
                cursorSprite.drawFrame(graphics, 11, 15 - animTick / 2 % 4, 45 + selectedIndex * 30, 0);
                graphics.setClip(218, 38 + selectedIndex * 30, 15, 14);
                drawGradientBar(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
                cursorSprite.drawFrame(graphics, 10, 225 + animTick / 2 % 4, 45 + selectedIndex * 30, 0);
            } else if (playerNameChars[0] != ' ' && selectedIndex == 0 || countryChars[0] != ' ' && selectedIndex == 1) {
                graphics.setClip(7, 38 + selectedIndex * 30, 15, 15);
                drawGradientBar(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
                cursorSprite.drawFrame(graphics, 12, 15, 45 + selectedIndex * 30 - animTick / 2 % 4, 0);
                graphics.setClip(218, 38 + selectedIndex * 30, 15, 15);
                drawGradientBar(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
                cursorSprite.drawFrame(graphics, 12, 225, 45 + selectedIndex * 30 - animTick / 2 % 4, 0);
            }
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        }
    }

    private static void clearInputs() {
        playerName = "";
        playerCountry = "";
        inputStep = 0;
        playerNameLastKey = 0;
        countryLastKey = 0;
        playerNameCursor = -1;
        countryCursor = -1;
        playerNameKeyIndex = 0;
        playerNameCharIndex = 0;
        countryKeyIndex = 0;
        countryCharIndex = 0;
        for (int i = 0; i < 10; i++) {
            playerNameChars[i] = ' ';
        }
        for (int i = 0; i < 10; i++) {
            countryChars[i] = ' ';
        }
    }

    private static void resetKeyInput() {
        inputStep = 0;
        playerNameLastKey = 0;
        countryLastKey = 0;
        playerNameKeyIndex = 0;
        playerNameCharIndex = 0;
        countryKeyIndex = 0;
        countryCharIndex = 0;
        lastKeyTime = System.currentTimeMillis();
        playerNameCommitted = false;
        countryCommitted = false;
    }

    // Multi-tap text entry for the player's name: digit keys cycle through letters, clear deletes
    private static void handleNameKey(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57 || keyCode == clearKeyCode || keyCode == -8) {
            if (keyCode == clearKeyCode || keyCode == -8) {
                if (playerNameChars[playerNameCursor] != ' ' && playerNameCommitted && playerNameCursor < 9) {
                    playerNameCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                } else {
                    playerNameChars[playerNameCursor] = ' ';
                    playerNameCursor--;
                    if (playerNameCursor < 0) {
                        playerNameCursor = 0;
                        playerNameChars[0] = ' ';
                    }
                    playerNameCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                }
                playerName = String.valueOf(playerNameChars);
                playerNameCharIndex = -1;
                playerNameLastKey = clearKeyCode;
                needsRedraw = true;
                return;
            }
            if (playerNameChars[0] == ' ') {
                playerNameCursor = -1;
            }
            playerNameKeyIndex = keyCode - 48;
            if (playerNameLastKey != keyCode && playerNameLastKey != clearKeyCode) {
                if (playerNameLastKey != keyCode) {
                    playerNameCharIndex = 0;
                    playerNameCursor++;
                    if (playerNameCursor > 9) {
                        playerNameCursor = 9;
                    }
                }
            } else if (currentKeyTime - lastKeyTime >= 1500L && playerNameLastKey != clearKeyCode) {
                if (playerNameLastKey == keyCode) {
                    playerNameCursor++;
                    playerNameCharIndex = 0;
                    if (playerNameCursor > 9) {
                        playerNameCursor = 9;
                    }
                }
            } else {
                playerNameCharIndex++;
                if (playerNameCharIndex > keyCharacters[playerNameKeyIndex].length - 1) {
                    playerNameCharIndex = 0;
                }
            }
            if (playerNameCursor < 0) {
                playerNameCursor = 0;
            }
            playerNameChars[playerNameCursor >= 0 ? playerNameCursor : 0] =
                    keyCharacters[playerNameKeyIndex >= 0 ? playerNameKeyIndex : 0][playerNameCharIndex >= 0 ? playerNameCharIndex : 0];
            playerName = String.valueOf(playerNameChars);
            playerNameLastKey = keyCode;
            currentKeyTime = 0L;
            lastKeyTime = System.currentTimeMillis();
            playerNameCommitted = false;
        }
    }

    // Multi-tap text entry for the country
    private static void handleCountryKey(int keyCode) {
        if (keyCode >= 48 && keyCode <= 57 || keyCode == clearKeyCode || keyCode == -8) {
            if (keyCode == clearKeyCode || keyCode == -8) {
                if (countryChars[countryCursor] != ' ' && countryCommitted && countryCursor < 9) {
                    countryCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                } else {
                    countryChars[countryCursor] = ' ';
                    countryCursor--;
                    if (countryCursor < 0) {
                        countryCursor = 0;
                        countryChars[0] = ' ';
                    }
                    countryCommitted = false;
                    currentKeyTime = 0L;
                    lastKeyTime = System.currentTimeMillis();
                }
                playerCountry = String.valueOf(countryChars);
                countryCharIndex = -1;
                countryLastKey = clearKeyCode;
                needsRedraw = true;
                return;
            }
            if (countryChars[0] == ' ') {
                countryCursor = -1;
            }
            countryKeyIndex = keyCode - 48;
            if (countryLastKey != keyCode && countryLastKey != clearKeyCode) {
                if (countryLastKey != keyCode) {
                    countryCharIndex = 0;
                    countryCursor++;
                    if (countryCursor > 9) {
                        countryCursor = 9;
                    }
                }
            } else if (currentKeyTime - lastKeyTime >= 1500L && countryLastKey != clearKeyCode) {
                if (countryLastKey == keyCode) {
                    countryCursor++;
                    countryCharIndex = 0;
                    if (countryCursor > 9) {
                        countryCursor = 9;
                    }
                }
            } else {
                countryCharIndex++;
                if (countryCharIndex > keyCharacters[countryKeyIndex].length - 1) {
                    countryCharIndex = 0;
                }
            }
            if (countryCursor < 0) {
                countryCursor = 0;
            }
            countryChars[countryCursor >= 0 ? countryCursor : 0] =
                    keyCharacters[countryKeyIndex >= 0 ? countryKeyIndex : 0][countryCharIndex >= 0 ? countryCharIndex : 0];
            playerCountry = String.valueOf(countryChars);
            countryLastKey = keyCode;
            currentKeyTime = 0L;
            lastKeyTime = System.currentTimeMillis();
            countryCommitted = false;
        }
    }

    // Distributes up to 50 points over four rows, each row capped at 35
    private static void handleStatsInput() {
        if ((keyState & 0x10000) != 0) {
            resetKeyInput();
            phase = 0;
            selectedIndex = 0;
            needsRedraw = true;
            return;
        }
        if ((keyState & 0xc020) != 0) {
            if (skillPointsUsed == 50) {
                phase = 3;
                pickHintText();
            } else {
                phase = 2;
            }
            needsRedraw = true;
            return;
        }
        if ((keyState & 0x404) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = 3;
            }
            needsRedraw = true;
            return;
        }
        if ((keyState & 0x900) != 0) {
            selectedIndex++;
            if (selectedIndex > 3) {
                selectedIndex = 0;
            }
            needsRedraw = true;
            return;
        }
        if (((heldKeys & 0x1010) != 0 || (heldKeys & 0x2040) != 0) && animTick % 2 == 0) {
            switch (selectedIndex) {
                case 0:
                    if ((heldKeys & 0x1010) != 0 && powerSkill > 0) {
                        powerSkill -= 5;
                        break;
                    }
                    if ((heldKeys & 0x2040) != 0 && skillPointsUsed < 50 && powerSkill < 35) {
                        powerSkill += 5;
                    }
                    break;
                case 1:
                    if ((heldKeys & 0x1010) != 0 && speedSkill > 0) {
                        speedSkill -= 5;
                        break;
                    }
                    if ((heldKeys & 0x2040) != 0 && skillPointsUsed < 50 && speedSkill < 35) {
                        speedSkill += 5;
                    }
                    break;
                case 2:
                    if ((heldKeys & 0x1010) != 0 && reachSkill > 0) {
                        reachSkill -= 5;
                        break;
                    }
                    if ((heldKeys & 0x2040) != 0 && skillPointsUsed < 50 && reachSkill < 35) {
                        reachSkill += 5;
                    }
                    break;
                case 3:
                    if ((heldKeys & 0x1010) != 0 && controlSkill > 0) {
                        controlSkill -= 5;
                        break;
                    }
                    if ((heldKeys & 0x2040) != 0 && skillPointsUsed < 50 && controlSkill < 35) {
                        controlSkill += 5;
                    }
                    break;
                default:
                    break;
            }
            skillPointsUsed = powerSkill + speedSkill + reachSkill + controlSkill;
            needsRedraw = true;
        }
    }

    private static void paintStatsScreen() {
        if (needsRedraw) {
            graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(graphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
            textFont.setPalette(4);
            for (int row = 0; row <= 1; row++) {
                textFont.drawString(graphics, getString(0, 54 + row), 30, 35 + 30 * row, 6);
            }
            textFont.setPalette(7);
            textFont.drawString(graphics, new StringBuffer().append("").append(playerName).toString(), 35, 50, 36);
            textFont.drawString(graphics, new StringBuffer().append("").append(playerCountry).toString(), 35, 80, 36);
            drawGradientBar(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
            drawTopEdge(10, 95, 230, 95, borderTopColor, 2, true);
            drawBottomEdge(10, 298, 230, 298, borderBottomColor, 2, true);
            textFont.setPalette(6);
            textFont.drawString(graphics, new StringBuffer().append(50 - skillPointsUsed).append(" ").append(getString(0, 148)).toString(), 120, 140, 3);
            textFont.setPalette(7);
            // Bar of remaining points
            if (50 - skillPointsUsed > 0) {
                barSprite.drawFrame(graphics, 2, 24, 120, 0);
            } else {
                barSprite.drawFrame(graphics, 4, 36, 120, 1);
            }
            for (int x = 36; x < 204; x += 12) {
                barSprite.drawFrame(graphics, 5, x, 120, 0);
            }
            for (int x = 36; x < 36 + (168 * ((48 - skillPointsUsed + 1 << 7) / 48) >> 7); x++) {
                barSprite.drawFrame(graphics, 3, x, 120, 0);
            }
            if (50 - skillPointsUsed == 50) {
                barSprite.drawFrame(graphics, 2, 216, 120, 1);
            } else {
                barSprite.drawFrame(graphics, 4, 204, 120, 0);
            }
            textFont.setPalette(4);
            textFont.drawString(graphics, getString(0, 243), 120, 105, 3);
            for (int row = 0; row <= 3; row++) {
                if (selectedIndex == row) {
                    textFont.setPalette(6);
                } else {
                    textFont.setPalette(7);
                }
                textFont.drawString(graphics, getString(0, 244 + row), 120, 165 + 35 * row + 12, 3);
                textFont.setPalette(4);
                textFont.drawString(graphics, getString(0, 59 + row), 15, 165 + 35 * row, 6);
            }
            paintPreviewBox();
            if (selectedIndex == 0) {
                textFont.setPalette(6);
            } else {
                textFont.setPalette(7);
            }
            textFont.drawString(graphics, new StringBuffer().append("").append(powerSkill).toString(), 198, 165, 10);
            textFont.drawString(graphics, getString(3, 23), 198, 165, 6);
            if (selectedIndex == 1) {
                textFont.setPalette(6);
            } else {
                textFont.setPalette(7);
            }
            textFont.drawString(graphics, new StringBuffer().append("").append(speedSkill).toString(), 198, 200, 10);
            textFont.drawString(graphics, getString(3, 23), 198, 200, 6);
            if (selectedIndex == 2) {
                textFont.setPalette(6);
            } else {
                textFont.setPalette(7);
            }
            textFont.drawString(graphics, new StringBuffer().append("").append(reachSkill).toString(), 198, 235, 10);
            textFont.drawString(graphics, getString(3, 23), 198, 235, 6);
            if (selectedIndex == 3) {
                textFont.setPalette(6);
            } else {
                textFont.setPalette(7);
            }
            textFont.drawString(graphics, new StringBuffer().append("").append(controlSkill).toString(), 198, 270, 10);
            textFont.drawString(graphics, getString(3, 23), 198, 270, 6);
            graphics.setColor(255);
            graphics.drawRect(101, 158, 60, 10);
            if (powerSkill == 0) {
                barSprite.drawFrame(graphics, 1, 95, 158, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 158, 0);
            }
            fillRect(10040217, 102, 159, 60, 9);
            fillRect(16750848, 102, 159, 60 * (powerSkill - 1) / 99, 9);
            if (powerSkill == 100) {
                barSprite.drawFrame(graphics, 0, 166, 158, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 158, 1);
            }
            graphics.setColor(255);
            graphics.drawRect(101, 193, 60, 10);
            if (speedSkill == 0) {
                barSprite.drawFrame(graphics, 1, 95, 193, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 193, 0);
            }
            fillRect(10040217, 102, 194, 60, 9);
            fillRect(16750848, 102, 194, 60 * (speedSkill - 1) / 99, 9);
            if (speedSkill == 100) {
                barSprite.drawFrame(graphics, 0, 166, 193, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 193, 1);
            }
            graphics.setColor(255);
            graphics.drawRect(101, 228, 60, 10);
            if (reachSkill == 0) {
                barSprite.drawFrame(graphics, 1, 95, 228, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 228, 0);
            }
            fillRect(10040217, 102, 229, 60, 9);
            fillRect(16750848, 102, 229, 60 * (reachSkill - 1) / 99, 9);
            if (reachSkill == 100) {
                barSprite.drawFrame(graphics, 0, 166, 228, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 228, 1);
            }
            graphics.setColor(255);
            graphics.drawRect(101, 263, 60, 10);
            if (controlSkill == 0) {
                barSprite.drawFrame(graphics, 1, 95, 263, 0);
            } else {
                barSprite.drawFrame(graphics, 0, 95, 263, 0);
            }
            fillRect(10040217, 102, 264, 60, 9);
            fillRect(16750848, 102, 264, 60 * (controlSkill - 1) / 99, 9);
            if (controlSkill == 100) {
                barSprite.drawFrame(graphics, 0, 166, 263, 1);
            } else {
                barSprite.drawFrame(graphics, 1, 166, 263, 1);
            }
            drawHeader(graphics, 0, 149);
            setHints(97, 101);
        }
        graphics.setClip(83, 156 + 35 * selectedIndex, 11, 14);
        drawGradientBar(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
        cursorSprite.drawFrame(graphics, 10, 91 - animTick / 2 % 4, 163 + 35 * selectedIndex, 0);
        graphics.setClip(166, 156 + 35 * selectedIndex, 11, 14);
        drawGradientBar(graphics, 10, 95, 220, 203, 16558413, 16768665, true);
        cursorSprite.drawFrame(graphics, 11, 169 + animTick / 2 % 4, 163 + 35 * selectedIndex, 0);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static void paintPreviewBox() {
        graphics.setClip(150, 20, 68, 66);
        drawGradientBar(graphics, 150, 20, 67, 65, 16558413, 16768665, false);
        bodyPreviewSprite.setPalette(skinToneChoice);
        bodyPreviewSprite.drawFrame(graphics, 0, 140, 86, 0);
        headPreviewSprite.setPalette(hairColorChoice);
        headPreviewSprite.drawFrame(graphics, hairstyleChoice, 140, 86, 0);
        graphics.setColor(16777215);
        graphics.drawRect(150, 20, 67, 65);
        graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }
    public static final int[][] characterProfiles = {
            {63, 172, 87, 58, 88}, {61, 170, 88, 57, 87}, {63, 168, 89, 61, 92}, {62, 170, 88, 58, 87},
            {59, 167, 86, 57, 86}, {65, 169, 91, 62, 93}, {64, 171, 90, 57, 89}, {66, 172, 90, 59, 90}};
    public static Sprite characterSprite;
    public static int menuDelay;
    public static int menuStep;
    public static int menuFlags;
    public static int equippedCharm;

    private static void handlePartnerInput() {
        if ((keyState & 65536) != 0) {
            phase = 3;
            pickHintText();
            setHints(97, 101);
            needsRedraw = true;
        } else if ((keyState & 49184) != 0) {
            resetProgress();
            if (!careerCompleted) {
                startTransition(11);
            } else {
                startTransition(21);
            }
            careerPartner = selectedIndex;
            storeRecord(true);
            selectedIndex = 0;
        } else if ((keyState & 4112) != 0) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = careerCompleted ? 7 : 3;
                if (everythingUnlocked) {
                    selectedIndex = 7;
                }
            }
            needsRedraw = true;
        } else if ((keyState & 8256) != 0) {
            selectedIndex++;
            if (everythingUnlocked) {
                if (selectedIndex > 7) {
                    selectedIndex = 0;
                }
            } else {
                int max = careerCompleted ? 7 : 3;
                if (selectedIndex > max) {
                    selectedIndex = 0;
                }
            }
            needsRedraw = true;
        }
    }

    private static void drawPartnerSelect() {
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0xd462ff, 0xfe58d7, false);
        drawGradientBar(screenGraphics, 10, 75, 220, 225, 0xfca94d, 0xffde99, true);
        drawTopEdge(10, 75, 230, 75, borderTopColor, 2, true);
        drawGradientBar(screenGraphics, 10, 225, 220, 75, 0xf660ab, 0xf887cb, true);
        drawBottomEdge(10, 300, 230, 300, borderBottomColor, 2, true);
        fillRect(0xFE58D7, 7, 33, 225, 31);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawRect(7, 33, 225, 30);
        for (int i = 0; i < 8; i++) {
            playerPortraits.drawFrame(screenGraphics, 16 + i, 9 + 28 * i, 35, 0);
            if (currentScreen == 17) {
                if (i >= 4 && !careerCompleted && !everythingUnlocked) {
                    drawScanlines(9 + 28 * i, 35, 25, 27);
                    cursorSprite.drawFrame(screenGraphics, 4, 9 + 28 * i, 35, 0);
                }
            } else if (!albumCharacters[i]) {
                drawScanlines(9 + 28 * i, 35, 25, 27);
                cursorSprite.drawFrame(screenGraphics, 4, 9 + 28 * i, 35, 0);
            }
        }
        screenGraphics.setColor(0xFFFF00);
        screenGraphics.drawRect(7 + 28 * selectedIndex, 33, 29, 30);
        screenGraphics.drawRect(8 + 28 * selectedIndex, 34, 27, 28);
        cursorSprite.drawFrame(screenGraphics, 9, 85, 110, 0);
        drawGradientBar(screenGraphics, 133, 75, 85, 99, 0xd462ff, 0xfe58d7, false);
        playerPortraits.drawFrame(screenGraphics, 0 + selectedIndex, 190, 174, 0);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawRect(132, 74, 87, 100);
        screenGraphics.drawRect(131, 73, 89, 102);
        titleFont.drawString(screenGraphics, getString(0, 30 + selectedIndex), 70, 150, 3);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 56) + ": ", 95, 170, 10);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, "" + characterData[selectedIndex][8], 95, 170, 6);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 55) + ": ", 95, 190, 10);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, getString(0, 38 + characterData[selectedIndex][0]), 95, 190, 6);
        textFont.setStyle(6);
        textFont.drawString(screenGraphics, getString(0, 57) + ": ", 95, 210, 10);
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, getString(0, 46 + characterData[selectedIndex][7]), 95, 210, 6);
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
        int progress = (careerDifficulty * 20);
        if (careerMatch != -1) {
            progress += (careerMatch * 20) / 52;
        }
        for (int i = 0; i < 4; i++) {
            screenGraphics.setColor(0xffffff);
            screenGraphics.drawRect(95, 227 + (i + 1) * 10, 50, 5);
            fillRect(0x66ccff, 96, 228 + (i + 1) * 10, (49 * (careerCharacterStats[selectedIndex * 4 + i] + progress)) / 100, 4);
        }
        textFont.drawString(screenGraphics, getString(0, 23), 186, 240, 3);
        textFont.drawString(screenGraphics, getString(0, 24), 186, 250, 3);
        textFont.setStyle(1);
        textFont.drawText(getString(0, 68 + characterData[selectedIndex][1]), 186, 265, 3);
        textFont.setStyle(6);
        if (albumCharacters[selectedIndex]) {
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

    private static void handleStatusInput() {
        if ((keyState & 49184) != 0) {
            attackSpecial = attackSpecialChoice;
            serveSpecial = serveSpecialChoice;
            blockSpecial = blockSpecialChoice;
            storeRecord(true);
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
                    if (blockSpecialChoice == -1 && ownedSpecialMoves[1]) {
                        blockSpecialChoice = 1;
                    } else {
                        blockSpecialChoice = -1;
                    }
                    break;
                case 1:
                    if (serveSpecialChoice == -1 && ownedSpecialMoves[2]) {
                        serveSpecialChoice = 2;
                    } else {
                        serveSpecialChoice = -1;
                    }
                    break;
                case 0:
                    if ((keyState & 4112) != 0) {
                        if (attackSpecialChoice == -1 && ownedSpecialMoves[3]) {
                            attackSpecialChoice = 3;
                        } else if (attackSpecialChoice == -1 && ownedSpecialMoves[0]) {
                            attackSpecialChoice = 0;
                        } else if (attackSpecialChoice == 3 && ownedSpecialMoves[0]) {
                            attackSpecialChoice = 0;
                        } else {
                            attackSpecialChoice = -1;
                        }
                    } else if ((keyState & 8256) != 0) {
                        if (attackSpecialChoice == -1 && ownedSpecialMoves[0]) {
                            attackSpecialChoice = 0;
                        } else if (attackSpecialChoice == -1 && ownedSpecialMoves[3]) {
                            attackSpecialChoice = 3;
                        } else if (attackSpecialChoice == 0 && ownedSpecialMoves[3]) {
                            attackSpecialChoice = 3;
                        } else {
                            attackSpecialChoice = -1;
                        }
                    }
                    break;
            }
        }
    }

    private static void drawStatusScreen() {
        int i = 0;
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        textFont.setStyle(4);
        if (currentScreen == 23) {
            drawHeader(screenGraphics, 0, 150);
            drawGradientBar(screenGraphics, 10, 25, 220, 274, 16558413, 16768665, true);
            drawTopEdge(10, 25, 230, 25, borderTopColor, 2, true);
            drawGradientBar(screenGraphics, 10, 235, 220, 65, 16146603, 16287691, true);
            drawBottomEdge(10, 300, 230, 300, borderBottomColor, 2, true);
            screenGraphics.setColor(0xffffff);
            screenGraphics.drawLine(10, 235, 230, 235);
        } else {
            drawHeader(screenGraphics, 0, 239);
            textFont.setStyle(6);
            textFont.drawString(screenGraphics, getString(0, 201), 120, 35, 3);
            textFont.setStyle(4);
            textFont.drawString(screenGraphics, "" + pointCap, 28, 50, 6);
            textFont.setStyle(6);
            textFont.drawString(screenGraphics, getString(0, 202), 45, 50, 6);
            textFont.setStyle(4);
            textFont.drawString(screenGraphics, getString(0, 59 + selectedIndex), 150, 50, 6);
            drawGradientBar(screenGraphics, 10, 65, 220, 235, 16558413, 16768665, true);
            drawTopEdge(10, 65, 230, 65, borderTopColor, 2, true);
            drawBottomEdge(10, 300, 230, 300, borderBottomColor, 2, true);
            textFont.setStyle(6);
        }
        if (currentScreen == 23) {
            textFont.drawString(screenGraphics, getString(0, 146), 120, 30, 3);
            textFont.setStyle(6);
            if (playerEnergy <= 20) {
                textFont.drawString(screenGraphics, getString(0, 248), 120, 65, 3);
            } else if (playerEnergy <= 40) {
                textFont.drawString(screenGraphics, getString(0, 249), 120, 65, 3);
            } else if (playerEnergy <= 60) {
                textFont.drawString(screenGraphics, getString(0, 250), 120, 65, 3);
            } else if (playerEnergy <= 80) {
                textFont.drawString(screenGraphics, getString(0, 251), 120, 65, 3);
            } else {
                textFont.drawString(screenGraphics, getString(0, 252), 120, 65, 3);
            }
            int maxX = 168;
            if (playerEnergy > 0) {
                barSprite.drawFrame(screenGraphics, 2, 24, 45, 0);
            } else {
                barSprite.drawFrame(screenGraphics, 4, 36, 45, 1);
            }
            for (int x = 36; x < 36 + maxX; x += 12) {
                barSprite.drawFrame(screenGraphics, 5, x, 45, 0);
            }
            // Fill length in 1/128 fixed point, scaled to the bar width
            int k;
            for (k = 36; k < 36 + (maxX * ((98 - (100 - playerEnergy) + 1 << 7) / 98) >> 7); k++) {
                barSprite.drawFrame(screenGraphics, 3, k, 45, 0);
            }
            if (100 - playerEnergy == 0) {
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
        int powerStat = powerSkill;
        int speedStat = speedSkill;
        int reachStat = reachSkill;
        int controlStat = controlSkill;
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 95, 60, 10);
        if (powerStat == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 95, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 95, 0);
        }
        fillRect(0x993399, 102, 96, 60, 9);
        fillRect(0xFF9900, 102, 96, (60 * (powerStat - 1)) / 99, 9);
        if (powerStat == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 95, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 95, 1);
        }
        textFont.setStyle(7);
        textFont.drawString(screenGraphics, "" + powerStat, 197, 100, 10);
        textFont.drawString(screenGraphics, "/100", 197, 100, 6);
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 130, 60, 10);
        if (speedStat == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 130, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 130, 0);
        }
        fillRect(0x993399, 102, 131, 60, 9);
        fillRect(0xFF9900, 102, 131, (60 * (speedStat - 1)) / 99, 9);
        if (speedStat == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 130, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 130, 1);
        }
        textFont.drawString(screenGraphics, "" + speedStat, 197, 100 + i, 10);
        textFont.drawString(screenGraphics, "/100", 197, 100 + i, 6);
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 165, 60, 10);
        if (reachStat == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 165, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 165, 0);
        }
        fillRect(0x993399, 102, 166, 60, 9);
        fillRect(0xFF9900, 102, 166, (60 * (reachStat - 1)) / 99, 9);
        if (reachStat == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 165, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 165, 1);
        }
        textFont.drawString(screenGraphics, "" + reachStat, 197, 100 + (i * 2), 10);
        textFont.drawString(screenGraphics, "/100", 197, 100 + (i * 2), 6);
        screenGraphics.setColor(0xff);
        screenGraphics.drawRect(101, 200, 60, 10);
        if (controlStat == 0) {
            barSprite.drawFrame(screenGraphics, 1, 95, 200, 0);
        } else {
            barSprite.drawFrame(screenGraphics, 0, 95, 200, 0);
        }
        fillRect(0x993399, 102, 201, 60, 9);
        fillRect(0xFF9900, 102, 201, (60 * (controlStat - 1)) / 99, 9);
        if (controlStat == 100) {
            barSprite.drawFrame(screenGraphics, 0, 166, 200, 1);
        } else {
            barSprite.drawFrame(screenGraphics, 1, 166, 200, 1);
        }
        textFont.drawString(screenGraphics, "" + controlStat, 197, 100 + (i * 3), 10);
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
                    textFont.drawString(screenGraphics, getString(0, 258 + attackSpecialChoice), 150, 256, 3);
                    textFont.setStyle(6);
                    textFont.drawString(screenGraphics, getString(0, 258 + serveSpecialChoice), 150, 276, 3);
                    textFont.drawString(screenGraphics, getString(0, 258 + blockSpecialChoice), 150, 296, 3);
                    if (ownedSpecialMoves[0] || ownedSpecialMoves[3]) {
                        cursorSprite.drawFrame(screenGraphics, 10, 90 - ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                        cursorSprite.drawFrame(screenGraphics, 11, 210 + ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                    }
                    break;
                case 1:
                    textFont.setStyle(1);
                    textFont.drawString(screenGraphics, getString(0, 258 + serveSpecialChoice), 150, 276, 3);
                    textFont.setStyle(6);
                    textFont.drawString(screenGraphics, getString(0, 258 + attackSpecialChoice), 150, 256, 3);
                    textFont.drawString(screenGraphics, getString(0, 258 + blockSpecialChoice), 150, 296, 3);
                    if (ownedSpecialMoves[2]) {
                        cursorSprite.drawFrame(screenGraphics, 10, 90 - ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                        cursorSprite.drawFrame(screenGraphics, 11, 210 + ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                    }
                    break;
                case 2:
                    textFont.setStyle(1);
                    textFont.drawString(screenGraphics, getString(0, 258 + blockSpecialChoice), 150, 296, 3);
                    textFont.setStyle(6);
                    textFont.drawString(screenGraphics, getString(0, 258 + attackSpecialChoice), 150, 256, 3);
                    textFont.drawString(screenGraphics, getString(0, 258 + serveSpecialChoice), 150, 276, 3);
                    if (ownedSpecialMoves[1]) {
                        cursorSprite.drawFrame(screenGraphics, 10, 90 - ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                        cursorSprite.drawFrame(screenGraphics, 11, 210 + ((animTick / 2) % 4), 255 + selectedIndex * 20, 0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private static void drawCharacterInfo() {
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        drawGradientBar(screenGraphics, 90, 75, 140, 225, 16558413, 16768665, false);
        drawTopEdge(90, 75, 230, 75, borderTopColor, 1, true);
        drawBottomEdge(90, 300, 230, 300, borderBottomColor, 1, true);
        drawGradientBar(screenGraphics, 10, 75, 80, 225, 16146603, 16287691, false);
        drawTopEdge(10, 75, 90, 75, borderTopColor, 0, true);
        drawBottomEdge(10, 300, 90, 300, borderBottomColor, 0, true);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawLine(230, 75, 230, 300);
        screenGraphics.drawLine(10, 75, 10, 300);
        textFont.setStyle(6);
        fillRect(0xFE58D7, 7, 33, 225, 31);
        screenGraphics.setColor(0xffffff);
        screenGraphics.drawRect(7, 33, 225, 30);
        for (int i = 0; i < 8; i++) {
            playerPortraits.drawFrame(screenGraphics, 16 + i, 9 + 28 * i, 35, 0);
            if (!albumCharacters[i]) {
                drawScanlines(9 + 28 * i, 35, 25, 27);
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
        textFont.drawString(screenGraphics, characterProfiles[selectedIndex][0] + " " + getString(0, 180), 180, 120, 6);
        textFont.drawString(screenGraphics, characterProfiles[selectedIndex][1] + " " + getString(0, 181), 180, 140, 6);
        textFont.drawString(screenGraphics, "" + characterProfiles[selectedIndex][2], 180, 175, 6);
        textFont.drawString(screenGraphics, "" + characterProfiles[selectedIndex][3], 180, 190, 6);
        textFont.drawString(screenGraphics, "" + characterProfiles[selectedIndex][4], 180, 205, 6);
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
        playerPortraits.drawFrame(screenGraphics, 8 + selectedIndex, 70 - offset, 166, 0);
        drawHeader(screenGraphics, 0, 238);
        if (playerCount > 1) {
            cursorSprite.drawFrame(screenGraphics, 10, 55 - ((animTick / 2) % 4), 10, 0);
            cursorSprite.drawFrame(screenGraphics, 11, 184 + (animTick / 2) % 4, 10, 0);
        }
    }

    // Runs the current step of the scripted command sequence; returns whether a step is active.
    private static boolean advanceScript() {
        boolean r = false;
        if (scriptStep <= 28) {
            r = true;
            int step;
            switch (step = scriptStep - 11) {
                case -1:
                    r = false;
                    break;
                case 0:
                case 1:
                    scriptStep++;
                    break;
                case 2:
                    animFrame = 83;
                    setHints(77, -1);
                    break;
                case 3:
                    hotelChoice = 0;
                    hotelMenuOpen = true;
                    hubCursor = 0;
                    animFrame = 85;
                    break;
                case 4:
                    setScreen(23);
                    scriptStep++;
                    hotelMenuOpen = false;
                    animFrame = 0;
                    break;
                case 5:
                    travelAllowed = true;
                    hotelMenuOpen = false;
                    animFrame = 88;
                    setHints(77, -1);
                    break;
                case 6:
                    setScreen(25);
                    scriptStep++;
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
                    hubCursor = 1;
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
                scriptStep++;
            }
        }
        if (!r) {
            animFrame = 0;
        }
        return r;
    }

    public static Sprite previewSprite;
    public static int scoreBonus;
    public static int scoreBest;
    public static int tickDelay;
    public static int lifeCount;
    public static int energy;
    public static boolean newInAlbum;
    public static boolean[] currentUnlocks;
    public static int messageSender;
    public static int popupW;
    public static int popupH;
    public static int msgX;
    public static int msgY;
    public static int iconX;
    public static int iconY;

    private static void handleHubInput() {
        if ((keyState & 0x8000) != 0) {
            setScreen(45);
            return;
        }
        boolean advanced = advanceScript();
        if (!advanced && hubRevealTimer == 0) {
            if ((keyState & 0x4020) != 0) {
                switch (hubCursor) {
                    case 0:
                        if (hotelMenuOpen) {
                            if (hotelChoice == 1) {
                                subScreen = 0;
                            }
                            setScreen(23);
                        } else {
                            setHints(77, 101);
                            hotelMenuOpen = true;
                            hotelChoice = 0;
                        }
                        break;
                    case 1:
                        setScreen(26);
                        break;
                    case 2:
                        if (!venueCleared) {
                            startTransition(11);
                            selectedIndex = 0;
                        }
                        break;
                }
            } else if ((keyState & 0x10000) != 0) {
                if (!hotelMenuOpen && travelAllowed) {
                    setScreen(25);
                } else if (hotelMenuOpen) {
                    setHints(77, -1);
                    hotelMenuOpen = false;
                }
                needsRedraw = true;
            } else if (!hotelMenuOpen) {
                if ((keyState & 0x404) != 0 || (keyState & 0x2040) != 0) {
                    hubCursor++;
                    if (hubCursor > 2) {
                        hubCursor = 0;
                    }
                    needsRedraw = true;
                } else if ((keyState & 0x1010) != 0 || (keyState & 0x900) != 0) {
                    hubCursor--;
                    if (hubCursor < 0) {
                        hubCursor = 2;
                    }
                    needsRedraw = true;
                }
            } else {
                switch (hubCursor) {
                    case 0:
                        if ((keyState & 0x1010) != 0) {
                            hotelChoice--;
                            if (hotelChoice < 0) {
                                hotelChoice = 4;
                            }
                        } else if ((keyState & 0x2040) != 0) {
                            hotelChoice++;
                            if (hotelChoice > 4) {
                                hotelChoice = 0;
                            }
                        }
                        needsRedraw = true;
                        break;
                }
            }
        }
        if (hubRevealTimer > 0) {
            hubRevealTimer--;
        }
    }

    private static void drawHub() {
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 44783, 16710334, false);
        screenGraphics.setColor(3188162);
        screenGraphics.fillRect(8, 6, 223, 244);
        screenGraphics.setClip(0, 0, 231, SCREEN_HEIGHT);
        backgroundSprite.drawFrame(screenGraphics, venueIndex, 8, 6, 0);
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        if (venueCleared) {
            cursorSprite.drawFrame(screenGraphics, 14, hubLayout[venueIndex][4] + 5, hubLayout[venueIndex][5] + 5, 0);
        }
        if (newInAlbum) {
            cursorSprite.drawFrame(screenGraphics, 6, hubLayout[venueIndex][0], hubLayout[venueIndex][1], 0);
        }
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, getString(0, 155),
                hubLayout[venueIndex][27], hubLayout[venueIndex][28], 6);
        textFont.drawString(screenGraphics, getString(0, 156),
                hubLayout[venueIndex][29], hubLayout[venueIndex][30], 6);
        textFont.drawString(screenGraphics, getString(0, 157),
                hubLayout[venueIndex][31], hubLayout[venueIndex][32], 6);
        screenGraphics.setColor(0xFFFFFF);
        screenGraphics.drawRect(6, 4, 227, 247);
        screenGraphics.drawRect(8, 6, 223, 243);
        banner.drawFrame(screenGraphics, 4, hubLayout[venueIndex][10 + hubCursor * 2],
                hubLayout[venueIndex][11 + hubCursor * 2], 1);
        int hintId = 0;
        textFont.setPalette(7);
        if (animFrame > 0) {
            drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            screenGraphics.setColor(16711166);
            screenGraphics.fillRect(82, 0xFE, 141, 53);
            hintId = 29;
            drawSpeechBubble(screenGraphics, boxX, boxY, boxWidth, boxHeight, 0xF);
            String hint = getString(2, animFrame);
            short[] hintW = textFont.wrapText(hint, 135, 0);
            textFont.drawWrappedText(hint, hintW, boxCenterX, boxCenterY, 0, -1, 3, false);
        } else if (!hotelMenuOpen) {
            hintId = (hubCursor == 2 && venueCleared) ? 0xA9 : 0x9F + hubCursor;
        } else {
            hintId = 0xA3 + hotelChoice;
        }
        banner.drawFrame(screenGraphics, 0, 48, 244, 0);
        String hintText = getString(0, hintId);
        short[] hintW = textFont.wrapText(hintText, 135, 0);
        textFont.drawWrappedText(hintText, hintW, 152, 280, 0, -1, 3, false);
        if (hotelMenuOpen) {
            if (venueIndex == 3) {
                banner.drawFrame(screenGraphics, 2, hubLayout[venueIndex][18], hubLayout[venueIndex][19], 1);
            } else if (venueIndex == 2 || venueIndex == 4) {
                banner.drawFrame(screenGraphics, 3, hubLayout[venueIndex][18], hubLayout[venueIndex][19], 0);
            } else {
                banner.drawFrame(screenGraphics, 2, hubLayout[venueIndex][18], hubLayout[venueIndex][19], 0);
            }
            textFont.setPalette(6);
            textFont.drawString(screenGraphics, getString(0, 150 + hotelChoice),
                    hubLayout[venueIndex][22], hubLayout[venueIndex][23], 3);
            hubIconSprite.drawFrame(screenGraphics, 0 + hotelChoice, hubLayout[venueIndex][20], hubLayout[venueIndex][21], 0);
            if (hotelChoice == 1 && newInAlbum) {
                cursorSprite.drawFrame(screenGraphics, 7, hubLayout[venueIndex][20], hubLayout[venueIndex][21], 0);
            }
            banner.drawFrame(screenGraphics, 6, hubLayout[venueIndex][24], hubLayout[venueIndex][26], 1);
            banner.drawFrame(screenGraphics, 6, hubLayout[venueIndex][25], hubLayout[venueIndex][26], 0);
        }
        if (travelAllowed && !hotelMenuOpen) {
            banner.drawFrame(screenGraphics, 11 + animTick % 4, 226, 285, 0);
        }
        if (hubRevealTimer > 0) {
            // Closing black frame that shrinks as hubRevealTimer counts down
            int widthBar = 120 * hubRevealTimer / 20;
            int heightBar = 160 * hubRevealTimer / 20;
            screenGraphics.setColor(0x000000);
            screenGraphics.fillRect(0, 0, widthBar, SCREEN_HEIGHT);
            screenGraphics.fillRect(SCREEN_WIDTH - widthBar, 0, widthBar, SCREEN_HEIGHT);
            screenGraphics.fillRect(widthBar, 0, SCREEN_WIDTH - (widthBar << 1), heightBar);
            screenGraphics.fillRect(widthBar, SCREEN_HEIGHT - heightBar, SCREEN_WIDTH - (widthBar << 1), heightBar);
        }
    }

    private static void handleShopInput() {
        switch (phase) {
            case 0:
                if ((keyState & 0x10000) != 0) {
                    setScreen(22);
                } else if ((keyState & 0xC020) != 0) {
                    selectedItem = -1;
                    switch (selectedIndex) {
                        case 0:
                            currentUnlocks = ownedHairstyles;
                            break;
                        case 1:
                            currentUnlocks = ownedPrints;
                            break;
                        case 2:
                            currentUnlocks = ownedSwimsuits;
                            break;
                        case 3:
                            currentUnlocks = ownedSpecialMoves;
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
                        int cost = shopPrices[selectedIndex][selectedItem - costsOffset];
                        if (prizeMoney >= cost) {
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
                    int cost = shopPrices[selectedIndex][selectedItem - costsOffset];
                    if (prizeMoney >= cost) {
                        currentUnlocks[selectedItem] = true;
                        prizeMoney -= shopPrices[selectedIndex][selectedItem - costsOffset];
                        setHints(100, 101);
                        phase = 0;
                        storeRecord(true);
                        if (selectedIndex == 3) {
                            switch (selectedItem) {
                                case 0:
                                case 3:
                                    attackSpecial = selectedItem;
                                    break;
                                case 1:
                                    blockSpecial = selectedItem;
                                    break;
                                case 2:
                                    serveSpecial = selectedItem;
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
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        drawHeader(screenGraphics, 0, 156);
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, getString(0, 297), 20, 30, 6);
        textFont.setPalette(1);
        textFont.drawString(screenGraphics, "$ " + prizeMoney, 220, 30, 10);

        int yHeader = 45;
        drawGradientBar(screenGraphics, 10, yHeader, 220, 50, 16558413, 16768665, true);
        drawTopEdge(10, yHeader, 230, yHeader, borderTopColor, 2, true);
        drawBottomEdge(10, yHeader + 50, 230, yHeader + 50, borderBottomColor, 2, true);

        for (int i = 0; i < 4; i++) {
            hubIconSprite.drawFrame(screenGraphics, 10 + i, 25 + 51 * i, 85, 0);
        }
        screenGraphics.setColor(0xFF0000);
        screenGraphics.drawRect(25 + 51 * selectedIndex, 44, 37, 41);
        screenGraphics.drawRect(25 + 51 * selectedIndex - 1, 43, 39, 43);

        int yCard = 115;
        int hCard = 180;
        drawGradientBar(screenGraphics, 10, yCard, 220, hCard, 16558413, 16768665, true);
        drawTopEdge(10, yCard, 230, yCard, borderTopColor, 2, true);
        drawBottomEdge(10, yCard + hCard, 230, yCard + hCard, borderBottomColor, 2, true);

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
                    swimsuitPreviewSprite.setPalette(selectedItem);
                    swimsuitPreviewSprite.drawFrame(screenGraphics, 0, 70, 170, 0);
                    itemId = 0x8A + selectedItem;
                }
                break;
            case 2:
                hintId = 117;
                if (phase != 0 && selectedItem >= 0) {
                    swimsuitPreviewSprite.setPalette(0);
                    swimsuitPreviewSprite.drawFrame(screenGraphics, 0 + selectedItem, 70, 170, 0);
                    itemId = 0x84 + selectedItem;
                }
                break;
            case 3:
                hintId = 147;
                if (phase != 0 && selectedItem >= 0) {
                    hubIconSprite.drawFrame(screenGraphics, 5 + selectedItem, 90, 185, 0);
                    itemId = 0x48 + selectedItem;
                }
                break;
        }

        textFont.setPalette(4);
        textFont.drawString(screenGraphics, getString(0, hintId), 120, 95, 3);

        if (phase != 0 && selectedItem >= 0) {
            textFont.setPalette(6);
            textFont.drawString(screenGraphics, getString(0, itemId), 120, 120, 3);
            textFont.drawString(screenGraphics, "$" + shopPrices[selectedIndex][selectedItem - (selectedIndex == 3 ? 0 : 2)], 120, 130, 3);
        }

        switch (phase) {
            case 0:
                cursorSprite.drawFrame(screenGraphics, 11, 225 + animTick / 2 % 2, 65, 0);
                cursorSprite.drawFrame(screenGraphics, 10, 15 - animTick / 2 % 2, 65, 0);
                textFont.setPalette(6);
                textFont.drawString(screenGraphics, getString(0, 289), 120, 215, 3);
                textFont.setPalette(6);
                textFont.drawWrappedText(getString(0, 290), textFont.wrapText(getString(0, 290), 200, 0), 120, yCard + 10, 0, -1, 3, false);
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
                int buyCost = shopPrices[selectedIndex][selectedItem - costsOffset2];
                if (prizeMoney >= buyCost) {
                    textFont.drawText(getString(0, 292), 120, 215, 3);
                } else {
                    textFont.drawText(getString(0, 293), 120, 215, 3);
                }
                break;
        }
    }

    private static void pickHintText() {
        if (careerMatch < 0) {
            messageSender = 7;
            dialogText = getString(0, 269);
        } else {
            do {
                messageSender = randomRange(0, 7);
            } while (messageSender == careerPartner);
            int staticTextId = 270 + (careerMatch - 1) % 17;
            dialogText = getString(0, staticTextId);
            // Substitute the placeholders %b and %n
            int startIndex;
            if ((startIndex = dialogText.indexOf("%b")) != -1) {
                int venueTextId = 190 + careerStages[(tourStop + 1) << 1];
                dialogText = dialogText.substring(0, startIndex) + getString(0, venueTextId)
                        + dialogText.substring(startIndex + 2, dialogText.length());
            }
        }
        int startIndex;
        if ((startIndex = dialogText.indexOf("%n")) != -1) {
            dialogText = dialogText.substring(0, startIndex) + playerName.trim()
                    + dialogText.substring(startIndex + 2, dialogText.length());
        }
    }

    private static void handleIntroInput() {
        if ((keyState & 0x10000) != 0) {
            if (!careerCompleted) {
                phase = 1;
                selectedIndex = 0;
            } else {
                setScreen(8);
            }
            needsRedraw = true;
            dialogText = null;
        } else if ((keyState & 0xC020) != 0) {
            selectedIndex = 0;
            phase = 4;
            needsRedraw = true;
            dialogText = null;
            setHints(100, 101);
        }
    }

    private static void drawDialog() {
        if (needsRedraw) {
            screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
            drawGradientBar(screenGraphics, 10, 95, 220, 203, 0xFFFFFF, 0xFFFFFF, false);
            drawBottomEdge(10, 298, 230, 298, borderBottomColor, 2, false);
            drawGradientBar(screenGraphics, 10, 35, 220, 65, 0, 0, false);
            drawTopEdge(10, 35, 230, 35, borderTopColor, 2, false);
            banner.drawFrame(screenGraphics, 7, 20, 35, 0);
            banner.drawFrame(screenGraphics, 9, 170, 35, 0);
            banner.drawFrame(screenGraphics, 10, 202, 35, 0);
            screenGraphics.setColor(0xFFFFFF);
            screenGraphics.drawLine(10, 50, 230 - 1, 50);
            textFont.setPalette(6);
            textFont.drawString(screenGraphics,
                    getString(0, 295) + "\n" + "\n" + getString(0, 296) + ": " + getString(0, 30 + messageSender),
                    68, 77, 6);
            screenGraphics.drawRect(24, 61, 28, 29);
            headPreviewSprite.drawFrame(screenGraphics, 16 + messageSender, 25, 62, 0);
            textFont.setPalette(7);
            short[] layout = textFont.wrapText(dialogText, 200, 0);
            textFont.drawWrappedText(dialogText, layout, 20, 105, 0, -1, 20, true);
        }
        screenGraphics.setClip(58, 33, 20, 14);
        screenGraphics.setColor(0x000000);
        screenGraphics.fillRect(58, 33, 20, 14);
        banner.drawFrame(screenGraphics, 8, 60 - animTick / 2 % 2, 35 - animTick / 2 % 2, 0);
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static void updateSubScreen() {
        switch (hotelChoice) {
            case 0:
                handleStatusInput();
                break;
            case 1:
                switch (subScreen) {
                    case 0:
                        handleAlbumMenuInput();
                        break;
                    case 1:
                        if ((keyState & 0x1010) != 0) {
                            do {
                                selectedIndex--;
                                if (selectedIndex < 0) {
                                    selectedIndex = 7;
                                }
                            } while (!albumCharacters[selectedIndex]);
                        } else if ((keyState & 0x2040) != 0) {
                            do {
                                selectedIndex++;
                                if (selectedIndex > 7) {
                                    selectedIndex = 0;
                                }
                            } while (!albumCharacters[selectedIndex]);
                        }
                        break;
                    case 2:
                        handleCardListInput();
                        break;
                }
                break;
            case 2:
                handleLookInput();
                break;
            case 3:
                restTimer++;
                if (restTimer > 40) {
                    restCurtainHeight -= 10;
                } else {
                    restCurtainHeight += 10;
                }
                if (restCurtainHeight <= 0) {
                    if (!hasRested) {
                        playerEnergy += 25;
                        if (playerEnergy > 100) {
                            playerEnergy = 100;
                        }
                        hasRested = true;
                        if (scriptStep >= 28) {
                            storeRecord(true);
                        }
                    }
                    setScreen(22);
                }
                if (restCurtainHeight > 160) {
                    restCurtainHeight = 160;
                }
                break;
            case 4:
                setScreen(22);
                break;
        }
        if ((keyState & 0x10000) != 0 && hotelChoice != 3 && subScreen == 0) {
            if (hotelChoice == 1) {
                newInAlbum = false;
                storeRecord(true);
            }
            setScreen(22);
            needsRedraw = true;
        } else if ((keyState & 0x10000) != 0 && subScreen > 0) {
            int oldMenuIndex = subScreen;
            subScreen = 0;
            setScreen(23);
            selectedIndex = oldMenuIndex;
        }
    }

    private static void drawSubScreen() {
        switch (hotelChoice) {
            case 0:
                drawStatusScreen();
                break;
            case 1:
                switch (subScreen) {
                    case 0:
                        drawAlbumMenu();
                        break;
                    case 1:
                        drawCharacterInfo();
                        break;
                    case 2:
                        drawCardList();
                        break;
                }
                break;
            case 2:
                paintEntryScreen();
                break;
            case 3:
                drawRestScreen();
                break;
        }
    }

    private static void handleAlbumMenuInput() {
        if ((keyState & 0xC020) != 0) {
            if ((albumCardCount >= 1 && selectedIndex == 2) || selectedIndex == 1) {
                subScreen = selectedIndex;
                setScreen((currentScreen == 36) ? 36 : 23);
            }
        } else if ((keyState & 0x1010) != 0) {
            selectedIndex--;
            if (selectedIndex < 1) {
                selectedIndex = 2;
            }
            if (selectedIndex == 2 && albumCardCount < 1) {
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
            if (selectedIndex == 2 && albumCardCount < 1) {
                setHints(-1, 101);
            } else {
                setHints(100, 101);
            }
            needsRedraw = true;
        }
    }

    private static void drawAlbumMenu() {
        if (needsRedraw) {
            drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
            drawGradientBar(screenGraphics, 5, 35, 230, 60, 16146603, 16287691, true);
            drawTopEdge(5, 35, 235, 35, borderTopColor, 2, true);
            drawGradientBar(screenGraphics, 5, 95, 230, 200, 16558413, 16768665, true);
            drawBottomEdge(5, 295, 235, 295, borderBottomColor, 2, true);

            if (selectedIndex == 2) {
                cardSprite.drawSecondaryFrame(screenGraphics, 0, 54, 45, 0);
            } else if (selectedIndex == 1) {
                cardSprite.drawFrame(screenGraphics, 0, 52, 55, 0);
            }
            if (bannerSprite2 != null) {
                bannerSprite2.drawFrame(screenGraphics, 0, 76, 299, 0);
            }
            banner.drawFrame(screenGraphics, 0, 48, 244, 0);
            drawSpeechBubble(screenGraphics, boxX, 120, boxWidth, boxHeight, 45);
            textFont.setPalette(6);
            String text = getString(0,
                    selectedIndex == 1 ? 266 : ((albumCardCount >= 1) ? 267 : 316));
            textFont.drawWrappedText(text, textFont.wrapText(text, boxWidth, 0), boxX + boxWidth / 2, 120 + boxHeight / 2, 0, -1, 3, false);

            if (albumCardCount < 1 && selectedIndex == 2) {
                cursorSprite.drawFrame(screenGraphics, 4, cardsLockX, cardsLockY, 0);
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
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static void handleCardListInput() {
        // Six rows are visible at a time; pageOffset scrolls the list
        if ((keyState & 0x1010) != 0) {
            selectedIndex--;
            if (selectedIndex < 0 && pageOffset > 0) {
                pageOffset--;
                selectedIndex = 0;
            } else if (selectedIndex < 0 && pageOffset == 0) {
                if (albumCardCount >= 6) {
                    selectedIndex = 6 - 1;
                } else {
                    selectedIndex = albumCardCount - 1;
                }
                pageOffset = albumCardCount - 1 - selectedIndex;
            }
            needsRedraw = true;
        } else if ((keyState & 0x2040) != 0) {
            selectedIndex++;
            if (selectedIndex > 6 - 1 && pageOffset < albumCardCount - 6) {
                pageOffset++;
                selectedIndex = 6 - 1;
            } else if (selectedIndex > albumCardCount - 1) {
                selectedIndex = 0;
            } else if (pageOffset + selectedIndex >= albumCardCount) {
                selectedIndex = 0;
                pageOffset = 0;
            }
            needsRedraw = true;
        }
    }

	public static int pendingLevel;
	public static int[][] albumCards;
	public static int matchPrize;
	public static int keyBuffer;
	public static int mapMarkerX;
	public static int mapMarkerY;
	public static int stepX;
	public static int stepY;
	public static int mapVenue;
	public static int arrivalTime;
	public static boolean isMoving;
	public static boolean cheatEnabled;

	private static void drawCardList() {
		if (needsRedraw) {
			drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
			drawHeader(screenGraphics, 0, 151);
			drawGradientBar(screenGraphics, 5, 58, 230, 244, 16558413, 16768665, true);
			drawBottomEdge(5, 302, 235, 302, borderBottomColor, 2, true);
			screenGraphics.setColor(16777215);
			screenGraphics.drawRect(24, 60, 191, 243);
			if (albumCardCount > 0) {
				drawCard(pageOffset + selectedIndex, 25, 61);
			}
		}
		drawGradientBar(screenGraphics, 5, 24, 230, 34, 16146603, 16287691, true);
		drawTopEdge(5, 24, 235, 24, borderTopColor, 2, true);
		if (albumCardCount > 1) {
			cursorSprite.drawFrame(screenGraphics, 10, 17 - (animTick / 2 % 4), 41, 0);
			cursorSprite.drawFrame(screenGraphics, 11, 223 + (animTick / 2 % 4), 41, 0);
		}
		for (int i = 0; i < albumCardCount; i++) {
			if (i < 6) {
				if (selectedIndex == i) {
					drawGradientBar(screenGraphics, 25 + i * 33, 30, 25, 20, 16776960, 16776960, true);
				} else {
					drawGradientBar(screenGraphics, 25 + i * 33, 30, 25, 20, 16777215, 16777215, true);
				}
				drawTopEdge(25 + i * 33, 30, 50 + i * 33, 30, borderTopColor, 2, true);
				drawBottomEdge(25 + i * 33, 50, 50 + i * 33, 50, borderBottomColor, 2, true);
				if (albumCards[pageOffset + i][8] < 3) {
					screenGraphics.drawImage(venueIcons[albumCards[pageOffset + i][8]], 25 + 33 * i, 30, 0);
				}
			}
		}
	}

	private static void drawRestScreen() {
		drawHub();
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, SCREEN_WIDTH, restCurtainHeight);
		screenGraphics.fillRect(0, SCREEN_HEIGHT - restCurtainHeight, SCREEN_WIDTH, restCurtainHeight);
		hubIconSprite.drawFrame(screenGraphics, 3, hubLayout[venueIndex][20],
				hubLayout[venueIndex][21], 0);
		if (restCurtainHeight == 160) {
			textFont.setPalette(6);
			textFont.drawText("ZZZ...".substring(0, animTick % 4), hubLayout[venueIndex][20] + 50, hubLayout[venueIndex][21] - 45, 3);
		}
	}

	private static void initMap() {
		mapVenue = 0;
		animTick = 0;
		if (gameMode == 1) {
			mapVenue = careerStages[tourStop << 1];
		}
		mapMarkerX = venueMapPositions[mapVenue][0] << 7;
		mapMarkerY = venueMapPositions[mapVenue][1] << 7;
		targetX = mapMarkerX;
		targetY = mapMarkerY;
		isMoving = false;
	}

	private static void startFlight() {
		targetX = venueMapPositions[mapVenue][0] << 7;
		targetY = venueMapPositions[mapVenue][1] << 7;
		int dx;
		// The map wraps horizontally; take the shorter way around
		if (Math.abs((targetX - mapMarkerX) >> 7) > 250) {
			if (targetX - mapMarkerX > 0) {
				dx = targetX - 64000 - mapMarkerX;
			} else {
				dx = 64000 + targetX - mapMarkerX;
			}
		} else {
			dx = targetX - mapMarkerX;
		}
		int dy = targetY - mapMarkerY;
		int dist = integerSqrt((dx * dx >> 7 >> 7) + (dy * dy >> 7 >> 7), 16);
		stepX = dx * 8 / dist;
		stepY = dy * 8 / dist;
		arrivalTime = animTick + dist / 8;
		arrivalTick = arrivalTime + 15;
		isMoving = true;
	}

	private static void updateMapScreen() {
		if (isMoving) {
			if (mapMarkerX != targetX) {
				mapMarkerX += stepX;
			}
			if (mapMarkerY != targetY) {
				mapMarkerY += stepY;
			}
			if (mapMarkerX < 0) {
				mapMarkerX += 64000;
			} else if (mapMarkerX > 64000) {
				mapMarkerX -= 64000;
			}
			if (arrivalTime == animTick) {
				mapMarkerX = targetX;
				mapMarkerY = targetY;
				isMoving = false;
			}
		} else if (gameMode == 1) {
			if (animTick == 15) {
				mapVenue = careerStages[tourStop + 1 << 1];
				startFlight();
			} else if (arrivalTick == animTick
					&& mapVenue == careerStages[tourStop + 1 << 1]) {
				arriveAtNextVenue();
				releaseMapAssets();
				arrivedAtVenue = true;
				startTransition(21);
			}
		} else if (gameMode == 0) {
			if ((keyState & 0x10000) != 0) {
				releaseMapAssets();
				startTransition(18);
			} else if ((keyState & 0x1010) != 0) {
				mapVenue--;
				if (mapVenue < 0) {
					mapVenue = 2;
				}
				startFlight();
			} else if ((keyState & 0x2040) != 0) {
				mapVenue++;
				if (mapVenue > 2) {
					mapVenue = 0;
				}
				startFlight();
			} else if ((keyState & 0xc020) != 0 && unlockedVenues[mapVenue]) {
				venueIndex = mapVenue;
				gameMode = 0;
				startTransition(11);
			}
		}
	}

	private static void drawMapScreen() {
		screenGraphics.setColor(220038);
		screenGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		drawGradientBar(screenGraphics, 0, 23, SCREEN_WIDTH, 220, 220038,
				109564, false);
		backdropSprite.drawFrame(screenGraphics, 0, 120, 133, 0);
		for (int i = 0; i < 3; i++) {
			boolean active;
			if ((active = ((gameMode == 0 && unlockedVenues[i]) || (gameMode == 1 && i == careerStages[tourStop + 1 << 1])))) {
				worldMapSprite.setPalette(0);
			} else {
				worldMapSprite.setPalette(1);
			}
			worldMapSprite.drawFrame(screenGraphics, 2 + i, venueMapPositions[i][0] + 0, venueMapPositions[i][1],
					0);
			if (!active) {
				if (gameMode != 1) {
					cursorSprite.drawFrame(screenGraphics, 5, venueMapPositions[i][0] + 0,
							venueMapPositions[i][1], 0);
				}
			}
		}
		if (stepX < 0) {
			worldMapSprite.drawFrame(screenGraphics, 0, (mapMarkerX >> 7) + 0, mapMarkerY >> 7, 1);
		} else {
			worldMapSprite.drawFrame(screenGraphics, 0, (mapMarkerX >> 7) + 0, mapMarkerY >> 7, 0);
		}
		if (!isMoving) {
			String label = getString(0, 190 + mapVenue);
			switch (190 + mapVenue) {
			case 190:
			case 192:
				int indexOf = label.indexOf(' ');
				String head = label.substring(0, indexOf);
				String tail = label.substring(indexOf + 1);
				if (190 + mapVenue == 192) {
					label = new StringBuffer().append(head).append("\n").append(
							tail).toString();
				} else {
					label = new StringBuffer().append(head)
							.append("\n    ").append(tail).toString();
				}
				break;
			}
			textFont.measureText(label);
			if (venueLabelImage == null) {
				venueLabelImage = Image.createImage(60, 20);
			}
			Image labelImage;
			Graphics graphics;
			(graphics = (labelImage = venueLabelImage).getGraphics()).setColor(16711935);
			graphics.fillRect(0, 0, Sprite.textWidth + 1, Sprite.fontHeight);
			textFont.setPalette(4);
			textFont.drawTextTo(graphics, label, 0, 0, 20);
			int textX, textY;
			switch (190 + mapVenue) {
			case 190:
				textX = 108;
				textY = 265;
				break;
			case 191:
				textX = 125;
				textY = 272;
				break;
			case 192:
				textX = 112;
				textY = 262;
				break;
			case 194:
				textX = 115;
				textY = 272;
				break;
			default:
				textX = 122;
				textY = 272;
				break;
			}
			screenGraphics.drawImage(scaleImage(labelImage,
					Sprite.textWidth + 1, Sprite.fontHeight,
					(Sprite.textWidth + 1) * 2, Sprite.fontHeight * 2), textX,
					textY, 0);
			if (gameMode != 1) {
				if (!unlockedVenues[mapVenue]) {
					setHints(-1, 101);
					textFont.setPalette(4);
					textFont.drawTextTo(screenGraphics, getString(0, 92), 130, 310, 17);
				} else {
					setHints(100, 101);
				}
			}
		}
		banner.drawFrame(screenGraphics, 0, 28, 264, 0);
		worldMapSprite.drawFrame(screenGraphics, 1, 46, 0, 0);
		if (gameMode != 1) {
			cursorSprite.drawFrame(screenGraphics, 8, 15 + (animTick / 2 % 4), 5, 0);
			cursorSprite.drawFrame(screenGraphics, 8, 225 - (animTick / 2 % 4), 5, 1);
		}
	}

	private static void handleKeyCombo() {
		boolean pressed = false;
		// Each pressed digit is shifted into the key buffer as one hex nibble
		if ((keyState & 2) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 1;
		} else if ((keyState & 4) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 2;
		} else if ((keyState & 8) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 3;
		} else if ((keyState & 0x10) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 4;
		} else if ((keyState & 0x20) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 5;
		} else if ((keyState & 0x40) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 6;
		} else if ((keyState & 0x80) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 7;
		} else if ((keyState & 0x100) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 8;
		} else if ((keyState & 0x200) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 9;
		} else if ((keyState & 0x80000) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 0;
		}
		// Typed digit sequences act as cheat codes
		if (pressed) {
			if (((keyBuffer & 0xffffff) == 149348) && currentScreen == 11
					&& phase != 5) {
				setsWon[humanSide] = 2;
				changeState(5);
			}
			if (((keyBuffer & 0xfffffff) == 9732899) && currentScreen == 11
					&& phase != 5) {
				setsWon[(humanSide + 1) % 2] = 2;
				changeState(5);
			}
			if ((keyBuffer & 0xffffff) == 407877) {
				debugEnabled = true;
			}
			if ((keyBuffer & 0xffffff) == 549921) {
				activateCheat();
			}
			if (((keyBuffer & 0xffffff) == 280201) && currentScreen == 11) {
				lastHitter = 2;
				teamPoints[humanSide] = pointsToWin - 1;
				pathPredicted = false;
				phase = 1;
				ball.prevPos[0] = (units[0].courtX < 0 ? 1 : -1) * 19072 / 2;
				ball.prevPos[1] = 768;
				ball.prevPos[2] = 6592;
				ball.prevX = ball.prevPos[0] - 128;
				ball.setCourtPosition(ball.prevPos[0], ball.prevPos[1], ball.prevPos[2]);
			}
			if (((keyBuffer & 0xffffff) == 398114) && currentScreen == 11) {
				lastHitter = 0;
				teamPoints[(humanSide + 1) % 2] = pointsToWin - 1;
				pathPredicted = false;
				phase = 1;
				ball.prevPos[0] = (units[0].courtX < 0 ? 1 : -1) * 19072 / 2;
				ball.prevPos[1] = 768;
				ball.prevPos[2] = 6592;
				ball.prevX = ball.prevPos[0] - 128;
				ball.setCourtPosition(ball.prevPos[0], ball.prevPos[1], ball.prevPos[2]);
			}
			if ((keyBuffer & 0xffffff) == 620098) {
				prizeMoney += 1000;
			}
			if ((keyBuffer & 0xffffff) == 74889) {
				prizeMoney += 10000;
			}
			if ((currentScreen == 8) && ((keyBuffer & 0xffffff) == 79001)) {
				cheatEnabled = cheatEnabled ^ true;
			}
		}
	}

	private static void resetProgress() {
		careerMatch = 0;
		tourStop = 0;
		venueIndex = careerStages[0];
		venueMatches = 0;
		hasRested = false;
		hasLost = false;
		lookBonusGiven = false;
		prizeCount = 0;
		prizeMoney = 0;
		playerEnergy = 50;
	}

	// the flight to the next venue plays to the menu music
	private static void playFlightMusic() {
		playSoundWithLoops(0, -1);
	}

	private static void arriveAtNextVenue() {
		venueMatches = 0;
		tourStop++;
		unlockedVenues[venueIndex] = true;
		venueIndex = careerStages[tourStop << 1];
		hasRested = false;
		lookBonusGiven = false;
		if (scriptStep == 25) {
			scriptStep++;
		}
		storeRecord(true);
	}

	private static int pickCardIndex(boolean matchWon) {
		dialogText = null;
		int index = -1;
		if (matchWon) {
			if (playerEnergy >= 50) {
				if (shownCardCounts[0] < 5) {
					index = 1 + shownCardCounts[0];
					shownCardCounts[0]++;
				} else if (shownCardCounts[2] < 12) {
					index = 6 + shownCardCounts[2];
					shownCardCounts[2]++;
				} else if (shownCardCounts[6] < 11) {
					index = 18 + shownCardCounts[6];
					shownCardCounts[6]++;
				} else if (shownCardCounts[1] < 5) {
					index = 29 + shownCardCounts[1];
					shownCardCounts[1]++;
				}
			} else {
				if (shownCardCounts[1] < 5) {
					index = 29 + shownCardCounts[1];
					shownCardCounts[1]++;
				} else if (shownCardCounts[2] < 12) {
					index = 6 + shownCardCounts[2];
					shownCardCounts[2]++;
				} else if (shownCardCounts[7] < 14) {
					index = 34 + shownCardCounts[7];
					shownCardCounts[7]++;
				} else if (shownCardCounts[0] < 5) {
					index = 1 + shownCardCounts[0];
					shownCardCounts[0]++;
				}
			}
		} else {
			if (playerEnergy >= 50) {
				if (shownCardCounts[3] < 5) {
					index = 48 + shownCardCounts[3];
					shownCardCounts[3]++;
				} else if (shownCardCounts[5] < 5) {
					index = 53 + shownCardCounts[5];
					shownCardCounts[5]++;
				} else if (shownCardCounts[6] < 11) {
					index = 18 + shownCardCounts[6];
					shownCardCounts[6]++;
				} else if (shownCardCounts[4] < 5) {
					index = 58 + shownCardCounts[4];
					shownCardCounts[4]++;
				}
			} else {
				if (shownCardCounts[4] < 5) {
					index = 58 + shownCardCounts[4];
					shownCardCounts[4]++;
				} else if (shownCardCounts[5] < 5) {
					index = 53 + shownCardCounts[5];
					shownCardCounts[5]++;
				} else if (shownCardCounts[7] < 14) {
					index = 34 + shownCardCounts[7];
					shownCardCounts[7]++;
				} else if (shownCardCounts[3] < 5) {
					index = 48 + shownCardCounts[3];
					shownCardCounts[3]++;
				}
			}
		}
		if (index < 0) {
			if (shownCardCounts[8] < 18) {
				index = 63 + shownCardCounts[8];
				shownCardCounts[8]++;
			} else if (matchWon) {
				index = 1;
				shownCardCounts[0] = (shownCardCounts[2] = (shownCardCounts[6] = (shownCardCounts[1] = 0)));
			} else {
				index = 48;
				shownCardCounts[3] = (shownCardCounts[5] = (shownCardCounts[6] = (shownCardCounts[4] = 0)));
			}
		}
		return index;
	}

	private static void awardPrizeMoney() {
		matchPrize = 25;
		for (int i = 0; i <= prizeCount; i++) {
			matchPrize += 12 * i;
		}
		matchPrize += matchPrize * (playerEnergy >> 1) / 100;
		prizeMoney += matchPrize;
		prizeCount++;
	}

	private static void recordResult(boolean won) {
		newestCard++;
		if (newestCard > 80) {
			newestCard = 0;
		}
		albumCards[newestCard][0] = won ? 0 : 1;
		albumCards[newestCard][1] = skinTone;
		albumCards[newestCard][2] = hairstyle;
		albumCards[newestCard][3] = hairColor;
		albumCards[newestCard][4] = swimsuit;
		albumCards[newestCard][5] = swimsuitPrint;
		albumCards[newestCard][6] = unitCharacters[2];
		albumCards[newestCard][7] = pickCardIndex(won);
		albumCards[newestCard][8] = venueIndex;
		albumCards[newestCard][9] = won ? 1 : 0;
		albumCardCount++;
		if (albumCardCount > 81) {
			albumCardCount = 81;
		}
		careerEvent = 0;
	}

	private static void finishCareerMatch() {
		if (gameMode == 1) {
			retryPending = false;
			newCharacterUnlocked = false;
			venueMatches++;
			pendingLevel++;
			careerMatch++;
			boolean won;
			if (won = (setsWon[humanSide] == 2)) {
				careerWins++;
			} else {
				careerLosses++;
			}
			careerEvent = careerMatchEvents[careerMatch - 1];
			if (cheatEnabled) {
				careerEvent = 7;
			}
			switch (careerEvent) {
			case 0:
				recordResult(won);
				awardPrizeMoney();
				break;
			case 1:
				animFrame = pickCardIndex(won);
				awardPrizeMoney();
				break;
			case 2: {
				int base = 0;
				for (int j = 0; j < albumCharacters.length; j++) {
					if (!albumCharacters[j]) {
						albumCharacters[j] = true;
						newCharacterUnlocked = true;
						playableCharacters[j] = true;
						newInAlbum = true;
						break;
					}
				}
			}
				break;
			case 7:
				endingPending = true;
				break;
			default:
				retryPending = false;
				break;
			}
			if (scriptStep < 11) {
				scriptStep = 11;
			} else if ((scriptStep == 21) || (scriptStep == 23)
					|| (scriptStep == 28)) {
				scriptStep++;
			}
			playerEnergy -= 10;
			if (playerEnergy < 0) {
				playerEnergy = 0;
			}
			storeRecord(true);
		}
	}

	private static void handleResultInput() {
		if ((keyState & 0xc020) != 0) {
			dialogText = null;
			animFrame = 0;
			switch (careerEvent) {
			case 7:
				setScreen(46);
				break;
			default:
				setScreen(21);
				break;
			}
		}
		if (animTick > 280) {
			animTick = 0;
		}
	}

	private static void drawResult() {
		if (careerEvent != 7) {
			drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 44783, 16710334, false);
			screenGraphics.setColor(16777215);
			screenGraphics.drawRect(6, 4, 227, 247);
			screenGraphics.drawRect(8, 6, 223, 243);
		}
		textFont.setPalette(6);
		switch (careerEvent) {
		case 0:
			drawCard(newestCard, 25, 7);
			drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			banner.drawFrame(screenGraphics, 0, 48, 244, 0);
			drawSpeechBubble(screenGraphics, 95, 145, 130, 80, 15);
			textFont.setPalette(7);
			textFont
					.drawWrappedText(
							new StringBuffer().append(getString(2, 98))
									.append("$").append(matchPrize)
									.toString(),
							textFont
									.wrapText(
											new StringBuffer()
													.append(
															getString(2,
																	98))
													.append("$").append(
															matchPrize)
													.toString(), 120, 0), 160,
							185, 0, -1, 3, false);
			break;
		case 1:
			buttonSprite.drawFrame(screenGraphics, 0, 85, 65, 0);
			messageFont.setPalette(0);
			cardSprite.drawFrame(screenGraphics, 1, 120, 20, 0);
			messageFont.drawWrappedText(getString(2, animFrame), messageFont.wrapText(
					getString(2, animFrame), 170, 0), 40, 65, 0, -1, 6, false);
			textFont.drawText(new StringBuffer().append(getString(2, 98)).append(
					matchPrize).toString(), 163, 280, 3);
			banner.drawFrame(screenGraphics, 0, 48, 244, 0);
			break;
		case 7:
			showMessage(240, getString(2, 82));
			break;
		}
		setHints(97, -1);
	}

	private static void drawCard(int index, int x, int y) {
		int kind;
		if (((kind = albumCards[index][7]) >= 0)) {
			dialogText = getString(2, kind);
			int indexOf;
			// Replace the "%n" placeholder with the player's name
			if (((indexOf = dialogText.indexOf("%n")) != -1)) {
				dialogText = new StringBuffer().append(
						dialogText.substring(0, indexOf)).append(
						playerName.trim()).append(
						dialogText.substring(indexOf + 2, dialogText.length()))
						.toString();
			}
		}
		screenGraphics.setClip(x, y, 190, 242);
		buttonSprite.drawFrame(screenGraphics, 0, x + 60, y + 58, 0);
		screenGraphics.setClip(x, y, 190, 242);
		messageFont.setPalette(0);
		cardSprite.drawFrame(screenGraphics, 1, 120, y + 3, 0);
		messageFont.setPalette(1);
		if (dialogText != null) {
			messageFont
					.drawWrappedText(dialogText, messageFont.wrapText(dialogText, 155, 0), x + 55
							- 20 - 20, y + 50, 0, -1, 6, false);
		}
		screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	public static void markLessonDone(int index) {
		lessonsPassed[index] = true;
		for (int j = 0; j < 4; j++) {
			if (!lessonsPassed[j]) {
				return;
			}
		}
		offerExit = true;
		selectedIndex = 0;
	}

	private static void setFreeze(boolean paused) {
		for (int i = 0; i < 4; i++) {
			units[i].paused = paused;
		}
		ball.paused = paused;
		rallyFrozen = paused;
	}

	private static void leaveTutorial() {
		scriptStep = 10;
		if (quickMatchMode) {
			gameMode = 0;
		} else {
			gameMode = 1;
		}
		resetGame();
		storeRecord(true);
		clearKeys();
		backgroundImage3 = null;
	}

    public static final int[] contactHeights = {8064, 11008, 2816, 5888, 12672, 2432, 1664, 1664, 1024};
    public static int matchMode;
    public static int nextState;
    public static int menuSelection;
    public static int nextSubState;
    public static Image softKeyImage;
    public static int cameraMode;
    public static int cameraTimer;
    public static int cameraSpeed;
    public static int cameraTarget;
    public static boolean soundOn;
    public static int pendingSound;
    public static int[] teamModes;
    public static int playType;
    public static int ballHolder;
    public static int kickType;
    public static int kicker;
    public static int receiver;
    public static int nextContactHeight;
    public static boolean messageShown;
    public static boolean useVibration;
    public static int cleared_count;
    public static int scoreTimer;
    public static int scoreStep;
    public static int tipPage;
    public static int lessonStart;
    public static int tipTimer;
    public static int popupMode;
    public static int lessonSuccesses;
    public static boolean[] lessonDone;
    public static boolean offerExit;
    public static boolean showStartMessage;
    public static boolean tipsPaused;
    public static int lessonResult;
    public static int idleTicks;
    public static int kickOffsetX;
    public static int kickOffsetY;
    public static int lessonTimer;
    public static int rawMode;
    public static boolean holdingBall;
    public static boolean netTouched;
    public static boolean netHitPending;
    public static boolean predictionLocked;

    private static void updateTutorial() {
        for (int i = 0; i < 4; i++) {
            if (i != 0 || scriptStep != 8 && scriptStep != 9 && (scriptStep != 1 || selectedIndex != 3)) {
                units[i].specialGauge = 0;
            }
        }
        if ((scriptStep == 6 || scriptStep == 8 || scriptStep == 1 && selectedIndex > 0) && units[0].attackSpecial == -1
                && ball.spikeTimer - 6 - 1 < 12 && ball.spikeTimer - 6 - 1 > 0) {
            units[0].handleInput(1);
        }
        if ((scriptStep == 8 || scriptStep == 1 && (selectedIndex == 3 || selectedIndex == 4)) && units[0].targetPoint == null
                && nextHitter == 0 && !units[0].isEngaged) {
            units[0].setTarget(-5000, 8000);
        }
        if (scriptStep == 6) {
            int elapsed;
            if ((elapsed = animTick - lessonStart) == 24) {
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
        if (scriptStep == 4 || scriptStep == 5 || scriptStep == 1 && selectedIndex == 1) {
            int elapsed = animTick - lessonStart;
            Unit unit = units[2];
            if (elapsed > 10 && elapsed < 26) {
                unit.targetPoint = null;
                unit.handleInput(6);
            } else if (elapsed == 43) {
                serveState = 7;
                servePower = 4;
                serveTiming = 2;
                if (unit.action != 4 && phase == 0) {
                    unit.setAction(4);
                }
            }
            if (elapsed == 64 && (scriptStep == 4 || scriptStep == 1 && selectedIndex == 1)) {
                units[0].setTarget(units[0].courtX + 4000, units[0].courtZ - 1500);
            }
            if (elapsed == 65 && scriptStep == 4) {
                setFreeze(true);
            }
            if (elapsed == 115 && scriptStep == 4) {
                setFreeze(false);
                tipPage = (tipPage + 1) % 3;
                tipTimer = 0;
            }
        }
        int elapsed;
        if ((scriptStep == 2 || scriptStep == 1 && selectedIndex == 0) && (elapsed = animTick - lessonStart) > 5) {
            if (elapsed < 15) {
                units[0].handleInput(6);
            } else if (elapsed == 24) {
                units[0].handleInput(1);
            } else if (elapsed > 30 && elapsed < 36) {
                units[0].handleInput(4);
            } else if (elapsed > 36 && elapsed < 42) {
                units[0].handleInput(5);
            } else if (elapsed > 42 && elapsed < 49) {
                units[0].handleInput(6);
            } else if (elapsed > 49 && elapsed < 51) {
                units[0].handleInput(3);
            } else if (elapsed == 60) {
                units[0].handleInput(1);
            } else if (elapsed == 88) {
                units[0].handleInput(1);
            } else if (elapsed == 104) {
                if (scriptStep != 1) {
                    setFreeze(true);
                } else {
                    units[0].handleInput(1);
                }
            } else if (elapsed == 154 && scriptStep != 1) {
                setFreeze(false);
                tipPage = (tipPage + 1) % 3;
                tipTimer = 0;
                units[0].handleInput(1);
            }
        }
        if (animTick - lessonStart > 20) {
            showStartMessage = false;
        }
        if (lessonStart == animTick) {
            resetLesson();
        }
        if (popupMode == 0) {
            switch (scriptStep) {
                case 0:
                    setHints(100, -1);
                    if ((keyState & 0x404) == 0 && (keyState & 0x900) == 0) {
                        if ((keyState & 0xc020) != 0) {
                            if (selectedIndex == 0) {
                                scriptStep = 1;
                                lessonStart = animTick;
                                return;
                            }
                            leaveTutorial();
                            return;
                        }
                        break;
                    }
                    selectedIndex = (selectedIndex + 1) % 2;
                    return;
                case 1:
                    setHints(100, 103);
                    if ((keyState & 0x404) != 0) {
                        selectedIndex = selectedIndex - 1 < 0 ? 4 : selectedIndex - 1;
                        lessonStart = animTick;
                        if (ghostsActive) {
                            ghostCountdown = 2;
                        }
                        messageShown = false;
                        resetLesson();
                    } else if ((keyState & 0x900) != 0) {
                        selectedIndex = (selectedIndex + 1) % 5;
                        lessonStart = animTick;
                        if (ghostsActive) {
                            ghostCountdown = 2;
                        }
                        messageShown = false;
                        resetLesson();
                    } else if ((keyState & 0x10000) != 0) {
                        leaveTutorial();
                    }
                    if ((keyState & 0xc020) != 0) {
                        if (selectedIndex == 4) {
                            setScreen(45);
                            subScreen = 41;
                            yesNoCursor = 1;
                            setHints(100, 101);
                            selectedIndex = 4;
                        } else {
                            if (ghostsActive) {
                                ghostCountdown = 2;
                            }
                            messageShown = false;
                            scriptStep = 2 + (selectedIndex << 1);
                            tipPage = 0;
                            tipTimer = 0;
                            lessonStart = animTick;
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
                        if (tipTimer >= 37 - (scriptStep == 8 ? 4 : 0)) {
                            tipPage = (tipPage + 1) % 3;
                            tipTimer = 0;
                        }
                    }
                    // even states show the demonstration, odd states the practice
                    if (scriptStep % 2 == 0) {
                        setHints(109, 101);
                        if ((keyState & 0xc020) != 0) {
                            scriptStep++;
                            tipPage = 0;
                            clearKeys();
                            if (ghostsActive) {
                                ghostCountdown = 2;
                            }
                            messageShown = false;
                            lessonSuccesses = 0;
                            resetLesson();
                            lessonStart = animTick;
                            idleTicks = 0;
                            return;
                        }
                        if ((keyState & 0x10000) != 0) {
                            scriptStep = 1;
                            selectedIndex = 0;
                            if (ghostsActive) {
                                ghostCountdown = 2;
                            }
                            messageShown = false;
                            resetLesson();
                            return;
                        }
                        break;
                    }
                    setHints(111, 101);
                    if (lessonResult != 1 && (engagedUnit != 0 || scriptStep != 5)) {
                        idleTicks++;
                    } else {
                        idleTicks = 0;
                    }
                    if (idleTicks == 36 && scriptStep != 5 || scriptStep == 5 && idleTicks == 50) {
                        tipPage = 0;
                        tipTimer = 0;
                    }
                    if ((keyState & 0x8000) != 0) {
                        scriptStep--;
                        tipPage = 0;
                        clearKeys();
                        if (ghostsActive) {
                            ghostCountdown = 2;
                        }
                        messageShown = false;
                        lessonSuccesses = 0;
                        resetLesson();
                        lessonStart = animTick;
                        return;
                    }
                    if ((keyState & 0x10000) != 0) {
                        scriptStep = 1;
                        selectedIndex = 0;
                        if (ghostsActive) {
                            ghostCountdown = 2;
                        }
                        messageShown = false;
                        resetLesson();
                        return;
                    }
                    break;
            }
        } else if (popupMode == 1) {
            if (!offerExit) {
                setHints(97, -1);
            } else {
                setHints(100, -1);
                if ((keyState & 0x404) != 0 || (keyState & 0x900) != 0) {
                    selectedIndex = (selectedIndex + 1) % 2;
                }
            }
            if ((keyState & 0xc020) != 0) {
                if (offerExit && selectedIndex == 0) {
                    leaveTutorial();
                } else {
                    selectedIndex = (scriptStep - 2 >> 1) + 1;
                    if (selectedIndex > 4) {
                        selectedIndex = 4;
                    }
                    scriptStep = 1;
                    clearKeys();
                    lessonSuccesses = 0;
                    resetLesson();
                    lessonStart = animTick;
                }
                popupMode = 0;
            }
        }
    }

    private static void resetLesson() {
        int lesson;
        // the lesson menu previews the lesson under the cursor
        if ((lesson = scriptStep) == 1) {
            lesson = 2 + (selectedIndex << 1);
            if (selectedIndex == 4) {
                lesson = 8;
            }
        }
        if (lesson == 0) {
            lesson = 2;
        }
        showStartMessage = true;
        lessonStart = animTick;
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
                serveType = 0;
                serveState = 2;
                phase = 0;
                receivingSide = 0;
                servingSide = 0;
                servingUnits[0] = 0;
                touchCount = 0;
                nextHitter = -1;
                engagedUnit = -1;
                lastHitAction = 0;
                ball.setCourtPosition(-28160, 0, 0);
                ball.gravity = 206;
                ball.setVelocity(0, 0, 0);
                ball.setSequenceLoop(0, 0);
                ball.trajectory[4][0] = 0;
                units[0].reset(-(25216 + playerZone - 6144 - 640), 2304 + playerZoneDepth + 6400, 2, 0, 0);
                units[0].isEngaged = false;
                units[0].targetPoint = null;
                units[1].reset(-10000, 6000, 0, 0, 2);
                units[1].isEngaged = false;
                units[1].targetPoint = null;
                return;
            case 4:
            case 5:
                serveType = 0;
                serveState = 2;
                phase = 0;
                receivingSide = 0;
                servingSide = 1;
                servingUnits[1] = 2;
                touchCount = -1;
                nextHitter = -1;
                engagedUnit = -1;
                lastHitAction = 0;
                ball.setCourtPosition(28160, 0, 0);
                ball.gravity = 206;
                ball.setVelocity(0, 0, 0);
                ball.setSequenceLoop(0, 0);
                ball.trajectory[4][0] = 0;
                units[0].reset(-15692 - (scriptStep == 5 ? 1500 : 0), 6833, 0, 0, 2);
                units[0].targetPoint = null;
                units[1].reset(-9535, 9449, 0, 0, 2);
                units[1].targetPoint = null;
                units[2].reset(25216 + playerZone - 6144 - 640, 10878 - playerZoneDepth, 2, 1, 2);
                units[2].targetPoint = null;
                units[3].reset(9535, 9449, 0, 1, 2);
                units[3].targetPoint = null;
                return;
            case 6:
            case 7:
                phase = 1;
                receivingSide = 0;
                touchCount = 1;
                nextHitter = 1;
                engagedUnit = -1;
                lastHitAction = 1;
                lastHitter = 0;
                ball.gravity = 206;
                ball.setCourtPosition(-9826, 6482, 4455);
                ball.setVelocity(232, 1526, 276);
                ball.landed = false;
                ball.setSequenceLoop(0, 0);
                nextContactHeight = contactHeights[2];
                units[0].reset(-9000, 3800, 0, 0, 2);
                if (scriptStep != 6 && (scriptStep != 1 || selectedIndex <= 0)) {
                    units[0].targetPoint = null;
                } else {
                    units[0].setTarget(-6000, 5500);
                }
                units[0].isEngaged = false;
                units[1].reset(-8426, 9373, 0, 0, 2);
                units[1].isEngaged = false;
                units[1].targetPoint = null;
                break;
            case 8:
            case 9:
                phase = 1;
                receivingSide = 0;
                touchCount = 0;
                nextHitter = 0;
                engagedUnit = -1;
                lastHitAction = 6;
                lastHitter = 2;
                ball.gravity = 206;
                ball.setCourtPosition(6000, 14000, 8000);
                ball.setVelocity(-1500, 500, 100);
                ball.setSequenceLoop(0, 0);
                nextContactHeight = contactHeights[2];
                units[0].reset(-18000, 9000, 0, 0, 2);
                units[0].specialGauge = 95;
                units[0].isEngaged = false;
                units[1].reset(-9000, 3500, 0, 0, 2);
                units[1].isEngaged = false;
                units[1].targetPoint = null;
                return;
            default:
                break;
        }
    }

    private static void drawTutorial(Graphics graphics) {
        if (scriptStep <= 1 || scriptStep % 2 == 0) {
            banner.drawFrame(graphics, 0, 21, 298, 0);
        }
        if (scriptStep == 8 && animTick % 4 == 0 && animTick - lessonStart < 60 && animTick - lessonStart >= 0) {
            banner.drawFrame(graphics, 5, 26, 13, 0);
        }
        if (scriptStep <= 1 || popupMode != 0) {
            graphics.drawImage(softKeyImage, 238, 308, 40);
        }
        if (popupMode == 0) {
            switch (scriptStep) {
                case 0:
                    textFont.setColor(6);
                    textFont.drawString(graphics, getString(1, 37), 58, 248, 20);
                    for (int i = 0; i < 2; i++) {
                        if (selectedIndex == i) {
                            textFont.setColor(1);
                            graphics.setColor(30702);
                            graphics.fillRect(58, 248 + 9 * (i + 2) - 1, 175, 9);
                        } else {
                            textFont.setColor(6);
                        }
                        textFont.drawString(graphics, getString(1, 45 + (1 - i)), 150, 248 + 9 * (i + 2), 17);
                    }
                    cursorSprite.drawFrame(graphics, 0 + animTick % 4, 58, 248 + 9 * (selectedIndex + 2) + 4 + 6, 0);
                    break;
                case 1:
                    textFont.setColor(6);
                    textFont.drawString(graphics, getString(1, 38), 58, 248, 20);
                    for (int i = 0; i < 5; i++) {
                        if (selectedIndex == i) {
                            textFont.setColor(1);
                            graphics.setColor(30702);
                            graphics.fillRect(58, 248 + 9 * (i + 1) - 1, 175, 9);
                        } else {
                            textFont.setColor(6);
                        }
                        textFont.drawString(graphics, getString(1, 20 + i), 150, 248 + 9 * (i + 1), 17);
                        // mark finished lessons
                        if (i < 4 && lessonsPassed[i]) {
                            textFont.setColor(4);
                            textFont.drawString(graphics, getString(1, 44), 232, 248 + 9 * (i + 1), 24);
                        }
                    }
                    cursorSprite.drawFrame(graphics, 0 + animTick % 4, 58, 248 + 9 * (selectedIndex + 1) + 4 + 6, 0);
                    break;
                default:
                    break;
            }
        } else if (popupMode == 1) {
            textFont.setColor(6);
            if (!offerExit) {
                textFont.drawString(graphics, getString(1, 47), 58, 248, 20);
            } else {
                textFont.drawString(graphics, getString(1, 48), 58, 248, 20);
                for (int i = 0; i < 2; i++) {
                    if (selectedIndex == i) {
                        textFont.setColor(1);
                        graphics.setColor(30702);
                        graphics.fillRect(58, 248 + 9 * (i + 3) - 1, 175, 9);
                    } else {
                        textFont.setColor(6);
                    }
                    textFont.drawString(graphics, getString(0, 107 + i), 150, 248 + 9 * (i + 3), 17);
                }
                cursorSprite.drawFrame(graphics, 0 + animTick % 4, 58, 248 + 9 * (selectedIndex + 3) + 4 + 6, 0);
            }
        }
        if (scriptStep > 1) {
            if (scriptStep % 2 == 0 && popupMode == 0) {
                drawFrame(graphics, 80, 29, 150, 36);
                if ((animTick & 4) != 0) {
                    textFont.setColor(4);
                    textFont.drawString(graphics, getString(1, 39), 155, 45, 33);
                    textFont.drawString(graphics, getString(1, 40), 155, 54, 3);
                }
            } else if (lessonResult == 1) {
                titleFont.drawString(graphics, getString(1, 42), 120, 160, 3);
            } else if (lessonResult == 2) {
                titleFont.drawString(graphics, getString(1, 43), 120, 160, 3);
            } else if ((animTick & 4) != 0 && animTick - lessonStart < 20 && showStartMessage && popupMode == 0) {
                titleFont.drawString(graphics, getString(1, 41), 120, 160, 3);
            }
            if (!tipsPaused && (scriptStep % 2 == 0 || scriptStep % 2 == 1 && (idleTicks > 36 && scriptStep != 5 || scriptStep == 5 && idleTicks > 50))) {
                textFont.setColor(4);
                textFont.drawWrapped(getString(1, 25 + (scriptStep - 2 >> 1) * 3 + tipPage),
                        textFont.wrapText(getString(1, 25 + (scriptStep - 2 >> 1) * 3 + tipPage), 220, 0), 120, 85, 0,
                        -1, 3, false);
                return;
            }
            if (scriptStep % 2 == 0 && scriptStep > 1) {
                textFont.setColor(4);
                textFont.drawWrapped(getString(1, 49 + (scriptStep - 2 >> 1)),
                        textFont.wrapText(getString(1, 49 + (scriptStep - 2 >> 1)), 220, 0), 120, 85, 0, -1, 3, false);
            }
        }
    }

    private static byte[] saveState() {
        byte[] data = new byte[893];
        data[0] = (byte)(useVibration ? 1 : 0);
        data[1] = (byte)(replaysOn ? 1 : 0);
        data[2] = (byte)rawMode;
        data[3] = packFlags(unlockedVenues);
        data[4] = packFlags(playableCharacters);
        data[5] = packFlags(albumCharacters);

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
            if (i < playerCountry.length()) {
                data[17 + i] = (byte)playerCountry.charAt(i);
            } else {
                data[17 + i] = 32;
            }
        }

        data[32] = (byte)playerEnergy;
        data[33] = (byte)(hasRested ? 1 : 0);
        data[34] = (byte)(hasLost ? 1 : 0);
        data[35] = (byte)(lookBonusGiven ? 1 : 0);
        data[36] = (byte)(newInAlbum ? 1 : 0);
        data[37] = (byte)skinTone;
        data[38] = (byte)swimsuit;
        data[39] = (byte)swimsuitPrint;
        data[40] = (byte)hairstyle;
        data[41] = (byte)hairColor;
        data[42] = (byte)attackSpecial;
        data[43] = (byte)serveSpecial;
        data[44] = (byte)blockSpecial;
        data[45] = (byte)careerPartner;
        data[46] = (byte)powerSkill;
        data[47] = (byte)controlSkill;
        data[48] = (byte)reachSkill;
        data[49] = (byte)speedSkill;
        data[50] = packFlags(ownedHairstyles);
        data[51] = packFlags(ownedHairColors);
        data[52] = packFlags(ownedSwimsuits);
        data[53] = packFlags(ownedPrints);
        data[54] = packFlags(ownedSpecialMoves);
        data[65] = (byte)scriptStep;
        data[66] = (byte)careerDifficulty;
        data[67] = (byte)(careerCompleted ? 1 : 0);
        data[68] = (byte)(endingPending ? 1 : 0);
        data[69] = (byte)careerMatch;
        data[70] = (byte)tourStop;
        data[72] = (byte)venueMatches;

        for(i = 0; i < 9; ++i) {
            data[74 + i] = (byte)shownCardCounts[i];
        }

        // the prize money is stored big-endian in four bytes
        data[27] = (byte)(prizeMoney >>> 24);
        data[28] = (byte)(prizeMoney >>> 16);
        data[29] = (byte)(prizeMoney >>> 8);
        data[30] = (byte)(prizeMoney & 255);
        data[31] = (byte)prizeCount;
        data[73] = (byte)newestCard;

        for(i = 0; i < 81; ++i) {
            for(int j = 0; j < 10; ++j) {
                data[83 + i * 10 + j] = (byte)albumCards[i][j];
            }
        }

        return data;
    }

    private static void loadState(byte[] data) {
        useVibration = data[0] == 1;
        replaysOn = data[1] == 1;
        rawMode = data[2];
        unpackFlags(unlockedVenues, data[3]);
        unpackFlags(playableCharacters, data[4]);
        unpackFlags(albumCharacters, data[5]);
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

        playerCountry = name2Buffer.toString().trim();
        playerEnergy = data[32];
        hasRested = data[33] == 1;
        hasLost = data[34] == 1;
        lookBonusGiven = data[35] == 1;
        newInAlbum = data[36] == 1;
        skinTone = data[37];
        swimsuit = data[38];
        swimsuitPrint = data[39];
        hairstyle = data[40];
        hairColor = data[41];
        attackSpecial = data[42];
        serveSpecial = data[43];
        blockSpecial = data[44];
        careerPartner = data[45];
        powerSkill = data[46];
        controlSkill = data[47];
        reachSkill = data[48];
        speedSkill = data[49];
        unpackFlags(ownedHairstyles, data[50]);
        unpackFlags(ownedHairColors, data[51]);
        unpackFlags(ownedSwimsuits, data[52]);
        unpackFlags(ownedPrints, data[53]);
        unpackFlags(ownedSpecialMoves, data[54]);
        scriptStep = data[65];
        careerDifficulty = data[66];
        careerCompleted = data[67] == 1;
        endingPending = data[68] == 1;
        careerMatch = data[69];
        tourStop = data[70];
        venueMatches = data[72];

        for(i = 0; i < 9; ++i) {
            shownCardCounts[i] = data[74 + i];
        }

        prizeMoney = (data[27] & 255) << 24;
        prizeMoney |= (data[28] & 255) << 16;
        prizeMoney |= (data[29] & 255) << 8;
        prizeMoney |= data[30] & 255;
        prizeCount = data[31];
        albumCards = new int[81][10];
        albumCardCount = 0;
        newestCard = data[73];

        for(i = 0; i < 81; ++i) {
            for(int j = 0; j < 10; ++j) {
                albumCards[i][j] = data[83 + i * 10 + j];
            }

            if (albumCards[i][0] != -1) {
                ++albumCardCount;
            }
        }

    }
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
    public static int pendingState;
    public static boolean menuActive;
    public static int dialogMode;
    public static Image[] images;
    public static int loadCounter;
    public static boolean optionsActive;
    public static boolean skipEnabled;
    public static boolean vibrationOn;
    public static boolean replaysOn;
    public static int stageIndex;
    public static boolean tutorialSeen;
    public static boolean bonusUnlocked;
    public static int currentStage;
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
    public static String nameText;
    public static int firstChoice;
    public static int secondChoice;
    public static int thirdChoice;
    public static boolean[] unlockedTops;
    public static boolean[] unlockedShoes;
    public static boolean[] unlockedBottoms;
    public static boolean[] unlockedAccessories;
    public static int progressCount;
    public static boolean[] unlockedAreas;
    public static boolean[] unlockedItems;
    public static boolean firstEventDone;
    public static boolean secondEventDone;
    public static boolean thirdEventDone;
    public static boolean fourthEventDone;
    public static int[] itemCounts;
    public static int selectedRecord;
    public static int[][] records;
    public static int scrollOffset;
    public static int scrollMax;
    public static int animTimer;
    public static int fadeLevel;
    public static int soundId;
    public static int musicId;
    public static int topLineColor;
    public static int bottomLineColor;
    public static Graphics g;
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

    private static void activateCheat() {
        for(int i = 0; i < 3; i++)
            unlockedVenues[i] = true;

        for(int i = 0; i < 8; i++)
            playableCharacters[i] = true;

        for(int i = 0; i < 6; i++)
            ownedHairstyles[i] = true;

        for(int i = 0; i < 4; i++)
            ownedHairColors[i] = true;

        for(int i = 0; i < 6; i++)
            ownedSwimsuits[i] = true;

        for(int i = 0; i < 8; i++)
            ownedPrints[i] = true;

        for(int i = 0; i < 4; i++)
            ownedSpecialMoves[i] = true;

        for(int i = 0; i < 8; i++)
            albumCharacters[i] = true;

        everythingUnlocked = true;
        albumCardCount = 0;
        int i = 0, j = 0, k = 0, l = 0, i1 = 0;
        for(int j1 = 0; j1 < 2; j1++) {
            for(int k1 = 0; k1 < 6; k1++) {
                for(int l1 = 0; l1 < 4; l1++) {
                    albumCards[i1][0] = j1;
                    albumCards[i1][1] = randomRange(0, 2);
                    albumCards[i1][2] = k1;
                    albumCards[i1][3] = l1;
                    albumCards[i1][4] = randomRange(0, 5);
                    albumCards[i1][5] = 0;
                    albumCards[i1][6] = randomRange(0, 7);
                    albumCards[i1][7] = 1 + i;
                    albumCards[i1][8] = randomRange(0, 2);
                    albumCards[i1][9] = 1;
                    albumCardCount++;
                    i1++;
                    i++;
                }
            }
        }

        while(i < 80) {
            albumCards[i1][0] = randomRange(0, 1);
            albumCards[i1][1] = randomRange(0, 2);
            albumCards[i1][2] = randomRange(0, 5);
            albumCards[i1][3] = randomRange(0, 3);
            albumCards[i1][4] = randomRange(0, 5);
            albumCards[i1][5] = randomRange(0, 6);
            albumCards[i1][6] = randomRange(0, 7);
            albumCards[i1][7] = 1 + i;
            albumCards[i1][8] = randomRange(0, 2);
            albumCards[i1][9] = 1;
            albumCardCount++;
            i1++;
            i++;
        }
    }

    private static void resetState() {
    	scriptStep = 0;
        careerDifficulty = 0;
        careerCompleted = false;
        endingPending = false;
        careerMatch = -1;
        skillPointsUsed = 0;
        tourStop = 0;
        prizeMoney = 0;
        prizeCount = 0;
        newestCard = -1;
        venueMatches = 0;
        playerEnergy = 50;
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
        hasRested = false;
        hasLost = false;
        lookBonusGiven = false;
        newInAlbum = false;
        attackSpecial = -1;
        serveSpecial = -1;
        blockSpecial = -1;
        playerName = "";
        playerCountry = "";
        int i;
        for(i = 0; i < 3; i++)
            if(i < 2)
                unlockedVenues[i] = true;
            else
                unlockedVenues[i] = false;

        for(i = 0; i < 8; i++)
            if(i < 4)
                playableCharacters[i] = true;
            else
                playableCharacters[i] = false;

        for(i = 0; i < 6; i++)
            if(i < 2)
                ownedHairstyles[i] = true;
            else
                ownedHairstyles[i] = false;

        for(i = 0; i < 4; i++)
            if(i < 2)
                ownedHairColors[i] = true;
            else
                ownedHairColors[i] = false;

        for(i = 0; i < 6; i++)
            if(i < 2)
                ownedSwimsuits[i] = true;
            else
                ownedSwimsuits[i] = false;

        for(i = 0; i < 8; i++)
            if(i < 2)
                ownedPrints[i] = true;
            else
                ownedPrints[i] = false;

        for(i = 0; i < 4; i++)
            ownedSpecialMoves[i] = false;

        for(i = 0; i < 9; i++)
            shownCardCounts[i] = 0;

        for(i = 0; i < 8; i++)
            if(i < 4)
                albumCharacters[i] = true;
            else
                albumCharacters[i] = false;

        albumCards = new int[81][10];
        for(i = 0; i < 81; i++)
            albumCards[i][0] = -1;

        albumCardCount = 0;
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

    private static void handlePauseMenuInput() {
        if((keyState & 0x10000) != 0) {
            if(previousScreen == 22) {
                setScreen(previousScreen);
            } else {
                currentScreen = previousScreen;
                setHints(77, -1);
            }
            gameFrozen = false;
            menuActive = false;
            return;
        }
        if((keyState & 0xc020) != 0) {
            if(selectedIndex == 0) {
                gameFrozen = false;
                menuActive = false;
                if(previousScreen == 22) {
                    setScreen(previousScreen);
                } else {
                    currentScreen = previousScreen;
                    setHints(77, -1);
                    playSoundId(SOUND_MENU_CONFIRM);
                }
            } else
            if(selectedIndex == 1) {
                soundOn = !soundOn;
                if(soundOn)
                    playSoundId(SOUND_MENU_CONFIRM);
            } else
            if(selectedIndex == 2) {
                useVibration = !useVibration;
                if(useVibration)
                    Display.getDisplay(GloftBVB.instance).vibrate(300);
            } else
            if(selectedIndex == 3) {
                replaysOn = !replaysOn;
            } else
            if(selectedIndex == 4) {
                playSoundId(SOUND_MENU_CONFIRM);
                selectedIndex = 0;
                setHints(-1, 101);
                subScreen = 39;
            } else
            if(selectedIndex == 5) {
                playSoundId(SOUND_MENU_CONFIRM);
                if(previousScreen == 14) {
                    subScreen = 47;
                    setHints(100, 101);
                    yesNoCursor = 1;
                } else
                if(previousScreen == 11) {
                    subScreen = 50;
                    setHints(100, 101);
                    yesNoCursor = 1;
                }
            } else
            if(selectedIndex == 6) {
                playSoundId(SOUND_MENU_CONFIRM);
                yesNoCursor = 1;
                setHints(100, 101);
                subScreen = 41;
            } else
            if(selectedIndex == 7) {
                playSoundId(SOUND_MENU_CONFIRM);
                yesNoCursor = 1;
                setHints(100, 101);
                subScreen = 42;
            }
            needsRedraw = true;
            storeRecord(true);
            return;
        }
        if((keyState & 0x1010) != 0 || (keyState & 0x2040) != 0) {
            if(selectedIndex == 1) {
                soundOn = !soundOn;
                if(soundOn)
                    playSoundId(SOUND_MENU_CONFIRM);
            } else
            if(selectedIndex == 2) {
                useVibration = !useVibration;
                if(useVibration)
                    Display.getDisplay(GloftBVB.instance).vibrate(300);
            } else
            if(selectedIndex == 3) {
                replaysOn = !replaysOn;
            }
            needsRedraw = true;
            storeRecord(true);
        } else
        if((keyState & 0x404) != 0) {
            selectedIndex--;
            // entry 5 does not exist on screen 22
            if(selectedIndex == 5 && previousScreen == 22)
                selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 7;
            needsRedraw = true;
        } else
        if((keyState & 0x900) != 0) {
            selectedIndex++;
            if(selectedIndex == 5 && previousScreen == 22)
                selectedIndex++;
            if(selectedIndex > 7)
                selectedIndex = 0;
            needsRedraw = true;
        }
    }

    private static void drawPauseMenu() {
        if(needsRedraw) {
            if(previousScreen == 22)
                drawHub();
            else
            if(previousScreen == 11)
                paintScene();
            drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            int boxHeight = previousScreen == 22 ? 135 : 150;
            drawGradientBar(g, 50, 80, 160, boxHeight, 16558413, 16768665, true);
            drawTopEdge(50, 80, 210, 80, borderTopColor, 2, true);
            drawBottomEdge(50, 80 + boxHeight, 210, 80 + boxHeight, borderBottomColor, 2, true);
            g.setColor(0);
            g.fillRect(0, 309, SCREEN_WIDTH, 309);
            textFont.setFrame(4);
            textFont.drawText(g, getString(0, 294), 130, 90, 17);
            textFont.setFrame(7);
            // on screen 22 the list skips entry 5, so rows after it move up one
            int row = previousScreen != 22 ? selectedIndex : selectedIndex >= 5 ? selectedIndex - 1 : selectedIndex;
            drawGradientBar(g, 51, 101 + 15 * row, 158, 16, 16668887, 16668887, false);
            g.setColor(13918975);
            g.drawRect(51, 101 + 15 * row, 158, 16);
            for(int i = 0; previousScreen != 22 ? i <= 7 : i < 7; i++) {
                if(previousScreen == 22 && selectedIndex >= 5)
                    textFont.setFrame(selectedIndex - 1 == i ? 1 : 7);
                else
                    textFont.setFrame(selectedIndex == i ? 1 : 7);
                int textId;
                if(previousScreen != 14 && previousScreen != 22)
                    textId = 207 + i;
                else
                if(i != 5 && previousScreen == 14)
                    textId = 207 + i;
                else
                if(previousScreen == 22)
                    textId = i < 5 ? 207 + i : 207 + i + 1;
                else
                    textId = 215;
                textFont.drawText(g, getString(0, textId), 75, 110 + 15 * i, 6);
            }
            textFont.setFrame(7);
            textFont.drawText(g, soundOn ? getString(0, 105) : getString(0, 106), 184, 125, 3);
            textFont.drawText(g, useVibration ? getString(0, 105) : getString(0, 106), 184, 140, 3);
            textFont.drawText(g, replaysOn ? getString(0, 105) : getString(0, 106), 184, 155, 3);
            cursorSprite.drawAt(g, 0 + animTick % 4, 55, 116 + 15 * row, 0);
            if(selectedIndex < 4 && selectedIndex > 0)
                drawPointerBox(g, 162, 204, 109 + 15 * selectedIndex, 50, 80, 160, 135, 16668887, 16668887, 0, true, true);
        }
    }

    private static void handleOptionsInput() {
            if((keyState & 0x10000) != 0) {
                if(progressErasedShown) {
                    setHints(100, 101);
                    progressErasedShown = false;
                    needsRedraw = true;
                } else {
                    setScreen(8);
                }
                return;
            }
            if(!progressErasedShown) {
                if((keyState & 0xc020) != 0 || (keyState & 0x1010) != 0 || (keyState & 0x2040) != 0) {
                    if(selectedIndex == 0) {
                        soundOn = !soundOn;
                        if(soundOn)
                            playSoundId(SOUND_MENU_CONFIRM);
                        else
                            stopSound();
                    } else
                    if(selectedIndex == 1) {
                        useVibration = !useVibration;
                        if(useVibration)
                            Display.getDisplay(GloftBVB.instance).vibrate(300);
                    } else
                    if(selectedIndex == 2) {
                        replaysOn = !replaysOn;
                    } else
                    if(selectedIndex == 3 && (keyState & 0xc020) != 0) {
                        selectedIndex = 0;
                        setHints(-1, 101);
                        subScreen = 39;
                    } else
                    if(selectedIndex == 4 && (keyState & 0xc020) != 0) {
                        yesNoCursor = 1;
                        subScreen = 40;
                    }
                    needsRedraw = true;
                    storeRecord(true);
                } else
                if((keyState & 0x404) != 0) {
                    selectedIndex--;
                    if(selectedIndex < 0)
                        selectedIndex = 4;
                    needsRedraw = true;
                } else
                if((keyState & 0x900) != 0) {
                    selectedIndex++;
                    if(selectedIndex > 4)
                        selectedIndex = 0;
                    needsRedraw = true;
                }
            }
        }
        
        private static void drawOptionsScreen()
        {
            if(needsRedraw) {
                g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                drawGradientBar(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
                if(progressErasedShown) {
                    drawResetNotice();
                } else {
                    drawGradientBar(g, 40, 60, 160, 100, 16558413, 16768665, true);
                    drawTopEdge(40, 60, 40 + 160, 60, borderTopColor, 2, true);
                    drawBottomEdge(40, 60 + 100, 40 + 160, 60 + 100, borderBottomColor, 2, true);
                    banner.drawAt(g, 1, 120 + 36, 230 + 45, 0);
                    textFont.setFrame(6);
                    textFont.drawWrapped(getString(3, 17 + selectedIndex), textFont.measureText(getString(3, 17 + selectedIndex), 135, 0), 120 + 40, 230 + 45, 0, -1, 3, false);
                }
            }
            if(!progressErasedShown) {
                drawGradientBar(g, 40 + 3, 60 + 20 * selectedIndex, 160 - 6, 20, 16668887, 16668887, false);
                g.setColor(13918975);
                g.drawRect(40 + 3, 60 + 20 * selectedIndex, 160 - 6, 20);
                for(int i = 0; i <= 4; i++) {
                    textFont.setFrame(selectedIndex != i ? 7 : 1);
                    textFont.drawText(g, getString(3, 12 + i), 25 + 40, 70 + i * 20, 6);
                }
                textFont.setFrame(7);
                textFont.drawText(g, soundOn ? getString(0, 105) : getString(0, 106), 120 + 49, 70, 3);
                textFont.drawText(g, useVibration ? getString(0, 105) : getString(0, 106), 120 + 49, 90, 3);
                textFont.drawText(g, replaysOn ? getString(0, 105) : getString(0, 106), 120 + 49, 110, 3);
                cursorSprite.drawAt(g, 0 + animTick % 4, 46, 77 + selectedIndex * 20, 0);
                if(selectedIndex < 3) {
                    cursorSprite.drawAt(g, 10, 148 - (animTick / 2) % 4, 70 + selectedIndex * 20, 0);
                    cursorSprite.drawAt(g, 11, 189 + (animTick / 2) % 4, 70 + selectedIndex * 20, 0);
                }
            }
            banner.drawAt(g, 0, 29, 247, 0);
            drawHeader(g, 3, 9);
        }



    private static void drawResetNotice()
    {
        if(needsRedraw) {
            drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(g, 50, 100, 190 - 50, 196 - 100, 16146603, 16287691, true);
            drawTopEdge(50, 100, 190, 100, borderTopColor, 2, true);
            drawBottomEdge(50, 196, 190, 196, borderBottomColor, 2, true);
            textFont.setFrame(6);
            textFont.drawText(g, getString(3, 26), 60 + 60, 168 - 20, 3);
        }
    }

    private static void handleAboutInput() {
        if((keyState & 0x10000) != 0 && !offerNewCareer)
            setScreen(8);
        else
        if((keyState & 0xc020) != 0 && offerNewCareer)
            startTransition(19);
        if(animTick > 650) {
            animTick = 0;
            if(offerNewCareer)
                startTransition(19);
        }
    }

    private static void handleHelpInput() {
        if((keyState & 0x10000) != 0) {
            subScreen = 0;
            if(currentScreen == 28) {
                setScreen(28);
                selectedIndex = 3;
            } else
            if(currentScreen == 45) {
                setScreen(45);
                selectedIndex = 4;
            }
        } else
        if((keyState & 0x1010) != 0) {
            selectedIndex--;
            if(selectedIndex < 0)
                selectedIndex = 3;
            needsRedraw = true;
        } else
        if((keyState & 0x2040) != 0) {
            selectedIndex++;
            if(selectedIndex > 3)
                selectedIndex = 0;
            needsRedraw = true;
        }
    }
    private static void drawHelpPages() {
        if(needsRedraw) {
            g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
            drawHeader(g, 3, 15);
            textFont.drawText(g, getString(3, 15), 120, 10, 3);
            drawGradientBar(g, 20, 35, 200, 260, 16558413, 16768665, true);
            drawTopEdge(20, 35, 220, 35, borderTopColor, 2, true);
            drawBottomEdge(20, 295, 220, 295, borderBottomColor, 2, true);
            textFont.setFrame(6);
            textFont.drawText(g, getString(0, 218 + selectedIndex), helpTitleX, helpTitleY, 3);
            textFont.drawText(g, getString(0, 217) + " " + (selectedIndex + 1) + "/" + 4, pageLabelX, pageLabelY, 3);
            switch(selectedIndex) {
            case 0:
                textFont.setFrame(7);
                textFont.drawWrapped(getString(0, 225), textFont.measureText(getString(0, 225), 180, 0), 40, 169, 0, -1, 6, false);
                break;

            case 1:
                textFont.setFrame(4);
                textFont.drawText(g, getString(0, 234), 120, 40, 3);
                textFont.drawText(g, getString(0, 235), 120, 215, 3);
                textFont.setFrame(7);
                textFont.drawWrapped(getString(0, 223), textFont.measureText(getString(0, 223), 180, 0), 40, 84, 0, -1, 6, true);
                textFont.drawWrapped(getString(0, 224), textFont.measureText(getString(0, 224), 180, 0), 40, 235, 0, -1, 6, true);
                break;

            case 2:
                String s2 = getString(0, 227);
                // drop the text between "MINI" and "HOTEL"
                s2 = s2.substring(0, s2.indexOf("MINI")) + s2.substring(s2.indexOf("HOTEL"), s2.length());
                textFont.setFrame(7);
                textFont.drawWrapped(s2, textFont.measureText(s2, 180, 0), 40, 99, 0, -1, 6, true);
                break;

            case 3:
                textFont.setFrame(7);
                textFont.drawWrapped(getString(0, 228), textFont.measureText(getString(0, 228), 180, 0), 40, 94, 0, -1, 6, true);
                break;

            case 4:
                for(int k2 = 0; k2 < 4; k2++) {
                    textFont.setFrame(6);
                    String s3 = getString(0, 79 + k2);
                    s3 = s3.replace('\n', ' ');
                    textFont.drawText(g, s3, 40, 49 + k2 * 63 + 0, 6);
                    textFont.setFrame(7);
                    textFont.drawWrapped(getString(0, 229 + k2), textFont.measureText(getString(0, 229 + k2), 180, 0), 40, 69 + k2 * 63 - 15 + 0, 0, -1, 20, false);
                }

                break;

            default:
                break;
            }
            g.setColor(16777215);
            drawPageDots(selectedIndex);
        }
        g.setClip(pageArrowLeftX - 7, pageArrowY - 7, 12, 14);
        drawGradientBar(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        cursorSprite.drawAt(g, 10, pageArrowLeftX - animTick / 2 % 4, pageArrowY, 0);
        g.setClip(pageArrowRightX - 2, pageArrowY - 7, 12, 14);
        drawGradientBar(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        cursorSprite.drawAt(g, 11, pageArrowRightX + animTick / 2 % 4, pageArrowY, 0);
        g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
    }

    private static void drawPageDots(int page) {
        for(int i = 0; i < helpDotRows[page].length; i++)
            g.fillRect(30, helpDotRows[page][i], 5, 5);
    }

    public static int stageNumber;
    public static int stageTimer;
    public static int lifeTimer;
    public static int itemCount;
    public static int itemTimer;
    public static int effectTimer;
    public static int effectFrame;
    public static int effectCount;
    public static boolean progressErasedShown;
    
    private static void handleConfirmDialogInput() {
        if ((keyState & 65536) != 0) {
            if (subScreen == 42 && currentScreen == 8) {
                setHints(100, -1);
            } else if (gameMode == 3) {
                setScreen(11);
                flagB = false;
            }
            subScreen = 0;
            needsRedraw = true;
            return;
        }

        if ((keyState & 16416) != 0 || (keyState & 32768) != 0) {
            if (yesNoCursor == 0 && subScreen == 42) {
                gameRunning = false;
            } else if (yesNoCursor == 0 && subScreen == 41) {
                gameFrozen = false;
                startTransition(8);
            } else if (yesNoCursor == 0 && subScreen == 40) {
                resetState();
                storeRecord(true);
                setHints(-1, 101);
                progressErasedShown = true;
                subScreen = 0;
            } else if (yesNoCursor == 0 && subScreen == 5) {
                subScreen = 0;
                setScreen(8);
            } else if (yesNoCursor == 0 && subScreen == 47) {
                if (gameMode == 1) {
                    startTransition(21);
                } else {
                    startTransition(13);
                }
                gameFrozen = false;
                subScreen = 0;
            } else if (yesNoCursor == 0 && subScreen == 50) {
                if (gameMode == 1) {
                    startTransition(21);
                } else if (gameMode == 0) {
                    startTransition(44);
                }
                gameFrozen = false;
                subScreen = 0;
            } else {
                if (subScreen == 42 && currentScreen == 8) {
                    setHints(100, -1);
                } else if (subScreen == 5) {
                    resetKeyInput();
                } else if (gameMode == 3) {
                    setScreen(11);
                    flagB = false;
                }
                subScreen = 0;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 1028) != 0) {
            yesNoCursor--;
            if (yesNoCursor < 0) {
                yesNoCursor = 1;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 2304) != 0) {
            yesNoCursor++;
            if (yesNoCursor > 1) {
                yesNoCursor = 0;
            }
            needsRedraw = true;
        }
    }

    private static void drawConfirmDialog() {
        if (needsRedraw) {
            if (subScreen == 5) {
                paintEntryScreen();
                drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                drawHeader(screenGraphics, 0, 149);
            } else if (subScreen == 40) {
                drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
                drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                banner.drawFrame(screenGraphics, 0, 29, 247, 0);
                drawHeader(screenGraphics, 3, 9);
            } else if (previousScreen == 22) {
                drawHub();
                drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 309, SCREEN_WIDTH, 309);
            } else if (previousScreen == 11) {
                paintScene();
                drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                screenGraphics.setColor(0);
                screenGraphics.fillRect(0, 309, SCREEN_WIDTH, 309);
            } else if (currentScreen == 8) {
                drawMenu();
                drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            }
        }

        if (!gameRunning) {
            yesNoCursor = 0;
        }

        drawGradientBar(screenGraphics, 50, 100, 140, 96, 16558413, 16768665, true);
        drawTopEdge(50, 100, 190, 100, borderTopColor, 2, true);
        drawBottomEdge(50, 196, 190, 196, borderBottomColor, 2, true);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 10), 120, 120, 3);
        drawGradientBar(screenGraphics, 51, 147 + 20 * yesNoCursor, 138, 17, 16668887, 16668887, false);
        screenGraphics.setColor(13918975);
        screenGraphics.drawRect(51, 147 + 20 * yesNoCursor, 138, 17);
        textFont.setColorIndex(yesNoCursor == 0 ? 1 : 7);
        textFont.drawString(screenGraphics, getString(0, 107), 120, 157, 3);
        textFont.setColorIndex(yesNoCursor == 1 ? 1 : 7);
        textFont.drawString(screenGraphics, getString(0, 108), 120, 177, 3);
        cursorSprite.drawFrame(screenGraphics, 0 + animTick % 4, 90, 162 + 20 * yesNoCursor, 0);
    }

    private static void handleTourIntroInput() {
        if ((keyState & 65536) != 0) {
            setScreen(15);
        } else if ((keyState & 49184) != 0) {
            setScreen(17);
            phase = 0;
            hairstyleChoice = 0;
            hairColorChoice = 0;
            swimsuitChoice = 0;
            swimsuitPrintChoice = 0;
            skinToneChoice = 0;
            needsRedraw = true;
        }

        if (animTick > 410) {
            animTick = 0;
        }
    }

    private static void drawPanel(int titleId) {
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        drawGradientBar(screenGraphics, 66, 35, 168, 250, 16558413, 16768665, true);
        drawTopEdge(66, 35, 234, 35, borderTopColor, 2, true);
        drawBottomEdge(66, 285, 234, 285, borderBottomColor, 2, true);
        cursorSprite.drawFrame(screenGraphics, 9, 50, 65, 0);
        drawHeader(screenGraphics, 0, titleId);
        drawHints();
    }

    private static void showMessage(int titleId, String text) {
        if (needsRedraw) {
            drawPanel(titleId);
        }

        screenGraphics.setClip(66, 35, 168, 240);
        drawGradientBar(screenGraphics, 66, 35, 168, 250, 16558413, 16768665, true);
        drawTopEdge(66, 35, 234, 35, borderTopColor, 2, true);
        textFont.setColorIndex(7);
        
        if (currentScreen != 37) {
            textFont.drawLines(text, textFont.splitLines(text, 140, 0), 150, 240 - animTick * 2, 0, -1, 17, true);
        } else {
            textFont.drawText(text, 150, 240 - animTick * 2, 17);
        }
    }

    private static void handleSlotInput() {
        if ((keyState & 65536) != 0) {
            if (!playerPicked) {
                unitCharacters = new int[4];
                setScreen(8);
            } else if (choosingDifficulty) {
                choosingDifficulty = false;
                secondOpponentPicked = false;
                firstOpponentPicked = false;
                partnerPicked = false;
                selectedIndex = 1;
                takenPlayers[unitCharacters[1]] = false;
                setHints(100, 101);
            } else if (playerPicked) {
                playerPicked = false;
                selectedIndex = 0;
                takenPlayers[unitCharacters[0]] = false;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 49184) != 0 && !partnerPicked || (keyState & 49184) != 0 && choosingDifficulty) {
            if (selectedIndex == 0) {
                playerPicked = true;
                selectedIndex = 1;
                takenPlayers[unitCharacters[0]] = true;

                // step to the next unlocked slot that is not taken, wrapping to 0
                int i = unitCharacters[0];
                while (i < 8 && takenPlayers[i]) {
                    i++;
                    unitCharacters[1] = i;
                    if (unitCharacters[1] < 8 && playableCharacters[unitCharacters[1]]) {
                        continue;
                    }
                    unitCharacters[1] = 0;
                    i = 0;
                }
            } else if (selectedIndex == 1) {
                if (unitCharacters[0] != unitCharacters[1]) {
                    partnerPicked = true;
                    selectedIndex = 2;
                    takenPlayers[unitCharacters[1]] = true;

                    int i = unitCharacters[1];
                    while (i < 8 && takenPlayers[i]) {
                        i++;
                        unitCharacters[2] = i;
                        if (unitCharacters[2] < 8 && playableCharacters[unitCharacters[2]]) {
                            continue;
                        }
                        unitCharacters[2] = 0;
                        i = 0;
                    }
                }
                fillSlots();
            } else if (choosingDifficulty) {
                startTransition(44);
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 4112) != 0) {
            if (!choosingDifficulty) {
                switch (selectedIndex) {
                    default: break;
                    case 0:
                        do {
                            unitCharacters[0]--;
                            if (unitCharacters[0] < 0) {
                                unitCharacters[0] = 7;
                            }
                        } while (!playableCharacters[unitCharacters[0]]);
                        break;

                    case 1:
                        do {
                            unitCharacters[1]--;
                            if (unitCharacters[1] < 0) {
                                unitCharacters[1] = 7;
                            }
                        } while (!playableCharacters[unitCharacters[1]] || takenPlayers[unitCharacters[1]]);
                        break;
                }
            } else {
                quickMatchDifficulty--;
                if (quickMatchDifficulty < 0) {
                    quickMatchDifficulty = 2;
                }
            }

            needsRedraw = true;
            return;
        }

        if ((keyState & 8256) != 0) {
            if (!choosingDifficulty) {
                switch (selectedIndex) {
                    default: break;
                    case 0:
                        do {
                            unitCharacters[0]++;
                            if (unitCharacters[0] >= 8) {
                                unitCharacters[0] = 0;
                            }
                        } while (!playableCharacters[unitCharacters[0]]);
                        break;

                    case 1:
                        do {
                            unitCharacters[1]++;
                            if (unitCharacters[1] >= 8) {
                                unitCharacters[1] = 0;
                            }
                        } while (!playableCharacters[unitCharacters[1]] || takenPlayers[unitCharacters[1]]);
                        break;
                }
            } else {
                quickMatchDifficulty++;
                if (quickMatchDifficulty > 2) {
                    quickMatchDifficulty = 0;
                }
            }

            needsRedraw = true;
        }
    }

    private static void drawSlotScreen() {
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
        drawHeader(screenGraphics, 3, 1);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, !choosingDifficulty ? getString(0, 25 + selectedIndex) : getString(0, 27), 120, 33, 3);
        textFont.setColorIndex(4);
        if (animTick % 12 < 6) {
            textFont.drawString(screenGraphics, !choosingDifficulty ? getString(0, 28) : getString(0, 29), 120, 80, 3);
        }
        screenGraphics.setColor(16776960);
        screenGraphics.drawRect(23, 120, 90, 80);
        screenGraphics.drawRect(22, 119, 92, 82);
        drawGradientBar(screenGraphics, 24, 121, 88, 79, 16558413, 16768665, false);
        screenGraphics.setClip(23, 120, 90, 80);
        playerPortraits.drawFrame(screenGraphics, 0 + unitCharacters[selectedIndex], selectedIndex != 0 && selectedIndex != 1 ? 55 : 82, 218, selectedIndex != 0 && selectedIndex != 1 ? 1 : 0);
        screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        titleFont.drawString(screenGraphics, getString(0, 30 + unitCharacters[selectedIndex]), 20, 105, 6);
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
        if (playerPicked) {
            playerPortraits.drawFrame(screenGraphics, 16 + unitCharacters[0], 16, 275, 0);
        }
        if (partnerPicked) {
            playerPortraits.drawFrame(screenGraphics, 16 + unitCharacters[1], 46, 275, 0);
        }
        if (firstOpponentPicked) {
            playerPortraits.drawFrame(screenGraphics, 16 + unitCharacters[2], 194, 275, 1);
        }
        if (secondOpponentPicked) {
            playerPortraits.drawFrame(screenGraphics, 16 + unitCharacters[3], 224, 275, 1);
        }
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 56), 177, 132, 3);
        textFont.setColorIndex(7);
        textFont.drawString(screenGraphics, (new StringBuffer()).append("").append(characterData[unitCharacters[selectedIndex]][8]).toString(), 177, 142, 3);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 55), 177, 157, 3);
        textFont.setColorIndex(7);
        textFont.drawString(screenGraphics, getString(0, 38 + characterData[unitCharacters[selectedIndex]][0]), 177, 167, 3);
        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, getString(0, 57), 177, 182, 3);
        textFont.setColorIndex(7);
        textFont.drawString(screenGraphics, getString(0, 46 + characterData[unitCharacters[selectedIndex]][7]), 177, 192, 3);
        fillRect(16668887, 7, 38, 225, 31);
        screenGraphics.setColor(16777215);
        screenGraphics.drawRect(7, 38, 225, 30);

        for (int i = 0; i < 8; i++) {
            playerPortraits.drawFrame(screenGraphics, i + 16, i * 28 + 9, 40, 0);
            if (!playableCharacters[i]) {
                drawScanlines(i * 28 + 9, 40, 25, 27);
                cursorSprite.drawFrame(screenGraphics, 4, i * 28 + 19, 40, 0);
            }
        }

        if (!partnerPicked) {
            screenGraphics.setColor(16776960);
            screenGraphics.drawRect(7 + 28 * unitCharacters[selectedIndex], 38, 29, 30);
            screenGraphics.drawRect(8 + 28 * unitCharacters[selectedIndex], 39, 27, 28);
        }

        textFont.setColorIndex(6);
        textFont.drawString(screenGraphics, "P1", 22 + 28 * unitCharacters[0], 69, 3);
        if (!choosingDifficulty) {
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
            fillRect(6737151, 96, 203 + (1 + i) * 10, 49 * quickMatchCharacterStats[unitCharacters[selectedIndex] * 4 + i] / 100, 4);
        }

        textFont.drawString(screenGraphics, getString(0, 23), 190, 215, 3);
        textFont.drawString(screenGraphics, getString(0, 24), 190, 225, 3);
        textFont.setColorIndex(7);
        textFont.drawText(getString(0, 68 + characterData[unitCharacters[selectedIndex]][1]), 190, 240, 3);
        screenGraphics.setColor(16777215);
        screenGraphics.drawLine(15, 260, 225, 260);
        if (choosingDifficulty) {
            textFont.setColorIndex(6);
            textFont.drawString(screenGraphics, getString(0, 264), 177, 102, 3);
            textFont.setColorIndex(7);
            textFont.drawString(screenGraphics, getString(0, 88 + quickMatchDifficulty), 177, 112, 3);
            cursorSprite.drawFrame(screenGraphics, 10, 144 - animTick / 2 % 2, 112, 0);
            cursorSprite.drawFrame(screenGraphics, 11, 209 + animTick / 2 % 2, 112, 0);
        }
    }

    private static void fillSlots() {
        if (!firstOpponentPicked) {
            for (unitCharacters[2] = randomRange(0, 7); unitCharacters[2] == unitCharacters[0] || unitCharacters[2] == unitCharacters[1]; unitCharacters[2] = randomRange(0, 7)) {
                ;
            }

            firstOpponentPicked = true;
            selectedIndex = 3;
        }

        if (!secondOpponentPicked) {
            for (unitCharacters[3] = randomRange(0, 7); unitCharacters[3] == unitCharacters[0] || unitCharacters[3] == unitCharacters[1] || unitCharacters[3] == unitCharacters[2]; unitCharacters[3] = randomRange(0, 7)) {
                ;
            }

            secondOpponentPicked = true;
            choosingDifficulty = true;
        }

        setHints(110, 95);
    }

    private static void handleSoundPromptInput() {
        if ((keyState & 49184) != 0) {
            soundOn = yesNoCursor == 0;
            setScreen(4);
            return;
        }

        if ((keyState & 1028) != 0) {
            yesNoCursor--;
            if (yesNoCursor < 0) {
                yesNoCursor = 1;
            }
            needsRedraw = true;
            return;
        }

        if ((keyState & 2304) != 0) {
            yesNoCursor++;
            if (yesNoCursor > 1) {
                yesNoCursor = 0;
            }
            needsRedraw = true;
        }
    }

    private static void drawSoundPrompt() {
        if (needsRedraw) {
            screenGraphics.setColor(0);
            screenGraphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(screenGraphics, 50, 100, 140, 96, 16558413, 16768665, true);
            drawTopEdge(50, 100, 190, 100, borderTopColor, 2, true);
            drawBottomEdge(50, 196, 190, 196, borderBottomColor, 2, true);
            textFont.setColorIndex(6);
            textFont.drawString(screenGraphics, getString(0, 236), 120, 120, 3);
            drawGradientBar(screenGraphics, 51, 147 + 20 * yesNoCursor, 138, 17, 16668887, 16668887, false);
            screenGraphics.setColor(13918975);
            screenGraphics.drawRect(51, 147 + 20 * yesNoCursor, 138, 17);
            textFont.setColorIndex(yesNoCursor == 0 ? 1 : 7);
            textFont.drawString(screenGraphics, getString(0, 107), 120, 157, 3);
            textFont.setColorIndex(yesNoCursor == 1 ? 1 : 7);
            textFont.drawString(screenGraphics, getString(0, 108), 120, 177, 3);
        }
        cursorSprite.drawFrame(screenGraphics, 0 + animTick % 4, 90, 162 + 20 * yesNoCursor, 0);
    }

    private static void handleDefaultSkillsInput() {
        if ((keyState & 65536) != 0) {
            phase = 1;
            needsRedraw = true;
            return;
        }

        if ((keyState & 49184) != 0) {
            applyDefaultSkills();
            setHints(97, 101);
            phase = 3;
            pickHintText();
            needsRedraw = true;
        }
    }

    private static void applyDefaultSkills() {
        skillPointsUsed = 50;
        powerSkill = 15;
        speedSkill = 10;
        reachSkill = 10;
        controlSkill = 15;
    }

    private static void drawDefaultSkillsPrompt() {
        if (needsRedraw) {
            paintStatsScreen();
            drawScanlines(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawHeader(screenGraphics, 0, 149);
            setHints(107, 108);
            drawGradientBar(screenGraphics, 50, 100, 140, 96, 16146603, 16287691, true);
            drawTopEdge(50, 100, 190, 100, borderTopColor, 2, true);
            drawBottomEdge(50, 196, 190, 196, borderBottomColor, 2, true);
            textFont.setColorIndex(7);
            textFont.drawLines(getString(3, 24), textFont.splitLines(getString(3, 24), 135, 0), 120, 135, 0, -1, 3, false);
            textFont.setColorIndex(6);
            textFont.drawString(screenGraphics, getString(3, 25), 120, 180, 3);
        }
    }

    private static void handleDifficultyInput() {
        if ((keyState & 49184) != 0) {
            careerDifficulty = selectedIndex;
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

    private static void drawDifficultySelect() {
        if (needsRedraw) {
            screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            drawGradientBar(screenGraphics, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 13918975, 16668887, false);
            drawGradientBar(screenGraphics, 50, 100, 140, 96, 16558413, 16768665, true);
            drawTopEdge(50, 100, 190, 100, borderTopColor, 2, true);
            drawBottomEdge(50, 196, 190, 196, borderBottomColor, 2, true);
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

    public static int debugUnit; // Unit under debugging
    public static int lockZoneDepth;
    public static int lineHeight;

    private static void drawAiDebug() {
        // 0x400 / 0x800 move the cursor, 0x1000 / 0x2000 lower / raise the selected value
        if ((keyState & 0x400) != 0) {
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = 11;
            }
        } else if ((keyState & 0x800) != 0) {
            cursorRow++;
            if (cursorRow > 11) {
                cursorRow = 0;
            }
        } else if ((heldKeys & 0x3000) != 0) {
            int step = (heldKeys & 0x1000) != 0 ? -1 : 1;
            switch (cursorRow) {
                case 0:
                    if ((keyState & 0x3000) != 0) {
                        debugUnit += step;
                        if (debugUnit < 0) {
                            debugUnit = 3;
                        }
                        if (debugUnit > 3) {
                            debugUnit = 0;
                        }
                    }
                    break;
                case 1:
                    units[debugUnit].spikeChances[0] += step;
                    if (units[debugUnit].spikeChances[0] < 0) {
                        units[debugUnit].spikeChances[0] = 100;
                    }
                    if (units[debugUnit].spikeChances[0] > 100) {
                        units[debugUnit].spikeChances[0] = 0;
                    }
                    break;
                case 2:
                    units[debugUnit].spikeChances[1] += step;
                    if (units[debugUnit].spikeChances[1] < 0) {
                        units[debugUnit].spikeChances[1] = 100;
                    }
                    if (units[debugUnit].spikeChances[1] > 100) {
                        units[debugUnit].spikeChances[1] = 0;
                    }
                    break;
                case 3:
                    units[debugUnit].spikeAccuracy += step;
                    if (units[debugUnit].spikeAccuracy < 0) {
                        units[debugUnit].spikeAccuracy = 100;
                    }
                    if (units[debugUnit].spikeAccuracy > 100) {
                        units[debugUnit].spikeAccuracy = 0;
                    }
                    break;
                case 4:
                    units[debugUnit].blockChances[0] += step;
                    if (units[debugUnit].blockChances[0] < 0) {
                        units[debugUnit].blockChances[0] = 100;
                    }
                    if (units[debugUnit].blockChances[0] > 100) {
                        units[debugUnit].blockChances[0] = 0;
                    }
                    break;
                case 5:
                    units[debugUnit].blockChances[1] += step;
                    if (units[debugUnit].blockChances[1] < 0) {
                        units[debugUnit].blockChances[1] = 100;
                    }
                    if (units[debugUnit].blockChances[1] > 100) {
                        units[debugUnit].blockChances[1] = 0;
                    }
                    break;
                case 6:
                    units[debugUnit].blockChances[2] += step;
                    if (units[debugUnit].blockChances[2] < 0) {
                        units[debugUnit].blockChances[2] = 100;
                    }
                    if (units[debugUnit].blockChances[2] > 100) {
                        units[debugUnit].blockChances[2] = 0;
                    }
                    break;
                case 7:
                    units[debugUnit].rollShotChances[0] += step;
                    if (units[debugUnit].rollShotChances[0] < 0) {
                        units[debugUnit].rollShotChances[0] = 100;
                    }
                    if (units[debugUnit].rollShotChances[0] > 100) {
                        units[debugUnit].rollShotChances[0] = 0;
                    }
                    break;
                case 8:
                    units[debugUnit].rollShotChances[1] += step;
                    if (units[debugUnit].rollShotChances[1] < 0) {
                        units[debugUnit].rollShotChances[1] = 100;
                    }
                    if (units[debugUnit].rollShotChances[1] > 100) {
                        units[debugUnit].rollShotChances[1] = 0;
                    }
                    break;
                case 9:
                    units[debugUnit].rollShotChances[2] += step;
                    if (units[debugUnit].rollShotChances[2] < 0) {
                        units[debugUnit].rollShotChances[2] = 100;
                    }
                    if (units[debugUnit].rollShotChances[2] > 100) {
                        units[debugUnit].rollShotChances[2] = 0;
                    }
                    break;
                case 10:
                    units[debugUnit].rollShotChances[3] += step;
                    if (units[debugUnit].rollShotChances[3] < 0) {
                        units[debugUnit].rollShotChances[3] = 100;
                    }
                    if (units[debugUnit].rollShotChances[3] > 100) {
                        units[debugUnit].rollShotChances[3] = 0;
                    }
                    break;
                case 11:
                    predictionFrames += step;
                    if (predictionFrames < 1) {
                        predictionFrames = 1;
                    }
                    if (predictionFrames > 8) {
                        predictionFrames = 8;
                    }
                    break;
                default:
            }
        }
        int top = panelY + 5;
        screenGraphics.setColor(0);
        screenGraphics.fillRect(panelX - 20, panelY, panelWidth + 40, panelHeight + 60);
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, "AI DEBUGGING", 120, top, 17);
        int rowChar = top + lineHeight * 2;
        if (cursorRow == 0) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("CHARACTER: ").append(getString(0, 30 + units[debugUnit].characterIndex)).toString(), 120, rowChar, 17);
        int rowCol0 = rowChar + lineHeight;
        if (cursorRow == 1) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("SPIKE COL 0: ").append(units[debugUnit].spikeChances[0]).toString(), 120, rowCol0, 17);
        int rowCol1 = rowCol0 + lineHeight;
        if (cursorRow == 2) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("SPIKE COL 1: ").append(units[debugUnit].spikeChances[1]).toString(), 120, rowCol1, 17);
        int rowAcc = rowCol1 + lineHeight;
        if (cursorRow == 3) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ACCURACY: ").append(units[debugUnit].spikeAccuracy).toString(), 120, rowAcc, 17);
        int rowBlockGood = rowAcc + lineHeight;
        if (cursorRow == 4) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("BLOCK GOOD: ").append(units[debugUnit].blockChances[0]).toString(), 120, rowBlockGood, 17);
        int rowBlockBefore = rowBlockGood + lineHeight;
        if (cursorRow == 5) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("BLOCK BEFORE: ").append(units[debugUnit].blockChances[1]).toString(), 120, rowBlockBefore, 17);
        int rowBlockAfter = rowBlockBefore + lineHeight;
        if (cursorRow == 6) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("BLOCK AFTER: ").append(units[debugUnit].blockChances[2]).toString(), 120, rowBlockAfter, 17);
        int rowRollOthers = rowBlockAfter + lineHeight;
        if (cursorRow == 7) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL OTHERS BLOCK: ").append(units[debugUnit].rollShotChances[0]).toString(), 120, rowRollOthers, 17);
        int rowRollCol0 = rowRollOthers + lineHeight;
        if (cursorRow == 8) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL FREE COL 0: ").append(units[debugUnit].rollShotChances[1]).toString(), 120, rowRollCol0, 17);
        int rowRollCol01 = rowRollCol0 + lineHeight;
        if (cursorRow == 9) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL FREE COL 0-1: ").append(units[debugUnit].rollShotChances[2]).toString(), 120, rowRollCol01, 17);
        int rowRollDefault = rowRollCol01 + lineHeight;
        if (cursorRow == 10) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL DEFAULT: ").append(units[debugUnit].rollShotChances[3]).toString(), 120, rowRollDefault, 17);
        int rowPredicted = rowRollDefault + lineHeight;
        if (cursorRow == 11) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("PREDICTED FRAME: ").append(predictionFrames).toString(), 120, rowPredicted, 17);
    }

    private static void drawSkillsDebug() {
        if ((keyState & 0x400) != 0) {
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = 6;
            }
        } else if ((keyState & 0x800) != 0) {
            cursorRow++;
            if (cursorRow > 6) {
                cursorRow = 0;
            }
        } else if ((heldKeys & 0x1000) != 0) {
            switch (cursorRow) {
                case 0:
                    if ((keyState & 0x1000) != 0) {
                        debugUnit--;
                    }
                    if (debugUnit < 0) {
                        debugUnit = 3;
                    }
                    break;
                case 1:
                    units[debugUnit].powerSkill -= 5;
                    break;
                case 2:
                    units[debugUnit].speedSkill -= 20;
                    units[debugUnit].updateSteps();
                    break;
                case 3:
                    units[debugUnit].reachSkill -= 3;
                    break;
                case 4:
                    units[debugUnit].controlSkill -= 3;
                    break;
                case 5:
                    lockZone -= 10;
                    lockZoneDepth = lockZone * 35 >> 7;
                    break;
                case 6:
                    playerZone -= 10;
                    playerZoneDepth = playerZone >> 1;
                    break;
                default:
            }
        } else if ((heldKeys & 0x2000) != 0) {
            switch (cursorRow) {
                case 0:
                    if ((keyState & 0x2000) != 0) {
                        debugUnit++;
                    }
                    if (debugUnit > 3) {
                        debugUnit = 0;
                    }
                    break;
                case 1:
                    units[debugUnit].powerSkill += 5;
                    break;
                case 2:
                    units[debugUnit].speedSkill += 20;
                    units[debugUnit].updateSteps();
                    break;
                case 3:
                    units[debugUnit].reachSkill += 3;
                    break;
                case 4:
                    units[debugUnit].controlSkill += 3;
                    break;
                case 5:
                    lockZone += 10;
                    lockZoneDepth = lockZone * 35 >> 7;
                    break;
                case 6:
                    playerZone += 10;
                    playerZoneDepth = playerZone >> 1;
                    break;
                default:
            }
        }
        int top = panelY + 5;
        screenGraphics.setColor(0);
        screenGraphics.fillRect(panelX, panelY, panelWidth, panelHeight);
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, "SKILLS DEBUGGING", 120, top, 17);
        int rowChar = top + lineHeight * 2;
        if (cursorRow == 0) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("CHARACTER: ").append(getString(0, 30 + units[debugUnit].characterIndex)).toString(), 120, rowChar, 17);
        for (int i = 0; i < 4; i++) {
            String valueText = "";
            switch (i) {
                case 0:
                    valueText = String.valueOf(units[debugUnit].powerSkill);
                    break;
                case 1:
                    valueText = String.valueOf(units[debugUnit].speedSkill);
                    break;
                case 2:
                    valueText = String.valueOf(units[debugUnit].reachSkill);
                    break;
                case 3:
                    valueText = String.valueOf(units[debugUnit].controlSkill);
                    break;
                default:
            }
            rowChar += lineHeight;
            if (cursorRow == i + 1) {
                textFont.setPalette(1);
            } else {
                textFont.setPalette(6);
            }
            textFont.drawString(screenGraphics, new StringBuffer().append(getString(0, 59 + i)).append(": ").append(valueText).toString(), 120, rowChar, 17);
        }
        int rowLockZone = rowChar + lineHeight;
        if (cursorRow == 5) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("LOCK ZONE : ").append(lockZone).toString(), 120, rowLockZone, 17);
        int rowPlayerZone = rowLockZone + lineHeight;
        if (cursorRow == 6) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("PLAYER ZONE : ").append(playerZone).toString(), 120, rowPlayerZone, 17);
    }
}
