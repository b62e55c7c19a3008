/*
 * Keeps one lazily created manager, a static list of per-dictionary reader handlers and a one-byte
 * setting stored in the "MSDICTSETTINGS" record store. registerReader finds or creates the handler
 * for a DownloadSource, adds it to the list and loads it, and openStream later looks up that same
 * handler and asks it for a stream at a position, passing the manager's enabled flag. The list is
 * created by the private constructor, so getInstance has to run before the list is touched; both
 * registerReader and openStream call it first. readSetting and writeSetting read and overwrite the
 * first byte of the store's first enumerated record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DictionaryManager {
    private static DictionaryManager instance;
    /**
     * Static but assigned in the constructor, so it stays null until the first getInstance call.
     */
    private static Vector handlers;
    public boolean enabled;

    private DictionaryManager() {
        handlers = new Vector(1, 1);
        enabled = true;
    }

    public static DictionaryManager getInstance() {
        if (instance == null) {
            instance = new DictionaryManager();
        }
        return instance;
    }

    /**
     * Does nothing before the manager exists, because the constructor will create a fresh list
     * anyway.
     */
    public static void clearHandlers() {
        if (instance != null) {
            handlers = null;
            handlers = new Vector(1, 1);
        }
    }

    /**
     * Returns 0 whenever the store does not exist yet, holds no record, or any read fails, since
     * every exception is swallowed.
     */
    public static byte readSetting() {
        RecordStore store;
        byte index = 0;

        try {
            store = RecordStore.openRecordStore("MSDICTSETTINGS", false);
            try {
                RecordEnumeration enumeration;

                if ((enumeration = store.enumerateRecords(null, null, false)).hasNextElement()) {
                    DataInputStream dis;
                    byte[] settings = enumeration.nextRecord();
                    dis = new DataInputStream(new ByteArrayInputStream(settings));
                    try {
                        index = dis.readByte();
                    } finally {
                        dis.close();
                    }
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
        }

        return index;
    }

    public static void resetSettings() throws RecordStoreException {
        getInstance();
        writeSetting((byte) 1);
    }

    public static void writeSetting(byte value) throws RecordStoreException {
        RecordStore store = RecordStore.openRecordStore("MSDICTSETTINGS", true);

        try {
            RecordEnumeration enumeration;

            // An existing record keeps its length and any bytes after the first, and only byte 0
            // is replaced; otherwise a new one-byte record is added.
            if ((enumeration = store.enumerateRecords(null, null, false)).hasNextElement()) {
                int recordId = enumeration.nextRecordId();
                byte[] record = store.getRecord(recordId);
                record[0] = value;
                store.setRecord(recordId, record, 0, record.length);
            } else {
                byte[] record = new byte[1];
                record[0] = value;
                store.setRecord(store.addRecord(record, 0, 1), record, 0, record.length);
            }
        } finally {
            store.closeRecordStore();
        }
    }

    public static InputStream openStream(DownloadSource dictionary, int position) {
        DictionaryManager manager = getInstance();
        RmsStateStore handler = null;

        for (int i = 0; i < handlers.size(); ++i) {
            RmsStateStore cursor;

            // Handlers are matched by reference identity of the dictionary object, not by equals.
            if ((cursor = (RmsStateStore) handlers.elementAt(i)).dictionary == dictionary) {
                handler = cursor;
                break;
            }
        }

        // Returns null when no handler was registered for this dictionary.
        if (handler == null) {
            return null;
        } else {
            return handler.openStream(position, manager.enabled);
        }
    }

    public static void registerReader(DownloadSource dictionary, int handler) {
        getInstance();
        RmsStateStore handlerCursor = null;

        for (int cursor = 0; cursor < handlers.size(); ++cursor) {
            RmsStateStore item;

            if ((item = (RmsStateStore) handlers.elementAt(cursor)).dictionary == dictionary) {
                handlerCursor = item;
                break;
            }
        }

        if (handlerCursor == null) {
            // Mode 1 builds a ChunkCache, which needs the source to be a DictionaryInfo or the
            // cast fails; any other value builds a MemoryDictionaryReader.
            if (handler == 1) {
                handlerCursor = new ChunkCache((DictionaryInfo) dictionary);
            } else {
                handlerCursor = new MemoryDictionaryReader(dictionary);
            }
            handlers.addElement(handlerCursor);
        }
        // load runs on every call, including for a handler that was already registered.
        handlerCursor.load();
    }
}
