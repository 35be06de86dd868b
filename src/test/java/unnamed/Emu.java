/*
 * A JUnit runner that executes each test class inside a headless MicroEmulator. Building the first
 * runner boots the emulator once: a no-UI emulator context, in-memory record stores, the default
 * device and TestShell as the MIDlet, then a MIDlet class loader over the build's test and main
 * classes. Every runner then loads its test class by name through that shared loader, so JUnit
 * runs the emulator-loaded class rather than the one on the normal classpath.
 */
package unnamed;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.app.classloader.MIDletClassLoaderConfig;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.log.Logger;

/**
 * Runs a test class inside headless MicroEmulator, as its Headless launcher does: the test and the game classes are
 * loaded by a MIDlet class loader, so resources and record stores work as on the phone. TestShell gives them a MIDlet
 * context; JUnit and the emulator itself stay with the parent loader.
 */
public class Emu extends BlockJUnit4ClassRunner {
    /**
     * The buildDir system property picks the build folder. The default target gives
     * target/test-classes and target/classes, joined by the platform path separator.
     */
    private static final String BUILD = System.getProperty("buildDir", "target");
    private static final String CLASSPATH = BUILD + "/test-classes" + File.pathSeparator + BUILD + "/classes";
    /**
     * Shared by all runners and created once, under the class lock, in boot.
     */
    private static ClassLoader loader;

    public Emu(Class<?> test) throws Exception {
        // The test class is reloaded by name, so it and the game classes it uses come from the
        // MIDlet loader; the given Class supplies only its name.
        super(boot().loadClass(test.getName()));
    }

    /**
     * synchronized so that runners built at the same time still create a single loader.
     */
    static synchronized ClassLoader boot() throws Exception {
        if (loader == null) {
            Logger.setLocationEnabled(false);
            EmulatorContext context = new EmulatorContext() {
                private final DisplayComponent display = new NoUiDisplayComponent();
                private final InputMethod input = new J2SEInputMethod();
                private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
                private final FontManager fonts = new J2SEFontManager();
                public DisplayComponent getDisplayComponent() { return display; }
                public InputMethod getDeviceInputMethod() { return input; }
                public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
                public FontManager getDeviceFontManager() { return fonts; }
                // Resources resolve through the current MIDlet's class, so they come from the
                // MIDlet's class path.
                public InputStream getResourceAsStream(String name) {
                    return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
                }
                // Platform requests are always refused.
                public boolean platformRequest(String url) { return false; }
            };
            Common common = new Common(context);
            List<String> args = new ArrayList<String>();
            // --rms memory keeps record stores in memory for the run.
            args.add("--rms");
            args.add("memory");
            args.add("--appclasspath");
            args.add(CLASSPATH);
            args.add(TestShell.class.getName());
            common.initParams(args, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
            common.initMIDlet(true);
            MIDletClassLoaderConfig config = new MIDletClassLoaderConfig();
            config.setDelegationType("relaxed");
            config.addAppClassPath(CLASSPATH);
            // Classes shared with the runner must come from the parent loader. A second copy of a
            // JUnit annotation or emulator class would be a different type and would no longer
            // match the runner's own.
            MIDletClassLoader tests = new MIDletClassLoader(Emu.class.getClassLoader()) {
                public boolean classLoadByParent(String name) {
                    return name.startsWith("org.junit.") || name.startsWith("org.hamcrest.") || name.startsWith("org.microemu.") || name.startsWith("jdk.")
                            || super.classLoadByParent(name);
                }
            };
            tests.configure(config, true);
            // Stored only after configure, so later calls reuse a ready loader.
            loader = tests;
        }
        return loader;
    }
}
