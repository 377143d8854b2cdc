/*
 * Paints the play scene's backdrop and rails, and runs the lane anchors that slide back and forth
 * across it. setMachine must run first: it stores the sprite sheet that setup and paint read,
 * registers this view on animations 3 and 6, and loads the background tiles. setup builds one
 * LinePath per lane. After that, update moves each active lane by its delay and reverses it once
 * it arrives, while paintAnchors draws the lanes with the selected one marked. The backdrop is a
 * stack of fixed and repeated tiles sized to laneCount pixels of content.
 */
package com.garlevel.diamond.view;

import javax.microedition.lcdui.Graphics;

public final class TrackView implements gfx.AnimationListener {
    private int laneCount;
    private int laneLength;
    /**
     * Holds each lane's rail y. Its length sets the number of lanes, and paint draws a rail row at
     * each entry.
     */
    private int[] laneSizes;
    /**
     * Holds the per-lane values passed to LinePath.move; a negative value makes the lane wait
     * between steps.
     */
    private int[] laneDelays;
    private int startPos;
    private gfx.SpriteSheet spriteSet;
    private LinePath[] lanes;
    private gfx.AnimationSet gameRoot;
    private int tickCount = 0;
    private boolean visible = true;
    /**
     * While true, paintAnchors skips the effect over the selected anchor.
     */
    private boolean selectedHidden = true;
    /**
     * Index into DiamondGameView.effectPlayer of the effect painted over the selected anchor.
     */
    private int selectedIndex = 8;
    private boolean active = true;

    public final void setMachine(gfx.AnimationSet group, gfx.SpriteSheet sprites) {
        this.spriteSet = sprites;
        this.gameRoot = group;
        // The ids let onAnimationEvent tell the two animations apart.
        this.gameRoot.get(3).setListener(this);
        this.gameRoot.get(3).setId(3);
        this.gameRoot.get(6).setListener(this);
        this.gameRoot.get(6).setId(6);
        // These are the eight background tiles paint draws, so paint must not run before this.
        ViewResources.bg01Image.load();
        ViewResources.bg01aImage.load();
        ViewResources.bg02Image.load();
        ViewResources.bg02aImage.load();
        ViewResources.bg03Image.load();
        ViewResources.bg03aImage.load();
        ViewResources.bg04Image.load();
        ViewResources.bg05Image.load();
    }

    public final int getLimitY() {
        return this.laneCount;
    }

    public final void setup(int laneCount, int laneLength, int[] laneSizes, int[] laneDelays) {
        // laneDelays, ViewResources.laneYs and ViewResources.laneActive are indexed by the same
        // lane numbers, so each needs at least laneSizes.length entries.
        this.lanes = new LinePath[laneSizes.length];
        this.laneCount = laneCount;
        this.laneLength = laneLength;
        this.laneSizes = laneSizes;
        this.laneDelays = laneDelays;
        this.startPos = this.laneLength;
        // The scroll handler gets laneCount as the content height, the same height paint fills
        // with tiles.
        ViewResources.inputHandler.setContentHeight(laneCount);
        this.tickCount = this.laneCount - this.laneLength;
        for (int lane = 0; lane < this.laneSizes.length; lane++) {
            this.lanes[lane] = new LinePath();
            this.tickCount -= this.laneSizes[lane];
            // Each anchor runs along its lane's y from x 0 to the right edge minus the anchor
            // frame's width, so the frame stays on screen.
            this.lanes[lane].start(0, ViewResources.laneYs[lane], ViewResources.screenWidth - this.spriteSet.getFrameWidth(9), ViewResources.laneYs[lane]);
            // A random step count from KeyState.randomInt(10, three quarters of screen width)
            // staggers the anchors along their lanes.
            this.lanes[lane].step(common.KeyState.randomInt(10, (ViewResources.screenWidth * 3) / 4));
        }
    }

    public final void paint(Graphics graphics) {
        graphics.setColor(10332552);
        int x = 0;
        int top = 0;
        // Anchor 20 is Graphics.TOP | LEFT, so each tile is placed by its top-left corner and the
        // stack grows downward from y 0.
        ClipDraw.drawImageAt(graphics, ViewResources.bg05Image.getImage(), 0, 0, 20);
        int y = top + ViewResources.bg05Image.getImage().getHeight();
        // Height left over for the middle tiles once the fixed top and bottom tiles are placed.
        int remaining = this.laneCount - (ViewResources.bg05Image.getImage().getHeight() + (ViewResources.bg01Image.getImage().getHeight() * 3) + ViewResources.bg01aImage.getImage().getHeight() + (ViewResources.bg02Image.getImage().getHeight() * 2) + ViewResources.bg02aImage.getImage().getHeight());
        // An exact fit draws one bg04, one bg03a and one bg03. A smaller remainder draws no middle
        // tiles.
        if (remaining == ViewResources.bg03Image.getImage().getHeight() + ViewResources.bg04Image.getImage().getHeight() + ViewResources.bg03aImage.getImage().getHeight()) {
            ClipDraw.drawImageAt(graphics, ViewResources.bg04Image.getImage(), 0, y, 20);
            int afterBg04 = y + ViewResources.bg04Image.getImage().getHeight();
            ClipDraw.drawImageAt(graphics, ViewResources.bg03aImage.getImage(), 0, afterBg04, 20);
            int afterBg03a = afterBg04 + ViewResources.bg03aImage.getImage().getHeight();
            ClipDraw.drawImageAt(graphics, ViewResources.bg03Image.getImage(), 0, afterBg03a, 20);
            y = afterBg03a + ViewResources.bg03Image.getImage().getHeight();
        } else if (remaining > ViewResources.bg03Image.getImage().getHeight() + ViewResources.bg04Image.getImage().getHeight() + ViewResources.bg03aImage.getImage().getHeight()) {
            // For example, remaining 1000 with bg04 200 pixels high gives 5 tiles: 3 bg04 above
            // the bg03a and 2 bg03 below it. bg03 tiles advance by their own height, while the
            // count uses bg04's height.
            int tiles = remaining / ViewResources.bg04Image.getImage().getHeight();
            int upperTiles = (tiles / 2) + 1;
            for (int n = 0; n < upperTiles; n++) {
                ClipDraw.drawImageAt(graphics, ViewResources.bg04Image.getImage(), 0, y, 20);
                y += ViewResources.bg04Image.getImage().getHeight();
            }
            ClipDraw.drawImageAt(graphics, ViewResources.bg03aImage.getImage(), 0, y, 20);
            int lowerY = y + ViewResources.bg03aImage.getImage().getHeight();
            for (int n = 0; n < tiles - upperTiles; n++) {
                ClipDraw.drawImageAt(graphics, ViewResources.bg03Image.getImage(), 0, lowerY, 20);
                lowerY += ViewResources.bg03Image.getImage().getHeight();
            }
            y = lowerY;
        }
        ClipDraw.drawImageAt(graphics, ViewResources.bg02aImage.getImage(), 0, y, 20);
        int bg02Y = y + ViewResources.bg02aImage.getImage().getHeight();
        for (int n = 0; n < 2; n++) {
            ClipDraw.drawImageAt(graphics, ViewResources.bg02Image.getImage(), 0, bg02Y, 20);
            bg02Y += ViewResources.bg02Image.getImage().getHeight();
        }
        ClipDraw.drawImageAt(graphics, ViewResources.bg01aImage.getImage(), 0, bg02Y, 20);
        int bg01Y = bg02Y + ViewResources.bg01aImage.getImage().getHeight();
        for (int n = 0; n < 3; n++) {
            ClipDraw.drawImageAt(graphics, ViewResources.bg01Image.getImage(), 0, bg01Y, 20);
            bg01Y += ViewResources.bg01Image.getImage().getHeight();
        }
        // One extra bg01 is drawn when the stack still ends above laneCount.
        if (bg01Y < this.laneCount) {
            ClipDraw.drawImageAt(graphics, ViewResources.bg01Image.getImage(), 0, bg01Y, 20);
            bg01Y += ViewResources.bg01Image.getImage().getHeight();
        }
        // Drawing one more column than fits whole covers the partial tile at the right edge. A
        // rail row is drawn at laneLength and at each lane's y.
        int columns = ViewResources.screenWidth / this.spriteSet.getFrameWidth(7);
        for (int n = 0; n < columns + 1; n++) {
            ClipDraw.drawFixedSprite(graphics, this.spriteSet, 7, x, this.laneLength);
            for (int lane = 0; lane < this.laneSizes.length; lane++) {
                ClipDraw.drawFixedSprite(graphics, this.spriteSet, 7, x, this.laneSizes[lane]);
            }
            x += this.spriteSet.getFrameWidth(7);
        }
    }

    public final void paintAnchors(Graphics graphics, int selected) {
        for (int lane = 0; lane < this.lanes.length; lane++) {
            // When visible is false, every lane, the selected one included, uses the plain frame
            // 9.
            if (this.visible && selected == lane) {
                ClipDraw.drawSpriteFrame(graphics, this.spriteSet, 24, this.lanes[lane].getX(), this.lanes[lane].getY());
                if (!this.selectedHidden) {
                    // The effect is offset right by half a diamond width and up by half a diamond
                    // height from the anchor.
                    DiamondGameView.effectPlayer.get(this.selectedIndex).paint(graphics, this.lanes[lane].getX() + (ViewResources.diamondWidth >> 1), this.lanes[lane].getY() - (ViewResources.diamondHeight >> 1), 0, false);
                }
            } else {
                ClipDraw.drawSpriteFrame(graphics, this.spriteSet, 9, this.lanes[lane].getX(), this.lanes[lane].getY());
            }
        }
    }

    public final void update() {
        for (int lane = 0; lane < this.lanes.length; lane++) {
            // Inactive lanes stay frozen. An arrived lane spends this tick reversing instead of
            // moving.
            if (ViewResources.laneActive[lane]) {
                if (this.lanes[lane].arrived) {
                    this.lanes[lane].restart();
                } else {
                    this.lanes[lane].move(this.laneDelays[lane]);
                }
            }
        }
    }

    public final int getTrackY() {
        return this.startPos;
    }

    public final LinePath[] getAnchors() {
        return this.lanes;
    }

    public final void setAnchorState(int index) {
        this.selectedIndex = 2;
    }

    public final void setAnchorActive(boolean visible) {
        this.visible = visible;
    }

    public final void setBounceEnabled(boolean hidden) {
        this.selectedHidden = hidden;
    }

    @Override
    public final void onAnimationEvent(gfx.Animation event) {
        // Only animation 6 is reset, so it replays; events from animation 3 are ignored.
        if (event.getId() == 6) {
            event.reset();
        }
    }

    @Override
    public final void onAnimationFrame(gfx.Animation event) {
    }

    public final boolean isHintAllowed() {
        return this.active;
    }

    public final void setHintAllowed(boolean active) {
        this.active = active;
    }
}
