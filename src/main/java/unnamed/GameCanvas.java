/*
 * Full-screen canvas that hands painting, key events, hiding and size changes to GameEngine,
 * reporting its size at creation and on every resize.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas {

    public GameCanvas() {
        this.setFullScreenMode(true);
        GameEngine.setScreenSizeIfUnlocked(getWidth(), getHeight());
    }

    public final void paint(Graphics g) {
        GameEngine.paint(g);
    }

    public final void keyPressed(int keyCode) {
        GameEngine.keyPressed(keyCode);
    }

    public final void keyReleased(int keyCode) {
        // Releases go to queueKeyPress, not to a release handler.
        GameEngine.queueKeyPress(keyCode);
    }

    public final void hideNotify() {
        GameEngine.pause();
    }

    public final void showNotify() {
    }

    public final void sizeChanged(int width, int height) {
        GameEngine.setScreenSizeIfUnlocked(width, height);
    }
}
