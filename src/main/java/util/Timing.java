/*
 * Sleeps the calling thread; an interruption ends the sleep quietly.
 */
package util;

public final class Timing {
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }
    }
}
