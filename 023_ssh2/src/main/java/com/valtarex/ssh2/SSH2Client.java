package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Credentials;
import com.valtarex.lib.util.Message;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * This class is used to establish and maintain an SSH2 Connection with a remote SSH2 server communicating with tcp native sockets.
 */
public class SSH2Client {
    /**
     * Create Resource Bundle for parameterization
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.ssh2.Res");


   /**
    * Create parent frame for messagebox and dialogboxes
    */
    public Frame m_fParent;
    /**
     * Most configuration fields are static, so every SSH2Client instance in the process shares the
     * same address, ports, range and credentials.
     */
    protected static final int DEFAULT_TCP_PORT = 49152;
    protected static final int DEFAULT_END_RANGE = 49252;
    protected static boolean m_bCommandLine = false;
    protected static final String PROPERTIES_FILE = "properties.ssh";
    protected static final int OPERATOR_CANCELLED = 0;
    protected static String m_szCpsAddress = "";
    protected static String m_szLocalIpAddress = "";
    protected static int m_nSSH2Port = 22;
    protected static String SSH2_SERVER_PORT = m_nSSH2Port + "";
    protected static String DEFAULT_PORT_RANGE = "49152-49252";
    protected static String m_szSSH2Port = "";
    protected static String m_szUsername = "";
    protected static String m_szPassword = "";
    protected static String m_szKeyFile = "";
    protected static String m_szPassPhrase = "";
    protected static int m_nRemoteTunnelPort = 23;
    protected static String m_szRemoteTunnelPort = "";
    /**
     * Holds the port found by the last getLocalTcpPort call and also serves as the scan cursor
     * inside it.
     */
    protected static int m_nLocalTunnelPort = DEFAULT_TCP_PORT;
    protected static String m_szLocalTunnelPortRange = "";
    protected static int m_nEndRange = DEFAULT_END_RANGE;
    protected static int m_nAmountOfTunnels = 1;
    protected static String m_szAuthType = "";
    public StartSSH2 m_startSSH2;
    protected static Credentials m_userCredentials = new Credentials();
    protected JDialogElapsedTime m_jdetStatus = null;
    protected static String m_szUsageMessage = "";
    Thread m_threadStartSSH2 = null;
    protected int m_nConnectionStatus = 1; //Assume Connected
    protected int m_nTunnels = 0;
    boolean m_bUserCancel = false;
    String m_szProductName = "";

    /**
     * Constructor for SSH2Client object
     *
     * @param parent frame of messagebox and dialogboxes that are invoked
     * @param szHost is the address of the Remote SSH2 server that is to be connected to. dotted notation is used
     * @param nPort is the remote tcp port number that is the target of the SSH tunnel
     * @param statusDialog JDialogElapsedTime instance of connection status box
     * @exception ExceptionConstructorFailed - May be thrown during construction
     */
    public SSH2Client(Frame parent, String szHost, int nPort, JDialogElapsedTime statusDialog) throws ExceptionConstructorFailed {

        Trace.logInfo("SSH2Client", "Unit Address and port to SSH2 are " + szHost + ":" + nPort);
        //keep the parent frame
        m_fParent = parent;

        //Save the SSH2 Server Address
        m_szCpsAddress = szHost;

        //Save the remote port for SSH2 Tunnel target
        m_nRemoteTunnelPort = nPort;

        //Grab the status dialog object
        m_jdetStatus = statusDialog;
        m_jdetStatus.setTitle(res.getString("IDS_Please_Wait"));
        m_jdetStatus.setMessage(res.getString("IDS_Launching_"));
        m_jdetStatus.setEnableCancelButton(true);
        m_jdetStatus.addListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        m_jdetStatus.setVisible(false);
                        // Drops StartSSH2 only once it has flagged its own cancel, so the woken
                        // startSSH2Client takes the path that returns this client's status.
                        if ((null != m_startSSH2) && (m_startSSH2.m_bCancel)) {
                            m_startSSH2 = null;
                        }
                        m_bUserCancel = true;

                        // Both this client's status and StartSSH2's status are set to 0 before
                        // notifying, so whichever path the waiter takes reports the cancel.
                        m_nConnectionStatus = OPERATOR_CANCELLED;
                        if (null != m_startSSH2) {
                            m_startSSH2.m_nConnectionStatus = OPERATOR_CANCELLED;
                        }
                        // notifyAll needs this client's monitor. This is the same object
                        // startSSH2Client waits on.
                        synchronized (SSH2Client.this) {
                            SSH2Client.this.notifyAll();
                        }
                        stopSSH2Client();
                    }
                });
        showStatusDialog(true);
        if ((null == szHost) || (szHost.length() < 1)) {
            throw new ExceptionConstructorFailed("Invalid IP Address");
        }

        //Was a valid destination port number specified?
        if ((nPort <= 0) || (nPort > 65535)) {
            throw new ExceptionConstructorFailed("Invalid Telnet Server destination port number");
        }
    }


    /**
     * This routine must be called by the application to establish ssh tunnels to the remote SSH server and
     * obtain port number that is to be used for the telnet port number. This is an application launching a
     * telnet client. This routine is called prior to the launch of a telnet client.
     * This routine uses its parent frame to display messageboxes and dialog boxes in cases where errors have
     * occurred
     *
     * @return the port number that SSH2 tunnel was established with and subsequently the port number that
     * needs to be used for a telnet client, zero if cancelled or no port is available, otherwise the
     * connection status
     */
    public int startSSH2Client() throws IOException {
        Trace.logInfo("SSH2Client", "startSSH2Client() starting");

        //obtain a local TCP port that is available for use as a local TCP port for the SSH tunnel
        m_nLocalTunnelPort = getLocalTcpPort();

        //zero means no port available
        if (m_nLocalTunnelPort == 0) {
            String szError = res.getString("IDS_Unable_to_login");
            showStatusDialog(false);
            Message.show(m_fParent, szError);
            return m_nLocalTunnelPort;
        }

        Trace.logInfo("SSH2Client", "startSSH2Client() checking credentials");
        // Works on a clone so that later changes to these credentials, for example from the login
        // dialog, do not alter the cache.
        m_userCredentials = (Credentials) CachedCredentials.getAllCredentials().clone();
        if (m_bCommandLine) {
            //override CachedCredentials if username and password were passed via command line
            m_userCredentials.setUsernamePassword(m_szUsername, m_szPassword);
        } else {
            //check to see if credentials already exist
            if (0 == CachedCredentials.getUsername().length()) {
                try {
                    showStatusDialog(false);
                    promptOperator("");
                    showStatusDialog(true);
                }
                catch (Exception e) {
                    Trace.logInfo("SSH2Client", "startSSH2Client() - Operator cancelled user-login prompt");
                    // promptOperator throws both on cancel and when the dialog cannot be built.
                    // Either way this is reported as a cancel (0).
                    return OPERATOR_CANCELLED;
                }
            } else {
                m_userCredentials = (Credentials) CachedCredentials.getAllCredentials().clone();
            }
        }

        // possible that the operator hit cancel while having windows system modal
        // want to immediately return because the JDialog has closed.
        if (true == m_bUserCancel) {
            return OPERATOR_CANCELLED;
        }

        Trace.logInfo("SSH2Client", "startSSH2Client() starting ssh thread");
        m_threadStartSSH2 = new Thread(new Runnable() {
            public void run() {
                Trace.logInfo("SSH2Client", "threadStartSSH2 " + m_szCpsAddress + " " + m_nSSH2Port + " " +
                              m_userCredentials.getUsername() + " " +
                              m_nRemoteTunnelPort + " " + m_nLocalTunnelPort);
                try {
                    m_startSSH2 = new StartSSH2(m_fParent, SSH2Client.this, m_szCpsAddress, m_nSSH2Port,
                                                   m_userCredentials.getUsername(),
                                                   m_userCredentials.getPassword(),
                                                   (String) m_userCredentials.getAttribute("Ssh2PrivateKey"),
                                                   (String) m_userCredentials.getAttribute("Ssh2PassPhrase"), m_nRemoteTunnelPort, m_nLocalTunnelPort, m_nAmountOfTunnels);
                    Trace.logInfo("SSH2Client", "threadStartSSH2 after StartSSH2 object build" + m_szCpsAddress + " " +
                                  m_nSSH2Port + " " + m_userCredentials.getUsername() +
                                  " " + m_nRemoteTunnelPort + " " + m_nLocalTunnelPort);
                }
                catch (Exception e) {
                    Trace.logError("SSH2Client",
                                   "StartSSH2 Constructor failure", e);
                    synchronized (SSH2Client.this) {
                        if (!m_bUserCancel) {
                            m_nConnectionStatus = StartSSH2.FAILURE;
                        }
                        SSH2Client.this.notifyAll();
                    }
                    return;
                }
                try {
                    Trace.logInfo("SSH2Client", "startSSH2Thread calling buildSSH2Connection");
                    m_startSSH2.buildSSH2Connection();
                }
                catch (Exception e) {
                    Trace.logError("SSH2Client",
                                   "buildSSH2Connection() failure", e);
                }
            }
        }, "StartSSH2 Thread");

        Trace.logInfo("SSH2Client", "startSSH2Client() waiting for StartSSH2 object to end");
        synchronized (this) {
            m_threadStartSSH2.start();
            try {
                // Blocks until some thread calls notifyAll on this client: the cancel listener,
                // promptOperator or stopSSH2Client. The connection thread's StartSSH2 also holds a
                // reference to this client. A single wait with no condition loop means any notify,
                // including a cancel, ends the wait.
                this.wait();
            }
            catch (InterruptedException ex) {
                Trace.logError("SSH2Client", "startSSH2Client: Interrupted Exception received",
                               ex);
            }
        }
        Trace.logInfo("SSH2Client", "startSSH2Client() no longer waiting StartSSH2 object.");
        Trace.logInfo("SSH2Client", "Return value is " + m_nLocalTunnelPort);
        // When StartSSH2 was built, its status wins unless the user cancelled. When it is null
        // (construction failed or it was cleared after a cancel), this client's own status is
        // returned: -1 after a failed construction, 0 after a cancel.
        if (null != m_startSSH2) {
            m_szLocalIpAddress = m_startSSH2.getLocalAddress();
            synchronized (m_startSSH2) {
                // Reads the status under the StartSSH2 monitor so a concurrent status update is
                // seen as a whole.
                if (m_startSSH2.m_nConnectionStatus != OPERATOR_CANCELLED && !m_bUserCancel) {
                    return m_startSSH2.m_nConnectionStatus;
                }
            }
            // A user cancel overrides the allocated port so callers get 0, the same value as "no
            // port available".
            if (m_bUserCancel) {
                m_nLocalTunnelPort = OPERATOR_CANCELLED;
            }
            return m_nLocalTunnelPort;
        } else {
            return m_nConnectionStatus;
        }
    }


    /**
     * An empty address, whether unset or not yet read from StartSSH2, is reported as null.
     */
    public String getLocalHost() {
        if (m_szLocalIpAddress.length() == 0) { return null; }
        return m_szLocalIpAddress;
    }


    /**
     * Test Harness - Open an SSH2 Connection from the command line.
     *
     * @param args String[] containing command line arguments "address=" -> server address, "username=" -> Username for SSH login,
     * "password=" -> Password for SSH login, "remoteport=" -> Host port number
     */
    public static void main(String[] args) {

        m_szUsageMessage =
                "Usage: <address=> [<ssh2port=>] <localportrange=> <remoteport=> [<username=>] [<password=>] [<keyfile=>] [<passphrase=>] [<authtype=>]";

        m_bCommandLine = true;
        try {

            // Accepts between 1 and 9 arguments, one per optional key in the usage text. Usage
            // errors exit with status 0.
            if ((args.length > 9) || (args.length <= 0)) { //too many or too few command line args
                System.out.println("Syntax Error:");
                System.out.println(m_szUsageMessage);
                System.exit(0);
            }
            else {
                evaluateArguments(args);

                String[] szAuhTypes = { "", "pw", "key", "key|pw", "pw|key", "key&pw", "pw&key" };

                verifyAuthType(); // Determine if the correct amount of arguments was passed for the type of authentication requested

                //Build the status dialog
                int index = 0;   // not used

                JDialogElapsedTime dlgElapsedTime = new JDialogElapsedTime(null, res.getString("IDS_Launch_SSH2_Client"),
                                                                         res.getString("IDS_Launching_"));

                int tunnelPort;
                // Throws NumberFormatException for a non-numeric remoteport. The catch below then
                // exits with -1.
                int remotePort = Integer.parseInt(m_szRemoteTunnelPort);
                m_nSSH2Port = Integer.parseInt(m_szSSH2Port);
                SSH2Client dbgSSH2Client = new SSH2Client(new JFrame(), m_szCpsAddress, remotePort, dlgElapsedTime);
                tunnelPort = dbgSSH2Client.startSSH2Client();
                System.out.println("SSH2 Tunnel Port is " + tunnelPort);
                System.out.println("Local Host IP Address is " + dbgSSH2Client.getLocalHost());
                System.out.println("USERNAME CREDENTIALS=" + CachedCredentials.getUsername());
                System.out.println("PASSWORD CREDENTIALS=" + CachedCredentials.getPassword());

                // A tunnel port of 0 or less ends the process with that value as the exit code.
                if (tunnelPort > 0) {
                }
                else {
                    System.exit(tunnelPort);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }
    }

    /**
     * Only the listed auth types are checked. An empty or unknown type passes without any
     * requirement.
     */
    protected static void verifyAuthType() {
       if (m_szAuthType.compareTo("pw") == 0 && m_szPassword.length() == 0) {
          System.out.println("Password Required");
          System.exit(0);
       }
       if (m_szAuthType.compareTo("key") == 0) {
          if (m_szKeyFile.length() == 0) {
             System.out.println("KeyFile Required");
             System.exit(0);
          }
          if (m_szPassPhrase.length() == 0) {
             System.out.println("KeyFile requires a PassPhrase");
             System.exit(0);
          }
       }
       if (m_szAuthType.compareTo("key|pw") == 0 || m_szAuthType.compareTo("pw|key") == 0) {
          if (m_szPassword.length() == 0 && m_szKeyFile.length() == 0) {
             System.out.println("Password or KeyFile and PassPhrase required");
             System.exit(0);
          }
          if (m_szKeyFile.length() > 0 && m_szPassPhrase.length() == 0) {
             System.out.println("KeyFile requires a PassPhrase");
             System.exit(0);
          }
       }
       // Exits only when password, key file and passphrase are all empty.
       if ((m_szAuthType.compareTo("pw&key") == 0 || m_szAuthType.compareTo("key&pw") == 0)) {
          if (m_szPassword.length() == 0 && m_szKeyFile.length() == 0  && m_szPassPhrase.length() == 0) {
             System.out.println("Password and KeyFile/PassPhrase required");
             System.exit(0);
          }
       }
    } // end of void verifyAuthType()


    /**
     * Returns the position of the value in the array, or 1 when it is not present.
     */
    protected static int getAuthType(String[] arr, String value) {
       int authtype = 1;
       for (int i=0; i<arr.length; i++) {
          if (arr[i].compareTo(value) == 0) {
             return i;
          }
       }
       return authtype;
    } // end of int getAuthType


    public int getOpenTunnels() {
        return m_nTunnels;
    }


    /**
     * Needs a started StartSSH2 connection. Each call scans the local range again from its start,
     * and the count only rises when StartSSH2 reports a port above 0.
     */
    public synchronized int openTunnel(int port) {
        int portUsed = 0;
        int localHostPort = getLocalTcpPort();
        portUsed = m_startSSH2.createTunnel(localHostPort, port);
        if (portUsed > 0) {
            m_nTunnels++;
        }
        return portUsed;
    }


    public synchronized void closeTunnel(int nLocalPort) {
        if (m_startSSH2 != null) {
            m_startSSH2.closeTunnel(nLocalPort);
            // The count goes down for every close while a connection exists, whether or not that
            // port had been counted as open.
            m_nTunnels--;
        }
    }


    /**
     * Returns a local TCP port that can be used for the local termination point of the SSH2 tunnel.
     * The port is allocated from a reserved range of socket numbers and the first available is returned.
     * If no socket is available in this range, zero is returned.
     *
     * @return integer representing TCP port number that can be used for the SSH2 tunnel termination
     */
    protected int getLocalTcpPort() {
        String rangeStart;
        String rangeEnd;
        String line;

        // read through the properties file until the end of file is reached.
        try {
            // A range from the command line takes precedence over the properties file in the
            // user's home directory.
            if (m_szLocalTunnelPortRange.length() != 0) {
                //local port range has been supplied via the command line
                rangeStart = m_szLocalTunnelPortRange.substring(0,m_szLocalTunnelPortRange.indexOf("-"));
                rangeEnd = m_szLocalTunnelPortRange.substring(m_szLocalTunnelPortRange.indexOf("-") + 1);
                m_nLocalTunnelPort = Integer.parseInt(rangeStart);
                m_nEndRange = Integer.parseInt(rangeEnd);
            } else {
                //local port range is in the properties file in the user's home directory.
                //now open the properties file for SSH
                String szFileName = System.getProperty("user.home") +
                                System.getProperty("file.separator")+"properties.ssh";
               File fProperties = new File(szFileName);
               if (true == fProperties.exists() && true == fProperties.canRead()) {
                  BufferedReader brReader = new BufferedReader(new FileReader(fProperties));
                  line = "";
                  while ( (line = brReader.readLine().trim())!=null )
                  {
                     if( (line.indexOf("LocalPortRange")) == 0 ){
                           // skip the key and its one-character separator
                           rangeStart = line.substring(15);
                           rangeEnd = rangeStart.substring(rangeStart.indexOf("-") + 1);
                           rangeStart = rangeStart.substring(0,rangeStart.indexOf("-"));
                           m_nLocalTunnelPort = Integer.parseInt(rangeStart);
                           m_nEndRange = Integer.parseInt(rangeEnd);
                     }
                  }
               } //end if PROPERTIES_FILE exists
            } //end else get local port range from properties file
        } //end try to parse through properties file
        catch (Exception e) {
            // Any parse or read failure is only logged, and the range check below then applies.
            Trace.logInfo("SSH2Client", "getLocalTcpPort: Unable to parse properties.ssh file or EOF reached.");
        }

        // check to make sure port range is read in properly:
        // if m_nLocalTunnelPort > m_nEndRange or if the value <= 0 then
        // set the values to the default range.
        if( (m_nLocalTunnelPort > m_nEndRange) || (m_nLocalTunnelPort <= 0) )
        {
            m_nLocalTunnelPort = DEFAULT_TCP_PORT;
            m_nEndRange = DEFAULT_END_RANGE;
        }

        //parsing done - begin checking for open local port in the range to be able to connect to the socket
        while (m_nLocalTunnelPort <= m_nEndRange) {
            try {
                (new ServerSocket(m_nLocalTunnelPort)).close();
                break; //get out of while loop because port in range is open for use
            }
            catch (IOException e) {
                //try the next port number in the range
                m_nLocalTunnelPort++;
            } //end catch
        }

        // The loop leaves the port one past the end when every bind failed. That value is turned
        // into 0, which callers treat as "no port available".
        if (m_nLocalTunnelPort > m_nEndRange) {
            //no port available - clear the allocated port number
            m_nLocalTunnelPort = 0;
        }
        return m_nLocalTunnelPort;
    }

    /**
     * Method used to close the SSH2 server connection. Calls StartSSH2
     * method to close the connection and wakes any thread waiting on this client.
     *
     */

    public void stopSSH2Client() {
        try {
        if ( m_startSSH2 != null ) {
                m_startSSH2.closeSSH2Connection("SSH2 Client issued close request");
            // The status is set and waiters are woken under this client's monitor, the same one
            // startSSH2Client waits on.
            synchronized (this) {
                m_startSSH2.m_nConnectionStatus = OPERATOR_CANCELLED;
                this.notifyAll();
            }
        } 
        }
        catch (Exception e) {
            Trace.logError("SSH2Client", "stopSSH2Client: Exception occurred while " +
                           "stopping SSH2Client", e);
        }

    }

    void promptOperator(String szTitle) throws Exception {
        if (0 == szTitle.length()) {
            szTitle = res.getString("IDS_SSH2_User_Login");
        }

        try {
            JDialogAuthentication submitLoginDialog = new JDialogAuthentication(m_fParent, szTitle, m_userCredentials);
            submitLoginDialog.setLocationRelativeTo(m_fParent);
            submitLoginDialog.setModal(true);
            submitLoginDialog.setVisible(true);

            // On cancel this client is marked cancelled, waiters are woken and the connection is
            // stopped before throwing, so startSSH2Client returns 0.
            if (!submitLoginDialog.wasOkPressed()) {
                submitLoginDialog.setVisible(false);
                submitLoginDialog.dispose();
                if ((null != m_startSSH2) && (m_startSSH2.m_bCancel)) {
                    m_startSSH2 = null;
                }
                m_nConnectionStatus = OPERATOR_CANCELLED;
                m_bUserCancel = true;
                synchronized (this) {
                    this.notifyAll();
                }
                stopSSH2Client();

                throw new ExceptionRequestFailed("User cancelled login dialog");
            }
            submitLoginDialog.setVisible(false);
            submitLoginDialog.dispose();

        }
        catch (ExceptionConstructorFailed ecf) {
            Trace.logError("SSH2Client", ecf.getMessage(), ecf);
            throw new ExceptionRequestFailed("Login dialog constructor failed");
        }
    }

    void showStatusDialog(boolean f_bStatus) {
        final boolean f_bStatus2 = f_bStatus;
        if (null != m_jdetStatus) {
            Trace.logInfo("SSH2Client", "showStatusDialog() " + f_bStatus);
            final Runnable aRunnable = new Runnable() {
                public void run() {
                    m_jdetStatus.pack();
                    m_jdetStatus.setVisible(f_bStatus2);
                    // Hiding also disposes the dialog. Showing it again afterwards repacks it.
                    if (!f_bStatus2) {
                        m_jdetStatus.dispose();
                    }
                }
            };

            // invokeAndWait must not be called from the event dispatch thread, so the runnable
            // runs directly there.
            if (SwingUtilities.isEventDispatchThread()) {
                aRunnable.run();
            }
            else {
                try {
                    SwingUtilities.invokeAndWait(aRunnable);
                }
                catch (Exception e) {
                    Trace.logError("SSH2Client", "Excepion while in invokeAndWait", e);
                }
            }
        }
    }

    /**
    * This method searches the passed in command line for args and sets
    * the variables accordingly.
    * @param args command line args
    */
    private static void evaluateArguments(String[] args) {

        try {
            m_szCpsAddress = getArgValue(args, "address");
        }
        catch (Exception e) {
            System.out.println("Did not see CPS IP Address on command line.");
            System.out.println("Syntax Error:");
            System.out.println(m_szUsageMessage);
            System.exit(0);
        }

        try {
            // Any value that is present is taken as given. An empty value is not replaced by 22.
            m_szSSH2Port = getArgValue(args, "ssh2port");
        }
        catch (Exception e) {
            System.out.println("Did not see SSH2 Server Port on command line.");
            System.out.println("Using SSH2 Server Port of 22.");
            m_szSSH2Port = SSH2_SERVER_PORT;
        }

        try {
            m_szLocalTunnelPortRange = getArgValue(args, "localportrange");
        }
        catch (Exception e) {
            System.out.println("Did not see Local Tunnel Port Range on a command line.");
            System.out.println("Using Default Port Range of 49152-49252");
            m_szLocalTunnelPortRange = DEFAULT_PORT_RANGE;
        }

        try {
            m_szUsername = getArgValue(args, "username");
        }
        catch (Exception e) {
            System.out.println("Did not see Username on command line");
            System.out.println("Syntax Error:");
            System.out.println(m_szUsageMessage);
            System.exit(0);
        }

        try {
            m_szPassword = getArgValue(args, "password");
        }
        catch (Exception e) {
        }
        
        try {
            m_szKeyFile = getArgValue(args, "keyfile");
        }
        catch (Exception e) {
        }

        try {
            m_szPassPhrase = getArgValue(args, "passphrase");
        }
        catch (Exception e) {
        }

        try {
            m_szRemoteTunnelPort = getArgValue(args, "remoteport");
        }
        catch (Exception e) {
            System.out.println("Did not see Remote Tunnel Port on command line");
            System.out.println("Syntax Error:");
            System.out.println(m_szUsageMessage);
            System.exit(0);
        }
        // "tunnels" is optional. A missing or non-numeric value keeps the count at 1.
        try {
           m_nAmountOfTunnels = Integer.parseInt(getArgValue(args, "tunnels"));
       }
       catch (Exception e) {
           // by default only one tunnel is connected
       }
    }

    /**
    *
    * Finds the argument on the command line and returns value associated with the passed in argument.
    * @param args is the cmd line
    * @param szArg a command line argument that should have a value associated with it.
    * @return value associated with the command line argument as a String
    * @exception Exception  Thrown when no such argument exists.
    */
    private static String getArgValue(String[] args, String szArg) throws Exception {
        String szValue = null;
        int nArgIndex = 0;

        //  whenever an exception gets thrown, move onto the next position in the array
        //  checking for the requested keyword
        while (nArgIndex < args.length) {
            try {
                // "title" is matched by substring rather than as a key. The 6-character "title="
                // prefix is cut off, and then the surrounding double quotes are removed.
                if (szArg.compareTo("title") == 0) {
                    if (args[nArgIndex].indexOf("title=") >= 0) {
                        szValue = args[nArgIndex];
                        szValue = szValue.substring(6);
                        if (szValue.charAt(0) == '"') {
                            szValue = szValue.substring(1);
                        }
                        int nIndex = szValue.lastIndexOf('"');
                        if (nIndex > 0) {
                            szValue = szValue.substring(0, nIndex);
                        }
                    }
                }
                else {
                    szValue = parseForValue(args[nArgIndex], szArg);
                }
                // The loop exits at the first argument that yields a value. Arguments that throw
                // are skipped.
                break;
            }
            catch (Exception e) {
            }
            nArgIndex++;
        }

        // The index only stays below the length when the loop hit the break, meaning a value was
        // found.
        if (nArgIndex < args.length) {
            return szValue;
        }
        else {
            throw new Exception();
        }
    }


    /**
    * Helper routine for getArgValue
    *
    * @param szCmdArg a cmd line argument
    * @param szArg is the command line argument in search of its corresponding value
    * @return value of szArg
    * @exception Exception  Thrown when szArg is not found
    */
    private static String parseForValue(String szCmdArg, String szArg) throws Exception {

        int nIndex = 0;
        String szLabel = null;
        // Splits on whitespace, so one argument may hold several key=value pairs. Keys match
        // without regard to case, and the value is everything after the first "=".
        StringTokenizer aTokenizer = new StringTokenizer(szCmdArg);
        //continue searching until argument is found
        while (aTokenizer.hasMoreTokens() == true) {
            szLabel = aTokenizer.nextToken();
            nIndex = szLabel.indexOf("=", 0);
            if (nIndex != -1 && szLabel.substring(0, nIndex).equalsIgnoreCase(szArg) == true) {
                return szLabel.substring(nIndex + 1);
            }
        }

        // Signals "not found" to getArgValue, which then tries the next argument.
        throw new Exception();
    }


    String getProductName() {

        try {
            Class avwBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            // The branding class is looked up by reflection, so this class still works when it is
            // absent. The call is to a static getString(key, default).
            Method methodGetString = avwBranding.getMethod("getString", new Class[] { String.class, String.class });
            Object[] objArgument = { new String("DBaseDirectoryName"), new String("Valtarex AVWorks") };
            m_szProductName = (String) methodGetString.invoke(null,objArgument );
        }
        catch (Exception e) {
            // On any failure the previous product name stays, which is "" until a lookup succeeds.
            Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
        }
        return m_szProductName;
    }
}
