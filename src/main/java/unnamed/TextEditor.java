/*
 * Implements a single-line text input drawn on a Canvas, with multi-tap entry. Key events arrive
 * through handleKeyPress and handleKeyRepeat. Digit keys go to a MultiTapInput, which shows a
 * pending character through setComposing, and commitComposing splices that character into text at
 * the caret. One Timer runs a repeating RefreshTask, stopped while a character is composing, and a
 * one-shot NotifyTask scheduled 500 ms after each committed edit. paint draws the frame, an
 * optional option label at the right edge, and the text from scrollOffset with the composing
 * character highlighted at the caret; width and height stay zero until setBounds gives the field
 * the area that paint and partial repaints use.
 */
package unnamed;

import java.util.Date;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextEditor {
    private Canvas canvas;
    private String text;
    /**
     * Character picked by multi-tap but not yet part of text; drawn at the caret, null when
     * nothing is pending.
     */
    private String composing;
    /**
     * Index in text before which the next character goes, from 0 to the text length.
     */
    private int caret;
    private MultiTapInput keyHandler;
    private Timer timer;
    /**
     * Null while a character is composing, which is how restartBlink knows to schedule a new one.
     */
    private RefreshTask blinkTask;
    /**
     * Null whenever no delayed task is pending.
     */
    private NotifyTask notifyTask;
    private boolean cursorOn;
    /**
     * Time of the last cursor toggle in drawCursor; resetting it to 0 makes the next paint toggle
     * at once.
     */
    private long lastBlinkTime;
    /**
     * Index of the first character of text shown in the field.
     */
    private int scrollOffset;
    private int originX;
    private int originY;
    private int width;
    private int height;
    private Task listener;
    /**
     * When set, refresh repaints the whole canvas instead of only the field's area.
     */
    private boolean sonyEricsson;
    /**
     * Labels for the input modes; the one at selectedOption is drawn at the right edge and narrows
     * the text area.
     */
    private String[] options;
    private int selectedOption;

    public TextEditor(Canvas canvas) {
        this.selectedOption = 0;
        this.canvas = canvas;
        this.text = null;
        this.composing = null;
        this.caret = 0;
        this.originX = 0;
        this.originY = 0;
        this.width = 0;
        this.height = 0;
        this.cursorOn = true;
        this.lastBlinkTime = 0L;
        this.scrollOffset = 0;
        this.listener = null;
        this.keyHandler = new MultiTapInput(this);
        this.timer = new Timer();
        this.blinkTask = new RefreshTask(this);
        // The blink task first runs after 1 s, then every 500 ms.
        this.timer.schedule(this.blinkTask, 1000L, 500L);
        this.notifyTask = null;
        this.computeHeight();
        // String.valueOf turns a missing property into "null", so startsWith never sees null.
        this.sonyEricsson = String.valueOf(System.getProperty("microedition.platform")).startsWith("SonyEricsson");
    }

    /**
     * Resets the selection to the first label and hands the key table to the multi-tap handler.
     */
    public final void setOptions(char[][][] keyTable, String[] options) {
        this.options = options;
        this.selectedOption = 0;
        this.keyHandler.setKeyTable(keyTable);
    }

    /**
     * index must be valid for options, since getOptionWidth and paint read
     * options[selectedOption]; switching commits any pending character first.
     */
    public final void selectOption(int index) {
        this.selectedOption = index;
        this.commitComposing();
        this.refresh();
    }

    public final void setListener(Task listener) {
        this.listener = listener;
    }

    /**
     * Cancels any pending delayed task, then runs the listener right away.
     */
    public final void notifyListener() {
        if (this.listener == null) {
            return;
        }
        this.cancelNotify();
        this.listener.execute();
    }

    /**
     * Only acts after setComposing stopped the blink task; the cursor is then shown and blinking
     * resumes with the same 1 s delay and 500 ms period.
     */
    private void restartBlink() {
        if (this.blinkTask != null) {
            return;
        }
        this.cursorOn = true;
        this.blinkTask = new RefreshTask(this);
        this.timer.schedule(this.blinkTask, 1000L, 500L);
    }

    private void cancelNotify() {
        if (this.notifyTask == null) {
            return;
        }
        this.notifyTask.cancel();
        this.notifyTask = null;
    }

    /**
     * Cancelling first restarts the 500 ms delay on every edit, so quick successive edits leave
     * only the last task pending.
     */
    private void scheduleNotify() {
        this.cancelNotify();
        if (this.notifyTask == null) {
            this.notifyTask = new NotifyTask(this);
            this.timer.schedule(this.notifyTask, 500L);
        }
    }

    /**
     * Committing a pending character schedules a delayed task, which is then cancelled at once.
     */
    public final void pause() {
        this.commitComposing();
        this.cancelNotify();
    }

    public final void refresh() {
        if (this.sonyEricsson) {
            this.canvas.repaint();
            return;
        }
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
    }

    /**
     * Stores the raw font height in height but returns at least 10: with an 8-pixel font, height
     * becomes 8 and the result is 10, and setBounds then raises height to 10.
     */
    public final int computeHeight() {
        this.height = Font.getDefaultFont().getHeight();
        if (10 > this.height) {
            return 10;
        }
        return this.height;
    }

    public final String getText() {
        return this.text;
    }

    /**
     * A null argument clears text and caret but leaves scrollOffset alone. Otherwise the caret
     * goes to the end, and adjustScroll scrolls from 0 until the end fits.
     */
    public final void setText(String text) {
        this.text = null;
        this.composing = null;
        this.caret = 0;
        if (text == null) {
            this.scheduleNotify();
            return;
        }
        this.text = new String(text);
        this.caret = this.text.length();
        this.scrollOffset = 0;
        this.adjustScroll();
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
        this.scheduleNotify();
    }

    /**
     * Replaces any earlier composing character without committing it. The blink task is stopped
     * and the cursor hidden while composing, and any pending delayed task is cancelled because the
     * edit is not final yet.
     */
    protected final void setComposing(char c) {
        this.composing = null;
        final char[] value = new char[1];
        value[0] = c;
        this.composing = new String(value);
        if (this.blinkTask != null) {
            this.cursorOn = false;
            this.blinkTask.cancel();
            this.blinkTask = null;
        }
        this.adjustScroll();
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
        this.cancelNotify();
    }

    /**
     * Commits any composing character first so the new one lands after it. With no text yet, the
     * caret goes from 0 to 1 without adjustScroll or repaint. Otherwise, e.g. "abc" with caret 1
     * and 'x' gives "axbc" and caret 2.
     */
    private void insertChar(char c) {
        if (this.composing != null) {
            this.commitComposing();
        }
        if (this.text == null) {
            final char[] value = new char[1];
            value[0] = c;
            this.text = new String(value);
            ++this.caret;
            this.scheduleNotify();
            return;
        }
        final int length;
        char[] value = new char[(length = this.text.length()) + 1];
        int pos;
        for (pos = 0; pos < this.caret; ++pos) {
            value[pos] = this.text.charAt(pos);
        }
        value[pos] = c;
        for (int i = this.caret; i < length; ++i) {
            value[i + 1] = this.text.charAt(i);
        }
        this.text = null;
        this.text = new String(value);
        ++this.caret;
        this.adjustScroll();
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
        this.scheduleNotify();
    }

    /**
     * Restarts blinking and resets the multi-tap state on every call, even when nothing is
     * composing. The pending character is inserted at the caret and the caret moves past it: text
     * "helo", caret 3, composing "l" gives "hel" + "l" + "o" = "hello" with caret 4.
     */
    protected final void commitComposing() {
        this.restartBlink();
        this.keyHandler.resetKeyState();
        if (this.composing == null) {
            return;
        }
        if (this.text == null) {
            this.text = this.composing;
            this.caret = this.composing.length();
            this.adjustScroll();
            this.composing = null;
            this.canvas.repaint(this.originX, this.originY, this.width, this.height);
            this.scheduleNotify();
            return;
        }
        // At caret 0 the character is prefixed; this branch skips adjustScroll.
        if (this.caret == 0) {
            final String string = String.valueOf(this.composing) + this.text;
            this.caret += this.composing.length();
            this.composing = null;
            this.text = string;
        } else {
            final int length;
            if ((length = this.text.length()) == 0) {
                final String text = this.composing;
                this.caret += this.composing.length();
                this.composing = null;
                this.text = text;
                this.adjustScroll();
                this.canvas.repaint(this.originX, this.originY, this.width, this.height);
                this.scheduleNotify();
                return;
            }
            final String substring = this.text.substring(0, this.caret);
            // Caret at or past the end: append.
            if (this.caret >= length) {
                final String s = String.valueOf(substring) + this.composing;
                this.caret += this.composing.length();
                this.composing = null;
                this.text = s;
                this.adjustScroll();
                this.canvas.repaint(this.originX, this.originY, this.width, this.height);
                this.scheduleNotify();
                return;
            }
            final String substring2 = this.text.substring(this.caret, length);
            final String s2 = String.valueOf(substring) + this.composing + substring2;
            this.caret += this.composing.length();
            this.composing = null;
            this.text = s2;
            this.adjustScroll();
        }
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
        this.scheduleNotify();
    }

    /**
     * A pending composing character is dropped first; text is left untouched and no delayed task
     * is scheduled.
     */
    public final void deleteChar() {
        if (this.composing != null) {
            this.restartBlink();
            this.composing = null;
            this.canvas.repaint(this.originX, this.originY, this.width, this.height);
            return;
        }
        // Nothing before the caret to delete.
        if (this.caret == 0) {
            return;
        }
        if (this.text == null) {
            return;
        }
        // Removes the character before the caret; when the caret ends at or before scrollOffset,
        // the view restarts at 0 and is rescrolled so it does not begin past the caret.
        final int length = this.text.length();
        if (this.caret == 1) {
            this.text = this.text.substring(this.caret, length);
            this.caret = 0;
            if (this.scrollOffset >= this.caret) {
                this.scrollOffset = 0;
                this.adjustScroll();
            }
            this.canvas.repaint(this.originX, this.originY, this.width, this.height);
            this.scheduleNotify();
            return;
        }
        if (this.caret == length) {
            this.text = this.text.substring(0, this.caret - 1);
            --this.caret;
            if (this.scrollOffset >= this.caret) {
                this.scrollOffset = 0;
                this.adjustScroll();
            }
            this.canvas.repaint(this.originX, this.originY, this.width, this.height);
            this.scheduleNotify();
            return;
        }
        // "abcd" with caret 2 becomes "a" + "cd" = "acd" with caret 1.
        final String substring = this.text.substring(0, this.caret - 1);
        final String substring3 = this.text.substring(this.caret, length);
        this.text = String.valueOf(substring) + substring3;
        --this.caret;
        if (this.scrollOffset >= this.caret) {
            this.scrollOffset = 0;
            this.adjustScroll();
        }
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
        this.scheduleNotify();
    }

    private void moveLeft() {
        if (this.composing != null) {
            this.commitComposing();
        }
        // Showing the cursor and zeroing lastBlinkTime makes the next paint toggle the cursor at
        // once, drawing it at its new place.
        this.cursorOn = true;
        this.lastBlinkTime = 0L;
        if (this.caret > 0) {
            --this.caret;
        }
        // Keeps the caret in view when it moves left of the first visible character.
        if (this.scrollOffset > this.caret) {
            this.scrollOffset = this.caret;
        }
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
    }

    private void moveRight() {
        if (this.composing != null) {
            this.commitComposing();
        }
        this.cursorOn = true;
        this.lastBlinkTime = 0L;
        // With no text the caret stays at 0.
        if (this.text == null) {
            return;
        }
        final int length = this.text.length();
        if (this.caret < length) {
            ++this.caret;
        }
        this.adjustScroll();
        this.canvas.repaint(this.originX, this.originY, this.width, this.height);
    }

    // Scrolls the visible text so that the caret and composing text fit beside the option label.
    private void adjustScroll() {
        // Caret left of the view: make it the first visible character.
        if (this.caret < this.scrollOffset) {
            this.scrollOffset = this.caret;
            return;
        }
        if (this.text != null) {
            final Font font = Font.getDefaultFont();
            int length = this.text.length();
            // Only text up to the caret is measured, because the caret and composing character are
            // what must stay visible.
            if (this.caret < length) {
                length = this.caret;
            }
            int substringWidth = font.substringWidth(this.text, this.scrollOffset, length - this.scrollOffset);
            int stringWidth = 0;
            if (this.composing != null) {
                stringWidth = font.stringWidth(this.composing);
            }
            final int optionWidth = this.getOptionWidth();
            substringWidth += stringWidth;
            // Advances scrollOffset one character at a time until the visible text before the
            // caret plus the composing width fits in width minus the label minus 10; e.g. width
            // 120 with a 30-pixel label leaves 80 pixels.
            while (substringWidth > 0 && this.scrollOffset < length && substringWidth > this.width - optionWidth - 10) {
                ++this.scrollOffset;
                substringWidth = font.substringWidth(this.text, this.scrollOffset, length - this.scrollOffset) + stringWidth;
            }
        }
    }

    public final boolean hasMultipleTables() {
        return this.keyHandler.hasMultipleTables();
    }

    public final void nextTable() {
        this.keyHandler.nextTable();
    }

    public final void handleKeyPress(final int keyCode) {
        final int gameAction = this.canvas.getGameAction(keyCode);
        // Codes 8 and -8 delete, 10 and 13 are ignored, and the digit keys 0 to 9 (57 is KEY_NUM9)
        // feed multi-tap. Other keys use their game action: LEFT and RIGHT move the caret, and
        // anything else commits the composing character and inserts codes 32 to 255 as characters.
        switch (keyCode) {
            case -8:
            case 8: {
                this.deleteChar();
                return;
            }
            case 10:
            case 13: {
                return;
            }
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case 57: {
                this.keyHandler.pressKey(keyCode);
                return;
            }
            default: {
                switch (gameAction) {
                    case Canvas.LEFT: {
                        this.moveLeft();
                        return;
                    }
                    case Canvas.RIGHT: {
                        this.moveRight();
                        return;
                    }
                    default: {
                        this.commitComposing();
                        if (keyCode > 31 && keyCode < 256) {
                            this.insertChar((char) keyCode);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same as handleKeyPress except that repeats of digit keys are ignored, so holding a digit key
     * sends it to multi-tap only once, while held delete and arrow keys keep acting.
     */
    public final void handleKeyRepeat(final int keyCode) {
        final int gameAction = this.canvas.getGameAction(keyCode);
        switch (keyCode) {
            case -8:
            case 8: {
                this.deleteChar();
                return;
            }
            case 10:
            case 13:
            case Canvas.KEY_NUM0:
            case Canvas.KEY_NUM1:
            case Canvas.KEY_NUM2:
            case Canvas.KEY_NUM3:
            case Canvas.KEY_NUM4:
            case Canvas.KEY_NUM5:
            case Canvas.KEY_NUM6:
            case Canvas.KEY_NUM7:
            case Canvas.KEY_NUM8:
            case 57: {
                return;
            }
            default: {
                switch (gameAction) {
                    case Canvas.LEFT: {
                        this.moveLeft();
                        return;
                    }
                    case Canvas.RIGHT: {
                        this.moveRight();
                        return;
                    }
                    default: {
                        this.commitComposing();
                        if (keyCode > 31 && keyCode < 256) {
                            this.insertChar((char) keyCode);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Raises height to at least computeHeight(), which is never below 10.
     */
    public final void setBounds(final int x, int y, final int w, int h) {
        final int computeHeight = this.computeHeight();
        this.originX = x;
        this.originY = y;
        this.width = w;
        if (h < computeHeight) {
            h = computeHeight;
        }
        this.height = h;
    }

    /**
     * Label width plus 6 pixels of padding, or 0 with no labels; adjustScroll and paint both
     * subtract it from the text area.
     */
    private int getOptionWidth() {
        if (this.options == null) {
            return 0;
        }
        if (this.options.length == 0) {
            return 0;
        }
        final int stringWidth = Font.getDefaultFont().stringWidth(this.options[this.selectedOption]);
        return 6 + stringWidth;
    }

    /**
     * Draws s with non-breaking spaces turned into plain spaces; when it is too wide, characters
     * are dropped from the end one by one until the prefix fits. Returns the pixel width drawn so
     * callers can place the next piece right after it.
     */
    private static int drawFittedText(final Graphics graphics, final int x, final int y, final Font font, final String s, final int maxWidth) {
        final String replace = s.replace('\u00a0', ' ');
        int count = replace.length();
        int stringWidth;
        if ((stringWidth = font.stringWidth(replace)) <= maxWidth) {
            graphics.drawString(replace, x, y, Graphics.TOP | Graphics.LEFT);
            return stringWidth;
        }
        do {
            --count;
            int substringWidth;
            if ((substringWidth = font.substringWidth(replace, 0, count)) <= maxWidth) {
                graphics.drawSubstring(replace, 0, count, x, y, Graphics.TOP | Graphics.LEFT);
                return substringWidth;
            }
        } while (count > 0);
        return 0;
    }

    /**
     * Same fitting as drawFittedText, but fills the drawn area with RGB 0x0000FF first and draws
     * the text in 0xFFFFFF; non-breaking spaces are kept.
     */
    private static int drawHighlightedText(final Graphics graphics, final int x, final int y, final Font font, final String s, final int maxWidth) {
        int length = s.length();
        final int stringWidth = font.stringWidth(s);
        final int textColor = 16777215;
        if (stringWidth <= maxWidth) {
            graphics.setColor(255);
            graphics.fillRect(x, y, stringWidth, font.getHeight());
            graphics.setColor(textColor);
            graphics.drawString(s, x, y, Graphics.TOP | Graphics.LEFT);
            return stringWidth;
        }
        do {
            --length;
            int substringWidth;
            if ((substringWidth = font.substringWidth(s, 0, length)) <= maxWidth) {
                graphics.setColor(255);
                graphics.fillRect(x, y, substringWidth, font.getHeight());
                graphics.setColor(textColor);
                graphics.drawSubstring(s, 0, length, x, y, Graphics.TOP | Graphics.LEFT);
                return substringWidth;
            }
        } while (length > 0);
        return 0;
    }

    /**
     * Draws nothing on paints less than 500 ms after the last toggle. Otherwise it toggles: when
     * cursorOn is true it draws the caret line and clears the flag, when false it only sets the
     * flag, so the line shows on every other qualifying paint.
     */
    private void drawCursor(final Graphics graphics, final int x, final int y, final int h) {
        final Date date;
        final long time;
        if ((time = (date = new Date()).getTime()) - this.lastBlinkTime < 500L) {
            return;
        }
        this.lastBlinkTime = time;
        if (!this.cursorOn) {
            this.cursorOn = true;
            return;
        }
        this.cursorOn = false;
        graphics.drawLine(x, y, x, y + h);
    }

    public final void paint(final Graphics graphics) {
        final int clipX = graphics.getClipX();
        final int clipY = graphics.getClipY();
        final int clipWidth = graphics.getClipWidth();
        final int clipHeight = graphics.getClipHeight();
        // Skip painting when the field lies wholly outside the clip rectangle.
        if (this.originX + this.width < clipX) {
            return;
        }
        if (this.originY + this.height < clipY) {
            return;
        }
        if (this.originX > clipX + clipWidth) {
            return;
        }
        if (this.originY > clipY + clipHeight) {
            return;
        }
        // White background and a 0x888888 border; arc sizes of 0 give square corners.
        graphics.setColor(16777215);
        graphics.fillRect(this.originX, this.originY, this.width, this.height);
        graphics.setColor(8947848);
        graphics.drawRoundRect(this.originX, this.originY, this.width, this.height, 0, 0);
        final int optionWidth;
        if ((optionWidth = this.getOptionWidth()) != 0) {
            // option label at the right edge of the field
            graphics.setColor(13553663);
            final Font defaultFont = Font.getDefaultFont();
            final int height = defaultFont.getHeight();
            // The label box starts optionWidth - 2 pixels before the right edge and is optionWidth
            // - 2 wide, so it ends at originX + width; the label text is centred in it both ways.
            final int labelX = this.originX + 2 + this.width - optionWidth;
            final int labelY = this.originY + 1 + (this.height - 1 - height) / 2;
            graphics.fillRoundRect(labelX, this.originY + 1, optionWidth - 2, this.height - 1, 0, 0);
            graphics.setColor(0);
            final String option = this.options[this.selectedOption];
            graphics.drawString(option, labelX + (optionWidth - 2 - defaultFont.stringWidth(option)) / 2, labelY, Graphics.TOP | Graphics.LEFT);
        }
        final int highlightColor = 60962;
        graphics.setColor(0);
        final Font font = Font.getDefaultFont();
        final int fontHeight = font.getHeight();
        int textX = this.originX + 3;
        final int textY = this.originY + (this.height - fontHeight) / 2;
        // Text runs from 3 pixels inside the left edge to 6 pixels before the label; a field too
        // narrow for that draws only its frame and label.
        final int textRight = this.originX + this.width - 6 - this.getOptionWidth();
        if (textX >= textRight) {
            return;
        }
        int available = textRight - textX;
        // With no text, only the composing character, if any, and the cursor are drawn.
        if (this.text == null) {
            if (this.composing != null) {
                graphics.setColor(highlightColor);
                drawHighlightedText(graphics, textX, textY, font, this.composing, available);
            }
            this.drawCursor(graphics, textX + 1, textY, fontHeight);
            return;
        }
        int cursorX = textX;
        final int length = this.text.length();
        // cursorX is textX plus the width of the visible text before the caret; the composing
        // width is not added.
        if (this.text != null && this.caret > this.scrollOffset) {
            cursorX += font.substringWidth(this.text, this.scrollOffset, this.caret - this.scrollOffset);
        }
        // Caret at the first visible character: composing first, then the rest of the text in the
        // space left.
        if (this.caret == this.scrollOffset) {
            if (this.composing != null) {
                graphics.setColor(highlightColor);
                final int composingWidth = drawHighlightedText(graphics, textX, textY, font, this.composing, available);
                available -= composingWidth;
                textX += composingWidth;
            }
            if (available > 0) {
                graphics.setColor(0);
                drawFittedText(graphics, textX, textY, font, this.text.substring(this.scrollOffset, this.text.length()), available);
            }
            this.drawCursor(graphics, cursorX, textY, fontHeight);
            return;
        }
        // Caret at the end: the text, then the composing character if room remains.
        if (this.caret >= length) {
            graphics.setColor(0);
            final int drawn = drawFittedText(graphics, textX, textY, font, this.text.substring(this.scrollOffset, length), available);
            final int remaining = available - drawn;
            final int nextX = textX + drawn;
            if (remaining > 0 && this.composing != null) {
                graphics.setColor(highlightColor);
                drawHighlightedText(graphics, nextX, textY, font, this.composing, remaining);
            }
            this.drawCursor(graphics, cursorX, textY, fontHeight);
            return;
        }
        // Caret in the middle: text before the caret, the composing character, then the rest, each
        // fitted into the width still free.
        final String before = this.text.substring(this.scrollOffset, this.caret);
        graphics.setColor(0);
        final int drawn = drawFittedText(graphics, textX, textY, font, before, available);
        int remaining = available - drawn;
        int nextX = textX + drawn;
        if (remaining > 0 && this.composing != null) {
            graphics.setColor(highlightColor);
            final int composingWidth = drawHighlightedText(graphics, nextX, textY, font, this.composing, remaining);
            remaining -= composingWidth;
            nextX += composingWidth;
        }
        if (remaining <= 0) {
            this.drawCursor(graphics, cursorX, textY, fontHeight);
            return;
        }
        final String after = this.text.substring(this.caret, length);
        graphics.setColor(0);
        drawFittedText(graphics, nextX, textY, font, after, remaining);
        this.drawCursor(graphics, cursorX, textY, fontHeight);
    }
}
