/*
 * Drives start-up, the main menu, the settings submenu, the help and about texts, exit
 * confirmation and the #2001 key sequence through Emulator, and checks screen numbers, labels and
 * engine fields. Each test starts at the main menu through atMainMenu. The exit-yes test runs a
 * separate fresh program instead, because it stops the engine and closes the stores.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import org.junit.Before;
import org.junit.Test;

/** Start, menus, text screens, exit and the FPS overlay, through the running program. */
public class MenusTest {

    @Before
    public void atMainMenu() throws Exception {
        start();
        mainMenu();
    }

    private static String label(int screen, int row) {
        // & 255 reads the signed byte as 0 to 255, so ids above 127 resolve correctly, for example
        // byte -98 gives 158.
        return GameData.getText(GameScreen.screenItems[screen][row][0] & 255);
    }

    @Test
    public void startShowsTheSplashThenTheMainMenu() throws Exception {
        assertEquals(20, GameData.loadProgress());
        assertTrue(GameData.isImageLoaded(2) && GameData.isImageLoaded(3));
        String[] expected = { "Calendar", "New event", "New note", "Settings", "Help", "About", "Exit" };
        assertEquals(expected.length, GameScreen.screenItems[0].length);
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], label(0, i));
        }
        // The soft key labels are looked up through labelData by the current soft key indexes, so
        // a swap would show here.
        assertEquals("Select", GameData.getText(GameEngine.labelData[number("GameEngine.leftSoftKeyIndex")][0]));
        assertEquals("Back", GameData.getText(GameEngine.labelData[number("GameEngine.rightSoftKeyIndex")][0]));
    }

    @Test
    public void menusMoveWrapOpenAndGoBack() throws Exception {
        // Walks back to row 0 wherever the selection was left.
        while (GameScreen.selectedIndex != 0) {
            press(UP);
        }
        // UP from row 0 wraps to row 6, the last of seven items, and DOWN wraps back.
        press(UP);
        assertEquals(6, GameScreen.selectedIndex);
        press(DOWN);
        assertEquals(0, GameScreen.selectedIndex);
        // Settings is screen 17 and its first entry is 18. Each SOFT_RIGHT goes back one level,
        // and the main menu keeps row 3 selected.
        choose(3);
        assertEquals(17, screen());
        press(SOFT_LEFT);
        assertEquals(18, screen());
        press(SOFT_RIGHT);
        assertEquals(17, screen());
        press(SOFT_RIGHT);
        assertEquals(0, screen());
        assertEquals(3, GameScreen.selectedIndex);
    }

    @Test
    public void helpAndAboutWrapTheirTexts() throws Exception {
        choose(4);
        assertEquals(4, screen());
        byte[][] lines = (byte[][]) get("GameScreen.wrappedLines");
        assertTrue(lines.length > 3);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < lines.length; i++) {
            String line = GameData.getDynamicText(lines[i][0] & 255);
            // Each wrapped line, read as an unsigned text id, must fit the content width in the
            // bold font.
            assertTrue(line, GameEngine.boldFont.stringWidth(line) <= number("GameScreen.contentWidth"));
            joined.append(line).append(' ');
        }
        // The joined lines equal text 36 once newlines and runs of spaces are collapsed, so
        // wrapping only splits the text and drops no words.
        assertEquals(GameData.getText(36).replace('\n', ' ').replaceAll(" +", " "),
                joined.toString().replaceAll(" +", " ").trim());
        press(FIRE);
        assertEquals(0, screen());
        choose(5);
        assertEquals(21, screen());
        assertEquals("Please wait...", get("GameScreen.loadingText"));
        press(SOFT_RIGHT);
        assertEquals(0, screen());
    }

    @Test
    public void exitAsksAndNoReturnsWithoutALinkRow() throws Exception {
        choose(6);
        assertEquals(25, screen());
        // With no exit link properties there are only two rows (see JadTest for three).
        assertEquals(2, GameScreen.screenItems[25].length);
        assertEquals("Yes", label(25, 0));
        assertEquals("No", label(25, 1));
        press(DOWN, FIRE);
        assertEquals(0, screen());
        assertTrue(GameEngine.running);
    }

    @Test
    public void exitYesSaysGoodbyeClosesTheStoresAndEnds() throws Exception {
        // A separate program is used because Yes ends it. Settings, then row 1 and row 1 again,
        // stores a format so that record 0 exists.
        Class other = fresh(new String[0]);
        call(other, "choose", Integer.valueOf(3));
        call(other, "choose", Integer.valueOf(1));
        call(other, "choose", Integer.valueOf(1));
        Class data = other.getClassLoader().loadClass("unnamed.GameData");
        assertNotNull(data.getMethod("readIntRecord", int.class).invoke(null, Integer.valueOf(0)));
        call(other, "mainMenu", null);
        call(other, "choose", Integer.valueOf(6));
        call(other, "choose", Integer.valueOf(0));
        assertEquals("Goodbye", call(other, "get", "GameScreen.loadingText"));
        assertEquals(Boolean.FALSE, call(other, "get", "GameEngine.running"));
        // After exit, record 0 can no longer be read.
        assertEquals(null, data.getMethod("readIntRecord", int.class).invoke(null, Integer.valueOf(0)));
        // The frame count must not change over 300 ms, which shows the loop has stopped.
        int frames = ((Number) call(other, "get", "GameEngine.frameCount")).intValue();
        Thread.sleep(300);
        assertEquals(frames, ((Number) call(other, "get", "GameEngine.frameCount")).intValue());
    }

    @Test
    public void pound200Then1TogglesTheFpsOverlay() throws Exception {
        press(POUND, '2', '0', '0', '1');
        assertEquals("FPS on", get("GameEngine.toastText"));
        // fpsText is polled for up to 100 × 30 ms, about 3 s, until the overlay first writes it.
        for (int i = 0; i < 100 && get("GameEngine.fpsText") == null; i++) {
            Thread.sleep(30);
        }
        assertNotNull(get("GameEngine.fpsText"));
        press(POUND, '2', '0', '0', '1');
        assertEquals("FPS off", get("GameEngine.toastText"));
        // Entering the sequence again sets all toggled flags back to zero.
        assertEquals(0, number("GameEngine.toggledFlags"));
    }
}
