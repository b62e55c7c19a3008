/*
 * Exercises the storage settings screen: how keys move the marked choice, that leaving without a
 * change saves nothing, and moving the English dictionary between record storage and the memory
 * card. Set-up serves generated dictionaries to a download into record storage, so storage starts
 * at 0. Tests then read the record's storage fields, the record stores and the card files.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SettingsTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private ResourceRecord english() {
		// The first record of the MIDlet's entries, which the tests treat as the English
		// dictionary.
		return (ResourceRecord) ((ProfileStore) ((AppContext) AppContext.getMidlet()).getEntries()).getRecord(0);
	}

	private int field(DirectoryPickerCanvas settings, String name) throws Exception {
		// Reads a private field by reflection and unboxes it, so the field must hold a non-null
		// Integer.
		return (Integer) Emulator.field(settings, name);
	}

	// Set-up by download into Java storage, then Settings on the search screen
	private DirectoryPickerCanvas settings() throws Exception {
		Emulator.serve(Emulator.makeDictionaries(home.newFolder("server")), 0);
		Emulator.startDownload(home.getRoot(), 0);
		Emulator.waitFor(SetupAlert.class);
		// Skip on the set-up alert leads on to the search screen, where Settings is opened.
		Emulator.press("Skip");
		return openSettings();
	}

	private DirectoryPickerCanvas openSettings() throws Exception {
		Emulator.waitFor(GameScreen.class);
		Emulator.press("Settings");
		DirectoryPickerCanvas settings = Emulator.waitFor(DirectoryPickerCanvas.class);
		// The storage list loads in the background, so the test waits for the loaded flag before
		// using keys.
		Emulator.waitUntil("the storage list", () -> (Boolean) Emulator.field(settings, "loaded"));
		return settings;
	}

	// Internet download into card c, up to the question
	private void chooseCard() throws Exception {
		settings();
		// One Down from the current choice, then OK, asks for confirmation before anything moves.
		Emulator.gameKey(Canvas.DOWN);
		Emulator.press("OK");
		Emulator.waitFor(ConfirmAlert.class);
	}

	@Test
	public void settingsShowTheCurrentChoiceAndKeysMoveIt() throws Exception {
		DirectoryPickerCanvas settings = settings();
		// Starts in mode 1 with marked 0. Down marks 1, Left clears the mark to -1, and Up
		// switches to mode 0.
		assertEquals(1, field(settings, "mode"));
		assertEquals(0, field(settings, "markedIndex"));
		Emulator.gameKey(Canvas.DOWN);
		assertEquals(1, field(settings, "markedIndex"));
		Emulator.gameKey(Canvas.LEFT);
		assertEquals(-1, field(settings, "markedIndex"));
		Emulator.gameKey(Canvas.UP);
		assertEquals(0, field(settings, "mode"));
	}

	@Test
	public void okOrBackWithoutAChangeAndBackAfterOneReturnWithoutSaving() throws Exception {
		settings();
		// OK with no change and Cancel both return to search, and Cancel after a Down discards
		// that move too.
		Emulator.press("OK");
		openSettings();
		Emulator.press("Cancel");
		openSettings();
		Emulator.gameKey(Canvas.DOWN);
		Emulator.press("Cancel");
		Emulator.waitFor(GameScreen.class);
		assertEquals(0, english().storage);
	}

	@Test
	public void anotherStorageIsFilledAndTheOldCacheRemoved() throws Exception {
		chooseCard();
		Emulator.press("Continue");
		// Continue copies the dictionary to the card and deletes the RC1english0.rs cache. The
		// deletion happens in the background, so the test waits for it.
		Emulator.waitUntil("the old cache removed", () -> !Emulator.recordStores(home.getRoot()).contains("RC1english0.rs"));
		Emulator.waitFor(GameScreen.class);
		assertTrue(new File(Emulator.card(home.getRoot()), "english/RC12.bin").isFile());
		assertEquals(1, english().storage);
		assertEquals("c/", english().storagePath);
	}

	@Test
	public void cancelOnTheQuestionLeavesEverythingAsItWas() throws Exception {
		chooseCard();
		// The first Cancel goes back to settings and the second to search, keeping the cache and
		// leaving no english folder on the card.
		Emulator.press("Cancel");
		Emulator.waitFor(DirectoryPickerCanvas.class);
		Emulator.press("Cancel");
		Emulator.waitFor(GameScreen.class);
		assertEquals(0, english().storage);
		assertTrue(Emulator.recordStores(home.getRoot()).contains("RC1english0.rs"));
		assertFalse(new File(Emulator.card(home.getRoot()), "english").exists());
	}

	@Test
	public void fileOnCardOpensTheDictionaryFromTheCard() throws Exception {
		settings();
		// Writes dictionary files onto the card while settings is open, then reopens settings so
		// the list is read again. Two Ups and OK then switch storage to 2.
		Emulator.makeDictionaries(Emulator.card(home.getRoot()));
		Emulator.press("Cancel");
		openSettings();
		Emulator.gameKey(Canvas.UP);
		Emulator.gameKey(Canvas.UP);
		Emulator.press("OK");
		Emulator.waitUntil("the card files", () -> english().storage == 2);
		Emulator.waitUntil("the old cache removed", () -> !Emulator.recordStores(home.getRoot()).contains("RC1english0.rs"));
		Emulator.waitFor(GameScreen.class);
		assertEquals("c/", english().storagePath);
	}

	@Test
	public void fileOnCardWithoutDictionaryFilesChangesNothing() throws Exception {
		settings();
		Emulator.gameKey(Canvas.UP);
		Emulator.gameKey(Canvas.UP);
		// The same keys with no dictionary files on the card give the alert with string 11016, and
		// storage stays 0.
		Emulator.press("OK");
		assertEquals(LanguageFactory.getString(11016), Emulator.alert());
		assertEquals(0, english().storage);
	}

	@Test
	public void aDictionaryThatCannotBeOpenedBringsUpTheSettingsWithExit() throws Exception {
		File card = Emulator.card(home.getRoot());
		Emulator.startFromCard(home.getRoot());
		Emulator.press("Exit");
		// After one run from the card, emptying the card means the next start cannot open the
		// dictionary. That start shows string 11009 and then the settings screen with an Exit
		// command.
		for (File file : card.listFiles())
			file.delete();
		Emulator.start(home.getRoot(), "en");
		assertTrue(Emulator.alert().startsWith(LanguageFactory.getString(11009)));
		Emulator.waitFor(DirectoryPickerCanvas.class);
		assertTrue(Emulator.hasCommand("Exit"));
	}
}
