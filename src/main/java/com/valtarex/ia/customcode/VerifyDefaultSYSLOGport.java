/*
 * Tests whether the port given in $SYSLOGPORT$ can be bound locally and sets
 * $SYSLOG_PORT_AVAILABLE$ to TRUE or FALSE. A port that binds once is remembered in a static
 * Hashtable for the JVM's life, so later checks of it skip the socket test.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

public class VerifyDefaultSYSLOGport extends CustomCodeAction{

	private static final String SYSLOG_PORT = "$SYSLOGPORT$";
	private static final String SYSLOG_PORT_AVAILABLE = "$SYSLOG_PORT_AVAILABLE$";
	
	// Create a static table to contain
	// the port numbers that have been
	// evaluated and are known to be available
	private static Hashtable m_proxyAvailable = new Hashtable();
	
    public void install(InstallerProxy ip) throws InstallException 
    {
		// A non-numeric value makes parseInt throw NumberFormatException, which is not caught
		// here.
		int port = Integer.parseInt(ip.substitute(SYSLOG_PORT));
		Integer portInt = new Integer(port);
		// The cache holds only successes: a failing port is probed again each time, while a cached
		// one reports TRUE without binding again.
		if (m_proxyAvailable.get(portInt) != null) {
			ip.setVariable(SYSLOG_PORT_AVAILABLE,"TRUE");
			return;
		} else {
			try {
				// The socket is closed straight away since only the bind matters. A value outside
				// 0 to 65535 throws IllegalArgumentException, which the IOException catch does not
				// cover.
				ServerSocket socket = new ServerSocket(port);
	            socket.close();
	            m_proxyAvailable.put(portInt, Boolean.TRUE);
	            ip.setVariable(SYSLOG_PORT_AVAILABLE,"TRUE");
	        }
	        catch (IOException e) 
	        {
	            ip.setVariable(SYSLOG_PORT_AVAILABLE,"FALSE");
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
