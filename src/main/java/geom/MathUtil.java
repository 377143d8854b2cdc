package geom;

import common.KeyState;

public final class MathUtil {
    public static int distance(int dx, int dy) {
        return (int) Math.sqrt(dx * dx + dy * dy);
    }

    // 1 when the point lies in the rectangle, else 0.
    public static int hitTest(int x, int y, int w, int h, int px, int py) {
        return KeyState.isInside(x, y, w, h, px, py) ? 1 : 0;
    }
}
