import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.media.Player;

import org.junit.Test;

/**
 * The in-race menu and pause (issue 11). hideNotify comes from showing another Displayable
 * (a Form) in front of the game, as a call would.
 */
public class InRaceMenuTest {

    private static Player music(GameDriver d) throws Exception {
        return ((Player[]) GameDriver.read(d.get("camera"), "slots"))[0];
    }

    private static void row(GameDriver d, int row) throws Exception {
        while (d.getInt("listIndex") != row) {
            d.key(GameDriver.DOWN);
        }
    }

    private static void race(GameDriver d) throws Exception {
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(10, d.screen());
        assertFalse((Boolean) d.get("tutorialActive"));
        TutorialTest.waitRace(d);
    }

    @Test
    public void menuRowsPauseAndHide() throws Exception {
        GameDriver d = GameDriver.startBehindGate(false);
        TutorialTest.toPrompt(d);
        race(d);

        // menu, sound row turns the music on, -7 resumes
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(13, d.screen());
        row(d, 2);
        d.key(GameDriver.LEFT_SOFT);
        assertFalse((Boolean) d.get("soundMuted"));
        assertEquals(Player.STARTED, music(d).getState());
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(10, d.screen());

        // pause by key: the music is closed and the race frozen; -7 reloads and plays it
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(14, d.screen());
        assertEquals(null, music(d));
        int frame = d.getInt("frameCounter");
        Thread.sleep(300);
        assertEquals(frame, d.getInt("frameCounter"));
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(10, d.screen());
        assertEquals(Player.STARTED, music(d).getState());
        Thread.sleep(300);
        assertTrue(d.getInt("frameCounter") > frame);

        // another screen in front pauses the same race; -7 resumes it
        Display display = Display.getDisplay(d.midlet);
        display.setCurrent(new Form("call"));
        d.waitScreen(14, 5000);
        assertEquals(10, d.getInt("pendingState"));
        assertEquals(null, music(d));
        display.setCurrent((Displayable) d.canvas);
        Thread.sleep(300);
        assertEquals(14, d.screen());
        d.key(GameDriver.RIGHT_SOFT);
        assertEquals(10, d.screen());
        assertEquals(Player.STARTED, music(d).getState());

        // ...but not while the MIDlet's own (loading) screen covers the game
        GameDriver.write(d.midlet, "pendingAlert", d.midlet);
        display.setCurrent(new Form("loading"));
        Thread.sleep(300);
        display.setCurrent((Displayable) d.canvas);
        Thread.sleep(300);
        assertEquals(10, d.screen());
        GameDriver.write(d.midlet, "pendingAlert", null);

        // restart row → track grid, then a new race
        d.key(GameDriver.LEFT_SOFT);
        row(d, 1);
        d.key(GameDriver.FIRE);
        assertEquals(18, d.screen());
        assertFalse((Boolean) GameDriver.read(d.get("gameData"), "raceStarted"));
        d.press(GameDriver.LEFT_SOFT, 21);
        race(d);

        // main menu row → 5
        d.key(GameDriver.LEFT_SOFT);
        row(d, 3);
        d.key(GameDriver.LEFT_SOFT);
        assertEquals(5, d.screen());
        assertFalse((Boolean) GameDriver.read(d.get("gameData"), "raceStarted"));
    }
}
