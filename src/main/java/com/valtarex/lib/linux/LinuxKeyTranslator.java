/*
 * Maps Java key codes to scancodes through a native call; a key char maps only when it equals
 * JAVA_SSHARP, and every other char gives zero.
 */
package com.valtarex.lib.linux;

import com.valtarex.lib.nativelib.KeyTranslator;

public class LinuxKeyTranslator implements KeyTranslator
{
  public final static String TRACE_CONTEXT = "LinuxKeyTranslator";

  public static final int XK_SSHARP = 0xdf;
  public static final int JAVA_SSHARP = 0xdf;

  
  public int getScanCodeForJavaKey( int nKeyCode )
  {
    return LinuxLibrary.nativeGetScancodeForJavacode( nKeyCode );
  }

  public int getScanCodeForKeyChar( char cKeyChar )
  {
    int nScanCode = 0;
    
    // Any other char skips the lookup and returns the initial zero.
    if ( cKeyChar == JAVA_SSHARP )
    {
      nScanCode = LinuxLibrary.nativeGetScancodeForKeysym( XK_SSHARP );
    }
    
    return nScanCode; 
  }
}
