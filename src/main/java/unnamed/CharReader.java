package unnamed;

/** Reads the characters of a key, with the multi-byte mappings of a collation level. */
final class CharReader {
	private CharMapping[] maps;
	private byte[] text;
	private int length;
	private boolean multiByte;
	private int pos;

	CharReader(CharMapping[] maps, byte[] text, int length, boolean multiByte) {
		this.maps = maps;
		this.text = text;
		this.length = Math.min(length, text.length);
		this.multiByte = multiByte;
	}

	// Returns 0 at the end of the key
	final char next() {
		if (pos >= length || text[pos] == 0)
			return 0;

		for (int i = 0; i < maps.length; i++) {
			byte[] glyph = maps[i].glyphData;
			int n = glyph.length;
			if (n == 0 || pos + n > length)
				continue;
			int j = 0;
			while (j < n && text[pos + j] == glyph[j])
				j++;
			if (j == n) {
				pos += n;
				return maps[i].symbol;
			}
		}

		int c = text[pos++] & 0xFF;
		if (multiByte && c >= 0xC0) {
			// UTF-8 sequence of two or three bytes
			int more = c >= 0xE0 ? 2 : 1;
			c &= more == 2 ? 0x0F : 0x1F;
			for (; more > 0 && pos < length; more--)
				c = (c << 6) | (text[pos++] & 0x3F);
		}
		return (char) c;
	}
}
