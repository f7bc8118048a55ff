/*
 * Parses key=value command-line arguments, then runs one of three flows: a desktop session to the
 * first path that connects, a scan that hands every path to a thumbnail window, or an
 * operator-driven production test of a 16-channel switch. The connect methods avspConnect,
 * phase6Connect and exodusConnect open sockets and leave their data streams in instance fields,
 * and the session constructors then read those fields, so each session must be built right after
 * its connect. A background ThreadCheckForUserCancel and desktopMode share m_dlgElapsed,
 * m_bUserCancelled and m_bApplianceSessionRunning, and both poll them to end their waits. In the
 * production test, each call to thumbnailsComplete runs one step of a state machine, holding
 * digitizers busy with desktop sessions while new thumbnail windows test the remaining channels.
 * The whole workflow runs inside the constructor, and launch then exits the JVM only for a
 * command-line start.
 */
package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.JOptionPaneFixedSize;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Message;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.socket.SSLHelper;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * One instance holds the connection, dialog and production-test state for a single run. It
 * supplies the callbacks thumbnailsComplete and thumbnailsResult, and applianceSessionClosing,
 * which desktopMode registers on its session. The flags and stream fields are written by several
 * threads: the constructor or desktopMode thread, the cancel-polling thread and the mouse-click
 * thread.
 */
public class videoViewer implements InterfaceProductionTest, InterfaceNotifyOnClosing
{
    /**
     * Log context used by every trace call in this class except the two in launch, which pass
     * their own literal.
     */
    private static final String TRACE_CONTEXT = "VideoViewerTrace";

    /**
     * Argument keys. Each argument is tested with indexOf, so a key matches anywhere inside the
     * argument and the value is the rest of it after the key; for example "user=admin" gives
     * "admin". The keys are tried in the constructor's fixed order, and the first one found wins.
     */
    private static final String CL_TITLE = "title=";
    private static final String CL_USER = "user=";
    private static final String CL_PASSWORD = "password=";
    private static final String CL_IFACEVIEWER = "ifaceviewer=";
    private static final String CL_MODE = "mode=";
    private static final String CL_PATH = "path=";
    private static final String CL_CONN = "conn=";
    private static final String CL_DEVICETYPE = "devicetype=";
    private static final String CL_APPLIANCETYPE = "appliancetype=";
    private static final String CL_APPLIANCEEID = "applianceeid=";
    /**
     * This key has no '=' and takes no value: any argument containing this text turns on the
     * production test, which only runs together with mode=scan.
     */
    private static final String CL_PRODUCTIONTEST = "productiontest";

    /**
     * Values accepted for mode=, compared ignoring case. Any other value is reported as an invalid
     * parameter and ends the run.
     */
    private static final String MODE_NORMAL = "normal";
    private static final String MODE_SCAN = "scan";

    /**
     * Control port for avspConnect. It is reached over SSL unless the connection string is
     * AVSP-CLEAR.
     */
    private static final int PORT_NUMBER_AVSP_SSL = 2068;
    /**
     * Plain socket that avspConnect opens only after a successful login, carrying the video
     * handshake and streams.
     */
    private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
    /**
     * phase6Connect authenticates on this port first and closes that socket before returning. It
     * then keeps the KVM port below open for the session.
     */
    private static final int PORT_NUMBER_PHASE6_AUTH = 8191;
    private static final int PORT_NUMBER_PHASE6_KVM = 8192;
    /**
     * The only port exodusConnect uses; it carries both the handshake and the session streams.
     */
    private static final int PORT_NUMBER_EXODUS = 8191;

    /**
     * Milliseconds slept in each polling loop here (thumbnail wait and session wait) and after
     * each failed path attempt in desktopMode.
     */
    private static final int CONNECT_WAIT_TIME = 100;

    /**
     * Values of m_nProductionTestStateMachine. Each call to thumbnailsComplete runs the case for
     * the current value and sets the next one. The positive values are intermediate steps; FINAL
     * collects the results and COMPLETE marks the end, after which a further call matches no case.
     */
    private static final int PRODUCTION_TEST_STATE_LOCAL_PORT_TESTED = 1;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_TESTED = 2;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED = 3;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_2_OCCUPIED = 4;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_2_3_OCCUPIED = 5;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED_TEST_LAST_2 = 6;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_2_OCCUPIED_TEST_LAST_2 = 7;
    private static final int PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED_TEST_LAST_1 = 8;
    private static final int PRODUCTION_TEST_STATE_FINAL = -2;
    private static final int PRODUCTION_TEST_STATE_COMPLETE = -1;

    /**
     * Bundle for the localized dialog titles, messages and error text, looked up by IDS_ keys. The
     * production-test prompts use hard-coded English instead.
     */
    static final ResourceBundle RES = ResourceBundle.getBundle("com.valtarex.video.Res");

    // Socket receive buffer size
    private static final int INPUT_BUFFER_SIZE = 32 * 1024;
    /**
     * Control-channel streams for the current appliance connection. Each connect method overwrites
     * them, and the session constructors receive them. ThreadCheckForUserCancel closes them when
     * the user presses cancel, which affects whatever connection is current at that moment.
     */
    private DataOutputStreamEndian m_dosAppliance;
    private DataInputStreamEndian m_disAppliance;

    /**
     * Video-channel streams, set only by avspConnect after a successful login and passed only to
     * ApplianceSessionAVSP.
     */
    private DataOutputStreamEndian m_dosApplianceVideo;
    private DataInputStreamEndian m_disApplianceVideo;

    /**
     * Encryption values returned by the phase 6 handshake; each ApplianceSessionDS built here
     * receives the current value.
     */
    private DSEncryptValues m_encryptValues;
    /**
     * Static and true by default. An ifaceviewer= argument clears it, and launch then returns
     * instead of stopping logging and calling System.exit.
     */
    private static boolean m_bStartedFromCommandLine = true;

    /**
     * Progress dialog with a cancel button. It is created by ThreadCheckForUserCancel, replaced by
     * a preemption wait dialog for the 50-series statuses, and set to null by desktopMode once a
     * session window is visible.
     */
    InterfaceElapsedTimeDialog m_dlgElapsed;

    /**
     * Set by the cancel thread when the button is pressed and by every closeUserCancelDialog call.
     * It is polled by desktopMode and avspConnect to abandon connection work.
     */
    boolean m_bUserCancelled = false;
    /**
     * Set by desktopMode once the session window shows, or after a cancel is handled there. Either
     * way it ends the cancel thread's loop.
     */
    boolean m_bApplianceSessionRunning = false;

    /**
     * Connections in progress, keyed by DSPath.toString() and holding the progress dialog for
     * each. desktopMode rejects a second connection to the same key and brings that dialog to the
     * front. Being static, the table is shared by every instance in the JVM.
     */
    public static Hashtable m_htPendingConnections = new Hashtable(1);
    /**
     * Lock held while a pending connection is registered and the login prompt runs.
     */
    private static Object m_syncConnectionPending = new Object();

    /**
     * Values parsed from the arguments. An empty user name makes desktopMode show a login dialog
     * before connecting.
     */
    String m_szUser = "";
    String m_szPassword = "";
    String m_szTitle = "";
    String m_szIFaceViewer = "";
    /**
     * Compared ignoring case with "AVSP-CLEAR" to choose a plain control socket; this default and
     * every other value use SSL.
     */
    String m_szConnection = "AVSP-SSL";
    /**
     * Picks the connect method in desktopMode ("phase6", "exodus", otherwise avspConnect) and,
     * separately, the session class ("AVSP" gets ApplianceSessionAVSP, anything else
     * ApplianceSessionDS), both ignoring case. So "avsp" uses the AVSP path for both choices.
     */
    String m_szDeviceType = "avsp";
    /**
     * Set only by appliancetype=. The production test compares it, ignoring case, with the type
     * expected for the unit the operator selects.
     */
    String m_szApplianceType;
    String m_szApplianceEID;
    /**
     * DSPath objects in argument order. desktopMode tries them in this order, and the production
     * test requires exactly 16 of them.
     */
    Vector m_vDSPaths = new Vector(1);

    /**
     * Production test log window. Its log methods record each operator answer, each launched or
     * closed session and each thumbnail stage.
     */
    JFrameProductionTest m_frameProductionTest;
    private int m_nProductionTestDigitizers;
    /**
     * Current production-test step. The constructor sets it to LOCAL_PORT_TESTED again just before
     * the first thumbnailsComplete call.
     */
    private int m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_LOCAL_PORT_TESTED;
    /**
     * Desktop sessions kept open only to hold digitizers busy. They are terminated and removed in
     * front-to-back order before a new layout and at the final step.
     */
    private Vector m_vProductionTestApplianceSessions;
    /**
     * Every thumbnail frame the test launches, kept so the final step can bring them forward and
     * wait until they are all closed.
     */
    private Vector m_vProductionTestThumbnailSessions;
    /**
     * Number of thumbnailsResult calls, reported at the end next to the expected window count.
     */
    private int m_nProductionTestNumberOfThumbnailResults = 0;
    /**
     * Loop flag for the mouse-click thread, cleared on the constructor's thread once the operator
     * answers the mouse prompt.
     */
    boolean m_bKeepClicking = true;
    /**
     * Digitizer count of 1, 2 or 3 set by the matched unit type. It chooses the state path in
     * thumbnailsComplete and the expected window count.
     */
    int m_nNumDigitizers = 0;
    /**
     * Failure tally: local-port sessions that could not be opened, mouse and keyboard prompts not
     * answered YES, and thumbnail stages reported as failed.
     */
    int m_nProductionTestFailures = 0;
    /**
     * Parent for login dialogs, messages and thumbnail frames; null when started through main.
     */
    protected Frame m_fLoginDialogParent;
    /**
     * Set by statuses 50 and 53 and cleared by 51 and 54. Status 52 reads it to name the local
     * port rather than a user in the rejection message.
     */
    boolean m_bLocalUserUsingChannelWeArePreempting = false;



    /**
     * Runs the whole workflow with no parent frame, so login dialogs and thumbnail frames get a
     * null owner.
     */
    public videoViewer(String[] args)
    {
        this(args, null);
    }
    /**
     * <p>
     * Constructor.
     * @param args - arguments
     * @param fParent Frame that can be used a parent when this class invokes on it,
     * for example, the login dialog
     */
    public videoViewer(String[] args, Frame fParent)
    {
        // Every early return below leaves the constructor with the run abandoned; launch then
        // carries on, exiting the JVM for a command-line start.
        m_fLoginDialogParent = fParent;
        // Raw path= values are collected first and turned into DSPath objects only after every
        // argument has been checked.
        Vector vPaths = new Vector(1);
        boolean bScanMode = false;
        boolean bProductionTest = false;

        // Clears the flags that the cancel thread and desktopMode poll.
        m_bApplianceSessionRunning = false;
        m_bUserCancelled = false;

        // Use gray for disabled menu items when the menu colors are white or green on black.
        try {
            // If either key has no color, getColor returns null and getRGB throws. The catch then
            // logs and returns, so the run ends before the arguments are read.
            int disabledFg = UIManager.getColor("MenuItem.foreground").getRGB();
            int enabledBg = UIManager.getColor("MenuItem.background").getRGB();
            // In ARGB, 0xFFFFFFFF is opaque white, 0xFF00FF00 opaque green and 0xFF000000 opaque
            // black.
            if(((disabledFg == 0xFFFFFFFF) || (disabledFg == 0xFF00FF00)) && (enabledBg == 0xFF000000))
            {
                UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
            }
        }
        catch(Exception e) {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // Builds a one-line echo of the arguments for the log. An argument containing password= is
        // replaced whole, so "x password=abc" is logged as "password=*****". Every element,
        // including the last, is followed by one space.
        String szCmdLineAll = "";
        for (int nCat = 0; nCat < args.length; nCat++)
        {
            // Keep the password out of the log
            if (args[nCat].indexOf(CL_PASSWORD) >= 0)
            {
                szCmdLineAll += CL_PASSWORD + "*****";
            }
            else
            {
                szCmdLineAll += args[nCat];
            }
            szCmdLineAll += " ";   // between each element add a space. ...
        }
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + szCmdLineAll);

        // Each argument is checked against the keys in a fixed order and the first match wins. For
        // example, the single argument "title=a user=b" sets the title to "a user=b" and leaves
        // the user unset.
        for (int nArg = 0; nArg < args.length; nArg++)
        {
            int nIndex;
            boolean bValidParameter = false;
            String strLoci;

            strLoci = CL_TITLE;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // Drops one leading quote, then cuts at the last quote if it lies past position 0.
                // "\"Rack 1\"" becomes Rack 1, and "\"Rack" just loses its quote. A title of two
                // quotes leaves one quote, because that quote is then at position 0.
                m_szTitle = args[nArg].substring(nIndex + strLoci.length());
                if (m_szTitle.length() > 0 && m_szTitle.charAt(0) == '\"')
                {
                    m_szTitle = m_szTitle.substring(1);
                }
                int nEndQuotePos = m_szTitle.lastIndexOf('\"');
                if (nEndQuotePos > 0)
                {
                    m_szTitle = m_szTitle.substring(0, nEndQuotePos);
                }
                continue;
            }
            strLoci = CL_USER;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // An argument that contains no title= but does contain user= lands here, so a
                // password argument must not contain user=.
                m_szUser = args[nArg].substring(nIndex + strLoci.length());
                continue;
            }
            strLoci = CL_PASSWORD;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // The value is kept exactly as given; only the log line above masks it.
                m_szPassword = args[nArg].substring(nIndex + strLoci.length());
                continue;
            }
            strLoci = CL_IFACEVIEWER;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                m_szIFaceViewer = args[nArg].substring(nIndex + strLoci.length());
                // Giving a viewer interface class also clears the command-line flag, so launch
                // will return instead of calling System.exit.
                m_bStartedFromCommandLine = false;
                continue;
            }
            strLoci = CL_MODE;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                String mode = args[nArg].substring(nIndex + strLoci.length());
                // Only scan or normal, in any case, is accepted; anything else shows an
                // invalid-parameter box and ends the run.
                if (mode.compareToIgnoreCase(MODE_SCAN) == 0)
                {
                    bScanMode = true;
                }
                else if (mode.compareToIgnoreCase(MODE_NORMAL) == 0)
                {
                    bScanMode = false;
                }
                else
                {
                    UserNotification.InvalidParameterMessageBox(args[nArg]);
                    return;
                }
                continue;
            }
            strLoci = CL_PATH;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // Each path= adds one entry, so repeating the argument lists several servers in
                // order.
                vPaths.add(new String(args[nArg].substring(nIndex + strLoci.length())));
                continue;
            }
            strLoci = CL_CONN;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // Any value other than AVSP-CLEAR, in any case, selects SSL in connectSSLSocket.
                m_szConnection = args[nArg].substring(nIndex + strLoci.length());
                continue;
            }
            strLoci = CL_DEVICETYPE;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // Read later in desktopMode and in launchDesktopSessionProductionTest to choose
                // both the connect method and the session class.
                m_szDeviceType = args[nArg].substring(nIndex + strLoci.length());
                continue;
            }
            strLoci = CL_APPLIANCETYPE;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                // Required in practice for the production test, which compares it with the
                // selected unit type.
                m_szApplianceType = args[nArg].substring(nIndex + strLoci.length());
                continue;
            }
            strLoci = CL_PRODUCTIONTEST;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                bProductionTest = true;
                continue;
            }
            strLoci = CL_APPLIANCEEID;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                m_szApplianceEID = args[nArg].substring(nIndex + strLoci.length());
                continue;
            }

            // try locating the -productiontest string with no = sign
            strLoci = CL_PRODUCTIONTEST;
            nIndex = args[nArg].indexOf(strLoci);
            if (nIndex >= 0)
            {
                bValidParameter = true;
                bProductionTest = true;
                continue;
            }

            // Every recognized key ends its branch with continue, so reaching this point means
            // nothing matched. The argument is shown as invalid and the run stops.
            if (!bValidParameter)
            {
                UserNotification.InvalidParameterMessageBox(args[nArg]);
                return;
            }
        }

        // A title and at least one path are required; if either is missing, a message is shown and
        // the run ends.
        if (m_szTitle.length() == 0)
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Title_not_specified"));
            return;
        }

        if (vPaths.size() == 0)
        {
            UserNotification.InvalidParameterMessageBox(RES.getString("IDS_Path_not_specified"));
            return;
        }

        // Converts each raw path. The first one DSPath rejects is logged and ends the run, so
        // every path must parse.
        for (int nCat = 0; nCat < vPaths.size(); nCat++)
        {
            DSPath deviceListPath = null;
            try
            {
                deviceListPath = new DSPath((String) vPaths.get(nCat), m_szIFaceViewer);
                m_vDSPaths.add(deviceListPath);
            }
            catch (ExceptionRequestFailed erf)
            {
                Trace.logError(TRACE_CONTEXT, "(videoViewer constructor) DSPath failed",erf);
                return;
            }
        }


        // Picks the flow: scan with productiontest runs the factory test, scan alone opens the
        // thumbnail window, and every other case (normal mode or no mode given) runs one desktop
        // session.
        if (bScanMode)
        {
            if (bProductionTest)
            {
                // The factory test needs exactly 16 server paths; with any other count an error
                // dialog is shown and the run ends.
                if (m_vDSPaths.size() != 16)
                {
                    JOptionPane.showMessageDialog(null, "It was expected that 16 servers would be selected.  Only " + (m_vDSPaths.size()) + " servers were specified.\n\n" +
                            "The test cannot be run", "Incorrect Number of Servers Selected", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                String szOperatorName = "";
                String szTestStationID = "";
                String szEIDLocalPortRIP = "";
                try
                {
                    // Reads three saved strings in a fixed order to prefill the setup dialog. A
                    // failure, including a missing file, leaves the strings not yet read empty.
                    ObjectInputStream oisProductionTest = new ObjectInputStream(new FileInputStream("ProductionTest.dat"));
                    szOperatorName = (String)oisProductionTest.readObject();
                    szTestStationID = (String)oisProductionTest.readObject();
                    szEIDLocalPortRIP = (String)oisProductionTest.readObject();
                    oisProductionTest.close();
                }
                catch(Exception e)
                {
                    // Just leave the strings blank
                }

                // Setup dialog that asks for operator, station, RIP string and unit type,
                // prefilled from the file.
                JDialogProductionTestSelectType sdpt = new JDialogProductionTestSelectType(null, szOperatorName, szTestStationID, szEIDLocalPortRIP);
                sdpt.setModal(true);
                sdpt.setVisible(true);
                // Cancelling the setup dialog ends the run without writing the file.
                if (!sdpt.wasOKPressed())
                {
                    return;
                }
                try
                {
                    // Saves the dialog's entries in the same three-string order the reader
                    // expects. Write errors are ignored and the test goes on.
                    ObjectOutputStream oosProductionTest = new ObjectOutputStream(new FileOutputStream("ProductionTest.dat"));
                    oosProductionTest.writeObject(sdpt.getOperatorName());
                    oosProductionTest.writeObject(sdpt.getTestStationID());
                    oosProductionTest.writeObject(sdpt.getEIDLocalPortRIP());
                    oosProductionTest.close();
                }
                catch(Exception e)
                {
                    // do nothing
                }
                String szSelectedUnitType = sdpt.getSelectedUnitType();

                // Each branch accepts two unit-type strings, requires one appliance type (ignoring
                // case) and sets the digitizer count. A listed unit type with a different
                // appliance type fails the check below; an unlisted unit type stops at once.
                boolean bUnitTypeCorrect = false;
                if ((szSelectedUnitType.compareTo("AVR1000-AM") == 0) || (szSelectedUnitType.compareTo("AVR1000-EU") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("A1000R") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 1;
                    }
                }
                else if ((szSelectedUnitType.compareTo("AVR2000-AM") == 0) || (szSelectedUnitType.compareTo("AVR2000-EU") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("A2000R") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 2;
                    }
                }
                else if ((szSelectedUnitType.compareTo("262585-B21") == 0) || (szSelectedUnitType.compareTo("286598-001") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("IP Console Switch 1x1x16") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 1;
                    }
                }
                else if ((szSelectedUnitType.compareTo("262586-B21") == 0) || (szSelectedUnitType.compareTo("286599-001") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("IP Console Switch 3x1x16") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 3;
                    }
                }
                else if ((szSelectedUnitType.compareTo("03R870") == 0) || (szSelectedUnitType.compareTo("03R872") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("2161DS") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 2;
                    }
                }
                else if ((szSelectedUnitType.compareTo("32P1651") == 0) || (szSelectedUnitType.compareTo("32P1653") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("RCM") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 2;
                    }
                }
                else if ((szSelectedUnitType.compareTo("KV120A") == 0) || (szSelectedUnitType.compareTo("KV120E") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("Black Box 1x1x16") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 1;
                    }
                }
                else if ((szSelectedUnitType.compareTo("KV121A") == 0) || (szSelectedUnitType.compareTo("KV121E") == 0))
                {
                    if (m_szApplianceType.compareToIgnoreCase("Black Box 2x1x16") == 0)
                    {
                        bUnitTypeCorrect = true;
                        m_nNumDigitizers = 2;
                    }
                }
                else
                {
                    Message.show(null, "The appliance type is unrecognized.  The test program cannot run");
                    return;
                }

                // A mismatch between the selected unit and the device's reported type ends the run
                // before the log window opens.
                if (!bUnitTypeCorrect)
                {
                    Message.show(null, "The selected unit type does not match\nthe unit type read from the device under test.\n\nThe test cannot be run.");
                    return;
                }

                // Launch the frame that shows the test log
                m_vProductionTestApplianceSessions = new Vector();
                // Resets the lists and counters that thumbnailsComplete and thumbnailsResult fill
                // during this run.
                m_vProductionTestThumbnailSessions = new Vector();
                m_nProductionTestNumberOfThumbnailResults = 0;
                m_nProductionTestFailures = 0;

                m_frameProductionTest = new JFrameProductionTest(szOperatorName, szTestStationID, szSelectedUnitType, m_szApplianceType, m_szApplianceEID);
                m_frameProductionTest.setVisible(true);
                // The test logs in as Admin with the password= value and stores these credentials
                // in CachedCredentials.
                m_szUser = "Admin";
                UsernamePassword up = new UsernamePassword(m_szUser, m_szPassword);
                CachedCredentials.setCredentials(up);
                // One path per local-port channel, built from a fixed address, the saved RIP
                // string and the server name "Lcl Prt Chan N" for N = 1 to 16.
                DSPath[] aDSPathsLocalPorts = new DSPath[16];
                try
                {
                    for (int nChan = 0; nChan < aDSPathsLocalPorts.length; nChan++)
                    {
                        String szPath = "a:10.0.10.2,r:" + szEIDLocalPortRIP + ",s:\"Lcl Prt Chan " + (nChan+1) + "\"";
                        aDSPathsLocalPorts[nChan] = new DSPath(szPath, "");
                    }

                    // For each channel: open a session, send channel keys through switchOscar
                    // until the operator confirms, then check the mouse and keyboard by asking the
                    // operator, end the session and pause one second.
                    for (int nCat = 0; nCat < aDSPathsLocalPorts.length; nCat++)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "videoViewer ProductionTest launching local port desktop session IP address:" + aDSPathsLocalPorts[nCat].getIPAddress()
                                    + " EID RIP:" + aDSPathsLocalPorts[nCat].getRIPId() + " Server Name:" + aDSPathsLocalPorts[nCat].getServerName());

                        // A null session means avspConnect failed. It counts one failure and skips
                        // that channel's prompts.
                        InterfaceApplianceSession iasLocalPort = launchDesktopSessionProductionTest(aDSPathsLocalPorts[nCat].getServerName(), up, m_szIFaceViewer, m_szConnection, m_szDeviceType, aDSPathsLocalPorts[nCat]);
                        if (iasLocalPort == null)
                        {
                            Trace.logInfo(TRACE_CONTEXT, "videoViewer ProductionTest local port session could not be launched for channel " + (nCat+1));
                            m_nProductionTestFailures++;
                            continue;
                        }
                        // Blocks until the session window is visible or the session stops, then
                        // waits a further 2 s before sending keys.
                        waitForApplianceSessionToStart(iasLocalPort);
                        // Switch the local port to this channel using OSCAR
                        int nUserResponse;
                        do
                        {
                            // Repeats until the answer is no longer NO. Closing this prompt
                            // returns CLOSED_OPTION, which leaves the loop but is logged as a
                            // failed switch.
                            switchOscar(nCat, iasLocalPort);
                            nUserResponse = JOptionPane.showConfirmDialog(null, "Please look at the monitor connected to the local port of the device under test.\n\nDid OSCAR switch to channel " + (nCat+1) + "?", "OSCAR Switch - Local Port Channel " + (nCat+1), JOptionPane.YES_NO_CANCEL_OPTION);
                            m_frameProductionTest.logLocalPortOscarSwitch((nCat+1), nUserResponse == JOptionPane.YES_OPTION);
                            // A NO answer is logged but not counted as a failure. The ESC presses
                            // back out of the menu before the channel keys are resent.
                            if (nUserResponse == JOptionPane.NO_OPTION)
                            {
                                // Send ESC five times to back out of OSCAR
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();
                            }
                            else
                            {
                                if (nUserResponse == JOptionPane.CANCEL_OPTION)
                                {
                                    // Anything but an explicit NO, including closing this box,
                                    // cancels: the session ends, the log window is disposed and
                                    // the constructor returns. Answering NO turns the response
                                    // into NO_OPTION, so the switch is tried again.
                                    if (JOptionPane.showConfirmDialog(null, "Are you sure you want to cancel this test?", "Cancel Test Selected", JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION)
                                    {
                                        iasLocalPort.terminateSession();
                                        m_frameProductionTest.setVisible(false);
                                        m_frameProductionTest.dispose();
                                        return;
                                    }
                                    else
                                    {
                                        // Canceling the test canceled
                                        nUserResponse = JOptionPane.NO_OPTION;
                                    }
                                }
                            }
                        }
                        while (nUserResponse == JOptionPane.NO_OPTION);

                        // Hit the ENTER key
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_ENTER);
                        // ENTER's press and release each get a half-second delay, unlike the ESC
                        // presses above.
                        oscarKeyDelay();
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_ENTER);
                        oscarKeyDelay();

                        // Start one thread hitting the left mouse button and right mouse button over and over
                        m_bKeepClicking = true;
                        // The click loop runs on its own thread because the confirm dialog below
                        // blocks this one. It checks m_bKeepClicking only at the top of each pass,
                        // so one more click pair may follow the answer. I/O errors are logged and
                        // clicking continues.
                        new Thread(new Runnable()
                            {
                                public void run()
                                {
                                    while (m_bKeepClicking)
                                    {
                                        try
                                        {
                                            // Two press commands with different button flags, each
                                            // followed by a half-second delay.
                                            iasLocalPort.cmdMousePressed(true, false, false, false, false, 0, 0);
                                            oscarKeyDelay();
                                            iasLocalPort.cmdMousePressed(false, false, true, false, false, 0, 0);
                                            oscarKeyDelay();
                                        }
                                        catch (IOException ioe)
                                        {
                                            Trace.logError(TRACE_CONTEXT, ioe.getMessage(), ioe);
                                        }
                                    }
                                }
                            }).start();

                        // Ask whether the mouse works.  Both the right and left mouse colors should blink on the desktop
                        nUserResponse = JOptionPane.showConfirmDialog(null, "Please look at the monitor connected to the local port of the device under test.\n\nAre the left mouse and right mouse colors being activated?", "Mouse Click Test - Local Port Channel " + (nCat+1), JOptionPane.YES_NO_OPTION);
                        // Stops the clicker before the answer is logged, so later keystrokes are
                        // not mixed with clicks.
                        m_bKeepClicking = false;
                        m_frameProductionTest.logLocalPortMouseClick((nCat+1), nUserResponse == JOptionPane.YES_OPTION);
                        // Any answer other than YES, including closing the box, counts as a
                        // failure.
                        if (nUserResponse != JOptionPane.YES_OPTION)
                        {
                            m_nProductionTestFailures++;
                        }

                        // Press BACKSPACE 20 times
                        for (int nCat1 = 0; nCat1 < 20; nCat1++)
                        {
                            // Twenty BACKSPACE press and release pairs are sent back to back, with
                            // no delay.
                            iasLocalPort.cmdKeyPressed(KeyEvent.VK_BACK_SPACE);
                            iasLocalPort.cmdKeyReleased(KeyEvent.VK_BACK_SPACE);
                        }

                        // One delay separates the BACKSPACE burst from the letter keys, which are
                        // also sent with no delays.
                        oscarKeyDelay();
                        // Type "valtarex" on the desktop
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_A);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_A);
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_V);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_V);
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_O);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_O);
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_C);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_C);
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_E);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_E);
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_N);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_N);
                        iasLocalPort.cmdKeyPressed(KeyEvent.VK_T);
                        iasLocalPort.cmdKeyReleased(KeyEvent.VK_T);

                        // Check if "valtarex" was typed.  If not, this is a failure
                        nUserResponse = JOptionPane.showConfirmDialog(null, "Please look at the monitor connected to the local port of the device under test.\n\nDid the text 'valtarex' get typed in?", "Keyboard Entry Test - Local Port Channel " + (nCat+1), JOptionPane.YES_NO_OPTION);
                        m_frameProductionTest.logLocalPortKeyboardEntry((nCat+1), nUserResponse == JOptionPane.YES_OPTION);
                        // Counted like the mouse check: anything but YES is one failure.
                        if (nUserResponse != JOptionPane.YES_OPTION)
                        {
                            m_nProductionTestFailures++;
                        }

                        // Only after the last channel (index 15) does the test deselect all
                        // channels, repeating until the operator answers YES. Closing that prompt
                        // repeats the keys without the ESC back-out.
                        if (nCat == (aDSPathsLocalPorts.length - 1))
                        {
                            // Deselect all channels
                            do
                            {
                                // First, PRINT SCREEN, then ALT-0
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_PRINTSCREEN);
                                // Every key event in this sequence is followed by a half-second
                                // delay, and ALT is held while 0 is pressed and released.
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_PRINTSCREEN);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ALT);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_0);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_0);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ALT);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();
                                iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                oscarKeyDelay();

                                // Ask whether the display went back to the neutral FREE state after that.
                                nUserResponse = JOptionPane.showConfirmDialog(null, "Please look at the monitor connected to the local port of the device under test.\n\nDid OSCAR switch so that the OSCAR flag says FREE?", "OSCAR Switch - Deselect All", JOptionPane.YES_NO_CANCEL_OPTION);
                                // Logged as channel 0 to mark the deselect-all step apart from
                                // channels 1 to 16.
                                m_frameProductionTest.logLocalPortOscarSwitch(0, nUserResponse == JOptionPane.YES_OPTION);
                                if (nUserResponse == JOptionPane.NO_OPTION)
                                {
                                    // Send ESC five times to back out of OSCAR
                                    iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                    iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                    oscarKeyDelay();
                                    iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                    iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                    oscarKeyDelay();
                                    iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                    iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                    oscarKeyDelay();
                                    iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                    iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                    oscarKeyDelay();
                                    iasLocalPort.cmdKeyPressed(KeyEvent.VK_ESCAPE);
                                    iasLocalPort.cmdKeyReleased(KeyEvent.VK_ESCAPE);
                                    oscarKeyDelay();
                                }
                                else
                                {
                                    if (nUserResponse == JOptionPane.CANCEL_OPTION)
                                    {
                                        // Same cancel rule as in the channel loop: only an
                                        // explicit NO keeps the test going.
                                        if (JOptionPane.showConfirmDialog(null, "Are you sure you want to cancel this test?", "Cancel Test Selected", JOptionPane.YES_NO_OPTION) != JOptionPane.NO_OPTION)
                                        {
                                            iasLocalPort.terminateSession();
                                            m_frameProductionTest.setVisible(false);
                                            m_frameProductionTest.dispose();
                                            return;
                                        }
                                        else
                                        {
                                            // Canceling the test canceled
                                            nUserResponse = JOptionPane.NO_OPTION;
                                        }
                                    }
                                }
                            }
                            while (nUserResponse != JOptionPane.YES_OPTION);
                        }

                        // Each channel's session is ended before the next opens, with a one-second
                        // pause between them.
                        iasLocalPort.terminateSession();
                        // Wait one second before the next channel
                        try
                        {
                            Thread.sleep(1000);
                        }
                        catch (InterruptedException e)
                        {
                        }
                    }
                }
                catch (ExceptionRequestFailed erf)
                {
                    // A path that cannot be built skips the remaining channels, but the thumbnail
                    // stages below still run.
                    Message.show(null, "The local port path creation failed, the local port test cannot be run");
                }

                // Starts the thumbnail stages from the first state; this call launches the first
                // thumbnail window.
                m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_LOCAL_PORT_TESTED;
                thumbnailsComplete("Local port test complete");
                // Keeps the constructor, and so launch, from returning until the log window is
                // closed.
                while (m_frameProductionTest.isDisplayable())
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
            else
            {
                // Opens one thumbnail window over every path with no production-test callback,
                // then polls every CONNECT_WAIT_TIME ms until the window reports it is no longer
                // alive.
                Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Thumbnail mode");

                // launch the thumbnail window
                JFrameThumbnail frameThumbnail = new JFrameThumbnail(m_fLoginDialogParent, m_szTitle, m_szUser, m_szPassword, m_szIFaceViewer, m_vDSPaths, false, null, false);

                // Wait for the thumbnail windows to complete
                while (frameThumbnail.isAlive())
                {
                    try
                    {
                        Thread.sleep(CONNECT_WAIT_TIME);
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        else
        {
            try
            {
                // desktopMode blocks until the session ends or the connection fails.
                UsernamePassword up = new UsernamePassword(m_szUser, m_szPassword);
                desktopMode(m_szTitle, up, m_szIFaceViewer, m_szConnection, m_szDeviceType, m_vDSPaths);
            }
            catch (ExceptionRequestFailed erf)
            {
                Trace.logError(TRACE_CONTEXT, erf.getMessage(), erf);
                // closeUserCancelDialog also sets m_bUserCancelled, which ends the cancel thread's
                // loop.
                closeUserCancelDialog();
            }
        }
    }

    ///
    ///     Switch channels based on what n is equal to
    ///
    private void switchOscar(int nCat, InterfaceApplianceSession iasLocalPort)
    {
        // Sends PRINT SCREEN, then types the one-based channel number as digits: nCat 0 sends 1,
        // nCat 9 sends 1 then 0, and nCat 15 sends 1 then 6. Any nCat outside 0 to 15 sends only
        // PRINT SCREEN.
        iasLocalPort.cmdKeyPressed(KeyEvent.VK_PRINTSCREEN);
        iasLocalPort.cmdKeyReleased(KeyEvent.VK_PRINTSCREEN);
        switch (nCat)
        {
            // Each digit's press and release is followed by a half-second delay; PRINT SCREEN
            // above gets no delay.
            case 0:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                break;

            case 1:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_2);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_2);
                oscarKeyDelay();
                break;

            case 2:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_3);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_3);
                oscarKeyDelay();
                break;

            case 3:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_4);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_4);
                oscarKeyDelay();
                break;

            case 4:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_5);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_5);
                oscarKeyDelay();
                break;

            case 5:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_6);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_6);
                oscarKeyDelay();
                break;

            case 6:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_7);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_7);
                oscarKeyDelay();
                break;

            case 7:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_8);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_8);
                oscarKeyDelay();
                break;

            case 8:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_9);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_9);
                oscarKeyDelay();
                break;

            case 9:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_0);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_0);
                oscarKeyDelay();
                break;

            case 10:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                break;

            case 11:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_2);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_2);
                oscarKeyDelay();
                break;

            case 12:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_3);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_3);
                oscarKeyDelay();
                break;

            case 13:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_4);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_4);
                oscarKeyDelay();
                break;

            case 14:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_5);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_5);
                oscarKeyDelay();
                break;

            case 15:
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_1);
                oscarKeyDelay();
                iasLocalPort.cmdKeyPressed(KeyEvent.VK_6);
                oscarKeyDelay();
                iasLocalPort.cmdKeyReleased(KeyEvent.VK_6);
                oscarKeyDelay();
                break;

        }
    }

    ///
    ///     Wait a half second between OSCAR keystrokes
    ///
    private void oscarKeyDelay()
    {
        // An interrupt just ends the 500 ms sleep early; the caller goes on as if the full delay
        // had passed.
        try
        {
            Thread.sleep(500);
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Each call logs the title, runs the case for the current state and moves to the next. Trace
     * for 2 digitizers: LOCAL_PORT_TESTED tests all 16 paths and moves to DIGITIZER_1_TESTED. That
     * holds digitizer 1 with path index 15, tests indexes 0 to 14 and moves to TEST_LAST_1. That
     * holds digitizer 1 with index 0, tests index 15 and moves to FINAL, where the results are
     * collected against 3 windows.
     */
    public void thumbnailsComplete(String sTitle)
    {
        m_frameProductionTest.logThumbnailsComplete(sTitle);

        // Logs the state before the switch changes it.
        Trace.logInfo(TRACE_CONTEXT, "videoViewer.thumbnailsComplete m_nProductionTestStateMachine: " + m_nProductionTestStateMachine);
        boolean bDone;
        switch(m_nProductionTestStateMachine)
        {
            case PRODUCTION_TEST_STATE_LOCAL_PORT_TESTED:
                // With one digitizer, the next call goes straight to FINAL; with 2 or 3, the
                // held-digitizer stages follow.
                if (m_nNumDigitizers == 1)
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_FINAL;
                }
                else
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_DIGITIZER_1_TESTED;
                }
                String szTitle1 = "Testing all digital channels through digitizer 1";

                m_frameProductionTest.logThumbnailsLaunched(szTitle1);

                // The full path list goes through digitizer 1, and this object is passed as the
                // production-test callback.
                JFrameThumbnail thumb1 = new JFrameThumbnail(m_fLoginDialogParent, szTitle1, m_szUser, m_szPassword, m_szIFaceViewer, m_vDSPaths, true, this, false);
                m_vProductionTestThumbnailSessions.add(thumb1);
                break;

            case PRODUCTION_TEST_STATE_DIGITIZER_1_TESTED:
                // Three digitizers take the longer path through OCCUPIED; two take
                // OCCUPIED_TEST_LAST_1.
                if (m_nNumDigitizers == 3)
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED;
                }
                else
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED_TEST_LAST_1;
                }
                UsernamePassword up2 = new UsernamePassword(m_szUser, m_szPassword);
                m_frameProductionTest.logDigitizerOccupyingSessionLaunched(1);
                // A desktop session on the last path holds digitizer 1 while the thumbnails cover
                // all other paths. With 16 paths it holds index 15, and the list below holds
                // indexes 0 to 14.
                InterfaceApplianceSession ias2 = launchDesktopSessionProductionTest("Desktop session to occupy digitizer 1", up2, m_szIFaceViewer, m_szConnection, m_szDeviceType, (DSPath)m_vDSPaths.get(m_vDSPaths.size() - 1));
                m_vProductionTestApplianceSessions.add(ias2);
                Vector vDSPaths2 = new Vector(m_vDSPaths.size() - 1);
                for (int nCat = 0; nCat < (m_vDSPaths.size() - 1); nCat++)
                {
                    vDSPaths2.add(m_vDSPaths.get(nCat));
                }
                // The new thumbnail window opens only after the holding session's window is up and
                // the extra 2 s have passed.
                waitForApplianceSessionToStart(ias2);
                String szTitle2 = "Testing all channels except the last through digitizer 2";

                m_frameProductionTest.logThumbnailsLaunched(szTitle2);

                JFrameThumbnail thumb2 = new JFrameThumbnail(m_fLoginDialogParent, szTitle2, m_szUser, m_szPassword, m_szIFaceViewer, vDSPaths2, true, this, false);
                m_vProductionTestThumbnailSessions.add(thumb2);
                break;

            case PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED:
                // Launch one more digitizer session
                if (m_nNumDigitizers == 3)
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_DIGITIZER_1_2_OCCUPIED;

                    UsernamePassword up3 = new UsernamePassword(m_szUser, m_szPassword);
                    m_frameProductionTest.logDigitizerOccupyingSessionLaunched(2);
                    // Also holds the second-to-last path (index 14 of 16). With two sessions open,
                    // the thumbnails cover indexes 0 to 13.
                    InterfaceApplianceSession ias3 = launchDesktopSessionProductionTest("Desktop session to occupy digitizer 2", up3, m_szIFaceViewer, m_szConnection, m_szDeviceType, (DSPath)m_vDSPaths.get(m_vDSPaths.size() - 2));
                    m_vProductionTestApplianceSessions.add(ias3);
                    Vector vDSPaths3 = new Vector(m_vDSPaths.size() - 2);
                    for (int nCat = 0; nCat < (m_vDSPaths.size() - 2); nCat++)
                    {
                        vDSPaths3.add(m_vDSPaths.get(nCat));
                    }
                    waitForApplianceSessionToStart(ias3);
                    String szTitle3 = "Testing all channels except the last 2 through digitizer 3";

                    m_frameProductionTest.logThumbnailsLaunched(szTitle3);

                    JFrameThumbnail thumb3 = new JFrameThumbnail(m_fLoginDialogParent, szTitle3, m_szUser, m_szPassword, m_szIFaceViewer, vDSPaths3, true, this, false);
                    m_vProductionTestThumbnailSessions.add(thumb3);
                }
                break;

            case PRODUCTION_TEST_STATE_DIGITIZER_1_2_OCCUPIED:
                if (m_nNumDigitizers == 3)
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED_TEST_LAST_2;

                    // Close down all digitizer sessions
                    int nTotalOccupyingSessions = m_vProductionTestApplianceSessions.size();
                    // The count is taken before the loop, and each pass removes from the front, so
                    // every holding session is terminated once and logged with a 1-based number.
                    for (int nCat = 0; nCat < nTotalOccupyingSessions; nCat++)
                    {
                        ((InterfaceApplianceSession)m_vProductionTestApplianceSessions.remove(0)).terminateSession();
                        m_frameProductionTest.logDigitizerOccupyingSessionClosed(nCat + 1);
                    }

                    UsernamePassword up4 = new UsernamePassword(m_szUser, m_szPassword);
                    m_frameProductionTest.logDigitizerOccupyingSessionLaunched(1);
                    // Holds digitizer 1 again from index 0 and tests the last two paths, which the
                    // earlier stages left out.
                    InterfaceApplianceSession ias4 = launchDesktopSessionProductionTest("Desktop session to occupy digitizer 1", up4, m_szIFaceViewer, m_szConnection, m_szDeviceType, (DSPath)m_vDSPaths.get(0));
                    m_vProductionTestApplianceSessions.add(ias4);
                    Vector vDSPaths4 = new Vector(2);
                    vDSPaths4.add(m_vDSPaths.get(m_vDSPaths.size() - 2));
                    vDSPaths4.add(m_vDSPaths.get(m_vDSPaths.size() - 1));
                    waitForApplianceSessionToStart(ias4);
                    String szTitle4 = "Testing last 2 channels through digitizer 2";

                    m_frameProductionTest.logThumbnailsLaunched(szTitle4);

                    JFrameThumbnail thumb4 = new JFrameThumbnail(m_fLoginDialogParent, szTitle4, m_szUser, m_szPassword, m_szIFaceViewer, vDSPaths4, true, this, false);
                    m_vProductionTestThumbnailSessions.add(thumb4);
                }
                break;

            case PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED_TEST_LAST_2:
                if (m_nNumDigitizers == 3)
                {
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_FINAL;

                    UsernamePassword up5 = new UsernamePassword(m_szUser, m_szPassword);
                    m_frameProductionTest.logDigitizerOccupyingSessionLaunched(2);
                    // Keeps the index 0 session and adds one on index 1, so two digitizers are
                    // busy while the last two paths are tested again.
                    InterfaceApplianceSession ias5 = launchDesktopSessionProductionTest("Desktop session to occupy digitizer 2", up5, m_szIFaceViewer, m_szConnection, m_szDeviceType, (DSPath)m_vDSPaths.get(1));
                    m_vProductionTestApplianceSessions.add(ias5);
                    Vector vDSPaths5 = new Vector(2);
                    vDSPaths5.add(m_vDSPaths.get(m_vDSPaths.size() - 2));
                    vDSPaths5.add(m_vDSPaths.get(m_vDSPaths.size() - 1));
                    waitForApplianceSessionToStart(ias5);
                    String szTitle = "Testing last 2 channels through digitizer 3";

                    m_frameProductionTest.logThumbnailsLaunched(szTitle);

                    JFrameThumbnail thumb5 = new JFrameThumbnail(m_fLoginDialogParent, szTitle, m_szUser, m_szPassword, m_szIFaceViewer, vDSPaths5, true, this, false);
                    m_vProductionTestThumbnailSessions.add(thumb5);
                }
                break;

            case PRODUCTION_TEST_STATE_DIGITIZER_1_OCCUPIED_TEST_LAST_1:
                if (m_nNumDigitizers == 2)
                {
                    // Two-digitizer finish: closes the session on the last path, holds digitizer 1
                    // from index 0 and tests only the last path, which the previous stage
                    // excluded.
                    m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_FINAL;

                    UsernamePassword up6 = new UsernamePassword(m_szUser, m_szPassword);

                    // Close down all digitizer sessions
                    int nTotalOccupyingSessions = m_vProductionTestApplianceSessions.size();
                    for (int nCat = 0; nCat < nTotalOccupyingSessions; nCat++)
                    {
                        ((InterfaceApplianceSession)m_vProductionTestApplianceSessions.remove(0)).terminateSession();
                        m_frameProductionTest.logDigitizerOccupyingSessionClosed(nCat + 1);
                    }

                    m_frameProductionTest.logDigitizerOccupyingSessionLaunched(1);
                    InterfaceApplianceSession ias6 = launchDesktopSessionProductionTest("Desktop session to occupy digitizer 1", up6, m_szIFaceViewer, m_szConnection, m_szDeviceType, (DSPath)m_vDSPaths.get(0));
                    m_vProductionTestApplianceSessions.add(ias6);
                    Vector vDSPaths6 = new Vector(1);
                    vDSPaths6.add(m_vDSPaths.get(m_vDSPaths.size() - 1));
                    waitForApplianceSessionToStart(ias6);
                    String szTitle = "Testing last channel through digitizer 2";

                    m_frameProductionTest.logThumbnailsLaunched(szTitle);

                    JFrameThumbnail thumb6 = new JFrameThumbnail(m_fLoginDialogParent, szTitle, m_szUser, m_szPassword, m_szIFaceViewer, vDSPaths6, true, this, false);
                    m_vProductionTestThumbnailSessions.add(thumb6);
                }
                break;

            case PRODUCTION_TEST_STATE_FINAL:
                // Final step: close the holding sessions, bring the thumbnail windows forward,
                // show the evaluation dialog and instructions, wait until every thumbnail window
                // is closed, then log the totals.
                m_nProductionTestStateMachine = PRODUCTION_TEST_STATE_COMPLETE;

                // Close down all digitizer sessions
                int nTotalOccupyingSessions = m_vProductionTestApplianceSessions.size();
                for (int nCat = 0; nCat < nTotalOccupyingSessions; nCat++)
                {
                    ((InterfaceApplianceSession)m_vProductionTestApplianceSessions.remove(0)).terminateSession();
                    m_frameProductionTest.logDigitizerOccupyingSessionClosed(nCat + 1);
                }

                //restack the thumbnail windows
                for(int nCat = m_vProductionTestThumbnailSessions.size() - 1 ; nCat >= 0; nCat--) {
                    ((JFrameThumbnail)m_vProductionTestThumbnailSessions.get(nCat)).toFront();
                }

                // Shown modal before the instructions, with a white color argument.
                JDialogProductionTestResult dialogTestInProgress = new JDialogProductionTestResult(null, "TEST READY FOR EVALUATION", Color.white);
                dialogTestInProgress.setModal(true);
                dialogTestInProgress.setVisible(true, true);
                Message.show(null, "The channels have all been tested,\nplease go to each thumbnail view and determine\nwhether all thumbnails have successfully\nbeen viewed and interacted with.\n\nIf they have, then on the Production Test menu\n" +
                    "in each thumbnail window select the PASS menu item.\nOtherwise, select the FAIL menu item");
                // Wait for all of the launched JFrameThumbnail windows to be shut down
                do
                {
                    // Polls every 100 ms. The scan stops at the first window that is still
                    // displayable, so the loop ends only when none is.
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch(InterruptedException e)
                    {
                        // Do nothing
                    }
                    // Loop through all of the thumbnail windows.  If any is still displayed, keep waiting
                    bDone = true;
                    for (int nCat = m_vProductionTestThumbnailSessions.size()-1; nCat >= 0; nCat--)
                    {
                        if (((JFrameThumbnail)m_vProductionTestThumbnailSessions.get(nCat)).isDisplayable())
                        {
                            bDone = false;
                            break;
                        }
                    }
                }
                while (!bDone);
                // Expected window counts: 1 digitizer gives 1, 3 gives 5 and any other count (that
                // is, 2) gives 3, matching the windows the states launch. For 3: all 16, then 0 to
                // 14, 0 to 13, and the last two twice.
                if (m_nNumDigitizers == 1)
                {
                    m_frameProductionTest.logThumbnailWindowsResults(1, m_nProductionTestNumberOfThumbnailResults, m_nProductionTestFailures);
                }
                else
                {
                    if (m_nNumDigitizers == 3)
                    {
                        m_frameProductionTest.logThumbnailWindowsResults(5, m_nProductionTestNumberOfThumbnailResults, m_nProductionTestFailures);
                    }
                    else
                    {
                        m_frameProductionTest.logThumbnailWindowsResults(3, m_nProductionTestNumberOfThumbnailResults, m_nProductionTestFailures);
                    }
                }
                break;
        }
    }

    /**
     * Polls every 100 ms while the session is running and its window is missing or hidden, so it
     * also returns if the session stops. A NullPointerException, for example from a null session,
     * ends the wait early. A fixed 2 s sleep follows in every case.
     */
    private void waitForApplianceSessionToStart(InterfaceApplianceSession ias)
    {
        try
        {
            while ((ias.isSessionRunning()) && ((ias.getApplianceWindow() == null) || (!ias.getApplianceWindow().isVisible())))
            {
                try
                {
                    Thread.sleep(100);
                }
                catch(InterruptedException e)
                {
                    // Do nothing
                }
            }
        }
        catch(NullPointerException npe)
        {
            // Stop waiting
        }

        try
        {
            Thread.sleep(2000);
        }
        catch(InterruptedException e)
        {
            // Do nothing
        }
    }

    /**
     * Records one reviewed thumbnail window: it is logged and counted, and a failed review adds to
     * the failure tally that the FINAL step reports.
     */
    public void thumbnailsResult(String sTitle, boolean bSucceeded)
    {
        m_frameProductionTest.logThumbnailsReviewed(sTitle, bSucceeded);
        m_nProductionTestNumberOfThumbnailResults++;
        if (!bSucceeded)
        {
            m_nProductionTestFailures++;
        }
    }



    /**
     * Connects with avspConnect with error dialogs on, then builds a viewer interface and a
     * session from the streams avspConnect left in the fields. The session constructors read those
     * stream fields, so they must follow a successful connect. Returns null only when the connect
     * fails.
     */
    private InterfaceApplianceSession launchDesktopSessionProductionTest(String sTitle, UsernamePassword up, String szIFaceViewer, String szConnection, String szDeviceType, DSPath dsPath)
    {
        boolean bAVSPConnected;
        InterfaceViewer ifaceviewer;
        InterfaceApplianceSession ias=null;
        // The fourth argument is true when no ifaceviewer class was given.
        bAVSPConnected = avspConnect(dsPath, up, szConnection, szIFaceViewer.length() == 0, true);
        if (!bAVSPConnected)
        {
            return null;
        }

        ifaceviewer = null;
        if (szIFaceViewer.length() == 0)
        {
            // With no class name, a PersistentStorage for the path's address, port and cascade
            // channel serves as the viewer interface.
            ifaceviewer = new PersistentStorage(dsPath.getIPAddress(), dsPath.getPortNumber(), dsPath.getCascadeChannel());
        }
        else
        {
            try
            {
                // We have a valid interface class, launch it
                ifaceviewer = (InterfaceViewer) Class.forName(szIFaceViewer).newInstance();
            }
            catch (Exception e)
            {
                Object[] oJunk1 = new Object[1];
                oJunk1[0] = szIFaceViewer;
                UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES
                    .getString("IDS_Bad_interface_class"), oJunk1));
            }
        }

        // Device type AVSP, in any case, gets both control and video streams; every other type
        // gets a DS session with the control streams and m_encryptValues.
        if (szDeviceType.compareToIgnoreCase("AVSP") == 0)
        {
            ias = new ApplianceSessionAVSP(ifaceviewer, dsPath, sTitle, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo);
        }
        else
        {
            ias = new ApplianceSessionDS(ifaceviewer, dsPath, sTitle, m_disAppliance, m_dosAppliance, m_encryptValues);
        }
        return ias;
    }



    /**
     * Tries each path in order until one connects, then blocks until that session ends. For phase6
     * and exodus it only connects. Other types first free the server from a thumbnail still
     * connecting to it, refuse a path already open in its own window or pending elsewhere,
     * register the path as pending, ask for a login if needed, and call avspConnect. Throws
     * ExceptionRequestFailed on cancel or when no path connects.
     */
    private void desktopMode(String sTitle, UsernamePassword upLogin, String szIFaceViewer, String szConnection, String szDeviceType, Vector vDSPaths) throws ExceptionRequestFailed
    {
        DSPath dsPath = null;
        boolean bBoolean = false;

        boolean bPendingSessionAdded = false;
        Vector vThumbnails;

        try
        {
            // The first path names the progress dialog. The cancel thread starts here and runs
            // alongside the loop until a session is up or the run is cancelled.
            dsPath = (DSPath) vDSPaths.get(0);

            // Show the elapsed time dialog and watch for a user cancel
            ThreadCheckForUserCancel tcfuc = new ThreadCheckForUserCancel(this, dsPath.getDisplayName());

            // Connect to the Appliance.
            for (int ndx = 0; ndx < vDSPaths.size(); ++ndx)
            {
                // Reset for each path, so a result from an earlier path cannot carry over.
                bBoolean = false;
                dsPath = (DSPath) vDSPaths.get(ndx);
                String deviceID = dsPath.getDeviceID();
                if (szDeviceType.compareToIgnoreCase("phase6") == 0)
                {
                    // phase6 and exodus skip the thumbnail, pending-table and login steps, and a
                    // success ends the loop at once.
                    bBoolean = phase6Connect(dsPath);
                    if (bBoolean)
                    {
                        break;
                    }
                }
                else
                {
                    if (szDeviceType.compareToIgnoreCase("exodus") == 0)
                    {
                        bBoolean = exodusConnect(dsPath, upLogin.getUsername());
                        if (bBoolean)
                        {
                            break;
                        }
                    }
                    else
                    {
                        try
                        {
                            // Any thumbnail frame whose panel for this server is still connecting
                            // is paused, and its server menu item and mouse clicks are disabled
                            // while the panel disconnects. Afterwards the frame goes back to its
                            // earlier scan state. Only the first such panel in each frame is
                            // handled.
                            vThumbnails = JFrameThumbnail.getJFrameThumbnailList();
                            for (int nCat = 0; nCat < vThumbnails.size(); nCat++)
                            {
                                JFrameThumbnail ft = (JFrameThumbnail)vThumbnails.elementAt(nCat);
                                JPanelApplianceThumbnailTitle[] aThumbnailTitle = ft.getThumbnailList();
                                for (int nIndex1 = 0; nIndex1 < aThumbnailTitle.length; nIndex1++)
                                {
                                    JPanelApplianceThumbnailTitle jpat = aThumbnailTitle[nIndex1];
                                    if ((jpat.getServerName().equals(dsPath.getServerName())) && (jpat.isConnecting()))
                                    {
                                        // Disconnect the thumbnail that is connecting to this server
                                        showUserCancelDialog(true);
                                        boolean bScanPauseState = ft.isScanPaused();
                                        ft.pauseScan(true);
                                        ft.disableServerMenuItem(dsPath.getServerName());
                                        jpat.enableMouseClicks(false);
                                        jpat.disconnectAppliance();
                                        ft.pauseScan(bScanPauseState);
                                        ft.disableServerMenuItem(null);
                                        jpat.enableMouseClicks(true);
                                        break;
                                    }
                                }
                            }
                        }
                        catch(Exception e)
                        {
                            // Errors while scanning the thumbnails are only logged; the connect
                            // attempt goes on.
                            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
                        }
                        // An existing session for this path inside a thumbnail panel is
                        // disconnected so this one can take over. One in its own window is brought
                        // forward instead, and this request fails.
                        if (ApplianceSessionAVSP.isThisDeviceIDSessionRunning(dsPath))
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) session already exists for path: " + dsPath.toString() + " Exiting program");
                            InterfaceApplianceSession ias = ApplianceSessionAVSP.getSessionFromPath(dsPath);
                            if (ias != null)
                            {
                                if (ias.getApplianceWindow() instanceof JPanelApplianceThumbnailTitle)
                                {
                                    // The session to be shut down is in a thumbnail; disconnect it there
                                    JPanelApplianceThumbnailTitle jpat = (JPanelApplianceThumbnailTitle)ias.getApplianceWindow();
                                    JFrameThumbnail ft = jpat.getThumbnailFrame();
                                    showUserCancelDialog(true);
                                    boolean bScanPauseState = ft.isScanPaused();
                                    ft.pauseScan(true);
                                    ft.disableServerMenuItem(dsPath.getServerName());
                                    jpat.enableMouseClicks(false);
                                    jpat.disconnectAppliance();
                                    ft.pauseScan(bScanPauseState);
                                    ft.disableServerMenuItem(null);
                                    jpat.enableMouseClicks(true);
                                }
                                else
                                {
                                    ApplianceSessionAVSP.bringSessionToForeground(dsPath);
                                    throw new ExceptionRequestFailed("Session for this device ID is already running");
                                }
                            }
                        }

                        // A pending entry with the same key means another connection to this path
                        // is under way. Its dialog is raised and this request fails.
                        Enumeration e1 = m_htPendingConnections.keys();
                        while (e1.hasMoreElements())
                        {
                            //The same device ID already has a pending connection session from the dialog.
                            if (((String) e1.nextElement()).compareTo(dsPath.toString()) == 0)
                            {
                                ((JDialog) m_htPendingConnections.get(dsPath.toString())).toFront();
                                throw new ExceptionRequestFailed("This device ID already has a pending connection session");
                            }
                        }

                        // Add to list of pending connection for thumbnails
                        synchronized ( m_syncConnectionPending )
                        {
                            // Registered before the login prompt. bPendingSessionAdded tells the
                            // finally block to remove the entry if the method leaves before the
                            // flag is cleared.
                            m_htPendingConnections.put(dsPath.toString(), m_dlgElapsed);
                            bPendingSessionAdded = true;

                            // Prompt for login if no user name was given
                            if (upLogin.getUsername().length() == 0)
                            {
                                // The progress dialog hides while the login dialog is up and comes
                                // back afterwards. Cancelling the login throws, and the finally
                                // block removes the pending entry.
                                showUserCancelDialog(false);

                                try
                                {
                                    JDialogLogin ld = new JDialogLogin(m_fLoginDialogParent, RES.getString("IDS_Login"), upLogin);
                                    ld.setModal(true);
                                    ld.setVisible(true);
                                    if (!ld.wasOkPressed())
                                    {
                                        throw new ExceptionRequestFailed("User cancelled login dialog");
                                    }
                                }
                                catch (ExceptionConstructorFailed ecf)
                                {
                                    Trace.logError(TRACE_CONTEXT, ecf.getMessage(), ecf);
                                    throw new ExceptionRequestFailed("Login dialog constructor failed");
                                }
                            }
                            showUserCancelDialog(true);
                        }

                        // Only the last path shows login error dialogs; earlier ones fail silently
                        // so the next path is tried. With 3 paths, only ndx 2 passes true.
                        bBoolean = avspConnect(dsPath, upLogin, szConnection, szIFaceViewer.length() == 0, ndx == vDSPaths.size() - 1);
                        // A cancel during the connect ends the loop; bBoolean is then normally
                        // false, and the code after the loop throws without a message.
                        if (m_bUserCancelled)
                        {
                            closeUserCancelDialog();
                            break;
                        }
                        if (bBoolean)
                        {
                            // A successful login is stored in CachedCredentials before the loop
                            // ends.
                            CachedCredentials.setCredentials(upLogin);
                            break;
                        }

                        // The connection failed, remove item from the pending connections for thumbnails
                        m_htPendingConnections.remove(dsPath.toString());
                        // Clearing the flag keeps the finally block from removing this key a
                        // second time.
                        bPendingSessionAdded = false;
                    }
                }

                // The device connection failed: wait before trying the next path
                try
                {
                    Thread.sleep(CONNECT_WAIT_TIME);
                }
                catch (InterruptedException e)
                {
                }
            }

            // After the loop, dsPath is the last path tried, which on success is the one
            // connected.
            if (bBoolean)
            {
                InterfaceViewer iface = null;

                // The viewer interface is chosen as in launchDesktopSessionProductionTest, but
                // here each class-loading failure tells the user and then throws.
                if (szIFaceViewer.length() == 0)
                {
                    iface = new PersistentStorage(dsPath.getIPAddress(), dsPath.getPortNumber(), dsPath.getCascadeChannel());
                }
                else
                {
                    try
                    {
                        // We have a valid interface class, launch it
                        iface = (InterfaceViewer) Class.forName(szIFaceViewer).newInstance();
                    }
                    catch (ClassNotFoundException e)
                    {
                        Object[] oJunk1 = new Object[1];
                        oJunk1[0] = szIFaceViewer;
                        UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES
                            .getString("IDS_Bad_interface_class"), oJunk1));
                        throw new ExceptionRequestFailed("Class could not be found" + e.getMessage());
                    }
                    catch (IllegalAccessException e)
                    {
                        Object[] oJunk1 = new Object[1];
                        oJunk1[0] = szIFaceViewer;
                        UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES
                            .getString("IDS_Bad_interface_class"), oJunk1));
                        throw new ExceptionRequestFailed("Illegal access exception" + e.getMessage());
                    }
                    catch (InstantiationException e)
                    {
                        Object[] oJunk1 = new Object[1];
                        oJunk1[0] = szIFaceViewer;
                        UserNotification.InvalidParameterMessageBox(MessageFormat.format(RES
                            .getString("IDS_Bad_interface_class"), oJunk1));
                        throw new ExceptionRequestFailed("Instantiation exception" + e.getMessage());
                    }
                }

                // A cancel that arrived after connecting stops the run before a session is built.
                if (m_bUserCancelled)
                {
                    closeUserCancelDialog();
                    throw new ExceptionRequestFailed("User cancelled");
                }

                InterfaceApplianceSession ias;
                if (szDeviceType.compareToIgnoreCase("AVSP") == 0)
                {
                    ias = new ApplianceSessionAVSP(iface, dsPath, sTitle, m_disAppliance, m_dosAppliance, m_disApplianceVideo, m_dosApplianceVideo);
                }
                else
                {
                    ias = new ApplianceSessionDS(iface, dsPath, sTitle, m_disAppliance, m_dosAppliance, m_encryptValues);
                }
                // While registered, a session that closes calls applianceSessionClosing, which
                // marks the run cancelled.
                ias.setNotifyOnClosing(this);

                // Polls every CONNECT_WAIT_TIME ms until ias.isAlive() is false. The first time
                // the window is visible, the progress dialog is disposed and the closing callback
                // removed, so a later normal close no longer counts as a cancel. A cancel before
                // then terminates the session and its window.
                while (ias.isAlive())
                {
                    if (!m_bApplianceSessionRunning)
                    {
                        if ((ias.isSessionRunning()) && (ias.getApplianceWindow() != null) && (ias.getApplianceWindow().isVisible()))
                        {
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
                            m_bApplianceSessionRunning = true;
                            // The dialog is set to null here, so later showUserCancelDialog and
                            // closeUserCancelDialog calls skip it.
                            m_dlgElapsed.setVisible(false);
                            m_dlgElapsed.dispose();
                            m_dlgElapsed = null;
                            ias.removeNotifyOnClosing(this);
                        }

                        else if (m_bUserCancelled)
                        {
                            closeUserCancelDialog();
                            ias.terminateSession();
                            if (ias.getApplianceWindow() != null)
                            {
                                ias.getApplianceWindow().terminate();
                            }
                            // Setting the running flag stops this branch from repeating and ends
                            // the cancel thread's loop.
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
                }
            }
            else
            {
                // No path connected. Unless the user cancelled, the progress dialog is closed and
                // the last address tried is named; either way the method throws.
                if (!m_bUserCancelled)
                {
                    closeUserCancelDialog();
                    // Report the last server that was tried
                    Message.show(null, RES.getString("IDS_No_connection_could_be_established") + dsPath.getIPAddress());
                }
                throw new ExceptionRequestFailed(RES.getString("IDS_Connection_not_established"));
            }
        }
        finally
        {
            // Runs on every exit, including thrown exceptions, so a path registered by this call
            // does not stay in the shared table.
            if(bPendingSessionAdded)
            {
                m_htPendingConnections.remove(dsPath.toString());
            }
        }
    }

    /**
     * <p>
     * Establish a connection with a Phase 6 device..
     */
    private boolean phase6Connect(DSPath dsPath)
    {
        // Uses two sockets. The auth socket serves the DSAuthImpersonator exchange and is closed
        // in finally; the KVM socket stays open through m_dosAppliance and m_disAppliance for the
        // session. Returns true only when dsConnectPhase6 returns encryption values.
        boolean bRetValue = false;
        Socket socketDSAuth = null;
        DataOutputStreamEndian dosDSAuth = null;
        DataInputStreamEndian disDSAuth = null;
        // The label lets a failed authentication leave the try with break. The finally block still
        // closes the auth resources, and the result stays false.
        buildPhase6Socket: try
        {
            InetAddress ipAddress = InetAddress.getByName(dsPath.getIPAddress());

            // open up a socket for dsauth
            socketDSAuth = new Socket(ipAddress, PORT_NUMBER_PHASE6_AUTH);
            Trace.logInfo(TRACE_CONTEXT, "Socket DSAuth connected to: " + socketDSAuth.getInetAddress().getHostAddress().toString());
            BufferedOutputStream bosDSAuth = new BufferedOutputStream(socketDSAuth.getOutputStream());
            BufferedInputStream bisDSAuth = new BufferedInputStream(socketDSAuth.getInputStream());
            dosDSAuth = new DataOutputStreamEndian(bosDSAuth);
            disDSAuth = new DataInputStreamEndian(bisDSAuth, socketDSAuth);

            DSAuthImpersonator dsImpersonator = new DSAuthImpersonator();
            boolean bDSAuthSuccess;

            // Get the local hosts IP address
            String szLocalHostIPAddress = socketDSAuth.getLocalAddress().toString();

            // The local address is passed in InetAddress.toString form, which puts a slash before
            // the literal address.
            bDSAuthSuccess = dsImpersonator.DSConnectAuth(dosDSAuth, disDSAuth, szLocalHostIPAddress, dsPath.getPortNumber(), dsPath.getCascadeChannel());

            if (!bDSAuthSuccess)
            {
                break buildPhase6Socket;
            }

            Socket socketAppliance = new Socket(ipAddress, PORT_NUMBER_PHASE6_KVM);
            socketAppliance.setTcpNoDelay(true);
            // Like the other data sockets here, this one gets TCP_NODELAY and the 32 KB receive
            // buffer.
            socketAppliance.setReceiveBufferSize(INPUT_BUFFER_SIZE);
            Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());
            BufferedOutputStream bosAppliance = new BufferedOutputStream(socketAppliance.getOutputStream());
            BufferedInputStream bisAppliance = new BufferedInputStream(socketAppliance.getInputStream());
            m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
            m_disAppliance = new DataInputStreamEndian(bisAppliance, socketAppliance);

            // Connect to the DS Appliance
            DSConnect dsConnect = new DSConnect();
            // The handshake reads from the new KVM stream but writes through the auth stream, so
            // the auth socket has to stay open until this call returns.
            m_encryptValues = dsConnect.dsConnectPhase6(m_disAppliance, dosDSAuth, dsPath.getPortNumber(), dsPath.getCascadeChannel());
            if (m_encryptValues != null)
            {
                bRetValue = true;
            }
            else
            {
                Trace.logInfo(TRACE_CONTEXT, "(phase6connect) DSConnectAppliance error: " + dsConnect.getLastError());
            }
        }
        catch (IOException e)
        {
            // Socket and handshake I/O errors are logged and the method returns false.
            Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException:" + e.getMessage(), e);
        }
        finally
        {
            // Closes the auth streams and socket on every exit; the KVM streams are left open for
            // the session.
            if (dosDSAuth != null)
            {
                try
                {
                    dosDSAuth.close();
                }
                catch (IOException e1)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e1);
                }
            }

            if (disDSAuth != null)
            {
                try
                {
                    disDSAuth.close();
                }
                catch (IOException e1)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e1);
                }
            }

            if (socketDSAuth != null)
            {
                try
                {
                    socketDSAuth.close();
                }
                catch (IOException e1)
                {
                    Trace.logError(TRACE_CONTEXT, "(phase6connect) IOException", e1);
                }
            }
        }
        return bRetValue;
    }

    /**
     * <p>
     * Establish a connection with a Exodus device.
     */
    private boolean exodusConnect(DSPath dsPath, String username)
    {
        // Opens one socket to the exodus port, stores its streams in the appliance fields and runs
        // dsConnectAppliance with the user name. A rejected handshake shows a not-available
        // message with the connector's last error, while exceptions are only logged. Returns true
        // only when the handshake succeeds.
        boolean bRetValue = false;

        try
        {
            InetAddress ipAddress = InetAddress.getByName(dsPath.getIPAddress());

            Socket socketAppliance = new Socket(ipAddress, PORT_NUMBER_EXODUS);
            socketAppliance.setTcpNoDelay(true);
            socketAppliance.setReceiveBufferSize(INPUT_BUFFER_SIZE);
            Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socketAppliance.getInetAddress().getHostAddress().toString());
            BufferedOutputStream bosAppliance = new BufferedOutputStream(socketAppliance.getOutputStream());
            BufferedInputStream bisAppliance = new BufferedInputStream(socketAppliance.getInputStream());
            m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
            m_disAppliance = new DataInputStreamEndian(bisAppliance, socketAppliance);

            // Connect to the DS Appliance
            DSConnect dsConnect = new DSConnect();
            boolean bRet = dsConnect.dsConnectAppliance(m_dosAppliance, m_disAppliance, dsPath.getPortNumber(), dsPath.getCascadeChannel(), username);
            if (bRet)
            {
                bRetValue = true;
            }
            else
            {
                UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), dsConnect.getLastError());
            }
        }
        catch (UnknownHostException e)
        {
            Trace.logError(TRACE_CONTEXT, "(exodusConnect) UnknownHostException", e);
        }
        catch (IOException e)
        {
            Trace.logError(TRACE_CONTEXT, "(exodusConnect) IOException", e);
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, "(exodusConnect) Exception", e);
        }
        return bRetValue;
    }

    /**
     * Logs in over the control port, then opens the video port. On success, the four stream fields
     * hold the live connection and true is returned. Statuses 1 and 2 reopen the login dialog, the
     * preemptable statuses ask whether to take over and retry, and the rest report the problem and
     * stop. With bDisplayErrorMessage false, any login failure returns false quietly.
     */
    private boolean avspConnect(DSPath dsPath, UsernamePassword upLogin, String szConnection, boolean bIsSingleServerSelected, boolean bDisplayErrorMessage)
    {
        boolean bRetValue = false;
        int nResponse;
        boolean bLoginDialogAccepted = false;
        boolean bRetryLogin = false;

        try
        {
            // Repeats while a preemption retry was accepted, a login dialog was ever accepted, or
            // the user has not cancelled. Failure branches that call closeUserCancelDialog set
            // m_bUserCancelled, which ends the loop unless a login dialog was accepted earlier. In
            // that case the next pass returns false at the cancelled check.
            do
            {
                Socket socketSSL;
                try
                {
                    // On an SSLException the connect is tried once more with the last argument
                    // true, unless the user has already cancelled. A second SSLException returns
                    // false.
                    socketSSL = connectSSLSocket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL, szConnection, false);
                }
                catch (SSLException e)
                {
                    if (m_bUserCancelled)
                    {
                        return false;
                    }
                    try
                    {
                        Trace.logError(TRACE_CONTEXT, "Failed to connectSSL due to SSL exception, trying with DES only", e);
                        socketSSL = connectSSLSocket(dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL, szConnection, true);
                    }
                    catch (SSLException e1)
                    {
                        Trace.logError(TRACE_CONTEXT, "Failed to connectSSL due to SSL exception with DES", e1);
                        return false;
                    }
                }
                BufferedOutputStream bosAppliance = new BufferedOutputStream(socketSSL.getOutputStream());
                BufferedInputStream bisAppliance = new BufferedInputStream(socketSSL.getInputStream());
                // These streams replace any earlier ones in the fields, and the cancel thread
                // closes them if the user presses cancel.
                m_dosAppliance = new DataOutputStreamEndian(bosAppliance);
                m_disAppliance = new DataInputStreamEndian(bisAppliance, socketSSL);

                AVSPStatus avspStatus = new AVSPStatus();

                // Once the authentication is initiated, if the entire conversation doesn't
                //   end in 30 seconds, we're going to assume that something went wrong.
                socketSSL.setSoTimeout(1000 * 30);
                // The status, both random values and the other user's name come back in
                // avspStatus. bRetryLogin is true only on an attempt that follows the user
                // agreeing to preempt.
                DSConnect.dsConnectApplianceAVSP(m_dosAppliance, m_disAppliance, dsPath, upLogin.getUsername(), upLogin.getPassword(), bRetryLogin, avspStatus);
                // A timeout of 0 puts reads back to blocking with no limit for the session.
                socketSSL.setSoTimeout(0);

                int nLoginStatus = avspStatus.getLoginStatus();

                // Status 0 means the login succeeded; every other value is a failure code handled
                // below.
                if (nLoginStatus == 0)
                {
                    // make the video socket connection
                    Socket socketVideo = new Socket(InetAddress.getByName(dsPath.getIPAddress()), PORT_NUMBER_AVSP_VIDEO);
                    socketVideo.setTcpNoDelay(true);
                    socketVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);
                    Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: " + socketVideo.getInetAddress().getHostAddress().toString());
                    BufferedOutputStream bosVideo = new BufferedOutputStream(socketVideo.getOutputStream());
                    BufferedInputStream bisVideo = new BufferedInputStream(socketVideo.getInputStream());
                    m_dosApplianceVideo = new DataOutputStreamEndian(bosVideo);
                    m_disApplianceVideo = new DataInputStreamEndian(bisVideo, socketVideo);
                    socketVideo.setSoTimeout(1000 * 30);
                    // The video handshake uses both random values from the login exchange, so it
                    // can only follow a successful login. It runs under its own 30 s read timeout.
                    boolean bConnected = DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo, m_disApplianceVideo, avspStatus.getClientRandom(),avspStatus.getApplianceRandom());

                    if (bConnected)
                    {
                        socketVideo.setSoTimeout(0);
                        bRetValue = true;
                        // A cancel that arrived during the handshakes discards the working
                        // connection and returns false.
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
                        return bRetValue;
                    }
                    else
                    {
                        // The video DS connection failed, cleanup and report the failure
                        m_dosAppliance.close();
                        m_disAppliance.close();
                        m_dosApplianceVideo.close();
                        m_disApplianceVideo.close();
                        return false;
                    }

                }
                else
                {
                    // A failed login closes the control connection before any prompt, so each
                    // retry opens a new socket.
                    m_dosAppliance.close();
                    m_disAppliance.getSocket().close();
                    m_disAppliance.close();
                    if (m_bUserCancelled)
                    {
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
                        return false;
                    }
                    // With no dialog shown, desktopMode can go on to the next path.
                    if (!bDisplayErrorMessage)
                    {
                        // Suppress the error message box.
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
                        return false;
                    }
                    switch (nLoginStatus)
                    {
                        // Invalid user name: the login dialog is given upLogin, and on OK the loop
                        // reconnects using upLogin. Cancel closes the progress dialog, which ends
                        // the loop.
                        case 1:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
                            bRetryLogin = false;
                            // The progress dialog is hidden while the message and the login dialog
                            // are up, and shown again only after OK.
                            showUserCancelDialog(false);

                            Message.show(m_fLoginDialogParent, (RES.getString("IDS_Invalid_UserName")));
                            JDialogLogin ld = new JDialogLogin(m_fLoginDialogParent, RES.getString("IDS_Login"), upLogin);
                            ld.setModal(true);
                            ld.setVisible(true);
                            if (ld.wasOkPressed())
                            {
                                bLoginDialogAccepted = true;
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bRetryLogin = false;
                            }
                            break;

                        // Same handling as status 1, for an invalid password.
                        case 2:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID PASSWORD returned by appliance");
                            bRetryLogin = false;
                            showUserCancelDialog(false);

                            Message.show(m_fLoginDialogParent, (RES.getString("IDS_InvalidPassword")));

                            JDialogLogin ldPwd = new JDialogLogin(m_fLoginDialogParent, RES.getString("IDS_Login"), upLogin);
                            ldPwd.setModal(true);
                            ldPwd.setVisible(true);
                            if (ldPwd.wasOkPressed())
                            {
                                bLoginDialogAccepted = true;
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                                bRetryLogin = false;
                            }
                            break;

                        // Statuses 3, 4, 5, 7, 8, 9, 10, 12, 13 and the default end the attempt:
                        // the progress dialog is closed, which marks the run cancelled, and the
                        // reason is shown.
                        case 3:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_Access_Denied"));
                            break;

                        case 4:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewingChannelInUse(dsPath.getDisplayName(), RES.getString("IDS_Channel_In_Use"), avspStatus.getUserName());
                            break;

                        case 5:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_Not_Found"));
                            break;

                        // Preemptable: the user's answer becomes bRetryLogin. Yes shows the
                        // progress dialog again and flags the next attempt as a retry; no closes
                        // it and ends the loop.
                        case 6:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);

                            bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(), avspStatus.getUserName(), bIsSingleServerSelected);
                            if (bRetryLogin)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }

                            break;

                        case 7:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_In_Use_By_Local_User"));
                            break;

                        case 8:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_All_Channels_In_Use"));
                            break;

                        case 9:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Insufficient_Access_Rights"));
                            break;

                        case 10:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_User_Locked_Out"));
                            break;
                        // Like status 6, but the message names the local port instead of a user.
                        case 11:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);
                            bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(), RES.getString("IDS_Switch_Local_Port"),
                                bIsSingleServerSelected);

                            if (bRetryLogin)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }

                            break;

                        case 12:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_In_Use_By_Exclusive_Local_User"));
                            break;

                        case 13:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Channel_Upgrade_In_Progress"));
                            break;

                        // Ends the attempt with a formatted message naming the user who holds the
                        // channel.
                        case 18:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
                            bRetryLogin = false;

                            closeUserCancelDialog();
                            String szTitle = MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), BrandNaming.getServerName(false, true));

                            String szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_WITH_REASON"), (new Object[]
                            { dsPath.getDisplayName(), MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_BY"), new Object[]
                            { avspStatus.getUserName() }), }));

                            JOptionPane.showMessageDialog(null, szMessage, szTitle, JOptionPane.INFORMATION_MESSAGE);
                            break;

                        // Preemptable, asked with a fixed-size yes/no dialog; statuses 21, 53 and
                        // 54 follow the same pattern.
                        case 19:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);

                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_BY"), (new Object[]
                            { avspStatus.getUserName() }));
                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), (new Object[]
                            { dsPath.getDisplayName(), szMessage }));

                            szTitle = MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), BrandNaming.getServerName(bIsSingleServerSelected, true));

                            nResponse = JOptionPaneFixedSize.showConfirmDialog(null, szMessage, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                            bRetryLogin = (nResponse == JOptionPane.YES_OPTION);

                            if (bRetryLogin)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        // Ends the attempt with a formatted message that gives the local user as
                        // the reason.
                        case 20:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            szTitle = MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), BrandNaming.getServerName(false, true));

                            szMessage = MessageFormat
                                .format(RES.getString("IDS_CHANNEL_IN_USE_WITH_REASON"), (new Object[]
                                { dsPath.getDisplayName(), RES.getString("IDS_Channel_In_Use_By_Local_User"), }));

                            JOptionPane.showMessageDialog(null, szMessage, szTitle, JOptionPane.INFORMATION_MESSAGE);
                            break;

                        case 21:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
                            showUserCancelDialog(false);

                            szMessage = RES.getString("IDS_Channel_In_Use_By_Local_User");
                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), (new Object[]
                            { dsPath.getDisplayName(), szMessage }));

                            szTitle = MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), BrandNaming.getServerName(bIsSingleServerSelected, true));

                            nResponse = JOptionPaneFixedSize.showConfirmDialog(null, szMessage, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                            bRetryLogin = (nResponse == JOptionPane.YES_OPTION);

                            if (bRetryLogin)
                            {
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        // Like status 11, but on yes the progress dialog is replaced by a
                        // preemption wait dialog built from the appliance's timeout and whether
                        // the other side may reject. The flag records a local-user preemption for
                        // status 52.
                        case 50:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);
                            bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(), RES.getString("IDS_Switch_Local_Port"),
                                    bIsSingleServerSelected);

                            if (bRetryLogin)
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption(null, RES.getString("IDS_Switch_Local_Port"), avspStatus.canOtherUserRejectPreemption(),
                                        avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        // Same as 50 for a remote user, whose name is shown; the flag is cleared.
                        case 51:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);

                            bRetryLogin = UserNotification.ServerNotAvailableCanBePreempted(dsPath.getDisplayName(), avspStatus.getUserName(), bIsSingleServerSelected);
                            if (bRetryLogin)
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.canOtherUserRejectPreemption(),
                                        avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        // Rejected preemption: the message names the local port or the other user,
                        // depending on the flag set by the earlier 50-series status.
                        case 52:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();

                            Object[] messageArguments;
                            if (m_bLocalUserUsingChannelWeArePreempting)
                            {
                                messageArguments = new Object[2];
                                messageArguments[0] = RES.getString("IDS_Switch_Local_Port_Cap");
                                messageArguments[1] = dsPath.getDisplayName();
                            }
                            else
                            {
                                messageArguments = new Object[2];
                                messageArguments[0] = avspStatus.getUserName();
                                messageArguments[1] = dsPath.getDisplayName();
                            }
                            JOptionPane.showMessageDialog(null, MessageFormat.format(RES.getString("IDS_PREEMPTION_REJECTED"), messageArguments),
                                RES.getString("IDS_PREEMPTION_REJECTED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                            break;

                        // Like 19, but on yes it switches to the preemption wait dialog and marks
                        // a local-user preemption.
                        case 53:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = true;
                            showUserCancelDialog(false);

                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_BY"), (new Object[]
                            { avspStatus.getUserName() }));
                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), (new Object[]
                            { dsPath.getDisplayName(), szMessage }));

                            szTitle = MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), BrandNaming.getServerName(bIsSingleServerSelected, true));

                            nResponse = JOptionPaneFixedSize.showConfirmDialog(null, szMessage, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                            bRetryLogin = (nResponse == JOptionPane.YES_OPTION);

                            if (bRetryLogin)
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption(null, RES.getString("IDS_Switch_Local_Port"), avspStatus
                                    .canOtherUserRejectPreemption(), avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        // Same as 53 for a remote user; the flag is cleared.
                        case 54:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
                            m_bLocalUserUsingChannelWeArePreempting = false;
                            showUserCancelDialog(false);

                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_BY"), (new Object[]
                            { avspStatus.getUserName() }));
                            szMessage = MessageFormat.format(RES.getString("IDS_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), (new Object[]
                            { dsPath.getDisplayName(), szMessage }));

                            szTitle = MessageFormat.format(RES.getString("IDS_Server_Not_Available_For_Viewing_Title"), BrandNaming.getServerName(bIsSingleServerSelected, true));

                            nResponse = JOptionPaneFixedSize.showConfirmDialog(null, szMessage, szTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);

                            bRetryLogin = (nResponse == JOptionPane.YES_OPTION);

                            if (bRetryLogin)
                            {
                                m_dlgElapsed = new JDialogWaitingForPreemption(null, avspStatus.getUserName(), avspStatus.canOtherUserRejectPreemption(),
                                        avspStatus.getPreemptionTimeout());
                                showUserCancelDialog(true);
                            }
                            else
                            {
                                closeUserCancelDialog();
                            }
                            break;

                        // Any status not listed, such as 14 to 17 or 22 to 49, is reported as an
                        // unknown error and ends the attempt.
                        default:
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default (unknown) returned by appliance");
                            bRetryLogin = false;
                            closeUserCancelDialog();
                            UserNotification.ServerNotAvailableForViewing(dsPath.getDisplayName(), RES.getString("IDS_Unknown_error"));
                            break;
                    }
                }
            } while (bRetryLogin || bLoginDialogAccepted || !m_bUserCancelled);
        }
        catch (Exception e)
        {
            // Exceptions that reach here are logged and the method returns false.
            Trace.logError(TRACE_CONTEXT, "asvpConnect error", e);
        }
        return bRetValue;
    }

    /**
     * Returns a plain socket for connection type AVSP-CLEAR (any case). Otherwise it wraps a new
     * plain socket with SSLHelper.createSSLSocket, passing a 30 s timeout and null for the last
     * three arguments. TCP_NODELAY is set in both cases.
     */
    private Socket connectSSLSocket(String szAddr, int nPort, String szConnection, boolean bForceDESOnly) throws IOException, SSLException, ExceptionRequestFailed
    {
        Socket socket = null;
        if (szConnection.compareToIgnoreCase("AVSP-CLEAR") == 0)
        {
            InetAddress ipAddress = InetAddress.getByName(szAddr);
            socket = new Socket(ipAddress, nPort);
        }
        else
        {
            socket = SSLHelper.createSSLSocket(new Socket(szAddr, nPort), szAddr, nPort, 30 * 1000, null, null, null);
        }
        socket.setTcpNoDelay(true);
        Trace.logInfo(TRACE_CONTEXT, "Socket connected to: " + socket.getInetAddress().getHostAddress().toString());
        return socket;
    }

    /**
     * This subclass of Thread looks for a user cancel
     */
    private static class ThreadCheckForUserCancel extends Thread
    {
        /**
         * The outer viewer whose dialog and flags this thread reads and writes.
         */
        private final videoViewer owner;

        /**
         * Creates the progress dialog on the owner with its cancel button enabled and starts the
         * thread, so m_dlgElapsed is set before desktopMode continues.
         */
        public ThreadCheckForUserCancel(videoViewer owner, String szDisplayName)
        {
            this.owner = owner;
            Object[] oJunk = new Object[1];
            oJunk[0] = szDisplayName;
            String szElapsedMessage = MessageFormat.format(RES.getString("IDS_ElapsedTime_Msg"), oJunk);
            owner.m_dlgElapsed = new JDialogElapsedTime(null, RES.getString("IDS_ElapsedTime_Title"), szElapsedMessage);
            owner.m_dlgElapsed.setEnableCancelButton(true);
            start();
        }

        /**
         * Every 100 ms reads the cancel button. A press sets m_bUserCancelled, disables the button
         * and closes the owner's control streams. The loop stops when the dialog is no longer
         * displayable, the user has cancelled, or a session is running. Any exception, for example
         * from a stream or dialog that is null, is logged and ends the thread.
         */
        public void run()
        {
            try
            {
                do
                {
                    try
                    {
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e)
                    {
                    }

                    if (!owner.m_bUserCancelled)
                    {
                        owner.m_bUserCancelled = owner.m_dlgElapsed.checkCancelButton();
                        if (owner.m_bUserCancelled)
                        {
                            owner.m_dlgElapsed.setEnableCancelButton(false);
                            Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                            owner.m_disAppliance.close();
                            owner.m_dosAppliance.close();
                        }
                    }
                }
                while (owner.m_dlgElapsed.isDisplayable() && !owner.m_bUserCancelled && !owner.m_bApplianceSessionRunning);
            }
            catch (Exception e)
            {
                Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + e.getMessage());
            }
            // The exit log records both flags, showing whether a cancel or a running session ended
            // the loop.
            Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + owner.m_bUserCancelled + " m_bApplianceSessionRunning:" + owner.m_bApplianceSessionRunning);
        }
    }

    /**
     * Also sets m_bUserCancelled, so every caller, including failure paths that are not user
     * cancels, ends the waits that poll that flag.
     */
    private void closeUserCancelDialog()
    {
        Trace.logInfo(TRACE_CONTEXT, "(videoViewer closeUserCancelDialog)");
        m_bUserCancelled = true;
        if (m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(false);
            m_dlgElapsed.dispose();
        }
    }

    /**
     * Does nothing when m_dlgElapsed is null. In desktop mode it is created by
     * ThreadCheckForUserCancel before any call here.
     */
    private void showUserCancelDialog(boolean bVisible)
    {
        if (m_dlgElapsed != null)
        {
            m_dlgElapsed.setVisible(bVisible);
        }
    }

    /**
     * Starts logging if it is not already on, then runs the whole workflow inside the constructor.
     * For a command-line start it then stops logging and calls System.exit(0); otherwise it just
     * returns.
     */
    public static void launch(String[] args, Frame f)
    {
        if (!Trace.isTraceEnabled())
        {
            // start logging to the default log file, file name and directory
            Trace.startLogging(null);
        }

        new videoViewer(args, f);

        System.gc();

        if (m_bStartedFromCommandLine)
        {
            Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
            Trace.stopLogging();
            System.exit(0);
        }
        else
        {
            Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
        }
    }

    /**
     * Closing callback registered in desktopMode, so a session that closes before its window shows
     * is treated as a cancel.
     */
    public void applianceSessionClosing()
    {
        closeUserCancelDialog();
    }

    /**
     * <p>
     * This is the main method.
     *
     * @param args - arguments
     */
    public static void main(String args[])
    {
        // Uses the platform look and feel. If it cannot be set, the error is logged and nothing is
        // launched.
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        }
        catch (Exception e)
        {
            Trace.logError(TRACE_CONTEXT, e.getMessage(), e);
            return;
        }

        // No parent frame, so dialogs and thumbnail frames are created without an owner.
        launch(args, null);
    }
}
