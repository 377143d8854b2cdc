/*
 * Holds one level's settings (goal, width, height, delay, time limit) and three Vectors of block,
 * enemy and pickup specs. LevelLoader fills the package-visible fields directly and then calls
 * scale(). scale() adjusts the goal, the width and each pickup position by how far the screen
 * height is from 640.
 */
package level;

import com.garlevel.diamond.view.ViewResources;

import common.KeyState;

import java.util.Vector;

public final class LevelData {
   private int goal;
   private int delay;
   private int timeLimit;
   int width;
   int height;
   Vector blocks = new Vector();
   Vector enemies = new Vector();
   Vector pickups = new Vector();

   public final int getTimeLimit() {
      return this.timeLimit;
   }

   public final void setTimeLimit(int timeLimit) {
      this.timeLimit = timeLimit;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getDelay() {
      return this.delay;
   }

   public final void setDelay(int delay) {
      this.delay = delay;
   }

   public final int getHeight() {
      return this.height;
   }

   public final Vector getBlocks() {
      return this.blocks;
   }

   public final int getGoal() {
      return this.goal;
   }

   public final void setGoal(int goal) {
      this.goal = goal;
   }

   public final Vector getEnemies() {
      return this.enemies;
   }

   public final Vector getPickups() {
      return this.pickups;
   }

   // adapts the loaded values to screens taller or shorter than 640 pixels
   public final void scale() {
      // The percent is the screen height's difference from 640, in truncated integer percent. For
      // example, a height of 800 gives 160, then 100*160/640 = 25; a height of 480 gives -25.
      int percent = ViewResources.screenHeight - 640;
      percent = 100 * percent / 640;
      this.goal = KeyState.scale(this.goal, percent);
      this.width = KeyState.scale(this.width, percent);

      // Every element must be a PickupSpec, or the cast throws.
      for(int i = 0; i < this.pickups.size(); ++i) {
         PickupSpec pickup = (PickupSpec)this.pickups.elementAt(i);
         pickup.position = KeyState.scale(pickup.position, percent);
      }

   }
}
