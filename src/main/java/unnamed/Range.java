package unnamed;

public final class Range {
   protected Range(DictionaryRepo repo) {
   }

   public int start;
   public int end;
   public int count;
}
