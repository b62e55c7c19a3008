package unnamed;

public final class WordNavigator extends DictionaryView {
   private RingBuffer cache;
   private DictionaryReader book;
    public WordNavigator(DictionaryReader book) {
        this.book = book;
        this.cache = new RingBuffer();
    }

   public final void select(int count) {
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
            for(int i = 0; i < count - 1 && this.isActive(); ++i) {
            }
         }

      }
   }

   public final int compare(int code, int size) {
      for(int i = 0; i < this.cache.getCapacity(); ++i) {
         if (this.cache.getCode(i) == code && this.cache.getSize(i) == size) {
            return i;
         }
      }

      int[] cursor = new int[2];
      cursor[0] = code;
      cursor[1] = size;
      if (!this.book.moveNextValid(cursor)) {
         return 0;
      } else {
         String text = this.book.readString(cursor[0], cursor[1]);
         this.cache.initWith(text, cursor[0], cursor[1]);
         int capacity = this.cache.getCapacity();

         for(int i = 0; i < capacity - 1 && this.isActive(); ++i) {
         }

         return 0;
      }
   }

   public final boolean hasMore() {
      int[] cursor = new int[]{this.cache.getFirstCode(), this.cache.getFirstSize()};
      boolean found = this.book.movePrevious(cursor);
      if (found) {
         String text = this.book.readString(cursor[0], cursor[1]);
         this.cache.addFirst(text, cursor[0], cursor[1]);
      }

      return found;
   }

   public final boolean isActive() {
      int[] cursor = new int[]{this.cache.getLastCode(), this.cache.getLastSize()};
      boolean found = this.book.moveNext(cursor);
      if (found) {
         String text = this.book.readString(cursor[0], cursor[1]);
         this.cache.addLast(text, cursor[0], cursor[1]);
      }

      return found;
   }

   public final int getSize(int index) {
      return this.cache.getCode(index);
   }

   public final int getOffset(int index) {
      return this.cache.getSize(index);
   }

   public final String getText(int index) {
      return this.cache.getString(index);
   }
}
