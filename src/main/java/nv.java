/*
 * MIDlet that shows NVCanvas on first start and, after a pause, restores whatever screen was
 * current. It keeps a static instance so quitApp can end the application from any class.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class nv extends MIDlet {

    public static nv instance = null;
    Displayable dis = null;
    NVCanvas canvas = new NVCanvas();

    public nv() {
        instance = this;
    }

    public void startApp() {
        if (dis != null) {
            Display.getDisplay(this).setCurrent(dis);
            return;
        }
        instance = this;
        Display.getDisplay(this).setCurrent(canvas);
    }

    public void pauseApp() {
        dis = Display.getDisplay(this).getCurrent();
    }

    public void destroyApp(boolean unconditional) {
        // destroyApp calls notifyDestroyed itself, so quitApp ends the MIDlet through this single
        // call. After it runs, instance is null, and a second quitApp would throw.
        instance.notifyDestroyed();
        instance = null;
    }

    public static void quitApp() {
        instance.destroyApp(true);
    }
}
