package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** A data source that reads data from a file under the MSDict directory. */
public final class FileDataSource extends ByteSource {

  private String basePath, folderName;
  private int[] sizes;
  private long[] offsets;
  private Connection connection = null;

  public FileDataSource(String path, String base, String folder, int[] sizes) {
    super(path);
    this.basePath = base;
    this.folderName = folder;
    this.sizes = sizes;
  }

  public final void open() {
    try {
    // Opened read-only; the index and every chunk read go through this connection.
    connection = Connector.open("file:///" + this.basePath + "MSDict" + DictionaryFileManager.getSeparator() + this.folderName, Connector.READ);
    // Sizes are parsed from the file only when none were supplied.
    if (this.sizes == null) {
      // Read data storage index
      this.loadIndex();
    }
    super.open();
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public final void close() {
    try {
    super.close();
    if (connection != null) {
      connection.close();
    }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  
  // Reads chunk offset positions: a leading value is skipped, then the chunk count
  // and one eight-byte entry per chunk of which the first four bytes are used
  protected final void readOffsets(RecordReader reader) throws IOException {
    reader.readUInt32();

    // A 16-bit unsigned count, so 0 to 65535 chunks.
    char count = reader.readChar();

    this.offsets = new long[count];

    // Read chunk offsets by adding those bytes to long value
    for (int i = 0; i < count; i++) {
      byte[] data = new byte[8];
      reader.readFully(data);
      // The long cast on the top byte keeps values at or above 2^31 positive: bytes 80 00 00 10
      // give 2147483664.
      this.offsets[i] = ((long) (data[0] & 255) << 24) + ((data[1] & 255) << 16) + ((data[2] & 255) << 8) + (data[3] & 255);
    }
  }

  public final DataSource createEntry(int xv, int yv) { 
    return new ChunkReader(this, xv, yv);
  }


  // Find out the storage and containing chunk sizes
  private void loadIndex() {
    RecordReader reader;
    FileConnection fconn;
    InputStream raf;

    fconn = (FileConnection) connection;
    try {
      raf = fconn.openInputStream();
      try {
        reader = new RecordReader(raf);
        // Skip the first 72 bytes of the file
        reader.skipBytes(36 + 36);
        try {
          readOffsets(reader);
        } finally {
          reader.close();
        }
      } finally {
        raf.close();
      }
      // Copy parsed offsets to the int array
      int chunk = offsets.length;
      // One more size than offsets: bytes before the first offset form chunk 0. Offsets 100 and
      // 250 in a 400-byte file give sizes 100, 150, 150. Zero offsets throws here.
      sizes = new int[chunk + 1];
      sizes[0] = (int) offsets[0];
      for (int i = 1; i < chunk; i++) {
        sizes[i] = (int) (offsets[i] - offsets[i - 1]);
      }
      // One chunk is still missing
      sizes[chunk] = (int) (fconn.fileSize() - offsets[chunk - 1]);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  // Read a whole data chunk from the file into memory
  public final InputStream openChunk(int chunk) {
    FileConnection fconn;
    InputStream raf;
    try {
      int skip = 0;
      // A chunk starts after the sum of all earlier sizes: chunk 2 with sizes 100 and 150 skips
      // 250 bytes.
      for (int i = 0; i < chunk; i++) {
        skip += this.sizes[i];
      }
      fconn = (FileConnection) connection;
      raf = fconn.openInputStream();
      // The whole chunk is held in memory and a fresh stream is opened on every call.
      byte[] data = new byte[this.sizes[chunk]];
      RecordReader reader = new RecordReader(raf);
      try {
        // Navigate to the correct chunk start
        reader.skipBytes(skip);
        reader.readFully(data);
      } finally {
        reader.close();
      }
      return new ByteArrayInputStream(data);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  public final int[] getRecordSizes() {
    return this.sizes;
  }

	/**
	 * Throws any Throwable, checked included, without declaring it; it never returns, and the
	 * return type lets callers write throw rethrow(t).
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
		throw (T) e;
	}  

}
