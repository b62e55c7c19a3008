/*
 * Search screen that runs lookups, selection moves and bulk downloads through one WorkerThread.
 * Each job is picked by the byte state set on the worker before start: lookup and FIRE use 2, up
 * and down use 3 with the direction as argument, and 5, 6 and 7 name the setup, download-all and
 * download-to-storage tasks. Before a new job, a nonzero state is waited out, and key and lookup
 * requests are dropped while the state is 4. The download methods show a suspended progress
 * ticker, prefetch each entry's DownloadSource, then stop the ticker and reset settings or report
 * the outcome.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class GameScreen extends SearchCanvas
{
	private static final byte DOWNLOAD_SETUP = 5;
	private static final byte DOWNLOAD_ALL = 6;
	private static final byte DOWNLOAD_TO_STORAGE = 7;

	private Command offlineCommand;
	private Command settingsCommand;
	private DirectoryPickerCanvas settings;
	
	/**
	 * The worker holds a reference back to this screen; each path that uses it checks for null
	 * and, for lookups and moves, falls back to doing the work directly.
	 */
	private WorkerThread inputHandler = new WorkerThread(this);
	
	public GameScreen(AppContext midlet, DictionaryReader reference)
	{
		super(midlet, null);
	}

	protected final void updateTitle()
	{
		setTitle(super.dictionary.getSourceName() + "(w)");
	}
	
	protected final void addExtraCommands()
	{
		if(super.dictionary != null)
		{
			try
			{
				ProfileStore profiles = (ProfileStore)super.app.getEntries();
				ResourceRecord entry = (ResourceRecord)profiles.getRecord(super.app.getSelectedIndex());
				
				// The offline command appears only when the selected record's storage is not 2 and
				// the stored setting is not 2; downloadAll writes setting 2 on success, so the
				// command does not return afterwards. Any failure here simply leaves the command
				// out.
				if(entry.storage != 2)
				{
					DictionaryManager.getInstance();
					
					if(DictionaryManager.readSetting() != 2)
					{
						offlineCommand = new Command(LanguageFactory.getString(11003), Command.SCREEN, 9);
						this.addCommand(offlineCommand);
					}
				}
			}
			catch(Exception ignore) { }
		}

		// The settings command is offered only with file connection support, since it opens a
		// directory picker.
		if(DictionaryFileManager.isFileConnectionSupported())
		{
			settingsCommand = new Command(LanguageFactory.getString(11008), Command.SCREEN, 9);
			this.addCommand(settingsCommand);
		}
		
		super.addExtraCommands();	
	}


	/**
	 * offlineCommand may be null when its conditions failed, so it is checked before removal; both
	 * fields are cleared before the superclass removes its own commands.
	 */
	protected final void removeCommands()
	{
		if(offlineCommand != null)
			this.removeCommand(offlineCommand);
		this.removeCommand(settingsCommand);

		offlineCommand = null; 
		settingsCommand = null; 

		super.removeCommands();
	}


	/**
	 * Waits for a busy worker before reusing it, so a new task is only set once the previous one
	 * is done; with no worker the task is skipped.
	 */
	private void startTask(byte task)
	{
		if(inputHandler != null)
		{
			byte state = inputHandler.getState();
			
			if(state != 0)
			{
				inputHandler.waitUntilIdle();
			}

			inputHandler.setState(task);
			inputHandler.start();
		}
	}
	
	
	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == offlineCommand)
		{
			startTask(DOWNLOAD_ALL);
			return;
		}
		else if(command == settingsCommand)
		{
			// The cast requires the app to be a MainMidlet; the picker is made current before it
			// starts loading.
			MainMidlet midlet = (MainMidlet)super.app;
			DirectoryPickerCanvas dialog = new DirectoryPickerCanvas(midlet, false);
			Display display = Display.getDisplay(midlet);
			display.setCurrent(dialog);
			dialog.startLoading();
			return;
		}
		else if(command == super.lookupCommand)
		{
			if(inputHandler == null)
			{
				super.openEntry();
				return;
			}
			else
			{
				// Same handling as the FIRE key: wait if the state is nonzero, then queue state 2.
				byte state = inputHandler.getState();
				
				// state 4 means the worker is busy and the command is ignored
				if(state != 4)
				{
					if(state != 0)
						inputHandler.waitUntilIdle();

					inputHandler.setState((byte)2);
					inputHandler.start();
				}
			}
		}
		else
		{
			super.commandAction(command, displayable);
		}
	}

    
	/**
	 * After the dictionary changes, reloads the icon, word list and layout, then rebuilds the
	 * commands so the offline-command test runs against the new dictionary.
	 */
	public final void setDictionary(DictionaryReader reference)
	{
		super.setDictionary(reference);

		super.loadSearchIcon();
		super.updateWordList();
		super.sizeChanged(getWidth(), getHeight());

		removeCommands();
		createCommands();
	
		repaint();
	}

  
	public final void startDownloadAll()
	{
		startTask(DOWNLOAD_ALL);
	}
  
  
	public final void startSetup()
	{
		startTask(DOWNLOAD_SETUP);
	}
  

	public final void startStorageChange(DirectoryPickerCanvas settings)
	{
		this.settings = settings;
		startTask(DOWNLOAD_TO_STORAGE);
	}

	
	/**
	 * Prefetches every entry's source with false as the first argument, passing index and count
	 * for progress; with 3 entries the calls get (0,3), (1,3) and (2,3).
	 */
	public final void downloadAll()
	{
		BackgroundTicker.start();
		BackgroundTicker.setSuspended(true);
		BackgroundTicker.showStatus(LanguageFactory.getString(14000));

		try
		{
			ItemList provider = super.app.getEntries();
			Exception exception = null;

			// Errors from the loop are held until the ticker is stopped and the main screen shown,
			// so that cleanup runs either way; only then is the error reported.
			try
			{
				for(int index = 0; index < provider.getCount(); index++)
				{
					DownloadSource storage = (DownloadSource)provider.getItem(index).getSource();
					storage.prefetchAll(false, index, provider.getCount());
				}

				DictionaryManager.getInstance();
				DictionaryManager.writeSetting((byte)2);

				if(this.offlineCommand != null)
				{
					removeCommand(offlineCommand);
					this.offlineCommand = null;
				}
			}
			catch(Exception error)
			{
				exception = error;
			}

			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();
			super.app.showMain(false);
			System.gc();

			if(exception == null)
			{
				return;
			}

			ErrorDialog.showError(LanguageFactory.getString(13004), exception, (byte)1, this);
		}
		catch(Exception error)
		{
			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();
			ErrorDialog.show(error, (byte)1, this);
		}
	}

  
	/**
	 * Prefetches with true only for records whose storage is not 2, adding each source's selected
	 * count to setupSize, which the SetupAlert shown afterwards receives.
	 */
	public final void downloadSetup(boolean readersOnly)
	{
		BackgroundTicker.start();
		BackgroundTicker.setSuspended(true);
		BackgroundTicker.showStatus(LanguageFactory.getString(14000));

		try
		{
			ProfileStore provider = (ProfileStore)super.app.getEntries();
			int setupSize = 0;

			for(int index = 0; index < provider.getCount(); index++)
			{
				ResourceRecord record = (ResourceRecord)provider.getRecord(index);

				if(record.storage != 2)
				{
					DownloadSource storage = (DownloadSource)provider.getItem(index).getSource();
					storage.prefetchAll(true, index, provider.getCount());
					setupSize += storage.countSelected();
				}
			}

			// Settings and handlers are reset only after every prefetch succeeds.
			DictionaryManager.resetSettings();
			DictionaryManager.clearHandlers();

			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();
			super.app.showMain(false);
			SetupAlert alert = new SetupAlert(super.app, setupSize);
			alert.show();
			System.gc();
			return;
		}
		catch(Exception error)
		{
			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();

			// An InfoScreen error gets a fixed message with dialog type 0 instead of the generic
			// error dialog.
			if(InfoScreen.class.isInstance(error))
			{
				ErrorDialog.showMessage(LanguageFactory.getString(13005), (byte)0, this);
				return;
			}

			ErrorDialog.show(error, (byte)1, this);
		}
	}

  
	/**
	 * Requires settings to be set by startStorageChange first; it is told true after every source
	 * is prefetched and handlers are reset, or false on failure.
	 */
	public final void downloadToStorage()
	{
		BackgroundTicker.start();
		BackgroundTicker.setSuspended(true);
		BackgroundTicker.showStatus(LanguageFactory.getString(14000));
			
		try
		{
			ItemList provider = super.app.getEntries();

			for(int index = 0; index < provider.getCount(); index++)
			{
				DownloadSource storage = (DownloadSource)provider.getItem(index).getSource();
				storage.prefetchAll(true, index, provider.getCount());
			}

			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();

			DictionaryManager.resetSettings();
			DictionaryManager.clearHandlers();
			System.gc();

			settings.onStorageFilled(true);
			return;
		}
		catch(Exception error)
		{
			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();

			DictionaryManager.clearHandlers();
			settings.onStorageFilled(false);

			// InfoScreen errors only report false; other errors also open an error dialog over the
			// settings picker.
			if(!InfoScreen.class.isInstance(error))
			{
				ErrorDialog.show(error, (byte)1, settings);
			}
		}
	}


	protected final void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
    
		// Key codes are checked before game actions, so digit keys always go to the input panel
		// even where a device maps them to directions.
		switch(keyCode)
		{
			case Canvas.KEY_POUND:
				// The pound key cycles input tables when there are several; otherwise it falls
				// through to the game-action switch.
				if(super.inputPanel.hasMultipleTables())
				{
					super.inputPanel.nextTable();
					return;
				}
				break;
			case Canvas.KEY_NUM0:
			case Canvas.KEY_NUM1:
			case Canvas.KEY_NUM2:
			case Canvas.KEY_NUM3:
			case Canvas.KEY_NUM4:
			case Canvas.KEY_NUM5:
			case Canvas.KEY_NUM6:
			case Canvas.KEY_NUM7:
			case Canvas.KEY_NUM8:
			case Canvas.KEY_NUM9:
				super.inputPanel.handleKeyPress(keyCode);
				return;
		}

		switch(gameAction)
		{
			case Canvas.UP:
			case Canvas.DOWN:
				super.inputPanel.pause();

				if(inputHandler != null)
				{
					byte state = inputHandler.getState();
					
					if(state != 4)
					{
						if(state != 0)
							inputHandler.waitUntilIdle();
						
						// The direction goes in as the argument and state 3 queues the move; with
						// no worker the move runs here.
						inputHandler.setArgument(gameAction);
						inputHandler.setState((byte)3);
						inputHandler.start();
					}
				}
				else
				{
					moveSelection(gameAction);
				}
				return;
  	  		
			case Canvas.FIRE:
				super.inputPanel.pause();

				if(inputHandler != null)
				{
					byte state = inputHandler.getState();
					
					if(state != 4)
					{
						if(state != 0)
							inputHandler.waitUntilIdle();
						
						inputHandler.setState((byte)2);
						inputHandler.start();
					}
				}
				else
				{
					super.openEntry();
					return;
				}
				break;
  		
			default:
				super.inputPanel.handleKeyPress(keyCode);
				break;
		}
	}

    
	protected final void keyRepeated(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
  
		// On repeat, digit keys are ignored so a held key does not repeat input, and pound is
		// ignored when it switches tables.
		switch(keyCode)
		{
			case Canvas.KEY_POUND:
				if(super.inputPanel.hasMultipleTables())
				{
					return;
				}
				break;
			case Canvas.KEY_NUM0:
				return;
			case Canvas.KEY_NUM1:
				return;
			case Canvas.KEY_NUM2:
				return;
			case Canvas.KEY_NUM3:
				return;
			case Canvas.KEY_NUM4:
				return;
			case Canvas.KEY_NUM5:
				return;
			case Canvas.KEY_NUM6:
				return;
			case Canvas.KEY_NUM7:
				return;
			case Canvas.KEY_NUM8:
				return;
			case Canvas.KEY_NUM9:
				return;
		}
    
		switch(gameAction)
		{
			case Canvas.UP:
			case Canvas.DOWN:
				super.inputPanel.pause();

				if(inputHandler != null)
				{
					byte state = inputHandler.getState();
					
					if(state != 4)
					{
						if(state != 0)
							inputHandler.waitUntilIdle();
						
						inputHandler.setArgument(gameAction);
						inputHandler.setState((byte)3);
						inputHandler.start();
					}
				}
				else
				{
					moveSelection(gameAction);
				}
				return;
  		
			default:
				// Other held keys go to the input panel's repeat handler.
				super.inputPanel.handleKeyRepeat(keyCode);
				break;
		}
	}

	/**
	 * Errors from the result panel are shown in a dialog, and the screen repaints either way.
	 */
	public final void moveSelection(int action)
	{
		try
		{
			super.resultPanel.moveSelection(action);
		}
		catch(Exception error)
		{
			ErrorDialog.show(error, (byte)1, this);
		}
		
		repaint();
	}
}
