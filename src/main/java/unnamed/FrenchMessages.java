/*
 * Fills a message table with French user-interface text, storing each string under an integer key
 * through the inherited put method, so lookups by those keys return French wording. Every entry is
 * added in the constructor, so the table is complete as soon as the object exists.
 */
package unnamed;

public final class FrenchMessages extends MessageBundle
{
    /**
     * Keys are registered out of numeric order and have gaps (there is no 11004 or 11020), so
     * callers must look texts up by key rather than by position.
     */
    public FrenchMessages()
    {
        put(13000, "T\u00e9l\u00e9chargement annul\u00e9.");
        put(13001, "Impossible de lib\u00e9rer de la m\u00e9moire pour la mise en cache.");
        put(14000, "T\u00e9l\u00e9chargement en cours...");
        put(14001, "T\u00e9l\u00e9chargement en cours");
        put(14002, "Veuillez patienter...");
        put(14003, "Annulation en cours...");
        put(11001, "Oui");
        put(11002, "Ignorer");
        put(14004, "Configuration initiale");
        // This text stops at an open parenthesis and the entry under 14007 begins with "K)", so
        // the sentence reads correctly only when a value is placed between them, for example "(" +
        // 2048 + "K)".
        put(14005, "La configuration initiale est termin\u00e9e. Voulez-vous t\u00e9l\u00e9charger le dictionnaire complet (");
        put(14007, "K) et travailler hors ligne\u00a0? Le mode hors ligne n\u2019est pas conseill\u00e9 si le r\u00e9seau de votre op\u00e9rateur n\u2019est pas 3G. ");
        put(14008, "Si vous ignorez cette \u00e9tape, le programme t\u00e9l\u00e9chargera des parties du dictionnaire selon les besoins. ");
        put(14009, "Avertissement\u00a0: La version non d\u00e9pos\u00e9e ne peut afficher que les mots commen\u00e7ant par la lettre \u00ab\u00a0A\u00a0\u00bb.");
        put(11003, "Mode hors ligne");
        // The trailing space keeps appended text from running into the final period.
        put(13004, "T\u00e9l\u00e9chargement interrompu. ");
        put(13005, "Configuration initiale annul\u00e9e.");
        put(14006, "Bienvenue\u00a0! Appuyez sur Poursuivre pour lancer le t\u00e9l\u00e9chargement initial et l\u2019installation du programme.");
        put(13006, "Impossible de cr\u00e9er la connexion HTTP. Veuillez r\u00e9essayer ult\u00e9rieurement.");
        put(13007, "Erreur r\u00e9seau (1). Veuillez r\u00e9essayer ult\u00e9rieurement.");
        put(13008, "Erreur r\u00e9seau (2). Veuillez r\u00e9essayer ult\u00e9rieurement.");
        put(11005, "Stockage Java");
        put(11006, "Question");
        put(11007, "La modification de la mise en m\u00e9moire des donn\u00e9es aboutira au t\u00e9l\u00e9chargement du dictionnaire sur Internet. Poursuivre\u00a0?");
        put(11008, "Param\u00e8tres");
        // This ends with an open parenthesis that the entry under 11010 closes, so some detail can
        // be inserted between the two pieces.
        put(11009, "Dictionnaire introuvable ou acc\u00e8s aux donn\u00e9es du dictionnaire impossible. Veuillez mettre \u00e0 jour vos param\u00e8tres. (");
        put(11010, ")");
        put(11011, "Stockage pr\u00e9f\u00e9rentiel");
        // The leading space lets this label be appended directly after another word without
        // joining them.
        put(11012, " (Lecture seule)");
        put(11013, "Source du dictionnaire");
        put(11014, "Archiver sur la carte");
        put(11015, "T\u00e9l\u00e9chargement sur Internet");
        put(11016, "Aucun dictionnaire trouv\u00e9 dans le r\u00e9pertoire MSDict de votre (vos) carte(s) m\u00e9moire.");
        put(11017, "Les fichiers de dictionnaire requis se trouvent sur votre t\u00e9l\u00e9phone. Appuyez sur Poursuivre pour terminer l\u2019installation.");
        // This repeats the 11016 text and adds a prompt to continue, and it is registered next to
        // 11016 rather than in numeric order.
        put(11030, "Aucun dictionnaire trouv\u00e9 dans le r\u00e9pertoire MSDict de votre (vos) carte(s) m\u00e9moire. Appuyez sur Poursuivre pour continuer en mode sans fil.");
        put(11018, "Le t\u00e9l\u00e9chargement des donn\u00e9es du Dictionnaire est sur le point de d\u00e9marrer. Choisissez l\u2019emplacement de sauvegarde et appuyez sur Poursuivre pour lancer le t\u00e9l\u00e9chargement.");
        put(11019, "Cartes m\u00e9moire introuvables. La m\u00e9moire de stockage Java interne sera utilis\u00e9e. Appuyez sur Poursuivre pour t\u00e9l\u00e9charger les donn\u00e9es du dictionnaire.");
        put(11021, "Bienvenue dans la configuration initiale et l\u2019installation de la visionneuse pour dictionnaires MSDict. L\u2019installation va permettre de v\u00e9rifier si la carte m\u00e9moire est disponible sur votre t\u00e9l\u00e9phone et de t\u00e9l\u00e9charger le dictionnaire sur Internet si besoin.");
        put(11022, "Remarque\u00a0: ");
        put(11023, "Pour d\u00e9sactiver les messages d\u2019avertissement relatifs \u00e0 l\u2019acc\u00e8s au r\u00e9seau et \u00e0 la carte m\u00e9moire, veuillez quitter MSDict et configurer les param\u00e8tres de l\u2019application pour l\u2019acc\u00e8s Internet. Assurez-vous d\u2019avoir d\u00e9fini l\u2019option de lecture/\u00e9criture des donn\u00e9es utilisateur sur \u00ab\u00a0Ne jamais demander\u00a0\u00bb.");
        put(11024, "Sur les t\u00e9l\u00e9phones Nokia, il suffit de s\u00e9lectionner le programme, puis de choisir le menu d\u2019acc\u00e8s \u00e0 Options/Application.");
        put(11025, "Bienvenue dans la configuration initiale et l\u2019installation de MSDict. Appuyez sur Poursuivre pour continuer le t\u00e9l\u00e9chargement et l\u2019installation de la base de donn\u00e9es du dictionnaire.");
    }
}
