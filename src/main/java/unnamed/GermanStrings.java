package unnamed;

public final class GermanStrings extends GermanStringTable {
	public GermanStrings() {
		put(13000, "Download abgebrochen.");

		put(13001, "Kann Speicher f\u044cr Cache nicht leeren.");

		put(14000, "Herunterladen...");

		put(14001, "Herunterladen");

		// status message
		put(14002, "Bitte warten...");

		put(14003, "Wird abgebrochen...");

		put(11001, "Ja");

		put(11002, "\u042cberspringen");

		put(14004, "Erstes Setup");

		put(14005, "Erstes Setup abgeschlossen. M\u0446chten Sie das gesamte W\u0446rterbuch herunterladen (");

		put(14007, "K) und offline arbeiten? Offline-Modus wird nicht empfohlen, falls Ihr Betreibernetzwerk nicht 3G ist. ");

		put(14008, "Falls Sie diesen Schritt \u044cberspringen, l\u0434dt das Programm Teile des W\u0446rterbuchs bei Bedarf herunter. ");

		put(14009, "Hinweis: Die nicht registrierte Version zeigt nur W\u0446rter an, die mit dem Buchstaben A beginnen.");

		put(11003, "Offline-Modus");

		put(13004, "Download unterbrochen. ");

		put(13005, "Erstes Setup abgebrochen.");

		put(14006, "Willkommen! Dr\u044ccken Sie \u2018Weiter\u2019, um mit dem ersten Download und Setup des Programms zu beginnen.");

		// 13006: HTTP connection could not be made error
		put(13006, "HTTP-Verbindung kann nicht hergestellt werden. Bitte versuchen Sie es sp\u0434ter erneut.");

		put(13007, "Netzwerkfehler (1). Bitte versuchen Sie es sp\u0434ter erneut.");

		put(13008, "Netzwerkfehler (2). Bitte versuchen Sie es sp\u0434ter erneut.");

		put(11005, "Java-Speicherung");

		put(11006, "Frage");

		put(11007, "\u0414ndern der Datenspeicherung f\u044chrt zum W\u0446rterbuch-Download aus dem Internet. Fortfahren?");

		put(11008, "Einstellungen");

		put(11009, "W\u0446rterbuch nicht gefunden oder kein Zugriff auf W\u0446rterbuchdaten. Bitte Einstellungen aktualisieren. (");

		put(11010, ")");

		put(11011, "Bevorzugte Speicherung");

		put(11012, " (Nur Lesezugriff)");

		put(11013, "W\u0446rterbuchquelle");

		put(11014, "Datei auf Karte");

		put(11015, "Internet-Download");

		put(11016, "Keine W\u0446rterb\u044ccher im MSDict-Verzeichnis auf Speicherkarte(n) gefunden.");

		put(11017, "Die erforderlichen W\u0446rterbuchdateien wurden auf dem Telefon gefunden. Dr\u044ccken Sie \u2018Weiter\u2019, um das Setup abzuschlie\u042fen.");

		put(11030, "Keine W\u0446rterb\u044ccher im MSDict-Verzeichnis auf Speicherkarte(n) gefunden. Dr\u044ccken Sie \u2018Weiter\u2019, um im Schnurlos-Modus fortzufahren.");

		put(11018, "W\u0446rterbuch-Download kann beginnen. W\u0434hlen Sie den Speicherort und dr\u044ccken Sie \u2018Weiter\u2019, um den Download zu starten.");

		put(11019, "Speicherkarten nicht gefunden. Anf\u0434nglicher Java-Speicher wird verwendet. Dr\u044ccken Sie \u2018Weiter\u2019, um die W\u0446rterbuchdaten herunterzuladen.");

		// 'First-time setup screen text' forms
		put(11021, "Willkommen beim ersten Setup und der Installation von MSDict-W\u0446rterbuch-Viewer. Setup pr\u044cft, ob eine Speicherkarte in Ihrem Telefon verf\u044cgbar ist, und l\u0434dt das W\u0446rterbuch aus dem Internet herunter falls erforderlich.");

		// bold text
		put(11022, "Hinweis: ");

		put(11023, "Um Warnmeldung f\u044cr Netzwerk- und Speicherkartenzugriff zu deaktivieren, beenden Sie MSDict und konfigurieren Sie die Einstellungen f\u044cr den Internetzugang. F\u044cr das Lesen/Schreiben von Benutzerdaten muss 'Nie fragen' ausgew\u0434hlt sein.");

		put(11024, "Bei Nokia-Telefonen geschieht dies im Programm \u044cber die Auswahl Optionen/Anwendung im Zugriffsmen\u044c.");

		put(11025, "Willkommen beim ersten Setup und der Installation von MSDict. Dr\u044ccken Sie \u2018Weiter\u2019, um mit dem ersten Download und Setup der W\u0446rterbuchdatenbank zu beginnen.");
	}
}
