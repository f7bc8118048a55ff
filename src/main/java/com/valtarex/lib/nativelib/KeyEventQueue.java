/*
 * Buffers key presses and releases that come from native code and replays them in arrival order to
 * one target listener on a worker thread. Native callbacks append to the shared Vector and notify
 * it. The worker waits on that Vector, then drains it from the front and calls the target for each
 * event outside the lock. startProcessorThread must run before any notify, pause or restart call,
 * because those calls use the worker thread. While paused, new events are discarded, and both
 * pausing and restarting empty the queue.
 */
package com.valtarex.lib.nativelib;

import com.valtarex.lib.debug.Trace;

import java.util.Vector;

/**
 * Queues native key events and delivers them to the target listener on a
 * separate thread.
 */
public class KeyEventQueue implements InterfaceNativeKeyEventListener 
{

  /**
   * Shared between native callers and the worker. It is also the monitor used for wait and notify
   * and for changing the pause flag.
   */
  protected Vector m_vKeyEvent = new Vector();
  
  protected KeyEventProcessorThread m_thread;
  
  /**
   * This counter is shared by all queues and gives each worker a number in its name; for example,
   * the third worker started is named "AVWorks Key Event Thread(3)".
   */
  static int m_nKeyEventThreadInstanceCount = 0;  

  protected NativeValtarexLibrary m_nalNativeLibrary;
  
  // the object that is to receive the key events.
  protected InterfaceNativeKeyEventListener m_targetWindow;

  /**
   * Milliseconds the worker waits before checking the stop and pause flags again.
   */
  public static final int WAIT_TIMEOUT = 1000;
  
  
  class AVWorksKeyEvent
  {
    short m_sScanCode;
    boolean m_bIsKeyPressed;
    
    AVWorksKeyEvent( short sScanCode, boolean bIsKeyPressed )
    {
      m_sScanCode = sScanCode;
      m_bIsKeyPressed = bIsKeyPressed;
    }
  }
  
  
  public KeyEventQueue( NativeValtarexLibrary nalLibrary, InterfaceNativeKeyEventListener targetWindow )
  {
    m_targetWindow = targetWindow;
    m_nalNativeLibrary = nalLibrary;
  }
  
  public void startProcessorThread()
  {
    Trace.logInfo( "KeyEventQueue",
                   "Starting thread to listen for native key events." );
    // Any previous worker is told to stop before the new one starts.
    if ( m_thread != null ) 
    {
      m_thread.stopThread();
    }
    m_thread = new KeyEventProcessorThread(); 
    m_thread.start();
  }
  
  public void stopProcessorThread()
  {
    Trace.logInfo( "KeyEventQueue",
                   "Stopping the thread that listens for native key events." );
    m_thread.stopThread();
    m_thread = null;
  }
  
  public void pauseThreadAndClearQueue()
  {
    m_thread.pauseThreadAndClearQueue();
  }
  
  public void restartThread()
  {
    m_thread.restartThread();
  }
  
  class KeyEventProcessorThread extends Thread
  {   
    int m_nId;
    
    private boolean m_bStopThead = false;
    private boolean m_bIsPaused = false;
    
    KeyEventProcessorThread()
    {
       super( "AVWorks Key Event Thread(" + (++m_nKeyEventThreadInstanceCount) + ")" );
       m_nId = m_nKeyEventThreadInstanceCount;
    }
    
    /**
     * Wait until events present in queue and then process until queue is empty.
     */
    public void run() 
    {
      Trace.logInfo( "KeyEventQueue", 
                     "Key Event Thread(" + m_nId + ") started." );

      AVWorksKeyEvent avkEvent = null;

      while ( ! m_bStopThead )
      {

        try
        {
          synchronized (m_vKeyEvent) 
          {
            // The worker waits while paused or empty. The loop tests again after each wake, so
            // timeouts and spurious wakes simply lead back to waiting.
            while ( ! m_bStopThead && (m_bIsPaused || m_vKeyEvent.size() == 0 ) ) 
            {
              try 
              {
                 m_vKeyEvent.wait( WAIT_TIMEOUT );  // periodically time-out to refresh status.
              } 
              catch (InterruptedException irex) { }
            }
          }
          
          if ( ! m_bStopThead )
          {
            Trace.logInfo( "KeyEventQueue", 
                           "About to process " + m_vKeyEvent.size() + " events." );
            
            // Events are removed one at a time under the lock and delivered after it is released,
            // so native callers can keep adding events while the target handles one. The size is
            // checked again inside the lock because pauseThreadAndClearQueue can empty the Vector
            // between checks.
            while ( m_vKeyEvent.size() > 0 ) 
            {
              avkEvent = null;
              synchronized (m_vKeyEvent) 
              {
                if ( m_vKeyEvent.size() > 0 )
                {
                  avkEvent = (AVWorksKeyEvent) m_vKeyEvent.elementAt( 0 );
                  m_vKeyEvent.remove( 0 );
                }
              }
              
              if ( avkEvent != null )
              {
                if ( avkEvent.m_bIsKeyPressed )
                {
                  m_targetWindow.notifyKeyPressed( avkEvent.m_sScanCode );
                }
                else
                {
                  m_targetWindow.notifyKeyReleased( avkEvent.m_sScanCode );
                }
              }
              
              avkEvent = null;
            }
          }
        }
        catch ( Throwable t )
        {
          // A failure in the target is logged and the outer loop continues, so one bad event does
          // not end the worker.
          Trace.logError( "KeyEventQueue", "Error in key event processing.", t );
        }
      }
      
      Trace.logInfo( "KeyEventQueue", 
                     "Key Event Thread(" + m_nId + ") has stopped." );
    }
    
    public void stopThread()
    {
      m_bStopThead = true;
      synchronized ( m_vKeyEvent )
      {
        m_vKeyEvent.notifyAll();
      }
    }

    public void pauseThreadAndClearQueue()
    {
      Trace.logInfo( "KeyEventQueue", " called pauseThreadAndClearQueue" );
      synchronized (m_vKeyEvent) 
      {
        m_bIsPaused = true;
        // Queued events are discarded. notifyAll wakes the worker so it goes back into its wait
        // loop under the new flag.
        m_vKeyEvent.removeAllElements();
        m_vKeyEvent.notifyAll();
      }
    }
    
    public void restartThread()
    {
      Trace.logInfo( "KeyEventQueue", " called restartThread" );
      Trace.logInfo( "KeyEventQueue", "    key event queue size: " + m_vKeyEvent.size() );
      synchronized (m_vKeyEvent) 
      {
        m_bIsPaused = false;
        // The queue is cleared on restart as well, so anything left over from before the pause is
        // not replayed.
        m_vKeyEvent.removeAllElements();
        m_vKeyEvent.notifyAll();
      }
    }
    
    public boolean isPaused()
    {
      return m_bIsPaused;
    }
    
  }
  
  // InterfaceNativeKeyEventListener interface
  
  /**
   * Invoked by the jni code.
   */
  public void notifyKeyPressed( short sScanCode )
  {
    // Checked without the lock: events that arrive while paused are dropped rather than queued.
    if ( m_thread.isPaused() )
    {
      return;
    }
    synchronized (m_vKeyEvent) 
    {
      m_vKeyEvent.addElement( new AVWorksKeyEvent( sScanCode, true ) );
      m_vKeyEvent.notifyAll();
    }
  }

  /**
   * Invoked by the jni code.
   */
  public synchronized void notifyKeyReleased( short sScanCode )
  {
    if ( m_thread.isPaused() )
    {
      return;
    }
    synchronized (m_vKeyEvent) 
    {
      m_vKeyEvent.addElement( new AVWorksKeyEvent( sScanCode, false ) );
      m_vKeyEvent.notifyAll();
    }
  }

  /**
   * Invoked by the jni code on Linux; the key state is not used here.
   */
  public void notifyKeyPressedLinux( short sScanCode, int nKeyState )
  {
    // nKeyState is ignored, and the press is queued like any other.
    notifyKeyPressed( sScanCode );
  }
  
  
  
}
