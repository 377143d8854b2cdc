/*
 * Shows a small promotional menu and handles its two actions. showFacebookMenu loads four images
 * and registers them under ids 0 to 3. It then builds the menu from "/facebook.menuex", scaled
 * from a 240x320 layout to the screen size. Finally it attaches MenuListener and switches the
 * canvas to state 36. The listener calls showAds or openFacebookPage. Both increment likeCount,
 * persist it as the "liked" record and show two ad agents, each configured through a fresh
 * Hashtable.
 */
package social;

import menu.MenuContainer;
import menu.MenuLoader;
import menu.ResourceRegistry;

import com.garlevel.diamond.view.DiamondMidlet;
import com.garlevel.diamond.view.GameCanvas;
import com.garlevel.diamond.view.VSERV_BCI_CLASS_000;
import com.garlevel.diamond.view.VservAgent;
import com.garlevel.diamond.view.ViewResources;

import common.KeyState;

import gfx.ResourceLoader;

import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;

public final class FacebookPromo {
   public static MenuContainer menuView;
   public static int likeCount;
   static Hashtable vservConfigHashTable;

   public static void showFacebookMenu() {
      // Each image is loaded before getImage is called for registration.
      ViewResources.facebookLikeImage.load();
      ViewResources.cancelImage.load();
      ViewResources.fbLikeImage.load();
      ViewResources.cancelSelectionImage.load();
      ResourceRegistry.getInstance().register(0, ViewResources.facebookLikeImage.getImage());
      ResourceRegistry.getInstance().register(1, ViewResources.cancelImage.getImage());
      ResourceRegistry.getInstance().register(2, ViewResources.fbLikeImage.getImage());
      ResourceRegistry.getInstance().register(3, ViewResources.cancelSelectionImage.getImage());

      try {
         menuView = MenuLoader.load(ResourceLoader.load("/facebook.menuex"), 240, 320, ViewResources.screenWidth, ViewResources.screenHeight, GameCanvas.pointerHeld);
      } catch (Exception e) {
         e.printStackTrace();
      }

      // The listener maps selections with ids 2 and 3 to the actions below.
      menuView.setListener(new MenuListener());
      GameCanvas.setState(36);
   }

   public static void openFacebookPage() {
      // The count is pre-incremented and stored as decimal text; for example, 0 becomes "1".
      byte[] likeData = Integer.toString(++likeCount).getBytes();
      KeyState.writeRecord("liked", likeData);

      try {
         DiamondMidlet.instance.platformRequest("http://m.facebook.com/example-studio");
         // Only after a successful platform request is the in-memory count set to 4; the stored
         // record keeps the incremented value.
         likeCount = 4;
      } catch (ConnectionNotFoundException e) {
         e.printStackTrace();
      }

      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
      vservConfigHashTable.put("propId", "YOUR_PROP_ID");
      (new VservAgent(DiamondMidlet.instance, vservConfigHashTable)).showAtEnd();
      // A new table is built for the second agent, so its keys do not mix with the first agent's
      // settings.
      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
      vservConfigHashTable.put("showAt", "both");
      vservConfigHashTable.put("cancelLabel", "Continue");
      vservConfigHashTable.put("viewMandatory_end", "true");
      (new VSERV_BCI_CLASS_000(DiamondMidlet.instance, vservConfigHashTable)).showAtEnd();
   }

   public static void showAds() {
      // Counts and stores the same way as openFacebookPage, without opening the page.
      byte[] likeData = Integer.toString(++likeCount).getBytes();
      KeyState.writeRecord("liked", likeData);
      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put("analyticsName", "DIAMOND_PICK");
      vservConfigHashTable.put("propId", "YOUR_PROP_ID");
      (new VservAgent(DiamondMidlet.instance, vservConfigHashTable)).showAtEnd();
      vservConfigHashTable = new Hashtable();
      vservConfigHashTable.put("appId_end", "YOUR_APP_ID");
      vservConfigHashTable.put("showAt", "both");
      vservConfigHashTable.put("cancelLabel", "Continue");
      vservConfigHashTable.put("viewMandatory_end", "true");
      (new VSERV_BCI_CLASS_000(DiamondMidlet.instance, vservConfigHashTable)).showAtEnd();
   }
}
