package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

final class ReaderController implements CommandListener {
    protected AppContext app;
    protected DictionaryReader book;
    private ViewCanvas view = null;
    private boolean inSpecialMode;
    private boolean pendingBreak;
    private TableHeader previousState;
    private Command backCommand;
    private Command buyCommand;
    private Command registerCommand;
    private ViewListener viewListener;
    private boolean hasText;
    private int position;

    public ReaderController(AppContext app, DictionaryReader book) {
        this.app = app;
        this.book = book;
        this.previousState = null;
        this.inSpecialMode = false;
        this.backCommand = new Command(LanguageFactory.getString(1001), Command.BACK, 1);
        this.buyCommand = new Command(LanguageFactory.getString(1013), Command.SCREEN, 9);
        this.registerCommand = new Command(LanguageFactory.getString(1011), Command.SCREEN, 2);
        this.viewListener = new ViewListener(this);
    }

    public final void setBook(DictionaryReader book) {
        this.book = book;
        if (this.book != null) {
            this.view.setTitle(this.book.getSourceName());
        }

    }

    public final Displayable getView() {
        return this.view;
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            if (this.view != null) {
                this.view.clear();
                this.view.repaint();
            }

            this.app.goBack();
        } else {
            if (command == this.buyCommand) {
                try {
                    this.app.buyOnline(this.book);
                } catch (Exception e) {
                    ErrorDialog.show(e, (byte) 1, this.view);
                }
            } else if (command == this.registerCommand) {
                this.app.showRegistration(this.view, this.app.canvas);
            }

            if (command == this.view.getNokiaCommand()) {
                this.view.handleNokiaCommand();
            }

        }
    }

    private void processTag(String text, int index) {
        if (text.charAt(index) != '$') {
            return;
        }

        // "$$" stands for a literal dollar sign
        if (text.charAt(index + 1) == '$') {
            this.view.appendText("$");
            return;
        }

        TableHeader header;
        if ((header = this.book.findCharEntry(text.charAt(index + 1))) == null) {
            return;
        }

        if (header.isIgnored()) {
            return;
        }

        if (this.previousState == null) {
            this.applyAlignment(header);
            this.applyIndent(header);
            this.applyState(header);
            if (!header.startsBlock()) {
                if (0 != header.getSpacingFlag() && this.hasText && header.getSpacing() > 0) {
                    this.view.newLine();
                    this.view.addTab();
                }
            } else if (0 != header.getSpacingFlag() && header.getSpacing() > '\u000f') {
                this.view.addTab();
            }

            this.previousState = header;
            return;
        }

        if (header.startsBlock()) {
            this.view.newLine();
            this.applyAlignment(header);
            this.applyIndent(header);
            this.applyState(header);
            this.hasText = false;
        } else {
            this.applyFlags(header);
            // only the differences to the previous style are sent to the view
            if (0 != header.getFontFlag()) {
                if (this.previousState == null) {
                    this.applyStyle(header);
                } else if (0 == this.previousState.getFontFlag()) {
                    this.applyStyle(header);
                } else {
                    if (0 != header.getColorFlag()) {
                        int previousColor = -1;
                        if (0 != this.previousState.getColorFlag()) {
                            previousColor = (int) this.previousState.getColor();
                        }

                        if (previousColor != (int) header.getColor()) {
                            int color = Palette.toRgb((int) header.getColor());
                            this.view.setColor(color);
                        }
                    }

                    switch (this.previousState.getFontStyle()) {
                        case 2:
                            if (header.getFontStyle() != 2 && header.getFontStyle() != 4) {
                                this.view.endStrong();
                            }

                            if (header.getFontStyle() == 3 || header.getFontStyle() == 4) {
                                this.view.beginEmphasis();
                            }
                            break;
                        case 3:
                            if (header.getFontStyle() != 3 && header.getFontStyle() != 4) {
                                this.view.endEmphasis();
                            }

                            if (header.getFontStyle() == 2 || header.getFontStyle() == 4) {
                                this.view.beginStrong();
                            }
                            break;
                        case 4:
                            if (header.getFontStyle() != 4) {
                                if (header.getFontStyle() != 2) {
                                    this.view.endStrong();
                                }

                                if (header.getFontStyle() != 3) {
                                    this.view.endEmphasis();
                                }
                            }
                            break;
                        default:
                            switch (header.getFontStyle()) {
                                case 2:
                                    this.view.beginStrong();
                                    break;
                                case 3:
                                    this.view.beginEmphasis();
                                    break;
                                case 4:
                                    this.view.beginEmphasis();
                                    this.view.beginStrong();
                            }
                    }

                    if (header.getFont() != this.previousState.getFont()) {
                        if (header.getFont() == 5) {
                            if (this.previousState.getFont() == 6) {
                                this.view.endLowered();
                            }

                            if (this.previousState.getFont() == 9 || this.previousState.getFont() == 7) {
                                this.view.endRaised();
                            }

                            this.view.setVariablePitch();
                            this.view.selectAccentFont();
                            if (this.previousState.getFont() == 3 || this.previousState.getFont() == 1 || this.previousState.getFont() == 4) {
                                this.view.setFontSize(12);
                            }
                        } else if (header.getFont() == 7) {
                            if (this.previousState.getFont() == 6) {
                                this.view.endLowered();
                            }

                            if (this.previousState.getFont() != 9) {
                                this.view.beginRaised();
                            }

                            this.view.setVariablePitch();
                            this.view.selectPlainFont();
                            if (this.previousState.getFont() == 3 || this.previousState.getFont() == 1 || this.previousState.getFont() == 4) {
                                this.view.setFontSize(12);
                            }
                        } else if (header.getFont() == 6) {
                            if (this.previousState.getFont() == 9 || this.previousState.getFont() == 7) {
                                this.view.endRaised();
                            }

                            this.view.beginLowered();
                            this.view.selectPlainFont();
                            this.view.setVariablePitch();
                            if (this.previousState.getFont() == 3 || this.previousState.getFont() == 1 || this.previousState.getFont() == 4) {
                                this.view.setFontSize(12);
                            }
                        } else if (header.getFont() == 9) {
                            if (this.previousState.getFont() == 6) {
                                this.view.endLowered();
                            }

                            if (this.previousState.getFont() != 7) {
                                this.view.beginRaised();
                            }

                            this.view.setVariablePitch();
                            this.view.selectAccentFont();
                            if (this.previousState.getFont() == 3 || this.previousState.getFont() == 1 || this.previousState.getFont() == 4) {
                                this.view.setFontSize(12);
                            }
                        } else if (header.getFont() == 8) {
                            if (this.previousState.getFont() == 6) {
                                this.view.endLowered();
                            }

                            if (this.previousState.getFont() == 9 || this.previousState.getFont() == 7) {
                                this.view.endRaised();
                            }

                            this.view.selectPlainFont();
                            this.view.setFixedPitch();
                            this.view.setFontSize(12);
                        } else {
                            if (this.previousState.getFont() == 6) {
                                this.view.endLowered();
                            }

                            if (this.previousState.getFont() == 9 || this.previousState.getFont() == 7) {
                                this.view.endRaised();
                            }

                            this.view.setVariablePitch();
                            this.view.selectPlainFont();
                            if (header.getFont() == 1) {
                                this.view.setFontSize(9);
                            } else if (header.getFont() == 3) {
                                if (this.previousState.getFont() != 4) {
                                    this.view.setFontSize(20);
                                }
                            } else if (header.getFont() == 4) {
                                if (this.previousState.getFont() != 3) {
                                    this.view.setFontSize(20);
                                }
                            } else if (this.previousState.getFont() == 3 || this.previousState.getFont() == 1 || this.previousState.getFont() == 4) {
                                this.view.setFontSize(12);
                            }
                        }
                    }
                }
            }

            if (0 != header.getSpacingFlag()) {
                if (this.hasText && header.getSpacing() > 0) {
                    this.view.newLine();
                    this.view.addTab();
                } else if (header.getSpacing() > '\u000f') {
                    this.view.addTab();
                }
            }
        }

        this.previousState = header;
    }

    private void applyStyle(TableHeader header) {
        if (0 != header.getFontFlag()) {
            if (0 != header.getColorFlag()) {
                int color = Palette.toRgb((int) header.getColor());
                this.view.setColor(color);
            }

            switch (header.getFontStyle()) {
                case 0:
                default:
                    break;
                case 2:
                    this.view.beginStrong();
                    break;
                case 3:
                    this.view.beginEmphasis();
                    break;
                case 4:
                    this.view.beginEmphasis();
                    this.view.beginStrong();
                    break;
            }

            if (header.getFont() == 5) {
                this.view.setVariablePitch();
                this.view.selectAccentFont();
                this.view.setFontSize(12);
            } else if (header.getFont() == 7) {
                this.view.beginRaised();
                this.view.selectPlainFont();
                this.view.setVariablePitch();
                this.view.setFontSize(12);
            } else if (header.getFont() == 6) {
                this.view.selectPlainFont();
                this.view.setVariablePitch();
                this.view.beginLowered();
                this.view.setFontSize(12);
            } else if (header.getFont() == 9) {
                this.view.setVariablePitch();
                this.view.beginRaised();
                this.view.selectAccentFont();
                this.view.setFontSize(12);
            } else if (header.getFont() == 8) {
                this.view.selectPlainFont();
                this.view.setVariablePitch();
                this.view.setFixedPitch();
                this.view.setFontSize(12);
            } else {
                this.view.selectPlainFont();
                this.view.setVariablePitch();
                if (header.getFont() == 1) {
                    this.view.setFontSize(9);
                } else if (header.getFont() == 3) {
                    this.view.setFontSize(20);
                } else if (header.getFont() == 4) {
                    this.view.setFontSize(20);
                } else {
                    this.view.setFontSize(12);
                }
            }
        }

    }

    private void applyFlags(TableHeader header) {
        short count = header.getSectionKind();
        if (this.inSpecialMode && count == 6) {
            this.pendingBreak = true;
        } else {
            this.pendingBreak = false;
            if (0 == count) {
                return;
            }

            if (count != 4) {
                if (this.inSpecialMode) {
                    this.view.endSection();
                    this.inSpecialMode = false;
                }

                return;
            }

            this.inSpecialMode = true;
            this.view.beginSection("", count);
        }

    }

    private void applyState(TableHeader header) {
        this.applyFlags(header);
        this.applyStyle(header);
    }

    private void applyAlignment(TableHeader header) {
        switch (header.getAlignment()) {
            case 0:
            default:
                break;
            case 1:
            case 4:
                this.view.setAlignment((byte) 1);
                break;
            case 2:
                this.view.setAlignment((byte) 3);
                break;
            case 3:
                this.view.setAlignment((byte) 2);
        }

    }

    private void applyIndent(TableHeader header) {
        short indent = 0;
        boolean changed = false;
        int width = 0;
        if (0 != header.getIndentFlag()) {
            indent = header.getLeftIndent();
            changed = true;
        }

        if (0 != header.getRightEdgeFlag()) {
            width = header.getRightEdge() - indent;
            changed = true;
        }

        if (changed) {
            this.view.setIndent(indent, 0, width);
        }

    }

    private int findMarker(String text) {
        int index = this.position;
        int length = text.length();

        for (; index < length; ++index) {
            char ch = text.charAt(index);
            if ('$' == ch) {
                return index;
            }

            if ('\n' == ch) {
                if (index > this.position) {
                    this.emitText(text.substring(this.position, index));
                }

                this.view.newLine();
                this.position = index + 1;
            }

            if (this.book.getEntryCount() == 2 && this.inSpecialMode && ('.' == ch || ';' == ch || ',' == ch)) {
                if (index > this.position) {
                    this.emitText(text.substring(this.position, index));
                }

                this.view.endSection();
                this.emitText(text.substring(index, index + 1));
                this.position = index + 1;

                while (++index < length) {
                    if ((ch = text.charAt(index)) == ' ') {
                        this.emitText(text.substring(this.position, index + 1));
                        this.position = index + 1;
                        continue;
                    }

                    this.view.beginSection("", this.previousState.getSectionKind());
                    if ('$' == ch) {
                        return index;
                    }
                    break;
                }
            }

            // Windows-1252 punctuation in the C1 range is shown as plain ASCII
            if (ch >= '\u0080' && ch <= '\u009f') {
                if ('\u0095' == ch) {
                    if (index > this.position) {
                        this.emitText(text.substring(this.position, index));
                    }

                    this.view.addBullet();
                    this.position = index + 1;
                } else if ('\u009b' == ch) {
                    if (index > this.position) {
                        this.emitText(text.substring(this.position, index));
                    }

                    this.emitText(">");
                    this.position = index + 1;
                } else if ('\u008b' == ch) {
                    if (index > this.position) {
                        this.emitText(text.substring(this.position, index));
                    }

                    this.emitText("<");
                    this.position = index + 1;
                } else if ('\u0091' != ch && '\u0092' != ch && '\u0082' != ch) {
                    if ('\u0093' != ch && '\u0094' != ch && '\u0084' != ch) {
                        if (index > this.position) {
                            this.emitText(text.substring(this.position, index));
                        }

                        this.emitText(" ");
                        this.position = index + 1;
                    } else {
                        if (index > this.position) {
                            this.emitText(text.substring(this.position, index));
                        }

                        this.emitText("\"");
                        this.position = index + 1;
                    }
                } else {
                    if (index > this.position) {
                        this.emitText(text.substring(this.position, index));
                    }

                    this.emitText("'");
                    this.position = index + 1;
                }
            } else if (ch == '\u30fb') {
                if (index > this.position) {
                    this.emitText(text.substring(this.position, index));
                }

                this.emitText("\u2022");
                this.position = index + 1;
            }
        }

        return -1;
    }

    private void emitText(String text) {
        if (text != null && text.length() > 0 && text.charAt(0) == 151) {
            text = text.replace('\u0097', '-');
        }

        if (this.previousState == null) {
            this.hasText = true;
            this.view.appendText(text);
        } else if (this.pendingBreak) {
            this.view.appendContinuation(text);
            this.pendingBreak = false;
        } else {
            if (this.previousState.getHidden() != 0 && !this.previousState.isShown()) {
                return;
            }

            this.hasText = true;
            this.view.appendText(text);
        }

    }

    public final void load(byte[] data) {
        this.hasText = false;
        this.position = 0;
        this.previousState = null;
        this.inSpecialMode = false;
        if (this.view != null) {
            synchronized (this.view) {
                this.view.clear();
            }
        } else {
            this.view = new ViewCanvas();
            this.view.addCommand(this.backCommand);
            this.view.setCommandListener(this);
            this.view.setListener(this.viewListener);
        }

        synchronized (this.view) {
            this.view.removeCommand(this.buyCommand);
            this.view.removeCommand(this.registerCommand);
            String text = this.book.decode(data);
            int marker = this.findMarker(text);

            while (true) {
                if (marker != -1) {
                    if (marker > this.position) {
                        String chunk = text.substring(this.position, marker);
                        this.emitText(chunk);
                    }

                    this.processTag(text, marker);
                    // skip the "$" and the tag character
                    this.position = marker + 2;
                    marker = this.findMarker(text);
                    continue;
                }

                String rest = text.substring(this.position);
                this.emitText(rest);
                this.previousState = null;
                break;
            }
        }

        this.app.display(this.view);
        System.gc();
    }

    public final void refresh() {
        if (this.view != null) {
            this.view.repaint();
            this.view.serviceRepaints();
        }
    }

    public final void reset() {
        if (this.view != null) {
            this.view.clear();
        } else {
            this.view = new ViewCanvas();
            this.view.addCommand(this.backCommand);
            this.view.setCommandListener(this);
            this.view.setListener(this.viewListener);
        }

        this.view.addCommand(this.buyCommand);
        this.view.addCommand(this.registerCommand);
        this.view.newLine();
        this.view.newLine();
        String message = LanguageFactory.getString(2051);
        this.view.appendText(message);
        message = LanguageFactory.getString(2052);
        this.view.appendText(message);
        this.view.newLine();
        this.app.display(this.view);
        System.gc();
    }
}
