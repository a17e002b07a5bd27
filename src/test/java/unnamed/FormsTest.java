/*
 * Drives the event and note forms through the running program with Emulator key presses, then
 * checks the form fields and the shared entry list AppConfig.entries. Each test starts at the main
 * menu through atMainMenu, which also keeps AppConfig.eventForm, so the assertions read the same
 * form object that the keys edit. Each stored entry is an Object array, which the tests read as
 * title, start Date, and end Date or null. Tests take the entry count before saving, so a count
 * plus one proves a save and an unchanged count proves a cancel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** The event and note forms, through the running program. */
public class FormsTest {

    /**
     * The event form held on AppConfig, fetched again before each test.
     */
    private DateTimePicker form;

    @Before
    public void atMainMenu() throws Exception {
        // start must run first, because mainMenu presses keys in the running program.
        start();
        mainMenu();
        form = AppConfig.eventForm;
    }

    private static Object[] lastEntry() throws Exception {
        // Read by name through Emulator.get. The last element is only the newest entry, so callers
        // also compare counts to be sure it was added by this test.
        Vector entries = (Vector) get("AppConfig.entries");
        return (Object[]) entries.lastElement();
    }

    private static int entryCount() throws Exception {
        return ((Vector) get("AppConfig.entries")).size();
    }

    private static int[] time(TimeEditor editor) {
        // The index fields pick hour and minute out of timeValue, so the result is always [hour,
        // minute].
        return new int[] { editor.timeValue[editor.hourIndex], editor.timeValue[editor.minuteIndex] };
    }

    @Test
    public void eventFromTheCalendarIsStoredAndShownOnItsDay() throws Exception {
        // Choosing row 0 opens the calendar, and FIRE there opens the event form (screen 3) for
        // the selected day.
        choose(0);
        press(FIRE);
        assertEquals(3, screen());
        formReady();
        press(FIRE);
        // FIRE on the first row hands the display to the title's native text box.
        assertSame(form.titleBox.textBox, AppConfig.display.getCurrent());
        typeText(form.titleBox, "Dentist");
        // Once the text is entered, the display goes back to the screen that opened the box.
        assertSame(AppConfig.previousScreen, AppConfig.display.getCurrent());
        assertEquals("Dentist", form.getTitle());
        press(FIRE);
        // Clear followed by Cancel must leave the title as it was, because Cancel drops the
        // cleared text.
        form.titleBox.commandAction(form.titleBox.clearCommand, form.titleBox.textBox);
        form.titleBox.commandAction(form.titleBox.cancelCommand, form.titleBox.textBox);
        assertEquals("Dentist", form.getTitle());
        // Two DOWNs reach the start time, FIRE edits it, 0 and 9 give the hour, RIGHT moves to the
        // minutes, 3 and 0 give 30, and SOFT_LEFT accepts.
        press(DOWN, DOWN, FIRE, '0', '9', RIGHT, '3', '0', SOFT_LEFT);
        assertEquals("[9, 30]", Arrays.toString(time(form.startTime)));
        // For the end time, 10:00 is typed, then DOWN on the minutes wraps 00 back to 59, which
        // gives [10, 59].
        press(DOWN, DOWN, DOWN, FIRE, '1', '0', RIGHT, '0', '0', DOWN, SOFT_LEFT);
        assertEquals("[10, 59]", Arrays.toString(time(form.endTime)));
        int count = entryCount();
        // Saving a form opened from the calendar returns to screen -2, the screen calendarText
        // reads.
        press(DOWN, FIRE);
        assertEquals(-2, screen());
        assertEquals(count + 1, entryCount());
        Object[] entry = lastEntry();
        assertEquals("Dentist", entry[0]);
        Calendar start = Calendar.getInstance();
        start.setTime((Date) entry[1]);
        // The start day and month must be the ones selected in valueSource, not today's.
        assertEquals(AppConfig.valueSource.dayOfMonth, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(AppConfig.valueSource.month, start.get(Calendar.MONTH));
        assertEquals(9, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, start.get(Calendar.MINUTE));
        // Hours and minutes are zero-padded, and the range and title share one line.
        assertTrue(calendarText(), calendarText().contains("\n09:30-10:59 Dentist\n"));
    }

    @Test
    public void editsKeptOrDroppedHiddenEndAndCancel() throws Exception {
        choose(1);
        assertEquals(3, screen());
        formReady();
        // Cloned so the original [day, month, year] stays available while the form changes packed.
        int[] date = (int[]) form.startDate.packed.clone();
        // Typing 5 sets the day. RIGHT then UP steps the month by one, and December wraps to
        // January, hence date[1] % 12 + 1 (12 gives 1).
        press(DOWN, FIRE, '5', RIGHT, UP, SOFT_LEFT);
        assertEquals(5, form.startDate.packed[0]);
        assertEquals(date[1] % 12 + 1, form.startDate.packed[1]);
        assertEquals(date[2], form.startDate.packed[2]);
        // SOFT_RIGHT cancels the edit, so the typed 7 is dropped and the day stays 5.
        press(FIRE, '7', SOFT_RIGHT);
        assertEquals(5, form.startDate.packed[0]);
        int[] before = time(form.startTime);
        // The same holds for times: typing 11 and then cancelling leaves the hour and minute
        // unchanged.
        press(DOWN, FIRE, '1', '1', SOFT_RIGHT);
        assertEquals(Arrays.toString(before), Arrays.toString(time(form.startTime)));
        // FIRE on the end toggle turns it off. The end rows are hidden, six rows remain and the OK
        // button moves up to row 4.
        press(DOWN, FIRE);
        assertFalse(form.endToggle.on);
        assertEquals(6, form.rowCount);
        assertFalse(form.endDate.visible || form.endTime.visible);
        assertEquals(4, form.okButton.rowIndex);
        int count = entryCount();
        // With the end switched off, the stored end is null, and a form opened from the main menu
        // returns to screen 0.
        press(DOWN, FIRE);
        assertEquals(0, screen());
        assertNull(lastEntry()[2]);
        assertEquals(count + 1, entryCount());
        choose(1);
        formReady();
        // From the first row, UP wraps to the last row, and FIRE there leaves without storing
        // anything.
        press(UP, FIRE);
        assertEquals(0, screen());
        assertEquals(count + 1, entryCount());
    }

    @Test
    public void aDateThatDoesNotExistIsRefusedAndSetBack() throws Exception {
        choose(1);
        formReady();
        String before = Arrays.toString(form.startDate.packed);
        // RIGHT twice reaches the year field. Typing only 2 and accepting gives a date the form
        // refuses, and screen 9 shows the message.
        press(DOWN, FIRE, RIGHT, RIGHT, '2', SOFT_LEFT);
        assertEquals(9, screen());
        assertEquals("Invalid date", GameData.getText(GameScreen.screenRows[9][0]));
        // Dismissing the message returns to the form with the old date restored and the cursor on
        // the date row.
        press(FIRE);
        assertEquals(3, screen());
        assertEquals(before, Arrays.toString(form.startDate.packed));
        assertEquals(1, form.cursor);
    }

    @Test
    public void noteIsSavedOnTheSelectedDayAndCancelStoresNothing() throws Exception {
        // The selected day is moved one step right in the calendar before the note form is opened
        // from the menu.
        choose(0);
        press(RIGHT, SOFT_RIGHT);
        choose(2);
        assertEquals(2, screen());
        MenuScreen note = AppConfig.noteForm;
        formReady();
        press(FIRE);
        // FIRE on the header row opens its native text box.
        assertSame(note.headerItem.textBox, AppConfig.display.getCurrent());
        typeText(note.headerItem, "Buy milk");
        int count = entryCount();
        press(DOWN, FIRE);
        assertEquals(0, screen());
        assertEquals(count + 1, entryCount());
        Object[] entry = lastEntry();
        assertEquals("Buy milk", entry[0]);
        // The note is stored on the day selected in valueSource, with a null end.
        assertEquals(AppConfig.valueSource.getDate(), entry[1]);
        assertNull(entry[2]);
        choose(2);
        formReady();
        // The third row leaves the note form without storing anything.
        press(DOWN, DOWN, FIRE);
        assertEquals(0, screen());
        assertEquals(count + 1, entryCount());
        press(SOFT_RIGHT);
        assertEquals(-2, screen());
        assertTrue(calendarText().contains(" Buy milk\n"));
        // DAY_OF_WEEK + 5, modulo 7, puts Monday (2) at row 0 and Sunday (1) at row 6. Wednesday
        // (4) gives 9 % 7 = 2.
        int row = (AppConfig.valueSource.calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        press(SOFT_LEFT, SOFT_LEFT);
        // The week page's day texts start at id 39. The line for the selected day must end with a
        // count in parentheses.
        assertTrue(GameData.getText(39 + row), GameData.getText(39 + row).matches(".* \\(\\d+\\)"));
    }

    @Test
    public void leftSoftKeyFirstEndsTheSlideInThenActsAsFire() throws Exception {
        // formReady is not called here, so the slide-in is still running when SOFT_LEFT arrives.
        choose(1);
        press(SOFT_LEFT);
        assertTrue(form.animationDone);
        // A finished slide leaves items at twice the padding, and the text box stays closed.
        assertEquals(2 * form.padding, form.titleBox.boxX);
        assertEquals(2 * form.padding, form.endTime.origX);
        assertSame(AppConfig.previousScreen, AppConfig.display.getCurrent());
        formReady();
        // Once the slide has ended, SOFT_LEFT works like FIRE and opens the title box.
        press(SOFT_LEFT);
        assertSame(form.titleBox.textBox, AppConfig.display.getCurrent());
        form.titleBox.commandAction(form.titleBox.cancelCommand, form.titleBox.textBox);
        press(SOFT_RIGHT);
        assertEquals(0, screen());
    }
}
