package level;

/**
 * One diamond of a level: its grid column x and row y, its sprite type, and value, its place in
 * the level's order.
 */
public class BlockSpec {
   int x;
   int y;
   int type;
   int value;

   public final int getColumn() {
      return this.x;
   }

   public final int getRow() {
      return this.y;
   }

   public final int getSpriteId() {
      return this.type;
   }

   public final int getOrder() {
      return this.value;
   }
}
