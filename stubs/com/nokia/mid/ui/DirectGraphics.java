/*
 * Stand-in for the Nokia UI API's DirectGraphics (com.nokia.mid.ui), which no registry serves.
 * drawImage flips and rotates a whole image (rotations counter-clockwise, a flip combined with a
 * rotation mirrors the rotated image) and draws it through MIDP 2.0 Graphics.drawRegion with the
 * matching Sprite transform. Only the manipulations the game passes are known here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

    public static final int FLIP_HORIZONTAL = 0x2000;
    public static final int FLIP_VERTICAL = 0x4000;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    private final Graphics g;

    DirectGraphics(Graphics g) {
        this.g = g;
    }

    public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
        int transform;
        switch (manipulation) {
            case 0:
                transform = Sprite.TRANS_NONE;
                break;
            case FLIP_HORIZONTAL:
                transform = Sprite.TRANS_MIRROR;
                break;
            case FLIP_VERTICAL:
                transform = Sprite.TRANS_MIRROR_ROT180;
                break;
            // MIDP turns clockwise, so a counter-clockwise quarter turn is its ROT270.
            case ROTATE_90:
                transform = Sprite.TRANS_ROT270;
                break;
            case ROTATE_180:
                transform = Sprite.TRANS_ROT180;
                break;
            case ROTATE_270:
                transform = Sprite.TRANS_ROT90;
                break;
            case FLIP_HORIZONTAL | ROTATE_90:
                transform = Sprite.TRANS_MIRROR_ROT90;
                break;
            case FLIP_HORIZONTAL | ROTATE_270:
                transform = Sprite.TRANS_MIRROR_ROT270;
                break;
            default:
                throw new IllegalArgumentException("manipulation " + manipulation);
        }
        // Anchor 0 means top-left, as in Graphics.drawImage.
        g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y,
                anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }
}
