/*
 * Reacts only to menu events of type 0: source id 2 shows ads, id 3 opens the page, and all other
 * ids are ignored.
 */
package social;

import menu.MenuEvent;
import menu.MenuEventListener;

final class MenuListener implements MenuEventListener {
   public final void onEvent(MenuEvent event) {
      if(event.getType() == 0) {
         switch(event.getSource().getId()) {
         case 2:
            FacebookPromo.showAds();
            return;
         case 3:
            FacebookPromo.openFacebookPage();
         default:
         }
      }
   }
}
