/*
 * Shows the dictionary names as an exclusive list, filled on a thread that the constructor starts,
 * and hands the chosen index to the controller. run and commandAction are both synchronized on the
 * list, so a command issued while names are still being inserted waits until loading ends.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/** List for choosing a dictionary; the entries are loaded on a background thread. */
public final class SelectionList extends List implements Runnable, CommandListener {
  private Command selectCommand;
  private AppContext controller;
  private int initialIndex;
  // To prevent going back when the list is not yet loaded
  private boolean loaded = false;

  public SelectionList(AppContext controller, int initialIndex) {
    super(LanguageFactory.getString(4000), List.EXCLUSIVE);
    this.controller = controller;
    this.initialIndex = initialIndex;
    this.selectCommand = new Command(LanguageFactory.getString(4003), Command.BACK, 0);
    addCommand(this.selectCommand);
    setCommandListener(this);
    Thread t = new Thread(this);
    t.start();
  }

  public final synchronized void run() {
    // With no catalog there is nothing to list, so the screen returns at once.
    RecordCatalog repository = (RecordCatalog) controller.getEntries();
    if (repository != null) {
      int size = repository.getCount();
      try {
        for (int i = 0; i < size; i++)
          insert(i, repository.getRecord(i).name, null);
      } 
      catch (Exception e) {
        controller.showError(e);
      }
    } else {
      controller.goBack();
    }
    // The preselected index is applied only if it exists among the inserted entries; for example,
    // index 3 with two dictionaries is ignored.
    if (this.initialIndex < this.size()) {
      this.setSelectedIndex(this.initialIndex, true);
    }
    loaded = true;
  }

  public final synchronized void commandAction(Command command, Displayable displayable) {
    if (command == this.selectCommand) {
      int dictionaryIndex = this.getSelectedIndex();
      // -1 means nothing is selected, and going back is allowed only after run has finished.
      if (dictionaryIndex == -1) {
        if (loaded) {
          controller.goBack();
        }
        return;
      }
      if (this.controller != null) {
        this.initialIndex = dictionaryIndex;
        this.controller.selectDictionary(this.initialIndex);
        // Clearing the controller ensures selectDictionary is called at most once.
        controller = null;
      }
    }
  }
}
