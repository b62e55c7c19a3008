/*
 * Keeps a window of consecutive words from a DictionaryReader in a RingBuffer, each stored with
 * its page and slot. setRowCount and locate seed the window at a dictionary position and fill it
 * forward. movePrevious and moveNext extend it by one word at either end, starting from the first
 * or last cached position. Row accessors read straight from the cache.
 */
package unnamed;

public final class WordNavigator extends DictionaryView {
   private RingBuffer cache;
   private DictionaryReader book;
    public WordNavigator(DictionaryReader book) {
        this.book = book;
        this.cache = new RingBuffer();
    }

   /**
    * Does nothing without a book or when the capacity already matches; otherwise it refills from
    * the first valid position, e.g. count 5 gives the first word plus up to four more, fewer if
    * the dictionary ends.
    */
   public final void setRowCount(int count) {
      if (this.book == null) {
         return;
      } else if (this.cache.getCapacity() == count) {
         return;
      } else {
         this.cache.setCapacity(count);
         int[] cursor = new int[2];
         cursor[0] = 0;
         cursor[1] = 0;
         if (this.book.moveNextValid(cursor)) {
            String text = this.book.readString(cursor[0], cursor[1]);
            this.cache.initWith(text, cursor[0], cursor[1]);

            // fill the rest of the cache with the following words
            for(int i = 0; i < count - 1 && this.moveNext(); ++i) {
            }
         }

      }
   }

   /**
    * Returns the cached row when found. Otherwise it reseeds the window at the next valid position
    * from page and slot and returns 0, that word's row. It also returns 0 when no valid position
    * exists, leaving the cache as it was.
    */
   public final int locate(int page, int slot) {
      for(int i = 0; i < this.cache.getCapacity(); ++i) {
         if (this.cache.getPage(i) == page && this.cache.getSlot(i) == slot) {
            return i;
         }
      }

      int[] cursor = new int[2];
      cursor[0] = page;
      cursor[1] = slot;
      if (!this.book.moveNextValid(cursor)) {
         return 0;
      } else {
         String text = this.book.readString(cursor[0], cursor[1]);
         this.cache.initWith(text, cursor[0], cursor[1]);
         int capacity = this.cache.getCapacity();

         for(int i = 0; i < capacity - 1 && this.moveNext(); ++i) {
         }

         return 0;
      }
   }

   public final boolean movePrevious() {
      // The book updates this page and slot pair in place to the neighbouring word.
      int[] cursor = new int[]{this.cache.getFirstPage(), this.cache.getFirstSlot()};
      boolean found = this.book.movePrevious(cursor);
      if (found) {
         String text = this.book.readString(cursor[0], cursor[1]);
         this.cache.addFirst(text, cursor[0], cursor[1]);
      }

      return found;
   }

   public final boolean moveNext() {
      int[] cursor = new int[]{this.cache.getLastPage(), this.cache.getLastSlot()};
      boolean found = this.book.moveNext(cursor);
      if (found) {
         String text = this.book.readString(cursor[0], cursor[1]);
         this.cache.addLast(text, cursor[0], cursor[1]);
      }

      return found;
   }

   public final int getPage(int row) {
      return this.cache.getPage(row);
   }

   public final int getSlot(int row) {
      return this.cache.getSlot(row);
   }

   public final String getText(int index) {
      return this.cache.getString(index);
   }
}
