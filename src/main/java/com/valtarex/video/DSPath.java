package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;

/**
 * Class encapsulating a target device, that can be pointed to by
 * a path, a label, or other means.
 */
public class DSPath
{
	/** 
	 * Our class Name in the user interface.
	 */
	public final static String CNAME = "DSPath";
	
	static final ResourceManager RES =
		ResourceManager.getManager("com.valtarex.video.Res");
    static final String TRACE_CONTEXT = "VideoViewerTrace";

	/**
	 * A RIP ID longer than 13 characters is rejected; shorter ones are accepted.
	 */
	private final static int RIP_ID_EXPECTED_LENGTH = 13;
	private final static String ENCRYPT_VIDEO = "video";
	private final static String PPP_CONNECTION = "ppp";
	
	private String m_szIPAddress		= "";
	private int m_nPortNumber	= 0;
	private String m_szRIPId 		= "";
	private int m_nChannel 		= 0;
	private String m_szDeviceID 	= "";
	private String m_szServerName 	= "";
	private boolean m_bUseCommandLineCredentials = true;
	private boolean m_bAPCP = false;
	private String m_szConnection = AVSP_SSL;
	private String m_szDeviceType = TYPE_AVSP;
	private int m_nLoginTimeOut = 30; 	//default 30 secs
	public static final String AVSP_SSL = "avsp-ssl";
	public static final String AVSP_CLEAR = "avsp-clear";
	public static final String AERP_TCP = "tcp";
	public static final String AERP_UDP = "udp";
	public static final String AERP_TCP_UDP = "tcpudp";
	
	public static final String TYPE_AVSP = "avsp";
	public static final String TYPE_PHASE6 = "phase6";
	public static final String TYPE_EXODUS = "exodus";
	public static final String TYPE_JALAPENO = "jalapeno";
	public static final String TYPE_EMBEDDED_V1 = "embeddedV1";
	public static final String TYPE_EMBEDDED_V2 = "embeddedV2";
	private boolean m_bEnablePPP = false;	// PPP is not enabled by default
	private boolean m_bVideoEncryptEnable = false; // Default to disable
	public static final String TOOLBAR_DISABLE = "disable";
	private boolean m_bShowToolbar = true;	// by default toolbar is enabled.

	public DSPath(String szPath, String szIFaceViewer) throws ExceptionRequestFailed
	{
                Trace.logInfo(TRACE_CONTEXT,"DSpath constructor szPath=" + szPath + " szIFaceViewer=" + szIFaceViewer);

		int nIndexIP = szPath.indexOf("a:");

		if (nIndexIP >= 0)
		{
			m_szIPAddress = getStringParam(szPath.substring(nIndexIP+2));
                        Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szIPAddress=" + m_szIPAddress);

			// Device type parameter
			int nIndexPath = szPath.indexOf("t:");
			if (nIndexPath >= 0)
			{
				m_szDeviceType = getStringParam(szPath.substring(nIndexPath+2));					
			}

			// Connection parameter
			nIndexPath = szPath.indexOf("i:");
			if (nIndexPath >= 0)
			{
				m_szConnection = getStringParam(szPath.substring(nIndexPath+2));					
			}

			nIndexPath = szPath.indexOf("p:");

			if (nIndexPath >= 0)
			{
				try
				{
					m_nPortNumber = getIntParam(szPath.substring(nIndexPath + 2));	
                                        Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_nPortNumber=" + m_nPortNumber);
				}
				catch (NumberFormatException nfe)
				{
					UserNotification.InvalidParameterMessageBox("Invalid port number found in path");
					throw new ExceptionRequestFailed("Invalid port number found in path");
				}						
			}

			nIndexPath = szPath.indexOf("r:");
			if (nIndexPath >= 0)
			{
				m_szRIPId = getStringParam(szPath.substring(nIndexPath + 2));	
                                Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szRIPId=" + m_szRIPId);
				if(m_szRIPId.length() > RIP_ID_EXPECTED_LENGTH)
				{
					UserNotification.InvalidParameterMessageBox(DSPath.RES.getString("DSPath_RIPID_Wrong_Length") + m_szRIPId.length());
					throw new ExceptionRequestFailed("RIP ID wrong length");
				}
			}

			// Port and RIP ID are mutually exclusive; a port of 0 counts as not given.
			if ((m_nPortNumber != 0) && (m_szRIPId.length() > 0))
			{
				UserNotification.InvalidParameterMessageBox(DSPath.RES.getString("DSPath_RIP_ID_and_Input_Port_Mutually_Exclusive")
					+ DSPath.RES.getString("DSPath_cannot_both_be_specified"));
				throw new ExceptionRequestFailed("Both RIP ID and port number specified in path");
			}

			// m_nPortNumber == 0 indicates that no input port was specified on the command path.
			// m_szRIPId.length() == 0 indicates that no RIP ID was specified on the command path.
			if ((m_nPortNumber == 0) && 
					(m_szRIPId.length() == 0) &&
					(m_szDeviceType.compareToIgnoreCase(TYPE_AVSP) == 0))
			{
				UserNotification.InvalidParameterMessageBox(DSPath.RES.getString("DSPath_RIP_ID_or_Input_Port_Not_Specified"));
				throw new ExceptionRequestFailed("Neither RIP ID or port number specified in path");
			}

			nIndexPath = szPath.indexOf("c:");

			if (nIndexPath >= 0)
			{
				boolean bUseChannel = true;
				// Ignore the channel when "c:" is preceded by another 'c'
				if ((nIndexPath >= 1)  && (szPath.charAt(nIndexPath-1) == 'c'))
				{
					bUseChannel = false;
				}
				
				if (bUseChannel)
				{
					try
					{
						m_nChannel = getIntParam(szPath.substring(nIndexPath + 2));	
                                                Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_nChannel=" + m_nChannel);
					}
					catch (NumberFormatException nfe)
					{
						UserNotification.InvalidParameterMessageBox(DSPath.RES.getString("DSPath_Invalid_channel"));
						throw new ExceptionRequestFailed("Invalid cascade channel number found in path");
					}						
				}
			}

			nIndexPath = szPath.indexOf("d:");
			if (nIndexPath >= 0)
			{
				m_szDeviceID = getStringParam(szPath.substring(nIndexPath + 2));	
                                Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szDeviceID=" + m_szDeviceID);
			}

			// Whenever a viewer interface is supplied, a device ID is required.
			if ((szIFaceViewer.length() > 0) && (m_szDeviceID.length() == 0))
			{
				UserNotification.InvalidParameterMessageBox(DSPath.RES.getString("DSPath_Viewer_Interface_No_Device_ID"));
				throw new ExceptionRequestFailed("Viewer interface specified but no device ID in path");
			}

			nIndexPath = szPath.indexOf("e:");
			if (nIndexPath >= 0)
			{
				try
				{
					// Any integer other than 1 turns APCP off; a non-integer value is an error.
					m_bAPCP = (getIntParam(szPath.substring(nIndexPath + 2)) == 1);
				}
				catch (NumberFormatException nfe)
				{
					UserNotification.InvalidParameterMessageBox("Invalid APCP parameter found in path");
					throw new ExceptionRequestFailed("Invalid APCP parameter found in path");
				}
			}

			nIndexPath = szPath.indexOf("s:");
			if (nIndexPath >= 0)
			{
				// The server name takes the rest of the path, not just up to a comma or space, so
				// "s:" should come last. A leading quote and the last quote after it are stripped,
				// e.g. "\"Rack 1\"" gives "Rack 1".
				m_szServerName	= szPath.substring(nIndexPath + 2);

				// Remove quotes if they exist
				if ((m_szServerName.length() > 0) && (m_szServerName.charAt(0) == '"'))
				{
					m_szServerName = m_szServerName.substring(1);
					int nQuote = m_szServerName.lastIndexOf('"');
					if (nQuote >= 0)
					{
						m_szServerName = m_szServerName.substring(0,nQuote);						
					}
				}
								
                                Trace.logInfo(TRACE_CONTEXT,"DSpath constructor m_szServerName=" + m_szServerName);
			}
			
			// Check to see if the video encryption parameter was used.
			nIndexPath = szPath.indexOf("f:");
			if (nIndexPath >= 0)
			{
				String szEncryptEnable = getStringParam(szPath.substring(nIndexPath+2));
				if (szEncryptEnable.compareToIgnoreCase(ENCRYPT_VIDEO) == 0)
					m_bVideoEncryptEnable = true;
				else
					m_bVideoEncryptEnable = false;
			}
			
			// Check to see if the PPP parameter was used.
			nIndexPath = szPath.indexOf("m:");
			if (nIndexPath >= 0)
			{
				String szPPP = getStringParam(szPath.substring(nIndexPath+2));
				if (szPPP.compareToIgnoreCase(PPP_CONNECTION) == 0)
					m_bEnablePPP = true;
				else
					m_bEnablePPP = false;
			}
			
			
			// Check to see if the toolbar parameter was used.
			nIndexPath = szPath.indexOf("b:");
			if (nIndexPath >= 0)
			{
				String szDisableToolbar = getStringParam(szPath.substring(nIndexPath+2));
				if (szDisableToolbar.compareToIgnoreCase(TOOLBAR_DISABLE) == 0)
					m_bShowToolbar = false;
				else
					m_bShowToolbar = true;
			}
			// Check to see if the login timeout parameter was used.
			nIndexPath = szPath.indexOf("l:");
			if (nIndexPath >= 0)
			{
				String sTime = getStringParam(szPath.substring(nIndexPath+2));	
				try
				{
					// A non-numeric timeout is ignored and the default of 30 seconds stays.
					m_nLoginTimeOut = Integer.valueOf(sTime).intValue();
				}
				catch(Exception ex)	{}
			}
			
		}
		else
		{
			UserNotification.InvalidParameterMessageBox(DSPath.RES.getString("DSPath_Address_not_found_in_path"));
			throw new ExceptionRequestFailed("Address not found in path");
		}
	}

	/**
	 * Builds a path directly without validation; the other fields keep their defaults, such as the
	 * "avsp-ssl" connection and the "avsp" type.
	 */
	public DSPath(String szIPAddress, String szDeviceID, String szServerName, boolean bAPCP)
	{
	    m_szIPAddress = szIPAddress;	
	    m_szDeviceID = szDeviceID;	
	    m_szServerName = szServerName;
	    m_bAPCP = bAPCP;		
	}
	
	/**
	 * returns the value for the IP Address key in the DSPath line.
	 */
	public final String getIPAddress()
	{
		return m_szIPAddress;
    }
	/**
	 * Returns the value for the Port number key in the DSPath line.
	 */
	public final int getPortNumber()
	{
		return m_nPortNumber;		
	}
	
	/**
	 * Returns the value for the RIP ID key in the DSPath line.
	 */
	public final String getRIPId()
	{
		return m_szRIPId;				
	}

	/**
	 * returns the value for the Channel key in the DSPath line.
	 */
	public final int getCascadeChannel()
	{
		return m_nChannel;				
	}

	/**
	 * Returns the value for the device ID key in the DSPath line.
	 */
	public final String getDeviceID()
	{
		return m_szDeviceID;				
	}

	/**
	 * Returns the connection type as specified in the apcp DSPath line.
	 */
	public final String getConnectionType()
	{
		return m_szConnection;
	}

	/**
	 * Returns the device type as specified in the apcp DSPath line.
	 */
	public final String getDeviceType()
	{
		return m_szDeviceType;
	}
	
	/**
	 * Returns true if PPP was enabled in the apcp DSPath line.
	 */
	public final boolean isPPPEnabled()
	{
		return m_bEnablePPP;
	}
	
	
	/**
	 * Returns true if the target appliance is an embedded appliance.
	 */
	public final boolean isEmbeddedAppliance()
	{
		if ((m_szDeviceType.compareToIgnoreCase(TYPE_EMBEDDED_V1) == 0) ||
		    (m_szDeviceType.compareToIgnoreCase(TYPE_EMBEDDED_V2) == 0))
			return true;
		else	
			return false;
	}

	/**
	 * Returns true if the connection type is TCP.
	 */
	public final boolean isConnectionTCP()
	{
		if (m_szConnection.compareToIgnoreCase(AERP_TCP) == 0)
			return true;
		else	
			return false;
	}
	
	/**
	 * Returns true if video encryption is enabled.
	 */
	public final boolean isVideoEncryptionEnabled()
	{
		return m_bVideoEncryptEnable;
	}
	
	/**
	 * returns the display name for the target.
	 */
	public final String getServerName()
	{
		return getDisplayName();
	}
	
	/**
	 * returns the show toolbar value for the Toolbar key in the DSPath Line.
	 */
	public final boolean showToolbar()
	{
	    return m_bShowToolbar;
	}
	
	/**
	 * returns the login timeout value for the timeout key in the DSPath Line.
	 */
	public final int getLoginTimeOut()
	{
		return m_nLoginTimeOut;
	}
	
	private String getStringParam(String sParam)
	{
		// Retrieve string parameter up until a comma, space, or the end of string.
		//
		int nIndex = 0;
		int nEndIndex;
		nEndIndex = sParam.indexOf(",");	// Find comma
		int nSpaceIndex = sParam.indexOf(" ");	// Find a space

		// Use the lower of two indexes 			
		if ((nEndIndex >= 0) && (nSpaceIndex >= 0))
		{

			if (nEndIndex > nSpaceIndex)  // Space found first
			{
				nEndIndex = nSpaceIndex;
			}
		}
		else if (nEndIndex >=0) // Only a comma found
		{
			// nEndIndex is OK as it is
		}
		else if(nSpaceIndex >=0)	// Only a space found
		{
			nEndIndex = nSpaceIndex;
		}
		else	// No comma or space found. Advance to end of string.
		{
			nEndIndex = sParam.length();
		}
		
		// return the string
		return sParam.substring(nIndex, nEndIndex);		
	}
	
	
	/**
	 * Same delimiting as getStringParam; an empty or non-numeric token throws
	 * NumberFormatException, which the constructor turns into ExceptionRequestFailed.
	 */
	private int getIntParam(String sParam) throws NumberFormatException
	{
		// Retrieve integer parameter up until a comma, space, or the end of string.
		//
		int nIndex = 0;
		int nEndIndex;
		nEndIndex = sParam.indexOf(",");	// Find comma
		int nSpaceIndex = sParam.indexOf(" ");	// Find a space

		// Use the lower of two indexes 			
		if ((nEndIndex >= 0) && (nSpaceIndex >= 0))
		{

			if (nEndIndex > nSpaceIndex)  // Space found first
			{
				nEndIndex = nSpaceIndex;
			}
		}
		else if (nEndIndex >=0) // Only a comma found
		{
			// nEndIndex is OK as it is
		}
		else if(nSpaceIndex >=0)	// Only a space found
		{
			nEndIndex = nSpaceIndex;
		}
		else	// No comma or space found. Advance to end of string.
		{
			nEndIndex = sParam.length();
		}
		
		// Convert string to integer
		Integer intValue = new Integer(sParam.substring(nIndex, nEndIndex));
		return intValue.intValue();
		
	}
	
	
	/**
	 * Priority: explicit server name, then RIP ID (with channel when above 0), then port (with
	 * channel), then the default resource name.
	 */
	public String getDisplayName()
	{
		
		// Check to see if a server name was specified.
		String szDisplayName = m_szServerName;
		if (szDisplayName.length() == 0) // Display name not given
		{
			if (m_szRIPId.length() > 0)  // RIP ID was given
			{
				if (m_nChannel > 0)
				{
					String sArgs[] = new String[2];
					sArgs[0] = m_szRIPId;
					sArgs[1] = Integer.toString(m_nChannel);
					szDisplayName = MessageFormat.format(RES.getString("DSPath_DisplayName_RIP"), sArgs);
				}
				else
					szDisplayName = m_szRIPId;
			}	
			else
			{
				// No RIP ID, so use the port number, if specified.
				if (m_nPortNumber > 0)
				{
					if (m_nChannel > 0)
					{
						String sArgs[] = new String[2];
						sArgs[0] = Integer.toString(m_nPortNumber);
						sArgs[1] = Integer.toString(m_nChannel);
						szDisplayName = MessageFormat.format(RES.getString("DSPath_DisplayName_Port"), sArgs);
					}
					else
						szDisplayName = Integer.toString(m_nPortNumber);
				}	
				else
				{
					// The port number wasn't given either, so
					// use the default name.
					szDisplayName  = RES.getString("DSPath_DisplayName_Default");
				}
			}				
		}	
		return szDisplayName;
	}
	
	
	public boolean getUCC()
	{
		return m_bUseCommandLineCredentials;
	}
	
	public boolean hasApcp()
	{
		return m_bAPCP;
	}
	
	public String toString()
	{
		// Joined with '_' and with no escaping, so a value containing '_' makes the fields
		// ambiguous.
		return m_szServerName + "_" + m_szIPAddress + "_" + m_szDeviceID + "_" + m_szRIPId + "_" + Integer.toString(m_nPortNumber) + "_" + Integer.toString(m_nChannel);
	}

}
