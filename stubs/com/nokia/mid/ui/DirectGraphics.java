// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves:
// drawImage flips and rotates through the MIDP 2.0 Graphics.drawRegion transforms.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {
    public static final int FLIP_HORIZONTAL = 8192;
    public static final int FLIP_VERTICAL = 16384;
    // Rotations are counter-clockwise, in degrees.
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;

    private final Graphics graphics;

    DirectGraphics(Graphics graphics) {
        this.graphics = graphics;
    }

    // The image is flipped first, then rotated; anchor 0 means TOP | LEFT.
    public void drawImage(Image image, int x, int y, int anchor, int manipulation) {
        boolean flipH = (manipulation & FLIP_HORIZONTAL) != 0;
        boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
        int degrees = manipulation & ~(FLIP_HORIZONTAL | FLIP_VERTICAL);
        if (flipH && flipV) {
            flipH = flipV = false;
            degrees += 180;
        }
        // A vertical flip is a horizontal flip turned by 180 degrees.
        if (flipV) {
            flipH = true;
            degrees += 180;
        }
        graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
                transform(flipH, degrees % 360), x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
    }

    // MIDP turns clockwise and mirrors before it turns.
    private static int transform(boolean mirror, int counterClockwise) {
        switch (counterClockwise) {
        case 90:
            return mirror ? Sprite.TRANS_MIRROR_ROT90 : Sprite.TRANS_ROT270;
        case 180:
            return mirror ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_ROT180;
        case 270:
            return mirror ? Sprite.TRANS_MIRROR_ROT270 : Sprite.TRANS_ROT90;
        default:
            return mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE;
        }
    }
}
