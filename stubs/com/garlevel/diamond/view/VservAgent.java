/*
 * Stand-in for the Vserv ad and analytics SDK's agent, which is not available here. It shows no
 * ad and sends nothing; it only reports the session end it was asked to record.
 */
package com.garlevel.diamond.view;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public class VservAgent {
    private final Hashtable config;

    public VservAgent(MIDlet midlet, Hashtable config) {
        this.config = config;
    }

    public void showAtEnd() {
        System.out.println("VservAgent stand-in: session end of " + config.get("analyticsName"));
    }
}
