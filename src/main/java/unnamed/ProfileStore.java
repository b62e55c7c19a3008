/*
 * Stores a profile in the record store MSDICT_PROFILE and parses it with the inherited load.
 * saveProfile replaces the store with a single record, a fixed int followed by the stream's bytes,
 * and then calls loadProfile. loadProfile reads whichever record the enumeration returns first.
 * getItem and newItem supply ItemLoader and ResourceRecord objects, and startAll resolves each
 * loaded item against the MIDlet.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public final class ProfileStore extends RecordCatalog {
	public int dictionarySource = 1;

	public final DictionaryReader getItem(int index) {
		return new ItemLoader(items[index]);
	}

	public final DictionaryData newItem() {
		return new ResourceRecord();
	}

	public final void saveProfile(InputStream inputStream) throws Exception {
		try {
			try {
				RecordStore.deleteRecordStore("MSDICT_PROFILE");
			} catch (Exception ignored) {
			}

			RecordStore store = RecordStore.openRecordStore("MSDICT_PROFILE", true);

			try {
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				DataOutputStream output = new DataOutputStream(buffer);

				byte[] chunk = new byte[1024];

				// Because this int is written first, the record is four bytes longer than the
				// copied stream.
				output.writeInt(-775483308);

				int bytesRead;
				while ((bytesRead = inputStream.read(chunk)) != -1) {
					output.write(chunk, 0, bytesRead);
				}

				byte[] data = buffer.toByteArray();
				// addRecord stores just the first byte; setRecord then overwrites that record with
				// the whole array.
				int recordId = store.addRecord(data, 0, 1);
				store.setRecord(recordId, data, 0, data.length);
			} finally {
				store.closeRecordStore();
			}

			loadProfile();
		} catch (Exception ex) {
			System.out.println(ex);
			// saveProfile prints an error and rethrows it, while loadProfile only prints, so a
			// missing store leaves the items unloaded.
			throw ex;
		}
	}

	public final void loadProfile() {
		try {
			RecordStore store = RecordStore.openRecordStore("MSDICT_PROFILE", false);
			try {
				int recordId = store.enumerateRecords(null, null, false).nextRecordId();
				byte[] data = store.getRecord(recordId);
				load(new DataInputStream(new ByteArrayInputStream(data)));
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception ex) {
			System.out.println(ex);
		}
	}

	public final void startAll(MIDlet midlet) {
		// items stays null until something has been loaded, and then nothing is resolved.
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				ResourceRecord item = (ResourceRecord) items[i];
				item.resolve(midlet);
			}
		}
	}
}
