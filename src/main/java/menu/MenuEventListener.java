// Receives the events of a menu screen.
package menu;

public interface MenuEventListener {
	void onEvent(MenuEvent event);
}
