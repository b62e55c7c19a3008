/*
 * Text field for up to 11 characters of any input that starts in Latin-digit input mode.
 */
package unnamed;

import javax.microedition.lcdui.TextField;

public final class LatinDigitField extends TextField {
    public LatinDigitField(final String s) {
        super(s, "", 11, TextField.ANY);
        this.setInitialInputMode("IS_LATIN_DIGITS");
    }
}
