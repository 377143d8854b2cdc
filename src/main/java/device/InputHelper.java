package device;

import javax.microedition.lcdui.Canvas;

import com.garlevel.diamond.view.GameCanvas;

/**
 * Tells the game whether the screen takes touches, so touch-first screens start without a key
 * focus.
 */
public final class InputHelper {
    public static void init() {
        GameCanvas.pointerHeld = false;
    }

    public static void attach(Canvas canvas) {
        GameCanvas.pointerHeld = canvas.hasPointerEvents();
    }
}
