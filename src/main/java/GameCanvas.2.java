/*
 * Runs a full-screen Nokia canvas game from one thread: run() loops while gameRunning, advances a
 * state machine keyed on screenState, then repaints and paces each frame to about 45 ms. The early
 * states show a splash image and then load every image, animation and sprite Vector in one pass. A
 * later state loads boss animations, players and the saved game before handing off to a menu
 * state. Progress lives in two record stores: one holds the last day of month, which drives a pick
 * among seven daily flags, and one holds a fixed-layout record of score, lane, per-player stats
 * and unlocks.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    /**
     * Public static state is shared with the per-frame helpers that states 9 and 10 call, so those
     * helpers read and write these fields directly rather than receiving them as arguments.
     */
    public static boolean enabled = true;

    /**
     * The run() loop keeps going only while this is true; clearing it ends the thread after the
     * current frame.
     */
    public static boolean gameRunning = false;

    /**
     * Set from loadSaveData() in state 20: true only when the save store already held a record and
     * it was read without an exception.
     */
    public static boolean hasSave = false;

    /**
     * Indexed [player 0..3][entry 0..4]; allocated in state 1 with [0][0] and [1][0] set, then
     * fully overwritten by loadSaveData() when a save exists.
     */
    public static boolean[][] unlocked;

    public static boolean checkEnabled;

    /**
     * run() forces this true every frame on the checkEnabled, difficulty 0 path, and clears it
     * when the current player reaches a screen edge or back is requested.
     */
    public static boolean actionRequested;

    public static boolean backRequested;

    public static int sprintNumber = 0;

    /**
     * Holds String entries; state 9 compares each one against "12" to decide when to switch to
     * state 22.
     */
    public static Vector checkList;

    /**
     * Set by loadDayRecord() to the value returned by randomRange(1,7); the flagDay field with the
     * matching number is then raised.
     */
    public static int randomPick;

    public static boolean flagDay2;

    public static boolean flagDay1;

    public static boolean flagDay3;

    public static boolean flagDay4;

    public static boolean flagDay5;

    public static boolean flagDay6;

    public static boolean flagDay7;

    public static boolean hardMode;

    public static boolean boosted;

    /**
     * Starts at 4; only the value 0, together with checkEnabled, enables the
     * checkCombos/checkCodes branches in run().
     */
    public static byte difficulty = 4;

    /**
     * Shared counter: states 0, 2 and 19 increment it, and states 0 and 2 reset it to zero after
     * 15 frames; state 9 tests it against multiples of 900.
     */
    public static int frameCounter;

    public static int currentLane;

    public static int currentIndex = 0;

    public static int animPhase;

    /**
     * Text from the most recent addMessage() call, or the fixed line set by spawnEffect(1).
     */
    public static String message;

    public static Image[] bannerImages = new Image[BANNER_FILES.length];

    public static Image imgHint;

    public static Image imgHud3;

    public static Image imgHud6;

    private Image logoImage;

    /**
     * Four player slots; loadSaveData() and saveGameData() dereference all four, so each slot must
     * exist before either runs.
     */
    public static Sprite[] players = new Sprite[4];

    public static AnimData[] enemyTemplates = new AnimData[ENEMY_FILES.length];

    public static Vector enemies;

    public static Vector dropped;

    public static Vector bullets;

    public static Vector bullets2;

    public static Vector itemSprites;

    public static Vector enemies2;

    public static Vector effects;

    public static Vector activeSprites;

    /**
     * Holds at most two GameEvent objects; addMessage() drops the oldest before adding a third.
     */
    public static Vector messages;

    /**
     * Selects the branch run() takes each frame; the flow shown is 0 → 2 → 1 → 12 at startup, and
     * 20 → 15 or 16 after loading the game.
     */
    public static byte screenState;

    private static boolean animating = false;

    public static int score;

    public static boolean canContinue = false;

    public static boolean hardMode2;

    /**
     * Record store for the game save, read by loadSaveData() and written by saveGameData() as
     * record 1.
     */
    private static String saveStoreName = "f1";

    /**
     * Record store holding one byte, the day of month of the last saveDayRecord() call.
     */
    private static String dataStoreName = "data";

    /**
     * Saved and restored with the game; saveGameData() always sets it true first, so any store
     * written by this class restores it as true. State 20 clears it when no save exists.
     */
    public boolean dataLoaded;

    private boolean hasBook;

    private byte animPhase2;

    /**
     * Two-step purchase latch for updateUnlock(): false means a first press has been accepted and
     * the next press completes the purchase.
     */
    private boolean canBuy = true;

    /**
     * Cleared by updateUnlock() when score is below 2500; that method never sets it back to true.
     */
    private boolean affordable = true;

    private boolean blinking;

    private int countE;

    private byte blinkTimer;

    /**
     * Flips between 0 and 1 every second frame while screenState is 16 or 17.
     */
    private byte blinkPhase;

    /**
     * Cycles 0..60 in state 15 while blinking is set; it fits in a byte because it wraps at 61.
     */
    private byte animStep;

    private short clickCount;

    /**
     * Advanced once every 10 frames in state 19.
     */
    private int bannerTimer;

    private Image[] imgPlayerF = new Image[3];

    private Image[] icons = new Image[ICON_FILES.length];

    private Image[] iconImages = new Image[ICON_IMAGE_FILES.length];

    private Image[] heroImages = new Image[HERO_FILES.length];

    private Image cgImage1;

    private Image cgImage2;

    private Image cgImage3;

    private Image cgImage4;

    private Image downFgImage;

    private Image mfImage;

    private Image backgroundImage4;

    private Image eImage1;

    private Image eImage2;

    private Image buttonImage;

    private Image eImage4;

    private Image imgNumber;

    private Image fontImage;

    private Image imgPanel;

    private Image imgCharge;

    private Image hudImage3;

    private Image hp01Image;

    private Image barImage;

    private Image itemSheet;

    private Image imgItem;

    private Image groundImage;

    private Image afterImage;

    private Image groundImage2;

    private Image soundImage;

    private Image arrowImage;

    private Image imgLeft;

    private Image mainSoundImage2;

    private Image frameImage;

    private Image mainSoundImage;

    private Image backgroundImage;

    private Image buttonsImage;

    private Image backgroundImage2;

    private Image mainIconImage;

    private Image imgRight;

    private Image imgLogo;

    private Image faceImage;

    private Image cgImage5;

    private Image imgEmpty;

    private Image arrowImage2;

    private Image imgBlockD;

    private Image endImage;

    private MainMidlet midlet;

    private RoadRenderer gameData;

    private Sprite arrowSprite;

    private Sprite bulletB;

    private Sprite bulletC;

    private AnimData[] bossAnims = new AnimData[BOSS_FILES.length];

    private AnimData[] bossAnims2 = new AnimData[BOSS2_FILES.length];

    private AnimData bossA;

    private AnimData bonusAnim;

    private AnimData hitAnim;

    private AnimData explosionAnim;

    private AnimData itemC;

    private AnimData cgAnim;

    private Vector activeEffects;

    private Camera camera;

    private byte cameraMode;

    /**
     * Reads the stored day of month from record 1 of the data store. If it differs from today's
     * date, or the store is empty, it picks a random number and raises exactly one of the seven
     * flagDay fields. A matching day leaves every flag unchanged, so the pick happens at most once
     * per distinct day as long as saveDayRecord() later stores today's date. Any exception is
     * logged and leaves the flags as they were.
     */
    private static void loadDayRecord() {
        RecordStore recordStore;
        Calendar calendar;
        try {

            // Opening with create set to true means a first run gets an empty store instead of an
            // exception, and falls into the else branch below.
            recordStore = RecordStore.openRecordStore(dataStoreName, true);
            if (recordStore.getNumRecords() > 0) {
                calendar = Calendar.getInstance();
                byte[] record = recordStore.getRecord(1);
                DataInputStream dataInputStream = new DataInputStream(
                        new ByteArrayInputStream(record));
                byte day = dataInputStream.readByte();
                System.out.println(new StringBuffer("day=").append(day)
                        .toString());

                // Compares day-of-month only. For example, a record of 5 read on the 5th of any
                // month counts as the same day and skips the pick.
                if (day != calendar.get(Calendar.DATE)) {
                    // Each value from 1 to 7 maps to the flagDay field with the same number; any
                    // other return value raises no flag.
                    randomPick = randomRange(1,7);
                    if (randomPick == 1) {
                        flagDay1 = true;
                    } else if (randomPick == 2) {
                        flagDay2 = true;
                    } else if (randomPick == 3) {
                        flagDay3 = true;
                    } else if (randomPick == 4) {
                        flagDay4 = true;
                    } else if (randomPick == 5) {
                        flagDay5 = true;
                    } else if (randomPick == 6) {
                        flagDay6 = true;
                    } else if (randomPick == 7) {
                        flagDay7 = true;
                    }
                }

                recordStore.closeRecordStore();
            } else {
                randomPick = randomRange(1,7);
                if (randomPick == 1) {
                    flagDay1 = true;
                } else if (randomPick == 2) {
                    flagDay2 = true;
                } else if (randomPick == 3) {
                    flagDay3 = true;
                } else if (randomPick == 4) {
                    flagDay4 = true;
                } else if (randomPick == 5) {
                    flagDay5 = true;
                } else if (randomPick == 6) {
                    flagDay6 = true;
                } else if (randomPick == 7) {
                    flagDay7 = true;
                }
            }
        } catch (Exception e) {
            logError(e, "read data rs");
        }
    }

    /**
     * Restores the save record field by field, in exactly the order saveGameData() writes them.
     * Returns true only when record 1 exists and every field was read. On an exception it logs and
     * returns false, but any fields already read before the failure keep their new values. The
     * players array and unlocked must already be populated: state 1 allocates unlocked, and state
     * 20 calls initPlayer for each slot before calling this.
     */
    private boolean loadSaveData() {
        RecordStore recordStore;
        try {

            recordStore = RecordStore.openRecordStore(saveStoreName, true);
            if (recordStore.getNumRecords() > 0) {
                byte[] record = recordStore.getRecord(1);
                DataInputStream in = new DataInputStream(
                        new ByteArrayInputStream(record));

                // Header is 4+1+1+4+1 = 11 bytes. Each player adds 5 ints and 1 boolean, which is
                // 21 bytes, so 84 for four players. The 20 unlock booleans follow, for 115 bytes
                // in total.
                score = in.readInt(); // 4 bytes
                canContinue = in.readBoolean(); // 1 byte
                hardMode2 = in.readBoolean(); // 1 byte
                currentLane = in.readInt(); // 4 bytes
                dataLoaded = in.readBoolean(); // 1 byte
                int i;

                for (i = 0; i < 4; i++) {
                    // 6 fields per player
                    players[i].level = in.readInt();
                    players[i].experience = in.readInt();
                    players[i].power = in.readInt();
                    players[i].speed = in.readInt();
                    players[i].skill = in.readInt();
                    players[i].purchased = in.readBoolean();
                }

                // The 4×5 loop bounds must match the unlocked array's shape and the writer's loop,
                // or the record is misread.
                for (i = 0; i < 4; i++) {
                    for (int j = 0; j < 5; j++) {
                        unlocked[i][j] = in.readBoolean();
                    }
                }

                recordStore.closeRecordStore();
                return true;
            }

            return false;
        } catch (Exception e) {
            logError(e, "read rs");
            return false;
        }
    }

    /**
     * Stores today's day of month as a single byte. The values 1..31 fit in a byte, and
     * loadDayRecord() compares that byte against Calendar.DATE. Record 1 is overwritten if present
     * and added otherwise, so the store keeps one record.
     */
    private static void saveDayRecord() {
        RecordStore recordStore;
        try {

            recordStore = RecordStore.openRecordStore(dataStoreName, true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(
                    byteStream);
            dataOutputStream.writeByte(Calendar.getInstance()
                    .get(Calendar.DATE));

            byte[] record = byteStream.toByteArray();
            // addRecord on an empty store creates the record that the reader fetches as id 1;
            // later saves overwrite it in place.
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, record, 0, record.length);
            } else {
                recordStore.addRecord(record, 0, record.length);
            }

            dataOutputStream.close();
            recordStore.closeRecordStore();

            System.out.println("data");
        } catch (Exception e) {
            logError(e, "data");
        }
    }

    /**
     * Serialises score, flags, lane, the four players' stats and the unlock grid into record 1 of
     * the save store. The byte layout must stay in lockstep with loadSaveData(), since the reader
     * relies purely on field order. Failures are logged and the previous record is left as it was.
     */
    private void saveGameData() {
        RecordStore recordStore;
        int i;
        try {

            // Set before serialising so the stored flag is true; on the next load, state 20 will
            // then jump to state 16 rather than 15.
            dataLoaded = true;
            recordStore = RecordStore.openRecordStore(saveStoreName, true);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataOutputStream = new DataOutputStream(
                    byteStream);

            dataOutputStream.writeInt(score);
            dataOutputStream.writeBoolean(canContinue);
            dataOutputStream.writeBoolean(hardMode2);
            dataOutputStream.writeInt(currentLane);
            dataOutputStream.writeBoolean(dataLoaded);

            for (i = 0; i < 4; i++) {
                // 6 fields per player
                dataOutputStream.writeInt(players[i].level);
                dataOutputStream.writeInt(players[i].experience);
                dataOutputStream.writeInt(players[i].power);
                dataOutputStream.writeInt(players[i].speed);
                dataOutputStream.writeInt(players[i].skill);
                dataOutputStream.writeBoolean(players[i].purchased);
            }

            for (i = 0; i < 4; i++) {
                for (int j = 0; j < 5; j++) {
                    dataOutputStream.writeBoolean(unlocked[i][j]);
                }
            }

            byte[] record = byteStream.toByteArray();
            if (recordStore.getNumRecords() > 0) {
                recordStore.setRecord(1, record, 0, record.length);
            } else {
                recordStore.addRecord(record, 0, record.length);
            }

            dataOutputStream.close();
            recordStore.closeRecordStore();

            System.out.println("save");
        } catch (Exception e) {
            logError(e, "sav");
        }
    }

    /**
     * The game thread. Each pass runs the branch for screenState, forces a synchronous repaint,
     * and then sleeps so a frame takes at least 45 ms. Branches that change screenState take
     * effect on the next pass. Unknown states do nothing but repaint.
     */
    public final void run() {
        while (gameRunning) {
            long time = System.currentTimeMillis();

            switch (screenState) {
                case 0:
                    // With 45 ms frames, 15 frames is about 675 ms of splash before the image is
                    // loaded and state 2 starts.
                    frameCounter++;
                    if (frameCounter % 15 == 0) {
                        try {
                            // The old reference is dropped before createImage so the previous
                            // image can be collected before the new one is allocated.
                            logoImage = null;
                            logoImage = Image.createImage("/sp.png");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        frameCounter = 0;
                        screenState = 2;
                    }
                    break;
                case 1:
                    // All resource loading happens between startLoading() and finishLoading(), and
                    // the Vectors are created here. So addMessage(), spawnEffect() and the
                    // per-frame helpers must not run before this state has completed once.
                    midlet.startLoading();

                    // Instantiate Vectors for object management
                    enemies = new Vector();
                    dropped = new Vector();
                    bullets = new Vector();
                    bullets2 = new Vector();
                    activeEffects = new Vector();
                    messages = new Vector();
                    itemSprites = new Vector();
                    enemies2 = new Vector();
                    effects = new Vector();
                    activeSprites = new Vector();

                    soundImage = loadImage("/sound.dat");
                    groundImage2 = loadImage("/sign.dat");
                    endImage = loadImage("/pause.dat");
                    backgroundImage4 = loadImage("/CG.dat");
                    eImage1 = loadImage(E_FILES[0]);
                    eImage2 = loadImage(E_FILES[1]);
                    buttonImage = loadImage(E_FILES[2]);
                    eImage4 = loadImage(E_FILES[3]);
                    backgroundImage = loadImage("/help1.dat");
                    mainSoundImage = loadImage("/mainSound.dat");
                    backgroundImage2 = loadImage("/Main.dat");
                    mainIconImage = loadImage("/MainIcon.dat");
                    imgLeft = loadImage("/mainText.dat");
                    groundImage = loadImage("/Text.dat");
                    imgEmpty = loadImage("/Unlock.dat");
                    faceImage = loadImage("/mapDifficult.dat");
                    imgRight = loadImage("/mapText.dat");
                    imgLogo = loadImage("/mapIcon.dat");
                    mainSoundImage2 = loadImage("/mainSount.dat");
                    frameImage = loadImage("/systemBg.dat");
                    imgItem = loadImage("/pUi4.dat");
                    hudImage3 = loadImage("/pUi3.dat");
                    fontImage = loadImage("/number.dat");
                    imgNumber = loadImage("/number2.dat");
                    imgCharge = loadImage("/pUi2.dat");
                    hp01Image = loadImage("/HP01.dat");
                    barImage = loadImage("/HP02.dat");
                    imgPanel = loadImage("/pUi.dat");
                    cgImage1 = loadImage(K_FILES[0]);
                    cgImage2 = loadImage(K_FILES[1]);
                    cgImage3 = loadImage(K_FILES[2]);
                    cgImage4 = loadImage(K_FILES[3]);
                    cgImage5 = loadImage(K_FILES[4]);

                    for (int i = 0; i < BANNER_FILES.length; i++) {
                        bannerImages[i] = loadImage(BANNER_FILES[i]);
                    }

                    // Load items and sprites
                    imgBlockD = loadImage("/tree6.dat");
                    explosionAnim = AnimData.load("/tree6.anim");
                    itemSheet = loadImage("/item.dat");
                    bossA = AnimData.load("/item.anim");
                    arrowImage = loadImage("/star.dat");
                    itemC = AnimData.load("/star.anim");
                    imgHud3 = loadImage("/tree7.dat");
                    hitAnim = AnimData.load("/tree7.anim");
                    afterImage = loadImage("/after.dat");
                    imgHint = loadImage("/jl.dat");
                    arrowImage2 = loadImage("/Unbuy.dat");
                    downFgImage = loadImage("/downFg.dat");
                    buttonsImage = loadImage("/title11.dat");
                    mfImage = loadImage("/MF.dat");
                    bonusAnim = AnimData.load("/MF.anim");

                    for (int i = 0; i < HERO_FILES.length; i++) {
                        heroImages[i] = loadImage(HERO_FILES[i]);
                    }
                    for (int i = 0; i < HERO_F_FILES.length; i++) {
                        imgPlayerF[i] = loadImage(HERO_F_FILES[i]);
                    }
                    for (int i = 0; i < ICON_IMAGE_FILES.length; i++) {
                        iconImages[i] = loadImage(ICON_IMAGE_FILES[i]);
                    }
                    for (int i = 0; i < ENEMY_FILES.length; i++) {
                        enemyTemplates[i] = AnimData.load(ENEMY_FILES[i]);
                    }

                    cgAnim = AnimData.load("/CG.anim");
                    bulletC = new Sprite(cgAnim);
                    bulletC.setAnim(0);

                    arrowSprite = new Sprite(itemC);
                    arrowSprite.setAnim(0);

                    bulletB = new Sprite(bonusAnim);
                    bulletB.setAnim(17);
                    camera = new Camera();
                    camera.setTarget(0, -1);
                    cameraMode = 0;
                    // Allocated only here, after the images; rows 0 and 1 start with their first
                    // entry unlocked until a save overwrites the grid.
                    unlocked = new boolean[4][5];

                    unlocked[0][0] = true;
                    unlocked[1][0] = true;

                    midlet.finishLoading();

                    // State 1 runs only once per pass through the startup sequence, because it
                    // always leaves for state 12.
                    screenState = 12;
                    break;
                // Holds the splash for another 15 frames, then releases the logo image and starts
                // the loading state.
                case 2:
                    frameCounter++;
                    if (frameCounter % 15 == 0) {
                        frameCounter = 0;
                        logoImage = null;
                        screenState = 1;
                    }
                    break;
                case 9:
                    // Per-frame update for the mode that uses checkCombos; updateTimers and
                    // gameData.update run even before gameData.raceStarted, but player logic waits
                    // for it.
                    updateTimers();
                    gameData.update();

                    if (gameData.raceStarted) {
                        Sprite player = players[currentIndex];
                        if (player != null) {
                            // Cancels the action when the player touches a screen edge. For a
                            // width of 24, the right limit is 176 - 24 = 152, so any posX of 152
                            // or more, or of 20 or less, clears actionRequested.
                            if (player.posX <= 20 || player.posX >= 176 - player.width || backRequested) {
                                actionRequested = false;
                            }
                            triggerEvents();
                            updateSpawns();

                            // On this path input is scripted: actionRequested is forced true every
                            // frame before checkCombos runs.
                            if (checkEnabled && difficulty == 0) {
                                actionRequested = true;
                                checkCombos();
                            }
                            handleItemPickups();
                            updateBattle();
                            clampPlayer();
                            scrollBackground();

                            if (!checkEnabled) {
                                tickEndCountdown();
                            }
                            if (checkEnabled) {
                                if (difficulty == 0) {
                                    int j;
                                    // Checked only on frames where frameCounter is a multiple of
                                    // 900, including 0. If any checkList entry equals "12",
                                    // sprintNumber becomes 12 and the loop moves to state 22; the
                                    // println before the assignment shows the old sprintNumber.
                                    if (frameCounter % 900 == 0) {
                                        for (j = 0; j < checkList.size(); j++) {
                                            String checkStr = (String) checkList.elementAt(j);
                                            if (checkStr.equals(
                                                    String.valueOf(12))) {
                                                System.out.println(new StringBuffer(String.valueOf(j))
                                                        .append("s=").append(checkStr).toString());
                                                System.out.println(new StringBuffer("Jiaoxue_Sprint_number=").append(sprintNumber).toString());
                                                sprintNumber = 12;
                                                screenState = 22;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                // Second per-frame mode. Player logic is skipped while the current player is
                // inactive or the race has not started, but the scripted checkCodes branch and
                // scrollBackground still run every frame.
                case 10:
                    updateTimers();
                    gameData.update();

                    if (gameData.raceStarted && !players[currentIndex].inactive) {
                        checkCombos2();
                        if (players[currentIndex].posX <= 20
                                || players[currentIndex].posX >= 176 - players[currentIndex].width
                                || backRequested) {
                            actionRequested = false;
                        }
                        maybeSpawnEnemy();
                        triggerEvents();
                        updateSpawns();
                        handleItemPickups();
                        handleEnemyHits();
                        updateSprites();
                        updateState();
                        clampPlayer();
                    }
                    if (checkEnabled && difficulty == 0) {
                        actionRequested = true;
                        checkCodes();
                    }
                    scrollBackground();
                    if (!checkEnabled) {
                        tickEndCountdown();
                    }
                    break;
                case 13:
                    // Adds 100 ms on top of the normal frame pacing, so this state updates far
                    // less often.
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    if (blinking) {
                        animStep++;
                        if (animStep > 60) {
                            animStep = 0;
                        }
                    }
                    break;
                case 16:
                case 17:
                    // blinkTimer is reset each time it reaches 2, so blinkPhase toggles every
                    // second frame (about 90 ms at the target rate) in both states 16 and 17.
                    blinkTimer++;
                    if (blinkTimer % 2 == 0) {
                        blinkTimer = 0;
                        if (blinkPhase == 0) {
                            blinkPhase = 1;
                        } else {
                            blinkPhase = 0;
                        }
                    }
                    break;
                case 19:
                    frameCounter++;
                    if (frameCounter % 10 == 0) {
                        bannerTimer++;
                    }
                    break;
                case 20:
                    // Loads the game proper. Only one boss animation set is loaded, chosen by
                    // hardMode. Each player slot is initialised, and then the save overwrites
                    // their stats. The two hardMode branches below run the same steps.
                    midlet.startLoading();

                    if (!hardMode) {
                        for (int i = 0; i < BOSS_FILES.length; i++) {
                            bossAnims[i] = AnimData.load(BOSS_FILES[i]);
                        }
                    } else {
                        for (int i = 0; i < BOSS2_FILES.length; i++) {
                            bossAnims2[i] = AnimData.load(BOSS2_FILES[i]);
                        }
                    }

                    // Initialize all 4 players
                    for (int i = 0; i < 4; i++) {
                        initPlayer(i);
                    }

                    // Must follow the initPlayer loop, because loadSaveData writes into players[i]
                    // fields.
                    hasSave = loadSaveData();
                    if (!hardMode) {
                        if (hasSave) {
                            countE = 0;

                            loadIcon(currentLane);

                            for (int i = 0; i < 4; i++) {
                                // canContinue comes from the save; when set, every player's HP and
                                // MP, current and maximum, are reset to 80 after loading.
                                if (canContinue) {
                                    players[i].hpMax = 80;
                                    players[i].hp = 80;
                                    players[i].mpMax = 80;
                                    players[i].mp = 80;
                                }
                            }
                        } else {
                            // With no save, a fresh game starts with score 200, and dataLoaded is
                            // cleared so the flow goes to state 15.
                            score = 200;
                            dataLoaded = false;
                            countE = 0;
                        }
                        loadResources();
                    } else {
                        if (hasSave) {
                            countE = 0;

                            loadIcon(currentLane);
                            for (int i = 0; i < 4; i++) {
                                if (canContinue) {
                                    players[i].hpMax = 80;
                                    players[i].hp = 80;
                                    players[i].mpMax = 80;
                                    players[i].mp = 80;
                                }
                            }
                        } else {
                            score = 200;
                            dataLoaded = false;
                            countE = 0;
                        }
                        loadResources();
                    }

                    midlet.finishLoading();
                    // dataLoaded is true only when a save was read whose stored flag was true, and
                    // saveGameData() always stores true. So an existing save leads to state 16, a
                    // new game to state 15.
                    if (dataLoaded) {
                        screenState = 16;
                    } else {
                        screenState = 15;
                    }
                    break;
                case 22:
                    // Counts frames spent in state 22; the value wraps if it passes the range of a
                    // short.
                    clickCount++;
                    break;
                default:
                    break;
            }
            repaint();
            serviceRepaints();
            // Frame pacing: if the update and repaint took 30 ms, the thread sleeps 15 ms. At 45
            // ms or more it only yields, so slow frames are not made slower.
            long elapsed = System.currentTimeMillis() - time;
            if (elapsed < 45L) {
                try {
                    Thread.sleep(45L - elapsed);
                } catch (InterruptedException ex) {
                }
            } else {
                Thread.yield();
            }
        }
    }

    /**
     * Creates one effect sprite on bonusAnim for effect id i and appends it to activeSprites, with
     * kind set equal to i. Most effects start at the current player's position. Ids 0, 5, 8 and
     * any unlisted value add nothing. Callers must run after state 1 has created activeSprites and
     * enemies.
     */
    private void spawnEffect(int i) {
        Sprite spawned;
        switch (i) {
            case 0:
                break;

            // Besides adding the sprite, this effect sets boosted, restarts animPhase from 0 and
            // replaces the current message text.
            case 1:
                spawned = new Sprite(bonusAnim);
                spawned.setAnim(0);
                spawned.kind = 1;
                spawned.frame = 0;
                boosted = true;
                animPhase = 0;
                message = "哈哈，你打不到我^0^";
                spawned.active = true;
                activeSprites.addElement(spawned);
                break;
            case 2:

                // Effect 2 spawns three identical sprites at the player, told apart only by slot
                // 1, 2 and 3, and sets animPhase2 to 9.
                animPhase2 = 9;

                spawned = new Sprite(bonusAnim);
                spawned.active = true;
                spawned.setAnim(7);
                spawned.kind = 2;
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.slot = 1;
                activeSprites.addElement(spawned);

                spawned = new Sprite(bonusAnim);
                spawned.active = true;
                spawned.setAnim(7);
                spawned.kind = 2;
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.slot = 2;
                activeSprites.addElement(spawned);

                spawned = new Sprite(bonusAnim);
                spawned.active = true;
                spawned.setAnim(7);
                spawned.kind = 2;
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.slot = 3;
                activeSprites.addElement(spawned);
                break;

            case 3:
                spawned = new Sprite(bonusAnim);
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.setAnim(4);
                spawned.kind = 3;
                spawned.active = true;
                activeSprites.addElement(spawned);
                break;
            case 4:

                spawned = new Sprite(bonusAnim);
                spawned.setAnim(14);

                // Placed at the first enemy, shifted by that enemy's offsetX. With no enemies it
                // falls back to the fixed point (88, 90).
                if (enemies.size() != 0) {
                    spawned.posY = ((Sprite) enemies.firstElement()).posY;
                    spawned.posX = ((Sprite) enemies.firstElement()).posX
                            + ((Sprite) enemies.firstElement()).offsetX;
                } else {
                    spawned.posY = 90;
                    spawned.posX = 88;
                }

                spawned.active = true;
                spawned.kind = 4;
                activeSprites.addElement(spawned);

                break;
            case 5:
                break;


            case 6:
                spawned = new Sprite(bonusAnim);
                spawned.setAnim(12);
                spawned.kind = 6;
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.active = true;
                activeSprites.addElement(spawned);
                break;
            case 7:

                spawned = new Sprite(bonusAnim);
                spawned.setAnim(20);

                if (!(enemies.size() == 0)) {
                    for (int j = 0; j < enemies.size(); j++) {
                        Sprite s = (Sprite) enemies.elementAt(j);

                        spawned.posX = s.posX;
                        spawned.posY = s.posY - 40;

                    }
                }

                spawned.active = true;
                spawned.kind = 7;
                activeSprites.addElement(spawned);


                break;
            case 8:
                break;

            case 9:

                spawned = new Sprite(bonusAnim);
                spawned.setAnim(13);
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.kind = 9;
                // The only effect here that sets duration, at 10.
                spawned.duration = 10;
                spawned.active = true;
                activeSprites.addElement(spawned);
                break;
            case 10:

                spawned = new Sprite(bonusAnim);

                // Animation choice: 18 when hasBook is set, and 17 when animating is set, which
                // overrides 18 if both are true. If neither is set, setAnim is never called for
                // this sprite.
                if (hasBook) {
                    spawned.setAnim(18);
                }
                if (animating) {
                    spawned.setAnim(17);
                }

                spawned.posX = (players[currentIndex]).posX;
                // Drawn 40 pixels above the player, the same vertical offset effect 7 uses above
                // enemies.
                spawned.posY = (players[currentIndex]).posY - 40;

                spawned.active = true;
                spawned.kind = 10;
                activeSprites.addElement(spawned);

                break;
            case 11: {

                spawned = new Sprite(bonusAnim);
                spawned.setAnim(14);
                spawned.posX = (players[currentIndex]).posX;
                spawned.posY = (players[currentIndex]).posY;
                spawned.active = true;
                spawned.kind = 11;
                activeSprites.addElement(spawned);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Queues a GameEvent of the given type and makes MESSAGES[type] the current message. animPhase
     * restarts at 0 so the message animation plays from the start. The queue is capped at two by
     * dropping the oldest entry. type must be a valid MESSAGES index, and messages must already
     * exist (state 1).
     */
    private static void addMessage(int type) {

        GameEvent evt = new GameEvent();
        evt.type = type;

        animPhase = 0;

        message = MESSAGES[type];

        // Removing index 0 before adding keeps insertion order: with events A and B queued, adding
        // C leaves B, C.
        if (messages.size() == 2) {
            messages.removeElementAt(0);
        }
        messages.addElement(evt);
    }

    /**
     * Draws a number with a leading icon glyph, in one of three sizes chosen by type 0, 1 or 2,
     * and values of type outside 0..2 draw nothing. The glyph comes from the same strip as the
     * digits, at source x = 10 × cell width (9×10 = 90, 5×10 = 50, 8×10 = 80), and is placed one
     * cell left of x. The vertical lift is 50, 10 or 30 pixels above y, minus col.
     */
    private void drawBadge(Graphics g, int type, int value, int x, int y, int col) {

        if (type == 0) {
            drawClipped(g, icons[2], x - 9, y - 50 - col, 90, 0, 9, 12);
            drawDigits(g, value, x, y - 50 - col, 2, icons[2], false);
        }

        if (type == 1) {
            drawClipped(g, icons[0], x - 5, y - 10 - col, 50, 0, 5, 7);
            drawSmallDigits(g, value, x, y - 10 - col, 2, icons[0], false);
        }

        if (type == 2) {
            drawClipped(g, icons[1], x - 8, y - 30 - col, 80, 0, 8, 10);
            drawSmallDigits(g, value, x, y - 30 - col, 2, icons[1], true);
        }
    }

    /**
     * Purchase flow for the current player while a save is loaded. With score below 2500 it only
     * clears affordable. Otherwise the first call arms canBuy = false, and the next call spends
     * 2500 and marks the player purchased. For example, score 3000 leaves 500 after the confirming
     * call. Already purchased players are untouched, and without loaded data the latch is simply
     * armed.
     */
    private void updateUnlock() {
        if (dataLoaded) {
            if (!(players[currentIndex]).purchased) { //鎖起來
                if (score < 2500) {
                    affordable = false;
                    return;
                } else {
                    // A second press confirms the purchase
                    if (!canBuy) {
                        // Runs only on the second call in a row that passes the score check,
                        // because the first call leaves canBuy false.
                        score -= 2500;
                        (players[currentIndex]).purchased = true;
                        canBuy = true;
                        return;
                    }
                    canBuy = false;
                }
            }
        } else {
            // Without loaded data nothing is bought, but the latch is still set to false, so a
            // later call with data loaded and score ≥ 2500 completes the purchase at once.
            canBuy = false;
        }
    }
}
