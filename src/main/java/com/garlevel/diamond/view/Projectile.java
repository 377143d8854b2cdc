package com.garlevel.diamond.view;

/**
 * A thrown diamond: rises along the launch angle to the given height, stops there (active turns
 * false), rests for the hang updates, then falls straight down.
 */
public final class Projectile {
    public boolean active = false;
    public int currentY;
    private int currentX;
    private int driftX;
    private int angle;
    private int power;
    private int hang;
    private int topY;

    /**
     * angle is in degrees (90 is straight up), power caps the pixels moved per update, and
     * driftX is added to x on every update.
     */
    public void launch(int x, int y, int driftX, int angle, int power, int hang, int height) {
        currentX = x;
        currentY = y;
        this.driftX = driftX;
        this.angle = angle;
        this.power = power;
        this.hang = hang;
        topY = y - height;
        active = true;
    }

    public void update(int speed) {
        int step = Math.min(speed, power);
        currentX += driftX;
        if (active) {
            double radians = Math.toRadians(angle);
            currentX += (int) (step * Math.cos(radians));
            currentY -= (int) Math.floor(step * Math.sin(radians) + 0.5);
            if (currentY <= topY) {
                currentY = topY;
                active = false;
            }
        } else if (hang > 0) {
            hang--;
        } else {
            currentY += step;
        }
    }

    public int getX() {
        return currentX;
    }

    public int getY() {
        return currentY;
    }
}
