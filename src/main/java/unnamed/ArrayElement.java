/*
 * A Record subclass whose type code is always 12.
 */
package unnamed;

/** Record of type 12. */
final class ArrayElement extends Record {

  public ArrayElement(int factoryIndex) {
    super(factoryIndex);
  }

  public final byte getType() {
    return 12;
  }

}
