/*
 * Checks whether the port in $SSHPORT$ can be bound on this machine and writes TRUE or FALSE to
 * $SSH_PORT_AVAILABLE$. Ports that bound once stay in a static Hashtable for the JVM's lifetime,
 * so checking the same port again skips the socket test.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

public class VerifyDefaultSSHport extends CustomCodeAction{

	private static final String SSH_PORT = "$SSHPORT$";
	private static final String SSH_PORT_AVAILABLE = "$SSH_PORT_AVAILABLE$";
	
	// Create a static table to contain
	// the port numbers that have been
	// evaluated and are known to be available
	private static Hashtable m_proxyAvailable = new Hashtable();
	
    public void install(InstallerProxy ip) throws InstallException 
    {
		// A non-numeric value makes parseInt throw NumberFormatException out of install.
		int port = Integer.parseInt(ip.substitute(SSH_PORT));
		Integer portInt = new Integer(port);
		// Only successful ports are cached: a failed port is tried again on each call, and a
		// cached one reports TRUE without binding again.
		if (m_proxyAvailable.get(portInt) != null) {
			ip.setVariable(SSH_PORT_AVAILABLE,"TRUE");
			return;
		} else {
			try {
				// The socket is closed immediately because only the bind is being tested. A port
				// outside 0 to 65535 throws IllegalArgumentException, which the IOException catch
				// does not handle.
				ServerSocket socket = new ServerSocket(port);
	            socket.close();
	            m_proxyAvailable.put(portInt, Boolean.TRUE);
	            ip.setVariable(SSH_PORT_AVAILABLE,"TRUE");
	        }
	        catch (IOException e) 
	        {
	            ip.setVariable(SSH_PORT_AVAILABLE,"FALSE");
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
