package unnamed;

import javax.microedition.lcdui.TextField;

public final class LatinDigitField extends TextField {
    public LatinDigitField(final String s) {
        super(s, "", 11, 0);
        this.setInitialInputMode("IS_LATIN_DIGITS");
    }
}
