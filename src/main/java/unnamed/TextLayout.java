package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The text layout engine. Buffers formatted text, breaks it into
 * lines, and paints the visible portion on the screen.
 */
public final class TextLayout {

	// ----------------------------------------------------------------
	// fields
	// ----------------------------------------------------------------

	// Raw text content.
	private String text;                      // source string

	// Formatting records, in order of their text offset.
	private Vector elements;

	// Layout output (one TextRenderer per line).
	private Vector lines;

	// Length of the text appended so far; offset for new records.
	private int position = 0;

	// In-progress formatting object (not yet committed to elements).
	private Record pendingElement;

	// Current text run parameters (margins, indent, alignment).
	private StatusTracker pendingRun;

	// True if layout is up-to-date with elements/bounds.
	private boolean laidOut;

	// True while a link is being built or a link is selected.
	private boolean linkOpen;

	// Offset of the current link's start (same as its StringRecord.tag).
	private int linkStart;

	// Index into elements Vector for the current link's StringRecord.
	private int linkIndex;

	// First selected line index (inclusive).
	private int selectionStart;

	// Last selected line index (inclusive).
	private int selectionEnd;

	// Current navigation position (text offset).
	private int selectionPosition;

	// Navigation direction: 0 = forward (down), 1 = backward (up).
	private byte lastDirection;

	// Left edge of display area (pixels).
	private int viewX;

	// Top edge of display area (pixels).
	private int viewY;

	// Width of display area (pixels).
	private int viewWidth;

	// Height of display area (pixels).
	private int viewHeight;

	// True once the pending run has been committed and no ModeTracker
	// has followed it yet.
	private boolean runOpen;

	// True if an ElevenTypeRecord has been emitted but ArrayElement
	// not yet.
	private boolean accentFontOpen;

	// True if a NumericField has been emitted but ListRecord
	// not yet.
	private boolean symbolFontOpen;

	// Index of the first visible line (0-based).
	private int topLine;

	// Selection callback.
	private TextCallback listener;

	// Fonts.
	private BitmapFont smallMetrics;
	private BitmapFont normalMetrics;
	private BitmapFont largeMetrics;

	// Space, newline, tab, non-breaking space.
	private static final char[] whitespaceChars =
			new char[]{(char) 32, (char) 10, (char) 9, (char) 160};

	// Tab stop width in pixels.
	public int tabWidth;

	// ----------------------------------------------------------------
	// constructor
	// ----------------------------------------------------------------

	public TextLayout() {

		text = null;
		pendingElement = null;
		lines = new Vector();            // laid-out lines.
		elements = new Vector();         // formatting records.
		laidOut = false;                 // layout validity flag.
		runOpen = false;                 // run state flag.
		topLine = 0;                     // line displayed at top.
		linkOpen = false;                // no link open.
		linkStart = 0;                   // offset of the link start.
		linkIndex = 0;                   // Vector index of the link start.
		selectionStart = 0;              // first selected line index (inclusive).
		selectionEnd = 0;                // last selected line index (inclusive).
		lastDirection = (byte) 0;        // navigation direction.
		listener = null;                 // no selection listener.
		accentFontOpen = false;
		symbolFontOpen = false;

		// load fonts for the three font sizes.
		smallMetrics = new BitmapFont();
		normalMetrics = new BitmapFont();
		largeMetrics = new BitmapFont();

		// Each BitmapFont is loaded with the height of the proportional LCDUI font of the same
		// size.
		smallMetrics.loadFont(
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL).getHeight());
		normalMetrics.loadFont(
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).getHeight());
		largeMetrics.loadFont(
				Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_LARGE).getHeight());

		// calculate tab width based on the normal font.
		tabWidth = 5;
		// The initial 5 is replaced. A tab stop is the width of "MMMM" in the medium proportional
		// font.
		tabWidth = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM).
				stringWidth("MMMM");
	}

	/**
	 * Tells whether a link is currently active.
	 *
	 * @return true if opened.
	 */
	public final boolean isOpen() {
		return linkOpen;
	}

	/**
	 * Returns the pixel height of the laid-out text.
	 */
	public final int getContentHeight() {
		// ensure layout is up-to-date.
		if (!laidOut) {
			layout();
		}
		if (lines.size() == 0) {        // Layout produced no lines.
			return 0;
		}
		TextRenderer last = (TextRenderer) lines.lastElement();
		// This adds the same 5 pixels of padding that paint leaves above the first line.
		return last.top + last.getLineHeight() + 5;
	}

	/**
	 * Returns the pre-measured font for the given size.
	 *
	 * @param lvl a Font size constant.
	 */
	public final BitmapFont getFont(int lvl) {
		switch (lvl) {
			case Font.SIZE_MEDIUM:
				return normalMetrics;
			case Font.SIZE_SMALL:
				return smallMetrics;
			case Font.SIZE_LARGE:
				return largeMetrics;
			default:
				// Any other value falls back to the medium metrics.
				return normalMetrics;
		}
	}

	/**
	 * Creates new font metrics for the given font size.
	 *
	 * @param lvl a Font size constant.
	 */
	public static BitmapFont createFontMetrics(int lvl) {
		// This builds a new instance on each call; nothing is cached.
		SymbolLoader metrics = new SymbolLoader();
		metrics.loadFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, lvl).getHeight());
		return metrics;
	}

	// ----------------------------------------------------------------
	// public API: callback, clear, content, formatting, layout, drawing,
	// navigation
	// ----------------------------------------------------------------

	/**
	 * Sets the {@link TextCallback}.
	 */
	public final void setListener(TextCallback listener) {
		this.listener = listener;
	}

	/**
	 * Clears all text content and formatting records.
	 */
	public final void clear() {

		position = 0;
		text = null;
		pendingElement = null;
		elements.removeAllElements();
		lines.removeAllElements();
		laidOut = false;
		topLine = 0;
		linkOpen = false;
	}

	// ----------------------------------------------------------------
	// append text and set formatting.
	// ----------------------------------------------------------------

	/**
	 * Appends plain text to the buffer. Ends the current formatting
	 * run. Any {@link #pendingElement} is committed before the text.
	 *
	 * @param s The text to append.
	 */
	public final void appendText(String s) {

		laidOut = false;

		// end the formatting run. this causes pendingRun to be
		// added to the elements vector.
		endRun();

		// commit the pending formatting object before the text.
		if (pendingElement != null) {
			// This is committed after endRun, so at a shared offset the run record comes first.
			// Layout resets the style when it meets a run record, and would otherwise undo this
			// change.
			elements.addElement(pendingElement);
			pendingElement = null;
		}

		// concatenate to the buffer and advance the offset.
		if (text != null) {
			text = new String(text + s);
		} else {
			text = new String(s);
		}
		// position only grows, and every record is created at position, so elements stays sorted
		// by tag. findElementIndex and the link searches rely on that. clear resets both.
		position += s.length();
	}

	/**
	 * Sets style bits on a new {@link #pendingElement}, merging the bits
	 * of a pending element of the same type.
	 *
	 * @param value The bits to set.
	 */
	private void setStyleBits(byte value) {

		laidOut = false;

		// end the formatting run. this causes pendingRun to be
		// added to the elements vector.
		endRun();

		if (pendingElement != null) {
			if (pendingElement.getType() != 1) {
				// different type: commit it.
				elements.addElement(pendingElement);
			} else {
				// same type: take over its bits.
				value |= ((ByteElement) pendingElement).getValue();
			}
		}
		// pendingElement always sits at the current position, because appendText commits it before
		// position moves. Replacing a same-type one therefore loses nothing. For example,
		// beginBold then beginItalic with no text between give one record with 0x03.
		pendingElement = new ByteElement(position, value);
	}

	/**
	 * Sets attribute bits on a new {@link #pendingElement}, merging the
	 * bits of a pending element of the same type.
	 *
	 * @param value The bits to set.
	 */
	private void setAttributeBits(byte value) {

		laidOut = false;

		// end the formatting run. this causes pendingRun to be
		// added to the elements vector.
		endRun();

		if (pendingElement != null) {
			if (pendingElement.getType() != 4) {
				// different type: commit it.
				elements.addElement(pendingElement);
			} else {
				// same type: take over its bits.
				value |= ((ByteEntry) pendingElement).getValue();
			}
		}
		pendingElement = new ByteEntry(position, value);
	}

	/**
	 * Begins bold by setting style bit 0. Ends the current
	 * run. Commits the current {@link #pendingElement}.
	 */
	public final void beginBold() {
		setStyleBits((byte) 0x01);
	}

	/**
	 * Ends bold by clearing style bit 0. Ends the current
	 * run. Commits the current {@link #pendingElement}.
	 */
	public final void endBold() {
		// The end methods pass the same bit as the begin methods. Only the record type (4 here, 1
		// for begin) tells clearing from setting.
		setAttributeBits((byte) 0x01);
	}

	/**
	 * Begins italic by setting style bit 1. Ends the current
	 * run. Commits the current {@link #pendingElement}.
	 */
	public final void beginItalic() {
		setStyleBits((byte) 0x02);
	}

	/**
	 * Ends italic by clearing style bit 1. Ends the current
	 * run. Commits the current {@link #pendingElement}.
	 */
	public final void endItalic() {
		setAttributeBits((byte) 0x02);
	}

	/**
	 * Selects raised text by setting bit 3 and clearing bit 4.
	 * Ends the current run. Commits the current {@link #pendingElement}.
	 */
	public final void beginRaised() {

		laidOut = false;

		// end the formatting run. this causes pendingRun to be
		// added to the elements vector.
		endRun();

		byte bits = (byte) 0x08;         // raised flag (bit 3).
		if (pendingElement != null) {
			// Only a pending set record is merged. In the merged record, raised and lowered never
			// both stay set.
			if (pendingElement.getType() != 1) {
				// different type: commit it.
				elements.addElement(pendingElement);
			} else {
				// same type: clear lowered bit and set
				// raised.
				bits = ((ByteElement) pendingElement).getValue();
				bits |= 0x08;          // raised bit (bit 3).
				bits &= ~0x10;         // clear lowered bit (bit 4).
			}
		}
		pendingElement = new ByteElement(position, bits);
	}

	/**
	 * Ends raised text by clearing bit 3.
	 * Ends the current run. Commits the current {@link #pendingElement}.
	 */
	public final void endRaised() {
		setAttributeBits((byte) 0x08);
	}

	/**
	 * Selects lowered text by setting bit 4 and clearing bit 3.
	 * Ends the current run. Commits the current {@link #pendingElement}.
	 */
	public final void beginLowered() {

		laidOut = false;

		// end the formatting run. this causes pendingRun to be
		// added to the elements vector.
		endRun();

		byte flags = (byte) 0x10;        // lowered flag (bit 4).
		if (pendingElement != null) {
			if (pendingElement.getType() != 1) {
				// different type: commit it.
				elements.addElement(pendingElement);
			} else {
				// same type: clear raised bit
				// and set lowered.
				flags = ((ByteElement) pendingElement).getValue();
				flags |= 0x10;          // lowered bit (bit 4).
				flags &= ~0x08;         // clear raised bit (bit 3).
			}
		}
		pendingElement = new ByteElement(position, flags);
	}

	/**
	 * Ends lowered text by clearing bit 4.
	 * Ends the current run. Commits the current {@link #pendingElement}.
	 */
	public final void endLowered() {
		setAttributeBits((byte) 0x10);
	}

	/**
	 * Creates a new {@link #pendingRun} at the current position.
	 * Does not commit it to elements.
	 */
	private void startRun() {
		// pending run object.
		pendingRun = new StatusTracker(position);
	}

	/**
	 * Appends the current {@link #pendingRun} to {@link #elements}.
	 * Resets the bitmap font flags.
	 */
	private void endRun() {

		// already committed — do nothing.
		if (runOpen) {
			// runOpen stays true until setAlignment, setMargins or breakRun emits a ModeTracker.
			// Until then, further formatting calls commit nothing here.
			return;
		}

		laidOut = false;

		// no run started yet — create one at the current position.
		if (pendingRun == null) {
			startRun();
		}
		// commit the pending run to the elements vector.
		elements.addElement(pendingRun);
		runOpen = true;
		pendingRun = null;

		// resetting run decoration states.
		accentFontOpen = false;
		symbolFontOpen = false;
	}

	/**
	 * Sets the alignment type for the current/pending run.
	 * Starts a new run if none exists.
	 *
	 * @param value The alignment of the run.
	 */
	public final void setAlignment(byte value) {
		if (pendingRun == null) {
			// A committed run is closed by a ModeTracker at the current offset before the next
			// run's parameters start. Repeated calls before the next commit edit the same pending
			// run.
			if (runOpen) {
				// the previous run was committed: mark its end.
				ModeTracker marker = new ModeTracker(position);
				elements.addElement(marker);
				runOpen = false;
			}
			startRun();
		}
		pendingRun.setKind(value);
	}

	/**
	 * Sets margins for the current run.
	 *
	 * @param left  Left margin indentation.
	 * @param right Right margin indentation.
	 * @param first First-line indentation. 0 means no indent for
	 *              the first line.
	 */
	public final void setMargins(int left, int right, int first) {
		// if there is no run in progress, start one.
		if (pendingRun == null) {
			// the previous run was committed: mark its end.
			if (runOpen) {
				ModeTracker marker = new ModeTracker(position);
				elements.addElement(marker);
				runOpen = false;
			}
			startRun();
		}
		pendingRun.setIndex(left);
		pendingRun.setLimit(right);
		pendingRun.setOffset(first);
	}

	/**
	 * Ends the current run and marks its end in the elements vector.
	 */
	public final void breakRun() {

		laidOut = false;
		endRun();

		ModeTracker marker = new ModeTracker(position);
		elements.addElement(marker);
		runOpen = false;
	}

	/**
	 * Sets the display bounds. Pixels.
	 */
	public final void setBounds(int x, int y, int w, int h) {
		viewX = x;
		viewY = y;
		viewWidth = w;
		viewHeight = h;
		// Dropping the lines forces a full layout at the new size. layout otherwise resumes from
		// the lines it already has.
		lines.removeAllElements();
		laidOut = false;
		topLine = 0;
	}

	/**
	 * Returns the height of the display area in pixels.
	 */
	public final int getViewHeight() {
		return viewHeight;
	}

	// ----------------------------------------------------------------
	// format methods
	// ----------------------------------------------------------------

	/**
	 * Changes the text color for subsequent characters.
	 *
	 * @param color The new color.
	 */
	public final void addColorChange(int color) {
		laidOut = false;
		// end the formatting run.
		endRun();

		// one record per color change.
		IntEntry change = new IntEntry(position, color);
		elements.addElement(change);
	}

	/**
	 * Appends a tab that also indents the following lines to it.
	 */
	public final void addTab() {

		laidOut = false;
		// end the formatting run.
		endRun();

		IntRecord tab = new IntRecord(position);
		elements.addElement(tab);
	}

	/**
	 * Changes the font size for subsequent characters.
	 *
	 * @param lvl a Font size constant.
	 */
	public final void addFontSize(int lvl) {

		laidOut = false;
		// end the formatting run.
		endRun();

		// one record per font size change.
		FontSizeEntry change = new FontSizeEntry(position, lvl);
		elements.addElement(change);
	}

	/**
	 * Begins a link. An open link is ended first.
	 *
	 * @param type   The link text handed to {@link StringRecord}.
	 * @param params The link parameter handed to {@link StringRecord}.
	 */
	public final void beginLink(String type, int params) {

		if (linkOpen) {
			endLink();
		}
		laidOut = false;
		endRun();

		StringRecord link = new StringRecord(position, type, params);
		elements.addElement(link);
		linkOpen = true;
		linkStart = position;
	}

	/**
	 * Ends link.
	 */
	public final void endLink() {

		laidOut = false;
		// endRun runs even when no link is open, so calling endLink always commits the pending
		// run.
		endRun();
		if (!linkOpen) {
			return;
		}
		linkOpen = false;

		// if the link is empty, remove its StringRecord.
		if (position == linkStart) {
			int i = elements.size() - 1;
			Record record;
			do {
				record = (Record) elements.elementAt(i);
				if (record.getType() != 7) {
					// continue jumps to the while test, so --i still runs.
					continue;
				}
				elements.removeElementAt(i);
				break;
			} while (--i >= 0);
		} else {
			linkStart = 0;
			// The type 8 record marks the link's end. updateSelection and activateLink scan
			// forward for it.
			EightTypeRecord linkEnd = new EightTypeRecord(position);
			elements.addElement(linkEnd);
		}
	}

	/**
	 * Appends a bullet.
	 */
	public final void addBullet() {

		laidOut = false;
		// end the formatting run.
		endRun();

		ParagraphBreak bullet = new ParagraphBreak(position);
		elements.addElement(bullet);
	}

	/**
	 * Begins the accent bitmap font.
	 */
	public final void beginAccentFont() {

		laidOut = false;
		endRun();
		if (accentFontOpen) {
			return;
		}

		ElevenTypeRecord marker = new ElevenTypeRecord(position);
		elements.addElement(marker);
		accentFontOpen = true;
	}

	/**
	 * Ends the accent bitmap font.
	 */
	public final void endAccentFont() {

		laidOut = false;
		endRun();
		if (!accentFontOpen) {
			return;
		}

		ArrayElement marker = new ArrayElement(position);
		elements.addElement(marker);
		accentFontOpen = false;
	}

	/**
	 * Begins the symbol bitmap font.
	 */
	public final void beginSymbolFont() {

		laidOut = false;
		endRun();
		if (symbolFontOpen) {
			return;
		}

		NumericField marker = new NumericField(position);
		elements.addElement(marker);
		symbolFontOpen = true;
	}

	/**
	 * Ends the symbol bitmap font.
	 */
	public final void endSymbolFont() {

		laidOut = false;
		endRun();
		if (!symbolFontOpen) {
			return;
		}

		ListRecord marker = new ListRecord(position);
		elements.addElement(marker);
		symbolFontOpen = false;
	}

	// ----------------------------------------------------------------
	// scrolling
	// ----------------------------------------------------------------

	/**
	 * Scrolls up one line.
	 */
	private void scrollUp() {

		if (!laidOut) {
			return;
		}
		if (topLine <= 0) {
			return;
		}
		--topLine;
	}

	/**
	 * Scrolls down one line, unless the rest of the text already fits.
	 */
	private void scrollDown() {

		if (!laidOut) {
			return;
		}
		int count = lines.size();
		if (topLine > count - 1) {
			return;
		}

		TextRenderer line = (TextRenderer) lines.elementAt(topLine);
		count = lines.size();
		int n = 0;
		int base = line.top;
		for (int i = topLine; i < count; ++i) {
			line = (TextRenderer) lines.elementAt(i);
			int m = (line.top + line.getLineHeight()) - base;
			// This scrolls only while the lines from topLine on reach viewHeight - 5 pixels, so
			// the last screenful is never scrolled past.
			if (m >= viewHeight - 5) {
				n = 1;
				break;
			}
		}
		if (n != 0) {
			++topLine;
		}
	}

	// ----------------------------------------------------------------
	// binary search
	// ----------------------------------------------------------------

	/**
	 * Binary search for an element at the given offset. Returns the
	 * first element at that offset, or else the last probed index.
	 *
	 * @param target Text offset.
	 * @return Index in {@link #elements}.
	 */
	private int findElementIndex(int target) {

		if (elements.size() <= 0) {
			return 0;
		}
		int low = 0;
		int high = elements.size() - 1;
		int step;
		int probe;
		do {
			step = (high - low) / 2;
			probe = low + step;
			Record record = (Record) elements.elementAt(probe);
			if (record.tag < target) {
				low = probe;
			} else {
				if (record.tag <= target) {
					// walk back to the first element at this offset.
					int idx = probe;
					// Several records can share one offset (a run, style bits and a color change
					// with no text between them), so the walk back returns the first of them.
					for (int i = probe; i >= 0 && ((Record) elements.elementAt(i)).tag == target; --i) {
						idx = i;
					}
					return idx;
				}
				high = probe;
			}
		} while (step > 0);
		// When no record has the target offset, this is the last probed index. Callers only use it
		// as a starting point for a scan.
		return probe;
	}

	/**
	 * Finds the index of the line containing the given position.
	 *
	 * @param targetPosition Text offset.
	 * @return Index in {@link #lines}.
	 */
	private int findLineIndex(int targetPosition) {

		if (lines.size() <= 0) {
			return 0;
		}

		int low = 0;
		int high = lines.size() - 1;
		int step;
		int mid;
		do {
			// With two candidates left, the later one wins if it starts at or before the target.
			if (high - low <= 1) {
				TextRenderer last = (TextRenderer) lines.elementAt(high);
				if (last.getStart() > targetPosition) {
					return low;
				}
				return high;
			}

			step = (high - low + 1) / 2;
			mid = low + step;
			TextRenderer line = (TextRenderer) lines.elementAt(mid);
			if (line.getStart() > targetPosition) {
				high = mid;
			} else {
				// This returns as soon as the target lies within a line, ends included. A boundary
				// offset can match either of two neighbouring lines.
				if (line.getEnd() >= targetPosition) {
					return mid;
				}
				low = mid;
			}
		} while (step > 0);

		return mid;
	}

	// ----------------------------------------------------------------
	// selection
	// ----------------------------------------------------------------

	/**
	 * Finds the next StringRecord from {@code anchor} on within
	 * the visible region. Sets {@link #linkOpen}, {@link #linkStart},
	 * {@link #linkIndex}.
	 *
	 * @param anchor Index into {@link #elements} to start from.
	 */
	private void findNextLink(int anchor) {

		linkOpen = false;
		linkStart = 0;

		int count = elements.size();
		if (anchor >= count) {
			return;
		}
		if (anchor < 0) {
			anchor = 0;
		}
		// elements is sorted, so the last tag is the largest offset. This is the limit when no
		// layout exists.
		int lim = ((Record) elements.lastElement()).tag;   // init with the whole doc.
		int lineCount = lines.size();
		if (laidOut && lineCount > 0) {
			// limit the search to the end of the last fully visible line.
			int base = ((TextRenderer) lines.elementAt(topLine)).top;
			for (int l = topLine; l < lineCount; ++l) {
				TextRenderer line = (TextRenderer) lines.elementAt(l);
				// Only lines that fit completely count here, measured against the full viewHeight.
				if (line.top + line.getLineHeight() - base > viewHeight) {
					break;
				}
				lim = line.getEnd();
			}
		}
		for (int i = anchor; i < count; ++i) {
			Record record = (Record) elements.elementAt(i);
			if (record.tag > lim) {
				break;
			}
			// Only links after the navigation position qualify, so repeated DOWN presses move
			// forward. findPreviousLink mirrors this with links before it.
			if (record.getType() == 7 &&
					selectionPosition < record.tag) {
				linkOpen = true;
				linkStart = record.tag;
				linkIndex = i;
				return;
			}
		}
	}

	/**
	 * Finds the previous StringRecord from {@code anchor} back within
	 * the visible region. Sets {@link #linkOpen}, {@link #linkStart},
	 * {@link #linkIndex}.
	 *
	 * @param anchor Index into {@link #elements} to start from.
	 */
	private void findPreviousLink(int anchor) {

		linkOpen = false;
		linkStart = 0;

		if (anchor >= elements.size()) {
			return;
		}
		// An anchor of 0 or below finds nothing.
		if (anchor <= 0) {
			return;
		}

		int lim = 0; // init with the start of the doc.
		if (laidOut && lines.size() > 0) {
			lim = ((TextRenderer) lines.elementAt(topLine)).getStart();
		}
		for (int k = anchor; k >= 0; --k) {
			Record record = (Record) elements.elementAt(k);
			if (record.tag < lim) {
				// outside the visible region, stop.
				break;
			}
			if (record.getType() == 7 &&
					selectionPosition > record.tag) {
				linkOpen = true;
				linkStart = record.tag;
				linkIndex = k;
				return;
			}
		}
	}

	/**
	 * Returns the end offset of the last fully visible line.
	 */
	private int getVisibleEnd() {

		int n = lines.size();
		int lim = 0;
		if (laidOut && n > 0) {
			TextRenderer first = (TextRenderer) lines.elementAt(topLine);
			int i = first.top;
			for (int l = topLine; l < n; ++l) {
				TextRenderer line = (TextRenderer) lines.elementAt(l);
				if (line.top + line.getLineHeight() - i > viewHeight) {
					break;
				}
				lim = line.getEnd();
			}
			return lim;
		}
		return lim;
	}

	/**
	 * Returns the start offset of the top line.
	 */
	private int getVisibleStart() {

		int n = lines.size();
		int lim = 0;
		if (laidOut && n > 0) {
			TextRenderer line = (TextRenderer) lines.elementAt(topLine);
			lim = line.getStart();
		}
		return lim;
	}

	/**
	 * Computes the lines of the selected link and scrolls
	 * {@link #topLine} towards them.
	 *
	 * @return True if a link is selected.
	 */
	private boolean updateSelection() {

		if (!linkOpen) {
			return false;
		}

		// the line holding the link start.
		int sel1 = findLineIndex(linkStart);
		// With no type 8 record after the link, it is taken to end at its own start.
		int limit = linkStart;

		// the link ends at the next EightTypeRecord.
		int count = elements.size();
		for (int i = linkIndex; i < count; ++i) {
			Record record = (Record) elements.elementAt(i);
			if (record.getType() == 8) {
				limit = record.tag;
				break;
			}
		}

		int sel2 = findLineIndex(limit);
		if (sel2 < sel1) {
			linkOpen = false;
			return false;
		}

		int n = lines.size();
		int lastVisible = n - 1;

		TextRenderer first = (TextRenderer) lines.elementAt(topLine);
		int dy = first.top;

		// find the first line below the screen.
		for (int k = topLine; k < n; ++k) {
			TextRenderer line = (TextRenderer) lines.elementAt(k);
			// a link ending where this line starts does not reach into it.
			if (k == sel2 && line.getStart() == limit && sel2 > sel1) {
				--sel2;
			}
			if (line.top - dy >= viewHeight) {
				// lastVisible is the first line whose top is at or below the view bottom. If there
				// is none, it is the last line.
				lastVisible = k;
				break;
			}
		}

		// bring the selection into view.
		if (sel2 < topLine) {
			topLine = sel1;
		} else if (sel1 > lastVisible) {
			// This scrolls by as many lines as the link end lies past lastVisible, but not past
			// the link start. For example, with topLine 3, lastVisible 10, sel1 11 and sel2 20,
			// topLine becomes 13, then 11.
			topLine += sel2 - lastVisible;
			if (sel1 < topLine) {
				topLine = sel1;
			}
		}

		selectionStart = sel1;
		selectionEnd = sel2;
		selectionPosition = linkStart;

		return true;
	}

	/**
	 * Sets the text of the last StringRecord, unless a link end
	 * comes after it.
	 *
	 * @param text The text to store in the StringRecord.
	 */
	public final void setLinkText(String text) {

		if (elements.size() <= 0) {
			return;
		}
		int i = elements.size() - 1;
		boolean flag = false;

		// The walk goes back from the newest record. It stops at the first link start, which gets
		// the text, or at the first link end, which means no link is open and nothing is set.
		do {
			Record record = (Record) elements.elementAt(i);
			switch (record.getType()) {
				case 7:         // found the StringRecord.
					((StringRecord) record).setText(text);
					flag = true;
					break;

				case 8:         // link is closed.
					flag = true;
					break;

				default:
					break;
			}
			--i;
		} while (!flag && i >= 0);
	}

	/**
	 * Layout: breaks {@link #elements} records into lines, wraps
	 * text, handles alignment and indent.
	 */
	private void layout() {

		if (laidOut) {
			return;
		}

		// ensure a link is closed before layout.
		if (linkOpen) {
			endLink();
		}

		// ensure the run is closed before layout.
		if (runOpen) {
			breakRun();
		}

		if (elements.size() <= 0) {
			laidOut = true;
			return;
		}
		laidOut = true;

		TextStyle style = new TextStyle();
		int leftMargin = 0;
		int rightMargin = 0;
		int firstIndent = 0;
		byte alignment = 1;
		TextRenderer current = null;
		int offset = 0;
		int indent = 0;
		int y = 0;
		int count = elements.size();
		boolean newParagraph = true;
		IntHolder measured = new IntHolder(0);

		// continue after the last complete line of a previous layout.
		if (lines.size() > 0) {
			// The last line of an earlier layout ended at the old end of the text, and new text
			// may continue it. So it is dropped, and layout resumes from the end of the line
			// before it, with that line's style and the y just below it. setBounds empties lines,
			// which forces a full layout instead.
			lines.removeElementAt(lines.size() - 1);
			if (lines.size() > 0) {
				current = (TextRenderer) lines.lastElement();
				offset = current.getEnd();
				current.getStyle().copyTo(style);
				style.setTag(offset);
				y = current.top + current.getLineHeight();
			}
		}

		BitmapFont metrics = null;
		for (int index = 0; index < count; ++index) {
			boolean needsText = false;
			Record record = (Record) elements.elementAt(index);
			switch (record.getType()) {
				case 5: {
					// new run parameters.
					leftMargin = ((StatusTracker) record).getIndex();
					rightMargin = ((StatusTracker) record).getLimit();
					firstIndent = ((StatusTracker) record).getOffset();
					alignment = ((StatusTracker) record).getKind();
					indent = 0;
					// A run record resets the style to its defaults, so style records at the same
					// offset must come after it in elements.
					style.reset();
					style.setTag(record.tag);
					if (current != null) {
						current.setEnd(record.tag);
						lines.addElement(current);
						current = null;
					}
					break;
				}
				case 6: {
					// ends the line and starts a new paragraph.
					if (offset >= record.tag) {
						if (current != null) {
							current.setEnd(record.tag);
							lines.addElement(current);
							current = null;
						} else {
							// an empty line.
							int left = leftMargin;
							if (newParagraph) {
								left = firstIndent + leftMargin;
							}
							TextRenderer empty = new TextRenderer(viewWidth, left);
							Font font = style.createFont();
							int height = font.getHeight();
							empty.recordBaseline(height - font.getBaselinePosition());
							empty.setLineHeight(height);
							empty.indent = indent;
							empty.top = y;
							y += empty.getLineHeight();
							empty.saveState(style);
							empty.setStart(record.tag);
							empty.setEnd(record.tag);
							empty.setAlignment(alignment);
							empty.setAlignWidth(0);
							empty.setMarkerIndex(index);
							lines.addElement(empty);
							current = null;
						}
						newParagraph = true;
						break;
					}
					needsText = true;
					break;
				}
				case 9: {
					// takes a square of the font height in the line.
					if (offset >= record.tag) {
						if (current != null) {
							int available = viewWidth - leftMargin - rightMargin;
							if (newParagraph) {
								available -= firstIndent;
							}
							Font font = style.createFont();
							int height = font.getHeight();
							// A square taller than the line grows it. y moves down by the
							// difference, since y always holds the top of the next line.
							if (current.getLineHeight() < height) {
								y += height - current.getLineHeight();
								current.setLineHeight(height);
							}
							int lineWidth = current.getAlignWidth() + height;
							if (lineWidth > available) {
								current.setEnd(record.tag);
								lines.addElement(current);
								current = null;
							} else {
								current.setAlignWidth(lineWidth);
							}
						}
						if (current == null) {
							int left = leftMargin;
							if (newParagraph) {
								left = firstIndent + leftMargin;
							}
							current = new TextRenderer(viewWidth, left);
							Font font = style.createFont();
							int height = font.getHeight();
							current.recordBaseline(height - font.getBaselinePosition());
							current.setLineHeight(height);
							current.indent = indent;
							current.top = y;
							y += current.getLineHeight();
							current.saveState(style);
							current.setStart(record.tag);
							current.setEnd(record.tag);
							current.setAlignment(alignment);
							current.setAlignWidth(height);
							current.setMarkerIndex(index);
						}
						break;
					}
					needsText = true;
					break;
				}
				case 10: {
					// ends the line.
					if (offset >= record.tag) {
						if (current != null) {
							current.setEnd(record.tag);
							lines.addElement(current);
							current = null;
						}
						break;
					}
					needsText = true;
					break;
				}
				case 13:
				case 14: {
					// advance to the next tab stop; 14 also indents the
					// following lines to it.
					if (offset == record.tag) {
						if (current != null) {
							int available = viewWidth - leftMargin - rightMargin;
							if (newParagraph) {
								available -= firstIndent;
							}
							// This advances to the next tab stop strictly past the current width.
							// With tabWidth 20, a width of 35 gives 40 and a width of 40 gives 60.
							// A stop past the usable width is clamped to it and does not set the
							// indent.
							int lineWidth = (current.getAlignWidth() + tabWidth) / tabWidth * tabWidth;
							if (lineWidth > available) {
								lineWidth = available;
							} else if (record.getType() == 14) {
								indent = lineWidth;
							}
							current.setAlignWidth(lineWidth);
							break;
						}
						int left = leftMargin;
						if (newParagraph) {
							left = firstIndent + leftMargin;
						}
						current = new TextRenderer(viewWidth, left);
						Font font = style.createFont();
						int height = font.getHeight();
						current.recordBaseline(height - font.getBaselinePosition());
						current.setLineHeight(height);
						current.indent = indent;
						current.top = y;
						y += current.getLineHeight();
						current.saveState(style);
						current.setStart(record.tag);
						current.setEnd(record.tag);
						current.setAlignment(alignment);
						current.setAlignWidth(tabWidth);
						current.setMarkerIndex(index);
						if (record.getType() == 14) {
							indent = tabWidth;
						}
						break;
					}
					needsText = true;
					break;
				}
				default: {
					// a style change at the current offset.
					if (offset == record.tag) {
						style.applyOperation(record);
						break;
					}
					needsText = true;
					break;
				}
			}

			// A record past the laid-out offset first pulls in the text before it. The record
			// itself is then handled after the loop below, by the same rules as in the switch.
			if (needsText) {
				// lay out the text up to this record.
				int available = viewWidth - leftMargin - rightMargin - indent;
				if (newParagraph) {
					available -= firstIndent;
				}
				Font font = style.createFont();
				int height;
				if (!style.usesBitmapFont()) {
					height = font.getHeight();
				} else {
					// The accent font uses the preloaded metrics. Any other bitmap font gets
					// freshly built metrics for each text piece.
					if (style.usesAccentFont()) {
						metrics = getFont(style.getEffectiveSize());
					} else {
						metrics = createFontMetrics(style.getEffectiveSize());
					}
					height = metrics.getHeight();
				}
				if (current != null) {
					// Width already on the line (tabs, squares, earlier text) is taken off the
					// room left.
					available -= current.getAlignWidth();
					if (current.getLineHeight() < height) {
						y += height - current.getLineHeight();
						current.setLineHeight(height);
					}
				} else {
					if (newParagraph) {
						current = new TextRenderer(viewWidth, leftMargin + firstIndent);
						newParagraph = false;
					} else {
						current = new TextRenderer(viewWidth, leftMargin);
					}
					current.setMarkerIndex(index);
					current.setLineHeight(height);
					current.setAlignment(alignment);
					current.indent = indent;
					current.top = y;
					y += current.getLineHeight();
					current.saveState(style);
					current.setStart(offset);
				}
				if (!style.usesBitmapFont()) {
					current.recordBaseline(height - font.getBaselinePosition());
				} else {
					current.recordBaseline(height - metrics.getBaselinePosition());
				}

				int lineWidth;
				// This repeats until the text up to record.tag is used up. Each pass fills the
				// current line and, if text remains, starts a new one.
				do {
					String piece = text.substring(offset, record.tag);
					measured.value = 0;
					int consumed;
					if (!current.isDone()) {
						// break between words.
						if (!style.usesBitmapFont()) {
							consumed = fitWords(measured, font, available, piece);
						} else {
							consumed = fitWords(measured, metrics, available, piece);
						}
					} else {
						// an empty line may break inside a word.
						if (!style.usesBitmapFont()) {
							consumed = fitChars(measured, font, available, piece);
						} else {
							consumed = fitChars(measured, metrics, available, piece);
						}
						// This forces progress. When not even one character fits, one is taken
						// anyway, so the loop cannot stall at the same offset.
						if (consumed == 0) {
							consumed = 1;
						}
					}
					lineWidth = current.getAlignWidth() + measured.value;
					current.setAlignWidth(lineWidth);
					offset += consumed;
					current.setEnd(offset);
					if (offset == record.tag) {
						break;
					}

					// the rest goes to a new line.
					lines.addElement(current);
					// Continuation lines drop the first-line indent but keep the hanging indent
					// set by a type 14 tab.
					available = viewWidth - leftMargin - rightMargin - indent;
					newParagraph = false;
					current = new TextRenderer(viewWidth, leftMargin);
					if (!style.usesBitmapFont()) {
						current.recordBaseline(height - font.getBaselinePosition());
					} else {
						current.recordBaseline(height - metrics.getBaselinePosition());
					}
					current.setMarkerIndex(index);
					current.setLineHeight(height);
					current.indent = indent;
					current.top = y;
					y += current.getLineHeight();
					current.saveState(style);
					current.setStart(offset);
					current.setAlignment(alignment);
				} while (offset <= record.tag);

				// now handle the record itself.
				int type = record.getType();
				if (type == 6) {
					if (current != null) {
						lines.addElement(current);
						current = null;
					}
					newParagraph = true;
				} else if (type == 10) {
					if (current != null) {
						lines.addElement(current);
						current = null;
					}
				} else if (type == 9) {
					if (current != null) {
						if (available - lineWidth < height) {
							current.setEnd(record.tag);
							lines.addElement(current);
							current = null;
						} else {
							current.setAlignWidth(current.getAlignWidth() + height);
						}
					}
					if (current == null) {
						current = new TextRenderer(viewWidth, leftMargin);
						if (!style.usesBitmapFont()) {
							current.recordBaseline(height - font.getBaselinePosition());
						} else {
							current.recordBaseline(height - metrics.getBaselinePosition());
						}
						current.setLineHeight(height);
						current.indent = indent;
						current.top = y;
						y += current.getLineHeight();
						current.saveState(style);
						current.setStart(record.tag);
						current.setEnd(record.tag);
						current.setAlignment(alignment);
						current.setAlignWidth(height);
						current.setMarkerIndex(index);
					}
				} else if (type != 13 && type != 14) {
					style.applyOperation(record);
				} else if (current != null) {
					// The same tab-stop rule applies after text. Here a stop past the usable width
					// fills the line to the usable width and ends it.
					int tabbed = (lineWidth + tabWidth) / tabWidth * tabWidth;
					if (tabbed > available) {
						current.setAlignWidth(available);
						current.setEnd(record.tag);
						lines.addElement(current);
						current = null;
					} else {
						current.setAlignWidth(tabbed);
						if (type == 14) {
							indent = tabbed;
						}
					}
				}
			}
		}

		// reset link navigation.
		linkOpen = false;
		linkStart = 0;
		selectionPosition = 0;
		lastDirection = (byte) 0;
	}

	// ----------------------------------------------------------------
	// paint & navigate
	// ----------------------------------------------------------------

	/**
	 * Paints the visible portion of the layout.
	 *
	 * @param pg The LCDUI graphics context.
	 */
	public final void paint(Graphics pg) {

		if (!laidOut) {
			layout();
		}

		int count = lines.size();
		if (count <= 0) {
			return;
		}

		// fill background with white.
		pg.setColor(0xffffff);

		// save the current clip.
		int clipX = pg.getClipX();
		int clipY = pg.getClipY();
		int clipW = pg.getClipWidth();
		int clipH = pg.getClipHeight();

		// set the new clip.
		pg.clipRect(viewX, viewY,
				viewWidth,
				viewHeight);

		pg.fillRect(viewX, viewY,
				viewWidth,
				viewHeight);

		int base = ((TextRenderer) lines.elementAt(topLine)).top;
		int baseV = viewY + 5 - base;

		TextRenderer current;
		if (!linkOpen) {

			// no link selected: paint all visible lines plainly.
			for (int lineIndex = topLine; lineIndex < count; ++lineIndex) {
				current = (TextRenderer) lines.elementAt(lineIndex);
				// Every line starting above viewHeight - 5 is drawn. The last one may run past the
				// view and is cut by the clip.
				if (current.top - base >= viewHeight - 5) {
					break;
				}
				current.draw(this,
						pg,
						viewX,
						baseV,
						text,
						elements);
			}
		} else {

			// highlight the lines of the selected link.
			for (int lineIndex = topLine; lineIndex < count; ++lineIndex) {
				current = (TextRenderer) lines.elementAt(lineIndex);
				if (current.top - base >= viewHeight - 5) {
					break;
				}
				if (lineIndex >= selectionStart &&
						lineIndex <= selectionEnd) {
					current.drawHighlighted(this, pg,
							viewX,
							baseV,
							text,
							elements,
							linkIndex);
				} else {
					current.draw(this,
							pg,
							viewX,
							baseV,
							text,
							elements);
				}
			}
		}

		// restore the clip.
		pg.setClip(clipX, clipY, clipW, clipH);
	}

	// ----------------------------------------------------------------
	// helper methods
	// ----------------------------------------------------------------

	/**
	 * Passes the selected link's text to the listener. A link without
	 * text of its own passes the text it covers.
	 */
	public final void activateLink() {

		if (listener == null) {
			return;
		}
		if (!linkOpen) {
			return;
		}

		Record record = (Record) elements.elementAt(linkIndex);
		if (record.getType() != 7) {
			return;
		}

		StringRecord link = (StringRecord) record;
		String target;
		if (link == null) {
			target = null;
		} else if (link.getText().length() <= 0) {
			// A link with empty text reports the text it covers, up to the next type 8 record.
			// With no such record, the result is an empty string.
			int start = link.tag;
			// the link ends at the next EightTypeRecord.
			int i = findElementIndex(start) + 1;
			int n = elements.size();
			int end = start;
			while (i < n) {
				Record next = (Record) elements.elementAt(i);
				if (next.getType() == 8) {
					end = next.tag;
					break;
				}
				++i;
			}

			target = text.substring(start, end);
		} else {
			target = new String(link.getText());
		}

		listener.accept(target);
	}

	// ----------------------------------------------------------------
	// navigation: link selection and scrolling
	// ----------------------------------------------------------------

	/**
	 * Handles a navigation action.
	 *
	 * @param action A Canvas game action: UP and DOWN move between
	 *               links, LEFT and RIGHT page, FIRE activates the link.
	 */
	public final void handleNavigation(int action) {

		switch (action) {
			case Canvas.UP: {
				// With a link selected, UP steps to an earlier link. Otherwise the search starts
				// from the bottom of the screen, or from the navigation position if the previous
				// move was also up and that position lies higher.
				if (linkOpen && (lastDirection == 0 || selectionPosition >= linkStart)) {
					if (linkIndex == 0) {
						linkOpen = false;
					} else {
						// look for the previous link.
						findPreviousLink(linkIndex - 1);
					}
				} else {
					// search up from the bottom of the screen.
					int endPos = getVisibleEnd();
					if (lastDirection == 1 && selectionPosition < endPos) {
						endPos = selectionPosition;
					}
					findPreviousLink(findElementIndex(endPos));
				}
				lastDirection = 1;
				if (!linkOpen) {
					// no link above: scroll instead.
					selectionPosition = getVisibleStart();
					scrollUp();
					break;
				}
				updateSelection();
				return;
			}

			case Canvas.LEFT: {
				// page up.
				if (laidOut && topLine >= 0 && topLine < lines.size()) {
					int base = ((TextRenderer) lines.elementAt(topLine)).top;
					boolean reached = false;
					for (int l = topLine; l >= 0; --l) {
						// This moves up while the new top lies within viewHeight - 5 above the old
						// one, so the old top line ends up at the bottom. For example, with
						// viewHeight 100, 20-pixel lines and the top at 200, the new top is the
						// line at 120.
						if (base - ((TextRenderer) lines.elementAt(l)).top > viewHeight - 5) {
							reached = true;
							break;
						}
						topLine = l;
					}
					if (!reached) {
						topLine = 0;
					}
					return;
				}
				return;
			}

			case Canvas.RIGHT: {
				// page down.
				if (laidOut) {
					int last = lines.size() - 1;
					if (topLine <= last) {
						TextRenderer first = (TextRenderer) lines.elementAt(topLine);
						int n = lines.size();
						int base = first.top;
						for (int l = topLine; l < n; ++l) {
							TextRenderer line = (TextRenderer) lines.elementAt(l);
							// The last line starting within viewHeight - 5 becomes the new top; it
							// is usually the one the clip cut off. For example, with viewHeight
							// 100 and 20-pixel lines from 0, the line at 80 becomes the top.
							if (line.top - base > viewHeight - 5) {
								break;
							}
							topLine = l;
						}
					}
				}
				break;
			}

			case Canvas.DOWN: {
				if (linkOpen) {
					int next = linkIndex + 1;
					if (next >= elements.size()) {
						linkOpen = false;
					} else {
						// look for the next link.
						findNextLink(next);
					}
				} else {
					// search down from the top of the screen.
					int startPos = getVisibleStart();
					if (lastDirection == 0 && selectionPosition > startPos) {
						startPos = selectionPosition;
					}
					findNextLink(findElementIndex(startPos));
				}
				lastDirection = 0;
				if (!linkOpen) {
					// no link below: scroll instead.
					selectionPosition = getVisibleEnd();
					scrollDown();
					break;
				}
				updateSelection();
				return;
			}

			case Canvas.FIRE:
				activateLink();
				return;

			default:
				break;
		}
	}

	/**
	 * Scrolls one line.
	 *
	 * @param action Canvas.UP or Canvas.DOWN.
	 */
	public final void handleScroll(int action) {
		switch (action) {
			case Canvas.UP:
				scrollUp();
				return;
			case Canvas.DOWN:
				scrollDown();
				break;
			default:
				break;
		}
	}

	// ----------------------------------------------------------------
	// line breaking helpers
	// ----------------------------------------------------------------

	/**
	 * Returns true if the character is a space, tab, newline,
	 * or non-breaking space.
	 */
	private static boolean isWhitespace(char c) {
		for (int i = 0; i < whitespaceChars.length; ++i) {
			// 160 is in the list, so lines may break at a non-breaking space too.
			if (c == whitespaceChars[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Takes as many whole words of {@code s} as fit into {@code maxWidth}.
	 * Stores their width in {@code measured}.
	 *
	 * @return The number of characters taken.
	 */
	private static int fitWords(IntHolder measured, Font font, int maxWidth, String s) {
		int length = s.length();
		int pos = 0;
		int lastBreak = 0;
		measured.value = 0;
		while (true) {
			if (pos >= length || isWhitespace(s.charAt(pos))) {
				if (pos == length) {
					int width = font.stringWidth(s);
					if (width <= maxWidth) {
						measured.value = width;
					}
					// lastBreak is just after the whitespace. With 6-pixel characters and maxWidth
					// 40, "one two" returns 4 with width 24, since the whole 42 does not fit.
					return width > maxWidth ? lastBreak : length;
				}
				// The width includes the whitespace, so a line's measured width counts its
				// trailing space.
				int width = font.substringWidth(s, 0, pos + 1);
				if (maxWidth < width) {
					return lastBreak;
				}
				pos++;
				lastBreak = pos;
				measured.value = width;
				if (pos >= length) {
					return lastBreak;
				}
			} else {
				pos++;
			}
		}
	}

	/**
	 * Takes as many whole words of {@code s} as fit into {@code maxWidth}.
	 * Stores their width in {@code measured}.
	 *
	 * @return The number of characters taken.
	 */
	private static int fitWords(IntHolder measured, BitmapFont metrics, int maxWidth, String s) {
		// The same rules apply as in the Font version, measured with the bitmap metrics.
		int length = s.length();
		int pos = 0;
		int lastBreak = 0;
		measured.value = 0;
		while (true) {
			if (pos >= length || isWhitespace(s.charAt(pos))) {
				if (pos == length) {
					int width = metrics.measureText(s);
					if (width <= maxWidth) {
						measured.value = width;
					}
					return width > maxWidth ? lastBreak : length;
				}
				int width = metrics.measureSubstring(s, 0, pos + 1);
				if (maxWidth < width) {
					return lastBreak;
				}
				pos++;
				lastBreak = pos;
				measured.value = width;
				if (pos >= length) {
					return lastBreak;
				}
			} else {
				pos++;
			}
		}
	}

	/**
	 * Like {@link #fitWords(IntHolder, Font, int, String)}, but when not
	 * even the first word fits, takes the characters of it that fit.
	 *
	 * @return The number of characters taken.
	 */
	private static int fitChars(IntHolder measured, Font font, int maxWidth, String s) {
		int length = s.length();
		int pos = 0;
		int lastBreak = 0;
		measured.value = 0;
		while (true) {
			if (pos >= length || isWhitespace(s.charAt(pos))) {
				int width;
				if (pos == length) {
					width = font.stringWidth(s);
				} else {
					width = font.substringWidth(s, 0, pos + 1);
				}
				if (maxWidth < width) {
					if (lastBreak == 0) {
						// no word fits: cut the first one.
						do {
							// This walks back from the end of the first word until a measured
							// prefix fits. A result of 0 means not even one character fits.
							pos--;
							int partWidth = font.substringWidth(s, 0, pos + 1);
							if (partWidth <= maxWidth) {
								measured.value = partWidth;
								return pos;
							}
						} while (pos > 0);
						return 0;
					}
					return lastBreak;
				}
				// At the end pos stays at length. Elsewhere the whitespace is taken with the word.
				if (pos < length) {
					pos++;
				}
				lastBreak = pos;
				measured.value = width;
				if (pos >= length) {
					return lastBreak;
				}
			} else {
				pos++;
			}
		}
	}

	/**
	 * Like {@link #fitWords(IntHolder, BitmapFont, int, String)}, but when
	 * not even the first word fits, takes the characters of it that fit.
	 *
	 * @return The number of characters taken.
	 */
	private static int fitChars(IntHolder measured, BitmapFont metrics, int maxWidth, String s) {
		int length = s.length();
		int pos = 0;
		int lastBreak = 0;
		measured.value = 0;
		while (true) {
			if (pos >= length || isWhitespace(s.charAt(pos))) {
				int width;
				if (pos == length) {
					width = metrics.measureText(s);
				} else {
					width = metrics.measureSubstring(s, 0, pos + 1);
				}
				if (maxWidth < width) {
					if (lastBreak == 0) {
						// no word fits: cut the first one.
						do {
							pos--;
							int partWidth = metrics.measureSubstring(s, 0, pos + 1);
							if (partWidth <= maxWidth) {
								measured.value = partWidth;
								return pos;
							}
						} while (pos > 0);
						return 0;
					}
					return lastBreak;
				}
				if (pos < length) {
					pos++;
				}
				lastBreak = pos;
				measured.value = width;
				if (pos >= length) {
					return lastBreak;
				}
			} else {
				pos++;
			}
		}
	}
}
