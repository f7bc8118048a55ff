package com.valtarex.video;

import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**<p>This class holds the various parameters specifying which target
 * to connect to.  It implements a simple parser for path strings.</p>
 */
public class DSPath
{
  /*===============================================================
   * Member data.
   */
  /** <p>Resource bundle from which text strings used in the class can be
   * retrieved.</p>
   */
  static final ResourceBundle RES =
          ResourceBundle.getBundle("com.valtarex.video.Res");

  /**<p>Trace context for writing information.</p>
   */
  static final String TRACE_CONTEXT = "VideoViewerTrace";

  /**<p>IP address of the appliance being accessed.</p>
   */
  private String m_szIPAddress = "";

  /**<p>Input port number being accessed.</p>
   */
  private int m_nPortNumber = 0;
  
  /**<p>RIP ID of the device being accessed.</p>
   */
  private String m_szRIPId = "";

  /**<p>Channel number for cascaded device.</p>
   */
  private int m_nChannel = 0;

  /**<p>Device ID for KVM over IP connection.</p>
   */
  private String m_szDeviceID = "";

  /**<p>Server name of this target, if provided.</p>
   */
  private String m_szServerName = "";

  /**<p>Maximum length for the RIP ID string.</p>
   */
  private static final int RIP_ID_EXPECTED_LENGTH = 13;

  /*===============================================================
   * Public methods.
   */
  /**<p>Parses the path string.</p>
   * @param szPath  The path string to be parsed.
   * @param szViewerType  The type of viewer in which to parse the path.
   * An empty string means the Device ID must not be included; otherwise
   * a Device ID is required.
   * @exception ExceptionRequestFailed  Thrown if there was an error parsing
   * the appliance path.
   */
  public DSPath(String szPath, String szViewerType)
          throws ExceptionRequestFailed
  {
    // The IP Address must be included.
    int nLoc = szPath.indexOf("a:");
    // Each tag is found by the first indexOf in the whole string, not by position, so a tag letter
    // inside another value (for example "a:" within a server name) can match first.
    if (nLoc >= 0)
    {
      m_szIPAddress = getStringParam(szPath.substring(nLoc+2));

      // If present, the port number is next.
      nLoc = szPath.indexOf("p:");
      if (nLoc >= 0)
      {
        try
        {
          // A port of 0 counts as not given, so "p:0" later counts as no port in the RIP ID/port
          // checks below.
          m_nPortNumber = getIntParam(szPath.substring(nLoc+2));
        }
        catch (NumberFormatException e)
        {
          String szMsg = "Invalid port number found in path";
          UserNotification.InvalidParameterMessageBox(szMsg);
          throw new ExceptionRequestFailed(szMsg);
        }
      }

      // Check for the RIP ID.
      nLoc = szPath.indexOf("r:");
      if (nLoc >= 0)
      {
        // An empty "r:" value counts as no RIP ID in the check below.
        m_szRIPId = getStringParam(szPath.substring(nLoc+2));

        // Validate the length -- should not be more than 13 characters.
        if ( m_szRIPId.length() > RIP_ID_EXPECTED_LENGTH )
        {
          String szMsg = RES.getString("IDS_RIPID_Wrong_Length") +
                         m_szRIPId.length();
          UserNotification.InvalidParameterMessageBox(szMsg);
          throw new ExceptionRequestFailed("RIP ID wrong length");
        }
      }

      // It is an error for both the RIP ID and the port number to be
      // specified, or for neither to have been specified.
      if ( (m_nPortNumber != 0) && (m_szRIPId.length() > 0) )
      {
        String szMsg = RES.getString("IDS_RIP_ID_and_Input_Port_Mutually_Exclusive")+
                       RES.getString("IDS_cannot_both_be_specified");
        UserNotification.InvalidParameterMessageBox(szMsg);
        throw new ExceptionRequestFailed("Both RIP ID and port number specified in path");
      }
      else if ( (m_nPortNumber == 0) && (m_szRIPId.length() == 0) )
      {        
        String szMsg = RES.getString("IDS_RIP_ID_or_Input_Port_Not_Specified");
        UserNotification.InvalidParameterMessageBox(szMsg);
        throw new ExceptionRequestFailed("Neither RIP ID or port number specified in path");
      }

      // See if a channel has been specified
      nLoc = szPath.indexOf("c:");
      if (nLoc >= 0)
      {
        try
        {
          // A channel of 0 or less means no cascaded device; getDisplayName shows a channel only
          // when it is greater than 0.
          m_nChannel = getIntParam(szPath.substring(nLoc+2));
        }
        catch (NumberFormatException e)
        {
          String szMsg = RES.getString("IDS_Invalid_channel");
          UserNotification.InvalidParameterMessageBox(szMsg);
          throw new ExceptionRequestFailed("Invalid cascade channel number found in path");
        }
      }

      // There could be a device ID.
      nLoc = szPath.indexOf("d:");
      if (nLoc >= 0)
      {
        m_szDeviceID = getStringParam(szPath.substring(nLoc+2));
      }

      // If the viewer requires a device ID, but one is not provided,
      // it is an error.
      if ( (szViewerType.length() > 0) &&
           (m_szDeviceID.length() == 0) )
      {
        String szMsg = RES.getString("IDS_Viewer_Interface_No_Device_ID");
        UserNotification.InvalidParameterMessageBox(szMsg);
        throw new ExceptionRequestFailed("Viewer interface specified but no device ID in path");
      }
      if ( (szViewerType.length() == 0) &&
           (m_szDeviceID.length() > 0) )
      {
        String szMsg = RES.getString("IDS_Device_ID_No_Viewer_Interface");
        UserNotification.InvalidParameterMessageBox(szMsg);
        throw new ExceptionRequestFailed("Device ID specified but no viewer interface in path");
      }

      // Get the server name, if provided.
      nLoc = szPath.indexOf("s:");
      if (nLoc >= 0)
      {
        // The server name is read last and runs to the end of the string, so it may hold commas
        // and spaces, unlike the other values.
        m_szServerName = szPath.substring(nLoc+2);
        // For a quoted name, the opening quote is dropped and the text is cut at the last quote;
        // "s:\"My Host\"" gives My Host. Without a closing quote, the rest of the string is kept.
        if ( (m_szServerName.length() > 0) && (m_szServerName.charAt(0) == '\"') )
        {
          // A quoted name runs to the last quote.
          m_szServerName = m_szServerName.substring(1);
          int nQuote = m_szServerName.lastIndexOf('\"');
          if (nQuote >= 0)
          {
            m_szServerName = m_szServerName.substring(0,nQuote);
          }
        }
      }
    }
    else
    {
      String szMsg = RES.getString("IDS_Address_not_found_in_path");
      UserNotification.InvalidParameterMessageBox(szMsg);
      throw new ExceptionRequestFailed("Address not found in path");
    }
  }

  /**<p>Get the IP address for the appliance.</p>
   * @return The IP address in printable format.
   */
  final public String getIPAddress()
  {
    return m_szIPAddress;
  }

  /**<p>Get the input port number for the device connected the specified
   * appliance.</p>
   * @return The input port the device is attached to.
   */
  final public int getPortNumber()
  {
    return m_nPortNumber;
  }

  /**<p>Get the RIP ID for the device connected to the specified
   * appliance.</p>
   * @return The RIP ID of the device.
   */
  final public String getRIPId()
  {
    return m_szRIPId;
  }

  /**<p>Get the cascade channel number to access.</p>
   * @return The cascade channel number or zero if a cascaded device
   * is not to be accessed.
   */
  final public int getCascadeChannel()
  {
    return m_nChannel;
  }

  /**<p>Get the DeviceID for the device on a KVM over IP connection.</p>
   * @return The device-ID in printable format.
   */
  final public String getDeviceID()
  {
    return m_szDeviceID;
  }

  /**<p>Get the server name, if the one was provided.</p>
   * @return The server name in printable format.
   */
  final public String getServerName()
  {
    // If the server name has not been provided, a name is constructed.
    return getDisplayName();
  }

  /*===============================================================
   * Package/impl and private methods.
   */
  /** Parse an input string containing a string parameter.  The parameter
   * is terminated by either a comma or a space.
   *
   * @param szIn  The input string to parse.
   *
   * @return The string parameter.
   */
  private String getStringParam(String szIn)
  {
    // The value ends at the earlier of the first comma and the first space, or at the end of the
    // string; ",x" gives an empty value.
    int nStart = 0;
    int nEnd = 0;
    int nLoc1 = szIn.indexOf(",");
    int nLoc2 = szIn.indexOf(" ");

    if ((nLoc1 >= 0) && (nLoc2 >=0))
    {
      nEnd = (nLoc1 > nLoc2 ? nLoc2 : nLoc1);
    }
    else if (nLoc1 >=0)
    {
      nEnd = nLoc1;
    }
    else if (nLoc2 >=0)
    {
      nEnd = nLoc2;
    }
    else
    {
      nEnd = szIn.length();
    }
    return szIn.substring(nStart,nEnd);
  }

  /** Parse a input string containing an integer parameter.  The parameter
   * is terminated by either a comma or a space.
   *
   * @param szIn  The input string to parse.
   *
   * @return The integer parameter.
   *
   * @exception NumberFormatException  Thrown if the parameter could not
   * be converted to an integer value.
   */
  private int getIntParam(String szIn) throws NumberFormatException
  {
    int nStart = 0;
    int nEnd = 0;
    int nLoc1 = szIn.indexOf(",");
    int nLoc2 = szIn.indexOf(" ");

    if ((nLoc1 >= 0) && (nLoc2 >=0))
    {
      nEnd = (nLoc1 > nLoc2 ? nLoc2 : nLoc1);
    }
    else if (nLoc1 >=0)
    {
      nEnd = nLoc1;
    }
    else if (nLoc2 >=0)
    {
      nEnd = nLoc2;
    }
    else
    {
      nEnd = szIn.length();
    }
    // An empty or non-numeric value throws NumberFormatException, which the constructor reports as
    // an invalid port or channel.
    return new Integer(szIn.substring(nStart,nEnd));
  }

  /**<p>Provide a string that can be used to identify this target.
   * If the server name has been provided, use that name.  Otherwise,
   * construct a suitable name for the target.</p>
   *
   * @return The display name for the target.
   */
  public String getDisplayName()
  {
    String szDisplayName = m_szServerName;

    // Order of preference: server name, then RIP ID, then port number, then the default resource
    // text; the channel is added only when it is greater than 0.
    if (szDisplayName.length() == 0)
    {
      if (m_szRIPId.length() > 0)
      {
        if (m_nChannel > 0)
        {
          // RIP ID and cascade channel
          Object[] list = new Object[2];
          list[0] = m_szRIPId;
          list[1] = Integer.toString(m_nChannel);
          szDisplayName = MessageFormat.format(RES.getString("IDS_DisplayName_RIP"), list);
        }
        else
        {
          // RIP ID only
          szDisplayName = m_szRIPId;
        }
      }
      else if (m_nPortNumber > 0)
      {
        if (m_nChannel > 0)
        {
          // Port number and cascade channel
          Object[] list = new Object[2];
          list[0] = Integer.toString(m_nPortNumber);
          list[1] = Integer.toString(m_nChannel);
          szDisplayName = MessageFormat.format(RES.getString("IDS_DisplayName_Port"), list);
        }
        else
        {
          // Port number only
          szDisplayName = Integer.toString(m_nPortNumber);
        }
      }
      else
      {
        // Neither RIP ID nor port number is available.
        szDisplayName = RES.getString("IDS_DisplayName_Default");
      }
    }
    return szDisplayName;
  }

  /** This is called to allow for basic troubleshooting.  It produces
   * a string of information contained within this class.
   */
  public String toString()
  {
    // The values are joined with '_' and not escaped, so a value that contains '_' makes the
    // output ambiguous.
    String szText = m_szServerName+"_"+ m_szIPAddress+"_"+m_szDeviceID+"_"+m_szRIPId+
                    "_"+Integer.toString(m_nPortNumber)+"_"+Integer.toString(m_nChannel);
    return szText;
  }
}
