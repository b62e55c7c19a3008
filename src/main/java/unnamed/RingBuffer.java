package unnamed;

public final class RingBuffer {
    private boolean empty;
    private int head;
    private int tail;
    private int capacity = 0;
    private String[] strings;
    private int[] codes;
    private int[] sizes;

    public RingBuffer() {
        empty = true;
        head = tail = 0;
    }

    public final int getCapacity() {
        return capacity;
    }

    public final void setCapacity(int capacity) {
        this.capacity = capacity <= 0 ? 1 : capacity;
        strings = new String[this.capacity];
        codes = new int[this.capacity];
        sizes = new int[this.capacity];
    }

    final void initWith(String word, int code, int size) {
        head = tail = 0;
        strings[head] = word;
        codes[head] = code;
        sizes[head] = size;
        empty = false;
    }

    final void addLast(String word, int code, int size) {
        tail = (tail + 1 + capacity) % capacity;

        if (head == tail) {
            head = (tail + 1 + capacity) % capacity;
        }

        strings[tail] = word;
        codes[tail] = code;
        sizes[tail] = size;
    }

    final void addFirst(String word, int code, int size) {
        head = (head - 1 + capacity) % capacity;

        if (head == tail)
        {
            tail = (tail - 1 + capacity) % capacity;
        }

        strings[head] = word;
        codes[head] = code;
        sizes[head] = size;
    }

    private int toIndex(int number) {
        return (number + head) % capacity;
    }

    public final String getString(int number) {
        if (empty) {
            return null;
        }

        if (number <= (capacity + tail - head) % capacity) {
            return strings[toIndex(number)];
        }
        return null;
    }

    public final int getCode(int number) {
        if (empty) {
            return -1;
        }

        if (number <= (capacity + tail - head) % capacity) {
            return codes[toIndex(number)];
        }
        return -1;
    }

    public final int getSize(int number) {
        if (empty) {
            return -1;
        }

        if (number <= (capacity + tail - head) % capacity) {
            return sizes[toIndex(number)];
        }
        return -1;
    }


    public final int getLastCode() {
        return codes[tail];
    }

    public final int getLastSize() {
        return sizes[tail];
    }

    public final int getFirstCode() {
        return codes[head];
    }

    public final int getFirstSize() {
        return sizes[head];
    }
}
