/*
 * Checks the rules below the screens: how the event form's date and time editors handle typed
 * values and wrap stepped ones, and how CalendarGrid lays out a month and moves between months and
 * years. It also checks how GameData fits and looks up texts, and how a record store reads after a
 * delete. The field tests press keys on a fresh event form from newEvent. The grid test builds its
 * own CalendarGrid, and the store test calls GameData directly after start.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.Arrays;
import java.util.Calendar;

import javax.microedition.lcdui.Font;

import org.junit.Test;

/** The rules under the jobs: date and time fields, the month grid, texts and record stores. */
public class RulesTest {

    /**
     * Restarts the program for each test and returns the shared form, ready for input.
     */
    private static DateTimePicker newEvent() throws Exception {
        start();
        mainMenu();
        choose(1);
        formReady();
        return AppConfig.eventForm;
    }

    private static void assertDate(DateTimePicker form, String expected) {
        assertEquals(expected, Arrays.toString(form.startDate.packed));
    }

    @Test
    public void dateFieldsKnowLeapYearsReduceTypedDaysAndWrapSteps() throws Exception {
        DateTimePicker form = newEvent();
        // In order the keys reach the year, type 2024, reach the month and type 2, then reach the
        // day and type 29. 29 February is kept because 2024 is a leap year.
        press(DOWN, FIRE, RIGHT, RIGHT, '2', '0', '2', '4', LEFT, '2', LEFT, '2', '9', SOFT_LEFT);
        assertDate(form, "[29, 2, 2024]");
        // Changing the year to 2023 turns 29 February into the 28th.
        press(FIRE, RIGHT, RIGHT, '2', '0', '2', '3', SOFT_LEFT);
        assertDate(form, "[28, 2, 2023]");
        // Typing 3 and then 1 into a February day ends at day 1.
        press(FIRE, '3', '1', SOFT_LEFT);
        assertDate(form, "[1, 2, 2023]");
        // DOWN on day 1 wraps to 28, the month's last day. RIGHT moves to the month, where DOWN
        // twice goes 2 to 1 to 12. The year does not change.
        press(FIRE, DOWN, RIGHT, DOWN, DOWN, SOFT_LEFT);
        assertDate(form, "[28, 12, 2023]");
        // UP takes December round to January. The typed year 2070 then wraps to 1970 on UP.
        press(FIRE, RIGHT, UP, RIGHT, '2', '0', '7', '0', UP, SOFT_LEFT);
        assertDate(form, "[28, 1, 1970]");
        // Leaves the form so the next test starts at the menu.
        mainMenu();
    }

    @Test
    public void timeFieldsReduceTypedValuesAndWrapSteps() throws Exception {
        DateTimePicker form = newEvent();
        // Typed 25 becomes hour 5 and typed 75 becomes minute 5.
        press(DOWN, DOWN, FIRE, '2', '5', RIGHT, '7', '5', SOFT_LEFT);
        assertEquals(5, form.startTime.timeValue[0]);
        assertEquals(5, form.startTime.timeValue[1]);
        // Hour 23 wraps to 0 on UP, and minute 00 wraps to 59 on DOWN.
        press(FIRE, '2', '3', UP, RIGHT, '0', '0', DOWN, SOFT_LEFT);
        assertEquals(0, form.startTime.timeValue[0]);
        assertEquals(59, form.startTime.timeValue[1]);
        mainMenu();
    }

    @Test
    public void monthGridPlacesDaysAndSelectsWeekColumns() {
        CalendarGrid grid = new CalendarGrid();
        Calendar day = Calendar.getInstance();
        // 1 March 2026 falls on a Sunday. Columns start on Monday, so it lands in column 6 of row
        // 0, and 31 March, a Tuesday, lands in column 1 of row 5.
        day.set(2026, Calendar.MARCH, 1, 12, 0, 0);
        grid.timeMillis = day.getTime().getTime();
        grid.setTimeMillis(grid.timeMillis);
        grid.loadNow();
        grid.buildMonth();
        assertEquals(6, grid.startCol);
        assertEquals(1, grid.dayGrid[6][0]);
        assertEquals(31, grid.dayGrid[1][5]);
        assertEquals(5, grid.endRow);
        // Cell 0 of the first row is Monday 23 February (1 − 6 = −5, and 28 − 5 = 23), so
        // selecting it moves the grid into February.
        grid.select(0);
        assertEquals(Calendar.FEBRUARY, grid.month);
        assertEquals(23, grid.dayOfMonth);
        assertEquals(28, grid.monthLength);
        assertEquals(0, grid.findDayCell()[0]);
        // 3 × 365 days after 23 Feb 2026 falls in February 2029, and February has 28 days that
        // year.
        grid.timeMillis += 3 * 365 * grid.dayMillis;
        grid.setTimeMillis(grid.timeMillis);
        grid.loadNow();
        assertEquals(2029, grid.year);
        assertEquals(28, grid.getDaysInMonth(1));
        // Going back 5 × 365 days reaches February 2024. getDaysInMonth gives 29 without loadNow
        // being called.
        grid.timeMillis -= 5 * 365 * grid.dayMillis;
        grid.setTimeMillis(grid.timeMillis);
        assertEquals(29, grid.getDaysInMonth(1));
    }

    @Test
    public void textsFitAndRecordStoresStartAgainAtRecordOne() throws Exception {
        start();
        Font font = GameEngine.boldFont;
        // With a width limit of 1000 the text is kept whole in slot 98. A limit of exactly the
        // width of "Cal.." shortens it to that.
        GameData.fitText("Calendar", 98, 1000, font);
        assertEquals("Calendar", GameData.getFittedText(98));
        GameData.fitText("Calendar", 98, font.stringWidth("Cal.."), font);
        assertEquals("Cal..", GameData.getFittedText(98));
        assertTrue(GameData.getText(36).indexOf('\n') > 0);
        assertEquals("", GameData.getText(250));

        // After a delete, record 1 reads as null with status 1. Saving it again gives back the new
        // bytes with status 0.
        GameData.setRecord(1, new byte[] { 1, 2, 3 });
        GameData.saveRecord(1);
        GameData.deleteRecord(1);
        assertNull(GameData.readRecord(1, false));
        assertEquals(1, GameData.lastReadStatus());
        GameData.setRecord(1, new byte[] { 4 });
        GameData.saveRecord(1);
        assertArrayEquals(new byte[] { 4 }, GameData.readRecord(1, false));
        assertEquals(0, GameData.lastReadStatus());
        GameData.deleteRecord(1);
    }
}
