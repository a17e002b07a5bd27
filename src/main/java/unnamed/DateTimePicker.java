/*
 * A dialog of eight stacked rows (title, start date, start time, end toggle, end date, end time,
 * OK, Cancel) for entering a titled date range whose end part can be hidden. init places each item
 * on its row once, and reset or its two variants restore defaults and load the current date from
 * AppConfig.valueSource. paint slides the rows in from the right edge, blinks row 0 twice, then
 * draws only the rows that fit, with scroll arrows. handleInput stays idle until both blinks are
 * done, then moves the cursor and acts on fire presses for the selected row. Every change to the
 * selected or editing arrays is followed by updateFocus, which turns them into item focus flags,
 * colors and status bar text.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DateTimePicker {

    public boolean changed;
    public int state;
    // when set, the screen is filled red once on the next paint
    public boolean clearScreen;
    // set by requestSelect(): the next input pass acts as if the fire key was pressed
    public boolean selectPending;
    // whether the end date and end time rows are shown
    public boolean showEnd = true;
    // row that holds the selection cursor
    public boolean[] selected = new boolean[8];
    /**
     * Index of the one true entry in selected. select and handleInput clear the old entry before
     * setting the new one, and the up and down wraparound keeps it within 0 to rowCount - 1.
     */
    public int cursor = 0;
    // rows whose field is in edit mode
    public boolean[] editing = new boolean[8];
    /**
     * Size of the row arrays and the starting value of rowCount.
     */
    public int rowLimit = 8;
    /**
     * Number of rows the cursor can reach: 8 with the end rows shown, 6 without. With 6 rows, OK
     * and Cancel move to rows 4 and 5, so those selected indices then refer to the buttons.
     */
    public int rowCount = rowLimit;
    /**
     * Keeps init from laying out the rows a second time.
     */
    private boolean initialized;
    // blinks of the first row done after the slide in animation has finished
    public int blinkCount;
    /**
     * Each palette holds seven colors that are passed whole to an item's setColors. The palettes
     * differ only in their first, third and fourth entries, and the last three are shared.
     */
    public int[] defaultItemColors = { 0xDDDDDD, 0xFFFFFF, 0xAF7698, 0xDF86A8, 0x33FF00, 0x55FF77, 0xEAFFEA };
    public int[] okButtonColors = { 0xDDDDDD, 0xFFFFFF, 0xBF6688, 0xFF8688, 0x33FF00, 0x55FF77, 0xEAFFEA };
    public int[] focusedButtonColors = { 0xDDDDDD, 0xFFFFFF, 0xEF5577, 0xFF8688, 0x33FF00, 0x55FF77, 0xEAFFEA };
    public int[] cancelButtonColors = { 0xFFCCCC, 0xFFFFFF, 0xCF5688, 0xFF8688, 0x33FF00, 0x55FF77, 0xEAFFEA };
    public int[] inputFocusColors = { 0xCAFFCA, 0xFFFFFF, 0xDD7798, 0xDF86A8, 0x33FF00, 0x55FF77, 0xEAFFEA };
    // used for x,y coordinate offsets
    public int padding = 4;
    /**
     * Font and screen metrics are read once, when the dialog is constructed.
     */
    public Font font = GameEngine.smallFont;
    public int screenWidth = GameEngine.getScreenWidth();
    public int screenHeight = GameEngine.getScreenHeight();
    public int lineHeight = GameEngine.smallFontHeight;

    /**
     * The row each item sits on is assigned in init. The field holding that row index is named
     * differently per item class: row, layoutRow or rowIndex.
     */
    public DatePicker startDate;
    public TimeEditor startTime;
    public TextInputBox titleBox;
    public ToggleSwitch endToggle;
    public DatePicker endDate;
    public TimeEditor endTime;
    public MenuButton okButton;
    public ConfirmButton cancelButton;

    /**
     * Set by paint once the last sliding item (endTime) reaches its resting x. The blinking in
     * paint waits for it.
     */
    public boolean animationDone;
    /**
     * Counts slide-in steps. At 0, the next paint parks all six sliding items at screenWidth.
     * stepAnimation moves the k-th item only once animStep exceeds k - 1, which staggers the items
     * by one step each.
     */
    public int animStep;
    /**
     * 0 means the cursor is navigating. The values 1, 2, 4 and 5 equal the row of the date or time
     * field being edited.
     */
    public int editMode;

    public DateTimePicker() {
        startDate = new DatePicker();
        startTime = new TimeEditor();
        titleBox = new TextInputBox();
        endToggle = new ToggleSwitch();
        endDate = new DatePicker();
        endTime = new TimeEditor();
        okButton = new MenuButton();
        cancelButton = new ConfirmButton();
        editMode = 0;
    }

    /**
     * The flag is ignored while editMode is non-zero or fewer than two blinks are done. It is
     * cleared at the end of the next navigation pass, or when OK or Cancel returns early.
     */
    public final void requestSelect() {
        selectPending = true;
    }

    private void clearSelect() {
        selectPending = false;
    }

    /**
     * Puts every item back on its unfocused palette without touching any focus flag. reset calls
     * this before updateFocus applies the focus colors again.
     */
    public final void initColors() {
        titleBox.setColors(defaultItemColors);
        startDate.setColors(defaultItemColors);
        startTime.setColors(defaultItemColors);
        endToggle.setColors(defaultItemColors);
        endDate.setColors(defaultItemColors);
        endTime.setColors(defaultItemColors);
        okButton.setColors(okButtonColors);
        cancelButton.setColors(defaultItemColors);
    }

    /**
     * Clears the flags that make updateFocus leave the colors of the title box, end date and end
     * time unchanged.
     */
    private void clearActive() {
        endTime.active = false;
        endDate.active = false;
        titleBox.pressed = false;
    }

    // |--------------------------------------------------------------------------|
    // | method: init
    // | description: assigns the row of each item within the date input dialog
    // and its default colors
    // |--------------------------------------------------------------------------|
    public final void init() {
        if (!initialized) {
            initialized = true;
            // The title box goes on row 0, with its label read from GameData text 66.
            titleBox.setRow(0, GameData.getText(66));
            titleBox.setColors(defaultItemColors);
            startDate.setLayoutRow(1);
            startDate.setColors(defaultItemColors);
            startTime.layout(2);
            startTime.setColors(defaultItemColors);
            endToggle.setRow(3);
            endToggle.setColors(defaultItemColors);
            endDate.setLayoutRow(4);
            endDate.setColors(defaultItemColors);
            endTime.layout(5);
            endTime.setColors(defaultItemColors);
            okButton.setRow(6);
            okButton.setColors(okButtonColors);
            cancelButton.setRow(7);
            cancelButton.setColors(defaultItemColors);
        }
    }

    // |--------------------------------------------------------------------------|
    // | method: updateFocus
    // | description: applies colors according to whether a particular
    // layout item is selected and updates the status bar keys
    // |--------------------------------------------------------------------------|
    private void updateFocus() {
        // Each item looks up its own row field in selected and editing. After setRow moves OK and
        // Cancel, their focus therefore follows the new row.
        titleBox.focused = selected[titleBox.row];
        startDate.focused = selected[startDate.layoutRow];
        startDate.pressed = editing[startDate.layoutRow];
        startTime.focused = selected[startTime.layoutRow];
        startTime.pressed = editing[startTime.layoutRow];
        endToggle.focused = selected[endToggle.rowIndex];
        endDate.focused = selected[endDate.layoutRow];
        endDate.pressed = editing[endDate.layoutRow];
        endTime.focused = selected[endTime.layoutRow];
        endTime.pressed = editing[endTime.layoutRow];
        okButton.highlighted = selected[okButton.rowIndex];
        cancelButton.highlighted = selected[cancelButton.rowIndex];

        // The title box, end date and end time keep their current colors while pressed or active.
        // The other items are always recolored.
        if (!titleBox.pressed)
        	titleBox.setColors(selected[titleBox.row]? inputFocusColors : defaultItemColors);

        startDate.setColors(selected[startDate.layoutRow]? inputFocusColors : defaultItemColors);
        startTime.setColors(selected[startTime.layoutRow]? inputFocusColors : defaultItemColors);
        endToggle.setColors(selected[endToggle.rowIndex]? inputFocusColors : defaultItemColors);

        if (!endDate.active)
            endDate.setColors(selected[endDate.layoutRow]? inputFocusColors : defaultItemColors);

        if (!endTime.active)
            endTime.setColors(selected[endTime.layoutRow]? inputFocusColors : defaultItemColors);

        // OK switches between its own two palettes rather than the input palettes.
        okButton.setColors(selected[okButton.rowIndex] ? focusedButtonColors : okButtonColors);
        cancelButton.setColors(selected[cancelButton.rowIndex]?  inputFocusColors : defaultItemColors);

        // |---------------------------------------------------------------------------
        // | status bar keys
        // |---------------------------------------------------------------------------
        if (okButton.highlighted || endToggle.focused || cancelButton.highlighted) {
            // GameData text slot 10 is overwritten with the status bar text. Text 115 is used when
            // a button or the toggle is focused, 24 while a date or time field is in edit, and 116
            // otherwise. The checks run in that order, so focus on a button wins over an edit.
            GameData.setText(10, GameData.getText(115));
        } else if(startDate.pressed || endDate.pressed || startTime.pressed || endTime.pressed) {
            GameData.setText(10, GameData.getText(24));
        } else {
            GameData.setText(10, GameData.getText(116));
        }

    }

    // |--------------------------------------------------------------------------|
    // | method: select
    // | parameters: argsSelX
    // | description: moves the selection cursor to the given row
    // |--------------------------------------------------------------------------|
    public final void select(int argsSelX) {
        // argsSelX must be a valid index into selected (0 to 7). Clearing the old entry first
        // keeps only one row selected.
        selected[cursor] = false;
        cursor = argsSelX;
        selected[cursor] = true;
        updateFocus();
    }

    // one slide in step: moves an offset a quarter closer to zero
    private static int ease(int argA) {
        // Integer division drives the slide. Example: 240 becomes 180, then 135, then 102 (135 / 4
        // = 33). A value of 9 becomes 7, so an item can stop slightly left of padding * 2.
        return argA - argA / 4;
    }

    private void stepAnimation() {

        // The title moves on every step, and each later item waits one more step. An item stops
        // once it is at or below padding * 2. OK and Cancel never slide.
        if (titleBox.boxX > padding * 2) {
            titleBox.boxX = ease(titleBox.boxX);
        }

        if (startDate.boxX > padding * 2 && animStep > 0) {
            startDate.boxX = ease(startDate.boxX);
        }

        if (startTime.origX > padding * 2 && animStep > 1) {
            startTime.origX = ease(startTime.origX);
        }

        if (endToggle.originX > padding * 2 && animStep > 2) {
            endToggle.originX = ease(endToggle.originX);
        }

        if (endDate.boxX > padding * 2 && animStep > 3) {
            endDate.boxX = ease(endDate.boxX);
        }

        if (endTime.origX > padding * 2 && animStep > 4) {
            endTime.origX = ease(endTime.origX);
        }

    }

    /**
     * Ends the slide-in at once: every sliding item rests at padding * 2, and a non-zero animStep
     * keeps the next paint from placing them off screen again. That paint sets animationDone.
     */
    public final void skip() {
        titleBox.boxX = padding * 2;
        startDate.boxX = padding * 2;
        startTime.origX = padding * 2;
        endToggle.originX = padding * 2;
        endDate.boxX = padding * 2;
        endTime.origX = padding * 2;
        animStep++;
    }

    // |--------------------------------------------------------------------------|
    // | method: paint
    // | parameters: graphics
    // | description: handles the slide in animation and draws the visible part
    // of each item within the dialog box selector
    // |--------------------------------------------------------------------------|
    public final void paint(Graphics graphics) {

        if (clearScreen) {
        	graphics.setColor(0xFF0000);
        	graphics.fillRect(0,0, screenWidth,screenHeight);
        	graphics.setColor(0);
            clearScreen = false;
        }

        // This runs only while no step has been taken yet. The same paint then calls
        // stepAnimation, so even the first frame already moves the title.
        if (animStep == 0) {
            titleBox.boxX = screenWidth;
            endToggle.originX = screenWidth;
            startDate.boxX = screenWidth;
            endDate.boxX = screenWidth;
            startTime.origX = screenWidth;
            endTime.origX = screenWidth;
        }
        if (animationDone) {

    		// Each paint after the slide toggles selected[0] and pauses the paint call for 100 ms.
    		// After two toggles, row 0 flashes off and back on and ends as it started.
    		if (blinkCount < 2) {
    			selected[0] = !(selected[0]);
    			updateFocus();
            	blinkCount++;
                try {
					Thread.sleep(100L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    		}
        }
        // endTime starts sliding last and all items move at the same rate from the same x, so its
        // arrival marks the end of the slide.
        if (endTime.origX <= padding * 2) {
        	animationDone = true;
		}

        if (!animationDone) {
            // Each paint runs frameMillis / 42 + 1 steps, so longer frames advance more steps.
            // Example: a frameMillis of 100 gives 2, which means 3 steps.
            int scrollStep = (AppConfig.frameMillis / 42);
            for (int n = 0; n <= scrollStep; n++) {
                stepAnimation();
                animStep++;
            }
        }

        // | elements for scrolling
        int totalHeight = (lineHeight + padding + padding * 2) * rowCount;
        // Each row takes lineHeight + 3 * padding. available removes two line heights and one
        // padding from the screen height. Example: lineHeight 12, padding 4 and a screen of 160
        // give 24 px rows, 192 px for 8 rows, and 132 px available.
        final int available = screenHeight - lineHeight - padding - lineHeight;
        int scrollY = 0;

        // | this section determines how many rows fit on screen when overflow
        // occurs
        int visibleRows;
        int visibleHeight;
        boolean overflow;
        // In the example the loop drops rows until rows * 24 <= 132 - 12 - 4 = 116. That gives 4
        // visible rows (96 px), since 5 rows would need 120. The do-while removes at least one
        // row.
        if (totalHeight > available) {
            visibleRows = rowCount;
            do {
                visibleRows--;
                visibleHeight = (lineHeight + padding + padding * 2) * visibleRows;
                overflow = true;
            } while (visibleHeight > available - lineHeight - padding);
        } else {
            visibleHeight = totalHeight;
            visibleRows = rowCount;
            overflow = false;
            scrollY = 0;
        }

        // The list shifts up by one row height for each row the cursor is past visibleRows.
        // Example: cursor 6 with 4 visible rows gives 2 * 24 = 48 px.
        if (overflow && cursor >= visibleRows) {
            scrollY = (cursor - visibleRows) * (lineHeight + (padding * 2) + padding);
        }

        // Items whose fixed order position is below firstRow are not painted. When nothing
        // scrolls, firstRow is zero or negative, so every item is painted and the clip hides the
        // rest.
        int firstRow = cursor - visibleRows;
        graphics.translate(0, - scrollY);
        // The clip top is offset by scrollY to cancel the translate. It therefore stays just below
        // the header on screen.
        graphics.setClip(0,scrollY + lineHeight + padding, screenWidth, visibleHeight + lineHeight + padding * 2 + 2);

        if (firstRow <= 0) titleBox.paint(graphics);
        if (firstRow <= 1) startDate.paint(graphics);
        if (firstRow <= 2) startTime.paint(graphics);
        if (firstRow <= 3) endToggle.paint(graphics);
        if (firstRow <= 4) endDate.paint(graphics);
        if (firstRow <= 5) endTime.paint(graphics);
        if (firstRow <= 6) okButton.paint(graphics);
        if (firstRow <= 7) cancelButton.paint(graphics);

        // Restores the translation and the full-screen clip, so the arrows are drawn in plain
        // screen coordinates.
        graphics.translate(0, scrollY);
        graphics.setClip(0,0,screenWidth,screenHeight);
        boolean showUpArrow = false;
        boolean showDownArrow = false;
        // Down shows while the cursor is not on the last row and more than visibleRows + 1 rows
        // exist. Up shows once the cursor is past visibleRows. Example: 8 rows with 4 visible and
        // the cursor on 5 shows both.
        if (cursor < rowCount - 1 && rowCount > visibleRows + 1) {
            showDownArrow = true;
        }

        if (cursor > visibleRows) {
            showUpArrow = true;
        }

        final int arrowWidth = GameEngine.getSpriteWidth(0);
        final int arrowHeight = GameEngine.getSpriteFrameHeight(0);
        if (showUpArrow) {
            // Both arrows use sprite 0, frame 0 for up and frame 1 for down. They are drawn above
            // the list, with the up arrow one arrow height higher.
            GameEngine.drawSpriteFrame(graphics, 0, (screenWidth + arrowWidth) / 2, lineHeight + padding - arrowHeight * 2, 0);
        }

        if (showDownArrow) {
            GameEngine.drawSpriteFrame(graphics, 0, (screenWidth + arrowWidth) / 2, lineHeight + padding - arrowHeight, 1);
        }

    }

    // |--------------------------------------------------------------------------|
    // | method: handleInput
    // | description: moves the cursor and performs the action of the selected
    // row when fire is pressed or a selection was requested
    // |--------------------------------------------------------------------------|
    public final void handleInput() {
        // Down on the last row wraps to 0, and Up on row 0 wraps to rowCount - 1, which is 5 while
        // the end rows are hidden. Each condition calls the GameEngine key check itself.
        if (this.editMode == 0 && blinkCount >= 2) {

            if (GameEngine.consumeDownKey() && cursor + 1 == rowCount) {
                selected[cursor] = false;
                cursor = 0;
                selected[cursor] = true;
                updateFocus();
            } else if (GameEngine.consumeDownKey() && cursor + 1 < rowCount) {
                selected[cursor] = false;
                cursor++;
                selected[cursor] = true;
                updateFocus();
            }

            if (GameEngine.consumeUpKey() && cursor - 1 < 0) {
                selected[cursor] = false;
                cursor = rowCount - 1;
                selected[cursor] = true;
                updateFocus();
            } else if (GameEngine.consumeUpKey() && cursor - 1 >= 0) {
                selected[cursor] = false;
                cursor--;
                selected[cursor] = true;
                updateFocus();
            }

            // |---------------------------------------------------------
            // | title field press
            // |---------------------------------------------------------
            if((GameEngine.consumeFireKey() || selectPending) && selected[0]) { titleBox.show();
            }

            // |---------------------------------------------------------
            // | Day field press
            // |---------------------------------------------------------
            if ((GameEngine.consumeFireKey() || selectPending) && selected[1]) {
                // The editMode 1 block further down runs in this same call. It finishes the edit
                // and sets editMode back to 0 before handleInput returns.
                editMode = 1;
                editing[1] = true;
                updateFocus();
                GameEngine.repaintCanvas();
            }

            // |---------------------------------------------------------
            // | Time field press
            // |---------------------------------------------------------
            if ((GameEngine.consumeFireKey() || selectPending) && selected[2]) {
                editMode = 2;
                editing[2] = true;
                updateFocus();
                GameEngine.repaintCanvas();
            }

            // |---------------------------------------------------------
            // | end toggle press: shows or hides the end date and time rows
            // |---------------------------------------------------------
            if ((GameEngine.consumeFireKey() || selectPending) && selected[3]) {
            	// After the toggle, endToggle.on decides the row count. When it is off, OK and
            	// Cancel move up to rows 4 and 5, so the hidden end rows cannot be reached.
            	endToggle.toggle();
            	endDate.toggleVisible();
            	endTime.toggleVisible();
                showEnd = !showEnd;
                if (endToggle.on) {
                    rowCount = 8;
                    okButton.setRow(6);
                    cancelButton.setRow(7);
                } else {
                    rowCount = 6;
                    okButton.setRow(4);
                    cancelButton.setRow(5);
                }

                GameEngine.repaintCanvas();
            }

            // |---------------------------------------------------------
            // | end Day field press
            // |---------------------------------------------------------
            if((GameEngine.consumeFireKey() || selectPending) && selected[4] && endDate.visible) {
            	// While the end rows are hidden, row 4 is the OK button. The endDate.visible check
            	// above keeps a press there from opening the end date.
            	editMode = 4;
                editing[4] = true;
                updateFocus();
                GameEngine.repaintCanvas();
            }

            // |---------------------------------------------------------
            // | end Time field press
            // |---------------------------------------------------------
            if((GameEngine.consumeFireKey() || selectPending) && selected[5] && endTime.visible) {
            	editMode = 5;
                editing[5] = true;
                updateFocus();
                GameEngine.repaintCanvas();
            }

            // |---------------------------------------------------------
            // | ok button press
            // |---------------------------------------------------------
            if((GameEngine.consumeFireKey() || selectPending) && selected[okButton.rowIndex]) {
            	// OK runs GameScreen action 50 and Cancel runs action 3. The early return skips
            	// the editMode blocks below.
            	GameScreen.performAction(50);
                clearSelect();
                return;
            }

            // |---------------------------------------------------------
            // | cancel button press
            // |---------------------------------------------------------
            if((GameEngine.consumeFireKey() || selectPending) && selected[cancelButton.rowIndex]) {
            	GameScreen.performAction(3);
                clearSelect();
                return;
            }

            // A pending select is used for at most one navigation pass.
            clearSelect();
        }

        // |--------------------------------------------------------------------------|
    	// | editMode 1: Day field form input mode
    	// |--------------------------------------------------------------------------|
        if (this.editMode == 1) {
        	// Each edit block runs the item's own routine, clears the pending key state, returns
        	// to navigation, and clears the editing flag. updateFocus then restores the colors and
        	// status text.
        	startDate.reset();
        	GameEngine.resetKeys();
            this.editMode = 0;
            editing[1] = false;
            updateFocus();
        }

        // |--------------------------------------------------------------------------|
        // | editMode 2: Time field form input mode
        // |--------------------------------------------------------------------------|
        if (this.editMode == 2) {
        	startTime.load();
        	GameEngine.resetKeys();
            this.editMode = 0;
            editing[2] = false;
            updateFocus();
        }

        // |--------------------------------------------------------------------------|
        // | editMode 4: end Day field form input mode
        // |--------------------------------------------------------------------------|
        if (this.editMode == 4) {
        	endDate.reset();
        	GameEngine.resetKeys();
            this.editMode = 0;
            editing[4] = false;
            updateFocus();
        }

        // |--------------------------------------------------------------------------|
        // | editMode 5: end Time field form input mode
        // |--------------------------------------------------------------------------|
        if (this.editMode == 5) {
        	endTime.load();
        	GameEngine.resetKeys();
            this.editMode = 0;
            editing[5] = false;
            updateFocus();
        }

    }

    // |--------------------------------------------------------------------------|
    // | method: restartHighlight
    // | description: selects the first row and restarts its blinking
    // |--------------------------------------------------------------------------|
    public final void restartHighlight() {
        // Resetting blinkCount makes the next paints after the slide blink row 0 twice again.
        // Navigation is blocked until they finish.
        blinkCount = 0;
        select(0);
    }

    public final String getTitle() {
        return titleBox.getText();
    }

    public final void setTitle(String argS_text) {
        titleBox.setText(argS_text);
    }

    /**
     * The flag loop covers only the first rowCount rows. initColors, clearActive and then
     * updateFocus run in that order, so every item gets its focus colors without any item keeping
     * old colors. animStep 0 restarts the slide on the next paint, and both dates are set to the
     * current value from AppConfig.valueSource.
     */
    public final void reset() {
        titleBox.setText("");
        for (int row = 0; row < rowCount; row++) {
            selected[row] = false;
            editing[row] = false;
        }

        showEnd = true;
        endToggle.on = true;
        endDate.visible = true;
        endTime.visible = true;
        startTime.clearPm();
        endTime.clearPm();
        changed = false;
        selected[0] = true;
        cursor = 0;
        rowCount = 8;
        okButton.setRow(6);
        cancelButton.setRow(7);
        initColors();
        clearActive();
        updateFocus();
        setStartDate(AppConfig.valueSource.getDate());
        setEndDate(AppConfig.valueSource.getDate());
        editMode = 0;
        animStep = 0;
        animationDone = false;
    }

    /**
     * reset leaves showEnd true, so this block hides the end rows and moves OK and Cancel to rows
     * 4 and 5.
     */
    public final void resetWithoutEnd() {

        reset();
        if (showEnd) {
            endToggle.on = false;
            endDate.visible = false;
            endTime.visible = false;
            showEnd = !showEnd;
            rowCount = 6;
            okButton.setRow(4);
            cancelButton.setRow(5);

        }

        changed = false;
    }

    public final void resetWithEnd() {
        // Starts from reset, then makes sure the end rows are shown with OK and Cancel on rows 6
        // and 7.
        reset();

        if (!showEnd) {
            endToggle.on = true;
            endDate.visible = true;
            endTime.visible = true;
            showEnd = !showEnd;
            rowCount = 8;
            okButton.setRow(6);
            cancelButton.setRow(7);
        }

        changed = false;
    }

    public final Date getStartDate() {
        // Starts from the current time and overwrites the day, month and year. The month is stored
        // 1-based, while Calendar months start at 0. Seconds and milliseconds are zeroed.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, startDate.packed[startDate.DAY_INDEX]);
        cal.set(Calendar.MONTH, startDate.packed[startDate.MONTH_INDEX] - 1);
        cal.set(Calendar.YEAR, startDate.packed[startDate.YEAR_INDEX]);
        int hour = startTime.timeValue[startTime.hourIndex];
    	if (AppConfig.timeFormat == 1) // 12 Hour Format
    		{
    			// In 12-hour format, pm adds 12 to hours below 12 and a 12 without pm becomes 0.
    			// Example: 3 pm gives 15, 12 am gives 0, and 12 pm stays 12.
    			if (startTime.pm && hour < 12) hour = hour + 12;
    			if (!startTime.pm && hour == 12) hour = 0;
    		}
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, startTime.timeValue[startTime.minuteIndex]);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public final Date getEndDate() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.DAY_OF_MONTH, endDate.packed[endDate.DAY_INDEX]);
        cal.set(Calendar.MONTH, endDate.packed[endDate.MONTH_INDEX] - 1);
        cal.set(Calendar.YEAR, endDate.packed[endDate.YEAR_INDEX]);
        int hour = endTime.timeValue[endTime.hourIndex];
    	// Same 12-hour conversion as in getStartDate.
    	if (AppConfig.timeFormat == 1) // 12 Hour Format
    		{
    			if (endTime.pm && hour < 12) hour = hour + 12;
    			if (!endTime.pm && hour == 12) hour = 0;
    		}
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, endTime.timeValue[endTime.minuteIndex]);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    public final void setStartDate(Date argDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(argDate);
        startDate.packed[startDate.DAY_INDEX] = cal.get(Calendar.DAY_OF_MONTH);
        startDate.packed[startDate.MONTH_INDEX] = cal.get(Calendar.MONTH) + 1;
        startDate.packed[startDate.YEAR_INDEX] = cal.get(Calendar.YEAR);
    	// Both branches store the 0–23 hour. In 12-hour format the pm flag is also set. Example:
    	// 15:30 stores hour 15 with pm true, and getStartDate leaves 15 unchanged because it is
    	// not below 12.
    	if (AppConfig.timeFormat == 1) {
            startTime.timeValue[startTime.hourIndex] = cal.get(Calendar.HOUR_OF_DAY);
            startTime.timeValue[startTime.minuteIndex] = cal.get(Calendar.MINUTE);
            startTime.pm = cal.get(Calendar.AM_PM) == Calendar.PM;
    	} else {
            startTime.timeValue[startTime.hourIndex] = cal.get(Calendar.HOUR_OF_DAY);
            startTime.timeValue[startTime.minuteIndex] = cal.get(Calendar.MINUTE);
    	}
        // refresh and save are called only after the day, month, year, hour and minute values are
        // written.
        startDate.refresh();
        startTime.save();
    }

    public final void setEndDate(Date argDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(argDate);
        endDate.packed[endDate.DAY_INDEX] = cal.get(Calendar.DAY_OF_MONTH);
        endDate.packed[endDate.MONTH_INDEX] = cal.get(Calendar.MONTH) + 1;
        endDate.packed[endDate.YEAR_INDEX] = cal.get(Calendar.YEAR);
    	// Same conversion as setStartDate, applied to the end date and end time items.
    	if (AppConfig.timeFormat == 1) {
            endTime.timeValue[endTime.hourIndex] = cal.get(Calendar.HOUR_OF_DAY);
            endTime.timeValue[endTime.minuteIndex] = cal.get(Calendar.MINUTE);
            endTime.pm = cal.get(Calendar.AM_PM) == Calendar.PM;
    	} else {
            endTime.timeValue[endTime.hourIndex] = cal.get(Calendar.HOUR_OF_DAY);
            endTime.timeValue[endTime.minuteIndex] = cal.get(Calendar.MINUTE);
    	}
    	endDate.refresh();
    	endTime.save();
    }

}
