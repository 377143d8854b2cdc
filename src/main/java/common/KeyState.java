/*
 * Static helpers shared by the game's screens for input, layout, random numbers, record storage
 * and a dimming overlay. Soft keys are compared by raw key code against leftSoftKey and
 * rightSoftKey, which are public and can be reassigned for other handsets. beginOverlay stores the
 * current clip in static fields that endOverlay puts back, so the two calls must come in pairs and
 * must not be nested. Each record store is treated as holding a single record, read and written as
 * record 1.
 */
package common;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Shared input, layout and storage helpers. Soft keys are matched by key code, directions and fire
 * by game action.
 */
public final class KeyState {
    public static int leftSoftKey = -6;
    public static int rightSoftKey = -7;
    private static final Random random = new Random();
    /**
     * Clip saved by beginOverlay and restored by endOverlay; a second beginOverlay before
     * endOverlay overwrites it.
     */
    private static int clipX, clipY, clipW, clipH;
    /**
     * Cached shade image, rebuilt only when the overlay size changes.
     */
    private static Image shade;

    public static boolean isLeftSoftKey(int keyCode) {
        return keyCode == leftSoftKey;
    }

    public static boolean isRightSoftKey(int keyCode) {
        return keyCode == rightSoftKey;
    }

    public static boolean isUp(int action) {
        return action == Canvas.UP;
    }

    public static boolean isDown(int action) {
        return action == Canvas.DOWN;
    }

    public static boolean isLeft(int action) {
        return action == Canvas.LEFT;
    }

    public static boolean isRight(int action) {
        return action == Canvas.RIGHT;
    }

    public static boolean isFire(int action) {
        return action == Canvas.FIRE;
    }

    // Edges count as inside.
    public static boolean isInside(int x, int y, int w, int h, int px, int py) {
        return px >= x && px <= x + w && py >= y && py <= y + h;
    }

    // Example: 40 scaled by 25 percent gives 50.
    public static int scale(int value, int percent) {
        // Integer division truncates, so small values may not change: scale(7, 10) is 7 + 70 / 100
        // = 7 + 0 = 7.
        return value + value * percent / 100;
    }

    public static void scaleAll(int[] values, int percent) {
        for (int i = 0; i < values.length; i++) {
            values[i] = scale(values[i], percent);
        }
    }

    // From min up to, but not including, max.
    public static int randomInt(int min, int max) {
        // max must be greater than min, because Random.nextInt throws IllegalArgumentException
        // when its bound is not positive.
        return min + random.nextInt(max - min);
    }

    // The first record of the named store, or null when there is none.
    public static byte[] readRecord(String name) {
        try {
            // Opening with create set to true means reading an unknown name creates an empty store
            // and returns null.
            RecordStore store = RecordStore.openRecordStore(name, true);
            byte[] data = store.getNumRecords() > 0 ? store.getRecord(1) : null;
            store.closeRecordStore();
            return data;
        } catch (Exception e) {
            // Any failure also gives null, so callers can't tell a failed read from an empty
            // store.
            return null;
        }
    }

    public static void writeRecord(String name, byte[] data) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, true);
            if (store.getNumRecords() > 0) {
                // Replaces the whole of record 1 with data.
                store.setRecord(1, data, 0, data.length);
            } else {
                store.addRecord(data, 0, data.length);
            }
            store.closeRecordStore();
        } catch (Exception e) {
            // Failures are only printed; the caller gets no signal that the write failed.
            e.printStackTrace();
        }
    }

    // Dims the area with a translucent black layer and clips drawing to it until endOverlay.
    public static void beginOverlay(Graphics g, int x, int y, int w, int h) {
        clipX = g.getClipX();
        clipY = g.getClipY();
        clipW = g.getClipWidth();
        clipH = g.getClipHeight();
        // setClip replaces the earlier clip rather than intersecting with it, so the overlay can
        // draw outside the old clip.
        g.setClip(x, y, w, h);
        if (shade == null || shade.getWidth() != w || shade.getHeight() != h) {
            int[] argb = new int[w * h];
            for (int i = 0; i < argb.length; i++) {
                // RGB stays zero and only the alpha byte is set, so every pixel is black at
                // fadeAlpha opacity.
                argb[i] = com.garlevel.diamond.view.ViewResources.fadeAlpha << 24;
            }
            shade = Image.createRGBImage(argb, w, h, true);
        }
        g.drawImage(shade, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public static void endOverlay(Graphics g) {
        g.setClip(clipX, clipY, clipW, clipH);
    }
}
