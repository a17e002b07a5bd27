/*
 * Shows a date in a framed box on a canvas and edits it in place through a blocking key loop. The
 * date is kept in two forms: digits holds day, month and year as single decimal digits (two, two
 * and four), and packed holds the numbers {day, month, year}. packDigits and unpackDigits convert
 * between the two forms. reset runs beginEdit, which polls keys until confirm, cancel or done,
 * passing every change through applyEdit and validate, and then checks the result with
 * normalizeDate. The tables indexed by AppConfig.layoutMode map each displayed segment to its
 * packed field and its digit slots, and setLayoutRow must run before paint.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class DatePicker {


    /**
     * When false, paint draws nothing at all; toggleVisible flips it.
     */
    public boolean visible = true;
    public boolean focused;
    /**
     * Selects the cursor colour for the inner box and makes paint highlight the active segment.
     */
    public boolean pressed;
    public boolean active;
    // properties
    public int layoutRow;
    //
    public int maxYear = 2070;
    /**
     * Lower year bound for validate; normalizeDate checks against a fixed 1970 instead of this
     * field.
     */
    public int minYear = 1970;
    //
    public int absoluteMinYear = 1601;
    /**
     * Derives all box geometry from space, lineHeight and cellWidth, so the constructor must run
     * first. For example, with space 4, lineHeight 12 and cellWidth 240: contentWidth is 224,
     * boxHeight is 16, boxX is 8 and boxY is 20 + 24 * row, which gives 44 for row 1.
     */
    public void setLayoutRow(int layout_row) {
        this.layoutRow = layout_row;
        contentWidth = cellWidth - space * 4;
        boxHeight = lineHeight + space;
        boxX = space * 2;
        boxY = (lineHeight + space * 2) + (boxHeight + space * 2) * layoutRow;

    }

    /**
     * Copies exactly colors.length (7) entries, so the source array needs at least that many.
     */
    public void setColors(int[] colors) {
        for (int i = 0; i < this.colors.length; i++) {
            this.colors[i] = colors[i];
        }
    }

    public void toggleVisible() {
        visible = !visible;
    }

    /**
     * Paints in this order: outer frame, inner fill, header tab, double divider, then the date
     * text. Later fills cover earlier ones. The header tab is sized from text 55 but shows text
     * 100.
     */
    public void paint(Graphics g) {
        if (visible) {
            g.setFont(font);
            g.setColor((focused ? colors[colorHighlight] : colors[colorLine]));
            g.fillRoundRect(boxX - border, boxY - border, contentWidth + border * 2, boxHeight + border * 2, space, space);
            g.setColor(pressed ? (colors[colorCursor]) : (colors[colorPlain]));
            g.fillRoundRect(boxX, boxY, contentWidth, boxHeight, space, space);
            g.setColor(0);
            text = GameData.getText(100);
            labelWidth = font.stringWidth(GameData.getText(55));
            sx = boxX + labelWidth + space;
            g.setColor(colors[colorHeader]);
            g.fillRoundRect(boxX, boxY, labelWidth + space, boxHeight, space, space);
            // The rectangle runs one pixel past the rounded tab's right edge, which squares off
            // the tab's right corners so it meets the divider flush.
            g.fillRect(boxX + space, boxY, labelWidth + 1, boxHeight);
            g.setColor(colors[colorText]);
            g.drawString(text, boxX + space, boxY + (boxHeight - lineHeight) / 2, 0);
            g.setColor(colors[colorLine]);
            g.drawLine(sx - 1, boxY, sx - 1, (boxY + boxHeight - 1));
            g.drawLine(sx, boxY, sx, (boxY + boxHeight - 1));

            g.setColor(0);
            text = "";
            tempText = "";
            // Layout 0 gives day, month, year. segmentTexts keeps each segment without separators,
            // in display order, so paintCursor can measure the segments that come before the
            // active one.
            if (AppConfig.layoutMode == 0) {
                text += Integer.toString(digits[0]);
                text += Integer.toString(digits[1]);
                segmentTexts[0] = text;
                text += AppConfig.separator;
                tempText += Integer.toString(digits[2]);
                tempText += Integer.toString(digits[3]);
                text += tempText;
                text += AppConfig.separator;
                segmentTexts[1] = tempText;
                tempText = "";
                tempText += Integer.toString(digits[4]);
                tempText += Integer.toString(digits[5]);
                tempText += Integer.toString(digits[6]);
                tempText += Integer.toString(digits[7]);
                text += tempText;
                segmentTexts[2] = tempText;
                tempText = "";

            }
            // Layout 1 swaps the first two segments, giving month, day, year.
            if (AppConfig.layoutMode == 1) {
                text += Integer.toString(digits[2]);
                text += Integer.toString(digits[3]);
                segmentTexts[0] = text;
                text += AppConfig.separator;
                tempText += Integer.toString(digits[0]);
                tempText += Integer.toString(digits[1]);
                text += tempText;
                text += AppConfig.separator;
                segmentTexts[1] = tempText;
                tempText = "";
                tempText += Integer.toString(digits[4]);
                tempText += Integer.toString(digits[5]);
                tempText += Integer.toString(digits[6]);
                tempText += Integer.toString(digits[7]);
                text += tempText;
                segmentTexts[2] = tempText;
                tempText = "";
            }
            // Layout 2 puts the year first. For example, day 15, month 3, year 2024 displays as
            // "2024", separator, "03", separator, "15".
            if (AppConfig.layoutMode == 2) {
                text += Integer.toString(digits[4]);
                text += Integer.toString(digits[5]);
                text += Integer.toString(digits[6]);
                text += Integer.toString(digits[7]);
                segmentTexts[0] = text;
                text += AppConfig.separator;
                tempText += Integer.toString(digits[2]);
                tempText += Integer.toString(digits[3]);
                text += tempText;
                text += AppConfig.separator;
                segmentTexts[1] = tempText;
                tempText = "";
                tempText += Integer.toString(digits[0]);
                tempText += Integer.toString(digits[1]);
                text += tempText;
                segmentTexts[2] = tempText;
                tempText = "";
            }
            textWidth = font.stringWidth(text);
            if (pressed) {
                paintCursor(g, font.stringWidth(segmentTexts[activeElem]));
            }


            // Centres the text in the area right of the divider. With contentWidth 224, labelWidth
            // 40 and textWidth 80, the text starts at sx + 52.
            g.drawString(text, sx + (contentWidth - labelWidth - textWidth) / 2, boxY + (boxHeight - lineHeight) / 2, 0);

        }
    }
    
    /**
     * Highlights the active segment before the text is drawn over it. segmentX adds each earlier
     * segment plus one separator, so for the third segment it is width of the first, separator,
     * width of the second, separator.
     */
    private void paintCursor(Graphics g, int charW) {
        System.out.println("act_elem = "+activeElem);
        // The spacing term applies only while pos_adjust is non-zero. pos_adjust is cleared at the
        // end of this method, so a non-zero value shifts the cursor for one paint only.
        curX = pos_adjust * spacing[AppConfig.layoutMode][activeElem] + sx + (contentWidth - labelWidth - textWidth) / 2;
        curY = boxY + (boxHeight - lineHeight) / 2;
        int segmentX = 0;
        for (int i = activeElem; i > 0; i--) {
            segmentX += font.stringWidth(segmentTexts[i - 1]);
            if (i >= 1) segmentX+=font.stringWidth(""+AppConfig.separator);
        }
        g.setColor(0xdd00);
        g.fillRect(curX + segmentX, curY, charW, lineHeight);
        g.setColor(0);
        pos_adjust = 0;

    }

    /**
     * Blocks until the edit loop ends. If normalizeDate rejects the result, packed falls back to
     * the value saved when editing began, and digits is rebuilt from it.
     */
    public void reset() {
        beginEdit();
        packed = packDigits(digits);
        packed = normalizeDate(packed);
        digits = unpackDigits(packed);
        activeElem = 0;
        cursorPos = 0;
    }

    /**
     * Writes into the current digits array rather than replacing it.
     */
    private void restoreDigits(int[] restore) {
        for (int i = 0; i < digits.length; i++) {
            digits[i] = restore[i];
        }
    }

    private int[] copyDigits() {
        int[] temp = new int[8];
        for (int i = 0; i < digits.length; i++) {
            temp[i] = digits[i];
        }
        return temp;
    }

    /**
     * Keeps the packed date from the start of beginEdit, for normalizeDate to restore when the
     * final date is invalid.
     */
    private void savePacked(int[] packed_src) {
        backuped_packed_digits[0] = packed_src[0];
        backuped_packed_digits[1] = packed_src[1];
        backuped_packed_digits[2] = packed_src[2];
    }

    private void restorePacked(int[] packed_dest) {
        packed_dest[0] = backuped_packed_digits[0];
        packed_dest[1] = backuped_packed_digits[1];
        packed_dest[2] = backuped_packed_digits[2];
    }

    /**
     * Repaints once, then polls every millis ms until a key is down or confirm or cancel has set
     * finished. finished stays set until the next beginEdit, so later calls return after a
     * single sleep.
     */
    private void waitForKey(int millis) {
        GameEngine.repaintCanvas();
        do {
            try {
                Thread.sleep(millis);
                lastKey = GameEngine.takePendingKeys();
                // confirm / cancel keys
                if ((lastKey == 131072) || (lastKey == 262144)) {
                    finished = true;
                }
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } while (GameEngine.hasKeysDown() == false && finished == false);
    }

    // ПОЛУЧЕНИЕ КОЛИЧЕСТВА ДНЕЙ В МЕСЯЦЕ
    private int daysInMonth(int[] digits) {
        if (digits[1] == 2) {
            return daysInFebruary(digits);
        }
        return calendar.getDaysInMonth(digits[1] - 1);

    }

    //------------------------------------------------------------------------------
    private static int daysInFebruary(int digits[]) {
        // Gregorian leap rule on the packed year: 2024 and 2000 give 29, while 1900 and 2023 give
        // 28.
        if (digits[2] % 4 == 0 && (digits[2] % 100) != 0 || (digits[2] % 400 == 0)) {
            return 29;
        } else {
            return 28;
        }
    }

    /**
     * Reduces an over-range two-digit value to one digit: 19 becomes 9, and 30 becomes 3 because
     * its last digit is zero.
     */
    private static int reduceDigit(int num) {
        int res;
        if (num % 10 != 0) {
            res = num % 10;
        } else {
            res = num / 10;
        }
        return res;

    }

    /**
     * Corrects packed_digits in place instead of rejecting the edit, and returns true. Which rules
     * run depends on moved, changed and digitCount, all set by beginEdit before the call.
     */
    private boolean validate(int[] packed_digits) {
        // Converts the displayed segment into its packed field: 0 is day, 1 is month, 2 is year.
        int _act_elem = elemIndex[AppConfig.layoutMode][activeElem];
//-----------------   тут вносим поле  год вручную  ----------------------------
        int mont_max_day;
        // After a left or right move, the year is clamped into range unless the previous cursorPos
        // was 2.
        if (moved && cursorPos != 2) {
            if (packed_digits[2] > maxYear) {
                packed_digits[2] = maxYear;
            }
            if (packed_digits[2] < absoluteMinYear) {
                packed_digits[2] = fallbackYear;
            } else {
                if (packed_digits[2] < minYear) {
                    packed_digits[2] = minYear;
                }
            }
        }
//-----------------   меняем поле вручную кнопками -----------------------------
        if (changed == true) {
//-----------------   поле ГОД               ----------------------------

            if (_act_elem == 2) {
                // Stepping wraps the year: one step above maxYear goes to minYear, and one step
                // below minYear goes to maxYear. Anything further below snaps to minYear.
                if (packed_digits[2] > maxYear) {
                    packed_digits[2] = minYear;
                }
                if (packed_digits[2] == minYear - 1) {
                    packed_digits[2] = maxYear;
                }
                if (packed_digits[2] < minYear - 1) {
                    packed_digits[2] = minYear;
                }
            }
//-----------------   поле МЕСЯЦ   ---------------------------------------------               
            if (_act_elem == 1) {
                // Month and day wrap when stepped: month 0 becomes 12 and 13 becomes 1. Day 0
                // becomes the month's last day, and one past the end becomes 1.
                if (packed_digits[1] < 1) {
                    packed_digits[1] = 12;
                }
                if (packed_digits[1] > 12) {
                    packed_digits[1] = 1;
                }
            }
//-----------------   поле ДЕНЬ    ---------------------------------------------                      
            if (_act_elem == 0) {
                mont_max_day = daysInMonth(packed_digits);
                if (packed_digits[0] < 1) {
                    packed_digits[0] = mont_max_day;
                }
                if (packed_digits[0] > mont_max_day) {
                    packed_digits[0] = 1;
                }
            }
        }
        //-----------------   меняем поле вручную цифрой      ----------------------------           
        else {
            //----------    меняем поле  ГОД           ---------------------------  
            if ((digitCount == 3) && (_act_elem == 2)) {
                if (packed_digits[2] > maxYear) {
                    packed_digits[2] = maxYear;
                }
                if (packed_digits[2] < absoluteMinYear) {
                    packed_digits[2] = fallbackYear;
                } else {
                    if (packed_digits[2] < minYear) {
                        packed_digits[2] = minYear;
                    }
                }
            }
            //----------    меняем поле  МЕСЯЦ         --------------------------- 
            if (digitCount == 1) {
                if (_act_elem == 1) {
                    if (packed_digits[1] > 12) {
                        packed_digits[1] = reduceDigit(packed_digits[1]);
                    }
                }
                if (_act_elem == 0) {
                    mont_max_day = daysInMonth(packed_digits);
                    if (packed_digits[0] > mont_max_day) {
                        packed_digits[0] = reduceDigit(packed_digits[0]);
                    }
                }
            }
        }
//-----------------   в любом случае делаем проверку ---------------------------
//-----------------   поле ***** кроме года   ----------------------------------

        if ((_act_elem != 2) || (digitCount >= 3) || (changed)) {
            if (packed_digits[1] > 12) {
                packed_digits[1] = 12;
            }
            mont_max_day = daysInMonth(packed_digits);
            if (packed_digits[0] > mont_max_day) {
                packed_digits[0] = mont_max_day;
            }
        }

        return true;
    }

    /**
     * With sub_id 1 the typed editDigits are packed first. Other callers have already put the new
     * value into work_packed.
     */
    private boolean applyEdit(int sub_id) {
        if (sub_id == 1) {
            work_packed = packDigits(editDigits);
        }

        valid = validate(work_packed);

        if (valid) {
            try {
                digits = unpackDigits(work_packed);
            } catch (Exception ex) {
                System.out.println(ex);
            }

            // packed follows every accepted edit, so it always holds the latest corrected date,
            // and beginEdit reads fallbackYear from it.
            packed = packDigits(digits);
        } else {
            editDigits = unpackDigits(packed);
            AppConfig.inputRejected = true;

        }

        return valid;

    }

    /**
     * Moves the element's digits one slot left so the next digit lands in the ones slot. For a
     * day, typing 1 gives 0,1, the shift gives 1,1, and typing 5 then gives 1,5, which is 15.
     */
    private void shiftSlots(int act_elem) {
        for (int i = 0; i < loopCount[AppConfig.layoutMode][act_elem] - 1; i++) {
            int from = startPos[AppConfig.layoutMode][act_elem] + 1 + i;
            int to = startPos[AppConfig.layoutMode][act_elem] + i;

            editDigits[to] = editDigits[from];

        }
    }

    /**
     * Rebuilds digits after packed has been assigned directly.
     */
    public final void refresh() {
        digits = unpackDigits(packed);
    }

    public int border;
    /**
     * Year substituted when a typed year falls below absoluteMinYear.
     */
    public int fallbackYear;
    public MonthDays calendar;
    public int[] backuped_packed_digits = new int[3];
    /**
     * changed marks an up or down step and moved a left or right move. Both are cleared at the end
     * of each pass of beginEdit.
     */
    public boolean changed;
    public boolean moved;
    public String[] segmentTexts;

    /**
     * Packed date that the current key action works on before validate corrects it.
     */
    public int[] work_packed = new int[3];
    public boolean invalid;
    public String tempText;
    /**
     * Runs the whole edit on the calling thread: it snapshots the digits for cancel and the packed
     * date for normalizeDate, then loops one key action per pass until done is set.
     */
    private void beginEdit() // метод для ввода даты любым методом
    {

        digitsBackup = copyDigits();
        editDigits = copyDigits();
        savePacked(packDigits(digits));
        work_packed = packDigits(digits);
        fallbackYear = work_packed[2];
        activeElem = 0;
        cursorPos = startPos[AppConfig.layoutMode][activeElem];
        done = false;
        finished = false;
        changed = false;
        moved = false;
        lastKey = 0;
        digitCount = 0;
        do {

            GameEngine.resetKeys();
            GameEngine.repaintCanvas();
            // Re-read on every pass, so fallbackYear is the year most recently committed to
            // packed.
            fallbackYear = packed[2];
            waitForKey(10);
            if (!moved) {
                int loops = loopCount[AppConfig.layoutMode][activeElem];
                // A key mapping to a digit above zero starts entry into the active segment. Once
                // entry has begun, a key mapping to zero or more is taken as a digit.
                if (MonthDays.keyMaskToDigit(GameEngine.lastKey) > 0) {
                    // true while more digits of the element are expected
                    boolean moreDigits = true;
                    digitCount = 0;
                    int _elem = elemIndex[AppConfig.layoutMode][activeElem];

                    // Clears the segment so typed digits fill it from the right. For example,
                    // typing 2, 0, 2, 4 into the year goes 0002, 0020, 0202, 2024.
                    work_packed[_elem] = 0;
                    editDigits = unpackDigits(work_packed);
                    do {

                        if (loops > 0) {
                            waitForKey(10);
                        }
                        if (MonthDays.keyMaskToDigit(GameEngine.lastKey) >= 0) {
                            // digitSlot sends cursorPos 0 to 1 to the day's ones slot (1), 2 to 3
                            // to the month's ones slot (3), and 4 to 7 to the year's ones slot
                            // (7).
                            editDigits[digitSlot[AppConfig.layoutMode][cursorPos]] = MonthDays.keyMaskToDigit(GameEngine.lastKey);
                            GameEngine.resetKeys();
                            digitAccepted = applyEdit(1);
                            if (digitAccepted) {
                                // digitCount counts accepted digits, and validate sees the count
                                // before this increment, so 3 means the fourth year digit and 1 the
                                // second day or month digit.
                                digitCount++;
                                if (digitCount < loops) {
                                    shiftSlots(activeElem);
                                }
                                if (digitCount == loops) {
                                    moreDigits = false;
                                }
                            }

                            GameEngine.repaintCanvas();
                            // continue jumps to the loop test and waits for the next digit. A
                            // non-digit key falls through to break and ends entry with the digits
                            // typed so far.
                            if (moreDigits == true) {
                                continue;
                            }


                        }
                        if (moreDigits == false) {
                            // Once a segment is full, the cursor returns to the segment's first
                            // digit.
                            cursorPos = startPos[AppConfig.layoutMode][activeElem];
                        }

                        break;
                    } while (moreDigits);

                }
            }
            // right
            if (GameEngine.lastKey == 2) {
                // Moves between the three displayed segments without wrapping. The committed
                // digits are re-validated with moved set, which clamps the year.
                if (activeElem < 2) {
                    activeElem++;
                }
                moved = true;
                work_packed = packDigits(digits);
                editDigits = unpackDigits(work_packed);
                applyEdit(0);
                cursorPos = startPos[AppConfig.layoutMode][activeElem];


            }
            // left
            if (GameEngine.lastKey == 8) {
                if (activeElem > 0) {
                    activeElem--;
                }
                moved = true;
                work_packed = packDigits(digits);
                editDigits = unpackDigits(work_packed);
                applyEdit(0);
                cursorPos = startPos[AppConfig.layoutMode][activeElem];

            }
            // up
            if (GameEngine.lastKey == 1) {
                // Steps the active field by one in packed form. validate then wraps it and clamps
                // the day.
                changed = true;
                work_packed[elemIndex[AppConfig.layoutMode][activeElem]]++;
                editDigits = unpackDigits(work_packed);
                applyEdit(0);
            }
            // down
            if (GameEngine.lastKey == 4) {
                changed = true;
                work_packed[elemIndex[AppConfig.layoutMode][activeElem]]--;
                editDigits = unpackDigits(work_packed);
                applyEdit(0);
            }
            // Ends the edit and keeps the current digits, as confirm does.
            if (GameEngine.lastKey == 16) {
                done = true;
            }
            // confirm key
            if (lastKey == 131072) {
                done = true;
            }
            // cancel key: restore the digits saved before editing
            if (lastKey == 262144) {
                // Puts back the digits saved at the start; reset then packs and checks them.
                restoreDigits(digitsBackup);
                done = true;
            }


            moved = false;
            changed = false;
        } while (!done);
    }

    /**
     * Example: digits 1,5,0,3,2,0,2,4 give {15, 3, 2024}.
     */
    private static int[] packDigits(int digits[]) {
        int[] r = new int[3];
        r[0] = (digits[0] * 10) + (digits[1]);
        r[1] = (digits[2] * 10) + (digits[3]);
        r[2] = (digits[4] * 1000) + (digits[5] * 100) + (digits[6] * 10) + (digits[7]);
        return r;
    }

    /**
     * Inverse of packDigits, for example {15, 3, 2024} gives 1,5,0,3,2,0,2,4. Fields must be below
     * 100, 100 and 10000, or a digit slot receives a value above 9.
     */
    private static int[] unpackDigits(int digits[]) {
        int[] r = new int[8];
    
        r[0] = digits[0] / 10;
        r[1] = digits[0] % 10;
        r[2] = digits[1] / 10;
        r[3] = digits[1] % 10;

        r[4] = digits[2] / 1000;
        r[5] = (digits[2] % 1000) / 100;
        r[6] = (digits[2] % 100) / 10;
        r[7] = digits[2] % 10;

        return r;
    }

    /**
     * Marks the date invalid if the year is outside 1970 to maxYear, the month is outside 1 to 12,
     * or the day is below 1 or past the month's end. The month is clamped first, so the day check
     * always gets an index from 0 to 11.
     */
    private int[] normalizeDate(int[] digits) {
        int februaryDays = 28;
       
        if (digits[2] % 4 == 0 && (digits[2] % 100) != 0 || (digits[2] % 400 == 0)) {
            februaryDays = 29;
        }
        invalid = false;
        if (digits[2] > maxYear) {
            invalid = true;
        }
        if (digits[2] < 1970) {
            invalid = true;
        }

        if (digits[1] > 12) {
            invalid = true;
        }
        if (digits[1] < 1) {
            invalid = true;
        }
        if (digits[0] < 1) {
            invalid = true;
        }

        if ((digits[1] == 2) && (digits[0] > februaryDays)) {
            invalid = true;
        }
        if (digits[1] > 12) {
            digits[1] = 12;
        }
        if (digits[1] < 1) {
            digits[1] = 1;
        }
        if (digits[1] == 2) {
            februaryDays = 28;
            if (digits[2] % 4 == 0 && (digits[2] % 100) != 0 || (digits[2] % 400 == 0)) {
                februaryDays = 29;
            }
            if (digits[0] > februaryDays) {
                invalid = true;
            }
        } else {
            if (digits[0] > calendar.getDaysInMonth(digits[1] - 1)) {
                invalid = true;
            }
        }
        // On an invalid date, the array is overwritten with the packed date saved at the start of
        // the edit, and the program switches to screen 9.
        if (invalid) {
            restorePacked(digits);
            GameScreen.suspend();
            GameScreen.enterScreen(9, true);
        }
        return digits;
    }
    public int cursorPos;
    public int activeElem;
    public int labelWidth, textWidth;
    public boolean done;
    public boolean finished;
    public boolean digitAccepted;
    public int digitCount;
    public int curX;

    public int curY;
    public int pos_adjust;
    public int[] editDigits = new int[8];
    public int[] digitsBackup = new int[8];
    public int space, lineHeight, cellWidth, contentWidth;
    public int boxX, boxY, boxHeight, sx;
    public String text;
    public Font font;
    public int colorPlain = 0;
    public int colorText = 1;
    public int colorHeader = 2;
    public int colorLine = 3;
    public int colorHighlight = 4;
    public int colorCursor = 6;
    public int[] colors = new int[7];

    /**
     * Per-layout cursor offsets for each segment, multiplied by pos_adjust in paintCursor.
     */
    public int spacing[][] = {{1, 3, 7},
        {1, 3, 7},
        {3, 5, 7} //
    };
    /**
     * Maps cursorPos to the ones slot of its field. All three layouts use the same row.
     */
    public int digitSlot[][] = {{1, 1, 3, 3, 7, 7, 7, 7},
        {1, 1, 3, 3, 7, 7, 7, 7},
        {1, 1, 3, 3, 7, 7, 7, 7} //
    };

    /**
     * Per layout, the cursorPos where each displayed segment starts. In layout 2 the year comes
     * first, at position 4.
     */
    public int startPos[][];
    /**
     * Per layout, how many digits each displayed segment has, which is also how many digits
     * complete its entry.
     */
    public int loopCount[][] = {{2, 2, 4},
        {2, 2, 4},
        {4, 2, 2} //
    };

    /**
     * Per layout, the packed field (0 day, 1 month, 2 year) shown in each displayed segment.
     */
    public int elemIndex[][] = {{0, 1, 2},
        {1, 0, 2},
        {2, 1, 0} //
    };

    //
    public int lastKey;
    public boolean valid;
    public int[] digits = new int[8];
    public int[] packed = new int[3];
    // positions in packed, which holds {day, month, year}
    public static final int DAY_INDEX = 0, MONTH_INDEX = 1, YEAR_INDEX = 2;

    {
        startPos = new int[][]{
            {0, 2, 4},
            {2, 0, 4},
            {4, 2, 0} //
        };
    }

    /**
     * Sets only spacing, font and screen metrics. Box positions stay zero until setLayoutRow is
     * called.
     */
    public DatePicker() {
        space = 4;
        border = 2;
        segmentTexts = new String[3];
        font = GameEngine.smallFont;
        cellWidth = GameEngine.getScreenWidth();
        lineHeight = GameEngine.smallFontHeight;
        calendar = new MonthDays();


    }
}
