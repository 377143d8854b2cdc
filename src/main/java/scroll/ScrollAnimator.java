package scroll;

/**
 * The pan to the resting place: moves the camera from wherever it is by scrollStep per update.
 */
public final class ScrollAnimator extends ScrollMotion {
    int next(int offset) {
        int target = getOffset();
        if (offset < target) {
            return Math.min(offset + ScrollState.scrollStep, target);
        }
        return Math.max(offset - ScrollState.scrollStep, target);
    }
}
