/*
 * Parses one dictionary package from a DataInputStream into public arrays, three images and
 * optional key tables, which callers read through the getters after load. load consumes the stream
 * in a fixed order, so the writer must emit every field in exactly that order. readImage handles
 * each of the three length-prefixed images.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class DictionaryData {
	public byte[][]		blobs;
	public int[]		offsets;
	public String		name;
	public int[]		codes;
	private Image	smallImage, mediumImage, largeImage;
	private char[][][] keyTables;
	private String[] labels;
	
	/**
	 * A zero length prefix means no image and yields null; otherwise exactly len bytes are read,
	 * so a short stream ends in EOFException before any image is decoded.
	 */
	public static Image readImage(DataInputStream input) throws IOException {
		int len=input.readInt();
		if(len==0)
			return null;
		byte[] imgData=new byte[len];
		input.readFully(imgData);
		return Image.createImage(new ByteArrayInputStream(imgData));
	}

	public final Image getLargeImage() {
		return largeImage;
	}

	public final Image getMediumImage() {
		return mediumImage;
	}

	public final Image getSmallImage() {
		return smallImage;
	}

	/**
	 * Reads, in order: a UTF string, a count of length-prefixed byte blobs, a count of ints for
	 * offsets, the name, a count of ints for codes, then the large, medium and small images.
	 */
	public void load(DataInputStream input) throws IOException {
		String encoding = input.readUTF();
		int rows = input.readInt();
		blobs = new byte[rows][];
		for(int i=0;i<rows;i++){
			int size = input.readInt();
			blobs[i] = new byte[size];
			input.readFully(blobs[i]);
		}
		int offsetRows = input.readInt();
		offsets = new int[offsetRows];
		for(int i=0;i<offsetRows;i++)
			offsets[i] = input.readInt();
		name = input.readUTF();
		int codeRows = input.readInt();
		codes = new int[codeRows];
		for(int i=0;i<codeRows;i++)
			codes[i] = input.readInt();

		//Read images.
		largeImage = readImage(input);
		mediumImage = readImage(input);
		smallImage = readImage(input);

		// Key tables are an optional trailing section: each table is a UTF label, a row count,
		// then rows of length-prefixed chars. A row count of zero or less leaves that table null,
		// and any read failure sets keyTables to null instead of failing the load.
		try{
			int tableCount=input.readInt();
			if(tableCount>0){
				keyTables=new char[tableCount][][];
				labels=new String[tableCount];
				for(int i=0;i<tableCount;i++){
					labels[i]=input.readUTF();
					int cnt=input.readInt();
					if(cnt>0){
						keyTables[i]=new char[cnt][];
						for(int j=0;j<cnt;j++){
							int len=input.readInt();
							keyTables[i][j]=new char[len];
							for(int k=0;k<len;k++)
								keyTables[i][j][k]=input.readChar();
						}
					}
				}
			}
		}catch(Exception e){
			//key tables missing or unreadable
			keyTables=null;
		}
	}

	public final char[][][] getKeyTables() {
		return keyTables;
	}

	public final String[] getLabels() {
		return labels;
	}



}
