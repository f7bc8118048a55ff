package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

public class ServersSettingsConnectionPathInfo implements Comparable
{
  // Variables
  String connectionPath;
  String server;
  boolean switchFlag;
  Vector interfacesConnectedToSwitch;

  /**
   * Constructor
   * 
   * @param aConnectionPath
   * @param aServer
   * @param aSwitchFlag
   * @param aInterfacesConnectedToSwitch interfaces connected to the switch (copied)
   */
  public ServersSettingsConnectionPathInfo(String aConnectionPath, String aServer,
      boolean aSwitchFlag, Vector aInterfacesConnectedToSwitch)
  {
    connectionPath = aConnectionPath;
    server = aServer;
    switchFlag = aSwitchFlag;
    interfacesConnectedToSwitch = (Vector) aInterfacesConnectedToSwitch.clone();
  }

  /**
   * @return connection path
   */
  public String getConnectionPath()
  {
    return connectionPath;
  }

  /**
   * Sets the connection path
   * 
   * @param aConnectionPath
   */
  public void setConnectionPath(final String aConnectionPath)
  {
    connectionPath = aConnectionPath;
  }

  /**
   * @return server associated with the connection path
   */
  public String getServer()
  {
    return server;
  }

  /**
   * Sets the server
   * 
   * @param aServer
   */
  public void setServer(final String aServer)
  {
    server = aServer;
  }

  /**
   * @return true if the connection path is to a switch (as opposed to a server)
   */
  public boolean isSwitch()
  {
    return switchFlag;
  }

  /**
   * get the list of interfaces.
   * 
   * @return Vector of interfaces connected to the switch
   */
  public Vector getInterfacesConnectedToSwitch()
  {
    return interfacesConnectedToSwitch;
  }

  /**
   * If this is a switch, returns the switch name and interface. If
   * this is a server, returns the server connection path.
   * 
   * @return display text (described above)
   */
  static public String getConnectionPathText(final ServersSettingsConnectionPathInfo connPathInfo)
  {
    if (connPathInfo.isSwitch())
    {
      String msg = null;

      try
      {
        ApplianceInterface applianceInterface =
            ConnectionPath.getApplianceInterface(connPathInfo.getConnectionPath());

        msg =
            ConnectionPath.parseSwitchName(applianceInterface.getApplianceName())
                + ""
                + applianceInterface.getInterfaceName();
        return msg;
      }
      catch (ExceptionRequestFailed e)
      {
        // Just return the connection path.
        Trace.logInfo(
            decodeString(""),
            decodeString(""));
        return connPathInfo.getConnectionPath();
      }
      catch (RuntimeException e)
      {
        Trace.logError(
            decodeString(""),
            e.toString());
        return msg;
      }
    }
    else
    {
      return connPathInfo.getConnectionPath();
    }
  }

  /**
   * @return display string. If this a switch this includes the switch name and interface. If
   *         not, it just includes the connection path
   */
  public String toString()
  {
    String connPathText = getConnectionPathText(this);

    if (connPathText == null)
    {
      Trace.logError(
          decodeString(""),
          decodeString(""));
      connPathText = decodeString("") + connectionPath + decodeString("") + server + decodeString("") + switchFlag + decodeString("") + interfacesConnectedToSwitch.toString();
    }

    return connPathText;
  }

  /**
   * Compares this object with the specified object for order.
   */
  public int compareTo(Object o) throws RuntimeException
  {
    boolean isValidType = o instanceof ServersSettingsConnectionPathInfo;

    if (!isValidType)
      throw new IllegalArgumentException(decodeString(""));

    try
    {
      return this.toString().compareTo(o.toString());
    }
    catch (RuntimeException e)
    {
      throw e;
    }
  }

  /**
   * Decodes an encoded string constant of this class
   */
  private static String decodeString(String s)
  {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 109;
          break;
        case 1:
          key = 93;
          break;
        case 2:
          key = 16;
          break;
        case 3:
          key = 75;
          break;
        default:
          key = 56;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars);
  }
}
