/*
 * Writes a temporary JAD with exit-link, forced-size and soft-key-swap properties, starts a
 * separate program with it through Emulator.fresh, and then reads and drives that program only
 * through call. It checks the forced width and height, the content width derived from them, and
 * the swapped soft key index. It also checks the extra link row on the exit screen and its moving
 * text. Finally it checks that choosing the link sends a platform request ending in the configured
 * URL and stops the engine.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.junit.Test;

/** JAD properties: the exit link, a forced screen size and swapped soft keys. */
public class JadTest {

    @Test
    public void exitLinkForcedScreenSizeAndSwappedSoftKeys() throws Exception {
        File jad = File.createTempFile("calendar", ".jad");
        jad.deleteOnExit();
        FileWriter writer = new FileWriter(jad);
        writer.write("MIDlet-Name: Calendar\nMIDlet-Vendor: telvavio\nMIDlet-Version: 1.0.0\n"
                + "MIDlet-1: Calendar, , telvavio.Midlet\nUNITYEXITURL: http://localhost/calendars\n"
                + "UNITYEXITLINK: More calendars and organisers for your phone\n"
                + "FORCEDSCREENWIDTH: 160\nFORCEDSCREENHEIGHT: 200\nSOFTKEYSWAP: Y\n");
        writer.close();
        // fresh returns a class from a separate loader, so this program's static state is kept
        // apart from the shared instance.
        Class other = fresh(new String[] { "--propertiesjad", jad.getPath() });
        assertEquals(Integer.valueOf(160), call(other, "get", "GameEngine.screenWidth"));
        assertEquals(Integer.valueOf(200), call(other, "get", "GameEngine.screenHeight"));
        // The content width comes out 8 below the forced width of 160.
        assertEquals(Integer.valueOf(152), call(other, "get", "GameScreen.contentWidth"));
        // With SOFTKEYSWAP set, the right soft key takes index 0.
        assertEquals(Integer.valueOf(0), call(other, "get", "GameEngine.rightSoftKeyIndex"));

        // UP from the first row wraps to Exit, and with the keys swapped SOFT_RIGHT selects it,
        // giving exit screen 25.
        call(other, "press", new int[] { UP, SOFT_RIGHT });
        assertEquals(Integer.valueOf(25), call(other, "screen", null));
        byte[][] rows = (byte[][]) ((Object[]) call(other, "get", "GameScreen.screenItems"))[25];
        // The exit link adds a third row, whose first byte is 1.
        assertEquals(3, rows.length);
        assertEquals(1, rows[1][0]);
        call(other, "press", new int[] { DOWN });
        // Row 1's layout has 1 in slot 0, and its slot 1 is the position that should move while
        // the row is selected.
        int[] marquee = ((int[][]) call(other, "get", "GameScreen.itemLayouts"))[1];
        assertEquals(1, marquee[0]);
        int position = marquee[1];
        // 1.5 s is left for frames to run so that the position can move.
        Thread.sleep(1500);
        assertTrue(marquee[1] != position);

        final StringBuffer requests = new StringBuffer();
        ClassLoader loader = other.getClassLoader();
        // Both classes are loaded from the program's own loader, so the listener is registered on
        // the Message class that program uses.
        Class listener = loader.loadClass("org.microemu.app.ui.MessageListener");
        loader.loadClass("org.microemu.app.ui.Message").getMethod("addListener", listener).invoke(null,
                Proxy.newProxyInstance(loader, new Class[] { listener }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        // The third argument carries the request text, which is checked to end
                        // with the URL.
                        requests.append(args[2]);
                        return null;
                    }
                }));
        call(other, "press", new int[] { SOFT_RIGHT });
        // The listener is polled for up to 100 × 20 ms, about 2 s.
        for (int i = 0; i < 100 && requests.length() == 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(requests.toString(), requests.toString().endsWith("http://localhost/calendars"));
        // Following the link also stops the engine.
        assertEquals(Boolean.FALSE, call(other, "get", "GameEngine.running"));
    }
}
