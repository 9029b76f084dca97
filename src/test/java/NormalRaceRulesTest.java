import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Rules the normal race rests on (issue 9), after a real start into a race: combos of the bars
 * (through the game loop, and a held item fired with the key), a hit and the shield, effect 3,
 * the banner of a hit, and calculateScore.
 */
public class NormalRaceRulesTest {

    static GameDriver d;
    static final String MISS = "\u771f\u53ef\u60dc\uff0c\u518d\u6765\u4e00\u6b21>^_^<";

    @Test
    public void combosHitsShieldAndScore() throws Exception {
        d = GameDriver.startBehindGate(false);
        NormalRaceTest.d = d;
        d.set("flagDay1", Boolean.FALSE);
        d.set("flagDay2", Boolean.FALSE);
        d.set("flagDay5", Boolean.FALSE);
        NormalRaceTest.toRace(-1);
        d.waitFor("the start", 8000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return NormalRaceTest.raceStarted();
            }
        });
        NormalRaceTest.drive();
        d.waitFor("an enemy", 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                NormalRaceTest.steer();
                return NormalRaceTest.size("enemies") == 1;
            }
        });
        final Object enemy = ((Vector) d.get("enemies")).elementAt(0);
        GameDriver.write(enemy, "worldPos", Integer.valueOf(NormalRaceTest.distance() + 4000));
        Object car = NormalRaceTest.car();

        // three bars at 1: the shield
        d.set("shieldActive", Boolean.FALSE);
        bars(1, 1, 1);
        d.waitFor("the shield", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return (Boolean) d.get("shieldActive");
            }
        });
        // three of bar A: 50 health, up to the maximum
        GameDriver.write(car, "health", Integer.valueOf(20));
        bars(3, 0, 0);
        d.waitFor("the heal", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("barA") == 0;
            }
        });
        int health = ((Integer) GameDriver.read(car, "health")).intValue();
        assertTrue("health " + health, health >= 70 - 20 && health <= 70);
        // two of A and one of B: a held item, which fire spends on the enemy in reach
        ((Vector) d.get("itemQueue")).removeAllElements();
        bars(2, 1, 0);
        d.waitFor("a held item", 2000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return ((Vector) d.get("itemQueue")).size() == 1;
            }
        });
        int type = ((Integer) GameDriver.read(((Vector) d.get("itemQueue")).elementAt(0), "type")).intValue();
        assertTrue(type == 3 || type == 5);
        d.waitFor("the enemy in reach", 3000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return ((Integer) GameDriver.read(enemy, "state")).intValue() == 2;
            }
        });
        d.key(GameDriver.FIRE);
        assertEquals(0, ((Vector) d.get("itemQueue")).size());
        assertTrue(NormalRaceTest.size("activeSprites") > 0);

        // pause (-7): the loop stands still while the rules are called
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(14, 2000);

        // an enemy's shot in reach: health falls by its damage; the shield takes one shot instead
        ((Vector) d.get("enemyShots")).removeAllElements();
        d.set("comboActive", Boolean.FALSE);
        d.call("spawnBullet");
        Object shot = ((Vector) d.get("enemyShots")).elementAt(0);
        GameDriver.write(shot, "type", Integer.valueOf(5));
        GameDriver.write(shot, "posX", GameDriver.read(car, "posX"));
        GameDriver.write(shot, "posY", GameDriver.read(car, "posY"));
        GameDriver.write(car, "health", Integer.valueOf(100));
        d.set("shieldActive", Boolean.TRUE);
        d.call("handleEnemyHits");
        assertEquals(0, NormalRaceTest.size("enemyShots"));
        assertFalse((Boolean) d.get("shieldActive"));
        assertEquals(100, GameDriver.read(car, "health"));
        ((Vector) d.get("enemyShots")).addElement(shot);
        d.call("handleEnemyHits");
        int damage = ((int[]) d.getStatic("GameConstants", "PLAYER_DAMAGE"))[1]
                + ((Integer) GameDriver.read(enemy, "powerStat")).intValue()
                - ((Integer) GameDriver.read(car, "armorStat")).intValue() / 2;
        assertEquals(100 - Math.max(5, damage), GameDriver.read(car, "health"));
        assertEquals(0, NormalRaceTest.size("enemyShots"));

        // a type-7 shot starts a random effect; effect 3 halves power and armor once, for its 150
        // frames (the snapshot taken before the race restores them)
        int power = ((Integer) GameDriver.read(car, "powerStat")).intValue();
        int armor = ((Integer) GameDriver.read(car, "armorStat")).intValue();
        assertEquals(power, d.getInt("savedPowerStat"));
        for (int i = 0; i < 50 && d.getInt("effectState") != 3; i++) {
            d.set("effectState", Byte.valueOf((byte) 0));
            GameDriver.write(shot, "type", Integer.valueOf(7));
            ((Vector) d.get("enemyShots")).addElement(shot);
            GameDriver.write(car, "health", Integer.valueOf(100));
            d.call("handleEnemyHits");
        }
        assertEquals(3, d.getInt("effectState"));
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(10, 2000);
        d.waitFor("the effect under way", 3000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                NormalRaceTest.steer();
                return d.getInt("effectTimer") > 20;
            }
        });
        assertEquals(power / 2, GameDriver.read(car, "powerStat"));
        assertEquals(armor / 2, GameDriver.read(car, "armorStat"));

        // held items fired at the enemy (which outlasts them): once one hits, its banner runs on
        // and no miss covers it
        GameDriver.write(enemy, "health", Integer.valueOf(1000));
        hitBanner(enemy, 4);
        hitBanner(enemy, 2);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(14, 2000);

        // calculateScore: 50 a kill, 4 a second left, 2 a health point, the difficulty's
        // multiplier 2/3, 4/5, 1, 5/4, 3/2, then a third
        d.set("killCount", Integer.valueOf(3));
        d.set("timeLeftMinutes", Byte.valueOf((byte) 1));
        d.set("timeLeftSeconds", Byte.valueOf((byte) 30));
        GameDriver.write(car, "health", Integer.valueOf(50));
        int raw = 3 * 50 + 90 * 4 + 50 * 2;
        int[][] multiplier = {{2, 3}, {4, 5}, {1, 1}, {5, 4}, {3, 2}};
        for (int i = 0; i < 5; i++) {
            d.set("difficulty", Byte.valueOf((byte) i));
            assertEquals(raw * multiplier[i][0] / multiplier[i][1] / 3, d.call("calculateScore"));
        }
        // no minute left: the seconds alone
        d.set("timeLeftMinutes", Byte.valueOf((byte) 0));
        assertEquals((raw - 240) * 3 / 2 / 3, d.call("calculateScore"));
    }

    /** Fires a held item of the given type at the enemy; waits for a hit and its banner. */
    private static void hitBanner(final Object enemy, int type) throws Exception {
        final int health = ((Integer) GameDriver.read(enemy, "health")).intValue();
        d.call("addMessage", Integer.valueOf(type));
        d.key(GameDriver.FIRE);
        d.waitFor("a hit", 5000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                NormalRaceTest.steer();
                return ((Integer) GameDriver.read(enemy, "health")).intValue() < health;
            }
        });
        d.waitFor("the banner under way", 3000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                NormalRaceTest.steer();
                return d.getInt("messageScroll") >= 40;
            }
        });
        assertNotEquals(MISS, d.get("message"));
    }

    /** Sets the three bars, C and B before A, so the loop sees the combo once it is whole. */
    private static void bars(int a, int b, int c) throws Exception {
        d.set("barC", Byte.valueOf((byte) c));
        d.set("barB", Byte.valueOf((byte) b));
        d.set("barA", Byte.valueOf((byte) a));
    }
}
