/*
 * Installer action that stores whatever SHGetFolderPath.getPath returns in
 * $WIN32_ALL_USERS_DOCS_PATH$ during install; uninstall does nothing and both status messages are
 * empty. main makes the same call and prints the result, so the lookup can be checked outside an
 * installer.
 */
package com.valtarex.ia.customcode.jni;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class FindWin32AllUsersDocumentsPathAction extends CustomCodeAction {
  private final static String DOCSPATH_VAR_NAME = "$WIN32_ALL_USERS_DOCS_PATH$";
  
  public FindWin32AllUsersDocumentsPathAction() {
    
  }
  
  public void install( InstallerProxy installerProxy ) throws InstallException {
    installerProxy.setVariable( DOCSPATH_VAR_NAME, SHGetFolderPath.getPath() );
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
    String newPath = SHGetFolderPath.getPath();
    System.out.println( newPath );
  }
}
