/*
 * Record subtype reporting type code 16 and carrying only its tag.
 */
package unnamed;

final class ListRecord extends Record {
	public ListRecord(int tag) {
		super(tag);
	}

	public final byte getType() {
		return 16;
	}
}
