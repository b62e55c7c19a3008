/*
 * Checks every headword of the two sample lists against the built dictionaries: each must be
 * found, and its decoded article must contain the word. The n-th list belongs to the n-th
 * dictionary entry.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DictionaryFileTest {
	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	@Test
	public void everyHeadwordOfTheMadeFilesIsFoundAndItsArticleRead() throws Exception {
		Emulator.startFromCard(home.getRoot());
		ItemList dictionaries = ((AppContext) AppContext.getMidlet()).getEntries();
		String[] lists = { "stubs/samples/english.txt", "stubs/samples/german.txt" };
		for (int i = 0; i < lists.length; i++) {
			DictionaryReader dictionary = dictionaries.getItem(i);
			BufferedReader words = new BufferedReader(new InputStreamReader(new FileInputStream(lists[i]), "UTF-8"));
			for (String line; (line = words.readLine()) != null;) {
				// Lines starting with # are directives such as the name and id; the headword is
				// the text before the first tab.
				if (line.startsWith("#"))
					continue;
				String word = line.substring(0, line.indexOf('\t'));
				StatusFlags found = dictionary.findEntry(word, false);
				assertTrue(word, found.visible);
				// The found position and total go through seekPosition, readEntry and decode. The
				// article must contain the word, ignoring case, and no '~'.
				String article = dictionary.decode(dictionary.readEntry(dictionary.seekPosition(found.position, found.total)));
				assertTrue(article, article.toLowerCase().contains(word.toLowerCase()));
				assertFalse(article, article.contains("~"));
			}
			words.close();
		}
	}
}
