package unnamed;

/**
 * Wraps an int value as a Record whose type code is always 15.
 */
final class NumericField extends Record {
    public NumericField(int value) {
        super(value);
    }

    public final byte getType() {
        return 15;
    }
}
