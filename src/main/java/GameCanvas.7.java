/*
 * Handles key presses for several menu screens of a full-screen MIDP canvas. Each private handler
 * takes a raw key code and checks the two soft keys first (-6 and -7, the FullCanvas soft key
 * codes). It then checks the game action that getGameAction maps the code to: 1 up, 6 down, 2
 * left, 5 right, 8 fire. Handlers draw nothing. They change shared static fields such as
 * screenState, currentIndex, currentLane, bannerIndex and difficulty2, and setting screenState to
 * another number hands control to that screen. Several handlers share inputArmed, which swallows
 * the first key after a screen change. The blink and blinking flags act either as a two-press
 * confirm or as a notice that the next key only dismisses.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends FullCanvas implements Runnable, GameConstants {

    public static boolean running = true;
    /**
     * Read as unlocked[bannerIndex][difficulty2]. The grid selector keeps bannerIndex in 0..3 and
     * difficulty2 in 0..4, so the array needs at least 4 rows of 5 entries.
     */
    public static boolean[][] unlocked;
    public static boolean checkEnabled;
    public static int sprintNumber;
    public static int checkValue;
    /**
     * Holds decimal strings. Entries are removed by String.valueOf(sprintNumber) or
     * String.valueOf(checkValue), so a number stored in any other form would never match.
     */
    public static Vector checkList;
    public static boolean hardMode;
    /**
     * Kept in 0..3 by the row selector. The spawn loops compare i % 4 against it to skip one lane
     * in each group of four.
     */
    public static int currentLane;
    /**
     * Index into players, wrapped to 0..3 by the slot selector. Every stat, chosen flag and
     * storedValue access here goes through it.
     */
    public static int currentIndex;
    public static byte bannerIndex = 0;
    public static byte difficulty2 = 0;
    public static Image imgHud6;
    /**
     * Exactly four entries. Every loop in this code runs i from 0 to 3, and every selector wraps
     * its index modulo 4.
     */
    public static Sprite[] players = new Sprite[4];
    /**
     * Number of the active screen. Handlers leave a screen by writing the next number here, for
     * example 5, 9, 10, 15, 16, 17, 18, 21 or 24.
     */
    public static byte screenState;
    private static boolean showArrow;
    public static int score;
    public static boolean canContinue;
    public static boolean hardMode2;
    private static Font font;
    /**
     * In onMenuKey this is the highlighted shop row, kept between 0 and SHOP_ITEMS.length - 1 by
     * up and down.
     */
    public static int frameCount;
    public boolean dataLoaded;
    private boolean blink;
    /**
     * False right after a screen switch. The next key only sets it to true, so that press is
     * swallowed and never acts on the new screen.
     */
    private boolean inputArmed;
    /**
     * Snapshot taken on the -6 key of onUnitKey. onDialogKey writes it back to the current
     * player's first stat.
     */
    private int savedFirstStat;
    private int savedSecondStat;
    /**
     * Highlighted stat on the unit screen, cycled through 0..3 by left and right.
     */
    private int statIndex;
    /**
     * False means a purchase confirmation is pending on the slot screen. Left and right are frozen
     * until it is true again.
     */
    private boolean canBuy = true;
    /**
     * False means a notice is showing. The next confirm key only sets this back to true and does
     * nothing else.
     */
    private boolean affordable = true;
    private boolean dialogShown = true;
    private boolean actionReady = true;
    private boolean blinking;
    private boolean actionBlocked;
    /**
     * Reset to 0 on every screen switch made by these handlers.
     */
    private int screenTimer;
    private byte animStep;
    private short clickCount;
    /**
     * Copy of the current player's storedValue, taken on the unit screen. It is written back just
     * before a race screen is entered.
     */
    private int savedValue;
    /**
     * Pixel offset of the help text. It is zero or negative and changes in steps of 10.
     */
    private int scrollOffset;
    /**
     * Read by onDialogKey. Keys are ignored until it reaches 7.
     */
    private int dialogFrames;
    private Image backgroundImage4;
    private Image overlayImage;
    private Image detailImage;
    private Image buttonImage;
    private Image footerImage;
    private RoadRenderer gameData;
    private AnimData cgAnim;
    public DialogManager dialog;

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
                        GameCanvas.players[i].firstLimit = 80;
                        GameCanvas.players[i].secondLimit = 80;
                        GameCanvas.players[i].thirdLimit = 80;
                        GameCanvas.players[i].fourthLimit = 80;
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

    private void onLevelKey(int n) {
        switch (n) {
            case -7: {
                // Both soft keys start the selected race the same way. They differ only in
                // checkEnabled, which the right key clears and the left key sets.
                this.resetGame();
                GameCanvas.checkEnabled = false;
                // A locked entry does not start. Instead blink is flipped, so one press raises the
                // notice and the next press clears it.
                if (GameCanvas.unlocked[GameCanvas.bannerIndex][GameCanvas.difficulty2]) {
                    this.gameData = new RoadRenderer(GameCanvas.bannerIndex, GameCanvas.difficulty2);
                    this.spawnShot();
                    this.spawnBomb();
                    this.screenTimer = 0;
                    if (GameCanvas.hardMode) {
                        // i runs from 0 to 7 and skips the two values whose i % 4 equals
                        // currentLane. With currentLane 1, spawnEnemyLane is called for 0, 2, 3,
                        // 4, 6 and 7, which is six calls.
                        for (int i = 0; i < 8; ++i) {
                            if (i % 4 == GameCanvas.currentLane) continue;
                            this.spawnEnemyLane(i);
                        }
                        // storedValue is restored from the snapshot taken on the unit screen
                        // before the race screen is entered. Hard mode goes to screen 9 and normal
                        // mode to screen 10.
                        GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                        GameCanvas.screenState = 9;
                        break;
                    }
                    GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                    GameCanvas.screenState = 10;
                    break;
                }
                if (!this.blink) {
                    this.blink = true;
                    break;
                }
                this.blink = false;
                break;
            }
            case -6: {
                this.resetGame();
                GameCanvas.checkEnabled = true;
                if (GameCanvas.unlocked[GameCanvas.bannerIndex][GameCanvas.difficulty2]) {
                    this.gameData = new RoadRenderer(GameCanvas.bannerIndex, GameCanvas.difficulty2);
                    this.spawnShot();
                    this.spawnBomb();
                    this.screenTimer = 0;
                    if (GameCanvas.hardMode) {
                        for (int i = 0; i < 8; ++i) {
                            if (i % 4 == GameCanvas.currentLane) continue;
                            this.spawnEnemyLane(i);
                        }
                        GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                        GameCanvas.screenState = 9;
                        break;
                    }
                    GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                    GameCanvas.screenState = 10;
                    break;
                }
                if (!this.blink) {
                    this.blink = true;
                    break;
                }
                this.blink = false;
            }
        }
    }

    private void onSprintKey(int n) {
        switch (n) {
            case -7: {
                this.resetGame();
                // Leaving clears imgHud6 so the image is not held, then moves to screen 21.
                GameCanvas.imgHud6 = null;
                GameCanvas.screenState = 21;
                break;
            }
        }
        switch (this.getGameAction(n)) {
            // Fire ends the current step. In hard mode sprintNumber is used, in normal mode
            // checkValue. A value of 12 in either leaves to screen 21 instead of returning to the
            // race.
            case 8: {
                if (GameCanvas.hardMode) {
                    this.clickCount = 0;
                    if (GameCanvas.sprintNumber == 12) {
                        GameCanvas.imgHud6 = null;
                        GameCanvas.screenState = 21;
                        break;
                    }
                    // removeElement drops the first entry equal to the string, for example "5"
                    // when sprintNumber is 5. If no entry matches, the list is left unchanged.
                    GameCanvas.checkList.removeElement(String.valueOf(GameCanvas.sprintNumber));
                    System.out.println(new StringBuffer().append("Jiaoxue_Sprint_number=").append(GameCanvas.sprintNumber).toString());
                    // Only the hard-mode counter is reset before returning to screen 9. The
                    // normal-mode path keeps checkValue as it was when it returns to screen 10.
                    GameCanvas.sprintNumber = 0;
                    GameCanvas.screenState = 9;
                    break;
                }
                this.clickCount = 0;
                if (GameCanvas.checkValue == 12) {
                    GameCanvas.imgHud6 = null;
                    GameCanvas.screenState = 21;
                    break;
                }
                GameCanvas.checkList.removeElement(String.valueOf(GameCanvas.checkValue));
                GameCanvas.screenState = 10;
            }
        }
    }

    private void onScrollKey(int n) {
        switch (n) {
            case -7: {
                this.scrollOffset = 0;
                GameCanvas.screenState = 5;
                break;
            }
        }
        switch (this.getGameAction(n)) {
            case 1: {
                // Up stops once the offset is back at 0. From -5 one step gives +5, which then
                // blocks any further up.
                if (this.scrollOffset >= 0) break;
                this.scrollOffset+=10;
                break;
            }
            case 6: {
                // The floor is -(lines - visible + 1) * fontHeight, where visible = 173 /
                // fontHeight in integer division. With a font height of 16 and 30 help lines,
                // visible is 10 and the floor is -(30 - 10 + 1) * 16 = -336. Steps of 10 can
                // overshoot it, for example -330 goes to -340.
                if (this.scrollOffset <= -(GameConstants.HELP_LINES.length - 173 / GameCanvas.font.getHeight() + 1) * GameCanvas.font.getHeight()) break;
                this.scrollOffset-=10;
                break;
            }
        }
    }

    // The first key press after entering the screen only arms the input.
    private void onUnitKey(int n) {
        // The arming check returns before any key is looked at, including the soft keys.
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (n) {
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
                        GameCanvas.players[GameCanvas.currentIndex].firstStat = GameCanvas.players[GameCanvas.currentIndex].firstStatBase;
                        GameCanvas.players[GameCanvas.currentIndex].secondStat = GameCanvas.players[GameCanvas.currentIndex].secondStatBase;
                        GameCanvas.players[GameCanvas.currentIndex].thirdStat = GameCanvas.players[GameCanvas.currentIndex].thirdStatBase;
                        GameCanvas.players[GameCanvas.currentIndex].fourthStat = GameCanvas.players[GameCanvas.currentIndex].fourthStatBase;
                        GameCanvas.score = 200;
                    }
                    this.canBuy = true;
                    this.screenTimer = 0;
                    this.inputArmed = false;
                    GameCanvas.screenState = 16;
                    break;
                }
                case -6: {
                    // The left soft key proceeds only when no notice is up. It snapshots both
                    // stats and storedValue, which onDialogKey and the race start read back, then
                    // moves to screen 18.
                    if (!this.affordable || !this.actionReady || this.actionBlocked) break;
                    this.savedFirstStat = GameCanvas.players[GameCanvas.currentIndex].firstStat;
                    this.savedSecondStat = GameCanvas.players[GameCanvas.currentIndex].secondStat;
                    this.savedValue = GameCanvas.players[GameCanvas.currentIndex].storedValue;
                    this.screenTimer = 0;
                    GameCanvas.screenState = 18;
                    this.inputArmed = false;
                }
            }
            // This switch still runs after a soft key has already changed the screen in the same
            // call.
            switch (this.getGameAction(n)) {
                case 1: {
                    return;
                }
                case 2: {
                    // Left wraps the stat cursor, so 0 becomes 3. It is blocked while either
                    // notice flag is down.
                    if (!this.actionReady || !this.affordable || --this.statIndex >= 0) break;
                    this.statIndex = 3;
                    break;
                }
                case 5: {
                    if (!this.actionReady || !this.affordable) break;
                    // Right wraps the other way, so 3 + 1 becomes 0 by modulo 4.
                    this.statIndex = (this.statIndex + 1) % 4;
                    break;
                }
                case 6: {
                    return;
                }
                case 8: {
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

    private void onGridKey(int n) {
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (n) {
                case -7: {
                    // If no notice is up, the right soft key leaves to screen 17. If the blink
                    // notice is up, it only clears the notice.
                    if (!this.blink) {
                        this.screenTimer = 0;
                        this.inputArmed = false;
                        GameCanvas.screenState = 17;
                        break;
                    }
                    this.blink = false;
                    break;
                }
                case -6: {
                    // An unlocked entry starts the race on screen 21 in both modes. Hard mode only
                    // adds the spawnEnemyLane calls for the lanes other than currentLane.
                    if (GameCanvas.unlocked[GameCanvas.bannerIndex][GameCanvas.difficulty2]) {
                        this.gameData = new RoadRenderer(GameCanvas.bannerIndex, GameCanvas.difficulty2);
                        this.spawnShot();
                        this.spawnBomb();
                        this.screenTimer = 0;
                        if (GameCanvas.hardMode) {
                            for (int i = 0; i < 8; ++i) {
                                if (i % 4 == GameCanvas.currentLane) continue;
                                this.spawnEnemyLane(i);
                            }
                            GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                            GameCanvas.screenState = 21;
                            break;
                        }
                        GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                        GameCanvas.screenState = 21;
                        break;
                    }
                    if (!this.blink) {
                        this.blink = true;
                        break;
                    }
                    this.blink = false;
                }
            }
            // The arrow keys move over a grid of bannerIndex and difficulty2, and they are frozen
            // while the blink notice is up.
            switch (this.getGameAction(n)) {
                case 1: {
                    if (this.blink) break;
                    // The decrement is made on a byte and then tested, so 0 becomes -1 and is
                    // replaced by 4.
                    if (--GameCanvas.difficulty2 >= 0) break;
                    GameCanvas.difficulty2 = 4;
                    break;
                }
                case 2: {
                    if (this.blink) break;
                    if (--GameCanvas.bannerIndex >= 0) break;
                    GameCanvas.bannerIndex = 3;
                    break;
                }
                case 5: {
                    if (this.blink) break;
                    // The modulo is taken in int arithmetic and then cast back to byte, so 3
                    // becomes 0.
                    GameCanvas.bannerIndex = (byte)((GameCanvas.bannerIndex + 1) % 4);
                    break;
                }
                case 6: {
                    if (this.blink) break;
                    GameCanvas.difficulty2 = (byte)((GameCanvas.difficulty2 + 1) % 5);
                    break;
                }
                case 8: {
                    // Fire does exactly what the left soft key does.
                    if (GameCanvas.unlocked[GameCanvas.bannerIndex][GameCanvas.difficulty2]) {
                        this.gameData = new RoadRenderer(GameCanvas.bannerIndex, GameCanvas.difficulty2);
                        this.spawnShot();
                        this.spawnBomb();
                        this.screenTimer = 0;
                        if (GameCanvas.hardMode) {
                            for (int i = 0; i < 8; ++i) {
                                if (i % 4 == GameCanvas.currentLane) continue;
                                this.spawnEnemyLane(i);
                            }
                            GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                            GameCanvas.screenState = 21;
                            break;
                        }
                        GameCanvas.players[GameCanvas.currentIndex].storedValue = this.savedValue;
                        GameCanvas.screenState = 21;
                        break;
                    }
                    if (!this.blink) {
                        this.blink = true;
                        break;
                    }
                    this.blink = false;
                }
            }
        }
    }

    private void onSlotKey(int n) {
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (n) {
                case -7: {
                    // canBuy false means a confirm is pending, and the right soft key cancels it.
                    // Otherwise the exit screen depends on dataLoaded: 15 when no data is loaded,
                    // 5 when it is.
                    if (!this.canBuy) {
                        this.canBuy = true;
                        break;
                    }
                    if (!this.dataLoaded) {
                        this.screenTimer = 0;
                        this.inputArmed = false;
                        GameCanvas.screenState = 15;
                        break;
                    }
                    this.screenTimer = 0;
                    this.inputArmed = false;
                    GameCanvas.screenState = 5;
                    break;
                }
                case -6: {
                    // The first-choice path runs when a confirm is pending and no data is loaded.
                    // It marks the player as chosen, loads its icon and backdrop, and moves to
                    // screen 17.
                    if (!this.canBuy && !this.dataLoaded) {
                        this.loadIconAndBackdrop(GameCanvas.currentIndex);
                        this.screenTimer = 0;
                        GameCanvas.players[GameCanvas.currentIndex].chosen = true;
                        GameCanvas.screenState = 17;
                        this.inputArmed = false;
                    }
                    // With loaded data, a player already marked chosen goes straight to screen 17
                    // without needing a confirm.
                    if (GameCanvas.players[GameCanvas.currentIndex].chosen && this.dataLoaded) {
                        this.loadIconAndBackdrop(GameCanvas.currentIndex);
                        this.screenTimer = 0;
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
            switch (this.getGameAction(n)) {
                case 1: {
                    return;
                }
                case 2: {
                    // Left wraps currentIndex, so 0 becomes 3. It is frozen while a confirm is
                    // pending.
                    if (!this.canBuy || --GameCanvas.currentIndex >= 0) break;
                    GameCanvas.currentIndex = 3;
                    break;
                }
                case 5: {
                    if (!this.canBuy) break;
                    GameCanvas.currentIndex = (GameCanvas.currentIndex + 1) % 4;
                    break;
                }
                case 6: {
                    return;
                }
                case 8: {
                    // Fire runs the same sequence as the left soft key.
                    if (!this.canBuy && !this.dataLoaded) {
                        this.loadIconAndBackdrop(GameCanvas.currentIndex);
                        this.screenTimer = 0;
                        GameCanvas.players[GameCanvas.currentIndex].chosen = true;
                        GameCanvas.screenState = 17;
                        this.inputArmed = false;
                    }
                    if (GameCanvas.players[GameCanvas.currentIndex].chosen && this.dataLoaded) {
                        this.loadIconAndBackdrop(GameCanvas.currentIndex);
                        this.screenTimer = 0;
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

    private void onRowKey(int n) {
        if (!this.inputArmed) {
            this.inputArmed = true;
            return;
        }
        if (this.inputArmed) {
            switch (n) {
                case -7: {
                    // The right soft key first cancels a pending confirm. Otherwise it resets
                    // currentLane to 0 and returns to screen 5.
                    if (this.blinking) {
                        this.blinking = false;
                        break;
                    }
                    GameCanvas.currentLane = 0;
                    this.screenTimer = 0;
                    this.inputArmed = false;
                    GameCanvas.screenState = 5;
                    break;
                }
                case -6: {
                    // This is a two-press confirm. The first press restarts animStep at 0 and sets
                    // blinking, and the second press commits the choice.
                    if (!this.blinking) {
                        this.animStep = 0;
                        this.blinking = true;
                        break;
                    }
                    // Committing loads the icon for currentLane, calls initPlayer for all four
                    // players, and only after that applies the caps of 80 when canContinue is set.
                    // It then moves to screen 16 and clears the confirm.
                    this.loadIcon(GameCanvas.currentLane);
                    for (int i = 0; i < 4; ++i) {
                        this.initPlayer(i);
                    }
                    for (int i = 0; i < 4; ++i) {
                        if (!GameCanvas.canContinue) continue;
                        GameCanvas.players[i].firstLimit = 80;
                        GameCanvas.players[i].secondLimit = 80;
                        GameCanvas.players[i].thirdLimit = 80;
                        GameCanvas.players[i].fourthLimit = 80;
                    }
                    GameCanvas.screenState = 16;
                    this.screenTimer = 0;
                    this.inputArmed = false;
                    this.blinking = false;
                }
            }
            switch (this.getGameAction(n)) {
                case 2: {
                    // Left wraps currentLane, so 0 becomes 3. It is frozen while a confirm is
                    // pending.
                    if (this.blinking || --GameCanvas.currentLane >= 0) break;
                    GameCanvas.currentLane = 3;
                    break;
                }
                // Up and down return at once, so they never reach the confirm branch.
                case 6:
                case 1: {
                    return;
                }
                case 5: {
                    if (this.blinking) break;
                    // Right cycles the lane, so 3 becomes 0, and the int result is cast back to
                    // byte.
                    GameCanvas.currentLane = (byte)((GameCanvas.currentLane + 1) % 4);
                    break;
                }
                case 8: {
                    if (!this.blinking) {
                        this.animStep = 0;
                        this.blinking = true;
                        break;
                    }
                    this.loadIcon(GameCanvas.currentLane);
                    for (int i = 0; i < 4; ++i) {
                        this.initPlayer(i);
                    }
                    for (int i = 0; i < 4; ++i) {
                        if (!GameCanvas.canContinue) continue;
                        GameCanvas.players[i].firstLimit = 80;
                        GameCanvas.players[i].secondLimit = 80;
                        GameCanvas.players[i].thirdLimit = 80;
                        GameCanvas.players[i].fourthLimit = 80;
                    }
                    GameCanvas.screenState = 16;
                    this.screenTimer = 0;
                    this.inputArmed = false;
                    this.blinking = false;
                }
            }
        }
    }

    /**
     * Drops the references to the five screen images and the animation so the garbage collector
     * may reclaim them, then returns to screen 5.
     */
    private void releaseImages() {
        this.backgroundImage4 = null;
        this.cgAnim = null;
        this.overlayImage = null;
        this.detailImage = null;
        this.buttonImage = null;
        this.footerImage = null;
        GameCanvas.screenState = 5;
    }

    // Keys are ignored until the dialog has been on screen for a few frames.
    private void onDialogKey(int n) {
        // With dialogFrames at 6 the key is dropped, and at 7 it goes on to the checks below.
        if (this.dialogFrames < 7) {
            return;
        }
        // After the delay, showArrow and then dialogShown each swallow one press, so up to two
        // keys pass before a choice counts.
        if (showArrow) {
            showArrow = false;
            return;
        }
        if (this.dialogShown) {
            this.dialogShown = false;
            return;
        }
        if (!this.dialogShown) {
            switch (n) {
                case -7: {
                    // The right soft key restores the snapshot of both stats and records the day
                    // without saving the game data, then returns to screen 16.
                    GameCanvas.players[GameCanvas.currentIndex].firstStat = this.savedFirstStat;
                    GameCanvas.players[GameCanvas.currentIndex].secondStat = this.savedSecondStat;
                    this.resetGame();
                    GameCanvas.saveDayRecord();
                    GameCanvas.screenState = 16;
                    return;
                }
                case -6: {
                    // The left soft key restores the snapshot before calling saveGameData, so the
                    // saved data holds the stats from before the dialog. It then resets and
                    // records the day like the right key.
                    GameCanvas.players[GameCanvas.currentIndex].firstStat = this.savedFirstStat;
                    GameCanvas.players[GameCanvas.currentIndex].secondStat = this.savedSecondStat;
                    this.saveGameData();
                    this.resetGame();
                    GameCanvas.saveDayRecord();
                    GameCanvas.screenState = 16;
                }
            }
        }
    }
}
