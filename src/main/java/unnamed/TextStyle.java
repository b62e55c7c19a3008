/*
 * Holds the current text attributes while formatting records are applied in sequence, and turns
 * them into an LCDUI Font and a color. applyOperation updates the state from one record at a time,
 * and copyTo snapshots all of it into another instance.
 */
package unnamed;

import javax.microedition.lcdui.Font;

final class TextStyle{
	public TextStyle(){
		reset();
		underlined = false;
		accentFont = false;
		symbolFont = false;
	}
	
	public final void setTag(int v){
		tag=v;
	}

	/**
	 * Returns attributes to their defaults but keeps underline and tag, which only the
	 * constructor, records and setTag change.
	 */
	public final void reset(){
		styleFlags=0;
		color=0;
		fontSize=0;
		face=Font.FACE_PROPORTIONAL;
		accentFont=false;
		symbolFont=false;
	}
	
	//style flag bits: 1 bold, 2 italic, 4 underline, 8 raised, 16 lowered
	public final boolean isRaised(){
		return (styleFlags&8)!=0;
	}
	
	public final boolean isLowered(){
		return (styleFlags&0x10)!=0;
	}
	
	/**
	 * Raised and lowered text always uses the small size, matching createFont.
	 */
	public final int getEffectiveSize(){
		if(isRaised() || isLowered())
			return Font.SIZE_SMALL;
		return fontSize;
	}
	
	public final boolean usesAccentFont(){		
		return accentFont;
	}
	
	public final boolean usesBitmapFont(){		
		return accentFont || symbolFont;
	}

	public final Font createFont(){
		int fstyle=((styleFlags&1)!=0) ? Font.STYLE_BOLD : Font.STYLE_PLAIN;
		if((styleFlags&2)!=0)
			fstyle|=Font.STYLE_ITALIC;
		// Underline comes from either the underline records or style bit 4.
		if(underlined || (styleFlags&4)!=0)
			fstyle|=Font.STYLE_UNDERLINED;
		int fsize=fontSize;
		if(isRaised() || isLowered())
			fsize=Font.SIZE_SMALL;
		return Font.getFont(face,fstyle,fsize);
	}
	
	public final int getColor(){
		// Underlined text uses a fixed blue, overriding the stored color.
		if(underlined)
			return 0x5555FF;
		return color;
	}
	
	public final void copyTo(TextStyle to){
		to.color=color;
		to.face=face;
		to.fontSize=fontSize;
		to.styleFlags=styleFlags;
		to.tag=tag;
		to.underlined=underlined;
		to.accentFont=accentFont;
		to.symbolFont=symbolFont;
	}

	/**
	 * Every non-null record sets the tag, even types not handled below. Type 2 maps a point size
	 * to three sizes: below 10 small, below 18 medium, otherwise large, so 12 gives medium. Type 1
	 * ORs style bits in and type 4 clears them.
	 */
	public final void applyOperation(Record op){
		if(op==null)
			return;
		tag=op.tag;
		switch(op.getType()){
			case 2:
				FontSizeEntry operation=(FontSizeEntry)op;	
				if(operation!=null){
					int size=operation.getSize();
					if (size < 10) 
						fontSize = Font.SIZE_SMALL;
					else if (size < 18)
						fontSize = Font.SIZE_MEDIUM;
					else 
						fontSize = Font.SIZE_LARGE;
				}break;
			
			case 3:				
				IntEntry operationi=(IntEntry)op;
				if(operationi!=null)
					color=operationi.getValue();				
				break;
			case 1:{
				ByteElement operationf=(ByteElement)op;
				if(operationf!=null)
					styleFlags|=operationf.getValue();				
				break;}
			case 4:{
				ByteElement operationr=(ByteEntry)op;
				if(operationr!=null)
					styleFlags&=~operationr.getValue();				
				break;}
			
			case 11:
				accentFont=true;
				break;
				
			case 12:
				accentFont=false;
				break;
				
			case 15:
				symbolFont=true;
				break;
				
			case 16:
				symbolFont=false;
				break;
				
			case 7:
				underlined=true;
				break;
				
			case 8:
				underlined=false;
				break;
		}
	}

	private boolean	accentFont;
	private boolean	underlined;
	private boolean	symbolFont;
	private int 		face,color;
	private byte styleFlags;
	private int fontSize;
	private int tag=0;
}
