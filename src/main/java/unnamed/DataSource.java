/*
 * Describes a data source by a kind code and a fixed length, while subclasses open its stream.
 */
package unnamed;

import java.io.InputStream;

public abstract class DataSource {
	protected int kind;
	private long length;

	public DataSource(int kind, long length, String name) {
		this.kind = kind;
		this.length = length;
	}

	public abstract InputStream openStream();

	public final long getLength() {
		return length;
	}
}
