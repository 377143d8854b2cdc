package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PromoTest {
    // Exit with no likes opens the promotion screen; its like item stores a like and the game ends.
    @Test
    public void exitOpensPromotionAndLikeEnds() throws Exception {
        Emu.bootToMenu();
        Emu.key(Emu.UP);
        Emu.key(Emu.FIRE);
        Emu.waitState(36);
        Emu.tap(180, 360);
        assertEquals("1", new String((byte[]) ResultTest.record("liked")));
        assertNotSame(Emu.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
