/*
 * Models one month as a grid of 7 columns by 6 rows of day numbers, plus a matching grid of
 * per-cell mark values that fade with repeated calls. A time is put into the shared Calendar by
 * setNow or setTimeMillis, and loadToday or loadNow copies it into the int fields. buildMonth then
 * lays out the month from the current day and its weekday. The grid-scanning methods use the
 * shared col and row fields as loop counters, so their values afterwards are whatever the last
 * loop left.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;

public final class CalendarGrid {

    /**
     * Indexed [column][row]. Column 0 is Monday and column 6 is Sunday, and 0 marks a cell outside
     * the month.
     */
    public int[][] dayGrid = new int[7][6];
    public int[][] markGrid = new int[7][6];
    public final int[] daysInMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Maps Calendar.DAY_OF_WEEK (1 Sunday to 7 Saturday) to a grid column: Sunday gives 6, Monday
     * 0, Saturday 5. Index 0 is never a Calendar value.
     */
    private final int[] dayOfWeekOffsets = {-1, 6, 0, 1, 2, 3, 4, 5};
    public int dayOfMonth,  dayOfWeek;
    public int weekday;
    public int startCol, endCol, endRow;
    public int month;
    public int year;
    public int minute, second, hour, amPm;
    public int monthLength;
    public int today, todayMonth, todayYear;
    /**
     * Only setNow and select update this field; setTimeMillis leaves it unchanged, so select moves
     * from the time either of them last set.
     */
    public long timeMillis;
    public Date date;
    public Calendar calendar;
    public long dayMillis, weekMillis;


    public CalendarGrid() {
        this.col = 0;
        this.row = 0;
        this.dayMillis = 86400000L; // 86,400,000 ms in one day
        this.weekMillis = 7 * this.dayMillis;
        this.timeMillis = 0L;
        this.date = new Date();
        this.calendar = Calendar.getInstance();
    }



    /**
     * Each call lowers every positive mark by 5, or by 25 without slowFade. Values can end below
     * zero, which hasMarks counts as unmarked.
     */
    public final void reduceMarks() {
        for(this.row = 0; this.row < 6; this.row++) {
            for(this.col = 0; this.col < 7; this.col++) {
if(markGrid[col][row]>0) {
    if(AppConfig.slowFade) {
        markGrid[col][row] -= 5;
    } else {
        markGrid[col][row] -= 25;
    }
}
            }
        }
    }

    public final boolean hasMarks() {
        for(this.row = 0; this.row < 6; this.row++) {
            for(this.col = 0; this.col < 7; this.col++) {
                int mark = markGrid[col][row];
                if(mark > 0) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Only cells holding a day of the month get the value; empty cells keep their mark.
     */
    public final void fillMarks(int value) {

        for(this.row = 0; this.row < 6; this.row++) {
            for(this.col = 0; this.col < 7; this.col++) {

                if(dayGrid[col][row] > 0) {
                    markGrid[col][row] = value;

                }
            }
        }
    }


    public int col,row;

    public final void setTimeMillis(long millis) {
        this.date.setTime(millis);
        this.calendar.setTime(this.date);

    }

    public final Date getDate() {
        return this.calendar.getTime();
    }

    public final void setNow() {
        this.date.setTime(System.currentTimeMillis());
        this.calendar.setTime(this.date);
        this.timeMillis = date.getTime();
    }

    /**
     * Same as loadNow, but it also records the date as today and skips amPm.
     */
    public final void loadToday() {
        this.today = this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.todayMonth = this.month = this.calendar.get(Calendar.MONTH);
        this.todayYear = this.year = this.calendar.get(Calendar.YEAR);
        this.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = this.calendar.get(Calendar.MINUTE);
        this.second = this.calendar.get(Calendar.SECOND);
        this.updateMonthLength();
    }

    public final void loadNow() {
        this.dayOfMonth = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.month = this.calendar.get(Calendar.MONTH);
        this.year = this.calendar.get(Calendar.YEAR);
        this.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = this.calendar.get(Calendar.MINUTE);
        this.second = this.calendar.get(Calendar.SECOND);
        this.amPm = this.calendar.get(Calendar.AM_PM);
        this.updateMonthLength();
    }

    private void updateMonthLength() {
        int fYear = this.calendar.get(Calendar.YEAR);
        // this.month must already be set, since it indexes the table. February is then recomputed
        // with the Gregorian leap rule, e.g. 1900 gives 28 and 2000 gives 29.
        this.monthLength = this.daysInMonth[this.month];
        if (this.month == 1) {
            this.monthLength = (fYear % 4 != 0 || fYear % 100 == 0) && (fYear % 400 != 0) ? 28 : 29;

        }
        this.dayOfWeek = this.calendar.get(Calendar.DAY_OF_WEEK);
    }

    private void previousWeekday() {
        --this.weekday;
        if(this.weekday < 0) {
            this.weekday = 6;
        }

    }

    /**
     * Wrapping past Sunday starts the next grid row, which is how buildMonth moves down the weeks.
     */
    private void nextWeekday() {
        ++this.weekday;
        if(this.weekday >= 7) {
            this.weekday = 0;
            ++this.row;
        }

    }

    private int firstWeekdayOffset() {
        return this.dayOfWeekOffsets[this.dayOfWeek];
    }

    /**
     * Needs loadToday or loadNow first for dayOfMonth, dayOfWeek and monthLength. Example: the
     * 10th falling on a Wednesday starts at column 2, and stepping back nine days wraps to column
     * 0, so the 1st is a Monday.
     */
    public final void buildMonth() {
        for(this.row = 0; this.row < 6; ++this.row) {
            for(this.col = 0; this.col < 7; ++this.col) {
                this.dayGrid[this.col][this.row] = 0;
            }
        }

        // step back from the current day's weekday to the weekday of the 1st
        this.weekday = this.firstWeekdayOffset();
        int day = this.dayOfMonth;

        for(day--; day >= 1; --day) {
            this.previousWeekday();
        }

        this.startCol = this.weekday;
        this.row = 0;
        day = 1;

        // The weekday advances only between days, so when the loop ends endCol and endRow name the
        // cell of the last day, not the cell after it.
        while(true) {
            if(day > this.monthLength) {
                this.endCol = this.weekday;
                this.endRow = this.row;
                break;
            }

            this.dayGrid[this.weekday][this.row] = day;
            if(day < this.monthLength) {
                this.nextWeekday();
            }

            ++day;
        }

    }

    /**
     * Returns {column, row} of dayOfMonth, or {0, 0} if it is not in the grid. The break leaves
     * only the inner loop.
     */
    public final int[] findDayCell() {
        int[] cell = new int[2];

        for(this.row = 0; this.row < 6; ++this.row) {
            for(this.col = 0; this.col < 7; ++this.col) {
                if(this.dayGrid[this.col][this.row] == this.dayOfMonth) {
                    cell[0] = this.col;
                    cell[1] = this.row;
                    break;
                }
            }
        }
        return cell;
    }

    /**
     * Moves the selected day to column col (0 Monday to 6 Sunday) of its week.
     */
    public final void select(int col) {
        // Shifts by whole days: going from column 2 to col 5 adds three dayMillis, and from 5 to 2
        // subtracts three. The date is then reloaded and the month rebuilt, so a shift can cross
        // into another month.
        this.timeMillis += (col - this.findDayCell()[0]) * this.dayMillis;
        this.setTimeMillis(this.timeMillis);
        this.loadNow();
        this.buildMonth();
    }

    private int daysInMonthOf(int monthIndex) {
        return this.daysInMonth[monthIndex];
    }

    /**
     * February uses the leap rule on the Calendar's current year; other months come straight from
     * daysInMonth.
     */
    public final int getDaysInMonth(int monthIndex) {
        return monthIndex == 1 ? this.leapFebruaryDays() : this.daysInMonthOf(monthIndex);
    }

    private int leapFebruaryDays() {
   int  fYear = this.calendar.get(Calendar.YEAR);

        return (fYear % 4 == 0 && fYear % 100 != 0) || (fYear % 400 == 0) ? 29 : 28;
    }
}
