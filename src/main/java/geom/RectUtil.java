package geom;

public final class RectUtil {
    /**
     * The first box is spanned by two corners (x1, y1) and (x2, y2) in any order, the second is
     * x, y, width, height.
     */
    public static boolean intersects(int x1, int y1, int x2, int y2, int x, int y, int w, int h) {
        return Math.min(x1, x2) <= x + w && Math.max(x1, x2) >= x && Math.min(y1, y2) <= y + h && Math.max(y1, y2) >= y;
    }
}
