/*
 * Runs the menu layer of a MIDP game: a staged startup on a splash screen, a table-driven menu
 * system, and the handoff to gameplay in AppConfig. All state is static, and screenState picks
 * which of splash (0), menus (1) or game (2) update and paint serve. Menus come from screenRows,
 * one row per screen, and screenItems, six-byte item rows per screen. enterScreen rebuilds enabled
 * flags, wrapped text, selection, scroll and marquee layout from these tables before paint reads
 * them. A five-entry high-score table is read from and written to GameData record 1, fed by a
 * five-character name field.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import telvavio.Midlet;

public final class GameScreen {
	/**
	 * When non-null, loadSettings picks the locale by this name instead of the stored index and
	 * writes the resulting index back into scratch[3].
	 */
	private static String pendingName;
	/**
	 * Both this and exitLink must be non-null to keep label 1 on screen 25; openUrl hands this one
	 * to the platform.
	 */
	private static String exitUrl;
	private static String exitLink;

	/**
	 * Read only by initScratch when it seeds default option values.
	 */
	private static boolean soundEnabled;
	private static boolean vibrationEnabled;

	/**
	 * Holds name, vendor and version from the application descriptor; a missing property becomes
	 * the string "null" through concatenation.
	 */
	private static String[] appInfo = new String[3];
	/**
	 * One row per screen: [0] title label id (-1 for none), [1] screen kind, [2] title icon, [3]
	 * and [4] left and right soft-key entries in GameEngine.labelData, negative for none.
	 */
	public static byte[][] screenRows;
	/**
	 * Item rows per screen: [0] label id, [1] icon ref (negative for none), [2] action code, [3]
	 * action argument, [4] enabled flag, [5] enable condition for isEnabled.
	 */
	public static byte[][][] screenItems;
	/**
	 * iconRefs[i][0] indexes this array for a sprite id; iconRefs[i][1] is passed with it to
	 * GameEngine.drawSpriteAt.
	 */
	public static byte[] iconIds;
	public static byte[][] iconRefs;
	/**
	 * Set only when pause arrives during startup, while screenState is 0.
	 */
	private static boolean pendingReset;

	/**
	 * Timestamp of the last splash-image step; 0 until load progress passes 2.
	 */
	private static long lastTickTime;
	/**
	 * Index of the splash image being shown; drawBackground draws it only while it is 2 or 3.
	 */
	private static int phase = -1;
	/**
	 * 0 splash and startup, 1 menu, 2 game; changed only through setScreen.
	 */
	public static int screenState;
	/**
	 * Startup step counter stepped by updateStage, by updateTimer (5 to 6) and from outside
	 * through advanceStage (the only way past 2).
	 */
	private static int stage;

	/**
	 * Index into screenRows and screenItems of the menu shown; returnScreens and savedSelections
	 * use the same index.
	 */
	private static int currentScreen = 22;
	public static int selectedIndex;

	/**
	 * Target scroll in whole pixels, zero or negative once the list overflows the view.
	 */
	private static int scrollOffset;
	/**
	 * Drawn scroll in 1/1024-pixel units, eased toward scrollOffset << 10 by layoutList.
	 */
	private static int scrollFine;

	/**
	 * Screen that back (action 3) goes to from each screen; -2 means back resumes the game. Stored
	 * as bytes, so screen numbers must fit a signed byte.
	 */
	private static byte[] returnScreens;
	/**
	 * Selection remembered per screen and restored by enterScreen.
	 */
	private static byte[] savedSelections;
	/**
	 * Full pixel width (icon space plus text) of each item of the screen being entered; capacity
	 * 99 items.
	 */
	private static int[] itemWidths;
	/**
	 * Latch that lets pause act once; setScreen(2) clears it.
	 */
	private static boolean pauseHandled;
	private static int listTop;
	private static int listHeight;
	private static int maxScroll;
	/**
	 * Set by layoutList; drawScreen shows the up and down arrows from these.
	 */
	private static boolean canScrollUp;
	private static boolean canScrollDown;
	private static boolean leftSoftKeyShown;
	private static boolean rightSoftKeyShown;
	/**
	 * For kind-1 screens, one copied item row per wrapped text line, used in place of screenItems
	 * for drawing and selection.
	 */
	private static byte[][] wrappedLines;
	private static int pendingScreen;
	/**
	 * During the game a positive value counts frames down to entering pendingScreen; a negative
	 * value lets AppConfig.updateGame run.
	 */
	private static int countdown;
	/**
	 * Score table rows built by fillScoreTable: labels hold fitted names or the placeholder text,
	 * values hold score strings or null.
	 */
	private static String[] labels;
	private static String[] values;

	/**
	 * One bank of five high-score entries, kept in descending score order by insertScore.
	 */
	private static String[][] savedNames;
	private static int[][] savedScores;
	private static byte[][][] savedData;
	private static int saveSlot;
	private static int newScore;
	private static byte[] pendingData;

	/**
	 * Input mode 0 to 2 shown as text 191 + mode under label 190; tabCycle holds the mode chosen
	 * for the first field.
	 */
	private static int savedTab = 0;
	private static int tabCycle = savedTab;

	/**
	 * Caret index in the active name buffer, kept within 0..cursorMax by moveCursor.
	 */
	private static int cursorPos;
	private static int cursorMax;
	/**
	 * Name being edited, always getBufferLength() characters padded with spaces.
	 */
	private static StringBuffer inputBuffer;
	private static StringBuffer altInputBuffer;
	private static String lastInput;
	private static int listStartY;
	private static int listEndY;
	private static int listBottom;
	private static int listBottomY;
	private static int titleY;
	private static int scrollLimit;
	private static int rowHeight;
	private static int contentWidth;
	/**
	 * When set, entering screen 2 or 3 skips the form reset; entering either screen clears it.
	 */
	private static boolean suspended;
	private static String loadingText;
	/**
	 * Two marquee states, [0] for the title and [1] for the selected item: [0] active, [1]
	 * position << 10, [2] upper and [3] lower bound, [4] start delay in frames, [5] direction +1
	 * or -1.
	 */
	private static final int[][] itemLayouts = new int[2][6];
	/**
	 * Option record 0 as six ints: initScratch seeds indices 0 to 2, loadSettings reads index 3 as
	 * the locale, and the name field reads and writes characters at indices 1 to 5.
	 */
	public static int[] scratch;
	/**
	 * Volatile because showMessage sets it while paint and update check it each frame; while true
	 * only the message is drawn and update does nothing.
	 */
	private static volatile boolean loading;
	private static int loadingTicks;

	/**
	 * Font for wrapped text lines; wrapText replaces it with the font it wraps with.
	 */
	private static Font menuFont = GameEngine.boldFont;

	/**
	 * -1 means no multi-tap key is pending; otherwise pressedChar holds the character being
	 * cycled.
	 */
	private static int pressedKeyIndex;
	private static char pressedChar;

	static {
		// Multi-tap layout: row n lists the characters reached by repeated presses of digit key n,
		// ending with the digit itself.
		char[][] keyTable = new char[][] {
			{'0'},
			{'_', '1'},
			{'a', 'b', 'c', '2'},
			{'d', 'e', 'f', '3'},
			{'g', 'h', 'i', '4'},
			{'j', 'k', 'l', '5'},
			{'m', 'n', 'o', '6'},
			{'p', 'q', 'r', 's', '7'},
			{'t', 'u', 'v', '8'},
			{'w', 'x', 'y', 'z', '9'}
		};
	}

	private static void resume() {
		suspended = false;
	}

	public static void suspend() {
		suspended = true;
	}

	private GameScreen() {
	}

	/**
	 * GameEngine's run method executes on a thread of its own.
	 */
	public static void startEngine() {
		new Thread(new GameEngine()).start();
	}

	/**
	 * The running check makes repeated calls do nothing; message 82 is put up before GameData
	 * closes.
	 */
	public static void exitApp() {
		if (GameEngine.running) {
			showMessage(82);
			closeData();
			GameEngine.running = false;
		}
	}

	private static void closeData() {
		GameData.shutdown();
	}

	/**
	 * The message overlay takes priority over every state; in the game AppConfig paints
	 * everything.
	 */
	public static final void paint(Graphics graphics) {
		if (loading) {
			drawLoading(graphics);
			return;
		}
		switch (screenState) {
			case 0:
				drawBackground(graphics);
				return;

			case 1:
				drawScreen(graphics, currentScreen);
				return;

			case 2:
				AppConfig.paintGame(graphics);
				// fall through
			default:
				break;
		}
	}

	/**
	 * Each frame runs at most one main step: 1 loads options and scores, 2 waits (starting
	 * GameData loading while its status is 0) until advanceStage, 3 loads sprites and menu state,
	 * 4 initializes AppConfig, 5 waits in updateTimer for the last splash image, 6 jumps straight
	 * to 8. Stage 8 enters screen 0, which sets screenState to 1 so this method is no longer
	 * called.
	 */
	private static final void updateStage() {
		if (stage == 0) {
			stage++;
		}
		// Stage 0 becomes 1 and runs in the same call.
		if (stage == 1) {
			loadSettings();
			stage++;
			updateTimer();
			return;
		} else if (stage == 2 && GameData.loadingStatus() == 0) {
			GameData.startLoading();
		}
		if (stage == 3) {
			GameEngine.loadSpriteData();
			initData();
			stage++;
			updateTimer();
			return;
		} else if (stage == 4) {
			AppConfig.init();
			stage++;
			updateTimer();
			return;
		} else if (stage == 5) {
			updateTimer();
			return;
		} else if (stage == 6) {
			stage += 2;
		}
		if (stage == 7) {
			return;
		} else if (stage == 8) {
			enterScreen(0, false);
		}
		updateTimer();
	}

	/**
	 * Order matters: loading freezes everything, startup runs alone, and a soft-key press handled
	 * by handleKeys ends the frame before countdown or list navigation.
	 */
	public static final void update() {
		if (loading) {
			return;
		}
		if (screenState == 0) {
			updateStage();
			return;
		}

		if (handleKeys()) {
			return;
		}

		if (screenState == 2) {
			if (countdown < 0) {
				AppConfig.updateGame();
			} else if (--countdown == 0) {
				enterScreen(pendingScreen, false);
			}
		}

		if (screenState == 1) {
			int kind;
			// Kind 5 screens hand input to their forms; kind 2 (name entry) and kind 5 take no up,
			// down or fire navigation here.
			if ((kind = getScreenKind(currentScreen)) == 5) {
				if (currentScreen == 2) {
					AppConfig.noteForm.handleInput();
				}
				if (currentScreen == 3) {
					AppConfig.eventForm.handleInput();
				}
			}

			if (kind != 2 && kind != 5) {
				if (GameEngine.consumeUpKey()) {
					// Passing wrap false keeps the old selection when no enabled item lies in that
					// direction.
					selectItem(currentScreen, selectedIndex - 1, -1, false);
				}
				if (GameEngine.consumeDownKey()) {
					selectItem(currentScreen, selectedIndex + 1, 1, false);
				}
				if (GameEngine.consumeFireKey()) {
					activateItem();
				}
			}
		}
	}

	/**
	 * The title is drawn at y and the box one height below; the value is shifted left by
	 * valueWidth and clipped to the box so the caret end of long text stays visible.
	 */
	private static final void drawLabeledBox(Graphics graphics, Font font, String title, String value,
			int valueWidth, int x, int y, int width, int height) {
		drawShadowText(graphics, font, -1, title, x, y, 20);
		int boxY = y + height;

		graphics.setColor(-1);
		graphics.drawRect(x, boxY, width, height);
		GameEngine.updateClipRect();
		GameEngine.intersectClip(x, boxY, width, height);
		graphics.setColor(-1);
		graphics.drawString(value, x + 2 - valueWidth, boxY + 1, 20);
		GameEngine.restoreClip();
	}

	/**
	 * Centers a one-line box in the list area, measures the text left of the caret to place it,
	 * and scrolls the text when the caret would pass the right edge. Example: right 167, four
	 * characters of width 40 before the caret give caret 45; with caretW 6 that fits, so scroll is
	 * 0. At caret 165 with caretW 6, scroll is 171 - 167 = 4 and the caret is drawn at 161.
	 */
	private static final void drawInputField(Graphics graphics, StringBuffer buffer, int screenIndex,
			int maxLength) {
		int pad = GameEngine.boldFontHeight + 2;
		Font font = GameEngine.boldFont;
		graphics.setFont(font);
		int top = listStartY + (listEndY - listStartY >> 1) - pad;
		int right = contentWidth - 1;
		String text = buffer.toString().trim();
		// The buffer must be longer than cursorPos; it is kept at five characters and cursorPos
		// never exceeds index 4.
		char caretChar = buffer.charAt(cursorPos);
		int width = 0;

		for (int c = 0; c < cursorPos; c++) {
			width += GameData.charWidth(buffer.charAt(c), font);
		}

		int scroll = 0;
		int caret = 4 + width + 1;
		int caretW = GameData.charWidth(pressedKeyIndex < 0 ? buffer.charAt(cursorPos) : pressedChar, font);

		if (caret + caretW > right) {
			scroll = caretW + caret - right;
		}

		int drawX = caret - scroll;
		int baseY = top + pad;

		// The caret shows on three of every four frames, giving a blink.
		if ((GameEngine.getFrameCount() & 3) != 0) {
			graphics.setColor(-16119286);
			// Over a blank the caret is a thin line; over a letter it is a filled block the width
			// of that character.
			if (caretChar == ' ') {
				graphics.drawLine(drawX, baseY + 2, drawX, baseY + pad - 2);
			} else {
				graphics.fillRect(drawX, baseY + 2, caretW + 1, pad - 4);
			}
		}

		drawLabeledBox(graphics, font, GameData.getText(getLabelIdOf(screenItems[screenIndex][0])), text, scroll, 4,
				top, right, pad);
		drawShadowText(graphics, font, -1, GameData.getText(190), GameEngine.screenWidth - 4, listEndY - pad, 24);
		// The counter uses the trimmed text, so trailing padding is not counted.
		drawShadowText(graphics, font, -1, text.length() + "/" + maxLength, 4, listEndY - pad, 20);
	}

	/**
	 * Fixed name length shared by the input buffer, scratch[1..5] and the five-byte name field of
	 * the score record.
	 */
	private static final int getBufferLength() {
		return 5;
	}

	/**
	 * Counts a name of only spaces or null characters as empty, since trimToWidth trims to "".
	 */
	private static final boolean isInputEmpty() {
		if (trimToWidth(inputBuffer.toString(), false).length() == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Advances splash images on a one-second clock. The first call after load progress passes 2
	 * sets phase 2; each later second raises phase and loads image phase - 1, so moving from 2 to
	 * 3 loads image 2, and phase stays capped at 3. At stage 5 with phase 3 it waits one more
	 * second, loads image 3 and moves to stage 6.
	 */
	private static final void updateTimer() {
		if (lastTickTime == 0L && GameData.loadProgress() > 2) {
			lastTickTime = GameEngine.getElapsedTime();
			phase = 2;
			return;
		} else if (lastTickTime > 0L) {
			int elapsed = (int) (GameEngine.getElapsedTime() - lastTickTime);

			if (stage == 5 && phase == 3) {
				if (elapsed >= 1000) {
					GameData.loadImage(phase);
					stage++;
				}
				return;
			} else if (elapsed > 1000) {
				phase++;
				if (phase > 3) {
					phase = 3;
				} else {
					GameData.loadImage(phase - 1);
				}
				// Adding elapsed rather than 1000 sets the reference to now, so late calls do not
				// build up a backlog of steps.
				lastTickTime += elapsed;
			}
		}
	}

	/**
	 * Allocates when absent; only reset writes defaults, leaving indices 3 to 5 at zero.
	 */
	private static final void initScratch(boolean reset) {
		if (scratch == null || reset) {
			scratch = new int[6];
		}
		if (reset) {
			scratch[0] = soundEnabled ? 50 : 0;
			scratch[1] = soundEnabled ? 50 : 0;
			scratch[2] = vibrationEnabled ? 1 : 0;
		}
	}

	/**
	 * Returns text padded with spaces, or cut, to exactly width characters. With offset > 0 the
	 * characters also go into scratch[offset..offset+width-1]; prepareScreen passes -1 to skip
	 * that. Example: ("AB", 1, 5) returns "AB   " and stores 65, 66, 32, 32, 32 in scratch[1..5].
	 */
	private static final StringBuffer padText(String text, int offset, int width) {
		StringBuffer buffer;
		(buffer = new StringBuffer(width)).insert(0, text);
		buffer.setLength(width);
		for (int length = text.length(); length < width; length++) {
			buffer.setCharAt(length, ' ');
		}
		if (offset > 0) {
			int end = offset + width;
			for (int i = offset; i < end; i++) {
				scratch[i] = buffer.charAt(i - offset);
			}
		}
		return buffer;
	}

	/**
	 * Opens record stores "opt" (record 0) and "his" (record 1), then loads options, scores and
	 * the locale. On read status 1 the defaults are built in memory only; a record whose length is
	 * not six is deleted, rebuilt and written back.
	 */
	private static final void loadSettings() {
		String[] names;
		(names = new String[2])[0] = "opt";
		names[1] = "his";
		GameData.openRecordStores(names);
		scratch = GameData.readIntRecord(0);
		if (GameData.lastReadStatus() == 1) {
			initScratch(true);
		} else if (scratch.length != 6) {
			GameData.deleteRecord(0);
			initScratch(true);
			GameData.writeIntRecord(0);
		}
		loadScores();
		int mode = scratch[3];
		if (pendingName != null) {
			GameData.selectLocale(pendingName);
			scratch[3] = GameData.localeIndex;
			return;
		} else if (mode == 5) {
			mode = 0;
		}
		GameData.loadLocale(mode);
	}

	/**
	 * Replaces the score table with empty arrays, then fills it from record 1 in saveScores'
	 * layout: per entry five name bytes, an int score and a short length followed by that many
	 * data bytes. A read failure keeps the entries read so far and leaves the rest empty; on read
	 * status 1 nothing is read.
	 */
	private static final void loadScores() {
		savedNames = new String[1][5];
		savedScores = new int[1][5];
		savedData = new byte[1][5][];
		byte[] nameBytes = new byte[5];
		byte[] raw = GameData.readRecord(1, false);
		if (GameData.lastReadStatus() != 1) {
			DataInputStream stream = GameData.openInput(raw);
			try {
				for (int bank = 0; bank < 1; bank++) {
					for (int entry = 0; entry < 5; entry++) {
						GameData.readBytes(stream, nameBytes);
						savedNames[0][entry] = new String(nameBytes);
						savedScores[0][entry] = stream.readInt();
						short len;
						// A zero or negative length leaves the data slot null.
						if ((len = stream.readShort()) > 0) {
							byte[] data = new byte[len];
							GameData.readBytes(stream, data);
							savedData[0][entry] = data;
						}
					}
				}
			} catch (Exception ex) {
				return;
			} finally {
				GameData.closeStream(stream);
			}
			return;
		}
	}

	/**
	 * Inverse of padText: reads width characters from scratch starting at offset.
	 */
	private static final StringBuffer readScratch(int offset, int width) {
		StringBuffer buffer;
		(buffer = new StringBuffer(width)).setLength(width);
		int end = offset + width;
		for (int i = offset; i < end; i++) {
			buffer.setCharAt(i - offset, (char) scratch[i]);
		}
		return buffer;
	}

	/**
	 * Cuts text to getBufferLength() characters and trims it. Null gives "", and with
	 * requireNonBlank an all-space name gives "". When text is shorter than five, setLength leaves
	 * null characters that trim removes: "Al" becomes "Al\0\0\0" and then "Al".
	 */
	private static final String trimToWidth(String text, boolean requireNonBlank) {
		int lastNonSpace = -1;
		StringBuffer buffer = null;
		int maxLen = getBufferLength();
		if (text != null) {
			(buffer = new StringBuffer(maxLen)).setLength(maxLen);
			int min = Math.min(maxLen, text.length());

			for (int i = 0; i < min; i++) {
				char c = text.charAt(i);
				if (c != ' ') {
					lastNonSpace = i;
				}
				buffer.setCharAt(i, c);
			}
		}
		if (requireNonBlank && lastNonSpace < 0 || buffer == null) {
			return "";
		}
		return buffer.toString().trim();
	}

	/**
	 * Runs once until setScreen(2) clears pauseHandled. Before the menus exist it only sets
	 * pendingReset. In the game, or on a screen whose kind is not 3, it acts as back.
	 */
	public static final void pause() {
		GameEngine.resetKeys();
		if (!pauseHandled) {
			pauseHandled = true;
			if (screenState != 0) {
				// Kind 3 screens ignore pause; elsewhere onBack runs, which changes nothing
				// outside the game.
				if (screenState == 2 || getScreenKind(currentScreen) != 3) {
					onBack();
					return;
				}
			} else {
				pendingReset = true;
			}
		}
	}

	/**
	 * In the game, back jumps at once to a screen whose countdown is running, cancelling it, or
	 * otherwise to screen 12. Entering with reset from the game records -2 as the return target,
	 * so back from there resumes play.
	 */
	public static final void onBack() {
		if (screenState == 2) {
			int target;
			if (countdown > 0) {
				countdown = -1;
				target = pendingScreen;
			} else {
				target = 12;
			}
			enterScreen(target, true);
		}
	}

	/**
	 * Returns the index of the first space, which is where the caret may sit after the text, or
	 * the last index when there is none. Example: "AB   " gives 2 and "ABCDE" gives 4.
	 */
	private static final int findWordEnd(StringBuffer buffer) {
		int count = 0;
		int length = buffer.length();
		for (int i = 0; i < length && buffer.charAt(i) != ' '; i++) {
			count++;
		}
		if (count < length) {
			return count;
		}
		return length - 1;
	}

	private static final void resetKeyState() {
		pressedKeyIndex = -1;
		pressedChar = 0;
	}

	/**
	 * The first field edits inputBuffer; any other selected field edits altInputBuffer.
	 */
	private static final StringBuffer activeBuffer() {
		if (selectedIndex == 0) {
			return inputBuffer;
		}
		return altInputBuffer;
	}

	/**
	 * Removes the character under the caret by shifting the rest left and blanking the last slot.
	 * With the caret on the blank after the text it deletes the character before it instead.
	 * Example: "ABC  " with caret 3 moves back to 2, becomes "AB   ", and the caret ends at 2.
	 * Caret 1 gives "AC   " and caret 0.
	 */
	private static final void deleteChar() {
		StringBuffer buffer;
		int spaceBefore = (buffer = activeBuffer()).charAt(cursorPos) == ' ' && cursorPos > 0 ? 1 : 0;
		// A pending multi-tap character is first stepped past when the caret is at its limit, then
		// the pending key is cleared.
		if (pressedKeyIndex >= 0) {
			if (cursorPos == cursorMax) {
				moveCursor(1);
			}
			resetKeyState();
		}

		int last = buffer.length() - 1;
		if (spaceBefore != 0) {
			moveCursor(-1);
		}
		int index = cursorPos;
		for (int end = last; index < end; index++) {
			buffer.setCharAt(index, buffer.charAt(index + 1));
		}

		buffer.setCharAt(last, ' ');
		moveCursor(-1);
		if (spaceBefore != 0) {
			moveCursor(1);
		}
	}

	/**
	 * The limit is recomputed on every move because edits change where the text ends.
	 */
	private static final void moveCursor(int delta) {
		cursorMax = findWordEnd(activeBuffer());
		cursorPos = Math.max(0, Math.min(cursorPos + delta, cursorMax));
	}

	/**
	 * Kinds used here: 1 wrapped text, 2 name entry, 3 ignores pause, 4 score table, 5 form
	 * screens 2 and 3.
	 */
	private static int getScreenKind(int screen) {
		return screenRows[screen][1];
	}

	private static final int getLabelId(int screen) {
		byte id;
		// Masking reads ids 128 to 254 stored as negative bytes; the byte -1 (255) means no label.
		if ((id = screenRows[screen][0]) != -1) {
			return id & 255;
		}
		return -1;
	}

	/**
	 * Kind-1 screens always run item 0's action, because their selection indexes wrapped lines
	 * rather than items. A negative selection acts as back.
	 */
	private static final void activateItem() {
		if (selectedIndex >= 0) {
			int index = getScreenKind(currentScreen) == 1 ? 0 : selectedIndex;
			byte[] item;
			runAction((item = screenItems[currentScreen][index])[2] & 255, item[3] & 255);
			return;
		}
		performAction(3);
	}

	public static final void performAction(int action) {
		runAction(action, -1);
	}

	/**
	 * Action codes: 1 activate, 2 and 3 back, 4 and 10 return to the game, 5 and 6 enter screen
	 * arg with and without a return target, 8 start a new game, 11 exit, 12 save the entered name,
	 * 13 delete a character, 18 show score bank arg, 20 reset all data, 24 open the exit URL, 34
	 * cycle input mode. Other codes go to AppConfig.handleAction.
	 */
	private static final void runAction(int action, int arg) {
		switch (action) {
			case 1:
				activateItem();
				return;

			case 2:
				performAction(3);
				return;

			case 3:
				if (returnScreens[currentScreen] != -2) {
					AppConfig.redrawBackground = true;
					enterScreen(returnScreens[currentScreen], false);
					return;
				}

				// A return target of -2 falls through to resume the game.
				AppConfig.redrawBackground = true;
				// fall through
			case 4:
				AppConfig.redrawBackground = true;
				setScreen(2);
				return;

			case 5:
				enterScreen(arg, true);
				return;

			case 6:
				enterScreen(arg, false);
				return;

			case 8:
				AppConfig.redrawBackground = true;
				GameEngine.setSoftKeyIndices(-1, -1);
				AppConfig.startGame(true);
				setScreen(2);
				return;

			case 10:
				AppConfig.redrawBackground = true;
				setScreen(2);
				return;

			case 11:
				exitApp();
				return;

			case 20:
				showMessage(83);
				// After GameData.resetAll the score table is re-read and resumeScreen refreshes
				// enabled flags before going back.
				GameData.resetAll();
				initScratch(false);
				loadScores();
				resumeScreen();
				performAction(3);
				return;

			default:
				// Action 34 only cycles the mode while the first field is selected; otherwise it
				// does nothing and does not reach AppConfig.
				if (action == 34) {
					if (selectedIndex == 0) {
						tabCycle = (tabCycle + 1) % 3;
						GameData.setText(190, GameData.getText(191 + tabCycle));
						savedTab = tabCycle;
						resetKeyState();
						return;
					}
				} else {
					if (action == 12) {
						lastInput = inputBuffer.toString();
						// Copies the name into scratch[1..5] so the next name entry starts from
						// it.
						padText(lastInput, 1, 5);
						insertScore();
						enterScreen(0, false);
						return;
					} else if (action == 13) {
						deleteChar();
						return;
					} else if (action == 18) {
						// A negative argument from performAction selects bank 0.
						if (arg < 0) {
							arg = 0;
						}
						fillScoreTable(savedNames[arg], savedScores[arg]);
						enterScreen(30, true);
						return;
					} else if (action == 24) {
						openUrl(arg);
						return;
					}
					AppConfig.handleAction(action, arg);
				}
				return;
		}
	}

	/**
	 * Only argument 1 opens the link; if opening throws, exitApp is skipped and the application
	 * keeps running.
	 */
	private static final void openUrl(int arg) {
		if (arg == 1) {
			try {
				DeviceUtil.openPlatformUrl(Midlet.instance, exitUrl);
				exitApp();
			} catch (Exception ex) {
			}
			return;
		}
	}

	/**
	 * Re-enters the current screen to recompute enabled flags and text, then restores the previous
	 * selection. Text and score screens always restore; others only when that index still exists
	 * and its item is enabled.
	 */
	public static final void refreshItem() {
		if (screenState == 1) {
			int previousIndex = selectedIndex;
			enterScreen(currentScreen, false);
			boolean restore = true;
			int kind;
			if ((kind = getScreenKind(currentScreen)) != 1 && kind != 4) {
				restore = previousIndex < screenItems[currentScreen].length
						&& screenItems[currentScreen][previousIndex][4] != 0;
			}
			if (restore) {
				selectItem(currentScreen, previousIndex, 0, false);
			}
		}
	}

	/**
	 * The progress bar fills (screenWidth - 12) * progress / 20 in 10-bit fixed point. Example:
	 * width 176 gives (164 << 10) / 20 = 8396 per step, so progress 10 fills 83960 >> 10 = 81
	 * pixels.
	 */
	private static final void drawBackground(Graphics graphics) {
		graphics.setColor(-1);
		graphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		if (phase >= 2 && phase <= 3 && GameData.isImageLoaded(phase)) {
			GameEngine.drawFrame(phase, GameEngine.screenWidth >> 1, GameEngine.screenHeight >> 1, 3);
		}
		if (stage >= 2 && stage < 5) {
			int y = GameEngine.screenHeight - 7;
			graphics.setColor(-1);
			graphics.fillRect(5, y, GameEngine.screenWidth - 10, 5);
			y++;
			int filled = (GameEngine.screenWidth - 12 << 10) / 20 * GameData.loadProgress() >> 10;
			graphics.setColor(-5592321);
			graphics.fillRect(6, y, filled, 3);
		}
	}

	/**
	 * Title band of height rowHeight under a line of small text; the list runs from below that
	 * band to rowHeight above the soft-key area, and content width leaves 4 pixels on each side.
	 */
	private static final void computeLayout() {
		rowHeight = 2;
		titleY = 2 + GameEngine.smallFontHeight + 1 + 1;
		listStartY = titleY + rowHeight;
		listBottomY = GameEngine.getSoftKeyY();
		listBottom = listBottomY;
		listEndY = listBottom - rowHeight;
		scrollLimit = listEndY;
		contentWidth = GameEngine.screenWidth - 8;
	}

	/**
	 * Menu state is sized from screenRows. Screen 30 gets five independent copies of its first row
	 * so the score table always has five rows. itemWidths has room for 99 rows per screen.
	 */
	private static final void initData() {
		computeLayout();
		returnScreens = new byte[screenRows.length];
		// Back from screen 0 goes to screen 25.
		returnScreens[0] = 25;
		savedSelections = new byte[screenRows.length];
		itemWidths = new int[99];
		loadExitData();
		byte[] first = screenItems[30][0];
		byte[][] grid = new byte[5][6];
		for (int i = 0; i < 5; i++) {
			// Each row gets its own copy, so enabled flags set per row do not alias one array.
			System.arraycopy(first, 0, grid[i], 0, 6);
		}
		screenItems[30] = grid;
	}

	/**
	 * With both exit properties, label 1's text becomes the link text; otherwise the item labelled
	 * 1 is removed from screen 25.
	 */
	private static final void loadExitData() {
		if (exitUrl != null && exitLink != null) {
			GameData.setText(1, exitLink);
			return;
		}
		removeItem(25, 1);
	}

	/**
	 * Builds a new array one row longer with copied rows; the new item starts enabled with
	 * condition -1, which isEnabled sends to AppConfig.isDefaultEnabled.
	 */
	public static final void addItem(int screen, int labelId, int code, int param, int group) {
		byte[][] items;
		int length;
		byte[][] grown = new byte[(length = (items = screenItems[screen]).length) + 1][6];

		for (int i = 0; i < length; i++) {
			System.arraycopy(items[i], 0, grown[i], 0, 6);
		}

		byte[] item;
		(item = grown[length])[2] = (byte) code;
		item[3] = (byte) param;
		item[5] = -1;
		item[4] = 1;
		item[1] = (byte) group;
		setLabelId(item, labelId);
		screenItems[screen] = grown;
	}

	public static final void copyScreen() {
		// Both screens then share one array, so changes to either screen's items show in both.
		screenItems[12] = screenItems[13];
	}

	/**
	 * Removes only the first item with that label, and does nothing when none matches.
	 */
	private static final void removeItem(int screen, int labelId) {
		byte[][] items;
		int length = (items = screenItems[screen]).length;
		int found = -1;

		for (int i = 0; i < length; i++) {
			if (getLabelIdOf(items[i]) == labelId) {
				found = i;
				break;
			}
		}

		if (found >= 0) {
			byte[][] kept = new byte[length - 1][];
			int out = 0;
			for (int i = 0; i < length; i++) {
				if (i != found) {
					kept[out++] = items[i];
				}
			}
			screenItems[screen] = kept;
		}
	}

	/**
	 * Returns the first entry that is empty or not above score, so a tie ranks above the existing
	 * equal score, or -1 when all five are higher. Example: 900, 500, 300, 0, 0 with score 500
	 * gives 1.
	 */
	private static int findScoreSlot(int slot, int score) {
		int found = -1;
		for (int i = 0; i < 5; i++) {
			int value;
			if ((value = savedScores[slot][i]) == 0 || value <= score) {
				found = i;
				break;
			}
		}
		return found;
	}

	/**
	 * Shifts entries from index 3 down by one, dropping the fifth, then writes the new score at
	 * its slot. Example: slot 1 moves 3 to 4, 2 to 3 and 1 to 2. A blank name is replaced by text
	 * 195, pendingData moves into the table, and the table is saved.
	 */
	private static final int insertScore() {
		int slot = saveSlot;
		int score = newScore;
		int pos = findScoreSlot(slot, score);
		int[] scores = savedScores[slot];
		String[] names = savedNames[slot];
		if (pos >= 0) {
			for (int i = 3; i >= pos; i--) {
				scores[i + 1] = scores[i];
				names[i + 1] = names[i];
				savedData[slot][i + 1] = savedData[slot][i];
			}
			scores[pos] = score;
			if (!isInputEmpty()) {
				names[pos] = inputBuffer.toString();
			} else {
				names[pos] = GameData.getText(195);
			}
			savedData[slot][pos] = pendingData;
			pendingData = null;
			saveScores();
		}
		return pos;
	}

	/**
	 * Builds the five score-table rows: a positive score gets its string and the name fitted into
	 * the width left after it; other rows get the placeholder text 196 and a null value. Returns
	 * false only for null input.
	 */
	private static final boolean fillScoreTable(String[] names, int[] scores) {
		if (names == null || scores == null) {
			return false;
		}
		if (labels == null) {
			labels = new String[5];
			values = new String[5];
		}
		int length = scores.length;

		for (int i = 0; i < 5; i++) {
			if (i < length && scores[i] > 0) {
				String scoreText;
				int textW = GameData.stringWidth(scoreText = String.valueOf(scores[i]), GameEngine.boldFont);
				int width = contentWidth - textW - 8;
				GameData.fitText(trimToWidth(names[i], true), i, width, GameEngine.boldFont);
				labels[i] = GameData.getFittedText(i);
				values[i] = scoreText;
			} else {
				labels[i] = GameData.getText(196);
				values[i] = null;
			}
		}
		return true;
	}

	/**
	 * Counts paint calls in loadingTicks and shows the message in the bottom-left corner over a
	 * plain fill.
	 */
	private static final void drawLoading(Graphics graphics) {
		graphics.setColor(-14793874);
		graphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		loadingTicks++;
		if (loadingText != null) {
			drawShadowText(graphics, GameEngine.smallFont, -16711936, loadingText, 5,
					GameEngine.screenHeight - GameEngine.smallFontHeight - 5, 20);
		}
	}

	/**
	 * Draws the title band, title (with a marquee when it is too wide), then the list clipped to
	 * the list area using the kind's draw routine, then scroll arrows and any form overlay.
	 */
	private static final void drawScreen(Graphics graphics, int screen) {
		graphics.setColor(-14793874);
		graphics.fillRect(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
		int kind = getScreenKind(screen);
		byte[] row = screenRows[screen];
		byte[][] items;
		// Kind-1 screens draw wrapped lines; before wrapText has run for them nothing is drawn.
		if ((items = kind != 1 ? screenItems[screen] : wrappedLines) == null) {
			return;
		}
		int length = items.length;
		AppConfig.updateMenuFrame();
		if (screen != 2 && screen != 3) {
			graphics.setColor(-16777046);
			graphics.fillRect(0, titleY, GameEngine.screenWidth, rowHeight);
		}
		if (screen != 2 && screen != 3) {
			graphics.setColor(-13936562);
			graphics.drawLine(0, titleY, GameEngine.screenWidth, titleY);
			graphics.drawLine(0, listStartY, GameEngine.screenWidth, listStartY);
		}
		int labelId = getLabelId(screen);
		int x = 2;
		byte iconByte;
		if ((iconByte = row[2]) > 0) {
			x = 2 + (GameData.iconWidth(iconByte) + 1);
			drawIcon(iconByte, 2, 2);
		}
		if (labelId != -1) {
			String text;
			int textX;
			// Screen 12 gets a centered title with "<" and ">" marks, matching the left and right
			// page keys in handleKeys.
			if (screen == 12) {
				int centerX = GameEngine.screenWidth / 2 - GameData.textWidth(labelId, GameEngine.smallFont) / 2;
				int rightX = GameEngine.screenWidth - GameData.stringWidth(">", GameEngine.largeBoldFont) - 1;
				drawShadowText(graphics, GameEngine.smallFont, -1, GameData.getText(labelId), centerX, 2, 20);
				drawShadowText(graphics, GameEngine.smallFont, -1, "<", 1, 2, 20);
				text = ">";
				textX = rightX;
			} else {
				if (itemLayouts[0][0] != 0) {
					x = GameEngine.screenWidth - stepAnimation(itemLayouts[0]);
				}
				text = GameData.getText(labelId);
				textX = x;
			}
			drawShadowText(graphics, GameEngine.smallFont, -1, text, textX, 2, 20);
		}

		if (length > 0) {
			layoutList(currentScreen, true, false);
			// Adding 512 before the shift rounds scrollFine to the nearest pixel: -10752 (-10.5
			// px) gives -10240 >> 10 = -10.
			int drawY = (scrollFine + 512 >> 10) + listTop;
			graphics.setClip(4, listTop, contentWidth, listHeight);
			switch (kind) {
				case 2:
					// The name field always uses screen 29's first item as its label and allows
					// five characters.
					drawInputField(graphics, inputBuffer, 29, 5);
					break;
				default:
					if (kind == 4) {
						drawScores(graphics, drawY);
						break;
					}
					// Items with an icon on the first row use the icon list; screen 4 draws
					// left-aligned, all others centered.
					if (items[0][1] >= 0) {
						drawIconList(graphics, items, length, drawY);
						break;
					}
					if (screen == 4) {
						drawItemList(graphics, kind, items, length, drawY);
						break;
					}
					drawItemListCentered(graphics, kind, items, length, drawY);
					break;
			}
			graphics.setClip(0, 0, GameEngine.screenWidth, GameEngine.screenHeight);
			if (canScrollUp) {
				GameEngine.drawSpriteAt(0, GameEngine.screenWidth >> 1, titleY + 2, 0);
			}
			if (canScrollDown) {
				GameEngine.drawSpriteAt(0, GameEngine.screenWidth >> 1, scrollLimit + 2, 1);
			}
		}
		if (kind == 5) {
			if (screen == 2) {
				AppConfig.noteForm.paint(graphics);
			}
			if (screen == 3) {
				AppConfig.eventForm.paint(graphics);
			}
		}
	}

	/**
	 * Scrolls so the selected row sits at the top, clamped to [-maxScroll, 0]. Example: step 14,
	 * selection 5, maxScroll 40 gives -70, clamped to -40.
	 */
	private static final void clampScroll(int step) {
		scrollOffset = -selectedIndex * step;
		if (scrollOffset < -maxScroll) {
			scrollOffset = -maxScroll;
		}
		if (scrollOffset > 0) {
			scrollOffset = 0;
		}
	}

	/**
	 * A list that fits is centered: view 100 and content 60 give offset 20, with no arrows.
	 * Otherwise the view is cut to whole rows and centered, and the scroll follows the selection
	 * one row at a time. Text and score screens instead treat selectedIndex as the top line. With
	 * animate, scrollFine moves a quarter of the remaining distance per call and snaps once within
	 * 3 units; without it, it jumps.
	 */
	private static final void layoutList(int screen, boolean animate, boolean clampFirst) {
		canScrollUp = false;
		canScrollDown = false;
		int kind;
		byte[][] items;
		if ((items = (kind = getScreenKind(screen)) != 1 ? screenItems[screen] : wrappedLines) == null) {
			return;
		}
		int length = items.length;
		int viewHeight = listEndY - listStartY - 4;
		int totalHeight = measureList(items);
		listTop = listStartY + 2;
		listHeight = listEndY - 2 - listTop;
		if (viewHeight >= totalHeight) {
			scrollOffset = viewHeight - totalHeight >> 1;
			scrollFine = scrollOffset << 10;
			maxScroll = totalHeight - listHeight;
			return;
		} else {
			int rowH = measureItem(items[0]);
			int oldHeight = listHeight;
			int visibleRows;
			listHeight = (visibleRows = listHeight / rowH) * rowH;
			listTop += (oldHeight - listHeight) / 2;
			maxScroll = totalHeight - listHeight;
			if (kind != 1 && kind != 4) {
				if (clampFirst) {
					clampScroll(rowH);
				}
				int offsetPx;
				int firstRow;
				// With more than two visible rows, a selection on the first or last visible row
				// scrolls one row further, keeping a row of context. Example: rowH 16, 5 rows,
				// offset 32 gives rows 2 to 6; selecting 6 moves the offset to 48.
				int endRow = (firstRow = (offsetPx = -scrollOffset) / rowH) + visibleRows;
				if (visibleRows > 2) {
					if (selectedIndex <= firstRow) {
						offsetPx -= rowH;
					}
					if (selectedIndex >= endRow - 1) {
						offsetPx += rowH;
					}
				} else {
					if (selectedIndex < firstRow) {
						offsetPx -= rowH;
					}
					if (selectedIndex > endRow - 1) {
						offsetPx += rowH;
					}
				}
				if (offsetPx > maxScroll) {
					offsetPx = maxScroll;
				}
				if (offsetPx < 0) {
					offsetPx = 0;
				}
				scrollOffset = -offsetPx;
			} else {
				// Selection here is the top line, so it may not go past the last full page.
				if (selectedIndex > length - visibleRows) {
					selectedIndex = length - visibleRows;
				}
				clampScroll(rowH);
			}
			if (animate) {
				int diff;
				int base;
				int step;
				if ((diff = (scrollOffset << 10) - scrollFine) >= -3 && diff <= 3) {
					base = scrollFine;
					step = diff;
				} else {
					base = scrollFine;
					step = diff / 4;
				}
				scrollFine = base + step;
			} else {
				scrollFine = scrollOffset << 10;
			}
			canScrollUp = scrollOffset < 0;
			canScrollDown = scrollOffset > -maxScroll;
			return;
		}
	}

	/**
	 * Draws rows downward from y, skipping rows whose y is not positive and stopping once past the
	 * clip bottom. Disabled items use the dim color even when selected. The selected item scrolls
	 * its full text when its marquee is active; other rows use the text fitted by
	 * computeItemWidths. Kind-1 lines are drawn at the clip's left edge in menuFont.
	 */
	private static final void drawItemList(Graphics graphics, int kind, byte[][] items, int count, int y) {
		int centerX = GameEngine.screenWidth >> 1;
		int rowY = y;
		Font font;
		int height = (font = kind != 1 ? GameEngine.boldFont : menuFont).getHeight();
		int[] layout = itemLayouts[1];
		for (int i = 0; i < count; i++) {
			byte[] item;
			int labelId;
			if (rowY > 0 && (labelId = getLabelIdOf(item = items[i])) != -1) {
				int highlight = i == selectedIndex && kind != 1 && kind != 4 ? -16711936 : -1;
				int color = item[4] == 0 ? -13883095 : highlight;
				if (kind != 1) {
					int textX;
					String text;
					if (i == selectedIndex && layout[0] != 0) {
						textX = GameEngine.screenWidth - stepAnimation(layout);
						text = GameData.getText(labelId);
					} else {
						textX = centerX - (GameData.stringWidth(GameData.getFittedText(i), font) >> 1);
						text = GameData.getFittedText(i);
					}
					drawShadowText(graphics, font, color, text, textX, rowY, 20);
				} else {
					graphics.setColor(color);
					graphics.setFont(menuFont);
					graphics.drawString(GameData.getDynamicText(labelId), graphics.getClipX(), rowY, 20);
				}
			}
			rowY += height;
			rowY += 2;
			if (rowY > graphics.getClipY() + graphics.getClipHeight()) {
				return;
			}
		}
	}

	/**
	 * Same as drawItemList except that kind-1 lines are centered with anchor 17 (top, horizontal
	 * center).
	 */
	private static final void drawItemListCentered(Graphics graphics, int kind, byte[][] items, int count,
			int y) {
		int centerX = GameEngine.screenWidth >> 1;
		int rowY = y;
		Font font;
		int height = (font = kind != 1 ? GameEngine.boldFont : menuFont).getHeight();
		int[] layout = itemLayouts[1];
		for (int i = 0; i < count; i++) {
			byte[] item;
			int labelId;
			if (rowY > 0 && (labelId = getLabelIdOf(item = items[i])) != -1) {
				int highlight = i == selectedIndex && kind != 1 && kind != 4 ? -16711936 : -1;
				int color = item[4] == 0 ? -13883095 : highlight;
				if (kind != 1) {
					int textX;
					String text;
					if (i == selectedIndex && layout[0] != 0) {
						textX = GameEngine.screenWidth - stepAnimation(layout);
						text = GameData.getText(labelId);
					} else {
						textX = centerX - (GameData.stringWidth(GameData.getFittedText(i), font) >> 1);
						text = GameData.getFittedText(i);
					}
					drawShadowText(graphics, font, color, text, textX, rowY, 20);
				} else {
					graphics.setColor(color);
					graphics.setFont(menuFont);
					graphics.drawString(GameData.getDynamicText(labelId), centerX, rowY, 17);
				}
			}
			rowY += height;
			rowY += 2;
			if (rowY > graphics.getClipY() + graphics.getClipHeight()) {
				return;
			}
		}
	}

	/**
	 * Returns the offset in pixels before stepping. Once the delay in layout[4] runs out, the
	 * position moves 1.5 pixels (1536/1024) per call and reverses at either bound. Callers draw at
	 * screenWidth minus the result. Example: width 176, offset 4, text 200 wide starts at x 8 and
	 * slides left to x -30 before turning back.
	 */
	private static final int stepAnimation(int[] layout) {
		int pos;
		int result = (pos = layout[1]) >> 10;
		if (--layout[4] < 0) {
			int high = layout[2];
			int low = layout[3];
			pos += 1536 * layout[5];
			layout[1] = pos;
			if (pos >= high || pos < low) {
				layout[5] *= -1;
			}
		}
		return result;
	}

	private static final void drawIconList(Graphics graphics, byte[][] items, int count, int y) {
		int rowY = y;
		int rowH;
		// Row height and icon size come from the first item, so every row is assumed to use the
		// same icon size.
		int textOffset = (rowH = measureItem(items[0])) - GameEngine.boldFontHeight >> 1;
		int iconCode;
		int iconW = GameEngine.getSpriteWidth(iconCode = getIconCode(items[0][1]));
		int iconH = GameEngine.getSpriteFrameHeight(iconCode);
		int iconPad = 0;
		if (iconH < rowH) {
			iconPad = rowH - iconH >> 1;
		}
		int maxTextW = measureMaxWidth(items) - iconW - 4;
		// The text column is centered on the widest label but never starts left of iconW + 8.
		int textX = GameEngine.screenWidth - maxTextW >> 1;
		int minX = iconW + 8;
		if (textX < minX) {
			textX = minX;
		}
		int[] layout = itemLayouts[1];
		for (int i = 0; i < count; i++) {
			if (rowY > 0) {
				byte[] item;
				int labelId = getLabelIdOf(item = items[i]);
				byte iconByte2 = item[1];
				int highlight = i == selectedIndex ? -16711936 : -1;
				int color = items[i][4] == 0 ? -13883095 : highlight;
				int x = textX;
				String text;
				if (i == selectedIndex && layout[0] != 0) {
					x = GameEngine.screenWidth - stepAnimation(layout);
					text = GameData.getText(labelId);
				} else {
					// The marquee row hides its icon so the scrolling text does not cover it.
					if (iconByte2 >= 0) {
						drawIcon(iconByte2, textX - 4, rowY + iconPad);
					}
					text = GameData.getFittedText(i);
				}
				drawShadowText(graphics, GameEngine.boldFont, color, text, x, rowY + textOffset, 20);
			}
			if (rowY > graphics.getClipY() + graphics.getClipHeight()) {
				return;
			}
			rowY += rowH;
		}
	}

	/**
	 * Placeholder rows are found by reference to the string from getText(196), as stored by
	 * fillScoreTable, and centered. Other rows show the name at x 8 and the score right-aligned 4
	 * pixels from the edge.
	 */
	private static final void drawScores(Graphics graphics, int y) {
		int rowY = y;
		Font font = GameEngine.boldFont;
		String placeholder = GameData.getText(196);
		for (int i = 0; i < 5; i++) {
			String label;
			String text;
			int x;
			int align;
			if ((label = labels[i]) == placeholder) {
				text = label;
				x = GameEngine.screenWidth >> 1;
				align = 17;
			} else {
				drawShadowText(graphics, font, -1, label, 8, rowY, 20);
				text = values[i];
				x = GameEngine.screenWidth - 4;
				align = 24;
			}
			drawShadowText(graphics, font, -1, text, x, rowY, align);
			rowY += GameEngine.boldFontHeight;
			rowY += 2;
		}
	}

	/**
	 * Draws the text once in a fixed dark color one pixel right and down, then in color on top.
	 */
	private static void drawShadowText(Graphics graphics, Font font, int color, String text, int x, int y,
			int anchor) {
		graphics.setFont(font);
		graphics.setColor(-16119286);
		graphics.drawString(text, x + 1, y + 1, anchor);
		graphics.setColor(color);
		graphics.drawString(text, x, y, anchor);
	}

	private static final void setLabelId(byte[] item, int id) {
		// Narrowing to a byte stores ids 128 to 254 as negatives; id 255 would read back as "no
		// label".
		item[0] = (byte) id;
	}

	private static final int getLabelIdOf(byte[] item) {
		byte id;
		if ((id = item[0]) != -1) {
			return id & 255;
		}
		return -1;
	}

	private static final int getIconCode(int index) {
		return iconIds[iconRefs[index][0]];
	}

	private static final void drawIcon(int icon, int x, int y) {
		GameEngine.drawSpriteAt(iconIds[iconRefs[icon][0]], x, y, iconRefs[icon][1]);
	}

	/**
	 * Height is the icon frame height, raised to the font height when the item also has a label,
	 * plus a 2-pixel gap.
	 */
	private static final int measureItem(byte[] item) {
		int labelId = getLabelIdOf(item);
		byte iconCode;
		int height;
		if ((iconCode = item[1]) >= 0) {
			height = GameEngine.getSpriteFrameHeight(getIconCode(iconCode));
			if (labelId != -1) {
				height = Math.max(GameEngine.boldFontHeight, height);
			}
		} else {
			height = GameEngine.boldFontHeight;
		}
		return height + 2;
	}

	/**
	 * Assumes every row has the first row's height; an empty or null list measures as one font
	 * line.
	 */
	private static final int measureList(byte[][] items) {
		if (items != null && items.length > 0) {
			return measureItem(items[0]) * items.length;
		}
		return GameEngine.boldFontHeight;
	}

	private static final int measureMaxWidth(byte[][] items) {
		int maxWidth = 0;
		for (byte[] item : items) {
			int labelId;
			int width;
			if ((labelId = getLabelIdOf(item)) != -1
					&& (width = GameData.textWidth(labelId, GameEngine.boldFont)) > maxWidth) {
				maxWidth = width;
			}
		}
		return maxWidth;
	}

	/**
	 * Fits each label into the content width minus the icon space of the first item, storing the
	 * fitted text in GameData slot i for the draw routines. itemWidths keeps the unfitted width so
	 * setItemLayout can decide whether a marquee is needed.
	 */
	private static final void computeItemWidths(int screen) {
		byte[][] items;
		int length = (items = screenItems[screen]).length;
		for (int i = 0; i < length; i++) {
			byte[] item = items[i];
			int offset = 4;
			byte iconCode;
			if ((iconCode = items[0][1]) >= 0) {
				offset = GameEngine.getSpriteWidth(getIconCode(iconCode)) + 4;
			}
			String text;
			GameData.fitText(text = GameData.getText(getLabelIdOf(item)), i, contentWidth - offset,
					GameEngine.boldFont);
			itemWidths[i] = offset + GameData.stringWidth(text, GameEngine.boldFont);
		}
	}

	/**
	 * On screen 12 the left and right keys turn pages every frame and do not end the frame. Other
	 * pending keys are resolved by state. In menus, keys map to the screen's left (3) or right (4)
	 * soft-key entry, and that entry's labelData[3] is run as an action. Returns true whenever
	 * there were pending keys in menu or game state, so update skips navigation that frame.
	 */
	private static final boolean handleKeys() {
		if (screenState == 1 && currentScreen == 12) {
			if (GameEngine.consumeLeftKey()) {
				AppConfig.previousPage();
			}
			if (GameEngine.consumeRightKey()) {
				AppConfig.nextPage();
			}
		}
		int keys;
		if ((keys = GameEngine.takePendingKeys()) != 0) {
			switch (screenState) {
				case 1:
					int index = -1;
					if (keys == 131072 && leftSoftKeyShown) {
						index = 3;
					}
					if (keys == 262144 && rightSoftKeyShown) {
						index = 4;
					}
					if (keys == 524288 && rightSoftKeyShown) {
						index = 4;
						// On a text screen with no right soft-key entry, the third key code falls
						// back to the left entry.
						if (getScreenKind(currentScreen) == 1 && screenRows[currentScreen][4] < 0) {
							index = 3;
						}
					}
					byte action;
					if (index >= 0 && (action = screenRows[currentScreen][index]) >= 0) {
						byte code = GameEngine.labelData[action][3];
						// On the form screens the left soft key first skips a running form
						// animation instead of acting.
						if (keys == 131072) {
							if (currentScreen == 3) {
								if (!AppConfig.eventForm.animationDone) {
									AppConfig.eventForm.skip();
									break;
								}
							} else if (currentScreen == 2) {
								if (!AppConfig.noteForm.animationDone) {
									AppConfig.noteForm.skip();
									break;
								}
							}
						}
						performAction(code);
					}
					break;

				case 2:
					if (keys == 262144) {
						enterScreen(0, true);
						break;
					}
					if (AppConfig.gameOver && (keys == 131072 || keys == 524288)) {
						enterScreen(12, true);
						break;
					}
					// Before game over, these keys end the game at stage 2 and force a redraw; a
					// second press then goes to screen 12.
					if (!AppConfig.gameOver && (keys == 131072 || keys == 524288)) {
						AppConfig.gameOver = true;
						AppConfig.gameOverStage = 2;
						AppConfig.redrawBackground = true;
						AppConfig.redrawRequested = true;
					}
					break;

				default:
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Only entering the game clears the pause latch, shows both soft keys and restarts AppConfig;
	 * soft keys are hidden exactly while in the game.
	 */
	public static final void setScreen(int screen) {
		GameEngine.resetKeys();
		if (screen == 2) {
			pauseHandled = false;
			leftSoftKeyShown = true;
			rightSoftKeyShown = true;
			AppConfig.enterGame();
			AppConfig.paused = false;
		}
		GameEngine.softKeysHidden = screen == 2;
		screenState = screen;
	}

	/**
	 * With reset, the current selection is saved and the current screen becomes the target's
	 * return screen, or -2 when coming from the game. Without reset, the selection is kept only
	 * when re-entering the same screen, and never on kind 3. The target's saved selection is then
	 * restored.
	 */
	public static final void enterScreen(int screen, boolean reset) {
		GameEngine.resetKeys();
		AppConfig.redrawRequested = true;
		if (reset) {
			if (getScreenKind(currentScreen) != 1) {
				savedSelections[currentScreen] = (byte) selectedIndex;
			}
			if (screen != currentScreen) {
				returnScreens[screen] = (byte) currentScreen;
			}
			if (screenState == 2) {
				returnScreens[screen] = -2;
			}
		} else {
			byte saved = (byte) (currentScreen != screen ? 0 : selectedIndex);
			if (screenRows[currentScreen][1] == 3) {
				saved = 0;
			}
			savedSelections[currentScreen] = saved;
		}
		selectedIndex = 0;
		if (currentScreen == 25) {
			// Leaving screen 25 clears the remembered selection of screen 0.
			savedSelections[0] = 0;
		}
		// Computed before setScreen(1), so coming from splash or game counts as a change and
		// selection lays out with wrapping.
		boolean changed = screen != currentScreen || screenState != 1;
		prepareScreen(currentScreen, screen);
		if (screenState != 1) {
			setScreen(1);
		}
		wrappedLines = null;
		GameData.resetDynamicTexts(0);
		// Text must be wrapped before selection and layout, because both use wrappedLines for kind
		// 1.
		if (getScreenKind(screen) == 1) {
			boolean withMessage = screen == 21 || screen == 22;
			wrapText(screen, GameEngine.boldFont, contentWidth, withMessage);
		}
		computeItemWidths(screen);
		if (screenItems[screen].length > 0) {
			selectItem(screen, savedSelections[screen], 1, changed);
		} else {
			showSoftKeys(screen);
		}
		layoutList(screen, false, false);
		layoutTitle(screen);
		currentScreen = screen;
		if (currentScreen == 2) {
			if (!suspended) {
				AppConfig.noteForm.resetMenu();
			}
			resume();
		}
		if (currentScreen == 3) {
			if (!suspended) {
				AppConfig.eventForm.reset();
			}
			resume();
		}
		// Screens 18 and 19 select the entry that matches the current AppConfig setting.
		if (currentScreen == 18) {
			selectItem(currentScreen, AppConfig.layoutMode, 0, false);
		}
		if (currentScreen == 19) {
			selectItem(currentScreen, AppConfig.timeFormat, 0, false);
		}
	}

	/**
	 * For a name-entry screen, loads the buffer from scratch[1..5]; when that is blank, the last
	 * name entered is restored without writing scratch. Every entry recomputes each item's enabled
	 * flag from its condition byte.
	 */
	private static final void prepareScreen(int screen, int next) {
		if (getScreenKind(next) == 2) {
			resetKeyState();
			savedTab = 0;
			inputBuffer = readScratch(1, getBufferLength());
			if (isInputEmpty() && lastInput != null) {
				inputBuffer = padText(lastInput, -1, getBufferLength());
			} else {
				lastInput = inputBuffer.toString();
			}
		}
		byte[][] items;
		int length = (items = screenItems[next]).length;
		for (int i = 0; i < length; i++) {
			byte[] item = items[i];
			item[4] = (byte) (isEnabled(item[5]) ? 1 : 0);
		}
	}

	private static final void commitRecord(int slot) {
		GameData.saveRecord(slot);
	}

	/**
	 * Writes the table in the layout loadScores reads, padding names with spaces up to five bytes
	 * and writing an empty data block as length 0, then stores and commits record 1. Exceptions
	 * are swallowed, leaving the stored record as it was.
	 */
	private static final void saveScores() {
		ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
		DataOutputStream dataOut = new DataOutputStream(bytesOut);
		int nameWidth;
		byte[] blank = new byte[nameWidth = getBufferLength()];

		for (int i0 = 0; i0 < nameWidth; i0++) {
			blank[i0] = 32;
		}

		try {
			for (int bank = 0; bank < 1; bank++) {
				for (int entry = 0; entry < 5; entry++) {
					String name;
					if ((name = savedNames[0][entry]) == null) {
						dataOut.write(blank);
					} else {
						byte[] bytes;
						int length = (bytes = name.getBytes()).length;
						dataOut.write(bytes);
						for (int pad = length; pad < nameWidth; pad++) {
							dataOut.writeByte(32);
						}
					}
					dataOut.writeInt(savedScores[0][entry]);
					byte[] data;
					if ((data = savedData[0][entry]) != null) {
						dataOut.writeShort(data.length);
						dataOut.write(data);
					} else {
						dataOut.writeShort(0);
					}
				}
			}
			dataOut.close();
			GameData.setRecord(1, bytesOut.toByteArray());
			commitRecord(1);
		} catch (Exception ex) {
		} finally {
			GameData.closeStream(dataOut);
		}
	}

	/**
	 * Condition 2 holds while screen 17's return target is 0, either never set or set by entering
	 * from screen 0; condition 3 holds once the top score is nonzero.
	 */
	private static final boolean isEnabled(int flag) {
		switch (flag) {
			case 2:
				if (returnScreens[17] == 0) {
					return true;
				}
				return false;

			case 3:
				if (savedScores[0][0] != 0) {
					return true;
				}
				return false;

			default:
				return AppConfig.isDefaultEnabled();
		}
	}

	/**
	 * Out-of-range targets wrap around on selectable screens (above the first goes to the last)
	 * and are clamped on text and score screens. Disabled items are then skipped in step's
	 * direction, with step 0 treated as down. Without wrap, running off either end keeps the
	 * previous selection; with wrap, the search turns back from the end it hit.
	 */
	private static final void selectItem(int screen, int target, int step, boolean wrap) {
		byte[][] items = screenItems[screen];
		int fallbackIndex = -1;

		if (!wrap) {
			fallbackIndex = selectedIndex;
		}

		int kind;
		if ((kind = getScreenKind(screen)) == 1) {
			items = wrappedLines;
		}

		int length = items.length;
		boolean outOfRange = kind != 1 && kind != 4 && (target < 0 || target >= length);
		if (outOfRange) {
			if (target < 0) {
				target = length - 1;
			}
			if (target >= length) {
				target = 0;
			}
		} else {
			if (target < 0) {
				target = 0;
			}
			if (target >= length) {
				target = length - 1;
			}
		}
		if (kind != 1 && target >= 0) {
			while (items[target][4] == 0) {
				if (step == 0) {
					step = 1;
				}
				if ((target += step) < 0) {
					if (!wrap) {
						target = fallbackIndex;
						break;
					}
					target = 0;
					step = -step;
				}
				if (target < length) {
					continue;
				}
				if (wrap) {
					target = 0;
					step = -step;
					continue;
				}
				target = fallbackIndex;
				break;
			}
		}

		selectedIndex = target;
		// The scroll jumps straight to the new row only after a wrap or out-of-range move;
		// ordinary steps let layoutList ease it.
		if (outOfRange || wrap) {
			layoutList(screen, false, true);
		}
		if (screen == 12) {
			AppConfig.valueSource.select(selectedIndex);
		}
		leftSoftKeyShown = true;
		rightSoftKeyShown = true;
		showSoftKeys(screen);
		layoutItems(screen);

		// On the name screen the mode label shows tabCycle for the first field and mode 2 for the
		// others, and the caret returns to the start.
		if (kind == 2) {
			savedTab = selectedIndex == 0 ? tabCycle : 2;
			GameData.setText(190, GameData.getText(191 + savedTab));
			resetKeyState();
			cursorPos = 0;
			cursorMax = findWordEnd(activeBuffer());
		}
	}

	/**
	 * -1 hides a soft key; otherwise the screen row's entry is shown.
	 */
	private static void showSoftKeys(int screen) {
		byte[] item = screenRows[screen];
		GameEngine.setSoftKeyIndices(leftSoftKeyShown ? item[3] : -1, rightSoftKeyShown ? item[4] : -1);
	}

	/**
	 * The title marquee runs only when the text is wider than the content width; the offset leaves
	 * room for the title icon.
	 */
	private static final void layoutTitle(int screen) {
		int labelId;
		if ((labelId = getLabelId(screen)) != -1) {
			int width = 2;
			byte code;
			if ((code = screenRows[screen][2]) >= 0) {
				width = 2 + (GameData.iconWidth(code) + 1);
			}
			int textWidth = GameData.textWidth(labelId, GameEngine.smallFont);
			setItemLayout(itemLayouts[0], textWidth, width);
		} else {
			itemLayouts[0][0] = 0;
		}
	}

	private static final void layoutItems(int screen) {
		if (getScreenKind(screen) != 1) {
			int offset = 4;
			byte iconCode;
			if ((iconCode = screenItems[screen][0][1]) >= 0) {
				offset = 4 + GameEngine.getSpriteWidth(getIconCode(iconCode));
			}
			setItemLayout(itemLayouts[1], itemWidths[selectedIndex], offset);
			return;
		}
		itemLayouts[1][0] = 0;
	}

	/**
	 * Activates a marquee only when size exceeds contentWidth, starting at the lower bound with a
	 * 20-frame delay. Example: width 176, size 200, offset 4 give low 168 << 10 and high 206 <<
	 * 10.
	 */
	private static final void setItemLayout(int[] layout, int size, int offset) {
		layout[0] = 0;
		if (size > contentWidth) {
			layout[0] = 1;
			layout[2] = size + 2 + 8 - offset << 10;
			layout[3] = GameEngine.screenWidth - 4 - offset << 10;
			layout[4] = 20;
			layout[1] = layout[3];
			layout[5] = 1;
		}
	}

	/**
	 * Puts up the message overlay and sleeps 50 ms for it to paint. The overlay stays until
	 * finishMessage or resumeScreen clears loading.
	 */
	public static final void showMessage(int id) {
		loading = true;
		loadingText = GameData.getText(id);
		GameEngine.setSoftKeyIndices(-1, -1);
		GameEngine.softKeysHidden = true;
		loadingTicks = 0;
		GameEngine.repaintCanvas();
		try {
			Thread.sleep(50L);
			return;
		} catch (Exception ex) {
			return;
		}
	}

	/**
	 * In menus, refreshItem recomputes enabled items and selection after data changed under the
	 * message.
	 */
	private static final void resumeScreen() {
		loading = false;
		GameEngine.resetKeys();
		GameEngine.softKeysHidden = screenState == 2;
		if (screenState == 2) {
			return;
		}
		refreshItem();
	}

	public static final void finishMessage() {
		loading = false;
		GameEngine.softKeysHidden = screenState == 2;
		GameEngine.resetKeys();
	}

	/**
	 * Returns the index where the next line starts, or -1 once start is past the end. Whole words
	 * are added while the line fits; a space followed by '!', '?' or ':' stays inside the word,
	 * and '\n' ends the line. The returned index skips the break character. Example: "ab cd" with
	 * room for "ab" only returns 3, giving the line "ab".
	 */
	private static final int findLineBreak(int start, String text, Font font, int maxWidth) {
		int pos = start;
		int length = text.length();
		if (start >= length) {
			return -1;
		}
		int lineStart = start;

		while (true) {
			if (pos < length) {
				if (text.charAt(pos) > ' ') {
					pos++;
					continue;
				}
				char charAt;
				if (pos < length - 1 && ((charAt = text.charAt(pos + 1)) == '!' || charAt == '?' || charAt == ':')) {
					pos += 2;
					continue;
				}
			}
			int lineW = GameData.substringWidth(text, lineStart, pos - lineStart, font);
			// A first word wider than maxWidth is cut character by character instead of looping.
			if (start == lineStart && lineW > maxWidth) {
				do {
					pos--;
				} while (GameData.substringWidth(text, lineStart, pos - lineStart, font) > maxWidth);
				start = pos;
				break;
			}
			if (lineW <= maxWidth) {
				start = pos;
			}
			if (lineW > maxWidth || pos >= length || text.charAt(pos) == '\n') {
				break;
			}
			pos++;
		}
		if (start < length) {
			start++;
		}
		return start;
	}

	/**
	 * Turns each item's text into wrapped lines and puts a blank line after each paragraph. An
	 * empty line is kept only right after a non-empty one, so blank runs collapse to one, and
	 * trailing blanks are dropped. Each line becomes a copy of the first item with its label
	 * pointing at a new dynamic text. Screens 21 and 22 show message 81 while this runs.
	 */
	private static final void wrapText(int screen, Font font, int width, boolean withMessage) {
		if (withMessage) {
			showMessage(81);
		}
		menuFont = font;
		Vector lines = new Vector();
		byte[][] items;
		int length = (items = screenItems[screen]).length;
		int pending = 0;

		for (int i = 0; i < length; i++) {
			String text = GameData.getText(getLabelIdOf(items[i]));
			int breakAt;
			for (int start = 0; start >= 0 && (breakAt = findLineBreak(start, text, font, width)) >= 0; start = breakAt) {
				String piece;
				int pieceLen;
				if ((pieceLen = (piece = text.substring(start, breakAt).trim()).length()) > 0 || pending > 0) {
					lines.addElement(piece);
				}
				pending = pieceLen;
			}
			if (pending > 0) {
				lines.addElement("");
				pending = 0;
			}
		}

		byte[] template;
		int itemLen = (template = screenItems[screen][0]).length;
		int size;
		for (int i = (size = lines.size()) - 1; i >= 0; i--) {
			if (((String) lines.elementAt(i)).length() > 0) {
				size = i + 1;
				break;
			}
		}

		byte[][] wrapped = new byte[size][itemLen];
		GameData.resetDynamicTexts(size);
		for (int i = 0; i < size; i++) {
			byte[] row = wrapped[i];
			System.arraycopy(template, 0, row, 0, itemLen);
			setLabelId(row, GameData.addDynamicText((String) lines.elementAt(i)));
		}
		wrappedLines = wrapped;
		if (withMessage) {
			finishMessage();
		}
	}

	public static final void refreshAll() {
		GameEngine.repaintCanvas();
	}

	/**
	 * The splash timer and clock update every tick, while the canvas repaints on every eighth
	 * frame.
	 */
	public static final void tick(int frame) {
		updateTimer();
		if ((frame & 7) == 0) {
			GameEngine.repaintCanvas();
		}
		GameEngine.updateClock();
	}

	public static final void advanceStage() {
		stage++;
	}

	/**
	 * FORCEDSCREENWIDTH and FORCEDSCREENHEIGHT replace the measured size when present; SOFTKEYSWAP
	 * turns on softKeysSwapped when nonzero or "Y".
	 */
	public static final void readAppProperties() {
		appInfo[0] = getProperty("MIDlet-Name") + "";
		appInfo[1] = getProperty("MIDlet-Vendor") + "";
		appInfo[2] = getProperty("MIDlet-Version") + "";
		int screenW = GameEngine.screenWidth;
		int screenH = GameEngine.screenHeight;
		exitUrl = getProperty("UNITYEXITURL");
		exitLink = getProperty("UNITYEXITLINK");
		GameEngine.setScreenSize(getIntProperty("FORCEDSCREENWIDTH", screenW),
				getIntProperty("FORCEDSCREENHEIGHT", screenH));
		GameEngine.softKeysSwapped = getIntProperty("SOFTKEYSWAP", 0) != 0;
	}

	private static String getProperty(String key) {
		String appProperty;
		if ((appProperty = Midlet.instance.getAppProperty(key)) != null) {
			appProperty = appProperty.trim();
		}
		return appProperty;
	}

	/**
	 * Accepts an integer, "Y" as 1 or "N" as 0; any other value, or a missing property, returns
	 * defaultValue.
	 */
	private static int getIntProperty(String key, int defaultValue) {
		String text;
		int value = defaultValue;
		if ((text = getProperty(key)) != null) {
			try {
				value = Integer.parseInt(text);
			} catch (NumberFormatException ex) {
				if (text.equals("Y")) {
					value = 1;
				} else {
					if (!text.equals("N")) {
						return value;
					}
					value = 0;
				}
			}
		}
		return value;
	}

	public static int getScreenState() {
		return screenState;
	}
}
