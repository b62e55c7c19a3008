package unnamed;

import java.io.File;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/** Runs DictionaryApp in MicroEmulator's headless device and drives it as a user does. */
final class Emulator {
	static AppContext start(File home, String locale) throws Exception {
		System.setProperty("user.home", home.getAbsolutePath());
		System.setProperty("microedition.locale", locale);
		Localization.instance = null;
		Object previous = AppContext.getMidlet();
		Headless.main(new String[] { "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclassloader", "system", "unnamed.DictionaryApp", "--propertiesjad", "target/dictionary.jad" });
		long end = System.currentTimeMillis() + 10000;
		while (AppContext.getMidlet() == previous || current() == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet did not start");
			Thread.sleep(20);
		}
		return (AppContext) AppContext.getMidlet();
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(AppContext.getMidlet()).getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	static boolean exited() {
		return MIDletBridge.getCurrentMIDlet() != AppContext.getMidlet();
	}

	// Waits until a screen of the class is shown
	static <T> T waitFor(Class<T> type) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!type.isInstance(current())) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("expected " + type.getName() + " but " + current() + " is shown");
			Thread.sleep(20);
		}
		return type.cast(current());
	}

	static void press(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display().commandAction(command, current());
				return;
			}
		}
		throw new AssertionError("no command " + label + " on " + current());
	}

	static void key(int code) {
		display().keyPressed(code);
	}
}
