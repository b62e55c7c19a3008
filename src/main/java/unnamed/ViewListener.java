package unnamed;

/** Opens the headword of an activated link the way Show does. */
final class ViewListener implements TextCallback {
	private ReaderController owner;

	public ViewListener(ReaderController owner) {
		this.owner = owner;
	}

	public final void accept(String word) {
		SearchCanvas canvas = owner.app.canvas;
		canvas.getInputPanel().setText(word);
		canvas.updateResults();
		canvas.commandAction(canvas.lookupCommand, canvas);
	}
}
