import com.samsung.util.AudioClip;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable
{
    private static Thread gameThread;
    private static boolean inMenu;

    public static final int[] ANIMATION_ANGLE_SIZES = { 0xf00, 0xb00, 0xc00, 0xffffff80, 0x680, 0xfffff300, 0xfffffe80, 0xc80, 0x0 };
    public static final int[] CONEDOT_SIZE = { 0x1f80, 0x2b00, 0xb00, 0x1700, 0x3180, 0x980, 0x680, 0x680, 0x400 };
    public static final int[] FRAME_FILE = { 0x0, 0x980, 0x0, 0x0 };
    public static final int[][] FRAME_INDICES = {
        { 0x7, 0x3, 0x3, 0x0, 0x3, 0x3, 0xd, 0x0, 0x17, 0x0, 0x1 },
        { 0x6, 0x1, 0x4, 0x0, 0x5, 0x3, 0xf, 0x1, 0x15, 0x1, 0x0 },
        { 0x5, 0x2, 0x5, 0x0, 0x0, 0x3, 0x8, 0x2, 0x14, 0x2, 0x0 },
        { 0x4, 0x1, 0x6, 0x0, 0x6, 0x3, 0xa, 0x3, 0x14, 0x0, 0x1 },
        { 0x3, 0x3, 0x7, 0x1, 0x4, 0x3, 0xc, 0x4, 0x15, 0x2, 0x0 },
        { 0x2, 0x2, 0x8, 0x0, 0x0, 0x3, 0xb, 0x5, 0x16, 0x1, 0x1 },
        { 0x1, 0x3, 0x9, 0x0, 0x1, 0x3, 0xe, 0x6, 0x16, 0x0, 0x1 },
        { 0x0, 0x0, 0x0, 0x0, 0x0, 0x3, 0x9, 0x7, 0x18, 0x0, 0x1 }
    };
    public static final int[] FRAME_INDICES2 = { 0x0, 0x1, 0x1, 0x0, 0x2, 0x0 };
    public static final int[][] FRAME_NUMBER = {
        { 0x32, 0x46, 0xa, 0x28, 0x6e, 0x28, 0x90, 0xa2, 0x1c, 0x6, 0x52, 0x7b, 0x2d, 0x4b, 0x8c, 0x50, 0xad, 0xdc, 0x6e, 0x67, 0x83, 0x71, 0x96, 0x41, 0x80, 0xac, 0x58, 0x40, 0x87, 0x44, 0x2d, 0xaa, 0x3c, 0x94, 0xe2 },
        { 0x1c, 0x3c, 0x1a, 0xc, 0x75, 0x23, 0x85, 0x82, 0x50, 0xd6, 0x3c, 0x69, 0x32, 0x32, 0x91, 0x3c, 0xa0, 0xbe, 0x53, 0x70, 0x68, 0x7a, 0x7b, 0x4a, 0x65, 0x91, 0x61, 0x23, 0x78, 0x43, 0x14, 0xaf, 0x28, 0x87, 0xc8 },
        { 0x14, 0x21, 0xaa, 0x14, 0x3f, 0x64, 0xa0, 0x91, 0x1c, 0x5, 0x23, 0x49, 0xc3, 0x3c, 0x55, 0x84, 0xc1, 0xc8, 0x32, 0x64, 0x20, 0x82, 0x33, 0x52, 0x1e, 0x48, 0x69, 0x14, 0x52, 0xa4, 0x46, 0x41, 0x8c, 0x98, 0xd2 },
        { 0x82, 0x3f, 0x52, 0x8c, 0xaa, 0xbe, 0xb9, 0x46, 0x8, 0x5, 0x89, 0x73, 0x5d, 0xb9, 0xc8, 0xe1, 0xd0, 0x6e, 0x70, 0x64, 0x34, 0x6c, 0x48, 0x3c, 0x31, 0x5d, 0x53, 0x99, 0x35, 0x4b, 0x87, 0xaf, 0xe8, 0x98, 0x73 },
        { 0x50, 0x42, 0x19, 0x23, 0x50, 0xbe, 0xa2, 0x64, 0x42, 0x5, 0x55, 0x73, 0x2d, 0x48, 0x78, 0xeb, 0xbe, 0xa0, 0x67, 0x96, 0x55, 0xb4, 0x68, 0x85, 0x52, 0x7e, 0x9b, 0x6e, 0x48, 0x19, 0x4e, 0x8c, 0xc8, 0x98, 0xa5 }
    };
    public static final int[][] SIZE_SIZE = {
        { 0x3f, 0xac, 0x57, 0x3a, 0x58 },
        { 0x3d, 0xaa, 0x58, 0x39, 0x57 },
        { 0x3f, 0xa8, 0x59, 0x3d, 0x5c },
        { 0x3e, 0xaa, 0x58, 0x3a, 0x57 },
        { 0x3b, 0xa7, 0x56, 0x39, 0x56 },
        { 0x41, 0xa9, 0x5b, 0x3e, 0x5d },
        { 0x40, 0xab, 0x5a, 0x39, 0x59 },
        { 0x42, 0xac, 0x5a, 0x3b, 0x5a }
    };
    public static int[][] SIZE_ID = {
        { 0x3f, 0x5a, 0x75, 0x90, 0xab, 0xcf, 0xf3 },
        { 0x37, 0x7f, 0xa3, 0xe5, 0x109 },
        { 0x4a, 0x80, 0xa4 },
        { 0x2a, 0x72, 0x96, 0xba, 0x102 },
        { 0x2d, 0x6c, 0xab, 0xea }
    };
    public static final int[][] optionData;
    public static final int[] gameData;
    public static final int[] TYPE_DATA;
    public static final int[] enemies;
    public static final int[] enemynum;
    public static final int[] enemyOffset;
    public static final int[][] scoreThresholds;
    public static final int[] verticalOffsets;
    public static final int[][] difficultyTimings;
    public static final int[][] difficultyChances;
    public static final int[][] difficultyRates;
    public static final int[][] difficultyLimits;
    public static final int[][] difficultySteps;
    public static final int[] jumpParams;
    public static final int[] bounceParams;
    public static final int[] attackDelays;
    public static final int[] defendDelays;
    public static final int[] spawnDelays;
    public static final int[] moveSpeeds;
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
    public static int menuIndex;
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
    public static Sprite fontSprite;
    public static Sprite smallFontSprite;
    public static Sprite hudSprite;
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
    public static Sprite logoSprite;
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
    public static Image backgroundImage;
    public static Image foregroundImage;
    public static Image[] cachedImages;
    public static Entity[] entities;
    public static Entity playerEntity;
    public static int selectedEntityIndex;
    public static int entityCount;
    public static boolean entitiesLoaded;
    public static Entity[] enemyEntities;
    public static Entity[] effectEntities;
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
    public static boolean bossDefeated;
    public static Item[] items;
    public static Stage currentStage;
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
    public static int comboTimer;
    public static boolean ballReady;
    public static int transitionType;
    public static int gearIndex;
    public static int frameCounter;
    public static int frameCount;
    public static int[] gradientColors;
    public static boolean hintVisible;
    public static int hintTimer;
    public static int hintIndex;
    public static int hintCount;
    public static int[] slotValues;
    public static int[] slotTargets;
    public static int slotIndex;
    public static int[] rewardValues;
    public static int bonusScore;
    public static int bonusTimer;
    public static int bonusCount;
    public static int hitCount;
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
    public static boolean countdownActive;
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
    public static int blinkTimer;
    public static int blinkCounter;
    public static int titleY;
    public static int titleX;
    public static int titleOffset;
    public static int menuOffset;
    public static int menuScroll;
    public static int listTop;
    public static int listSelection;
    public static int listSize;
    public static int pageIndex;
    public static int pageCount;
    public static String messageText;
    public static String titleText;
    public static int textX;
    public static int textY;
    public static int textWidth;
    public static int textHeight;
    public static int textLine;
    public static int textLineCount;
    public static boolean[] unlockedModes;
    public static boolean[] unlockedStages;
    public static boolean[] completedModes;
    public static boolean[] unlockedCharacters;
    public static boolean[] completedStages;
    public static int unlockCount;
    public static boolean[] difficultyCleared;
    public static boolean[] charactersCleared;
    public static boolean[] charactersSeen;
    public static int selectedCharacter;
    public static int opponentCharacter;
    public static boolean versusMode;
    public static boolean storyMode;
    public static boolean practiceMode;
    public static boolean tutorialMode;
    public static int[] statistics;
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
    public static final int[] actionKeys;
    public static final int[] menuKeys;
    public static Image bufferImage;
    public long frameStartTime;
    public long frameEndTime;
    public static int alertTimer;
    public static boolean paused;
    public static int pauseIndex;
    public static int pauseTimer;
    public static boolean holdFrame;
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
    public static int[] keyBuffer;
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
    public static final int[] clipDurations;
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
    public static int keyboardX;
    public static int keyboardY;
    public static int keyWidth;
    public static int keySpacing;
    public static int labelY;
    public static int labelX;
    public static int buttonX;
    public static int buttonY;
    public static char[][] keyCharacters;
    public static int multiTapKey;
    public static int multiTapIndex;
    public static int multiTapTimer;
    public static long lastTapTime;
    public static long currentTapTime;
    public static char[] playerName;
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
    public static int boxMarginX;
    public static int boxMarginY;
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
    public static int centerX;
    public static int headerHeight;
    public static int softKeyCenterX;
    public static int softKeyY;
    public static int softKeyLeftX;
    public static int softKeyRightX;
    public static int listWidth;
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
        optionData = new int[][]{{68, 163}, {99, 137}, {210, 115}, {317, 159}, {396, 186}};
        gameData = new int[]{1, 1, 0, 2, 2, 1, 1, 2, 0, 2, 1, 3, 2, 2, 0, 1, 1, 3, 2, 2, 1, 2, 0, 3, 1, 2, 2, 3, 1, 3, 0, 1,
                1, 2, 2, 2, 1, 2, 0, 3, 1, 2, 2, 2, 0, 2, 1, 1, 0, 3};
        TYPE_DATA = new int[]{3, 0, 0, 2, 4, 2, 0, 2, 0, 5, 0, 0, 0, 0, 6, 2, 0, 0, 0, 3, 0, 0, 4, 0, 0, 0, 6, 0, 0, 0, 5, 0, 0,
                0, 3, 0, 0, 0, 4, 0, 0, 6, 0, 0, 0, 0, 5, 0, 0, 0, 0, 7};
        enemies = new int[]{1, 2, 2, 3, 1, 3, 2, 4, 1, 4, 3, 5, 2, 5, 1, 6, 3, 4, 4, 6, 1, 5, 2, 6, 4, 5, 3, 6, 2, 3, 1, 7, 2,
                7, 2, 3, 1, 3, 2, 4, 1, 4, 3, 5, 2, 5, 1, 6, 3, 4, 4, 6, 1, 5, 2, 6, 4, 5, 3, 6, 2, 3, 1, 7, 1, 2, 3, 5,
                1, 3, 4, 6, 1, 4, 5, 6, 2, 5, 1, 6, 3, 4, 2, 4, 1, 5, 2, 6, 2, 7, 3, 6, 4, 7, 4, 5, 3, 7, 5, 6, 5, 7, 6,
                7};
        enemynum = new int[]{40, 40, 40, 40, 20, 40, 60, 40, 40, 20, 40, 60, 60, 20, 40, 40, 20, 40, 40, 60, 40, 60, 40, 20,
                60, 40, 20, 40, 80, 40, 20, 20};
        enemyOffset = new int[]{20, 20, 20, 20, 0, 20, 40, 20, 0, 40, 20, 20, 20, 20, 40, 0, 20, 40, 40, 0, 20, 40, 40, 20, 40,
                40, 20, 20, 40, 40, 40, 40};
        scoreThresholds = new int[][]{{150, 1000, 3500, 5500}, {200, 700, 1500, 3000, 4500, 6000}, {500, 4000, 10000, 30000},
                {50, 500, 1500, 5000}};
        verticalOffsets = new int[]{-80, -240};
        int[] ranges = {10, 240, 10, 240, 10, 240, 10, 240, 10, 240, 10, 240, 25, 16, 25, 16};
        difficultyTimings = new int[][]{{60, 20, 60, 20, 60, 20, 50, 15}, {70, 20, 70, 20, 70, 20, 60, 25},
                {80, 20, 80, 20, 80, 20, 80, 15}};
        difficultyChances = new int[][]{{80, 5}, {85, 5}, {90, 10}};
        difficultyRates = new int[][]{{15, 20, 25, -5, 25, -5}, {25, 20, 20, -5, 20, -5}, {35, 15, 15, -5, 15, -5}};
        difficultyLimits = new int[][]{{15, 15, 10, 10, 20, 10, 10, -5}, {30, 15, 20, 15, 30, 10, 5, -4},
                {45, 15, 35, 15, 40, 10, 1, 0}};
        difficultySteps = new int[][]{{8, -4}, {7, -4}, {6, -5}};
        jumpParams = new int[]{20, 25, 20, -15, 20, -10};
        bounceParams = new int[]{30, -25};
        attackDelays = new int[]{60, 30, 30, 40, 60, 30};
        defendDelays = new int[]{60, 30, 30, 40, 60, 30};
        spawnDelays = new int[]{10, 20, 40, 20};
        moveSpeeds = new int[]{60, 30, 60, 30, 20, -15, 60, 30};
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
        slotValues = new int[4];
        slotTargets = new int[4];
        countdownActive = false;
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
        unlockedModes = new boolean[6];
        unlockedStages = new boolean[4];
        completedModes = new boolean[6];
        unlockedCharacters = new boolean[8];
        completedStages = new boolean[4];
        difficultyCleared = new boolean[3];
        charactersCleared = new boolean[8];
        charactersSeen = new boolean[8];
        statistics = new int[9];
        resultShown = false;
        launchSpeed = 1900;
        launchAngle = 528;
        maxSpeed = 1950;
        minSpeed = 975;
        speedSteps = 6;
        actionKeys = new int[]{1, 2, 5, 8, 9, 10, 11};
        menuKeys = new int[]{1, 2, 5, 9, 10, 11};
        alertTimer = 66;
        holdFrame = false;
        keyState = 0;
        dsRAW = new byte[4][];
        textOffsets = new short[4][];
        dsTable = new String[4][];
        firstRun = true;
        saveLoaded = false;
        saveFailed = false;
        bannerY = -80;
        bannerVisible = false;
        audioClips = new AudioClip[15];
        currentSongId = -1;
        playStartTime = 0L;
        volume = 1;
        clipDurations = new int[]{22, 8, 5, 16, 9, 12, 1, 1, 1, 1, 1, 1, 2, 1, 1, 1};
        keyboardX = 82;
        keyboardY = 196;
        keyWidth = 20;
        keySpacing = 6;
        labelY = 175;
        labelX = 110;
        buttonX = 180;
        buttonY = 210;
        keyCharacters = new char[][]{{'0'}, {'1', '_'}, {'A', 'B', 'C', '2'}, {'D', 'E', 'F', '3'}, {'G', 'H', 'I', '4'},
                {'J', 'K', 'L', '5'}, {'M', 'N', 'O', '6'}, {'P', 'Q', 'R', 'S', '7'}, {'T', 'U', 'V', '8'},
                {'W', 'X', 'Y', 'Z', '9'}};
        multiTapKey = -7;
        playerName = new char[10];
        editedName = new char[10];
        boxX = 90;
        boxY = 132;
        boxWidth = 130;
        boxHeight = 80;
        boxCenterX = boxX + boxWidth / 2;
        boxCenterY = boxY + boxHeight / 2;
        boxMarginX = 65;
        boxMarginY = 75;
        helpOpen = false;
        creditsOpen = false;
        aboutOpen = false;
        exitConfirm = false;
        centerX = 120;
        headerHeight = 24;
        softKeyCenterX = 120;
        softKeyY = 307;
        softKeyLeftX = 10;
        softKeyRightX = 230;
        listWidth = 150;
        dialogWidth = 150;
        dialogHeight = 90;
        // center the dialog on the 240x320 screen
        dialogX = 120 - (dialogWidth >> 1);
        dialogY = 160 - (dialogHeight >> 1);
        lineSpacing = 9;
    }

    public GameCanvas() {
        Sprite.initialize();
        inMenu = true;
        setFullScreenMode(true);
        gameThread = new Thread(this);
        gameThread.start();
        Keypad.initialize();
        setScreen(2);
    }

    public final void run()
    {
        while (inMenu)
        {
            if (!paused)
            {
                frameStartTime = System.currentTimeMillis();
                updateGame();
                repaint();
                frameEndTime = System.currentTimeMillis();
                while (frameEndTime - frameStartTime < alertTimer || holdFrame)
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
                    inMenu = false;
                }
            }
        }
        GloftBVB.instance.destroyApp(true);
    }

    private static void drawBackground()
    {
        if (!ballReady) {
            screenGraphics.setClip(0, 0, 240, 320);
            screenGraphics.drawImage(backgroundImage, backgroundX, backgroundY, 0);
            return;
        }
        drawFrame();
    }

    // Screen transition: white fill, a few frames of random blue stripes, then white again
    private static void drawFrame()
    {
        switch (frameCount) {
            case 0:
                gearIndex = 0;
                frameCounter = 0;
                frameCount = 1;
                GameCanvas.screenGraphics.setColor(0xffffff);
                GameCanvas.screenGraphics.fillRect(0, 0, 240, 320);
                gradientColors = new int[64];
                return;
            case 1:
                if (frameCounter == 0) {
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
                        gradientColors[i] = (red << 16) + (green << 8) + blue;
                    }
                }
                for (int i = 0; i < 64; ++i) {
                    int position = (i + 1) * 5;
                    GameCanvas.screenGraphics.setColor(gradientColors[i]);
                    GameCanvas.screenGraphics.fillRect(0, position - 5, 240, position);
                }
                if (currentScreen != 45) {
                    ++frameCounter;
                }
                if (frameCounter == 3) {
                    if (gearIndex > 6) {
                        frameCount = 2;
                    }
                    ++gearIndex;
                    frameCounter = 0;
                    return;
                }
                break;
            case 2:
                GameCanvas.screenGraphics.setColor(0xffffff);
                GameCanvas.screenGraphics.fillRect(0, 0, 240, 320);
                ballReady = false;
                gearIndex = 0;
                frameCount = 0;
                break;
            default:
                break;
        }
    }
}
