/*
 * Runs the game's full-screen canvas as a state machine keyed by the static gameState. The
 * constructor starts a thread that, about every 50 ms, paints the current frame and then does that
 * state's per-tick work. paint and the key and pointer callbacks switch on the same state and pass
 * events to the logo, splash, loading bar, menus, game view or promo view. setState is the single
 * writer of the state; for the logo, loading, loaded and error states it starts a LoadTask thread
 * that does the slow loading and then calls setState again. Shared images, fonts and layout values
 * live in static ViewResources fields.
 */
package com.garlevel.diamond.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import device.InputHelper;
import common.KeyState;
import gfx.BitmapFont;
import gfx.ResourceLoader;
import level.LevelLoader;
import level.PickupSpec;
import ui.menu.ExitMenu;
import menu.InfoMenu;
import menu.ListMenu;
import ui.menu.NinePatch;
import social.FacebookPromo;
import util.Setup;
import util.Timing;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Loaded on the first logo-state paint, and set back to null by the run loop once the splash
	 * state is reached.
	 */
	private Image logoImage = null;

	private DiamondGameView gameView;
	/**
	 * Null until createGameData builds it from the popup corner and edge images.
	 */
	public static NinePatch textPalette;

	// ----------------------

	public static final int STATE_LOGO = 0;
	/**
	 * The state codes only need to be distinct, because paint, run and the input handlers all
	 * switch on them.
	 */
	public static final int STATE_SPLASH = 1;
	public static final int STATE_LOADING = 2;

	public static final int STATE_SELECT = 3;
	public static final int STATE_LOADED = 4;
	public static final int STATE_ERROR = 5;
	public static final int STATE_BACK = 6;
	public static final int STATE_GAME = 7;
	public static final int STATE_HELP = 8;

	public static final int STATE_EXIT = 9;
	public static final int STATE_FACEBOOK_INIT = 35;
	public static final int STATE_FACEBOOK = 36;
	public static final int STATE_RESET = 33;

	/**
	 * Read by the run loop, paint, the input callbacks and LoadTask threads, and written only
	 * through setState.
	 */
	private static int gameState = STATE_LOGO;

	// ----------------------

	public ExitMenu selectScreen;
	private InfoMenu helpScreen;
	private ListMenu backScreen;
	
    private static LevelLoader levelLoader = new LevelLoader();
	private static GameCanvas instance;
	/**
	 * Set on every pointer press; nothing in this class sets it back to false.
	 */
	public static boolean pointerHeld = false;

	/**
	 * Advanced only while the splash prompt is painted, so its parity sets whether the prompt
	 * shows on a frame.
	 */
	private int frameCounter;

	/**
	 * Pauses only during play, and not while DiamondGameView.state is 32 or 29.
	 */
	protected final void hideNotify() {
		if (gameState == STATE_GAME && DiamondGameView.state != 32 && DiamondGameView.state != 29) {
			DiamondGameView.pause();
		}
	}

	public GameCanvas() {
		super();
		new ResourceLoader();

		logoImage = null;
		setFullScreenMode(true);

		// This must come before setState(STATE_LOGO), because setState hands instance to the new
		// LoadTask, which lays out the screen with it.
		instance = this;

		Setup.init();
		setState(STATE_LOGO);

		// Sounds are loaded on the constructing thread before the paint and update loop starts.
		SoundManager sounds = SoundManager.getInstance();
		sounds.loadSounds();

		new Thread(this).start();
	}

	public static GameCanvas getInstance() {
		return instance;
	}

	/**
	 * Called by LoadTask in the loading state after initObjects. gameView stays null until this
	 * has run, so the game state must not be entered before it.
	 */
	public final void createScreens() {
		ViewResources.menuBg1Image.load();
		ViewResources.menuBg2Image.load();
		ViewResources.menu0Image.load();
		ViewResources.menu1Image.load();
		ViewResources.menuPipeImage.load();
		ViewResources.challengesBoxImage.load();
		ViewResources.challengesStarImage.load();
		ViewResources.challengesBoxLockImage.load();
		ViewResources.challengesBoxSelectImage.load();
		ViewResources.challengesTextboxImage.load();
		ViewResources.arrow02Image.load();
		ViewResources.arrow02bImage.load();
		ViewResources.arrow01Image.load();
		ViewResources.menuPipeImage.load();
		ViewResources.arrow01bImage.load();
		ViewResources.pauseButton.load();

		//create exit menu
		selectScreen = new ExitMenu(ViewResources.menuFont, ViewResources.mainMenuItems, "", "Select", "");
		//create help menu
		helpScreen = new InfoMenu(ViewResources.buttonFont,"DIAMOND PICK\nv 1.0 ~ 2012\nSample Studio Inc.\n\nINFO www.studio.example\ninfo@studio.example\n\nPROGRAMMER\nMr. Alex Smith \nMiss. Jane Doe\n\nART DIRECTOR\nR.Brown\n\nQUALITY ASSUR.\nSam Taylor\n\nC.T.O\nChris Lee", "Back", "", "");
		//create back menu
		backScreen = new ListMenu(ViewResources.buttonFont, ViewResources.levelCount, "Back", "Select", "");
		//create main menu
		gameView = new DiamondGameView();
	}

	/**
	 * Called by LoadTask in the loaded state after resetObjects. The popup pieces are loaded first
	 * because textPalette is built from their getImage results.
	 */
	public static void createGameData() {
		ViewResources.popDownline.load();
		ViewResources.popLeftDown.load();
		ViewResources.popLeftMid.load();
		ViewResources.popLeftTop.load();
		ViewResources.popMidline.load();
		ViewResources.popRightDown.load();
		ViewResources.popRightMid.load();
		ViewResources.popRightTop.load();

		ViewResources.popTopline.load();
		ViewResources.pauseButton.load();

		ViewResources.scoreImage.load();

		ViewResources.bestScoreImage.load();

		ViewResources.popup0Image.load();
		ViewResources.star0Image.load();
		ViewResources.levelClearedImage.load();
		ViewResources.levelFailedImage.load();
		ViewResources.xButton.load();

		textPalette = new NinePatch(ViewResources.popLeftTop.getImage(), ViewResources.popRightTop.getImage(), ViewResources.popLeftDown.getImage(), ViewResources.popRightDown.getImage(), ViewResources.popTopline.getImage(), ViewResources.popLeftMid.getImage(), ViewResources.popRightMid.getImage(), ViewResources.popDownline.getImage(), 0x6d3e30);
	}

	/**
	 * Each state draws its own screen; exceptions are printed and dropped so that one failing
	 * frame does not leave the paint call.
	 */
	protected final void paint(Graphics g) 
	{
		try 
		{
			switch (gameState) 
			{
			case STATE_LOGO:
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				if (logoImage == null) {
					logoImage = Image.createImage("/appon_logo.png");
				}
				
				// Centres the logo; for example, a 100-pixel-wide logo on a 240-pixel-wide screen
				// is drawn at x = 70.
				g.drawImage(logoImage, (getWidth() - logoImage.getWidth()) / 2,
						(getHeight() - logoImage.getHeight()) / 2,
						Graphics.LEFT | Graphics.TOP);
				break;

			case STATE_SPLASH:
				g.drawImage(ViewResources.splashImage.getImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
				// The prompt block is placed so it ends at the bottom edge; for example, 2 lines
				// of 20 pixels on a 320-pixel screen start at y = 280.
				final int lines = ViewResources.menuFont.wrapLines("Touch\\Fire to continue", ViewResources.screenWidth - 10, -1);

				// draw on every other frame so the prompt blinks
				if (frameCounter++ % 2 == 0) {
					ViewResources.menuFont.drawWrapped(g, "Touch\\Fire to continue", ViewResources.screenWidth >> 1, ViewResources.screenHeight - lines * ViewResources.menuFont.getLineHeight(), ViewResources.screenWidth, lines * ViewResources.menuFont.getLineHeight(), Graphics.HCENTER | Graphics.BASELINE);
				}

				break;

			case STATE_LOADING:
			case STATE_LOADED:
			case STATE_ERROR:
				g.setColor(0x0e0d09);
				g.fillRect(0, 0, ViewResources.screenWidth, ViewResources.screenHeight);
				// 15% of the height; on a 320-pixel screen the bar is 48 pixels, so the two lines
				// are drawn at y = 272 and 274.
				final int barHeight = ViewResources.screenHeight * 15 / 100;

				g.setColor(0xffffff00);

				g.drawLine(0, ViewResources.screenHeight - barHeight, ViewResources.screenWidth,
						ViewResources.screenHeight - barHeight);

				g.drawLine(0, ViewResources.screenHeight - barHeight + 2, ViewResources.screenWidth, ViewResources.screenHeight - barHeight + 2);

				ViewResources.buttonFont.drawString(g, "Loading...", 2,
						ViewResources.screenHeight - barHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

				break;

			case STATE_SELECT:
				selectScreen.paint(g);
				break;

			case STATE_BACK:
				backScreen.paint(g);
				break;

			case STATE_GAME:
				gameView.paint(g);
				break;

			case STATE_HELP:
				helpScreen.paint(g);
				break;

			case STATE_EXIT:
				break;

			case STATE_FACEBOOK:
				FacebookPromo.menuView.paint(g);
				
				break;

			case STATE_RESET:
				break;
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * serviceRepaints makes each pass finish painting before the state's update runs, so every
	 * tick draws first and then advances.
	 */
	public final void run() {
		while (true) {
			repaint();
			serviceRepaints();

			try {

				switch (gameState) {
				case STATE_LOGO:
				case STATE_LOADING:
				case STATE_ERROR:
				case STATE_LOADED:
				case STATE_SELECT:
				case STATE_HELP:
					break;
				case STATE_GAME:
					gameView.update();

					break;

				case STATE_RESET:
					// Runs on every pass for as long as the state stays STATE_RESET, since nothing
					// here changes the state.
					initObjects();

					break;

				case STATE_SPLASH:
					logoImage = null;

					break;
				case STATE_FACEBOOK_INIT:
					// Repeated on every pass while the state stays STATE_FACEBOOK_INIT; paint has
					// no case for this state and draws nothing.
					FacebookPromo.showFacebookMenu();
					
					break;

				case STATE_BACK:
					// In the back state, DiamondGameView.state 28 is switched to 6, with 11 recorded as
					// the previous state.
					if (DiamondGameView.state == 28) {
						DiamondGameView.previousState = 11;
						DiamondGameView.state = 6;
					}
					break;
					
				}
				
				

			} catch (Exception e) {
				e.printStackTrace();
			} 
			// The sleep sits outside the try so that the loop keeps its pace even when a state's
			// work throws.
			Timing.sleep(50);
		}
	}

	/**
	 * Called by LoadTask before a level's game data is built; it calls reset on the menu images
	 * that createScreens loaded.
	 */
	public static void resetObjects() {
		ViewResources.menuBg1Image.reset();
		ViewResources.menuBg2Image.reset();
		ViewResources.menu0Image.reset();

		ViewResources.menu1Image.reset();
		ViewResources.menuPipeImage.reset();
		ViewResources.challengesBoxImage.reset();

		ViewResources.challengesStarImage.reset();
		ViewResources.challengesBoxLockImage.reset();
		ViewResources.challengesBoxSelectImage.reset();

		ViewResources.challengesTextboxImage.reset();
		ViewResources.arrow02Image.reset();
		ViewResources.arrow02bImage.reset();
		ViewResources.arrow01Image.reset();
		ViewResources.arrow01bImage.reset();
		ViewResources.menuPipeImage.reset();
	}

	/**
	 * Calls reset on the background images and on the popup and score images that createGameData
	 * loads. It is used before the menus are built and on every pass of the reset state.
	 */
	public static void initObjects() {
		ViewResources.bg01Image.reset();
		ViewResources.bg01aImage.reset();
		ViewResources.bg02Image.reset();
		ViewResources.bg02aImage.reset();
		ViewResources.bg03Image.reset();
		ViewResources.bg03aImage.reset();
		ViewResources.bg04Image.reset();
		ViewResources.bg05Image.reset();

		ViewResources.popDownline.reset();
		ViewResources.popLeftDown.reset();
		ViewResources.popLeftMid.reset();
		ViewResources.popLeftTop.reset();
		ViewResources.popMidline.reset();
		ViewResources.popRightDown.reset();
		ViewResources.popRightMid.reset();
		ViewResources.popRightTop.reset();
		ViewResources.popTopline.reset();

		ViewResources.pauseButton.reset();
		ViewResources.scoreImage.reset();

		ViewResources.bestScoreImage.reset();
		ViewResources.popup0Image.reset();
		ViewResources.star0Image.reset();
		ViewResources.levelClearedImage.reset();
		ViewResources.levelFailedImage.reset();
		ViewResources.xButton.reset();
	}

	/**
	 * Only the promo state reacts to a release: the left soft key opens the page and the right
	 * soft key shows ads, each ending the handler.
	 */
	protected final void keyReleased(int keyCode) {

		switch (gameState) {

		case STATE_SELECT:
			break;

		case STATE_BACK:
			break;

		case STATE_HELP:
			break;

 		case STATE_FACEBOOK:
 
			getGameAction(keyCode);
 			
 			if (KeyState.isLeftSoftKey(keyCode))
 			{
 				System.out.println("do like");
 				
 				FacebookPromo.openFacebookPage();
 				
 				return;
 			}
 			if (KeyState.isRightSoftKey(keyCode))
 			{
 				System.out.println("do exit");
 				
 				FacebookPromo.showAds();
 				
 				return;
 			}
 			
 			break;

		case STATE_GAME:
			break;

		default:
			break;
		}
	}

	/**
	 * On the splash screen any touch starts loading, just as the fire key does; touches on the
	 * logo screen are ignored.
	 */
	protected final void pointerPressed(final int x, final int y) {
		pointerHeld = true;

		switch (gameState) {
		case STATE_LOGO:
			return;

		case STATE_SPLASH:
			setState(STATE_LOADING);

			return;

		case STATE_LOADING:
			break;

		case STATE_SELECT:
			selectScreen.handleTouch(x, y);
		
			break;

		case STATE_BACK:
			backScreen.handleTouch(x, y);
			break;

		case STATE_FACEBOOK:
			System.out.println("pointer pressed");
			FacebookPromo.menuView.onPointerPressed(x, y);
			break;

		case STATE_HELP:
			helpScreen.handleTouch(x, y);

			break;

		case STATE_GAME:
			gameView.pointerPressed(x, y);

			break;

		case STATE_RESET:
			break;

		}
	}

	/**
	 * Drags are passed on only in the game, help and promo states.
	 */
	protected final void pointerDragged(final int x, final int y) {
		if (gameState == STATE_GAME) {
			gameView.pointerDragged(x, y);
		}

		if (gameState == STATE_HELP) {
			helpScreen.handleDrag(x, y);
		}

 		if (gameState == STATE_FACEBOOK)
			{	
 			FacebookPromo.menuView.onPointerDragged(x, y);
 			}

		   
      }

	/**
	 * Releases are passed on only in the game and promo states; the game view gets no coordinates.
	 */
	protected final void pointerReleased(final int x, final int y) {
		if (gameState == STATE_GAME) {
			gameView.pointerReleased();
		}

		if (gameState == STATE_FACEBOOK)
		{
			System.out.println("pointer released");
			FacebookPromo.menuView.onPointerReleased(x, y);
		}
	}

	/**
	 * The state is stored before the LoadTask thread starts, because the task reads it through
	 * getState to choose its work. Entering the select state plays clip 0 unless sound is off, and
	 * entering the loaded state stops the current player.
	 */
	public static void setState(final int state) {
		gameState = state;

		if (state == STATE_LOGO || state == STATE_LOADED
				|| state == STATE_LOADING || state == STATE_ERROR) {
			new Thread(new LoadTask(instance)).start();
		}

		if (gameState == STATE_SELECT && !SoundManager.getInstance().isSoundOff()) {
			SoundManager.getInstance().play(0);
		}   

		if (gameState == STATE_LOADED) {
			SoundManager.getInstance().stopPlayer();
		}

	}

	/**
	 * The game view takes its arguments as (gameAction, keyCode), while the menus take (keyCode,
	 * gameAction).
	 */
	protected final void keyPressed(int keyCode) {

		final int gameAction = getGameAction(keyCode);

		switch (gameState) {
		case STATE_LOGO:
			return;

		case STATE_SPLASH:
			if (KeyState.isFire(gameAction)) {
				setState(STATE_LOADING);

				return;
			}
			break;

		case STATE_LOADING:
			return;

		case STATE_SELECT:
			selectScreen.handleKeyEvent(keyCode, gameAction);

			break;

		case STATE_BACK:
			backScreen.handleKeyEvent(keyCode, gameAction);
			break;

 		case STATE_FACEBOOK:
 			FacebookPromo.menuView.onKeyPressed(keyCode, gameAction);
 			
 			break;

		case STATE_HELP:
			helpScreen.handleKeyEvent(keyCode, gameAction);
			break;

		case STATE_GAME:
			gameView.keyPressed(gameAction, keyCode);

			break;
		}
	}

	/**
	 * Loads the level at ViewResources.levelIndex; the timer comes from its time limit and
	 * diamondCount from its block count.
	 */
	public static void loadLevelData() 
	{
		levelLoader.loadLevel(ViewResources.levelIndex);

		for (int i = 0; i < LevelLoader.currentLevel.getBlocks().size(); i++) {
			LevelLoader.currentLevel.getBlocks().elementAt(i);
		}
		for (int i = 0; i < LevelLoader.currentLevel.getEnemies().size(); i++) {
			LevelLoader.currentLevel.getEnemies().elementAt(i);
		}
		for (int i = 0; i < LevelLoader.currentLevel.getPickups().size(); i++) {
			LevelLoader.currentLevel.getPickups().elementAt(i);
		}

		ViewResources.timer = LevelLoader.currentLevel.getTimeLimit();
		ViewResources.diamondCount = LevelLoader.currentLevel.getBlocks().size();

		// Three parallel arrays, one slot per pickup, so index i describes pickup i; for example,
		// 3 pickups give arrays of length 3.
		ViewResources.laneYs = new int[LevelLoader.currentLevel.getPickups().size()];
		ViewResources.laneDelays = new int[LevelLoader.currentLevel.getPickups().size()];
		ViewResources.laneActive = new boolean[LevelLoader.currentLevel.getPickups().size()];

		for (int i = 0; i < LevelLoader.currentLevel.getPickups().size(); i++) {
			PickupSpec s = (PickupSpec) LevelLoader.currentLevel.getPickups().elementAt(i);

			ViewResources.laneYs[i] = s.getImageIndex();
			ViewResources.laneDelays[i] = s.getCount();
			ViewResources.laneActive[i] = s.isFixed();
		}
	}

	/**
	 * Package-private so that LoadTask can read the state it should act on.
	 */
	static int getState() {
		return gameState;
	}

	/**
	 * Called once by LoadTask in the logo state. The screen size must be stored before
	 * rescaleLayout and the position arithmetic, and buttonFont must exist before rightSoftKeyX
	 * measures "Select".
	 */
	static void layoutScreen(final GameCanvas canvas) {
		ViewResources.screenHeight = canvas.getHeight();
		ViewResources.screenWidth = canvas.getWidth();

		ViewResources.rescaleLayout();

		ViewResources.menuFont = new BitmapFont(ResourceLoader.load("/font_revue_bt.GT"),
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>", true);
		ViewResources.buttonFont = new BitmapFont(ResourceLoader.load("/font_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>", true);

		InputHelper.init();
		InputHelper.attach(canvas);

		// button positions
		ViewResources.buttonX = ViewResources.screenWidth - ViewResources.buttonWidth;
		ViewResources.buttonY = ViewResources.screenHeight - ViewResources.buttonHeight;
		ViewResources.rightSoftKeyX = ViewResources.screenWidth - (ViewResources.buttonFont.getStringWidth("Select") + 3);
		ViewResources.softKeyY = ViewResources.screenHeight - ViewResources.selectButtonHeight;

		// Centres the menu; for example, a 200-pixel menu on a 240-pixel screen gives menuX = 20.
		ViewResources.menuX = (ViewResources.screenWidth - ViewResources.menuWidth) >> 1;
		ViewResources.menuY = (ViewResources.screenHeight - ViewResources.menuHeight) >> 1;

		ViewResources.panelY = (ViewResources.screenHeight >> 1) - ViewResources.panelOffset;
		ViewResources.panelWidth = ViewResources.screenWidth - 20;

		// Half the space below panelY; for example, a 320-pixel screen with panelY 140 gives 90.
		ViewResources.panelHeight = (ViewResources.screenHeight - ViewResources.panelY) >> 1;
		ViewResources.panelX = (ViewResources.screenWidth - ViewResources.panelWidth) >> 1;

		// The splash image is loaded last, and LoadTask switches to the splash state only after
		// this returns.
		ViewResources.splashImage.load();
	}

	static DiamondGameView getGameView(final GameCanvas canvas) {
		return canvas.gameView;
	}
}
