package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import stubs.DictionaryMaker;

/** Runs DictionaryApp in MicroEmulator's headless device and drives it as a user does. */
final class Emulator {
	static AppContext start(File home, String locale) throws Exception {
		System.setProperty("user.home", home.getAbsolutePath());
		System.setProperty("microedition.locale", locale);
		// A new start on a phone begins with the classes' static state fresh
		Localization.instance = null;
		set(DictionaryFileManager.class, "instance", null);
		set(BackgroundTicker.class, "instance", null);
		set(DictionaryManager.class, "instance", null);
		set(Config.class, "meHome", null);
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

	// Makes the sample dictionaries into the folder
	static File makeDictionaries(File folder) throws Exception {
		DictionaryMaker.main(new String[] { "target/dictionary.jad", folder.getPath(), "stubs/samples/english.txt",
				"stubs/samples/german.txt" });
		return folder;
	}

	// The MSDict folder of memory card c
	static File card(File home) {
		return new File(home, ".microemulator/filesystem/c/MSDict");
	}

	// First start with the dictionary files on card c, through to the search screen
	static GameScreen startFromCard(File home) throws Exception {
		makeDictionaries(card(home));
		start(home, "en");
		waitFor(SplashCanvas.class);
		press("Continue");
		waitFor(FileRootCanvas.class);
		waitUntil("the storage list", () -> field(current(), "listBox") != null);
		press("Continue");
		return waitFor(GameScreen.class);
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

	interface Condition {
		boolean holds() throws Exception;
	}

	static void waitUntil(String what, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what + " on " + current());
			Thread.sleep(20);
		}
	}

	// Waits until a screen of the class is shown
	static <T> T waitFor(final Class<T> type) throws Exception {
		waitUntil(type.getName(), () -> type.isInstance(current()));
		return type.cast(current());
	}

	static boolean hasCommand(String label) {
		return command(label) != null;
	}

	private static Command command(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label))
				return command;
		}
		return null;
	}

	static void press(String label) {
		Command command = command(label);
		if (command == null)
			throw new AssertionError("no command " + label + " on " + current());
		display().commandAction(command, current());
	}

	// Passes a key to the shown screen and returns when the screen has handled it
	static void key(int code) throws Exception {
		Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		keyPressed.setAccessible(true);
		keyPressed.invoke(current(), code);
	}

	static void gameKey(int action) throws Exception {
		key(((Canvas) current()).getKeyCode(action));
	}

	// The text a TextLayout shows
	static String text(Object screen, String layoutField) throws Exception {
		return (String) field(field(screen, layoutField), "text");
	}

	static Object field(Object object, String name) throws Exception {
		for (Class type = object.getClass();; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(object);
			} catch (NoSuchFieldException e) {
				if (type.getSuperclass() == null)
					throw e;
			}
		}
	}

	private static void set(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
