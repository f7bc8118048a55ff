package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Data output stream that can write endian-transformed values.
 * 
 */
public class DataOutputStreamEndian extends DataOutputStream
{
  /**
   * The byte-array write below logs a null array and writes nothing, and does not throw.
   */
  private final static String TRACE_CONTEXT = "VideoViewer";
  /**
   * DataOutputStreamEndian
   * 
   * @param os
   *            the underlying output stream
   */
  public DataOutputStreamEndian(OutputStream os)
  {
    super(os);
  }

  /**
   * writeIntEndian
   * 
   * @param nValue
   *            the value to write
   */
  public void writeIntEndian(int nValue) throws IOException
  {
    // writeInt emits big-endian bytes, so writing the swapped value puts the bytes on the wire
    // little-endian; 1 is written as 01 00 00 00.
    super.writeInt(EndianXForm.transForm(nValue));
  }


  /**
   * writeShortEndian
   * 
   * @param nValue
   *            the value to write
   */
  public void writeShortEndian(short nValue) throws IOException
  {
    super.writeShort(EndianXForm.transForm(nValue));
  }


  /**
   * writeLongEndian
   * 
   * @param nValue
   *            the value to write
   */
  public void writeLongEndian(long nValue) throws IOException
  {
    super.writeLong(EndianXForm.transForm(nValue));
  }


  /**
   * writeByteArrayEndian
   * 
   * @param abyValues
   *            the bytes to write in reversed order
   */
  public void writeByteArrayEndian(byte[] abyValues) throws IOException
  {
    try
    {
      // The whole array is written in reverse order, so it is treated as one multi-byte value
      // rather than as separate fields.
      super.write(EndianXForm.transForm(abyValues));
    }
    catch (NullPointerException e)
    {
      Trace.logError(TRACE_CONTEXT, "abyValues null", e);
    }
  }
}
