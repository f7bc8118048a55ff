package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Credentials;
import com.valtarex.lib.util.ResourceManager;
import com.mindbright.ssh2.SSH2SessionChannel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.util.StringTokenizer;

import javax.swing.SwingUtilities;

/**
 * SSH2Client wraps the com.mindright.ssh2 SSH2Connection and provides the necessary
 * functions for that class. Beyond that SSH2Client implements the functionality of
 * skipping past using an already casted port, providing ability to write to the stdout
 * of SSH2, authentication of the user using a key or password, sets up the SSH2Connection.
 * the necessary SSH2 agents, the SSH2LocalForwardManager, and JTunnel enables the operator
 * to use the SSH2 tunnel. More functionality found below.
 */
public class SSH2Client {

    //Class Name
    public static final String CNAME = "SSH2Client";

    /* Resource Manager */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.ssh2.Res");

    public Frame m_fParent;

    //Defaults
    protected static final int DEFAULT_TCP_PORT = 49152;
    protected static final int DEFAULT_END_RANGE = 49252;
    protected static boolean m_bCommandLine = false;

    //Constants
    protected static final String PROPERTIES_FILE = "properties.ssh";
    protected static final int OPERATOR_CANCELLED = 0;
    protected static final int FAILED = -1;
    protected static final int SUCCESS = 1;
    protected static final int NO_TUNNELS = 0;

    //Operator Input controlled by operator
    //note can have range of ports for local port.
    protected static String m_szCpsAddress = "";	             //required
    protected static String m_szLocalIpAddress = "";
    protected static int m_nSSH2Port = 22;
    protected static String SSH2_SERVER_PORT  = (new Integer(m_nSSH2Port)).toString();
    protected static String DEFAULT_PORT_RANGE = (new Integer(DEFAULT_TCP_PORT)).toString() + "-" + (new Integer(DEFAULT_END_RANGE)).toString();//Format = "xxxxx-yyyyy"
    protected static String m_szSSH2Port = "";//optional until successful then returned depending on truncation
    protected static String m_szUsername = "";	             //required
    protected static String m_szPassword = "";	             //required if auth type requires
    protected static String m_szKeyFile = "";
    protected static String m_szPassPhrase = "";              //Set to empty an indicator keyfile exist and must have PassPhrase
    protected static int m_nRemoteTunnelPort = 23;	     //always required
    protected static String  m_szRemoteTunnelPort = "";
    protected static int m_nLocalTunnelPort = DEFAULT_TCP_PORT;	     //Always have a local tunnel default port is 49152.
    protected static String m_szLocalTunnelPortRange = "";
    protected static int m_nEndRange = DEFAULT_END_RANGE; //End range default.
    protected static int m_nAmountOfTunnels = 1;            //Default value for length of tunnel. SSH2 can have multiple tunnels.
    protected static String m_szAuthType = "";
    
    // Handle to the object that builds the ssh2 connection
    public StartSSH2 m_startSSH2;
    protected static Credentials m_userCredentials = new Credentials();

    // Handle to the elasped time dialog used to display "Please wait" message
    protected JDialogElapsedTime m_jdetStatus;
    
    protected static String m_szUsageMessage = "";
    
    // Thread that starts the SSH2 connection
    Thread m_threadStartSSH2 = null;
    
    protected int m_nConnectionStatus = 1;//default is SUCCESS.
    protected int m_nTunnels = 0;
    
    // Set to true if user cancels during prompt or during launch
    boolean m_bUserCancel = false;
    
    //SSH channel
    SSH2SessionChannel m_ssh2Session;
    
    //Telnet Frame
    JFrameSSH m_jframeSSH;

    boolean m_bUseCacheCred = true;

    /**
     * Stores the unit address and destination port, prepares the status dialog
     * and validates the address and port.
     *
     * @throws ExceptionConstructorFailed if the address or port is invalid.
     */
    public SSH2Client(Frame fParent, JFrameSSH jframeSSH, String szCpsAddress,
                      int nRemoteTunnelPort, JDialogElapsedTime jdetStatus)
                      throws ExceptionConstructorFailed
    {
        Trace.logInfo(CNAME, "Unit Address and port to SSH2 are " + szCpsAddress
            + ":" + nRemoteTunnelPort);
        m_fParent = fParent;
        m_jframeSSH = jframeSSH;
        m_szCpsAddress = szCpsAddress;
        m_nRemoteTunnelPort = nRemoteTunnelPort;
        m_jdetStatus = jdetStatus;
        m_jdetStatus.setTitle(res.getString("SSH2Client_Please_Wait"));
        m_jdetStatus.setMessage(res.getString("SSH2Client_Launching_"));
        m_jdetStatus.setEnableCancelButton(true);
        // The listener may run while startSSH2Client is blocked in wait(); it sets the cancel
        // flags before notifyAll() so the woken thread sees OPERATOR_CANCELLED.
        m_jdetStatus.addListener(new ActionListener(){
            public void actionPerformed(ActionEvent ae)
            {
                m_jdetStatus.setVisible(false);
                
                // added to handle condition where user presses Cancel
                // after we've launched the applet window, but we haven't
                // gotten the encryption code yet
                if (m_startSSH2 != null)
                    m_startSSH2.m_nConnectionStatus = OPERATOR_CANCELLED;
                
                m_bUserCancel = true;
                m_nConnectionStatus = OPERATOR_CANCELLED;
                synchronized(SSH2Client.this)
                {
                    SSH2Client.this.notifyAll();
                }
                stopSSH2Client();
            }
        });

        // The dialog is shown before the argument checks, so a constructor failure can leave it
        // visible.
        showStatusDialog(true);

        if (m_szCpsAddress == null || m_szCpsAddress.length() < 1)
            throw(new ExceptionConstructorFailed("Invalid IP Address"));

        // Valid TCP ports are 1 to 65535.
        if (m_nRemoteTunnelPort <= 0 || m_nRemoteTunnelPort > 65535)
            throw(new ExceptionConstructorFailed("Invalid Telnet Server destination port number"));
    }

    /**
     * This method starts all the SSH2 specfic communications up to the equivalent of sending
     * the assist. Input parameters were set from hard coded values or passed in from the
     * command line. It also initializes and activates the tunnel in the TCPIP using the
     * LocalPort and DestinationPort.
     *
     * @return int for success or errors
     */
    public int startSSH2Client(boolean bUseCacheCred) throws IOException
    {
        Trace.logInfo(CNAME, "startSSH2Client() starting and cache is " + bUseCacheCred);

        m_bUseCacheCred = bUseCacheCred;

       if(m_jframeSSH != null)
           m_jframeSSH.setCacheCredentialsFlag(bUseCacheCred);

        // Returns 0 when no free port is found; the error is shown here and that 0 is passed back,
        // which matches OPERATOR_CANCELLED rather than FAILED.
        m_nLocalTunnelPort = getLocalTcpPort();
        if (m_nLocalTunnelPort == 0)
        {
            String szMessage = res.getString("SSH2Client_Unable_to_login");
            showStatusDialog(false);
            Message.show(m_fParent, szMessage);
            return m_nLocalTunnelPort;
        }

        // If user not logged in, and user-login prompt not disabled, open dialog
        Trace.logInfo(CNAME, "startSSH2Client() checking credentials");

      	if(bUseCacheCred)
        {
              m_userCredentials = (Credentials)CachedCredentials.getAllCredentials().clone();
        }
        // Command-line mode always starts from the cached credentials and overrides only the
        // username and password, so any bUseCacheCred choice above is replaced.
        if (m_bCommandLine)
        {
            m_userCredentials = (Credentials)CachedCredentials.
                getAllCredentials().clone();
            m_userCredentials.setUsernamePassword(m_szUsername, m_szPassword);

            // Need to add support for the KeyFile attribute
        }
        else if (CachedCredentials.getUsername().length() == 0 || !bUseCacheCred)
        {
            try
            {
                showStatusDialog(false);
                promptOperator("");
                showStatusDialog(true);
            }
            catch(Exception e)
            {
                Trace.logInfo(CNAME, "startSSH2Client() - Operator cancelled user-login prompt");
                return OPERATOR_CANCELLED;
            }
        }

        if (m_bUserCancel == true)
            return OPERATOR_CANCELLED;

        // start the StartSSH2 function.
        Trace.logInfo(CNAME, "startSSH2Client() starting ssh thread");

        m_threadStartSSH2 = new Thread(new Runnable(){
          public void run(){
            Trace.logInfo(CNAME, "threadStartSSH2 " + m_szCpsAddress + " " + m_nSSH2Port + " " + 
                                m_userCredentials.getUsername() + 
                                " " + m_nRemoteTunnelPort + " " + m_nLocalTunnelPort);
            try
            {
              // m_nAmountOfTunnels is passed as the tunnel count, while the shell path passes 0.
              m_startSSH2 = new StartSSH2(m_fParent, SSH2Client.this, m_szCpsAddress, m_nSSH2Port, 
                      m_userCredentials.getUsername(),
                      m_userCredentials.getPassword(),
                      m_userCredentials.getAttribute("Ssh2PrivateKey"),
                      m_userCredentials.getAttribute("Ssh2PassPhrase"),
                      m_nRemoteTunnelPort, m_nLocalTunnelPort, m_nAmountOfTunnels);

              Trace.logInfo(CNAME, "threadStartSSH2 after StartSSH2 object build" + m_szCpsAddress + " " + m_nSSH2Port + " " + 
                                m_userCredentials.getUsername() + 
                                " " + m_nRemoteTunnelPort + " " + m_nLocalTunnelPort);

            }
            catch (Exception ex)
            {
              Trace.logError(CNAME, "StartSSH2 Constructor failure", ex);
              synchronized (SSH2Client.this)
              {
                  if (!m_bUserCancel)
                      m_nConnectionStatus = FAILED;
                  SSH2Client.this.notifyAll();
              }
			  // Returning here leaves m_startSSH2 null, so after waking up the caller returns
			  // m_nConnectionStatus.
			  return;
            }

            //Now go do the real work
            try
            {
              Trace.logInfo(CNAME, "startSSH2Thread calling buildSSH2Connection");
              m_startSSH2.buildSSH2Connection(); 
            }
            catch (Exception e)
            {
                Trace.logError(CNAME, "buildSSH2Connection() failure", e);
            }
          }
        }, "StartSSH2 Thread");

        Trace.logInfo(CNAME, "startSSH2Client() waiting for StartSSH2 object to end");

        //Now we must wait for this result to return. Network latency can be high.
        synchronized (this)
        {
            m_threadStartSSH2.start();
            // Released by notifyAll() from the cancel listener, from promptOperator on cancel,
            // from stopSSH2Client, or by StartSSH2 through this object; a wakeup that arrives
            // before this wait starts is not recorded, so the wait has no timeout.
            try { wait(); }
            catch (InterruptedException ex1) {
                    Trace.logError(CNAME, "startSSH2Client: Interrupted Exception received", ex1);
            }
        }

        Trace.logInfo(CNAME, "startSSH2Client() no longer waiting StartSSH2 object.");

        Trace.logInfo(CNAME, "Return value is " + m_nLocalTunnelPort);

	// m_startSSH2 stays null if the StartSSH2 constructor threw, or if a cancelled sign-in in
	// promptOperator cleared it.
	if (m_startSSH2 == null)
	    return (m_nConnectionStatus);

        //Only need Console call back once processes. ie. having to change parms
        m_szLocalIpAddress = m_startSSH2.getLocalAddress();

        // Any status other than OPERATOR_CANCELLED is returned as is, unless the user cancelled;
        // the local tunnel port is returned only after a cancel-style status.
        if (m_startSSH2.m_nConnectionStatus != OPERATOR_CANCELLED && !m_bUserCancel)
        {
            // Error status
            return m_startSSH2.m_nConnectionStatus;
        }
        //This is the case where the operator canceled.
        else if (m_bUserCancel)
            m_nLocalTunnelPort = OPERATOR_CANCELLED;

        // This is success status
        return m_nLocalTunnelPort;
    }


    /**
     * This method starts an SSH2 shell session on the current thread using the
     * cached or prompted credentials. The session channel is then available
     * through getSshChannel().
     *
     * @return int for success or errors
     */
    public int startSSH2ClientShell(boolean bUseCacheCred) throws IOException
    {
        Trace.logInfo(CNAME, "startSSH2ClientShell() starting and cache is " + bUseCacheCred);

        m_bUseCacheCred = bUseCacheCred;

       if(m_jframeSSH != null)
       {
           Trace.logInfo(CNAME, "Setting the parents cache flag to " + bUseCacheCred);
           m_jframeSSH.setCacheCredentialsFlag(bUseCacheCred);
       }

        //If user not logged in, and user-login prompt not disabled, open dialog
        Trace.logInfo(CNAME, "startSSH2ClientShell() starting");

        Trace.logInfo(CNAME, "startSSH2ClientShell() checking credentials");

      	if(bUseCacheCred)
        {
            m_userCredentials = (Credentials)CachedCredentials.getAllCredentials().clone();
        }
        if (m_bCommandLine)
        {
            m_userCredentials = (Credentials)CachedCredentials.
                getAllCredentials().clone();
            m_userCredentials.setUsernamePassword(m_szUsername, m_szPassword);

            // Need to add support for the KeyFile attribute

        }
        else if (CachedCredentials.getUsername().length() == 0 || !bUseCacheCred)
        {
            try
            {
                showStatusDialog(false);
                promptOperator("");
                showStatusDialog(true);
            }
            catch(Exception e)
            {
                Trace.logInfo(CNAME, "startSSH2ClientShell() - Operator cancelled user-login prompt");
                return OPERATOR_CANCELLED;
            }
        }

        if (m_bUserCancel == true)
            return OPERATOR_CANCELLED;

        Trace.logInfo(CNAME, "startSSH2ClientShell() starting ssh thread");

        //Now go do the real work
        Trace.logInfo(CNAME, "threadStartSSH2 " + m_szCpsAddress + " " + m_nSSH2Port + " " + m_userCredentials.getUsername() + " " +
                 m_nRemoteTunnelPort + " " + m_nLocalTunnelPort);
        try
        {
            // Here the remote tunnel port is passed in the SSH2 server port position instead of
            // m_nSSH2Port, and the tunnel count is 0.
            m_startSSH2 = new StartSSH2(m_fParent, this, m_szCpsAddress,
                      m_nRemoteTunnelPort,
                      m_userCredentials.getUsername(),
                      m_userCredentials.getPassword(),
                      m_userCredentials.getAttribute("Ssh2PrivateKey"),
                      m_userCredentials.getAttribute("Ssh2PassPhrase"),
                      m_nRemoteTunnelPort, m_nLocalTunnelPort, 0);

            Trace.logInfo(CNAME, "threadStartSSH2 after StartSSH2 object build" + m_szCpsAddress + " " + m_nSSH2Port + " " +
                            m_userCredentials.getUsername() +
                            " " + m_nRemoteTunnelPort + " " + m_nLocalTunnelPort);
        }
        catch (Exception ex)
        {
          Trace.logError(CNAME, "StartSSH2 Constructor failure", ex);
          return FAILED;
        }  

        //Now go do the real work
        try
        {
            Trace.logInfo(CNAME, "startSSH2Thread calling buildSSH2Connection");

            // This runs on the calling thread, so there is no wait/notify handshake as in
            // startSSH2Client.
            m_ssh2Session = m_startSSH2.buildSSH2Shell();

        }
        catch (Exception e)
        {
            Trace.logError(CNAME, "buildSSH2Connection() failure", e);
            return FAILED;
        }

        Trace.logInfo(CNAME, "startSSH2ClientShell() waiting for StartSSH2 object to end");

        Trace.logInfo(CNAME, "startSSH2ClientShell() no longer waiting StartSSH2 object.");

        // Any status that is not OPERATOR_CANCELLED collapses to FAILED when the user has not
        // cancelled.
        if (m_startSSH2.m_nConnectionStatus != OPERATOR_CANCELLED && !m_bUserCancel)
        {
            //Error status
            return (FAILED);
        }
        //This is the case where the operator canceled.
        else if (m_bUserCancel)
        {
            m_nLocalTunnelPort = OPERATOR_CANCELLED;
            return OPERATOR_CANCELLED;
        }

        //This is success status
        return (SUCCESS);
    }

    /**
     *Returns the SSH2 Channel for dumping the contents to stdout
     *
     * @return SSH2Channel handle.
     */
    public SSH2SessionChannel getSshChannel()
    {
        return m_ssh2Session;
    }

    public String getLocalHost()
    {
        // An empty address stands for "not yet known" and is returned as null.
        if (m_szLocalIpAddress.length() == 0 )
            return null;

        return m_szLocalIpAddress;
    }

    /**
     * Ensure AuthType present if required and have required parameters exists for specific
     * AuthType selected if only one parameter exist for those selections indicating both must exist.
     */
    protected static void verifyAuthType()
    {
        //pw only
        if (m_szAuthType.compareTo("pw") == 0 && m_szPassword.length() == 0)  {
            System.out.println("Password Required");
        }

        //key only
        if (m_szAuthType.compareTo("key") == 0)
        {
            if (m_szKeyFile.length() == 0)
                System.out.println("KeyFile Required");

            if (m_szPassPhrase.length() == 0)
            {
                System.out.println("KeyFile requires a PassPhrase");
                System.exit(0);   //Consider removing this and use exit button
            }
        }

        //Indicates one of the two are needed if both supplied then both exists
        if ((m_szAuthType.compareTo("key|pw") == 0) || (m_szAuthType.compareTo("pw|key") == 0))
        {
            if (m_szPassword.length() == 0 &&  m_szKeyFile.length() == 0)
                System.out.println("Password or KeyFile and PassPhrase required");

            if (m_szKeyFile.length() > 0 && m_szPassPhrase.length() == 0)
                System.out.println("KeyFile requires a PassPhrase");
        }

        //All must exist for success
        if ((m_szAuthType.compareTo("pw&key") == 0) || (m_szAuthType.compareTo("key&pw") == 0))
        {
            // The error is reported only when all three values are empty, so one of them is enough
            // to pass.
            if (m_szPassword.length() == 0 && m_szKeyFile.length() == 0 && m_szPassPhrase.length() == 0)
                System.out.println("Password and KeyFile/PassPhrase required");
        }

        return;
    }

    /**
     * Finds the AuthType and return the array index of it.  If not found
     * then we have a potential serious problem.
     *
     * @param String array of authorities.
     * @param String szAuth is the authority type.
     *
     * @return int array index to the authority type.
     */
    protected static int getAuthType(String[] aszAuthType,String szAuth)
    {
        // Matching is exact and case-sensitive.
        for (int nIndex = 0; nIndex < aszAuthType.length; nIndex++)
        {
            if (aszAuthType[nIndex].compareTo(szAuth)== 0)
                return nIndex;
        }

        //Return pw as default.
        return 1;
    }

    /**
     * Returns the number of tunnels opened currently for this object.
     * This is initiated by the setup call.
     *
     * @return int number of local port number tunnels.
     */
    public int getOpenTunnels()
    {
        return m_nTunnels;
    }

    /**
     * This method makes the attempts to gain access to the remote tunnel port
     * specified through the SSH2 server. After returning from the call the
     * responsibility of making sure the tunnel is closed is yours.
     *
     * @param int nRemoteTunnelPort port number of service to connect to.
     *
     * @return int Local port number for applications to connect to. Return 0 if failed.
     */
    public synchronized int openTunnel(int nRemoteTunnelPort)
    {
        int nRvalue = 0;

        //Obtain a local port to begin initializing a tunnel
        int nLocalTunnelPort = getLocalTcpPort();

        //create a tunnel
        nRvalue = m_startSSH2.createTunnel(nLocalTunnelPort, nRemoteTunnelPort);

        // Only a positive result from createTunnel counts as an open tunnel.
        if(nRvalue > 0)
            m_nTunnels++;

        return nRvalue;
    }

    /**
     * Closes the specific port from to the end point of the tunnel which then closes
     * all local ports also.
     *
     * @param int nLocalPort of tunnel being shutdown and tunnel closed
     */
    public synchronized void closeTunnel(int nLocalTunnelPort)
    {
        if(m_startSSH2 != null) {
            m_startSSH2.closeTunnel(nLocalTunnelPort);
            // The count is decremented even if no tunnel was open on that port, so it can drop
            // below zero.
            m_nTunnels--;
        }
    }

    /**
     * Internal Java socket call that obtains a unique free port from the system by use of
     * the ServerSocket call.
     *
     * @return returns a port
     */
    protected int getLocalTcpPort()
    {
        String szPropertyFile;
        File fPropertiesFile;

        try {
            //Determine if any ranges can help in narrowing down the source ports availability.
            //Get the properties.ssh file to determine if the LocalPort is specified.
            if (m_szLocalTunnelPortRange.length() != 0)
            {
                //Have substring values.
                String szBegin = m_szLocalTunnelPortRange.substring(0,m_szLocalTunnelPortRange.indexOf("-"));
                String szEnd = m_szLocalTunnelPortRange.substring(m_szLocalTunnelPortRange.indexOf("-") + 1);
                m_nLocalTunnelPort = Integer.parseInt(szBegin);
                m_nEndRange = Integer.parseInt(szEnd);
            }
            else
            {
                //Verify that the file exists
                szPropertyFile = System.getProperty("user.home") + System.getProperty("file.separator") + "properties.ssh";

                fPropertiesFile = new File(szPropertyFile);
                if (fPropertiesFile.exists() && fPropertiesFile.canRead()) {
                    //Open it and get the LocalPortRange
                    BufferedReader br = new BufferedReader(new FileReader(fPropertiesFile));
                    String szRange = "";
                    String line = "";

                    // trim() runs before the null check, so reaching EOF throws
                    // NullPointerException, and that exception is what ends the loop through the
                    // catch below.
                    while ((line = br.readLine().trim()) != null)
                    {
                        //The property LocalPortRange is there lets get it and parse.
                        if (line.indexOf("LocalPortRange") == 0) {
                            // Skips the 14-character key "LocalPortRange" and one separator
                            // character, for example "LocalPortRange=50000-50010"; a later
                            // matching line overrides an earlier one.
                            szRange = line.substring(15);
                            String szBegin = szRange.substring(0,szRange.indexOf("-"));
                            String szEnd = szRange.substring(szRange.indexOf("-") + 1);
                            m_nLocalTunnelPort = Integer.parseInt(szBegin);
                            m_nEndRange = Integer.parseInt(szEnd);
                        }
                    }
                }//if file exist
            }//if m_szLocal.....etc.
        }//try
        catch (Exception ex1) {
            /*ex1 will be thrown if parsing resulted in file properties.ssh opening EOF and
              properties LocalPortRange not found resulting parse error indicating file is mangled
              up which it should not, or just a trailing line feed */
            Trace.logInfo(CNAME, "getLocalTcpPort: Unable to parse properties.ssh file or EOF reached.");
        }

        //This is only needed one time. Done to ensure default ranges are established.  Should that
        //value not have been passed.
        if (m_nLocalTunnelPort > m_nEndRange || m_nLocalTunnelPort <= 0)
        {
            m_nLocalTunnelPort = DEFAULT_TCP_PORT;
            m_nEndRange = DEFAULT_END_RANGE;
        }

        //Obtain a valid port and verify it is available. If not available then it will throw an exception.
        //These are the defaults
        int nIndex = m_nLocalTunnelPort;

        //Obtain a range of possible local ports and determine if any are unavailable.
        while (nIndex <= m_nEndRange)
        {
            try {
                // Binding and then closing tests only whether the port is free right now; the port
                // may be taken again before the tunnel binds it.
                ServerSocket socket = new ServerSocket(m_nLocalTunnelPort);
                socket.close();
            }
            catch(IOException ex) {
                //Increment to the next port.
                nIndex++;
                // nIndex and m_nLocalTunnelPort move together; nIndex only bounds the scan, so at
                // most (end - begin + 1) ports are tried.
                m_nLocalTunnelPort++;
                continue;
            }
            //Found a port bail from the for loop with it.
            break;
        }

        //Return failed - a port available here may be busy later on other means and if that be so
        //assist would be a failure as well.
        if (nIndex > m_nEndRange)
            m_nLocalTunnelPort = 0;

        return m_nLocalTunnelPort;
    }

    /**
     * Closes the SSH2 connection completely. Before completing the call the closing
     * of all tunnels must be completed.
     */
    public void stopSSH2Client()
    {
	try {
            if(m_startSSH2 != null) {
                m_startSSH2.closeSSH2Connection("SSH2 Client issued close request");
		// The status is set under the monitor before notifyAll() so the thread waiting in
		// startSSH2Client sees OPERATOR_CANCELLED.
		synchronized (this)
		{
        	    //mark the SSH2 connection as cancelled
                   m_startSSH2.m_nConnectionStatus = OPERATOR_CANCELLED;
                   notifyAll();
		}
            }
        }
	catch (Exception e) {
            Trace.logError (CNAME, "stopSSH2Client: Exception occurred while stopping SSH2Client", e);
        }
    }


    /**
     * This function prompts the user for a username and password
     * If the user clicks cancel, then throw an exception
     * @param szTitle = Window title, defaults to the SSH2 user login title if lengh is 0
     */
    void promptOperator(String szTitle) throws Exception
    {
        if(szTitle.length() == 0)
            szTitle = res.getString("SSH2Client_SSH2_User_Login");

        try
        {
            // Without caching, the dialog opens with empty fields instead of the previous values.
            if(!m_bUseCacheCred)
                m_userCredentials.clearCredentials();

            JDialogAuthentication dlg = new JDialogAuthentication(m_fParent, szTitle, m_userCredentials);

            dlg.setLocationRelativeTo(m_fParent);

            dlg.setModal(true);
            dlg.setVisible(true);
            if(dlg.wasOkPressed() == false)
            {
                dlg.setVisible(false);
                dlg.dispose();

                //Added to handle canceling from a failed sign-in scenario.
                //Normally the openTunnel is closed just before this call.
		        if (m_startSSH2 != null && m_startSSH2.m_bCancel)
		            m_startSSH2 = null;

		        //Set StartSSH2 Connection Failed
		        m_nConnectionStatus = OPERATOR_CANCELLED;

		        // added to set the cancel flag from an operator cancellation.
		        m_bUserCancel = true;

		        //Notify Waiting Thread Failed
		        synchronized(this)
		        {
		            notifyAll();
		        }

                stopSSH2Client();

                throw new ExceptionRequestFailed("User cancelled login dialog");
            }
            dlg.setVisible(false);
            dlg.dispose();
        }
        catch(ExceptionConstructorFailed ex)
        {
            Trace.logError(CNAME, ex.getMessage(), ex);
            throw new ExceptionRequestFailed("Login dialog constructor failed");
        }
    }

    /**
     * Shows or hides the status dialog on the event dispatch thread.
     */

    void showStatusDialog(boolean bStatus)
    {
        final boolean f_bStatus = bStatus;
        if(m_jdetStatus != null)
        {
            Trace.logInfo(CNAME, "showStatusDialog() " + bStatus);
            Runnable r = new Runnable()
            {
                public void run()
                {
                    m_jdetStatus.pack();
                    m_jdetStatus.setVisible(f_bStatus);
                    if(f_bStatus == false)
                    {
                        m_jdetStatus.dispose();
                    }
                }
            };
            // invokeAndWait throws when it is called on the event dispatch thread, so the task
            // runs directly there.
            if(SwingUtilities.isEventDispatchThread())
            {
                r.run();
            }
            else
            {
                try
                {
                    SwingUtilities.invokeAndWait(r);
                }
                catch(Exception ie)
                {
                    Trace.logError(CNAME, "Excepion while in invokeAndWait", ie);
                }
            }
        }
    }

    
    /**
     * This helper method parses a string for a value between the = (equal sign)
     * and a space.
     * @param String szSearch string to search
     * @param String szArgName Name of entity to search for.
     * @return String
     * @exception Exception
     */
    private static String parseForValue(String szSearch, String szArgName) throws Exception
    {
        StringTokenizer st = new StringTokenizer(szSearch);
        String szToken;
        while(st.hasMoreTokens())
        {

            szToken = st.nextToken();
            int nOffset = szToken.indexOf("=", 0);
            if(nOffset == -1)
                continue;
            String szTokenName = szToken.substring(0, nOffset);
            if(szTokenName.equalsIgnoreCase(szArgName))
            {
                nOffset++;
                return szToken.substring(nOffset);
            }
        }
        // A missing argument is reported only by this exception, which has no message.
        throw new Exception();

    }

    String m_szProductName = "";
    String getProductName()
    {
        try
        {
            // Branding is looked up by reflection so it stays optional; if the lookup fails, the
            // empty default is returned.
            Class classBranding = Class.forName("com.valtarex.avworks.services.AVWorksBranding");
            Class [] aclassGetString = new Class[]{String.class, String.class};
            Method methodGetString = classBranding.getMethod("getString", aclassGetString);

            Object [] aoGetStringArguments = null;
            aoGetStringArguments = new Object[]{new String("DBaseDirectoryName"), new String("Valtarex AVWorks")};
            m_szProductName = (String)methodGetString.invoke(null, aoGetStringArguments);
        }
        catch(Exception ex)
        {
            Trace.logInfo("JFrameTelnet", "Could not find Branding class. Using default product name.");
        }

        return m_szProductName;
    }
}
