/*
 * Runs owner.downloadDatabase on its own thread once the thread is started.
 */
package unnamed;

final class LoaderThread extends Thread {
	private FileRootCanvas owner;

	LoaderThread(FileRootCanvas owner) {
		this.owner = owner;
	}

	public final void run() {
		owner.downloadDatabase();
	}
}
