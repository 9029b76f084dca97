import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The start (issue 6): loading, the sound prompt, the intro, the title, the main menu; quit. */
public class StartTest {

    @Test
    public void startReachesMenuWithSoundChoiceThenQuits() throws Exception {
        final GameDriver d = GameDriver.start();
        d.waitScreen(12, 30000);
        d.waitFor("the game canvas on screen", 10000, new GameDriver.Check() {
            public boolean ok() {
                return d.current() == d.canvas;
            }
        });
        // -6 turns the music on
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(0, d.getInt("soundOption"));
        assertFalse((Boolean) d.get("soundMuted"));
        // the intro animation ends by itself on the title screen
        d.waitScreen(4, 30000);
        d.key(GameDriver.FIRE);
        d.waitScreen(5, 10000);
        assertTrue(d.current() == d.canvas);

        // menu entry 6 quits: the game thread ends and the MIDlet is destroyed
        for (int i = 0; i < 6; i++) {
            d.key(GameDriver.RIGHT);
        }
        assertEquals(6, d.getInt("menuIndex"));
        Thread thread = (Thread) d.get("gameThread");
        d.key(GameDriver.LEFT_SOFT);
        thread.join(5000);
        assertFalse(thread.isAlive());
        assertFalse((Boolean) d.get("gameRunning"));
    }
}
