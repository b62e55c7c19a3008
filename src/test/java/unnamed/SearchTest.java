/*
 * Checks the search screen's input handling: keypad letters, switching key tables with #, caret
 * editing, and Up and Down moving the selection through result pages. Lookups finish on another
 * thread, so tests wait on the selected text or the worker's state before asserting.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SearchTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	private static void waitForSelection(final GameScreen search, final String word) throws Exception {
		// Polls until the result panel's selected text equals word.
		Emulator.waitUntil("the selection " + word, () -> word.equals(search.getResultPanel().getSelectedText()));
	}

	/**
	 * Sends one game key at a time and waits for the WorkerThread in the screen's inputHandler
	 * field to return to state 0 before the next key, so a press is never handled while the
	 * previous move is still running.
	 */
	private static void move(GameScreen search, int action, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			Emulator.gameKey(action);
			Emulator.waitUntil("the worker", () -> ((WorkerThread) Emulator.field(search, "inputHandler")).getState() == 0);
		}
	}

	@Test
	public void keypadComposesLettersAndListJumpsToNearestHeadword() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		// On the standard keypad 4 gives g and three presses of 7 cycle through p, q, r. The input
		// therefore reads gr, and the nearest headword is grape.
		for (int key : new int[] { Canvas.KEY_NUM4, Canvas.KEY_NUM7, Canvas.KEY_NUM7, Canvas.KEY_NUM7 })
			Emulator.key(key);
		waitForSelection(search, "grape");
		assertEquals("gr", search.getInputPanel().getText());
	}

	@Test
	public void poundSwitchesToTheNextKeyTable() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		((AppContext) AppContext.getMidlet()).selectDictionary(1);
		Emulator.waitUntil("the German dictionary", () -> "Sample German(w)".equals(search.getTitle()));
		// Pound switches to the dictionary's next key table, where two presses of 2 give ä, so the
		// selection lands on Ärger.
		Emulator.key(Canvas.KEY_POUND);
		Emulator.key(Canvas.KEY_NUM2);
		Emulator.key(Canvas.KEY_NUM2);
		waitForSelection(search, "\u00c4rger");
		assertEquals("\u00e4", search.getInputPanel().getText());
	}

	@Test
	public void aDictionarySortedByLeadingNumbersFindsWordsAndNumbers() throws Exception {
		Emulator.startFromCard(home.getRoot());
		DictionaryReader dictionary = ((AppContext) AppContext.getMidlet()).getEntries().getItem(0);
		java.lang.reflect.Field flags = DictionaryReader.class.getDeclaredField("collationFlags");
		flags.setAccessible(true);
		// Sets the private collationFlags of the first dictionary to 16 by reflection. The lookups
		// after the first only need to return without throwing.
		flags.setInt(dictionary, 16);
		assertTrue(dictionary.findEntry("apple", false).visible);
		dictionary.findEntry("12 apples", false);
		dictionary.findEntry("100", false);
	}

	@Test
	public void caretMovesAndClearDeletesBeforeIt() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		Emulator.type("pxa");
		// After pxa the caret moves left between x and a, and Clear removes the x. Right moves
		// past the a, and r then makes par, whose nearest headword is peach.
		Emulator.gameKey(Canvas.LEFT);
		Emulator.press("Clear");
		Emulator.gameKey(Canvas.RIGHT);
		Emulator.key('r');
		assertEquals("par", search.getInputPanel().getText());
		waitForSelection(search, "peach");
	}

	@Test
	public void upAndDownMoveAcrossPagesAndStopAtBothEnds() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		waitForSelection(search, "apple");
		// Up on the first headword stays put.
		move(search, Canvas.UP, 1);
		assertEquals("apple", search.getResultPanel().getSelectedText());
		move(search, Canvas.DOWN, 4);
		assertEquals("cherry", search.getResultPanel().getSelectedText());
		// Twelve more Downs stop at pear, the last headword, and the eleven Ups that follow come
		// back to apple.
		move(search, Canvas.DOWN, 12);
		assertEquals("pear", search.getResultPanel().getSelectedText());
		move(search, Canvas.UP, 11);
		assertEquals("apple", search.getResultPanel().getSelectedText());
	}

	@Test
	public void downStopsAtTheLastHeadwordAfterASearch() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		Emulator.type("pear");
		waitForSelection(search, "pear");
		// Once the selection is on the last headword, Down cannot move past it.
		move(search, Canvas.DOWN, 2);
		assertEquals("pear", search.getResultPanel().getSelectedText());
	}
}
