package unnamed;

/** Task for updating a list of search results. */
final class ResultsUpdateTask implements Task {
  
  private SearchCanvas searchCanvas;

  public ResultsUpdateTask(SearchCanvas searchCanvas) {
    this.searchCanvas = searchCanvas;
  }

  public final void execute() {
    searchCanvas.updateResults();
  }

  
}
