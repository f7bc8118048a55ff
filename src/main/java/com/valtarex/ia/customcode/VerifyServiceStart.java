/*
 * Waits for a service to begin accepting TCP connections on localhost at the port in $HTTPPORT$.
 * It retries until a connection succeeds or the limit of $TIMEOUT_IN_MIN$ minutes passes, then
 * stores TRUE or FALSE in $SERVICE_STARTED$. main repeats the loop with a fixed port and a fixed
 * four-minute limit and prints the result.
 */
package com.valtarex.ia.customcode;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.IOException;
import java.net.Socket;

public class VerifyServiceStart extends CustomCodeAction {
  private final static String WEBAPPSERVER_PORT = "$HTTPPORT$";
  private final static String SERVICE_STARTED =
    "$SERVICE_STARTED$";
  private final static String TIMEOUT_IN_MIN =
    "$TIMEOUT_IN_MIN$";

  public void install(InstallerProxy installerProxy) throws InstallException {
    String httpPortString =
      installerProxy.substitute( WEBAPPSERVER_PORT );
    int httpPort =  Integer.parseInt( httpPortString );
    boolean servicePortActive = false;
      Socket socket;
      long startTS = System.currentTimeMillis();
      while (!servicePortActive) {
       try {
        socket = new Socket( "localhost" , httpPort );
        servicePortActive = true;
       } catch ( IOException ioe ) {
         long curTS = System.currentTimeMillis();
         long timeout = 4; /* 4 mins: default timeout in case the timeout variable is not set correctly */
         // The limit is read again after every failed attempt, so a change to $TIMEOUT_IN_MIN$
         // during the wait takes effect. A value that is not an integer prints a stack trace and
         // keeps the four-minute default.
         try {
           Integer timeoutInStr = new Integer(installerProxy.substitute(TIMEOUT_IN_MIN));
           timeout = timeoutInStr.longValue();
         } catch (NumberFormatException e) {
           e.printStackTrace();
         }
         /* Timeout is in minutes */
         if (curTS - startTS > timeout * 60000) break; 
       }
      }

    if ( servicePortActive ) {
      installerProxy.setVariable(SERVICE_STARTED,"TRUE");
    } else {
      installerProxy.setVariable(SERVICE_STARTED,"FALSE");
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
       /* Wait 4 minutes for the service to start */
       if (curTS - startTS > 240000) 
	break;
     }
    }

    if ( servicePortActive ) {
      long endTS = System.currentTimeMillis();
      System.out.println("Service Started in " + (endTS-startTS) + " milliseconds");
    } else {
      System.out.println("Service did not start");
    }
  }
}
