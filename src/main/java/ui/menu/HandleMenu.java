/*
 * Vertical button menu drawn bottom-up above two pipe images at the foot of the screen. Each
 * options row holds one label, or two alternative labels picked by toggleStates, so a row can act
 * as an on/off switch. paintContent forces row 1 to mirror the sound setting each frame, while
 * keys and touches move the selection, flip two-label rows together with the sound, and pass the
 * index to the listener. Touch hit tests recompute the paint layout, so both must change together.
 */
package ui.menu;

import com.garlevel.diamond.view.SoundManager;
import com.garlevel.diamond.view.ViewResources;
import gfx.BitmapFont;
import common.KeyState;

import javax.microedition.lcdui.Graphics;

public class HandleMenu extends BaseMenu {

	private BitmapFont textFont;

	private String[][] options;

	private int selectedIndex = 0;
	
	private int menuTop;
	private int menuLeft;
	/**
	 * One entry per row: index of the label shown, 0 or 1 for two-label rows.
	 */
	public int[] toggleStates;

	public HandleMenu(BitmapFont font, String[][] menuItems, String left, String right, String msg) {
		super(font, left, right, msg);
		textFont = font;
		options = menuItems;
		toggleStates = new int[options.length];
		// A three-label first row starts at state 1; options needs at least two rows because index
		// 1 is read here and in paintContent.
		if (options[selectedIndex].length == 3) {
			toggleStates[selectedIndex]++;
			if (toggleStates[selectedIndex] >= 3) {
				toggleStates[selectedIndex] = 0;
			}
		}
		System.out.println("in constructor of handle menu===="
				+ (toggleStates[1]));
	}

	protected final void paintContent(Graphics g) {
		if (SoundManager.getInstance().isSoundOff()) {
			// Row 1 is rewritten from the sound setting on each paint, so other changes to it last
			// only until the next frame.
			toggleStates[1] = 1;
		} else {
			toggleStates[1] = 0;
		}

		menuTop = ViewResources.screenHeight - ViewResources.menuPipeImage.getImage().getHeight();

		// Subtraction binds before the shift, so this centres the column: screen 240 and button
		// 200 give 20.
		menuLeft = ViewResources.screenWidth - ViewResources.menu0Image.getImage().getWidth() >> 1;
		
		g.drawImage(ViewResources.menuPipeImage.getImage(), menuLeft, menuTop, 0);
		g.drawImage(ViewResources.menuPipeImage.getImage(),
				(menuLeft + (ViewResources.menu0Image.getImage().getWidth()) - (ViewResources.menuPipeImage.getImage().getWidth())),
				menuTop, 0);

		// Last row sits directly above the pipes; e.g. height 320, pipe 40, button 50 puts it at
		// 230 and each earlier row 50 higher.
		menuTop -= ViewResources.menu0Image.getImage().getHeight();

		// items are drawn from the bottom up
		for (int i = options.length - 1; i >= 0; i--) {
			if (selectedIndex == i) {
				g.drawImage(ViewResources.menu0Image.getImage(), menuLeft, menuTop, 0);
				g.drawImage(ViewResources.menu1Image.getImage(), menuLeft, menuTop, 0);
			} else {
				g.drawImage(ViewResources.menu0Image.getImage(), menuLeft, menuTop, 0);
			}

			// Rows of any other length, such as three labels, get a button but no text.
			if (options[i].length == 1) {
				textFont.drawString(
						g,
						options[i][0],
						menuLeft
								+ (ViewResources.menu0Image.getImage().getWidth() - textFont.getStringWidth(options[i][0]) >> 1),
						menuTop
								+ (ViewResources.menu0Image.getImage().getHeight()
										- textFont.getStringHeight(options[i][0])
										- ViewResources.menuTextOffsetY >> 1),
						Graphics.LEFT | Graphics.TOP);
			} else if (options[i].length == 2) {
				// Position comes from label 0 even when label 1 is shown, so both labels share the
				// same left edge.
				textFont.drawString(
						g,
						options[i][toggleStates[i]],
						menuLeft
								+ (ViewResources.menu0Image.getImage().getWidth() - textFont.getStringWidth(options[i][0]) >> 1),
						menuTop
								+ (ViewResources.menu0Image.getImage().getHeight()
										- textFont.getStringHeight(options[i][0])
										- ViewResources.menuTextOffsetY >> 1),
						Graphics.LEFT | Graphics.TOP);
			}

			menuTop -= ViewResources.menu0Image.getImage().getHeight();
		}
		System.out.println("in paint of handle menu===="
				+ (toggleStates[1]) + "Or=" + toggleStates[selectedIndex]);
	}

	private void toggleCurrent() {
		if (options[selectedIndex].length == 2) {
			toggleStates[selectedIndex] = 1 - toggleStates[selectedIndex];
		}
	}

	protected final void handleKey(int key) {

		// Selection moves only when the listener is an ExitMenu, and wraps at both ends.
		if (KeyState.isUp(key) && listener instanceof ExitMenu ) {
			selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : options.length-1;
		}
		if (KeyState.isDown(key) && listener instanceof ExitMenu ) {
			selectedIndex = selectedIndex < options.length - 1 ? selectedIndex + 1 : 0;
		}

		if (KeyState.isLeft(key)) {
			if (options[selectedIndex].length == 2) {
				toggleCurrent();
			}
		}

		if (KeyState.isRight(key)) {
			if (options[selectedIndex].length == 2) {
				toggleCurrent();
			}
		}

		if (KeyState.isFire(key)) {
			// Firing a two-label row flips its label and the sound before the listener sees the
			// index.
			if (options[selectedIndex].length == 2) {
				toggleCurrent();
				SoundManager.getInstance().toggleSound();
				System.out.println("index stores value=="
						+ toggleStates[1] + "Or=" + toggleStates[selectedIndex]);
			}
			if (listener != null) {
				listener.onItemFire(selectedIndex);
			}
		}

	}

	public final void handleKeyEvent(int type, int keyCode) {
		// The right soft key goes through handleKey(8) instead of onSoftKey(1), skipping
		// BaseMenu's handling.
		if (listener != null && KeyState.isRightSoftKey(type)) {
			handleKey(8);
			return;
		}
		super.handleKeyEvent(type, keyCode);
	}

	public final boolean handleTouch(int x, int y) {
		if (KeyState.isInside(ViewResources.leftSoftKeyX, ViewResources.softKeyY
				- 25, textFont.getStringWidth(leftLabel)
				+ 25, textFont.getStringHeight(leftLabel)
				+ 50, x, y)) {

			// BaseMenu re-checks the hit with the button font before any onSoftKey(0); true is
			// returned either way.
			super.handleTouch(x, y);
			return true;
		} else if (KeyState.isInside(ViewResources.rightSoftKeyX
				- 25, (ViewResources.softKeyY
				- 25),
				textFont.getStringWidth(rightLabel)
						+ 50, textFont.getStringHeight(rightLabel)
						+ 50, x, y)) {

			// Without a listener a right-area touch falls through to false and no row is tested.
			if (listener != null) {
				handleKey(8);
				return true;
			}
		} else {
			int top = ViewResources.screenHeight - ViewResources.menuPipeImage.getImage().getHeight();
			int left = ViewResources.screenWidth - ViewResources.menu0Image.getImage().getWidth() >> 1;
		
			top -= ViewResources.menu0Image.getImage().getHeight();
			for (int i = options.length - 1; i >= 0; i--) {
				// Layout matches paintContent; the box starts 20 px right of the column with the
				// overlay's size, and the first hit from the bottom wins.
				if (KeyState.isInside(left + 20, top, ViewResources.menu1Image.getImage().getWidth(),
						ViewResources.menu1Image.getImage().getHeight(), x, y)) {
					selectedIndex = i;
					if (options[i].length == 2) {
						toggleCurrent();
						SoundManager.getInstance().toggleSound();
						System.out
								.println("index stores value=="
										+ toggleStates[1] + "Or=" + toggleStates[selectedIndex]);
					}
					if (listener != null) {
						listener.onItemTouch(selectedIndex);
					}
					return true;
				} 
				top -= ViewResources.menu0Image.getImage().getHeight();
			}			
		}

		return false;
	}
}
