package unnamed;

/**
 * Callback that receives text.
 */
public interface TextCallback
{
    /**
     * Receives a line of text.
     *
     * @param line passed text
     */
    public void accept(String line);
}
