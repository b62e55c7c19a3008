/*
 * Abstract MIDlet base that on construction deletes every record store unless one with a specific
 * name exists. On launch it shows a placeholder form, loads storage, then opens either the main
 * screen or a splash canvas. Subclasses supply storage loading and saving and the first-run and
 * download tests.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

public abstract class MainMidlet extends AppContext
{
	public MainMidlet()
	{
		try
		{
			String[] names = RecordStore.listRecordStores();
    
			if(names != null)
			{
				// keep everything when the dictionary storage already exists
				for(int index = 0; index < names.length; index++)
				{
					if(names[index].compareTo("MSDictDictStorage") == 0)
						return;
				}
    	
				// otherwise remove all leftover record stores
				for(int index = 0; index < names.length; index++)
				{
					try
					{
						RecordStore.deleteRecordStore(names[index]);
					}
					catch(Exception ignore) { }
				}
			}
		}
		catch(Exception ignore) { }
	}

	public final void initStrings()
	{
		LanguageFactory.init();
	}

	protected abstract boolean needsDownload();

	public abstract void setStorage(int storage, String path, boolean all);

	protected abstract void loadStorage();
	protected abstract void saveStorage();

	protected abstract boolean isFirstRun();
	
	public final void launch()
	{
		try
		{ 
			String title = getAppProperty("MIDlet-Name");
			Form form = new Form(title);
			Display display = Display.getDisplay(this);
			display.setCurrent(form);

			loadStorage();
		
			// A first run always goes to the splash; later runs go straight to the main screen
			// when no download is needed or the stored setting is 1 or 2.
			if(!this.isFirstRun())
			{
				if(!this.needsDownload())
				{
					super.showMain(true);
					return;
				}

				DictionaryManager.getInstance();
				byte setting = DictionaryManager.readSetting();

				if(setting == 1 || setting == 2)
				{
					super.showMain(true);
					return;
				}
			}

			display.setCurrent(new SplashCanvas(this));
		}
		catch(Exception ignore)
		{
			// Any failure during launch ends the application.
			notifyDestroyed();
		}
	}

	protected final void createCanvas()
	{
		super.canvas = new GameScreen(this, null);
	}
}
