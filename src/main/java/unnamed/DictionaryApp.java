/*
 * Keeps, for each dictionary entry in a ProfileStore, where its data lives (a storage code and a
 * path), and saves that table in and restores it from one record of the "MSDictDictStorage" record
 * store. The record holds the dictionarySource int followed by an (index, storage, UTF path)
 * triple for each entry. loadStorage must run after the entries have been loaded, because it walks
 * the current entry count; firstRun becomes false only after a full read succeeds. needsDownload
 * and setStorage both treat storage code 2 as the settled state.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class DictionaryApp extends MainMidlet
{
    /**
     * Stays null until initDictionary replaces it, so the other methods assume initDictionary has
     * run first.
     */
    private ProfileStore entries;
    private boolean firstRun = true;

    public final ItemList getEntries()
    {
        return entries;
    }

    protected final boolean needsDownload()
    {
        // An empty store always counts as needing a download; otherwise a single entry with a
        // storage code other than 2 is enough to return true.
        if(entries.getCount() == 0)
            return true;
        for(int i = 0; i < entries.getCount(); ++i)
        {
            ResourceRecord entry = (ResourceRecord)entries.getRecord(i);
            if(entry.storage != 2)
                return true;
        }
        return false;
    }

    public final void setStorage(int storage, String path, boolean all)
    {
        for(int i = 0; i < entries.getCount(); ++i)
        {
            ResourceRecord entry = (ResourceRecord)entries.getRecord(i);
            // With all set to false, entries already at code 2 keep their old storage and path;
            // for example, codes {2, -1} with storage 1 become {2, 1}.
            if(!all && entry.storage == 2)
                continue;

            entry.storage = storage;
            entry.storagePath = path;
        }
    }

    protected final void loadStorage()
    {
        try
        {
            // Passing false means a missing store throws instead of creating one, which sends
            // control to the reset branch below.
            RecordStore store = RecordStore.openRecordStore(
                    "MSDictDictStorage", false);
            try
            {
                RecordEnumeration records = store.enumerateRecords(
                        null, null, false);
                // Only the first record the enumeration yields is read, matching saveStorage,
                // which keeps the table in a single record.
                int i = records.nextRecordId();
                byte[] encoded = store.getRecord(i);

                DataInputStream input = new DataInputStream(
                        new ByteArrayInputStream(encoded));
                entries.dictionarySource = input.readInt();

                for(i = 0; i < entries.getCount(); ++i)
                {
                    // The stored index, not the loop counter, chooses which entry gets the values,
                    // so triples are matched to entries by the index written in saveStorage.
                    int id = input.readInt();
                    ResourceRecord entry = (ResourceRecord)
                            entries.getRecord(id);
                    entry.storage = input.readInt();
                    entry.storagePath = input.readUTF();
                }

                firstRun = false;
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception e)
        {
            // ignore silently
            for(int i = 0; i < entries.getCount(); ++i)
            {
                ResourceRecord entry = (ResourceRecord)
                        entries.getRecord(i);
                // Any failure, including a short or absent record, resets every entry to storage
                // -1 and an empty path, so values read before the failure are discarded too;
                // firstRun stays true.
                entry.storage = -1;
                entry.storagePath = "";
            }
        }
    }
    protected final void saveStorage()
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore(
                    "MSDictDictStorage", true);
            try
            {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                DataOutputStream stream = new DataOutputStream(output);

                stream.writeInt(entries.dictionarySource);
                for(int i = 0; i < entries.getCount(); ++i)
                {
                    ResourceRecord entry = (ResourceRecord)
                            entries.getRecord(i);
                    // The index is written in front of each triple so that loadStorage can place
                    // each value on the entry it came from.
                    stream.writeInt(i);
                    stream.writeInt(entry.storage);
                    stream.writeUTF(entry.storagePath);
                }

                byte[] encoded = output.toByteArray();
                RecordEnumeration records = store.enumerateRecords(
                        null, null, false);

                try
                {
                    // When the store has no records, nextRecordId throws InvalidRecordIDException
                    // and the catch below creates the record instead.
                    store.setRecord(records.nextRecordId(),
                            encoded, 0, encoded.length);
                }
                catch(InvalidRecordIDException e)
                {
                    // A one-byte record is added only to obtain a new record ID, which the full
                    // buffer then overwrites.
                    int i = store.addRecord(encoded, 0, 1);
                    store.setRecord(i, encoded, 0, encoded.length);
                }
            }
            finally
            {
                store.closeRecordStore();
            }
        }
        catch(Exception e)
        {
            // ignore
        }
    }

    protected final boolean isFirstRun()
    {
        return firstRun;
    }


    public DictionaryApp()
    {
        // Runs only the inherited initialization; entries are set later in initDictionary.
        initialize();
    }

    protected final void initDictionary()
    {
        this.entries = null;
        try
        {
            entries = new ProfileStore();
            try
            {
                // If loading or starting the stored profile throws, the bundled
                // "/midp/dictprofile.bin" resource is read into the store through saveProfile; any
                // exception from that fallback is dropped by the outer catch.
                entries.loadProfile();
                entries.startAll(this);
            }
            catch(Exception e)
            {
                InputStream raw = getClass()
                        .getResourceAsStream("/midp/dictprofile.bin");

                try
                {
                    DataInputStream input =
                            new DataInputStream(raw);
                    entries.saveProfile(input);
                }
                finally
                {
                    raw.close();
                }
            }
        }
        catch(Exception e)
        {}
    }

    protected final void showError(Exception e)
    {
        // Without file connection support only an error dialog over the canvas is shown; otherwise
        // a directory picker starts loading and a two-second alert showing the exception text is
        // displayed before it.
        boolean hasFilecon = DictionaryFileManager.isFileConnectionSupported();

        if(!hasFilecon)
        {
            ErrorDialog.show(e, (byte) 0, canvas);
        }
        else
        {
            DirectoryPickerCanvas picker = new
                    DirectoryPickerCanvas(this, true);
            picker.startLoading();

            Alert alert = new Alert(LanguageFactory.getString(
                    3000),
                    LanguageFactory.getString(11009) + e + LanguageFactory.getString(11010),
                    null, AlertType.ERROR);
            alert.setTimeout(2000);
            showAlert(alert, picker);
        }
    }
}
