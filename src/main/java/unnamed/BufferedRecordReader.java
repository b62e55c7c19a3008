/*
 * Reads typed values through a shared StreamBuffer, passing itself as the handle on every call so
 * the buffer does the actual reading. A 4-byte scratch array is reused for single bytes and
 * shorts.
 */
package unnamed;

public final class BufferedRecordReader extends StreamHandle {
   private StreamBuffer source;
   private byte[] buffer;

   public BufferedRecordReader(ByteSource byteSource, int offset, StreamBuffer source) {
      super(byteSource, offset);
      this.source = source;
      this.buffer = new byte[4];
   }

   public final String readString(int index) {
      // Reads a fixed 8-byte field; trim removes padding such as spaces or zero bytes at both
      // ends.
      byte[] bytes = new byte[8];
      this.source.read(this, bytes, 0, 8);
      return (new String(bytes)).trim();
   }

   /**
    * Grows the buffer by doubling (64, 128, ...) and excludes the terminator, so "ab" followed by
    * a zero byte yields two bytes.
    */
   public final byte[] readZeroTerminated() {
      byte[] bytes = new byte[64];
      int length = 0;

      while (true) {
         if (length == bytes.length) {
            byte[] grown = new byte[length * 2];
            System.arraycopy(bytes, 0, grown, 0, length);
            bytes = grown;
         }
         this.source.read(this, bytes, length, 1);
         if (bytes[length] == 0) {
            break;
         }
         ++length;
      }

      byte[] result = new byte[length];
      System.arraycopy(bytes, 0, result, 0, length);
      return result;
   }

   public final int readUnsignedShort() {
      try {
         this.source.readFully(this, this.buffer, 0, 2);
         // Big-endian: bytes 0x01, 0x02 give 258.
         return (this.buffer[0] & 255) << 8 | this.buffer[1] & 255;
      } finally {
         ;
      }
   }

   public final short readUnsignedByte() {
      this.source.readFully(this, this.buffer, 0, 1);
      // Masking maps the signed byte into 0..255, e.g. -1 becomes 255.
      return (short)(this.buffer[0] & 255);
   }

   public final int readIntAt(int position) {
      return this.source.fillTo(this, position);
   }

   public final void skip() {
      this.source.close(this);
   }

   public final byte readByte() {
      this.source.readFully(this, this.buffer, 0, 1);
      return this.buffer[0];
   }

   public final int readInto(byte[] target, int offset, int length) {
      return this.source.read(this, target, offset, length);
   }
}
