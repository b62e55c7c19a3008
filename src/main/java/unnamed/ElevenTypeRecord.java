/*
 * Record subclass whose getType always reports type 11, passing size to the Record constructor.
 */
package unnamed;

final class ElevenTypeRecord extends Record {
    public ElevenTypeRecord(int size) {
        super(size);
    }

    public final byte getType() {
        return 11;
    }
}
