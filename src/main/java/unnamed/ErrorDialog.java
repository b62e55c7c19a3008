/*
 * Turns an exception into error text from the string table and shows it in an error alert that
 * stays up until dismissed. The given screen follows once the alert is closed.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStoreFullException;

/** Error alerts; the next screen is shown when the alert is dismissed. */
public final class ErrorDialog {
	public static void show(Exception e, byte kind, Displayable next) {
		showError("", e, kind, next);
	}

	/**
	 * Checks are ordered. An IOException of exactly that class shows its own message, while
	 * IOException subclasses get the generic network text. Any other exception falls through to
	 * text that names its class and adds its message when there is one.
	 */
	public static void showError(String prefix, Exception e, byte kind, Displayable next) {
		String text;
		if (e instanceof RecordStoreFullException)
			text = LanguageFactory.getString(3005);
		else if (e instanceof SecurityException)
			text = LanguageFactory.getString(3006);
		else if (e instanceof AlertError || e.getClass() == IOException.class)
			text = e.getMessage();
		else if (e instanceof IOException)
			text = LanguageFactory.getString(3007);
		else {
			text = LanguageFactory.getString(3001) + LanguageFactory.getString(3002) + e.getClass().getName();
			if (e.getMessage() != null)
				text += LanguageFactory.getString(3003) + e.getMessage();
		}
		showMessage(prefix + text, kind, next);
	}

	public static void showMessage(String text, byte kind, Displayable next) {
		Alert alert = new Alert(LanguageFactory.getString(3000), text, null, AlertType.ERROR);
		alert.setTimeout(Alert.FOREVER);
		((AppContext) AppContext.getMidlet()).showAlert(alert, next);
	}
}
