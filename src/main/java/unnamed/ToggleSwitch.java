/*
 * Draws an on/off setting row inside a bordered box whose ring shows focus. The row holds a
 * caption (text 69) in a coloured left segment, a two-pixel divider, and then text 29 when on or
 * text 30 when off. setRow places the row at a fixed left inset and forces the width to be
 * measured again on the next paint. toggle flips the state, which starts on.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ToggleSwitch {

    public boolean on;
    public int rowIndex;
    public int height;
    public int originY;
    public int originX;
    public int totalWidth;
    public int[] colors = new int[7];
    public int backgroundColorIndex;
    public int textColorIndex;
    public int labelColorIndex;
    public int lineColorIndex;
    public int focusColorIndex;
    public int padding;
    public int borderWidth;
    public Font font;
    public int fontHeight;
    public boolean initialized;
    public String label;
    public boolean focused;

    public ToggleSwitch() {
        this.on = true;
        this.focused = false;

            this.backgroundColorIndex = 0;

            this.textColorIndex = 1;

            this.labelColorIndex = 2;

            this.lineColorIndex = 3;

            this.focusColorIndex = 4;

        this.padding = 4;
        this.borderWidth = 2;
        this.font = GameEngine.smallFont;
        this.fontHeight = GameEngine.smallFontHeight;
    }

    public final void setRow(int index) {
        this.initialized = false;
        this.rowIndex = index;
        this.height = this.fontHeight + this.padding;
        // The left edge is two paddings in from the screen edge, not centred on the screen.
        this.originX = this.padding + this.padding;
        this.originY = this.fontHeight + this.padding + this.padding + ((this.height + this.padding + this.padding) * this.rowIndex);
    }

    public final void setColors(final int[] palette ) {
        for (int x = 0; x < colors.length; ) {
            this.colors[x] = palette[x++];
        }
    }




    public final void paint(Graphics g) {

            // The font is set on every paint, before the measuring.
            g.setFont(font);

        if(!initialized) {


            // Width is measured once, from the wider of texts 29 and 30, plus four paddings.
            int w = GameData.textWidth(69, font) + Math.max(GameData.textWidth(29, font), GameData.textWidth(30, font));

            this.totalWidth = w + (this.padding * 4);

            initialized = true;
        }

        if(this.focused) {
            g.setColor(colors[this.focusColorIndex]);
            g.fillRoundRect(this.originX - this.borderWidth, this.originY - this.borderWidth, this.totalWidth + (this.borderWidth + this.borderWidth), this.height + (this.borderWidth + this.borderWidth), this.padding, this.padding);
        } else {
            g.setColor(colors[this.lineColorIndex]);
            g.fillRoundRect(this.originX - this.borderWidth, this.originY - this.borderWidth, this.totalWidth + (this.borderWidth + this.borderWidth), this.height + (this.borderWidth + this.borderWidth), this.padding, this.padding);
        }
        g.setColor(colors[this.backgroundColorIndex]);
        g.fillRoundRect(this.originX, this.originY, this.totalWidth, this.height, this.padding, this.padding);

        g.setColor(0x000000);

        this.label = GameData.getText(69);
        int w1 = font.stringWidth(this.label);

        // The divider's x position leaves one padding on either side of the caption.
        int lineStart = (this.originX + (w1)) + (this.padding *2) ;

        g.setColor(colors[this.labelColorIndex]);
        g.fillRoundRect(this.originX, this.originY, (w1) + (this.padding * 2), this.height, this.padding, this.padding);
         // This rectangle covers the rounded segment's right corners and reaches one pixel past
         // lineStart, so the caption segment meets the divider with a square edge.
         g.fillRect(this.originX + this.padding, this.originY, (w1) + this.padding + 1, this.height);

        g.setColor(colors[this.textColorIndex]);
        g.drawString(
                this.label,
                (this.originX + this.padding), (this.originY + ((this.height - this.fontHeight) / 2)),
                0);

        g.setColor(colors[this.lineColorIndex]);
        // Two vertical lines, at lineStart-1 and lineStart, form the divider over the end of that
        // rectangle.
        g.drawLine(lineStart-1, this.originY, lineStart-1, (this.originY + (this.height -1)));
        g.drawLine(lineStart, this.originY, lineStart, (this.originY + (this.height -1)));

        // The state text is drawn in black rather than a palette color.
        g.setColor(0x000000);

         this.label = on? GameData.getText(29) : GameData.getText(30) ;

        // free space right of the divider, after the caption and the state text
        int w2 = totalWidth -this.padding - w1 - font.stringWidth(this.label);

        // For example, totalWidth 80, padding 4, caption 40 and state text 20 give w2 16, so the
        // state text starts 8 pixels right of the divider.
        int stateX = (w2 / 2) + lineStart;

        g.drawString(
                this.label,
                stateX, (this.originY + ((this.height - this.fontHeight) / 2)),
                0);
    }

    /**
     * Only flips the state; the next paint shows the new text.
     */
    public final void toggle() {
        this.on = !this.on;
    }

}
