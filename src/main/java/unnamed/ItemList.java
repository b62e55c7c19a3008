/*
 * Abstract indexed sequence exposing DictionaryReader items by position alongside their count.
 */
package unnamed;

public abstract class ItemList
{
	public abstract DictionaryReader getItem(int index);
	
	public abstract int getCount();
}
