package unnamed;
import javax.microedition.midlet.MIDlet;
/** MIDlet the tests boot MicroEmulator with: it does nothing, it only gives the tests a MIDlet context. */
public class TestShell extends MIDlet {
    /**
     * Empty, so booting the shell starts no game of its own.
     */
    protected void startApp() {}
    protected void pauseApp() {}
    protected void destroyApp(boolean unconditional) {}
}
