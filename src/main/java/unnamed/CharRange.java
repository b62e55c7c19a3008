/*
 * Mutable pair of public ints, start and length, which both default to zero.
 */
package unnamed;

public final class CharRange {
    public int start;
    public int length;

    public CharRange() {
    }
}
