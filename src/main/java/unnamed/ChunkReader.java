package unnamed;

import java.io.InputStream;

/** A chunk of a dictionary file on the memory card. */
public final class ChunkReader extends DataSource {
	private FileDataSource owner;

	public ChunkReader(FileDataSource owner, int chunk, int size) {
		super(chunk, size, owner.name);
		this.owner = owner;
	}

	public final InputStream openStream() {
		return owner.openChunk(kind);
	}
}
