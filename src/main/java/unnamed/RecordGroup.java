/*
 * Pairs an array of TableHeader entries with a separately kept count.
 */
package unnamed;

public final class RecordGroup {
    int count;

    TableHeader[] entries;
}
