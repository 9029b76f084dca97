import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the game from MainMidlet in MicroEmulator (headless, its default class
 * loader) and reaches the game's classes, which live in that loader, through reflection.
 * One start per test JVM (surefire forks a JVM per test class).
 */
final class GameDriver {

    // Key codes of the emulated phone
    static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

    final MIDlet midlet;
    final ClassLoader loader;
    final Class<?> canvasClass;
    final Object canvas;

    private GameDriver(MIDlet midlet) throws Exception {
        this.midlet = midlet;
        loader = midlet.getClass().getClassLoader();
        canvasClass = loader.loadClass("GameCanvas");
        canvas = field(loader.loadClass("MainMidlet"), "gameCanvas").get(midlet);
    }

    /** Starts the MIDlet with record stores in memory. */
    static GameDriver start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "MainMidlet"});
        MIDlet m = null;
        for (int i = 0; i < 200 && (m = MIDletBridge.getCurrentMIDlet()) == null; i++) {
            Thread.sleep(50);
        }
        return new GameDriver(m);
    }

    /** Starts the game and answers the start prompt (screen 12) with sound off; waits for 5. */
    static GameDriver startToMenu() throws Exception {
        final GameDriver d = start();
        d.waitScreen(12, 30000);
        d.waitFor("the game canvas on screen", 10000, new Check() {
            public boolean ok() {
                return d.current() == d.canvas;
            }
        });
        d.key(RIGHT_SOFT);
        d.waitScreen(4, 30000);
        d.key(FIRE);
        d.waitScreen(5, 30000);
        return d;
    }

    /**
     * Starts the game and passes the activation gate of menu entry 0 (normal) or 1 (hard): the
     * billing stand-in is set to paid here, by the tests alone. Returns on screen 15 or 16.
     */
    static GameDriver startBehindGate(boolean hard) throws Exception {
        final GameDriver d = startToMenu();
        d.setStatic("DialogManager", "paid", Boolean.TRUE);
        if (hard) {
            d.key(RIGHT);
        }
        d.key(LEFT_SOFT);
        d.waitFor("the charge dialog", 5000, new Check() {
            public boolean ok() {
                return d.current() != d.canvas;
            }
        });
        d.key(LEFT_SOFT);
        d.waitFor("the menu again", 5000, new Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && d.screen() == 5;
            }
        });
        d.key(LEFT_SOFT);
        d.waitFor("the loaded game", 30000, new Check() {
            public boolean ok() throws Exception {
                return d.current() == d.canvas && (d.screen() == 15 || d.screen() == 16);
            }
        });
        return d;
    }

    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** A GameCanvas field, static or not. */
    Object get(String name) throws Exception {
        return field(canvasClass, name).get(canvas);
    }

    int getInt(String name) throws Exception {
        return ((Number) get(name)).intValue();
    }

    void set(String name, Object value) throws Exception {
        field(canvasClass, name).set(canvas, value);
    }

    /** A static field of another game class. */
    Object getStatic(String cls, String name) throws Exception {
        return field(loader.loadClass(cls), name).get(null);
    }

    void setStatic(String cls, String name, Object value) throws Exception {
        field(loader.loadClass(cls), name).set(null, value);
    }

    /** A field of an object of the game's classes. */
    static Object read(Object o, String name) throws Exception {
        return field(o.getClass(), name).get(o);
    }

    static void write(Object o, String name, Object value) throws Exception {
        field(o.getClass(), name).set(o, value);
    }

    /** Calls a GameCanvas method by name (first one with that many arguments). */
    Object call(String name, Object... args) throws Exception {
        for (Method m : canvasClass.getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(canvas, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    int screen() throws Exception {
        return getInt("screenState");
    }

    /** Presses a key on whatever is on screen, as the phone would. */
    void key(int code) throws Exception {
        Object current = Display.getDisplay(midlet).getCurrent();
        Method m = javax.microedition.lcdui.Canvas.class.getDeclaredMethod("keyPressed", int.class);
        m.setAccessible(true);
        m.invoke(current, code);
        Thread.sleep(120);
    }

    /** Presses key (a few times at most, as confirms take two) until the screen is reached. */
    void press(int code, int state) throws Exception {
        for (int i = 0; i < 4 && screen() != state; i++) {
            key(code);
        }
        waitScreen(state, 5000);
    }

    Object current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    void waitScreen(int state, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (screen() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("screen " + screen() + ", waited for " + state);
            }
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean ok() throws Exception;
    }

    void waitFor(String what, long ms, Check c) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!c.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (screen " + screen() + ")");
            }
            Thread.sleep(20);
        }
    }
}
