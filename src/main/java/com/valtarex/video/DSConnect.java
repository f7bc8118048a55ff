package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.SSLException;

/**  
 * This class establishes the connections between the viewer and the
 * server appliance.
 */
public class DSConnect 
{
	private static final String TRACE_CONTEXT = "VideoViewerTrace";

	public static final int CONNECTION_MODE_NORMAL    = 0;
    public static final int CONNECTION_MODE_SHARE     = 1;
    public static final int CONNECTION_MODE_STEALTH   = 2;
    public static final int CONNECTION_MODE_EXCLUSIVE = 5;
    public static final int CONNECTION_MODE_PREEMPT   = 6;
    public static final int CONNECTION_MODE_SCAN      = 7;

    private String m_strError;

    public DSConnect()
    {
        m_strError = "";
    }
    
	/**************************************************************
		Connection establishing methods for the applet.  For 
		the applet, the exchange of data for the session password
		is done through the server.
	**************************************************************/
	
    /**
     * Establish the connection between the viewer and the computer
     * appliance.  This call is for a viewer session within an HTML
     * browser (applet).
	 *
     * @param inStream An open socket input stream from a connection
     *                 to a video port.
     * @param strHost The server host name/IP address extracted from 
     *                applet data supplied by the front end.
     * @param strApplianceIP The address associated with the appliance,
     *                       extracted from applet data supplied by the
     *                       front end.
     * @param strLocalComputerName The local computer's name as 
     *                             retrieved from applet data supplied 
     *                             by the front end.
     * @param baseUrl The applet's base url; its protocol selects an
     *                http or https connection to the server.
	 * @return A DSEncryptValues object containing the initial
     *         encryption data for this session, or null if the
     *         appliance sent a bad length value.
	 */
	public DSEncryptValues dsConnectApplet(DataInputStreamEndian inStream,
                                      String strHost, 
                                      String strApplianceIP, String strLocalComputerName, 
                                      URL baseUrl) throws IOException
	{
        inStream.readIntEndian();		// not used
        inStream.readIntEndian();		// not used
        inStream.readIntEndian();		// not used

		// skip the appliance's session key
        inStream.read(new byte[16]);
		int nApplianceRandomNum = inStream.readIntEndian();

        inStream.readIntEndian();		// not used

        // fixed session key
        byte baSessionKey[] = { 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };
        
        int nTimeStamp = (int)System.currentTimeMillis();
		int nConsoleRandomNum = (int)(Math.random() * 1000000.0);

 		try
		{
            // create a URL
            java.net.URL URL = null;
            String strProtocol = baseUrl.getProtocol();
            URLConnection URLCon;

            if (strProtocol.compareTo("http") == 0) {
                    URL  = new URL ("http://" + strHost + "/" + "dsConnection.asp?" + 
							"LocalComputerName='" + strLocalComputerName + "'&" + 
							"ApplianceIP='" + strApplianceIP + "'&" + 
							"RandNum=" + nConsoleRandomNum + "&" + 
							"ApplianceRandNum=" + nApplianceRandomNum);
            } else {
                    URL  = new URL ("https://" + strHost + "/" + "dsConnection.asp?" + 
							"LocalComputerName='" + strLocalComputerName + "'&" + 
							"ApplianceIP='" + strApplianceIP + "'&" + 
							"RandNum=" + nConsoleRandomNum + "&" + 
							"ApplianceRandNum=" + nApplianceRandomNum);
            }


			URLCon = URL.openConnection();
                
            // we don't want caches
            URLCon.setUseCaches(false);
                
            // we want output
            URLCon.setDoOutput(true);
            URLCon.setDoInput(true);
            URLCon.getOutputStream().flush();
            URLCon.getOutputStream().close();
                
                // open the response stream, which completes the request
                new BufferedReader (new InputStreamReader (URLCon.getInputStream()));
		}
		catch(Exception e)
		{
            Trace.logError(TRACE_CONTEXT, ( "(DSConnect dsConnectApplet) session exchange with server failed"), e );
            throw new IOException("session exchange with server failed", e);
		}
		
		inStream.readIntEndian();		// not used
		int nLength = inStream.readIntEndian();
        DSEncryptValues encryptVals = null;
        try
        {
            int nKeyLength = nLength-12;
            byte [] cryptSessionKey = new byte[Math.min(nKeyLength, 256)];
            while (nKeyLength > 0)
            {
                int nRead = inStream.read(cryptSessionKey, 0, Math.min(nKeyLength, cryptSessionKey.length));
                if (nRead < 0)
                    break;
                nKeyLength -= nRead;
            }
            inStream.readIntEndian();
            
                        
            encryptVals = new DSEncryptValues();
            encryptVals.baSessionKey = baSessionKey;
            encryptVals.nConsoleRandomNum = nConsoleRandomNum;
            encryptVals.nApplianceRandomNum = nApplianceRandomNum;
            encryptVals.nTimeStamp = nTimeStamp;
        }
        catch (NegativeArraySizeException nase)
        {
            Trace.logError(TRACE_CONTEXT, ("(DSConnect dsConnectApplet) negative length value"), nase );
        }
        return encryptVals;
	}

    /**
     * The cause of the most recent error encountered during
     * a connection attempt.
	 *
     */
	public final String getLastError()
    {
        return (m_strError);
    }

    /**
     * Establish the connection between the viewer and the computer
     * appliance.  This call is for a viewer session from a java
     * application.
	 *
     * @param out An open socket output stream to a video port on a server.
     * @param in  An open socket  input stream from a connection.
     * @param avspAppliancePath The DSPath path information including
     *                          port number and RIP ID.
     * @param username The user name to log in with.
     * @param password The password corresponding to the user name.
     * @param bUsesLongPortNumber Selects the extended login message type.
     * @param status AVSPStatus object we use to get clientRandom 
     *               and place unique session info (applianceRandom, 
     *               video encrypted, userName,etc.).
	 */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian out,
                                              DataInputStreamEndian in,
                                              DSPath avspAppliancePath, 
                                              String username, 
                                              String password,
											  boolean bUsesLongPortNumber,
                                              AVSPStatus status)
										 	  throws IOException, SSLException
	{
		

	Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) connecting to port " + 
								  avspAppliancePath.getPortNumber() + 
								  " channel " + avspAppliancePath.getCascadeChannel() + 
								  " RIP ID: " + avspAppliancePath.getRIPId() + 
								  ", Login Timeout: " + avspAppliancePath.getLoginTimeOut()));

	byte[] usernameBytes;
	byte[] passwordBytes;
	byte[] ripIDBytes;

	usernameBytes = username.getBytes("UTF-8");
	passwordBytes = password.getBytes("UTF-8");

	ripIDBytes = new byte[8];

	if (avspAppliancePath.getRIPId().length() > 0)
		ripIDBytes = packRipID(avspAppliancePath.getRIPId());

	out.writeBytes("BEEF");

	if (bUsesLongPortNumber)
	{
		out.writeShort(257);
	}
	else 
	{
		out.writeShort(256);
	}

	out.writeShort(202+ripIDBytes.length+1+1+4); // +1 for port, +1 for cascade channel, +4 for client random

	out.writeByte((byte) usernameBytes.length);
	out.write(usernameBytes);
	for (int i = 0; i < 96-usernameBytes.length; ++i)
		out.writeByte((byte)0);

	out.writeByte((byte) passwordBytes.length);
	out.write(passwordBytes);
	for (int i = 0; i < 96-passwordBytes.length; ++i)
		out.writeByte((byte)0);

	out.write(ripIDBytes);

	out.writeByte(avspAppliancePath.getPortNumber());
	out.writeByte(avspAppliancePath.getCascadeChannel());

	out.writeInt(status.getClientRandom());

	out.flush();

	// wait for the response
	Socket socket = in.getSocket();
	socket.setSoTimeout(1925);

	/*
	   Calculate the number of read attempts to wait for the response.
	   Each attempt waits about two seconds; for short login timeouts
	   each attempt waits about one second instead.
	*/
	int nNumTries = avspAppliancePath.getLoginTimeOut() / 2;

	if (avspAppliancePath.getLoginTimeOut() < 50)
	{
		socket.setSoTimeout(950);
		nNumTries = avspAppliancePath.getLoginTimeOut() - 1;
	}	

	int nResponse = 0;
	do
	{
	try
	{	
		nResponse = in.readInt();
	}
		catch (SocketTimeoutException ste)
	{
	}
		catch (SocketException se)
	{
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) socket closed at time " + nNumTries));

		throw new SocketException(se.getMessage());
	}
	--nNumTries;
	}
	while (nResponse == 0 && nNumTries > 0);

	// check for a socket timeout
	if (nNumTries == 0)
	{
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) socket timed out"));

		status.setLoginStatus((byte) -2);
	}
	else
	{
		int nMessageType = in.readShort() & 0xFFFF;
		if (nMessageType == 0x8300)
		{
			in.readShort(); // message size
                        
			status.setLoginStatus(in.readByte());
                        
			// two reserved bytes
			for (int i = 0; i < 2; ++i)
				in.readByte();

			byte flags = in.readByte();
			status.setVideoSocketUsed((flags & 0x01) == 0);
			status.setVideoEncrypted((flags & 0x02) != 0);

			status.setApplianceRandom(in.readInt());

			int usernameLength = in.readByte() & 0xFF;

			byte[] usernameBuffer = new byte[96];
			in.read(usernameBuffer);
			String strName = new String(usernameBuffer, 0, Math.min(usernameLength, usernameBuffer.length), "UTF-8");
			int nTerminatorOffset = strName.indexOf((char)0);
			if (nTerminatorOffset >= 0)
				strName = strName.substring(0, nTerminatorOffset);
			status.setUserName(strName);
		}
		else
		{
			Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) bad login status response: " + 
										  Integer.toHexString(nMessageType)));

			status.setLoginStatus((byte) -1);
		}
	}
	socket.setSoTimeout(0);
    }

       /**
	* Establish the AVSP connection between the viewer and the computer
	* appliance, sending the requested share preemption mode.
       *
     * @param out An open socket output stream to a video port on a server.
     * @param in  An open socket  input stream from a connection.
     * @param avspAppliancePath The DSPath path information including
     *                          port number and RIP ID.
     * @param username The user name to log in with.
     * @param password The password corresponding to the user name.
     * @param sharePreemptionMode The user requested share preemption mode.
     * @param status AVSPStatus object we use to get clientRandom 
     *               and place unique session info (applianceRandom, 
     *               video encrypted, userName,etc.).
	 */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian out,
                                              DataInputStreamEndian in,
                                              DSPath avspAppliancePath, 
                                              String username, 
                                              String password,
											  byte sharePreemptionMode,
                                              AVSPStatus status)
										 	  throws IOException, SSLException
	{
		

	Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) connecting to port " + 
								  avspAppliancePath.getPortNumber() + 
								  " channel " + avspAppliancePath.getCascadeChannel() + 
								  " RIP ID: " + avspAppliancePath.getRIPId() + 
								  ", Login Timeout: " + avspAppliancePath.getLoginTimeOut() +
								  ", Mode " + sharePreemptionMode));

	byte[] usernameBytes;
	byte[] passwordBytes;
	byte[] ripIDBytes;

	usernameBytes = username.getBytes("UTF-8");
	passwordBytes = password.getBytes("UTF-8");

	ripIDBytes = new byte[8];

	if (avspAppliancePath.getRIPId().length() > 0)
		ripIDBytes = packRipID(avspAppliancePath.getRIPId());

	out.writeBytes("BEEF");

	// extended login request carrying the share preemption mode
	out.writeShort(258);


		out.writeShort(202+ripIDBytes.length+1+1+4+1); // +1 for port, +1 for cascade channel, +4 for client random, +1 for share preemption mode

	out.writeByte((byte) usernameBytes.length);
	out.write(usernameBytes);
	for (int i = 0; i < 96-usernameBytes.length; ++i)
		out.writeByte((byte)0);

	out.writeByte((byte) passwordBytes.length);
	out.write(passwordBytes);
	for (int i = 0; i < 96-passwordBytes.length; ++i)
		out.writeByte((byte)0);

	out.write(ripIDBytes);

		out.writeByte(avspAppliancePath.getPortNumber());
	out.writeByte(avspAppliancePath.getCascadeChannel());

	out.writeInt(status.getClientRandom());
	out.writeByte(sharePreemptionMode);

	out.flush();

	// wait for the response
	Socket socket = in.getSocket();
	socket.setSoTimeout(1925);

	/*
	   Calculate the number of read attempts to wait for the response.
	   Each attempt waits about two seconds; for short login timeouts
	   each attempt waits about one second instead.
	*/
	int nNumTries = avspAppliancePath.getLoginTimeOut() / 2;

	if (avspAppliancePath.getLoginTimeOut() < 50)
	{
		socket.setSoTimeout(950);
		nNumTries = avspAppliancePath.getLoginTimeOut() - 1;
	}

	int nResponse = 0;
	do
	{
	try
	{
		nResponse = in.readInt();
	}
	catch (SocketTimeoutException ste)
	{
	}
	catch (SocketException se)
	{
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) socket closed at time " + nNumTries));

		throw new SocketException(se.getMessage());
	}
	--nNumTries;
		}
	while (nResponse == 0 && nNumTries > 0);

	// check for a socket timeout
	if (nNumTries == 0)
	{
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) socket timed out"));

		status.setLoginStatus((byte) -2);
	}
	else
	{
		int nMessageType = in.readShort() & 0xFFFF;
		if (nMessageType == 0x8305)
		{
			in.readShort(); // message size
                        
			status.setLoginStatus(in.readByte());
                        
			// the share preemption info bytes
			status.setSharePreemptionMode(in.readByte());
			status.setPreemptionTimeout(in.readByte());
			status.setShareRequestTimeout(in.readByte());

			status.setApplianceRandom(in.readInt());

			short misc = in.readShort();
			Trace.logInfo(TRACE_CONTEXT, new StringBuffer("DSConnect sMisc=").append(Integer.toHexString(misc)).toString());
			if ((misc & 0x01) != 0)
			{
				status.setVideoSocketUsed(false);
		}
		else
		{
				status.setVideoSocketUsed(true);
			}

			if ((misc & 0x02) != 0)
			{
				status.setVideoEncrypted(true);
			}
			else
			{
				status.setVideoEncrypted(false);
			}

			// the encoding type bits
			status.setVideoEncodingType((byte)(misc & 0x1C));

			status.setVideoSessionType(misc);

			int usernameLength = in.readByte()&0xFF;
			byte[] usernameBuffer = new byte[96];
			in.read(usernameBuffer);
			String strName = new String(usernameBuffer, 0, Math.min(usernameLength, usernameBuffer.length), "UTF-8");
			int nTerminatorOffset = strName.indexOf((char)0);
			if (nTerminatorOffset >= 0)
				strName = strName.substring(0, nTerminatorOffset);
			status.setUserName(strName);
	    }
	    else
	    {
			Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) bad login status response: " + 
										  Integer.toHexString(nMessageType)));

			status.setLoginStatus((byte) -1);
	    }
	}
	socket.setSoTimeout(0);
    }


    /**
     * Establish the connection between the viewer and the computer
     * appliance.  This call is for a viewer session from a java
     * application.
	 *
     * @param out An open socket output stream to a video port on a server.
     * @param in  An open socket  input stream from a connection.
     * @param status AVSPStatus object we use to get clientRandom 
     *               and place unique session info (applianceRandom, 
     *               video encrypted, userName,etc.).
	 */
    public static void dsConnectApplianceAVSP(DataOutputStreamEndian out,
                                              DataInputStreamEndian in,
									   		  AVSPStatus status)
										 	  throws IOException, SSLException
    {
        Trace.logInfo(TRACE_CONTEXT,( "(DSConnect DSConnectApplianceAVSP)" ));

        out.writeBytes("BEEF");

        // use the client random number
		out.writeShort(272);
		out.writeShort(12);
		out.writeInt(status.getClientRandom());

        out.flush();

		// wait for the response
        Socket socket = in.getSocket();
		socket.setSoTimeout(2000);

        int nNumTries = 90;
        int nResponse = 0;
        do
        {
	        try
            {	
                nResponse = in.readInt();
            }
	        catch (SocketTimeoutException ste)
            {
            }
	        --nNumTries;
        } while (nResponse == 0 && nNumTries > 0);

        // check for a socket timeout
        if (nNumTries == 0)
        {
			Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) socket timed out"));

            status.setLoginStatus((byte) -1);
        }
        else
        {
            int nMessageType = in.readShort() & 0xFFFF;
            if (nMessageType == 0x8300)
            {
                in.readShort(); // message size
                
                status.setLoginStatus(in.readByte());
                
                // two reserved bytes
                for (int i = 0; i < 2; ++i)
                    in.readByte();

                byte flags = in.readByte();
                status.setVideoSocketUsed((flags & 0x01) == 0);
	            status.setVideoEncrypted((flags & 0x02) != 0);

                status.setApplianceRandom(in.readInt());

                int usernameLength = in.readByte() & 0xFF;

                byte[] usernameBuffer = new byte[96];
				in.read(usernameBuffer);
                String strName = new String(usernameBuffer, 0, Math.min(usernameLength, usernameBuffer.length), "UTF-8");
                int nTerminatorOffset = strName.indexOf((char)0);
                if (nTerminatorOffset >= 0)
                    strName = strName.substring(0, nTerminatorOffset);
                status.setUserName(strName);
            }
            else
            {
				Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectApplianceAVSP) bad login status response: " + 
											  Integer.toHexString(nMessageType)));

                status.setLoginStatus((byte) -1);
            }
        }
        socket.setSoTimeout(0);
    }

    /**
     * Establish a video connection.
     *
	 * @param out An open socket output stream to a video port on a server.
	 * @param in  An open socket  input stream from a connection.
     * @param nClientRandom The random number for this session created
     *                      by the viewer.
     * @param nApplianceRandom The random number returned by a previous
     *                         AVSP login message.
     * 
	 * @return True if the connect is successful, otherwise false.
     * @throws IOException
     */
    public static boolean dsConnectVideoAVSP(DataOutputStream out, 
                                             DataInputStream in,
                                             int nClientRandom,
                                             int nApplianceRandom) throws IOException
    {
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) nClientRandom: " + nClientRandom + 
									  " nApplianceRandom: " + nApplianceRandom));

        // four zeroed bytes indicate this is AVSP session
        for (int i = 0; i < 4; ++i)
            out.writeByte(0);

        // connection type is 1
        out.writeByte((byte) 1);

        // session is video only
        out.writeByte((byte) 1);

        // write the length info
        out.writeShort(16);

        out.writeInt(nClientRandom);
        out.writeInt(nApplianceRandom);
        
        out.flush();
        
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) sent the video connect message"));

        in.readInt();

        short nMessageType = in.readShort();
                
		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) read the message type=" + nMessageType));

        boolean bReturn = false;

        if (nMessageType == 132)
        {

			Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) messagetype = AVSPStatus.VIDEO_CONNECT_STATUS"));
                        
            short nMessageSize = in.readShort();

			Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) read the message length=" + nMessageSize));

            byte nConnectStatus = in.readByte();

			Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) read the connect status=" + nConnectStatus));

            // seven reserved bytes
            for (int i = 0; i < 7; ++i)
                in.readByte();

            bReturn = (nConnectStatus == 0);
        }

		Trace.logInfo(TRACE_CONTEXT, ("(DSConnect DSConnectVideoAVSP) returning bReturn=" + bReturn));

        return bReturn;
    }    
        
	/**************************************************************
		Connection establishing methods for the embedded code.
	**************************************************************/
    
    /**
     * Establish a video connection the network link option.
     *
     * @param out An unconnected DatagramSocket object provided by the
     *            calling method.
     * @param strRemoteHost The host name to send the UDP packets to.
     * @param nRemotePort The port on the remote host to send the UDP
     *                    packets to.
     * @throws IOException
    */
    public void dsConnectEmbedded(DatagramSocket out, 
            String strRemoteHost, int nRemotePort) throws IOException
    {
        	Trace.logInfo(TRACE_CONTEXT, ("DSConnect dsConnectEmbedded) UDP: Address= " + strRemoteHost + " Port= " + nRemotePort));
        	byte abySendData[] = new byte[10];

			DatagramPacket out_packet  = new DatagramPacket(abySendData, abySendData.length, 
					InetAddress.getByName(strRemoteHost), nRemotePort);

        	for (int i = 0; i < 6; ++i)
        	{
			out.send(out_packet);
			try
			{
			Thread.sleep(60);
			}
			catch (InterruptedException ie)
			{ ; }
		}
		try
		{
			Thread.sleep(200);
		}
		catch (InterruptedException ie)
		{ ; }
	}

	/**
	* Packs in a rip ID specified by a string of hex characters.
	* Two hex characters are packed per byte.
	* The first dash, -, in the rip ID string is skipped.
	*/
	private static byte[] packRipID(String ripID) throws IOException
	{
		byte[] retVal = new byte[8];
		byte[] usefulBytes = null;
		
		// first remove the dash in the rip ID, if that exists
		if (ripID.indexOf('-') >= 0)
		{
			int pos = ripID.indexOf('-');
			ripID = ripID.substring(0, pos) + ripID.substring(pos+1);
		}
		
		usefulBytes = ripID.getBytes();
		
		for (int i = 0; i < usefulBytes.length/2; ++i)
		{
			byte b1, b2;
			if (usefulBytes[2*i] >= '0' && usefulBytes[2*i] <= '9')
				b1 = (byte) (usefulBytes[2*i]-'0');
			else if (usefulBytes[2*i] >= 'A' && usefulBytes[2*i] <= 'F')
				b1 = (byte) (usefulBytes[2*i]-'A'+10);
			else if (usefulBytes[2*i] >= 'a' && usefulBytes[2*i] <= 'f')
				b1 = (byte) (usefulBytes[2*i]-'a'+10);
			else
				throw new IOException("RIP ID contains non-hex characters");

			if (usefulBytes[2*i+1] >= '0' && usefulBytes[2*i+1] <= '9')
				b2 = (byte) (usefulBytes[2*i+1]-'0');
			else if (usefulBytes[2*i+1] >= 'A' && usefulBytes[2*i+1] <= 'F')
				b2 = (byte) (usefulBytes[2*i+1]-'A'+10);
			else if (usefulBytes[2*i+1] >= 'a' && usefulBytes[2*i+1] <= 'f')
				b2 = (byte) (usefulBytes[2*i+1]-'a'+10);
			else
				throw new IOException("RIP ID contains non-hex characters");

			retVal[i] = (byte) ((b1<<4) | b2);
		}
		
		return retVal;
	}    
}
