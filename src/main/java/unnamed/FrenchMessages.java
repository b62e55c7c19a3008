package unnamed;

public final class FrenchMessages extends MessageTable
{
    public FrenchMessages()
    {
        put(13000, "T\u0439l\u0439chargement annul\u0439.");
        put(13001, "Impossible de lib\u0439rer de la m\u0439moire pour la mise en cache.");
        put(14000, "T\u0439l\u0439chargement en cours...");
        put(14001, "T\u0439l\u0439chargement en cours");
        put(14002, "Veuillez patienter...");
        put(14003, "Annulation en cours...");
        put(11001, "Oui");
        put(11002, "Ignorer");
        put(14004, "Configuration initiale");
        put(14005, "La configuration initiale est termin\u0439e. Voulez-vous t\u0439l\u0439charger le dictionnaire complet (");
        put(14007, "K) et travailler hors ligne\u00a0? Le mode hors ligne n\u2019est pas conseill\u0439 si le r\u0439seau de votre op\u0439rateur n\u2019est pas 3G. ");
        put(14008, "Si vous ignorez cette \u0439tape, le programme t\u0439l\u0439chargera des parties du dictionnaire selon les besoins. ");
        put(14009, "Avertissement\u00a0: La version non d\u0439pos\u0439e ne peut afficher que les mots commen\u0437ant par la lettre \u00ab\u00a0A\u00a0\u00bb.");
        put(11003, "Mode hors ligne");
        put(13004, "T\u0439l\u0439chargement interrompu. ");
        put(13005, "Configuration initiale annul\u0439e.");
        put(14006, "Bienvenue\u00a0! Appuyez sur Poursuivre pour lancer le t\u0439l\u0439chargement initial et l\u2019installation du programme.");
        put(13006, "Impossible de cr\u0439er la connexion HTTP. Veuillez r\u0439essayer ult\u0439rieurement.");
        put(13007, "Erreur r\u0439seau (1). Veuillez r\u0439essayer ult\u0439rieurement.");
        put(13008, "Erreur r\u0439seau (2). Veuillez r\u0439essayer ult\u0439rieurement.");
        put(11005, "Stockage Java");
        put(11006, "Question");
        put(11007, "La modification de la mise en m\u0439moire des donn\u0439es aboutira au t\u0439l\u0439chargement du dictionnaire sur Internet. Poursuivre\u00a0?");
        put(11008, "Param\u0438tres");
        put(11009, "Dictionnaire introuvable ou acc\u0438s aux donn\u0439es du dictionnaire impossible. Veuillez mettre \u0430 jour vos param\u0438tres. (");
        put(11010, ")");
        put(11011, "Stockage pr\u0439f\u0439rentiel");
        put(11012, " (Lecture seule)");
        put(11013, "Source du dictionnaire");
        put(11014, "Archiver sur la carte");
        put(11015, "T\u0439l\u0439chargement sur Internet");
        put(11016, "Aucun dictionnaire trouv\u0439 dans le r\u0439pertoire MSDict de votre (vos) carte(s) m\u0439moire.");
        put(11017, "Les fichiers de dictionnaire requis se trouvent sur votre t\u0439l\u0439phone. Appuyez sur Poursuivre pour terminer l\u2019installation.");
        put(11030, "Aucun dictionnaire trouv\u0439 dans le r\u0439pertoire MSDict de votre (vos) carte(s) m\u0439moire. Appuyez sur Poursuivre pour continuer en mode sans fil.");
        put(11018, "Le t\u0439l\u0439chargement des donn\u0439es du Dictionnaire est sur le point de d\u0439marrer. Choisissez l\u2019emplacement de sauvegarde et appuyez sur Poursuivre pour lancer le t\u0439l\u0439chargement.");
        put(11019, "Cartes m\u0439moire introuvables. La m\u0439moire de stockage Java interne sera utilis\u0439e. Appuyez sur Poursuivre pour t\u0439l\u0439charger les donn\u0439es du dictionnaire.");
        put(11021, "Bienvenue dans la configuration initiale et l\u2019installation de la visionneuse pour dictionnaires MSDict. L\u2019installation va permettre de v\u0439rifier si la carte m\u0439moire est disponible sur votre t\u0439l\u0439phone et de t\u0439l\u0439charger le dictionnaire sur Internet si besoin.");
        put(11022, "Remarque\u00a0: ");
        put(11023, "Pour d\u0439sactiver les messages d\u2019avertissement relatifs \u0430 l\u2019acc\u0438s au r\u0439seau et \u0430 la carte m\u0439moire, veuillez quitter MSDict et configurer les param\u0438tres de l\u2019application pour l\u2019acc\u0438s Internet. Assurez-vous d\u2019avoir d\u0439fini l\u2019option de lecture/\u0439criture des donn\u0439es utilisateur sur \u00ab\u00a0Ne jamais demander\u00a0\u00bb.");
        put(11024, "Sur les t\u0439l\u0439phones Nokia, il suffit de s\u0439lectionner le programme, puis de choisir le menu d\u2019acc\u0438s \u0430 Options/Application.");
        put(11025, "Bienvenue dans la configuration initiale et l\u2019installation de MSDict. Appuyez sur Poursuivre pour continuer le t\u0439l\u0439chargement et l\u2019installation de la base de donn\u0439es du dictionnaire.");
    }
}
