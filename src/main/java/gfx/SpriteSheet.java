// A sprite sheet read from a .GT file: one image, frame regions with pivots and collision rects,
// and animations as lists of (frame, ticks).
package gfx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * .GT sprite sheet layout (big-endian, as DataInputStream reads it):
 *   byte 'G', byte 'T', byte 1
 *   short frameCount
 *   frameCount times: short x, y, w, h    region of the frame in the image
 *                     short px, py        pivot inside the region (drawFrame puts it on x, y)
 *                     short cx, cy, cw, ch collision rect relative to the pivot (all 0: none)
 *   short animationCount
 *   animationCount times: short length, then length times: short frame, short ticks
 *   int pngLength, then pngLength bytes of PNG: the sheet image
 */
public class SpriteSheet {
    private Image image;
    // Per frame: x, y, w, h, px, py, cx, cy, cw, ch
    private short[][] frames;
    private int[][] animationFrames;
    private int[][] animationTicks;

    public SpriteSheet() {
    }

    // The PNG carries its own alpha, so transparent only documents what the caller expects.
    public void init(byte[] data, boolean transparent) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            in.skipBytes(3);
            frames = new short[in.readShort()][10];
            for (int i = 0; i < frames.length; i++) {
                for (int j = 0; j < 10; j++) {
                    frames[i][j] = in.readShort();
                }
            }
            int count = in.readShort();
            animationFrames = new int[count][];
            animationTicks = new int[count][];
            for (int i = 0; i < count; i++) {
                int length = in.readShort();
                animationFrames[i] = new int[length];
                animationTicks[i] = new int[length];
                for (int j = 0; j < length; j++) {
                    animationFrames[i][j] = in.readShort();
                    animationTicks[i][j] = in.readShort();
                }
            }
            int pngLength = in.readInt();
            int offset = data.length - in.available();
            image = Image.createImage(data, offset, pngLength);
        } catch (IOException e) {
            throw new IllegalArgumentException("bad sprite sheet");
        }
    }

    public int getFrameWidth(int frame) {
        return frames[frame][2];
    }

    public int getFrameHeight(int frame) {
        return frames[frame][3];
    }

    public void getCollisionRect(int frame, int[] rect) {
        rect[0] = frames[frame][6];
        rect[1] = frames[frame][7];
        rect[2] = frames[frame][8];
        rect[3] = frames[frame][9];
    }

    // Draws the frame so that its pivot lands on (x, y).
    public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
        short[] f = frames[frame];
        g.drawRegion(image, f[0], f[1], f[2], f[3], transform, x - f[4], y - f[5],
                Graphics.TOP | Graphics.LEFT);
    }

    int getAnimationCount() {
        return animationFrames.length;
    }

    int[] getAnimationFrames(int index) {
        return animationFrames[index];
    }

    int[] getAnimationTicks(int index) {
        return animationTicks[index];
    }
}
