/*
 * Installer action that makes a random GUID-shaped string with RandomGUID, prints it to standard
 * output and stores it in $MACHINE_GUID$. main prints one value from the native CreateGUID library
 * and one from RandomGUID. install never touches the native library.
 */
package com.valtarex.ia.customcode.jni;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class CallCreateGUID extends CustomCodeAction {

  
  public CallCreateGUID() {
    
  }
  
  public void install( InstallerProxy installerProxy ) throws InstallException {
    String guidStr = RandomGUID.genGuid();
    System.out.println (guidStr );
    installerProxy.setVariable( "$MACHINE_GUID$", guidStr );
  }
  
  public void uninstall( UninstallerProxy uninstallerProxy ) throws InstallException {
    
  }
  
  public java.lang.String getInstallStatusMessage() {
    return "";
  }
  
  public java.lang.String getUninstallStatusMessage() {
    return "";
  }
  
  public static void main( java.lang.String[] args ) {
    // create guid here
    String guidStr = CreateGUID.getGUID();
    System.out.println (guidStr );
    guidStr = RandomGUID.genGuid();
    System.out.println (guidStr );
  }
}
