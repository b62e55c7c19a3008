/*
 * Keeps a per-dictionary download state in a device record store and downloads single dictionary
 * records on demand. Each stored record holds the dictionary name as UTF, then one int per entry
 * of indexes, then the trailer int. load finds the record with a matching name and copies its ints
 * into the fields, or adds a zeroed record if none exists. save rewrites that record and writes
 * nothing if it is absent, so load must run first. download fetches a record, marks it in indexes
 * and saves at once; checked exceptions leave load and save unchecked through sneakyThrow.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public abstract class RmsStateStore {
    public DownloadSource dictionary;
    /**
     * One flag per dictionary record, sized from getRecordSizes; download sets an entry to 1 after
     * a successful fetch, and load and save persist the whole array in order.
     */
    int[] indexes;
    /**
     * Read and written with indexes as the last int of the stored record; no method here changes
     * it besides load.
     */
    int trailer;

    public RmsStateStore(DownloadSource dictionary) {
        this.dictionary = dictionary;
        this.indexes = new int[this.dictionary.getRecordSizes().length];
        this.trailer = 0;
    }

    public abstract InputStream openStream(int index, boolean flag);

    public final void load() {
        try {
            // load and save open the same store name and tell dictionaries apart only by the
            // leading name string, so several dictionaries can share it.
            RecordStore store = RecordStore.openRecordStore("MSDICTCS", true);

            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);

                while(records.hasNextElement()) {
                    byte[] record = records.nextRecord();
                    DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));

                    try {
                        String name = input.readUTF();
                        // compareTo returning 0 means an exact name match; other records are
                        // skipped without reading their ints.
                        if (name.compareTo(this.dictionary.name) == 0) {
                            for(int i = 0; i < this.indexes.length; ++i) {
                                this.indexes[i] = input.readInt();
                            }

                            this.trailer = input.readInt();
                            // Returning here still runs both finally blocks, so the stream and the
                            // store are closed.
                            return;
                        }
                    } finally {
                        input.close();
                    }
                }

                // No record for this dictionary yet: store a zeroed one.
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream output = new DataOutputStream(bytes);

                try {
                    output.writeUTF(this.dictionary.name);

                    for(int i = 0; i < this.indexes.length; ++i) {
                        this.indexes[i] = 0;
                        output.writeInt(0);
                    }

                    output.writeInt(0);
                    byte[] data = bytes.toByteArray();
                    // The record is added with only its first byte and then overwritten with the
                    // full bytes under the returned id, so it ends up holding the whole zeroed
                    // layout that save later expects.
                    int recordId = store.addRecord(data, 0, 1);
                    store.setRecord(recordId, data, 0, data.length);
                } finally {
                    output.close();
                }
            } finally {
                store.closeRecordStore();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void save() {
        try {
            RecordStore store = RecordStore.openRecordStore("MSDICTCS", true);

            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);

                while(records.hasNextElement()) {
                    int recordId;
                    byte[] record = store.getRecord(recordId = records.nextRecordId());
                    DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));

                    try {
                        String name = input.readUTF();
                        // The ints below must be written in the same order load reads them: every
                        // index, then the trailer.
                        if (name.compareTo(this.dictionary.name) == 0) {
                            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                            DataOutputStream output = new DataOutputStream(bytes);
                            output.writeUTF(this.dictionary.name);

                            for(int i = 0; i < this.indexes.length; ++i) {
                                output.writeInt(this.indexes[i]);
                            }

                            output.writeInt(this.trailer);
                            byte[] data = bytes.toByteArray();
                            store.setRecord(recordId, data, 0, data.length);
                            // Only the first record with this name is rewritten; if none exists
                            // the store is left unchanged.
                            break;
                        }
                    } finally {
                        input.close();
                    }
                }

            } finally {
                store.closeRecordStore();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Downloads record index of the dictionary into the consumer; a missing file is tried under the lower file names
    final void download(int index, DataConsumer consumer) throws Exception {
        // busy records whether this call started the ticker, so a call made while it already runs
        // leaves it for its starter to stop.
        boolean busy = false;
        if (!BackgroundTicker.isActive()) {
            busy = true;
            BackgroundTicker.start();
            BackgroundTicker.showStatus(LanguageFactory.getString(14000));
        }

        try {
            // Once a URL has worked it is cached on the dictionary, so later downloads skip the
            // search below.
            String url = this.dictionary.getWorkingUrl();
            if (url == null) {
                url = this.dictionary.getUrl();
                // Starting from the base URL, each failure hands the URL and exception to
                // decrementSuffix to derive the next one to try; the loop ends only on success or
                // when that call throws.
                while (true) {
                    try {
                        // fetchRecord counts records from zero, one lower than the position used
                        // in indexes.
                        new RecordDownloader(url).fetchRecord(index - 1, consumer);
                        break;
                    } catch (Exception ex) {
                        url = RecordDownloader.decrementSuffix(url, ex);
                    }
                }
                this.dictionary.setWorkingUrl(url);
            } else {
                new RecordDownloader(url).fetchRecord(index - 1, consumer);
            }

            // The flag is set and saved only after the fetch returned; a failing fetch propagates
            // without touching indexes.
            this.indexes[index] = 1;
            this.save();
        } finally {
            if (busy) BackgroundTicker.stop();
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets type inference take T as RuntimeException at each call site, so
        // a checked exception escapes without a throws clause; the RuntimeException return type
        // lets callers write throw so the method visibly ends.
        throw (T) thrown;
    }
}
