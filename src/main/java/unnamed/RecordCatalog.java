/*
 * Reads a catalog of dictionary records from a stream: a marker int, an icon, a count, then that
 * many records, each created by newItem and loaded from the stream. Subclasses override newItem to
 * supply their own record type.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public abstract class RecordCatalog extends ItemList {
	public final int getCount() {
		return count;
	}

	public final DictionaryData getRecord(int i) {
		return items[i];
	}

	/**
	 * Linear search by exact name; returns the first match, or null when none matches.
	 */
	public final DictionaryData findItem(String name) {
		for (int i = 0; i < items.length; i++)
			if (items[i].name.compareTo(name) == 0)
				return items[i];

		return null;
	}

	public DictionaryData newItem() {
		return new DictionaryData();
	}

	public final void load(DataInputStream is) {
		try {
			int marker = is.readInt();
			// Only two marker values are accepted; the second is followed by one trailing int that
			// is read and discarded.
			if (marker != -775483308 && marker != -775483307)
				throw new Exception("Bad installation file.");

			icon = DictionaryData.readImage(is);
			count = is.readInt();
			items = new DictionaryData[count];
			for (int i = 0; i < count; i++) {
				items[i] = newItem();
				items[i].load(is);
			}

			if (marker == -775483307)
				is.readInt();

		} catch (Throwable t) {
			// Rethrows without wrapping, so checked exceptions escape even though load declares
			// none.
			throw rethrowUnchecked(t);
		}
	}

	public final Image getIcon() {
		return icon;
	}

	// Rethrows the original throwable without wrapping it.
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private int count;
	protected DictionaryData items[];
	private Image icon;
}
