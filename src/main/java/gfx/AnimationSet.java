// One Animation for each animation stored in a sprite sheet.
package gfx;

public class AnimationSet {
    private Animation[] animations;

    public AnimationSet(SpriteSheet sheet) {
        animations = new Animation[sheet.getAnimationCount()];
        for (int i = 0; i < animations.length; i++) {
            animations[i] = new Animation(sheet, i);
        }
    }

    public Animation get(int i) {
        return animations[i];
    }
}
