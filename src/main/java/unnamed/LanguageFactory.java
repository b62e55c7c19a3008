/*
 * Installs itself as the shared Localization instance and picks a message set from the first two
 * letters of a language code, ignoring case.
 */
package unnamed;

public final class LanguageFactory extends Localization {
    protected LanguageFactory() {
    }

    public static void init() {
        if (Localization.instance == null) {
            Localization.instance = new LanguageFactory();
        }
    }

    protected final WordMap createLanguage(final String s) {
        // Needs at least two characters; longer codes match on their first two.
        final String lowerCase = s.substring(0, 2).toLowerCase();
        if (lowerCase.compareTo("en") == 0) {
            return new EnglishMessages();
        }
        if (lowerCase.compareTo("de") == 0) {
            return new GermanStrings();
        }
        if (lowerCase.compareTo("es") == 0) {
            return new SpanishLanguage();
        }
        if (lowerCase.compareTo("fr") == 0) {
            return new FrenchMessages();
        }
        if (lowerCase.compareTo("it") == 0) {
            return new ItalianMessages();
        }
        // Any other code falls back to English.
        return new EnglishMessages();
    }

    public static String getString(final int id) {
        return Localization.messages.get(id);
    }
}
