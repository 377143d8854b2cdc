package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TutorialTest {
    /**
     * Advances up to the given number of frames and stops early once the play state matches. It
     * returns whatever state it stopped in, so a result other than the target shows the target
     * never came within the budget.
     */
    static int runUntil(int state, int frames) throws Exception {
        for (int i = 0; i < frames && Emu.playState() != state; i++) {
            Emu.frame();
        }
        return Emu.playState();
    }

    // Level 0 opens the first panel when play begins and fire closes it; level 1 opens none.
    @Test
    public void firstLevelShowsPanelOthersDoNot() throws Exception {
        PlayTest.toPlay(0);
        assertEquals(32, runUntil(32, 10));
        assertEquals(11, Emu.getInt(PlayTest.VIEW, "previousState"));
        Emu.press(8, 0);
        assertEquals(11, Emu.playState());
        // Forty frames pass without state 32 returning, so the panel opens only once.
        assertEquals(11, runUntil(32, 40));
        PlayTest.toPlay(1);
        assertEquals(11, runUntil(32, 40));
    }
}
