/*
 * Keeps a process-wide registry of open telnet windows, each keyed by a node ID string, and opens,
 * looks up, raises and closes them. The startTelnet overloads check their arguments and then build
 * a JFrameTelnet on a new thread. Only after that construction succeeds does an
 * ActiveTelnetSession attach itself as the window's listener and append itself to the shared
 * static vector. The lookup methods read that vector while holding its monitor. Removal has two
 * modes, chosen by m_bWaitForWindowClosedEvent: a window the user closes removes itself on
 * windowClosing, while closeActiveSessions and shutdown raise the flag, send WINDOW_CLOSING to
 * every window, and wait up to 30 seconds for windowClosed to remove them.
 */
package com.valtarex.telnet;

import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.Keymap;

///////////////////////////////////////////////////////////////////////////////
// This class manages active Telnet sessions. Each started session is
// registered so that it can be looked up by node ID, brought to the front,
// and closed when the sessions are shut down.
public class TelnetSessionManager
{
    /**
     * Entries are ActiveTelnetSession objects in the order their windows finished construction,
     * which is not necessarily the order of the startTelnet calls; elements are typed Object, so
     * every reader casts. Only the ActiveTelnetSession constructor adds entries, and nothing stops
     * two entries from having the same node ID.
     */
    private static Vector<Object> m_vTelnetSessions = new Vector<Object>();
   
    /**
     * Guard for startup; it is set only after the keymap change and is cleared again by shutdown.
     */
    private static boolean m_bInitialized = false;
    
    /**
     * Chooses which listener callback removes a session: false means windowClosing removes it,
     * true means windowClosed does. It is true only while closeAllSessions runs from
     * closeActiveSessions or shutdown.
     */
    private static boolean m_bWaitForWindowClosedEvent = false;

    // one-time setup: optional trace logging, the Windows look and feel and
    // the text field key bindings
    public static void startup()
    {
    	// A repeat call returns before trace, look and feel or keymap setup, so that work happens
    	// once per startup and shutdown cycle.
    	if (m_bInitialized)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startup()", 
    				"startup was already called, exiting immediately");
    		return;
    	}
    	
    	// File logging is switched on only when a file named trace.log exists; the relative path
    	// resolves against the process working directory.
    	File fileTraceLog = new File("trace.log");
    	if (fileTraceLog.exists())
    	{
    		Properties properties = new Properties();
    		properties.setProperty("LogToFile", "TRUE");
    		com.valtarex.lib.debug.Trace.startLogging(properties);
    	}    	
    	
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startup()", "entered");
    	
    	 try 
         {
    		 com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startup()", 
    				 "about to set the Windows Look and Feel");
             // Any exception here, such as the class being absent or unsupported on the current
             // platform, is caught and logged, and startup goes on with the existing look and
             // feel.
             UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
             com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startup()", 
                     "successfully set the Windows Look and Feel");
         } 
         catch (Exception e) 
         {
        	 com.valtarex.lib.debug.Trace.logError("TelnetSessionManager.startup()", 
        	 		"failed to set the Windows Look and Feel");
         }
    	
         // remove the Enter and Escape bindings from the shared text field keymap
         JTextField textField = new JTextField();
         KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
         KeyStroke esc = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        
         // The JTextField is created only to reach its keymap and is then discarded.
         Keymap keymap = textField.getKeymap();
         
         keymap.removeKeyStrokeBinding(enter);
         keymap.removeKeyStrokeBinding(esc);
         
         m_bInitialized = true;
    	
         com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startup()", 
        		 "complete will exit now");
    }
    
    /**
     * No lock is taken because Vector.size is synchronized on its own; the count can change as
     * soon as it is returned.
     */
    public static int getNumberActive()
    {
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getNumberActive()", 
    			"entered, number active=" + m_vTelnetSessions.size());
    	
    	return m_vTelnetSessions.size();
    }
    
    /**
     * Maps a zero-based position in registration order to that session's node ID. With 3 sessions,
     * indexes 0 to 2 return IDs, while -1 or 3 return "", as does any index when the registry is
     * empty.
     */
    public static String getActiveSession(int nSessionNumber)
    {
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getAtiveSession()", 
    			"entered, requested session number=" + nSessionNumber);
    	
    	// Holding the vector's monitor across the size check and elementAt keeps the bounds test
    	// valid, because every add and remove, including Vector's own synchronized methods, locks
    	// this same object.
    	synchronized(TelnetSessionManager.m_vTelnetSessions)
    	{
    		if (m_vTelnetSessions.isEmpty())
    		{
    			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getAtiveSession()", 
    					"there are not any active sessions");
    			return "";
    		}
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getAtiveSession()", 
    				"number of active sessions=" + m_vTelnetSessions.size());
    		
    		if (nSessionNumber < 0 || nSessionNumber >= m_vTelnetSessions.size())
    		{
    			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getAtiveSession()", 
				"the session number is invalid");
    			return "";
    		}
        
    		ActiveTelnetSession atsLocal = 
                (ActiveTelnetSession)m_vTelnetSessions.elementAt(nSessionNumber);   
    		
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getAtiveSession()", 
    				"returning node ID=" + atsLocal.m_szNodeID + " for session number=" + nSessionNumber);
    	
    		return atsLocal.m_szNodeID;
    	}
    }
    
    public static String[] getActiveList()
    {
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.getAtiveList()", 
			"entered, number active=" + m_vTelnetSessions.size());
    	
    	synchronized(TelnetSessionManager.m_vTelnetSessions)
    	{
    		// The array is sized and filled under one lock, so its length matches its contents;
    		// with no sessions it is an empty array rather than null.
    		String asReturn[] = new String[m_vTelnetSessions.size()];
       
    		for (int nIndex = 0; nIndex < m_vTelnetSessions.size(); nIndex++)
    		{
    			ActiveTelnetSession atsLocal = 
                    (ActiveTelnetSession)m_vTelnetSessions.elementAt(nIndex);    
           
    			asReturn[nIndex] = atsLocal.m_szNodeID;
    		}
        
    		return asReturn;
    	}
    }
    
    /**
     * Null and empty IDs return false without searching. Matching uses String.equals, so it is
     * case-sensitive, and for the address-only overloads "host" and "HOST" count as different
     * sessions.
     */
    public static boolean isActive(String szNodeID)
    {
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.isActive()", 
    			"entered");
    	
    	if (szNodeID == null)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.isActive()", 
    				"illegal node ID of null was passed in");
    		return false;
    	}
       
    	if (szNodeID.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.isActive()", 
    				"illegal node ID with 0 length was passed in");
    		return false;
    	}
		
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.isActive()", 
    			"now searching to see if there is an active session for " + szNodeID);
		
    	synchronized(TelnetSessionManager.m_vTelnetSessions)
    	{
    		for (int nIndex = 0; nIndex < m_vTelnetSessions.size(); nIndex++)
    		{
    			ActiveTelnetSession atsLocal = 
                (ActiveTelnetSession)m_vTelnetSessions.elementAt(nIndex);       

    			if (szNodeID.equals(atsLocal.m_szNodeID))
    			{
    				com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.isActive()", 
    						"a session is active for " + szNodeID);
    				return true;
    			}
    		}
    	}
    	
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.isActive()", 
    			"a session is not active for " + szNodeID);
       
    	return false;
    }
    
    /**
     * Only the first session whose node ID matches is raised; an unknown, null or empty ID just
     * logs and returns.
     */
    public static void toFront(String szNodeID)
    {
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.toFront()", 
			"entered");
    	
    	if (szNodeID == null)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.toFront()", 
    				"illegal node ID of null was passed in");
    		return;
    	}
    	
    	if (szNodeID.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.toFront()", 
    				"illegal node ID with 0 length was passed in");
    		return;
    	}
    
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.toFront()", 
    			"now searching for the session for " + szNodeID);
    	
    	synchronized(TelnetSessionManager.m_vTelnetSessions)
        {
    		for (int nIndex = 0; nIndex < m_vTelnetSessions.size(); nIndex++)
    		{
    			ActiveTelnetSession atsLocal = 
    				(ActiveTelnetSession)m_vTelnetSessions.elementAt(nIndex);      

    			if (szNodeID.equals(atsLocal.m_szNodeID))
    			{
    				com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.toFront()", 
    						"found a session for " + szNodeID + " will bring to front");
    			
    				// An iconified frame is restored to normal state first, so that raising it
    				// shows the window rather than leaving it as an icon.
    				if (atsLocal.m_jft.getState() == Frame.ICONIFIED)
    				{
    					atsLocal.m_jft.setState(Frame.NORMAL);
    				}        
               
    				atsLocal.m_jft.toFront();
               
    				atsLocal.m_jft.requestFocus();
              
    				return;
    			}
    		}  
    	}
    
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.toFront()", 
    			"did not find a session for " + szNodeID);
    }
    
    // start an active telnet session with the full set of node parameters.
    // JFrameTelnet is constructed on a new thread and the resulting window is
    // registered as an active session.
    public static void startTelnet(String szNodeID,
    							   String szNodename,
    							   String szAddress,
                                   int nTcpPort,
                                   int nNodePhysicalPort,
                                   int nClientRandomNumber,
                                   int nDeviceRandomNumber,
                                   String szUsername)
    {  
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
				"entered");
    	

		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
				"about to validate arguments");
       
    	// Only the four strings are checked; the port and random-number ints pass through
    	// unchecked. A failed check only logs and returns, and no thread is started.
    	if (szNodeID == null || szNodeID.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    				"illegal szNodeID parameter");
    		return;
    	}
    	
    	if (szNodename == null || szNodename.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    				"illegal szNodename parameter");
    		return;
    	}    	
    	
    	if (szAddress == null || szAddress.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    				"illegal szAddress parameter");
    		return;    		
    	} 
    	
    	if (szUsername == null || szUsername.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    				"illegal szUsername parameter");
    		return;    		
    	}    	
    	
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
				"argument validation passed");
	
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    			"about to create final copies of arguments");
    	
    	// The anonymous Runnable below can only capture final locals, so each argument is copied
    	// into one.
    	final String szNodeIDFinal = szNodeID;
    	final String szNodenameFinal = szNodename;
    	final String szAddressFinal = szAddress;
    	final int nTcpPortFinal = nTcpPort;
    	final int nNodePhysicalPortFinal = nNodePhysicalPort;
    	final int nClientRandomNumberFinal = nClientRandomNumber;
    	final int nDeviceRandomNumberFinal = nDeviceRandomNumber;
    	final String szUsernameFinal = szUsername;
    	
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    			"about to create an anonymous thread");
                         	   
        // startTelnet returns as soon as this thread starts. The window and its registry entry
        // appear later, so isActive for this node ID stays false until construction finishes.
        Thread tThread = new Thread(new Runnable()
        {
        	public void run()
        	{
        		try
        		{
        			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
        					"in anonymous thread, about to construct JFrameTelnet with the following arguments***" +
			                "   node ID=" + szNodeIDFinal + "***   node name=" + szNodenameFinal +
			                "***   node address=" + szAddressFinal + "***   node physical port=" +
			                nNodePhysicalPortFinal + "***   TCP port=" + nTcpPortFinal + "***   client random number=" +
			                nClientRandomNumberFinal + "***   device random number=" + nDeviceRandomNumberFinal +
			                "***   user name =" + szUsernameFinal);
		   
        			JFrameTelnet jftClosingNull = new JFrameTelnet(szNodeIDFinal,
                                         			           szNodenameFinal,
                                         			           szAddressFinal,
                                         			           nTcpPortFinal,
                                         			           nNodePhysicalPortFinal,
                                         			           nClientRandomNumberFinal, 
                                         			           nDeviceRandomNumberFinal, 
                                        			           szUsernameFinal);	
        		
        			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
        					"in anonymous thread JFrameTelnet was successfully constructed");
               
        			jftClosingNull.toFront();
     		
        			jftClosingNull.requestFocus();
			   	    
        			// Constructing the session is the registration: its constructor subscribes to
        			// the window and appends itself to m_vTelnetSessions, so the reference need
        			// not be kept.
        			new TelnetSessionManager.ActiveTelnetSession(jftClosingNull, szNodeIDFinal);
        		}
        		catch (ExceptionConstructorFailed ecf)
        		{
        			// If construction fails, nothing is registered and no error reaches the
        			// caller. Only ExceptionConstructorFailed is caught; any unchecked exception
        			// ends the thread uncaught.
        			com.valtarex.lib.debug.Trace.logError("TelnetSessionManager.startTelnet()",
    	                     "caught ExceptionConstructorFailed " + ecf.getMessage());
        		}
        	}
        }
        );
        
        com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
        		"about to start an anonymous thread to construct JFrameTelnet");
               
        tThread.start();      
    }
    
    /**
     * Address-only overload: the address doubles as the node ID, so sessions to one address on
     * different ports share an ID, and isActive and toFront reach only the first of them.
     */
    public static void startTelnet(String szAddress,
    							   int nTcpPort)

    {  
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
				"entered");

		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
				"about to validate arguments");
       
    	if (szAddress == null || szAddress.length() == 0)
    	{
    		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    				"illegal szAddress parameter");
    		return;    		
    	} 
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
				"argument validation passed");
	
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
    			"about to create final copies of arguments");
    	
    	final String szAddressFinal = szAddress;
    	final int nTcpPortFinal = nTcpPort;
    	final String szNodeIDFinal = szAddressFinal;
    	
    	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
    			"about to create an anonymous thread");
    	    
        Thread tThread = new Thread(new Runnable()
        {
        	public void run()
        	{
        		try
        		{
        			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
        					"in anonymous thread, about to construct JFrameTelnet with the following arguments***" +
			                "   node address=" + szAddressFinal + "***   TCP port=" + nTcpPortFinal);
		   
        			// Uses the two-argument JFrameTelnet constructor, so no node name, physical
        			// port, random numbers or user name are supplied.
        			JFrameTelnet jftClosingNull = new JFrameTelnet(szAddressFinal, nTcpPortFinal);	
        		
        			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
        					"in anonymous thread JFrameTelnet was successfully constructed");
               
        			jftClosingNull.toFront();
     		
        			jftClosingNull.requestFocus();
			   	    
        			new TelnetSessionManager.ActiveTelnetSession(jftClosingNull, szNodeIDFinal);
        		}
        		catch (ExceptionConstructorFailed ecf)
        		{
        			com.valtarex.lib.debug.Trace.logError("TelnetSessionManager.startTelnet()",
    	                     "caught ExceptionConstructorFailed " + ecf.getMessage());
        		}
        	}
        }
        );
        
        com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
        		"about to start an anonymous thread to construct JFrameTelnet");
               
        tThread.start();      
    }
    
    /**
     * Same flow as the address-only overload, plus a flag that is passed to the three-argument
     * JFrameTelnet constructor.
     */
    public static void startTelnet(String szAddress,
			   int nTcpPort, boolean bUseSsl)

    {  
    	// Unlike the other overloads, this one calls Trace.startLogging, with null, on every call,
    	// whether or not trace.log exists or startup has run.
    	com.valtarex.lib.debug.Trace.startLogging(null);
com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
"entered");

com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
"about to validate arguments");

if (szAddress == null || szAddress.length() == 0)
{
com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
		"illegal szAddress parameter");
return;    		
} 
com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
"argument validation passed");

com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
"about to create final copies of arguments");

final String szAddressFinal = szAddress;
final int nTcpPortFinal = nTcpPort;
final String szNodeIDFinal = szAddressFinal;
// The SSL flag is neither logged nor part of the node ID, so SSL and plain sessions to the same
// address share one ID.
final boolean bDsssl = bUseSsl;

com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
	"about to create an anonymous thread");
Thread tThread = new Thread(new Runnable()
{
	public void run()
	{
		
		try
		{
			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()", 
					"in anonymous thread, about to construct JFrameTelnet with the following arguments***" +
	                "   node address=" + szAddressFinal + "***   TCP port=" + nTcpPortFinal);
			JFrameTelnet jftClosingNull = new JFrameTelnet(szAddressFinal, nTcpPortFinal, bDsssl);
			
			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
					"in anonymous thread JFrameTelnet was successfully constructed");
   
				jftClosingNull.toFront();
				jftClosingNull.requestFocus();
   	    
				new TelnetSessionManager.ActiveTelnetSession(jftClosingNull, szNodeIDFinal);
			}
			catch (ExceptionConstructorFailed ecf)
			{
				com.valtarex.lib.debug.Trace.logError("TelnetSessionManager.startTelnet()",
	                     "caught ExceptionConstructorFailed " + ecf.getMessage());
			}
		}
	}
	);
	
	com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.startTelnet()",
			"about to start an anonymous thread to construct JFrameTelnet");
	tThread.start();      
	}    

	/**
	 * Same as shutdown, except that m_bInitialized stays set, so a later startup call still
	 * returns at once.
	 */
	public static void closeActiveSessions()
	{
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeActiveSessions()", 
				"entered");
    
		// The flag must be raised before closing begins, so the windowClosing handlers fired by
		// the dispatched events leave the registry alone and windowClosed does the removal.
		m_bWaitForWindowClosedEvent = true;
    
		closeAllSessions();
    
		// Lowering the flag afterwards returns later user-initiated closes to removal on
		// windowClosing.
		m_bWaitForWindowClosedEvent = false;
    
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeActiveSessions()", 
				"exiting");
	}
    
	/**
	 * Closes every registered window in two passes, first disabling them all and then sending each
	 * a close request, then polls for the registry to empty and finally clears whatever remains.
	 */
	private static void closeAllSessions()
	{
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
        	"entered");
    
		// Works on a snapshot, because listeners may remove entries from the live vector during
		// the loops. With the live vector, removing index 0 would shift index 1 down, and that
		// entry would be skipped.
		Vector<Object> vClone = (Vector<Object>)m_vTelnetSessions.clone();
    
		for (int nIndex = 0; nIndex < vClone.size(); nIndex++)
		{
			ActiveTelnetSession atsLocal = (ActiveTelnetSession)vClone.elementAt(nIndex);    
       
			// Every window is disabled before any closing event is sent, so none of them accepts
			// input while the others are being closed.
			atsLocal.m_jft.setEnabled(false);
       
			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
					"session with node ID " + atsLocal.m_szNodeID + " was set to disabled");    		
		}
    
		for (int nIndex = 0; nIndex < vClone.size(); nIndex++)
		{
			ActiveTelnetSession atsLocal = (ActiveTelnetSession)vClone.elementAt(nIndex);       
       
			// Component.dispatchEvent delivers the event on this thread, so each session's
			// windowClosing runs before the loop continues and returns early because the flag is
			// set.
			WindowEvent weWindowClosing = new WindowEvent(atsLocal.m_jft, WindowEvent.WINDOW_CLOSING);
       
			atsLocal.m_jft.dispatchEvent(weWindowClosing);
       
			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
					"session with node ID " + atsLocal.m_szNodeID + " was sent WINDOW_CLOSING event");
		}
    
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
        	"about to wait a maximum of 30 seconds for sessions to exit");
    
		// The registry is checked before each sleep, so an already empty registry means no wait,
		// and there are at most 30 one-second sleeps. An interrupted sleep ends early but still
		// uses one of the 30 turns. If the last windowClosed arrives 4.5 seconds in, the loop
		// exits after the fifth sleep.
		for (int nSecondsLeft = 30; nSecondsLeft != 0 && !m_vTelnetSessions.isEmpty(); nSecondsLeft--)
		{
			try
			{
				Thread.sleep(1000);
			}
			catch (Exception e)
			{	
			}
		}
    
		// Either way the registry is emptied just below, so entries whose windows never reported
		// closed are dropped.
		if (m_vTelnetSessions.isEmpty())
		{
			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
					"all active sessions have exited");
		}
		else
		{
			com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
					"30 second wait time expired, not all sessions exited cleanly");		
		}
    
		// in case one or more sessions did not exit cleanly clean up the 
		// the leftover session(s) here
		m_vTelnetSessions.removeAllElements();
    
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.closeAllSessions()", 
				"exiting");
	}
    
	/**
	 * Closes all sessions the same way as closeActiveSessions and then clears the startup guard.
	 */
	public static void shutdown()
	{
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.shutdown()", 
				"entered");
    
		m_bWaitForWindowClosedEvent = true;
    
		closeAllSessions();
    
		m_bWaitForWindowClosedEvent = false;
    
		// Clearing the guard lets the next startup call repeat its full setup.
		m_bInitialized = false;
    
		com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.shutdown()", 
				"exiting");
	}
    
	/**
	 * Pairs a JFrameTelnet with its node ID and acts as that window's listener, removing its own
	 * registry entry when the window closes.
	 */
	static class ActiveTelnetSession extends WindowAdapter
	{
		public JFrameTelnet m_jft;
		public String m_szNodeID;
    
		public ActiveTelnetSession(JFrameTelnet jft, String szNodeID)
		{
			m_jft = jft;
			m_szNodeID = szNodeID;
		
			// The constructor both subscribes to the window and appends itself under the vector's
			// lock, so creating one is the whole registration.
			jft.addWindowListener(this);
        
			synchronized(TelnetSessionManager.m_vTelnetSessions)
			{
				TelnetSessionManager.m_vTelnetSessions.addElement(this);
			}
		}
    
		/**
		 * Normal path, with the flag false: the entry is removed as soon as the window is asked to
		 * close.
		 */
		public void windowClosing(WindowEvent weToIgnore)
		{
			// closeAllSessions will remove the session from the list
			if (m_bWaitForWindowClosedEvent)
			{
				return;
			}
        
			synchronized(TelnetSessionManager.m_vTelnetSessions)
			{
				// removeElement uses equals, which WindowAdapter does not override, so only this
				// exact entry is removed; if it is already gone, nothing changes.
				TelnetSessionManager.m_vTelnetSessions.removeElement(this);
        
				com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.windowClosing()", 
						"session with node ID=" + m_szNodeID + " removed from active list");
			}
		}
    
		/**
		 * Shutdown path: removal here is what lets the 30-second wait in closeAllSessions end
		 * early.
		 */
		public void windowClosed(WindowEvent weToIgnore)
		{
			// only closeAllSessions will handle this
			if (!m_bWaitForWindowClosedEvent)
			{
				return;
			}
        
			synchronized(TelnetSessionManager.m_vTelnetSessions)
			{
				TelnetSessionManager.m_vTelnetSessions.removeElement(this);
        
				com.valtarex.lib.debug.Trace.logInfo("TelnetSessionManager.windowClosed()", 
						"session with node ID=" + m_szNodeID + " removed from active list");
			}
		}
    
	}
}
