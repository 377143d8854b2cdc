// Callbacks from an Animation while it is painted.
package gfx;

public interface AnimationListener {

    // The animation reached its end while painted without looping.
    void onAnimationEvent(Animation a);

    // The animation moved on to another frame.
    void onAnimationFrame(Animation a);
}
