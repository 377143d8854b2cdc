/*
 * Holds the game's shared static state: screen size, image handles, layout metrics, menu labels,
 * scroll objects, per-lane arrays, and score and level counters. Other classes read and write
 * these fields directly, so a value set anywhere is seen by every view. Layout metrics start as
 * values for a 360x640 screen, and rescaleLayout converts the ones it covers once the real size is
 * known. Fields it does not touch keep their reference values.
 */
package com.garlevel.diamond.view;

import java.util.Vector;

public final class ViewResources {
    /**
     * Both stay 0 until assigned. ClipDraw culls against screenHeight, TrackView sizes anchors and
     * rails from screenWidth, and rescaleLayout needs both set.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * This is private, so only this class reads it; rescaleLayout scales it by the height
     * percentage.
     */
    private static int barSize = 20;
    public static int splashOffset = 67;
    public static common.MenuImage splashImage = new common.MenuImage("splash", (byte) 1);
    /**
     * TrackView.setMachine loads the eight bg tiles and TrackView.paint stacks them in a fixed
     * order.
     */
    public static common.MenuImage bg01Image = new common.MenuImage("bg01", (byte) 3);
    public static common.MenuImage bg01aImage = new common.MenuImage("bg01a", (byte) 3);
    public static common.MenuImage bg02Image = new common.MenuImage("bg02", (byte) 3);
    public static common.MenuImage bg02aImage = new common.MenuImage("bg02a", (byte) 3);
    public static common.MenuImage bg03Image = new common.MenuImage("bg03", (byte) 3);
    public static common.MenuImage bg03aImage = new common.MenuImage("bg03a", (byte) 3);
    public static common.MenuImage bg04Image = new common.MenuImage("bg04", (byte) 3);
    public static common.MenuImage bg05Image = new common.MenuImage("bg05", (byte) 3);
    public static common.MenuImage menuBg1Image = new common.MenuImage("menu_bg_1", (byte) 1);
    public static common.MenuImage menuBg2Image = new common.MenuImage("menu_bg_2", (byte) 1);
    public static common.MenuImage menu0Image = new common.MenuImage("menu_0", (byte) 1);
    public static common.MenuImage menu1Image = new common.MenuImage("menu_1", (byte) 1);
    public static common.MenuImage menuPipeImage = new common.MenuImage("menu_pipe", (byte) 1);
    public static common.MenuImage challengesBoxImage = new common.MenuImage("challenges_box", (byte) 0);
    public static common.MenuImage challengesStarImage = new common.MenuImage("challenges_star", (byte) 0);
    public static common.MenuImage challengesBoxLockImage = new common.MenuImage("challenges_box_lock", (byte) 0);
    public static common.MenuImage challengesBoxSelectImage = new common.MenuImage("challenges_box_select", (byte) 0);
    public static common.MenuImage challengesTextboxImage = new common.MenuImage("challenges_textbox", (byte) 0);
    public static common.MenuImage arrow02Image = new common.MenuImage("arrow_02", (byte) 0);
    public static common.MenuImage arrow02bImage = new common.MenuImage("arrow_02_b", (byte) 0);
    public static common.MenuImage arrow01Image = new common.MenuImage("arrow_01", (byte) 0);
    public static common.MenuImage arrow01bImage = new common.MenuImage("arrow_01_b", (byte) 0);
    public static common.MenuImage popTopline = new common.MenuImage("pop_topline", (byte) 0);
    public static common.MenuImage popDownline = new common.MenuImage("pop_downline", (byte) 0);
    public static common.MenuImage popLeftDown = new common.MenuImage("pop_left_down", (byte) 0);
    public static common.MenuImage popLeftMid = new common.MenuImage("pop_left_mid", (byte) 0);
    public static common.MenuImage popLeftTop = new common.MenuImage("pop_left_top", (byte) 0);
    public static common.MenuImage popMidline = new common.MenuImage("pop_midline", (byte) 0);
    public static common.MenuImage popRightDown = new common.MenuImage("pop_right_down", (byte) 0);
    public static common.MenuImage popRightMid = new common.MenuImage("pop_right_mid", (byte) 0);
    public static common.MenuImage popRightTop = new common.MenuImage("pop_right_top", (byte) 0);
    public static common.MenuImage pauseButton = new common.MenuImage("pause_button", (byte) 0);
    public static common.MenuImage scoreImage = new common.MenuImage("score", (byte) 0);
    public static common.MenuImage bestScoreImage = new common.MenuImage("bestscore", (byte) 0);
    public static common.MenuImage popup0Image = new common.MenuImage("popup_0", (byte) 0);
    public static common.MenuImage star0Image = new common.MenuImage("star_0", (byte) 0);
    public static common.MenuImage levelClearedImage = new common.MenuImage("level-cleared", (byte) 0);
    public static common.MenuImage levelFailedImage = new common.MenuImage("level-failed", (byte) 0);
    public static int menuX;
    public static int menuY;
    public static int menuWidth = 280;
    public static int menuHeight = 250;
    public static int popupX;
    public static int popupY;
    public static int gapWidth = 150;
    /**
     * Paired x and y lists with three entries each. rescaleLayout scales both arrays in place, so
     * any holder of these arrays sees the new values.
     */
    public static int[] columnX = {109, 178, 246};
    public static int[] columnY = {330, 312, 330};
    public static int buttonX;
    public static int buttonY;
    public static int buttonWidth = 40;
    public static int buttonHeight = 40;
    public static int iconSize = 80;
    public static int iconX;
    public static int iconY;
    public static common.MenuImage xButton = new common.MenuImage("x_button", (byte) 0);
    public static int closeButtonX;
    public static int closeButtonY;
    public static int dragDelay = 60;
    public static int swipeLimit = 180;
    public static boolean isPaused = false;
    /**
     * These are final, so unlike the other image fields their handles cannot be replaced.
     */
    public static final common.MenuImage facebookLikeImage = new common.MenuImage("APPON_Facbook_like", (byte) 0);
    public static final common.MenuImage cancelImage = new common.MenuImage("cancel", (byte) 0);
    public static final common.MenuImage fbLikeImage = new common.MenuImage("Fb_like", (byte) 0);
    public static final common.MenuImage cancelSelectionImage = new common.MenuImage("cancel_slection", (byte) 0);
    public static int fontPadding = 13;
    public static int lineHeight = 30;
    public static int touchX;
    public static int touchY;
    public static int dragX;
    public static int dragY;
    public static int cellWidth = 40;
    public static int cellHeight = 35;
    public static int rowGap = 20;
    public static final String[][] mainMenuItems = {{"Challenges"}, {"Sound On", "Sound Off"}, {"Credits"}, {"Exit"}};
    /**
     * Each inner array is one menu row. The Sound row carries two labels; the other rows carry
     * one.
     */
    public static final String[][] pauseMenuItems = {{"Resume"}, {"Sound On", "Sound Off"}, {"New Game"}, {"Next Level"},
            {"Main Menu"}};
    public static int textPadding = 12;
    public static int borderSize = 7;
    public static int labelHeight = 35;
    public static int lineSpacing = 2;
    public static int itemHeight = 40;
    public static int optionHeight = 35;
    public static gfx.BitmapFont buttonFont;
    /**
     * Both fonts are null until assigned. TextLabel.setText reads menuFont for wrapping and line
     * height.
     */
    public static gfx.BitmapFont menuFont;
    public static int fadeAlpha = 100;
    public static int pressedItem = -1;
    public static int pressedIndex = -1;
    public static int shadowOffset = 12;
    public static int hudHeight = 52;
    public static int hudMargin = 16;
    /**
     * inputHandler receives the content height from TrackView.setup. scrollState supplies the
     * offset that every ClipDraw cull subtracts.
     */
    public static final scroll.ScrollHandler inputHandler = new scroll.ScrollHandler();
    public static final scroll.ScrollMotion scrollMotion = new scroll.ScrollMotion();
    public static scroll.ScrollAnimator scrollAnimator = null;
    public static scroll.ScrollState scrollState = new scroll.ScrollState();
    public static boolean isDragging = false;
    /**
     * diamondHeight is also the cull margin in ClipDraw.drawSprite. Both sizes position the effect
     * in TrackView.paintAnchors.
     */
    public static int diamondWidth = 40;
    public static int diamondHeight = 40;
    public static int menuCursorX = 0;
    public static int menuCursorY = 0;
    public static int selectedItem = 0;
    public static int levelIndex = 0;
    public static int score;
    public static int playAreaHeight = 560;
    /**
     * These are null until assigned. TrackView.setup reads laneYs and TrackView.update reads
     * laneActive for every lane, where the lane count comes from the laneSizes passed to setup.
     */
    public static int[] laneYs = null;
    public static int[] laneDelays = null;
    public static boolean[] laneActive = null;
    public static int lives = 5;
    public static int level;
    public static int frameDelay = 60;
    public static int timer;
    public static int bestScore = 0;
    public static Vector records;
    public static int totalPlayed = 0;
    public static int totalLevels = 0;
    public static int sessionCount = 0;
    public static String playedRecordName = "rmstotalplayed1";
    public static String levelRecordName = "rmstotallevel";
    public static int speedStep = 2;
    public static int maxSpeed = 10;
    public static int progressX = 53;
    public static int progressY = 50;
    public static int progressGap = 20;

    public static int levelCount = 0;
    public static int diamondCount = 0;
    public static int placedCount = 0;
    public static int fallenCount = 0;
    public static int bonus = 0;
    public static int medal = 0;
    /**
     * Both start at -1, which is outside any array index.
     */
    public static int grabbedIndex = -1;
    public static int fallingIndex = -1;
    public static int launchSpeed;
    /**
     * Play scene layout: the machine's rail y, the rope length and the height of a diamond row.
     */
    public static int trackY = 900;
    public static int grabRadius = 110;
    public static int mapScale = 36;
    public static int mapWidth;
    public static int mapHeight;
    // Set by DiamondGameView.loadResources from the sprite sizes.
    public static int diamondRadius;
    public static int hookOffsetX;
    public static int hookOffsetY;
    public static int hookTopOffset;
    public static int iconOffset;
    public static int leftSoftKeyX = 3;
    public static int rightSoftKeyX;
    public static int softKeyY;
    public static int selectButtonHeight = 20;
    public static int homeX = 10;
    public static int nextX = 300;
    public static int bottomY = 600;
    public static int buttonSize = 40;
    public static int menuItemGap = 20;
    public static int menuTextOffsetY = 4;
    public static int panelX;
    public static int panelY;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelOffset = 150;
    public static int panelInset = 20;
    public static int resultTitleY = 30;
    public static int resultScoreY = 100;

    // Scales the layout sizes from the 360x640 reference screen by the percentage difference.
    public static void rescaleLayout() {
        // Integer division truncates toward zero. A 480x800 screen gives widthScale 33 and
        // heightScale 25, a 320x480 screen gives -11 and -25, and a screen still at 0x0 gives -100
        // for both.
        int widthScale = 100 * (screenWidth - 360) / 360;
        int heightScale = 100 * (screenHeight - 640) / 640;
        // Each field is replaced by KeyState.scale of its current value, so a second call would
        // apply the percentage again. Most vertical metrics take heightScale, and text and cell
        // metrics take widthScale.
        fadeAlpha = common.KeyState.scale(fadeAlpha, heightScale);
        barSize = common.KeyState.scale(barSize, heightScale);
        // Values in DiamondGameView and ScrollState are rescaled as well, so they must still hold their
        // reference values when this runs.
        DiamondGameView.grabOffset = common.KeyState.scale(DiamondGameView.grabOffset, heightScale);
        DiamondGameView.moveStep = common.KeyState.scale(DiamondGameView.moveStep, heightScale);
        scroll.ScrollState.scrollStep = common.KeyState.scale(scroll.ScrollState.scrollStep, heightScale);
        DiamondGameView.hookSpeed = common.KeyState.scale(DiamondGameView.hookSpeed, heightScale);
        shadowOffset = common.KeyState.scale(shadowOffset, heightScale);
        frameDelay = common.KeyState.scale(frameDelay, heightScale);
        rowGap = common.KeyState.scale(rowGap, heightScale);
        textPadding = common.KeyState.scale(textPadding, widthScale);
        borderSize = common.KeyState.scale(borderSize, widthScale);
        labelHeight = common.KeyState.scale(labelHeight, widthScale);
        lineSpacing = common.KeyState.scale(lineSpacing, widthScale);
        menuHeight = common.KeyState.scale(menuHeight, widthScale);
        menuWidth = common.KeyState.scale(menuWidth, widthScale);
        optionHeight = common.KeyState.scale(optionHeight, heightScale);
        gapWidth = common.KeyState.scale(gapWidth, heightScale);
        iconSize = common.KeyState.scale(iconSize, heightScale);
        buttonWidth = common.KeyState.scale(buttonWidth, heightScale);
        fontPadding = common.KeyState.scale(fontPadding, widthScale);
        lineHeight = common.KeyState.scale(lineHeight, widthScale);
        cellWidth = common.KeyState.scale(cellWidth, widthScale);
        cellHeight = common.KeyState.scale(cellHeight, widthScale);
        // scaleAll writes into the arrays' own elements instead of replacing the arrays.
        common.KeyState.scaleAll(columnX, widthScale);
        common.KeyState.scaleAll(columnY, heightScale);
        dragDelay = common.KeyState.scale(dragDelay, widthScale);
        swipeLimit = common.KeyState.scale(swipeLimit, widthScale);
        // The play-scene metrics trackY, grabRadius, mapScale and bottomY follow the screen
        // height, while nextX follows the width.
        trackY = common.KeyState.scale(trackY, heightScale);
        grabRadius = common.KeyState.scale(grabRadius, heightScale);
        mapScale = common.KeyState.scale(mapScale, heightScale);
        bottomY = common.KeyState.scale(bottomY, heightScale);
        nextX = common.KeyState.scale(nextX, widthScale);
    }
}
