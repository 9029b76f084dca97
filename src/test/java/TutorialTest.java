import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The tutorial race (issue 11): steps shown on screen 22 and dismissed, the end on screen 21. */
public class TutorialTest {

    /** From the loaded game (15) with driver 0, the free car and track cell 0/0 to prompt 21. */
    static void toPrompt(GameDriver d) throws Exception {
        d.press(GameDriver.LEFT_SOFT, 16);
        d.press(GameDriver.LEFT_SOFT, 17);
        d.press(GameDriver.LEFT_SOFT, 18);
        d.press(GameDriver.LEFT_SOFT, 21);
    }

    /** Waits until the start countdown is over and the race clock runs. */
    static void waitRace(final GameDriver d) throws Exception {
        d.waitFor("the race", 20000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.getInt("startCountdown") == 0 && (Boolean) GameDriver.read(d.get("gameData"), "raceStarted");
            }
        });
    }

    private static Vector<?> steps(GameDriver d) throws Exception {
        return (Vector<?>) d.get("tutorialSteps");
    }

    @Test
    public void tutorialShowsStepsAndEnds() throws Exception {
        final GameDriver d = GameDriver.startBehindGate(false);
        toPrompt(d);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(10, d.screen());
        assertTrue((Boolean) d.get("tutorialActive"));
        assertEquals(9, steps(d).size());
        assertTrue(d.get("tutorialPromptImage") != null && d.get("imgCursor") != null);

        // the game plays itself until a step still in the list shows its dialog
        d.waitScreen(22, 60000);
        String step = String.valueOf(d.getInt("tutorialStep"));
        assertTrue(steps(d).contains(step));
        Thread.sleep(200);
        d.key(GameDriver.FIRE);
        assertFalse(steps(d).contains(step));
        assertTrue(d.screen() == 10 || !step.equals(String.valueOf(d.getInt("tutorialStep"))));

        // -7 ends the tutorial on the prompt (in the race or on a step dialog)
        waitRace(d);
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(21, d.screen());
        assertEquals(null, d.get("tutorialPromptImage"));

        // again: no loss at health 0, and step 12 (frame 900) ends it on 21
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(9, steps(d).size());
        waitRace(d);
        Object player = ((Object[]) d.get("players"))[d.getInt("currentIndex")];
        GameDriver.write(player, "health", 0);
        d.set("frameCounter", 850);
        long end = System.currentTimeMillis() + 90000;
        while (!(d.screen() == 22 && d.getInt("tutorialStep") == 12)) {
            int s = d.screen();
            assertTrue("screen " + s, s == 10 || s == 22);
            assertTrue(System.currentTimeMillis() < end);
            if (s == 22) {
                d.key(GameDriver.FIRE);
            }
            Thread.sleep(20);
        }
        d.key(GameDriver.FIRE);
        assertEquals(21, d.screen());
    }
}
