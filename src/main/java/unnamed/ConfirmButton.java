/*
 * Draws a centred rounded button for text 64 on a given menu row. setRow fixes the vertical layout
 * and forces the width to be measured again, and the first paint after that computes the width and
 * left edge from the screen width. Each paint draws a border ring in the focus or dim color, then
 * the fill, then the label.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ConfirmButton {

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

    public ConfirmButton() {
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
        // Rows are spaced by height plus two paddings. With fontHeight 12 and padding 4, height is
        // 16 and originY is 20 + 24 × row, so row 2 sits at 68.
        this.originY = this.fontHeight + this.padding + this.padding + ((this.height + this.padding + this.padding) * this.rowIndex);
    }

    public final void setColors(final int[] palette ) {
        // Copies the first seven palette entries, so the palette must hold at least seven.
        for (int x = 0; x < colors.length; ) {
            this.colors[x] = palette[x++];
        }
    }




    public final void paint(Graphics g) {
        if(!initialized) {

            g.setFont(font);

            // The box is twice the text width plus two paddings. The label is drawn at padding
            // plus half its width from the left edge, so it lies centred in the box.
            int w = GameEngine.smallFont.stringWidth(GameData.getText(64)) * 2;
            w += this.padding * 2;

            this.textWidth = w;
            this.originX = (GameEngine.getScreenWidth() - this.textWidth) / 2;


            initialized = true;
        }

        // The ring is filled borderWidth larger on every side, and the fill drawn over it leaves
        // only the edge visible.
        if(this.highlighted) {
            g.setColor(colors[this.focusColorIndex]);
            g.fillRoundRect(this.originX - this.borderWidth, this.originY - this.borderWidth, this.textWidth + (this.borderWidth + this.borderWidth), this.height + (this.borderWidth + this.borderWidth), this.padding, this.padding);
        } else {
            g.setColor(colors[this.dimColorIndex]);
            g.fillRoundRect(this.originX - this.borderWidth, this.originY - this.borderWidth, this.textWidth + (this.borderWidth + this.borderWidth), this.height + (this.borderWidth + this.borderWidth), this.padding, this.padding);
        }
        g.setColor(0x000000);

         this.label =GameData.getText(64);
        int w = this.font.stringWidth(this.label);


        g.setColor(colors[this.fillColorIndex]);
        g.fillRoundRect(this.originX, this.originY, this.textWidth, this.height, this.padding, this.padding);
        g.setColor(colors[this.textColorIndex]);
        g.drawString(
                this.label,
                (this.originX + this.padding) + (w/2), (this.originY + ((this.height - this.fontHeight) / 2)),
                0);
    }

}
