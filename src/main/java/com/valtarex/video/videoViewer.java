package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.StringUtilities;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;
import com.valtarex.protocols.app.ProxyClient;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivateKey;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * All connection work runs inside the constructor, which returns only after the session, the
 * failed attempt or the thumbnail frame has ended. The InterfaceNotifyOnClosing callback,
 * applianceSessionClosing, is registered on a session only while that session is starting up, and
 * is removed once its window is visible.
 */
public class videoViewer implements InterfaceNotifyOnClosing
{
    public static final String CNAME = "videoViewer"; // Class name
    /**
     * Source of every user-visible message and dialog title in this class, looked up by key in the
     * com.valtarex.video.Res bundle; several keys are MessageFormat patterns filled with a display
     * name or user name.
     */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");
    /**
     * Context name passed to every Trace call in this class, so all of its log lines share one
     * label and can be filtered together.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    // keys for data we expect to get on the command line
    private static final String CL_TITLE = "title=";
    /**
     * The argument keys are found with indexOf anywhere in an argument, not only at its start. The
     * constructor tests them in a fixed order and stops at the first hit, so an argument whose
     * text contains a key tested earlier is read as that earlier key.
     */
    private static final String CL_USER = "user=";
    private static final String CL_PASSWORD = "password=";
    private static final String CL_IFACEVIEWER = "ifaceviewer3=";
    private static final String CL_MODE = "mode=";
    private static final String CL_PATH = "path=";
    private static final String CL_CONN = "conn=";
    private static final String CL_DEVICETYPE = "devicetype=";
    private static final String CL_APPLIANCETYPE = "appliance" + "type=";
    private static final String CL_APPLIANCEEID = "applianceeid=";
    private static final String CL_HELPURL = "helpurl=";
    private static final String CL_CERT = "cert=";
    private static final String CL_SESSIONTYPE = "sessionType=";
    private static final String CL_TDID = "tdid=";
    private static final String CL_TDNAMES = "tdnames=";
    private static final String CL_REMOTE = "remote=";
    private static final String CL_VMAVAILABLE = "vm_supported=";
    private static final String CL_OEM = "oem=";
    private static final String CL_APPLICATION = "application_name=";
    private static final String CL_SID = "sid=";
    private static final String CL_FID = "fid=";

    /**
     * Only the presence of this key matters: the constructor sets m_bDontCheckSessionRunning and
     * ignores whatever follows the '='. Unlike the other keys it is public.
     */
    public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession=";
    // other constants
    private static final String MODE_NORMAL = "normal";
    /**
     * Compared ignoring case, so mode=Scan and mode=SCAN both select thumbnail mode; any mode
     * value other than these two words is rejected with an invalid-parameter box and ends the
     * constructor.
     */
    private static final String MODE_SCAN = "scan";
    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    // The following constants are our default port numbers for connecting to ADSAP
    //  and AVSP appliances
    private static final int PORT_NUMBER_AVSP_SSL = 2068;
    //Video Server default port
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
    /**
     * TCP port for the embedded control socket; embeddedConnect also passes this same number to
     * dsConnectEmbedded in the tcpudp case. The AVSP SSL port above serves the AVSP control
     * connection and, when APCP is supported, the video connection too; the AVSP video port is
     * used for video otherwise.
     */
    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;

    // Useful constants
    private static final int CONNECT_WAIT_TIME = 100; // pause between connection attempts, in ms
    /**
     * 32768 bytes: the receive buffer size for the AVSP video socket and the embedded TCP socket,
     * and four times this (131072) for the embedded UDP socket.
     */
    private static final int INPUT_BUFFER_SIZE = 32768;

    // Connection members
    private DataOutputStreamEndian    m_dosAppliance;
    /**
     * Control-channel streams, created by avspConnect or embeddedConnect and passed to the session
     * constructor. Besides the code that owns them, the watcher thread closes this reader's socket
     * on cancel or timeout, which is how a blocked login read is broken off.
     */
    private DataInputStreamEndian     m_disAppliance;
    /**
     * Video-channel streams; only avspConnect fills them and only ApplianceSessionAVSP receives
     * them. embeddedConnect does not touch them.
     */
    private DataOutputStreamEndian    m_dosApplianceVideo;
    private DataInputStreamEndian     m_disApplianceVideo;
    private DSEncryptValues             m_encryptValues;
    /**
     * Opened by embeddedConnect only for the udp or tcpudp connection types on a device that is
     * not embeddedV1, then handed to ApplianceSessionAERP; for plain TCP connections
     * embeddedConnect leaves it unset.
     */
    private DatagramSocket              m_udpConnection;

    /** True when the viewer was started from the command line. */
    private static boolean            m_bStartedFromCommandLine = true;
    /**
     * Static, so it is shared by every viewer in the JVM and, once a remote= argument has been
     * seen, stays true; it is passed to ApplianceSessionAVSP. remote= also clears the static
     * m_bStartedFromCommandLine above, so launch does not exit the JVM afterwards. Only the key's
     * presence matters, not its value.
     */
    private static boolean            m_bRemote = false;

    /** Bar which shows time elapsed since last user event. */
    InterfaceElapsedTimeDialog          m_dlgElapsed;

    /** did the user press the cancel button on the m_dlgElapsed */
    boolean                             m_bUserCancelled;
    /** Set once the appliance session window is up, or its start was cancelled */
    boolean                             m_bApplianceSessionRunning=false;

    /** Hash table that keeps track of appliances that are currently trying to connect
      *  a session or have a pending session */
    public static Hashtable                      m_htPendingConnections = new Hashtable(1);
    /**
     * Static lock held in desktopMode while a path is added to m_htPendingConnections and its
     * login runs, so logins from several viewers in one JVM happen one at a time.
     * m_htPendingConnections maps each DSPath being connected to the elapsed-time dialog shown for
     * it, and desktopMode brings that dialog forward when the same path is requested again.
     */
    private static Object                        m_syncConnectionPending = new Object();

    /* Fields set from command line parameters */
    String                              m_szUser = "";
    /**
     * The password is stored exactly as given; only the traced copy of the arguments is masked.
     */
    String                              m_szPassword = "";
    String                              m_szTitle = "";
    String                              m_szIFaceViewer = "";
    /**
     * The sid= and fid= values are read only by the SessionManager registration after argument
     * parsing.
     */
    String                              m_szSessionID = "";
    String                              m_szSessionManagerTcpPortFileID = "";
    /** The connection type for this device Ej: AVSP-SSL */
    String                              m_szConnection = "AVSP-SSL";
    /** Set to true if -conn has been set on the command line */
    boolean                             m_bConnectionSet = false;
    /** The device type E.g.: AVSP, V1, V2.*/
    String                              m_szDeviceType = "avsp";
    /** Set to true if -devicetype has been set on the command line */
    boolean                             m_bDeviceSet = false;
    /** The session type. Can be NORMAL, EXCLUSIVE or SCAN*/
    String                              m_szSessionType = "NORMAL";
    /**
     * Target device IDs from tdid=, split at commas, e.g. tdid=12,34 gives {"12","34"}. Only the
     * certificate branch of desktopMode reads them: a SCAN session uses all of them, every other
     * session type only the first.
     */
    String[]                            m_aszTDIDs = new String[0];
    /**
     * Display names matched to m_aszTDIDs by index. The one-element default keeps m_aszTDNames[0]
     * valid when no tdnames= is given, and in scan mode any ID past the end of this array gets an
     * empty name.
     */
    String[]                            m_aszTDNames = { "SERVER NAME GOES HERE" };
    /**
     * Set by cert=. When true, no path= is required, no DSPath objects are built, and desktopMode
     * lets the InterfaceViewer3 start the session instead of walking the path list.
     */
    boolean                             m_bUseCert = false;
    boolean                             m_bVirtualMediaAvailable = false;
    /**
     * m_bVirtualMediaAvailable holds the vm_supported= value (true only for the text true, in any
     * case), while this flag records that the key was given at all; only then is the value pushed
     * to the session with setVirtualMediaAvailableForTD.
     */
    boolean                             m_bVirtualMediaOnCommandLine = false;
    /**
     * The oem= value as given; only two values change the project code, any other is kept here
     * without further effect in this class.
     */
    String                              m_szOEM = "";

    String                              m_szApplianceType;
    String                              m_szApplianceEID;
    /**
     * The helpurl= value, passed on to the connection-mode dialogs, the thumbnail frames and the
     * session; it stays null when the key is missing.
     */
    String                              m_szHelpURL;
    boolean                             m_bEnablePPP = false;
    boolean                             m_bVideoEncryptEnable = false;
    /**
     * DSPath objects built from the path= arguments in their command-line order; desktopMode tries
     * them in this order and stops at the first that connects.
     */
    Vector                              m_vDSPaths = new Vector(1);

    /**
     * Every name=value argument, split at its first '='; given to the InterfaceViewer3 init, the
     * thumbnail frames and the session, so they can read launch options the constructor does not
     * handle itself.
     */
    Properties                          m_propertiesLaunchArgs;
    /**
     * The raw argument array, kept exactly as received.
     */
    String[]                            m_aszArgs;
    /**When set, SessionManager is not asked whether this
     * device ID already has a session running on it.
    */
    boolean                             m_bDontCheckSessionRunning = false;
    /**
     * If the videoViewer is used from another java app,
     * then this is the frame the java app should use
     * */
    protected Frame                                 m_fLoginDialogParent;

    /**
     * Set by login statuses 50 and 53 and cleared by 51 and 54 in avspConnect; status 52 reads it
     * to choose whether the rejection message names the local port or the remote user.
     */
    boolean                             m_bLocalUserUsingChannelWeArePreempting = false;

    /**
     * Created and loaded only on Windows and null elsewhere; getIFaceViewer tests OS.isWindows()
     * before touching it, so the null case is never dereferenced there.
     */
    private Win32Library                m_libWin32;

    /**
     * Static project code chosen by oem= or application_name=, whichever recognised key comes
     * later. It steers the login timeout, the APCP login route, the persistent-storage folders
     * and, in launch, whether the JVM exits. It stays 0 unless one of those keys holds a
     * recognised value.
     */
    private static int                  m_nApplication = 0;

    /** Connection type of the current session. */
    private int m_nConnectionType = 0;

    /** This class contains the information returned by the appliance from AVSP messages */
    private AVSPStatus m_avspStatus = new AVSPStatus();

    /**
     * Replaced for each path in the path loop and once in the certificate branch; the session
     * receives whichever viewer was created last, and logEventSession reports events through it.
     */
    private InterfaceViewer3 m_iFaceViewer = null;

    /**
     * Cleared once a connection is made; after that the watcher thread neither applies the login
     * timeout nor closes the control socket when the user cancels.
     */
    private boolean                     m_bAllowCancel = true;
    /**
     * Constructor
     * @param aszArgs   The command line arguments
     */
    public videoViewer(String[] aszArgs)
    {
        // Delegates with a null parent frame, so login dialogs opened later have no owner.
        this(aszArgs,null);

    }//public videoViewer(String[] aszArgs)

    /**
     * Constructor
     * @param aszArgs   The command line arguments
     * @param fLoginDialogParent    This is the parent frame that the
     *                              videoViewer can use if it brings up a dialog
     *                              that requires a parent frame
     */
    public videoViewer(String[] aszArgs , Frame fLoginDialogParent )
    {
        // The Win32 library is needed only by getIFaceViewer, to find the local application-data
        // folder on Windows for two projects.
        if (OS.isWindows())
        {
            m_libWin32 = new Win32Library();
            m_libWin32.initLib();
        }

        m_fLoginDialogParent = fLoginDialogParent;

        UsernamePassword usernamePassword;
        // Local mode codes: MODE_NOT_SET and N_MODE_NORMAL both lead to desktopMode, while
        // N_MODE_SCAN leads to the thumbnail frame.
        final int MODE_NOT_SET = -1;
        final int N_MODE_NORMAL = 0;
        final int N_MODE_SCAN = 1;
        int nMode = MODE_NOT_SET;
        Vector vszPaths = new Vector(1);

        m_bUserCancelled = false;
        m_aszArgs = aszArgs;

        m_propertiesLaunchArgs = new Properties();
        for (int i = 0; i < aszArgs.length; i++)
        {
            // Each argument is split at its first '=' only, so a value may itself contain '='; for
            // "path=a=b" the key is "path" and the value "a=b". An argument with no '=' yields a
            // one-element array here and is not stored.
            String [] assString = aszArgs[i].split( "=", 2);
            if (assString.length > 1)
            {
                m_propertiesLaunchArgs.setProperty(assString[0], assString[1]);
            }
        }
        // show that menu items are enabled or disabled, on Windows,
        // disabled menu items are set to black on black, or white
        // on green.  Enabled menu items are white on black, or
        // black on white.
        // NOTE: the colors listed below are deceiving.  That's what
        // java says they are, however they are not what I usually
        // actually see.
        try
        {
            // UIManager.getColor returns null when the look and feel defines no such key; the
            // resulting exception, like any other in this block, is logged and ends the
            // constructor before any argument is parsed, so no session starts.
            int nForeground = UIManager.getColor(
                "MenuItem.foreground").getRGB();
            int nBackground = UIManager.getColor(
                "MenuItem.background").getRGB();
            // Only a light-on-black menu (white or green text on a black background) gets a gray
            // disabled foreground, so that disabled items remain distinguishable; any other colour
            // scheme is left unchanged.
            if ((
                    nForeground == Color.white.getRGB() ||
                    nForeground == Color.green.getRGB()) &&
                nBackground == Color.black.getRGB())
            {
                UIManager.put("MenuItem.disabledForeground", new
                    ColorUIResource(Color.gray));
            }
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // Output the command-line args
        String szCmdArgs = "";
        // Builds a trace copy of the arguments with any password value masked, e.g.
        // password=secret becomes password=********. The match uses indexOf, so everything after
        // the first password= in an argument is masked, whatever precedes it.
        for(int i=0; i<aszArgs.length; i++)
        {
            int nPasswordIndex = aszArgs[i].indexOf(CL_PASSWORD);
            if (nPasswordIndex >= 0)
            {
                szCmdArgs += aszArgs[i].substring(0, nPasswordIndex + CL_PASSWORD.length()) + "********";
            }
            else
            {
                szCmdArgs += aszArgs[i];
            }
            szCmdArgs += " ";
        }

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + szCmdArgs);
        //override class defaults with command-line arguments
        for (int i=0; i<aszArgs.length; i++)
        {
            // Each argument goes to the first key it contains, in the order below, and continue
            // skips the remaining tests; an argument containing no known key is silently ignored.
            int nIndex;

            // Get title
            if ((nIndex = aszArgs[i].indexOf(CL_TITLE)) >= 0)
            {
                m_szTitle = aszArgs[i].substring(nIndex + CL_TITLE.length());
                // Strips one leading double quote and then everything from the last double quote
                // on. Example: the value "Rack 4" with both quotes becomes Rack 4" after the first
                // step, lastIndexOf gives 6, and the result is Rack 4.
                if (m_szTitle.charAt(0) == '"')
                {
                    m_szTitle = m_szTitle.substring(1);
                }
                // get rid of trailing double quotes
                int len = m_szTitle.lastIndexOf('"');
                if (len > 0)
                {
                    m_szTitle = m_szTitle.substring(0, len);
                }
                continue;
            }
            // Get user, if present
            if ((nIndex = aszArgs[i].indexOf(CL_USER)) >= 0)
            {
                // Stored as given; desktopMode wraps user and password in a UsernamePassword, and
                // an empty user name later makes it open the login dialog.
                m_szUser = aszArgs[i].substring(nIndex + CL_USER.length());
                continue;
            }
            // Get password, if present
            if ((nIndex = aszArgs[i].indexOf(CL_PASSWORD)) >= 0)
            {
                m_szPassword = aszArgs[i].substring(nIndex + CL_PASSWORD.length());
                continue;
            }
            // get interfaceviewer, if present
            if ((nIndex = aszArgs[i].indexOf(CL_IFACEVIEWER)) >= 0)
            {
                m_szIFaceViewer = aszArgs[i].substring(nIndex + CL_IFACEVIEWER.length());
                // Takes the value m_bUseCert has at this point, so it ends true only if cert= came
                // earlier in the argument list; a later cert= sets it true again and a later
                // remote= sets it false.
                m_bStartedFromCommandLine = m_bUseCert;
                continue;
            }

            if ((nIndex = aszArgs[i].indexOf(CL_SID)) >= 0)
            {
                m_szSessionID = aszArgs[i].substring(nIndex + CL_SID.length());
                continue;
            }

            if ((nIndex = aszArgs[i].indexOf(CL_FID)) >= 0)
            {
                m_szSessionManagerTcpPortFileID = aszArgs[i].substring(nIndex + CL_FID.length());
                continue;
            }

            // get remote session type
            if (aszArgs[i].indexOf(CL_REMOTE) >= 0)
            {
                m_bRemote = true;
                m_bStartedFromCommandLine = false;
                continue;
            }

            // get mode, if present
            if ((nIndex = aszArgs[i].indexOf(CL_MODE)) >= 0)
            {
                String szMode = aszArgs[i].substring(nIndex+CL_MODE.length());
                if (szMode.compareToIgnoreCase(MODE_SCAN) == 0)
                {
                    nMode = N_MODE_SCAN;
                }
                else if (szMode.compareToIgnoreCase(MODE_NORMAL) == 0)
                {
                    nMode = N_MODE_NORMAL;
                }
                else
                {
                    // An unknown mode value shows an invalid-parameter box naming the whole
                    // argument and ends the constructor; no connection is tried.
                    UserNotification.InvalidParameterMessageBox(aszArgs[i]);
                    return;
                }
                continue;
            }
            // get path, if present
            if ((nIndex = aszArgs[i].indexOf(CL_PATH)) >= 0)
            {
                // path= may be repeated; each occurrence adds one entry, in order, to the list
                // that is turned into DSPath objects after parsing.
                vszPaths.add(new String(aszArgs[i].substring(nIndex + CL_PATH.length())));
                continue;
            }
            // get the connection type
            if ((nIndex = aszArgs[i].indexOf(CL_CONN)) >= 0)
            {
                // Marking it set stops desktopMode from replacing the connection type with each
                // path's own type.
                m_szConnection = aszArgs[i].substring(nIndex + CL_CONN.length());
                m_bConnectionSet = true;
                continue;
            }

            // get the session type (NORMAL, EXCLUSIVE, or SCAN)
            if ((nIndex = aszArgs[i].indexOf(CL_SESSIONTYPE)) >= 0)
            {
                // Later compared against SCAN ignoring case and against EXCLUSIVE
                // case-sensitively, and only when cert= is used; any other value behaves as a
                // normal session.
                m_szSessionType = aszArgs[i].substring(nIndex + CL_SESSIONTYPE.length());
                continue;
            }

            //  Flag that indicates that SessionManager should not be asked whether this
            //  device ID already has a session running on it.
            if (aszArgs[i].indexOf(CL_DONTCHECKSESSIONRUNNING) >= 0)
            {
                m_bDontCheckSessionRunning = true;
                continue;
            }

            // get the target device IDs
            if ((nIndex = aszArgs[i].indexOf(CL_TDID)) >= 0)
            {
                // String.split drops trailing empty strings, so tdid=7, gives just {"7"}; a value
                // without commas gives a one-element array.
                m_aszTDIDs = aszArgs[i].substring(nIndex + CL_TDID.length()).split(",");
                continue;
            }

            //string argument with a list of escaped device names
            if ((nIndex = aszArgs[i].indexOf(CL_TDNAMES)) >= 0)
            {
                // Splits at commas not preceded by a backslash, then turns each
                // backslash-plus-character pair into that character alone. Example: tdnames=A\,B,C
                // gives the pieces A\,B and C, which become the names A,B and C.
                String[] aszEscapedTDNames = aszArgs[i].substring(nIndex + CL_TDNAMES.length()).split("(?<!\\\\),");
                m_aszTDNames = new String[aszEscapedTDNames.length];

                for (int j = 0; j < m_aszTDNames.length; j++)
                {
                    m_aszTDNames[j] = aszEscapedTDNames[j].replaceAll("\\\\(.)", "$1");
                }

                continue;
            }

            // use the certificate based login through the InterfaceViewer3
            if ((aszArgs[i].indexOf(CL_CERT)) >= 0)
            {
                // Also forces m_bStartedFromCommandLine true, so a command-line run with cert= may
                // exit the JVM in launch when no session remains.
                m_bUseCert = true;
                m_bStartedFromCommandLine = true;
                continue;
            }

            // get the device type
            if ((nIndex = aszArgs[i].indexOf(CL_DEVICETYPE)) >= 0)
            {
                // As with conn=, marking it set keeps desktopMode from taking the device type from
                // each DSPath.
                m_szDeviceType = aszArgs[i].substring(nIndex + CL_DEVICETYPE.length());
                m_bDeviceSet = true;
                continue;
            }
            if ((nIndex = aszArgs[i].indexOf(CL_HELPURL)) >= 0)
            {
                m_szHelpURL = aszArgs[i].substring(nIndex + CL_HELPURL.length());
                continue;
            }
            // Get OEM brand
            if ((nIndex = aszArgs[i].indexOf(CL_OEM)) >= 0)
            {
                m_szOEM = aszArgs[i].substring(nIndex + CL_OEM.length());
                // Only two OEM values change m_nApplication; any other value is stored in m_szOEM
                // and leaves the project code as it was. Because application_name= writes the same
                // field, whichever recognised key comes last decides.
                if (m_szOEM.equalsIgnoreCase("nec"))
                {
                    m_nApplication = ApplianceSession.PROJECT_NEC;
                }
                else if (m_szOEM.equalsIgnoreCase("glacierd"))
                {
                    m_nApplication = ApplianceSession.PROJECT_GLACIERD;
                }
                continue;
            }
            // Get application name
            if ((nIndex = aszArgs[i].indexOf(CL_APPLICATION)) >= 0)
            {
                String szApplication = aszArgs[i].substring(nIndex + CL_APPLICATION.length());
                // Matched ignoring case; an unrecognised application name leaves m_nApplication
                // unchanged.
                if (szApplication.equalsIgnoreCase("avworks"))
                {
                    m_nApplication = ApplianceSession.PROJECT_AVWORKS_NAUTILUS;
                }
                else if (szApplication.equalsIgnoreCase("dsview"))
                {
                    m_nApplication = ApplianceSession.PROJECT_DSVIEW_31;
                }
                continue;
            }

            // Get VirtualMedia flag
            if ((nIndex = aszArgs[i].indexOf(CL_VMAVAILABLE)) >= 0)
            {
                m_bVirtualMediaAvailable = aszArgs[i].substring(nIndex + CL_VMAVAILABLE.length()).equalsIgnoreCase("true");
                m_bVirtualMediaOnCommandLine = true;
                continue;
            }
        }

        // A title is mandatory; without one an error box is shown and nothing connects.
        if (m_szTitle.length() == 0)
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("videoViewer_Title_not_specified"));
            return;
        }

        // At least one path= is needed unless cert= lets the InterfaceViewer3 supply the target.
        if (vszPaths.size() == 0 && !m_bUseCert )
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("videoViewer_Path_not_specified"));
            return;
        }

        // register with the session manager
        if (m_nApplication == ApplianceSession.PROJECT_DSVIEW_31)
        {
            try
            {
                // Registration uses the sid= and fid= values; a failure is only logged, and the
                // viewer carries on without it.
                new SessionManager(m_szSessionID, m_szSessionManagerTcpPortFileID);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            }
        }

        // Build the DSPath list unless a certificate login is used
        if ( !m_bUseCert )
        {
	        //Make DSPath arrays
            for(int i=0; i< vszPaths.size(); i++)
            {
                try {
                    // Each path string is parsed together with the interface-viewer class name;
                    // one bad path ends the constructor after logging, even when other paths were
                    // valid.
                    DSPath tempDSPath = new DSPath((String)vszPaths.get(i), m_szIFaceViewer);
                    m_vDSPaths.add(tempDSPath);
                } catch (ExceptionRequestFailed e) {
                    Trace.logError(TRACE_CONTEXT, "(videoViewer constructor) DSPath failed", e);
                    return ;
                }
            }
        }

        // No mode= argument counts as normal mode.
        if (nMode == MODE_NOT_SET || nMode == N_MODE_NORMAL)
        {
            try
            {
                usernamePassword = new UsernamePassword(m_szUser, m_szPassword);
                // desktopMode wraps its whole body in a catch of Exception, so this call returns
                // normally once the session or the failed attempt is over.
                desktopMode(m_szTitle, usernamePassword, m_bUseCert, m_szIFaceViewer, m_szConnection, m_szDeviceType, m_vDSPaths);
            }
            catch (ExceptionRequestFailed e)
            {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                closeUserCancelDialog();
            }
        }
        else // nMode == N_MODE_SCAN
        {
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");
            // Scan mode hands the credentials, paths, project code and launch properties to a
            // thumbnail frame, which keeps running after its construction.
            JFrameThumbnail jft = new JFrameThumbnail(m_fLoginDialogParent, m_szTitle, m_szUser, m_szPassword, m_szIFaceViewer, m_vDSPaths, m_nApplication, m_propertiesLaunchArgs, m_szHelpURL);

            // block till the thumbnail is done
            while (jft.isAlive())
            {
                try
                {
                    // Polls every 100 ms so that the constructor, and with it launch, does not
                    // return while the thumbnail frame is alive.
                    Thread.sleep(100);
                }
                catch (Exception e)
                { // nothing to catch
                }
            }
        }
    } // public videoViewer(String[] aszArgs)

    /**
     * Checks whether the session is still starting, then pauses a fixed 2000 ms; a
     * NullPointerException raised while the window is looked up is caught and leads straight to
     * that pause.
     */
    private void waitForApplianceSessionToStart(ApplianceSession as)
    {
        // wait till the ApplianceSession is started
        try
        {
            while  (as.isSessionRunning() && (as.getApplianceWindow() == null && !as.getApplianceWindow().isVisible()))
            {
                try
                {
                    Thread.sleep(100);  //  100 millisec = 0.1 secs
                } catch (InterruptedException e) {}
            }
        }
        catch (NullPointerException e)
        {
            // nothing to catch
        }

        try
        {
            Thread.sleep(2000);
        }
        catch (InterruptedException e)
        {
            // nothing to do
        }
    }
    /**
     * Connects to the appliance, asking the user for credentials or a connection mode when needed,
     * and runs the appliance session until it ends.
     * @param szTitle The title.  This cannot be null however it can be ""
     * @param userPass  The Username and password
     * @param bUseCert  true if the login is done through the InterfaceViewer3 (certificate login)
     * @param szIFaceViewer     The name of the InterfaceViewer e.g. "TestiFaceViewer3".  If this s "" then the default iFaceViewer is used.
     * @param szConnection   The connection type e.g. "AVSP-SSL" or "TCP".
     * @param szDeviceType  e.g.  "avsp" or "embeddedV1"
     * @param vszPaths The Vector of #DSPath's to attempt to connect to.  Must NOT be null or empty
     * @throws ExceptionRequestFailed thrown when something goes wrong.  For example when we cannot instance the iFaceviewer
     */
    private void desktopMode( String szTitle,
                            UsernamePassword userPass,
                            boolean bUseCert,
                            String szIFaceViewer,
                            String szConnection,
                            String szDeviceType,
                            Vector vszPaths ) throws ExceptionRequestFailed {

        // The trace line records title, interface class, connection type and device type, but not
        // the credentials.
        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) desktopMode Parameters: Title="+szTitle+" IFaceViewer="+szIFaceViewer+" Connection="+szConnection+" DeviceType="+szDeviceType);

        // bConnected ends the path loop in the path branch and the startSession loop in the
        // certificate branch; the code after both branches requires it to be true before any
        // session is built.
        boolean bConnected = false;
        DSPath dsPath = null;
        UsernamePassword userCredentialsThisPath;

        // Taken from the last DSPath tried and passed to ApplianceSessionAERP only, as is
        // bVideoEncrypt.
        boolean bEnableProxy = false;
        boolean bVideoEncrypt = false;
        // Tells the finally block whether this call put dsPath into m_htPendingConnections and
        // must still take it out.
        boolean bRemoveDeviceIDFromHashtable = false;
        // Stays null in the path branch; the certificate branch fills it from startSession, and
        // the session constructors, the virtual-media rights and event logging read it afterwards.
        SessionStatus sessionstatus = null;
        try {
            // Two routes: without cert= the DSPath list is walked and this class logs in itself;
            // with cert= the InterfaceViewer3 starts the session and returns a status code that
            // decides what happens next.
            if (!bUseCert)
            {
                dsPath = (DSPath)vszPaths.get(0);
                if (m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
                {
                    // Creates the elapsed-time dialog and its watcher thread once, named after the
                    // first path. Only for the project tested here does the first path's login
                    // timeout apply; every other project passes 0, which turns the timeout off.
                    new ThreadCheckForUserCancel(dsPath.getDisplayName(),dsPath.getLoginTimeOut());
                }
                else
                {
                    new ThreadCheckForUserCancel(dsPath.getDisplayName(),0);
                }


                // Paths are tried in order; the loop leaves at the first success or on a cancel,
                // and a plain failure moves on to the next path after a short pause.
                for (int j=0; j< vszPaths.size(); j++)
                {
                    int timeoutCount = 0;
                    dsPath = (DSPath)vszPaths.get(j);

                    String szDeviceID = dsPath.getDeviceID();
                    // Each path may bring its own device type and connection type unless the
                    // command line fixed them, so the values of the last path tried are the ones
                    // used to build the session.
                    if (!m_bDeviceSet) // szDeviceType is only changed if DeviceType was not set on the command line
                    {
                        szDeviceType = dsPath.getDeviceType();
                    }
                    // PPP and video-encryption flags are used only for embedded sessions, and only
                    // those of the last path tried reach the session.
                    bEnableProxy = dsPath.isPPPEnabled();
                    bVideoEncrypt = dsPath.isVideoEncryptionEnabled();

                    if (!m_bConnectionSet) // szConnection is only changed if the connection type was not set on the command line
                    {
                        szConnection = dsPath.getConnectionType();
                    }
                    // A fresh InterfaceViewer3 is made for each path; when no class name was given
                    // it is a PersistentStorage keyed on this path's address, port and IDs.
                    m_iFaceViewer = getIFaceViewer(szIFaceViewer, dsPath);


                    int iApplianceThumbnailTitleIndex;
                    String szCheckConnectServerName;

                    try
                    {
                        // Any thumbnail still connecting to this path's server is disconnected
                        // first, so the full session does not compete with it. The scan is paused
                        // and the server's menu item disabled only for the duration of the
                        // disconnect, then both are restored; the first match in each frame ends
                        // that frame's search.
                        Vector vThumbnailFrames = JFrameThumbnail.getJFrameThumbnailList();
                        for(int i = 0 ; i < vThumbnailFrames.size() ; i++)
                        {
                            JFrameThumbnail jft = (JFrameThumbnail)vThumbnailFrames.elementAt(i);
                            JPanelApplianceThumbnailTitle[] jpat = jft.getThumbnailList();
                            for(iApplianceThumbnailTitleIndex=0; iApplianceThumbnailTitleIndex < jpat.length; iApplianceThumbnailTitleIndex++)
                            {
                                JPanelApplianceThumbnailTitle applianceToClose = jpat[iApplianceThumbnailTitleIndex];
                                szCheckConnectServerName = applianceToClose.getServerName();
                                if ( szCheckConnectServerName.equals(dsPath.getServerName()) && applianceToClose.isConnecting() )
                                {
                                    // Shows the elapsed-time dialog and clears m_bUserCancelled
                                    // before the thumbnail is disconnected.
                                    showUserCancelDialog(true);
                                    // prevent a scan from happening while we disconnect
                                    boolean bScanPaused = jft.isScanPaused();
                                    jft.pauseScan(true);
                                    // inform future scans to ignore this device as well
                                    jft.disableServerMenuItem(dsPath.getServerName());
                                    // turn off the appliance context menu
                                    applianceToClose.enableMouseClicks(false);
                                    applianceToClose.disconnectAppliance();
                                    // restore previous scan state
                                    jft.pauseScan(bScanPaused);
                                    // reenable scans
                                    jft.disableServerMenuItem(null);
                                    // turn the device context menu back on
                                    applianceToClose.enableMouseClicks(true);
                                    break;
                                }
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        // A failure while looking through the thumbnails is only logged; the
                        // connection attempt carries on.
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                    }



                    //  check appliance sessionManager if a previous ApplianceSession
                    //  is running with the same device id. If it is, bring that to the
                    //  foreground


                    boolean bSessionRunning = SessionManager.isThisDeviceIDSessionRunning(dsPath.getDeviceID(), false);
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.desktopMode bSessionRunning=" + bSessionRunning );
                    // A running session in its own window wins: it is brought forward and this
                    // request ends. A session living in a thumbnail is disconnected instead, so
                    // the full-window session can be opened in its place.
                    if (bSessionRunning == true)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) session already exists for path: " + dsPath.toString());

                        // When no session object comes back for the path, nothing is closed and
                        // the connect goes ahead.
                        ApplianceSession as = SessionManager.getSessionFromPath(dsPath);
                        if (as != null)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) got appliance session through getSessionFromPath");

                            if (!(as.getApplianceWindow() instanceof JPanelApplianceThumbnailTitle))
                            {
                                // the session runs in its own window
                                SessionManager.bringSessionToForeground(dsPath.getDeviceID());
                                // Thrown to leave desktopMode; the outer catch logs it and the
                                // finally block runs, though no pending entry has been added for
                                // this path yet.
                                throw new ExceptionRequestFailed("Session for this device ID is already running");
                            }
                            else
                            {
                                // the session runs in a thumbnail,
                                // get the JFrameThumbnail hosting it
                                JPanelApplianceThumbnailTitle jpat = (JPanelApplianceThumbnailTitle) as.getApplianceWindow();
                                JFrameThumbnail jft = jpat.getThumbnailFrame();
                                showUserCancelDialog(true);
                                // prevent a scan from happening while we disconnect
                                boolean bScanPaused = jft.isScanPaused();
                                jft.pauseScan(true);
                                // inform future scans to ignore this device as well
                                jft.disableServerMenuItem(dsPath.getServerName());
                                jpat.enableMouseClicks(false);
                                jpat.disconnectAppliance();
                                // restore previous scan state
                                jft.pauseScan(bScanPaused);
                                // reenable scans
                                jft.disableServerMenuItem(null);
                                // turn the device context menu back on
                                jpat.enableMouseClicks(true);
                            }
                        }
                    }
                    else
                    {
                   Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Session was not already running");

                    }
                    // Check the enumeration for this path, if found, bring the dialog to the
                    //  foreground, otherwise create a new frame

                    Enumeration enm = m_htPendingConnections.keys();

                    // Looks for this path among the pending connections by comparing toString()
                    // texts, so two DSPath objects with the same text count as the same path.
                    if (enm != null)
                    {
                        while (enm.hasMoreElements())
                        {
                            String szPath = ((DSPath)enm.nextElement()).toString();
                   Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Checking if m_htPendingConnections has path, nextElement szPath="+szPath);

                            if (szPath.compareTo(dsPath.toString()) == 0)
                            {
                                 Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) This path in hashtable of pending connections");
                                ((JDialog)m_htPendingConnections.get(dsPath)).toFront();
                                // When a matching entry exists, its dialog has been brought to the
                                // front and this request ends without touching the table.
                                throw new ExceptionRequestFailed("This device ID already has a pending connection session");
                            }
                        }
                   Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) out of while enum.hasMoreElements loop");
                    }
                    else
                    {
                   Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) enum was null");
                    }
                    Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) assigning userCredentialsThisPath");
                    // By default this path uses the credentials passed in, which may already hold
                    // values typed into an earlier path's login dialog.
                    userCredentialsThisPath = userPass;
                    Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) got userCredentialsThisPath");
                    synchronized(m_syncConnectionPending)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) pending session not found for this device ID, add it to the hashtable");
                        // Add this device ID to the hashtable so that we can check if a session is pending for this device ID
                        m_htPendingConnections.put(dsPath, m_dlgElapsed);
                        // From here on the finally block removes dsPath from the table even if the
                        // connect throws.
                        bRemoveDeviceIDFromHashtable = true;
                        // Embedded appliances get a plain TCP and/or UDP connection with no login
                        // step here; every other appliance goes through the AVSP login.
                        if( dsPath.isEmbeddedAppliance() )
                        {
                            bConnected = embeddedConnect(dsPath, szConnection);
                        }
                        else
                        {
                            // A path that does not use cached credentials always starts with blank
                            // credentials, which forces the login dialog below.
                            if (dsPath.getUCC() == false)
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Not using cached credentials");
                                userCredentialsThisPath = new UsernamePassword("", "");
                            }

                            // An empty user name, whether it came from the command line or from
                            // the blanking above, means the user must be asked.
                            if (userCredentialsThisPath.getUsername().length() == 0)
                            {
                                // Get password from user
                                try
                                {
                                    // Hides the elapsed dialog and clears m_bUserCancelled while
                                    // the modal login dialog is shown.
                                    showUserCancelDialog(false); // hide elapsed time while entering credentials

                                    JDialogLogin dlg = new JDialogLogin(m_fLoginDialogParent, RES.getString("videoViewer_Login"), userCredentialsThisPath);

                                    dlg.setModal(true);
                                    dlg.setVisible(true);
                                    // OK keeps the entered values; for a path using cached
                                    // credentials they are also copied into userPass, so later
                                    // paths and the credential cache see them. Cancel ends
                                    // desktopMode through the exception below.
                                    if (dlg.wasOkPressed())
                                    {
                                        if (dsPath.getUCC() == true)
                                        {
                                            Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) Saving cached credentials");
                                            userPass.setUsername(userCredentialsThisPath.getUsername());
                                            userPass.setPassword(userCredentialsThisPath.getPassword());
                                        }
                                    }
                                    else
                                    {
                                        throw new ExceptionRequestFailed("User cancelled login dialog");
                                    }

                                }
                                catch (ExceptionConstructorFailed e)
                                {
                                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                                    // A login dialog that cannot be built is treated like a failed
                                    // request and ends desktopMode.
                                    throw new ExceptionRequestFailed("Login dialog constructor failed");
                                }
                            }
                            // Shows the elapsed dialog again and clears m_bUserCancelled before
                            // network work starts, so a cancel made while the login dialog was
                            // open does not count.
                            showUserCancelDialog(true);

                            Socket socketApcp = null;
                            // For a path with APCP the control socket is opened through doApcp
                            // with anonymous SSL; sessionstatus is still null at this point.
                            if(dsPath.hasApcp())
                            {
                                socketApcp = viewerHelper.doApcp(dsPath.getIPAddress(), sessionstatus, ProtocolAPCP.CONNECTION_TYPE_SSL_ANONYMOUS, false);
                            }
                   Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) about to avspConnect userCredentialsThisPath username="+userCredentialsThisPath.getUsername());
                            // bNoCredentialsPassed is true when no interface class was named, and
                            // only the last path is allowed error dialogs. With three paths,
                            // failures on the first two return quietly so the next path is tried,
                            // and only a failure on the third is reported to the user.
                            bConnected = avspConnect(socketApcp, dsPath, userCredentialsThisPath, null,
                                                     szConnection, szIFaceViewer.length() == 0,
                                                     j == (vszPaths.size()-1));
                        }
                    }// end of synchronized block
                    // closeUserCancelDialog inside avspConnect and embeddedConnect also sets
                    // m_bUserCancelled whenever a failure is reported to the user, so a reported
                    // failure stops later paths from being tried too.
                    if( m_bUserCancelled)
                    {
                        closeUserCancelDialog();
                        break;
                    }
                    else
                    {
                        // Once connected, exit the loop
                        if( bConnected )
                        {
                            // Credentials are cached only after a successful login, and only when
                            // this path uses the cache and a user name exists.
                            if (dsPath.getUCC() == true && userPass.getUsername().length() > 0)
                            {
                                // if the connecton was made sucessfuly then the credentials must be correct
                                CachedCredentials.setCredentials(userPass);
                            }
                            break;
                        }
                        else
                        {
                            // Remove this device ID from the hashtable
                            m_htPendingConnections.remove(dsPath);
                            // Clearing the flag keeps the finally block from removing an entry
                            // that has already been taken out.
                            bRemoveDeviceIDFromHashtable = false;
                            try
                            {
                                // CONNECT_WAIT_TIME, 100 ms, separates the failed path from the
                                // next attempt.
                                Thread.sleep(CONNECT_WAIT_TIME);
                            }
                            catch(InterruptedException e) {}
                        }
                    }
                }
            }
            else // iFaceViewer performs login to appliance
            {
                int nResult;

                // Precondition: szIFaceViewer must name a class here, since the default
                // PersistentStorage is built from a DSPath and none is given on this route.
                m_iFaceViewer = getIFaceViewer(szIFaceViewer, null);

                // The interface viewer reads its own options from the full launch-argument
                // Properties; any non-zero result ends desktopMode.
                nResult = m_iFaceViewer.init(m_propertiesLaunchArgs);

                if(nResult != 0)
                {
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer iFaceViewer.init failed nResult="+nResult);
                    throw new ExceptionRequestFailed("InterfaceViewer3 init failed");
                }

                int nConnectionType=0;
                // Scan sessions are handed entirely to a thumbnail frame built from the target IDs
                // and names; normal and exclusive sessions continue in the else branch.
                if ((m_szSessionType.compareToIgnoreCase("SCAN") == 0))
                {
                    Vector vDSPaths = new Vector(m_aszTDIDs.length);
                    for (int k = 0; k < m_aszTDIDs.length; k++)
                    {
                        String szDisplayName;
                        if (k < m_aszTDNames.length)
                        {
                            szDisplayName = m_aszTDNames[k];
                        }
                        else
                        {
                            szDisplayName = "";
                        }

                        // Each target becomes a DSPath with an empty address and APCP off, named
                        // from m_aszTDNames by index. Example: tdid=5,6 with tdnames=A gives the
                        // pairs (5, A) and (6, empty name).
                        vDSPaths.add(new DSPath("",m_aszTDIDs[k],szDisplayName,false));
                    }

                    // use jFrameThumbnail for scan
                    JFrameThumbnail jft = new JFrameThumbnail(null, m_szTitle, m_iFaceViewer, vDSPaths, m_nApplication, m_propertiesLaunchArgs, m_szHelpURL);

                    // block till thumbnail is done
                    while (jft.isAlive())
                    {
                        // Blocks in 100 ms steps while the frame is alive, then throws purely to
                        // leave desktopMode through its catch and finally blocks; the exception is
                        // logged, not shown.
                        try
                        {
                            Thread.sleep(100);
                        }
                        catch (Exception e)
                        { // nothing to catch
                        }
                    }
                    // at this point, thumbnail should be done
                    throw new ExceptionRequestFailed("End of thumbnail mode");

                }
                else
                { // it's a normal or exclusive session, so get the #SessionStatus for this appliance

                    // With dontchecksession= the check is skipped and a second session for the
                    // same device ID may be started.
                    if (!m_bDontCheckSessionRunning)
                    {
                        boolean bSessionAlreadyRunning = SessionManager.isThisDeviceIDSessionRunning(m_aszTDIDs[0], true);

                        // An already-running session for the first target ends this request.
                        if (bSessionAlreadyRunning)
                        {
                            // appliance is already running so we throw an exception
                            throw new ExceptionRequestFailed("Session for this device ID is already running");
                        }
                    }

                    if (m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
                    {
                        new ThreadCheckForUserCancel(m_aszTDNames[0], dsPath != null ? dsPath.getLoginTimeOut() : 0);
                    }
                    else
                    {
                        new ThreadCheckForUserCancel(m_aszTDNames[0], 0);
                    }
                    // Shows the elapsed dialog and clears m_bUserCancelled before the first
                    // startSession call.
                    showUserCancelDialog(true);

                    // The request code sent to startSession starts at 0, or 1 for an EXCLUSIVE
                    // session type, matched case-sensitively; a choice returned by
                    // userSelectSessionType replaces it on later passes.
                    boolean bExclusive = false;
                    // set connect type when calling start session
                    if( m_szSessionType.compareTo("EXCLUSIVE") == 0 )
                    {
                        nConnectionType = 1;
                        bExclusive = true;
                    }

                    // Each pass asks for a session with the current request code: status 1 or 2
                    // lets the user pick another code and loops, status 0 connects, and every
                    // other status ends desktopMode. Example: status 2, the user picks share
                    // without passive, code 5 is sent next, and status 0 then maps it to the
                    // sharing-secondary type.
                    while(bConnected == false)
                    {
                        sessionstatus = m_iFaceViewer.startSession(m_aszTDIDs[0], nConnectionType);

                        // A null status counts as a hard failure: the user is told and desktopMode
                        // ends.
                        if(sessionstatus == null)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer iFaceViewer.startSessson failed returned null");
                            Message.show(null, RES.getString("videoViewer_Session_Start_Failed_Notice"));
                            throw new ExceptionRequestFailed("InterfaceViewer3 startSession failed");
                        }

                        // Checked both right after startSession returns and after its status has
                        // been handled, so a cancel in the elapsed dialog during either wait ends
                        // the attempt.
                        if(m_bUserCancelled)
                        {
                            closeUserCancelDialog();
                            throw new ExceptionRequestFailed("User cancelled");
                        }

                        // Handle the session status
                        int sessionstatusCode = sessionstatus.getSessionStatusCode();
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.desktopMode nSessionStatusCode="+sessionstatusCode);
                        switch( sessionstatusCode )
                        {
                        case 0: // connected
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.desktopMode session status = STATUS_CONNECTED");

                            // Builds the session's DSPath from the address the status reports, the
                            // first target ID and name, and the status's APCP flag.
                            dsPath = new DSPath( sessionstatus.getIpAddress().getHostAddress(), m_aszTDIDs[0], m_aszTDNames[0], sessionstatus.hasApcp());
                            // map the requested connection type to the session's connection type
                            switch(nConnectionType)
                            {
                            // Maps the request code that was sent to the session's connection
                            // type; a code without a case here leaves m_nConnectionType unchanged.
                            case 0:
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE; // normal
                                break;
                            case 1:
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_EXCLUSIVE;
                                break;
                            case 4:
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH; // stealth
                                break;
                            case 5:
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY; // share
                                // Both sharing codes record a shared-session event through the
                                // interface viewer before connecting.
                                logEventSession(ApplianceSessionInfo.EVENT_SESSON_SHARED,dsPath.getDeviceID(),sessionstatus, m_iFaceViewer);
                                break;
                            case 6:
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE; // passive share
                                logEventSession(ApplianceSessionInfo.EVENT_SESSON_SHARED,dsPath.getDeviceID(),sessionstatus, m_iFaceViewer);
                                break;
                            }

                            Socket s = null;

                            // With APCP the control socket comes from doApcp using certificate
                            // SSL; a failure there is reported and ends desktopMode.
                            if(sessionstatus.hasApcp())
                            {
                                try
                                {
                                    s = viewerHelper.doApcp(sessionstatus.getIpAddress().getHostAddress(), sessionstatus, ProtocolAPCP.CONNECTION_TYPE_SSL_CERT, false);
                                }
                                catch(Exception e)
                                {
                                    Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                                    Message.show(null, RES.getString("videoViewer_FAILED_APCP_CONNECTION"));
                                    throw new ExceptionRequestFailed("APCP connection failed");
                                }
                            }

                            // avspConnect takes its status-based route, so no credentials are
                            // passed, and error dialogs are allowed because there is only one
                            // target.
                            bConnected = avspConnect(s, dsPath, null, sessionstatus, szConnection, false, true);
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.desktopMode returned from avspConnect bConnected="+bConnected);

                            break;
                        case 1:
                        case 2:
                            // Statuses 1 and 2 ask the user how to connect; the returned code is
                            // sent on the next pass of the loop.
                            nConnectionType = userSelectSessionType(sessionstatus, bExclusive);
                            break;
                        case 3:
                            {
                                // Statuses 3 to 7 each close the elapsed dialog, show a fixed
                                // failure message and end desktopMode.
                                closeUserCancelDialog();
                                JOptionPaneFixedSize.showFailureMessage(RES.getString("videoViewer_UNAUTHORIZED_ERROR"));
                                throw new ExceptionRequestFailed("unauthorized error");
                            }
                        case 4:
                            {
                                closeUserCancelDialog();
                                JOptionPaneFixedSize.showFailureMessage(RES.getString("videoViewer_UNGRADING_ERROR"));
                                throw new ExceptionRequestFailed("upgrading error");
                            }
                        case 5:
                            {
                                closeUserCancelDialog();
                                JOptionPaneFixedSize.showFailureMessage(RES.getString("videoViewer_AUTHORIZATION_ERROR"));
                                throw new ExceptionRequestFailed("authorization error");
                            }
                        case 6:
                            {
                                closeUserCancelDialog();
                                JOptionPaneFixedSize.showFailureMessage(RES.getString("videoViewer_UNAVAILABLE_ERROR"));
                                throw new ExceptionRequestFailed("unavailable error");
                            }
                        case 7:
                            {
                                closeUserCancelDialog();
                                JOptionPaneFixedSize.showFailureMessage(RES.getString("videoViewer_TOO_MANY_SESSIONS"));
                                throw new ExceptionRequestFailed("too many sessions");
                            }
                        // Any status outside 0 to 7 ends desktopMode with no message beyond the
                        // trace line.
                        default:
                            closeUserCancelDialog();
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) unknown session status, throwing ExceptionRequestFailed");
                            throw new ExceptionRequestFailed("unknown session status result");
                        }
                        if(m_bUserCancelled)
                        {
                            closeUserCancelDialog();
                            throw new ExceptionRequestFailed("User cancelled");
                        }//end of big if
                    }// end of while
                }// end of else
            }//end of big else
            // Reached with bConnected false only from the path branch, after every path failed or
            // the user cancelled. The extra message appears only while m_bUserCancelled is false,
            // that is when no failure has already been reported.
            if(!bConnected)
            {
                if(!m_bUserCancelled)
                {
                    closeUserCancelDialog();
                    Message.show(null, RES.getString("videoViewer_No_connection_could_be_established") + dsPath.getIPAddress() );
                }
                throw new ExceptionRequestFailed(RES.getString("videoViewer_Connection_not_established"));
            }//end of big if

            // From here on cancelling is no longer offered: the watcher thread stops applying the
            // timeout and closing the socket, and the dialog's cancel button is disabled.
            m_bAllowCancel = false;
            m_dlgElapsed.setEnableCancelButton(false);

            // A cancel or timeout that was recorded before cancelling was disabled still ends the
            // attempt here.
            if(m_bUserCancelled)
            {
                closeUserCancelDialog();
                throw new ExceptionRequestFailed("User cancelled or login timeout has been exceeded");
            }

            ApplianceSession   as = null;

            // In the certificate branch szDeviceType is never replaced, so it is the devicetype=
            // value or the default avsp. Device types other than avsp or jalapeno build an AERP
            // session, and only for embedded paths.
            if (szDeviceType.compareToIgnoreCase("avsp") == 0 ||
                szDeviceType.compareToIgnoreCase("jalapeno") == 0 )
            {
                // share, passive share or stealth
                boolean bShared = m_nConnectionType == ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY ||
                                  m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE ||
                                  m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH;
                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP");
                //  we give dsPath to the ApplianceSession for the deviceID
                as = new ApplianceSessionAVSP(m_iFaceViewer,
                                              sessionstatus,
                                              dsPath,
                                              szTitle,
                                              m_disAppliance,
                                              m_dosAppliance,
                                              m_disApplianceVideo,
                                              m_dosApplianceVideo,
                                              m_szHelpURL,
                                              bShared,
                                              m_bRemote,
                                              m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH,
                                              m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE ||
                                                                  m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH,
                                              m_nApplication,
                                              m_avspStatus.getClientRandom(),
                                              m_avspStatus.getApplianceRandom()
                                              );

            }
            else
            {
                if(dsPath.isEmbeddedAppliance())
                {
                    boolean bOnlyUseUDP = false;
                    boolean bOnlyUseUDPForVideo = false;
                    // Repeats embeddedConnect's UDP selection so the session knows which channels
                    // use UDP: tcpudp means UDP for video only, udp means UDP for everything,
                    // anything else means TCP.
                    if(szConnection.compareToIgnoreCase("tcpudp") == 0)
                    {
                        bOnlyUseUDPForVideo = true;
                    }
                    else if(szConnection.compareToIgnoreCase("udp") == 0)
                    {
                        bOnlyUseUDP = true;
                        bOnlyUseUDPForVideo = true;
                    }

                    // Version codes handed to ApplianceSessionAERP: embeddedV1 gets 3 and any
                    // other embedded device type gets 4.
                    final int APPLIANCE_VERSION_v2_0 = 3;
                    final int APPLIANCE_AERP = 4;
                    int nApplianceVersion;
                    // Here the effective device type is compared, while embeddedConnect compares
                    // the path's own device type; both force TCP for embeddedV1.
                    if(szDeviceType.compareToIgnoreCase("embeddedV1") == 0)
                    {
                        nApplianceVersion = APPLIANCE_VERSION_v2_0;

                        //  V1 appliances use TCP only
                        //  reset bUseUDPForVideo and bUseUDP to TCP if UDP is selected
                        if(bOnlyUseUDPForVideo)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) Connection type: " + szDeviceType + " invalid for V1 appliance. Resetting to TCP");
                            bOnlyUseUDPForVideo = false;
                            bOnlyUseUDP = false;
                        }
                    }
                    else
                    {
                        nApplianceVersion = APPLIANCE_AERP;
                    }
                    as = new ApplianceSessionAERP( m_iFaceViewer,
                                                    sessionstatus,
                                                    dsPath,
                                                    szTitle,
                                                    dsPath.getServerName(),
                                                    nApplianceVersion,
                                                    m_disAppliance,
                                                    m_dosAppliance,
                                                    m_udpConnection,
                                                    m_szHelpURL,
                                                    bEnableProxy,
                                                    bOnlyUseUDP,
                                                    bOnlyUseUDPForVideo,
                                                    bVideoEncrypt,
                                                    m_nApplication );
                }
            }

            // Registers this viewer so that a session closing during start-up closes the elapsed
            // dialog; the registration is removed again once the window is visible.
            as.setNotifyOnClosing(this);

            boolean bVirtualMediaAvailable = false;

            if( sessionstatus != null)
            {
                // Bit 3 of the special rights (mask 8) grants virtual media. Example: rights 0x0C
                // give 0x0C & 8 = 8, so the right is granted; rights 0x04 give 0, so it is not.
                bVirtualMediaAvailable = (sessionstatus.getSpecialRights() & (1 << 3)) != 0;
            }
            // Use the virtual media flag from the command line if one was given
            Trace.logInfo(TRACE_CONTEXT, "m_bVirtualMediaOnCommandLine="+m_bVirtualMediaOnCommandLine);
            // The vm_supported= value, when given, sets whether the target supports virtual media;
            // the user's right to launch it comes from the status bit above and is false in the
            // path branch, where there is no status.
            if(m_bVirtualMediaOnCommandLine)
            {
                as.setVirtualMediaAvailableForTD(m_bVirtualMediaAvailable);
            }
            as.setUserHasRightsToLaunchVirtualMedia(bVirtualMediaAvailable);

            as.setLaunchProperties(m_propertiesLaunchArgs);

            // m_nConnectionType was set either by avspConnect's mode mapping or by the
            // startSession status mapping above.
            as.setConnectionType(m_nConnectionType);

            // wait till the ApplianceSession is started
            while (as.isAlive())
            {
                // Polls every 100 ms for as long as the session is alive. Until the window shows,
                // a cancel terminates the session; once it shows, the elapsed dialog is disposed
                // and further passes only wait for the session to end.
                if (!m_bApplianceSessionRunning)
                {
                    if  (!as.isSessionRunning() ||
                         as.getApplianceWindow() == null ||
                         !as.getApplianceWindow().isVisible())
                    {
                        if (m_bUserCancelled)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) user cancelled");
                            closeUserCancelDialog();
                            // Ends both the session and its window, then sets the running flag so
                            // that neither this loop nor the watcher thread treats the session as
                            // still starting.
                            as.terminateSession();
                            if (as.getApplianceWindow() != null)
                                as.getApplianceWindow().terminate();
                            m_bApplianceSessionRunning=true;
                        }

                    }
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                        m_bApplianceSessionRunning=true;
                        // The elapsed dialog is disposed and the field cleared once the session
                        // window is visible; the running flag set just before also ends the
                        // watcher thread's loop.
                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed.dispose();
                        m_dlgElapsed=null;
                        as.removeNotifyOnClosing(this);
                        // Call cmdAutoAdjustVideo on Solaris
                        if(OS.isSolaris())
                        {
                            // but not for stealth, passive share or share connections
                            if(m_nConnectionType != ApplianceSession.CONNECTION_TYPE_STEALTH &&
                            m_nConnectionType != ApplianceSession.CONNECTION_TYPE_PASSIVE &&
                            m_nConnectionType != ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY)
                            {
                                // Runs only on Solaris and only for connection types other than
                                // stealth, passive and sharing secondary.
                                as.cmdAutoAdjustVideo();
                            }
                        }

                    }
                }
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                { // nothing to catch
                }
            }

        } catch (Exception e) {
            // Every failure in desktopMode, including each ExceptionRequestFailed thrown above to
            // end it early, lands here and is only logged; callers cannot tell success from
            // failure by the way it returns.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }
        finally
        {
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.desktopMode.finally bRemoveDeviceIDFromHashtable="+
                    bRemoveDeviceIDFromHashtable);
            // Remove the device ID from our hash table if there's one in there
            if (bRemoveDeviceIDFromHashtable)
            {
                // Removes the pending entry this call added, keyed by the dsPath of the last path
                // tried, whether the method ended normally, early or by an exception.
                m_htPendingConnections.remove(dsPath);
            }
        }

    } // desktopMode()

    /**
     * Lets the user select the access type to be used when establishing a connection.
     * @param sessionstatus The SessionStatus
     * @param bExclusive <CODE>true</CODE> if the exclusive is requested from the properties
     * @return The connection type to request from startSession.
     */
    private int userSelectSessionType(SessionStatus sessionstatus, boolean bExclusive) throws ExceptionRequestFailed
    {
        // Reached for startSession statuses 1 and 2; returns the request code for the next
        // startSession call, or throws to end desktopMode.
        int nConnectionType = 0;
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer userSelectSessionType) getting connect possibilities");

        byte bModesAvailable;
        boolean bPreempt;
        boolean bShare;
        boolean bStealth;

        bModesAvailable = sessionstatus.getConnectPossibilities();
        // getConnectPossibilities packs the allowed modes in bits: 0x01 pre-empt, 0x02 share, 0x04
        // stealth. Example: 0x06 allows share and stealth but not pre-empt.
        bPreempt = (bModesAvailable & 0x01) == 0x01;
        bShare = (bModesAvailable & 0x02) == 0x02;
        bStealth = (bModesAvailable & 0x04) == 0x04;

        // Integer.toHexString widens the byte to an int first, so a value with its top bit set
        // prints with leading ffffff digits.
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) sessionstatus.getConnectPossibilities bModesAvailable="+
                Integer.toHexString(bModesAvailable)+
                " bPreempt="+bPreempt+" bShare="+bShare+" bStealth="+bStealth);

        // No allowed mode means the server cannot be reached now: the elapsed dialog is closed, a
        // message shown and desktopMode ends.
        if (!bPreempt &&
            !bShare &&
            !bStealth)
        {
            // no connect possibilities?  so display connect not allowed dialog
            closeUserCancelDialog();
            Message.show(null, RES.getString("videoViewer_Server_Not_Available"));
            throw new ExceptionRequestFailed("sessionstatus.STATUS_BLOCKED");
        }
        else
        {
            // display popup and return after user selects an option
            String szUserName = sessionstatus.getConnectedUserName();
            // The connected user's name is shown only when bit 2 (mask 4) of the special rights is
            // set; otherwise the dialog receives null.
            if ((sessionstatus.getSpecialRights() &
                 4) == 0)
            {
                szUserName = null;
            }
            // The fifth dialog argument is true here and false in avspConnect's copies of this
            // dialog.
            JDialogConnectionMode dlg =
                new JDialogConnectionMode(
                    null,
                    bShare,
                    bPreempt,
                    bStealth,
                    true,
                    m_aszTDNames[0],
                    szUserName,
                    m_szHelpURL);
            dlg.setModal(true);
            dlg.setVisible(true);

            // get the user information
            if (dlg.wasOkPressed())
            {
                // Dialog choices map to request codes: pre-empt gives 2, or 3 when an exclusive
                // session was asked for; share gives 5, or 6 for passive share; stealth gives 4.
                // Example: exclusive requested and pre-empt chosen gives 3.
                if (dlg.getConnectionMode() == JDialogConnectionMode.CONNECTION_MODE_PREEMPT) // pre-empt
                {
                    if (bExclusive)
                    {
                        nConnectionType = 3;
                    }
                    else
                    {
                        nConnectionType = 2;
                    }
                }
                else if (dlg.getConnectionMode() == JDialogConnectionMode.CONNECTION_MODE_SHARE) // share
                {
                    if (dlg.wasPassiveShareSet())
                    {
                        nConnectionType = 6;
                    }
                    else
                    {
                        nConnectionType = 5;
                    }
                }
                else if (dlg.getConnectionMode() == JDialogConnectionMode.CONNECTION_MODE_STEALTH) // stealth
                {
                    nConnectionType = 4;
                }
                else
                {
                    // Any other mode, like pressing cancel below, ends desktopMode through
                    // ExceptionRequestFailed.
                    throw new ExceptionRequestFailed("unknown connection type from connection mode dialog");
                }
            }
            else
            {
                // cancelled dlgConnectionMode
                throw new ExceptionRequestFailed("user cancelled from connection mode dialog");
            }

        }
        return nConnectionType;
    }

    /**
     * Creates the InterfaceViewer3 used for the session.
     * @param  szIFaceViewer  Name of class implementing InterfaceViewer3, or "" for the default
     * @param  dsPath  The path; may be null when szIFaceViewer names a class
     */
    private InterfaceViewer3 getIFaceViewer(final String szIFaceViewer, final DSPath dsPath) throws ExceptionRequestFailed
    {
        InterfaceViewer3 iFaceViewer;
        // With no class name, the viewer is a PersistentStorage built from this DSPath, so dsPath
        // must be non-null on this route.
        if (szIFaceViewer.length() == 0)
        {
            PersistentStorage persistentStorage;
            // For two projects on Windows with the Win32 library loaded, storage goes in a folder
            // under the local application-data directory; in every other case PersistentStorage is
            // built with the four-argument constructor and no folder.
            if (m_nApplication == ApplianceSession.PROJECT_NEC && OS.isWindows() && m_libWin32.isWin32LibLoaded())
            {
                final String LOCAL_APPLICATION_DATA_FOLDER =
                        m_libWin32.getLocalAppDataPath();
                String szProviderDirectory = LOCAL_APPLICATION_DATA_FOLDER + "\\NEC";
                // mkdir creates only the last folder level, so the parent must already exist; an
                // existing folder is left as it is.
                new File(szProviderDirectory).mkdir();

                // The fifth argument is a one-character string holding a single backslash.
                persistentStorage =
                        new PersistentStorage(
                                dsPath.getIPAddress(),
                                dsPath.getPortNumber(),
                                dsPath.getRIPId(),
                                dsPath.getCascadeChannel(),
                                "\\",
                                szProviderDirectory);
            }
            else if (m_nApplication == ApplianceSession.PROJECT_GLACIERD && OS.isWindows() && m_libWin32.isWin32LibLoaded())
            {
                final String LOCAL_APPLICATION_DATA_FOLDER =
                        m_libWin32.getLocalAppDataPath();
                String szDellWin32Folder = LOCAL_APPLICATION_DATA_FOLDER + "\\Dell";
                new File(szDellWin32Folder).mkdir();

                // The provider folder is two levels deep, so its parent is created just above,
                // since mkdir makes only one level.
                String szProviderDirectory = szDellWin32Folder + "\\Rialto";
                new File(szProviderDirectory).mkdir();

                persistentStorage =
                        new PersistentStorage(
                                dsPath.getIPAddress(),
                                dsPath.getPortNumber(),
                                dsPath.getRIPId(),
                                dsPath.getCascadeChannel(),
                                "\\",
                                szProviderDirectory);
            }
            else
            {
                persistentStorage =
                        new PersistentStorage(dsPath.getIPAddress(), dsPath.getPortNumber(), dsPath.getRIPId(), dsPath.getCascadeChannel());
            }
            // PersistentStorage is returned as the viewer, so it must implement InterfaceViewer3
            // for this cast.
            iFaceViewer = (InterfaceViewer3)persistentStorage;
        }
        else
        {
            try
            {
                // Loads the named class by reflection and calls its public no-argument
                // constructor; if the class does not implement InterfaceViewer3 the cast throws a
                // ClassCastException, which none of the catches below handle.
                iFaceViewer =
                    (InterfaceViewer3)Class.forName(szIFaceViewer).newInstance();
            }
            catch (ClassNotFoundException nfe)
            {
                // Each of the three reflection failures shows the same invalid-class message with
                // the class name filled in, then ends the request.
                String[] aszErrMsgParams = { szIFaceViewer };
                UserNotification.InvalidParameterMessageBox(
                    MessageFormat.format(
                        RES.getString(
                            "videoViewer_Bad_interface_class"),
                            aszErrMsgParams));
                throw new ExceptionRequestFailed("Class could not be found" + nfe.getMessage());
            }
            catch (IllegalAccessException iae)
            {
                String[] aszErrMsgParams = { szIFaceViewer };
                UserNotification.InvalidParameterMessageBox(
                MessageFormat.format(
                    RES.getString("videoViewer_Bad_interface_class"),
                    aszErrMsgParams));
                throw new ExceptionRequestFailed("Illegal access exception" + iae.getMessage());
            }
            catch (InstantiationException ie)
            {
                String[] aszErrMsgParams = { szIFaceViewer };
                UserNotification.InvalidParameterMessageBox(
                MessageFormat.format(
                    RES.getString("videoViewer_Bad_interface_class"),
                    aszErrMsgParams));
                throw new ExceptionRequestFailed("Instantiation exception" + ie.getMessage());
            }
        }
        return (iFaceViewer);
    } // getIFaceViewer()


    /**
     * Establish connection with an AVSP appliance.
     *
     * @param socket An already open socket to the appliance, or null
     * @param dsPath The path of the appliance
     * @param usernamePassword The credentials, used when sessionstatus is null
     * @param sessionstatus The session status from the InterfaceViewer3, or null
     * @param szConnection The connection type, e.g. "AVSP-SSL" or "AVSP-CLEAR"
     * @param bNoCredentialsPassed true if no InterfaceViewer3 class was given
     * @param bDisplayErrorMessage false to return quietly when the login fails
     * @return true if the connection was established
     **/
    private boolean avspConnect(Socket socket,
                                DSPath dsPath,
                                UsernamePassword usernamePassword,
                                SessionStatus sessionstatus,
                                String szConnection,
                                boolean bNoCredentialsPassed,
                                boolean bDisplayErrorMessage)
    {
        // Returns true only after both the control login and the video handshake succeed; every
        // other exit returns false, and failures the user is told about also set m_bUserCancelled
        // through closeUserCancelDialog.
        boolean  bConnected = false;
        // Passed to the non-APCP login as its retry flag; set when the user picks a share,
        // pre-empt or stealth retry.
        boolean bRetryConnect = false;

        Socket applianceSocket;
        try
        {
            // Set when the user re-enters credentials after an invalid user name or password.
            boolean bRetryWithLogin = false;
            // The mode for a retry: starts NORMAL and is changed by the connection-mode dialogs.
            // It is sent to the appliance only on the APCP login route, and after a successful
            // login it decides m_nConnectionType.
            int 	nConnectionMode = DSConnect.CONNECTION_MODE_NORMAL;

            // Each pass opens the control connection and logs in; on a login failure the handling
            // further down decides whether to loop. The loop repeats while a retry was chosen or
            // m_bUserCancelled is false, so leaving it needs either a return or a handler that
            // calls closeUserCancelDialog.
            do
            {
                // Certificate route: connectSSLSession builds the control socket from the session
                // status, on top of the given socket if there is one.
                if( sessionstatus != null )
                {
                    applianceSocket = viewerHelper.connectSSLSession(
                                        socket,
                                        sessionstatus,
                                        false,
                                        sessionstatus.hasApcp());
                }
                else
                {
                    // AVSP-CLEAR with no existing socket stays unencrypted on port 2068; every
                    // other case wraps a socket in SSL, first opening one to port 2068 if none was
                    // given.
                    if (socket == null && szConnection.equalsIgnoreCase("AVSP-CLEAR"))
                    {
                        applianceSocket = viewerHelper.ProxySelectorOffSocket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);
                    }
                    else
                    {
                        Socket plainSocket;
                        if (socket == null)
                        {
                            plainSocket = viewerHelper.ProxySelectorOffSocket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);
                        }
                        else
                        {
                            plainSocket = socket;
                        }
                        // The SSL layer uses the plain socket's own remote port, so a socket
                        // opened by doApcp keeps the port it was connected to.
                        applianceSocket = SSLHelper.createSSLSocket(plainSocket, dsPath.getIPAddress(), plainSocket.getPort(), 30000, null, null, null);
                    }

                    // A failed socket or a cancel during the connect returns false without a
                    // dialog.
                    if(applianceSocket == null || m_bUserCancelled)
                    {
                        return(false);
                    }

                    // Disables Nagle's algorithm so small control messages are sent at once.
                    applianceSocket.setTcpNoDelay(true);
                }

                // The control streams are stored in the fields, replacing any left from an earlier
                // pass; DataInputStreamEndian keeps the socket so it can be closed later through
                // getSocket().
                BufferedOutputStream bosAppliance = new BufferedOutputStream(applianceSocket.getOutputStream());
                BufferedInputStream bisAppliance = new BufferedInputStream(applianceSocket.getInputStream());

                m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
                m_disAppliance = new DataInputStreamEndian(bisAppliance, applianceSocket);
                // A 30 s read timeout guards the login exchange and is set back to 0, meaning no
                // timeout, once the exchange has completed.
                applianceSocket.setSoTimeout(30000);
                // Three login routes: certificate sessions send no credentials, the APCP route of
                // one project sends the chosen mode as a byte, and all others send the retry flag.
                if( sessionstatus != null )
                {
                    DSConnect.dsConnectApplianceAVSP( m_dosAppliance,
                                                      m_disAppliance,
                                                      m_avspStatus);
                }
                else if (m_nApplication == ApplianceSession.PROJECT_AVWORKS_NAUTILUS
                        && dsPath.hasApcp())
                {
                    DSConnect.dsConnectApplianceAVSP( m_dosAppliance,
                                                      m_disAppliance,
                                                      dsPath,
                                                      usernamePassword.getUsername(),
                                                      usernamePassword.getPassword(),
                                                      (byte)nConnectionMode,
                                                      m_avspStatus);
                }
                else
                {
                    DSConnect.dsConnectApplianceAVSP( m_dosAppliance,
                                                      m_disAppliance,
                                                      dsPath,
                                                      usernamePassword.getUsername(),
                                                      usernamePassword.getPassword(),
                                                      bRetryConnect,
                                                      m_avspStatus);

                }


                applianceSocket.setSoTimeout(0);
                // Login status 0 is success; every other value is handled by the failure switch
                // further down.
                if (m_avspStatus.getLoginStatus() == 0) // login succeeded
                {
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect login succeeded");
                    String szVideoIPAddress = "";
                    int nVideoPort;
                    boolean bChassisSystemSupportApcp = false;

                    Socket socketVideo;
                    Socket socketApcp = null;

                    // The video connection goes to the address from the status when there is one,
                    // otherwise to the path's address, and APCP support is read from the same
                    // source.
                    if( sessionstatus != null )
                    {
                        bChassisSystemSupportApcp = sessionstatus.hasApcp();
                        szVideoIPAddress = sessionstatus.getIpAddress().getHostAddress();
                    }
                    else if (dsPath != null)
                    {
                        bChassisSystemSupportApcp = dsPath.hasApcp();
                        szVideoIPAddress = dsPath.getIPAddress();
                    }
                    // Only logins made here, without a session status, take their connection type
                    // from the chosen mode; a passive-session answer from the appliance turns a
                    // share into the passive type. Certificate sessions got theirs from the status
                    // mapping in desktopMode.
                    if (sessionstatus == null)
                    {
                        // nConnectionMode is defined outside the loop
                        switch(nConnectionMode)
                        {
                            case DSConnect.CONNECTION_MODE_NORMAL:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect setting connection type to normal");
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE;
                            }
                            break;
                            case DSConnect.CONNECTION_MODE_SHARE:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect setting connection type to share");
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY;
                                if (m_avspStatus.isPassiveSession())
                                {
                                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect setting connection type to passive");
                                    m_nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE;
                                }
                            }
                            break;
                            case DSConnect.CONNECTION_MODE_STEALTH:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect setting connection type to stealth");
                                m_nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH;
                            }
                            break;
                            default:
                            {
                            }
                        }
                    }

                    // Video goes to port 2068 when the chassis uses APCP, otherwise to 8192; the
                    // proxy case below replaces both the port and the address.
                    nVideoPort = bChassisSystemSupportApcp ? PORT_NUMBER_AVSP_SSL : PORT_NUMBER_AVSP_VIDEO;

                    if (bChassisSystemSupportApcp)
                    {
                        // Cleartext unless the appliance asked for video encryption; then
                        // anonymous SSL when there is no status, or certificate SSL when there is
                        // one.
                        int nConnectionCapabilities = ProtocolAPCP.CONNECTION_TYPE_TCP_CLEARTEXT;
                        if (m_avspStatus.isVideoEncrypted())
                        {
                            if (sessionstatus == null)
                            {
                                nConnectionCapabilities = ProtocolAPCP.CONNECTION_TYPE_SSL_ANONYMOUS;
                            }
                            else
                            {
                                nConnectionCapabilities = ProtocolAPCP.CONNECTION_TYPE_SSL_CERT;
                            }
                        }

                        // The last argument is true for this video-channel call and false for the
                        // control-channel doApcp calls.
                        socketApcp = viewerHelper.doApcp(
                            szVideoIPAddress,
                            sessionstatus,
                            nConnectionCapabilities,
                            true);
                    }
                    else if( sessionstatus != null && sessionstatus.isProxied() )
                    {
                        int nProxyVideoPort = sessionstatus.getPortVideo();
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect using proxy, creating proxy to " +
                                                     "IP address=" + dsPath.getIPAddress() +
                                                     " TCP port=" + nProxyVideoPort);
                        ProxyClient proxyClient = new ProxyClient(dsPath.getIPAddress(), nProxyVideoPort, 0);
                        nVideoPort = proxyClient.openServerSocket(sessionstatus.getProxySessionIdVideo());
                        szVideoIPAddress = "127.0.0.1";
                        socketApcp = viewerHelper.ProxySelectorOffSocket(szVideoIPAddress, nVideoPort);
                    }

                    // Encrypted video wraps a socket in SSL: through connectSSLSession when there
                    // is a status, otherwise through SSLHelper, opening a plain socket first if
                    // neither APCP nor the proxy provided one.
                    if (m_avspStatus.isVideoEncrypted())
                    {
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted");
                        if( sessionstatus != null )
                        {
                            socketVideo = viewerHelper.connectSSLSession(
                                socketApcp,
                                sessionstatus,
                                true,
                                sessionstatus.hasApcp());
                        }
                        else
                        {
                            if (socketApcp == null)
                            {
                                socketApcp = viewerHelper.ProxySelectorOffSocket(szVideoIPAddress, nVideoPort);
                            }
                            socketVideo = SSLHelper.createSSLSocket(socketApcp, szVideoIPAddress, nVideoPort, 30000, null, null, null);
                        }
                        if (socketVideo != null)
                        {
                            // The socket is treated as an SSLSocket only to log the negotiated
                            // cipher suite.
                            SSLSocket sslSocket = (SSLSocket)socketVideo;
                            SSLSession sslSession = sslSocket.getSession();
                            String cipherSuite = sslSession.getCipherSuite();
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect Cipher Suite="+cipherSuite);
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect socketVideo = null");
                        }
                    }
                    else
                    {
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + szVideoIPAddress + " port=" + nVideoPort);
                        // If we already have a socket to the appliance, use it
                        if (socketApcp == null)
                        {
                            // Unencrypted video reuses the APCP or proxy socket when there is one,
                            // otherwise opens a plain socket.
                            socketVideo = viewerHelper.ProxySelectorOffSocket(szVideoIPAddress, nVideoPort);
                        }
                        else
                        {
                            socketVideo = socketApcp;
                        }
                    }

                    // A missing video socket means no session can be built, so false is returned.
                    if( socketVideo == null)
                    {
                        return (false);
                    }

                    // No Nagle delay and a 32768-byte receive buffer for the video stream.
                    socketVideo.setTcpNoDelay(true);
                    socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                    Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " + socketVideo.getInetAddress().getHostAddress().toString());

                    BufferedOutputStream bosApplianceVideo = new BufferedOutputStream(
                            socketVideo.getOutputStream());
                    BufferedInputStream  bisApplianceVideo = new BufferedInputStream(
                            socketVideo.getInputStream());

                    m_dosApplianceVideo =  new DataOutputStreamEndian(bosApplianceVideo);
                    m_disApplianceVideo = new DataInputStreamEndian(bisApplianceVideo, socketVideo);

                    // The same 30 s guard covers the video handshake, which uses the client and
                    // appliance random values obtained during the control login; it is reset to 0
                    // once the handshake succeeds.
                    socketVideo.setSoTimeout(30000);
                    // connect to the appliance
                    if( DSConnect.dsConnectVideoAVSP( m_dosApplianceVideo,
                                                      m_disApplianceVideo,
                                                      m_avspStatus.getClientRandom(),
                                                      m_avspStatus.getApplianceRandom()) )
                    {
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                        socketVideo.setSoTimeout(0);
                        bConnected = true;
                        int nScreenWidth = 0;
                        int nScreenHeight = 0;
                        // A cancel that arrived during the video handshake still wins: all streams
                        // and the control socket are closed and false is returned, so no session
                        // is built over them.
                        if( m_bUserCancelled )
                        {
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_disAppliance.getSocket().close();
                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
                            return(false);
                        }
                        return bConnected;
                    }
                    else
                    {
                        // A failed video handshake closes all four streams and returns false
                        // without a dialog.
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
                        m_dosAppliance.close();
                        m_disAppliance.close();
                        m_dosApplianceVideo.close();
                        m_disApplianceVideo.close();
                        return false;
                    }
                }
                else
                {
                    // Login failure: the control streams and socket are closed before any retry is
                    // decided, since every retry opens a new control connection at the top of the
                    // loop.
                    Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
                    m_dosAppliance.close();
                    m_disAppliance.getSocket().close();
                    m_disAppliance.close();

                    // Quiet exit: after a cancel, or when the caller still has more paths to try,
                    // false is returned with no dialog and m_bUserCancelled untouched, so
                    // desktopMode moves on to the next path.
                    if (m_bUserCancelled || ! bDisplayErrorMessage)
                    {
                        if( m_bUserCancelled )
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                        }
                        else
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                        }
                        return(false);
                    }

                    // Each status either ends the attempt, calling closeUserCancelDialog so the
                    // flag stops the loop, or asks the user and, on agreement, calls
                    // showUserCancelDialog(true) and sets a retry flag so the loop logs in again.
                    switch (m_avspStatus.getLoginStatus())
                    {
                        // -2 marks a timeout at the socket; a failed-start event is logged and a
                        // timeout message naming the path is shown.
                        case -2: // login timeout
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN_FAILED_TIMEOUT, login timeout at socket");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            String[] aszErrMsgParams = { dsPath.getDisplayName() };
                            Message.show(null, MessageFormat.format( RES.getString("videoViewer_Time_Time_Out_Error"), aszErrMsgParams));
                        }
                        break;
                        // Statuses 1 and 2 open the login dialog on the same UsernamePassword
                        // object, so after OK the next pass logs in with whatever it then holds;
                        // cancel ends the attempt.
                        case 1: // invalid user name
                        case 2: // invalid password
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            Message.show(m_fLoginDialogParent, RES.getString("videoViewer_Invalid_UserName"));
                            JDialogLogin dlg = new JDialogLogin(m_fLoginDialogParent, RES.getString("videoViewer_Login"), usernamePassword);
                            dlg.setModal(true);
                            dlg.setVisible(true);
                            if (dlg.wasOkPressed())
                            {
                                bRetryWithLogin = true;
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bRetryConnect = false;
                            }
                        }
                        break;
                        // A status with no way around it closes the elapsed dialog, logs a
                        // failed-start event and tells the user why.
                        case 3: // channel access denied
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_Access_Denied"));
                        }
                        break;
                        // Channel in use: if the appliance offers sharing, pre-emption or stealth,
                        // the user picks one and the login is retried in that mode; otherwise the
                        // user is told who holds the channel and the attempt ends.
                        case 4: // channel in use
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            if (m_avspStatus.isSharingAvailable() ||
                                m_avspStatus.isPreemptionAvailable() ||
                                m_avspStatus.isStealthModeAvailable())
                            {
                                JDialogConnectionMode dlgConnectionMode =
                                    new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(),
                                        m_avspStatus.isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                dlgConnectionMode.setModal(true);
                                dlgConnectionMode.setVisible(true);
                                if (dlgConnectionMode.wasOkPressed())
                                {
                                    switch (dlgConnectionMode.getConnectionMode())
                                    {
                                        case JDialogConnectionMode.CONNECTION_MODE_SHARE: // share
                                        {
                                            // A share retry shows a waiting dialog that replaces
                                            // m_dlgElapsed, so the watcher thread and later calls
                                            // act on it; its timeout comes from the appliance.
                                            nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                            bRetryConnect = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_PREEMPT: // pre-empt
                                        {
                                            // Pre-empt swaps in a waiting dialog only when the
                                            // appliance reports a pre-emption timeout; otherwise
                                            // the current elapsed dialog stays in place.
                                            nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                            bRetryConnect = true;
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed =
                                                    new JDialogWaitingForPreemption(
                                                        null,
                                                        m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_STEALTH: // stealth
                                        {
                                            // A stealth retry keeps the current elapsed dialog.
                                            nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                            bRetryConnect = true;
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                    }
                                showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            else
                            {
                                // With no alternative mode offered, the user is told the channel
                                // is in use and by whom, and the attempt ends.
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewingChannelInUse(
                                    dsPath.getDisplayName(),
                                    RES.getString("videoViewer_Channel_In_Use"),
                                    m_avspStatus.getUserName());
                            }
                        }
                        break;
                        // Same ending as status 3, with the channel-not-found message.
                        case 5: // channel not found
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_Not_Found"));
                        }
                        break;
                        // The user is asked whether to pre-empt the named user; yes retries with
                        // the retry flag set, no ends the attempt. The helper also receives
                        // bNoCredentialsPassed.
                        case 6: // server not available, can pre-empt
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            bRetryConnect = UserNotification.ServerNotAvailableCanBePreempted(
                                dsPath.getDisplayName(),
                                m_avspStatus.getUserName(),
                                bNoCredentialsPassed);
                            if (bRetryConnect)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        // Same mode choice as status 4; only the fallback message differs, naming
                        // a local user.
                        case 7: // channel in use by local user
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            if (m_avspStatus.isSharingAvailable() ||
                                    m_avspStatus.isPreemptionAvailable() ||
                                    m_avspStatus.isStealthModeAvailable())
                            {
                                JDialogConnectionMode dlgConnectionMode =
                                    new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(),
                                        m_avspStatus.isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                dlgConnectionMode.setModal(true);
                                dlgConnectionMode.setVisible(true);
                                if (dlgConnectionMode.wasOkPressed())
                                {
                                    switch (dlgConnectionMode.getConnectionMode())
                                    {
                                        case JDialogConnectionMode.CONNECTION_MODE_SHARE: // share
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                            bRetryConnect = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                                       null,
                                                                       m_avspStatus.getUserName(),
                                                                       m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_PREEMPT: // pre-empt
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                            bRetryConnect = true;
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed =
                                                    new JDialogWaitingForPreemption(
                                                        null,
                                                        m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_STEALTH: // stealth
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                            bRetryConnect = true;
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                    }
                                showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            else
                            {
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Local_User"));
                            }
                        }
                        break;
                        // Same ending as status 3, with the all-channels-in-use message.
                        case 8: // all channels in use
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_All_Channels_In_Use"));
                        }
                        break;
                        // Same ending pattern, but the reason is shown through Message.show
                        // instead of the server-not-available box.
                        case 9: // insufficient access rights
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            Message.show(null, RES.getString("videoViewer_Insufficient_Access_Rights"));
                        }
                        break;
                        case 10: // user locked out
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_User_Locked_Out"));
                        }
                        break;
                        // Like status 6, except that the local-port label stands in for the name
                        // of the user being pre-empted.
                        case 11: // channel in use by local user, can pre-empt
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            bRetryConnect = UserNotification.ServerNotAvailableCanBePreempted(
                                dsPath.getDisplayName(),
                                RES.getString("videoViewer_Switch_Local_Port"),
                                bNoCredentialsPassed);
                            if (bRetryConnect)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        // Same mode choice as status 4, with the exclusive-local-user fallback
                        // message.
                        case 12: // channel in use by exclusive local user
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            if (m_avspStatus.isSharingAvailable() ||
                                m_avspStatus.isPreemptionAvailable() ||
                                m_avspStatus.isStealthModeAvailable())
                            {
                                JDialogConnectionMode dlgConnectionMode =
                                    new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(),
                                        m_avspStatus.isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                dlgConnectionMode.setModal(true);
                                dlgConnectionMode.setVisible(true);
                                if (dlgConnectionMode.wasOkPressed())
                                {
                                    switch (dlgConnectionMode.getConnectionMode())
                                    {
                                        case JDialogConnectionMode.CONNECTION_MODE_SHARE: // share
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                            bRetryConnect = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                                       null,
                                                                       m_avspStatus.getUserName(),
                                                                       m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_PREEMPT: // pre-empt
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                            bRetryConnect = true;
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed =
                                                    new JDialogWaitingForPreemption(
                                                        null,
                                                        m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_STEALTH: // stealth
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                            bRetryConnect = true;
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                    }
                                showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            else
                            {
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Exclusive_Local_User"));
                            }
                        }
                        break;
                        // Same ending as status 3, with the upgrade-in-progress message.
                        case 13: // channel upgrade in progress
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_Upgrade_In_Progress"));
                        }
                        break;
                        // Same mode choice as status 4, with the exclusive-user fallback message.
                        case 14: // channel in use by exclusive user
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            if (m_avspStatus.isSharingAvailable() ||
                                m_avspStatus.isPreemptionAvailable() ||
                                m_avspStatus.isStealthModeAvailable())
                            {
                                JDialogConnectionMode dlgConnectionMode =
                                    new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(),
                                        m_avspStatus.isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                dlgConnectionMode.setModal(true);
                                dlgConnectionMode.setVisible(true);
                                if (dlgConnectionMode.wasOkPressed())
                                {
                                    switch (dlgConnectionMode.getConnectionMode())
                                    {
                                        case JDialogConnectionMode.CONNECTION_MODE_SHARE: // share
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                            bRetryConnect = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                                       null,
                                                                       m_avspStatus.getUserName(),
                                                                       m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_PREEMPT: // pre-empt
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                            bRetryConnect = true;
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed =
                                                    new JDialogWaitingForPreemption(
                                                        null,
                                                        m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_STEALTH: // stealth
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                            bRetryConnect = true;
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                    }
                                showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            else
                            {
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_In_Use_By_Exclusive_User"));
                            }
                        }
                        break;
                        // A refused share is logged as its own event type rather than as a failed
                        // start.
                        case 15: // share request denied
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_SHARE_REFUSED, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_Share_Request_Denied"));
                        }
                        break;
                        // A timed-out share is also logged as its own event type.
                        case 16: // share request timed out
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_SHARE_TIMED_OUT, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_Share_Request_Timed_Out"));
                        }
                        break;
                        // Ends the attempt with a message but, unlike most endings here, logs no
                        // event.
                        case 17: // exclusive request failed
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Channel_Exclusive_Request_Failed"));
                        }
                        break;
                        // Same mode choice as status 4; the fallback builds its own message from
                        // the in-use-by text and the path's display name, under a
                        // server-not-available title.
                        case 18: // channel in use or PEM blockage
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, " +
                                                         "or PEM BLOCKAGE returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            if (m_avspStatus.isSharingAvailable() ||
                                m_avspStatus.isPreemptionAvailable() ||
                                m_avspStatus.isStealthModeAvailable())
                            {
                                JDialogConnectionMode dlgConnectionMode =
                                    new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(),
                                        m_avspStatus.isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                dlgConnectionMode.setModal(true);
                                dlgConnectionMode.setVisible(true);
                                if (dlgConnectionMode.wasOkPressed())
                                {
                                    switch (dlgConnectionMode.getConnectionMode())
                                    {
                                        case JDialogConnectionMode.CONNECTION_MODE_SHARE: // share
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                            bRetryConnect = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                                       null,
                                                                       m_avspStatus.getUserName(),
                                                                       m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_PREEMPT: // pre-empt
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                            bRetryConnect = true;
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed =
                                                    new JDialogWaitingForPreemption(
                                                        null,
                                                        m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_STEALTH: // stealth
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                            bRetryConnect = true;
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                    }
                                showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            else
                            {
                                closeUserCancelDialog();
                                String[] aszErrMsgParams =
                                {
                                    BrandNaming.getServerName( false,true)
                                };
                                String szTitle =
                                    MessageFormat.format(
                                        RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), aszErrMsgParams);
                                String[] aszParams =
                                {
                                    m_avspStatus.getUserName()
                                };
                                String szServerInUseBy =
                                    MessageFormat.format(
                                        RES.getString("videoViewer_CHANNEL_IN_USE_BY"), aszParams);
                                aszParams = new String[]
                                {
                                    dsPath.getDisplayName(), szServerInUseBy
                                };
                                JOptionPane.showMessageDialog( null,
                                        MessageFormat.format( RES.getString( "videoViewer_CHANNEL_IN_USE_WITH_REASON"),
                                                                              aszParams),
                                                             szTitle,
                                                         JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                        break;
                        // Asks a yes/no question built from the holder's name; yes retries with
                        // the retry flag set, no ends the attempt. Unlike statuses 53 and 54, no
                        // waiting dialog with a timeout is set up.
                        case 19: // PEM blockage, can pre-empt
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            String[] aszParams =
                            {
                                m_avspStatus.getUserName()
                            };
                            String szServerInUseBy =
                                MessageFormat.format(
                                    RES.getString("videoViewer_CHANNEL_IN_USE_BY"), aszParams);
                            aszParams = new String[]
                            {
                                dsPath.getDisplayName(), szServerInUseBy
                            };
                            String szServerCannotBePreempted =
                                MessageFormat.format( RES.getString( "videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                               aszParams);
                            String[] aszErrMsgParams =
                            {
                                BrandNaming.getServerName( bNoCredentialsPassed, true)
                            };
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), aszErrMsgParams);
                            int nWantToUsePre_emption = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szServerCannotBePreempted,
                                    szTitle,
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            bRetryConnect = nWantToUsePre_emption == JOptionPane.YES_OPTION;
                            if (bRetryConnect)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        // A failed-start event is logged here even though the user may still
                        // choose a mode and retry.
                        case 20: // channel in use by local user
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bRetryConnect = false;
                            showUserCancelDialog(false);
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            if (m_avspStatus.isSharingAvailable() ||
                                m_avspStatus.isPreemptionAvailable() ||
                                m_avspStatus.isStealthModeAvailable())
                            {
                                JDialogConnectionMode dlgConnectionMode =
                                    new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus.isPreemptionAvailable(),
                                        m_avspStatus.isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                dlgConnectionMode.setModal(true);
                                dlgConnectionMode.setVisible(true);
                                if (dlgConnectionMode.wasOkPressed())
                                {
                                    switch (dlgConnectionMode.getConnectionMode())
                                    {
                                        case JDialogConnectionMode.CONNECTION_MODE_SHARE: // share
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                            bRetryConnect = true;
                                            m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                                       null,
                                                                       m_avspStatus.getUserName(),
                                                                       m_avspStatus.getShareRequestTimeout());
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_PREEMPT: // pre-empt
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                            bRetryConnect = true;
                                            if (m_avspStatus.isPreemptionTimeoutAvailable())
                                            {
                                                m_dlgElapsed =
                                                    new JDialogWaitingForPreemption(
                                                        null,
                                                        m_avspStatus.getUserName(),
                                                        m_avspStatus.doesPreemptedUserHaveRightToRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                            }
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                        case JDialogConnectionMode.CONNECTION_MODE_STEALTH: // stealth
                                        {
                                            nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                            bRetryConnect = true;
                                            showUserCancelDialog(true);
                                        }
                                        break;
                                    }
                                showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                            else
                            {
                                closeUserCancelDialog();
                                String[] aszErrMsgParams =
                                {
                                    BrandNaming.getServerName( false,true)
                                };
                                String szTitle =
                                    MessageFormat.format(
                                        RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), aszErrMsgParams);
                                String[] aszParams =
                                {
                                    dsPath.getDisplayName(),
                                    RES.getString("videoViewer_Channel_In_Use_By_Local_User")
                                };
                                JOptionPane.showMessageDialog( null,
                                        MessageFormat.format( RES.getString( "videoViewer_CHANNEL_IN_USE_WITH_REASON"),
                                                                              aszParams),
                                                             szTitle,
                                                         JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                        break;
                        // Like status 19, but the reason names a local user instead of the
                        // holder's user name.
                        case 21: // PEM blockage by local user, can pre-empt
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            String[] aszParams =
                            {
                                dsPath.getDisplayName(),
                                RES.getString("videoViewer_Channel_In_Use_By_Local_User")
                            };
                            String szServerCannotBePreempted =
                                MessageFormat.format( RES.getString( "videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                               aszParams);
                            String[] aszErrMsgParams =
                            {
                                BrandNaming.getServerName( bNoCredentialsPassed, true)
                            };
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), aszErrMsgParams);
                            int nWantToUsePre_emption = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szServerCannotBePreempted,
                                    szTitle,
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            bRetryConnect = nWantToUsePre_emption == JOptionPane.YES_OPTION;
                            if (bRetryConnect)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        // Authentication-server and certificate failures end the attempt with a
                        // plain message.
                        case 22: // network authentication error
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            Message.show(null, RES.getString("videoViewer_Login_Failure_Auth_Server"));
                        }
                        break;
                        case 23: // invalid or expired certificate
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Invalid or Expired Certificate Error returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            Message.show(null, RES.getString("videoViewer_Login_Failure_Invalid_Expired_Cert_Auth_Server"));
                        }
                        break;
                        // The 50-series statuses carry pre-emption timeout details: on yes, a
                        // waiting dialog with the appliance's timeout replaces m_dlgElapsed when
                        // the appliance supports one. 50 and 53 mark the holder as a local user
                        // and 51 and 54 as a remote one, for status 52's message.
                        case 50: // channel in use by local user, can pre-empt, timeout info
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL " +
                                                         "USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            bRetryConnect = UserNotification.ServerNotAvailableCanBePreempted(
                                dsPath.getDisplayName(),
                                RES.getString("videoViewer_Switch_Local_Port"),
                                bNoCredentialsPassed);
                            if (bRetryConnect)
                            {
                                // start preemption timer if the appliance supports it
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed =
                                        new JDialogWaitingForPreemption(
                                            null,
                                            RES.getString("videoViewer_Switch_Local_Port"),
                                            m_avspStatus.canOtherUserRejectPreemption(),
                                            m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                // report dialog was cancelled
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        case 51: // server not available, can pre-empt, timeout info
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            bRetryConnect = UserNotification.ServerNotAvailableCanBePreempted(
                                dsPath.getDisplayName(),
                                m_avspStatus.getUserName(),
                                bNoCredentialsPassed);
                            if (bRetryConnect)
                            {
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(
                                                                null,
                                                                m_avspStatus.getUserName(),
                                                                m_avspStatus.canOtherUserRejectPreemption(),
                                                                m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        // Rejected pre-emption: the message names either the local-port label or
                        // the remote user, chosen by the flag set during the earlier 50-series
                        // status, and the attempt ends.
                        case 52: // pre-emption rejected
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            String szMessage = RES.getString("videoViewer_PREEMPTION_REJECTED");
                            String szTitle = RES.getString("videoViewer_PREEMPTION_REJECTED_TITLE");
                            // can handle rejection by either local or remote user
                            if (m_bLocalUserUsingChannelWeArePreempting)
                            {
                                String[] aszParams =
                                {
                                    RES.getString("videoViewer_Switch_Local_Port_Cap"),
                                    dsPath.getDisplayName()
                                };
                                szMessage = MessageFormat.format(szMessage, aszParams);
                                JOptionPane.showMessageDialog(null,
                                    szMessage,
                                    szTitle,
                                    JOptionPane.INFORMATION_MESSAGE);
                            }
                            else
                            {
                                String[] aszParams =
                                {
                                     m_avspStatus.getUserName(),
                                     dsPath.getDisplayName()
                                };
                                szMessage =
                                    MessageFormat.format(szMessage, aszParams);
                                JOptionPane.showMessageDialog(null,
                                    szMessage,
                                    szTitle,
                                    JOptionPane.INFORMATION_MESSAGE);
                            }
                        }
                        break;
                        case 53: // PEM blockage by local user, can pre-empt, timeout info
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL " +
                                                         "USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            String[] aszParams =
                            {
                                m_avspStatus.getUserName()
                            };
                            String szServerInUseBy =
                                MessageFormat.format(
                                    RES.getString("videoViewer_CHANNEL_IN_USE_BY"), aszParams);
                            aszParams = new String[]
                            {
                                dsPath.getDisplayName(), szServerInUseBy
                            };
                            String szServerCannotBePreempted =
                                MessageFormat.format( RES.getString( "videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                               aszParams);
                            String[] aszErrMsgParams =
                            {
                                BrandNaming.getServerName( bNoCredentialsPassed, true)
                            };
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), aszErrMsgParams);
                            int nWantToUsePre_emption = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szServerCannotBePreempted,
                                    szTitle,
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            bRetryConnect = nWantToUsePre_emption == JOptionPane.YES_OPTION;
                            if (bRetryConnect)
                            {
                                // start preemption timer if the appliance supports it
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed =
                                        new JDialogWaitingForPreemption(
                                                        null,
                                                        RES.getString("videoViewer_Switch_Local_Port"),
                                                        m_avspStatus.canOtherUserRejectPreemption(),
                                                        m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        case 54: // PEM blockage, can pre-empt, timeout info
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            String[] aszParams =
                            {
                                m_avspStatus.getUserName()
                            };
                            String szServerInUseBy =
                                MessageFormat.format(
                                    RES.getString("videoViewer_CHANNEL_IN_USE_BY"), aszParams);
                            aszParams = new String[]
                            {
                                dsPath.getDisplayName(), szServerInUseBy
                            };
                            String szServerCannotBePreempted =
                                MessageFormat.format( RES.getString( "videoViewer_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"),
                                                               aszParams);
                            String[] aszErrMsgParams =
                            {
                                BrandNaming.getServerName( bNoCredentialsPassed, true)
                            };
                            String szTitle = MessageFormat.format(RES.getString("videoViewer_Server_Not_Available_For_Viewing_Title"), aszErrMsgParams);
                            int nWantToUsePre_emption = JOptionPaneFixedSize.showConfirmDialog(null,
                                    szServerCannotBePreempted,
                                    szTitle,
                                    JOptionPane.YES_NO_OPTION,
                                    JOptionPane.QUESTION_MESSAGE);
                            bRetryConnect = nWantToUsePre_emption == JOptionPane.YES_OPTION;
                            if (bRetryConnect)
                            {
                                if (m_avspStatus.isPreemptionTimeoutAvailable())
                                {
                                    m_dlgElapsed = new JDialogWaitingForPreemption(
                                                                null,
                                                                m_avspStatus.getUserName(),
                                                                m_avspStatus.canOtherUserRejectPreemption(),
                                                                m_avspStatus.getPreemptionTimeout());
                                }
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                        }
                        break;
                        // 60 and 61 log a failed-start event and return false at once, leaving
                        // m_bUserCancelled and the elapsed dialog as they are.
                        case 60:
                        {
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                        }
                        return false;
                        case 61:
                        {
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                        }
                        return false;
                        // These codes end the attempt without a dialog or event log of their own;
                        // the caller reports that no connection was made.
                        case 62:
                        case 63:
                        case 64:
                            return false;
                        // An unknown status is treated as a final failure with a generic message.
                        default:
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()="+
                                    m_avspStatus.getLoginStatus());
                            bRetryConnect = false;
                            closeUserCancelDialog();
                            logEventSession(ApplianceSessionInfo.EVENT_SESSON_FAILED_START, dsPath.getDeviceID(), sessionstatus, m_iFaceViewer);
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("videoViewer_Unknown_error"));
                        }
                        break;
                    }
                    // Before the next pass, an APCP path needs a fresh socket from doApcp because
                    // the failed login closed the old one; the SSL type follows whether a session
                    // status exists.
                    if (bRetryConnect || bRetryWithLogin || !m_bUserCancelled)
                    {
                        if (dsPath.hasApcp())
                        {
                            socket = viewerHelper.doApcp(dsPath.getIPAddress(), sessionstatus,
                                    sessionstatus == null ? ProtocolAPCP.CONNECTION_TYPE_SSL_ANONYMOUS : ProtocolAPCP.CONNECTION_TYPE_SSL_CERT,
                                    false);
                        }
                    }
                }
            } // do
            while (bRetryConnect || bRetryWithLogin || !m_bUserCancelled);
        }
        catch (Exception e)
        {
            // Any exception, such as a refused connect or a read timeout during login, shows one
            // network error unless the user already cancelled, and sets m_bUserCancelled, which
            // stops desktopMode's path loop.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            if( !m_bUserCancelled )
            {
                Message.show(null, RES.getString("videoViewer_Network_Connect_Error"));
                m_bUserCancelled = true;
            }
        }

        // Reached only after the loop ends or an exception; bConnected is still false then, since
        // every successful pass returns from inside the loop.
        return bConnected;
    } // avspConnect()

    /**
     * Connect to an Embedded appliance.
     * @param dsPath The path of the appliance
     * @param szConnection The connection type: "tcpudp", "udp" or TCP otherwise
     * @return true if the connection was established
     */
    private boolean embeddedConnect( DSPath dsPath, String szConnection )
    {
        // No login happens here; success only means the sockets opened. Example: udp opens just a
        // UDP socket, tcpudp opens TCP and UDP and runs dsConnectEmbedded, and any other value
        // opens TCP only.
        boolean bConnected = false;
        boolean bOnlyUseUDP = false;
        boolean bOnlyUseUDPForVideo = false;
        if(szConnection.compareToIgnoreCase("tcpudp") == 0)
        {
            bOnlyUseUDPForVideo = true;
        }
        else if(szConnection.compareToIgnoreCase("udp") == 0)
        {
            bOnlyUseUDP = true;
            bOnlyUseUDPForVideo = true;
        }
        //  V1 appliances use TCP only
        //  reset bUseUDPForVideo and bUseUDP to TCP if UDP is selected
        if(dsPath.getDeviceType().compareToIgnoreCase("embeddedV1") == 0 && bOnlyUseUDPForVideo)
        {
            // embeddedV1 falls back to TCP for any UDP choice.
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect) Connection type: " + szConnection + " invalid for V1 appliance. Resetting to TCP");
            bOnlyUseUDPForVideo = false;
            bOnlyUseUDP = false;
        }
        try
        {
            if( !bOnlyUseUDP)
            {
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect)Attempting TCP Socket connection to: "+dsPath.getIPAddress()+ " Port=" + PORT_NUMBER_EMBEDDED_TCP);
                // Create a TCP connection to the appliance
                Socket s = new Socket(InetAddress.getByName(dsPath.getIPAddress()), PORT_NUMBER_EMBEDDED_TCP);

                // Nagle off and a 32768-byte receive buffer on the control socket.
                s.setTcpNoDelay(true);
                s.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect)Socket connected to: "+ s.getInetAddress().getHostAddress().toString());

                BufferedOutputStream bosAppliance = new BufferedOutputStream(s.getOutputStream());
                BufferedInputStream bisAppliance = new BufferedInputStream(s.getInputStream());

                m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
                m_disAppliance = new DataInputStreamEndian(bisAppliance, s);
            }

            if( bOnlyUseUDP || bOnlyUseUDPForVideo)
            {
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer embeddedConnect)Attempting UDP socket connection to: "+dsPath.getIPAddress()+ " Port=" + PORT_NUMBER_EMBEDDED_UDP);

                // Created on a system-chosen local port, with no remote address set here.
                m_udpConnection = new DatagramSocket();
                // 0x04 | 0x08 | 0x10 is 0x1C, the reliability, throughput and low-delay
                // type-of-service bits; the platform may ignore the request.
                m_udpConnection.setTrafficClass(0x04 | 0x08 | 0x10);
                // A 1500-byte send buffer and a 131072-byte receive buffer, four times
                // INPUT_BUFFER_SIZE.
                m_udpConnection.setSendBufferSize(1500);
                m_udpConnection.setReceiveBufferSize(INPUT_BUFFER_SIZE * 4);
            }

            // Only the mixed tcpudp mode performs the UDP handshake here, passing the TCP port
            // number 2000 as the target port.
            if ( !bOnlyUseUDP && bOnlyUseUDPForVideo)
            {
                DSConnect dsconnect = new DSConnect();
                dsconnect.dsConnectEmbedded(m_udpConnection, dsPath.getIPAddress(), PORT_NUMBER_EMBEDDED_TCP);
            }

            // Connection has succeeded
            bConnected = true;
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(videoViewer embeddedConnect) error", e);
            Message.show(null, RES.getString("videoViewer_Network_Connect_Error"));
            // A failure shows the network error and sets m_bUserCancelled so desktopMode stops
            // trying further paths.
            m_bUserCancelled = true;
        }
        return(bConnected);
    }


    // /////////////////////////////////////////////////////////////////////////
    // connectSSLSocket()
    // Opens a plain socket for "avsp-clear", an SSL socket otherwise
    private Socket connectSSLSocket(
            String szAddress,
            X509Certificate cert,
            X509Certificate CACert,
            PrivateKey privateKey,
            int nPort,
            String connectionTypeString,
            boolean bEnablePPP)
        throws IOException, SSLException, ExceptionRequestFailed{
        // Both branches open a direct socket through ProxySelectorOffSocket; the SSL branch adds a
        // client certificate only when both a certificate and a private key are given.
        Socket socket = null;
        if(connectionTypeString.compareToIgnoreCase("avsp-clear") == 0)
        {
            socket = viewerHelper.ProxySelectorOffSocket(szAddress, nPort);
        }
        else
        {
            Socket s = viewerHelper.ProxySelectorOffSocket(szAddress, nPort);

            if((cert != null) && (privateKey != null))
            {
                // This overload receives an extra false argument, passed only together with the
                // client certificate.
                socket = SSLHelper.createSSLSocket(s,szAddress, nPort,30000, privateKey, cert, CACert,false);
            }
            else
            {
                socket = SSLHelper.createSSLSocket(s,szAddress, nPort,30000, null, null, null);
            }
        }
        // Nagle is turned off on the returned socket in both cases.
        socket.setTcpNoDelay(true);

        Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socket.getInetAddress().getHostAddress().toString());

        return(socket);
    } // connectSSLSocket()

    /**
     * Builds three event strings: the device ID, the status certificate in Base64 (left null
     * without a status or when encoding fails), and the fixed text video; returns whether the
     * viewer accepted the event.
     */
    private boolean logEventSession( int nEventCode, String szDeviceID, SessionStatus s, InterfaceViewer3 viewer )
    {
        final int SIZE = 3;
        String [] szStrings = new String [SIZE];
        szStrings[0] = szDeviceID;
        if (s != null)
        {
            try
            {
                // create a base64 encoded string
                final String szBase64 = StringUtilities.encodeAsBase64(s.getAdsapCert().getEncoded());
                szStrings[1] = szBase64;
            }
            catch (CertificateEncodingException e)
            {
                Trace.logError( TRACE_CONTEXT, e.getMessage(), e);
            }
        }
        szStrings[2] = "video";
        return (logEvent(nEventCode, szStrings, viewer));
    }


    /**
     * True only when a viewer exists and its logEvent returns 0; without a viewer nothing is
     * logged and false is returned.
     */
    private boolean logEvent(int nEventCode, String [] szStrings, InterfaceViewer3 viewer)
    {
        if (viewer != null)
        {
            return (viewer.logEvent(nEventCode, szStrings) == 0);
        }
        return (false);
    }

    /** Closes m_dlgElapsed from videoViewer side, setting m_bUserCancelled as well **/
    private void closeUserCancelDialog()
    {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
        // The flag doubles as a general stop signal: loops in avspConnect, desktopMode and the
        // watcher thread end on it, so this is called on every final failure, not only when the
        // user presses cancel.
        m_bUserCancelled = true;
        // The dialog is hidden and disposed but the field is kept, so later calls to
        // showUserCancelDialog still have an object to act on.
        if(m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    /** Resets m_bUserCancelled flag and shows or hides m_dlgElapsed **/
    private void showUserCancelDialog(boolean bVisible)
    {
        // Clearing the flag lets the avspConnect loop go round again after a retry choice.
        // m_dlgElapsed must be non-null, which holds from the watcher thread's creation until the
        // session window appears.
        m_bUserCancelled = false;
        m_dlgElapsed.setVisible(bVisible);
    }
    /**
     * Method for launching the videoViewer.
     *
     * @param aszCommandLineArgs    The command-line arguments.
     * @param fLoginDialogParent    This is the parent frame that the
     *                              videoViewer can use if it brings up a dialog
     *                              that requires a parent frame
     */
    public static void launch( String[] aszCommandLineArgs ,Frame fLoginDialogParent )
    {
        // Starts trace logging if it is not already running, so command-line runs are logged.
        if (!Trace.isTraceEnabled())
        {
             Trace.startLogging(null);
        }

        // The constructor does all the work and blocks until the session, the failed attempt or
        // the thumbnail frame has ended.
        new videoViewer(aszCommandLineArgs, fLoginDialogParent);

        // Requests garbage collection once the viewer object has been dropped.
        System.gc();

        // exit if we were started from the command line and no sessions are running
        if (m_bStartedFromCommandLine &&
            !SessionManager.isAnySessionRunning()
                    && m_nApplication != ApplianceSession.PROJECT_AVWORKS_NAUTILUS)
        {
            // The JVM exits only for a command-line start with no session left, and never for the
            // project excluded in the condition; embedding hosts keep running.
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
            Trace.stopLogging();
            System.exit(0);
        }
        else
        {
            Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
        }
    }

    // Closes the elapsed time dialog when the appliance session closes
    public void applianceSessionClosing()
    {
        // Called by the session through InterfaceNotifyOnClosing while registered; closing the
        // dialog also sets m_bUserCancelled, which desktopMode's start-up wait loop reads as a
        // cancel.
        closeUserCancelDialog();
    }


    /**
     * Launch the videoViewer with the given arguments.
     * @param aszCommandLineArgs The command-line args
     */
    public static void main(String[] aszCommandLineArgs)
    {
        try
        {
            // The Windows system look and feel, Metal elsewhere; a failure to set it ends main
            // before anything is launched.
            if (OS.isWindows())
            {
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            }
            else
            {
                UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
            }
        }
        catch(Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // No parent frame is given, so launched dialogs have no owner.
        videoViewer.launch(aszCommandLineArgs , null );

    } //main()

    /**
     * Watches the elapsed-time dialog while a connection starts: each instance creates that
     * dialog, stores it in m_dlgElapsed and starts itself from its constructor.
     */
    private class ThreadCheckForUserCancel extends Thread
    {

        /**
         * Login timeout compared with the dialog's elapsed time; 0 turns the timeout check off.
         */
        int m_nTimeOut = 0;

        /**
         * Set once the timeout fires, so the polling loop stops.
         */
        boolean TimeOutReached = false;

        /**
         * Display name put in the dialog text and in the timeout message.
         */
        String szName = "";

        public ThreadCheckForUserCancel(String szName , int nTimeOut)
        {
            this.szName = szName;
            String[] aszErrMsgParams = { szName };
            String szDialogText = MessageFormat.format( RES.getString( "videoViewer_ElapsedTime_Msg"), aszErrMsgParams);
            // Replaces whatever dialog m_dlgElapsed held before; the cancel button starts enabled.
            m_dlgElapsed = new JDialogElapsedTime(
                                                null,
                                                RES.getString("videoViewer_ElapsedTime_Title"),
                                                szDialogText);
            m_dlgElapsed.setEnableCancelButton(true);
            m_nTimeOut = nTimeOut;
            // Start thread
            start();
        }//public ThreadCheckForUserCancel()

        public void run()
        {
            try
            {
                // Polls every 10 ms until the dialog is no longer displayable, a cancel is
                // recorded, the session window is up, or the timeout fires.
                do
                {

                        try { sleep(10); } catch(InterruptedException e) {}
                        if( !m_bUserCancelled )
                        {
                            // The cancel button is read only while no cancel is recorded, so this
                            // thread never turns a true flag set elsewhere back to false.
                            m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                            // Timeout: the control socket is closed to break off a blocked login
                            // read, then the dialog is closed and a timeout message shown.
                            // Example: with a timeout of 30, a dialog time of 30 or more fires it,
                            // in whatever units getDialogTime reports.
                            if( m_bAllowCancel && m_nTimeOut != 0 && m_dlgElapsed.getDialogTime() >= m_nTimeOut)
                            {
                                if(m_disAppliance != null )
                                {
                                    m_disAppliance.getSocket().close();
                                }
                                m_dlgElapsed.setEnableCancelButton(false);
                                TimeOutReached = true;
                                closeUserCancelDialog();
                                String[] aszErrMsgParams = { szName };
                                Message.show(null, MessageFormat.format( RES.getString("videoViewer_Time_Time_Out_Error"), aszErrMsgParams));
                            }
                            if ( m_bUserCancelled)
                            {
                                // A user cancel closes the control socket only while
                                // m_bAllowCancel is true, that is before desktopMode has finished
                                // connecting.
                                if( m_disAppliance != null && m_bAllowCancel)
                                {
                                    m_disAppliance.getSocket().close();
                                }
                                m_dlgElapsed.setEnableCancelButton(false);
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                            }
                        }
                }
                while (m_dlgElapsed.isDisplayable() && !m_bUserCancelled && !m_bApplianceSessionRunning && !TimeOutReached);
            }
            catch( Exception e )
            {
                // Any exception ends the watcher with an error log line.
                Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }

            Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
        }//public void run()
    }//private class ThreadCheckForUserCancel extends Thread
}// videoViewer
