package unnamed;

/** Integer holder object. */
final class IntHolder {

  IntHolder(int index) {
  }

  public int value = 0;

}
