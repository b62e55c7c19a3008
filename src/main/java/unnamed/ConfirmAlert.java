/*
 * Shows a modal confirmation alert with OK and Cancel commands and reports the answer to a
 * DirectoryPickerCanvas. The first command received puts the picker back on screen, passes the
 * answer to its onConfirmed method and then detaches the picker.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class ConfirmAlert extends Alert implements CommandListener {
    private Command okCommand;
    private Command cancelCommand;
    private DirectoryPickerCanvas callback;

    public ConfirmAlert(DirectoryPickerCanvas callback) {
        super(
            LanguageFactory.getString(11006),
            LanguageFactory.getString(11007),
            null,
            AlertType.CONFIRMATION
        );

        this.callback = callback;
        // FOREVER keeps the alert up until a command is chosen, so it never closes without an
        // answer.
        this.setTimeout(Alert.FOREVER);
        this.okCommand = new Command(LanguageFactory.getString(1010), Command.OK, 9);
        this.addCommand(this.okCommand);
        this.cancelCommand = new Command(LanguageFactory.getString(1012), Command.CANCEL, 1);
        this.addCommand(this.cancelCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (this.callback != null) {
            Display.getDisplay(AppContext.getMidlet()).setCurrent(this.callback);
            // Only the cancel command gives false; OK or any other command counts as a
            // confirmation.
            if (command != this.okCommand && command == this.cancelCommand) {
                this.callback.onConfirmed(false);
            } else {
                this.callback.onConfirmed(true);
            }

            // Clearing the reference turns any later command into a no-op, so the picker is told
            // at most once.
            this.callback = null;
        }
    }
}
