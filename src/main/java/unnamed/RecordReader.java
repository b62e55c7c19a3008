/*
 * Adds readers to DataInputStream for fixed-width padded strings, big-endian unsigned 32-bit
 * values and single unsigned bytes. Each read goes through readFully, so a short stream throws
 * instead of returning partial data.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class RecordReader extends DataInputStream {

    public RecordReader(InputStream pal) {
        super(pal);
    }

    public final String readFixedString(int len) throws IOException {
        byte[] buf = new byte[len];
        super.readFully(buf, 0, len);
        // trim removes leading and trailing spaces and control characters, which includes NUL
        // padding.
        return new String(buf, "ISO-8859-1").trim();
    }

    // Falls back to ISO-8859-1 when the decoder fails.
    public final String readFixedStringDecoded(int len, DictionaryReader dec) throws IOException {
        byte[] buf = new byte[len];
        super.readFully(buf, 0, len);

        try {
            return dec.decode(buf).trim();
        } catch (Exception e) {
            return new String(buf, "ISO-8859-1").trim();
        }
    }

    public final long readUInt32() throws IOException {
        byte[] bytes = new byte[4];
        super.readFully(bytes, 0, 4);
        // Big-endian: the bytes 01 02 03 04 give 0x01020304. The first byte is widened to long
        // before its shift, so values from 0x80000000 up stay positive.
        return
            ((long) (bytes[0] & 0xFF) << 24)
            + (long) ((bytes[1] & 0xFF) << 16)
            + (long) ((bytes[2] & 0xFF) << 8)
            + (long) (bytes[3] & 0xFF);
    }

    public final short readByteValue() throws IOException {
        byte[] singleByte = new byte[1];
        super.readFully(singleByte, 0, 1);
        return (short) (singleByte[0] & 0xFF);
    }
}
