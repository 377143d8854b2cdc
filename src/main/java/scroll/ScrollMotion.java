package scroll;

import com.garlevel.diamond.view.ViewResources;

/**
 * The camera's resting place: the bottom of the scene, where the machine, the trolleys and the
 * cart are played. As a motion it stays there.
 */
public class ScrollMotion {
    public int getOffset() {
        int bottom = ViewResources.inputHandler.contentHeight - ViewResources.screenHeight;
        return bottom > 0 ? bottom : 0;
    }

    // The offset one update later.
    int next(int offset) {
        return getOffset();
    }
}
