/*
 * Record subclass whose getType always reports type 8, passing size to the Record constructor.
 */
package unnamed;

final class EightTypeRecord extends Record {
    public EightTypeRecord(int size) {
        super(size);
    }

    public final byte getType() {
        return 8;
    }
}
