/*
 * Wraps a ResourceRecord and, while constructing, builds the source that matches its storage
 * value. It initializes that source, installs it with setSource and then opens itself. Later
 * section lookups read directly from the record's blobs and codes arrays.
 */
package unnamed;

public final class ItemLoader extends DictionaryReader {
    private ResourceRecord data;

    public ItemLoader(DictionaryData data) {
        this.data = (ResourceRecord)data;

        // The kind of source depends on the record's entry type.
        switch (this.data.storage) {
            // Only this case registers the source with DictionaryManager, under 1, before
            // initializing it. The default WordEntry case calls the source's own open first
            // instead.
            case 1:
                DictionaryInfo dictInfo = new DictionaryInfo(
                    this.data.name,
                    this.data.location,
                    this.data.offsets,
                    this.data.data,
                    this.data.storagePath
                );
                DictionaryManager.registerReader(dictInfo, 1);
                dictInfo.initialize();
                this.setSource(dictInfo);
                break;
            case 2:
                FileDataSource fileSourceLoader = new FileDataSource(
                    this.data.name,
                    this.data.storagePath,
                    this.data.fileName,
                    this.data.offsets
                );
                fileSourceLoader.initialize();
                this.setSource(fileSourceLoader);
                break;
            default:
                WordEntry wordLoader = new WordEntry(
                    this.data.name,
                    this.data.location,
                    this.data.offsets,
                    this.data.data
                );
                wordLoader.open();
                wordLoader.initialize();
                this.setSource(wordLoader);
                break;
        }

        this.open();
    }


    /**
     * Returns the stored array itself. An out-of-range index throws.
     */
    public final byte[] readSection(int index) {
        return this.data.blobs[index];
    }


    /**
     * Reads the codes array at the same index that readSection uses for blobs.
     */
    public final int getSectionLength(int index) {
        return this.data.codes[index];
    }
}
