/*
 * Draws a centred rounded button labelled with text 62, laid out the same way as the confirm
 * button. setRow sets the row position and forces the width to be measured again, and the first
 * paint after it sizes the box from text 64 and centres it on the screen. Each paint draws a focus
 * or dim border ring, then the fill, then the label.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuButton {

    public int rowIndex;
    public int height;
    public int originY;
    public int originX;
    public int textWidth;
    public int[] colors = new int[7];
    public int textColorIndex;
    public int fillColorIndex;
    public int dimColorIndex;
    public int focusColorIndex;
    public int padding;
    public int borderWidth;
    public Font font;
    public int fontHeight;
    public boolean initialized;
    public String label;
    public boolean highlighted;

    public MenuButton() {
        this.highlighted = true;


            this.textColorIndex = 1;

            this.fillColorIndex = 2;

            this.dimColorIndex = 3;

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
        // Each row step is height plus two paddings. For example, fontHeight 12 and padding 4 give
        // height 16 and originY 20, 44 and 68 for rows 0 to 2.
        this.originY = this.fontHeight + this.padding + this.padding + ((this.height + this.padding + this.padding) * this.rowIndex);
    }

    public final void setColors(final int[] palette ) {
        // Copies the first seven palette entries, so the palette needs at least seven.
        for (int x = 0; x < colors.length; ) {
            this.colors[x] = palette[x++];
        }
    }




    public final void paint(Graphics g) {
        if(!initialized) {

            g.setFont(font);

            // Box width is twice the width of text 64 plus two paddings, whatever label is
            // actually drawn.
            int w = font.stringWidth(GameData.getText(64)) * 2;
            w += this.padding * 2;

            this.textWidth = w;
            this.originX = (GameEngine.getScreenWidth() - this.textWidth) / 2;


            initialized = true;
        }

        // The border is drawn first, borderWidth larger on every side; the fill drawn over it
        // leaves only a ring visible.
        if(this.highlighted) {
            g.setColor(colors[this.focusColorIndex]);
            g.fillRoundRect(this.originX - this.borderWidth, this.originY - this.borderWidth, this.textWidth + (this.borderWidth + this.borderWidth), this.height + (this.borderWidth + this.borderWidth), this.padding, this.padding);
        } else {
            g.setColor(colors[this.dimColorIndex]);
            g.fillRoundRect(this.originX - this.borderWidth, this.originY - this.borderWidth, this.textWidth + (this.borderWidth + this.borderWidth), this.height + (this.borderWidth + this.borderWidth), this.padding, this.padding);
        }
        g.setColor(0x000000);

         this.label =GameData.getText(62);
        // the label is placed using the width of text 64, not of its own text
        int w = this.font.stringWidth(GameData.getText(64));


        g.setColor(colors[this.fillColorIndex]);
        g.fillRoundRect(this.originX, this.originY, this.textWidth, this.height, this.padding, this.padding);
        g.setColor(colors[this.textColorIndex]);
        g.drawString(
                this.label,
                (this.originX + this.padding) + (w/2), (this.originY + ((this.height - this.fontHeight) / 2)),
                0);
    }
}
