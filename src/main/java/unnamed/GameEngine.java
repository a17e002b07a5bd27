/*
 * Runs the game loop on its own thread and holds the canvas, the key state and the drawing helpers
 * shared by the rest of the game. run() repeats tick(), which snapshots the keys, calls
 * GameScreen.update(), forces a synchronous repaint and then sleeps to keep about 42 ms per frame.
 * That repaint reaches paint(), which draws GameScreen, the soft-key labels, an optional
 * frame-rate readout and a toast, and then advances the game clock. Key events arrive through
 * keyPressed and queueKeyPress, which write bit masks under the class lock; shiftKeys copies them
 * into keysPrev once per tick, and the query and consume methods read that copy. The clip and
 * sprite helpers draw with the Graphics saved by the latest paint call.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import telvavio.Midlet;

/**
 * All state is static and shared between the loop thread and the key callbacks; the key bit fields
 * are changed only inside synchronized static methods, which lock this class.
 */
public final class GameEngine implements Runnable {

    /**
     * run() loops while this is true and sets it true on entry; volatile so a change made by
     * another thread reaches the loop.
     */
    public static volatile boolean running;
    private static int frameCount;
    /**
     * Game clock in ms: run() starts it at the wall time, and after that it grows only by short
     * paint-to-paint gaps (see advanceClock).
     */
    private static long elapsedTime;
    public static int screenWidth;
    public static int screenHeight;

    /**
     * Set by the first setScreenSize call that changes the size; after that neither setter stores
     * a new size.
     */
    private static boolean sizeLocked;

    /**
     * Key bits to clear from keysDown at the next shiftKeys; queueKeyPress fills it.
     */
    private static int queuedKeys;

    /**
     * keysDown holds the bits of keys pressed and not yet cleared; keysPrev is the copy taken at
     * the start of each tick, and every has and consume check reads that copy.
     */
    private static int keysDown;
    private static int keysPrev;
    public static int lastKey;


    private static Canvas canvas;
    private static Graphics graphics;

    public static final Font largeBoldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font boldFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);


    public static final int boldFontHeight;
    public static final int smallFontHeight;
    /**
     * Bits 131072 and 262144, set by key codes -6 and -7 in keyPressed; takePendingKeys hands them
     * out and clears them.
     */
    private static int pendingKeys;
    /**
     * Rows indexed by the soft-key indices; value 0 of a row is the text id drawn as that label.
     */
    public static byte[][] labelData;

    private static int leftSoftKeyIndex;
    private static int rightSoftKeyIndex;


    private static Font currentFont;

    public static boolean softKeysHidden;
    /**
     * softKeysSwapped swaps which index each side draws (in setSoftKeyIndices) and which pending
     * bit key codes -6 and -7 set.
     */
    public static boolean softKeysSwapped;


    /**
     * Copy of the Graphics clip taken by updateClipRect, with the right and bottom edges
     * precomputed for intersectClip; restoreClip puts it back.
     */
    public static int clipX;
    public static int clipY;
    public static int clipWidth;
    public static int clipHeight;
    public static int clipRight;
    public static int clipBottom;


    private static long frameDelta;

    private static long lastFpsTime;

    private static long lastTickTime;

    /**
     * Counts paints down to the next frame-rate sample, so one sample is taken every 16 paints.
     */
    private static int fpsCounter = 16;

    private static String fpsText;

    private static String toastText;
    private static int toastTicks;


    /**
     * Bit set flipped by toggleFlag; bit 1 turns on the frame-rate readout in paint.
     */
    private static int toggledFlags;


    /**
     * Key masks from keyCodeToMask: pound, 2, 0, 0. cheatIndex counts how many of them have
     * matched in a row.
     */
    private static final int[] cheatSequence = { 65536, 128, 32, 32 };
    private static int cheatIndex;


    private static long now;
    private static long lastFrameTime;

    private static long sleepMillis;

    /**
     * True once tick has run an update whose frame has not yet been painted; paint clears it.
     */
    private static boolean frameUpdated;


    /**
     * Only a size that differs from the stored one has any effect. The first such call stores it,
     * if still unlocked, and then locks, so later calls cannot change the size again.
     */
    public final static void setScreenSize(int width, int height) {
        if (width != screenWidth || height != screenHeight) {
            setScreenSizeIfUnlocked(width, height);
            sizeLocked = true;
        }
    }

    public final static void setScreenSizeIfUnlocked(int width, int height) {
        if (!sizeLocked) {
            screenWidth = width;
            screenHeight = height;
        }
    }

    /**
     * Creates and shows the canvas; advanceClock and repaintCanvas call this canvas, so start must
     * run before the loop paints or ticks.
     */
    public final static void start(MIDlet midlet) {

        canvas = new GameCanvas();
        Display.getDisplay(midlet).setCurrent(canvas);
    }

    /**
     * Runs once per tick, before GameScreen.update. Released bits are cleared only after the
     * snapshot, so a key pressed and released within one tick still appears in keysPrev for that
     * tick.
     */
    private final static synchronized void shiftKeys() {
        keysPrev = keysDown;
        keysDown &= ~queuedKeys;
        queuedKeys = 0;
    }

    /**
     * Clears all key state, so a key held right now counts as not pressed until it is pressed
     * again.
     */
    public final static synchronized void resetKeys() {
        pendingKeys = 0;
        queuedKeys = 0;
        keysDown = 0;
        keysPrev = 0;
    }

    public final static int getPrevKeys() {
        return keysPrev;
    }

    /**
     * Reads and clears in one locked step, so a bit that keyPressed sets in the meantime is kept
     * for the next call.
     */
    public final static synchronized int takePendingKeys() {
        int keys = pendingKeys;
        pendingKeys = 0;
        return keys;
    }

    public final static int getSoftKeyY() {
        return screenHeight - GameData.getFontHeight(currentFont);
    }


    /**
     * Keeps g for the clip and sprite helpers. The drawing order puts the readout and the toast on
     * top of the screen content.
     */
    public final static void paint(Graphics g) {
        graphics = g;

        graphics.setClip(0, 0, screenWidth, screenHeight);

        try {
            // Any Throwable from the screen is swallowed, so the overlays, the clock and the
            // frameUpdated reset still run.
            GameScreen.paint(graphics);
        }
        catch (Throwable ex) {}

        if (!softKeysHidden) {
            drawSoftKeys();
        }

        long currentTimeMillis = System.currentTimeMillis();
        if (isFlagToggled(1)) {
            if (--fpsCounter == 0) {
                fpsCounter = 16;
                int elapsed = (int) (currentTimeMillis - lastFpsTime);

                lastFpsTime = currentTimeMillis;

                int msPerFrame;
                // msPerFrame is the average ms per paint. Example: 672 ms >> 4 = 42, and (1024000 /
                // 42 + 512) >> 10 = 24 fps, which is 1000 / 42 rounded. Spans under 16 ms give 0
                // and are skipped.
                if ((msPerFrame = elapsed >> 4) > 0) {
                    fpsText = Integer.toString(1024000 / msPerFrame + 512 >> 10);
                }
            }
            if (fpsText != null) {
                // -1 draws white, because setColor uses only the low 24 bits; anchor 20 is
                // TOP|LEFT.
                graphics.setColor(-1);
                graphics.setFont(smallFont);
                graphics.drawString(fpsText, 2, 20, 20);
            }
        }
        // The clock advances per paint, so game time stops while nothing is painted.
        advanceClock(currentTimeMillis);
        if (toastTicks > 0) {
            // Black band behind the toast; anchor 17 is TOP|HCENTER, so the text starts at
            // mid-height inside the band.
            graphics.setColor(-16777216);
            graphics.fillRect(0, (screenHeight >> 1) - 2, screenWidth, smallFontHeight + 4);
            graphics.setColor(-1);
            graphics.setFont(smallFont);
            graphics.drawString(toastText, screenWidth >> 1, screenHeight >> 1, 17);
            toastTicks--;
        }
        frameCount++;
        frameUpdated = false;
    }

    /**
     * Adds the gap since the previous call only when it is under 672 ms, so a pause or a clock
     * jump is not counted. Example: calls at 1000 and 1040 add 40; a next call at 5000 adds
     * nothing but becomes the new base. Math.abs keeps a backward clock step from subtracting
     * time. Nothing changes while the canvas is hidden.
     */
    private static final void advanceClock(long time) {
        if (canvas.isShown()) {
            long delta;
            if ((delta = Math.abs(time - lastTickTime)) < 672L) {
                elapsedTime += delta;
            }
            lastTickTime = time;
        }
    }


    /**
     * Labels sit on the bottom edge: the left one at x 3 with anchor 36 (BOTTOM|LEFT), the right
     * one at screenWidth - 3 with anchor 40 (BOTTOM|RIGHT). An index of -1 skips that side.
     */
    private static void drawSoftKeys() {
        graphics.setFont(currentFont);

        int y;

        if (leftSoftKeyIndex != -1) {
            int labelIndex = GameData.readValue(labelData[leftSoftKeyIndex], 0);
            graphics.setColor(-1);

            y = screenHeight - 1;

            graphics.drawString(
                GameData.getText(labelIndex),
                3,
                y, 36
            );
        }

        if (rightSoftKeyIndex != -1) {
            int labelIndex = GameData.readValue(labelData[rightSoftKeyIndex], 0);
            graphics.setColor(-1);

            y = screenHeight - 1;

            graphics.drawString(
                GameData.getText(labelIndex),
                screenWidth - 3,
                y, 40
            );
        }
    }

    private static boolean isFlagToggled(int index) {
        if ((toggledFlags & (1 << index)) != 0) return true;
        return false;
    }

    private static void log(String msg) {
        System.out.println(msg);
    }

    /**
     * Shows the text for the next 50 paints. It repaints at once so the toast is drawn before this
     * returns, then yields to other threads.
     */
    private static void showToast(String text) {
        toastText = text;
        toastTicks = 50;
        repaintCanvas();
        Thread.yield();
    }

    public final static long getElapsedTime() {
        return elapsedTime;
    }

    /**
     * The update runs only if the previous frame was painted. serviceRepaints waits for paint,
     * which clears frameUpdated, so normally each tick updates once and paints once. If paint does
     * not run, for example while the canvas is hidden, later ticks skip the update and only ask
     * for a repaint.
     */
    private static void tick() {
        if (!frameUpdated) {
            try {
                shiftKeys();
                GameScreen.update();
            }
            catch (Throwable ex) {}
            frameUpdated = true;
        }

        if (frameUpdated) {
            repaintCanvas();
        }
        // frameDelta is the time since the previous sleep ended, which is this tick's work; it is
        // also published as AppConfig.frameMillis. The sleep aims at one tick per 42 ms: 30 ms of
        // work sleeps 12, and 50 ms sleeps the minimum of 2.
        now = System.currentTimeMillis();
        frameDelta = Math.abs(now - lastFrameTime);
        AppConfig.frameMillis = (int) frameDelta;
        sleepMillis = Math.max(2L, 42L - frameDelta);

        try {
            Thread.sleep(sleepMillis);
        }
        catch (InterruptedException ex) {}
        // Taken after the sleep, so the next frameDelta measures work and not sleep.
        lastFrameTime = System.currentTimeMillis();
    }

    public final static void repaintCanvas() {
        canvas.repaint();
        canvas.serviceRepaints();
    }

    public final static void updateClock() {
        advanceClock(System.currentTimeMillis());
    }

    /**
     * The four-key sequence is tracked only while GameScreen.getScreenState() is not 0. Keys with
     * a mapped bit set it in keysDown and return; keys that map to 0 can set a pending bit
     * instead.
     */
    public final static synchronized void keyPressed(int keyCode) {

        int mask = gameActionToMask(keyCode);
        lastKey = mask;

        if (GameScreen.getScreenState() != 0) {

            // After the full sequence, the next key is compared with column 0 of rows 0 and 1 of
            // table 0. A row-1 match toggles flag 1, a row-0 match does nothing, and matching
            // starts over either way.
            if (cheatIndex == cheatSequence.length) {
                for (int i = 0; i < 2; i++) {
                    if (mask == GameData.getTableValue(0, i, 0)) {
                        if (i != 0) {
                            toggleFlag(1);
                        }
                        break;
                    }
                }
                cheatIndex = 0;
            }

            // Advances on the expected key and otherwise drops back to 0. This also runs right
            // after the reset above, so that same key can start a new sequence.
            cheatIndex = (cheatSequence[cheatIndex] == mask) ? (cheatIndex + 1) : 0;
        }

        if (mask != 0) {
            keysDown |= mask;
            return;
        }

        // -6 and -7 always map to 0, so they reach this point; softKeysSwapped exchanges which of
        // the two pending bits each one sets.
        if (keyCode == -6) {
            pendingKeys |= (softKeysSwapped ? 262144 : 131072);
        }

        if (keyCode == -7) {
            pendingKeys |= (softKeysSwapped ? 131072 : 262144);
        }
    }

    /**
     * Flips one bit and shows a toast made of that row's text (table 0, column 1) followed by text
     * 34 when the bit turns on or text 35 when it turns off. It then asks GameScreen to refresh.
     */
    private static void toggleFlag(int index) {
        int flagMask = 1 << index;
        int toastId;
        if ((toggledFlags & flagMask) != 0) {
            toggledFlags &= ~flagMask;
            toastId = 35;
        } else {
            toggledFlags |= flagMask;
            toastId = 34;
        }
        showToast(new StringBuffer().append(GameData.getText(GameData.getTableValue(0, index, 1)))
            .append(" ").append(GameData.getText(toastId)).toString());
        GameScreen.refreshItem();
    }


    /**
     * Marks a key's bits for clearing at the next shiftKeys; until then the bit stays in keysDown.
     */
    public final static synchronized void queueKeyPress(int keyCode) {
        queuedKeys |= gameActionToMask(keyCode);
    }

    public final static boolean hasKeysDown() {
        if (keysDown != 0) return true;
        return false;
    }

    private static boolean wasKeyDown(int mask) {
        if ((keysPrev & mask) != 0) return true;
        return false;
    }

    /**
     * Each direction test pairs a game-action bit with a digit bit: up 0x81 = 1 | 128 (key 2),
     * right 0x802 = 2 | 2048 (key 6), down 0x2004 = 4 | 8192 (key 8), left 0x208 = 8 | 512 (key
     * 4), fire 0x410 = 16 | 1024 (key 5).
     */
    private static boolean hasUpKey() {
        if ((0x81 & keysPrev) != 0) return true;
        return false;
    }

    private static boolean hasRightKey() {
        if ((0x802 & keysPrev) != 0) return true;
        return false;
    }

    private static boolean hasDownKey() {
        if ((0x2004 & keysPrev) != 0) return true;
        return false;
    }

    private static boolean hasLeftKey() {
        if ((0x208 & keysPrev) != 0) return true;
        return false;
    }

    private static boolean hasFireKey() {
        if ((0x410 & keysPrev) != 0) return true;
        return false;
    }

    /**
     * Checks keysPrev but clears keysDown, as every consume method does. A second call in the same
     * tick therefore returns true again, while the cleared bit is missing from the next snapshot
     * even if the key is still held.
     */
    public final static synchronized boolean consumeKey(int mask) {
        if (wasKeyDown(mask)) {
            keysDown &= ~mask;
            return true;
        }
        return false;
    }

    public final static synchronized boolean consumeUpKey() {
        if (hasUpKey()) {
            keysDown &= ~0x81;
            return true;
        }
        return false;
    }

    public final static synchronized boolean consumeDownKey() {
        if (hasDownKey()) {
            keysDown &= ~0x2004;
            return true;
        }
        return false;
    }

    public final static synchronized boolean consumeLeftKey() {
        if (hasLeftKey()) {
            keysDown &= ~0x208;
            return true;
        }
        return false;
    }

    public final static synchronized boolean consumeRightKey() {
        if (hasRightKey()) {
            keysDown &= ~0x802;
            return true;
        }
        return false;
    }

    public final static synchronized boolean consumeFireKey() {
        if (hasFireKey()) {
            keysDown &= ~0x410;
            return true;
        }
        return false;
    }

    /**
     * The digit keys get bits 32 (key 0) through 16384 (key 9), doubling with each digit; star
     * gets 32768 and pound 65536. Any other code gives 0, which lets gameActionToMask try game
     * actions.
     */
    private final static int keyCodeToMask(int keyCode) {
        switch (keyCode) {
            default:
                return 0;
            case Canvas.KEY_POUND:
                return 65536;
            case Canvas.KEY_STAR:
                return 32768;
            case Canvas.KEY_NUM0:
                return 32;
            case Canvas.KEY_NUM1:
                return 64;
            case Canvas.KEY_NUM2:
                return 128;
            case Canvas.KEY_NUM3:
                return 256;
            case Canvas.KEY_NUM4:
                return 512;
            case Canvas.KEY_NUM5:
                return 1024;
            case Canvas.KEY_NUM6:
                return 2048;
            case Canvas.KEY_NUM7:
                return 4096;
            case Canvas.KEY_NUM8:
                return 8192;
            case Canvas.KEY_NUM9:
                return 16384;
        }
    }

    /**
     * Digit, star and pound bits take priority over game actions, and -6 and -7 always give 0.
     * Other codes go through getGameAction; a code it rejects with an exception, or an unmapped
     * action, gives 0.
     */
    private static int gameActionToMask(int keyCode) {
        int mask;
        if ((mask = keyCodeToMask(keyCode)) != 0) {
            return mask;
        } else if (keyCode != -6 && keyCode != -7) {
            int action = 0;
            try {
                action = canvas.getGameAction(keyCode);
            } catch (Exception ex) {}
            switch (action) {
                case Canvas.UP:
                    return 1;
                case Canvas.LEFT:
                    return 8;
                case Canvas.RIGHT:
                    return 2;
                case Canvas.DOWN:
                    return 4;
                case Canvas.FIRE:
                    return 16;
            }
        } else {
            return 0;
        }
        return 0;
    }

    public final static void pause() {
        GameScreen.pause();
    }

    /**
     * All three clocks start from the same time, so the first frame delta and the first clock gap
     * are small. When the loop ends, the MIDlet is told it has been destroyed.
     */
    public final void run() {
        running = true;
        long currentTimeMillis = System.currentTimeMillis();
        lastFrameTime = currentTimeMillis;
        lastTickTime = currentTimeMillis;
        elapsedTime = currentTimeMillis;
        while (running) {
            tick();
        }
        Midlet.instance.notifyDestroyed();
    }

    /**
     * The swap is applied when the indices are set, so changing softKeysSwapped later takes effect
     * only at the next call.
     */
    public final static void setSoftKeyIndices(int left, int right) {
        leftSoftKeyIndex = softKeysSwapped ? right : left;
        rightSoftKeyIndex = softKeysSwapped ? left : right;
    }


    /**
     * Must come before intersectClip, which takes its bounds from these fields.
     */
    public final static void updateClipRect() {
        clipX = graphics.getClipX();
        clipY = graphics.getClipY();
        clipWidth = graphics.getClipWidth();
        clipHeight = graphics.getClipHeight();
        clipRight = clipX + clipWidth;
        clipBottom = clipY + clipHeight;
    }

    /**
     * Sets the clip to the overlap of the rectangle and the cached clip and returns whether that
     * overlap is non-empty; the clip stays set until restoreClip. Example: clip 0,0,100,100 and
     * rect 80,90,40,40 give clip 80,90,20,10 and true; a rect at x 120 gives width -20 and false.
     */
    public final static boolean intersectClip(int x, int y, int w, int h) {
        int right = x + w;
        int bottom = y + h;
        int left = (x < clipX) ? clipX : x;
        int top = (y < clipY) ? clipY : y;
        int right2 = (right > clipRight) ? clipRight : right;
        int bottom2 = (bottom > clipBottom) ? clipBottom : bottom;
        int cw = right2 - left;
        int ch = bottom2 - top;
        graphics.setClip(left, top, cw, ch);
        if (cw > 0 && ch > 0) return true;
        return false;
    }

    public final static void restoreClip() {
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final static void drawFrame(int id, int x, int y, int anchor) {
        drawSpriteOn(graphics, id, x, y, true, anchor);
    }

    public final static void drawImage(Image image, int x, int y, boolean processAlpha, int anchor) {
        drawImageOn(graphics, image, x, y, anchor);
    }

    public final static void drawSprite(int id, int x, int y, boolean processAlpha, int anchor) {
        drawSpriteOn(graphics, id, x, y, processAlpha, anchor);
    }

    private static void drawImageOn(Graphics g, Image image, int x, int y, int anchor) {
        g.drawImage(image, x, y, anchor);
    }

    /**
     * Resource type 1 is drawn as a plain Image, and type 4 goes to DeviceUtil.drawImageAligned
     * with its stored size and processAlpha; any other type draws nothing.
     */
    private static void drawSpriteOn(Graphics g, int id, int x, int y, boolean processAlpha, int anchor) {
        int kind;
        if ((kind = GameData.getResourceType(id)) == 1) {
            g.drawImage(GameData.getImage(id), x, y, anchor);
            return;
        }
        if (kind == 4) {
            DeviceUtil.drawImageAligned(
                g,
                GameData.getSpriteImage(id),
                x, y,
                GameData.getWidth(id),
                GameData.getHeight(id),
                processAlpha, anchor
            );
            return;
        }
    }

    public final static void drawSpriteAt(int spriteIndex, int x, int y, int frame) {
        drawSpriteFrame(graphics, spriteIndex, x, y, frame);
    }

    /**
     * Rewrites the three 5-byte records of data 18 in place. Byte 0 is the id (negative skips the
     * record), byte 1 the frame count, bytes 2 and 3 anchor codes, and byte 4 receives the frame
     * height. An x of -2 or -3 becomes half or full width; a y of -2 or -5 becomes half or full
     * frame height. Example: width 32, height 96, 4 frames, x -2, y -5 give frame height 24 and
     * anchor 16,24. A frame count of 0 throws ArithmeticException. drawSpriteFrame reads bytes 2
     * to 4 in this form.
     */
    public final static void loadSpriteData() {
        log("Res.DATA_SPRITES : 18");
        byte[] bs = GameData.getData(18);
        log(new StringBuffer().append("sprData : ").append(bs).toString());
        for (int i = 0; i < 3; i++) {
            int base = i * 5;
            byte id = bs[base];
            if (id < 0) {
                continue;
            }
            byte x = bs[base + 2];
            byte y = bs[base + 3];
            byte frames = bs[base + 1];
            int w = GameData.getWidth(id);
            int hAll = GameData.getHeight(id);
            int hFrame = hAll / frames;

            int anchorX = (x == -2) ? (w >> 1) :
                          ((x == -3) ? w : x);
            int anchorY = (y == -2) ? (hFrame >> 1) :
                          ((y == -5) ? hFrame : y);

            bs[base + 4] = (byte)hFrame;
            bs[base + 2] = (byte)anchorX;
            bs[base + 3] = (byte)anchorY;
        }
    }

    /**
     * The strip is clipped to one frame of w by h at the anchored position.
     */
    public final static void drawSpriteFrame(Graphics g, int index, int x, int y, int frame) {
        // Subtracting the anchor offsets puts the anchor point at (x, y). On the engine's Graphics
        // the frame is clipped with intersectClip and skipped when off the clip; on another
        // Graphics that object's clip is narrowed and then restored.
        byte[] bs = GameData.getData(18);
        int base = index * 5;
        byte id = bs[base];
        byte x1 = bs[base + 2];
        byte y1 = bs[base + 3];
        byte h = bs[base + 4];
        int w = GameData.getWidth(id);
        int x2 = x - x1;
        int y2 = y - y1;
        if (g != graphics) {
            int cx = g.getClipX();
            int cy = g.getClipY();
            int cw = g.getClipWidth();
            int ch = g.getClipHeight();
            g.clipRect(x2, y2, w, h);
            drawFrame(id, x2, y2 - frame * h, 20);
            g.setClip(cx, cy, cw, ch);
        } else {
            updateClipRect();
            if (intersectClip(x2, y2, w, h)) {
                // Shifting the strip up by frame * h shows that frame. Example: with h = 24 and
                // frame 2, strip rows 48 to 71 show.
                drawFrame(id, x2, y2 - frame * h, 20);
            }
            restoreClip();
        }
    }

    public final static int getSpriteWidth(int index) {
        return GameData.getWidth(GameData.getTableValue(18, index, 0));
    }
    public final static int getSpriteFrameHeight(int index) {
        return GameData.getTableValue(18, index, 4);
    }



    public static final int getFrameCount() {
        return frameCount;
    }

    public static final int getScreenWidth() {
        return screenWidth;
    }

    public static final int getScreenHeight() {
        return screenHeight;
    }

    static {
        // Runs at class load after the fonts above, so the soft keys start with no labels and use
        // the small font.
        boldFontHeight = GameData.getFontHeight(boldFont);
        smallFontHeight = GameData.getFontHeight(smallFont);
        leftSoftKeyIndex = -1;
        rightSoftKeyIndex = -1;
        currentFont = smallFont;
    }
}
