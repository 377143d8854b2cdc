// A box of word-wrapped text that scrolls by keys and by dragging.
package ui;

import common.KeyState;
import gfx.BitmapFont;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TextBox {

	private String text;
	private BitmapFont font;
	private int width, height;
	private Image scrollImage;
	private int anchor;
	private int textHeight;

	// Pixels of text scrolled out above the box, 0 up to textHeight - height.
	private int scroll = 0;
	private int lastY;

	public TextBox(String text, BitmapFont font, int width, int height, Image scrollImage, int anchor) {
		this.text = text;
		this.font = font;
		this.width = width;
		this.height = height;
		this.scrollImage = scrollImage;
		// Lines are always placed by their top, so TOP and BASELINE both keep the text inside the
		// box; only the horizontal part of the anchor is used.
		this.anchor = (anchor & (Graphics.LEFT | Graphics.HCENTER | Graphics.RIGHT)) | Graphics.TOP;
		textHeight = font.wrapLines(text, width, -1) * font.getLineHeight();
	}

	public int getTextHeight() {
		return textHeight;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
		scrollBy(0);
	}

	public void paint(Graphics g, int x, int y) {
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		g.clipRect(x, y, width, height);

		int lineX = x;
		if ((anchor & Graphics.HCENTER) != 0) {
			lineX += width >> 1;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			lineX += width;
		}
		// Lines scrolled out above are clipped; lines starting below the box are not drawn.
		font.drawWrapped(g, text, lineX, y - scroll, width, scroll + height, anchor);

		g.setClip(clipX, clipY, clipW, clipH);

		if (textHeight > height && scrollImage != null) {
			g.drawImage(scrollImage, x + width, y + height, Graphics.BOTTOM | Graphics.RIGHT);
		}
	}

	public void handleKey(int gameAction) {
		if (KeyState.isUp(gameAction)) {
			scrollBy(-font.getLineHeight());
		} else if (KeyState.isDown(gameAction)) {
			scrollBy(font.getLineHeight());
		}
	}

	public void handleTouch(int x, int y) {
		lastY = y;
	}

	// Moving the finger up by n pixels moves the text up by n pixels.
	public void handleDrag(int x, int y) {
		scrollBy(lastY - y);
		lastY = y;
	}

	private void scrollBy(int dy) {
		scroll += dy;
		if (scroll > textHeight - height) {
			scroll = textHeight - height;
		}
		if (scroll < 0) {
			scroll = 0;
		}
	}
}
