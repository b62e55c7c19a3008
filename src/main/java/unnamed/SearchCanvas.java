/*
 * Draws and runs the word search screen: a text input field with an icon on the top row and a
 * scrolling list of dictionary words below it. Keys either edit the text or move the list
 * selection, and updateResults moves the list to the dictionary entry nearest the typed text. The
 * soft-key commands depend on the device platform, on whether a dictionary is loaded, on the
 * number of entries, and on the license state. Fire or the lookup command reads the selected entry
 * and hands its bytes to the app; without a license, only words whose first character is on a
 * fixed list are opened. setDictionary swaps the model and rebuilds the icon, key tables, layout
 * and commands.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SearchCanvas extends Canvas implements CommandListener
{
    protected AppContext app;
    protected DictionaryReader dictionary;
    private Command clearCommand;
    /**
     * Both are created only when the platform does not double-buffer; paint draws into them and
     * then copies the image to the screen.
     */
    private Image backBuffer = null;
    private Graphics backGraphics = null;
    private Image searchIcon;

    protected TextEditor inputPanel;
    protected ListRenderer resultPanel;

    private ResultsUpdateTask inputListener;


    public Command lookupCommand;
    protected Command registerCommand;
    protected Command buyCommand;
    private Command aboutCommand;
    private Command aboutDictionaryCommand;
    private Command changeDictionaryCommand;
    private Command productsCommand;
    private Command exitCommand;
    private Command helpCommand;

    /**
     * The order matters: updateWordList returns at once while inputPanel is null, and sizeChanged
     * reads both panels, so both must exist before the layout call.
     */
    public SearchCanvas(AppContext app, DictionaryReader model)
    {
        if(!isDoubleBuffered())
        {
            try
            {
                this.backBuffer = Image.createImage(getWidth(), getHeight());
                this.backGraphics = backBuffer.getGraphics();
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        this.dictionary = model;
        this.app = app;

        loadSearchIcon();
        inputPanel = new TextEditor(this);
        updateWordList();

        // The listener is attached to the input field so that text changes reach this canvas.
        inputListener = new ResultsUpdateTask(this);
        inputPanel.setListener(inputListener);

        resultPanel = new ListRenderer(new WordNavigator(dictionary), this);

        sizeChanged(getWidth(), getHeight());
        createCommands();
    }

    public void setDictionary(DictionaryReader model)
    {
        // The model may be null; the title and command rebuild below are skipped in that case
        // because both read the dictionary.
        dictionary = model;

        resultPanel = new ListRenderer(new WordNavigator(dictionary), this);
        loadSearchIcon();
        updateWordList();

        sizeChanged(getWidth(), getHeight());

        if(dictionary != null)
        {
            updateTitle();
            // The old commands are removed before new ones are made, so the soft-key menu never
            // holds two sets.
            removeCommands();
            createCommands();
        }
        updateResults();
    }
    protected void updateTitle()
    {
        setTitle(dictionary.getSourceName());
    }

    public final TextEditor getInputPanel()
    {
        return inputPanel;
    }
    public final ListRenderer getResultPanel()
    {
        return resultPanel;
    }

    protected final void updateWordList()
    {
        if(dictionary == null || inputPanel == null)
            return;

        // Finds the catalog entry whose ID matches the open dictionary's source and gives its key
        // tables and labels to the input field.
        RecordCatalog catalog = (RecordCatalog)app.getEntries();
        DictionaryData profile = catalog.findItem(dictionary.getSource().getInfo().getId());
        inputPanel.setOptions(profile.getKeyTables(), profile.getLabels());
    }

    protected void addExtraCommands() {}

    protected final void createCommands()
    {
        // String.valueOf turns a missing property into the text "null", so the prefix checks below
        // cannot hit a null reference.
        String platform = String.valueOf(System.getProperty("microedition.platform"));
        boolean nokia = platform.startsWith("Nokia");
        boolean eric = platform.startsWith("SonyEricsson");

        if(dictionary != null)
        {
            // The clear command's type and priority vary with the platform prefix; on one of them
            // it is an EXIT-type command, which is why commandAction tests for it before the
            // generic EXIT and BACK handling.
            if(nokia)
                clearCommand = new Command(LanguageFactory.getString(1002), Command.EXIT, 2);
            else if(eric)
                clearCommand = new Command(LanguageFactory.getString(1002), Command.SCREEN, 2);
            else clearCommand = new Command(LanguageFactory.getString(1002), Command.SCREEN, 1);

            addCommand(clearCommand);

            if(nokia)
                lookupCommand = new Command(LanguageFactory.getString(1003), LanguageFactory.getString(1004), Command.SCREEN, 1);
            else if(eric)
                lookupCommand = new Command(LanguageFactory.getString(1003), LanguageFactory.getString(1004), Command.SCREEN, 1);
            else lookupCommand = new Command(LanguageFactory.getString(1003), LanguageFactory.getString(1004), Command.SCREEN, 2);
            addCommand(lookupCommand);

            // The change command appears only when more than one dictionary entry is available to
            // switch to.
            if(app.getEntries().getCount() > 1)
            {
                changeDictionaryCommand = new Command(LanguageFactory.getString(4000), Command.SCREEN, 9);
                addCommand(changeDictionaryCommand);
            }
        }

        addExtraCommands();

        // The register and buy commands appear only while the app is unlicensed.
        if(!app.registration.isLicensed())
        {
            registerCommand = new Command(LanguageFactory.getString(1011), Command.SCREEN, 9);
            addCommand(registerCommand);

            buyCommand = new Command(LanguageFactory.getString(1013), Command.SCREEN, 9);
            addCommand(buyCommand);
        }

        productsCommand = new Command(LanguageFactory.getString(1014), Command.SCREEN, 9);
        addCommand(productsCommand);

        if(dictionary != null)
        {
            aboutDictionaryCommand = new Command(LanguageFactory.getString(1006), Command.SCREEN, 9);
            addCommand(aboutDictionaryCommand);
        }

        aboutCommand = new Command(LanguageFactory.getString(1005), Command.SCREEN, 9);
        addCommand(aboutCommand);

        helpCommand = new Command(LanguageFactory.getString(1009), Command.SCREEN, 9);
        addCommand(helpCommand);

        if(eric)
            exitCommand = new Command(LanguageFactory.getString(1007), Command.BACK, 10);
        else exitCommand = new Command(LanguageFactory.getString(1007), Command.EXIT, 10);

        addCommand(exitCommand);
        setCommandListener(this);
    }

    /**
     * aboutCommand, helpCommand and exitCommand are removed without a null check because
     * createCommands always creates them, so this must only follow a createCommands call.
     */
    protected void removeCommands()
    {
        if(clearCommand != null) removeCommand(clearCommand);
        if(lookupCommand != null) removeCommand(lookupCommand);
        if(changeDictionaryCommand != null) removeCommand(changeDictionaryCommand);
        if(buyCommand != null) removeCommand(buyCommand);
        if(registerCommand != null) removeCommand(registerCommand);
        if(aboutDictionaryCommand != null) removeCommand(aboutDictionaryCommand);
        if(productsCommand != null) removeCommand(productsCommand);
        removeCommand(aboutCommand);
        removeCommand(helpCommand);
        removeCommand(exitCommand);


        clearCommand = null;
        lookupCommand = null;
        changeDictionaryCommand = null;
        registerCommand = null;
        buyCommand = null;
        productsCommand = null;
        aboutDictionaryCommand = null;
        aboutCommand = null;
        helpCommand = null;
        exitCommand = null;
    }

    /**
     * Leaves a 3-pixel margin d and, when an icon exists, moves the input field right by the icon
     * width; for example, a 240-pixel-wide screen with a 20-pixel icon places the field at x = 23
     * with width 214. The list begins 5 pixels below the input height.
     */
    protected void sizeChanged(int w, int h)
    {int d = 3;
        int searchHeight = inputPanel.computeHeight() + 2;

        if(searchIcon == null)
            inputPanel.setBounds(d, d, getWidth() - d*2, searchHeight);
        else inputPanel.setBounds(d + searchIcon.getWidth(), d, getWidth() - d*2 - searchIcon.getWidth(), searchHeight);
        try
        {resultPanel.setBounds(0, searchHeight + 5,
                getWidth(), getHeight() - (searchHeight + 5));
        }
        catch(Exception e)
        {
            ErrorDialog.show(e, (byte) 1, this);
        }
        repaint();
    }

    protected final void updateResults()
    {
        if(dictionary == null || inputPanel == null)
            return;

        // A null text is replaced by an empty string, so the search still runs and the list lands
        // at the start of the dictionary.
        String s = inputPanel.getText();
        if(s == null)
            s = "";

        try
        {   StatusFlags off = dictionary.findEntry(s, false);
            resultPanel.selectEntry(off.position, off.total);
        }
        catch(Exception e)
        {
            ErrorDialog.show(e, (byte) 1, this);
        }
    }

    protected final void loadSearchIcon()
    {
        // The default font height selects the icon size: up to 12 gives the small one, up to 26
        // the medium one, and anything taller the large one; a height of 16, for example, gives
        // medium.
        int h = Font.getDefaultFont().getHeight();
        searchIcon = null;
        if(dictionary != null)
        {
            try
            {
                RecordCatalog catalog = (RecordCatalog)app.getEntries();
                DictionaryData profile = catalog.findItem(dictionary.getSource().getInfo().getId());
                if(h <= 12)
                    searchIcon = profile.getSmallImage();
                else if(h <= 26)
                    searchIcon = profile.getMediumImage();
                else searchIcon = profile.getLargeImage();
            }
            catch(Exception e)
            {
                searchIcon = null;
            }
        }
        // If the dictionary has no image of its own, or loading it failed, the bundled search
        // image of the same size band is used; if that fails too, the icon stays null and
        // sizeChanged gives the full width to the input field.
        if(searchIcon == null)
        {
            try
            {
                if(h <= 12)
                    searchIcon = Image.createImage("/search12.png");
                else if(h <= 26)
                    searchIcon = Image.createImage("/search.png");
                else searchIcon = Image.createImage("/search38.png");
            }
            catch(Exception e)
            {
                searchIcon = null;
            }
        }
    }

    public void commandAction(Command cmd, Displayable disp)
    {
        if(cmd == clearCommand)
        {
            inputPanel.deleteChar();
            return;
        }
        // Any EXIT or BACK type command that is not the clear command closes the app, whichever
        // command object it is.
        if(cmd.getCommandType() == Command.EXIT || cmd.getCommandType() == Command.BACK)
        {
            if(app != null)
                app.notifyDestroyed();
            return;
        }
        // Every later branch calls methods on app, so nothing happens if no app was given.
        if(app == null)    return;
        if(cmd == lookupCommand)
            openEntry();
        else if(cmd == aboutCommand)
            app.showAbout(dictionary, true, true, app.registration.isLicensed());
        else if(cmd == aboutDictionaryCommand)
            app.showAbout(dictionary, false, true, app.registration.isLicensed());
        else if(cmd == helpCommand)
        {
            HelpCanvas canvas = new HelpCanvas(app);
            canvas.loadHelpText();
            app.display(canvas);
        }
        else if(cmd == changeDictionaryCommand)
            app.showDictionaryList();
        else if(cmd == exitCommand)
            app.notifyDestroyed();
        else if(cmd == registerCommand)
            app.showRegistration(this, this);
        else if(cmd == buyCommand)
        {
            try {app.buyOnline(dictionary);}
            catch(Exception e) {ErrorDialog.show(e, (byte) 1, this);}
        }
        else if(cmd == productsCommand)
        {
            try
            {app.showOtherProducts();}
            catch(Exception e)
            {ErrorDialog.show(e, (byte) 1, this);}
        }

    }

    protected void paint(Graphics g)
    {
        Graphics real = g;
        // Without platform double buffering all drawing goes to the off-screen image, which is
        // copied to the real Graphics at the end.
        if(!isDoubleBuffered())
            g = backGraphics;

        g.setColor(0xffffff);
        g.fillRect(g.getClipX(), g.getClipY(),
                g.getClipWidth(), g.getClipHeight());

        int d = 3;
        if(searchIcon != null)
        {
            // draw search icon when the clip touches it
            if(g.getClipX() <= searchIcon.getWidth() &&
                    g.getClipY() <= searchIcon.getHeight() + d)
            {
                // Centres the icon in a row as tall as the font plus 6; a 16-pixel font gives a
                // 22-pixel row, and a 20-pixel icon is then drawn at y = 1.
                int h = g.getFont().getHeight() + 6;
                g.drawImage(searchIcon, 0, (h + 1 - searchIcon.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
            }
        }

        inputPanel.paint(g);
        resultPanel.paintRows(g);

        if(!isDoubleBuffered())
            real.drawImage(backBuffer, 0, 0, Graphics.LEFT | Graphics.TOP);
    }

    protected void keyPressed(int code)
    {
        int act = getGameAction(code);

        // Raw key codes are checked first: digit keys always go to the input field and return, so
        // a digit that the device maps to UP or DOWN never moves the list.
        switch(code)
        {
            case Canvas.KEY_POUND:
                // Pound switches to the next key table only when there are several; otherwise it
                // falls through to the game-action switch and then to the input field.
                if(inputPanel.hasMultipleTables())
                {
                    inputPanel.nextTable();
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
                inputPanel.handleKeyPress(code);
                return;
        }

        switch(act)
        {
            case Canvas.UP:
            case Canvas.DOWN:
                // Navigation and fire pause the input field before acting on the list.
                inputPanel.pause();

                try{resultPanel.moveSelection(act);
                    repaint();
                }
                catch(Exception e)
                {
                    ErrorDialog.show(e, (byte) 1, this);
                }
                return;
            case Canvas.FIRE:
                inputPanel.pause();
                openEntry();
                return;
            default:
                inputPanel.handleKeyPress(code);
                break;
        }
    }
    protected void keyRepeated(int code)
    {
        int act = getGameAction(code);
        // On key repeat, digits are ignored and pound is ignored when it would switch tables, so
        // holding a key neither repeats characters nor cycles tables; other keys go to
        // handleKeyRepeat.
        switch(code)
        {
            case Canvas.KEY_POUND:
                if(inputPanel.hasMultipleTables())
                    return;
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
                return;
        }

        switch(act)
        {
            case Canvas.UP:
            case Canvas.DOWN:
                inputPanel.pause();
                try{resultPanel.moveSelection(act);
                }
                catch(Exception e)
                {
                    ErrorDialog.show(e, (byte) 1, this);
                }
                return;
        }

        inputPanel.handleKeyRepeat(code);
    }

    protected final void openEntry()
    {
        try
        {
            if(app.registration.isLicensed())
            {
                // The list's selected page and slot are turned into a dictionary position, and the
                // entry bytes read from there are passed to the app for display.
                int off = resultPanel.getSelectedPage();
                int total = resultPanel.getSelectedSlot();

                Position pos = dictionary.seekPosition(off, total);

                byte[] data = dictionary.readEntry(pos);
                app.showEntry(data);
            }
            else
            {// restricted version opens only entries starting with an "A"-like character

                // An empty selected text makes charAt throw, which the catch below reports through
                // an error dialog.
                char c = resultPanel.getSelectedText().charAt(0);
                // The first character is compared with a fixed set of literal characters and code
                // points; a match opens the entry in the same way as the licensed branch.
                boolean b = (c == 'A')
                      || (c == 'a')
                              || (c == 257)
                       || (c == 224)
                      || (c == 225)
                             || (c == 462)
                    || (c == 33)
                       || (c == 1040)
                       || (c == 1072)
                     || (c == 12353)
                     || (c == 12354);
                if(b)
                {
                    int off = resultPanel.getSelectedPage();
                    int total = resultPanel.getSelectedSlot();

                    Position pos = dictionary.seekPosition(off, total);

                    byte[] data = dictionary.readEntry(pos);
                    app.showEntry(data);
                }
                else
                {
                    // Any other first character shows the limit notice and opens no entry.
                    app.showLimitNotice();
                }
            }

        }
        catch(Exception e)
        {
            ErrorDialog.show(e, (byte) 1, this);
        }
    }

}
