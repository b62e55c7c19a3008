/*
 * Base for byte sources whose records are fetched from a URL, with one flag byte per record.
 * Records whose flag is above 2 count as present. prefetchAll walks the records in order and
 * creates a reader for each one, opening and closing its stream. It shows progress through
 * BackgroundTicker and stops with InfoScreen when a cancel is seen.
 */
package unnamed;

import java.io.InputStream;

public abstract class DownloadSource extends ByteSource {

    public abstract String getUrl();

    public abstract String getWorkingUrl();

    public abstract void setWorkingUrl(String url);

    public abstract byte[] getFlags();

    public DownloadSource(String name) {
        super(name);
    }

    public void open() {
        DictionaryManager.registerReader(this, 0);
    }

    public DataSource createEntry(int index, int recordId) {
        return new DownloadChunkReader(this, index, recordId);
    }

    /**
     * Adds entry i of getRecordSizes for each flag above 2. A failure, such as a flags array
     * longer than the sizes array, ends the sum early and returns what was counted so far.
     */
    public final int countSelected() {
        byte[] flags = this.getFlags();
        int[] counts = this.getRecordSizes();
        int selectedCount = 0;

        try {
            for (int i = 0; i < flags.length; ++i) {
                if (flags[i] > 2) {
                    selectedCount += counts[i];
                }
            }
        } catch (Exception e) {
        }

        return selectedCount;
    }

    public final void prefetchAll(boolean onlyMissing, int partIndex, int partCount) {
        try {
            int[] sizes = this.getRecordSizes();
            int total = sizes.length;
            byte[] flags = this.getFlags();

            try {
                // The manager stays disabled for the whole loop and is enabled again in the
                // finally block, even after a cancel or a failed read.
                DictionaryManager.getInstance().enabled = false;

                for (int i = 0; i < sizes.length; ++i) {
                    if (BackgroundTicker.isCanceled()) {
                        throw new InfoScreen();
                    }

                    // With onlyMissing set, records whose flag is above 2 are skipped.
                    if (!onlyMissing || flags[i] <= 2) {
                        int localPercent = i * 100 / total;
                        // Progress is scaled across parts: for record 5 of 10 in part 1 of 2,
                        // localPercent is 50 and percent is (50 + 100) / 2 = 75. partCount must
                        // not be zero.
                        int percent = (localPercent + partIndex * 100) / partCount;
                        String status = LanguageFactory.getString(14001) + " " + percent + "%";
                        BackgroundTicker.showStatus(status);
                        DataSource reader = this.createEntry(i, this.getRecordSizes()[i]);
                        if (BackgroundTicker.isCanceled()) {
                            throw new InfoScreen();
                        }

                        // The stream is closed without being read; only the act of opening it is
                        // used.
                        InputStream prefetchStream = reader.openStream();
                        if (prefetchStream != null) {
                            prefetchStream.close();
                        }

                        if (BackgroundTicker.isCanceled()) {
                            throw new InfoScreen();
                        }
                    }
                }

                return;
            } finally {
                DictionaryManager.getInstance().enabled = true;
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Casting to the type parameter lets checked throwables pass through without a throws clause.
     * The return type exists only so callers can write "throw rethrow(t)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
