/*
 * MIDlet entry point that builds one game canvas on first start, shows it again on each resume,
 * and exposes exit for the canvas to end the app.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet {
    public GameCanvas screen;
    public Display display;

    public final void destroyApp(boolean unconditional) {
    }

    public final void pauseApp() {
    }

    public final void startApp() {
        // startApp runs again after each pause, so this guard keeps the existing canvas and its
        // state.
        if (display == null) {
            display = Display.getDisplay(this);
            screen = new GameCanvas(this);
        }
        display.setCurrent(screen);
    }

    public final void exit() {
        notifyDestroyed();
    }

}
