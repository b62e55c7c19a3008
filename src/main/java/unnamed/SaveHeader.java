/*
 * Builds a binary header and writes it as four ints, four signature bytes, then a long timestamp.
 * The first three ints are zeros or a DictionaryReader's abbreviation, phrase and context counts;
 * version is always 6, and the timestamp is the creation time.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

public final class SaveHeader {
	public int major;
	public int minor;
	public int build;
	public int version;
	public ByteQuad signature;
	public long timestamp;

	public SaveHeader() {
		major = 0;
		minor = 0;
		build = 0;
		version = 6;
		signature = new ByteQuad();
		timestamp = System.currentTimeMillis();
	}

	public SaveHeader(DictionaryReader store) {
		major = store.getAbbreviationCount();
		minor = store.getPhraseCount();
		build = store.getContextCount();
		version = 6;
		signature = new ByteQuad();
		timestamp = System.currentTimeMillis();
	}

	public SaveHeader(DictionaryReader store, byte[] signature) {
		major = store.getAbbreviationCount();
		minor = store.getPhraseCount();
		build = store.getContextCount();
		version = 6;
		// Reads only the first four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
		this.signature = new ByteQuad(signature[0], signature[1], signature[2], signature[3]);
		timestamp = System.currentTimeMillis();
	}

	/**
	 * Emits 28 big-endian bytes: four ints (16), four single bytes, one long (8).
	 */
	public final void write(DataOutputStream os) throws IOException {
		os.writeInt(major);
		os.writeInt(minor);
		os.writeInt(build);
		os.writeInt(version);
		os.writeByte(signature.data[0]);
		os.writeByte(signature.data[1]);
		os.writeByte(signature.data[2]);
		os.writeByte(signature.data[3]);
		os.writeLong(timestamp);
	}
}
