/*
 * Loads a bitmap font from one of several resource tables chosen by the requested size, keeps its
 * line metrics and a list of glyph records, and then measures and draws strings by looking up each
 * character's glyph. loadFont must run before measuring or drawing. It clears the glyph list,
 * reads a header of eight big-endian 32-bit values, and then calls readGlyph once per declared
 * glyph. Each glyph is a 16-byte header of signed 16-bit values followed by its bitmap bytes.
 * measureText and drawText both resolve characters through findGlyph and step by each glyph's
 * advance, so a width from measureText matches how far drawText moves.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*********************************************************************************************/
/***  Custom font rendering class (bitmaps read from external translation table resource) ***/
/*********************************************************************************************/
class BitmapFont {
  /**************************************/
  /*** Font metrics and glyph storage ***/
  /**************************************/
  protected int height = 0, descent = 0, glyphCount = 0;
  /**
   * Holds GlyphBitmap records in file order; findGlyph searches it linearly, and loadFont empties
   * it before each load so glyphs of two fonts never mix.
   */
  protected Vector glyphs = new Vector();

  /****************************************/
  /*** Temp buffer for data input stuff ***/
  /****************************************/
  private byte[] buffer = new byte[4];

  /*************************/
  /*** Base constructor. ***/
  /*************************/
  public BitmapFont() {
  }

  /***************************************************/
  /*** Get bitmap font height (line height)        ***/
  /***************************************************/
  public final int getHeight() {
    return height;
  }

  /******************************/
  /*** Read 16 bit integer    ***/
  /*** from input data stream ***/
  /******************************/
  private int readShort(InputStream df) {
    int v = 0;
    try {
      // Reads two big-endian bytes into the shared buffer; a short or failed read leaves the value
      // 0.
      new DataInputStream(df).readFully(buffer, 0, 2);
      v = ((buffer[0] & 0xFF) << 8) | (buffer[1] & 0xFF);
    }
    catch (Exception e) {
      v = 0;
    }
    if (v >= (1 << 15)) {
      // Converts an unsigned 16-bit value of 32768 or more to its signed form, that is v minus
      // 65536; for example 65534 becomes -((65535 - 65534) + 1) = -2.
      v = -((((1 << 16) - 1) - v) + 1);
    }
    return v;
  }

  /******************************/
  /*** Read 32 bit integer    ***/
  /*** from input data stream ***/
  /******************************/
  protected final int readInt(InputStream df) {
    int v = 0;
    try {
      new DataInputStream(df).readFully(buffer, 0, 4);
      // Assembles four bytes most significant first, so bytes 00 00 01 02 give 258; a failed read
      // yields 0.
      v = ((buffer[0] & 0xFF) << 24) | ((buffer[1] & 0xFF) << 16) | ((buffer[2] & 0xFF) << 8) | (buffer[3] & 0xFF);
    } catch (Exception e) {
      v = 0;
    }
    if (v > (1 << 31)) {
      v = -(((-1) - v) + 1);
    }
    return v;
  }

  /*******************************/
  /*** Close glyph table input ***/
  /*******************************/
  protected static void closeStream(InputStream is) {
    try {
      is.close();
    }
    catch (Exception e) {
      // A close failure is only printed, so the caller carries on as if the close succeeded.
      System.out.print(e);
    }
  }

  /******************************************************************/
  /*** Create and read glyph information from input glyph stream ***/
  /**** (glyph width, height, pixel depth and actual bitmap data) ***/
  /******************************************************************/
  protected final void readGlyph(InputStream is) {
    GlyphBitmap gi = new GlyphBitmap();
    int bmpSize = 0;

    // The size field counts the 16-byte header of eight shorts read here together with the bitmap
    // bytes that follow it.
    bmpSize = readShort(is);
    gi.charCode = readShort(is);
    gi.advance = readShort(is);
    // The fourth header field is read only to move the stream past it.
    readShort(is);
    gi.widthBits = readShort(is);
    gi.rows = readShort(is);
    gi.xOffset = readShort(is);
    gi.baseline = readShort(is);

    // Only sizes above the header length carry bitmap bytes; for example a size of 48 leaves 48 -
    // 16 = 32 bytes, while 16 or less allocates no bitmap here.
    if (bmpSize > 16) {
      bmpSize -= 16;
      gi.bitmap = new byte[bmpSize];
      gi.byteCount = bmpSize;
      try {
        new DataInputStream(is).readFully(gi.bitmap, 0, bmpSize);
      }
      catch (Exception e) {
        // If the bitmap cannot be read fully, the glyph keeps its metrics but loses its bitmap,
        // and it is still added below.
        gi.bitmap = null;
        gi.byteCount = 0;
      }
    }
    glyphs.addElement(gi);
  }

  /**********************************************************************/
  /*** Load bitmap font from JAR resources (e.g. for initial screens) ***/
  /*** by picking the glyph translation table that fits the size.     ***/
  /**********************************************************************/
  public void loadFont(int size) {

    InputStream trans = null;

    // Picks the first table whose upper bound covers the size: 12 uses trans12.bin, 17 uses
    // trans17.bin, and anything above 30 uses trans31.bin.
    if (size <= 10) trans = getClass().getResourceAsStream("/trans9.bin");
    else if (size <= 13) trans = getClass().getResourceAsStream("/trans12.bin");
    else if (size <= 14) trans = getClass().getResourceAsStream("/trans14.bin");
    else if (size <= 15) trans = getClass().getResourceAsStream("/trans15.bin");
    else if (size <= 16) trans = getClass().getResourceAsStream("/trans16.bin");
    else if (size <= 18) trans = getClass().getResourceAsStream("/trans17.bin");
    else if (size <= 20) trans = getClass().getResourceAsStream("/trans20.bin");
    else if (size <= 22) trans = getClass().getResourceAsStream("/trans21.bin");
    else if (size <= 25) trans = getClass().getResourceAsStream("/trans24.bin");
    else if (size <= 27) trans = getClass().getResourceAsStream("/trans26.bin");
    else if (size <= 30) trans = getClass().getResourceAsStream("/trans28.bin");
    else trans = getClass().getResourceAsStream("/trans31.bin");

    // Clears earlier glyphs so that reloading at another size replaces the font instead of
    // appending to it.
    glyphs.removeAllElements();

    // Only height, descent and glyph count are kept from the eight header values; the other reads
    // just advance the stream. If the resource is not found, each read fails and yields 0, so no
    // glyphs load.
    int sign = readInt(trans);
    int version = readInt(trans);
    height = readInt(trans);
    readInt(trans);
    descent = readInt(trans);
    readInt(trans);
    readInt(trans);
    glyphCount = readInt(trans);

    // The count must match the glyph records in the stream, since each readGlyph call consumes
    // exactly one record.
    for (int i = 0; i < glyphCount; i++) {
      readGlyph(trans);
    }

    closeStream(trans);

  }

  /*****************************/
  /*** Find glyph character  ***/
  /*** from glyph cache     ***/
  /*****************************/
  private GlyphBitmap findGlyph(int ch) {
    int i = 0;
    GlyphBitmap gi = null;
    int size = glyphs.size();
    // Returns the first record with the code, so a duplicate code later in the table is never
    // used; null means the font has no glyph for the character.
    for (i = 0; i < size; i++) {
      gi = (GlyphBitmap) glyphs.elementAt(i);
      if (gi.charCode == ch) {
        return gi;
      }
    }
    return null;
  }

  /******************************************/
  /*** Calculate string width in pixels   ***/
  /*** by adding glyph widths             ***/
  /******************************************/
  public final int measureText(String t) {
    int i, w = 0;
    int size = t.length();
    GlyphBitmap gi = null;
    for (i = 0; i < size; i++) {
      if ((gi = findGlyph(t.charAt(i))) != null) {
        // Characters without a glyph add nothing to the width.
        w += gi.advance;
      }
    }
    return w;
  }

  /***************************************/
  /*** Draw a substring with glyphs.   ***/
  /***************************************/
  public final void drawText(Graphics g, int x, int y, String t, int from, int len) {
    int i, xx = x, yp = y;

    // Throws StringIndexOutOfBoundsException if from or from + len falls outside the string.
    t = t.substring(from, from + len);

    int size = t.length();
    GlyphBitmap gi2 = null;
    for (i = 0; i < size; i++) {
      if ((gi2 = findGlyph(t.charAt(i))) != null) {
        // The y passed to each glyph is shifted by getBaselinePosition, so callers do not add that
        // offset themselves.
        gi2.drawBitmap(g, xx, yp + getBaselinePosition());
        // Only drawn glyphs move the pen, which matches measureText skipping the same characters.
        xx += gi2.advance;
      }
    }
  }

  /**********************************************/
  /*** Determine substring width in pixels.   ***/
  /**********************************************/
  public final int measureSubstring(String t, int from, int len) {
    return measureText(t.substring(from, from + len));
  }

  /***************************************************/
  /*** Get bitmap font baseline (height+descent)   ***/
  /***************************************************/
  public final int getBaselinePosition() {
    // For example, height 12 and descent 3 give 15.
    return height + descent;
  }

}
