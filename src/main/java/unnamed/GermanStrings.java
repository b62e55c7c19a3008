/*
 * Fills a German string table with user-facing texts keyed by numeric ids, grouped in the 11000,
 * 13000 and 14000 ranges. Every entry is added in the constructor, so the table is complete once
 * it is built.
 */
package unnamed;

public final class GermanStrings extends GermanStringTable {
	public GermanStrings() {
		// Non-ASCII letters and typographic quotes are written as Unicode escapes, so the source
		// stays plain ASCII.
		put(13000, "Download abgebrochen.");

		put(13001, "Kann Speicher f\u00fcr Cache nicht leeren.");

		put(14000, "Herunterladen...");

		put(14001, "Herunterladen");

		// status message
		put(14002, "Bitte warten...");

		put(14003, "Wird abgebrochen...");

		put(11001, "Ja");

		put(11002, "\u00dcberspringen");

		put(14004, "Erstes Setup");

		// 14005 ends with an open parenthesis and 14007 opens with K), so text is expected between
		// them; 14007 and 14008 end with a space, letting 14008 and 14009 follow directly in one
		// message.
		put(14005, "Erstes Setup abgeschlossen. M\u00f6chten Sie das gesamte W\u00f6rterbuch herunterladen (");

		put(14007, "K) und offline arbeiten? Offline-Modus wird nicht empfohlen, falls Ihr Betreibernetzwerk nicht 3G ist. ");

		put(14008, "Falls Sie diesen Schritt \u00fcberspringen, l\u00e4dt das Programm Teile des W\u00f6rterbuchs bei Bedarf herunter. ");

		put(14009, "Hinweis: Die nicht registrierte Version zeigt nur W\u00f6rter an, die mit dem Buchstaben A beginnen.");

		put(11003, "Offline-Modus");

		// The trailing space allows further text to be appended to this message.
		put(13004, "Download unterbrochen. ");

		put(13005, "Erstes Setup abgebrochen.");

		put(14006, "Willkommen! Dr\u00fccken Sie \u2018Weiter\u2019, um mit dem ersten Download und Setup des Programms zu beginnen.");

		// 13006: HTTP connection could not be made error
		put(13006, "HTTP-Verbindung kann nicht hergestellt werden. Bitte versuchen Sie es sp\u00e4ter erneut.");

		// 13007 and 13008 differ only in the number in parentheses, which tells the two network
		// errors apart.
		put(13007, "Netzwerkfehler (1). Bitte versuchen Sie es sp\u00e4ter erneut.");

		put(13008, "Netzwerkfehler (2). Bitte versuchen Sie es sp\u00e4ter erneut.");

		put(11005, "Java-Speicherung");

		put(11006, "Frage");

		put(11007, "\u00c4ndern der Datenspeicherung f\u00fchrt zum W\u00f6rterbuch-Download aus dem Internet. Fortfahren?");

		put(11008, "Einstellungen");

		// Ends with an open parenthesis that 11010 closes, so a detail can be inserted between the
		// two entries.
		put(11009, "W\u00f6rterbuch nicht gefunden oder kein Zugriff auf W\u00f6rterbuchdaten. Bitte Einstellungen aktualisieren. (");

		put(11010, ")");

		put(11011, "Bevorzugte Speicherung");

		// Starts with a space and is bracketed, so it reads as a suffix to another label.
		put(11012, " (Nur Lesezugriff)");

		put(11013, "W\u00f6rterbuchquelle");

		put(11014, "Datei auf Karte");

		put(11015, "Internet-Download");

		put(11016, "Keine W\u00f6rterb\u00fccher im MSDict-Verzeichnis auf Speicherkarte(n) gefunden.");

		put(11017, "Die erforderlichen W\u00f6rterbuchdateien wurden auf dem Telefon gefunden. Dr\u00fccken Sie \u2018Weiter\u2019, um das Setup abzuschlie\u00dfen.");

		// Uses id 11030, out of sequence, for a variant of 11016 that adds the prompt to continue.
		put(11030, "Keine W\u00f6rterb\u00fccher im MSDict-Verzeichnis auf Speicherkarte(n) gefunden. Dr\u00fccken Sie \u2018Weiter\u2019, um im Schnurlos-Modus fortzufahren.");

		put(11018, "W\u00f6rterbuch-Download kann beginnen. W\u00e4hlen Sie den Speicherort und dr\u00fccken Sie \u2018Weiter\u2019, um den Download zu starten.");

		put(11019, "Speicherkarten nicht gefunden. Anf\u00e4nglicher Java-Speicher wird verwendet. Dr\u00fccken Sie \u2018Weiter\u2019, um die W\u00f6rterbuchdaten herunterzuladen.");

		// 'First-time setup screen text' forms
		put(11021, "Willkommen beim ersten Setup und der Installation von MSDict-W\u00f6rterbuch-Viewer. Setup pr\u00fcft, ob eine Speicherkarte in Ihrem Telefon verf\u00fcgbar ist, und l\u00e4dt das W\u00f6rterbuch aus dem Internet herunter falls erforderlich.");

		// bold text
		put(11022, "Hinweis: ");

		put(11023, "Um Warnmeldung f\u00fcr Netzwerk- und Speicherkartenzugriff zu deaktivieren, beenden Sie MSDict und konfigurieren Sie die Einstellungen f\u00fcr den Internetzugang. F\u00fcr das Lesen/Schreiben von Benutzerdaten muss 'Nie fragen' ausgew\u00e4hlt sein.");

		put(11024, "Bei Nokia-Telefonen geschieht dies im Programm \u00fcber die Auswahl Optionen/Anwendung im Zugriffsmen\u00fc.");

		// 11025 is a shorter welcome than 11021, without the storage-card and download details.
		put(11025, "Willkommen beim ersten Setup und der Installation von MSDict. Dr\u00fccken Sie \u2018Weiter\u2019, um mit dem ersten Download und Setup der W\u00f6rterbuchdatenbank zu beginnen.");
	}
}
