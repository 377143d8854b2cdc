/*
 * Moves a point along a straight line toward a target using 14-bit fixed point, and flags arrival
 * near that target. start computes per-step increments; move, step and moveToPoint then add them
 * to accumulators. Each derives the integer position as startX/startY plus the accumulators' whole
 * part. restart swaps the two ends so the point runs back. TrackView drives one instance per lane,
 * calling move each tick and restart once arrived is set.
 */
package com.garlevel.diamond.view;

public final class LinePath {
    public static int speed = 6;
    public boolean arrived;
    private int fixedX;
    private int fixedY;
    private int posX;
    private int posY;
    private int startX;
    private int startY;
    private int stepX;
    private int stepY;
    private int targetX;
    private int targetY;
    private int waitCount;

    public LinePath() {
        this.arrived = false;
        this.waitCount = 0;
        // speed is static, so constructing any LinePath sets it to 2 for every instance; move and
        // moveToPoint read it for their arrival test.
        speed = 2;
    }

    public final void start(int fromX, int fromY, int toX, int toY) {
        this.startX = fromX;
        this.fixedX = fromX;
        this.startY = fromY;
        this.fixedY = fromY;
        this.targetX = toX;
        this.targetY = toY;
        int dx = Math.abs(this.targetX - this.startX);
        int dy = Math.abs(this.targetY - this.startY);
        // Steps are 14-bit fixed point; the longer axis advances one pixel per step.
        if (dx >= dy && dx != 0) {
            // From (0,100) to (300,250), dx is 300 and dy is 150. stepX becomes 16384 (one pixel
            // per step) and stepY 8192 (half a pixel per step).
            this.stepX = (dx << 14) / dx;
            this.stepY = (dy << 14) / dx;
        } else if (dy != 0) {
            this.stepX = (dx << 14) / dy;
            this.stepY = (dy << 14) / dy;
        } else {
            // This branch is reached only when dx and dy are both 0, so the point stays where it
            // is.
            if (dx == 0) {
                this.stepX = 0;
            }
            if (dy == 0) {
                this.stepY = 0;
            }
        }
        // The steps come from absolute distances, so the direction sign is applied here.
        if (this.targetX < this.startX) {
            this.stepX = 0 - this.stepX;
        }
        if (this.targetY < this.startY) {
            this.stepY = 0 - this.stepY;
        }
        this.waitCount = 0;
        this.arrived = false;
    }

    public final void restart() {
        // The arguments are read before start overwrites the fields, so the path runs from the old
        // target back to the old start.
        start(this.targetX, this.targetY, this.startX, this.startY);
    }

    // A negative step count waits that many calls and then advances by one step.
    public final void move(int steps) {
        if (steps < 0) {
            // With steps -3, the first three calls only count up. The fourth resets the counter
            // and moves one step, so the point advances once per four calls.
            if (this.waitCount < Math.abs(steps)) {
                this.waitCount++;
                return;
            }
            this.waitCount = 0;
        }
        if (steps < 0) {
            steps = 1;
        }
        for (int n = 0; n < steps; n++) {
            this.fixedX += this.stepX;
            this.fixedY += this.stepY;
        }
        // The position is recomputed once, after all steps, from the whole part of each
        // accumulator.
        this.posX = this.startX + (this.fixedX >> 14);
        this.posY = this.startY + (this.fixedY >> 14);
        // The margin grows with the step count because a multi-step call jumps further. arrived
        // stays set until start or restart clears it.
        int reach = speed + steps;
        if (common.KeyState.isInside(this.posX - reach, this.posY - reach, reach, reach, this.targetX, this.targetY)) {
            this.arrived = true;
        }
    }

    /**
     * Advances one step at a time until KeyState.isInside, given the position shifted by half of
     * speed and a size of speed, accepts (x, y). Unlike move, it never sets arrived.
     */
    public final void moveToPoint(int x, int y) {
        do {
            this.fixedX += this.stepX;
            this.fixedY += this.stepY;
            this.posX = this.startX + (this.fixedX >> 14);
            this.posY = this.startY + (this.fixedY >> 14);
        } while (!common.KeyState.isInside(this.posX - (speed >> 1), this.posY - (speed >> 1), speed, speed, x, y));
    }

    /**
     * Advances count steps with no arrival test; TrackView.setup uses it to stagger lanes.
     */
    public final void step(int count) {
        for (int n = 0; n < count; n++) {
            this.fixedX += this.stepX;
            this.fixedY += this.stepY;
            this.posX = this.startX + (this.fixedX >> 14);
            this.posY = this.startY + (this.fixedY >> 14);
        }
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final int getStartX() {
        return this.startX;
    }

    public final int getStartY() {
        return this.startY;
    }
}
