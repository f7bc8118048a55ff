package com.valtarex.video;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * Data input stream that can read endian-transformed values.
 * 
 */
public class DataInputStreamEndian extends DataInputStream
{

  /**
   * The socket is only stored and returned; this stream does not read from it or close it.
   */
  Socket m_socket;

  /**
   * DataInputStreamEndian
   * 
   * @param is
   *            the underlying input stream
   * @param socket
   *            the socket the stream belongs to
   */
  public DataInputStreamEndian(InputStream is, Socket socket)
  {
    super(is);
    m_socket = socket;
  }

  /**
   * readIntEndian
   * 
   * @throws IOException
   */
  public int readIntEndian() throws IOException
  {
    // readInt reads big-endian, so swapping the result decodes little-endian data; bytes 01 00 00
    // 00 give 1.
    return EndianXForm.transForm(super.readInt());
  }


  /**
   * readShortEndian
   * 
   * @throws IOException
   */
  public short readShortEndian() throws IOException
  {
    return EndianXForm.transForm(super.readShort());
  }


  /**
   * readLongEndian
   * 
   * @throws IOException
   */
  public long readLongEndian() throws IOException
  {
    // All eight bytes are reversed, so reading a long through here gives the little-endian value.
    return EndianXForm.transForm(super.readLong());
  }


  public Socket getSocket()
  {
    return m_socket;
  }
}
