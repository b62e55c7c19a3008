/*
 * Mutable row and column pair that reports whether both are zero.
 */
package unnamed;

public final class Position {
	public int row;
	public int column;

	public final boolean isOrigin() {
		if (row == 0 && column == 0)
			return true;
		return false;
	}
}
