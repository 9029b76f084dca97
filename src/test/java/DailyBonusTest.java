import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Issue 12, the daily lucky bonus. The store "data" is written and read by the game's own
 * saveDayRecord and loadDayRecord; a new day is made by moving the clock's time zone from
 * UTC-12 to UTC+14, which changes the day of the month.
 */
public class DailyBonusTest {

    private static GameDriver d;
    private static int startPick;
    private static boolean[] startFlags = new boolean[8];

    @BeforeClass
    public static void start() throws Exception {
        d = GameDriver.startBehindGate(false);
        startPick = d.getInt("dailyLuck");
        for (int i = 1; i <= 7; i++) {
            startFlags[i] = (Boolean) d.get("flagDay" + i);
        }
    }

    @Test
    public void newDayDrawsOneBonusAndSameDayNone() throws Exception {
        // the first start found no stored day: one bonus was drawn by the constructor
        assertTrue("pick " + startPick, startPick >= 1 && startPick <= 7);
        for (int i = 1; i <= 7; i++) {
            assertEquals("flagDay" + i, i == startPick, startFlags[i]);
        }

        TimeZone zone = TimeZone.getDefault();
        try {
            // written as leaving the results writes it (SaveLoadTest leaves them for real); the
            // same day draws nothing
            TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
            d.call("saveDayRecord");
            clearFlags();
            d.call("loadDayRecord");
            assertEquals(0, d.getInt("dailyLuck"));
            assertOneFlag(0);

            // the next day draws one bonus, and the loading screen shows its tip
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+14:00"));
            d.call("loadDayRecord");
            int pick = d.getInt("dailyLuck");
            assertTrue("pick " + pick, pick >= 1 && pick <= 7);
            assertOneFlag(pick);
            Object loading = d.loader.loadClass("LoadingCanvas").getConstructor(d.loader.loadClass("MainMidlet"))
                    .newInstance(d.midlet);
            GameDriver.write(loading, "running", false);
            final List<String> drawn = new ArrayList<String>();
            // records the text; the rest of the painting goes nowhere
            loading.getClass().getMethod("paint", Graphics.class).invoke(loading, new Graphics() {
                public void drawString(String s, int x, int y, int anchor) {
                    drawn.add(s);
                }
                public void drawImage(Image i, int x, int y, int a) { }
                public void drawRegion(Image i, int sx, int sy, int w, int h, int t, int x, int y, int a) { }
                public void setClip(int x, int y, int w, int h) { }
                public int getClipWidth() { return 176; }
                public int getClipHeight() { return 208; }
                public void setColor(int rgb) { }
                public void setColor(int r, int g, int b) { }
                public void setFont(Font f) { }
            });
            assertTrue(drawn.contains(((String[]) d.getStatic("GameConstants", "LUCK_TITLES"))[pick]));
            assertTrue(drawn.contains(((String[]) d.getStatic("GameConstants", "LUCK_TEXTS"))[pick]));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void dayFlagChangesRaceScore() throws Exception {
        // normal mode: 2 kills · 50 + 10 s · 4 + health 50 · 2 = 240; difficulty 4 scales by 3/2
        d.set("hardMode", false);
        d.set("killCount", 2);
        d.set("timeLeftMinutes", (byte) 0);
        d.set("timeLeftSeconds", (byte) 10);
        d.set("difficulty", (byte) 4);
        GameDriver.write(((Object[]) d.get("players"))[d.getInt("currentIndex")], "health", 50);
        d.set("hardMode2", false);
        clearFlags();
        assertEquals(360 / 3, score());

        // flagDay2 adds 5..8 points before the division
        d.set("flagDay2", true);
        int score = score();
        int extra = d.getInt("bonusAmount");
        assertTrue("extra " + extra, extra >= 5 && extra <= 8);
        assertEquals((360 + extra) / 3, score);

        // flagDay1 adds a sixth to a tenth of the scaled score (to a ninth with hardMode2)
        d.set("flagDay2", false);
        d.set("flagDay1", true);
        for (int i = 0; i < 2; i++) {
            d.set("hardMode2", i == 1);
            score = score();
            extra = d.getInt("bonusAmount");
            boolean drawn = false;
            for (int r = 6; r <= (i == 1 ? 9 : 10); r++) {
                drawn |= extra == 360 / r;
            }
            assertTrue("extra " + extra, drawn);
            assertEquals((360 + extra) / 3, score);
        }
    }

    private static int score() throws Exception {
        return (Integer) d.call("calculateScore");
    }

    private static void clearFlags() throws Exception {
        d.set("dailyLuck", 0);
        for (int i = 1; i <= 7; i++) {
            d.set("flagDay" + i, false);
        }
    }

    // Only flagDay<pick> is raised (none for 0).
    private static void assertOneFlag(int pick) throws Exception {
        for (int i = 1; i <= 7; i++) {
            assertEquals("flagDay" + i, i == pick, d.get("flagDay" + i));
        }
    }
}
