package unnamed;

/** Picks the string table for the phone's language. */
public abstract class Localization {
	protected static Localization instance;
	protected static WordMap messages;

	protected Localization() {
		String locale = System.getProperty("microedition.locale");
		if (locale == null || locale.length() < 2)
			locale = "en";
		messages = createLanguage(locale);
	}

	protected abstract WordMap createLanguage(String locale);
}
