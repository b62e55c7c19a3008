/*
 * Defines an abstract dictionary database whose subclasses supply the chunk sizes and the entries
 * that open each chunk. Record k is read from chunk k+1, because chunk 0 holds the header. The
 * name and language code are read from the header once, on first request, and cached.
 */
package unnamed;

import java.io.InputStream;

/** One dictionary database: chunk 0 is the header area, chunk k+1 is record k. */
public abstract class ByteSource {
	public String name;
	private SourceInfo info;

	public ByteSource(String name) {
		this.name = name;
	}

	public abstract int[] getRecordSizes();

	public abstract DataSource createEntry(int chunk, int size);

	public void open() {
	}

	public void close() {
	}

	public void initialize() {
	}

	public final RecordReader openRecord(int record) {
		// Adds one to skip the header chunk: record 0 opens chunk 1 with size getRecordSizes()[1].
		return new RecordReader(createEntry(record + 1, getRecordSizes()[record + 1]).openStream());
	}

	public final long recordSize(int record) {
		return getRecordSizes()[record + 1];
	}

	// Name and language code come from the header area of the database
	public final SourceInfo getInfo() {
		// Reads 78 header bytes. The name is the bytes before the first zero within the first 32
		// bytes, and the code is the four bytes at offset 64, both decoded as ISO-8859-1.
		if (info == null) {
			try {
				InputStream stream = createEntry(0, getRecordSizes()[0]).openStream();
				byte[] header = new byte[78];
				try {
					new RecordReader(stream).readFully(header);
				} finally {
					stream.close();
				}
				int length = 0;
				while (length < 32 && header[length] != 0)
					length++;
				info = new SourceInfo(name, new String(header, 0, length, "ISO-8859-1"), new String(header, 64, 4, "ISO-8859-1"));
			} catch (Throwable t) {
				// The throwable passes through unchanged, including checked ones such as
				// IOException, because the generic cast is erased.
				throw rethrow(t);
			}
		}
		return info;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
