/*
 * Shows a modal information alert about the full download, quoting the preload size in kilobytes,
 * and either goes back or starts the download depending on the first command chosen.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/** Alert offering the full dictionary download after the initial setup. */
public final class SetupAlert extends Alert implements CommandListener {
  private Command continueCommand, skipCommand;
  private AppContext controller;

  public SetupAlert(AppContext controller, int preLoadSize) {
    super(LanguageFactory.getString(14004), "", null, AlertType.INFO);
    // Integer division rounds the size down, so 5000 bytes shows as 4.
    String message =
      (LanguageFactory.getString(14005) + (preLoadSize / 1024) + LanguageFactory.getString(14007) + LanguageFactory.getString(14008));
    setString(message + LanguageFactory.getString(14009));
    this.controller = controller;
    // FOREVER keeps the alert on screen until a command is pressed.
    setTimeout(Alert.FOREVER);
    continueCommand = new Command(LanguageFactory.getString(11001), Command.OK, 9);
    addCommand(continueCommand);
    skipCommand = new Command(LanguageFactory.getString(11002), Command.CANCEL, 1);
    addCommand(skipCommand);
    setCommandListener(this);
  }

  public final void commandAction(Command c, Displayable s) {
    if (controller != null) {
      // Only the skip command goes back; any other command reaching here starts the full download.
      if (c != continueCommand && c == skipCommand) {
        controller.goBack();
      } else {
        ((GameScreen) controller.canvas).startDownloadAll();
      }
      // Handle only the first command
      controller = null;
    }
  }

  public final void show() {
    // Displays the alert over controller.canvas, the same canvas that commandAction casts to
    // GameScreen.
    controller.showAlert(this, controller.canvas);
  }

}
