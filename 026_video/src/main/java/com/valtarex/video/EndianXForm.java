package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

/**<p>This class performs endian transformations on various types.</p>
 */
public class EndianXForm
{
  /**<p>Trace context for writing information.</p>
   */
  private static final String TRACE_CONTEXT = "VideoViewer";

  /**<p>Prevent instantiation of the class.</p>
   */
  private EndianXForm()
  {
  }

  /**<p>Endian-transform a short integer.</p>
   *
   * @param nValue The value to endian transform.
   *
   * @return The endian transformed value.
   */
  static public short transForm(short nValue)
  {
    // The upper byte is masked again after the shift because >> on a negative short sign-extends;
    // 0x1234 becomes 0x3412 and 0x80FF becomes 0xFF80.
    short nResult = (short)(((nValue & 0x00ff) << 8) |
                            ((nValue & 0xff00) >> 8 & 0x00ff));
    return nResult;
  }

  /**<p>Endian-transform an integer.</p>
   *
   * @param nValue The value to endian transform.
   *
   * @return The endian transformed value.
   */
  static public int transForm(int nValue)
  {
    // The low 16 bits, swapped, become the high half; 0x12345678 becomes 0x78563412. The mask
    // stops the sign-extended lower half from overwriting the high bits.
    int nResult = (int)((transForm((short)nValue) << 16) |
                        ((transForm((short)(nValue >> 16))) & 0x0000ffff));
    return nResult;
  }

  /**<p>Endian-transform a long integer.</p>
   *
   * @param nValue The value to endian transform.
   *
   * @return The endian transformed value.
   */
  static public long transForm(long nValue)
  {
    // The 0xffffffffL mask stops a negative low word from filling the upper 32 bits when it is
    // widened to long.
    long nResult = (((long)transForm((int)nValue) << 32) |
                    ((transForm((int)(nValue >> 32))) & 0xffffffffL));

    return nResult;
  }

  /**<p>Endian transform the contents of a byte array.</p>
   *
   * @param abyValues  The byte array to transform.
   *
   * @return The transformed byte array.
   */
  static public byte[] transForm(byte[] abyValues)
  {
    // A null input is logged and null is returned, so callers get null rather than an exception.
    byte[] abyReturn = null;

    try
    {
      abyReturn = new byte[abyValues.length];

      int nRFID = 0;
      int nCFID = abyValues.length - 1;

      for(int c = nRFID; c < abyValues.length; ++c, --nCFID)
      {
        abyReturn[c] = abyValues[nCFID];
      }
    }
    catch(NullPointerException npe)
    {
      Trace.logError(TRACE_CONTEXT, "(EndianXForm transform) abyValues null", npe);
    }

    return abyReturn;
  }

  /**<p>Takes an array of bytes stored in little-endian form and converts it
   * to big endian form.</p>
   *
   * @param abyValues  The array of bytes to convert.
   * @param nOffset The offset within the array to start the conversion.
   *
   * @return The endian transformed short value.
   *
   * @throws ArrayIndexOutOfBoundsException If the offset is out of range.
   */

  static public short transFormShort(byte[] abyValues, int nOffset)
  throws ArrayIndexOutOfBoundsException
  {
    short nRetValue = 0x0000;
    short nLoPart = 0;
    short nHiPart = 0;

    try
    {
      // Reads a little-endian 16-bit value; bytes {0x34, 0x12} give 0x1234. A null array is logged
      // and gives 0, but an offset past length-2 still throws.
      nLoPart = (short)((abyValues[nOffset]) & 0xFF);
      nHiPart = (short)(((abyValues[nOffset + 1]) << 8) & 0xFF00);

      nRetValue = (short)(nLoPart | nHiPart);

    }
    catch(NullPointerException npe)
    {
      Trace.logError(TRACE_CONTEXT,"(EndiaXForm transFormShort) abyValues null", npe);
    }

    return nRetValue;
  }

  /** Converts an integer to little endian format and then returns the
   * integer as an array of bytes.
   *
   * @param nValue  The integer to convert to little endian format.
   *
   * @return An array of bytes containing the endian transformed integer.
   */
  static public byte[] transFormArray(int nValue)
  {
    byte bResult[] = new byte[4];

    // Least significant byte first; 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
    bResult[0] = (byte)(nValue & 0x000000ff);
    bResult[1] = (byte)((nValue >> 8) & 0x000000ff);
    bResult[2] = (byte)((nValue >> 16) & 0x000000ff);
    bResult[3] = (byte)((nValue >> 24) & 0x000000ff);

    return bResult;
  }

  /** Converts a short to little endian format and then returns the
   * short as an array of bytes.
   *
   * @param nValue  The short to convert to little endian format.
   *
   * @return An array of bytes containing the endian transformed short.
   */
  static public byte [] transFormArray( short nValue)
  {
    byte bResult[] = new byte[2];

    bResult[0] = (byte)(nValue & 0x00ff);
    bResult[1] = (byte)((nValue >> 8) & 0x00ff);

    return bResult;
  }
}
