// A menu screen node: the loaded screen is the root, its items are child nodes.
package menu;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Each node draws its image centred on (x, y) in screen pixels. Input and painting go through the
 * root, which keeps the selectable items in file order for focus movement.
 */
public final class MenuContainer {

	/**
	 * Colour of the two-pixel frame drawn around a focused item that has no usable selected image.
	 */
	private static final int FRAME_COLOR = 0xFFFF00;

	private final int id;
	private final int imageId;
	/**
	 * A negative selectedImageId means none, so focus is then shown by the frame.
	 */
	private final int selectedImageId;
	private final boolean selectable;
	/**
	 * Centre of the item's image in screen pixels, already scaled from design coordinates by
	 * MenuLoader.
	 */
	private final int x, y;
	private final Vector children = new Vector();

	// Root only.
	private int width, height, background;
	private MenuEventListener listener;
	/**
	 * Selectable descendants of the root in depth-first order, each parent before its children.
	 * focus indexes this list, and -1 means nothing is focused.
	 */
	private final Vector items = new Vector();
	private int focus = -1;
	/**
	 * The item under the current pointer press, or null once the press is cancelled or released.
	 */
	private MenuContainer pressed;

	MenuContainer(int id, int imageId, int selectedImageId, boolean selectable, int x, int y) {
		this.id = id;
		this.imageId = imageId;
		this.selectedImageId = selectedImageId;
		this.selectable = selectable;
		this.x = x;
		this.y = y;
	}

	void addChild(MenuContainer child) {
		children.addElement(child);
	}

	// Called on the root once the tree is read. Without a pointer the first item starts focused.
	void initScreen(int width, int height, int background, boolean pointer) {
		this.width = width;
		this.height = height;
		this.background = background;
		// items is only ever appended to, so this must run once per root.
		collectItems(this);
		if (!pointer && items.size() > 0) {
			focus = 0;
		}
	}

	/**
	 * Pre-order walk. For a root with children A (which has child A1) and B, all selectable, items
	 * becomes A, A1, B, the order in which keys move focus.
	 */
	private void collectItems(MenuContainer node) {
		for (int i = 0; i < node.children.size(); i++) {
			MenuContainer child = (MenuContainer) node.children.elementAt(i);
			if (child.selectable) {
				items.addElement(child);
			}
			collectItems(child);
		}
	}

	public int getId() {
		return id;
	}

	public void setListener(MenuEventListener l) {
		listener = l;
	}

	public void paint(Graphics g) {
		g.setColor(background);
		g.fillRect(0, 0, width, height);
		MenuContainer focused = focus >= 0 ? (MenuContainer) items.elementAt(focus) : null;
		paintChildren(g, this, focused);
	}

	/**
	 * The root's own image is never drawn. Each parent is drawn before its children, so children
	 * appear on top.
	 */
	private static void paintChildren(Graphics g, MenuContainer node, MenuContainer focused) {
		for (int i = 0; i < node.children.size(); i++) {
			MenuContainer child = (MenuContainer) node.children.elementAt(i);
			child.paintItem(g, child == focused);
			paintChildren(g, child, focused);
		}
	}

	private void paintItem(Graphics g, boolean focused) {
		Image image = ResourceRegistry.getInstance().getImage(imageId);
		// A registered selected image replaces the normal one and clears focused, so no frame is
		// added. An unregistered one falls back to the frame.
		if (focused && selectedImageId >= 0) {
			Image selected = ResourceRegistry.getInstance().getImage(selectedImageId);
			if (selected != null) {
				image = selected;
				focused = false;
			}
		}
		// With no normal image either, nothing is drawn, not even the frame.
		if (image == null) {
			return;
		}
		g.drawImage(image, x, y, Graphics.HCENTER | Graphics.VCENTER);
		if (focused) {
			// Example: a 40x20 image centred at (100, 50) spans x 80..119 and y 40..59. drawRect
			// covers width+1 pixels, so the two rectangles run over x 79..120 and 78..121, a
			// two-pixel ring just outside the image.
			int left = x - image.getWidth() / 2;
			int top = y - image.getHeight() / 2;
			g.setColor(FRAME_COLOR);
			g.drawRect(left - 1, top - 1, image.getWidth() + 1, image.getHeight() + 1);
			g.drawRect(left - 2, top - 2, image.getWidth() + 3, image.getHeight() + 3);
		}
	}

	public void onKeyPressed(int keyCode, int gameAction) {
		int count = items.size();
		if (count == 0) {
			return;
		}
		if (gameAction == Canvas.FIRE) {
			// FIRE does nothing while focus is -1, which stays so with a pointer until the first
			// tap on an item.
			if (focus >= 0) {
				activate((MenuContainer) items.elementAt(focus));
			}
		} else if (gameAction == Canvas.UP || gameAction == Canvas.LEFT) {
			// Focus wraps. With 3 items, UP from 0 or from -1 gives 2, DOWN from 2 gives 0, and
			// DOWN from -1 gives 0.
			focus = focus <= 0 ? count - 1 : focus - 1;
		} else if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
			focus = (focus + 1) % count;
		}
	}

	public void onPointerPressed(int px, int py) {
		// A press on no item clears pressed but keeps the current focus. A hit moves focus to that
		// item so keys continue from it.
		pressed = itemAt(px, py);
		if (pressed != null) {
			focus = items.indexOf(pressed);
		}
	}

	// Leaving the pressed item cancels the press.
	public void onPointerDragged(int px, int py) {
		if (pressed != null && itemAt(px, py) != pressed) {
			pressed = null;
		}
	}

	public void onPointerReleased(int px, int py) {
		MenuContainer item = pressed;
		// Cleared before activating, so a listener that acts on the screen sees no pending press.
		// Activation needs the release to land on the same item that was pressed.
		pressed = null;
		if (item != null && itemAt(px, py) == item) {
			activate(item);
		}
	}

	/**
	 * The hit test uses the normal image's bounds, never the selected image. Edges are half-open,
	 * so a 40-wide image centred at x 100 covers px 80..119. Items without an image can't be hit,
	 * and where items overlap the first match in items order wins.
	 */
	private MenuContainer itemAt(int px, int py) {
		for (int i = 0; i < items.size(); i++) {
			MenuContainer item = (MenuContainer) items.elementAt(i);
			Image image = ResourceRegistry.getInstance().getImage(item.imageId);
			if (image == null) {
				continue;
			}
			int left = item.x - image.getWidth() / 2;
			int top = item.y - image.getHeight() / 2;
			if (px >= left && px < left + image.getWidth() && py >= top && py < top + image.getHeight()) {
				return item;
			}
		}
		return null;
	}

	private void activate(MenuContainer item) {
		if (listener != null) {
			// Type 0 marks an activation; with no listener set, the activation is dropped.
			listener.onEvent(new MenuEvent(0, item));
		}
	}
}
