/*
 * Shows one appliance as a scaled-down live video thumbnail with a status LED and an optional
 * server-name title, and turns a double click or a popup-menu choice into a full interactive
 * viewer session. The constructor fixes the bitmap size and decimation factor and lays out the
 * drawing panel, LED and label, and init() then prepares the drawing panel. avspConnect opens an
 * SSL control socket and runs the AVSP login. On success it opens a second video socket and wraps
 * both stream pairs in an ApplianceSessionAVSP, which either draws into this panel as a thumbnail
 * or into its own interactive window. Login failures become LED tooltips for thumbnails, or
 * dialogs, re-login prompts and preemption retries for interactive requests. The fields
 * m_applianceSession, m_bConnectingSession, m_bFrameActive and m_bConnectedForThumbnail are shared
 * by the event thread, the launch threads and the cancel-polling thread, and the disconnect
 * methods sleep so that a following connect starts only after a fixed pause.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.border.BevelBorder;

/** Container for a <code>JPanelAppliance</code> and a title specific to an Appliance.
 *  This container controls the <code>JPanelAppliance</code> and the thumbnail session.
 *  If a user double clicks on the <code>JPanelAppliance</code> an interactive session
 *  is launched.
 */
public class JPanelApplianceThumbnailTitle extends JPanel implements InterfaceViewWindow,
                                                                     InterfaceNotifyOnClosing
{
    /**
     * Localized strings for tooltips, menu items, dialog titles and login failure messages; a key
     * missing from the bundle makes getString throw MissingResourceException at the point of use,
     * not at class load.
     */
    static final ResourceBundle RES = ResourceBundle.getBundle( "com.valtarex.video.Res" );

    /**
     * Size codes accepted by the constructor and sizeThumbnail. Each selects a source bitmap size
     * and a decimation factor, and the video area is the bitmap width and height divided by that
     * factor. Any code not in the switch, including 0, falls to the 32x24 branch, where 640x480
     * divided by 7 gives 91x68 with integer division.
     */
    public static final int THUMBNAILSIZE_32x24                 =  1;
    public static final int THUMBNAILSIZE_40x30                 =  2;
    public static final int THUMBNAILSIZE_60x45                 =  3;
    public static final int THUMBNAILSIZE_64x48                 =  4;
    public static final int THUMBNAILSIZE_80x60                 =  5;
    public static final int THUMBNAILSIZE_120x90                =  6;
    public static final int THUMBNAILSIZE_128x96                =  7;
    public static final int THUMBNAILSIZE_160x120               =  8;
    public static final int THUMBNAILSIZE_213x160               =  9;
    public static final int THUMBNAILSIZE_240x180               = 10;
    public static final int THUMBNAILSIZE_320x240               = 11;
    public static final int THUMBNAILSIZE_416x312               = 12;
    public static final int THUMBNAILSIZE_512x384               = 13;
    public static final int THUMBNAILSIZE_640x480               = 14;

    /**
     * Trace context used by the log calls in this class; two socket-connect logs in avspConnect
     * pass the same text as a literal instead.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Control connection port, wrapped in SSL in avspConnect; the video port below is a plain
     * socket that is opened only after the login returns status 0.
     */
    private static final int PORT_NUMBER_AVSP_SSL = 2068;
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;    /* AVSP video session port */

    /**
     * Byte size of the BufferedInputStream placed on both the control socket and the video socket.
     */
    private static final int INPUT_BUFFER_SIZE = 32768;

    /**
     * Pixel height of the strip under the video that holds the LED and the title; it is added to
     * the panel height only when a title is shown.
     */
    private static final int LED_HEIGHT = 20;

    /**
     * Second counts passed to wait(int), which sleeps them in 100 ms ticks: the pause after a
     * direct appliance disconnect, and the longer pause used when the first path goes through a
     * cascade channel.
     */
    private static final int APPLIANCE_DISCONNECT_TIME = 3;          /*      3 seconds */
    private static final int UPDATE_VIDEO_IMG_TIME = 3;              /*      3 seconds */
    private static final int CASCADE_SWITCH_DISCONNECT_TIME = 15;    /*     15 seconds */

    /**
     * Source bitmap size and decimation factor chosen by the size switch; width/factor by
     * height/factor is the pixel size of the video area, e.g. 832/2 by 624/2 gives 416x312. Only
     * the constructor and sizeThumbnail change them, and each thumbnail ApplianceSessionAVSP
     * receives the values current when it is created.
     */
    private int m_nBitmapWidth;
    private int m_nBitmapHeight;
    private int m_nDecimationFactor;

    /**
     * DSPath entries for this appliance in connection order. Index 0 supplies the server name, the
     * IP address and the cascade check, so the vector must hold at least one entry or
     * getFirstDSPath throws from Vector.get(0).
     */
    private Vector m_vDSPaths; 

    /** Panel used to draw Appliance */
    private JPanelAppliance m_appliancePanel = null;

    /** <code>InterfaceApplianceSession</code> used to communicate with the appliance */
    private InterfaceApplianceSession m_applianceSession;

    /** <code>m_bConnectingSession == true</code> when the <code>connectAppliance()</code> is running.  */
    private boolean m_bConnectingSession = false;

    /** <code>InterfaceViewer</code> used by <code>ApplianceSession</code> */
    private InterfaceViewer m_iFaceViewer = null;

    /** <code>m_bFrameActive == true</code> when a interactive session is active for this container.  */
    private boolean m_bFrameActive = false;

    /** <code>m_bDisplayTitle == true</code> when a title is to be displayed on the viewer.  */
    private boolean m_bDisplayTitle = false;

    /** Label used for the title of this viewer.  */
    private JLabel m_labelName;

    /** Used to restore foreground color.  */
    private Color m_colorForegroundLabel;

    /** User credentials used during login */
    private UsernamePassword m_userCredentials;

    /** Indicates if user credentials have been set */
    private boolean m_bUserCredentialsSet = false;

    /** Visual connection state indicator */
    private JLed m_led;

    /** Scan time for this appliance */
    private int m_nScanTime;

    /** Indicated that scanning is enabled/disabled for this appliance */
    private boolean m_bScanEnabled = true;


    /** <code>m_bConnectedForThumbnail == true</code> when a thumbnail session
     *  has connected to an appliance.
     *
     *  @see #disconnectAppliance()
     *  @see #isConnectedForThumbnail()
     */
    private boolean m_bConnectedForThumbnail = false;

    /** <code>m_bEnableMouseClicks == true</code> when mouse clicks on the appliance should be processed */
    private boolean m_bEnableMouseClicks = true;

    /** Thumbnail container <code>JFrame</code> that contains this <code>JPanel</code>  */
    private JFrameThumbnail m_frameThumbnail;
    
    /**
     * Records whether the last preemption offer named the local-port user (statuses 50 and 53) or
     * a remote user (statuses 51 and 54), so that a later status 52 names the right party in the
     * rejection message.
     */
    boolean m_bLocalUserUsingChannelWeArePreempting = false;
    /**
     * Waiting-for-preemption dialog created after the user accepts a timed preemption offer;
     * ThreadCheckUserCancel shows it and polls it, and avspConnect hides it and drops the
     * reference once the login call returns or the user cancels.
     */
    private InterfaceElapsedTimeDialog m_dlgElapsed = null;
    /**
     * Written by ThreadCheckUserCancel when the waiting dialog's cancel button is pressed.
     * avspConnect resets it on entry and checks it before opening the socket, after the socket
     * opens and after the login call.
     */
    private boolean m_bUserCancelled = false;

    /**
     * Control-socket streams from the latest avspConnect attempt. They are handed to the new
     * session on success and closed on every failure path, and ThreadCheckUserCancel reaches the
     * socket through m_disAppliance to abort a login that is still pending.
     */
    private DataOutputStreamEndian m_dosAppliance = null;
    private DataInputStreamEndian  m_disAppliance = null;

    /**
     * Video-socket streams, opened only after a login status of 0. They stay null until the first
     * such attempt, so a close call on them in a failure path throws NullPointerException, which
     * the surrounding empty catch absorbs.
     */
    private DataOutputStreamEndian m_dosApplianceVideo = null;
    private DataInputStreamEndian m_disApplianceVideo = null;

    /** Creates JPanelApplianceThumbnailTitle.
     *  @param a_vDSPaths Paths to the Appliance being viewed.
     *  @param a_szIFaceViewer Class name of the <code>InterfaceViewer</code> to use;
     *                         empty to use <code>PersistentStorage</code>.
     *  @param a_userCredentials User credentials used during login.
     *  @param a_bDisplayTitle == true when a title is to be displayed on the viewer.
     *  @param a_nThumbnailSize Size of <code>JPanelApplianceThumbnailTitle</code> to create
     *  @param a_nScanTime Amount of time appliance is to be viewed.
     *  @param a_frameThumbnail Thumbnail frame containing this panel.
     */
    public JPanelApplianceThumbnailTitle( Vector a_vDSPaths,
                                          String      a_szIFaceViewer,
                                          UsernamePassword    a_userCredentials,
                                          boolean     a_bDisplayTitle,
                                          int         a_nThumbnailSize,
                                          int         a_nScanTime,
                                          JFrameThumbnail   a_frameThumbnail
                                        )
    {
        // The vector is kept by reference. connectAppliance walks it in order, and the name,
        // address and cascade checks read element 0.
        m_vDSPaths = a_vDSPaths;

        m_userCredentials = new UsernamePassword( a_userCredentials );

        m_bDisplayTitle = a_bDisplayTitle;
        m_nScanTime = a_nScanTime;
        m_frameThumbnail = a_frameThumbnail;

        // An empty class name selects PersistentStorage as the viewer. Otherwise the named class
        // is loaded by reflection and must have a public no-argument constructor and implement
        // InterfaceViewer. Any failure, including a bad cast, is only logged and leaves
        // m_iFaceViewer null, and that value is then passed to every session this panel creates. A
        // null name throws at length().
        if( a_szIFaceViewer.length() == 0 )
        {
            m_iFaceViewer = new PersistentStorage();
        }
        else
        {
            try
            {
                m_iFaceViewer = (InterfaceViewer)(Class.forName( a_szIFaceViewer ).newInstance());
            }
            catch( Exception e )
            {
                Trace.logError( TRACE_CONTEXT, "Bad szIFaceViewer", e );
            }
        }


        // Maps the size code to bitmap size and decimation factor with integer division; e.g.
        // THUMBNAILSIZE_213x160 gives 640/3 = 213 by 480/3 = 160. sizeThumbnail repeats this
        // table, so the two must be changed together.
        switch( a_nThumbnailSize )
        {
            case THUMBNAILSIZE_40x30:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 6;
                break;

            case THUMBNAILSIZE_60x45:
                m_nBitmapWidth = 960;
                m_nBitmapHeight = 720;
                m_nDecimationFactor = 8;
                break;

            case THUMBNAILSIZE_64x48:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 6;
                break;

            case THUMBNAILSIZE_80x60:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 5;
                break;

            case THUMBNAILSIZE_120x90:
                m_nBitmapWidth = 960;
                m_nBitmapHeight = 720;
                m_nDecimationFactor = 7;
                break;

            case THUMBNAILSIZE_128x96:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 5;
                break;

            case THUMBNAILSIZE_160x120:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 4;
                break;

            case THUMBNAILSIZE_213x160:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 3;
                break;

            case THUMBNAILSIZE_240x180:
                m_nBitmapWidth = 960;
                m_nBitmapHeight = 720;
                m_nDecimationFactor = 6;
                break;

            case THUMBNAILSIZE_320x240:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 2;
                break;

            case THUMBNAILSIZE_416x312:
                m_nBitmapWidth = 832;
                m_nBitmapHeight = 624;
                m_nDecimationFactor = 2;
                break;

            case THUMBNAILSIZE_512x384:
                m_nBitmapWidth = 1024;
                m_nBitmapHeight = 768;
                m_nDecimationFactor = 2;
                break;

            case THUMBNAILSIZE_640x480:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 1;
                break;

            case THUMBNAILSIZE_32x24:
            default:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 7;
                break;
        }

        // Windows gets a JPanelAppliance and other systems get a JPanelApplianceNonBuffered.
        // Everything after this line uses the panel only through the JPanelAppliance type.
        if( OS.isWindows() == true )
        {
            m_appliancePanel = new JPanelAppliance();

        }
        else
        {
            m_appliancePanel = new JPanelApplianceNonBuffered();
        }


        
        // With a null layout every child is placed by absolute bounds: the video panel at the
        // origin, the LED just below the video, and the label to the right of the LED.
        this.setLayout( null );
        this.add( m_appliancePanel );
        m_appliancePanel.setLocation( 0, 0 );


        // The LED sits 5 pixels below the bottom of the video area; for a 160x120 video that is y
        // = 125. Its width comes from its icon, and the label layout below reads that width.
        m_led = new JLed( this, 0, (m_nBitmapHeight/m_nDecimationFactor) + 5 );
        this.add( m_led );
        m_led.validate();

        // With a title the panel height grows by LED_HEIGHT; for 160x120 the panel becomes
        // 160x140. That size is also set as the preferred size, so a layout manager in the parent
        // keeps it.
        if( m_bDisplayTitle == true )
        {
            m_labelName = new JLabel( getServerName() );
            this.add( m_labelName );

            // The label takes the width left over after the LED. The left margin works out to (w -
            // led - (w - led))/2, which is always 0, so the label starts exactly where the LED
            // ends, at the bottom edge of the video.
            int nLabelMaxWidth = m_nBitmapWidth/m_nDecimationFactor - m_led.getWidth();
            int nLeftMargin = (m_nBitmapWidth/m_nDecimationFactor - m_led.getWidth() - nLabelMaxWidth)/2;
            m_labelName.setBounds( m_led.getWidth() + nLeftMargin, m_nBitmapHeight/m_nDecimationFactor, nLabelMaxWidth, LED_HEIGHT );
            m_labelName.setHorizontalAlignment( javax.swing.SwingConstants.CENTER );
            m_labelName.setVerticalAlignment( javax.swing.SwingConstants.TOP );

            m_labelName.setVisible( true );

            m_labelName.getBounds();

            // Saved so the disconnect and failed-connect paths can put the label back to its
            // original colour with setForeground.
            m_colorForegroundLabel = m_labelName.getForeground();

            Dimension dimension = new Dimension( m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor + LED_HEIGHT );
            super.setSize( dimension );
            super.setPreferredSize( dimension );
        }
        else
        {
            // Without a title only setSize is called; the preferred size is left at its default.
            Dimension dimension = new Dimension( m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor );
            super.setSize( dimension );
        }

        setOpaque( false );

        validate();


        // The listener is on the video panel, not on this container, so clicks on the LED or on
        // the title strip start nothing.
        m_appliancePanel.addMouseListener( new MouseAdapter()
        {
            public void mousePressed( MouseEvent mouseEvent )
            {
                appliancePanel_mousePressed( mouseEvent );
            }
            public void mouseReleased( MouseEvent mouseEvent )
            {
                appliancePanel_mouseReleased( mouseEvent );
            }
        });
    }

    /**
     * Must run after construction and before any connect. It initializes the video panel with no
     * session, at the bitmap size over a 1024x768 frame and at this decimation factor, makes the
     * panel visible, and sets a tooltip from the IDS_Thumbnail_Tooltip pattern with the server
     * name as argument {0}.
     */
    public void init()
    {
        m_appliancePanel.initPanelAppliance( null, 0, 0, m_nBitmapWidth, m_nBitmapHeight, 1024, 768, m_nDecimationFactor, false );
        m_appliancePanel.setVisible(true);

        this.setVisible( true );

        String szToolTip = RES.getString( "IDS_Thumbnail_Tooltip" );
        Object[] aszParams = { getServerName() };
        szToolTip = java.text.MessageFormat.format( szToolTip, aszParams );
        setComponentTooltipText( m_appliancePanel, szToolTip );
    }

    /** Sets m_bScanEnabled
     *
     *  @param a_bScanEnabled == true when scanning is enabled.
     */
    public void setScanEnabled( boolean a_bScanEnabled )
    {
        // Only thumbnail connects check this flag; avspConnect ignores it for interactive
        // requests.
        m_bScanEnabled = a_bScanEnabled;
    }

    /** Indicates if scan is enabled.
     *
     *  @return true if scan is enabled.
     */
    public boolean isScanEnabled()
    {
        return m_bScanEnabled;
    }
    
    /**
     * Get the ApplianceSession corresponding to this appliance
     * 
     * return the ApplianceSession
     */
    public InterfaceApplianceSession getApplianceSession()
    {
    	// Null while no session exists and after a disconnect or an interactive close; avspConnect
    	// sets it.
    	return m_applianceSession;
    }

    /** Sets up connections with the Appliance being used by this container.
     *
     *  @return true if a session was established.
     */
    public boolean connectAppliance( boolean a_bConnectForThumbnail, AVSPStatus a_avspStatus )
    {
        // Starts false, so an empty path vector returns false without any connection attempt.
        boolean bRet = false;
        DSPath dsPath = null;
        
        // Try to connect to each DSPath associated with this thumbnail viewer, in the order in which they were added
        // Usually this list will have only one DSPath, but cascaded channels can have two DSPaths
        for (int i=0; i<m_vDSPaths.size(); i++)
        {
        	// Only the last path may show error dialogs. For example, with two paths a failed
        	// first attempt stays silent and only a failure on the second reaches the user. For a
        	// thumbnail connect this flag changes nothing, because thumbnails report through the
        	// LED.
        	boolean bDisplayErrorMessage = (i == m_vDSPaths.size()-1);
        	dsPath = (DSPath)m_vDSPaths.get(i);
        	
        	// The same a_avspStatus is reused for every path, so after the loop it holds the
        	// status from the last attempt made.
        	bRet = avspConnect( a_bConnectForThumbnail, dsPath, a_avspStatus, bDisplayErrorMessage);
           	
        	// If we successfully connected, there's no need to try to connect to more DSPaths
        	if (bRet) break;
        	
        }
        
		return bRet;
    }
    
    /**
     * Runs the login loop against one path and returns true only if a session exists at the end.
     * a_bConnectForThumbnail chooses between a session that draws into this panel and one that
     * opens a separate interactive window.
     */
    public boolean avspConnect( boolean a_bConnectForThumbnail, DSPath a_dsPath, AVSPStatus a_avspStatus, boolean a_bDisplayErrorMessage)
    {
    	
        /* thumbnail connects are skipped while scanning is disabled */
        if( (a_bConnectForThumbnail == true) && (m_bScanEnabled == false) )
        {
            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance " +
                                          "bConnectForThumbnail:" + a_bConnectForThumbnail + " m_bScanEnabled:" + m_bScanEnabled +
                                          " returning without attempting connect" );
            return false;
        }

        /* we already have an appliance session, dont start another */
        if( m_applianceSession != null )
        {
            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance m_applianceSession != null returning without attempting connect" );
            // For an interactive request while a session already exists, the existing window is
            // raised and false is returned without connecting.
            if( a_bConnectForThumbnail == false )
            {
                m_applianceSession.getApplianceWindow().bringWindowToTop();
            }
            return false;
        }

        m_applianceSession = null;
        // Marks a connect as in progress; disconnectAppliance and launchInteractiveSession poll
        // this flag until it is cleared after the loop.
        m_bConnectingSession = true;

        // Only titled thumbnails show the connecting LED, so isConnecting stays false for untitled
        // ones and for interactive requests.
        if( (a_bConnectForThumbnail == true) && (m_bDisplayTitle == true) )
        {
            m_led.setLedState( JLed.LED_STATE_CONNECTING );
        }

        // The loop repeats while bLogin or bReLogin is true. bLogin carries an accepted preemption
        // into the next login request, and bReLogin carries a confirmed login dialog. Both are
        // reset as soon as a login call returns, so a failure status with no new prompt ends the
        // loop.
        boolean bReLogin = false;
        boolean bLogin = false;
        m_bUserCancelled = false;

        do
        {
            try
            {
                // This check comes first for the following case: a cancel pressed while the
                // previous pass's login call was blocked closes that socket. That pass then leaves
                // through the catch with bLogin still true, and this check turns the extra pass
                // into a clean exit.
                if (m_bUserCancelled == true)
                {
                    if (m_dlgElapsed != null)
                    {
                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed = null;
                    }                    
                    bLogin = false; 
                    throw new ExceptionRequestFailed("User Cancelled");
                }
                // Control connection to the SSL port of the path's IP address. Any exception from
                // here on lands in the catch below, which records status 100 and closes the
                // streams.
                Socket socketAppliance = SSLHelper.createSSLSocket(
                        new Socket( a_dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL ),
                        a_dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL, 30000, null, null, null);
                Trace.logInfo("VideoViewerTrace", "(JPanelApplianceThumbnailTitle connectAppliance) Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString() );

                // Second cancel check, made after the socket opens and before any login data is
                // sent.
                if (m_bUserCancelled == true)
                {
                    if (m_dlgElapsed != null)
                    {
                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed = null;
                    }                    
                    bLogin = false; 
                    throw new ExceptionRequestFailed("User Cancelled");
                }

                BufferedOutputStream bosAppliance = new BufferedOutputStream( socketAppliance.getOutputStream() );
                BufferedInputStream  bisAppliance =  new BufferedInputStream( socketAppliance.getInputStream(), INPUT_BUFFER_SIZE );

                m_dosAppliance = new DataOutputStreamEndian( bosAppliance );
                m_disAppliance  = new DataInputStreamEndian ( bisAppliance, socketAppliance );

                // The 30-second read timeout covers only the login exchange. It is reset to 0
                // afterwards, so reads on this socket block without limit once the session owns
                // it.
                socketAppliance.setSoTimeout( 30000 );
                // Sends the stored user name and password together with the bLogin flag.
                // Afterwards a_avspStatus is read for the login status, for the two random values
                // used in the video handshake and, on failure, for the other user's name and the
                // preemption settings.
                DSConnect.dsConnectApplianceAVSP( m_dosAppliance, m_disAppliance, a_dsPath, m_userCredentials.getUsername(), m_userCredentials.getPassword(), bLogin, a_avspStatus );
                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance avspStatus.getLoginStatus: " + a_avspStatus.getLoginStatus() );
                socketAppliance.setSoTimeout( 0 );
                bLogin = bReLogin = false;

                // Any waiting-for-preemption dialog from an earlier pass is hidden as soon as the
                // appliance answers, whatever the answer is.
                if (m_dlgElapsed != null)
                {
                    m_dlgElapsed.setVisible(false);
                    m_dlgElapsed = null;
                }

                if( m_bUserCancelled == true )
                {
                    bLogin = false;
                    throw new ExceptionRequestFailed( "User Cancelled" );
                }

                // Status 0 is the only success value. Any other status closes the control streams
                // and goes to the LED or dialog handling below.
                if( a_avspStatus.getLoginStatus() == 0 )
                {
                    // The video socket is opened without SSL. Its 30-second timeout applies only
                    // to the video handshake and is reset to 0 once the handshake succeeds.
                    Socket socketVideoTemp = new Socket( InetAddress.getByName( a_dsPath.getIPAddress() ), PORT_NUMBER_AVSP_VIDEO );
                    Trace.logInfo("VideoViewerTrace", "(JPanelApplianceThumbnailTitle connectAppliance)Video Socket connected to: " + socketVideoTemp.getInetAddress().getHostAddress().toString() );

                    socketVideoTemp.setSoTimeout( 30000 );
                    BufferedOutputStream bosApplianceVideo = new BufferedOutputStream( socketVideoTemp.getOutputStream() );
                    BufferedInputStream  bisApplianceVideo = new BufferedInputStream ( socketVideoTemp.getInputStream(), INPUT_BUFFER_SIZE );

                    m_dosApplianceVideo = new DataOutputStreamEndian( bosApplianceVideo );
                    m_disApplianceVideo = new DataInputStreamEndian ( bisApplianceVideo, socketVideoTemp );

                    // The handshake uses both random values from the control login. If it returns
                    // false, all four streams are closed and no session is created, so the method
                    // returns false even though the login status is 0.
                    if( DSConnect.dsConnectVideoAVSP( m_dosApplianceVideo, m_disApplianceVideo, a_avspStatus.getClientRandom(), a_avspStatus.getApplianceRandom() ) == true )
                    {
                        socketVideoTemp.setSoTimeout( 0 );

                        // Thumbnail session: it draws into this panel at the thumbnail bitmap size
                        // and decimation factor. This is the only place m_bConnectedForThumbnail
                        // becomes true, and the session is told to notify this panel when it
                        // closes.
                        if( a_bConnectForThumbnail == true )
                        {
                            m_led.setLedState( JLed.LED_STATE_CONNECTED );

                            m_applianceSession = new ApplianceSessionAVSP( this, m_nBitmapWidth, m_nBitmapHeight, m_nDecimationFactor, m_iFaceViewer, a_dsPath, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo, false, false, true );
                            if( m_applianceSession != null )
                            {
                                connectedForThumbnail( true );
                                m_applianceSession.setNotifyOnClosing( this );
                            }

                        }
                        else
                        {
                            // Interactive session: a separate window titled from
                            // IDS_Video_Viewer_Session with the path's server name. m_bFrameActive
                            // then makes disconnectAll and launchInteractiveSession treat this
                            // panel as hosting an interactive window.
                            String szMessageFormat = RES.getString( "IDS_Video_Viewer_Session" );
                            Object[] aszParams = { a_dsPath.getServerName() };
                            String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParams );

                            m_applianceSession = new ApplianceSessionAVSP( m_iFaceViewer, a_dsPath, szTitle, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo );
                            if( m_applianceSession != null )
                            {
                                m_applianceSession.setNotifyOnClosing( this );
                                m_bFrameActive = true;
                            }
                        }
                    }
                    else
                    {
                        try
                        {
                            m_dosAppliance.close();
                        }
                        catch(Exception e){}

                        try
                        {
                            m_disAppliance.close();
                        }
                        catch(Exception e){}

                        try
                        {
                            m_dosApplianceVideo.close();
                        }
                        catch(Exception e){}

                        try
                        {
                            m_disApplianceVideo.close();
                        }
                        catch(Exception e){}
                    }
                }
                else
                {
                    // Login refused: the control streams are closed; the video streams were never
                    // opened on this pass.
                    Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance login failed" );
                    try
                    {
                        m_dosAppliance.close();
                    }
                    catch(Exception e){}

                    try
                    {
                        m_disAppliance.close();
                    }
                    catch(Exception e){}

                    // Thumbnails report failure only through the LED. When another interactive
                    // session is running on one of the paths, the LED is set to CONNECT_SUCCEEDED,
                    // which hides it, instead of showing the offline icon.
                    if( a_bConnectForThumbnail == true )
                    {
                        if( getDSPathInteractiveSession() != null )
                        {
                            m_led.setLedState( JLed.LED_STATE_CONNECT_SUCCEEDED, getLoginFailureReason( a_avspStatus ) );
                        }
                        else
                        {
                            m_led.setLedState( JLed.LED_STATE_CONNECT_FAILED, getLoginFailureReason( a_avspStatus ) );
                        }
                    }
                    else  /* display errors for interactive session */
                    {
                        // Interactive requests show dialogs only for the last path; earlier paths
                        // just log the failure.
                        if( a_bDisplayErrorMessage == true )
                        {
	                        String szMessageFormat;
	                        
                            // Each status maps to one reaction. Statuses 1 and 2 show a message
                            // and a login dialog and retry when OK is pressed. Statuses 6, 11, 19,
                            // 21, 50, 51, 53 and 54 ask whether to preempt and retry with bLogin
                            // set if the user agrees. Status 52 reports a rejected preemption. The
                            // rest show a single message, which ends the loop.
                            switch( a_avspStatus.getLoginStatus() )
                            {
                            case 1:
                                bLogin = false;

                                /* we may already have an instance of the login dialog,
                                   need to ensure login retry code is executed only one. */
                                synchronized( JFrameThumbnail.m_bModalDlgRequest )
                                {
                                    // The lock on the static JFrameThumbnail object is held while
                                    // the modal dialog is open, so any other thumbnail reaching
                                    // this code waits until the user closes this dialog. The
                                    // dialog is given m_userCredentials, and a retry sends
                                    // m_userCredentials again.
                                    Message.show( getParentFrame(), RES.getString( "IDS_Invalid_UserName" ) );

                                    JDialogLogin dlgLogin = new JDialogLogin( getParentFrame(), RES.getString( "IDS_Login" ), m_userCredentials );
                                    WindowTooltip.setTooltipToBeDisplayed( false );
                                    dlgLogin.setModal( true );
                                    dlgLogin.setVisible( true );
                                    WindowTooltip.setTooltipToBeDisplayed( true );

                                    if( dlgLogin.wasOkPressed() == true )
                                    {
                                        // bReLogin alone drives the retry; bLogin stays false, so
                                        // the next login is an ordinary one without a preemption
                                        // request.
                                        bReLogin = true;
                                    }
                                }
                                break;

                            case 2:
                                bLogin = false;

                                /* we may already have an instance of the login dialog,
                                   need to ensure login retry code is executed only one. */
                                synchronized( JFrameThumbnail.m_bModalDlgRequest )
                                {
                                    // Same flow as status 1, but with the invalid-password
                                    // message.
                                    Message.show( getParentFrame(), RES.getString( "IDS_InvalidPassword" ) );

                                    JDialogLogin dlgLogin = new JDialogLogin( getParentFrame(), RES.getString( "IDS_Login" ), m_userCredentials );
                                    WindowTooltip.setTooltipToBeDisplayed( false );
                                    dlgLogin.setModal( true );
                                    dlgLogin.setVisible( true );
                                    WindowTooltip.setTooltipToBeDisplayed( true );

                                    if( dlgLogin.wasOkPressed() == true )
                                    {
                                        bReLogin = true;
                                    }
                                }
                                break;

                            // Statuses 3, 4, 5, 7, 8, 9, 10, 12 and 13 differ only in the message
                            // passed to UserNotification; status 4 also names the user who holds
                            // the channel.
                            case 3:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_Access_Denied" ) );
                                break;

                            case 4:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewingChannelInUse( a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_In_Use" ), a_avspStatus.getUserName() );
                                break;

                            case 5:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_Not_Found" ) );
                                break;

                            case 6:
                                bLogin = false;

                                 {
                                    // A pending-connection dialog stored under this path's
                                    // toString text means a request for the same path is already
                                    // outstanding. That dialog is brought to the front and no new
                                    // preemption prompt is shown, so bLogin stays false and the
                                    // loop ends.
                                    Hashtable htPendingConnections = videoViewer.m_htPendingConnections;
                                    Enumeration enumKeys = htPendingConnections.keys();
                                    boolean bFound = false;

                                    while( enumKeys.hasMoreElements() == true )
                                    {
                                        String szKey = (String)enumKeys.nextElement();
                                        
                                        if( szKey.compareTo(a_dsPath.toString()) == 0 )
                                        {
                                            JDialog dlgPendingConnection = (JDialog)htPendingConnections.get( szKey );
                                            dlgPendingConnection.toFront();
                                            bFound = true;
                                            break;
                                        }
                                    }

                                    if( bFound == false )
                                    {
                                        // No pending dialog was found, so the user's answer to the
                                        // preemption prompt decides whether the loop retries with
                                        // bLogin true.
                                        bLogin = UserNotification.ServerNotAvailableCanBePreempted( a_dsPath.getDisplayName(), a_avspStatus.getUserName(), false );
                                    }
                                }
                                break;

                            case 7:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_In_Use_By_Local_User" ) );
                                break;

                            case 8:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_All_Channels_In_Use" ) );
                                break;

                            case 9:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Insufficient_Access_Rights" ) );
                                break;

                            case 10:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_User_Locked_Out" ) );
                                break;

                            case 11:
                                // Asks about preempting, with the local-port text passed where a
                                // user name would go; this status creates no waiting dialog.
                                bLogin = UserNotification.ServerNotAvailableCanBePreempted( a_dsPath.getDisplayName(), RES.getString( "IDS_Switch_Local_Port" ), false );
                                break;

                            case 12:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_In_Use_By_Exclusive_Local_User" ) );
                                break;

                            case 13:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_Upgrade_In_Progress" ) );
                                break;

                            // Builds a three-part message: the title from
                            // BrandNaming.getServerName, the holder's name inserted into
                            // IDS_CHANNEL_IN_USE_BY, and both combined in
                            // IDS_CHANNEL_IN_USE_WITH_REASON. The dialog is informational only,
                            // and the loop ends.
                            case 18:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance" );
                                bLogin = false;

                                {
                                    szMessageFormat = RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" );
                                    Object[] aszParamsTitle = { BrandNaming.getServerName( false, true ) };
                                    String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParamsTitle );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_BY" );
                                    Object[] aszParamsMessage = { a_avspStatus.getUserName() };
                                    String szMessage = java.text.MessageFormat.format( szMessageFormat, aszParamsMessage );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_WITH_REASON" );
                                    Object[] aszParamsReason = { a_dsPath.getDisplayName(), szMessage };
                                    String szReason = java.text.MessageFormat.format( szMessageFormat, aszParamsReason );

                                    JOptionPane.showMessageDialog( null, szReason, szTitle, JOptionPane.INFORMATION_MESSAGE );
                                }
                                break;

                            // Built like status 18 but asked as a yes/no question. Yes sets
                            // bLogin, so the next pass repeats the login with bLogin true; no
                            // waiting dialog is created.
                            case 19:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance" );
                                {
                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_BY" );
                                    Object[] aszParamsServerInUse = { a_avspStatus.getUserName() };
                                    String szServerInUseWithReason = java.text.MessageFormat.format( szMessageFormat, aszParamsServerInUse );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" );
                                    Object[] aszParamsServerNotAvailable = { a_dsPath.getDisplayName(), szServerInUseWithReason };
                                    String szServerNotAvailable = java.text.MessageFormat.format( szMessageFormat, aszParamsServerNotAvailable );

                                    szMessageFormat = RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" );
                                    Object[] aszParamsTitle = { BrandNaming.getServerName( true, true ) };
                                    String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParamsTitle );

                                    bLogin = JOptionPaneFixedSize.showConfirmDialog( null, szServerNotAvailable, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;
                                }
                                break;

                            // Local-user counterpart of 18: the reason is the fixed local-user
                            // string instead of the holder's name.
                            case 20:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance" );
                                bLogin = false;

                                {
                                    szMessageFormat = RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" );
                                    Object[] aszParamsTitle = { BrandNaming.getServerName( false, true ) };
                                    String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParamsTitle );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_WITH_REASON" );
                                    Object[] aszParamsReason = { a_dsPath.getDisplayName(), RES.getString( "IDS_Channel_In_Use_By_Local_User" ) };
                                    String szReason = java.text.MessageFormat.format( szMessageFormat, aszParamsReason );

                                    JOptionPane.showMessageDialog( null, szReason, szTitle, JOptionPane.INFORMATION_MESSAGE );
                                }
                                break;

                            // Local-user counterpart of 19, again without a waiting dialog.
                            case 21:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance" );
                                {
                                    String szServerInUseWithReason = RES.getString( "IDS_Channel_In_Use_By_Local_User" );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" );
                                    Object[] aszParamsServerNotAvailable = { a_dsPath.getDisplayName(), szServerInUseWithReason };
                                    String szServerNotAvailable = java.text.MessageFormat.format( szMessageFormat, aszParamsServerNotAvailable );

                                    szMessageFormat = RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" );
                                    Object[] aszParamsTitle = { BrandNaming.getServerName( false, true ) };
                                    String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParamsTitle );

                                    bLogin = JOptionPaneFixedSize.showConfirmDialog( null, szServerNotAvailable, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;
                                }
                                break;

                            // Remote user, preemptable with a timeout. The local-user flag is
                            // cleared for a possible later 52. On Yes, the waiting dialog is
                            // created with the other user's name, whether that user may reject,
                            // and the timeout. ThreadCheckUserCancel is then started to show the
                            // dialog and watch its cancel button while the next pass blocks in the
                            // login call.
                            case 51:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );
                                m_bLocalUserUsingChannelWeArePreempting = false;
                                bLogin = UserNotification.ServerNotAvailableCanBePreempted( a_dsPath.getDisplayName(), a_avspStatus.getUserName(), false );

                                if( bLogin == true )
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption( null, a_avspStatus.getUserName(), a_avspStatus.canOtherUserRejectPreemption(), a_avspStatus.getPreemptionTimeout() );
                                    new ThreadCheckUserCancel(this, m_dlgElapsed).start();
                                }
                                break;

                            // Same handling as status 51, but the question is asked through a
                            // yes/no dialog built the same way as for status 19.
                            case 54:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );

                                m_bLocalUserUsingChannelWeArePreempting = false;

                                {
                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_BY" );
                                    Object[] aszParamsServerInUse = { a_avspStatus.getUserName()  };
                                    String szServerInUseWithReason = java.text.MessageFormat.format( szMessageFormat, aszParamsServerInUse );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" );
                                    Object[] aszParamsServerNotAvailable = { a_dsPath.getDisplayName(), szServerInUseWithReason };
                                    String szServerNotAvailable = java.text.MessageFormat.format( szMessageFormat, aszParamsServerNotAvailable );

                                    szMessageFormat = RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" );
                                    Object[] aszParamsTitle = { BrandNaming.getServerName( false, true ) };
                                    String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParamsTitle );

                                    bLogin = JOptionPaneFixedSize.showConfirmDialog( null, szServerNotAvailable, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;

                                    if( bLogin == true )
                                    {
                                        m_dlgElapsed = new JDialogWaitingForPreemption( null, a_avspStatus.getUserName(), a_avspStatus.canOtherUserRejectPreemption(), a_avspStatus.getPreemptionTimeout() );
                                        new ThreadCheckUserCancel(this, m_dlgElapsed).start();
                                    }
                                }
                                break;

                            // Local-port version of 51. It sets the local-user flag so that a
                            // following 52 names the local port instead of a user.
                            case 50:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );
                                m_bLocalUserUsingChannelWeArePreempting = true;                            	
                                bLogin = UserNotification.ServerNotAvailableCanBePreempted( a_dsPath.getDisplayName(), RES.getString( "IDS_Switch_Local_Port" ), false );

                                if( bLogin == true )
                                {
                                     m_dlgElapsed = new JDialogWaitingForPreemption( null, RES.getString( "IDS_Switch_Local_Port" ), a_avspStatus.canOtherUserRejectPreemption(), a_avspStatus.getPreemptionTimeout() );
								     new ThreadCheckUserCancel(this, m_dlgElapsed).start();
                                }
                                break;

                            // Preemption refused. Format argument {0} is either the local-port
                            // caption or the other user's name, chosen by the flag set on the
                            // previous 50, 51, 53 or 54 pass, and {1} is the path's display name.
                            case 52:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance" );
                                bLogin = false;
                                Object aszParams[] = null;
                                if(m_bLocalUserUsingChannelWeArePreempting == true)
                                {
                                    aszParams = new Object[2];
                                    aszParams[0] = RES.getString( "IDS_Switch_Local_Port_Cap" );
                                    aszParams[1] = a_dsPath.getDisplayName();
                                }
                                else
                                {
                                    aszParams = new Object[2];
                                    aszParams[0] = a_avspStatus.getUserName();
                                    aszParams[1] = a_dsPath.getDisplayName();
                                }
                                szMessageFormat = RES.getString( "IDS_PREEMPTION_REJECTED" );
                                String strPreemptionRejectedMessage =java.text.MessageFormat.format(szMessageFormat, aszParams);
                                JOptionPane.showMessageDialog(null, strPreemptionRejectedMessage, RES.getString( "IDS_PREEMPTION_REJECTED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                                break;

                            // Local-user version of 54, with the same flag handling as status 50.
                            case 53:
                                Trace.logInfo( TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance" );

                                m_bLocalUserUsingChannelWeArePreempting = true;
                                {
                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_BY" );
                                    Object[] aszParamsServerInUse = { a_avspStatus.getUserName() };
                                    String szServerInUseWithReason = java.text.MessageFormat.format( szMessageFormat, aszParamsServerInUse );

                                    szMessageFormat = RES.getString( "IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT" );
                                    Object[] aszParamsServerNotAvailable = { a_dsPath.getDisplayName(), szServerInUseWithReason };
                                    String szServerNotAvailable = java.text.MessageFormat.format( szMessageFormat, aszParamsServerNotAvailable );

                                    szMessageFormat = RES.getString( "IDS_Server_Not_Available_For_Viewing_Title" );
                                    Object[] aszParamsTitle = { BrandNaming.getServerName( false, true ) };
                                    String szTitle = java.text.MessageFormat.format( szMessageFormat, aszParamsTitle );

                                    bLogin = JOptionPaneFixedSize.showConfirmDialog( null, szServerNotAvailable, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION;

                                    if( bLogin == true )
                                    {
                                         m_dlgElapsed = new JDialogWaitingForPreemption( null, RES.getString( "IDS_Switch_Local_Port" ), a_avspStatus.canOtherUserRejectPreemption(), a_avspStatus.getPreemptionTimeout() );
								         new ThreadCheckUserCancel(this, m_dlgElapsed).start();
                                    }
                                }
                                break;

                            // Every status not listed above, such as 14 to 17, 22 to 49 and
                            // anything above 54, shows the unknown-error message.
                            default:
                                bLogin = false;
                                UserNotification.ServerNotAvailableForViewing( a_dsPath.getDisplayName(), RES.getString( "IDS_Unknown_error" ) );
                                break;
                            }
                        }
                        else
                        {
                            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectAppliance the login failed and bDisplayErrorMessage false" );
                        }
                    }
                }
            }
            catch( Exception e )
            {
                // Any exception in the pass, including a user cancel and a socket closed by
                // ThreadCheckUserCancel, records status 100, which getLoginFailureReason maps to
                // the no-network text, and closes all four streams. bLogin and bReLogin are left
                // as they are, so the loop repeats if either was set before the exception.
                Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
                a_avspStatus.setLoginStatus( (byte)100 );

                try
                {
                    m_dosAppliance.close();
                }
                catch(Exception f){}

                try
                {
                    m_disAppliance.close();
                }
                catch(Exception f){}

                try
                {
                    m_dosApplianceVideo.close();
                }
                catch(Exception f){}

                try
                {
                    m_disApplianceVideo.close();
                }
                catch(Exception f){}

            }

        }  while( (bLogin == true) || (bReLogin == true) );


        // Cleared only after the loop, so callers waiting in waitForConnectingSession also wait
        // through every dialog and retry.
        m_bConnectingSession = false;

        // Final LED state: a failed titled thumbnail shows the failure reason, unless another
        // interactive session owns one of the paths; a successful interactive connect hides the
        // LED.
        if( m_applianceSession == null )
        {
            DSPath dsPathInteractiveSession = getDSPathInteractiveSession();
            if( (m_bDisplayTitle == true) && (a_bConnectForThumbnail == true) &&
                 (dsPathInteractiveSession == null) )
            {
                m_labelName.setForeground( m_colorForegroundLabel );
                m_led.setLedState( JLed.LED_STATE_CONNECT_FAILED, getLoginFailureReason( a_avspStatus ) );
            }
        }
        else
        {
            if( a_bConnectForThumbnail == false )
            {
                m_led.setLedState( JLed.LED_STATE_CONNECT_SUCCEEDED );
            }
        }

        return (m_applianceSession != null);
    }

    /**
     * Builds the tooltip for a failed thumbnail by turning the status into a reason string and
     * inserting it into IDS_Thumbnail_Unavailable. For example, status 100 from avspConnect's
     * catch gives the no-network reason, and a null status gives the unknown-error reason.
     */
    private String getLoginFailureReason( AVSPStatus a_avspStatus )
    {
        String szReason = "";

        if( a_avspStatus == null )
        {
            szReason = RES.getString( "IDS_Unknown_error" );
        }
        else
        {
            switch( a_avspStatus.getLoginStatus() )
            {
                case 5:
                    szReason = RES.getString( "IDS_Channel_Not_Found" );
                    break;

                case 1:
                    szReason = RES.getString( "IDS_Invalid_UserName" );
                    break;

                case 2:
                    szReason = RES.getString( "IDS_InvalidPassword" );
                    break;

                // The busy statuses, including all those that offer preemption, share the
                // channel-in-use reason; 52 is not listed here and gets the unknown-error text.
                case 4:
                case 6:
                case 18:
                case 19:
                case 20:
                case 21:
                case 50:
                case 51:
                case 53:
                case 54:
                    szReason = RES.getString( "IDS_Channel_In_Use" );
                    break;

                // Statuses 7, 11 and 12 all use the local-user text.
                case 7:
                case 11:
                    szReason = RES.getString( "IDS_Channel_In_Use_By_Local_User" );
                    break;

                case 12:
                    szReason = RES.getString( "IDS_Channel_In_Use_By_Local_User" );
                    break;

                case 8:
                    szReason = RES.getString( "IDS_All_Channels_In_Use" );
                    break;

                case 9:
                    szReason = RES.getString( "IDS_Insufficient_Access_Rights" );
                    break;

                case 3:
                    szReason = RES.getString( "IDS_Channel_Access_Denied" );
                    break;

                case 10:
                    szReason = RES.getString( "IDS_User_Locked_Out" );
                    break;

                case 13:
                    szReason = RES.getString( "IDS_Channel_Upgrade_In_Progress" );
                    break;

                // 100 is the value avspConnect's catch stores after any exception.
                case 100:
                    szReason = RES.getString( "IDS_No_Network_Connection" );
                    break;

                default:
                    szReason = RES.getString( "IDS_Unknown_error" );
                    break;
            }
        }

        String szMessageFormat;
        Object[] aszParams = { szReason };

        szMessageFormat = RES.getString( "IDS_Thumbnail_Unavailable" );
        szReason = java.text.MessageFormat.format( szMessageFormat, aszParams );
        return szReason;
    }

    /** Disconnects the Appliance being used by this container.
     */
    public void disconnectAppliance()
    {
        // Ends a thumbnail session and keeps the caller blocked for the disconnect pause. For an
        // interactive window it only resets the title colour and the LED. launchInteractiveSession
        // calls it before reconnecting interactively.
        Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectAppliance" );
        if( m_bDisplayTitle == true )
        {
            m_labelName.setForeground( m_colorForegroundLabel );
        }

        // An interactive window is left untouched; only thumbnail state is cleared in this branch.
        if( m_bFrameActive == false )
        {
            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectAppliance not an interactive session" );
            // While the frame is open and a connect is still running that has not yet reached a
            // thumbnail session, wait until it finishes. If it then produced a thumbnail session,
            // pause APPLIANCE_DISCONNECT_TIME before tearing that session down.
            if( (m_frameThumbnail != null) && (m_frameThumbnail.isClosing() == false) )
            {
                if( (m_bConnectingSession == true) && (isConnectedForThumbnail() == false) )
                {
                    waitForConnectingSession();

                    Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectAppliance waiting for connecting session to end" );

                    if( isConnectedForThumbnail() == true )
                    {
                        wait( APPLIANCE_DISCONNECT_TIME );
                    }
                }
            }

            if( m_applianceSession != null )
            {
                try
                {
                    // The persistent data is reset to full size before terminateSession, so the
                    // stored settings are not left at the thumbnail size.
                    m_led.setLedState( JLed.LED_STATE_DISCONNECTING );

                    restoreNonThumbnailSize();
                    m_applianceSession.terminateSession();

                    // The pause happens only while the frame is not closing: 15 s for a cascade
                    // path and 3 s otherwise, each made of 100 ms sleeps.
                    if( (m_frameThumbnail != null) && (m_frameThumbnail.isClosing() == false) )
                    {
                        if( this.isThumbnailConnToSwitch() == true )
                        {
                            wait( CASCADE_SWITCH_DISCONNECT_TIME );
                        }
                        else
                        {
                            wait( APPLIANCE_DISCONNECT_TIME );
                        }
                    }
                }
                catch( Exception e )
                {
                    Trace.logError( TRACE_CONTEXT, "m_applianceSession null during disconnectAppliance method", e );
                }
                // Cleared even when terminateSession throws, so a later connect can start a new
                // session.
                m_applianceSession = null;

            }
            connectedForThumbnail( false );
        }
        // The LED is hidden at the end in every case, including for interactive windows.
        m_led.setLedState( JLed.LED_STATE_CONNECT_SUCCEEDED );
    }

    /** Disconnects the Appliance being used by this container.
     *  The disconnect wait is shortened by the time between servers.
     */
    public void disconnect()
    {
        // Works like disconnectAppliance, but does not wait for a running connect, and shortens
        // the pause by the frame's time between servers, taken as seconds. For example, 2 s
        // between servers gives a pause of 3 - 2 = 1 s; for a cascade path with 20 s the
        // difference is -5 and there is no pause.
        Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnect" );

        if( m_bDisplayTitle == true )
        {
            m_labelName.setForeground( m_colorForegroundLabel );
        }

        if( m_bFrameActive == false )
        {
            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnect not an interactive session" );

            if( m_applianceSession != null )
            {
                try
                {
                    m_led.setLedState( JLed.LED_STATE_DISCONNECTING );

                    restoreNonThumbnailSize();
                    m_applianceSession.terminateSession();

                    int timeBetweenServers = m_frameThumbnail.getTimeBetweenServers();
                    
                    if( (m_frameThumbnail != null) && (m_frameThumbnail.isClosing() == false) )
                    {
                        int diff_time = -1;
                        
                        // disconnect time less the time between servers
                        if( this.isThumbnailConnToSwitch() == true )
                        {
                        	diff_time = CASCADE_SWITCH_DISCONNECT_TIME - timeBetweenServers;
                        	if (diff_time > 0)
                            {
                            	wait(diff_time );
                            }
                        }
                        else
                        {
                        	diff_time = APPLIANCE_DISCONNECT_TIME - timeBetweenServers;
                        	
                        	if (diff_time > 0)
                            {
                        		wait(diff_time);
                            }
                        }
                    }
                    
                }
                catch( Exception e )
                {
                    Trace.logError( TRACE_CONTEXT, "m_applianceSession null during disconnect method", e );
                }
                m_applianceSession = null;
            }
            connectedForThumbnail( false );
        }
        m_led.setLedState( JLed.LED_STATE_CONNECT_SUCCEEDED );
    }

    /** Disconnects the interactive session being used by this container.
     */
    public void disconnectInteractiveSession()
    {
        // Resets the title colour and the LED only when a title is shown, then terminates the
        // session. m_bFrameActive and m_applianceSession are not cleared here;
        // applianceSessionClosing clears them.
        Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.disconnectInteractiveSession" );
        if( m_bDisplayTitle == true )
        {
            m_labelName.setForeground( m_colorForegroundLabel );
            m_led.setLedState( JLed.LED_STATE_CONNECT_SUCCEEDED );
        }

        m_applianceSession.terminateSession();
    }

    /**
     * Reads the LED rather than m_bConnectingSession, so it is true only for a titled thumbnail
     * between the connecting LED state and the next LED change.
     */
    public synchronized boolean isConnecting()
    {
    	return (m_led.getLedState() == JLed.LED_STATE_CONNECTING);
    }
    
    /** Disconnects connection.
     */
    public void disconnectAll()
    {
        // Routes by m_bFrameActive: an interactive window is closed, and a thumbnail is
        // disconnected with its pauses.
        if( m_bFrameActive == false )
        {
            disconnectAppliance();
        }
        else
        {
            disconnectInteractiveSession();
        }
    }

    /** Generates time delay between disconnect and connect.
     *
     *  @param nSeconds Number of second to sleep.
     */
    private void wait( int nSeconds )
    {
        // Sleeps in 100 ms ticks, ten per second. An interrupt skips only the current tick, so
        // wait(3) still runs about 30 ticks, and zero or negative counts return at once. Because
        // the parameter is an int, calls with an int argument pick this method, not
        // Object.wait(long).
        int nTicks = 10 * nSeconds;

        while( nTicks-- > 0 )
        {
            try
            {
                Thread.sleep( 100 );
            }
            catch( InterruptedException e )
            {
            }
        }
    }

    /** Waits until m_bConnectingSession == false.
     */
    private void waitForConnectingSession()
    {
        // Polls every 100 ms with no time limit. It returns only once avspConnect clears the flag,
        // which may be after the user has answered login or preemption dialogs.
        while( m_bConnectingSession == true )
        {
            try
            {
                Thread.sleep( 100 );
            }
            catch( InterruptedException e )
            {
            }
        }
    }

    /** Determines if the thumbnail is connected through a cascaded switch.
     *
     *  @return <code>true</code> if the first path uses a cascade channel
     */
    private boolean isThumbnailConnToSwitch()
    {
        // Only the first path is checked; a cascade channel number above 0 selects the longer
        // disconnect pause.
        if( getFirstDSPath().getCascadeChannel() > 0 )
        {
            return true;
        }
        return false;
    }

    /** Restores the non-thumbnail size in the session's persistent data.
     *
     *  @see ApplianceSession#getPersistentData
     *  @see ApplianceSession#setPersistentData
     */
    private void restoreNonThumbnailSize()
    {
        // Writes 1024x768 and decimation factor 1 into the session's persistent data and stores it
        // back. Any exception, including one caused by a null from getPersistentData, is logged
        // and ignored, so the disconnect goes on.
        try
        {
            ApplianceSessionInfo persistentData;

            if( m_applianceSession != null )
            {
                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.restoreNonThumbnailSize getting session info" );
                persistentData = m_applianceSession.getPersistentData();

                persistentData.setPanedWidth((short)1024,true);
                persistentData.setPanedHeight((short)768,true);
                persistentData.setDecimationFactor(1,true);

                m_applianceSession.setPersistentData( persistentData );
            }
        }
        catch( Exception e )
        {
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e);
        }
    }

    /** Shows the wait cursor.
     */
    private void showWaitCursor()
    {
        // getTopLevelAncestor returns null until the panel is inside a window, so both cursor
        // helpers need the panel to have been added to one.
        Component component = this.getTopLevelAncestor();
        component.setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
    }

    /** Shows the default cursor.
     */
    private void showDefaultCursor()
    {
        Component component = this.getTopLevelAncestor();
        component.setCursor( Cursor.getPredefinedCursor( Cursor.DEFAULT_CURSOR ) );
    }

    // ****************************************************************************
    // *                           InterfaceViewWindow                            *
    // ****************************************************************************

    /** Gets the JPanelAppliance associated with this <code>JPanelApplianceThumbnailTitle</code>
     *
     * @return <code>JPanelAppliance</code> that is displaying the appliance
     */
    public JPanelAppliance getPanelAppliance()
    {
        return m_appliancePanel;
    }

    /** Enables or disables processing of mouse clicks on the appliance panel.
     *
     *  @param a_bEnable Set to true to enable mouse clicks and false to disable.
     */
    synchronized public void enableMouseClicks( boolean a_bEnable )
    {
        // Read by both mouse handlers; while it is false, presses and releases on the video panel
        // are consumed and ignored.
        m_bEnableMouseClicks = a_bEnable;
    }

    /** Gets the pixel array associated with the <code>JPanelAppliance</code>
     *
     * @return Pixel Array being used by the <code>JPanelAppliance</code>
     */
    public byte[] getPixelArray()
    {
        return m_appliancePanel.getPixelArray();
    }

    /** Gets the width of the bitmap image being displayed by the viewer.
     *
     * @return Width of the bitmap image being displayed by the viewer
     */
    public int getBitmapWidth()
    {
        return m_nBitmapWidth;
    }

    /** Gets the height of the bitmap image being displayed by the viewer.
     *
     * @return Height of the bitmap image being displayed by the viewer
     */
    public int getBitmapHeight()
    {
        return m_nBitmapHeight;
    }

    /** Gets the width of the pixel array being used by the <code>JPanelAppliance</code>
     *
     * @return width of the pixel array being used by the <code>JPanelAppliance</code>
     */
    public int getPixelArrayWidth()
    {
        return m_appliancePanel.getPixelArrayWidth();
    }


    /** Gets the toolbar for this thumbnail viewer.
     *  @return always null; this container has no toolbar.
     */
    public JToolbarDSViewer getToolbar()
    {
        return null;
    }

    /** Initialize this <code>JPanelApplianceThumbnailTitle</code>
     *
     *  @param a_nX X location of thumbnail
     *  @param a_nY Y location of thumbnail
     *  @param a_sWidth Width of thumbnail
     *  @param a_sHeight Height of thumbnail
     *  @param a_sVideoWidth Width of video
     *  @param a_sVideoHeight Height of video
     *  @param a_nDecimationFactor Decimation factor (logged only).
     */
    public void initWindow( InterfaceApplianceSession ApplianceSession,
                            int     a_nX,
                            int     a_nY,
                            short   a_sWidth,
                            short   a_sHeight,
                            short   a_sVideoWidth,
                            short   a_sVideoHeight,
                            int     a_nDecimationFactor
                          )
    {
        // Called with the session's sizes. The container is set 10 pixels larger each way than the
        // given size, and the video panel is initialized with this panel's own decimation factor.
        Trace.logInfo( TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle initWindow) nX: " + a_nX + " nY:" + a_nY + " sWidth:" + a_sWidth + " sVideoWidth:" + a_sVideoWidth + " sVideoHeight:" + a_sVideoHeight + " nDecimationFactor:" + a_nDecimationFactor );

        setSize( a_sWidth+10, a_sHeight+10 );
        m_appliancePanel.initPanelAppliance( ApplianceSession, 0, 0, a_sWidth, a_sHeight, a_sVideoWidth, a_sVideoHeight, m_nDecimationFactor, (boolean)false );
        m_appliancePanel.setVisible(true);
        this.setVisible(true);
    }

    /** Initializes the toolbar for this thumbnail viewer; nothing to do here.
     *  @param a_iApplianceSession <code>InterfaceApplianceSession</code> used to allocate a toolbar.
     */
    public void initToolbar( InterfaceApplianceSession a_iApplianceSession )
    {
        return;
    }

    /** Synchronizes the local cursor with the cursor provided by the server.
     */
    public void mouseAlign()
    {
    }

    /** Repaints the current local image of the Appliance.
     */
    public void repaintAppliance()
    {
    }

    /** Terminates the thumbnail frame.
     */
    public void terminate()
    {
       // Tears down whatever connection this panel holds, through disconnectAll.
       disconnectAll();
    }

    /** Brings the <code>InterfaceViewer</code> to the top of the z order.
     */
    public void bringWindowToTop()
    {
        return;
    }

    /** Shuts down this container and terminates any Appliance connections.
     */
    public void terminateThumbnail()
    {
        // The order matters. The connection is closed while the panel and frame still exist, then
        // the tooltips are released, then the panel is terminated and both references are dropped.
        // Afterwards any method that uses m_appliancePanel or m_frameThumbnail throws
        // NullPointerException.
        disconnectAll();

        WindowTooltip.releaseTooltip( m_appliancePanel );
        WindowTooltip.releaseTooltip( m_led );

        m_appliancePanel.terminatePanelAppliance();
        m_appliancePanel = null;
        m_frameThumbnail = null;
    }

    private void jbInit() throws Exception
    {
    }

    /** Flags that this <code>JPanelApplianceThumbnailTitle</code> is connected to an Appliance.
     *
     * @param a_bConnectedForThumbnail - <code>true</code> if this <code>JPanelApplianceThumbnailTitle</code> is connected.
     *
     * @see JPanelApplianceThumbnailTitle#m_bConnectedForThumbnail
     *
     */
    synchronized public void connectedForThumbnail( boolean a_bConnectedForThumbnail )
    {
        // Synchronized together with isConnectedForThumbnail so other threads see the latest
        // value. It is set true only by a thumbnail avspConnect, and false by the disconnects and
        // by applianceSessionClosing.
        Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.connectedForThumbnail " + "bConnectedForThumbnail: " + a_bConnectedForThumbnail );
        m_bConnectedForThumbnail = a_bConnectedForThumbnail;
    } 

    /** Indicates if this <code>JPanelApplianceThumbnailTitle</code> is connected to an Appliance.
     *
     * @see JPanelApplianceThumbnailTitle#m_bConnectedForThumbnail
     *
     * @return the value of <code>m_bConnectedForThumbnail</code>
     */
    synchronized public boolean isConnectedForThumbnail()
    {
        Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.isConnectedForThumbnail " + "m_bConnectedForThumbnail: " + m_bConnectedForThumbnail );
        return m_bConnectedForThumbnail;
    }

    /**
     * Resizes an existing thumbnail to a new size code. It uses the same table as the constructor,
     * then lays out the label, panel size and LED position again and reinitializes the video panel
     * with no session. m_applianceSession is not updated, so a running session keeps the size it
     * was created with.
     */
    void sizeThumbnail(int a_nThumbnailSizeChanged)
    {
        switch( a_nThumbnailSizeChanged )
        {
            case THUMBNAILSIZE_40x30:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 6;
                break;

            case THUMBNAILSIZE_60x45:
                m_nBitmapWidth = 960;
                m_nBitmapHeight = 720;
                m_nDecimationFactor = 8;
                break;

            case THUMBNAILSIZE_64x48:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 6;
                break;

            case THUMBNAILSIZE_80x60:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 5;
                break;

            case THUMBNAILSIZE_120x90:
                m_nBitmapWidth = 960;
                m_nBitmapHeight = 720;
                m_nDecimationFactor = 7;
                break;

            case THUMBNAILSIZE_128x96:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 5;
                break;

            case THUMBNAILSIZE_160x120:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 4;
                break;

            case THUMBNAILSIZE_213x160:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 3;
                break;

            case THUMBNAILSIZE_240x180:
                m_nBitmapWidth = 960;
                m_nBitmapHeight = 720;
                m_nDecimationFactor = 6;
                break;

            case THUMBNAILSIZE_320x240:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 2;
                break;

            case THUMBNAILSIZE_416x312:
                m_nBitmapWidth = 832;
                m_nBitmapHeight = 624;
                m_nDecimationFactor = 2;
                break;

            case THUMBNAILSIZE_512x384:
                m_nBitmapWidth = 1024;
                m_nBitmapHeight = 768;
                m_nDecimationFactor = 2;
                break;

            case THUMBNAILSIZE_640x480:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 1;
                break;

            case THUMBNAILSIZE_32x24:
            default:
                m_nBitmapWidth = 640;
                m_nBitmapHeight = 480;
                m_nDecimationFactor = 7;
                break;
        }

        if( m_bDisplayTitle == true )
        {
            int nLabelMaxWidth = m_nBitmapWidth/m_nDecimationFactor - m_led.getWidth();

            int nLeftMargin = (m_nBitmapWidth/m_nDecimationFactor - m_led.getWidth() - nLabelMaxWidth)/2;
            m_labelName.setBounds( m_led.getWidth() + nLeftMargin, m_nBitmapHeight/m_nDecimationFactor, nLabelMaxWidth, LED_HEIGHT );

            this.setSize( m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor + LED_HEIGHT );
        }
        else
        {
            this.setSize( m_nBitmapWidth/m_nDecimationFactor, m_nBitmapHeight/m_nDecimationFactor );
        }

        // This is the only place the LED is moved after construction; the label and panel size
        // above depend on the same height/factor value.
        m_led.setLocation( 0, m_nBitmapHeight/m_nDecimationFactor + 5 );
        this.validate();

        // This call passes one more boolean than the one in init; the extra flag is false.
        m_appliancePanel.initPanelAppliance( null, 0, 0, m_nBitmapWidth, m_nBitmapHeight, 1024, 768, m_nDecimationFactor, false, false );
        m_appliancePanel.setVisible( true );
    }

    void appliancePanel_mousePressed( MouseEvent mouseEvent )
    {
        // Disabled clicks are consumed, so no later listener acts on them either.
        if( m_bEnableMouseClicks == false )
        {
            mouseEvent.consume();
            return;
        }

        // A double click starts the interactive session on a new thread, because
        // launchInteractiveSession blocks on sockets, sleeps and modal dialogs and would otherwise
        // hold the event thread.
        if( mouseEvent.getClickCount() >= 2 )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle this_mousePressed) clickCount >= 2" );

            new Thread( new Runnable()
            {
                public void run()
                {
                    launchInteractiveSession();
                }
            }).start();
        }
        else if( mouseEvent.isPopupTrigger() == true )
        {
            // isPopupTrigger is checked on both press and release because platforms differ in
            // which of the two events carries the popup trigger.
            createAndShowPopupMenu( mouseEvent );
        }
    }

    void appliancePanel_mouseReleased( MouseEvent mouseEvent )
    {
        if( m_bEnableMouseClicks == false )
        {
            mouseEvent.consume();
            return;
        }

        if( mouseEvent.isPopupTrigger() == true )
        {
            createAndShowPopupMenu( mouseEvent );
        }
    }

    /**
     * Builds a new menu on every request, with three items: open an interactive session, toggle
     * scanning, and set credentials. A key adapter offers the same actions by mnemonic while the
     * menu is open; it is added to the thumbnail frame here and removed by JPopupMenuKeyListener
     * when the menu hides.
     */
    private void createAndShowPopupMenu( MouseEvent a_mouseEvent )
    {
        final JPopupMenuKeyListener popupMenu = new JPopupMenuKeyListener( this );

        popupMenu.setBorder( new BevelBorder( BevelBorder.RAISED ) );

        final JCheckBoxMenuItem m_menuItemEnable = new JCheckBoxMenuItem( RES.getString( "IDS_Enable_Menu_Item" ) );

        KeyAdapter keyAdapter = new KeyAdapter()
        {
            public void keyTyped( KeyEvent ke )
            {
                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.createAndShowPopupMenu keyTyped: " + ke.getKeyChar() );

                String szKeyChar;

                // Escape closes the menu and gives focus back to this panel.
                if( ke.getKeyChar() == KeyEvent.VK_ESCAPE )
                {
                    popupMenu.setVisible( false );
                    ke.consume();
                    JPanelApplianceThumbnailTitle.this.requestFocus();
                }
                else
                {
                    // The typed character is upper-cased and compared with the first character of
                    // each mnemonic resource, so a key matches only if that character equals the
                    // upper-case form.
                    char cKeyChar[] = new char[1];
                    cKeyChar[0] = ke.getKeyChar();
                    szKeyChar = new String( cKeyChar );
                    szKeyChar = szKeyChar.toUpperCase();

                    if( szKeyChar.charAt( 0 ) == RES.getString( "IDS_View_Interactive_Session_Menu_Mnemonic" ).charAt( 0 ) )
                    {
                        popupMenu.setVisible( false );
                        jMenuItemInteractiveSession_actionPerformed( null );
                        ke.consume();
                    }
                    else if( szKeyChar.charAt( 0 ) == RES.getString( "IDS_Enable_Menu_Mnemonic" ).charAt( 0 ) )
                    {
                        // The scan toggle works from the keyboard only while the menu item is
                        // enabled, that is, when no interactive session holds one of the paths.
                        if( m_menuItemEnable.isEnabled() == true )
                        {
                            setScanEnabled( !isScanEnabled() );
                            popupMenu.setVisible( false );

                            ke.consume();
                            JPanelApplianceThumbnailTitle.this.requestFocus();
                        }
                    }
                    else if( szKeyChar.charAt( 0 ) == RES.getString( "IDS_Credentials_Menu_Mnemonic" ).charAt( 0 ) )
                    {
                        popupMenu.setVisible( false );

                        ke.consume();
                        jMenuItemSetCredentials_actionPerformed( null );
                        JPanelApplianceThumbnailTitle.this.requestFocus();
                    }
                }
            }
        };

        popupMenu.setKeyAdapter( keyAdapter );

        // Added to the frame so that typed keys reach the adapter. Every menu shown adds one more
        // listener, and JPopupMenuKeyListener.setVisible removes it again when the menu hides.
        m_frameThumbnail.addKeyListener( keyAdapter );

        JMenuItem menuItemInteractiveSession = new JMenuItem( RES.getString( "IDS_View_Interactive_Session_Menu_Item" ) );
        menuItemInteractiveSession.setMnemonic( RES.getString( "IDS_View_Interactive_Session_Menu_Mnemonic" ).charAt( 0 ) );
        menuItemInteractiveSession.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent actionEvent )
            {
                jMenuItemInteractiveSession_actionPerformed( actionEvent );
            }
        });
        popupMenu.add( menuItemInteractiveSession );


        m_menuItemEnable.setMnemonic( RES.getString( "IDS_Enable_Menu_Mnemonic" ).charAt( 0 ) );
        m_menuItemEnable.setSelected( m_bScanEnabled );
        // While an interactive session runs on one of the paths, the item is disabled and keeps
        // its current tick. Otherwise, ticking it sets m_bScanEnabled directly.
        if( getDSPathInteractiveSession() != null )
        {
            m_menuItemEnable.setEnabled( false );
        }
        else
        {
            m_menuItemEnable.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent actionEvent )
                {
                    setScanEnabled( m_menuItemEnable.isSelected() );
                }
            });
        }
        popupMenu.add( m_menuItemEnable );


        JMenuItem m_menuItemSetCredentials = new JMenuItem( RES.getString( "IDS_Credentials_Menu_Item" ) );
        m_menuItemSetCredentials.setMnemonic( RES.getString( "IDS_Credentials_Menu_Mnemonic" ).charAt( 0 ) );
        m_menuItemSetCredentials.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent actionEvent )
            {
                jMenuItemSetCredentials_actionPerformed( actionEvent );
            }
        });
        popupMenu.add( m_menuItemSetCredentials );

        // Shown at the click position relative to the component that received the event, which is
        // the video panel because the listener is attached there.
        popupMenu.show( a_mouseEvent.getComponent(), a_mouseEvent.getX(), a_mouseEvent.getY() );
    }

    /**
     * Popup menu that, when it goes from visible to hidden, clears its selection and removes its
     * key adapter from its invoker and from the owner's thumbnail frame.
     */
    static class JPopupMenuKeyListener extends JPopupMenu
    {
        KeyAdapter m_keyAdapter;

        private final JPanelApplianceThumbnailTitle owner;

        private JPopupMenuKeyListener( JPanelApplianceThumbnailTitle a_panelApplianceThumbnailTitle )
        {
            owner = a_panelApplianceThumbnailTitle;
        }

        public void setVisible( boolean a_bVisible )
        {
            boolean bPopupMenuVisible = this.isVisible();
            
            // Clean-up runs only on the visible-to-hidden transition, so hiding an already hidden
            // menu removes nothing.
            if( (a_bVisible == false) && (bPopupMenuVisible == true) )
            {
                ((DefaultSingleSelectionModel)getSelectionModel()).clearSelection();
                getInvoker().removeKeyListener( m_keyAdapter );
                owner.m_frameThumbnail.removeKeyListener( m_keyAdapter );
            }

            super.setVisible( a_bVisible );
        }

        public void setKeyAdapter( KeyAdapter a_keyAdapter )
        {
            m_keyAdapter = a_keyAdapter;
        }
    }

    /**
     * Same as a double click: launchInteractiveSession runs on a new thread, off the event thread.
     */
    void jMenuItemInteractiveSession_actionPerformed( ActionEvent actionEvent )
    {
        new Thread( new Runnable()
        {
            public void run()
            {
                launchInteractiveSession();
            }
        }).start();

    }

    void jMenuItemSetCredentials_actionPerformed( ActionEvent actionEvent )
    {
        // Edits a copy of the current credentials, so Cancel leaves them unchanged; only OK stores
        // the result and marks the credentials as set.
        UsernamePassword userCredentials = new UsernamePassword( getUserCredentials() );

        try
        {
            String szTitle = RES.getString( "IDS_Thumbnail_Server_Credentials" );
            Object[] aszParams = { getServerName() };
            szTitle = java.text.MessageFormat.format( szTitle, aszParams );

            // Same static lock as the login retry dialogs in avspConnect, so only one credentials
            // or login dialog is open at a time across all thumbnails.
            synchronized( JFrameThumbnail.m_bModalDlgRequest )
            {
                JDialogLogin dlgLogin = new JDialogLogin( getParentFrame(), szTitle, userCredentials );
                WindowTooltip.setTooltipToBeDisplayed( false );
                dlgLogin.setModal( true );
                dlgLogin.setVisible( true );
                WindowTooltip.setTooltipToBeDisplayed( true );
                if( dlgLogin.wasOkPressed() == true )
                {
                    setUserCredentials( userCredentials, true );
                }
            }
        }
        catch( ExceptionConstructorFailed e )
        {
            // Only a failure in the JDialogLogin constructor is caught; the credentials stay as
            // they were.
            Trace.logError( TRACE_CONTEXT, e.getMessage(), e );
        }
    }

    /**
     * Callback registered through setNotifyOnClosing on each session. For a thumbnail it hides the
     * LED and clears the thumbnail flag, but leaves m_applianceSession for the disconnect methods
     * to clear after their pause. For an interactive window it drops the session, so the next
     * double click can connect again.
     */
    public void applianceSessionClosing()
    {
        Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.applianceSessionClosing" );

        if( isConnectedForThumbnail() == true )  /* was thumbnail prior to doing frame closing session */
        {
            m_led.setLedState( JLed.LED_STATE_CONNECT_SUCCEEDED );
            connectedForThumbnail( false );
        }
        else  /* cleanup up frame closing session */
        {
            m_applianceSession = null;
        }

        this.m_bFrameActive = false;
    }

    /**
     * Opens or raises the interactive viewer for this appliance. For the whole call the scan is
     * paused and the frame disabled; at the end the previous pause state is restored, so scanning
     * resumes only if it was running before. There are four cases: no session and no connect
     * running, a connect still running, an interactive window already open, or a thumbnail session
     * to replace.
     */
    public void launchInteractiveSession()
    {
        boolean bOldScanPaused = m_frameThumbnail.isScanPaused();
        m_frameThumbnail.pauseScan( true );
        m_frameThumbnail.disableJFrameThumbnail();
        WindowTooltip.setTooltipToBeDisplayed( false );
        showWaitCursor();

        if( (m_applianceSession == null) && (m_bConnectingSession == false) )
        {
            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no current appliance session and no connecting session" );

            // check for connections
            DSPath dsPath = getDSPathInteractiveSession();
            // Another window already shows one of the paths, so it is brought forward instead of
            // connecting a second time.
            if( dsPath != null )
            {
                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession appliance session from another source, bringing it to the foreground" );
                ApplianceSessionAVSP.bringSessionToForeground( dsPath );
            }
            else
            {
                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession, no current appliance session and no connecting session" );
                this.connectAppliance(false, new AVSPStatus()); /* thumbnail connect false */
            }
        }
        else if( m_bConnectingSession == true )
        {
            // A connect is still running. Wait for it, pause if it produced a thumbnail session,
            // then replace that session with an interactive one. If the finished connect left no
            // session, nothing is opened on this call.
            waitForConnectingSession();

            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession connecting session, connecting session ended" );

            if( isConnectedForThumbnail() == true )
            {
                wait( APPLIANCE_DISCONNECT_TIME );
            }


            if( m_applianceSession != null )
            {
                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, connecting session ended, calling disconnectAppliance" );
                disconnectAppliance();

                Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, connecting session ended, calling connectAppliance" );
                this.connectAppliance(false, new AVSPStatus()); // thumbnail connect false
            }

        }
        else if( m_bFrameActive == true )
        {
            Trace.logInfo( TRACE_CONTEXT, "(JPanelApplianceThumbnailTitle this_mousePressed) bringing appliance window to forground" );
            m_applianceSession.getApplianceWindow().bringWindowToTop();
        }
        else
        {
            // A thumbnail session is live: it is torn down, with its pause, and an interactive
            // connect takes its place.
            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, appliance session is not null, calling disconnectAppliance" );
            disconnectAppliance();

            Trace.logInfo( TRACE_CONTEXT, "JPanelApplianceThumbnailTitle.launchInteractiveSession no interactive frame session, appliance session is not null, calling connectAppliance" );
            connectAppliance( false, new AVSPStatus() ); // thumbnail connect false
        }
        
        showDefaultCursor();
        WindowTooltip.setTooltipToBeDisplayed( true );
        m_frameThumbnail.enableJFrameThumbnail();
        m_frameThumbnail.pauseScan( bOldScanPaused );

    }

    /**
     * Get the first DSPath associated with this object
     * Cascaded channels result in two DSPaths created during the dsQuery
     */
    public DSPath getFirstDSPath()
    {
    	return (DSPath)m_vDSPaths.get(0);
    }
    
    public DSPath getDSPathInteractiveSession()
    {
    	// Returns the first path that has a running session, but only while this panel has no
    	// thumbnail connection; with a thumbnail connection it always returns null, as it also
    	// does when no path has a session.
    	DSPath dsPath = null;
    	
        // check if there's a session associated with any of the DSPaths
        
        for (int i=0; i<m_vDSPaths.size(); i++)
        {
        	DSPath tempDSPath = (DSPath) m_vDSPaths.get(i);
        	
        	if( ApplianceSessionAVSP.isThisDeviceIDSessionRunning(tempDSPath) == true )
            {
                if( isConnectedForThumbnail() == false )
                {
                    dsPath = tempDSPath;
                    break;
                }
            }
        	
        }
    	
        return dsPath;
    }


    /** Gets the server name associated with first DSPath
     * 
     *  @return Server name
     */
    public String getServerName()
    {
        return getFirstDSPath().getServerName();
    }


    /**
     * Gets the IP Address 
     * 
     * @return the IPAddress
     */
    public String getIPAddress()
    {
    	return getFirstDSPath().getIPAddress();
    }
    
    /**
     * Get the thumbnail frame
     * 
     * @return the thumbnail frame
     */
    public JFrameThumbnail getThumbnailFrame()
    {
    	return m_frameThumbnail;
    }
    
    /** Gets the user credentials used to access the appliance.
     *
     *  @return user credentials used to access the appliance.
     */
    public UsernamePassword getUserCredentials()
    {
        return m_userCredentials;
    }

    /** Sets the user credentials to be used to access the appliance.
     *
     *  @param a_userCredentials
     *  @param a_bUserCredentialsSet == true when the user credentials are set.
     */
    public void setUserCredentials( UsernamePassword a_userCredentials, boolean a_bUserCredentialsSet )
    {
        // m_userCredentials now refers to a new object built from the argument, not to the
        // caller's instance; avspConnect sends it on the next login.
        m_userCredentials = new UsernamePassword( a_userCredentials );
        m_bUserCredentialsSet = a_bUserCredentialsSet;
    }


    /** Gets the m_bUserCredentialsSet.
     *
     *  @return true if the user credentials have been set.
     */
    public boolean haveUserCredentialsBeenSet()
    {
        return m_bUserCredentialsSet;
    }


    /** Sets the text of the tooltip to be displayed by the component passed
     *  to this method.
     *
     *  @param component Component that is linked to this tooltip.
     *  @param a_szText Text which will be used to build the tooltip.
     */
    private void setComponentTooltipText( JComponent component, String a_szText )
    {
        // Every tooltip goes through WindowTooltip, keyed by component; JLed passes an empty
        // string to clear its own tooltip.
        WindowTooltip.setTooltipText( component, a_szText );
    }

    /**
     * On a new thread, sends a left click and then a middle click at the centre of the session
     * window's bitmap, with 500 ms between each press and release, followed by a fixed series of
     * key press and release pairs. It needs a live m_applianceSession. IOExceptions from the mouse
     * commands are ignored and the next step still runs.
     */
    public void productionTest(boolean bConnectForThumbnail, int m_nScanTime)
    {
        new Thread( new Runnable()
        {
            public void run()
            {
                try
                {
                    /* LEFT Mouse Press */
                    m_applianceSession.cmdMousePressed( true, false, false, false, false, m_applianceSession.getApplianceWindow().getBitmapWidth()/2, m_applianceSession.getApplianceWindow().getBitmapHeight()/2 );
                }
                catch( IOException e ) {}

                try
                {
                    Thread.sleep(500);
                }
                catch( InterruptedException ie )
                {
                }

                try
                {
                    /* LEFT Mouse Release */
                    m_applianceSession.cmdMouseReleased( false, false, false, false, false, m_applianceSession.getApplianceWindow().getBitmapWidth()/2, m_applianceSession.getApplianceWindow().getBitmapHeight()/2 );
                }
                catch( IOException e ) {}

                try
                {
                    Thread.sleep(500);
                }
                catch( InterruptedException ie )
                {
                }

                try
                {
                    /* MIDDLE Mouse Press */
                    m_applianceSession.cmdMousePressed( false, false, true, false, false, m_applianceSession.getApplianceWindow().getBitmapWidth()/2, m_applianceSession.getApplianceWindow().getBitmapHeight()/2 );
                }
                catch( IOException e ) {}
                try
                {
                    Thread.sleep(500);
                }
                catch( InterruptedException ie )
                {
                }

                try
                {
                    /* MIDDLE Mouse Release */
                    m_applianceSession.cmdMouseReleased( false, false, false, false, false, m_applianceSession.getApplianceWindow().getBitmapWidth()/2, m_applianceSession.getApplianceWindow().getBitmapHeight()/2 );
                }
                catch( IOException e ) {}


                m_applianceSession.cmdKeyPressed( KeyEvent.VK_A );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_A );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_V );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_V );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_O );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_O );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_C );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_C );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_E );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_E );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_N );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_N );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_T );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_T );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_SPACE );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_SPACE );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_P );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_P );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_R );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_R );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_O );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_O );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_D );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_D );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_U );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_U );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_C );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_C );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_T );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_T );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_I );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_I );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_O );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_O );
                m_applianceSession.cmdKeyPressed( KeyEvent.VK_N );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_N );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_SPACE );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_SPACE );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_T );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_T );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_E );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_E );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_S );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_S );

                m_applianceSession.cmdKeyPressed( KeyEvent.VK_T );
                m_applianceSession.cmdKeyReleased( KeyEvent.VK_T );

            }
        }).start();
    }

    private void oscarKeyDelay()
    {
        try
        {
            Thread.sleep( 100 );
        }
        catch( InterruptedException ie )
        {
        }
    }

    /**
     * Returns null when the top-level ancestor is missing or is not a Frame, for example before
     * the panel is placed in a window; the callers then pass null as the dialog owner.
     */
    Frame getParentFrame()
    {
    	Container c = getTopLevelAncestor();
    	Frame frameParent = null;
   	    
    	if (c instanceof Frame)
    	{
    		frameParent = (Frame) c;
    	}
    	return frameParent;
    }

    /**
     * The thumbnail frame, not this panel, is reported as the view component.
     */
    public Component getViewComponent()
    {
        return m_frameThumbnail;
    }


    /**
     * Status icon under the video. setLedState picks the icon, tooltip and visibility for each
     * state and records the state, which isConnecting reads. The connecting, connected, failed and
     * disconnecting states show the icon; the others hide it.
     */
    public static class JLed extends JLabel
    {
        /**
         * State codes; there is no state 1, and any value not handled by setLedState falls back to
         * CREATED with the LED hidden.
         */
        public static final int LED_STATE_CREATED = 0;
        public static final int LED_STATE_CONNECTING = 2;
        public static final int LED_STATE_CONNECTED = 3;
        public static final int LED_STATE_CONNECT_FAILED = 4;
        public static final int LED_STATE_CONNECT_SUCCEEDED = 5;
        public static final int LED_STATE_INTERACTIVE_SESSION_ACTIVE = 6;
        public static final int LED_STATE_DISABLED = 7;
        public static final int LED_STATE_DISCONNECTING = 8;


        private int m_nLEDState;

        private final JPanelApplianceThumbnailTitle owner;

        public JLed( JPanelApplianceThumbnailTitle a_panelApplianceThumbnailTitle, int a_nX, int a_nY )
        {
            owner = a_panelApplianceThumbnailTitle;
            m_nLEDState = LED_STATE_CREATED;

            // The icon's own size sets the LED bounds; the LED starts hidden until a connect sets
            // a visible state.
            ImageIcon imageGif = new ImageIcon( JPanelApplianceThumbnailTitle.class.getResource( "images/riponline.gif" ) );

            this.setIcon( imageGif );
            this.setBounds( a_nX, a_nY, imageGif.getIconWidth(), imageGif.getIconHeight() );
            this.setVisible( false );
        }

        public void setLedState( int nLEDState )
        {
            // A null tooltip makes each state use its default text from RES.
            setLedState( nLEDState, null );
        }

        public void setLedState( int nLEDState, String szTooltipForLED )
        {
            // A new ImageIcon is loaded from the class resources on every state change: the online
            // image for connecting, connected and disconnecting, and the offline image for failed.
            ImageIcon imageGif;
            switch( nLEDState )
            {
                case LED_STATE_CONNECTING:
                    imageGif = new ImageIcon( JPanelApplianceThumbnailTitle.class.getResource( "images/riponline.gif" ) );
                    setIcon( imageGif );
                    if( szTooltipForLED != null )
                    {
                        owner.setComponentTooltipText( this, szTooltipForLED );
                    }
                    else
                    {
                        owner.setComponentTooltipText( this, RES.getString( "IDS_Thumbnail_Connecting" ) );
                    }
                    m_nLEDState = LED_STATE_CONNECTING;
                    this.setVisible( true );
                    break;

                case LED_STATE_CONNECTED:
                    imageGif = new ImageIcon( JPanelApplianceThumbnailTitle.class.getResource( "images/riponline.gif" ) );
                    setIcon( imageGif );
                    if( szTooltipForLED != null )
                    {
                        owner.setComponentTooltipText( this, szTooltipForLED );
                    }
                    else
                    {
                        owner.setComponentTooltipText( this, RES.getString( "IDS_Thumbnail_Connected" ) );
                    }
                    m_nLEDState = LED_STATE_CONNECTED;
                    this.setVisible( true );
                    break;

                case LED_STATE_CONNECT_FAILED:
                    imageGif = new ImageIcon( JPanelApplianceThumbnailTitle.class.getResource( "images/ripoffline.gif" ) );
                    setIcon( imageGif );
                    if( szTooltipForLED != null )
                    {
                        owner.setComponentTooltipText( this, szTooltipForLED );
                    }
                    else
                    {
                        owner.setComponentTooltipText( this, RES.getString( "IDS_Thumbnail_Login_Failed" ) );
                    }
                    m_nLEDState = LED_STATE_CONNECT_FAILED;
                    setVisible( true );
                    break;

                case LED_STATE_CONNECT_SUCCEEDED:
                    m_nLEDState = LED_STATE_CONNECT_SUCCEEDED;
                    this.setVisible( false );
                    // Hiding the LED also blanks its tooltip, ignoring any text passed in.
                    owner.setComponentTooltipText( this, "" );
                    break;

                case LED_STATE_INTERACTIVE_SESSION_ACTIVE:
                    this.setVisible( false );
                    if( szTooltipForLED != null )
                    {
                        owner.setComponentTooltipText( this, szTooltipForLED );
                    }
                    else
                    {
                        owner.setComponentTooltipText( this, "" );
                    }
                    m_nLEDState = LED_STATE_INTERACTIVE_SESSION_ACTIVE;
                    break;

                case LED_STATE_DISABLED:
                    this.setVisible( false );
                    if( szTooltipForLED != null )
                    {
                        owner.setComponentTooltipText( this, szTooltipForLED );
                    }
                    else
                    {
                        owner.setComponentTooltipText( this, "" );
                    }
                    m_nLEDState = LED_STATE_INTERACTIVE_SESSION_ACTIVE;
                    break;

                case LED_STATE_DISCONNECTING:
                    imageGif = new ImageIcon( JPanelApplianceThumbnailTitle.class.getResource( "images/riponline.gif" ) );
                    setIcon( imageGif );
                    if( szTooltipForLED != null )
                    {
                        owner.setComponentTooltipText( this, szTooltipForLED );
                    }
                    else
                    {
                        owner.setComponentTooltipText( this, RES.getString( "IDS_Thumbnail_Disconnecting" ) );
                    }
                    m_nLEDState = LED_STATE_DISCONNECTING;
                    this.setVisible( true );
                    break;

                default:
                    m_nLEDState = LED_STATE_CREATED;
                    this.setVisible( false );
                    break;
            }
            repaint();
        }

        public int getLedState()
        {
            return m_nLEDState;
        }
    }


    /**
     * Shows the waiting-for-preemption dialog and polls its cancel button every 100 ms while the
     * dialog is displayable. On cancel it sets owner.m_bUserCancelled, disposes the dialog and
     * closes the control socket, so the login call blocked in avspConnect ends with an exception
     * and the loop there exits.
     */
    private static class ThreadCheckUserCancel extends Thread
    {
        InterfaceElapsedTimeDialog m_dlg;

        private final JPanelApplianceThumbnailTitle owner;

        private ThreadCheckUserCancel( JPanelApplianceThumbnailTitle a_panelApplianceThumbnailTitle, InterfaceElapsedTimeDialog a_dlg )
        {
            owner = a_panelApplianceThumbnailTitle;
            m_dlg = a_dlg;
        }

        public void run()
        {
            try
            {
                // Reset before the dialog appears, so an earlier cancel does not carry over to
                // this wait.
                owner.m_bUserCancelled = false;
                m_dlg.setEnableCancelButton(true);
                m_dlg.setVisible(true);


                // The loop ends once the dialog is disposed, or when a cancel returns from inside
                // it.
                while (m_dlg.isDisplayable())
                {
                    owner.m_bUserCancelled = m_dlg.checkCancelButton();
                    if (owner.m_bUserCancelled)
                    {
                        m_dlg.setVisible(false);

                        m_dlg.dispose();
                        try
                        {
                            // closing the socket aborts the pending login
                            owner.m_disAppliance.getSocket().close();
                            return;
                        }
                        catch (IOException e)
                        {
                            return;
                        }
                    }

                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }
                }
            }
            catch( NullPointerException npe )
            {
                
            }
        }
    }    

}
