/*
 * Lets the user pick which file system root holds the dictionary, and downloads the dictionary
 * over HTTP when none is stored yet. startLoading runs run on a new thread, which lists the roots,
 * chooses between intro text (state 1) and the selectable root list (state 2), and builds the
 * TextLayout that paint draws. The OK command moves from state 1 to state 2; in state 2 it either
 * starts a LoaderThread or calls finish to record the focused root with the host. Painting, key
 * moves and commands synchronize on the canvas, while root listing is serialized on a separate
 * lock. The file system listener is added on the first run and removed on any command.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileSystemListener;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class FileRootCanvas extends Canvas implements Runnable
	,CommandListener
{
	private Vector items;
	private TextLayout listBox;
	private Image selectedIcon;
	private Image unselectedIcon;
	private int contentTop;
	/**
	 * Index of the root whose radio icon is shown as chosen; finish stores this root.
	 */
	private int focusIndex=0;
	/**
	 * Row drawn with a highlight box; -1 means the text box above the list holds the highlight,
	 * which happens only when its text is clipped.
	 */
	private int selectedIndex=0;
	/**
	 * Set when the header text had to be clipped to leave room for the rows; lets moveUp step from
	 * row 0 into the text box.
	 */
	private boolean overflow=false;
	private int smallFontSize = Font.SIZE_LARGE;
	private int lineHeight = 20;
	private MainMidlet host;
	private Command okCommand;
	private Command exitCommand;
	private boolean listenerRegistered = false;
	/**
	 * Serializes listener registration and root listing between run calls, separately from the
	 * canvas monitor.
	 */
	private Object lock=new Object();
	/**
	 * True when every stored record was found among the listed roots' entries; the list is then
	 * replaced by a single message.
	 */
	private boolean allChecked = false;
	/**
	 * 1 shows intro text, 2 shows the root list or the all-found message.
	 */
	private int state = 1;
	private FileSystemListener fsListener;
	public FileRootCanvas(MainMidlet host)
	{
		if (DictionaryFileManager.isFileConnectionSupported())
			fsListener = new FileRootChangeListener(this);
		this.host = host;
		try {
			selectedIcon = Image.createImage("/RBSel.png");
			unselectedIcon = Image.createImage("/RBNotSel.png");
		} catch(Exception e) {
			selectedIcon = null;
			unselectedIcon = null;
		}
		okCommand = new Command(LanguageFactory.getString(1010), Command.OK, 9);
		exitCommand = new Command(LanguageFactory.getString(1012), Command.CANCEL, 1);
		addCommand(exitCommand);
		addCommand(okCommand);
		setCommandListener(this);
	}
	public final void startLoading()
	{
		Thread th = new Thread(this);
		th.start();
	}
	public final void run()
	{
		Vector roots;
		synchronized(lock)
		{
			try
			{
				if (!listenerRegistered)
				{
					if (DictionaryFileManager.isFileConnectionSupported())
						FileSystemRegistry.addFileSystemListener(fsListener);
					listenerRegistered = true;
				}
			}
			catch (Exception e) { }
			roots = DictionaryFileManager.getInstance((ProfileStore)host.getEntries()).listStorages(host);
		}
		int screenH = getHeight();
		synchronized(this)
		{
			items = roots;
			// Uses the medium font only if the screen fits at least eight lines plus one per root;
			// e.g. height 320 with 16-pixel lines gives 20, enough for up to 12 roots.
			if (getHeight() / Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight() >= 8 + items.size())
			{
				smallFontSize = Font.SIZE_MEDIUM;
				lineHeight = 12;
			}
			else
			{
				smallFontSize = Font.SIZE_SMALL;
				lineHeight = 9;
			}
			listBox = new TextLayout();
			listBox.setBounds(2, 2, getWidth() - 4, screenH - 4);
			// Reads the previous result: if the last run had found everything, start again from
			// the intro state before rechecking.
			if (allChecked)
				state = 1;
			boolean all;
			// Records are matched by identity against each root's entries, so a record counts as
			// found only if the listing returned the same object.
			ProfileStore store = (ProfileStore)host.getEntries();
			if (store.getCount() != 0)
			{
				all = true;
				for (int i = 0; i < store.getCount(); i++)
				{
					ResourceRecord de = (ResourceRecord)store.getRecord(i);
					boolean found = false;
					for (int j = 0; j < items.size(); j++)
					{
						RootEntry ti = (RootEntry)items.elementAt(j);
						for (Enumeration enumeration = ti.entries.elements(); enumeration.hasMoreElements(); )
						{
							ResourceRecord di = (ResourceRecord)enumeration.nextElement();
							if (di == de)
							{
								found = true;
								break;
							}
						}

					}
					if (!found)
					{
						all = false;
						break;
					}
				}
			} else
			{
				all = false;
			}
			allChecked = all;
			// A single root skips the intro and goes straight to the list, and a list already on
			// screen is rebuilt in place.
			if (allChecked)
			{
				state = 2;
				listBox.setAlignment((byte)1);
				listBox.addFontSize(lineHeight);
				listBox.appendText(LanguageFactory.getString(11017));
				listBox.breakRun();
			} else
			if (state == 2)
				layoutItems();
			else
			if (items.size() > 1)
			{
				listBox.setAlignment((byte)1);
				listBox.addFontSize(lineHeight);
				listBox.appendText(LanguageFactory.getString(11030));
				listBox.breakRun();
			} else
			{
				state = 2;
				layoutItems();
			}
		}
		repaint();
	}
	/**
	 * Rebuilds the header text, sizes it against the space the rows need, then picks the initial
	 * focus and relabels memory card roots from a platform property.
	 */
	private void layoutItems()
	{
		listBox.clear();
		if (items.size() > 1)
		{
			listBox.setAlignment((byte)1);
			listBox.addFontSize(lineHeight);
			listBox.appendText(LanguageFactory.getString(11018));
			listBox.breakRun();
		} else
		{
			listBox.setAlignment((byte)1);
			listBox.addFontSize(lineHeight);
			listBox.appendText(LanguageFactory.getString(11019));
			listBox.breakRun();
		}
		int contentH = listBox.getContentHeight();
		// Rows need count*(font height+2) pixels plus a 4-pixel margin; e.g. height 200 with 4
		// rows of a 14-pixel font takes 64, leaving 132 for the header. A taller header is clipped
		// to the free space and the highlight starts on the text box.
		if (items.size() > 1)
		{
			int itemH = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, smallFontSize).getHeight();
			int totalItemsH = items.size() * (itemH + 2);
			int freeH = getHeight() - (totalItemsH + 4);
			if (freeH >= contentH)
			{
				listBox.setBounds(2, 2, getWidth() - 4, contentH);
				contentTop = 0 + contentH + 2;
			} else
			{
				listBox.setBounds(2, 2, getWidth() - 4, freeH);
				contentTop = 0 + freeH + 4 + 2;
				selectedIndex = -1;
				overflow = true;
			}
		}
		// Initial focus goes to the largest writable root, with ties going to the later one
		// because of <=; if no root is writable it stays at index 0.
		int nonProprietary = 0, lastIndex = 0, nIndex = 0;
		long lSize = 0L;
		for (int i = 0; i < items.size(); i++)
		{
			RootEntry ti = (RootEntry)items.elementAt(i);
			if (!ti.readOnly)
			{
				nonProprietary++;
				lastIndex = i;
				if (lSize <= ti.size)
				{
					lSize = ti.size;
					nIndex = i;
				}
			}
		}

		try
		{
			String mPath;
			if ((mPath = System.getProperty("fileconn.dir.memorycard.name")) != null)
			{
				// fileconn.dir.memorycard.name is the JSR-75 memory card property. An absolute
				// value is split at each '/', and segment n labels root n; e.g. "/a/b" labels root
				// 1 "a" and root 2 "b". Any exception stops relabeling and is ignored.
				if (mPath.charAt(0) == '/')
				{
					//each path segment names the next root, starting at the second one
					int index = 1;
					int k = 1;
					int i = 1;
					while (i <= mPath.length())
					{
						if (i != mPath.length() && mPath.charAt(i) != '/')
						{
							i++;
							continue;
						}
						String cName = mPath.substring(k, i);
						RootEntry ti = (RootEntry)items.elementAt(index);
						if (cName != null)
							ti.label = cName;
						index++;
						i = k = i + 1;
					}

				} else
				if (nonProprietary == 2)
				{
					// With a relative value and exactly two writable roots, the last writable root
					// gets the property value as its label.
					RootEntry ti = (RootEntry)items.elementAt(lastIndex);
					ti.label = mPath;
				}
			}
		}
		catch (Exception e) { }
		// The highlight follows the focus unless the header was clipped, in which case it stays on
		// the text box.
		focusIndex = nIndex;
		if (!overflow)
			selectedIndex = focusIndex;
		repaint();
	}
	protected final synchronized void paint(Graphics g)
	{
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (listBox == null)
			return;
		// A border around the text box shows that it holds the highlight.
		if (selectedIndex == -1)
		{
			g.setColor(0);
			g.drawRoundRect(0, 0, getWidth(), listBox.getViewHeight() + 4, 4, 4);
		}
		listBox.paint(g);
		// Rows are drawn only on the list screen with more than one root, never on the all-found
		// message.
		if (state != 2 || allChecked || items.size() <= 1)
			return;
		int cit = 0;
		String cName;
		int nIndex;
		for (int top = contentTop; cit < items.size(); cit++)
		{
			RootEntry ti = (RootEntry)items.elementAt(cit);
			cName = ti.label;
			if (cName.charAt(cName.length() - 1) == '/')
				cName = cName.substring(0, cName.length() - 1);
			// The size or read-only suffix is appended only if a fixed sample label plus the icon
			// space fits the screen width.
			if (Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, smallFontSize).getHeight() + 3 + Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, smallFontSize).stringWidth("Memory Stick (000.0)") <= getWidth())
			{
				if (ti.readOnly)
					cName += LanguageFactory.getString(11012);
				else
					cName += DictionaryFileManager.formatSize(ti.size);
			}
			boolean hasFocus = cit == focusIndex;
			boolean isSelected = cit == selectedIndex;
			if (ti.readOnly)
			{
				g.setColor(0x808080);
				nIndex = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, smallFontSize).getHeight();
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_ITALIC, smallFontSize));
			} else
			{
				g.setColor(0);
				nIndex = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, smallFontSize).getHeight();
				g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, smallFontSize));
			}
			Image rbImage;
			if (hasFocus)
				rbImage = selectedIcon;
			else
				rbImage = unselectedIcon;
			if (isSelected)
				g.drawRoundRect(1, top, g.getFont().stringWidth(cName) + nIndex + 3, nIndex + 2 - 1, 4, 4);
			// Centers the icon in the row; e.g. a 16-pixel row and a 10-pixel icon give an offset
			// of 3. Rows advance by the row font height plus 2.
			int rbImgOffset = (nIndex - rbImage.getHeight()) / 2;
			g.drawImage(rbImage, rbImgOffset + 2, rbImgOffset + 1 + top, Graphics.TOP | Graphics.LEFT);
			g.drawString(cName, nIndex + 3, top + 1, Graphics.TOP | Graphics.LEFT);
			top += nIndex + 2;
		}

	}
	private synchronized void moveUp()
	{
		// From the first row of a clipped list, Up moves the highlight onto the text box instead.
		if (overflow && selectedIndex == 0)
		{
			selectedIndex--;
			repaint();
			return;
		}
		// Walks back to the nearest writable root above and moves selection and focus together; if
		// there is none, nothing changes.
		int rInd = selectedIndex;
		do
		{
			if (rInd <= 0)
				break;
			rInd--;
			RootEntry ti = (RootEntry)items.elementAt(rInd);
			if (!ti.readOnly)
				break;
		} while (true);
		if (rInd >= 0 && !((RootEntry)items.elementAt(rInd)).readOnly)
		{
			selectedIndex = rInd;
			focusIndex = rInd;
			repaint();
		}
	}

	private synchronized void moveDown()
	{
		// Down from the text box returns the highlight to the focused row without changing focus.
		if (selectedIndex == -1)
		{
			selectedIndex = focusIndex;
			repaint();
			return;
		}
		// Skips read-only roots; past the last row nothing changes.
		int rInd = selectedIndex + 1;
		do
		{
			if (rInd >= items.size())
				break;
			RootEntry ti = (RootEntry)items.elementAt(rInd);
			if (!ti.readOnly)
				break;
			rInd++;
		} while (true);
		if (rInd < items.size())
		{
			selectedIndex = rInd;
			focusIndex = rInd;
			repaint();
		}
	}

	protected final void keyPressed(int code)
	{
		DictionaryFileManager fm = DictionaryFileManager.getInstance((ProfileStore)host.getEntries());
		// Navigation applies only on the list screen, with file access supported and at least two
		// roots.
		if (state != 2 || !fm.supported || items == null || items.size() <= 1)
		{
			return;
		}
		switch (getGameAction(code))
		{
		case Canvas.UP: 
			moveUp();
			break;

		case Canvas.DOWN: 
			moveDown();
			break;
		}
	}

	public final synchronized void commandAction(Command c, Displayable d) {

		// The file system listener is removed on any command, so root changes are no longer
		// tracked once the user acts.
		try{
			if(listenerRegistered)
			{
				if(DictionaryFileManager.isFileConnectionSupported())
					FileSystemRegistry.removeFileSystemListener(fsListener);
				listenerRegistered=false;
			}
		}catch(Exception e){}
		if(c==okCommand)
		{
			if(listBox==null)return;
			// The first OK only switches from the intro to the root list.
			if(state==1)
			{
				state=2;
				layoutItems ();
				return;
			}
			ProfileStore store=(ProfileStore)host.getEntries();
			if(store.getCount()==0){	//no dictionary yet: download one
				LoaderThread loader = new LoaderThread(this);
				loader.start();
			}
			else
				finish();
		}
		else if(c==exitCommand)
		{			
			host.notifyDestroyed();
		}
	}
	
	/**
	 * Fetches the dictionary file for this MIDlet's name and version, stores it through
	 * ProfileStore.saveProfile, then calls finish. Progress and cancel go through
	 * BackgroundTicker, which is stopped on both success and failure.
	 */
	public final void downloadDatabase()
	{
		BackgroundTicker.start();
		BackgroundTicker.setSuspended(true);
		BackgroundTicker.showStatus(LanguageFactory.getString(14000));
		try
		{
			ProfileStore profile=(ProfileStore)host.getEntries();
			if(profile.getCount()==0) //database is not loaded
			{
				String appName = host.getAppProperty("MIDlet-Name");
				// A trailing "(w)" is stripped from the MIDlet name before the file name is built.
				if(appName.endsWith("(w)"))
					appName = appName.substring(0,appName.length()-3);
				appName = DictionaryFileManager.sanitizeName(appName);
				String appVersion = DictionaryFileManager.stripExtension(host.getAppProperty("MIDlet-Version"));
				do
				{
					try
					{
						String filename = "j_" + appName + "_" + appVersion + ".pdb";
						HttpConnection httpCnn = (HttpConnection)Connector.open("http://downloads.example/cgi-bin/pdb.1.1?file=jDict/"+filename+"&last",Connector.READ,true);
						InputStream stream = null;
						try
						{
							httpCnn.setRequestMethod(HttpConnection.GET);
							if (httpCnn.getResponseCode() != HttpConnection.HTTP_OK)
								throw new IOException(LanguageFactory.getString(13006));
							stream = httpCnn.openInputStream();
							// The body length comes from a response header and must be positive;
							// the buffer is sized to it and must be filled exactly.
							int expectedBytes = httpCnn.getHeaderFieldInt("x-msdict-record-length", -1);
							if (expectedBytes <= 0)
								throw new IOException(LanguageFactory.getString(13007));
							byte[] contents = new byte[expectedBytes];
							int bytesReadSoFar=0;
							// Cancel is checked before and after each blocking read and signalled
							// by throwing InfoScreen, which the outer catch turns into a message
							// instead of an error dialog. An end of stream before the buffer is
							// full is an error.
							for(int readNow=0;bytesReadSoFar!=contents.length && readNow!=-1;){
								if(BackgroundTicker.isCanceled())
									throw new InfoScreen();
								readNow=stream.read(contents,bytesReadSoFar,contents.length-bytesReadSoFar);
								if(BackgroundTicker.isCanceled())
									throw new InfoScreen();
								if (readNow >= 0)
									bytesReadSoFar+=readNow;
								else if(bytesReadSoFar < contents.length)
									throw new IOException(LanguageFactory.getString(13008));
							}
							DataInputStream input = new DataInputStream (new ByteArrayInputStream (contents));
							
							ProfileStore storage=(ProfileStore)host.getEntries();
							//the profile marker, MIDlet name and version
							input.readInt();
							input.readUTF();
							input.readUTF();
							storage.saveProfile(input);
						}finally
						{
							if (stream != null)
								stream.close();
							httpCnn.close();
						}
						break;
					}
					catch(Exception e)
					{
						//retry with the previous version number
						int length;
						// Only non-cancel failures retry, and only while the version is longer
						// than two chars and ends in 1-9; e.g. "1.3" tries 1.2, 1.1 and 1.0, and a
						// failure on 1.0 is rethrown.
						if(!(e instanceof InfoScreen) && appVersion!=null && (length=appVersion.length())>2)
						{
							char[] chars=new char[length];
							appVersion.getChars(0,length,chars,0);
							char last=chars[length-1];
							if(last>'0' && last<='9')
							{
								chars[length-1]=(char)(last-1);
								appVersion=new String(chars);
								continue;
							}
						}
						throw e;
					}

				}while(true);
			}
			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();
			//Finished writing the dictionary
			finish();
		}
		catch(Exception e)
		{
			 BackgroundTicker.setSuspended(false);
			 BackgroundTicker.stop();
			if(e instanceof InfoScreen)
				ErrorDialog.showMessage(LanguageFactory.getString(13005),(byte)0,this);
			else
				ErrorDialog.show(e,(byte)0,this);
		}
	}

	/**
	 * Marks every record listed under each root as storage type 2 with that root as its path, then
	 * saves the host's storage choice and moves on to the main screen or to setup.
	 */
	private void finish() {
		for(int i = 0; i < items.size(); i++)
		{
			RootEntry dai = (RootEntry)items.elementAt(i);
			ResourceRecord di;
			for(Enumeration enumeration = dai.entries.elements(); enumeration.hasMoreElements(); )
			{
				(di = (ResourceRecord)enumeration.nextElement()).storage = 2;
				di.storagePath = dai.root;
			}

		}
		if (allChecked)
		{
			((ProfileStore)host.getEntries()).dictionarySource = 0;
		}
		// When a download is still needed, a focused root other than 0 is stored as type 1 with
		// its root path, and focus on root 0 stores type 0 instead.
		if(host.needsDownload())
		{
			if(focusIndex!=0)
				host.setStorage(1,((RootEntry)items.elementAt(focusIndex)).root, false);
			else
				host.setStorage(0,"", false);
		}
		host.saveStorage();
		// needsDownload is read again after saveStorage: if false the main screen is shown,
		// otherwise the host canvas starts setup.
		if(!host.needsDownload())
		{
			host.showMain(true);
			return;
		}
		((GameScreen) host.canvas).startSetup();
	}
}
