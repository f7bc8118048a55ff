/*
 * Checks whether the port named by $PROXYPORT$ can be bound locally and reports TRUE or FALSE in
 * $TDSESSION_PORT_AVAILABLE$. Ports that once bound are kept in a static Hashtable for the life of
 * the JVM, so a repeat check of the same port skips the socket test.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

public class VerifyDefaultProxyport extends CustomCodeAction{

	private static final String TDSESSION_PORT = "$PROXYPORT$";
	private static final String TDSESSION_PORT_AVAILABLE = "$TDSESSION_PORT_AVAILABLE$";
	
	// Create a static table to contain
	// the port numbers that have been
	// evaluated and are known to be available
	private static Hashtable m_proxyAvailable = new Hashtable();
	
    public void install(InstallerProxy ip) throws InstallException 
    {
		// A non-numeric value makes parseInt throw NumberFormatException, which install does not
		// catch.
		int port = Integer.parseInt(ip.substitute(TDSESSION_PORT));
		Integer portInt = new Integer(port);
		// Only successes are cached: a port that failed is probed again on every call, while a
		// cached one reports TRUE without a new bind.
		if (m_proxyAvailable.get(portInt) != null) {
			ip.setVariable(TDSESSION_PORT_AVAILABLE,"TRUE");
			return;
		} else {
			try {
				// Opening and closing at once tests the bind only. A value outside 0 to 65535
				// makes the constructor throw IllegalArgumentException, which the IOException
				// catch does not take.
				ServerSocket socket = new ServerSocket(port);
	            socket.close();
	            m_proxyAvailable.put(portInt, Boolean.TRUE);
	            ip.setVariable(TDSESSION_PORT_AVAILABLE,"TRUE");
	        }
	        catch (IOException e) 
	        {
	            ip.setVariable(TDSESSION_PORT_AVAILABLE,"FALSE");
	        }
		}
    }

    public void uninstall(UninstallerProxy up) throws InstallException 
    {
    	
    }
    
    public String getInstallStatusMessage()
    {
    	return("");
    }
    
    public String getUninstallStatusMessage()
    {
    	return("");
    }
    
    public static void main(String[] args) 
    {
    	
	}
    
}
