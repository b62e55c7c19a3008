/*
 * Reads a version record. It discards 8 leading bytes, decodes the remaining size-8 bytes through
 * the dictionary reader into one string, and splits that string on newlines into numbered fields.
 * From these it stores four integers, a title and a description, then turns each literal
 * backslash-n pair in the title and description into a real newline. The getters just return what
 * the last parse stored; before any parse they give 0 or null.
 */
package unnamed;

import java.io.IOException;

// Parses dictionary version information; the fifth line is skipped
public final class VersionInfo {
  private int major;
  private int minor;
  private int build;
  private int count;
  private String title;
  private String description;


  public final void parse(RecordReader reader, long size, DictionaryReader dict) throws IOException {
    String info;
    // Skip the first 8 bytes
    reader.readFixedString(8);
    // The size counts the 8 skipped bytes as well, so only the remainder is decoded.
    info = reader.readFixedStringDecoded((int)size - 8, dict);

    int dict_size = info.length();
    
    // at is the index of the current line (the number of newlines passed); temp is where that line
    // starts.
    int at = 0;
    int temp = 0;

    for(int pos=0; pos < dict_size; pos++) { 	
      if(info.charAt(pos) == '\n') {
        if(at == 0) {
          // pos-1 drops the character just before the newline, so a line such as "3\r\n" parses as
          // 3.
          this.major = Integer.parseInt(info.substring(temp, pos-1));
        } 
        else if (at == 1) {
          this.minor = Integer.parseInt(info.substring(temp, pos-1));
        } 
        else if (at == 2) {
          this.build = Integer.parseInt(info.substring(temp, pos-1));
        } 
        else if (at == 3) {
          this.count = Integer.parseInt(info.substring(temp, pos-1));
        } 
        else if (at == 4) {
          ;
        } 
        else if (at == 5) {
          // The sixth line is kept whole, and everything after its newline, further newlines
          // included, becomes the description.
          this.title = info.substring(temp,pos);
          this.description = info.substring(pos+1,dict_size);
          break;
        }
        temp = pos+1;
        at++;
      }
    }

    temp = 0;
    String temp_title = "";

    // Replace escaped "\n" sequences in the title with newline characters
    for(int i = 1; i < this.title.length(); i++) {
      // Example: the characters A, backslash, n, B give "A" plus a newline, temp jumps past the n,
      // and the tail then adds "B".
      if(this.title.charAt(i-1) == '\\' && (char) this.title.charAt(i) == 'n') {
        temp_title += (this.title.substring(temp, i-1) + '\n');
        temp = i + 1;
      }
    }

    // Appends the text after the last escape, or the whole title when none was found.
    temp_title += this.title.substring(temp, this.title.length());
    this.title = temp_title;
  
    temp = 0;
    String temp_description = "";

    for(int i = 1; i < this.description.length(); i++) {
      if(this.description.charAt(i-1) == '\\' && (char) this.description.charAt(i) == 'n') {
        temp_description += (this.description.substring(temp, i-1) + '\n');
        temp = i + 1;
      }
    }
    
    temp_description += this.description.substring(temp, this.description.length());
    
    this.description = temp_description;    
  
  }

  public final int getMajor() {
    return this.major;
  }

  public final int getMinor() {
    return this.minor;
  }

  public final int getBuild() {
    return this.build;
  }

  public final int getCount() {
    return this.count;
  }

  public final String getTitle() {
    return this.title;
  }

  public final String getDescription() {
    return this.description;
  }
  }
