/*
 * Fills a word map with French interface strings keyed by number: 1000s for command labels, 2000s
 * for about and registration text, 3000s for error texts, and 4000s for switching dictionaries and
 * entering a key.
 */
package unnamed;

public class MessageBundle extends WordMap {
    public MessageBundle() {
        put(1000, "Ouvrir");
        put(1001, "Retour");
        put(1002, "Effacer");
        put(1003, "Afficher");
        put(1004, "Afficher le mot");
        put(1005, "\u00c0 propos de l\u2019application");
        put(1006, "\u00c0 propos du dictionnaire");
        put(1007, "Quitter");
        put(1008, "OK");
        put(1009, "Aide");
        put(1010, "Poursuivre");
        put(1012, "Annuler");
        put(1011, "Enregistrer");
        put(1013, "Acheter en ligne");
        put(1014, "Autres produits");
        put(2000, "MSDict Viewer\n");
        put(2001, "Version ");
        put(2002, "Ce logiciel est bas\u00e9 sur MSDict Viewer.\nPour d\u2019autres produits, consultez\u00a0:\nwww.vendor.example\n \nCopyright \u00a9 2000-2008\nExample Vendor Corp.");
        put(2003, "Version non enregistr\u00e9e");
        put(2051, "La version non enregistr\u00e9e de MSDict n\u2019affiche que les mots commen\u00e7ant par la premi\u00e8re lettre de l\u2019alphabet. ");
        put(2052, "Veuillez vous enregistrer pour acc\u00e9der au dictionnaire complet.");
        put(2053, "Op\u00e9ration non prise en charge sur ce mod\u00e8le de t\u00e9l\u00e9phone. ");
        put(3000, "Erreur");
        // ErrorDialog joins 3001, 3002 and 3003 for unexpected exceptions. An exception with a
        // message reads "Erreur,  Exception : <class> Erreur : <message>", with two spaces after
        // the comma.
        put(3001, "Erreur, ");
        put(3004, "Cl\u00e9 non valide");
        put(3002, " Exception\u00a0: ");
        put(3003, " Erreur\u00a0: ");
        put(3005, "M\u00e9moire pleine. ");
        put(3006, "L\u2019acc\u00e8s n\u00e9cessaire n\u2019a pas \u00e9t\u00e9 accord\u00e9.");
        put(3007, "Erreur r\u00e9seau.");
        put(4000, "Changer de dictionnaire");
        put(4001, "Enregistrement");
        // The non-breaking space before the colon keeps the colon from wrapping onto its own line,
        // as French punctuation spacing requires.
        put(4002, "Saisissez la cl\u00e9\u00a0:");
        put(4003, "Termin\u00e9");
    }
}
