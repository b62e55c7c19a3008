/*
 * Fills a WordMap with fixed user-interface text, keyed by integer codes. Codes from 1000 are
 * command labels, from 2000 about and registration text, from 3000 error text, and from 4000
 * dialog text.
 */
package unnamed;

public class MessageTable extends WordMap {
    /**
     * Every key is put exactly once, so insertion order does not matter.
     */
    public MessageTable() {
        this.put(1000, "Open");
        this.put(1001, "Back");
        this.put(1002, "Clear");
        this.put(1003, "Show");
        this.put(1004, "Show Word");
        this.put(1005, "About Application");
        this.put(1006, "About Dictionary");
        this.put(1007, "Exit");
        this.put(1008, "OK");
        this.put(1009, "Help");
        this.put(1010, "Continue");
        this.put(1012, "Cancel");
        this.put(1011, "Register");
        this.put(1013, "Buy Online");
        this.put(1014, "Other Products");
        this.put(3005, "Memory full. ");
        this.put(3006, "Required access was not granted.");
        // The embedded newline in 2000 and 2002 is part of the text that gets displayed.
        this.put(2000, "MSDict Viewer\n");
        this.put(2001, "Version ");
        this.put(2002, "This software is based on MSDict Viewer.\nFor more products visit:\nwww.vendor.example\n \nCopyright \u00a9 2000-2008\nExample Vendor Corp.");
        this.put(2003, "Unregistered Version");
        this.put(2051, "The unregistered version of MSDict is restricted to show only words starting with the first letter of the alphabet. ");
        this.put(2052, "Please register to get access to the full dictionary.");
        this.put(2053, "Operation not supported on this phone model. ");
        this.put(3000, "Error");
        // Keys 3001, 3002 and 3003 keep their edge spaces so they can be joined with other text
        // directly.
        this.put(3001, "Error, ");
        this.put(3004, "Invalid key");
        this.put(3002, " Exception: ");
        this.put(3003, " Error: ");
        this.put(4000, "Change Dictionary");
        this.put(4001, "Registration");
        this.put(4002, "Enter key:");
        this.put(4003, "Done");
        this.put(3007, "Network error.");
    }
}
