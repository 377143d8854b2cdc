// A bitmap font read from a .GT file: one image holding every glyph in each colour style.
package gfx;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
 * .GT font layout (big-endian, as DataInputStream reads it):
 *   byte 'G', byte 'T', byte 2
 *   short lineHeight    height of one glyph row and of a text line
 *   short baseline      pixels from the top of a line down to its baseline
 *   short spaceWidth    advance of characters outside the charset (space among them)
 *   short styleCount    glyph rows in the image; style s is the row at y = s * lineHeight
 *   short glyphCount    glyphs in charset order
 *   glyphCount times: short x, short width   column of the glyph in every row; width is its advance
 *   int pngLength, then pngLength bytes of PNG: the glyph image
 */
public class BitmapFont {
    private Image image;
    private String charset;
    private int lineHeight;
    private int baseline;
    private int spaceWidth;
    private int[] glyphX;
    private int[] glyphWidth;
    private int style;

    // proportional false gives every glyph the width of the widest one.
    public BitmapFont(byte[] data, String charset, boolean proportional) {
        this.charset = charset;
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            in.skipBytes(3);
            lineHeight = in.readShort();
            baseline = in.readShort();
            spaceWidth = in.readShort();
            in.readShort();
            int count = in.readShort();
            glyphX = new int[count];
            glyphWidth = new int[count];
            int widest = 0;
            for (int i = 0; i < count; i++) {
                glyphX[i] = in.readShort();
                glyphWidth[i] = in.readShort();
                widest = Math.max(widest, glyphWidth[i]);
            }
            if (!proportional) {
                for (int i = 0; i < count; i++) {
                    glyphWidth[i] = widest;
                }
            }
            int pngLength = in.readInt();
            int offset = data.length - in.available();
            image = Image.createImage(data, offset, pngLength);
        } catch (IOException e) {
            throw new IllegalArgumentException("bad font");
        }
    }

    // 0 = normal text, 1 = highlighted
    public void setStyle(int style) {
        this.style = style;
    }

    public int getLineHeight() {
        return lineHeight;
    }

    // Width of the widest '\n' separated line.
    public int getStringWidth(String s) {
        int widest = 0;
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\n') {
                width = 0;
            } else {
                width += charWidth(c);
                widest = Math.max(widest, width);
            }
        }
        return widest;
    }

    public int getStringHeight(String s) {
        int lines = 1;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                lines++;
            }
        }
        return lines * lineHeight;
    }

    // Anchors: LEFT, HCENTER or RIGHT with TOP, BASELINE or BOTTOM (0 = TOP | LEFT). BASELINE puts
    // the first line's baseline on y, BOTTOM puts the bottom of the last line on y.
    public void drawString(Graphics g, String s, int x, int y, int anchor) {
        if ((anchor & Graphics.BASELINE) != 0) {
            y -= baseline;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            y -= getStringHeight(s);
        }
        int start = 0;
        while (true) {
            int end = s.indexOf('\n', start);
            if (end < 0) {
                drawLine(g, s.substring(start), x, y, anchor);
                return;
            }
            drawLine(g, s.substring(start, end), x, y, anchor);
            y += lineHeight;
            start = end + 1;
        }
    }

    // maxLines -1 means no limit.
    public int wrapLines(String text, int width, int maxLines) {
        int lines = wrap(text, width).size();
        if (maxLines >= 0 && lines > maxLines) {
            return maxLines;
        }
        return lines;
    }

    // The first line goes at y (placed by the vertical part of anchor like drawString), each next
    // one a line lower; lines starting at or below y + height are left out.
    public void drawWrapped(Graphics g, String text, int x, int y, int width, int height, int anchor) {
        Vector lines = wrap(text, width);
        for (int i = 0; i < lines.size() && i * lineHeight < height; i++) {
            drawString(g, (String) lines.elementAt(i), x, y + i * lineHeight, anchor);
        }
    }

    private void drawLine(Graphics g, String line, int x, int top, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= getStringWidth(line) >> 1;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= getStringWidth(line);
        }
        for (int i = 0; i < line.length(); i++) {
            int glyph = charset.indexOf(line.charAt(i));
            if (glyph >= 0 && glyph < glyphX.length) {
                g.drawRegion(image, glyphX[glyph], style * lineHeight, glyphWidth[glyph], lineHeight, 0, x, top,
                        Graphics.TOP | Graphics.LEFT);
            }
            x += charWidth(line.charAt(i));
        }
    }

    private int charWidth(char c) {
        int glyph = charset.indexOf(c);
        if (glyph >= 0 && glyph < glyphWidth.length) {
            return glyphWidth[glyph];
        }
        return spaceWidth;
    }

    // Splits on '\n', then breaks each part at spaces so lines fit width. A word wider than width
    // gets a line of its own.
    private Vector wrap(String text, int width) {
        Vector lines = new Vector();
        int start = 0;
        while (true) {
            int end = text.indexOf('\n', start);
            String part = end < 0 ? text.substring(start) : text.substring(start, end);
            String line = "";
            int pos = 0;
            while (pos <= part.length()) {
                int space = part.indexOf(' ', pos);
                if (space < 0) {
                    space = part.length();
                }
                String word = part.substring(pos, space);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && getStringWidth(joined) > width) {
                    lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                pos = space + 1;
            }
            lines.addElement(line);
            if (end < 0) {
                return lines;
            }
            start = end + 1;
        }
    }
}
