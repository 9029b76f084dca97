/*
 * The MIDlet the phone starts. It builds the one GameCanvas, whose thread runs the game, and
 * puts a LoadingCanvas in front of it while the game thread loads resources. pendingAlert tells
 * GameCanvas.hideNotify that the MIDlet itself covered the game, so the game does not pause.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class MainMidlet extends MIDlet {

    private static MainMidlet instance;
    private GameCanvas gameCanvas;
    private LoadingCanvas loadingCanvas;
    /** Non-null while the MIDlet shows something in front of the game canvas, or closes it. */
    public Object pendingAlert;

    // Synchronized with startLoading: the game thread, started inside the GameCanvas
    // constructor, cannot show the loading screen before the constructor has returned.
    protected synchronized void startApp() {
        instance = this;
        // A later start, after a pause, only shows the screen again.
        if (gameCanvas == null) {
            gameCanvas = new GameCanvas(this);
        }
        Display.getDisplay(this).setCurrent(loadingCanvas != null ? loadingCanvas : gameCanvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // The hide that closing brings must not pause the game: quit has already dropped its
        // sound player.
        pendingAlert = this;
        GameCanvas.gameRunning = false;
        if (loadingCanvas != null) {
            loadingCanvas.running = false;
        }
    }

    // Called on the game thread before a long load; each load gets a new loading screen
    public synchronized void startLoading() {
        loadingCanvas = new LoadingCanvas(this);
        pendingAlert = loadingCanvas;
        Display.getDisplay(this).setCurrent(loadingCanvas);
        // Waits (at most about a second) until it shows, so the game canvas has been hidden
        // before finishLoading switches back.
        for (int i = 0; i < 50 && !loadingCanvas.isShown(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    // Called on the game thread once the load is done
    public synchronized void finishLoading() {
        loadingCanvas.running = false;
        loadingCanvas = null;
        Display display = Display.getDisplay(this);
        display.setCurrent(gameCanvas);
        // Cleared only after the display events already queued, which include the hide of the
        // game canvas, have run.
        display.callSerially(new Runnable() {
            public void run() {
                pendingAlert = null;
            }
        });
    }

    public static void quit() {
        instance.destroyApp(true);
        instance.notifyDestroyed();
    }
}
