/*
 * Waits up to about ten seconds for something to accept TCP connections on localhost at the port
 * in $HTTPPORT$. It then sets $SERVICE_RUNNING$ to TRUE if a connection was made and FALSE
 * otherwise. install and main run the same polling loop, but main uses a fixed port and prints the
 * outcome instead of setting a variable.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.Socket;

public class VerifyServiceRunning extends CustomCodeAction {
  private final static String WEBAPPSERVER_PORT = "$HTTPPORT$";
  private final static String SERVICE_RUNNING =
    "$SERVICE_RUNNING$";

  public void install(InstallerProxy installerProxy) throws InstallException {
    String httpPortString =
      installerProxy.substitute( WEBAPPSERVER_PORT );
    int httpPort =  Integer.parseInt( httpPortString );
    boolean servicePortActive = false;
      Socket socket;
      long startTS = System.currentTimeMillis();
      // Attempts follow one another with no pause, and the elapsed time is checked only after a
      // failed attempt. Because the test is strictly greater than, a failure at 10000 ms still
      // retries, while one at 10001 ms ends the wait.
      while (!servicePortActive) {
       try {
        socket = new Socket( "localhost" , httpPort );
        servicePortActive = true;
       } catch ( IOException ioe ) {
         long curTS = System.currentTimeMillis();
         /* Wait 10 seconds for the service to start */
         if (curTS - startTS > 10000) break; 
       }
      }

    if ( servicePortActive ) {
      installerProxy.setVariable(SERVICE_RUNNING,"TRUE");
    } else {
      installerProxy.setVariable(SERVICE_RUNNING,"FALSE");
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
    int httpPort = 443;
    boolean servicePortActive = false;
      Socket socket;
      long startTS = System.currentTimeMillis();
      while (!servicePortActive) {
     try {
      socket = new Socket( "localhost" , httpPort );
      servicePortActive = true;
     } catch ( IOException ioe ) {
       long curTS = System.currentTimeMillis();
       /* Wait 10 seconds for the service to start */
       if (curTS - startTS > 10000) 
	break;
     }
    }

    if ( servicePortActive ) {
      long endTS = System.currentTimeMillis();
      // Elapsed time counts from before the first attempt, so a connection that succeeds at once
      // prints close to 0.
      System.out.println("Discovered Service Running in " + (endTS-startTS) + " milliseconds");
    } else {
      System.out.println("Service is not running");
    }
  }
}
