/*
 * Runs one level of the diamond game as a state machine whose current value sits in the static
 * state field. paint, update and the key and pointer handlers all branch on that value. Each tick,
 * update moves the swinging rope, the shot hook, the thrown diamond and the delivery cart, and
 * paint draws the same state's scene with a HUD on top. Input moves the machine, fires or throws,
 * and changes state through setState, which keeps a two-step history so the pause, confirm and
 * tutorial overlays can redraw the frozen scene and return. Layout, score and medal values are
 * shared through static fields of ViewResources. loadResources must run before resetLevel and
 * before any paint, because placeDiamonds and every rope drawing use the sizes and circle paths it
 * sets up.
 */
package com.garlevel.diamond.view;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import scroll.ScrollState;
import scroll.ScrollAnimator;
import geom.CirclePath;
import geom.MathUtil;
import geom.RectUtil;
import gfx.Animation;
import gfx.AnimationListener;
import gfx.AnimationSet;
import gfx.SpriteSheet;
import level.BlockSpec;
import level.EnemySpec;
import level.LevelLoader;
import level.PickupSpec;
import social.FacebookPromo;
import throttle.ClickThrottle;
import ui.menu.InGameMenu;
import ui.TextBox;
import common.KeyState;

// Main gameplay view: machine movement, rope swing, hook shooting,
// diamond grabbing/throwing, scoring and the level result screen.
public final class DiamondGameView implements AnimationListener {

    // Track with the trolleys / anchors the machine runs on
    private TrackView rope;
    /**
     * Sheet of diamond frames. A diamond's sprite id selects both its frame and the collision
     * rectangle used for hook hits.
     */
    private SpriteSheet diamondSprites;
    /**
     * Animation player handed to every Diamond.paint call for the grid diamonds.
     */
    private AnimationSet diamondPlayer;

    // All diamonds of the level
    private Vector diamonds;
    // Diamonds that were hit and left the grid
    private Vector flyingDiamonds;

    // Index of the next diamond to activate
    private int nextDiamondIndex = 0;

    /**
     * Pause menu. It is painted, and fed keys and touches, only while state is 29.
     */
    private InGameMenu dialogMenu;
    /**
     * Shared throttle. resetLevel restarts it with markStart, and each time update sees its limit
     * reached the blinking hint moves on to the next diamond.
     */
    private ClickThrottle inputTimer = ClickThrottle.getInstance();
    /**
     * Created only by update on level index 0, when a tutorial is due, and painted or fed input
     * only in state 32.
     */
    private TextBox tutorialBox;

    // Current stage in the tutorial walkthrough
    private int tutorialStage = 1;

    // X position of the machine
    private static int originX = ViewResources.screenWidth / 2;
    // Horizontal limits for machine movement
    private static int minOffset = -35;
    /**
     * Right margin for the machine: moves are allowed only while originX + maxOffset stays below
     * screenWidth. loadResources overwrites it with twice minOffset.
     */
    private static int maxOffset = 100;
    /**
     * Set to 0 in loadResources and added to the diamond's y when a pause or tutorial redraws a
     * grab from state 15.
     */
    private static int swingRange = 5;

    /**
     * Frames and collision rectangles for the machine, the trolleys and the cart. Rectangle 1
     * places the held diamond, 2 is the cart hit box, 8 sits above a trolley anchor and 9 is the
     * trolley landing zone.
     */
    private SpriteSheet machineSprites = new SpriteSheet();
    /**
     * Machine animations. Index 4 is the catch animation: its frames are counted into hitCount,
     * and its end event moves play to state 23.
     */
    private AnimationSet machinePlayer;

    // Path of the shot hook
    private LinePath hookLine = new LinePath();
    // Thrown diamond
    private Projectile grabber;
    private int reservedValue = 0;

    /**
     * Vertical distance from the track line down to the rope pivot. Every rope and hook line
     * starts at trackY + grabOffset.
     */
    public static int grabOffset = 22;
    /**
     * Pixels the machine moves for each left or right key press.
     */
    public static int moveStep = 20;

    /**
     * Width of machine frame 0, used only to center originX when resources load.
     */
    private int machineWidth;

    // Swing of the rope along the circle path
    private int swingIndex;
    /**
     * Rest position of the swing: half the number of points on the grab circle.
     */
    private int swingCenter;
    /**
     * Current swing amplitude, counted in swingUnit steps. Moving the machine raises it up to
     * swingSteps, and it drops by one at each turning point.
     */
    private int swingStep = 0;
    // 0 = towards lower path index, 1 = towards higher path index
    private static int swingDirection = 0;
    /**
     * Index distance covered by one amplitude step: swingCenter / 8.
     */
    private static int swingUnit;
    /**
     * Recomputed on every updateSwing call, from 5 at rest up to 10 at full amplitude.
     */
    private int swingSpeed = 5;
    /**
     * Largest amplitude, in steps: how many whole swingUnits fit into swingCenter.
     */
    private int swingSteps;

    /**
     * Scratch line that drawRope reuses to find the hook point near the end of a line.
     */
    private static LinePath ropeTracker = new LinePath();
    /**
     * X offsets of the small circle computed around the hook end. ropeX and ropeY walk it as a
     * loop of twice its length, mirroring the y values for the second half.
     */
    private static int[] ropePathX;
    private static int[] ropePathY;
    /**
     * Value returned by CirclePath.compute for the hook circle. paintRopeArc covers twice this
     * many indices on each side of ropeIndex.
     */
    private static int ropeRadius;
    /**
     * Even index on the hook circle that drawRope matched near the line end. It stays 0 when no
     * point matched.
     */
    private static int ropeIndex;
    /**
     * Hook point taken from ropeTracker after drawRope steps it by diamondRadius. Grabbed diamonds
     * are centered on it, and the state 12 hit test starts its rectangle there.
     */
    private static int hookX;
    private static int hookY;
    /**
     * drawRope stores the line's end point in hookWidth and hookHeight. The state 12 hit test also
     * passes these two values as the width and height of the hook rectangle.
     */
    private static int hookWidth;
    private static int hookHeight;

    /**
     * Current state, read by paint, update and every input handler. Public so other code can read
     * it; it changes only through setState.
     */
    public static int state;
    /**
     * State before the last setState call. Overlay states 29, 30 and 32 use it to redraw what was
     * on screen and to know where to return.
     */
    public static int previousState;
    /**
     * State two steps back in the history. The confirm dialog (state 30) returns to it when the
     * player picks No.
     */
    private static int olderState;

    /**
     * Pixels per tick for the flying and returning hook line. State 20 also uses it as the
     * distance at which the hook counts as home.
     */
    public static int hookSpeed = 30;

    /**
     * Index of the trolley anchor now holding the diamond, or -1 while the diamond is still at the
     * machine. A landing increments it, and resetHook sets it back to -1.
     */
    private int ropeSegment = -1;
    /**
     * Anchor position of the holding trolley. The diamond is drawn there in state 26 and launched
     * from there on the next throw.
     */
    private int hookDropX = 0;
    private int hookDropY = 0;
    /**
     * Frame size and sprite id of the grabbed diamond. They stay -1 until states 15 or 20 copy
     * them from the grabbed diamond.
     */
    private int hookGrabWidth = -1;
    private int hookGrabHeight = -1;
    private int hookGrabSprite = -1;
    /**
     * Last y read from the falling or carried diamond. State 17 compares it with the level bottom
     * to end the fall.
     */
    private int hookFallDepth = -1;
    /**
     * X of the delivery cart on the rail at splashOffset. It starts at the screen middle and is
     * reset there after each delivery.
     */
    private int splashX = ViewResources.screenWidth >> 1;
    /**
     * Extra leftward pixels the cart moves per paint in state 27, on top of update's one pixel per
     * tick.
     */
    private int splashSpeed = 6;
    /**
     * Machine x during the intro. It grows by 6 per tick from half the frame width until it
     * reaches the screen middle, where it becomes originX.
     */
    private int machineX;
    /**
     * While the rope swings actively, this is the target index. Once swingStep falls to 0, it
     * holds the remaining free swing amplitude, in index units, that updateSwing then wears down.
     */
    private int swingTarget = 0;

    /**
     * Sheet for the star, hint and bonus effects, shared by effectPlayer and the result screen
     * stars.
     */
    private SpriteSheet effectSprites = new SpriteSheet();
    /**
     * Effect animations 0 to 5. Each gets a listener id in loadResources that onAnimationEvent
     * matches to award bonuses or end hints.
     */
    public static AnimationSet effectPlayer;

    // Result screen stars and their glow effects
    private Animation star1;
    /**
     * star2 and star3 have no listener until the previous star's end event gives them one, so the
     * three stars finish in order.
     */
    private Animation star2;
    private Animation star3;
    /**
     * Glow over the first star. Its end event sets star1Collected, which stops it being painted
     * again.
     */
    private Animation starGlow1;
    /**
     * Cleared on every intro tick of state 10, so each level's result screen shows the glows
     * afresh.
     */
    private boolean star1Collected = false;
    private Animation starGlow2;
    private boolean star2Collected = false;
    private Animation starGlow3;
    private boolean star3Collected = false;

    // Diamond currently blinking as hint
    private int aimDiamondIndex = -1;

    /**
     * Each bonus is paid once while its flag is false. resetButtons clears all three flags on
     * every intro tick and every state 22 tick.
     */
    private boolean bonus100Given = false;
    private boolean bonus200Given = false;
    private boolean bonus500Given = false;
    /**
     * effectPlayer index of the bonus label waiting to be paid: 3 for +100, 4 for +200, -1 for
     * none.
     */
    private int bonusSlot = -1;
    /**
     * True when the landing trolley is in the right half of the screen, so the bonus label is
     * drawn to its left; otherwise to its right.
     */
    private boolean bonusLeft = true;
    /**
     * Set in state 17 once the empty hook is back. From then on, paint draws the swinging rope
     * instead of the hook line while the knocked diamond finishes falling.
     */
    private boolean hookReturning;
    /**
     * Number of frames the catch animation has shown. Paint in state 16 uses it to decide where,
     * if anywhere, to draw the diamond.
     */
    private int hitCount = 0;
    /**
     * How many result-screen stars get a glow, set by checkLevelEnd from the medal.
     */
    private int starCount = 0;
    /**
     * Pointer x at the press or at the last drag move that moved the machine; drags measure
     * distance from it.
     */
    private int lastX;
    /**
     * True when the current press was a drag or hit a control, so the following release does not
     * fire.
     */
    private boolean dragged = false;

    /**
     * Builds the track, the thrown-diamond projectile and the pause menu. Sprites and swing paths
     * are created later in loadResources.
     */
    public DiamondGameView() {
        rope = new TrackView();
        grabber = new Projectile();
        hookReturning = false;
        flyingDiamonds = new Vector();
        dialogMenu = new InGameMenu(ViewResources.menuFont, ViewResources.pauseMenuItems);
    }

    // Resets scores and trackers and places the diamonds of the current level
    public final void resetLevel() {
        // Activation restarts from the first diamond; placeDiamonds reads this index, so it must
        // be zero before the call below.
        nextDiamondIndex = 0;
        tutorialStage = 1;
        ViewResources.bonus = 0;
        // Restarts the throttle that paces the blinking hint.
        inputTimer.markStart();
        starCount = 0;
        // The save slot keeps the medal and the best score, as checkLevelEnd
        // writes them.
        SaveState level = (SaveState) ViewResources.records.elementAt(ViewResources.levelIndex);
        ViewResources.bestScore = level.getBestScore();
        ViewResources.medal = level.getMedal();
        ViewResources.score = 0;
        hitCount = 0;
        // -1 means no diamond is grabbed or falling; paint and update check for this before
        // indexing diamonds.
        ViewResources.grabbedIndex = -1;
        ViewResources.fallingIndex = -1;
        flyingDiamonds = new Vector();
        // A fresh scroll state whose motion is a ScrollAnimator, the type the intro skip handlers
        // look for.
        ViewResources.scrollState = new ScrollState();
        ViewResources.scrollAnimator = new ScrollAnimator();
        ViewResources.scrollState.setMotion(ViewResources.scrollAnimator);
        placeDiamonds();
        // The intro state moves the machine in while the camera pans.
        setState(10);
    }

    // Loads sprites and animations and computes layout values
    public final void loadResources() {
        // Frames for the machine, trolleys and cart come from one resource.
        machineSprites.init(gfx.ResourceLoader.load("/sam_ani.GT"), true);
        machinePlayer = new AnimationSet(machineSprites);
        diamondSprites = new SpriteSheet();
        diamondSprites.init(gfx.ResourceLoader.load("/diamond.GT"), true);
        diamondPlayer = new AnimationSet(diamondSprites);
        effectSprites.init(gfx.ResourceLoader.load("/effect_star.GT"), true);
        effectPlayer = new AnimationSet(effectSprites);
        // Listener ids link effects to onAnimationEvent: effect 1 (id 7) ends a hint blink, effect
        // 2 (id 8) turns trolley bounce back on, and effects 3, 4 and 5 (ids 13, 14, 15) pay +100,
        // +200 and +500. Effect 0 gets id 10, which no branch there matches.
        effectPlayer.get(0).setId(10);
        effectPlayer.get(0).setListener(this);
        effectPlayer.get(1).setListener(this);
        effectPlayer.get(1).setId(7);
        effectPlayer.get(2).setListener(this);
        effectPlayer.get(2).setId(8);
        effectPlayer.get(3).setListener(this);
        effectPlayer.get(3).setId(13);
        effectPlayer.get(4).setListener(this);
        effectPlayer.get(4).setId(14);
        effectPlayer.get(5).setListener(this);
        effectPlayer.get(5).setId(15);

        // star1 carries id 45. When it ends, onAnimationEvent gives star2 id 46, and star2's end
        // gives star3 id 47, so the stars chain.
        star1 = new Animation(effectSprites, 6);
        star1.setId(45);
        // The glows use the numbers 20, 21 and 22, the ids onAnimationEvent matches to mark each
        // star collected.
        starGlow1 = new Animation(effectSprites, 0, 20);
        starGlow1.setListener(this);
        star1.setListener(this);
        star2 = new Animation(effectSprites, 6);
        starGlow2 = new Animation(effectSprites, 0, 21);
        starGlow2.setListener(this);
        star3 = new Animation(effectSprites, 6);
        starGlow3 = new Animation(effectSprites, 0, 22);
        starGlow3.setListener(this);

        // The intro machine starts half a frame width in from the left edge.
        machineX = machineSprites.getFrameWidth(0) >> 1;
        rope.setMachine(machinePlayer, machineSprites);
        // Percentage by which the screen is wider than 360 px. For example, 480 gives 100 * 120 /
        // 360 = 33, 360 gives 0, and 240 gives -33 after integer division.
        int scalePercent = 100 * (ViewResources.screenWidth - 360) / 360;
        ViewResources.diamondWidth = diamondSprites.getFrameWidth(0);
        ViewResources.diamondHeight = diamondSprites.getFrameHeight(0);
        int[] rect = new int[4];
        machineSprites.getCollisionRect(8, rect);
        // Distance from a trolley anchor up to the top of a diamond resting on it: one diamond
        // height plus the height that rectangle 8 reaches above the anchor.
        ViewResources.hookTopOffset = ViewResources.diamondHeight + Math.abs(rect[1]);
        machineSprites.getCollisionRect(1, rect);
        // Centers the held diamond horizontally on collision rectangle 1. For example, rect x 10
        // and width 20 with a 16 px diamond give 10 + 10 - 8 = 12.
        ViewResources.hookOffsetX = rect[0] + (rect[2] >> 1) - (ViewResources.diamondWidth >> 1);
        ViewResources.hookOffsetY = Math.abs(rect[1]) + ViewResources.diamondHeight;
        // Hook hit radius: half the diamond frame width plus one, for example 9 for a 16 px frame.
        ViewResources.diamondRadius = (diamondSprites.getFrameWidth(0) >> 1) + 1;
        // LoadTask dropped the splash image when the menus loaded; the cart rail sits at its height.
        ViewResources.splashImage.load();
        // The cart rail's y is the splash image height; the cart and the last throw distance use
        // it.
        ViewResources.splashOffset = ViewResources.splashImage.getImage().getHeight();
        ViewResources.iconOffset = diamondSprites.getFrameWidth(0) / 3;
        // Movement margins scale with machine frame 1. A 60 px frame gives minOffset 20 and
        // maxOffset 40.
        minOffset = machineSprites.getFrameWidth(1) / 3;
        maxOffset = minOffset + minOffset;
        swingRange = 0;
        // Lane delays are scaled by the screen-width percentage computed above, before the track
        // is set up with them.
        KeyState.scaleAll(ViewResources.laneDelays, scalePercent);
        rope.setup(LevelLoader.currentLevel.getWidth(), ViewResources.trackY, ViewResources.laneYs,
                ViewResources.laneDelays);

        // Circle around the hook end
        ropeRadius = CirclePath.compute(0, 0, ViewResources.diamondRadius);
        // ropePathX and ropePathY take the hook circle's arrays here, before CirclePath is
        // computed again for the swing below.
        ropePathX = CirclePath.xs;
        ropePathY = CirclePath.ys;

        machineWidth = machineSprites.getFrameWidth(0);
        // Centers the machine: half the screen minus half the machine frame.
        originX = ViewResources.screenWidth / 2 - machineWidth / 2;

        // Swing path of the rope
        CirclePath.compute(0, 0, ViewResources.grabRadius);
        // The rope rests at the middle point of the grab circle. For example, 160 points give
        // swingCenter 80 and swingUnit 10.
        swingCenter = CirclePath.xs.length >> 1;
        swingIndex = swingCenter;
        swingStep = 0;
        swingUnit = swingCenter / 8;
        // Counts how many whole units fit into swingCenter. With center 80 and unit 10, positions
        // 10 to 70 give count 8. With center 85, position reaches 90, which passes 85, so count
        // drops back to 8.
        int end = swingCenter;
        int position = swingUnit;
        int count = 1;
        for (; position < end; position += swingUnit) {
            count++;
        }
        if (position > end) {
            count--;
        }
        swingSteps = count;

        // The catch animation gets id 4, so its frames raise hitCount and its end moves play to
        // state 23.
        machinePlayer.get(4).setListener(this);
        machinePlayer.get(4).setId(4);

        // The rope starts mid-swing at amplitude 3, heading toward lower indices. With center 80
        // and unit 10, it starts at index 50.
        swingDirection = 0;
        if (swingStep < swingSteps) {
            swingStep = 3;
            swingIndex = swingCenter - swingDistance(swingStep);
        }
    }

    // Places the diamonds of the level in the grid
    private void placeDiamonds() {
        diamonds = new Vector();
        // The grid is as wide as the screen and mapScale pixels per row tall.
        ViewResources.mapWidth = ViewResources.screenWidth;
        ViewResources.mapHeight = LevelLoader.currentLevel.getHeight() * ViewResources.mapScale;

        // vSpread is the column pitch used for x and hSpread the row pitch used for y. For
        // example, 480 / 8 gives 60 px columns.
        final int vSpread = ViewResources.mapWidth / LevelLoader.currentLevel.getDelay(),
                hSpread = ViewResources.mapHeight / LevelLoader.currentLevel.getHeight();

        int x, y, s;
        x = y = s = 0;

        int i, w, h, hOffset, vOffset;
        w = ViewResources.diamondWidth;
        h = ViewResources.diamondHeight;
        // Centers a diamond in its cell. A 60 px column and a 16 px diamond give an inset of 22.
        hOffset = vSpread / 2 - w / 2;
        vOffset = hSpread / 2 - h / 2;

        for (i = 0; i < LevelLoader.currentLevel.getBlocks().size(); i++) {
            x = ((BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(i)).getColumn();
            y = ((BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(i)).getRow();
            s = ((BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(i)).getSpriteId();
            LevelLoader.currentLevel.getBlocks().elementAt(i);
            Diamond diamond = new Diamond(x, y);
            diamond.setSpriteId(s);
            diamond.setX(x * vSpread + hOffset);
            // Rows are placed so the grid's bottom lines up with currentLevel.getWidth(). For
            // example, 1000 - 400 + (2 * 40 + 12) puts row 2 at y 692.
            diamond.setY(LevelLoader.currentLevel.getWidth() - ViewResources.mapHeight
                    + (y * hSpread + vOffset));
            // A block that Diamond.contains reports as already in the list is not added a second
            // time.
            if (!Diamond.contains(diamonds, diamond)) {
                diamonds.addElement(diamond);
            }
        }

        // Enemies are appended after the blocks and flagged. An enemy matching an existing entry
        // is skipped, and so is not flagged.
        for (i = 0; i < LevelLoader.currentLevel.getEnemies().size(); i++) {
            x = ((EnemySpec) LevelLoader.currentLevel.getEnemies().elementAt(i)).getColumn();
            y = ((EnemySpec) LevelLoader.currentLevel.getEnemies().elementAt(i)).getRow();
            s = ((EnemySpec) LevelLoader.currentLevel.getEnemies().elementAt(i)).getSpriteId();
            LevelLoader.currentLevel.getEnemies().elementAt(i);
            Diamond diamond = new Diamond(x, y);
            diamond.setSpriteId(s);
            diamond.setX(x * vSpread + hOffset);
            diamond.setY(LevelLoader.currentLevel.getWidth() - ViewResources.mapHeight
                    + (y * hSpread + vOffset));
            if (!Diamond.contains(diamonds, diamond)) {
                diamond.setEnemy(true);
                diamonds.addElement(diamond);
            }
        }
        // Sorts the level's block list in place into ascending getOrder by swapping: [3, 1, 2]
        // becomes [1, 3, 2] and then [1, 2, 3]. The diamonds vector built above keeps its own
        // order.
        for (i = 0; i < LevelLoader.currentLevel.getBlocks().size(); i++) {
            int temp = ((BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(i)).getOrder();
            for (int j = i; j < LevelLoader.currentLevel.getBlocks().size(); j++) {
                if (temp > ((BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(j)).getOrder()) {
                    BlockSpec dia = new BlockSpec();
                    dia = null;
                    dia = (BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(i);
                    LevelLoader.currentLevel.getBlocks().setElementAt(
                            LevelLoader.currentLevel.getBlocks().elementAt(j), i);
                    LevelLoader.currentLevel.getBlocks().setElementAt(dia, j);
                    temp = ((BlockSpec) LevelLoader.currentLevel.getBlocks().elementAt(i)).getOrder();
                }
            }
        }

        // Activate the first two diamonds
        int count = 0;
        // Activates the first two diamonds that are neither locked nor lost. Skipped ones still
        // advance nextDiamondIndex, and the scan stops at diamondCount.
        while (count < 2 && nextDiamondIndex < ViewResources.diamondCount) {
            Diamond diamond = (Diamond) diamonds.elementAt(nextDiamondIndex);
            if (!diamond.isLocked() && !diamond.isLost()) {
                diamond.setActive(true);
                count++;
            }
            nextDiamondIndex++;
        }
        // Puts the cart back at the screen middle for the new level.
        splashX = ViewResources.screenWidth >> 1;
    }

    /**
     * Returns the hook to an empty state. A new Projectile replaces the old one so the next throw
     * starts from its defaults, and ropeSegment -1 puts the diamond back at the machine.
     */
    private void resetHook() {
        ropeSegment = -1;
        ViewResources.grabbedIndex = -1;
        grabber = new Projectile();
    }

    /**
     * Clears the screen, then draws the world shifted by the scroll offset, then the HUD
     * unshifted. Each state branch chooses where the rope, machine and any carried diamond appear,
     * and overlay states redraw the scene of previousState underneath.
     */
    public final void paint(Graphics graphics) {
        graphics.setColor(10332552);
        graphics.fillRect(0, 0, ViewResources.screenWidth, ViewResources.screenHeight);
        // World drawing uses level coordinates; the translate is undone before the HUD is drawn.
        graphics.translate(0, -ViewResources.scrollState.getOffset());

        switch (state) {
            case 10:
                // Intro: camera pans while the machine moves in
                ViewResources.scrollAnimator = new ScrollAnimator();
                // Each intro frame installs a new ScrollAnimator as the motion, which is what the
                // skip handlers test for with instanceof.
                ViewResources.scrollState.setMotion(ViewResources.scrollAnimator);
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                // During the intro the machine and rope use machineX instead of originX.
                ClipDraw.drawButton(graphics, 0, machineX, rope.getTrackY(), machinePlayer);
                ClipDraw.drawLine(graphics, machineX, rope.getTrackY() + grabOffset,
                        0 + machineX + CirclePath.xs[swingIndex],
                        grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                break;
            // State 11 aims, 12 has the hook flying and 20 has it returning. All three share the
            // same scene.
            case 11:
            case 12:
            case 20:
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                drawDiamonds(graphics);
                // Within this case only state 11 passes this test. States 12 and 20 take the else
                // branch and draw the hook line.
                if (state != 17 && state != 12 && state != 20) {
                    // A diamond already grabbed while aiming sends play to the catch animation.
                    if (ViewResources.grabbedIndex != -1) {
                        setState(16);
                    }
                    ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                            0 + originX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                } else {
                    // Hook is out (with or without a diamond)
                    if (ViewResources.grabbedIndex != -1) {
                        // drawRope refreshes hookX and hookY so the carried diamond sits at the
                        // hook point.
                        drawRope(originX, rope.getTrackY() + grabOffset, hookLine.getX(), hookLine.getY());
                        int cx = hookX - (hookGrabWidth >> 1);
                        int cy = hookY - (hookGrabHeight >> 1);
                        machinePlayer.get(2).paint(graphics, originX, rope.getTrackY(), 0, true);
                        ClipDraw.drawSprite(graphics, hookGrabSprite, cx, cy, diamondSprites);
                    }
                    ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset, hookLine.getX(),
                            hookLine.getY());
                }
                // The hint icon (effect 1) is drawn over the highlighted diamond only while
                // aiming, and only if that diamond is still grabbable.
                if (aimDiamondIndex != -1 && aimDiamondIndex < diamonds.size() && state == 11
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isHighlighted()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isGrabbable()) {
                    effectPlayer.get(1).paint(graphics,
                            ((Diamond) diamonds.elementAt(aimDiamondIndex)).getX() + ViewResources.iconOffset,
                            ((Diamond) diamonds.elementAt(aimDiamondIndex)).getY() + ViewResources.iconOffset,
                            0, false);
                }
                break;
            case 15: {
                // Records the grabbed diamond's sprite and frame size here. States 16 to 27 draw
                // it from these values.
                hookGrabSprite = ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId();
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                machinePlayer.get(2).paint(graphics, originX, rope.getTrackY(), 0, true);
                drawRope(originX, rope.getTrackY() + grabOffset, hookLine.getX(), hookLine.getY());
                hookGrabWidth = diamondSprites.getFrameWidth(
                        ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId());
                hookGrabHeight = diamondSprites.getFrameHeight(
                        ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId());
                int cx = hookX - (hookGrabWidth >> 1);
                int cy = hookY - (hookGrabHeight >> 1);
                ClipDraw.drawSprite(graphics, hookGrabSprite, cx, cy, diamondSprites);
                ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset, hookLine.getX(),
                        hookLine.getY());
                // Effect 0 plays over the grabbed diamond. The +200 label (effect 4) ending in
                // this state sends the hook back through onAnimationEvent.
                effectPlayer.get(0).paint(graphics, cx + (ViewResources.diamondWidth >> 1),
                        cy + (ViewResources.diamondHeight >> 1), 0, false);
                if (!bonus200Given) {
                    // The +200 label goes on the side toward the screen center: left of the
                    // diamond when it is in the right half, otherwise to its right.
                    if (cx > ViewResources.screenWidth >> 1) {
                        effectPlayer.get(4).paint(graphics, cx - (effectSprites.getFrameWidth(21) >> 1),
                                cy + (ViewResources.diamondHeight >> 1), 0, false);
                    } else {
                        effectPlayer.get(4).paint(graphics,
                                cx + (ViewResources.diamondWidth + (effectSprites.getFrameWidth(21) >> 1)),
                                cy + (ViewResources.diamondHeight >> 1), 0, false);
                    }
                }
                break;
            }
            // Catch animation. For its first frames (hitCount up to 2) the diamond is drawn at the
            // pivot and animations 0 and 2 are held at their start. From frame 16 on, it is drawn
            // above the machine where state 23 keeps it.
            case 16:
                rope.paint(graphics);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                machinePlayer.get(2).paint(graphics, originX, rope.getTrackY(), 0, true);
                ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                        0 + originX + CirclePath.xs[swingIndex],
                        grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                if (hitCount <= 2) {
                    ClipDraw.drawSprite(graphics, hookGrabSprite, originX - (ViewResources.diamondWidth >> 1),
                            rope.getTrackY() + grabOffset - (ViewResources.diamondHeight >> 1), diamondSprites);
                    machinePlayer.get(0).reset();
                    machinePlayer.get(2).reset();
                } else if (hitCount >= 16) {
                    ClipDraw.drawSprite(graphics, hookGrabSprite, originX + ViewResources.hookOffsetX,
                            rope.getTrackY() - ViewResources.hookOffsetY, diamondSprites);
                }
                machinePlayer.get(4).paint(graphics, originX, rope.getTrackY(), 0, false);
                break;
            // Knocked diamond falling. The hook line is drawn until hookReturning is set, then the
            // swinging rope instead.
            case 17: {
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                if (!hookReturning) {
                    ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset, hookLine.getX(),
                            hookLine.getY());
                } else {
                    ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                            0 + originX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                }
                hookFallDepth = ((Diamond) diamonds.elementAt(ViewResources.fallingIndex)).getY();
                diamonds.elementAt(ViewResources.fallingIndex);
                break;
            }
            // State 22 is the throw going up, and state 25 is the throw coming down while landing
            // is checked.
            case 22:
            case 25: {
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                        0 + originX + CirclePath.xs[swingIndex],
                        grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                // When the projectile stops being active, state 22 becomes 25, where update starts
                // testing for trolley and cart hits.
                if (!grabber.active) {
                    setState(25);
                }
                drawDiamonds(graphics);
                // The thrown diamond is drawn at the projectile position with the sprite recorded
                // at grab time.
                ClipDraw.drawSprite(graphics, hookGrabSprite, grabber.getX(), grabber.getY(), diamondSprites);
                if (aimDiamondIndex != -1 && aimDiamondIndex < diamonds.size()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isHighlighted()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isGrabbable()) {
                    effectPlayer.get(1).paint(graphics, grabber.getX() + ViewResources.iconOffset,
                            grabber.getY() + ViewResources.iconOffset, 0, false);
                }
                break;
            }
            // Diamond held above the machine, ready to throw, at the offset loadResources derived
            // from collision rectangle 1.
            case 23:
                rope.paint(graphics);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                if (ViewResources.grabbedIndex != -1) {
                    hookGrabSprite = ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId();
                    ClipDraw.drawSprite(graphics, hookGrabSprite, originX + ViewResources.hookOffsetX,
                            rope.getTrackY() - ViewResources.hookOffsetY, diamondSprites);
                }
                ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                        0 + originX + CirclePath.xs[swingIndex],
                        grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                if (aimDiamondIndex != -1 && aimDiamondIndex < diamonds.size()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isHighlighted()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isGrabbable()) {
                    effectPlayer.get(1).paint(graphics,
                            originX + ViewResources.hookOffsetX + ViewResources.iconOffset,
                            rope.getTrackY() - ViewResources.hookOffsetY + ViewResources.iconOffset, 0, false);
                }
                break;
            case 26: {
                rope.paint(graphics);
                drawDiamonds(graphics);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                // The diamond rests on the trolley, centered on rectangle 8 and raised by
                // hookTopOffset above the anchor.
                hookGrabSprite = ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId();
                ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                        0 + originX + CirclePath.xs[swingIndex],
                        grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                int[] rect = new int[4];
                machineSprites.getCollisionRect(8, rect);
                ClipDraw.drawSprite(graphics, hookGrabSprite,
                        hookDropX + rect[0] + (rect[2] >> 1) - (ViewResources.diamondWidth >> 1),
                        hookDropY - ViewResources.hookTopOffset, diamondSprites);
                rope.paintAnchors(graphics, ropeSegment);
                // Shows the pending bonus label while either the +100 or the +200 bonus is still
                // unpaid. bonusLeft picks the side of the trolley.
                if ((!bonus200Given || !bonus100Given) && bonusSlot != -1) {
                    if (bonusLeft) {
                        effectPlayer.get(bonusSlot).paint(graphics,
                                hookDropX - (effectSprites.getFrameWidth(21) >> 1), hookDropY, 0, false);
                    } else {
                        effectPlayer.get(bonusSlot).paint(graphics,
                                hookDropX + ((effectSprites.getFrameWidth(21) >> 1)
                                        + machineSprites.getFrameWidth(8)),
                                hookDropY, 0, false);
                    }
                }
                if (aimDiamondIndex != -1 && aimDiamondIndex < diamonds.size()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isHighlighted()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isGrabbable()) {
                    effectPlayer.get(1).paint(graphics, hookDropX + ViewResources.iconOffset,
                            hookDropY - ViewResources.hookTopOffset + ViewResources.iconOffset, 0, false);
                }
                break;
            }
            // Delivery: the cart drives left carrying the diamond.
            case 27:
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                        0 + originX + CirclePath.xs[swingIndex],
                        grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                ClipDraw.drawSprite(graphics, hookGrabSprite, splashX - ViewResources.diamondWidth,
                        ViewResources.splashOffset - ViewResources.hookTopOffset, diamondSprites);
                ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                hookGrabSprite = ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId();
                // The decrement happens inside this paint call, so the cart moves splashSpeed per
                // paint plus one per update tick.
                machinePlayer.get(1).paint(graphics, splashX -= splashSpeed, ViewResources.splashOffset, 0, true);
                // The +500 label follows the cart until its end event sets bonus500Given.
                if (!bonus500Given) {
                    effectPlayer.get(5).paint(graphics, splashX + (effectSprites.getFrameWidth(18) >> 1),
                            ViewResources.splashOffset, 0, false);
                }
                break;
            case 28: {
                // Level result screen
                rope.paint(graphics);
                // Dropping the scroll translate lets the result popup use screen coordinates.
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                ViewResources.scrollState.resetTranslate(graphics);
                KeyState.beginOverlay(graphics, 0, 0, ViewResources.screenWidth, ViewResources.screenHeight);
                // Shift binds looser than minus, so this centers the popup: (480 - 300) >> 1 = 90.
                ViewResources.popupX = ViewResources.screenWidth
                        - ViewResources.popup0Image.getImage().getWidth() >> 1;
                ViewResources.popupY = ViewResources.screenHeight
                        - ViewResources.popup0Image.getImage().getHeight() >> 1;
                graphics.drawImage(ViewResources.popup0Image.getImage(), ViewResources.popupX,
                        ViewResources.popupY, 20);
                ViewResources.menuFont.setStyle(1);
                // Medal 0 shows the failed title and any other medal the cleared title; the score
                // is centered under either.
                if (ViewResources.medal == 0) {
                    graphics.drawImage(ViewResources.levelFailedImage.getImage(),
                            ViewResources.popupX + (ViewResources.popup0Image.getImage().getWidth()
                                    - ViewResources.levelFailedImage.getImage().getWidth() >> 1),
                            ViewResources.popupY + ViewResources.resultTitleY, 20);
                    ViewResources.menuFont.drawString(graphics, "" + ViewResources.score,
                            ViewResources.popupX + (ViewResources.popup0Image.getImage().getWidth()
                                    - ViewResources.menuFont.getStringWidth("" + ViewResources.score) >> 1),
                            ViewResources.popupY + ViewResources.resultScoreY, 20);
                } else {
                    graphics.drawImage(ViewResources.levelClearedImage.getImage(),
                            ViewResources.popupX + (ViewResources.popup0Image.getImage().getWidth()
                                    - ViewResources.levelClearedImage.getImage().getWidth() >> 1),
                            ViewResources.popupY + ViewResources.resultTitleY, 20);
                    ViewResources.menuFont.drawString(graphics, "" + ViewResources.score,
                            ViewResources.popupX + (ViewResources.popup0Image.getImage().getWidth()
                                    - ViewResources.menuFont.getStringWidth("" + ViewResources.score) >> 1),
                            ViewResources.popupY + ViewResources.resultScoreY, 20);
                }
                // Each star appears only after the previous one finishes, up to the number the
                // medal allows.
                if (ViewResources.medal == 1 || ViewResources.medal == 2 || ViewResources.medal == 3) {
                    star1.paint(graphics, ViewResources.columnX[0], ViewResources.columnY[0], 0, false);
                }
                if (star1.isFinished() && (ViewResources.medal == 2 || ViewResources.medal == 3)) {
                    star2.paint(graphics, ViewResources.columnX[1], ViewResources.columnY[1], 0, false);
                }
                if (star2.isFinished() && ViewResources.medal == 3) {
                    star3.paint(graphics, ViewResources.columnX[2], ViewResources.columnY[2], 0, false);
                }
                // A glow shows once its star has finished and starCount reaches it, and stops when
                // its end event marks it collected.
                if (star1.isFinished() && starCount >= 1 && !star1Collected) {
                    starGlow1.paint(graphics, ViewResources.columnX[0], ViewResources.columnY[0], 0, false);
                }
                if (star2.isFinished() && starCount >= 2 && !star2Collected) {
                    starGlow2.paint(graphics, ViewResources.columnX[1], ViewResources.columnY[1], 0, false);
                }
                if (star3.isFinished() && starCount >= 3 && !star3Collected) {
                    starGlow3.paint(graphics, ViewResources.columnX[2], ViewResources.columnY[2], 0, false);
                }
                // Anchor 20 is TOP | LEFT. The right button reads Replay after a failure and Next
                // after a pass; on the last level only Replay can appear.
                ViewResources.buttonFont.drawString(graphics, "Home", ViewResources.homeX, ViewResources.bottomY, 20);
                if (ViewResources.levelIndex < ViewResources.levelCount - 1) {
                    if (ViewResources.medal == 0) {
                        ViewResources.buttonFont.drawString(graphics, "Replay",
                                ViewResources.screenWidth - ViewResources.buttonFont.getStringWidth("Replay") - 10,
                                ViewResources.bottomY, 20);
                    } else {
                        ViewResources.buttonFont.drawString(graphics, "Next",
                                ViewResources.screenWidth - ViewResources.buttonFont.getStringWidth("Next") - 10,
                                ViewResources.bottomY, 20);
                    }
                }
                if (ViewResources.levelIndex == ViewResources.levelCount - 1 && ViewResources.medal == 0) {
                    ViewResources.buttonFont.drawString(graphics, "Replay",
                            ViewResources.screenWidth - ViewResources.buttonFont.getStringWidth("Replay") - 10,
                            ViewResources.bottomY, 20);
                }
                KeyState.endOverlay(graphics);
                ViewResources.scrollState.restoreTranslate(graphics);
                break;
            }
            // Overlays keep drawing the scene of the state they interrupted.
            case 29:
            case 30:
            case 31:
                // Paused or confirm dialog: draw the frozen scene below
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                // A pause during the intro draws the machine at its intro position.
                if (previousState != 10) {
                    ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                    ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                            0 + originX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                } else {
                    ClipDraw.drawButton(graphics, 0, machineX, rope.getTrackY(), machinePlayer);
                    ClipDraw.drawLine(graphics, machineX, rope.getTrackY() + grabOffset,
                            0 + machineX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                }
                // A pause from state 16 also draws the machine and rope at machineX, over the
                // originX drawing above.
                if (previousState == 16) {
                    ClipDraw.drawButton(graphics, 0, machineX, rope.getTrackY(), machinePlayer);
                    ClipDraw.drawLine(graphics, machineX, rope.getTrackY() + grabOffset,
                            0 + machineX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                }
                // Redraws the carried diamond where the interrupted state kept it.
                switch (previousState) {
                    case 15:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, hookX - ViewResources.diamondRadius,
                                hookY - ViewResources.diamondRadius + swingRange, diamondSprites);
                        effectPlayer.get(0).paint(graphics,
                                hookX - ViewResources.diamondRadius + (ViewResources.diamondWidth >> 1),
                                hookY - ViewResources.diamondRadius + (ViewResources.diamondHeight >> 1), 0, false);
                        break;
                    case 22:
                    case 25:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, grabber.getX(), grabber.getY(), diamondSprites);
                        break;
                    case 23:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, originX + ViewResources.hookOffsetX,
                                rope.getTrackY() - ViewResources.hookOffsetY, diamondSprites);
                        break;
                    case 26:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, hookDropX,
                                hookDropY - ViewResources.hookTopOffset, diamondSprites);
                        break;
                    case 27:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, splashX - ViewResources.diamondWidth,
                                ViewResources.splashOffset - ViewResources.hookTopOffset, diamondSprites);
                        break;
                    default:
                        break;
                }
                // Confirm dialog: the label is centered, with a frame padded by 10 px sideways and
                // 5 px vertically.
                if (state == 30) {
                    ViewResources.scrollState.resetTranslate(graphics);
                    KeyState.beginOverlay(graphics, 0, 0, ViewResources.screenWidth, ViewResources.screenHeight);
                    InGameMenu.textLabel.setText("Are You Sure? Do You Want To Play Next Level?");
                    TextLabel label = InGameMenu.textLabel;
                    int menuH = label.label.getHeight() + 10;
                    int x = ViewResources.screenWidth - label.label.getWidth() >> 1;
                    int y = ViewResources.screenHeight - menuH >> 1;
                    GameCanvas.textPalette.drawFrame(graphics, x - 10, y - 5, label.label.getWidth() + 20,
                            label.label.getHeight() + 10);
                    label.label.paint(graphics, x, y);
                    ViewResources.buttonFont.drawString(graphics, "No", ViewResources.homeX, ViewResources.bottomY, 20);
                    ViewResources.buttonFont.drawString(graphics, "Yes",
                            ViewResources.screenWidth - ViewResources.buttonFont.getStringWidth("Yes") - 10,
                            ViewResources.bottomY, 20);
                    KeyState.endOverlay(graphics);
                    ViewResources.scrollState.restoreTranslate(graphics);
                }
                break;
            case 32:
                // Tutorial panel over the frozen scene
                rope.paint(graphics);
                rope.paintAnchors(graphics, ropeSegment);
                drawDiamonds(graphics);
                if (previousState != 10) {
                    ClipDraw.drawButton(graphics, 0, originX, rope.getTrackY(), machinePlayer);
                    ClipDraw.drawLine(graphics, originX, rope.getTrackY() + grabOffset,
                            0 + originX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                } else {
                    ClipDraw.drawButton(graphics, 0, machineX, rope.getTrackY(), machinePlayer);
                    ClipDraw.drawLine(graphics, machineX, rope.getTrackY() + grabOffset,
                            0 + machineX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                }
                switch (previousState) {
                    // First-level tutorial panel. The close button position is computed here and
                    // reused by the state 23 branch and by pointerPressed.
                    case 11:
                        if (ViewResources.levelIndex == 0) {
                            ViewResources.buttonFont.setStyle(0);
                            ViewResources.scrollState.resetTranslate(graphics);
                            KeyState.beginOverlay(graphics, 0, 0, ViewResources.screenWidth,
                                    ViewResources.screenHeight);
                            GameCanvas.textPalette.drawFrame(graphics, ViewResources.panelX, ViewResources.panelY,
                                    ViewResources.panelWidth, ViewResources.panelHeight);
                            tutorialBox.paint(graphics, ViewResources.panelX + (ViewResources.panelInset >> 1),
                                    ViewResources.panelY + (ViewResources.panelInset >> 1));
                            ViewResources.closeButtonX = ViewResources.panelX + (ViewResources.panelWidth
                                    - (ViewResources.xButton.getImage().getWidth() + 5));
                            ViewResources.closeButtonY = ViewResources.panelY + 5;
                            graphics.drawImage(ViewResources.xButton.getImage(), ViewResources.closeButtonX,
                                    ViewResources.closeButtonY, 20);
                            KeyState.endOverlay(graphics);
                            ViewResources.scrollState.restoreTranslate(graphics);
                        }
                        break;
                    case 15:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, hookX - ViewResources.diamondRadius,
                                hookY - ViewResources.diamondRadius + swingRange, diamondSprites);
                        effectPlayer.get(0).paint(graphics,
                                hookX - ViewResources.diamondRadius + (ViewResources.diamondWidth >> 1),
                                hookY - ViewResources.diamondRadius + (ViewResources.diamondHeight >> 1), 0, false);
                        break;
                    case 16:
                        machinePlayer.get(4).paint(graphics, originX, rope.getTrackY(), 0, false);
                        break;
                    case 22:
                    case 25:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, grabber.getX(), grabber.getY(), diamondSprites);
                        break;
                    case 23:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, originX + ViewResources.hookOffsetX,
                                rope.getTrackY() - ViewResources.hookOffsetY, diamondSprites);
                        if (ViewResources.levelIndex == 0) {
                            ViewResources.scrollState.resetTranslate(graphics);
                            KeyState.beginOverlay(graphics, 0, 0, ViewResources.screenWidth,
                                    ViewResources.screenHeight);
                            ViewResources.buttonFont.setStyle(0);
                            GameCanvas.textPalette.drawFrame(graphics, ViewResources.panelX, ViewResources.panelY,
                                    ViewResources.panelWidth, ViewResources.panelHeight);
                            tutorialBox.paint(graphics, ViewResources.panelX + (ViewResources.panelInset >> 1),
                                    ViewResources.panelY + (ViewResources.panelInset >> 1));
                            graphics.drawImage(ViewResources.xButton.getImage(), ViewResources.closeButtonX,
                                    ViewResources.closeButtonY, 20);
                            KeyState.endOverlay(graphics);
                            ViewResources.scrollState.restoreTranslate(graphics);
                        }
                        break;
                    case 26:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, hookDropX,
                                hookDropY - ViewResources.hookTopOffset, diamondSprites);
                        break;
                    case 27:
                        ClipDraw.drawSprite(graphics, hookGrabSprite, splashX - ViewResources.diamondWidth,
                                ViewResources.splashOffset - ViewResources.hookTopOffset, diamondSprites);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // HUD: best score and current score
        graphics.translate(0, ViewResources.scrollState.getOffset());
        // The HUD stacks two images and two numbers down from y 2, with the numbers drawn using
        // anchor 24 (TOP | RIGHT) at screenWidth - 2.
        graphics.setColor(16711680);
        graphics.drawImage(ViewResources.scoreImage.getImage(),
                ViewResources.screenWidth - ViewResources.scoreImage.getImage().getWidth() - 2, 2, 0);
        int hudY = 2 + ViewResources.scoreImage.getImage().getHeight();
        ViewResources.buttonFont.drawString(graphics, ViewResources.bestScore + "", ViewResources.screenWidth - 2,
                hudY, 24);
        hudY = hudY + ViewResources.buttonFont.getLineHeight();
        graphics.drawImage(ViewResources.bestScoreImage.getImage(),
                ViewResources.screenWidth - ViewResources.bestScoreImage.getImage().getWidth() - 2, hudY, 0);
        hudY = hudY + ViewResources.bestScoreImage.getImage().getHeight();
        ViewResources.buttonFont.drawString(graphics, "" + ViewResources.score, ViewResources.screenWidth - 2,
                hudY, 24);
        graphics.setColor(10332552);
        // The pause button is hidden on the result screen and under the overlays.
        if (state != 28 && state != 32 && state != 29 && state != 30) {
            graphics.drawImage(ViewResources.pauseButton.getImage(), ViewResources.buttonX, ViewResources.buttonY, 20);
        }
        // The pause menu is drawn last, over the HUD, while state is 29.
        if (state == 29) {
            GameCanvas.textPalette.drawFrame(graphics, ViewResources.menuX, ViewResources.menuY,
                    ViewResources.menuWidth, ViewResources.menuHeight);
            dialogMenu.paintMenu(graphics, ViewResources.menuX, ViewResources.menuY, ViewResources.menuWidth,
                    ViewResources.menuHeight);
        }
    }

    // Shifts the state history and sets the new state
    public static void setState(int newState) {
        // The history shifts before state changes. Two calls in one tick, such as 25 followed by
        // 11 from checkLevelEnd, leave 25 as previousState.
        olderState = previousState;
        previousState = state;
        state = newState;
    }

    /**
     * Returns the previous state, not the current one.
     */
    public static int getState() {
        return previousState;
    }

    // Dragging moves the machine and accelerates the swing
    public final void pointerDragged(int x, int y) {
        // The result screen ignores drags.
        if (state == 28) {
            return;
        }
        // The tutorial text box gets the drag. Machine movement below still does not run in state
        // 32.
        if (state == 32) {
            tutorialBox.handleDrag(x, y);
        }
        if (state == 29) {
            return;
        }
        int distance;
        // Only the aiming, catching and holding states move the machine, and only once the pointer
        // has moved more than 10 px since lastX. A 25 px drag moves it 17 px.
        if ((state == 11 || state == 23 || state == 16) && (distance = Math.abs(lastX - x)) > 10) {
            int move = distance - 8;
            dragged = true;
            if (x > lastX) {
                if (originX + maxOffset + move < ViewResources.screenWidth) {
                    originX += move;
                }
                swingRight();
            } else {
                // The left limit is originX > -minOffset, the same bound the left key uses.
                if (originX - move > -minOffset) {
                    originX -= move;
                }
                swingLeft();
            }
            lastX = x;
        }
    }

    // A tap without dragging acts as fire
    public final void pointerReleased() {
        // A tap that was not a drag fires as action 8, the value the intro skip also requires.
        if (state != 29 && state != 32 && state != 28) {
            if (!dragged) {
                keyPressed(8, Integer.MAX_VALUE);
            }
        }
    }

    /**
     * Handles taps per state and returns false only for a tutorial tap that misses the close
     * button.
     */
    public final boolean pointerPressed(int touchX, int touchY) {
        // The pause hit box runs from 25 px before the pause button to the bottom-right screen
        // corner.
        if (state != 28 && state != 32 && state != 29 && state != 30
                && KeyState.isInside(ViewResources.buttonX - 25, ViewResources.buttonY - 25,
                        ViewResources.screenWidth - (ViewResources.buttonX - 25),
                        ViewResources.screenHeight - (ViewResources.buttonY - 25), touchX, touchY)) {
            // Marks the press as handled so its release does not also fire.
            dragged = true;
            setState(29);
            return true;
        }
        switch (state) {
            case 10:
                // Skipping the intro jumps the machine to the screen middle; update's state 10
                // branch then switches to aiming.
                if (ViewResources.scrollState.motion instanceof ScrollAnimator) {
                    ScrollState.skipMotion();
                    machineX = ViewResources.screenWidth >> 1;
                    originX = machineX;
                }
                dragged = true;
                break;
            case 11:
            case 16:
            case 23:
                // The press position becomes the drag origin, and dragged is cleared so a release
                // without movement fires.
                lastX = touchX;
                dragged = false;
                return true;
            case 26:
                dragged = false;
                return true;
            case 28:
                // Home goes to GameCanvas state 2. The right button goes to state 4 after a
                // failure and to state 5 after a pass, except that on the last level it only works
                // after a failure.
                if (KeyState.isInside(ViewResources.homeX, ViewResources.bottomY - 25,
                        ViewResources.buttonFont.getStringWidth("Home") + 25,
                        ViewResources.buttonFont.getStringHeight("Home") + 50, touchX, touchY)) {
                    GameCanvas.setState(2);
                }
                if (ViewResources.levelIndex < ViewResources.levelCount - 1
                        && KeyState.isInside(ViewResources.nextX - 25, ViewResources.bottomY - 25,
                                ViewResources.buttonFont.getStringWidth("Next") + 50,
                                ViewResources.buttonFont.getStringHeight("Next") + 50, touchX, touchY)) {
                    if (ViewResources.medal == 0) {
                        GameCanvas.setState(4);
                    } else {
                        GameCanvas.setState(5);
                    }
                }
                if (ViewResources.levelIndex == ViewResources.levelCount - 1 && ViewResources.medal == 0
                        && KeyState.isInside(ViewResources.nextX - 25, ViewResources.bottomY - 25,
                                ViewResources.buttonFont.getStringWidth("Next") + 50,
                                ViewResources.buttonFont.getStringHeight("Next") + 50, touchX, touchY)) {
                    GameCanvas.setState(4);
                }
                break;
            case 29:
                dragged = true;
                dialogMenu.handleTouch(touchX, touchY);
                return true;
            case 30:
                // No returns two states back. If that was the intro, it goes to aiming only when
                // the scroll offset matches scrollMotion's offset. Yes goes to GameCanvas state 5.
                InGameMenu.textLabel.label.handleTouch(touchX, touchY);
                if (KeyState.isInside(ViewResources.homeX, ViewResources.bottomY - 25,
                        ViewResources.buttonFont.getStringWidth("No") + 25,
                        ViewResources.buttonFont.getStringHeight("No") + 50, touchX, touchY)) {
                    if (olderState != 10) {
                        setState(olderState);
                    } else if (olderState == 10
                            && ViewResources.scrollState.getOffset() == ViewResources.scrollMotion.getOffset()) {
                        setState(11);
                    }
                }
                if (KeyState.isInside(ViewResources.nextX - 25, ViewResources.bottomY - 25,
                        ViewResources.buttonFont.getStringWidth("Yes") + 50,
                        ViewResources.buttonFont.getStringHeight("Yes") + 50, touchX, touchY)) {
                    GameCanvas.setState(5);
                }
                break;
            case 32:
                dragged = true;
                tutorialBox.handleTouch(touchX, touchY);
                // The close button's hit area is buttonSize wide and one and a half times as tall,
                // shifted left by half a button.
                if (KeyState.isInside(ViewResources.closeButtonX - (ViewResources.buttonSize >> 1), ViewResources.closeButtonY,
                        ViewResources.buttonSize, ViewResources.buttonSize + (ViewResources.buttonSize >> 1),
                        touchX, touchY)) {
                    // Closing advances tutorialStage, so update does not reopen the same tutorial:
                    // stage 2 follows the aiming tutorial and stage 3 the throwing tutorial.
                    switch (previousState) {
                        case 11:
                            tutorialStage = 2;
                            setState(11);
                            break;
                        case 23:
                            tutorialStage = 3;
                            setState(23);
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            default:
                break;
        }
        return true;
    }

    /**
     * Moving left swings the rope toward higher circle indices and raises the amplitude by one
     * step, up to swingSteps.
     */
    private void swingLeft() {
        swingDirection = 1;
        if (swingStep < swingSteps) {
            swingStep++;
        }
    }

    /**
     * Moving right swings toward lower indices and raises the amplitude the same way.
     */
    private void swingRight() {
        swingDirection = 0;
        if (swingStep < swingSteps) {
            swingStep++;
        }
    }

    /**
     * The soft key opens the pause menu first. Because state is then 29, the switch below passes
     * the same action to the pause menu too.
     */
    public final void keyPressed(int action, int keyCode) {
        if (state != 28 && state != 32 && state != 29 && state != 30) {
            if (KeyState.isRightSoftKey(keyCode)) {
                setState(29);
            }
        }
        switch (state) {
            case 10:
                if (KeyState.isFire(action) && ViewResources.scrollState.motion instanceof ScrollAnimator && action == 8) {
                    ScrollState.skipMotion();
                    machineX = ViewResources.screenWidth >> 1;
                    originX = machineX;
                    return;
                }
                break;
            case 11:
            case 16:
            case 23:
                // The machine only moves, and the swing only grows, when the move stays inside the
                // margins.
                if (KeyState.isLeft(action)) {
                    if (originX > -minOffset) {
                        originX -= moveStep;
                        swingLeft();
                    }
                } else if (KeyState.isRight(action)) {
                    if (originX + maxOffset < ViewResources.screenWidth) {
                        originX += moveStep;
                        swingRight();
                    }
                } else if (KeyState.isFire(action) && 11 == state) {
                    // Shoot the hook along the current swing direction
                    hookLine.start(originX, rope.getTrackY() + grabOffset,
                            0 + originX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                    // The hook flies from the pivot toward the rope's current swing point.
                    hookLine.moveToPoint(0 + originX + CirclePath.xs[swingIndex],
                            grabOffset + rope.getTrackY() + CirclePath.ys[swingIndex]);
                    SoundManager.getInstance().play(4);
                    setState(12);
                }
                if (KeyState.isFire(action) && 23 == state) {
                    // Throw the held diamond up to the first trolley
                    ViewResources.launchSpeed = LevelLoader.currentLevel.getGoal();
                    // Throws from the held position. The last argument is the distance up to lane
                    // 0, padded by two trolley frame heights and one diamond height.
                    grabber.launch(originX + ViewResources.hookOffsetX, rope.getTrackY() - ViewResources.hookOffsetY,
                            0, 90, 100, 10,
                            rope.getTrackY() - ViewResources.hookOffsetY - ViewResources.laneYs[0]
                                    + (machineSprites.getFrameHeight(8) << 1) + ViewResources.diamondHeight);
                    SoundManager.getInstance().play(4);
                    setState(22);
                    return;
                }
                break;
            // While the hook or a throw is in motion, keys are ignored.
            case 12:
                return;
            case 14:
                return;
            case 17:
                return;
            case 18:
                return;
            case 19:
                return;
            case 21:
                return;
            case 22:
                return;
            case 25:
                return;
            case 26:
                if (KeyState.isFire(action)) {
                    // Throw the diamond from the current trolley to the next one
                    SoundManager.getInstance().play(4);
                    // The throw starts from the anchor of the trolley now holding the diamond.
                    diamonds.elementAt(ViewResources.grabbedIndex);
                    hookDropX = rope.getAnchors()[ropeSegment].getX();
                    hookDropY = rope.getAnchors()[ropeSegment].getY();
                    // A non-reusable pickup turns its lane off once the diamond leaves it.
                    if (!((PickupSpec) LevelLoader.currentLevel.getPickups().elementAt(ropeSegment)).isReusable()) {
                        ViewResources.laneActive[ropeSegment] = false;
                    }
                    effectPlayer.get(3).reset();
                    effectPlayer.get(4).reset();
                    effectPlayer.get(2).reset();
                    rope.setAnchorActive(false);
                    ViewResources.launchSpeed = ((PickupSpec) LevelLoader.currentLevel.getPickups()
                            .elementAt(ropeSegment)).getSpeed();
                    int dis;
                    // From the last trolley the throw must reach the cart rail. Otherwise it must
                    // cover the gap to the next lane plus one trolley frame; for example, lanes at
                    // 600 and 450 give 150 plus the frame height.
                    if (ropeSegment >= ViewResources.laneYs.length - 1) {
                        dis = ViewResources.laneYs[ViewResources.laneYs.length - 1] - ViewResources.splashOffset;
                    } else {
                        dis = ViewResources.laneYs[ropeSegment] - ViewResources.laneYs[ropeSegment + 1]
                                + machineSprites.getFrameHeight(8);
                    }
                    grabber.launch(hookDropX, grabber.currentY - ViewResources.diamondHeight, 0, 90,
                            ViewResources.launchSpeed, 0, dis);
                    // A bonus whose label is still showing is paid when the diamond is thrown on.
                    // onAnimationEvent pays it if the label ends first, and the flags stop it
                    // being paid twice.
                    if (!bonus100Given && bonusSlot == 3) {
                        ViewResources.bonus = 100;
                        ViewResources.score += ViewResources.bonus;
                        ViewResources.bonus = 0;
                        bonus100Given = true;
                        bonusSlot = -1;
                    }
                    if (!bonus200Given && bonusSlot == 4) {
                        ViewResources.bonus = 200;
                        ViewResources.score += ViewResources.bonus;
                        ViewResources.bonus = 0;
                        bonus200Given = true;
                        bonusSlot = -1;
                    }
                    setState(22);
                    return;
                }
                break;
            // Soft keys mirror the result screen's touch buttons.
            case 28:
                if (KeyState.isLeftSoftKey(keyCode)) {
                    GameCanvas.setState(2);
                }
                if (KeyState.isRightSoftKey(keyCode) && ViewResources.levelIndex < ViewResources.levelCount - 1) {
                    if (ViewResources.medal == 0) {
                        GameCanvas.setState(4);
                    } else {
                        GameCanvas.setState(5);
                    }
                }
                if (KeyState.isRightSoftKey(keyCode) && ViewResources.levelIndex == ViewResources.levelCount - 1
                        && ViewResources.medal == 0) {
                    GameCanvas.setState(4);
                    return;
                }
                break;
            case 29:
                dialogMenu.handleKey(action);
                return;
            case 30:
                InGameMenu.textLabel.label.handleKey(action);
                if (KeyState.isLeftSoftKey(keyCode)) {
                    if (olderState != 10) {
                        setState(olderState);
                    } else if (olderState == 10
                            && ViewResources.scrollState.getOffset() == ViewResources.scrollMotion.getOffset()) {
                        setState(11);
                    }
                }
                if (KeyState.isRightSoftKey(keyCode)) {
                    GameCanvas.setState(5);
                    return;
                }
                break;
            // Fire closes the tutorial the same way the close button does.
            case 32:
                tutorialBox.handleKey(action);
                if (KeyState.isFire(action)) {
                    switch (previousState) {
                        case 11:
                            tutorialStage = 2;
                            setState(11);
                            return;
                        case 23:
                            tutorialStage = 3;
                            setState(23);
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                break;
        }
    }

    // Draws flying diamonds, visible grid diamonds and the moving trolley
    private void drawDiamonds(Graphics graphics) {
        // Flying diamonds are drawn first, then grid diamonds that have not detached.
        if (flyingDiamonds != null || flyingDiamonds.size() != 0) {
            for (int i = 0; i < flyingDiamonds.size(); i++) {
                ((Diamond) flyingDiamonds.elementAt(i)).paintFlying(graphics, diamondSprites);
            }
            // The reverse order draws lower-indexed diamonds last, on top.
            for (int i = diamonds.size() - 1; i >= 0; i--) {
                Diamond d = (Diamond) diamonds.elementAt(i);
                if (!d.isDetached()) {
                    // Skips diamonds whose bottom edge, after scrolling, lies above the screen or
                    // more than a diamond height below it.
                    if (d.getY() + diamondSprites.getFrameHeight(d.getSpriteId())
                            - ViewResources.scrollState.getOffset() > 0
                            && d.getY() + diamondSprites.getFrameHeight(d.getSpriteId())
                                    - ViewResources.scrollState.getOffset()
                                    < ViewResources.screenHeight + ViewResources.diamondHeight) {
                        d.paint(graphics, diamondPlayer, diamondSprites);
                    }
                }
            }
        }
        // In state 27, paint draws the moving cart animation instead of this static cart frame.
        if (state != 27) {
            machineSprites.drawFrame(graphics, 2, splashX, ViewResources.splashOffset, 0);
        }
    }

    /**
     * Returns steps * swingUnit for one or more steps: 3 steps of 10 give 30. Zero or fewer steps
     * still return one unit.
     */
    private static int swingDistance(int steps) {
        int distance = swingUnit;
        steps--;
        for (; steps > 0; steps--) {
            distance += swingUnit;
        }
        return distance;
    }

    // Moves the rope along its swing path, damping the amplitude step by step
    private void updateSwing() {
        // For example, step 4 of 8 gives 5 + 20 / 8 = 7 indices per tick.
        swingSpeed = 5 + 5 * swingStep / swingSteps;
        int temp = swingStep;
        if (swingStep > 0) {
            // The rope moves toward center minus the amplitude. On reaching it, the amplitude
            // drops a step and the direction reverses.
            if (swingDirection == 0) {
                swingTarget = swingCenter - swingDistance(swingStep);
                if (swingIndex > swingTarget) {
                    swingIndex -= swingSpeed;
                    if (swingIndex < swingTarget) {
                        swingIndex = swingTarget;
                    }
                } else if (swingIndex == swingTarget && swingStep != 0) {
                    swingStep--;
                    swingDirection = 1;
                } else if (swingIndex < swingTarget) {
                    swingDirection = 1;
                }
                // When the amplitude reaches 0, swingTarget takes the distance of the step just
                // finished as the free swing amplitude. For example, from step 1 with unit 10 it
                // becomes 10.
                if (swingStep == 0) {
                    swingTarget = swingDistance(temp);
                }
            } else if (swingDirection == 1) {
                swingTarget = swingCenter + swingDistance(swingStep);
                if (swingIndex < swingTarget) {
                    swingIndex += swingSpeed;
                    if (swingIndex > swingTarget) {
                        swingIndex = swingTarget;
                    }
                } else if (swingIndex == swingTarget && swingStep != 0) {
                    swingStep--;
                    swingDirection = 0;
                } else if (swingIndex > swingTarget) {
                    swingDirection = 0;
                }
                if (swingStep == 0) {
                    swingTarget = swingDistance(temp);
                }
            }
        } else if (swingStep == 0) {
            // Free swing loses swingSpeed of amplitude at each turn: 10, then 5, then 0, after
            // which the rope snaps to center.
            if (swingTarget > 0) {
                if (swingDirection == 0) {
                    int limit = swingCenter - swingTarget;
                    if (swingIndex >= limit) {
                        swingIndex -= swingSpeed;
                        if (swingIndex <= limit) {
                            swingDirection = 1;
                            swingTarget -= swingSpeed;
                        }
                    }
                } else if (swingDirection == 1) {
                    int limit = swingCenter + swingTarget;
                    if (swingIndex <= limit) {
                        swingIndex += swingSpeed;
                        if (swingIndex >= limit) {
                            swingDirection = 0;
                            swingTarget -= swingSpeed;
                        }
                    }
                }
            } else {
                swingIndex = swingCenter;
            }
        }
        // Clamps to the ends of the swing path and reverses direction there.
        if (swingIndex < 0) {
            swingIndex = 0;
            swingDirection = 1;
            return;
        }
        if (swingIndex > CirclePath.xs.length - 1) {
            swingIndex = CirclePath.xs.length - 1;
            swingDirection = 0;
        }
    }

    /**
     * Advances one tick: moves the hint, scrolls the camera and track unless paused, then steps
     * the current state. It may call setState several times and checkLevelEnd when a diamond is
     * finished.
     */
    public final void update() {
        // Periodically move the blinking hint to the next diamond
        if (inputTimer.isLimitReached()) {
            // The hint index steps once per throttle period up to diamondCount + 1, then wraps to
            // -1. It highlights a diamond only when the track allows a hint, and blocks further
            // hints until the blink's end event.
            if (aimDiamondIndex < ViewResources.diamondCount + 1) {
                aimDiamondIndex++;
                if (aimDiamondIndex < diamonds.size() && rope.isHintAllowed()
                        && ((Diamond) diamonds.elementAt(aimDiamondIndex)).isGrabbable()) {
                    ((Diamond) diamonds.elementAt(aimDiamondIndex)).setHighlighted(true);
                    rope.setHintAllowed(false);
                }
            } else {
                aimDiamondIndex = -1;
            }
        }
        // While paused, the camera and track freeze.
        if (state != 29) {
            ViewResources.scrollState.update();
            rope.update();
        }
        switch (state) {
            // Every intro tick clears counters, star flags and bonuses. Once the camera is within
            // half a screen of the top, the machine moves 6 px per tick until it reaches the
            // middle.
            case 10:
                ViewResources.placedCount = 0;
                ViewResources.fallenCount = 0;
                ViewResources.bonus = 0;
                ViewResources.score += ViewResources.bonus;
                star1Collected = false;
                star2Collected = false;
                star3Collected = false;
                resetButtons();
                if (ViewResources.scrollState.getOffset() <= ViewResources.screenHeight >> 1) {
                    machineX += 6;
                    if (machineX >= ViewResources.screenWidth >> 1) {
                        originX = machineX;
                        setState(11);
                        return;
                    }
                }
                break;
            // These states keep the rope swinging every tick.
            case 11:
            case 22:
            case 23:
            case 25:
            case 26:
                updateSwing();
                // During the climb the grabbed diamond's y follows the projectile.
                if (22 == state) {
                    resetButtons();
                    grabber.update(ViewResources.launchSpeed);
                    int cy = grabber.getY() - (hookGrabWidth >> 1);
                    ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).setY(cy);
                }
                if (25 == state) {
                    grabber.update(ViewResources.launchSpeed);
                    int cy = grabber.getY() - (hookGrabWidth >> 1);
                    ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).setY(cy);
                    // Landing on the next trolley moves to state 26; falling past the level marks
                    // the diamond dropped and checks for the end.
                    int hookState = checkHookState();
                    if (hookState != 0) {
                        if (hookState == 1) {
                            ropeSegment++;
                            setState(26);
                        } else if (hookState != 2 && hookState == 3) {
                            ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).setDropped(true);
                            resetHook();
                            checkLevelEnd();
                        }
                    }
                }
                // The drop point is refreshed every tick from the anchor, so the diamond rides the
                // trolley.
                if (26 == state) {
                    rope.setAnchorActive(true);
                    hookDropX = rope.getAnchors()[ropeSegment].getX();
                    hookDropY = rope.getAnchors()[ropeSegment].getY();
                    ViewResources.laneActive[ropeSegment] = true;
                }
                // On the first level the aiming tutorial opens the first time play reaches aiming,
                // and the throw tutorial once stage 2 is reached.
                if (11 == state && tutorialStage == 1 && ViewResources.levelIndex == 0) {
                    tutorialBox = new TextBox(
                            "Press left \\ drag left or press right \\drag right to move machine and accelerate the rope movement.\nPress fire \\ touch screen to shoot and grab the blinking diamond.",
                            ViewResources.buttonFont, ViewResources.panelWidth - ViewResources.panelInset,
                            ViewResources.panelHeight - ViewResources.panelInset,
                            ViewResources.pauseButton.getImage(), 20);
                    setState(32);
                }
                if (23 == state && tutorialStage == 2 && ViewResources.levelIndex == 0) {
                    tutorialBox = new TextBox("Press fire \\ Touch screen to throw diamond to upper trolley.",
                            ViewResources.buttonFont, ViewResources.panelWidth - ViewResources.panelInset,
                            ViewResources.panelHeight - ViewResources.panelInset,
                            ViewResources.pauseButton.getImage(), 20);
                    setState(32);
                    return;
                }
                break;
            case 12:
                // Hook flying: check for a hit diamond
                hookLine.move(hookSpeed);
                drawRope(originX, rope.getTrackY() + grabOffset, hookLine.getX(), hookLine.getY());
                // The hook only tests for hits while its end is between x 10 and screenWidth and
                // above rope.getLimitY(); otherwise it returns empty.
                if (ViewResources.screenWidth > hookLine.getX() && hookLine.getX() > 10
                        && hookLine.getY() < rope.getLimitY()) {
                    for (int i = 0; i < diamonds.size(); i++) {
                        if (diamonds != null) {
                            // Each diamond's collision rectangle comes from its sprite and is
                            // offset by the diamond's position.
                            int[] h = new int[4];
                            int id = ((Diamond) diamonds.elementAt(i)).getSpriteId();
                            diamondSprites.getCollisionRect(id, h);
                            diamonds.elementAt(i);
                            diamonds.elementAt(i);
                            if (!((Diamond) diamonds.elementAt(i)).isDetached()
                                    && RectUtil.intersects(hookX, hookY, hookWidth, hookHeight,
                                            ((Diamond) diamonds.elementAt(i)).getX() + h[0],
                                            ((Diamond) diamonds.elementAt(i)).getY() + h[1], h[2], h[3])) {
                                // Indices at or past diamondCount send the hook back empty.
                                if (i < ViewResources.diamondCount) {
                                    if (!((Diamond) diamonds.elementAt(i)).isGrabbable()) {
                                        // Not grabbable: knock it down
                                        ViewResources.fallingIndex = i;
                                        // The hook line is restarted from where it stopped, back
                                        // to its start point.
                                        hookLine.start(hookLine.getX(), hookLine.getY(), hookLine.getStartX(),
                                                hookLine.getStartY());
                                        Diamond falling = (Diamond) diamonds.elementAt(ViewResources.fallingIndex);
                                        falling.setDropped(true);
                                        falling.setStartX(falling.getX());
                                        falling.setStartY(falling.getY());
                                        flyingDiamonds.addElement(falling);
                                        SoundManager.getInstance().play(2);
                                        setState(17);
                                        return;
                                    }
                                    ViewResources.grabbedIndex = i;
                                    Diamond grabbed = (Diamond) diamonds.elementAt(ViewResources.grabbedIndex);
                                    grabbed.setGrabbed(true);
                                    grabbed.setStartX(grabbed.getX());
                                    grabbed.setStartY(grabbed.getY());
                                    SoundManager.getInstance().play(6);
                                    flyingDiamonds.addElement(grabbed);
                                    // Activate the next diamond
                                    int count = 0;
                                    // A successful grab activates one more waiting diamond.
                                    while (count < 1 && nextDiamondIndex < ViewResources.diamondCount) {
                                        Diamond next = (Diamond) diamonds.elementAt(nextDiamondIndex);
                                        if (!next.isGrabbable() && !next.isLocked() && !next.isLost()) {
                                            next.setActive(true);
                                            count++;
                                        }
                                        nextDiamondIndex++;
                                    }
                                    machinePlayer.get(0).reset();
                                    machinePlayer.get(2).reset();
                                    hookLine.start(hookLine.getX(), hookLine.getY(), hookLine.getStartX(),
                                            hookLine.getStartY());
                                    setState(15);
                                    return;
                                }
                                ViewResources.grabbedIndex = -1;
                                hookLine.start(hookLine.getX(), hookLine.getY(), hookLine.getStartX(),
                                        hookLine.getStartY());
                                setState(20);
                                return;
                            }
                        }
                    }
                    // No hit this tick, so the hook keeps flying.
                    return;
                }
                ViewResources.grabbedIndex = -1;
                hookLine.start(hookLine.getX(), hookLine.getY(), hookLine.getStartX(), hookLine.getStartY());
                setState(20);
                return;
            case 14:
                setState(20);
                return;
            case 15:
                return;
            case 17: {
                // Hook returns while the hit diamond falls
                int distance = MathUtil.distance(hookLine.getX() - originX,
                        hookLine.getY() - (rope.getTrackY() + grabOffset));
                // Once the hook is home, the rope resumes swinging. Until then the line keeps
                // moving back.
                if (ViewResources.grabbedIndex == -1 && distance < ViewResources.grabRadius || distance < 10
                        || hookLine.getY() - (rope.getTrackY() + grabOffset) < 0) {
                    updateSwing();
                    hookReturning = true;
                    hookReturning = true;
                } else {
                    hookLine.move(hookSpeed);
                }
                // The knocked diamond drops 12 px per tick until it is 10 px past the level bottom
                // plus a diamond height.
                hookFallDepth = ((Diamond) diamonds.elementAt(ViewResources.fallingIndex)).getY();
                if (hookFallDepth < LevelLoader.currentLevel.getWidth() + ViewResources.diamondHeight + 10) {
                    ((Diamond) diamonds.elementAt(ViewResources.fallingIndex)).setY(hookFallDepth + 12);
                    return;
                }
                resetHook();
                hookReturning = false;
                ((Diamond) diamonds.elementAt(ViewResources.fallingIndex)).setDropped(true);
                checkLevelEnd();
                return;
            }
            case 18:
                return;
            case 19:
                return;
            case 20: {
                // Hook returns, carrying the grabbed diamond if any
                int distance = MathUtil.distance(hookLine.getX() - originX,
                        hookLine.getY() - (rope.getTrackY() + grabOffset));
                // Near home, a hook end above the pivot goes to the catch animation (state 16) and
                // any other goes back to aiming.
                if (ViewResources.grabbedIndex == -1 && distance < ViewResources.grabRadius || distance < hookSpeed
                        || hookLine.getY() - (rope.getTrackY() + grabOffset) < hookSpeed) {
                    if (hookLine.getY() - (rope.getTrackY() + grabOffset) < 0) {
                        machinePlayer.get(0).reset();
                        machinePlayer.get(2).reset();
                        setState(16);
                        return;
                    }
                    machinePlayer.get(0).reset();
                    machinePlayer.get(2).reset();
                    setState(11);
                    return;
                }
                hookLine.move(hookSpeed);
                if (ViewResources.grabbedIndex != -1) {
                    hookGrabWidth = diamondSprites.getFrameWidth(
                            ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId());
                    hookGrabHeight = diamondSprites.getFrameHeight(
                            ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId());
                    hookGrabSprite = ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getSpriteId();
                    diamonds.elementAt(ViewResources.grabbedIndex);
                    hookFallDepth = ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).getY();
                    // hookWidth and hookHeight hold the rope end point that drawRope stored. This
                    // centers the carried diamond on the end of the line.
                    int cx = hookWidth - (hookGrabWidth >> 1);
                    // The camera then follows the carried diamond, and a sound plays on each tick
                    // of the return.
                    int cy = hookHeight - (hookGrabHeight >> 1);
                    ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).setY(cy);
                    ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).setX(cx);
                    ViewResources.scrollState.follow((Diamond) diamonds.elementAt(ViewResources.grabbedIndex));
                    SoundManager.getInstance().play(1);
                    return;
                }
                break;
            }
            case 27:
                // Diamond delivered: trolley drives off screen
                if (splashX < -7) {
                    ((Diamond) diamonds.elementAt(ViewResources.grabbedIndex)).setDelivered(true);
                    // Once the cart passes x -7, the diamond counts as delivered and the level-end
                    // check runs.
                    resetHook();
                    splashX = ViewResources.screenWidth >> 1;
                    checkLevelEnd();
                } else {
                    splashX--;
                    // As the cart passes a 6 px window ending at a quarter of the screen width
                    // (114 to 120 on a 480 px screen), the camera pan restarts.
                    if (splashX <= ViewResources.screenWidth >> 2 && splashX >= (ViewResources.screenWidth >> 2) - 6) {
                        ViewResources.scrollAnimator = new ScrollAnimator();
                        ViewResources.scrollState.setMotion(ViewResources.scrollAnimator);
                    }
                }
                updateSwing();
                return;
            case 28:
                // The rope keeps swinging behind the result screen.
                updateSwing();
                break;
            case 29:
                return;
            default:
                break;
        }
    }

    // Clears the pixels of the circle around the hook end
    public static void paintRopeArc(Graphics graphics, int x1, int y1, int x2, int y2) {
        // Paints in the background color the circle points within twice ropeRadius on each side of
        // ropeIndex, with indices wrapping around a loop of twice the circle length.
        drawRope(x1, y1, x2, y2);
        int end = ropeIndex + (ropeRadius << 1);
        int start;
        // A negative start wraps to the end of the loop. For example, length 40, index 4 and
        // radius 5 give start 74, so 74 to 79 are filled, and end 14, so 0 to 13 are filled.
        if ((start = ropeIndex - (ropeRadius << 1)) < 0) {
            start = (ropePathX.length << 1) + start;
        }
        graphics.setColor(10332552);
        if (start > ropePathX.length) {
            for (int k = start; k < ropePathX.length << 1; k++) {
                graphics.fillRect(ropeX(k), ropeY(k), 1, 1);
            }
        } else {
            for (int k = start; k < ropeIndex; k++) {
                graphics.fillRect(ropeX(k), ropeY(k), 1, 1);
            }
        }
        if (end < ropePathX.length) {
            for (int k = 0; k < end; k++) {
                graphics.fillRect(ropeX(k), ropeY(k), 1, 1);
            }
        } else {
            for (int k = ropeIndex; k < end; k++) {
                graphics.fillRect(ropeX(k), ropeY(k), 1, 1);
            }
        }
        graphics.setColor(10332552);
    }

    // Computes the hook position near the line end and its index on the circle
    private static void drawRope(int x1, int y1, int x2, int y2) {
        // Sets hookX and hookY from the tracker after stepping it by diamondRadius, stores the
        // line end, then searches the hook circle for a point near that end.
        ropeIndex = 0;
        ropeTracker.start(x1, y1, x2, y2);
        ropeTracker.moveToPoint(x2, y2);
        ropeTracker.step(ViewResources.diamondRadius);
        hookX = ropeTracker.getX();
        hookY = ropeTracker.getY();
        hookWidth = x2;
        hookHeight = y2;
        // Checks even indices only. The first point inside a LinePath.speed square centered on the
        // line end sets ropeIndex; if none matches, it stays 0.
        for (int i = 0; i < ropePathX.length; i += 2) {
            if (KeyState.isInside(hookWidth - (LinePath.speed >> 1), hookHeight - (LinePath.speed >> 1),
                    LinePath.speed, LinePath.speed, hookX + ropePathX[i], hookY - ropePathY[i])) {
                ropeIndex = i;
                return;
            }
        }
    }

    /**
     * Indices past the circle length map back in mirror order: with length 40, index 45 reads
     * point 34.
     */
    private static int ropeX(int index) {
        if (index >= ropePathX.length) {
            index = (ropePathX.length << 1) - index - 1;
        }
        return hookX + ropePathX[index];
    }

    /**
     * The first half of the loop lies above hookY and the mirrored half below it.
     */
    private static int ropeY(int index) {
        if (index < ropePathX.length) {
            return hookY - ropePathY[index];
        }
        int mirrored = (ropePathX.length << 1) - index - 1;
        return hookY + ropePathY[mirrored];
    }

    /**
     * Reacts to animation ends by id: it chains the result stars, marks glows collected, finishes
     * catches and grabs, pays bonuses and ends hints.
     */
    public final void onAnimationEvent(Animation animation) {
        if (animation.getId() == 45) {
            star2.setListener(this);
            star2.setId(46);
        }
        if (animation.getId() == 46) {
            star3.setListener(this);
            star3.setId(47);
        }
        if (animation.getId() == 20) {
            starGlow1.reset();
            star1Collected = true;
        }
        if (animation.getId() == 21) {
            starGlow2.reset();
            star2Collected = true;
        }
        if (animation.getId() == 22) {
            starGlow3.reset();
            star3Collected = true;
        }
        if (1 == animation.getId()) {
            animation.reset();
            resetHook();
            setState(11);
        }
        // The catch animation has finished, so the diamond is held and ready to throw.
        if (4 == animation.getId()) {
            animation.reset();
            hitCount = 0;
            setState(23);
        }
        // Effect 4 carries id 14, so the +200 label ending in state 15 sends the hook home and, in
        // the id 14 check below, also adds 200.
        if ((animation.getId() == 0 || animation.getId() == 14) && state == 15) {
            bonus200Given = true;
            effectPlayer.get(4).reset();
            effectPlayer.get(0).reset();
            setState(20);
        }
        if (animation.getId() == 6) {
            animation.reset();
        }
        // Turns trolley bounce back on, which checkHookState turns off on a center landing.
        if (animation.getId() == 8) {
            animation.reset();
            rope.setBounceEnabled(true);
        }
        // Each bonus adds its amount to the score once and clears the pending slot.
        if (animation.getId() == 13) {
            bonus100Given = true;
            bonusSlot = -1;
            effectPlayer.get(3).reset();
            ViewResources.bonus = 100;
            ViewResources.score += ViewResources.bonus;
            ViewResources.bonus = 0;
        }
        if (animation.getId() == 14) {
            bonus200Given = true;
            bonusSlot = -1;
            effectPlayer.get(4).reset();
            ViewResources.bonus = 200;
            ViewResources.score += ViewResources.bonus;
            ViewResources.bonus = 0;
        }
        if (animation.getId() == 15) {
            bonus500Given = true;
            bonusSlot = -1;
            effectPlayer.get(5).reset();
            ViewResources.bonus = 500;
            ViewResources.score += ViewResources.bonus;
            ViewResources.bonus = 0;
        }
        // The hint blink is over: the diamond loses its highlight and the track allows the next
        // hint.
        if (animation.getId() == 7) {
            effectPlayer.get(1).reset();
            ((Diamond) diamonds.elementAt(aimDiamondIndex)).setHighlighted(false);
            rope.setHintAllowed(true);
        }
    }

    /**
     * Counts frames of the catch animation for paint's state 16 placement.
     */
    public final void onAnimationFrame(Animation animation) {
        if (animation.getId() == 4) {
            hitCount++;
        }
    }

    // Checks where the thrown diamond lands: 1 = caught by the next trolley, 3 = fell down, 2 = still flying
    private int checkHookState() {
        // While another trolley lies ahead, the diamond lands if a probe point falls inside that
        // trolley's rectangle 9. The left and right probes earn +100 and the center probe +200.
        if (rope.getAnchors().length > ropeSegment + 1) {
            hookDropX = rope.getAnchors()[ropeSegment + 1].getX();
            hookDropY = rope.getAnchors()[ropeSegment + 1].getY();
            int[] rect = new int[4];
            machineSprites.getCollisionRect(9, rect);
            rect[0] += hookDropX;
            rect[1] += hookDropY;
            int diamondW = diamondSprites.getFrameWidth(0);
            int diamondH = diamondSprites.getFrameHeight(0);
            int left = grabber.getX();
            int bottom = grabber.getY() + diamondH;
            int right = grabber.getX() + diamondW;
            // The left probes test the bottom and middle heights; the third y equals the first.
            if (KeyState.isInside(rect[0], rect[1], rect[2], rect[3], left, bottom)
                    || KeyState.isInside(rect[0], rect[1], rect[2], rect[3], left, grabber.getY() + (diamondH >> 1))
                    || KeyState.isInside(rect[0], rect[1], rect[2], rect[3], left, grabber.getY() + diamondH)) {
                bonusSlot = 3;
                effectPlayer.get(3).reset();
                if (hookDropX > ViewResources.screenWidth >> 1) {
                    bonusLeft = true;
                } else {
                    bonusLeft = false;
                }
                SoundManager.getInstance().play(5);
                return 1;
            }
            if (KeyState.isInside(rect[0], rect[1], rect[2], rect[3], right - (diamondW >> 1), bottom)
                    || KeyState.isInside(rect[0], rect[1], rect[2], rect[3], right - (diamondW >> 1),
                            grabber.getY() + (diamondH >> 1))
                    || KeyState.isInside(rect[0], rect[1], rect[2], rect[3], right - (diamondW >> 1),
                            grabber.getY() + diamondH)) {
                effectPlayer.get(1).reset();
                effectPlayer.get(2).reset();
                effectPlayer.get(4).reset();
                bonusSlot = 4;
                // A center landing also sets anchor state 2 and turns off bounce until effect 2
                // ends.
                rope.setAnchorState(2);
                rope.setBounceEnabled(false);
                if (hookDropX > ViewResources.screenWidth >> 1) {
                    bonusLeft = true;
                } else {
                    bonusLeft = false;
                }
                SoundManager.getInstance().play(6);
                return 1;
            }
            if (KeyState.isInside(rect[0], rect[1], rect[2], rect[3], right, bottom)
                    || KeyState.isInside(rect[0], rect[1], rect[2], rect[3], right, grabber.getY() + (diamondH >> 1))
                    || KeyState.isInside(rect[0], rect[1], rect[2], rect[3], right, grabber.getY() + diamondH)) {
                effectPlayer.get(1).reset();
                bonusSlot = 3;
                effectPlayer.get(3).reset();
                if (hookDropX > ViewResources.screenWidth >> 1) {
                    bonusLeft = true;
                } else {
                    bonusLeft = false;
                }
                SoundManager.getInstance().play(5);
                return 1;
            }
        } else {
            // Last trolley: check the delivery cart
            int[] rect = new int[4];
            // Rectangle 2 is placed at the cart, with its top one rectangle height above the rail.
            machineSprites.getCollisionRect(2, rect);
            if (MathUtil.hitTest(splashX - Math.abs(rect[0]), ViewResources.splashOffset - rect[3], rect[2], rect[3],
                    grabber.getX(), grabber.getY()) == 1) {
                SoundManager.getInstance().play(7);
                // A cart hit starts delivery, but the method still goes on to return 2 or 3 below.
                setState(27);
            }
        }
        // Past the level bottom the throw counts as lost.
        if (grabber.getY() > LevelLoader.currentLevel.getWidth()) {
            SoundManager.getInstance().play(2);
            return 3;
        }
        return 2;
    }

    // Counts finished diamonds and ends the level with a medal when all are done
    private void checkLevelEnd() {
        // The level ends when collected plus lost diamonds equal the list size minus the level's
        // enemy count.
        ViewResources.placedCount = 0;
        ViewResources.fallenCount = 0;
        for (int i = 0; i < diamonds.size(); i++) {
            Diamond d = (Diamond) diamonds.elementAt(i);
            if (d.isCollected()) {
                ViewResources.placedCount++;
            }
            if (d.isLost()) {
                ViewResources.fallenCount++;
            }
        }
        int finished = ViewResources.placedCount + ViewResources.fallenCount;
        if (finished == diamonds.size() - LevelLoader.currentLevel.getEnemies().size()) {
            // With 3 lanes and 5 diamonds, 4 * 200 * 5 + 5 * 500 = 6500, giving thresholds of
            // 2166, 4332 and 6498.
            int maxScore = (ViewResources.laneYs.length + 1) * 200 * ViewResources.diamondCount
                    + ViewResources.diamondCount * 500;
            int bronzeMedalScore = maxScore / 3;
            int goldMedalScore = bronzeMedalScore + bronzeMedalScore;
            int platinumMedalScore = goldMedalScore + bronzeMedalScore;
            if (ViewResources.score >= platinumMedalScore) {
                ViewResources.medal = 3;
                starCount = 3;
            } else if (ViewResources.score >= goldMedalScore && ViewResources.score < platinumMedalScore) {
                ViewResources.medal = 2;
                starCount = 2;
            } else if (ViewResources.score >= bronzeMedalScore && ViewResources.score < goldMedalScore) {
                ViewResources.medal = 1;
                starCount = 1;
            } else {
                starCount = 0;
                ViewResources.medal = 0;
            }
            // Saves on a background thread, and only for a new best score.
            if (ViewResources.bestScore < ViewResources.score) {
                SaveState level = (SaveState) ViewResources.records.elementAt(ViewResources.levelIndex);
                level.setMedal(ViewResources.medal);
                level.setBestScore(ViewResources.score);
                new Thread(new SaveTask(this)).start();
            }
            byte[] likeStatus;
            // Reads the stored "liked" record and, if it exists, parses it into the promo's
            // counter.
            if ((likeStatus = KeyState.readRecord("liked")) != null) {
                FacebookPromo.likeCount = Integer.parseInt(new String(likeStatus));
            }
            if (ViewResources.medal > 0) {
                SoundManager.getInstance().play(8);
            }
            if (ViewResources.medal == 0) {
                System.out.println("test level failed$$$$");
                SoundManager.getInstance().play(9);
            }
            // Shows the result screen; otherwise play returns to aiming.
            setState(28);
            return;
        }
        setState(11);
    }

    /**
     * Opens the pause menu unless it or the tutorial is already showing.
     */
    public static void pause() {
        if (state != 29 && state != 32) {
            setState(29);
        }
    }

    /**
     * Clears all three bonus flags, rewinds their label effects and drops any pending slot.
     */
    private void resetButtons() {
        bonus100Given = false;
        effectPlayer.get(3).reset();
        bonus200Given = false;
        effectPlayer.get(4).reset();
        bonus500Given = false;
        effectPlayer.get(5).reset();
        bonusSlot = -1;
    }
}
