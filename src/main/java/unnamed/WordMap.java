/*
 * Maps integer keys to strings by boxing each key into an Integer for a Hashtable.
 */
package unnamed;

import java.util.Hashtable;

public class WordMap {
    private Hashtable map = new Hashtable();


    public final void put(int key, String text)
    {
        map.put(new Integer(key), text);
    }
    public final String get(int key)
    {
        return (String)map.get(new Integer(key));
    }
}
