/*
 * Text-holding record with type code 7.
 */
package unnamed;

final class StringRecord extends Record {
	private String text;

	public StringRecord(int tag, String value, int flags) {
		super(tag);
		text = new String(value);
	}

	public final void setText(String value) {
		// A null argument leaves text null; otherwise a fresh String copy is stored.
		text = null;
		if (value == null) return;
		text = new String(value);
	}

	public final String getText() {
		return text;
	}

	public final byte getType() {
		return 7;
	}
}
