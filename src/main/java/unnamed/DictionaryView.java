/*
 * Declares what a dictionary list view must supply: text by index, row stepping, row count, and
 * page-slot mapping.
 */
package unnamed;

public abstract class DictionaryView {
    public abstract String getText(int index);

    public abstract boolean moveNext();

    public abstract void setRowCount(int count);

    public abstract int getSlot(int row);

    public abstract int getPage(int row);

    public abstract int locate(int page, int slot);

    public abstract boolean movePrevious();
}
