/*
 * Linux implementation of the native keyboard library. It loads the native shared libraries once
 * per JVM and connects native key events to listeners through KeyEventQueue objects. Registering a
 * listener creates and starts a queue, stores it in a static table keyed by the listener, and
 * hands the queue to a native handler on a background thread. Unregistering, pausing and
 * restarting all look the queue up in that table, so they do nothing for a listener that was never
 * registered. Native calls target an X11 window ID when one is found, and otherwise the AWT
 * component itself.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;

import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class LinuxLibrary extends NativeValtarexLibrary
{
    protected NativeKeyTranslator m_ktKeyTranslator;

    /**
     * Shared by all instances, this maps each registered listener to the KeyEventQueue that feeds
     * it, and the static stop and start methods read it.
     */
    protected static Hashtable m_hListenerList = new Hashtable();

    /**
     * This is static so the native load happens once per JVM. It is set only after avctLinux
     * loads, so a failed load is retried by the next instance.
     */
    protected static boolean m_bIsLibraryLoaded = false;

    public LinuxLibrary()
    {
        try
        {
            if (m_bIsLibraryLoaded == false)
            {
                // jawt is loaded first, and a failure to load it is only logged, so avctLinux is
                // still attempted.
                try
                {
                    Trace.logInfo("Linux Library", "Just before System.loadLibrary(jawt)");
                    System.loadLibrary("jawt");
                }
                catch (UnsatisfiedLinkError usle2)
                {
                    String szError = "System.loadLibrary(jawt) UnsatisfiedLinkError Error Message=" + usle2.getMessage();
                    Trace.logError("Linux Library", szError);
                }
                catch (Exception e)
                {
                    String szError = "System.loadLibrary(jawt) Exception Error Message=" + e.getMessage();
                    Trace.logError("Linux Library", szError);
                }

                Trace.logInfo("Linux Library", "Just before System.loadLibrary(avctLinux)");
                System.loadLibrary("avctLinux");
                m_bIsLibraryLoaded = true;
                Trace.logInfo("Linux Library", " Linux shared library has been loaded.");
            }
        }
        catch (UnsatisfiedLinkError usle)
        {
            String szError = "System.loadLibrary(avctLinux) UnsatisfiedLinkError Error Message=" + usle.getMessage();
            Trace.logError("Linux Library", szError);
            m_bIsLibraryLoaded = false;
        }
        catch (Exception e)
        {
            String szError = "System.loadLibrary(avctLinux) Exception Error Message=" + e.getMessage();
            Trace.logError("Linux Library", szError);
            m_bIsLibraryLoaded = false;
        }

        // The translator is created whether or not loading succeeded, and it is what
        // getKeyTranslatorImpl returns.
        m_ktKeyTranslator = new LinuxKeyTranslator();
    }


    public void setNativeSystemUIMode(boolean bSystemUIMode, boolean bKeyboardPassThru)
    {
        // Only logs; system UI mode has no Linux-specific handling here.
        Trace.logInfo("setNativeKeyboardPassThru", " setNativeSystemUIMode bKeyboardPassThru" + bSystemUIMode
                + " bKeyboardPassThru: " + bKeyboardPassThru);
    }

    public void setNativeApplicationToFront()
    {
        Trace.logInfo("setNativeActivateApplication", " setNativeActivateApplication ");
    }

    public int getNativeModifierState()
    {
        Trace.logInfo("setNativeActivateApplication", " getModifierState ");
        // Always reports that no modifiers are pressed.
        return 0;
    }

    native static public void registerKeyEventHandler(java.awt.Component comp, InterfaceNativeKeyEventListener listener);

    /**
     * These are the registration variants: by window ID with or without the Java version, or by
     * component when no window ID is known; registerNativeKeyListenerImpl picks one.
     */
    native static public boolean registerKeyEventHandler(long windowID, InterfaceNativeKeyEventListener listener);

    native static public boolean registerKeyEventHandler(long windowID, InterfaceNativeKeyEventListener listener, long javaVersion);

    native static public void unregisterKeyEventHandler(java.awt.Component frame, InterfaceNativeKeyEventListener listener);

    native static public void unregisterKeyEventHandler(long windowID, InterfaceNativeKeyEventListener listener);

    
    native static public void KeyboardPassThru(java.awt.Component comp, boolean bKeyboardPassThru);
    native static public void KeyboardPassThru(long windowID, boolean bKeyboardPassThru);

    @Override
    public void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, java.awt.Component comp)
    {
        Trace.logInfo("KeyEventQueue", " register native key event listener.");
        String szVersion = System.getProperty("java.version");

        // Takes the second dot-separated field of java.version, so 1.6.0_45 gives 6. A version
        // with no dot, such as 17, throws on the second nextToken and keeps the default of 5.
        StringTokenizer st = new StringTokenizer(szVersion, ".");
        st.nextToken();
        int iJavaVertion = 5;
        try
        {
            iJavaVertion = Integer.parseInt(st.nextToken());
        }
        catch (Exception e)
        {
            Trace.logInfo("KeyEventQueue", " Unable to parse java version ." + szVersion);
        }

        // The queue is started and stored before native registration so that events have a running
        // consumer and so that unregister, stop and start can find it.
        final KeyEventQueue queue = new KeyEventQueue(getInstance(), listener);
        queue.startProcessorThread();
        m_hListenerList.put(listener, queue);

        // These final copies let the anonymous thread below capture the values.
        final long mVersion = iJavaVertion;
        long winID = getPeerWindowID(comp);
        final long winID2 = winID;
        final java.awt.Component component = comp;
        Trace.logInfo("NativeValtarexLibrary", "XAWT Peer window ID: " + winID);

        // Native registration runs on its own thread, so it may finish after this method returns.
        new Thread("AvctKeyEventThread") 
        {
            @Override
            public void run()
            {
                // The three-argument form needs a window ID and a version above 5. With only a
                // window ID the two-argument form is used, and with the -1 from getPeerWindowID
                // the component is passed instead.
                if (winID2 > 0 && mVersion > 5)
                {
                    registerKeyEventHandler(winID2, queue, mVersion);
                }
                else
                {
                    if (winID2 > 0)
                    {
                        registerKeyEventHandler(winID2, queue);

                    }
                    else
                    {
                        registerKeyEventHandler(component, queue);
                    }
                }
            }
        }.start();
    }

    /**
     * Let try and use the library to get the peer's window ID, and if that
     * fails then we will pass the peer component itself.
     * @param comp
     *            peer component.
     * @return peer component's X11 window ID, -1 if not available.
     */
    long getPeerWindowID(java.awt.Component comp)
    {
        long winID2 = -1;
        Window w = null;

        // A component that is not a window is resolved to its enclosing window.
        if (comp instanceof Window)
        {
            w = (java.awt.Window) comp;
        }
        else
        {
            w = SwingUtilities.getWindowAncestor(comp);
        }
        // Window.getPeer() is no longer in the JDK, so no peer is found and the ID stays -1.
        Object peer = null;

        Class clazz = null;
        try
        {
            // The X11 peer class exists only on X11 AWT; elsewhere ClassNotFoundException is
            // logged and -1 is returned.
            clazz = (Class.forName("sun.awt.X11ComponentPeer"));

            if ((clazz != null) && (clazz.isInstance(peer)))
            {
                try
                {
                    // The X11 peer class is internal, so its content window is read via reflection
                    winID2 = (Long) clazz.getMethod("getContentWindow", null).invoke(peer, null);
                }
                catch (NoSuchMethodException e)
                {
                    Trace.logError("LinuxLibrary", e.getMessage(), e);
                }
                catch (IllegalAccessException e)
                {
                    Trace.logError("LinuxLibrary", e.getMessage(), e);
                }
                catch (InvocationTargetException e)
                {
                    Trace.logError("LinuxLibrary", e.getMessage(), e);
                }
            }
            else
            {
                Trace.logInfo("NativeValtarexLibrary", " Peer component is not an instance of a X11ComponentPeer");
            }
        }
        catch (ClassNotFoundException e)
        {
            Trace.logInfo("NativeValtarexLibrary", "Did not find Java 1.5 X11 peer component class.");
        }

        Trace.logInfo("NativeValtarexLibrary", "XAWT Peer window ID: " + winID2);
        return winID2;

    }

    @Override
    public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, java.awt.Component comp)
    {

        Trace.logInfo("KeyEventQueue", " unregister native key event listener for peer component: " + comp);

        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null)
        {
            // This makes the same window-ID-or-component choice as registration, so the native
            // side receives the same kind of handle.
            long winID2 = getPeerWindowID(comp);
            if ((winID2 > 0))
            {
                unregisterKeyEventHandler(winID2, queue);
            }
            else
            {
                unregisterKeyEventHandler(comp, queue);
            }

            // Stop the processor thread
            queue.stopProcessorThread();
            // Removing the entry makes later stop and start calls for this listener no-ops and
            // lets a new registration start fresh.
            m_hListenerList.remove(listener);
        }
    }

    @Override
    public void setNativeKeyboardPassThru(boolean bKeyboardPassThru, java.awt.Component comp)
    {
        Trace.logInfo("setNativeKeyboardPassThru",
                " set native Keyboard passthru to:" + bKeyboardPassThru + " Peer Component: " + comp);

        long winID2 = getPeerWindowID(comp);
        try
        {
            // Only Exceptions are caught here; an UnsatisfiedLinkError from a native library that
            // failed to load is an Error and propagates.
            if (winID2 > 0)
            {
                KeyboardPassThru(winID2, bKeyboardPassThru);
            }
            else
            {
                KeyboardPassThru(comp, bKeyboardPassThru);
            }
          
        }
        catch (Exception e)
        {
            Trace.logInfo("NativeValtarexLibrary", "Exception:" + e.getMessage());
        }
    }
    
    public static void stopKeyListener(InterfaceNativeKeyEventListener listener)
    {

        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null)
        {
            // Unknown listeners are ignored, and the queue stays in the table so that
            // startKeyListener can resume it.
            queue.pauseThreadAndClearQueue();
        }
    }
    
    public static void startKeyListener(InterfaceNativeKeyEventListener listener)
    {

        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null)
        {
            queue.restartThread();
        }
    }

    
    public static boolean isLibraryLoaded()
    {
        // Returns the same static flag that isLibraryLoadedImpl reports, and can be used without
        // an instance.
        return m_bIsLibraryLoaded;
    }

    @Override
    public boolean isLibraryLoadedImpl()
    {
        Trace.logInfo("setNativeKeyboardPassThru", "LinuxLibrary isLibraryLoadedImpl()=" + m_bIsLibraryLoaded);
        return m_bIsLibraryLoaded;
    }

    /* (non-Javadoc)
     * @see com.valtarex.video.NativeValtarexLibrary#setEnableLoggingImpl(boolean)
     */
    @Override
    public void setEnableLoggingImpl(boolean bEnableLogging)
    {
    }
    
    /* (non-Javadoc)
     * @see com.valtarex.video.NativeValtarexLibrary#getKeyTranslatorImpl()
     */
    @Override
    public NativeKeyTranslator getKeyTranslatorImpl()
    {
        return m_ktKeyTranslator;
    }

}
