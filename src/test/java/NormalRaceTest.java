import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The normal race, screen 10 (issue 9), from its real start behind the gate: won to the results
 * and the next cell (skipped with -7, then saved with -6 in a second race), and lost to the menu.
 * The test only shortens the fights by emptying an enemy's health or the player's.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NormalRaceTest {

    static GameDriver d;

    @BeforeClass
    public static void start() throws Exception {
        d = GameDriver.startBehindGate(false);
        // no daily score bonus: its random part would change calculateScore between calls
        d.set("flagDay1", Boolean.FALSE);
        d.set("flagDay2", Boolean.FALSE);
    }

    @Test
    public void a_wonRaceSkippedThenSaved() throws Exception {
        toRace(-1);
        // the start lights count 4..1 while the race and its clock wait
        assertEquals(4, d.getInt("startCountdown"));
        assertFalse(raceStarted());
        d.key(GameDriver.UP);
        assertEquals(0, ((Number) GameDriver.read(d.get("gameData"), "speed")).intValue());
        d.waitFor("the start", 8000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return raceStarted() && d.getInt("startCountdown") == 0;
            }
        });
        int seconds = clock();
        int frame = d.getInt("frameCounter");
        assertTrue(frame > 0);
        drive();
        assertTrue(d.getInt("frameCounter") > frame);
        assertTrue(clock() < seconds);
        assertTrue(speed() > 0);
        // down brakes; left steers left
        final int v = speed();
        d.key(GameDriver.DOWN);
        d.waitFor("the brake", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return speed() < v - 10;
            }
        });
        release();
        final int x = ((Integer) GameDriver.read(car(), "posX")).intValue();
        d.key(GameDriver.LEFT);
        d.waitFor("the turn", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return ((Integer) GameDriver.read(car(), "posX")).intValue() < x - 5;
            }
        });
        release();
        drive();

        // two enemies on map 0 at difficulty 0; each comes by distance after the last kill
        boolean[][] unlocked = (boolean[][]) d.get("unlocked");
        assertFalse(unlocked[2][0]);
        defeatEnemy(1);
        int killedAt = d.getInt("lastEnemyDistance");
        assertTrue(killedAt > 0);
        defeatEnemy(2);
        assertTrue(distance() - killedAt > 8000);
        // its death played out, the kill also starts the pause before the next enemy
        final int before = killedAt;
        d.waitFor("the pause after the kill", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("lastEnemyDistance") > before;
            }
        });
        // roadside groups (one per 1000 units), obstacles and pickups came with the distance
        assertTrue(d.getInt("eventLevel") >= distance() / 1000 - 1);
        assertTrue(size("mapScenery") + size("tree7Scenery") + size("tree6Scenery") > 0);
        assertTrue(d.getInt("pickupCount") > 0);

        // the win: the next cell opens and the banner runs to the results
        d.waitFor("the banner", 3000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return (Boolean) d.get("animating");
            }
        });
        assertTrue(unlocked[2][0]);
        assertTrue((Boolean) d.get("newlyUnlocked"));
        int score = d.getInt("score");
        d.waitScreen(19, 10000);
        assertEquals(score + ((Number) d.call("calculateScore")).intValue(), d.getInt("score"));
        assertTrue(d.getInt("score") > score);
        results(GameDriver.RIGHT_SOFT);
        assertFalse((Boolean) d.get("dataLoaded"));

        // the next race, on the cell just opened, starts with its counters reset
        toRace(2);
        assertEquals(0, d.getInt("killCount"));
        assertEquals(0, d.getInt("eventLevel"));
        assertEquals(0, d.getInt("lastEnemyDistance"));
        assertEquals(0, size("enemies"));
        d.waitFor("the start", 8000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return raceStarted();
            }
        });
        drive();
        defeatEnemy(1);
        defeatEnemy(2);
        d.waitScreen(19, 10000);
        results(GameDriver.LEFT_SOFT);
        assertTrue((Boolean) d.get("dataLoaded"));
    }

    @Test
    public void b_lostRaceToTheMenu() throws Exception {
        // map 1: a win would open map 3
        toRace(1);
        int score = d.getInt("score");
        d.waitFor("the start", 8000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return raceStarted();
            }
        });
        drive();
        final Object car = car();
        d.waitFor("the retry message", 3000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                if (raceStarted()) {
                    GameDriver.write(car, "health", Integer.valueOf(0));
                }
                return "再比一次吧 >T_T<".equals(d.get("message"));
            }
        });
        assertFalse(raceStarted());
        d.waitScreen(5, 5000);
        assertEquals(score, d.getInt("score"));
        assertEquals(GameDriver.read(car, "maxHealth"), GameDriver.read(car, "health"));
        assertFalse(((boolean[][]) d.get("unlocked"))[3][0]);
    }

    /** From 15 or 16 to the race: driver, car, upgrades, the grid (map, if not -1), -7 on 21. */
    static void toRace(int map) throws Exception {
        for (int s = d.screen(); s == 15 || s == 16 || s == 17; s = d.screen()) {
            d.key(GameDriver.LEFT_SOFT);
        }
        d.waitScreen(18, 2000);
        if (map >= 0) {
            d.key(GameDriver.FIRE);
            for (int i = 0; i < 4 && d.getInt("mapIndex") != map; i++) {
                d.key(d.getInt("mapIndex") < map ? GameDriver.RIGHT : GameDriver.LEFT);
            }
            assertEquals(map, d.getInt("mapIndex"));
        }
        while (d.screen() == 18) {
            d.key(GameDriver.LEFT_SOFT);
        }
        d.waitScreen(21, 2000);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(10, 2000);
        assertFalse((Boolean) d.get("tutorialActive"));
    }

    /** Accelerates until the speed holds; the car stays inside the road edges. */
    static void drive() throws Exception {
        d.key(GameDriver.UP);
        d.waitFor("speed", 10000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                steer();
                return speed() > 100;
            }
        });
    }

    /** Waits for enemy number n by distance, then empties its health: the loop counts it. */
    static void defeatEnemy(final int n) throws Exception {
        d.waitFor("enemy " + n, 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                steer();
                return size("enemies") == 1;
            }
        });
        final Object enemy = ((Vector) d.get("enemies")).elementAt(0);
        if (n == 2) {
            // brought within reach (type 2): it plays its death before it counts
            GameDriver.write(enemy, "worldPos", Integer.valueOf(distance() + 4000));
            d.waitFor("the enemy in reach", 3000, new GameDriver.Check() {
                public boolean ok() throws Exception {
                    return ((Integer) GameDriver.read(enemy, "type")).intValue() == 2;
                }
            });
        }
        GameDriver.write(enemy, "health", Integer.valueOf(0));
        d.waitFor("kill " + n, 5000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("killCount") == n;
            }
        });
    }

    /** Screen 19: lines come in steps, keys wait for them; then the choice leads to 16. */
    static void results(int key) throws Exception {
        assertTrue(d.getInt("resultStep") < 7);
        d.key(key);
        assertEquals(19, d.screen());
        d.waitFor("all lines", 5000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("resultStep") >= 7;
            }
        });
        // the new-unlock notice and the prompt each take one press
        for (int i = 0; i < 3 && d.screen() == 19; i++) {
            d.key(key);
        }
        d.waitScreen(16, 2000);
    }

    /** Steers toward the middle and keeps accelerating; the car stays inside the road edges. */
    static void steer() throws Exception {
        // clampPlayer pushes the car back 20 px once its box crosses the screen edge
        int x = ((Integer) GameDriver.read(car(), "posX")).intValue();
        assertTrue("x " + x, x > -20 && x < 196);
        if (x < 60 || x > 116) {
            d.key(x < 60 ? GameDriver.RIGHT : GameDriver.LEFT);
        } else if (d.getInt("cursorDir") != 0) {
            release();
        }
        if (!(Boolean) d.get("actionRequested")) {
            d.key(GameDriver.UP);
        }
    }

    static void release() throws Exception {
        d.call("keyReleased", Integer.valueOf(0));
    }

    static Object car() throws Exception {
        return ((Object[]) d.get("players"))[d.getInt("currentIndex")];
    }

    static boolean raceStarted() throws Exception {
        return (Boolean) GameDriver.read(d.get("gameData"), "raceStarted");
    }

    static int distance() throws Exception {
        return ((Number) GameDriver.read(d.get("gameData"), "distance")).intValue();
    }

    static int speed() throws Exception {
        return d.getInt("speed");
    }

    static int clock() throws Exception {
        return d.getInt("timeLeftMinutes") * 60 + d.getInt("timeLeftSeconds");
    }

    static int size(String vector) throws Exception {
        return ((Vector) d.get(vector)).size();
    }
}
