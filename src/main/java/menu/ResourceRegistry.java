// Holds the images a loaded menu draws, registered by number.
package menu;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResourceRegistry {

	private static ResourceRegistry instance;

	private final Hashtable images = new Hashtable();

	public static ResourceRegistry getInstance() {
		if (instance == null) {
			instance = new ResourceRegistry();
		}
		return instance;
	}

	// A null image removes the entry.
	public void register(int id, Image image) {
		if (image == null) {
			images.remove(new Integer(id));
		} else {
			images.put(new Integer(id), image);
		}
	}

	// Returns null for an id that has no image.
	public Image getImage(int id) {
		return (Image) images.get(new Integer(id));
	}
}
