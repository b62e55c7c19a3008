package unnamed;

import java.util.TimerTask;

/** Timer task that refreshes its target. */
final class RefreshTask extends TimerTask {
  
  private TextEditor target;

  public RefreshTask(TextEditor target) {
    this.target = target;
  }

  public final void run() {
    target.refresh();
  }

}
