package com.valtarex.video;

import java.util.Arrays;

/**  
 * This class encapsulates a packet of data.
 */
class DSData 
{
	// maximum data length
	private static final int MAX_DATA_SIZE = 8220;
	private static final int VSP_PACKET_HEADER_LENGTH = 8;
	protected static final int VSP_PACKET_LENGTH_OFFSET = 6;
	protected static final int VSP_NUM_BYTES_PACKET_LENGTH = 2;
	protected static final int AERP_NUM_BYTES_PACKET_LENGTH = 4;
	
	private byte[] m_data;
	private int m_nDataID;
	private int m_nPacketHeaderLength;
	private int m_nPacketLengthOffset;
	private int m_nNumBytesPacketLength;
	
	/**
	* The DSData constructor.
	*/
	public DSData(int nPacketHeaderLength, int nPacketLengthOffset)
	{
		m_data = new byte[MAX_DATA_SIZE];
		m_nUsedLength = 0;
		m_nPacketHeaderLength = nPacketHeaderLength;
		m_nPacketLengthOffset = nPacketLengthOffset;
		if (m_nPacketLengthOffset == VSP_PACKET_LENGTH_OFFSET)
			m_nNumBytesPacketLength = VSP_NUM_BYTES_PACKET_LENGTH;
		else
			m_nNumBytesPacketLength = AERP_NUM_BYTES_PACKET_LENGTH;
	}
	
	/**
	* The DSData constructor.
	*/
	public DSData(int nID, int nPacketHeaderLength, int nPacketLengthOffset)
	{
		m_data = new byte[MAX_DATA_SIZE];
		m_nUsedLength = 0;
		m_nDataID = nID;
		m_nPacketHeaderLength = nPacketHeaderLength;
		m_nPacketLengthOffset = nPacketLengthOffset;
		if (m_nPacketLengthOffset == VSP_PACKET_LENGTH_OFFSET)
			m_nNumBytesPacketLength = VSP_NUM_BYTES_PACKET_LENGTH;
		else
			m_nNumBytesPacketLength = AERP_NUM_BYTES_PACKET_LENGTH;
	}
	
	/**
	* Sets the used length, capped at the data size
	*/
	public void setUsedLength(int len)
	{
		if (len <= m_data.length)
			m_nUsedLength = len;
		else
			m_nUsedLength = m_data.length;
	}

	/**
	* Gets the used length
	*/
	public int getUsedLength()
	{
		return m_nUsedLength;
	}
	
	/**
	* Gets the packet data
	*/
	public byte[] getData()
	{
		return m_data;
	}
	
	/**
	* Sets the packet data
	*/
	public void setData(byte[] data)
	{
		m_data = data;
	}
	
	/**
	* Sets a single byte at index
	*/
	public void setData(byte index, byte data)
	{
		m_data[index] = data;
	}
	
	/**
	* Gets the packet length from the packet data
	*/
	public int getPacketLength()
	{
		if (m_nNumBytesPacketLength == 2)
			return (short) (((m_data[m_nPacketLengthOffset] << 8) & 0xff00) | (m_data[m_nPacketLengthOffset+1] & 0xff));
		else if (m_nNumBytesPacketLength == 4)
			return (m_data[m_nPacketLengthOffset] << 24) | ((m_data[m_nPacketLengthOffset+1] << 16) & 0xff0000) | ((m_data[m_nPacketLengthOffset+2] << 8) & 0xff00) | (m_data[m_nPacketLengthOffset+3] & 0xff);
		else
			return 0;
	}
	
	/**
	* Clear the packet header and command of the data
	*/
	public void clearHeaderAndCommand()
	{
		for (int i = 0; i < m_nPacketHeaderLength+VSP_PACKET_HEADER_LENGTH; i++)
			m_data[i] = (byte) 0;
	}
	
	/**
	* Gets the size of the data
	*/
	public int getSize()
	{
		return m_data.length;
	}
	
	/**
	* Clears all the data.
	*/
	private void clearAll()
	{
		Arrays.fill(m_data, (byte) 0);
	}

	/**
	* Get a single byte of data
	*/
	public byte getInfo(int index)
	{
		return m_data[index];
	}
	
	private int m_nUsedLength;
}
