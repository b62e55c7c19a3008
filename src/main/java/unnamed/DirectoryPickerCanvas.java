/*
 * Shows a settings screen where the user picks one of two dictionary sources and, for the second,
 * one storage root from a list. startLoading runs a background pass that lists the roots, picks a
 * font size and restores the earlier choice, then sets loaded and repaints; until then paint draws
 * only a white background. Arrow keys move a focus across the two radio rows and the root list.
 * The OK command saves the choice and confirms it, and applyChanges then removes data tied to the
 * old choice. Shared fields are guarded by synchronizing on this, and busy blocks input once a
 * commit starts.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class DirectoryPickerCanvas extends Canvas implements Runnable, CommandListener {

	private MainMidlet app;
	private Command okCommand;
	private Command backCommand;
	private Vector roots;
	private Image selectedIcon;
	private Image unselectedIcon;
	/**
	 * Index of the selected root, drawn with the filled radio icon; row 0 stands for the storage-0
	 * choice in both run and saveSelection.
	 */
	private int cursor;
	/**
	 * Focus position: 0 and 1 are the two source radio rows, and -1 means the root list has focus.
	 */
	private int state = -1;
	/**
	 * Selected source, 0 or 1; moving focus between the two radio rows also changes it.
	 */
	private int mode;
	/**
	 * savedMode and savedSelection hold the choice as loaded, so isChanged and applyChanges can
	 * compare against it; savedSelection stays -1 when no earlier root was matched.
	 */
	private int savedMode;
	private int savedSelection;
	private String selectedPath;
	/**
	 * Focused root row, outlined by drawRadioItem; it is -1 while focus is on a radio row.
	 */
	private int markedIndex = -1;
	private boolean exitOnBack;
	private boolean pending = false;
	/**
	 * Serializes listener registration and storage listing across loading threads.
	 */
	private Object lock = new Object();
	private boolean loaded = false;
	/**
	 * Set once a commit or a back-with-changes begins; keyPressed and commandAction ignore input
	 * while it is set, and the refusal paths of onConfirmed and onStorageFilled clear it.
	 */
	private boolean busy = false;
	private FileSystemListener fsListener;
	/**
	 * Chooses which of the two jobs run performs; it is set before each thread start.
	 */
	private boolean clearingCache = false;
	/**
	 * 0 equals Font.SIZE_MEDIUM; run switches it to Font.SIZE_SMALL when the rows would not fit.
	 */
	private int fontSize = 0;
	/**
	 * Root whose cache the clearing job empties, copied from selectedPath just before that thread
	 * starts.
	 */
	private String targetPath;

	public DirectoryPickerCanvas(MainMidlet midlet, boolean exitOnBack) {
		// The listener is only built when file connections exist; run registers it later.
		if (DictionaryFileManager.isFileConnectionSupported())
			fsListener = new RootChangeListener(this);

		this.setTitle(LanguageFactory.getString(11008));
		this.exitOnBack = exitOnBack;
		app = midlet;
		// If either icon fails to load, both are left null.
		try {
			selectedIcon = Image.createImage("/RBSel.png");
			unselectedIcon = Image.createImage("/RBNotSel.png");
		} catch (Exception e) {
			selectedIcon = unselectedIcon = null;
		}

		okCommand = new Command(LanguageFactory.getString(1008), Command.OK, 9);

		if (exitOnBack)
			backCommand = new Command(LanguageFactory.getString(1007), Command.CANCEL, 1);
		else
			backCommand = new Command(LanguageFactory.getString(1012), Command.CANCEL, 1);

		addCommand(backCommand);
		addCommand(okCommand);
		setCommandListener(this);

		// All three start from the stored source, so an untouched screen reports no change.
		ProfileStore store = ((ProfileStore) app.getEntries());
		mode = store.dictionarySource;
		state = store.dictionarySource;
		savedMode = store.dictionarySource;
		savedSelection = -1;
		selectedPath = null;
	}

	/**
	 * Picks the largest writable root as the default and relabels roots from the memory card name
	 * property. Read-only roots are skipped, and because the size test uses <=, a tie goes to the
	 * later root.
	 */
	private void loadMemoryCardRoots() {
		int newRootCount = 0;
		int newRootLastIndex = 0;
		long maxSize = 0;
		int maxIndex = 0;

		for (int i = 0; i < roots.size(); i++) {
			RootEntry entry = (RootEntry) roots.elementAt(i);
			if (!entry.readOnly) {
				newRootCount++;
				newRootLastIndex = i;
				if (maxSize <= entry.size) {
					maxSize = entry.size;
					maxIndex = i;
				}
			}
		}

		try {
			String fsetPath = System.getProperty("fileconn.dir.memorycard.name");
			// An absolute value is split on '/' and each segment becomes the label of roots 1, 2
			// and so on in order; for "/a/b", root 1 gets "a" and root 2 gets "b". A relative
			// value relabels only the last writable root, and only when exactly two roots are
			// writable. Any exception leaves the remaining labels as they are.
			if (fsetPath != null) {
				if (fsetPath.charAt(0) == '/') {
					int pathPos = 1;
					int i = 1;
					int j = 1;
					while (j <= fsetPath.length()) {
						if (j == fsetPath.length() || fsetPath.charAt(j) == '/') {
							String item = fsetPath.substring(i, j);
							RootEntry entry = (RootEntry) roots.elementAt(pathPos);
							if (item != null)
								entry.label = item;
							pathPos++;
							i = j + 1;
						}
						j++;
					}
				} else if (newRootCount == 2) {
					RootEntry entry = (RootEntry) roots.elementAt(newRootLastIndex);
					entry.label = fsetPath;
				}
			}
		} catch (Exception e) {
		}

		// cursor is always set here, but markedIndex only in source 1, where the list holds focus.
		cursor = maxIndex;
		if (mode == 1)
			markedIndex = maxIndex;
	}

	/**
	 * clearingCache must be reset before start, because run reads the same flag to choose the
	 * cache-clearing job that applyChanges launches.
	 */
	public final void startLoading() {
		Thread thread = new Thread(this);
		clearingCache = false;
		thread.start();
	}

	public final void run() {
		// Cache-clearing job: empties the cache of each profile name under targetPath and skips
		// the loading work.
		if (clearingCache) {
			ProfileStore store = ((ProfileStore) app.getEntries());
			for (int i = 0; i < store.getCount(); i++) {
				DictionaryData profile = store.getRecord(i);
				ChunkCache.clearCache(targetPath, profile.name);
			}
			return;
		}

		Vector list;
		// Listener registration failures are ignored so that listing still proceeds.
		synchronized (lock) {
			try {
				if (DictionaryFileManager.isFileConnectionSupported())
					FileSystemRegistry.addFileSystemListener(fsListener);
			} catch (Exception e) {
			}

			list = DictionaryFileManager.getInstance((ProfileStore) app.getEntries())
					.listStorages(app);
		}

		// Results are published under this monitor, so the synchronized paint and key handlers
		// never see roots without the matching cursor and font.
		synchronized (this) {
			roots = list;
			// The medium font is kept only if four fixed rows plus one row per root fit; for a
			// 16-pixel font and 3 roots that needs (16 + 2) * 7 = 126 pixels of height.
			if (getHeight() >= (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight()
					+ 2) * (4 + roots.size()))
				fontSize = 0;
			else
				fontSize = Font.SIZE_SMALL;

			ProfileStore store = ((ProfileStore) app.getEntries());
			// In source 1 focus starts in the list, and only the first record whose storage is not
			// 2 decides the restored row. Storage 0 selects row 0; otherwise its storagePath must
			// equal a root name, and with no match the largest-root default applies.
			if (store.dictionarySource == 1) {
				state = -1;
				for (int i = 0; i < store.getCount(); i++) {
					ResourceRecord rec = (ResourceRecord) store.getRecord(i);
					if (rec.storage == 2)
						continue;

					if (rec.storage == 0) {
						cursor = 0;
						markedIndex = cursor;
						savedSelection = 0;
						break;
					}

					int j;
					for (j = 0; j < roots.size(); j++) {
						RootEntry entry = (RootEntry) this.roots.elementAt(j);
						if (entry.root.compareTo(rec.storagePath) == 0) {
							cursor = j;
							markedIndex = j;
							savedSelection = j;
							selectedPath = entry.root;
							break;
						}
					}

					if (j == roots.size()) {
						this.loadMemoryCardRoots();
					}
					break;
				}
			} else
				loadMemoryCardRoots();

			loaded = true;
		}

		repaint();
	}

	/**
	 * Draws one radio row: the icon centred vertically in a square lineHeight wide, the text after
	 * it, and an optional rounded outline. Returns the top of the next row, lineHeight + 2 lower.
	 */
	private int drawRadioItem(Graphics g, String text, int top, int dx, boolean selected, boolean marked,
			boolean disabled) {
		Font font;
		if (disabled) {
			g.setColor(0x808080);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, fontSize);
		} else {
			g.setColor(0);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
		}

		int lineHeight = font.getHeight();
		g.setFont(font);
		Image icon;
		if (selected)
			icon = selectedIcon;
		else
			icon = unselectedIcon;

		if (marked)
			g.drawRoundRect(dx + 1, top, lineHeight + font.stringWidth(text) + 3, lineHeight + 2 - 1, 4, 4);

		int offset = (lineHeight - icon.getHeight()) / 2;
		g.drawImage(icon, dx + offset + 2, top + offset + 1, Graphics.TOP | Graphics.LEFT);
		g.drawString(text, dx + 3 + lineHeight, top + 1, Graphics.TOP | Graphics.LEFT);
		return top + lineHeight + 2;
	}

	/**
	 * Draws a bold heading and returns the y just below it, with no extra padding.
	 */
	private int drawLabel(String text, int top, int dx, boolean disabled, Graphics g) {
		Font font;
		if (disabled) {
			g.setColor(0x808080);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD | Font.STYLE_ITALIC, fontSize);
		} else {
			g.setColor(0);
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, fontSize);
		}

		g.setFont(font);
		g.drawString(text, dx, top, Graphics.TOP | Graphics.LEFT);
		return top + font.getHeight();
	}

	/**
	 * Row advance matching drawRadioItem for the same style; paint also uses it to indent the list
	 * by one row height.
	 */
	private int getItemHeight(boolean disabled) {
		Font font;
		if (disabled)
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, fontSize);
		else
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);

		return font.getHeight() + 2;
	}

	protected synchronized final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (!loaded)
			return;

		// The heading and both radio rows are always drawn; the first row is outlined when state
		// is 0 and the second when state is 1.
		int baseLine = drawLabel(LanguageFactory.getString(11013), 2, 2, false, g) + 2;
		baseLine = drawRadioItem(g, LanguageFactory.getString(11014), baseLine, 2, mode == 0, state == 0, false) + 2;
		baseLine = drawRadioItem(g, LanguageFactory.getString(11015), baseLine, 2, 1 == mode, 1 == state, false);

		// While focus is on the first radio row, the root list is hidden entirely.
		if (state == 0)
			return;

		// In source 0 the list is still drawn, but grey and italic.
		boolean disabled = mode == 0;
		int height = getItemHeight(disabled);
		if (roots == null)
			return;

		baseLine = drawLabel(LanguageFactory.getString(11011), baseLine + 2, height + 2, disabled, g);

		for (int i = 0; i < roots.size(); i++) {
			RootEntry entry = (RootEntry) roots.elementAt(i);
			String text = entry.label;
			if (text.charAt(text.length() - 1) == '/')
				text = text.substring(0, text.length() - 1);

			Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, fontSize);
			int shortHeight = font.getHeight();
			int dx = shortHeight + getItemHeight(false);
			// The width of a sample label decides whether the read-only or size suffix fits; if it
			// would overflow the screen width, the suffix is left off.
			boolean isTruncated = dx + font.stringWidth("Memory Stick (000.0)") + 3 > getWidth();
			if (!isTruncated) {
				if (entry.readOnly)
					text += LanguageFactory.getString(11012);
				else
					text += DictionaryFileManager.formatSize(entry.size);
			}

			// A row is greyed when source 0 is chosen or the root is read-only.
			baseLine = drawRadioItem(g, text, baseLine + 2, height + 2, i == cursor, i == markedIndex,
					disabled || entry.readOnly);
		}
	}

	/**
	 * From the second radio row, focus moves to the first and the source switches to 0. In the
	 * list, focus walks up to the nearest writable root; if there is none above, the mark and the
	 * cursor stay put. From row 0, focus leaves the list for the second radio row.
	 */
	synchronized private void moveUp() {
		if (state == 1) {
			state = 0;
			mode = state;
		} else if (state == -1) {
			if (markedIndex != 0) {
				int i = markedIndex;
				while (i > 0) {
					--i;
					RootEntry entry = (RootEntry) roots.elementAt(i);
					if (!entry.readOnly)
						break;
				}

				if (!((RootEntry) roots.elementAt(i)).readOnly) {
					markedIndex = i;
					cursor = markedIndex;
				}
			} else {
				markedIndex = -1;
				state = 1;
				mode = state;
			}
		}
		repaint();
	}

	/**
	 * From the first radio row, focus moves to the second and the source switches to 1; from there
	 * it enters the list at row 0, even if that root is read-only. In the list, focus advances to
	 * the next writable root and stays put when none remains below.
	 */
	synchronized private void moveDown() {
		if (state == 0) {
			state = 1;
			mode = state;
		} else if (state == 1) {
			state = -1;
			markedIndex = 0;
			cursor = 0;
		} else if (markedIndex < roots.size() - 1) {
			int i = markedIndex + 1;
			while (i < roots.size()) {
				RootEntry entry = (RootEntry) roots.elementAt(i);
				if (!entry.readOnly)
					break;
				++i;
			}

			if (i < roots.size()) {
				this.markedIndex = i;
				cursor = this.markedIndex;
			}
		}
		repaint();
	}

	/**
	 * LEFT leaves the list for the radio row of the current source and clears the outline; cursor
	 * keeps the selected root.
	 */
	synchronized private void openList() {
		if (state == -1) {
			state = mode;
			markedIndex = -1;
		}
		repaint();
	}

	/**
	 * RIGHT enters the list at the selected root, but only from the second radio row.
	 */
	synchronized private void closeList() {
		if (markedIndex == -1 && state == 1) {
			markedIndex = cursor;
			state = -1;
		}
		repaint();
	}

	protected final void keyPressed(int keyCode) {
		if (busy)
			return;
		switch (getGameAction(keyCode)) {
		case Canvas.UP:
			moveUp();
			break;
		case Canvas.LEFT:
			openList();
			break;
		case Canvas.RIGHT:
			closeList();
			break;
		case Canvas.DOWN:
			moveDown();
			break;
		default:
			break;
		}
	}

	/**
	 * Writes the choice into the profile store before any confirmation. Source 0 points every
	 * record listed under each root at that root with storage 2 and resolves it. Source 1 passes
	 * the selected root to app.setStorage, with row 0 meaning storage 0 and an empty path.
	 */
	private void saveSelection() {
		ProfileStore reg = ((ProfileStore) app.getEntries());
		reg.dictionarySource = mode;
		if (mode == 0) {
			for (Enumeration e = roots.elements(); e.hasMoreElements();) {
				RootEntry root = (RootEntry) e.nextElement();
				for (Enumeration ei = root.entries.elements(); ei.hasMoreElements();) {
					ResourceRecord rec = (ResourceRecord) ei.nextElement();
					rec.storage = 2;
					rec.storagePath = root.root;
					rec.resolve(app);
				}
			}
		} else {
			if (cursor == 0) {
				app.setStorage(0, "", true);
				return;
			}

			RootEntry root = (RootEntry) roots.elementAt(cursor);
			app.setStorage(1, root.root, true);
		}
	}

	/**
	 * The choice counts as changed when either the source or the selected row differs from the
	 * values held at load.
	 */
	private boolean isChanged() {
		if (savedMode == mode && savedSelection == cursor)
			return false;

		return true;
	}

	/**
	 * Cleanup is needed only when leaving a source-1 choice, and nothing happens while source 1
	 * keeps the same row. If the old row was 0, record stores whose names start with "RC1" or
	 * "RC2" followed by a profile name are deleted, and failures are ignored; otherwise the cache
	 * under the old root is cleared on a background thread.
	 */
	private void applyChanges() {
		if (savedMode != 1)
			return;
		if (mode == 1 && savedSelection == cursor)
			return;
		if (savedSelection == 0) {
			ProfileStore store = ((ProfileStore) app.getEntries());
			for (int i = 0; i < store.getCount(); i++) {
				DictionaryData prof = store.getRecord(i);
				String name = prof.name;
				String[] stores = RecordStore.listRecordStores();
				for (int k = 0; k < stores.length; k++) {
					if (stores[k].startsWith("RC1" + name) || stores[k].startsWith("RC2" + name)) {
						try {
							RecordStore.deleteRecordStore(stores[k]);
						} catch (Exception e) {
						}
					}
				}
			}
		} else {
			targetPath = selectedPath;
			Thread thread = new Thread(this);
			// The flag must be set before start so that run takes the clearing branch.
			clearingCache = true;
			thread.start();
		}
	}

	/**
	 * Result of the storage change: success saves, returns to the main screen and then cleans up
	 * the old choice; failure reloads the storage settings and re-enables input.
	 */
	public final void onStorageFilled(boolean filled) {
		if (filled) {
			app.saveStorage();
			app.showMain(false);
			applyChanges();
		} else {
			app.loadStorage();
			busy = false;
		}
	}

	/**
	 * Result of the confirmation: in source 0 the commit finishes at once, and in source 1 it is
	 * handed to GameScreen.startStorageChange with this canvas. A refusal reloads the storage
	 * settings and re-enables input.
	 */
	protected final void onConfirmed(boolean confirmed) {
		if (confirmed) {
			if (mode == 0) {
				app.saveStorage();
				app.showMain(false);
				applyChanges();
			} else
				((GameScreen) app.canvas).startStorageChange(this);
		} else {
			app.loadStorage();
			busy = false;
		}
	}

	/**
	 * OK with no change just goes back. With a change in source 0, every profile record must
	 * appear in some root's entries; otherwise an error alert shows for 2000 ms and the screen
	 * stays. When the check passes, the choice is saved; source 0 then commits directly, while
	 * source 1 first asks through a ConfirmAlert shown over this canvas.
	 */
	synchronized public final void commandAction(Command c, Displayable d) {
		if (busy)
			return;

		if (c == okCommand) {
			if (isChanged()) {
				boolean missing = false;
				if (mode == 0) {
					ProfileStore store = ((ProfileStore) app.getEntries());
					for (int i = 0; i < store.getCount(); i++) {
						ResourceRecord rec = (ResourceRecord) store.getRecord(i);
						boolean exists = false;
						for (Enumeration e = roots.elements(); e.hasMoreElements();) {
							RootEntry root = (RootEntry) e.nextElement();
							if (root.entries.indexOf(rec) != -1) {
								exists = true;
								break;
							}
						}

						if (!exists) {
							missing = true;
							break;
						}
					}
				}

				if (!missing) {
					saveSelection();
					if (mode == 0)
						onConfirmed(true);
					else {
						ConfirmAlert alert = new ConfirmAlert(this);
						Display disp = Display.getDisplay(app);
						disp.setCurrent(alert, this);
					}
					// busy is set after onConfirmed may already have run, so in either source
					// input stays blocked until a refusal path clears it.
					busy = true;
				} else {
					Alert alert = new Alert(LanguageFactory.getString(3000), LanguageFactory.getString(11016), null,
							AlertType.ERROR);
					alert.setTimeout(2000);
					app.showAlert(alert, this);
				}
			} else
				app.goBack();
		} else if (c == backCommand) {
			// With exitOnBack, back closes the application. Otherwise a pending change returns to
			// the main screen and blocks input, and an unchanged screen just goes back.
			if (exitOnBack)
				app.notifyDestroyed();
			else {
				if (isChanged()) {
					app.showMain(false);
					busy = true;
				} else
					app.goBack();
			}
		}
	}

}
