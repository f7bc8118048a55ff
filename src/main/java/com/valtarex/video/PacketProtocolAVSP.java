package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * This class extends the packet protocol VSP to include AVSP commands
 */
class PacketProtocolAVSP extends PacketProtocolVSP 
{
   private final static String TRACE_CONTEXT_AVSP = "VideoViewerTrace";
   public final static String CNAME = "PacketProtocolAVSP";
   final static ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
     
   private static final int PACKET_TYPE_OFFSET_AVSP = 4;

   // packet protocol values - AMS to client
   // Video Control
   protected static final short RESPONSE_VIDEOCONTROL_INPUTRESOLUTION = (short) 0x8200;
   protected static final short RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION = (short) 0x8201;
   protected static final short RESPONSE_VIDEOCONTROL_VIDEOSETUP = (short) 0x8202;
   protected static final short RESPONSE_VIDEOCONTROL_ENABLESCALING = (short) 0x8203;
   protected static final short RESPONSE_VIDEOCONTROL_COLORDEPTH = (short) 0x8204;
   protected static final short RESPONSE_VIDEOCONTROL_DISPLAYRESOLUTION_NOT_ATTAINED = (short) 0x8205;
   protected static final short RESPONSE_VIDEOCONTROL_INPUTRESOLUTION_WITH_VIDEO_MODE = (short) 0x8206;
   protected static final short RESPONSE_VIDEOCONTROL_VIDEO_TEMPORARY_STOP = (short) 0x8207;

   // packet protocol values - client to AMS
   protected static final byte CMD_VIDEO_AVC = (byte) 0x80;
   protected static final byte CMD_VIDEO_DVC15 = (byte) 0x81;
   protected static final byte CMD_VIDEO_DVC7 = (byte) 0x82;
   protected static final byte CMD_VIDEO_TEMPORARY_STOP = (byte) 0x85;
   protected static final short CMD_VIDEOCONTROL_REQUESTSETUPDATA = (short) 0x0300;
   protected static final short CMD_VIDEOCONTROL_FULLSCREENREFRESH = (short) 0x0301;
   private static final short CMD_VIDEOCONTROL_SETDISPLAYAREA = (short) 0x0302;
   protected static final short CMD_VIDEOCONTROL_GETINPUTRESOLUTION = (short) 0x0303;
   protected static final short CMD_VIDEOCONTROL_FULLSCALEMODE = (short) 0x0304;
   protected static final short CMD_VIDEOCONTROL_SETNOISETHRESHOLD = (short) 0x0305;
   protected static final short CMD_VIDEOCONTROL_AUTOADJUST =  (short) 0x0306;
   protected static final short CMD_VIDEOCONTROL_TESTPATTERN = (short) 0x0307;
   protected static final short CMD_VIDEOCONTROL_WIDTHADJUST = (short) 0x0308;
   protected static final short CMD_VIDEOCONTROL_FINEADJUST = (short) 0x0309;
   protected static final short CMD_VIDEOCONTROL_VERTICALPOSITION = (short) 0x030a;
   protected static final short CMD_VIDEOCONTROL_HORIZONTALPOSITION = (short) 0x030b;
   protected static final short CMD_VIDEOCONTROL_BRIGHTNESS = (short) 0x030c;
   protected static final short CMD_VIDEOCONTROL_CONTRAST = (short) 0x030d;
   protected static final short CMD_VIDEOCONTROL_VIDEOENABLE = (short) 0x030e;
   protected static final short CMD_VIDEOCONTROL_SETPRIORITYTHRESHOLD = (short) 0x030f;
   private static final short CMD_VIDEOCONTROL_VIDEOPARAMETERS = (short) 0x0310;

   private static final byte CMD_VIDEO_CONFIRM = (byte) 0x00;

   protected static final short CMD_POWERCONTROL_GET_AVAILABLE_SERVERS = (short) 0x0420;
   protected static final short CMD_POWERCONTROL_GET_SELECTED_SERVER = (short) 0x0422;
   protected static final short CMD_POWERCONTROL_SET_POWER_STATE = (short) 0x0424;
   protected static final short CMD_POWERCONTROL_GET_SINGLE_SERVER = (short) 0x0425;
   protected static final short CMD_POWERCONTROL_SET_SINGLE_SERVER = (short) 0x0426;

   // packet protocol values - AMS to client
   // UserDisconnect
   protected static final short RESPONSE_USERDISCONNECT_PENDING = (short) 0x8301;
   protected static final short RESPONSE_PROTOCOL_VERSION = (short) 0x8302;
   protected static final short RESPONSE_USERDISCONNECT_PENDING_WITH_TIMEOUT = (short) 0x8303;
   protected static final short RESPONSE_USER_CANCEL_DISCONNECT_PENDING = (short) 0x8304;
   protected static final short RESPONSE_USER_SHARE_REQUEST = (short) 0x8400;
   // User Share Request with username
   protected static final short RESPONSE_USER_SHARE_REQUEST_WITH_USERNAME = (short) 0x8401;
   // Get Shared Users Request response
   protected static final short RESPONSE_SHARED_USER_RESPONSE =  (short) 0x8410;
   protected static final short RESPONSE_EXCLUSIVE_MODE = (short) 0x8411;
   protected static final short RESPONSE_LOCKED = (short) 0x8412;
   protected static final short RESPONSE_RESERVE = (short) 0x8413;
   protected static final short RESPONSE_VM_AVAILABLE = (short) 0x8414;
   protected static final short RESPONSE_USER_PRIVILEGE_PARAMETERS = (short) 0x8420;
   protected static final short RESPONSE_AVAILABLE_SERVERS = (short) 0x8430;
   protected static final short RESPONSE_SELECTED_SERVER = (short) 0x8431;
   protected static final short RESPONSE_SERVER_STATUS_UPDATE = (short) 0x8432;
   protected static final short RESPONSE_SINGLE_SERVER_STATUS = (short) 0x8433;
   
   // packet protocol values - client to AMS
   // Session Control
   protected static final short CMD_SESSIONCONTROL_HEARTBEAT = (short) 0x0400;
   protected static final short CMD_SESSIONCONTROL_VIDEOTRANSMITLIMIT = (short) 0x0402;
   protected static final short CMD_SESSIONCONTROL_COLORDEPTH = (short) 0x0403;
   protected static final short CMD_USER_SHARE_REQUEST = (short) 0x0410;
   protected static final short CMD_GET_SHARED_USERS_REQUEST = (short) 0x0411;
   protected static final short CMD_SESSIONCONTROL_PREEMPTIONREJECTIONRESPONSE = (short) 0x0412;
   protected static final short CMD_USER_SHARE_REQUEST_WITH_ID = (short) 0x0413;
   protected static final short CMD_EXCLUSIVE_MODE = (short) 0x0414;
   
   // packet protocol values - AMS to client
   // Keyboard
   protected static final short RESPONSE_KEYBOARD_LEDSTATUS = (short) 0x8100;
   // Mouse
   protected static final short RESPONSE_MOUSE_ACKNOWLEDGE = (short) 0x8101;
   protected static final short RESPONSE_SESSION_MOUSE_ACC = (short) 0x8102;
   
   private static final short CMD_KEYBOARD = (short) 0x0200;
   protected static final short CMD_MOUSE_DATA = (short) 0x0201;
   protected static final short CMD_MOUSE_ORIGIN = (short) 0x0202;
   protected static final short CMD_MOUSE_RESET = (short) 0x0203;
   protected static final short CMD_MOUSE_KEYBOARDLEDSTATUS = (short) 0x0204;
   protected static final short CMD_MOUSE_ADJUST = (short) 0x0205;
   protected static final short CMD_MOUSE_ENABLE = (short) 0x0206;
   protected static final short CMD_MOUSE_SCANCODESET = (short) 0x0207;
   protected static final short CMD_MOUSE_FOCUSCONTROL = (short) 0x0208;
   protected static final short CMD_MOUSE_DATA_RELATIVE = (short) 0x0209;
   protected static final short CMD_MOUSE_ACCELERATION = (short) 0x020a;
   protected static final byte MOUSE_ACC_NONE		=	0	;
   protected static final byte MOUSE_ACC_WINDOWS	=	1	;
   protected static final byte MOUSE_ACC_LINUX	=	2	;
   protected static final byte MOUSE_ACC_NETWARE	=	3	;

   
   
   private static final byte MOUSE_LEFT_DOWN = (byte) 0x01;  
   private static final byte MOUSE_RIGHT_DOWN = (byte) 0x02;  
   private static final byte MOUSE_MIDDLE_DOWN = (byte) 0x04;  
   private static final byte MOUSE_4_DOWN = (byte) 0x08;  
   private static final byte MOUSE_5_DOWN = (byte) 0x10;
   
   // user privilege types 
   public static final byte USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE = 1;
   public static final byte USER_PRIVILEGE_RESERVE_MODE_AVAILABLE = 2;
   public static final byte USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE = 3;
   public static final byte USER_PRIVILEGE_ENCRYPT_VIRTUAL_MEDIA = 4;
     

   public static final int POWER_SERVER_ON = 1;
   public static final int POWER_SERVER_OFF = 2;
   public static final int POWER_SERVER_CYCLE = 3;
   public static final int POWER_REBOOT	= 4;
   public static final String MAP_SERVER_ID="MapServerID";
   public static final String MAP_POWER_STATUS="MapPowerStatus";
   public static final String MAP_KVM_SESSION="MapKvmSession";
   public static final String MAP_LOCAL_SESSION="MapLocalSession";
   public static final String MAP_VM_AVAIL="MapVmAvailable";
   public static final String MAP_POWER_AVAIL="MapPowerAvailable";
   public static final String MAP_SERVER_NAME="MapServerName";
   
   public PacketProtocolAVSP() 
   {
      super();
   }
   
   /**
    * @param data
    */
   public PacketProtocolAVSP(DSData data) 
   {
      // Arguments are passed to PacketProtocolVSP; the last one is commented there as the
      // packet-length byte count.
      super(data, 8, 
         16,
         6,
         2);     // packet length bytes
   }
   
   public short getPacketType()
   {
      // The type is a big-endian 16-bit value at offsets 4-5. Masking stops the sign of the low
      // byte from overwriting the high byte; for example, bytes 0x82,0x00 give (short)0x8200.
      return (short) (((super.getData(PACKET_TYPE_OFFSET_AVSP) << 8)  & 0xff00)
                      | (super.getData(PACKET_TYPE_OFFSET_AVSP + 1) & 0x00ff));
   }

   public void setPacketType(short packetType)
   {
      // The inverse of getPacketType: the high byte goes to offset 4 and the low byte to offset 5.
      byte high = (byte) ((packetType >> 8) & 0xff);
      byte low = (byte) (packetType & 0xff);
      super.setData(high, PACKET_TYPE_OFFSET_AVSP);
      super.setData(low, PACKET_TYPE_OFFSET_AVSP + 1);
   }

   /**
    * Fills offsets 0-3 with the ASCII marker "BEEF", placed ahead of the type field at offset 4.
    */
   public void setPacketRecognizablePattern()
   {
      super.setData((byte) 'B', 0);
      super.setData((byte) 'E', 1);
      super.setData((byte) 'E', 2);
      super.setData((byte) 'F', 3);
   }
   
      
   /**
    * @param oData
    */
   public void setKeyboardData(DSData oData) 
      throws IOException
   {
      setDataAndType(oData, CMD_KEYBOARD, (short) 0x0010);
   }

   /**
    * Set the contents for a client to AMS keyboard request
    * usb keycode and flag are the two fields required for the keyboard packet 
    * @param bKeyMake
    * @param nUSBKeyCode - 0 is unused
    * @return true if the keycode was written
    */
   public boolean setKeyboardCommand(boolean bKeyMake, int nUSBKeyCode)
   {
	   boolean bOk = false;
	   
	   Trace.logInfo(TRACE_CONTEXT_AVSP, "setKeyboardCommand nUSBKeyCode: " + nUSBKeyCode + " bKeyMake:" + bKeyMake);
	   
	   // A keycode of 0 means unused, so nothing is written and false is returned.
	   if(nUSBKeyCode != 0)
	   {
		   // Layout: offset 8 = 0x01, offset 9 = 0 for make or 1 for break, offsets 10-11 =
		   // keycode big-endian. Only the low 16 bits of the keycode are sent.
		   super.setData((byte)0x01, 8);
	       super.setData((bKeyMake ? (byte) 0x00 : (byte) 0x01), 9);		   
	       super.setData((byte)(nUSBKeyCode >> 8 & 0xff), 10);
	       super.setData((byte)(nUSBKeyCode & 0x00ff), 11);
	       bOk = true;
	   }
	   
	   if (!bOk)
	   {
		   Trace.logInfo(TRACE_CONTEXT_AVSP, "(setKeyboardCommand) unknown keyboard character:" + nUSBKeyCode);
	   }
	   
	   return bOk;
   }


   /** 
    * Set the contents of a client to AMS command mouse data
    * @param oData
    * @param bLeft
    * @param bMiddle
    * @param bRight
    * @param xAxis
    * @param yAxis
    * @throws IOException
    */
   public void setCmdMouseData(DSData oData, boolean bLeft, boolean bMiddle,
                boolean bRight, boolean bButton4, boolean bButton5, 
                short wheel, short xAxis, short yAxis) 
      throws IOException
   {
      setDataAndType(oData, CMD_MOUSE_DATA, (short) 0x0010);
        
   	// Button bits: left 0x01, right 0x02, middle 0x04, button 4 0x08, button 5 0x10. For example,
   	// left plus right gives 0x03.
   	byte b_val = 0;    
    
   	if (bLeft)
    {
   		b_val |= MOUSE_LEFT_DOWN;
    }
   	
   	if (bMiddle) 
   	{
   		b_val |= MOUSE_MIDDLE_DOWN;
   	}
   	 
   	if (bRight)
    {
   		b_val |= MOUSE_RIGHT_DOWN;
    }
   	if (bButton4)
    {
   		b_val |= MOUSE_4_DOWN;
    }
   	if (bButton5)
    {
   		b_val |= MOUSE_5_DOWN;
    }
       
   	// Offset 8 is always 0, offset 9 holds the button bits, then x, y and wheel follow as
   	// big-endian shorts at 10, 12 and 14.
   	super.setData((byte) 0x00, 8);
   	super.setData(b_val, 9);
    
   	super.setData((byte) (xAxis >> 8 & 0xff), 10);
   	super.setData((byte) (xAxis & 0x00ff), 11);

   	super.setData((byte) (yAxis >> 8 & 0xff), 12);
   	super.setData((byte) (yAxis & 0x00ff), 13);
    
	super.setData((byte) (wheel >> 8 & 0xff), 14);
	super.setData((byte) (wheel & 0x00ff), 15);	   
    
   }
   
   /** 
    * Set the contents of a client to AMS command relative mouse data
    * @param oData
    * @param bLeft
    * @param bMiddle
    * @param bRight
    * @param xAxis
    * @param yAxis
    * @throws IOException
    */
   public void setCmdMouseDataRelative(DSData oData, boolean bLeft, boolean bMiddle,
                boolean bRight, boolean bButton4, boolean bButton5, 
                short wheel, short xAxis, short yAxis) 
      throws IOException
   {
      setDataAndType(oData, CMD_MOUSE_DATA_RELATIVE, (short) 0x0010);
        
   	byte b_val = 0;    
    
   	if (bLeft)
    {
   		b_val |= MOUSE_LEFT_DOWN;
    }
   	
   	if (bMiddle) 
   	{
   		b_val |= MOUSE_MIDDLE_DOWN;
   	}
   	 
   	if (bRight)
    {
   		b_val |= MOUSE_RIGHT_DOWN;
    }
   	if (bButton4)
    {
   		b_val |= MOUSE_4_DOWN;
    }
   	if (bButton5)
    {
   		b_val |= MOUSE_5_DOWN;
    }
       
   	// Same byte layout as absolute mouse data; only the packet type differs.
   	super.setData((byte) 0x00, 8);
   	super.setData(b_val, 9);
    
   	super.setData((byte) (xAxis >> 8 & 0xff), 10);
   	super.setData((byte) (xAxis & 0x00ff), 11);

   	super.setData((byte) (yAxis >> 8 & 0xff), 12);
   	super.setData((byte) (yAxis & 0x00ff), 13);
    
	super.setData((byte) (wheel >> 8 & 0xff), 14);
	super.setData((byte) (wheel & 0x00ff), 15);	   
    
   }
   
   /**
    * Send video parameters.
    * @param oData, data packet.
    * @param nBrightness
    * @param nContrast
    * @param nHoriz
    * @param lockScan
    * @param nVert
    * @param nWidth
    * @param nFine
    * @param nXRes, current x resolution.
    * @param nYRes, current y resolution.
    * @param nPriorThres
    * @param nNoiseThres
    * @param nScaledWidth
    * @param byLastFrame
    * @param bEnableBkgndRefresh 
    * @throws IOException
    */
   public void setCmdVideoParameters(DSData oData, short nBrightness, 
                     short nContrast, short nHoriz, boolean lockScan, 
                     short nVert, short nWidth, short nFine, 
                     short nXRes, short nYRes, short nPriorThres, 
                     short nNoiseThres, short nScaledWidth, 
                     byte byLastFrame, 
                     boolean bEnableBkgndRefresh) 
      throws IOException
   {
      // Parameters are written as big-endian shorts from offset 8 to 29, then single bytes at
      // 30-32. The order differs from the argument order: lockScan comes last, at 32.
      setDataAndType(oData, CMD_VIDEOCONTROL_VIDEOPARAMETERS, (short) 0x0024);
      
      super.setData((byte) ((nBrightness >> 8) & 0xff), 8);
   	super.setData((byte) (nBrightness & 0x00ff), 9);
   	super.setData((byte) ((nContrast >> 8) & 0xff), 10);
   	super.setData((byte) (nContrast & 0x00ff), 11);	   
   	super.setData((byte) ((nHoriz >> 8) & 0xff), 12);
   	super.setData((byte) (nHoriz & 0x00ff), 13);	   
   	super.setData((byte) ((nVert >> 8) & 0xff), 14);
   	super.setData((byte) (nVert & 0x00ff), 15);	   
   	super.setData((byte) ((nWidth >> 8) & 0xff), 16);
   	super.setData((byte) (nWidth & 0x00ff), 17);	   
   	super.setData((byte) ((nFine >> 8) & 0xff), 18);
   	super.setData((byte) (nFine & 0x00ff), 19);	   
   	super.setData((byte) ((nXRes >> 8) & 0xff), 20);
   	super.setData((byte) (nXRes & 0x00ff), 21);	   
   	super.setData((byte) ((nYRes >> 8) & 0xff), 22);
   	super.setData((byte) (nYRes & 0x00ff), 23);	   
   	super.setData((byte) ((nPriorThres >> 8) & 0xff), 24);
   	super.setData((byte) (nPriorThres & 0x00ff), 25);	   
   	super.setData((byte) ((nNoiseThres >> 8) & 0xff), 26);
   	super.setData((byte) (nNoiseThres & 0x00ff), 27);	   
	   super.setData((byte) ((nScaledWidth >> 8) & 0xff), 28);
	   super.setData((byte) (nScaledWidth & 0x00ff), 29);
	   super.setData(byLastFrame, 30);
	   // Booleans are encoded as 1 or 0.
	   super.setData(bEnableBkgndRefresh?(byte) 0x01:(byte) 0x00, 31);   
	   super.setData(lockScan?(byte) 0x01:(byte) 0x00, 32);	   
   }
   
   /**
    * Sends the display dimensions 
    * @param oData
    * @param nWidth
    * @param nHeight
    * @throws IOException
    */
   public void setCmdSetDisplayArea(DSData oData, short nWidth, short nHeight) 
   		throws IOException
   {
      setDataAndType(oData, CMD_VIDEOCONTROL_SETDISPLAYAREA, (short) 0x0010);
   
   	super.setData((byte) ((nWidth >> 8) & 0xff), 8);
   	super.setData((byte) (nWidth & 0x00ff), 9);
   	super.setData((byte) ((nHeight >> 8) & 0xff), 10);
   	super.setData((byte) (nHeight & 0x00ff), 11);	   
   }

   /**
    * Sets a video control command with a single 2 byte value
    */
   public void setCmdVideoControl(DSData oData, short sCommand, short sValue) 
      throws IOException
   {   
      setDataAndType(oData, sCommand, (short) 0x0010);
      
   	// The value goes big-endian into offsets 8-9, whatever command is given.
   	super.setData((byte) ((sValue >> 8) & 0xff), 8);
   	super.setData((byte) (sValue & 0x00ff), 9);
   		   
   }
   
   /**
    * Send the client to AMS set color depth command  
    * @param data is the packet to use
    * @param colorDepth to set
    * @throws IOException on data write error
    */
   public void setCmdSetColorDepth(DSData data, byte colorDepth, byte lowBandwidthThreshold, byte highBandwidthThreshold) 
   throws IOException
   {
   	 setDataAndType(data, CMD_SESSIONCONTROL_COLORDEPTH, (short) 0x0010);

   	 // Offset 8 must stay 0; the real fields start at 9.
   	 super.setData((byte) 0x00, 8); //placeholder byte
   	 super.setData(colorDepth, 9);	   
   	 super.setData(lowBandwidthThreshold, 10);	   
   	 super.setData(highBandwidthThreshold, 11);	   		         
   }
   
   /**
    * Sends the Set Power State command to server  
    * @param data is the packet to use
    * @param serverId is the id of the server
    * @param powerState is the ON/Off/Reboot state
    * @throws IOException on data write error
    */
   public void setCmdSetPowerState(DSData data, String serverId, byte powerState) 
   throws IOException
   {
   	 setDataAndType(data, CMD_POWERCONTROL_SET_POWER_STATE, (short) 0x0010);
   	 // The id length is taken in chars, but bytes are taken from getBytes() in the default
   	 // charset. The two match only when each char encodes to one byte.
   	 short numOfBytes = (short) serverId.length();
   	 	
     super.setData((byte)((numOfBytes>>8)&0xff), 8);
     super.setData((byte)numOfBytes, 9);
     
     for(int i=0;i<numOfBytes;i++)
     {
        // getBytes() re-encodes the whole id on every pass of the loop.
        super.setData(serverId.getBytes()[i], i+10);
     }
   
   	 // set the power state
   	 super.setData(powerState, 10+numOfBytes);
   		         
   }
   
   
    /**
     * @return true if scroll lock is turned on
     * @throws IOException
     */
    public boolean isLEDStatusScrollLock() 
            throws IOException
    {
       boolean bOn = (super.getData(8) & 0x0001) != 0;
       
       return(bOn);
    }
    
    /**
     * @return true if NumLock light turned on
     * @throws IOException
     */
    public boolean isLEDStatusNumLock() 
            throws IOException
    {
       boolean bOn = (super.getData(8) & 0x0002) != 0;
       
       return(bOn);
    }

    /**
     * @return true if CapsLock light turned on
     * @throws IOException
     */
    public boolean isLEDStatusCapsLock() 
            throws IOException
    {
       boolean bOn = (super.getData(8) & 0x0004) != 0;
       
       return(bOn);
    }

    /**
     * @return true if Kana light turned on
     * @throws IOException
     */
    public boolean isLEDStatusKanaLock() 
            throws IOException
    {
       boolean bOn = (super.getData(8) & 0x0008) != 0;
       
       return(bOn);
    }     
    
    /**
     * @return ack count
     * @throws IOException
     */
    public int getAckCount() 
            throws IOException
    {
       // getData returns a byte, so counts above 127 come back negative.
       int nAckCount = super.getData(8);
       
       return(nAckCount);
    }
    
    /**
     * Get the contents of a RESPONSE_SESSION_MOUSE_ACC packet
     * <code>
     * <pre>
     * MOUSE_ACC_NONE		=	0
     * MOUSE_ACC_WINDOWS	=	1
     * MOUSE_ACC_LINUX    =	2
     * MOUSE_ACC_NETWARE	=	3
     * </pre>
     * </code>
    * @return the Acceleration Curve setting for the mouse
    * @throws IOException
    */
   public int getAccSetting() 
         throws IOException
   {
      int nAccSetting = super.getData(8);
      
      return (nAccSetting);
   }
    
    
    
   /**
    * 
    * @return the X resolution
    * @throws IOException
    */
    public short getXResolution() 
       throws IOException
    {
       short shXRes = 0;
       
       // Offsets 8-9 big-endian. The result is a signed short, so values above 32767 come back
       // negative.
       shXRes = (short) (((super.getData(8) << 8)  & 0xff00)
       				| (super.getData(9) & 0x00ff));

       return (shXRes);
    }
    
   /**
    * 
    * @return the Y resolution
    * @throws IOException
    */
    public short getYResolution() 
       throws IOException
    {
       short shYRes = 0;
       
       shYRes = (short) (((super.getData(10) << 8)  & 0xff00)
       				| (super.getData(11) & 0x00ff));

       return (shYRes);
    }
    
   /**
    * 
    * @return the VideoMode
    * @throws IOException
    */
    public short getVideoMode() 
       throws IOException
    {
       short shVideoMode = 0;
       
       shVideoMode = (short) (((super.getData(12) << 8)  & 0xff00)
       				| (super.getData(13) & 0x00ff));

       return (shVideoMode);
    }

   /**
    * @return brightness value
    * @throws IOException
    */
    public short getBrightness() 
       throws IOException
    {
   	 	short shBrightness = 0;
   	 
	   	shBrightness = (short) (((super.getData(8) << 8)  & 0xff00)
   				| (super.getData(9) & 0x00ff));
   	
   	 	return(shBrightness);
    }

   /**
    * @return contrast value
    * @throws IOException
    */
    public short getContrast() 
       throws IOException
      {
   	 	short shContrast = 0;
   	 
	   	shContrast = (short) (((super.getData(10) << 8)  & 0xff00)
   				| (super.getData(11) & 0x00ff));

   		return(shContrast);
	}

   /**
    * @return horizontal position value
    * @throws IOException
    */
    public short getHorizontalPosition() 
       throws IOException
    {
   	 short shHorizontalPosition = 0;
   	 
	   	shHorizontalPosition = (short) (((super.getData(12) << 8)  & 0xff00)                             
   				| (super.getData(13) & 0x00ff));

   		 return(shHorizontalPosition);
	}

   /**
    * @return vertical position value
    * @throws IOException
    */
    public short getVerticalPosition() 
       throws IOException
    {
   	 short shVerticalPosition = 0;
   	 
	   	shVerticalPosition = (short) (((super.getData(14) << 8)  & 0xff00)
   				| (super.getData(15) & 0x00ff));

   		return(shVerticalPosition);
	}

   /**
    * @return width adjustment value
    * @throws IOException
    */
    public short getWidth() 
       throws IOException
    {
   	 short shWidth = 0;
   	 
	   	shWidth = (short) (((super.getData(16) << 8)  & 0xff00)
   				| (super.getData(17) & 0x00ff));

   		return(shWidth);
	}

   /**
    * @return fine adjustment value
    * @throws IOException
    */
    public short getFine() 
       throws IOException
    {
   	 	short shFine = 0;
   	 
	   	shFine = (short) (((super.getData(18) << 8)  & 0xff00)
   				| (super.getData(19) & 0x00ff));
   	
   		return(shFine);
	}

   /**
    * @return horizontal resolution
    * @throws IOException
    */
    public short getHorizontalResolution() 
       throws IOException
    {
   	 	short shHorizontalResolution = 0;
   	 
	   	shHorizontalResolution = (short) (((super.getData(20) << 8)  & 0xff00)
   				| (super.getData(21) & 0x00ff));
   	
   		return(shHorizontalResolution);
	}

   /**
    * @return vertical resolution
    * @throws IOException
    */
    public short getVerticalResolution() 
       throws IOException
    {
       short shVerticalResolution = 0;
       
       shVerticalResolution = (short) (((super.getData(22) << 8)  & 0xff00)
 				| (super.getData(23) & 0x00ff));

      return(shVerticalResolution);
	}

   /**
    * @return noise threshold value
     * @throws IOException
     */
    public short getNoiseThreshold() 
       throws IOException
    {
   	 	short shNoiseThreshold = 0;
   	 
	   	shNoiseThreshold = (short) (((super.getData(24) << 8)  & 0xff00)
   				| (super.getData(25) & 0x00ff));
   	
   		return(shNoiseThreshold);
	}
    
   /**
    * @return priority threshold value
    * @throws IOException
    */
    public short getPriorityThreshold() 
       throws IOException
    {
   	 	short shPriorityThreshold = 0;
   	 
	   	shPriorityThreshold = (short) (((super.getData(26) << 8)  & 0xff00)
				| (super.getData(27) & 0x00ff));
	   	
   		return(shPriorityThreshold);
	}
  
   /**
    * @return color depth
    * @throws IOException
    */
	public int getColorDepth()
      throws IOException
   {
		byte byColorDepth = super.getData(8);
		byte byOptions    = super.getData(9);
      
		// no options set: fall back to color depth 3
      if(byOptions == 0x00)
      {
  	  		byColorDepth = 3;
      }
      
      return byColorDepth;
	} 

   /**
    * @return background refresh status for user
    * @throws IOException
    */
	public boolean getBackgroundRefresh()
      throws IOException
   {
		// Only the exact value 1 counts as enabled.
		return (super.getData(10) == 1) ? true : false;
	} 

   
    /**
     * @return the returned value
     * @throws IOException
     */
    public byte getDisconnectStatus() 
    throws IOException
    {
       return(super.getData(9));
    }
    
    /**
     * Returns a unique id for the user requesting to share a session
     * Used with cmd new style packet user requests share id.
     * @return id assigned to user
     * @throws IOException
     */
    public short getShareRequestId() throws IOException {
        
        short id = 0;
        id = (short) (((super.getData(8) << 8)  & 0xff00)
                        | (super.getData(9) & 0x00ff));
        
        return id;
    }
    
    
    /**
     * Used with cmd new style packet user requests share id
     * @return number of seconds user has to respond to request
     * @throws IOException
     */
    public byte getShareRequestTimeout() throws IOException {
        
        return super.getData(10);
    }
    
   
   /**
    * Used with new style packet responses to user share request
    * The username starts at offset 11 and ends at the first zero byte
    * or at offset 64.
    * @return username of requesting user
    * @throws IOException
    */
   public String getShareRequestUsername() 
   throws IOException
   {
      int length = 255;
      
      byte[] dataBuffer = super.getData().getData();
      int offset = 11;
      
      // Scanning stops at the first zero byte, at offset 64, or at the end of the buffer,
      // whichever comes first, so a name with no terminator is cut rather than read past the data.
      while((offset < 64) && (offset < dataBuffer.length) && (dataBuffer[offset] != 0x00) ) {
          offset++;
      }
      
      // Bytes 11 up to the terminator or offset 64 form the name, so length = offset - 11; e.g. a
      // zero byte at 16 gives a 5-byte name. The limit of 64 caps the name at 53 bytes.
      length = offset - 8 - 3;
      
      return readPacketString(dataBuffer, 11, length );
   }

   /**
    * Builds a string from a region of the packet data, making sure the
    * region lies within the data.
    * @throws IOException if the region does not fit in the packet data
    */
   private static String readPacketString(byte[] buffer, int offset, int length)
   throws IOException
   {
      // Written as offset > length of buffer minus length so that a large offset plus length
      // cannot overflow int and slip past the check. A zero length passes and yields an empty
      // string.
      if (buffer == null || offset < 0 || length < 0 || offset > buffer.length - length)
      {
         throw new IOException("Packet field exceeds packet data");
      }
      // Bytes are decoded with the platform default charset.
      return new String(buffer, offset, length);
   }
   
   
    /**
    * Used with new style packets after a disconnect request
    * to a share session is denied.
    * @return reason the request was denied
    * @throws IOException
    */
    public byte getCancelReason()
       throws IOException
    {
       return(super.getData(8));
    }
    
 
    /**
     * Used with new style packets for disconnect timeouts.
     * @return disconnect timeout in seconds 
     * @throws IOException
     */
    public byte getDisconnectTimeout() 
    throws IOException
    {
       return(super.getData(10));
    }
   
    /**
     * @return major protocol version number 
     */
    public byte getProtocolMajorVersion() 
    {
       return(super.getData(8));
    }
    
    /**
     * @return minor protocol version number 
     */
    public byte getProtocolMinorVersion() 
    {
       return(super.getData(9));
    }
    
       
   /**
    * Used to send a confirmation back to the AMS in response to video stop requests
    * 
    * @param oData can be null or reused from client to AMS packet
    * @param byConfirmation the default is value 0
    * @throws IOException
    */
   public void setCmdVideoConfirm(DSData oData, byte byConfirmation) 
      throws IOException
   {
      // The packet type is not set here; only byte 5 is written, the video command byte, which
      // getPacketTypeVideo reads back.
      super.setData(oData);
      super.setPacketLength((short) 0x0010);
      super.setData(CMD_VIDEO_CONFIRM, 5);
      super.setData(byConfirmation, 8);

   }

   public void setCmdPreemptionRejectionResponse(DSData oData) throws IOException
   {
      setDataAndType(oData, CMD_SESSIONCONTROL_PREEMPTIONREJECTIONRESPONSE, (short) 0x0010);
   }
   
   /**
    * @return byte that can be used to detect video packet type
    */
   public byte getPacketTypeVideo()
   {
      byte byRet = 0;
      
      byRet = super.getData(5);
      
      return(byRet);
   }

   /**
    * @return locked value.
    */
   public byte getLockedStatus()
   {
      byte byStatus = 0;
      
      // 8 - this is the offset position that the status is returned for locked
      byStatus = super.getData(8);
      
      return(byStatus);
   }

   /**
    * @return reserved value.
    */
   public byte getReserveStatus()
   {
      byte byStatus = 0;
      
      // 8 - this is the offset position that the status is returned for reserved
      byStatus = super.getData(8);
      
      return(byStatus);
   }
   
   /**
    * @return vm availability value.
    */
   public byte getVmAvailableStatus()
   {
      byte byStatus = 0;
      
      // 8 - this is the offset position that the status is returned for vm availability
      byStatus = super.getData(8);
      
      return(byStatus);
   }
   
   /**
    * @return true if user can reject
    * @throws IOException
    */
   public boolean canUserRejectPreemption() throws IOException
   {
      boolean bCanReject = false;

      // Bit 7 of byte 9 is the reject flag; bit 5 of the same byte marks local-user preemption.
      bCanReject = (super.getData(9) & 0x80) != 0x0;
      
      return(bCanReject);
   }

   /**
    * @return true if local user is attempting preemption
    * @throws IOException
    */
   public boolean isLocalUserPreempting() throws IOException
   {
      boolean bIsLouserPreempting = false;

      bIsLouserPreempting = (super.getData(9) & 0x20) != 0x0;
      
      return(bIsLouserPreempting);
   }

   /**
    * @return timeout in seconds
    * @throws IOException
    */
   public int getPreemptionTimeout() throws IOException
   {
      int nPreemptionTimeout = 0;
      
      // Masked so timeouts of 128-255 seconds come back positive.
      nPreemptionTimeout = (super.getData(10) & 0x00ff);
      
      return(nPreemptionTimeout);
   }

   /**
    * @return return local user name when applicable
    * @throws IOException
    */
   public String getUserRequestingPreemption() throws IOException
   {
      // get the reason
      int nReason = getDisconnectReason();
      
      String sUser = null;

      // if the reason is 0,
      // or
      //    the reason is 5 and the local user is not the one preempting,
      // the user name is read from the packet
      if (nReason == 0 || (nReason == 5 && isLocalUserPreempting() == false))
      {
         // the length of the user name is at index 11,
         // the user name starts at index 12
         byte[] byBuffer = null;
         
         byBuffer = super.getData().getData();
         
         // Offset 11 holds the name length, so at least 12 bytes must be present before it is
         // read.
         if (byBuffer == null || byBuffer.length < 12)
         {
            throw new IOException("Packet field exceeds packet data");
         }
         
         byte byLength = byBuffer[11];
         
         // The length byte is masked to 0..255; without the mask a value above 127 would be
         // negative and rejected by readPacketString.
         sUser = readPacketString(byBuffer, 12, byLength & 0xff);
         
         byBuffer = null;
      }
      else
      {
         sUser =  RES.getString("PacketProtocolAVSP_LOCAL_USER");
      }
   
      return(sUser);
   }
   
   /**
    * Used to determine whether exclusive mode requests were successful.
    * 
    * @return true if exclusive mode is active
    * @throws IOException
    */
   public boolean isExclusiveModeActive() throws IOException
   {
       // Only the exact value 1 means active; any other value means inactive.
       return( (super.getData(8) & 0xff) == 0x01 );
   }
   
   
   
    /**
     * getUserPrivilegeProperties
     * Field structure: [# priviliges][privilege id][privilege data length][privilege data]
     * @return user privilege list
     * @throws IOException
     */
    public Properties getUserPrivilegeProperties() throws IOException
    {
        byte numPrivileges =  0; 
        byte privilegeId = 0;
        byte privilegeDataSize = 0;
        Properties userPrivileges = new Properties();
        Boolean privilege;
        
        // Offset 8 holds the privilege count, so the first privilege id sits at offset 9.
        int startPrivilegeDataOffset = 1;     // this ordinal always starts at 1
        int privilegesAlreadyParsed = 0;
        
        // The count is a signed byte, so a count of 128 or more reads as negative and the loop
        // parses nothing.
        numPrivileges  = super.getData(8); 
         
        // break out the fields returned by this packet
        while(privilegesAlreadyParsed < numPrivileges)
        {
            // The offset is post-incremented, so the id and the size bytes are read one after the
            // other. The data begins right after them, at 8 + startPrivilegeDataOffset.
            privilegeId = super.getData(8 + startPrivilegeDataOffset++);
            
            // length of the data that follows the privilege id
            privilegeDataSize = super.getData(8 + startPrivilegeDataOffset++);
            
            // each privilege is broken out, has its data parsed and is stored
            // in a properties object for later retrieval
            switch(privilegeId)
            {
                case USER_PRIVILEGE_VIRTUAL_MEDIA_LAUNCH_AVAILABLE:  // virtual media launch available
                case USER_PRIVILEGE_RESERVE_MODE_AVAILABLE:  // reserve available
                case USER_PRIVILEGE_EXCLUSIVE_MODE_AVAILABLE:  // exclusive mode available
                    // Only the first data byte is tested; any nonzero value means the privilege is
                    // available. The property key is the decimal id, for example "1".
                    privilege = new Boolean(super.getData(8 + startPrivilegeDataOffset) != 0);
                    userPrivileges.put(new String("" + privilegeId), privilege);
                    break;
            
                case USER_PRIVILEGE_ENCRYPT_VIRTUAL_MEDIA:  // encrypt vm data
                    break;
                    
                default:
                    break;
                
            }

            // skip the data of this privilege
            startPrivilegeDataOffset += privilegeDataSize;

            privilegesAlreadyParsed++;
        }
        
        return userPrivileges;
    }
    
    
    
    /**
     * @return last disconnect reason
     * @throws IOException when the information is not available
     */
    private int getDisconnectReason() throws IOException
    {
        return(super.getData(8));
    }
    
    
    /**
     * getSelectedServer method
     * @return the server id of the selected server in a VSP packet
     * @throws IOException
     */
    public String getSelectedServer() throws IOException {
        
        String serverId = ""; 
    	  
        // The server id length is a big-endian 16-bit value at offsets 8-9; the id text follows it
        // at header length + 2.
        int numOfBytes = (((super.getData(8) << 8) & 0xFF00) | (super.getData(9) & 0x00ff));
        
        byte[] data = getData().getData();
        
        // A length that runs past the packet data raises IOException from readPacketString rather
        // than an index error.
        serverId = readPacketString(data, getPacketHeaderLength() + 2, numOfBytes);
        Trace.logInfo(TRACE_CONTEXT_AVSP, "PacketProtocolVSP getSelectedServer:" + serverId);
        
        return serverId;
    }
    
    /**
     * Hash map is filled with server status data for the server at the given offset.
     * @param packetOffset where in the packet data to start getting the server data
     * @param hmoutput hash map to be filled in
     * @return the length of data used by this server entry
     * @throws IOException
     */
    private int getServerStatus(int packetOffset, HashMap hmoutput) throws IOException
    {
    	int startValue = packetOffset;
    	int nextValue = 0;
    	
    	byte[] dataArray = getData().getData();
    	
    	// server Id
    	int numOfBytes = (((super.getData(packetOffset+0) << 8) & 0xFF00)
    			  | 
    		       	   (super.getData(packetOffset+1) & 0x00ff)
    		    );
    	packetOffset = packetOffset + 2;
    	
    	String serverId = readPacketString(dataArray, packetOffset, numOfBytes);
    	hmoutput.put(MAP_SERVER_ID, serverId);
    	packetOffset += numOfBytes;
    	Trace.logInfo(TRACE_CONTEXT_AVSP, "PacketProtocolVSP getServerStatus:" + serverId);
    		    	
    	// server power status
    	nextValue = (((super.getData(packetOffset+0) << 8) & 0xFF00)
				  | 
	       	   		(super.getData(packetOffset+1) & 0x00ff)
	    	 	);
    
    	packetOffset += 2;
    	
    	// put the power status in the hash map
    	hmoutput.put(MAP_POWER_STATUS, new Integer(nextValue&0x0003));
    	// put the kvm session status in the hash map
    	hmoutput.put(MAP_KVM_SESSION, new Boolean((nextValue&0x0004) == 4) );
    	// put the local session status in the hash map
    	hmoutput.put(MAP_LOCAL_SESSION, new Boolean((nextValue&0x0008) == 8));
    	// put the vm avail status in the hash map
    	hmoutput.put(MAP_VM_AVAIL, new Boolean((nextValue&0x0010) == 16));
    	// put the power avail status in the hash map
    	hmoutput.put(MAP_POWER_AVAIL, new Boolean((nextValue&0x0020) == 32));
    	    	
    	// server name
    	packetOffset++;
    	numOfBytes = (((super.getData(packetOffset+0) << 8) & 0xFF00)
    			  | 
    		       	   (super.getData(packetOffset+1) & 0x00ff)
    		    );
    	packetOffset = packetOffset + 2;
    	// A zero name length leaves MAP_SERVER_NAME unset in the map rather than storing an empty
    	// string.
    	if(numOfBytes>0)
    	{
	    	String server = readPacketString(dataArray, packetOffset, numOfBytes);
	    	hmoutput.put(MAP_SERVER_NAME, server);
	    	Trace.logInfo(TRACE_CONTEXT_AVSP, "PacketProtocolVSP getServerName:" + server);    	
    	}
    	
    	// The offset is advanced by the name length even when it is zero, so the returned size
    	// stays exact.
    	packetOffset += numOfBytes;
    	    	
    	// return the length of data used by this method
    	return packetOffset - startValue;
    }
    
    /**
     * Used with single server version of server status only (not available servers)
     * Values not returned with this command:
     * MAP_SERVER_ID, MAP_KVM_SESSION, MAP_LOCAL_SESSION, and MAP_SERVER_NAME
     * @return new map object with these values from the packet:
     * MAP_POWER_STATUS, MAP_VM_AVAIL, MAP_POWER_AVAIL
     * @throws IOException
     */
    public Map getSingleServerStatus() throws IOException 
    {
        Map hmoutput = new HashMap();
        byte[] dataArray = getData().getData();
            
        // Server power status
        int nextValue = dataArray[9];
        
        // put the power status in the hash map
        hmoutput.put(MAP_POWER_STATUS, new Integer(nextValue&0x0003));
        // put the vm avail status in the hash map
        hmoutput.put(MAP_VM_AVAIL, new Boolean((nextValue&0x0010) == 16));
        // put the power avail status in the hash map
        hmoutput.put(MAP_POWER_AVAIL, new Boolean((nextValue&0x0020) == 32));
            
        return hmoutput;
    }
    
    /**
     * Logs the first 16 bytes of the packet for debugging
     */
    public void dumpPacketHeader()
    {
       // Logged at error level, so the dump appears even when info tracing is off. Bytes are
       // sign-extended, so values of 0x80 and above print as ffffff80-style strings.
       Trace.logError(TRACE_CONTEXT_AVSP,"(PacketProtocolAVSP dumpPacketHeader) Packet data: [" +
   			Integer.toHexString(super.getData(0))		+		"] [" +
   			Integer.toHexString(super.getData(1))		+		"] [" +
   			Integer.toHexString(super.getData(2))		+		"] [" +
   			Integer.toHexString(super.getData(3))		+		"] [" +
   	  		Integer.toHexString(super.getData(4))		+		"] [" +
   	  		Integer.toHexString(super.getData(5))		+		"] [" +
   	  		Integer.toHexString(super.getData(6))		+		"] [" +
   	  		Integer.toHexString(super.getData(7))  		+		"] [" +
   	  		Integer.toHexString(super.getData(8))		+		"] [" +
   	  		Integer.toHexString(super.getData(9))		+		"] [" +
   	  		Integer.toHexString(super.getData(10))		+		"] [" +
   	  		Integer.toHexString(super.getData(11))		+		"] [" +
   	  		Integer.toHexString(super.getData(12))		+		"] [" +
   	  		Integer.toHexString(super.getData(13))		+		"] [" +
   	  		Integer.toHexString(super.getData(14))		+		"] [" +
   	  		Integer.toHexString(super.getData(15))		+		"]");
    	
    }

}
