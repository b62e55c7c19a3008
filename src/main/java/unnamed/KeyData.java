package unnamed;

/** Holds two byte arrays of key data. */
public final class KeyData {
  byte payload[];
  byte[] key;
}
