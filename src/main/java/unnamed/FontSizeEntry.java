package unnamed;

/** Record of type 2: a font size in points. */
final class FontSizeEntry extends Record {
	private int size;

	public FontSizeEntry(int tag, int size) {
		super(tag);
		this.size = size;
	}

	public final byte getType() {
		return 2;
	}

	public final int getSize() {
		return size;
	}
}
