/*
 * Base for full-screen menus: paint draws a fixed backdrop, lets the subclass draw through
 * paintContent, then draws the two soft key labels on top. Key events and touches on the label
 * areas become onSoftKey(0) for left and onSoftKey(1) for right on the listener, which may be
 * null.
 */
package ui.menu;

import com.garlevel.diamond.view.ViewResources;
import gfx.BitmapFont;
import common.KeyState;

import javax.microedition.lcdui.Graphics;

public abstract class BaseMenu {

	public String leftLabel, rightLabel;
	public MenuListener listener;
	public BitmapFont font;

	public BaseMenu(BitmapFont font, String left, String right, String msg) {
		this.font = font;
		leftLabel = left;
		rightLabel = right;
	}

	protected abstract void paintContent(Graphics g);

	protected abstract void handleKey(int key);

	public final void paint(Graphics g) {
		font.setStyle(0);

		// draw title panel
		g.drawImage(ViewResources.menuBg1Image.getImage(), 0, 0, 0);

		// fill background
		int y = ViewResources.menuBg1Image.getImage().getHeight();

		// Tiles fill the rest of the screen, plus one to cover a partial remainder; e.g. screen
		// 320, title 80, tile 50 gives 240/50+1 = 5 tiles reaching y = 330.
		int count = ((ViewResources.screenHeight - ViewResources.menuBg1Image.getImage()
				.getHeight()) / ViewResources.menuBg2Image.getImage().getHeight())
				+ 1;

		for (int i = 0; i < count; i++) {
			g.drawImage(ViewResources.menuBg2Image.getImage(), 0, y, 0);
			y += ViewResources.menuBg2Image.getImage().getHeight();
		}

		// Subclass content goes over the backdrop and under the labels, so the labels stay
		// visible.
		paintContent(g);

		// soft key labels
		ViewResources.buttonFont.setStyle(0);
		ViewResources.buttonFont.drawString(g, leftLabel, ViewResources.leftSoftKeyX, ViewResources.softKeyY,
				Graphics.LEFT | Graphics.TOP);
		ViewResources.buttonFont.drawString(g, rightLabel, ViewResources.rightSoftKeyX, ViewResources.softKeyY,
				Graphics.LEFT | Graphics.TOP);
	}

	public void handleKeyEvent(int type, int keyCode) {
		if (listener != null) {
			if (KeyState.isLeftSoftKey(type)) {
				listener.onSoftKey(0);
			} else if (KeyState.isRightSoftKey(type)) {
				listener.onSoftKey(1);
			}
		}
		// handleKey runs for every event, soft keys included, even with no listener set.
		handleKey(keyCode);
	}

	public boolean handleTouch(int xCoord, int yCoord) {
		// Left hit box starts at the label's x and 25 px above softKeyY, spans label width + 25
		// and label height + 50, and counts only when a listener is set.
		if (KeyState.isInside(ViewResources.leftSoftKeyX, ViewResources.softKeyY
				- 25, ViewResources.buttonFont
				.getStringWidth(leftLabel)
				+ 25, ViewResources.buttonFont
				.getStringHeight(leftLabel)
				+ 50, xCoord, yCoord) && listener != null) {

			listener.onSoftKey(0);
			return true;
		}
		if (KeyState.isInside(ViewResources.rightSoftKeyX
				- 25, ViewResources.softKeyY
				- 25, ViewResources.buttonFont
				.getStringWidth(rightLabel)
				+ 50, ViewResources.buttonFont
				.getStringHeight(rightLabel)
				+ 50, xCoord, yCoord) && listener != null) {

			listener.onSoftKey(1);
			return true;
		}
		return false;
	}
}
