package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceWindowManager;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.LaunchBrowserHelp;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Provides a thumbnail view of the various Servers.
 */
public class JFrameThumbnail extends JFrame implements InterfaceWindowManager
{
    /**
     * Tag for nearly every trace call in this class, including those made by the nested scan
     * thread; only the help handler logs under the separate "Help" context.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Static so the static nested ThreadScan can read localized strings without a frame reference;
     * every localized menu, message and dialog title in the class comes from this bundle.
     */
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    ////////////////////////////////////////////////////////////////////////////
    // Static variables
    ////////////////////////////////////////////////////////////////////////////
    private static final int SPACING_LEFT = 2;
    /**
     * SPACING_LEFT and SPACING_TOP are the margins between the thumbnail container's inset and the
     * first cell and again around the container inside the frame; SPACING_HORZ and SPACING_VERT
     * are the gaps between neighbouring cells in the grid built by setSizeAndLocationOfPanels.
     */
    private static final int SPACING_TOP = 2;
    private static final int SPACING_HORZ = 10;
    private static final int SPACING_VERT = 10;

    ////////////////////////////////////////////////////////////////////////////
    // Instance variables
    ////////////////////////////////////////////////////////////////////////////

    /** Holds the thumbnail panels */
    JPanel jPanelThumbnails = new JPanel();

    /** Allows scrolling when frame is too small to fit all thumb nails*/
    JScrollPane jScrollPane;

    /**
     * Its height is added to the frame height in setSizeAndLocationOfPanels, so the menus must be
     * in place before that method runs.
     */
    JMenuBar jMenuBar = new JMenuBar();
    JMenu jMenuThumbnails = new JMenu(RES.getString("IDS_Thumbnail_Menu"));
    JMenu jMenuOptions = new JMenu(RES.getString("IDS_Options_Menu"));
    JMenu jMenuHelp = new JMenu(RES.getString("IDS_Help"));
    JMenu jMenuFile = new JMenu(RES.getString("IDS_File"));
    /**
     * This menu and its Pass and Fail items are only added to the bar by jbInit when
     * m_bProductionTest is set, which is why the constructor stores that flag before calling
     * jbInit; their labels are not taken from the bundle.
     */
    JMenu jMenuProductionTest = new JMenu("Production Test");
    /**
     * Both items start disabled in jbInit and are enabled by the scan thread once it has visited
     * the last panel in production test mode.
     */
    JMenuItem jMenuItemProductionTestPass = new JMenuItem();
    JMenuItem jMenuItemProductionTestFail = new JMenuItem();
    JMenuItem jMenuItemContentsAndIndex = new JMenuItem();
    JMenuItem jMenuItemAbout = new JMenuItem();

    /**
     * These four items are not placed in a ButtonGroup; exclusivity is kept by sizeThumbnails,
     * which clears all four and selects the one matching its size code, and by the constructor
     * selecting one initial item.
     */
    JRadioButtonMenuItem jrbMenuItemSize320x240;
    JRadioButtonMenuItem jrbMenuItemSize160x120;
    JRadioButtonMenuItem jrbMenuItemSize80x60;
    JRadioButtonMenuItem jrbMenuItemSize40x30;

    /**
     * Subtracts the frame insets twice (insets and X are two calls to getInsets) and the height of
     * a newly built menu bar, logs the inner size, then adds the very same amounts back, so the
     * returned size is the input truncated to whole pixels: 800.0 x 600.0 yields 800 x 600. The
     * call to pack() resizes this frame to its preferred size as a side effect before returning.
     */
    public Dimension inquireNewSize( Dimension dimension )
    {
        // A menu bar that was just created has not been laid out, so its bounds are all zero and
        // the height term below adds and removes nothing.
        JMenuBar vJTempMenuBar = new JMenuBar();
        Rectangle rJTempMenuBar = vJTempMenuBar.getBounds();
        Insets insets = getInsets();
        Insets X = getInsets();
        int nX = (int) dimension.getWidth() - insets.left - insets.right - X.left - X.right;
        int nY = (int) dimension.getHeight() - insets.top - insets.bottom - X.top - X.bottom - rJTempMenuBar.height;
        Trace.logInfo(TRACE_CONTEXT, "inquireNewSize(): nX:" + nX + " nY:" + nY);
        Dimension dimJNewSize = new Dimension(nX + insets.left + insets.right + X.left + X.right,
            nY + insets.top + insets.bottom + X.top + X.bottom + rJTempMenuBar.height);
        Trace.logInfo(TRACE_CONTEXT, "inquireNewSize() returning X: " + dimJNewSize.getWidth() + " Y:" + dimJNewSize.getHeight());
        pack();
        return dimJNewSize;
    }

    /**
    * Applies the new bounds to the frame, restoring it first if it is iconified.
    */
    public void setNewSize( Rectangle rNewBounds )
    {
        // The inner size computed below is only written to the trace log; the frame takes its
        // geometry from setBounds.
        Trace.logInfo(TRACE_CONTEXT, "setNewSize(): rNewBounds:" + rNewBounds.getLocation().getX() + " " + rNewBounds.getLocation().getY() + " " + rNewBounds.getWidth() + " " + rNewBounds.getHeight());
        Insets insets = getInsets();
        Insets X = getInsets();
        int nX = (int) rNewBounds.getWidth() - insets.left - insets.right - X.left - X.right;
        int nY = (int) rNewBounds.getHeight() - insets.top - insets.bottom - X.top - X.bottom;
        Trace.logInfo(TRACE_CONTEXT, "setNewSize(): nX:" + nX + " nY:" + nY);

        // Bounds are applied first, then an iconified frame is restored; pack() afterwards sets
        // the size to the preferred size, so the location from rNewBounds is kept while its width
        // and height can be replaced.
        setBounds(rNewBounds);
        if (getState() == Frame.ICONIFIED)
        {
			setState(Frame.NORMAL);
        }
        pack();
        toFront();
        return;
    }

    /**
     * Cleared only by this_windowClosing through setAlive; the scan thread polls it through
     * isAlive both in its main loop and inside each one-second wait, so clearing it cuts a wait
     * short.
     */
    boolean m_bIsAlive = true;
    /** Tells if this window is currently being closed */
    boolean m_bClosing = false;

    /**
     * One panel per server-name group, in the same order as m_vvDSPaths; the array index is also
     * the cell index used by the grid layout and the index the scan thread walks through. Entries
     * may be set to null by the scan thread when it shuts down.
     */
    JPanelApplianceThumbnailTitle m_appliancePanels[];
    /**
     * Created last in the constructor; its own constructor starts the thread.
     */
    ThreadScan m_threadScan;
    /** Number of seconds to probe each server */
    int m_nSecondsPerServer = 0;
    /** Number of seconds to wait between servers */
    int m_nSecondsBetweenServers = 0;
    /** Groups of DSPaths to display thumbnails for, one group per server name */
    Vector m_vvDSPaths;
    /** Hook for getting Appliance session info */
    InterfaceViewer m_iFaceViewer;

    /**Currently logged in user credentials, to be used when
    * attempting to view a video thumbnail for first time.
    */
    private UsernamePassword m_userCredentials;

    /**
     * Toggled by the Pause check box handler and set by pauseScan; while true the scan thread's
     * second counters stop advancing, so the current panel stays on screen.
     */
    private boolean m_bScanPaused = false;
    /**
     * Written by the scan thread: set when run begins and cleared as its final step.
     */
    private boolean m_bThreadScanActive = false;
    /**
     * Only the scan thread moves this index: it advances after each panel, and wraps to 0 after
     * the last panel unless in production test mode, where the loop ends instead.
     */
    private int m_nCurrentPanel = 0;
    /** Is this thumbnail dialog being used for production test */
    private boolean m_bProductionTest = false;
    /** Callback interface to be used for Production Test */
    private InterfaceProductionTest m_ifaceProductionTest;
    /**
     * Passed to each panel's productionTest call by the scan thread.
     */
    private boolean m_bProductionTestLocalPort = false;
    /**
     * Created in jbInit; pauseScan writes its check state so the menu matches m_bScanPaused.
     */
    JCheckBoxMenuItem cmiPauseScan = null;
    /**
     * Size code: 11 for 320x240, 8 for 160x120, 5 for 80x60, 2 for 40x30. It stays 0 until the
     * constructor picks a value from the group count, and sizeThumbnails compares against it to
     * skip a resize to the current size.
     */
    private int m_nThumbnailSize = 0;
    /**
     * Stays null when the native library fails to load; it is only dereferenced when
     * m_bWin32LibraryLoaded is true.
     */
    private Win32Library m_libWin32;
    /** assume Win32 library is not loaded */
    private boolean m_bWin32LibraryLoaded = false;
    /**
     * Used only as a lock object: the login and preferences dialog code in every thumbnail frame,
     * and the scan thread's credential prompt, synchronize on this one static instance, so only
     * one of those blocks runs at a time in the process. The field is never reassigned, which the
     * locking relies on.
     */
    static Boolean m_bModalDlgRequest = new Boolean(false);
    /**
     * Registry of open thumbnail frames: a frame is added as the last step of a completed
     * constructor and removed in this_windowClosing, so a frame disposed early for having no paths
     * or a cancelled login is never listed.
     */
    public static Vector m_vJFrameThumbnailList = new Vector();
    /** Name of the server menu to be disabled */
    private String m_szServerMenuToDisable = null;

    /**
     * The null parent is only used as the owner of the initial login dialog shown when no user
     * name is given.
     */
    public JFrameThumbnail(String szTitle, String szUserName,
        String szPassword, String szIFaceViewer, Vector vDeviceIDs,
        boolean bProductionTest, InterfaceProductionTest ifaceProductionTest,
        boolean bProductionTestLocalPort)
    {
        // Delegate with no parent frame
        this (null, szTitle, szUserName, szPassword, szIFaceViewer, vDeviceIDs,
            bProductionTest, ifaceProductionTest, bProductionTestLocalPort);
    }

    /**
     * Order matters here: the paths are grouped before jbInit, the production test flag is stored
     * before jbInit builds the optional menu, jbInit runs before the size switch selects a radio
     * item, and the panels exist before layout and before the scan thread starts reading them.
     */
    public JFrameThumbnail(Frame frame, String szTitle, String szUserName,
        String szPassword, String szIFaceViewer, Vector vDeviceIDs, boolean bProductionTest,
            InterfaceProductionTest ifaceProductionTest, boolean bProductionTestLocalPort)
    {
        // A failed native library load raises UnsatisfiedLinkError, which is logged so the frame
        // still opens and falls back to Toolkit screen sizes.
        try
        {
            m_libWin32 = new Win32Library();
        }
        catch (UnsatisfiedLinkError e)
        {
            // if the library didn't load, the exception will be thrown
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
		// The flag comes from the library's static check, and every later use of m_libWin32 is
		// gated on it.
		m_bWin32LibraryLoaded = Win32Library.isWin32LibLoaded();

        // Make a copy of the vector since we are going to remove items from it
        Vector vDeviceIDsTemp = new Vector(vDeviceIDs.size());
        // separatePathsByServerName empties the vector it is given, so grouping a copy leaves the
        // caller's vector intact; the DSPath elements themselves are shared, not duplicated.
        for(int i = 0; i < vDeviceIDs.size(); i++)
            vDeviceIDsTemp.add(vDeviceIDs.get(i));
        m_vvDSPaths = separatePathsByServerName(vDeviceIDsTemp);

        m_bProductionTest = bProductionTest;
        m_ifaceProductionTest = ifaceProductionTest;
        m_bProductionTestLocalPort = bProductionTestLocalPort;
        // At most 16 groups are kept, matching the largest 4x4 grid in setSizeAndLocationOfPanels;
        // removing index 16 repeatedly trims groups from the end, so 20 groups give one warning
        // and four removals, keeping the first 16 in order of first appearance.
        if (m_vvDSPaths.size() > 16)
        {
            Message.show(this, RES.getString("IDS_Too_Many_Thumbnails"));
            while (m_vvDSPaths.size() > 16)
            {
                m_vvDSPaths.remove(16);
            }
        }
        try
        {
            // Builds the menus, including the size radio items that the switch below selects, so
            // it has to run before that switch; an exception here is only printed and construction
            // continues.
            jbInit();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
		}

        // An empty class name selects PersistentStorage; otherwise the named class is loaded and
        // built through its no-argument constructor, and on any failure the error is logged and
        // m_iFaceViewer is left null.
        if (szIFaceViewer.length() == 0)
        {
            m_iFaceViewer = new PersistentStorage();
        }
		else
        {
            try
            {
                m_iFaceViewer = (InterfaceViewer) Class.forName(szIFaceViewer).newInstance();
            }
            catch (Exception exception2)
            {
				Trace.logError(TRACE_CONTEXT, "Bad szIFaceViewer", exception2);
			}
        }

        // The view time per server and the gap between servers are read once here; the Preferences
        // dialog can overwrite both later, and the scan thread reads the fields directly.
        ApplianceSessionInfo asession = new ApplianceSessionInfo(m_iFaceViewer);
        m_nSecondsPerServer = asession.getThumbnailViewTimePerServer();
        m_nSecondsBetweenServers = asession.getThumbnailTimeBetweenServers();
        // Set an icon for this dialog
        setIconImage(
            new ImageIcon(JFrameViewer.class.getResource("images/connectvideo16.gif")).getImage());

        int nThumbnailIndex = 0;
        // Passed to every panel; it is true in every branch of the switch below.
        boolean bFitVideoToFrame = true;
        // One to four groups use the largest size code 11 (320x240); five to sixteen use code 8
        // (160x120). For example 6 groups give size 8 with the 160x120 item selected.
        switch(m_vvDSPaths.size())
        {
            case 1:
            case 2:
            case 3:
            case 4:
                    m_nThumbnailSize = 11; // 320x240
                    jrbMenuItemSize320x240.setSelected(true);
                    break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                m_nThumbnailSize = 8; // 160x120
                jrbMenuItemSize160x120.setSelected(true);
                break;
            case 10:
            case 11:
            case 12:
                m_nThumbnailSize = 8; // 160x120
                jrbMenuItemSize160x120.setSelected(true);
                break;
            case 13:
            case 14:
            case 15:
            case 16:
                m_nThumbnailSize = 8; // 160x120
                jrbMenuItemSize160x120.setSelected(true);
                break;
            // With no groups the frame shows a message, disposes itself and returns before any
            // panel or scan thread exists, leaving m_appliancePanels null and the frame out of the
            // open-frame list.
            case 0:
                Message.show(this, RES.getString("IDS_No_Thumbnail_Paths"));
                dispose();
                return;
			default:
				m_nThumbnailSize = 8; // 160x120
				jrbMenuItemSize160x120.setSelected(true);
				bFitVideoToFrame =true;
				break;
        }

        // This one credentials object is handed to the login dialog below and to every panel, and
        // is later cached by CachedCredentials.
        m_userCredentials = new UsernamePassword( szUserName, szPassword );
        // With no user name the user is asked to log in under the shared dialog lock, with
        // tooltips suppressed while the dialog is up; cancelling disposes the frame and returns
        // just like the no-path case. If the dialog cannot be built the failure is logged and
        // construction continues with the empty name.
        if( szUserName.length() == 0 )
        {
            try
            {
                synchronized(m_bModalDlgRequest)
                {
                    JDialogLogin jDialogLogin = new JDialogLogin(frame, RES.getString("IDS_Login"), m_userCredentials);
                    WindowTooltip.setTooltipToBeDisplayed(false);
                    jDialogLogin.setModal(true);
                    jDialogLogin.setVisible(true);
                    WindowTooltip.setTooltipToBeDisplayed(true);
                    if (!jDialogLogin.wasOkPressed())
                    {
                        dispose();
                        return;
                    }
                    CachedCredentials.setCredentials(m_userCredentials);
                }
			}
			catch(ExceptionConstructorFailed e)
			{
				Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
			}

        }

        // Each panel gets its group of paths, the viewer class name, the shared credentials, the
        // chosen size and the per-server time; it is added to the container before init is called
        // on it.
        m_appliancePanels = new JPanelApplianceThumbnailTitle[ m_vvDSPaths.size() ];
        for( int index = 0; index < m_vvDSPaths.size(); index++ )
        {
            m_appliancePanels[ index ] = new JPanelApplianceThumbnailTitle(
                (Vector)m_vvDSPaths.get(index), szIFaceViewer, m_userCredentials,
                bFitVideoToFrame, m_nThumbnailSize, m_nSecondsPerServer, this);
            jPanelThumbnails.add(m_appliancePanels[ index ]);
            m_appliancePanels[ index ].init();
        }
        // Make it appear
        setVisible( true );
        // Runs after the frame is shown so the frame insets and menu bar size used in the size
        // arithmetic are those of the displayed window.
        setSizeAndLocationOfPanels();

        // The thread starts at once and begins connecting the first panel while the rest of this
        // constructor sets the title and registers the window.
        m_threadScan = new ThreadScan(this);

        // A null or empty title falls back to the localized scan view title; getTitle() below
        // therefore returns a non-empty value for registration.
        if ( (szTitle == null) || (szTitle.length() == 0) )
        {
            setTitle(RES.getString("IDS_SCANVIEW_TITLE"));
        }
        else
        {
            setTitle(szTitle);
        }
        // Any failure, including a null m_iFaceViewer left by a failed class load, is caught and
        // logged so the frame still opens.
        try
        {
            // Register this thumbnail window with the viewer
            m_iFaceViewer.registerWindow( this, getTitle(), 8 );
        }
        catch( Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }
        setVisible( true );
        // Keep track of this frame in the list of open thumbnail frames
        m_vJFrameThumbnailList.addElement(this);
    }

    /**
    * Returns Vector of JFrameThumbnail components. The list will contain
    * all the open thumbnail frames.
    */
    public static Vector getJFrameThumbnailList()
    {
        // Returns the shared static vector itself, so callers see frames added and removed later.
        return m_vJFrameThumbnailList;
    }

    /**
     * Linear search returning the first panel whose isConnecting() is true, or null when none is
     * connecting.
     */
    public JPanelApplianceThumbnailTitle getCurrentConnectingThumbnail()
    {
        for(int i = 0; i < m_appliancePanels.length; i++)
        {
            if(m_appliancePanels[i].isConnecting())
            {
                return m_appliancePanels[i];
            }
        }
        return null;
    }


    /**
     * Returns the internal array, not a copy; after the scan thread shuts down some entries may be
     * null.
     */
    public JPanelApplianceThumbnailTitle[] getThumbnailList()
    {
        return m_appliancePanels;
    }

    /**
    * Splits a list of DSPaths into a vector of device ID groups. A device
    * ID group will consist of a vector of DSPaths which have the same device ID.
    * The original input vector will be left empty.
    */
    public Vector separatePathsByServerID(Vector vDSPaths)
    {
        // Same grouping as separatePathsByServerName but keyed on getDeviceID: each path is taken
        // from the front and added to the first group whose first element has an equal ID, else it
        // starts a new group. For input [A1, B1, A2] by ID the result is [[A1, A2], [B1]], groups
        // in order of first appearance.
        Vector vDSPathGroups = new Vector();
        while(vDSPaths.size() > 0)
        {
            // Take the first path
            DSPath dsPathFirst = (DSPath)vDSPaths.get(0);
            vDSPaths.remove(0);

            boolean bFoundServerNameGroup = false;
            for(int i = 0; i < vDSPathGroups.size(); i++)
            {
                Vector vDSPathServerGroup = (Vector)vDSPathGroups.get(i);
                DSPath dsPathForGroup = (DSPath)vDSPathServerGroup.get(0);
                // Only the first element of each group is compared, which is enough because every
                // member of a group has an equal key.
                if(dsPathFirst.getDeviceID().compareTo(dsPathForGroup.getDeviceID()) == 0)
                {
                    // This path matches an existing device ID group, add it
                    vDSPathServerGroup.add(dsPathFirst);
                    bFoundServerNameGroup = true;
                    break;
                }
            }

            if(!bFoundServerNameGroup)
            {
                // The DSPath did not match any existing group, create a new one
                Vector vDSPathServerGroup = new Vector(1);
                vDSPathServerGroup.add(dsPathFirst);
                vDSPathGroups.add(vDSPathServerGroup);
            }
        }

        return vDSPathGroups;
    }

    /**
    * Splits a list of DSPaths into a vector of server name groups. A server
    * name group will consist of a vector of DSPaths which have the same server name.
    * The original input vector will be left empty.
    */
    public Vector separatePathsByServerName(Vector vDSPaths)
    {
        // Drains vDSPaths from the front and puts each path into the first group whose first path
        // has the same server name, else opens a new group, so groups and their members keep input
        // order. For paths on servers [S1, S2, S1, S3] the result is [[S1, S1], [S2], [S3]]; an
        // empty input gives an empty result.
        Vector vDSPathGroups = new Vector();
        while(vDSPaths.size() > 0)
        {
            // Take the first path
            DSPath dsPathFirst = (DSPath)vDSPaths.get(0);
            // Removing index 0 on every pass is what empties the caller's vector, which is why the
            // constructor passes a copy.
            vDSPaths.remove(0);

            boolean bFoundServerNameGroup = false;
            for(int i = 0; i < vDSPathGroups.size(); i++)
            {
                Vector vDSPathServerGroup = (Vector)vDSPathGroups.get(i);
                DSPath dsPathForGroup = (DSPath)vDSPathServerGroup.get(0);
                // Equality is judged by compareTo returning 0 against the group's first path,
                // which stands for the whole group.
                if(dsPathFirst.getServerName().compareTo(dsPathForGroup.getServerName()) == 0)
                {
                    // This path matches an existing server name group, add it
                    vDSPathServerGroup.add(dsPathFirst);
                    bFoundServerNameGroup = true;
                    break;
                }
            }

            if(!bFoundServerNameGroup)
            {
                // The DSPath did not match any existing group, create a new one
                Vector vDSPathServerGroup = new Vector(1);
                vDSPathServerGroup.add(dsPathFirst);
                vDSPathGroups.add(vDSPathServerGroup);
            }
        }

        return vDSPathGroups;
    }

    /**
    * Sets the size and location of the JFrame and of the JPanelThumbnails
    */
    public void setSizeAndLocationOfPanels()
    {
        // The first panel's size is used for every cell, so the layout depends on all panels
        // having the same size, as sizeThumbnails gives them. The method needs at least one panel;
        // the constructor never calls it with zero groups.
        Dimension sizeThumbnailPanel = m_appliancePanels[ 0 ].getSize();
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels appliancePanel Width:" + sizeThumbnailPanel.getWidth() + "Height:" + sizeThumbnailPanel.getHeight());
        Insets jPanelThumbnailsInsets = jPanelThumbnails.getInsets();
        Dimension sizePanelThumbnails;
        // Grid shapes by group count: 1 is 1x1, 2 is 2x1, 3 to 4 is 2x2, 5 to 6 is 3x2, 7 to 9 is
        // 3x3, 10 to 12 is 4x3 and the default covers 13 to 16 as 4x4. The cell index is column +
        // row * columns, and the container size adds 5 pixels plus the gaps and insets to the
        // cells.
        switch( m_vvDSPaths.size() )
        {
            // Worked example for the single cell: a 330x270 panel with 2-pixel insets sits at (4,
            // 4) and the container becomes 5 + 330 + 4 = 339 wide and 5 + 270 + 4 = 279 high.
            case 1:
                m_appliancePanels[0].setLocation(   SPACING_LEFT + jPanelThumbnailsInsets.left,
                                                    SPACING_TOP + jPanelThumbnailsInsets.top );
                sizePanelThumbnails = new Dimension(
                    5 + (int)sizeThumbnailPanel.getWidth() + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                    5 + (int)sizeThumbnailPanel.getHeight() + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom  );
                break;
            // Two panels sit side by side; with 330-pixel wide panels and 2-pixel insets the
            // second starts at x = 2 + 2 + 330 + 10 = 344.
            case 2:
                m_appliancePanels[0].setLocation(   SPACING_LEFT + jPanelThumbnailsInsets.left,
                                                    SPACING_TOP + jPanelThumbnailsInsets.top);
                m_appliancePanels[1].setLocation(   SPACING_LEFT + jPanelThumbnailsInsets.left + (int)sizeThumbnailPanel.getWidth() + SPACING_HORZ,
                                                    SPACING_TOP + jPanelThumbnailsInsets.top);
                sizePanelThumbnails = new Dimension(
                    5 + (int)sizeThumbnailPanel.getWidth()*2 + SPACING_HORZ + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                    5 + (int)sizeThumbnailPanel.getHeight() + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom);
                break;
            case 3:
            case 4:
                for( int panelRow = 0; panelRow < 2; panelRow++ )
                {
                    for( int panelColumn = 0; panelColumn < 2; panelColumn++ )
                    {
                        // The bound check leaves trailing cells empty: with 3 groups the cell at
                        // row 1, column 1 (index 3) is skipped.
                        if( (panelColumn + panelRow*2) < m_vvDSPaths.size() )
                        {
                            m_appliancePanels[ panelColumn + panelRow*2 ].setLocation(
                            SPACING_LEFT + jPanelThumbnailsInsets.left + (int)(sizeThumbnailPanel.getWidth() * panelColumn) + (SPACING_HORZ * panelColumn),
                                SPACING_TOP + jPanelThumbnailsInsets.top + (int)(sizeThumbnailPanel.getHeight() * panelRow) + (SPACING_VERT * panelRow) );

                        }
                    }
                }
                sizePanelThumbnails = new Dimension(
                5 + (int)sizeThumbnailPanel.getWidth()*2 + SPACING_HORZ + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                5 + (int)(sizeThumbnailPanel.getHeight() * 2) + SPACING_VERT + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom );
                break;
            case 5:
            case 6:
                for( int panelRow = 0; panelRow < 2; panelRow++ )
                {
                    for( int panelColumn = 0; panelColumn < 3; panelColumn++ )
                    {
                        if( (panelColumn + panelRow*3) < m_vvDSPaths.size() )
                        {
                            m_appliancePanels[ panelColumn + panelRow*3 ].setLocation(
                            SPACING_LEFT + jPanelThumbnailsInsets.left + (int)(sizeThumbnailPanel.getWidth() * panelColumn) + (SPACING_HORZ * panelColumn),
                                SPACING_TOP + jPanelThumbnailsInsets.top +  (int)(sizeThumbnailPanel.getHeight() * panelRow) + (SPACING_VERT * panelRow) );
                        }
                    }
                }
                sizePanelThumbnails = new Dimension(
                    5 + (int)sizeThumbnailPanel.getWidth()*3 + (SPACING_HORZ*2) + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                    5 + (int)(sizeThumbnailPanel.getHeight() * 2) + SPACING_VERT + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom );
                break;
            case 7:
            case 8:
            case 9:
                for( int panelRow = 0; panelRow < 3; panelRow++ )
                {
                    for( int panelColumn = 0; panelColumn < 3; panelColumn++ )
                    {
                        if( (panelColumn + panelRow*3) < m_vvDSPaths.size() )
                        {
                            m_appliancePanels[ panelColumn + panelRow*3 ].setLocation(
                            SPACING_LEFT + jPanelThumbnailsInsets.left + (int)(sizeThumbnailPanel.getWidth() * panelColumn) + (SPACING_HORZ * panelColumn),
                                SPACING_TOP + jPanelThumbnailsInsets.top + (int)(sizeThumbnailPanel.getHeight() * panelRow) + (SPACING_VERT * panelRow));
                        }
                    }
                }
                sizePanelThumbnails = new Dimension(
                    5 + (int)sizeThumbnailPanel.getWidth()*3 + (SPACING_HORZ*2) + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                    5 + (int)(sizeThumbnailPanel.getHeight() * 3) + (SPACING_VERT*2) + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom );
                break;
            case 10:
            case 11:
            case 12:
                for( int panelRow = 0; panelRow < 3; panelRow++ )
                {
                    for( int panelColumn = 0; panelColumn < 4; panelColumn++ )
                    {
                        if( (panelColumn + panelRow*4) < m_vvDSPaths.size() )
                        {
                            m_appliancePanels[ panelColumn + panelRow*4 ].setLocation(
                            SPACING_LEFT + jPanelThumbnailsInsets.left + (int)(sizeThumbnailPanel.getWidth() * panelColumn) + (SPACING_HORZ * panelColumn),
                                SPACING_TOP + jPanelThumbnailsInsets.top + (int)(sizeThumbnailPanel.getHeight() * panelRow) + (SPACING_VERT * panelRow));
                        }
                    }
                }
                sizePanelThumbnails = new Dimension(
                    5 + (int)sizeThumbnailPanel.getWidth()*4 + (SPACING_HORZ*3) + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                    5 + (int)(sizeThumbnailPanel.getHeight() * 3) + (SPACING_VERT*2) + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom );
                break;
            // With the 16-group cap this branch receives 13 to 16 panels, laid out four per row
            // across four rows.
            default:
                for( int panelRow = 0; panelRow < 4; panelRow++ )
                {
                    for( int panelColumn = 0; panelColumn < 4; panelColumn++ )
                    {
                        if( (panelColumn + panelRow*4) < m_vvDSPaths.size() )
                        {
                            m_appliancePanels[ panelColumn + panelRow*4 ].setLocation(
                            SPACING_LEFT + jPanelThumbnailsInsets.left + (int)(sizeThumbnailPanel.getWidth() * panelColumn) + (SPACING_HORZ * panelColumn),
                                SPACING_TOP + jPanelThumbnailsInsets.top + (int)(sizeThumbnailPanel.getHeight() * panelRow) + (SPACING_VERT * panelRow) );
                        }
                    }
                }
                sizePanelThumbnails = new Dimension(
                    5 + (int)sizeThumbnailPanel.getWidth()*4 + (SPACING_HORZ*3) + jPanelThumbnailsInsets.left + jPanelThumbnailsInsets.right,
                    5 + (int)(sizeThumbnailPanel.getHeight() * 4) + (SPACING_VERT*3) + jPanelThumbnailsInsets.top + jPanelThumbnailsInsets.bottom );
        }

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels sizePanelThumbnails Width:" + sizePanelThumbnails.getWidth() + "Height:" + sizePanelThumbnails.getHeight());

        // The frame adds a margin on each side of the container plus the menu bar height and the
        // frame insets; for example a 679x279 container, 8-pixel side insets, 30 top and 8 bottom
        // and a 20-pixel menu bar give 4 + 679 + 16 = 699 by 4 + 279 + 20 + 38 = 341.
        Insets frameInsets = getInsets();
        Dimension jMenuBarSize = jMenuBar.getSize();
        Dimension sizeFrame = new Dimension(
            SPACING_LEFT + (int)sizePanelThumbnails.getWidth() + SPACING_LEFT + frameInsets.left + frameInsets.right,
            SPACING_TOP + (int)sizePanelThumbnails.getHeight() + SPACING_TOP + (int)jMenuBarSize.getHeight() + frameInsets.top + frameInsets.bottom );
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame Width:" + sizeFrame.getWidth() + "Height:" + sizeFrame.getHeight());


        // The screen area comes from the native desktop work area when the library loaded, and
        // falls back to the full Toolkit screen size when it did not or when the native request
        // fails.
        Rectangle rScreen;
        if( m_bWin32LibraryLoaded == true )
        {
            try
            {
                // Get the visible screen resolution of display 0.
                rScreen = m_libWin32.getDesktopWorkArea();
            }
            catch( ExceptionRequestFailed exception )
            {
                Trace.logError(TRACE_CONTEXT, exception.getMessage(), exception);
                Toolkit toolkit = Toolkit.getDefaultToolkit();
                rScreen = new Rectangle(0, 0, (int)toolkit.getScreenSize().getWidth(), (int)toolkit.getScreenSize().getHeight());
            }
        }
        else
        {
            Toolkit toolkit = Toolkit.getDefaultToolkit();
            rScreen = new Rectangle(0, 0, (int)toolkit.getScreenSize().getWidth(), (int)toolkit.getScreenSize().getHeight());
        }

        // Make the JFrame the same size of the thumbnails inside unless the panel is
        // too big to fit in the screen.  In which case, make the JFrame fill the
        // screen and make the panel be bigger then the JFrame.  Also,
        // enable scroll bars to navigate the panel and see all the thumbnails
        if ((sizeFrame.getWidth() > rScreen.getWidth()) && (sizeFrame.getHeight() > rScreen.getHeight()))
        {
            // Too big both ways: the frame fills the screen area and both scroll bars are always
            // shown.
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame > rScreen width and height");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setSize((int)rScreen.getWidth(), (int)rScreen.getHeight());
        }
        else if (sizeFrame.getWidth() > rScreen.getWidth())
        {
            // Only too wide: the horizontal bar is always shown, and the frame still takes the
            // full screen height as well as its width.
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame width > rScreen width");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            setSize((int)rScreen.getWidth(), (int)rScreen.getHeight());
        }
        else if (sizeFrame.getHeight() > rScreen.getHeight())
        {
            // Only too tall: the frame keeps its computed width and takes the screen height, with
            // the vertical bar always shown.
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels sizeFrame height > rScreen height");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            setSize((int)sizeFrame.getWidth(), (int)rScreen.getHeight());
        }
        else
        {
            // Fits on screen: the frame takes exactly the computed size and no scroll bars are
            // shown.
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels setting frame to sizeFrame");
            jScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            jScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            setSize(sizeFrame);
        }

        // The container uses absolute positioning, so the explicit preferred size is what the
        // scroll pane's viewport uses as the scrollable extent; revalidate then makes the scroll
        // pane lay out again with the new size.
        jPanelThumbnails.setSize(sizePanelThumbnails);
        jPanelThumbnails.setPreferredSize(sizePanelThumbnails);

        jPanelThumbnails.revalidate();

        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels sizePanelThumbnails Width:" + sizePanelThumbnails.getWidth() + "Height:" + sizePanelThumbnails.getHeight());
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.setSizeAndLocationOfPanels jPanelThumbnails Width:" + jPanelThumbnails.getSize().getWidth() + "Height:" + jPanelThumbnails.getSize().getHeight());
    }

    /**
     * Builds the File, Thumbnails, Options and Help menus, the optional Production Test menu, the
     * window listeners, the scroll pane and the glass pane blockers; the frame is made
     * non-resizable so its size only changes through setSizeAndLocationOfPanels.
     */
    private void jbInit() throws Exception
    {
        this.getContentPane().setLayout(new BorderLayout(0, 0));
        this.setJMenuBar(jMenuBar);
        setResizable(false);

        JMenuItem jMenuItemExit = new JMenuItem(RES.getString("IDS_Exit"));
        jMenuItemExit.setMnemonic(RES.getString("IDS_Exit_Mnemonic").charAt(0));
        jMenuItemExit.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.menuItemExit.actionPerformed");
                // Exit goes through the same closing routine as the window close button, using a
                // synthetic WINDOW_CLOSING event.
                this_windowClosing(new WindowEvent(JFrameThumbnail.this, WindowEvent.WINDOW_CLOSING));
            }
        });
        jMenuFile.add(jMenuItemExit);
        jMenuBar.add(jMenuFile);

        jMenuThumbnails.addMenuListener(new MenuListener()
        {
            public void menuSelected(MenuEvent e)
            {
                // The Thumbnails menu is rebuilt each time it is opened, so it reflects current
                // scan-enabled states, interactive sessions and the disabled server name.
                createThumbnailsMenu();
            }
            public void menuDeselected(MenuEvent e)
            {
            }
            public void menuCanceled(MenuEvent e)
            {
            }
            });

        jMenuBar.add(jMenuThumbnails);

        JMenuItem jMenuItemPreferences = new JMenuItem(RES.getString("IDS_Preferences_Menu_Item"));
        jMenuItemPreferences.setMnemonic(RES.getString("IDS_Preferences_Menu_Mnemonic").charAt(0));
        jMenuItemPreferences.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jMenuItemPreferences_actionPerformed(e);
            }
        });
        jMenuOptions.add(jMenuItemPreferences);


        cmiPauseScan = new JCheckBoxMenuItem(RES.getString("IDS_Pause_Scan_Menu_Item"));
        cmiPauseScan.setMnemonic(RES.getString("IDS_Pause_Scan_Mnemonic").charAt(0));
        // The check box toggles its own check mark before this listener runs, and the handler
        // flips m_bScanPaused to match.
        cmiPauseScan.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxMenuItemPauseScan_actionPerformed(e);
            }
        });
        jMenuOptions.add(cmiPauseScan);

        JMenu jMenuThumbnailSize = new JMenu(RES.getString("IDS_Thumbnail_Size_Menu_Item"));
        jMenuThumbnailSize.setMnemonic(RES.getString("IDS_Thumbnail_Size_Menu_Mnemonic").charAt(0));

        jrbMenuItemSize320x240 =
            new JRadioButtonMenuItem(RES.getString("IDS_Thumbnail_Size_320x240_Menu_Item"));
        jrbMenuItemSize320x240.setMnemonic(RES.getString("IDS_Thumbnail_Size_320x240_Mnemonic").
            charAt(0));
        jrbMenuItemSize320x240.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Size codes match the constants in the sizeThumbnails comment: 11, 8, 5 and 2 for
                // the four sizes offered.
                sizeThumbnails(11);
            }
        });
        jMenuThumbnailSize.add(jrbMenuItemSize320x240);

        jrbMenuItemSize160x120 =
            new JRadioButtonMenuItem(RES.getString("IDS_Thumbnail_Size_160x120_Menu_Item"));
        jrbMenuItemSize160x120.setMnemonic(RES.getString("IDS_Thumbnail_Size_160x120_Mnemonic").
            charAt(0));
        jrbMenuItemSize160x120.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sizeThumbnails(8);
            }
        });
        jMenuThumbnailSize.add(jrbMenuItemSize160x120);

        jrbMenuItemSize80x60 =
            new JRadioButtonMenuItem(RES.getString("IDS_Thumbnail_Size_80x60_Menu_Item"));
        jrbMenuItemSize80x60.setMnemonic(RES.getString("IDS_Thumbnail_Size_80x60_Mnemonic").
            charAt(0));
        jrbMenuItemSize80x60.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sizeThumbnails(5);
            }
        });
        jMenuThumbnailSize.add(jrbMenuItemSize80x60);

        jrbMenuItemSize40x30 =
            new JRadioButtonMenuItem(RES.getString("IDS_Thumbnail_Size_40x30_Menu_Item"));
        jrbMenuItemSize40x30.setMnemonic(RES.getString("IDS_Thumbnail_Size_40x30_Mnemonic").
            charAt(0));
        jrbMenuItemSize40x30.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                sizeThumbnails(2);
            }
        });
        jMenuThumbnailSize.add(jrbMenuItemSize40x30);

        jMenuOptions.add(jMenuThumbnailSize);

        jMenuBar.add(jMenuOptions);

        // Add the Contents and Index menu item
        jMenuItemContentsAndIndex.setMnemonic(RES.getString("IDS_Contents_and_Index_Mnemonic").charAt(0));
        jMenuItemContentsAndIndex.setText(RES.getString("IDS_Contents_and_Index"));
        jMenuItemContentsAndIndex.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemContentsAndIndex_actionPerformed(e);
                }
            });

        // Add the About menu item
        jMenuItemAbout.setMnemonic(RES.getString("IDS_About_DS_Video_Viewer_Mnemonic").charAt(0));
        jMenuItemAbout.setText(RES.getString("IDS_About_DS_Video_Viewer"));
        jMenuItemAbout.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemAbout_actionPerformed(e);
                }
            });

        // Add new Help menu
        jMenuHelp.add(jMenuItemContentsAndIndex);
        jMenuHelp.add(jMenuItemAbout);
        jMenuBar.add(jMenuHelp);

        // Add production test menu if needed
        if(m_bProductionTest)
        {
            // Both result items report through the production test callback under this frame's
            // title, then hide and dispose the frame directly.
            jMenuItemProductionTestPass.setText("Pass");
            jMenuItemProductionTestPass.setEnabled(false);
            jMenuItemProductionTestPass.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
					m_ifaceProductionTest.thumbnailsResult(getTitle(), true);
                    setVisible(false);
                    dispose();
                }
            });
            jMenuProductionTest.add(jMenuItemProductionTestPass);
            jMenuItemProductionTestFail.setText("Fail");
            jMenuItemProductionTestFail.setEnabled(false);
            jMenuItemProductionTestFail.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
					m_ifaceProductionTest.thumbnailsResult(getTitle(), false);
                    setVisible(false);
                    dispose();
                }
			});
            jMenuProductionTest.add(jMenuItemProductionTestFail);
            jMenuBar.add(jMenuProductionTest);
        }

        // With no layout manager the panels keep the absolute positions set by
        // setSizeAndLocationOfPanels.
        jPanelThumbnails.setBorder(BorderFactory.createLoweredBevelBorder());

        jPanelThumbnails.setLocation(SPACING_LEFT,SPACING_TOP);
        jPanelThumbnails.setLayout(null);


        // Closing runs the full shutdown in this_windowClosing; activation clears any menu
        // selection Swing still holds and invalidates the panels.
        addWindowListener(new WindowAdapter()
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
                // Clear any menu selection Swing may still be holding
                javax.swing.MenuSelectionManager.defaultManager().clearSelectedPath();
                this_windowActivated(e);
            }
        });

        // The scroll-bar policies given here are replaced by setSizeAndLocationOfPanels once the
        // frame size is known.
        jScrollPane = new JScrollPane(jPanelThumbnails, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jScrollPane.setBorder(null);
        getContentPane().add("Center", jScrollPane);

        // Setup the glass pane to disable all components if necessary
        getGlassPane().addMouseListener(
                new java.awt.event.MouseAdapter()
                {
                    //Do nothing in these mouse event
                    // Don't let the mouse affect any of the components.
                });
        // The empty mouse and key adapters make the glass pane a listener target; while it is
        // visible, mouse events go to it instead of the components below, which is how
        // disableJFrameThumbnail and enableJFrameThumbnail block and restore input.
        getGlassPane().addKeyListener(
            new java.awt.event.KeyAdapter()
            {
                //Do nothing in these key events.  So no components can take focus
            });

    }

    /**
    * Disables the menu item by the server name passed in
    */
    public synchronized void disableServerMenuItem(String szServerName)
    {
        // Only one name is kept, and a later call replaces it; it takes effect the next time the
        // Thumbnails menu is opened and rebuilt.
        m_szServerMenuToDisable = szServerName;
    }

    /**
    * Sets the thumbnailSize and resizes all the individual thumbnails to match
    *
    * @param nThumbnailSize 11 for 320x240, 8 for 160x120, 5 for 80x60 or 2 for 40x30
    */
    private void sizeThumbnails(int nThumbnailSize)
    {
        // Make sure only one of the thumbnail size menu items is selected at a time
        jrbMenuItemSize320x240.setSelected(false);
        // All four items are cleared and one is reselected even when the size is unchanged, so the
        // radio group never shows two selections.
        jrbMenuItemSize160x120.setSelected(false);
        jrbMenuItemSize80x60.setSelected(false);
        jrbMenuItemSize40x30.setSelected(false);
        switch(nThumbnailSize)
        {
			case 11:
                jrbMenuItemSize320x240.setSelected(true);
				break;
            case 8:
                jrbMenuItemSize160x120.setSelected(true);
                break;
            case 5:
                jrbMenuItemSize80x60.setSelected(true);
                break;
            case 2:
                jrbMenuItemSize40x30.setSelected(true);
        }
        // Returns after fixing the menu selection when the requested size is already current, so
        // no resize thread is started.
        if( m_nThumbnailSize == nThumbnailSize )
        {
            return;
        }

        // The new size is stored before the worker thread starts; the thread then reads the field
        // when it resizes each panel.
        m_nThumbnailSize = nThumbnailSize;
        // The resize runs on a separate thread with a wait cursor: each panel is resized, then the
        // frame is hidden, laid out again for the new panel size and shown again.
        new Thread(new Runnable()
        {
            public void run()
            {
                // First show the wait cursor
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                for( int i = 0; i < m_appliancePanels.length; i++ )
                {
                    m_appliancePanels[ i ].sizeThumbnail(m_nThumbnailSize);
                }

                setVisible(false);
                // Set the size and location of the panels and then show it
                setSizeAndLocationOfPanels();
                setVisible(true);

                // Without the native library the frame is explicitly returned to the normal,
                // non-iconified state after being shown again.
                if( m_bWin32LibraryLoaded == false )
                {
					setState(Frame.NORMAL);
				}

                // Restore the default cursor
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }).start();
    }

    /**
     * These synchronized accessors are how the scan thread reads the alive and closing flags that
     * the window thread changes.
     */
    public synchronized boolean isAlive()
    {
        return m_bIsAlive;
    }

    private synchronized void setAlive(boolean bIsAlive)
    {
        m_bIsAlive = bIsAlive;
    }

    public synchronized boolean isClosing()
    {
        return m_bClosing;
    }

    public synchronized void setClosing(boolean bClosing)
    {
        m_bClosing = bClosing;
    }

    /**
     * The order is deliberate: marking closing first ends the scan thread's main loop,
     * disconnecting then stops every panel, and clearing alive cuts short any one-second wait the
     * thread is in. Entries are checked for null because the scan thread sets them to null during
     * its own cleanup.
     */
    void this_windowClosing(WindowEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.this_windowClosing");
        // Mark this window as closing
        setClosing( true ) ;
        // Disconnect all the thumbnails
        for( int index = 0; index < m_appliancePanels.length; index++ )
        {
            JPanelApplianceThumbnailTitle panel = m_appliancePanels[ index ];
            if( panel != null )
            {
                panel.disconnectAll();
            }
        }
        // Mark this window as no longer alive
        setAlive(false);

        // The frame is hidden and dropped from the shared list of open thumbnail frames before it
        // is disposed.
        setVisible(false);
        // Remove this frame from the list of open thumbnail frames
        m_vJFrameThumbnailList.removeElement(this);

        dispose();
    }

    /**
     * Invalidating each panel marks it for a fresh layout when the window regains focus.
     */
    void this_windowActivated(WindowEvent e)
    {
        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.this_windowActivated");
        for( int index = 0; index < m_appliancePanels.length; index++ )
        {
            m_appliancePanels[ index ].invalidate();
        }
    }

    /**
    * Returns the number of seconds to view each server
    */
    public synchronized int getViewTimePerServer()
    {
        return m_nSecondsPerServer;
    }

    /**
    * Returns the number of seconds to delay between server views
    */
    public synchronized int getTimeBetweenServers()
    {
        return m_nSecondsBetweenServers;
    }

    /**
     * The dialog runs under the shared dialog lock; on OK the two timing fields change, and
     * because the scan thread re-reads them on every pass of its one-second loops, the new values
     * apply even to a wait already in progress.
     */
    void jMenuItemPreferences_actionPerformed(ActionEvent e)
    {
        synchronized( m_bModalDlgRequest )
        {
            JDialogThumbnailOptions jDialogThumbnailOptions = new JDialogThumbnailOptions(this, "", true, m_iFaceViewer );
            WindowTooltip.setTooltipToBeDisplayed(false);
            jDialogThumbnailOptions.setModal(true);
            jDialogThumbnailOptions.setVisible(true);
            WindowTooltip.setTooltipToBeDisplayed(true);
            if( jDialogThumbnailOptions.wasOKPressed() == true )
            {
                m_nSecondsPerServer = jDialogThumbnailOptions.getViewTimePerServer();
                m_nSecondsBetweenServers = jDialogThumbnailOptions.getTimeBetweenServers();
            }
        }
    }

    /**
    * Pauses or resumes the scanning and updates the pause scan menu item.
    *
    * @param bScanPaused true to pause the scan
    */
    public synchronized void pauseScan(boolean bScanPaused)
    {
        // Setting the check box state here keeps the menu in step when pause is changed by other
        // code instead of the menu.
        m_bScanPaused = bScanPaused;
        cmiPauseScan.setState(m_bScanPaused);
    }

    void jCheckBoxMenuItemPauseScan_actionPerformed(ActionEvent e)
    {
        // Flips the field rather than reading the check box, relying on the check mark and the
        // field changing together on each click.
        m_bScanPaused = !m_bScanPaused;
    }

    /**
    * Returns whether the thumbnail scanning is paused.
    */
    public synchronized boolean isScanPaused()
    {
        return m_bScanPaused;
    }

    /** disable the JFrameThumbnail by making the glass pane visible */
    public synchronized void disableJFrameThumbnail()
    {
        // The visibility change is queued to the event thread, so both this and
        // enableJFrameThumbnail can be called from any thread and take effect later.
        final Component glassPane = getGlassPane();
        SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
                glassPane.setVisible(true);
            }
        });
    };

    /** enables the JFrameThumbnail by hiding the glass pane */
    public synchronized void enableJFrameThumbnail()
    {
        final Component glassPane = getGlassPane();
        SwingUtilities.invokeLater(new Runnable(){
            public void run()
            {
                glassPane.setVisible(false);
            }
        });
    };

    /**
    * Used to allow one method to set all the servers credentials.
    */
    void jMenuItemCredentials_actionPerformed(ActionEvent e)
    {
        // Check to see if any of the thumbnail's have their own credentials
        boolean bThumbnailHasOwnCredentials = false;
        // Looks for any panel whose credentials were set individually; if one is found the user is
        // warned that those panels keep their own credentials and may cancel.
        for( int i = 0; i < m_appliancePanels.length; i++ )
        {
            if( m_appliancePanels[i].haveUserCredentialsBeenSet() == true )
            {
                bThumbnailHasOwnCredentials = true;
                break;
            }
        }

        // Warn the user that not all the thumbnails will be updated
        if( bThumbnailHasOwnCredentials == true )
        {
            WindowTooltip.setTooltipToBeDisplayed(false);
            int nReturn = JOptionPaneFixedSize.showConfirmDialog(
                this,
                "Setting the credentials in this manner will not set the credentials " +
                "for those thumbnails which have already had their credentials set individually.\n\n" +
                "Do you want to continue to set the credentials for all the other thumbnails?",
                "Setting Credentials",
                JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE );
            WindowTooltip.setTooltipToBeDisplayed(true);
            if( nReturn != JOptionPane.YES_OPTION )
            {
                return;
            }
        }

        try
        {
            synchronized(m_bModalDlgRequest)
            {
                JDialogLogin jDialogLogin =
                new JDialogLogin(this, RES.getString("IDS_Thumbnail_Credentials_Title"), m_userCredentials);
                WindowTooltip.setTooltipToBeDisplayed(false);
                jDialogLogin.setModal(true);
                jDialogLogin.setVisible(true);
                WindowTooltip.setTooltipToBeDisplayed(true);
                // On OK the frame's shared credentials, as passed to the dialog, are cached and
                // given to each panel without individual credentials, with false as the second
                // argument.
                if(jDialogLogin.wasOkPressed())
                {
                    CachedCredentials.setCredentials(m_userCredentials);
                    for( int i = 0; i < m_appliancePanels.length; i++ )
                    {
                        // Don't set if they have their own credentials set
                        if( m_appliancePanels[i].haveUserCredentialsBeenSet() == false )
                        {
                            m_appliancePanels[i].setUserCredentials(m_userCredentials, false);
                        }
                    }
                }
			}
		}
		catch(ExceptionConstructorFailed e2)
		{
			Trace.logError(TRACE_CONTEXT, e2.getMessage(), e2);
		}

    }

    void jMenuItemInteractiveSession_actionPerformed(ActionEvent e)
    {
        // The action command carries the server name set by createThumbnailsMenu; only the first
        // matching panel is used.
        String szServerName = e.getActionCommand();
        for( int i = 0; i < m_appliancePanels.length; i++ )
        {
            if( m_appliancePanels[i].getServerName().compareTo(szServerName) == 0 )
            {
                final int nIndex = i;
                // The interactive session is launched on its own thread so the menu handler
                // returns at once.
                new Thread(new Runnable()
                {
                    public void run()
                    {
                        // this may take some time to launch, so launch it on another thread
                        m_appliancePanels[nIndex].launchInteractiveSession();
                    }
                }).start(); // Start thread to launch the interactive session
                return;
            }
        }
    }

    void jMenuItemSetCredentials_actionPerformed(ActionEvent e)
    {
        String szServerName = e.getActionCommand();
        for( int i = 0; i < m_appliancePanels.length; i++ )
        {
            if( m_appliancePanels[i].getServerName().compareTo(szServerName) == 0 )
            {
                // A new credentials object built from the panel's current ones is given to the
                // dialog; on OK it becomes the frame's current credentials, is cached, and is set
                // on this panel with true. Every panel whose name matches gets its own prompt.
                UsernamePassword userCredentials = new UsernamePassword(m_appliancePanels[i].getUserCredentials());
                try
                {
                    Object[] args = {szServerName};
                    String szMessage =
                        MessageFormat.format(
                            RES.getString("IDS_Thumbnail_Server_Credentials"), args);
                    synchronized(m_bModalDlgRequest)
                    {
                        JDialogLogin jDialogLogin = new JDialogLogin(this, szMessage, userCredentials);
                        WindowTooltip.setTooltipToBeDisplayed(false);
                        jDialogLogin.setModal(true);
                        jDialogLogin.setVisible(true);
                        WindowTooltip.setTooltipToBeDisplayed(true);
                        if(jDialogLogin.wasOkPressed())
                        {
                            m_userCredentials = userCredentials;
                            CachedCredentials.setCredentials(userCredentials);
                            m_appliancePanels[i].setUserCredentials(userCredentials, true);
                        }
                    }
                }
                catch(ExceptionConstructorFailed e2)
                {
                    Trace.logError(TRACE_CONTEXT, e2.getMessage(), e2);
                }
            }
        }
    }

    void jCheckBoxMenuItemEnable_actionPerformed(ActionEvent e)
    {
        // Flips scan enabled on each panel with the matching server name; the scan thread skips
        // disabled panels on its next visit.
        String szServerName = e.getActionCommand();
        for( int i = 0; i < m_appliancePanels.length; i++ )
        {
            if( m_appliancePanels[i].getServerName().compareTo(szServerName) == 0 )
            {
                m_appliancePanels[i].setScanEnabled(!m_appliancePanels[i].isScanEnabled());
            }
        }
    }

    void createThumbnailsMenu()
    {
        // First clear all the thumbnail menu items
        jMenuThumbnails.removeAll();

        // One submenu per panel, each item carrying the server name as its action command so the
        // shared handlers can find the panel.
        for( int i = 0; i < m_appliancePanels.length; i++ )
        {
            JMenu jMenuServer = new JMenu(m_appliancePanels[i].getServerName());

            JMenuItem jMenuItemInteractiveSession =
                new JMenuItem(RES.getString("IDS_View_Interactive_Session_Menu_Item"));
            jMenuItemInteractiveSession.setMnemonic(
                RES.getString("IDS_View_Interactive_Session_Menu_Mnemonic").charAt(0));
            jMenuItemInteractiveSession.setActionCommand(m_appliancePanels[i].getServerName());
            jMenuItemInteractiveSession.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemInteractiveSession_actionPerformed(e);
                }
            });
            jMenuServer.add(jMenuItemInteractiveSession);

            JCheckBoxMenuItem jCheckBoxMenuItemEnable =
                new JCheckBoxMenuItem(RES.getString("IDS_Enable_Menu_Item"));
            jCheckBoxMenuItemEnable.setMnemonic(RES.getString("IDS_Enable_Menu_Mnemonic").charAt(0));
            jCheckBoxMenuItemEnable.setActionCommand(m_appliancePanels[i].getServerName());
            jCheckBoxMenuItemEnable.setSelected(m_appliancePanels[i].isScanEnabled());
            // While a panel has an interactive session its Enable item is greyed out with no
            // listener, matching the scan thread, which also skips such panels.
            if (m_appliancePanels[i].getDSPathInteractiveSession()!=null)
            {
                jCheckBoxMenuItemEnable.setEnabled(false);
            }
            else
            {
                jCheckBoxMenuItemEnable.addActionListener(
                    new java.awt.event.ActionListener()
                    {
                        public void actionPerformed(ActionEvent e)
                        {
                            jCheckBoxMenuItemEnable_actionPerformed(e);
                        }
                    });
            }
            jMenuServer.add(jCheckBoxMenuItemEnable);

            JMenuItem jMenuItemSetCredentials = new JMenuItem(RES.getString("IDS_Credentials_Menu_Item"));
            jMenuItemSetCredentials.setMnemonic(RES.getString("IDS_Credentials_Menu_Mnemonic").charAt(0));
            jMenuItemSetCredentials.setActionCommand(m_appliancePanels[i].getServerName());
            jMenuItemSetCredentials.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    jMenuItemSetCredentials_actionPerformed(e);
                }
            });
            jMenuServer.add(jMenuItemSetCredentials);

            jMenuThumbnails.add(jMenuServer);

            // If a server menu pulldown was disabled, then we want to disable each of the
            // individual server submenus
            if((m_szServerMenuToDisable != null) &&
               (m_szServerMenuToDisable.equals(m_appliancePanels[i].getServerName())))
            {
                jMenuServer.setEnabled(false);
            }
        }
    }

    void jMenuItemContentsAndIndex_actionPerformed(ActionEvent e)
    {
        // The help bundle is loaded on each request and the contents URL read from it is opened in
        // a browser.
        ResourceBundle jhsResourceBundle = null;
        String JHS_PROPERTIES_PATH = "com.valtarex.video.Help";
        try
        {
            Trace.logInfo("Help", "Loading Help.properties resource bundle");
            jhsResourceBundle = ResourceBundle.getBundle(JHS_PROPERTIES_PATH);
            Trace.logInfo("Help", "Successfully loaded Help.properties");
        }
        catch (Exception ee)
        {
            Trace.logError("Help", "FAILED TO LOAD " + JHS_PROPERTIES_PATH);
        }
        String szURL = jhsResourceBundle.getString("IDH_HELP_CONTENTS_AND_INDEX");
        LaunchBrowserHelp.showPage(szURL);
    }

    void jMenuItemAbout_actionPerformed(ActionEvent e)
    {
        // Show an About dialog
        JDialogAbout jDialogAbout = new JDialogAbout(this, "", true);
        // Tooltips are suppressed while the About dialog is shown and restored afterwards, as
        // around the other dialogs.
        WindowTooltip.setTooltipToBeDisplayed(false);
        jDialogAbout.setVisible(true);
        WindowTooltip.setTooltipToBeDisplayed(true);
	}

    /**
    * This class contains the methods to show and scans each page
    * of thumbnails.
    */
    private static class ThreadScan extends Thread
    {
        /**
         * The scan thread reads and writes the frame's fields directly, including the panel array,
         * the current index and the production test menu items.
         */
        private final JFrameThumbnail thumbnail;

        public ThreadScan(JFrameThumbnail thumbnail) {
            this.thumbnail = thumbnail;
            // The thread starts from its constructor, so run can begin before the frame's
            // constructor has finished.
            start();
        }

        /**
         * Visits panels in index order, connecting each, waiting the per-server time,
         * disconnecting and waiting the gap, until the frame is closing or no longer alive, or, in
         * production test mode, after one pass; it then terminates every panel.
         */
        public void run()
        {
            thumbnail.m_bThreadScanActive = true;
            // Counts productionTest calls starting at 1 and increments after each call.
            int nIteration = 1;
            // Credentials are only asked for during the first pass over the servers
            boolean bFirstPass = true;
            // Status filled in by each connection attempt
            AVSPStatus status = new AVSPStatus();
            // The loop ends when the frame is closing or not alive, or by the break after the last
            // panel in production test mode.
            while( (thumbnail.isAlive()) && (thumbnail.isClosing()==false) )
            {
                // Panels that have an interactive session, or whose scan is disabled, are skipped
                // and only logged.
                DSPath DSPathInteractiveSession = thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].getDSPathInteractiveSession();
                if ( ( thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].isScanEnabled() == true) && (DSPathInteractiveSession == null ) )
                {
                    boolean bThreadRunning = true;
                    // Repeats the connect while the first pass gets login status 1 or 2: the user
                    // is shown an invalid credentials message and a login dialog, and on OK the
                    // credentials are applied and the connect is retried; on cancel or success the
                    // loop ends.
                    while(bThreadRunning)
                    {
                        Trace.logInfo(TRACE_CONTEXT,
                             "JFrameThumbnail.threadScan connecting to appliance");
                        thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].connectAppliance(
                            true, status );
                        // Login status 1 or 2 means the login did not succeed
                        if( (bFirstPass == true) &&
                            ((status.getLoginStatus() == 2) ||
                            (status.getLoginStatus() == 1)) )
                        {
                            // The message names the server of the panel whose login failed.
                            Object[] args = {thumbnail.m_appliancePanels[thumbnail.m_nCurrentPanel].getServerName() };
                            String szMessage =
                                MessageFormat.format(
                                    RES.getString(
                                        "IDS_Invalid_Server_Credentials"),
                                    args);
                            try
                            {
                                synchronized( m_bModalDlgRequest )
                                {
                                    Message.show(thumbnail, szMessage );
                                    // The dialog edits the panel's own credentials object, all
                                    // under the shared dialog lock.
                                    JDialogLogin jDialogLogin =
                                        new JDialogLogin(thumbnail, RES.getString(
                                            "IDS_Login"),
                                            thumbnail.m_appliancePanels[thumbnail.m_nCurrentPanel].getUserCredentials());
                                    WindowTooltip.setTooltipToBeDisplayed(false);
                                    jDialogLogin.setModal(true);
                                    jDialogLogin.setVisible(true);
                                    WindowTooltip.setTooltipToBeDisplayed(true);
                                    if (jDialogLogin.wasOkPressed())
                                    {
                                        // Get the credentials from the panel which was just checked,
                                        // so that we have access to the appliance's IP address.
                                        UsernamePassword userCredentialsToSet =
                                            thumbnail.m_appliancePanels[thumbnail.m_nCurrentPanel].getUserCredentials();
                                        String szIPAddressToSet =
                                            thumbnail.m_appliancePanels[thumbnail.m_nCurrentPanel].getIPAddress();
                                        // Update this thumbnails credentials
                                        thumbnail.m_userCredentials = userCredentialsToSet;
                                        // Update the cache with the new credentials now
                                        CachedCredentials.setCredentials(thumbnail.m_userCredentials);

                                        // Update all the thumbnails to use these new credentials
                                        for( int i = 0; i < thumbnail.m_appliancePanels.length; i++ )
                                        {
                                            // Don't update if it's not for the same server
                                            if( thumbnail.m_appliancePanels[i].getIPAddress().compareTo(szIPAddressToSet) != 0 )
                                            {
                                                continue;
                                            }
                                            // Every panel with the same IP address as the one that
                                            // failed receives the new credentials, with true as
                                            // the second argument.
                                            thumbnail.m_appliancePanels[i].setUserCredentials(userCredentialsToSet, true);
                                        }
                                        // We have new credentials so let's try to connect once more
                                        continue;
                                    }
                                }
                            }
                            catch(ExceptionConstructorFailed e)
                            {
                                // A dialog that cannot be built is logged and the connect is tried
                                // again.
                                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                                continue;
                            }
                        }
                        // Reached after a connect with an accepted login, on any pass after the
                        // first, or when the login dialog was cancelled.
                        bThreadRunning = false;
                    }

                    if( thumbnail.m_bProductionTest == true )
                    {
                        // Give some time for the user to click PASS or FAIL
                        int i;
                        // Up to 2 seconds in 100 ms steps while the frame is not closing; once
                        // closing the steps run without sleeping.
                        for( i = 0; i < 20; i++ )
                        {
                            if(false == thumbnail.isClosing())
                            {
                                try
                                {
                                    Thread.sleep(100);
                                }
                                catch(InterruptedException e){}
                            }
                        }

                        // The iteration number passed here increases by one for each panel tested.
                        thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].productionTest(thumbnail.m_bProductionTestLocalPort, nIteration++);
                    }

                    try
                    {
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan starting time per server seconds: " + thumbnail.m_nSecondsPerServer);
                        // The bound is re-read every second, so a preferences change applies at
                        // once; while paused i is stepped back so the second does not count. For a
                        // 10-second view paused for 3 seconds the panel stays about 13 seconds.
                        // Only the alive flag ends this wait early.
                        for (int i = 0; i < thumbnail.m_nSecondsPerServer ; i++ )
                        {
                            if( thumbnail.isAlive() == false )
                            {
                                Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan JFrameThumbnail is not alive");
                                break;
                            }
                            Thread.sleep(1000); // One second delay
                            /* If scanning is paused, then we subtract a one from the loop
                               count to keep the loop in place*/
                            if (thumbnail.isScanPaused())
                            {
                                i--;
                            }
                        }
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan ending time per server seconds: " + thumbnail.m_nSecondsPerServer);
                    }
                    catch( InterruptedException e2 ) { }

                    // Disconnect the appliance since we are completely
                    // done with it and are about to work with
                    // the next appliance.
					if( thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].isConnectedForThumbnail() == true )
                    {
                        // Only a panel still connected for thumbnail use is disconnected, before
                        // the gap and the next panel.
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan disconnecting appliance");
                        thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].disconnect();
                    }

                    try
                    {
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan starting time between servers seconds: " + thumbnail.m_nSecondsBetweenServers);
                        // Same counting as the view loop, using the between-server time; a zero
                        // time skips the wait.
                        for (int i = 0; i < thumbnail.m_nSecondsBetweenServers; i++)
                        {
                            if(thumbnail.isAlive() == false)
                            {
                                Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan JFrameThumbnail is not alive");
                                break;
                            }
                            Thread.sleep(1000); // One second delay
                            /* If scanning is paused, then we subtract a one from the loop
                               count to keep the loop in place*/
                            if(thumbnail.isScanPaused())
                            {
                                i--;
                            }
                        }
                        Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan ending time between servers seconds: " + thumbnail.m_nSecondsBetweenServers);
                    }
                    catch(InterruptedException e2){}
                }
                else
                {
                    // Logs why the panel was skipped: scan disabled or an interactive session
                    // running.
                    Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan did not scan, isScanEnabled:" +
						        thumbnail.m_appliancePanels[ thumbnail.m_nCurrentPanel ].isScanEnabled() +
								" isThisDeviceIDSessionRunning:" + (DSPathInteractiveSession!= null));
                }
                // Goto next appliance
                thumbnail.m_nCurrentPanel++;
                // After the last of, say, three panels the index reaches 3: in production test
                // mode the result items are enabled, completion is reported and the loop ends;
                // otherwise the index wraps to 0 and later passes no longer prompt for
                // credentials.
                if( thumbnail.m_nCurrentPanel < thumbnail.m_appliancePanels.length )
                {
                    try
                    {
                        Thread.sleep(100); // Short delay before the next appliance
                    }
                    catch(InterruptedException e){}
                }
                else if( thumbnail.m_bProductionTest == true )
                {
                    thumbnail.jMenuItemProductionTestPass.setEnabled(true);
                    thumbnail.jMenuItemProductionTestFail.setEnabled(true);
					thumbnail.m_ifaceProductionTest.thumbnailsComplete(thumbnail.getTitle());
					break;
                }
                else
                {
                    thumbnail.m_nCurrentPanel = 0;
                    bFirstPass = false;
                }
            }

            // Now let's clean up any thumbnail resources.
            // the thumbnail panels must be terminated
            // to shut down any callback threads. If we
            // didn't do this the callback threads would
            // still be running and try to reference this
            // JFrameThumbnail, which would cause an exception
            for( int i = 0; i < thumbnail.m_appliancePanels.length; i++ )
            {
                // Each panel is terminated whatever the exit reason; entries are only set to null
                // when the frame is closing or no longer alive, so after a finished production
                // test the panels stay in the array.
                thumbnail.m_appliancePanels[ i ].terminateThumbnail();
                // once the frame is closing we can remove the thumbnail panel for garbage collection
                if( thumbnail.isClosing() || !thumbnail.isAlive() )
                {
                    thumbnail.m_appliancePanels[ i ] = null;
                }
            }
            Trace.logInfo(TRACE_CONTEXT, "JFrameThumbnail.threadScan leaving threadScan");
            // Cleared as the last step, after all panels have been terminated.
            thumbnail.m_bThreadScanActive = false;
        }
	}
}
