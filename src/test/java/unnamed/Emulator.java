package unnamed;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Config;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import com.sun.net.httpserver.HttpServer;

import stubs.DictionaryMaker;
import stubs.DownloadServer;

/** Runs DictionaryApp in MicroEmulator's headless device and drives it as a user does. */
final class Emulator {
	static AppContext start(File home, String locale) throws Exception {
		// MicroEmulator keeps its record stores and memory card under this home, as recordStores
		// and card read them.
		System.setProperty("user.home", home.getAbsolutePath());
		System.setProperty("microedition.locale", locale);
		// A new start on a phone begins with the classes' static state fresh
		Localization.instance = null;
		set(DictionaryFileManager.class, "instance", null);
		set(BackgroundTicker.class, "instance", null);
		set(DictionaryManager.class, "instance", null);
		set(Config.class, "meHome", null);
		// Kept so that a second start in the same test waits for the new MIDlet instead of
		// returning the one already running.
		Object previous = AppContext.getMidlet();
		Headless.main(new String[] { "--rms", "file", "--impl", "org.microemu.cldc.file.FileSystem",
				"--appclassloader", "system", "unnamed.DictionaryApp", "--propertiesjad", "target/dictionary.jad" });
		long end = System.currentTimeMillis() + 10000;
		// Both must hold: a new MIDlet instance exists and its display shows a screen; otherwise
		// AssertionError after 10 s.
		while (AppContext.getMidlet() == previous || current() == null) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the MIDlet did not start");
			Thread.sleep(20);
		}
		return (AppContext) AppContext.getMidlet();
	}

	// Makes the sample dictionaries into the folder
	static File makeDictionaries(File folder) throws Exception {
		return makeDictionaries(folder, "stubs/samples/english.txt", "stubs/samples/german.txt");
	}

	static File makeDictionaries(File folder, String... wordLists) throws Exception {
		// The arguments are the JAD, the output folder, then one word list per dictionary file.
		String[] args = new String[wordLists.length + 2];
		args[0] = "target/dictionary.jad";
		args[1] = folder.getPath();
		System.arraycopy(wordLists, 0, args, 2, wordLists.length);
		DictionaryMaker.main(args);
		return folder;
	}

	// Starts the download server over the folder and points downloads.example at it
	static HttpServer serve(File folder, long delay) throws Exception {
		// Port 0 takes a free port; the proxy settings send every HTTP request of this JVM to the
		// server, whatever host the URL names.
		HttpServer server = DownloadServer.start(0, folder, delay);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	// First start: Continue on the welcome screen, then the storage screen with its text laid out
	static FileRootCanvas startToStorage(File home) throws Exception {
		start(home, "en");
		waitFor(SplashCanvas.class);
		press("Continue");
		FileRootCanvas storage = waitFor(FileRootCanvas.class);
		waitUntil("the storage list", () -> field(storage, "listBox") != null);
		return storage;
	}

	// First start without dictionary files: chooses storage root (0 is Java storage) and continues
	static void startDownload(File home, int root) throws Exception {
		startToStorage(home);
		press("Continue");
		// Three UPs first move the mark up to the first root, so root DOWNs then count from index
		// 0.
		for (int i = 0; i < 3; i++)
			gameKey(Canvas.UP);
		for (int i = 0; i < root; i++)
			gameKey(Canvas.DOWN);
		press("Continue");
	}

	// The names of the record stores
	static List<String> recordStores(File home) {
		// Reads the first suite-* folder; listFiles gives null if .microemulator does not exist,
		// and this then throws.
		File[] suites = new File(home, ".microemulator").listFiles((folder, name) -> name.startsWith("suite-"));
		return Arrays.asList(suites[0].list());
	}

	// The MSDict folder of memory card c
	static File card(File home) {
		return new File(home, ".microemulator/filesystem/c/MSDict");
	}

	// First start with the dictionary files on card c, through to the search screen
	static GameScreen startFromCard(File home) throws Exception {
		makeDictionaries(card(home));
		startToStorage(home);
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
		// True once MicroEmulator's current MIDlet is no longer the one AppContext holds.
		return MIDletBridge.getCurrentMIDlet() != AppContext.getMidlet();
	}

	interface Condition {
		boolean holds() throws Exception;
	}

	/**
	 * Polls every 20 ms for up to 10 s; the failure names the screen shown at the time.
	 */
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

	// Waits for a message alert and returns its text
	static String alert() throws Exception {
		// SetupAlert is an Alert as well, but it is not a message, so the wait goes on while it
		// shows.
		waitUntil("an alert", () -> current() instanceof Alert && !(current() instanceof SetupAlert));
		return ((Alert) current()).getString();
	}

	static boolean hasCommand(String label) {
		return command(label) != null;
	}

	private static Command command(String label) {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			// Labels must match exactly, so they are in the phone's language, as "Weiter" under
			// de.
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
		// keyPressed is protected; invoking it through Canvas reaches the screen's override on
		// this thread, so the key is handled by the time invoke returns.
		Method keyPressed = Canvas.class.getDeclaredMethod("keyPressed", int.class);
		keyPressed.setAccessible(true);
		// Fails unless the shown screen is a Canvas.
		keyPressed.invoke(current(), code);
	}

	// Types the text with the keys of a full keyboard
	static void type(String text) throws Exception {
		// Each character is its own key code, so 'p' is sent as 112.
		for (char c : text.toCharArray())
			key(c);
	}

	static void gameKey(int action) throws Exception {
		// The device maps the game action to its key code, so this works on any key layout.
		key(((Canvas) current()).getKeyCode(action));
	}

	// The text a TextLayout shows
	static String text(Object screen, String layoutField) throws Exception {
		return (String) field(field(screen, layoutField), "text");
	}

	static Object field(Object object, String name) throws Exception {
		// Walks up the superclasses so that fields a parent declares, private ones included, are
		// found; a name no class declares throws NoSuchFieldException.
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

	/**
	 * Static fields only, and only those the class itself declares.
	 */
	private static void set(Class type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
