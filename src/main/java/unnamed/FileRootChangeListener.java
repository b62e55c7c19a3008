/*
 * Restarts loading in the owning FileRootCanvas whenever a file system root changes, whatever the
 * state or root name.
 */
package unnamed;

import javax.microedition.io.file.FileSystemListener;

final class FileRootChangeListener implements FileSystemListener {
   private FileRootCanvas owner;

   FileRootChangeListener(FileRootCanvas owner) {
      this.owner = owner;
   }

   public final void rootChanged(int state, String rootName) {
      this.owner.startLoading();
   }
}
