import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The activation gate (issue 8): unpaid, both start entries return to the menu with nothing
 * loaded. Behind it (paid by the driver), SetupTest and ShopTest load a game.
 */
public class GateTest {

    @Test
    public void unpaidStaysOnMenu() throws Exception {
        final GameDriver d = GameDriver.startToMenu();
        // entries 0 and 1 (hard), the charge confirmed or cancelled: never paid, back to the menu
        tryStart(d, GameDriver.LEFT_SOFT);
        tryStart(d, GameDriver.RIGHT_SOFT);
        assertEquals(false, d.get("hardMode"));
        d.key(GameDriver.RIGHT);
        tryStart(d, GameDriver.LEFT_SOFT);
        tryStart(d, GameDriver.RIGHT_SOFT);
        assertEquals(true, d.get("hardMode"));
        Thread.sleep(500);
        assertEquals(5, d.screen());
        assertNull(((Object[]) d.get("hardCarAnims"))[0]);
        assertNull(((Object[]) d.get("players"))[0]);
    }

    /** Chooses the menu entry, checks the charge dialog and closes it with the key given. */
    private static void tryStart(final GameDriver d, int closeKey) throws Exception {
        d.key(GameDriver.LEFT_SOFT);
        assertTrue(d.current() != d.canvas);
        assertTrue(((String) GameDriver.read(d.current(), "text")).contains("\u6fc0\u6d3b\u6e38\u620f"));
        d.key(closeKey);
        d.waitFor("the menu again", 5000, new GameDriver.Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && d.screen() == 5;
            }
        });
    }
}
