/*
 * Shows the video of a remote appliance session in a frame, with the picture in a scroll pane and
 * a row of command buttons along the bottom. The constructor tries to load the Win32 native
 * library, registers the frame with its ApplianceSession and builds the panes. It then sizes the
 * frame through initWindow from the persisted session info and starts a thread that waits for the
 * initial keyboard and mouse status before sending lock-key states. Key input arrives from native
 * callbacks (notifyKeyPressed and notifyKeyReleased), or from a Java key listener when no native
 * library is present, and is turned into session commands. Window and component listeners tie
 * focus, keyboard hooks, single-cursor mode and session shutdown to the frame's lifecycle. The
 * persisted ApplianceSessionInfo is shared state, changed by read, modify, then setPersistentData.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

// JFrameViewerCmdPanel
public class JFrameViewerCmdPanel
    extends JFrame
    implements InterfaceViewWindow, InterfaceNativeKeyEventListener
{
    /**
     * Context tag passed to every Trace call in this class and its inner classes.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    // variables

    public static final String CNAME = "JFrameViewerCmdPanel";
    /**
     * Package-visible resource manager that supplies the localized default title, the single-mouse
     * caption pattern, the F10 keycap label and the file filter description.
     */
    static final ResourceManager RES =
        ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Session this frame is registered with. It receives every cmd* call and is the source and
     * sink of the persisted settings. The constructor sets it before setupPanes, which hands it to
     * the panel constructors.
     */
    private ApplianceSession m_applianceSession;
    private SessionStatus m_sessionStatus;
    /**
     * Video panel. On Linux it is the non-buffered variant. terminateSession sets it to null, and
     * notifyMouseWheel and windowDeactivated check for that.
     */
    private JPanelAppliance m_appliancePanel;
    /**
     * Scroll pane in the Center region. Its viewport holds either the video panel directly or the
     * black wrapper panel.
     */
    private JScrollPane m_applianceScrollPane;
    /**
     * Frame size last computed by initWindow, including window insets, scroll pane insets and the
     * command button row.
     */
    private Dimension m_sizeFrame;
    /**
     * Package-visible container placed in the South region of the content pane. It holds the
     * etched-border button container.
     */
    JPanel m_panelContainer = new JPanel();
    private PanelCommandButtons m_panelCommandButtons;
    JPanel m_panelCommandButtonsContainer = new JPanel();
    /**
     * Height and width of the command button panel, measured once in setupPanes. The height is
     * added to every frame height that initWindow computes and subtracted again in inquireNewSize
     * and setNewSize.
     */
    private int m_nCmdButtonHeight = 0;
    private int m_nCmdButtonWidth = 0;
    /**
     * Starts true, so setKeyboardLocks sends nothing until the constructor clears it after
     * initWindow. ThreadWaitForInitialKBMouseStatus then keeps it equal to whether the session is
     * still waiting for its initial keyboard and mouse status.
     */
    private boolean m_bWaitingForInitialKBMouseStatus = true;
    /**
     * Native Windows helper. It is created in the constructor even when initLib fails, so the
     * loaded flag below is what decides whether it is used.
     */
    private Win32Library m_libWin32;
    /**
     * Captured once in the constructor. jbInit, initWindow, setKeyboardLocks, addNotify and
     * removeNotify test this flag instead of asking the library again.
     */
    private boolean m_bWin32LibraryLoaded = false;
    /**
     * Native window handle, set in addNotify. It is still 0 when setupPanes passes it to
     * PanelCommandButtons, because addNotify runs later, during the first pack in initWindow.
     */
    private int m_nHWND = 0;
    private boolean m_bInitRun = false;
    /**
     * ALT state tracked from scan codes while no low-level hook is installed. The companion flag
     * makes the synthetic ALT release sequence go out only once per hold.
     */
    private boolean m_bAltKeyPressed = false;
    private boolean m_bAltKeyReleaseOnTabOrEscSent = false;
    /**
     * CTRL state tracked the same way. The companion flag limits the synthetic CTRL release on ESC
     * to once per hold.
     */
    private boolean m_bCtrlKeyPressed = false;
    private boolean m_bCtrlKeyReleaseOnEscSent = false;
    /**
     * Toolbar Ctrl, Alt and SysReq latches. While a latch is set, the next physical key press is
     * wrapped in the matching modifier press, and that key's release releases the modifier.
     */
    private boolean m_bCtrlButtonState = false;
    private boolean m_bAltButtonState = false;
    private boolean m_bSysReqButtonState = false;
    /**
     * Scan code of the key that a toolbar modifier was wrapped around. notifyKeyReleased compares
     * each release against it and resets it to 0 once every active latch has been released.
     */
    private short m_sLastScanCode = 0;
    /**
     * Linux only: boxed scan codes reported pressed but not yet released. A release with no entry
     * here makes notifyKeyReleased synthesize the missing press.
     */
    protected Vector m_vKeyPressedList = new Vector();
    boolean m_bProcessingGeneratedKeyPress = false; // used to flag when key pressed event generated as result of missing key pressed event
    private String m_szHelpURL;
    /**
     * Last value given to enableScalingControls. It is applied to the frame's resizability only in
     * auto-scale mode.
     */
    private boolean m_bEnableScalingControls = true;
    /**
     * Reentrancy guard for initWindow. componentResized also ignores events while it is set.
     */
    private boolean m_bInInitWindow = false;
    /**
     * Set for the duration of resizeVideoWindow so that the resize events it causes do not rewrap
     * the video panel.
     */
    private boolean m_bResizingVideoWindow = false;
    /**
     * Title saved before the single-mouse caption is appended. notifySingleCursorDeactivated
     * restores it.
     */
    private String m_szTitleOrig;
    /**
     * Ensures at most one throttleScaling thread runs at a time. The thread clears it when it
     * finishes.
     */
    private boolean m_bThrottleScalingActive = false;
    /**
     * Cleared when throttling starts and set at the end of each initWindow. The throttle thread
     * polls it to know when a resize has completed.
     */
    private boolean m_bInitWindowCalledSinceScaling = false;
    private boolean m_bWaitCursorActive = false;
    private boolean m_bSingleCursorModeActive = false;
    /**
     * Makes terminateSession run its shutdown steps at most once, whether it is reached from
     * windowClosing or from elsewhere.
     */
    private boolean m_bTerminated = false;
    /**
     * True while windowActivated has installed the low-level keyboard hook. While set, the key
     * callbacks skip ALT and CTRL tracking and skip the early drop of scan codes 107 and 108.
     */
    private boolean m_bKeyboardHooked = false;
    protected boolean m_bCloseSession = false;
    private boolean m_bFullScreen = false;
    private int m_nOrigWidth;
    private int m_nOrigHeight;
    private int m_nOrigDecimationFactor;
    /**
     * When true, addNotify neither installs the mouse wheel hook nor turns on Windows message
     * processing, and removeNotify removes no hook.
     */
    private boolean m_bUseNativeJavaKeyCodes = false;
    /**
     * Graphics configuration recorded at the end of the constructor. componentMoved compares the
     * current one against it to detect a move to another screen configuration.
     */
    private GraphicsConfiguration m_gc;
    /**
     * Black-background wrapper put into the viewport when the bitmap is smaller than the scroll
     * pane. It is null whenever the panel sits in the viewport directly.
     */
    private JPanel m_panelBlack;
    /**
     * Class used for the icon resource lookup, filled lazily through loadClass on first use.
     */
    static Class jFrameViewerCmdPanelClass;

    // constructors
    public JFrameViewerCmdPanel( ApplianceSession applianceSession,
        String szHelpURL, boolean bUseNativeJavaKeyCodes )
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel constructor)");
        m_bUseNativeJavaKeyCodes = bUseNativeJavaKeyCodes;
        // If the native Windows library cannot be linked, the UnsatisfiedLinkError is logged. On
        // Linux or Solaris the log also records whether that platform's own library loaded.
        // Construction then continues without Win32 support.
        try
        {
            m_libWin32 = new Win32Library();
            m_libWin32.initLib();
        }
        catch( UnsatisfiedLinkError le )
        {
            Trace.logError(TRACE_CONTEXT, le.getMessage(), le);

            if( OS.isLinux() )
                Trace.logInfo(TRACE_CONTEXT,
                                     "Was Linux native library loaded? "
                    + ( LinuxLibrary.isLibraryLoaded() ? "YES" : "NO" ) );
            else if( OS.isSolaris() )
                Trace.logInfo(TRACE_CONTEXT,
                                     "Was Solaris native library loaded? "
                    + ( SolarisLibrary.isLibraryLoaded() ? "YES" : "NO" ) );
        }

        // Reads the loaded state from the library class itself rather than inferring it from
        // whether initLib threw.
        m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        // Both values must be stored before registerWindow and setupPanes, which pass the session
        // and help link to the panels they build.
        m_applianceSession = applianceSession;
        m_szHelpURL = szHelpURL;

        // register the window with the session
        m_applianceSession.registerWindow(this);
        Trace.logInfo(TRACE_CONTEXT,
                             "(JFrameViewerCmdPanel constructor) after registerWindow");

        // Set the window title
        if( m_applianceSession.getTitle() == null
            || m_applianceSession.getTitle().length() == 0 )
            setTitle(RES.getString("JFrameViewerCmdPanel_Video_Session_Viewer"));
        else
            setTitle(m_applianceSession.getTitle());

        // setup the viewing components
        setupPanes();

        // hook up keyboard listener, only need one if no native library is loaded
        if( !m_bWin32LibraryLoaded && !LinuxLibrary.isLibraryLoaded()
            && !SolarisLibrary.isLibraryLoaded() )
        {
            // This path is taken only when no native library is loaded. The key listener forwards
            // AWT key events to the session, and a mouse click puts focus back on the panel so
            // that key events reach it again.
            DSKeyListener dsKeyListener = new DSKeyListener(m_applianceSession);
            Trace.logInfo( TRACE_CONTEXT,
              "(JFrameViewerCmdPanel constructor) adding key listener:" + dsKeyListener);
            m_appliancePanel.addKeyListener(dsKeyListener);

            m_appliancePanel.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked( MouseEvent e )
                {
                    m_appliancePanel.requestFocusInWindow();
                }
            });
        }

        // initiallize the data for this window
        ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
        // First sizing uses the persisted paned size as the bitmap size, with control version and
        // connect type 0. initWindow packs and shows the frame, so the frame is visible once this
        // returns.
        initWindow(m_applianceSession, 0, 0, applianceSessionInfo.getPanedWidth(),
                   applianceSessionInfo.getPanedHeight(),
                   applianceSessionInfo.getVideoWidth(),
                   applianceSessionInfo.getVideoHeight(),
                   applianceSessionInfo.getDecimationFactor());

        // Cleared before the initial lock sync so that setKeyboardLocks sends now. The waiting
        // thread started below recomputes the flag from the session.
        m_bWaitingForInitialKBMouseStatus = false;
        setKeyboardLocks();

        new AbstractAction() {
            public void actionPerformed(ActionEvent e) {}
        };

        // Taken after initWindow has shown the frame, so that componentMoved compares against the
        // configuration actually in use.
        m_gc = getGraphicsConfiguration();

        // The thread starts itself in its constructor, and no reference to it is kept.
        new ThreadWaitForInitialKBMouseStatus();
    }

    /**
     * Empty hook, called as the last step of setupPanes after jbInit.
     */
    protected void initialize()
    {}

    // setup the window panes
    private void setupPanes()
    {
        // set the window icon
        try
        {
            // The class object used for the lookup is cached in the static field. Any exception
            // from the lookup or from the image creation is logged and construction continues.
            setIconImage(
                         new ImageIcon(
                                       (jFrameViewerCmdPanelClass == null ? (jFrameViewerCmdPanelClass =
                                           loadClass("com.valtarex.video.JFrameViewerCmdPanel")) :
                                               jFrameViewerCmdPanelClass).getResource("images/connectvideo16.gif"))
                        .getImage());
        }
        catch( Exception e )
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        // The platform decides which panel variant draws the video. Every later use goes through
        // the JPanelAppliance type.
        if( OS.isLinux() )
            m_appliancePanel = new JPanelApplianceNonBuffered(m_applianceSession);
        else
            m_appliancePanel = new JPanelAppliance(m_applianceSession);

        // Receives m_nHWND by value while it is still 0, together with the panel, session and help
        // link.
        m_panelCommandButtons =
            new PanelCommandButtons(this, m_nHWND, m_appliancePanel, m_applianceSession,
                                           m_szHelpURL);

        // Each container gets its own GridBagLayout instance. The constraints object is replaced
        // before its second use.
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints;
        GridBagLayout layoutGridBag = new GridBagLayout();

        m_panelCommandButtonsContainer.setBorder(BorderFactory.createEtchedBorder());
        m_panelCommandButtonsContainer.setLayout(layout);
        // Row 1 with weightx 1.0 and horizontal fill, so the button panel stretches across the
        // container's width.
        constraints =
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.01, GridBagConstraints.CENTER,
                                           GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                                           0, 0);
        m_panelCommandButtonsContainer.add(m_panelCommandButtons, constraints);
        m_panelContainer.setLayout(layoutGridBag);
        // Same cell in the outer container, anchored to the bottom, so the bordered button row
        // hugs the frame's lower edge.
        constraints =
            new GridBagConstraints(0, 1, 1, 1, 1.0, 0.01, GridBagConstraints.SOUTH,
                                           GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                                           0, 0);

        m_panelContainer.add(m_panelCommandButtonsContainer, constraints);
        // Measured after construction of the button panel. initWindow relies on these values to
        // size the frame and to pin the button container.
        m_nCmdButtonHeight = m_panelCommandButtons.getPanelHeight();
        m_nCmdButtonWidth = m_panelCommandButtons.getPanelWidth();

        // Scroll bars appear only when the panel's preferred size exceeds the viewport, for
        // example when a frame clamped to the screen holds a larger bitmap.
        m_applianceScrollPane =
            new JScrollPane(m_appliancePanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // BorderLayout region names put the video in the centre and the button container at the
        // bottom.
        getContentPane().add("Center", m_applianceScrollPane);
        getContentPane().add("South", m_panelContainer);
        m_applianceScrollPane.setVisible(true);

        // From here on, window lifecycle events reach ApplianceWindowListener, and moves and
        // resizes reach ApplianceComponentListener.
        addWindowListener(new ApplianceWindowListener());
        addComponentListener(new ApplianceComponentListener());
        // Copy of the frame size before any pack. It is replaced by the first initWindow.
        m_sizeFrame = new Dimension(getSize());

        try
        {
            // An exception from jbInit is logged and does not stop construction. initialize still
            // runs afterwards.
            jbInit();
        }
        catch( Exception e )
        {
            Trace.logError(TRACE_CONTEXT, "jbInit error", e);
        }

        initialize();
    }

    /**
     * Component initialization.
     *
     * @exception java.lang.Exception Throws an exception if an error occurs.
     */
    private void jbInit()
        throws Exception
    {
        // With no border, the scroll pane insets that initWindow, inquireNewSize and setNewSize
        // add into frame sizes come out as zero under standard Swing insets handling.
        m_applianceScrollPane.setBorder(null);

        Point p;
        if( m_bWin32LibraryLoaded )
            try
            {
                // On Windows the frame is placed at the origin of the desktop work area reported
                // by the native library. If that request fails, the default location stays.
                p = m_libWin32.getDesktopWorkArea().getLocation();
                Trace.logInfo(TRACE_CONTEXT,
                                     "(JFrameViewerCmdPanel jbInit) windows client location:"
                    + p.getX() + ", " + p.getY());
                setLocation(p);
            }
            catch( ExceptionRequestFailed eRF )
            {
                Trace.logError(TRACE_CONTEXT, eRF.getMessage(), eRF);
            }

        ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();

        // The persisted mouse acceleration is shown in the button panel and also sent to the
        // appliance, so the two start out in agreement.
        m_panelCommandButtons.setMouseAcceleration(
            applianceSessionInfo.getMouseScaleType());
        m_applianceSession.cmdMouseAcceleration(
            applianceSessionInfo.getMouseScaleType());
    }

    /**
     * Initialize the window
     *
     * @param applianceSession The controlling appliance session.
     * @param nControlVersion The control version of the code.
     * @param sConnectType The connect type.
     * @param nBitmapWidth The width of the local bitmap buffer.
     * @param nBitmapHeight The height of the local bitmap buffer.
     * @param nVideoWidth The width of the video displayed.
     * @param nVideoHeight The height of the video displayed.
     * @param nDecimationFactor The scale down factor in the image.
     */
    public void initWindow( ApplianceSession applianceSession, int nControlVersion,
        int sConnectType, short nBitmapWidth, short nBitmapHeight,
        short nVideoWidth, short nVideoHeight, int nDecimationFactor )
    {
        // Delegates with bUpdatePersistent set to true.
        initWindow(applianceSession, nControlVersion, sConnectType, nBitmapWidth,
                       nBitmapHeight, nVideoWidth, nVideoHeight, nDecimationFactor, true);
    }

    /**
     * Initialize the window.
     *
     * @param applianceSession The controlling appliance session.
     * @param nControlVersion The control version of the code.
     * @param sConnectType The connect type.
     * @param nBitmapWidth The width of the local bitmap buffer.
     * @param nBitmapHeight The height of the local bitmap buffer.
     * @param nVideoWidth The width of the video displayed.
     * @param nVideoHeight The height of the video displayed.
     * @param nDecimationFactor The scale down factor in the image.
     */
    public void initWindow( ApplianceSession applianceSession, int nControlVersion,
        int sConnectType, short nBitmapWidth, short nBitmapHeight,
        short nVideoWidth, short nVideoHeight, int nDecimationFactor,
        boolean bUpdatePersistent )
    {
        // A call that arrives while another initWindow is still running is dropped, and its sizes
        // are only logged. The flag is set below and cleared after the frame is shown.
        if( m_bInInitWindow )
        {
            Trace
                .logInfo(TRACE_CONTEXT,
                         "(JFrameViewerCmdPanel initWindow) already in initWindow not using these parameters, nBitmapWidth:"
                             + nBitmapWidth + " nBitmapHeight:" + nBitmapHeight
                             + " nDecimationFactor:" + nDecimationFactor);
            return;
        }

        Trace
            .logInfo(TRACE_CONTEXT,
                     "(JFrameViewerCmdPanel initWindow) nBitmapWidth:" + nBitmapWidth
                         + " nBitmapHeight:" + nBitmapHeight + " nDecimationFactor:"
                         + nDecimationFactor);

        // Decides at the end whether to restart the video stream, or only to ask for a refresh of
        // the current picture.
        boolean bAutoScaleOccurred = false;

        m_bInInitWindow = true;
        // Pack runs only while the frame is hidden. It creates the native peer, so getInsets below
        // returns real decoration sizes; addNotify also runs at that point.
        boolean bIsVisible = isVisible();
        if( !bIsVisible )
            pack();

        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) isVisible: "
            + isVisible());

        Insets insetsWindow = getInsets();
        Insets insetsScrollPane = m_applianceScrollPane.getInsets();
        // Frame size is the bitmap divided by decimation plus all insets plus the button row.
        // Example: bitmap 1024x768, decimation 1, window insets 4 left, 4 right, 30 top, 4 bottom,
        // scroll insets 0, buttons 40 high gives 1032 by 768+34+40=842. With decimation 2 the
        // bitmap part halves, giving 520x458.
        m_sizeFrame =
            new Dimension(nBitmapWidth / nDecimationFactor + insetsWindow.left
                                  + insetsWindow.right + insetsScrollPane.left
                                  + insetsScrollPane.right, nBitmapHeight / nDecimationFactor
                                  + insetsWindow.top + insetsWindow.bottom
                                  + insetsScrollPane.top + insetsScrollPane.bottom
                                  + m_nCmdButtonHeight);

        // Starts from the full screen size. On Windows the desktop work area size replaces it, and
        // if that request fails the Toolkit size stays.
        Dimension sizeScreen = Toolkit.getDefaultToolkit().getScreenSize();
        if( m_bWin32LibraryLoaded )
            try
            {
                Rectangle desktopWorkArea = m_libWin32.getDesktopWorkArea();
                sizeScreen =
                    new Dimension((int)desktopWorkArea.getWidth(),
                                          (int)desktopWorkArea.getHeight());
                Trace.logInfo(TRACE_CONTEXT,
                                     "(JFrameViewerCmdPanel initWindow) windows client size:"
                    + sizeScreen.getWidth() + ", " + sizeScreen.getHeight());
            }
            catch( ExceptionRequestFailed eRF )
            {
                Trace.logError(TRACE_CONTEXT, eRF.getMessage(), eRF);
            }

        // Each dimension is clamped on its own, and either clamp marks the frame as not fitting.
        // Example: 1032x842 against a 1280x800 work area keeps the width 1032, clamps the height
        // to 800 and clears the flag.
        boolean bWillWindowFitWithoutAutoscale = true;
        if( m_sizeFrame.getWidth() > sizeScreen.getWidth() )
        {
            m_sizeFrame = new Dimension((int)sizeScreen.getWidth(), (int)m_sizeFrame.getHeight());
            bWillWindowFitWithoutAutoscale = false;
        }
        if( m_sizeFrame.getHeight() > sizeScreen.getHeight() )
        {
            m_sizeFrame = new Dimension((int)m_sizeFrame.getWidth(), (int)sizeScreen.getHeight());
            bWillWindowFitWithoutAutoscale = false;
        }

        // Read once here, both for the auto-scale test and for storing any reduced paned size.
        ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
        // With auto-scale on, the bitmap steps down the fixed resolution table until the frame
        // fits. The loop stops at 640x480, the smallest entry, even if that does not fit.
        if( !bWillWindowFitWithoutAutoscale && applianceSessionInfo.isAutoScale() )
        {
            // The do-while always steps down at least once, and it overwrites the bitmap size
            // passed to the panel below. Example with 8 pixels of width overhead and 74 of height
            // on a 1024x768 work area, starting at 1280x1024: 1024x768 gives 1032x842, too big;
            // 960x720 gives 968x794, too tall; 896x672 gives 904x746, which fits, so the loop
            // stops.
            Dimension sizeAutoScale = new Dimension(nBitmapWidth, nBitmapHeight);
            do
            {
                sizeAutoScale = getNextSmallerResolution(sizeAutoScale);
                nBitmapWidth = (short)sizeAutoScale.getWidth();
                nBitmapHeight = (short)sizeAutoScale.getHeight();

                m_sizeFrame =
                    new Dimension(nBitmapWidth / nDecimationFactor + insetsWindow.left
                                          + insetsWindow.right + insetsScrollPane.left
                                          + insetsScrollPane.right, nBitmapHeight
                                          / nDecimationFactor + insetsWindow.top
                                          + insetsWindow.bottom + insetsScrollPane.top
                                          + insetsScrollPane.bottom + m_nCmdButtonHeight);
            }
            while( ( m_sizeFrame.getWidth() > sizeScreen.getWidth()
                || m_sizeFrame.getHeight() > sizeScreen.getHeight() )
                && sizeAutoScale.getWidth() > 640 );
            Trace
                .logInfo(TRACE_CONTEXT,
                         "(JFrameViewerCmdPanel initWindow) frame will not fit on desktop, next smallest resolution: "
                             + sizeAutoScale.getWidth() + " x " + sizeAutoScale.getHeight());
            // The reduced size is persisted as the paned size. If a setter or setPersistentData
            // throws, the failure is logged and bAutoScaleOccurred stays false, so only a refresh
            // is requested below.
            try
            {
                applianceSessionInfo.setPanedWidth((short)sizeAutoScale.getWidth());
                applianceSessionInfo.setPanedHeight((short)sizeAutoScale.getHeight());
                m_applianceSession.setPersistentData(applianceSessionInfo);

                bAutoScaleOccurred = true;
            }
            catch( Exception x )
            {
                Trace.logError(TRACE_CONTEXT, x.getMessage(), x);
            }
        }

        // Goes through the setSize override, which first returns the frame to the normal state.
        // When the frame was clamped but auto-scale is off, it ends up screen-sized and the scroll
        // pane scrolls over the bitmap.
        setSize((int)m_sizeFrame.getWidth(), (int)m_sizeFrame.getHeight());
        validate();

        // The panel is re-initialized with the possibly reduced bitmap size. bUpdatePersistent is
        // passed on unchanged.
        m_appliancePanel.initPanelAppliance(m_applianceSession, nControlVersion,
                                                   sConnectType, nBitmapWidth, nBitmapHeight,
                                                   nVideoWidth, nVideoHeight, nDecimationFactor,
                                                   true, bUpdatePersistent);
        // The preferred size sets the scrollable extent of the viewport. revalidate makes the new
        // size take effect in the layout.
        m_appliancePanel.setPreferredSize(new Dimension(nBitmapWidth, nBitmapHeight));
        m_appliancePanel.revalidate();
        m_applianceScrollPane.setVisible(true);
        m_appliancePanel.setVisible(true);

        // Pins the button container to the size measured in setupPanes, so the GridBag layout
        // keeps the full button row.
        m_panelCommandButtonsContainer.setPreferredSize(new Dimension(m_nCmdButtonWidth,
                                                                              m_nCmdButtonHeight));
        m_panelCommandButtonsContainer.revalidate();

        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel initWindow) m_sizeFrame width:"
            + m_sizeFrame.getWidth() + " Height:" + m_sizeFrame.getHeight()
            + " appliance panel width:" + m_appliancePanel.getWidth() + " Height:"
            + m_appliancePanel.getHeight() + " scroll pane width:"
            + m_applianceScrollPane.getWidth() + " Height:" + m_applianceScrollPane.getHeight());

        // Shown only on the first call, when the frame was hidden. Later calls leave visibility
        // alone.
        if( !bIsVisible )
        {
            setVisible(true);
        }
        // Clearing the reentrancy guard here re-enables componentResized handling. Setting the
        // scaling flag releases a throttleScaling thread that is waiting.
        m_bInitRun = true;
        m_bInInitWindow = false;

        m_bInitWindowCalledSinceScaling = true;

        toFront();

        // if autoscale occurred, re-send start video
        if( bAutoScaleOccurred )
        {
            // After auto-scaling, the video is restarted at the new size. Otherwise only a refresh
            // of the pane is requested. An IOException from either command is discarded.
            try
            {
                m_applianceSession.cmdStartVideo();
            }
            catch( IOException x )
            {}
        }
        else
        {
            try
            {
                m_applianceSession.cmdRefreshPane();
            }
            catch( IOException x )
            {}
        }
    }

    /**
     * Return the next resolution lower than passed dimension.
     *
     * @param sizeCurrent The currently set resolution.
     * @return The next smaller resolution.
     */
    public static Dimension getNextSmallerResolution( Dimension sizeCurrent )
    {
        // Looks only at the width and returns a fixed 4:3 entry below it. Example: 1280 gives
        // 1024x768, 1024 gives 960x720, 700 gives 640x480. Any width of 704 or less, including
        // 600, gives 640x480.
        Dimension sizeNextLower = null;

        int nNextTarget = (int)sizeCurrent.getWidth();

        if( nNextTarget > 1024 )
            sizeNextLower = new Dimension(1024, 768);
        else if( nNextTarget > 960 )
            sizeNextLower = new Dimension(960, 720);
        else if( nNextTarget > 896 )
            sizeNextLower = new Dimension(896, 672);
        else if( nNextTarget > 832 )
            sizeNextLower = new Dimension(832, 624);
        else if( nNextTarget > 768 )
            sizeNextLower = new Dimension(768, 576);
        else if( nNextTarget > 704 )
            sizeNextLower = new Dimension(704, 528);
        else
            sizeNextLower = new Dimension(640, 480);

        return sizeNextLower;
    }

    /**
     * Return the next resolution larger than passed dimension.
     *
     * @param sizeCurrent The currently set resolution.
     * @return The next larger resolution.
     */
    public static Dimension getNextLargerResolution( Dimension sizeCurrent )
    {
        Dimension sizeNextLarger = null;

        // Looks only at the width, using strict comparisons. Example: 640 gives 704x528, 900 gives
        // 960x720. Any width of 960 or more, including 1280, gives 1024x768.
        int nNextTarget = (int)sizeCurrent.getWidth();

        if( nNextTarget < 640 )
            sizeNextLarger = new Dimension(640, 480);
        else if( nNextTarget < 704 )
            sizeNextLarger = new Dimension(704, 528);
        else if( nNextTarget < 768 )
            sizeNextLarger = new Dimension(768, 576);
        else if( nNextTarget < 832 )
            sizeNextLarger = new Dimension(832, 624);
        else if( nNextTarget < 896 )
            sizeNextLarger = new Dimension(896, 672);
        else if( nNextTarget < 960 )
            sizeNextLarger = new Dimension(960, 720);
        else
            sizeNextLarger = new Dimension(1024, 768);

        return sizeNextLarger;
    }

    /**
     * Returns the next larger or smaller resolution.
     *
     * @param sizeCurrent The current resolution.
     * @return The next larger or smaller resolution.
     */
    public static Dimension getNextResolution( Dimension sizeCurrent )
    {
        Dimension sizeNextResolution = null;

        // Widths below 832 step up and others step down. Traced repeatedly, 1024 goes to 960, 896,
        // 832, 768, then 832, 768 again; 640 goes to 704, 768, 832, 768.
        int nNextTarget = (int)sizeCurrent.getWidth();

        if( nNextTarget < 832 )
            sizeNextResolution = getNextLargerResolution(sizeCurrent);
        else
            sizeNextResolution = getNextSmallerResolution(sizeCurrent);

        return sizeNextResolution;
    }

    /**
     * Enable or disable scaling controls. In auto-scale mode this makes the
     * JFrame resizable or non-resizable.
     *
     * @param bEnable false to disable scaling
     */
    public void enableScalingControls( boolean bEnable )
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel enableScalingControls) bEnable="
            + bEnable);

        // The flag is always stored. Resizability follows it only when the persisted settings say
        // auto-scale is on.
        m_bEnableScalingControls = bEnable;

        if( m_applianceSession.getPersistentData().isAutoScale() )
        {
            setResizable(m_bEnableScalingControls);
        }
    }

    /**
     * Return true if single cursor is active.
     *
     * @return true if single cursor is active, false if not.
     */
    public boolean isSingleCursorActive()
    {
        // Set once activation completes and cleared by notifySingleCursorDeactivated.
        return m_bSingleCursorModeActive;
    }

    /**
     * Activate the single cursor mode.
     *
     * @param bActivate
     *            true to activate, false to deactivate
     */
    public void activateSingleCursorMode( boolean bActivate )
    {
        // Without the Win32 library, both activating and deactivating do nothing here.
        if( Win32Library.isWin32LibLoaded() )
        {
            if( bActivate )
            {
                ApplianceSessionInfo applianceSessionInfo =
                    m_applianceSession.getPersistentData();

                // The current title is saved first, so deactivation can strip the caption appended
                // below.
                m_szTitleOrig = getTitle();

                // Default terminate keystroke, labelled with the F10 keycap text. The persisted
                // keystroke replaces it, and if that lookup throws, the default is kept.
                KeyStroke ks = null;
                ks =
                    new KeyStroke(2, 67, RES
                        .getString("JFrameViewerCmdPanel_KEYCAP_F10"));

                try
                {
                    ks = applianceSessionInfo.getSingleCursorTerminateKey();
                }
                catch( ExceptionRequestFailed e )
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }

                // The keystroke's text fills argument 0 of the localized caption pattern, and the
                // result is appended to the saved title.
                Object arguments[] = { ks.toString() };
                String szCaption =
                    MessageFormat.format(RES
                        .getString("JFrameViewerCmdPanel_Single_Mouse_Caption_Addition"),
                                             arguments);

                setTitle(m_szTitleOrig + szCaption);

                // A point taken from the panel's bounds is converted to screen coordinates, with
                // the panel as the source component, and handed to the native library together
                // with the panel size.
                Rectangle rectClientDimension = m_appliancePanel.getBounds();
                Point p = rectClientDimension.getLocation();
                SwingUtilities.convertPointToScreen(p, m_appliancePanel);

                // The native library gets the terminate key's scan code, this frame as callback
                // target, the origin, and the panel size divided by the persisted decimation
                // factor. Example: a 1024x768 panel with factor 2 is passed as 512x384.
                m_libWin32
                    .setSingleMouseMode(KeyStroke.getScanCodeForStandardSelectionKeyStroke(ks),
                                                                                                                          this,
                                                                                                                          p.x,
                                                                                                                          p.y,
                                                                                                                          (int)(rectClientDimension.getWidth())
                                                                                                                              / applianceSessionInfo.getDecimationFactor(),
                                                                                                                          (int)(rectClientDimension.getHeight())
                                                                                                                              / applianceSessionInfo.getDecimationFactor());

                // The panel is prepared for single-cursor input, then a mouse align is sent so
                // that the remote pointer starts in step. An align failure is logged and
                // activation still completes.
                m_appliancePanel.initSingleCursor();

                try
                {
                    m_applianceSession.cmdMouseAlign();
                }
                catch( IOException e )
                {
                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                }

                m_bSingleCursorModeActive = true;
            }
            else if( m_bSingleCursorModeActive )
            {
                // Reached only when single-cursor mode is active. windowDeactivated and
                // terminateSession call with false unconditionally, and when the mode is off those
                // calls change nothing.
                m_libWin32.resetSingleMouseMode();

                notifySingleCursorDeactivated();
            }
        }
    }

    public void activateAltButtonState( boolean bPressed )
    {
        // Only the latch is stored; no key is sent until the next physical key press in
        // notifyKeyPressed.
        m_bAltButtonState = bPressed;
    }

    /**
     * Activate the Ctrl button in the JToolbar.
     *
     * @param bPressed true to activate the button, false to deactivate it.
     */
    public void activateCtrlButtonState( boolean bPressed )
    {
        // As with the Alt latch, nothing is sent to the appliance at this point.
        m_bCtrlButtonState = bPressed;
    }

    /**
     * Activate the SysReq button in the JToolbar.
     *
     * @param bPressed true to activate the button, false to deactivate it.
     */
    public void activateSysReqButtonState( boolean bPressed )
    {
        m_bSysReqButtonState = bPressed;
    }

    /**
     * Initialize the toolbar.
     *
     * @param applianceSession The controlling appliance session.
     */
    public void initToolbar( ApplianceSession applianceSession )
    {}

    public final JPanelAppliance getPanelAppliance()
    {
        // Returns null after terminateSession has run.
        return m_appliancePanel;
    }

    /**
     * Return the window's bitmap width.
     *
     * @return Returns the window's bitmap width.
     */
    public int getBitmapWidth()
    {
        // The three bitmap and pixel-array getters delegate to the panel, so they need the panel
        // that terminateSession sets to null.
        return m_appliancePanel.getBitmapWidth();
    }

    /**
     * Return the window's bitmap height.
     *
     * @return Returns the window's bitmap height.
     */
    public int getBitmapHeight()
    {
        return m_appliancePanel.getBitmapHeight();
    }

    /**
     * Returns the width of the pixel array.
     *
     * @return Returns the width of the pixel array.
     */
    public int getPixelArrayWidth()
    {
        return m_appliancePanel.getPixelArrayWidth();
    }

    /**
     * Send mouse align request to appliance.
     */
    public void mouseAlign()
    {
        try
        {
            // A failed align is logged and not reported to the caller.
            m_applianceSession.cmdMouseAlign();
        }
        catch( IOException e )
        {
            Trace.logError(TRACE_CONTEXT, "mouseAlign error", e);
        }
    }

    public void setConnectionType( int nConnectionType )
    {}

    /**
     * Event notification of mouse lock being activated/deactivated.
     */
    public void notifyLockedModeChanged()
    {}

    /**
     * Notify of reserve mode change.
     */
    public void notifyReserveModeChanged()
    {}

    /**
     * Set the mouse acceleration in the persistent data.
     *
     * @param iMouseScaleType Mouse acceleration type.
     */
    public void updateMouseAcceleration( int iMouseScaleType )
    {
        // Updates the button display and the persisted settings, with both gains reset to 1.0, but
        // sends nothing to the appliance. setMouseAcceleration below sends the command first.
        m_panelCommandButtons.setMouseAcceleration(iMouseScaleType);
        ApplianceSessionInfo applianceSessionInfo = m_applianceSession.getPersistentData();
        applianceSessionInfo.setMouseScaleType(iMouseScaleType);
        applianceSessionInfo.setMouseXGain(1.0);
        applianceSessionInfo.setMouseYGain(1.0);
        m_applianceSession.setPersistentData(applianceSessionInfo);
    }

    /**
     * Notify when manual video adjust dialog is closed.
     */
    public void notifyManualVideoAdjustDialogClosed()
    {}

    public void notifyVmAvailableChanged()
    {}

    /**
     * Method to notify this window that a resize occured due to
     * auto-scale being set and this window causing a resize.
     */
    public void notifyAutoScaleOccured()
    {}

    public void notifyPowerControlChanged()
    {}

    /**
     * Close the window and mark the session to be terminated when the window is closed.
     */
    public void terminate()
    {
        // m_bCloseSession is set before the frame is disposed. windowClosed then decides whether
        // to end the session, so the flag must be set before that event is handled.
        m_bCloseSession = true;
        setVisible(false);
        // dispose produces windowClosed rather than windowClosing, so terminateSession is not run
        // from here. ApplianceWindowListener.windowClosed ends the session because of the flag set
        // above.
        dispose();
    }

    /**
     * Terminate the session.
     */
    private void terminateSession()
    {
        // Runs on the user's window close through windowClosing. The guard below turns repeated
        // calls into no-ops.
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel.terminate)");

        // check if this method has already been called
        if( m_bTerminated )
            return;

        // mark that this method was called
        m_bTerminated = true;

        // cancel single cursor mode, just in case
        activateSingleCursorMode(false);

        // shutdown the video panel
        try
        {
            // The session and the panel are shut down in separate try blocks, so a failure in one
            // does not skip the other. Their exceptions are discarded.
            m_applianceSession.terminateSession();
        }
        catch( Exception x )
        {}

        if( m_appliancePanel != null )
            try
            {
                m_appliancePanel.terminatePanelAppliance();
            }
            catch( Exception x )
            {}

        // References are cleared last. Callbacks that may still arrive, such as notifyMouseWheel
        // and windowDeactivated, test the panel for null.
        if( isVisible() )
            setVisible(false);
        m_appliancePanel = null;
        m_applianceScrollPane = null;
        m_sizeFrame = null;
    }

    /**
     * Repaints the appliance image.
     */
    public void repaintAppliance()
    {
        // Repaints the whole frame, which includes the video panel inside the scroll pane.
        repaint();
    }

    public void bringWindowToTop()
    {
        // An iconified frame is first set to the normal state before being raised.
        if( getState() == Frame.ICONIFIED )
            setState(Frame.NORMAL);

        toFront();

        // Same panel call as windowActivated makes, so raising the frame programmatically gives
        // the panel the same activated sleep time.
        m_appliancePanel.setVideoQueueSleepTimeActivated();
    }

    public void fullScreenToggle()
    {
        // NOOP
    }

    public boolean activateMenu()
    {
        // menu should always be activated
        return true;
    }

    /**
     * Method to set persistent data for autoscale.
     *
     * @param bAutoScale true if auto-scale is on
     */
    void setPersistentDataForAutoScale( boolean bAutoScale )
    {
        try
        {
            // Read-modify-write of the persisted settings. Full scale is cleared whenever
            // auto-scale is set, and the paned size is left as it is. Any exception is logged.
            ApplianceSessionInfo applianceSessionInfo =
                m_applianceSession.getPersistentData();
            applianceSessionInfo.setAutoScale(bAutoScale);
            applianceSessionInfo.setFullScale(false);
            m_applianceSession.setPersistentData(applianceSessionInfo);
        }
        catch( Exception x )
        {
            Trace.logError(TRACE_CONTEXT, x.getMessage(), x);
        }
    }

    /**
     * Set the persistent mouse scaling data for this session.
     *
     * @param iMouseScaleType Mouse acceleration type.
     */
    void setMouseAcceleration( int iMouseScaleType )
    {
        try
        {
            // The command goes to the appliance before anything is persisted. If it throws, the
            // persisted type and gains stay unchanged and the exception is logged.
            m_applianceSession.cmdMouseAcceleration(iMouseScaleType);
            ApplianceSessionInfo applianceSessionInfo =
                m_applianceSession.getPersistentData();
            applianceSessionInfo.setMouseScaleType(iMouseScaleType);
            applianceSessionInfo.setMouseXGain(1.0);
            applianceSessionInfo.setMouseYGain(1.0);
            m_applianceSession.setPersistentData(applianceSessionInfo);
        }
        catch( Exception x )
        {
            Trace.logError(TRACE_CONTEXT, x.getMessage(), x);
        }
    }

    /**
     * Method to set persistent data for autoscale.
     *
     * @param bAutoScale
     *            true if auto-scale is on
     */
    void setPersistentDataForAutoScale( boolean bAutoScale, int nXResolution,
        int nYResolution )
    {
        try
        {
            ApplianceSessionInfo applianceSessionInfo =
                m_applianceSession.getPersistentData();
            applianceSessionInfo.setAutoScale(bAutoScale);
            applianceSessionInfo.setFullScale(false);
            // Widths and heights are cast to short, so values above 32767 wrap. The decimation
            // factor is reset to 1 only when auto-scale is being turned off.
            applianceSessionInfo.setPanedWidth((short)nXResolution);
            applianceSessionInfo.setPanedHeight((short)nYResolution);
            if( !bAutoScale )
                applianceSessionInfo.setDecimationFactor(1);
            m_applianceSession.setPersistentData(applianceSessionInfo);
        }
        catch( Exception x )
        {
            Trace.logError(TRACE_CONTEXT, x.getMessage(), x);
        }
    }

    /**
     * Throttle scaling by starting a thread that will enable frame
     * resizing after one call to initWindow or a timeout.
     *
     * @param bAutoScale true if auto-scale is on
     */
    private void throttleScaling( boolean bAutoScale )
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel.throttleScaling)");

        // A second call while a throttle thread is running returns at once, without touching
        // resizability or the video stream.
        if( m_bThrottleScalingActive )
        {
            Trace
                .logInfo(TRACE_CONTEXT,
                         "(JFrameViewerCmdPanel.throttleScaling) exiting because throttle scaling already active");
            return;
        }

        m_bThrottleScalingActive = true;

        // For AVC-encoded video, the panel discards incoming video data until the thread below
        // finishes. The thread then re-enables it and requests a fresh pane.
        if( m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC )
            m_appliancePanel.ignoreVideoData(true);

        if( bAutoScale )
        {
            Trace
                .logInfo(TRACE_CONTEXT,
                         "(JFrameViewerCmdPanel.throttleScaling) bAutoScale true, disabling resizing");

            // In auto-scale mode the frame cannot be resized by the user until the next initWindow
            // or the timeout.
            setResizable(false);
        }

        // Cleared before the thread starts, so only an initWindow that completes after this point
        // releases it.
        m_bInitWindowCalledSinceScaling = false;
        new Thread(new Runnable() {
            @SuppressWarnings("synthetic-access")
            public void run()
            {
                // Polls every 100 ms. nRetries-- > 0 lets the loop run at most 100 times, so the
                // wait is about 10 seconds when no initWindow arrives.
                int nRetries = 100;

                while( !m_bInitWindowCalledSinceScaling
                    && nRetries-- > 0 )
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch( InterruptedException e )
                    {}
                }

                Trace.logInfo(TRACE_CONTEXT,
                                     "(JFrameViewerCmdPanel.throttleScaling) out of loop");

                if( bAutoScale )
                {
                    Trace
                        .logInfo(TRACE_CONTEXT,
                                 "(JFrameViewerCmdPanel.throttleScaling) bAutoScale true, enabling resizing");

                    // Resizability is restored from the session's scaling-controls setting, not
                    // from m_bEnableScalingControls.
                    setResizable(m_applianceSession.areScalingControlsEnabled());
                }

                // Cleared before AVC data is re-enabled, so a new throttle may start while the
                // refresh is still being requested.
                m_bThrottleScalingActive = false;
                Trace.logInfo(TRACE_CONTEXT,
                                     "(JFrameViewerCmdPanel.throttleScaling) m_bThrottleScalingActive = false");

                if( m_applianceSession.getVideoEncodingType() == ApplianceSession.VIDEO_ENCODING_AVC )
                {
                    m_appliancePanel.ignoreVideoData(false);

                    try
                    {
                        Trace
                            .logInfo(TRACE_CONTEXT,
                                     "(JFrameViewerCmdPanel throttleScaling) calling cmdRefreshPane");
                        m_applianceSession.cmdRefreshPane();
                    }
                    catch( IOException e )
                    {}
                }
            }
        }).start();
    }

    /**
     * Set the scaling mode.
     *
     * @param bAutoScale true if auto-scale is on
     * @param nXResolution The X resolution to scale to.
     * @param nYResolution The Y resolution to scale to.
     */
    private void setScaling( boolean bAutoScale, int nXResolution, int nYResolution )
    {
        // determine if this is actually a scaling change
        ApplianceSessionInfo applianceSessionInfo =
            m_applianceSession.getPersistentData();
        // Throttling is skipped only when the persisted state is full scale and the paned size
        // already equals the request. For example, full scale at 1024x768 asked for 1024x768 skips
        // it, while the same state asked for 960x720 throttles.
        if( !applianceSessionInfo.isFullScale()
            || applianceSessionInfo.getPanedHeight() != nYResolution
            || applianceSessionInfo.getPanedWidth() != nXResolution )
            throttleScaling(bAutoScale);

        // The settings are persisted and the video restarted in every case, whether or not
        // throttling ran.
        setPersistentDataForAutoScale(bAutoScale, nXResolution, nYResolution);

        try
        {
            m_applianceSession.cmdStartVideo();
        }
        catch( IOException e )
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /**
     * Resize the video window.
     *
     * @param nWidth
     * @param nHeight
     */
    public void resizeVideoWindow( int nWidth, int nHeight )
    {
        // Delegates with the last flag true.
        resizeVideoWindow(nWidth, nHeight, true);
    }

    /**
     * Resize the video window.
     *
     * @param nWidth
     * @param nHeight
     */
    public void resizeVideoWindow( int nWidth, int nHeight, boolean bSendH264Update )
    {
        // Set for the whole method so that componentResized ignores the resize events this causes.
        // Cleared after initWindow returns.
        m_bResizingVideoWindow = true;
        Trace.logInfo(TRACE_CONTEXT,
                             "(JFrameViewerCmdPane resizeVideoWindow) nWidth:" + nWidth
                                 + " nHeight:" + nHeight);

        ApplianceSessionInfo applianceSessionInfo =
            m_applianceSession.getPersistentData();

        // With the Linux or Solaris library loaded, the frame is packed before the new size is
        // stored.
        if( LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded() )
        {
            // size the window to fit its contents
            pack();
        }

        // Width and height are stored in separate try blocks, so a failed width setter does not
        // skip the height. Each failure is logged.
        try
        {
            applianceSessionInfo.setPanedWidth((short)nWidth);
        }
        catch( Exception e )
        {
            Trace.logError(TRACE_CONTEXT,
                                  "(JFrameViewerCmdPane rescaleVideo) setPanedWidth error", e);
        }
        try
        {
            applianceSessionInfo.setPanedHeight((short)nHeight);
        }
        catch( Exception e )
        {
            Trace.logError(TRACE_CONTEXT,
                                  "(JFrameViewerCmdPane rescaleVideo) setPanedHeight error", e);
        }
        // Persisted before initWindow. If initWindow is already running, it drops this call but
        // the new paned size stays stored. If auto-scale then shrinks the size, initWindow
        // persists the smaller one.
        m_applianceSession.setPersistentData(applianceSessionInfo);
        // Video size and decimation come from the persisted settings, and control version and
        // connect type are 0. bSendH264Update is passed on as initWindow's last parameter.
        initWindow(m_applianceSession, 0, 0,
                       (short)nWidth, (short)nHeight,
                       applianceSessionInfo.getVideoWidth(),
                       applianceSessionInfo.getVideoHeight(),
                       applianceSessionInfo.getDecimationFactor(), bSendH264Update);

        m_bResizingVideoWindow = false;
    }

    /**
     * Get the frame window.
     *
     * @return The frame window.
     */
    public Frame getFrameWindow()
    {
        // The frame itself is both the Frame and, in getViewComponent, the Component reported to
        // callers.
        return this;
    }

    /**
     * Every call, including the one in initWindow, first sets the extended state to NORMAL, so a
     * maximized or iconified frame is restored before it is given the new size.
     */
    public void setSize( int width, int height )
    {
        // return to the normal window state before setting the size
        setExtendedState(JFrame.NORMAL);

        super.setSize(width, height);

        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPane setSize() ) width:" + width
            + " height:" + height);
    }

    /**
     * Set the keyboard locks.
     */
    void setKeyboardLocks()
    {
        // Does nothing until the initial keyboard and mouse status has arrived. After that, each
        // call re-reads and sends all four lock states.
        if( !m_bWaitingForInitialKBMouseStatus )
        {
            // Each lock follows the same rule: the native library state with Win32, otherwise the
            // AWT locking-key state on platforms other than Linux and Solaris. On Linux or Solaris
            // without Win32, nothing is sent for that lock.
            boolean bCapsLockSet = false;
            if( m_bWin32LibraryLoaded )
                try
                {
                    // A failed native request is logged and skips only this lock; the remaining
                    // locks are still tried.
                    bCapsLockSet = m_libWin32.isCapsLockSet();
                    m_applianceSession.cmdCapsLockSet(bCapsLockSet);
                }
                catch( ExceptionRequestFailed eRF )
                {
                    Trace.logError(TRACE_CONTEXT,
                                         "(JFrameViewerCmdPanel setKeyboardLocks)"
                                             + eRF.getMessage(), eRF);
                }
            else if( !OS.isLinux() && !OS.isSolaris() )
                try
                {
                    // The AWT Toolkit throws UnsupportedOperationException when it cannot report a
                    // key's state. That case is logged and the lock is not sent.
                    bCapsLockSet =
                        Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
                    m_applianceSession.cmdCapsLockSet(bCapsLockSet);
                }
                catch( UnsupportedOperationException uoe )
                {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", uoe);
                }
            boolean bNumLockSet = false;
            if( m_bWin32LibraryLoaded )
                try
                {
                    bNumLockSet = m_libWin32.isNumLockSet();
                    m_applianceSession.cmdNumLockSet(bNumLockSet);
                }
                catch( ExceptionRequestFailed eRF )
                {
                    Trace.logError(TRACE_CONTEXT,
                                         "(JFrameViewerCmdPanel setKeyboardLocks)"
                                             + eRF.getMessage(), eRF);
                }
            else if( !OS.isLinux() && !OS.isSolaris() )
                try
                {
                    bNumLockSet =
                        Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK);
                    m_applianceSession.cmdNumLockSet(bNumLockSet);
                }
                catch( UnsupportedOperationException uoe )
                {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", uoe);
                }
            boolean bScrollLockSet = false;
            if( m_bWin32LibraryLoaded )
                try
                {
                    bScrollLockSet = m_libWin32.isScrollLockSet();
                    m_applianceSession.cmdScrollLockSet(bScrollLockSet);
                }
                catch( ExceptionRequestFailed eRF )
                {
                    Trace.logError(TRACE_CONTEXT,
                                         "(JFrameViewerCmdPanel setKeyboardLocks)"
                                             + eRF.getMessage(), eRF);
                }
            else if( !OS.isLinux() && !OS.isSolaris() )
                try
                {
                    bScrollLockSet =
                        Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_SCROLL_LOCK);
                    m_applianceSession.cmdScrollLockSet(bScrollLockSet);
                }
                catch( UnsupportedOperationException uoe )
                {
                    Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", uoe);
                }
            boolean bKanaLockSet = false;
            if( m_bWin32LibraryLoaded )
                try
                {
                    bKanaLockSet = m_libWin32.isKanaLockSet();
                    m_applianceSession.cmdKanaLockSet(bKanaLockSet);
                }
                catch( ExceptionRequestFailed eRF )
                {
                    Trace.logError(TRACE_CONTEXT,
                                         "(JFrameViewerCmdPanel setKeyboardLocks)"
                                             + eRF.getMessage(), eRF);
                }
            else if( !OS.isLinux() && !OS.isSolaris() )
                try
                {
                    bKanaLockSet =
                        Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK);
                    m_applianceSession.cmdKanaLockSet(bKanaLockSet);
                }
                catch( UnsupportedOperationException uoe )
                {
                    // A missing Kana lock state is logged at info level, without the exception.
                    Trace.logInfo(TRACE_CONTEXT, "getLockingKeyState kana lock error");
                }
        }
        else
            Trace.logInfo(TRACE_CONTEXT,
                                 "setKeyboardLocks: m_bWaitingForInitialKBMouseStatus true");
    }

    /**
     * This method gets called by the Win32Library class when a mouse wheel event has occurred
     * over this component.
     *
     * @param sDeltaX
     *            x direction distance traveled
     * @param sDeltaY
     *            y direction distance traveled
     * @param lHWND
     *            handle to the parent window
     * @param lMouseWheel
     *            mousewheel keys
     */
    public void notifyMouseWheel( short sDeltaX, short sDeltaY, long lHWND, long lMouseWheel )
    {
        // Wheel events may still arrive after terminateSession has cleared the panel, hence the
        // null check.
        if( m_appliancePanel != null )
            m_appliancePanel.mouseScrollNotify(sDeltaX, sDeltaY, lHWND, lMouseWheel);
    }

    /**
     * The notifyKeyPressedLinux method is a wrapper to convert
     * notifyKeyPressedLinux into notifyKeyPressed.
     *
     * @param sScanCode
     *            Scan code that was pressed
     * @param nModifiers
     *            Bit mask for lock status values, (0x1 = num-lock, 0x2 = caps-lock)
     */
    public void notifyKeyPressedLinux( short sScanCode, int nModifiers )
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameCmdPanel.notifyKeyPressedLinux sScanCode:"
            + sScanCode + " nKeyState=" + nModifiers);

        // Bit 0 carries num-lock and bit 1 carries caps-lock. For example, nModifiers 3 sets both,
        // and 2 sets only caps-lock. Both states are sent before the key itself.
        boolean bNumLock = (nModifiers & 1) != 0;
        boolean bCapsLock = (nModifiers & 2) != 0;
        m_applianceSession.cmdNumLockSet(bNumLock);
        m_applianceSession.cmdCapsLockSet(bCapsLock);
        notifyKeyPressed(sScanCode);
    }

    /**
     * This method gets called by the native library when a key has been pressed
     * while this component has focus.
     *
     * @param sScanCode
     *            scan code that was pressed
     */
    public void notifyKeyPressed( short sScanCode )
    {
        // Solaris takes its own path. The scan code is sent offset by one, and for two specific
        // offset codes the press is followed at once by a release. The rest of the method is
        // skipped.
        if( SolarisLibrary.isLibraryLoaded() )
        {
            Trace.logInfo(TRACE_CONTEXT,
                                 "JFrameViewerCmdPanel.notifyKeyPressed Solaris KeyPress sScanCode:"
                                     + sScanCode);
            m_applianceSession.cmdKeyPressed(sScanCode + 1);
            if( sScanCode + 1 == 83 || sScanCode + 1 == 57 )
                m_applianceSession.cmdKeyReleased(sScanCode + 1);
            return;
        }

        // On Windows without the low-level hook, scan codes 107 and 108 are dropped entirely.
        // notifyKeyReleased drops their releases in the same way.
        if( !m_bKeyboardHooked
            && ( sScanCode == 107
                || sScanCode == 108 ) && OS.isWindows() )
            return;

        Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyPressed sScanCode:"
            + sScanCode);

        // Presses synthesized by notifyKeyReleased are not recorded, so the list never gains an
        // entry that the current release would have no chance to remove.
        if( LinuxLibrary.isLibraryLoaded() && !m_bProcessingGeneratedKeyPress )
            m_vKeyPressedList.addElement(new Short(sScanCode));

        // ALT and CTRL are tracked only while the low-level hook is off. Each new press re-arms
        // the one-time synthetic release sent on TAB or ESC.
        if( !m_bKeyboardHooked )
            if( sScanCode == 56
                || sScanCode == 105 ) // ALT scan codes
            {
                Trace.logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.notifyKeyPressed ALT key pressed");
                m_bAltKeyPressed = true;
                m_bAltKeyReleaseOnTabOrEscSent = false;
            }
            else if( sScanCode == 29
                || sScanCode == 101 ) // CTRL scan codes
            {
                Trace.logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.notifyKeyPressed CTRL key pressed");
                m_bCtrlKeyPressed = true;
                m_bCtrlKeyReleaseOnEscSent = false;
            }
        // The toolbar Ctrl latch sends a left CONTROL press ahead of the key, but not while a
        // physical Ctrl or Alt is held. The key's scan code is remembered so its release can
        // release CONTROL.
        if( m_bCtrlButtonState && !m_bCtrlKeyPressed && !m_bAltKeyPressed )
        {
            m_applianceSession.cmdKeyPressed(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED,
                                                    KeyEvent.KEY_LOCATION_LEFT);
            m_sLastScanCode = sScanCode;
        }
        // The Alt latch works the same way, so with both latches set, CONTROL and then ALT are
        // pressed ahead of the same key.
        if( m_bAltButtonState && !m_bCtrlKeyPressed && !m_bAltKeyPressed )
        {
            m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED,
                                                    KeyEvent.KEY_LOCATION_LEFT);
            m_sLastScanCode = sScanCode;
        }
        // SysReq sends PRINTSCREEN regardless of the physical modifiers.
        if( m_bSysReqButtonState )
        {
            m_applianceSession.cmdKeyPressed(KeyEvent.VK_PRINTSCREEN, KeyEvent.CHAR_UNDEFINED,
                                                    KeyEvent.KEY_LOCATION_LEFT);
            m_sLastScanCode = sScanCode;
        }

        // The key itself goes out after any latched modifiers, so the appliance sees the modifiers
        // already down.
        m_applianceSession.cmdScanCodeKeyPressed(sScanCode);

        // on Windows these keys have their release sent right away
        if( sScanCode == 112
            || sScanCode == 41 )
            if( OS.isWindows() )
                m_applianceSession.cmdScanKeyReleased(sScanCode);
    }

    /**
     * This method gets called by the native library when a key is released
     * while this component has focus.
     *
     * The parameter passed to the method contains the scan code of the key that was
     * released.
     *
     * @param sScanCode
     *            scan code that was released
     */
    public void notifyKeyReleased( short sScanCode )
    {
        // For the same two offset codes that notifyKeyPressed handles, a press is sent before the
        // release. Each physical press and each physical release therefore produces a full press
        // and release pair.
        if( SolarisLibrary.isLibraryLoaded() )
        {
            Trace
                .logInfo(TRACE_CONTEXT,
                         "JFrameViewerCmdPanel.notifyKeyReleased Solaris KeyRelease sScanCode:"
                             + sScanCode);

            if( sScanCode + 1 == 83
                || sScanCode + 1 == 57 )
                m_applianceSession.cmdKeyPressed(sScanCode + 1);
            m_applianceSession.cmdKeyReleased(sScanCode + 1);

            return;
        }
        // Same drop of 107 and 108 as in notifyKeyPressed, so these keys produce neither press nor
        // release while unhooked on Windows.
        if( !m_bKeyboardHooked
            && ( sScanCode == 107
                || sScanCode == 108 ) && OS.isWindows() )
            return;

        Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyKeyReleased sScanCode:"
            + sScanCode);

        if( LinuxLibrary.isLibraryLoaded() )
        {
            // Linux only: each release must match a recorded press. The matched entry is removed,
            // so the next press of that key starts a fresh pairing.
            Short sPreviousKeyCode = getKeyPressForScanCode(sScanCode);

            // key pressed not detected use notifyKeyPressed to send this missing one
            if( sPreviousKeyCode == null )
            {
                Trace.logInfo(TRACE_CONTEXT,
                                     "Generating missing key press for sScanCode:" + sScanCode);
                // The flag is set around the synthetic press so that notifyKeyPressed does not add
                // it to the pending list.
                m_bProcessingGeneratedKeyPress = true;
                notifyKeyPressed(sScanCode);
                m_bProcessingGeneratedKeyPress = false;
            }
            else
                m_vKeyPressedList.removeElement(sPreviousKeyCode);
        }

        // Physical ALT and CTRL releases clear the tracked state and re-arm the one-time synthetic
        // releases.
        if( !m_bKeyboardHooked )
        {
            if( sScanCode == 56
                || sScanCode == 105 ) // ALT scan codes
            {
                m_bAltKeyPressed = false;
                Trace.logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.notifyKeyReleased ALT key released");
                m_bAltKeyReleaseOnTabOrEscSent = false;
            }
            else if( sScanCode == 29
                || sScanCode == 101 ) // CTRL scan codes
            {
                m_bCtrlKeyPressed = false;
                Trace.logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.notifyKeyReleased CTRL key released");
                m_bCtrlKeyReleaseOnEscSent = false;
            }

            // when TAB or ESC is released while ALT is held down, send an ALT key up,
            // key down, key up sequence
            if( m_bAltKeyPressed
                && ( sScanCode == 15 || sScanCode == 1 ) )
            {
                Trace.logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.notifyKeyReleased TAB or ESC key released with ALT down");
                // The sequence is sent once per ALT hold, on its own thread. Either way the method
                // returns, so neither the TAB or ESC release nor any latched modifier release
                // below is forwarded while ALT is held.
                if( !m_bAltKeyReleaseOnTabOrEscSent )
                {
                    Trace.logInfo(TRACE_CONTEXT,
                                         "JFrameViewerCmdPanel.notifyKeyReleased sending ALT key released then pressed/released pair");
                    new Thread(new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        public void run()
                        {
                            m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                            m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
                            m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                        }
                    }).start();
                    m_bAltKeyReleaseOnTabOrEscSent = true;
                }
                return;
            }
            // With CTRL held, releasing ESC sends only a CONTROL release, once per hold, on its
            // own thread. The ESC release itself is not forwarded.
            if( m_bCtrlKeyPressed && ( sScanCode == 1 ) )
            {
                Trace.logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.notifyKeyReleased ESC key released with CTRL down");
                if( !m_bCtrlKeyReleaseOnEscSent )
                {
                    Trace.logInfo(TRACE_CONTEXT,
                                         "JFrameViewerCmdPanel.notifyKeyReleased sending CTRL key released");
                    new Thread(new Runnable() {
                        @SuppressWarnings("synthetic-access")
                        public void run()
                        {
                            m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL);
                        }
                    }).start();
                    m_bCtrlKeyReleaseOnEscSent = true;
                }
                return;
            }
        }

        // on Windows the release of these keys was already sent in notifyKeyPressed
        if( ( sScanCode == 112
            || sScanCode == 41 )
            && OS.isWindows() )
            return;

        // The released key goes out before any latched modifiers are released, so the appliance
        // sees the key up first.
        m_applianceSession.cmdScanKeyReleased(sScanCode);

        // Each latched modifier is released when the wrapped key is released. m_sLastScanCode is
        // kept until the last active latch is handled. Example: with Ctrl and Alt latched, CONTROL
        // is released and the code kept because Alt is on, then ALT is released and the code reset
        // to 0.
        if( m_bSysReqButtonState && sScanCode == m_sLastScanCode )
        {
            m_applianceSession.cmdKeyReleased(KeyEvent.VK_PRINTSCREEN, KeyEvent.CHAR_UNDEFINED,
                                                     KeyEvent.KEY_LOCATION_LEFT);
            if( !m_bAltButtonState && !m_bCtrlButtonState )
                m_sLastScanCode = 0;
        }
        if( m_bCtrlButtonState && sScanCode == m_sLastScanCode )
        {
            m_applianceSession.cmdKeyReleased(KeyEvent.VK_CONTROL, KeyEvent.CHAR_UNDEFINED,
                                                     KeyEvent.KEY_LOCATION_LEFT);
            if( !m_bAltButtonState )
                m_sLastScanCode = 0;
        }
        if( m_bAltButtonState && sScanCode == m_sLastScanCode )
        {
            m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT, KeyEvent.CHAR_UNDEFINED,
                                                     KeyEvent.KEY_LOCATION_LEFT);
            m_sLastScanCode = 0;
        }
    }

    /**
     * The single cursor event informs us of mouse movement and is sent from the Windows library.
     *
     * @param sButton
     *            is the mouse button that was clicked
     * @param nDeltaX
     *            is the X location movement has occurred
     * @param nDeltaY
     *            is the Y location movement has occurred
     * @param sFlags
     *            identifies scroll keys and other things
     */
    public void notifySingleCursorMouseMoved( short sButton, int nDeltaX, int nDeltaY,
        short sFlags )
    {
        // The panel call takes the flags ahead of the two deltas.
        m_appliancePanel.singleCursorModeMouseNotify(sButton, sFlags, nDeltaX, nDeltaY);
    }

    /**
     * Method to notify this window that the single cursor mode has been
     * deactivated from the windows library.
     */
    public void notifySingleCursorDeactivated()
    {
        Trace
            .logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.notifySingleCursorDeactivated");

        ApplianceSessionInfo applianceSessionInfo =
            m_applianceSession.getPersistentData();
        // Reached both from the native library and from activateSingleCursorMode(false). It
        // restores the persisted local cursor type and the saved title, then realigns the remote
        // pointer.
        m_appliancePanel.setLocalCursorType(applianceSessionInfo.getLocalCursorType());

        setTitle(m_szTitleOrig);

        try
        {
            m_applianceSession.cmdMouseAlign();
        }
        catch( IOException e )
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        m_bSingleCursorModeActive = false;
    }

    /**
     * Method to notify the extended mouse button pressed event.
     *
     * @param sXButton Button that was pressed.
     * @param nX X location of event
     * @param nY Y location of event
     */
    public void notifyMouseXButtonPressed( short sXButton, int nX, int nY )
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyMouseXButtonPressed");

        // Extended-button presses are passed to the panel with flags 0.
        m_appliancePanel.mouseXButtonNotify(sXButton, (short)0, nX, nY);
    }

    /**
     * Notification that the window maximize/restore button was pressed.
     */
    public void notifyMaximizeButtonPressed()
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.notifyMaximizeButtonPressed");
        // Any extended state other than maximized in both directions, such as maximized
        // horizontally only, switches to fully maximized.
        if( getExtendedState() == JFrame.MAXIMIZED_BOTH )
            setExtendedState(JFrame.NORMAL);
        else
            setExtendedState(JFrame.MAXIMIZED_BOTH);
    }

    /**
     * If the ALT key is down when the listening window is deactivated, send an
     * ALT key released followed by a pressed/released pair.
     */
    public void listeningWindowDeactivated()
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel.listeningWindowDeactivated");

        // Sends the same ALT release, press, release sequence as the TAB/ESC case, but directly on
        // the caller's thread, and only if that sequence has not already gone out during this
        // hold. Clearing the flag first keeps ALT from staying down after focus leaves.
        if( m_bAltKeyPressed )
        {
            m_bAltKeyPressed = false;
            if( !m_bAltKeyReleaseOnTabOrEscSent )
            {
                Trace
                    .logInfo(TRACE_CONTEXT,
                                    "JFrameViewerCmdPanel.listeningWindowDeactivated sending ALT key released then pressed/released pair");
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                m_applianceSession.cmdKeyPressed(KeyEvent.VK_ALT);
                m_applianceSession.cmdKeyReleased(KeyEvent.VK_ALT);
                m_bAltKeyReleaseOnTabOrEscSent = true;
            }
        }
    }

    public void addNotify()
    {
        // The native peer must exist before getHWND can resolve the window handle, so the
        // superclass runs first.
        super.addNotify();

        if( m_bWin32LibraryLoaded )
        {
            try
            {
                // The handle is stored for the keyboard hook in windowActivated and for removing
                // the wheel hook in removeNotify. Any failure here is logged and the frame works
                // without the hooks.
                m_nHWND = m_libWin32.getHWND(this);
                setMouseWheelHook(m_nHWND, this);
                if( !m_bUseNativeJavaKeyCodes )
                    m_libWin32.processWindowsMessages(true);
            }
            catch( Exception x )
            {
                Trace.logError(TRACE_CONTEXT,
                                      "JFrameViewerCmdPanel.addNotify exception on setMouseWheelHook "
                                          + x.getMessage(), x);
            }
        }
        else if( LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded() )
        {
            // On Linux or Solaris, the frame is made visible and the native key listener is
            // registered against it. Because addNotify first runs during initWindow's pack, the
            // frame is visible from that point.
            setVisible(true);
            NativeValtarexLibrary.registerNativeKeyListener(this, this);
        }
    }

    public void removeNotify()
    {
        // Hooks and native listeners are removed while the peer still exists, before the
        // superclass tears it down.
        if( m_bWin32LibraryLoaded )
        {
            try
            {
                resetMouseWheelHook(m_nHWND, this);
            }
            catch( Exception x )
            {
                Trace.logError(TRACE_CONTEXT,
                                      "JFrameViewerCmdPanel.removeNotify exception on removeMouseWheelHook "
                                          + x.getMessage(), x);
            }
        }
        else if( LinuxLibrary.isLibraryLoaded() )
            LinuxLibrary.unregisterNativeKeyListener(this, this);
        else if( SolarisLibrary.isLibraryLoaded() )
            SolarisLibrary.unregisterNativeKeyListener(this, this);

        super.removeNotify();
    }

    public Dimension inquireNewSize( Dimension rCurrentSize )
    {
        // determine what the window bounds would be if changed to this size

        Insets insetsWindow = getInsets();
        Insets insetsScrollPane = m_applianceScrollPane.getInsets();

        // Decorations, insets and the button row are subtracted to get the client area, then added
        // back. The result therefore equals the input: 1032x842 gives nX 1024 and nY 768, and
        // returns 1032x842.
        int nX =
            (int)rCurrentSize.getWidth() - insetsWindow.left - insetsWindow.right
                - insetsScrollPane.left - insetsScrollPane.right;
        int nY =
            (int)rCurrentSize.getHeight() - insetsWindow.top - insetsWindow.bottom
                - insetsScrollPane.top - insetsScrollPane.bottom - m_nCmdButtonHeight;

        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel inquireNewSize) nX:" + nX
            + " nY:" + nY);

        Dimension rNewSize =
            new Dimension(nX + insetsWindow.left + insetsWindow.right + insetsScrollPane.left
                                  + insetsScrollPane.right, nY + insetsWindow.top
                                  + insetsWindow.bottom + insetsScrollPane.top
                                  + insetsScrollPane.bottom + m_nCmdButtonHeight);
        Trace.logInfo(TRACE_CONTEXT,
                             "(JFrameViewerCmdPanel inquireNewSize) returning X: "
                                 + rNewSize.getWidth() + " Y:" + rNewSize.getHeight());
        return rNewSize;
    }

    public void setNewSize( Rectangle rNewBounds )
    {
        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel setNewSize) rNewBounds:"
            + rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY()
            + " " + rNewBounds.getWidth() + " " + rNewBounds.getHeight());

        Insets insetsWindow = getInsets();
        Insets insetsScrollPane = m_applianceScrollPane.getInsets();

        // The client width and height are computed only for the log. The bounds are applied as
        // given.
        int nX =
            (int)rNewBounds.getWidth() - insetsWindow.left - insetsWindow.right
                - insetsScrollPane.left - insetsScrollPane.right;
        int nY =
            (int)rNewBounds.getHeight() - insetsWindow.top - insetsWindow.bottom
                - insetsScrollPane.top - insetsScrollPane.bottom - m_nCmdButtonHeight;

        Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel setNewSize) nX:" + nX
            + " nY:" + nY);

        setBounds(rNewBounds);
        // An iconified frame is restored to normal and then raised.
        if( getState() == Frame.ICONIFIED )
            setState(Frame.NORMAL);

        toFront();
    }

    /**
     * Removes the mouse wheel hook.
     *
     * @param nHWND the handle to the winproc event.
     * @param frame The window associate with this receptor.
     */
    private void resetMouseWheelHook( int nHWND, JFrameViewerCmdPanel frame )
    {
        // Both hook helpers do nothing when native Java key codes are in use, matching addNotify's
        // choice to skip them.
        if( !m_bUseNativeJavaKeyCodes )
            m_libWin32.resetMouseWheelHook(nHWND, frame);
    }

    /**
     * Sets up the mouse wheel hook.
     *
     * @param nHWND The handle to the winproc event.
     * @param frame The window associate with this receptor.
     */
    private void setMouseWheelHook( int nHWND, JFrameViewerCmdPanel frame )
    {
        if( !m_bUseNativeJavaKeyCodes )
            m_libWin32.setMouseWheelHook(nHWND, frame);
    }

    /**
     * Search the list of keys reported pressed but no release received for the scan code passed.
     *
     * @param sScanCode The scan code to search for
     * @return Short object with matching scan code, null if not found
     */
    Short getKeyPressForScanCode( short sScanCode )
    {
        Short sPreviousKeyPressed = null;
        Short sp;

        // Linear search that returns the first matching entry. The result is null when nothing
        // matches, which includes an empty list.
        for( int i = 0; i < m_vKeyPressedList.size(); i++ )
        {
            sp = (Short)m_vKeyPressedList.elementAt(i);
            if( sp.shortValue() == sScanCode )
            {
                sPreviousKeyPressed = sp;
                break;
            }
        }

        return sPreviousKeyPressed;
    }

    /**
     * Modal dialog window is in focus.
     */
    public void modalDialogActivated()
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameViewerCmdPanel:modalDialogActivated");

        // if the session exists, tell it that the modal dialog is in focus
        if( m_applianceSession != null )
        {
            // The native key listener is stopped while focus control is turned off and restarted
            // afterwards, on the same platform library. A failed focus command is logged and the
            // listener is still restarted.
            if( LinuxLibrary.isLibraryLoaded() )
                LinuxLibrary.stopKeyListener(this);
            else if( SolarisLibrary.isLibraryLoaded() )
                SolarisLibrary.stopKeyListener(this);

            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch( IOException e )
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
            if( LinuxLibrary.isLibraryLoaded() )
                LinuxLibrary.startKeyListener(this);
            else if( SolarisLibrary.isLibraryLoaded() )
                SolarisLibrary.startKeyListener(this);
        }
    }

    /**
     * Get the view component.
     *
     * @return The view component.
     */
    public Component getViewComponent()
    {
        // The frame itself is the component reported to callers.
        return this;
    }

    /**
     * Inner class to monitor when the window is moved or resized.
     */
    private class ApplianceComponentListener
        implements ComponentListener
    {
        public void componentHidden( ComponentEvent e )
        {}

        public void componentMoved( ComponentEvent e )
        {
            GraphicsConfiguration gc = getGraphicsConfiguration();
            if( gc != m_gc )
            {
                // the window moved to a different graphics configuration, have the panel transfer its image
                m_appliancePanel.transferImage();
                // The new configuration is recorded, so the image transfer happens once per change
                // of configuration rather than on every move.
                m_gc = gc;
            }
        }

        public void componentResizedNonAutoScale()
        {
            Trace
                .logInfo(TRACE_CONTEXT,
                         "(JFrameViewerCmdPanel componentResizedNonAutoScale) not in auto-scale mode view ");

            // if the bitmap is smaller than the scroll pane, show the black panel behind it
            boolean bNeedBlackBehindPanel = false;
            // Either dimension of the bitmap being smaller than the scroll pane is enough to need
            // the black background. Example: a 640x480 bitmap in a 1000x700 pane is wrapped, and
            // once the bitmap reaches 1024x768 it is unwrapped again.
            Dimension applianceScrollPaneSize = m_applianceScrollPane.getSize();
            if( m_appliancePanel.getBitmapWidth() < applianceScrollPaneSize.width )
                bNeedBlackBehindPanel = true;
            if( m_appliancePanel.getBitmapHeight() < applianceScrollPaneSize.height )
                bNeedBlackBehindPanel = true;

            if( bNeedBlackBehindPanel && m_panelBlack == null )
            {
                // The panel moves out of the viewport into a black GridBagLayout panel. With
                // default constraints, that layout centres the single child, leaving black around
                // it.
                m_applianceScrollPane.getViewport().remove(m_appliancePanel);
                m_panelBlack = new JPanel(new GridBagLayout());
                m_panelBlack.add(m_appliancePanel);
                m_panelBlack.setBackground(Color.black);
                m_panelBlack.setVisible(true);
                m_applianceScrollPane.getViewport().add(m_panelBlack);
            }
            else if( !bNeedBlackBehindPanel && m_panelBlack != null )
            {
                // Reverse step: the panel goes straight back into the viewport and the wrapper is
                // discarded, so the null state again means no wrapper.
                m_applianceScrollPane.getViewport().remove(m_panelBlack);
                m_applianceScrollPane.getViewport().add(m_appliancePanel);
                m_panelBlack = null;
            }
        }

        public void componentResized( ComponentEvent e )
        {
            // Resizes caused by initWindow or resizeVideoWindow are ignored. Only resizes from
            // other sources rewrap the panel.
            if( m_bInInitWindow || m_bResizingVideoWindow )
                return;

            componentResizedNonAutoScale();
        }

        public void componentShown( ComponentEvent e )
        {}
    }

    /**
     * Inner class to monitor the Appliance video window.
     */
    private class ApplianceWindowListener
        implements WindowListener
    {
        public void windowActivated( WindowEvent e )
        {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPane windowActivated)");

            try
            {
                // The whole body is in one try block, so an exception at any step is logged and
                // skips the steps after it.
                m_appliancePanel.setVideoQueueSleepTimeActivated();

                try
                {
                    // Focus control is sent as off then on on every activation, and the lock-key
                    // states are re-read and sent after that.
                    m_applianceSession.cmdFocusControl(false);
                    m_applianceSession.cmdFocusControl(true);
                }
                catch( IOException le )
                {
                    Trace.logError(TRACE_CONTEXT, le.getMessage(), le);
                }

                setKeyboardLocks();

                // Clears any menu selection path that is still open when the frame is activated.
                MenuSelectionManager.defaultManager().clearSelectedPath();

                // if the setting is to pass through all keyboard events and the windows library is loaded, then set keyboard hook
                if( m_applianceSession.getPersistentData()
                    .isKeyboardPassthroughNonFullScreen() )
                {
                    if( Win32Library.isWin32LibLoaded() )
                    {
                        m_bKeyboardHooked = true;
                        Trace.logInfo(TRACE_CONTEXT,
                                             "JFrameViewerCmdPanel.windowActivated about to setLowLevelKeyboardHook");
                        m_libWin32.setLowLevelKeyboardHook(m_nHWND, false);
                        Trace
                            .logInfo(TRACE_CONTEXT,
                                     "JFrameViewerCmdPanel.windowActivated returned from setLowLevelKeyboardHook");
                    }
                }
                else
                {
                    // The locale property is read on each activation, so a changed value takes
                    // effect at the next activation.
                    String szLocale = System.getProperty("com.valtarex.video.locale");
                    if( szLocale != null )
                    {
                        if( szLocale.equalsIgnoreCase("ja")
                            && Win32Library.isWin32LibLoaded() )
                        {
                            m_bKeyboardHooked = true;
                            Trace
                                .logInfo(TRACE_CONTEXT,
                                         "JFrameViewerCmdPanel.windowActivated about to setLowLevelKeyboardHook, ALT-ZEN");

                            m_libWin32.setLowLevelKeyboardHook(m_nHWND, true);

                            Trace
                                .logInfo(TRACE_CONTEXT,
                                         "JFrameViewerCmdPanel.windowActivated returned from setLowLevelKeyboardHook, ALT-ZEN");
                        }
                    }
                }
            }
            catch( Exception x )
            {
                Trace.logError(TRACE_CONTEXT, x.getMessage(), x);
            }
        }

        public void windowClosed( WindowEvent e )
        {
            Trace.logInfo(TRACE_CONTEXT,
                                 "(JFrameViewerCmdPanel ApplianceWindowListener windowClosed)");

            // if keyboard hooked, then remove the hook
            if( m_bKeyboardHooked )
            {
                // The hook is removed only if windowActivated installed one, and the flag is
                // cleared so the key callbacks resume ALT and CTRL tracking.
                m_libWin32.resetLowLevelKeyboardHook();
                m_bKeyboardHooked = false;
            }

            // close appliance session if had been set to do so
            try
            {
                // The session is ended here only when terminate() set the flag before disposing.
                // Any exception is discarded.
                if( m_bCloseSession )
                    m_applianceSession.terminateSession();
            }
            catch( Exception x )
            {}
        }

        public void windowClosing( WindowEvent e )
        {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPanel windowClosing)");

            // The user's close request goes straight to terminateSession, whatever the state of
            // m_bCloseSession.
            terminateSession();
        }

        public void windowDeactivated( WindowEvent e )
        {
            Trace.logInfo(TRACE_CONTEXT, "(JFrameViewerCmdPane windowDeactivated)");

            // if keyboard hooked, then remove the hook
            if( m_bKeyboardHooked )
            {
                // The hook is removed when focus leaves, then single-cursor mode is cancelled, the
                // panel is given its deactivated sleep time and focus control is turned off.
                m_libWin32.resetLowLevelKeyboardHook();
                m_bKeyboardHooked = false;
            }

            // if single cursor mode is activated then deactive it
            activateSingleCursorMode(false);

            // The panel may already be null here after terminateSession.
            if( m_appliancePanel != null )
                m_appliancePanel.setVideoQueueSleepTimeDeactivated();

            try
            {
                m_applianceSession.cmdFocusControl(false);
            }
            catch( IOException x )
            {
                Trace.logError(TRACE_CONTEXT, x.getMessage(), x);
            }
        }

        public void windowDeiconified( WindowEvent e )
        {}

        public void windowIconified( WindowEvent e )
        {}

        public void windowOpened( WindowEvent e )
        {}
    }

    /**
     * Transferable that carries a video image for the clipboard.
     */
    public class TransferableVideo
        implements Transferable
    {
        private Image m_image;

        public TransferableVideo( Image image )
        {
            m_image = image;
        }

        public Object getTransferData( DataFlavor flavor )
        {
            // Only the image flavor is served. Any other flavor returns null rather than throwing.
            if( flavor.equals(DataFlavor.imageFlavor) )
            {
                return m_image;
            }

            return null;
        }

        public DataFlavor[] getTransferDataFlavors()
        {
            // The one-element array matches isDataFlavorSupported, which accepts only the image
            // flavor.
            DataFlavor[] flavors = new DataFlavor[1];
            flavors[0] = DataFlavor.imageFlavor;
            return flavors;
        }

        public boolean isDataFlavorSupported( DataFlavor flavor )
        {
            if( flavor.equals(DataFlavor.imageFlavor) )
            {
                return true;
            }

            return false;
        }
    }

    /**
     * Clipboard owner for video images; loss of ownership is ignored.
     */
    public class ClipboardOwnerVideo
        implements ClipboardOwner
    {
        public void lostOwnership( Clipboard clipboard, Transferable contents )
        {
            // do nothing
        }
    }

    /**
     * The thread that waits for the initial KB and mouse status message.
     */
    private class ThreadWaitForInitialKBMouseStatus
        extends Thread
    {
        private ThreadWaitForInitialKBMouseStatus()
        {
            // Starts itself, so the constructor's new expression alone launches the wait.
            start();
        }

        public void run()
        {
            // While waiting, each pass sleeps 100 ms. The post-decrement test is true on the 21st
            // pass, so a keyboard status request is re-sent about every 2.1 seconds and the
            // counter reset.
            int nCounter = 20;

            // wait for initial kb and mouse status messages
            do
            {
                // update for waiting
                m_bWaitingForInitialKBMouseStatus =
                    !m_applianceSession.isInitialKBMouseStatusReceived();

                // if we are still waiting, then sleep for 100 milliseconds
                if( m_bWaitingForInitialKBMouseStatus )
                    try
                    {
                        sleep(100);
                    }
                    catch( InterruptedException ie )
                    {}

                // check to send another kb status request
                if( nCounter-- <= 0 )
                {
                    try
                    {
                        m_applianceSession.cmdKBStatusRequest();
                    }
                    catch( IOException e )
                    {
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                    }
                    nCounter = 20;
                }
            }
            // Stops once the initial status has arrived or the session has stopped running. The
            // locks are synced only if the session is still running, and by then the waiting flag
            // is false.
            while( m_bWaitingForInitialKBMouseStatus
                && m_applianceSession.isSessionRunning() );

            // actually set the keyboard locks
            if( m_applianceSession.isSessionRunning() )
                setKeyboardLocks();
        }
    }

    /**
     * Wrapper for Class.forName() replacing implicit lookup.
     */
    static Class loadClass( String className ) {
      // A ClassNotFoundException is rethrown as a NoClassDefFoundError that carries it as the
      // cause.
      try {
        return Class.forName(className);
      } catch( ClassNotFoundException ex ) {
        throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(ex);
      }
    }

    public class FileFilterJPEG
        extends FileFilter
    {
        public boolean accept( File f )
        {
            // Hidden entries are rejected first, hidden directories included. Other directories
            // are accepted so the chooser can navigate.
            if( f.isHidden() )
                return false;

            if( f.isDirectory() )
                return true;

            String fileName = f.getName();
            // The extension test is case-sensitive, so photo.jpg is accepted and photo.JPG is
            // rejected.
            if( fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") )
                return true;
            else
                return false;
        }

        public String getDescription()
        {
            // The description comes from the localized resources.
            return RES.getString("JFrameViewerCmdPanel_CaptureFileDescription");
        }
    }
}
