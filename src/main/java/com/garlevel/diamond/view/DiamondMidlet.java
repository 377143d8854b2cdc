/*
 * Shows a new GameCanvas on the first startApp only; instance stays set afterwards, so a later
 * startApp, as after a pause, leaves the current screen alone.
 */
package com.garlevel.diamond.view;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: shows the game's canvas.
 */
public final class DiamondMidlet extends MIDlet {
    public static DiamondMidlet instance;

    protected void startApp() {
        if (instance == null) {
            instance = this;
            Display.getDisplay(this).setCurrent(new GameCanvas());
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
