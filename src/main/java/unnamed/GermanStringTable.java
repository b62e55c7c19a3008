/*
 * Fills the inherited WordMap with German interface text, storing each string under an integer key
 * through put in the constructor, so the table is complete once built. Keys are grouped by
 * thousands: the 1000s hold command and menu labels, the 2000s hold about and registration
 * notices, the 3000s hold error texts, and the 4000s hold the dictionary-switch and code-entry
 * screens.
 */
package unnamed;

public class GermanStringTable extends WordMap {
    public GermanStringTable() {
        put(1000, "\u00d6ffnen");
        put(1001, "Zur\u00fcck");
        put(1002, "L\u00f6schen");
        put(1003, "Zeigen");
        put(1004, "Wort zeigen");

        put(1005, "\u00dcber die Anwendung");
        put(1006, "\u00dcber das W\u00f6rterbuch");
        put(1007, "Beenden");

        put(1008, "OK");
        put(1009, "Hilfe");
        put(1010, "Weiter");

        put(1012, "Abbrechen");
        put(1011, "Registrieren");
        put(1013, "Kauf Online");
        put(1014, "Andere Produkte");

        put(2000, "MSDict Viewer\n");
        put(2001, "Version ");
        put(2002,
                "Diese Software basiert auf MSDict Viewer.\n" +
                "Weitere Produkte finden Sie unter:\n" +
                "www.vendor.example\n \n" +
                "Copyright \u00a9 2000-2008\n" +
                "Example Vendor Corp.");
        put(2003, "Nicht registrierte Version");

        // This string ends with a colon and a space, and 2052 opens with a period, so the two read
        // as one sentence when text is placed between them.
        put(2051, "Die nicht registrierte Version von MSDict zeigt nur W\u00f6rter an, die mit folgendem Buchstaben beginnen: ");
        put(2052, ". Bitte registrieren Sie sich, um auf das gesamte W\u00f6rterbuch zugreifen zu k\u00f6nnen.");
        put(2053, "Operation not supported on this phone model.");


        put(3000, "Fehler");
        // The separators at the edges of 3001 to 3003 let these pieces be joined to other text.
        put(3001, "Fehler, ");
        put(3004, "Ung\u00fcltiger Code");
        put(3002, " Ausnahme: ");
        put(3003, " Fehler: ");
        put(3005, "Speicher voll. ");
        put(3006, "Angefragter Zugriff wurde verweigert.");
        put(3007, "Netzwerkfehler.");
        put(4000, "W\u00f6rterbuch wechseln");
        put(4001, "Registrierung");
        put(4002, "Code eingeben:");
        put(4003, "Fertig");
    }
}
