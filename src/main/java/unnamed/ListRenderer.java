/*
 * Draws a fixed window of rows taken from a DictionaryView and keeps the index of one selected row
 * within it. setBounds tells the model how many rows fit, moving the selection past the top or
 * bottom asks the model to move instead, and selectEntry maps a page and slot back to a row
 * through the model.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ListRenderer
{
	private Font font;
	private Canvas owner;

	private int x, y, width, height;
	/**
	 * visibleRows starts at 4 until setBounds computes it; selectedRow indexes the visible window,
	 * not the whole list.
	 */
	private int visibleRows, selectedRow;

	private DictionaryView model;


	public ListRenderer(DictionaryView model, Canvas owner)
	{
		this.owner = owner;

		this.model = model;

		font = Font.getDefaultFont();

		visibleRows = 4;

		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}

	public final void setBounds(int x, int y, int width, int height)
	{
		this.x = 0;
		this.y = y;
		this.width = width;
		this.height = height;

		// With a 14-pixel font each row is 16 pixels, so a 70-pixel area holds 4 rows; a result
		// below one is raised to 1.
		visibleRows = this.height / rowHeight();

		if(visibleRows <= 0)
			visibleRows = 1;

		model.setRowCount(visibleRows);
	}


	// font height + 2 pixels for clarity
	private int rowHeight()
	{
		return font.getHeight() + 2;
	}


	public final String getSelectedText()
	{
		return model.getText(selectedRow);
	}


	public final int getSelectedPage()
	{
		return model.getPage(selectedRow);
	}


	public final int getSelectedSlot()
	{
		return model.getSlot(selectedRow);
	}


	public final void moveSelection(int direction)
	{
		if(direction == Canvas.DOWN)
		{
			// Downward moves stop at a row with no text, so the selection never lands below the
			// last entry.
			if((selectedRow + 1) == visibleRows)
			{
				// already on the last visible row: let the model move on
				model.moveNext();
			}
			else if(model.getText(selectedRow + 1) != null)
			{
				selectedRow++;
			}
		}
		else if(direction == Canvas.UP)
		{
			if(selectedRow == 0)
			{
				// already on the first row: let the model move back
				model.movePrevious();
			}
			else
			{
				selectedRow--;
			}
		}

		repaintArea();
	}

	private void repaintArea()
	{
		owner.repaint(x, y, width, height);
	}


	public final void selectEntry(int page, int slot)
	{
		selectedRow = model.locate(page, slot);

		repaintArea();
	}


	public final void paintRows(Graphics g)
	{
		if(height <= 0 || width <= 0)
		{
			return;
		}

		int clipX = g.getClipX(), clipY = g.getClipY();
		int cW = g.getClipWidth(), cH = g.getClipHeight();

		// Skips drawing when the clip rectangle does not touch this area.
		if(clipX + cW < x || x + width < clipX || clipY + cH < y || y + height < clipY)
		{
			return;
		}

		int rX = this.rowHeight();
		int row;

		for(row = 0; row < visibleRows; row++)
		{
			String string = model.getText(row);

			if(string != null)
				string = string.replace('・', '•');

			if(string != null)
			{
				if(row == selectedRow)
				{
					g.setColor(206, 207, 255);
				}
				else
				{
					// alternate row shading
					if(row % 2 == 0)
						g.setColor(239, 239, 239);
					else
						g.setColor(255, 255, 255);
				}

				g.fillRect(x, y + rX * row, width, rX);
				g.setColor(0, 0, 0);

				Font rowFont = g.getFont();
				int ypos = y + rX * row + (rX - rowFont.getHeight()) / 2 + rowFont.getBaselinePosition();
				int textX = x + 2;

				// Drops one character at a time until the text plus "..." fits in width minus 4;
				// if even one character does not fit, the full text is drawn.
				if(rowFont.stringWidth(string) > width - 2)
				{
					// shorten the text until it fits with a trailing ellipsis
					int size = string.length();
					String strg;
					int strX;

					do
					{
						strg = string.substring(0, size) + "...";
						strX = rowFont.stringWidth(strg);
					}
					while(--size > 0 && strX > width - 4);

					if(strX <= width - 4)
					{
						g.drawString(strg, textX, ypos, Graphics.BASELINE | Graphics.LEFT);
						continue;
					}
				}

				g.drawString(string, textX, ypos, Graphics.BASELINE | Graphics.LEFT);
			}
		}

		// clear the space below the last row
		g.setColor(255, 255, 255);
		// With 4 rows of 16 pixels in a 70-pixel area, this fills the remaining 6 pixels.
		g.fillRect(x, y + rX * row, width, height - visibleRows * rX);
	}
}
