/*
 * Welcome screen shown before setup. It draws a logo over a band filled with the logo's top-left
 * pixel colour, with a scrollable text panel beneath. When file connections are supported the
 * panel shows the long welcome, a bold note and the access hint; otherwise it shows the short
 * welcome. The OK command shows a FileRootCanvas and starts its loading, and the cancel command
 * ends the MIDlet.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas implements CommandListener {
	private int backgroundColor;
	private Image logo;
	private TextLayout panel;
	private Command primaryCommand;
	private Command exitCommand;
	private MainMidlet midlet;

	public SplashCanvas(MainMidlet midlet) {
		this.midlet = midlet;

		primaryCommand = new Command(LanguageFactory.getString(1010), Command.OK, 9);
		exitCommand = new Command(LanguageFactory.getString(1012), Command.CANCEL, 1);

		addCommand(exitCommand);
		addCommand(primaryCommand);
		setCommandListener(this);

		panel = new TextLayout();

		try {
			logo = Image.createImage("/ms_logo.png");
		} catch (Exception ex) {
			logo = null;
		}

		int height = getHeight();
		int top = 0;

		if (logo != null) {
			// The panel starts one pixel below the logo and is inset by 2 pixels on every side.
			// Example: a 320-high screen with a 60-high logo gives top 61, a panel y of 63 and a
			// panel height of 320-61-4=255.
			top = logo.getHeight() + 1;
			height -= top;

			int[] pixel = new int[2];
			// setColor uses only the low 24 bits, so the alpha byte of this ARGB pixel has no
			// effect.
			logo.getRGB(pixel, 0, 1, 0, 0, 1, 1);
			backgroundColor = pixel[0];
		} else {
			backgroundColor = 0xFFFFFF;
		}

		panel.setBounds(2, top + 2, getWidth() - 4, height - 4);
		panel.setAlignment((byte) 1);
		panel.addFontSize(12);

		boolean fileSupported = DictionaryFileManager.isFileConnectionSupported();

		if (fileSupported) {
			panel.appendText(LanguageFactory.getString(11021));
			panel.breakRun();

			panel.beginBold();
			panel.appendText(LanguageFactory.getString(11022));
			panel.endBold();
			panel.appendText(LanguageFactory.getString(11023));
			panel.breakRun();
		} else {
			panel.appendText(LanguageFactory.getString(11025));
		}

		panel.breakRun();
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == primaryCommand) {
			Display display = Display.getDisplay(midlet);
			FileRootCanvas canvas = new FileRootCanvas(midlet);
			display.setCurrent(canvas);
			// The new canvas is made current before startLoading is called on it.
			canvas.startLoading();
		} else if (command == exitCommand) {
			midlet.notifyDestroyed();
		}
	}

	protected final void paint(Graphics graphics) {
		graphics.setColor(0xFFFFFF);
		graphics.fillRect(0, 0, getWidth(), getHeight());

		if (logo != null) {
			graphics.setColor(backgroundColor);
			graphics.fillRect(0, 0, getWidth(), logo.getHeight());

			int x = (getWidth() - logo.getWidth()) / 2;
			graphics.drawImage(logo, x, 0, Graphics.TOP | Graphics.LEFT);
		}

		graphics.setColor(0xFFFFFF);
		panel.paint(graphics);
	}

	/**
	 * A key press goes to panel navigation and a held key goes to panel scrolling; both then ask
	 * for a repaint.
	 */
	protected final void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);

		if (panel != null) {
			panel.handleNavigation(action);
		}

		repaint();
	}

	protected final void keyRepeated(int keyCode) {
		int action = getGameAction(keyCode);

		if (panel != null) {
			panel.handleScroll(action);
		}

		repaint();
	}
}
