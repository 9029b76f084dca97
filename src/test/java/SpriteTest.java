/*
 * Checks that a Sprite steps through an animation from /Car1.anim, sets done at its end, wraps to
 * the first frame, and restarts on setAnim. The game is first driven past the intro so that
 * AnimData and Sprite can be loaded through the emulator's class loader and called by reflection.
 * Each animation row holds pairs: a frame number, then how many draws it lasts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Sprite (issue 3): advancing, done and restarting, on animations read by AnimData.load. */
public class SpriteTest {

    @Test
    public void playsTheSequenceThenIsDoneAndRestarts() throws Exception {
        GameDriver d = GameDriver.start();
        // the intro (screen 3) ends once its sprite has shown its animation
        d.waitScreen(12, 30000);
        d.key(GameDriver.RIGHT_SOFT);
        d.waitScreen(4, 30000);
        // The intro sprite has to report done before the game moves on.
        assertTrue((Boolean) GameDriver.read(d.get("cgSprite"), "done"));

        // The classes come from d.loader so that they match the emulator's copies; the AnimData
        // compiled into this test is a separate class.
        Class<?> animClass = d.loader.loadClass("AnimData");
        Method load = animClass.getMethod("load", String.class);
        Object car = load.invoke(null, "/Car1.anim");
        short[][] cells = (short[][]) GameDriver.read(car, "cells");
        // the same file read on the plain class path, outside the emulator's class loader
        short[][] plain = AnimData.load("/Car1.anim").cells;
        assertNotNull(plain);
        assertEquals(cells.length, plain.length);
        Object s = d.loader.loadClass("Sprite").getConstructor(animClass).newInstance(car);
        assertEquals(0, call(s, "getAnim"));
        // A new sprite starts on animation 0, at frame cells[0][0].
        assertEquals((int) cells[0][0], call(s, "getFrame"));

        Graphics g = Image.createImage(176, 208).getGraphics();
        Image img = Image.createImage(64, 64);
        int a = cells.length - 1;
        call(s, "setAnim", a);
        short[] seq = cells[a];
        // Two pairs at least, so that one hold later moves the sprite onto the second frame.
        assertTrue(seq.length >= 4);
        for (int k = 0; k < seq.length; k += 2) {
            // For example, seq {5,2,7,3} shows frame 5 for two draws and then frame 7 for three,
            // and done stays false through every draw.
            for (int t = 0; t < seq[k + 1]; t++) {
                assertEquals((int) seq[k], call(s, "getFrame"));
                assertFalse((Boolean) GameDriver.read(s, "done"));
                call(s, "draw", g, img, 88, 100, false);
            }
        }
        // shown to its end: done, and it starts over
        assertTrue((Boolean) GameDriver.read(s, "done"));
        assertEquals((int) seq[0], call(s, "getFrame"));
        // setAnim restarts the animation and clears done
        for (int t = 0; t < seq[1]; t++) {
            call(s, "draw", g, img, 88, 100, false);
        }
        assertEquals((int) seq[2], call(s, "getFrame"));
        call(s, "setAnim", a);
        assertFalse((Boolean) GameDriver.read(s, "done"));
        assertEquals((int) seq[0], call(s, "getFrame"));
    }

    private static Object call(Object o, String name, Object... args) throws Exception {
        for (Method m : o.getClass().getMethods()) {
            // With two or more arguments, the second parameter type must accept args[1], which
            // picks one overload among several of the same arity.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length
                    && (args.length < 2 || m.getParameterTypes()[1].isInstance(args[1]))) {
                Object r = m.invoke(o, args);
                // Numeric results become Integer, so assertEquals compares them with int values.
                return r instanceof Number ? (Object) ((Number) r).intValue() : r;
            }
        }
        throw new NoSuchMethodException(name);
    }
}
