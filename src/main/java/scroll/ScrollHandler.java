package scroll;

/**
 * Holds the height of the scrolled play scene; the camera never scrolls past its bottom.
 */
public final class ScrollHandler {
    int contentHeight;

    public void setContentHeight(int height) {
        contentHeight = height;
    }
}
