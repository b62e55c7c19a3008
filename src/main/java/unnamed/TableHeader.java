package unnamed;

/**
 * Header record with plain field getters.
 */
public final class TableHeader {
  short version;
  short flags;
  int dataOffset;
  short reserved;
  int size;
  short codePage;
  int checksum;
  short tag;
  short count;
  int width;
  int height;
  int offsetY;
  int offsetX;
  int length;
  long timestamp;
  boolean compressed;
  boolean italic;
  boolean bold;

  public TableHeader(RecordGroup reader) {
  }

  /********************/
  /*** Get methods  ***/
  /********************/
  public final int getWidth() {
    return width;
  }

  public final int getHeight() {
    return height;
  }

  public final int getLength() {
    return length;
  }

  public final long getTimestamp() {
    return timestamp;
  }

  public final int getOffsetY() {
    return offsetY;
  }

  public final int getOffsetX() {
    return offsetX;
  }

  public final boolean isCompressed() {
    return compressed;
  }

  public final int getSize() {
    return size;
  }

  public final short getCodePage() {
    return codePage;
  }

  public final short getCount() {
    return count;
  }

  public final int getDataOffset() {
    return dataOffset;
  }

  public final short getReserved() {
    return reserved;
  }

  public final boolean isBold() {
    return bold;
  }

  public final int getChecksum() {
    return checksum;
  }

  public final short getTag() {
    return tag;
  }

  public final short getFlags() {
    return flags;
  }

  public final boolean isItalic() {
    return italic;
  }
}
