/*
 * Parses levels from the packed binary resource "/diamond_level_50". It starts with a one-byte
 * level count, then a four-byte byte length per level, then the level records in order. loadLevel
 * skips the records before the requested index and reads a fixed header followed by block, enemy
 * and pickup entries. It then publishes the result in currentLevel and scales it. loadStartByte
 * reads only the count into ViewResources.levelCount. All numbers are little-endian and are
 * decoded by readUnsigned.
 */
package level;

import com.garlevel.diamond.view.ViewResources;

import java.io.IOException;
import java.io.InputStream;

public final class LevelLoader {
   /**
    * One reusable buffer per field width; readUnsigned picks a buffer by size, so every read of
    * that width overwrites it.
    */
   private static byte[] intBuffer = new byte[4];
   private static byte[] byteBuffer = new byte[1];
   private static byte[] shortBuffer = new byte[2];
   /**
    * If a load fails before the assignment in loadLevel, the previously loaded level stays here.
    */
   public static LevelData currentLevel = new LevelData();

   public final void loadLevel(int levelIndex) {
      String data = "";

      try {
         InputStream stream = this.getClass().getResourceAsStream("/diamond_level_50");
         int levelTotal;
         // The level count is a single byte, so at most 255 levels are indexed.
         int[] levelSizes = new int[levelTotal = readUnsigned(1, stream)];

         for(int i = 0; i < levelSizes.length; ++i) {
            // Each entry is the byte length of one level record; the entries are used only to skip
            // earlier records.
            levelSizes[i] = readUnsigned(4, stream);
         }

         System.out.println(new StringBuffer().append("totoal lvels :: ").append(levelTotal).toString());

         // skip the entries that come before the requested level
         for(int i = 0; i < levelIndex; ++i) {
            stream.skip(levelSizes[i]);
         }

         LevelData level;
         (level = new LevelData()).setGoal(readUnsigned(4, stream));
         level.width = readUnsigned(4, stream);
         level.height = readUnsigned(4, stream);
         level.setDelay(readUnsigned(1, stream));
         level.setTimeLimit(readUnsigned(1, stream));
         int blockCount = readUnsigned(1, stream);
         int enemyCount = readUnsigned(1, stream);
         int pickupCount = readUnsigned(1, stream);

         // Each block is 4 single bytes: x, y, type, value.
         for(int i = 0; i < blockCount; ++i) {
            BlockSpec block = new BlockSpec();
            block.x = readUnsigned(1, stream);
            block.y = readUnsigned(1, stream);
            block.type = readUnsigned(1, stream);
            block.value = readUnsigned(1, stream);
            level.blocks.addElement(block);
         }

         for(int i = 0; i < enemyCount; ++i) {
            // Enemies use the same 4-byte layout as blocks, but are created as EnemySpec.
            BlockSpec enemy = new EnemySpec();
            enemy.x = readUnsigned(1, stream);
            enemy.y = readUnsigned(1, stream);
            enemy.type = readUnsigned(1, stream);
            enemy.value = readUnsigned(1, stream);
            level.enemies.addElement(enemy);
         }

         for(int i = 0; i < pickupCount; ++i) {
            PickupSpec pickup = new PickupSpec();
            // Each pickup is 8 bytes: 4 for position, 1 for type, 1 flag (only the value 1 means
            // active) and 2 for value.
            pickup.position = readUnsigned(4, stream);
            pickup.type = readUnsigned(1, stream);
            if(readUnsigned(1, stream) == 1) {
               pickup.active = true;
            } else {
               pickup.active = false;
            }

            pickup.value = readUnsigned(2, stream);
            level.pickups.addElement(pickup);
         }

         // The level is published before scaling, so scale() mutates the object already held in
         // currentLevel.
         currentLevel = level;
         level.scale();
         stream.close();
      } catch (Exception e) {
         // Any read or parse exception is printed and swallowed; the caller gets no signal that
         // loading failed.
         e.printStackTrace();
      }

      System.out.println(new StringBuffer().append(" Data :: ").append(data).toString());
   }

   public static void loadStartByte() throws IOException {
      InputStream stream = "".getClass().getResourceAsStream("/diamond_level_50");
      // Only the first byte is read, so this is cheaper than loadLevel when just the count is
      // needed.
      ViewResources.levelCount = readUnsigned(1, stream);
      stream.close();
   }

   // reads an unsigned little-endian value of 1, 2 or 4 bytes
   private static int readUnsigned(int size, InputStream stream) throws IOException {
      byte[] buffer = null;
      // Sizes other than 1, 2 or 4 leave the buffer null, and the read then fails.
      switch(size) {
      case 1:
         buffer = byteBuffer;
         break;
      case 2:
         buffer = shortBuffer;
         break;
      case 4:
         buffer = intBuffer;
      default:
      }

      stream.read(buffer);
      int result = 0;
      switch(buffer.length) {
      case 1:
         result = buffer[0] & 255;
         break;
      case 2:
         // For example, bytes 0x10 and 0x27 give 16 + 39*256 = 10000.
         result = (buffer[0] & 255) + ((buffer[1] & 255) << 8);
         break;
      case 4:
         // When the top byte is 128 or more, the shift sets the sign bit, so the result is
         // negative.
         result = (buffer[0] & 255) + ((buffer[1] & 255) << 8) + ((buffer[2] & 255) << 16) + ((buffer[3] & 255) << 24);
      }

      return result;
   }
}
