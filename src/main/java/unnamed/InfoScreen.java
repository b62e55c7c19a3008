/*
 * An AlertError whose message comes from LanguageFactory.getString(13000), looked up at
 * construction.
 */
package unnamed;

public final class InfoScreen extends AlertError {

    public InfoScreen() {
        super(LanguageFactory.getString(13000));
    }

}
