/*
 * Record subtype that keeps an int value next to the key it passes to Record, and reports type tag
 * 3.
 */
package unnamed;

final class IntEntry extends Record {
    private int value;

    public IntEntry(int key, int value) {
        super(key);
        this.value = value;
    }

    public final int getValue() {
        return this.value;
    }

    public final byte getType() {
        return 3;
    }
}
