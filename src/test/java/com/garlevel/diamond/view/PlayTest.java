package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {
    static final String VIEW = "com.garlevel.diamond.view.DiamondGameView";
    static final String RES = "com.garlevel.diamond.view.ViewResources";

    // Shoots until a diamond is grabbed and held, throws it up, and follows it until it lands or is lost.
    @Test
    public void shootGrabThrowScores() throws Exception {
        Emu.bootToMenu();
        Emu.playLevel(1);
        boolean[] seen = new boolean[40];
        for (int i = 0; i < 4000 && !(seen[22] && (seen[26] || seen[11] && Emu.playState() == 11)); i++) {
            int state = Emu.playState();
            seen[state] = true;
            if ((state == 11 || state == 23) && i % 20 == 0) {
                if (state == 11) {
                    // moves the machine along its rail, back and forth, so the shots sweep the grid
                    Emu.press(i / 200 % 2 == 0 ? 2 : 5, 0);
                }
                Emu.press(8, 0);
            }
            Emu.frame();
        }
        assertTrue("grabbed", seen[15] && seen[16] && seen[23]);
        assertTrue("thrown", seen[22] && seen[25]);
        assertTrue("score " + Emu.getInt(RES, "score"), Emu.getInt(RES, "score") >= 200);
    }

    // Runs the intro until play begins.
    static void toPlay(int level) throws Exception {
        Emu.bootToMenu();
        Emu.playLevel(level);
        for (int i = 0; i < 400 && Emu.playState() != 11; i++) {
            Emu.frame();
        }
    }

    // Drops a held diamond at (x, y) over trolley 0 and plays on until the landing bonus is paid.
    static int landingBonus(int dx) throws Exception {
        Object lane = ((Object[]) Emu.call(Emu.field(Emu.view, "rope"), "getAnchors", new Class[0], new Object[0]))[0];
        int laneX = ((Integer) Emu.call(lane, "getX", new Class[0], new Object[0])).intValue();
        Object grabber = Emu.field(Emu.view, "grabber");
        Emu.call(grabber, "launch", new Class[] {int.class, int.class, int.class, int.class, int.class, int.class, int.class},
                new Object[] {new Integer(laneX + dx), new Integer(764), new Integer(0), new Integer(90), new Integer(14), new Integer(0), new Integer(0)});
        Emu.set(RES, "grabbedIndex", new Integer(0));
        Emu.setField(Emu.view, "hookGrabSprite", new Integer(0));
        Emu.call(Emu.cls(VIEW), "setState", new Class[] {int.class}, new Object[] {new Integer(25)});
        int before = Emu.getInt(RES, "score");
        Emu.frame();
        assertEquals(26, Emu.playState());
        for (int i = 0; i < 100 && Emu.getInt(RES, "score") == before; i++) {
            Emu.frame();
        }
        return Emu.getInt(RES, "score") - before;
    }

    // The left edge probe is tested first: a diamond over the trolley pays 100, one whose left edge
    // hangs off it but whose centre is on it pays 200.
    @Test
    public void landingBonuses() throws Exception {
        toPlay(1);
        assertEquals(100, landingBonus(10));
        toPlay(1);
        assertEquals(200, landingBonus(-10));
    }

    // A shot straight down onto a diamond that is not active knocks it out of play.
    @Test
    public void inactiveDiamondIsKnockedDownAndLost() throws Exception {
        toPlay(1);
        Object diamond = ((java.util.Vector) Emu.field(Emu.view, "diamonds")).elementAt(2);
        assertFalse(((Boolean) Emu.call(diamond, "isGrabbable", new Class[0], new Object[0])).booleanValue());
        int x = ((Integer) Emu.call(diamond, "getX", new Class[0], new Object[0])).intValue();
        Emu.set(VIEW, "originX", new Integer(x + 15));
        Emu.setField(Emu.view, "swingStep", new Integer(0));
        Emu.setField(Emu.view, "swingTarget", new Integer(0));
        Emu.frame();
        Emu.press(8, 0);
        for (int i = 0; i < 300 && Emu.playState() != 17; i++) {
            Emu.frame();
        }
        assertEquals(17, Emu.playState());
        for (int i = 0; i < 300 && Emu.playState() != 11; i++) {
            Emu.frame();
        }
        assertTrue(((Boolean) Emu.call(diamond, "isLost", new Class[0], new Object[0])).booleanValue());
        assertEquals(1, Emu.getInt(RES, "fallenCount"));
    }

    // Fires from a fixed machine position and swing, and returns the last hook end that stays in range.
    static int[] shoot() throws Exception {
        Emu.set(VIEW, "originX", new Integer(180));
        Emu.setField(Emu.view, "swingStep", new Integer(0));
        Emu.setField(Emu.view, "swingTarget", new Integer(0));
        Emu.frame();
        // points the rope straight down
        Emu.setField(Emu.view, "swingIndex", new Integer(((int[]) Emu.get("geom.CirclePath", "xs")).length / 2));
        Emu.press(8, 0);
        Object hook = Emu.field(Emu.view, "hookLine");
        int[] end = new int[2];
        for (int i = 0; i < 100 && Emu.playState() == 12; i++) {
            Emu.frame();
            if (Emu.playState() == 12) {
                end[0] = ((Integer) Emu.call(hook, "getX", new Class[0], new Object[0])).intValue();
                end[1] = ((Integer) Emu.call(hook, "getY", new Class[0], new Object[0])).intValue();
            }
        }
        return end;
    }

    // A diamond that only the hook's last step in range reaches is still grabbed.
    @Test
    public void hookGrabsOnItsLastStep() throws Exception {
        toPlay(1);
        java.util.Vector diamonds = (java.util.Vector) Emu.field(Emu.view, "diamonds");
        Object diamond = diamonds.elementAt(0);
        // moves every diamond out of the hook's way
        for (int i = 0; i < diamonds.size(); i++) {
            Emu.call(diamonds.elementAt(i), "setX", new Class[] {int.class}, new Object[] {new Integer(-1000)});
        }
        int[] end = shoot();
        assertEquals(20, Emu.playState());
        for (int i = 0; i < 300 && Emu.playState() != 11; i++) {
            Emu.frame();
        }
        int[] rect = new int[4];
        Emu.call(Emu.field(Emu.view, "diamondSprites"), "getCollisionRect", new Class[] {int.class, int[].class},
                new Object[] {Emu.call(diamond, "getSpriteId", new Class[0], new Object[0]), rect});
        // puts the corner of the diamond's collision box on that end, below the hook's step before it
        Emu.call(diamond, "setX", new Class[] {int.class}, new Object[] {new Integer(end[0] - rect[0])});
        Emu.call(diamond, "setY", new Class[] {int.class}, new Object[] {new Integer(end[1] - rect[1])});
        shoot();
        assertEquals(15, Emu.playState());
    }
}
