/*
 * Picks one platform native library when the class loads and exposes it through static methods.
 * The static block instantiates each named implementation by reflection in turn and keeps the
 * first whose isLibraryLoadedImpl returns true in m_nal. The static wrappers forward to that
 * instance, and do nothing or return false or null when none was kept.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;

import java.awt.Component;

public abstract class NativeValtarexLibrary
{
    public static final String TRACE_CONTEXT = "NativeValtarexLibrary";
    
	/**
	 * The single instance of the loaded native library
	 */
	private static NativeValtarexLibrary m_nal = null;
    
    /**
     * Tries each platform specific implementation in turn until one
     * of them loads.
     */
    static
    {
    	// Tried in this order, so the Linux class wins whenever it loads. Each class needs a
    	// public no-argument constructor for newInstance.
    	String szImplementations[] = {
    		"com.valtarex.video.LinuxLibrary",
    		"com.valtarex.video.SolarisLibrary"
    	};
    	
    	for (int ii=0;ii<szImplementations.length;ii++)
    	{
    		// Stops at the first success, because each loadLibrary call resets m_nal and a later
    		// failed attempt would drop the library already found.
    		if ((loadLibrary(szImplementations[ii])) == true)
    			break;
    	}
    }

    /**
     * Static method that tries to load a specific implementation of Native 
     * Valtarex Library based on the static name
     */
	private static boolean loadLibrary(String szClassName)
	{
		// Cleared first, so a failed attempt leaves m_nal null and the return value reflects only
		// this class.
		m_nal = null;
		
		try
		{
			// A missing class throws ClassNotFoundException, which the Throwable handler catches;
			// errors raised while initialising the class arrive as a LinkageError.
			Object objInstance = Class.forName(szClassName).newInstance();
			if (objInstance instanceof NativeValtarexLibrary)
			{
				NativeValtarexLibrary library = (NativeValtarexLibrary)objInstance;
				// An implementation that constructs but reports itself not loaded is discarded,
				// and the search moves on to the next name.
				if (library.isLibraryLoadedImpl())
				{
					m_nal = library;
					Trace.logInfo(TRACE_CONTEXT, "Successfully loaded the shared library: "+szClassName);
				}
			}
			else
			{
				// A class that exists but is not a NativeValtarexLibrary installs the stub, which
				// stops the search because the stub reports itself loaded.
				m_nal = new StubLibrary();
			}
		}
		catch (LinkageError e)
		{
			Trace.logError(TRACE_CONTEXT, "LinkageError while loading ("+szClassName+")"+", ", e);
		}
		catch(SecurityException e)
		{
			Trace.logError(TRACE_CONTEXT, "Security exception while loading ("+szClassName+")", e);
		}
		catch(Throwable e)
		{
			Trace.logError(TRACE_CONTEXT, " FAILED to load ("+szClassName+").dll", e);
		}
		
		return(m_nal != null);
	}
    
    /**
     * Checks only for null, not isLibraryLoaded, so with the stub installed this call throws
     * UnsupportedOperationException.
     */
    public static void setEnableLogging(boolean bEnable)
    {
        if (m_nal != null)
        	m_nal.setEnableLoggingImpl(bEnable);
    }
    
    /**
     * Asks the kept instance on every call rather than caching the answer.
     */
    public static boolean isLibraryLoaded()
    {
    	return (m_nal == null)?false:m_nal.isLibraryLoadedImpl();
    }
    
    public static NativeKeyTranslator getKeyTranslator()
    {
    	// With the stub installed, this throws UnsupportedOperationException instead of returning
    	// null.
    	return (m_nal == null)?null:m_nal.getKeyTranslatorImpl();
    }
    
    public static NativeValtarexLibrary getInstance()
    {
    	return m_nal;
    }
        
    public static void registerNativeKeyListener(InterfaceNativeKeyEventListener listener, Component component)
    {
    	// Forwards only when an instance is kept and reports itself loaded. The stub reports
    	// loaded, so with it installed these wrappers throw.
    	if (isLibraryLoaded())
    		getInstance().registerNativeKeyListenerImpl(listener, component);
    }
        
    public static void unregisterNativeKeyListener(InterfaceNativeKeyEventListener listener, Component component)
    {
    	if (isLibraryLoaded())
    		getInstance().unregisterNativeKeyListenerImpl(listener, component);
    }
    
    // Routines that must be implemented by the platform specific shared library
    protected abstract void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component);
    public abstract void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component);
    public abstract NativeKeyTranslator getKeyTranslatorImpl();
    
    public static void setKeyboardPassThru(boolean bEnable, Component component)
    {
    	if (isLibraryLoaded())
    		getInstance().setNativeKeyboardPassThru(bEnable, component);
    }
    protected abstract void setEnableLoggingImpl(boolean bEnable);
    /**
     * Decides both whether loadLibrary keeps an instance and whether the register, unregister and
     * pass-thru wrappers forward to it.
     */
    public abstract boolean isLibraryLoadedImpl();
    
    public abstract void setNativeKeyboardPassThru(boolean bEnable, Component component);

    /**
     * Installed only when a named class exists but does not extend this class. Every operation
     * except isLibraryLoadedImpl throws UnsupportedOperationException.
     */
    private static class StubLibrary extends NativeValtarexLibrary
    {
        // Routines that are not implemented
        public void unregisterNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component)
        		{ throw new UnsupportedOperationException("Native Library Does NOT Implement NativeValtarexLibrary"); }
        public NativeKeyTranslator getKeyTranslatorImpl()
        		{ throw new UnsupportedOperationException("Native Library Does NOT Implement NativeValtarexLibrary"); }
        protected void registerNativeKeyListenerImpl(InterfaceNativeKeyEventListener listener, Component component)
        		{ throw new UnsupportedOperationException("Native Library Does NOT Implement NativeValtarexLibrary"); }
        public void setNativeKeyboardPassThru(boolean bEnable, Component component)
        		{ throw new UnsupportedOperationException("Native Library Does NOT Implement NativeValtarexLibrary"); }
        protected void setEnableLoggingImpl(boolean bEnable)
        		{ throw new UnsupportedOperationException("Native Library Does NOT Implement NativeValtarexLibrary"); }
        
        // Always reports the library as loaded
        public boolean isLibraryLoadedImpl() { return true; }
    }
}
