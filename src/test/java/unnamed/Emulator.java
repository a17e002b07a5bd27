package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;

import org.microemu.app.Headless;

/**
 * Test harness: runs the real MIDlet in MicroEmulator's headless host, in-process, once per class
 * loader, and sends keys as the canvas hands them on (GameEngine.keyPressed, then queueKeyPress).
 * A fresh class loader is a new start of the phone: nothing is shared but record stores on disk.
 */
public final class Emulator {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7,
            STAR = 42, POUND = 35;

    private static boolean started;

    private Emulator() {
    }

    /** The shared program: memory record stores, no JAD. */
    public static void start() throws Exception {
        start(new String[0]);
    }

    /** Starts the MIDlet once for this class loader; extra arguments follow the class name. */
    public static synchronized void start(String[] extra) throws Exception {
        if (!started) {
            started = true;
            String[] args = { "--rms", "memory", "--appclassloader", "system", "telvavio.Midlet" };
            String[] all = new String[args.length + extra.length];
            System.arraycopy(args, 0, all, 0, args.length);
            System.arraycopy(extra, 0, all, args.length, extra.length);
            Headless.main(all);
            for (int i = 0; i < 400 && !(GameScreen.screenState == 1 && number("GameScreen.currentScreen") == 0); i++) {
                Thread.sleep(25);
            }
        }
    }

    /** Starts another program in a class loader of its own and returns its harness class. */
    public static Class fresh(String[] extra) throws Exception {
        StringTokenizer paths = new StringTokenizer(System.getProperty("java.class.path"), File.pathSeparator);
        URL[] urls = new URL[paths.countTokens()];
        for (int i = 0; i < urls.length; i++) {
            urls[i] = new File(paths.nextToken()).toURI().toURL();
        }
        Class harness = new URLClassLoader(urls, ClassLoader.getSystemClassLoader().getParent())
                .loadClass(Emulator.class.getName());
        call(harness, "start", extra);
        return harness;
    }

    /** Calls a harness method of a fresh program that takes arg, or nothing where arg is null. */
    public static Object call(Class harness, String name, Object arg) throws Exception {
        Method[] methods = harness.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name) && methods[i].getParameterTypes().length == (arg == null ? 0 : 1)) {
                return methods[i].invoke(null, arg == null ? new Object[0] : new Object[] { arg });
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Each key goes down and up, then three frames or 300 ms pass. */
    public static void press(int... codes) throws InterruptedException {
        for (int i = 0; i < codes.length; i++) {
            int frame = GameEngine.getFrameCount();
            GameEngine.keyPressed(codes[i]);
            GameEngine.queueKeyPress(codes[i]);
            long end = System.currentTimeMillis() + 300;
            while (GameEngine.getFrameCount() < frame + 3 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }
    }

    /** Reads a field path such as "AppConfig.eventForm.cursor", private fields included. */
    public static Object get(String path) throws Exception {
        StringTokenizer names = new StringTokenizer(path, ".");
        Class type = Class.forName("unnamed." + names.nextToken());
        Object value = null;
        while (names.hasMoreTokens()) {
            Field field = (value == null ? type : value.getClass()).getDeclaredField(names.nextToken());
            field.setAccessible(true);
            value = field.get(value);
        }
        return value;
    }

    public static int number(String path) throws Exception {
        return ((Number) get(path)).intValue();
    }

    public static int screen() throws Exception {
        return GameScreen.screenState == 1 ? number("GameScreen.currentScreen") : -GameScreen.screenState;
    }

    /** Waits up to 5 s for a field path to hold value. */
    public static void await(String path, Object value) throws Exception {
        for (int i = 0; i < 200 && !value.equals(get(path)); i++) {
            Thread.sleep(25);
        }
    }

    /** Back (the right soft key) until the main menu shows; the game's right soft key opens it too. */
    public static void mainMenu() throws Exception {
        for (int i = 0; i < 8 && screen() != 0; i++) {
            press(SOFT_RIGHT);
        }
    }

    /** Exit, then Yes: ends the MIDlet. */
    public static void quit() throws Exception {
        mainMenu();
        choose(6);
        choose(0);
    }

    /** On a list: moves the highlight to row index, then fire. */
    public static void choose(int index) throws Exception {
        for (int i = 0; i < 12 && GameScreen.selectedIndex != index; i++) {
            press(DOWN);
        }
        press(FIRE);
    }

    /** A form's slide-in and blink are over. */
    public static void formReady() throws Exception {
        await(screen() == 2 ? "AppConfig.noteForm.animationSteps" : "AppConfig.eventForm.blinkCount",
                Integer.valueOf(2));
    }

    /** The strings that the calendar paints, one a line. */
    public static String calendarText() {
        Recorder recorder = new Recorder();
        AppConfig.paintGame(recorder);
        return recorder.text.toString();
    }

    /** The phone's text box: types text and chooses OK. */
    public static void typeText(TextInputBox box, String text) throws InterruptedException {
        box.textBox.setString(text);
        box.commandAction(box.okCommand, box.textBox);
        for (int i = 0; i < 100 && AppConfig.display.getCurrent() == box.textBox; i++) {
            Thread.sleep(10);
        }
    }
}
