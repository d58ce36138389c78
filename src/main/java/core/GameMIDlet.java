/*
 * The first startApp stores the singleton and the Display and builds Config; the null check on
 * display keeps a resume after pauseApp from building Config again. quit runs destroyApp, then
 * notifyDestroyed.
 */
package core;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;

public class GameMIDlet extends MIDlet {

    public static GameMIDlet instance;

    public Display display;

    public void startApp() {
        if (display == null) {
            instance = this;
            display = Display.getDisplay(this);
            new Config();
        }
    }

    public void pauseApp() {

    }

    public void destroyApp(boolean unconditional) {
    }

    public final void quit() {
        destroyApp(true);
        notifyDestroyed();
    }

}
