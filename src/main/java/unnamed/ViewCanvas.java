/*
 * Full-screen canvas that wraps a TextLayout and exposes its formatting calls under other names,
 * each doing nothing when the layout is null. Text is built by calling clear, then the style,
 * alignment and append methods in order, and keys navigate or scroll it. When the platform does
 * not double-buffer, painting goes through an off-screen image. On devices whose platform name
 * starts with a fixed vendor prefix, a soft-key command is shown while the layout reports isOpen,
 * and handleNokiaCommand calls activateLink.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ViewCanvas extends Canvas
{
	private TextLayout textView;

	private Image backBuffer;
	private Graphics backGraphics;

	private Command nokiaCommand;
	private boolean isNokia;
	private boolean softKeyAdded;

	/** Creates a new instance of ViewCanvas */
	public ViewCanvas()
	{
		super();

		backBuffer = null;
		backGraphics = null;

		textView = null;

		// The back buffer is only made when the platform does not double-buffer; if creating it
		// fails the fields stay null and paint draws directly.
		if(!isDoubleBuffered())
		{
			try
			{
				backBuffer = Image.createImage(getWidth(), getHeight());
				backGraphics = backBuffer.getGraphics();
			}
			catch(Exception error)
			{
				error.printStackTrace();
			}
		}

		textView = new TextLayout();
		textView.setBounds(2, 0, getWidth() - 4, getHeight());
        
		softKeyAdded = false;
		isNokia = false;

		// String.valueOf turns a missing property into "null", so the check fails instead of
		// throwing.
		isNokia = String.valueOf(System.getProperty("microedition.platform")).startsWith("Nokia");

		// The command exists only on matching devices; elsewhere getNokiaCommand returns null.
		if(isNokia)
		{
			nokiaCommand = new Command(LanguageFactory.getString(1000), Command.SCREEN, 1);
		}
	}

	
	// On Nokia devices a soft key command is shown while the text view reports it is open
	private void updateNokiaCommand()
	{
		if(!isNokia)
			return;
		if(textView == null)
			return;

		// softKeyAdded keeps the command from being added twice or removed when absent.
		if(!textView.isOpen())
		{
			if(isNokia && softKeyAdded)
			{
				this.removeCommand(nokiaCommand);
				softKeyAdded = false;
			}
		}
		else
		{
			if(isNokia && !softKeyAdded)
			{
				this.addCommand(nokiaCommand);
				softKeyAdded = true;
			}
		}
	}


	public final void handleNokiaCommand()
	{
		if(textView != null)
		{
			textView.activateLink();
		}
	}


	public final Command getNokiaCommand()
	{
		return nokiaCommand;
	}


	protected final void keyPressed(int keyCode)
	{
		int gameAction = this.getGameAction(keyCode);

		if(textView != null)
		{
			textView.handleNavigation(gameAction);
		}

		repaint();

		// Runs after navigation because navigating can change whether the layout reports open.
		updateNokiaCommand();
	}


	protected final void keyReleased(int keyCode)
	{
	}


	protected final void keyRepeated(int keyCode)
	{
		int gameAction = this.getGameAction(keyCode);

		if(textView != null)
		{
			textView.handleScroll(gameAction);
		}

		repaint();

		updateNokiaCommand();
	}


	protected final void paint(Graphics graphics)
	{
		if(textView == null)
			return;

		// Painting holds this canvas's lock so the shared back buffer is drawn and copied as one
		// step.
		synchronized(this)
		{
			Graphics nextGraphics = graphics;

			if(backGraphics != null)
				graphics = backGraphics;

			graphics.setColor(0xffffff);
			graphics.fillRect(0, 0, getWidth(), getHeight());

			textView.paint(graphics);

			if(backGraphics != null)
			{
				// Copies the finished off-screen frame to the screen in one draw.
				nextGraphics.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
			}
		}
	}


	public final void clear()
	{
		if(textView == null)
			return;

		textView.clear();

		// Clearing can change the layout's open state, so the soft key is checked again.
		updateNokiaCommand();
	}


	public final void appendText(String text)
	{
		if(textView == null)
			return;

		textView.appendText(text);
	}

	
	public final void appendContinuation(String text)
	{
		if(textView == null)
			return;

		// Passes the text to setLinkText rather than appending it to the text flow.
		textView.setLinkText(text);
	}


	public final void beginStrong()
	{
		if(textView == null)
			return;

		textView.beginBold();
	}


	public final void endStrong()
	{
		if(textView == null)
			return;

		textView.endBold();
	}


	public final void beginEmphasis()
	{
		if(textView == null)
			return;

		textView.beginItalic();
	}


	public final void endEmphasis()
	{
		if(textView == null)
			return;

		textView.endItalic();
	}


	public final void beginRaised()
	{
		if(textView == null)
			return;

		textView.beginRaised();
	}


	public final void endRaised()
	{
		if(textView == null)
			return;

		textView.endRaised();
	}


	public final void beginLowered()
	{
		if(textView == null)
			return;

		textView.beginLowered();
	}


	public final void endLowered()
	{
		if(textView == null)
			return;

		textView.endLowered();
	}


	public final void setAlignment(byte style)
	{
		if(textView == null)
			return;

		textView.setAlignment(style);
	}


	public final void setIndent(int left, int right, int first)
	{
		if(textView == null)
			return;

		// Maps the left, right and first-line indents onto the layout's margins.
		textView.setMargins(left, right, first);
	}


	public final void newLine()
	{
		if(textView == null)
			return;

		textView.breakRun();
	}


	public final void setColor(int color)
	{
		if(textView == null)
			return;

		textView.addColorChange(color);
	}
	

	public final void addTab()
	{
		if(textView == null)
			return;

		textView.addTab();
	}


	public final void setFontSize(int size)
	{
		if(textView == null)
			return;

		textView.addFontSize(size);
	}


	public final void beginSection(String target, int type)
	{
		if(textView == null)
			return;

		textView.beginLink(target, type);
	}


	public final void endSection()
	{
		if(textView == null)
			return;

		textView.endLink();
	}


	public final void addBullet()
	{
		if(textView == null)
			return;

		textView.addBullet();
	}


	public final void setListener(TextCallback listener)
	{
		if(textView == null)
			return;

		textView.setListener(listener);
	}


	public final void selectAccentFont()
	{
		if(textView == null)
			return;

		textView.beginAccentFont();
	}


	public final void selectPlainFont()
	{
		if(textView == null)
			return;

		textView.endAccentFont();
	}


	public final void setFixedPitch()
	{
		if(textView == null)
			return;

		textView.beginSymbolFont();
	}


	public final void setVariablePitch()
	{
		if(textView == null)
			return;

		textView.endSymbolFont();
	}
}
