/*
 * Changes the date and time formats through the Settings menu, then checks their effect on the
 * event form, calendar and week page, and their persistence across starts with file-backed stores.
 * setFormat drives either the shared Emulator class or a fresh program by reflection. fileStores
 * clears an emulator id's directory so that two fresh programs share new files. Tests on the
 * shared instance set choice 0 again in finally, so later tests see that format.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/** Date and time formats, kept in record store "opt" across starts, and Reset settings. */
public class SettingsTest {

    @Before
    public void atMainMenu() throws Exception {
        start();
        mainMenu();
    }

    /** Settings, then the format screen (0 date, 1 time), then the choice. */
    private static void setFormat(Class program, int screen, int choice) throws Exception {
        // Returning to the main menu first makes the choose indexes count from there.
        call(program, "mainMenu", null);
        call(program, "choose", Integer.valueOf(3));
        call(program, "choose", Integer.valueOf(screen));
        call(program, "choose", Integer.valueOf(choice));
    }

    /** Arguments for a program whose record stores are files under the emulator id, new. */
    private static String[] fileStores(String id) {
        // The directory is deleted first so that each run starts with no stored records.
        delete(new File(System.getProperty("user.home"), ".microemulator/" + id));
        return new String[] { "--rms", "file", "--id", id };
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain or missing file, so the loop is skipped. Children are
        // removed before their directory.
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    private static Object readSettings(Class program) throws Exception {
        // Loaded through the program's own loader, so the read sees that program's static stores.
        return program.getClassLoader().loadClass("unnamed.GameData").getMethod("readIntRecord", int.class)
                .invoke(null, Integer.valueOf(0));
    }

    @Test
    public void dateFormatOrdersTheFormsTheCalendarAndTheWeekPage() throws Exception {
        setFormat(Emulator.class, 0, 2);
        try {
            // The choice is applied to layoutMode, and the program stays on the Settings screen,
            // 17.
            assertEquals(2, AppConfig.layoutMode);
            assertEquals(17, screen());
            Calendar now = Calendar.getInstance();
            int month = now.get(Calendar.MONTH) + 1, day = now.get(Calendar.DAY_OF_MONTH);
            // Builds year.month.day with zero-padding, for example 5 March 2026 gives
            // "2026.03.05".
            String date = now.get(Calendar.YEAR) + (month < 10 ? ".0" : ".") + month + (day < 10 ? ".0" : ".") + day;
            mainMenu();
            choose(0);
            assertTrue(calendarText().contains("\n" + date + "\n"));
            press(FIRE);
            Recorder recorder = new Recorder();
            // Painting onto a Recorder captures the strings the date field would draw.
            AppConfig.eventForm.startDate.paint(recorder);
            assertTrue(recorder.text.toString(), recorder.text.toString().contains("\n" + date + "\n"));
            // SOFT_RIGHT returns to the calendar, and SOFT_LEFT twice reaches the week page,
            // screen 12.
            press(SOFT_RIGHT, SOFT_LEFT, SOFT_LEFT);
            assertEquals(12, screen());
            assertTrue(GameData.getText(46).matches("\\d{4}\\.\\d\\d\\.\\d\\d"));
        } finally {
            setFormat(Emulator.class, 0, 0);
        }
    }

    @Test
    public void twelveHourTimesShowAmPmToggleAndKeepEventsRight() throws Exception {
        setFormat(Emulator.class, 1, 1);
        try {
            assertEquals(1, AppConfig.timeFormat);
            mainMenu();
            choose(1);
            formReady();
            DateTimePicker form = AppConfig.eventForm;
            boolean pm = form.startTime.pm;
            Recorder recorder = new Recorder();
            form.startTime.paint(recorder);
            assertTrue(recorder.text.toString().contains(pm ? "PM" : "AM"));
            // The keys type 9 and 30, and STAR flips AM/PM before accepting.
            press(DOWN, DOWN, FIRE, '9', RIGHT, '3', '0', STAR, SOFT_LEFT);
            assertEquals(!pm, form.startTime.pm);
            // Four DOWNs reach the save row.
            press(DOWN, DOWN, DOWN, DOWN, FIRE);
            assertEquals(0, screen());
            Object[] entry = (Object[]) ((Vector) get("AppConfig.entries")).lastElement();
            Calendar time = Calendar.getInstance();
            time.setTime((Date) entry[1]);
            // If the start time was PM, the flip makes 9:30 AM, otherwise it makes 21:30.
            assertEquals(pm ? 9 : 21, time.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, time.get(Calendar.MINUTE));
            time.setTime((Date) entry[2]);
            // The end time keeps the hour from valueSource.
            assertEquals(AppConfig.valueSource.hour, time.get(Calendar.HOUR_OF_DAY));
        } finally {
            setFormat(Emulator.class, 1, 0);
        }
    }

    @Test
    public void formatsAreReadBackAtTheNextStart() throws Exception {
        String[] args = fileStores("calendar-test-kept");
        Class first = fresh(args);
        setFormat(first, 0, 2);
        setFormat(first, 1, 1);
        // Quitting before the second start lets the first program close its stores.
        call(first, "quit", null);
        Class second = fresh(args);
        assertEquals(Integer.valueOf(2), call(second, "get", "AppConfig.layoutMode"));
        assertEquals(Integer.valueOf(1), call(second, "get", "AppConfig.timeFormat"));
        call(second, "quit", null);
    }

    @Test
    public void aSettingsRecordOfTheWrongLengthIsReplacedByDefaults() throws Exception {
        String[] args = fileStores("calendar-test-length");
        Class first = fresh(args);
        setFormat(first, 0, 1);
        Class data = first.getClassLoader().loadClass("unnamed.GameData");
        // Record 0 is replaced with 8 bytes, which has the wrong length for the settings record.
        data.getMethod("setRecord", int.class, byte[].class).invoke(null, Integer.valueOf(0), new byte[8]);
        data.getMethod("saveRecord", int.class).invoke(null, Integer.valueOf(0));
        call(first, "quit", null);
        Class second = fresh(args);
        assertEquals(Integer.valueOf(0), call(second, "get", "AppConfig.layoutMode"));
        // The second start falls back to defaults and stores a settings record of 6 ints.
        assertEquals(6, ((int[]) readSettings(second)).length);
        call(second, "quit", null);
    }

    @Test
    public void resetSettingsDeletesTheStoredRecords() throws Exception {
        String[] args = fileStores("calendar-test-reset");
        Class first = fresh(args);
        setFormat(first, 0, 1);
        call(first, "mainMenu", null);
        call(first, "choose", Integer.valueOf(3));
        // Row 2 of Settings resets. It shows "Resetting..." and returns to the main menu with
        // record 0 gone.
        call(first, "choose", Integer.valueOf(2));
        assertEquals("Resetting...", call(first, "get", "GameScreen.loadingText"));
        assertEquals(Integer.valueOf(0), call(first, "screen", null));
        assertNull(readSettings(first));
        call(first, "quit", null);
        Class second = fresh(args);
        assertEquals(Integer.valueOf(0), call(second, "get", "AppConfig.layoutMode"));
        call(second, "quit", null);
    }
}
