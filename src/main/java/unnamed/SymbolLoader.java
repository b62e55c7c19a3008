/*
 * Loads a bitmap symbol font from a bundled resource chosen by line height, replacing any glyphs
 * already held.
 */
package unnamed;

import java.io.InputStream;

final class SymbolLoader extends BitmapFont{
	public SymbolLoader() {
	}	

	public final void loadFont(int height){
		InputStream stream=null;
		// Heights up to 15, 18 and 21 pick the three smaller files, and anything taller picks the
		// largest; e.g. 20 picks /symb19.bin.
		if(height<=15)
			stream=getClass().getResourceAsStream("/symb14.bin");
		else if(height<=18)
			stream=getClass().getResourceAsStream("/symb17.bin");
		else if(height<=21)
			stream=getClass().getResourceAsStream("/symb19.bin");
		else
			stream=getClass().getResourceAsStream("/symb24.bin");
		glyphs.removeAllElements();
		
		// The header is eight ints: the fifth becomes descent and the eighth the glyph count,
		// while the rest only advance the stream to the glyph data.
		int dummy=readInt(stream);
		dummy=readInt(stream);
		height=readInt(stream);
		dummy=readInt(stream);
		descent=readInt(stream);
		dummy=readInt(stream);
		dummy=readInt(stream);
		glyphCount=readInt(stream);
		for(int i=0; i<glyphCount; i++){
			readGlyph(stream);
		}

		closeStream(stream);
	}
}
