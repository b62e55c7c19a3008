package unnamed;

/**
 * One page of the headword index: a positions record with one (row, column)
 * entry of pieceSize bytes per slot, and a keys record with one
 * zero-terminated key per slot. Position (0,0) marks an empty slot.
 */
public final class IndexPage {
	/**
	 * Shared by every page and must be set before loadOffsets; zero makes the division throw.
	 */
	static int pieceSize;

	private int pageNumber;
	private byte[] keys;
	private int[] keyStarts;
	private Position[] positions;
	private byte[] currentKey;

	public IndexPage(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public final void loadSizes(BufferedRecordReader reader, int length) {
		keys = new byte[length];
		reader.readInto(keys, 0, length);
		reader.skip();
	}

	/**
	 * Needs loadSizes first, since key starts are found by scanning keys; pieceSize 4 and length
	 * 40 give 10 slots.
	 */
	public final void loadOffsets(BufferedRecordReader reader, int length) {
		int count = length / pieceSize;
		positions = new Position[count];
		keyStarts = new int[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			positions[i] = new Position();
			positions[i].row = reader.readUnsignedShort();
			positions[i].column = reader.readUnsignedShort();
			keyStarts[i] = start;
			while (start < keys.length && keys[start] != 0)
				start++;
			// Steps past the zero, so the next slot starts on its first byte.
			start++;
		}
		reader.skip();
	}

	public final void loadExtra(BufferedRecordReader reader, int length) {
	}

	public final int getCount() {
		return positions.length;
	}

	public final Position getPosition(int slot) {
		return positions[slot];
	}

	public final int getPageNumber() {
		return pageNumber;
	}

	// Returns a new copy of the key of the slot, with a trailing zero
	public final byte[] getKey(int slot) {
		// Clamped so a slot past the end of keys gives an empty key instead of an index error.
		int start = Math.min(keyStarts[slot], keys.length);
		int end = start;
		while (end < keys.length && keys[end] != 0)
			end++;
		// The extra byte stays zero and serves as the terminator.
		currentKey = new byte[end - start + 1];
		System.arraycopy(keys, start, currentKey, 0, end - start);
		return currentKey;
	}

	public final byte[] getCurrentKey() {
		return currentKey;
	}

	/**
	 * Uses the key of the last getKey call; null before the first call or after release.
	 */
	public final String getLabel() {
		return new String(currentKey, 0, TextNormalizer.lengthOf(currentKey));
	}

	/**
	 * The page must be loaded again before any other call.
	 */
	public final void release() {
		keys = null;
		keyStarts = null;
		positions = null;
		currentKey = null;
	}
}
