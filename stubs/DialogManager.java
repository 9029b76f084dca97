/*
 * Stand-in for the phone's paid-SMS billing component, which cannot be had here. It shows the
 * charge notice as its own screen and answers unpaid: every charge point still needs paying, and
 * a confirmed charge is never completed. Either soft key closes it, shows the game again and
 * reports the outcome to GameCanvas.onEvent. Only a test may set paid.
 */
import java.io.IOException;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DialogManager extends Canvas {

    /**
     * Set by tests alone: a confirmed charge then completes, and a one-time charge point is
     * remembered as bought. Nothing in the game sets it.
     */
    static boolean paid;

    /** Outcome of the last dialog: 3 charge completed, 4 not paid. */
    public int kind;
    /** The charge point of the last request: 1 activates the game, 2 to 4 are shop items. */
    public int choice;

    private final MainMidlet midlet;
    private final GameCanvas canvas;
    private final int width, height;
    private Image image;
    private String text = "";
    private boolean oneTime;
    // Charge points bought once for good; only ever filled while paid is set
    private final Vector bought = new Vector();

    public DialogManager(MainMidlet midlet, GameCanvas canvas, String service, int width, int height) {
        this.midlet = midlet;
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        setFullScreenMode(true);
    }

    // Answers whether charge point still needs paying; smsCount messages would be sent
    public boolean requestCharge(int point, int smsCount, int arg3, int arg4, Object arg5,
            boolean oneTime, boolean arg7) {
        choice = point;
        this.oneTime = oneTime;
        return !bought.contains(new Integer(point));
    }

    public void setImages(String[] names, int index) {
        try {
            image = Image.createImage(names[index]);
        } catch (IOException e) {
            image = null;
            System.out.println("DialogManager image " + names[index] + ": " + e);
        }
    }

    public void setMessage(String text) {
        this.text = text;
    }

    public void showScreen(Displayable d) {
        Display.getDisplay(midlet).setCurrent(d);
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, height);
        int y = 2;
        if (image != null) {
            g.drawImage(image, width / 2, y, Graphics.TOP | Graphics.HCENTER);
            y += image.getHeight() + 2;
        }
        g.setColor(0);
        Font font = Font.getDefaultFont();
        g.setFont(font);
        // Breaks the text at each line feed and wherever a line would get wider than the screen.
        StringBuffer line = new StringBuffer();
        for (int i = 0; i <= text.length(); i++) {
            char c = i < text.length() ? text.charAt(i) : '\n';
            if (c == '\r') {
                continue;
            }
            if (c != '\n' && font.stringWidth(line.toString() + c) <= width - 4) {
                line.append(c);
                continue;
            }
            g.drawString(line.toString(), 2, y, Graphics.TOP | Graphics.LEFT);
            y += font.getHeight();
            line.setLength(0);
            if (c != '\n') {
                line.append(c);
            }
        }
        // The left soft key goes on ("继续"), the right one goes back ("返回").
        g.drawString("\u7ee7\u7eed", 2, height - 2, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("\u8fd4\u56de", width - 2, height - 2, Graphics.BOTTOM | Graphics.RIGHT);
    }

    public void keyPressed(int keyCode) {
        if (keyCode != -6 && keyCode != -7) {
            return;
        }
        kind = 4;
        if (keyCode == -6 && paid) {
            kind = 3;
            if (oneTime) {
                bought.addElement(new Integer(choice));
            }
        }
        // Drawn inside the game canvas (screen 23) it is not shown itself, and the game stays.
        if (isShown()) {
            Display.getDisplay(midlet).setCurrent(canvas);
        }
        canvas.onEvent(this);
    }
}
