package unnamed;

import java.io.EOFException;

// Buffer for reading from a stream handle
public final class StreamBuffer {

    /**
     * Holds a prefix of the attached handle's stream. fill grows up to capacity and is not reset
     * while the same handle stays attached, so bytes past capacity are never served from this
     * buffer.
     */
    private byte[] data;
    private StreamHandle handle;        // the handle we're at

    private int fill;                   // number of valid bytes in the array
    private int readPos;                // current read position (rel to start)

    private int capacity = 0;           // size of the buffer

    public StreamBuffer() {
        data = null; // allocated later, once the size of the buffer is known
        reset();
    }

    // Allocates the buffer; only the first call has an effect
    public final void allocate(int size) {
        // if already allocated, then ignore this call
        if (capacity != 0)
            return;
        // Later calls with another size are ignored, so the first caller fixes the capacity for
        // every handle.
        capacity = size;
        data = new byte[capacity];
    }

    private void reset() { // detach from the handle and empty the buffer
        handle = null;
        fill = 0;
        readPos = 0;
    }

    /**
     * Switching to another handle closes the old stream and discards the buffered bytes. The same
     * handle keeps its buffered bytes and read position.
     */
    private void attach(StreamHandle newHandle) {
        try {
            // if it's a new handle, reset. If it's the same, simply see that it's open
            if (newHandle != handle) {
                if (handle != null && handle.stream != null) {
                    handle.stream.close();
                    handle.stream = null;
                }

                newHandle.open();

                handle = newHandle;

                fill = 0;
                readPos = 0;
            } else { // it's the same as before
                if (handle.stream == null)
                    handle.open();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final int read(StreamHandle newHandle, byte[] buf, int off, int len) {
        try {
            // attach, if requred
            attach(newHandle);

            int numBytesRead;

            // try to copy as much as possible from buffer
            numBytesRead = Math.min(fill - readPos, len);

            int bytesLeft;
            // if we can't retrieve the whole request from the buffer,
            // try to read some more from the stream
            if ((bytesLeft = len - numBytesRead) > 0) {
                // Once fill reaches capacity nothing more is read, and the result is only what was
                // already buffered.
                int numBytesToRead = Math.min(bytesLeft, capacity - fill);
                // A -1 at end of stream counts as 0 bytes, so read can return fewer bytes than
                // asked, even 0.
                int bytesRead = Math.max(0, handle.stream.read(data, fill, numBytesToRead));
                numBytesRead += bytesRead;
                fill += bytesRead;
            }

            System.arraycopy(data, readPos, buf, off, numBytesRead);
            readPos += numBytesRead;

            return numBytesRead;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Like read, but reads the missing bytes fully from the stream
    public final void readFully(StreamHandle newHandle, byte[] buf, int off, int len) {
        try {
            // attach, if requred
            attach(newHandle);

            int numBytesRead;

            // try to copy as much as possible from buffer
            numBytesRead = Math.min(fill - readPos, len);

            int bytesLeft;
            // if we can't retrieve the whole request from the buffer,
            // try to read some more from the stream
            if ((bytesLeft = len - numBytesRead) > 0) {
                int numBytesToRead = Math.min(bytesLeft, capacity - fill);
                // A request that doesn't fit in the remaining capacity fails with EOFException
                // before anything is read.
                if (numBytesToRead < bytesLeft)
                    throw new EOFException();
                try {
                    handle.stream.readFully(data, fill, numBytesToRead);
                } catch (Exception e) {
                    throw e;
                }
                numBytesRead += numBytesToRead;
                fill += numBytesToRead;
            }

            System.arraycopy(data, (int) readPos, buf, off, numBytesRead);
            readPos += numBytesRead;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Fills the buffer up to the given position (clipped to the capacity)
    // and moves the read position there; returns the new read position.
    public final int fillTo(StreamHandle newHandle, int pos) {
        try {
            try {
                // Example with capacity 4096: pos 5000 clips to 4096 and reads until 4096 bytes
                // are buffered. pos 100 with 4096 bytes already buffered just moves readPos back
                // to 100.
                attach(newHandle);

                int clippedPos;

                // clip the requested position
                clippedPos = Math.min(pos, capacity);

                // are we requesting data past what we have read?
                if (clippedPos > fill) {

                    // read some more data
                    handle.stream.readFully(data, fill, clippedPos - fill);
                    fill = clippedPos;
                    readPos = fill;

                } else { // no - position is just in the buffer
                    readPos = clippedPos;

                }

                return readPos;
            } catch (Exception e) {

                System.out.println(e);
                throw e;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final void close(StreamHandle closeHandle) {
        try {
            // reset runs even if closeHandle is not the attached handle, so the attached one is
            // detached as well.
            if (closeHandle.stream != null) {
                closeHandle.stream.close();
                closeHandle.stream = null;
            }

            reset();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so checked exceptions such as EOFException leave methods
        // that have no throws clause. The return type only lets callers write "throw rethrow(t)".
        throw (T) thrown;
    }
}
