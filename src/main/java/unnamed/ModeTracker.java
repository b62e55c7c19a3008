/*
 * A Record subtype whose getType always reports the type code 6.
 */
package unnamed;

final class ModeTracker extends Record {
    public final byte getType() {
        return 6;
    }

    public ModeTracker(int id) {
        super(id);
    }
}
