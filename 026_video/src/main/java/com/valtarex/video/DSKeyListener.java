package com.valtarex.video;

import com.valtarex.lib.debug.Trace;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * Key listener that forwards key events to the appliance session.
 */
public class DSKeyListener extends KeyAdapter
{
  /**
   * The listener keeps its own pressed-key record so that every release it forwards to this
   * session is preceded by a press.
   */
  private InterfaceApplianceSession m_applianceSession;
  private boolean m_bAltKeyPressed            = false;
  private boolean m_bAltKeyReleaseOnTabOrEscSent = false;
  private boolean m_bCtrlKeyPressed           = false;
  private boolean m_bCtrlKeyReleaseOnEscSent  = false;

  public static final String TRACE_CONTEXT = "Video Viewer";

  // This boolean is set so we know not to add it to our pressedList if we're
  // in the process of actually generating this key press. This is set in
  // keyReleased().
  boolean m_bProcessingGeneratedKeyPress = false;

  /**
   * Holds the KeyEvent objects of presses not yet released, oldest first; getKeyPressEvent returns
   * the first match, so with duplicate key codes the oldest press is removed first.
   */
  protected Vector m_vKeyPressedList = new Vector();

  /**
   * This property is used to modify specific behavior for Solaris keyboards;
   * see comments within keyPressed.
   */
  protected boolean m_bIsRunningOnSolaris = false;

  /**
   * DSKeyListener
   * 
   * @param app
   *            the appliance session receiving the key events
   */
  public DSKeyListener(InterfaceApplianceSession app)
  {
    m_applianceSession = app;
    // check the OS name to see if we're running Solaris
    String szOSName = (System.getProperty("os.name")).toLowerCase();
    Trace.logInfo(TRACE_CONTEXT, "OS name: " + szOSName);
    if ((szOSName.indexOf("solaris") != -1) || (szOSName.indexOf("sunos") != -1))
    {
      Trace.logInfo(TRACE_CONTEXT, " Detected Solaris OS.");
      m_bIsRunningOnSolaris = true;
    }

  }

  /**
   * Each press is recorded (unless generated or a Solaris lock key), then forwarded to the
   * appliance with its char and location, then consumed so no other listener on the component acts
   * on it.
   */
  public void keyPressed(KeyEvent e) throws NullPointerException
  {
    int nKeyCode = e.getKeyCode();

    // don't save this KeyPress event in our list if we're
    // in the process of generating new key events. (indicated by
    // m_bProcessingGeneratedKeyPress==true).
    if (!m_bProcessingGeneratedKeyPress)
    {
      // On Solaris the Caps Lock and Num Lock presses are not kept in the
      // list; their release is sent to the appliance right after the press
      // below.
      if (!(m_bIsRunningOnSolaris && (
          (nKeyCode == KeyEvent.VK_CAPS_LOCK) ||
          (nKeyCode == KeyEvent.VK_NUM_LOCK)
         )))
      {
        m_vKeyPressedList.addElement(e);
      }
    }

    // A fresh ALT or CTRL press rearms the one-shot release sent on TAB/ESC, so each hold of the
    // modifier gets at most one such release.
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

    m_applianceSession.cmdKeyPressed(nKeyCode, e.getKeyChar(), e.getKeyLocation());

    // Send a key released event to the appliance session here if this is a Caps Lock 
    // or Num Lock key and we're running under Solaris.
    if (m_bIsRunningOnSolaris && ((nKeyCode == KeyEvent.VK_CAPS_LOCK) || (nKeyCode == KeyEvent.VK_NUM_LOCK)))
    {
      // These lock presses are never recorded, so the matching release arrives with no press in
      // the list; keyReleased then generates a press and this pair is sent a second time.
      m_applianceSession.cmdKeyReleased(nKeyCode, e.getKeyChar(), e.getKeyLocation());
    }
    e.consume();
  }


  /**
   * keyReleased
   * 
   * @param e
   *            the key event
   */
  public void keyReleased(KeyEvent e) throws NullPointerException
  {
    // A release with no recorded press is first turned into a press through keyPressed, so the
    // appliance sees a press before the release.
    KeyEvent prevKey;
    int nKeyCode = e.getKeyCode();


    // If no matching key press was recorded, generate one so that every
    // key release sent to the appliance has a preceding key press.
    if ((prevKey = getKeyPressEvent(e)) == null) // Keypress is not found, fake it
    {
      Trace.logInfo(TRACE_CONTEXT, "Generating missing key press for Java Key:" +
                    nKeyCode + "(" + e.getKeyChar() + ")");

      // The flag stops keyPressed from recording the generated press; otherwise it would stay in
      // the list with no release left to remove it.
      m_bProcessingGeneratedKeyPress = true;
      keyPressed(e);
      m_bProcessingGeneratedKeyPress = false;
    }
    else // Keypress is found, remove from the list
    {
      // Only the first recorded press with the matching key code is removed; if the same key was
      // pressed twice, the later press stays recorded.
      m_vKeyPressedList.removeElement(prevKey);
    }


    // reset flags signifying the release of either the ALT
    // or CTRL key in the event that one is released
    if (nKeyCode == KeyEvent.VK_ALT)
    {
      // These flags are cleared before the TAB/ESC checks below, so releasing ALT or CTRL itself
      // always takes the final branch and is forwarded.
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

    // On release of TAB or ESC while ALT is held, the TAB/ESC release is
    // consumed and the ALT key is released, then pressed and released
    // again, on the appliance once.
    if ((m_bAltKeyPressed && ((nKeyCode == KeyEvent.VK_TAB) || (nKeyCode == KeyEvent.VK_ESCAPE))))
    {
      Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased TAB or ESC key released with ALT down");
      // when the key release occurs be sure to 'consume' the event
      e.consume();

      // This one-shot flag is cleared only by a new ALT press or release.
      if (m_bAltKeyReleaseOnTabOrEscSent == false)
      {
        Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased sending ALT key released then pressed/released pair");
        m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
        m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
        m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
        m_bAltKeyReleaseOnTabOrEscSent = true;
      }

    }
    else if ((m_bCtrlKeyPressed && (nKeyCode == KeyEvent.VK_ESCAPE)))
    {
      Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased ESC key released with CTRL down");
      // when the key release occurs be sure to 'consume' the event
      e.consume();

      if (m_bCtrlKeyReleaseOnEscSent == false)
      {
        Trace.logInfo("VideoViewerTrace", "DSKeyListener.keyReleased sending CTRL key released");
        m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
        m_bCtrlKeyReleaseOnEscSent = true;
      }
    }
    else
    {
      m_applianceSession.cmdKeyReleased(e.getKeyCode(), e.getKeyChar(), e.getKeyLocation());
      e.consume();
    }
  }


  /**
   * keyTyped
   * 
   * @param e
   *            the key event
   */
  public void keyTyped(KeyEvent e)
  {

  }


  /**
   * Called when the listening window is deactivated. If the ALT key is
   * pressed, it is released on the appliance.
   */
  public void listeningWindowDeactivated()
  {
    Trace.logInfo("VideoViewerTrace", "DSKeyListener.listeningWindowDeactivated");

    // if the ALT key is pressed and the window loses focus (de-activated) then 
    // release the ALT key for the appliance so it does not stay pressed there.
    if (m_bAltKeyPressed)
    {
      // Clearing the flag makes a later ALT release take the plain forwarding path in keyReleased.
      m_bAltKeyPressed = false;
      
      // If TAB/ESC already sent the release sequence during this hold, nothing more is sent.
      if (m_bAltKeyReleaseOnTabOrEscSent == false)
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
   * getKeyPressEvent
   * 
   * Finds the recorded key pressed event matching the key code of the given
   * event, or its key char when the key code is undefined.
   * 
   * @param e
   *            the key event
   */
  KeyEvent getKeyPressEvent(KeyEvent e)
  {
    // Returns null when nothing matches, including when the list is empty; keyReleased relies on
    // null to generate the missing press.
    KeyEvent keyEvent = null;
    KeyEvent pressedEvent;

    int nKeyCode = e.getKeyCode();

    for (int i = 0; i < m_vKeyPressedList.size(); i++)
    {
      pressedEvent = (KeyEvent)m_vKeyPressedList.elementAt(i);
      // Note: compare keychar if key code not found, key code is
      // set only for certain key events.
      if (nKeyCode != 0)
      {
        if (pressedEvent.getKeyCode() == nKeyCode)
        {
          return pressedEvent;
        }
      }
      else if (pressedEvent.getKeyChar() == e.getKeyChar())
      {
        return pressedEvent;
      }
    }
    return keyEvent;
  }
}
