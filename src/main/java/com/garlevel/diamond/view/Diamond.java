package com.garlevel.diamond.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import gfx.AnimationSet;
import gfx.SpriteSheet;

/**
 * One diamond of the grid (or a blocker, when enemy). Only an active diamond can be grabbed; a
 * grabbed one leaves the grid until it is delivered or dropped.
 */
public final class Diamond {
    private final int column;
    private final int row;
    private int spriteId;
    private int x;
    private int y;
    private int startX;
    private int startY;
    private boolean enemy;
    private boolean active;
    private boolean highlighted;
    private boolean grabbed;
    private boolean dropped;
    private boolean delivered;

    public Diamond(int column, int row) {
        this.column = column;
        this.row = row;
    }

    // True when the list already holds a diamond in the same grid cell.
    public static boolean contains(Vector diamonds, Diamond diamond) {
        for (int i = 0; i < diamonds.size(); i++) {
            Diamond d = (Diamond) diamonds.elementAt(i);
            if (d.column == diamond.column && d.row == diamond.row) {
                return true;
            }
        }
        return false;
    }

    // Active diamonds shimmer, the others are drawn still.
    public void paint(Graphics g, AnimationSet player, SpriteSheet sprites) {
        if (isGrabbable()) {
            player.get(spriteId).paint(g, x, y, 0, true);
        } else {
            sprites.drawFrame(g, spriteId, x, y, 0);
        }
    }

    // Draws a diamond knocked or dropped out of play while it falls.
    public void paintFlying(Graphics g, SpriteSheet sprites) {
        if (dropped) {
            sprites.drawFrame(g, spriteId, x, y, 0);
        }
    }

    public boolean isGrabbable() {
        return active && !enemy && !isDetached();
    }

    public boolean isDetached() {
        return grabbed || dropped || delivered;
    }

    public boolean isLocked() {
        return grabbed;
    }

    public boolean isLost() {
        return dropped;
    }

    public boolean isCollected() {
        return delivered;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEnemy(boolean enemy) {
        this.enemy = enemy;
    }

    public void setGrabbed(boolean grabbed) {
        this.grabbed = grabbed;
    }

    public void setDropped(boolean dropped) {
        this.dropped = dropped;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public int getSpriteId() {
        return spriteId;
    }

    public void setSpriteId(int spriteId) {
        this.spriteId = spriteId;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setStartX(int startX) {
        this.startX = startX;
    }

    public void setStartY(int startY) {
        this.startY = startY;
    }
}
