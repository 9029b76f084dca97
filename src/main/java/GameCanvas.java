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
import java.io.IOException;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/* ================= MAIN GAME CANVAS ================= */

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    public static boolean running = true;
    public static boolean gameRunning;
    public static byte effectState;
    public static boolean hasSave;
    /**
     * Unlock grid indexed as [row][difficulty2]. unlockNextLevel reads a false entry as not yet
     * unlocked and sets it to true, choosing the row from bannerIndex.
     */
    public static boolean[][] unlocked;
    public static int speed;
    public static boolean checkEnabled;
    public static boolean actionRequested, backRequested;
    public static int attackPhase, sprintNumber;
    public static int checkValue;
    public static Vector checkList;
    public static int randomPick;
    public static boolean flagDay2, flagDay1, flagDay3, boosted;
    public static boolean flagDay5, flagDay6, flagDay7;
    public static boolean hardMode;
    public static boolean flagO;
    public static boolean comboActive;
    public static byte comboTicks;
    /**
     * resetGame also sets this back to 4, so the initializer only matters before the first race.
     */
    public static byte difficulty = 4;
    public static byte bonusLevels, bonusPoints, bestMinutes, bestSeconds;
    public static int frameCounter;
    public static int currentLane, currentIndex, animPhase, spawnDelay;
    /**
     * resetGame also restores this to 130.
     */
    public static int groundY = 130;
    public static String message, levelName;
    public static int actionCount;
    /**
     * bannerIndex picks the enemy template used by the spawn methods and the row logic in
     * unlockNextLevel. difficulty2 is the column of unlocked and picks the score multiplier in
     * calculateScore.
     */
    public static byte bannerIndex = 0, difficulty2 = 0, level, soundQ, soundQ1;
    /**
     * These arrays are sized from the name tables in GameConstants, giving one image slot for each
     * listed name.
     */
    public static Image[] hudImages = new Image[HUD_IMAGE_NAMES.length];
    public static Image[] bannerImages = new Image[BANNER_IMAGE_NAMES.length];
    public static Image[] hintImages = new Image[HINT_IMAGE_NAMES.length];
    public static Image imgHint, imgHud2, imgHud3;
    public static Image blinkImage, imgBackdrop, imgHud6, imgHud7, bottomBar;
    public static Image hillsImage, farHillsImage, droppedImage;
    private Image logoImage;
    public static Image imgCursor;
    public static AnimData monsterTemplate;
    public static Sprite heroSprite;
    /**
     * Shared generator for randomRange. The constructor creates it, so randomRange depends on a
     * GameCanvas having been built.
     */
    public static Random random;

    /**
     * Holds up to four player sprites. resetGame and calculateScore only touch
     * players[currentIndex].
     */
    public static Sprite[] players = new Sprite[4];

    public static AnimData[] enemyTemplates = new AnimData[MONSTER_NAMES.length];

    public static Vector enemies, dropped;
    public static Vector bullets, bullets2, itemSprites, enemies2, effects, activeSprites, messages;
    /**
     * Selects which handler keyPressed calls. A value with no case there ignores keys.
     */
    public static byte screenState;
    public static int score;
    public static boolean canContinue, hardMode2;
    public int stateTimer;
    public boolean dataLoaded;

    private static byte pendingState;
    private static int animTicks;
    /**
     * unlockNextLevel sets this only when it changes an entry of unlocked from false to true.
     */
    private static boolean showArrow;
    private static boolean animating;
    /**
     * Counts 50 points each in the normal-mode score and is cleared by resetGame.
     */
    private static int bonus;


    /**
     * Name of the record store that holds the save. clearRecordStore deletes its first record.
     */
    private static String saveStoreName = "f1";
    private static String dataStoreName = "data";

    /**
     * Keeps the last random extra computed by calculateScore after the call returns.
     */
    private static int bonusAmount;
    private static Font font;
    public static int multiplier;
    private byte cursorDir;
    private boolean blink;
    private boolean hasBook;
    private boolean inputArmed;
    private int scrollX, scrollY;
    private int flagCl, flagCm, flagCn;
    private byte flagCo;
    private int statIndex, listIndex;
    private int horizonY = -70;
    private int introY;
    private int bannerIndex2;
    private String bannerText2;
    private byte animPhase2;
    private boolean canBuy = true;
    private boolean affordable = true;
    private boolean dialogShown = true;
    private boolean actionReady = true;
    private boolean blinking;
    private boolean flagCB;
    private boolean confirmFirst, confirmSecond;
    private int countE, countF;
    private byte blinkTimer, blinkPhase;
    private byte buffState1, buffState2, buffState3;
    private byte animStep;
    private short clickCount;
    private int distanceN;
    private byte barA, barB, barC, barD;
    /**
     * Copied into the current player's homeX on every resetGame.
     */
    private int savedValue;
    private boolean toggleFlag;
    private int counterU;
    private int stepCount = 1;
    private String[] labels = null;
    private int scrollOffset;
    private int indexY, indexZ, indexDa, indexDb;

    private Image[] enemyImagesA = new Image[ENEMY_IMAGE_A_NAMES.length];
    private Image[] enemyImagesB = new Image[ENEMY_IMAGE_B_NAMES.length];
    private Image[] enemyImagesC = new Image[ENEMY_IMAGE_C_NAMES.length];
    private Image[] enemyImagesD = new Image[ENEMY_IMAGE_D_NAMES.length];
    private Image[] hudIconImages = new Image[3];
    private Image[] imgPlayerF = new Image[3];
    private Image[] icons = new Image[ICON_NAMES.length];
    private Image[] iconImages = new Image[ICON_IMAGE_NAMES.length];
    private Image[] heroImages = new Image[HERO_IMAGE_NAMES.length];

    private Image cgImage1, cgImage2, cgImage3, cgImage4;
    private Image downFgImage;
    private Image imgSprite6;
    private Image backgroundImage4;
    private Image eImage1, eImage2;
    private Image buttonImage, eImage4;
    private Image imgNumber, fontImage, imgPanel, imgCharge, imgSprite16;
    private Image hp01Image, barImage, groundImage, imgItem, imgLogo;
    private Image helpImage, afterImage, groundImage2, imgSprite25, arrowImage;
    private Image imgSprite27, imgSprite28, frameImage, imgSprite30;
    private Image backgroundImage, buttonsImage, backgroundImage2;
    private Image imgSprite34, imgLeft, imgRight;
    private Image alternateSheet, faceImage;
    private Image backgroundImage3, imgEmpty, arrowImage2;
    private Image[] imgBlockA = new Image[2];
    private Image imgBlockB;
    private Image[] imgBlockC = new Image[2];
    private Image imgBlockD, endImage;

    private Image[] extraImages = new Image[EXTRA_IMAGE_NAMES.length];
    private Image[] blinkIcons = new Image[BLINK_ICON_NAMES.length];

    private MainMidlet midlet;
    private Thread gameThread;

    /**
     * Spawned items take its distance as their x position, and resetGame clears its raceStarted
     * flag.
     */
    private RoadRenderer gameData;
    private Sprite arrowSprite;
    private Sprite bulletB, bulletC;
    private AnimData[] bossAnims = new AnimData[ANIM_NAMES_A.length];
    private AnimData[] bossAnims2 = new AnimData[ANIM_NAMES_B.length];
    private AnimData[] enemiesC = new AnimData[ANIM_NAMES_C.length];
    private AnimData[] enemiesD = new AnimData[ANIM_NAMES_D.length];
    private AnimData bossA, bonusAnim, bossC;
    private AnimData[] bossList = new AnimData[3];
    private AnimData hitAnim, explosionAnim, itemC, coinAnim, cgAnim;
    private Vector activeEffects;
    private int countEB;
    private Camera camera;
    private boolean flagED;
    private byte cameraMode;
    public DialogManager dialog;

    // Draws a region (x, y, w, h) of img with a Nokia transform at (destX, destY) aligned by anchor
    public static void drawTransformedImage(Graphics g, Image img, int x, int y, int w, int h, int transform, int destX, int destY, int anchor) {
        // Nokia extension of the same Graphics, used because it can flip and rotate whole images.
        // The source region is cut out by clipping, not by copying pixels.
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // Despite the names, these hold the clip width and height. The clip is later restored at
        // origin 0,0 with these sizes.
        int clipX = g.getClipWidth();
        int clipY = g.getClipHeight();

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
        g.setClip(0, 0, clipX, clipY);
    }      

    private static void logError(Exception e, String msg) {
        // Prints the stack trace and a tagged line to the console. Nothing is rethrown, so callers
        // carry on after the failure.
        e.printStackTrace();
        System.out.println("Exception: " + msg);
        String s= "" + e.getMessage() + "^:" + msg;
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
        int _x=Math.abs(random.nextInt());
        return (_x % (max + 1 - min)) + min;
    }

    // Splits text into lines no wider than maxWidth, also breaking at the delimiter
    private static String[] wrapText(String text, Font font, int maxWidth, char delimiter) {
        // Lines are gathered here and copied into an array at the end, so an exception partway
        // through still returns the lines already finished.
        Vector vector = new Vector();
        try {
            // Appending one delimiter lets the last piece of text flush through the same delimiter
            // branch as the others. Empty text therefore yields a single empty line.
            String string = String.valueOf(text) + delimiter;
            int i = 0;
            int j = 0;
            System.out.println("new=" + string);
            for (int k = 0; k < string.length(); k++) {
                char c = string.charAt(k);
                boolean t = (c == delimiter);
                if ((c == ' ' || c == ',') && isLatin1(c) || t || !isLatin1(c)) {
                    j = k;
                }
                // Measures the candidate line including the current character. When it is too
                // wide, the line is cut just before that character, and that character starts the
                // next line.
                boolean cc = (font.stringWidth(string.substring(i, k + 1)) > maxWidth);
                if (cc || t) {
                    if (cc)
                        j = k;
                    String smallRest = string.substring(i, j);
                    System.out.println("strBgin=" + i);
                    System.out.println("strEnd=" + j);
                    System.out.println("sub=" + smallRest);
                    vector.addElement(smallRest);
                    // At a delimiter the next line begins after it, so delimiters never appear in
                    // the output. After an overflow the cut character is kept. Example: if four
                    // letters fit, "abcdef|gh" with '|' gives "abcd", "ef" and "gh".
                    if(t)
                    {
                        i = j+1;
                    }
                    else
                    {
                        i = j;
                    }
                }
            }
        } catch (Exception exception) {
            // The exception is only logged. The method still returns whatever lines it collected
            // before the failure.
            logError(exception, "subS");
        }
        String[] rest = new String[vector.size()];
        vector.copyInto((Object[]) rest);
        return rest;
    }

    private static boolean isLatin1(char ch) {
         // wrapText treats every character that fails this test as a break point, besides spaces,
         // commas and the delimiter.
         if((short)ch<255)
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
     * showArrow alone.
     */
    public static void setWinMessage() {
        message = "太棒了，大成功(^_^)";
        animating = true;
        unlockNextLevel();
    }

    private static int calculateScore() {
        int score = 0;
        if (hardMode) {
            // Hard mode converts two minute/second pairs to seconds and compares
            // bonusLevels:bonusPoints with bestMinutes:bestSeconds. Example: 2:00 against 1:30
            // leaves 30, so 10 actions at level 1 score 30 + 210 + 120 = 360.
            if ((int) (bonusPoints + bonusLevels * 60) - (int) (bestSeconds + bestMinutes * 60) > 0) {
                score = actionCount * 3 + (70 + ((3 - level) * 70)) + ((int) (bonusPoints + bonusLevels * 60) - (int) (bestSeconds + bestMinutes * 60)) * 4;
            } else {
                // If the first pair is not larger, the time term is dropped. The level term still
                // grows as level falls, from 70 at level 3 to 280 at level 0.
                score = actionCount * 3 + (70 + ((3 - level) * 70));
            }
        } else {
            // Normal mode scores bonus at 50 each, bonusLevels at 240 each, bonusPoints at 4 each
            // and the current player's speed at 2 each. When bonusLevels is 0, both branches give
            // the same total.
            if (bonusLevels > 0) {
                score = bonus * 50 + (bonusLevels * 60 * 4 + bonusPoints * 4) + players[currentIndex].speed * 2;
            } else {
                score = bonus * 50 + bonusPoints * 4 + players[currentIndex].speed * 2;
            }
        }

        // With either flag set, the difficulty2 scaling is applied inside the flag branches
        // together with a random extra kept in bonusAmount. With both flags set, the flagDay2 pass
        // works on the already scaled result, so the multiplier is applied twice.
        if (flagDay2 || flagDay1) {
            if (flagDay1) {
                switch (difficulty2) {
                    case 0:
                        bonusAmount = score * 2 / 3 / randomRange(6, hardMode2 ? 1 : 0);
                        score = score * 2 / 3 + bonusAmount;
                        break;
                    case 1:
                        bonusAmount = score * 4 / 5 / randomRange(6, hardMode2 ? 1 : 0);
                        score = score * 4 / 5 + bonusAmount;
                        break;
                    case 2:
                        bonusAmount = score / randomRange(6, hardMode2 ? 1 : 0);
                        score += bonusAmount;
                        break;
                    case 3:
                        bonusAmount = score * 5 / 4 / randomRange(6, hardMode2 ? 1 : 0);
                        score = score * 5 / 4 + bonusAmount;
                        break;
                    case 4:
                        bonusAmount = score * 3 / 2 / randomRange(6, hardMode2 ? 1 : 0);
                        score = score * 3 / 2 + bonusAmount;
                        break;
                }
            }
            if (flagDay2) {
                bonusAmount = randomRange(5, hardMode2 ? 1 : 0);
                switch (difficulty2) {
                    case 0:
                        score = score * 2 / 3 + bonusAmount;
                        break;
                    case 1:
                        score = score * 4 / 5 + bonusAmount;
                        break;
                    case 2:
                        score += bonusAmount;
                        break;
                    case 3:
                        score = score * 5 / 4 + bonusAmount;
                        break;
                    case 4:
                        score = score * 3 / 2 + bonusAmount;
                        break;
                }
            }
        }
        // Without either flag, only the multiplier applies: 2/3, 4/5, none, 5/4 or 3/2 for
        // difficulty2 0 to 4. Integer division truncates, so 100 at difficulty2 0 becomes 66.
        if (!flagDay2 && !flagDay1) {
            switch (difficulty2) {
                case 0:
                    score = score * 2 / 3;
                    break;
                case 1:
                    score = score * 4 / 5;
                    break;
                case 3:
                    score = score * 5 / 4;
                    break;
                case 4:
                    score = score * 3 / 2;
                    break;
            }
        }

        // The total is divided by 3 at the end. Continuing the hard-mode example at difficulty2 2
        // with no flags, 360 becomes 120.
        return score / 3;
    }

    private static void unlockNextLevel() {
        // Banners unlock in pairs. Banner 0 opens row 2 and banner 1 opens row 3 at the same
        // difficulty2, while banner 2 opens row 0 and banner 3 opens row 1 at the next
        // difficulty2.
        switch (bannerIndex) {
            case 0:
                if (!unlocked[(bannerIndex + 2)][difficulty2]) {
                    unlocked[(bannerIndex + 2)][difficulty2] = true;
                    showArrow = true;
                }
                break;
            case 1:
                if (!unlocked[(bannerIndex + 2)][difficulty2]) {
                    unlocked[(bannerIndex + 2)][difficulty2] = true;
                    showArrow = true;
                }
                break;
            case 2:
                if (!unlocked[(bannerIndex - 2)][(difficulty2 + 1)]) {
                    System.out.println("game_map_difficult=" + difficulty2);
                    // No column beyond difficulty2 4 is written, so winning banner 2 or 3 at
                    // difficulty2 4 unlocks nothing.
                    if (difficulty2 < 4) {
                        unlocked[(bannerIndex - 2)][(difficulty2 + 1)] = true;
                        showArrow = true;
                    }
                }
                break;
            case 3:
                if (!unlocked[(bannerIndex - 2)][(difficulty2 + 1)]) {
                    if (difficulty2 < 4) {
                        unlocked[(bannerIndex - 2)][(difficulty2 + 1)] = true;
                        showArrow = true;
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
            // With no records there is nothing to delete, and the method returns at once.
            if (recordStore.getNumRecords() <= 0) {
                return;
            }
            // The save lives in record ID 1. Any failure, including a missing record, goes to
            // logError.
            recordStore.deleteRecord(1);
            recordStore.closeRecordStore();
        } catch (Exception ex) {
            logError(ex, "Clear rs");
        }
    }

    private void spawnProjectile(int type) {
        // Each item takes its look from the enemy template for the current bannerIndex and starts
        // at rest at gameData.distance, at y 160. The new sprite is queued in itemSprites, which
        // resetGame empties.
        Sprite s = new Sprite(enemyTemplates[bannerIndex]);
        s.x = gameData.distance;
        s.vx = 0;
        s.y = 160;
        s.vy = 0;
        s.kind = type;
        itemSprites.addElement(s);
    }

    private void spawnShot() {
        // Same as spawnProjectile, but placed at y 100 with kind fixed at 1.
        Sprite s = new Sprite(enemyTemplates[bannerIndex]);
        s.x = gameData.distance;
        s.vx = 0;
        s.y = 100;
        s.vy = 0;
        s.kind = 1;
        itemSprites.addElement(s);
    }

    private void spawnBomb() {
        // Same as spawnShot, except kind is 2.
        Sprite s = new Sprite(enemyTemplates[bannerIndex]);
        s.x = gameData.distance;
        s.vx = 0;
        s.y = 100;
        s.vy = 0;
        s.kind = 2;
        itemSprites.addElement(s);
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
                onUnitKey(keyCode);
                break;
            case 15:
                onRowKey(keyCode);
                break;
            case 8:
                onScrollKey(keyCode);
                break;
            case 7:
                handleScrollKey(keyCode);
                break;
            case 12:
                handleRecordKey(keyCode);
                break;
            case 18:
                onGridKey(keyCode);
                break;  
    case 14:
                        handleSlotKey(keyCode);
                        break;
            case 13:
                handleSubMenuKey(keyCode);
                break;
             case 24:
                        onMenuKey(keyCode);
                        break;
            case 22:
                onSprintKey(keyCode);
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
                onSlotKey(keyCode);
                break;
            case 21:
                onLevelKey(keyCode);
                break;
            case 19:
                onDialogKey(keyCode);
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
        scrollX = 0;
        scrollY = 0;
        countE = 0;
        bonus = 0;
        actionCount = 0;
        difficulty = 4;
        speed = 0;
        groundY = 130;
        animTicks = 0;
        effectState = 0;
        bestSeconds = 0;
        bestMinutes = 0;
        frameCounter = 0;
        flagCl = 0;
        indexDb = 0;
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
        level = 0;
        attackPhase = 0;
        distanceN = 0;
        indexZ = 0;
        indexDa = 0;
        comboTicks = 0;
        message = null;
        bannerText2 = null;
        actionRequested = false;
        comboActive = false;
        canBuy = true;
        affordable = true;
        dialogShown = true;
        actionReady = true;
        counterU = 0;
        // Only the currently selected player is reset. The other entries of players keep their
        // fields.
        players[currentIndex].active = false;
        players[currentIndex].setFrame(0);
        players[currentIndex].vx = 0;
        players[currentIndex].phase = 0;
        players[currentIndex].hp = 0;
        players[currentIndex].flag = 0;
        // Returns the player to the saved x and the fixed y of 160, the same y spawnProjectile
        // uses, and restores speed from baseSpeed.
        players[currentIndex].homeX = savedValue;
        players[currentIndex].homeY = 160;
        players[currentIndex].speed = players[currentIndex].baseSpeed;
        // Emptying every vector drops all sprites, effects and messages left over from the
        // previous race.
        activeSprites.removeAllElements();
        activeEffects.removeAllElements();
        messages.removeAllElements();
        bullets.removeAllElements();
        bullets2.removeAllElements();
        itemSprites.removeAllElements();
        enemies2.removeAllElements();
        dropped.removeAllElements();
        effects.removeAllElements();
        enemies.removeAllElements();
    }

    public static void drawStripes(Graphics g, int _y) {
        // Draws a banded strip 19 pixels tall at _y, with a blue block from x 88 and a white block
        // from x 72 in the middle.
        g.setColor(0, 128, 255);
        g.fillRect(88, _y, 15, 19);
        g.setColor(255, 255, 255);
        g.fillRect(72, _y, 16, 19);
        // For j from 4 to 8, each band is twenty rectangles whose x moves one pixel right as the
        // height grows by one, which forms a slanted edge. Even j is white and odd j is blue.
        // Example: j 5, i 3 draws blue at x 108, 3 pixels tall.
        for (int j = 4; j < 9; j++) {
            for (int i = 0; i < 20; i++) {
                if (j % 2 == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect((j * 20) + (j + i), _y, 20, i);
                } else {
                    g.setColor(0, 128, 255);
                    g.fillRect((j * 20) + (j + i), _y, 20, i);
                }
            }
        }
        // Mirrors the loop above for j from 3 down to 0, with x moving left as i grows, so these
        // bands lean the other way.
        for (int j = 3; j >= 0; j--) {
            for (int i = 0; i < 20; i++) {
                if (j % 2 == 0) {
                    g.setColor(255, 255, 255);
                    g.fillRect(10 + (j * 20) - i, _y, 20, i);
                } else {
                    g.setColor(0, 128, 255);
                    g.fillRect(10 + (j * 20) - i, _y, 20, i);
                }
            }
        }
    }

}
