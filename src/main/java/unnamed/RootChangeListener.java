/*
 * Relays each file-system root change to the directory picker canvas, which starts loading again.
 */
package unnamed;

import javax.microedition.io.file.FileSystemListener;

public final class RootChangeListener implements FileSystemListener {
    private DirectoryPickerCanvas handler;

    public RootChangeListener(final DirectoryPickerCanvas handler) {
        // Must be non-null, because rootChanged calls it directly.
        this.handler = handler;
    }

    @Override
    public final void rootChanged(final int state, final String rootName) {
        this.handler.startLoading();
    }
}
