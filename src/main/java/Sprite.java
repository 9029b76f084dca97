/*
 * The game's animated entity: plays one AnimData and carries the per-object state (position,
 * road distance, kind, health, stats, timers) that the canvas, the road renderer and the loading
 * screen read and write directly.
 *
 * How the AnimData tables are read here (the placeholder .anim files follow the same layout):
 *   values   modules, five per record: image index, x, y, w, h of a region of that image.
 *   frames   frames[f] lists the parts of frame f, four numbers each: module index, dx, dy and a
 *            transform code 0..7 (GameCanvas.drawTransformedImage), dx and dy from the anchor.
 *   offsetsX offsetsX[f] is the box of frame f relative to the anchor: left, top, right, bottom.
 *   cells    cells[a] is animation a: pairs of (frame id, draws the frame is shown for).
 *   names, offsetsY and flags are not used.
 * Each draw paints the current frame and then advances. Past the last pair the animation starts
 * over and done turns true; setAnim and setFrame clear it. Missing tables (AnimData.load stops
 * filling them on a read error) paint nothing, and a missing animation counts as done.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Sprite {

    private AnimData data;
    private int anim;
    // pair index inside cells[anim], and the draws already spent on that pair
    private int pos;
    private int ticks;

    /** The current animation has been shown to its end. */
    public boolean done;

    // screen anchor, sideways draw offset, height of a thrown item, entry row on the road
    public int posX, posY, offsetX, riseOffset, baseY;
    // distance along the road, approach counter of road items, velocity
    public int worldPos, triggerPos, speed;
    public int kind, type, state, variant;
    public short side;
    public Image[] images;
    public Image sheet;
    public boolean visible, crashed, atLeftEdge, atRightEdge, purchased;
    public int timer, deathTimer, stage, hideTimer, duration, popupTimer, shake, tick, gear;
    public int health, maxHealth, lastDamage, lastGain;
    // the four upgradeable stats, their base values and their limits
    public int speedStat, powerStat, gripStat, armorStat;
    public int baseSpeedStat, basePowerStat, baseGripStat, baseArmorStat;
    public int speedMax, powerMax, gripMax, armorMax;
    public int model, rightMargin;

    public Sprite(AnimData data) {
        this.data = data;
    }

    public void setAnim(int a) {
        anim = a;
        setFrame(0);
    }

    public int getAnim() {
        return anim;
    }

    // Jumps to position p of the current animation, wrapped into its length.
    public void setFrame(int p) {
        short[] seq = sequence();
        pos = seq == null ? 0 : p % (seq.length / 2);
        ticks = 0;
        done = false;
    }

    // The id of the frame being shown, or -1 without an animation.
    public int getFrame() {
        short[] seq = sequence();
        return seq == null ? -1 : seq[pos * 2];
    }

    public void setState(int s) {
        state = s;
    }

    // Edge i of the current frame's box: 0 left, 1 top, 2 right, 3 bottom.
    public int edgeOffset(int i) {
        int f = getFrame();
        if (f < 0 || data.offsetsX == null || f >= data.offsetsX.length || data.offsetsX[f] == null) {
            return 0;
        }
        return data.offsetsX[f][i];
    }

    // The flag is false at every call; frames are drawn as stored.
    public void draw(Graphics g, Image img, int x, int y, boolean flag) {
        paint(g, null, img, x, y);
    }

    public void draw(Graphics g, Image[] imgs, int x, int y, boolean flag) {
        paint(g, imgs, null, x, y);
    }

    private short[] sequence() {
        if (data == null || data.cells == null || anim < 0 || anim >= data.cells.length
                || data.cells[anim] == null || data.cells[anim].length < 2) {
            return null;
        }
        return data.cells[anim];
    }

    private void paint(Graphics g, Image[] imgs, Image img, int x, int y) {
        short[] seq = sequence();
        if (seq == null) {
            done = true;
            return;
        }
        int f = seq[pos * 2];
        short[] parts = data.frames == null || f < 0 || f >= data.frames.length ? null : data.frames[f];
        for (int k = 0; parts != null && k + 3 < parts.length; k += 4) {
            int m = (parts[k] & 0xFF) * 5;
            if (data.values == null || m + 4 >= data.values.length) {
                continue;
            }
            Image im = imgs == null ? img : imgs[data.values[m] & 0xFFFF];
            GameCanvas.drawTransformedImage(g, im, data.values[m + 1] & 0xFFFF, data.values[m + 2] & 0xFFFF,
                    data.values[m + 3] & 0xFFFF, data.values[m + 4] & 0xFFFF, parts[k + 3],
                    x + parts[k + 1], y + parts[k + 2], Graphics.TOP | Graphics.LEFT);
        }
        if (++ticks >= seq[pos * 2 + 1]) {
            ticks = 0;
            if (++pos * 2 >= seq.length) {
                pos = 0;
                done = true;
            }
        }
    }
}
