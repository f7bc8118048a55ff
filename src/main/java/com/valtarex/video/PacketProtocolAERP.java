package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.IOException;

/**
 * Packet protocol object for the AERP protocol.
 */
 class PacketProtocolAERP extends PacketProtocolVSP
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * The AERP packet header length (in bytes)
     */
    protected static final int AERP_PACKET_HEADER_LENGTH = 8;

    /**
     * The minimum AERP packet length
     */
    protected static final int AERP_MIN_PACKET_LENGTH = AERP_PACKET_HEADER_LENGTH;

    /**
     * The AERP packet length offset
     */
    protected static final int AERP_PACKET_LENGTH_OFFSET = 0;

    /**
     * The number of bytes used to specify the packet length
     */
    protected static final int AERP_NUM_BYTES_PACKET_LENGTH = 4;

    /**
     * The AERP packet flag offset
     */
    protected static final int PACKET_FLAG_OFFSET_AERP = 4;

    /**
     * The AERP packet type offset
     */
    protected static final int PACKET_TYPE_OFFSET_AERP = 7;

    /**
     * The AERP packet data offset
     */
    protected static final int PACKET_DATA_OFFSET_AERP = 8;

    /**
     * The minimum AERP packet data offset for a V2 video packet
     */
    protected static final int PACKET_VIDEO_DATA_OFFSET_MIN = 16;

    /**
     * Start video command for dedicated LAN
     */
    protected static final byte CMD_VIDEO_START_LAN = 0x00;

    /**
     * Start video command for dial up
     */
    protected static final byte CMD_VIDEO_START_DIAL = 0x01;

    /**
     * Host video data 1024x768 16 bits per pixel
     */
    protected static final byte VIDEO_DATA_1024X768 = 0x02;

    /**
     * Host video data 800x600 16 bits per pixel
     */
    protected static final byte VIDEO_DATA_800X600 = 0x03;

    /**
     * Host video data 640x480 16 bits pe pixel
     */
    protected static final byte VIDEO_DATA_640X480 = 0x04;

    /**
     * Command for for Client to retransmit last video frame
     */
    protected static final byte CMD_VIDEO_DATA_NAK = 0x05;

    /**
     * Host to request a start video command and RESP_KEYBOARD_STATUS command
     */
    protected static final byte VIDEO_DATA_LOST_SYNC = 0x06;

    /**
     * Pause video command
     */
    protected static final byte CMD_VIDEO_PAUSE = 0x07;

    /**
     * Resume video command
     */
    protected static final byte CMD_VIDEO_RESUME = 0x08;

    /**
     * Frame complete 
     */
    protected static final byte CMD_VIDEO_FRAME_COMPLETE = 0x23;

    /**
     * Resend video data to Viewer 
     */
    protected static final byte CMD_RESEND_VIDEO_DATA = 0x24;

    
    /**
     * Set bit rate command byte
     */
    protected static final byte CMD_SET_BIT_RATE = 0x0A;

    /**
     * Set username command
     */
    protected static final byte CMD_USERNAME = 0x0B;

    /**
     * Heartbeat command
     */
    protected static final byte CMD_HEARTBEAT = 0x0C;

    /**
     * After a client is connected, both static and dynamic data, will contain the Client's version.
     */
    protected static final byte CMD_CLIENT_VERSION = 0x0D;
    /**
     * After a client is connected, both static and dynamic data, will contain the server's version.
     * If the server doesn't support this command, the response will NOT be received.
     */
    protected static final byte RESP_SERVER_VERSION = 0x0D;


    /**
     * Command for user idle time 
     */
    protected static final byte CMD_IDLE_TIME_REQ = 0x10;
    
    /**
     * Communicate current idle time from Host to Client. 
     */
    protected static final byte CMD_IDLE_TIME_RESP = 0x10;

    /**
     * RESP Command.
     * This command is NOT issued at the start of a session but is sent from the Client to the Host
     * prior to some action being taken.  This is to exchange current capabilities and state of the
     * HID keyboard status.  This is done to properly capture the interactions with the client
     * using a WBEM Interface (i.e. CIM PUA will have methods for the LED status and Capabilities).
     */
    protected static final byte EXCHANGE_CAPABILITIES = 0x21;

    /**
     * Inform the encryption that it should be initialized
     */
    protected static final byte INITIALIZE_ENCRYPTION = 0x22;

    /**
     * Used to acknowledge a message sent by the Server
     */
    protected static final byte MESSAGE_ACKNOWLEDGE = 0x25;

    /**
     * Used to disconnect the current session.  This is sent from the Host to the Client
     * only if the Client supports AERP protocol version 2.
     */
    protected static final byte CMD_DISCONNECT_SESSION = 0x26;

    /**
     * Used to send a list of messages combined into a single packet
     */
    protected static final byte MESSAGE_WRAPPER = 0x27;

    /**
     * Communicate LED status from Host to Client. LED status can be NumLock, Caps Lock, and Scroll
     * Lock status.
     */
    protected static final byte CMD_KEYBOARD_STATUS = 0x09;

    /**
     * RESP Command.
     * Communicate LED status from Host to Client. LED status can be NumLock, Caps Lock, and Scroll
     * Lock status.
     */
    protected static final byte RESP_KEYBOARD_STATUS = 0x09;

    /**
     * Key driver command byte USED (Application RT)
     */
    protected static final byte CMD_KEYBOARD_ACTION = 0x0F;

    /**
     * Key pressed type
     */
    protected static final int KEY_PRESSED = '\n';

    /**
     * Key released type
     */
    protected static final int KEY_RELEASED = '\013';

    /**
     * Normal keyboard key
     */
    protected static final int STANDARD_KEY = 1;

    /**
     * Left side keyboard key
     */
    protected static final int LEFT_KEY = 2;

    /**
     * Right side keyboard key
     */
    protected static final int RIGHT_KEY = 3;

    /**
     * Number pad keyboard key
     */
    protected static final int NUM_PAD_KEY = 4;

    /**
     * Keyboard mouse driver command byte
     */
    protected static final byte CMD_MOUSE_ACTION = 0x0E;

    /**
     * Host mouse movement motion
     */
    protected static final byte MOUSE_MOVEMENT = 0x00;

    /**
     * Host mouse pressed action
     */
    protected static final int MOUSE_PRESSED = 1;

    /**
     * Host mouse released action
     */
    protected static final int MOUSE_RELEASED = 2;

    /**
     * Host mouse entered frame action
     */
    protected static final int MOUSE_ENTERED_FRAME = 3;

    /**
     * Host mouse exited frame action
     */
    protected static final int MOUSE_EXITED_FRAME = 4;

    /**
     * Host calibrate mouse movement motion
     */
    protected static final int MOUSE_CALIBRATE = 5;

    /**
     * Host resync keyboard/mouse
     */
    protected static final int MOUSE_RESYNC = 6;

    /**
     * Host scroll wheel move
     */
    protected static final int MOUSE_SCROLL_WHEEL = 7;
    
    // AERP packet flags

    /**
     * Version 1 mask for the payload type for clear text video
     */
    protected static final byte MASK_TYPE_V1_CLEAR = (byte) 0xC0;

    /**
     * Version 1 mask for the payload type for all other packet data
     */
    protected static final byte MASK_TYPE_V1 = (byte) 0x3F;

    /**
     * Version 2 mask for the payload type
     */
    protected static final byte MASK_TYPE_V2 = (byte) 0xFF;

    /**
     * Version 1 beginning of video frame packet mask
     */
    protected static final int MASK_BEG_OF_FRAME_V1 = (1 << 6);

    /**
     * Version 1 end of video frame packet mask
     */
    protected static final int MASK_END_OF_FRAME_V1 = (1 << 7);

    /**
     * Version 2 beginning of video frame packet mask
     */
    protected static final int MASK_BEG_OF_FRAME = (1 << 8);

    /**
     * Version 2 end of video frame packet mask
     */
    protected static final int MASK_END_OF_FRAME = (1 << 9);

    /**
     * Mask that indicates whether or not the data portion of the video packet has been encrypted
     */
    protected static final int MASK_VIDEO_ENCRYPTED = (1 << 10);

    /**
     * Mask that indicates whether or not the video packet is a short video packet
     */
    protected static final int MASK_SHORT_VIDEO_PACKET = (1 << 11);

    /**
     * Mask to indicate that a sequence number has been received with this message
     */
    protected static final int MASK_SEQ_NUMBER_RECV_ENABLE = (1 << 16);

    /**
     * Mask to indicate that a sequence number has been sent with this message
     */
    protected static final int MASK_SEQ_NUMBER_SENT_ENABLE = (1 << 17);

    /**
     * Bits allocated for the sequence number received mask
     */
    protected static final int MASK_SEQ_NUMBER_RECV = (7 << 18);

    /**
     * Bits allocated for the sequence number sent mask
     */
    protected static final int MASK_SEQ_NUMBER_SENT = (7 << 21);

    // Keyboard lights bit masks

    /**
     * Keyboard lights scroll lock on
     */
    private static final int SCROLL_LOCK_STATE = (1 << 0);

    /**
     * Keyboard lights num lock on
     */
    private static final int NUM_LOCK_STATE = (1 << 1);

    /**
     * Keyboard lights caps lock on
     */
    private static final int CAPS_LOCK_STATE = (1 << 2);

    // Mouse button bit masks

    /**
     * Right mouse button bit mask
     */
    private static final int RIGHT_MOUSE_BUTTON = (1 << 2);

    /**
     * Middle mouse button bit mask
     */
    private static final int MIDDLE_MOUSE_BUTTON = (1 << 3);

    /**
     * Left mouse button bit mask
     */
    private static final int LEFT_MOUSE_BUTTON = (1 << 4);

    // ******** Capability bit masks ********//
    /**
     * The 1st and only flag so far, that says encryption is supported.
     */
    protected static final int VIDEO_ENCRYPTION_RC4 = (1 << 0);

    /**
     * This flag specifies that the Client supports V2 messages. CIM PUA defines two Capabilities,
     * the first, values 1, indicates that the returned list is the new list. In this case it is,
     * in that the dwCapabilities is valid.
     */
    protected static final int VERSION_2_MESSAGES = (1 << 1);

    /**
     * This flag specifies that the Client can support the VIDEO_HANDSHAKE.
     * NOTE:  If the client does NOT support V2 messages, it can't support this message,
     * even if is sets the bit
     */
    protected static final int VIDEO_HANDSHAKE = (1 << 2);

    /**
     * This flag specifies that the Client can support the SHORT_VIDEO_PACKETS.
     * NOTE:  If the client does NOT support the VIDEO_HANDSHAKE message, it can't support this
     * message, even if is sets the bit
     */
    protected static final int SHORT_VIDEO_PACKETS = (1 << 3);

    // ******** Combined capability values **************//
    /**
     * Client supports all new features, whereas this variable is holding the complete set of
     * capabilities whichare the available set
     */
    private static final int ALL_CAPABILITIES = (VIDEO_ENCRYPTION_RC4
            | VERSION_2_MESSAGES | VIDEO_HANDSHAKE | SHORT_VIDEO_PACKETS);

    /**
     * In order to avoid packets of abnormal size, this is the temporary maximum receive size for
     * packets. This is the Client's buffer size
     */
    private static final int MAX_RECEIVE_SIZE = 16 * 2048;

    /**
     * Whether or not the appliance is using version 2 protocol
     */
    private boolean m_bIsV2Appliance = false;

    /**
     * The x video resolution.  
     */
    private short m_sXVideoResolution;

    /**
     * The y video resolution.  
     */
    private short m_sYVideoResolution;

    /**
     * Creates a new empty packet.
     */
    public PacketProtocolAERP(boolean bIsV2Appliance)
    {
        super(AERP_PACKET_HEADER_LENGTH, AERP_MIN_PACKET_LENGTH, AERP_PACKET_LENGTH_OFFSET,
                AERP_NUM_BYTES_PACKET_LENGTH);
        m_bIsV2Appliance = bIsV2Appliance;
        m_sXVideoResolution = (short) -1;
        m_sYVideoResolution = (short) -1;
    }

    /**
     * Creates a new packet with the given data as the packet data.
     * 
     * @param abData the data for the packet
     */
    public PacketProtocolAERP(DSData abData, boolean bIsV2Appliance)
    {
        super(abData, AERP_PACKET_HEADER_LENGTH, AERP_MIN_PACKET_LENGTH, AERP_PACKET_LENGTH_OFFSET,
                AERP_NUM_BYTES_PACKET_LENGTH);
        m_bIsV2Appliance = bIsV2Appliance;
        m_sXVideoResolution = (short) -1;
        m_sYVideoResolution = (short) -1;
    }

    /**
     * Get the packet type
     * 
     * @return the packet type
     */
    public byte getPacketType()
    {
        byte bPacketType = super.getData(PACKET_TYPE_OFFSET_AERP);
        if (!m_bIsV2Appliance)
        {
            // On a version 1 appliance the top two bits of the type byte carry other data, so only
            // the low six bits are the type; for example 0xC2 reads back as 0x02.
            bPacketType &= MASK_TYPE_V1;
        }
        return bPacketType;
    }

    /**
     * Set the packet type
     */
    public void setPacketType(short sType)
    {
        byte bPacket = super.getData(PACKET_TYPE_OFFSET_AERP);
        if (!m_bIsV2Appliance)
        {
            // Only the low six type bits are replaced on version 1, so the two upper bits already
            // in the byte survive a type change.
            bPacket = (byte) ((bPacket & (byte) ~MASK_TYPE_V1) | (byte) (sType & MASK_TYPE_V1));
        }
        else
        {
            // Version 2 uses the whole byte as the type, so any earlier upper bits are
            // overwritten.
            bPacket = (byte) (sType & MASK_TYPE_V2);
        }
        super.setData(bPacket, PACKET_TYPE_OFFSET_AERP);
    }

    /**
     * Sets the packets recognizable string pattern that will be used to parse packets. This
     * recognizable pattern is unused in AERP
     */
    public void setPacketRecognizablePattern()
    {
    }

    /**
     * Test to see if the LED Status is on Scroll Lock.
     * 
     * @return boolean true if the LED Status is on Scroll Lock
     */
    public boolean isLEDStatusScrollLock() throws IOException
    {
        return (getDataAsInt(PACKET_DATA_OFFSET_AERP) & SCROLL_LOCK_STATE) != 0;
    }

    /**
     * Test to see if the LED Status is on Num Lock.
     * 
     * @return boolean true if the LED Status is on Num Lock
     */
    public boolean isLEDStatusNumLock() throws IOException
    {
        return (getDataAsInt(PACKET_DATA_OFFSET_AERP) & NUM_LOCK_STATE) != 0;
    }

    /**
     * Test to see if the LED Status is on Caps Lock.
     * 
     * @return boolean true if the LED Status is on Caps Lock
     */
    public boolean isLEDStatusCapsLock() throws IOException
    {
        int nState = getDataAsInt(PACKET_DATA_OFFSET_AERP);
        Trace.logInfo(TRACE_CONTEXT, "(PacketProtocolAERP isLEDStatusCapsLock) Keyboard State="
                + nState);

        return (nState & CAPS_LOCK_STATE) != 0;
    }

    /**
     * Is this packet a beginning of video frame packet
     * 
     * @return True if this is a beginning of video frame packet
     * @throws IOException 
     */
    public boolean isStartOfFrame() throws IOException
    {
        boolean bStartOfFrame = false;
        try
        {
            // The flag field is the four bytes from offset 4, read big-endian, so the version 1
            // frame bits sit in the last header byte before the type and the version 2 bits sit in
            // the byte above it.
            int nFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP);
            if (!m_bIsV2Appliance)
            {
                bStartOfFrame = (nFlag & MASK_BEG_OF_FRAME_V1) != 0;
            }
            else
            {
                bStartOfFrame = (nFlag & MASK_BEG_OF_FRAME) != 0;
            }
        }
        catch (Exception e)
        {
            // A read failure is logged and treated as not the start of a frame, so callers never
            // see the exception declared on this method.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        return bStartOfFrame;
    }

    /**
     * Is this packet an end of video frame packet
     * 
     * @return True if this is an end of video frame packet
     * @throws IOException 
     */
    public boolean isEndOfFrame() throws IOException
    {
        boolean bEndOfFrame = false;
        try
        {
            // The same four flag bytes as isStartOfFrame, with the end bit one position above the
            // start bit in each version.
            int nFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP);
            if (!m_bIsV2Appliance)
            {
                bEndOfFrame = (nFlag & MASK_END_OF_FRAME_V1) != 0;
            }
            else
            {
                bEndOfFrame = (nFlag & MASK_END_OF_FRAME) != 0;
            }
        }
        catch (Exception e)
        {
            // A read failure is logged and reported as false, not thrown.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        return bEndOfFrame;
    }

    /**
     * Looks directly at the flag int for a specific bit as indicated by the input. You must ensure that
     * the bit in the flag is a boolean option.
     * @param bit - Must contain only a single bit. The bit position to check in the flag field.
     * @return boolean True when flag is set.
     */
    public boolean isFlagSet(int bit)
    {
        boolean bReturn = false;
        try
        {
            int nFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP);
            // Any bit of a multi-bit mask makes this true, which is why callers pass a single bit.
            bReturn = (nFlag & bit) != 0;
        }
        catch (Exception e)
        {
            // A failed read is logged and reported as the flag not being set.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        return bReturn;
    }
    
    /**
     * Sets the given bits in the Flag int without clearing the values already set there.
     * @param nBit the bits to set; they must follow the mask definitions of the flag field.
     */
    public void setFlag(int nBit)
    {
        try
        {
            int nFlag = 0;
            // The existing flag word is read first and ORed with the new bits, so bits are only
            // ever added; nothing here clears a flag or an old sequence number.
            this.setDataAsInt(PACKET_FLAG_OFFSET_AERP, (nFlag = this.getDataAsInt(PACKET_FLAG_OFFSET_AERP)) | nBit);
        }
        catch (Exception e)
        {
            // A failure is logged and the flag field is left as it was.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }
    
    /**
     * Sets the bits to indicate a sequence number has been sent and the value of the sequence
     * number.
     * 
     * @param nSeqNum The sequence number sent
     */
    public void setSeqNumSent(int nSeqNum)
    {
            // The enable bit goes in first so a reader that checks it before extracting the value
            // finds it.
            setFlag(MASK_SEQ_NUMBER_SENT_ENABLE);
            // The value lands in bits 21-23; for example 5 becomes 0x00A00000. Values above 7
            // spill into higher bits, and because setFlag only ORs, setting a second number
            // without clearing mixes both values.
            nSeqNum = nSeqNum << 21;
            setFlag(nSeqNum);
    }

    /**
     * Return true when the sequence number sent is set.
     * @return
     */
    public boolean isSeqNumSentSet()
    {
        return this.isFlagSet(MASK_SEQ_NUMBER_SENT_ENABLE);
    }
    
    /**
     * Checks whether this packet is a video packet.
     * 
     * @return True if this is a video packet
     */
    public boolean isVideoPacket()
    {
        byte val = this.getPacketType();
        // This compares whole type codes, so only the three video data types count as video.
        if ((val == VIDEO_DATA_1024X768)
                || (val == VIDEO_DATA_800X600)
                || (val == VIDEO_DATA_640X480))
        {
            return true;
        }
        return false;
    }

    /**
     * Sets the bits to indicate a sequence number has been received and the value of the sequence
     * number.
     * 
     * @param nSeqNum The sequence number received
     */
    public void setSeqNumRecv(int nSeqNum)
    {
            // The enable bit is set before the value, as in setSeqNumSent.
            setFlag(MASK_SEQ_NUMBER_RECV_ENABLE);
            // The value lands in bits 18-20; for example 3 becomes 0x000C0000. Values above 7
            // spill into the sent number's bits, and ORing only means a stale value is not
            // cleared.
            nSeqNum = nSeqNum << 18;
            setFlag(nSeqNum);
    }

    /**
     * Gets the sequence number received from the host.
     *  
     * @return The sequence received from the host or -1 if the bit wasn't set that the sequence
     * was received.
     */
    public int getSeqNumRecv()
    {
        if (!(isFlagSet(MASK_SEQ_NUMBER_RECV_ENABLE)))
        {
            return -1;
        }
        // the received sequence number sits in bits 2-4 of the second flag byte
        return (super.getData(PACKET_FLAG_OFFSET_AERP + 1) >>> 2) & 7;
    }

    /**
     * Gets the sequence number sent to host that the host has sent back.
     * 
     * @return The sequence received from the host or -1 if the bit wasn't set that the sequence
     * was sent.
     */
    public int getSeqNumSent()
    {
        /*
         * If the enable bit isn't set return -1
         */
        if (!isFlagSet(MASK_SEQ_NUMBER_SENT_ENABLE))
        {
            return -1;
        }
        // the sent sequence number sits in bits 5-7 of the second flag byte
        return (super.getData(PACKET_FLAG_OFFSET_AERP + 1) >>> 5) & 7;
    }

    
    /**
     * Gets a big-endian integer number from the data offset specified.
     * 
     * @param offset the start offset
     * @return integer The integer value representing the data.
     * @throws IOException Thrown when reading the data fails.
     */
    public int getDataAsInt(int offset) throws IOException
    {
        // Each byte is masked after shifting because getData returns a signed byte; without the
        // masks a byte like 0x80 would sign-extend and set every higher bit. For example bytes 00
        // 00 80 00 give 0x00008000.
        int x = (super.getData(offset) << 24) & 0xFF000000;
            x |= (super.getData(offset + 1) << 16) & 0xFF0000;
            x |= (super.getData(offset + 2) << 8) & 0xFF00;
            x |= super.getData(offset + 3) & 0x00FF;
        return x;
    }

    /**
     * Sets a big-endian integer number at the data offset specified.
     * @param offset the start offset
     * @param nInt the value to write
     * @throws IOException Thrown when writing the data fails.
     */
    public void setDataAsInt(int offset, int nInt) throws IOException
    {
            // The most significant byte goes first, matching getDataAsInt; for example 0x01020304
            // is written as 01 02 03 04.
            super.setData((byte)((nInt >> 24) & 0xFF), offset);
            super.setData((byte)((nInt >> 16) & 0xFF), offset + 1);
            super.setData((byte)((nInt >> 8) & 0xFF), offset + 2);
            super.setData((byte)(nInt & 0xFF), offset + 3);
    }
    
    /**
     * Sets a big-endian short number at the data offset specified.
     * @param offset the start offset
     * @param nShort the value to write
     * @throws IOException Thrown when writing the data fails.
     */
    public void setDataAsShort(int offset, short nShort) throws IOException
    {
            // The high byte goes first; for example 0x1234 is written as 12 34.
            super.setData((byte)((nShort >> 8) & 0xFF), offset);
            super.setData((byte)(nShort & 0xFF), offset + 1);
    }

    public short getXResolution()
    {
        return m_sXVideoResolution;
    }

    public short getYResolution()
    {
        return m_sYVideoResolution;
    }

    public void setXResolution(short sX_Video_Resolution)
    {
        m_sXVideoResolution = sX_Video_Resolution;
    }

    public void setYResolution(short sY_Video_Resolution)
    {
        m_sYVideoResolution = sY_Video_Resolution;
    }
    
    /**
     * The packet that contains the movement of the mouse.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param mouseMoveX - Scroll wheel movement; when non zero a scroll wheel packet is built.
     * @param mouseX - Mouse x coordinate.
     * @param mouseY - Mouse y coordinate.
     * @throws IOException - Indicates IO error 
     * 
     */
    public void setCmdMouseData(DSData dsRespPacket, short mouseMoveX, short mouseX, short mouseY) throws IOException
    {
        if (mouseMoveX != 0)// Scroll wheel
        {
            // The scroll wheel packet is the header plus two ints, action and wheel amount, 16
            // bytes in all.
            this.setDataAndType(dsRespPacket, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 8));
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_SCROLL_WHEEL);
            // The short widens with its sign, so a negative wheel step such as -1 is sent as FF FF
            // FF FF.
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, mouseMoveX);
        }
        else
        {
            // The movement packet is the header plus three ints, action, x and y, 20 bytes in all.
            this.setDataAndType(dsRespPacket, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 12));
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_MOVEMENT);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, mouseX);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, mouseY);
        }
    }

    /**
     * The packet that contains the information of the mouse click.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param bLeftButtonPressed - mouse button 1 pressed
     * @param bMidButtonPressed - mouse button 2 pressed
     * @param bRightButtonPressed mouse button 3 pressed
     * @param bLeftButtonReleased mouse button 1 released
     * @param bMidButtonReleased mouse button 2 released
     * @param bRightButtonReleased- mouse button 3 released
     * @throws IOException - Indicates IO error 
     * 
     */
    public void setCmdMouseData(DSData dsRespPacket, boolean bLeftButtonPressed,
            boolean bMidButtonPressed, boolean bRightButtonPressed,
            boolean bLeftButtonReleased, boolean bMidButtonReleased,
            boolean bRightButtonReleased) throws IOException
    {
	int nMessageType;
	int nButtons = 0;
	// With no button flags set, the packet still goes out as a release with an empty button mask.
	nMessageType = MOUSE_RELEASED;
	this.setDataAndType(dsRespPacket, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 8));
	// A release only counts when the same button is not also reported pressed; the later checks
	// override the message type, so any press among the three makes this a press message.
	if ((bLeftButtonReleased) && (!bLeftButtonPressed))
	{
	    nMessageType = MOUSE_RELEASED;
	    // The button is ORed into the mask, so several buttons can be reported in one packet.
	    nButtons = nButtons |= LEFT_MOUSE_BUTTON;
	}
	if (bLeftButtonPressed)
	{
	    nMessageType = MOUSE_PRESSED;
	    nButtons = nButtons |= LEFT_MOUSE_BUTTON;
	}

	if ((bMidButtonReleased) && (!bMidButtonPressed))
	{
	    nMessageType = MOUSE_RELEASED;
	    nButtons = nButtons |= MIDDLE_MOUSE_BUTTON;
	}
	else if (bMidButtonPressed)
	{
	    nMessageType = MOUSE_PRESSED;
	    nButtons = nButtons |= MIDDLE_MOUSE_BUTTON;
	}

	if ((bRightButtonReleased) && (!bRightButtonPressed))
	{
	    nMessageType = MOUSE_RELEASED;
	    nButtons = nButtons |= RIGHT_MOUSE_BUTTON;
	}
	else if (bRightButtonPressed)
	{
	    nMessageType = MOUSE_PRESSED;
	    nButtons = nButtons |= RIGHT_MOUSE_BUTTON;
	}

	this.setDataAsInt(PACKET_DATA_OFFSET_AERP, nMessageType);
	this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, nButtons);
    }
    
    /**
     * The packet that contains the information on mouse location.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param bMouseLocation - true when the mouse entered the frame, false when it exited
     * @param nMouseCnt - first value sent with the entered frame action
     * @param t - second value sent with the entered frame action
     * @throws IOException - Indicates IO error 
     */
    public void setCmdMouseFocus(DSData dsRespPacket, boolean bMouseLocation, int nMouseCnt,
            int t) throws IOException
    {
        if (bMouseLocation)
        {
            // Entering the frame sends the action plus two ints, 20 bytes; exiting sends the
            // action alone, 12 bytes.
            this.setDataAndType(dsRespPacket, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 12));
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_ENTERED_FRAME);
        }
        else
        {
            this.setDataAndType(dsRespPacket, CMD_MOUSE_ACTION, (short) (PACKET_DATA_OFFSET_AERP + 4));
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP, MOUSE_EXITED_FRAME);
        }

        // The two extra values are written only for an entered frame, because the exited packet
        // has no room for them.
        if (bMouseLocation)
        {
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, nMouseCnt);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, t);
        }
    }

    public void setKeyboardPressedCommand(DSData dsRespPacket, int nType, int nKeyCode)
    {
        try
        {
            // Header plus action, key type and key code, each a four-byte int, gives a 20-byte
            // packet.
            this.setDataAndType(dsRespPacket, CMD_KEYBOARD_ACTION, (short)(PACKET_DATA_OFFSET_AERP + 12));
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP, KEY_PRESSED);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, nType);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, nKeyCode);
        }
        catch (Exception e)
        {
            // A failure is logged and the packet may be left only partly built.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    public void setKeyboardReleasedCommand(DSData dsRespPacket, int nType, int nKeyCode)
    {
        try
        {
            // Same 20-byte layout as the pressed command; only the action value differs.
            this.setDataAndType(dsRespPacket, CMD_KEYBOARD_ACTION, (short)(PACKET_DATA_OFFSET_AERP + 12));
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP, KEY_RELEASED);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, nType);
            this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 8, nKeyCode);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     * Builds an exchange capabilities packet holding the keyboard lock states and the client's
     * maximum receive size.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param bCapsLockState - true when caps lock is on
     * @param bScrollLockState - true when scroll lock is on
     */
    public void getServerCapabilities(DSData dsRespPacket, boolean bCapsLockState, boolean bScrollLockState)
            throws IOException
    {
        // The packet is the header plus the state int and the receive size int, 16 bytes.
        this.setDataAndType(dsRespPacket, EXCHANGE_CAPABILITIES, (short) (PACKET_DATA_OFFSET_AERP + 8));

        // The existing state word is read back and ORed into, so bits already in the buffer are
        // kept.
        int nState = this.getDataAsInt(PACKET_DATA_OFFSET_AERP);
        if (bCapsLockState)
        {
            nState |= CAPS_LOCK_STATE;
        }
        if (bScrollLockState)
        {
            nState |= SCROLL_LOCK_STATE;
        }
        // The num lock bit and the 0x08 bit are always sent, whatever the caller passes.
        this.setDataAsInt(PACKET_DATA_OFFSET_AERP, nState | 8 | NUM_LOCK_STATE);

        // now add the bytes you can parse:
        this.setDataAsInt(PACKET_DATA_OFFSET_AERP + 4, MAX_RECEIVE_SIZE);
    }

    /**
     * Builds an initialize encryption packet carrying the given key bytes.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param abByteStream - The key bytes.
     * @throws IOException - Indicates IO error
     */
    public void setInitEncryptKey(DSData dsRespPacket, byte[] abByteStream) throws IOException
    {
        // The packet holds the header, a four-byte key length, then the key bytes; a 16-byte key
        // gives 28 bytes. A key long enough to push the total past 32767 would wrap the short
        // length.
        this.setDataAndType(dsRespPacket, INITIALIZE_ENCRYPTION, (short) (PACKET_DATA_OFFSET_AERP + 4 + abByteStream.length));
        this.setDataAsInt(PACKET_DATA_OFFSET_AERP, abByteStream.length);

        for (int nIter = 0; nIter < abByteStream.length; nIter++)
        {
            super.setData(abByteStream[nIter], PACKET_DATA_OFFSET_AERP + 4 + nIter);
        }
    }

    /**
     * A data viewer will use this method to set the combined command byte.
     *
     * @param dsRespPacket
     * @param nSize 
     * @throws IOException  
     *
     */
    public void setCombinedCommand(DSData dsRespPacket, int nSize) throws IOException
    {
        // nSize is taken as the full packet length, header included, and is cut to a short.
        this.setDataAndType(dsRespPacket, MESSAGE_WRAPPER, (short) (nSize));
    }

    /**
     * A data viewer will use this method to request video data of a frame to be resent.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param nFrameNum - The frame number.
     * @param nNumSeqNums - The number of sequence numbers that follow.
     * @throws IOException - 
     */
    public void setResendVideoData(DSData dsRespPacket, int nFrameNum, int nNumSeqNums) throws IOException
    {
        // The header, a four-byte frame number, then two bytes for each sequence number; 3 numbers
        // give 18 bytes. The numbers themselves are filled in by setResendVideoSeqNum.
        this.setDataAndType(dsRespPacket, CMD_RESEND_VIDEO_DATA, (short) (PACKET_DATA_OFFSET_AERP + 4 + (2 * nNumSeqNums)));
        this.setDataAsInt(PACKET_DATA_OFFSET_AERP, nFrameNum);
    }

    /**
     * A data viewer will use this method to set a sequence number that needs to be resent.
     * 
     * @param dsRespPacket - The byte array packet data.
     * @param nSeqNum - The sequence number, written as 2 bytes
     * @param nIter - The index of the sequence number
     * @throws IOException - Invalid data error
     */
    public void setResendVideoSeqNum(DSData dsRespPacket, int nSeqNum, int nIter)
            throws IOException
    {
        // nIter should be below the count given to setResendVideoData, or the write lands past the
        // declared length.
        this.setDataAsShort(PACKET_DATA_OFFSET_AERP + 4 + (2 * nIter), (short) nSeqNum);
    }

    /**
     * A data viewer will use this method to ask host if a given capability is available.
     * 
     * @param nSize - The capability bits to check.
     * @return true when the capability is supported by the host, false otherwise.
     */
    public boolean isCapabilitySet(int nSize)
    {
        boolean bRet = false;

        try
        {
            // Any of the given bits being present counts as supported.
            bRet = (this.getDataAsInt(PACKET_DATA_OFFSET_AERP) & nSize) != 0;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        return bRet;
    }

    /**
     * A data viewer will use this method to retrieve the maximum receive size of the host.
     * 
     * @return the maximum receive size, or 0 when it could not be read.
     */
    public int getMaxReceiveSizeCapability()
    {
        int nMaxReceiveSize = 0;

        try
        {
            // The receive size is the second int after the header, as written by
            // getServerCapabilities.
            nMaxReceiveSize = this.getDataAsInt(PACKET_DATA_OFFSET_AERP + 4);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        return nMaxReceiveSize;
    }

    /**
     * Provides access to the pixel start offset field when this object is acting in a
     * read only fashion.
     * 
     * @return int pixel start offset field
     * @throws IOException - Reading of data failed.
     */
    public int getPixelStartOffset() throws IOException
    {
        return (this.getDataAsInt(PACKET_DATA_OFFSET_AERP + 4));
    }

    /**
     * Provides access to the pixel count field when this object is acting in a
     * read only fashion.
     * 
     * @return int pixel count
     * @throws IOException - Reading of data failed.
     */
    public int getPixelCount() throws IOException
    {
        return this.getDataAsInt(PACKET_DATA_OFFSET_AERP + 8);
    }

    /**
     * Provides access to the frame number field when this object is acting in a
     * read only fashion.
     * 
     * @return int frame number
     * @throws IOException - Reading of data failed.
     */
    public int getFrameNumber() throws IOException
    {
        // The frame number is the first two data bytes, big-endian and unsigned, so 0xFF 0xFE
        // gives 65534.
        return (((super.getData(PACKET_DATA_OFFSET_AERP + 0) << 8) & 0x0000FF00)
                | (super.getData(PACKET_DATA_OFFSET_AERP + 1) & 0x000000FF));
    }

    /**
     * Provides access to the sequence number field when this object is acting in a
     * read only fashion.
     * 
     * @return int sequence number
     * @throws IOException - Reading of data failed.
     */
    public int getSequenceNumber() throws IOException
    {
        // The sequence number is data bytes 2-3, unsigned big-endian.
        return (((super.getData(PACKET_DATA_OFFSET_AERP + 2) << 8) & 0x0000FF00)
                | (super.getData(PACKET_DATA_OFFSET_AERP + 3) & 0x000000FF));
    }

    /**
     * Provides access to the encryption sequence counter field on version 2 protocol when this object is acting in a
     * read only fashion.
     * 
     * @return int encryption sequence counter
     * @throws IOException - Reading of data failed.
     */
    public int getEncryptionSeqCtr() throws IOException
    {
        int nESeqNum;

        // A short video packet puts the counter right after the pixel count at data offset 8; a
        // full packet puts it at offset 16.
        if(isFlagSet(MASK_SHORT_VIDEO_PACKET))
        {
            nESeqNum = this.getDataAsInt(PACKET_DATA_OFFSET_AERP + 8);
        }
        else
        {
            nESeqNum = this.getDataAsInt(PACKET_DATA_OFFSET_AERP + 16);
        }
        
        return (nESeqNum);
    }
    
}
