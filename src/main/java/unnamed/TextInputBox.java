/*
 * Draws a labelled, framed text field on a canvas and edits its text on a separate full-screen
 * TextBox. setRow must be called before paint, show, setText or getText, because it computes the
 * box geometry and creates the TextBox with its OK, Clear and Cancel commands. show hands the
 * display to the TextBox, and commandAction returns it to AppConfig.previousScreen. original holds
 * the text that Cancel restores, set by setText or OK.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class TextInputBox implements CommandListener {

    public boolean focused;
    public boolean pressed;
    public int row;
    public String label;
    public String original;
    public Command okCommand, clearCommand, cancelCommand;
    public int[] colors = new int[7];
    public int colorNormal = 0;  //  цвет фона
    public int colorText = 1;  //  цвет текста
    public int colorLabel = 2;  //  цвет заголовка
    public int colorDivider = 3;  //  цвет рамки
    public int colorFocused = 4;  // цвет рамки в фокусе
    //  
    // properties
    public int gap = 4;
    public int border = 2;
    public Font font = GameEngine.smallFont;
    public int cellWidth = GameEngine.getScreenWidth();
    public int lineHeight = GameEngine.smallFontHeight;
    /**
     * Width of one "m", kept free when the shown text is cut to fit.
     */
    public final int emWidth = font.stringWidth("m");
    public int contentWidth, boxX, boxY, boxHeight;
    //
    public TextBox textBox;

    public TextInputBox() {
    }

    /**
     * Geometry follows the same formulas as DatePicker.setLayoutRow, so fields in the same row
     * line up. title is both the TextBox title and its initial text, limited to 50 characters of
     * any kind.
     */
    public void setRow(int row,String title) {
        this.row = row;
        contentWidth = cellWidth - gap * 4;
        boxHeight = lineHeight + gap;
        boxX = gap * 2;
        boxY = (lineHeight + gap * 2) + (boxHeight + gap * 2) * row;
        textBox = new TextBox(title, title, 50, TextField.ANY);
        textBox.setString(textBox.getString());
        this.okCommand = new Command(GameData.getText(61), Command.OK, 0);
        this.cancelCommand = new Command(GameData.getText(64), Command.BACK, 1);
        this.clearCommand = new Command(GameData.getText(63), Command.SCREEN, 2); // команда - Очистить
        textBox.addCommand(okCommand);
        textBox.addCommand(clearCommand);
        textBox.addCommand(cancelCommand);
        textBox.setCommandListener(this);
    }

    public void setColors(int[] colors) {
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = colors[i];
        }
    }

    /**
     * Draws the frame, fill, header tab and divider, then the current TextBox text centred in the
     * remaining width. The header is sized from text 55 but shows text 99.
     */
    public void paint(Graphics g) {
        g.setFont(font);
        int labelWidth, textWidth;

        g.setColor((focused ? colors[colorFocused] : colors[colorDivider]));
        g.fillRoundRect(boxX - border, boxY - border, contentWidth + border * 2, boxHeight + border * 2, gap, gap);

        g.setColor(colors[colorNormal]);
        g.fillRoundRect(boxX, boxY, contentWidth, boxHeight, gap, gap);

        label = GameData.getText(99);
        labelWidth = font.stringWidth(GameData.getText(55));
        int sx = boxX + labelWidth + gap;
        g.setColor(colors[colorLabel]);
        g.fillRoundRect(boxX, boxY, labelWidth + gap, boxHeight, gap, gap);
        g.fillRect(boxX + gap, boxY, labelWidth + 1, boxHeight);
        g.setColor(colors[colorText]);
        g.drawString(label, boxX + gap, boxY + (boxHeight - lineHeight) / 2, 0);
        g.setColor(colors[colorDivider]);
        g.drawLine(sx - 1, boxY, sx - 1, (boxY + boxHeight - 1));
        g.drawLine(sx, boxY, sx, (boxY + boxHeight - 1));

        g.setColor(0);
        label = textBox.getString();
        textWidth = font.stringWidth(label);
        // cut the text to the width left next to the header
        if (textWidth + emWidth > contentWidth - labelWidth - gap * 2) {
            int i = 0;
            label = "";

            do {
                label = label + textBox.getString().charAt(i);
                textWidth = font.stringWidth(label);
                i++;
            } while (textWidth + emWidth < contentWidth - labelWidth - gap * 2);

        }

        g.drawString(label, sx + (contentWidth - labelWidth - textWidth) / 2, boxY + (boxHeight - lineHeight) / 2, 0);


    }

    /**
     * Switches the display to the TextBox; commandAction switches back.
     */
    public void show() {
        AppConfig.display.setCurrent(textBox);
    }

    /**
     * Also records the value that Cancel restores.
     */
    public void setText(String txt) {
        textBox.setString(txt);
        original = txt;
    }

    public String getText() {
        return textBox.getString();
    }

    private static void returnToMenu() {
        AppConfig.display.setCurrent(AppConfig.previousScreen);
    }

    public void commandAction(Command cmd, Displayable disp) {
        // OK keeps the trimmed text, which a later Cancel restores, and returns to
        // AppConfig.previousScreen.
        if (okCommand == cmd) {
            setText(textBox.getString().trim());
            returnToMenu();
        }
        // Clear empties the box only, so a later Cancel still restores the text.
        if (clearCommand== cmd) {
            textBox.setString("");
        }
        // Cancel restores the text from the last setText call or OK.
        if (cancelCommand == cmd) {
            setText(original);
            returnToMenu();
        }

    }
}
