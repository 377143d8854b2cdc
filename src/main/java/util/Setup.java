package util;

import common.KeyState;

/**
 * Device set-up before the first screen: phones that report themselves as Motorola use other soft
 * key codes.
 */
public final class Setup {
    public static void init() {
        String platform = System.getProperty("microedition.platform");
        if (platform != null && platform.toLowerCase().indexOf("motorola") >= 0) {
            KeyState.leftSoftKey = -21;
            KeyState.rightSoftKey = -22;
        }
    }
}
