package level;

/**
 * One trolley of a level: position is its y, type its speed along the rail (pixels per update),
 * active whether it runs from the start, and value the speed of a throw from it.
 */
public final class PickupSpec {
   int position;
   int type;
   boolean active;
   int value;

   public final int getImageIndex() {
      return this.position;
   }

   public final int getCount() {
      return this.type;
   }

   public final boolean isFixed() {
      return this.active;
   }

   // A trolley that runs from the start keeps running after a throw; the others stop again.
   public final boolean isReusable() {
      return this.active;
   }

   public final int getSpeed() {
      return this.value;
   }
}
