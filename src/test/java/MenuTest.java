import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Font;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;

/** The main menu's help, about, sound and clear-records entries (issue 7), from one start. */
public class MenuTest {

    private static GameDriver d;

    @BeforeClass
    public static void startGame() throws Exception {
        d = GameDriver.startToMenu();
    }

    @Test
    public void helpTurnsScrollsAndGoesBack() throws Exception {
        select(4);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(7, d.screen());
        assertEquals(0, d.getInt("helpPage"));
        String[][] pages = (String[][]) d.getStatic("GameConstants", "HELP_PAGES");
        assertEquals(7, pages.length); // the counter's N, and the handler's wrap
        assertArrayEquals((String[]) d.call("wrapLines", (Object) pages[0]), helpLines());

        // pages wrap both ways, each freshly wrapped
        d.key(GameDriver.LEFT);
        assertEquals(6, d.getInt("helpPage"));
        assertArrayEquals((String[]) d.call("wrapLines", (Object) pages[6]), helpLines());
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        assertEquals(1, d.getInt("helpPage"));
        assertArrayEquals((String[]) d.call("wrapLines", (Object) pages[1]), helpLines());

        // a page longer than the 173-pixel text box scrolls by 10, and not above its top
        String[] longPage = new String[40];
        Arrays.fill(longPage, "-");
        d.set("helpLines", longPage);
        d.key(GameDriver.DOWN);
        d.key(GameDriver.DOWN);
        assertEquals(-20, d.getInt("scrollOffset"));
        d.key(GameDriver.UP);
        d.key(GameDriver.UP);
        d.key(GameDriver.UP);
        assertEquals(0, d.getInt("scrollOffset"));
        d.key(GameDriver.DOWN);

        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(5, d.screen());
        assertNull(d.get("helpLines"));
        assertEquals(0, d.getInt("scrollOffset"));
        // the next visit starts on page 1, wrapped again
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(7, d.screen());
        assertEquals(0, d.getInt("helpPage"));
        assertArrayEquals((String[]) d.call("wrapLines", (Object) pages[0]), helpLines());
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(5, d.screen());
    }

    @Test
    public void aboutScrollsAndGoesBack() throws Exception {
        select(5);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(8, d.screen());
        // down stops at the floor set by the about lines: these fit the box, so it stays put
        int lines = ((String[]) d.getStatic("GameConstants", "ABOUT_LINES")).length;
        int h = ((Font) d.get("font")).getHeight();
        int floor = -(lines - 173 / h + 1) * h;
        d.key(GameDriver.DOWN);
        assertEquals(0 > floor ? -10 : 0, d.getInt("scrollOffset"));
        // up comes back by 10 to the top
        d.set("scrollOffset", -20);
        d.key(GameDriver.UP);
        assertEquals(-10, d.getInt("scrollOffset"));
        d.key(GameDriver.UP);
        d.key(GameDriver.UP);
        assertEquals(0, d.getInt("scrollOffset"));
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(5, d.screen());
    }

    @Test
    public void soundEntryTogglesTheMusic() throws Exception {
        // the start prompt was answered "off"
        assertEquals(1, d.getInt("soundOption"));
        assertTrue((Boolean) d.get("soundMuted"));
        select(3);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(0, d.getInt("soundOption")); // the frame the menu shows
        assertFalse((Boolean) d.get("soundMuted"));
        assertTrue(playing());
        d.key(GameDriver.FIRE);
        assertEquals(1, d.getInt("soundOption"));
        assertTrue((Boolean) d.get("soundMuted"));
        assertFalse(playing());
        d.key(GameDriver.FIRE);
        assertTrue(playing());
        d.key(GameDriver.LEFT_SOFT);
        assertFalse(playing());
        assertEquals(1, d.getInt("soundOption"));
    }

    private static boolean playing() throws Exception {
        Player music = ((Player[]) GameDriver.read(d.get("camera"), "slots"))[0];
        return music.getState() == Player.STARTED;
    }

    /**
     * The save lives in memory for this JVM, so "the next start" is the next pass through the
     * activation gate from the menu: screen 20 loads again and reads the save, or finds none.
     */
    @Test
    public void clearRecordsRemovesTheSaveAndLaterSavesLoad() throws Exception {
        d.setStatic("DialogManager", "paid", Boolean.TRUE);
        enterGame();
        if (d.screen() == 16) { // a save of an earlier pass: clear it first
            leaveToMenu();
            clear();
            enterGame();
        }
        assertEquals(15, d.screen());
        saveNewGame(1234);

        // two presses arm the confirm, -7 cancels it: the save stays
        select(2);
        d.key(GameDriver.LEFT_SOFT);
        assertTrue((Boolean) d.get("confirmFirst"));
        d.key(GameDriver.FIRE);
        assertTrue((Boolean) d.get("confirmSecond"));
        d.key(GameDriver.RIGHT);
        assertEquals(2, d.getInt("menuIndex"));
        d.key(GameDriver.RIGHT_SOFT);
        assertFalse((Boolean) d.get("confirmFirst"));
        assertFalse((Boolean) d.get("confirmSecond"));
        enterGame();
        assertEquals(16, d.screen());
        assertEquals(1234, d.getInt("score"));
        assertEquals(2, d.getInt("currentLane"));
        leaveToMenu();

        // the third press clears: the next load finds no save
        clear();
        enterGame();
        assertEquals(15, d.screen());
        assertEquals(200, d.getInt("score"));

        // a game saved after the clear is loaded again
        saveNewGame(4321);
        enterGame();
        assertEquals(16, d.screen());
        assertEquals(4321, d.getInt("score"));
        assertTrue((Boolean) d.get("dataLoaded"));
        leaveToMenu();
    }

    private static String[] helpLines() throws Exception {
        d.waitFor("the wrapped page", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.get("helpLines") != null;
            }
        });
        return (String[]) d.get("helpLines");
    }

    private static void select(int entry) throws Exception {
        assertEquals(5, d.screen());
        for (int i = 0; i < 7 && d.getInt("menuIndex") != entry; i++) {
            d.key(GameDriver.RIGHT);
        }
        assertEquals(entry, d.getInt("menuIndex"));
    }

    private static void clear() throws Exception {
        select(2);
        d.key(GameDriver.LEFT_SOFT);
        d.key(GameDriver.LEFT_SOFT);
        d.key(GameDriver.LEFT_SOFT);
        assertFalse((Boolean) d.get("confirmFirst"));
        assertFalse((Boolean) d.get("dataLoaded"));
    }

    /** Menu entry 0, through the gate (paid on the first pass), to screen 15 or 16. */
    private static void enterGame() throws Exception {
        select(0);
        d.key(GameDriver.LEFT_SOFT);
        if (d.current().getClass().getName().equals("DialogManager")) { // paying brings the menu back
            d.key(GameDriver.LEFT_SOFT);
            d.waitFor("the menu again", 5000, new GameDriver.Check() {
                public boolean ok() throws Exception {
                    return d.current() == d.canvas && d.screen() == 5;
                }
            });
            d.key(GameDriver.LEFT_SOFT);
        }
        d.waitFor("the loaded game", 30000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && (d.screen() == 15 || d.screen() == 16);
            }
        });
    }

    /** From screen 15: driver 2, the first car, then the shop, whose -7 saves; back to 5. */
    private static void saveNewGame(int score) throws Exception {
        d.key(GameDriver.UP); // the first key only arms
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.LEFT_SOFT);
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(16, 5000);
        d.key(GameDriver.UP);
        d.key(GameDriver.LEFT_SOFT);
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(17, 5000);
        d.set("score", score);
        d.key(GameDriver.UP);
        d.key(48);
        assertEquals(24, d.screen());
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(17, d.screen());
        d.key(GameDriver.RIGHT_SOFT);
        leaveToMenu();
    }

    /** Screen 15, 16 or 17 back to the menu with -7. */
    private static void leaveToMenu() throws Exception {
        for (int i = 0; i < 6 && d.screen() != 5; i++) {
            d.key(GameDriver.RIGHT_SOFT);
        }
        assertEquals(5, d.screen());
    }
}
