package common;

import javax.microedition.lcdui.Image;

/**
 * One image resource, "/" + name + ".png", loaded on demand and dropped again by reset() to free
 * memory. mode tells the image's group (0 play, 1 menu, 3 level backgrounds).
 */
public final class MenuImage {
    private final String name;
    public final byte mode;
    private Image image;

    public MenuImage(String name, byte mode) {
        this.name = name;
        this.mode = mode;
    }

    public void load() {
        if (image == null) {
            try {
                image = Image.createImage("/" + name + ".png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Image getImage() {
        return image;
    }

    public void reset() {
        image = null;
    }
}
