/*
 * Drives the MIDlet in the emulator through its registration, purchase, about, help,
 * dictionary-change and language screens, and checks what each one shows and where Back leads.
 * Each test gets a fresh temporary home folder from the TemporaryFolder rule, so record stores and
 * card files do not carry over between tests. The Emulator helpers press commands by their label
 * and wait for a screen class to become current, so the steps run in the order a user would take
 * them. Phone wraps the emulator's own context and is swapped in by reflection, so that platform
 * requests can be recorded or made to fail.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;

public class ScreensTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * Types a key into the form and confirms it, expecting the alert with language string 3004.
	 * Pressing OK on that alert brings the form back, which is why callers can call this again for
	 * another key.
	 */
	private void enterKey(String key) throws Exception {
		Form form = Emulator.waitFor(Form.class);
		assertEquals(LanguageFactory.getString(4001), form.getTitle());
		((LatinDigitField) form.get(0)).setString(key);
		Emulator.press("OK");
		assertEquals(LanguageFactory.getString(3004), Emulator.alert());
		Emulator.press("OK");
		Emulator.waitFor(Form.class);
	}

	@Test
	public void aWrongKeyIsRefusedAndNothingStored() throws Exception {
		Emulator.startFromCard(home.getRoot());
		byte[] before = licenceRecord();
		Emulator.press("Register");
		// An empty key and a malformed one are each refused. The licence record's bytes are the
		// same before and after, so a refusal writes nothing.
		enterKey("");
		enterKey("12345-67890");
		assertArrayEquals(before, licenceRecord());
		Emulator.press("Back");
		Emulator.waitFor(GameScreen.class);
		// While unregistered, both purchase commands remain on the search screen.
		assertTrue(Emulator.hasCommand("Register") && Emulator.hasCommand("Buy Online"));

		// Register can also be reached from the about screen, and Back from its form returns there
		// rather than to the search screen.
		Emulator.press("About Application");
		Emulator.waitFor(AboutScreen.class);
		Emulator.press("Register");
		Emulator.waitFor(Form.class);
		Emulator.press("Back");
		Emulator.waitFor(AboutScreen.class);
	}

	private byte[] licenceRecord() throws Exception {
		// Reads the raw MSSNJava.rs store from the first suite- folder under .microemulator. This
		// relies on exactly one suite having run in this home, since suites[0] is whichever folder
		// listFiles returns first.
		File[] suites = new File(home.getRoot(), ".microemulator").listFiles((folder, name) -> name.startsWith("suite-"));
		return Files.readAllBytes(new File(suites[0], "MSSNJava.rs").toPath());
	}

	// A phone that hands URLs on, or refuses them
	static final class Phone implements EmulatorContext {
		/**
		 * The wrapped context; every method except platformRequest delegates to it.
		 */
		final EmulatorContext device;
		final boolean refuses;
		/**
		 * Holds each requested URL in order, including refused ones.
		 */
		final List<String> requests = new ArrayList<String>();

		Phone(EmulatorContext device, boolean refuses) {
			this.device = device;
			this.refuses = refuses;
		}

		public DisplayComponent getDisplayComponent() {
			return device.getDisplayComponent();
		}

		public InputMethod getDeviceInputMethod() {
			return device.getDeviceInputMethod();
		}

		public DeviceDisplay getDeviceDisplay() {
			return device.getDeviceDisplay();
		}

		public FontManager getDeviceFontManager() {
			return device.getDeviceFontManager();
		}

		public InputStream getResourceAsStream(String name) {
			return device.getResourceAsStream(name);
		}

		public boolean platformRequest(String url) {
			// The URL is recorded before the refuses check, so a refused request still counts in
			// requests.
			requests.add(url);
			if (refuses)
				throw ScreensTest.<RuntimeException>sneaky(new ConnectionNotFoundException());
			// Under MIDP platformRequest, false means the MIDlet need not exit before the request
			// is handled.
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Throwable> T sneaky(Throwable t) throws T {
		throw (T) t;
	}

	private Phone phone(boolean refuses) throws Exception {
		// Needs the emulator already started so that getMicroEmulator returns the running Common.
		Common common = (Common) MIDletBridge.getMicroEmulator();
		java.lang.reflect.Field context = Common.class.getDeclaredField("emulatorContext");
		context.setAccessible(true);
		Phone phone = new Phone((EmulatorContext) context.get(common), refuses);
		// Later platform requests reach the new Phone. A second call wraps the first Phone, and
		// the outer one's refuses flag decides without asking the inner one.
		context.set(common, phone);
		return phone;
	}

	@Test
	public void buyOnlineAndOtherProductsAskThePhoneToOpenTheVendorsPage() throws Exception {
		Emulator.startFromCard(home.getRoot());
		Phone phone = phone(false);
		Emulator.press("Buy Online");
		Emulator.press("Other Products");
		// Both commands reached the phone, and the first URL names the vendor page, without the
		// MIDlet exiting.
		assertEquals(2, phone.requests.size());
		assertTrue(phone.requests.get(0).contains("www.vendor.example"));
		assertFalse(Emulator.exited());

		// Once the phone refuses, the MIDlet shows the alert with string 2053.
		phone(true);
		Emulator.press("Other Products");
		assertEquals(LanguageFactory.getString(2053), Emulator.alert());
	}

	@Test
	public void aboutScreensShowTheApplicationAndTheDictionary() throws Exception {
		Emulator.startFromCard(home.getRoot());
		Emulator.press("About Application");
		String text = Emulator.text(Emulator.waitFor(AboutScreen.class), "textView");
		assertTrue(text, text.startsWith("MSDict ViewerVersion 1.0.0"));
		assertTrue(text, text.contains("www.vendor.example"));
		Emulator.press("Back");
		Emulator.waitFor(GameScreen.class);

		// The dictionary's about text comes up in the same AboutScreen class as the application's.
		Emulator.press("About Dictionary");
		text = Emulator.text(Emulator.waitFor(AboutScreen.class), "textView");
		assertTrue(text, text.startsWith("Sample English Dictionary"));
		assertTrue(text, text.contains("A small dictionary for trying MSDict Viewer."));
	}

	@Test
	public void helpShowsTheHelpTextOfThePhonesLanguage() throws Exception {
		Emulator.startFromCard(home.getRoot());
		Emulator.press("Help");
		HelpCanvas help = Emulator.waitFor(HelpCanvas.class);
		assertTrue(Emulator.text(help, "helpView").startsWith("Type a word with the keypad"));
		// Scrolling the help before Back checks that Back still returns to search after a move.
		Emulator.gameKey(Canvas.DOWN);
		Emulator.press("Back");
		Emulator.waitFor(GameScreen.class);
	}

	@Test
	public void changeDictionaryOpensTheChosenOne() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		Emulator.press("Change Dictionary");
		SelectionList list = Emulator.waitFor(SelectionList.class);
		// The list fills in the background, so the test waits for both names before selecting
		// index 1.
		Emulator.waitUntil("the names", () -> list.size() == 2);
		assertEquals("german", list.getString(1));
		list.setSelectedIndex(1, true);
		Emulator.press("Done");
		Emulator.waitFor(GameScreen.class);
		// The title changes only once the second dictionary is open, and its first headword is
		// then selected.
		Emulator.waitUntil("the German dictionary", () -> "Sample German(w)".equals(search.getTitle()));
		assertEquals("Abend", search.getResultPanel().getSelectedText());
	}

	@Test
	public void menusAndMessagesFollowThePhonesLanguage() throws Exception {
		Emulator.start(home.getRoot(), "de");
		SplashCanvas welcome = Emulator.waitFor(SplashCanvas.class);
		assertTrue(Emulator.text(welcome, "panel").startsWith("Willkommen beim ersten Setup"));
		assertTrue(Emulator.text(welcome, "panel").contains("W\u00f6rterbuch"));
		assertTrue(Emulator.hasCommand("Weiter"));
		Emulator.press("Abbrechen");

		// A new home folder for each language gives another first start with the welcome screen,
		// whose commands are in that language.
		Emulator.start(home.newFolder("es"), "es");
		Emulator.waitFor(SplashCanvas.class);
		assertTrue(Emulator.hasCommand("Continuar"));
		Emulator.press("Cancelar");

		Emulator.start(home.newFolder("fr"), "fr");
		Emulator.waitFor(SplashCanvas.class);
		assertTrue(Emulator.hasCommand("Poursuivre"));
	}
}
