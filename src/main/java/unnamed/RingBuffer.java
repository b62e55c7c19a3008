/*
 * Fixed-capacity circular buffer of word, page and slot entries kept in three parallel arrays,
 * growing at either end. addLast moves tail forward and addFirst moves head back, and when one end
 * meets the other the entry at the opposite end is dropped. setCapacity must run before anything
 * is added, and initWith must seed the first entry, since only it clears the empty flag. Getters
 * take a position counted from head.
 */
package unnamed;

public final class RingBuffer {
    private boolean empty;
    private int head;
    private int tail;
    private int capacity = 0;
    private String[] strings;
    private int[] pages;
    private int[] slots;

    public RingBuffer() {
        empty = true;
        head = tail = 0;
    }

    public final int getCapacity() {
        return capacity;
    }

    public final void setCapacity(int capacity) {
        // Zero or negative capacity becomes 1; the arrays are reallocated, so earlier entries are
        // lost.
        this.capacity = capacity <= 0 ? 1 : capacity;
        strings = new String[this.capacity];
        pages = new int[this.capacity];
        slots = new int[this.capacity];
    }

    final void initWith(String word, int page, int slot) {
        head = tail = 0;
        strings[head] = word;
        pages[head] = page;
        slots[head] = slot;
        empty = false;
    }

    final void addLast(String word, int page, int slot) {
        // Capacity 4, head 0, tail 3: tail wraps to 0, meets head, and head moves to 1, dropping
        // the oldest first entry.
        tail = (tail + 1 + capacity) % capacity;

        if (head == tail) {
            head = (tail + 1 + capacity) % capacity;
        }

        strings[tail] = word;
        pages[tail] = page;
        slots[tail] = slot;
    }

    final void addFirst(String word, int page, int slot) {
        // Capacity 4, head 0, tail 3: head becomes 3, meets tail, and tail moves to 2, dropping
        // the last entry.
        head = (head - 1 + capacity) % capacity;

        if (head == tail)
        {
            tail = (tail - 1 + capacity) % capacity;
        }

        strings[head] = word;
        pages[head] = page;
        slots[head] = slot;
    }

    private int toIndex(int number) {
        return (number + head) % capacity;
    }

    public final String getString(int number) {
        if (empty) {
            return null;
        }

        // Valid positions run from 0 to (tail - head) mod capacity: capacity 4, head 2, tail 1
        // allows 0 to 3.
        if (number <= (capacity + tail - head) % capacity) {
            return strings[toIndex(number)];
        }
        return null;
    }

    public final int getPage(int number) {
        if (empty) {
            return -1;
        }

        if (number <= (capacity + tail - head) % capacity) {
            return pages[toIndex(number)];
        }
        return -1;
    }

    public final int getSlot(int number) {
        if (empty) {
            return -1;
        }

        if (number <= (capacity + tail - head) % capacity) {
            return slots[toIndex(number)];
        }
        return -1;
    }


    /**
     * These end readers skip the empty check and read the arrays directly.
     */
    public final int getLastPage() {
        return pages[tail];
    }

    public final int getLastSlot() {
        return slots[tail];
    }

    public final int getFirstPage() {
        return pages[head];
    }

    public final int getFirstSlot() {
        return slots[head];
    }
}
