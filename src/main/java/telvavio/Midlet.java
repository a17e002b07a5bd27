/*
 * MIDlet entry point. The first startApp stores this object in instance, starts GameEngine with
 * it, then reads the app properties and starts the screen engine. Pause and destroy are passed on
 * to GameEngine and GameScreen.
 */
package telvavio;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.GameEngine;
import unnamed.GameScreen;

public class Midlet extends MIDlet {

    public static Midlet instance;

    public Midlet() {
    }

    public void startApp() throws MIDletStateChangeException {
        // Later startApp calls, such as resumes, skip setup.
        if(instance == null) {
            instance = this;
            GameEngine.start(this);
            startGame();
        }
    }

    public final static void startGame() {

        GameScreen.readAppProperties();
        GameScreen.startEngine();


    }


    public void pauseApp() {
        GameEngine.pause();
    }

    public void destroyApp(boolean unconditional)
            throws MIDletStateChangeException {
        GameScreen.exitApp();
    }
}
