package unnamed;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;

/**
 * Multi-tap keypad entry: repeated presses of one digit key cycle through its characters as a
 * composing character. That character is committed when another key is pressed or the commit timer
 * fires.
 */
final class MultiTapInput {

  // The text field associated with this input handler
  private TextEditor editor;

  // Last key code used and the tap count used for it
  private int lastKey;
  /**
   * Index into the character list of lastKey.
   */
  private int tapIndex;

  // Determines if there is a pending character to commit
  private boolean pending;

  // Timer object to be used for commiting text
  private Timer timer;
  /**
   * Non-null while a commit is scheduled; cleared by cancelCommit.
   */
  private TimerCallbackTask timerTask;

  // The default Latin-1 keypad table
  private final static char[][][] DEFAULT_TABLE = {
          {
                  /*0*/                   {
                  ' ', '0'},
                  /*1*/
                  {
                          '.', ',', '?', '1', '@', '!', '\'', '-', '_', '(', ')',
                                  ':', ';', '&', '/', '%', '*', '#', '+', '<', '=',
                                  '>', '"', '$', (char) 163, (char) 167, (char) 165,
                                  (char) 164, (char) 161, (char) 190},
                  /*2*/
                  {
                          'a', 'b', 'c', '2', (char) 228, (char) 230, (char) 229,
                                  (char) 224, (char) 225, (char) 226, (char) 227,
                                  (char) 231},
                  /*3*/
                  {
                          'd', 'e', 'f', '3', (char) 232, (char) 233, (char) 234,
                                  (char) 235, (char) 240},
                  /*4*/
                  {
                          'g', 'h', 'i', '4', (char) 236, (char) 237, (char) 238,
                                  (char) 239},
                  /*5*/
                  {
                          'j', 'k', 'l', '5', (char) 163},
                  /*6*/
                  {
                          'm', 'n', 'o', '6', (char) 246, (char) 248, (char) 242,
                                  (char) 243, (char) 244, (char) 245, (char) 241},
                  /*7*/
                  {
                          'p', 'q', 'r', 's', '7', (char) 223, '$'},
                  /*8*/
                  {
                          't', 'u', 'v', '8', (char) 249, (char) 250, (char) 251,
                                  (char) 252},
                  /*9*/
                  {
                          'w', 'x', 'y', 'z', '9', (char) 253, (char) 254}
          }
  };

  // The Keymap to use for processing input
  private char[][][] keyTable;

  // The Keymap table that is active at this time
  private int tableIndex;

  /**
   * Clears only the key and tap count; the pending flag and any scheduled commit stay as they are.
   */
  public final void resetKeyState() {
    lastKey = 0;
    tapIndex = 0;
  }

  public MultiTapInput(TextEditor editText) {
    editor = editText;

    lastKey = 0;
    tapIndex = 0;

    timer = new Timer();
    timerTask = null;

    pending = false;

    // Tables are indexed [table][digit 0-9][character]. Every digit row must hold at least one
    // character, because charAt(0) is read on the first press. The default has a single table, so
    // hasMultipleTables is false for it.
    keyTable = DEFAULT_TABLE;
    tableIndex = 0;
  }

  // Sets the keymapping to be used by the input handler
  public final void setKeyTable(char[][][] t) {
    // Reset the table index.
    tableIndex = 0;

    // The index restarts at 0 because the new table set may hold fewer tables. A null argument
    // restores the default.
    if (t == null) {
      keyTable = DEFAULT_TABLE;
      return;
    }

    keyTable = t;
  }

  // Called to check or schedule a pending commit operation
  private void scheduleCommit() {
    // Already scheduled?
    if (timerTask != null)
      return;

    // Schedule a commit operation
    timerTask = new TimerCallbackTask(this);

    // 1.2 second interval to commit text
    timer.schedule(timerTask, 1200L);
  }

  // Cancels any pending commit operation
  private void cancelCommit() {
    // Nothing currently scheduled?
    if (timerTask == null)
      return;

    // pressKey and clearInput call this first, so every press restarts the 1.2 second commit
    // window.
    timerTask.cancel();
    timerTask = null;
  }

  // Called when a key is pressed
  public final void pressKey(int keyCode) {
    // Stop the pending commit operation if any
    cancelCommit();

    // Calculate the character to be used from the alphabet
	String keyChars = null;

	// Only keys 0-9 map to characters; any other key code leaves keyChars null.
	switch (keyCode) {
		case Canvas.KEY_NUM0:
			keyChars = new String(keyTable[tableIndex][0]);
			break;

		case Canvas.KEY_NUM1:
			keyChars = new String(keyTable[tableIndex][1]);
			break;

		case Canvas.KEY_NUM2:
			keyChars = new String(keyTable[tableIndex][2]);
			break;

		case Canvas.KEY_NUM3:
			keyChars = new String(keyTable[tableIndex][3]);
			break;

		case Canvas.KEY_NUM4:
			keyChars = new String(keyTable[tableIndex][4]);
			break;

		case Canvas.KEY_NUM5:
			keyChars = new String(keyTable[tableIndex][5]);
			break;

		case Canvas.KEY_NUM6:
			keyChars = new String(keyTable[tableIndex][6]);
			break;

		case Canvas.KEY_NUM7:
			keyChars = new String(keyTable[tableIndex][7]);
			break;

		case Canvas.KEY_NUM8:
			keyChars = new String(keyTable[tableIndex][8]);
			break;

		case Canvas.KEY_NUM9:
			keyChars = new String(keyTable[tableIndex][9]);
			break;
    }

    // Don't continue if invalid keycode pressed
    if (keyChars == null) {
      // A non-digit key commits the composing character and ends composing; lastKey is left as it
      // was.
      if (pending) {
        editor.commitComposing();
      }

      tapIndex = 0;
      pending = false;
      return;
    }

    if (pending) {
      // Different key pressed? If so commit the pending character
      // and reset the tap count
      if (lastKey != keyCode) {
        // A different digit commits the previous character first, then starts composing the new
        // key's first character.
        editor.commitComposing();
        tapIndex = 0;

        // Show the first character composing for this key
        editor.setComposing(keyChars.charAt(tapIndex));
        lastKey = keyCode;
      }

      // Same key pressed is pressed again, then increment the tap count
      // and display the composing character for this number of taps
      else {
        // Get the size of the alphabet for this key
        int alphabetSize = keyChars.length();

        // Did we reach the end of the alphabet? Then reset the tap count
        if (tapIndex >= alphabetSize - 1) {
          // Wraps to the first character. With the default table, the sixth press of key 5 shows
          // 'j' again.
          tapIndex = 0;
        } else {
          tapIndex++;
        }

        // Show the character for this tap count as composing
        editor.setComposing(keyChars.charAt(tapIndex));
      }

      // Schedule a timer to commit text
      scheduleCommit();
    } else {
      // The first press after a commit always starts at the key's first character.
      pending = true;
      tapIndex = 0;
      lastKey = keyCode;

      // Show the first character composing for this key
      editor.setComposing(keyChars.charAt(tapIndex));

      // Schedule a timer to commit text
      scheduleCommit();
    }
  }

  // Return true if more than one table available
  public final boolean hasMultipleTables() {
    if (keyTable.length > 1)
      return true;

    return false;
  }

  // Called to jump to the next table if any
  public final void nextTable() {
    // Select the next table index
    tableIndex = (tableIndex + 1) % keyTable.length;
    // The index wraps, so moving past the last table returns to table 0; the editor is told which
    // table is active.
    editor.selectOption(tableIndex);
  }

  // Called when the user wants to clear the existing character
  public final void clearInput() {
    cancelCommit();

    // The composing character is committed, not dropped.
    editor.commitComposing();
    pending = false;

    lastKey = 0;
    tapIndex = 0;
  }

}
