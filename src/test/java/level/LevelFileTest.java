/*
 * Loads levels through LevelLoader and checks the parsed values. loadLevel leaves its result in
 * the static LevelLoader.currentLevel, and it scales sizes by the static
 * ViewResources.screenHeight. That height must therefore be set before each load, and it carries
 * over from one test to the next.
 */
package level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.garlevel.diamond.view.ViewResources;

public class LevelFileTest {
    // Level 2 of the level file, read after skipping levels 0 and 1 by their recorded sizes.
    @Test
    public void readsLevelRecord() throws Exception {
        // Set first because the loaded widths and speeds depend on it; at 640 they keep their
        // stored size.
        ViewResources.screenHeight = 640;
        new LevelLoader().loadLevel(2);
        LevelData level = LevelLoader.currentLevel;
        assertEquals(14, level.getGoal());
        assertEquals(1200, level.getWidth());
        assertEquals(4, level.getHeight());
        assertEquals(8, level.getDelay());
        assertEquals(5, level.getTimeLimit());
        assertEquals(8, level.getBlocks().size());
        assertEquals(2, level.getEnemies().size());
        assertTrue(level.getEnemies().elementAt(0) instanceof EnemySpec);
        // The block, enemy and pickup lists are plain Vectors, so their elements need casts to the
        // spec types.
        BlockSpec block = (BlockSpec) level.getBlocks().elementAt(1);
        assertEquals(7, block.getColumn());
        assertEquals(0, block.getRow());
        assertEquals(1, block.getSpriteId());
        PickupSpec trolley = (PickupSpec) level.getPickups().elementAt(1);
        assertEquals(750, trolley.getImageIndex());
        assertEquals(3, trolley.getCount());
        assertFalse(trolley.isFixed());
        assertEquals(14, trolley.getSpeed());
    }

    // On an 800 px screen the floor, the throw speed and the trolley heights grow by 25 percent.
    @Test
    public void scalesToScreenHeight() {
        // 800 is 1.25 times 640, so each scaled value here is a quarter larger than at 640.
        ViewResources.screenHeight = 800;
        new LevelLoader().loadLevel(0);
        LevelData level = LevelLoader.currentLevel;
        assertEquals(1500, level.getWidth());
        assertEquals(17, level.getGoal());
        assertEquals(1000, ((PickupSpec) level.getPickups().elementAt(0)).getImageIndex());
        assertEquals(4, level.getHeight());
    }
}
