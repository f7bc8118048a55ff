package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.services.ApplianceInterface;
import com.valtarex.avworks.services.ConnectionPath;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.Vector;

/**
 * Keeps track of information needed in multiple tables.
 * 
 */
public class ServersSettingsConnectionPathInfo implements Comparable
{
	String connectionPath;  // Full, except without appliance type
	String server;        // Short and descriptive
	boolean isSwitch;     // True if this connection path is a switch
	Vector interfacesConnectedToSwitch; // User interfaces that go through this connection path
	
	/**
	 * Constructor.
	 * 
	 * @param connectionPath
	 * @param server
	 * @param isSwitch boolean
	 * @param interfacesConnectedToSwitch
	 */
	public ServersSettingsConnectionPathInfo(String connectionPath, String server, boolean isSwitch, Vector interfacesConnectedToSwitch)
	{
		this.connectionPath = connectionPath;
		this.server = server;
		this.isSwitch = isSwitch;
		this.interfacesConnectedToSwitch = (Vector)interfacesConnectedToSwitch.clone();
	}
	
	/**
	 * Gets the associated connection path.
	 * 
	 * @return String 
	 */
	public String getConnectionPath()
	{
		return connectionPath;
	}
	
	/**
	 * Sets the associated connection path.
	 * 
	 * @param connectionPath String
	 */
	public void setConnectionPath(String connectionPath)
	{
		this.connectionPath = connectionPath;
	}
	
	/**
	 * Gets the associated server.
	 * 
	 * @return String 
	 */
	public String getServer()
	{
		return server;
	}
	
	/**
	 * Sets the associated server.
	 * 
	 * @param server String
	 */
	public void setServer(String server)
	{
		this.server = server;
	}
	
	/**
	 * returns if the associated connection path is a switch.
	 * 
	 * @return boolean
	 */
	public boolean isSwitch()
	{
		return isSwitch;
	}
	
	/**
	 * Gets the associated interfaces connected to switch.
	 * 
	 * @return Vector
	 */
	public Vector getInterfacesConnectedToSwitch()
	{
		return interfacesConnectedToSwitch;
	}
	
	/**
	 * Get the connection path text to show to the user 
	 *
	 * @param pathInfo 
	 */
	public static String getConnectionPathText(ServersSettingsConnectionPathInfo pathInfo)
	{
		String text = null;
		
		if (pathInfo.isSwitch())
		{
			try
			{
				ApplianceInterface appInt = ConnectionPath.getApplianceInterface(pathInfo.getConnectionPath());
				String switchName = ConnectionPath.parseSwitchName(appInt.getApplianceName());
				String interfaceName = appInt.getInterfaceName();
				text = switchName + "" + interfaceName;
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logInfo(decodeString(""), decodeString(""));
				text = pathInfo.getConnectionPath();
			}
			catch (RuntimeException e)
			{
				Trace.logError(decodeString(""), e.toString());
			}
		}
		else
		{
			text = pathInfo.getConnectionPath();
		}
		
		return text;
	}
	
	/**
	 * @see Object#toString()
	 */
	public String toString()
	{
		String text = getConnectionPathText(this);
		if (text == null)
		{
			Trace.logError(decodeString(""), decodeString(""));
			text = decodeString("") + connectionPath + decodeString("") + server + decodeString("") + isSwitch + decodeString("") + interfacesConnectedToSwitch.toString();
		}
		return text;
	}
	
	/**
	 * @see Comparable#compareTo(java.lang.Object)
	 */
	public int compareTo(Object o) throws RuntimeException
	{
		int retVal = 0;
		
		if (o instanceof ServersSettingsConnectionPathInfo)
		{	
			retVal = (this.toString()).compareTo(o.toString());
		}
		else
		{
			throw new IllegalArgumentException(decodeString(""));
		}

		return retVal;
	}

	// Reverses the XOR scrambling applied to the string constants
	private static String decodeString(String s)
	{
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 29;
					break;
				case 1:
					key = 14;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 122;
					break;
				default:
					key = 6;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars);
	}

}
