package unnamed;

import java.util.TimerTask;

final class RefreshTask2 extends TimerTask {
	private TextEditor target;

	public RefreshTask2(TextEditor target) {
		this.target = target;
	}

	public final void run() {
		target.finish();
	}
}
