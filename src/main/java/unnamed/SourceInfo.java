/*
 * Holds a source's id, display name and language code. They are set once by the constructor and
 * only read back through getters.
 */
package unnamed;

/** Id, name and language code of a ByteSource. */
public final class SourceInfo {
	private String id;
	private String name;
	private String language;

	public SourceInfo(String id, String name, String language) {
		this.id = id;
		this.name = name;
		this.language = language;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getLanguage() {
		return language;
	}
}
