/*
 * Callbacks a menu sends: fired item index, soft key (0 left, 1 right), touched item index.
 */
package ui.menu;

public interface MenuListener {
	

	void onItemFire(int index);
	
	void onSoftKey(int key);

	void onItemTouch(int index);
}
