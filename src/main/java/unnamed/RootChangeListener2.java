package unnamed;

import javax.microedition.io.file.FileSystemListener;

final class RootChangeListener2 implements FileSystemListener {
   private FileRootCanvas owner;

   private RootChangeListener2(FileRootCanvas owner) {
      this.owner = owner;
   }

   public final void rootChanged(int state, String rootName) {
      this.owner.startLoading();
   }

   RootChangeListener2(FileRootCanvas owner, RootChangeListener2 unused) {
      this(owner);
   }
}
