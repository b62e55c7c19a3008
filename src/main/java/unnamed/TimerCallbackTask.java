package unnamed;

import java.util.TimerTask;

// Timer task that clears the owner's pending input.
final class TimerCallbackTask extends TimerTask {
    private MultiTapInput owner;

    public TimerCallbackTask(MultiTapInput owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.clearInput();
    }
}
