/*
 * Boots the emulator and expects state 0, then state 1; fire then leads to state 3.
 */
package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void logoSplashThenFireReachesMainMenu() throws Exception {
        Emu.boot();
        assertEquals(0, Emu.state());
        Emu.waitState(1);
        Emu.key(Emu.FIRE);
        Emu.waitState(3);
    }
}
