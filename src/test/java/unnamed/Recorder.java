package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A Graphics that keeps the strings a paint draws, one a line, and draws nothing. */
public final class Recorder extends Graphics {

    public final StringBuffer text = new StringBuffer();

    public void drawString(String str, int x, int y, int anchor) {
        text.append(str).append('\n');
    }

    public void setColor(int rgb) {
    }

    public void setFont(Font font) {
    }

    public void fillRect(int x, int y, int width, int height) {
    }

    public void drawRect(int x, int y, int width, int height) {
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
    }
}
