package com.garlevel.diamond.view;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import device.InputHelper;
import device.KeyState;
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

/**
 * A state machine. gameState chooses what paint() draws, what run() updates each tick and which
 * screen gets input. Slow loading runs on LoadTask threads started by setState().
 */
public final class GameCanvas extends Canvas implements Runnable {

	private Image logoImage = null;

	private GameScreen menuScreen;
	public static NinePatch textPalette;

	// ----------------------

	public static final int STATE_LOGO = 0;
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
	 * This is written by setState() from input callbacks and loader threads. The paint and run
	 * loops read it.
	 */
	private static int gameState = STATE_LOGO;

	// ----------------------

	public ExitMenu selectScreen;
	private InfoMenu helpScreen;
	private ListMenu backScreen;
	
    private static LevelLoader sharedStrings = new LevelLoader();
	private static GameCanvas instance;
	public static boolean pointerHeld = false;

	private int frameCounter;

	/**
	 * Pauses only during play, and not while GameScreen.state is 32 or 29.
	 */
	protected final void hideNotify() {
		if (gameState == STATE_GAME && GameScreen.state != 32 && GameScreen.state != 29) {
			GameScreen.pauseGame();
		}
	}

	/**
	 * instance must be set before setState(STATE_LOGO). That call hands instance to the LoadTask
	 * it starts, which lays out the screen and builds the fonts. The game loop thread starts last.
	 */
	public GameCanvas() {
		super();
		new ResourceLoader();

		logoImage = null;
		setFullScreenMode(true);

		instance = this;

		Setup.init();
		setState(STATE_LOGO);

		SoundManager sounds = SoundManager.getInstance();
		sounds.loadSounds();

		new Thread(this).start();
	}

	public static GameCanvas getInstance() {
		return instance;
	}

	/**
	 * The menus take fonts built in layoutScreen(), so this must run after it.
	 */
	public final void createScreens() {
		GameData.sparkSprites.load();
		GameData.bubbleSprites.load();
		GameData.starSprites.load();
		GameData.coinSprites.load();
		GameData.boxSprites.load();
		GameData.ropeSprites.load();
		GameData.lightSprites.load();
		GameData.flagSprites.load();
		GameData.machineSprites.load();
		GameData.scrollSprites.load();
		GameData.wheelSprites.load();
		GameData.arrowSprites.load();
		GameData.grabberSprites.load();
		GameData.boxSprites.load();
		GameData.panelSprites.load();
		GameData.iconSprites.load();

		//create exit menu
		selectScreen = new ExitMenu(GameData.revueFont, GameData.exitMenuY, "", "Select", "");
		//create help menu
		helpScreen = new InfoMenu(GameData.verdanaFont,"DIAMOND PICK\nv 1.0 ~ 2012\nSample Studio Inc.\n\nINFO www.studio.example\ninfo@studio.example\n\nPROGRAMMER\nMr. Alex Smith \nMiss. Jane Doe\n\nART DIRECTOR\nR.Brown\n\nQUALITY ASSUR.\nSam Taylor\n\nC.T.O\nChris Lee", "Back", "", "");
		//create back menu
		backScreen = new ListMenu(GameData.verdanaFont, GameData.levelCount, "Back", "Select", "");
		//create main menu
		menuScreen = new GameScreen();
	}

	/**
	 * The nine frame pieces must be loaded before the NinePatch is built from their images.
	 */
	public static void createGameData() {
		GameData.frameBottomEdge.load();
		GameData.frameBottomLeft.load();
		GameData.frameLeftEdge.load();
		GameData.frameTopLeft.load();
		GameData.frameCenter.load();
		GameData.frameBottomRight.load();
		GameData.frameRightEdge.load();
		GameData.frameTopRight.load();

		GameData.frameTopEdge.load();
		GameData.iconSprites.load();

		GameData.overlaySprites.load();

		GameData.gemSprites.load();

		GameData.tileSprites.load();
		GameData.hookSprites.load();
		GameData.handSprites.load();
		GameData.lampSprites.load();
		GameData.signSprites.load();

		textPalette = new NinePatch(GameData.frameTopLeft.getImage(), GameData.frameTopRight.getImage(), GameData.frameBottomLeft.getImage(), GameData.frameBottomRight.getImage(), GameData.frameTopEdge.getImage(), GameData.frameLeftEdge.getImage(), GameData.frameRightEdge.getImage(), GameData.frameBottomEdge.getImage(), 0x6d3e30);
	}

	protected final void paint(Graphics g) 
	{
		try 
		{
			switch (gameState) 
			{
			case STATE_LOGO:
				g.setColor(0xffffff);
				g.fillRect(0, 0, getWidth(), getHeight());
				
				// Loaded on the first logo paint. run() drops it again once the splash state is
				// reached.
				if (logoImage == null) {
					logoImage = Image.createImage("/appon_logo.png");
				}
				
				g.drawImage(logoImage, (getWidth() - logoImage.getWidth()) / 2,
						(getHeight() - logoImage.getHeight()) / 2,
						Graphics.LEFT | Graphics.TOP);
				break;

			case STATE_SPLASH:
				g.drawImage(GameData.backgroundScreen.getImage(), 0, 0, Graphics.LEFT | Graphics.TOP);
				// The line count sets the text block height, which pins the prompt to the bottom
				// edge. For example, 2 lines of 12 px on a 320 px screen start at y = 296.
				final int lines = GameData.revueFont.wrapLines("Touch\\Fire to continue", GameData.screenWidth - 10, -1);

				// draw on every other frame so the prompt blinks
				if (frameCounter++ % 2 == 0) {
					GameData.revueFont.drawWrapped(g, "Touch\\Fire to continue", GameData.screenWidth >> 1, GameData.screenHeight - lines * GameData.revueFont.getLineHeight(), GameData.screenWidth, lines * GameData.revueFont.getLineHeight(), Graphics.HCENTER | Graphics.BASELINE);
				}

				break;

			case STATE_LOADING:
			case STATE_LOADED:
			case STATE_ERROR:
				g.setColor(0x0e0d09);
				g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
				// 15% of the height: on a 320 px screen that is 48, so the lines fall at y = 272
				// and 274.
				final int barHeight = GameData.screenHeight * 15 / 100;

				// setColor ignores the top byte, so this draws 0xffff00.
				g.setColor(0xffffff00);

				g.drawLine(0, GameData.screenHeight - barHeight, GameData.screenWidth,
						GameData.screenHeight - barHeight);

				g.drawLine(0, GameData.screenHeight - barHeight + 2, GameData.screenWidth, GameData.screenHeight - barHeight + 2);

				GameData.verdanaFont.drawString(g, "Loading...", 2,
						GameData.screenHeight - barHeight - 2, Graphics.BOTTOM | Graphics.LEFT);

				break;

			case STATE_SELECT:
				selectScreen.paint(g);
				break;

			case STATE_BACK:
				backScreen.paint(g);
				break;

			case STATE_GAME:
				menuScreen.renderFrame(g);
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
			// The failed frame is skipped, and painting resumes on the next repaint.
			e.printStackTrace();
		}
	}

	/**
	 * Repaints and waits for the paint to finish, updates the current state, then sleeps 50 ms.
	 * That gives at most 20 ticks a second.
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
					menuScreen.update();

					break;

				case STATE_RESET:
					// Runs again on every tick while the state stays STATE_RESET.
					initObjects();

					break;

				case STATE_SPLASH:
					logoImage = null;

					break;
				case STATE_FACEBOOK_INIT:
					FacebookPromo.showFacebookMenu();
					
					break;

				case STATE_BACK:
					// In the back state, GameScreen.state 28 is switched to 6, with 11 recorded as
					// the previous state.
					if (GameScreen.state == 28) {
						GameScreen.previousState = 11;
						GameScreen.state = 6;
					}
					break;
					
				}
				
				

			} catch (Exception e) {
				e.printStackTrace();
			} 
			Timing.sleep(50);
		}
	}

	public static void resetObjects() {
		GameData.sparkSprites.reset();
		GameData.bubbleSprites.reset();
		GameData.starSprites.reset();

		GameData.coinSprites.reset();
		GameData.boxSprites.reset();
		GameData.ropeSprites.reset();

		GameData.lightSprites.reset();
		GameData.flagSprites.reset();
		GameData.machineSprites.reset();

		GameData.scrollSprites.reset();
		GameData.wheelSprites.reset();
		GameData.arrowSprites.reset();
		GameData.grabberSprites.reset();
		GameData.panelSprites.reset();
		GameData.boxSprites.reset();
	}

	public static void initObjects() {
		GameData.menuSprites.reset();
		GameData.titleSprites.reset();
		GameData.hudSprites.reset();
		GameData.digitSprites.reset();
		GameData.popupSprites.reset();
		GameData.effectSprites.reset();
		GameData.bonusSprites.reset();
		GameData.resultSprites.reset();

		GameData.frameBottomEdge.reset();
		GameData.frameBottomLeft.reset();
		GameData.frameLeftEdge.reset();
		GameData.frameTopLeft.reset();
		GameData.frameCenter.reset();
		GameData.frameBottomRight.reset();
		GameData.frameRightEdge.reset();
		GameData.frameTopRight.reset();
		GameData.frameTopEdge.reset();

		GameData.iconSprites.reset();
		GameData.overlaySprites.reset();

		GameData.gemSprites.reset();
		GameData.tileSprites.reset();
		GameData.hookSprites.reset();
		GameData.handSprites.reset();
		GameData.lampSprites.reset();
		GameData.signSprites.reset();
	}

	/**
	 * Only the Facebook state acts on release: the like key opens the page and the exit key shows
	 * ads.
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
 			
 			if (KeyState.isLikeKey(keyCode))
 			{
 				System.out.println("do like");
 				
 				FacebookPromo.openFacebookPage();
 				
 				return;
 			}
 			if (KeyState.isExitKey(keyCode))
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

	protected final void pointerPressed(final int x, final int y) {
		// Set for every state, including those that then ignore the press.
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
			menuScreen.onPointerPressed(x, y);

			break;

		case STATE_RESET:
			break;

		}
	}

	protected final void pointerDragged(final int x, final int y) {
		if (gameState == STATE_GAME) {
			menuScreen.onDrag(x, y);
		}

		if (gameState == STATE_HELP) {
			helpScreen.handleDrag(x, y);
		}

 		if (gameState == STATE_FACEBOOK)
			{	
 			FacebookPromo.menuView.onPointerDragged(x, y);
 			}

		   
      }

	protected final void pointerReleased(final int x, final int y) {
		if (gameState == STATE_GAME) {
			menuScreen.onPointerReleased();
		}

		if (gameState == STATE_FACEBOOK)
		{
			System.out.println("pointer released");
			FacebookPromo.menuView.onPointerReleased(x, y);
		}
	}

	/**
	 * Each loading state starts a new LoadTask. That task reads gameState when its thread runs,
	 * not the value passed here. Entering select plays sound 0 unless sound is off, and entering
	 * loaded stops the player before the level loads.
	 */
	public static void setState(final int state) {
		gameState = state;

		final GameCanvas canvas = instance;

		if (state == STATE_LOGO || state == STATE_LOADED
				|| state == STATE_LOADING || state == STATE_ERROR) {
			new Thread(new LoadTask(canvas)).start();
		}

		if (gameState == STATE_SELECT && !SoundManager.getInstance().isSoundOff()) {
			SoundManager.getInstance().play(0);
		}   

		if (gameState == STATE_LOADED) {
			SoundManager.getInstance().stopPlayer();
		}

	}

	protected final void keyPressed(int keyCode) {

		final int gameAction = getGameAction(keyCode);

		switch (gameState) {
		case STATE_LOGO:
			return;

		case STATE_SPLASH:
			if (KeyState.isSelectKey(gameAction)) {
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
			menuScreen.onKeyPressed(gameAction, keyCode);

			break;
		}
	}

	/**
	 * Fills three parallel arrays, all as long as the level's pickup list. Index i of each
	 * describes pickup i.
	 */
	public static void loadLevelData() 
	{
		sharedStrings.loadLevel(GameData.currentLevel);

		for (int i = 0; i < LevelLoader.currentLevel.getSlots().size(); i++) {
			LevelLoader.currentLevel.getSlots().elementAt(i);
		}
		for (int i = 0; i < LevelLoader.currentLevel.getTargets().size(); i++) {
			LevelLoader.currentLevel.getTargets().elementAt(i);
		}
		for (int i = 0; i < LevelLoader.currentLevel.getPickups().size(); i++) {
			LevelLoader.currentLevel.getPickups().elementAt(i);
		}

		GameData.levelTime = LevelLoader.currentLevel.getTime();
		GameData.slotCount = LevelLoader.currentLevel.getSlots().size();

		GameData.pickupImageIndex = new int[LevelLoader.currentLevel.getPickups().size()];
		GameData.pickupCount = new int[LevelLoader.currentLevel.getPickups().size()];
		GameData.pickupFixed = new boolean[LevelLoader.currentLevel.getPickups().size()];

		for (int i = 0; i < LevelLoader.currentLevel.getPickups().size(); i++) {
			PickupSpec s = (PickupSpec) LevelLoader.currentLevel.getPickups().elementAt(i);

			GameData.pickupImageIndex[i] = s.getImageIndex();
			GameData.pickupCount[i] = s.getCount();
			GameData.pickupFixed[i] = s.isFixed();
		}
	}

	static int getState() {
		return gameState;
	}

	/**
	 * Needs the canvas's full-screen size, so it runs from LoadTask after the constructor has
	 * switched full-screen mode on. Every position below comes from the screen size.
	 */
	static void layoutScreen(final GameCanvas canvas) {
		GameData.screenHeight = canvas.getHeight();
		GameData.screenWidth = canvas.getWidth();

		GameData.rescaleLayout();

		GameData.revueFont = new BitmapFont(ResourceLoader.load("/font_revue_bt.GT"),
				"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>", true);
		GameData.verdanaFont = new BitmapFont(ResourceLoader.load("/font_verdana.GT"), "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789!@#$%^&*()_+:-\\?,.~<>", true);

		InputHelper.init();
		InputHelper.attach(canvas);

		// button positions
		GameData.backX = GameData.screenWidth - GameData.backButtonWidth;
		GameData.backY = GameData.screenHeight - GameData.backButtonHeight;
		// Right-aligned, with a 3 px margin after the label.
		GameData.selectX = GameData.screenWidth - (GameData.verdanaFont.getStringWidth("Select") + 3);
		GameData.selectY = GameData.screenHeight - GameData.selectButtonHeight;

		GameData.menuX = (GameData.screenWidth - GameData.menuWidth) >> 1;
		GameData.menuY = (GameData.screenHeight - GameData.menuHeight) >> 1;

		GameData.panelY = (GameData.screenHeight >> 1) - GameData.panelOffset;
		// On a 240 px wide screen this is 220, so panelLeft below is 10.
		GameData.panelWidth = GameData.screenWidth - 20;

		// Half the space left below panelY. For example, a height of 320 with panelY 140 gives 90.
		GameData.panelTop = (GameData.screenHeight - GameData.panelY) >> 1;
		GameData.panelLeft = (GameData.screenWidth - GameData.panelWidth) >> 1;

		GameData.backgroundScreen.load();
	}

	static GameScreen getMenu(final GameCanvas canvas) {
		return canvas.menuScreen;
	}
}
