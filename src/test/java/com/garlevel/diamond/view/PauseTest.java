package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest {
    // The right soft key pauses; Resume goes back to the state before the pause.
    @Test
    public void pauseAndResume() throws Exception {
        PlayTest.toPlay(1);
        Emu.press(0, Emu.RIGHT_SOFT);
        assertEquals(29, Emu.playState());
        Emu.frame();
        Emu.press(8, 0);
        assertEquals(11, Emu.playState());
    }

    // Next Level asks first; Yes loads the next level.
    @Test
    public void nextLevelThroughYes() throws Exception {
        PlayTest.toPlay(0);
        Emu.press(0, Emu.RIGHT_SOFT);
        for (int i = 0; i < 3; i++) {
            Emu.press(6, 0);
        }
        Emu.press(8, 0);
        assertEquals(30, Emu.playState());
        Emu.frame();
        Emu.press(0, Emu.RIGHT_SOFT);
        Emu.waitState(7);
        assertEquals(1, Emu.getInt(PlayTest.RES, "levelIndex"));
    }
}
