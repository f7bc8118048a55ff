/*
 * Checks whether the TCP port named by the installer variable $HTTPPORT$ can be bound on this
 * machine, and records TRUE or FALSE in $WEBAPPSERVER_PORT_AVAILABLE$. A port found free is
 * remembered in a static table, so later runs in the same process report it free without probing
 * again. Busy results are not remembered, so those ports are probed again each time.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Hashtable;

public class VerifyDefaultTCPports extends CustomCodeAction {
  private final static String WEBAPPSERVER_PORT = "$HTTPPORT$";
  private final static String WEBAPPSERVER_PORT_AVAILABLE =
    "$WEBAPPSERVER_PORT_AVAILABLE$";

  /**
   * Keys are port numbers as Integer, and an entry exists only for a port whose bind succeeded.
   */
  private static Hashtable m_httpAvailable = new Hashtable();

  public void install(InstallerProxy installerProxy) throws InstallException {
    String httpPortString =
      installerProxy.substitute( WEBAPPSERVER_PORT );
    // A value that is not numeric makes parseInt throw NumberFormatException out of install.
    int httpPort =  Integer.parseInt( httpPortString );
    Integer HTTP =  new Integer( httpPort );

    if ( m_httpAvailable.get( HTTP ) != null) {
      /* Port was already found available in an earlier check. */
      installerProxy.setVariable( WEBAPPSERVER_PORT_AVAILABLE, "TRUE");
      return;
    }

    // Binding a server socket tells whether the port is free
    try {
      new ServerSocket( httpPort ).close();
      m_httpAvailable.put( HTTP, Boolean.TRUE );
      installerProxy.setVariable( WEBAPPSERVER_PORT_AVAILABLE,"TRUE");
    } catch ( IOException ioe ) {
      installerProxy.setVariable( WEBAPPSERVER_PORT_AVAILABLE,"FALSE");
    }
  }

  public void uninstall(UninstallerProxy uninstallerProxy) throws InstallException {
  }

  public String getInstallStatusMessage() {
    return "";
  }

  public String getUninstallStatusMessage() {
    return "";
  }

  public static void main(String[] args) {
    
  }
}
