/*
 * Fills the WordMap with Italian interface text when constructed, keyed by integer id. Menu
 * commands use the 1000 range, the about and registration notices use 2000, error texts use 3000
 * and the registration form labels use 4000. Several entries are fragments meant to be joined with
 * other text. For example, 2051 ends just before a letter and 2052 resumes after it.
 */
package unnamed;

public class ItalianStrings extends WordMap {
    public ItalianStrings() {
        put(1000, "Apri");
        put(1001, "Indietro");
        put(1002, "Cancella");
        put(1003, "Mostra");
        put(1004, "Mostra parola");
        put(1005, "Info sull\u2019applicazione");
        put(1006, "Info sul dizionario");
        put(1007, "Esci");
        put(1008, "OK");
        put(1009, "Aiuto");
        put(1010, "Continua");
        // Id 1012 repeats the text of 1002 under its own id.
        put(1012, "Cancella");
        put(1011, "Registrati");
        put(1013, "Compra online");
        put(1014, "Altri prodotti");
        put(2000, "MSDict Viewer\n");
        put(2001, "Versione ");
        // The embedded \n breaks split this notice over several lines when it is shown.
        put(2002, "Questo software \u00e8 basato su MSDict Viewer.\nPer conoscere gli altri prodotti visita il sito: \nwww.vendor.example\n \nCopyright \u00a9 2000-2008\nSample Vendor, Inc.");
        put(2003, "Versione non registrata");
        put(2051, "La versione non registrata di MSDict consente solo la visualizzazione delle voci che iniziano con la lettera ");
        put(2052, ". Registrati per accedere alla versione integrale del dizionario.");
        put(2053, "Operation not supported on this phone model.");
        put(3000, "Errore");
        put(3001, "Errore, ");
        put(3004, "Codice errato");
        put(3002, " Eccezione: ");
        put(3003, " Errore: ");
        put(3005, "Memoria piena. ");
        put(3006, "Accesso non consentito.");
        put(3007, "Errore di rete.");
        put(4000, "Cambia dizionario");
        put(4001, "Registrazione");
        put(4002, "Digita codice:");
        put(4003, "Finito");
    }
}
