/*
 * Fills the message table with English texts keyed by number, one put call per message, all inside
 * the constructor. Keys lie in the 11000, 13000 and 14000 ranges and no key is used twice here.
 * The banners group texts by screen, not by key order, so 11001 and 11002 sit among the progress
 * texts and 13004 among the offline ones.
 */
package unnamed;

// Sets english localizable messages to corresponding numbers
public final class EnglishMessages extends MessageTable {

  // List of English localizable labels

  public EnglishMessages() {
    /*************************************************/
    /*** Download messages                         ***/
    /*************************************************/
    put(13000, "Download canceled.");
    put(13001, "Cannot free memory for cache.");

    /*************************/
    /*** Progress messages ***/
    /*************************/
    put(14000, "Downloading...");
    put(14001, "Downloading");
    put(14002, "Please wait...");
    put(14003, "Canceling...");
    put(11001, "Yes");
    put(11002, "Skip");

    /*************************************/
    /*** Initial setup alert text      ***/
    /*************************************/
    put(14004, "Initial setup");
    // 14005 ends with an open parenthesis and 14007 begins with "K)", so the two read as one
    // sentence only with a size figure joined between them.
    put(14005, "Initial setup is complete. Do you want to download the entire dictionary (");
    put(14007, "K) and work offline? Offline mode is not\u00a0recommended if your operator network is not 3G. ");
    put(14008, "If you skip this step, the program will download parts of the dictionary when needed. ");
    put(14009, "Warning: The unregistered version is limited to show only words starting with letter 'A'.");

    /*****************************************************/
    /*** Offline mode and setup error messages         ***/
    /*****************************************************/
    put(11003, "Offline mode");
    // The trailing spaces on 13004 and 13005 let more text be appended without a gap.
    put(13004, "Download interrupted. ");
    put(13005, "Initial setup canceled. ");

    /********************************************/
    /*** First-run intro text and error strings ***/
    /********************************************/
    put(14006, "Welcome! Press Continue to start the initial download and setup of the program.");
    put(13006, "Cannot create HTTP connection. Please try again later.");
    // Only the numbers (1) and (2) tell these two network errors apart for the user.
    put(13007, "Network error (1). Please try again later.");
    put(13008, "Network error (2). Please try again later.");
    put(11005, "Java Storage");
    put(11006, "Question");
    put(11007, "Changing data storage will result in dictionary download from the Internet. Continue?");

    /********************************/
    /*** Settings menu and alerts ***/
    /********************************/
    put(11008, "Settings");
    // 11009 ends with "(" and 11010 is just ")", so together they wrap a detail in parentheses.
    put(11009, "Dictionary not found or cannot access dictionary data. Please update your settings. (");
    put(11010, ")");
    put(11011, "Preferred storage");
    // The leading space lets this be appended straight after a storage name.
    put(11012, " (Read Only)");
    put(11013, "Dictionary source");
    put(11014, "File on Card");
    put(11015, "Internet download");
    put(11016, "No dictionaries found in the MSDict directory on your memory card(s).");
    put(11017, "The necessary dictionary files were found on your phone. Press Continue to finish the setup.");
    // 11030 repeats the sentence in 11016 and adds the wireless-mode prompt.
    put(11030, "No dictionaries found in the MSDict directory on your memory card(s). Press Continue to proceed in wireless mode.");
    put(11018, "Dictionary data download is about to begin. Select save location and press Continue to start the download.");
    put(11019, "Memory cards not found. The internal Java storage memory will be used. Press Continue to download the dictionary data.");
    put(11021, "Welcome to the initial setup and installation of MSDict dictionary viewer. The setup will check if memory card is available into your phone and will download the dictionary from the Internet if needed.");
    // The trailing space expects more text to follow the label.
    put(11022, "Note: ");
    put(11023, "To disable warning messages for network and memory card access, please exit MSDict and configure the application settings for Internet access. Make sure that you set read/write of user data to 'Never ask'.");
    put(11024, "On Nokia phones this can be done by selecting the program and then selecting Options/Application access menu.");
    put(11025, "Welcome to the initial setup and installation of MSDict. Press Continue to proceed with the download and setup of the dictionary database.");
  }

}
