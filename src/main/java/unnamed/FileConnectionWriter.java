/*
 * Writes each block it receives to the file behind a FileConnection, opening and closing a fresh
 * output stream on every call. The connection must be a FileConnection or the cast fails.
 */
package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

public final class FileConnectionWriter implements DataConsumer {
   private Connection connection;

   public FileConnectionWriter(Connection connection) {
      this.connection = connection;
   }

   public final void accept(byte[] data, int length) {
      try {
         OutputStream stream = ((FileConnection)this.connection).openOutputStream();
         try {
            stream.write(data, 0, length);
         } finally {
            stream.close();
         }
      } catch (Throwable thrown) {
         // Lets a checked IOException leave accept without being declared; rethrow never returns
         // normally.
         throw rethrow(thrown);
      }
   }

   // passes checked exceptions on without declaring them
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
