/*
 * Keyed byte entry that passes its key and value to the ByteElement constructor and reports type
 * tag 4.
 */
package unnamed;

final class ByteEntry extends ByteElement {
    public ByteEntry(int key, byte value) {
        super(key, value);
    }

    public final byte getType() {
        return 4;
    }
}
