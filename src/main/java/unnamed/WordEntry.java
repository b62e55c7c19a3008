/*
 * Describes a downloadable item: a label handed to DownloadSource, a url, per-record sizes and
 * flag bytes. The working url starts null and changes only through setWorkingUrl.
 */
package unnamed;

public class WordEntry extends DownloadSource {
   private String workingUrl;
   private int[] sizes;
   private byte[] flags;
   private String url;

   public WordEntry(String label, String url, int[] sizes, byte[] flags) {
      super(label);
      this.sizes = sizes;
      this.flags = flags;
      this.url = url;
      this.workingUrl = null;
   }

   public final int[] getRecordSizes() {
      return this.sizes;
   }

   public final byte[] getFlags() {
      return this.flags;
   }

   public final String getUrl() {
      return this.url;
   }

   public final String getWorkingUrl() {
      return this.workingUrl;
   }

   public final void setWorkingUrl(String workingUrl) {
      this.workingUrl = workingUrl;
   }
}
