/*
 * Decides whether the current dictionary is licensed and how many trial days remain, using one
 * record in the "MSSNJava" record store. checkLicense reads that record, or creates one from the
 * reader when the store is empty. It then passes the four signature bytes and a four-int array to
 * KeyCodec.mixBlock and matches the ints left there against the reader's counts and the static
 * tables. The saved timestamp drives a seven-day countdown. saveLicense only rewrites the record.
 * isLicensed and getDaysLeft report the last check, and until one runs they give false and 8.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public final class LicenseManager {
    private boolean licensed = false;
    /**
     * 8 is one more than the largest value refreshLicense can assign, so it means no check has
     * reached the day count yet.
     */
    private long daysLeft = 8L;
    /**
     * Codes tried in order by the fallback path of isValidFor; each counts only where codeTable
     * lists it for the reader's counts.
     */
    private static int[] allowedCodes = new int[]{12, 11, 247, 32, 34, 35, 40, 52};
    /**
     * Each row is compared as {abbreviation count, context count, code}; the scan stops at the
     * first match, so repeated rows change nothing.
     */
    private static int[][] codeTable = new int[][]{{31, 3, 32}, {31, 4, 32}, {9, 1, 11}, {9, 1, 247}, {9, 1, 35}, {9, 2, 11}, {9, 3, 11}, {9, 4, 11}, {9, 5, 247}, {9, 5, 247}, {9, 6, 247}, {9, 6, 247}, {25, 1, 12}, {25, 2, 12}, {25, 3, 12}, {16, 1, 247}, {16, 1, 247}, {16, 2, 247}, {16, 2, 247}, {9, 7, 11}, {24, 1, 35}, {24, 1, 34}, {16, 3, 34}, {39, 3, 40}, {39, 2, 40}, {16, 3, 52}, {16, 4, 52}, {16, 5, 52}, {16, 6, 52}, {24, 2, 52}, {0, 0, 0}};

    /**
     * True means the record was read or created and evaluated, not that the license is valid;
     * isLicensed gives that.
     */
    public final boolean checkLicense(DictionaryReader reader) {
        return reader != null ? this.refreshLicense(reader) : false;
    }

    /**
     * Needs at least four codes, with value 8 set in codes[3]. The direct path needs codes[0] to
     * equal the abbreviation or phrase count, codes[1] to equal the context count and codes[2] to
     * be at least 6. Otherwise, with abbreviation count 25 and context count 2, row {25,2,12}
     * lists code 12, so {12,0,1,8} passes.
     */
    public final boolean isValidFor(int[] codes, DictionaryReader reader) {
        if (reader == null) {
            return false;
        } else {
            if ((codes[0] == reader.getAbbreviationCount() || codes[0] == reader.getPhraseCount()) && codes[1] == reader.getContextCount() && codes[2] >= 6 && (codes[3] & 8) != 0) {
                return true;
            } else {
                for(int i = 0; i < allowedCodes.length; ++i) {
                    int abbreviationCount = reader.getAbbreviationCount();
                    int contextCount = reader.getContextCount();
                    int code = allowedCodes[i];
                    int row = 0;

                    // The table ends with a row whose first value is 0.
                    boolean listed;
                    while(true) {
                        if (codeTable[row][0] == 0) {
                            listed = false;
                            break;
                        }

                        if (codeTable[row][0] == abbreviationCount && codeTable[row][1] == contextCount && codeTable[row][2] == code) {
                            listed = true;
                            break;
                        }

                        ++row;
                    }

                    // An unlisted code is skipped even when codes[0] equals it.
                    if (listed) {
                        int allowedCode = allowedCodes[i];
                        if (codes[0] == allowedCode && codes[1] == 0 && codes[2] >= 1 && (codes[3] & 8) != 0) {
                            return true;
                        }
                    }
                }

                return false;
            }
        }
    }

    /**
     * Returns false if the store cannot be opened or any later step throws; once it is opened it
     * is always closed, and close errors are ignored.
     */
    private boolean refreshLicense(DictionaryReader reader) {
        try {
            RecordStore store = RecordStore.openRecordStore("MSSNJava", true);
            boolean success = true;

            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                SaveHeader header;
                // On an empty store, a header built from the reader alone is saved, and later
                // checks count days from its timestamp.
                if (!records.hasNextElement()) {
                    header = new SaveHeader(reader);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    header.write(new DataOutputStream(bytes));
                    byte[] data = bytes.toByteArray();
                    store.addRecord(data, 0, data.length);
                } else {
                    records = store.enumerateRecords(null, null, false);
                    int recordId = records.nextRecordId();
                    byte[] record = store.getRecord(recordId);
                    DataInputStream input = new DataInputStream(new ByteArrayInputStream(record));
                    header = new SaveHeader();
                    // Read order must match the written layout: four ints, four signature bytes,
                    // then a long timestamp.
                    header.major = input.readInt();
                    header.minor = input.readInt();
                    header.build = input.readInt();
                    header.version = input.readInt();
                    header.signature.data[0] = input.readByte();
                    header.signature.data[1] = input.readByte();
                    header.signature.data[2] = input.readByte();
                    header.signature.data[3] = input.readByte();
                    header.timestamp = input.readLong();
                }

                int[] codes = new int[4];
                KeyCodec.mixBlock(header.signature.data, codes);
                this.licensed = this.isValidFor(codes, reader);
                long now = System.currentTimeMillis();
                // A timestamp in the future, for instance after the clock is set back, leaves zero
                // days.
                if (now < header.timestamp) {
                    this.daysLeft = 0L;
                } else {
                    // Whole days, truncated. For example, 302,400,000 ms gives 3 days and 4 left.
                    // Day 7 gives 0, and the branch above keeps later days from going negative.
                    long daysPassed = (now - header.timestamp) / 86400000L;
                    if (daysPassed > 7L) {
                        this.daysLeft = 0L;
                    } else {
                        this.daysLeft = 7L - daysPassed;
                    }
                }
            } catch (Exception e) {
                // Fields set before the exception keep their new values.
                success = false;
            }

            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }

            return success;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Stores the key without touching licensed or daysLeft; call checkLicense afterwards to
     * evaluate it.
     */
    public final boolean saveLicense(DictionaryReader reader, byte[] key) {
        return writeLicense(reader, key);
    }

    private static boolean writeLicense(DictionaryReader reader, byte[] key) {
        try {
            RecordStore store = RecordStore.openRecordStore("MSSNJava", true);
            boolean success = true;

            try {
                RecordEnumeration records = store.enumerateRecords(null, null, false);
                SaveHeader header = new SaveHeader(reader, key);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                header.write(new DataOutputStream(bytes));
                byte[] data = bytes.toByteArray();
                // Overwrites the first record the enumeration returns, which refreshLicense also
                // reads first.
                if (!records.hasNextElement()) {
                    store.addRecord(data, 0, data.length);
                } else {
                    int recordId = records.nextRecordId();
                    store.setRecord(recordId, data, 0, data.length);
                }
            } catch (Exception e) {
                success = false;
            }

            try {
                store.closeRecordStore();
            } catch (Exception e) {
            }

            return success;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isLicensed() {
        return this.licensed;
    }

    public final long getDaysLeft() {
        return this.daysLeft;
    }
}
