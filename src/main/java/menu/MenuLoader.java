// Reads a .menuex menu description and builds its MenuContainer tree.
package menu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Format (big-endian, DataInputStream):
 *   int  magic 0x4D4E5558 ("MNUX")
 *   int  background colour 0xRRGGBB
 *   node (the screen), where a node is:
 *     short id, short image id (-1 none), short selected image id (-1 none: a frame is drawn),
 *     byte flags (bit 0 = selectable), short x, short y (item centre in design coordinates),
 *     byte child count, then the child nodes.
 */
public final class MenuLoader {

	private static final int MAGIC = 0x4D4E5558;

	public static MenuContainer load(byte[] data, int designWidth, int designHeight,
			int screenWidth, int screenHeight, boolean pointer) throws IOException {
		if (data == null) {
			throw new IOException("no menu data");
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
		if (in.readInt() != MAGIC) {
			throw new IOException("not a menu file");
		}
		int background = in.readInt();
		MenuContainer root = readNode(in, designWidth, designHeight, screenWidth, screenHeight);
		root.initScreen(screenWidth, screenHeight, background, pointer);
		return root;
	}

	private static MenuContainer readNode(DataInputStream in, int designWidth, int designHeight,
			int screenWidth, int screenHeight) throws IOException {
		int id = in.readShort();
		int imageId = in.readShort();
		int selectedImageId = in.readShort();
		boolean selectable = (in.readByte() & 1) != 0;
		int x = in.readShort() * screenWidth / designWidth;
		int y = in.readShort() * screenHeight / designHeight;
		MenuContainer node = new MenuContainer(id, imageId, selectedImageId, selectable, x, y);
		int count = in.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			node.addChild(readNode(in, designWidth, designHeight, screenWidth, screenHeight));
		}
		return node;
	}
}
