/*
 * Holds one glyph's metrics and its 1-bit bitmap, and draws it one pixel at a time with
 * zero-length drawLine calls. Rows are packed eight pixels per byte, padded to whole bytes, with
 * the most significant bit as the leftmost pixel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

final class GlyphBitmap {
    protected int charCode = 0;
    protected int advance = 0;
    protected int widthBits = 0;

    protected int rows = 0;
    protected int baseline = 0;
    protected int xOffset = 0;
    protected int byteCount = 0;
    protected byte[] bitmap = null;

    public final void drawBitmap(Graphics graphics, int x, int y) {
        // Nothing is drawn for a glyph with no bytes or no bitmap, such as a space.
        if (byteCount != 0 && bitmap != null) {
            // Rounds the bit width up to a whole byte: widthBits 10 gives width 16, so width8 is 2
            // bytes per row.
            int width = widthBits;
            if (widthBits % 8 != 0) {
                width += 8 - (widthBits % 8);
            }

            int x2 = x + xOffset;

            // y is the baseline, so the top row sits above it: y 20, baseline 2, rows 10 gives y2
            // 8.
            int y2 = y - baseline - rows;

            int width8 = width / 8;

            for (int row = 0; row < rows; row++) {
                for (int i = 0; i < width8; i++) {
                    // Rows above the top edge are skipped, but y2 still advances below so later
                    // rows land in place.
                    if (y2 >= 0) {
                        // Pixel column for bit k (0x80 is k 0) of byte i is x2 + i*8 + k.
                        if ((bitmap[row * width8 + i] & 0x80) != 0) {
                            graphics.drawLine(x2 + (i << 3), y2, x2 + (i << 3), y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x40) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 1, y2, x2 + (i << 3) + 1, y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x20) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 2, y2, x2 + (i << 3) + 2, y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x10) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 3, y2, x2 + (i << 3) + 3, y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x08) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 4, y2, x2 + (i << 3) + 4, y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x04) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 5, y2, x2 + (i << 3) + 5, y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x02) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 6, y2, x2 + (i << 3) + 6, y2);
                        }

                        if ((bitmap[row * width8 + i] & 0x01) != 0) {
                            graphics.drawLine(x2 + (i << 3) + 7, y2, x2 + (i << 3) + 7, y2);
                        }
                    }
                }

                y2++;
            }
        }
    }
}
