/*
 * Callback that takes a byte array and an int count, and may throw.
 */
package unnamed;

public interface DataConsumer {
    void accept(byte[] data, int count) throws Exception;
}
