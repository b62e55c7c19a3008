/*
 * Base for records with a public tag; each subclass returns a one-byte type code.
 */
package unnamed;

public abstract class Record {
	public int tag;

	public Record(int tag) {
		this.tag = tag;
	}

	public abstract byte getType();
}
