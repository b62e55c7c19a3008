/*
 * Italian message table that maps numeric keys to texts, the keys passed elsewhere to
 * LanguageFactory.getString, such as 13001 and 11021. Keys in the 11000s cover setup, storage and
 * settings screens. The 13000s hold cancellations and errors, and the 14000s hold progress and
 * first-setup prompts. Accented letters and typographic quotes are written as Unicode escapes, so
 * they do not depend on the source encoding.
 */
package unnamed;

public final class ItalianMessages extends ItalianStrings {
	public ItalianMessages() {
		put(13000, "Download cancellato.");

		// ChunkCache throws this when eviction cannot free enough cache space.
		put(13001, "Impossibile liberare memoria per la cache.");

		put(14000, "Download in corso...");

		put(14001, "Download in corso");

		// status message
		put(14002, "Attendere...");

		put(14003, "Cancellazione in corso...");

		put(11001, "S\u00ec");

		put(11002, "Salta");

		put(14004, "Setup iniziale");

		// 14005 ends with an open parenthesis and 14007 begins with "K)", so a size in kilobytes
		// is meant to go between the two fragments.
		put(14005, "Setup iniziale completo. Vuoi scaricare l\u2019intero dizionario (");

		put(14007, "K) e lavorare offline? La modalit\u00e0 offline non \u00e8 consigliata in assenza di copertura 3G. ");

		put(14008, "Se salti questo passaggio, il programma scaricher\u00e0 parti del dizionario quando necessario. ");

		put(14009, "Attenzione: La versione non registrata di MSDict consente solo la visualizzazione delle parole che iniziano con la lettera \u201cA\u201d.");

		put(11003, "Modalit\u00e0 offline");

		put(13004, "Download interrotto. ");

		put(13005, "Setup iniziale cancellato.");

		put(14006, "Benvenuto! Scegli Continua per avviare il download e il setup del programma.");

		// 13006: HTTP connection could not be made error
		put(13006, "Impossibile eseguire una connessione HTTP. Riprova pi\u00f9 tardi.");

		put(13007, "Errore di rete (1). Riprova pi\u00f9 tardi.");

		put(13008, "Errore di rete (2). Riprova pi\u00f9 tardi.");

		put(11005, "Archiviazione Java");

		put(11006, "Domanda");

		put(11007, "Modificare l\u2019archiviazione dei dati comporta il download del dizionario da Internet. Continuare?");

		put(11008, "Impostazioni");

		// 11009 ends with an open parenthesis that 11010 closes, leaving room for an inserted
		// value.
		put(11009, "Dizionario non trovato o impossibilit\u00e0 di accedere ai dati. Aggiornare le impostazioni. (");

		put(11010, ")");

		put(11011, "Archiviazione preferita");

		put(11012, " (Sola lettura)");

		put(11013, "Fonte dizionario");

		put(11014, "File su card");

		put(11015, "Download da Internet");

		put(11016, "Nessun dizionario rilevato nella directory MSDict della/e memory card.");

		put(11017, "I file necessari sono stati rilevati sul tuo cellulare. Scegli Continua per completare il setup.");

		put(11030, "Nessun dizionario rilevato nella directory MSDict della/e memory card. Scegli Continua per proseguire in modalit\u00e0 wireless.");

		put(11018, "Il download dei dati sta per iniziare. Seleziona la posizione di salvataggio e scegli Continua per iniziare il download.");

		put(11019, "Memory card non trovate. Verr\u00e0 utilizzata la memoria interna di Java. Scegli Continua per scaricare il dizionario.");

		// First-time setup screen text
		put(11021, "Benvenuto nel processo d\u2019installazione di MSDict Dictionary Viewer. Durante il processo verr\u00e0 verificata l\u2019eventuale presenza di una memory card e, se necessario, verr\u00e0 avviato il download del dizionario.");

		// bold text
		put(11022, "Nota: ");

		// SplashCanvas shows 11021, then 11022 in bold, then this text when file connections are
		// supported, and 11025 on its own otherwise.
		put(11023, "Per disattivare gli avvisi riguardanti l\u2019accesso alla rete e alla memory card, esci da MSDict e configura le impostazioni dell'applicazione per l'accesso a Internet. Assicurati che l\u2019opzione leggi/scrivi dati utente sia impostata su \u201cNon chiedere pi\u00f9\u201d.");

		put(11024, "Sui cellulari Nokia \u00e8 sufficiente selezionare il programma e Opzioni/Menu accesso applicazione.");

		put(11025, "Benvenuto nel processo d\u2019installazione di MSDict. Scegli Continua per avviare il download e il setup del dizionario.");
	}
}
