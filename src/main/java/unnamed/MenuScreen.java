/*
 * Drives a three-row menu: a text input box in row 0, a button in row 1 and a confirm button in
 * row 2. layoutItems places them once, centered vertically. paint slides the row-0 box in from the
 * right edge and, once it arrives, flips row 0's selection twice; handleInput ignores keys until
 * that is over. Up and down move a single selection with wrap-around, and fire or a pending
 * activate() acts on the selected row, while refreshItemStates keeps focus, highlight, palettes
 * and text slot 9 matched to itemSelected.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen {

    // color palettes applied to the menu items
    public int[] paletteA;
    /**
     * paletteA is the resting palette of rows 0 and 2 and paletteE their selected one; paletteB
     * and paletteC play those roles for row 1.
     */
    public int[] paletteB;
    public int[] paletteC;
    public int[] paletteD;
    public int[] paletteE;

    public boolean active;
    public int itemIndex;
    public int itemCount;
    /**
     * Both arrays are sized from itemCount in the constructor (3), so itemCount and every index
     * must stay within that length.
     */
    public boolean[] itemSelected;
    public boolean[] itemVisited;
    private boolean initialized;
    public int selectedIndex;
    /**
     * Set by activate(); handleInput treats it like a fire press for one call and then clears it.
     */
    public boolean selectPending;

    /**
     * Counts row-0 flips after the slide; input is ignored until it reaches 2.
     */
    public int animationSteps;
    /**
     * 0 means the slide has not started, and paint then moves the header to screenWidth.
     */
    public int animationTick;

    public boolean animationDone;

    public int topOffset;
    public int initialItemCount;
    public int screenWidth;
    public int screenHeight;
    public Font font;
    public int transitionTicks;

    /**
     * The slide ends once the header x is at most twice this value, which is 8 px.
     */
    public int scrollStep;

    public TextInputBox headerItem;
    public MenuButton firstItem;
    public ConfirmButton footerItem;

    /**
     * The screen size is read from GameEngine only here, so it must be set before construction.
     */
    public MenuScreen() {
        this.initialItemCount = 3;
        this.itemCount = this.initialItemCount;

        paletteA = new int[]{14540253, 16777215, 11499160, 14649000,
            3407616, 5635959, 15400938};
        paletteB = new int[]{14540253, 16777215, 12543624, 16746120,
            3407616, 5635959, 15400938};
        paletteC = new int[]{14540253, 16777215, 15684983, 16746120,
            3407616, 5635959, 15400938};
        paletteD = new int[]{16764108, 16777215, 13588104, 16746120,
            3407616, 5635959, 15400938};
        paletteE = new int[]{13303754, 16777215, 14514072, 14649000,
            3407616, 5635959, 15400938};
        this.scrollStep = 4;
        this.font = GameEngine.boldFont;
        this.screenWidth = GameEngine.getScreenWidth();
        this.screenHeight = GameEngine.getScreenHeight();
        this.itemSelected = new boolean[this.itemCount];
        this.selectedIndex = 0;
        this.itemVisited = new boolean[this.itemCount];
        this.topOffset = 0;

        this.headerItem = new TextInputBox();
        this.firstItem = new MenuButton();
        this.footerItem = new ConfirmButton();
        this.transitionTicks = 0;
    }

    public final void activate() {
        selectPending = true;
    }

    private void clearSelectPending() {
        selectPending = false;
    }

    private void clearHeaderFlag() {
        this.headerItem.pressed = false;
    }

    public final void applyPalettes() {
        this.headerItem.setColors(paletteA);
        this.firstItem.setColors(paletteB);
        this.footerItem.setColors(paletteA);
    }

    /**
     * Clears the old row before marking the new one, so exactly one row stays selected.
     */
    public final void selectItem(int index) {
        itemSelected[selectedIndex] = false;

        selectedIndex = index;

        itemSelected[selectedIndex] = true;
        refreshItemStates();
    }

    /**
     * Runs only once. topOffset splits the height left over after header.boxY + footer.originY +
     * footer.height, never going below 0. Example: height 320 with 10 + 200 + 30 gives 40, which
     * is added to all three items.
     */
    public final void layoutItems() {
        if (!this.initialized) {
            this.initialized = true;
            this.headerItem.setRow(0, GameData.getText(65));
            this.headerItem.setColors(paletteA);
            this.firstItem.setRow(1);
            this.firstItem.setColors(paletteB);
            this.footerItem.setRow(2);
            this.footerItem.setColors(paletteA);

            this.topOffset = (screenHeight - (this.headerItem.boxY + this.footerItem.originY + this.footerItem.height)) / 2;
            if (this.topOffset < 0) {
                this.topOffset = 0;
            }
            this.headerItem.boxY += this.topOffset;
            this.firstItem.originY += this.topOffset;
            this.footerItem.originY += this.topOffset;
        }
    }

    /**
     * Text slot 9 gets text 113 when row 1 or row 2 is selected, else text 114. The header palette
     * is left alone while the header is pressed.
     */
    private void refreshItemStates() {
        this.headerItem.focused = itemSelected[this.headerItem.row];
        this.firstItem.highlighted = itemSelected[this.firstItem.rowIndex];
        this.footerItem.highlighted = itemSelected[this.footerItem.rowIndex];

        int textId;
        if (!this.firstItem.highlighted && !this.footerItem.highlighted) {
            textId = 114;
        } else {
            textId = 113;
        }

        GameData.setText(9, GameData.getText(textId));
        if (!this.headerItem.pressed) {
            this.headerItem.setColors(itemSelected[this.headerItem.row] ? this.paletteE : this.paletteA);
        }

        this.firstItem.setColors(itemSelected[this.firstItem.rowIndex] ? this.paletteC : this.paletteB);
        this.footerItem.setColors(itemSelected[this.footerItem.rowIndex] ? this.paletteE : this.paletteA);
    }

    /**
     * Uses integer division: 240 becomes 180 and 9 becomes 7. Any value above 8 drops by at least
     * 2, so the slide always ends.
     */
    private static int shrinkBy25(int value) {
        return value - value / 4;
    }

    private void scrollTick() {
        if (this.headerItem.boxX > this.scrollStep * 2) {
            this.headerItem.boxX = shrinkBy25(this.headerItem.boxX);
        }

    }

    public final void paint(Graphics graphics) {

        // Each scrollTick increments the tick, so the header is reset to the edge only at the
        // start of a slide.
        if (this.animationTick == 0) {
            this.headerItem.boxX = this.screenWidth;
        }

        // Each paint after the slide flips row 0's selection until two flips are done, which
        // restores it. The 100 ms sleep holds each state on screen and blocks the painting thread.
        if (this.animationDone && this.animationSteps < 2) {
            this.itemSelected[0] = !this.itemSelected[0];
            this.refreshItemStates();
            ++this.animationSteps;

            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (this.headerItem.boxX <= this.scrollStep * 2) {
            this.animationDone = true;
        }

        if (!this.animationDone) {
            // Runs one step plus one for each full 42 ms in the last frame, so slow frames catch
            // up: a 90 ms frame runs 3 steps.
            int steps = AppConfig.frameMillis / 42;

            for (int step = 0; step <= steps; ++step) {
                this.scrollTick();
                ++this.animationTick;
            }
        }

        this.headerItem.paint(graphics);
        this.firstItem.paint(graphics);
        this.footerItem.paint(graphics);
    }

    /**
     * Ends the slide-in at once: the header rests at its final x, and a non-zero animationTick
     * keeps the next paint from starting the slide again. That paint sets animationDone.
     */
    public final void skip() {
        this.headerItem.boxX = this.scrollStep * 2;
        ++this.animationTick;
    }

    /**
     * The consume calls read the tick's key snapshot and stay true for the rest of the tick, so
     * each else-if sees the same key. Down on the last row wraps to 0 and otherwise moves down; up
     * works the same in reverse. Fire shows the header input on row 0, runs action 49 on row 1 and
     * action 3 on row 2, and selectPending is cleared on every path.
     */
    public final void handleInput() {
        if (this.transitionTicks == 0 && this.animationSteps >= 2) {

            if (GameEngine.consumeDownKey() && this.selectedIndex + 1 == this.itemCount) {
                this.itemSelected[this.selectedIndex] = false;
                this.selectedIndex = 0;
                this.itemSelected[this.selectedIndex] = true;
                this.refreshItemStates();
            } else if (GameEngine.consumeDownKey() && this.selectedIndex + 1 < this.itemCount) {
                this.itemSelected[this.selectedIndex] = false;
                ++this.selectedIndex;
                this.itemSelected[this.selectedIndex] = true;
                this.refreshItemStates();
            }

            if (GameEngine.consumeUpKey() && this.selectedIndex - 1 < 0) {
                this.itemSelected[this.selectedIndex] = false;
                this.selectedIndex = this.itemCount - 1;
                this.itemSelected[this.selectedIndex] = true;
                this.refreshItemStates();
            } else if (GameEngine.consumeUpKey() && this.selectedIndex - 1 >= 0) {
                this.itemSelected[this.selectedIndex] = false;
                --this.selectedIndex;
                this.itemSelected[this.selectedIndex] = true;
                this.refreshItemStates();
            }

            if ((GameEngine.consumeFireKey() || this.selectPending) && this.itemSelected[0]) {
                this.headerItem.show();
            }

            if ((GameEngine.consumeFireKey() || this.selectPending) && this.itemSelected[this.firstItem.rowIndex]) {
                GameScreen.performAction(49);
                this.clearSelectPending();
            } else if ((GameEngine.consumeFireKey() || this.selectPending) && this.itemSelected[this.footerItem.rowIndex]) {
                GameScreen.performAction(3);
                this.clearSelectPending();
            } else {
                this.clearSelectPending();
            }

        }
    }

    /**
     * Because animationDone stays set, the next paints flip row 0 twice again.
     */
    public final void restart() {
        this.animationSteps = 0;
        this.selectItem(0);
    }

    /**
     * The pressed flag is cleared before refreshItemStates so that the header palette is refreshed
     * too. Zeroing animationTick and animationDone makes the next paint slide the header in again.
     */
    public final void resetMenu() {
        this.headerItem.setText("");

        for (int i = 0; i < this.itemCount; ++i) {
            this.itemSelected[i] = false;
            this.itemVisited[i] = false;
        }

        this.active = false;
        this.itemSelected[0] = true;
        this.selectedIndex = 0;
        this.itemCount = 3;
        this.applyPalettes();
        this.clearHeaderFlag();
        this.refreshItemStates();
        this.transitionTicks = 0;
        this.animationTick = 0;
        this.animationDone = false;
    }

    public final String getHeaderText() {
        return this.headerItem.getText();
    }

    public final void setHeaderText(String text) {
        this.headerItem.setText(text);
    }
}
