// The Credits screen: scrollable text between the title and the soft keys; "Back" returns to the main menu.
package menu;

import com.garlevel.diamond.view.GameCanvas;
import com.garlevel.diamond.view.ViewResources;
import gfx.BitmapFont;
import ui.TextBox;
import ui.menu.BaseMenu;
import ui.menu.MenuListener;

import javax.microedition.lcdui.Graphics;

public final class InfoMenu extends BaseMenu implements MenuListener {

	private static final int MARGIN = 10;

	private TextBox textBox;
	private int boxY;

	public InfoMenu(BitmapFont font, String text, String left, String right, String msg) {
		super(font, left, right, msg);
		listener = this;
		boxY = ViewResources.menuBg1Image.getImage().getHeight() + MARGIN;
		textBox = new TextBox(text, font, ViewResources.screenWidth - 2 * MARGIN, ViewResources.softKeyY - MARGIN - boxY,
				ViewResources.arrow01Image.getImage(), Graphics.TOP | Graphics.HCENTER);
	}

	protected void paintContent(Graphics g) {
		textBox.paint(g, MARGIN, boxY);
	}

	protected void handleKey(int gameAction) {
		textBox.handleKey(gameAction);
	}

	public void handleDrag(int x, int y) {
		textBox.handleDrag(x, y);
	}

	// A tap on a soft key label goes to the listener; any other tap starts a drag.
	public boolean handleTouch(int x, int y) {
		if (super.handleTouch(x, y)) {
			return true;
		}
		textBox.handleTouch(x, y);
		return true;
	}

	public void onSoftKey(int key) {
		if (key == 0) {
			GameCanvas.setState(3);
		}
	}

	// The screen has no items.
	public void onItemFire(int index) {
	}

	public void onItemTouch(int index) {
	}
}
