/*
 * Holds telnet preferences in memory in two Hashtables and saves each one to a local file of
 * Java-serialized objects. Device preferences go to a file named from the host address, the port
 * number and ".dat", and application preferences go to "avTelnet.dat". Each file is a flat run of
 * alternating key and value Strings, which is read until an exception ends the stream and
 * rewritten in full after a change. Reads fall back to the given default and keep it in memory
 * without writing. Group and unit id arguments are ignored, so all device preferences share one
 * table.
 */
package com.valtarex.telnet;

import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

public class TelnetOptionsSA implements InterfaceViewer
{
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
    private String m_szIpAddress;
    private int m_nPortNumber;
    private Hashtable m_htDevice;
    private Hashtable m_htApp;


	public TelnetOptionsSA(String szIpAddress, int nPortNumber)
	{
		m_szIpAddress = szIpAddress;
		m_nPortNumber = nPortNumber;
		ObjectInputStream inStream = null;
		
		try
		{
			m_htDevice = new Hashtable(1);
						
			inStream = new ObjectInputStream(new FileInputStream(m_szIpAddress+m_nPortNumber + ".dat"));
			// The loop has no exit test, so an EOFException at the end of the file stops it; if a
			// key is read but its value fails, that key is dropped.
			while (true)
			{
				String szKey = (String)inStream.readObject();
				String szValue = (String)inStream.readObject();
				m_htDevice.put(szKey, szValue);
			}
		}
		catch (Exception e)
		{
			
			try
			{
				inStream.close();

			} catch (Exception ignore) { }

			try
			{
				// Created before the file is opened so that the application getters and setters
				// still have a table when avTelnet.dat is missing or unreadable.
				m_htApp = new Hashtable(1);
				inStream = new ObjectInputStream(new FileInputStream("avTelnet.dat"));
				while (true)
				{
					String szKey = (String)inStream.readObject();
					String szValue = (String)inStream.readObject();
					m_htApp.put(szKey, szValue);
				}
			}
			catch (Exception ignored)
			{
				return;
			}
			finally
			{
				try
				{
					inStream.close();
				}
				catch (Exception ignore) { }
			}
			
		}
		finally
		{
			try
			{
				inStream.close();
			}
			catch (Exception ignore) { }
		}
	}	 

	/**
	 * Without a host the device table stays empty, and its file name is "" + 0 + ".dat" = "0.dat"
	 * until setHostAddress and setTelnetPort change the fields.
	 */
	public TelnetOptionsSA()
	{
		m_szIpAddress = "";
		m_nPortNumber = 0;
		ObjectInputStream inStream = null;
		
		try
		{
			m_htDevice = new Hashtable(1);
			m_htApp = new Hashtable(1);

			inStream = new ObjectInputStream(new FileInputStream("avTelnet.dat"));
			while (true)
			{
				String szKey = (String)inStream.readObject();
				String szValue = (String)inStream.readObject();
				m_htApp.put(szKey, szValue);
			}
		}
		catch (Exception ignored)
		{
			return;
		}
		finally
		{
			try
			{
				inStream.close();
			}
			catch (Exception ignore) { }
		}
	}

	/**
	 * A missing key is stored with its default but not written to disk; it reaches the file only
	 * when a setter next rewrites the application table.
	 */
	public String getApplicationPreference(String szKey, String szDefault)
	{
		String szRet = szDefault;
			
		if (m_htApp.containsKey(szKey))
		{
			szRet = (String)m_htApp.get(szKey);
		}
		else
			m_htApp.put(szKey, szDefault);

		return szRet;		
	}

    public String getDevicePreference(String szGroupName, String szKey, String szDefault)
	{
		String szRet = szDefault;

		if (m_htDevice.containsKey(szKey))
			szRet = (String)m_htDevice.get(szKey);
		else
			m_htDevice.put(szKey, szDefault);

		return szRet;
    }
    
    public void setApplicationPreference(String szKey, String szValue) throws ExceptionRequestFailed
	{
		// An unchanged value returns early and skips rewriting the file. A null szValue throws
		// NullPointerException, either in compareTo or in Hashtable.put.
		if (m_htApp.containsKey(szKey))
		{
			if (szValue.compareTo((String )m_htApp.get(szKey)) == 0)
				return;			
		}

		m_htApp.put(szKey,szValue);
		writeAppPreferences();
	}

    /**
     * The overloads convert to text before storing, for example 3 becomes "3", 1.5 becomes "1.5"
     * and true becomes "true".
     */
    public void setApplicationPreference(String szKey, int nValue) throws ExceptionRequestFailed
	{
		setApplicationPreference(szKey, Integer.toString(nValue));
	}

    public void setApplicationPreference(String szKey, double dValue) throws ExceptionRequestFailed
	{
		setApplicationPreference(szKey, Double.toString(dValue));
	}

    public void setApplicationPreference(String szKey, boolean bValue) throws ExceptionRequestFailed
	{
		setApplicationPreference(szKey,bValue ? "true" : "false");
	}

    public void setDevicePreference(String szGroupName, String szKey, String szValue) throws ExceptionRequestFailed
	{
		if (m_htDevice.containsKey(szKey))
		{
			if (szValue.compareTo((String)m_htDevice.get(szKey)) == 0)
				return;
		}

		m_htDevice.put(szKey,szValue);
		writeDevicePreferences();
	}

    public void setDevicePreference(String szGroupName, String szKey, int nValue) throws ExceptionRequestFailed
	{
		setDevicePreference(szGroupName, szKey, Integer.toString(nValue));
	}

    public void setDevicePreference(String szGroupName, String szKey, double dValue) throws ExceptionRequestFailed
	{
		setDevicePreference(szGroupName, szKey, Double.toString(dValue));
	}

    public void setDevicePreference(String szGroupName, String szKey, boolean bValue) throws ExceptionRequestFailed
	{
		setDevicePreference(szGroupName, szKey,bValue ? "true" : "false");
	}
	
	/**
	 * Audit logging has no local backend in this class, so every call throws
	 * ExceptionNotSupported.
	 */
	public void auditLogRequest(String szEventType, String szUsername, String szDevicePort, String szDescription) throws ExceptionRequestFailed,ExceptionNotSupported 
	{
		throw new ExceptionNotSupported();
	}

	public void logEvent(String szEventType,
				String szDevice, String szSource, String szDescription)
	{
	}

    public void registerWindow(Window pWindow, String szIconFileName, int nServiceID) throws ExceptionRequestFailed,ExceptionNotSupported 
	{
	}

      // Device/Port Property Functions

    public String getUnitPreference(String szGroupName, String szUnitId, String szKey, String szDefault) throws ExceptionRequestFailed
	{
		// The unit id is dropped, so every unit reads and writes the one device table.
		return getDevicePreference(szGroupName, szKey, szDefault);
	}

    public void setUnitPreference(String szGroupName, String szUnitId, String szKey, String szValue) throws ExceptionRequestFailed
	{
		setDevicePreference(szGroupName,szKey, szValue);
	}

    /**
     * Truncates and rewrites the whole device file from the table, writing key then value in the
     * order the constructor reads them back.
     */
    private void writeDevicePreferences() throws ExceptionRequestFailed
	{
		ObjectOutputStream outStream = null;

		try
		{
			outStream = new ObjectOutputStream(new FileOutputStream(m_szIpAddress+m_nPortNumber + ".dat"));
			for (Enumeration e = m_htDevice.keys(); e.hasMoreElements();)
			{
				String szKey = (String)e.nextElement();
				outStream.writeObject(szKey);
				outStream.writeObject((String)m_htDevice.get(szKey));
			}
		}
		catch (Exception e)
		{
			Object args[] = new Object[2];
			args[0] = m_szIpAddress;
			args[1] = String.valueOf(m_nPortNumber);
			MessageFormat.format(res.getString("IDS_Failure_to_write"),args);
			throw new ExceptionRequestFailed(res.getString("IDS_Failure_to_write") + m_szIpAddress + m_nPortNumber + ".dat");			
		}
		finally
		{
			try
			{
				// If opening the file failed, outStream is still null, and the resulting exception
				// is swallowed by the catch below.
				outStream.reset();
				outStream.close();
			}
			catch (Exception ignore) { }
		}
	}

    private void writeAppPreferences() throws ExceptionRequestFailed
	{
		ObjectOutputStream outStream = null;

		try
		{
			outStream = new ObjectOutputStream(new FileOutputStream("avTelnet.dat"));
			for (Enumeration e = m_htApp.keys(); e.hasMoreElements();)
			{
				String szKey = (String)e.nextElement();
				outStream.writeObject(szKey);
				outStream.writeObject((String)m_htApp.get(szKey));
			}		
		}
		catch (Exception e)
		{
			throw new ExceptionRequestFailed("Failure to write to avTelnet.dat");
		}
		finally
		{
			try
			{
				outStream.reset();
				outStream.close();
			}
			catch (Exception ignore) { }
		}
	}

    
	/**
	 * Changing the host or the port neither reloads nor moves data; the next device write simply
	 * goes to the file for the new address and port.
	 */
	void setHostAddress(String szIpAddress)
	{
		m_szIpAddress = szIpAddress;
	}
	
	void setTelnetPort(int nPortNumber)
	{
		m_nPortNumber = nPortNumber;
	}
	
}
