package com.garlevel.diamond.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest {
    static boolean soundOff() throws Exception {
        Object sounds = Emu.call(Emu.cls("com.garlevel.diamond.view.SoundManager"), "getInstance", new Class[0], new Object[0]);
        return ((Boolean) Emu.call(sounds, "isSoundOff", new Class[0], new Object[0])).booleanValue();
    }

    static int soundRow() throws Exception {
        return ((int[]) Emu.field(Emu.field(Emu.canvas, "selectScreen"), "toggleStates"))[1];
    }

    // Row 1 flips the sound by fire and by a tap, and its label follows.
    @Test
    public void soundSwitch() throws Exception {
        Emu.bootToMenu();
        boolean off = soundOff();
        Emu.key(Emu.DOWN);
        Emu.key(Emu.FIRE);
        assertEquals(!off, soundOff());
        assertEquals(off ? 0 : 1, soundRow());
        Emu.tap(180, 460);
        assertEquals(off, soundOff());
        assertEquals(off ? 1 : 0, soundRow());
        Emu.key(Emu.UP);
    }

    // Credits open from row 2 and Back returns, by the soft key and by a tap on its label.
    @Test
    public void creditsAndBack() throws Exception {
        Emu.bootToMenu();
        Emu.tap(180, 516);
        Emu.waitState(8);
        Emu.key(Emu.LEFT_SOFT);
        Emu.waitState(3);
        Emu.tap(180, 516);
        Emu.waitState(8);
        Emu.tap(10, 628);
        Emu.waitState(3);
    }
}
