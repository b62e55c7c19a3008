/*
 * Record subtype whose type code is 14; only the tag is stored.
 */
package unnamed;

final class IntRecord extends Record {
	public IntRecord(int tag) {
		super(tag);
	}

	public final byte getType() {
		return 14;
	}
}
