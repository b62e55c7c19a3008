package unnamed;

import java.io.InputStream;

/** A chunk of a downloaded dictionary, read through its cache. */
public final class DictionaryReader2 extends DataSource {
	private DataSource2 owner;

	public DictionaryReader2(DataSource2 owner, int chunk, int size) {
		super(chunk, size, owner.name);
		this.owner = owner;
	}

	public final InputStream openStream() {
		return DictionaryManager.openStream(owner, kind);
	}
}
