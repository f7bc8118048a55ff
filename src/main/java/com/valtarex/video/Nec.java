/*
 * Connects a desktop video viewer to an appliance and hands the open connections to an
 * ApplianceSessionAVSP window. main and launch are the entry points, and all the work happens
 * inside the constructor. The constructor parses name=value arguments into fields. desktopMode
 * then rejects a second session or pending attempt for the same path, asks for missing
 * credentials, and calls avspConnect under a class-wide lock. avspConnect logs in over SSL
 * (optionally negotiated first through doApcp), answers each login status with dialogs and
 * possible retries, opens the video link and leaves four streams in fields for desktopMode. A
 * ThreadCheckForUserCancel polls the progress dialog and shares m_bUserCancelled,
 * m_bApplianceSessionRunning and m_dlgElapsed with the connecting thread.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.OS;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.lib.win32.Win32Library;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Socket;
import java.security.SecureRandom;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Implements the closing callback so that a session that closes before its window is shown ends
 * the wait through closeUserCancelDialog. desktopMode registers this object with the session and
 * removes it again once the window is visible, so a later close of a running window no longer
 * reaches the progress-dialog code.
 */
public class Nec implements InterfaceNotifyOnClosing
{
    /** Class name for tracing */
    public static final String CNAME = "Nec"; //$NON-NLS-1$

    /** Resource manager for the localized strings */
    static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res"); //$NON-NLS-1$

    // TRACE CONTEXT
    // --------------------------------------------------------------------------------------
    private static final String TRACE_CONTEXT = "VideoViewerTrace"; //$NON-NLS-1$

    // COMMAND LINE STRINGS
    // --------------------------------------------------------------------------------------
    private static final String CL_TITLE = "title="; //$NON-NLS-1$

    /**
     * Argument prefixes are found with indexOf anywhere inside an argument, not only at its start,
     * and the value is everything after the prefix. parseCommandLine tests title, user, password,
     * remote, path, dontchecksession and helpurl in that order and uses only the first match in
     * each argument.
     */
    private static final String CL_USER = "user="; //$NON-NLS-1$

    private static final String CL_PASSWORD = "password="; //$NON-NLS-1$

    private static final String CL_IFACEVIEWER = "ifaceviewer3="; //$NON-NLS-1$

    private static final String CL_MODE = "mode="; //$NON-NLS-1$

    private static final String CL_PATH = "path="; //$NON-NLS-1$

    private static final String CL_HELPURL = "helpurl="; //$NON-NLS-1$

    private static final String CL_REMOTE = "remote="; //$NON-NLS-1$

    /**
     * Public, unlike the other prefixes. Any argument containing this text sets
     * m_bDontCheckSessionRunning to true whatever follows it, so dontchecksession=no has the same
     * effect as dontchecksession=yes.
     */
    public static final String CL_DONTCHECKSESSIONRUNNING = "dontchecksession="; //$NON-NLS-1$

    private static final String MODE_NORMAL = "normal"; //$NON-NLS-1$

    private static final String MODE_SCAN = "scan"; //$NON-NLS-1$

    private static final String ENABLED = "enabled"; //$NON-NLS-1$

    private static final String DISABLED = "disabled"; //$NON-NLS-1$

    /**
     * Port of the SSL control connection when no socket is supplied, of every APCP negotiation in
     * doApcp, and of the video connection on paths that support APCP.
     */
    private static final int PORT_NUMBER_AVSP_SSL = 2068;

    /**
     * Video port used when the path has no APCP support, so no redirection socket was negotiated;
     * the log line in the unencrypted branch names this port.
     */
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;

    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;

    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;

    /**
     * Milliseconds. Used as the poll interval of the cancel thread and of the session wait loop in
     * desktopMode, and as the pause after a connection attempt returns.
     */
    private static final int CONNECT_WAIT_TIME = 100;

    /**
     * 32 * 1024 = 32768 bytes, requested as the receive buffer size of the video socket once it is
     * connected.
     */
    private static final int INPUT_BUFFER_SIZE = 32*1024;

    /**
     * The control-connection streams are rebuilt by avspConnect on each login attempt and then
     * passed to the ApplianceSessionAVSP constructor. They stay null until the first attempt
     * reaches the SSL stage.
     */
    private DataOutputStreamEndian m_dosAppliance;

    /**
     * Built together with its socket so that the socket can be reached later through getSocket():
     * the cancel thread closes it to abort a blocked login, and the failure and cancel paths of
     * avspConnect close it as well.
     */
    private DataInputStreamEndian m_disAppliance;

    // Video Decoder connection
    private DataOutputStreamEndian m_dosApplianceVideo;

    /**
     * The video pair is set only inside the status-0 branch of avspConnect, after a successful
     * login, and is handed to the session with the client and appliance random values kept in
     * m_avspStatus.
     */
    private DataInputStreamEndian m_disApplianceVideo;

    // Encryption parameters
    private DSEncryptValues m_encryptValues;

    // UDP connection
    private DatagramSocket m_udpConnection;

    // Parameters set from command line
    private static boolean m_bStartedFromCommandLine = true;

    /**
     * Static, so it is shared by every instance in the JVM. A remote= argument sets it and clears
     * m_bStartedFromCommandLine at the same time, which keeps launch from calling System.exit; the
     * value is also passed to the session constructor.
     */
    private static boolean m_bRemote = false;

    /**
     * Progress dialog created by ThreadCheckForUserCancel. avspConnect may replace it with a
     * JDialogWaitingForPreemption, and desktopMode sets it to null once the session window is
     * visible. showUserCancelDialog dereferences it without a check, so it must be set before that
     * method runs.
     */
    InterfaceElapsedTimeDialog m_dlgElapsed;

    // State variables
    boolean m_bUserCancelled = false;

    /**
     * Set by desktopMode when the session window becomes visible or when a cancelled session has
     * been torn down; the cancel thread stops polling once it sees true. Together with
     * m_bUserCancelled it is read and written by both the connecting thread and the cancel thread.
     */
    boolean m_bApplianceSessionRunning = false;

    /** list of pending connections for this viewer */
    public static Hashtable m_htPendingConnections = new Hashtable(1);

    /**
     * Class-wide lock taken in desktopMode: the credential prompt, APCP negotiation and
     * avspConnect of all viewer instances in this JVM run one at a time, and a second instance
     * blocks there until the first connect returns.
     */
    private static Object m_syncConnectionPending = new Object();

    // Appliance parameters
    String m_szUser = ""; //$NON-NLS-1$

    /**
     * User name and password default to empty strings. An empty user name makes desktopMode show
     * the login dialog before connecting; the password is not checked for emptiness.
     */
    String m_szPassword = ""; //$NON-NLS-1$

    /**
     * Filled from title= with one leading quote and the part from the last quote removed; passed
     * to the session constructor as given, and left empty when no title argument is present.
     */
    String m_szTitle = ""; //$NON-NLS-1$

    String m_szIFaceViewer = ""; //$NON-NLS-1$

    boolean m_bVirtualMediaAvailable = false;

    String m_szOEM = ""; //$NON-NLS-1$

    String m_szApplianceType;

    String m_szApplianceEID;

    /**
     * Null unless a helpurl= argument is given; the text after the prefix is passed to the session
     * unchanged.
     */
    String m_szHelpURL;

    boolean m_bEnablePPP = false;

    boolean m_bVideoEncryptEnable = false;

    /**
     * Built from the path= argument. desktopMode dereferences it without a null check, so a
     * connection attempt needs that argument; its string form is the key of the pending-connection
     * table.
     */
    DSPath m_dsPath;

    /**
     * Created in the constructor from m_szUser and m_szPassword. The same object is passed to
     * every login dialog and read again by each login attempt in avspConnect.
     */
    UsernamePassword m_userCredentials;

    boolean m_bDontCheckSessionRunning = false;
    /**
     * Parent frame for the login dialogs and the invalid-user-name message; null when the viewer
     * is started through main.
     */
    protected Frame m_fLoginDialogParent;

    // true while preempting a local user, false while preempting a remote user
    boolean m_bLocalUserUsingChannelWeArePreempting = false;

    private Win32Library m_libWin32;

    /**
     * Project identifier passed unchanged to the ApplianceSessionAVSP constructor.
     */
    private int m_nApplication = ApplianceSession.PROJECT_NEC;

    private int m_nConnectionType = 0;

    /**
     * Filled by dsConnectApplianceAVSP on each login attempt; read for the login status, whether
     * video is encrypted, the other user's name, the preemption options and timeout, and the two
     * random values later used for the video handshake and the session.
     */
    private AVSPStatus m_avspStatus = new AVSPStatus();

    /**
     * Class constructor
     * 
     * @param args Command line arguments
     */
    public Nec(String[] args) throws ExceptionRequestFailed
    {
        // Delegates with a null parent frame for the login dialogs.
        this(args, null);
    }

    /**
     * Does the whole viewer run: the constructor returns only after desktopMode has finished,
     * which includes the full lifetime of a session window, or after an ExceptionRequestFailed has
     * been logged. Exceptions of other types are not caught here and reach the caller.
     */
    public Nec(String[] args, Frame fLoginDialogParent) throws ExceptionRequestFailed
    {
        // m_libWin32 stays null on other systems; desktopMode calls it only after
        // Win32Library.isWin32LibLoaded() reports true, otherwise it uses a relative folder.
        if (OS.isWindows())
        {
            m_libWin32 = new Win32Library();
            Win32Library.initLib();
        }
        m_fLoginDialogParent = fLoginDialogParent;
        // The state flags are reset before the cancel thread or any dialog can read them.
        m_bApplianceSessionRunning = false;
        m_bUserCancelled = false;

        // read LAF java UI values
        try
        {
            // a white or green foreground on a black background needs a gray
            // disabled menu item foreground
            int menuItemForeground = UIManager.getColor("MenuItem.foreground").getRGB(); //$NON-NLS-1$
            int menuItemBackground = UIManager.getColor("MenuItem.background").getRGB(); //$NON-NLS-1$
            // getRGB returns a packed ARGB int that includes the alpha byte, so only fully opaque
            // colours can equal these constants. If a key is missing, getColor returns null and
            // the resulting NullPointerException is caught below.
            if (((menuItemForeground == -1) || (menuItemForeground == -16711936)) && (menuItemBackground == -16777216))
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray)); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            // Any failure reading the look-and-feel colours ends the constructor here: the command
            // line is not parsed and no connection is tried, yet launch still runs its exit check
            // afterwards.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // Output command line
        String szCmdLine = ""; //$NON-NLS-1$
        // Builds one log line with a space after each argument. An argument containing password=
        // is replaced whole, so password=secret is logged as password=****, and any text before
        // the prefix in that argument is dropped too.
        for (int nIndex = 0; nIndex < args.length; ++nIndex)
        {
            szCmdLine += (args[nIndex].indexOf(CL_PASSWORD) >= 0) ? CL_PASSWORD + "****" : args[nIndex]; //$NON-NLS-1$
            szCmdLine += " "; //$NON-NLS-1$
        }
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + szCmdLine); //$NON-NLS-1$ 

        // Process Command Line Parameter
        parseCommandLine(args);

        try
        {
            // The credentials object must exist before desktopMode, which may show a login dialog
            // on it and passes it to every login attempt.
            m_userCredentials = new UsernamePassword(m_szUser, m_szPassword);

            // Run the application
            desktopMode();
        }
        catch (ExceptionRequestFailed e)
        {
            // A failure reported by desktopMode is logged and the progress dialog closed; closing
            // also sets m_bUserCancelled, which ends the cancel thread's polling loop.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            closeUserCancelDialog();
        }
    }// end method

    // ----------------------------------------------------------------------------------------------------
    /**
     * Parse the command line parameters for the Video Viewer application
     * 
     * @param args Command line arguments
     */
    private void parseCommandLine(String[] args) throws ExceptionRequestFailed
    {
        // Each argument is checked against the prefixes in a fixed order, and only the first match
        // is used, so title=user=x sets the title to user=x and leaves the user name empty.
        // Arguments matching no prefix are ignored, and a repeated prefix keeps the value of its
        // last occurrence.
        for (int nIndex = 0; nIndex < args.length; ++nIndex)
        {
            int nParameterIndex = 0;
            if ((nParameterIndex = args[nIndex].indexOf(CL_TITLE)) >= 0) // title
            {
                m_szTitle = args[nIndex].substring(nParameterIndex + CL_TITLE.length());
                if (m_szTitle.length() > 0 && m_szTitle.charAt(0) == '"')
                    m_szTitle = m_szTitle.substring(1);
                // After one leading quote is removed, the text is cut at its last quote when that
                // quote is past the first character: "Rack 4" becomes Rack 4, while "" becomes a
                // single quote, because the remaining quote sits at index 0 and is kept.
                int nQuotePos = m_szTitle.lastIndexOf('"');
                if (nQuotePos > 0)
                    m_szTitle = m_szTitle.substring(0, nQuotePos);
            }
            else
                // user
                if ((nParameterIndex = args[nIndex].indexOf(CL_USER)) >= 0)
                    m_szUser = args[nIndex].substring(nParameterIndex + CL_USER.length());
                else
                    // password
                    if ((nParameterIndex = args[nIndex].indexOf(CL_PASSWORD)) >= 0)
                        m_szPassword = args[nIndex].substring(nParameterIndex + CL_PASSWORD.length());
                    else
                        if ((nParameterIndex = args[nIndex].indexOf(CL_REMOTE)) >= 0)
                        {
                            // remote= needs no value. Besides marking the session remote, it
                            // clears the static command-line flag, so launch returns to its caller
                            // instead of exiting the JVM when no session is left.
                            m_bRemote = true;
                            m_bStartedFromCommandLine = false;
                        }
                        else
                            // path
                            if ((nParameterIndex = args[nIndex].indexOf(CL_PATH)) >= 0)
                                m_dsPath = new DSPath(args[nIndex].substring(nParameterIndex + CL_PATH.length()), ""); //$NON-NLS-1$
                            else
                                if ((nParameterIndex = args[nIndex].indexOf(CL_DONTCHECKSESSIONRUNNING)) >= 0)
                                    m_bDontCheckSessionRunning = true;
                                else
                                    if ((nParameterIndex = args[nIndex].indexOf(CL_HELPURL)) >= 0)
                                        m_szHelpURL = args[nIndex].substring(nParameterIndex + CL_HELPURL.length());
        }
    }// end method

    // ----------------------------------------------------------------------------------------------------
    public static Socket doApcp(String szIpAddress, boolean bIsVideoEncrypted) throws ExceptionRequestFailed
    {
        // Negotiates a plain socket over APCP and returns it for the caller to layer SSL on. Every
        // IOException, whether from connecting, sending or reading the reply, is logged and turned
        // into ExceptionRequestFailed, so callers see only that type.
        Socket tcpipNormalClient = null;
        try
        {
            // set up a random session id consisting of 32 bytes
            byte[] abRandomAuth = new byte[32];
            // SecureRandom fills abRandomAuth with 32 fresh bytes, so every call sends a different
            // authenticator with its session request.
            SecureRandom random = new SecureRandom();
            // initialize session id array with random bytes
            random.nextBytes(abRandomAuth);

            // APCP always starts on the AVSP SSL port
            int nPort = PORT_NUMBER_AVSP_SSL;

            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket"); //$NON-NLS-1$
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address=" + szIpAddress //$NON-NLS-1$
                            + " port=" + nPort); //$NON-NLS-1$
            // The negotiation runs over a plain connection to the AVSP SSL port. TCP_NODELAY turns
            // off Nagle batching, so the short request and reply are not held back.
            tcpipNormalClient = new Socket(szIpAddress, nPort);
            tcpipNormalClient.setTcpNoDelay(true);

            // set up streams
            BufferedOutputStream bosOutputStream = new BufferedOutputStream(tcpipNormalClient.getOutputStream());
            BufferedInputStream bisInputStream = new BufferedInputStream(tcpipNormalClient.getInputStream());
            DataOutputStreamEndian dosClientOut = new DataOutputStreamEndian(bosOutputStream);
            DataInputStreamEndian disClientIn = new DataInputStreamEndian(bisInputStream, tcpipNormalClient);
            // send apcp command to appliance (secondary AVSP channel for encrypted
            // video, primary otherwise)
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest"); //$NON-NLS-1$
            // bIsVideoEncrypted picks the secondary AVSP protocol, which avspConnect requests for
            // its video link by passing true, or the primary one, which desktopMode and the retry
            // step request for the control link. The connection type asks for an SSL certificate
            // connection, and the two zero bytes are sent as given.
            ProtocolAPCP.sendSessionRequest(dosClientOut,
                            bIsVideoEncrypted ? ProtocolAPCP.PROTOCOL_AVSP_SECONDARY : ProtocolAPCP.PROTOCOL_AVSP_PRIMARY, (byte) 0, (byte) 0, ProtocolAPCP.CONNECTION_TYPE_SSL_CERT, abRandomAuth);
            // receive apcp response from appliance
            Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup"); //$NON-NLS-1$
            // receiveSessionSetup reads the appliance's reply from this socket; a TCP port of 0 in
            // it means this connection is kept as it is.
            ApcpSessionSetup apcpss = ProtocolAPCP.receiveSessionSetup(disClientIn, tcpipNormalClient);
            // If the appliance returned a Tcp port number, reconnect to that
            // port
            if (apcpss.getTcpPort() != 0)
            {
                // When the reply names another port, the negotiation socket is closed and a new
                // plain socket opens to the same address: a reply port of 3000 gives a connection
                // to szIpAddress:3000. The streams built above are not used again.
                tcpipNormalClient.close();
                tcpipNormalClient = new Socket(szIpAddress, apcpss.getTcpPort());
                tcpipNormalClient.setTcpNoDelay(true);
            }
            // return tcp clear normal socket
            return tcpipNormalClient;
        }
        catch (IOException ioException)
        {
            Trace.logError(TRACE_CONTEXT, ioException.getMessage(), ioException);
            // The cause is only logged; the exception thrown carries a fixed message and no cause.
            throw new ExceptionRequestFailed("Failure in setting up APCP");
        }
    }// end method

    // Desktop mode
    // ------------------------------------------------------------------------------------------
    private void desktopMode() throws ExceptionRequestFailed
    {
        // Starts true and is cleared only after the normal removal further down, so any exception
        // thrown before that point, including the duplicate checks that run before the table entry
        // is made, leads the finally block to remove the key for this path.
        boolean bConnectionPendingFlag = true;             // true while the
                                                           // pending connection
                                                           // entry is to be
                                                           // removed on exit
        Socket tcpIpClient = null;

        // Runs one connection attempt from start to end: the cancel thread with its progress
        // dialog, duplicate checks, credentials and connect under the class lock, then the session
        // and a wait that lasts while the session is alive. The cancel thread is created first
        // because it creates m_dlgElapsed, which the pending table and showUserCancelDialog use.
        try
        {
            // allocate an instance of the ThreadCheckForUserCancel class
            new ThreadCheckForUserCancel(m_dsPath.getDisplayName());

            // local folder for the persistent storage
            String szAccountPath = ""; //$NON-NLS-1$
            // The storage folder is a fixed subfolder of the local application-data path when the
            // Win32 library is loaded, otherwise a relative folder of the current working
            // directory.
            if (Win32Library.isWin32LibLoaded())
                szAccountPath = m_libWin32.getLocalAppDataPath() + "\\NEC"; //$NON-NLS-1$
            else
                szAccountPath = "NEC"; //$NON-NLS-1$

            File fileAccountPath = new File(szAccountPath);
            // mkdir creates one level only and its return value is not checked, so an already
            // existing folder does not stop the attempt.
            fileAccountPath.mkdir();

            // Storage is keyed by the path's address, port, RIP id and cascade channel, inside the
            // folder chosen above.
            PersistentStorage storage = new PersistentStorage(m_dsPath.getIPAddress(), m_dsPath.getPortNumber(), m_dsPath.getRIPId(), m_dsPath.getCascadeChannel(), "\\", szAccountPath); //$NON-NLS-1$

            // set deviceId
            String szDeviceId = m_dsPath.getDeviceID();
            if (szDeviceId == null || szDeviceId.length() == 0)
            {
                if (m_dsPath.getPortNumber() != 0)
                {
                    szDeviceId = m_dsPath.getIPAddress() + m_dsPath.getPortNumber() + m_dsPath.getCascadeChannel();
                }
                else
                {
                    szDeviceId = m_dsPath.getIPAddress() + m_dsPath.getRIPId() + m_dsPath.getCascadeChannel();
                }
            }

            // A running session counts as a duplicate only when SessionManager also returns a
            // session object for the path; then the existing window is raised by the device ID
            // computed above and this attempt ends with an exception.
            if (SessionManager.isThisDeviceIDSessionRunning(m_dsPath.toString(), false))
            {
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) session already exists for path: " + m_dsPath.toString()); //$NON-NLS-1$
                ApplianceSession session = SessionManager.getSessionFromPath(m_dsPath);
                if (session != null)
                {
                    Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) got appliance session through getSessionFromPath"); //$NON-NLS-1$
                    // bring particular viewer to the front
                    SessionManager.bringSessionToForeground(szDeviceId);
                    throw new ExceptionRequestFailed("Session for this device ID is already running"); //$NON-NLS-1$
                }
            }

            // check if this device already has a pending session
            Enumeration hashEnum = m_htPendingConnections.keys();
            String szPath = ""; //$NON-NLS-1$
            // Scans the static pending table for the same path string. A match raises the other
            // attempt's progress dialog, which is stored as the table value, and ends this
            // attempt; the scan runs before the lock below is taken.
            while (hashEnum.hasMoreElements())
            {
                szPath = (String) hashEnum.nextElement();
                if (szPath.compareTo(m_dsPath.toString()) == 0)
                {
                    ((JDialog) (m_htPendingConnections.get(m_dsPath.toString()))).toFront();
                    throw new ExceptionRequestFailed("This device ID already has a pending connection session"); //$NON-NLS-1$
                }
            }

            boolean bConnected;
            synchronized (m_syncConnectionPending)
            {
                // Registers this attempt with its current progress dialog so that another attempt
                // for the same path can find it and raise it.
                m_htPendingConnections.put(m_dsPath.toString(), m_dlgElapsed);
                bConnectionPendingFlag = true;

                // hide progress dialog while asking for credentials
                showUserCancelDialog(false);
                // An empty user name opens a modal login dialog while the progress dialog is
                // hidden; showUserCancelDialog also cleared m_bUserCancelled. Cancel, or a failure
                // to construct the dialog, ends the attempt, and the finally block removes the
                // pending entry.
                if (m_userCredentials.getUsername().length() == 0)
                {
                    try
                    {
                        JDialogLogin dlgLogin = new JDialogLogin(m_fLoginDialogParent, RES.getString("Nec_Login"), m_userCredentials); //$NON-NLS-1$ 
                        dlgLogin.setModal(true);
                        dlgLogin.setVisible(true);
                        if (!dlgLogin.wasOkPressed())
                            throw new ExceptionRequestFailed("User cancelled login dialog"); //$NON-NLS-1$ 
                    }
                    catch (ExceptionConstructorFailed e)
                    {
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        throw new ExceptionRequestFailed("Login dialog constructor failed"); //$NON-NLS-1$ 
                    }
                }

                // show the dialog
                showUserCancelDialog(true);

                // Check for APCP support
                if (m_dsPath.hasApcp())
                {
                    // Run APCP
                    tcpIpClient = doApcp(m_dsPath.getIPAddress(), false);
                }

                // With APCP the negotiated plain socket is handed to avspConnect; otherwise
                // tcpIpClient stays null and avspConnect opens its own socket to the SSL port.
                // Passing true lets avspConnect show its login error dialogs.
                Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) about to avspConnect userCredentialsThisPath username=" + m_userCredentials.getUsername()); //$NON-NLS-1$

                // attempt to connect
                bConnected = avspConnect(tcpIpClient, true);
            }// end synchronized

            // user cancelled while connecting
            if (m_bUserCancelled)
                closeUserCancelDialog();

            // clean up
            m_htPendingConnections.remove(m_dsPath.toString());
            // The pending entry is removed once avspConnect returns, whatever its result, and the
            // flag is cleared so the finally block does not remove the key again.
            bConnectionPendingFlag = false;

            try
            {
                // A pause of CONNECT_WAIT_TIME before acting on the result; an interrupt only
                // shortens it and is otherwise ignored.
                Thread.sleep(CONNECT_WAIT_TIME);
            }
            catch (InterruptedException e)
            {}

            // unable to connect
            if (!bConnected)
            {
                // if user did not cancel, we need to clean some things and
                // post a failed to connect dialog
                if (!m_bUserCancelled)
                {
                    // A failure the user did not cancel closes the progress dialog and shows a
                    // message ending with the address; a cancelled one is silent. Both end the
                    // attempt with an exception carrying a localized text.
                    closeUserCancelDialog();
                    Message.show(null, RES.getString("Nec_No_connection_could_be_established") + m_dsPath.getIPAddress()); //$NON-NLS-1$ 
                }
                throw new ExceptionRequestFailed(RES.getString("Nec_Connection_not_established")); //$NON-NLS-1$ 
            }

            // user cancelled -- but appliance is ok
            if (m_bUserCancelled)
            {
                // Reached when the cancel flag was set after avspConnect returned true; no session
                // is built on the open streams.
                closeUserCancelDialog();
                throw new ExceptionRequestFailed("User cancelled"); //$NON-NLS-1$ 
            }

            // need a place to store appliance session
            ApplianceSession applianceSession = null;

            // create appliance
            Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP"); //$NON-NLS-1$
            // The session receives the four streams avspConnect left in the fields together with
            // the client and appliance random values; the null input index and the boolean flags
            // are passed as given.
            applianceSession = new ApplianceSessionAVSP(storage,
                            null, // no input index
                            m_dsPath, m_szTitle, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo, m_szHelpURL, false, m_bRemote, false, false, m_nApplication,
                            m_avspStatus.getClientRandom(), m_avspStatus.getApplianceRandom());

            // add this object for notification upon windows closing
            applianceSession.setNotifyOnClosing(this);
            // Virtual media is switched off for this session in both respects.
            applianceSession.setVirtualMediaAvailableForTD(false);
            applianceSession.setUserHasRightsToLaunchVirtualMedia(false);

            // wait for window to show
            while (applianceSession.isAlive())
            {
                // Polls every CONNECT_WAIT_TIME while the session is alive, so the constructor,
                // and therefore launch, does not return before the session ends. The first branch
                // acts once: when the window exists and is visible, the progress dialog is hidden,
                // disposed and set to null, and the closing callback is removed.
                if (!m_bApplianceSessionRunning)
                {
                    // was the window actually created?
                    if (applianceSession.isSessionRunning() && (applianceSession.getApplianceWindow() != null) && applianceSession.getApplianceWindow().isVisible())
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true"); //$NON-NLS-1$
                        m_bApplianceSessionRunning = true;
                        m_dlgElapsed.setVisible(false);
                        m_dlgElapsed.dispose();
                        m_dlgElapsed = null;
                        applianceSession.removeNotifyOnClosing(this);
                    }
                    else
                        if (m_bUserCancelled)
                        {
                            // A cancel before the window appears terminates the session and, if it
                            // exists, its window. m_bApplianceSessionRunning is then set so that
                            // neither this branch nor the cancel thread acts again, and the loop
                            // waits for the session to stop.
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) user cancelled"); //$NON-NLS-1$
                            closeUserCancelDialog();
                            applianceSession.terminateSession();
                            if (applianceSession.getApplianceWindow() != null)
                                applianceSession.getApplianceWindow().terminate();
                            m_bApplianceSessionRunning = true;
                        }
                }
                try
                {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch (InterruptedException e)
                {
                }
            } // end while
        }// end try
        finally
        {
            // Runs on every exit from the method, normal or by exception; see
            // bConnectionPendingFlag for when it removes the key.
            if (bConnectionPendingFlag)
                m_htPendingConnections.remove(m_dsPath.toString());
        }
    }

    /**
     * Logs in over an SSL control connection and then opens the video connection, returning true
     * only after both handshakes succeeded. A failed login is handled by status code inside a
     * do-while loop that repeats while bDoLogin or bReconnect is true or m_bUserCancelled is
     * false. Any exception is logged, reported with a network error dialog and turned into a
     * cancel.
     */
    private boolean avspConnect(Socket tcpNormalClientIn, boolean bDisplayErrorMessage)
    {
        boolean bSuccess = false;
        try
        {
            boolean bReconnect = false;
            boolean bDoLogin = false;
            // bDoingServerReset keeps its false value in this method and is passed as false to
            // every preemption prompt and server-name lookup below.
            boolean bDoingServerReset = false;
            // Holds the plain socket for the next attempt: the caller's APCP socket on the first
            // pass, then a fresh APCP socket after each failed login on an APCP path. Without APCP
            // it stays null, so each attempt opens its own socket.
            Socket tcpNormalClient = tcpNormalClientIn;
            do
            {
                Socket tcpSSLClient = null;
                Socket tcpSSLClientVideo = null;

                Socket tcpClient = tcpNormalClient;
                // Without a supplied socket, a plain connection to the SSL port is opened for this
                // attempt.
                if (tcpClient == null)
                    tcpClient = new Socket(m_dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);

                // create appropriate SSL socket
                String[] szCipherSuites =
                {
                                "TLS_AES_256_GCM_SHA384", //$NON-NLS-1$
                                "TLS_AES_128_GCM_SHA256", //$NON-NLS-1$
                                "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384", //$NON-NLS-1$
                                "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256", //$NON-NLS-1$
                };
                // SSL is layered over the plain socket with four suites: two TLS 1.3 AES-GCM
                // suites and two ECDHE-RSA AES-GCM suites. The same list is reused for an
                // encrypted video link.
                tcpSSLClient = SSLHelper.createSSLSocket(tcpClient, m_dsPath.getIPAddress(), tcpClient.getPort(), 30000, szCipherSuites, SSLHelper.getSSLSocketFactory());

                // A null SSL socket, or a cancel already seen at this point, ends the method with
                // false through the else branch at the end of the loop body.
                if (tcpSSLClient != null && !m_bUserCancelled)
                {
                    tcpSSLClient.setTcpNoDelay(true);
                    // try to send a session request
                    BufferedOutputStream bosOutputStream = new BufferedOutputStream(tcpSSLClient.getOutputStream());
                    BufferedInputStream bisInputStream = new BufferedInputStream(tcpSSLClient.getInputStream());
                    m_dosAppliance = new DataOutputStreamEndian(bosOutputStream);
                    m_disAppliance = new DataInputStreamEndian(bisInputStream, tcpSSLClient);
                    // The 30000 ms read timeout covers only the login exchange and is reset to 0,
                    // meaning no timeout, right after it. dsConnectApplianceAVSP sends the
                    // credentials and fills m_avspStatus; bReconnect is passed along, so an
                    // attempt that follows a preemption prompt answered Yes carries true.
                    tcpSSLClient.setSoTimeout(30000);
                    // send login data
                    DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, m_dsPath, m_userCredentials.getUsername(), m_userCredentials.getPassword(), bReconnect, m_avspStatus);
                    tcpSSLClient.setSoTimeout(0);
                    // interpret response
                    if (m_avspStatus.getLoginStatus() == 0)
                    {
                        // Status 0 is the success branch; every other value closes the control
                        // connection and is handled by the switch below.
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect login succeeded"); //$NON-NLS-1$
                        Socket tcpRedirectionClient = null;
                        boolean bAVSP = m_dsPath.hasApcp();
                        // Get IP address from path
                        String szConnectionIP = m_dsPath.getIPAddress();
                        // On APCP paths the video link is negotiated through doApcp with the
                        // encrypted flag true, which asks for the secondary AVSP protocol, and the
                        // port used later is the SSL port; doApcp runs there even when the video
                        // is not encrypted. Without APCP the fixed video port is used.
                        int nConnectionPort = bAVSP ? PORT_NUMBER_AVSP_SSL : PORT_NUMBER_AVSP_VIDEO;
                        if (bAVSP)
                        {
                            // Run apcp and create video connection
                            tcpRedirectionClient = doApcp(szConnectionIP, true);
                        } // end connections with APCP
                        // Encrypted video layers SSL with the same suites over the APCP socket, or
                        // over a new plain socket to szConnectionIP:nConnectionPort when no APCP
                        // socket exists.
                        if (m_avspStatus.isVideoEncrypted())
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted"); //$NON-NLS-1$
                            if (tcpRedirectionClient == null)
                            {
                                tcpRedirectionClient = new Socket(szConnectionIP, nConnectionPort);
                            }
                            tcpSSLClientVideo = SSLHelper.createSSLSocket(tcpRedirectionClient, szConnectionIP, nConnectionPort, 30000, szCipherSuites, SSLHelper.getSSLSocketFactory());
                            if (tcpSSLClientVideo != null)
                            {
                                // The cast to SSLSocket is reached only when SSLHelper returned a
                                // socket; the negotiated cipher suite is logged.
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect Cipher Suite=" + ((SSLSocket) tcpSSLClientVideo).getSession().getCipherSuite());
                            }
                            else
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect socketVideo = null");
                        }
                        else
                        {
                            // will be connecting video to a normal
                            // socket
                            if (tcpRedirectionClient == null)
                            {
                                // tcpRedirectionClient is null here only on paths without APCP,
                                // since doApcp either returns a socket or throws, so
                                // nConnectionPort equals the video port named in this log line.
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + szConnectionIP + " port=" + PORT_NUMBER_AVSP_VIDEO);
                                tcpSSLClientVideo = new Socket(szConnectionIP, nConnectionPort);
                            }
                            else
                            {
                                Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to " + tcpRedirectionClient.getInetAddress().getHostAddress() + " port=" + tcpRedirectionClient.getPort());
                                // The APCP socket is used for video as it is, without SSL.
                                tcpSSLClientVideo = tcpRedirectionClient;
                            }
                        }
                        // if video socket is null then exit
                        if (tcpSSLClientVideo == null)
                        {
                            // A null video socket can come only from SSLHelper on the encrypted
                            // branch.
                            return false;
                        } // end if video socket is null
                        tcpSSLClientVideo.setTcpNoDelay(true);
                        // TCP_NODELAY and the 32768-byte receive buffer are set after the
                        // connection exists, and the video streams are then built the same way as
                        // the control streams.
                        tcpSSLClientVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);
                        Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " + tcpSSLClientVideo.getInetAddress().getHostAddress().toString() + " port=" + tcpSSLClientVideo.getPort()); //$NON-NLS-1$ //$NON-NLS-2$
                        // set streams for video connection
                        BufferedOutputStream bos = new BufferedOutputStream(tcpSSLClientVideo.getOutputStream());
                        BufferedInputStream bis = new BufferedInputStream(tcpSSLClientVideo.getInputStream());
                        m_dosApplianceVideo = new DataOutputStreamEndian(bos);
                        m_disApplianceVideo = new DataInputStreamEndian(bis, tcpSSLClientVideo);
                        // The video handshake runs under a 30000 ms read timeout with the two
                        // random values from the login exchange; the timeout is reset to 0 once it
                        // succeeds.
                        tcpSSLClientVideo.setSoTimeout(30000);

                        // issue dsConnectVideo command
                        if (DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo, m_avspStatus.getClientRandom(), m_avspStatus.getApplianceRandom()) == true)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                            // done with the socket timeout
                            tcpSSLClientVideo.setSoTimeout(0);
                            bSuccess = true;

                            // A cancel that arrived during the video handshake closes both stream
                            // pairs and the control socket and reports false, so desktopMode
                            // builds no session on them.
                            if (m_bUserCancelled)
                            {
                                m_dosAppliance.close();
                                m_disAppliance.close();
                                m_disAppliance.getSocket().close();
                                m_dosApplianceVideo.close();
                                m_disApplianceVideo.close();
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
                                return false;
                            }
                            return bSuccess;
                        }// end if dsConnectVideoAVSP
                        else
                        {
                            // On a failed video handshake both stream pairs are closed and the
                            // method returns false at once, without any retry.
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
                            // close data streams
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();
                            return false;
                        } // end else failed to connect
                    }
                    else
                    {
                        // we have an error code
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
                        // close data streams
                        m_dosAppliance.close();
                        // After a failed login the control streams and their socket are closed
                        // before any dialog appears, so a retry starts on a new connection.
                        m_disAppliance.getSocket().close();
                        m_disAppliance.close();
                        // A cancel, or a caller that asked for no dialogs, ends the method here
                        // with false before the status is examined further.
                        if (m_bUserCancelled)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                            return false;
                        }
                        // Only display the error if we are allowed to ...
                        if (!bDisplayErrorMessage)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                            return false;
                        }
                        // Switch based on the error status for the login
                        switch (m_avspStatus.getLoginStatus())
                        {
                            // Both of these prompt the user for their
                            // username and password again
                            case 1:
                            // Statuses 1 and 2, logged as an invalid user name, show a message and
                            // reopen the login dialog on the same credentials object. OK sets
                            // bDoLogin and reshows the progress dialog, which clears the cancel
                            // flag; Cancel closes it, which sets the flag. A failure constructing
                            // the dialog reaches the outer catch.
                            case 2:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");

                                bReconnect = false;
                                boolean bOK = false;

                                // hide elapsed dialog
                                showUserCancelDialog(false);

                                Message.show(m_fLoginDialogParent, RES.getString("Nec_Invalid_UserName")); //$NON-NLS-1$

                                // Prompt user for user name and password
                                JDialogLogin dProvideData = new JDialogLogin(m_fLoginDialogParent, RES.getString("Nec_Login"), //$NON-NLS-1$
                                                m_userCredentials);
                                dProvideData.setModal(true);
                                dProvideData.setVisible(true);
                                bOK = dProvideData.wasOkPressed();

                                if (bOK)
                                {
                                    // log in again with the new credentials
                                    bDoLogin = true;

                                    // reshow the user cancelled dialog
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                    bReconnect = false;
                                }
                            }
                                break;
                            // The statuses that only inform, such as 3 here, follow one pattern:
                            // bReconnect false, progress dialog closed, which sets
                            // m_bUserCancelled, then a UserNotification naming the display name
                            // and a localized reason; the loop then ends unless bDoLogin is set.
                            case 3:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");

                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_Access_Denied")); //$NON-NLS-1$
                            }
                                break;
                            case 4:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");

                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                // Status 4 also passes the other user's name from m_avspStatus to
                                // the channel-in-use notification.
                                UserNotification.ServerNotAvailableForViewingChannelInUse(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_In_Use"), m_avspStatus //$NON-NLS-1$
                                                .getUserName());
                            }
                                break;
                            case 5:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_Not_Found")); //$NON-NLS-1$
                            }
                                break;
                            case 6:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");

                                // hide elapsed dialog
                                showUserCancelDialog(false);

                                // Status 6 asks whether to take over from another user. Yes
                                // reshows the progress dialog, clearing the cancel flag, so the
                                // loop repeats and the next login carries bReconnect true; No
                                // closes the dialog and the loop ends.
                                bReconnect = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(), RES.getString("Nec_Another_User"), bDoingServerReset); //$NON-NLS-1$ 

                                if (bReconnect)
                                {
                                    // show elapsed dialog
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                                break;
                            case 7:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_In_Use_By_Local_User")); //$NON-NLS-1$
                            }
                                break;
                            case 8:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                                // Statuses 8, 9 and 10 differ from 3 only in the reason string
                                // shown.
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_All_Channels_In_Use")); //$NON-NLS-1$
                            }
                                break;
                            case 9:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Insufficient_Access_Rights")); //$NON-NLS-1$
                            }
                                break;
                            case 10:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_User_Locked_Out")); //$NON-NLS-1$
                            }
                                break;
                            case 11:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");

                                // hide elapsed dialog
                                showUserCancelDialog(false);

                                // Status 11 is the same takeover question as 6, worded for the
                                // local port.
                                bReconnect = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(), RES.getString("Nec_Switch_Local_Port"), bDoingServerReset); //$NON-NLS-1$

                                if (bReconnect)
                                {
                                    // show elapsed dialog
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                                break;
                            case 12:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                // Statuses 12 to 17 again only inform, each with its own reason
                                // string, and leave the loop the same way as status 3.
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_In_Use_By_Exclusive_Local_User")); //$NON-NLS-1$
                            }
                                break;
                            case 13:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_Upgrade_In_Progress")); //$NON-NLS-1$
                            }
                                break;
                            case 14:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_In_Use_By_Exclusive_User")); //$NON-NLS-1$
                                break;
                            }
                            case 15:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_Share_Request_Denied")); //$NON-NLS-1$
                                break;
                            }
                            case 16:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_Share_Request_Timed_Out")); //$NON-NLS-1$
                                break;
                            }
                            case 17:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Channel_Exclusive_Request_Failed")); //$NON-NLS-1$
                                break;
                            }
                            case 18:
                            {
                                // ex: **** CHANNEL IN USE ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                Object[] argsTitle =
                                {
                                                BrandNaming.getServerName(false, true)
                                }; // for use in strings
                                // Status 18 builds its message in three MessageFormat steps: a
                                // title from the server name, a channel-in-use-by text holding the
                                // other user's name, then a reason text combining the display name
                                // with that text, shown in an information box.
                                String m = MessageFormat.format(RES.getString("Nec_Server_Not_Available_For_Viewing_Title"), argsTitle); //$NON-NLS-1$ 
                                Object[] argsUser =
                                {
                                                m_avspStatus.getUserName()
                                };
                                String s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_BY"), argsUser); //$NON-NLS-1$
                                Object[] argsReason =
                                {
                                                m_dsPath.getDisplayName(), s
                                };
                                JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_WITH_REASON"), argsReason), m, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                            }
                                break;
                            case 19:
                            {
                                // ex: **** CHANNEL IN USE ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");

                                // hide elapsed dialog
                                showUserCancelDialog(false);
                                String s = ""; //$NON-NLS-1$

                                Object[] argsUser =
                                {
                                                m_avspStatus.getUserName()
                                };
                                s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_BY"), argsUser); //$NON-NLS-1$

                                Object[] argsReason =
                                {
                                                m_dsPath.getDisplayName(), s
                                };
                                s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason); //$NON-NLS-1$

                                Object[] argsTitle =
                                {
                                                BrandNaming.getServerName(bDoingServerReset, true)
                                }; // for use in strings
                                String m = MessageFormat.format(RES.getString("Nec_Server_Not_Available_For_Viewing_Title"), argsTitle); //$NON-NLS-1$

                                // Status 19 shows the same texts with the can-preempt wording as a
                                // Yes/No question. Yes reshows the progress dialog and sets
                                // bReconnect; any other result, including closing the box, closes
                                // the dialog and ends the loop.
                                int nPreempt = JOptionPaneFixedSize.showConfirmDialog(null, s, m, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                                if (nPreempt == JOptionPane.YES_OPTION)
                                {
                                    // show elapsed dialog
                                    showUserCancelDialog(true);

                                    // log in again
                                    bReconnect = true;
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                    bReconnect = false;
                                }
                            }
                                break;
                            case 20:
                            {
                                // ex: **** CHANNEL IN USE BY LOCAL USER ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                Object[] argsTitle =
                                {
                                                BrandNaming.getServerName(false, true)
                                }; // for use in strings
                                String m = MessageFormat.format(RES.getString("Nec_Server_Not_Available_For_Viewing_Title"), argsTitle); //$NON-NLS-1$ 
                                // Status 20 reports use by the local user with a fixed localized
                                // reason in place of a user name.
                                Object[] argsReason =
                                {
                                                m_dsPath.getDisplayName(), RES.getString("Nec_Channel_In_Use_By_Local_User")
                                };
                                JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_WITH_REASON"), argsReason), m, JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                            }
                                break;
                            case 21:
                            {
                                // ex: **** CHANNEL IN USE BY LOCAL USER, CAN
                                // PREEMPT ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");

                                // hide elapsed dialog
                                showUserCancelDialog(false);

                                Object[] argsReason =
                                {
                                                m_dsPath.getDisplayName(), RES.getString("Nec_Channel_In_Use_By_Local_User")
                                };
                                String s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason); //$NON-NLS-1$

                                Object[] argsTitle =
                                {
                                                BrandNaming.getServerName(bDoingServerReset, true)
                                }; // for use in strings
                                String m = MessageFormat.format(RES.getString("Nec_Server_Not_Available_For_Viewing_Title"), argsTitle); //$NON-NLS-1$
                                // Status 21 asks the Yes/No takeover question of 19 with the
                                // local-user reason instead of a user name.
                                int nPreempt = JOptionPaneFixedSize.showConfirmDialog(null, s, m, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                                if (nPreempt == JOptionPane.YES_OPTION)
                                {
                                    // show elapsed dialog
                                    showUserCancelDialog(true);

                                    // log in again
                                    bReconnect = true;
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                    bReconnect = false;
                                }
                            }
                                break;
                            case 22:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                // Statuses 22 and 23 report authentication-server failures through
                                // Message.show rather than UserNotification.
                                Message.show(null, RES.getString("Nec_Login_Failure_Auth_Server")); //$NON-NLS-1$
                            }
                                break;
                            case 23:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Invalid or Expired Certificate Error returned by appliance");
                                bReconnect = false;
                                closeUserCancelDialog();
                                Message.show(null, RES.getString("Nec_Login_Failure_Invalid_Expired_Cert_Auth_Server")); //$NON-NLS-1$
                            }
                                break;
                            case 50:
                            {
                                // **** CHANNEL IN USE BY LOCAL USER, CAN PREEMPT
                                // ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

                                // Statuses 50 and 53 set this flag to true and 51 and 54 set it to
                                // false, so that a later status 52 words its rejection message
                                // either for the local port or for the named remote user.
                                m_bLocalUserUsingChannelWeArePreempting = true;

                                // hide elapsed dialog
                                showUserCancelDialog(false);

                                bReconnect = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(), RES.getString("Nec_Switch_Local_Port"), bDoingServerReset); //$NON-NLS-1$ 
                                if (bReconnect)
                                {
                                    // put up the preemption waiting dialog
                                    JDialogWaitingForPreemption dlg = new JDialogWaitingForPreemption(null, RES.getString("Nec_Switch_Local_Port"), m_avspStatus.canOtherUserRejectPreemption(), //$NON-NLS-1$
                                                    m_avspStatus.getPreemptionTimeout());

                                    m_dlgElapsed = dlg;

                                    // show the dialog with its cancel button
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                                break;
                            case 51:
                            {
                                // ex: **** SERVER NOT AVAILABLE, TRY AGAIN LATER
                                // and PREEMPT ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

                                m_bLocalUserUsingChannelWeArePreempting = false;

                                // hide the progress dialog
                                showUserCancelDialog(false);

                                // Status 51 names the other user both in the takeover question and
                                // in the waiting dialog.
                                bReconnect = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(), m_avspStatus.getUserName(), bDoingServerReset);

                                if (bReconnect)
                                {
                                    // put up the preemption waiting dialog
                                    JDialogWaitingForPreemption dlg = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(), m_avspStatus.canOtherUserRejectPreemption(), m_avspStatus
                                                    .getPreemptionTimeout());
                                    m_dlgElapsed = dlg;

                                    // show the dialog with its cancel button
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                }
                            }
                                break;
                            case 52:
                            {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                                bReconnect = false;
                                // hide the elapsed dialog
                                closeUserCancelDialog();
                                Object[] argsPreemptRejected;
                                // With the local flag set, the message arguments are the
                                // local-port text and the display name; otherwise the other user's
                                // name and the display name.
                                if (m_bLocalUserUsingChannelWeArePreempting)
                                {
                                    Object[] argsLocalUser =
                                    {
                                                    RES.getString("Nec_Switch_Local_Port_Cap"), m_dsPath.getDisplayName()
                                    };
                                    argsPreemptRejected = argsLocalUser;
                                }
                                else
                                {
                                    Object[] argsRemoteUser =
                                    {
                                                    m_avspStatus.getUserName(), m_dsPath.getDisplayName()
                                    };
                                    argsPreemptRejected = argsRemoteUser;
                                }
                                String s = MessageFormat.format(RES.getString("Nec_PREEMPTION_REJECTED"), argsPreemptRejected); //$NON-NLS-1$ 
                                // Status 52 ends the loop like the informing statuses, with a
                                // titled information box instead of a UserNotification.
                                JOptionPane.showMessageDialog(null, s, RES.getString("Nec_PREEMPTION_REJECTED_TITLE"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$
                            }
                                break;
                            case 53:
                            {
                                // ex: **** LOGIN FAILED, PEM BLOCKAGE BY LOCAL
                                // USER, PREEMPTION TIMEOUT ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

                                m_bLocalUserUsingChannelWeArePreempting = true;

                                // hide the progress dialog
                                showUserCancelDialog(false);

                                String s = ""; //$NON-NLS-1$

                                Object[] argsUser =
                                {
                                                m_avspStatus.getUserName()
                                };
                                s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_BY"), argsUser); //$NON-NLS-1$

                                Object[] argsReason =
                                {
                                                m_dsPath.getDisplayName(), s
                                };
                                s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason); //$NON-NLS-1$

                                Object[] argsTitle =
                                {
                                                BrandNaming.getServerName(bDoingServerReset, true)
                                }; // for use in strings
                                String m = MessageFormat.format(RES.getString("Nec_Server_Not_Available_For_Viewing_Title"), argsTitle); //$NON-NLS-1$
                                // Status 53 asks with the texts of 19 and, on Yes, puts up the
                                // waiting dialog worded for the local port, as 50 does.
                                int nPreempt = JOptionPaneFixedSize.showConfirmDialog(null, s, m, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                                if (nPreempt == JOptionPane.YES_OPTION)
                                {
                                    bReconnect = true;
                                    // put up the preemption waiting dialog
                                    JDialogWaitingForPreemption dlg = new JDialogWaitingForPreemption(null, RES.getString("Nec_Switch_Local_Port"), m_avspStatus.canOtherUserRejectPreemption(), //$NON-NLS-1$
                                                    m_avspStatus.getPreemptionTimeout());
                                    m_dlgElapsed = dlg;
                                    // show the dialog with its cancel button
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                    bReconnect = false;
                                }
                            }
                                break;
                            case 54:
                            {
                                // ex: **** LOGIN FAILED, PEM BLOCKAGE, PREEMPTION
                                // TIMEOUT ****
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");

                                m_bLocalUserUsingChannelWeArePreempting = false;

                                // hide the progress dialog
                                showUserCancelDialog(false);

                                String s = ""; //$NON-NLS-1$

                                Object[] argsUser =
                                {
                                                m_avspStatus.getUserName()
                                };
                                s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_BY"), argsUser); //$NON-NLS-1$

                                Object[] argsReason =
                                {
                                                m_dsPath.getDisplayName(), s
                                };
                                s = MessageFormat.format(RES.getString("Nec_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason); //$NON-NLS-1$

                                Object[] argsTitle =
                                {
                                                BrandNaming.getServerName(bDoingServerReset, true)
                                }; // for use in strings
                                String m = MessageFormat.format(RES.getString("Nec_Server_Not_Available_For_Viewing_Title"), argsTitle); //$NON-NLS-1$
                                // Status 54 differs from 53 only in marking the takeover as remote
                                // and naming the other user in the waiting dialog.
                                int nPreempt = JOptionPaneFixedSize.showConfirmDialog(null, s, m, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                                if (nPreempt == JOptionPane.YES_OPTION)
                                {
                                    bReconnect = true;
                                    // put up the preemption waiting dialog
                                    JDialogWaitingForPreemption dlg = new JDialogWaitingForPreemption(null, m_avspStatus.getUserName(), m_avspStatus.canOtherUserRejectPreemption(), m_avspStatus
                                                    .getPreemptionTimeout());
                                    m_dlgElapsed = dlg;
                                    // show the dialog with its cancel button
                                    showUserCancelDialog(true);
                                }
                                else
                                {
                                    closeUserCancelDialog();
                                    bReconnect = false;
                                }
                            }
                                break;
                            // no message of its own: the caller reports that no connection was made
                            case 60:
                            case 61:
                            case 62:
                            case 63:
                            case 64:
                                // Returning here skips both the APCP renewal and the loop test.
                                return false;
                            default:
                                // Any other status closes the progress dialog and reports an
                                // unknown error; the numeric status appears only in the trace.
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()=" + m_avspStatus.getLoginStatus());
                                // Just display error message and exit
                                bReconnect = false;
                                closeUserCancelDialog();
                                UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(), RES.getString("Nec_Unknown_error")); //$NON-NLS-1$ 
                                break;
                        }// end switch status code

                        // open a new APCP connection if we are going to try
                        // again
                        if ((bReconnect || bDoLogin || !m_bUserCancelled) && m_dsPath.hasApcp())
                        {
                            // Run APCP for retries
                            tcpNormalClient = doApcp(m_dsPath.getIPAddress(), false);
                        }

                    }

                }
                else
                    return false;
            }// end main do
            // while the we still need to log in again
            while ((bDoLogin || bReconnect || !m_bUserCancelled));
        }// end try
        catch (Exception e)
        {
            // Any exception in the loop, such as a failed connect, SSL setup or APCP exchange,
            // lands here: it is logged, a network error is shown and the cancel flag is set, which
            // also ends the cancel thread's polling.
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            Message.show(null, RES.getString("Nec_Network_Connect_Error")); //$NON-NLS-1$
            m_bUserCancelled = true;
        }
        // bSuccess becomes true only on the video-handshake path, which returns directly, so this
        // line returns true only if closing the streams after a late cancel threw.
        return bSuccess;
    }

    // ----------------------------------------------------------------------------------------------------
    /**
     * Manage the Cancel button state and dialog state
     */
    private void closeUserCancelDialog()
    {
        // The shared cancel flag is set first: it stops the retry loop in avspConnect and the
        // polling in the cancel thread, and a disposed dialog is no longer displayable, which ends
        // that thread's loop too. The field keeps its reference, so a later showUserCancelDialog
        // can show the same dialog again.
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
        m_bUserCancelled = true;
        if (m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    private void showUserCancelDialog(boolean bDisplayCancelButton)
    {
        // Clears the cancel flag on every call, including when the dialog is only hidden before a
        // prompt, so a cancel flagged just before is discarded; the argument sets the dialog's
        // visibility. m_dlgElapsed must not be null here.
        m_bUserCancelled = false;
        m_dlgElapsed.setVisible(bDisplayCancelButton);
    }

    // -launch as a method
    // -------------------------------------------------------------------------------------------------------------

    /**
     * Method used to launch the viewer.
     * 
     * @param args Command line arguments
     */
    public static void launch(String[] args, Frame fLoginDialogParent)
    {
        // Logging is started, with a null argument, only when tracing is not already enabled.
        if (!Trace.isTraceEnabled())
        {
            Trace.startLogging(null);
        }
        try
        {
            // The constructor runs the whole viewer, so this call returns only after the session,
            // if one started, has ended or the attempt has failed.
            new Nec(args, fLoginDialogParent);
        }
        catch (ExceptionRequestFailed e)
        {
            Trace.logError("VideoViewer", e.getMessage(), e); //$NON-NLS-1$
        }

        // try to clean up memory
        System.gc();

        // viewer running?
        if (m_bStartedFromCommandLine && !(SessionManager.isAnySessionRunning()))
        {
            // The JVM is exited only for a command-line start when SessionManager reports no
            // session running; a start with remote= returns to its caller instead.
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging"); //$NON-NLS-1$ 
            Trace.stopLogging();
            System.exit(0);
        }
        Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method"); //$NON-NLS-1$ 

    }

    // / end launch as a method

    // implementors of InterfacenotifyOnClosing
    // --------------------------------------------------------------------------------------------------------------------
    public void applianceSessionClosing()
    {
        // the session is closing, so dismiss the user cancel dialog
        closeUserCancelDialog();
    }

    /**
     * Main entry point for video viewer
     * 
     * @param args Command line arguments
     */
    public static void main(String[] args)
    {
        try
        {
            // The system look and feel is installed before launch; if that fails, the error is
            // logged and the viewer does not start.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // A null parent means the login dialogs belong to no frame.
        launch(args, null);
    }

    // private thread class used to check for user cancel operation
    // -----------------------------------------------------------------------------
    private class ThreadCheckForUserCancel extends Thread
    {
        /**
         * Runs on the connecting thread: it formats the elapsed-time message with the server name,
         * stores a new JDialogElapsedTime in m_dlgElapsed with its cancel button enabled, and
         * starts the polling thread, so the dialog exists before desktopMode continues.
         */
        public ThreadCheckForUserCancel(String szServerName)
        {
            Object[] argsServerName =
            {
                    szServerName
            }; // for use in strings
            String m = MessageFormat.format(RES.getString("Nec_ElapsedTime_Msg"), argsServerName); //$NON-NLS-1$
            m_dlgElapsed = new JDialogElapsedTime(null, RES.getString("Nec_ElapsedTime_Title"), m); //$NON-NLS-1$
            m_dlgElapsed.setEnableCancelButton(true);
            // start the thread
            start();
        }

        /**
         * Polls every CONNECT_WAIT_TIME milliseconds; the do-while sleeps before its first check.
         * The loop ends once the dialog is no longer displayable, a cancel is flagged by either
         * thread, or the session window has appeared.
         */
        public void run()
        {
            try
            {
                // while not canceled or appliance session running
                do
                {
                    // sleep for a bit
                    try
                    {
                        sleep(CONNECT_WAIT_TIME);
                    }
                    catch (InterruptedException e)
                    {
                    }

                    // if user has not canceled
                    if (!m_bUserCancelled)
                    {
                        // check if the cancel button has been clicked
                        m_bUserCancelled = m_dlgElapsed.checkCancelButton();

                        // On Cancel, closing the control socket makes a blocked login read in
                        // avspConnect fail at once instead of waiting out the 30000 ms timeout.
                        // Before the first login attempt m_disAppliance is still null, and only
                        // the flag is set.
                        if (m_bUserCancelled)
                        { // User Pressed Cancel Button
                            // The user pressed the cancel button, so push that
                            // to the network code
                            if (m_disAppliance != null)
                            {
                                m_disAppliance.getSocket().close();
                            }
                            // The cancel button is disabled so that the same request cannot be
                            // made twice.
                            m_dlgElapsed.setEnableCancelButton(false);
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                        }
                    }
                }
                // break if any of these conditions have been satisfied ...
                while ((m_dlgElapsed.isDisplayable()) && (!m_bUserCancelled) && (!m_bApplianceSessionRunning));
            }
            catch (Exception e)
            {
                // An exception ends the polling; it is only logged, and the state of both flags is
                // traced on the way out.
                Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }
            Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
        }
    }
}
