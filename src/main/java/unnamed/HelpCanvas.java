/*
 * Full-screen help viewer that loads a text resource chosen by device language into a TextLayout.
 * loadHelpText splits the resource into lines and appends each one as a separate run. Single key
 * presses go to the layout's navigation and held keys go to its scrolling, and both then repaint.
 * The back command returns through the AppContext.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

public final class HelpCanvas extends Canvas implements CommandListener {
    private AppContext navigator;
    private TextLayout helpView = new TextLayout();
    private Command backCommand;

    public HelpCanvas(AppContext navigator) {
        this.navigator = navigator;
        backCommand = new Command(LanguageFactory.getString(1001), Command.BACK, 1);
        addCommand(backCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == backCommand) {
            navigator.goBack();
        }
    }

    protected final void keyPressed(int keyCode) {
        int gameAction = getGameAction(keyCode);

        if (helpView != null) {
            helpView.handleNavigation(gameAction);
        }

        repaint();
    }

    protected final void keyReleased(int keyCode) {}

    protected final void keyRepeated(int keyCode) {
        int gameAction = getGameAction(keyCode);

        if (helpView != null) {
            helpView.handleScroll(gameAction);
        }

        repaint();
    }

    protected final void paint(Graphics graphics) {
        // Clearing to white first covers any area the layout leaves undrawn.
        graphics.setColor(0xFFFFFF);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        helpView.paint(graphics);
    }

    public final void loadHelpText() {
        // The bounds come from the current canvas size, so this should run once the canvas has its
        // final dimensions.
        helpView.setBounds(0, 0, getWidth(), getHeight());

        InputStream helpStream;
        try {
            // Pick the help file by the two-letter language of the device locale.
            String locale = System.getProperty("microedition.locale");
            // For example "de-DE" becomes "de_DE", then "de", which selects /help_de.txt. A null
            // or one-character locale throws here, and the catch falls back to /help.txt.
            String normalized = locale.replace('-', '_');
            String prefix = normalized.substring(0, 2);
            String language = prefix.toLowerCase();
            String path;
            if (language.compareTo("en") == 0) {
                path = "/help_en.txt";
            } else if (language.compareTo("de") == 0) {
                path = "/help_de.txt";
            } else if (language.compareTo("es") == 0) {
                path = "/help_sp.txt";
            } else if (language.compareTo("fr") == 0) {
                path = "/help_fr.txt";
            } else if (language.compareTo("it") == 0) {
                path = "/help_it.txt";
            } else {
                path = "/help.txt";
            }

            helpStream = this.getClass().getResourceAsStream(path);
        } catch (Exception e) {
            helpStream = this.getClass().getResourceAsStream("/help.txt");
        }

        // Lines are gathered in a fixed 3000-byte buffer. A longer line overflows it, and the
        // caught exception stops loading at that point.
        byte[] buf = new byte[3000];
        int bufPos = 0;

        try {
            DataInputStream in = new DataInputStream(helpStream);

            while (true) {
                int b;
                try {
                    b = in.read();
                    // At end of input, a pending partial line is handled as if a line feed
                    // followed it. The next read then ends the loop because the buffer is empty.
                    if (b == -1) {
                        if (bufPos == 0) {
                            break;
                        }
                        b = 0xA;
                    }
                } catch (Exception e) {
                    break;
                }

                // Carriage returns are dropped, so CRLF and LF files give the same lines.
                if (b != 0xD) {
                    try {
                        if (b == 0xA) {
                            // The bytes are decoded with the platform's default charset.
                            String line = new String(buf, 0, bufPos);
                            helpView.setAlignment((byte) 1);
                            helpView.appendText(line);
                            helpView.breakRun();
                            bufPos = 0;
                        } else {
                            buf[bufPos] = (byte) b;
                            ++bufPos;
                        }
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        } finally {
            try {
                // If no resource was found, the null stream makes the first read fail and this
                // close fail too. Both failures are caught, which leaves the view empty.
                helpStream.close();
            } catch (Exception e) {
            }

        }
    }
}
