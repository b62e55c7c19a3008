/*
 * Maps a palette index to a 0xRRGGBB colour. Indices 0 to 107 and 108 to 214 step each channel
 * down by 51 (0x33), with blue in the second range starting at 0x66. Indices 215 to 229 are fixed
 * greys and colours, and anything from 230 up is black.
 */
package unnamed;

final class Palette {
	public Palette() {
	}

	public static final int toRgb(int index) {
		if (index >= 230) return 0;

		switch (index) {
			case 215:
				return 0x111111;

			case 216:
				return 0x222222;

			case 217:
				return 0x444444;

			case 218:
				return 0x555555;

			case 219:
				return 0x777777;

			case 220:
				return 0x888888;

			case 221:
				return 0xAAAAAA;

			case 222:
				return 0xBBBBBB;

			case 223:
				return 0xDDDDDD;

			case 224:
				return 0xEEEEEE;

			case 226:
				return 0x800000;

			case 227:
				return 0x800080;

			case 228:
				return 0x008000;

			case 229:
				return 0x008080;

			case 225:
				return 0xC0C0C0;
		}

		int r = 0;

		int red, green, blue;

		if (index < 108) {
			// Example: index 20 gives red 0xFF-51=0xCC, green 0xFF-2*51=0x99 and blue 0xFF, which
			// is 0xCC99FF.
			red = 0xFF - (index / 18 * 51);
			green = 0xFF - ((index % 6) * 51);
			blue = 0xFF - (((index % 18) / 6) * 51);
		} else {
			red = 0xFF - ((index - 108) / 18 * 51);
			green = 0xFF - ((index % 6) * 51);
			// Example: index 108 gives 0xFF, 0xFF and 0x66, which is 0xFFFF66.
			blue = 0x66 - (((index % 18) / 6) * 51);
		}

		r = (red << 8) | green;
		return (r << 8) | blue;
	}
}
