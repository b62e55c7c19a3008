/*
 * Reads a dictionary from an abstract ByteSource and answers lookups against it. open() reads, in
 * record order, a header, one record per group of formatting tables, the records handed to a
 * PieceIndex, a table of byte replacement rules, and then encoding, collation and version records.
 * readEntry fetches an article's bytes at a Position and rewrites them with the replacement rules.
 * readString decodes index keys after applying their inline markup codes. findEntry, or
 * SearchHelper when the later records did not load, finds a query by scanning pages, binary
 * searching one page and stepping back to the first equal key. The charMode and encoding fields
 * chosen in open() steer every encode and decode step, and the move methods walk the index while
 * skipping origin slots.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

public abstract class DictionaryReader {
    // --- fields ---
    private int flags = 0;
    /**
     * Holds the number of the first record after the replacement table. open() counts the record
     * positions of the encoding, collation and version records from this value.
     */
    private int sectionCount;
    /**
     * Set through setSource, which closes any earlier source first; open() and close() act on
     * whatever source is current.
     */
    ByteSource source;
    /**
     * Filled by open() and set to null by close(); readEntry takes maxEntrySize from it, so it can
     * only be used while the reader is open.
     */
    DictHeader header;
    /**
     * One RecordGroup per group record; findCharEntry looks only at the group at index 0.
     */
    private RecordGroup[] sections;
    private PieceIndex index;
    /**
     * Key and payload pairs in file order; readEntry applies them in this order, each one to the
     * output of the one before.
     */
    private WordList replacementRules;
    /**
     * Taken from the source info in open(); the comparison methods pick their sort-key path by
     * matching this code.
     */
    String languageCode;
    private String encoding = "ISO-8859-1";
    /**
     * 1 selects the hand-written single-byte mapping in decodeRange and findEntry, and 4 selects
     * the UTF-8 handling in readString; any other value decodes through the String constructor
     * with encoding.
     */
    private int charMode = 0;
    private int collationFlags;
    /**
     * True only when the encoding, collation and version records all parsed; findEntry hands the
     * search to SearchHelper while it is false.
     */
    private boolean loaded = false;

    // --- metadata ---
    private String title = "";
    private String description = "";
    private Vector charMaps = new Vector();
    private Vector weightTables = new Vector();
    private int searchLevels;
    private int levelCount;
    private KeyedEntry[] suffixes;
    private int entryCount;
    private int abbreviationCount;
    private int phraseCount;
    private int contextCount;

    /**
     * Makes a repeated open() do nothing until close() clears it.
     */
    private boolean opened = false;
    private CharRange[] charRanges;
    /**
     * A 64000-byte buffer allocated in open() and shared by the readers that readEntry creates.
     */
    private StreamBuffer buffer;
    /**
     * readEntry always sets this back to null in its finally block, so each call builds a fresh
     * reader over the shared buffer.
     */
    private BufferedRecordReader activeReader;

    // --- sort key tables ---
    private static byte[][] sortKeyTable;
    private static byte[][] sortKeyTableAlt;
    private static byte[][] sortKeyTableSecondary;
    private static byte[][] sortKeyTableMinimal;

    static {
        // Rows of bytes handed to TextNormalizer.mapCharacters; this table serves the MDoi path in
        // both comparison methods.
        sortKeyTable = new byte[][] {
            new byte[] { '-', 0 }, new byte[] { '\'', 0 }, new byte[] { '+', 0 },
            new byte[] { '.', 0 }, new byte[] { ' ', 0 }, new byte[] { '_', 0 },
            new byte[] { '/', 0 }, new byte[] { (byte) 0xa0, 0 }
        };

        String[][] stringReplacements = {
            { String.valueOf(32), "" },
            { String.valueOf(160), "" },
            { String.valueOf(46), "" },
            { String.valueOf(124), "" },
            { String.valueOf(39), "" },
            { String.valueOf(45), "" }
        };

        // First-pass table for codes accepted by isKnownLanguageCode in compareKeysPlain.
        sortKeyTableAlt = new byte[][] {
            new byte[] { '-', 0 }, new byte[] { '\'', 0 }, new byte[] { '+', 0 },
            new byte[] { '.', 0 }, new byte[] { ' ', 0 }, new byte[] { '_', 0 },
            new byte[] { '/', 0 }, new byte[] { (byte) 0xa0, 0 },
            new byte[] { '1', 0 }, new byte[] { '2', 0 }, new byte[] { '3', 0 },
            new byte[] { '4', 0 }, new byte[] { '5', 0 }, new byte[] { '6', 0 },
            new byte[] { '7', 0 }, new byte[] { '8', 0 }, new byte[] { '9', 0 },
            new byte[] { '0', 0 },
            new byte[] { '&', 'a', 'n', 'd' },
            new byte[] { (byte) 0x9c, 'o', 'e' },
            new byte[] { (byte) 0xa3, 'l', ':' },
            new byte[] { (byte) 0xdf, 's' }
        };

        // Second-pass table that compareKeysPlain uses to break ties left by the first pass for
        // known codes.
        sortKeyTableSecondary = new byte[][] {
            new byte[] { '_', 0 }, new byte[] { '\'', 0 }, new byte[] { ' ', 0 },
            new byte[] { (byte) 0xa0, 0 },
            new byte[] { '&', 'a', 'n', 'd' },
            new byte[] { (byte) 0xdf, 's' }
        };

        // The only table applied by compareKeysPlain for language codes outside both special
        // paths.
        sortKeyTableMinimal = new byte[][] {
            new byte[] { (byte) 0xa0, ' ' }
        };
    }

    public DictionaryReader() {
        new Hashtable();
    }

    // --- public accessors ---
    public final String getTitle() { return title; }
    public final String getDescription() { return description; }
    public final int getEntryCount() { return entryCount; }
    public final int getAbbreviationCount() { return abbreviationCount; }
    public final int getPhraseCount() { return phraseCount; }
    public final int getContextCount() { return contextCount; }
    public final int getCollationFlags() { return collationFlags; }
    public final int getSearchLevels() { return searchLevels; }
    public final int getLevelCount() { return levelCount; }
    public final CharRange[] getCharRanges() { return charRanges; }
    public final Vector getCharMaps() { return charMaps; }
    public final Vector getWeightTables() { return weightTables; }
    public final KeyedEntry[] getSuffixes() { return suffixes; }

    /**
     * The old source is closed and any exception from it is swallowed, so replacing a source never
     * fails; the new source is not opened until open() runs.
     */
    public final void setSource(ByteSource newSource) {
        if (this.source != null) {
            try { this.source.close(); } catch (Exception ignored) {}
        }
        this.source = newSource;
    }

    public final ByteSource getSource() { return this.source; }

    /**
     * findEntry calls this for each page number from 0 up to index.getSlot() and compares the
     * returned bytes against the encoded query.
     */
    public abstract byte[] readSection(int section);
    /**
     * findEntry uses this value as the slot of the match when the last page's readSection bytes
     * compare equal to the query.
     */
    public abstract int getSectionLength(int section);

    // --- main parsing ---
    public final void open() {
        // All failures, checked ones included, leave through sneakyThrow unchanged, so open()
        // declares no exceptions.
        try {
            if (opened) {
                return;
            }
            this.source.open();
            this.languageCode = source.getInfo().getLanguage();
            // Tracks the next record number: the header is record 0, each group takes one record,
            // each piece takes two, and the replacement table follows.
            int recordIndex = 0;

            // Read the dictionary header
            header = new DictHeader();
            // Fields are read by position, so the reads whose values are dropped must stay;
            // removing one would shift every field after it.
            RecordReader dhReader = source.openRecord(0);

            header.groupCount = dhReader.readChar();
            header.pieceCount = dhReader.readChar();
            header.indexPageCount = dhReader.readChar();
            header.headerFlags = dhReader.readByteValue();
            dhReader.readByte();
            header.maxEntrySize = dhReader.readChar();
            header.extraCount = dhReader.readChar();
            dhReader.readChar();
            dhReader.readByteValue();
            dhReader.readByte();
            dhReader.readChar();
            dhReader.readUInt32();
            dhReader.readUInt32();
            dhReader.readUInt32();
            dhReader.readUInt32();
            dhReader.readChar();

            dhReader.close();

            // Read the group records and their entries
            sections = new RecordGroup[header.groupCount];
            // Moves past the header so that the first group is read from record 1.
            recordIndex++;

            for (int i = 0; i < sections.length; i++) {
                sections[i] = new RecordGroup();
                // A group record holds a 20-byte fixed string, seven skipped 32-bit values, a
                // count, and then that many table headers.
                RecordReader sectionReader = source.openRecord(recordIndex);

                RecordGroup section = sections[i];
                sectionReader.readFixedString(20);
                sectionReader.readUInt32();
                sectionReader.readUInt32();
                sectionReader.readUInt32();
                sectionReader.readUInt32();
                sectionReader.readUInt32();
                sectionReader.readUInt32();
                sectionReader.readUInt32();
                section.count = sectionReader.readChar();

                section.entries = new TableHeader[section.count];

                // Every table header is the same fixed run of reads; adding or dropping a read
                // shifts all later headers in the record.
                for (int j = 0; j < section.count; j++) {
                    section.entries[j] = new TableHeader(section);
                    TableHeader th = section.entries[j];

                    th.ignored = sectionReader.readByte() != 0;
                    th.tagChar = sectionReader.readByteValue();
                    sectionReader.readFixedString(20);
                    th.hidden = sectionReader.readByteValue();
                    th.shown = sectionReader.readByte() != 0;
                    th.newBlock = sectionReader.readByte() != 0;
                    sectionReader.readByte();
                    th.indentFlag = sectionReader.readChar();
                    th.leftIndent = sectionReader.readShort();
                    th.spacingFlag = sectionReader.readChar();
                    th.spacing = sectionReader.readShort();
                    th.rightEdgeFlag = sectionReader.readChar();
                    th.rightEdge = sectionReader.readShort();
                    th.sectionKind = sectionReader.readShort();
                    sectionReader.readChar();
                    sectionReader.readUInt32();
                    sectionReader.readChar();
                    sectionReader.readUInt32();
                    th.alignment = sectionReader.readChar();
                    th.fontFlag = sectionReader.readChar();
                    th.font = sectionReader.readChar();
                    th.fontStyle = sectionReader.readChar();
                    sectionReader.readChar();
                    sectionReader.readChar();
                    sectionReader.readChar();
                    sectionReader.readChar();
                    sectionReader.readUInt32();
                    th.colorFlag = sectionReader.readChar();
                    th.color = sectionReader.readUInt32();
                    sectionReader.readChar();
                    sectionReader.readUInt32();
                    sectionReader.readChar();
                }

                sectionReader.close();
                recordIndex++;
            }

            // Read the piece index
            index = new PieceIndex(this, header.pieceCount);
            index.setBaseIndex(recordIndex);
            recordIndex += header.pieceCount * 2;

            // Read the replacement table: pairs of zero-terminated key and payload
            replacementRules = new WordList();
            // Zero bytes between fields are skipped whatever their number. For example, the bytes
            // 'a','b',0,'X','Y',0,0 give one rule with key "ab" and payload "XY".
            DataInputStream repStream = source.openRecord(recordIndex);
            Vector replacements = replacementRules;
            long repSize = source.recordSize(recordIndex);
            byte[] repData = new byte[(int) repSize];
            repStream.read(repData, 0, (int) repSize);

            int cursor = 0;
            while (true) {
                int wordStart = cursor;
                for (; cursor < repData.length && repData[cursor] != 0; cursor++) {}
                // An empty key can only occur at the very start, when the data is empty or starts
                // with a zero byte, and it leaves the rule list empty.
                if (cursor == wordStart) {
                    break;
                }

                KeyData wordKey = new KeyData();
                wordKey.key = new byte[cursor - wordStart];
                System.arraycopy(repData, wordStart, wordKey.key, 0, wordKey.key.length);

                while (cursor < repData.length && repData[cursor] == 0) {
                    cursor++;
                }

                wordStart = cursor;
                while (cursor < repData.length && repData[cursor] != 0) {
                    cursor++;
                }

                // The payload is empty when the key runs to the end of the data.
                wordKey.payload = new byte[cursor - wordStart];
                System.arraycopy(repData, wordStart, wordKey.payload, 0, wordKey.payload.length);
                replacements.addElement(wordKey);

                while (cursor < repData.length && repData[cursor] == 0) {
                    cursor++;
                }

                // The loop also ends once trailing zero bytes have run to the end of the data.
                if (cursor >= repData.length) {
                    break;
                }
            }
            repStream.close();
            recordIndex++;

            this.sectionCount = recordIndex;

            // Each record read below first adds one to nextRecord. With no extra records,
            // sectionCount 15 and indexPageCount 2, nextRecord starts at 16, and the encoding,
            // collation and version records are 17, 18 and 19.
            int nextRecord = sectionCount + header.indexPageCount - 1;

            // Extra records, if present
            if (header.extraCount > 0) {
                // Extra records start right after the index pages, and index.getSlot() records
                // plus one more are skipped before the encoding record.
                nextRecord++;
                index.setExtraOffset(nextRecord);
                nextRecord += index.getSlot();
                nextRecord++;
            }

            // Allocate the reusable stream buffer
            buffer = new StreamBuffer();
            buffer.allocate(64000);
            // Stays false unless the whole try block below completes.
            loaded = false;

            // Parse the version info records; a ClassNotFoundException is
            // ignored, anything else propagates
            try {
                // When the block stops on a ClassNotFoundException, open() still finishes with
                // loaded false. Fields assigned before the failure keep their new values, and the
                // others keep their defaults.
                nextRecord++;

                // Record that selects the character encoding
                EncodingInfo encodingInfo = new EncodingInfo();
                RecordReader vr = source.openRecord(nextRecord);
                encodingInfo.read(vr);
                vr.close();

                // Any other format selects ISO-8859-1 and leaves charMode unchanged.
                switch (encodingInfo.getFormat()) {
                    case 1:
                        encoding = "ISO-8859-5";
                        charMode = 1;
                        break;
                    case 4:
                        encoding = "UTF-8";
                        charMode = 4;
                        break;
                    default:
                        encoding = "ISO-8859-1";
                        break;
                }

                // Collation record: character maps and weights per level
                nextRecord++;
                FontDataReader collation = new FontDataReader();
                StreamBuffer collationBuffer = new StreamBuffer();
                // The collation record is read through its own buffer sized to the record, not
                // through the shared 64000-byte buffer.
                collationBuffer.allocate((int) source.recordSize(nextRecord));
                collation.read(new BufferedRecordReader(source, nextRecord, collationBuffer));

                charMaps = collation.getCharMaps();
                weightTables = collation.getWeightTables();
                searchLevels = collation.getSearchLevels();
                levelCount = collation.getLevelCount();
                charRanges = collation.getRanges();
                collationFlags = collation.getFlags();
                suffixes = collation.getRecords();

                // VersionInfo record: counts, title and description
                nextRecord++;
                VersionInfo vi = new VersionInfo();
                RecordReader vr2 = source.openRecord(nextRecord);
                vi.parse(vr2, source.recordSize(nextRecord), this);
                vr2.close();

                entryCount = vi.getCount();
                abbreviationCount = vi.getMajor();
                phraseCount = vi.getMinor();
                contextCount = vi.getBuild();
                title = vi.getDescription();
                description = vi.getTitle();

                loaded = true;
            } catch (Exception ex) {
                // Only the exact class ClassNotFoundException is let through; subclasses and every
                // other exception propagate. The Class object is looked up once and then cached in
                // classNotFoundType.
                Class cls = ex.getClass();
                Class target = classNotFoundType;
                if (target == null) {
                    try {
                        target = Class.forName("java.lang.ClassNotFoundException");
                    } catch (ClassNotFoundException cnfe) {
                        throw new NoClassDefFoundError(cnfe.getMessage());
                    }
                    classNotFoundType = target;
                }
                if (cls != target) {
                    throw ex;
                }
            }

            // Reached only when nothing was rethrown, so a failed open() leaves opened false and
            // the next call starts over from source.open().
            opened = true;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Filled on the first exception caught in open() and reused after that.
     */
    private static Class classNotFoundType;

    /**
     * Reads an article entry at the given Position from the source,
     * applies the replacement rules, and returns the result as a byte array.
     */
    public final byte[] readEntry(Position pos) {
        // The entry length is limited by maxEntrySize and by the bytes left in the record after
        // the column. With maxEntrySize 1000, a record of 300 bytes and column 120, 180 bytes are
        // read.
        byte[] entryData = new byte[(int) Math.min(header.maxEntrySize, source.recordSize(pos.row) - pos.column)];

        if (activeReader == null || activeReader.row != pos.row) {
            activeReader = new BufferedRecordReader(source, pos.row, buffer);
        }

        try {
            // The finally block calls skip and drops the reader whether or not either read throws.
            activeReader.readIntAt(pos.column);
            activeReader.readInto(entryData, 0, entryData.length);
        } finally {
            activeReader.skip();
            activeReader = null;
        }

        // headwordLen counts the terminating byte. Because entryData is never longer than
        // maxEntrySize, bufferSize always comes out equal to headwordLen.
        int headwordLen = TextNormalizer.lengthOf(entryData) + 1;
        int extraSpace = header.maxEntrySize - headwordLen;
        int bufferSize = Math.max(entryData.length - extraSpace, headwordLen);

        byte[] buf = new byte[header.maxEntrySize];
        byte[] scratch = new byte[header.maxEntrySize];

        // The tail of the entry is copied first and the headword is then laid over the front of
        // buf. With 180 bytes, extraSpace 989 and headwordLen 11, copyLen is 179, one tail byte
        // lands at index 0, and the 11 headword bytes then overwrite it.
        int copyLen = Math.min(extraSpace, entryData.length - 1);
        System.arraycopy(entryData, copyLen, buf, 0, Math.min(buf.length, entryData.length - copyLen));
        System.arraycopy(entryData, 0, buf, 0, Math.min(headwordLen, buf.length));

        // Apply the replacement rules, building each result in the scratch buffer
        Vector rules = replacementRules;
        // This starts as the headword length without its terminator, so the rules only act on the
        // headword region.
        int searchEnd = bufferSize - 1;

        // shift records how far output positions have moved from input positions, adding payload
        // length minus key length for each match.
        for (int r = 0; r < rules.size(); r++) {
            KeyData rule = (KeyData) rules.elementAt(r);
            int keyLen = rule.key.length;
            int payloadLen = rule.payload.length;
            boolean matched = false;
            int outIdx = 0;
            int lastPos = 0;
            int shift = 0;

            // For key "-" with payload "xy" on the text "a-b" (searchEnd 3), the match at i=1
            // copies "a", then writes "xy" and makes shift 1. The tail copy places "b" at 3, and
            // searchEnd becomes 4, giving "axyb".
            if (keyLen == 1) {
                byte matchByte = rule.key[0];
                for (int i = 0; i < searchEnd; i++) {
                    if (buf[i] == matchByte) {
                        matched = true;
                        // The scan reads buf while writing into scratch, so bytes inside an
                        // inserted payload are never matched again by the same rule.
                        System.arraycopy(buf, lastPos, scratch, lastPos + shift, i - lastPos);
                        System.arraycopy(rule.payload, 0, scratch, i + shift, payloadLen);
                        outIdx = i + keyLen;
                        shift += payloadLen - keyLen;
                        lastPos = outIdx;
                    }
                }
                if (matched) {
                    // The rewritten text must fit in maxEntrySize bytes, the size of buf and
                    // scratch, or System.arraycopy throws.
                    System.arraycopy(buf, lastPos, scratch, lastPos + shift, searchEnd - lastPos);
                    matched = false;
                    searchEnd += shift;
                    // Copy scratch content back into buf for next rule
                    System.arraycopy(scratch, 0, buf, 0, searchEnd);
                }
            } else if (keyLen == 2) {
                byte key0 = rule.key[0];
                byte key1 = rule.key[1];
                // After a match, i jumps past both key bytes, so overlapping pairs match only
                // once: key "aa" on "aaa" matches at 0 only.
                for (int i = 0; i < searchEnd - 1; i++) {
                    if (buf[i] == key0 && buf[i + 1] == key1) {
                        matched = true;
                        System.arraycopy(buf, lastPos, scratch, lastPos + shift, i - lastPos);
                        System.arraycopy(rule.payload, 0, scratch, i + shift, payloadLen);
                        outIdx = i + keyLen;
                        shift += payloadLen - keyLen;
                        lastPos = outIdx;
                        // continue after the matched key
                        i = outIdx - 1;
                    }
                }
                if (matched) {
                    System.arraycopy(buf, lastPos, scratch, lastPos + shift, searchEnd - lastPos);
                    matched = false;
                    searchEnd += shift;
                    // Copy scratch content back into buf for next rule
                    System.arraycopy(scratch, 0, buf, 0, searchEnd);
                }
            } else {
                // Only keys of one or two bytes are supported; any other length fails here
                scratch[100000] = 0;
            }

        }

        // The result is trimmed to the final searchEnd.
        byte[] result = new byte[searchEnd];
        System.arraycopy(buf, 0, result, 0, searchEnd);
        return result;
    }

    public final void close() {
        // The source reference is kept, so a later open() reopens the same source and rereads
        // every record.
        source.close();
        opened = false;
        index = null;
        sections = null;
        header = null;
    }

    // ---------------------------------------------------------------
    // String reading
    // ---------------------------------------------------------------

    public final String readString(int section, int offset) {
        // The key is fetched from slot offset of page section and changed in place by stripMarkup.
        // Any exception is printed and null is returned.
        byte[] key = null;

        try {
            key = index.getEntry(section).getKey(offset);
            stripMarkup(key);

            // In UTF-8 the value 0xA0 is not a single byte, so U+00A0 is turned into a space after
            // decoding rather than before.
            if (charMode == 4) {
                // UTF-8: terminate at first null byte
                for (int i = 0; i < key.length; i++) {
                    if (key[i] == 0) {
                        return decodeRange(key, 0, i).replace((char) 160, (char) 32);
                    }
                }
                return new String(key, encoding).replace((char) 160, (char) 32);
            }

            // Other encodings: convert \xA0 to space before terminating at null
            for (int i = 0; i < key.length; i++) {
                switch (key[i]) {
                    // -96 is the signed-byte form of 0xA0; it is turned into a space before
                    // decoding.
                    case -96:
                        key[i] = 32;
                        break;
                    case 0:
                        return decodeRange(key, 0, i);
                }
            }
            return decode(key);

        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    // ---------------------------------------------------------------
    // Inline markup handling
    // ---------------------------------------------------------------

    /**
     * Applies a combining diacritical mark to a base Latin character.
     */
    private static byte applyAccent(byte c, int code) {
        // The result is the base value for the letter plus the accent code. For example, 'e' (101)
        // with code 1 gives 233, which is -23 as a signed byte.
        switch (c) {
            case 65: return (byte) (code + 192); // A
            case 97: return (byte) (code + 224); // a
            case 67: return (byte) (code + 199); // C
            case 99: return (byte) (code + 231); // c
            case 69: return (byte) (code + 200); // E
            case 101: return (byte) (code + 232); // e
            case 73: return (byte) (code + 204); // I
            case 105: return (byte) (code + 236); // i
            case 78: return (byte) (code + 209); // N
            case 110: return (byte) (code + 241); // n
            case 79: return (byte) (code + 210); // O
            case 111: return (byte) (code + 242); // o
            case 85: return (byte) (code + 217); // U
            case 117: return (byte) (code + 249); // u
            case 89: return (byte) (code + 221); // Y
            case 121: return (byte) (code + 253); // y
            case 115: return (byte) (code + 223); // s
            default: return c;
        }
    }

    /**
     * Applies the inline markup codes (case changes and accents) that follow
     * the text, then cuts the text off where the codes begin.
     */
    private void stripMarkup(byte[] data) {
        // Bytes from 0 to 30 start the markup. Bytes at or above 128 are negative in Java and
        // count as text, so outputLength is the text length before the first code byte.
        int logicalEnd;
        for (logicalEnd = 0; logicalEnd < data.length && (data[logicalEnd] < 0 || data[logicalEnd] > 30); logicalEnd++) {
        }
        int outputLength = logicalEnd;

        // Codes are read until a zero byte. For example, 'a','b','c',2,0 upper-cases data[0] and
        // then ends the text at index 3.
        for (; logicalEnd < data.length && data[logicalEnd] != 0; logicalEnd++) {
            switch (data[logicalEnd]) {
                case 0x01:
                    // The whole array is passed to TextNormalizer.toUpperCaseInPlace, not only the
                    // text before the codes.
                    TextNormalizer.toUpperCaseInPlace(data);
                    continue;

                case 0x02:
                    data[0] = TextNormalizer.toUpperChar(data[0]);
                    continue;

                case 0x03:
                    TextNormalizer.toUpperCaseInPlace(data);
                    // Assumes at least one text byte before the code; with outputLength 0 the
                    // index would be -1.
                    data[outputLength - 1] = TextNormalizer.toLowerChar(data[outputLength - 1]);
                    continue;

                case 0x04: {
                    // Upper-case positions, optionally followed by "." and accent marks
                    int ci = 1 + logicalEnd;
                    while (ci < data.length && data[ci] != 0) {
                        data[data[ci] - 1] = TextNormalizer.toUpperChar(data[data[ci] - 1]);
                        ci++;
                        if (ci < data.length && data[ci] == 46) {
                            // The '.' turns the 0x04 byte itself into zero and moves logicalEnd
                            // past the accent bytes, so the outer loop resumes after them.
                            data[logicalEnd] = 0;
                            logicalEnd = ci;
                            for (int di = ci + 1; di < data.length && data[di] != 0; di++) {
                                // The low three bits are the accent code and the high five bits
                                // are the 1-based position. For 0x19 (25), the code is 1 and the
                                // position is (24 >> 3) - 1 = 2.
                                int code = data[di] & 0xFF & 7;
                                int position = ((data[di] & 0xFF & 0xF8) >> 3) - 1;
                                data[position] = applyAccent(data[position], code);
                                logicalEnd++;
                            }
                            break;
                        }
                        logicalEnd++;
                    }
                    continue;
                }

                case 0x06: {
                    // Accent marks: position in the high bits, accent in the low three
                    int mi = 1 + logicalEnd;
                    while (mi < data.length && data[mi] != 0) {
                        int code = data[mi] & 0xFF & 7;
                        int position = ((data[mi] & 0xFF & 0xF8) >> 3) - 1;
                        data[position] = applyAccent(data[position], code);
                        mi++;
                        // logicalEnd follows mi, so once the outer loop's increment runs it
                        // reaches the terminating zero and the scan ends.
                        logicalEnd++;
                    }
                    continue;
                }
            }
        }

        // Writing a zero at outputLength cuts off the markup without changing the array length;
        // decoders and comparisons stop at that zero.
        if (outputLength < data.length) {
            data[outputLength] = 0;
        }
    }

    // ---------------------------------------------------------------
    // Index search methods
    // ---------------------------------------------------------------

    public final Position seekPosition(int section, int offset) {
        // Looks up page section in the index and returns the Position stored at slot offset.
        return index.getEntry(section).getPosition(offset);
    }

    /**
     * Searches the index for a headword matching the given query string.
     */
    public final StatusFlags findEntry(String query, boolean exact) {
        try {
            // The SearchHelper path ignores the exact flag.
            if (!loaded) {
                return new SearchHelper().search(query);
            }

            byte[] query2 = null;

            if (charMode == 1) {
                // Encode Java chars to single ISO-8859-5 bytes; unmapped chars become '?'
                query2 = new byte[query.length()];
                for (int i = 0; i < query2.length; i++) {
                    char c = query.charAt(i);
                    if (c >= 32 && c <= 126) {
                        query2[i] = (byte) c;         // Latin identity
                    } else if (c == 0x00A0) {
                        query2[i] = (byte) (0xA0);    // NO-BREAK SPACE
                    } else if (c == 0x00AD) {
                        query2[i] = (byte) (0xAD);    // SOFT HYPHEN
                    } else if (c == 0x2116) {
                        query2[i] = (byte) (0xF0);    // NUMERO SIGN
                    } else if (c == 0x00A7) {
                        query2[i] = (byte) (0xFD);    // SECTION SIGN
                    } else if ((c >= 0x0401 && c <= 0x040C) || (c >= 0x040E && c <= 0x044F) ||
                               (c >= 0x0451 && c <= 0x045C) || (c >= 0x045E && c <= 0x045F)) {
                        query2[i] = (byte) (c - 1024 + 160); // Cyrillic
                    } else {
                        query2[i] = (byte) 0x3F;
                    }
                }
            } else {
                // Only charMode 1 needs the hand mapping; every other mode relies on
                // String.getBytes with the chosen encoding.
                query2 = query.getBytes(encoding);
            }

            byte[] bestKey = null;
            int sectionLength = 0;
            int slotCount = -1;

            // position receives a page number and total a slot on that page; visible reports
            // whether an equal key was found.
            StatusFlags result = new StatusFlags();
            result.visible = false;
            result.position = 0;
            result.total = 0;

            // Phase 1: Linear scan to find the section containing the query
            int section = 0;
            // The scan stops at the first page whose readSection bytes compare greater than the
            // query, so the query belongs on the page before it.
            for (section = 0; section < index.getSlot(); section++) {
                bestKey = readSection(section);
                sectionLength = getSectionLength(section);

                if ((slotCount = compareKeys(bestKey, query2, exact)) > 0) {
                    break;
                }
            }

            // The query sorts before the first page's key, or the index has no pages, so not-found
            // is returned at page 0, slot 0.
            if (section == 0) {
                result.position = 0;
                result.total = 0;
                result.visible = false;
                return result;
            }

            // The loop ends only by this break or by running past the last page, and in both cases
            // the target is the page before.
            if (slotCount > 0 || section == index.getSlot()) {
                section--;
            }

            IndexPage page = index.getEntry(section);

            int count;

            // slotCount is zero only when the last page's readSection bytes equal the query. The
            // binary search is then skipped, and that page's getSectionLength becomes the slot.
            if (slotCount != 0) {
                // Phase 2: Binary search within the found section
                count = page.getCount() - 1;
                Position pos;

                // Slots whose position isOrigin hold no entry. This loop trims them from the high
                // end, and the next loop trims them from the low end.
                for (pos = page.getPosition(count); pos.isOrigin(); pos = index.getEntry(section).getPosition(--count)) {
                }

                int slot = 0;
                for (pos = page.getPosition(0); pos.isOrigin(); pos = page.getPosition(slot)) {
                    slot++;
                }

                do {
                    // mid is moved down, and then up if needed, to a slot that is not an origin
                    // slot inside the range.
                    int mid = (slot + count) / 2;
                    pos = page.getPosition(mid);

                    for (; pos.isOrigin() && mid > slot; pos = page.getPosition(mid)) {
                        mid--;
                    }

                    pos = page.getPosition(mid);

                    for (; pos.isOrigin() && mid < count - 1; pos = page.getPosition(mid)) {
                        mid++;
                    }

                    // If no entry slot is found near mid, the next entry slot after it is reported
                    // as the not-found position.
                    if (pos.isOrigin()) {
                        do {
                            mid++;
                            pos = page.getPosition(mid);
                        } while (pos.isOrigin());

                        result.position = page.getPageNumber();
                        result.total = mid;
                        result.visible = false;
                        return result;
                    }

                    // The query is the first argument here, so a positive value means the query
                    // sorts after the key at mid.
                    slotCount = compareKeys(query2, page.getKey(mid), exact);

                    if (slotCount == 0) {
                        count = mid;
                        break;
                    }

                    if (slotCount > 0) {
                        slot = mid + 1;

                        for (pos = page.getPosition(slot); pos.isOrigin(); pos = page.getPosition(slot)) {
                            slot++;
                        }

                        // When the low bound meets the high bound, this comparison makes slotCount
                        // reflect the last candidate before the loop ends.
                        if (slot == count) {
                            slotCount = compareKeys(query2, page.getKey(slot), exact);
                        }
                    } else {
                        count = mid;
                    }
                } while (slot < count);

                result.position = page.getPageNumber();
                result.total = count;

                if (slotCount != 0) {
                    result.visible = false;
                    return result;
                }
            } else {
                count = sectionLength;
            }

            // Phase 3: Scan backwards over entries with an equal key
            int curPage = page.getPageNumber();
            // Each equal key found earlier, across page boundaries and past origin slots, moves
            // the result back. The result stops on the earliest equal entry, or at page 0, slot 0.
            int curSlot = count;

            while (true) {
                result.position = curPage;
                result.total = curSlot;

                while (true) {
                    if (curPage != 0 || curSlot != 0) {
                        if (curSlot == 0) {
                            curPage--;
                            page = index.getEntry(curPage);
                            curSlot = page.getCount() - 1;
                        } else {
                            curSlot--;
                        }

                        byte[] entryKey = page.getKey(curSlot);

                        // Origin slots are passed over without updating the result.
                        if (page.getPosition(curSlot).isOrigin()) {
                            continue;
                        }

                        if (compareKeys(entryKey, query2, exact) == 0) {
                            break;
                        }
                    }

                    // Reached when the previous entry differs or the start of the index is
                    // reached; the last recorded position is the first match.
                    result.visible = true;
                    return result;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns the name from the source's info.
     */
    public final String getSourceName() {
        return source.getInfo().getName();
    }

    /**
     * Finds the entry of the first group whose code equals the given character.
     */
    public final TableHeader findCharEntry(char ch) {
        // Only the group at index 0 is searched; null means no entry there has that tagChar. The
        // groups must already be loaded by open().
        for (int i = 0; i < sections[0].entries.length; i++) {
            if (sections[0].entries[i].tagChar == ch) {
                return sections[0].entries[i];
            }
        }
        return null;
    }

    // ---------------------------------------------------------------
    // Sort key comparison methods
    // ---------------------------------------------------------------

    /**
     * Checks whether a key has the form "x,x" or "x, x" with the same
     * character on both sides of the comma.
     */
    private static boolean isCommaPair(byte[] key) {
        if (key.length == 3 && key[0] == key[2] && key[1] == 44) {
            return true;
        }
        // -96 is 0xA0 as a signed byte, accepted in place of the space after the comma.
        if (key.length == 4 && key[0] == key[3] && key[1] == 44 && (key[2] == 32 || key[2] == -96)) {
            return true;
        }
        return false;
    }

    /**
     * Compares two keys, passing the exact flag to the entry comparison.
     */
    private int compareKeys(byte[] out1, byte[] in1, boolean useSecondary) {
        // Both arrays are changed in place: stripMarkup writes a zero after their text. findEntry
        // treats a positive result as the first key sorting after the second.
        byte[][] sortKey = sortKeyTable;
        stripMarkup(out1);
        stripMarkup(in1);

        int result = 0;

        if ("MDoi".equals(languageCode)) {
            TextNormalizer.stripParentheses(out1);
            TextNormalizer.stripParentheses(in1);

            byte[] keyA = new byte[128];
            byte[] keyB = new byte[128];

            // For MDoi, keys are compared first by their first word. If firstWord leaves a buffer
            // starting with zero, the upper-cased mapped text is used instead.
            TextNormalizer.firstWord(out1, keyA);
            TextNormalizer.firstWord(in1, keyB);

            if (keyA[0] == 0) {
                TextNormalizer.mapCharacters(out1, keyA, sortKey);
                TextNormalizer.toUpperCaseInPlace(keyA);
            }

            if (keyB[0] == 0) {
                TextNormalizer.mapCharacters(in1, keyB, sortKey);
                TextNormalizer.toUpperCaseInPlace(keyB);
            }

            result = TextNormalizer.compareStrings(keyA, keyB);

            if (result != 0) {
                return result;
            }

            // A tie on first words is broken by comparing the full mapped keys.
            TextNormalizer.mapCharacters(out1, keyA, sortKey);
            TextNormalizer.mapCharacters(in1, keyB, sortKey);

            result = TextNormalizer.compareStrings(keyA, keyB);
        } else {
            // The exact flag from findEntry reaches TextNormalizer.compareEntries as useSecondary.
            result = TextNormalizer.compareEntries(out1, in1, useSecondary, this);
        }

        return result;
    }

    /**
     * Compares two keys using the language-specific sort key tables.
     */
    private int compareKeysPlain(byte[] out, byte[] in) {
        // Only this MDoi path strips markup; the other paths map the input bytes as given.
        if ("MDoi".equals(languageCode)) {
            byte[][] sortKey = sortKeyTable;
            stripMarkup(out);
            stripMarkup(in);
            TextNormalizer.stripParentheses(out);
            TextNormalizer.stripParentheses(in);

            byte[] keyA = new byte[128];
            byte[] keyB = new byte[128];

            TextNormalizer.firstWord(out, keyA);
            TextNormalizer.firstWord(in, keyB);

            if (keyA[0] == 0) {
                TextNormalizer.mapCharacters(out, keyA, sortKey);
                TextNormalizer.toUpperCaseInPlace(keyA);
            }

            if (keyB[0] == 0) {
                TextNormalizer.mapCharacters(in, keyB, sortKey);
                TextNormalizer.toUpperCaseInPlace(keyB);
            }

            int result = TextNormalizer.compareStrings(keyA, keyB);

            if (result != 0) {
                return result;
            }

            TextNormalizer.mapCharacters(out, keyA, sortKey);
            TextNormalizer.mapCharacters(in, keyB, sortKey);

            return TextNormalizer.compareStrings(keyA, keyB);
        }

        // For known codes, the first pass uses sortKeyTableAlt, and only an exact tie falls
        // through to the sortKeyTableSecondary pass.
        if (isKnownLanguageCode(languageCode)) {
            byte[][] sortKeys = sortKeyTableAlt;
            byte[] keyA = new byte[64];
            byte[] keyB = new byte[64];

            TextNormalizer.mapCharacters(out, keyA, sortKeys);
            TextNormalizer.mapCharacters(in, keyB, sortKeys);

            // When the first bytes match and one mapped key has the comma-pair form, that key
            // sorts first if the other has a second byte, and they compare equal otherwise.
            if (keyA[0] == keyB[0]) {
                if (isCommaPair(keyA)) {
                    return keyB.length >= 2 && keyB[1] != 0 ? -1 : 0;
                }

                if (isCommaPair(keyB)) {
                    return keyA.length >= 2 && keyA[1] != 0 ? 1 : 0;
                }
            }

            int result = TextNormalizer.compareStrings(keyA, keyB);

            if (result != 0) {
                return result;
            }

            sortKeys = sortKeyTableSecondary;
            TextNormalizer.mapCharacters(out, keyA, sortKeys);
            TextNormalizer.mapCharacters(in, keyB, sortKeys);

            return TextNormalizer.compareStrings(keyA, keyB);
        }

        // Codes outside both special paths get a single pass with sortKeyTableMinimal.
        byte[][] sortKeys = sortKeyTableMinimal;
        byte[] keyA = new byte[64];
        byte[] keyB = new byte[64];

        TextNormalizer.mapCharacters(out, keyA, sortKeys);
        TextNormalizer.mapCharacters(in, keyB, sortKeys);

        return TextNormalizer.compareStrings(keyA, keyB);
    }

    /**
     * Checks whether the language code belongs to a family of known
     * language codes that use the extended comparison path.
     */
    public final boolean isKnownLanguageCode(String lang) {
        String lang2 = lang;
        boolean known = false;

        // The ranges use String.compareTo, so they match any string that falls between the bounds,
        // such as "XE0B" or "XL12".
        if (("XE0A".compareTo(lang) <= 0 && "XE0M".compareTo(lang) >= 0) ||
            "MDXa".equals(lang) ||
            ("XL02".compareTo(lang) <= 0 && "XL09".compareTo(lang) >= 0) ||
            ("XL10".compareTo(lang) <= 0 && "XL16".compareTo(lang) >= 0) ||
            "MDop".equals(lang) || "MDom".equals(lang) || "MDob".equals(lang) || "MDoi".equals(lang) ||
            "MDom".equals(lang) || "MDIe".equals(lang) || "MDEi".equals(lang) || "MDSe".equals(lang) ||
            "MDEs".equals(lang)) {
            known = true;
        }

        // A second list of exact codes, checked only when the first test failed.
        if (!known) {
            if ("MDGe".equals(lang2) || "MDEg".equals(lang2) || "MDFe".equals(lang2) ||
                "MDEf".equals(lang2) || "MDce".equals(lang2) || "MCse".equals(lang2) ||
                "MCes".equals(lang2) || "MCge".equals(lang2) || "MCeg".equals(lang2) ||
                "MCfe".equals(lang2)) {
                known = true;
            } else if ("MCef".equals(lang2)) {
                known = true;
            }
        }

        return known;
    }

    /**
     * Moves backwards through the index, skipping null entries.
     */
    public final boolean movePrevious(int[] pos) {
        // pos is an in/out pair of page and slot. It is changed only when an earlier entry is
        // found, and the search starts from the slot before pos.
        int section = pos[0];
        int slot = pos[1];

        if (slot == 0) {
            if (section == 0) {
                return false;
            }

            section--;
            // index.getPieceCount gives the number of slots on a page, so stepping back from slot
            // 0 lands on the last slot of the page before.
            slot = index.getPieceCount(section) - 1;
        } else {
            slot--;
        }

        while (section >= 0 && slot >= 0) {
            IndexPage page = index.getEntry(section);
            Position pos2 = page.getPosition(slot);

            if (!pos2.isOrigin()) {
                pos[0] = section;
                pos[1] = slot;
                return true;
            }

            if (slot == 0) {
                if (section == 0) {
                    return false;
                }
                section--;
                slot = index.getPieceCount(section) - 1;
            } else {
                slot--;
            }
        }

        return false;
    }

    /**
     * Moves forward through the index, skipping invalid entries.
     */
    public final boolean moveNext(int[] pos) {
        // Starts at the slot after pos and moves to the next page when the slot count is reached.
        // It returns false once the last page is passed, and pos is left unchanged then.
        int section = pos[0];
        int slot = pos[1];
        int slotCount = index.getSlot();
        int count = index.getPieceCount(section);

        if (++slot == count) {
            section++;
            slot = 0;
            count = index.getPieceCount(section);
        }

        while (section < slotCount && slot < count) {
            IndexPage page = index.getEntry(section);
            Position pos2 = page.getPosition(slot);

            if (!pos2.isOrigin()) {
                pos[0] = section;
                pos[1] = slot;
                return true;
            }

            if (++slot == count) {
                section++;
                slot = 0;
                count = index.getPieceCount(section);
            }
        }

        return false;
    }

    /**
     * Finds the first valid position at or after the given one,
     * skipping origin positions.
     */
    public final boolean moveNextValid(int[] pos) {
        // Unlike moveNext, the slot in pos is checked first, so a pos already on an entry is
        // returned as is.
        int section = pos[0];
        int slot = pos[1];
        int slotCount = index.getSlot();
        int count = index.getPieceCount(section);

        while (section < slotCount && slot < count) {
            IndexPage page = index.getEntry(section);
            Position pos2 = page.getPosition(slot);

            if (!pos2.isOrigin()) {
                pos[0] = section;
                pos[1] = slot;
                return true;
            }

            if (++slot == count) {
                section++;
                slot = 0;
                count = index.getPieceCount(section);
            }
        }

        return false;
    }

    /**
     * Decodes a byte array to a String using the appropriate encoding.
     */
    public final String decode(byte[] data) {
        // Decodes the whole array with the current charMode and encoding.
        return decodeRange(data, 0, data.length);
    }

    /**
     * Decodes a range of bytes to a String.
     */
    private String decodeRange(byte[] data, int start, int length) {
        try {
            // Bytes 0 to 127 map directly, four bytes get their own characters, and the rest map
            // as b + 1024 - 160. For example, 176 becomes 1040 (U+0410), the reverse of
            // findEntry's encoding.
            if (charMode == 1) {
                char[] chars = new char[length];
                for (int i = 0; i < length; i++) {
                    byte b = data[i];
                    if (b >= 0) {
                        chars[i] = (char) b;
                    } else if (b == -96) {
                        chars[i] = 160;       // NO-BREAK SPACE
                    } else if (b == -83) {
                        chars[i] = 173;       // SOFT HYPHEN
                    } else if (b == -16) {
                        chars[i] = 8470;      // NUMERO SIGN
                    } else if (b == -3) {
                        chars[i] = 167;       // SECTION SIGN
                    } else {
                        chars[i] = (char) ((char) (b & 0xFF) + 1024 - 160);
                    }
                }
                return new String(chars);
            }
            // For every mode except 1, the bytes go through the String constructor with the
            // encoding chosen in open().
            return new String(data, start, length, encoding);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure makes the cast unchecked, so any throwable passes through without a
        // throws clause. The RuntimeException return type lets callers write throw sneakyThrow(t)
        // so that Java's flow analysis treats the branch as ended.
        throw (T) thrown;
    }

    // ---------------------------------------------------------------
    // Inner class: SearchHelper
    // ---------------------------------------------------------------

    /**
     * Search used when the version records were not loaded.
     */
    private final class SearchHelper {

        /**
         * Encodes with String.getBytes alone, with no charMode 1 mapping, and compares through
         * compareKeysPlain without an exact flag.
         */
        public StatusFlags search(String key) throws java.io.UnsupportedEncodingException {
            DictionaryReader reader = DictionaryReader.this;
            byte[] bytes = key.getBytes(reader.encoding);

            // For known codes, spaces become 0xA0 before any comparison.
            if (reader.isKnownLanguageCode(reader.languageCode)) {
                for (int i = 0; i < bytes.length; i++) {
                    if (bytes[i] == 32) {
                        bytes[i] = (byte) 160;
                    }
                }
            }

            StatusFlags result = new StatusFlags();
            int firstSlot = 0;
            result.visible = false;
            result.position = 0;
            result.total = 0;

            int section = 0;

            // Finds the first page whose first entry slot holds a key greater than the query;
            // firstSlot is left at that page's first entry slot.
            for (section = 0; section < reader.index.getSlot(); section++) {
                firstSlot = 0;

                for (Position pos = reader.index.getEntry(section).getPosition(0); pos.isOrigin(); pos = reader.index.getEntry(section).getPosition(++firstSlot)) {
                }

                if (compareKeysPlain(reader.index.getEntry(section).getKey(firstSlot), bytes) > 0) {
                    break;
                }
            }

            // The query sorts before the first page, so the first entry slot of page 0 is returned
            // with visible set.
            if (section == 0) {
                Position pos;
                for (pos = reader.index.getEntry(section).getPosition(result.total); pos.isOrigin(); pos = reader.index.getEntry(section).getPosition(++result.total)) {
                }

                result.visible = true;
                return result;
            }

            IndexPage page = reader.index.getEntry(section - 1);
            // The search covers the page before the one that stopped the scan, from firstSlot up
            // to its last slot.
            int count = firstSlot;
            int total = page.getCount() - 1;

            while (true) {
                Position pos3;
                int mid = (count + total) / 2;

                pos3 = page.getPosition(mid);
                for (; pos3.isOrigin() && mid > count; pos3 = page.getPosition(mid)) {
                    mid--;
                }

                pos3 = page.getPosition(mid);

                for (; pos3.isOrigin() && mid < total - 1; pos3 = page.getPosition(mid)) {
                    mid++;
                }

                // If no entry slot is near mid, the next entry slot is reported as not found.
                if (pos3.isOrigin()) {
                    do {
                        mid++;
                        pos3 = page.getPosition(mid);
                    } while (pos3.isOrigin());

                    result.position = page.getPageNumber();
                    result.total = mid;
                    result.visible = false;
                    break;
                }

                int sign = compareKeysPlain(bytes, page.getKey(mid));

                // An equal key does not end the loop: it sets the upper bound to mid and falls
                // through to the step-back code below.
                if (sign == 0) {
                    total = mid;
                    result.visible = true;
                } else {
                    if (sign > 0) {
                        count = mid + 1;
                        pos3 = page.getPosition(count);
                        for (; pos3.isOrigin() && count < total; pos3 = page.getPosition(count)) {
                            count++;
                        }
                    } else {
                        total = mid;
                    }

                    // The search goes on while the range is not empty; once it is, the code below
                    // settles on total.
                    if (count < total) {
                        continue;
                    }
                }

                // Step back to the first of several equal keys
                page.getKey(total);
                // Moves total down while the key at total equals the key in the slot before it on
                // the same page.
                for (; total > 0; total--) {
                    byte[] k = page.getCurrentKey();
                    byte[] prev = page.getKey(total - 1);

                    page.getKey(total);

                    if (compareKeysPlain(k, prev) != 0) {
                        break;
                    }
                }

                // Moves total forward past origin slots to the first real entry.
                pos3 = page.getPosition(total);
                for (; pos3.isOrigin(); pos3 = page.getPosition(total)) {
                    total++;
                }

                // A page label whose bytes just after the query's length read "(1)" counts as a
                // match. For example, query "bank" (4 bytes) with the label "bank(1)x" gives the
                // substring(4, 7) "(1)".
                if (page.getLabel().length() >= bytes.length + 3 && "(1)".equals(new String(page.getLabel()).substring(bytes.length, bytes.length + 3))) {
                    result.visible = true;
                }

                // Without a match so far, visible is decided by one direct comparison with the key
                // at total.
                if (!result.visible) {
                    result.visible = compareKeysPlain(bytes, page.getCurrentKey()) == 0;
                    result.position = page.getPageNumber();
                    result.total = total;
                    break;
                }

                int pageCount = page.getPageNumber();
                int pageNum = total;

                // Walks back across page boundaries while keys still equal the query, so the
                // result ends on the earliest such slot or at page 0, slot 0.
                do {
                    result.position = pageCount;
                    result.total = pageNum;

                    if (pageCount == 0 && pageNum == 0) {
                        break;
                    }

                    if (pageNum == 0) {
                        pageCount--;
                        page = reader.index.getEntry(pageCount);
                        pageNum = page.getCount() - 1;
                    } else {
                        pageNum--;
                    }
                } while (compareKeysPlain(page.getKey(pageNum), bytes) == 0);

                break;
            }

            return result;
        }
    }
}
