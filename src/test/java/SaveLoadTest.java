import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Issue 12, saving and loading. The save is driven from the results' left soft key after a won
 * race (the win itself is forced with setWinMessage). The next start is a second pass from the
 * main menu through the gate, which runs screen 20's load again; the record stores are in memory
 * for the JVM.
 */
public class SaveLoadTest {

    private static final String[] CAR = {"gear", "speedStat", "powerStat", "gripStat", "armorStat", "purchased"};

    @Test
    public void savedGameLoadsAtNextStart() throws Exception {
        final GameDriver d = GameDriver.startBehindGate(false);
        assertEquals("no save yet: a new game", 15, d.screen());

        // 15: driver 2 (the first key only arms the screen), two-press confirm → 16
        for (int i = 0; i < 3; i++) {
            d.key(GameDriver.RIGHT);
        }
        d.key(GameDriver.FIRE);
        d.key(GameDriver.FIRE);
        d.waitScreen(16, 5000);
        // 16: car 1 → 17
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.FIRE);
        d.key(GameDriver.FIRE);
        d.waitScreen(17, 5000);
        // 17: raise its speed (confirm, then buy), then the shop, 24
        d.set("score", 3000);
        for (int i = 0; i < 3; i++) {
            d.key(GameDriver.FIRE);
        }
        assertEquals(2800, d.getInt("score"));
        d.key(48);
        d.waitScreen(24, 5000);
        // buy the two shop rewards (rows 1 and 2) through the charge dialog
        for (int i = 0; i < 2; i++) {
            d.key(GameDriver.DOWN);
            d.key(GameDriver.LEFT_SOFT);
            d.waitFor("the charge dialog", 5000, new GameDriver.Check() {
                public boolean ok() {
                    return d.current() != d.canvas;
                }
            });
            d.key(GameDriver.LEFT_SOFT);
            d.waitScreen(24, 5000);
        }
        assertTrue((Boolean) d.get("canContinue"));
        assertTrue((Boolean) d.get("hardMode2"));
        // leaving the shop (it saves too) → 17 → grid 18 → track 0, difficulty 0 → 21 → race 10
        d.press(GameDriver.RIGHT_SOFT, 17);
        d.press(GameDriver.LEFT_SOFT, 18);
        d.press(GameDriver.LEFT_SOFT, 21);
        d.press(GameDriver.RIGHT_SOFT, 10);
        // the race is won as the race loop wins it; the banner leads to the results, 19
        d.call("setWinMessage");
        d.waitScreen(19, 20000);
        d.waitFor("the whole results", 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("resultStep") >= 7;
            }
        });
        // -6 saves (the "unlocked" notice and the dialog each take a press first) → 16
        d.press(GameDriver.LEFT_SOFT, 16);
        int score = d.getInt("score");
        assertTrue("race points added", score > 2800);
        boolean[][] unlocked = copy((boolean[][]) d.get("unlocked"));
        assertTrue("next cell unlocked", unlocked[2][0]);
        Object[][] cars = cars(d);
        // leaving the results wrote today: the same day draws no second bonus
        d.set("dailyLuck", 0);
        d.call("loadDayRecord");
        assertEquals(0, d.getInt("dailyLuck"));

        d.press(GameDriver.RIGHT_SOFT, 5);

        // forget the progress in memory, then start again: 20 loads the record → 16
        d.set("score", 0);
        d.set("currentLane", 0);
        d.set("canContinue", false);
        d.set("hardMode2", false);
        d.set("unlocked", new boolean[4][5]);
        d.key(GameDriver.LEFT_SOFT);
        d.waitFor("the loaded game", 30000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && d.screen() == 16;
            }
        });
        assertEquals(score, d.getInt("score"));
        assertEquals(2, ((Number) d.get("currentLane")).intValue());
        assertTrue((Boolean) d.get("canContinue"));
        assertTrue((Boolean) d.get("hardMode2"));
        assertTrue((Boolean) d.get("dataLoaded"));
        for (int i = 0; i < 4; i++) {
            assertArrayEquals("car " + i, cars[i], cars(d)[i]);
        }
        assertEquals(20, cars[1][1]);
        assertEquals(80, GameDriver.read(((Object[]) d.get("players"))[0], "speedMax"));
        for (int i = 0; i < 4; i++) {
            assertArrayEquals("track " + i, unlocked[i], ((boolean[][]) d.get("unlocked"))[i]);
        }
    }

    private static Object[][] cars(GameDriver d) throws Exception {
        Object[] players = (Object[]) d.get("players");
        Object[][] cars = new Object[4][CAR.length];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < CAR.length; j++) {
                cars[i][j] = GameDriver.read(players[i], CAR[j]);
            }
        }
        return cars;
    }

    private static boolean[][] copy(boolean[][] a) {
        boolean[][] c = new boolean[a.length][];
        for (int i = 0; i < a.length; i++) {
            c[i] = a[i].clone();
        }
        return c;
    }
}
