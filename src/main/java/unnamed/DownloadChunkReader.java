package unnamed;

import java.io.InputStream;

/** A chunk of a downloaded dictionary, read through its cache. */
public final class DownloadChunkReader extends DataSource {
	private DownloadSource owner;

	/**
	 * size is the chunk's entry in the owner's getRecordSizes, as createEntry passes it.
	 */
	public DownloadChunkReader(DownloadSource owner, int chunk, int size) {
		super(chunk, size, owner.name);
		this.owner = owner;
	}

	public final InputStream openStream() {
		return DictionaryManager.openStream(owner, kind);
	}
}
