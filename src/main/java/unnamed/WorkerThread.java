/*
 * Runs one task at a time for a GameScreen on a fresh thread. A caller sets the argument and a
 * nonzero state code, then calls start. run dispatches on the code and resets the state to 0,
 * which is what waitUntilIdle polls for.
 */
package unnamed;

final class WorkerThread implements Runnable {
    /**
     * Volatile, so a thread polling in waitUntilIdle sees the reset made by the worker thread.
     */
    private volatile byte state;
    private Thread thread;
    private GameScreen target;
    private int argument;

    public final void setArgument(int argument) {
        this.argument = argument;
    }

    public final byte getState() {
        return this.state;
    }

    /**
     * A request made while busy is dropped silently, so callers can check getState to see whether
     * it was taken.
     */
    public final void setState(byte state) {
        // A new task is only accepted when idle.
        if (this.state != 0) {
            return;
        }

        this.state = state;
    }

    public WorkerThread(GameScreen target) {
        this.target = target;
        this.thread = null;
        this.argument = 0;
    }

    public final void start() {
        this.thread = new Thread(this);
        this.thread.start();
    }

    public final void waitUntilIdle() {
        while (this.state != 0) {
            try {
                Thread.sleep(66L);
            } catch (Exception e) {
            }
        }
    }

    public final void run() {
        // Codes 1 and 2 need the target to be a SearchCanvas. Code 4 and unknown codes do nothing
        // and only reset the state.
        switch (this.state) {
            case 1:
                ((SearchCanvas) this.target).updateResults();
                break;
            case 2:
                ((SearchCanvas) this.target).openEntry();
                break;
            case 3:
                this.target.moveSelection(this.argument);
                break;
            case 5:
                this.target.downloadSetup(true);
                break;
            case 6:
                this.target.downloadAll();
                break;
            case 7:
                this.target.downloadToStorage();
                break;
            default:
        }

        this.state = 0;
    }
}
