/*
 * Caches the chunks of a downloaded dictionary in record stores, downloading a chunk when its
 * stores are missing. A chunk's first 30000 bytes live in the RC1 store and the rest in the RC2
 * store. The indexes array and the trailer position come from RmsStateStore; eviction walks from
 * trailer, wrapping to 0, and deletes cached chunks until the store has 64000 bytes free.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;

/** Caches the chunks of a downloaded dictionary in record stores RC1name(i) and RC2name(i). */
public final class MemoryDictionaryReader extends RmsStateStore {
	public MemoryDictionaryReader(DownloadSource dictionary) {
		super(dictionary);
	}

	private void evictUntilSpace(String storeName) throws RecordStoreException {
		// Keeps the starting point, so a whole circle without freeing enough space ends in
		// RecordStoreFullException. Only chunks that are cached and have a flag of at least 10 are
		// deleted, and the state is saved after each deletion.
		int start = trailer;
		byte[] flags = dictionary.getFlags();
		while (true) {
			// Opening with create set makes the store if it is missing, so its free space can be
			// measured.
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			int available = store.getSizeAvailable();
			store.closeRecordStore();
			if (available >= 64000) return;

			if (indexes[trailer] != 0 && flags[trailer] >= 10) {
				indexes[trailer] = 0;
				deleteStores(trailer);
				trailer++;
				if (trailer == indexes.length) trailer = 0;
				save();
			} else {
				trailer++;
				if (trailer == indexes.length) trailer = 0;
				if (start == trailer) {
					throw new RecordStoreFullException(LanguageFactory.getString(13001));
				}
			}
		}
	}

	private void deleteStores(int index) {
		try {
			RecordStore.deleteRecordStore("RC1" + dictionary.name + index);
		} catch (Exception ignored) {
		}
		try {
			RecordStore.deleteRecordStore("RC2" + dictionary.name + index);
		} catch (Exception ignored) {
		}
	}

	// Reads the first record of the store into data at offset; false when the store is missing
	private static boolean readStore(String storeName, byte[] data, int offset) throws RecordStoreException {
		RecordStore store;
		try {
			// A store that cannot be opened counts as missing; errors from getRecord still
			// propagate.
			store = RecordStore.openRecordStore(storeName, false);
		} catch (RecordStoreException e) {
			return false;
		}
		try {
			store.getRecord(store.enumerateRecords(null, null, false).nextRecordId(), data, offset);
		} finally {
			store.closeRecordStore();
		}
		return true;
	}

	public final InputStream openStream(int index, boolean evict) {
		try {
			String first = "RC1" + dictionary.name + index;
			String second = "RC2" + dictionary.name + index;
			int size = dictionary.getRecordSizes()[index];
			byte[] data = new byte[size];

			// Downloads again when the chunk is marked uncached or its first store is gone.
			// Leftover stores are deleted first.
			if (indexes[index] == 0 || !readStore(first, data, 0)) {
				deleteStores(index);

				if (evict) evictUntilSpace(first);

				try {
					download(index, new RecordStoreSaver(first, second));
				} catch (Exception ex) {
					// Marking the chunk uncached and deleting the partial stores lets the next
					// call retry from scratch.
					indexes[index] = 0;
					deleteStores(index);
					throw ex;
				}

				readStore(first, data, 0);
			}

			// For example, size 40000 takes bytes 0 to 29999 from RC1 and bytes 30000 to 39999
			// from RC2 into the same array.
			if (size > 30000) readStore(second, data, 30000);
			return new ByteArrayInputStream(data);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
