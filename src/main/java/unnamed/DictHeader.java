package unnamed;

/** The dictionary header record; pieceSize is the byte size of one index slot. */
public final class DictHeader {
	int groupCount;
	int pieceCount;
	int indexPageCount;
	int headerFlags;
	int maxEntrySize;
	int extraCount;
	int pieceSize = 4;
}
