package unnamed;

public class WordEntry extends DownloadSource {
   private String definition;
   private int[] offsets;
   private byte[] data;
   private String word;

   public WordEntry(String label, String word, int[] offsets, byte[] data) {
      super(label);
      this.offsets = offsets;
      this.data = data;
      this.word = word;
      this.definition = null;
   }

   public final int[] getRecordSizes() {
      return this.offsets;
   }

   public final byte[] getFlags() {
      return this.data;
   }

   public final String getName() {
      return this.word;
   }

   public final String getKey() {
      return this.definition;
   }

   public final void setName(String definition) {
      this.definition = definition;
   }
}
