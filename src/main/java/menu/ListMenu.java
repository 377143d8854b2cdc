// The level select screen: a grid of level boxes, 4 per row, with the stars won on each open level.
package menu;

import com.garlevel.diamond.view.GameCanvas;
import com.garlevel.diamond.view.SaveState;
import com.garlevel.diamond.view.ViewResources;
import common.KeyState;
import gfx.BitmapFont;
import ui.menu.BaseMenu;
import ui.menu.MenuListener;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ListMenu extends BaseMenu implements MenuListener {

	/**
	 * Drives the box positions and the up and down steps, which move by one whole row.
	 */
	private static final int COLUMNS = 4;
	private static final String HEADING = "Challenges";

	private int levelCount;
	private int selectedIndex = 0;

	// Layout, set by layout() from the image sizes.
	private int headingY, gridTop, gap, boxW, boxH;

	public ListMenu(BitmapFont font, int levelCount, String left, String right, String msg) {
		super(font, left, right, msg);
		listener = this;
		this.levelCount = levelCount;
	}

	/**
	 * Example: screenWidth 240 and boxW 50 give gap (240 - 200) / 5 = 8, and headingY is the menu
	 * background height plus 4.
	 */
	private void layout() {
		Image box = ViewResources.challengesBoxImage.getImage();
		boxW = box.getWidth();
		boxH = box.getHeight();
		gap = (ViewResources.screenWidth - COLUMNS * boxW) / (COLUMNS + 1);
		headingY = ViewResources.menuBg1Image.getImage().getHeight() + (gap >> 1);
		gridTop = headingY + ViewResources.challengesTextboxImage.getImage().getHeight() + gap;
	}

	/**
	 * level is zero-based but compared with <=, so totalLevels 2 opens boxes 0, 1 and 2.
	 */
	private static boolean isOpen(int level) {
		return level <= ViewResources.totalLevels;
	}

	protected void paintContent(Graphics g) {
		// Layout is refreshed on every paint, so handleTouch uses the sizes from the last paint;
		// before any paint boxW and boxH are 0.
		layout();

		Image heading = ViewResources.challengesTextboxImage.getImage();
		int headingX = (ViewResources.screenWidth - heading.getWidth()) >> 1;
		g.drawImage(heading, headingX, headingY, Graphics.TOP | Graphics.LEFT);
		// The heading text is left out when it is wider than its image.
		if (font.getStringWidth(HEADING) <= heading.getWidth()) {
			font.drawString(g, HEADING, ViewResources.screenWidth >> 1,
					headingY + ((heading.getHeight() - font.getLineHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);
		}

		Image star = ViewResources.challengesStarImage.getImage();
		for (int i = 0; i < levelCount; i++) {
			int x = boxX(i);
			int y = boxY(i);
			// The selection frame goes over the box and under the number and stars.
			g.drawImage(isOpen(i) ? ViewResources.challengesBoxImage.getImage()
					: ViewResources.challengesBoxLockImage.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
			if (i == selectedIndex) {
				g.drawImage(ViewResources.challengesBoxSelectImage.getImage(), x, y, Graphics.TOP | Graphics.LEFT);
			}
			if (isOpen(i)) {
				// The number sits in the space above the star row.
				font.drawString(g, "" + (i + 1), x + (boxW >> 1),
						y + ((boxH - star.getHeight() - font.getLineHeight()) >> 1), Graphics.TOP | Graphics.HCENTER);
				// ViewResources.records needs an entry for every open level that is shown.
				int stars = ((SaveState) ViewResources.records.elementAt(i)).getMedal();
				// Centres the star row: boxW 50, star width 12 and 3 stars give an offset of (50 -
				// 36) >> 1 = 7.
				int starX = x + ((boxW - stars * star.getWidth()) >> 1);
				for (int s = 0; s < stars; s++) {
					g.drawImage(star, starX + s * star.getWidth(), y + boxH - star.getHeight() - 4,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}

	private int boxX(int level) {
		// Example: level 5 is column 1, so x = gap + boxW + gap.
		return gap + (level % COLUMNS) * (boxW + gap);
	}

	private int boxY(int level) {
		return gridTop + (level / COLUMNS) * (boxH + gap);
	}

	protected void handleKey(int gameAction) {
		// Left and right cross row ends: from index 4, left goes to 3, the end of the row above.
		if (KeyState.isLeft(gameAction) && selectedIndex > 0) {
			selectedIndex--;
		} else if (KeyState.isRight(gameAction) && selectedIndex < levelCount - 1) {
			selectedIndex++;
		} else if (KeyState.isUp(gameAction) && selectedIndex - COLUMNS >= 0) {
			selectedIndex -= COLUMNS;
		} else if (KeyState.isDown(gameAction) && selectedIndex + COLUMNS < levelCount) {
			selectedIndex += COLUMNS;
		} else if (KeyState.isFire(gameAction)) {
			playSelected();
		}
	}

	// Soft key labels first, then the boxes as paintContent last laid them out.
	public boolean handleTouch(int x, int y) {
		if (super.handleTouch(x, y)) {
			return true;
		}
		for (int i = 0; i < levelCount; i++) {
			if (KeyState.isInside(boxX(i), boxY(i), boxW, boxH, x, y)) {
				selectedIndex = i;
				playSelected();
				return true;
			}
		}
		return false;
	}

	// A locked level does nothing.
	private void playSelected() {
		if (isOpen(selectedIndex)) {
			// The chosen index is stored before the state change.
			ViewResources.levelIndex = selectedIndex;
			GameCanvas.setState(4);
		}
	}

	public void onSoftKey(int key) {
		// Key 0 leads to state 3, the same state the Credits screen's Back key opens.
		if (key == 0) {
			GameCanvas.setState(3);
		} else if (key == 1) {
			playSelected();
		}
	}

	// Items are handled in handleKey and handleTouch, which never call these.
	public void onItemFire(int index) {
	}

	public void onItemTouch(int index) {
	}
}
