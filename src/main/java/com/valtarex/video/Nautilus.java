package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.util.ShowDuplicateApp;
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
import java.net.DatagramSocket;
import java.net.Socket;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class Nautilus implements InterfaceNotifyOnClosing {
    public final static String CNAME = "Nautilus";

    static ResourceManager RES = null;

    // trace context and command line arguments
    private static final String TRACE_CONTEXT = "VideoViewerTrace";
    private static final String CL_TITLE = "title=";
    private static final String CL_USER = "user=";
    private static final String CL_PASSWORD = "password=";
    private static final String CL_IFACEVIEWER = "ifaceviewer3=";
    private static final String CL_MODE = "mode=";
    private static final String CL_PATH = "path=";
    private static final String CL_HELPURL = "helpurl=";
    private static final String CL_REMOTE = "remote=";
    public static final String CL_DONTCHECKSESSIONRUNNING =
            "dontchecksession=";

    private static final String MODE_NORMAL = "normal";
    private static final String MODE_SCAN = "scan";

    private static final String ENABLED = "enabled";
    private static final String DISABLED = "disabled";

    private static final int PORT_NUMBER_AVSP_SSL = 2068;
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
    private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
    private static final int PORT_NUMBER_EMBEDDED_UDP = 623;
    private static final int CONNECT_WAIT_TIME = 100;
    private static final int INPUT_BUFFER_SIZE = 32 * 1024;

    private DataOutputStreamEndian m_dosAppliance;
    private DataInputStreamEndian m_disAppliance;
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;
    private DSEncryptValues m_encryptValues;
    private DatagramSocket m_udpConnection;

    private static boolean m_bStartedFromCommandLine = true;
    private static boolean m_bRemote = false;

    InterfaceElapsedTimeDialog m_dlgElapsed;
    boolean m_bUserCancelled = false;
    boolean m_bApplianceSessionRunning = false;

    public static Hashtable m_htPendingConnections = new Hashtable(1);

    private static Object m_syncConnectionPending = new Object();

    // fill the following fields from the command line
    String m_szUser = "";
    String m_szPassword = "";
    String m_szTitle = "";
    String m_szIFaceViewer = "";

    // end of command line parameters
    private int m_nMode = 0;

    boolean m_bVirtualMediaAvailable = false;
    String m_szOEM = "";

    String m_szApplianceType;
    String m_szApplianceEID;
    String m_szHelpURL;
    boolean m_bEnablePPP = false;
    boolean m_bVideoEncryptEnable = false;

    Vector m_vszPaths = new Vector(1);

    // DSPath objects built from m_vszPaths
    Vector m_vDSPaths = new Vector(1);

    // username and password from the command line or entered
    // by the user via the login dialog

    UsernamePassword m_userCredentials;

    boolean m_bDontCheckSessionRunning = false;
    protected Frame m_fLoginDialogParent;

    // set when the channel is being preempted from a local user,
    // used to pick the message shown when the preemption is rejected
    boolean m_bLocalUserUsingChannelWeArePreempting = false;

    private Win32Library m_libWin32;

    private int m_nApplication = ApplianceSession.PROJECT_NAUTILUS_OBWI;
    private int m_nConnectionType = 0;
    private AVSPStatus m_avspStatus = new AVSPStatus();
    Properties m_propertiesLaunchArgs;

    private static ShowDuplicateApp m_dupAppObj = null;

    public Nautilus(String[] ppszArgs) throws ExceptionRequestFailed {
        this(ppszArgs, null);
    }

    public Nautilus(String[] ppszArgs, Frame fLoginDialogParent)
            throws ExceptionRequestFailed {
        String szCommandLine;

        if (OS.isWindows()) {
            // initialise the native library
            m_libWin32 = new Win32Library();
            Win32Library.initLib();
        }

        // write user.variant to trace
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) user.variant: "
                + System.getProperty("user.variant", "null"));
        Trace.logInfo(
                TRACE_CONTEXT,
                "(videoViewer) oem.variant: "
                        + System.getProperty("oem.variant", ""));

        // an OEM variant overrides the user variant of the locale
        String szOEMVariant = System.getProperty("oem.variant");
        // A non-empty oem.variant replaces the locale variant before the resource bundle is
        // loaded, so its strings follow the OEM.
        if (szOEMVariant != null && szOEMVariant.length() > 0) {
            System.setProperty("user.variant", szOEMVariant);
            Locale
                    .setDefault(new Locale(Locale.getDefault().getLanguage(),
                            Locale.getDefault().getCountry(), szOEMVariant));
        }

        // write user.variant to trace
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) User.variant: "
                + System.getProperty("user.variant", "null"));

        // write out locale info to tracelog
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer constructor) locale country="
                + Locale.getDefault().getCountry() + " variant="
                + Locale.getDefault().getVariant() + " language="
                + Locale.getDefault().getLanguage());

        // RES is static, so every instance, and the static code that uses it, sees the bundle from
        // the most recent construction.
        RES = ResourceManager.getManager("com.valtarex.video.Res", Locale
                .getDefault());

        // save the login dialog parent in a member variable
        m_fLoginDialogParent = fLoginDialogParent;
        m_bApplianceSessionRunning = false;

        m_bUserCancelled = false;

        // store the command line args in the properties
        m_propertiesLaunchArgs = new Properties();

        // A token without "=" leaves a single element and is not stored.
        for (int nArg = 0; nArg < ppszArgs.length; nArg++) {
            // The limit of 2 keeps any "=" inside the value, so "path=a=b" gives the key "path"
            // and the value "a=b".
            String[] pszParts = ppszArgs[nArg].split("=", 2);
            if (pszParts.length > 1) {
                m_propertiesLaunchArgs.setProperty(pszParts[0], pszParts[1]);
            }
        }

        try {
            // set look and feel
            String strOSName = System.getProperty("os.name").toLowerCase();
            Trace.logInfo(CNAME, "Running on OS: " + strOSName);
            Trace.logInfo(CNAME, "Look and Feel: "
                    + UIManager.getLookAndFeel().getName());
            Trace.logInfo(CNAME, "Look and Feel: "
                    + UIManager.getLookAndFeel().getDescription());

            // is this a Linux OS
            if (strOSName.indexOf("linux") != -1) {
                Trace.logInfo(CNAME, "Trying Metal Look and feel for Linux");

                // try the METAL LAF
                try {
                    UIManager.getInstalledLookAndFeels();
                    UIManager
                            .setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
                }
                catch (Exception e) {
                    // metal didn't work, just use the default
                    Trace.logInfo(CNAME,
                            "Metal failed, using system look and feel.");
                    UIManager.setLookAndFeel(UIManager
                            .getSystemLookAndFeelClassName());
                }
            }
            else if (strOSName.indexOf("sunos") != -1) {
                Trace.logInfo(CNAME, "Trying Metal Look and feel for SunOS");

                // try the METAL LAF
                try {
                    UIManager.getInstalledLookAndFeels();
                    UIManager
                            .setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
                }
                catch (Exception e) {
                    // metal didn't work, just use the default
                    Trace.logInfo(CNAME,
                            "Metal failed, using system look and feel.");
                    UIManager.setLookAndFeel(UIManager
                            .getSystemLookAndFeelClassName());
                }
            }
            // other systems keep the current look and feel

            // some look and feels give unreadable colours for disabled
            // menu items (white or green on black), so swap in a
            // readable default in such a case
            int nMenuItemFGColor = UIManager.getColor("MenuItem.foreground")
                    .getRGB();
            int nMenuItemBGColor = UIManager.getColor("MenuItem.background")
                    .getRGB();

            // Colours are compared as ARGB ints: 0xFFFFFFFF is opaque white, 0xFF00FF00 is opaque
            // green and 0xFF000000 is opaque black.
            if ((nMenuItemFGColor == 0xFFFFFFFF || nMenuItemFGColor == 0xFF00FF00)
                    && nMenuItemBGColor == 0xFF000000) {
                UIManager.put("MenuItem.disabledForeground",
                        new ColorUIResource(Color.gray));
            }
        }
        catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            // A look and feel failure ends construction before the command line is parsed, so no
            // viewer is opened.
            return;
        }

        // build the string that had the command line, without the password
        szCommandLine = "";
        for (int nArg = 0; nArg < ppszArgs.length; nArg++) {
            // Any argument that contains "password=" anywhere is masked as a whole in the trace
            // line.
            if (ppszArgs[nArg].indexOf(CL_PASSWORD) >= 0) {
                szCommandLine += CL_PASSWORD + "****";
            }
            else {
                szCommandLine += ppszArgs[nArg];
            }
            szCommandLine += " ";
        }

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: "
                + szCommandLine);

        // process command line
        parseCommandLine(ppszArgs);

        // At least one path is required. Without one, a message is shown and the constructor
        // returns.
        if (m_vszPaths.size() == 0) {
            UserNotification
                    .InvalidParameterMessageBox(RES
                            .getString("Nautilus_Path_not_specified"));
            return;
        }
        for (int i = 0; i < m_vszPaths.size(); i++) {
            try {
                // Every path is parsed up front. One bad path stops construction, even in scan
                // mode.
                DSPath preltPath = new DSPath((String) m_vszPaths.get(i), "");
                m_vDSPaths.add(preltPath);
            }
            catch (ExceptionRequestFailed e) {
                Trace.logError(TRACE_CONTEXT,
                        "(videoViewer constructor) DSPath failed", e);
                return;
            }
        }

        // Mode 0 is the default. Only "mode=scan" (any case) sets 1, which opens the thumbnail
        // frame for all paths.
        if (m_nMode == 0) {
            try {
                // Registers this path and user pair, so a second launch for the same pair can find
                // the running viewer. The key must match the one used when the window is
                // registered in desktopMode.
                m_dupAppObj = new ShowDuplicateApp("NautilusViewer:"
                        + ((DSPath) m_vDSPaths.elementAt(0)).toString() + "_"
                        + m_szUser, true);
            }
            catch (RemoteException e) {
                Trace.logError("NautilusViewer", "Caught RemoteException", e);
            }
            catch (ExceptionUserCancelled e) {
                Trace.logError("NautilusViewer",
                        "User Cancelled, should not happen", e);
            }

            // do desktopMode for first path
            try {
                m_userCredentials = new UsernamePassword(m_szUser,
                        m_szPassword);
                // Only the first path is opened in desktop mode. Any extra paths are used only by
                // the thumbnail frame.
                desktopMode((DSPath) m_vDSPaths.elementAt(0));
            }
            catch (ExceptionRequestFailed e) {
                Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                closeUserCancelDialog();
            }
        }
        else {
            // thumbnail mode
            Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");
            // recreate the properties for the thumbnail frame
            Properties properties = new Properties();
            for (int nArg = 0; nArg < ppszArgs.length; nArg++) {
                String[] pszParts = ppszArgs[nArg].split("=", 2);
                if (pszParts.length > 1) {
                    properties.setProperty(pszParts[0], pszParts[1]);
                }
            }

            JFrameThumbnail jft = new JFrameThumbnail(m_fLoginDialogParent,
                    m_szTitle, m_szUser, m_szPassword, m_szIFaceViewer,
                    m_vDSPaths, m_nApplication, properties, m_szHelpURL);

            // Blocks the constructor until the thumbnail frame ends, polling every
            // CONNECT_WAIT_TIME ms.
            while (jft.isAlive()) {
                try {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch (Exception e) {
                }
            }

        }

    }

    /**
     * parse the command line argumnents.
     * 
     * @param ppszArgs
     *            args to be parsed
     */
    private void parseCommandLine(String[] ppszArgs)
            throws ExceptionRequestFailed {
        int nArg, nChar;

        // Arguments are matched by substring, not by prefix, and the first key found wins in this
        // order: title, user, password, remote, path, dontchecksession, helpurl, mode. For
        // example, "myuser=x" is taken as a user. Later duplicates overwrite earlier ones, except
        // paths, which all accumulate.
        for (nArg = 0; nArg < ppszArgs.length; nArg++) {
            nChar = ppszArgs[nArg].indexOf(CL_TITLE);
            if (nChar >= 0) {
                m_szTitle = ppszArgs[nArg].substring(nChar + CL_TITLE.length());

                // remove first and last quote
                if (m_szTitle.charAt(0) == '"') {
                    m_szTitle = m_szTitle.substring(1);
                }
                // After the leading quote is removed, the last quote is cut along with anything
                // after it. For example, "\"My PC\"" gives My PC.
                nChar = m_szTitle.lastIndexOf('"');
                if (nChar > 0) {
                    m_szTitle = m_szTitle.substring(0, nChar);
                }
                continue;
            }
            nChar = ppszArgs[nArg].indexOf(CL_USER);
            if (nChar >= 0) {
                m_szUser = ppszArgs[nArg].substring(nChar + CL_USER.length());
                continue;
            }
            nChar = ppszArgs[nArg].indexOf(CL_PASSWORD);
            if (nChar >= 0) {
                m_szPassword = ppszArgs[nArg].substring(nChar
                        + CL_PASSWORD.length());
                continue;
            }
            // A remote launch does not exit the JVM in launch when the viewer finishes.
            if (ppszArgs[nArg].indexOf(CL_REMOTE) >= 0) {
                m_bRemote = true;
                m_bStartedFromCommandLine = false;
                continue;
            }
            nChar = ppszArgs[nArg].indexOf(CL_PATH);
            if (nChar >= 0) {
                m_vszPaths.add(new String(ppszArgs[nArg].substring(nChar
                        + CL_PATH.length())));
                continue;
            }
            if (ppszArgs[nArg].indexOf(CL_DONTCHECKSESSIONRUNNING) >= 0) {
                m_bDontCheckSessionRunning = true;
                continue;
            }
            nChar = ppszArgs[nArg].indexOf(CL_HELPURL);
            if (nChar >= 0) {
                m_szHelpURL = ppszArgs[nArg]
                        .substring(nChar + CL_HELPURL.length());
                continue;
            }
            nChar = ppszArgs[nArg].indexOf(CL_MODE);
            if (nChar >= 0) {
                if (ppszArgs[nArg].substring(nChar + CL_MODE.length())
                        .compareToIgnoreCase(MODE_SCAN) == 0) {
                    m_nMode = 1;
                }
                continue;
            }

        }
    }

    /**
     * Opens one appliance session for the path and blocks until that session ends. Throws if a
     * session or a pending connection already exists for the path, if the login is cancelled, or
     * if the connection fails.
     */
    private void desktopMode(DSPath dsPath) throws ExceptionRequestFailed {
        boolean bPreempt = false, bConnectSucceeded = false;
        ApplianceSession applianceSession = null;

        // if the device ID is null use the IP address plus port and cascade
        // channel or IP address plus EID and cascade channel
        String szDeviceID;

        try {
            // create a thread which will check the DialogElapsedTime User
            // Cancel flag periodically
            new ThreadCheckForUserCancel(dsPath.getDisplayName());

            String szOEM = "Valtarex";

            // what OEM are we?
            if (System.getProperty("user.variant") != null)
                szOEM = System.getProperty("user.variant");

            // the OEM directory is created under the user's home directory
            String szUsrPrefsPath = System.getProperty("user.home");

            szUsrPrefsPath = szUsrPrefsPath + File.separator + szOEM;

            // OK now name of the device
            szDeviceID = dsPath.getDeviceID();

            // if that was null or zero length then just take the IP address
            if (szDeviceID == null || szDeviceID.length() == 0) {
                if (dsPath.getPortNumber() != 0) {
                    szDeviceID = dsPath.getIPAddress()
                            + dsPath.getPortNumber()
                            + dsPath.getCascadeChannel();
                }
                else {
                    szDeviceID = dsPath.getIPAddress() + dsPath.getRIPId()
                            + dsPath.getCascadeChannel();
                }
            }

            // if a session for this path already exists bring it to the
            // front instead of connecting again
            if (SessionManager
                    .isThisDeviceIDSessionRunning(dsPath.toString(), false)) {
                Trace
                        .logInfo(
                                TRACE_CONTEXT,
                                "(videoViewer.desktopMode) session already exists for path: "
                                        + dsPath.toString());
                ApplianceSession as = SessionManager
                        .getSessionFromPath(dsPath);

                if (as != null) {
                    Trace
                            .logInfo(TRACE_CONTEXT,
                                    "(videoViewer.desktopMode) got appliance session through getSessionFromPath");

                    SessionManager.bringSessionToForeground(szDeviceID);
                    throw new ExceptionRequestFailed(
                            "Session for this device ID is already running");
                }
            }

            // m_htPendingConnections is a hashtable to keep
            // pending connection sessions for the path

            Enumeration eKeys = m_htPendingConnections.keys();
            while (eKeys.hasMoreElements()) {
                if (((String) eKeys.nextElement()).compareTo(dsPath.toString()) == 0) {
                    ((JDialog) m_htPendingConnections.get(dsPath.toString()))
                            .toFront();
                    throw new ExceptionRequestFailed(
                            "This device ID already has a pending connection session");
                }
            }

            PersistentStorage ps = null;

            // The pending entry is put in under the lock. The duplicate scan above runs before the
            // lock is taken, so a second call for the same path can pass the scan while the first
            // is still connecting.
            synchronized (m_syncConnectionPending) {
                // put this connection into the hashtable
                // use the path as key
                m_htPendingConnections.put(dsPath.toString(), m_dlgElapsed);
                // Set once the entry is in the table, so the finally block removes it if anything
                // below throws before the explicit remove.
                bPreempt = true;

                showUserCancelDialog(false);

                // ****login dialog section
                if (m_userCredentials.getUsername().length() == 0) {
                    try {
                        // if we're here the login parameters were not passed
                        // on the command line so present login dialog
                        JDialogLogin jdialogLogin = new JDialogLogin(
                                this.m_fLoginDialogParent, RES
                                        .getString("Nautilus_Login"),
                                m_userCredentials);
                        jdialogLogin.setModal(true);
                        jdialogLogin.setVisible(true);
                        if (jdialogLogin.wasOkPressed()) {
                            // user hit OK, continue...
                        }
                        else {
                            // user hit cancel
                            throw new ExceptionRequestFailed(
                                    "User cancelled login dialog");
                        }
                    }
                    catch (ExceptionConstructorFailed e) {
                        Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        throw new ExceptionRequestFailed(
                                "Login dialog constructor failed");
                    }
                }

                // *****

                // create directory OEM
                new File(szUsrPrefsPath).mkdir();

                // add username to path and create directory
                if (m_userCredentials.getUsername() != null
                        && m_userCredentials.getUsername().length() > 0) {
                    szUsrPrefsPath = szUsrPrefsPath + File.separator
                            + m_userCredentials.getUsername();
                }
                new File(szUsrPrefsPath).mkdir();

                ps = new PersistentStorage(dsPath.getIPAddress(), dsPath
                        .getPortNumber(), dsPath.getRIPId(), dsPath
                        .getCascadeChannel(), File.separator, szUsrPrefsPath);

                showUserCancelDialog(true);

                Socket socketAppliance = null;

                if (dsPath.hasApcp()) {
                    socketAppliance = viewerHelper.doApcp(dsPath
                            .getIPAddress(), false);
                }

                Trace
                        .logInfo(
                                TRACE_CONTEXT,
                                "(VideoViewer) about to avspConnect userCredentialsThisPath username="
                                        + m_userCredentials.getUsername());

                // Runs inside the same synchronized block as the login dialog. Two viewers in this
                // process therefore cannot both be in the login and connect phase at once, and a
                // second path waits here until the first one's avspConnect returns.
                bConnectSucceeded = avspConnect(socketAppliance, dsPath, true);
            }

            if (m_bUserCancelled) {
                closeUserCancelDialog();
            }
            // remove this connection from the hashtable
            m_htPendingConnections.remove(dsPath.toString());
            // Cleared right after the explicit remove, so the finally block does not remove the
            // entry a second time.
            bPreempt = false;

            try {
                Thread.sleep(CONNECT_WAIT_TIME);
            }
            catch (InterruptedException e) {
            }

            // On failure, the message is skipped when the user cancelled, because the cancel
            // already closed the dialog.
            if (!bConnectSucceeded) {
                if (!m_bUserCancelled) {
                    closeUserCancelDialog();
                    Message.show(null,
                            RES.getString("Nautilus_No_connection_could_be_established")
                                    + dsPath.getIPAddress());
                }
                throw new ExceptionRequestFailed(RES
                        .getString("Nautilus_Connection_not_established"));
            }
            else {
                if (m_bUserCancelled) {
                    closeUserCancelDialog();
                    throw new ExceptionRequestFailed("User cancelled");
                }

                ApplianceSessionAVSP applianceSessionAVSP = null;

                // true for share, passive and stealth connections
                boolean bSharing = m_nConnectionType == ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY
                        || m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE
                		|| m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH;

                Trace
                        .logInfo(TRACE_CONTEXT, "(VideoViewer)"
                                + " connected to appliance"
                                + " calling constructor for"
                                + " ApplianceSessionAVSP");
                
                // The client and appliance randoms are the same ones used in the video handshake.
                // They come from the last login attempt in avspConnect.
                applianceSessionAVSP = new ApplianceSessionAVSP(ps, null,
                        dsPath, this.m_szTitle, m_disAppliance, m_dosAppliance,
                        m_disApplianceVideo, m_dosApplianceVideo, m_szHelpURL,
                        bSharing, m_bRemote, m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH,
                        m_nConnectionType == ApplianceSession.CONNECTION_TYPE_PASSIVE ||
                        m_nConnectionType == ApplianceSession.CONNECTION_TYPE_STEALTH, m_nApplication,
                        m_avspStatus.getClientRandom(), m_avspStatus
                                .getApplianceRandom());
                
                // Until the window is visible, a session that closes early marks the attempt as
                // cancelled through applianceSessionClosing.
                applianceSessionAVSP.setNotifyOnClosing(this);

                // register the duplicate app object with the created window
                try {
                    // Re-registers the same key against the real window. The static field keeps
                    // the last registration, so launch can unregister it.
                    if (null != m_dupAppObj) {
                        m_dupAppObj.Unregister();
                    }
                    m_dupAppObj = new ShowDuplicateApp("NautilusViewer:"
                            + dsPath.toString() + "_" + m_szUser,
                            (JFrame) applianceSessionAVSP.getApplianceWindow());
                }
                catch (RemoteException e) {
                    Trace.logError(TRACE_CONTEXT, "Caught RemoteException", e);
                }

                applianceSessionAVSP.setLaunchProperties(m_propertiesLaunchArgs);

                applianceSessionAVSP.setConnectionType(this.m_nConnectionType);
                applianceSession = applianceSessionAVSP;

                // Polls every CONNECT_WAIT_TIME ms for as long as the session thread lives, so the
                // constructor and launch do not return until the session ends.
                while (applianceSession.isAlive()) {
                    // The first time the window is up and visible, the elapsed dialog is torn down
                    // and the closing callback is dropped. That callback would otherwise call
                    // closeUserCancelDialog on a dialog field that is now null.
                    if (!m_bApplianceSessionRunning) {
                        if (applianceSession.isSessionRunning()
                                && applianceSession.getApplianceWindow() != null
                                && applianceSession.getApplianceWindow()
                                        .isVisible()) {
                            Trace
                                    .logInfo(TRACE_CONTEXT, "(videoViewer"
                                            + " desktopMode) setting"
                                            + " m_bApplianceSessionRunning"
                                            + " flag true");

                            // Setting this also ends ThreadCheckForUserCancel, whose loop runs
                            // only while the session has not started.
                            m_bApplianceSessionRunning = true;

                            m_dlgElapsed.setVisible(false);
                            m_dlgElapsed.dispose();
                            m_dlgElapsed = null;

                            // stop listening for the session closing
                            applianceSession
                                    .removeNotifyOnClosing(this);
                        }
                        else {
                            // A cancel before the window appears ends the session. Marking it as
                            // running stops this branch from running again on later polls.
                            if (m_bUserCancelled) {
                                Trace.logInfo(TRACE_CONTEXT, "(videoViewer"
                                        + " desktopMode) user cancelled");
                                closeUserCancelDialog();
                                applianceSession.terminateSession();
                                applianceSession.getApplianceWindow()
                                        .terminate();
                                m_bApplianceSessionRunning = true;
                            }
                        }
                    }
                    try {
                        Thread.sleep(CONNECT_WAIT_TIME);
                    }
                    catch (InterruptedException e1) {
                    }
                }
            }
        }
        finally {
            // drop the pending entry if we left before removing it
            if (bPreempt) {
                m_htPendingConnections.remove(dsPath.toString());
            }
        }
    }

    /**
     * connect to the appliance and get the user name, passsword and encryptstuff 
     *  
     */
    private boolean avspConnect(Socket socketAppliance, DSPath dsPath, boolean bDisplayErrorMessage) {
        boolean bConnectSucceeded;
        // Never set to true here, so every preemption prompt and server name lookup gets false.
        boolean bPreempt = false;
        int nVideoPort = PORT_NUMBER_AVSP_VIDEO;
        // set to 1 when the user entered new credentials after a failed login
        int nLoginResult = 0;
        // connection mode sent to the appliance
        int nConnectionMode = DSConnect.CONNECTION_MODE_NORMAL;
        boolean bFinish = false;

        Socket socketVideo;

        bConnectSucceeded = false;
        try {
            do {
                Socket socketControl;
                // On the first pass the socket is the one made by APCP, if any. On retries over
                // APCP it is the new one made at the bottom of the loop. Without APCP, each pass
                // opens a fresh control connection on the SSL port.
                if (socketAppliance == null) {
                    socketControl = new Socket(dsPath.getIPAddress(),
                            PORT_NUMBER_AVSP_SSL);
                }
                else {
                    socketControl = socketAppliance;
                }

                // This array is never passed to createSSLSocket, whose suite arguments are null.
                String ppszCipherSuites[] = new String[] {
                        "SSL_RSA_WITH_RC4_128_MD5", "SSL_RSA_WITH_RC4_128_SHA",
                        "SSL_RSA_WITH_DES_CBC_SHA",
                        "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
                        "SSL_RSA_WITH_NULL_MD5", "SSL_RSA_WITH_NULL_SHA",
                        "SSL_RSA_EXPORT_WITH_RC4_40_MD5",
                        "TLS_RSA_WITH_AES_128_CBC_SHA" };

                // The SSL wrap also uses 30000 ms. A null result, or a cancel already signalled,
                // ends the attempt with no error message.
                Socket socket = SSLHelper
                        .createSSLSocket(socketControl, dsPath
                                .getIPAddress(),
                                socketControl.getPort(), 30000, null, null,
                                null);

                // bConnectSucceeded is still false at this point, so this return always reports
                // failure.
                if (socket == null || m_bUserCancelled) {
                    return bConnectSucceeded;
                }
                else {
                    socket.setTcpNoDelay(true);

                    BufferedOutputStream bosAppliance = new BufferedOutputStream(socket
                            .getOutputStream());

                    BufferedInputStream bisAppliance = new BufferedInputStream(socket
                            .getInputStream());

                    m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
                    m_disAppliance = new DataInputStreamEndian(bisAppliance, socket);

                    // time out the login handshake
                    socket.setSoTimeout(30000);

                    DSConnect
                            .dsConnectApplianceAVSP(m_dosAppliance,
                                    m_disAppliance, dsPath,
                                    m_userCredentials.getUsername(),
                                    m_userCredentials.getPassword(),
                                    (byte) nConnectionMode, m_avspStatus);

                    // A timeout of 0 means blocking reads with no timeout for the rest of the
                    // control connection's life.
                    socket.setSoTimeout(0);
                    // A login status of 0 means success. Every non-zero value goes to the status
                    // switch below, which decides whether another attempt is made.
                    if (m_avspStatus.getLoginStatus() == 0) {
                        Trace
                                .logInfo(TRACE_CONTEXT,
                                        "videoViewer.avspConnect login succeeded");
                        Socket socketPrime = null;
                        boolean needsApcp = dsPath.hasApcp();
                        String szExpectApplianceIP = dsPath.getIPAddress();

                        // Maps the mode that was sent to the connection type the session reports.
                        // Mode 0 gives 1 (normal), 1 gives 4 (share) or 5 if the appliance marked
                        // the session passive, and 2 gives 6 (stealth). Mode 6 (preempt) leaves
                        // the type unchanged, so it stays at its field default of 0 on a first
                        // connection.
                        switch (nConnectionMode) {
                        case DSConnect.CONNECTION_MODE_NORMAL:
                            Trace
                                    .logInfo(TRACE_CONTEXT,
                                            "videoViewer.avspConnect setting connection type to normal");
                            m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE;
                            break;
                        case DSConnect.CONNECTION_MODE_SHARE:
                            Trace
                                    .logInfo(TRACE_CONTEXT,
                                            "videoViewer.avspConnect setting connection type to share");
                            m_nConnectionType = ApplianceSession.CONNECTION_TYPE_ACTIVE_SHARING_SECONDARY;
                            if (m_avspStatus.isPassiveSession()) {
                        		Trace.logInfo(TRACE_CONTEXT,
                                        "videoViewer.avspConnect setting connection type to passive");
                        		m_nConnectionType = ApplianceSession.CONNECTION_TYPE_PASSIVE;
                        	}
                            break;
                        case DSConnect.CONNECTION_MODE_STEALTH:
                            Trace
                                    .logInfo(TRACE_CONTEXT,
                                            "videoViewer.avspConnect setting connection type to stealth");
                            m_nConnectionType = ApplianceSession.CONNECTION_TYPE_STEALTH;
                            break;
                        default:
                            break;
                        }
                        
                        // with APCP the video goes through the AVSP SSL port
                        nVideoPort = needsApcp ? PORT_NUMBER_AVSP_SSL
                                : PORT_NUMBER_AVSP_VIDEO;
                        if (needsApcp) {
                            socketPrime = viewerHelper.doApcp(szExpectApplianceIP,
                                    true);
                        }

                        if (m_avspStatus.isVideoEncrypted()) {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted");
                            // No socket from APCP means a direct connection to the appliance on
                            // nVideoPort.
                            if (socketPrime == null) {
                            	socketPrime = new Socket(szExpectApplianceIP, nVideoPort);
                            }
                            // The video socket may be null here. The check below returns false
                            // before any stream is built on it.
                            socketVideo = SSLHelper.createSSLSocket(socketPrime, szExpectApplianceIP,
                            		nVideoPort, 30000, null, null, null);

                            if (socketVideo != null) {
                                Trace.logInfo(TRACE_CONTEXT,
                                        "videoViewer.avspConnect Cipher Suite="
                                                + ((SSLSocket) socketVideo)
                                                        .getSession()
                                                        .getCipherSuite());
                            }
                            else {
                                Trace.logInfo(TRACE_CONTEXT,
                                        "videoViewer.avspConnect socketVideo = null");
                            }

                        }
                        else {
                            // The log line prints the fixed video port constant. Without APCP,
                            // nVideoPort holds that same value.
                            if (socketPrime == null) {
	                        	Trace.logInfo(TRACE_CONTEXT,
	                                    "videoViewer.avspConnect video is NOT"
	                                    + " to be encrypted, connecting"
	                                    + " to "
	                                    + szExpectApplianceIP
	                                    + " port=" + PORT_NUMBER_AVSP_VIDEO);	
                            	socketVideo = new Socket(szExpectApplianceIP, 
                            			nVideoPort);
                            } else {
                            	Trace.logInfo(TRACE_CONTEXT,
	                                    "videoViewer.avspConnect video is NOT"
	                                    + " to be encrypted, connecting"
	                                    + " to "
	                                    + socketPrime.getInetAddress().getHostAddress()
	                                    + " port=" + socketPrime.getPort());	
                            	socketVideo = socketPrime;
                            }
                        }

                        if (socketVideo == null)
                            return false;

                        socketVideo.setTcpNoDelay(true);
                        socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);

                        Trace.logInfo(TRACE_CONTEXT,
                                "Video Socket connected to: "
                                        + socketVideo.getInetAddress().getHostAddress()
                                                .toString() + " port="
                                        + socketVideo.getPort());

                        BufferedOutputStream bosApplianceVideo = new BufferedOutputStream(
                                socketVideo.getOutputStream());

                        BufferedInputStream bisApplianceVideo = new BufferedInputStream(
                                socketVideo.getInputStream());

                        m_dosApplianceVideo = new DataOutputStreamEndian(
                                bosApplianceVideo);

                        m_disApplianceVideo = new DataInputStreamEndian(bisApplianceVideo,
                                socketVideo);

                        // time out the video handshake
                        socketVideo.setSoTimeout(30000);

                        // dsConnectVideoAVSP
                        if (DSConnect.dsConnectVideoAVSP(
                                        m_dosApplianceVideo,
                                        m_disApplianceVideo,
                                        m_avspStatus
                                                .getClientRandom(),
                                        m_avspStatus
                                                .getApplianceRandom())) {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
                            // no timeout once the session is up
                            socketVideo.setSoTimeout(0);
                            bConnectSucceeded = true;

                            // A cancel that arrives after both handshakes succeed still closes
                            // both streams and returns false, so desktopMode never builds a
                            // session on them.
                            if (m_bUserCancelled) {
                                m_dosAppliance.close();
                                m_disAppliance.close();
                                // The control socket is closed explicitly in addition to its
                                // streams, since the stream wrappers keep their own reference to
                                // it.
                                m_disAppliance.getSocket().close();
                                m_dosApplianceVideo.close();
                                m_disApplianceVideo.close();
                                Trace.logInfo(TRACE_CONTEXT,
                                        "(videoViewer avspConnect)"
                                                + " returning false"
                                                + " the user cancelled"
                                                + " after login succeeded");
                                return false;
                            }
                            return bConnectSucceeded;
                        }
                        else {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "videoViewer.avspConnect dsConnectVideoAVSP failed, closing all data streams");
                            m_dosAppliance.close();
                            m_disAppliance.close();
                            m_dosApplianceVideo.close();
                            m_disApplianceVideo.close();
                            return false;
                        }
                    }
                    else {
                        Trace.logInfo(TRACE_CONTEXT,
                                "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
                        m_dosAppliance.close();
                        // The socket is closed before the next pass opens a new control
                        // connection.
                        m_disAppliance.getSocket().close();
                        m_disAppliance.close();

                        // If the user cancelled while the login was in progress, no status dialog
                        // is shown and the attempt ends.
                        if (m_bUserCancelled) {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " returning false"
                                            + " the login failed"
                                            + " and the user cancelled");
                            return false;
                        }
                        else if (!bDisplayErrorMessage) {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " returning false"
                                            + " the login failed"
                                            + " and bDisplayErrorMessage false");
                            return false;
                        }

                        switch (m_avspStatus.getLoginStatus()) {
                        case 1:
                        // Status 1 and 2 (invalid user) show the login dialog again. OK sets
                        // nLoginResult, so the do-while keeps going with the updated
                        // m_userCredentials. Cancel sets the cancel flag, and the loop stops
                        // unless an earlier OK already set nLoginResult.
                        case 2: {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED,"
                                            + " INVALID USER NAME returned"
                                            + " by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);
                            Message.show(m_fLoginDialogParent,
                                    RES.getString("Nautilus_Invalid_UserName"));

                            // ask for the credentials again
                            JDialogLogin jdialogLogin = new JDialogLogin(
                                    this.m_fLoginDialogParent, RES
                                            .getString("Nautilus_Login"),
                                    m_userCredentials);

                            jdialogLogin.setModal(true);
                            jdialogLogin.setVisible(true);
                            if (!jdialogLogin.wasOkPressed()) {
                                // user pressed cancel
                                closeUserCancelDialog();
                                bFinish = false;
                            }
                            else {
                                // This value stays set for the rest of the call, so every later
                                // pass also satisfies the loop condition.
                                nLoginResult = 1;
                                showUserCancelDialog(true);
                            }

                            break;
                        }
                        case -2: {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN_FAILED_TIMEOUT,"
                                            + " login timeout at socket");
                            bFinish = false;
                            closeUserCancelDialog();

                            String pszParms[] = { dsPath.getDisplayName() };
                            Message.show(null,
                                    MessageFormat.format((RES
                                            .getString("Nautilus_Time_Time_Out_Error")),
                                            pszParms));
                            break;
                        }
                        case 3:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " ACCESS DENIED"
                                            + " returned by appliance");
                            bFinish = false;
                            closeUserCancelDialog();

                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Channel_Access_Denied"));
                            break;
                        case 6:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, SERVER"
                                            + " NOT AVAILABLE,"
                                            + " CAN PRE-EMPT"
                                            + " returned by appliance");
                            // Status 6 asks whether to preempt. Yes keeps the mode unchanged and
                            // tries again. No marks the attempt as cancelled.
                            showUserCancelDialog(false);
                            bFinish = UserNotification
                                    .ServerNotAvailableCanBePreempted(
                                            dsPath.getDisplayName(),
                                            RES.getString("Nautilus_Another_User"),
                                            bPreempt);
                            if (bFinish) {
                                showUserCancelDialog(true);
                            }
                            else {
                                closeUserCancelDialog();
                            }
                            break;
                        case 4: {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " IN USE"
                                            + " returned by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);

                            // if no selection then send message and return
                            if ((m_avspStatus.isSharingAvailable() == false)
                                    && // set by connect response
                                    (m_avspStatus
                                            .isPreemptionAvailable() == false)
                                    && (m_avspStatus
                                            .isStealthModeAvailable() == false)) {
                                closeUserCancelDialog();

                                // show the reason the channel is in use
                                String szChannelInUseReason = m_avspStatus
                                        .getUserName();

                                UserNotification
                                        .ServerNotAvailableForViewingChannelInUse(
                                                dsPath.getDisplayName(),
                                                RES
                                                        .getString("Nautilus_Channel_In_Use"),
                                                szChannelInUseReason);
                            }
                            else {
                                JDialogConnectionMode tempJDialogConnectionMode = new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus
                                                .isPreemptionAvailable(),
                                        m_avspStatus
                                                .isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                tempJDialogConnectionMode
                                        .setModal(true);
                                tempJDialogConnectionMode.setVisible(true);
                                if (tempJDialogConnectionMode
                                        .wasOkPressed()) {
                                    switch (tempJDialogConnectionMode
                                            .getConnectionMode()) {
                                    // Connection mode dialog choices map to the byte sent on the
                                    // next login: 1 is share (1), 2 is preempt (6) and 3 is
                                    // stealth (2). Each choice sets bFinish so the loop runs again
                                    // with the new mode.
                                    case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                                        // try connecting in share mode and
                                        // wait for the share request
                                        nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                        bFinish = true;
                                        // Replaces the elapsed dialog with one that waits for the
                                        // share answer. The cancel thread still polls the old
                                        // object, because it reads the field on each pass.
                                        m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus
                                                        .getShareRequestTimeout());
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                        bFinish = true;
                                        // If preemption has no timeout, the existing elapsed
                                        // dialog is kept.
                                        if (m_avspStatus
                                                .isPreemptionTimeoutAvailable()) {
                                            m_dlgElapsed = new JDialogWaitingForPreemption(
                                                    null,
                                                    m_avspStatus.getUserName(),
                                                    m_avspStatus
                                                            .doesPreemptedUserHaveRightToRejectPreemption(),
                                                    m_avspStatus
                                                            .getPreemptionTimeout());
                                        }
                                        showUserCancelDialog(true);
                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                        bFinish = true;
                                        showUserCancelDialog(true);
                                        break;
                                    default:
                                        break;
                                    }
                                    // Shown again after every choice, including an unknown one
                                    // that leaves bFinish false. That clears the cancel flag, so
                                    // the loop keeps going with the old mode.
                                    showUserCancelDialog(true);
                                }
                                else {
                                    bFinish = false;
                                    closeUserCancelDialog();
                                }
                            }

                            break;
                        }
                        case 5: {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " NOT FOUND"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Channel_Not_Found"));
                            break;
                        }
                        case 8:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, ALL"
                                            + " CHANNELS IN USE"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_All_Channels_In_Use"));
                            break;
                        case 9:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, INSUFFICIENT"
                                            + " ACCESS RIGHTS"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Insufficient_Access_Rights"));
                            break;
                        case 10:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, USER"
                                            + " LOCKED OUT"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_User_Locked_Out"));
                            break;
                        case 11:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " IN USE BY LOCAL USER,"
                                            + " CAN PRE-EMPT"
                                            + " returned by appliance");
                            showUserCancelDialog(false);
                            bFinish = UserNotification
                                    .ServerNotAvailableCanBePreempted(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Switch_Local_Port"),
                                            bPreempt);
                            if (bFinish) {
                                showUserCancelDialog(true);
                            }
                            else {
                                closeUserCancelDialog();
                            }
                            break;
                        case 7:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " IN USE"
                                            + " BY LOCAL USER"
                                            + " returned by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);

                            // if no selection then send message and return
                            if ((m_avspStatus.isSharingAvailable() == false)
                                    && // set by connect response
                                    (m_avspStatus
                                            .isPreemptionAvailable() == false)
                                    && (m_avspStatus
                                            .isStealthModeAvailable() == false)) {
                                closeUserCancelDialog();
                                UserNotification
                                        .ServerNotAvailableForViewing(
                                                dsPath.getDisplayName(),
                                                RES
                                                        .getString("Nautilus_Channel_In_Use_By_Local_User"));
                            }
                            else {
                                // set by connect response
                                JDialogConnectionMode tempJDialogConnectionMode = new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus
                                                .isPreemptionAvailable(),
                                        m_avspStatus
                                                .isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                tempJDialogConnectionMode
                                        .setModal(true);
                                tempJDialogConnectionMode.setVisible(true);
                                if (tempJDialogConnectionMode
                                        .wasOkPressed()) {
                                    switch (tempJDialogConnectionMode
                                            .getConnectionMode()) {
                                    case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                                        // try connecting in share mode and
                                        // wait for the share request
                                        nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                        bFinish = true;
                                        m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus
                                                        .getShareRequestTimeout());
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                        bFinish = true;
                                        if (m_avspStatus
                                                .isPreemptionTimeoutAvailable()) {
                                            m_dlgElapsed = new JDialogWaitingForPreemption(
                                                    null,
                                                    m_avspStatus.getUserName(),
                                                    m_avspStatus
                                                            .doesPreemptedUserHaveRightToRejectPreemption(),
                                                    m_avspStatus
                                                            .getPreemptionTimeout());
                                        }
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                        bFinish = true;
                                        showUserCancelDialog(true);
                                        break;
                                    default:
                                        break;
                                    }

                                    showUserCancelDialog(true);
                                }
                                else {
                                    bFinish = false;
                                    closeUserCancelDialog();
                                }
                            }
                            break;
                        case 12: {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " IN USE BY EXCLUSIVE LOCAL USER"
                                            + " returned by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);

                            // if no selection then send message and return
                            if ((m_avspStatus.isSharingAvailable() == false)
                                    && // set by connect response
                                    (m_avspStatus
                                            .isPreemptionAvailable() == false)
                                    && (m_avspStatus
                                            .isStealthModeAvailable() == false)) {
                                closeUserCancelDialog();
                                UserNotification
                                        .ServerNotAvailableForViewing(
                                                dsPath.getDisplayName(),
                                                RES
                                                        .getString("Nautilus_Channel_In_Use_By_Exclusive_Local_User"));
                            }
                            else {
                                JDialogConnectionMode tempJDialogConnectionMode = new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus
                                                .isPreemptionAvailable(),
                                        m_avspStatus
                                                .isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                tempJDialogConnectionMode
                                        .setModal(true);
                                tempJDialogConnectionMode.setVisible(true);
                                if (tempJDialogConnectionMode
                                        .wasOkPressed()) {
                                    switch (tempJDialogConnectionMode
                                            .getConnectionMode()) {
                                    case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                                        // try connecting in share mode and
                                        // wait for the share request
                                        nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                        bFinish = true;

                                        m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus
                                                        .getShareRequestTimeout());
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                        bFinish = true;
                                        if (m_avspStatus
                                                .isPreemptionTimeoutAvailable()) {
                                            m_dlgElapsed = new JDialogWaitingForPreemption(
                                                    null,
                                                    m_avspStatus.getUserName(),
                                                    m_avspStatus
                                                            .doesPreemptedUserHaveRightToRejectPreemption(),
                                                    m_avspStatus
                                                            .getPreemptionTimeout());

                                        }
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                        bFinish = true;
                                        showUserCancelDialog(true);
                                        break;
                                    default:
                                        break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else {
                                    bFinish = false;
                                    closeUserCancelDialog();
                                }
                            }
                            break;
                        }
                        case 13:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED,"
                                            + " CHANNEL UPGRADE"
                                            + " IN PROGRESS"
                                            + " returned by appliance");
                            bFinish = false;
                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Channel_Upgrade_In_Progress"));
                            break;
                        case 14: {
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " IN USE BY EXCLUSIVE USER"
                                            + " returned by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);

                            // if no selection then send message and return
                            if ((m_avspStatus.isSharingAvailable() == false)
                                    && // set by connect response
                                    (m_avspStatus
                                            .isPreemptionAvailable() == false)
                                    && (m_avspStatus
                                            .isStealthModeAvailable() == false)) {
                                closeUserCancelDialog();
                                UserNotification
                                        .ServerNotAvailableForViewing(
                                                dsPath.getDisplayName(),
                                                RES
                                                        .getString("Nautilus_Channel_In_Use_By_Exclusive_User"));
                            }
                            else {
                                JDialogConnectionMode tempJDialogConnectionMode = new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus
                                                .isPreemptionAvailable(),
                                        m_avspStatus
                                                .isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                tempJDialogConnectionMode
                                        .setModal(true);
                                tempJDialogConnectionMode.setVisible(true);
                                if (tempJDialogConnectionMode
                                        .wasOkPressed()) {
                                    switch (tempJDialogConnectionMode
                                            .getConnectionMode()) {
                                    case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                                        // try connecting in share mode and
                                        // wait for the share request
                                        nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                        bFinish = true;

                                        m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus
                                                        .getShareRequestTimeout());
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                        bFinish = true;
                                        if (m_avspStatus
                                                .isPreemptionTimeoutAvailable()) {
                                            m_dlgElapsed = new JDialogWaitingForPreemption(
                                                    null,
                                                    m_avspStatus.getUserName(),
                                                    m_avspStatus
                                                            .doesPreemptedUserHaveRightToRejectPreemption(),
                                                    m_avspStatus
                                                            .getPreemptionTimeout());

                                        }
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                        bFinish = true;
                                        showUserCancelDialog(true);
                                        break;
                                    default:
                                        break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else {
                                    bFinish = false;
                                    closeUserCancelDialog();
                                }
                            }
                            break;
                        }
                        case 15:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, SHARE"
                                            + " REQUEST DENIED"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Channel_Share_Request_Denied"));
                            break;
                        case 16:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, SHARE"
                                            + " REQUEST TIMED OUT"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Channel_Share_Request_Timed_Out"));
                            break;
                        case 17:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, EXCLUSIVE"
                                            + " REQUEST FAILED"
                                            + " returned by appliance");
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Channel_Exclusive_Request_Failed"));
                            break;
                        case 18: {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer" + " avspConnect)"
                                            + " LOGIN FAILED, " + "CHANNEL IN USE," + " or PEM "
                                            + "BLOCKAGE" + " returned by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);

                            // if no selection then send message and return
                            if ((m_avspStatus.isSharingAvailable() == false)
                                    && // set by connect response
                                    (m_avspStatus
                                            .isPreemptionAvailable() == false)
                                    && (m_avspStatus
                                            .isStealthModeAvailable() == false)) {
                                closeUserCancelDialog();

                                String pszParms[] = new String[] { (BrandNaming
                                        .getServerName(false, true)) };
                                String ERROR_TITLE = MessageFormat
                                        .format((RES
                                                .getString("Nautilus_Server_Not_Available_For_Viewing_Title")),
                                                pszParms);
                                pszParms = new String[] { m_avspStatus
                                        .getUserName() };
                                String szMessage = MessageFormat
                                        .format((RES
                                                .getString("Nautilus_CHANNEL_IN_USE_BY")),
                                                pszParms);
                                pszParms = new String[] {
                                        dsPath.getDisplayName(), szMessage };
                                JOptionPane
                                        .showMessageDialog(
                                                null,
                                                MessageFormat
                                                        .format(
                                                                (RES
                                                                        .getString("Nautilus_CHANNEL_IN_USE_WITH_REASON")),
                                                                pszParms),
                                                ERROR_TITLE,
                                                JOptionPane.INFORMATION_MESSAGE);
                            }
                            else {
                                // set by connect response
                                JDialogConnectionMode tempJDialogConnectionMode = new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus
                                                .isPreemptionAvailable(),
                                        m_avspStatus
                                                .isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                tempJDialogConnectionMode
                                        .setModal(true);
                                tempJDialogConnectionMode.setVisible(true);
                                if (tempJDialogConnectionMode
                                        .wasOkPressed()) {
                                    switch (tempJDialogConnectionMode
                                            .getConnectionMode()) {
                                    case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                                        // try connecting in share mode and
                                        // wait for the share request
                                        nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                        bFinish = true;

                                        m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus
                                                        .getShareRequestTimeout());
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                        bFinish = true;
                                        if (m_avspStatus
                                                .isPreemptionTimeoutAvailable()) {
                                            m_dlgElapsed = new JDialogWaitingForPreemption(
                                                    null,
                                                    m_avspStatus.getUserName(),
                                                    m_avspStatus
                                                            .doesPreemptedUserHaveRightToRejectPreemption(),
                                                    m_avspStatus
                                                            .getPreemptionTimeout());
                                        }
                                        showUserCancelDialog(true);

                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                        bFinish = true;
                                        showUserCancelDialog(true);
                                        break;
                                    default:
                                        break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else {
                                    bFinish = false;
                                    closeUserCancelDialog();
                                }
                            }
                            break;
                        }
                        case 19:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, PEM"
                                            + " BLOCKAGE, CAN"
                                            + " PRE-EMPT"
                                            + " returned by appliance");
                            showUserCancelDialog(false);

                            String pszParms[] = new String[] { (BrandNaming
                                    .getServerName(bPreempt, true)) };
                            String ERROR_TITLE = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_Server_Not_Available_For_Viewing_Title")),
                                            pszParms);
                            pszParms = new String[] { m_avspStatus
                                    .getUserName() };
                            String szMessage = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_BY")),
                                            pszParms);
                            pszParms = new String[] { dsPath.getDisplayName(),
                                    szMessage };
                            String szMsg = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT")),
                                            pszParms);

                            int nResult = JOptionPaneFixedSize
                                    .showConfirmDialog(
                                            null,
                                            szMsg,
                                            ERROR_TITLE,
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
                            // A YES_NO dialog returns YES_OPTION, which has the same value as
                            // OK_OPTION, so "yes" means try again.
                            if (nResult == JOptionPane.OK_OPTION) {
                                bFinish = true;
                                showUserCancelDialog(true);
                            }
                            else {
                                bFinish = false;
                                closeUserCancelDialog();
                            }
                            break;
                        case 20: {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer" + " avspConnect)"
                                            + " LOGIN FAILED, " + "CHANNEL IN USE"
                                            + " BY LOCAL USER " + "returned by appliance");
                            bFinish = false;
                            showUserCancelDialog(false);

                            // if no selection then send message and return
                            if ((m_avspStatus.isSharingAvailable() == false)
                                    && // set by connect response
                                    (m_avspStatus
                                            .isPreemptionAvailable() == false)
                                    && (m_avspStatus
                                            .isStealthModeAvailable() == false)) {
                                closeUserCancelDialog();
                                // These names were declared in case 19 and are reused here. Java
                                // scopes a switch-case local to the whole switch block, and each
                                // case assigns them before use.
                                pszParms = new String[] { (BrandNaming
                                        .getServerName(false, true)) };
                                ERROR_TITLE = MessageFormat
                                        .format(
                                                (RES
                                                        .getString("Nautilus_Server_Not_Available_For_Viewing_Title")),
                                                pszParms);
                                pszParms = new String[] {
                                        dsPath.getDisplayName(),
                                        (RES
                                                .getString("Nautilus_Channel_In_Use_By_Local_User")) };
                                szMsg = MessageFormat
                                        .format(
                                                (RES
                                                        .getString("Nautilus_CHANNEL_IN_USE_WITH_REASON")),
                                                pszParms);
                                JOptionPane
                                        .showMessageDialog(
                                                null,
                                                szMsg,
                                                ERROR_TITLE,
                                                JOptionPane.INFORMATION_MESSAGE);
                            }
                            else {
                                // set by connect response
                                JDialogConnectionMode tempJDialogConnectionMode = new JDialogConnectionMode(
                                        null,
                                        m_avspStatus.isSharingAvailable(),
                                        m_avspStatus
                                                .isPreemptionAvailable(),
                                        m_avspStatus
                                                .isStealthModeAvailable(),
                                        false,
                                        dsPath.getServerName(),
                                        m_avspStatus.getUserName(),
                                        m_szHelpURL);
                                tempJDialogConnectionMode
                                        .setModal(true);
                                tempJDialogConnectionMode.setVisible(true);
                                if (tempJDialogConnectionMode
                                        .wasOkPressed()) {
                                    switch (tempJDialogConnectionMode
                                            .getConnectionMode()) {
                                    case JDialogConnectionMode.CONNECTION_MODE_SHARE:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_SHARE;
                                        bFinish = true;
                                        m_dlgElapsed = new JDialogWaitingForShareRequest(
                                                null,
                                                m_avspStatus.getUserName(),
                                                m_avspStatus
                                                        .getShareRequestTimeout());
                                        showUserCancelDialog(true);
                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_PREEMPT:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_PREEMPT;
                                        bFinish = true;

                                        if (m_avspStatus.isPreemptionTimeoutAvailable()) {
                                            m_dlgElapsed = new JDialogWaitingForPreemption(
                                                    null,
                                                    m_avspStatus.getUserName(),
                                                    m_avspStatus
                                                            .doesPreemptedUserHaveRightToRejectPreemption(),
                                                    m_avspStatus
                                                            .getPreemptionTimeout());

                                        }
                                        showUserCancelDialog(true);
                                        break;
                                    case JDialogConnectionMode.CONNECTION_MODE_STEALTH:
                                        nConnectionMode = DSConnect.CONNECTION_MODE_STEALTH;
                                        bFinish = true;
                                        showUserCancelDialog(true);
                                        break;
                                    default:
                                        break;
                                    }
                                    showUserCancelDialog(true);
                                }
                                else {
                                    bFinish = false;
                                    closeUserCancelDialog();
                                }
                            }
                            break;
                        }
                        case 21:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, PEM"
                                            + " BLOCKAGE, CAN"
                                            + " PRE-EMPT"
                                            + " returned by appliance");
                            showUserCancelDialog(false);
                            pszParms = new String[] {
                                    dsPath.getDisplayName(),
                                    (RES
                                            .getString("Nautilus_Channel_In_Use_By_Local_User")) };
                            szMessage = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT")),
                                            pszParms);
                            pszParms = new String[] { (BrandNaming
                                    .getServerName(bPreempt, true)) };
                            ERROR_TITLE = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_Server_Not_Available_For_Viewing_Title")),
                                            pszParms);
                            nResult = JOptionPaneFixedSize
                                    .showConfirmDialog(
                                            null,
                                            szMessage,
                                            ERROR_TITLE,
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
                            if (nResult == JOptionPane.OK_OPTION) {
                                bFinish = true;
                                showUserCancelDialog(true);
                            }
                            else {
                                bFinish = false;
                                closeUserCancelDialog();
                            }
                            break;
                        case 22:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED,"
                                            + " Network"
                                            + " Authentication"
                                            + " Error"
                                            + " returned by appliance");
                            bFinish = false;
                            closeUserCancelDialog();
                            Message.show(null,
                                    RES.getString("Nautilus_Login_Failure_Auth_Server"));
                            break;

                        case 23:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED,"
                                            + " Invalid or Expired Certificate"
                                            + " Error"
                                            + " returned by appliance");
                            bFinish = false;
                            closeUserCancelDialog();
                            Message.show(null,
                                    RES.getString("Nautilus_Login_Failure_Invalid_Expired_Cert_Auth_Server"));
                            break;

                        case 50:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, CHANNEL"
                                            + " IN USE BY LOCAL USER,"
                                            + " CAN PRE-EMPT,"
                                            + " TIMEOUT INFO returned by"
                                            + " appliance");
                            // this flag tells which preemption rejected
                            // message to display
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            bFinish = UserNotification
                                    .ServerNotAvailableCanBePreempted(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Switch_Local_Port"),
                                            bPreempt);
                            // After agreeing, a preemption wait dialog is built from the timeout
                            // and reject-right values the appliance sent with this status.
                            if (bFinish) {
                                m_dlgElapsed = new JDialogWaitingForPreemption(
                                        null,
                                        RES
                                                .getString("Nautilus_Switch_Local_Port"),
                                        m_avspStatus
                                                .canOtherUserRejectPreemption(),
                                        m_avspStatus
                                                .getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else {
                                closeUserCancelDialog();
                            }
                            break;
                        case 51:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, SERVER"
                                            + " NOT AVAILABLE,"
                                            + " CAN PRE-EMPT,"
                                            + " TIMEOUT INFO returned by"
                                            + " appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);
                            bFinish = UserNotification
                                    .ServerNotAvailableCanBePreempted(
                                            dsPath.getDisplayName(),
                                            m_avspStatus.getUserName(),
                                            bPreempt);
                            if (bFinish) {
                                m_dlgElapsed = new JDialogWaitingForPreemption(
                                        null, m_avspStatus.getUserName(),
                                        m_avspStatus
                                                .canOtherUserRejectPreemption(),
                                        m_avspStatus
                                                .getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else {
                                closeUserCancelDialog();
                            }
                            break;
                        case 52:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, PREEMPT"
                                            + " REJECTED returned by"
                                            + " appliance");
                            bFinish = false;
                            closeUserCancelDialog();
                            // Local user: the message names the local port. Otherwise it names the
                            // remote user from the status.
                            if (m_bLocalUserUsingChannelWeArePreempting)
                                pszParms = new String[] {
                                        (RES
                                                .getString("Nautilus_Switch_Local_Port_Cap")),
                                        dsPath.getDisplayName() };
                            else
                                pszParms = new String[] {
                                        m_avspStatus.getUserName(),
                                        dsPath.getDisplayName() };
                            JOptionPane
                                    .showMessageDialog(
                                            null,
                                            MessageFormat
                                                    .format(
                                                            (RES
                                                                    .getString("Nautilus_PREEMPTION_REJECTED")),
                                                            pszParms), RES
                                                    .getString("Nautilus_PREEMPTION_REJECTED_TITLE"),
                                            JOptionPane.INFORMATION_MESSAGE);
                            break;
                        case 53:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer" + " avspConnect)"
                                            + " LOGIN FAILED,"
                                            + " PEM BLOCKAGE"
                                            + " BY LOCAL USER, CAN"
                                            + " PRE-EMPT,"
                                            + " TIMEOUT INFO returned"
                                            + " by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);

                            pszParms = new String[] { m_avspStatus
                                    .getUserName() };
                            szMessage = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_BY")),
                                            pszParms);
                            pszParms = new String[] { dsPath.getDisplayName(),
                                    szMessage };
                            szMsg = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT")),
                                            pszParms);
                            pszParms = new String[] { (BrandNaming
                                    .getServerName(bPreempt, true)) };
                            ERROR_TITLE = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_Server_Not_Available_For_Viewing_Title")),
                                            pszParms);
                            nResult = JOptionPaneFixedSize
                                    .showConfirmDialog(
                                            null,
                                            szMsg,
                                            ERROR_TITLE,
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
                            if (nResult == JOptionPane.OK_OPTION) {
                                bFinish = true;
                                m_dlgElapsed = new JDialogWaitingForPreemption(
                                        null,
                                        RES
                                                .getString("Nautilus_Switch_Local_Port"),
                                        m_avspStatus
                                                .canOtherUserRejectPreemption(),
                                        m_avspStatus
                                                .getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else {
                                bFinish = false;
                                closeUserCancelDialog();
                            }
                            break;
                        case 54:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " LOGIN FAILED, PEM"
                                            + " BLOCKAGE, CAN"
                                            + " PRE-EMPT, TIMEOUT INFO"
                                            + " returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);

                            pszParms = new String[] { m_avspStatus
                                    .getUserName() };
                            szMessage = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_BY")),
                                            pszParms);
                            pszParms = new String[] { dsPath.getDisplayName(),
                                    szMessage };
                            szMsg = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT")),
                                            pszParms);
                            pszParms = new String[] { (BrandNaming
                                    .getServerName(bPreempt, true)) };
                            ERROR_TITLE = MessageFormat
                                    .format(
                                            (RES
                                                    .getString("Nautilus_Server_Not_Available_For_Viewing_Title")),
                                            pszParms);
                            nResult = JOptionPaneFixedSize
                                    .showConfirmDialog(
                                            null,
                                            szMsg,
                                            ERROR_TITLE,
                                            JOptionPane.YES_NO_OPTION,
                                            JOptionPane.QUESTION_MESSAGE);
                            if (nResult == JOptionPane.OK_OPTION) {
                                bFinish = true;
                                m_dlgElapsed = new JDialogWaitingForPreemption(
                                        null,
                                        m_avspStatus.getUserName(),
                                        m_avspStatus
                                                .canOtherUserRejectPreemption(),
                                        m_avspStatus
                                                .getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else {
                                bFinish = false;
                                closeUserCancelDialog();
                            }
                            break;
                        // Statuses 60 to 64 end the attempt; the caller reports that no connection
                        // was made.
                        case 60:
                        case 61:
                        case 62:
                        case 63:
                        case 64:
                            return false;
                        // Any status not listed shows a generic error and marks the attempt as
                        // cancelled, which ends the loop.
                        default:
                            Trace.logInfo(TRACE_CONTEXT,
                                    "(videoViewer avspConnect)"
                                            + " default"
                                            + " returned by appliance"
                                            + " avspStatus.getLoginStatus()="
                                            + m_avspStatus.getLoginStatus());
                            bFinish = false;

                            closeUserCancelDialog();
                            UserNotification
                                    .ServerNotAvailableForViewing(
                                            dsPath.getDisplayName(),
                                            RES
                                                    .getString("Nautilus_Unknown_error"));
                            break;
                        }
                        // when trying again over APCP a new appliance
                        // socket is needed
                        if (bFinish || nLoginResult != 0
                                || !m_bUserCancelled) {
                            if (dsPath.hasApcp()) {
                                socketAppliance = viewerHelper.doApcp(dsPath
                                        .getIPAddress(), false);
                            }
                        }
                    }
                }
            } while (bFinish || nLoginResult != 0 || !m_bUserCancelled);
        }
        catch (Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            if (!m_bUserCancelled)
                Message.show(null,
                        (RES.getString("Nautilus_Network_Connect_Error")));
            m_bUserCancelled = true;
        }

        return bConnectSucceeded;
    }
    // end of avspConnect

    private void closeUserCancelDialog() {

        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
        // Setting the cancel flag is what stops both the avspConnect retry loop and
        // ThreadCheckForUserCancel. It is set even when no dialog exists.
        m_bUserCancelled = true;

        // The dialog is disposed but the field is kept. A later showUserCancelDialog(true) on the
        // same object makes it visible again.
        if (m_dlgElapsed != null) {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    private void showUserCancelDialog(boolean bHowShow) {

        // Every show clears the cancel flag, even when called with false to hide the dialog. Any
        // later dialog step therefore starts from "not cancelled" until closeUserCancelDialog or
        // the cancel thread sets the flag again.
        m_bUserCancelled = false;
        // Assumes m_dlgElapsed is not null. After the session becomes visible, desktopMode sets it
        // to null, so this must not be called after that point.
        m_dlgElapsed.setVisible(bHowShow);
    }

    /**
     * Shared entry point for main and embedding callers. Construction runs the whole viewer and
     * returns only when the viewer has finished.
     */
    public static void launch(String[] ppszArgs, Frame fLoginDialogParent) {
        // configure logging if we are not already
        // configured
        if (!Trace.isTraceEnabled()) {
            // start logging
            Trace.startLogging(null);
        }

        try {
            new Nautilus(ppszArgs, fLoginDialogParent);
        }
        catch (ExceptionRequestFailed e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
        }

        System.gc();

        // if started from the command line, stop logging and exit only
        // if the session manager contains no sessions
        if (m_bStartedFromCommandLine && !SessionManager.isAnySessionRunning()) {
            Trace.logInfo(TRACE_CONTEXT,
                    "Video Viewer was started " +
                    "from the command line, " +
                    "stopping logging");
            Trace.stopLogging();
            System.exit(0);
        }
        else {
            Trace.logInfo(TRACE_CONTEXT,
                    "Video Viewer not started from the command line, " +
                    "exiting main method");
            
            if (null != m_dupAppObj) {
                m_dupAppObj.Unregister();
                System.gc();
            }
        }
    }

    /**
     * Called when the session closes before its window is shown. It marks the connect as cancelled
     * so the desktopMode poll stops waiting.
     */
    public void applianceSessionClosing() {
        closeUserCancelDialog();
    }
    
    /**
     * Sets the system look and feel first. The constructor may then override it with Metal on
     * Linux and SunOS.
     */
    public static void main(String[] ppszArgs) {
        
        // use the system look and feel
        try {
            UIManager.getInstalledLookAndFeels();
            UIManager.setLookAndFeel(
                    UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e) {
            Trace.logError("VideoViewerTrace", e.getMessage(), e);
            return;
        }

        launch(ppszArgs, null);
    }

    // shows the elapsed time dialog and polls it for a user cancel
    private class ThreadCheckForUserCancel extends Thread {
        public ThreadCheckForUserCancel(String devDescription) {

            String pszElapsedTimeMsg = RES
                    .getString("Nautilus_ElapsedTime_Msg");

            String[] pszArgs = { devDescription };

            pszElapsedTimeMsg = MessageFormat.format(pszElapsedTimeMsg,
                    pszArgs);

            m_dlgElapsed = new JDialogElapsedTime(null, RES
                    .getString("Nautilus_ElapsedTime_Title"),
                    pszElapsedTimeMsg);

            m_dlgElapsed.setEnableCancelButton(true);

            this.start();
        }

        public void run() {
            try {
                do {

                    // give other threads a chance
                    try {
                        Thread.sleep(CONNECT_WAIT_TIME);
                    }
                    catch (InterruptedException e) {
                    }

                    if (m_bUserCancelled == false) {
                        m_bUserCancelled = m_dlgElapsed
                                .checkCancelButton();

                        // Closing the control socket breaks any blocking read in the login
                        // handshake, so a cancel takes effect without waiting for the 30000 ms
                        // timeout.
                        if (m_bUserCancelled) {
                            if (m_disAppliance != null)
                                m_disAppliance.getSocket().close();

                            m_dlgElapsed.setEnableCancelButton(false);
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer"
                                            + " ThreadCheckForUserCancel)" 
									      + " user cancelled from"
                                          + " elapsed dialog");
                     
                        }
                    }
                }
                // The thread stops once the dialog is disposed, the user cancels, or the session
                // window is up. A dialog replaced during a retry is not disposed, so polling goes
                // on against the new one.
                while (m_dlgElapsed.isDisplayable()
                        && (m_bUserCancelled == false)
                        && (m_bApplianceSessionRunning == false));
            }
            catch (Exception e) {
                Trace
                        .logError(
                                TRACE_CONTEXT,
                                "Exception in ThreadCheckForUserCancel: "
                                        + e.getMessage());
            }

            Trace
                    .logInfo(
                            TRACE_CONTEXT,
                            "Leaving ThreadCheckForUserCancel m_bUserCancelled:"
                                    + m_bUserCancelled
                                    + " m_bApplianceSessionRunning:"
                                    + m_bApplianceSessionRunning);
        }
    }
}
