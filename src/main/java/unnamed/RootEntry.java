package unnamed;

import java.util.Vector;

/** A storage choice: Java storage or a file system root, with the dictionaries found there. */
final class RootEntry {
	String label;
	String root;
	long size;
	boolean readOnly;
	Vector entries = new Vector();

	RootEntry(String name, long size, boolean readOnly) {
		this.label = name;
		this.root = name;
		this.size = size;
		this.readOnly = readOnly;
	}
}
