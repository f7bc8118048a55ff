/*
 * Loads the native shared library and connects native key events to listeners. Each registered
 * listener gets its own KeyEventQueue: the native handler calls the queue, and the queue's thread
 * forwards events to the listener. The static table maps each listener to its queue so that
 * unregister, stopKeyListener and startKeyListener can find it. Those later calls do nothing for a
 * listener that was never registered.
 */
package com.valtarex.lib.linux;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.nativelib.KeyEventQueue;
import com.valtarex.lib.nativelib.KeyTranslator;
import com.valtarex.lib.nativelib.NativeValtarexLibrary;

import java.awt.Component;
import java.util.Hashtable;

public class LinuxLibrary extends NativeValtarexLibrary
{
  /**
   * Shared by all instances and by the static methods. It is keyed by the caller's listener, and
   * each value is the queue that wraps that listener.
   */
  protected static Hashtable m_hListenerList = new Hashtable();
  
  protected KeyTranslator m_ktKeyTranslator; 

  /**
   * This flag is static, so the load is skipped once it has succeeded. A failed load leaves it
   * false, and the next constructor tries again.
   */
  protected static boolean m_bIsLibraryLoaded;
  
	public static native void registerKeyEventHandler( Component component, InterfaceNativeKeyEventListener listener );
  
	public static native void unregisterKeyEventHandler( Component component, InterfaceNativeKeyEventListener listener );
  
	public static native int nativeGetScancodeForJavacode( int nJavaCode );

	public static native int nativeGetScancodeForKeysym( int nKeysym );

  
  
  public LinuxLibrary()
  {
		if ( ! m_bIsLibraryLoaded )
		{
			try
			{
				System.loadLibrary( "avctLinux" );
				m_bIsLibraryLoaded = true;
        Trace.logInfo( "Linux Library", " Linux shared library has been loaded." );
			}
			catch ( UnsatisfiedLinkError e )
			{
        Trace.logError( "Linux Library", " Linux shared library has failed to load.", e );
				m_bIsLibraryLoaded = false;
			}
		}
    // The translator is created even when loading failed. NativeValtarexLibrary keeps an instance
    // only if its isLibraryLoadedImpl returns true.
    m_ktKeyTranslator = new LinuxKeyTranslator();
  }
  
  public void setEnableLoggingImpl( boolean bEnable )
  {
    // no-op
  }
  
  
  public void registerNativeKeyListenerImpl( InterfaceNativeKeyEventListener listener, Component component )
  {
    Trace.logInfo( "KeyEventQueue", " register native key event listener." );
    KeyEventQueue keq = new KeyEventQueue( NativeValtarexLibrary.getInstance(), listener );
    // The native side is given the queue rather than the listener, so events are buffered and
    // delivered on the queue's own thread.
    registerKeyEventHandler( component, keq );
    keq.startProcessorThread();
    m_hListenerList.put( listener, keq );
  }
  
  public void unregisterNativeKeyListenerImpl( InterfaceNativeKeyEventListener listener, Component component )
  {
    Trace.logInfo( "KeyEventQueue", " unregister native key event listener for peer component: " + component );
    KeyEventQueue keq = (KeyEventQueue) m_hListenerList.get( listener );
    // A listener that was never registered, or was already removed, is ignored.
    if ( keq != null )
    {
      unregisterKeyEventHandler(component, keq);
      keq.stopProcessorThread();
      m_hListenerList.remove( listener );
    }
  }
  
 
  public static void stopKeyListener( InterfaceNativeKeyEventListener listener )
  {
    KeyEventQueue keq = (KeyEventQueue) m_hListenerList.get( listener );
    if ( keq != null )
    {
      keq.pauseThreadAndClearQueue();
    }
  }
  
  public static void startKeyListener( InterfaceNativeKeyEventListener listener )
  {
    KeyEventQueue keq = (KeyEventQueue) m_hListenerList.get( listener );
    if ( keq != null )
    {
      keq.restartThread();
    }
  }
  
  public static boolean isLibraryLoaded()
  {
    return m_bIsLibraryLoaded;
  }
  
  public boolean isLibraryLoadedImpl()
  {
    return m_bIsLibraryLoaded;
  }

  public KeyTranslator getKeyTranslatorImpl()
  {
    return m_ktKeyTranslator;
  }
  
}
