// Plays one animation of a sprite sheet: a list of frames, each shown for a number of ticks.
package gfx;

import javax.microedition.lcdui.Graphics;

public class Animation {
    private SpriteSheet sheet;
    private int[] frames;
    private int[] ticks;
    private int id;
    private AnimationListener listener;
    private int current;
    private int tick;
    private boolean finished;

    // The id starts as the animation index.
    public Animation(SpriteSheet sheet, int index) {
        this(sheet, index, index);
    }

    public Animation(SpriteSheet sheet, int index, int id) {
        this.sheet = sheet;
        this.frames = sheet.getAnimationFrames(index);
        this.ticks = sheet.getAnimationTicks(index);
        this.id = id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }

    // Draws the current frame at (x, y), then advances one tick.
    public void paint(Graphics g, int x, int y, int transform, boolean loop) {
        sheet.drawFrame(g, frames[current], x, y, transform);
        if (finished) {
            return;
        }
        tick++;
        if (tick < ticks[current]) {
            return;
        }
        tick = 0;
        if (current + 1 < frames.length) {
            current++;
        } else if (loop) {
            current = 0;
        } else {
            finished = true;
            if (listener != null) {
                listener.onAnimationEvent(this);
            }
            return;
        }
        if (listener != null) {
            listener.onAnimationFrame(this);
        }
    }

    public void reset() {
        current = 0;
        tick = 0;
        finished = false;
    }

    public boolean isFinished() {
        return finished;
    }
}
