/*
 * Loads the base data, then a length-prefixed byte array and a UTF location string, and derives a
 * bare file name from that location. resolve later rewrites both strings through
 * DictionaryFileManager.appendVersion.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public final class ResourceRecord extends DictionaryData {
    public String location;
    public String fileName;
    public byte[] data;
    public int storage;
    public String storagePath;

    public ResourceRecord() {
        this.storage = -1;
    }

    public final void resolve(final MIDlet midlet) {
        this.location = DictionaryFileManager.appendVersion(midlet, this.location);
        this.fileName = DictionaryFileManager.appendVersion(midlet, this.fileName);
    }

    @Override
    public final void load(final DataInputStream dataInputStream) throws IOException {
        super.load(dataInputStream);
        final int length = dataInputStream.readInt();
        this.data = new byte[length];
        for (int i = 0; i < length; ++i) {
            this.data[i] = dataInputStream.readByte();
        }
        this.location = dataInputStream.readUTF();
        // Takes the text after the last '=', or the whole string when there is none, then strips
        // any path: "a?f=dir/x.bin" gives "x.bin".
        this.fileName = this.location.substring(this.location.lastIndexOf('=') + 1);
        final int lastIndex;
        if ((lastIndex = this.fileName.lastIndexOf('/')) != -1) {
            this.fileName = this.fileName.substring(lastIndex + 1);
        }
    }
}
