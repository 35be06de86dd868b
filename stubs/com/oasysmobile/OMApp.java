// Stand-in for the outside SDK's MIDlet base class (com.oasysmobile.OMApp), which is not part of
// this project. It only holds what the game reads: the running MIDlet and its Display.
package com.oasysmobile;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public abstract class OMApp extends MIDlet {
	public static OMApp instance;
	public static MIDlet b;
	public Display display;

	public OMApp() {
		instance = this;
		b = this;
	}
}
