/*
 * Draws sprites, lines, buttons and images only when they fall in the visible band. Each method
 * subtracts the shared scroll offset from ViewResources.scrollState from a content-space y and
 * returns without drawing when the result lies outside 0 to screenHeight. Only drawLine and
 * drawImageAt also test a second point, and only drawLine tests x.
 */
package com.garlevel.diamond.view;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Drawing helpers that skip anything outside the visible, scrolled screen area.
public final class ClipDraw {
    public static void drawSprite(Graphics graphics, int frame, int x, int y, gfx.SpriteSheet sprites) {
        // Unlike the other sprite methods, the lower bound is minus one diamond height. With
        // diamondHeight 40, a sprite whose top sits 39 pixels above the screen is still drawn.
        if (y - ViewResources.scrollState.getOffset() <= (-ViewResources.diamondHeight) || y - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
            return;
        }
        sprites.drawFrame(graphics, frame, x, y, 0);
    }

    public static void drawLine(Graphics graphics, int x1, int y1, int x2, int y2) {
        // The line is skipped only when the first endpoint is outside the band and, in addition,
        // the second endpoint is outside it or an x lies outside the open range 0 to screenWidth.
        // A first endpoint on screen always draws the line.
        if (y1 - ViewResources.scrollState.getOffset() <= 0 || y1 - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
            if (y2 - ViewResources.scrollState.getOffset() <= 0 || y2 - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight || x1 <= 0 || x2 <= 0 || x1 >= ViewResources.screenWidth || x2 >= ViewResources.screenWidth) {
                return;
            }
        }
        graphics.drawLine(x1, y1, x2, y2);
        // DiamondGameView.paintRopeArc runs on the same endpoints after the straight line.
        DiamondGameView.paintRopeArc(graphics, x1, y1, x2, y2);
    }

    public static void drawFixedSprite(Graphics graphics, gfx.SpriteSheet sprites, int frame, int x, int y) {
        if (y - ViewResources.scrollState.getOffset() <= 0 || y - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
            return;
        }
        sprites.drawFrame(graphics, 7, x, y, 0);
    }

    public static void drawSpriteFrame(Graphics graphics, gfx.SpriteSheet sprites, int frame, int x, int y) {
        if (y - ViewResources.scrollState.getOffset() <= 0 || y - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
            return;
        }
        sprites.drawFrame(graphics, frame, x, y, 0);
    }

    public static void drawButton(Graphics graphics, int id, int x, int y, gfx.AnimationSet group) {
        if (y - ViewResources.scrollState.getOffset() <= 0 || y - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
            return;
        }
        group.get(0).paint(graphics, x, y, 0, true);
    }

    public static void drawImageAt(Graphics graphics, Image image, int x, int y, int anchor) {
        // The image is drawn when its bottom edge or, failing that, its top edge lies strictly
        // inside the band, so an image crossing the top or bottom border still appears.
        if (y + image.getHeight() - ViewResources.scrollState.getOffset() <= 0 || y + image.getHeight() - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
            if (y - ViewResources.scrollState.getOffset() <= 0 || y - ViewResources.scrollState.getOffset() >= ViewResources.screenHeight) {
                return;
            }
        }
        graphics.drawImage(image, x, y, anchor);
    }
}
