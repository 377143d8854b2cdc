package scroll;

import javax.microedition.lcdui.Graphics;

import com.garlevel.diamond.view.Diamond;
import com.garlevel.diamond.view.ViewResources;

/**
 * The camera: offset is the scene y at the top of the screen. A new camera starts at the top of
 * the scene; its motion moves it on each update.
 */
public final class ScrollState {
    public static int scrollStep = 10;
    private static boolean skip = false;
    public ScrollMotion motion;
    private int offset = 0;

    public int getOffset() {
        return offset;
    }

    public void setMotion(ScrollMotion motion) {
        this.motion = motion;
    }

    public void update() {
        if (motion != null) {
            offset = skip ? motion.getOffset() : motion.next(offset);
        }
        skip = false;
    }

    // Centres the camera on the diamond, within the scene.
    public void follow(Diamond diamond) {
        offset = Math.max(0, Math.min(diamond.getY() - (ViewResources.screenHeight >> 1), ViewResources.scrollMotion.getOffset()));
    }

    // Makes the next update end the current motion at once.
    public static void skipMotion() {
        skip = true;
    }

    // Switches to screen coordinates for an overlay, and back.
    public void resetTranslate(Graphics g) {
        g.translate(0, offset);
    }

    public void restoreTranslate(Graphics g) {
        g.translate(0, -offset);
    }
}
