package unnamed;

/**
 * Holds three public ints; the constructor ignores its ProfileStore argument.
 */
public final class Range {
   protected Range(ProfileStore repo) {
   }

   public int start;
   public int end;
   public int count;
}
