/*
 * Pairs a single char with a byte array, both public and freely mutable fields.
 */
package unnamed;

public final class CharMapping {
   public char symbol;
   public byte[] glyphData;
}
