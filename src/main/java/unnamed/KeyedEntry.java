package unnamed;

/** A suffix of the collation record and its sort code. */
public final class KeyedEntry {
	/**
	 * A signed byte: codes above 127 read as negative unless masked with 255.
	 */
	public byte key;
	public byte[] value;
}
