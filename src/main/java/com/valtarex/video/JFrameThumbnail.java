package com.valtarex.video;

import com.valtarex.avworks.services.AVWorksWindow;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

public class JFrameThumbnail
	extends JFrame
{
	private static final String TRACE_CONTEXT = "VideoViewer" + "Trace";

	public final static String CNAME = "JFrameThumbnail";
	static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
	private static final int SPACING_LEFT = 2;
	private static final int SPACING_TOP = 2;
	private static final int SPACING_HORZ = 10;
	private static final int SPACING_VERT = 10;

	JPanel jPanelThumbnails = new JPanel();

	PanelToolbarThumbnail m_toolbar;
	boolean m_bIsAlive = true;
	boolean m_bClosing = false;

	//handle to panels which hold the thumbnail
	JPanelApplianceThumbnailTitle[] m_appliancePanels;

	//thread to cycle through thumbnails for scanning
	ThreadScan m_threadScan;

	//how many seconds to scan each server
	int m_nSecondsPerServer = 0;
	//how many seconds between server sessions
	int m_nSecondsBetweenServers = 0;

	//handle to the viewer interface (persistent storage by default)
	InterfaceViewer3 m_iFaceViewer;

	//Username and Password
	UsernamePassword m_userCredentials;

	private boolean m_bScanPaused = false;

	private int m_nCurrentPanel = 0;
	private int m_nThumbnailSize = 0;

	private Win32Library m_libWin32;
	private boolean m_bWin32LibraryLoaded = false;
	static Boolean m_bModalDlgRequest = new Boolean(false);	// used to signify that a modal dialog has been requested
	// so that it can be ensured than only one appears at a time

	//where to store all the thumbnail frames that are created
	public static Vector m_vJFrameThumbnailList = new Vector();
	// name of server menu item to disable
	private String m_szServerMenuToDisable = null;

	private String m_szHelpURL;

	private JLayeredPane m_layeredPane;

	private ApplianceSessionInfo m_sessionInfo;
	private int m_nApplication = ApplianceSession.PROJECT_UNKNOWN;

	private Properties m_propertiesLaunchArgs; // additional names and values for session when launched from the thumbnail view
	private JScrollPane m_scrollPane;

	//********************************************************************************************
	//	Constructor
	//********************************************************************************************

	// constructor without a parent frame
	public JFrameThumbnail(	String szTitle, String szUser, String szPwd,
	                       	String szIFaceViewerClassName, Vector vvDSPaths, int nApplication, Properties propertiesLaunchArgs,
							String szHelpURL)
	{
		// Delegates with a null parent frame, so the login dialog has no owner.
		this(null, szTitle, szUser, szPwd, szIFaceViewerClassName, vvDSPaths, nApplication, propertiesLaunchArgs, szHelpURL);
	}

	// constructor taking user credentials and the name of the viewer interface class
	public JFrameThumbnail(	Frame frameParent, String szTitle, String szUser, String szPwd,
	                       	String szIFaceViewerClassName, Vector vvDSPaths, int nApplication, Properties propertiesLaunchArgs,
	                       	 String szHelpURL)
	{
		// add this to session manager
		SessionManager.addSession(this);

		try
		{
			m_libWin32 = new Win32Library();
		}
		catch (UnsatisfiedLinkError e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

		Trace.logInfo(TRACE_CONTEXT, "(JFrameThumbnail constructor)" +
		              " locale country=" + Locale.getDefault().getCountry() +
		              " variant=" + Locale.getDefault().getVariant() +
		              " language=" + Locale.getDefault().getLanguage());

		//copy the vector, since separating the paths empties the vector passed in
		Vector vvDSPathsCopy = new Vector(vvDSPaths.size());
		for (int i = 0; i < vvDSPaths.size(); ++i)
		{
			vvDSPathsCopy.add(vvDSPaths.get(i));
		}
		//divide the vector up into vectors of servers
		vvDSPathsCopy = separatePathsByServerName(vvDSPathsCopy);

		// store the application we're running under, and any associated launch args
		this.m_nApplication = nApplication;
		this.m_propertiesLaunchArgs = propertiesLaunchArgs;
		Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor m_nApplication=" +
		              this.m_nApplication);
		this.m_szHelpURL = szHelpURL;

		// The limit of 16 applies to server groups here, not raw paths, because the paths were
		// grouped first. Groups after the sixteenth are dropped after the user has been told.
		if (vvDSPathsCopy.size() > 16)
		{

			Message.show(this, RES.getString("JFrameThumbnail_Too_Many_Thumbnails"));
			while (vvDSPathsCopy.size() > 16)
			{
				vvDSPathsCopy.remove(16);
			}
		}

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		//Set up the interface in/out class that will be used by SessionInterface
		if (szIFaceViewerClassName.length() == 0 && this.m_nApplication == ApplianceSession.PROJECT_NAUTILUS_OBWI)
		{
			String szValtarexWorld = "Valtarex";
			// The user.variant system property, when set, replaces the default folder name.
			if (System.getProperty("user.variant") != null)
			{
				szValtarexWorld = System.getProperty("user.variant");
			}
			if (Win32Library.isWin32LibLoaded())
			{
				szValtarexWorld = m_libWin32.getLocalAppDataPath() + "\\" +
				                 szValtarexWorld;
			}
			File fileValtarexWorld = new File(szValtarexWorld);
			// mkdir creates only one level, so the base folder is made before the per-user
			// subfolder inside it.
			fileValtarexWorld.mkdir();
			if (szUser != null && szUser.length() > 0)
			{
				szValtarexWorld += ("\\" + szUser);
			}
			File fileValtarexWorldUser = new File(szValtarexWorld);
			fileValtarexWorldUser.mkdir();
			m_iFaceViewer = new PersistentStorage(File.separator, szValtarexWorld);
		}
		else
		{
			if (szIFaceViewerClassName.length() == 0)
			{
				m_iFaceViewer = new PersistentStorage();
			}
			else
			{
				try
				{
					// The named class must implement InterfaceViewer3 and have a no-argument
					// constructor. Any failure is only logged.
					m_iFaceViewer = ((InterfaceViewer3) (Class.forName(szIFaceViewerClassName).newInstance()));
				}
				catch (Exception e)
				{
					Trace.logError(TRACE_CONTEXT, "Bad szIFaceViewer", e);
				}
			}
		}

		// get the session preferences
		m_sessionInfo = new ApplianceSessionInfo(m_iFaceViewer);

		//get time each server is shown, and getTimeBetweenServers
		m_nSecondsPerServer = m_sessionInfo.getThumbnailViewTimePerServer();
		m_nSecondsBetweenServers = m_sessionInfo.getThumbnailTimeBetweenServers();
		// Stored preferences below the minimum are raised: at least 10 seconds per server and 5
		// seconds between servers.
		if (m_nSecondsPerServer < 10)
		{
			m_nSecondsPerServer = 10;	// default
		}
		if (m_nSecondsBetweenServers < 5)
		{
			m_nSecondsBetweenServers = 5;	// default
		}

		//set the frame icon
		Image image = null;
		// The class is loaded once and cached in a static field. It serves only to locate the icon
		// resource relative to JFrameViewer.
		if (jFrameViewerClass == null)
		{
			jFrameViewerClass = loadClass("com.valtarex.video.JFrameViewer");
		}
		ImageIcon icon = new ImageIcon(jFrameViewerClass.getResource("images/connectvideo16.gif"));
		image = icon.getImage();
		setIconImage(image);

		//see if credentials will be needed
		boolean bUCC = false;

		//Determine how each thumbnail will be displayed
		boolean bImageBufferDisplayInEachThumbnailPanel;
		// what size will the thumbnails be
		int nSize = 0;
		// The thumbnail size follows the number of servers: 1 to 4 give 11, and 5 or more give 8.
		// With no paths the frame is disposed and the constructor returns early. In that case no
		// panels, scan thread or list entry are created.
		switch (vvDSPathsCopy.size())
		{
			case 0:
				Message.show(this, RES.getString("JFrameThumbnail_No_Thumbnail_Paths"));
				dispose();
				return;
			case 1:
				nSize = 11;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
			case 2:
			case 3:
			case 4:
				nSize = 11;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				nSize = 8;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
			default:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				nSize = 8;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
		}
		m_nThumbnailSize = nSize;

		//add up UCC usage and get credentials
		m_userCredentials = new UsernamePassword(szUser, szPwd);
		for (int nVector = 0; nVector < vvDSPathsCopy.size(); ++nVector)
		{
			if (bUCC == false)
			{
				for (int nPath = 0; nPath < ((Vector) (vvDSPathsCopy.get(nVector))).size(); ++nPath)
				{
					DSPath dsPath = (DSPath) ( (Vector) (vvDSPathsCopy.get(nVector)) ).get(nPath);
					Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor path=" +
					              dsPath.toString() + " path.getUCC=" + dsPath.getUCC());
					if (dsPath.getUCC() == true)
					{
						Trace.logInfo(TRACE_CONTEXT,
						              "JFrameThumbnail constructor path.getUCC true, path=" +
						              dsPath.toString());
						bUCC = true;
						break;
					}
				}
			}
		}

		// The login dialog appears when no user name was supplied or when no path uses UCC. If a
		// user name is given and some path uses UCC, the supplied credentials are used without
		// asking.
		if (szUser.length() == 0 || bUCC == false)
		{
			Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor szUser.length=" +
			              szUser.length() + " bUCC=" + bUCC);

			try
			{
				// don't allow more than one modal dialog, method 1
				synchronized (m_bModalDlgRequest)
				{
					//get user credentials
					JDialogLogin dlgLogin = new JDialogLogin(frameParent, RES.getString("JFrameThumbnail_Login"),
					        m_userCredentials);
					dlgLogin.setModal(true);
					dlgLogin.setVisible(true);
					// Cancelling the login disposes the frame and returns before any panel or scan
					// thread exists.
					if (dlgLogin.wasOkPressed() == false)
					{
						dispose();
						return;
					}
					else
					{
						//save credentials
						if (bUCC == true)
						{
							CachedCredentials.setCredentials(m_userCredentials);
						}
					}
				}
			}
			catch (ExceptionConstructorFailed e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			}
		}

		Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor vvDSPaths.size=" +
		              vvDSPathsCopy.size());
		// Each panel receives one server's group of paths, so panel order follows the order in
		// which server names first appeared.
		m_appliancePanels = new JPanelApplianceThumbnailTitle[vvDSPathsCopy.size()];
		for (int nAppliance = 0; nAppliance < vvDSPathsCopy.size(); ++nAppliance)
		{
			m_appliancePanels[nAppliance] = new JPanelApplianceThumbnailTitle(	( ( (Vector)
			                                vvDSPathsCopy.get(nAppliance)) ), szIFaceViewerClassName,
			                                m_userCredentials, bImageBufferDisplayInEachThumbnailPanel,
			                                nSize, m_nSecondsPerServer, this, nApplication, propertiesLaunchArgs,
			                                szHelpURL);
			jPanelThumbnails.add(m_appliancePanels[nAppliance]);

			m_appliancePanels[nAppliance].init();
		}
		// The frame is made visible before layout so that getInsets returns the real decoration
		// sizes, which setSizeAndLocationOfPanels uses to size the frame.
		setVisible(true);
		setSizeAndLocationOfPanels(vvDSPathsCopy.size());

		// The scan thread is created only after all panels exist and are laid out, because it
		// walks m_appliancePanels.
		m_threadScan = new ThreadScan(this);

		if (szTitle != null && szTitle.length() != 0)
		{
			setTitle(szTitle);
		}
		else
		{
			setTitle(RES.getString("JFrameThumbnail_SCANVIEW_TITLE"));
		}

		try
		{
			m_iFaceViewer.registerWindow(this, getTitle(), AVWorksWindow.TYPE_SCAN_MODE_SESSION);
		}
		catch (Exception e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}

		setVisible(true);
		// Every fully built frame is registered in the shared static list. this_windowClosing
		// removes it again.
		m_vJFrameThumbnailList.addElement(this);
		logEventStartScan();
	}

	//*********************************************************************************************************
	//	constructor taking an existing viewer interface
	public JFrameThumbnail( Frame frameParent, String szTitle,
	                       	 InterfaceViewer3 iFaceViewer, Vector vvDSPaths, int nApplication, Properties propertiesLaunchArgs,
	                       	 String szHelpURL)
	{

		//keep a handle to the object that implements the interface
		m_iFaceViewer = iFaceViewer;

		// add this to session manager
		SessionManager.addSession(this);

		try
		{
			m_libWin32 = new Win32Library();
		}
		catch (UnsatisfiedLinkError e)
		{
			Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
		}
		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

		// store the application we're running under, and any associated launch args
		this.m_nApplication = nApplication;
		Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail constructor m_nApplication=" +
		              this.m_nApplication);
		this.m_propertiesLaunchArgs = propertiesLaunchArgs;
		this.m_szHelpURL = szHelpURL;

		// This constructor limits the raw paths, not server groups, and removes the extra entries
		// from the caller's own vector.
		if (vvDSPaths.size() > 16)
		{
			Message.show(this, RES.getString("JFrameThumbnail_Too_Many_Thumbnails"));
			while (vvDSPaths.size() > 16)
			{
				vvDSPaths.remove(16);
			}
		}

		try
		{
			jbInit();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		//now that this frame has a handle to iFaceViewer, get the preferences
		m_sessionInfo = new ApplianceSessionInfo(m_iFaceViewer);
		//get time each server is shown, and getTimeBetweenServers
		m_nSecondsPerServer = m_sessionInfo.getThumbnailViewTimePerServer();
		m_nSecondsBetweenServers = m_sessionInfo.getThumbnailTimeBetweenServers();
		// The same minimums as the other constructor: 10 seconds per server and 5 between servers.
		if (m_nSecondsPerServer < 10)
		{
			m_nSecondsPerServer = 10;	// default
		}
		if (m_nSecondsBetweenServers < 5)
		{
			m_nSecondsBetweenServers = 5;	// default
		}

		//set the frame icon
		Image image = null;
		if (jFrameViewerClass == null)
		{
			jFrameViewerClass = loadClass("com.valtarex.video.JFrameViewer");
		}
		ImageIcon icon = new ImageIcon(jFrameViewerClass.getResource("images/connectvideo16.gif"));
		image = icon.getImage();
		setIconImage(image);

		//Determine how each thumbnail will be displayed
		boolean bImageBufferDisplayInEachThumbnailPanel;
		// what size will the thumbnails be
		int nSize = 0;
		switch (vvDSPaths.size())
		{
			case 0:
				Message.show(this, RES.getString("JFrameThumbnail_No_Thumbnail_Paths"));
				dispose();
				return;
			case 1:
				nSize = 11;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
			case 2:
			case 3:
			case 4:
				nSize = 11;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				nSize = 8;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
			default:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
				nSize = 8;
				bImageBufferDisplayInEachThumbnailPanel = true;
				break;
		}
		m_nThumbnailSize = nSize;

		m_appliancePanels = new JPanelApplianceThumbnailTitle[vvDSPaths.size()];
		for (int nAppliance = 0; nAppliance < vvDSPaths.size(); ++nAppliance)
		{
			// Here each panel receives a single DSPath rather than a group of paths.
			m_appliancePanels[nAppliance] = new JPanelApplianceThumbnailTitle(	( (DSPath) vvDSPaths.get(nAppliance)),
			                                m_iFaceViewer, bImageBufferDisplayInEachThumbnailPanel, nSize, m_nSecondsPerServer,
			                                this, nApplication, propertiesLaunchArgs, szHelpURL);
			jPanelThumbnails.add(m_appliancePanels[nAppliance]);
			m_appliancePanels[nAppliance].init();
		}

		// Shown first so the frame insets are known when the panels are laid out.
		setVisible(true);

		setSizeAndLocationOfPanels(vvDSPaths.size());

		m_threadScan = new ThreadScan(this);

		if (szTitle != null && szTitle.length() != 0)
		{
			setTitle(szTitle);
		}
		else
		{
			setTitle(RES.getString("JFrameThumbnail_SCANVIEW_TITLE"));
		}

		setVisible(true);
		m_vJFrameThumbnailList.addElement(this);
		logEventStartScan();
	}

	// return the size of the thumbnails
	public int getThumbnailSize()
	{
		return m_nThumbnailSize;
	}

	//The sizePreferred is the preferred size for this frame.
	//Return a new Dimension for the frame, taking the frame and scrollpane insets into account.
	public Dimension inquireNewSize(Dimension sizePreferred)
	{
		// The insets are subtracted and then added back, so the returned size always equals
		// sizePreferred. For example, 800x600 with frame insets 4/4/30/4 and scroll pane insets 1
		// each gives nX=790 and nY=564, which returns 800x600.
		Insets insetsFrame = getInsets();
		Insets insetsScrollpane = m_scrollPane.getInsets();
		int nX = (int) sizePreferred.getWidth() - insetsFrame.left - insetsFrame.right -
		         insetsScrollpane.left - insetsScrollpane.right;
		int nY = (int) sizePreferred.getHeight() - insetsFrame.top - insetsFrame.bottom -
		         insetsScrollpane.top - insetsScrollpane.bottom;
		Trace.logInfo(TRACE_CONTEXT, "inquireNewSize(): nX:" + nX + " nY:" + nY);
		Dimension sizePossible = new Dimension(nX + insetsFrame.left + insetsFrame.right +
		                                       insetsScrollpane.left + insetsScrollpane.right, nY + insetsFrame.top + insetsFrame.bottom +
		                                       insetsScrollpane.top + insetsScrollpane.bottom);
		Trace.logInfo(TRACE_CONTEXT, "inquireNewSize() returning X: " + sizePossible.getWidth() +
		              " Y:" + sizePossible.getHeight());
		// pack is called before the size is returned, so this inquiry also re-lays out the frame.
		pack();
		return sizePossible;
	}

	public void setNewSize(Rectangle rNewBounds)
	{
		Trace.logInfo(TRACE_CONTEXT, "setNewSize(): rNewBounds:" + rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY() + " " + rNewBounds.getWidth() + " " + rNewBounds.getHeight());

		//on Linux and Solaris the frame is hidden while it is resized
		if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
		{
			setVisible(false);
		}

		//Set the size of the scrollpane
		Insets insetsFrame = getInsets();
		Insets insetsScrollpane = m_scrollPane.getInsets();
		int nX = (int) rNewBounds.getWidth() - insetsFrame.left - insetsFrame.right -
		         insetsScrollpane.left - insetsScrollpane.right;
		int nY = (int) rNewBounds.getHeight() - insetsFrame.top - insetsFrame.bottom -
		         insetsScrollpane.top - insetsScrollpane.bottom;
		Trace.logInfo(TRACE_CONTEXT, "setNewSize(): nX:" + nX + " nY:" + nY);
		// The scroll pane fills the area inside the frame insets. For example, 800x600 bounds with
		// insets left 4, right 4, top 30, bottom 4 give 792x566. Only the frame insets are
		// removed, not the scroll pane insets.
		m_scrollPane.setBounds(0, 0,
		                       (int) (rNewBounds.getWidth() - insetsFrame.left - insetsFrame.right),
		                       (int) (rNewBounds.getHeight() - insetsFrame.top - insetsFrame.bottom));

		//Set the size of the frame
		setBounds(rNewBounds);

		if (LinuxLibrary.isLibraryLoaded() || SolarisLibrary.isLibraryLoaded())
		{
			setVisible(true);
		}

		//if the window is minimized, set it back to state normal
		if (getState() == JFrame.ICONIFIED)
		{
			setState(JFrame.NORMAL);
		}

		pack();
		//Bring the frame to the front (in case focus was lost in setting bounds)
		this.toFront();
	}

	//Returns the list of thumbnail frames that have been created
	public static Vector getJFrameThumbnailList()
	{
		return m_vJFrameThumbnailList;
	}

	public JPanelApplianceThumbnailTitle getCurrentConnectingThumbnail()
	{
		// Returns the first panel that reports it is connecting, or null when none is.
		for (int nAppliance = 0; nAppliance < m_appliancePanels.length; ++nAppliance)
		{
			if (m_appliancePanels[nAppliance].isConnecting() == true)
			{
				return m_appliancePanels[nAppliance];
			}
		}
		return null;
	}

	public JPanelApplianceThumbnailTitle[] getThumbnailList()
	{
		return m_appliancePanels;
	}

	//*********************************************************************************************************
	/** separate the vector of paths passed in by server ID
	@param vvDSPaths the vector of paths to separate
	@return a vector of vectors of Paths, one vector for each discrete server
	*/
	public Vector separatePathsByServerID(Vector vvDSPaths)
	{
		//separate the servers by server id
		Vector vvDSPathsSeperatedByServerID = new Vector();
		// The input vector is emptied as paths are taken from the front. Groups keep the order in
		// which each device ID first appears. For example, [A1, B1, A2] becomes [[A1, A2], [B1]].
		while (vvDSPaths.size() > 0)
		{
			DSPath dsPath = (DSPath) vvDSPaths.get(0);
			vvDSPaths.remove(0);
			boolean bFound = false;
			for (int i = 0; i < vvDSPathsSeperatedByServerID.size(); ++i)
			{
				Vector vDSPathsPerServer = (Vector) vvDSPathsSeperatedByServerID.get(i);
				DSPath dsPathServer = (DSPath) vDSPathsPerServer.get(0);
				// Device IDs are matched with compareTo, so they must be equal strings exactly,
				// including case. Each group is matched by its first path.
				if (dsPath.getDeviceID().compareTo(dsPathServer.getDeviceID()) == 0)
				{
					vDSPathsPerServer.add(dsPath);
					bFound = true;
					break;
				}
			}
			if (bFound == false)
			{
				Vector vDSPathsPerServer = new Vector(1);
				vDSPathsPerServer.add(dsPath);
				vvDSPathsSeperatedByServerID.add(vDSPathsPerServer);
			}
		}
		return vvDSPathsSeperatedByServerID;
	}

	//********************************************************************************************
	/**
	separate the vector of paths passed in by server name
	@param vvDSPaths the vector of paths to separate
	@return a vector of vectors of Paths, one vector for each discrete server
	*/
	public Vector separatePathsByServerName(Vector vvDSPaths)
	{
		//separate the servers by server name
		Vector vvDSPathsSeperatedByServerName = new Vector();
		// The input vector is emptied. Groups follow first appearance, so [s1/a, s2/b, s1/c]
		// becomes [[s1/a, s1/c], [s2/b]].
		while (vvDSPaths.size() > 0)
		{
			DSPath dsPath = (DSPath) vvDSPaths.get(0);
			vvDSPaths.remove(0);
			boolean bFound = false;
			for (int i = 0; i < vvDSPathsSeperatedByServerName.size(); ++i)
			{
				Vector vDSPathsPerServer = (Vector) vvDSPathsSeperatedByServerName.get(i);
				DSPath dsPathServer = (DSPath) vDSPathsPerServer.get(0);
				// Server names must match exactly, including case, to share a group.
				if (dsPath.getServerName().compareTo(dsPathServer.getServerName()) == 0)
				{
					vDSPathsPerServer.add(dsPath);
					bFound = true;
					break;
				}
			}
			if (bFound == false)
			{
				Vector vDSPathsPerServer = new Vector(1);
				vDSPathsPerServer.add(dsPath);
				vvDSPathsSeperatedByServerName.add(vDSPathsPerServer);
			}
		}
		return vvDSPathsSeperatedByServerName;
	}

	//********************************************************************************************
	// lay out the thumbnail panels in a grid and size the frame, scrollbars and toolbar to fit
	public void setSizeAndLocationOfPanels(int nNumberOfApplianceThumbnails)
	{
		//
		//Determine panel size an set them up to be displayed in jPanelThumbnails
		//
		Dimension sizeAppliancePanel;
		Dimension sizePanelThumbnails;
		// All panels are placed using the size of panel 0, so the grid assumes every panel is the
		// same size.
		sizeAppliancePanel = m_appliancePanels[0].getSize();
		Trace.logInfo(TRACE_CONTEXT,
		              "JFrameThumbnail.setSizeAndLocationOfPanels appliancePanel Width:" +
		              sizeAppliancePanel.getWidth() + "Height:" +
		              sizeAppliancePanel.getHeight());

		Insets insets = jPanelThumbnails.getInsets();
		// Grid shapes by count: 1 is 1x1, 2 is 2x1, 3-4 are 2x2, 5-6 are 3x2, 7-9 are 3x3, 10-12
		// are 4x3, and 13 or more are 4x4. Cells past the count stay empty.
		switch (nNumberOfApplianceThumbnails)
		{
			case 1:
				//set location for panel
				m_appliancePanels[0].setLocation(	insets.left + SPACING_LEFT,
				                               	insets.top + SPACING_TOP);
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() + SPACING_LEFT +
				                                          insets.left + insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() + SPACING_TOP +
				                                           insets.top + insets.bottom + 3));
				break;
			case 2:
				//set location for panel
				m_appliancePanels[0].setLocation(	insets.left + SPACING_LEFT,
				                               	insets.top + SPACING_TOP);
				m_appliancePanels[1].setLocation(	insets.left + (int) sizeAppliancePanel.getWidth() +
				                               	SPACING_LEFT + SPACING_HORZ,
				                               	insets.top + SPACING_TOP);
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() * 2 +
				                                          SPACING_LEFT + SPACING_HORZ + insets.left +
				                                          insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() + SPACING_TOP +
				                                          insets.top + insets.bottom + 3));
				break;
			case 3:
			case 4:
				for (int nY = 0; nY < 2; ++nY)
				{
					for (int nX = 0; nX < 2; ++nX)
					{
						if (nX + nY * 2 < nNumberOfApplianceThumbnails)
						{
							// Panel index is nX + nY*columns, filled row by row. Each cell is
							// offset by the panel size plus 10 pixels of spacing.
							m_appliancePanels[nX + nY * 2].setLocation(	insets.left +
							        (int) sizeAppliancePanel.getWidth() * nX + SPACING_LEFT + SPACING_HORZ * nX,
							        insets.top + (int) sizeAppliancePanel.getHeight() * nY +
							        SPACING_TOP + SPACING_VERT * nY);
						}
					}
				}
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() * 2 +
				                                          SPACING_LEFT + SPACING_HORZ + insets.left +
				                                          insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() * 2 +
				                                          SPACING_TOP + SPACING_VERT + insets.top + insets.bottom + 3));
				break;
			case 5:
			case 6:
				for (int nY = 0; nY < 2; ++nY)
				{
					for (int nX = 0; nX < 3; ++nX)
					{
						if (nX + nY * 3 < nNumberOfApplianceThumbnails)
						{
							m_appliancePanels[nX + nY * 3].setLocation(	insets.left +
							        (int) sizeAppliancePanel.getWidth() * nX + SPACING_LEFT + SPACING_HORZ * nX,
							        insets.top + (int) sizeAppliancePanel.getHeight() * nY +
							        SPACING_TOP + SPACING_VERT * nY);
						}
					}
				}
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() * 3 +
				                                          SPACING_LEFT + 2 * SPACING_HORZ + insets.left +
				                                          insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() * 2 +
				                                          SPACING_TOP + SPACING_VERT + insets.top + insets.bottom + 3));
				break;
			case 7:
			case 8:
			case 9:
				for (int nY = 0; nY < 3; ++nY)
				{
					for (int nX = 0; nX < 3; ++nX)
					{
						if (nX + nY * 3 < nNumberOfApplianceThumbnails)
						{
							m_appliancePanels[nX + nY * 3].setLocation(	insets.left +
							        (int) sizeAppliancePanel.getWidth() * nX + SPACING_LEFT + SPACING_HORZ * nX,
							        insets.top + (int) sizeAppliancePanel.getHeight() * nY +
							        SPACING_TOP + SPACING_VERT * nY);
						}
					}
				}
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() * 3 +
				                                          SPACING_LEFT + 2 * SPACING_HORZ + insets.left + insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() * 3 +
				                                          SPACING_TOP + 2 * SPACING_VERT + insets.top + insets.bottom + 3));
				break;
			case 10:
			case 11:
			case 12:
				for (int nY = 0; nY < 3; ++nY)
				{
					for (int nX = 0; nX < 4; ++nX)
					{
						if (nX + nY * 4 < nNumberOfApplianceThumbnails)
						{
							m_appliancePanels[nX + nY * 4].setLocation(	insets.left +
							        (int) sizeAppliancePanel.getWidth() * nX + SPACING_LEFT + SPACING_HORZ * nX,
							        insets.top + (int) sizeAppliancePanel.getHeight() * nY +
							        SPACING_TOP + SPACING_VERT * nY);
						}
					}
				}
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() * 4 +
				                                          SPACING_LEFT + 3 * SPACING_HORZ + insets.left + insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() * 3 +
				                                          SPACING_TOP + 2 * SPACING_VERT + insets.top + insets.bottom + 3));
				break;
			default:
			case 13:
			case 14:
			case 15:
			case 16:
				for (int nY = 0; nY < 4; ++nY)
				{
					for (int nX = 0; nX < 4; ++nX)
					{
						if (nX + nY * 4 < nNumberOfApplianceThumbnails)
						{
							m_appliancePanels[nX + nY * 4].setLocation(	insets.left +
							        (int) sizeAppliancePanel.getWidth() * nX + SPACING_LEFT + SPACING_HORZ * nX,
							        insets.top + (int) sizeAppliancePanel.getHeight() * nY +
							        SPACING_TOP + SPACING_VERT * nY);
						}
					}
				}
				//determine panel size
				sizePanelThumbnails = new Dimension(	(int) (sizeAppliancePanel.getWidth() * 4 +
				                                          SPACING_LEFT + 3 * SPACING_HORZ + insets.left +
				                                          insets.right + 3),
				                                    	(int) (sizeAppliancePanel.getHeight() * 4 +
				                                          SPACING_TOP + 3 * SPACING_VERT + insets.top + insets.bottom + 3));
				break;
		}
		jPanelThumbnails.setSize(sizePanelThumbnails);
		Trace.logInfo(TRACE_CONTEXT,
		              "JFrameThumbnail.setSizeAndLocationOfPanels sizePanelThumbnails Width:" +
		              sizePanelThumbnails.getWidth() + "Height:" +
		              sizePanelThumbnails.getHeight());

		//
		//Set application dialog containing the JFrameThumbnail
		//

		//determine frame size
		Insets appInsets = getInsets();
		Dimension sizeFrame;
		// The frame is 4 pixels larger than the panel area plus the frame insets. For example, a
		// 419-wide panel with insets 4/4 gives a 431-wide frame.
		int width = (int) (sizePanelThumbnails.getWidth() + 4 + appInsets.left + appInsets.right);
		int height = (int) (sizePanelThumbnails.getHeight() + 4 + appInsets.top + appInsets.bottom);
		sizeFrame = new Dimension(width, height);
		Trace.logInfo(TRACE_CONTEXT,
		              "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame Width:" +
		              sizeFrame.getWidth() + "Height:" +
		              sizeFrame.getHeight());
		//determine screen size
		Rectangle rScreen = null;
		// The Win32 desktop work area is preferred. If that request fails, or the library is
		// absent, the full screen size is used instead.
		if (m_bWin32LibraryLoaded == true)
		{
			try
			{
				rScreen = m_libWin32.getDesktopWorkArea();
			}
			catch (ExceptionRequestFailed e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
				Toolkit tk = Toolkit.getDefaultToolkit();
				rScreen = new Rectangle(0, 0, (int) tk.getScreenSize().getWidth(),
				                        (int) tk.getScreenSize().getHeight());
			}
		}
		else
		{
			Toolkit tk = Toolkit.getDefaultToolkit();
			rScreen = new Rectangle(0, 0, (int) tk.getScreenSize().getWidth(),
			                        (int) tk.getScreenSize().getHeight());
		}

		//set frame size, if need be, and set scroll bars
		Dimension sizeNewFrame = sizeFrame;
		// Scroll bars are forced only along the dimensions that overflow. When only the width
		// overflows, the height is still set to the full screen height.
		if (sizeFrame.getWidth() > rScreen.getWidth() && sizeFrame.getHeight() > rScreen.getHeight())
		{
			Trace.logInfo(TRACE_CONTEXT,
			              "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame > rScreen width and height");
			m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			sizeNewFrame = new Dimension((int) (rScreen.getWidth()), (int) (rScreen.getHeight()));
		}
		else if (sizeFrame.getWidth() > rScreen.getWidth())
		{
			Trace.logInfo(TRACE_CONTEXT,
			              "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame width > rScreen width");
			m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
			sizeNewFrame = new Dimension((int) (rScreen.getWidth()), (int) (rScreen.getHeight()));
		}
		else if (sizeFrame.getHeight() > rScreen.getHeight())
		{
			Trace.logInfo(TRACE_CONTEXT,
			              "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame height > rScreen height");
			m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			sizeNewFrame = new Dimension((int) (sizeFrame.getWidth()), (int) (rScreen.getHeight()));
		}
		else
		{
			Trace.logInfo(TRACE_CONTEXT,
			              "JFrameThumbnail.setSizeAndLocationOfPanels setting frame to sizeFrame");
			m_scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
			m_scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
		setSize(sizeNewFrame);
		validate();
		// The preferred size must match the computed size so the scroll pane scrolls over the
		// whole grid, because jPanelThumbnails has no layout manager.
		jPanelThumbnails.setPreferredSize(sizePanelThumbnails);
		jPanelThumbnails.revalidate();
		m_scrollPane.setSize(m_layeredPane.getSize());
		m_scrollPane.validate();
		Trace.logInfo(TRACE_CONTEXT,
		              "JFrameThumbnail.setSizeAndLocationOfPanels sizePanelThumbnails Width:" +
		              sizePanelThumbnails.getWidth() + "Height:" +
		              sizePanelThumbnails.getHeight());
		Trace.logInfo(TRACE_CONTEXT,
		              "JFrameThumbnail.setSizeAndLocationOfPanels jPanelThumbnails Width:" +
		              jPanelThumbnails.getSize().getWidth() + "Height:" +
		              jPanelThumbnails.getSize().getHeight());

		//Set toolbar locked-in-place if it was locked-in-place before
		boolean bToolbarIsLockedInPlace = false;
		// The toolbar is rebuilt to the new frame width. Its locked-in-place state is carried over
		// from the old toolbar, which is removed first.
		if (m_toolbar != null)
		{
			bToolbarIsLockedInPlace = m_toolbar.isToolbarLockedInPlace();
			m_layeredPane.remove(m_toolbar);
		}

		m_toolbar = new PanelToolbarThumbnail( sizeNewFrame.width / 2, 0,
		                                       sizeNewFrame.width, this,
		                                       m_appliancePanels, "", bToolbarIsLockedInPlace,
		                                       false, m_sessionInfo.getToolbarHideDelay(), m_nApplication);
		// The toolbar layer sits above the scroll pane's layer (default + 1), so it is drawn over
		// the thumbnails.
		m_layeredPane.setLayer(m_toolbar, JLayeredPane.DEFAULT_LAYER.intValue() + 4);
		m_layeredPane.add(m_toolbar);
		m_toolbar.initToolbar(null);

		// This tells the scan thread the panels changed. During construction the thread is still
		// null, so nothing is flagged.
		if (m_threadScan != null)
		{
			m_threadScan.m_bConnectionChanged = true;
		}
	}

	//**********************************************************************************************************
	private void jbInit()
	throws Exception
	{
		setResizable(false);

		//
		jPanelThumbnails.setBorder(BorderFactory.createLoweredBevelBorder());
		jPanelThumbnails.setLocation(SPACING_LEFT, SPACING_TOP);
		// With no layout manager, the setLocation calls in setSizeAndLocationOfPanels decide where
		// each panel is placed.
		jPanelThumbnails.setLayout(null);
		jPanelThumbnails.setVisible(true);
		//
		addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.WindowAdapter.windowClosing");
				this_windowClosing(e);
			}

			public void windowClosed(WindowEvent e)
			{
				Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.WindowAdapter.windowClosed");
			}

			public void windowActivated(WindowEvent e)
			{
				Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.WindowAdapter.windowActivated");
				// Any open menu selection is cleared when the frame regains focus.
				MenuSelectionManager.defaultManager().clearSelectedPath();
				this_windowActivated(e);
			}

			public void windowDeactivated(WindowEvent e)
			{
				m_toolbar.closeAllMenus();
			}
		});

		m_scrollPane = new JScrollPane(	jPanelThumbnails, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
		                                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		m_layeredPane = getLayeredPane();
		m_layeredPane.setLayer(m_scrollPane, JLayeredPane.DEFAULT_LAYER.intValue() + 1);
		m_layeredPane.add(m_scrollPane);
		m_scrollPane.setVisible(true);

		// glassPane on top of the JFrameThumbnail; while it is visible it keeps keyboard and mouse
		// events from reaching the main window (see disableJFrameThumbnail / enableJFrameThumbnail)
		getGlassPane().addMouseListener(new MouseAdapter() {} );
		getGlassPane().addKeyListener(new KeyAdapter() {} );

	}

	// remember the name of the server menu item to disable
	public synchronized void disableServerMenuItem(String szServerName)
	{
		m_szServerMenuToDisable = szServerName;
	}

	// activate the toolbar menu from the frame's keystroke
	public boolean activateMenu()
	{
		m_toolbar.activateMenu();
		return true;
	}

	/**
	change the size of the thumbnails
	@param nNewSize the new thumbnail size
	*/
	public void sizeThumbnails(final int nNewSize)
	{

		// Nothing happens when the size is unchanged, so panels are not disconnected for nothing.
		if (m_nThumbnailSize == nNewSize)
		{
			return;
		}

		m_nThumbnailSize = nNewSize;
		//resize the thumbnails in a separate thread
		Thread threadSizeThumbnails = new Thread(new Runnable()
		{
			public void run()
			{
				//set cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				//size the thumbnails
				for (int nPanel = 0; nPanel < m_appliancePanels.length; ++nPanel)
				{
					// Each panel is disconnected before it is resized.
					m_appliancePanels[nPanel].disconnect();
					m_appliancePanels[nPanel].sizeThumbnail(m_nThumbnailSize);
				}

				//change the thumbnail panel size
				setVisible(false);
				setSizeAndLocationOfPanels(m_appliancePanels.length);
				setVisible(true);

				//when not on Windows, set the window back to its normal state after resizing
				if (m_bWin32LibraryLoaded == false)
				{
					setState(JFrame.NORMAL);
				}
				//set cursor
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
		threadSizeThumbnails.start();
	}

	// is this frame's associated thread still alive?(running)
	public synchronized boolean isAlive()
	{
		return m_bIsAlive;
	}

	// set this frame's alive flag to tell the thread its time to die
	private synchronized void setAlive(boolean in_bAlive)
	{
		m_bIsAlive = in_bAlive;
	}

	// has closing started
	public synchronized boolean isClosing()
	{
		return m_bClosing;
	}

	// set this flag to tell thread we have started to close
	public synchronized void setClosing(boolean in_bClosing)
	{
		m_bClosing = in_bClosing;
	}

	// this object is no longer alive it has been closed
	void this_windowClosing(WindowEvent e)
	{
		try
		{
			Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.this_windowClosing");
			// Steps run in order: mark closing, leave the session manager, disconnect every panel,
			// then clear the alive flag that tells the scan thread to end. dispose in finally runs
			// even if a step throws.
			setClosing(true);
			//remove this from session manager
			SessionManager.removeSession(this);

			for (int nPanel = 0; nPanel < m_appliancePanels.length; ++nPanel)
			{
				JPanelApplianceThumbnailTitle panel = m_appliancePanels[nPanel];
				if (panel != null)
					panel.disconnectAll();
			}
			setAlive(false);
			setVisible(false);
			m_vJFrameThumbnailList.removeElement(this);
			// The launch properties are cleared here, and the same object was passed to every
			// panel.
			m_propertiesLaunchArgs.clear();
		}
		catch (Throwable ex)
		{
			Trace.logError(TRACE_CONTEXT, "Exception: " + ex.getMessage(), ex);
		}
		finally
		{
			this.dispose();
			Trace.logInfo(TRACE_CONTEXT, "Thumbnail Frame dispose() called.");
		}
	}

	void this_windowActivated(WindowEvent e)
	{
		Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.this_windowActivated");
		for (int nPanel = 0; nPanel < m_appliancePanels.length; ++nPanel)
		{
			m_appliancePanels[nPanel].repaint();
		}
	}

	// get the amount of time a server is displayed in the thumbnail view
	public synchronized int getViewTimePerServer()
	{
		return m_nSecondsPerServer;
	}

	// get the amount of time between servers being connected in thumbnail view
	public synchronized int getTimeBetweenServers()
	{
		return m_nSecondsBetweenServers;
	}

	// set the preferences
	public void setPreferences()
	{
		// don't allow more than one modal dialog, method 2
		synchronized (m_bModalDlgRequest)
		{
			JDialogThumbnailOptions dlgOptions = new JDialogThumbnailOptions(this, "", true,
			        m_sessionInfo, m_szHelpURL);
			dlgOptions.setModal(true);
			dlgOptions.setVisible(true);
			boolean bWasOKPressed = dlgOptions.wasOKPressed();
			if (bWasOKPressed == true)
			{
				//save any new preferences
				m_nSecondsPerServer = dlgOptions.getViewTimePerServer();
				m_nSecondsBetweenServers = dlgOptions.getTimeBetweenServers();

				// store them in the session info
				try
				{
					m_sessionInfo.setThumbnailViewTimePerServer(m_nSecondsPerServer);
					m_sessionInfo.setThumbnailTimeBetweenServers(m_nSecondsBetweenServers);
				}
				catch (ExceptionRequestFailed e)
				{
				}
			}
		}
	}

	//set the pause scan option on or off, set by the menu
	public synchronized void pauseScan(boolean bPauseScan)
	{
		m_bScanPaused = bPauseScan;
	}

	void jCheckBoxMenuItemPauseScan_actionPerformed(ActionEvent e)
	{
		//toggle pause scan
		m_bScanPaused = !m_bScanPaused;
	}

	// is the scan paused
	public synchronized boolean isScanPaused()
	{
		return m_bScanPaused;
	}

	// disable the thumbnail GUI from user input
	public synchronized void disableJFrameThumbnail()
	{
		// The glass pane is shown on the event thread, and while it is visible it absorbs mouse
		// and key input.
		final Component panelGlass = getGlassPane();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				panelGlass.setVisible(true);
			}
		});
	}

	// enable the thumbnail GUI to allow user input
	public synchronized void enableJFrameThumbnail()
	{
		final Component panelGlass = getGlassPane();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				panelGlass.setVisible(false);
			}
		});
	}

	//method to set the credentials of all the thumbnails in the JFrameThumbnail
	void jMenuItemCredentials_actionPerformed(ActionEvent e)
	{
		//see if any of the appliances have had their credentials changed
		boolean bUserNamePasswordHaveBeenSet = false;
		boolean bUCC = false;
		// bUCC comes from the first panel whose credentials were set individually. If no such
		// panel exists it stays false, and the entered credentials are not cached.
		for (int nAppliance = 0; nAppliance < m_appliancePanels.length; ++nAppliance)
		{
			if (m_appliancePanels[nAppliance].haveUserCredentialsBeenSet() == true)
			{
				bUserNamePasswordHaveBeenSet = true;
				bUCC = m_appliancePanels[nAppliance].getFirstDSPath().getUCC();
				break;
			}
		}
		if (bUserNamePasswordHaveBeenSet == true)
		{
			int iRet = JOptionPaneFixedSize.showConfirmDialog(
			               	this, "Setting the credentials in this manner will not set the credentials for " +
			               	"those thumbnails which have already had their credentials set individually.\n\n" +
			                "Do you want to continue to set the credentials for all the other thumbnails?",
			                "Setting Credentials", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (iRet != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		try
		{
			// don't allow more than one modal dialog, method 3
			synchronized (m_bModalDlgRequest)
			{
				//get user credentials
				JDialogLogin dlgLogin = new JDialogLogin(this, RES.getString("JFrameThumbnail_Thumbnail_Credentials_Title"), m_userCredentials);
				dlgLogin.setModal(true);
				dlgLogin.setVisible(true);
				if (dlgLogin.wasOkPressed() == true)
				{
					//save credentials
					if (bUCC == true)
					{
						CachedCredentials.setCredentials(m_userCredentials);
					}
					//loop through all thumbnails setting the user credentials for those thumbnails
					//which do not already have their credentials set
					for (int nAppliance = 0; nAppliance < m_appliancePanels.length; ++nAppliance)
					{
						// Panels whose credentials were set individually keep them. Only the
						// others receive the shared credentials.
						if (m_appliancePanels[nAppliance].haveUserCredentialsBeenSet() == false)
						{
							m_appliancePanels[nAppliance].setUserCredentials(m_userCredentials, false);
						}
					}
				}
			}
		}
		catch (ExceptionConstructorFailed exception)
		{
			Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
		}
	}

	//submenu picked from JMenuItemSetCredentials
	void jMenuItemSetCredentials_actionPerformed(ActionEvent e)
	{
		//
		String szServerName = e.getActionCommand();
		//loop through all thumbnails setting the credentials for thumbnails with this server name
		for (int nAppliance = 0; nAppliance < m_appliancePanels.length; ++nAppliance)
		{
			// Every panel with this server name gets its own dialog, one after another.
			if (m_appliancePanels[nAppliance].getServerName().compareTo(szServerName) == 0)
			{
				//get user name and password
				UsernamePassword upwEdit = new UsernamePassword(m_appliancePanels[nAppliance].getUserCredentials());
				try
				{
					Object[] messageArguments = new Object[1];
					messageArguments[0] = szServerName;
					String szMessage = RES.getString("JFrameThumbnail_Thumbnail_Server_Credentials");
					String szTitle = MessageFormat.format(szMessage, messageArguments);
					// don't allow more than one modal dialog, method 4
					synchronized (m_bModalDlgRequest)
					{
						//get user credentials
						JDialogLogin dlgLogin = new JDialogLogin(this, szTitle, upwEdit);
						dlgLogin.setModal(true);
						dlgLogin.setVisible(true);
						if (dlgLogin.wasOkPressed() == true)
						{
							// After OK, the frame-wide credentials become the last ones entered
							// for this server.
							m_userCredentials = upwEdit;	// save credentials
							m_appliancePanels[nAppliance].setUserCredentials(upwEdit, true);
						}
					}
				}
				catch (ExceptionConstructorFailed exception)
				{
					Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
				}
			}
		}
	}

	//*********************************************************************************************************
	//	Log Events
	//*************************************************************************************************
	//	log event Start Scan
	private boolean logEventStartScan()
	{
		String szTdIds = getTdIds();
		String[] aszArguments = new String[1];
		aszArguments[0] = szTdIds;
		Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.logEventStartScan szTdIds=" + szTdIds);
		return logEvent(ApplianceSessionInfo.EVENT_SCAN_STARTED, aszArguments);
	}

	//*************************************************************************************************
	//	log event Stop Scan
	private boolean logEventStopScan()
	{
		String szTdIds = getTdIds();
		String[] aszArguments = new String[1];
		aszArguments[0] = szTdIds;
		Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.logEventStopScan szTdIds=" + szTdIds);
		return logEvent(ApplianceSessionInfo.EVENT_SCAN_STOPPED, aszArguments);
	}

	//*************************************************************************************************
	//	get the comma separated device ids of the thumbnails
	private String getTdIds()
	{
		// The result is the device IDs of each panel's first path joined by commas, such as
		// "d1,d2,d3". It is an empty string when there are no panels.
		String szTdIds = "";
		for (int i = 0; i < m_appliancePanels.length; ++i)
		{
			DSPath dspathAppliance = m_appliancePanels[i].getFirstDSPath();
			szTdIds = (szTdIds + dspathAppliance.getDeviceID());
			if (i < m_appliancePanels.length - 1)
			{
				szTdIds += ",";
			}
		}
		return szTdIds;
	}

	//log event
	private boolean logEvent(int nEvent, String[] aszArguments)
	{
		// Returns true only when the viewer interface reports 0, and false when no interface is
		// set.
		if (m_iFaceViewer != null)
		{
			return (m_iFaceViewer.logEvent(nEvent, aszArguments) == 0);
		}
		return false;
	}

	// cached class used to load the frame icon resource
	static Class jFrameViewerClass;

	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing class is turned into NoClassDefFoundError, which callers do not have to
			// catch, with the original exception kept as the cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
