/*
 * Covers start-up with dictionary files on card c: the storage screen reports them, Continue opens
 * the search screen, and the first entry is stored as card storage with path "c/". It also starts
 * on a phone with no platform name, checks that Exit ends the MIDlet, and checks that a restart
 * goes straight to the same dictionary.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CardTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void dictionaryFilesOnCardAreFoundAndOpened() throws Exception {
		Emulator.makeDictionaries(Emulator.card(home.getRoot()));
		FileRootCanvas storage = Emulator.startToStorage(home.getRoot());
		// The storage list must contain string 11017 when files are found.
		assertTrue(Emulator.text(storage, "listBox").contains(LanguageFactory.getString(11017)));
		Emulator.press("Continue");

		GameScreen search = Emulator.waitFor(GameScreen.class);
		assertEquals("Sample English(w)", search.getTitle());
		AppContext app = (AppContext) AppContext.getMidlet();
		ResourceRecord entry = (ResourceRecord) ((ProfileStore) app.getEntries()).getRecord(0);
		assertEquals(2, entry.storage);
		assertEquals("c/", entry.storagePath);
	}

	@Test
	public void aPhoneWithoutAPlatformNameOpensTheSearchScreenAndArticles() throws Exception {
		Emulator.startFromCard(home.getRoot());
		Emulator.press("Exit");
		// The old value comes back from clearProperty and is restored in finally, so later tests
		// see the property again.
		String platform = System.clearProperty("microedition.platform");
		try {
			Emulator.start(home.getRoot(), "en");
			Emulator.waitFor(GameScreen.class);
			Emulator.gameKey(Canvas.FIRE);
			Emulator.waitFor(ViewCanvas.class);
		} finally {
			System.setProperty("microedition.platform", platform);
		}
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Emulator.startFromCard(home.getRoot());
		Emulator.press("Exit");
		assertTrue(Emulator.exited());
	}

	@Test
	public void restartOpensTheSameDictionaryDirectly() throws Exception {
		Emulator.startFromCard(home.getRoot());
		Emulator.press("Exit");
		// Restarting with the same home skips the welcome and storage screens and goes straight to
		// search.
		AppContext app = Emulator.start(home.getRoot(), "en");
		GameScreen search = Emulator.waitFor(GameScreen.class);
		assertEquals("Sample English(w)", search.getTitle());
		assertEquals(2, ((ResourceRecord) ((ProfileStore) app.getEntries()).getRecord(0)).storage);
	}
}
