package unnamed;

import java.io.DataInputStream;

/** A record of a ByteSource, opened on demand by a StreamBuffer. */
public class StreamHandle {
	ByteSource source;
	int row;
	DataInputStream stream;

	public StreamHandle(ByteSource source, int row) {
		this.source = source;
		this.row = row;
	}

	void open() {
		stream = source.openRecord(row);
	}
}
