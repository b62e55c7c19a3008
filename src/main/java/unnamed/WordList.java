/*
 * Adds nothing to Vector and inherits all of its behaviour unchanged.
 */
package unnamed;

import java.util.Vector;

public final class WordList extends Vector {
}
