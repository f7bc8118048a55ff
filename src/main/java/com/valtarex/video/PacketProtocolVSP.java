package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;
import java.util.Arrays;

/**
 * Packet protocol object for the VSP protocol.
 */
 public abstract class PacketProtocolVSP extends Packet
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    private int m_nPacketHeaderLength;

    private int m_nMinimumPacketLength;

    /**
     * Create a Packet with an 8 byte header, a 16 byte minimum length and a 2 byte packet length
     * field at offset 6.
     */
    public PacketProtocolVSP()
    {
        // These match the VSP layout: 8-byte header, 16-byte minimum packet, and a two-byte length
        // field at offset 6.
        super(8, 16, 6, 2);
        m_nPacketHeaderLength = 8;
        m_nMinimumPacketLength = 16;
    }

    /**
     * Create a Packet where drawn data is given.
     * 
     * @param abData the DSData
     * @param nMinPacketHeaderLengthIn the minimum length, in Bytes, for packetization.
     * @param nMinPacketLengthIn the minimum length, in Bytes, for packetization.
     * @param nPacketHeaderOffsetIn is in bytes, how far into the buffer the data is. This assumes
     * a valid packet starts at the first byte in abData.
     * @param nNumMinLenFieldBytesIn how many bytes early in the header are part of the min packet
     * length data.
     */
    public PacketProtocolVSP(DSData abData, int nMinPacketHeaderLengthIn, int nMinPacketLengthIn, int nPacketHeaderOffsetIn,
            int nNumMinLenFieldBytesIn)
    {
        super(abData, nMinPacketHeaderLengthIn, nMinPacketLengthIn,
                nPacketHeaderOffsetIn, nNumMinLenFieldBytesIn);
        m_nPacketHeaderLength = nMinPacketHeaderLengthIn;
        m_nMinimumPacketLength = nMinPacketLengthIn;
    }

    /**
     * Create a Packet.
     * 
     * @param nMinPacketHeaderLengthIn the minimum length, in Bytes, for packetization.
     * @param nMinPacketLengthIn the minimum length, in Bytes, for packetization.
     * @param nPacketHeaderOffsetIn is in bytes, how far into the buffer the data is. This assumes
     * a valid packet starts at the first byte in abData.
     * @param nNumMinLenFieldBytesIn how many bytes early in the header are part of the min packet
     * length data.
     */
    public PacketProtocolVSP(int nMinPacketHeaderLengthIn, int nMinPacketLengthIn,
            int nPacketHeaderOffsetIn, int nNumMinLenFieldBytesIn)
    {
        super(nMinPacketHeaderLengthIn, nMinPacketLengthIn, nPacketHeaderOffsetIn,
                nNumMinLenFieldBytesIn);
        m_nPacketHeaderLength = nMinPacketHeaderLengthIn;
        m_nMinimumPacketLength = nMinPacketLengthIn;
    }

    public abstract short getXResolution() throws IOException;

    public abstract short getYResolution() throws IOException;

    /**
     * Checks if video resolution that was sent back from the host is valid or not.
     * 
     * @param nMaxX - Max x video resolution value.
     * @param nMaxY - Max y video resolution value.
     * @return True if video resolution is valid, false otherwise
     * @throws IOException 
     */
    public boolean isVideoResolutionSane(int nMaxX, int nMaxY) throws IOException
    {
        boolean bRet = false;
        // Both axes must lie within 0 and the maximum inclusive; the value -1 that AERP uses for
        // an unset resolution fails the test.
        if ((getYResolution() >= 0) && (getYResolution() <= nMaxY) && (getXResolution() >= 0)
                && (getXResolution() <= nMaxX))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Checks if video max resolution that was sent back from the host is valid or not.
     *
     * @param nMaxX - Max x video resolution value.
     * @param nMaxY - Max y video resolution value.
     *
     * @throws IOException - Improper packet processing error
     *
     * @return True if video resolution is valid, false otherwise
     */
    public boolean isMaxDisplayResponseSane(int nMaxX, int nMaxY) throws IOException
    {
        boolean bRet = false;
        // Same range check as isVideoResolutionSane.
        if ((getYResolution() >= 0) && (getYResolution() <= nMaxY) && (getXResolution() >= 0)
                && (getXResolution() <= nMaxX))
        {
            bRet = true;
        }
        return bRet;
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     */
    public void setCommand(DSData dsRespPacket, short sCommand)
    {
        // Every command packet is at least the minimum length, with its payload starting right
        // after the header.
        this.setDataAndType(dsRespPacket, sCommand, (short) m_nMinimumPacketLength);
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     * @param b1 - Byte 1
     */
    public void setCommand(DSData dsRespPacket, short sCommand, byte b1)
    {
        this.setDataAndType(dsRespPacket, sCommand, (short) m_nMinimumPacketLength);
        byte[] abResendPacket = dsRespPacket.getData();

        // The bytes are written straight into the buffer after the header, so they fall inside the
        // minimum-length packet set just above.
        abResendPacket[m_nPacketHeaderLength] = b1;
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     * @param b1 - Byte 1
     * @param b2 - Byte 2
     */
    public void setCommand(DSData dsRespPacket, short sCommand, byte b1, byte b2)
    {
        this.setDataAndType(dsRespPacket, sCommand, (short) m_nMinimumPacketLength);
        byte[] abResendPacket = dsRespPacket.getData();

        abResendPacket[m_nPacketHeaderLength] = b1;
        abResendPacket[m_nPacketHeaderLength + 1] = b2;
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     * @param b1 - Byte 1
     * @param b2 - Byte 2
     * @param b3 - Byte 3
     */
    public void setCommand(DSData dsRespPacket, short sCommand, byte b1, byte b2, byte b3)
    {
        this.setDataAndType(dsRespPacket, sCommand, (short) m_nMinimumPacketLength);
        byte[] abResendPacket = dsRespPacket.getData();

        abResendPacket[m_nPacketHeaderLength] = b1;
        abResendPacket[m_nPacketHeaderLength + 1] = b2;
        abResendPacket[m_nPacketHeaderLength + 2] = b3;
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     * @param b1 - Byte 1
     * @param b2 - Byte 2
     * @param b3 - Byte 3
     * @param b4 - Byte 4
     */
    public void setCommand(DSData dsRespPacket, short sCommand, byte b1, byte b2, byte b3, byte b4)
    {
        this.setDataAndType(dsRespPacket, sCommand, (short) m_nMinimumPacketLength);
        byte[] abResendPacket = dsRespPacket.getData();

        abResendPacket[m_nPacketHeaderLength] = b1;
        abResendPacket[m_nPacketHeaderLength + 1] = b2;
        abResendPacket[m_nPacketHeaderLength + 2] = b3;
        abResendPacket[m_nPacketHeaderLength + 3] = b4;
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     * @param b1 - Byte 1
     * @param b2 - Byte 2
     * @param s1 - Short value for bytes 3 and 4
     */
    public void setCommand(DSData dsRespPacket, short sCommand, byte b1, byte b2, short s1)
    {
        this.setDataAndType(dsRespPacket, sCommand, (short) m_nMinimumPacketLength);
        byte[] abResendPacket = dsRespPacket.getData();

        abResendPacket[m_nPacketHeaderLength] = b1;
        abResendPacket[m_nPacketHeaderLength + 1] = b2;
        // The short goes in high byte first, matching the rest of the protocol.
        abResendPacket[m_nPacketHeaderLength + 2] = (byte) ((s1 >> 8) & 0xFF);
        abResendPacket[m_nPacketHeaderLength + 3] = (byte) (s1 & 0xFF);
    }

    /**
     * Sets the appropriate information to represent a VSP command packet.
     * 
     * @param dsRespPacket - The ring element to get the information frame packet.
     * @param sCommand - The command byte the packet will represent.
     * @param nSize - Integer value
     */
    public void setCommand(DSData dsRespPacket, short sCommand, int nSize)
    {
        // Four bytes are added to the minimum length to make room for the int written after the
        // header.
        this.setDataAndType(dsRespPacket, sCommand, (short) (m_nMinimumPacketLength + 4));
        byte[] abResendPacket = dsRespPacket.getData();

        // The int goes in big-endian; 0x00008000 is written as 00 00 80 00.
        abResendPacket[m_nPacketHeaderLength + 0] = (byte) ((nSize >> 24) & 0xFF);
        abResendPacket[m_nPacketHeaderLength + 1] = (byte) ((nSize >> 16) & 0xFF);
        abResendPacket[m_nPacketHeaderLength + 2] = (byte) ((nSize >> 8) & 0xFF);
        abResendPacket[m_nPacketHeaderLength + 3] = (byte) (nSize & 0xFF);
    }

    /**
     * A data viewer will use this method to see if scaling is enabled.
     * 
     * @return true if client should scale
     */
    public boolean getEnableScaling() throws IOException
    {
        return this.getData(m_nPacketHeaderLength) != (byte) 0;
    }

    /**
     * A data viewer will use this method to retrieve the current reason for being kicked from a
     * session.
     * 
     * @return the proper VSP reason code for the client.
     *
     */
    public byte getReason()
    {
        return this.getData(m_nPacketHeaderLength);
    }

    /**
     * A data viewer will use this method to retrieve the current number of users logged in.
     * 
     * @return the number of users logged in.
     *
     */
    public byte getNumberOfUsers()
    {
        return this.getData(m_nPacketHeaderLength);
    }

    /**
     * A data viewer will use this method to retrieve the current usernames that are currently
     * logged in as.
     * 
     * @param nProtocol - The protocol version; for versions 1 and 6 the user name length covers
     * the whole name, otherwise it includes one trailing byte.
     * @return an array of Strings with all the users.
     *
     */
    public String[] getUsers(int nProtocol)
    {
        // The user count sits at the first data byte, so the length bytes start one byte further
        // on.
        int nCnt, nUserNameLen, nBufPos = 1;
        byte bNumberOfUsers = this.getNumberOfUsers();
        byte[] abStream = getData().getData();
        // A negative count byte, meaning a count above 127, is treated as no users.
        int nNumberOfUsers = Math.max(bNumberOfUsers, 0);
        String asUsers[] = new String[nNumberOfUsers];

        for (nCnt = 0; nCnt < nNumberOfUsers; nCnt++)
        {
            int nLenPos = m_nPacketHeaderLength + nBufPos++;
            if (nLenPos < 0 || nLenPos >= abStream.length)
            {
                // When the length byte lies past the buffer, only the names read so far are
                // returned.
                return Arrays.copyOf(asUsers, nCnt);
            }
            // The length byte is signed, so lengths of 128 or more read as negative and stop
            // parsing below.
            nUserNameLen = abStream[nLenPos];

            int nStrLen;
            if ((nProtocol == 1)
                    || (nProtocol == 6))
            {
                nStrLen = nUserNameLen;
            }
            else
            {
                // Other protocols count one extra byte in the length that is not part of the name;
                // for example a length of 6 gives a 5-character name.
                nStrLen = nUserNameLen - 1;
            }
            int nStart = m_nPacketHeaderLength + nBufPos;
            if (nUserNameLen < 0 || nStrLen < 0 || nStart + nStrLen > abStream.length)
            {
                // A negative or overrunning length cuts the result to the names parsed so far, so
                // the array may be shorter than the count.
                return Arrays.copyOf(asUsers, nCnt);
            }
            // The bytes are decoded with the platform's default charset.
            asUsers[nCnt] = new String(abStream, nStart, nStrLen);
            Trace.logInfo(TRACE_CONTEXT, "PacketProtocolVSP getUsers user cnt=" + nCnt
                    + " nUserNameLen=" + nUserNameLen + " aszUsers[nCnt]=" + asUsers[nCnt]);

            // The position moves by the full length byte, extra byte included, so the next length
            // byte is found correctly.
            nBufPos += nUserNameLen;
        }
        return asUsers;
    }

    /**
     * Get the value of packet header length.
     * 
     * @return the packet header length.
     */
    public int getPacketHeaderLength()
    {
        return m_nPacketHeaderLength;
    }

}
