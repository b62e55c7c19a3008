package unnamed;

/** Record of type 1 holding a byte value. */
class ByteElement extends Record {
	private byte value;

	public ByteElement(int factoryIndex, byte value) {
		super(factoryIndex);
		this.value = value;
	}

	public byte getType() {
		return 1;
	}

	public final byte getValue() {
		return this.value;
	}
}
