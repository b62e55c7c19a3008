/*
 * Checks a first start in a fresh home folder: the welcome screen, then Continue to the
 * FileRootCanvas storage screen, where Cancel ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StartTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void firstStartShowsWelcomeThenStorageScreenAndCancelExits() throws Exception {
		Emulator.start(home.getRoot(), "en");
		Emulator.waitFor(SplashCanvas.class);
		Emulator.press("Continue");
		Emulator.waitFor(FileRootCanvas.class);
		Emulator.press("Cancel");
		assertTrue(Emulator.exited());
	}
}
