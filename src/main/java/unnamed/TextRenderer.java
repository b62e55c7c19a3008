package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws one line segment of source, from start to end, changing style at the tags of Record
 * entries in vec. The scan stops at the first record tagged at or past end, so vec is expected
 * sorted by tag.
 */
final class TextRenderer {

  // Initial style for the text to render
  private TextStyle style;

  // Start tag position and end tag position
  private int start;
  private int end;

  // Left padding in pixels
  private int leftPad;

  // Maximum width of the text to render
  private int width;

  // Width of the text when aligning
  private int alignWidth;

  // Renderer height in pixels
  private int lineHeight;

  // Baseline offset for renderer base
  private int baseline;

  // The horizontal alignment for the renderer
  private byte alignment;

  // Renderer offset
  public int indent;
  /**
   * Offsets added to the draw position: indent on x, top on y.
   */
  public int top;

  // Renderer operation starting index
  private int markerIndex;

  public TextRenderer(int renderWidth, int padding) {
    style = new TextStyle();

    start = 0;
    end = 0;

    baseline = 0;

    leftPad = padding;
    width = renderWidth;
    alignWidth = 0;

    lineHeight = 0;

    indent = 0;
    top = 0;

    // default alignment
    alignment = 1;

    markerIndex = 0;
  }

  // Sets the starting position of the renderer
  public final void setStart(int n) {
    start = n;
    style.setTag(start);
  }

  // Sets the ending position of the renderer
  public final void setEnd(int n) {
    end = n;
  }

  /**
   * Keeps the largest value passed, which is used as the pixel distance from the line bottom to
   * the glyph baseline.
   */
  public final void recordBaseline(int n) {
    if (n > baseline)
      baseline = n;
  }

  // Returns the start tag position
  public final int getStart() {
    return start;
  }

  // Returns the end tag position
  public final int getEnd() {
    return end;
  }

  // Sets the specified style for this renderer
  public final void saveState(TextStyle sr) {
    sr.copyTo(style);
    style.setTag(start);
  }

  // Returns the style this renderer is using
  public final TextStyle getStyle() {
    return style;
  }

  // Sets the height of this renderer in pixels
  public final void setLineHeight(int n) {
    lineHeight = n;
  }

  // Returns the height of this renderer in pixels
  public final int getLineHeight() {
    return lineHeight;
  }

  // Sets the width of the rendered text in pixels
  public final void setAlignWidth(int n) {
    alignWidth = n;
  }

  // Returns the width of the rendered text in pixels
  public final int getAlignWidth() {
    return alignWidth;
  }

  // Returns true if this renderer has processed all the text
  public final boolean isDone() {
    // Also true when start has moved past end.
    return (start >= end);
  }

  // Sets the horizontal alignment for this renderer
  public final void setAlignment(byte n) {
    alignment = n;
  }

  // Sets the operation starting index for this renderer
  public final void setMarkerIndex(int n) {
    markerIndex = n;
  }

  // Draws a segment of the source text using its style and
  // operations
  public final void draw(TextLayout layout, Graphics g,
                         int xOfs, int yOfs, String source,
                         Vector vec) {
    // Drawing uses a copy, so the renderer's own style is unchanged and every call starts from it.
    TextStyle tempStyle = new TextStyle();
    style.copyTo(tempStyle);

    Font font = null;
    BitmapFont fontMetrics;

    // Text position relative to the tag position
    int oldTag = start;

    // Character position for draw routines
    int xPos = xOfs + indent + leftPad;
    int yPos = yOfs + top;

    // Apply horizontal alignment
    switch (alignment) {
      // Alignment 2 centers and 3 right-aligns within width; any other value, including the
      // default 1, leaves the text at the left. Example: width 200 and alignWidth 150 give +25
      // centered and +50 right.
      case 2: // center
        xPos += (width - alignWidth) / 2;
        break;

      case 3: // right
        xPos += width - alignWidth;
        break;
    }

    // Records before markerIndex are never looked at, so earlier style changes reach this segment
    // only through style.
    int startingPos = markerIndex;
    int vecSize = vec.size();

    int newTag = 0;
    Object oper = null;
    fontMetrics = null;

    do {
      boolean useMetrics;

      // Creates the required font
      if (! (useMetrics = tempStyle.usesBitmapFont()))
        font = tempStyle.createFont();
      else {
        if (tempStyle.usesAccentFont())
          fontMetrics = layout.getFont(tempStyle.getEffectiveSize());
        else // get a metric scaled version
          fontMetrics = TextLayout.createFontMetrics(tempStyle.getEffectiveSize());
      }

      // Apply the color to be used for drawing
      int color = tempStyle.getColor();

      // Update the nearest tag
      if (vecSize != 0) {
        newTag = end;
        oper = null;

        // Loop until we have a valid tag
        for (int i = startingPos; i < vecSize; i++) {
          oper = vec.elementAt(i);

          // Found a valid tag?
          int position = ((Record) oper).tag;
          // Records tagged before start are skipped; the first one in range decides where the next
          // text run ends.
          if (position >= start && position < end) {
            // A record at or before the current position is applied before its text is drawn. A
            // later one is applied after the text up to it is drawn, so each record is applied
            // once.
            newTag = position;

            // Continue with the next tag on the next pass
            startingPos = i + 1;

            // Apply the tag for the text to draw
            if (newTag <= oldTag)
              tempStyle.applyOperation((Record) oper);
            break;
          }

          // Out of bounds?
          if (position >= end) {
            oper = null;
            break;
          }
        }
      } else { // Out of bounds now
        // With no records, the whole segment is one run.
        newTag = end;
      }

      // Process the text to draw
      if (newTag > oldTag) {
        g.setColor(color);

        // The glyph baseline lands baseline px above the line bottom. Example: yPos 0, lineHeight
        // 20, font height 16 with baseline position 13 (descent 3) and baseline 4 give a top of 20
        // - 16 - (4 - 3) = 3, putting the baseline at 16.
        int descenderHeight = 0;
        int segmentLen = 0;

        // Determine the height of the font and the screen space
        if (! useMetrics) {
          segmentLen = font.getHeight();
          descenderHeight = segmentLen - font.getBaselinePosition();
        } else {
          segmentLen = fontMetrics.getHeight();
          descenderHeight = segmentLen - fontMetrics.getBaselinePosition();
        }

        // Determine the y position to draw relative to lineHeight
        int drawY = yPos + lineHeight - segmentLen - (baseline - descenderHeight);

        // Raised or lowered text shifts by half the font height.
        if (tempStyle.isRaised()) {
          drawY -= segmentLen / 2;
        } else if (tempStyle.isLowered()) {
          drawY += segmentLen / 2;
        }

        // Draw the text upto the tag position
        if (! useMetrics) {
          g.setFont(font);
          // Char 160, the no-break space, is drawn as a plain space; the width below is still
          // measured on the unchanged source.
          g.drawString(source.substring(oldTag, newTag).replace((char)160, ' '), xPos, drawY, Graphics.TOP | Graphics.LEFT);
          xPos += font.substringWidth(source, oldTag, newTag - oldTag);
        } else {
          // Draw the text using the font graphics
          fontMetrics.drawText(g, xPos, drawY, source, oldTag, newTag - oldTag);
          xPos += fontMetrics.measureSubstring(source, oldTag, newTag - oldTag);
        }

        // Update old tag position
        oldTag = newTag;

        // Process the tag operations
        if (oper != null) {
          tempStyle.applyOperation((Record) oper);
        }
      }

      // Perform any pending tag operations
      if (oper != null) {
        // Does operation invoke a bullet ?
        if (((Record) oper).getType() == 9) {
          // Type 9 draws a bullet: a filled circle half the font height wide, inset a quarter
          // height, and advancing x by the full height. Example: height 16 gives an 8 px circle 4
          // px in and a 16 px advance.
          g.setColor(color);

          int bulletWidth = 0;
          int descenderHeight = 0;

          // Determine the height needed for the bullet
          if (! useMetrics) {
            bulletWidth = font.getHeight();
            descenderHeight = bulletWidth - font.getBaselinePosition();
          } else {
            bulletWidth = fontMetrics.getHeight();
            descenderHeight = bulletWidth - fontMetrics.getBaselinePosition();
          }

          // Draw the bullet
          int bulletHeight = bulletWidth / 2;

          int bulletYPos = yPos + (lineHeight - (baseline - descenderHeight) - bulletHeight) / 2;

          g.fillArc(xPos + bulletWidth / 4, bulletYPos, bulletHeight, bulletHeight, 0, 360);

          // Increment x position after drawing the bullet
          xPos += bulletWidth;
        } else if (((Record) oper).getType() == 13 ||
                   ((Record) oper).getType() == 14) {
          // Find the next tab position for drawing using relativeX
          // the position and the next tab stop size will tell
          // us the number of tabs

          // Find the position relative to this renderer's position
          int relativeX = xPos - xOfs;
          // Types 13 and 14 jump to the next multiple of tabWidth after the current x relative to
          // xOfs, always moving ahead. With tabWidth 40, x 45 goes to 80 and x 40 also goes to 80.
          // tabWidth must not be 0.
          int tabCount = (relativeX + layout.tabWidth) / layout.tabWidth;

          // Advance the x position to it
          xPos = xOfs + tabCount * layout.tabWidth;
        }
      }

      // Loop upto the end of the text
    } while (newTag < end);
  } // End draw

  // Draws the text that is part of the selection span
  public final void drawHighlighted(TextLayout layout, Graphics g,
                                    int xOfs, int yOfs, String source,
                                    Vector vec, int selOper) {
    // Everything that is in the selection span will be
    // highlighted by painting a background
    TextStyle tempStyle = new TextStyle();
    // Same walk as draw, but paints a background under runs inside the selection and shifts raised
    // or lowered text by two thirds of the font height.
    style.copyTo(tempStyle);

    Font font = null;
    BitmapFont fontMetrics;

    // Text position relative to the tag position
    int oldTag = start;

    // Character position for draw routines
    int xPos = xOfs + indent + leftPad;
    int yPos = yOfs + top;

    // Apply horizontal alignment
    switch (alignment) {
      case 2: // center
        xPos += (width - alignWidth) / 2;
        break;

      case 3: // right
        xPos += width - alignWidth;
        break;
    }

    int startingPos = markerIndex;
    int vecSize = vec.size();

    boolean isSelected = false;

    // Check if the selection operation is before the text
    // if it is then the selection operation might have cleared
    // after the last draw call
    if (selOper < startingPos) {
      // A selection record before markerIndex means the selection began on an earlier segment, so
      // this one starts highlighted.
      isSelected = true;
    }

    // Selection state used from the next segment on
    boolean pendingSelected = isSelected;

    int newTag = 0;
    Object oper = null;
    fontMetrics = null;
    boolean useMetrics = false;

    do {

      // Creates the required font
      if (! (useMetrics = tempStyle.usesBitmapFont()))
        font = tempStyle.createFont();
      else {
        if (tempStyle.usesAccentFont())
          fontMetrics = layout.getFont(tempStyle.getEffectiveSize());
        else // get a metric scaled version
          fontMetrics = TextLayout.createFontMetrics(tempStyle.getEffectiveSize());
      }

      // Apply the color to be used for drawing
      int color = tempStyle.getColor();

      // Update the nearest tag
      if (vecSize != 0) {
        newTag = end;
        oper = null;

        // Loop until we have a valid tag
        for (int i = startingPos; i < vecSize; i++) {
          oper = vec.elementAt(i);

          // Found a valid tag?
          int position = ((Record) oper).tag;
          if (position >= start && position < end) {
            newTag = position;

            // Continue with the next tag on the next pass
            startingPos = i + 1;

            // Apply the tag for the text to draw
            if (newTag <= oldTag)
              tempStyle.applyOperation((Record) oper);

            // Are we going to invoke the selection operation?
            if (((Record) oper).getType() == 7) {
              // Type 7 starts the selection only when it is the record at index selOper; type 8
              // always ends it.
              if (i == selOper)
                pendingSelected = true;

            } else if (((Record) oper).getType() == 8) {
              pendingSelected = false;
            }
            break;
          }

          // Out of bounds?
          if (position >= end) {
            oper = null;
            break;
          }
        }
      } else { // Out of bounds now
        newTag = end;
      }

      // Process the text to draw
      if (newTag > oldTag) {
        // Default to invalid width
        int sWidth = 0;

        // Determine the width of the subsection to draw
        if (! useMetrics)
          sWidth = font.substringWidth(source, oldTag, newTag - oldTag);
        else {
          // The width is measured before drawing so the background can be painted under the text.
          sWidth = fontMetrics.measureSubstring(source, oldTag, newTag - oldTag);
        }

        // Paint a background for this section if required
        if (isSelected) {
          g.setColor(0xfbf475);
          // The background spans the run width and the whole line height.
          g.fillRect(xPos, yPos, sWidth, lineHeight);
        }

        g.setColor(color);

        int descenderHeight = 0;
        int segmentLen = 0;

        // Determine the height of the font and the screen space
        if (! useMetrics) {
          segmentLen = font.getHeight();
          descenderHeight = segmentLen - font.getBaselinePosition();
        } else {
          segmentLen = fontMetrics.getHeight();
          descenderHeight = segmentLen - fontMetrics.getBaselinePosition();
        }

        // Determine the y position to draw, relative to lineHeight
        int drawY = yPos + lineHeight - segmentLen - (baseline - descenderHeight);

        if (tempStyle.isRaised()) {
          drawY -= segmentLen * 2 / 3;
        } else if (tempStyle.isLowered()) {
          drawY += segmentLen * 2 / 3;
        }

        // Draw the text upto the tag position
        if (! useMetrics) {
          g.setFont(font);
          g.drawString(source.substring(oldTag, newTag).replace((char)160, ' '), xPos, drawY, Graphics.TOP | Graphics.LEFT);
        } else {
          // Draw the text using the font graphics
          fontMetrics.drawText(g, xPos, drawY, source, oldTag, newTag - oldTag);
        }

        // Increase the draw position
        xPos += sWidth;

        // Update old tag
        oldTag = newTag;

        // Process any tag operations
        if (oper != null) {
          tempStyle.applyOperation((Record) oper);
        }
      }

      // Perform any pending tag operations
      if (oper != null) {
        // Does operation invoke a bullet ?
        if (((Record) oper).getType() == 9) {
          g.setColor(color);

          int bulletWidth = 0;

          // Determine the height needed for the bullet
          if (! useMetrics)
            bulletWidth = font.getHeight();
          else
            bulletWidth = fontMetrics.getHeight();

          // Draw the bullet
          int bulletHeight = bulletWidth / 2;
          int bulletYPos = yPos + (lineHeight - baseline - bulletHeight) / 2;

          g.fillArc(xPos + bulletWidth / 4, bulletYPos, bulletHeight, bulletHeight, 0, 360);

          // Increment x position after drawing the bullet
          xPos += bulletWidth;
        } else if (((Record) oper).getType() == 13 ||
                   ((Record) oper).getType() == 14) {
          // Find the next tab position for drawing using relativeX
          // the position and the next tab stop size will tell
          // us the number of tabs

          // Find the position relative to this renderer's position
          int relativeX = xPos - xOfs;
          int tabCount = (relativeX + layout.tabWidth) / layout.tabWidth;

          // Advance the x position to it
          xPos = xOfs + tabCount * layout.tabWidth;
        }
      }

      // Selection changes take effect from the next run, so the run ending at a type 7 or 8 record
      // keeps the old state.
      isSelected = pendingSelected;
    } while (newTag < end);

  } // End drawHighlighted

} // End Class
