package com.valtarex.lib.nativelib;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.linux.LinuxLibrary;

import java.awt.Component;

public abstract class NativeValtarexLibrary
{

  public final static String TRACE_CONTEXT = "NativeValtarexLibrary";
  
  private static NativeValtarexLibrary m_nal = null;
  
  private static final String [] m_saLibraryNames = new String []
  {
      "libavctLinux.so"
  };

  static
  {
    // Holds one factory class; its index must match the name in m_saLibraryNames.
    Class [] classObjectArray = new Class [] 
    { 
             LinuxLibrary.class
     };

    // try each library in turn until one loads.
    for ( int i = 0; i < classObjectArray.length && 
                     ! loadLibrary( classObjectArray[i], m_saLibraryNames[i] ); i++ )
    {
    }
    
  }
  
  private static boolean loadLibrary( Class libraryFactory, String sLibraryName )
  {
    boolean bIsSuccess = false;
    // Cleared first so a failed attempt never leaves an earlier instance published.
    m_nal = null;
    
    try
    {
    	NativeValtarexLibrary nal = (NativeValtarexLibrary) libraryFactory.newInstance();
      // Instantiation alone is not success; the instance must report its native library as loaded.
      if ( nal.isLibraryLoadedImpl() )
      {
        m_nal = nal;
        bIsSuccess = true;
        Trace.logInfo( "NativeValtarexLibrary", "Successfully loaded the shared library: " + sLibraryName );
      }
    }
    catch (LinkageError ule)
    {
      Trace.logError( "NativeValtarexLibrary", "LinkageError while loading (" + sLibraryName + "), ", ule );
    }
    catch ( SecurityException e )
    {
      Trace.logError( "NativeValtarexLibrary", "Security exception while loading (" + sLibraryName + ")", e );
    }
    catch ( Exception e )
    {
      Trace.logError( "NativeValtarexLibrary", " FAILED to load (" + sLibraryName + ").dll", e );
    }
    
    return bIsSuccess;
  }
  
  /**
   * Enables or disables logging in the loaded native library, if any.
   * 
   * @param bEnable
   */
  public static void setEnableLogging( boolean bEnable )
  {
    if ( m_nal != null )
    {
      m_nal.setEnableLoggingImpl( bEnable );
    }
  }
  
  
  /**
   * Register to receive native keystroke notifications from the local keyboard.
   * @param listener
   * @param peerComponent
   */
  public static void registerNativeKeyListener( InterfaceNativeKeyEventListener listener, Component peerComponent )
  {
    if ( isLibraryLoaded() )
    {
      NativeValtarexLibrary.getInstance().registerNativeKeyListenerImpl( listener, peerComponent );
    }
  }
  
  /**
   * Unregister to receive native keystroke notifications from the local keyboard.
   * @param listener
   * @param peerComponent
   */
  public static void unregisterNativeKeyListener( InterfaceNativeKeyEventListener listener, Component peerComponent )
  {
    if ( isLibraryLoaded() )
    {
      NativeValtarexLibrary.getInstance().unregisterNativeKeyListenerImpl( listener, peerComponent );
    }
  }
  
  /**
   * Converts the Java key code, or the key char when the key code is zero,
   * into a native scancode.
   * 
   * @param nKeyCode the position designator on the keyboard, set by Java for a KeyEvent.
   * @param cKeyChar the character of the KeyEvent, used when nKeyCode is zero.
   * @return the scancode, or zero if no mapping was found.
   * @throws ExceptionRequestFailed if the translation fails.
   */
  public static int translateJavaKeyToScanCode( int nKeyCode, char cKeyChar ) throws ExceptionRequestFailed
  {
    // Zero means no key code, so the char is translated instead; the result 0 means unmapped and
    // is logged but still returned.
    try
    {
      int nScanCode = 0;

      if ( nKeyCode != 0 )
      {
         nScanCode = getKeyTranslator().getScanCodeForJavaKey( nKeyCode );
      }
      else
      {
        nScanCode = getKeyTranslator().getScanCodeForKeyChar( cKeyChar );
      }
      
      if ( nScanCode == 0 )
      {
        Trace.logError( "NativeValtarexLibrary", "Unable to map to scancode for key code (" + nKeyCode + ") and key char (" + cKeyChar + ").");
      }

      return nScanCode;
    }
    catch ( Throwable t )
    {
      Trace.logError( "NativeValtarexLibrary",
                      " Failed to translate key(" + nKeyCode + "," + cKeyChar + ")." , t );
      throw new ExceptionRequestFailed( "Key conversion failed for key/char(" + nKeyCode + "/" + cKeyChar + ")." );
    }
  }
  

  public static boolean isLibraryLoaded()
  {
    return m_nal == null ? false : m_nal.isLibraryLoadedImpl();
  }
  
  public static KeyTranslator getKeyTranslator()
  {
    // Null when no library loaded, so callers must check before use.
    return m_nal == null ? null : m_nal.getKeyTranslatorImpl();
  }

  protected abstract void registerNativeKeyListenerImpl( InterfaceNativeKeyEventListener listener, Component peerComponent );
  
  public abstract void unregisterNativeKeyListenerImpl( InterfaceNativeKeyEventListener listener, Component peerComponent );
  
  public abstract boolean isLibraryLoadedImpl();

  protected abstract void setEnableLoggingImpl( boolean bEnable );

  public abstract KeyTranslator getKeyTranslatorImpl();

	public static NativeValtarexLibrary getInstance()
  {
    return m_nal;
  }
  
}
