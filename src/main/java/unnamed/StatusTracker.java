/*
 * A Record subtype reporting type code 5 that carries four mutable values (kind, index, limit and
 * offset), each set and read through plain accessors with no checks between them.
 */
package unnamed;

final class StatusTracker extends Record {
    /**
     * Kind starts at 1, while index, limit and offset start at 0 until a setter changes them.
     */
    private byte kind = 1;
    private int index = 0;
    private int limit = 0;
    private int offset = 0;

    public final byte getType() {
        return 5;
    }

    public StatusTracker(int id) {
        super(id);
    }

    public final void setKind(byte kind) {
        this.kind = kind;
    }

    public final byte getKind() {
        return this.kind;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getIndex() {
        return this.index;
    }

    public final void setLimit(int limit) {
        this.limit = limit;
    }

    public final int getLimit() {
        return this.limit;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final int getOffset() {
        return this.offset;
    }
}
