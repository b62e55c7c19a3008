/*
 * Stores each received block as a new record in a named RMS store, creating the store if needed.
 * Blocks longer than 30000 bytes are split into a second store.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreSaver implements DataConsumer {
    private String storeName;
    private String secondStoreName;

    public RecordStoreSaver(String storeName, String secondStoreName) {
        this.storeName = storeName;
        this.secondStoreName = secondStoreName;
    }

    public final void accept(byte[] data, int length) throws RecordStoreException {
        // The first store takes at most 30000 bytes; the rest goes to the second store.
        int firstLength = length > 30000 ? 30000 : length;

        RecordStore primaryStore = RecordStore.openRecordStore(this.storeName, true);
        try {
            // A one-byte record is added first to obtain an id, and setRecord then replaces its
            // contents. data must therefore hold at least one byte.
            int recordId = primaryStore.addRecord(data, 0, 1);
            primaryStore.setRecord(recordId, data, 0, firstLength);
        } finally {
            primaryStore.closeRecordStore();
        }

        // For 45000 bytes, the first store gets bytes 0 to 29999 and the second gets 15000 bytes
        // from offset 30000. The second store is written only when its name is set.
        if (this.secondStoreName != null && length > 30000) {
            RecordStore overflowStore = RecordStore.openRecordStore(this.secondStoreName, true);
            try {
                int recordId2 = overflowStore.addRecord(data, 0, 1);
                overflowStore.setRecord(recordId2, data, firstLength, length - firstLength);
            } finally {
                overflowStore.closeRecordStore();
            }
        }
    }
}
