package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.nativelib.InterfaceNativeKeyEventListener;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Undecorated frame that shows the video panel of a session across the whole screen.
 */
public class JFrameFullScreen extends JFrame implements InterfaceViewWindow, InterfaceNativeKeyEventListener,
		InterfaceWindowManager
{
	private static final String TRACE_CONTEXT = "VideoViewerTrace";
	public static final String CNAME = "JFrameFullScreen";
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

	/**
	 * Current appliance session with full screen video
	 */
	private ApplianceSession m_applianceSession;

	/**
	 * Video panel taken over from the normal viewer
	 */
	private JPanelAppliance m_appliancePanel;

	/**
	 * Color filler for resolutions over 1024x768
	 */
	JPanel m_panelColorFiller;

	/**
	 * Layered pane holding the video panel, the color filler and the toolbar
	 */
	private JLayeredPane m_layeredPane;

	/**
	 * Keylistener instance
	 */
	private DSKeyListener m_dsKeyListener;

	/**
	 * Win32 global lib
	 */
	private Win32Library m_libWin32;

	private boolean m_bWin32LibraryLoaded = false;

	/**
	 * Win32 hwnd
	 */
	private int m_nHWND = 0;

	/**
	 * (client) Alt key pressed
	 */
	private boolean m_bAltKeyPressed = false;

	/**
	 * (client) Alt key released on tab or esc key received
	 */
	private boolean m_bAltKeyReleaseOnTabOrEscSent = false;

	/**
	 * (client) Ctrl key pressed
	 */
	private boolean m_bCtrlKeyPressed = false;

	/**
	 * (client) Ctrl key released on esc key released
	 */
	private boolean m_bCtrlKeyReleaseOnEscSent = false;

	/**
	 * Set to true when the window is deactivated, reset when a key is released. Used to check the Alt key after the
	 * window lost activation
	 */
	private boolean m_bWindowNotActiveCheckAltKey = false;

	/**
	 * Saved (original) panel width
	 */
	private int m_nOrigPanelWidth;

	/**
	 * Saved (original) panel height
	 */
	private int m_nOrigPanelHeight;

	/**
	 * Saved (original) decimation factor
	 */
	private int m_nOrigPanelDecimationFactor;

	/**
	 * Saved (original) window point location
	 */
	private Point m_ptOrigLocation;

	/**
	 * Saved (original) window dimensions
	 */
	private Dimension m_sizeOrigFrame;

	/**
	 * Saved (original) GraphicsConfiguration
	 */
	private GraphicsConfiguration m_gcOrig;

	/**
	 * Saved (original) full-scale
	 */
	private boolean m_bOrigFullScale = false;

	/**
	 * Saved (original) auto-scale
	 */
	private boolean m_bOrigAutoScale = false;

	/**
	 * Saved (original) single cusor mode state
	 */
	private boolean m_bSingleCursorModeCurrentlyActive = false;

	/**
	 * Key press stack
	 */
	protected Vector m_vKeyPressedList = new Vector();

	/**
	 * Set to true while a missing key press event is being generated
	 */
	boolean m_bProcessingGeneratedKeyPress = false;

	/**
	 * Toolbar panel
	 */
	private PanelToolbarNormal m_toolbar;

	/**
	 * Flag to indicate that a single mouse mode has been activated
	 */
	boolean m_bSingleCursorModeActive = false;

	private boolean m_bKeyboardHooked = false;

	private boolean m_bUseNativeJavaKeyCodes = false;

	/**
	 * main frame
	 */
	private JFrameViewer m_frameViewer;

	/**
	 * Set to true once linux keyboard pass through has been deactivated on leaving full screen
	 */
	private boolean b_KeyboardPassThruDeactivate = false;

	/**
	 * Set to true once the native key listener has been registered, reset when it is unregistered
	 */
	private boolean b_KeyListenerActivated = false;

	/**
	 * Used to ensure that the terminate method is executed only once
	 */
	private boolean m_bTerminated = false;

	/**
	 * Set on window deactivated, reset when the window is activated again. Key presses are ignored while set.
	 */
	private boolean b_ignorekey = false;

	private boolean b_CapsLockBreakPending = false;

	/**
	 * true if running on Windows OS
	 */
	private boolean m_bWindowsOS = false;

	public JFrameFullScreen()
	{

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Class constructor
	 * 
	 * @param applianceSession current session with video
	 * @param ptOrigFrameLoc saved (original) frame location
	 * @param sizeOrigFrame saved (original) frame size
	 */
	public JFrameFullScreen(ApplianceSession applianceSession, Point ptOrigFrameLoc, Dimension sizeOrigFrame)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JFrameFullScreen constructor) ");

		if (OS.isWindows())
			m_bWindowsOS = true;

		try
		{

			// load Win32 lib and call native functions to create keyboard hook
			m_libWin32 = new Win32Library();
		}
		catch (UnsatisfiedLinkError ue)
		{
			Trace.logError(TRACE_CONTEXT, ue.getMessage(), ue);
			if (OS.isLinux())
			{

				Trace.logInfo(TRACE_CONTEXT, "Was Linux native library loaded? "
						+ (LinuxLibrary.isLibraryLoaded() ? "YES" : "NO"));
			}
			else if (OS.isSolaris())
			{

				Trace.logInfo(TRACE_CONTEXT, "Was Solaris native library loaded? "
						+ (SolarisLibrary.isLibraryLoaded() ? "YES" : "NO"));
			}
		}

		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

		m_applianceSession = applianceSession;

		m_frameViewer = (JFrameViewer) m_applianceSession.getApplianceWindow();

		// grab reference to persisted session properties
		ApplianceSessionInfo asiInfo = m_applianceSession.getPersistentData();

		// save current info such as pane size
		m_nOrigPanelWidth = asiInfo.getPanedWidth();
		m_nOrigPanelHeight = asiInfo.getPanedHeight();
		m_nOrigPanelDecimationFactor = asiInfo.getDecimationFactor();
		m_gcOrig = m_frameViewer.getGraphicsConfiguration();
		m_ptOrigLocation = ptOrigFrameLoc;
		m_sizeOrigFrame = sizeOrigFrame;
		m_bOrigFullScale = asiInfo.isFullScale();
		m_bOrigAutoScale = asiInfo.isAutoScale();

		// take over the panel of the current viewer
		m_appliancePanel = m_applianceSession.getApplianceWindow().getPanelAppliance();

		// From here on the session routes window callbacks to this frame; the old viewer keeps
		// only its saved geometry until fullScreenToggle restores it.
		m_applianceSession.setApplianceWindow(this);

		m_applianceSession.registerWindow(this);

		// if a title is set
		if (m_applianceSession.getTitle() != null && m_applianceSession.getTitle().length() != 0)
			setTitle(m_applianceSession.getTitle());
		else
			// else default string
			setTitle(RES.getString("JFrameFullScreen_Video_Session_Viewer"));

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		getContentPane().setLayout(null);

		// add layered pane
		m_layeredPane = new JLayeredPane();
		getContentPane().add(m_layeredPane);

		// add new panel
		m_layeredPane.setLayer(m_appliancePanel, 1);
		m_layeredPane.add(m_appliancePanel);

		// init key listener object
		m_dsKeyListener = new DSKeyListener(m_applianceSession);

		// windows uses hook library, linux uses registered key listener
		if (!m_bWin32LibraryLoaded && !LinuxLibrary.isLibraryLoaded() && !SolarisLibrary.isLibraryLoaded())
		{
			addKeyListener(m_dsKeyListener);
		}

		// add message window listener
		addWindowListener(new ApplianceWindowListener());

		// handle special focus events for this frame
		addFocusListener(new FocusListener()
		{
			public void focusGained(FocusEvent e)
			{

				if (m_applianceSession != null)
				{
					try
					{
						m_applianceSession.cmdFocusControl(true);
					}
					catch (IOException ioe)
					{
						Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
					}
				}
			}

			public void focusLost(FocusEvent e)
			{

				if (m_applianceSession != null)
				{
					try
					{
						m_applianceSession.cmdFocusControl(false);
					}
					catch (IOException ioe)
					{
						Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
					}
				}
			}

		});

		// The frame covers the whole device that held the original viewer, using the device offset
		// so multi-monitor setups open on the same screen.
		Rectangle rectBounds = m_gcOrig.getBounds();
		Dimension dimFrame = new Dimension(rectBounds.width, rectBounds.height);

		// resize main frame, position relative to device boundaries
		setSize(dimFrame);
		setLocation(rectBounds.x, rectBounds.y);

		setBackground(Color.black);
		setForeground(Color.black);

		// resize layered pane
		m_layeredPane.setSize(dimFrame);
		m_layeredPane.setLocation(0, 0);
		m_layeredPane.setBackground(Color.black);
		m_layeredPane.setVisible(true);

		// if the screen exceeds 1024x768
		if (dimFrame.getWidth() > 1024 || dimFrame.getHeight() > 768)
		{
			// create filler color panel instance
			m_panelColorFiller = new JPanel();

			// give it the right parameters
			m_panelColorFiller.setSize(dimFrame);
			m_panelColorFiller.setBackground(Color.black);

			// add to bottom layer
			m_layeredPane.setLayer(m_panelColorFiller, 0);
			m_layeredPane.add(m_panelColorFiller);

			// activate filler panel
			m_panelColorFiller.setVisible(true);
		}

		// The panel stays hidden until initWindow places it centered, so it is not shown at its
		// old location first.
		m_appliancePanel.setVisible(false);
		setVisible(true);
		toFront();

		int nMaxPanelWidth;
		int nMaxPanelHeight;

		asiInfo.getVideoWidth();
		asiInfo.getVideoHeight();

		// Picks the largest standard pane that fits, testing width and height; e.g. a 1280x1024
		// screen gives 1024x768, a 900x700 screen gives 896x672, and anything under 704x528 falls
		// back to 640x480.
		if ((dimFrame.getWidth() >= 1024) && (dimFrame.getHeight() >= 768))
		{
			nMaxPanelWidth = 1024;
			nMaxPanelHeight = 768;
		}
		else if (dimFrame.getWidth() >= 960 && dimFrame.getHeight() >= 720)
		{
			nMaxPanelWidth = 960;
			nMaxPanelHeight = 720;
		}
		else if (dimFrame.getWidth() >= 896 && dimFrame.getHeight() >= 672)
		{
			nMaxPanelWidth = 896;
			nMaxPanelHeight = 672;
		}
		else if (dimFrame.getWidth() >= 832 && dimFrame.getHeight() >= 624)
		{
			nMaxPanelWidth = 832;
			nMaxPanelHeight = 624;
		}
		else if (dimFrame.getWidth() >= 768 && dimFrame.getHeight() >= 576)
		{
			nMaxPanelWidth = 768;
			nMaxPanelHeight = 576;
		}
		else if (dimFrame.getWidth() >= 704 && dimFrame.getHeight() >= 528)
		{
			nMaxPanelWidth = 704;
			nMaxPanelHeight = 528;
		}
		else
		{
			nMaxPanelWidth = 640;
			nMaxPanelHeight = 480;
		}

		try
		{
			asiInfo.setPanedWidth((short) nMaxPanelWidth);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) setPanedWidth error", e);
		}

		try
		{
			asiInfo.setPanedHeight((short) nMaxPanelHeight);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) setPanedHeight error", e);
		}

		try
		{
			asiInfo.setDecimationFactor(1);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) decimationFactor error", e);
		}

		try
		{
			// auto-scale disabled in full screen mode
			asiInfo.setAutoScale(false);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		try
		{
			// full-scale disabled in full screen mode
			asiInfo.setFullScale(false);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		m_applianceSession.setPersistentData(asiInfo);


		// the only case that we shouldn't automatically restart the video is that the panel's state does not
		// need to be changed
		if (m_appliancePanel.getBitmapWidth() == nMaxPanelWidth
				&& m_appliancePanel.getBitmapHeight() == nMaxPanelHeight && m_appliancePanel.getDecimationFactor() == 1)
		{
			resizeVideoWindow(nMaxPanelWidth, nMaxPanelHeight);
			try
			{
				m_applianceSession.cmdRefreshPane();
			}
			catch (IOException e)
			{
				Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) cmdStartVideo error", e);
			}
		}
		else
		{

			// reset m_bInitRun only when the screen size differs from the pane size
			if ((rectBounds.height != nMaxPanelHeight) || (rectBounds.width != nMaxPanelWidth))
				m_appliancePanel.m_bInitRun = false;


			try
			{
				m_applianceSession.cmdStartVideo();
			}
			catch (IOException e)
			{
				Trace.logError(TRACE_CONTEXT, "(JFrameFullScreen constructor) cmdStartVideo error", e);
			}
		}
	}

	private void jbInit() throws Exception
	{
		this.setIconImage((new ImageIcon(
				(jFrameFullScreenClass == null ? jFrameFullScreenClass = classForName("com.valtarex.video.JFrameFullScreen")
						: jFrameFullScreenClass).getResource("images/connectvideo16.gif"))).getImage());
		this.setUndecorated(true);
	}

	/**
	 * Initializes the video window. The video pane is centered in the frame.
	 * 
	 * @param applianceSession Appliance Session
	 * @param x unused, the pane is centered
	 * @param y unused, the pane is centered
	 * @param sWidth horizontal size in pixels of the video pane
	 * @param sHeight vertical size in pixels of the video pane
	 * @param sVideoWidth horizontal size in pixels of the captured client video
	 * @param sVideoHeight vertical size in pixels of the captured client video
	 * @param nDecimationFactor decimation factor to apply to the original source image
	 */

	public void initWindow(ApplianceSession applianceSession, int x, int y, short sWidth, short sHeight,
			short sVideoWidth, short sVideoHeight, int nDecimationFactor)
	{
		initWindow(applianceSession, x, y, sWidth, sHeight, sVideoWidth, sVideoHeight, nDecimationFactor, true);
	}

	public void initWindow(ApplianceSession applianceSession, int x, int y, short sWidth, short sHeight,
			short sVideoWidth, short sVideoHeight, int nDecimationFactor, boolean bReInit)
	{
		m_applianceSession = applianceSession;
		Dimension d = this.getSize();

		// send video pane data to video panel
		m_appliancePanel.initPanelAppliance(m_applianceSession, (int) (d.getWidth() / ((double) 2) - (sWidth / 2)),
				(int) (d.getHeight() / ((double) 2) - (sHeight / 2)), sWidth, sHeight, sVideoWidth, sVideoHeight,
				nDecimationFactor, true, bReInit);

		m_appliancePanel.setLocation((int) (d.getWidth() / ((double) 2) - (sWidth / 2)),
				(int) (d.getHeight() / ((double) 2) - (sHeight / 2)));

		// activate video pane
		m_appliancePanel.setVisible(true);

		// initialize floating toolbar
		initToolbar(m_applianceSession);

		// draw main frame
		setVisible(true);
		toFront();
	}

	public void enableScalingControls(boolean bEnabled)
	{ /* fs window has no scaling controls */
	}


	public boolean isSingleCursorActive()
	{
		return m_bSingleCursorModeActive;
	}

	/**
	 * Invoked by the appliance session in order to activate Single Mouse Mode.
	 * 
	 * @param bActivate <b>true</b> to activate Single Mouse Mode, <b>false</b> to deactivate it.
	 */
	public void activateSingleCursorMode(boolean bActivate)
	{
		// only if library is loaded
		if (Win32Library.isWin32LibLoaded())
		{
			if (bActivate)
			{
				// get persistent data reference
				ApplianceSessionInfo asiInfo = m_applianceSession.getPersistentDataReference();

				Dimension dimMainFrame = this.getSize();

				// The explanatory dialog is shown only when the toolbar cannot stay visible beside
				// the pane (screen at most 1024x768) and the user has not turned it off.
				if ((dimMainFrame.getWidth() <= 1024) && (dimMainFrame.getHeight() <= 768)
						&& !asiInfo.isDontShowDlgSingleCursorFullScreen())
				{
                    JDialogSingleCursorFullScreen dlg = new JDialogSingleCursorFullScreen(this, m_applianceSession);
                    dlg.setModal(true);
                    dlg.setVisible(true);
                }
				// store bounds
				Rectangle rectToMinimize = m_appliancePanel.getBounds();

				// make a copy of location point
				Point ptLocation = rectToMinimize.getLocation();

				// convert to screen coordinates
				SwingUtilities.convertPointToScreen(ptLocation, m_appliancePanel);

				// Default scan code used to leave single mouse mode when the configured terminate
				// key cannot be converted.
				int nKeyCode = 67;
				try
				{

					nKeyCode = KeyStroke.getScanCodeForStandardSelectionKeyStroke(asiInfo
							.getSingleCursorTerminateKey());
				}
				catch (ExceptionRequestFailed e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}

				// The native region is the panel size divided by the decimation factor, so the
				// mouse area matches the unscaled video.
				m_libWin32.setSingleMouseMode(nKeyCode, this, ptLocation.x, ptLocation.y, (int) rectToMinimize.getWidth()
						/ asiInfo.getDecimationFactor(), (int) rectToMinimize.getHeight()
						/ asiInfo.getDecimationFactor());

				m_appliancePanel.initSingleCursor();

				try
				{
					// align mouse cursors on server side to 0,0
					m_applianceSession.cmdMouseAlign();
				}
				catch (IOException ioe)
				{
					Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
				}

				m_bSingleCursorModeActive = true;

				if (asiInfo.isLockToolbarSingleCursorFullScreen())
					initToolbar(m_applianceSession);
			}
			else
			// turn off if on
			{
				if (m_bSingleCursorModeActive)
				{
					m_libWin32.resetSingleMouseMode();
					notifySingleCursorDeactivated();
				}
			}
		}
	}

	/**
	 * Initializes the floating toolbar
	 * 
	 * @param applianceSession current appliance session
	 */
	public void initToolbar(ApplianceSession applianceSession)
	{
		ApplianceSessionInfo asiInfo = m_applianceSession.getPersistentDataReference();

		// if previously created
		if (m_toolbar != null)
		{

			// remove and repaint
			m_layeredPane.remove(m_toolbar);
			applianceSession.getApplianceWindow().getPanelAppliance().repaint();
		}
		Rectangle rectBounds = m_gcOrig.getBounds();

		// The toolbar is centered horizontally; above 1024 pixels wide it is always pinned,
		// otherwise only in single cursor mode with the lock option set.
		m_toolbar = new PanelToolbarNormal((rectBounds.width / 2), 0, rectBounds.width, this, m_nHWND,
				m_appliancePanel, "", applianceSession, asiInfo.isPinPushed(),
				(rectBounds.width > 1024) ? true : (m_applianceSession.getApplianceWindow().isSingleCursorActive() && asiInfo
						.isLockToolbarSingleCursorFullScreen()), true, asiInfo.getToolbarHideDelay());

		// add to top layer
		m_layeredPane.setLayer(m_toolbar, 2);
		m_layeredPane.add(m_toolbar);

		// initialize toolbar colors for when it shows up
		m_toolbar.initToolbar(applianceSession);
	}

	/**
	 * Returns Appliance Panel instance
	 * 
	 * @return current Appliance panel
	 */
	public final JPanelAppliance getPanelAppliance()
	{
		return m_appliancePanel;
	}

	public int getBitmapWidth()
	{
		return m_appliancePanel.getBitmapWidth();
	}

	public int getBitmapHeight()
	{
		return m_appliancePanel.getBitmapHeight();
	}

	public int getPixelArrayWidth()
	{
		return m_appliancePanel.getPixelArrayWidth();
	}

	public void mouseAlign()
	{
		try
		{
			// align mouse cursors on server side to 0,0
			m_applianceSession.cmdMouseAlign();
		}
		catch (IOException ioe)
		{
			Trace.logError(TRACE_CONTEXT, "cmdMouseAlign IOException", ioe);
		}
		catch (NullPointerException npe)
		{
			Trace.logError(TRACE_CONTEXT, "mouseAlign m_applianceSession null", npe);
		}
	}

	public void setConnectionType(int nType)
	{
		try
		{
			m_toolbar.setConnectionStatus(nType);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}

	public void notifyLockedModeChanged()
	{
		try
		{
			m_toolbar.notifyLockedOrReserveModeChanged();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}

	public void notifyReserveModeChanged()
	{
		try
		{
			m_toolbar.notifyLockedOrReserveModeChanged();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}

	public void notifyManualVideoAdjustDialogClosed()
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameViewer notifyManualVideoAdjustDialogClosed");
		try
		{
			// pass notification to the normal toolbar
			m_toolbar.notifyManualVideoAdjustDialogClosed();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}

	public void notifyVmAvailableChanged()
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen notifyManualVideoAdjustDialogClosed");
		try
		{
			m_toolbar.notifyVmAvailableChanged();
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
	}

	public void notifyPowerControlChanged()
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen notifyPowerControlChanged");
	}

	public void terminate()
	{
		// hide the frame
		setVisible(false);
		// dispose OS resources
		dispose();

		try
		{
			if (m_frameViewer != null)
				m_frameViewer.dispose();
		}
		catch (Exception e)
		{
			Trace.logError("", "exception when closing sesssion Message=" + e.getMessage());
		}
	}

	public void terminateSession()
	{

		Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen.terminate) m_bTerminated=" + m_bTerminated);

		// Guards against running the teardown twice, since windowClosing and closeWindow can both
		// reach it.
		if (m_bTerminated)
		{
			return;
		}

		m_bTerminated = true;

		// stop single cursor mode, if on
		activateSingleCursorMode(false);

		try
		{
			// terminate Appliance Session
			m_applianceSession.terminateSession();
		}
		catch (Exception e)
		{
		}

		// terminate VideoQueue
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

		// terminate toolbar
		if (m_toolbar != null)
			m_toolbar.terminate();

		// help gc
		m_toolbar = null;
		setVisible(false);
		removeAll();
		dispose();
		m_appliancePanel = null;

		try
		{
			if (m_frameViewer != null)
				m_frameViewer.dispose();
		}
		catch (Exception e)
		{
			Trace.logError("", "exception when closing sesssion Message=" + e.getMessage());
		}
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

	public void fullScreenToggle()
	{
		if (m_applianceSession != null)
		{
			m_applianceSession.closeDlgManualVideoAdjust();
		}

		// remove control from server
		if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
		{
			if (LinuxLibrary.isLibraryLoaded())
			{

				LinuxLibrary.stopKeyListener(this);
			}
			else
			{

				SolarisLibrary.stopKeyListener(this);
			}

			try
			{
				m_applianceSession.cmdFocusControl(false);
			}
			catch (IOException ioe)
			{
				Trace.logError("VideoViewerTrace", "JToolbarDSViewer.jButtonFullScreen_actionPerformed", ioe);
			}
		}

		// Saved so single cursor mode can be restored on the normal viewer once the frame is
		// deactivated.
		m_bSingleCursorModeCurrentlyActive = m_applianceSession.getApplianceWindow().isSingleCursorActive();

		if (OS.isLinux() || OS.isSolaris())
		{
			Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.fullScreenToggle OS is Linux");

			// Pass through must be off before the frame goes away; the flag tells removeNotify not
			// to switch it off a second time.
			if (SolarisLibrary.isLibraryLoaded())
				setSolarisKeyboardPassThru(false, this);
			else
				setLinuxKeyboardPassThru(false, this);

			b_KeyboardPassThruDeactivate = true;

			// ignore the incoming data, because they will arrive at this full screen video panel
			m_appliancePanel.ignoreVideoData(true);

			boolean bRestartVideo = false;
			try
			{
				// grab reference to persisted session properties
				ApplianceSessionInfo asiInfo = m_applianceSession.getPersistentData();

				// restore the original pane size if it was changed
				if (asiInfo.getPanedWidth() != m_nOrigPanelWidth
						|| asiInfo.getPanedHeight() != m_nOrigPanelHeight
						|| asiInfo.getDecimationFactor() != m_nOrigPanelDecimationFactor)
				{
					Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.fullScreenToggle going to "
							+ "set OrigPanelWidth=" + m_nOrigPanelWidth + " "
							+ "OrigPanelHeight=" + m_nOrigPanelHeight + " "
							+ "OrigPanelDecimationFactor=" + m_nOrigPanelDecimationFactor);
					asiInfo.setPanedWidth((short) m_nOrigPanelWidth);
					asiInfo.setPanedHeight((short) m_nOrigPanelHeight);
					asiInfo.setDecimationFactor(m_nOrigPanelDecimationFactor);
					bRestartVideo = true;
				}
				asiInfo.setFullScale(m_bOrigFullScale);
				asiInfo.setAutoScale(m_bOrigAutoScale);
				m_applianceSession.setPersistentData(asiInfo);
			}
			catch (Exception ignore)
			{
				Trace.logError(TRACE_CONTEXT, ignore.getMessage(), ignore);
			}

			// open a new JFrameViewer with the original window state
			new JFrameViewer(m_appliancePanel, m_applianceSession, m_gcOrig, m_ptOrigLocation,
					m_sizeOrigFrame, m_bUseNativeJavaKeyCodes, bRestartVideo, m_bSingleCursorModeCurrentlyActive);

		}
		else
		{

			// restore original window mode
			m_frameViewer.restoreNormalWindowMode();

		}


		// hide frame
		setVisible(false);

		// get rid of toolbar..
		if (m_toolbar != null)
		{
			m_toolbar.setVisible(false);
			m_layeredPane.remove(m_toolbar);
			m_toolbar.terminate();
			m_toolbar = null;
		}

		// help gc
		m_applianceSession = null;
		m_appliancePanel = null;

		// dispose os resources
		dispose();
	}

	// activates the menu
	public boolean activateMenu()
	{
		boolean bStatus = false;

		try
		{

			// only turn off keyboard pass through if the alt key is not down and no keyboard hook is active
			if (!m_bAltKeyPressed && !m_bKeyboardHooked)
			{
				// turn pass through off so that the menu receives the keys
				if (LinuxLibrary.isLibraryLoaded())
				{

					setLinuxKeyboardPassThru(false, this);
				}
				else
				{

					if (SolarisLibrary.isLibraryLoaded())
					{

						setSolarisKeyboardPassThru(false, this);
					}
				}
			}
			m_toolbar.activateMenu();

			bStatus = true;
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		return bStatus;
	}

	public void resizeVideoWindow(int width, int height)
	{
		resizeVideoWindow(width, height, true);
	}

	public void resizeVideoWindow(int width, int height, boolean bReInit)
	{
		if (m_applianceSession == null)
			return;

		ApplianceSessionInfo persistentData = m_applianceSession.getPersistentData();

		this.initWindow(m_applianceSession, 0, 0, (short) width, (short) height, persistentData.getVideoWidth(),
				persistentData.getVideoHeight(), 1, bReInit);
		try
		{
			persistentData.setPanedWidth((short) width);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "persistent data error", e);
		}
		try
		{
			persistentData.setPanedHeight((short) height);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, "persistent data error", e);
		}
		if (m_applianceSession != null)
			m_applianceSession.setPersistentData(persistentData);
		else
			persistentData.terminate();
	}

	public Frame getFrameWindow()
	{
		return this;
	}

	public void notifyAutoScaleOccured()
	{
		// not handled
	}

	/**
	 * Sends the current local Caps Lock, Num Lock, Scroll Lock and Kana Lock states to the session. Uses the Win32
	 * library when loaded, otherwise the AWT toolkit (not on Linux or Solaris).
	 */
	void setKeyboardLocks()
	{

		// if running on native windows environment
		if (m_bWin32LibraryLoaded)
		{

			// set the caps lock key
			try
			{

				// set caps lock led
				m_applianceSession.cmdCapsLockSet(m_libWin32.isCapsLockSet());
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + erf.getMessage(), erf);
			}
		}
		else if (!(OS.isLinux() || OS.isSolaris()))
		{

			try
			{
				m_applianceSession.cmdCapsLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK));
			}
			catch (UnsupportedOperationException uoe)
			{

				Trace.logError(TRACE_CONTEXT, "getLockingKeyState caps lock error", uoe);
			}
		}

		// if running on native windows environment
		if (m_bWin32LibraryLoaded)
		{

			// set the num lock key
			try
			{

				// set num lock led
				m_applianceSession.cmdNumLockSet(m_libWin32.isNumLockSet());
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + erf.getMessage(), erf);
			}
		}
		else if (!(OS.isLinux() || OS.isSolaris()))
		{

			try
			{
				m_applianceSession.cmdNumLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_NUM_LOCK));
			}
			catch (UnsupportedOperationException uoe)
			{

				Trace.logError(TRACE_CONTEXT, "getLockingKeyState num-lock error", uoe);
			}
		}

		// if running on native windows environment
		if (m_bWin32LibraryLoaded)
		{

			// set the scroll lock key
			try
			{

				// set scroll lock led
				m_applianceSession.cmdScrollLockSet(m_libWin32.isScrollLockSet());
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + erf.getMessage(), erf);
			}
		}
		else if (!(OS.isLinux() || OS.isSolaris()))
		{

			try
			{
				m_applianceSession.cmdScrollLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(
						KeyEvent.VK_SCROLL_LOCK));
			}
			catch (UnsupportedOperationException uoe)
			{

				Trace.logError(TRACE_CONTEXT, "getLockingKeyState scroll lock error", uoe);
			}
		}

		if (m_bWin32LibraryLoaded)
		{

			// set the kana lock key
			try
			{

				// set kana lock led
				m_applianceSession.cmdKanaLockSet(m_libWin32.isKanaLockSet());
			}
			catch (ExceptionRequestFailed erf)
			{
				Trace.logError(TRACE_CONTEXT, "(JWindowFullScreen setKeyboardLocks)" + erf.getMessage(), erf);
			}
		}
		else if (!(OS.isLinux() || OS.isSolaris()))
		{

			try
			{
				m_applianceSession.cmdKanaLockSet(Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_KANA_LOCK));
			}
			catch (UnsupportedOperationException uoe)
			{
			}
		}
	}

	public void notifyMouseWheel(short sWheelDeltaAmount, short sMouseOptions, long iXCoordinate, long iYCoordinate)
	{

		if (m_appliancePanel != null)
		{
			m_appliancePanel.mouseScrollNotify(sWheelDeltaAmount, sMouseOptions, iXCoordinate, iYCoordinate);
		}
	}

	/**
	 * Key press notification on Linux, carrying the num lock and caps lock state along with the scan code.
	 * 
	 * @param sScanCode physical key code
	 * @param nKeyState key state (used to determine num lock and caps lock)
	 */
	public void notifyKeyPressedLinux(short sScanCode, int nKeyState)
	{

		Trace.logInfo(TRACE_CONTEXT,
				"JFrameFullScreen.notifyKeyPressedLinux sScanCode:" + sScanCode + " nKeyState=" + nKeyState);

		boolean bitNumLock = false;
		boolean bitCapsLock = false;

		// extract lock flags
		bitNumLock = (nKeyState & 1) != 0;
		bitCapsLock = (nKeyState & 2) != 0;

		m_applianceSession.cmdNumLockSet(bitNumLock);
		m_applianceSession.cmdCapsLockSet(bitCapsLock);

		notifyKeyPressed(sScanCode);
	}

	public void notifyKeyPressed(short sScanCode)
	{

		Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed sScanCode:" + sScanCode);

		// don't process while the window is deactivated
		if (b_ignorekey)
		{
			return;
		}

		// if Solaris library has been loaded, then forward key presses natively.
		if (SolarisLibrary.isLibraryLoaded())
		{

			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed Solaris KeyPress sScanCode:" + sScanCode);
			// The Solaris path sends the scan code plus one and bypasses the Alt/Ctrl tracking
			// below.
			m_applianceSession.cmdKeyPressed(sScanCode + 1);

			// for these keys a key released event is sent right after the key press
			if (sScanCode + 1 == 83 || sScanCode + 1 == 57)
			{
				m_applianceSession.cmdKeyReleased(sScanCode + 1);
			}

			// key press processed, quit
			return;
		}

		// if we are running on Linux, then use the custom implementation of handling
		// key presses and releases.
		if (LinuxLibrary.isLibraryLoaded())
		{

			// if we aren't processing an already previously generated key press event...
			if (!m_bProcessingGeneratedKeyPress)
			{

				// record key press
				m_vKeyPressedList.addElement(new Short(sScanCode));
			}


		}

		// if keyboard pass through not activated...
		if (!m_bKeyboardHooked)
		{

			// if this is an alt keypress...
			if (sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_RIGHT)
			{

				Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed ALT key pressed");

				// indicate this key press
				m_bAltKeyPressed = true;

				// must reset release event sentry
				m_bAltKeyReleaseOnTabOrEscSent = false;
			}
			else
			{

				// if this is a CTRL keypress
				if (sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_RIGHT)
				{

					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyPressed CTRL key pressed");

					// set pressed var
					m_bCtrlKeyPressed = true;

					// clear sent sentry
					m_bCtrlKeyReleaseOnEscSent = false;
				}
			}
		}

		m_applianceSession.cmdScanCodeKeyPressed(sScanCode);

		// on Windows, these keys are released immediately after the press
		if ((sScanCode == 112 || sScanCode == 41 || sScanCode == 58) && m_bWindowsOS)
		{
			m_applianceSession.cmdScanKeyReleased(sScanCode);
		}
	}

	public void notifyKeyReleased(short sScanCode)
	{

		Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased sScanCode:" + sScanCode);

		// reset window deactivated flag
		m_bWindowNotActiveCheckAltKey = false;

		// if Solaris library has been loaded, then forward key releases natively.
		if (SolarisLibrary.isLibraryLoaded())
		{

			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased Solaris KeyRelease sScanCode:"
					+ sScanCode);

			// for these keys an extra key press event is sent before the release
			if (sScanCode + 1 == 83 || sScanCode + 1 == 57)
			{

				m_applianceSession.cmdKeyPressed(sScanCode + 1);
			}

			// send key release
			m_applianceSession.cmdKeyReleased(sScanCode + 1);
			// key release processed, quit
			return;
		}

		// if we are running on Linux, then generate key presses that were never received
		if (LinuxLibrary.isLibraryLoaded())
		{

			Short keyPressRemove = getKeyPressForScanCode(sScanCode);

			// if no matching key press was recorded (enter, space and esc excluded)...
			if (keyPressRemove == null && sScanCode != 28 && sScanCode != 57 && sScanCode != InterfaceKeyCodes.SCAN_CODE_ESCAPE)
			{
				Trace.logInfo(TRACE_CONTEXT, "Generating missing key press for sScanCode:" + sScanCode);

				// The flag stops the synthetic press from being pushed onto the press list.
				m_bProcessingGeneratedKeyPress = true;
				notifyKeyPressed(sScanCode);
				m_bProcessingGeneratedKeyPress = false;

			}
			else
			{

				m_vKeyPressedList.removeElement(keyPressRemove);

			}
		}

		// if keyboard passthrough is not active...
		if (!m_bKeyboardHooked)
		{

			// is this an alt-key release?
			if (sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_ALT_RIGHT)
			{

				// if we haven't sent the alt-tab/alt-escape released event...
				if (!m_bAltKeyReleaseOnTabOrEscSent)
				{
					Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased sending ALT key released "
							+ "then pressed/released pair");

					// done in a separate thread so the listening thread is not stalled
					new Thread(new Runnable()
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
							Trace.logInfo(TRACE_CONTEXT, "JFrameViewer.notifyKeyReleased Check if window "
									+ "deactivated recently.");
							// only without a native library: send alt key pressed twice, then alt key released
							if (m_bWindowNotActiveCheckAltKey && !SolarisLibrary.isLibraryLoaded()
									&& !LinuxLibrary.isLibraryLoaded() && !m_bWin32LibraryLoaded)
							{
								m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
								m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
								m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
							}
							// reset flag now
							m_bWindowNotActiveCheckAltKey = false;
						}
					}
					).start();

				}
				// clear var so we know that an alt key has been released
				m_bAltKeyPressed = false;

				Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased ALT key released");

				// reset released event sentry
				m_bAltKeyReleaseOnTabOrEscSent = false;
			}
			else if (sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_LEFT || sScanCode == InterfaceKeyCodes.SCAN_CODE_CTRL_RIGHT)
			{
				// CTRL key released
				m_bCtrlKeyPressed = false;

				Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased CTRL key released");

				// clear sent sentry
				m_bCtrlKeyReleaseOnEscSent = false;
			}

			m_applianceSession.getPersistentDataReference();

			// if this is a tab key or esc key released without keyboard passthru
			boolean m_bKeyboardPassThruActive = true;
			if (OS.isLinux())
			{
				if (!LinuxLibrary.isLibraryLoaded())
				{
					m_bKeyboardPassThruActive = false;
				}
			}
			else if (OS.isSolaris())
			{
				if (!SolarisLibrary.isLibraryLoaded())
				{
					m_bKeyboardPassThruActive = false;
				}
			}
			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased m_bKeyboardPassThruActive="
					+ m_bKeyboardPassThruActive);
			// Without native pass through, Alt-Tab or Alt-Esc leaves the target believing Alt is
			// still down, so the release, press and release sequence clears it, at most once per
			// Alt press.
			if (!m_bKeyboardPassThruActive && m_bAltKeyPressed && (sScanCode == InterfaceKeyCodes.SCAN_CODE_TAB || sScanCode == InterfaceKeyCodes.SCAN_CODE_ESCAPE))
			{

				Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased TAB or ESC key " + "released with ALT down");

				// if not sent
				if (!m_bAltKeyReleaseOnTabOrEscSent)
				{
					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased sending ALT key " + "released then pressed/released pair");

					new Thread(new java.lang.Runnable()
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

							// send key sequence: alt key released, alt key pressed, alt key released
							m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
							m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
							m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);

						}
					}
					).start();

					// reset released event sentry
					m_bAltKeyReleaseOnTabOrEscSent = true;
				}
				return;
			}
			else
			{

				// if this is an esc key released with ctrl down
				if (m_bCtrlKeyPressed && sScanCode == InterfaceKeyCodes.SCAN_CODE_ESCAPE)
				{
					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased ESC key released "
							+ "with CTRL down");

					// if not sent
					if (!m_bCtrlKeyReleaseOnEscSent)
					{
						Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.notifyKeyReleased sending CTRL key " + "released");

						// send ctrl key released
						m_applianceSession.cmdKeyReleased(224, true);

						// reset released event sentry
						m_bCtrlKeyReleaseOnEscSent = true;
					}
					return;
				}
			}

		}

		// on Windows these keys were already released on the key press
		if ((sScanCode != 112 && sScanCode != 41 && sScanCode != 58) || !OS.isWindows())
		{
			// send key released event
			m_applianceSession.cmdScanKeyReleased(sScanCode);
		}

	}

	public void notifySingleCursorMouseMoved(short flags, int x, int y, short detail)
	{
		// update the position of the single cursor
		m_appliancePanel.singleCursorModeMouseNotify(flags, detail, x, y);
	}

	public void notifySingleCursorDeactivated()
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.notifySingleCursorDeactivated");
		// finish the deactivation in a separate thread
		new Thread(new java.lang.Runnable()
		{
			public void run()
			{
				// get persistent data
				ApplianceSessionInfo asiInfo = m_applianceSession.getPersistentDataReference();

				// set the full screen cursor to the correct type
				int nLocalMouseCursor = asiInfo.getLocalCursorType();
				m_appliancePanel.setLocalCursorType(nLocalMouseCursor);

				try
				{
					m_applianceSession.cmdMouseAlign();
				}
				catch (IOException e)
				{
					Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				}
				m_bSingleCursorModeActive = false;

				// draw toolbar
				initToolbar(m_applianceSession);

				if (m_panelColorFiller != null)
					m_panelColorFiller.repaint();

				m_appliancePanel.repaint();

			}
		}
		).start();
	}

	public void notifyMouseXButtonPressed(short sWhichButton, int x, int y)
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameFullScreen.notifyMouseXButtonPressed");
		m_appliancePanel.mouseXButtonNotify(sWhichButton, (short) 0, x, y);
	}

	/**
	 * Indicates that the listening window has been deactivated (alt/ctrl tab style)
	 */
	public void listeningWindowDeactivated()
	{
		Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.listeningWindowDeactivated");

		// if we were pressing the alt key
		if (m_bAltKeyPressed)
		{
			// we're not pressing the alt key anymore
			m_bAltKeyPressed = false;

			// and the complete alt-tab sequence was sent before?
			if (!m_bAltKeyReleaseOnTabOrEscSent)
			{
				Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.listeningWindowDeactivated sending " + "ALT key released then pressed/released pair");

				m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);
				m_applianceSession.cmdKeyPressed(KeyStroke.USB_ALT_LEFT, true);
				m_applianceSession.cmdKeyReleased(KeyStroke.USB_ALT_LEFT, true);

				// mark event as sent in order to NOT send this sequence again
				m_bAltKeyReleaseOnTabOrEscSent = true;
			}
		}
	}

	/**
	 * Turns native keyboard pass through on and off on Linux. Has no effect until the native key listener has been
	 * registered.
	 * 
	 * @param bOn determines whether keyboard pass through is activated or not
	 * @param comp component passed to the native library
	 */
	public void setLinuxKeyboardPassThru(boolean bOn, Component comp)
	{
		Trace.logInfo(TRACE_CONTEXT, "LinuxLibrary.setKeyboardPassThru:" + bOn);

		// Native calls are made only between register and unregister of the key listener.
		if (b_KeyListenerActivated)
		{
			try
			{

				LinuxLibrary.setKeyboardPassThru(bOn, comp);
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "Exception:" + e.getMessage(), e);
			}
		}
	}

	/**
	 * Turns keyboard pass through behavior on and off.
	 * 
	 * @param bOn <b>true</b> to turn on, <b>false</b> to deactivate.
	 * @param comp used to locate the current JFrame
	 */
	public void setSolarisKeyboardPassThru(boolean bOn, Component comp)
	{
		Trace.logInfo(TRACE_CONTEXT, "SolarisLibrary.setKeyboardPassThru:" + bOn);

		if (b_KeyListenerActivated)
		{
			try
			{
				// call the native method
				SolarisLibrary.setKeyboardPassThru(bOn, comp);
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "Exception:" + e.getMessage(), e);
			}
		}
	}

	public void addNotify()
	{
		super.addNotify();

		if (m_bWin32LibraryLoaded)
		{
			try
			{
				m_nHWND = m_libWin32.getHWND(this);
				setMouseWheelHook(m_nHWND, this);
				m_libWin32.processWindowsMessages(true);
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.addNotify exception on setMouseWheelHook "
						+ e.getMessage(), e);
			}
		}
		else if (LinuxLibrary.isLibraryLoaded())
		{
			// The frame is made visible before registering, and the native listener gets 250 ms to
			// start before pass through is turned on.
			setVisible(true);
			LinuxLibrary.registerNativeKeyListener(this, this);
			b_KeyListenerActivated = true;

			// give the native listener time to start
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException ig)
			{
			}
			setLinuxKeyboardPassThru(true, this);
		}
		else if (SolarisLibrary.isLibraryLoaded())
		{
			setVisible(true);
			SolarisLibrary.registerNativeKeyListener(this, this);
			b_KeyListenerActivated = true;

			// give the native listener time to start
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException ig)
			{
			}
			setSolarisKeyboardPassThru(true, this);
		}
	}

	public void removeNotify()
	{
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				resetMouseWheelHook(m_nHWND, this);
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "JWindowFullScreen.removeNotify exception on removeMouseWheelHook "
						+ e.getMessage(), e);
			}
		}
		else if (LinuxLibrary.isLibraryLoaded())
		{
			// Pass through is switched off here only if fullScreenToggle has not already done it;
			// the listener is marked inactive before unregistering so no further pass-through
			// calls reach the library.
			if (!b_KeyboardPassThruDeactivate)
			{
				setLinuxKeyboardPassThru(false, this);
			}
			b_KeyListenerActivated = false;
			LinuxLibrary.unregisterNativeKeyListener(this, this);
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException ig)
			{
			}
		}
		else if (SolarisLibrary.isLibraryLoaded())
		{
			if (!b_KeyboardPassThruDeactivate)
			{
				setSolarisKeyboardPassThru(false, this);
			}
			b_KeyListenerActivated = false;
			SolarisLibrary.unregisterNativeKeyListener(this, this);
			try
			{
				Thread.sleep(250);
			}
			catch (InterruptedException ig)
			{
			}
		}

		super.removeNotify();
	}

	private class ApplianceWindowListener implements WindowListener
	{

		public void windowClosing(WindowEvent e)
		{
			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing");

			// if an active session
			if (m_applianceSession != null)
			{

				// if this is the proper appliance window
				if (m_applianceSession.getApplianceWindow() == JFrameFullScreen.this)
				{
					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing "
							+ "m_applianceSession.getApplianceWindow == this");
					if (didUserConfirmOnClose())
					{

						// do end session +cleanups
						terminateSession();
					}
				}
				else
				{

					Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.windowClosing "
							+ "m_applianceSession.getApplianceWindow != this");
				}
			}
		}

		public void windowActivated(WindowEvent e)
		{
			Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowActivated)");
			if (m_appliancePanel == null)
				return;

			// notify queue
			m_appliancePanel.setVideoQueueSleepTimeActivated();

			setKeyboardLocks();

			// and turn keyboard pass through (native) on again, if necessary
			if (LinuxLibrary.isLibraryLoaded())
			{

				setLinuxKeyboardPassThru(true, JFrameFullScreen.this);
			} else if (SolarisLibrary.isLibraryLoaded())
			{

				setSolarisKeyboardPassThru(true, JFrameFullScreen.this);
			}

			b_ignorekey = false;

			if (Win32Library.isWin32LibLoaded())
			{
				// The hook is installed on another thread; this thread polls up to 50 times 20 ms,
				// about one second, and then logs if it did not finish.
				new Thread(new Runnable()
				{
					public void run()
					{
						m_libWin32.setLowLevelKeyboardHook(m_nHWND, false);
						m_bKeyboardHooked = true;
					}
				}
				).start();

				// allow for the other thread to run
				int nAttemptNumber = 50;
				while (!m_bKeyboardHooked && nAttemptNumber-- > 0)
				{

					try
					{

						Thread.sleep(20);
					}
					catch (InterruptedException ig)
					{
					}
				}

				if (!m_bKeyboardHooked)
				{
					Trace.logError(TRACE_CONTEXT, "m_libWin32.setLowLevelKeyboardHook never returned");
				}
			}
		}

		public void windowClosed(WindowEvent e)
		{

			Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen ApplianceWindowListener windowClosed)");

			if (m_bKeyboardHooked)
			{
				new Thread(new Runnable()
				{

					public void run()
					{
						m_libWin32.resetLowLevelKeyboardHook();
					}
				}
				).start();

				m_bKeyboardHooked = false;
			}
		}

		public void windowDeactivated(WindowEvent e)
		{
			Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen windowDeactivated)");

			// set windows var
			m_bWindowNotActiveCheckAltKey = true;

			if (m_bKeyboardHooked)
			{
				new Thread(new Runnable()
				{

					public void run()
					{
						{
							m_libWin32.resetLowLevelKeyboardHook();
							m_bKeyboardHooked = false;
						}
					}
				}
				).start();

				// allow for the other thread to run
				int nAttemptNumber = 50;
				// Same one second wait for the hook removal; the flag is then cleared whatever
				// happened so the hook is not removed twice.
				while (m_bKeyboardHooked && nAttemptNumber-- > 0)
				{

					try
					{

						Thread.sleep(20);
					}
					catch (InterruptedException ig)
					{
					}
				}

				if (m_bKeyboardHooked)
				{
					Trace.logError(TRACE_CONTEXT, "m_libWin32.resetLowLevelKeyboardHook never returned");
				}

				m_bKeyboardHooked = false;
			}

			if (LinuxLibrary.isLibraryLoaded())
			{

				setLinuxKeyboardPassThru(false, JFrameFullScreen.this);
			} else if (SolarisLibrary.isLibraryLoaded())
			{

				setSolarisKeyboardPassThru(false, JFrameFullScreen.this);
			}

			b_ignorekey = true;


			// deactivate single mouse mode
			activateSingleCursorMode(false);

			// pass the saved single cursor state to the viewer frame
			m_frameViewer.activateSingleCursorMode(m_bSingleCursorModeCurrentlyActive);

			// remember that single cursor mode is now disabled
			m_bSingleCursorModeCurrentlyActive = false;

			if (m_appliancePanel == null)
				return;

			// notify queue
			m_appliancePanel.setVideoQueueSleepTimeDeactivated();

		}

		public void windowDeiconified(WindowEvent e)
		{
		}

		public void windowIconified(WindowEvent e)
		{
		}

		public void windowOpened(WindowEvent e)
		{
		}

	}

	/**
	 * Return this component
	 * 
	 * @return component
	 */
	public Component getViewComponent()
	{
		return this;
	}

	/**
	 * Suspends native key listening: stops the key listener on Linux or Solaris, or stops Windows message processing
	 * (which turns the mouse wheel off), and releases focus control on the session.
	 */
	public void suspendNativeKeyListeners()
	{
		if (m_bWin32LibraryLoaded)
		{
			try
			{
				Trace.logInfo(TRACE_CONTEXT, "Macros combo box selected, resetting Win32 mouse wheel hook");
				// note: this turns the mouse wheel off
				if (!m_bUseNativeJavaKeyCodes)
				{
					m_libWin32.processWindowsMessages(false);
				}
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "Exception on removeMouseWheelHook " + e.getMessage(), e);
			}
		}
		else if (LinuxLibrary.isLibraryLoaded())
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
	}

	/**
	 * Resumes native key listening after suspendNativeKeyListeners() and takes focus control on the session again.
	 */
	public void resumeNativeKeyListeners()
	{
		try
		{
			m_applianceSession.cmdFocusControl(true);
		}
		catch (IOException ioe)
		{
			Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
		}

		if (m_bWin32LibraryLoaded)
		{
			try
			{
				Trace.logInfo(TRACE_CONTEXT, "Macros combo box closed, setting Win32 mouse wheel hook");
				// note: this turns the mouse wheel on
				if (!m_bUseNativeJavaKeyCodes)
				{
					m_libWin32.processWindowsMessages(true);
				}
			}
			catch (Exception e)
			{
				Trace.logError(TRACE_CONTEXT, "Exception on setMouseWheelHook " + e.getMessage(), e);
			}

		}
		else if (LinuxLibrary.isLibraryLoaded())
		{

			LinuxLibrary.startKeyListener(this);
		}
		else if (SolarisLibrary.isLibraryLoaded())
		{

			SolarisLibrary.startKeyListener(this);
		}
	}

	public Dimension inquireNewSize(Dimension dimSize)
	{
		return dimSize;
	}

	public void setNewSize(Rectangle rectNewBounds)
	{
		Trace.logInfo(TRACE_CONTEXT, "(JWindowFullScreen setNewSize) rNewBounds:"
				+ rectNewBounds.getLocation().getX() + " " + rectNewBounds.getLocation().getY() + " "
				+ rectNewBounds.getWidth() + " " + rectNewBounds.getHeight());
	}

	private void resetMouseWheelHook(int nHWND, Window win)
	{

		// The hooks are used only when native Java key codes are off; this flag starts false and
		// is never set in this class.
		if (!m_bUseNativeJavaKeyCodes)
			m_libWin32.resetMouseWheelHook(nHWND, win);
	}

	private void setMouseWheelHook(int nHWND, Window win)
	{

		if (!m_bUseNativeJavaKeyCodes)
			m_libWin32.setMouseWheelHook(nHWND, win);
	}

	/**
	 * returns true when confirmation was given, false if otherwise
	 */
	public boolean closeWindow()
	{
		Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.closeWindow");
		// if an active session
		if (m_applianceSession.getApplianceWindow() == JFrameFullScreen.this)
		{
			if (m_applianceSession.isLockedMode() && !m_applianceSession.isReserveModeActive())
			{
				int answer = JOptionPane.showConfirmDialog(this,
						RES.getString("JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"),
						RES.getString("JFrameFullScreen_CLOSE_SESSION_REQUESTED"), JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if (answer != JOptionPane.YES_OPTION)
				{
					return false;
				}
			}
			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.closeWindow "
					+ "m_applianceSession.getApplianceWindow == this");
			terminateSession();
		} else
		{
			Trace.logInfo(TRACE_CONTEXT, "JWindowFullScreen.closeWindow "
					+ "m_applianceSession.getApplianceWindow != this");
		}
		return true;
	}

	/**
	 * For the windowClosing event, confirmation might be necessary. If so returns true if confirmation was given, false
	 * if otherwise.
	 */
	private boolean didUserConfirmOnClose()
	{
		boolean didUserConfirm = true;
		if (m_applianceSession.isLockedMode() && !m_applianceSession.isReserveModeActive())
		{
			int answer = JOptionPane.showConfirmDialog(this, RES
					.getString("JFrameFullScreen_DO_YOU_WANT_TO_CLOSE_THIS_SESSION_LOCK_WARNING"), RES
					.getString("JFrameFullScreen_CLOSE_SESSION_REQUESTED"),
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (answer != JOptionPane.YES_OPTION)
			{
				didUserConfirm = false;
			}
		}
		return didUserConfirm;
	}

	/**
	 * Returns the Short object for the specified scan code
	 * 
	 * @param sScanCode scan code used to locate short
	 * @return Short object bearing a matching scan code, or <b>null</b> if none found
	 */
	Short getKeyPressForScanCode(short sScanCode)
	{
		// Returns the first matching entry so removeElement drops exactly one recorded press for
		// repeated keys.
		Short shReturn = null;
		Short shGetter = null;
		// start search
		for (int i = 0; i < m_vKeyPressedList.size(); i++)
		{

			// get current object as a Short
			shGetter = (Short) m_vKeyPressedList.elementAt(i);

			// if this is the item we wanted to remove...
			if (shGetter.shortValue() == sScanCode)
			{

				shReturn = shGetter;

				// stop search
				break;
			}
		}
		return shReturn;
	}

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException _ex) {
            // Turns the checked exception into an error, as a missing own class cannot be
            // recovered from.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(_ex);
        }
    }

    static Class jFrameFullScreenClass;
}
