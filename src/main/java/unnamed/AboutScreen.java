/*
 * Shows an about page on a canvas: a logo banner at the top and, below it, a scrollable TextLayout
 * that the constructor fills once with a bold header and a description. For the main application
 * the header is the app name and version and the logo comes from a bundled image. For a single
 * item the header is the item's title, the body is its description, and the logo is the entry
 * list's icon. Commands send back, registration, online purchase and product-list requests through
 * the AppContext, and keys scroll the text.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class AboutScreen extends Canvas implements CommandListener
{
	/**
	 * Set to null once the back command has run, after which commandAction ignores every command.
	 */
	private AppContext midlet;
	private TextLayout textView;
	private Image logo;
	/**
	 * Banner fill colour, taken from the logo's top-left pixel, or white when there is no logo.
	 */
	private int logoBackground;
	private boolean compact;
	
	private Command okCommand;
	private Command registerCommand;
	private Command buyCommand;
	private Command productsCommand;
	private DictionaryReader item;
	
	public AboutScreen(AppContext midlet, DictionaryReader item, boolean main, boolean registered, boolean compact)
	{
		super();
		
		this.midlet = midlet;
		textView = new TextLayout();
		this.logo = null;
		this.compact = compact;
		
		// The back command's label and priority depend on registration state: priority 1 when
		// registered, 2 otherwise.
		if(registered)
		{
			okCommand = new Command(LanguageFactory.getString(1001), Command.BACK, 1);
			this.addCommand(okCommand);
		}
		else
		{
			okCommand = new Command(LanguageFactory.getString(1010), Command.BACK, 2);
			this.addCommand(okCommand);
		}

		// Compact screens get neither the registration nor the buy command, so those fields stay
		// null and never match in commandAction.
		if(!compact)
		{
			registerCommand = new Command(LanguageFactory.getString(1011), Command.SCREEN, 1);
			this.addCommand(registerCommand);
			buyCommand = new Command(LanguageFactory.getString(1013), Command.SCREEN, 9);
			this.addCommand(buyCommand);
		}
		
		productsCommand = new Command(LanguageFactory.getString(1014), Command.SCREEN, 9);
		this.addCommand(productsCommand);
 
		this.setCommandListener(this);
		// Fills the text view and also stores item, which the buy command later passes to
		// buyOnline.
		layoutText(item, main);
	}
	
	
	public final void commandAction(Command command, Displayable dialog)
	{
		if(midlet != null)
		{
			if(command == okCommand)
			{
				midlet.goBack();
				midlet = null;
			}
			else if(command == registerCommand)
			{
				midlet.showRegistration(this, midlet.canvas);
			}
			else if(command == buyCommand)
			{
				// Failures from the purchase or product calls are shown in an error dialog over
				// this screen rather than propagated.
				try
				{
					midlet.buyOnline(this.item);
				}
				catch(Exception error)
				{
					ErrorDialog.show(error, (byte)1, this);
				}
			}
			else if(command == productsCommand)
			{
				try
				{
					midlet.showOtherProducts();
				}
				catch(Exception error)
				{
					ErrorDialog.show(error, (byte)1, this);
				}
			}
		}
	}
	
	/**
	 * Lays out the header and the description text below the logo.
	 */
	private void layoutText(DictionaryReader item, boolean main)
	{
		this.item = item;

		if(main)
		{
			try
			{
				this.logo = Image.createImage("/ms_logo.png");
			}
			catch(Exception ignore) { }
		}
		else
		{
			// For an item page the logo comes from the entry list, which must be a RecordCatalog
			// or the cast fails.
			this.logo = ((RecordCatalog)midlet.getEntries()).getIcon();
		}

		int h = getHeight();
		int logoHeight = 0;
		
		if(logo != null)
		{
			// The logo plus a 5-pixel gap is taken off the text area: a 40-pixel logo on a
			// 320-pixel canvas leaves 275 pixels of text starting at y 45.
			logoHeight = logo.getHeight() + 5;
			h -= logoHeight;
			
			// the top left pixel of the logo gives the banner background colour
			int[] logoRGBData = new int[2];
			logo.getRGB(logoRGBData, 0, 1, 0, 0, 1, 1);
			logoBackground = logoRGBData[0];
		}
		else
			logoBackground = 0xffffff;
		
		textView.setBounds(0, logoHeight, getWidth(), h);

		String version = LanguageFactory.getString(2001) + midlet.getAppProperty("MIDlet-Version");
		String header;
		
		if(!main)
			header = item.getTitle();
		else
			header = midlet.getAppProperty("MIDlet-Name") + "\n" + version;
			
		int start = 0;
		int i = 0;
		int length = header.length();
		String part;
		
		// Splits the header at each newline or carriage return and appends each piece as its own
		// bold line; a break found where a piece would start is not treated as a split, so
		// "A\n\nB" yields "A" and "\nB".
		while(i < length)
		{
			if(((header.charAt(i) == '\n') || (header.charAt(i) == '\r')) && i > start)
			{
				part = header.substring(start, i);
				textView.setAlignment((byte)2);
				textView.beginBold();
				textView.appendText(part);
				textView.breakRun();
				
				i++;
				start = i;
				continue;
			}
			
			i++;
		}
		
		// Appends the text after the last break, or the whole header when it has none.
		if(i > start)
		{
			part = header.substring(start, i);
			textView.setAlignment((byte)2);
			textView.beginBold();
			textView.appendText(part);
			textView.breakRun();
		}
		
		textView.endBold();

		// Non-compact screens add one more bold line below the header.
		if(!compact)
		{
			textView.setAlignment((byte)2);
			textView.beginBold();
			textView.appendText(LanguageFactory.getString(2003));
			textView.breakRun();
		}
		
		textView.endBold();
		// Leaves an empty line between the header and the description.
		textView.breakRun();

		if(!main)
		{
			header = item.getDescription();
		}
		else
		{
			header = LanguageFactory.getString(2002);
		}

		start = 0;
		i = 0;
		length = header.length();
			
		// The description is split the same way but only at newlines, with alignment 2 on the main
		// page and 1 on item pages.
		while(i < length)
		{
			if(header.charAt(i) == '\n' && i > start)
			{
				part = header.substring(start, i);
				if(main)
					textView.setAlignment((byte)2);
				else
					textView.setAlignment((byte)1);
				textView.appendText(part);
				textView.breakRun();
				
				i++;
				start = i;
				continue;
			}
			
			i++;
		}
		
		if(i > start)
		{
			part = header.substring(start, i);
			if(main)
				textView.setAlignment((byte)2);
			else
				textView.setAlignment((byte)1);
			textView.appendText(part);
			textView.breakRun();
		}
	}
	
	
	/**
	 * A press moves through the text, while a held key scrolls it through keyRepeated.
	 */
	protected final void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
	
		if(textView != null)
			textView.handleNavigation(gameAction);
	
		repaint();
	}
	
	
	protected final void keyRepeated(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		
		if(textView != null)
			textView.handleScroll(gameAction);
			
		repaint();
	}
	
	
	protected final void keyReleased(int keyCode) { }
	
	
	protected final void paint(Graphics graphics)
	{
		graphics.setColor(0xffffff);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		
		if(logo != null)
		{
			graphics.setColor(logoBackground);
			graphics.fillRect(0, 0, getWidth(), logo.getHeight());
			
			// Centres the logo over a banner filled across the full width: a 100-pixel logo on a
			// 240-pixel canvas is drawn at x 70.
			int x = (getWidth() - logo.getWidth()) / 2;
			graphics.drawImage(logo, x, 0, Graphics.TOP | Graphics.LEFT);
		}
		
		graphics.setColor(0xffffff);
		textView.paint(graphics);
	}
}
