/*
 * Tests the download set-up against a local HTTP server that serves built dictionaries. It checks
 * the records cached in Java storage or on a card, the offline mode that downloads every record,
 * and cancelling a set-up or download. Further cases cover a record fetched on demand and read
 * later without the server, and the alerts shown when the network fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class DownloadTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private List<String> storeNames() {
		return Emulator.recordStores(home.getRoot());
	}

	/**
	 * Builds the sample dictionaries into a server folder and serves them with no delay. It then
	 * starts a download to the given storage root and returns the set-up alert text.
	 */
	private String setUpAlertText(int root) throws Exception {
		Emulator.serve(Emulator.makeDictionaries(home.newFolder("server")), 0);
		Emulator.startDownload(home.getRoot(), root);
		return Emulator.waitFor(SetupAlert.class).getString();
	}

	@Test
	public void setUpIntoJavaStorageCachesTheEssentialRecords() throws Exception {
		String text = setUpAlertText(0);
		assertTrue(text, text.startsWith(LanguageFactory.getString(14005)));
		List<String> names = storeNames();
		// Records 0 and 12 are cached but record 13 is not, the MSDICTCS store exists, and the
		// setting reads 1.
		assertTrue(names.contains("RC1english0.rs"));
		assertTrue(names.contains("RC1english12.rs"));
		assertFalse(names.contains("RC1english13.rs"));
		assertTrue(names.contains("MSDICTCS.rs"));
		assertEquals(1, DictionaryManager.readSetting());
		Emulator.press("Skip");
		Emulator.waitFor(GameScreen.class);
	}

	@Test
	public void setUpIntoACardCachesTheEssentialRecordsInFiles() throws Exception {
		setUpAlertText(1);
		// On a card, the cache is a folder named after the dictionary with one RC1<n>.bin file per
		// chunk.
		File cache = new File(Emulator.card(home.getRoot()), "english");
		assertTrue(new File(cache, "RC12.bin").isFile());
		assertFalse(new File(cache, "RC13.bin").exists());
		assertEquals("c/", ((ResourceRecord) ((ProfileStore) ((AppContext) AppContext.getMidlet()).getEntries())
				.getRecord(0)).storagePath);
	}

	@Test
	public void upOnAStorageListTooLongForTheScreenKeepsARoot() throws Exception {
		// Eight extra roots make the storage list longer than the screen; pressing Up must still
		// leave a root selected so the set-up can go on.
		for (String root : new String[] { "d", "f", "g", "h", "i", "j", "k", "l" })
			new File(home.getRoot(), ".microemulator/filesystem/" + root).mkdirs();
		Emulator.serve(Emulator.makeDictionaries(home.newFolder("server")), 0);
		Emulator.startToStorage(home.getRoot());
		Emulator.press("Continue");
		Emulator.gameKey(Canvas.UP);
		Emulator.press("Continue");
		Emulator.waitFor(SetupAlert.class);
	}

	@Test
	public void cancelStopsTheSetUp() throws Exception {
		// A delay of 1000 keeps the download running long enough for Cancel. Afterwards no
		// dictionary is listed, and once served again, OK returns to storage and the set-up can be
		// retried.
		Emulator.serve(Emulator.makeDictionaries(home.newFolder("server")), 1000);
		Emulator.startDownload(home.getRoot(), 0);
		Emulator.waitFor(NetworkStatusCanvas.class);
		Emulator.press("Cancel");
		assertEquals(LanguageFactory.getString(13005), Emulator.alert());
		assertEquals(0, ((AppContext) AppContext.getMidlet()).getEntries().getCount());

		Emulator.serve(new File(home.getRoot(), "server"), 0);
		Emulator.press("OK");
		Emulator.waitFor(FileRootCanvas.class);
		Emulator.press("Continue");
		Emulator.waitFor(SetupAlert.class);
	}

	@Test
	public void cancelInOfflineModeInterruptsTheDownload() throws Exception {
		setUpAlertText(0);
		// With a slow server, cancelling the offline download shows the two strings joined and
		// leaves the setting at 1.
		Emulator.serve(new File(home.getRoot(), "server"), 1000);
		Emulator.press("Yes");
		Emulator.waitFor(NetworkStatusCanvas.class);
		Emulator.press("Cancel");
		assertEquals(LanguageFactory.getString(13004) + LanguageFactory.getString(13000), Emulator.alert());
		assertEquals(1, DictionaryManager.readSetting());
	}

	@Test
	public void offlineModeDownloadsEveryRecord() throws Exception {
		setUpAlertText(0);
		Emulator.press("Yes");
		GameScreen search = Emulator.waitFor(GameScreen.class);
		// Offline mode ends with setting 2, the last records of both dictionaries cached and the
		// Offline mode command gone.
		Emulator.waitUntil("the offline setting", () -> DictionaryManager.readSetting() == 2);
		assertTrue(storeNames().contains("RC1english16.rs"));
		assertTrue(storeNames().contains("RC1german13.rs"));
		Emulator.waitUntil("the search screen", () -> Emulator.current() == search && !Emulator.hasCommand("Offline mode"));
	}

	@Test
	public void aRecordIsDownloadedWhenAnArticleNeedsItAndCachedForNextTime() throws Exception {
		File list = home.newFile("long.txt");
		Writer out = new OutputStreamWriter(new FileOutputStream(list), "UTF-8");
		// The article is "aardvark " plus 4000 times "an animal " of 10 characters, so 9 + 40000 =
		// 40009 characters. That is over 30000 bytes, which creates the RC2 store for chunk 9.
		out.write("#name Long\n#id long\naardvark\taardvark ");
		for (int i = 0; i < 4000; i++)
			out.write("an animal ");
		out.write("\n");
		out.close();
		HttpServer server = Emulator.serve(Emulator.makeDictionaries(home.newFolder("server"), list.getPath()), 0);
		Emulator.startDownload(home.getRoot(), 0);
		Emulator.waitFor(SetupAlert.class);
		Emulator.press("Skip");
		Emulator.waitFor(GameScreen.class);

		Emulator.gameKey(Canvas.FIRE);
		ViewCanvas view = Emulator.waitFor(ViewCanvas.class);
		assertEquals(40009, Emulator.text(view, "textView").length());
		assertTrue(storeNames().contains("RC2long9.rs"));

		// With the server stopped, the article must still load whole from the cache.
		server.stop(0);
		Emulator.press("Back");
		Emulator.waitFor(GameScreen.class);
		Emulator.gameKey(Canvas.FIRE);
		Emulator.waitFor(ViewCanvas.class);
		assertEquals(40009, Emulator.text(view, "textView").length());
	}

	@Test
	public void networkFailuresGiveAnAlert() throws Exception {
		// Serving an empty folder makes the download fail with alert 13006; after the server
		// stops, retrying gives alert 3007.
		HttpServer server = Emulator.serve(home.newFolder("empty"), 0);
		Emulator.startDownload(home.getRoot(), 0);
		assertEquals(LanguageFactory.getString(13006), Emulator.alert());

		server.stop(0);
		Emulator.press("OK");
		Emulator.waitFor(FileRootCanvas.class);
		Emulator.press("Continue");
		assertEquals(LanguageFactory.getString(3007), Emulator.alert());
	}
}
