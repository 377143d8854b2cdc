/*
 * Starts the game in a headless emulator inside the test JVM and drives it through reflection. All
 * state is static, so the game boots once and each later test reuses the running instance. boot or
 * bootToMenu must run before any other helper, because cls depends on loader. key and tap go to
 * the canvas and then sleep so its loop can react. playLevel moves the game to a state its loop
 * leaves alone, so frame and press drive the play view step by step. The wait helpers poll game
 * state with a 20-second limit and fail with an AssertionError.
 */
package com.garlevel.diamond.view;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the game in MicroEmulator headless, in this JVM, through the emulator's MIDlet class
 * loader (as the README starts it), and reaches the running objects through that loader.
 */
final class Emu {
    /**
     * Raw key codes sent to the canvas by key; press takes one of them as its second argument.
     */
    static final int FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;
    /**
     * The loader that loaded the MIDlet. Game classes and their statics must be reached through
     * it, because same-named classes from the test's own loader have separate static fields.
     */
    static ClassLoader loader;
    static Object canvas;
    static MIDlet midlet;

    static void boot() throws Exception {
        // The 360x640 screen matches the size of the off-screen image that playLevel creates.
        Headless.main(new String[] {"--resizableDevice", "360", "640", "--appclasspath", "target/classes",
                "com.garlevel.diamond.view.DiamondMidlet"});
        midlet = MIDletBridge.getCurrentMIDlet();
        loader = midlet.getClass().getClassLoader();
        Class canvasClass = loader.loadClass("com.garlevel.diamond.view.GameCanvas");
        long end = System.currentTimeMillis() + 20000;
        // Polls the canvas singleton every 50 ms until it exists or 20 seconds pass.
        while (canvas == null && System.currentTimeMillis() < end) {
            canvas = canvasClass.getMethod("getInstance").invoke(null);
            Thread.sleep(50);
        }
    }

    // Boots and waits for the splash, then fire leads through loading to the main menu; once booted,
    // goes back to the main menu the way the game's Main Menu item does.
    static void bootToMenu() throws Exception {
        if (canvas == null) {
            boot();
            waitState(1);
            key(FIRE);
        } else {
            // Already booted: returns to the menu through the game's own setState instead of
            // booting again.
            call(cls("com.garlevel.diamond.view.GameCanvas"), "setState", new Class[] {int.class}, new Object[] {new Integer(2)});
        }
        waitState(3);
    }

    /**
     * The play view taken over by playLevel. graphics draws into an off-screen image that frame
     * paints into and that is never displayed.
     */
    static Object view;
    static javax.microedition.lcdui.Graphics graphics;
    static javax.microedition.lcdui.Image image;

    /**
     * Starts the chosen level and takes the play view over from the game loop (GameCanvas goes to
     * a state its loop leaves alone), so frame() runs paint and update deterministically.
     */
    static void playLevel(int level) throws Exception {
        set("com.garlevel.diamond.view.ViewResources", "levelIndex", new Integer(level));
        // Runs only after levelIndex is set, so the level that starts is the chosen one.
        call(cls("com.garlevel.diamond.view.GameCanvas"), "setState", new Class[] {int.class}, new Object[] {new Integer(4)});
        waitState(7);
        call(cls("com.garlevel.diamond.view.GameCanvas"), "setState", new Class[] {int.class}, new Object[] {new Integer(9)});
        Thread.sleep(200);
        // getGameView is static and takes the canvas, hence the class target and the canvas
        // argument.
        view = call(cls("com.garlevel.diamond.view.GameCanvas"), "getGameView", new Class[] {cls("com.garlevel.diamond.view.GameCanvas")}, new Object[] {canvas});
        image = javax.microedition.lcdui.Image.createImage(360, 640);
        graphics = image.getGraphics();
    }

    static void frame() throws Exception {
        // paint runs before update, so each frame shows the state left by the previous update.
        call(view, "paint", new Class[] {javax.microedition.lcdui.Graphics.class}, new Object[] {graphics});
        call(view, "update", new Class[0], new Object[0]);
    }

    static void press(int action, int keyCode) throws Exception {
        // Calls the view's two-int keyPressed with the game action first and the key code second.
        call(view, "keyPressed", new Class[] {int.class, int.class}, new Object[] {new Integer(action), new Integer(keyCode)});
    }

    static Object call(Object target, String method, Class[] types, Object[] args) throws Exception {
        // A Class target means a static method, which is invoked with a null receiver.
        Class c = target instanceof Class ? (Class) target : target.getClass();
        while (true) {
            try {
                // getDeclaredMethod finds private methods but only in one class, so the loop
                // climbs the superclasses. Parameter types must match exactly, for example
                // int.class and not Integer.class.
                Method m = c.getDeclaredMethod(method, types);
                m.setAccessible(true);
                return m.invoke(target instanceof Class ? null : target, args);
            } catch (NoSuchMethodException e) {
                c = c.getSuperclass();
                if (c == null) {
                    throw e;
                }
            }
        }
    }

    static void key(int keyCode) throws Exception {
        // Press, then release, then a pause so the canvas's own thread can act on the key.
        call(canvas, "keyPressed", new Class[] {int.class}, new Object[] {new Integer(keyCode)});
        call(canvas, "keyReleased", new Class[] {int.class}, new Object[] {new Integer(keyCode)});
        Thread.sleep(120);
    }

    static void tap(int x, int y) throws Exception {
        Class[] xy = {int.class, int.class};
        Object[] at = {new Integer(x), new Integer(y)};
        call(canvas, "pointerPressed", xy, at);
        call(canvas, "pointerReleased", xy, at);
        Thread.sleep(120);
    }

    // The named field of the object's class or of a superclass.
    static Field fieldOf(Object target, String name) throws Exception {
        // Searches from the object's runtime class up to Object and rethrows the lookup failure
        // from the top class.
        for (Class c = target.getClass(); ; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static Object field(Object target, String name) throws Exception {
        return fieldOf(target, name).get(target);
    }

    static void setField(Object target, String name, Object value) throws Exception {
        fieldOf(target, name).set(target, value);
    }

    static Class cls(String name) throws Exception {
        return loader.loadClass(name);
    }

    static Object get(String className, String field) throws Exception {
        // Looks only in the named class, not in its superclasses, and reads a static field.
        Field f = cls(className).getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    static int getInt(String className, String field) throws Exception {
        // Field.get returns an int field boxed as Integer.
        return ((Integer) get(className, field)).intValue();
    }

    static void set(String className, String field, Object value) throws Exception {
        Field f = cls(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    static int state() throws Exception {
        return ((Integer) call(cls("com.garlevel.diamond.view.GameCanvas"), "getState", new Class[0], new Object[0])).intValue();
    }

    static int playState() throws Exception {
        return getInt("com.garlevel.diamond.view.DiamondGameView", "state");
    }

    static void waitState(int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // Polls every 50 ms; the failure message gives the state actually reached.
        while (state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("GameCanvas state " + state() + ", expected " + state);
            }
            Thread.sleep(50);
        }
    }

    static void waitPlayState(int state) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The same wait for the play view's static state, polled every 20 ms.
        while (playState() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("play state " + playState() + ", expected " + state);
            }
            Thread.sleep(20);
        }
    }
}
