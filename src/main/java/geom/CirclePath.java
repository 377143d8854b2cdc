package geom;

/**
 * The lower half of a circle as points relative to its centre, from the left end (-r, 0) through
 * the bottom (0, r) to the right end (r, 0). compute replaces xs and ys.
 */
public final class CirclePath {
    public static int[] xs;
    public static int[] ys;

    // Returns the radius; about one point per pixel of arc, at least 16.
    public static int compute(int cx, int cy, int r) {
        int n = Math.max(16, (int) (Math.PI * r));
        xs = new int[n];
        ys = new int[n];
        for (int i = 0; i < n; i++) {
            double angle = Math.PI * i / (n - 1);
            xs[i] = cx - (int) Math.floor(r * Math.cos(angle) + 0.5);
            ys[i] = cy + (int) Math.floor(r * Math.sin(angle) + 0.5);
        }
        return r;
    }
}
