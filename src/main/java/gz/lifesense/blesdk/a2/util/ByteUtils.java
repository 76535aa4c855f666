/*
 * Converts between byte arrays, hex strings and integers for BLE payloads. Hex output comes from
 * bytesToHex (through bytesToLongs and longsToHex) or from formatHex; both produce lowercase text
 * with two digits per byte. Hex input goes through parseHexBytes, which accepts either case, or
 * hexToBytes, which needs uppercase. The integer helpers read or write four bytes in either byte
 * order, and the array helpers copy, join or reverse into new arrays.
 */
package gz.lifesense.blesdk.a2.util;

/**
 * 字节转换工具类
 * 
 */
public class ByteUtils {
	/**
	 * Searched by hexToBytes with indexOf, so only digits and uppercase A–F map to 0–15; any other
	 * character gives -1.
	 */
	private static String HEX_DIGITS = "0123456789ABCDEF";
	private static String[] BINARY_NIBBLES = {"0000","0001","0010","0011","0100","0101","0110","0111","1000","1001","1010","1011","1100","1101","1110","1111",};
    /**
     * 将两个16进制字符合并为一个字节
     */
	private static byte packHexPair(byte hi, byte lo) {
		// Each ASCII byte becomes a one-character string decoded as hex by Byte.decode; for
		// example '3','F' gives 3<<4 | 15 = 0x3F. A non-hex character throws
		// NumberFormatException.
		String hiS = new String(new byte[]{hi,});
		String loS = new String(new byte[]{lo,});
		return((byte)(Byte.decode("0x" + hiS)<<4 | Byte.decode("0x" + loS)));
	}
	/**
	 * 小端序
	 */
	public static int readIntLE(byte[] b, int p) {
		// Reads the least significant byte first, starting at index p, so p+3 must lie within the
		// array. {01,02,03,04} gives 0x04030201.
		return (b[p] & 0xFF) |
				(b[p + 1] & 0xFF) << 8 |
				(b[p + 2] & 0xFF) << 16 |
				(b[p + 3] & 0xFF) << 24;
	}
	
    /**
     * Meant for values 0–255 from bytesToLongs. Values under 16 get a leading 0, so {10, 255}
     * gives "0aff".
     */
    public static String longsToHex(long[] longs) {
    	
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < longs.length; i ++) {
            String hexString = Long.toHexString(longs[i]);
            if(longs[i] < 16) {
                sb.append("0");
            }
            sb.append( hexString);
        }
        return sb.toString();
    }
	/**
	 * 将int类型数字转换成长度为4的byte数组
	 * @param value
	 * @return 大端序
	 */
	public static byte[] intToBytesBE( int value ) 
	{ 
		
		// Writes the most significant byte first: 0x01020304 gives {01,02,03,04}, and readIntBE
		// turns it back.
		byte[] src = new byte[4];
		
		src[0] = (byte) (value>>>24); 
		src[1] = (byte) (value>>>16); 
		src[2] = (byte) (value>>>8); 
		src[3] = (byte) (value); 
		
		return src; 
	} 
	/**
	 * 将long转换为长度为8的byte数组（大端序）
	 */
	public static byte[] longToBytes(final long src) {
		return new byte[] { (byte) (src >>> 56), (byte) (src >>> 48), (byte) (src >>> 40), (byte) (src >>> 32), (byte) (src >>> 24), (byte) (src >>> 16), (byte) (src >>> 8), (byte) (src >>> 0) };
	}
	
	public static byte[] parseHexBytes(String hex) {
        // An odd-length string drops its last character, because the length is halved with integer
        // division.
        byte[] result = new byte[hex.length() / 2];
        byte[] hexBytes = hex.getBytes();
        for (int i = 0; i < result.length; i++) {
            result[i] = ByteUtils.packHexPair(hexBytes[i*2], hexBytes[i*2+1]);
        }
        return result;
    }
	
       
     public static byte[] copyRange(byte[] orig, int start, int end) {
    	 // end may run past orig. Only the available bytes are copied and the rest stay 0: for a
    	 // length-4 array with start 2 and end 6, two bytes are copied followed by two zeros. A
    	 // start greater than end throws.
    	 int length = end - start;
    	 if (length < 0)
    	 {
    		 throw new IllegalArgumentException(start + " > " + end);
    	 }
    	 byte[] result = new byte[length];
    	 System.arraycopy(orig, start, 
    			 result, 0,
    			 Math.min(orig.length - start, length));
    	 return result;
     }
    
     /**
      * 字节数组 连接
      * @param first
      * @param second
      * @return
      */
     public static byte[] concat(byte[] first, byte[] second) { 
		   byte[] result = new byte[first.length + second.length]; 
		 
		   for (int i = 0; i < first.length; i++) 
		     result[i] = first[i]; 
		 
		   for (int i = 0; i < second.length; i++) 
		     result[first.length + i] = second[i]; 
		 
		   return result; 
     } 
     
     public static long[] bytesToLongs(byte[] bytes) {
         // Masking with 0xFF reads each byte as unsigned, so (byte)0xA0 becomes 160 rather than
         // -96.
         long[] longs = new long[bytes.length];
         for(int i = 0; i < bytes.length; i ++) {
             longs[i] = bytes[i] & 0xFF;
         }
         return longs;
     } 
    // 大端序
	public static int readIntBE(byte[] b, int p) {
		return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | (b[p + 3] & 0xFF);
	}
	
	public static String bytesToHex(byte[] bytes) {
		return longsToHex(bytesToLongs(bytes));
	}
	/**
     * 方法描述：将一个int转换为小尾在前的字节数组
     */
    public static byte[] intToBytesLE(int n) {
        // Mirrors intToBytesBE. Using >> instead of >>> makes no difference, because the cast
        // keeps only the low 8 bits.
        byte[] b = new byte[4];
        b[3] = (byte) (n >> 24);
        b[2] = (byte) (n >> 16);
        b[1] = (byte) (n >> 8);
        b[0] = (byte) (n);
        return b;
    }
  //把16进制字符串转换成字节数组  
    public static byte[] hexToBytes(String hexString) {  
        // Each character pair is looked up in HEX_DIGITS; an odd final character is ignored.
        int len = hexString.length()/2;
        byte[] result = new byte[len];  
        for (int i = 0; i < len; i++)  
        	result[i] = (byte) ((byte) (HEX_DIGITS.indexOf(hexString.charAt(i*2))<<4)
                            |(byte) HEX_DIGITS.indexOf(hexString.charAt(i*2+1)));  
        return result;  
    }   
    
    public static byte[] reverseBytes(byte[] src) {
    	byte[] dst = new byte[src.length];
    	for (int i = 0, j = dst.length - 1; i < dst.length; i++, j--)
    		dst[i] = src[j];
    	return dst;
    }
    
    public static int bytesToInt(byte[] array)
    {
    	// Right-aligns the last four bytes or fewer into a big-endian buffer and zero-fills the
    	// front. {12,34,56} gives 0x00123456 = 1193046, and a longer array keeps only its last
    	// four bytes.
    	byte[] newArray = new byte[4];
    	int j = newArray.length-1;
    	int k = array.length-1;
        for(int i = j; i >= 0; i--, j--, k--)
        {
            if(k >= 0)
            {
                newArray[j] = array[k];
            }else{
                newArray[j] = 0;
            }
        }
        int temp,res=0;
        temp = newArray[0]&0xff;
        res += temp << 24;
        temp = newArray[1]&0xff;
        res += temp << 16;
        temp = newArray[2]&0xff;
        res += temp << 8;
        temp = newArray[3]&0xff;
        res += temp;
        return res;
    }
    
    /**
     * 16进制转换
     */
    public static String formatHex(byte[] src)
    {
    	String byteHex = "";
	  	// Null or empty input returns null, not an empty string.
	  	if (src == null || src.length <= 0) 
	  	{  
	  		return null;  
	  	}
  	    StringBuilder builder = new StringBuilder("");
  	     for (int i = 0; i <src.length; i++)
  	     {
  	         byteHex = Integer.toHexString(src[i] & 0xFF);
  	         if (byteHex.length() < 2)
  	         {
  	        	 builder.append(0);
  	         }
  	        builder.append(byteHex);
  	     }
  	   return builder.toString();
    }
    
}
