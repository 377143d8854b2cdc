package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelSelectTest {
    // With no saved progress only level 0 is open: a locked box is refused, the open one is played.
    @Test
    public void lockedLevelRefusedOpenLevelPlays() throws Exception {
        Emu.bootToMenu();
        Emu.key(Emu.FIRE);
        Emu.waitState(6);
        Emu.key(Emu.RIGHT);
        Emu.key(Emu.FIRE);
        Thread.sleep(300);
        assertEquals(6, Emu.state());
        Emu.key(Emu.LEFT);
        Emu.key(Emu.RIGHT_SOFT);
        Emu.waitState(7);
        assertEquals(0, Emu.getInt("com.garlevel.diamond.view.ViewResources", "levelIndex"));
    }
}
