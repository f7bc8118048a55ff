package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.filechooser.FileFilter;

/**
 * JFrame window, used as appliance frame.
 * 
 */
public class JFrameViewer extends JFrame
        implements InterfaceViewWindow, InterfaceWindowManager,
        InterfaceNativeKeyEventListener
{
    private static final String TRACE_CONTEXT = "VideoViewerTrace.JFrameViewer";

    public static final String CNAME = "JFrameViewer";

    static final ResourceManager RES =
            ResourceManager.getManager("com.valtarex.video.Res");


    private ApplianceSession m_applianceSession;

    private SessionStatus m_sessionStatus;

    private JPanelAppliance m_appliancePanel;

    private JScrollPane m_applianceScrollPane;

    private JLayeredPane m_layeredPane;

    private Dimension m_sizeFrame;

    private PanelToolbarNormal m_toolbar;

    private boolean m_bWaitingForInitialKBMouseStatus = true;

    // Windows specific attributes
    private Win32Library m_libWin32;

    private boolean m_bWin32LibraryLoaded = false;

    private int m_nHWND = 0;

    // Property indicates, if init Run
    private boolean m_bInitRun = false;

    // Members specific for AltKey handling
    private boolean m_bAltKeyPressed = false;

    private boolean m_bAltKeyReleaseOnTabOrEscSent = false;

    // Members specific for CtrKey handling
    private boolean m_bCtrlKeyPressed = false;

    private boolean m_bCtrlKeyReleaseOnEscSent = false;

    // Property is set when the window is deactivated and checked after an
    // ALT key release
    private boolean m_bWindowNotActiveCheckAltKey = false;

    // Property indicates that full screen mode was active and is being restored
    private boolean m_bFromFullScreenMode = false;

    // Stores the scan codes of the keys currently pressed
    protected Vector m_vKeyPressedList = new Vector();

    boolean m_bProcessingGeneratedKeyPress = false;

    private String m_szHelpURL;


    // indicates whether scaling controls are enabled
    private boolean m_bEnableScalingControls = true;

    private boolean m_bInInitWindow = false;

    private boolean m_bResizingVideoWindow = false;

    private String m_szTitleOrig;

    private boolean m_bThrottleScalingActive = false;

    private boolean m_bInitWindowCalledSinceScaling = false;

    private boolean m_bWaitCursorActive = false;

    private boolean m_bSingleCursorModeActive = false;

    private boolean m_bTerminated = false;

    private boolean m_bKeyboardHooked = false;

    protected boolean m_bCloseSession = false;

    private boolean m_bFullScreen = false;


    // indicates whether native Java key codes are used
    private boolean m_bUseNativeJavaKeyCodes = false;

    private GraphicsConfiguration m_gc;

    // members that persist full screen bitmap characteristics while in
    // full screen mode
    private short m_sOrigBitmapWidth;

    private short m_sOrigBitmapHeight;

    private int m_nOrigDecimationFactor;

    private boolean m_bOrigAutoScale;

    private boolean m_bOrigFullScale;
    // end members that persist full screen bitmap characteristics while in
    // full screen mode

    private Point m_ptLocation = new Point(0, 0);

    private boolean m_bAlreadySizing = false;

    private boolean m_bVideoStopped = false;

    private int nCurrentCursorType = -1;

    private boolean b_KeyListenerActivated = false;

    private boolean b_ignorekey = false;

    private boolean b_CapsLockBreakPending = false;

    private boolean m_bWindowsOS = false;


    /**
     * Constructor that uses appliance session data for UI characteristics.
     * 
     * @param applianceSession
     *            appliance session
     * @param szHelpURL
     *            URL of help
     * @param bUseNativeJavaKeyCodes
     *            indicates whether to use native Java key codes
     **********************************************************************/
    public JFrameViewer(ApplianceSession applianceSession, String szHelpURL,
            boolean bUseNativeJavaKeyCodes)
    {
        // The session must be assigned before setupPanes and initWindow. Panel creation and
        // addNotify both use it.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer constructor)");
        // Initialize member variables
        Locale locale = Locale.getDefault();
        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer constructor)" + " locale country="
                        + locale.getCountry() + " variant="
                        + locale.getVariant() + " language="
                        + locale.getLanguage());

        m_bUseNativeJavaKeyCodes = bUseNativeJavaKeyCodes;

        // member variables specific for the OS specific API
        if (OS.isWindows())
        {
            m_bWindowsOS = true;
            // get Win32Library variable
            try
            {
                m_libWin32 = new Win32Library();
                // If the native library fails to load, the error is logged and the key events come
                // from Java, as tested below.
                Win32Library.initLib();
            }
            catch (UnsatisfiedLinkError e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }

            m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();
        }
        else if (OS.isLinux())
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "Was Linux native library loaded? "
                            + (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
        }
        else if (OS.isSolaris())
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "Was Solaris native library loaded? "
                            + (SolarisLibrary.isLibraryLoaded() ? "YES"
                                    : "NO"));
        }
        // member variables specific for handling text string content
        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;

        // register window with appliance session
        m_applianceSession.registerWindow(this);
        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer constructor) after registerWindow");

        // set the title of the window
        if ((m_applianceSession.getTitle() != null)
                && (m_applianceSession.getTitle().length() != 0))
        {
            this.setTitle(m_applianceSession.getTitle());
        }
        else
        {
            this.setTitle(RES.getString("JFrameViewer_Video_Session_Viewer"));
        }

        // setup the various GUI panes that are part of this window
        setupPanes(null);

        // if use java key codes, add a KeyListener, if using the native
        // key hooks, don't add KeyListener
        if (!m_bWin32LibraryLoaded && !LinuxLibrary.isLibraryLoaded()
                && !SolarisLibrary.isLibraryLoaded())
        {
            // add keyListener to appliance panel
            DSKeyListener keyListener =
                    new DSKeyListener(m_applianceSession);
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer constructor) adding key listener:"
                            + keyListener);
            m_appliancePanel.addKeyListener(keyListener);
            m_appliancePanel.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent mouseEvent)
                {
                    mouseEvent.getComponent().requestFocusInWindow();
                }
            });
        }

        ApplianceSessionInfo info =
                m_applianceSession.getPersistentDataReference();
        nCurrentCursorType = info.getLocalCursorType();

        initWindow(m_applianceSession, 0, 0, info.getPanedWidth(),
                info.getPanedHeight(), info.getVideoWidth(),
                info.getVideoHeight(), info.getDecimationFactor());

        // restore frame to MIN size, if there is no indication that
        // user had previously scaled frame to MAX settings

        if ((!info.isAutoScale() && !info.isFullScale())
                && (m_appliancePanel.getBitmapWidth() <= 640
                        && m_appliancePanel.getBitmapHeight() <= 480))
        {
            Thread resizeCheckThread = new Thread(new Runnable()
            {

                public void run()
                {
                    showBusyCursor(true);
                    m_applianceSession.getPersistentData();
                    try
                    {
                        Thread.sleep(1500);
                    }
                    catch (InterruptedException e)
                    {
                    }
                    Trace.logInfo(TRACE_CONTEXT,
                            "Resetting the Frame to the Minimum size that it can be outside of Auto and Full");
                    GuiUtils gutils = new GuiUtils();
                    gutils.setScaling(m_applianceSession, false, 640, 480);
                    showBusyCursor(false);
                }
            });
            resizeCheckThread.start();
        }
        // Cleared so setKeyboardLocks sends the local lock states now. The thread below clears it
        // again only after the server has reported.
        m_bWaitingForInitialKBMouseStatus = false;
        setKeyboardLocks();

        new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
            }
        };

        m_gc = getGraphicsConfiguration();

        // The thread starts in its own constructor, so the object is not stored.
        Thread waitForInitialKBMouseStatus =
                new ThreadWaitForInitialKBMouseStatus();
    }


    /**
     * Constructor used when returning from full screen mode.
     * 
     * @param panel
     *            JPanelAppliance, originally used in full screen frame
     * @param applianceSession
     *            appliance session, parent of this frame
     * @param gc
     *            GraphicsConfiguration that should be used to initialized this
     *            new frame
     * @param ptLocation
     *            Point screen location original to full screen frame in full
     *            screen mode
     * @param sizeFrame
     *            Dimension frame size of original full screen frame
     * @param bUseNativeJavaKeyCodes
     *            indicates whether to use native Java key codes
     * @param bResolutionChanged
     *            indicates video resolution changed during full screen mode
     * @param bSingleCursorMode
     *            indicates whether to activate single cursor mode
     **********************************************************************/
    public JFrameViewer(JPanelAppliance panel,
            ApplianceSession applianceSession, GraphicsConfiguration gc,
            Point ptLocation, Dimension sizeFrame,
            boolean bUseNativeJavaKeyCodes, boolean bResolutionChanged,
            boolean bSingleCursorMode)
    {
        // call super constructor
        super(gc);
        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer constructor)" + " original location x="
                        + ptLocation.x + " y=" + ptLocation.y
                        + " original size width=" + sizeFrame.width
                        + " height=" + sizeFrame.height
                        + " bResolutionChanged=" + bResolutionChanged);

        // mark that this frame is being restored from full screen mode
        m_bFromFullScreenMode = true;

        m_gc = gc;

        // save key presses setting
        m_bUseNativeJavaKeyCodes = bUseNativeJavaKeyCodes;
        // get Win32Library variable
        try
        {
            m_libWin32 = new Win32Library();
        }
        catch (UnsatisfiedLinkError e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        // member variables
        m_appliancePanel = panel;
        m_applianceSession = applianceSession;

        // have appliance panel ignore video data
        // while frames are changing
        m_appliancePanel.ignoreVideoData(true);

        // set the title of the window
        if ((m_applianceSession.getTitle() != null)
                && (m_applianceSession.getTitle().length() != 0))
        {
            this.setTitle(m_applianceSession.getTitle());
        }
        else
        {
            this.setTitle(RES.getString("JFrameViewer_Video_Session_Viewer"));
        }

        // setup the various GUI panes that are part of this window
        setupPanes(m_appliancePanel);

        ApplianceSessionInfo info =
                m_applianceSession.getPersistentDataReference();

        nCurrentCursorType = info.getLocalCursorType();

        // Shown before sizing so that the insets used by later size calculations are real.
        setVisible(true);
        setLocation(ptLocation);
        setSize(sizeFrame);

        // make this the default window

        m_applianceSession.setApplianceWindow(this);

        // register window with appliance session
        m_applianceSession.registerWindow(this);

        // start receiving video data again
        m_appliancePanel.ignoreVideoData(false);

        // If the resolution changed without full or auto scale, video is restarted to get the old
        // size back. Full scale asks for full scale again, and everything else just refreshes.
        if (bResolutionChanged
                && (!info.isFullScale() & !info.isAutoScale()))
        {
            // panel size has to be restored from original info
            // because panel size was not changed, just the panel
            // image size when full screen is activated
            try
            {
                // require panel to work with restored panel size
                m_applianceSession.cmdStartVideo();
            }
            catch (IOException ioe)
            {
                Trace.logError("VideoViewerTrace",
                        ioe.getMessage(), ioe);
            }
        }
        else if (info.isFullScale())
        {
            try
            {
                // require panel to work with fullscale
                m_applianceSession.cmdFullScale();
            }
            catch (IOException ioe)
            {
                Trace.logError("VideoViewerTrace",
                        ioe.getMessage(), ioe);
            }
        } // end else bFullScale
        else
        {
            try
            {
                // do a refresh pane
                m_applianceSession.cmdRefreshPane();
            }
            catch (IOException ioe)
            {
                Trace.logError("VideoViewerTrace",
                        ioe.getMessage(), ioe);
            }
        } // end else

        // if currently in auto scale mode, toolbar creation will be handled
        // in JFrameViewer.initWindow during resize
        // create toolbar
        if (!info.isAutoScale())
        {
            initToolbar(m_applianceSession);
        }

        m_appliancePanel.repaint();

        // if in single cursor mode, turn it back on
        activateSingleCursorMode(bSingleCursorMode);
    }


    /**
     * Initialize any additional members of the JFrame
     **********************************************************************/
    protected void initialize()
    {
    }


    public void setLinuxKeyboardPassThru(boolean on, Component windows)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "setLinuxKeyboardPassThru:" + on + " KeyListener Activated:"
                        + b_KeyListenerActivated);

        if (b_KeyListenerActivated)
        {
            try
            {
                LinuxLibrary.setKeyboardPassThru(on, windows);
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT,
                        "Exception:" + e.getMessage(), e);
            }
        }
    }

    public void setSolarisKeyboardPassThru(boolean on, Component windows)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "setSolarisKeyboardPassThru:" + on + " KeyListener Activated:"
                        + b_KeyListenerActivated);

        if (b_KeyListenerActivated)
        {
            try
            {
                SolarisLibrary.setKeyboardPassThru(on, windows);
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Exception:" + e.getMessage(),
                        e);
            }
        }
    }

    /**
     * Setup the various GUI panes that this frame is composed of. (Not done in
     * constructor because so much stuff needs initialized.)
     * 
     **********************************************************************/
    private void setupPanes(JPanelAppliance appliancePanel)
    {
        // icon

        try
        {
            setIconImage(new ImageIcon(JFrameViewer.class
                    .getResource("images/connectvideo16.gif")).getImage());
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        // layered pane

        m_layeredPane = getLayeredPane();

        // appliance panel

        if (appliancePanel == null)
        {
            if (OS.isLinux())
            {
                m_appliancePanel =
                        new JPanelApplianceNonBuffered(m_applianceSession);
            }
            else
            {
                m_appliancePanel = new JPanelAppliance(m_applianceSession);
            }
        }

        m_applianceScrollPane =
                new JScrollPane(m_appliancePanel,
                        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Layer 1 keeps the video under the toolbar, which is added on layer 2.
        m_layeredPane.setLayer(m_applianceScrollPane, 1);
        m_layeredPane.add(m_applianceScrollPane);

        // lay out the scroll pane over the whole frame
        m_applianceScrollPane.setBounds(0, 0, this.getSize().width,
                this.getSize().height);
        m_applianceScrollPane.setVisible(true);

        // window listener
        this.addWindowListener(new ApplianceWindowListener());

        // component listener
        this.addComponentListener(new ApplianceComponentListener());

        // frame size
        m_sizeFrame = new Dimension(this.getSize());

        try
        {
            jbInit();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "jbInit error", e);
        }

        // perform any added initialization
        initialize();
    }


    /**
     * jbInit
     * 
     * @throws Exception
     **********************************************************************/
    private void jbInit() throws Exception
    {
        // Closing is handled by ApplianceWindowListener, which can ask for confirmation before the
        // frame goes away.
        this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

        m_applianceScrollPane.setBorder(null);

        Insets windowInsets =
                Toolkit.getDefaultToolkit().getScreenInsets(
                        getGraphicsConfiguration());
        this.setLocation(windowInsets.left, windowInsets.top);
    }


    /**
     * Get the size of the JFrame that corresponds to a pixel array of the
     * backing buffer with bitmap size in decimated values.
     * 
     * @param nWidth
     *            bitmap width of input parameter
     * @param nHeight
     *            bitmap height on input pararnter
     * @param nDecimationFactor
     *            decimation factor
     * @return Dimension object containing frame size
     **********************************************************************/
    private Dimension getFrameSize(int nWidth, int nHeight,
            int nDecimationFactor)
    {
        // this takes bitmap size, and returns the desired frame size
        Dimension sizeReturn;

        // get frame insets
        Insets insets = getInsets();

        // calculate app panel insets
        Insets insetsScrollPane = m_applianceScrollPane.getInsets();

        // add insets
        sizeReturn = new Dimension(nWidth / nDecimationFactor + insets.left
                + insets.right + insetsScrollPane.left + insetsScrollPane.right,
                nHeight / nDecimationFactor + insets.top + insets.bottom
                        + insetsScrollPane.top + insetsScrollPane.bottom);

        return sizeReturn;
    }


    /**
     * Initialize the video window.
     * 
     * @param applianceSession
     *            The appliance session associated with this window.
     * @param nOffsetX
     *            Pixel array x offset
     * @param nOffsetY
     *            Pixel array y offset
     * @param nBitmapWidth
     *            Bitmap width
     * @param nBitmapHeight
     *            Bitmap height
     * @param nVideoWidth
     *            Bit map video width
     * @param nVideoHeight
     *            Bitmap video height
     * @param nDecimationFactor
     *            number of pixels to decimate by. Not equal to 0 or 1 for
     *            downscaling.
     **********************************************************************/
    public void initWindow(ApplianceSession applianceSession, int nOffsetX,
            int nOffsetY, short nBitmapWidth, short nBitmapHeight,
            short nVideoWidth, short nVideoHeight, int nDecimationFactor)
    {
        initWindow(applianceSession, nOffsetX, nOffsetY, nBitmapWidth,
                nBitmapHeight, nVideoWidth, nVideoHeight, nDecimationFactor,
                true);
    }


    /**
     * Set the busy cursor, the bCursorBusy parameter determines whether the
     * busy cursor is set or restored
     * 
     * @param bCursorBusy
     *            indicates if cursor set to busy
     **********************************************************************/
    private void showBusyCursor(boolean bCursorBusy)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "showBusyCursor bCursorBusy=" + bCursorBusy);
        // The local cursor type is saved in nCurrentCursorType and restored from it when busy
        // ends.
        if (bCursorBusy)
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // local busy cursor type of the appliance panel
            m_appliancePanel.setLocalCursorType(DSCursor.DSCURSOR_WAIT);
        }
        else
        {

            m_appliancePanel.setLocalCursorType(nCurrentCursorType);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }


    /**
     * Initialize the video window.
     * 
     * @param applianceSession
     *            The appliance session associated with this window.
     * @param nOffsetX
     *            Pixel array x offset.
     * @param nOffsetY
     *            Pixel array y offset.
     * @param nBitmapWidth
     *            Bitmap width
     * @param nBitmapHeight
     *            Bitmap height
     * @param nVideoWidth
     *            Video width
     * @param nVideoHeight
     *            Video height
     * @param nDecimationFactor
     *            number of pixels to decimate by. Not equal to 0 or 1 for
     *            downscaling.
     * @param bEraseImage
     *            Indicates whether image shall be erased, and buttons reset
     **********************************************************************/
    public void initWindow(ApplianceSession applianceSession, int nOffsetX,
            int nOffsetY, short nBitmapWidth, short nBitmapHeight,
            short nVideoWidth, short nVideoHeight, int nDecimationFactor,
            boolean bEraseImage)
    {
        // initWindow sets the frame, scroll pane and panel to a bitmap size. In auto-scale mode it
        // may lower the resolution until the frame fits the usable screen area.
        Toolkit toolkit;
        Dimension sizeWindowMax;
        Dimension sizeScreen;
        Insets insetsScreen;

        // Guards against re-entry. setSize and validate below can raise resize events that would
        // call back in here with stale parameters.
        if (m_bInInitWindow)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer initWindow)"
                            + " already in initWindow not using these parameters,"
                            + " nBitmapWidth:" + nBitmapWidth + " nBitmapHeight:"
                            + nBitmapHeight + " nDecimationFactor:"
                            + nDecimationFactor);
            return;
        }

        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer initWindow)" + " nBitmapWidth:" + nBitmapWidth
                        + " nBitmapHeight:" + nBitmapHeight
                        + " nDecimationFactor:" + nDecimationFactor
                        + " bEraseImage:" + bEraseImage);

        // indicates whether the session info clone is released at the end
        boolean bClearInfo = true;

        // prevent nested calls of initWindow
        m_bInInitWindow = true;

        boolean bVisible = isVisible();

        // pack makes the frame displayable so that getInsets returns real values for getFrameSize.
        // Packing also triggers addNotify, so m_applianceSession must already be set.
        if (!bVisible)
        {
            pack();
        }

        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer initWindow)" + " isVisible: " + isVisible());

        // figure out new frame size
        m_sizeFrame =
                getFrameSize(nBitmapWidth, nBitmapHeight, nDecimationFactor);

        // if the new size of the controller frame is too large for the
        // screen, then use the next smaller resolution
        toolkit = Toolkit.getDefaultToolkit();
        sizeScreen = toolkit.getScreenSize();
        insetsScreen = toolkit.getScreenInsets(getGraphicsConfiguration());
        // The usable area is the screen minus the taskbar and other reserved insets. Only the
        // default screen size is used, even on a multi-monitor setup.
        sizeWindowMax =
                new Dimension(sizeScreen.width - insetsScreen.left
                        - insetsScreen.right,
                        sizeScreen.height - insetsScreen.top
                                - insetsScreen.bottom);

        boolean bFits = true;

        if (m_sizeFrame.getWidth() > sizeWindowMax.getWidth())
        {
            // frame will not fit horizontally, reduce bitmap width to fit

            m_sizeFrame =
                    new Dimension((int) sizeWindowMax.getWidth(),
                            (int) m_sizeFrame.getHeight());

            bFits = false;
        } // end frame will not fit horizontally, reduce bitmap width to fit

        if (m_sizeFrame.getHeight() > sizeWindowMax.getHeight())
        {
            // frame will not fit vertically, reduce bitmap height to fit

            m_sizeFrame =
                    new Dimension((int) m_sizeFrame.getWidth(),
                            (int) sizeWindowMax.getHeight());

            bFits = false;
        } // end frame will not fit vertically, reduce bitmap height to fit

        // retrieve a clone of the session info
        ApplianceSessionInfo info =
                m_applianceSession.getPersistentData();

        // if frame will not fit the desktop, set to next smaller resolution
        if (!bFits && info.isAutoScale()
                && m_applianceSession.areScalingControlsEnabled())
        {
            // stop video while the resolution is reduced
            try
            {
                m_applianceSession.cmdStopVideo();
            }
            catch (IOException e)
            {
            }

            Dimension sizeFrame = new Dimension(nBitmapWidth, nBitmapHeight);
            // Each step lowers the resolution through getNextSmallerResolution, which returns 640
            // x 480 as its lowest value; the loop stops there even if that does not fit.
            do
            {
                sizeFrame = getNextSmallerResolution(sizeFrame);
                nBitmapWidth = (short) sizeFrame.getWidth();
                nBitmapHeight = (short) sizeFrame.getHeight();
                m_sizeFrame =
                        getFrameSize(nBitmapWidth, nBitmapHeight, nDecimationFactor);
            }
            while ((m_sizeFrame.getWidth() > sizeWindowMax.getWidth()
                    || m_sizeFrame.getHeight() > sizeWindowMax.getHeight())
                    && sizeFrame.getWidth() > 640);

            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer initWindow)"
                            + " frame will not fit on desktop,"
                            + " next smallest resolution: " + sizeFrame.getWidth()
                            + " x " + sizeFrame.getHeight());

            try
            {
                info.setPanedWidth((short) sizeFrame.getWidth());
                info.setPanedHeight((short) sizeFrame.getHeight());

                // The clone is passed to the session below, so it is not terminated at the end.
                bClearInfo = false;

                m_applianceSession.setPersistentData(info);

                // allow a half second delay during resolution change
                int sleepFlag = 1;
                if (sleepFlag == 1)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (Exception ie)
                    {
                        Trace.logError(TRACE_CONTEXT, ie.getMessage(), ie);
                    }
                } // end sleepFlag = 1
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        } // end if frame will not fit the desktop, set to next smaller
          // resolution

        // set the scroll pane layout policy
        if (nDecimationFactor > 1 || info.isAutoScale())
        {
            // scaled image fills the view, never show scroll bars
            m_applianceScrollPane
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            m_applianceScrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
        }
        else
        {
            m_applianceScrollPane
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_applianceScrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        }

        // end scroll pane bars policy

        // set the size of the frame
        setSize((int) m_sizeFrame.getWidth(), (int) m_sizeFrame.getHeight());

        validate();

        // set the size of appliance panel
        m_appliancePanel.initPanelAppliance(m_applianceSession, nOffsetX,
                nOffsetY, nBitmapWidth, nBitmapHeight, nVideoWidth,
                nVideoHeight, nDecimationFactor, true, bEraseImage);

        // The preferred size drives the scroll pane's view size. It is the undecimated bitmap
        // size, not the shown size.
        m_appliancePanel.setPreferredSize(new Dimension(nBitmapWidth,
                nBitmapHeight));
        m_appliancePanel.revalidate();

        m_applianceScrollPane.setSize(m_layeredPane.getSize());
        m_applianceScrollPane.setVisible(true);
        m_appliancePanel.setVisible(true);

        m_applianceScrollPane.validate();

        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow)"
                + " m_sizeFrame width:" + m_sizeFrame.getWidth() + " Height:" +
                m_sizeFrame.getHeight() + " appliance panel width:" + m_appliancePanel.getWidth() +
                " Height:" + m_appliancePanel.getHeight() + " scroll pane width:" +
                m_applianceScrollPane.getWidth() + " Height:" + m_applianceScrollPane.getHeight()
                );

        // frame must be visible before toolbar update can occur
        if (!bVisible)
        {
            setVisible(true);
        }

        // update the location of the toolbar
        initToolbar(m_applianceSession);

        m_bInitRun = true;

        // Cleared before the toolbar placement below so later resize events are handled again.
        m_bInInitWindow = false;

        // Read by the waiting thread in throttleScaling to end its wait early.
        m_bInitWindowCalledSinceScaling = true;

        // keep the toolbar clear of the vertical scroll bar
        if ((!OS.isWindows()) && m_applianceScrollPane.isEnabled())
        {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer initWindow) (int) m_sizeFrame.getWidth()=" +
                    (int) m_sizeFrame.getWidth() +
                    " m_applianceScrollPane.getVerticalScrollBar().getWidth()=" + m_applianceScrollPane.getVerticalScrollBar().getWidth());
            m_toolbar
                    .setLocationOnParentResize((int) (m_sizeFrame.getWidth() - m_applianceScrollPane
                            .getVerticalScrollBar().getWidth()));
        }

        showBusyCursor(false);

        if (bClearInfo)
        {
            info.terminate();
        }
    }


    /**
     * This method determines the next smaller resolution that should be used.
     * As the screen of the computer is shrinking down it is preferred that we
     * take a resolution that is even and equal to other resolutions rather than
     * some odd numbers.
     * 
     * @param sizeFrame
     *            dimension of resolution of the current controller frame.
     * @return the new size of controller frame fame.
     **********************************************************************/
    public static Dimension getNextSmallerResolution(Dimension sizeFrame)
    {
        int frameWidth = (int) sizeFrame.getWidth();
        Dimension sizeNextSmaller = null;

        if (frameWidth > 1024)
        {
            sizeNextSmaller = new Dimension(1024, 768);
        }
        else if (frameWidth > 960)
        {
            sizeNextSmaller = new Dimension(960, 720);
        }
        else if (frameWidth > 896)
        {
            sizeNextSmaller = new Dimension(896, 672);
        }
        else if (frameWidth > 832)
        {
            sizeNextSmaller = new Dimension(832, 624);
        }
        else if (frameWidth > 768)
        {
            sizeNextSmaller = new Dimension(768, 576);
        }
        else if (frameWidth > 704)
        {
            sizeNextSmaller = new Dimension(704, 528);
        }
        else
        {
            sizeNextSmaller = new Dimension(640, 480);
        }
        return sizeNextSmaller;
    }


    /**
     * This method determines the next larger resolution that should be used.
     * 
     * @param sizeFrame
     *            dimension of resolution of the current controller frame.
     * @return the new size of controller frame fame.
     **********************************************************************/
    public static Dimension getNextLargerResolution(Dimension sizeFrame)
    {
        int frameWidth = (int) sizeFrame.getWidth();
        Dimension sizeNextSmaller = null;

        if (frameWidth < 640)
        {
            sizeNextSmaller = new Dimension(640, 480);
        }
        else if (frameWidth < 704)
        {
            sizeNextSmaller = new Dimension(704, 528);
        }
        else if (frameWidth < 768)
        {
            sizeNextSmaller = new Dimension(768, 576);
        }
        else if (frameWidth < 832)
        {
            sizeNextSmaller = new Dimension(832, 624);
        }
        else if (frameWidth < 896)
        {
            sizeNextSmaller = new Dimension(896, 672);
        }
        else if (frameWidth < 960)
        {
            sizeNextSmaller = new Dimension(960, 720);
        }
        else
        {
            sizeNextSmaller = new Dimension(1024, 768);
        }
        return sizeNextSmaller;
    }


    /**
     * This method determines the next resolution that should be used. If the
     * current width is narrower than 832, the next larger resolution is taken.
     * Otherwise the next smaller resolution is taken.
     * 
     * @param sizeFrame
     *            dimension of resolution of the current controller frame.
     * @return the new size of controller frame fame.
     **********************************************************************/
    public static Dimension getNextResolution(Dimension sizeFrame)
    {
        // For example, width 831 gives 832 x 624 (larger), while width 832 gives 768 x 576
        // (smaller).
        if (((int) sizeFrame.getWidth()) < 832)
            return getNextLargerResolution(sizeFrame);
        else
            return getNextSmallerResolution(sizeFrame);
    }


    /**
     * Enable scaling controls. This enables controls like autoscaling, full
     * scaling, and resizing.
     * 
     * @param bEnable
     *            if set to true, enable scaling controls. Otherwise, disable
     *            scaling controls.
     **********************************************************************/
    public void enableScalingControls(boolean bEnable)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer enableScalingControls) bEnable=" + bEnable);

        // Resizing depends on this only in auto-scale mode, where every resize changes the
        // resolution. m_toolbar must exist before this is called.
        m_bEnableScalingControls = bEnable;
        if (m_applianceSession.getPersistentDataReference().isAutoScale())
        {
            // in auto scale mode the frame is resizable only while scaling
            // controls are enabled
            setResizable(m_bEnableScalingControls);
        }

        // notify toolbar that controls should be adjusted
        m_toolbar.notifyEnableScalingChanged();
    }


    /**
     * Return whether single cursor mode is active
     * 
     * @return whether single cursor mode is active
     **********************************************************************/
    public boolean isSingleCursorActive()
    {
        return m_bSingleCursorModeActive;
    }


    /**
     * Activate single cursor mode on Windows
     * 
     * @param bActivate
     *            indicates whether to activate the mode or not
     **********************************************************************/
    public void activateSingleCursorMode(boolean bActivate)
    {
        // Only the Windows native library supports single cursor mode; on other platforms both
        // activation and reset do nothing.
        if (Win32Library.isWin32LibLoaded())
        {
            if (bActivate)
            {
                // get session info in order to segment the set of
                // single mouse options
                ApplianceSessionInfo info =
                        m_applianceSession.getPersistentDataReference();

                // save the original caption of the window
                m_szTitleOrig = getTitle();

                // default terminate key, used if the option can not be read
                KeyStroke keyStroke =
                        new KeyStroke(2, 67,
                                RES.getString("JFrameViewer_KEYCAP_F10"));

                try
                {
                    keyStroke = info.getSingleCursorTerminateKey();
                }
                catch (ExceptionRequestFailed ere)
                {
                    Trace.logError(TRACE_CONTEXT, ere.getMessage(), ere);
                }

                // format the single cursor mouse caption addition before
                // placing in the title bar of the frame
                Object objects[] = new Object[] { keyStroke.toString() };
                String szAddition =
                        MessageFormat.format(RES
                                .getString("JFrameViewer_Single_Mouse_Caption_Addition"),
                                objects);

                // place the caption addition to the title bar
                this.setTitle(m_szTitleOrig + szAddition);

                // get screen coordinates of the appliance panel
                Rectangle rectangle = m_appliancePanel.getBounds();
                Point point = rectangle.getLocation();
                SwingUtilities.convertPointToScreen(point, m_appliancePanel);

                m_libWin32.setSingleMouseMode(KeyStroke
                        .getScanCodeForStandardSelectionKeyStroke(keyStroke),
                        this, point.x, point.y,
                        (int) rectangle.getWidth()
                                / info.getDecimationFactor(),
                        (int) rectangle.getHeight()
                                / info.getDecimationFactor());

                // hide the cursor
                m_appliancePanel.initSingleCursor();

                // send the cursor align request
                try
                {
                    m_applianceSession.cmdMouseAlign();
                }
                catch (IOException ioe)
                {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }

                m_bSingleCursorModeActive = true;
            } // end if bActivate=true
            else
            {
                // reset the single cursor mouse mode
                if (m_bSingleCursorModeActive)
                {
                    m_libWin32.resetSingleMouseMode();
                    notifySingleCursorDeactivated();
                }
            } // end else bActivate != true
        }
    }


    /**
     * Initialize the toolbar.
     * 
     * @param applianceSession
     *            The appliance session associated with this window.
     **********************************************************************/
    public void initToolbar(ApplianceSession applianceSession)
    {
        // The old toolbar is removed and terminated before a new one is made, so at most one
        // toolbar is in the layered pane.
        ApplianceSessionInfo info = null;
        Trace.logInfo(TRACE_CONTEXT, "initToolbar");

        info = m_applianceSession.getPersistentDataReference();

        // if toolbar is not null
        if (m_toolbar != null)
        {
            try
            {
                Trace.logInfo(TRACE_CONTEXT, "initToolbar m_toolbar != null");

                m_layeredPane.remove(m_toolbar);

                Trace.logInfo(TRACE_CONTEXT, "initToolbar terminating toolbar");
                // terminate the toolbar
                m_toolbar.terminate();

                Trace.logInfo(TRACE_CONTEXT,
                        "initToolbar setting m_toolbar null so garbage collector finds it");
                m_toolbar = null;
                Trace.logInfo(TRACE_CONTEXT, "initToolbar repainting window");
                // make sure toolbar is gone
                applianceSession.getApplianceWindow().getPanelAppliance().repaint();
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        } // end if toolbar is not null

        Trace.logInfo(TRACE_CONTEXT,
                "initToolbar creating new toolbar"
                        + " width=" + info.getPanedWidth()
                        + " decimation factor=" + info.getDecimationFactor()
                        + "info.isPinPushed()=" + info.isPinPushed());

        // The toolbar is centred on the shown width. For example, paned width 1024 at decimation 2
        // gives width 512 and position 256.
        m_toolbar =
                new PanelToolbarNormal(info.getPanedWidth()
                        / info.getDecimationFactor() / 2, 0, info.getPanedWidth()
                        / info.getDecimationFactor(), this, m_nHWND,
                        m_appliancePanel, m_szHelpURL, applianceSession,
                        info.isPinPushed(), false, info.getToolbarHideDelay());
        // Layer 2 keeps the toolbar above the scroll pane on layer 1.
        m_layeredPane.setLayer(m_toolbar, 2);
        m_layeredPane.add(m_toolbar);

        m_toolbar.initToolbar(applianceSession);
    }


    /**
     * Retrieve this window's appliance panel.
     * 
     * @return The appliance panel contained in this window.
     **********************************************************************/
    public final JPanelAppliance getPanelAppliance()
    {
        return m_appliancePanel;
    }


    /**
     * Get the width of the bitmap.
     * 
     * @return bitmap width.
     **********************************************************************/
    public int getBitmapWidth()
    {
        return m_appliancePanel.getBitmapWidth();
    }


    /**
     * Get the height of the bitmap.
     * 
     * @return bitmap height.
     **********************************************************************/
    public int getBitmapHeight()
    {
        return m_appliancePanel.getBitmapHeight();
    }


    /**
     * Get pixel array width
     * 
     * @return pixel array width
     **********************************************************************/
    public int getPixelArrayWidth()
    {
        return m_appliancePanel.getPixelArrayWidth();
    }


    /**
     * Align the mouse.
     * 
     **********************************************************************/
    public void mouseAlign()
    {
        try
        {
            m_applianceSession.cmdMouseAlign();
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "mouseAlign error", e);
        }
    }


    /**
     * This method sets the connection type to the requested type.
     * 
     * @param nConnectionType
     *            the connection type to show
     **********************************************************************/
    public void setConnectionType(int nConnectionType)
    {
        try
        {
            m_toolbar.setConnectionStatus(nConnectionType);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * This method notifies the toolbar that locked mode was changed.
     * 
     **********************************************************************/
    public void notifyLockedModeChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer notifyLockedModeChanged");
        try
        {
            m_toolbar.notifyLockedOrReserveModeChanged();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * This method notifies the toolbar that reserve mode was changed.
     * 
     **********************************************************************/
    public void notifyReserveModeChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer notifyReserveModeChanged");
        try
        {
            m_toolbar.notifyLockedOrReserveModeChanged();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * This method notifies the toolbar when the manual video adjust dialog was
     * closed.
     * 
     **********************************************************************/
    public void notifyManualVideoAdjustDialogClosed()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer notifyManualVideoAdjustDialogClosed");
        try
        {
            m_toolbar.notifyManualVideoAdjustDialogClosed();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * This method notifies the toolbar that virtual media availability changed.
     * 
     **********************************************************************/
    public void notifyVmAvailableChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer notifyManualVideoAdjustDialogClosed");
        try
        {
            // notify toolbar to adjust state as appropriate
            m_toolbar.notifyVmAvailableChanged();
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * Notify frame that auto scale occured
     **********************************************************************/
    public void notifyAutoScaleOccured()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer notifyAutoScaleOccured");
        // size frame to appliance panel
        if ((m_applianceScrollPane.getHorizontalScrollBar().isVisible())
                || (m_applianceScrollPane.getVerticalScrollBar().isVisible()))
        {
            getSize();
            if (m_applianceScrollPane.getVerticalScrollBar().isVisible())
            {
                int width = m_applianceScrollPane.getVerticalScrollBar().getSize().width;
                width -= 1;
            }

            if (m_applianceScrollPane.getHorizontalScrollBar().isVisible())
            {
                int height = m_applianceScrollPane.getHorizontalScrollBar().getSize().height;
                height -= 1;
            }

            // resize frame
            setSize(m_appliancePanel.getWidth() + 3, m_appliancePanel
                    .getHeight()
                    + 3);
        }
    }


    /**
     * This method is called to notify this window of a power control change.
     * 
     **********************************************************************/
    public void notifyPowerControlChanged()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer notifyPowerControlChanged");
    }


    /**
     * This method hides and disposes the viewer window and marks the session
     * to be closed.
     * 
     **********************************************************************/
    public void terminate()
    {
        // This only marks the session for closing. windowClosed calls terminateSession when
        // m_bCloseSession is set, so the flag is set before the frame is disposed.
        m_bCloseSession = true;
        setVisible(false);
        dispose();
    }


    /**
     * This method performs cleanup for viewer window, it terminates the
     * session, and frees resources associated with the viewer window.
     * 
     **********************************************************************/
    private void terminateSession()
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer.terminate)");
        // Runs once. windowClosing and windowClosed can both reach this method.
        if (m_bTerminated)
        {
            return;
        }
        m_bTerminated = true;

        // turn off single cursor mode
        activateSingleCursorMode(false);

        try
        {
            // Each cleanup step has its own handler, so a failing session still lets the panel and
            // frame be released.
            m_applianceSession.terminateSession();
        }
        catch (Exception e)
        {
        }

        if (m_appliancePanel != null)
        {
            try
            {
                m_appliancePanel.terminatePanelAppliance();
            }
            catch (Exception e)
            {
            }
        }

        if (m_toolbar != null)
        {
            m_toolbar.terminate();
        }

        if (isVisible())
        {
            setVisible(false);
        }

        removeAll();

        dispose();

        m_appliancePanel = null;

        m_applianceScrollPane = null;

        m_sizeFrame = null;

        m_toolbar = null;

        m_ptLocation = null;
        // end clean up resources

    }


    /**
     * This method is required for the viewer component interface. It repaints
     * this window.
     * 
     **********************************************************************/
    public void repaintAppliance()
    {
        repaint();
    }


    /**
     * Bring window to the top.
     **********************************************************************/
    public void bringWindowToTop()
    {
        if (getState() == Frame.ICONIFIED)
        {
            // restore (de-iconify) window, before bringing to top
            setState(Frame.NORMAL);
        }

        toFront();

        m_appliancePanel.setVideoQueueSleepTimeActivated();
    }


    /**
     * This method is called to perform the appliance and frame resizing actions
     * required to perform full screen mode. This method does not handle
     * positioning and sizing of the panel appliance, scroll pane, or containing
     * frame.
     * 
     **********************************************************************/
    public void fullScreenToggle()
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer fullScreenToggle)");

        // The saved values below are read by restoreNormalWindowMode when full screen ends.
        ApplianceSessionInfo info =
                m_applianceSession.getPersistentDataReference();
        // close any open dialog
        if (m_applianceSession != null)
        {
            m_applianceSession.closeDlgManualVideoAdjust();
        }

        // if running on Linux or Solaris, turn off the keyboard pass through
        // before hiding frame
        if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
        {
            if (LinuxLibrary.isLibraryLoaded())
            {
                setLinuxKeyboardPassThru(false, this);
            }
            else
            {
                setSolarisKeyboardPassThru(false, this);
            }

            // inform server to cease sending keystrokes when this
            // window loses focus
            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch (IOException ioExcep)
            {
                Trace.logError("VideoViewerTrace",
                        ioExcep.getMessage(), ioExcep);
            }
        }

        // hide appliance panel first, so not visible while resizing progresses
        m_appliancePanel.setVisible(false);

        m_sOrigBitmapWidth = info.getPanedWidth();
        m_sOrigBitmapHeight = info.getPanedHeight();
        m_nOrigDecimationFactor = info.getDecimationFactor();
        m_bOrigAutoScale = info.isAutoScale();
        m_bOrigFullScale = info.isFullScale();
        m_sizeFrame = this.getSize();
        int cursorType = info.getLocalCursorType();

        // if single cursor mode, turn off
        boolean bSingleCursor =
                m_applianceSession.getApplianceWindow()
                        .isSingleCursorActive();
        // The cursor type is set to none (the clear cursor) while the full-screen frame is built
        // and restored afterwards. Single cursor mode is then turned on in the new frame.
        if (bSingleCursor)
        {
            info.setLocalCursorType(DSCursor.DSCURSOR_NONE);
        }

        JFrameFullScreen fullScreenFrame =
                new JFrameFullScreen(m_applianceSession, m_ptLocation, m_sizeFrame);
        setVisible(false);

        // set cursor type back
        if (bSingleCursor)
        {
            info.setLocalCursorType(cursorType);
        }

        fullScreenFrame.activateSingleCursorMode(bSingleCursor);

        // if running on Linux platform, fully dispose of this frame
        if (OS.isLinux())
        {
            // release the resources associated with this JFrame
            if (m_toolbar != null)
            {
                m_toolbar.terminate();
            }

            m_appliancePanel = null;

            m_applianceScrollPane = null;

            m_sizeFrame = null;

            m_toolbar = null;

            m_ptLocation = null;

            dispose();
        }
    }


    /**
     * This method is to be called when full screen mode is canceled to perform
     * the necessary appliance and frame resizing actions required to exit into
     * normal windowed mode. This method does not handle positioning and sizing
     * of the panel appliance, scroll pane, or containing frame.
     * 
     **********************************************************************/
    public void restoreNormalWindowMode()
    {
        ApplianceSessionInfo info;

        // hide appliance panel first, so not visible while resizing progresses
        m_appliancePanel.setVisible(false);

        // make this the default window
        m_applianceSession.setApplianceWindow(this);

        // move appliance panel first
        m_appliancePanel.setLocation(0, 0);

        // The panel is moved back into this window's viewport from the full-screen frame.
        m_applianceScrollPane.getViewport().add(m_appliancePanel);

        // get session info to resize the frame and appliance,
        // or change resolution
        info = m_applianceSession.getPersistentData();
        try
        {
            info.setPanedWidth(m_sOrigBitmapWidth);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameViewer.restoreNormalWindowMode)" + " setPanedWidth error",
                    e);
        }

        try
        {
            info.setPanedHeight(m_sOrigBitmapHeight);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameViewer.restoreNormalWindowMode)" + " setPanedHeight error",
                    e);
        }

        // setDecimationFactor is called before setAutoScale
        try
        {
            info.setDecimationFactor(m_nOrigDecimationFactor);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameViewer.restoreNormalWindowMode)"
                            + " decimationFactor error", e);
        }

        try
        {
            info.setAutoScale(m_bOrigAutoScale);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameViewer.restoreNormalWindowMode)" + " autoscale error", e);
        }

        try
        {
            info.setFullScale(m_bOrigFullScale);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameViewer.restoreNormalWindowMode)" + " fullscale error", e);
        }

        m_applianceSession.setPersistentData(info);

        // change frame state from maximized to normal
        // before resizing the frame
        this.setExtendedState(Frame.NORMAL);

        // if appliance panel image size changed, require server to start video,
        // to force new image size
        if (    (m_appliancePanel.getBitmapWidth()
                    != m_sOrigBitmapWidth)
                || (m_appliancePanel.getBitmapHeight()
                    != m_sOrigBitmapHeight)
                || (m_appliancePanel.getDecimationFactor()
                    != m_nOrigDecimationFactor)
            )
        {
            try
            {
                // require panel to work with restored panel size
                m_applianceSession.cmdStartVideo();
            }
            catch (IOException ioe)
            {
                Trace.logError(TRACE_CONTEXT,
                        "(JFrameFullScreen constructor)" + " cmdStartVideo error", ioe);
            }
        } // end panel size was changed when full screen was activated

        m_appliancePanel.setVisible(true);

        setVisible(true);
        // restore the pinned toolbar, otherwise hide it
        if (m_applianceSession.getPersistentDataReference().isPinPushed())
        {
            m_toolbar.restorePinPush();
        }
        else
        {
            m_toolbar.hideToolbar();
        }
    }


    /**
     * Activate the menu of this window.
     * 
     * @return true if activation suceeded. false otherwise.
     **********************************************************************/
    public boolean activateMenu()
    {
        // declare the return variable.
        boolean bReturn = false;

        try
        {
            // if alt key currently pressed, or keyboard hooked,
            // keep the keyboard pass through as it is

            if (!m_bAltKeyPressed && !m_bKeyboardHooked)
            {
                // turn off keyboard pass through, so keys activate menus
                if (LinuxLibrary.isLibraryLoaded())
                {
                    setLinuxKeyboardPassThru(false, this);
                }
                else if (SolarisLibrary.isLibraryLoaded())
                {
                    setSolarisKeyboardPassThru(false, this);
                }
            } // end if alt key not pressed

            m_toolbar.activateMenu();
            bReturn = true;
        }

        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        return bReturn;
    }


    /**
     * This method uses the appliance session to get the session information.
     * Once the information is extracted the information is modified to set the
     * autoscale to the value of bAutoScale. Last the new information is placed
     * back into the appliance session.
     * 
     * @param bAutoScale
     *            if set to true, then autoscale will be enabled, otherwise
     *            autoscale will be disabled.
     **********************************************************************/
    void setPersistentDataForAutoScale(boolean bAutoScale)
    {
        try
        {
            ApplianceSessionInfo info =
                    m_applianceSession.getPersistentData();
            info.setAutoScale(bAutoScale);
            // full scale is turned off
            info.setFullScale(false);
            m_applianceSession.setPersistentData(info);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * This method uses the appliance session to get the session information.
     * Once the information is extracted the information is modified to set the
     * autoscale to the value of bAutoScale and the paned size. Last the new
     * information is placed back into the appliance session.
     * 
     * @param bAutoScale
     *            if set to true, then autoscale will be enabled, otherwise
     *            autoscale will be disabled.
     * @param nWidth
     *            paned width
     * @param nHeight
     *            paned height
     **********************************************************************/
    void setPersistentDataForAutoScale(boolean bAutoScale, int nWidth,
            int nHeight)
    {
        try
        {
            ApplianceSessionInfo info =
                    m_applianceSession.getPersistentData();
            info.setAutoScale(bAutoScale);
            // full scale is turned off
            info.setFullScale(false);
            info.setPanedWidth((short) nWidth);
            info.setPanedHeight((short) nHeight);
            // Leaving auto-scale returns to full resolution, because only auto-scale uses
            // decimation here.
            if (!bAutoScale)
            {
                info.setDecimationFactor(1);
            }
            m_applianceSession.setPersistentData(info);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }


    /**
     * Throttle scaling: ignore video data until the window has been
     * reinitialized or a timeout expires, then refresh the pane.
     * 
     * @param bAutoScale
     *            indicates auto scale mode
     **********************************************************************/
    private void throttleScaling(boolean bAutoScale)
    {
        // throttleScaling holds back video rendering until initWindow runs, or for at most 2 s (3
        // s on Linux and Solaris), and then refreshes the pane.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer.throttleScaling)");

        // do not allow nested calls to throttle scaling
        if (m_bThrottleScalingActive)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer.throttleScaling)"
                            + " exiting because throttle scaling already active");
            return;
        }

        m_bThrottleScalingActive = true;

        // turn off the rendering of video data until frame size restored
        m_appliancePanel.ignoreVideoData(true);

        if (bAutoScale)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer.throttleScaling)"
                            + " bAutoScale true, disabling resizing");
        }

        m_bInitWindowCalledSinceScaling = false;

        // start new thread to wait for appliance panel size to change
        Thread verifyPaneResize = new Thread(new Runnable()
        {
            public void run()
            {
                // The wait is 20 checks of 100 ms, about 2 s; on Linux and Solaris it is 30
                // checks, about 3 s.
                int nTries = 20;
                // wait longer on Linux and Solaris
                if (OS.isLinux() || OS.isSolaris())
                {
                    nTries = 30;
                }

                // wait for resize to occur
                while ((!m_bInitWindowCalledSinceScaling) && (nTries-- > 0))
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                } // end wait for resize to occur

                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer.throttleScaling)" + " out of loop");

                // Cleared before video is resumed, so a resize that arrives next is handled, not
                // dropped.
                m_bThrottleScalingActive = false;
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer.throttleScaling)"
                                + " m_bThrottleScalingActive = false");

                // turn on the rendering of video data
                m_appliancePanel.ignoreVideoData(false);

                // refresh pane
                try
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "(JFrameViewer throttleScaling)"
                                    + " calling cmdRefreshPane");
                    m_applianceSession.cmdRefreshPane();
                    showBusyCursor(false);
                }
                catch (IOException e)
                {
                }
            }
        });
        verifyPaneResize.start();

        if (bAutoScale)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer.throttleScaling)"
                            + " bAutoScale true, enabling resizing");
        }
    }


    /**
     * Resize the video window for the width passed in.
     * 
     * @param nWidth
     *            pixel array width.
     * @param nHeight
     *            pixel array height.
     **********************************************************************/
    public void resizeVideoWindow(int nWidth, int nHeight)
    {
        resizeVideoWindow(nWidth, nHeight, true);
    }


    /**
     * Resize the video window for the width passed in.
     * 
     * @param nWidth
     *            pixel array width
     * @param nHeight
     *            pixel array height
     * @param bEraseImage
     *            Indicates whether image shall be erased, and buttons reset
     **********************************************************************/
    public void resizeVideoWindow(int nWidth, int nHeight, boolean bEraseImage)
    {
        // set the member that stops the normal processing of
        // resize events as they come through
        m_bResizingVideoWindow = true;

        ApplianceSessionInfo info =
                m_applianceSession.getPersistentDataReference();
        int cursorType = info.getLocalCursorType();

        // if single cursor mode, turn off
        boolean bSingleCursor =
                m_applianceSession.getApplianceWindow()
                        .isSingleCursorActive();
        // Single cursor mode holds a screen rectangle for the old panel size. It is turned off for
        // the resize and turned back on afterwards with the new bounds.
        if (bSingleCursor)
        {
            info.setLocalCursorType(DSCursor.DSCURSOR_NONE);
            activateSingleCursorMode(false);

            // wait until the title and mode flag have been restored
            int nDelay = 100;
            while (m_bSingleCursorModeActive && (nDelay-- > 0))
            {
                try
                {
                    Thread.sleep(20);
                }
                catch (InterruptedException ie)
                {
                }
            }

        }

        Trace.logInfo(TRACE_CONTEXT, "(JFrameAppliance resizeVideoWindow)"
                + " nWidth:" + nWidth + " nHeight:" + nHeight);

        // retrieve a clone of the session info
        ApplianceSessionInfo infoClone =
                m_applianceSession.getPersistentData();

        try
        {
            infoClone.setPanedWidth((short) nWidth);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameAppliance rescaleVideo)" + " setPanedWidth error", e);
        }

        try
        {
            infoClone.setPanedHeight((short) nHeight);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT,
                    "(JFrameAppliance rescaleVideo)" + " setPanedHeight error", e);
        }

        // The session must already hold the new size before initWindow reads the scaling state.
        m_applianceSession.setPersistentData(infoClone);

        initWindow(m_applianceSession, 0, 0, (short) nWidth, (short) nHeight,
                infoClone.getVideoWidth(), infoClone.getVideoHeight(),
                infoClone.getDecimationFactor(), bEraseImage);

        m_bResizingVideoWindow = false;

        // if single cursor mode was turned off at beginning of method, turn
        // back on
        if (bSingleCursor)
        {
            info.setLocalCursorType(cursorType);
            activateSingleCursorMode(bSingleCursor);
        }

    }


    /**
     * Return the frame of this window.
     * 
     * @return Frame reference to this JFrame
     **********************************************************************/
    public Frame getFrameWindow()
    {
        return this;
    }


    /**
     * Set the size of this window.
     * 
     * @param nWidth
     *            width of window
     * @param nHeight
     *            height of window
     **********************************************************************/
    public void setSize(int nWidth, int nHeight)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.setSize with nWidth and nHeight"
                        + "width=" + nWidth + " height=" + nHeight);

        // set the extended state to normal before resizing
        setExtendedState(Frame.NORMAL);

        super.setSize(nWidth, nHeight);
    }


    /**
     * Set the size of the window based on the dimensions object.
     * 
     * @param sizeWindow
     *            window size dimensions
     **********************************************************************/
    public void setSize(Dimension sizeWindow)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.setSize with dimension " + "width="
                        + sizeWindow.width + " height=" + sizeWindow.height);

        super.setSize(sizeWindow);
    }


    /**
     * This method performs cleanup for viewer window and closing this viewer
     * window. If closing succeeds, return true. Otherwise, return false.
     * 
     * @return true if close succeeded, false otherwise
     **********************************************************************/
    public boolean closeWindow()
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.closeWindow");

        // set return variable
        boolean bReturn = false;

        // Only the session's current window asks for confirmation and ends the session. A window
        // that was replaced closes without touching the session.
        if (m_applianceSession.getApplianceWindow() == this)
        {
            if (didUserConfirmOnClose())
            {
                m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
                terminateSession();
                bReturn = true;
            }
        }
        else
        {
            bReturn = true;
        }
        return bReturn;
    }


    /**
     * This method is designed to be called on a windowClosing event. The user is
     * asked to confirm closing if the connection is locked and not in reserve
     * mode.
     * 
     * @return true if user selected to close session, false if user selects to
     *         cancel close
     **********************************************************************/
    private boolean didUserConfirmOnClose()
    {
        boolean bReturn = true;

        // if this connection is locked by local user, but not in reserve mode,
        // warn user and allow opportunity to cancel terminate
        if (m_applianceSession.isLockedMode()
                && !m_applianceSession.isReserveModeActive())
        {
            // ask user if they want to close
            if (JOptionPane
                    .showConfirmDialog(
                            this,
                            RES
                                    .getString("JFrameViewer_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
                            RES
                                    .getString("JFrameViewer_CLOSE_SESSION_REQUESTED"),
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE) != JOptionPane.YES_OPTION)
            {
                // user answered no
                bReturn = false;
            }
        } // end locked mode, and not in reserve mode

        return bReturn;
    }


    /**
     * This method sets the keyboard locks on the remote host from the local
     * caps lock, num lock, scroll lock and kana lock states.
     * 
     **********************************************************************/
    void setKeyboardLocks()
    {
        boolean bLock = false;

        // do not set the locks until initial keyboard status has
        // been received
        if (!m_bWaitingForInitialKBMouseStatus)
        {
            // handle both windows and java platforms
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdCapsLockSet(m_libWin32
                            .isCapsLockSet());
                }
                catch (ExceptionRequestFailed erf)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "(JFrameViewer setKeyboardLocks)"
                                    + erf.getMessage(), erf);
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    bLock =
                            Toolkit.getDefaultToolkit().getLockingKeyState(
                                    KeyEvent.VK_CAPS_LOCK);

                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.setKeyboardLocks caps-lock bLock="
                                    + bLock);

                    m_applianceSession.cmdCapsLockSet(bLock);
                }
                catch (UnsupportedOperationException uoe)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "getLockingKeyState caps lock error", uoe);
                }
            }
            // do not handle other platforms for now

            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdNumLockSet(m_libWin32
                            .isNumLockSet());
                }
                catch (ExceptionRequestFailed erf)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "(JFrameViewer setKeyboardLocks)"
                                    + erf.getMessage(), erf);
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    bLock =
                            Toolkit.getDefaultToolkit().getLockingKeyState(
                                    KeyEvent.VK_NUM_LOCK);

                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.setKeyboardLocks num lock bLock="
                                    + bLock);

                    m_applianceSession.cmdNumLockSet(bLock);
                }
                catch (UnsupportedOperationException uoe)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "getLockingKeyState num-lock error", uoe);
                }
            }

            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdScrollLockSet(m_libWin32
                            .isScrollLockSet());
                }
                catch (ExceptionRequestFailed erf)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "(JFrameViewer setKeyboardLocks)"
                                    + erf.getMessage(), erf);
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    bLock =
                            Toolkit.getDefaultToolkit().getLockingKeyState(
                                    KeyEvent.VK_SCROLL_LOCK);

                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.setKeyboardLocks scroll lock bLock="
                                    + bLock);

                    m_applianceSession.cmdScrollLockSet(bLock);
                }
                catch (UnsupportedOperationException uoe)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "getLockingKeyState scroll lock error", uoe);
                }
            }

            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    m_applianceSession.cmdKanaLockSet(m_libWin32
                            .isKanaLockSet());
                }
                catch (ExceptionRequestFailed erf)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "(JFrameViewer setKeyboardLocks)"
                                    + erf.getMessage(), erf);
                }
            }
            else if (!OS.isLinux() && !OS.isSolaris())
            {
                try
                {
                    bLock =
                            Toolkit.getDefaultToolkit().getLockingKeyState(
                                    0x106);

                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.setKeyboardLocks scroll lock bLock="
                                    + bLock);

                    m_applianceSession.cmdKanaLockSet(bLock);
                }
                catch (UnsupportedOperationException uoe)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "getLockingKeyState kana lock error");
                }
            }

        } // end !m_bWaitingForInitialKBMouseStatus
        else
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
        }

        return;
    }


    /**
     * This method is called to notify the viewer of mouse wheel events.
     * 
     * @param wheelDelta
     *            wheel delta for mouse wheel
     * @param buttonState
     *            button state for mouse
     * @param ptMouse
     *            point of mouse
     * @param hwnd
     *            handle of window
     **********************************************************************/
    public void notifyMouseWheel(short wheelDelta, short buttonState,
            long ptMouse, long hwnd)
    {
        // forward the notification to the appliance panel
        if (m_appliancePanel != null)
        {
            m_appliancePanel.mouseScrollNotify(wheelDelta, buttonState, ptMouse,
                    hwnd);
        }
    }


    /**
     * This method is called by the native library to notify the viewer of key
     * press events on Linux.
     * 
     * @param sScanCode
     *            the scan code of the pressed key.
     * @param nKeyState
     *            lock key state (bit 0 num lock, bit 1 caps lock)
     **********************************************************************/
    public void notifyKeyPressedLinux(short sScanCode, int nKeyState)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.notifyKeyPressedLinux sScanCode:" + sScanCode
                        + " nKeyState=" + nKeyState);

        // For example, nKeyState 3 sets both num lock and caps lock on the remote host, and 2 sets
        // caps lock only.
        boolean bNumLock = (nKeyState & 0x01) != 0;
        boolean bCapsLock = (nKeyState & 0x02) != 0;

        // set remote locks from the local state
        m_applianceSession.cmdNumLockSet(bNumLock);
        m_applianceSession.cmdCapsLockSet(bCapsLock);

        notifyKeyPressed(sScanCode);
    }


    /**
     * This method is called by the native library to notify the viewer of key
     * press events.
     * 
     * @param sScanCode
     *            the scan code of the pressed key.
     **********************************************************************/
    public void notifyKeyPressed(short sScanCode)
    {
        // With the Solaris library, the scan code is sent shifted by one through cmdKeyPressed,
        // and none of the handling below applies.
        if (SolarisLibrary.isLibraryLoaded())
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.notifyKeyPressed Solaris KeyPress sScanCode:"
                            + sScanCode);

            m_applianceSession.cmdKeyPressed(sScanCode + 1);

            // For these two shifted codes, the release is sent right after the press.
            // notifyKeyReleased sends a press before their release to match.
            if ((sScanCode + 1 == 83) || (sScanCode + 1 == 57))

            {
                m_applianceSession.cmdKeyReleased(sScanCode + 1);
            }
            return;
        }
        // ignore key presses while the window is deactivated
        if (b_ignorekey)
        {
            return;
        }

        // on Windows, ignore scan codes 107 and 108 unless the keyboard is
        // hooked
        if (    !m_bKeyboardHooked
                && (sScanCode == 107 || sScanCode == 108)
                && OS.isWindows()
            )
        {
            return;
        }

        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.notifyKeyPressed sScanCode:" + sScanCode);

        if (LinuxLibrary.isLibraryLoaded())
        {
            // add the key to the list of pressed keys
            if (!m_bProcessingGeneratedKeyPress)
            {
                m_vKeyPressedList.addElement(new Short(sScanCode));
            }
        }

        // check if alt or ctrl key pressed, but only if keyboard not hooked
        if (!m_bKeyboardHooked)
        {
            if (sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_RIGHT)
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "JFrameViewer.notifyKeyPressed ALT key pressed");
                m_bAltKeyPressed = true;
                // clear flag indicating fake key events to release alt key sent
                m_bAltKeyReleaseOnTabOrEscSent = false;
            } // end if alt key pressed
            else if (sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_RIGHT)
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "JFrameViewer.notifyKeyPressed CTRL key pressed");
                m_bCtrlKeyPressed = true;
                // clear flag indicating fake key events to release ctrl key sent
                m_bCtrlKeyReleaseOnEscSent = false;
            } // end if ctrl key pressed

        } // end if keyboard not hooked

        // send key pressed notification to server
        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);
        // on Windows, these keys are released right after being pressed
        if (
                    (sScanCode == 112
                        || sScanCode == 41
                        || sScanCode == 58
                    )
                    && m_bWindowsOS
                )
        {
            m_applianceSession.cmdScanKeyReleased(sScanCode);
        }
    }


    /**
     * This method is called by the native library to notify the viewer of key
     * release events.
     * 
     * @param sScanCode
     *            the scan code of the released key.
     **********************************************************************/
    public void notifyKeyReleased(short sScanCode)
    {
        if (SolarisLibrary.isLibraryLoaded())
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.notifyKeyReleased Solaris KeyRelease sScanCode:"
                            + sScanCode);

            if ((sScanCode + 1 == 83) || (sScanCode + 1 == 57))
            {
                m_applianceSession.cmdKeyPressed(sScanCode + 1);
            }

            m_applianceSession.cmdKeyReleased(sScanCode + 1);

            return;
        }

        // Any key release clears the deactivation mark, so the delayed check started below only
        // acts if the window is deactivated again within 500 ms.
        m_bWindowNotActiveCheckAltKey = false;

        // on Windows, ignore scan codes 107 and 108 unless the keyboard is
        // hooked
        if (    !m_bKeyboardHooked
                && (sScanCode == 107 || sScanCode == 108)
                && OS.isWindows()
            )
        {
            return;
        }

        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.notifyKeyReleased sScanCode:" + sScanCode);

        if (LinuxLibrary.isLibraryLoaded())
        {
            // check if current key release is for a key we've received a key
            // pressed for, if not, generate the missing key press,
            // otherwise remove the key from the list of keys being pressed

            Short storedKeyPress = getKeyPressForScanCode(sScanCode);
            if ((storedKeyPress == null) && (sScanCode != 28)
                    && (sScanCode != 57)
                    && (sScanCode != 1))
            {
                // synthesize and send a previous key pressed
                Trace
                        .logInfo(
                                TRACE_CONTEXT,
                                "Generating missing key press for sScanCode:"
                                        + sScanCode);
                m_bProcessingGeneratedKeyPress = true;
                notifyKeyPressed(sScanCode);
                m_bProcessingGeneratedKeyPress = false;
            } // end synthesize and send a previous key pressed
            else
            {
                // When storedKeyPress is null (one of the excluded codes), removeElement finds no
                // entry and the list is unchanged.
                m_vKeyPressedList.removeElement(storedKeyPress);
            }
        } // end handle x11 library loaded

        // check if alt or ctrl key released, but only if keyboard not hooked
        if (!m_bKeyboardHooked)
        {
            if (sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_RIGHT)
            {
                if (!m_bAltKeyReleaseOnTabOrEscSent)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                    // if the window was deactivated meanwhile, send extra ALT
                    // key events
                    Thread checkDeactivated = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                            }
                            Trace.logInfo(TRACE_CONTEXT,
                                    "JFrameViewer.notifyKeyReleased Check if window deactivated recently.");
                            if (m_bWindowNotActiveCheckAltKey)
                            {
                                m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
                                m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
                                m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
                            }
                            m_bWindowNotActiveCheckAltKey = false;
                        }
                    });
                    checkDeactivated.start();
                }
                m_bAltKeyPressed = false;
                Trace.logInfo(TRACE_CONTEXT,
                        "JFrameViewer.notifyKeyReleased ALT key released");
                m_bAltKeyReleaseOnTabOrEscSent = false;
            } // end if alt key released
            else if (sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_RIGHT)
            {
                m_bCtrlKeyPressed = false;
                Trace.logInfo(TRACE_CONTEXT,
                        "JFrameViewer.notifyKeyReleased CTRL key released");
                m_bCtrlKeyReleaseOnEscSent = false;
            } // end if ctrl key released

            // if TAB or ESC is released with ALT down and keyboard pass through
            // is off, send extra ALT key events to the server
            if (    !m_applianceSession
                            .getPersistentDataReference()
                            .isKeyboardPassthroughNonFullScreen()
                        && m_bAltKeyPressed
                        && (sScanCode == InterfaceKeyCodes.SCAN_CODE_TAB
                            || sScanCode == InterfaceKeyCodes.SCAN_CODE_ESCAPE
                           )
                    )
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "JFrameViewer.notifyKeyReleased TAB or ESC key released with ALT down");
                // if fake key events to release alt key not already sent
                if (!m_bAltKeyReleaseOnTabOrEscSent)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.notifyKeyReleased sending ALT key released then pressed/released pair");
                    Thread sleepAndSend = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(500);
                            }
                            catch (InterruptedException e)
                            {
                            }
                            m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
                            m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
                            m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
                        }
                    });
                    sleepAndSend.start();
                    // set flag so doesn't keep adding ALT key events
                    m_bAltKeyReleaseOnTabOrEscSent = true;
                }
                return;
            }
            // if ESC is released with CTRL down, send a CTRL key release
            if (m_bCtrlKeyPressed && (sScanCode == InterfaceKeyCodes.SCAN_CODE_ESCAPE))
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "JFrameViewer.notifyKeyReleased ESC key released with CTRL down");
                // if fake key event to release ctrl key not already sent
                if (!m_bCtrlKeyReleaseOnEscSent)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.notifyKeyReleased sending CTRL key released");
                    Thread sleepAndSend = new Thread(new Runnable()
                    {
                        public void run()
                        {
                            // send ctrl release
                            m_applianceSession.cmdKeyReleased(KeyStroke.USB_CTRL_LEFT, true);
                        }
                    });
                    sleepAndSend.start();
                    // set flag so doesn't keep adding CTRL key events
                    m_bCtrlKeyReleaseOnEscSent = true;
                }
                return;
            } // end if esc released with CTRL key down
        } // end if keyboard not hooked

        // on Windows, the release of these keys was already sent with the
        // key press
        if (    (sScanCode == 112
                    || sScanCode == 41
                    || sScanCode == 58)
                    && m_bWindowsOS
                )
        {
        }
        else
        {
            m_applianceSession.cmdScanKeyReleased(sScanCode);
        }
    }


    /**
     * This method is called by the native library to notify the viewer of
     * single cursor mouse movements.
     * 
     * @param sFlags
     *            flags being passed by Windows.
     * @param nX
     *            the new x movement.
     * @param nY
     *            the new y movement.
     * @param sWheelDelta
     *            mouse wheel delta
     **********************************************************************/
    public void notifySingleCursorMouseMoved(short sFlags, int nX, int nY,
            short sWheelDelta)
    {
        m_appliancePanel.singleCursorModeMouseNotify(sFlags, sWheelDelta, nX, nY);
    }


    /**
     * This method is called to notify this viewer that single cursor mode has been
     * deactivated by the Windows Library.
     * 
     **********************************************************************/
    public void notifySingleCursorDeactivated()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.notifySingleCursorDeactivated");

        // performed in a separate thread so the native caller is not blocked
        Thread terminateSingleCursorMode = new Thread(new Runnable()
        {
            public void run()
            {
                ApplianceSessionInfo info =
                        m_applianceSession.getPersistentDataReference();
                m_appliancePanel.setLocalCursorType(info
                        .getLocalCursorType());
                // restore the title bar
                setTitle(m_szTitleOrig);

                // send a mouse align request when terminating single cursor mode
                try
                {
                    m_applianceSession.cmdMouseAlign();
                }
                catch (IOException ioe)
                {
                    Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                }

                Trace
                        .logInfo(TRACE_CONTEXT,
                                "JFrameViewer.notifySingleCursorDeactivated returned from cmdMouseAlign");

                // Cleared only after the title and cursor are restored. isSingleCursorActive stays
                // true until then.
                m_bSingleCursorModeActive = false;
            }
        });
        terminateSingleCursorMode.start();
    }


    /**
     * This method is called by the native library to notify the viewer of
     * mouse X button pressed event.
     * 
     * @param nXButtons
     *            indicates the specific X button pressed.
     * @param nOffsetX
     *            indicates relative X location of button relative to this window.
     * @param nOffsetY
     *            indicates relative Y location of button relative to this window.
     **********************************************************************/
    public void notifyMouseXButtonPressed(short nXButtons, int nOffsetX,
            int nOffsetY)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.notifyMouseXButtonPressed");
        m_appliancePanel
                .mouseXButtonNotify(nXButtons, (short) 0,
                        nOffsetX, nOffsetY);
    }


    /**
     * This method is called by the native library to notify the viewer of
     * maximize button pressed. Unless the connection type does not allow it,
     * switch to full screen mode.
     * 
     **********************************************************************/
    public void notifyMaximizeButtonPressed()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.notifyMaximizeButtonPressed");
        int nConnectionType = m_applianceSession.getConnectionType();
        // Shared secondary, passive and stealth connections may not enter full screen. The switch
        // runs off the native caller's thread.
        if ((nConnectionType != ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY)
                && (nConnectionType != ApplianceSession.CONNECTION_TYPE_PASSIVE)
                && (nConnectionType != ApplianceSession.CONNECTION_TYPE_STEALTH))
        {
            new Thread(new Runnable()
            {
                public void run()
                {
                    // switch maximization
                    fullScreenToggle();
                }
            }).start();
        }
        else
        {
            Trace
                    .logInfo(TRACE_CONTEXT,
                            "JFrameViewer.notifyMaximizeButtonPressed not maximizing because connection type of user does not allow it");
        }
    }


    /**
     * This method is called by the native library when a listening window was
     * deactivated. This allows key states to be reset since we know that the
     * keyboard has been grabbed by another window.
     * 
     **********************************************************************/
    public void listeningWindowDeactivated()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer.listeningWindowDeactivated");
        // if the alt key is currently marked as down, send alt key events
        // to keep the local client and the host in sync
        if (m_bAltKeyPressed)
        {
            // clear flag
            m_bAltKeyPressed = false;
            if (!m_bAltKeyReleaseOnTabOrEscSent)
            {
                Trace
                        .logInfo(TRACE_CONTEXT,
                                "JFrameViewer.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                // send alt released, then press, then release key
                m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
                m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
                m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
                m_bAltKeyReleaseOnTabOrEscSent = true;
            } // end if fake key events to release alt key not already sent
        } // end if alt key was down
    }


    /**
     * This method sets the native hooks and key listeners when the frame is
     * made displayable.
     * 
     **********************************************************************/
    public void addNotify()
    {
        Trace.logInfo(TRACE_CONTEXT,
                "JFrameViewer addNotify");
        // Read before super.addNotify because the pass-through choice below depends on it.
        // m_applianceSession must already be set, since pack or setVisible can reach this method
        // from initWindow.
        ApplianceSessionInfo info =
                m_applianceSession.getPersistentDataReference();
        // call super
        super.addNotify();
        if (m_bWin32LibraryLoaded)
        {
            try
            {
                // The HWND exists only after the peer is created by super.addNotify.
                m_nHWND = m_libWin32.getHWND(this);
                // add native mouse wheel hook
                setMouseWheelHook(m_nHWND, this);
                if (!m_bUseNativeJavaKeyCodes)
                {
                    m_libWin32.processWindowsMessages(true);
                }
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT,
                        "JFrameViewer.addNotify exception on setMouseWheelHook "
                                + e.getMessage(), e);
            }
        }
        else if (LinuxLibrary.isLibraryLoaded())
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer addNotify LinuxLibrary is loaded, calling registerNativeKeyListener");
            // The native key listener is registered against a shown window, so the frame is made
            // visible here. The 250 ms pause comes before pass-through is turned on.
            this.setVisible(true);
            NativeValtarexLibrary.registerNativeKeyListener(this, this);
            b_KeyListenerActivated = true;
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
            }
            if (info.isKeyboardPassthroughNonFullScreen())
            {
                setLinuxKeyboardPassThru(true, this);
            }

        }
        else if (SolarisLibrary.isLibraryLoaded())
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer addNotify SolarisLibrary is loaded, calling registerNativeKeyListener");
            this.setVisible(true);
            NativeValtarexLibrary.registerNativeKeyListener(this, this);

            b_KeyListenerActivated = true;
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
            }
            if (info.isKeyboardPassthroughNonFullScreen())
            {
                setSolarisKeyboardPassThru(true, this);
            }
        }
    }


    /**
     * This method removes the native hooks and key listeners.
     * 
     **********************************************************************/
    public void removeNotify()
    {
        // remove the native mouse wheel hook
        if (m_bWin32LibraryLoaded)
        {
            try
            {
                resetMouseWheelHook(m_nHWND, this);
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT,
                        "JFrameViewer.removeNotify exception on removeMouseWheelHook "
                                + e.getMessage(), e);
            }
        }

        else if (LinuxLibrary.isLibraryLoaded())
        {
            // turn off the keyboard pass through before unregistering the key listener
            setLinuxKeyboardPassThru(false, this);

            b_KeyListenerActivated = false;

            // remove the native keyboard listener
            LinuxLibrary.unregisterNativeKeyListener(this, this);
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
            }
        }

        else if (SolarisLibrary.isLibraryLoaded())
        {

            setSolarisKeyboardPassThru(false, this);

            b_KeyListenerActivated = false;

            SolarisLibrary.unregisterNativeKeyListener(this, this);
            try
            {
                Thread.sleep(250);
            }
            catch (InterruptedException e)
            {
            }
        }

        // Native hooks are removed before the peer is destroyed, while the window handle is still
        // valid.
        super.removeNotify();
    }


    /**
     * This method takes the requested size of the frame, removes the frame and
     * scroll pane insets to get the panel size, and returns the frame size
     * for that panel size.
     * 
     * @param sizePaneNew
     *            requested size of the frame
     * @return new frame size
     **********************************************************************/
    public Dimension inquireNewSize(Dimension sizePaneNew)
    {
        // calculate frame insets
        Insets insets = this.getInsets();

        // calculate app panel insets
        Insets insetsScrollPane = m_applianceScrollPane.getInsets();

        // get panel appliance size
        int nX = (int) sizePaneNew.getWidth();
        nX -= insets.left;
        nX -= insets.right;
        nX -= insetsScrollPane.left;
        nX -= insetsScrollPane.right;

        // get panel appliance size
        int nY = (int) sizePaneNew.getHeight();
        nY -= insets.top;
        nY -= insets.bottom;
        nY -= insetsScrollPane.top;
        nY -= insetsScrollPane.bottom;

        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer inquireNewSize)" + " nX:" + nX
                        + " nY:" + nY);

        // add up sizes
        Dimension newSize =
                new Dimension(nX + insets.left + insets.right + insetsScrollPane.left
                        + insetsScrollPane.right, nY + insets.top + insets.bottom
                        + insetsScrollPane.top + insetsScrollPane.bottom);

        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer inquireNewSize)" + " returning X: "
                        + newSize.getWidth() + " Y:" + newSize.getHeight());
        return newSize;
    }


    /**
     * Move and resize this frame to the bounds specified by the parameter
     * rNewBounds.
     * 
     * @param rNewBounds
     *            bounding rectangle of this frame.
     **********************************************************************/
    public void setNewSize(Rectangle rNewBounds)
    {
        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer setNewSize)" + " rNewBounds:"
                        + rNewBounds.getLocation().getX() + " "
                        + rNewBounds.getLocation().getY() + " "
                        + rNewBounds.getWidth() + " " + rNewBounds.getHeight());
        if (OS.isLinux() || OS.isSolaris())
        {
            // hide the main window before resizing
            this.setVisible(false);
        }
        boolean bChangePolicy = true;

        // calculate frame insets
        Insets insets = this.getInsets();

        // calculate app panel insets
        Insets insetsScrollPane = m_applianceScrollPane.getInsets();

        // get panel appliance size
        int nX = (int) rNewBounds.getWidth();
        nX -= insets.left;
        nX -= insets.right;
        nX -= insetsScrollPane.left;
        nX -= insetsScrollPane.right;

        // get panel appliance size
        int nY = (int) rNewBounds.getHeight();
        nY -= insets.top;
        nY -= insets.bottom;
        nY -= insetsScrollPane.top;
        nY -= insetsScrollPane.bottom;

        Trace.logInfo(TRACE_CONTEXT,
                "(JFrameViewer setNewSize)" + " nX:" + nX
                        + " nY:" + nY);

        setBounds(rNewBounds);

        if (OS.isLinux() || OS.isSolaris())
        {
            // show the main window again after resizing
            this.setVisible(true);
        }

        // make sure frame is not iconified
        if (getState() == Frame.ICONIFIED)
        {
            setState(Frame.NORMAL);
        }

        toFront();
    }


    /**
     * Reset the the mouse wheel hook.
     * 
     * @param hwnd
     *            window handle
     * @param callback
     *            The callback to use.
     **********************************************************************/
    private void resetMouseWheelHook(int hwnd, JFrameViewer callback)
    {
        if (!m_bUseNativeJavaKeyCodes)
        {
            m_libWin32.resetMouseWheelHook(hwnd, callback);
        }
    }


    /**
     * Set the the mouse wheel hook.
     * 
     * @param hwnd
     *            window handle
     * @param callback
     *            The callback to use.
     **********************************************************************/
    private void setMouseWheelHook(int hwnd, JFrameViewer callback)
    {
        if (!m_bUseNativeJavaKeyCodes)
        {
            m_libWin32.setMouseWheelHook(hwnd, callback);
        }
    }


    /**
     * This method compares the stored scan codes for keys pressed to see if there
     * is an instance of the scan code
     * 
     * @param sScanCode
     *            the scan code to search for matches
     * @return a Short object representing the key press or null if the key was not
     *         found
     **********************************************************************/
    Short getKeyPressForScanCode(short sScanCode)
    {
        Short storedKeyPress = null;
        for (int i = 0; i < m_vKeyPressedList.size(); i++)
        {
            Short tempKeyPress = (Short) m_vKeyPressedList.elementAt(i);
            if (tempKeyPress.shortValue() == sScanCode)
            {
                storedKeyPress = tempKeyPress;
                break;
            }
        }
        return storedKeyPress;
    }


    /**
     * This method is called to notify the window that a modal dialog has been
     * activated against this window.
     * 
     **********************************************************************/
    public void modalDialogActivated()
    {
        Trace.logInfo("VideoViewerTrace",
                "JFrameViewer:modalDialogActivated");
        // The native key listener is stopped while focus is switched off, then restarted.
        if (m_applianceSession != null)
        {
            if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.stopKeyListener(this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.stopKeyListener(this);
            }

            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch (IOException ioe)
            {
                Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
            }

            if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.startKeyListener(this);
            }
        }
    }


    /**
     * Get the ViewComponent for what video should be displayed by the viewer. Used
     * in multi monitor full screen mode for moving video between full screen and
     * active remote video window.
     * 
     * @return awt component that is to display the remote video
     **********************************************************************/
    public Component getViewComponent()
    {
        return this;
    }


    /**
     * This thread waits for the initial keyboard status from the server,
     * requesting it again periodically, and then sets the keyboard locks.
     * 
     **********************************************************************/
    private class ThreadWaitForInitialKBMouseStatus extends Thread
    {
        /**
         * Default constructor, starts the thread.
         **********************************************************************/
        private ThreadWaitForInitialKBMouseStatus()
        {
            // The thread starts itself from the constructor, so creating the object is enough to
            // start it.
            this.start();
        }


        /**
         * Main thread loop
         **********************************************************************/
        public void run()
        {
            // The status is requested again after about 20 polls of 100 ms, roughly every 2 s.
            int nTries = 20;

            // allow two seconds for the initial kb status to be received
            try
            {
                sleep(2000);
            }
            catch (InterruptedException ie)
            {
            }

            m_bWaitingForInitialKBMouseStatus =
                    !(m_applianceSession.isInitialKBMouseStatusReceived());
            // The loop also ends when the session stops, so a closed session does not leave the
            // thread polling.
            while (m_bWaitingForInitialKBMouseStatus
                    && m_applianceSession.isSessionRunning())
            {
                // give server some time to respond before retrying
                if (m_bWaitingForInitialKBMouseStatus)
                {
                    try
                    {
                        sleep(100);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                } // end give server some time to respond before retrying

                // request the kb status again periodically
                if (nTries-- <= 0)
                {
                    try
                    {
                        m_applianceSession.cmdKBStatusRequest();
                    }
                    catch (IOException io)
                    {
                        Trace.logError(TRACE_CONTEXT,
                                io.getMessage(), io);
                    }
                    nTries = 20;
                } // end request the kb status again

                m_bWaitingForInitialKBMouseStatus =
                        !(m_applianceSession.isInitialKBMouseStatusReceived());
            } // end while waiting for server to inform us of modifier key status

            // Locks are sent only to a running session. Before the status arrives,
            // setKeyboardLocks would do nothing anyway.
            if (m_applianceSession.isSessionRunning())
            {
                setKeyboardLocks();
            }
        } // end run
    } // end ThreadWaitForInitialKBMouseStatus

    private class ApplianceComponentListener implements ComponentListener
    {
        public ApplianceComponentListener()
        {
        }


        public void componentHidden(ComponentEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.componentHidded");
        }


        public void componentMoved(ComponentEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.componentMoved");

            // A change of GraphicsConfiguration means the frame moved to another monitor, so the
            // image is moved to it. A null on either side is ignored.
            GraphicsConfiguration gc = getGraphicsConfiguration();
            if (    (gc != null)
                    && (m_gc != null)
                    && (gc != m_gc)
                   )
            {
                // update images as video component moved to new monitor
                m_appliancePanel.transferImage();
                // remember the new graphics configuration
                m_gc = gc;
            }

            // remember the new position when the frame moves
            m_ptLocation = getLocation();

        }


        public void componentResizedNonAutoScale()
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedNonAutoScale)" + " not in auto-scale mode");
            Dimension sizeFrame;

            // on Linux and Solaris, wait until the frame size settles down
            if (OS.isLinux() || OS.isSolaris())
            {
                // if already performing a sizing action, just return
                if (m_bAlreadySizing)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "(JFrameViewer componentResizedNonAutoScale)" + " already sizing, returning");
                    return;
                }
                m_bAlreadySizing = true;
                Dimension size1;
                Dimension size2;
                // loop until frame is stable
                do
                {
                    size1 = getSize();
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                    size2 = getSize();
                    if ((size1.width != size2.width)
                            || (size1.height != size2.height))
                    {
                        continue;
                    }
                    break;
                }
                while (true);
                m_bAlreadySizing = false;
                sizeFrame = size2;
            }
            else
            {
                sizeFrame = getSize();
            }

            // calculate frame insets
            Insets insets = getInsets();

            // calculate app panel insets
            Insets insetsScrollPane = m_applianceScrollPane.getInsets();

            // get frame size
            int nX = (int) sizeFrame.getWidth();
            nX -= insets.left;
            nX -= insets.right;
            nX -= insetsScrollPane.left;
            nX -= insetsScrollPane.right;

            int nY = (int) sizeFrame.getHeight();
            nY -= insets.top;
            nY -= insets.bottom;
            nY -= insetsScrollPane.top;
            nY -= insetsScrollPane.bottom;

            // if setting the appliance panel size to the current frame size is
            // not allowed, set to allowable value
            ApplianceSessionInfo info =
                    m_applianceSession.getPersistentDataReference();

            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedNonAutoScale)"
                            + " nX:" + nX + " nY:" + nY
                            + " sessionInfo.getPanedWidth:"
                            + info.getPanedWidth()
                            + " sessionInfo.getPanedHeight:"
                            + info.getPanedHeight());

            int nNewX = (int) sizeFrame.getWidth();
            int nNewY = (int) sizeFrame.getHeight();
            // flag to adjust size of frame
            boolean bSetSizeReqd = false;

            // width cannot be larger than what currently is saved
            if (nX > info.getPanedWidth())
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedNonAutoScale)"
                                + " nX > sessionInfo.getPanedWidth() "
                                + info.getPanedWidth());

                nNewX =
                        info.getPanedWidth() + insets.left + insets.right
                                + insetsScrollPane.left + insetsScrollPane.right;

                // set size flag
                bSetSizeReqd = true;
            }

            // height cannot be larger than what currently is saved
            if (nY > info.getPanedHeight())
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedNonAutoScale)"
                                + " nY > sessionInfo.getPanedHeight() "
                                + info.getPanedHeight());

                nNewY =
                        info.getPanedHeight() + insets.top + insets.bottom
                                + insetsScrollPane.top + insetsScrollPane.bottom;

                // set size flag
                bSetSizeReqd = true;
            }

            // frame must fit on the screen
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            Dimension sizeScreen = toolkit.getScreenSize();
            Insets insetsScreen =
                    toolkit.getScreenInsets(getGraphicsConfiguration());
            Dimension sizeWindowMax =
                    new Dimension(sizeScreen.width - insetsScreen.left
                            - insetsScreen.right, sizeScreen.height
                            - insetsScreen.top - insetsScreen.bottom);

            // height
            if (sizeWindowMax.height < nNewY)
            {
                bSetSizeReqd = true;
                nNewY = sizeWindowMax.height;
            }
            // width
            if (sizeWindowMax.width < nNewX)
            {
                bSetSizeReqd = true;
                nNewX = sizeWindowMax.width;
            }

            if (bSetSizeReqd)
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedNonAutoScale)"
                                + " calling setSize, nNewX:" + nNewX
                                + " nNewY:" + nNewY);

                // This setSize raises another resize event, which then finds the size within
                // limits and takes the else branch.
                setSize(nNewX, nNewY);

                // update location of toolbar after window resized
                m_toolbar
                        .setLocationOnParentResize(nNewX - insetsScrollPane.right);

            } // end resize frame
            else
            {
                // resize the scroll pane to the layered pane
                Dimension sizeLpane = m_layeredPane.getSize();
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedNonAutoScale)"
                                + " sizeLayeredPane width=" + sizeLpane.width + "sizeLayeredPane height="
                                + sizeLpane.height);
                m_applianceScrollPane.setSize(sizeLpane);
                m_applianceScrollPane.validate();
                m_toolbar.setLocationOnParentResize(sizeLpane.width);
            }
            // Without auto-scale, the panel is shown at full resolution, so scroll bars are needed
            // whenever the frame is smaller.
            m_applianceScrollPane
                    .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            m_applianceScrollPane
                    .setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

            m_appliancePanel.repaint();
            showBusyCursor(false);
        }

        public void componentResizedAutoScale()
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedAutoScale)"
                            + " in auto scale mode");

            // retrieve a clone of the session info
            ApplianceSessionInfo info =
                    m_applianceSession.getPersistentData();

            // if in the process of throttling auto scale, do nothing
            if (m_bThrottleScalingActive)
            {
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedAutoScale)"
                                + " in auto scale mode, doing nothing because thottle scaling is active");
                showBusyCursor(false);
                return;
            }

            Dimension sizeFrame;

            if (OS.isLinux() || OS.isSolaris())
            {
                if (m_bAlreadySizing)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "(JFrameViewer componentResizedNonAutoScale)"
                                    + " already sizing, returning");
                    showBusyCursor(false);
                    return;
                }
                m_bAlreadySizing = true;
                Dimension size1;
                Dimension size2;
                // loop until frame is stable
                do
                {
                    size1 = getSize();
                    Trace.logInfo(TRACE_CONTEXT,
                            "(JFrameViewer componentResizedNonAutoScale)"
                                    + " OS.isLinux, size.width=" + size1.width + " size.height="
                                    + size1.height);
                    try
                    {
                        Thread.sleep(250);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                    size2 = getSize();
                    if ((size1.width != size2.width)
                            || (size1.height != size2.height))
                    {
                        continue;
                    }
                    break;
                }
                while (true);
                m_bAlreadySizing = false;
                // if restored from full screen mode, use the session info size
                if (m_bFromFullScreenMode)
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "sessionInfo.getPanedWidth()=" + info.getPanedWidth()
                                    + " sessionInfo.getPanedHeight()=" + info.getPanedHeight());
                    size2 =
                            new Dimension(info.getPanedWidth(),
                                    info.getPanedHeight());
                    m_bFromFullScreenMode = false;
                } // end if restored from full screen mode

                sizeFrame = size2;
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedNonAutoScale)"
                                + " OS.isLinux, waited for frame size to settle down size.width="
                                + sizeFrame.width + " size.height=" + sizeFrame.height);
            }
            else
            {
                sizeFrame = getSize();
            }

            // calculate frame insets
            Insets insets = getInsets();

            // calculate app panel insets
            Insets insetsScrollPane = m_applianceScrollPane.getInsets();
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedNonAutoScale)"
                            + " insets.left=" + insets.left + " insets.right=" + insets.right
                            + " insets.top=" + insets.top + " insets.bottom=" + insets.bottom
                            + "");
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedNonAutoScale)"
                            + " insetsScrollPane.left=" + insetsScrollPane.left + " insetsScrollPane.right="
                            + insetsScrollPane.right + " insetsScrollPane.top=" + insetsScrollPane.top
                            + " insetsScrollPane.bottom=" + insetsScrollPane.bottom + "");

            // get panel appliance size
            int nX = (int) sizeFrame.getWidth();
            nX -= insets.left;
            nX -= insets.right;
            nX -= insetsScrollPane.left;
            nX -= insetsScrollPane.right;

            // get panel appliance size
            int nY = (int) sizeFrame.getHeight();
            nY -= insets.top;
            nY -= insets.bottom;
            nY -= insetsScrollPane.top;
            nY -= insetsScrollPane.bottom;

            // indicates whether the session info clone is released at the end
            boolean bClearInfo = true;

            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedAutoScale)"
                            + " nX:" + nX + " nY:" + nY
                            + " sessionInfo.getPanedWidth:"
                            + info.getPanedWidth()
                            + " sessionInfo.getPanedHeight:"
                            + info.getPanedHeight());

            // panel size must not exceed 1024 x 768
            if ((nX <= 1024) && (nY <= 768))
            {
                // Only an exact match at decimation 1 counts as unchanged. A panel of the same
                // size shown at factor 2 still goes through the resolution table.
                if ( (nX == info.getPanedWidth())
                        && (nY == info.getPanedHeight())
                        && (info.getDecimationFactor() == 1)
                   )
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "(JFrameViewer componentResizedAutoScale)"
                                    + " no panel resize necessary");

                    // the size of the panel did not change,
                    // but make sure the frame size matches
                    int nVcorrect =
                            info.getPanedWidth() + insets.left + insets.right + insetsScrollPane.left + insetsScrollPane.right;
                    int nHcorrect =
                            info.getPanedHeight() + insets.top + insets.bottom + insetsScrollPane.top + insetsScrollPane.bottom;

                    if (    (sizeFrame.width != nVcorrect)
                            || (sizeFrame.height != nHcorrect)
                       )
                    {
                        Trace.logInfo(TRACE_CONTEXT,
                                "(JFrameViewer componentResizedAutoScale)"
                                        + " size of panel didn't change, but window size doesn't match calculated new size, calling setSize, nNewX:"
                                        + nVcorrect + " nNewY:" + nHcorrect);

                        setSize(nVcorrect, nHcorrect);
                        if (LinuxLibrary.isLibraryLoaded()
                            || SolarisLibrary.isLibraryLoaded()
                           )
                        {
                            JFrameViewer.this.validate();
                        }

                    }

                    // get the live video flowing
                    try
                    {
                        m_applianceSession.cmdStartVideo();
                    }
                    catch (Exception cse)
                    {
                        Trace.logError(TRACE_CONTEXT,
                                cse.getMessage(), cse);
                    }

                    // The clone was never handed to setPersistentData on this path, so it is
                    // released here.
                    if (bClearInfo)
                    {
                        info.terminate();
                    }
                    showBusyCursor(false);

                    return;
                } // end no panel resize necessary

                // Video rendering is suspended before the new resolution is chosen, so frames at
                // the old size are not drawn into the resized panel.
                throttleScaling(true);

                boolean bMakingLarger = false;
                boolean bWidthChanging = false;

                // Growth is judged against the last size computed by initWindow. Any growth in
                // either axis takes the "larger" table, even if the other axis shrank.
                if ( (sizeFrame.getWidth() > m_sizeFrame.getWidth())
                        || (sizeFrame.getHeight() > m_sizeFrame.getHeight())
                   )
                {
                    bMakingLarger = true;
                }
                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedAutoScale)"
                                + " bMakingLarger=" + bMakingLarger);

                int nNewX = 0;
                int nNewY = 0;
                int nNewDecimationFactor = 1;

                Toolkit toolkit = Toolkit.getDefaultToolkit();
                Dimension sizeScreen = toolkit.getScreenSize();
                Insets insetsScreen =
                        toolkit.getScreenInsets(getGraphicsConfiguration());

                Dimension sizeAvailable =
                        new Dimension(sizeScreen.width - insetsScreen.left
                                - insetsScreen.right, sizeScreen.height
                                - insetsScreen.top - insetsScreen.bottom);

                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedAutoScale)"
                                + " m_sizeScreen:" + sizeAvailable.getWidth() + "x"
                                + sizeAvailable.getHeight() + " bMakingLarger:" + bMakingLarger
                                + " bWidthChanging:" + bWidthChanging);

                // Each larger step needs the requested panel to exceed the step below it and the
                // usable screen to exceed the step itself. For example, a 700 x 500 panel on 1280
                // x 1000 of usable screen passes the 640 x 480 test and gets 704 x 528.
                if (bMakingLarger)
                {
                    // take the next resolution that fits the requested size
                    // and the available screen area
                    if (    (nX > 960 || nY > 720)
                            && sizeAvailable.getWidth() > 1024
                            && sizeAvailable.getHeight() > 768
                       )
                    {
                        nNewX = 1024;
                        nNewY = 768;
                    }
                    else if (    (nX > 896 || nY > 672)
                                 && sizeAvailable.getWidth() > 1024
                                 && sizeAvailable.getHeight() > 768
                            )
                    {
                        nNewX = 960;
                        nNewY = 720;
                    }
                    else if (    (nX > 832 || nY > 624)
                                 && sizeAvailable.getWidth() > 960
                                 && sizeAvailable.getHeight() > 720
                            )
                    {
                        nNewX = 896;
                        nNewY = 672;
                    }
                    else if (    (nX > 768 || nY > 576)
                                 && sizeAvailable.getWidth() > 896
                                 && sizeAvailable.getHeight() > 672
                            )
                    {
                        nNewX = 832;
                        nNewY = 624;
                    }
                    else if (    (nX > 704 || nY > 528)
                                 && sizeAvailable.getWidth() > 832
                                 && sizeAvailable.getHeight() > 624
                            )
                    {
                        nNewX = 768;
                        nNewY = 576;
                    }
                    else if (    (nX > 640 || nY > 480)
                                 && sizeAvailable.getWidth() > 768
                                 && sizeAvailable.getHeight() > 576
                            )
                    {
                        nNewX = 704;
                        nNewY = 528;
                    }
                    else if (    (nX > 512 || nY > 384)
                                 && sizeAvailable.getWidth() > 704
                                 && sizeAvailable.getHeight() > 528
                            )
                    {
                        nNewX = 640;
                        nNewY = 480;
                    }
                    else if (!m_applianceSession.isConnectionShared())
                    {
                        // small sizes are reached by decimation
                        if (nX > 416 || nY > 312)
                        {
                            nNewX = 1024;
                            nNewY = 768;
                            nNewDecimationFactor = 2;
                        }
                        else if (nX > 320 || nY > 240)
                        {
                            nNewX = 832;
                            nNewY = 624;
                            nNewDecimationFactor = 2;
                        }
                        else if (nX > 213 || nY > 160)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 2;
                        }
                        else if (nX > 160 || nY > 120)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 3;
                        }
                        else if (nX > 128 || nY > 96)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 4;
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(JFrameViewer componentResizedAutoScale)"
                                            + " bMakingLarger true, bWidthChanging true, 640x480 which should never occur");
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 5;
                        }
                    } // end not shared
                    else
                    {
                        // shared sessions
                        nNewX = 640;
                        nNewY = 480;
                        nNewDecimationFactor = 1;
                    }
                }
                else
                {
                    // making smaller
                    boolean bDecimated = false;
                    if (!m_applianceSession.isConnectionShared())
                    {
                        // small sizes are reached by decimation
                        if (nX < 160 || nY < 120)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 5;
                            bDecimated = true;
                        }
                        else if (nX < 213 || nY < 160)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 4;
                            bDecimated = true;
                        }
                        else if (nX < 320 || nY < 240)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 3;
                            bDecimated = true;
                        }
                        else if (nX < 416 || nY < 312)
                        {
                            nNewX = 640;
                            nNewY = 480;
                            nNewDecimationFactor = 2;
                            bDecimated = true;
                        }
                        else if (nX < 512 || nY < 384)
                        {
                            nNewX = 832;
                            nNewY = 624;
                            nNewDecimationFactor = 2;
                            bDecimated = true;
                        }
                        else if (nX < 640 || nY < 480)
                        {
                            nNewX = 1024;
                            nNewY = 768;
                            nNewDecimationFactor = 2;
                            bDecimated = true;
                        }
                    } // end not shared

                    // Shared sessions always land here, so they shrink only through the
                    // undecimated resolutions.
                    if (!bDecimated)
                    {
                        if (nX < 704 || nY < 528)
                        {
                            nNewX = 640;
                            nNewY = 480;
                        }
                        else if (nX < 768 || nY < 576)
                        {
                            nNewX = 704;
                            nNewY = 528;
                        }
                        else if (nX < 832 || nY < 624)
                        {
                            nNewX = 768;
                            nNewY = 576;
                        }
                        else if (nX < 896 || nY < 672)
                        {
                            nNewX = 832;
                            nNewY = 624;
                        }
                        else if (nX < 960 || nY < 720)
                        {
                            nNewX = 896;
                            nNewY = 672;
                        }
                        else if (nX < 1024 || nY < 768)
                        {
                            nNewX = 960;
                            nNewY = 720;
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(JFrameViewer componentResizedAutoScale)"
                                            + " bMakingLarger false, bWidthChanging true, 1024x768 which should never occur");
                            nNewX = 1024;
                            nNewY = 768;
                        }
                    }
                }

                Trace.logInfo(TRACE_CONTEXT,
                        "(JFrameViewer componentResizedAutoScale)"
                                + " nNewX=" + nNewX + " nNewY=" + nNewY);

                // update the session info with the new resolution
                try
                {
                    int nCurrentDecimationFactor =
                            info.getDecimationFactor();
                    short sBitmapWidth = info.getPanedWidth();
                    short sBitmapHeight = info.getPanedHeight();
                    info.setPanedWidth((short) nNewX);
                    info.setPanedHeight((short) nNewY);
                    info.setDecimationFactor(nNewDecimationFactor);

                    // From here on the clone belongs to the session and must not be terminated.
                    bClearInfo = false;
                    m_applianceSession.setPersistentData(info);

                    // decimation factor changed, but resolution did not change
                    if (    (nCurrentDecimationFactor
                                != nNewDecimationFactor)
                            && (sBitmapWidth == nNewX)
                            && (sBitmapHeight == nNewY)
                       )
                    {
                        Trace.logInfo(TRACE_CONTEXT,
                                "(JFrameViewer componentResizedAutoScale)"
                                        + " calling cmdRefreshPane");
                        m_applianceSession.cmdRefreshPane();
                        showBusyCursor(false);
                    }
                    // resolution did not change
                    else if (    (sBitmapWidth == nNewX)
                                 && (sBitmapHeight == nNewY)
                            )
                    {
                        resizeVideoWindow(nNewX, nNewY);
                        showBusyCursor(false);
                    }
                    // resolution changed, request video start
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT,
                                "(JFrameViewer componentResizedAutoScale)"
                                        + " calling cmdStartVideo");
                        m_applianceSession.cmdStartVideo();
                    }
                }
                catch (Exception e)
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }

                if (bClearInfo)
                {
                    info.terminate();
                }
                return;
            } // end panel dimensions less than maximum allowable by server

            // set maximum size of frame
            int nNewX =
                    1024 + insets.left + insets.right + insetsScrollPane.left + insetsScrollPane.right;
            int nNewY =
                    768 + insets.top + insets.bottom + insetsScrollPane.top + insetsScrollPane.bottom;

            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer componentResizedAutoScale)"
                            + " size of panel is larger than permissible size, calling setSize, nNewX:"
                            + nNewX + " nNewY:" + nNewY);

            setSize(nNewX, nNewY);
            if (LinuxLibrary.isLibraryLoaded()
                || SolarisLibrary.isLibraryLoaded()
               )
            {
                JFrameViewer.this.validate();
            }
            // clean up info reference
            if (bClearInfo)
            {
                info.terminate();
            }
            showBusyCursor(false);
        }


        public void componentResized(ComponentEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.componentResized" + " getExtendedState="
                            + getExtendedState());

            // These flags are set while this class sizes the frame itself. Reacting to its own
            // setSize calls would re-enter the scaling logic.
            if (m_bInInitWindow || m_bResizingVideoWindow)
            {
                return;
            }

            int extendedState = getExtendedState();
            // if the window was maximized, switch to full screen mode
            if ((extendedState & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH)
            {
                // check if the connection type allows to maximize
                int nConnectionType = m_applianceSession.getConnectionType();
                if (    (nConnectionType != ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY)
                        && (nConnectionType != ApplianceSession.CONNECTION_TYPE_PASSIVE)
                        && (nConnectionType != ApplianceSession.CONNECTION_TYPE_STEALTH)
                   )
                {
                    fullScreenToggle();
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT,
                            "JFrameViewer.componentResized getExtendedState == MAXIMIZED_BOTH"
                                    + " not maximizing because connection type of user does not allow it");
                    setExtendedState(Frame.NORMAL);
                }
                return;
            } // end if the window was maximized

            // get session info
            ApplianceSessionInfo info =
                    m_applianceSession.getPersistentDataReference();

            // set busy cursor
            showBusyCursor(true);

            if (!info.isAutoScale())
            {
                componentResizedNonAutoScale();
            }
            else
            {
                componentResizedAutoScale();
            }
        }


        public void componentShown(ComponentEvent e)
        {
        }

    }


    private class ApplianceWindowListener implements WindowListener
    {
        public ApplianceWindowListener()
        {
        }


        /**
         * Closing goes ahead only after confirmation. The frame stays open otherwise, since the
         * default close operation does nothing.
         */
        public void windowClosing(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewer windowClosing)");
            if (didUserConfirmOnClose())
            {
                m_applianceSession.logEventSession(ApplianceSessionInfo.EVENT_SESSON_STOPPED);
                terminateSession();
            }
        }


        public void windowActivated(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameAppliance windowActivated)");
            try
            {
                m_appliancePanel.setVideoQueueSleepTimeActivated();

                // inform server to resume sending keystrokes when this
                // window gains focus
                try
                {
                    m_applianceSession.cmdFocusControl(false);
                    m_applianceSession.cmdFocusControl(true);
                }
                catch (IOException ioExcep)
                {
                    Trace.logError(TRACE_CONTEXT,
                            ioExcep.getMessage(), ioExcep);
                }

                setKeyboardLocks();

                // clear any pressed menus if the user switched away in the middle of
                // menu use
                MenuSelectionManager.defaultManager().clearSelectedPath();

                // restore the keyboard
                b_ignorekey = false;

                if (m_applianceSession.getPersistentDataReference()
                        .isKeyboardPassthroughNonFullScreen())
                {
                    if (Win32Library.isWin32LibLoaded())
                    {
                        // set the low level keyboard hook in a separate thread
                        Thread setKeyboardHook = new Thread(new Runnable()
                        {
                            public void run()
                            {
                                Trace.logInfo(TRACE_CONTEXT,
                                        "JFrameViewer.windowActivated about to setLowLevelKeyboardHook");
                                m_bKeyboardHooked =
                                        m_libWin32
                                                .setLowLevelKeyboardHook(
                                                        m_nHWND,
                                                        false);
                                Trace.logInfo(TRACE_CONTEXT,
                                        "JFrameViewer.windowActivated returned from setLowLevelKeyboardHook");
                            }
                        });
                        setKeyboardHook.start();

                        // wait for flag indicating kb hooked is successfully set
                        int nDelay = 100;
                        while (!m_bKeyboardHooked)
                        {
                            if (nDelay-- <= 0)
                            {
                                break;
                            }
                            try
                            {
                                Thread.sleep(20);
                            }
                            catch (InterruptedException ie)
                            {
                            }
                        }
                        if (!m_bKeyboardHooked)
                        {
                            Trace.logError(TRACE_CONTEXT,
                                    "m_libWin32.setLowLevelKeyboardHook never returned");
                        }
                    }

                    else
                    {
                        if (LinuxLibrary.isLibraryLoaded())
                        {
                            setLinuxKeyboardPassThru(true, JFrameViewer.this);
                        }
                        else if (SolarisLibrary.isLibraryLoaded())
                        {
                            setSolarisKeyboardPassThru(true, JFrameViewer.this);
                        }
                    }
                }

                else
                {
                    // turn off keyboard pass through
                    if (LinuxLibrary.isLibraryLoaded())
                    {
                        setLinuxKeyboardPassThru(false, JFrameViewer.this);
                    }
                    else if (SolarisLibrary.isLibraryLoaded())
                    {
                        setSolarisKeyboardPassThru(false, JFrameViewer.this);
                    }
                    String szLocale = System.getProperty("com.valtarex.video.locale");
                    // for the Japanese locale use the native Win32 low level
                    // keyboard hook
                    if (    (szLocale != null)
                            && szLocale.equalsIgnoreCase("ja")
                            && Win32Library.isWin32LibLoaded()
                       )
                    {
                        // set the low level keyboard hook in a separate thread
                        Thread setKeyboardHook = new Thread(new Runnable()
                        {
                            public void run()
                            {
                                Trace.logInfo(TRACE_CONTEXT,
                                        "JFrameViewer.windowActivated about to setLowLevelKeyboardHook, ALT-ZEN");
                                m_bKeyboardHooked =
                                        m_libWin32
                                                .setLowLevelKeyboardHook(
                                                        m_nHWND,
                                                        true);
                                Trace.logInfo(TRACE_CONTEXT,
                                        "JFrameViewer.windowActivated about to setLowLevelKeyboardHook, ALT-ZEN");
                            }
                        });
                        setKeyboardHook.start();

                        // wait for flag indicating kb hooked is successfully set
                        int nDelay = 100;
                        while (!m_bKeyboardHooked)
                        {
                            if (nDelay-- <= 0)
                            {
                                break;
                            }
                            try
                            {
                                Thread.sleep(20);
                            }
                            catch (InterruptedException ie)
                            {
                            }
                        }
                        if (!m_bKeyboardHooked)
                        {
                            Trace.logError(TRACE_CONTEXT,
                                    "m_libWin32.setLowLevelKeyboardHook never returned");
                        }
                    }

                } // end else, do not pass through keystrokes
            } catch (Exception e1) {
                Trace.logError(TRACE_CONTEXT, e1.getMessage(), e1);
            }
        }


        public void windowClosed(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer ApplianceWindowListener windowClosed)");

            // if keyboard is hooked, release the hook
            if (m_bKeyboardHooked)
            {
                Thread resetKeyboardHook = new Thread(new Runnable()
                {
                    public void run()
                    {
                        m_libWin32.resetLowLevelKeyboardHook();
                    }
                });
                resetKeyboardHook.start();
                m_bKeyboardHooked = false;
            }

            try
            {
                if (m_bCloseSession)
                {
                    terminateSession();
                }
            } catch (Exception e1) {}
        }


        public void windowDeactivated(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameAppliance windowDeactivated)");
            ApplianceSessionInfo info =
                    m_applianceSession.getPersistentDataReference();
            // set flag checked after an alt key release
            m_bWindowNotActiveCheckAltKey = true;

            // reset the keyboard hook, if activated
            if (m_bKeyboardHooked)
            {
                Thread resetKeyboardHook = new Thread(new Runnable()
                {
                    public void run()
                    {
                        Trace.logInfo(TRACE_CONTEXT,
                                "JFrameViewer.windowDeactivated about to resetLowLevelKeyboardHook");
                        m_libWin32.resetLowLevelKeyboardHook();
                        Trace.logInfo(TRACE_CONTEXT,
                                "JFrameViewer.windowDeactivated returned from resetLowLevelKeyboardHook");
                        m_bKeyboardHooked = false;
                    }
                });
                resetKeyboardHook.start();

                // wait for flag indicating kb hook is successfully released
                int nDelay = 100;
                while (m_bKeyboardHooked)
                {
                    if (nDelay-- <= 0)
                    {
                        break;
                    }
                    try
                    {
                        Thread.sleep(20);
                    }
                    catch (InterruptedException ie)
                    {
                    }
                }
                if (m_bKeyboardHooked)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "m_libWin32.resetLowLevelKeyboardHook never returned");
                }
                m_bKeyboardHooked = false;
            } // end if keyboard hooked

            // if single cursor mode, turn off
            activateSingleCursorMode(false);

            // is the keyboard being passed through
            if (info.isKeyboardPassthroughNonFullScreen())
            {
                // turn off keyboard pass thru
                if (LinuxLibrary.isLibraryLoaded())
                {
                    setLinuxKeyboardPassThru(false, JFrameViewer.this);
                }
                else if (SolarisLibrary.isLibraryLoaded())
                {
                    setSolarisKeyboardPassThru(false, JFrameViewer.this);
                }

            }

            // ignore key presses while deactivated
            b_ignorekey = true;

            if (m_appliancePanel != null)
            {
                m_appliancePanel.setVideoQueueSleepTimeDeactivated();
            }

            // inform server to cease sending keystrokes when this
            // window loses focus
            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch (Exception ioExcep)
            {
                Trace.logError(TRACE_CONTEXT,
                        ioExcep.getMessage(), ioExcep);
            }
        }


        public void windowDeiconified(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.windowDeiconified");
            if (OS.isLinux() || OS.isSolaris())
            {
                Trace
                        .logInfo(TRACE_CONTEXT,
                                "JFrameViewer.windowIconified RegisterNativeKeyListener");
                // The native listener is removed while the window is iconified and registered
                // again here.
                NativeValtarexLibrary.registerNativeKeyListener(
                        JFrameViewer.this, JFrameViewer.this);
                b_KeyListenerActivated = true;
                try
                {
                    Thread.sleep(250);
                }
                catch (InterruptedException e1)
                {
                }
            }

            // Restarts video only if windowIconified stopped it.
            if (m_bVideoStopped)
            {
                Trace
                        .logInfo(TRACE_CONTEXT,
                                "JFrameViewer.windowDeiconified, video was stopped, starting video");
                try
                {
                    m_applianceSession.cmdStartVideo();
                    m_bVideoStopped = false;
                }
                catch (IOException ioExcep)
                {
                    Trace.logError(TRACE_CONTEXT,
                            ioExcep.getMessage(), ioExcep);
                }
            } // end if video was stopped
        }


        public void windowIconified(WindowEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "JFrameViewer.windowIconified");

            if (OS.isLinux() || OS.isSolaris())
            {
                Trace
                        .logInfo(TRACE_CONTEXT,
                                "JFrameViewer.windowIconified UnregisterNativeKeyListener");
                NativeValtarexLibrary.unregisterNativeKeyListener(
                        JFrameViewer.this, JFrameViewer.this);
                b_KeyListenerActivated = false;
                try
                {
                    Thread.sleep(250);
                }
                catch (InterruptedException e1)
                {
                }
            }

            // stop video, if scaling controls are enabled and no other users
            // share the connection
            if (m_applianceSession.areScalingControlsEnabled())
            {
                if (!m_applianceSession.isConnectionShared())
                {
                    try
                    {
                        Trace
                                .logInfo(TRACE_CONTEXT,
                                        "JFrameViewer.windowIconified, no shared users, stopping video");
                        m_applianceSession.cmdStopVideo();
                        m_bVideoStopped = true;
                    }
                    catch (IOException ioExcep)
                    {
                        Trace.logError(TRACE_CONTEXT,
                                ioExcep.getMessage(), ioExcep);
                    }
                } // end if connection not shared
            } // end enabled scaling controls
        }


        public void windowOpened(WindowEvent e)
        {
        }

    }


    private class MenuListenerReceiveKeys implements MenuListener
    {
        public MenuListenerReceiveKeys()
        {
        }


        /**
         * Closing a menu turns keystroke forwarding back on, undoing menuSelected.
         */
        public void menuCanceled(MenuEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer menuCanceled)");
            // inform server to resume sending keystrokes
            try
            {
                m_applianceSession.cmdFocusControl(true);
            }
            catch (IOException ioExcep)
            {
                Trace.logError(TRACE_CONTEXT,
                        ioExcep.getMessage(), ioExcep);
            }

            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    Trace
                            .logInfo(TRACE_CONTEXT,
                                    "JFrameViewer.menuCanceled, setting Win32 mouse wheel hook");
                    if (!m_bUseNativeJavaKeyCodes)
                    {
                        m_libWin32.processWindowsMessages(true);
                    }

                }
                catch (Exception e2)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "JFrameViewer.menuCanceled exception on setMouseWheelHook "
                                    + e2.getMessage(), e2);
                }
            }

            else if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(JFrameViewer.this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.startKeyListener(JFrameViewer.this);
            }
        }


        public void menuDeselected(MenuEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer menuDeselected)");
            // inform server to resume sending keystrokes
            try
            {
                m_applianceSession.cmdFocusControl(true);
            }
            catch (IOException ioExcep)
            {
                Trace.logError(TRACE_CONTEXT,
                        ioExcep.getMessage(), ioExcep);
            }

            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    Trace
                            .logInfo(TRACE_CONTEXT,
                                    "JFrameViewer.menuDeselected, setting Win32 mouse wheel hook");
                    if (!m_bUseNativeJavaKeyCodes)
                    {
                        m_libWin32.processWindowsMessages(true);
                    }
                }
                catch (Exception e2)
                {
                    Trace.logError(TRACE_CONTEXT,
                            "JFrameViewer.menuDeselected exception on setMouseWheelHook "
                                    + e2.getMessage(), e2);
                }
            }

            else if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.startKeyListener(JFrameViewer.this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.startKeyListener(JFrameViewer.this);
            }
        }


        /**
         * While a menu is open, keys stay local: native message handling or the key listener is
         * paused and the server ignores keys.
         */
        public void menuSelected(MenuEvent e)
        {
            Trace.logInfo(TRACE_CONTEXT,
                    "(JFrameViewer menuSelected)");

            // stop processing windows messages while the menu is selected
            if (m_bWin32LibraryLoaded)
            {
                try
                {
                    Trace
                            .logInfo(TRACE_CONTEXT,
                                    "JFrameViewer.menuSelected, resetting Win32 mouse wheel hook");
                    if (!m_bUseNativeJavaKeyCodes)
                    {
                        m_libWin32.processWindowsMessages(false);
                    }
                }
                catch (Exception e1)
                {
                    Trace
                            .logError(TRACE_CONTEXT,
                                    "JFrameViewer.menuSelected exception on removeMouseWheelHook "
                                            + e1.getMessage(), e1);
                }
            }

            // stop the native key listener while menu focused
            else if (LinuxLibrary.isLibraryLoaded())
            {
                LinuxLibrary.stopKeyListener(JFrameViewer.this);
            }
            else if (SolarisLibrary.isLibraryLoaded())
            {
                SolarisLibrary.stopKeyListener(JFrameViewer.this);
            }
            // inform server to ignore any keys sent when the menu selected
            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch (IOException ioExcep)
            {
                Trace.logError(TRACE_CONTEXT,
                        ioExcep.getMessage(), ioExcep);
            }
        }
    }


    public class FileFilterJPEG extends FileFilter
    {
        public boolean accept(File f)
        {
            // Hidden files and folders are never offered, and any other folder is always shown so
            // the user can browse.
            if (f.isHidden())
            {
                return false;
            }

            if (f.isDirectory())
            {
                return true;
            }

            String szExtension = f.getName();

            // The extension test is case-sensitive, so names ending in ".JPG" are not accepted.
            if (!szExtension.endsWith(".jpg") && !szExtension.endsWith(".jpeg"))
            {
                return false;
            }

            return true;
        }


        public String getDescription()
        {
            return RES.getString("JFrameViewer_CaptureFileDescription");
        }
    }


    public class TransferableVideo implements Transferable
    {
        private Image m_image;

        public TransferableVideo(Image image)
        {
            m_image = image;
        }


        /**
         * Any flavor other than imageFlavor returns null, not an UnsupportedFlavorException.
         */
        public Object getTransferData(DataFlavor flavor)
        {
            if (flavor.equals(DataFlavor.imageFlavor))
            {
                return m_image;
            }

            return null;
        }


        public DataFlavor[] getTransferDataFlavors()
        {
            DataFlavor flavors[] = new DataFlavor[1];
            flavors[0] = DataFlavor.imageFlavor;

            return flavors;
        }


        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            if (flavor.equals(DataFlavor.imageFlavor))
            {
                return true;
            }

            return false;
        }

    }


    public class ClipboardOwnerVideo implements ClipboardOwner
    {
        public void lostOwnership(Clipboard clip, Transferable trans)
        {
        }

    }

}
