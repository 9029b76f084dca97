/*
 * Runs the main full-screen canvas of a Nokia MIDP game and keeps nearly all game state in static
 * fields that other classes share. Key presses go to a per-screen handler chosen by the value of
 * screenState, and a background thread runs on this Runnable from construction onward. The drawing
 * helpers turn a region-plus-transform request into Nokia DirectGraphics flips and rotations,
 * using an anchor offset that computeDrawOffset packs into one int. resetGame clears every sprite
 * vector before a race. On a win, setWinMessage unlocks the next banner or difficulty slot, and
 * calculateScore turns timing, actions and difficulty into points.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    /**
     * Public static state is shared with the per-frame helpers that states 9 and 10 call, so those
     * helpers read and write these fields directly rather than receiving them as arguments.
     */
    // ─── Static state ────────────────────────────────────
    /**
     * Static, so every GameCanvas shares one value; it starts true, and drawHardModeEnemies neither reads
     * nor changes it.
     */
    public static boolean running = true;
    /**
     * The run() loop keeps going only while this is true; clearing it ends the thread after the
     * current frame.
     */
    // 游戏运行状态
    public static boolean gameRunning;
    /**
     * Selects the timed effect in updateNormalModePlayer: 0 is idle, and 1 to 3 each spawn one effect sprite.
     * handleEnemyHits sets it from randomRange(1, 3) on a type-7 hit, and resolveItemCombos sets it back
     * to 0 on a triple combo.
     */
    //道具效果
    /**
     * A value of 2 makes steerLeft and steerRight step exactly one pixel per call and ignore
     * speed, boost and swing.
     */
    public static byte effectState;
    /**
     * Set from loadSaveData() in state 20: true only when the save store already held a record and
     * it was read without an exception.
     */
    public static boolean hasSave;
    /**
     * Unlock grid indexed as [row][difficulty]. unlockNextLevel reads a false entry as not yet
     * unlocked and sets it to true, choosing the row from mapIndex.
     */
    /**
     * Indexed [map 0..3][difficulty 0..4]; allocated in state 1 with [0][0] and [1][0] set, then
     * fully overwritten by loadSaveData() when a save exists.
     */
    /**
     * Indexed as unlocked[mapIndex][difficulty]; paintMapSelect uses it to choose between the empty
     * slot and the preview frame.
     */
    /**
     * Read as unlocked[mapIndex][difficulty]. The grid selector keeps mapIndex in 0..3 and
     * difficulty in 0..4, so the array needs at least 4 rows of 5 entries.
     */
    public static boolean[][] unlocked;
    /**
     * updateSpawns only runs its frame-timed spawns while this is positive, so nothing frame-timed
     * appears while stopped.
     */
    /**
     * Read by the level formula, the sideways drift and the braking checks; the braking itself is
     * subtracted from gameData.speed.
     */
    /**
     * Enters the movement step only as speed*speed/22500 in integer math, so it adds nothing
     * below 150 and 1 at 150.
     */
    public static int speed;
    public static boolean tutorialActive;
    /**
     * run() forces this true every frame on the tutorialActive, startCountdown 0 path, and clears it
     * when the current player reaches a screen edge or back is requested.
     */
    public static boolean actionRequested, backRequested;
    /**
     * Any nonzero value pins the current player's gear at 5.
     */
    public static int attackPhase, sprintNumber;
    /**
     * Compared as text with each String in tutorialSteps; a match sets screenState to 22.
     */
    public static int tutorialStep;
    /**
     * Holds String entries; state 9 compares each one against "12" to decide when to switch to
     * state 22.
     */
    /**
     * Holds decimal strings. Entries are removed by String.valueOf(sprintNumber) or
     * String.valueOf(tutorialStep), so a number stored in any other form would never match.
     */
    /**
     * Holds String entries that are compared with the decimal text of a step number, such as "4",
     * "12" or "6".
     */
    public static Vector<String> tutorialSteps;
    /**
     * Set by loadDayRecord() to the value returned by randomRange(1,7); the flagDay field with the
     * matching number is then raised.
     */
    public static int dailyLuck;
    public static boolean flagDay2, flagDay1, flagDay3, flagDay4;
    /**
     * When set, updateNormalModePlayer randomly adds one to a counter on frames chosen by luckBonus(3).
     */
    /**
     * Picks the type 0 lifetime: a randomRange bound when set, otherwise the fixed 150-tick limit.
     */
    public static boolean flagDay5, flagDay6, flagDay7;
    /**
     * Chooses the asset set in loadResources and the animation set in initPlayer. It also switches
     * updateSpawns between a frame-timed pickup spawn and the distance-timed spawns of normal
     * mode.
     */
    /**
     * Makes pickups scale with powerStat, silences the pair messages, and skips the win check in
     * updateNormalModePlayer.
     */
    public static boolean hardMode;
    /**
     * Cleared by the first enemy projectile that reaches the player, which then deals no damage.
     */
    /**
     * One-hit guard: types 8, 11 and 12 clear this flag instead of damaging the player, and a type
     * 1 sprite clears it after its lifetime ends.
     */
    public static boolean shieldActive;
    /**
     * While true, updateSpawns skips items, flyers and banners, and spawnBullet discards the item
     * it built.
     */
    /**
     * Set by a hit from a type 5 sprite whose variant is not 1; nothing in this method clears it.
     */
    public static boolean comboActive;
    public static byte comboTicks;
    /**
     * resetGame also sets this back to 4, so the initializer only matters before the first race.
     */
    /**
     * Starts at 4; only the value 0, together with tutorialActive, enables the
     * runHardTutorialScript/runNormalTutorialScript branches in run().
     */
    /**
     * Counts down one step every 25 frames, so starting from 4 the race clock starts about 100
     * frames after the start.
     */
    public static byte startCountdown = 4;
    /**
     * Used as a countdown clock when hardMode is off; elapsedMinutes and elapsedSeconds count
     * upward instead when it is on.
     */
    /**
     * Kept at 60 or below by resolveItemCombos: once it goes over 60, 60 is subtracted and timeLeftMinutes
     * goes up by one.
     */
    public static byte timeLeftMinutes, timeLeftSeconds, elapsedMinutes, elapsedSeconds;
    /**
     * Shared counter: states 0, 2 and 19 increment it, and states 0 and 2 reset it to zero after
     * 15 frames; state 9 tests it against multiples of 900.
     */
    /**
     * updateSpawns tests it against multiples of 30, 90, 135 and 180. Frame 540 is a multiple of
     * 90, 135 and 180, so all three normal-mode schedules fire in that one call.
     */
    /**
     * Frame counter shared by the timers and by every modulus trigger in runNormalTutorialScript and
     * runHardTutorialScript; it is reset to 0 when the countdown ends.
     */
    public static int frameCounter;
    /**
     * Used as a player slot for coin placement, as the lane skipped by maybeSpawnEnemy, as the x
     * position for hard-mode players, and in drawScoreAndUpgradeCost's choice of price.
     */
    /**
     * Kept in 0..3 by the row selector. The spawn loops compare i % 4 against it to skip one lane
     * in each group of four.
     */
    /**
     * Type 12 places its sprite over players[currentLane], but its damage goes to
     * players[currentIndex].
     */
    /**
     * Player slot whose level and stats scale enemy strength, lane-enemy speed and upgrade costs.
     */
    /**
     * Index into players, wrapped to 0..3 by the slot selector. Every stat, chosen flag and
     * posX access here goes through it.
     */
    //当前车辆id
    public static int currentLane, currentIndex, messageScroll, lowerMessageScroll;
    /**
     * resetGame also restores this to 130.
     */
    public static int groundY = 130;
    /**
     * Text from the most recent addMessage() call, or the fixed line set by spawnEffect(1).
     */
    /**
     * Rewritten on every hit, and by an out-of-range test while no banner is showing; messageScroll is
     * reset to 0 alongside it.
     */
    public static String message, lowerMessage;
    public static int actionCount;
    /**
     * mapIndex picks the scenery animation used by the spawn methods and the row logic in
     * unlockNextLevel. difficulty is the column of unlocked and picks the score multiplier in
     * calculateScore.
     */
    /**
     * Below 2 selects the lower defeat thresholds in updateNormalModePlayer; 2 or more selects the higher
     * ones.
     */
    /**
     * Difficulty tier from 0 to 4. Each step adds 5 to enemy power and armor in spawnEnemy and 4
     * to lane-enemy speed in spawnEnemyLane. spawnEnemy leaves both stats unassigned for a value
     * outside 0–4.
     */
    /**
     * Valid values are 0 to 4; any other value never reaches a win in updateNormalModePlayer.
     */
    // 当前级别和关卡
    public static byte mapIndex = 0, difficulty = 0, racePlace, bannerSlotA, bannerSlotB;
    /**
     * These arrays are sized from the name tables in GameConstants, giving one image slot for each
     * listed name.
     */
    public static Image[] hudImages = new Image[HUD_IMAGES.length];
    /**
     * One slot per entry of BANNER_FILES; paintBanner picks the one to show with
     * mapIndex.
     */
    public static Image[] bannerImages = new Image[BANNER_FILES.length];
    /**
     * Sized to match HINT_IMAGES, so each option image has its own slot; the options screen
     * reads slots 0 and 1.
     */
    public static Image[] hintImages = new Image[HINT_IMAGES.length];
    public static Image imgHint, mapSceneryImage, tree7Image;
    public static Image blinkImage, imgBackdrop, tutorialPromptImage, tutorialDoneImage, bottomBar;
    public static Image hillsImage, farHillsImage, hazardImage;
    private Image logoImage;
    public static Image imgCursor;
    public static AnimData cursorAnim;
    public static Sprite cursorSprite;
    /**
     * Shared generator for randomRange. The constructor creates it, so randomRange depends on a
     * GameCanvas having been built.
     */
    public static Random random;

    /**
     * Holds up to four player sprites. resetGame and calculateScore only touch
     * players[currentIndex].
     */
    /**
     * Four player slots; loadSaveData() and saveGameData() dereference all four, so each slot must
     * exist before either runs.
     */
    /**
     * Four player slots; the painters only read the one at currentIndex.
     */
    /**
     * currentIndex selects the entry whose frame, stats and position the main screen, unit
     * painting and target helpers read.
     */
    /**
     * Four slots, indexed 0–3, that initPlayer fills; spawn and HUD code reads them, so a slot
     * must be initialised before currentIndex or currentLane points at it.
     */
    /**
     * Four slots indexed by currentIndex; every method here acts only on players[currentIndex].
     */
    /**
     * Exactly four entries. Every loop in this code runs i from 0 to 3, and every selector wraps
     * its index modulo 4.
     */
    // 玩家车辆
    /**
     * Fixed four slots, indexed by currentIndex and currentLane, so both of those must stay in
     * 0..3 and the chosen slots must be non-null before a sprite update runs.
     */
    /**
     * Indexed by currentIndex everywhere, so currentIndex must stay in 0..3 and that slot must be
     * filled before drawing or moving.
     */
    /**
     * Four player slots; every method works only on the slot picked by currentIndex, so that slot
     * must hold a Sprite before updateHardModePlayer or the HUD health bar runs.
     */
    public static Sprite[] players = new Sprite[4];

    public static AnimData[] mapSceneryAnims = new AnimData[SCENERY_ANIMS.length];

    /**
     * Index 0 is treated as the leading enemy by spawnBullet and updateSpawns. maybeSpawnEnemy
     * adds one only when the list is empty.
     */
    /**
     * Sprites that the hit tests scan in full; the first element is the anchor for positioning,
     * and element 0's armor feeds the damage the player takes.
     */
    /**
     * Shared enemy list, public and static so it can be reached without a canvas instance.
     * drawHardModeEnemies calls size on it and casts every element to Sprite without checks, so it must hold
     * a Vector of Sprite objects before drawing; any other element type throws ClassCastException.
     */
    /**
     * Holds Sprite objects; drawHud shows the health of the first one only.
     */
    /**
     * Holds road hazards from spawnRoadHazard.
     */
    public static Vector<Sprite> enemies;
    public static Vector roadHazards;
    /**
     * Holds pickups from spawnPickup. The hard-mode spawn in updateSpawns waits until this is
     * empty.
     */
    /**
     * Pickups of type 1 to 4, tested in handleItemPickups and drawn by paintPickups.
     */
    /**
     * Holds items dropped by spawnBullet. updateSpawns only drops another one while this is empty.
     */
    /**
     * Enemy projectiles of type 5 to 7, tested against the player in handleEnemyHits and passed to
     * gameData.paintEnemy.
     */
    /**
     * Holds scenery from spawnTree7Scenery, kept apart from the scenery in tree6Scenery.
     */
    /**
     * Walked on every paint by paintRobots and paintEffectSprites, so it must be non-null before
     * those run.
     */
    /**
     * Holds coins, robots, flyers and banner sprites, all added with visible set to true.
     */
    /**
     * Holds at most two GameEvent objects; addMessage() drops the oldest before adding a third.
     */
    /**
     * Queue of GameEvent objects consumed front-first by processEvents, one per call.
     */
    public static Vector pickups, enemyShots, mapScenery, tree7Scenery, tree6Scenery, activeSprites;
    public static Vector<GameEvent> itemQueue;
    /**
     * Selects which handler keyPressed calls. A value with no case there ignores keys.
     */
    /**
     * Selects the branch run() takes each frame; the flow shown is 0 → 2 → 1 → 12 at startup, and
     * 20 → 15 or 16 after loading the game.
     */
    /**
     * Number of the active screen. Handlers leave a screen by writing the next number here, for
     * example 5, 9, 10, 15, 16, 17, 18, 21 or 24.
     */
    // 游戏屏幕状态
    /**
     * Set to 22 by the tutorial checks whenever the current step number appears in tutorialSteps.
     */
    // current screen, selects what paint() draws
    public static byte screenState;
    public static int score;
    public static boolean canContinue, hardMode2;
    /**
     * Frames since the current cursorDir move began; steps 3, 7, 15 and 25 trigger animation
     * changes and braking. Reset to 0 when the player stops while drifting.
     */
    /**
     * Below 15 the movement methods use a smaller base step; see steerRight for the numbers.
     */
    /**
     * Counts frames since the current sideways move began; updateHardModePlayer changes animation at fixed
     * counts (3, 7 and 15), and keyReleased sets it back to 0.
     */
    public int stateTimer;
    /**
     * Saved and restored with the game; saveGameData() always sets it true first, so any store
     * written by this class restores it as true. State 20 clears it when no save exists.
     */
    /**
     * When false, drawStatCells overlays the base stats and drawScoreAndCarPrice shows a 0 on the right without
     * checking unlock.
     */
    public boolean dataLoaded;

    /**
     * Screen to return to after screen 14; handleGameKey saves it and handlePauseKey restores it.
     */
    /**
     * Screen state saved by hideNotify before it switches screenState to 14, so the game can later
     * return to where it was.
     */
    private static byte pendingState;
    /**
     * Advanced by one on each paintRaceEnd call while animating; the drop images use it as their
     * vertical offset.
     */
    /**
     * Frame counter for tickEndCountdown; the end message appears at 5 and the game resets at 60.
     */
    private static int animTicks;
    /**
     * unlockNextLevel sets this only when it changes an entry of unlocked from false to true.
     */
    private static boolean newlyUnlocked;
    private static boolean animating;
    /**
     * Counts 50 points each in the normal-mode score and is cleared by resetGame.
     */
    /**
     * Number of defeated enemies, compared against the stage thresholds in updateNormalModePlayer.
     */
    private static int killCount;


    /**
     * Name of the record store that holds the save. clearRecordStore deletes the whole store.
     */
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
     * Keeps the last random extra computed by calculateScore after the call returns.
     */
    private static int bonusAmount;
    /**
     * Static and reassigned to the same small system font on screens 7, 8 and 24 before their text
     * is laid out.
     */
    private static Font font;
    /**
     * In onMenuKey this is the highlighted shop row, kept between 0 and SHOP_ITEMS.length - 1 by
     * up and down.
     */
    // selected row on the options screen
    public static int frameCount;
    /**
     * 0 is neutral drift, 1 steps through steerLeft, 2 steps through steerRight.
     */
    /**
     * Steering direction, 1 or 2, set from left/right input; the two values are swapped while
     * effectState is 1.
     */
    // 方向按键
    /**
     * Movement direction read by updateHardModePlayer: 0 is neutral (curve drift only), 1 calls steerLeft,
     * 2 calls steerRight; any other value does nothing.
     */
    private byte cursorDir;
    private boolean lockedNotice;
    private boolean raceLost;
    /**
     * False right after a screen switch. The next key only sets it to true, so that press is
     * swallowed and never acts on the new screen.
     */
    private boolean inputArmed;
    /**
     * Horizontal offset of the near hills; drawHud draws three copies one image width apart, so
     * any offset within one width leaves no gap.
     */
    private int hillsScroll, farHillsScroll;
    /**
     * Counts frames of the current effectState; case 0 resets it to zero.
     */
    /**
     * Written back to powerStat when effect 3 ends; onUpgradeKey takes it before a race, so it holds
     * the value to restore before effect 3 starts.
     */
    /**
     * Snapshot taken on the -6 key of onUpgradeKey. onResultKey writes it back to the current
     * player's first stat.
     */
    private int effectTimer, savedPowerStat, savedArmorStat;
    /**
     * Indexes both MENU_LABEL_FRAMES and MENU_ICON_FRAMES; the value 3 also adds the grade frame.
     */
    /**
     * Selected main-menu entry, kept in 0..6 by wrap-around in handleMenuKey.
     */
    private byte menuIndex;
    // ─── Instance state ──────────────────────────────────
    /**
     * Chooses which stat raiseStat raises: 0 is speedStat, 1 powerStat, 2 gripStat, 3 armorStat.
     */
    /**
     * Highlighted stat on the unit screen, cycled through 0..3 by left and right.
     */
    /**
     * Selected menu row; the arrows sit 17 pixels lower per row.
     */
    private int statIndex, listIndex;
    /**
     * Starts at -70 so a new rivalMessage begins 70 pixels beyond the right edge before it scrolls
     * in; paintBanner resets it to -70 each time a banner finishes.
     */
    /**
     * Set back to -70 every time a new banner message is shown.
     */
    /**
     * Starts at -70 and is put back to -70 on each landed hit.
     */
    private int rivalMessageScroll = -70;
    private int introY;
    /**
     * Records the kind (2 or 4) of the enemy that triggered the state 11 banner in updateSpawns.
     */
    /**
     * Holds the type code of the enemy most recently hit.
     */
    private int rivalKind;
    private String rivalMessage;
    /**
     * drawSprite draws type-2 sprites only while this is not negative.
     */
    /**
     * Counts down once per type 2 respawn; the sprite is removed only when the count lands exactly
     * on 0.
     */
    private byte tripleShotsLeft;
    /**
     * Two-step purchase latch for updateUnlock(): false means a first press has been accepted and
     * the next press completes the purchase.
     */
    /**
     * canBuy, affordable and dialogShown start true, so the status and result prompts show their
     * default variants until other code clears them.
     */
    /**
     * False means a purchase confirmation is pending on the slot screen. Left and right are frozen
     * until it is true again.
     */
    private boolean canBuy = true;
    /**
     * Cleared by updateUnlock() when score is below 2500; that method never sets it back to true.
     */
    /**
     * False means a notice is showing. The next confirm key only sets this back to true and does
     * nothing else.
     */
    /**
     * Cleared by upgradeStat when the score cannot pay for the chosen stat.
     */
    private boolean affordable = true;
    private boolean dialogShown = true;
    /**
     * Makes upgradeStat work in two steps: a call while this is true only clears it, and the next
     * call, with it false, pays and raises the stat.
     */
    private boolean actionReady = true;
    private boolean driverConfirmPending;
    /**
     * Set by upgradeStat when the chosen stat already equals its maximum.
     */
    private boolean actionBlocked;
    /**
     * Together with confirmSecond, decides which right-hand button and portrait paintMainMenu draws.
     */
    /**
     * Two-step confirmation for clearing records: the first press sets confirmFirst, the second
     * sets confirmSecond, and the third clears the store and resets both.
     */
    private boolean confirmFirst, confirmSecond;
    /**
     * Reset to 0 on every screen switch made by these handlers.
     */
    /**
     * How far the portrait panel has slid down, in pixels; it rises or falls by 8 per drawNoticePanel
     * call, between 0 and the panel's height.
     */
    /**
     * Frames counted after the panel is fully down; the portrait contents appear once it exceeds
     * 5.
     */
    private int slideOffset, slideDelay;
    /**
     * Its parity alternates the two hint images, and its value lifts the lane frame on the main
     * screen.
     */
    /**
     * Flips between 0 and 1 every second frame while screenState is 16 or 17.
     */
    private byte blinkTimer, blinkPhase;
    /**
     * loadResources sets these to 1 in hard mode only; normal mode leaves them as they were.
     */
    /**
     * Set from 0 to 1 the first time barA reaches the 32 cap in hard mode, and never set twice.
     */
    /**
     * In hard mode each of the three buff states goes from 1 to 2 when fire spends it;
     * handleGameKey only acts on a buff whose state is exactly 1.
     */
    /**
     * A value of 1 means the sprint still counts for sprintNumber; runHardTutorialScript changes it to 2 at
     * the next 200-frame mark so it stops counting.
     */
    /**
     * Charge state for bar A (B and C match): 0 charging, 1 full, 2 active and draining.
     * updateHardModePlayer moves 0 to 1 and 2 to 0 and counts states at 2 to set attackPhase.
     */
    private byte buffState1, buffState2, buffState3;
    /**
     * Cycles 0..60 in state 15 while driverConfirmPending is set; it fits in a byte because it wraps at 61.
     */
    private byte animStep;
    private short tutorialFrames;
    /**
     * Number of 1000-unit progress thresholds already handled by spawnSceneryGroup.
     */
    private int eventLevel;
    /**
     * loadResources sets all three to 32 in hard mode and to 0 in normal mode.
     */
    /**
     * Byte counters that pickups fill; resolveItemCombos matches only exact values, so a counter that
     * skips past 1, 2 or 3 never triggers those combos.
     */
    /**
     * Fill level of a charge bar, capped at 32 when it fills and lowered by one per drain tick
     * while its buff is active.
     */
    /**
     * Only read by the first combo rule, and never reset by it.
     */
    private byte barA, barB, barC, barD;
    /**
     * Copied into the current player's posX on every resetGame.
     */
    /**
     * Copy of the current player's posX, taken on the unit screen. It is written back just
     * before a race screen is entered.
     */
    private int savedPosX;
    /**
     * Set to true by every combo that fires.
     */
    private boolean combined;
    /**
     * maybeSpawnEnemy needs gameData.distance to exceed this by more than 8000.
     */
    /**
     * Road distance recorded when the last enemy was defeated.
     */
    private int lastEnemyDistance;
    /**
     * Any nonzero value sends wrapLines through wrapText instead of the single character split.
     */
    /**
     * Page index of the scrolling text screen, kept in 0..6 by handleHelpKey.
     */
    // index of the help page shown on screen 7
    private int helpPage = 1;
    /**
     * Lines of the current text page; set to null whenever the page changes or the screen is left.
     */
    /**
     * Cached wrapped lines of the current help page; paint rebuilds them only while this is null,
     * so code that changes helpPage must also reset this to null or the old page stays on
     * screen.
     */
    private String[] helpLines = null;
    /**
     * Pixel offset of the help text. It is zero or negative and changes in steps of 10.
     */
    /**
     * Vertical offset of the scrolling text screen; it starts at 0, moves in steps of 10, and only
     * goes down into negative values.
     */
    /**
     * Vertical shift applied to every text line on the help and about screens, so a negative value
     * moves the text up under the clip.
     */
    private int scrollOffset;
    /**
     * Number of road hazards spawned so far; updateSpawns keeps it level with distance / 8000.
     */
    /**
     * Number of distance-timed pickups so far; updateSpawns keeps it level with distance / 2400.
     */
    /**
     * Advanced once every 10 frames in state 19.
     */
    /**
     * Read by onResultKey. Keys are ignored until it reaches 7.
     */
    private int chargeOffset, hazardCount, pickupCount, resultStep;

    // ─── Enemy image arrays ──────────────────────────────
    private Image[] enemyImagesA = new Image[ENEMY_A_IMAGES.length];
    private Image[] enemyImagesB = new Image[ENEMY_B_IMAGES.length];
    private Image[] enemyImagesC = new Image[ENEMY_C_IMAGES.length];
    private Image[] enemyImagesD = new Image[ENEMY_D_IMAGES.length];
    // ─── HUD icon images ─────────────────────────────────
    private Image[] playerImages = new Image[3];
    private Image[] viewImages = new Image[3];
    /**
     * One slot for each entry of GameConstants.DIGIT_IMAGES; drawSprite uses digitImages[2] as the digit
     * strip.
     */
    private Image[] digitImages = new Image[DIGIT_IMAGES.length];
    /**
     * One slot for each entry of SELECT_IMAGES. Indices 0 to 3 and 5 to 9 are read by the menu,
     * status and select screens.
     */
    /**
     * Has one slot per entry in GameConstants.SELECT_IMAGES; slot 4 holds the bar cells that
     * drawStatCells uses.
     */
    private Image[] iconImages = new Image[SELECT_IMAGES.length];
    private Image[] noticeImages = new Image[NOTICE_IMAGES.length];

    private Image startPanelImage, headsImage, winImage, loseImage;
    private Image downFgImage;
    private Image effectImage;
    private Image cgImage;
    private Image introBackgroundImage, introLogoImage;
    private Image introFlashImage, introPromptImage;
    // ─── Single images ───────────────────────────────────
    private Image imgNumber, fontImage, imgPanel, imgCharge, startLightsImage;
    private Image healthFrameImage, healthBarImage, itemSheet, imgItem, titleImage;
    private Image resultTextImage, resultBackgroundImage, softKeyImage, soundPromptImage, arrowImage;
    private Image menuTextImage, pauseSoundImage, pauseMenuImage, menuSoundImage;
    private Image backgroundImage, scoreLabelsImage, menuBackgroundImage;
    private Image menuIconImage, mapNameImage, mapIconImage;
    /**
     * Sheet used only for type-12 sprites in drawSprite; every other type draws from effectImage.
     */
    private Image coinImage, difficultyImage;
    private Image countdownPanelImage, lockedImage, unboughtImage;
    // ─── Robot, item and extra images ────────────────────
    private Image[] robot1Images = new Image[2];
    private Image robot2Image;
    private Image[] robot3Images = new Image[2];
    private Image tree6Image, pauseImage;

    private Image[] hardHudImages = new Image[HARD_HUD_IMAGES.length];
    private Image[] blinkIcons = new Image[BLINK_IMAGES.length];

    private MainMidlet midlet;
    private Thread gameThread;

    /**
     * Spawned items take its distance as their x position, and resetGame clears its raceStarted
     * flag.
     */
    // ─── Anim-based data ─────────────────────────────────
    /**
     * Its drawX and halfWidth rows 60, 45, 30, 15 and 7 supply the x positions of a type 5
     * sprite's five stages.
     */
    /**
     * Supplies the player's distance along the road, the drawX and halfWidth arrays and the
     * paintSprite routine that drawHardModeEnemies relies on; it is used without a null check, so it must be
     * set before drawing.
     */
    private RoadRenderer gameData;
    private Sprite arrowSprite;
    private Sprite confirmSprite, cgSprite;
    /**
     * Player animations indexed by player slot: carAnims for normal mode and hardCarAnims for hard
     * mode, chosen in initPlayer.
     */
    private AnimData[] carAnims = new AnimData[CAR_ANIMS.length];
    private AnimData[] hardCarAnims = new AnimData[HARD_CAR_ANIMS.length];
    /**
     * enemyAnims is indexed by lane for spawnEnemy and filled in normal mode. hardEnemyAnims is indexed by
     * lane 0–7 for spawnEnemyLane and filled in hard mode.
     */
    private AnimData[] enemyAnims = new AnimData[ENEMY_ANIMS.length];
    private AnimData[] hardEnemyAnims = new AnimData[HARD_ENEMY_ANIMS.length];
    // Obstacle anim
    // Bonus anim
    /**
     * Animation data given to every marker sprite that a hit spawns here.
     */
    // Spark anim
    private AnimData itemAnim, effectAnim, hazardAnim;
    /**
     * Entry 0 feeds spawnRobot; entries 1 and 2 feed the two branches of spawnFlyer. All three are
     * loaded only in normal mode.
     */
    // Robot anims
    private AnimData[] robotAnims = new AnimData[3];
    // Hit effect anim
    // Explosion anim
    // Coin anim
    private AnimData tree7Anim, tree6Anim, arrowAnim, coinAnim, cgAnim;
    /**
     * Holds normal-mode pickups after collection; cleared whenever a combo fires.
     */
    private Vector collectedItems;
    /**
     * Shared index into both MENU_SOUND_FRAMES and PAUSE_SOUND_FRAMES.
     */
    /**
     * Menu sound choice: 0 means sound on and 1 means sound off; soundMuted records whether
     * playback has really been stopped to match.
     */
    private int soundOption;
    private Camera camera;
    private boolean soundMuted;
    /**
     * Index passed to camera.close, camera.load and playMusic, and used to look up
     * camera.slots.
     */
    private byte musicSlot;
    public DialogManager dialog;

    // Draws a region (x, y, w, h) of img with a Nokia transform at (destX, destY) aligned by anchor
    public static void drawTransformedImage(Graphics g, Image img, int x, int y, int w, int h, int transform, int destX, int destY, int anchor) {
        // Nokia extension of the same Graphics, used because it can flip and rotate whole images.
        // The source region is cut out by clipping, not by copying pixels.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The clip is later restored at origin 0,0 with these sizes.
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();

        // Subtracting the anchor offset turns destX and destY into the top-left corner of the
        // drawn box, and the (short) casts unpack the two halves. Example: anchor 3 with w 20, h
        // 10 and transform 0 packs dx 10 and dy 5, so drawX is destX - 10 and drawY is destY - 5.
        int result = computeDrawOffset(anchor, transform, w, h);
        int drawX = destX - (short)(result >> 16);
        int drawY = destY - (short)(result & 0xFFFF);

        switch (transform) {
            case 0:
                g.setClip(drawX, drawY, w, h);
                // Clips to the destination box and draws the whole image shifted back by the
                // region's origin, so only the pixels of (x, y, w, h) show.
                dg.drawImage(img, drawX - x, drawY - y, 0, 0);
                break;
            case 1:
                g.setClip(drawX, drawY, w, h);
                // After a vertical flip, the region's top lies img.getHeight() - y - h from the
                // top of the flipped image, so that distance replaces y as the vertical shift.
                dg.drawImage(img, drawX - x, drawY - (img.getHeight() - y - h), 0, DirectGraphics.FLIP_VERTICAL);
                break;
            case 2:
                g.setClip(drawX, drawY, w, h);
                // Mirrored x offset. With an image 100 wide, x 10 and w 20, the region starts at
                // column 70 of the flipped image, so the image is drawn at drawX - 70.
                dg.drawImage(img, drawX - (img.getWidth() - x - w), drawY - y, 0, DirectGraphics.FLIP_HORIZONTAL);
                break;
            case 3:
                g.setClip(drawX, drawY, w, h);
                dg.drawImage(img, drawX - (img.getWidth() - x - w), drawY - (img.getHeight() - y - h), 0, DirectGraphics.ROTATE_180);
                break;
            case 4:
                // Codes 4 to 7 turn the image a quarter turn, so the visible box is h wide and w
                // tall, and the source x and y swap axes in the offsets.
                g.setClip(drawX, drawY, h, w);
                dg.drawImage(img, drawX - y, drawY - x, 0, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_270);
                break;
            case 5:
                g.setClip(drawX, drawY, h, w);
                dg.drawImage(img, drawX - (img.getHeight() - y - h), drawY - x, 0, DirectGraphics.ROTATE_270);
                break;
            case 6:
                g.setClip(drawX, drawY, h, w);
                dg.drawImage(img, drawX - y, drawY - (img.getWidth() - x - w), 0, DirectGraphics.ROTATE_90);
                break;
            case 7:
                g.setClip(drawX, drawY, h, w);
                dg.drawImage(img, drawX - (img.getHeight() - y - h),
                    drawY - (img.getWidth() - x - w), 0,
                    DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.ROTATE_90);
                break;
            // Any other transform code draws unchanged, exactly like code 0.
            default:
                g.setClip(drawX, drawY, w, h);
                dg.drawImage(img, drawX - x, drawY - y, 0, 0);
                break;
        }
        // Restores a full clip from the origin so later drawing on this Graphics is not limited to
        // the box just used.
        g.setClip(0, 0, clipWidth, clipHeight);
    }      

    private static void logError(Exception e, String msg) {
        // Prints the stack trace and a tagged line to the console. Nothing is rethrown, so callers
        // carry on after the failure.
        e.printStackTrace();
        System.out.println("Exception: " + msg);
    }

    // Returns the anchor offset packed as (dx << 16) + dy; width and height swap for rotated transforms
    private static int computeDrawOffset(int anchor, int transform, int w, int h) {
        // Anchor values are sums of the MIDP Graphics constants: 3 is HCENTER|VCENTER, 6 is
        // LEFT|VCENTER, 10 is RIGHT|VCENTER, 17 is HCENTER|TOP, 24 is RIGHT|TOP, 33 is
        // HCENTER|BOTTOM, 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM. Any other anchor, such as
        // TOP|LEFT, or a transform outside 0 to 7, leaves both offsets at 0.
        int dx = 0;
        int dy = 0;
        switch (anchor) {
            case 3:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dx = w >> 1;
                        dy = h >> 1;
                        break;
                    // Quarter-turn transforms draw a box h wide and w tall, so the halves swap.
                    // For w 20 and h 10 this gives dx 5 and dy 10.
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dy = w >> 1;
                        dx = h >> 1;
                        break;
                }
                break;
            case 6:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dy = h >> 1;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dy = w >> 1;
                        break;
                }
                break;
            case 10:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dx = w;
                        dy = h >> 1;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dx = h;
                        dy = w >> 1;
                        break;
                }
                break;
            case 17:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dx = w >> 1;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dx = h >> 1;
                        break;
                }
                break;
            case 24:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dx = w;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dx = h;
                        break;
                }
                break;
            case 33:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dx = w >> 1;
                        dy = h;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dx = h >> 1;
                        dy = w;
                        break;
                }
                break;
            case 36:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dy = h;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dy = w;
                        break;
                }
                break;
            case 40:
                switch (transform) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        dx = w;
                        dy = h;
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        dx = h;
                        dy = w;
                        break;
                }
                break;
            default:
                break;
        }
        // dx goes in the high 16 bits and dy in the low 16. drawTransformedImage decodes them with
        // (short) casts, which assumes each fits in 16 bits. Example: dx 10 and dy 5 pack to
        // 655365.
        return (dx << 16) + dy;
    }

    /**
     * Returns a value from min to max inclusive. For min 2 and max 5, the absolute draw is reduced
     * modulo 4 and shifted by 2, giving 2 to 5.
     */
    public static int randomRange(int min, int max) {
        return Math.abs(random.nextInt()) % (max + 1 - min) + min;
    }

    // Splits text into lines no wider than maxWidth, also breaking at the delimiter
    private static String[] wrapText(String text, Font font, int maxWidth, char delimiter) {
        // Lines are gathered here and copied into an array at the end, so an exception partway
        // through still returns the lines already finished.
        Vector lineList = new Vector();
        try {
            // Appending one delimiter lets the last piece of text flush through the same delimiter
            // branch as the others. Empty text therefore yields a single empty line.
            String padded = String.valueOf(text) + delimiter;
            int lineStart = 0;
            int breakPos = 0;
            System.out.println("new=" + padded);
            for (int k = 0; k < padded.length(); k++) {
                char c = padded.charAt(k);
                boolean atDelimiter = (c == delimiter);
                if ((c == ' ' || c == ',') && isLatin1(c) || atDelimiter || !isLatin1(c)) {
                    breakPos = k;
                }
                // Measures the candidate line including the current character. When it is too
                // wide, the line is cut just before that character, and that character starts the
                // next line.
                boolean tooWide = (font.stringWidth(padded.substring(lineStart, k + 1)) > maxWidth);
                if (tooWide || atDelimiter) {
                    if (tooWide)
                        breakPos = k;
                    String line = padded.substring(lineStart, breakPos);
                    System.out.println("strBgin=" + lineStart);
                    System.out.println("strEnd=" + breakPos);
                    System.out.println("sub=" + line);
                    lineList.addElement(line);
                    // At a delimiter the next line begins after it, so delimiters never appear in
                    // the output. After an overflow the cut character is kept. Example: if four
                    // letters fit, "abcdef|gh" with '|' gives "abcd", "ef" and "gh".
                    if(atDelimiter)
                    {
                        lineStart = breakPos+1;
                    }
                    else
                    {
                        lineStart = breakPos;
                    }
                }
            }
        } catch (Exception exception) {
            // The exception is only logged. The method still returns whatever lines it collected
            // before the failure.
            logError(exception, "subS");
        }
        String[] lines = new String[lineList.size()];
        lineList.copyInto(lines);
        return lines;
    }

    private static boolean isLatin1(char ch) {
         // wrapText treats every character that fails this test as a break point, besides spaces,
         // commas and the delimiter.
         if(ch<255)
         {
             return true;
         }
        return false;
    }

    public static int absDifference(int a, int b) {
        return Math.abs(a - b);
    }

    /**
     * Sets the win text, raises the result animation flag and unlocks the next slot in one call. A
     * repeat call for the same banner and difficulty finds the slot already open and leaves
     * newlyUnlocked alone.
     */
    public static void setWinMessage() {
        message = "太棒了，大成功(^_^)";
        animating = true;
        unlockNextLevel();
    }

    private static int calculateScore() {
        int points = 0;
        if (hardMode) {
            // Hard mode converts two minute/second pairs to seconds and compares
            // timeLeftMinutes:timeLeftSeconds with elapsedMinutes:elapsedSeconds. Example: 2:00 against 1:30
            // leaves 30, so 10 actions at racePlace 1 score 30 + 210 + 120 = 360.
            if ((timeLeftSeconds + timeLeftMinutes * 60) - (elapsedSeconds + elapsedMinutes * 60) > 0) {
                points = actionCount * 3 + (70 + ((3 - racePlace) * 70)) + ((timeLeftSeconds + timeLeftMinutes * 60) - (elapsedSeconds + elapsedMinutes * 60)) * 4;
            } else {
                // If the first pair is not larger, the time term is dropped. The place term still
                // grows as racePlace falls, from 70 at place 3 to 280 at place 0.
                points = actionCount * 3 + (70 + ((3 - racePlace) * 70));
            }
        } else {
            // Normal mode scores killCount at 50 each, timeLeftMinutes at 240 each, timeLeftSeconds at 4 each
            // and the current player's health at 2 each. When timeLeftMinutes is 0, both branches give
            // the same total.
            if (timeLeftMinutes > 0) {
                points = killCount * 50 + (timeLeftMinutes * 60 * 4 + timeLeftSeconds * 4) + players[currentIndex].health * 2;
            } else {
                points = killCount * 50 + timeLeftSeconds * 4 + players[currentIndex].health * 2;
            }
        }

        // With either flag set, the difficulty scaling is applied inside the flag branches
        // together with a random extra kept in bonusAmount. With both flags set, the flagDay2 pass
        // works on the already scaled result, so the multiplier is applied twice.
        if (flagDay2 || flagDay1) {
            if (flagDay1) {
                switch (difficulty) {
                    case 0:
                        bonusAmount = points * 2 / 3 / randomRange(6, hardMode2 ? 1 : 0);
                        points = points * 2 / 3 + bonusAmount;
                        break;
                    case 1:
                        bonusAmount = points * 4 / 5 / randomRange(6, hardMode2 ? 1 : 0);
                        points = points * 4 / 5 + bonusAmount;
                        break;
                    case 2:
                        bonusAmount = points / randomRange(6, hardMode2 ? 1 : 0);
                        points += bonusAmount;
                        break;
                    case 3:
                        bonusAmount = points * 5 / 4 / randomRange(6, hardMode2 ? 1 : 0);
                        points = points * 5 / 4 + bonusAmount;
                        break;
                    case 4:
                        bonusAmount = points * 3 / 2 / randomRange(6, hardMode2 ? 1 : 0);
                        points = points * 3 / 2 + bonusAmount;
                        break;
                }
            }
            if (flagDay2) {
                bonusAmount = randomRange(5, hardMode2 ? 1 : 0);
                switch (difficulty) {
                    case 0:
                        points = points * 2 / 3 + bonusAmount;
                        break;
                    case 1:
                        points = points * 4 / 5 + bonusAmount;
                        break;
                    case 2:
                        points += bonusAmount;
                        break;
                    case 3:
                        points = points * 5 / 4 + bonusAmount;
                        break;
                    case 4:
                        points = points * 3 / 2 + bonusAmount;
                        break;
                }
            }
        }
        // Without either flag, only the multiplier applies: 2/3, 4/5, none, 5/4 or 3/2 for
        // difficulty 0 to 4. Integer division truncates, so 100 at difficulty 0 becomes 66.
        if (!flagDay2 && !flagDay1) {
            switch (difficulty) {
                case 0:
                    points = points * 2 / 3;
                    break;
                case 1:
                    points = points * 4 / 5;
                    break;
                case 3:
                    points = points * 5 / 4;
                    break;
                case 4:
                    points = points * 3 / 2;
                    break;
            }
        }

        // The total is divided by 3 at the end. Continuing the hard-mode example at difficulty 2
        // with no flags, 360 becomes 120.
        return points / 3;
    }

    private static void unlockNextLevel() {
        // Banners unlock in pairs. Banner 0 opens row 2 and banner 1 opens row 3 at the same
        // difficulty, while banner 2 opens row 0 and banner 3 opens row 1 at the next
        // difficulty.
        switch (mapIndex) {
            case 0:
                if (!unlocked[mapIndex + 2][difficulty]) {
                    unlocked[mapIndex + 2][difficulty] = true;
                    newlyUnlocked = true;
                }
                break;
            case 1:
                if (!unlocked[mapIndex + 2][difficulty]) {
                    unlocked[mapIndex + 2][difficulty] = true;
                    newlyUnlocked = true;
                }
                break;
            case 2:
                if (difficulty < 4 && !unlocked[mapIndex - 2][difficulty + 1]) {
                    System.out.println("game_map_difficult=" + difficulty);
                    // No column beyond difficulty 4 is written, so winning banner 2 or 3 at
                    // difficulty 4 unlocks nothing.
                    if (difficulty < 4) {
                        unlocked[mapIndex - 2][difficulty + 1] = true;
                        newlyUnlocked = true;
                    }
                }
                break;
            case 3:
                if (difficulty < 4 && !unlocked[mapIndex - 2][difficulty + 1]) {
                    if (difficulty < 4) {
                        unlocked[mapIndex - 2][difficulty + 1] = true;
                        newlyUnlocked = true;
                    }
                }
                break;
        }
    }


    public GameCanvas(MainMidlet midlet) {
        this.midlet = midlet;
        try {
            // Cleared first so a failed load leaves no image behind. An IOException is only
            // printed.
            logoImage = null;
            logoImage = Image.createImage("/logo.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Starts on screen 1, which has no case in keyPressed, so keys are ignored until the state
        // changes.
        screenState = 1;
        dialog = new DialogManager(midlet, this, "sms", 176, 208);
        gameRunning = true;
        // From here on, the game thread runs this Runnable at the same time as the rest of the
        // constructor.
        gameThread = new Thread(this);
        gameThread.start();
        random = new Random();
        loadDayRecord();
    }
    
    private void clearRecordStore() {
        try {
            // Marks save data as not loaded before the store is touched.
            dataLoaded = false;
            // Opening with true creates the store if it is absent, so a missing save is handled
            // like an empty one.
            RecordStore recordStore = RecordStore.openRecordStore(saveStoreName, true);
            // With no records there is nothing to delete, and the method closes the store and
            // returns.
            if (recordStore.getNumRecords() <= 0) {
                recordStore.closeRecordStore();
                return;
            }
            // The save lives in record ID 1. The whole store goes, since record IDs are never
            // reused: the next save is record 1 of a new store. Any failure goes to logError.
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(saveStoreName);
        } catch (Exception ex) {
            logError(ex, "Clear rs");
        }
    }

    private void spawnMapScenery(int type) {
        // Each item takes its look from the scenery animation for the current mapIndex and starts
        // at rest at gameData.distance, at y 160. The new sprite is queued in mapScenery, which
        // resetGame empties.
        Sprite s = new Sprite(mapSceneryAnims[mapIndex]);
        s.worldPos = gameData.distance;
        s.speed = 0;
        s.baseY = 160;
        s.timer = 0;
        s.kind = type;
        mapScenery.addElement(s);
    }

    private void spawnStartSceneryLeft() {
        // Same as spawnMapScenery, but placed at y 100 with kind fixed at 1.
        Sprite s = new Sprite(mapSceneryAnims[mapIndex]);
        s.worldPos = gameData.distance;
        s.speed = 0;
        s.baseY = 100;
        s.timer = 0;
        s.kind = 1;
        mapScenery.addElement(s);
    }

    private void spawnStartSceneryRight() {
        // Same as spawnStartSceneryLeft, except kind is 2.
        Sprite s = new Sprite(mapSceneryAnims[mapIndex]);
        s.worldPos = gameData.distance;
        s.speed = 0;
        s.baseY = 100;
        s.timer = 0;
        s.kind = 2;
        mapScenery.addElement(s);
    }

    public final void keyPressed(int keyCode) {        
        // Each screenState value maps to one handler, and several states can share one, as 9 and
        // 10 do.
        switch (screenState) {
            case 5:
                handleMenuKey(keyCode);
                break;
            case 9:
            case 10:
                handleGameKey(keyCode);
                break;
            case 17:
                onUpgradeKey(keyCode);
                break;
            case 15:
                onDriverSelectKey(keyCode);
                break;
            case 8:
                onAboutKey(keyCode);
                break;
            case 7:
                handleHelpKey(keyCode);
                break;
            case 12:
                handleSoundPromptKey(keyCode);
                break;
            case 18:
                onMapSelectKey(keyCode);
                break;  
    case 14:
                        handlePauseKey(keyCode);
                        break;
            case 13:
                handleRaceMenuKey(keyCode);
                break;
             case 24:
                        onMenuKey(keyCode);
                        break;
            case 22:
                onTutorialStepKey(keyCode);
                break;
            case 4:
                // On screen 4, any key releases images.
                releaseImages();
                break;
            case 23:
                // Screen 23 hands keys to the DialogManager created in the constructor.
                dialog.keyPressed(keyCode);
                break;
            case 16:
                onCarSelectKey(keyCode);
                break;
            case 21:
                onTutorialPromptKey(keyCode);
                break;
            case 19:
                onResultKey(keyCode);
                break;
            case 11:
                // Screen 11 ignores keys, as does any state without a case.
                break;
        }
    }

    private void resetGame() {
        // Restores per-race state. gameData, players[currentIndex] and every sprite vector must
        // already exist, because each is dereferenced here.
        gameData.raceStarted = false;
        hillsScroll = 0;
        farHillsScroll = 0;
        slideOffset = 0;
        killCount = 0;
        actionCount = 0;
        startCountdown = 4;
        speed = 0;
        groundY = 130;
        animTicks = 0;
        effectState = 0;
        elapsedSeconds = 0;
        elapsedMinutes = 0;
        frameCounter = 0;
        effectTimer = 0;
        resultStep = 0;
        // Hard mode starts the three bars at 32 with their buff states at 1. Normal mode zeroes
        // the bars and leaves the buff states unchanged.
        if (hardMode) {
            barA = 32;
            buffState1 = 1;
            barC = 32;
            buffState3 = 1;
            barB = 32;
            buffState2 = 1;
        } else {
            barA = 0;
            barC = 0;
            barB = 0;
        }
        racePlace = 0;
        attackPhase = 0;
        eventLevel = 0;
        hazardCount = 0;
        pickupCount = 0;
        comboTicks = 0;
        message = null;
        rivalMessage = null;
        actionRequested = false;
        comboActive = false;
        canBuy = true;
        affordable = true;
        dialogShown = true;
        actionReady = true;
        lastEnemyDistance = 0;
        // Only the currently selected player is reset. The other entries of players keep their
        // fields.
        players[currentIndex].crashed = false;
        players[currentIndex].setFrame(0);
        players[currentIndex].speed = 0;
        players[currentIndex].popupTimer = 0;
        players[currentIndex].lastDamage = 0;
        players[currentIndex].lastGain = 0;
        // Returns the player to the saved x and the fixed y of 160, the same y spawnMapScenery
        // uses, and restores health from maxHealth.
        players[currentIndex].posX = savedPosX;
        players[currentIndex].posY = 160;
        players[currentIndex].health = players[currentIndex].maxHealth;
        // Emptying every vector drops all sprites, effects and messages left over from the
        // previous race.
        activeSprites.removeAllElements();
        collectedItems.removeAllElements();
        itemQueue.removeAllElements();
        pickups.removeAllElements();
        enemyShots.removeAllElements();
        mapScenery.removeAllElements();
        tree7Scenery.removeAllElements();
        roadHazards.removeAllElements();
        tree6Scenery.removeAllElements();
        enemies.removeAllElements();
    }

    public static void drawStripes(Graphics g, int y) {
        // Draws a banded strip 19 pixels tall at y, with a blue block from x 88 and a white block
        // from x 72 in the middle.
        g.setColor(0, 128, 255);
        g.fillRect(88, y, 15, 19);
        g.setColor(255, 255, 255);
        g.fillRect(72, y, 16, 19);
        // For j from 4 to 8, each band is twenty rectangles whose x moves one pixel right as the
        // height grows by one, which forms a slanted edge. Even j is white and odd j is blue.
        // Example: j 5, i 3 draws blue at x 108, 3 pixels tall.
        for (int j = 4; j < 9; j++) {
            for (int i = 0; i < 20; i++) {
                if (j % 2 == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect((j * 20) + (j + i), y, 20, i);
                } else {
                    g.setColor(0, 128, 255);
                    g.fillRect((j * 20) + (j + i), y, 20, i);
                }
            }
        }
        // Mirrors the loop above for j from 3 down to 0, with x moving left as i grows, so these
        // bands lean the other way.
        for (int j = 3; j >= 0; j--) {
            for (int i = 0; i < 20; i++) {
                if (j % 2 == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(10 + (j * 20) - i, y, 20, i);
                } else {
                    g.setColor(0, 128, 255);
                    g.fillRect(10 + (j * 20) - i, y, 20, i);
                }
            }
        }
    }

    /*
     * Runs a full-screen Nokia canvas game from one thread: run() loops while gameRunning, advances a
     * state machine keyed on screenState, then repaints and paces each frame to about 45 ms. The early
     * states show a splash image and then load every image, animation and sprite Vector in one pass. A
     * later state loads boss animations, players and the saved game before handing off to a menu
     * state. Progress lives in two record stores: one holds the last day of month, which drives a pick
     * among seven daily flags, and one holds a fixed-layout record of score, lane, per-player stats
     * and unlocks.
     */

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
                System.out.println("day=" + day);

                // Compares day-of-month only. For example, a record of 5 read on the 5th of any
                // month counts as the same day and skips the pick.
                if (day != calendar.get(Calendar.DATE)) {
                    // Each value from 1 to 7 maps to the flagDay field with the same number; any
                    // other return value raises no flag.
                    dailyLuck = randomRange(1,7);
                    if (dailyLuck == 1) {
                        flagDay1 = true;
                    } else if (dailyLuck == 2) {
                        flagDay2 = true;
                    } else if (dailyLuck == 3) {
                        flagDay3 = true;
                    } else if (dailyLuck == 4) {
                        flagDay4 = true;
                    } else if (dailyLuck == 5) {
                        flagDay5 = true;
                    } else if (dailyLuck == 6) {
                        flagDay6 = true;
                    } else if (dailyLuck == 7) {
                        flagDay7 = true;
                    }
                }

                recordStore.closeRecordStore();
            } else {
                dailyLuck = randomRange(1,7);
                if (dailyLuck == 1) {
                    flagDay1 = true;
                } else if (dailyLuck == 2) {
                    flagDay2 = true;
                } else if (dailyLuck == 3) {
                    flagDay3 = true;
                } else if (dailyLuck == 4) {
                    flagDay4 = true;
                } else if (dailyLuck == 5) {
                    flagDay5 = true;
                } else if (dailyLuck == 6) {
                    flagDay6 = true;
                } else if (dailyLuck == 7) {
                    flagDay7 = true;
                }
                recordStore.closeRecordStore();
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
                    players[i].gear = in.readInt();
                    players[i].speedStat = in.readInt();
                    players[i].powerStat = in.readInt();
                    players[i].gripStat = in.readInt();
                    players[i].armorStat = in.readInt();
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

            recordStore.closeRecordStore();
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
                dataOutputStream.writeInt(players[i].gear);
                dataOutputStream.writeInt(players[i].speedStat);
                dataOutputStream.writeInt(players[i].powerStat);
                dataOutputStream.writeInt(players[i].gripStat);
                dataOutputStream.writeInt(players[i].armorStat);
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
                    roadHazards = new Vector();
                    pickups = new Vector();
                    enemyShots = new Vector();
                    collectedItems = new Vector();
                    itemQueue = new Vector();
                    mapScenery = new Vector();
                    tree7Scenery = new Vector();
                    tree6Scenery = new Vector();
                    activeSprites = new Vector();

                    soundPromptImage = loadImage("/sound.dat");
                    softKeyImage = loadImage("/sign.dat");
                    pauseImage = loadImage("/pause.dat");
                    cgImage = loadImage("/CG.dat");
                    introBackgroundImage = loadImage(INTRO_IMAGES[0]);
                    introLogoImage = loadImage(INTRO_IMAGES[1]);
                    introFlashImage = loadImage(INTRO_IMAGES[2]);
                    introPromptImage = loadImage(INTRO_IMAGES[3]);
                    backgroundImage = loadImage("/help1.dat");
                    menuSoundImage = loadImage("/mainSound.dat");
                    menuBackgroundImage = loadImage("/Main.dat");
                    menuIconImage = loadImage("/MainIcon.dat");
                    menuTextImage = loadImage("/mainText.dat");
                    titleImage = loadImage("/Text.dat");
                    lockedImage = loadImage("/Unlock.dat");
                    difficultyImage = loadImage("/mapDifficult.dat");
                    mapNameImage = loadImage("/mapText.dat");
                    mapIconImage = loadImage("/mapIcon.dat");
                    pauseSoundImage = loadImage("/mainSount.dat");
                    pauseMenuImage = loadImage("/systemBg.dat");
                    imgItem = loadImage("/pUi4.dat");
                    startLightsImage = loadImage("/pUi3.dat");
                    fontImage = loadImage("/number.dat");
                    imgNumber = loadImage("/number2.dat");
                    imgCharge = loadImage("/pUi2.dat");
                    healthFrameImage = loadImage("/HP01.dat");
                    healthBarImage = loadImage("/HP02.dat");
                    imgPanel = loadImage("/pUi.dat");
                    startPanelImage = loadImage(K_FILES[0]);
                    headsImage = loadImage(K_FILES[1]);
                    winImage = loadImage(K_FILES[2]);
                    loseImage = loadImage(K_FILES[3]);
                    countdownPanelImage = loadImage(K_FILES[4]);

                    for (int i = 0; i < BANNER_FILES.length; i++) {
                        bannerImages[i] = loadImage(BANNER_FILES[i]);
                    }

                    // Load items and sprites
                    tree6Image = loadImage("/tree6.dat");
                    tree6Anim = AnimData.load("/tree6.anim");
                    itemSheet = loadImage("/item.dat");
                    itemAnim = AnimData.load("/item.anim");
                    arrowImage = loadImage("/star.dat");
                    arrowAnim = AnimData.load("/star.anim");
                    tree7Image = loadImage("/tree7.dat");
                    tree7Anim = AnimData.load("/tree7.anim");
                    resultBackgroundImage = loadImage("/after.dat");
                    imgHint = loadImage("/jl.dat");
                    unboughtImage = loadImage("/Unbuy.dat");
                    downFgImage = loadImage("/downFg.dat");
                    scoreLabelsImage = loadImage("/title11.dat");
                    effectImage = loadImage("/MF.dat");
                    effectAnim = AnimData.load("/MF.anim");

                    for (int i = 0; i < NOTICE_IMAGES.length; i++) {
                        noticeImages[i] = loadImage(NOTICE_IMAGES[i]);
                    }
                    for (int i = 0; i < VIEW_IMAGES.length; i++) {
                        viewImages[i] = loadImage(VIEW_IMAGES[i]);
                    }
                    for (int i = 0; i < SELECT_IMAGES.length; i++) {
                        iconImages[i] = loadImage(SELECT_IMAGES[i]);
                    }
                    for (int i = 0; i < SCENERY_ANIMS.length; i++) {
                        mapSceneryAnims[i] = AnimData.load(SCENERY_ANIMS[i]);
                    }

                    cgAnim = AnimData.load("/CG.anim");
                    cgSprite = new Sprite(cgAnim);
                    cgSprite.setAnim(0);

                    arrowSprite = new Sprite(arrowAnim);
                    arrowSprite.setAnim(0);

                    confirmSprite = new Sprite(effectAnim);
                    confirmSprite.setAnim(17);
                    camera = new Camera();
                    camera.configure(0, -1);
                    musicSlot = 0;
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
                    // Per-frame update for the mode that uses runHardTutorialScript; updateTimers and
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
                            if (player.posX <= 20 || player.posX >= 176 - player.rightMargin || backRequested) {
                                actionRequested = false;
                            }
                            spawnSceneryGroup();
                            updateSpawns();

                            // On this path input is scripted: actionRequested is forced true every
                            // frame before runHardTutorialScript runs.
                            if (tutorialActive && startCountdown == 0) {
                                actionRequested = true;
                                runHardTutorialScript();
                            }
                            handleItemPickups();
                            updateHardModePlayer();
                            clampPlayer();
                            scrollBackground();

                            if (!tutorialActive) {
                                tickEndCountdown();
                            }
                            if (tutorialActive) {
                                if (startCountdown == 0) {
                                    int j;
                                    // Checked only on frames where frameCounter is a multiple of
                                    // 900, including 0. If any tutorialSteps entry equals "12",
                                    // sprintNumber becomes 12 and the loop moves to state 22; the
                                    // println before the assignment shows the old sprintNumber.
                                    if (frameCounter % 900 == 0) {
                                        for (j = 0; j < tutorialSteps.size(); j++) {
                                            String checkStr = tutorialSteps.elementAt(j);
                                            if (checkStr.equals("12")) {
                                                System.out.println(j + "s=" + checkStr);
                                                System.out.println("Jiaoxue_Sprint_number=" + sprintNumber);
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
                // inactive or the race has not started, but the scripted runNormalTutorialScript branch and
                // scrollBackground still run every frame.
                case 10:
                    updateTimers();
                    gameData.update();

                    if (gameData.raceStarted && !players[currentIndex].crashed) {
                        resolveItemCombos();
                        if (players[currentIndex].posX <= 20
                                || players[currentIndex].posX >= 176 - players[currentIndex].rightMargin
                                || backRequested) {
                            actionRequested = false;
                        }
                        maybeSpawnEnemy();
                        spawnSceneryGroup();
                        updateSpawns();
                        handleItemPickups();
                        handleEnemyHits();
                        updateSprites();
                        updateNormalModePlayer();
                        clampPlayer();
                    }
                    if (tutorialActive && startCountdown == 0) {
                        actionRequested = true;
                        runNormalTutorialScript();
                    }
                    scrollBackground();
                    if (!tutorialActive) {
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
                    if (driverConfirmPending) {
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
                        resultStep++;
                    }
                    break;
                case 20:
                    // Loads the game proper. Only one boss animation set is loaded, chosen by
                    // hardMode. Each player slot is initialised, and then the save overwrites
                    // their stats. The two hardMode branches below run the same steps.
                    midlet.startLoading();

                    if (!hardMode) {
                        for (int i = 0; i < CAR_ANIMS.length; i++) {
                            carAnims[i] = AnimData.load(CAR_ANIMS[i]);
                        }
                    } else {
                        for (int i = 0; i < HARD_CAR_ANIMS.length; i++) {
                            hardCarAnims[i] = AnimData.load(HARD_CAR_ANIMS[i]);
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
                            slideOffset = 0;

                            loadDriverImage(currentLane);

                            for (int i = 0; i < 4; i++) {
                                // canContinue comes from the save; when set, every player's stat
                                // limits are raised to 80 after loading.
                                if (canContinue) {
                                    players[i].speedMax = 80;
                                    players[i].powerMax = 80;
                                    players[i].gripMax = 80;
                                    players[i].armorMax = 80;
                                }
                            }
                        } else {
                            // With no save, a fresh game starts with score 200, and dataLoaded is
                            // cleared so the flow goes to state 15.
                            score = 200;
                            dataLoaded = false;
                            slideOffset = 0;
                        }
                        loadResources();
                    } else {
                        if (hasSave) {
                            slideOffset = 0;

                            loadDriverImage(currentLane);
                            for (int i = 0; i < 4; i++) {
                                if (canContinue) {
                                    players[i].speedMax = 80;
                                    players[i].powerMax = 80;
                                    players[i].gripMax = 80;
                                    players[i].armorMax = 80;
                                }
                            }
                        } else {
                            score = 200;
                            dataLoaded = false;
                            slideOffset = 0;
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
                    tutorialFrames++;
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
     * Creates one effect sprite on effectAnim for effect id effectId and appends it to activeSprites, with
     * kind set equal to i. Most effects start at the current player's position. Ids 0, 5, 8 and
     * any unlisted value add nothing. Callers must run after state 1 has created activeSprites and
     * enemies.
     */
    private void spawnEffect(int effectId) {
        Sprite spawned;
        switch (effectId) {
            case 0:
                break;

            // Besides adding the sprite, this effect sets shieldActive, restarts messageScroll from 0 and
            // replaces the current message text.
            case 1:
                spawned = new Sprite(effectAnim);
                spawned.setAnim(0);
                spawned.kind = 1;
                spawned.timer = 0;
                shieldActive = true;
                messageScroll = 0;
                message = "哈哈，你打不到我^0^";
                spawned.visible = true;
                activeSprites.addElement(spawned);
                break;
            case 2:

                // Effect 2 spawns three identical sprites at the player, told apart only by slot
                // 1, 2 and 3, and sets tripleShotsLeft to 9.
                tripleShotsLeft = 9;

                spawned = new Sprite(effectAnim);
                spawned.visible = true;
                spawned.setAnim(7);
                spawned.kind = 2;
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.state = 1;
                activeSprites.addElement(spawned);

                spawned = new Sprite(effectAnim);
                spawned.visible = true;
                spawned.setAnim(7);
                spawned.kind = 2;
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.state = 2;
                activeSprites.addElement(spawned);

                spawned = new Sprite(effectAnim);
                spawned.visible = true;
                spawned.setAnim(7);
                spawned.kind = 2;
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.state = 3;
                activeSprites.addElement(spawned);
                break;

            case 3:
                spawned = new Sprite(effectAnim);
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.setAnim(4);
                spawned.kind = 3;
                spawned.visible = true;
                activeSprites.addElement(spawned);
                break;
            case 4:

                spawned = new Sprite(effectAnim);
                spawned.setAnim(14);

                // Placed at the first enemy, shifted by that enemy's offsetX. With no enemies it
                // falls back to the fixed point (88, 90).
                if (enemies.size() != 0) {
                    spawned.posY = enemies.firstElement().posY;
                    spawned.posX = enemies.firstElement().posX
                            + enemies.firstElement().offsetX;
                } else {
                    spawned.posY = 90;
                    spawned.posX = 88;
                }

                spawned.visible = true;
                spawned.kind = 4;
                activeSprites.addElement(spawned);

                break;
            case 5:
                break;


            case 6:
                spawned = new Sprite(effectAnim);
                spawned.setAnim(12);
                spawned.kind = 6;
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.visible = true;
                activeSprites.addElement(spawned);
                break;
            case 7:

                spawned = new Sprite(effectAnim);
                spawned.setAnim(20);

                if (!(enemies.size() == 0)) {
                    for (int j = 0; j < enemies.size(); j++) {
                        Sprite s = enemies.elementAt(j);

                        spawned.posX = s.posX;
                        spawned.posY = s.posY - 40;

                    }
                }

                spawned.visible = true;
                spawned.kind = 7;
                activeSprites.addElement(spawned);


                break;
            case 8:
                break;

            case 9:

                spawned = new Sprite(effectAnim);
                spawned.setAnim(13);
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.kind = 9;
                // The only effect here that sets duration, at 10.
                spawned.duration = 10;
                spawned.visible = true;
                activeSprites.addElement(spawned);
                break;
            case 10:

                spawned = new Sprite(effectAnim);

                // Animation choice: 18 when raceLost is set, and 17 when animating is set, which
                // overrides 18 if both are true. If neither is set, setAnim is never called for
                // this sprite.
                if (raceLost) {
                    spawned.setAnim(18);
                }
                if (animating) {
                    spawned.setAnim(17);
                }

                spawned.posX = players[currentIndex].posX;
                // Drawn 40 pixels above the player, the same vertical offset effect 7 uses above
                // enemies.
                spawned.posY = players[currentIndex].posY - 40;

                spawned.visible = true;
                spawned.kind = 10;
                activeSprites.addElement(spawned);

                break;
            case 11: {

                spawned = new Sprite(effectAnim);
                spawned.setAnim(14);
                spawned.posX = players[currentIndex].posX;
                spawned.posY = players[currentIndex].posY;
                spawned.visible = true;
                spawned.kind = 11;
                activeSprites.addElement(spawned);

            }
            break;
            default:
                break;
        }
    }

    /**
     * Queues a GameEvent of the given type and makes MESSAGES[type] the current message. messageScroll
     * restarts at 0 so the message animation plays from the start. The queue is capped at two by
     * dropping the oldest entry. type must be a valid MESSAGES index, and itemQueue must already
     * exist (state 1).
     */
    private static void addMessage(int type) {

        GameEvent evt = new GameEvent();
        evt.type = type;

        messageScroll = 0;

        message = MESSAGES[type];

        // Removing index 0 before adding keeps insertion order: with events A and B queued, adding
        // C leaves B, C.
        if (itemQueue.size() == 2) {
            itemQueue.removeElementAt(0);
        }
        itemQueue.addElement(evt);
    }

    /**
     * Draws a number with a leading icon glyph, in one of three sizes chosen by type 0, 1 or 2,
     * and values of type outside 0..2 draw nothing. The glyph comes from the same strip as the
     * digits, at source x = 10 × cell width (9×10 = 90, 5×10 = 50, 8×10 = 80), and is placed one
     * cell left of x. The vertical lift is 50, 10 or 30 pixels above y, minus rise.
     */
    private void drawDamageNumber(Graphics g, int type, int value, int x, int y, int rise) {

        if (type == 0) {
            drawClipped(g, digitImages[2], x - 9, y - 50 - rise, 90, 0, 9, 12);
            drawDigits(g, value, x, y - 50 - rise, 2, digitImages[2], false);
        }

        if (type == 1) {
            drawClipped(g, digitImages[0], x - 5, y - 10 - rise, 50, 0, 5, 7);
            drawSmallDigits(g, value, x, y - 10 - rise, 2, digitImages[0], false);
        }

        if (type == 2) {
            drawClipped(g, digitImages[1], x - 8, y - 30 - rise, 80, 0, 8, 10);
            drawSmallDigits(g, value, x, y - 30 - rise, 2, digitImages[1], true);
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
            if (!players[currentIndex].purchased) { //鎖起來
                if (score < 2500) {
                    affordable = false;
                    return;
                } else {
                    // A second press confirms the purchase
                    if (!canBuy) {
                        // Runs only on the second call in a row that passes the score check,
                        // because the first call leaves canBuy false.
                        score -= 2500;
                        players[currentIndex].purchased = true;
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

    /*
     * Draws the game's screens on a 176x208 full-screen canvas: the in-play gauge panel and floating
     * popups, the menu, status and select screens, the sliding intro, a two-line dialog box, scrolling
     * text banners and a staged result panel. Every paint method reads shared static state such as
     * speed, score, players, enemies, messages and the phase counters, and also advances its own
     * per-frame counters (introY, messageScroll, lowerMessageScroll, rivalMessageScroll, popupTimer, shake, chargeOffset).
     * So each call both draws and moves its animation one step, and calling a method twice in one
     * frame doubles that speed. Frames are cut from image strips by passing four-value rows of
     * constant tables to drawClipped, and numbers go through drawDigits. The images, vectors and
     * players[currentIndex] must be set before any of these methods run.
     */

    /**
     * Paints the bottom strip from y 160 down. Hard mode shows three gauges and normal mode shows
     * a panel with a flashing combo icon. After that come the right-aligned charge frame, the
     * speed and charge digits, up to three effect slots and up to two message items.
     */
    private void paintHud(Graphics graphics) {
        graphics.setClip(0, 160, 176, 208);
        if (hardMode) {
            // three gauges, each filled from the bottom up to its bar value
            graphics.drawImage(hardHudImages[2], 0, 160, 0);
            // Each gauge ends at y 196 and is clipped to its bar height. With barA 20 the clip
            // covers y 176 to 196, so only the lower 20 rows of the image drawn at 164 appear. At
            // 32 the clip starts at 164 and the whole bar shows.
            graphics.setClip(14, 196 - barA, 12, barA);
            graphics.drawImage(hardHudImages[3], 14, 164, 0);
            graphics.setClip(31, 196 - barC, 12, barC);
            graphics.drawImage(hardHudImages[4], 31, 164, 0);
            graphics.setClip(48, 196 - barB, 12, barB);
            graphics.drawImage(hardHudImages[5], 48, 164, 0);
            graphics.setClip(0, 0, 176, 208);
            // A full bar of 32 flashes by alternating two overlay frames on even and odd
            // frameCounter values. The odd frame is drawn one pixel up and to the left.
            if (barA == 32) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(hardHudImages[6], 13, 163, 0);
                } else {
                    graphics.drawImage(hardHudImages[7], 12, 162, 0);
                }
            }
            if (barC == 32) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(hardHudImages[6], 30, 163, 0);
                } else {
                    graphics.drawImage(hardHudImages[7], 29, 162, 0);
                }
            }
            if (barB == 32) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(hardHudImages[6], 47, 163, 0);
                } else {
                    graphics.drawImage(hardHudImages[7], 46, 162, 0);
                }
            }
        } else {
            graphics.drawImage(imgPanel, 0, 160, 0);
            if (combined) {
                if (frameCounter % 2 == 0) {
                    graphics.drawImage(blinkIcons[2], 77, 171, 0);
                } else {
                    graphics.drawImage(blinkIcons[3], 76, 170, 0);
                }
                // The flag is cleared after one paint, so the flash continues only while other
                // code sets combined again every frame.
                combined = false;
            }
        }

        // The charge frame's x is 121 minus its width, so every frame ends at x 121 whatever its
        // size. Phases 1 and 2 show fixed rows 6 and 7 of CHARGE_FRAMES.
        if (attackPhase > 0) {
            if (attackPhase == 1) {
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[6][2], 191, CHARGE_FRAMES[6][0], CHARGE_FRAMES[6][1], CHARGE_FRAMES[6][2], CHARGE_FRAMES[6][3]);
            }
            if (attackPhase == 2) {
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[7][2], 191, CHARGE_FRAMES[7][0], CHARGE_FRAMES[7][1], CHARGE_FRAMES[7][2], CHARGE_FRAMES[7][3]);
            }
            if (attackPhase == 3) {
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[7][2], 191, CHARGE_FRAMES[7][0], CHARGE_FRAMES[7][1], CHARGE_FRAMES[7][2], CHARGE_FRAMES[7][3]);
                // Phase 3 stacks a second copy of row 7, raised by chargeOffset. That offset steps
                // 0, 1, 2, 3 and wraps to 0, so the copy jitters upward over four frames.
                drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[7][2], 191 - chargeOffset, CHARGE_FRAMES[7][0], CHARGE_FRAMES[7][1], CHARGE_FRAMES[7][2], CHARGE_FRAMES[7][3]);
                chargeOffset++;
                if (chargeOffset > 3) {
                    chargeOffset = 0;
                }
            }
        } else {
            // With no attack phase, gear itself is the CHARGE_FRAMES row. It must therefore
            // stay a valid row index, below the rows 6 and 7 used by the phases.
            drawClipped(graphics, imgCharge, 121 - CHARGE_FRAMES[players[currentIndex].gear][2], 191, CHARGE_FRAMES[players[currentIndex].gear][0], CHARGE_FRAMES[players[currentIndex].gear][1], CHARGE_FRAMES[players[currentIndex].gear][2], CHARGE_FRAMES[players[currentIndex].gear][3]);
        }

        drawDigits(graphics, speed, 122, 190, 3, fontImage, false);
        if (players[currentIndex] != null) {
            drawDigits(graphics, players[currentIndex].gear, 155, 183, 1, imgNumber, true);
        }

        // Only the first three active effects are drawn, at x 77, 93 and 109, sixteen pixels
        // apart. Types 1 to 4 select EFFECT_FRAMES rows 0 to 3, and any other type leaves its slot
        // empty.
        if (collectedItems.size() != 0 && hardMode != true) {
            for (int i = 0; i < collectedItems.size(); i++) {
                Sprite sprite = (Sprite) collectedItems.elementAt(i);
                if (i == 0) {
                    if (sprite.type == 1) {
                        drawClipped(graphics, itemSheet, 77, 171, EFFECT_FRAMES[0][0], EFFECT_FRAMES[0][1], EFFECT_FRAMES[0][2], EFFECT_FRAMES[0][3]);
                    } else if (sprite.type == 2) {
                        drawClipped(graphics, itemSheet, 77, 171, EFFECT_FRAMES[1][0], EFFECT_FRAMES[1][1], EFFECT_FRAMES[1][2], EFFECT_FRAMES[1][3]);
                    } else if (sprite.type == 3) {
                        drawClipped(graphics, itemSheet, 77, 171, EFFECT_FRAMES[2][0], EFFECT_FRAMES[2][1], EFFECT_FRAMES[2][2], EFFECT_FRAMES[2][3]);
                    } else if (sprite.type == 4) {
                        drawClipped(graphics, itemSheet, 77, 171, EFFECT_FRAMES[3][0], EFFECT_FRAMES[3][1], EFFECT_FRAMES[3][2], EFFECT_FRAMES[3][3]);
                    }
                } else if (i == 1) {
                    if (sprite.type == 1) {
                        drawClipped(graphics, itemSheet, 93, 171, EFFECT_FRAMES[0][0], EFFECT_FRAMES[0][1], EFFECT_FRAMES[0][2], EFFECT_FRAMES[0][3]);
                    } else if (sprite.type == 2) {
                        drawClipped(graphics, itemSheet, 93, 171, EFFECT_FRAMES[1][0], EFFECT_FRAMES[1][1], EFFECT_FRAMES[1][2], EFFECT_FRAMES[1][3]);
                    } else if (sprite.type == 3) {
                        drawClipped(graphics, itemSheet, 93, 171, EFFECT_FRAMES[2][0], EFFECT_FRAMES[2][1], EFFECT_FRAMES[2][2], EFFECT_FRAMES[2][3]);
                    } else if (sprite.type == 4) {
                        drawClipped(graphics, itemSheet, 93, 171, EFFECT_FRAMES[3][0], EFFECT_FRAMES[3][1], EFFECT_FRAMES[3][2], EFFECT_FRAMES[3][3]);
                    }
                } else if (i == 2) {
                    if (sprite.type == 1) {
                        drawClipped(graphics, itemSheet, 109, 171, EFFECT_FRAMES[0][0], EFFECT_FRAMES[0][1], EFFECT_FRAMES[0][2], EFFECT_FRAMES[0][3]);
                    } else if (sprite.type == 2) {
                        drawClipped(graphics, itemSheet, 109, 171, EFFECT_FRAMES[1][0], EFFECT_FRAMES[1][1], EFFECT_FRAMES[1][2], EFFECT_FRAMES[1][3]);
                    } else if (sprite.type == 3) {
                        drawClipped(graphics, itemSheet, 109, 171, EFFECT_FRAMES[2][0], EFFECT_FRAMES[2][1], EFFECT_FRAMES[2][2], EFFECT_FRAMES[2][3]);
                    } else if (sprite.type == 4) {
                        drawClipped(graphics, itemSheet, 109, 171, EFFECT_FRAMES[3][0], EFFECT_FRAMES[3][1], EFFECT_FRAMES[3][2], EFFECT_FRAMES[3][3]);
                    }
                }
            }
        }

        if (itemQueue.size() != 0 && hardMode != true) {
            for (int i = 0; i < itemQueue.size(); i++) {
                GameEvent event = itemQueue.elementAt(i);
                // Only the first two queued events show, at x 13 and 39 (13 + i * 26). Their
                // type is used directly as the ITEM_FRAMES row.
                if (i < 2) {
                    drawClipped(graphics, imgItem, 13 + i * 26, 182, ITEM_FRAMES[event.type][0], ITEM_FRAMES[event.type][1], ITEM_FRAMES[event.type][2], ITEM_FRAMES[event.type][3]);
                }
            }
        }
    }

    /**
     * Draws the floating badges over enemies and the current player, and the player's rising
     * number popup. It advances each popup's timer and sideways wobble as it draws, then clears a
     * popup once its timer passes 15.
     */
    private void paintPopups(Graphics graphics) {
        if (enemies.size() != 0) {
            for (int i = 0; i < enemies.size(); i++) {
                Sprite sprite;
                if ((sprite = enemies.elementAt(i)).lastDamage != 0) {
                    // The badge x subtracts shake, and shake moves down on odd timer values and up
                    // on even ones. From a start value s it therefore alternates between s - 1 and
                    // s, giving a one-pixel wobble.
                    drawDamageNumber(graphics, sprite.type, sprite.lastDamage, sprite.posX + sprite.offsetX - sprite.shake, sprite.posY, sprite.popupTimer);
                    sprite.popupTimer++;
                    // wobble the popup sideways while it is shown
                    if (sprite.popupTimer % 2 == 0) {
                        sprite.shake++;
                    } else {
                        sprite.shake--;
                    }
                    // An enemy badge is removed only after 16 frames and only while the enemy's
                    // state is 2. In any other state the timer keeps counting and the badge stays,
                    // and setState(0) runs as part of the removal.
                    if (sprite.popupTimer > 15 && sprite.state == 2) {
                        sprite.lastDamage = 0;
                        sprite.popupTimer = 0;
                        sprite.setState(0);
                    }
                }
            }
        }

        // The player's popups are drawn only while health is above zero; once health drops to zero
        // their timers stop advancing.
        if (players[currentIndex].health > 0) {
            if (players[currentIndex].lastDamage != 0) {
                drawDamageNumber(graphics, 0, players[currentIndex].lastDamage, players[currentIndex].posX - players[currentIndex].shake, players[currentIndex].posY, players[currentIndex].popupTimer);
                players[currentIndex].popupTimer++;
                if (players[currentIndex].popupTimer % 2 == 0) {
                    players[currentIndex].shake++;
                } else {
                    players[currentIndex].shake--;
                }
                if (players[currentIndex].popupTimer > 15) {
                    players[currentIndex].lastDamage = 0;
                    players[currentIndex].popupTimer = 0;
                }
            }
            // The number popup shares popupTimer and shake with the badge. With both showing, the
            // timer gains two per frame, the two shake steps cancel, and both clear after about
            // eight frames instead of sixteen.
            if (players[currentIndex].lastGain != 0) {
                // The y is 50 pixels above posY and moves up one more pixel per timer step, so the
                // number rises as it fades out of the timer window.
                drawDigits(graphics, players[currentIndex].lastGain, players[currentIndex].posX - players[currentIndex].shake, players[currentIndex].posY - 50 - players[currentIndex].popupTimer, 2, fontImage, false);
                players[currentIndex].popupTimer++;
                if (players[currentIndex].popupTimer % 2 == 0) {
                    players[currentIndex].shake++;
                } else {
                    players[currentIndex].shake--;
                }
                if (players[currentIndex].popupTimer > 15) {
                    players[currentIndex].lastGain = 0;
                    players[currentIndex].popupTimer = 0;
                }
            }
        }
    }

    /**
     * Draws the mode and difficulty menu. When the chosen mapIndex and difficulty pair is
     * locked, the empty slot is shown and portrait 9 blinks; otherwise the preview frame for
     * mapIndex is shown.
     */
    private void paintMapSelect(Graphics graphics) {
        graphics.drawImage(menuBackgroundImage, 0, 0, 0);
        drawClipped(graphics, titleImage, 88 - titleImage.getWidth() / 2, 8, TITLE_FRAMES[3][0], TITLE_FRAMES[3][1], TITLE_FRAMES[3][2], TITLE_FRAMES[3][3]);
        if (!unlocked[mapIndex][difficulty]) {
            graphics.drawImage(lockedImage, 67, 58, 0);
            if (lockedNotice) {
                drawNoticePanel(graphics, 9, false);
            }
        } else {
            drawClipped(graphics, iconImages[9], 65, 41, PREVIEW_FRAMES[mapIndex][0], PREVIEW_FRAMES[mapIndex][1], PREVIEW_FRAMES[mapIndex][2], PREVIEW_FRAMES[mapIndex][3]);
        }
        graphics.drawImage(mapIconImage, 95, 118, 0);
        drawClipped(graphics, difficultyImage, 108, 137, DIFFICULTY_FRAMES[difficulty][0], DIFFICULTY_FRAMES[difficulty][1], DIFFICULTY_FRAMES[difficulty][2], DIFFICULTY_FRAMES[difficulty][3]);
        drawClipped(graphics, mapNameImage, 22, 135, MAP_NAME_FRAMES[mapIndex][0], MAP_NAME_FRAMES[mapIndex][1], MAP_NAME_FRAMES[mapIndex][2], MAP_NAME_FRAMES[mapIndex][3]);
        // Unarmed input shows the false variant of portrait 8. Once armed, the true variant shows
        // only on frames where lockedNotice is false, so it flashes.
        if (!inputArmed) {
            drawNoticePanel(graphics, 8, false);
        } else if (!lockedNotice) {
            drawNoticePanel(graphics, 8, true);
        }

        // The two softkey frames sit 15 pixels above the bottom edge. The right one is placed 30
        // pixels from the right edge using a quarter of the strip width, which mirrors the left
        // key at x 30.
        drawClipped(graphics, softKeyImage, 30, 208 - softKeyImage.getHeight() - 15, BUTTON_FRAMES[2][0], BUTTON_FRAMES[2][1], BUTTON_FRAMES[2][2], BUTTON_FRAMES[2][3]);
        drawClipped(graphics, softKeyImage, 176 - softKeyImage.getWidth() / 4 - 30, 208 - softKeyImage.getHeight() - 15, BUTTON_FRAMES[1][0], BUTTON_FRAMES[1][1], BUTTON_FRAMES[1][2], BUTTON_FRAMES[1][3]);
    }

    /**
     * Draws the status screen: the background, the lane portrait raised by blinkTimer, the title,
     * the current player's name lowered by blinkPhase, four stat labels in a two-by-two grid,
     * controls and grid, then a stack of conditional prompts.
     */
    private void paintCarSelect(Graphics graphics) {

        graphics.drawImage(iconImages[0], 0, 0, 0);

        drawClipped(graphics, iconImages[1], 88 - LANE_FRAMES[currentLane][2] / 2, 32 - blinkTimer, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);

        drawClipped(graphics, titleImage, 88 - titleImage.getWidth() / 2, 8, TITLE_FRAMES[2][0], TITLE_FRAMES[2][1], TITLE_FRAMES[2][2], TITLE_FRAMES[2][3]);

        drawClipped(graphics, iconImages[2], 88 - LANE_FRAMES[currentIndex][2] / 2 - 2, 57 + blinkPhase, PLAYER_FRAMES[currentIndex][0], PLAYER_FRAMES[currentIndex][1], PLAYER_FRAMES[currentIndex][2], PLAYER_FRAMES[currentIndex][3]);

        drawClipped(graphics, iconImages[3], 8, 130, STAT_FRAMES[0][0], STAT_FRAMES[0][1], STAT_FRAMES[0][2], STAT_FRAMES[0][3]);
        drawClipped(graphics, iconImages[3], 93, 130, STAT_FRAMES[1][0], STAT_FRAMES[1][1], STAT_FRAMES[1][2], STAT_FRAMES[1][3]);
        drawClipped(graphics, iconImages[3], 8, 165, STAT_FRAMES[2][0], STAT_FRAMES[2][1], STAT_FRAMES[2][2], STAT_FRAMES[2][3]);
        drawClipped(graphics, iconImages[3], 93, 165, STAT_FRAMES[3][0], STAT_FRAMES[3][1], STAT_FRAMES[3][2], STAT_FRAMES[3][3]);

        drawScoreAndCarPrice(graphics);
        drawStatCells(graphics);

        // Several prompts can be drawn together, because the checks are independent. Portrait 1 in
        // its true variant needs both affordable and canBuy. Portrait 5 needs loaded data, an
        // unchosen current player and no canBuy, while portrait 4 covers the same lack of canBuy
        // before data is loaded. Portrait 3 marks an unaffordable choice.
        if (!inputArmed) {
            drawNoticePanel(graphics, 1, false);
        } else if (affordable && canBuy) {
            drawNoticePanel(graphics, 1, true);
        }
        if (inputArmed) {
            if (dataLoaded) {
                if (!players[currentIndex].purchased && !canBuy) {
                    drawNoticePanel(graphics, 5, false);
                }
            } else if (!canBuy) {
                drawNoticePanel(graphics, 4, false);
            }
        }
        if (inputArmed && !affordable) {
            drawNoticePanel(graphics, 3, false);
        }

        drawSoftKey(graphics, 0, 2);
        drawSoftKey(graphics, 1, 1);

        drawSideBar(graphics, 0, 0);
        drawSideBar(graphics, 2, 2);
        drawSideBar(graphics, 1, 3);
    }

    /**
     * Draws the lane selection screen, where the portrait, info, stat and trait frames all follow
     * currentLane. That means currentLane must be a valid row in each of those tables.
     */
    private void paintDriverSelect(Graphics graphics) {
        graphics.drawImage(iconImages[0], 0, 0, 0);

        drawClipped(graphics, iconImages[1], 88 - LANE_FRAMES[currentLane][2] / 2, 32, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);

        drawClipped(graphics, titleImage, 88 - titleImage.getWidth() / 2, 8, TITLE_FRAMES[1][0], TITLE_FRAMES[1][1], TITLE_FRAMES[1][2], TITLE_FRAMES[1][3]);

        graphics.drawImage(iconImages[5], 10, 114, 0);
        graphics.drawImage(iconImages[6], 109, 114, 0);

        drawClipped(graphics, iconImages[8], 10, 150, INFO_FRAMES[currentLane][0], INFO_FRAMES[currentLane][1], INFO_FRAMES[currentLane][2], INFO_FRAMES[currentLane][3]);

        drawClipped(graphics, iconImages[3], 114, 144, STAT_FRAMES[currentLane][0], STAT_FRAMES[currentLane][1], STAT_FRAMES[currentLane][2], STAT_FRAMES[currentLane][3]);

        drawClipped(graphics, iconImages[7], 99, 172, TRAIT_FRAMES[currentLane][0], TRAIT_FRAMES[currentLane][1], TRAIT_FRAMES[currentLane][2], TRAIT_FRAMES[currentLane][3]);

        drawSoftKey(graphics, 0, 2);
        drawSoftKey(graphics, 1, 1);

        drawSideBar(graphics, 0, 0);
        drawSideBar(graphics, 2, 2);
        drawSideBar(graphics, 1, 3);

        if (!inputArmed) {
            drawNoticePanel(graphics, 0, false);
        } else {
            if (driverConfirmPending) {
                drawNoticePanel(graphics, 12, false);
                // While driverConfirmPending, confirmSprite is drawn only on the last 10 of every 30 animStep values
                // (20 to 29, 50 to 59 and so on).
                if (animStep % 30 >= 20) {
                    confirmSprite.draw(graphics, effectImage, 88, 32, false);
                }
            } else {
                drawNoticePanel(graphics, 0, true);
            }
        }
    }

    /**
     * Paints the intro and advances introY by 10 per call. The logo slides down from above, the
     * button appears on one paint only, and the prompt blinks before it stays on.
     */
    private void paintIntro(Graphics graphics) {
        graphics.setClip(0, 0, 176, 208);
        graphics.setColor(0);
        graphics.fillRect(0, 0, 176, 208);
        graphics.drawImage(introBackgroundImage, 0, 0, 0);
        // the logo slides down from above the screen
        if (introY < introLogoImage.getHeight()) {
            // The logo's top starts at minus its height and moves down 10 pixels per paint until
            // introY reaches the height, after which it rests at y 0.
            graphics.drawImage(introLogoImage, 23, -introLogoImage.getHeight() + introY, 0);
        } else {
            graphics.drawImage(introLogoImage, 23, 0, 0);
        }
        introY += 10;
        if (introY == introLogoImage.getHeight() + 1) {
            graphics.drawImage(introFlashImage, 18, 0, 0);
        }
        // Between 70 and 200 the prompt shows only when introY / 10 is a multiple of 4. That
        // happens at 80, 120 and 160, one paint in four. At exactly 200 neither test passes, and
        // from 210 on it stays visible.
        if (introY > 70 && (introY / 10) % 4 == 0 && introY < 200) {
            graphics.drawImage(introPromptImage, 25, 208 - 2 * introPromptImage.getHeight(), 0);
        }
        if (introY > 200) {
            graphics.drawImage(introPromptImage, 25, 208 - 2 * introPromptImage.getHeight(), 0);
        }
    }

    /**
     * Draws the centred dialog backdrop (anchor 3 centres horizontally and vertically), two lines
     * of bold small system-font text, and the cursor sprite at 164, 123.
     */
    private static void paintDialog(Graphics graphics, int line) {
        graphics.drawImage(imgBackdrop, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        graphics.setFont(font);
        graphics.setColor(0);
        if (hardMode) {
            // In hard mode a sprintNumber of 12 falls back to the normal lines. Sprint 3 or lower
            // prints the number line with fixed text, followed by HARD_DIALOG_LINES[line]. Everywhere
            // else lines line and line + 1 are used, so line must be below the table length minus one.
            if (sprintNumber != 12) {
                if (sprintNumber <= 3) {
                    graphics.drawString(line + "管能力满的", 20, 85, 0);
                    graphics.drawString(HARD_DIALOG_LINES[line], 20, 85 + font.getHeight(), 0);
                } else {
                    graphics.drawString(HARD_DIALOG_LINES[line], 20, 85, 0);
                    graphics.drawString(HARD_DIALOG_LINES[line + 1], 20, 85 + font.getHeight(), 0);
                }
            } else {
                graphics.drawString(DIALOG_LINES[line], 20, 85, 0);
                graphics.drawString(DIALOG_LINES[line + 1], 20, 85 + font.getHeight(), 0);
            }
        } else {
            graphics.drawString(DIALOG_LINES[line], 20, 85, 0);
            graphics.drawString(DIALOG_LINES[line + 1], 20, 85 + font.getHeight(), 0);
        }
        cursorSprite.draw(graphics, imgCursor, 164, 123, false);
    }

    /**
     * Scrolls up to two banners right to left. The message moves at y 20 and 4 pixels per paint,
     * while lowerMessage or rivalMessage share y 40. lowerMessage takes priority, so
     * rivalMessage waits until it has finished.
     */
    private void paintBanner(Graphics graphics) {
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        graphics.setFont(font);
        graphics.setColor(0);

        // text scrolls in from the right edge until it has fully left the screen
        if (message != null) {
            messageScroll += 4;
            graphics.drawString(message, 176 - messageScroll, 20, 0);
            try {
                drawClipped(graphics, headsImage, 176 - messageScroll - headsImage.getWidth() / 4, 20, HEAD_FRAMES[currentLane][0], HEAD_FRAMES[currentLane][1], HEAD_FRAMES[currentLane][2], HEAD_FRAMES[currentLane][3]);
            } catch (Exception e) {
                System.out.println("RoleDialog");
            }
            // A banner ends once its offset passes the screen width plus one '中' width per
            // character. For example, 5 characters with a width of 12 end when messageScroll passes
            // 236, on the 60th paint.
            if (messageScroll > 176 + message.length() * font.charWidth('中')) {
                messageScroll = 0;
                message = null;
            }
        }
        if (lowerMessage != null) {
            lowerMessageScroll += 3;
            graphics.drawString(lowerMessage, 176 - lowerMessageScroll, 40, 0);
            if (lowerMessageScroll > 176 + lowerMessage.length() * font.charWidth('中')) {
                lowerMessage = null;
                // Resetting to -70 rather than 0 makes the next lowerMessage start 70 pixels off the
                // right edge, adding a pause of about 24 paints before it enters.
                lowerMessageScroll = -70;
                return;
            }
        } else if (rivalMessage != null) {
            // The scroll speed is redrawn from randomRange(3, 5) on every paint, so this banner
            // moves unevenly.
            rivalMessageScroll += randomRange(3, 5);
            graphics.drawString(rivalMessage, 176 - rivalMessageScroll, 40, 0);
            try {
                // rivalKind is used one-based here. A value of 0 gives row -1, the array access
                // throws, and the catch below skips the icon while the text still scrolls.
                drawClipped(graphics, headsImage, 176 - rivalMessageScroll - headsImage.getWidth() / 4, 40, HEAD_FRAMES[rivalKind - 1][0], HEAD_FRAMES[rivalKind - 1][1], HEAD_FRAMES[rivalKind - 1][2], HEAD_FRAMES[rivalKind - 1][3]);
            } catch (Exception e) {
                // the head icon is optional; the text is still shown
            }
            if (rivalMessageScroll > 176 + rivalMessage.length() * font.charWidth('中')) {
                rivalMessage = null;
                rivalMessageScroll = -70;
            }
        }
    }

    /**
     * Draws the result screen. Its lines are revealed in order as resultStep rises from 2 to 7,
     * and the content differs between normal and hard mode.
     */
    private void paintResults(Graphics graphics) {

        graphics.drawImage(resultBackgroundImage, 0, 0, 0);

        drawClipped(graphics, titleImage, 88 - titleImage.getWidth() / 2, 8, TITLE_FRAMES[5][0], TITLE_FRAMES[5][1], TITLE_FRAMES[5][2], TITLE_FRAMES[5][3]);

        // result lines appear one by one as resultStep grows
        if (!hardMode) {
            if (resultStep >= 2) {
                drawClipped(graphics, resultTextImage, 15, 35, RESULT_FRAMES[0][0], RESULT_FRAMES[0][1], RESULT_FRAMES[0][2], RESULT_FRAMES[0][3]);

                // The 9x12 cell at x 90 of fontImage is placed between the two numbers, here
                // timeLeftMinutes and timeLeftSeconds. Hard mode uses the same layout for elapsedMinutes and
                // elapsedSeconds.
                drawDigits(graphics, timeLeftMinutes, 120, 35, 1, fontImage, false);

                drawClipped(graphics, fontImage, 132, 35, 90, 0, 9, 12);

                drawDigits(graphics, timeLeftSeconds, 142, 35, 2, fontImage, false);
            }

            if (resultStep >= 3) {
                drawClipped(graphics, resultTextImage, 15, 55, RESULT_FRAMES[1][0], RESULT_FRAMES[1][1], RESULT_FRAMES[1][2], RESULT_FRAMES[1][3]);
                drawDigits(graphics, players[currentIndex].health, 133, 55, 3, fontImage, false);
            }

            if (resultStep >= 4) {
                drawClipped(graphics, resultTextImage, 15, 75, RESULT_FRAMES[2][0], RESULT_FRAMES[2][1], RESULT_FRAMES[2][2], RESULT_FRAMES[2][3]);
                drawDigits(graphics, killCount, 142, 75, 2, fontImage, false);
            }

            if (resultStep >= 5) {
                drawClipped(graphics, resultTextImage, 15, 95, RESULT_FRAMES[3][0], RESULT_FRAMES[3][1], RESULT_FRAMES[3][2], RESULT_FRAMES[3][3]);
                // difficulty is zero-based, so it is shown plus one; difficulty 0 displays as 1.
                drawDigits(graphics, difficulty + 1, 150, 95, 1, fontImage, false);
            }
            if (resultStep >= 6) {
                drawClipped(graphics, resultTextImage, 15, 135, RESULT_FRAMES[4][0], RESULT_FRAMES[4][1], RESULT_FRAMES[4][2], RESULT_FRAMES[4][3]);
                // calculateScore is called on every paint from step 6 on, and the total score
                // follows at step 7.
                drawDigits(graphics, calculateScore(), 110, 135, 5, fontImage, false);
            }

            if (resultStep >= 7) {
                drawClipped(graphics, resultTextImage, 43, 180, RESULT_FRAMES[5][0], RESULT_FRAMES[5][1], RESULT_FRAMES[5][2], RESULT_FRAMES[5][3]);
                drawDigits(graphics, score, 110, 180, 5, fontImage, false);
            }
        } else {

            if (resultStep >= 2) {
                drawClipped(graphics, resultTextImage, 15, 35, RESULT_FRAMES[1][0], RESULT_FRAMES[1][1], RESULT_FRAMES[1][2], RESULT_FRAMES[1][3]);

                drawDigits(graphics, elapsedMinutes, 120, 35, 1, fontImage, false);

                drawClipped(graphics, fontImage, 132, 35, 90, 0, 9, 12);

                drawDigits(graphics, elapsedSeconds, 142, 35, 2, fontImage, false);
            }

            if (resultStep >= 3) {
                drawClipped(graphics, resultTextImage, 15, 55, RESULT_FRAMES[0][0], RESULT_FRAMES[0][1], RESULT_FRAMES[0][2], RESULT_FRAMES[0][3]);

                drawDigits(graphics, racePlace, 151, 55, 1, fontImage, false);

            }

            if (resultStep >= 4) {
                drawClipped(graphics, resultTextImage, 15, 75, RESULT_FRAMES[2][0], RESULT_FRAMES[2][1], RESULT_FRAMES[2][2], RESULT_FRAMES[2][3]);
                drawDigits(graphics, actionCount, 134, 75, 3, fontImage, false);
            }

            if (resultStep >= 5) {
                drawClipped(graphics, resultTextImage, 15, 95, RESULT_FRAMES[3][0], RESULT_FRAMES[3][1], RESULT_FRAMES[3][2], RESULT_FRAMES[3][3]);
                drawDigits(graphics, difficulty + 1, 150, 95, 1, fontImage, false);
            }

            if (resultStep >= 6) {
                drawClipped(graphics, resultTextImage, 15, 135, RESULT_FRAMES[4][0], RESULT_FRAMES[4][1], RESULT_FRAMES[4][2], RESULT_FRAMES[4][3]);
                drawDigits(graphics, calculateScore(), 110, 135, 5, fontImage, false);
            }

            if (resultStep >= 7) {
                drawClipped(graphics, resultTextImage, 43, 180, RESULT_FRAMES[5][0], RESULT_FRAMES[5][1], RESULT_FRAMES[5][2], RESULT_FRAMES[5][3]);
                drawDigits(graphics, score, 110, 180, 5, fontImage, false);
            }
        }
        graphics.setClip(0, 0, 176, 208);
        // The flagDay2 hint and bonusAmount show only before the first result line appears.
        if (resultStep < 2) {
            if (flagDay2) {
                graphics.drawImage(imgHint, 23, 105, 0);
                drawDigits(graphics, bonusAmount, 115, 114, 3, fontImage, false);
            }
        }

        // When newlyUnlocked is set, portrait 10 appears only once every line is shown. Otherwise
        // portrait 7 is drawn in its true variant while dialogShown is set. A cleared dialogShown
        // always adds the false variant, even when newlyUnlocked is set.
        if (newlyUnlocked){
            if (resultStep >= 7) {
                drawNoticePanel(graphics, 10, false);
            }
        } else if(dialogShown){
            drawNoticePanel(graphics, 7, true);
        }
        if(!dialogShown)
            drawNoticePanel(graphics, 7, false);

        drawSoftKey(graphics, 0, 2);
        drawSoftKey(graphics, 1, 1);
    }

    /*
     * Draws the game's screens onto a Nokia full-screen canvas from shared static state: the players
     * array, activeSprites, screenState, score and the lane indexes are read by the paint methods, and
     * paintBanner and the target helpers also change them. Most images go through drawClipped. It
     * clips to one frame, offsets the whole sheet so only that frame shows, then restores the 176 by
     * 208 clip. The digit helpers cut glyphs from a strip in the same way. computeDamageToPlayer and
     * computeDamageToEnemy turn a table entry and a stat of the current player into damage of at least
     * 5, and wrapLines splits text to fit 161 pixels.
     */

	/**
	 * Paints back to front: background, lane, logo, hints, player, the four stat boxes, HUD and
	 * grid, then the highlight, the portraits and finally the bars, so the bars always sit on top.
	 */
	private void paintUpgrade(Graphics graphics) {
		graphics.drawImage(iconImages[0], 0, 0, 0);
		// Centres the lane frame on x 88; a frame 40 wide gives 88 - 20 = 68.
		drawClipped(graphics, this.iconImages[1], 88 - LANE_FRAMES[currentLane][2] / 2, 32 - this.blinkTimer, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
		drawClipped(graphics, this.titleImage, 88 - this.titleImage.getWidth() / 2, 8, TITLE_FRAMES[4][0], TITLE_FRAMES[4][1], TITLE_FRAMES[4][2], TITLE_FRAMES[4][3]);
		if(running) {
			graphics.drawImage(hintImages[4], 10, 82, 0);
			// Odd values show hintImages[2] and even values show [3], so the hint flips each time
			// blinkTimer changes.
			if(this.blinkTimer % 2 == 1) {
				graphics.drawImage(hintImages[2], 74, 96, 0);
			} else {
				graphics.drawImage(hintImages[3], 74, 96, 0);
			}
		}

		drawClipped(graphics, this.iconImages[2], 88 - LANE_FRAMES[currentIndex][2] / 2 - 2, 57 + this.blinkPhase, PLAYER_FRAMES[currentIndex][0], PLAYER_FRAMES[currentIndex][1], PLAYER_FRAMES[currentIndex][2], PLAYER_FRAMES[currentIndex][3]);
		drawClipped(graphics, this.iconImages[3], 8, 130, STAT_FRAMES[0][0], STAT_FRAMES[0][1], STAT_FRAMES[0][2], STAT_FRAMES[0][3]);
		drawClipped(graphics, this.iconImages[3], 93, 130, STAT_FRAMES[1][0], STAT_FRAMES[1][1], STAT_FRAMES[1][2], STAT_FRAMES[1][3]);
		drawClipped(graphics, this.iconImages[3], 8, 165, STAT_FRAMES[2][0], STAT_FRAMES[2][1], STAT_FRAMES[2][2], STAT_FRAMES[2][3]);
		drawClipped(graphics, this.iconImages[3], 93, 165, STAT_FRAMES[3][0], STAT_FRAMES[3][1], STAT_FRAMES[3][2], STAT_FRAMES[3][3]);
		this.drawScoreAndUpgradeCost(graphics);
		this.drawStatCells(graphics);
		graphics.setColor(245, 216, 10);
		// The selected box gets a yellow outline and a mark placed from stat / 10. Below 40 the
		// mark goes on the upper row at 37 + column * 12, so a stat of 25 gives x 61 at y 130.
		// From 40 up it moves to y 143 at column stat / 10 - 4, so 57 gives x 49. It is drawn only
		// while stat / 10 <= (max - 10) / 10; with a max of 80 that allows stats up to 79.
		if(this.statIndex == 0) {
			graphics.drawRect(6, 128, 77, 28);
			if(players[currentIndex].speedStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 37 + players[currentIndex].speedStat / 10 * 12, 130, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].model == 0) {
				if(players[currentIndex].speedStat / 10 <= (players[currentIndex].speedMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].speedStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 1) {
				if(players[currentIndex].speedStat / 10 <= (players[currentIndex].speedMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].speedStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 2) {
				if(players[currentIndex].speedStat / 10 <= (players[currentIndex].speedMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].speedStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 3 && players[currentIndex].speedStat / 10 <= (players[currentIndex].speedMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].speedStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		} else if(this.statIndex == 1) {
			graphics.drawRect(91, 128, 77, 28);
			if(players[currentIndex].powerStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 121 + players[currentIndex].powerStat / 10 * 12, 130, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].model == 0) {
				if(players[currentIndex].powerStat / 10 <= (players[currentIndex].powerMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].powerStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 1) {
				if(players[currentIndex].powerStat / 10 <= (players[currentIndex].powerMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].powerStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 2) {
				if(players[currentIndex].powerStat / 10 <= (players[currentIndex].powerMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].powerStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 3 && players[currentIndex].powerStat / 10 <= (players[currentIndex].powerMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].powerStat / 10 - 4) * 12, 143, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		} else if(this.statIndex == 2) {
			graphics.drawRect(6, 163, 77, 28);
			if(players[currentIndex].gripStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 37 + players[currentIndex].gripStat / 10 * 12, 165, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].model == 0) {
				if(players[currentIndex].gripStat / 10 <= (players[currentIndex].gripMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].gripStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 1) {
				if(players[currentIndex].gripStat / 10 <= (players[currentIndex].gripMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].gripStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 2) {
				if(players[currentIndex].gripStat / 10 <= (players[currentIndex].gripMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].gripStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 3 && players[currentIndex].gripStat / 10 <= (players[currentIndex].gripMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 37 + (players[currentIndex].gripStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		} else if(this.statIndex == 3) {
			graphics.drawRect(91, 163, 77, 28);
			if(players[currentIndex].armorStat / 10 < 4) {
				drawClipped(graphics, this.iconImages[4], 121 + players[currentIndex].armorStat / 10 * 12, 165, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			} else if(players[currentIndex].model == 0) {
				if(players[currentIndex].armorStat / 10 <= (players[currentIndex].armorMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].armorStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 1) {
				if(players[currentIndex].armorStat / 10 <= (players[currentIndex].armorMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].armorStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 2) {
				if(players[currentIndex].armorStat / 10 <= (players[currentIndex].armorMax - 10) / 10) {
					drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].armorStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
				}
			} else if(players[currentIndex].model == 3 && players[currentIndex].armorStat / 10 <= (players[currentIndex].armorMax - 10) / 10) {
				drawClipped(graphics, this.iconImages[4], 121 + (players[currentIndex].armorStat / 10 - 4) * 12, 178, MARK_FRAMES[2][0], MARK_FRAMES[2][1], MARK_FRAMES[2][2], MARK_FRAMES[2][3]);
			}
		}

		// Portrait 2 is drawn unflagged while input is not armed, and flagged only once armed with
		// every condition met. The overlays below can add 6, 3 or 11 in the same frame, each over
		// the previous one.
		if(!this.inputArmed) {
			this.drawNoticePanel(graphics, 2, false);
		} else if(this.actionReady && this.affordable && !this.actionBlocked) {
			this.drawNoticePanel(graphics, 2, true);
		}

		if(!this.actionReady) {
			this.drawNoticePanel(graphics, 6, false);
		}

		if(this.inputArmed) {
			if(!this.affordable) {
				this.drawNoticePanel(graphics, 3, false);
			}

			if(this.actionBlocked) {
				this.drawNoticePanel(graphics, 11, false);
			}
		}

		this.drawSoftKey(graphics, 0, 2);
		this.drawSoftKey(graphics, 1, 1);
		this.drawSideBar(graphics, 0, 0);
		this.drawSideBar(graphics, 2, 1);
		this.drawSideBar(graphics, 1, 3);
	}

	/**
	 * Advances one step per call while animating. In hard mode the banner and three lane frames
	 * are shown, and racePlace decides which slot currentLane fills: place 1 puts it at the top
	 * (70,83), place 2 on the left (47,93), place 3 on the right (95,103).
	 */
	private void paintRaceEnd(Graphics graphics) {
		if(animating) {
			if(hardMode) {
				graphics.drawImage(bannerImages[mapIndex], 50, 120, 0);
				if(racePlace == 1) {
					drawClipped(graphics, this.iconImages[1], 70, 83, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
					drawClipped(graphics, this.iconImages[1], 47, 93, LANE_FRAMES[bannerSlotA][0], LANE_FRAMES[bannerSlotA][1], LANE_FRAMES[bannerSlotA][2], LANE_FRAMES[bannerSlotA][3]);
					drawClipped(graphics, this.iconImages[1], 95, 103, LANE_FRAMES[bannerSlotB][0], LANE_FRAMES[bannerSlotB][1], LANE_FRAMES[bannerSlotB][2], LANE_FRAMES[bannerSlotB][3]);
				} else if(racePlace == 2) {
					drawClipped(graphics, this.iconImages[1], 70, 83, LANE_FRAMES[bannerSlotA][0], LANE_FRAMES[bannerSlotA][1], LANE_FRAMES[bannerSlotA][2], LANE_FRAMES[bannerSlotA][3]);
					drawClipped(graphics, this.iconImages[1], 47, 93, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
					drawClipped(graphics, this.iconImages[1], 95, 103, LANE_FRAMES[bannerSlotB][0], LANE_FRAMES[bannerSlotB][1], LANE_FRAMES[bannerSlotB][2], LANE_FRAMES[bannerSlotB][3]);
				} else if(racePlace == 3) {
					drawClipped(graphics, this.iconImages[1], 70, 83, LANE_FRAMES[bannerSlotA][0], LANE_FRAMES[bannerSlotA][1], LANE_FRAMES[bannerSlotA][2], LANE_FRAMES[bannerSlotA][3]);
					drawClipped(graphics, this.iconImages[1], 47, 93, LANE_FRAMES[bannerSlotB][0], LANE_FRAMES[bannerSlotB][1], LANE_FRAMES[bannerSlotB][2], LANE_FRAMES[bannerSlotB][3]);
					drawClipped(graphics, this.iconImages[1], 95, 103, LANE_FRAMES[currentLane][0], LANE_FRAMES[currentLane][1], LANE_FRAMES[currentLane][2], LANE_FRAMES[currentLane][3]);
				}
			}

			++animTicks;
			// Otherwise the effect is spawned once, on the tenth tick.
			if(!hardMode && animTicks == 10) {
				spawnEffect(10);
			}

			// The drop image slides down 2 pixels per tick from just above the top edge: y =
			// -height + 2 * ticks, so a 60 pixel image reaches y 0 at tick 30.
			if(animTicks > 25) {
				graphics.drawImage(this.winImage, 13, -this.winImage.getHeight() + animTicks * 2, 0);
			}

			// The counter rises by exactly one per call, so the equality test fires once. It ends
			// the sequence, adds calculateScore to score and moves screenState to 19.
			if(animTicks == 60) {
				animating = false;
				messageScroll = 0;
				message = null;
				score += calculateScore();
				screenState = 19;
			}

			System.out.println("Conut=" + animTicks);
		}

		// Sits outside the animating block, so after the sequence ends the book image stays at its
		// last offset for as long as animTicks exceeds 25.
		if(this.raceLost && animTicks > 25) {
			graphics.drawImage(this.loseImage, 48, -this.loseImage.getHeight() + animTicks * 2, 0);
		}

	}

	/**
	 * Draws the background, logo frame 0, the result label and title chosen by menuIndex, and the
	 * left button. The two confirm flags then pick the right button and portrait. With
	 * confirmSecond set and confirmFirst clear, neither is added.
	 */
	private void paintMainMenu(Graphics graphics) {
		graphics.drawImage(this.menuBackgroundImage, 0, 0, 0);
		drawClipped(graphics, this.titleImage, 88 - this.titleImage.getWidth() / 2, 8, TITLE_FRAMES[0][0], TITLE_FRAMES[0][1], TITLE_FRAMES[0][2], TITLE_FRAMES[0][3]);
		drawClipped(graphics, menuTextImage, 55, 135, MENU_LABEL_FRAMES[this.menuIndex][0], MENU_LABEL_FRAMES[this.menuIndex][1], MENU_LABEL_FRAMES[this.menuIndex][2], MENU_LABEL_FRAMES[this.menuIndex][3]);
		if(this.menuIndex == 3) {
			drawClipped(graphics, this.menuSoundImage, 105, 135, MENU_SOUND_FRAMES[this.soundOption][0], MENU_SOUND_FRAMES[this.soundOption][1], MENU_SOUND_FRAMES[this.soundOption][2], MENU_SOUND_FRAMES[this.soundOption][3]);
		}

		drawClipped(graphics, this.menuIconImage, 69, 47, MENU_ICON_FRAMES[this.menuIndex][0], MENU_ICON_FRAMES[this.menuIndex][1], MENU_ICON_FRAMES[this.menuIndex][2], MENU_ICON_FRAMES[this.menuIndex][3]);
		// Button y is 208 - height - 15, leaving a 15 pixel gap above the bottom bars.
		drawClipped(graphics, this.softKeyImage, 30, 208 - this.softKeyImage.getHeight() - 15, BUTTON_FRAMES[2][0], BUTTON_FRAMES[2][1], BUTTON_FRAMES[2][2], BUTTON_FRAMES[2][3]);
		if(this.confirmFirst && !this.confirmSecond) {
			// Right button x is 176 - width / 4 - 30, which mirrors the left button's margin of 30
			// when one frame is a quarter of the sheet width.
			drawClipped(graphics, this.softKeyImage, 176 - this.softKeyImage.getWidth() / 4 - 30, 208 - this.softKeyImage.getHeight() - 15, BUTTON_FRAMES[1][0], BUTTON_FRAMES[1][1], BUTTON_FRAMES[1][2], BUTTON_FRAMES[1][3]);
			this.drawNoticePanel(graphics, 13, false);
		}

		if(this.confirmSecond && this.confirmFirst) {
			drawClipped(graphics, this.softKeyImage, 176 - this.softKeyImage.getWidth() / 4 - 30, 208 - this.softKeyImage.getHeight() - 15, BUTTON_FRAMES[1][0], BUTTON_FRAMES[1][1], BUTTON_FRAMES[1][2], BUTTON_FRAMES[1][3]);
			this.drawNoticePanel(graphics, 14, false);
		}

		if(!this.confirmSecond && !this.confirmFirst) {
			this.drawNoticePanel(graphics, 13, true);
		}

	}

	/**
	 * A hidden current player is skipped; otherwise it is drawn at its own posX/posY from the
	 * player images.
	 */
	private void paintPlayer(Graphics graphics) {
		if(!players[currentIndex].crashed) {
			players[currentIndex].draw(graphics, this.playerImages, players[currentIndex].posX, players[currentIndex].posY, false);
		}

	}

	/**
	 * Only types 8 and 5 are drawn, and every other type is passed over. Type 8 uses the single
	 * obstacle image for variant 1 and the two-frame array for any other variant.
	 */
	private void paintRobots(Graphics graphics) {
		if(activeSprites.size() != 0) {
			for(int i = 0; i < activeSprites.size(); ++i) {
				Sprite sprite = (Sprite)activeSprites.elementAt(i);
				if(sprite.kind == 8) {
					if(sprite.variant == 1) {
						sprite.draw(graphics, this.robot2Image, sprite.posX, sprite.posY, false);
					} else {
						sprite.draw(graphics, this.robot3Images, sprite.posX, sprite.posY, false);
					}
				}

				if(sprite.kind == 5) {
					sprite.draw(graphics, this.robot1Images, sprite.posX, sprite.posY, false);
				}
			}
		}

	}

	/**
	 * Unlike paintRobots, every element goes to drawSprite whatever its type.
	 */
	private void paintEffectSprites(Graphics graphics) {
		if(activeSprites.size() != 0) {
			for(int i = 0; i < activeSprites.size(); ++i) {
				drawSprite(graphics, (Sprite)activeSprites.elementAt(i));
			}
		}

	}

	private void paintSoundPrompt(Graphics graphics) {
		// The clip is reset first so that a clip left by an earlier draw cannot cut the black
		// fill.
		graphics.setClip(0, 0, 176, 208);
		graphics.setColor(0);
		graphics.fillRect(0, 0, 176, 208);
		// Anchor 3 is HCENTER | VCENTER in MIDP, so the image is centred on (88,104), the middle
		// of the 176 by 208 area.
		graphics.drawImage(soundPromptImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
		this.drawSoftKey(graphics, 0, 2);
		this.drawSoftKey(graphics, 1, 3);
	}

	private void paintRaceMenu(Graphics graphics) {
		graphics.drawImage(this.pauseMenuImage, 15, 30, 0);
		drawClipped(graphics, this.pauseSoundImage, 105, 92, PAUSE_SOUND_FRAMES[this.soundOption][0], PAUSE_SOUND_FRAMES[this.soundOption][1], PAUSE_SOUND_FRAMES[this.soundOption][2], PAUSE_SOUND_FRAMES[this.soundOption][3]);
		// Two arrows flank the selected row at x 50 and 130; listIndex 2 gives y 72 + 34 = 106.
		this.arrowSprite.draw(graphics, this.arrowImage, 50, 72 + 17 * this.listIndex, false);
		this.arrowSprite.draw(graphics, this.arrowImage, 130, 72 + 17 * this.listIndex, false);
	}

	/**
	 * Example: a 20 by 30 frame at sheet offset (40,10), drawn at (100,50), clips to
	 * (100,50,20,30) and places the sheet at (60,40), so sheet pixel (40,10) lands on (100,50).
	 * The clip is then reset to the full area rather than to whatever the caller had set.
	 */
	private static void drawClipped(Graphics graphics, Image img, int posX, int posY, int srcX, int srcY, int width, int height) {
		graphics.setClip(posX, posY, width, height);
		graphics.drawImage(img, posX - srcX, posY - srcY, 0);
		graphics.setClip(0, 0, 176, 208);
	}

	/**
	 * Splits value into five decimal places and draws the last count of them from a strip of
	 * equal-width glyphs, cutting out glyph d at offset d * w. For 1234 the places are 0,1,2,3,4,
	 * and a count of 3 draws "234". count must stay between 1 and 5, or pos leaves the array.
	 * Anchor 20 is TOP | LEFT.
	 */
	private static void drawDigits(Graphics graphics, int value, int x, int y, int count, Image img, boolean large) {
		int[] digits = new int[5];
		int w, h;
		// large digits use a bigger glyph cell
		if (large) {
			w = 19;
			h = 23;
		} else {
			w = 9;
			h = 12;
		}
		// Negative values are drawn as zeros.
		if (value < 0) {
			value = 0;
		}
		digits[0] = value / 10000;
		digits[1] = value % 10000 / 1000;
		digits[2] = value % 10000 % 1000 / 100;
		digits[3] = value % 100000 % 10000 % 1000 % 100 / 10;
		digits[4] = value % 1000000 % 100000 % 10000 % 1000 % 100 % 10;
		// draws the last "count" digits, each clipped out of a horizontal digit strip
		for (int idx = 0; idx < count; ++idx) {
			int pos = idx + 5 - count;
			graphics.setClip(x + idx * w, y, w, h);
			graphics.drawImage(img, x + idx * w - digits[pos] * w, y, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, 176, 208);
		}
	}

	/**
	 * Same place splitting and clipping as drawDigits, but with the smaller 8 by 10 or 5 by 7
	 * cells.
	 */
	private static void drawSmallDigits(Graphics graphics, int value, int x, int y, int count, Image img, boolean large) {
		int[] digits = new int[5];
		int w, h;
		// large digits use a bigger glyph cell
		if (large) {
			w = 8;
			h = 10;
		} else {
			w = 5;
			h = 7;
		}
		if (value < 0) {
			value = 0;
		}
		digits[0] = value / 10000;
		digits[1] = value % 10000 / 1000;
		digits[2] = value % 10000 % 1000 / 100;
		digits[3] = value % 100000 % 10000 % 1000 % 100 / 10;
		digits[4] = value % 1000000 % 100000 % 10000 % 1000 % 100 % 10;
		for (int idx = 0; idx < count; ++idx) {
			int pos = idx + 5 - count;
			graphics.setClip(x + idx * w, y, w, h);
			graphics.drawImage(img, x + idx * w - digits[pos] * w, y, Graphics.TOP | Graphics.LEFT);
			graphics.setClip(0, 0, 176, 208);
		}
	}

	/**
	 * All three positions share y = 208 - button height. Position 0 sits a quarter of the button
	 * sheet in from the left, 1 mirrors it from the right, and 2 centres a quarter of the bar
	 * sheet on x 88. frame selects the BAR_FRAMES row, and any other position draws nothing.
	 */
	private void drawSideBar(Graphics graphics, int pos, int frame) {
		if (pos == 0) {
			drawClipped(graphics, bottomBar, this.softKeyImage.getWidth() / 4, 208 - this.softKeyImage.getHeight(), BAR_FRAMES[frame][0], BAR_FRAMES[frame][1], BAR_FRAMES[frame][2], BAR_FRAMES[frame][3]);
		} else if (pos == 1) {
			drawClipped(graphics, bottomBar, 176 - this.softKeyImage.getWidth() / 4 - bottomBar.getWidth() / 4, 208 - this.softKeyImage.getHeight(), BAR_FRAMES[frame][0], BAR_FRAMES[frame][1], BAR_FRAMES[frame][2], BAR_FRAMES[frame][3]);
		} else if (pos == 2) {
			drawClipped(graphics, bottomBar, 88 - bottomBar.getWidth() / 4 / 2, 208 - this.softKeyImage.getHeight(), BAR_FRAMES[frame][0], BAR_FRAMES[frame][1], BAR_FRAMES[frame][2], BAR_FRAMES[frame][3]);
		}
	}

	/**
	 * Above speed 10, the scroll moves against the swing, by half in x and a quarter in y. A swing
	 * of 8 gives x -4 and y -2, and -8 gives +4 and +2. Integer division means a swing of 1 moves
	 * nothing. Only hillsScroll is wrapped back to 0, once it passes one hills width either way.
	 */
	private void scrollBackground() {
		if (speed > 10) {
			if (this.gameData.swing > 0) {
				hillsScroll -= this.gameData.swing / 2;
				farHillsScroll -= this.gameData.swing / 4;
			} else if (this.gameData.swing < 0) {
				hillsScroll += -this.gameData.swing / 2;
				farHillsScroll += -this.gameData.swing / 4;
			}

			if (hillsScroll < -hillsImage.getWidth()) {
				hillsScroll = 0;
			}

			if (hillsScroll > hillsImage.getWidth()) {
				hillsScroll = 0;
			}
		}

	}

	/**
	 * damage = PLAYER_DAMAGE[hitKind] + attackerPower - armorStat / 2, and armorStat gets luckBonus(2) added before
	 * halving when flagDay5 is set. Values of 5 or less give 5; for example, 80 + 10 - 40 / 2 =
	 * 70. When tutorialActive is set, tutorialSteps must be non-null, and an entry equal to "10" moves
	 * screenState to 22. The returned value is the same either way.
	 */
	private static int computeDamageToPlayer(int hitKind, int attackerPower) {
		int damage = 0;
		if(flagDay5) {
			if(PLAYER_DAMAGE[hitKind] + attackerPower - (players[currentIndex].armorStat + luckBonus(2, hardMode2)) / 2 > 5) {
				damage = PLAYER_DAMAGE[hitKind] + attackerPower - (players[currentIndex].armorStat + luckBonus(2, hardMode2)) / 2;
			} else {
				damage = 5;
			}
		} else if(PLAYER_DAMAGE[hitKind] + attackerPower - players[currentIndex].armorStat / 2 > 5) {
			damage = PLAYER_DAMAGE[hitKind] + attackerPower - players[currentIndex].armorStat / 2;
		} else {
			damage = 5;
		}

		if(tutorialActive) {
			tutorialStep = 10;

			for(int checkIdx = 0; checkIdx < tutorialSteps.size(); ++checkIdx) {
				if(tutorialSteps.elementAt(checkIdx).equals(String.valueOf(tutorialStep))) {
					screenState = 22;
				}
			}

			return damage;
		} else {
			return damage;
		}
	}

	/**
	 * damage = RIVAL_DAMAGE[hitKind] + powerStat / 2 - targetArmor, adding luckBonus(0) to the stat when flagDay3 is
	 * set, with the same floor of 5. The check here looks for an entry equal to "6".
	 */
	private static int computeDamageToEnemy(int hitKind, int targetArmor) {
		int damage = 0;
		if(flagDay3) {
			if(RIVAL_DAMAGE[hitKind] + (players[currentIndex].powerStat + luckBonus(0, hardMode2)) / 2 - targetArmor > 5) {
				damage = RIVAL_DAMAGE[hitKind] + (players[currentIndex].powerStat + luckBonus(0, hardMode2)) / 2 - targetArmor;
			} else {
				damage = 5;
			}
		} else if(RIVAL_DAMAGE[hitKind] + players[currentIndex].powerStat / 2 - targetArmor > 5) {
			damage = RIVAL_DAMAGE[hitKind] + players[currentIndex].powerStat / 2 - targetArmor;
		} else {
			damage = 5;
		}

		if(tutorialActive) {
			tutorialStep = 6;

			for(int checkIdx = 0; checkIdx < tutorialSteps.size(); ++checkIdx) {
				if(tutorialSteps.elementAt(checkIdx).equals(String.valueOf(tutorialStep))) {
					screenState = 22;
				}
			}

			return damage;
		} else {
			return damage;
		}
	}

	/**
	 * Row 1 of LUCK_BONUS when alternate is set, otherwise row 0; i picks the column.
	 */
	private static int luckBonus(int kind, boolean alternate) {
		if(alternate) {
			return LUCK_BONUS[1][kind];
		} else {
			return LUCK_BONUS[0][kind];
		}
	}

	/**
	 * lines[0] is copied unchanged, so the array needs at least one element and font must already
	 * be set. The other lines are either wrapped by wrapText at '^' or cut once at maxChars. In
	 * the cut path, a line longer than twice maxChars keeps an over-long second part.
	 */
	private String[] wrapLines(String[] lines) {
		int maxWidth = 161;
		int charW = font.charWidth('\u4e2d');
		// One wide sample glyph sets the character budget; 12 pixels gives 161 / 12 = 13
		// characters.
		int maxChars = maxWidth / charW;
		Vector buf = new Vector();
		buf.addElement(lines[0]);

		for (int i = 1; i < lines.length; ++i) {
			if (this.helpPage != 0) {
				String[] wrapped = wrapText(lines[i], font, maxWidth, '^');

				for (int w = 0; w < wrapped.length; ++w) {
					buf.addElement(wrapped[w]);
				}
			} else if (lines[i].length() > maxChars) {
				String part1 = lines[i].substring(0, maxChars);
				String part2 = lines[i].substring(maxChars, lines[i].length());
				buf.addElement(part1);
				buf.addElement(part2);
			} else {
				buf.addElement(lines[i]);
			}
		}

		String[] result = new String[buf.size()];
		buf.copyInto(result);
		return result;
	}

    /*
     * Creates and schedules the moving objects of a lane-based road game drawn on a full-screen
     * canvas. Enemies, pickups, road hazards, items, robots, coins and effects are built as Sprite objects
     * from preloaded AnimData and images, then appended to shared static Vectors. loadResources picks
     * the hard-mode or normal-mode asset set and must run before the spawn methods that read the
     * arrays it fills. updateSpawns and maybeSpawnEnemy do the timing: they test frameCounter
     * multiples and gameData.distance thresholds, then call the individual spawn methods.
     * initPlayer gives each player slot a fixed stat profile, and drawScoreAndUpgradeCost turns a stat's growth above
     * its base into a displayed cost.
     */

    // ─────────────────────────────────────────────────────
    /**
     * Spawn an enemy of the given type.
     */
    private void spawnEnemy(int lane) {
        // Builds one normal-mode enemy 12000 distance units ahead of the current road distance,
        // with type 1, kind lane + 1, full health 114 and speed 100. lane must be 0–3 to pick both
        // an enemyAnims anim and a matching image set.
        Sprite enemy = new Sprite(this.enemyAnims[lane]);
        enemy.type = 1;

        switch (lane) {
            case 0:
                enemy.images = this.enemyImagesA;
                break;
            case 1:
                enemy.images = this.enemyImagesB;
                break;
            case 2:
                enemy.images = this.enemyImagesC;
                break;
            case 3:
                enemy.images = this.enemyImagesD;
                break;
        }

        enemy.kind = lane + 1;
        // The variant, drawn from 6–15, selects the x placement below.
        enemy.variant = randomRange(6, 15);
        enemy.baseY = 160;

        // Strength is 5 × tier + the current player's level; for example tier 2 with level 3 gives
        // power and armor 13.
        switch (difficulty) {
            case 0:
                enemy.powerStat = (enemy.armorStat = players[currentIndex].gear);
                break;
            case 1:
                enemy.powerStat = (enemy.armorStat = 5 + players[currentIndex].gear);
                break;
            case 2:
                enemy.powerStat = (enemy.armorStat = 10 + players[currentIndex].gear);
                break;
            case 3:
                enemy.powerStat = (enemy.armorStat = 15 + players[currentIndex].gear);
                break;
            case 4:
                enemy.powerStat = (enemy.armorStat = 20 + players[currentIndex].gear);
                break;
        }

        enemy.health = enemy.maxHealth = 114;
        enemy.worldPos = gameData.distance + 12000;
        enemy.speed = 100;
        enemy.state = 0;

        // Variant 10 sits at the right edge of row 7, and 11–15 sit one and a half row widths
        // along. Variants 6–9 fall to the else branch at two thirds of the width: with halfWidth 60
        // that is drawX + 120 / 3 = drawX + 40. Multiplying before dividing keeps the integer result
        // as close as possible.
        if (enemy.variant <= 5 || enemy.variant >= 10) {
            if (enemy.variant == 10) {
                enemy.posX = this.gameData.drawX[7] + this.gameData.halfWidth[7];
            } else if (enemy.variant > 10 && enemy.variant <= 15) {
                enemy.posX = this.gameData.drawX[7] + this.gameData.halfWidth[7] + this.gameData.halfWidth[7] / 2;
            }
        } else {
            enemy.posX = this.gameData.drawX[7] + 2 * this.gameData.halfWidth[7] / 3;
        }

        enemy.setAnim(10);
        enemies.addElement(enemy);
    }

    /**
     * Spawn an enemy on lane spawn points.
     */
    private void spawnEnemyLane(int lane) {
        // Builds a lane enemy from hardEnemyAnims, which loadResources fills only in hard mode. Lanes
        // 0–3 form a front row at y 160 with x 25, 65, 105 and 145. Lanes 4–7 repeat those x
        // values at y 205 and start 2500 behind.
        Sprite enemy = new Sprite(this.hardEnemyAnims[lane]);

        switch (lane) {
            case 0:
                // Speed and speedMax are both 160 + player speedStat + 4 × (difficulty + 1),
                // minus a lane penalty rising from 0 to 40. For example, lane 2 with speedStat 30
                // at tier 1 gives 160 + 30 − 9 + 8 = 189.
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat + (difficulty + 1) * 4);
                enemy.kind = 1;
                enemy.posX = 25;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.worldPos = 0;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesA;
                break;
            case 1:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 4 + (difficulty + 1) * 4);
                enemy.kind = 2;
                enemy.posX = 65;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.worldPos = 0;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesB;
                break;
            case 2:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 9 + (difficulty + 1) * 4);
                enemy.kind = 3;
                enemy.posX = 105;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.worldPos = 0;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesC;
                break;
            case 3:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 15 + (difficulty + 1) * 4);
                enemy.kind = 4;
                enemy.posX = 145;
                enemy.posY = 160;
                enemy.state = 8;
                enemy.worldPos = 0;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesD;
                break;
            case 4:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 20 + (difficulty + 1) * 4);
                enemy.kind = 5;
                enemy.posX = 25;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.worldPos = -2500;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesA;
                break;
            case 5:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 22 + (difficulty + 1) * 4);
                enemy.kind = 6;
                enemy.posX = 65;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.worldPos = -2500;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesB;
                break;
            case 6:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 30 + (difficulty + 1) * 4);
                enemy.kind = 7;
                enemy.posX = 105;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.worldPos = -2500;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesC;
                break;
            case 7:
                enemy.speed = (enemy.speedMax = 160 + players[currentIndex].speedStat - 40 + (difficulty + 1) * 4);
                enemy.kind = 8;
                enemy.posX = 145;
                enemy.posY = 205;
                enemy.state = 8;
                enemy.worldPos = -2500;
                enemy.setAnim(0);
                enemy.images = this.enemyImagesD;
                break;
        }

        // A lane outside 0–7 still adds a sprite, with only its anim set.
        enemies.addElement(enemy);
        System.out.println("EnemySpriteVector.size()=" + enemies.size());
    }

    /**
     * Randomly spawn an enemy based on the distance travelled.
     */
    private void maybeSpawnEnemy() {
        // Adds at most one enemy per call, only in normal mode, only with no enemy present and
        // only past the 8000-unit gap.
        if (gameData.distance - this.lastEnemyDistance > 8000 && enemies.size() == 0 && !hardMode) {
            int rand;
            // A draw equal to the player's own lane spawns nothing this call; any other lane from
            // 0 to 3 gets a spawnEnemy.
            if ((rand = randomRange(0, 3)) == currentLane) {
                randomRange(0, 3);
            } else if (rand == 0) {
                this.spawnEnemy(rand);
            } else if (rand == 1) {
                this.spawnEnemy(rand);
            } else if (rand == 2) {
                this.spawnEnemy(rand);
            } else if (rand == 3) {
                this.spawnEnemy(rand);
            }
        }
    }

    // ─────────────────────────────────────────────────────
    /**
     * Spawn an item at the position of the first enemy.
     */
    private void spawnBullet() {
        // Builds an item at the leading enemy (index 0), so enemies must be non-empty;
        // updateSpawns checks this first. Kinds 1 and 3 give type 7 and kind 2 gives type 5. Any
        // other kind keeps the constructor's type and matches none of the animation branches.
        Sprite item = new Sprite(this.itemAnim); // Item sprite
        Sprite enemy = enemies.elementAt(0);
        item.sheet = this.itemSheet;

        if (enemy.kind == 1 || enemy.kind == 3) {
            item.type = 7;
        }

        if (enemy.kind == 2) {
            item.type = 5;
        }

        // Random side, 0 or 1.
        item.side = (short) randomRange(0, 1);

        // Items from spawnEnemy's type-1 enemies ride at baseY 160 and all others at 110. Both
        // branches map item type 5, 6 and 7 to animation 13, 16 and 19.
        if (enemy.type == 1) {
            item.baseY = 160;
            if (item.type == 5) {
                item.setAnim(13);
            } else if (item.type == 6) {
                item.setAnim(16);
            } else if (item.type == 7) {
                item.setAnim(19);
            }
        } else {
            item.baseY = 110;
            if (item.type == 5) {
                item.setAnim(13);
            } else if (item.type == 6) {
                item.setAnim(16);
            } else if (item.type == 7) {
                item.setAnim(19);
            }
        }

        // Starts at the enemy's drawn x, its position plus its offset.
        item.offsetX = enemy.posX + enemy.offsetX;
        item.variant = 15;
        item.riseOffset = 0;

        // The item is kept only outside a combo and when it is not type 6.
        if (item.type != 6 && !comboActive) {
            enemyShots.addElement(item);
        }
    }

    /**
     * Spawn pickups, road hazards, items and robots based on frame count and
     * distance.
     */
    private void updateSpawns() {
        // Hard mode: a pickup every 30 frames while moving, but only when none is on screen.
        if (frameCounter % 30 == 0 && speed > 0 && pickups.size() == 0 && hardMode) {
            spawnPickup();
        }
        // Normal mode: one pickup per 2400 units. At distance 5000 with pickupCount 1, 5000 /
        // 2400 = 2 > 1, so one spawns and the count becomes 2. A jump across several thresholds
        // catches up one per call.
        if ((gameData.distance / 2400 > pickupCount) && !hardMode) {
            pickupCount++;
            spawnPickup();
        }
        // Same scheme for road hazards, one per 8000 units.
        if ((gameData.distance / 8000 > hazardCount) && !hardMode) {
            hazardCount++;
            spawnRoadHazard();
        }
        // Every 90 frames, if the leading enemy is in state 2 and not kind 4, an item is dropped.
        // The road offsets are reset to 0 whenever the outer test passes, even when no item is
        // dropped.
        if (frameCounter % 90 == 0 && speed > 0 && !hardMode && !comboActive && enemies.size() != 0
                && enemyShots.size() == 0) {
            this.gameData.accum = (this.gameData.accumRow = 0);
            Sprite enemy;
            if ((enemy = enemies.elementAt(0)).state == 2 && enemy.kind != 4) {
                this.spawnBullet();
            }
        }
        Sprite enemy;
        // Every 135 frames, a leading enemy in state 2 launches a flyer: kind 1 uses the third
        // robot anim and kinds 3 or 4 the second. Both are tagged with kind 8.
        if (frameCounter % 135 == 0 && speed > 0 && !hardMode && !comboActive && enemies.size() != 0
                && (enemy = enemies.elementAt(0)).state == 2) {
            if (enemy.kind == 1) {
                this.spawnFlyer(8, 2);
            }
            if (enemy.kind == 3 || enemy.kind == 4) {
                this.spawnFlyer(8, 1);
            }
        }
        Sprite leader;
        // Every 180 frames, a leading enemy of kind 2 or 4 in state 2 switches the game to state
        // 11. It adds a kind-7 banner sprite 40 pixels above the enemy's drawn position.
        if (frameCounter % 180 == 0 && speed > 0 && !hardMode && !comboActive && enemies.size() != 0
                && (leader = enemies.elementAt(0)).state == 2 && (leader.kind == 2 || leader.kind == 4)) {
            this.rivalKind = leader.kind;
            this.spawnEffect(11);
            Sprite spr = new Sprite(this.effectAnim);
            spr.setAnim(22);
            spr.posY = leader.posY - 40;
            spr.posX = leader.posX + leader.offsetX;
            spr.visible = true;
            spr.kind = 7;
            activeSprites.addElement(spr);
        }
    }

    /**
     * Load resources based on current game mode (normal or hard).
     */
    private void loadResources() {
        // Hard mode loads its own enemy images into the shared enemy image arrays and its lane
        // anims into hardEnemyAnims. It also fills the bars, buff states, extra images and a separate
        // help image.
        if (hardMode) {
            this.barA = 32;
            this.buffState1 = 1;
            this.barC = 32;
            this.buffState3 = 1;
            this.barB = 32;
            this.buffState2 = 1;
            int loadIndex = 0;
            while (loadIndex < HARD_ENEMY_A_IMAGES.length) {
                this.enemyImagesA[loadIndex] = loadImage(HARD_ENEMY_A_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_B_IMAGES.length) {
                this.enemyImagesB[loadIndex] = loadImage(HARD_ENEMY_B_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_C_IMAGES.length) {
                this.enemyImagesC[loadIndex] = loadImage(HARD_ENEMY_C_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_D_IMAGES.length) {
                this.enemyImagesD[loadIndex] = loadImage(HARD_ENEMY_D_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_ENEMY_ANIMS.length) {
                this.hardEnemyAnims[loadIndex] = AnimData.load(HARD_ENEMY_ANIMS[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HARD_HUD_IMAGES.length) {
                this.hardHudImages[loadIndex] = loadImage(HARD_HUD_IMAGES[loadIndex]);
                loadIndex++;
            }
            this.resultTextImage = loadImage("/help3.dat");
        } else {
            // Normal mode zeroes the bars but leaves the buff states alone. It loads enemy anims
            // into enemyAnims plus icons, HUD and blink images, and the robot, hazard and coin
            // assets. spawnRobot, spawnFlyer, spawnRoadHazard and spawnCoin therefore rely on a
            // normal-mode load.
            this.barA = 0;
            this.barC = 0;
            this.barB = 0;
            int loadIndex = 0;
            while (loadIndex < ENEMY_A_IMAGES.length) {
                this.enemyImagesA[loadIndex] = loadImage(ENEMY_A_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_B_IMAGES.length) {
                this.enemyImagesB[loadIndex] = loadImage(ENEMY_B_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_C_IMAGES.length) {
                this.enemyImagesC[loadIndex] = loadImage(ENEMY_C_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_D_IMAGES.length) {
                this.enemyImagesD[loadIndex] = loadImage(ENEMY_D_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < ENEMY_ANIMS.length) {
                this.enemyAnims[loadIndex] = AnimData.load(ENEMY_ANIMS[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < DIGIT_IMAGES.length) {
                this.digitImages[loadIndex] = loadImage(DIGIT_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < HUD_IMAGES.length) {
                hudImages[loadIndex] = loadImage(HUD_IMAGES[loadIndex]);
                loadIndex++;
            }
            loadIndex = 0;
            while (loadIndex < BLINK_IMAGES.length) {
                this.blinkIcons[loadIndex] = loadImage(BLINK_IMAGES[loadIndex]);
                loadIndex++;
            }
            this.resultTextImage = loadImage("/help2.dat");
            this.robot1Images[0] = loadImage("/Robot1.dat");
            this.robot1Images[1] = loadImage("/TX01.dat");
            this.robot2Image = loadImage("/Robot2.dat");
            this.robot3Images[0] = loadImage("/Robot3.dat");
            this.robot3Images[1] = loadImage("/item.dat");
            this.robotAnims[0] = AnimData.load("/Robot1.anim");
            this.robotAnims[1] = AnimData.load("/Robot2.anim");
            this.robotAnims[2] = AnimData.load("/Robot3.anim");
            hazardImage = loadImage("/ZI.dat");
            this.hazardAnim = AnimData.load("/zi.anim");
            this.coinImage = loadImage("/Coins.dat");
            this.coinAnim = AnimData.load("/Coins.anim");
        }
        // Both modes load the bottom bar and the hint images.
        bottomBar = loadImage("/menuTick.dat");
        for (int i = 0; i < HINT_IMAGES.length; i++) {
            hintImages[i] = loadImage(HINT_IMAGES[i]);
        }
    }

    // ─────────────────────────────────────────────────────
    /**
     * Spawn a coin collectible.
     */
    private void spawnCoin(int kind) {
        // Places a coin 50 pixels above the player in slot currentLane and stores the type
        // parameter in kind.
        Sprite coin = new Sprite(this.coinAnim);
        coin.kind = kind;
        coin.posX = players[currentLane].posX;
        coin.posY = players[currentLane].posY - 50;
        coin.visible = true;
        activeSprites.addElement(coin);
    }

    /**
     * Spawn a robot of the first kind.
     */
    private void spawnRobot(int kind, int variant) {
        // Variant 2 starts at animation 5 and any other
        // at 0. A random type of 2 puts the robot at x 35; any other value puts it at x 135.
        Sprite robot = new Sprite(this.robotAnims[0]);
        robot.kind = kind;
        robot.variant = variant;
        robot.type = randomRange(1, 2);
        if (variant == 2) {
            robot.setAnim(5);
        } else {
            robot.setAnim(0);
        }
        if (robot.type == 2) {
            robot.posX = 35;
        } else {
            robot.posX = 135;
        }
        robot.posY = 160;
        robot.visible = true;
        activeSprites.addElement(robot);
    }

    /**
     * Spawn a robot of the second or third kind.
     */
    private void spawnFlyer(int kind, int variant) {
        // Variant 1 uses the second robot anim at x 25 or 145; any other variant uses the third at x 35
        // or 135. The caller's (8, 2) therefore yields kind 8, variant 2.
        if (variant == 1) {
            Sprite flyer = new Sprite(this.robotAnims[1]);
            flyer.kind = kind;
            flyer.variant = variant;
            flyer.type = randomRange(1, 2);
            flyer.setAnim(0);
            if (flyer.type == 2) {
                flyer.posX = 25;
            } else {
                flyer.posX = 145;
            }
            flyer.posY = 160;
            flyer.visible = true;
            activeSprites.addElement(flyer);
        } else {
            Sprite flyer = new Sprite(this.robotAnims[2]);
            flyer.kind = kind;
            flyer.variant = variant;
            flyer.type = randomRange(1, 2);
            flyer.setAnim(0);
            if (flyer.type == 2) {
                flyer.posX = 35;
            } else {
                flyer.posX = 135;
            }
            flyer.posY = 160;
            flyer.visible = true;
            activeSprites.addElement(flyer);
        }
    }

    /**
     * Spawn a tree6 roadside scenery sprite.
     */
    private void spawnTree6Scenery(int kind) {
        // Anchored at the current road distance with zero speed and a reset timer; the side is
        // stored in kind and the sprite goes into tree6Scenery.
        Sprite scenery = new Sprite(this.tree6Anim);
        scenery.worldPos = gameData.distance;
        scenery.speed = 0;
        scenery.baseY = 160;
        scenery.timer = 0;
        scenery.kind = kind;
        tree6Scenery.addElement(scenery);
    }

    /**
     * Spawn a road hazard.
     */
    private void spawnRoadHazard() {
        // A hazard drawn from hazardImage with kind 3 and a random variant of 6–15, the same range
        // used for enemies and pickups.
        Sprite hazard = new Sprite(this.hazardAnim);
        hazard.sheet = hazardImage;
        hazard.kind = 3;
        hazard.variant = randomRange(6, 15);
        roadHazards.addElement(hazard);
    }

    /**
     * Spawn a tree7 roadside scenery sprite.
     */
    private void spawnTree7Scenery(int kind) {
        // Built like spawnTree6Scenery, but with tree7Anim, and stored in tree7Scenery instead of tree6Scenery.
        Sprite scenery = new Sprite(this.tree7Anim);
        scenery.worldPos = gameData.distance;
        scenery.speed = 0;
        scenery.baseY = 160;
        scenery.timer = 0;
        scenery.kind = kind;
        tree7Scenery.addElement(scenery);
    }

    /**
     * Initialize a player character based on type and game mode.
     */
    private void initPlayer(int index) {
        // Fills players[index] with a fixed stat profile. Each base stat equals its current stat,
        // so drawScoreAndUpgradeCost measures upgrades from zero. Hard mode uses hardCarAnims and the x of
        // currentLane (25/65/105/145); normal mode uses carAnims at centre x 85. An index outside
        // 0–3 changes nothing.
        switch (index) {
            case 0:
                if (hardMode) {
                    players[index] = new Sprite(this.hardCarAnims[0]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.carAnims[0]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                // Speed-heavy profile: speed 30, grip 20, highest speedMax of 80.
                players[index].speedStat = (players[index].baseSpeedStat = 30);
                players[index].powerStat = (players[index].basePowerStat = 10);
                players[index].armorStat = (players[index].baseArmorStat = 10);
                players[index].gripStat = (players[index].baseGripStat = 20);
                players[index].speedMax = 80;
                players[index].powerMax = 60;
                players[index].armorMax = 60;
                players[index].gripMax = 70;
                players[index].model = 0;
                players[index].maxHealth = (players[index].health = 114);
                players[index].rightMargin = 20;
                players[index].crashed = false;
                break;

            // Power-heavy profile: power 30, armor 20, highest powerMax of 80.
            case 1:
                if (hardMode) {
                    players[index] = new Sprite(this.hardCarAnims[1]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.carAnims[1]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                players[index].speedStat = (players[index].baseSpeedStat = 10);
                players[index].powerStat = (players[index].basePowerStat = 30);
                players[index].armorStat = (players[index].baseArmorStat = 20);
                players[index].gripStat = (players[index].baseGripStat = 10);
                players[index].speedMax = 60;
                players[index].powerMax = 80;
                players[index].armorMax = 70;
                players[index].gripMax = 60;
                players[index].model = 1;
                players[index].maxHealth = (players[index].health = 114);
                players[index].rightMargin = 20;
                players[index].crashed = false;
                break;

            // Armor-heavy profile: armor 30, highest armorMax of 80.
            case 2:
                if (hardMode) {
                    players[index] = new Sprite(this.hardCarAnims[2]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.carAnims[2]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                players[index].speedStat = (players[index].baseSpeedStat = 20);
                players[index].powerStat = (players[index].basePowerStat = 10);
                players[index].armorStat = (players[index].baseArmorStat = 30);
                players[index].gripStat = (players[index].baseGripStat = 10);
                players[index].speedMax = 70;
                players[index].powerMax = 60;
                players[index].armorMax = 80;
                players[index].gripMax = 60;
                players[index].model = 2;
                players[index].rightMargin = 20;
                players[index].maxHealth = (players[index].health = 114);
                players[index].crashed = false;
                break;

            // Grip-heavy profile: grip 30, highest gripMax of 80.
            case 3:
                if (hardMode) {
                    players[index] = new Sprite(this.hardCarAnims[3]);
                    switch (currentLane) {
                        case 0:
                            players[index].posX = 25;
                            break;
                        case 1:
                            players[index].posX = 65;
                            break;
                        case 2:
                            players[index].posX = 105;
                            break;
                        case 3:
                            players[index].posX = 145;
                            break;
                    }
                } else {
                    players[index] = new Sprite(this.carAnims[3]);
                    players[index].posX = 85;
                }

                players[index].posY = 160;
                players[index].type = index;

                players[index].speedStat = (players[index].baseSpeedStat = 10);
                players[index].powerStat = (players[index].basePowerStat = 20);
                players[index].armorStat = (players[index].baseArmorStat = 10);
                players[index].gripStat = (players[index].baseGripStat = 30);
                players[index].speedMax = 60;
                players[index].powerMax = 70;
                players[index].armorMax = 60;
                players[index].gripMax = 80;
                players[index].model = 3;
                players[index].rightMargin = 20;
                players[index].maxHealth = (players[index].health = 114);
                players[index].crashed = false;
                break;
        }
    }

    /**
     * Load HUD icon image by index.
     */
    private void loadDriverImage(int index) {
        // Always replaces slot 0; index must be valid for DRIVER_IMAGES.
        this.playerImages[0] = loadImage(DRIVER_IMAGES[index]);
    }

    /**
     * Load icon + backdrop for a specific state.
     */
    private void loadCarImages(int index) {
        // The banner goes into slot 1 and a mode-dependent backdrop into slot 2.
        this.playerImages[1] = loadImage(CAR_IMAGES[index]);
        if (!hardMode) {
            this.playerImages[2] = loadImage("/TX01.dat");
        } else {
            this.playerImages[2] = loadImage("/TX02.dat");
        }
    }

    // ─────────────────────────────────────────────────────
    /**
     * Spawn a pickup.
     */
    private void spawnPickup() {
        // Hard mode draws 0–9 and folds it into weighted types: 0–2 give 1, 3–5 give 2, 6–8 give 3
        // and 9 gives 4, so type 4 is the rarest. Normal mode draws 1–3 directly and never
        // produces type 4.
        Sprite pickup = new Sprite(this.itemAnim);
        pickup.sheet = this.itemSheet;

        if (hardMode) {
            if ((pickup.type = randomRange(0, 9)) < 3) {
                pickup.type = 1;
            } else if (pickup.type < 6) {
                pickup.type = 2;
            } else if (pickup.type < 9) {
                pickup.type = 3;
            } else if (pickup.type == 9) {
                pickup.type = 4;
            }
        } else {
            pickup.type = randomRange(1, 3);
        }

        pickup.variant = randomRange(6, 15);

        // Types 1 to 4 start at animations 0, 3, 6 and 9.
        if (pickup.type == 1) {
            pickup.setAnim(0);
        } else if (pickup.type == 2) {
            pickup.setAnim(3);
        } else if (pickup.type == 3) {
            pickup.setAnim(6);
        } else if (pickup.type == 4) {
            pickup.setAnim(9);
        }

        pickups.addElement(pickup);
    }

    // ─────────────────────────────────────────────────────
    /**
     * Draw the score and the cost for the selected stat.
     */
    private void drawScoreAndUpgradeCost(Graphics g) {
        // Draws the score label and value on the left and the cost label on the right. Each label
        // is a 25×13 cell of scoreLabelsImage, at source y 0 or 13.
        drawClipped(g, scoreLabelsImage, 10, 101, 0, 0, 25, 13);
        drawDigits(g, score, 10, 116, 5, fontImage, false);
        drawClipped(g, scoreLabelsImage, 135, 101, 0, 13, 25, 13);

        // Cost is (steps + 1) × price, where steps = (stat − base) / 10. The price is 150 when
        // statIndex equals currentLane and 200 otherwise. Speed 50 over base 30 gives 3 × 150 =
        // 450 or 3 × 200 = 600.
        if (this.statIndex == currentLane) {
            if (this.statIndex == 0) {
                drawDigits(g, ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            } else if (this.statIndex == 1) {
                drawDigits(g, ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            } else if (this.statIndex == 2) {
                drawDigits(g, ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            } else if (this.statIndex == 3) {
                drawDigits(g, ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 150, 115, 116, 5,
                        this.fontImage, false);
            }
        } else if (this.statIndex == 0) {
            drawDigits(g, ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 200, 115, 116, 5,
                    this.fontImage, false);
        } else if (this.statIndex == 1) {
            drawDigits(g, ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 200, 115, 116, 5,
                    this.fontImage, false);
        } else if (this.statIndex == 2) {
            drawDigits(g, ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 200, 115, 116, 5,
                    this.fontImage, false);
        } else if (this.statIndex == 3) {
            drawDigits(g, ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 200, 115, 116,
                    5, this.fontImage, false);
        }
    }

    /*
     * Runs the per-frame rules of a road game drawn on a full-screen canvas: one player at a time from
     * four, enemies placed by road distance, enemy projectiles in enemyShots, and pickups in pickups
     * that fill three counters. Almost all state is static and shared across the methods.
     * handleItemPickups raises barA, barB and barC, and resolveItemCombos turns exact counter values into
     * rewards and then zeroes them. handleEnemyHits applies projectile damage and counts defeated
     * enemies in killCount, which updateNormalModePlayer compares against the stage table. updateEnemies and
     * paintPickups take a Graphics and hand drawing to gameData, whose distance, swing and speed drive
     * most decisions.
     */

   // Raises the selected stat of the current player by 10 while it stays within its cap.
   private void raiseStat() {
      // tick goes up even when the chosen stat is already at its cap and nothing changes.
      ++players[currentIndex].tick;
      // All four model branches apply the same rule, and a model outside 0 to 3 changes nothing. The
      // test stat <= max - 10 keeps the result at or below max: with speedMax 100, speedStat 90 becomes
      // 100, while speedStat 95 stays at 95.
      if (players[currentIndex].model == 0) {
         if (statIndex == 0 && players[currentIndex].speedStat <= players[currentIndex].speedMax - 10) {
            players[currentIndex].speedStat += 10;
         } else if (statIndex == 1 && players[currentIndex].powerStat <= players[currentIndex].powerMax - 10) {
            players[currentIndex].powerStat += 10;
         } else if (statIndex == 2 && players[currentIndex].gripStat <= players[currentIndex].gripMax - 10) {
            players[currentIndex].gripStat += 10;
         } else if (statIndex == 3 && players[currentIndex].armorStat <= players[currentIndex].armorMax - 10) {
            players[currentIndex].armorStat += 10;
         }
      } else if (players[currentIndex].model == 1) {
         if (statIndex == 0 && players[currentIndex].speedStat <= players[currentIndex].speedMax - 10) {
            players[currentIndex].speedStat += 10;
         } else if (statIndex == 1 && players[currentIndex].powerStat <= players[currentIndex].powerMax - 10) {
            players[currentIndex].powerStat += 10;
         } else if (statIndex == 2 && players[currentIndex].gripStat <= players[currentIndex].gripMax - 10) {
            players[currentIndex].gripStat += 10;
         } else if (statIndex == 3 && players[currentIndex].armorStat <= players[currentIndex].armorMax - 10) {
            players[currentIndex].armorStat += 10;
         }
      } else if (players[currentIndex].model == 2) {
         if (statIndex == 0 && players[currentIndex].speedStat <= players[currentIndex].speedMax - 10) {
            players[currentIndex].speedStat += 10;
         } else if (statIndex == 1 && players[currentIndex].powerStat <= players[currentIndex].powerMax - 10) {
            players[currentIndex].powerStat += 10;
         } else if (statIndex == 2 && players[currentIndex].gripStat <= players[currentIndex].gripMax - 10) {
            players[currentIndex].gripStat += 10;
         } else if (statIndex == 3 && players[currentIndex].armorStat <= players[currentIndex].armorMax - 10) {
            players[currentIndex].armorStat += 10;
         }
      } else if (players[currentIndex].model == 3) {
         if (statIndex == 0 && players[currentIndex].speedStat <= players[currentIndex].speedMax - 10) {
            players[currentIndex].speedStat += 10;
         } else if (statIndex == 1 && players[currentIndex].powerStat <= players[currentIndex].powerMax - 10) {
            players[currentIndex].powerStat += 10;
         } else if (statIndex == 2 && players[currentIndex].gripStat <= players[currentIndex].gripMax - 10) {
            players[currentIndex].gripStat += 10;
         } else if (statIndex == 3 && players[currentIndex].armorStat <= players[currentIndex].armorMax - 10) {
            players[currentIndex].armorStat += 10;
         }
      }

   }

   /**
    * Draws each pickup at the fixed track position 160, placed by its variant, using gameData.paintPickup.
    */
   private void paintPickups(Graphics g) {
      if (pickups.size() != 0) {
         for(int i = 0; i < pickups.size(); ++i) {
            Sprite pickup = (Sprite)pickups.elementAt(i);
            gameData.paintPickup(g, pickup, 160, pickup.variant);
         }

      }
   }

   // Sets each enemy's zone and animation from its distance ahead of the road position, then draws it.
   private void updateEnemies(Graphics g) {
      if (enemies.size() != 0) {
         for(int i = 0; i < enemies.size(); ++i) {
            Sprite enemy = enemies.elementAt(i);
            // The gap is enemy.worldPos minus gameData.distance: above 8000 up to 12000 is zone 0,
            // above 5000 up to 8000 zone 1, above 2000 up to 5000 zone 2, above 1000 up to 2000
            // zone 3. For example, a gap of 6000 gives zone 1 and action 9. At a gap of 1000 or
            // less, or above 12000, zone and type keep their old values, but the enemy is still
            // drawn.
            if (enemy.worldPos - gameData.distance > 8000 && enemy.worldPos - gameData.distance <= 12000) {
               enemy.state = 0;
               // setAnim is called only when the action differs from the current one, here and
               // in the other zones.
               if (enemy.getAnim() != 10) {
                  enemy.setAnim(10);
               }

               enemy.type = 1;
            } else if (enemy.worldPos - gameData.distance > 5000 && enemy.worldPos - gameData.distance <= 8000) {
               enemy.state = 1;
               if (enemy.getAnim() != 9) {
                  enemy.setAnim(9);
               }

               enemy.type = 1;
            } else if (enemy.worldPos - gameData.distance > 2000 && enemy.worldPos - gameData.distance <= 5000) {
               // timer is reset only on entering zone 2, not on every frame spent there.
               if (enemy.state != 2) {
                  enemy.timer = 0;
                  enemy.state = 2;
               }

               // Road swing picks the facing: from -3 to -1 gives action 1, below -3 gives action
               // 2, 1 to 2 gives action 3, 3 or more gives action 4. For example, a swing of -5
               // gives action 2. Actions 5 and 6 are never replaced, and an enemy with no health
               // keeps its action.
               if (gameData.swing < 0 && enemy.health > 0) {
                  if (gameData.swing >= -3 && enemy.getAnim() != 1 && enemy.getAnim() != 5 && enemy.getAnim() != 6) {
                     enemy.setAnim(1);
                  }

                  if (gameData.swing < -3 && enemy.getAnim() != 2 && enemy.getAnim() != 5 && enemy.getAnim() != 6) {
                     enemy.setAnim(2);
                  }
               }

               if (gameData.swing > 0 && enemy.health > 0) {
                  if (gameData.swing < 3 && enemy.getAnim() != 3 && enemy.getAnim() != 5 && enemy.getAnim() != 6) {
                     enemy.setAnim(3);
                  }

                  if (gameData.swing >= 3 && enemy.getAnim() != 4 && enemy.getAnim() != 5 && enemy.getAnim() != 6) {
                     enemy.setAnim(4);
                  }
               }

               if (gameData.swing == 0 && enemy.health > 0 && enemy.getAnim() != 0 && enemy.getAnim() != 5 && enemy.getAnim() != 6) {
                  enemy.setAnim(0);
               }

               enemy.type = 2;
            } else if (enemy.worldPos - gameData.distance > 1000 && enemy.worldPos - gameData.distance <= 2000) {
               enemy.state = 3;
               enemy.type = 2;
            }

            // The enemy is drawn once for each enemy projectile, with that projectile passed
            // along; with no projectiles it is drawn once with null.
            if (enemyShots.size() != 0) {
               for(int j = 0; j < enemyShots.size(); ++j) {
                  Sprite bullet = (Sprite)enemyShots.elementAt(j);
                  gameData.paintEnemy(g, enemy, enemy.images, bullet);
               }
            } else {
               gameData.paintEnemy(g, enemy, enemy.images, null);
            }
         }

      }
   }

   private void updateNormalModePlayer() {
      if (attackPhase == 0) {
         // The gear grows with speed relative to speedStat. With speedStat 40 the divisor is (160 + 40) /
         // 5 = 40, so speed 100 gives 100 / 40 + 1 = 3, and speed 200 gives 6, which is capped to
         // 5.
         players[currentIndex].gear = speed / ((160 + players[currentIndex].speedStat) / 5) + 1;
         if (players[currentIndex].gear > 5) {
            players[currentIndex].gear = 5;
         }
      } else {
         players[currentIndex].gear = 5;
      }

      int barPick;
      if (comboActive) {
         // comboTicks goes up once every 30 frames of frameCounter and is not reset here. Starting
         // from 0, the combo ends on the seventh such frame.
         if (frameCounter % 30 == 0) {
            ++comboTicks;
         }

         if (comboTicks >= 7) {
            comboActive = false;
         }
      }

      // The random value picks the counter: 1 raises barA, 2 raises barC, 3 raises barB.
      if (flagDay6 && frameCounter % luckBonus(3, hardMode2) == 0) {
         if ((barPick = randomRange(1, 3)) == 1) {
            ++barA;
         } else if (barPick == 2) {
            ++barC;
         } else if (barPick == 3) {
            ++barB;
         }
      }

      Sprite sprite;
      // Coming from case 0, effectTimer starts at 0. The first frame only increments it, so the
      // sprite is added on the second frame. The effect ends once the timer has reached 150.
      // Moving from one effect straight to another skips the reset in case 0.
      switch (effectState) {
         case 0:
            effectTimer = 0;
            break;
         case 1:
            if (effectTimer == 1) {
               sprite = new Sprite(effectAnim);
               sprite.setAnim(3);
               sprite.kind = 0;
               sprite.visible = true;
               activeSprites.addElement(sprite);
            }

            if (effectTimer++ >= 150) {
               effectState = 0;
            }
            break;
         case 2:
            if (effectTimer == 1) {
               sprite = new Sprite(effectAnim);
               sprite.setAnim(2);
               sprite.kind = 0;
               sprite.visible = true;
               activeSprites.addElement(sprite);
            }

            if (effectTimer++ >= 150) {
               effectState = 0;
            }
            break;
         case 3:
            if (effectTimer == 1) {
               sprite = new Sprite(effectAnim);
               sprite.setAnim(1);
               sprite.kind = 0;
               sprite.visible = true;
               activeSprites.addElement(sprite);
               // Halves two stats once for the effect's duration, then restores the saved values.
               players[currentIndex].powerStat /= 2;
               // The restore below uses savedPowerStat and savedArmorStat, the snapshot that
               // screen 17 takes before the race.
               players[currentIndex].armorStat /= 2;
            }

            if (effectTimer++ >= 150) {
               players[currentIndex].powerStat = savedPowerStat;
               players[currentIndex].armorStat = savedArmorStat;
               effectState = 0;
            }
      }

      switch (cursorDir) {
         case 0:
            if (speed == 0 && players[currentIndex].getAnim() != 0) {
               players[currentIndex].setAnim(0);
            }

            // The running action 1 is set only while moving and not grounded, and only when the
            // current action is below 6, so actions 6 and 7 play through.
            if (speed > 0 && !players[currentIndex].crashed && players[currentIndex].getAnim() != 1 && players[currentIndex].getAnim() < 6) {
               players[currentIndex].setAnim(1);
            }

            // Swing pushes the player sideways by speed * speed / 22500 plus a quarter of the
            // swing. At speed 300 with swing 8 that is 4 + 2, so posX drops by 6. The matching
            // lock flag blocks the drift, and at speed 0 the player returns to action 0 with
            // stateTimer reset.
            if (gameData.swing > 0) {
               if (players[currentIndex].atLeftEdge || speed == 0) {
                  if (speed == 0) {
                     players[currentIndex].setAnim(0);
                     stateTimer = 0;
                  }
               } else {
                  sprite = players[currentIndex];
                  sprite.posX -= speed * speed / 22500 + gameData.swing / 4;
               }
            }

            if (gameData.swing < 0) {
               if (players[currentIndex].atRightEdge || speed == 0) {
                  if (speed == 0) {
                     players[currentIndex].setAnim(0);
                     stateTimer = 0;
                  }
               } else {
                  sprite = players[currentIndex];
                  // Mirrors the case above: a negative swing moves the player the other way, with
                  // -swing / 4 added to the speed term.
                  sprite.posX += speed * speed / 22500 + -gameData.swing / 4;
               }
            }
            break;
         case 1:
            // Move timeline: when atLeftEdge is set, action 7 starts on frame 7. Otherwise action
            // 2 starts on frame 3, and on frame 15 action 3 starts and actionRequested is cleared.
            ++stateTimer;
            if (players[currentIndex].atLeftEdge) {
               if (stateTimer == 7) {
                  players[currentIndex].setAnim(7);
               }
            } else {
               if (stateTimer == 3) {
                  players[currentIndex].setAnim(2);
               }

               if (stateTimer == 15) {
                  actionRequested = false;
                  players[currentIndex].setAnim(3);
               }
            }

            steerLeft();
            // After 25 frames the move brakes by 320 each frame while speed is at least 120.
            if (stateTimer > 25 && speed >= 120) {
               gameData.speed -= 320;
            }
            break;
         case 2:
            ++stateTimer;
            // Mirrors case 1 with atRightEdge and actions 4 and 5, but this branch does not clear
            // actionRequested.
            if (players[currentIndex].atRightEdge) {
               if (stateTimer == 7) {
                  players[currentIndex].setAnim(7);
               }
            } else {
               if (stateTimer == 3) {
                  players[currentIndex].setAnim(4);
               }

               if (stateTimer == 15) {
                  players[currentIndex].setAnim(5);
               }
            }

            steerRight();
            if (stateTimer > 25 && speed >= 120) {
               gameData.speed -= 320;
            }
      }

      // Held for as long as backRequested stays set, braking by 320 every frame.
      if (backRequested) {
         gameData.speed -= 320;
      }

      // Action 7 brakes by 1280 and action 6 by 640 each frame. Both clear actionRequested and
      // return to action 0 once speed reaches 0.
      if (players[currentIndex].getAnim() == 7) {
         actionRequested = false;
         gameData.speed -= 1280;
         if (speed == 0) {
            players[currentIndex].setAnim(0);
         }
      }

      if (players[currentIndex].getAnim() == 6) {
         actionRequested = false;
         gameData.speed -= 640;
         if (speed == 0) {
            players[currentIndex].setAnim(0);
         }
      }

      // The number of defeated enemies needed to finish depends on the stage and tier.
      if (!hardMode) {
         // Required counts for stages 0 to 4 are 2, 3, 4, 5, 6 when mapIndex is below 2, and 2, 4,
         // 5, 6, 7 otherwise. setWinMessage is called again on every frame while the count is met.
         if (mapIndex < 2) {
            switch (difficulty) {
               case 0:
                  if (killCount >= 2) {
                     setWinMessage();
                  }
                  break;
               case 1:
                  if (killCount >= 3) {
                     setWinMessage();
                  }
                  break;
               case 2:
                  if (killCount >= 4) {
                     setWinMessage();
                  }
                  break;
               case 3:
                  if (killCount >= 5) {
                     setWinMessage();
                  }
                  break;
               case 4:
                  if (killCount >= 6) {
                     setWinMessage();
                  }
            }
         } else {
            switch (difficulty) {
               case 0:
                  if (killCount >= 2) {
                     setWinMessage();
                  }
                  break;
               case 1:
                  if (killCount >= 4) {
                     setWinMessage();
                  }
                  break;
               case 2:
                  if (killCount >= 5) {
                     setWinMessage();
                  }
                  break;
               case 3:
                  if (killCount >= 6) {
                     setWinMessage();
                  }
                  break;
               case 4:
                  if (killCount >= 7) {
                     setWinMessage();
                  }
            }
         }
      }

   }

   /**
    * Every enemy projectile is tested against the current player once for each enemy in the outer
    * loop. Damage is taken from that enemy's powerStat, and its portrait is used for the banner.
    */
   private void handleEnemyHits() {
      int i;
      Sprite enemy;
      int j;
      Sprite bullet;
      if (enemies.size() != 0) {
         for(i = 0; i < enemies.size(); ++i) {
            enemy = enemies.elementAt(i);
            if (enemyShots.size() != 0) {
               for(j = 0; j < enemyShots.size(); ++j) {
                  bullet = (Sprite)enemyShots.elementAt(j);
                  // A hit needs a horizontal gap below 25 and a vertical gap of 25 or less.
                  if (absDifference(bullet.posX, players[currentIndex].posX) < 25 && absDifference(bullet.posY, players[currentIndex].posY) <= 25) {
                     if (!shieldActive) {
                        // Type 5 deals computeDamageToPlayer(1, powerStat) and type 6 only shows the banner.
                        // Type 7 deals computeDamageToPlayer(2, powerStat) and starts a random timed effect.
                        // A projectile of any other type stays in enemyShots even when it is in
                        // range.
                        if (bullet.type == 5) {
                           players[currentIndex].health -= computeDamageToPlayer(1, enemy.powerStat);
                           players[currentIndex].lastDamage = computeDamageToPlayer(1, enemy.powerStat);
                           rivalKind = enemy.kind;
                           messageScroll = 0;
                           rivalMessageScroll = -70;
                           message = "疼>_<";
                           rivalMessage = "哈哈，打到了(^_^)v";
                           enemyShots.removeElement(bullet);
                        } else if (bullet.type == 6) {
                           rivalKind = enemy.kind;
                           messageScroll = 0;
                           rivalMessageScroll = -70;
                           message = "疼>_<";
                           rivalMessage = "哈哈，打到了(^_^)v";
                           enemyShots.removeElement(bullet);
                        } else if (bullet.type == 7) {
                           players[currentIndex].health -= computeDamageToPlayer(2, enemy.powerStat);
                           players[currentIndex].lastDamage = computeDamageToPlayer(2, enemy.powerStat);
                           rivalKind = enemy.kind;
                           messageScroll = 0;
                           rivalMessageScroll = -70;
                           message = "疼>_<";
                           rivalMessage = "哈哈，打到了(^_^)v";
                           effectState = (byte)randomRange(1, 3);
                           enemyShots.removeElement(bullet);
                        }
                     } else {
                        // The shield absorbs one hit.
                        shieldActive = false;
                        // With the shield up, a projectile of any type in range is removed without
                        // damage or banner.
                        enemyShots.removeElement(bullet);
                     }
                  }

                  // A projectile removed above leaves its index to the next one, which is tested
                  // in the same pass.
                  if (!enemyShots.contains(bullet)) {
                     --j;
                  }
               }
            }

            // A defeated enemy of type 2 plays out its death first. Any other type is counted at
            // once, with the same 20 health reward.
            if (enemy.health <= 0) {
               if (enemy.type == 2) {
                  ++enemy.deathTimer;
                  // The death action 7 starts on the fourth frame after health runs out.
                  if (enemy.deathTimer == 4 && enemy.getAnim() != 7) {
                     enemy.setAnim(7);
                     System.out.println("enemydead");
                  }

                  // When the death animation has finished, the defeat is counted, the gap before
                  // the next enemy starts, and every enemy is cleared, not just this one.
                  if (enemy.getAnim() == 7 && enemy.done) {
                     ++killCount;
                     lastEnemyDistance = gameData.distance;
                     enemies.removeAllElements();
                  }

                  System.out.println("enemy.getActionID()=" + enemy.getAnim());
                  if (enemy.deathTimer > 20) {
                     enemy.deathTimer = 0;
                     messageScroll = 0;
                     rivalMessageScroll = -70;
                     message = "干掉了，万岁~";
                     rivalMessage = "我还会回来的~";
                     // The heal is capped at maxHealth, but lastGain still records 20: health 90
                     // of 100 ends at 100 with lastGain 20.
                     players[currentIndex].health += 20;
                     if (players[currentIndex].health > players[currentIndex].maxHealth) {
                        players[currentIndex].health = players[currentIndex].maxHealth;
                     }

                     players[currentIndex].lastGain = 20;
                     lastEnemyDistance = gameData.distance;
                     enemies.removeAllElements();
                     // A tutorialSteps entry equal to "8" switches screenState to 22.
                     if (tutorialActive) {
                        tutorialStep = 8;

                        for(j = 0; j < tutorialSteps.size(); ++j) {
                           if (tutorialSteps.elementAt(j).equals(String.valueOf(tutorialStep))) {
                              screenState = 22;
                           }
                        }
                     }
                  }
               } else {
                  ++killCount;
                  players[currentIndex].health += 20;
                  if (players[currentIndex].health > players[currentIndex].maxHealth) {
                     players[currentIndex].health = players[currentIndex].maxHealth;
                  }

                  players[currentIndex].lastGain = 20;
                  lastEnemyDistance = gameData.distance;
                  enemies.removeAllElements();
               }
            }
         }

      }
   }

   /**
    * Types 1, 2 and 3 fill barA, barB and barC, and type 4 fills all three. Every pickup in range
    * is removed whether or not it changed a counter, so a type-4 pickup outside hard mode only
    * disappears.
    */
   private void handleItemPickups() {
      if (pickups.size() != 0) {
         for(int i = 0; i < pickups.size(); ++i) {
            Sprite pickup = (Sprite)pickups.elementAt(i);
            if (absDifference(pickup.posX, players[currentIndex].posX) < 25 && absDifference(pickup.posY, players[currentIndex].posY) <= 25) {
               if (pickup.type == 1) {
                  if (hardMode) {
                     // In hard mode the gain grows with powerStat: powerStat 60 adds 4 + 3 = 7. Normal
                     // mode adds exactly 1 and keeps the pickup in collectedItems.
                     barA = (byte)(barA + (4 + players[currentIndex].powerStat / 20));
                     if (tutorialActive) {
                        for(int j = 0; j < tutorialSteps.size(); ++j) {
                           String s = tutorialSteps.elementAt(j);
                           // A tutorialSteps entry equal to "4" sets sprintNumber to 4 and screenState
                           // to 22; the three branches below repeat this.
                           if (s.equals("4")) {
                              System.out.println(i + "s=" + s);
                              System.out.println("Jiaoxue_Sprint_number=" + sprintNumber);
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     // The counter is capped at 32, and the first time it reaches the cap its buff
                     // state goes to 1.
                     if (barA >= 32) {
                        barA = 32;
                        if (buffState1 == 0) {
                           buffState1 = 1;
                        }
                     }
                  } else {
                     ++barA;
                     collectedItems.addElement(pickup);
                  }

                  pickups.removeElement(pickup);
               } else if (pickup.type == 2) {
                  if (hardMode) {
                     barB = (byte)(barB + (4 + players[currentIndex].powerStat / 20));
                     if (tutorialActive) {
                        for(int j = 0; j < tutorialSteps.size(); ++j) {
                           String s = tutorialSteps.elementAt(j);
                           if (s.equals("4")) {
                              System.out.println(i + "s=" + s);
                              System.out.println("Jiaoxue_Sprint_number=" + sprintNumber);
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     if (barB >= 32) {
                        barB = 32;
                        if (buffState2 == 0) {
                           buffState2 = 1;
                        }
                     }
                  } else {
                     ++barB;
                     collectedItems.addElement(pickup);
                  }

                  pickups.removeElement(pickup);
               } else if (pickup.type == 3) {
                  if (hardMode) {
                     barC = (byte)(barC + (4 + players[currentIndex].powerStat / 20));
                     if (tutorialActive) {
                        for(int j = 0; j < tutorialSteps.size(); ++j) {
                           String s = tutorialSteps.elementAt(j);
                           if (s.equals("4")) {
                              System.out.println(i + "s=" + s);
                              System.out.println("Jiaoxue_Sprint_number=" + sprintNumber);
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     if (barC >= 32) {
                        barC = 32;
                        if (buffState3 == 0) {
                           buffState3 = 1;
                        }
                     }
                  } else {
                     ++barC;
                     collectedItems.addElement(pickup);
                  }

                  pickups.removeElement(pickup);
               } else if (pickup.type == 4) {
                  if (hardMode) {
                     // Each counter gains less than from a single pickup: powerStat 60 gives 2 + 50 /
                     // 20 = 4 to each of the three.
                     barA = (byte)(barA + (2 + (players[currentIndex].powerStat - 10) / 20));
                     barB = (byte)(barB + (2 + (players[currentIndex].powerStat - 10) / 20));
                     barC = (byte)(barC + (2 + (players[currentIndex].powerStat - 10) / 20));
                     if (tutorialActive) {
                        for(int j = 0; j < tutorialSteps.size(); ++j) {
                           String s = tutorialSteps.elementAt(j);
                           if (s.equals("4")) {
                              System.out.println(i + "s=" + s);
                              System.out.println("Jiaoxue_Sprint_number=" + sprintNumber);
                              sprintNumber = 4;
                              screenState = 22;
                           }
                        }
                     }

                     ++actionCount;
                     if (barA >= 32) {
                        barA = 32;
                        if (buffState1 == 0) {
                           buffState1 = 1;
                        }
                     }

                     if (barC >= 32) {
                        barC = 32;
                        if (buffState3 == 0) {
                           buffState3 = 1;
                        }
                     }

                     if (barB >= 32) {
                        barB = 32;
                        if (buffState2 == 0) {
                           buffState2 = 1;
                        }
                     }
                  }

                  pickups.removeElement(pickup);
               }
            }

            // A pickup removed above leaves its index to the next one, which is tested in the same
            // pass.
            if (!pickups.contains(pickup)) {
               --i;
            }
         }

      }
   }

   // Resolves the collected bar combinations into effects, messages and rewards.
   private void resolveItemCombos() {
      // Any three of barA, barB, barC and barD at exactly 1 trigger spawnEffect(1). Only the
      // three bars are zeroed, so barD keeps its value.
      if (barA == 1 && barC == 1 && barB == 1 || barA == 1 && barC == 1 && barD == 1 || barA == 1 && barB == 1 && barD == 1 || barC == 1 && barB == 1 && barD == 1) {
         spawnEffect(1);
         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         collectedItems.removeAllElements();
      }

      // The pair rules below need one counter at 2 and another at 1. barA pairs show message 3 or
      // 5, barB pairs 2 or 6, barC pairs 4 or 7. Each pair rule zeroes all three bars, so a later
      // rule in the same call cannot fire, and each checks tutorialSteps for "2".
      if (barA == 2 && barB == 1 || barA == 2 && barC == 1) {
         if (!hardMode) {
            if (randomRange(1, 2) == 1) {
               addMessage(3);
            } else {
               addMessage(5);
            }
         }

         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         collectedItems.removeAllElements();
         if (tutorialActive) {
            tutorialStep = 2;

            for(int i = 0; i < tutorialSteps.size(); ++i) {
               if (tutorialSteps.elementAt(i).equals(String.valueOf(tutorialStep))) {
                  screenState = 22;
               }
            }
         }
      }

      if (barB == 2 && barA == 1 || barB == 2 && barC == 1) {
         if (!hardMode) {
            if (randomRange(1, 2) == 1) {
               addMessage(2);
            } else {
               addMessage(6);
            }
         }

         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         collectedItems.removeAllElements();
         if (tutorialActive) {
            tutorialStep = 2;

            for(int i = 0; i < tutorialSteps.size(); ++i) {
               if (tutorialSteps.elementAt(i).equals(String.valueOf(tutorialStep))) {
                  screenState = 22;
               }
            }
         }
      }

      if (barC == 2 && barA == 1 || barC == 2 && barB == 1) {
         if (!hardMode) {
            if (randomRange(1, 2) == 1) {
               addMessage(4);
            } else {
               addMessage(7);
            }
         }

         barA = 0;
         barC = 0;
         barB = 0;
         combined = true;
         collectedItems.removeAllElements();
         if (tutorialActive) {
            tutorialStep = 2;

            for(int i = 0; i < tutorialSteps.size(); ++i) {
               if (tutorialSteps.elementAt(i).equals(String.valueOf(tutorialStep))) {
                  screenState = 22;
               }
            }
         }
      }

      // Three barA give 50 health, capped at maxHealth, while lastGain still records 50. The
      // triple rules reset only their own counter and cancel any timed effect.
      if (barA == 3) {
         players[currentIndex].health += 50;
         players[currentIndex].lastGain = 50;
         if (players[currentIndex].health > players[currentIndex].maxHealth) {
            players[currentIndex].health = players[currentIndex].maxHealth;
         }

         effectState = 0;
         spawnEffect(6);
         combined = true;
         collectedItems.removeAllElements();
         barA = 0;
      }

      if (barB == 3) {
         players[currentIndex].health += 25;
         players[currentIndex].lastGain = 25;
         // Points wrap only when they go over 60: 55 + 10 = 65 becomes 5 and timeLeftMinutes goes up
         // by one, while exactly 60 stays at 60.
         timeLeftSeconds = (byte)(timeLeftSeconds + 10);
         if (players[currentIndex].health > players[currentIndex].maxHealth) {
            players[currentIndex].health = players[currentIndex].maxHealth;
         }

         if (timeLeftSeconds > 60) {
            timeLeftSeconds = (byte)(timeLeftSeconds - 60);
            ++timeLeftMinutes;
         }

         effectState = 0;
         spawnEffect(6);
         spawnEffect(9);
         combined = true;
         collectedItems.removeAllElements();
         barB = 0;
      }

      if (barC == 3) {
         // Three barC give 20 points and no health, with the same wrap above 60: 50 + 20 = 70
         // becomes 10 with one more bonus level.
         timeLeftSeconds = (byte)(timeLeftSeconds + 20);
         if (timeLeftSeconds > 60) {
            timeLeftSeconds = (byte)(timeLeftSeconds - 60);
            ++timeLeftMinutes;
         }

         effectState = 0;
         spawnEffect(9);
         combined = true;
         collectedItems.removeAllElements();
         barC = 0;
      }

   }

    /*
     * Handles key presses for several menu screens of a full-screen MIDP canvas. Each private handler
     * takes a raw key code and checks the two soft keys first (-6 and -7, the FullCanvas soft key
     * codes). It then checks the game action that getGameAction maps the code to: 1 up, 6 down, 2
     * left, 5 right, 8 fire. Handlers draw nothing. They change shared static fields such as
     * screenState, currentIndex, currentLane, mapIndex and difficulty, and setting screenState to
     * another number hands control to that screen. Several handlers share inputArmed, which swallows
     * the first key after a screen change. The lockedNotice and driverConfirmPending flags act either as a two-press
     * confirm or as a notice that the next key only dismisses.
     */

    private void onMenuKey(int n) {
        switch (n) {
            // The right soft key saves and applies the cap of 80 to all four limits of every
            // player, but only when canContinue is set. It then moves to screen 17.
            case -7: {
                this.saveGameData();
                // canContinue is tested on every pass, but it does not change inside the loop, so
                // either all four players get the cap or none do.
                for (int i = 0; i < 4; ++i) {
                    if (GameCanvas.canContinue) {
                        GameCanvas.players[i].speedMax = 80;
                        GameCanvas.players[i].powerMax = 80;
                        GameCanvas.players[i].gripMax = 80;
                        GameCanvas.players[i].armorMax = 80;
                    }
                }
                GameCanvas.screenState = 17;
                break;
            }
            case -6: {
                // The left soft key acts on the highlighted row. Row 0 is always offered. Row 1 is
                // offered only while canContinue is false, and row 2 only while hardMode2 is
                // false. The message text is set only when requestCharge returns true.
                switch (GameCanvas.frameCount) {
                    case 0: {
                        if (this.dialog.requestCharge(2, 2, 0, -1, null, false, false)) {
                            this.dialog.setMessage("\u8ba1\u8d39\u77ed\u4fe1\u63d0\u793a:\r\n\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u79d1\u6280\u63d0\u4f9b\u7684\u77ed\u4fe1\u4e92\u52a8\u4e1a\u52a1\uff0c\u5171\u97002\u5143\uff0c\u53d1\u9001\u77ed\u4fe12\u6761\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\r\n\u5ba2\u670d\u7535\u8bdd\uff1a4000000000\r\n\u83b7\u90015000\u91d1\u5e01\r\n");
                            // keyReleased(0) runs after the message is set and before the dialog
                            // is handed to showScreen. The same order is repeated in every
                            // purchase branch.
                            this.keyReleased(0);
                            this.dialog.showScreen(this.dialog);
                        }
                        System.out.println("Item_Key_Left");
                        break;
                    }
                    case 1: {
                        if (!GameCanvas.canContinue && this.dialog.requestCharge(3, 2, 0, -1, null, false, false)) {
                            this.dialog.setMessage("\u8ba1\u8d39\u77ed\u4fe1\u63d0\u793a:\r\n\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u79d1\u6280\u63d0\u4f9b\u7684\u77ed\u4fe1\u4e92\u52a8\u4e1a\u52a1\uff0c\u5171\u97002\u5143\uff0c\u53d1\u9001\u77ed\u4fe12\u6761\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\r\n\u5ba2\u670d\u7535\u8bdd\uff1a4000000000\r\n\u83b7\u9001\u6c38\u4e45\u4f7f\u5168\u90e8\u8f66\u8f86\u7684\u80fd\u529b\u4e0a\u9650\u63d0\u5347\u81f38\u7ea7\u6c34\u5e73\r\n");
                            this.keyReleased(0);
                            this.dialog.showScreen(this.dialog);
                        }
                        break;
                    }
                    case 2: {
                        if (!GameCanvas.hardMode2 && this.dialog.requestCharge(4, 2, 0, -1, null, false, false)) {
                            this.dialog.setMessage("\u8ba1\u8d39\u77ed\u4fe1\u63d0\u793a:\r\n\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u79d1\u6280\u63d0\u4f9b\u7684\u77ed\u4fe1\u4e92\u52a8\u4e1a\u52a1\uff0c\u5171\u97002\u5143\uff0c\u53d1\u9001\u77ed\u4fe12\u6761\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\r\n\u5ba2\u670d\u7535\u8bdd\uff1a4000000000\r\n\u83b7\u9001\u6c38\u4e45\u4f7f\u6e38\u620f\u4e2d\u6bcf\u65e5\u5e78\u8fd0\u5956\u52b1\u6548\u679c\u52a0\u500d\uff0c\u4f53\u9a8c\u8d5b\u8f6610\u7ea7\u80fd\u529b\u7684\u723d\u5feb\u611f\u89c9\r\n");
                            this.keyReleased(0);
                            this.dialog.showScreen(this.dialog);
                        }
                        break;
                    }
                }
                break;
            }
        }
        // The soft-key switch falls through instead of returning, so a soft key code is also
        // passed to getGameAction, and any action it maps to is applied here as well.
        switch (this.getGameAction(n)) {
            case 1: {
                // Up stops at row 0, for example frameCount 0 stays 0.
                if (GameCanvas.frameCount <= 0) break;
                --GameCanvas.frameCount;
                break;
            }
            case 6: {
                // Down stops at the last shop row. With three SHOP_ITEMS, frameCount can reach 2,
                // which is the highest row the purchase branches handle.
                if (GameCanvas.frameCount >= GameConstants.SHOP_ITEMS.length - 1) break;
                ++GameCanvas.frameCount;
                break;
            }
            // Fire repeats the left soft key purchase for the highlighted row but returns right
            // away. Rows 1 and 2 pass true as the sixth requestCharge argument, where the soft-key
            // path passes false.
            case 8: {
                switch (GameCanvas.frameCount) {
                    case 0: {
                        if (this.dialog.requestCharge(2, 2, 0, -1, null, false, false)) {
                            this.dialog.setMessage("\u8ba1\u8d39\u77ed\u4fe1\u63d0\u793a:\r\n\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u79d1\u6280\u63d0\u4f9b\u7684\u77ed\u4fe1\u4e92\u52a8\u4e1a\u52a1\uff0c\u5171\u97002\u5143\uff0c\u53d1\u9001\u77ed\u4fe12\u6761\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\r\n\u5ba2\u670d\u7535\u8bdd\uff1a4000000000\r\n\u83b7\u90015000\u91d1\u5e01\r\n");
                            this.keyReleased(0);
                            this.dialog.showScreen(this.dialog);
                        }
                        return;
                    }
                    case 1: {
                        if (!GameCanvas.canContinue && this.dialog.requestCharge(3, 2, 0, -1, null, true, false)) {
                            this.dialog.setMessage("\u8ba1\u8d39\u77ed\u4fe1\u63d0\u793a:\r\n\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u79d1\u6280\u63d0\u4f9b\u7684\u77ed\u4fe1\u4e92\u52a8\u4e1a\u52a1\uff0c\u5171\u97002\u5143\uff0c\u53d1\u9001\u77ed\u4fe12\u6761\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\r\n\u5ba2\u670d\u7535\u8bdd\uff1a4000000000\r\n\u83b7\u9001\u6c38\u4e45\u4f7f\u5168\u90e8\u8f66\u8f86\u7684\u80fd\u529b\u4e0a\u9650\u63d0\u5347\u81f38\u7ea7\u6c34\u5e73\r\n");
                            this.keyReleased(0);
                            this.dialog.showScreen(this.dialog);
                        }
                        return;
                    }
                    case 2: {
                        if (!GameCanvas.hardMode2 && this.dialog.requestCharge(4, 2, 0, -1, null, true, false)) {
                            this.dialog.setMessage("\u8ba1\u8d39\u77ed\u4fe1\u63d0\u793a:\r\n\u60a8\u5c06\u9009\u62e9\u4f7f\u7528\u7531\u793a\u4f8b\u79d1\u6280\u63d0\u4f9b\u7684\u77ed\u4fe1\u4e92\u52a8\u4e1a\u52a1\uff0c\u5171\u97002\u5143\uff0c\u53d1\u9001\u77ed\u4fe12\u6761\uff0c\u4fe1\u606f\u8d391\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u7ee7\u7eed\u70b9\u64ad\u5f00\u59cb\u4eab\u53d7\u670d\u52a1\uff0c\u8fd4\u56de\u5219\u4e0d\u6263\u8d39\u3002\r\n\u5ba2\u670d\u7535\u8bdd\uff1a4000000000\r\n\u83b7\u9001\u6c38\u4e45\u4f7f\u6e38\u620f\u4e2d\u6bcf\u65e5\u5e78\u8fd0\u5956\u52b1\u6548\u679c\u52a0\u500d\uff0c\u4f53\u9a8c\u8d5b\u8f6610\u7ea7\u80fd\u529b\u7684\u723d\u5feb\u611f\u89c9\r\n");
                            this.keyReleased(0);
                            this.dialog.showScreen(this.dialog);
                        }
                        return;
                    }
                }
                break;
            }
        }
    }

    private void onTutorialPromptKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                // Both soft keys start the selected race the same way. They differ only in
                // tutorialActive, which the right key clears and the left key sets.
                this.resetGame();
                GameCanvas.tutorialActive = false;
                // A locked entry does not start. Instead lockedNotice is flipped, so one press raises the
                // notice and the next press clears it.
                if (GameCanvas.unlocked[GameCanvas.mapIndex][GameCanvas.difficulty]) {
                    this.gameData = new RoadRenderer(GameCanvas.mapIndex, GameCanvas.difficulty);
                    this.spawnStartSceneryLeft();
                    this.spawnStartSceneryRight();
                    this.slideOffset = 0;
                    if (GameCanvas.hardMode) {
                        // i runs from 0 to 7 and skips the two values whose i % 4 equals
                        // currentLane. With currentLane 1, spawnEnemyLane is called for 0, 2, 3,
                        // 4, 6 and 7, which is six calls.
                        for (int i = 0; i < 8; ++i) {
                            if (i % 4 == GameCanvas.currentLane) continue;
                            this.spawnEnemyLane(i);
                        }
                        // posX is restored from the snapshot taken on the unit screen
                        // before the race screen is entered. Hard mode goes to screen 9 and normal
                        // mode to screen 10.
                        GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                        GameCanvas.screenState = 9;
                        break;
                    }
                    GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                    GameCanvas.screenState = 10;
                    break;
                }
                if (!this.lockedNotice) {
                    this.lockedNotice = true;
                    break;
                }
                this.lockedNotice = false;
                break;
            }
            case -6: {
                this.resetGame();
                GameCanvas.tutorialActive = true;
                if (GameCanvas.unlocked[GameCanvas.mapIndex][GameCanvas.difficulty]) {
                    this.gameData = new RoadRenderer(GameCanvas.mapIndex, GameCanvas.difficulty);
                    this.spawnStartSceneryLeft();
                    this.spawnStartSceneryRight();
                    this.slideOffset = 0;
                    if (GameCanvas.hardMode) {
                        for (int i = 0; i < 8; ++i) {
                            if (i % 4 == GameCanvas.currentLane) continue;
                            this.spawnEnemyLane(i);
                        }
                        GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                        GameCanvas.screenState = 9;
                        break;
                    }
                    GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                    GameCanvas.screenState = 10;
                    break;
                }
                if (!this.lockedNotice) {
                    this.lockedNotice = true;
                    break;
                }
                this.lockedNotice = false;
            }
        }
    }

    private void onTutorialStepKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                this.resetGame();
                // Leaving clears tutorialPromptImage so the image is not held, then moves to screen 21.
                GameCanvas.tutorialPromptImage = null;
                GameCanvas.screenState = 21;
                break;
            }
        }
        switch (this.getGameAction(keyCode)) {
            // Fire ends the current step. In hard mode sprintNumber is used, in normal mode
            // tutorialStep. A value of 12 in either leaves to screen 21 instead of returning to the
            // race.
            case FIRE: {
                if (GameCanvas.hardMode) {
                    this.tutorialFrames = 0;
                    if (GameCanvas.sprintNumber == 12) {
                        GameCanvas.tutorialPromptImage = null;
                        GameCanvas.screenState = 21;
                        break;
                    }
                    // removeElement drops the first entry equal to the string, for example "5"
                    // when sprintNumber is 5. If no entry matches, the list is left unchanged.
                    GameCanvas.tutorialSteps.removeElement(String.valueOf(GameCanvas.sprintNumber));
                    System.out.println("Jiaoxue_Sprint_number=" + GameCanvas.sprintNumber);
                    // Only the hard-mode counter is reset before returning to screen 9. The
                    // normal-mode path keeps tutorialStep as it was when it returns to screen 10.
                    GameCanvas.sprintNumber = 0;
                    GameCanvas.screenState = 9;
                    break;
                }
                this.tutorialFrames = 0;
                if (GameCanvas.tutorialStep == 12) {
                    GameCanvas.tutorialPromptImage = null;
                    GameCanvas.screenState = 21;
                    break;
                }
                GameCanvas.tutorialSteps.removeElement(String.valueOf(GameCanvas.tutorialStep));
                GameCanvas.screenState = 10;
            }
        }
    }

    private void onAboutKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                this.scrollOffset = 0;
                GameCanvas.screenState = 5;
                break;
            }
        }
        switch (this.getGameAction(keyCode)) {
            case UP: {
                // Up stops once the offset is back at 0. From -5 one step gives +5, which then
                // blocks any further up.
                if (this.scrollOffset >= 0) break;
                this.scrollOffset+=10;
                break;
            }
            case DOWN: {
                // The floor is -(lines - visible + 1) * fontHeight, where visible = 173 /
                // fontHeight in integer division. With a font height of 16 and 30 help lines,
                // visible is 10 and the floor is -(30 - 10 + 1) * 16 = -336. Steps of 10 can
                // overshoot it, for example -330 goes to -340.
                if (this.scrollOffset <= -(GameConstants.ABOUT_LINES.length - 173 / GameCanvas.font.getHeight() + 1) * GameCanvas.font.getHeight()) break;
                this.scrollOffset-=10;
                break;
            }
        }
    }

    // The first key press after entering the screen only arms the input.
    private void onUpgradeKey(int keyCode) {
        // The arming check returns before any key is looked at, including the soft keys.
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (keyCode) {
                case 48: {
                    // Key code 48 is the digit 0 key. It opens screen 24, but only while running
                    // is true.
                    if (!GameCanvas.running) break;
                    GameCanvas.screenState = 24;
                    break;
                }
                case -7: {
                    // While actionReady is false, the right soft key only dismisses. It sets
                    // actionReady back to true and clears actionBlocked if that was set.
                    if (!this.actionReady) {
                        this.actionReady = true;
                        if (!this.actionBlocked) break;
                        this.actionBlocked = false;
                        break;
                    }
                    if (!this.affordable) break;
                    // Without loaded data, leaving resets all four stats of the current player to
                    // their base values and sets score to 200 before moving to screen 16.
                    if (!this.dataLoaded) {
                        GameCanvas.players[GameCanvas.currentIndex].powerStat = GameCanvas.players[GameCanvas.currentIndex].basePowerStat;
                        GameCanvas.players[GameCanvas.currentIndex].armorStat = GameCanvas.players[GameCanvas.currentIndex].baseArmorStat;
                        GameCanvas.players[GameCanvas.currentIndex].speedStat = GameCanvas.players[GameCanvas.currentIndex].baseSpeedStat;
                        GameCanvas.players[GameCanvas.currentIndex].gripStat = GameCanvas.players[GameCanvas.currentIndex].baseGripStat;
                        GameCanvas.score = 200;
                    }
                    this.canBuy = true;
                    this.slideOffset = 0;
                    this.inputArmed = false;
                    GameCanvas.screenState = 16;
                    break;
                }
                case -6: {
                    // The left soft key proceeds only when no notice is up. It snapshots both
                    // stats and posX, which onResultKey and the race start read back, then
                    // moves to screen 18.
                    if (!this.affordable || !this.actionReady || this.actionBlocked) break;
                    this.savedPowerStat = GameCanvas.players[GameCanvas.currentIndex].powerStat;
                    this.savedArmorStat = GameCanvas.players[GameCanvas.currentIndex].armorStat;
                    this.savedPosX = GameCanvas.players[GameCanvas.currentIndex].posX;
                    this.slideOffset = 0;
                    GameCanvas.screenState = 18;
                    this.inputArmed = false;
                }
            }
            // This switch still runs after a soft key has already changed the screen in the same
            // call.
            switch (this.getGameAction(keyCode)) {
                case UP: {
                    return;
                }
                case LEFT: {
                    // Left wraps the stat cursor, so 0 becomes 3. It is blocked while either
                    // notice flag is down.
                    if (!this.actionReady || !this.affordable || --this.statIndex >= 0) break;
                    this.statIndex = 3;
                    break;
                }
                case RIGHT: {
                    if (!this.actionReady || !this.affordable) break;
                    // Right wraps the other way, so 3 + 1 becomes 0 by modulo 4.
                    this.statIndex = (this.statIndex + 1) % 4;
                    break;
                }
                case DOWN: {
                    return;
                }
                case FIRE: {
                    // Fire first dismisses an unaffordable notice. Only a later press calls
                    // upgradeStat, and only while actionBlocked is false.
                    if (!this.affordable) {
                        this.affordable = true;
                        break;
                    }
                    if (this.actionBlocked) break;
                    this.upgradeStat();
                    break;
                }
            }
        }
    }

    private void onMapSelectKey(int keyCode) {
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (keyCode) {
                case -7: {
                    // If no notice is up, the right soft key leaves to screen 17. If the locked
                    // notice is up, it only clears the notice.
                    if (!this.lockedNotice) {
                        this.slideOffset = 0;
                        this.inputArmed = false;
                        GameCanvas.screenState = 17;
                        break;
                    }
                    this.lockedNotice = false;
                    break;
                }
                case -6: {
                    // An unlocked entry starts the race on screen 21 in both modes. Hard mode only
                    // adds the spawnEnemyLane calls for the lanes other than currentLane.
                    if (GameCanvas.unlocked[GameCanvas.mapIndex][GameCanvas.difficulty]) {
                        this.gameData = new RoadRenderer(GameCanvas.mapIndex, GameCanvas.difficulty);
                        this.spawnStartSceneryLeft();
                        this.spawnStartSceneryRight();
                        this.slideOffset = 0;
                        if (GameCanvas.hardMode) {
                            for (int i = 0; i < 8; ++i) {
                                if (i % 4 == GameCanvas.currentLane) continue;
                                this.spawnEnemyLane(i);
                            }
                            GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                            GameCanvas.screenState = 21;
                            break;
                        }
                        GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                        GameCanvas.screenState = 21;
                        break;
                    }
                    if (!this.lockedNotice) {
                        this.lockedNotice = true;
                        break;
                    }
                    this.lockedNotice = false;
                }
            }
            // The arrow keys move over a grid of mapIndex and difficulty, and they are frozen
            // while the locked notice is up.
            switch (this.getGameAction(keyCode)) {
                case UP: {
                    if (this.lockedNotice) break;
                    // The decrement is made on a byte and then tested, so 0 becomes -1 and is
                    // replaced by 4.
                    if (--GameCanvas.difficulty >= 0) break;
                    GameCanvas.difficulty = 4;
                    break;
                }
                case LEFT: {
                    if (this.lockedNotice) break;
                    if (--GameCanvas.mapIndex >= 0) break;
                    GameCanvas.mapIndex = 3;
                    break;
                }
                case RIGHT: {
                    if (this.lockedNotice) break;
                    // The modulo is taken in int arithmetic and then cast back to byte, so 3
                    // becomes 0.
                    GameCanvas.mapIndex = (byte)((GameCanvas.mapIndex + 1) % 4);
                    break;
                }
                case DOWN: {
                    if (this.lockedNotice) break;
                    GameCanvas.difficulty = (byte)((GameCanvas.difficulty + 1) % 5);
                    break;
                }
                case FIRE: {
                    // Fire does exactly what the left soft key does.
                    if (GameCanvas.unlocked[GameCanvas.mapIndex][GameCanvas.difficulty]) {
                        this.gameData = new RoadRenderer(GameCanvas.mapIndex, GameCanvas.difficulty);
                        this.spawnStartSceneryLeft();
                        this.spawnStartSceneryRight();
                        this.slideOffset = 0;
                        if (GameCanvas.hardMode) {
                            for (int i = 0; i < 8; ++i) {
                                if (i % 4 == GameCanvas.currentLane) continue;
                                this.spawnEnemyLane(i);
                            }
                            GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                            GameCanvas.screenState = 21;
                            break;
                        }
                        GameCanvas.players[GameCanvas.currentIndex].posX = this.savedPosX;
                        GameCanvas.screenState = 21;
                        break;
                    }
                    if (!this.lockedNotice) {
                        this.lockedNotice = true;
                        break;
                    }
                    this.lockedNotice = false;
                }
            }
        }
    }

    private void onCarSelectKey(int keyCode) {
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (keyCode) {
                case -7: {
                    // canBuy false means a confirm is pending, and the right soft key cancels it.
                    // Otherwise the exit screen depends on dataLoaded: 15 when no data is loaded,
                    // 5 when it is.
                    if (!this.canBuy) {
                        this.canBuy = true;
                        break;
                    }
                    if (!this.dataLoaded) {
                        this.slideOffset = 0;
                        this.inputArmed = false;
                        GameCanvas.screenState = 15;
                        break;
                    }
                    this.slideOffset = 0;
                    this.inputArmed = false;
                    GameCanvas.screenState = 5;
                    break;
                }
                case -6: {
                    // The first-choice path runs when a confirm is pending and no data is loaded.
                    // It marks the player as chosen, loads its icon and backdrop, and moves to
                    // screen 17.
                    if (!this.canBuy && !this.dataLoaded) {
                        this.loadCarImages(GameCanvas.currentIndex);
                        this.slideOffset = 0;
                        GameCanvas.players[GameCanvas.currentIndex].purchased = true;
                        GameCanvas.screenState = 17;
                        this.inputArmed = false;
                    }
                    // With loaded data, a player already marked chosen goes straight to screen 17
                    // without needing a confirm.
                    if (GameCanvas.players[GameCanvas.currentIndex].purchased && this.dataLoaded) {
                        this.loadCarImages(GameCanvas.currentIndex);
                        this.slideOffset = 0;
                        GameCanvas.screenState = 17;
                        this.inputArmed = false;
                    }
                    // These checks do not exclude each other. After a switch to screen 17, the
                    // same press still reaches this test and then updateUnlock.
                    if (!this.affordable) {
                        this.affordable = true;
                        break;
                    }
                    this.updateUnlock();
                }
            }
            switch (this.getGameAction(keyCode)) {
                case UP: {
                    return;
                }
                case LEFT: {
                    // Left wraps currentIndex, so 0 becomes 3. It is frozen while a confirm is
                    // pending.
                    if (!this.canBuy || --GameCanvas.currentIndex >= 0) break;
                    GameCanvas.currentIndex = 3;
                    break;
                }
                case RIGHT: {
                    if (!this.canBuy) break;
                    GameCanvas.currentIndex = (GameCanvas.currentIndex + 1) % 4;
                    break;
                }
                case DOWN: {
                    return;
                }
                case FIRE: {
                    // Fire runs the same sequence as the left soft key.
                    if (!this.canBuy && !this.dataLoaded) {
                        this.loadCarImages(GameCanvas.currentIndex);
                        this.slideOffset = 0;
                        GameCanvas.players[GameCanvas.currentIndex].purchased = true;
                        GameCanvas.screenState = 17;
                        this.inputArmed = false;
                    }
                    if (GameCanvas.players[GameCanvas.currentIndex].purchased && this.dataLoaded) {
                        this.loadCarImages(GameCanvas.currentIndex);
                        this.slideOffset = 0;
                        GameCanvas.screenState = 17;
                        this.inputArmed = false;
                    }
                    if (!this.affordable) {
                        this.affordable = true;
                        break;
                    }
                    this.updateUnlock();
                }
            }
        }
    }

    private void onDriverSelectKey(int keyCode) {
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (keyCode) {
                case -7: {
                    // The right soft key first cancels a pending confirm. Otherwise it resets
                    // currentLane to 0 and returns to screen 5.
                    if (this.driverConfirmPending) {
                        this.driverConfirmPending = false;
                        break;
                    }
                    GameCanvas.currentLane = 0;
                    this.slideOffset = 0;
                    this.inputArmed = false;
                    GameCanvas.screenState = 5;
                    break;
                }
                case -6: {
                    // This is a two-press confirm. The first press restarts animStep at 0 and sets
                    // driverConfirmPending, and the second press commits the choice.
                    if (!this.driverConfirmPending) {
                        this.animStep = 0;
                        this.driverConfirmPending = true;
                        break;
                    }
                    // Committing loads the icon for currentLane, calls initPlayer for all four
                    // players, and only after that applies the caps of 80 when canContinue is set.
                    // It then moves to screen 16 and clears the confirm.
                    this.loadDriverImage(GameCanvas.currentLane);
                    for (int i = 0; i < 4; ++i) {
                        this.initPlayer(i);
                    }
                    for (int i = 0; i < 4; ++i) {
                        if (!GameCanvas.canContinue) continue;
                        GameCanvas.players[i].speedMax = 80;
                        GameCanvas.players[i].powerMax = 80;
                        GameCanvas.players[i].gripMax = 80;
                        GameCanvas.players[i].armorMax = 80;
                    }
                    GameCanvas.screenState = 16;
                    this.slideOffset = 0;
                    this.inputArmed = false;
                    this.driverConfirmPending = false;
                }
            }
            switch (this.getGameAction(keyCode)) {
                case LEFT: {
                    // Left wraps currentLane, so 0 becomes 3. It is frozen while a confirm is
                    // pending.
                    if (this.driverConfirmPending || --GameCanvas.currentLane >= 0) break;
                    GameCanvas.currentLane = 3;
                    break;
                }
                // Up and down return at once, so they never reach the confirm branch.
                case DOWN:
                case UP: {
                    return;
                }
                case RIGHT: {
                    if (this.driverConfirmPending) break;
                    // Right cycles the lane, so 3 becomes 0.
                    GameCanvas.currentLane = (GameCanvas.currentLane + 1) % 4;
                    break;
                }
                case FIRE: {
                    if (!this.driverConfirmPending) {
                        this.animStep = 0;
                        this.driverConfirmPending = true;
                        break;
                    }
                    this.loadDriverImage(GameCanvas.currentLane);
                    for (int i = 0; i < 4; ++i) {
                        this.initPlayer(i);
                    }
                    for (int i = 0; i < 4; ++i) {
                        if (!GameCanvas.canContinue) continue;
                        GameCanvas.players[i].speedMax = 80;
                        GameCanvas.players[i].powerMax = 80;
                        GameCanvas.players[i].gripMax = 80;
                        GameCanvas.players[i].armorMax = 80;
                    }
                    GameCanvas.screenState = 16;
                    this.slideOffset = 0;
                    this.inputArmed = false;
                    this.driverConfirmPending = false;
                }
            }
        }
    }

    /**
     * Drops the references to the five screen images and the animation so the garbage collector
     * may reclaim them, then returns to screen 5.
     */
    private void releaseImages() {
        this.cgImage = null;
        this.cgAnim = null;
        this.introBackgroundImage = null;
        this.introLogoImage = null;
        this.introFlashImage = null;
        this.introPromptImage = null;
        GameCanvas.screenState = 5;
    }

    // Keys are ignored until the dialog has been on screen for a few frames.
    private void onResultKey(int keyCode) {
        // With resultStep at 6 the key is dropped, and at 7 it goes on to the checks below.
        if (this.resultStep < 7) {
            return;
        }
        // After the delay, newlyUnlocked and then dialogShown each swallow one press, so up to two
        // keys pass before a choice counts.
        if (newlyUnlocked) {
            newlyUnlocked = false;
            return;
        }
        if (this.dialogShown) {
            this.dialogShown = false;
            return;
        }
        if (!this.dialogShown) {
            switch (keyCode) {
                case -7: {
                    // The right soft key restores the snapshot of both stats and records the day
                    // without saving the game data, then returns to screen 16.
                    GameCanvas.players[GameCanvas.currentIndex].powerStat = this.savedPowerStat;
                    GameCanvas.players[GameCanvas.currentIndex].armorStat = this.savedArmorStat;
                    this.resetGame();
                    GameCanvas.saveDayRecord();
                    GameCanvas.screenState = 16;
                    return;
                }
                case -6: {
                    // The left soft key restores the snapshot before calling saveGameData, so the
                    // saved data holds the stats from before the dialog. It then resets and
                    // records the day like the right key.
                    GameCanvas.players[GameCanvas.currentIndex].powerStat = this.savedPowerStat;
                    GameCanvas.players[GameCanvas.currentIndex].armorStat = this.savedArmorStat;
                    this.saveGameData();
                    this.resetGame();
                    GameCanvas.saveDayRecord();
                    GameCanvas.screenState = 16;
                }
            }
        }
    }

    /*
     * Handles key input and some drawing for a Nokia FullCanvas racing game, switching between screens
     * through the shared static byte screenState. Each handle*Key method serves one screen. Raw key
     * codes -6 and -7 are checked first, then the MIDP game action from getGameAction (1 up, 2 left, 5
     * right, 6 down, 8 fire). Sound is kept in step by two fields: soundOption records the menu
     * choice, and soundMuted records whether camera playback is actually stopped. tickEndCountdown
     * runs an end-of-race countdown that ends in resetGame and screen 5, and drawSprite chooses a
     * sprite sheet and anchor point by sprite type.
     */
    
    /**
     * Handles keys during a race and ignores all input until gameData.raceStarted is true. The
     * tutorialActive flag chooses between two key sets: full race controls, or only the key that
     * leaves the race.
     */
    private void handleGameKey(int keyCode)
    {
        if (!gameData.raceStarted) return;
        // Raw key codes are checked first, with no return, so the game-action switch below still
        // runs for the same key.
        if (!tutorialActive) {
            switch (keyCode) {
                // The camera resource is closed before leaving for screen 14, and the current
                // screen is saved so handlePauseKey can reload the resource and come back here.
                case -7:{
                camera.close(musicSlot);
                pendingState = screenState;
                screenState = 14;
                    break;
                }
                case -6:{
                    screenState = 13;
                    break;
                }
            }

            // Game action 2 is left and 5 is right. Effect 1 swaps them, so with effectState 1 a
            // left press sets cursorDir to 2.
            switch (this.getGameAction(keyCode)) {
               case UP: {
                   actionRequested = true;
                   return;
               }
               case LEFT: {
                   // effect 1 swaps left and right
                   if (effectState == 1) {
                       cursorDir = 2;
                       return;
                   } 
                   cursorDir = 1;
                   return;
               }
                case RIGHT: {
                    if (effectState == 1) {
                       cursorDir =1;
                       return;
                    } 
                        cursorDir = 2;
                        return;
                }
                case DOWN: {
                    backRequested = true;
                    return;
                }
                // Fire has two meanings. In hard mode it spends a buff. Otherwise it triggers
                // processEvents, but only when the first enemy is in state 2.
                case FIRE: {
                    if (hardMode) {
                        // When no buff has state 1, fire does nothing at all. Otherwise buffs are
                        // checked in the order buffState1, buffState3, buffState2, so only the
                        // first available one is spent on each press.
                        if (buffState1 != 1 && buffState3 != 1 && buffState2 != 1) {
                            return;
                        } 
                        if (buffState1 == 1) 
                        {                         
                            buffState1 = 2;
                            System.out.println("Red");
                            actionRequested = true;
                            return;
                        }                        
                        if (buffState3 == 1) {
                            buffState3 = 2;
                            System.out.println("Yellow");
                            actionRequested = true;
                            return;
                        } 
                        if (buffState2 == 1) {
                            buffState2 = 2;
                            System.out.println("Green");
                            actionRequested = true;
                            return;
                        } 
                        return;
                    } 
                    // The size check stops elementAt(0) from throwing when the enemy list is
                    // empty.
                    if(enemies.size() != 0){
                    if(enemies.elementAt(0).state == 2)
                    {
                        processEvents();
                        return;
                    }
                    } 
                    return;
                }
            }
        } 
        else {                  
            // With tutorialActive set, only -7 does anything: it resets the game, drops the tutorialPromptImage
            // reference and moves to screen 21.
            switch (keyCode) 
            {               
                case -7:
                {
                   this.resetGame();
                   tutorialPromptImage = null;
                   screenState = 21;
                    
                   break;
                }
            }
        }        
    }
    /**
     * Handles the scrolling text screen. Left and right change the page in 0..6 and reset the
     * scroll, and up and down scroll the current page by 10 pixels.
     */
    private void handleHelpKey(int keyCode) {
        switch (keyCode) {
            // Leaving the screen clears the scroll and the page lines and returns to screen 5.
            case -7: {
                this.scrollOffset = 0;
                this.helpLines = null;
                screenState = 5;
                    break;
            }
        }

        // The page index wraps in both directions: from 0, left gives -1 and is reset to 6; from
        // 6, right gives (6+1)%7 = 0.
        switch (this.getGameAction(keyCode)) {
            case UP: {
                if (this.scrollOffset < 0) 
                {
                    // Because scrolling starts at 0 and moves in steps of 10, stopping while
                    // scrollOffset is below 0 means it comes back to exactly 0 and never goes
                    // above it.
                    this.scrollOffset += 10;
                }
                return;
            }
            case LEFT: {
                this.helpLines = null;
                this.scrollOffset = 0;
                if (--this.helpPage < 0) {
                    helpPage = 6;
                }
                return;
            }
            case RIGHT: {
                this.helpLines = null;
                this.scrollOffset = 0;
                this.helpPage = (this.helpPage + 1) % 7;
                return;
            }
            case DOWN: {
                // The lower scroll limit leaves the last lines visible in a 173-pixel area. For
                // example, with a font height of 16 and 30 lines, 173/16 = 10, so the limit is
                // -(30-10+1)*16 = -336. This reads helpLines.length, so helpLines must already be filled
                // before down is pressed.
                if (this.scrollOffset > -(this.helpLines.length - 173 / font.getHeight() + 1) * font.getHeight()) {
                    this.scrollOffset -= 10;
                }
                return;
            }
        }
    }
    /**
     * Handles the main menu in three passes over the same key. First the raw soft keys, then
     * left/right navigation, then fire, which repeats the selection actions of key -6. The
     * selection actions are: entries 0 and 1 start normal or hard mode, 2 clears records after
     * three presses, 3 toggles sound, 4 opens the text pages, 5 goes to screen 8, and 6 quits.
     */
    private void handleMenuKey(int keyCode) 
    {
        
        switch (keyCode) {
            case -7: 
            {
                // Key -7 cancels a clear-records confirmation that is still pending.
                confirmFirst = false;
                confirmSecond = false;
                break;
            }           
            case -6: 
            {
                // Both start entries set tutorialActive. While running is true, the billing notice
                // dialog is shown if dialog.prepare returns true. Otherwise the menu goes straight
                // to screen 20.
                if (menuIndex == 0) 
                {                
                    hardMode = false;
                    tutorialActive = true;
                    // ask for the paid SMS before starting
                    if(running){
                        if(dialog.requestCharge(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setMessage("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.showScreen((Displayable)dialog);

                        }
                        else
                        {
                             screenState = 20;
                        }                                 
                    }else
                    {
                         screenState = 20;
                    }
                } 
                else if (menuIndex == 1) 
                {
                    hardMode = true;
                    tutorialActive = true;
                    if(running){
                        if(dialog.requestCharge(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setMessage("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.showScreen((Displayable)dialog);
                        }
                        else
                        {
                            screenState = 20;
                        }                                 
                    }else
                    {
                        screenState = 20;
                    }                   
               }
                 else if (menuIndex == 2) 
                {
                    // the third confirmation clears the records
                    if (!confirmFirst) 
                    {
                        confirmFirst = true;
                    } 
                    else if (!confirmSecond) 
                    {
                        confirmSecond = true;
                    } 
                    else 
                    {
                        clearRecordStore();
                        confirmFirst = false;
                        confirmSecond = false;
                    }
                } 
                
                else if (menuIndex == 3) {
                    // Toggles the sound option. Playback is only resumed through playMusic, or
                    // stopped on the camera, when soundMuted disagrees with the new choice, so the
                    // same request is never sent twice.
                    if (soundOption == 1) {
                        soundOption = 0;
                        if (soundMuted) {
                            soundMuted = false;
                            playMusic(musicSlot);
                        }
                    } else if (soundOption == 0) {
                        soundOption = 1;
                        if (!soundMuted) {
                            soundMuted = true;
                            camera.stop();
                        }
                    }

                } 
                else if (menuIndex == 4) 
                {
                    // Opens the text pages at page 0 with no scroll.
                    this.helpPage = 0;
                    this.scrollOffset = 0;
                    screenState = 7;
                } 
                else if (menuIndex == 5) 
                {
                    screenState = 8;
                } 
                else if (menuIndex == 6) 
                {
                    // Quitting stops and closes the camera resource and drops the reference before
                    // the midlet exits.
                    gameRunning = false;
                    camera.stop();
                    camera.close(musicSlot);
                    camera = null;
                    MainMidlet.quit();
                }
                
                break;
            }

        }
            // Up and down are consumed without effect. Left and right move through entries 0..6
            // with wrap-around, but are blocked while a clear-records confirmation is pending, so
            // the selection cannot move away halfway through it.
            switch (this.getGameAction(keyCode)) {
            case 1: {
                return;
            }
            case 2: {
                if (confirmFirst || confirmSecond) {
                    return;
                }
                if(--this.menuIndex < 0)
                 {
                     this.menuIndex = 6;
                 }
                return;
            }
            case 5: {
                if (!confirmFirst && !confirmSecond) {
                    this.menuIndex = (byte) ((this.menuIndex + 1) % 7);
                    return;
                }
                    return;
            }
            case 6: {
                return;
                }
        }
        // Fire repeats the -6 selection actions. Here the sound entry returns as soon as the
        // toggle is applied.
        switch (this.getGameAction(keyCode)) {
            case 8: {
                 if (menuIndex == 0) 
                {                
                    hardMode = false;
                    tutorialActive = true;
                    if(running){
                        if(dialog.requestCharge(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setMessage("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.showScreen((Displayable)dialog);

                        }
                        else
                        {
                             screenState = 20;
                        }                                 
                    }
                    else
                    {
                         screenState = 20;
                    }
                } 
                else if (menuIndex == 1) 
                {
                    hardMode = true;
                    tutorialActive = true;
                    if(running){
                        if(dialog.requestCharge(1, 4, 0, -1, null, true, false))
                        {
                            dialog.setImages(new String[] {"/T.png"}, 0);
                            dialog.setMessage("计费短信提示:\r\n您将选择使用由示例网络服务商提供的短信互动业务，共需4元，发送短信4条，信息费1元/条（不含通信费），继续点播开始享受服务，返回则不扣费。\r\n客服电话：4000000000\r\n获送激活游戏\r\n");
                            keyReleased(0);
                            dialog.showScreen((Displayable)dialog);
                        }
                        else
                        {
                            screenState = 20;
                        }   
                    }
                    else
                    {
                        screenState = 20;
                    }
                }  
                else if(menuIndex == 2){
                    if (!confirmFirst) 
                    {
                        confirmFirst = true;
                    } 
                    else if (!confirmSecond) 
                    {
                        confirmSecond = true;
                    } 
                    else 
                    {
                        clearRecordStore();
                        confirmFirst = false;
                        confirmSecond = false;
                    }
                }
                else if (menuIndex == 3) {
                    if (soundOption == 1) {
                        soundOption = 0;
                    } else if (soundOption == 0) {
                        soundOption = 1;
                    }
                    // Applies the new sound choice: 0 resumes playback if it was muted, and 1
                    // stops the camera if it was playing.
                    switch (soundOption) {
                        case 0: {
                            if (soundMuted) {
                                soundMuted = false;
                                playMusic(musicSlot);
                                return;
                            }
                            return;
                        }
                        case 1: {
                            if (!soundMuted) {
                                soundMuted = true;
                                camera.stop();
                                return;
                            }
                            return;
                        }
                    }
                } 
                else if (menuIndex == 4) {
                    this.helpPage = 0;
                    this.scrollOffset = 0;
                    screenState = 7;
                } 
                else if (menuIndex == 5) 
                {
                     screenState = 8;
                } 
                else if (menuIndex == 6) {
                    gameRunning = false;
                    camera.stop();
                    camera.close(musicSlot);
                    camera = null;
                    MainMidlet.quit();
                   
                }
                break;
            }
        }
    }


    /**
     * Handles screen 14. Key -7 reloads the camera resource if its slot is empty and applies the
     * current sound setting. It then goes back to the screen saved in pendingState.
     */
    private void handlePauseKey(int keyCode) 
    {
        switch (keyCode) 
        {

            case -7: 
            {
                // The resource is only loaded and configured when camera.slots holds nothing for
                // musicSlot, so returning with the slot already filled does not load it twice.
                if (camera.slots[musicSlot] == null) 
                {
                    camera.load(musicSlot);
                    camera.configure(0, -1);
                    if (!soundMuted) {
                       playMusic(musicSlot);
                    } 
                    else 
                    {
                            camera.stop();
                    }

                } 
                screenState = pendingState;
                break;
            }
           }
    }

    /**
     * Handles the screen that asks whether to play sound: -7 chooses silent and -6 chooses sound.
     * Both set soundOption and soundMuted together and go to screen 3.
     */
    private void handleSoundPromptKey(int keyCode) 
    {
        switch (keyCode) {
            case -7: 
            {
                soundOption = 1;
                soundMuted = true;
                screenState = 3;
                break;
            }
            case -6: 
            {
                // Playback starts through playMusic only on this branch, once soundMuted has
                // been cleared.
                soundOption = 0;
                soundMuted = false;
                screenState = 3;
                if (!soundMuted) {
                    playMusic(musicSlot);
                }
                break;
            }

        }
    }
    /**
     * Handles the pause list with four entries: 0 continues the race, 1 resets and goes to screen
     * 18, 2 toggles sound, and 3 resets and returns to screen 5. Key -7 always continues, to
     * screen 9 in hard mode or screen 10 otherwise.
     */
    private void handleRaceMenuKey(int keyCode) 
    {
        switch (keyCode) {
            case -7: 
            {
                // The screen to continue to depends only on hardMode: 9 for hard and 10 for
                // normal.
                if(hardMode)
                {
                     screenState = 9;
                }
                else
                {
                     screenState = 10;
                }
                break;
            }           
            case -6: 
            {
                if (listIndex == 0) 
                {
                    if(hardMode)
                        {
                             screenState = 9;
                        }
                        else
                        {
                             screenState = 10;
                        }
                }                
                else if (listIndex == 1) 
                {
                    // resetGame runs before the screen changes, so the next screen starts from a
                    // fresh race state.
                    resetGame();
                    screenState = 18;
                } 
                else if (listIndex == 2) {
                    if (soundOption == 1) {
                        soundOption = 0;
                        if (soundMuted) {
                            soundMuted = false;
                            playMusic(musicSlot);
                        }
                    } else if (soundOption == 0) {
                        soundOption = 1;
                        if (!soundMuted) {
                            soundMuted = true;
                            camera.stop();
                        }
                    }

                }
                else if (listIndex == 3) 
                {
                    resetGame();
                    screenState = 5;
                }
                break;
            }

        }
            // This list moves with up and down, not left and right. It wraps in 0..3: up from 0
            // gives -1, which becomes 3, and down from 3 gives (3+1)%4 = 0.
            switch (this.getGameAction(keyCode)) {
            case UP: {
               
                if(--this.listIndex < 0)
                 {
                     this.listIndex = 3;
                 }
                return;
            }
            case DOWN: {
                this.listIndex = (this.listIndex + 1) % 4;
                return;
            }
            case FIRE: {
                 // Fire repeats the -6 list actions. On the sound entry it returns straight after
                 // applying the toggle.
                 if (listIndex == 0) 
                {
                    if(hardMode)
                        {
                             screenState = 9;
                        }
                        else
                        {
                             screenState = 10;
                        }
                }                
                else if (listIndex == 1) 
                {
                    resetGame();
                    screenState = 18;
                } 
                else if (listIndex == 2) {
                    if (soundOption == 1) {
                        soundOption = 0;
                    } else if (soundOption == 0) {
                        soundOption = 1;
                    }
                    switch (soundOption) {
                        case 0: {
                            if (soundMuted) {
                                soundMuted = false;
                                playMusic(musicSlot);
                                return;
                            }
                            return;
                        }
                        case 1: {
                            if (!soundMuted) {
                                soundMuted = true;
                                camera.stop();
                                return;
                            }
                            return;
                        }
                    }
                }
                
                else if (listIndex == 3) 
                {
                    resetGame();
                    screenState = 5;
                }
                break;
                }
        }
    }
     // the resource holds an int length followed by the image bytes
     private Image loadImage(String path) {
        // Reads an int length, then exactly that many bytes one at a time, and builds the image
        // from that array. An exception is only printed, so data keeps whatever value it had when
        // the read stopped.
        byte[] data = null;

        try {
            // getResourceAsStream uses the resource path as given, so callers pass paths starting
            // with "/".
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            int length = stream.readInt();
            data = new byte[length];

            for(int index = 0; index < length; ++index) {
                data[index] = stream.readByte();
            }

            stream.close();
        } catch (Exception e) {
            System.out.print(e + "-----ReadImage" + path);
        }

        System.out.println("/read" + path);
        // The image is built from the whole byte array, from offset 0 to data.length.
        return Image.createImage(data, 0, data.length);
    }

/**
 * Runs once per frame to end a lost race. It counts animTicks, shows the retry message and sets
 * raceLost at tick 5, then clears both, resets the game and returns to screen 5 at tick 60.
 */
private void tickEndCountdown() {
        // The hard-mode branch only runs after distance reaches targetDist and when racePlace is above
        // 3.
        if (gameData.distance >= gameData.targetDist && hardMode && racePlace > 3) {
            animTicks++;
            if (animTicks == 5) {    
                 message = "再比一次吧 >T_T<";
                 raceLost = true;
             }
             if (animTicks == 60) {
                 raceLost = false;
                 messageScroll = 0;
                 message = null;
                 resetGame();
                screenState = 5;

             }
        }
            // The normal-mode branch starts once the current player's health is 0 or lower. At
            // tick 5 it also sets the player's action to 8, stops the race and spawns effect 10.
            // At tick 25 it marks the player done.
            if (!hardMode && players[currentIndex].health <= 0) {
                animTicks++;
                if (animTicks == 5) {
                    message = "再比一次吧 >T_T<";
                     raceLost = true;
                    players[currentIndex].setAnim(8);
                    gameData.raceStarted = false;
                    spawnEffect(10);
            }
            // Marking the player done 20 ticks after the action change leaves time between the two
            // before the reset at tick 60.
            if (animTicks == 25) 
            {                               
                 players[currentIndex].crashed = true;                        
            }
            if (animTicks == 60) 
            {
                raceLost = false;
                messageScroll = 0;
                message = null;
                resetGame();
                screenState = 5;
            }
        }
    }
    /**
     * Draws one visible sprite. The type chooses the sheet (coinImage for type 12, effectImage
     * for the others) and the anchor point. Some types follow the sprite's own position and others
     * follow the current player.
     */
    private void drawSprite( Graphics g, Sprite s) 
    {
        if(s.visible)
        {
            // Types 5 and 8 have empty cases, so they are never drawn here even when visible.
            switch(s.kind) 
            {
                // Types 0 and 1 ignore the sprite's own position and draw 50 pixels above the
                // current player's position.
                case 1:
                {
                       s.draw(g, effectImage, players[currentIndex].posX, players[currentIndex].posY-50, false);
                }
                break;
                case 0:
                {
                        s.draw(g, effectImage, players[currentIndex].posX, players[currentIndex].posY-50, false);
                }
                break;
                // Type 2 is drawn 5 pixels below its own position, and only while tripleShotsLeft is
                // not negative.
                case 2:
                {
                            if (this.tripleShotsLeft >= 0) {
                                s.draw(g, effectImage, s.posX, s.posY+5, false);
                            } 
                }
                break;
                case 3:
                {
                       s.draw(g, effectImage, s.posX, s.posY, false);
                }
                break;
                case 4:
                {
                        s.draw(g, effectImage, s.posX,  s.posY, false);
                }
                break;
                case 5:
                {
                }
                break;
                // Type 6 takes its x from the current player (15 to the left) and its y from the
                // sprite. Subtracting timer lets the sprite rise as timer grows.
                case 6:
                {
                       s.draw(g, effectImage, players[currentIndex].posX-15, s.posY-40-s.timer, false);
                }
                break;
                case 7:
                {
                       s.draw(g, effectImage, s.posX, s.posY, false);
                }
                break;
                case 8:
                {
                }
                break;
                // Type 9 draws its image 30 pixels right of the player and the number in s.duration
                // 10 pixels further right and 15 higher, as 2 digits from digitImages[2]. Both move up
                // as timer grows.
                case 9:
                {
                       s.draw(g, effectImage, players[currentIndex].posX+30, s.posY-30-s.timer, false);
                       drawDigits(g, s.duration, players[currentIndex].posX+40, s.posY-45-s.timer, 2, digitImages[2], false);
                }
                break;
                case 10:
                {
                       s.draw(g, effectImage, s.posX, s.posY, false);
                }
                break;
                case 11:
                {
                       s.draw(g, effectImage, s.posX, s.posY, false);
                }
                break;
                // Type 12 is the only type drawn from coinImage, at its own position.
                case 12:
                {
                       s.draw(g, coinImage, s.posX, s.posY, false);
                }
                break;                
            }                                     
        }
    }

    /*
     * Advances and resolves the temporary effect sprites of a battle scene, using static state that
     * the whole class shares: the four-slot players array, the enemies Vector, the activeSprites list,
     * the shield flag and the banner texts. updateSprites walks activeSprites once per call and
     * switches on each sprite's type code. Each case ticks the sprite's timer and swaps its animation
     * at fixed timer values. Some cases move the sprite, test its distance from an enemy or from the
     * current player, apply damage and rewrite the banner fields. Expired sprites are removed, and
     * hits may add new marker sprites to the same list. playMusic always resets the camera before
     * it applies a command byte.
     */

	// Advances every active effect sprite by one frame and resolves the hits it lands.
	private void updateSprites()
	{
		// With an empty list the method returns at once; both branches end in a plain return.
		if (activeSprites.size() != 0)
		{
			// The size is read again on every pass because the cases below add and remove elements
			// during the walk.
			for (int i = 0; i < activeSprites.size(); i++)
			{
				Sprite sprite = (Sprite) activeSprites
						.elementAt(i);
				// Type codes with no case here leave the sprite untouched.
				switch (sprite.kind)
				{
					case 0 :
						if (sprite.visible)
						{
							if (flagDay7)
							{
								// The post-increment compares the old timer value; in the fixed
								// branch below, a sprite starting at 0 is removed on its 152nd
								// update, when the old value is 151.
								if (sprite.timer++ > randomRange(4,
										hardMode2 ? 1 : 0))
								{
									sprite.visible = false;
									sprite.speed = 0;
									sprite.timer = 0;
									// Speed and timer are zeroed before removal, so the object
									// leaves the list in a reset state.
									activeSprites.removeElement(sprite);
								}
							} else
							{
								if (sprite.timer++ > 150)
								{
									sprite.visible = false;
									sprite.speed = 0;
									sprite.timer = 0;
									activeSprites.removeElement(sprite);
								}
							}
						}
						break;
					// The shield only lasts while this sprite lives, and the link works both ways:
					// expiry drops the shield, and a shield used up elsewhere removes this sprite
					// on its next update.
					case 1 :
						if (sprite.visible)
						{
							if (sprite.timer++ > 150)
							{
								shieldActive = false;
							}
							if (!shieldActive)
							{
								sprite.visible = false;
								sprite.speed = 0;
								sprite.timer = 0;
								activeSprites.removeElement(sprite);
							}
						}
						break;
					// All three states share a 20-tick cycle: the sprite moves while the timer is
					// below 10, hides at 10, and at 20 reappears on the current player with speed
					// 0 and animation 7, using up one count of tripleShotsLeft.
					case 2 :
						if (sprite.state == 1)
						{
							sprite.timer++;
							if (sprite.timer == 10)
							{
								sprite.visible = false;
							}
							if (sprite.timer == 20)
							{
								sprite.visible = true;
								sprite.timer = 0;
								sprite.posX = players[currentIndex].posX;
								sprite.posY = players[currentIndex].posY;
								sprite.speed = 0;
								sprite.setAnim(7);
								tripleShotsLeft--;
							}
						}
						if (sprite.state == 2)
						{
							sprite.timer++;
							if (sprite.timer == 10)
							{
								sprite.visible = false;
							}
							if (sprite.timer == 20)
							{
								sprite.visible = true;
								sprite.timer = 0;
								sprite.posX = players[currentIndex].posX;
								sprite.posY = players[currentIndex].posY;
								sprite.speed = 0;
								sprite.setAnim(7);
								tripleShotsLeft--;
							}
						}
						if (sprite.state == 3)
						{
							sprite.timer++;
							if (sprite.timer == 10)
							{
								sprite.visible = false;
							}
							if (sprite.timer == 20)
							{
								sprite.visible = true;
								sprite.timer = 0;
								sprite.posX = players[currentIndex].posX;
								sprite.posY = players[currentIndex].posY;
								sprite.speed = 0;
								sprite.setAnim(7);
								tripleShotsLeft--;
							}
						}
						// The count check runs before the movement code, so a sprite removed here
						// still moves once more during this update.
						if (tripleShotsLeft == 0)
						{
							sprite.visible = false;
							activeSprites.removeElement(sprite);
						}
						// Traced from a respawn at speed 0: the ten moving steps add 0, -1, -3,
						// -4, -6, -7, -9, -10, -12 and -13 to y (Java truncates -3/2 to -1), 65 in
						// all. Animation 9 fires when speed reaches -5 and animation 10 when it
						// reaches -10. State 1 drifts x by speed, state 2 stays vertical, and
						// state 3 drifts x the opposite way.
						if (sprite.state == 1 && sprite.timer < 10)
						{
							sprite.posY += sprite.speed * 3 / 2;
							sprite.posX += sprite.speed;
							sprite.speed--;
							if (sprite.speed == 0)
							{
								sprite.setAnim(8);
							} else
							{
								if (sprite.speed == -5)
								{
									sprite.setAnim(9);
								} else
								{
									if (sprite.speed == -10)
									{
										sprite.setAnim(10);
									}
								}
							}
						}
						if (sprite.state == 2 && sprite.timer < 10)
						{
							sprite.posY += sprite.speed * 3 / 2;
							sprite.speed--;
							if (sprite.speed == 0)
							{
								sprite.setAnim(8);
							} else
							{
								if (sprite.speed == -5)
								{
									sprite.setAnim(9);
								} else
								{
									if (sprite.speed == -10)
									{
										sprite.setAnim(10);
									}
								}
							}
						}
						if (sprite.state == 3 && sprite.timer < 10)
						{
							sprite.posY += sprite.speed * 3 / 2;
							sprite.posX -= sprite.speed;
							sprite.speed--;
							if (sprite.speed == 0)
							{
								sprite.setAnim(8);
							} else
							{
								if (sprite.speed == -5)
								{
									sprite.setAnim(9);
								} else
								{
									if (sprite.speed == -10)
									{
										sprite.setAnim(10);
									}
								}
							}
						}
						// A hit needs the sprite's x within 10 of the enemy's right edge (posX +
						// offsetX), y within 30, and the sprite still visible. Clearing visible
						// afterwards blocks further hits until the next respawn. Each enemy that
						// fails the test writes the miss text, but only while no banner is showing,
						// so a miss never covers a hit.
						if (enemies.size() != 0)
						{
							for (int i2 = 0; i2 < enemies.size(); i2++)
							{
								Sprite enemy = enemies.elementAt(i2);
								if (absDifference(sprite.posX,
										enemy.posX + enemy. offsetX)< 10
										&& absDifference(sprite.posY, enemy.posY) <= 30
										&& sprite.visible)
								{
									messageScroll = 0;
									rivalMessageScroll = -70;
									message = "\u6253\u4e2d\u4e86(^O^)";
									rivalMessage = "\u75bc((+_+))";
									rivalKind = enemy.kind;
									// computeDamageToEnemy runs twice with the same arguments: once to
									// reduce health and once to fill lastDamage.
									enemy.health -= computeDamageToEnemy(2,
											enemy.armorStat);
									enemy.lastDamage = computeDamageToEnemy(2,
											enemy.armorStat);
									Sprite marker = new Sprite(effectAnim);
									marker.setAnim(11);
									marker.kind = 7;
									marker.visible = true;
									marker.posX = enemy.posX + enemy.offsetX;
									// The type 1 and type 2 branches place the spawned type 7
									// marker above or below the enemy's y.
									if (enemy.type==1)
									{
										marker.posY = enemy.posY-5;
									} else
									{
										marker.posY = enemy.posY + 15;
									}
									activeSprites.addElement(marker);
									if (enemy.type==2)
									{
										enemy.setAnim(6);
									}
									sprite.visible = false;
								} else if (message == null)
								{
									messageScroll = 0;
									message = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";
								}
							}
						}
						break;
					// While in animation 4 the sprite follows a ballistic step: speed drops by one
					// and is then added to y. Hits are checked only below y = 100, and a sprite
					// still above 100 switches to the miss animation 5.
					case 3 :
						if (sprite.getAnim() == 4)
						{
							sprite.speed--;
							sprite.posY += sprite.speed;
						}
						if (sprite.posY > 100 && sprite.getAnim() == 4)
						{
							if (enemies.size() != 0)
							{
								for (int i2 = 0; i2 < enemies.size(); i2++)
								{
									Sprite enemy = enemies.elementAt(i2);
									if (absDifference(sprite.posX,
											enemy.posX + enemy. offsetX)< 10
											&& absDifference(sprite.posY, enemy.posY) <= 25)
									{
										// Switching to animation 6 ends later hit checks, since
										// every check requires animation 4.
										sprite.setAnim(6);
										messageScroll = 0;
										rivalMessageScroll = -70;
										message = "\u6253\u4e2d\u4e86(^O^)";
										rivalMessage = "\u75bc((+_+))";
										rivalKind = enemy.kind;
										enemy.health -= computeDamageToEnemy(1,
												enemy.armorStat);
										enemy.lastDamage = computeDamageToEnemy(1,
												enemy.armorStat);
										if (enemy.type==2)
										{
											enemy.setAnim(6);
										}
									} else if (message == null)
									{
										messageScroll = 0;
										message = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";
									}
								}
							} else
							{
								// With no enemies, a sprite that is past y = 100 goes straight to
								// the miss animation.
								sprite.setAnim(5);
							}
						}
						if (sprite.posY < 100 && sprite.getAnim() == 4)
						{
							sprite.setAnim(5);
						}
						// The miss animation lasts until the old timer value exceeds 5, which
						// takes 7 updates; the hit animation 6 below needs 17.
						if (sprite.getAnim() == 5 && sprite.visible)
						{
							if (sprite.timer++ > 5)
							{
								sprite.visible = false;
								sprite.speed = 0;
								sprite.timer = 0;
								activeSprites.removeElement(sprite);
							}
						}
						if (sprite.getAnim() == 6 && sprite.visible)
						{
							if (sprite.timer++ > 15)
							{
								sprite.visible = false;
								sprite.speed = 0;
								sprite.timer = 0;
								activeSprites.removeElement(sprite);
							}
						}
						break;
					// The hit counts only on animation frame 35, within 15 horizontally and 10
					// vertically. The timer then runs animations 14 and 15, animation 16 at tick
					// 40, and removal once the timer passes 60.
					case 4 :
						if (enemies.size() != 0)
						{
							for (int i2 = 0; i2 < enemies.size(); i2++)
							{
								Sprite enemy = enemies.elementAt(i2);
								if (absDifference(sprite.posX,
										enemy.posX + enemy. offsetX)< 15
										&& absDifference(sprite.posY, enemy.posY) <= 10
										&& sprite.getFrame()==35)
								{
									messageScroll = 0;
									rivalMessageScroll = -70;
									message = "\u6253\u4e2d\u4e86(^O^)";
									rivalMessage = "\u75bc((+_+))";
									rivalKind = enemy.kind;
									enemy.health -= computeDamageToEnemy(0,
											enemy.armorStat);
									enemy.lastDamage = computeDamageToEnemy(0,
											enemy.armorStat);
									if (enemy.type==2)
									{
										enemy.setAnim(6);
									}
								} else if (message == null)
								{
									messageScroll = 0;
									message = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";
								}
							}
						}
						sprite.timer++;
						if (sprite.timer == 5)
						{
							sprite.setAnim(14);
						}
						if (sprite.timer == 15)
						{
							sprite.setAnim(15);
						}
						// During animations 14 and 15 the sprite is pinned to the first enemy's
						// right edge, or to the fixed point (88, 90) when there are no enemies.
						if (sprite.getAnim()==15 || sprite.getAnim()==14)
						{
							if (enemies.size() != 0)
							{
								sprite.posY = enemies.firstElement().posY;
								sprite.posX = enemies.firstElement().posX
										+ enemies.firstElement().offsetX;
							} else
							{
								sprite.posY = 90;
								sprite.posX = 88;
							}
						}
						if (sprite.timer == 40)
						{
							sprite.setAnim(16);
						}
						if (sprite.timer > 60)
						{
							if (enemies.size() != 0)
							{
								sprite.posY = enemies.firstElement().posY;
								sprite.posX = enemies.firstElement().posX
										+ enemies.firstElement().offsetX;
							} else
							{
								sprite.posY = 90;
								sprite.posX = 88;
							}
							sprite.speed = 0;
							sprite.timer = 0;
							sprite.visible = false;
							activeSprites.removeElement(sprite);
						}
						break;
					// Every 10 ticks the sprite moves to the next of five stages, with y going
					// 145, 130, 110, 100, 90. Variant 2 uses animations 6 to 11, with type
					// choosing between 8 and 9 at stage 3. Other variants use animations 0 to 4.
					case 5 :
						sprite.timer++;
						if (sprite.timer == 10)
						{
							sprite.posY = 145;
							if (sprite.variant==2)
							{
								sprite.setAnim(6);
							} else
							{
								sprite.setAnim(0);
							}
							sprite.stage = 1;
						}
						if (sprite.timer == 20)
						{
							sprite.posY = 130;
							if (sprite.variant==2)
							{
								sprite.setAnim(7);
							} else
							{
								sprite.setAnim(1);
							}
							sprite.stage = 2;
						}
						if (sprite.timer == 30)
						{
							sprite.posY = 110;
							if (sprite.variant==2)
							{
								if (sprite.type==2)
								{
									sprite.setAnim(8);
								} else
								{
									sprite.setAnim(9);
								}
							} else
							{
								sprite.setAnim(2);
							}
							sprite.stage = 3;
						}
						if (sprite.timer == 40)
						{
							sprite.posY = 100;
							if (sprite.variant==2)
							{
								sprite.setAnim(10);
							} else
							{
								sprite.setAnim(3);
							}
							sprite.stage = 4;
						}
						if (sprite.timer == 50)
						{
							sprite.posY = 90;
							if (sprite.variant==2)
							{
								sprite.setAnim(11);
							} else
							{
								sprite.setAnim(4);
							}
							sprite.stage = 5;
						}
						// Before the first stage, stage is unset and x is left alone. Type 2 sits
						// at drawX + 2/3 of halfWidth and any other type at drawX + 3/2; for
						// example, a halfWidth of 30 gives offsets of 20 and 45.
						switch (sprite.stage)
						{
							case 1 :
								if (sprite.type==2)
								{
									sprite.posX = gameData.drawX[60]
											+ 2 * gameData.halfWidth[60] / 3;
								} else
								{
									sprite.posX = gameData.drawX[60]
											+ 3 * gameData.halfWidth[60] / 2;
								}
								break;
							case 2 :
								if (sprite.type==2)
								{
									sprite.posX = gameData.drawX[45]
											+ 2 * gameData.halfWidth[45] / 3;
								} else
								{
									sprite.posX = gameData.drawX[45]
											+ 3 * gameData.halfWidth[45] / 2;
								}
								break;
							case 3 :
								if (sprite.type==2)
								{
									sprite.posX = gameData.drawX[30]
											+ 2 * gameData.halfWidth[30] / 3;
								} else
								{
									sprite.posX = gameData.drawX[30]
											+ 3 * gameData.halfWidth[30] / 2;
								}
								break;
							case 4 :
								if (sprite.type==2)
								{
									sprite.posX = gameData.drawX[15]
											+ 2 * gameData.halfWidth[15] / 3;
								} else
								{
									sprite.posX = gameData.drawX[15]
											+ 3 * gameData.halfWidth[15] / 2;
								}
								break;
							case 5 :
								if (sprite.type==2)
								{
									sprite.posX = gameData.drawX[7]
											+ 2 * gameData.halfWidth[7] / 3;
								} else
								{
									sprite.posX = gameData.drawX[7]
											+ 3 * gameData.halfWidth[7] / 2;
								}
								break;
						}
						if (enemies.size() != 0)
						{
							for (int i2 = 0; i2 < enemies.size(); i2++)
							{
								Sprite enemy = enemies.elementAt(i2);
								// The horizontal reach is 30 for variant 1 and 40 otherwise. A hit
								// counts only on frames 54, 71 or 19, and because active is not
								// cleared, each such frame can strike again.
								int reach;
								if (sprite.variant==1)
								{
									reach = 30;
								} else
								{
									reach = 40;
								}
								if (absDifference(sprite.posX,
										enemy.posX + enemy. offsetX)
										< reach
										&& absDifference(sprite.posY, enemy.posY) <= 10
										&& sprite.visible
										&& (sprite.getFrame()==54
										|| sprite.getFrame()==71 || sprite.getFrame()==19))
								{
									messageScroll = 0;
									rivalMessageScroll = -70;
									message = "\u6253\u4e2d\u4e86(^O^)";
									rivalMessage = "\u75bc((+_+))";
									rivalKind = enemy.kind;
									if (sprite.variant==1)
									{
										enemy.health -= computeDamageToEnemy(4,
												enemy.armorStat);
										enemy.lastDamage = computeDamageToEnemy(4,
												enemy.armorStat);
										System.out.println("ccccccccccccccccccccccc");
									} else
									{
										enemy.health -= computeDamageToEnemy(3,
												enemy.armorStat);
										enemy.lastDamage = computeDamageToEnemy(3,
												enemy.armorStat);
										comboActive = true;
									}
									if (enemy.type==2)
									{
										enemy.setAnim(6);
									}
								}
							}
							
						}
						// The sprite is removed at tick 60, which is 10 ticks after the last stage
						// change.
						if (sprite.timer == 60)
						{
							sprite.speed = 0;
							sprite.timer = 0;
							sprite.visible = false;
							activeSprites.removeElement(sprite);
						}
						break;
					// Types 6, 7 and 9 are timed markers: types 6 and 9 last 17 updates, and type
					// 7, the marker that hits spawn, lasts 12.
					case 6 :
						if (sprite.timer++ > 15)
						{
							sprite.timer = 0;
							activeSprites.removeElement(sprite);
						}
						break;
					case 7 :
						if (sprite.timer++ > 10)
						{
							sprite.timer = 0;
							activeSprites.removeElement(sprite);
						}
						break;
					// This enemy attack is tested only while the current player has health left.
					// The reach is 20 for variant 1 and 40 otherwise, since i1 stays 0.
					case 8 :
						int reach=0;
						int i1 = 0;
						if (players[currentIndex].health > 0)
						{
							if (sprite.variant==1)
							{
								reach=20;
								i1=0;
							} else
							{
								reach = 40;
								i1 = 0;
							}
							if (absDifference(sprite.posX, players[currentIndex].posX) < reach + i1
									&& absDifference(sprite.posY, players[currentIndex].posY) <= 10
									&& sprite.visible)
							{
								// A raised shield takes the hit: the shield is cleared and the
								// sprite removed, with no damage done.
								if (!shieldActive)
								{
									messageScroll = 0;
									rivalMessageScroll = -70;
									message = "\u75bc>_<";
									rivalMessage = "\u54c8\u54c8\uff0c\u6253\u5230\u4e86(^_^)v";
									// Damage is scaled by the powerStat of enemy 0, so with no enemies
									// the player only plays the hurt animation.
									if (enemies.size() != 0)
									{
										players[currentIndex].health
												-= computeDamageToPlayer(3,
														enemies.elementAt(0).powerStat);
										players[currentIndex].lastDamage
												= (computeDamageToPlayer(3,
														enemies.elementAt(0).powerStat));
									}
									players[currentIndex].setAnim(6);
									activeSprites.removeElement(sprite);
								} else
								{
									shieldActive = false;
									activeSprites.removeElement(sprite);
								}
							}
						}
						// Variant 1 pushes the player sideways for 61 ticks. For type 2 the push is
						// 420 / (x + 50): 3 at x = 90 and 6 at x = 20. For the other types it is 420
						// / (230 - x), which grows as x nears 230.
						if (sprite.variant==1)
						{
							sprite.timer++;
							if (sprite.type==2)
							{
								players[currentIndex].posX -= 420 / (players[currentIndex].posX + 50);
							} else
							{
								players[currentIndex].posX += 420 / (230 - players[currentIndex].posX);
							}
							if (sprite.timer > 60)
							{
								activeSprites.removeElement(sprite);
							}
						} else
						{
							// Other variants stay in the list until the sprite reports done.
							if (sprite.done)
							{
								activeSprites.removeElement(sprite);
							}
						}
						break;
					case 9 :
						if (sprite.timer++ > 15)
						{
							sprite.timer = 0;
							activeSprites.removeElement(sprite);
						}
						break;
					// The sprite follows the player 40 units above them and lasts until the old
					// timer value exceeds 45.
					case 10 :
						if (sprite.visible)
						{
							sprite.posX = players[currentIndex].posX;
							sprite.posY = players[currentIndex].posY - 40;
							if (sprite.timer++ > 45)
							{
								sprite.timer = 0;
								sprite.visible = false;
								activeSprites.removeElement(sprite);
							}
						}
						break;
					// This mirrors type 4, aimed at the player: the hit lands on frame 35 within
					// 15 by 10, and a raised shield blocks the damage without being used up during
					// the animation.
					case 11 :
						if (sprite.visible)
						{
							if (absDifference(sprite.posX, players[currentIndex].posX) < 15
									&& absDifference(sprite.posY, players[currentIndex].posY) <= 10
									&& sprite.getFrame()==35
									&& !shieldActive)
							{
								if (enemies.size() != 0)
								{
									players[currentIndex].health
											-= computeDamageToPlayer(0,
													enemies.elementAt(0).powerStat);
									players[currentIndex].lastDamage
											= (computeDamageToPlayer(0,
													enemies.elementAt(0).powerStat));
								}
							}
							sprite.timer++;
							if (sprite.timer == 5)
							{
								sprite.setAnim(14);
							}
							if (sprite.timer == 15)
							{
								sprite.setAnim(15);
							}
							if (sprite.getAnim()==15 || sprite.getAnim()==14)
							{
								sprite.posX = players[currentIndex].posX;
								sprite.posY = players[currentIndex].posY;
							}
							if (sprite.timer == 40)
							{
								sprite.setAnim(16);
							}
							// At the end a type 7 marker with animation 21 is spawned 40 above the
							// first enemy's right edge; with no enemies it keeps its initial
							// position. A shield still up at this point is used up, and the
							// blocked-attack banner texts are set.
							if (sprite.timer > 60)
							{
								sprite.speed = 0;
								sprite.timer = 0;
								sprite.visible = false;
								Sprite marker = new Sprite(effectAnim);
								marker.setAnim(21);
								if (enemies.size() != 0)
								{
									marker.posY = enemies.firstElement().posY - 40;
									marker.posX = enemies.firstElement().posX
											+ enemies.firstElement().offsetX;
								}
								marker.visible = true;
								marker.kind = 7;
								activeSprites.addElement(marker);
								if (shieldActive)
								{
									shieldActive = false;
									messageScroll = 0;
									rivalMessageScroll = -70;
									message = "\u54c8\u54c8\uff0c\u4f60\u6253\u4e0d\u5230\u6211^0^";
									rivalMessage = "\u600e\u4e48\u6253\u4e0d\u5230\u5462>_<";
								}
								activeSprites.removeElement(sprite);
							}
						}
						break;
					// The sprite hops every 10 ticks between the first enemy (animation 2) and the
					// player of currentLane (animation 0). At tick 40 it lands on the player only
					// when randomRange(1, 4) returns 4.
					case 12 :
						sprite.timer++;
						if (sprite.timer == 10)
						{
							if (enemies.size() != 0)
							{
								sprite.posY = enemies.firstElement().posY - 40;
								sprite.posX = enemies.firstElement().posX
										+ enemies.firstElement().offsetX;
							}
							sprite.setAnim(2);
						}
						if (sprite.timer == 20)
						{
							sprite.posX = players[currentLane].posX;
							sprite.posY = players[currentLane].posY - 50;
							sprite.setAnim(0);
						}
						if (sprite.timer == 30)
						{
							if (enemies.size() != 0)
							{
								sprite.posY = enemies.firstElement().posY - 40;
								sprite.posX = enemies.firstElement().posX
										+ enemies.firstElement().offsetX;
							}
							sprite.setAnim(2);
						}
						if (sprite.timer == 40)
						{
							if (randomRange(1, 4) == 4)
							{
								sprite.posX = players[currentLane].posX;
								sprite.posY = players[currentLane].posY - 50;
								sprite.setAnim(0);
							} else
							{
								if (enemies.size() != 0)
								{
									sprite.posY = enemies.firstElement().posY - 40;
									sprite.posX = enemies.firstElement().posX
											+ enemies.firstElement().offsetX;
								}
								sprite.setAnim(2);
							}
						}
						// The strike resolves at tick 50 from the animation the sprite landed on.
						// On the player it costs 20 health unless the shield absorbs it. On the
						// enemy, element 0 loses 20 and plays animation 6.
						if (sprite.timer == 50)
						{
							if (sprite.getAnim() == 0)
							{
								sprite.setAnim(1);
								if (!shieldActive)
								{
									players[currentIndex].health -= 20;
									players[currentIndex].lastDamage = 20;
									players[currentIndex].setAnim(7);
									sprite.posY = (players[currentLane].posY - 10);
								} else
								{
									shieldActive = false;
								}
							}
							if (sprite.getAnim() == 2)
							{
								if (enemies.size() != 0)
								{
									Sprite enemy = enemies.elementAt(0);
									enemy.health -= 20;
									enemy.lastDamage
											= (20);
									sprite.posY = (enemies.firstElement().posY - 10);
									enemy.setAnim(6);
								}
								sprite.setAnim(3);
							}
						}
						if (sprite.timer == 60)
						{
							activeSprites.removeElement(sprite);
						}
						break;
				}
				// A sprite removed above leaves its index to the next one, which is updated in
				// the same pass.
				if (!activeSprites.contains(sprite))
				{
					i--;
				}
			}
			return;
		} else
		{
			return;
		}
	}

	/**
	 * Every command calls camera.reset() first and then passes the byte to camera.play(), so
	 * play always runs right after a reset.
	 */
	private void playMusic(byte slot)
	{
		camera.reset();
		camera.play(slot);
	}

    /*
     * Draws and drives one race screen on a fixed 176x208 canvas, working on state that is mostly held
     * in static fields. The drawing methods lay out a stat-bar grid, the score and bonus labels, three
     * lanes of sprites, dropped items and the bottom strip. Each tick, updateTimers advances the
     * shared frameCounter. runNormalTutorialScript and runHardTutorialScript test frameCounter with modulus checks and
     * may set screenState to 22 when a matching entry is in tutorialSteps. spawnSceneryGroup spawns one
     * enemy group each time gameData.distance passes another multiple of 1000. steerLeft, steerRight and
     * clampPlayer change players[currentIndex].posX from speed, boost, swing and the gripStat, then push it
     * back inside the screen edges.
     */

	/**
	 * Draws four stat bars of 12-pixel cells: speedStat at x=37 and powerStat at x=121 in rows y=130/143,
	 * gripStat at x=37 and armorStat at x=121 in rows y=165/178. Each pass of i draws one column of every
	 * bar, and the modulus on i limits how many distinct cells a row gets. For example, with a
	 * count of 3, i%3 gives 0,1,2,0, so only three cells appear and the first is drawn twice.
	 */
	private void drawStatCells(Graphics graphics)
    {
    	for(int i=0;i<4;i++)
    	{
            // All four branches draw the same background layout from BAR_FRAMES[0], so a
            // currentIndex outside 0..3 gets no background cells.
            if(currentIndex==0){
    	    drawClipped(graphics, iconImages[4], 37 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    // The second row shows (max-40)/10 background cells, so speedMax=60 gives 2. A max
    	    // below 50 makes the divisor 0, and these calls are outside the try, so the
    	    // ArithmeticException leaves drawStatCells.
    	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].speedMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);     		
    	    drawClipped(graphics, iconImages[4], 121 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].armorMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].powerMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].gripMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
            }
            if(currentIndex==1){
        	    drawClipped(graphics, iconImages[4], 37 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
        	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].speedMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);     		
        	    drawClipped(graphics, iconImages[4], 121 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
        	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].armorMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
        	    drawClipped(graphics, iconImages[4], 121 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
        	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].powerMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
        	    drawClipped(graphics, iconImages[4], 37 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
        	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].gripMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
            }
            if(currentIndex==2){
    	    drawClipped(graphics, iconImages[4], 37 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].speedMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);     		
    	    drawClipped(graphics, iconImages[4], 121 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].armorMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].powerMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].gripMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);		    
            }
            if(currentIndex==3){
    	    drawClipped(graphics, iconImages[4], 37 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].speedMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);     		
    	    drawClipped(graphics, iconImages[4], 121 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].armorMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i*12,130, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 121 + i%((players[currentIndex].powerMax-40)/10)*12,143, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i*12,165, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
    	    drawClipped(graphics, iconImages[4], 37 + i%((players[currentIndex].gripMax-40)/10)*12,178, GameConstants.MARK_FRAMES[0][0], GameConstants.MARK_FRAMES[0][1], GameConstants.MARK_FRAMES[0][2], GameConstants.MARK_FRAMES[0][3]);
            }
    	    // Filled cells use BAR_FRAMES[1] and are drawn after the background so they cover it.
    	    try {
	    	if (players[currentIndex] != null)
			{
				// A value up to 40 fills only the first row with value/10 cells; speedStat=30 gives
				// i%3, which is 3 cells. A value under 10 divides by zero, and the catch below
				// ends this iteration's filled cells.
				if (players[currentIndex].speedStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].speedStat / 10) * 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 37 + i * 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					// Above 40 the first row is full and the second gets value/10-4 cells, so 70
					// gives 3 and 80 gives 4. A value of 90 or more gives i%5 or larger, which
					// still yields at most 4 cells.
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].speedStat / 10 - 4) * 12, 143,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
				if (players[currentIndex].powerStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 121 + i % (players[currentIndex].powerStat / 10)
							* 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 121 + i * 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 121 + i
							% (players[currentIndex].powerStat / 10 - 4) * 12, 143,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
				if (players[currentIndex].armorStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 121 + i % (players[currentIndex].armorStat / 10)
							* 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 121 + i * 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 121 + i
							% (players[currentIndex].armorStat / 10 - 4) * 12, 178,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
				if (players[currentIndex].gripStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].gripStat / 10) * 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 37 + i * 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].gripStat / 10 - 4) * 12, 178,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
			}
			// The same layout is repeated from the base stats, drawn on top of the current stats,
			// only while dataLoaded is false. An exception in the block above skips this one for
			// the same i.
			if (players[currentIndex] != null&&!dataLoaded) 
			{
				if (players[currentIndex].baseSpeedStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].baseSpeedStat / 10) * 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 37 + i * 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].baseSpeedStat / 10 - 4) * 12, 143,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
				if (players[currentIndex].basePowerStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 121 + i
							% (players[currentIndex].basePowerStat / 10) * 12, 130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 121 + i * 12,
							130,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 121 + i
							% (players[currentIndex].basePowerStat / 10 - 4) * 12, 143,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
				if (players[currentIndex].baseArmorStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 121 + i
							% (players[currentIndex].baseArmorStat / 10) * 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 121 + i * 12,
							165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 121 + i
							% (players[currentIndex].baseArmorStat / 10 - 4) * 12, 178,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
				if (players[currentIndex].baseGripStat / 10 <= 4) 
				{
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].baseGripStat / 10) * 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				} 
				else 
				{
					drawClipped(graphics, iconImages[4], 37 + i * 12, 165,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
					drawClipped(graphics, iconImages[4], 37 + i
							% (players[currentIndex].baseGripStat / 10 - 4) * 12, 178,
							GameConstants.MARK_FRAMES[1][0],
							GameConstants.MARK_FRAMES[1][1],
							GameConstants.MARK_FRAMES[1][2],
							GameConstants.MARK_FRAMES[1][3]);
				}
			}
	        } catch (Exception ex) {
                // Logs the failure and carries on with the next i, so one bad stat drops only the
                // cells that were still to be drawn in that pass.
                logError(ex, ex.toString());
        	}
    	}
	}
	
    /**
     * Draws the score label and a 5-digit score on the left, then a second label frame (label rows
     * 13..26) with a 5-digit value on the right.
     */
    private void drawScoreAndCarPrice(Graphics g) {
    	drawClipped(g, scoreLabelsImage, 10, 101, 0, 0, 25, 13);
    	drawDigits(g, score, 10, 116, 5, fontImage, false);
        // The right value is 2500, with unboughtImage drawn just above the label, only when data is
        // loaded and the selected player is not unlocked; in every other case it is 0.
        if (!dataLoaded) {
            drawClipped(g, scoreLabelsImage, 135, 101, 0, 13, 25, 13);
            drawDigits(g, 0, 115 , 116, 5, fontImage, false);
        } else {
            // Requires players[currentIndex] to be non-null once dataLoaded is true.
            if(!players[currentIndex].purchased){
            	g.drawImage(unboughtImage, 120, 101 - unboughtImage.getHeight(), 0);
            	drawClipped(g, scoreLabelsImage, 135, 101, 0, 13, 25, 13);
                drawDigits(g, 2500, 115, 116, 5, fontImage, false);
            }else{
            	drawClipped(g, scoreLabelsImage, 135, 101, 0, 13, 25, 13);
                drawDigits(g, 0, 115, 116, 5, fontImage, false);
			}
        }
        // Prints dataLoaded to standard output on every call.
        System.out.println("ccc="+dataLoaded);
    }

	private static void clearScreen(Graphics canvas) 
	{
		// Resets the clip to the whole 176x208 screen first, because fillRect honours the current
		// clip and a smaller one would leave old pixels outside it.
		canvas.setClip(0, 0, 176, 208);
		canvas.setColor(0xFFFFFF);
		canvas.fillRect(0, 0, 176, 208);
	}    

	/**
	 * Each road hazard is painted with hazardImage at the fixed value 160, where the scenery
	 * sprites pass their own baseY.
	 */
	private void drawRoadHazards(Graphics canvas) 
	{
		if(roadHazards.size()!=0)
		{
			for(int i=0;i<roadHazards.size();i++)
	        {
	            Sprite sprite = (Sprite)roadHazards.elementAt(i);
	            // The vector must be non-null; an empty one paints nothing.
	            gameData.paintItem(canvas, sprite, hazardImage, 160);
	        }
		}
	}
	
	/**
	 * Paints the first, second and third lanes in that order, each with its own image. Where
	 * sprites overlap, a later lane is drawn over an earlier one.
	 */
	private void drawScenery(Graphics canvas) 
	{
		if(mapScenery.size()!=0)
        {
            for(int i=0;i<mapScenery.size();i++)
            {
                Sprite sprite = (Sprite)mapScenery.elementAt(i);
                gameData.paintItem(canvas, sprite, mapSceneryImage, sprite.baseY);
            }
        }
        
        if(tree7Scenery.size()!=0)
        {
            for(int i=0;i<tree7Scenery.size();i++)
            {
                Sprite sprite = (Sprite)tree7Scenery.elementAt(i);
                gameData.paintItem(canvas, sprite, tree7Image, sprite.baseY);
            }
        }
        if(tree6Scenery.size()!=0)
        {
            for(int i=0;i<tree6Scenery.size();i++)
            {
            	Sprite sprite = (Sprite)tree6Scenery.elementAt(i);

            	gameData.paintItem(canvas, sprite, tree6Image, sprite.baseY);
            }
        }
	}
	
    private void updateTimers() {
        // start countdown: one step every 25 frames
        if (startCountdown>0) {
            // Frames are counted only while the countdown runs; frameCounter is reset at every step
            // so each step takes exactly 25 calls.
            frameCounter++;
            // The countdown goes 4, 3, 2, 1, 0 at frames 25, 50, 75 and 100. On the step that
            // reaches 0, the race branch below runs in the same call and frameCounter becomes 1.
            if ( frameCounter%25==0) {
                if (startCountdown == 0) {
                    startCountdown = -1;
                    frameCounter = 0;
                }
                startCountdown--;
                frameCounter = 0;
            }
        } else if (startCountdown==-1) {
        	// A countdown of -1 is turned into 0 so that the race clock below can start.
        	startCountdown=0;
    	} 
    	// While gameData.raceStarted is false frameCounter stays put, which freezes the clock and
    	// every frame-based trigger.
    	if(startCountdown==0 && gameData.raceStarted){
            frameCounter++;
            // In hardMode the time counts upward: one second every 30 frames, with 60 seconds
            // rolling into one minute.
            if (hardMode) {
                if (frameCounter%30==0) {
                	elapsedSeconds++;
                }
                if (elapsedSeconds==60) {
                	elapsedSeconds=0;
                	elapsedMinutes++;
                }
            } else {
                // Counts down one second every 30 frames and stops at 0.
                if (frameCounter%30==0 && timeLeftSeconds>0) {
                    timeLeftSeconds--;
                }
                // The rollover happens as soon as seconds reaches 0, in the same call, so 1:00
                // turns into 0:59 without a 30-frame wait.
                if (timeLeftSeconds==0 && timeLeftMinutes>0) {
                    timeLeftMinutes--;
                    timeLeftSeconds = 59;
                }
            }
    	}
    }

    private void spawnSceneryGroup() {
        // Handles at most one threshold per call. A progress jump from 900 to 3100 raises
        // eventLevel from 0 to 3 over three calls and spawns one group each time.
        if (gameData.distance/1000>eventLevel) 
        {
        	eventLevel++;
        	int group;
        	int amount;
        	// The group and then the amount each come from randomRange(1,3). An amount of 3 calls
        	// the manager twice, with 1 and then 2. Results outside 1..3 spawn nothing, but the
        	// level is still used up.
        	if((group=randomRange(1,3))==1)
        	{
        		if((amount=randomRange(1,3))==1)
        		{
            		spawnMapScenery(amount);
                } 
        		else if(amount==2)
        		{
        			spawnMapScenery(amount);
                } 
        		else if(amount==3)
        		{
        			spawnMapScenery(1);
        			spawnMapScenery(2);
                }
        	}
        	else if(group==2)	
        	{
        		if((amount=randomRange(1,3))==1)
        		{
            		spawnTree7Scenery(amount);
                } 
        		else if(amount==2)	
        		{
        			spawnTree7Scenery(amount);
                } 
        		else if(amount==3)	
        		{
        			spawnTree7Scenery(1);
        			spawnTree7Scenery(2);
                }
        	}
        	else if(group==3)	
        	{
        		if((amount=randomRange(1,3))==1)
        		{
            		spawnTree6Scenery(amount);
                } 
        		else if(amount==2)	
        		{
        			spawnTree6Scenery(amount);
                } 
        		else if(amount==3)	
        		{
        			spawnTree6Scenery(1);
        			spawnTree6Scenery(2);
                }
        	}
        }
    }
    
    /**
     * Checks the left and right edges one after the other. The left push of 20 pixels happens
     * before the right test, so the right test sees the pushed position.
     */
    private static void clampPlayer() 
    {
        // edgeOffset(0) is added to posX for the left test and edgeOffset(2) for the right test
        // against 176. A hit sets action 6, or 21 in hardMode, and moves the player 20 pixels back
        // inside.
        if (players[currentIndex].posX + players[currentIndex].edgeOffset(0) <= 0)
         {
            if (!hardMode) players[currentIndex].setAnim(6);
            else players[currentIndex].setAnim(21);
            players[currentIndex].posX += 20;
            players[currentIndex].atLeftEdge = true;
        } 
        else
        	players[currentIndex].atLeftEdge = false;
        if (players[currentIndex].posX + players[currentIndex].edgeOffset(2) >= 176)
        {
            if (!hardMode) players[currentIndex].setAnim(6);
            else players[currentIndex].setAnim(21);
            players[currentIndex].atRightEdge = true;
            players[currentIndex].posX -= 20;
		} 
        else 
        {
            players[currentIndex].atRightEdge = false;
        }
    }

    /**
     * Moves the player left each call. The step has a base part from gripStat and a boost from
     * luckBonus, and the swing term speed*speed/22500 + |swing|/4 is added or taken away.
     * Integer division truncates every part.
     */
    private void steerLeft() {
        int boost = 0;
        if (flagDay4) 
        {
        	boost=luckBonus(1,hardMode2);
        }
        // With effectState 2 the player moves only one pixel per call.
        if (effectState!=2) {
        	
            if (gameData.swing<0) {
            	
				if (stateTimer<15) {
                    // Swing below 0 shortens the left step. With gripStat 60, boost 0, stateTimer 20,
                    // speed 150 and swing -8, the step is 60/20+4 - (1+2) = 4. A swing term
                    // larger than the base makes the step negative, and the player then moves
                    // right.
                    players[currentIndex].posX-=((players[currentIndex].gripStat+boost-10)/20+3-(speed*speed/22500+-gameData.swing/4));
				}
                else
                    players[currentIndex].posX-=((players[currentIndex].gripStat+boost)/20+4-(speed*speed/22500+-gameData.swing/4));
            }
            
            // Swing above 0 lengthens the left step by the same term, which is the opposite of
            // steerRight.
            if(gameData.swing>0)
            {
                if (stateTimer<15) {
                    players[currentIndex].posX-=((players[currentIndex].gripStat-10+boost)/20+3+(speed*speed/22500+gameData.swing/4));
            	}
                    
                else
                    players[currentIndex].posX-=((players[currentIndex].gripStat+boost)/20+4+(speed*speed/22500+gameData.swing/4));
            }
            
            if(gameData.swing==0)
            {
            	
                // With no swing only the base step applies: 7 pixels at speed 60, or 5 while
                // stateTimer is below 15.
                if (stateTimer<15)
                    players[currentIndex].posX-=((players[currentIndex].gripStat-10+boost)/20+3);
                else
                    players[currentIndex].posX-=((players[currentIndex].gripStat+boost)/20+4);
            }            
        } 
        else {
              // effectState 2: one pixel per call, whatever the speed.
              --players[currentIndex].posX;
        }
    }

    /**
     * Mirrors steerLeft: the step is added to posX, and the sign of the swing term is reversed, so
     * swing below 0 lengthens the right step. With swing -8 and speed 150 the step is 7+3 = 10.
     */
    private void steerRight() {
        int boost = 0;
        // The boost is a fixed 5 here, while steerLeft asks luckBonus for its value.
        if (flagDay4)
        	boost=5;
        if (effectState!=2 ) {
            if(gameData.swing<0)
            {
            	
                // While stateTimer is below 15 the base is (gripStat+boost-10)/20+3. gripStat 60 gives 5
                // instead of 7, which makes the first part of a state slower.
                if (stateTimer<15)
                    players[currentIndex].posX+=((players[currentIndex].gripStat+boost-10)/20+3+(speed*speed/22500+-gameData.swing/4));
                else
                    players[currentIndex].posX+=((players[currentIndex].gripStat+boost)/20+4+(speed*speed/22500+-gameData.swing/4));
            }
            if(gameData.swing>0)
            {
                if (stateTimer<15)
                    players[currentIndex].posX+=((players[currentIndex].gripStat+boost-10)/20+3-(speed*speed/22500+gameData.swing/4));
                else
                    players[currentIndex].posX+=((players[currentIndex].gripStat+boost)/20+4-(speed*speed/22500+gameData.swing/4));
            }
            if(gameData.swing==0)
            {
            	
                if (stateTimer<15)
                    players[currentIndex].posX+=((players[currentIndex].gripStat+boost-10)/20+3);
                else
                    players[currentIndex].posX+=((players[currentIndex].gripStat+boost)/20+4);
            }            
        } else {
            ++players[currentIndex].posX;
        }
    }

	/**
	 * Every 10 frames the player may shift 10 pixels: a randomRange(1,6) result of 1 moves right,
	 * 2 moves left, and other results leave it. A frameCounter of 0 also passes every modulus test
	 * below.
	 */
	private void runNormalTutorialScript() {
		if (frameCounter % 10 == 0) {
			int shift;
			if ((shift = randomRange(1, 6)) == 1) {
				players[currentIndex].posX += 10;
			}
			if (shift == 2) {
				players[currentIndex].posX -= 10;
			}
		}
		// Every 300 frames, when itemQueue is not empty and the first enemy is in state
		// 2, processEvents runs and tutorial step 4 is checked. This check does not look at
		// tutorialActive.
		if (itemQueue.size() != 0 && frameCounter % 300 == 0) {
			if (enemies.size() != 0) {
				if (enemies.elementAt(0).state == 2) {
					processEvents();
					tutorialStep = 4;
					// Keeps scanning after a match; duplicate entries only set screenState to 22
					// again.
					for (int i = 0; i < tutorialSteps.size(); i++) {
						String s = tutorialSteps.elementAt(i);
						if (s.equals(String.valueOf(tutorialStep))) {
							screenState = 22;
						}
					}
				}
			}
		}
		// Every 900 frames resetGame runs, and tutorial step 12 is checked only when
		// tutorialActive is true.
		if (frameCounter % 900 == 0) {
			resetGame();

			if (tutorialActive) {
				tutorialStep = 12;
				for (int i = 0; i < tutorialSteps.size(); i++) {
					String s = tutorialSteps.elementAt(i);
					if (s.equals(String.valueOf(tutorialStep))) {
						screenState = 22;

					}
				}
			}
		}
	}
    /**
     * Applies the same 10-frame random shift as runNormalTutorialScript. It then counts the sprint flags that
     * equal 1 into sprintNumber and triggers the matching tutorial step.
     */
    private void runHardTutorialScript() {

    	if (frameCounter % 10 == 0) {
            int shift;
            if ((shift = randomRange(1, 6)) == 1) {
            	players[currentIndex].posX += 10;
            }
            if (shift == 2) {
            	players[currentIndex].posX -= 10;
            }
            
            
    	}
        // The three tests run in order, so the last one that matches wins: exactly one flag gives
        // 1, at least two give 2, and all three give 3. When no flag is 1, sprintNumber keeps its
        // earlier value.
        if((buffState1==1&&buffState2!=1&&buffState3!=1)||(buffState1!=1&&buffState2==1&&buffState3!=1)||(buffState1!=1&&buffState2!=1&&buffState3==1))
        {
            sprintNumber=1;
        }
        if((buffState1==1&&buffState2==1)||(buffState1==1&&buffState3==1)||(buffState2==1&&buffState3==1))
        {
            sprintNumber=2;
        }
        if(buffState1==1&&buffState2==1&&buffState3==1)
        {
            sprintNumber=3;
        }
        
        // A kept value from 1 to 3 is looked up again on every call. The value 6 set below falls
        // outside this range, so it is not.
        if(sprintNumber>=1&&sprintNumber<=3)
        {
        	for(int i=0;i<tutorialSteps.size();i++) 
        	{
        		String s = tutorialSteps.elementAt(i);
        		if(s.equals(String.valueOf(sprintNumber)))
        		{
        			System.out.println(""+i+"s="+s);
        			System.out.println("Jiaoxue_Sprint_number="+sprintNumber);
        			screenState = 22;
        		}
        	}
        }

    	// Every 200 frames, if the tutorial is active and some flag is 1, step "6" is looked up
    	// and sprintNumber becomes 6 on a match.
    	if(frameCounter%200==0)
    	{	
    		if(tutorialActive&&(buffState1==1||buffState3==1||buffState2==1))
    		{								
        		for(int i=0;i<tutorialSteps.size();i++) 
        		{
        			String s = tutorialSteps.elementAt(i);
        			if(s.equals(String.valueOf(6)))
        			{
            			System.out.println(""+i+"s="+s);
        				System.out.println("Jiaoxue_Sprint_number="+sprintNumber);
        				sprintNumber=6;
        				screenState = 22;
        			}
        		}								
    		}
    		// Flags that are 1 become 2, so each sprint counts only until the next 200-frame mark.
    		if(buffState1==1)
    		{
    			buffState1=2;
    		}
    		if(buffState3==1)
    		{
    			buffState3=2;
    		}
    		if(buffState2==1)
    		{
    			buffState2=2;
    		}
    		
    	}
    }
    
    /**
     * Draws BUTTON_FRAMES[frame] at the bottom edge: type 0 at x=0, and type 1 at x = 176
     * minus a quarter of the image width. Any other type draws nothing.
     */
    private void drawSoftKey(Graphics canvas, int type,int frame) {
            if(type==0)
            {
            	drawClipped(canvas, softKeyImage, 0, 208-softKeyImage.getHeight(),GameConstants.BUTTON_FRAMES[frame][0],
            			GameConstants.BUTTON_FRAMES[frame][1], GameConstants.BUTTON_FRAMES[frame][2], GameConstants.BUTTON_FRAMES[frame][3]);
                return;
            } 
            else if(type==1)
            {
            	drawClipped(canvas, softKeyImage, 176-softKeyImage.getWidth()/4, 208-softKeyImage.getHeight(),GameConstants.BUTTON_FRAMES[frame][0], 
            			GameConstants.BUTTON_FRAMES[frame][1], GameConstants.BUTTON_FRAMES[frame][2], GameConstants.BUTTON_FRAMES[frame][3]);
            }
    }

    /*
     * Positions and draws the enemy sprites held in the shared static enemies Vector against a
     * RoadRenderer's road geometry. For each Sprite, drawHardModeEnemies measures how far ahead of
     * gameData.distance it is and maps that distance to one of nine zones. The zone chooses a pair of
     * animation frames and the index used to read drawX and halfWidth for the sprite's screen x. The
     * sprite's type only decides how far across halfWidth it sits. In-range sprites go to
     * gameData.paintSprite, and sprites behind or beyond 6000 units get their hideTimer set to 200
     * instead. Since x is taken from drawX and halfWidth on every call, those arrays and distance must
     * already hold this frame's values when drawHardModeEnemies runs.
     */

	// Places every enemy within 6000 units ahead on the road, choosing its zone,
	// perspective frame and screen x; enemies out of range get their hide timer set.
	private void drawHardModeEnemies(Graphics g){
		
		// An empty list draws nothing. The loop rereads size on each pass, so it always stops at
		// the Vector's current end, and sprites reach paintSprite in list order.
		if (enemies.size()!=0) {		
			for (int i = 0; i < enemies.size(); i++) {
				Sprite enemy;		
				// The element is fetched inside the condition so that enemy stays bound
				// for all eight type checks below. Types 1 to 8 share the same zone bands and
				// frame pairs and differ only in the fraction of halfWidth added to drawX. A
				// sprite of any other type is not positioned, painted or given a hide timer.
				if ((enemy = GameCanvas.enemies.elementAt(i)).kind == 1) {					
					// d = position - distance is how far ahead the sprite is; only 0 <= d <= 6000
					// is placed and painted. Example: position 9000 with distance 4000 gives d =
					// 5000, in range; distance 2000 would give d = 7000 and take the hide-timer
					// branch.
					if ((enemy.worldPos - gameData.distance) <= 6000 
							&& (enemy.worldPos - gameData.distance) >= 0) {
					
							// Each band includes its upper bound and excludes its lower one, so a
							// value on a boundary falls into the nearer zone: d = 6000 is zone 0,
							// but d = 5000 is zone 1. Bands are 1000 units wide out past 3000 and
							// 500 wide closer in.
							if ((enemy.worldPos - gameData.distance) <= 6000
									&& (enemy.worldPos - gameData.distance) > 5000) {															
								// Zone 0 is the farthest band, 5000 < d <= 6000; zone numbers rise
								// as the sprite nears, up to 8 for the last 500 units.
								enemy.state = 0;
								// The frame test uses the absolute position, not d. Below position
								// 6000 a frame other than 16 becomes 16, and a frame already at 16
								// falls to the else branch and becomes 15. If getFrame reports the
								// last frame set, such a sprite alternates 16, 15, 16 on
								// successive calls.
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									// Also reached whenever position is 6000 or more; setFrame is
									// skipped when 15 is already showing, so a sprite at position
									// 6000 or beyond rests on frame 15.
									enemy.setFrame(15);
								}								
								// x is drawX[7] plus a third of halfWidth[7], with integer
								// division truncating: halfWidth[7] = 20 gives an offset of 6.
								// Type 1 uses this one-third offset in every zone.
								enemy.posX = gameData.drawX[7]
										+gameData.halfWidth[7]/3;
								
							} else if ((enemy.worldPos - gameData.distance) <= 5000
									&& (enemy.worldPos - gameData.distance) > 4000) {								
								// Zone 1 covers 4000 < d <= 5000 and pairs frames 14 and 13 under
								// the same alternation rule; each nearer zone takes the next lower
								// pair, down to 2 and 1 in zone 7.
								enemy.state = 1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								// Nearer zones read higher indices (10 here, then 15, 25, 35, 45,
								// 55 and 65), so drawX and halfWidth need at least 66 entries.
								enemy.posX = gameData.drawX[10]
										+gameData.halfWidth[10]/3;
									
							} else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								// Zone 2 covers 3000 < d <= 4000; for example position 3600 with
								// distance 100 gives d = 3500, and because position is below 6000
								// the frame flips between 12 and 11.
								enemy.state = 2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.posX = gameData.drawX[15]
										+gameData.halfWidth[15]/3;									
							
							} else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								// From zone 3 on the bands narrow to 500 units; zone 3 covers 2500
								// < d <= 3000, so d = 2750 lands here.
								enemy.state = 3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}	
								// Worked value: drawX[25] = 50 and halfWidth[25] = 31 give x = 50
								// + 31/3 = 50 + 10 = 60.
								enemy.posX = gameData.drawX[25]
										+gameData.halfWidth[25]/3;									
							} else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								// Zone 4 covers 2000 < d <= 2500; d = 2500 itself is zone 4,
								// because zone 3 needs d above 2500.
								enemy.state = 4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}
								enemy.posX = gameData.drawX[35]
										+gameData.halfWidth[35]/3;									
							} else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								// Zone 5 covers 1500 < d <= 2000 and reads array index 45.
								enemy.state = 5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.posX = gameData.drawX[45]
										+gameData.halfWidth[45]/3;	
							} else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								// Zone 6 covers 1000 < d <= 1500; d = 1001 is still zone 6, while
								// d = 1000 drops to zone 7.
								enemy.state = 6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.posX = gameData.drawX[55]
										+ gameData.halfWidth[55]/3;								
							} else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								// Zone 7, 500 < d <= 1000, is the nearest band that still chooses
								// a frame and an x.
								enemy.state = 7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}
								// Index 65 is the highest read; halfWidth[65] = 90 gives a type 1
								// offset of 30.
								enemy.posX = gameData.drawX[65]
										+gameData.halfWidth[65]/3;
							} else if ((enemy.worldPos - gameData.distance) <= 500 
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 covers 0 <= d <= 500 and, unlike the other zones, sets
								// neither frame nor x, so the sprite is painted with whatever
								// frame and x it last had, such as those set in zone 7 on an
								// earlier call.
								enemy.state = 8;
							}						
							// Every in-range sprite is painted after its zone is chosen, passing
							// the sprite's own frames; zone is always this pass's value, while
							// frame and x are only refreshed outside zone 8.
							gameData.paintSprite(g, enemy, enemy.images);						
					} else {						
						// Sprites behind the player (d < 0) or more than 6000 ahead are not
						// painted; hideTimer is set back to 200 on every call that finds them out
						// of range.
						enemy.hideTimer = 200;
					}				
				}
				// Type 2 uses the same range test, bands and frame pairs as type 1, but sits two
				// thirds of the way across halfWidth.
				if (enemy.kind == 2) {

					// The same 0 to 6000 check decides between placing the sprite and setting its
					// hide timer.
					if ((enemy.worldPos - gameData.distance) <= 6000 
							&& (enemy.worldPos - gameData.distance) >= 0) {
											
							if ((enemy.worldPos - gameData.distance) <= 6000 
									&& (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state=0;
								// Same frame rule as type 1: below position 6000 the frame flips
								// between 16 and 15 each call, otherwise it rests on 15.
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// 2*halfWidth[7]/3 multiplies before dividing, so halfWidth 20
								// gives 40/3 = 13, not 2*(20/3) = 12; keep that order when editing
								// the formula.
								enemy.posX = gameData.drawX[7]
										+ (2*gameData.halfWidth[7]/3);
								
							}else if ((enemy.worldPos - gameData.distance) <= 5000 
									&& (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state=1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								// Zone 1 example: drawX[10] = 12 and halfWidth[10] = 22 give x =
								// 12 + 44/3 = 12 + 14 = 26.
								enemy.posX = gameData.drawX[10]
										+ (2*gameData.halfWidth[10]/3);
									
							}else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state = 2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}
								// The parentheses around 2*halfWidth[15]/3 do not change
								// evaluation; the multiplication still happens first.
								enemy.posX = gameData.drawX[15]
										+(2 *gameData.halfWidth[15]/3);									
							
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								enemy.state = 3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.posX = gameData.drawX[25]
										+ (2*gameData.halfWidth[25]/3);									
							}else if ((enemy.worldPos - gameData.distance) <= 2500
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state = 4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								// Example: d = 2200 is zone 4; with drawX[35] = 30 and
								// halfWidth[35] = 45, x = 30 + 90/3 = 60.
								enemy.posX = gameData.drawX[35]
										+ (2*gameData.halfWidth[35]/3);
			
						   }else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state = 5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.posX = gameData.drawX[45]
										+ (2*gameData.halfWidth[45]/3);	
				
						    }else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state = 6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								// Zone 6 reads index 55; halfWidth[55] = 75 gives an offset of
								// 150/3 = 50.
								enemy.posX = gameData.drawX[55]
										+ (2*gameData.halfWidth[55]/3);								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state = 7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// At the same index, the type 2 offset is twice the type 1 offset
								// or one more after truncation: halfWidth 20 gives 13 against 6.
								enemy.posX = gameData.drawX[65]
										+ (2*gameData.halfWidth[65]/3);							
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// As for type 1, zone 8 leaves frame and x as they were.
								enemy.state=8;
							}							
							// Painted for every in-range type 2 sprite, zone 8 included.
							gameData.paintSprite(g, enemy, enemy.images);				
					}else{						
						// Out of range: not painted, and hideTimer goes back to 200.
						enemy.hideTimer = 200;
					}
					
				}
				
				// Type 3 places the sprite a full halfWidth from drawX, with no division, so the
				// offset is never truncated.
				if (enemy.kind == 3) {
					if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) >= 0) {
							
							if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state = 0;
								// Same alternation between frames 16 and 15 while position is
								// below 6000.
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// Example: drawX[7] = 40 and halfWidth[7] = 20 give x = 60.
								enemy.posX = gameData.drawX[7]
										+gameData.halfWidth[7];								
							} else if ((enemy.worldPos - gameData.distance) <= 5000 && (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state = 1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								// halfWidth[10] = 24 adds exactly 24 to drawX[10].
								enemy.posX = gameData.drawX[10]+gameData.halfWidth[10];
								
							}else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state = 2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.posX = gameData.drawX[15]
										+ gameData.halfWidth[15];									
							
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								// Zone 3, 2500 < d <= 3000, uses frames 10 and 9 for type 3 as for
								// every other type.
								enemy.state = 3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}	
								enemy.posX = gameData.drawX[25]
										+gameData.halfWidth[25];									
							}else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state = 4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								// With drawX[35] = 10 and halfWidth[35] = 45, x = 55.
								enemy.posX = gameData.drawX[35]
										+ gameData.halfWidth[35];
								
							}else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state = 5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}	
								enemy.posX = gameData.drawX[45]
										 +	gameData.halfWidth[45];									
								
							}else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state = 6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.posX = gameData.drawX[55]
								         + gameData.halfWidth[55];							
								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state = 7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// Index 65, the nearest placed zone, adds the whole halfWidth[65].
								enemy.posX = gameData.drawX[65]
				                        + gameData.halfWidth[65];							
								
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 keeps the frame and x from the sprite's last placement.
								enemy.state=8;
							}							
							// Painted for every in-range type 3 sprite.
							gameData.paintSprite(g, enemy, enemy.images);					
						
					} else {
						// Out of range: hideTimer is reset to 200 and nothing is painted.
						enemy.hideTimer = 200;
					}
					
				}
				
				
				// Type 4 adds one and a half halfWidth entries, the widest offset of any type, so it
				// lands beyond drawX + halfWidth.
				if (enemy.kind == 4) {
					if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) >= 0) {
							
							if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state=0;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// 3*halfWidth[7]/2 multiplies first, so halfWidth 25 gives 75/2 =
								// 37 rather than 3*(25/2) = 36.
								enemy.posX = gameData.drawX[7]
				                          +3* gameData.halfWidth[7]/2;							
							} else if ((enemy.worldPos - gameData.distance) <= 5000 && (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state = 1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}								
								// Zone 1 example: drawX[10] = 8 and halfWidth[10] = 22 give x = 8
								// + 66/2 = 41.
								enemy.posX = gameData.drawX[10]
				                          +3* gameData.halfWidth[10]/2;	
								
							}else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state = 2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.posX = gameData.drawX[15]
								          +3* gameData.halfWidth[15]/2;									
							
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								enemy.state = 3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								// Zone 3 example: halfWidth[25] = 31 adds 93/2 = 46 to drawX[25].
								enemy.posX = gameData.drawX[25]
				                         +3* gameData.halfWidth[25]/2;									
							}else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state = 4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.posX = gameData.drawX[35]
								          +3* gameData.halfWidth[35]/2;							
								
							}else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state = 5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								// With halfWidth[45] = 60 the offset is 180/2 = 90.
								enemy.posX = gameData.drawX[45]
				                        +3* gameData.halfWidth[45]/2;									
								
							}else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state = 6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}	
								enemy.posX = gameData.drawX[55]
				                         +3*gameData.halfWidth[55]/2;							
								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state = 7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// At index 65, halfWidth 90 adds 3*90/2 = 135 to drawX[65].
								enemy.posX = gameData.drawX[65]
				                          +3* gameData.halfWidth[65]/2;								
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 sets neither frame nor x for type 4 either.
								enemy.state=8;
							}							
							// Painted for every in-range type 4 sprite.
							gameData.paintSprite(g, enemy, enemy.images);
						
					} else {
						// Out of range: hideTimer is set to 200 instead of painting.
						enemy.hideTimer = 200;
					}
					
				}
				// Type 5 repeats type 1's placement exactly, so types 1 and 5 with the same
				// position and distance get the same zone and x.
				if (enemy.kind == 5) {
					if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) >= 0) {
							
							if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state=0;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// Same one-third offset as type 1: halfWidth[7] = 20 adds 6.
								enemy.posX = gameData.drawX[7]
						+ (gameData.halfWidth[7]/3);
								
							} else if ((enemy.worldPos - gameData.distance) <= 5000 && (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state=1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.posX = gameData.drawX[10]
						+ (gameData.halfWidth[10]/3);
								
							}else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state=2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.posX = gameData.drawX[15]
						+ (gameData.halfWidth[15]/3);									
							
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								enemy.state=3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								// drawX[25] = 50 and halfWidth[25] = 31 again give x = 60.
								enemy.posX = gameData.drawX[25]
						+ (gameData.halfWidth[25]/3);									
							}else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state=4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.posX = gameData.drawX[35]
						+ (gameData.halfWidth[35]/3);
								
							}else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state=5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.posX = gameData.drawX[45]
						+ (gameData.halfWidth[45]/3);									
								
							}else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state=6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.posX = gameData.drawX[55]
						+ (gameData.halfWidth[55]/3);							
								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state=7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// Index 65 with halfWidth 90 adds 30, as for type 1.
								enemy.posX = gameData.drawX[65]
						+ (gameData.halfWidth[65]/3);							
								
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 keeps earlier frame and x values.
								enemy.state=8;
							}							
							// Painted for every in-range type 5 sprite.
							gameData.paintSprite(g, enemy, enemy.images);
						
					} else {
						// Out of range: hideTimer is reset to 200.
						enemy.hideTimer = 200;
					}
										
				}
				// Type 6 repeats type 2's placement: two thirds of halfWidth past drawX in every
				// zone.
				if (enemy.kind == 6) {
					if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) >= 0) {
							
							if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state=0;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// halfWidth[7] = 20 gives 40/3 = 13, matching type 2.
								enemy.posX = gameData.drawX[7]
						 +(2*gameData.halfWidth[7]/3);	
								
							} else if ((enemy.worldPos - gameData.distance) <= 5000 && (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state=1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.posX = gameData.drawX[10]
						 +(2*gameData.halfWidth[10]/3);
								
							}else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state=2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.posX = gameData.drawX[15]
						+( 2*gameData.halfWidth[15]/3);						
							
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								enemy.state=3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.posX = gameData.drawX[25]
				                 + (2*gameData.halfWidth[25]/3);									
							}else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state=4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								// Zone 4 example: halfWidth[35] = 45 adds 90/3 = 30.
								enemy.posX = gameData.drawX[35]
				+ (2*gameData.halfWidth[35]/3);							
								
							}else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state=5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.posX = gameData.drawX[45]
										+ ( 2*gameData.halfWidth[45]/3);								
								
							}else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state=6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.posX = gameData.drawX[55]								
				    					+ (2*gameData.halfWidth[55]/3);						
								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state=7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}
								// The doubled parentheses only group the offset; the value is
								// still (2*halfWidth[65])/3.
								enemy.posX = gameData.drawX[65]
				                 +(( 2*gameData.halfWidth[65]/3));
								
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 keeps the frame and x from earlier calls.
								enemy.state=8;
							}							
							// Painted for every in-range type 6 sprite.
							gameData.paintSprite(g, enemy, enemy.images);
						
					} else {
						// Out of range: hideTimer is set to 200.
						enemy.hideTimer = 200;
					}
										
				}
				// Type 7 repeats type 3's placement: a full halfWidth past drawX with no
				// truncation.
				if (enemy.kind == 7) {
					if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) >= 0) {
							
							if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state=0;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}								
								// drawX[7] = 40 and halfWidth[7] = 20 again give x = 60.
								enemy.posX = gameData.drawX[7]
						+gameData.halfWidth[7];
								
							} else if ((enemy.worldPos - gameData.distance) <= 5000 && (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state=1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.posX = gameData.drawX[10]
						+gameData.halfWidth[10];								
							}else if ((enemy.worldPos - gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state=2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								enemy.posX = gameData.drawX[15]
						+gameData.halfWidth[15];									
							
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								enemy.state=3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.posX = gameData.drawX[25]
						+gameData.halfWidth[25];									
							}else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state=4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.posX = gameData.drawX[35]
						+gameData.halfWidth[35];								
								
							}else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state=5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.posX = gameData.drawX[45]
						+gameData.halfWidth[45];									
								
							}else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state=6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								// Zone 6 reads index 55 and adds all of halfWidth[55].
								enemy.posX = gameData.drawX[55]
						+gameData.halfWidth[55];							
								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state=7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								enemy.posX = gameData.drawX[65]
						+gameData.halfWidth[65];							
								
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 keeps earlier frame and x values.
								enemy.state=8;
							}							
							// Painted for every in-range type 7 sprite.
							gameData.paintSprite(g, enemy, enemy.images);
						
					} else {
						// Out of range: hideTimer is reset to 200.
						enemy.hideTimer = 200;
					}
					
				}
				
				// Type 8 repeats type 4's placement, one and a half halfWidth entries past drawX, and is
				// the last type handled; other values fall through every check.
				if (enemy.kind == 8 ) {
					
					if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) >= 0) {
							
							if ((enemy.worldPos - gameData.distance) <= 6000 && (enemy.worldPos - gameData.distance) > 5000) {															
								enemy.state=0;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 16) {
									enemy.setFrame(16);
								} else if (enemy.getFrame() != 15) {
									enemy.setFrame(15);
								}									
								// halfWidth[7] = 25 gives 75/2 = 37, as for type 4.
								enemy.posX = gameData.drawX[7]
				 +(3*gameData.halfWidth[7]/2);	
								
							} else if ((enemy.worldPos - gameData.distance) <= 5000 && (enemy.worldPos - gameData.distance) > 4000) {								
								enemy.state=1;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 14) {
									enemy.setFrame(14);
								} else if (enemy.getFrame() != 13) {
									enemy.setFrame(13);
								}									
								enemy.posX = gameData.drawX[10]
						+ (3*gameData.halfWidth[10]/2);
								
							}else if ((enemy.worldPos- gameData.distance) <= 4000
									&& (enemy.worldPos - gameData.distance) > 3000) {								
								enemy.state=2;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 12) {
									enemy.setFrame(12);
								} else if (enemy.getFrame() != 11) {
									enemy.setFrame(11);
								}	
								// Zone 2 example: halfWidth[15] = 27 adds 81/2 = 40.
								enemy.posX = gameData.drawX[15]
						+( 3*gameData.halfWidth[15]/2);	
				
							}else if ((enemy.worldPos - gameData.distance) <= 3000 
									&& (enemy.worldPos - gameData.distance) > 2500) {							
								enemy.state=3;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 10) {
									enemy.setFrame(10);
								} else if (enemy.getFrame() != 9) {
									enemy.setFrame(9);
								}								
								enemy.posX = gameData.drawX[25]					
						+( 3*gameData.halfWidth[25]/2);									
							}else if ((enemy.worldPos - gameData.distance) <= 2500 
									&& (enemy.worldPos - gameData.distance) > 2000) {							
								enemy.state=4;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 8) {
									enemy.setFrame(8);
								} else if (enemy.getFrame() != 7) {
									enemy.setFrame(7);
								}								
								enemy.posX = gameData.drawX[35]
				 +(3*gameData.halfWidth[35]/2);
				
							}else if ((enemy.worldPos - gameData.distance) <= 2000
									&& (enemy.worldPos - gameData.distance) > 1500) {							
								enemy.state=5;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 6) {
									enemy.setFrame(6);
								} else if (enemy.getFrame() != 5) {
									enemy.setFrame(5);
								}								
								enemy.posX = gameData.drawX[45]
				+( 3* gameData.halfWidth[45]/2);	
								
							}else if ((enemy.worldPos - gameData.distance) <= 1500
									&& (enemy.worldPos - gameData.distance) > 1000) {							
								enemy.state=6;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 4) {
									enemy.setFrame(4);
								} else if (enemy.getFrame() != 3) {
									enemy.setFrame(3);
								}								
								enemy.posX = gameData.drawX[55]
				+(3*gameData.halfWidth[55]/2);							
								
							}else if ((enemy.worldPos - gameData.distance) <= 1000
									&& (enemy.worldPos - gameData.distance) > 500) {							
								enemy.state=7;
								if (enemy.worldPos < 6000 && enemy.getFrame() != 2) {
									enemy.setFrame(2);
								} else if (enemy.getFrame() != 1) {
									enemy.setFrame(1);
								}								
								// Index 65 with halfWidth 90 adds 135.
								enemy.posX = gameData.drawX[65]
						 +(3*gameData.halfWidth[65]/2);
								
							}else if ((enemy.worldPos - gameData.distance) <= 500
									&& (enemy.worldPos - gameData.distance) >= 0) {							
								// Zone 8 leaves frame and x unchanged for type 8 too.
								enemy.state=8;
							}							
							// Painted for every in-range type 8 sprite.
							gameData.paintSprite(g, enemy, enemy.images);
						
					} else {
						// Out of range: hideTimer is set to 200, and the loop moves on to the next
						// element.
						enemy.hideTimer = 200;
					}
										
				}	
			}
		}
	}
	

    /*
     * Runs the game screen as a full-screen canvas that advances battle logic, draws the scrolling
     * road scene and HUD, and reacts to visibility changes and key releases. Most state lives in
     * public static fields such as speed, attackPhase, screenState, players, enemies and messages, so
     * other classes read and write it directly. Each frame, updateHardModePlayer turns the three charge bars
     * into an attack phase, picks the current player's animation and adjusts gameData.speed and the
     * player's sideways offset. processEvents takes one queued message per call and spawns what it
     * asks for. drawHud, drawStartLights and drawNoticePanel only read that state, except for drawNoticePanel's
     * own slide counters.
     */

    /**
     * Advances the current player one frame: works out animation speed, charges and drains the
     * three bars, sets attackPhase from how many buffs are active, then applies the move and curve
     * effects for cursorDir.
     */
    private void updateHardModePlayer() {
        if (attackPhase == 0) {
            // Animation step rises with speed and falls with the speed stat. With speedStat 40 the
            // divisor is (160 + 40) / 5 = 40, so speed 120 gives 120 / 40 + 1 = 4; speed 200 would
            // give 6 and is capped to 5.
            players[currentIndex].gear = speed / ((160 + players[currentIndex].speedStat) / 5) + 1;
            if (players[currentIndex].gear > 5) {
                players[currentIndex].gear = 5;
            }
        } else {
            // Any active attack phase runs the animation at the top step, whatever the speed.
            players[currentIndex].gear = 5;
        }

        // Bars only charge while flagDay6 is set, and only on frames where frameCounter divides
        // evenly by the randomRange result.
        if (flagDay6 && frameCounter % randomRange(3, hardMode2 ? 1 : 0) == 0) {
            // The roll picks one bar; note that 2 feeds bar C and 3 feeds bar B.
            int roll = randomRange(1, 3);
            if (roll == 1) {
                // Each hit adds 4 plus powerStat / 20, so powerStat 60 adds 7. Because barA is a
                // byte, the compound add narrows the result back to a byte.
                barA += 4 + players[currentIndex].powerStat / 20;
                ++actionCount;
                // A full bar is clamped to 32 and marked ready (state 1); a bar already at state 1
                // or 2 keeps its state.
                if (barA >= 32) {
                    barA = 32;
                    if (buffState1 == 0) {
                        buffState1 = 1;
                    }
                }
            } else if (roll == 2) {
                barC += 4 + players[currentIndex].powerStat / 20;
                ++actionCount;
                if (barC >= 32) {
                    barC = 32;
                    if (buffState3 == 0) {
                        buffState3 = 1;
                    }
                }
            } else if (roll == 3) {
                barB += 4 + players[currentIndex].powerStat / 20;
                ++actionCount;
                if (barB >= 32) {
                    barB = 32;
                    if (buffState2 == 0) {
                        buffState2 = 1;
                    }
                }
            }
        }

        // Exactly one active buff gives attack phase 1.
        if (this.buffState1 == 2 && this.buffState2 != 2 && this.buffState3 != 2
                || this.buffState1 != 2 && this.buffState2 == 2 && this.buffState3 != 2
                || this.buffState1 != 2 && this.buffState2 != 2 && this.buffState3 == 2) {
            attackPhase = 1;
        }

        // Two or more active buffs give phase 2; the three-buff check below runs after this one so
        // that all three end up as 3.
        if (this.buffState1 == 2 && this.buffState2 == 2
                || this.buffState1 == 2 && this.buffState3 == 2
                || this.buffState2 == 2 && this.buffState3 == 2) {
            attackPhase = 2;
        }

        if (this.buffState1 == 2 && this.buffState2 == 2 && this.buffState3 == 2) {
            attackPhase = 3;
        }

        // No active buffs resets the phase to 0, so these four checks together set attackPhase to
        // the count of active buffs.
        if (this.buffState1 != 2 && this.buffState2 != 2 && this.buffState3 != 2) {
            attackPhase = 0;
        }

        // Active bars drain one point every few frames; the period grows with endurance:
        // armorStat 20 gives 5 + 30 / 30 - 1 = 5 frames, and 50 gives 5 + 60 / 30 - 1 = 6.
        if (this.buffState1 == 2 && frameCounter % (5 + (players[currentIndex].armorStat + 10) / 30 - 1) == 0) {
            --barA;
            // When a bar empties its buff ends, stateTimer restarts and attackPhase drops by one,
            // so the phase shown for the rest of this frame matches the buffs still active.
            if (barA <= 0) {
                buffState1 = 0;
                stateTimer = 0;
                --attackPhase;
            }
        }

        if (this.buffState2 == 2 && frameCounter % (5 + (players[currentIndex].armorStat + 10) / 30 - 1) == 0) {
            --barB;
            if (barB <= 0) {
                buffState2 = 0;
                stateTimer = 0;
                --attackPhase;
            }
        }

        if (this.buffState3 == 2 && frameCounter % (5 + (players[currentIndex].armorStat + 10) / 30 - 1) == 0) {
            --barC;
            if (barC <= 0) {
                buffState3 = 0;
                stateTimer = 0;
                --attackPhase;
            }
        }

        switch(this.cursorDir) {
        case 0:
            // A stopped player falls back to animation 0.
            if (speed == 0 && players[currentIndex].getAnim() != 0) {
                players[currentIndex].setAnim(0);
            }

            // While moving and not pressed against either limit, the running animation follows
            // attackPhase: 1 for phase 0, then 2, 3 and 4 for phases 1 to 3.
            if (speed > 0 && !players[currentIndex].atLeftEdge && !players[currentIndex].atRightEdge) {
                if (attackPhase == 1 && players[currentIndex].getAnim() != 2) {
                    players[currentIndex].setAnim(2);
                }

                if (attackPhase == 2 && players[currentIndex].getAnim() != 3) {
                    players[currentIndex].setAnim(3);
                }

                if (attackPhase == 3 && players[currentIndex].getAnim() != 4) {
                    players[currentIndex].setAnim(4);
                }

                if (attackPhase == 0 && players[currentIndex].getAnim() != 1) {
                    players[currentIndex].setAnim(1);
                }
            }

            // Road curves push the player sideways
            if (gameData.swing > 0) {
                if (!players[currentIndex].atLeftEdge && speed != 0) {
                    // Drift grows with the square of speed plus a quarter of the curve: speed 150
                    // and curve 8 give 22500 / 22500 + 8 / 4 = 3 pixels per frame.
                    players[currentIndex].posX -= speed * speed / 22500 + gameData.swing / 4;
                } else if (speed == 0) {
                    players[currentIndex].setAnim(0);
                    stateTimer = 0;
                }
            }

            if (gameData.swing < 0) {
                if (!players[currentIndex].atRightEdge && speed != 0) {
                    // Mirror of the case above; subtracting the negative curve / 4 makes it add,
                    // so curve -8 at speed 150 also gives 3.
                    players[currentIndex].posX += speed * speed / 22500 - gameData.swing / 4;
                } else if (speed == 0) {
                    players[currentIndex].setAnim(0);
                    stateTimer = 0;
                }
            }
            break;
        // Backward move: animation changes at frames 3 and 15, with the frames chosen by
        // attackPhase, or animation 22 at frame 7 if the player is already at the back limit.
        case 1:
            ++stateTimer;
            if (players[currentIndex].atLeftEdge) {
                if (stateTimer == 7) {
                    players[currentIndex].setAnim(22);
                }
            } else if (attackPhase > 0) {
                if (stateTimer == 3) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnim(7);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnim(8);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnim(9);
                    }
                }

                if (stateTimer == 15) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnim(10);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnim(11);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnim(12);
                    }
                }
            } else {
                if (stateTimer == 3) {
                    players[currentIndex].setAnim(5);
                }

                if (stateTimer == 15) {
                    players[currentIndex].setAnim(6);
                }
            }

            this.steerLeft();
            // Combined with the same check after the switch, a backward move held past 25 frames
            // at speed 120 or more takes 640 off gameData.speed each frame.
            if (stateTimer > 25 && speed >= 120) {
                gameData.speed -= 320;
            }
            break;
        // Forward move uses the same timing as the backward one, with animations 13 to 20, or 22
        // at frame 7 if the player is at the front limit.
        case 2:
            ++stateTimer;
            if (players[currentIndex].atRightEdge) {
                if (stateTimer == 7) {
                    players[currentIndex].setAnim(22);
                }
            } else if (attackPhase > 0) {
                if (stateTimer == 3) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnim(15);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnim(16);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnim(17);
                    }
                }

                if (stateTimer == 15) {
                    if (attackPhase == 1) {
                        players[currentIndex].setAnim(18);
                    }

                    if (attackPhase == 2) {
                        players[currentIndex].setAnim(19);
                    }

                    if (attackPhase == 3) {
                        players[currentIndex].setAnim(20);
                    }
                }
            } else {
                if (stateTimer == 3) {
                    players[currentIndex].setAnim(13);
                }

                if (stateTimer == 15) {
                    players[currentIndex].setAnim(14);
                }
            }

            this.steerRight();
            break;
        default:
            break;
        }

        // Runs for every direction, so any move held past 25 frames at speed 120 or more pulls
        // gameData.speed back by 320 per frame.
        if (stateTimer > 25 && speed >= 120) {
            gameData.speed -= 320;
        }

        if (backRequested) {
            gameData.speed -= 320;
        }

        // While animation 22 plays, actionRequested is cleared and position drops by 1280 every
        // frame; a stopped player is returned to animation 0 at once.
        if (players[currentIndex].getAnim() == 22) {
            actionRequested = false;
            gameData.speed -= 1280;
            if (speed == 0) {
                players[currentIndex].setAnim(0);
            }
        }

        // Animation 21 works the same way with a smaller pull-back of 640.
        if (players[currentIndex].getAnim() == 21) {
            actionRequested = false;
            gameData.speed -= 640;
            if (speed == 0) {
                players[currentIndex].setAnim(0);
            }
        }

    }

    /**
     * Draws three try icons whose frames follow startCountdown: 4 shows three row-0 frames and each
     * lower value turns one more into a row-2 frame. Value 1 uses startPanelImage as its background, and
     * values outside 1 to 4 draw nothing.
     */
    private void drawStartLights(Graphics g) {
        if (startCountdown == 4) {
            g.drawImage(countdownPanelImage, 50, 50, 0);
            drawClipped(g, startLightsImage, 60, 100, START_LIGHT_FRAMES[0][0], START_LIGHT_FRAMES[0][1], START_LIGHT_FRAMES[0][2], START_LIGHT_FRAMES[0][3]);
            drawClipped(g, startLightsImage, 80, 100, START_LIGHT_FRAMES[0][0], START_LIGHT_FRAMES[0][1], START_LIGHT_FRAMES[0][2], START_LIGHT_FRAMES[0][3]);
            drawClipped(g, startLightsImage, 100, 100, START_LIGHT_FRAMES[0][0], START_LIGHT_FRAMES[0][1], START_LIGHT_FRAMES[0][2], START_LIGHT_FRAMES[0][3]);
        } else if (startCountdown == 3) {
            g.drawImage(countdownPanelImage, 50, 50, 0);
            drawClipped(g, startLightsImage, 60, 100, START_LIGHT_FRAMES[2][0], START_LIGHT_FRAMES[2][1], START_LIGHT_FRAMES[2][2], START_LIGHT_FRAMES[2][3]);
            drawClipped(g, startLightsImage, 80, 100, START_LIGHT_FRAMES[0][0], START_LIGHT_FRAMES[0][1], START_LIGHT_FRAMES[0][2], START_LIGHT_FRAMES[0][3]);
            drawClipped(g, startLightsImage, 100, 100, START_LIGHT_FRAMES[0][0], START_LIGHT_FRAMES[0][1], START_LIGHT_FRAMES[0][2], START_LIGHT_FRAMES[0][3]);
        } else if (startCountdown == 2) {
            g.drawImage(countdownPanelImage, 50, 50, 0);
            drawClipped(g, startLightsImage, 60, 100, START_LIGHT_FRAMES[2][0], START_LIGHT_FRAMES[2][1], START_LIGHT_FRAMES[2][2], START_LIGHT_FRAMES[2][3]);
            drawClipped(g, startLightsImage, 80, 100, START_LIGHT_FRAMES[2][0], START_LIGHT_FRAMES[2][1], START_LIGHT_FRAMES[2][2], START_LIGHT_FRAMES[2][3]);
            drawClipped(g, startLightsImage, 100, 100, START_LIGHT_FRAMES[0][0], START_LIGHT_FRAMES[0][1], START_LIGHT_FRAMES[0][2], START_LIGHT_FRAMES[0][3]);
        }

        if (startCountdown == 1) {
            g.drawImage(startPanelImage, 50, 50, 0);
            drawClipped(g, startLightsImage, 60, 100, START_LIGHT_FRAMES[2][0], START_LIGHT_FRAMES[2][1], START_LIGHT_FRAMES[2][2], START_LIGHT_FRAMES[2][3]);
            drawClipped(g, startLightsImage, 80, 100, START_LIGHT_FRAMES[2][0], START_LIGHT_FRAMES[2][1], START_LIGHT_FRAMES[2][2], START_LIGHT_FRAMES[2][3]);
            drawClipped(g, startLightsImage, 100, 100, START_LIGHT_FRAMES[2][0], START_LIGHT_FRAMES[2][1], START_LIGHT_FRAMES[2][2], START_LIGHT_FRAMES[2][3]);
        }
    }

    // Upgrade cost rises every 10 points above the base value; stats outside the current lane cost more
    private void upgradeStat() {
        // The chosen stat costs 150 per step when it is the current lane and 200 otherwise; each
        // stat follows the same flow with its own base and max fields.
        if (statIndex == currentLane) {
            if (statIndex == 0) {
                // Cost is (stat - base) / 10 + 1 steps: speed 35 over base 20 gives 15 / 10 + 1 =
                // 2 steps, so 300 here and 400 off-lane.
                if (score >= ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 150) {
                    // A stat at or above its max is never raised; the call only clears actionReady
                    // and flags actionBlocked when the stat equals the max exactly.
                    if (actionReady || players[currentIndex].speedStat >= players[currentIndex].speedMax) {
                        actionReady = false;
                        if (players[currentIndex].speedStat == players[currentIndex].speedMax) {
                            actionBlocked = true;
                        }
                    } else {
                        // The cost is recomputed from the stat before raiseStat changes it, so the
                        // player pays the current price.
                        score -= ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            } else if (statIndex == 1) {
                if (score >= ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 150) {
                    if (actionReady || players[currentIndex].powerStat >= players[currentIndex].powerMax) {
                        actionReady = false;
                        if (players[currentIndex].powerStat == players[currentIndex].powerMax) {
                            actionBlocked = true;
                        }
                    } else {
                        score -= ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            } else if (statIndex == 2) {
                if (score >= ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 150) {
                    if (actionReady || players[currentIndex].gripStat >= players[currentIndex].gripMax) {
                        actionReady = false;
                        if (players[currentIndex].gripStat == players[currentIndex].gripMax) {
                            actionBlocked = true;
                        }
                    } else {
                        score -= ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            } else if (statIndex == 3) {
                if (score >= ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 150) {
                    if (actionReady || players[currentIndex].armorStat >= players[currentIndex].armorMax) {
                        actionReady = false;
                        if (players[currentIndex].armorStat == players[currentIndex].armorMax) {
                            actionBlocked = true;
                        }
                    } else {
                        score -= ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 150;
                        this.raiseStat();
                        actionReady = true;
                    }
                } else {
                    this.affordable = false;
                }
            }
        } else if (statIndex == 0) {
            if (score >= ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].speedStat >= players[currentIndex].speedMax) {
                    actionReady = false;
                    if (players[currentIndex].speedStat == players[currentIndex].speedMax) {
                        actionBlocked = true;
                    }
                } else {
                    score -= ((players[currentIndex].speedStat - players[currentIndex].baseSpeedStat) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        } else if (statIndex == 1) {
            if (score >= ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].powerStat >= players[currentIndex].powerMax) {
                    actionReady = false;
                    if (players[currentIndex].powerStat == players[currentIndex].powerMax) {
                        actionBlocked = true;
                    }
                } else {
                    score -= ((players[currentIndex].powerStat - players[currentIndex].basePowerStat) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        } else if (statIndex == 2) {
            if (score >= ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].gripStat >= players[currentIndex].gripMax) {
                    actionReady = false;
                    if (players[currentIndex].gripStat == players[currentIndex].gripMax) {
                        actionBlocked = true;
                    }
                } else {
                    score -= ((players[currentIndex].gripStat - players[currentIndex].baseGripStat) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        } else if (statIndex == 3) {
            if (score >= ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 200) {
                if (actionReady || players[currentIndex].armorStat >= players[currentIndex].armorMax) {
                    actionReady = false;
                    if (players[currentIndex].armorStat == players[currentIndex].armorMax) {
                        actionBlocked = true;
                    }
                } else {
                    score -= ((players[currentIndex].armorStat - players[currentIndex].baseArmorStat) / 10 + 1) * 200;
                    this.raiseStat();
                    actionReady = true;
                }
            } else {
                this.affordable = false;
            }
        }

    }

    /**
     * Slides a panel down from above the screen while opening, or back up when closing is true,
     * then shows the hero portrait, face and arrow frames once the panel has rested for more than
     * 5 frames.
     */
    private void drawNoticePanel(Graphics g, int heroIndex, boolean closing) {
        // (176 - width) / 2 centres the panel in a 176-pixel width, and drawing it at slideOffset
        // - height keeps it above the top edge until slideOffset reaches its height.
        g.drawImage(this.downFgImage, (176 - this.downFgImage.getWidth()) / 2, this.slideOffset - this.downFgImage.getHeight(), 0);
        if (!closing) {
            if (this.slideOffset < this.downFgImage.getHeight()) {
                this.slideOffset += 8;
            }
        } else if (this.slideOffset > 0) {
            // Closing resets slideDelay, so the contents vanish at once and reopening waits the
            // full delay again.
            this.slideOffset -= 8;
            this.slideDelay = 0;
        }

        if (this.slideOffset - this.downFgImage.getHeight() >= 0) {
            ++this.slideDelay;
            if (this.slideDelay > 5) {
                g.drawImage(this.noticeImages[heroIndex], (176 - this.downFgImage.getWidth()) / 2 + 15, 70, 0);
                if (this.lockedNotice) {
                    // mapIndex 0 or 1 selects arrow frames 2 or 3, and higher values select
                    // mapIndex - 2. This branch reads face frame difficulty - 1, so
                    // difficulty must be at least 1 whenever lockedNotice is set here.
                    if (mapIndex <= 1) {
                        drawClipped(g, this.difficultyImage, 40, 90, DIFFICULTY_FRAMES[difficulty - 1][0], DIFFICULTY_FRAMES[difficulty - 1][1], DIFFICULTY_FRAMES[difficulty - 1][2], DIFFICULTY_FRAMES[difficulty - 1][3]);
                        drawClipped(g, this.mapNameImage, 80, 71, MAP_NAME_FRAMES[mapIndex + 2][0], MAP_NAME_FRAMES[mapIndex + 2][1], MAP_NAME_FRAMES[mapIndex + 2][2], MAP_NAME_FRAMES[mapIndex + 2][3]);
                    } else {
                        drawClipped(g, this.difficultyImage, 40, 90, DIFFICULTY_FRAMES[difficulty][0], DIFFICULTY_FRAMES[difficulty][1], DIFFICULTY_FRAMES[difficulty][2], DIFFICULTY_FRAMES[difficulty][3]);
                        drawClipped(g, this.mapNameImage, 80, 71, MAP_NAME_FRAMES[mapIndex - 2][0], MAP_NAME_FRAMES[mapIndex - 2][1], MAP_NAME_FRAMES[mapIndex - 2][2], MAP_NAME_FRAMES[mapIndex - 2][3]);
                    }
                }

                // The second face sits one frame to the right of the locked-notice face (difficulty, or
                // difficulty + 1), with the arrow drawn further left.
                if (newlyUnlocked) {
                    if (mapIndex <= 1) {
                        drawClipped(g, this.difficultyImage, 110, 70, DIFFICULTY_FRAMES[difficulty][0], DIFFICULTY_FRAMES[difficulty][1], DIFFICULTY_FRAMES[difficulty][2], DIFFICULTY_FRAMES[difficulty][3]);
                        drawClipped(g, this.mapNameImage, 60, 70, MAP_NAME_FRAMES[mapIndex + 2][0], MAP_NAME_FRAMES[mapIndex + 2][1], MAP_NAME_FRAMES[mapIndex + 2][2], MAP_NAME_FRAMES[mapIndex + 2][3]);
                    } else {
                        drawClipped(g, this.difficultyImage, 110, 70, DIFFICULTY_FRAMES[difficulty + 1][0], DIFFICULTY_FRAMES[difficulty + 1][1], DIFFICULTY_FRAMES[difficulty + 1][2], DIFFICULTY_FRAMES[difficulty + 1][3]);
                        drawClipped(g, this.mapNameImage, 60, 70, MAP_NAME_FRAMES[mapIndex - 2][0], MAP_NAME_FRAMES[mapIndex - 2][1], MAP_NAME_FRAMES[mapIndex - 2][2], MAP_NAME_FRAMES[mapIndex - 2][3]);
                    }
                }
            }
        }

    }

    /**
     * Draws the scene above the road and the top bar: tiled near hills, slower far hills, a centre
     * image chosen by the curve's sign, then either the place, progress and time readout or the
     * health bars and bonus counter.
     */
    private void drawHud(Graphics g) {
        g.drawImage(hillsImage, hillsScroll, 84 - hillsImage.getHeight(), 0);
        g.drawImage(hillsImage, hillsImage.getWidth() + hillsScroll, 84 - hillsImage.getHeight(), 0);
        g.drawImage(hillsImage, -hillsImage.getWidth() + hillsScroll, 84 - hillsImage.getHeight(), 0);
        // Far hills move by farHillsScroll / 3, so they shift a third as fast as their offset and read as
        // distant.
        g.drawImage(farHillsImage, hillsImage.getWidth() / 4 + farHillsScroll / 3, 84 - farHillsImage.getHeight(), 0);
        // Positive curve shows image 0, negative shows 1 and straight road shows 2, each centred
        // on x 88 with its bottom 40 pixels above y 104.
        if (gameData.swing > 0) {
            g.drawImage(viewImages[0], 88 - viewImages[0].getWidth() / 2, 104 - viewImages[0].getHeight() - 40, 0);
        } else if (gameData.swing < 0) {
            g.drawImage(viewImages[1], 88 - viewImages[1].getWidth() / 2, 104 - viewImages[1].getHeight() - 40, 0);
        } else {
            g.drawImage(viewImages[2], 88 - viewImages[2].getWidth() / 2, 104 - viewImages[2].getHeight() - 40, 0);
        }

        if (hardMode) {
            g.drawImage(hardHudImages[0], 0, 0, 0);
            drawDigits(g, racePlace, 5, 2, 1, fontImage, false);
            // The progress marker moves over 80 pixels from x 34: halfway along the track it sits
            // at 34 + 40 = 74. gameData.finishDist must not be 0.
            g.drawImage(hardHudImages[1], 34 + gameData.distance * 80 / gameData.finishDist, 6, 0);
            drawDigits(g, elapsedMinutes, 130, 2, 1, fontImage, false);
            // Draws the separator glyph from the font sheet between minutes and seconds.
            drawClipped(g, fontImage, 140, 3, 90, 0, 9, 12);
            drawDigits(g, elapsedSeconds, 150, 2, 2, fontImage, false);
        } else {
            g.drawImage(healthFrameImage, 0, 0, 0);
            if (players[currentIndex] != null) {
                // A health of 1 to 20 alternates two warning icons on even and odd frames; 0 shows
                // neither.
                if (players[currentIndex].health <= 20 && players[currentIndex].health > 0) {
                    if (frameCounter % 2 == 0) {
                        g.drawImage(this.blinkIcons[0], 11, 1, 0);
                    } else {
                        g.drawImage(this.blinkIcons[1], 10, 0, 0);
                    }
                }

                // The clip width sets how much of the bar shows: health 90 reveals 30 pixels. The
                // clip stays in force for the drawing that follows.
                g.setClip(13, 3, players[currentIndex].health / 3, healthBarImage.getHeight());
                g.drawImage(healthBarImage, 13, 3, 0);
            }

            if (enemies.size() != 0) {
                // The enemy bar uses the same scale, for the first enemy in the list only.
                g.setClip(125, 3, enemies.firstElement().health / 3, healthBarImage.getHeight());
                g.drawImage(healthBarImage, 125, 3, 0);
            }

            drawDigits(g, timeLeftMinutes, 70, 3, 1, fontImage, false);
            drawClipped(g, fontImage, 78, 3, 90, 0, 9, 12);
            drawDigits(g, timeLeftSeconds, 88, 3, 2, fontImage, false);
        }

    }

    /**
     * Handles at most one queued message per call, the oldest one. Types 2 to 4 spawn effects, 5
     * and 6 spawn a robot with argument 1 or 2, and 7 spawns a coin. Any other type is discarded
     * with no effect.
     */
    private void processEvents() {
        if (itemQueue.size() != 0) {
            GameEvent event;
            if ((event = itemQueue.firstElement()).type == 2) {
                this.spawnEffect(2);
            } else if (event.type == 3) {
                this.spawnEffect(3);
            } else if (event.type == 4) {
                this.spawnEffect(4);
            } else if (event.type == 5) {
                this.spawnRobot(5, 1);
            } else if (event.type == 6) {
                this.spawnRobot(5, 2);
            } else if (event.type == 7) {
                this.spawnCoin(12);
            }

            // The message is removed whatever its type, so an unknown type cannot block the queue.
            itemQueue.removeElement(event);
        }

    }

    /**
     * Called when the canvas is hidden: pauses the camera and moves to pause state 14, keeping the
     * previous state in pendingState.
     */
    public final void hideNotify() {
        // Skips states 23 and 14 and any pending alert, so a second hide while already paused
        // cannot overwrite pendingState with 14.
        if (screenState != 23 && screenState != 14 && this.midlet.pendingAlert == null) {
            this.camera.pause(this.musicSlot);
            pendingState = screenState;
            screenState = 14;
        }
    }

    /**
     * In screen states 9 and 10, releasing any key ends the current move: cursorDir goes back to
     * neutral, the move timer restarts and the back pull-back in updateHardModePlayer stops.
     */
    public final void keyReleased(int key) {
        if (screenState == 10 || screenState == 9) {
            this.stateTimer = 0;
            this.cursorDir = 0;
            backRequested = false;
        }

    }

    /*
     * Draws every screen of the game on a 176x208 Nokia full-screen canvas, and moves between screens
     * through the static byte screenState. Each repaint runs paint, which picks one branch by
     * screenState and draws only that screen. Screen changes come from outside paint through onEvent
     * when a dialog closes, and from paint itself when the intro sprite on screen 3 finishes. Flags,
     * score and the options cursor are static, so all code reading or writing them shares one copy.
     */

    /**
     * Screen centre is (88,104), so drawImage with anchor 3 (HCENTER|VCENTER) at that point
     * centres an image on the full display.
     */
    public final void paint(Graphics g)
    {
        switch (screenState)
        {
            case 0:
                clearScreen(g);
                g.drawImage(logoImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 2:
                clearScreen(g);
                g.drawImage(logoImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 3:
                // Paints black bands over the top 60 and bottom 60 pixels, leaving the middle
                // strip where the intro sprite runs.
                g.setColor(0);
                g.fillRect(0, 0, 176, 60);
                g.fillRect(0, 148, 176, 60);
                cgSprite.draw(g, cgImage, 88, 148, false);
                // The intro moves itself to screen 4 from inside paint once the sprite reports
                // done, so screen 3 lasts exactly as long as the animation.
                if (cgSprite.done)
                {
                    screenState = 4;
                }
                break;
            case 4:
                paintIntro(g);
                break;
            case 5:
                clearScreen(g);
                paintMainMenu(g);
                break;
            case 6:
                break;

            case 7:
                clearScreen(g);
                g.drawImage(backgroundImage, 0, 0, 0);
                drawClipped(g, titleImage, 88 - titleImage.getWidth() / 2, 8, GameConstants.TITLE_FRAMES[7][0], GameConstants.TITLE_FRAMES[7][1], GameConstants.TITLE_FRAMES[7][2], GameConstants.TITLE_FRAMES[7][3]);
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.setColor(0);
                // Page counter is one-based: with helpPage 0 and seven help pages it reads
                // "1/7".
                g.drawString((helpPage + 1) + "/" + GameConstants.HELP_PAGES.length, 140, 15, 0);
                if (helpLines == null)
                {
                    helpLines = wrapLines(GameConstants.HELP_PAGES[helpPage]);
                }
                // Text is clipped to x 10..170 and y 30..192, so lines scrolled outside this box
                // are hidden instead of overlapping the title or bottom bar.
                g.setClip(10, 30, 161, 163);
                for (int i = 0; i < helpLines.length; i++)
                {
                    // Line i sits at 30 + scrollOffset + i times the font height; with a 12-pixel
                    // font and no scroll the third line (i = 2) lands at y 54.
                    g.drawString(helpLines[i], 10, 30 + scrollOffset + i * font.getHeight(), 0);
                }
                drawSoftKey(g, 1, 1);
                break;
            case 8:
                g.drawImage(backgroundImage, 0, 0, 0);
                drawClipped(g, titleImage, 88 - titleImage.getWidth() / 2, 8, GameConstants.TITLE_FRAMES[6][0], GameConstants.TITLE_FRAMES[6][1], GameConstants.TITLE_FRAMES[6][2], GameConstants.TITLE_FRAMES[6][3]);
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.setColor(0);
                g.setClip(10, 30, 161, 163);
                // Same layout as the help screen, but the about lines are drawn straight from the
                // constant with no wrapping or caching.
                for (int i = 0; i < GameConstants.ABOUT_LINES.length; i++)
                {
                    g.drawString(GameConstants.ABOUT_LINES[i], 10, 30 + scrollOffset + i * font.getHeight(), 0);
                }
                drawSoftKey(g, 1, 1);
                break;
            case 9:
                clearScreen(g);
                drawHud(g);
                if (!tutorialActive)
                {
                    paintBanner(g);
                }
                else
                {
                    // The remainder runs 0..19, and only 11..19 pass, so the blink image shows for
                    // 9 of every 20 frames.
                    if ((frameCounter % 20) > 10)
                    {
                        g.drawImage(blinkImage, 29, 20, 0);
                    }
                }
                // Layers are painted back to front, so reordering these calls changes which
                // elements cover which.
                gameData.paintRoad(g);
                paintPickups(g);
                drawScenery(g);
                drawHardModeEnemies(g);
                paintPlayer(g);
                drawStartLights(g);
                paintRaceEnd(g);
                paintHud(g);
                break;
            case 10:
                clearScreen(g);
                drawHud(g);
                if (!tutorialActive)
                {
                    paintBanner(g);
                }
                else
                {
                    if ((frameCounter % 20) > 10)
                    {
                        g.drawImage(blinkImage, 29, 20, 0);
                    }
                }
                gameData.paintRoad(g);
                paintPickups(g);
                // Screen 10 adds dropped items, sprites, enemies, a sprite list and effects
                // between the road and the HUD, on top of the layers screen 9 draws.
                drawRoadHazards(g);

                drawScenery(g);
                paintRobots(g);
                updateEnemies(g);
                paintEffectSprites(g);
                paintPlayer(g);
                paintPopups(g);
                drawStartLights(g);
                paintRaceEnd(g);
                paintHud(g);
                break;
            case 11:
                break;
            case 12:
                paintSoundPrompt(g);
                break;
            case 13:
                paintRaceMenu(g);
                break;
            
            case 14:
                g.setClip(0, 0, 176, 208);
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(pauseImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                drawSoftKey(g, 1, 1);
                break;

            case 15:
                clearScreen(g);
                paintDriverSelect(g);
                break;
            case 16:
                clearScreen(g);
                paintCarSelect(g);
                break;
            case 17:
                clearScreen(g);
                paintUpgrade(g);
                break;
            
            case 18:
                clearScreen(g);
                paintMapSelect(g);
                break;
            
            case 19:
                clearScreen(g);
                paintResults(g);
                break;
            case 21:
                g.setColor(0);
                g.fillRect(0, 0, 176, 208);
                g.drawImage(imgBackdrop, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                // tutorialPromptImage wins when it is loaded; tutorialDoneImage is drawn only when tutorialPromptImage is null.
                if (tutorialPromptImage != null)
                {
                    g.drawImage(tutorialPromptImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                }
                else
                {
                    g.drawImage(tutorialDoneImage, 88, 104, Graphics.HCENTER | Graphics.VCENTER);
                }
                drawSoftKey(g, 0, 2);
                drawSoftKey(g, 1, 3);
                break;
            
            case 22:
                if (hardMode)
                {
                    // In hard mode a sprintNumber of zero draws nothing; otherwise tutorialStep is
                    // shown whenever tutorialActive is set.
                    if (tutorialActive && sprintNumber != 0)
                    {
                        paintDialog(g, sprintNumber);
                    }
                }
                else
                {
                    if (tutorialActive)
                    {
                        paintDialog(g, tutorialStep);
                    }
                }
                break;

            case 23:
                dialog.paint(g);
                break;
            case 24:
                font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
                g.setFont(font);
                g.setClip(0, 0, 176, 208);
                g.drawImage(backgroundImage, 0, 0, 0);
                drawClipped(g, titleImage, 88 - titleImage.getWidth() / 2, 8, GameConstants.TITLE_FRAMES[8][0], GameConstants.TITLE_FRAMES[8][1], GameConstants.TITLE_FRAMES[8][2], GameConstants.TITLE_FRAMES[8][3]);
                // Toggle icons are at y 75 and 105 and arrows at 62 plus 30 per row, so row 0 puts
                // arrows at y 62, row 1 at 92 beside the first toggle, and row 2 at 122 beside the
                // second.
                g.drawImage(hintImages[0], 40, 40, 0);
                // toggle states: top half of the sheet when on, bottom half when off
                if (canContinue)
                {
                    drawClipped(g, hintImages[1], 130, 75, 0, 0, 11, 15);
                }
                else
                {
                    drawClipped(g, hintImages[1], 130, 75, 0, 15, 11, 15);
                }
                if (hardMode2)
                {
                    drawClipped(g, hintImages[1], 130, 105, 0, 0, 11, 15);
                }
                else
                {
                    drawClipped(g, hintImages[1], 130, 105, 0, 15, 11, 15);
                }
                // The same arrow sprite is drawn at both screen edges, framing the selected row.
                arrowSprite.draw(g, arrowImage, 20, 62 + frameCount * 30, false);
                arrowSprite.draw(g, arrowImage, 155, 62 + frameCount * 30, false);
                g.setColor(0);
                // frameCount indexes SHOP_ITEMS directly, so it must stay within that
                // array's length.
                g.drawString(GameConstants.SHOP_ITEMS[frameCount], 10, 150, 0);
                drawSoftKey(g, 0, 2);
                drawSoftKey(g, 1, 1);
                break;
            default:
                break;
        }
    }

    /* Called when a dialog closes; its kind and the chosen option select the next screen. */
    public final void onEvent(DialogManager dm)
    {
        // Dialog kinds other than 3 and 4, and choices not listed, leave screenState unchanged, so
        // the current screen stays.
        switch (dm.kind)
        {
            case 3:
                // This check stands apart from the chain below, but choice holds one value, so at
                // most one branch runs.
                if (dm.choice == 1)
                    screenState = 5;
                if (dm.choice == 2)
                {
                    screenState = 24;
                    // Each choice-2 close adds 5000, so the bonus stacks if this dialog closes
                    // that way more than once.
                    score += 5000;
                }
                else if (dm.choice == 3)
                {
                    screenState = 24;
                    // canContinue and hardMode2 are only set to true here, never cleared, and the
                    // options screen shows them as switched on afterwards.
                    canContinue = true;
                }
                else if (dm.choice == 4)
                {
                    screenState = 24;
                    hardMode2 = true;
                }
                break;
            case 4:
                if (dm.choice == 1)
                    screenState = 5;
                break;
            default:
                break;
        }
    }
}
