/*
 * Runs the calendar program on top of the game engine. init links the display, builds both entry
 * forms and the CalendarGrid, then startGame selects today and prepares the month. Each frame,
 * updateGame turns arrow keys into day or week moves through moveDay, which re-syncs the grid and
 * rewrites the week page texts, and paintGame draws the grid and the selected day's entries.
 * handleAction takes menu and form actions, storing the format choices in GameScreen.scratch or
 * appending entries. All methods share the static fields and the entries vector, so init must run
 * before any method that reads valueSource or the forms.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import telvavio.Midlet;

/**
 * The program's own logic: the calendar (game screen), the note and event forms, the week page
 * texts and the date and time format settings. Entries are {String title, Date start, Date end or
 * null}, kept while the program runs.
 */
public final class AppConfig {

    public static Display display;
    // the game canvas that the phone's text box returns to
    public static Displayable previousScreen;
    public static int frameMillis;
    // 0 day-month-year, 1 month-day-year, 2 year-month-day (settings scratch[4])
    public static int layoutMode;
    // 0 24-hour, 1 12-hour (settings scratch[5])
    public static int timeFormat;
    /**
     * Placed between every two date parts by formatDate, whichever of the three layouts is chosen.
     */
    public static String separator = ".";
    /**
     * Set true by startGame and false by updateGame when the shown month changes; no reader of it
     * appears in this class.
     */
    public static boolean slowFade;
    public static boolean inputRejected;
    public static boolean gameOver;
    /**
     * Cleared by enterGame; while it is true, paintGame draws text 38 in a black band across the
     * middle of the screen.
     */
    public static int gameOverStage;
    public static boolean redrawBackground;
    public static boolean redrawRequested;
    public static boolean paused;
    public static MenuScreen noteForm;
    public static DateTimePicker eventForm;
    // the calendar's selected day and time
    public static CalendarGrid valueSource;

    /**
     * Each element is an Object[3] whose index 1, the start Date, decides the day that it belongs
     * to; only handleAction adds elements and nothing here removes them.
     */
    private static final Vector entries = new Vector();

    private AppConfig() {
    }

    /**
     * The format choices come from GameScreen.scratch slots 4 and 5, so those slots must already
     * hold the saved settings. valueSource is created last because startGame, at the end, needs
     * it.
     */
    public static final void init() {
        display = Display.getDisplay(Midlet.instance);
        previousScreen = display.getCurrent();
        layoutMode = GameScreen.scratch[4];
        timeFormat = GameScreen.scratch[5];
        noteForm = new MenuScreen();
        noteForm.layoutItems();
        eventForm = new DateTimePicker();
        eventForm.init();
        valueSource = new CalendarGrid();
        startGame(true);
    }

    /**
     * With reset true the selection jumps to now; with false the selected day stays, but the month
     * grid, the flash marks and the week texts are built again.
     */
    public static final void startGame(boolean reset) {
        if (reset) {
            valueSource.setNow();
            valueSource.loadToday();
        }
        valueSource.buildMonth();
        slowFade = true;
        valueSource.fillMarks(100);
        refreshWeek();
    }

    public static final void enterGame() {
        gameOver = false;
    }

    /**
     * The month is taken before any move, so a change of month caused by one or more of the four
     * keys refills the flash marks only once. Several keys in the same frame add up: right and
     * down together move eight days.
     */
    public static final void updateGame() {
        CalendarGrid grid = valueSource;
        int month = grid.month;
        if (GameEngine.consumeLeftKey()) {
            moveDay(-grid.dayMillis);
        }
        if (GameEngine.consumeRightKey()) {
            moveDay(grid.dayMillis);
        }
        if (GameEngine.consumeUpKey()) {
            moveDay(-grid.weekMillis);
        }
        if (GameEngine.consumeDownKey()) {
            moveDay(grid.weekMillis);
        }
        if (grid.month != month) {
            slowFade = false;
            grid.fillMarks(100);
        }
        if (GameEngine.consumeFireKey()) {
            GameScreen.enterScreen(3, true);
        }
        // Runs every frame; the calendar test finds no marks left after 1.5 s.
        grid.reduceMarks();
    }

    /**
     * The shifted time is pushed into the grid's calendar before anything is rebuilt, because
     * refreshWeek reads the weekday from valueSource.calendar.
     */
    private static void moveDay(long millis) {
        valueSource.timeMillis += millis;
        valueSource.setTimeMillis(valueSource.timeMillis);
        valueSource.loadNow();
        valueSource.buildMonth();
        refreshWeek();
    }

    /**
     * Month and year on top, weekday initials, the 7 by 6 day grid, then the selected day's date
     * and its entries.
     */
    public static final void paintGame(Graphics g) {
        CalendarGrid grid = valueSource;
        int width = GameEngine.screenWidth;
        int lineHeight = GameEngine.smallFontHeight + 2;
        // Integer division leaves up to six pixels over, which left splits evenly: width 240 gives
        // cells of 34, a grid of 238 and a left margin of 1.
        int cellWidth = width / 7;
        int left = (width - cellWidth * 7) / 2;
        // The grid starts below two text lines, the month title and the weekday initials.
        int top = lineHeight * 2 + 2;
        boolean flash = grid.hasMarks();
        // one pass over the entries marks the shown month's days that have any
        boolean[] busy = new boolean[32];
        // With day 0 this key is the month's base, so an entry's key minus it is its day of month.
        // With 32 keys per month, an entry in the next month gives a difference of 32 or more and
        // one in the previous month a negative one, so both are skipped.
        int monthKey = dayKey(grid.year, grid.month, 0);
        for (int i = 0; i < entries.size(); i++) {
            int day = dayKey((Date) ((Object[]) entries.elementAt(i))[1]) - monthKey;
            if (day > 0 && day < 32) {
                busy[day] = true;
            }
        }
        g.setColor(0x1E4A6E);
        g.fillRect(0, 0, width, GameEngine.screenHeight);
        g.setFont(GameEngine.smallFont);
        g.setColor(0xFFFFFF);
        g.drawString(GameData.getText(140 + grid.month) + " " + grid.year, width >> 1, 1, Graphics.TOP | Graphics.HCENTER);
        for (int col = 0; col < 7; col++) {
            int x = left + col * cellWidth;
            g.setColor(0xFFFFFF);
            g.drawString(GameData.getText(152 + col), x + cellWidth / 2, lineHeight + 1, Graphics.TOP | Graphics.HCENTER);
            for (int row = 0; row < 6; row++) {
                // A value of 0 marks an empty cell before the 1st or after the month's last day.
                int day = grid.dayGrid[col][row];
                if (day > 0) {
                    int y = top + row * lineHeight;
                    // The fills are stacked: flash first, then the selected day's green on top,
                    // then today's red outline, then the number, which turns orange when busy[day]
                    // is set.
                    if (flash && grid.markGrid[col][row] > 0) {
                        g.setColor(0xFFE080);
                        g.fillRect(x, y, cellWidth - 1, lineHeight - 1);
                    }
                    if (day == grid.dayOfMonth) {
                        g.setColor(0x33AA33);
                        g.fillRect(x, y, cellWidth - 1, lineHeight - 1);
                    }
                    // Today is outlined only while the shown month and year are today's, since the
                    // same day number appears in every month.
                    if (day == grid.today && grid.month == grid.todayMonth && grid.year == grid.todayYear) {
                        g.setColor(0xFF4040);
                        g.drawRect(x, y, cellWidth - 2, lineHeight - 2);
                    }
                    g.setColor(busy[day] ? 0xFFB000 : 0xFFFFFF);
                    g.drawString(String.valueOf(day), x + cellWidth / 2, y + 1, Graphics.TOP | Graphics.HCENTER);
                }
            }
        }
        // Below the six grid rows: the selected date, then one line per entry of that day.
        int y = top + lineHeight * 6 + 2;
        g.setColor(0xFFFFFF);
        g.drawString(formatDate(grid.getDate()), 2, y, Graphics.TOP | Graphics.LEFT);
        int selected = dayKey(grid.year, grid.month, grid.dayOfMonth);
        // Entries are listed in the order they were added, not sorted by time; each line is "start
        // title", or "start-end title" where an end was stored.
        for (int i = 0; i < entries.size(); i++) {
            Object[] entry = (Object[]) entries.elementAt(i);
            if (dayKey((Date) entry[1]) == selected) {
                y += lineHeight;
                String line = formatTime((Date) entry[1]);
                if (entry[2] != null) {
                    line += "-" + formatTime((Date) entry[2]);
                }
                g.drawString(line + " " + entry[0], 2, y, Graphics.TOP | Graphics.LEFT);
            }
        }
        if (gameOver) {
            g.setColor(0);
            g.fillRect(0, (GameEngine.screenHeight >> 1) - 2, width, lineHeight + 2);
            g.setColor(0xFFFFFF);
            g.drawString(GameData.getText(38), width >> 1, GameEngine.screenHeight >> 1, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * 40 date format and 41 time format (arg is the choice, stored in settings), 44 and 45 the
     * left soft key of the note and event forms, 49 saves the note, 50 saves the event.
     */
    public static final void handleAction(int action, int arg) {
        if (action == 40 || action == 41) {
            if (action == 40) {
                // The chained assignment updates the live setting and the saved slot together;
                // writeIntRecord(0) then stores the whole scratch array.
                layoutMode = GameScreen.scratch[4] = arg;
            } else {
                timeFormat = GameScreen.scratch[5] = arg;
            }
            GameData.writeIntRecord(0);
            // The week page title, text 46, is built by formatDate, so it is rebuilt in the new
            // format.
            refreshWeek();
            GameScreen.performAction(3);
        } else if (action == 44) {
            noteForm.activate();
        } else if (action == 45) {
            eventForm.requestSelect();
        } else if (action == 49 || action == 50) {
            if (action == 49) {
                // A note gets the header text as its title, the calendar's selected date and time
                // as its start and no end.
                entries.addElement(new Object[] { noteForm.getHeaderText(), valueSource.getDate(), null });
            } else {
                // The end is kept only while the event form's end toggle is on; otherwise slot 2
                // holds null and no end time is painted.
                entries.addElement(new Object[] { eventForm.getTitle(), eventForm.getStartDate(),
                        eventForm.endToggle.on ? eventForm.getEndDate() : null });
            }
            // Rewrites the per-day counts in texts 39 to 45 so that they include the new entry.
            refreshWeek();
            GameScreen.performAction(3);
        }
    }

    public static final void previousPage() {
        moveDay(-valueSource.weekMillis);
        // Moves the calendar a week, then has GameScreen show the rewritten week texts.
        GameScreen.refreshItem();
    }

    public static final void nextPage() {
        moveDay(valueSource.weekMillis);
        GameScreen.refreshItem();
    }

    /**
     * Text 46, the week page's title, is the Monday of the selected day's week; texts 39 to 45 are
     * its days, with the number of entries of each.
     */
    private static void refreshWeek() {
        Calendar day = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, and +5 mod 7 turns that into Monday 0
        // through Sunday 6: Sunday 1 gives 6, Monday 2 gives 0, Saturday 7 gives 5.
        int weekday = (valueSource.calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // Subtracting whole days keeps the selected time of day, so each of the seven dates below
        // falls at that time.
        long monday = valueSource.timeMillis - weekday * valueSource.dayMillis;
        for (int i = 0; i < 7; i++) {
            Date date = new Date(monday + i * valueSource.dayMillis);
            day.setTime(date);
            // Text 152 + i is the weekday's initials; with two entries on that day the line reads
            // like "Mo 12 (2)".
            String text = GameData.getText(152 + i) + " " + day.get(Calendar.DAY_OF_MONTH);
            int count = countEntries(dayKey(date));
            if (count > 0) {
                text += " (" + count + ")";
            }
            GameData.setText(39 + i, text);
        }
        GameData.setText(46, formatDate(new Date(monday)));
    }

    /**
     * Orders days as plain integers with 32 slots per month and 12 per 0-based year: year 10,
     * month index 3, day 5 gives (120 + 3) * 32 + 5 = 3941. Two dates share a key only when they
     * are the same calendar day.
     */
    private static int dayKey(int year, int month, int day) {
        return (year * 12 + month) * 32 + day;
    }

    private static int dayKey(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The calendar uses the default time zone, so an entry's day follows the phone's local
        // time.
        return dayKey(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    private static int countEntries(int dayKey) {
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (dayKey((Date) ((Object[]) entries.elementAt(i))[1]) == dayKey) {
                count++;
            }
        }
        return count;
    }

    /**
     * Pads to two digits: 7 becomes "07", while 12 stays "12".
     */
    private static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    private static String formatDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String day = twoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        // Calendar months count from 0, so 1 is added before padding.
        String month = twoDigits(calendar.get(Calendar.MONTH) + 1);
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        if (layoutMode == 1) {
            return month + separator + day + separator + year;
        }
        if (layoutMode == 2) {
            return year + separator + month + separator + day;
        }
        // Every layoutMode other than 1 or 2 falls back to day, month, year.
        return day + separator + month + separator + year;
    }

    private static String formatTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Text 128 is placed between hours and minutes in both formats.
        String minutes = GameData.getText(128) + twoDigits(calendar.get(Calendar.MINUTE));
        if (timeFormat == 0) {
            return twoDigits(hour) + minutes;
        }
        // Hour 0 shows as 12 with text 127 and hour 12 as 12 with text 129; hour 15 gives 3 with
        // 129. The 24-hour branch pads the hour, the 12-hour one does not.
        return (hour % 12 == 0 ? 12 : hour % 12) + minutes + " " + GameData.getText(hour < 12 ? 127 : 129);
    }

    public static final boolean isDefaultEnabled() {
        return true;
    }

    public static final void updateMenuFrame() {
        // The menus draw nothing of this program's.
    }
}
