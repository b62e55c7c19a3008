/*
 * Holds the style values of one article tag as fields that are read back through getters. Several
 * of the values sit beside a matching flag field.
 */
package unnamed;

/**
 * The style record of an article tag ($c), with plain field getters.
 */
public final class TableHeader {
  /**
   * Fields have package access, so classes in the package can set them directly, while code
   * outside the package reads them only through the getters.
   */
  short tagChar;
  short hidden;
  int indentFlag;
  short leftIndent;
  int spacingFlag;
  short spacing;
  int rightEdgeFlag;
  short rightEdge;
  short sectionKind;
  int alignment;
  int fontFlag;
  int font;
  int fontStyle;
  int colorFlag;
  /**
   * color is the only long field, so getColor returns a long.
   */
  long color;
  boolean ignored;
  boolean shown;
  boolean newBlock;

  /**
   * Nothing is read from the reader here, so every field starts at the Java default of zero or
   * false until code in the package assigns it.
   */
  public TableHeader(RecordGroup reader) {
  }

  /********************/
  /*** Get methods  ***/
  /********************/
  public final int getAlignment() {
    return alignment;
  }

  public final int getFontFlag() {
    return fontFlag;
  }

  public final int getColorFlag() {
    return colorFlag;
  }

  public final long getColor() {
    return color;
  }

  public final int getFont() {
    return font;
  }

  public final int getFontStyle() {
    return fontStyle;
  }

  public final boolean isIgnored() {
    return ignored;
  }

  public final int getSpacingFlag() {
    return spacingFlag;
  }

  public final short getSpacing() {
    return spacing;
  }

  public final short getSectionKind() {
    return sectionKind;
  }

  public final int getIndentFlag() {
    return indentFlag;
  }

  public final short getLeftIndent() {
    return leftIndent;
  }

  public final boolean startsBlock() {
    return newBlock;
  }

  public final int getRightEdgeFlag() {
    return rightEdgeFlag;
  }

  public final short getRightEdge() {
    return rightEdge;
  }

  public final short getHidden() {
    return hidden;
  }

  public final boolean isShown() {
    return shown;
  }
}
