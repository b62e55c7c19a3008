package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

public final class GameScreen extends SearchCanvas
{
	private static final byte OPEN_MENU = 5;
	private static final byte GO_BACK = 6;
	private static final byte SHOW_PROFILES = 7;

	private Command prefetchCommand;
	private Command directoryCommand;
	private DirectoryPickerCanvas dialog;
	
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
				ResourceRecord session = (ResourceRecord)profiles.getItem2(super.app.getSelectedIndex());
				
				if(session.entryIndex != 2)
				{
					DictionaryManager.getInstance();
					
					if(DictionaryManager.readSetting() != 2)
					{
						prefetchCommand = new Command(LanguageFactory.getString(11003), Command.SCREEN, 9);
						this.addCommand(prefetchCommand);
					}
				}
			}
			catch(Exception ignore) { }
		}

		boolean supported;

		if((supported = DictionaryFileManager.isFileConnectionSupported()) == true)
		{
			directoryCommand = new Command(LanguageFactory.getString(11008), Command.SCREEN, 9);
			this.addCommand(directoryCommand);
		}
		
		super.addExtraCommands();	
	}


	protected final void removeCommands()
	{
		if(prefetchCommand != null)
			this.removeCommand(prefetchCommand);
		this.removeCommand(directoryCommand);

		prefetchCommand = null; 
		directoryCommand = null; 

		super.removeCommands();
	}


	private void dispatchInput(byte input)
	{
		if(inputHandler != null)
		{
			byte state = inputHandler.getState();
			
			if(state != 0)
			{
				inputHandler.waitUntilIdle();
			}

			inputHandler.setState(input);
			inputHandler.start();
		}
	}
	
	
	public final void commandAction(Command command, Displayable displayable)
	{
		if(command == prefetchCommand)
		{
			dispatchInput(GO_BACK);
			return;
		}
		else if(command == directoryCommand)
		{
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

  
	public final void goBack()
	{
		dispatchInput(GO_BACK);
	}
  
  
	public final void openMenu()
	{
		dispatchInput(OPEN_MENU);
	}
  

	public final void showDialog(DirectoryPickerCanvas dialog)
	{
		this.dialog = dialog;
		dispatchInput(SHOW_PROFILES);
	}

	
	public final void loadAll()
	{
		BackgroundTicker.start();
		BackgroundTicker.setSuspended(true);
		BackgroundTicker.showStatus(LanguageFactory.getString(14000));

		try
		{
			ItemList provider = super.app.getEntries();
			Exception exception = null;

			try
			{
				for(int index = 0; index < provider.getCount(); index++)
				{
					DownloadSource storage = (DownloadSource)provider.getItem(index).getSource();
					storage.prefetchAll(false, index, provider.getCount());
				}

				DictionaryManager.getInstance();
				DictionaryManager.writeSetting((byte)2);

				if(this.prefetchCommand != null)
				{
					removeCommand(prefetchCommand);
					this.prefetchCommand = null;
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

  
	public final void processAll(boolean readersOnly)
	{
		BackgroundTicker.start();
		BackgroundTicker.setSuspended(true);
		BackgroundTicker.showStatus(LanguageFactory.getString(14000));

		try
		{
			ProfileStore provider = (ProfileStore)super.app.getEntries();
			int validated = 0;

			for(int index = 0; index < provider.getCount(); index++)
			{
				ResourceRecord record = (ResourceRecord)provider.getItem2(index);

				if(record.entryIndex != 2)
				{
					DownloadSource storage = (DownloadSource)provider.getItem(index).getSource();
					storage.prefetchAll(true, index, provider.getCount());
					validated += storage.countSelected();
				}
			}

			DictionaryManager.resetSettings();
			DictionaryManager.clearHandlers();

			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();
			super.app.showMain(false);
			SetupAlert alert = new SetupAlert(super.app, validated);
			alert.show();
			System.gc();
			return;
		}
		catch(Exception error)
		{
			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();

			if(InfoScreen.class.isInstance(error))
			{
				ErrorDialog.showMessage(LanguageFactory.getString(13005), (byte)0, this);
				return;
			}

			ErrorDialog.show(error, (byte)1, this);
		}
	}

  
	public final void processAllQuietly()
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

			dialog.onActivated(true);
			return;
		}
		catch(Exception error)
		{
			BackgroundTicker.setSuspended(false);
			BackgroundTicker.stop();

			DictionaryManager.clearHandlers();
			dialog.onActivated(false);

			if(!InfoScreen.class.isInstance(error))
			{
				ErrorDialog.show(error, (byte)1, dialog);
			}
		}
	}


	protected final void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
    
		switch(keyCode)
		{
			case Canvas.KEY_POUND:
				if(super.inputPanel.hasPendingInput())
				{
					super.inputPanel.clearKeys();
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
						
						inputHandler.setArgument(gameAction);
						inputHandler.setState((byte)3);
						inputHandler.start();
					}
				}
				else
				{
					sendKey(gameAction);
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
  
		switch(keyCode)
		{
			case Canvas.KEY_POUND:
				if(super.inputPanel.hasPendingInput())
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
					sendKey(gameAction);
				}
				return;
  		
			default:
				super.inputPanel.handleKeyRelease(keyCode);
				break;
		}
	}

	public final void sendKey(int keyCode)
	{
		try
		{
			super.resultPanel.moveSelection(keyCode);
		}
		catch(Exception error)
		{
			ErrorDialog.show(error, (byte)1, this);
		}
		
		repaint();
	}
}
