/*
 * Finds the storage places a Java ME device offers for dictionary data and matches each with the
 * resource records found there. listStorages builds the result: a record-store entry first, then
 * one RootEntry for each non-null file system root. For each root, tryLoadFolder checks an
 * "MSDict" folder. When the shared ProfileStore is still empty, it first fills it through
 * loadPdbFiles from a pdb file whose embedded name and version match this MIDlet. It then checks
 * that every profile record's file is present. pickDataFolder supplies fallback folders, and the
 * static helpers build or format names and sizes.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class DictionaryFileManager {

    /**
     * Cached by getSeparator on first use and never recomputed afterwards.
     */
    private static String separator;

    // Magic number expected at the start of the profile data in a pdb file.
    private final static int PROFILE_FORMAT_CENTRAL = 0xd1c71054;

    /**
     * True when the FileConnection API is available.
     */
    public boolean supported = false;

    private static DictionaryFileManager instance;

    private ProfileStore profileStore;

    /**
     * Returns the file separator; the Sun emulators always use '/'.
     */
    public static String getSeparator() {
        if (separator == null) {
            // String.valueOf turns a missing property into the text "null", so the checks below
            // need no null test.
            String platform = String.valueOf(System.getProperty("microedition.platform"));
            if (platform.startsWith("SunMicrosystems")
                    || platform.indexOf("JAVASDK") != -1) {
                separator = "/";
            } else {
                separator = System.getProperty("file.separator");
                if (separator == null)
                    separator = "/";
            }
        }
        return separator;
    }

    /**
     * The store argument is used only by the first call; later calls return the existing instance
     * and ignore their argument.
     */
    public static DictionaryFileManager getInstance(ProfileStore store) {
        if (instance == null)
            instance = new DictionaryFileManager(store);
        return instance;
    }

    private DictionaryFileManager(ProfileStore store) {
        profileStore = store;
    }

    public static boolean isFileConnectionSupported() {
        return System.getProperty("microedition.io.file.FileConnection.version") != null;
    }

    /**
     * Opens a scratch record store, reads its available size, then deletes it; any failure along
     * the way leaves the result at -1.
     */
    private static int probeFreeSpace() {
        int freeSpace = -1;
        try {
            RecordStore rs = RecordStore.openRecordStore("MSDictTest", true);
            freeSpace = rs.getSizeAvailable();
            rs.closeRecordStore();
            RecordStore.deleteRecordStore("MSDictTest");
        } catch (Exception e) {
        }
        return freeSpace;
    }

    /**
     * Keeps ASCII letters, digits, '-' and apostrophes, and turns each run of other characters
     * into a single '_'. Because lastChar starts as '_', leading runs are dropped, e.g. " Big
     * Dict!" gives "Big_Dict_".
     */
    public static String sanitizeName(String name) {
        String rc = "";
        char lastChar = '_';
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z')
                    || (c >= 'a' && c <= 'z') || c == '-' || c == '\'') {
                rc += c;
                lastChar = c;
            } else if (lastChar != '_') {
                lastChar = '_';
                rc += lastChar;
            }
        }
        return rc;
    }

    /**
     * The string must contain a dot, since lastIndexOf returns -1 otherwise and substring then
     * throws; "1.2.3" gives "1.2".
     */
    public static String stripExtension(String s) {
        return s.substring(0, s.lastIndexOf('.'));
    }

    /**
     * Looks in the folder for a pdb file matching this MIDlet's name and
     * version and loads the profile from it.
     */
    private void loadPdbFiles(String root, Connection c, MIDlet parent) {
        String midletName = parent.getAppProperty("MIDlet-Name");
        // The "(w)" suffix is removed before sanitizing, so it never becomes part of the pattern.
        if (midletName.endsWith("(w)")) {
            midletName = midletName.substring(0, midletName.length() - 3);
        }
        midletName = sanitizeName(midletName);
        String midletVersion = parent.getAppProperty("MIDlet-Version");
        midletVersion = stripExtension(midletVersion);

        // For name "Big Dict" and version "1.2.3" this gives "j_Big_Dict_1.2*.pdb".
        String pattern = "j_" + midletName + "_" + midletVersion + "*.pdb";
        try {
            // The true argument makes the listing include hidden files.
            Enumeration e = ((FileConnection) c).list(pattern, true);
            while (e.hasMoreElements()) {
                // Scan the profiles for one that's right for us!
                String fileName = (String) e.nextElement();
                FileDataSource ds = new FileDataSource("pdb", root, fileName, null);
                try {
                    ds.open();
                    int records = ds.getRecordSizes().length;
                    // The profile lives in the second-to-last record and starts with the magic
                    // int, the sanitized MIDlet name and the stripped version. The rest of the
                    // stream is handed to saveProfile.
                    DataInputStream is = ds.openRecord(records - 2);
                    try {
                        int central = is.readInt();
                        if (central == PROFILE_FORMAT_CENTRAL) {
                            String fileMidletName = is.readUTF(); // First stream input.
                            String fileMidletVersion = is.readUTF(); // Second stream input.
                            // Both values are compared in their sanitized and stripped forms, so
                            // the file must store them that way to match.
                            if (fileMidletName.compareTo(midletName) == 0
                                    && fileMidletVersion.compareTo(midletVersion) == 0) {
                                profileStore.saveProfile(is);
                                // Stops at the first matching file; the finally blocks still close
                                // the stream and the data source.
                                break;
                            }
                        }
                    } finally {
                        is.close();
                    }
                } catch (Exception ex) {
                    System.out.println(ex);
                } finally {
                    ds.close();
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }
    }

    /**
     * The version is stripped before the extension check, so the property must contain a dot even
     * when f is returned unchanged. Names without ".pdb", or without a dotted segment between
     * underscores, come back as they are.
     */
    public static String appendVersion(MIDlet parent, String f) {
        String midletVersion = parent.getAppProperty("MIDlet-Version");
        midletVersion = stripExtension(midletVersion);
        if (!f.endsWith(".pdb"))
            return f;
        // Walk back over the name; the part between two underscores that
        // contains a dot is replaced by the current version
        int i = f.length() - 1 - 4;
        boolean afterFirstDot = false;
        String rest = ".pdb";
        // Scans backwards from the character before ".pdb". An underscore seen before any dot
        // marks a suffix that is kept. The first underscore after a dot ends the version segment.
        // Example: "j_Dict_1.0_en.pdb" with version "1.2.3" keeps "_en.pdb" and returns
        // "j_Dict_1.2_en.pdb".
        while (i > 0 && (f.charAt(i) != '_' || !afterFirstDot)) {
            afterFirstDot |= f.charAt(i) == '.';
            if (f.charAt(--i) == '_') {
                if (!afterFirstDot) {
                    // Suffix after the version, kept as is
                    rest = f.substring(i, f.length());
                    continue;
                }
                return f.substring(0, i) + "_" + midletVersion + rest;
            }
        }
        return f;
    }

    // Looks for an MSDict folder with pdb files below the root or the tones folder
    private static String pickDataFolder(String root) {
        Vector directories = new Vector();
        directories.addElement("other/");
        String tones = System.getProperty("fileconn.dir.tones");
        if (tones != null && tones.length() > 0) {
            String pattern = "file:///";
            if (tones.startsWith(pattern)) {
                tones = tones.substring(pattern.length());
                if (tones.startsWith(root)) {
                    tones = tones.substring(root.length());
                    if (!tones.endsWith(getSeparator())) {
                        tones += getSeparator();
                    }
                    directories.addElement(tones);
                }
            }
        }
        // The first candidate whose MSDict folder lists any pdb file wins, and root plus the
        // candidate is returned; if none qualifies, root comes back unchanged.
        for (int i = 0; i < directories.size(); i++) {
            String s = (String) directories.elementAt(i);
            String folder = root + s;
            try {
                Connection c = Connector.open("file:///" + folder +
                        "MSDict" + getSeparator(),
                        Connector.READ);
                try {
                    if (((FileConnection) c).exists()) {
                        boolean foundPdb = false;
                        Enumeration e =
                                ((FileConnection) c).list("*.pdb", true); // including hidden files
                        if (e.hasMoreElements()) {
                            foundPdb = true;
                        }
                        if (foundPdb) {
                            root = folder;
                            break;
                        }
                    }
                } finally {
                    c.close();
                }
            } catch (Exception e) {
                // Doesn't exist.
            }
        }
        return root;
    }

    /**
     * Lists the available storage options and returns a vector of its contents.
     */
    public final Vector listStorages(MIDlet parent) {
        Vector v = new Vector();
        // The record-store entry always comes first and is never read-only, with -1 as its size
        // when probing failed.
        RootEntry re = new RootEntry(LanguageFactory.getString(11005), probeFreeSpace(), false);
        v.addElement(re);

        try {
            supported = isFileConnectionSupported();
            if (supported) {
                // Enumerates over every possible directory and does a pdb file search for it
                Enumeration eRoots = FileSystemRegistry.listRoots();
                while (eRoots.hasMoreElements()) {
                    String sRoot = (String) eRoots.nextElement();
                    if (sRoot != null) {
                        try {
                            Connection c = null;
                            String folder = "file:///" + sRoot +
                                    "MSDict" + getSeparator();
                            try {
                                // If the folder cannot be opened for writing, c stays null and the
                                // root is listed read-only with size 0.
                                c = Connector.open(folder,
                                        Connector.READ_WRITE);
                            } catch (Exception ee) {
                                System.out.println(ee);
                            }
                            long size = 0;
                            boolean readOnly = true;
                            if (c != null) {
                                try {
                                    readOnly = !((FileConnection) c).canWrite();
                                    // Creates a missing MSDict folder; success marks the root
                                    // writable even if canWrite reported otherwise.
                                    if (!((FileConnection) c).exists()) {
                                        try {
                                            ((FileConnection) c).mkdir();
                                            readOnly = false;
                                        } catch (Exception eee) {
                                        }
                                    }
                                    if (!readOnly) {
                                        try {
                                            // Free space is queried only for writable roots and
                                            // stays 0 if the query fails.
                                            size = ((FileConnection) c).availableSize();
                                        } catch (Exception eee) {
                                            // Size unknown
                                        }
                                    }
                                } catch (Exception eee) {
                                    // Not writable
                                }
                                c.close();
                            }
                            re = new RootEntry(sRoot, size, readOnly);
                            v.addElement(re);
                        } catch (Exception eee) {
                            re = new RootEntry(sRoot, 0, true);
                            v.addElement(re);
                        }
                        String buffer = sRoot;
                        // Three attempts are made: the root itself, the folder from
                        // pickDataFolder, then the root again. Entries are cleared between
                        // attempts because a failed tryLoadFolder may already have added some
                        // records. The last attempt may still leave entries partly filled.
                        if (!tryLoadFolder(sRoot, parent, re)) {
                            sRoot = pickDataFolder(sRoot);
                            re.entries.removeAllElements();
                            if (!tryLoadFolder(sRoot, parent, re)) {
                                sRoot = buffer; // restore it
                                re.entries.removeAllElements();
                                tryLoadFolder(sRoot, parent, re); // fall back to the root itself
                            }
                        }
                        // Records the folder the entries were finally loaded from, or the original
                        // root after the fallback.
                        re.root = sRoot; // update value
                    }
                }
            }
        } catch (Exception e) {
        }

        return v;
    }

    // Try a folder. If all files are present then populate "re" and return true.

    private boolean tryLoadFolder(String root, MIDlet parent, RootEntry re) {
        // Profiles are loaded only while the shared store is empty, so the first folder holding a
        // matching pdb fills it for every later root. The method returns true only if each
        // record's file, with the current version substituted, is listed. It returns false at the
        // first missing file, leaving earlier records in re.entries. A missing folder or an empty
        // store also gives false.
        String folder = "file:///" + root + "MSDict" + getSeparator();
        try {
            Connection c = Connector.open(folder,
                    Connector.READ);
            try {
                if (((FileConnection) c).exists()) {
                    // We have a folder to scan!
                    if (profileStore.getCount() == 0) {
                        loadPdbFiles(root, c, parent);
                    }
                    if (profileStore.getCount() > 0) {
                        for (int i = 0; i < profileStore.getCount(); i++) {
                            ResourceRecord rr = (ResourceRecord) profileStore.getRecord(i);
                            String nakedFile = rr.fileName;
                            nakedFile = appendVersion(parent, nakedFile);
                            Enumeration e =
                                    ((FileConnection) c).list(nakedFile, true); // including hidden files
                            if (e.hasMoreElements()) {
                                re.entries.addElement(rr);
                            } else {
                                return false;
                            }
                        }
                        return true;
                    }
                }
            } finally {
                c.close();
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Shows one decimal place, truncated rather than rounded, and drops ".0". For example 1536
     * gives " (1.5KB)", 2097152 gives " (2MB)", and zero or negative sizes give an empty string.
     */
    public static String formatSize(long size) {
        String mCaption = "";
        long mbSize;
        long mbRemainSize;
        String mSizeStr = "";
        if (size <= 0)
            return mCaption;
        mCaption = " (";

        if (size < (1024 * 1024)) {
            mbSize = size * 10 / 1024 / 10;
            mbRemainSize = size * 10 / 1024 % 10;
            mSizeStr = "KB)";
        } else if (size < (1024 * 1024 * 1024)) {
            mbSize = size * 10 / (1024 * 1024) / 10;
            mbRemainSize = size * 10 / (1024 * 1024) % 10;
            mSizeStr = "MB)";
        } else {
            mbSize = size * 10 / (1024 * 1024 * 1024) / 10;
            mbRemainSize = size * 10 / (1024 * 1024 * 1024) % 10;
            mSizeStr = "GB)";
        }
        if (mbRemainSize == 0) {
            mCaption = mCaption + mbSize + mSizeStr;
        } else {
            mCaption = mCaption + mbSize + "." + mbRemainSize + mSizeStr;
        }
        return mCaption;
    }

}
