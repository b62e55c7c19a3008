/*
 * Parses a binary table from a BufferedRecordReader into two things per level: an array of
 * symbol-to-string mappings and an array of 16-bit values. It also reads optional keyed string
 * records and a list of character ranges. Header flag bits decide the layout: 0x20 makes symbols
 * two bytes, 0x8 adds the records section and 0x40 adds an explicit range list. Every offset read
 * from the data has 8 added before use. read fills the object and the getters hand back its own
 * fields; the two Vectors are only appended to, so a second read adds its levels after the first.
 */
package unnamed;

import java.util.Vector;

public final class FontDataReader {
    private int searchLevels;
    private int levelCount;
    private int flags;
    private int dataOffset;
    private Vector charMaps;
    private Vector weightTables;
    private KeyedEntry[] records;
    private int rangeCount;
    private CharRange[] ranges;

    public FontDataReader() {
        this.charMaps = new Vector();
        this.weightTables = new Vector();
    }

    public final void read(BufferedRecordReader fontFileReader) {
        fontFileReader.readString(8);
        this.searchLevels = fontFileReader.readUnsignedShort();
        this.levelCount = fontFileReader.readUnsignedShort();
        this.flags = fontFileReader.readUnsignedShort();
        this.dataOffset = fontFileReader.readUnsignedShort() + 8;
        // Each level owns two offsets: the even slot points at its mapping list and the odd slot
        // at its value table.
        final int offsetCount = 2 * this.levelCount;
        fontFileReader.readIntAt(this.dataOffset);
        final int[] offsets = new int[offsetCount];
        for (int i = 0; i < offsetCount; ++i) {
            offsets[i] = fontFileReader.readUnsignedShort() + 8;
        }
        int recordsOffset = 0;
        // The records and ranges offsets follow the level offsets only when their flag bit is set,
        // records first.
        if ((this.flags & 0x8) == 0x8) {
            recordsOffset = fontFileReader.readUnsignedShort() + 8;
        }
        int rangesOffset = 0;
        if ((this.flags & 0x40) == 0x40) {
            rangesOffset = fontFileReader.readUnsignedShort() + 8;
        }
        for (int j = 0; j < this.levelCount; ++j) {
            // position tracks the start of the next mapping entry, because reading an entry's
            // string moves the reader elsewhere and readIntAt(position) then returns to it.
            // Entries are 3 bytes, or 4 with flag 0x20, so with one-byte symbols entry k starts at
            // the list offset plus 2 + 3k.
            int position = offsets[j << 1];
            fontFileReader.readIntAt(position);
            final int mappingCount = fontFileReader.readUnsignedShort();
            position += 2;
            final CharMapping[] mappings = new CharMapping[mappingCount];
            for (int k = 0; k < mappingCount; ++k) {
                mappings[k] = new CharMapping();
                if ((this.flags & 0x20) == 0x20) {
                    mappings[k].symbol = (char) fontFileReader.readUnsignedShort();
                    position += 4;
                }
                else {
                    mappings[k].symbol = (char) fontFileReader.readUnsignedByte();
                    position += 3;
                }
                final int unsignedShort = fontFileReader.readUnsignedShort();
                fontFileReader.readIntAt(unsignedShort + 8);
                mappings[k].glyphData = fontFileReader.readZeroTerminated();
                fontFileReader.readIntAt(position);
            }
            this.charMaps.addElement(mappings);
        }
        if ((this.flags & 0x8) == 0x8) {
            int position = recordsOffset;
            fontFileReader.readIntAt(position);
            final int recordCount = fontFileReader.readUnsignedShort();
            position += 2;
            this.records = new KeyedEntry[recordCount];
            for (int r = 0; r < recordCount; ++r) {
                this.records[r] = new KeyedEntry();
                this.records[r].key = fontFileReader.readByte();
                final int unsignedShort3 = fontFileReader.readUnsignedShort();
                // Each record is a key byte plus a two-byte string offset, hence 3.
                position += 3;
                fontFileReader.readIntAt(unsignedShort3 + 8);
                this.records[r].value = fontFileReader.readZeroTerminated();
                fontFileReader.readIntAt(position);
            }
        }
        int valueCount = 0;
        if ((this.flags & 0x40) == 0x40) {
            fontFileReader.readIntAt(rangesOffset);
            this.rangeCount = fontFileReader.readUnsignedShort();
            this.ranges = new CharRange[this.rangeCount];
            for (int r = 0; r < this.rangeCount; ++r) {
                this.ranges[r] = new CharRange();
                this.ranges[r].start = fontFileReader.readUnsignedShort();
                this.ranges[r].length = fontFileReader.readUnsignedShort();
                // Every level's value table holds one value per character covered by all ranges,
                // e.g. ranges of 10 and 20 give 30 values; without flag 0x40 a single range 0 to
                // 255 gives 256.
                valueCount += this.ranges[r].length;
            }
        }
        else {
            this.rangeCount = 1;
            this.ranges = new CharRange[this.rangeCount];
            this.ranges[0] = new CharRange();
            this.ranges[0].start = 0;
            this.ranges[0].length = 256;
            valueCount = 256;
        }
        for (int g = 0; g < this.levelCount; ++g) {
            final short[] values = new short[valueCount];
            final byte[] bytes = new byte[valueCount << 1];
            fontFileReader.readIntAt(offsets[(g << 1) + 1]);
            fontFileReader.readInto(bytes, 0, bytes.length);
            for (int v = 0; v < valueCount; ++v) {
                // Pairs are big-endian: bytes 0x01, 0x02 give 258, and 0xFF, 0xFE give 0xFFFE,
                // which the short cast turns into -2.
                values[v] = (short)((((short)bytes[2 * v] & 0xFF) << 8) + ((short)bytes[2 * v + 1] & 0xFF));
            }
            this.weightTables.addElement(values);
        }
    }

    public final int getSearchLevels() {
        return this.searchLevels;
    }

    public final int getLevelCount() {
        return this.levelCount;
    }

    public final int getFlags() {
        return this.flags;
    }

    /**
     * Holds one CharMapping array per level, in level order.
     */
    public final Vector getCharMaps() {
        return this.charMaps;
    }

    /**
     * Holds one short array per level, each as long as the summed range lengths.
     */
    public final Vector getWeightTables() {
        return this.weightTables;
    }

    public final CharRange[] getRanges() {
        return this.ranges;
    }

    /**
     * Stays null unless flag 0x8 was set.
     */
    public final KeyedEntry[] getRecords() {
        return this.records;
    }
}
