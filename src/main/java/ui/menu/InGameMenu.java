/*
 * Text-only in-game menu laid out inside a rectangle passed to paintMenu, with rows centred and
 * the selected one drawn in style 1. Keys and touches select rows, flip two-label rows together
 * with the sound, and run an action that changes game view or canvas state. paintMenu stores the
 * rectangle, so handleTouch hit areas match only after at least one paint.
 */
package ui.menu;

import com.garlevel.diamond.view.GameCanvas;
import com.garlevel.diamond.view.DiamondGameView;
import com.garlevel.diamond.view.SoundManager;
import com.garlevel.diamond.view.TextLabel;
import com.garlevel.diamond.view.ViewResources;
import gfx.BitmapFont;
import common.KeyState;

import javax.microedition.lcdui.Graphics;

public final class InGameMenu {
	
	private BitmapFont font;
	
	private String[][] options;
	
	private int selectedIndex = 0;
	
	private int itemX, itemY;
	private int menuX, menuY;
	private int toggleStates[];
	private int menuHeight,menuWidth;
	public static TextLabel textLabel;
	private boolean lastLevelReached = false;
	
	public InGameMenu(BitmapFont font, String[][] menuItems) {
		this.font = font;
		options = menuItems;
		toggleStates = new int[options.length];
		// Captured once; later level changes do not update it.
		if(ViewResources.levelIndex == ViewResources.levelCount-1){
			lastLevelReached = true;
		}
	}
	
	public final void paintMenu(Graphics g,int x,int y,int width,int height ) {
		if (SoundManager.getInstance().isSoundOff()) {
			// Row 1 mirrors the sound setting each frame, so at least two rows are required.
			toggleStates[1] = 1;
		} else {
			toggleStates[1] = 0;
		}
		
		menuHeight = height;
		menuWidth = width;

		menuX = x;
		menuY = y;

		// Rows and gaps are centred: height 200, 5 rows of 20 and gap 10 leave (200-100-60)>>1 =
		// 20, so the first row starts at y+30. Every row is taken as tall as row 0's first label.
		itemY = y
				+ ViewResources.menuItemGap
				+ (height - options.length
						* font.getStringHeight(options[0][0]) - ViewResources.menuItemGap
						* (options.length + 1) >> 1);
		

		for (int i = 0; i < options.length; i++) {
			// Centred on label 0's width even when label 1 is shown.
			itemX = x
					+ (width - font.getStringWidth(options[i][0]) >> 1);

			if (selectedIndex == i) {
				font.setStyle(1);
			} else {
				font.setStyle(0);
			}

			if (options[i].length == 1) {
				font.drawString(g, options[i][0], itemX, itemY, 
						  Graphics.LEFT | Graphics.TOP);
			}
			if (options[i].length == 2) {
				font.drawString(g, options[i][toggleStates[i]], itemX, itemY,
						  Graphics.LEFT | Graphics.TOP);
			}
			itemY += font.getStringHeight(options[i][0]) + ViewResources.menuItemGap;
		}
		System.out.println("in painting of ingame menu===="
				+ (toggleStates[1])
				+ "Or=" + toggleStates[selectedIndex]); 
	}

	private void toggleCurrent() {
		if (options[selectedIndex].length == 2) {
			toggleStates[selectedIndex] = 1 - toggleStates[selectedIndex];
		}
	}
	
	public final void handleKey(int key) {

		if (KeyState.isUp(key)) {
			selectedIndex = selectedIndex > 0 ? selectedIndex - 1 : options.length-1;
		}
		if (KeyState.isDown(key)) {
			selectedIndex = selectedIndex < options.length - 1 ? selectedIndex + 1 : 0;
		}

		if (KeyState.isLeft(key)) {
			toggleCurrent();
		}

		if (KeyState.isRight(key)) {
			toggleCurrent();
		}

		if (KeyState.isFire(key)) {
			// Sound is flipped here before runAction, so action 1 has nothing left to do.
			if (options[selectedIndex].length == 2) {
				toggleCurrent();
				SoundManager.getInstance().toggleSound();
			}
			runAction(selectedIndex);
		}

	}
	
	private void runAction(int index) {
		switch (index) {
		case 3:
			// Skipped on the last level; otherwise a new static TextLabel is made before the game
			// view moves to state 30.
			if (!lastLevelReached) {
				textLabel = new TextLabel(null);
				DiamondGameView.setState(30);
			} 
			break;
		case 1:
			
			break;
		case 0:
			if(DiamondGameView.getState() == 29 && DiamondGameView.getState() == 32){
					
			}else
			{
			// Re-applies the game view's current state.
			DiamondGameView.setState(DiamondGameView.getState());
			}
			break;
		case 4:
			GameCanvas.setState(2);
			break;
		case 2:
			GameCanvas.setState(4);
			break;

		}
	}

	public final boolean handleTouch(int xpos,int ypos) {
		
		itemY=0;
		itemY += menuY
				+ ViewResources.menuItemGap
				+ (menuHeight - options.length
						* font.getStringHeight(options[0][0]) - ViewResources.menuItemGap
						* (options.length + 1) >> 1);
		
		for (int i = 0; i < options.length; i++) {
			itemX=0;
			itemX += menuX 
					;
			
			// Box spans the full menu width and reaches half a gap above and below the text, so
			// neighbouring rows meet without gaps.
			if (KeyState.isInside(itemX,itemY - (ViewResources.menuItemGap >> 1),menuWidth,font.getStringHeight(options[i][toggleStates[i]]) + ViewResources.menuItemGap , 
					xpos,ypos)) {
				
				selectedIndex=i;
				if (options[selectedIndex].length == 2) {
					toggleCurrent();
					SoundManager.getInstance().toggleSound();
					System.out.println("ingame toggled="
							+ (toggleStates[1])
							+ "Or=" + options[selectedIndex] );
				}
				
				font.setStyle(1);
				runAction(selectedIndex);
			}			
			itemY += font.getStringHeight(options[i][0]) + ViewResources.menuItemGap;
		}
		
		// Every matching row runs its action, and false is returned even after a hit.
		return false;
	}


}
