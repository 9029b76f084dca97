import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The hard race, screen 9 (issue 10): from 21 behind the activation gate, a race won in the first
 * three (podium, score, results 19, next cell unlocked, back to 16), then a race finished fourth
 * (retry message, main menu); then the rules of the place and of the hard-mode score.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HardRaceTest {

    static GameDriver d;

    @BeforeClass
    public static void startHard() throws Exception {
        d = GameDriver.startBehindGate(true);
        assertEquals(15, d.screen());
        // driver (two presses), free car (two presses), then on to the grid
        d.key(GameDriver.FIRE);
        d.key(GameDriver.LEFT_SOFT);
        d.key(GameDriver.FIRE);
        d.waitScreen(16, 2000);
        d.key(GameDriver.RIGHT);
        d.key(GameDriver.RIGHT);
        d.press(GameDriver.LEFT_SOFT, 17);
    }

    @Test
    public void a_winInTheFirstThreeThenLoseFourth() throws Exception {
        final Object g = toRace();
        Object car = car();
        // the lights count down, then the race starts
        d.waitFor("the race start", 10000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return (Boolean) GameDriver.read(g, "raceStarted") && d.getInt("startCountdown") <= 1;
            }
        });
        // left and right steer, up accelerates, down brakes
        int x = (Integer) GameDriver.read(car, "posX");
        d.key(GameDriver.LEFT);
        Thread.sleep(300);
        d.call("keyReleased", GameDriver.LEFT);
        assertTrue((Integer) GameDriver.read(car, "posX") < x);
        x = (Integer) GameDriver.read(car, "posX");
        d.key(GameDriver.RIGHT);
        Thread.sleep(300);
        d.call("keyReleased", GameDriver.RIGHT);
        assertTrue((Integer) GameDriver.read(car, "posX") > x);
        d.waitFor("speed and the clock", 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                d.key(GameDriver.UP);
                return d.getInt("speed") > 120 && d.getInt("elapsedSeconds") >= 2;
            }
        });
        // the rivals move on (all start at 0 or -2500)
        for (Object s : enemies()) {
            assertTrue((Integer) GameDriver.read(s, "worldPos") > 1000);
        }
        int distance = (Integer) GameDriver.read(g, "distance");
        int speed = d.getInt("speed");
        d.key(GameDriver.DOWN);
        Thread.sleep(400);
        assertTrue(d.getInt("speed") < speed - 5);
        d.call("keyReleased", GameDriver.DOWN);
        assertTrue((Integer) GameDriver.read(g, "distance") > distance);
        // fire spends a charged buff (the hard-mode load charges all three)
        assertEquals(1, d.getInt("buffState1"));
        d.key(GameDriver.FIRE);
        assertEquals(2, d.getInt("buffState1"));
        d.waitFor("the attack phase", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("attackPhase") == 1;
            }
        });
        // a rival 3500 ahead is drawn in zone 2
        Object rival = enemies().get(0);
        GameDriver.write(rival, "worldPos", (Integer) GameDriver.read(g, "distance") + 3500);
        paint();
        assertEquals(2, GameDriver.read(rival, "state"));

        // win: the rivals behind, near the finish; the game's loop does the rest
        int score = d.getInt("score");
        assertEquals(false, ((boolean[][]) d.get("unlocked"))[2][0]);
        nearFinish(g, 0);
        d.waitFor("the podium", 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return (Boolean) d.get("animating");
            }
        });
        assertEquals(1, d.getInt("racePlace"));
        paint();
        d.waitScreen(19, 20000);
        assertTrue(d.getInt("score") > score);
        assertEquals(true, ((boolean[][]) d.get("unlocked"))[2][0]);
        d.waitFor("the result lines", 10000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("resultStep") >= 7;
            }
        });
        paint();
        d.press(GameDriver.RIGHT_SOFT, 16);

        // lose: back to the grid and a new race, finished fourth
        d.press(GameDriver.LEFT_SOFT, 17);
        final Object g2 = toRace();
        d.waitFor("the race start", 10000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                d.key(GameDriver.UP);
                return (Boolean) GameDriver.read(g2, "raceStarted") && d.getInt("speed") > 100;
            }
        });
        score = d.getInt("score");
        nearFinish(g2, 3);
        d.waitFor("the retry message", 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return "\u518d\u6bd4\u4e00\u6b21\u5427 >T_T<".equals(d.get("message"));
            }
        });
        assertEquals(4, d.getInt("racePlace"));
        d.waitScreen(5, 10000);
        assertEquals(score, d.getInt("score"));
        assertEquals(false, d.get("animating"));
    }

    @Test
    public void b_placeAndHardScore() throws Exception {
        // place: 1 + the rivals ahead of the player's distance
        Object g = d.get("gameData");
        Vector<Object> rivals = enemies();
        rivals.removeAllElements();
        GameDriver.write(g, "distance", 10000);
        int[] at = {12000, 9000, 10001, 10000, 3000, 50000};
        for (int i = 0; i < at.length; i++) {
            Object s = d.loader.loadClass("Sprite").getConstructors()[0].newInstance(new Object[] {null});
            GameDriver.write(s, "worldPos", at[i]);
            GameDriver.write(s, "kind", i + 1);
            rivals.addElement(s);
        }
        java.lang.reflect.Method targets = g.getClass().getDeclaredMethod("updateTargets");
        targets.setAccessible(true);
        targets.invoke(g);
        assertEquals(4, d.getInt("racePlace"));
        GameDriver.write(g, "distance", 60000);
        targets.invoke(g);
        assertEquals(1, d.getInt("racePlace"));

        // rubber band, far from the finish with the player above speed 100: AI lane A far behind
        // runs 20 above the player, lane B far ahead 20 below; in reach, each at its top speed
        Object laneA = rivals.get(0), laneB = rivals.get(1);
        GameDriver.write(g, "aiLaneA", 1);
        GameDriver.write(g, "aiLaneB", 2);
        GameDriver.write(g, "targetDist", 200000);
        d.set("speed", 150);
        GameDriver.write(laneA, "speedMax", 160);
        GameDriver.write(laneB, "speedMax", 160);
        GameDriver.write(laneA, "worldPos", 40000);
        GameDriver.write(laneB, "worldPos", 80000);
        targets.invoke(g);
        assertEquals(170, GameDriver.read(laneA, "speed"));
        assertEquals(130, GameDriver.read(laneB, "speed"));
        GameDriver.write(laneA, "worldPos", 60000);
        GameDriver.write(laneB, "worldPos", 60000);
        targets.invoke(g);
        assertEquals(160, GameDriver.read(laneA, "speed"));
        assertEquals(160, GameDriver.read(laneB, "speed"));

        // hard-mode score: pickups ×3, 70 + 70 per place above 3rd, 4 a second under par; the
        // difficulty multiplier (none at 2, 2/3 at 0), then a third
        d.set("hardMode", true);
        d.set("flagDay1", false);
        d.set("flagDay2", false);
        d.set("actionCount", 5);
        d.set("timeLeftMinutes", (byte) 2);
        d.set("timeLeftSeconds", (byte) 0);
        d.set("elapsedMinutes", (byte) 1);
        d.set("elapsedSeconds", (byte) 30);
        d.set("racePlace", (byte) 2);
        d.set("difficulty", (byte) 2);
        assertEquals((15 + 140 + 30 * 4) / 3, d.call("calculateScore"));
        d.set("elapsedMinutes", (byte) 3);
        assertEquals((15 + 140) / 3, d.call("calculateScore"));
        d.set("elapsedMinutes", (byte) 1);
        d.set("racePlace", (byte) 1);
        d.set("difficulty", (byte) 0);
        assertEquals((15 + 210 + 120) * 2 / 3 / 3, d.call("calculateScore"));
    }

    /** 17 → grid 18 → the unlocked cell (0,0) → 21 → -7: the hard race on 9, six rival lanes. */
    private static Object toRace() throws Exception {
        d.press(GameDriver.LEFT_SOFT, 18);
        d.press(GameDriver.LEFT_SOFT, 21);
        d.press(GameDriver.RIGHT_SOFT, 9);
        assertEquals(true, d.get("hardMode"));
        assertEquals(false, d.get("tutorialActive"));
        Vector<Object> rivals = enemies();
        assertEquals(6, rivals.size());
        int lane = d.getInt("currentLane");
        for (Object s : rivals) {
            assertTrue(((Integer) GameDriver.read(s, "kind") - 1) % 4 != lane);
        }
        paint();
        return d.get("gameData");
    }

    /** Puts the player 14000 before the finish, `ahead` rivals far ahead and the rest behind. */
    private static void nearFinish(Object g, int ahead) throws Exception {
        int target = (Integer) GameDriver.read(g, "targetDist");
        Vector<Object> rivals = enemies();
        for (int i = 0; i < rivals.size(); i++) {
            GameDriver.write(rivals.get(i), "worldPos", i < ahead ? target + 200000 : target - 40000);
        }
        GameDriver.write(g, "distance", target - 14000);
    }

    /** Draws the screen on an image, as the phone would; fails if a painter throws. */
    private static void paint() throws Exception {
        d.call("paint", Image.createImage(176, 208).getGraphics());
    }

    @SuppressWarnings("unchecked")
    private static Vector<Object> enemies() throws Exception {
        return (Vector<Object>) d.get("enemies");
    }

    private static Object car() throws Exception {
        return ((Object[]) d.get("players"))[d.getInt("currentIndex")];
    }
}
