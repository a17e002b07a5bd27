/*
 * Holds the program's static resources and storage. loadLocale fills a 256-slot text table from a
 * resource file, and setText overwrites slots while the program runs, as the calendar does for its
 * week page. Images load lazily by id, two small byte tables are read as unsigned values, and
 * startLoading builds the menu tables that GameScreen and GameEngine read, reporting progress
 * after each stage. Record stores are opened once through openRecordStores; writes are first
 * staged in pendingRecords by setRecord and then written by saveRecord as the store's record id 1,
 * which every read and write in this class uses.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * Static resources: the text table, fitted and wrapped texts, images, data tables, the menu data
 * handed to GameScreen and GameEngine, and the record stores, each holding one record.
 */
public final class GameData {

    public static int localeIndex;

    /**
     * Only "en" is listed, so selectLocale with any other name leaves the texts as they are.
     */
    private static final String[] locales = { "en" };
    /**
     * Ids from 0 to 255; getText returns "" for any slot that no locale line or setText has
     * filled.
     */
    private static final String[] texts = new String[256];
    /**
     * Slots 0 to 98 for fitText; getFittedText returns null for a slot never filled.
     */
    private static final String[] fittedTexts = new String[99];
    private static final Vector dynamicTexts = new Vector();
    /**
     * Image ids 0 to 3, each loaded from "/<id>.png".
     */
    private static final Image[] images = new Image[4];

    private static int status;
    private static int progress;

    private static String[] storeNames;
    private static RecordStore[] stores;
    /**
     * One staged byte array per store, written out by saveRecord.
     */
    private static byte[][] pendingRecords;
    /**
     * 1 unless the latest readRecord returned a record, then 0.
     */
    private static int readStatus;

    /**
     * Table 0 rows {key mask, text id}: the key typed after #200 and the flag's name. Table 18,
     * five bytes a sprite: resource id, frame count, x anchor, y anchor, frame height.
     */
    private static final byte[] keyTable = { 0, 0, 64, 33 };
    /**
     * Three sprite rows of five bytes; readValue masks each byte, so -1 reads as 255 and -2 as
     * 254.
     */
    private static final byte[] spriteTable = { 0, 2, -2, 0, 0, -1, 0, 0, 0, 0, -1, 0, 0, 0, 0 };

    private GameData() {
    }

    // texts

    public static final String getText(int id) {
        return texts[id] == null ? "" : texts[id];
    }

    public static final void setText(int id, String text) {
        texts[id] = text;
    }

    public static final int textWidth(int id, Font font) {
        return font.stringWidth(getText(id));
    }

    /**
     * Reads /<locale>.txt, UTF-8, one id=text a line; \n in a text is a line break.
     */
    public static final void loadLocale(int index) {
        localeIndex = index;
        InputStream in = GameData.class.getResourceAsStream("/" + locales[index] + ".txt");
        StringBuffer buffer = new StringBuffer();
        try {
            // Reads char by char; an IOException ends the read but keeps the part already decoded.
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            int c;
            while ((c = reader.read()) != -1) {
                buffer.append((char) c);
            }
        } catch (IOException ex) {
        } finally {
            closeStream(in);
        }
        String all = buffer.toString();
        int start = 0;
        // Splits on '\n', and trim also removes a '\r', so CRLF files parse the same. Lines with
        // no '=', or that start with '=', are skipped; the part before the first '=' must be a
        // decimal id from 0 to 255, and any later '=' belongs to the text.
        while (start < all.length()) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = all.length();
            }
            String line = all.substring(start, end).trim();
            int equals = line.indexOf('=');
            if (equals > 0) {
                texts[Integer.parseInt(line.substring(0, equals))] = unescape(line.substring(equals + 1));
            }
            // Steps past the newline; at the end of the text this leaves start beyond the length,
            // which ends the loop.
            start = end + 1;
        }
    }

    private static String unescape(String text) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Only a backslash followed by 'n' becomes a line break; any other backslash, a
            // trailing one included, is copied as it is.
            if (c == '\\' && i + 1 < text.length() && text.charAt(i + 1) == 'n') {
                c = '\n';
                i++;
            }
            buffer.append(c);
        }
        return buffer.toString();
    }

    public static final void selectLocale(String name) {
        for (int i = 0; i < locales.length; i++) {
            if (locales[i].equals(name)) {
                loadLocale(i);
            }
        }
    }

    /**
     * Stores in slot the text, or where it is wider than width its longest prefix that fits with
     * ".." after it.
     */
    public static final void fitText(String text, int slot, int width, Font font) {
        // Drops one character at a time and tries that prefix with ".." after it, so the first
        // prefix that fits is the longest. If nothing fits, length reaches 0 and the slot gets
        // ".." alone; an empty text is stored as "".
        String fitted = text;
        int length = text.length();
        while (length > 0 && font.stringWidth(fitted) > width) {
            fitted = text.substring(0, --length) + "..";
        }
        fittedTexts[slot] = fitted;
    }

    public static final String getFittedText(int slot) {
        return fittedTexts[slot];
    }

    public static final void resetDynamicTexts(int size) {
        // Clears the list, so indices handed out by addDynamicText start again at 0.
        dynamicTexts.removeAllElements();
        dynamicTexts.ensureCapacity(size);
    }

    public static final int addDynamicText(String text) {
        dynamicTexts.addElement(text);
        // The index to pass to getDynamicText for this text.
        return dynamicTexts.size() - 1;
    }

    public static final String getDynamicText(int index) {
        return (String) dynamicTexts.elementAt(index);
    }

    // fonts

    public static final int getFontHeight(Font font) {
        return font.getHeight();
    }

    public static final int stringWidth(String text, Font font) {
        return font.stringWidth(text);
    }

    public static final int charWidth(char c, Font font) {
        return font.charWidth(c);
    }

    public static final int substringWidth(String text, int offset, int length, Font font) {
        return font.substringWidth(text, offset, length);
    }

    // images

    public static final void loadImage(int id) {
        // Loads each id only once; a failed load leaves the slot null, so isImageLoaded stays
        // false and a later call tries again.
        if (images[id] == null) {
            try {
                images[id] = Image.createImage("/" + id + ".png");
            } catch (IOException ex) {
            }
        }
    }

    public static final boolean isImageLoaded(int id) {
        return images[id] != null;
    }

    public static final int getResourceType(int id) {
        return isImageLoaded(id) ? 1 : 0;
    }

    public static final Image getImage(int id) {
        return images[id];
    }

    /**
     * getWidth, getHeight and getSpriteImage need the image loaded first.
     */
    public static final int getWidth(int id) {
        return images[id].getWidth();
    }

    public static final int getHeight(int id) {
        return images[id].getHeight();
    }

    public static final int[] getSpriteImage(int id) {
        Image image = images[id];
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        // Fills pixels row by row as ARGB, one row per width entries, covering the whole image.
        image.getRGB(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        return pixels;
    }

    public static final int iconWidth(int icon) {
        // Goes from the icon through its iconRefs row's first byte to an entry of iconIds, then
        // asks the engine for that sprite's width.
        return GameEngine.getSpriteWidth(GameScreen.iconIds[GameScreen.iconRefs[icon][0]]);
    }

    // data tables

    public static final byte[] getData(int id) {
        // Table 0 is the key table; every other id returns the sprite table.
        return id == 0 ? keyTable : spriteTable;
    }

    public static final int getTableValue(int table, int row, int col) {
        // Rows are 2 bytes wide in table 0 and 5 in any other: table 18, row 0, column 1 reads
        // offset 1, which is 2.
        return readValue(getData(table), row * (table == 0 ? 2 : 5) + col);
    }

    public static final int readValue(byte[] bytes, int offset) {
        // Masks to read the byte unsigned, from 0 to 255.
        return bytes[offset] & 255;
    }

    // loading

    public static final int loadingStatus() {
        return status;
    }

    public static final int loadProgress() {
        return progress;
    }

    private static void step() {
        progress += 4;
        GameScreen.tick(progress);
    }

    /**
     * Loads the arrow strip and the first splash image, then the menus: screen rows {label, kind,
     * title icon, left soft key, right soft key}, items {label, icon, action, arg, enabled,
     * condition} and soft key labels {text, 0, 0, action}.
     */
    public static final void startLoading() {
        status = 1;
        loadImage(0);
        step();
        loadImage(2);
        step();
        // Soft key rows: texts 12 and 13 carry actions 1 and 3, texts 9 and 10 actions 44 and 45,
        // which handleAction in AppConfig takes as the note and event forms' left soft keys.
        GameEngine.labelData = new byte[][] { { 12, 0, 0, 1 }, { 13, 0, 0, 3 }, { 9, 0, 0, 44 }, { 10, 0, 0, 45 } };
        GameScreen.iconIds = new byte[0];
        GameScreen.iconRefs = new byte[0][];
        step();
        byte[][] rows = new byte[31][];
        byte[][][] items = new byte[31][][];
        // Screens that are not set below get no label, no soft keys and no items.
        for (int i = 0; i < 31; i++) {
            rows[i] = new byte[] { -1, 0, -1, -1, -1 };
            items[i] = new byte[0][];
        }
        // Main menu: seven items, each row built by item with its label, action and arg.
        rows[0] = new byte[] { 2, 0, -1, 0, 1 };
        items[0] = new byte[][] { item(3, 8, 0), item(4, 5, 3), item(5, 5, 2), item(6, 5, 17), item(7, 5, 4),
                item(8, 5, 21), item(11, 5, 25) };
        rows[2] = new byte[] { 5, 5, -1, 2, 1 };
        rows[3] = new byte[] { 4, 5, -1, 3, 1 };
        rows[4] = new byte[] { 7, 1, -1, -1, 1 };
        items[4] = new byte[][] { item(36, 3, 0) };
        rows[9] = new byte[] { 26, 1, -1, -1, 1 };
        items[9] = new byte[][] { item(27, 3, 0) };
        rows[10] = new byte[] { 28, 1, -1, -1, 1 };
        items[10] = new byte[][] { item(31, 3, 0) };
        rows[12] = new byte[] { 46, 0, -1, 0, 1 };
        // The week page: its title is text 46 and its seven rows are texts 39 to 45, all of which
        // AppConfig.refreshWeek rewrites.
        items[12] = new byte[7][];
        for (int i = 0; i < 7; i++) {
            items[12][i] = item(39 + i, 10, 0);
        }
        rows[17] = new byte[] { 6, 0, -1, 0, 1 };
        items[17] = new byte[][] { item(17, 5, 18), item(18, 5, 19), item(19, 20, 0) };
        // Sets the condition byte of the third item from its default -1 to 2.
        items[17][2][5] = 2;
        rows[18] = new byte[] { 17, 3, -1, 0, 1 };
        // Action 40 with args 0, 1 and 2 chooses AppConfig's three date layouts; screen 19 uses
        // action 41 with args 0 and 1 for 24-hour and 12-hour time.
        items[18] = new byte[][] { item(20, 40, 0), item(21, 40, 1), item(22, 40, 2) };
        rows[19] = new byte[] { 18, 3, -1, 0, 1 };
        items[19] = new byte[][] { item(23, 41, 0), item(25, 41, 1) };
        rows[21] = new byte[] { 8, 1, -1, -1, 1 };
        items[21] = new byte[][] { item(37, 3, 0) };
        rows[25] = new byte[] { 14, 0, -1, 0, 1 };
        items[25] = new byte[][] { item(15, 11, 0), item(1, 24, 1), item(16, 3, 0) };
        rows[30] = new byte[] { 56, 4, -1, -1, 1 };
        items[30] = new byte[][] { item(196, 3, 0) };
        GameScreen.screenRows = rows;
        step();
        GameScreen.screenItems = items;
        step();
        // The stage advances only after screenRows and screenItems are both in place.
        GameScreen.advanceStage();
    }

    private static byte[] item(int label, int action, int arg) {
        // The icon and condition bytes are -1 and the enabled byte is 0; label, action and arg are
        // narrowed to bytes.
        return new byte[] { (byte) label, -1, (byte) action, (byte) arg, 0, -1 };
    }

    // record stores

    public static final void openRecordStores(String[] names) {
        storeNames = names;
        stores = new RecordStore[names.length];
        pendingRecords = new byte[names.length][];
        for (int i = 0; i < names.length; i++) {
            // A store that fails to open stays null; later calls on it end in their catch blocks,
            // so reads report status 1 and saves store nothing.
            openStore(i);
        }
    }

    private static void openStore(int index) {
        try {
            stores[index] = RecordStore.openRecordStore(storeNames[index], true);
        } catch (Exception ex) {
        }
    }

    public static final int lastReadStatus() {
        return readStatus;
    }

    /**
     * The store's one record, or null with lastReadStatus 1 where it holds none.
     */
    public static final byte[] readRecord(int index, boolean flag) {
        // The status is set to 1 first, so an empty store and an exception both leave it at 1.
        readStatus = 1;
        try {
            if (stores[index].getNumRecords() > 0) {
                byte[] bytes = stores[index].getRecord(1);
                readStatus = 0;
                return bytes;
            }
        } catch (Exception ex) {
        }
        return null;
    }

    public static final int[] readIntRecord(int index) {
        byte[] bytes = readRecord(index, false);
        if (bytes == null) {
            return null;
        }
        // Four bytes per int, with any remainder ignored: 10 bytes give two values.
        int[] values = new int[bytes.length / 4];
        DataInputStream stream = openInput(bytes);
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = stream.readInt();
            }
        } catch (IOException ex) {
        } finally {
            closeStream(stream);
        }
        return values;
    }

    public static final void writeIntRecord(int index) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(bytes);
        try {
            // Writes every scratch slot as a 4-byte big-endian int, the layout that readIntRecord
            // reads back; n slots make a 4n-byte record.
            for (int i = 0; i < GameScreen.scratch.length; i++) {
                stream.writeInt(GameScreen.scratch[i]);
            }
        } catch (IOException ex) {
        }
        setRecord(index, bytes.toByteArray());
        saveRecord(index);
    }

    public static final void setRecord(int index, byte[] bytes) {
        pendingRecords[index] = bytes;
    }

    public static final void saveRecord(int index) {
        byte[] bytes = pendingRecords[index];
        try {
            // Overwrites record 1 when the store holds one; otherwise the first record added, id
            // 1, becomes it. Without a prior setRecord the bytes are null, the exception is caught
            // and nothing is stored.
            if (stores[index].getNumRecords() > 0) {
                stores[index].setRecord(1, bytes, 0, bytes.length);
            } else {
                stores[index].addRecord(bytes, 0, bytes.length);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Record ids are never reused, so the store is deleted and created again: its next record is
     * again id 1.
     */
    public static final void deleteRecord(int index) {
        try {
            stores[index].closeRecordStore();
            RecordStore.deleteRecordStore(storeNames[index]);
        } catch (Exception ex) {
        }
        // Reopening with create set leaves an empty store in the same slot, ready for saveRecord.
        openStore(index);
    }

    public static final void resetAll() {
        for (int i = 0; i < stores.length; i++) {
            deleteRecord(i);
        }
    }

    public static final void shutdown() {
        for (int i = 0; i < stores.length; i++) {
            try {
                stores[i].closeRecordStore();
            } catch (Exception ex) {
            }
        }
    }

    public static final DataInputStream openInput(byte[] bytes) {
        return new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public static final void readBytes(DataInputStream stream, byte[] bytes) throws IOException {
        stream.readFully(bytes);
    }

    /**
     * Objects that are neither an InputStream nor an OutputStream, null included, are left alone,
     * and close errors are ignored.
     */
    public static final void closeStream(Object stream) {
        try {
            if (stream instanceof InputStream) {
                ((InputStream) stream).close();
            } else if (stream instanceof OutputStream) {
                ((OutputStream) stream).close();
            }
        } catch (IOException ex) {
        }
    }
}
