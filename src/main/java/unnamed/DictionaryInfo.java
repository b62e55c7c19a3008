/*
 * Dictionary description that also carries the storagePath used by the chunk cache; open registers
 * it with DictionaryManager, and createEntry returns a DownloadChunkReader over offset and length.
 */
package unnamed;

public final class DictionaryInfo extends WordEntry {
	public String storagePath;

	public DictionaryInfo(String name, String url, int[] sizes, byte[] flags, String storagePath) {
		super(name, url, sizes, flags);
		this.storagePath = storagePath;
	}

	public final void open() {
		DictionaryManager.registerReader(this, 1);
	}

	public final DataSource createEntry(int offset, int length) {
		return new DownloadChunkReader(this, offset, length);
	}
}
