/*
 * Drives the running program through the Emulator harness to check the calendar's day moves, its
 * start-up flash and the week page. Before each test, the harness starts the program once per
 * class loader, goes back to the main menu and opens its first row, which must show screen -2, the
 * game screen. The expected calendar starts at now and is shifted by every assertSelected call, so
 * each test's deltas add up: 0, +1, -2, +7 leave the selection six days after today.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import telvavio.Midlet;

/** The calendar and its week page, through the running program. */
public class CalendarTest {

    private final Calendar expected = Calendar.getInstance();

    @Before
    public void inTheCalendar() throws Exception {
        start();
        mainMenu();
        choose(0);
        assertEquals(-2, screen());
    }

    /**
     * Shifts expected by days and checks the grid's year, month and day, then that findDayCell
     * points at the cell holding that day in dayGrid.
     */
    private void assertSelected(int days) {
        expected.add(Calendar.DAY_OF_MONTH, days);
        CalendarGrid grid = AppConfig.valueSource;
        assertEquals(expected.get(Calendar.YEAR), grid.year);
        assertEquals(expected.get(Calendar.MONTH), grid.month);
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), grid.dayOfMonth);
        assertEquals(expected.get(Calendar.DAY_OF_MONTH), grid.dayGrid[grid.findDayCell()[0]][grid.findDayCell()[1]]);
    }

    /**
     * Builds the day.month.year text that AppConfig.formatDate gives with layout 0 and the "."
     * separator.
     */
    private static String date(Calendar day) {
        int d = day.get(Calendar.DAY_OF_MONTH), m = day.get(Calendar.MONTH) + 1;
        return (d < 10 ? "0" : "") + d + "." + (m < 10 ? "0" : "") + m + "." + day.get(Calendar.YEAR);
    }

    @Test
    public void calendarShowsTodayFlashesOnceAndMovesByDaysAndWeeks() throws Exception {
        CalendarGrid grid = AppConfig.valueSource;
        assertSelected(0);
        assertEquals(grid.today, grid.dayOfMonth);
        String painted = calendarText();
        // The recorded paint puts each drawn string on its own line, so the month and year line is
        // followed by the first weekday initials.
        assertTrue(painted, painted.startsWith(GameData.getText(140 + expected.get(Calendar.MONTH)) + " "
                + expected.get(Calendar.YEAR) + "\nMo\n"));
        assertTrue(painted.contains("\n" + date(expected) + "\n"));
        assertTrue(grid.hasMarks());
        Thread.sleep(1500);
        assertFalse(grid.hasMarks());
        press(RIGHT);
        assertSelected(1);
        press(LEFT, LEFT);
        assertSelected(-2);
        press(DOWN);
        assertSelected(7);
        for (int i = 0; i < 6; i++) {
            press(UP);
        }
        // Six weeks back from +6 days leaves the selection 36 days before today; nine weeks
        // forward then gives 27 days after it.
        assertSelected(-42);
        for (int i = 0; i < 9; i++) {
            press(DOWN);
        }
        assertSelected(63);
        // The right soft key leaves the calendar for the main menu, screen 0, and pressing it
        // again there returns to the calendar.
        press(SOFT_RIGHT);
        assertEquals(0, screen());
        press(SOFT_RIGHT);
        assertEquals(-2, screen());
    }

    @Test
    public void weekPageShowsTheWeekAndMovesTheCalendarsDay() throws Exception {
        press(SOFT_LEFT);
        // The first left soft key press only shows the hint; the second opens the week page,
        // screen 12.
        assertTrue(calendarText().contains("Press again for the week"));
        press(SOFT_LEFT);
        assertEquals(12, screen());
        // Moves expected back to Monday with the same weekday formula that refreshWeek uses.
        expected.add(Calendar.DAY_OF_MONTH, -((expected.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        assertEquals(date(expected), GameData.getText(46));
        // Any entry count, " (n)", is removed because entries from earlier tests in this process
        // may remain.
        assertEquals("Mo " + expected.get(Calendar.DAY_OF_MONTH), GameData.getText(39).replaceAll(" \\(\\d+\\)", ""));
        while (GameScreen.selectedIndex != 0) {
            press(UP);
        }
        // Highlighting a week row moves the calendar to that day: row 0 is Monday and row 1
        // Tuesday.
        assertSelected(0);
        press(DOWN);
        assertSelected(1);
        assertTrue(GameData.getText(40).startsWith("Tu " + expected.get(Calendar.DAY_OF_MONTH)));
        // Right on the week page moves a week forward and keeps the highlight on row 1; the title
        // becomes the next Monday, one day before the selection.
        press(RIGHT);
        assertSelected(7);
        assertEquals(1, GameScreen.selectedIndex);
        expected.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(date(expected), GameData.getText(46));
        press(LEFT);
        // From that Monday, -6 is Tuesday of the first week: Left moved the selection back seven
        // days.
        assertSelected(-6);
        press(FIRE);
        assertEquals(-2, screen());
        Midlet.instance.pauseApp();
        Thread.sleep(200);
        // After pauseApp, the program shows the week page again with the same row highlighted.
        assertEquals(12, screen());
        assertEquals(1, GameScreen.selectedIndex);
        press(SOFT_RIGHT);
        assertEquals(-2, screen());
    }
}
