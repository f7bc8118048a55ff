/*
 * Static helpers for strings and byte arrays: uppercase hex encoding and decoding, SHA digests,
 * Base64 encoding and decoding over the dictionary below, and small null-aware comparisons and
 * formatters. The hex and digest methods reject null or empty input with ExceptionInvalidArgument,
 * and the digest's hex form reuses toTwoByteAsciiHex. Conversions between strings and bytes use
 * String.getBytes and new String(byte[]), so they follow the platform default charset.
 */
package com.valtarex.lib.util;

import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtilities
{

    /**
     * Standard Base64 alphabet. A character's index is its 6-bit value, so 'A' is 0 and '/' is 63.
     */
    private static final String BASE64_DICTIONARY = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";



	 public static String toTwoByteAsciiHex(String sAsciiString) throws ExceptionInvalidArgument
	 {
        if( sAsciiString == null || sAsciiString.length() == 0 ) {
            throw new ExceptionInvalidArgument();
        }

        return toTwoByteAsciiHex( sAsciiString.getBytes() );
	 }


	 /**
	  * Each byte becomes two uppercase hex characters, high nibble first, so the result is twice
	  * the input length. Example: byte 0xAF gives c=175, then nMS=10 maps to 65 ('A') and nLS=15
	  * maps to 70 ('F').
	  */
	 public static String toTwoByteAsciiHex(byte[] aByteArray) throws ExceptionInvalidArgument
	 {
		  if( aByteArray == null || aByteArray.length == 0 ) {
				throw new ExceptionInvalidArgument();
		  }

		  byte[]   aAscii = new byte[2 * aByteArray.length];
		  int   c;
		  int   nMS, nLS;
		  int   nAsciiIndex = 0;

		  for( int i = 0; i < aByteArray.length; ++ i )
		  {
				// The mask undoes sign extension, so negative bytes map to 128..255.
				c = (int)aByteArray[i] & 0x000000FF;

				nMS = (c & 0x000000F0) >> 4;

				// Nibble values 10..15 map to 'A'..'F' (65 upward), and 0..9 map to '0'..'9' (48
				// upward).
				if( nMS >= 10 ) {
					 nMS = (nMS - 10) + 65;
				}else {
					 nMS += 48;
				}

				nLS = (c & 0x0000000F);

				if( nLS >= 10 ) {
					 nLS = (nLS - 10) + 65;
				}else {
					 nLS += 48;
				}

				aAscii[nAsciiIndex++] = (byte)nMS;
				aAscii[nAsciiIndex++] = (byte)nLS;

		  }

		  return new String( aAscii );

	 }


	 /**
	  * Inverse of toTwoByteAsciiHex: it reads characters in pairs and accepts only '0'-'9' and
	  * uppercase 'A'-'F'. Any other character, or an odd length where the second read runs past
	  * the end, ends in ExceptionInvalidArgument through the catch below. Example: "4A" gives nMS
	  * 0x40 and nLS 0x0A, so the byte is 0x4A.
	  */
	 public static String fromTwoByteAsciiHex(String sTwoAsciiBytes) throws ExceptionInvalidArgument
	 {
		  byte  bByte, nMS, nLS;

		  if( sTwoAsciiBytes == null || sTwoAsciiBytes.length() == 0 ) {
				throw new ExceptionInvalidArgument();
		  }

		  try
		  {
				byte[]   aByteArray = sTwoAsciiBytes.getBytes();
				byte[]   aReturn = new byte[aByteArray.length / 2];
				int nIndex = 0;
				for( int i = 0; i < aByteArray.length; ++ i )
				{
					bByte = aByteArray[i];
					if( bByte >= (int)'A' && bByte <= (int)'F' ) {
					  nMS = (byte)(bByte - (byte)'A' + (byte)10);
					}
					else if( bByte >= (int)'0' && bByte <= (int)'9' ) {
					  nMS = (byte)(bByte - (byte)'0');
					}
					else {
						throw new ExceptionInvalidArgument();
					}
					nMS = (byte)((int)nMS << 4);
					nMS &= 0x000000F0;

					// The pre-increment takes the second character of the pair, and the loop's own
					// increment then moves on to the next pair.
					bByte = aByteArray[ ++ i];
					if( bByte >= (int)'A' && bByte <= (int)'F' ) {
					  nLS = (byte)(bByte - (byte)'A' + (byte)10);
					}
					else if( bByte >= (int)'0' && bByte <= (int)'9' ) {
					  nLS = (byte)(bByte - (byte)'0');
					}
					else {
						throw new ExceptionInvalidArgument();
					}
					nLS &= 0x0000000F;

					aReturn[nIndex++] = (byte)(nMS | nLS);
				}
				return new String( aReturn );
		  }
		  catch( Exception e )
		  {
				throw new ExceptionInvalidArgument();
		  }
	 }


	 public static boolean stringsEqual( String s1, String s2 ) {
		return s1 == null ? s2 == null : s1.equals(s2);
	 }


	 /**
	  * Joins the elements as StringBuffer.append renders them, separated by commas with no spaces.
	  * For example, {1,2} gives "[1,2]" and an empty array gives "[]".
	  */
	 public static String arrayToString( Object[] a )
	 {
        StringBuffer    sb = new StringBuffer();
        sb.append('[');
        for( int i = 0; i < a.length; i ++ )
        {
            if( i > 0 )
                sb.append(',');
            sb.append( a[i] );
        }
        sb.append(']');
        return sb.toString();
	 }


	 /**
	  * Returns the index of the first element equal to sValue, or -1 if there is none. A null
	  * element is passed to equals and so never matches.
	  */
	 public static int findStringInArray( String sValue,
								  String[]   aValues )
	 {
	    for (int i = 0; i < aValues.length; i ++ )
	    {
			if( sValue.equals(aValues[i]) )
				return i;
	    }

	    return -1;
	 }


	 /**
	  * A string of only whitespace counts as empty.
	  */
	 public static boolean isNotEmpty( String s )
	 {
        return s != null && s.trim().length() > 0;
	 }


	/**
	 * Builds the simple class name, then '@', then the hashCode in hex. A null argument gives
	 * "null".
	 */
	public static String toSystemString( Object obj )
	{
        String s = null;

        if( obj == null )
            s = String.valueOf(obj);
        else
        {
            String sFullName = obj.getClass().getName();
            String sClassName = sFullName.substring( sFullName.lastIndexOf('.') + 1 );
            s = new StringBuffer().append( sClassName ).append("@").append(Integer.toHexString(obj.hashCode())).toString();
        }

        return s;
	}


	 /**
	  * "SHA" selects SHA-1, so the digest is 20 bytes. If the algorithm is missing, the method
	  * throws ExceptionRequestFailed.
	  */
	 public static byte[] getShaHash(String sIn) throws ExceptionRequestFailed, ExceptionInvalidArgument
	 {
		  if( sIn == null || sIn.length() == 0 ) {
				throw new ExceptionInvalidArgument();
		  }

		  try
		  {
				MessageDigest   md = MessageDigest.getInstance("SHA");
				md.update(sIn.getBytes());
				return md.digest();
		  }
		  catch( NoSuchAlgorithmException E2 )
		  {
				throw new ExceptionRequestFailed();
		  }
	 }


	 /**
	  * Gives the same digest as getShaHash, as 40 uppercase hex characters. Both checked
	  * exceptions from the helpers surface as ExceptionRequestFailed.
	  */
	 public static String getShaHashAsHexString(String sIn)
	 throws ExceptionRequestFailed, ExceptionInvalidArgument
	 {
		  if( sIn == null || sIn.length() == 0 ) {
				throw new ExceptionInvalidArgument();
		  }

		  try
		  {
				MessageDigest   md = MessageDigest.getInstance("SHA");
				md.update(sIn.getBytes());
				return toTwoByteAsciiHex( md.digest() );
		  }
		  catch( ExceptionInvalidArgument E1 )
		  {
				throw new ExceptionRequestFailed();
		  }
		  catch( NoSuchAlgorithmException E2 )
		  {
				throw new ExceptionRequestFailed();
		  }
	 }

    /**
     * Trims the input, drops trailing '=' padding, then feeds 6 bits per character into bitBuffer.
     * It writes out a byte whenever 8 or more bits are pending, and any leftover bits below 8 are
     * discarded. A character outside the dictionary, embedded whitespace included, throws
     * ExceptionInvalidArgument.
     */
    public static byte[] decodeBase64(String base64Str) throws ExceptionInvalidArgument
    {
        base64Str = base64Str.trim();

        while( base64Str.length() > 0 && base64Str.charAt(base64Str.length() - 1) == '=')
        {
            base64Str = base64Str.substring(0, base64Str.length() - 1);
        }

        // Example: "TWE=" becomes "TWE", length 3, so 2 bytes. T=19 and W=22 give buffer 1238 with
        // 12 bits, which writes 1238>>4 = 77. E=4 then gives buffer 79236 with 10 bits, which
        // writes 79236>>2 = 19809, whose low byte is 97.
        byte[] decodedData = new byte[base64Str.length() * 3 / 4];

        int bitBuffer = 0;
        int bitsLeft = 0;
        int i = 0;
        int i_base64 = 0;

        while( i < decodedData.length )
        {
            int index = BASE64_DICTIONARY.indexOf(base64Str.charAt(i_base64++));
            if( index != -1 )
            {
                bitBuffer = (bitBuffer << 6) | (index & 0x3f);
                bitsLeft += 6;

                if( bitsLeft >= 8 )
                {
                    // Only the low bitsLeft bits of bitBuffer matter. Higher bits fall away in the
                    // byte cast.
                    decodedData[i++] = (byte)(bitBuffer >> (bitsLeft - 8));
                    bitsLeft -= 8;
                }
            }
            else
                throw new ExceptionInvalidArgument();
        }

        return decodedData;
    }

    /**
     * Shifts each byte into bitBuffer and writes a character for every complete 6-bit group. The
     * tail loop pads the 2 or 4 leftover bits with zeros and writes '=' for groups made only of
     * padding, so the output length is a multiple of 4 and empty input gives "". Example: bytes 77
     * and 97 give 'T' (19) and 'W' (22) with 4 bits left, then 'E' from those bits plus zeros,
     * then '=', for "TWE=".
     */
    public static String encodeAsBase64( byte[] data )
    {
        StringBuffer sb = new StringBuffer();
        int bitBuffer = 0;
        int bitsLeft = 0;
        int i = 0;

        while (i < data.length)
        {
            bitBuffer = (bitBuffer << 8) | (data[i++] & 0xff);
            bitsLeft += 8;

            while (bitsLeft >= 6)
            {
                sb.append(BASE64_DICTIONARY.charAt((bitBuffer >> (bitsLeft - 6)) & 0x3f));
                bitsLeft -= 6;
            }
        }

        // remaining counts the real data bits not yet written. Once it is zero or below, an
        // all-zero group is padding and is written as '='.
        int remaining = bitsLeft;

        while( bitsLeft != 0 )
        {
            bitBuffer <<= 8;
            bitsLeft += 8;

            while( bitsLeft >= 6 )
            {
                int index = (bitBuffer >> (bitsLeft - 6)) & 0x3f;
                if( index == 0 && remaining <= 0 )
                    sb.append('=');
                else
                    sb.append(BASE64_DICTIONARY.charAt(index));

                bitsLeft -= 6;
                remaining -= 6;
            }
        }

        return sb.toString();
    }


}
