/*
 * Shows an appliance session's video full screen in an undecorated frame sized to the screen, and
 * forwards focus, lock-key, mouse-wheel and key input to that session. The constructor registers
 * the frame with the session. It then stacks a black background, the video panel and a toolbar in
 * a layered pane. Finally it starts a thread that waits for the toolbar to show, picks a fixed 4:3
 * size and calls rescaleVideo. rescaleVideo stops the video, re-centres the panel through
 * initWindow, saves the size in the session's persistent data and restarts the video. A Swing key
 * listener is used only when neither native library is loaded. Otherwise scan codes reach
 * notifyKeyPressed and notifyKeyReleased, which share modifier flags and, on Linux, a list of held
 * keys. addNotify, removeNotify and the suspend/resume pair install and remove the native hooks,
 * and an inner window listener resyncs lock keys on activation and terminates the session on
 * close.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.linux.LinuxLibrary;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.win32.InterfaceMouseWheelListener;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

public class JFrameFullScreen extends JFrame implements InterfaceViewWindow, 
                                                        InterfaceMouseWheelListener,
                                                        InterfaceWindowManager,
                                                        InterfaceNativeKeyEventListener
{
    /**
     * Log context passed to Trace by this frame's methods; the focus listener passes the same text
     * as a literal.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    /**
     * Supplies the window title fallback and the user-facing error text.
     */
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    /**
     * Every command goes to this session. It is set by the constructor, replaced by initWindow and
     * set to null by windowClosed.
     */
    private InterfaceApplianceSession m_applianceSession;
    /**
     * Hidden until initWindow places it. It is set to null by terminate and windowClosed, which is
     * why notifyMouseWheel checks it for null.
     */
    private JPanelAppliance m_appliancePanel;
    private JLayeredPane m_layeredPane;
    /**
     * Added as the frame's key listener only when no native library is loaded, but told of focus
     * loss in every case.
     */
    private DSKeyListener m_dsKeyListener;
    /**
     * Stays null when the constructor catches UnsatisfiedLinkError, so every use is guarded by
     * m_bWin32LibraryLoaded.
     */
    private Win32Library m_libWin32;
    private boolean m_bWin32LibraryLoaded = false;
    /**
     * Native window handle read in addNotify and reused to remove or reinstall the mouse-wheel
     * hook; it is 0 until addNotify runs with the Win32 library loaded.
     */
    private int m_nHWND = 0;

    /* These boolean flag variables are used in the key code tracking logic
     */    
    private boolean m_bAltKeyPressed = false;
    /**
     * Becomes true once the ALT substitute events have been sent for the current ALT hold, so
     * further TAB or ESC releases during that hold send nothing more; it is cleared on every ALT
     * press and release.
     */
    private boolean m_bAltKeyReleaseOnTabOrEscSent = false;
    private boolean m_bCtrlKeyPressed = false;
    /**
     * Same role as the ALT flag, for the CTRL release sent in place of an ESC release.
     */
    private boolean m_bCtrlKeyReleaseOnEscSent = false;
    
    /* This Vector var stores the list on keys currently pressed.  This data
     * is used in the key listening logic when linux native libraries are loaded.
     */
    protected Vector m_vKeyPressedList = new Vector();
    
    /* This flag is set before generating a key press to pass to the notifyKeyPressed
     * logic.  This method is used to prevent adding the generated key press to the m_vKeyPressedList.
     */
    boolean m_bProcessingGeneratedKeyPress = false;
    
    /**
     * Sets only the icon and the undecorated style; the session and panel stay null.
     */
    public JFrameFullScreen()
    {
        try
        {
            jbInit();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * The resolution arguments are only passed on to the toolbar; the frame's own size comes from
     * the screen.
     */
    public JFrameFullScreen(JPanelAppliance appliancePanel,
                            InterfaceApplianceSession applianceSession,
                            int nHResolution, int nVResolution, int nBpp)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen constructor)");
        
        try
        {
            // Creating the Win32 wrapper throws UnsatisfiedLinkError when its native code cannot
            // be linked. It is caught so the frame still builds, and the log records whether the
            // Linux library loaded instead.
            m_libWin32 = new Win32Library();
        }
        catch( UnsatisfiedLinkError ulex )
        {
            Trace.logError(TRACE_CONTEXT, ulex.getMessage(), ulex);
            Trace.logError(TRACE_CONTEXT, 
                    "Was Linux native library loaded? " 
                    + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
        }
        // The static loaded flag decides the platform path from here on, not whether the catch
        // above ran.
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        m_applianceSession = applianceSession;
        // The session learns about this frame before any layout or listeners are set up.
        m_applianceSession.setApplianceWindow(this);
        m_applianceSession.registerWindow(this);

        // Falls back to the bundle title when the session title is null or empty.
        if( m_applianceSession.getTitle() != null && m_applianceSession.getTitle().length() != 0)
            setTitle( m_applianceSession.getTitle() );
        else setTitle(RES.getString("IDS_Video_Session_Viewer"));

        try
        {
            // jbInit calls setUndecorated, which the AWT rejects once a frame is displayable, so
            // it must run before setVisible further down.
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // With a null layout, the layered pane and every child it holds are placed only by the
        // explicit setSize and setLocation calls below.
        getContentPane().setLayout(null);
        m_layeredPane = new JLayeredPane();
        getContentPane().add(m_layeredPane);

        m_appliancePanel = appliancePanel;
        // JLayeredPane paints higher layers on top: 0 is the optional background, 1 is the video
        // panel and 2 is the toolbar, so the toolbar overlays the video.
        m_layeredPane.setLayer(m_appliancePanel, 1);
        m_layeredPane.add(m_appliancePanel);
        
        m_dsKeyListener = new DSKeyListener(m_applianceSession);
        // When either native library is loaded, keys arrive through the scan-code callbacks
        // instead of this Swing listener.
        if( !m_bWin32LibraryLoaded && !LinuxLibrary.isLibraryLoaded() )
        {
            addKeyListener(m_dsKeyListener);
        }
        addWindowListener(new ApplianceWindowListener());
        // Focus changes switch the session's focus control on and off. On loss, the key listener
        // is also told the window was deactivated, even when the session is already null.
        addFocusListener(new FocusListener()
        {
            public void focusGained(FocusEvent fe)
            {
                if(m_applianceSession != null)
                    try
                    {
                        m_applianceSession.cmdFocusControl(true);
                    }
                    catch(IOException e)
                    {
                        Trace.logError("VideoViewerTrace", e.getMessage(), e);
                    }
            }

            public void focusLost(FocusEvent fe)
            {
                if(m_applianceSession != null)
                    try
                    {
                        m_applianceSession.cmdFocusControl(false);
                    }
                    catch(IOException e)
                    {
                        Trace.logError("VideoViewerTrace", e.getMessage(), e);
                    }

                //notify the key listener that this window is no longer
                //the foreground window
                m_dsKeyListener.listeningWindowDeactivated();
            }
        });

        final JPanelFullScreenToolbar panelFullScreenToolbar = new JPanelFullScreenToolbar(this, m_appliancePanel, m_applianceSession, 
                m_dsKeyListener, nHResolution, nVResolution, nBpp);

        m_layeredPane.setLayer(panelFullScreenToolbar, 2);
        m_layeredPane.add(panelFullScreenToolbar);

        //adjust the size to that of the screen
        final Dimension m_sizeMax = Toolkit.getDefaultToolkit().getScreenSize();
        setSize(m_sizeMax);
        setBackground(Color.black);
        setForeground(Color.black);

        m_layeredPane.setSize(m_sizeMax);
        m_layeredPane.setLocation(0, 0);

        m_layeredPane.setBackground(Color.black);
        m_layeredPane.setVisible(true);



        // Anchors the toolbar at the top-right corner. For example, a 1280-pixel-wide screen with
        // a 300-pixel-wide toolbar gives x = 980, y = 0.
        panelFullScreenToolbar.setLocation((int)m_sizeMax.getWidth() - panelFullScreenToolbar.getWidth(), 0);

        panelFullScreenToolbar.setVisible(true);

        //create a black background panel for the screen if running at a resolution
        //above 1024x768.

        if( m_sizeMax.getWidth() > 1024 || m_sizeMax.getHeight() > 768 )
        {
            JPanel panelBackground = new JPanel();
            panelBackground.setSize(m_sizeMax);
            panelBackground.setBackground(Color.black);
            m_layeredPane.setLayer(panelBackground, 0);
            m_layeredPane.add(panelBackground);
            panelBackground.setVisible(true);
        }

        // Kept hidden until initWindow has given the panel its centred position and size.
        m_appliancePanel.setVisible(false);

        setVisible(true);

        toFront();

        (new Thread(new Runnable()
                    {
                        public void run()
                        {
                            do
                            {
                                try
                                {
                                    Thread.sleep(300);
                                }
                                catch(InterruptedException inteerex) { }
                            }
                            while(!panelFullScreenToolbar.isShowing());

                            ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
                            applianceSessionInfo.getVideoWidth();
                            applianceSessionInfo.getVideoHeight();
                            int nWidth, nHeight;

                            //Pick a scaling size from a fixed list of resolutions
                            //based on the screen size.
                            if( (m_sizeMax.getWidth() >= 1024.0) && (m_sizeMax.getHeight() >= 768.0) )
                            {
                                nWidth = 1024;
                                nHeight = 768;
                            }
                            else if( (m_sizeMax.getWidth() >= 960.0) && (m_sizeMax.getHeight() >= 720.0) )
                            {
                                nWidth = 960;
                                nHeight = 720;
                            }
                            else if( (m_sizeMax.getWidth() >= 896.0) && (m_sizeMax.getHeight() >= 672.0) )
                            {
                                nWidth = 896;
                                nHeight = 672;
                            }
                            else if( (m_sizeMax.getWidth() >= 832.0) && (m_sizeMax.getHeight() >= 624.0) )
                            {
                                nWidth = 832;
                                nHeight = 624;
                            }
                            else if( (m_sizeMax.getWidth() >= 768.0) && (m_sizeMax.getHeight() >= 576.0) )
                            {
                                nWidth = 768;
                                nHeight = 576;
                            }
                            else if( (m_sizeMax.getWidth() >= 704.0) && (m_sizeMax.getHeight() >= 528.0) )
                            {
                                nWidth = 704;
                                nHeight = 528;
                            }
                            else
                            {
                                nWidth = 640;
                                nHeight = 480;
                            }

                            rescaleVideo(nWidth, nHeight);
                        }
                    })).start(); 
    }

    /**
     * The icon is loaded relative to this class's package. Undecorated removes the title bar and
     * borders so the frame can cover the whole screen.
     */
    private void jbInit() throws Exception
    {
        setIconImage(new ImageIcon(JFrameFullScreen.class.getResource("images/connectvideo16.gif")).getImage());
        setUndecorated(true);
    }

    /**
     * Ignores nX and nY and centres the panel in the frame instead; it also replaces the stored
     * session with the one passed in.
     */
    public void initWindow(InterfaceApplianceSession applianceSession,
                           int nX,
                           int nY,
                           short sHPixelResolution,
                           short sVPixelResolution,
                           short sMaxVideoHResolution,
                           short sMaxVideoVResolution,
                           int nBpp)
    {
        m_applianceSession = applianceSession;

        // The frame size here is the screen size set by the constructor.
        Dimension m_sizeMax = getSize();

        // Centring uses half the frame size minus half the resolution, with integer division on
        // the short. For example, a 1280x1024 frame with 1024x768 video gives x = 640 - 512 = 128
        // and y = 512 - 384 = 128.
        m_appliancePanel.initPanelAppliance(m_applianceSession,
                (int)(m_sizeMax.getWidth() / 2 - sHPixelResolution / 2),
                (int)(m_sizeMax.getHeight() / 2 - sVPixelResolution / 2),
                sHPixelResolution,
                sVPixelResolution,
                sMaxVideoHResolution,
                sMaxVideoVResolution,
                nBpp,
                true);

        m_appliancePanel.setLocation((int)(m_sizeMax.getWidth() / 2 - sHPixelResolution / 2),
                (int)(m_sizeMax.getHeight() / 2 - sVPixelResolution / 2));

        m_appliancePanel.setVisible(true);

        setVisible(true);

        toFront();
    }

    public void initToolbar(InterfaceApplianceSession appliancePanel)
    {
        //no toolbar in full screen mode
    }

    public byte[] getPixelArray()
    {
        return(m_appliancePanel.getPixelArray());
    }

    public final JPanelAppliance getPanelAppliance()
    {
        return m_appliancePanel;
    }

    /**
     * Full-screen mode has no toolbar object of this type, so callers get null.
     */
    public JToolbarDSViewer getToolbar()
    {
        // no toolbar for full screen mode
        
        return null;
    }
    public int getBitmapWidth()
    {
        return(m_appliancePanel.getBitmapWidth());
    }

    public int getBitmapHeight()
    {
        return(m_appliancePanel.getBitmapHeight());
    }

    public int getPixelArrayWidth()
    {
        return(m_appliancePanel.getPixelArrayWidth());
    }

    /**
     * The NullPointerException catch covers calls made after windowClosed has set the session to
     * null.
     */
    public void mouseAlign()
    {
        try
        {
            m_applianceSession.cmdMouseAlign();
        }
        catch( IOException ioex )
        {
            Trace.logError(TRACE_CONTEXT, "cmdMouseAlign IOException", ioex);
        }
        catch( NullPointerException npeex )
        {
            Trace.logError(TRACE_CONTEXT, "mouseAlign m_applianceSession null", npeex);
        }
    }

    /**
     * Shuts down in this order: the session (any exception ignored), then the panel, then hide and
     * dispose, then the panel reference is dropped. Disposing a displayable window posts
     * WINDOW_CLOSED, so windowClosed later clears the remaining references.
     */
    public void terminate()
    {
        Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen.terminate)");

        try
        {
            m_applianceSession.terminateSession();
        }
        catch(Exception ex)
        {
        }

        try
        {
            m_appliancePanel.terminatePanelAppliance();
        }
        catch( NullPointerException npeex )
        {
            Trace.logError(TRACE_CONTEXT, "terminate m_appliancePanel null", npeex);
        }

        setVisible(false);
        removeAll();
        dispose();
        m_appliancePanel = null;
    }

    public void repaintAppliance()
    {
        repaint();
    }

    public void bringWindowToTop() 
    {
        toFront();
        requestFocus();
    }

    /**
     * Video is stopped and the input queue flushed before the panel is resized, and video restarts
     * only after the new size is stored. Any IOException skips the remaining steps, shows the user
     * a message and logs the error.
     */
    public void rescaleVideo(int nWidth, int nHeight)
    {
        try
        {
            m_applianceSession.cmdStopVideo();
            // Flush the input queue
            m_applianceSession.flushInputQueue();

            ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
            // The 0,0 position is ignored by initWindow, and 1 is passed as the bits-per-pixel
            // value.
            initWindow(m_applianceSession,
                    0,
                    0,
                    (short)nWidth,
                    (short)nHeight,
                    applianceSessionInfo.getVideoWidth(),
                    applianceSessionInfo.getVideoHeight(),
                    1);

            // The width and height setters have separate guards, so a failure on one neither
            // blocks the other nor stops the session data being written back.
            try
            {
                applianceSessionInfo.setPanedWidth((short)nWidth);
            }
            catch(Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "persistent data error", ex);
            }

            try
            {
                applianceSessionInfo.setPanedHeight((short)nHeight);
            }
            catch(Exception ex)
            {
                Trace.logError(TRACE_CONTEXT, "persistent data error", ex);
            }

            m_applianceSession.setPersistentData(applianceSessionInfo);
            m_applianceSession.cmdStartVideo();
        }
        catch( IOException exip )
        {
            Message.show(this, RES.getString("IDS_Video_cannot_be_stopped"));
            Trace.logError(TRACE_CONTEXT, "Could not stop video", exip);
        }
    }

    /**
     * Pushes the host's Caps, Num, Scroll and Kana lock states to the session, one lock at a time.
     * The Win32 library is used when it is loaded; otherwise AWT getLockingKeyState is used, which
     * throws UnsupportedOperationException where a platform cannot report a key. Each lock is
     * handled separately, so one failure does not skip the rest.
     */
    void setKeyboardLocks()
    {
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_applianceSession.cmdCapsLockSet(m_libWin32.isCapsLockSet());
            }
            catch(ExceptionRequestFailed exip)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)"
                    + exip.getMessage(), exip);
            }
        }
        else
        {
            try
            {
                boolean isCapsLockSet = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
                m_applianceSession.cmdCapsLockSet(isCapsLockSet);
            }
            catch( UnsupportedOperationException uoex )
            {
                Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", uoex);
            }        
        }

        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_applianceSession.cmdNumLockSet(m_libWin32.isNumLockSet());
            }
            catch(ExceptionRequestFailed exip)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)"
                    + exip.getMessage(), exip);
            }
        }
        else
        {
            try
            {
                boolean isNumLockSet = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
                m_applianceSession.cmdNumLockSet(isNumLockSet);
            }catch( UnsupportedOperationException uoex )
            {
                Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", uoex);
            }        
        }
        
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_applianceSession.cmdScrollLockSet(m_libWin32.isScrollLockSet());
            }
            catch(ExceptionRequestFailed exip)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)"
                    + exip.getMessage(), exip);
            }
        }
        else
        {
            try
            {
                boolean isScrollLockSet = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
                m_applianceSession.cmdScrollLockSet(isScrollLockSet);    
            }
            catch( UnsupportedOperationException uoex )
            {
                Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", uoex);
            }        
        }
        
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_applianceSession.cmdKanaLockSet(m_libWin32.isKanaLockSet());
            }
            catch(ExceptionRequestFailed exip)
            {
                Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)"
                    + exip.getMessage(), exip);
            }
        }
        else
        {
            try
            {
                boolean isKanaLockSet = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK);
                m_applianceSession.cmdKanaLockSet(isKanaLockSet);
            }
            catch( UnsupportedOperationException uoex )
            {
                Trace.logError(TRACE_CONTEXT, "getLockingKeyState kana lock error", uoex);
            }        
        }
    }

    /**
     * Wheel events from the Win32 hook go to the panel only while it is still present.
     */
    public void notifyMouseWheel(short sDeltaX, short sDeltaY, long lFlags, long lTime)
    {
        if( m_appliancePanel != null )
        {
            m_appliancePanel.mouseScrollNotify(sDeltaX, sDeltaY, lFlags, lTime);
        }
    }
    
    /**
     * Handles a native key press by updating the modifier flags and, on Linux, the held-key list,
     * then forwarding the scan code to the session.
     */
    public void notifyKeyPressed( short sScanCode )
    {
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed sScanCode:" + sScanCode);
        
        /* On Windows platforms the scan codes 107 and 108 are ignored.
         */
        if( OS.isWindows() && ( sScanCode == 107 || sScanCode == 108 ) )
        {
            return;
        }
        
        // Only real presses are recorded. A press synthesised by notifyKeyReleased is skipped, so
        // it leaves no entry behind that its release would never remove.
        if( LinuxLibrary.isLibraryLoaded() && !m_bProcessingGeneratedKeyPress)
        {
            //Need to keep track of which keys are pressed on linux
            m_vKeyPressedList.addElement(new Short(sScanCode));
        }
        
        // Scan codes 56 and 105 are treated as ALT, and a new ALT press starts a fresh hold in
        // which the substitution may be sent again.
        if( sScanCode == 56 || sScanCode == 105 )
        {           
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed "
                    + "ALT key pressed");
            //Set the flag notifying the release logic that the ALT key has been pressed
            m_bAltKeyPressed = true;
            //Set to false since we now have a new key press
            m_bAltKeyReleaseOnTabOrEscSent = false;
        }
        else if( sScanCode == 29 || sScanCode == 101 )
        {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed "
                    + "CTRL key pressed");
            m_bCtrlKeyPressed = true;
            m_bCtrlKeyReleaseOnEscSent = false;
        }

        // Every press that was not dropped is forwarded as a raw scan code, modifiers included.
        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);
    }

    /**
     * Handles a native key release, which may be forwarded, replaced by ALT or CTRL virtual-key
     * events, or suppressed, depending on the modifier flags.
     */
    public void notifyKeyReleased( short sScanCode )
    {
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased sScanCode:" + sScanCode);
        
        /* On Windows platforms the scan codes 107 and 108 are ignored.
         */
        if( OS.isWindows() && ( sScanCode == 107 || sScanCode == 108 ) )
        {
            return;
        }

        // On Linux, a release with no recorded press first gets a synthetic press sent to the
        // session, so it always sees a pair. Otherwise one matching entry is removed: if 30 was
        // pressed twice, the list holds two entries and one release removes one of them.
        if( LinuxLibrary.isLibraryLoaded() )
        {
            Short vKeyPress = this.getKeyPressForScanCode(sScanCode);
            
            if( vKeyPress == null )
            {
                Trace.logInfo(TRACE_CONTEXT, "Generating missing key press for sScanCode:" + sScanCode);
                m_bProcessingGeneratedKeyPress = true;
                this.notifyKeyPressed(sScanCode);
                m_bProcessingGeneratedKeyPress = false;
            }
            else
            {
                m_vKeyPressedList.removeElement(vKeyPress);
            }
        }
        
        // Modifier flags are cleared before the TAB/ESC check, so the release of ALT or CTRL
        // itself falls through and is forwarded as a normal scan-code release.
        if( sScanCode == 56 || sScanCode == 105 )
        {
            m_bAltKeyPressed = false;
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased "
                    + "ALT key released");
            m_bAltKeyReleaseOnTabOrEscSent = false;
        }
        else if( sScanCode == 29 || sScanCode == 101 )
        {
            m_bCtrlKeyPressed = false;
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased "
                    + "CTRL key released");
            m_bCtrlKeyReleaseOnEscSent = false;
        }
        
        // With ALT held, the release of scan code 15 or 1 is never forwarded. For example, ALT
        // down, TAB down, TAB up sends the ALT and TAB press scan codes, then an ALT virtual-key
        // release, press and release in place of the TAB release; releasing ALT later sends its
        // scan-code release.
        if(m_bAltKeyPressed && (sScanCode == 15 || sScanCode == 1))
        {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased "
                    + "TAB or ESC key released with ALT down");
            
            /* Send the ALT key release once, followed by an ALT
             * pressed/released pair, instead of the TAB or ESC release.
             */
            if( !m_bAltKeyReleaseOnTabOrEscSent )
            { 
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased "
                    + "sending ALT key released then pressed/released pair");
                //Send the ALT key released event
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                //Send an ALT key pressed/released pair
                m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                m_bAltKeyReleaseOnTabOrEscSent = true;
            }
            
            return;
        }
        else if(m_bCtrlKeyPressed && sScanCode == 1)
        {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased "
                    + "ESC key released with CTRL down");
            
            /* Send the CTRL key release once instead of the ESC release.
             */
            if( !m_bCtrlKeyReleaseOnEscSent )
            { 
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased "
                    + "sending CTRL key released");
                //Send the CTRL key released event
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
                m_bCtrlKeyReleaseOnEscSent = true;
            }
            
            return;
        }
        
        // All other releases are forwarded as raw scan codes.
        m_applianceSession.cmdScanKeyReleased(sScanCode);
    }

    /**
     * If ALT is still marked as held when focus leaves, this sends the same ALT release plus
     * press/release sequence as the TAB/ESC path, unless it was already sent. CTRL state is not
     * touched here.
     */
    public void listeningWindowDeactivated()
    {
        Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.listeningWindowDeactivated");

        //The user switched off the Java screen so first send ALT key released
        //in case it was pressed
        if( m_bAltKeyPressed )
        {
            m_bAltKeyPressed = false;
            if( !m_bAltKeyReleaseOnTabOrEscSent )
            { 
                Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.listeningWindowDeactivated "
                    + "sending ALT key released then pressed/released pair");
                //Send the ALT key released event
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                //Send an ALT key pressed/released pair
                m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                m_bAltKeyReleaseOnTabOrEscSent = true;
            }
        }
    }

    /**
     * The hooks need a native peer, so they are installed after super.addNotify creates one. On
     * Win32 the window handle is captured for the wheel hook; on Linux the frame is made visible
     * before registering for native keys.
     */
    public void addNotify()
    {
        super.addNotify();
        
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_nHWND = m_libWin32.getHWND(this);
                m_libWin32.setMouseWheelHook(m_nHWND, this);
            }
            catch( Exception ex )
            {
                Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.addNotify exception on"
                        + " setMouseWheelHook " + ex.getMessage(), ex);
            }
        }
        else if( LinuxLibrary.isLibraryLoaded() )
        {
            //Start listening for native key strokes
            this.setVisible(true);
            LinuxLibrary.registerNativeKeyListener(this, this);
        }
    }
    
    /**
     * Hooks are removed before super.removeNotify destroys the peer, while the stored handle still
     * refers to a live window.
     */
    public void removeNotify()
    {
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                m_libWin32.resetMouseWheelHook(m_nHWND, this);
            }
            catch( Exception ex )
            {
                Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.removeNotify exception"
                        + " on removeMouseWheelHook " + ex.getMessage(), ex);
            }
        }
        else if( LinuxLibrary.isLibraryLoaded() )
        {
          LinuxLibrary.unregisterNativeKeyListener(this, this);
        }
        
        super.removeNotify();
    }

    /**
     * Accepts whatever size is proposed.
     */
    public Dimension inquireNewSize(Dimension size)
    {
        return(size);
    }
    /**
     * Only logs the proposed bounds; the frame keeps its screen size.
     */
    public void setNewSize(Rectangle rNewBounds)
    {
        Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen setNewSize) rNewBounds:"
            + rNewBounds.getLocation().getX()
            + " "
            + rNewBounds.getLocation().getY()
            + " "
            + rNewBounds.getWidth()
            + " "
            + rNewBounds.getHeight());
    }
    
    /**
     * Linear search that returns the stored Short equal to the scan code, or null when there is
     * none or the list is empty. A mismatch resets the candidate to null, so a non-null result is
     * always a match.
     */
    Short getKeyPressForScanCode(short sScanCode)
    {
        Short vKeyPressed = null;
        for( int i = 0; i < m_vKeyPressedList.size(); i++ )
        {
            vKeyPressed = (Short)m_vKeyPressedList.elementAt(i);
            
            if( vKeyPressed.shortValue() == sScanCode )
            {
                break;
            }
            else
            {
                vKeyPressed = null;
            }
        }
        
        return vKeyPressed;
    }
    
    /**
     * The frame itself is the component callers work with.
     */
    public Component getViewComponent()
    {
        return this;    
    }

    /**
     * Stops the native key listeners and turns focus control off.
     */
    public void suspendNativeKeyListeners()
    {
        //Stop listening for native key strokes
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "Macros combo box selected, resetting Win32 mouse wheel hook");
                m_libWin32.resetMouseWheelHook(m_nHWND, this);
            }
            catch( Exception ex )
            {
                Trace.logError(TRACE_CONTEXT, "Exception on removeMouseWheelHook " + ex.getMessage(), ex);
            }
        }
        else if( LinuxLibrary.isLibraryLoaded() )
        {
            // Linux listening is stopped but stays registered, so resumeNativeKeyListeners can
            // restart it with startKeyListener; removeNotify is what unregisters it.
            LinuxLibrary.stopKeyListener(this);
        }
        
        //cmd focus off
        try
        {
            // Focus control is turned off after the hooks are removed; resume reverses this order,
            // turning focus on before reinstalling them.
            m_applianceSession.cmdFocusControl(false);
        }
        catch(IOException e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     * Turns focus control on and resumes the native key listeners.
     */
    public void resumeNativeKeyListeners()
    {
        //cmd focus on
        try
        {
            m_applianceSession.cmdFocusControl(true);
        }
        catch(IOException e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "Macros combo box closed, setting Win32 mouse wheel hook");
                m_libWin32.setMouseWheelHook(m_nHWND, this);
            }
            catch( Exception ex )
            {
                Trace.logError(TRACE_CONTEXT, "Exception on setMouseWheelHook " + ex.getMessage(), ex);
            }
        } 
        else if( LinuxLibrary.isLibraryLoaded() )
        {
            LinuxLibrary.startKeyListener(this);
        }
    }

    ///////////////////////////////////////////////////////////////////////////////
    // Window listener for the full screen frame.
    private class ApplianceWindowListener implements WindowListener
    {
        /**
         * Activation restores the activated video-queue sleep time and pushes the host's current
         * lock-key states to the session.
         */
        public void windowActivated(WindowEvent event)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowActivated)");

            m_appliancePanel.setVideoQueueSleepTimeActivated();

            setKeyboardLocks();
        }

        /**
         * Drops the session, panel and native-library references after close, and empties the
         * held-key list so no stale presses carry over.
         */
        public void windowClosed(WindowEvent arg0)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen ApplianceWindowListener windowClosed)");

            m_appliancePanel = null;
            m_applianceSession = null;
            m_libWin32 = null;
            m_vKeyPressedList.removeAllElements();
        }

        /**
         * Terminates only when the session's registered window is still this frame; otherwise the
         * close is just logged.
         */
        public void windowClosing(WindowEvent wndevnt)
        {
            Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing");
            if(m_applianceSession != null)
            {
                if( m_applianceSession.getApplianceWindow() == JFrameFullScreen.this )
                {
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow == this");
                    terminate();
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing m_applianceSession.getApplianceWindow != this");
                }
            }
        }

        /**
         * Deactivation switches the panel to its deactivated video-queue sleep time.
         */
        public void windowDeactivated(WindowEvent event)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowDeactivated)");
            m_appliancePanel.setVideoQueueSleepTimeDeactivated();
        }

        public void windowDeiconified(WindowEvent arg0)
        {
        }

        public void windowIconified(WindowEvent arg0)
        {
        }

        public void windowOpened(WindowEvent arg0)
        {
        }
    }

}
