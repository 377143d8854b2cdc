// An event of a menu screen: type 0 means the source item was activated.
package menu;

public final class MenuEvent {

	private final int type;
	private final MenuContainer source;

	public MenuEvent(int type, MenuContainer source) {
		this.type = type;
		this.source = source;
	}

	public int getType() {
		return type;
	}

	public MenuContainer getSource() {
		return source;
	}
}
