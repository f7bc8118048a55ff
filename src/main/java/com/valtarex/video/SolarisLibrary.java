/*
 * Loads the jawt and avctSolaris native libraries once and routes native key events, keyboard
 * passthrough and listener lifecycle to JNI entry points. Registering a listener wraps it in a
 * KeyEventQueue and starts the queue's processor thread. It records the queue in a static table
 * keyed by the listener, then hands the queue to native code on a separate thread. Each native
 * call targets the X content window ID from getPeerWindowID when that ID is positive, and falls
 * back to the AWT component otherwise. Unregister, stop and start look the queue up by listener
 * and do nothing for a listener that was never registered.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;

import java.awt.Component;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

public class SolarisLibrary extends NativeValtarexLibrary {

    /**
     * Shared by all instances, this maps each registered listener to the KeyEventQueue created for
     * it, so unregister and the static stop and start methods can reach the queue; Hashtable
     * methods are synchronized.
     */
    protected static Hashtable m_hListenerList = new Hashtable();

    /**
     * Created on every constructor call, even when the native load failed, and returned by
     * getKeyTranslatorImpl.
     */
    protected NativeKeyTranslator m_ktKeyTranslator;

    /**
     * Static, so a successful load is attempted only once; it stays false after a failed load, so
     * the next constructor call tries again.
     */
    protected static boolean m_bIsLibraryLoaded = false;

    /**
     * Main library loading section
     */

    public SolarisLibrary() {
        // ***** Load the jawt and avctSolaris libraries
        if (!m_bIsLibraryLoaded) {
            // A missing jawt is only logged and does not stop the attempt to load avctSolaris;
            // only the avctSolaris outcome sets the loaded flag.
            try {
                try {
                    Trace.logInfo("Solaris Library", "Just before System.loadLibrary(jawt)");
                    System.loadLibrary("jawt");
                }
                catch (UnsatisfiedLinkError ule) {
                    Trace.logError("Solaris Library", "System.loadLibrary(jawt) UnsatisfiedLinkError Error Message=" + ule.getMessage());
                }
                catch (Exception e) {
                    Trace.logError("Solaris Library", "System.loadLibrary(jawt) Exception Error Message=" + e.getMessage());
                }
                Trace.logInfo("Solaris Library", "Just before System.loadLibrary(avctSolaris)");
                System.loadLibrary("avctSolaris");
                // Set only after loadLibrary returns normally; an UnsatisfiedLinkError or
                // Exception caught below leaves it false.
                m_bIsLibraryLoaded = true;
                Trace.logInfo("Solaris Library", " Solaris shared library has been loaded.");
            }
            catch (UnsatisfiedLinkError ule) {
                Trace.logError("Solaris Library", "System.loadLibrary(avctSolaris) UnsatisfiedLinkError Error Message="+ule.getMessage());
                m_bIsLibraryLoaded = false;
            }
            catch (Exception e) {
                Trace.logError("Solaris Library", "System.loadLibrary(avctSolaris) Exception Error Message="+e.getMessage());
                m_bIsLibraryLoaded = false;
            }
        }
        m_ktKeyTranslator = new SolarisKeyTranslator();
    }
                
    /**
     * Has no native effect here; the arguments are only written to the trace log.
     */
    public void setNativeSystemUIMode(boolean bSystemUIMode, boolean bKeyboardPassThru) {
        Trace.logInfo("setNativeKeyboardPassThru", " setNativeSystemUIMode bKeyboardPassThru" + bSystemUIMode + " bKeyboardPassThru: " + bKeyboardPassThru);
    }
    
    // Not supported on Solaris; only logs the call.
    public void setNativeApplicationToFront() {
        Trace.logInfo("setNativeActivateApplication", " setNativeActivateApplication ");
    }
    
    /**
     * Reports no modifiers as 0, whatever keys are held.
     */
    public int getNativeModifierState() {
        Trace.logInfo("setNativeActivateApplication", " getModifierState ");
        return 0;
    }
    
   
    /**************************************************
    * Function prototypes for JNI access
    **************************************************/
    // ***** Keyboard Event Handler
    public static native void registerKeyEventHandler(Component peerComponent, InterfaceNativeKeyEventListener a_cFunctionPointer);
    /**
     * Registers against an X window ID instead of a component; registerNativeKeyListenerImpl does
     * not read the boolean result.
     */
    public static native boolean registerKeyEventHandler(long winId, InterfaceNativeKeyEventListener a_cFunctionPointer);
    /**
     * Same as the two-argument form, but it also passes the Java minor version parsed in
     * registerNativeKeyListenerImpl.
     */
    public static native boolean registerKeyEventHandler(long winId, InterfaceNativeKeyEventListener a_cFunctionPointer, long version);
    public native static void unregisterKeyEventHandler(Component peerComponent, InterfaceNativeKeyEventListener a_cFunctionPointer);
    public static native void unregisterKeyEventHandler(long winId, InterfaceNativeKeyEventListener a_cFunctionPointer);
    
    
    /**************************************************
     * Public methods accessible through the NativeValtarexLibrary class.
     **************************************************/
     
    public void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener a_cFunctionPointer,
                                              final Component c) { 
        // The native side is handed the KeyEventQueue built around the caller's listener, not the
        // listener itself.
        Trace.logInfo("KeyEventQueue", " register native key event listener.");
        
        //Let's find out what version of java we're running here
        String javaVersion = System.getProperty("java.version");
        // For "1.8.0_202" the first token "1" is skipped and "8" becomes minorVersion; a version
        // with no second dot-separated field throws inside the try and leaves the default of 5.
        StringTokenizer st = new StringTokenizer(javaVersion,".");
        st.nextToken(); // skip the major version
        int minorVersion = 5; //default to 5 if can't find out the major.minor version for java
        try {
            minorVersion = Integer.parseInt(st.nextToken());
        }
        catch(Exception e) {
            Trace.logInfo("KeyEventQueue", " Unable to parse java version ." + javaVersion);
        }
        // spin off a thread, registering the function
        final KeyEventQueue queue = new KeyEventQueue(getInstance(), a_cFunctionPointer);
        queue.startProcessorThread();
        m_hListenerList.put(a_cFunctionPointer, queue);

        // Resolved on the calling thread and captured by the registration thread below.
        long winID = getPeerWindowID(c);
        Trace.logInfo("NativeValtarexLibrary", "Solaris XAWT Peer window ID: " + winID);
        final long mVersion = (long)minorVersion;
        // Native registration runs on its own thread, so this method returns without waiting for
        // it. For example, winID 42 with version 8 uses the versioned call, winID 42 with version
        // 5 uses the two-argument call, and winID -1 uses the component call.
        new Thread("AvctKeyEventThread") {
            public void run() {
                if (winID > 0 && mVersion > 5) {
                   registerKeyEventHandler(winID, queue, mVersion);
                } else if (winID > 0 ) {
                   // Register HotKey for Sol using XWindow id
                   registerKeyEventHandler(winID, queue);
                }
                else{
                    // Register HotKey using peer component
                    registerKeyEventHandler(c, queue);
                }
                
            }
        }.start();
    }     

    /**
     * Looks up the X11 content window ID of the component's window peer,
     * or -1 if it cannot be found.
     */
    long getPeerWindowID(Component _component) {
        // -1 is the not-found result that callers test with winID > 0.
        long windowID = -1;

        Window window = (_component instanceof Window)
                        ? (Window)_component
                        : SwingUtilities.getWindowAncestor(_component);

        // Window.getPeer() is no longer in the JDK, so no peer is found and the ID stays -1.
        Object windowPeer = null;
        Class clazz = null;
        Object peerToCheck = null;
        try {
            // A ClassNotFoundException for this internal class is logged as info and leaves -1.
            clazz = Class.forName("sun.awt.X11ComponentPeer");
            if(clazz != null)
                if (clazz.isInstance(windowPeer)) {
                    peerToCheck = windowPeer;
                    try {
                        // Reflection failures are logged with their stack trace and also leave -1.
                        Method m = clazz.getMethod("getContentWindow", null);
                        windowID = ((Long)m.invoke(peerToCheck, null)).longValue();
                    }
                    catch (NoSuchMethodException nsme) {
                        Trace.logError("SolarisLibrary", nsme.getMessage(), nsme);
                    }
                    catch (IllegalAccessException iae) {
                        Trace.logError("SolarisLibrary", iae.getMessage(), iae);
                    }
                    catch (InvocationTargetException ite) {
                        Trace.logError("SolarisLibrary", ite.getMessage(), ite);
                    }
                } else
                    Trace.logInfo("NativeValtarexLibrary", " Peer component is not an instance of a X11ComponentPeer");
        }
        catch (ClassNotFoundException cnfe) {
            Trace.logInfo("NativeValtarexLibrary", "Did not find Java 1.5 X11 peer component class.");
        }

        Trace.logInfo("NativeValtarexLibrary", "Solaris XAWT Peer window ID: " + windowID);

        return(windowID);
    }
    
    public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener a_cFunctionPointer,
                                           Component c) {
        Trace.logInfo("KeyEventQueue", " unregister native key event listener for peer component: " + c);
        // The lookup uses the same listener object given at registration; an unknown listener does
        // nothing.
        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(a_cFunctionPointer);
        if (queue != null) {
            long winID = getPeerWindowID(c);
            // Makes the same window-ID-or-component choice as registration, recomputed for the
            // component passed here.
            if (winID > 0) {
                unregisterKeyEventHandler(winID, queue);
            } else {
                // Unregister HotKey using peer component
                unregisterKeyEventHandler(c, queue);
            }
            // The native handler is removed before the processor thread stops and the table entry
            // is dropped.
            queue.stopProcessorThread();
            m_hListenerList.remove(a_cFunctionPointer);
        }
    }
    

    /* *********************************************************
     * This function enables/disables the keyboard passthrough.
     * *********************************************************/
    public native static void KeyboardPassThru(Component peerComponent, boolean bKeyboardPassThru);
    public native static void KeyboardPassThru(long winId, boolean bKeyboardPassThru);
    /**
     * Runtime exceptions from the native call are logged and swallowed.
     */
    public void setNativeKeyboardPassThru(boolean bKeyboardPassThru, Component c) {
        Trace.logInfo("setNativeKeyboardPassThru", " set native Keyboard passthru to:"+bKeyboardPassThru +" Peer Component: " + c);
        long windowID = getPeerWindowID(c);
        try{
            if (windowID > 0){ // by X window id
                KeyboardPassThru(windowID,bKeyboardPassThru);
            }
            else{ // by peer component
                KeyboardPassThru(c, bKeyboardPassThru);
            }
        }
        catch(Exception e){
            Trace.logInfo("NativeValtarexLibrary", "Exception:" + e.getMessage());
        }    
    }
       
    // stop listening to key events
    public static void stopKeyListener(InterfaceNativeKeyEventListener listener) {
        // Pauses the queue's thread and discards pending events without removing the table entry,
        // so startKeyListener can resume it later.
        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null) {
            queue.pauseThreadAndClearQueue();
        }
    }

    // resume listening to key events
    public static void startKeyListener(InterfaceNativeKeyEventListener listener) {
        KeyEventQueue queue = (KeyEventQueue) m_hListenerList.get(listener);
        if (queue != null) {
            queue.restartThread();
        }
    }

    // static wrapper, used for component initializers
    public static boolean isLibraryLoaded() {
        // This method and isLibraryLoadedImpl read the same static flag, so the answer reflects
        // the last load attempt by any instance.
        return m_bIsLibraryLoaded;
    }
    
    
    /** Basic desired library features */
    public boolean isLibraryLoadedImpl() {
        return m_bIsLibraryLoaded;
    }

    public void setEnableLoggingImpl(boolean enableLogging) {
        // add commands to the library and/or jni to manage this.
    }

    public NativeKeyTranslator getKeyTranslatorImpl() {
        return m_ktKeyTranslator;
    }
}
