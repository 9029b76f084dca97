import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The SMS shop 24 (issue 8) in hard mode: rows offered, a purchase left unpaid, -7 saves; then a
 * second pass through the gate loads that save on screen 16, where a car costs 2500 points.
 */
public class ShopTest {

    @Test
    public void shopSavesAndTheSaveBuysACar() throws Exception {
        final GameDriver d = GameDriver.startBehindGate(true);
        assertEquals(15, d.screen());
        assertTrue(((Object[]) d.get("hardCarAnims"))[0] != null);
        // driver 0 and the free car 0, then '0' on 17 opens the shop
        pressTwice(d, 15, GameDriver.FIRE);
        d.waitScreen(16, 2000);
        pressTwice(d, 16, GameDriver.FIRE);
        d.waitScreen(17, 2000);
        // one step of the driver's own stat 0: 150 points
        int speed = (Integer) GameDriver.read(car(d, 0), "speedStat");
        pressTwice(d, 17, GameDriver.FIRE);
        assertEquals(speed + 10, GameDriver.read(car(d, 0), "speedStat"));
        d.key('0');
        d.waitScreen(24, 2000);
        SetupTest.paint(d);

        // row 0 while the driver's paid stand-in is still paid: 5000 points, back to the shop
        d.key(GameDriver.LEFT_SOFT);
        assertTrue(d.current() != d.canvas);
        d.key(GameDriver.LEFT_SOFT);
        d.waitFor("the shop", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && d.screen() == 24;
            }
        });
        assertEquals(5050, d.getInt("score"));

        // unpaid from here on: row 1 shows the charge, no reward, and the game returns to 24
        d.setStatic("DialogManager", "paid", Boolean.FALSE);
        d.key(GameDriver.DOWN);
        assertEquals(1, d.getInt("frameCount"));
        d.key(GameDriver.LEFT_SOFT);
        assertTrue(d.current() != d.canvas);
        d.key(GameDriver.LEFT_SOFT);
        backToShop(d);
        assertFalse((Boolean) d.get("canContinue"));
        assertEquals(5050, d.getInt("score"));
        // row 1 is not offered once its reward is owned; row 2 is still offered
        d.set("canContinue", Boolean.TRUE);
        d.key(GameDriver.FIRE);
        assertTrue(d.current() == d.canvas);
        assertEquals(24, d.screen());
        d.key(GameDriver.DOWN);
        d.key(GameDriver.DOWN);
        assertEquals(2, d.getInt("frameCount"));
        d.key(GameDriver.FIRE);
        assertTrue(d.current() != d.canvas);
        d.key(GameDriver.RIGHT_SOFT);
        backToShop(d);
        assertFalse((Boolean) d.get("hardMode2"));

        // -7 saves and goes back to 17, with the caps of 80
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(17, 2000);
        assertEquals(80, GameDriver.read(car(d, 2), "speedMax"));

        // back to the menu (17, 16: the game counts as saved), and a second pass through the
        // gate, which remembers the activation
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(16, 2000);
        d.key(GameDriver.RIGHT_SOFT);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(5, 2000);
        d.set("canContinue", Boolean.FALSE);
        d.set("score", 0);
        GameDriver.write(car(d, 0), "speedStat", speed);
        d.key(GameDriver.LEFT_SOFT);
        d.waitFor("the saved game", 30000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && d.screen() == 16;
            }
        });
        assertTrue((Boolean) d.get("dataLoaded"));
        assertEquals(5050, d.getInt("score"));
        assertTrue((Boolean) d.get("canContinue"));
        assertEquals(80, GameDriver.read(car(d, 3), "armorMax"));
        assertTrue((Boolean) GameDriver.read(car(d, 0), "purchased"));
        assertEquals(speed + 10, GameDriver.read(car(d, 0), "speedStat"));
        assertFalse((Boolean) GameDriver.read(car(d, 1), "purchased"));

        // 16 with a save: car 1 costs 2500; below that, a notice
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        assertEquals(1, d.getInt("currentIndex"));
        d.set("score", 2000);
        d.key(GameDriver.FIRE);
        assertFalse((Boolean) d.get("affordable"));
        SetupTest.paint(d);
        d.key(GameDriver.FIRE);
        assertTrue((Boolean) d.get("affordable"));
        d.set("score", 5050);
        d.key(GameDriver.FIRE);
        assertEquals(5050, d.getInt("score"));
        d.key(GameDriver.FIRE);
        assertEquals(2550, d.getInt("score"));
        assertTrue((Boolean) GameDriver.read(car(d, 1), "purchased"));
        d.key(GameDriver.FIRE);
        d.waitScreen(17, 2000);
        assertEquals(1, d.getInt("currentIndex"));
    }

    /** The first key on a setup screen arms it; then two presses confirm. */
    private static void pressTwice(GameDriver d, int screen, int key) throws Exception {
        d.key(GameDriver.UP);
        d.key(key);
        assertEquals(screen, d.screen());
        d.key(key);
    }

    /** The charge dialog was its own screen, so the game paused on 14; -7 goes back to 24. */
    private static void backToShop(final GameDriver d) throws Exception {
        d.waitFor("the game canvas", 2000, new GameDriver.Check() {
            public boolean ok() {
                return d.current() == d.canvas;
            }
        });
        assertEquals(14, d.screen());
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(24, d.screen());
    }

    private static Object car(GameDriver d, int i) throws Exception {
        return ((Object[]) d.get("players"))[i];
    }
}
