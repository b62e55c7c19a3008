package unnamed;

public abstract class DictionaryView {
    public abstract String getText(int index);

    public abstract boolean isActive();

    public abstract void select(int index);

    public abstract int getOffset(int index);

    public abstract int getSize(int index);

    public abstract int compare(int first, int second);

    public abstract boolean hasMore();
}
