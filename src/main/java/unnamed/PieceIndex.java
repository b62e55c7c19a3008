/*
 * Caches index pages read from a dictionary's records, one page per key. Key k reads its offsets
 * from record baseIndex + 2k, its sizes from the next record and, when an extra offset is set,
 * extra data from record extraOffset + k; for baseIndex 10 and key 3 these are records 16 and 17.
 * setBaseIndex must be called before lookups. At most cacheLimit pages are kept, and hits do not
 * reorder them, so eviction follows insertion order.
 */
package unnamed;

import java.util.Vector;

public final class PieceIndex {
	private int slot;
	private int cacheLimit;
	private Vector keys;
	private int baseIndex;
	private int extraOffset;
	private StreamBuffer sizeStore;
	private StreamBuffer offsetStore;
	private StreamBuffer extraStore;
	private DictionaryReader store;

	public PieceIndex(DictionaryReader dictStore, int cacheSize) {
		store = dictStore;
		slot = 2;
		keys = new Vector();
		baseIndex = -1;
		extraOffset = -1;
		cacheLimit = cacheSize;
		// The piece size goes into a static field, so it is shared by every IndexPage.
		IndexPage.pieceSize = store.header.pieceSize;
		sizeStore = new StreamBuffer();
		offsetStore = new StreamBuffer();
		extraStore = new StreamBuffer();
		slot = cacheLimit;
	}

	public final void setBaseIndex(int value) {
		baseIndex = value;
	}

	public final void setExtraOffset(int value) {
		extraOffset = value;
	}

	private IndexPage createEntry(int key) {
		IndexPage entry = new IndexPage(key);
		int idx = baseIndex + (key << 1);
		try {
			// The three buffers are reused for every page, and each is sized to its record before
			// loading.
			BufferedRecordReader reader = new BufferedRecordReader(store.source, idx + 1, sizeStore);
			int len = (int) store.source.recordSize(idx + 1);
			sizeStore.allocate(len);
			entry.loadSizes(reader, len);
			reader = new BufferedRecordReader(store.source, idx, offsetStore);
			len = (int) store.source.recordSize(idx);
			offsetStore.allocate(len);
			entry.loadOffsets(reader, len);
			// -1 means there is no extra record table.
			if (extraOffset != -1) {
				idx = extraOffset + key;
				reader = new BufferedRecordReader(store.source, idx, extraStore);
				len = (int) store.source.recordSize(idx);
				extraStore.allocate(len);
				entry.loadExtra(reader, len);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("DBKey creation failed: " + e.getMessage());
		}
		return entry;
	}

	/**
	 * The piece count is the byte size of the offsets record divided by the piece size; for
	 * example, 40 bytes at piece size 4 gives 10.
	 */
	public final int getPieceCount(int key) {
		try {
			int idx = baseIndex + (key << 1);
			int total = (int) store.source.recordSize(idx);
			return total / IndexPage.pieceSize;
		} catch (Exception e) {
			throw new IllegalArgumentException("Get piece cound failed: " + e.getMessage());
		}
	}

	public final IndexPage getEntry(int key) {
		IndexPage kp = null;
		for (int i = 0; i < keys.size(); i++) {
			if (((IndexPage) keys.elementAt(i)).getPageNumber() == key) {
				kp = (IndexPage) keys.elementAt(i);
				break;
			}
		}

		if (kp == null) {
			kp = createEntry(key);
			keys.addElement(kp);
			// When the cache grows past its limit, the first-added page is released and dropped.
			if (keys.size() > slot) {
				IndexPage oldest = (IndexPage) keys.elementAt(0);
				oldest.release();
				keys.removeElementAt(0);
			}
		}
		return kp;
	}

	public final int getSlot() {
		return cacheLimit;
	}
}
