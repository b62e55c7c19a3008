/*
 * Shows network activity in the lower half of the screen: an animated network icon, a small logo
 * and a centered status message, with a Back command to cancel. show remembers the current screen
 * and switches to this canvas, and hide restores that screen once. nextFrame steps a four-frame
 * animation, reloading the icon and repainting. showStatus replaces the message and its cached
 * width under the object lock, which paint also takes to draw the text, so a message and its width
 * are always read together. Cancelling removes the command, shows a cancelling message and tells
 * the owner through setCanceled(true).
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

final class NetworkStatusCanvas extends Canvas implements CommandListener {
    private BackgroundTicker owner;
    private MIDlet midlet;

    /**
     * Animation step from 0 to 3, selecting which network icon image is loaded.
     */
    private byte frame;
    private Image logoImage;
    private Command cancelCommand;
    private String message;
    private int messageWidth;
    private Image networkIcon;
    private Displayable previous;

    public NetworkStatusCanvas(BackgroundTicker owner, MIDlet midlet) {
        this.owner = owner;
        this.midlet = midlet;
        message = LanguageFactory.getString(14002);
        messageWidth = 0;
        cancelCommand = new Command(LanguageFactory.getString(1012), Command.BACK, 1);
        addCommand(cancelCommand);
        setCommandListener(this);
        loadNetworkIcon();
        try {
            // A missing logo leaves the field null, and paint then skips it.
            logoImage = Image.createImage("/ms_logosmall.png");
        } catch (Exception ex) {
            logoImage = null;
        }
        this.setFullScreenMode(false);
    }

    public final void showStatus(String status) {
        synchronized (this) {
            message = status;
            // A null status clears the message and returns at once, so paint draws no text.
            if (null != message) {
                messageWidth = Font.getDefaultFont().stringWidth(message);
            } else {
                return;
            }
        } /* synchronized */
        try {
            // Gives other threads, such as the one painting, a chance to run after the message
            // changes.
            Thread.yield();
        } catch (Exception ex) {
        }
    }

    public final void nextFrame() {
        // Cycles 0, 1, 2, 3, then back to 0.
        if (frame >= 3) {
            frame = 0;
        } else {
            frame++;
        }
        loadNetworkIcon();
        repaint();
    }

    public final void show() {
        Display display = Display.getDisplay(midlet);
        synchronized (this) {
            // Saved so hide can return to the screen that was showing before.
            previous = display.getCurrent();
        }

        display.setCurrent(this);
    }

    public final void hide() {
        synchronized (this) {
            // Clearing previous afterwards makes a second hide, or a hide without show, do
            // nothing.
            if (previous == null) {
                return;
            }
            Display display = Display.getDisplay(midlet);

            display.setCurrent(previous);
            previous = null;
        }
    }

    // Loads the network icon matching the current animation step.
    private void loadNetworkIcon() {
        String path;
        // Frame 0 and any unexpected value use net1; frames 1 to 3 use net2 to net4.
        switch (frame) {
            case 1:
                path = "/net2.png";
                break;
            case 2:
                path = "/net3.png";
                break;
            case 3:
                path = "/net4.png";
                break;
            default:
                path = "/net1.png";
        }

        try {
            networkIcon = Image.createImage(path);
        } catch (Exception ex) {
            networkIcon = null;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == cancelCommand) {
            // Removing the command lets the user cancel only once.
            removeCommand(cancelCommand);
            showStatus(LanguageFactory.getString(14003));
            owner.setCanceled(true);
        }
    }


    protected final void paint(Graphics graphics) {
        // Only the lower half is cleared and drawn: height 320 gives top 160 and a panel 160 high.
        int top = getHeight() / 2;
        int windowWidth = getWidth();
        int windowHeight = getHeight() - top;
        graphics.setColor(0xffffff);
        graphics.fillRect(0, top, windowWidth, windowHeight);

        if (networkIcon != null) {
            graphics.drawImage(networkIcon, 2, 2 + top, Graphics.TOP | Graphics.LEFT);
        }

        if (logoImage != null) {
            // Right-aligns the logo with a 2-pixel margin, matching the icon's margin on the left.
            int left = getWidth() - logoImage.getWidth();
            graphics.drawImage(logoImage, left - 2, 2 + top, Graphics.TOP | Graphics.LEFT);
        }

        graphics.setColor(0x000000);
        graphics.drawRect(0, top, windowWidth - 2, windowHeight - 2);

        synchronized (this) {
            if (null != message) {
                Font defaultFont = Font.getDefaultFont();
                // Centers the text horizontally from the cached width and places its top at the
                // panel's vertical middle.
                int left = (getWidth() - messageWidth) / 2;
                graphics.setFont(defaultFont);
                graphics.drawString(message, left, top + windowHeight / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
