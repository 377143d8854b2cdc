/*
 * Draws a resizable frame from four corner images, four edge images tiled along the sides, and a
 * solid interior colour. Edges are clipped to the span between corners, the caller's clip is
 * restored, then the interior and corners are drawn so the corners cover the edge ends.
 */
package ui.menu;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NinePatch {

	private Image topLeftCorner, topRightCorner, bottomLeftCorner,
			bottomRightCorner;
	private Image topEdge, leftEdge, rightEdge, bottomEdge;
	/**
	 * Passed to Graphics.setColor, so it is read as 0xRRGGBB.
	 */
	private int fillColor;

	public NinePatch( Image i_TopLeftCorner, Image i_TopRightCorner, Image i_BottomLeftCorner, 
			          Image i_BottomRightCorner, Image i_TopCorner, Image i_LeftCorner, 
			          Image i_RightCorner, Image i_BottomCorner, int i_FillColor )
	{

		topLeftCorner = i_TopLeftCorner;
		topRightCorner = i_TopRightCorner;
		bottomLeftCorner = i_BottomLeftCorner;
		bottomRightCorner = i_BottomRightCorner;

		topEdge    = i_TopCorner;
		leftEdge   = i_LeftCorner;
		rightEdge  = i_RightCorner;
		bottomEdge = i_BottomCorner;

		fillColor = i_FillColor;
	}

	public final void drawFrame(
		Graphics g,
		int x,
		int y,
		int width,
		int height)
	{

		// memorize active viewport;
		int vx = g.getClipX();
		int vy = g.getClipY();
		int vw = g.getClipWidth();
		int vh = g.getClipHeight();

		// draw horizontal edges
		int startX = x + topLeftCorner.getWidth();
		int endX = x + width - topRightCorner.getWidth();
		// Clip width assumes both top corners share a width. Tiles may overrun endX and the clip
		// trims the last one: width 100, corners 10, edge 30 draws at x+10, x+40, x+70 and cuts at
		// x+90.
		g.setClip(startX, y, width - (topRightCorner.getWidth() << 1), height);
		for (int dx = startX; dx < endX; dx += topEdge.getWidth()) {

			g.drawImage(topEdge, dx, y, 0);

		}

		startX = x + bottomLeftCorner.getWidth();
		endX = x + width - bottomRightCorner.getWidth();

		// Bottom edge shares the horizontal clip, whose full height takes in the bottom row.
		for (int dx = startX; dx < endX; dx += bottomEdge.getWidth()) {

			g.drawImage(
				bottomEdge,
				dx,
				y + height - bottomEdge.getHeight(),
				0);

		}

		// draw vertical edges
		int startY = y + topLeftCorner.getHeight();
		int endY = y + height - bottomLeftCorner.getHeight();
		// Same trimming for vertical tiles, using twice the bottom-left height.
		g.setClip(x, startY, width, height - (bottomLeftCorner.getHeight() << 1));
		for (int dy = startY; dy < endY; dy += leftEdge.getHeight()) {
			g.drawImage(leftEdge, x, dy, 0);
		}

		startY = y + topRightCorner.getHeight();
		endY = y + height - bottomRightCorner.getHeight();

		for (int dy = startY; dy < endY; dy += rightEdge.getHeight()) {

			g.drawImage(
				rightEdge,
				x + width - rightEdge.getWidth(),
				dy,
				0);

		}

		// restore viewport
		g.setClip(vx, vy, vw, vh);

		// fill middle part
		g.setColor(fillColor);
		// The clip is restored first so the fill is not confined to an edge strip; it covers the
		// area inside the corners.
		g.fillRect(
			x + topLeftCorner.getWidth(),
			y + topLeftCorner.getHeight(),
			width - topLeftCorner.getWidth() - topRightCorner.getWidth(),
			height - topLeftCorner.getHeight() - bottomLeftCorner.getHeight());

		// draw corners
		g.drawImage(topLeftCorner, x, y, 0);
		g.drawImage(
			topRightCorner,
			x + width - topRightCorner.getWidth(),
			y,
			0);

		g.drawImage(
			bottomLeftCorner,
			x,
			y + height - bottomLeftCorner.getHeight(),
			0);

		g.drawImage(
			bottomRightCorner,
			x + width - bottomRightCorner.getWidth(),
			y + height - bottomRightCorner.getHeight(),
			0);

		// reset viewport
		g.setClip(vx, vy, vw, vh);

	}

}
