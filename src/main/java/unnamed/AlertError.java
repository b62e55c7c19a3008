package unnamed;

/** An error whose message is shown to the user as it is. */
public class AlertError extends Exception {
	public AlertError(String message) {
		super(message);
	}
}
