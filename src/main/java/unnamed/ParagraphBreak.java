package unnamed;

/** Record of type 9: a bullet. */
final class ParagraphBreak extends Record {
	public ParagraphBreak(int tag) {
		super(tag);
	}

	public final byte getType() {
		return 9;
	}
}
