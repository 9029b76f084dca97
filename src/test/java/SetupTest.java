import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** A new game behind the gate (issue 8): driver 15, free car 16, upgrades 17, grid 18, to 21. */
public class SetupTest {

    @Test
    public void newGameToTheGrid() throws Exception {
        GameDriver d = GameDriver.startBehindGate(false);
        assertEquals(15, d.screen());
        // screen 20 loaded a new game: no save, score 200
        assertEquals(200, d.getInt("score"));
        assertFalse((Boolean) d.get("dataLoaded"));
        assertTrue(((Object[]) d.get("carAnims"))[0] != null);

        // 15: the first key arms; -7 returns to the menu, and the paid gate loads again
        d.key(GameDriver.UP);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(5, 2000);
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(15, 30000);
        // left/right choose the driver; two presses confirm, -7 cancels
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.LEFT);
        assertEquals(1, d.getInt("currentLane"));
        paint(d);
        d.key(GameDriver.LEFT_SOFT);
        d.key(GameDriver.RIGHT_SOFT);
        d.key(GameDriver.RIGHT);
        assertEquals(2, d.getInt("currentLane"));
        d.key(GameDriver.LEFT);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(15, d.screen());
        d.key(GameDriver.FIRE);
        d.waitScreen(16, 2000);
        assertEquals(1, d.getInt("currentLane"));

        // 16: in a new game the first car is free, two presses
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        assertEquals(1, d.getInt("currentIndex"));
        paint(d);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(16, d.screen());
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(17, 2000);
        Object car = car(d);
        assertTrue((Boolean) GameDriver.read(car, "purchased"));
        assertEquals(200, d.getInt("score"));

        // 17: -7 goes back to 16, and two presses there return to 17
        d.key(GameDriver.UP);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(16, 2000);
        d.key(GameDriver.UP);
        d.key(GameDriver.FIRE);
        d.key(GameDriver.FIRE);
        d.waitScreen(17, 2000);

        // the driver's own stat (1) costs 150 for the first step, taken on the second press
        int power = stat(car, "powerStat");
        assertEquals(stat(car, "basePowerStat"), power);
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        assertEquals(1, d.getInt("statIndex"));
        d.key(GameDriver.FIRE);
        assertEquals(power, stat(car, "powerStat"));
        d.key(GameDriver.FIRE);
        assertEquals(power + 10, stat(car, "powerStat"));
        assertEquals(50, d.getInt("score"));
        // the next step costs 300: refused with the notice, which fire dismisses
        d.key(GameDriver.FIRE);
        assertFalse((Boolean) d.get("affordable"));
        paint(d);
        assertEquals(power + 10, stat(car, "powerStat"));
        assertEquals(50, d.getInt("score"));
        d.key(GameDriver.FIRE);
        assertTrue((Boolean) d.get("affordable"));

        // another driver's stat costs 200 a step: grip 10 over base costs 400
        d.key(GameDriver.RIGHT);
        d.set("score", 1000);
        GameDriver.write(car, "gripStat", stat(car, "baseGripStat") + 10);
        d.key(GameDriver.FIRE);
        d.key(GameDriver.FIRE);
        assertEquals(600, d.getInt("score"));
        assertEquals(stat(car, "baseGripStat") + 20, stat(car, "gripStat"));
        // at its limit: the notice, and -7 dismisses it
        GameDriver.write(car, "gripStat", stat(car, "gripMax"));
        d.set("score", 5000);
        d.key(GameDriver.FIRE);
        assertTrue((Boolean) d.get("actionBlocked"));
        assertEquals(5000, d.getInt("score"));
        d.key(GameDriver.RIGHT_SOFT);
        assertFalse((Boolean) d.get("actionBlocked"));
        assertEquals(17, d.screen());

        // -6 goes on to the grid 18, -7 back to 17
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(18, 2000);
        d.key(GameDriver.UP);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(17, 2000);
        d.key(GameDriver.UP);
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(18, 2000);
        d.key(GameDriver.DOWN);
        d.key(GameDriver.DOWN);
        assertEquals(1, d.getInt("difficulty"));
        d.key(GameDriver.LEFT_SOFT);
        assertTrue((Boolean) d.get("lockedNotice"));
        paint(d);
        assertEquals(18, d.screen());
        d.key(GameDriver.RIGHT_SOFT);
        assertFalse((Boolean) d.get("lockedNotice"));
        d.key(GameDriver.UP);
        d.key(GameDriver.RIGHT);
        assertEquals(1, d.getInt("mapIndex"));
        d.key(GameDriver.LEFT_SOFT);
        d.waitScreen(21, 5000);
        assertTrue(d.get("gameData") != null);
        Thread.sleep(300);
        assertEquals(21, d.screen());
    }

    /** Draws the screen on an image, as the phone would; fails if the screen's painter throws. */
    static void paint(GameDriver d) throws Exception {
        d.call("paint", Image.createImage(176, 208).getGraphics());
    }

    private static Object car(GameDriver d) throws Exception {
        return ((Object[]) d.get("players"))[d.getInt("currentIndex")];
    }

    private static int stat(Object car, String name) throws Exception {
        return ((Integer) GameDriver.read(car, name)).intValue();
    }
}
