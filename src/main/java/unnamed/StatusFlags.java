/*
 * Mutable holder pairing a visibility flag with unvalidated position and total counters.
 */
package unnamed;

public final class StatusFlags
{
	public boolean visible;
	public int position;
	public int total;
}
