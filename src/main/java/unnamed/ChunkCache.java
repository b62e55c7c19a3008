/*
 * Caches dictionary chunks as files, one RC<index>.bin per chunk, in an MSDict folder with a
 * subfolder per dictionary name under the dictionary's storagePath. It relies on state from the
 * base class: the indexes array, where a zero entry is treated as an absent chunk, and the
 * circular cursor trailer. openStream reuses a chunk file when it exists and its entry is
 * non-zero. Otherwise it recreates the file, can evict other chunks until the file system has
 * room, and downloads into it. In both cases the whole chunk is read into memory and returned.
 * clearCache deletes the files and leaves the in-memory state alone.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.rms.RecordStoreFullException;

public final class ChunkCache extends RmsStateStore {
	public ChunkCache(DictionaryInfo info) {
		super(info);
	}

	/**
	 * Walks trailer around indexes as a ring until the connection reports at least 64000 bytes
	 * available. Slots it passes may be evicted. If the cursor skips its way back to where it
	 * began, it throws RecordStoreFullException with message 13001. Example: with four slots, a
	 * start of 2 and nothing eligible, the cursor goes 2, 3, 0, 1, 2 and then throws.
	 */
	private void evictUntilSpace(Connection connection) throws RecordStoreFullException {
		int start = trailer;
		byte[] flags = dictionary.getFlags();
		while (true) {
			try {
				// An exception from availableSize is swallowed, and the loop goes on as though
				// space were still short.
				if (((FileConnection) connection).availableSize() >= 64000L) return;
			} catch (Exception ignored) {
			}

			// Only slots that hold a chunk and whose flag is at least 10 are evicted; all other
			// slots are just skipped.
			if (indexes[trailer] != 0 && flags[trailer] >= 10) {
				indexes[trailer] = 0;
				int slot = trailer;
				trailer++;
				if (trailer == indexes.length) trailer = 0;

				// The slot is cleared and the cursor moved before save() runs and before the file
				// is deleted; any error from the delete is ignored.
				save();

				String storagePath = ((DictionaryInfo) dictionary).storagePath;

				try {
					String rootPath = "file:///" + storagePath + "MSDict" + DictionaryFileManager.getSeparator();
					makeDirectory(rootPath);

					String dictPath = rootPath + dictionary.name + DictionaryFileManager.getSeparator();
					makeDirectory(dictPath);

					String filePath = dictPath + "RC" + slot + ".bin";
					Connection connection1 = Connector.open(filePath, Connector.READ_WRITE);
					((FileConnection) connection1).delete();
					connection1.close();
				} catch (Exception ignored) {
				}
			} else {
				trailer++;
				if (trailer == indexes.length) trailer = 0;
				if (start == trailer) {
					throw new RecordStoreFullException(LanguageFactory.getString(13001));
				}
			}
		}
	}

	/**
	 * Creates the directory only when it is absent, so repeated calls leave an existing directory
	 * as it is.
	 */
	private static void makeDirectory(String path) throws IOException {
		Connection connection = Connector.open(path, Connector.READ_WRITE);
		if (!((FileConnection) connection).exists()) {
			((FileConnection) connection).mkdir();
		}
		connection.close();
	}

	/**
	 * Returns the chunk's full sizes[index] bytes as an in-memory stream. Any failure, checked or
	 * not, is thrown on unchanged through rethrow.
	 */
	public final InputStream openStream(int index, boolean evict) {
		try {
			int[] sizes = dictionary.getRecordSizes();
			String storagePath = ((DictionaryInfo) dictionary).storagePath;

			String rootPath = "file:///" + storagePath + "MSDict" + DictionaryFileManager.getSeparator();
			makeDirectory(rootPath);

			String dictPath = rootPath + dictionary.name + DictionaryFileManager.getSeparator();
			makeDirectory(dictPath);

			String filePath = dictPath + "RC" + index + ".bin";

			Connection connection = Connector.open(filePath, Connector.READ);
			boolean exists = ((FileConnection) connection).exists();

			// A missing file or a zero slot triggers a fresh download. The connection is reopened
			// READ_WRITE because delete and create are not allowed on a READ connection.
			if (!exists || indexes[index] == 0) {
				connection.close();
				connection = Connector.open(filePath, Connector.READ_WRITE);

				if (exists) {
					((FileConnection) connection).delete();
				}

				((FileConnection) connection).create();

				try {
					// Eviction runs after create, so the new empty file already exists while free
					// space is being measured.
					if (evict) evictUntilSpace(connection);
					download(index, new FileConnectionWriter(connection));
				} catch (Exception ex) {
					// On failure the slot is marked absent and the partial file is removed before
					// rethrowing, so a later call downloads the chunk again.
					indexes[index] = 0;
					try {
						((FileConnection) connection).delete();
						connection.close();
					} catch (Exception ignored) {
					}

					throw ex;
				}
			}

			// readFully throws EOFException if the file is shorter than the recorded size.
			int size = sizes[index];
			byte[] data = new byte[size];
			try {
				InputStream stream = ((FileConnection) connection).openInputStream();
				try {
					new DataInputStream(stream).readFully(data);
				} finally {
					stream.close();
				}
			} finally {
				connection.close();
			}
			return new ByteArrayInputStream(data);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Deletes every RC*.bin file, hidden ones included, in the dictionary's folder, skipping files
	 * that fail. The folder itself is removed only if the listing then finds nothing. Any other
	 * failure, such as a missing folder, is ignored.
	 */
	public static void clearCache(String storagePath, String dictName) {
		String rootPath = "file:///" + storagePath + "MSDict" + DictionaryFileManager.getSeparator();
		String dictPath = rootPath + dictName + DictionaryFileManager.getSeparator();

		try {
			Connection connection = Connector.open(dictPath, Connector.READ_WRITE);
			try {
				Enumeration files = ((FileConnection) connection).list("RC*.bin", true);
				while (files.hasMoreElements()) {
					String name = (String) files.nextElement();
					try {
						Connection file = Connector.open(dictPath + name, Connector.READ_WRITE);
						try {
							((FileConnection) file).delete();
						} catch (Exception ignored) {
						} finally {
							file.close();
						}
					} catch (Exception ignored) {
					}
				}

				Enumeration remaining = ((FileConnection) connection).list("*.*", true);
				if (!remaining.hasMoreElements()) {
					((FileConnection) connection).delete();
				}
			} finally {
				connection.close();
			}
		} catch (Exception ignored) {
		}
	}

	// Rethrows any throwable without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable escapes unchanged; the declared
		// return type lets callers write throw rethrow(...).
		throw (T) thrown;
	}
}
