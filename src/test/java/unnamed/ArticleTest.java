/*
 * Drives the article screen through the emulator: opening the first headword from search, checking
 * the style records of its text and returning with Back. It also follows a link, checks that a
 * bullet stays on its line, maps palette indexes and looks for the limit notice on words outside
 * the unlocked range.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ArticleTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * Types the word on the search screen, then waits until the result panel has selected exactly
	 * that word.
	 */
	private static GameScreen search(GameScreen search, String word) throws Exception {
		Emulator.type(word);
		Emulator.waitUntil(word, () -> word.equals(search.getResultPanel().getSelectedText()));
		return search;
	}

	@Test
	public void showOpensTheArticleWithItsStylesAndBackReturns() throws Exception {
		// The search screen starts with the first headword selected, so FIRE opens its article.
		GameScreen search = Emulator.startFromCard(home.getRoot());
		Emulator.gameKey(Canvas.FIRE);
		ViewCanvas view = Emulator.waitFor(ViewCanvas.class);

		assertTrue(Emulator.text(view, "textView").startsWith("Apple a round fruit that grows"));
		Set<String> records = new HashSet<String>();
		// Reads the private element list by reflection and records each entry as type and value.
		// Types with no listed value give an empty value, as in "7:" and "9:".
		Vector elements = (Vector) Emulator.field(Emulator.field(view, "textView"), "elements");
		for (Object element : elements) {
			Record record = (Record) element;
			String value = "";
			if (record instanceof ByteElement)
				value = String.valueOf(((ByteElement) record).getValue());
			else if (record instanceof FontSizeEntry)
				value = String.valueOf(((FontSizeEntry) record).getSize());
			else if (record instanceof IntEntry)
				value = Integer.toHexString(((IntEntry) record).getValue());
			else if (record instanceof StatusTracker)
				value = String.valueOf(((StatusTracker) record).getIndex());
			records.add(record.getType() + ":" + value);
		}
		// bold, italic, large heading, colour, left indent, link, bullet
		for (String expected : new String[] { "1:1", "1:2", "2:20", "3:800000", "5:16", "7:", "9:" })
			assertTrue(expected + " in " + records, records.contains(expected));

		// Back must return to the search screen with the same headword still selected.
		Emulator.press("Back");
		Emulator.waitFor(GameScreen.class);
		assertEquals("apple", search.getResultPanel().getSelectedText());
	}

	@Test
	public void aBulletAfterTextStaysOnItsLineWhenItFits() throws Exception {
		File list = home.newFile("bullet.txt");
		Writer out = new OutputStreamWriter(new FileOutputStream(list), "UTF-8");
		// Builds a one-entry list with name and id directives, then the headword, a tab and an
		// article holding a U+2022 bullet.
		out.write("#name Bullet\n#id bullet\napple\tapple \u2022 red\n");
		out.close();
		Emulator.makeDictionaries(Emulator.card(home.getRoot()), list.getPath());
		Emulator.startToStorage(home.getRoot());
		Emulator.press("Continue");
		Emulator.waitFor(GameScreen.class);
		Emulator.gameKey(Canvas.FIRE);
		TextLayout text = (TextLayout) Emulator.field(Emulator.waitFor(ViewCanvas.class), "textView");
		// The content height is requested before lines is read; exactly one line means the bullet
		// did not break onto a new line.
		text.getContentHeight();
		assertEquals(1, ((Vector) Emulator.field(text, "lines")).size());
	}

	@Test
	public void paletteIndexesGiveThePalmColours() {
		// Checks three sample indexes against their expected RGB values.
		assertEquals(0x000099, Palette.toRgb(107));
		assertEquals(0xFFFF66, Palette.toRgb(108));
		assertEquals(0xFF0000, Palette.toRgb(125));
	}

	@Test
	public void linkOpensTheLinkedHeadword() throws Exception {
		GameScreen search = Emulator.startFromCard(home.getRoot());
		Emulator.gameKey(Canvas.FIRE);
		ViewCanvas view = Emulator.waitFor(ViewCanvas.class);
		// DOWN moves to the link and FIRE follows it. The input panel must then hold the linked
		// headword, which ViewListener sets.
		Emulator.gameKey(Canvas.DOWN);
		Emulator.gameKey(Canvas.FIRE);
		Emulator.waitUntil("the linked article", () -> String.valueOf(Emulator.text(view, "textView")).startsWith("avocado a green fruit"));
		assertEquals("avocado", search.getInputPanel().getText());
	}

	@Test
	public void wordNotStartingWithAGivesTheLimitNotice() throws Exception {
		// The notice text is the two strings joined, the article body is hidden, and Buy Online is
		// offered. Register opens the key form, whose Back returns to the article.
		search(Emulator.startFromCard(home.getRoot()), "banana");
		Emulator.gameKey(Canvas.FIRE);
		ViewCanvas view = Emulator.waitFor(ViewCanvas.class);
		String text = Emulator.text(view, "textView");
		assertTrue(text.contains(LanguageFactory.getString(2051) + LanguageFactory.getString(2052)));
		assertFalse(text.contains("yellow"));
		assertTrue(Emulator.hasCommand("Buy Online"));
		Emulator.press("Register");
		Emulator.waitFor(Form.class);
		Emulator.press("Back");
		Emulator.waitFor(ViewCanvas.class);
	}
}
