package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

public class DSKeyListener extends KeyAdapter
{
   /**
    * A ApplianceSession member to dispatch commands to.
    * Set at construction time.
    */
	private ApplianceSession 	m_applianceSession;

	private boolean				m_bAltKeyPressed = false;
	private boolean				m_bAltKeyReleaseOnTabOrEscSent = false;
	
	private boolean				m_bCtrlKeyPressed = false;
	private boolean				m_bCtrlKeyReleaseOnEscSent = false;
    private boolean             m_bCapLockKeyPressed = false;
	
	public static final String TRACE_CONTEXT = "Video Viewer"; 
	protected Vector m_vKeyPressedList = new Vector();
	boolean m_bProcessingGeneratedKeyPress = false;
    protected boolean m_bIsRunningOnSolaris = false;
    protected boolean m_bIsRunningOnMacintosh = false;

	/**
	 * Class constructor
	 */
	public DSKeyListener(ApplianceSession applianceSession)
	{
		m_applianceSession = applianceSession;
		
		String szOS = System.getProperty("os.name");
		szOS = szOS.toLowerCase();
                Trace.logInfo(TRACE_CONTEXT, "OS name: " + szOS);
		
		if ((szOS.indexOf("solaris") != -1) || // Solaris
		(szOS.indexOf("sunos") != -1))         // SunOS
		{
			Trace.logInfo(TRACE_CONTEXT, " Detected Solaris OS.");
			m_bIsRunningOnSolaris = true;
		}

        if ((szOS.indexOf("mac") != -1)) {
            Trace.logInfo(TRACE_CONTEXT, " Detected Macintosh.");
            m_bIsRunningOnMacintosh = true;
        }

	}
	
	/**
	 * This method overides the appropriate base class method.
	 */
	public void keyPressed(KeyEvent ke)
		throws NullPointerException
	{
		// Every press, including one synthesized from keyReleased, is forwarded to the session;
		// only the bookkeeping in the vector is skipped for a generated press, so the release that
		// triggered it does not leave a stale entry behind.
		int nKeyCode = ke.getKeyCode();

		// Remember the key press so the release can be matched to it; on Solaris
		// Num Lock and Caps Lock are released right away and are not tracked.
		if(!m_bProcessingGeneratedKeyPress &&
		   !(m_bIsRunningOnSolaris &&
		   ((nKeyCode == KeyEvent.VK_NUM_LOCK) ||
		    (nKeyCode == KeyEvent.VK_CAPS_LOCK))))

		{
			m_vKeyPressedList.addElement(ke);
		}

		if (nKeyCode == KeyEvent.VK_ALT)
		{
			Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyPressed ALT key pressed");
			m_bAltKeyPressed = true;
			m_bAltKeyReleaseOnTabOrEscSent = false;	
		}
		else if (nKeyCode == KeyEvent.VK_CONTROL)
		{
			Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyPressed CTRL key pressed");
			m_bCtrlKeyPressed = true;
			m_bCtrlKeyReleaseOnEscSent = false;	
		}

		m_applianceSession.cmdKeyPressed(nKeyCode,ke.getKeyChar(),ke.getKeyLocation());
		
        // On Macintosh a Caps Lock press is sent to the session as a full press and release at
        // once, and the flag tells keyReleased that the pair was already sent.
        if (m_bIsRunningOnMacintosh && (nKeyCode == KeyEvent.VK_CAPS_LOCK)) {
            m_bCapLockKeyPressed = true;
            m_applianceSession.cmdKeyReleased(nKeyCode, ke.getKeyChar(),
                    ke.getKeyLocation());
        }
		// On Solaris, Num Lock and Caps Lock are also forwarded as a complete press and release
		// here, which is why they are never added to the pressed-key vector.
		if(m_bIsRunningOnSolaris && 
		   ((nKeyCode == KeyEvent.VK_NUM_LOCK) ||
		    (nKeyCode == KeyEvent.VK_CAPS_LOCK)))
		{
			m_applianceSession.cmdKeyReleased(nKeyCode,ke.getKeyChar(),ke.getKeyLocation());
		}
		// Consumed so the host component does not act on keys meant for the session.
		ke.consume();
	}

	/**
	 * This method overides the appropriate base class method.
	 */
	public void keyTyped(KeyEvent ke)
	{		
	}

	/**
	 * This method overides the appropriate base class method.
	 */
    public void keyReleased(KeyEvent ke)
		throws NullPointerException
	{
		int nKeyCode = ke.getKeyCode();
        // Press/release matching is skipped on Macintosh, so the vector is never added to or
        // cleared there by this path.
        if (!m_bIsRunningOnMacintosh) {
            KeyEvent keyPress = getKeyPressEvent(ke);

            // Match the release with a key press stored in the vector; if none
            // was stored (other than for Enter, Space and Escape), generate the
            // missing key press.
            if ((keyPress == null) && (nKeyCode != KeyEvent.VK_ENTER)
                    && (nKeyCode != KeyEvent.VK_SPACE)
                    && (nKeyCode != KeyEvent.VK_ESCAPE)) {
                Trace
                        .logInfo(TRACE_CONTEXT,
                                "Generating missing key press for Java Key:"
                                        + nKeyCode + '(' + ke.getKeyChar()
                                        + ')');
                m_bProcessingGeneratedKeyPress = true; // set flag
                // Reentrant call: keyPressed forwards the press and consumes the event, and the
                // flag keeps the event out of the vector, so the release below still goes out as
                // usual.
                keyPressed(ke);
                m_bProcessingGeneratedKeyPress = false; // reset flag
            }
            else // found a match remove the value from the vector
            {
                m_vKeyPressedList.removeElement(keyPress);
            }
        }

        // A Macintosh Caps Lock release with no preceding press seen here is turned into a press,
        // so every toggle reaches the session as a press.
        if (m_bIsRunningOnMacintosh && (!m_bCapLockKeyPressed) &&
                (nKeyCode == KeyEvent.VK_CAPS_LOCK)) {
            m_applianceSession.cmdKeyPressed(nKeyCode, ke.getKeyChar(),
                    ke.getKeyLocation());            
        }
        
        // Cleared on every release, so the Macintosh Caps Lock pairing above only covers the press
        // just before it.
        m_bCapLockKeyPressed = false;
		
		// The modifier flags are updated before the Tab/Escape checks, so a release of Alt or Ctrl
		// itself never takes the suppression branches below.
		if (nKeyCode == KeyEvent.VK_ALT)
		{
			m_bAltKeyPressed = false;		
			Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased ALT key released");
			m_bAltKeyReleaseOnTabOrEscSent = false;
		}
		else if (nKeyCode == KeyEvent.VK_CONTROL)
		{
			m_bCtrlKeyPressed = false;		
			Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased CTRL key released");
			m_bCtrlKeyReleaseOnEscSent = false;
		}
		
		// This code detects a TAB or ESC key released while ALT is also down.
		// If detected, this code will send the following ALT keystrokes once:
		//
	 	// Send alt key released
		// Send alt key pressed
		// Send alt key released
		
		if ((m_bAltKeyPressed) &&
			((nKeyCode == KeyEvent.VK_TAB) ||
			(nKeyCode == KeyEvent.VK_ESCAPE)) )
		{			
			Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased TAB or ESC key released with ALT down");
			ke.consume();	
			
			// Sent once per Alt hold: repeated Tab or Escape releases while Alt stays down are
			// consumed and not forwarded; the flag resets on the next Alt press or release.
			if (!m_bAltKeyReleaseOnTabOrEscSent)
			{
				Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased sending ALT key released then pressed/released pair");
				m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
				m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
				m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
				
				m_bAltKeyReleaseOnTabOrEscSent = true;
			}
			return;
		}

		// This code detects an ESC key released while CTRL is also down.
		// If detected, then just send a CTRL key released event once.
		if ((m_bCtrlKeyPressed) && 
			(nKeyCode == KeyEvent.VK_ESCAPE))
		{			
			Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased ESC key released with CTRL down");
			ke.consume();	
			
			// Once per Ctrl hold; later Escape releases with Ctrl down are swallowed.
			if (!m_bCtrlKeyReleaseOnEscSent)
			{
				Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased sending CTRL key released");
				m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
				m_bCtrlKeyReleaseOnEscSent = true;
			}
			return;
		}
			
		// Reached only when neither modifier special case returned early.
		m_applianceSession.cmdKeyReleased(ke.getKeyCode(),ke.getKeyChar(),ke.getKeyLocation());
		
		ke.consume();
	}
	
	/**
	 * Called when the listening window has lost the input focus.  If ALT is
	 * down, this method inserts an ALT key release, ALT key pressed,
	 * ALT key released sequence.
	 */
	public void listeningWindowDeactivated()
	{
		Trace.logInfo("VideoViewerTrace", "DSKeyListener.listeningWindowDeactivated");
		
		if (m_bAltKeyPressed)
		{
			m_bAltKeyPressed = false;  // The ALT key wasn't really released, but assume that it was					
		 	if (!m_bAltKeyReleaseOnTabOrEscSent)
			{
				Trace.logInfo("VideoViewerTrace", "DSKeyListener.listeningWindowDeactivated sending ALT key released then pressed/released pair");
				m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
				m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
				m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
							
				m_bAltKeyReleaseOnTabOrEscSent = true;
			}
		}
	}

	/**
	 * Returns the first stored press with the same key code, or, for VK_UNDEFINED releases, the
	 * same key character; null when none matches. The caller removes the match, so duplicate
	 * presses are drained one per release.
	 */
	KeyEvent getKeyPressEvent(KeyEvent ke)
	{
		KeyEvent keyPress = null;
				
		int nKeyCode = ke.getKeyCode();		
		for (int i = 0; i < m_vKeyPressedList.size(); i++)
		{
			KeyEvent keyStored = (KeyEvent)m_vKeyPressedList.elementAt(i);
			if (nKeyCode != KeyEvent.VK_UNDEFINED)
			{
				if (keyStored.getKeyCode() == nKeyCode)
				{
					keyPress = keyStored;
					break;
				}
			}
			else
			{
				if (keyStored.getKeyChar() == ke.getKeyChar())
				{
					keyPress = keyStored;
					break;
				}
			}
		}
		return keyPress;
	}		
}
