/*
 * Wraps text in a TextBox using the menu font and the pause button image, then fits the box height
 * to short text.
 */
package com.garlevel.diamond.view;

import ui.menu.BaseMenu;
import ui.TextBox;

public final class TextLabel {
    TextBox label;
    private int labelY;

    public TextLabel(BaseMenu baseMenu) {
    }

    public final void setText(String text) {
        // The +10 and -10 cancel, so labelY starts at three quarters of the screen height, which
        // is 480 on a 640-pixel screen.
        this.labelY = 10 + ((ViewResources.screenHeight * 3) / 4) + (-10);
        this.label = new TextBox(text, ViewResources.menuFont, ((ViewResources.screenWidth * 3) / 4) - 20, this.labelY, ViewResources.pauseButton.getImage(), 68);
        // Text shorter than that shrinks labelY to its own height plus half a line, and setHeight
        // then adds one more line.
        if (this.label.getTextHeight() < this.labelY) {
            this.labelY = this.label.getTextHeight() + (ViewResources.menuFont.getLineHeight() / 2);
        }
        this.label.setHeight(this.labelY + ViewResources.menuFont.getLineHeight());
    }
}
