package unnamed;

import java.io.IOException;

/** The encoding record: an eight byte tag, then the format. */
final class EncodingInfo {
	private int format;

	final void read(RecordReader reader) throws IOException {
		// The tag is read and dropped; only the format is kept.
		reader.readFixedString(8);
		format = reader.readUnsignedShort();
	}

	final int getFormat() {
		return format;
	}
}
