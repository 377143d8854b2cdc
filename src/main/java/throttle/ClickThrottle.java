/*
 * A lazily created singleton counts elapsed seconds after markStart. isLimitReached must be
 * polled, and adds at most one count per call when a second or more has passed. It returns true
 * once the count exceeds ViewResources.timer, then resets.
 */
package throttle;

import com.garlevel.diamond.view.ViewResources;

public final class ClickThrottle {
   private static ClickThrottle instance = null;
   private long lastTime = 0L;
   private static int clicks = 0;

   private ClickThrottle() {
   }

   public static ClickThrottle getInstance() {
      if(instance == null) {
         instance = new ClickThrottle();
      }

      return instance;
   }

   public final void markStart() {
      this.reset();
      System.currentTimeMillis();
      this.lastTime = System.currentTimeMillis();
   }

   // counts one step per elapsed second and reports once the limit is passed
   public final boolean isLimitReached() {
      // For example, with a timer of 30, true comes on the poll that raises the count to 31.
      // Polling less than once a second makes the count lag real time.
      if(System.currentTimeMillis() - this.lastTime >= 1000L) {
         ++clicks;
         this.lastTime = System.currentTimeMillis();
      }

      if(ViewResources.timer < clicks) {
         // After the reset, lastTime is 0, so the next poll adds a count at once.
         this.reset();
         return true;
      } else {
         return false;
      }
   }

   private void reset() {
      this.lastTime = 0L;
      clicks = 0;
   }
}
