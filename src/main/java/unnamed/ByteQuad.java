/*
 * Holds four bytes in a public array, zeroed by default or set from four constructor arguments.
 */
package unnamed;

/** Holder for four bytes. */
public final class ByteQuad {
  public byte[] data = new byte[4];

  public ByteQuad() {
    data[0] = 0;
    data[1] = 0;
    data[2] = 0;
    data[3] = 0;
  }

  public ByteQuad(byte b0, byte b1, byte b2, byte b3) {
    data[0] = b0;
    data[1] = b1;
    data[2] = b2;
    data[3] = b3;
  }

}
