package unnamed;

/** 
 * A class for decoding text into keys. 
 */
public final class KeyCodec {

  // Reads 11 characters (the sixth one is skipped, the rest must be digits)
  // and stores the number in four bytes
  public static boolean parseDigits(String key, byte[] values) {
    int digit = 0;
    long long_value = 0;
    int pos = 0;
    int length = key.length();
    while (pos < length && digit < 11) {
      char ch = key.charAt(pos);
      if (digit != 5) {
        if (ch < '0' || ch > '9') {
          return false;
        }
        long_value = (10 * long_value) + (ch - '0');
      }
      digit++;
      pos++;
    }
    if (digit < 11) {
      return false;
    }
    // Split long_value to four bytes
    values[0] = (byte) (long_value >>> 24);
    values[1] = (byte) ((long_value & 0xFF0000) >>> 16);
    values[2] = (byte) ((long_value & 0xFF00) >>> 8);
    values[3] = (byte) (long_value & 0x00000000000000FFL);
    return true;
  }

  // Scrambles a four-byte block and splits the result into fields
  // Always returns true
  public static boolean mixBlock(byte[] block, int [] data) {
    // Java bytes are signed so they are masked to unsigned values
    int[] temp = new int[4];
    temp[0] = block[0];
    temp[1] = block[1];
    temp[2] = block[2];
    temp[3] = block[3]; 
    
    int b0 = temp[0]&0xFF; 
    int b1 = temp[1]&0xFF;  
    int b2 = temp[2]&0xFF; 
    int b3 = temp[3]&0xFF; 
    
    b3 = ((( b3^(b2>>2) )&0xFF)+b2+b0+b1)&0xFF; 
    b2 = ((( b2^(b1>>4) )&0xFF)+b1+b3+b0)&0xFF; 
    b1 = ((( b1^(b0<<3) )&0xFF)+b0+b3+b2)&0xFF; 
    b0 = ((( b0^(b2>>1) )&0xFF)+b2+b3+b1)&0xFF; 
    b3 = ((( b3^(b2>>3) )&0xFF)+b2+b0+b1)&0xFF; 
    b2 = ((( b2^(b1>>2) )&0xFF)+b1+b3+b0)&0xFF; 
    b1 = ((( b1^(b0<<4) )&0xFF)+b0+b3+b2)&0xFF; 
    b0 = ((( b0^(b2>>1) )&0xFF)+b2+b3+b1)&0xFF; 
    b3 = ((( b3^(b2>>2) )&0xFF)+b2+b0+b1)&0xFF; 
    b2 = ((( b2^(b1>>3) )&0xFF)+b1+b3+b0)&0xFF; 
    b1 = ((( b1^(b0<<2) )&0xFF)+b0+b3+b2)&0xFF; 
    b0 = ((( b0^(b2>>3) )&0xFF)+b2+b3+b1)&0xFF; 
    
    // Store the scrambled block 
    temp[0] = b0;
    temp[1] = b1;
    temp[2] = b2; 
    temp[3] = b3;
    
    data[0] = temp[0];
    data[1] = temp[1] >>> 4&0x07; 
    data[2] = temp[1] & 0x0F;
    data[3] = temp[2] >>> 4;

    return true;
  }

}
