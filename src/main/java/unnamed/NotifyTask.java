/*
 * Timer task that calls notifyListener on its editor whenever it fires.
 */
package unnamed;

import java.util.TimerTask;

final class NotifyTask extends TimerTask {
	private TextEditor target;

	public NotifyTask(TextEditor target) {
		this.target = target;
	}

	public final void run() {
		target.notifyListener();
	}
}
