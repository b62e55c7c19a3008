/*
 * Downloads one record or the header over HTTP and hands the bytes to a DataConsumer. The
 * selection is added to the base URL as a query parameter. The response must be 200 and carry a
 * positive record-length header. The body is read into a growing buffer until that many bytes
 * arrive, with cancel checks before and after each read. A static helper derives the previous
 * volume's file name from a ".pdb" name.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class RecordDownloader {
    private String baseUrl;

    public RecordDownloader(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public final void fetchRecord(int recordIndex, DataConsumer consumer) {
        // Index -1 asks for the header, and any other index sends "&record=N". baseUrl must
        // therefore already hold a query that can take another parameter.
        String urlParam = (-1 == recordIndex)
            ? "&header"
            : "&record=" + recordIndex;
        this.fetchFromUrl(urlParam, consumer);
    }

    private void fetchFromUrl(String urlParam, DataConsumer consumer) {
        try {
            HttpConnection connection = null;
            InputStream stream = null;

            String url = this.baseUrl + urlParam;

            try {
                // The true argument asks the connection to raise timeout exceptions.
                connection = (HttpConnection) Connector.open(url, Connector.READ, true);
                connection.setRequestMethod("GET");
                if (connection.getResponseCode() != 200) {
                    throw new IOException(LanguageFactory.getString(13006));
                }

                stream = connection.openInputStream();

                // The record length comes in a response header.
                int recordSize;
                if ((recordSize = connection.getHeaderFieldInt("x-msdict-record-length", -1)) > 0) {
                    // The buffer grows as data arrives instead of trusting the declared length up front.
                    byte[] buf = new byte[recordSize < 4096 ? recordSize : 4096];
                    int recvd = 0;

                    // Read until recordSize bytes have arrived or the stream ends.
                    for (
                        int lastRecvd = 0;
                        recvd != recordSize
                        && lastRecvd != -1;
                    ) {
                        if (BackgroundTicker.isCanceled()) {
                            throw new InfoScreen();
                        }

                        if (recvd == buf.length) {
                            // The buffer doubles until it is past half the record size, then jumps
                            // to the exact size. For 10000 bytes it goes 4096, 8192, 10000 and
                            // never exceeds recordSize.
                            int newSize = buf.length > recordSize / 2 ? recordSize : buf.length * 2;
                            byte[] grown = new byte[newSize];
                            System.arraycopy(buf, 0, grown, 0, recvd);
                            buf = grown;
                        }

                        lastRecvd = stream.read(buf, recvd, buf.length - recvd);

                        if (BackgroundTicker.isCanceled()) {
                            throw new InfoScreen();
                        }

                        if (lastRecvd >= 0) {
                            recvd += lastRecvd;
                        } else if (recvd < recordSize) {
                            throw new IOException(LanguageFactory.getString(13008));
                        }
                    }

                    // At this point recvd equals recordSize, and buf.length equals it too, because
                    // growth never exceeds the declared size.
                    consumer.accept(buf, recvd);
                } else {
                    throw new IOException(LanguageFactory.getString(13007));
                }
            } finally {
                // The stream is closed before its connection, and both are closed whether or not
                // reading succeeded.
                if (stream != null) {
                    stream.close();
                }

                if (connection != null) {
                    connection.close();
                }

            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrements the volume digit before a ".pdb" suffix, or rethrows the given error.
    public static String decrementSuffix(String fileName, Exception error) {
        int length;
        // Example: "dict3_a.pdb" has 11 characters. Index 6 holds 'a' and an underscore comes
        // before it, so the index moves to 4, the '3', and the result is "dict2_a.pdb". The length
        // test keeps index - 2 in range.
        if (!(error instanceof InfoScreen) && fileName != null && (length = fileName.length()) > 9) {
            char[] chars = new char[length];
            fileName.getChars(0, length, chars, 0);
            if (chars[length - 1] == 'b' && chars[length - 2] == 'd' && chars[length - 3] == 'p' && chars[length - 4] == '.') {
                int index = length - 5;
                char digit = chars[index];
                if (chars[index - 1] == '_') {
                    index -= 2;
                    digit = chars[index];
                } else if (chars[index - 2] == '_') {
                    index -= 3;
                    digit = chars[index];
                }

                // '0' is never decremented, so volume 0 and any non-digit character rethrow the
                // error.
                if (digit > '0' && digit <= '9') {
                    chars[index] = (char) (digit - 1);
                    return new String(chars);
                }
            }
        }

        throw rethrow(error);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
