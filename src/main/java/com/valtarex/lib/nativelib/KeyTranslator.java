package com.valtarex.lib.nativelib;

public interface KeyTranslator
{
  public final static String TRACE_CONTEXT = "KeyTranslator";

    
  /**
   * Get the scan code associated with the generic, or virtual Java key code.
   */
  int getScanCodeForJavaKey( int nKeyCode );

  /**
   * Get the scan code associated with the char itself.
   */
  int getScanCodeForKeyChar( char cKeyChar );
  
  
}
