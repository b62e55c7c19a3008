/*
 * Serves as the base MIDlet that starts the application once, keeps the index of the chosen
 * dictionary and opens the screens reached from the main search canvas. Subclasses supply the
 * strings, the dictionary list, the canvas, the launch step and the error display; initialize
 * calls the first three in a fixed order after creating the license manager. Opening a dictionary
 * runs getEntries, checkLicense, a new ReaderController and the canvas update in that order, and
 * any exception goes to showError. The registration form parses the typed digits into a key,
 * checks it against the shown dictionary, saves it and rebuilds the canvas commands.
 */
package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: start-up, the main search screen and the screens it opens. */
public abstract class AppContext extends MIDlet
{
	/**
	 * Set by the constructor, so getMidlet returns the most recently constructed instance; the
	 * tests compare it with the previous value to see that a restart has happened.
	 */
	private static AppContext instance;

	public SearchCanvas canvas;
	public LicenseManager registration;
	private ReaderController reader;
	private int selectedIndex = 0;
	/**
	 * The platform calls startApp again when a paused MIDlet resumes, so this flag makes launch
	 * run only on the first call.
	 */
	private boolean started = false;

	protected AppContext()
	{
		instance = this;
	}

	public static MIDlet getMidlet()
	{
		return instance;
	}

	public abstract ItemList getEntries();
	public abstract void initStrings();
	protected abstract void initDictionary();
	protected abstract void createCanvas();
	public abstract void launch();
	protected abstract void showError(Exception e);

	/**
	 * Strings are loaded first, and the license manager exists before initDictionary and
	 * createCanvas run.
	 */
	protected final void initialize()
	{
		initStrings();
		registration = new LicenseManager();
		initDictionary();
		createCanvas();
	}

	protected void startApp()
	{
		if(!started)
		{
			started = true;
			launch();
		}
	}

	protected void pauseApp() { }

	protected void destroyApp(boolean unconditional) { }

	public final void display(Displayable displayable)
	{
		Display.getDisplay(this).setCurrent(displayable);
	}

	// Shows the alert after the screen changes asked for before it have taken effect
	public final void showAlert(final Alert alert, final Displayable next)
	{
		final Display display = Display.getDisplay(this);
		// callSerially runs the change after the events already queued, and setCurrent(alert,
		// next) shows next once the alert is dismissed.
		display.callSerially(new Runnable()
		{
			public void run()
			{
				display.setCurrent(alert, next);
			}
		});
	}

	public final void goBack()
	{
		display(canvas);
	}

	public final int getSelectedIndex()
	{
		return selectedIndex;
	}

	public final void selectDictionary(int index)
	{
		selectedIndex = index;
		showMain(false);
	}

	public final void showDictionaryList()
	{
		display(new SelectionList(this, selectedIndex));
	}

	// Opens the selected dictionary in the main search screen
	public final void showMain(boolean starting)
	{
		try
		{
			// If any step throws, including the license check, the exception goes to showError and
			// display is not called.
			DictionaryReader dictionary = getEntries().getItem(selectedIndex);
			registration.checkLicense(dictionary);
			reader = new ReaderController(this, dictionary);
			canvas.setDictionary(dictionary);
			display(canvas);
		}
		catch(Exception e)
		{
			showError(e);
		}
	}

	public final void showAbout(DictionaryReader item, boolean main, boolean registered, boolean compact)
	{
		display(new AboutScreen(this, item, main, registered, compact));
	}

	public final void showEntry(byte[] data)
	{
		// Uses the controller that the last successful showMain built, so showMain must have
		// succeeded before this is called.
		reader.load(data);
	}

	public final void showLimitNotice()
	{
		reader.reset();
	}

	public final void showRegistration(final Displayable back, final Displayable next)
	{
		final Form form = new Form(LanguageFactory.getString(4001));
		final LatinDigitField field = new LatinDigitField(LanguageFactory.getString(4002));
		final Command okCommand = new Command(LanguageFactory.getString(1008), Command.OK, 1);
		final Command backCommand = new Command(LanguageFactory.getString(1001), Command.BACK, 2);
		form.append(field);
		form.addCommand(okCommand);
		form.addCommand(backCommand);
		form.setCommandListener(new CommandListener()
		{
			public void commandAction(Command command, Displayable displayable)
			{
				// Back leaves without checking the field.
				if(command == backCommand)
				{
					display(back);
					return;
				}
				DictionaryReader dictionary = canvas.dictionary;
				// The && chain stops at the first failing step: parse the digits into four bytes,
				// mix them into codes, check the codes for the dictionary, then save. A failure at
				// any step shows the message over the form.
				byte[] key = new byte[4];
				int[] codes = new int[4];
				if(KeyCodec.parseDigits(field.getString(), key) && KeyCodec.mixBlock(key, codes)
						&& registration.isValidFor(codes, dictionary) && registration.saveLicense(dictionary, key))
				{
					// The license is checked again so the new state takes effect, and the canvas
					// commands are removed and recreated to match it.
					registration.checkLicense(dictionary);
					canvas.removeCommands();
					canvas.createCommands();
					display(next);
				}
				else
				{
					ErrorDialog.showMessage(LanguageFactory.getString(3004), (byte)0, form);
				}
			}
		});
		display(form);
	}

	public final void buyOnline(DictionaryReader item)
	{
		// The item is not used; buying goes the same way as showing other products.
		showOtherProducts();
	}

	// Asks the phone to open the vendor's page
	public final void showOtherProducts()
	{
		try
		{
			// Under MIDP, platformRequest returns true when the MIDlet has to exit before the
			// request can be served, so the MIDlet ends itself.
			if(platformRequest("http://www.vendor.example/"))
				notifyDestroyed();
		}
		catch(ConnectionNotFoundException e)
		{
			// Thrown when the phone cannot handle the request; the message is shown over whatever
			// screen is current.
			ErrorDialog.showMessage(LanguageFactory.getString(2053), (byte)0, Display.getDisplay(this).getCurrent());
		}
	}
}
