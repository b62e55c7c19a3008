/*
 * Checked exception type with no added state or message, usable in throws clauses.
 */
package unnamed;

public final class DictionaryException extends Exception {
}
