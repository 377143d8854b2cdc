/*
 * Stand-in for the Vserv SDK's end-of-app ad screen, which is not available here. The real one
 * shows an ad and then closes the application; this one shows no ad and closes it at once.
 */
package com.garlevel.diamond.view;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {
    private final MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
