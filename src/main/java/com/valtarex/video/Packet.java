/*
 * Base for fixed-layout packets stored in a DSData buffer, with a big-endian length field of 2 or
 * 4 bytes at a configurable offset. Subclasses supply the recognizable pattern and the type.
 * setDataAndType attaches a buffer and writes the pattern, type and length in that order. Each
 * length write also sets the buffer's used length.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

public abstract class Packet
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    protected static final int VSP_PACKET_HEADER_LENGTH = 8; //Length of header in bytes
    protected static final int VSP_MIN_PACKET_LENGTH = 16;
    protected static final int VSP_PACKET_LENGTH_OFFSET = 6; //Offset of the length field from the start of the packet
    protected static final int VSP_NUM_BYTES_PACKET_LENGTH = 2;       

    /**
     * Becomes null after clearDataObject, or after another packet takes it through
     * transferDataObject; methods that read the array then throw NullPointerException.
     */
    private DSData m_dsData = null;
    private int m_nPacketHeaderLength = VSP_PACKET_HEADER_LENGTH;
    private int m_nMinimumPacketLength = VSP_MIN_PACKET_LENGTH;
    private int m_nPacketLengthOffset = VSP_PACKET_LENGTH_OFFSET;
    private int m_nNumBytesPacketLength = VSP_NUM_BYTES_PACKET_LENGTH;       

    public Packet()
    {
        m_dsData = new DSData(VSP_PACKET_HEADER_LENGTH, VSP_PACKET_LENGTH_OFFSET);
        m_nPacketHeaderLength = VSP_PACKET_HEADER_LENGTH;
        m_nMinimumPacketLength = VSP_MIN_PACKET_LENGTH;
        m_nPacketLengthOffset = VSP_PACKET_LENGTH_OFFSET;
        m_nNumBytesPacketLength = VSP_NUM_BYTES_PACKET_LENGTH;       
    }
    
    /**
     * Lets a subclass use another header layout; the length methods handle only a length width of
     * 2 or 4.
     */
    public Packet(int nPacketHeaderLength, int nMinimumPacketLength, int nPacketLengthOffset, int nNumBytesPacketLength)
    {
        m_dsData = new DSData(nPacketHeaderLength, nPacketLengthOffset);
        m_nPacketHeaderLength = nPacketHeaderLength;
        m_nMinimumPacketLength = nMinimumPacketLength;
        m_nPacketLengthOffset = nPacketLengthOffset;
        m_nNumBytesPacketLength = nNumBytesPacketLength;       
    }
        
    public Packet(DSData dsData, int nPacketHeaderLength, int nMinimumPacketLength, int nPacketLengthOffset, int nNumBytesPacketLength)
    {
        m_dsData = dsData;
        m_nPacketHeaderLength = nPacketHeaderLength;
        m_nMinimumPacketLength = nMinimumPacketLength;
        m_nPacketLengthOffset = nPacketLengthOffset;
        m_nNumBytesPacketLength = nNumBytesPacketLength;       
    }    
    
    public DSData getData()
    {
        return m_dsData;
    }
    
    public void setData(DSData dsData)
    {
        m_dsData = dsData;
    }
    
    /**
     * Writes straight into the backing array; an offset outside it throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setData(byte nByte, int nArrayOffset)
    {
        m_dsData.getData()[nArrayOffset] = nByte;                
    }

    /**
     * Moves the buffer rather than sharing it: the source packet is left without data, so only one
     * packet owns the buffer afterwards.
     */
    protected void transferDataObject(Packet fromPacketObj)
    {
        m_dsData = fromPacketObj.m_dsData;
        fromPacketObj.m_dsData = null;
    }

    public byte getData(int nArrayOffset)
    {
        return m_dsData.getData()[nArrayOffset];
    }

    public void setDataAndType(DSData dsData, short nPacketType, short nPacketLength)
    {
        //Set data
        setData(dsData);
        //Set the recognizable pattern
        setPacketRecognizablePattern();
        //Set the packet type (abstract)
        setPacketType(nPacketType);
        //Set the packet length
        if (m_nNumBytesPacketLength == 4)
        {
        	// The short is widened with sign extension, so no length above 32767 can reach a
        	// 4-byte field through this method.
        	setPacketLength((int)nPacketLength);
        }
        else
        {
        	setPacketLength(nPacketLength);
        }
    }

    protected void clearDataObject()
    {
        m_dsData = null;
    }

    public abstract void setPacketType(short nType);
        
    public void setPacketLength(short nPacketLength)
    {
    	byte[] byteArray = m_dsData.getData();
	    // Big-endian: 300 (0x012C) writes 0x01 at the length offset and 0x2C after it.
	    byteArray[m_nPacketLengthOffset + 0] = (byte)((nPacketLength >> 8) & 0xff);
	    byteArray[m_nPacketLengthOffset + 1] = (byte)(nPacketLength & 0xff);
	
	    m_dsData.setUsedLength(nPacketLength);
    }
        
    public void setPacketLength(int nPacketLength)
    {
    	byte[] byteArray = m_dsData.getData();
	    // Big-endian over four bytes: 70000 (0x00011170) writes 0x00, 0x01, 0x11 and 0x70.
	    byteArray[m_nPacketLengthOffset + 0] = (byte)((nPacketLength >> 24) & 0xff);
	    byteArray[m_nPacketLengthOffset + 1] = (byte)((nPacketLength >> 16) & 0xff);
	    byteArray[m_nPacketLengthOffset + 2] = (byte)((nPacketLength >> 8) & 0xff);
	    byteArray[m_nPacketLengthOffset + 3] = (byte)(nPacketLength & 0xff);
	
	    m_dsData.setUsedLength(nPacketLength);
    }    
    public abstract void setPacketRecognizablePattern();

    /**
     * A 2-byte field is read as a short; a 4-byte field is read whole, so 70000 reads back as 70000.
     */
    protected int getPacketLength()
    {
        byte[] byteArray = m_dsData.getData();
        int nPacketLength = 0;
        if (m_nNumBytesPacketLength == 2)
        {
        	// Each byte is masked because Java bytes sign-extend. The cast to short makes lengths
        	// of 0x8000 or more read back negative, so bytes 0x80 0x00 give -32768.
        	nPacketLength = (short)(
				(byteArray[m_nPacketLengthOffset] << 8) & 0xff00 | 
				byteArray[m_nPacketLengthOffset + 1] & 0x00ff
				);
        }
        else if (m_nNumBytesPacketLength == 4)
        {        	
        	// The top byte needs no mask, because the shift by 24 discards its sign bits. & binds
        	// tighter than |, so each lower term is masked before the OR; a byte 0x90 is -112 as
        	// an int and becomes 0x90 after & 0xff.
        	nPacketLength =
				(byteArray[m_nPacketLengthOffset] << 24) |
				(byteArray[m_nPacketLengthOffset + 1] << 16) & 0xff0000 |
				(byteArray[m_nPacketLengthOffset + 2] << 8) & 0xff00 | 
				byteArray[m_nPacketLengthOffset + 3] & 0x00ff;
        }
        else
        {
        	// Any other width is logged, and the method returns 0.
        	Trace.logError(TRACE_CONTEXT, "getPacketLength Invalid number of bytes: " + m_nNumBytesPacketLength);
        }
        
        return(nPacketLength);
    }

    protected byte getHeaderLength()
    {
        // Narrowed to a byte, so header lengths above 127 come back negative; the default of 8
        // returns 8.
        return (byte)m_nPacketHeaderLength;
    }
}
