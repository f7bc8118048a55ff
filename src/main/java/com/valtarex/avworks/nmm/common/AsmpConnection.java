package com.valtarex.avworks.nmm.common;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.dialogs.JDialogElapsedTime;
import com.valtarex.lib.gui.dialogs.JDialogLogin;
import com.valtarex.lib.gui.dialogs.Message;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.lib.util.UsernamePassword;
import com.valtarex.protocols.asmp.AsmpErrorStatus;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.SnmpRequest;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Observer;

import javax.swing.SwingUtilities;

/**
 * Bean for doing ASMP connections with either server login or interactive
 * login methods
 */

public class AsmpConnection implements ActionListener
{
    public static final String TRACE_CONTEXT = "AsmpConnection";
    public final static String CNAME = "AsmpConnection";

    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int CANCELED = 3;

    public static final int DFLT_LOGIN_TIMEOUT = 30;

    // IP address of Amp appliance
    protected InetAddress m_iaApplianceIp = null;

    // asmp session with server
    protected ThreadAsmpSession m_asmpsession = null;

    // dialog for interactive login
    protected JDialogLogin m_jdlLoginDialog = null;

    // dialog that indicates a long hourglass
    protected JDialogElapsedTime m_jdetProgress = null;

    // thread that makes the connection to the server
    protected ThreadCreateConnection m_tccOpenSession = null;

    // boolean indicating that user canceled the startup operation
    protected boolean m_bStartupCanceled = false;

    // boolean that indicates whether the ssl connection to the server was successfully started
    protected boolean m_bSslSessionStarted = false;

    protected int m_loginTimeout = DFLT_LOGIN_TIMEOUT;

    public AsmpConnection()
    {
    }

    public AsmpConnection(int loginTimeout)
    {
        m_loginTimeout = loginTimeout;
    }

    /**
     * Open a connection to the appliance. This means starting an SSL session
     * as well as opening an ASMP session and authenticating the user.
     *
     * @param iaIp IP address of appliance
     * @param c the main component of the app
     * @param jdetProgress progress dialog to show the user while communicating
     * @param bUseServer flag indicating whether cached credentials should be used
     * @throws ExceptionRequestFailed
     * @throws IOException
     * @return ERROR, SUCCESS, CANCELED
     */
    public int openConnection(InetAddress iaIp,
            Component c,
            JDialogElapsedTime jdetProgress,
            boolean bUseServer)
        throws ExceptionRequestFailed,
                    IOException
    {
        // The finally block is empty, so every early return and throw below must remove this
        // object as a progress listener itself.
        try
        {
            if (jdetProgress != null)
            {
                m_jdetProgress = jdetProgress;

                // add ourself as a listener on the progress dialog for the cancel button
                m_jdetProgress.addListener(this);

                // tell the progress panel that we want to get cancel button
                // notifications from it
                m_jdetProgress.setEnableCancelButton(true);
            }

            // open the SSL connection. Users are not authenticated at this
            // point.
            int status = openAsmpSession(c, iaIp);
            // A cancel removes the progress listener and stops any session already created.
            if (status == CANCELED)
            {
                if (m_jdetProgress != null)
                    m_jdetProgress.removeListener(this);
                if (m_asmpsession != null)
                    m_asmpsession.stopThread();
                return CANCELED;
            }
            else if (status == ERROR)
            {
                // On ERROR the session may still exist if the connection thread built it but
                // startSession threw, so it is stopped here before throwing.
                Trace.logError(CNAME, "Failed to open ASMP connection.");
                if (m_jdetProgress != null)
                    m_jdetProgress.removeListener(this);
                if (m_asmpsession != null)
                    m_asmpsession.stopThread();
                throw new ExceptionRequestFailed();
            }

            // A failed login is reported as CANCELED whether the user canceled or the server
            // refused, so callers cannot tell the two apart from the return value.
            if (!asmpLogin(c, bUseServer))
            {
                if (m_bStartupCanceled)
                    Trace.logInfo(CNAME, "User canceled ASMP connection.");
                else
                    Trace.logError(CNAME, "Failed to log in on ASMP connection.");
                if (m_jdetProgress != null)
                    m_jdetProgress.removeListener(this);
                m_asmpsession.stopThread();
                return CANCELED;
            }

            if (m_jdetProgress != null)
                m_jdetProgress.removeListener(this);
        }
        finally
        {
        }
        return SUCCESS;
    }

    /**
     * Start an ASMP session (SSL connection) with the
     * appliance. No user authentication is done here. The asmpLogin method
     * must be called subsequently to authenticate the user with the server.
     *
     * @param parent
     * @param iaIp
     *
     * @return
     * @throws ExceptionRequestFailed
     * @throws IOException
     */
    public int openAsmpSession(Component parent, InetAddress iaIp)
        throws ExceptionRequestFailed,
                    IOException
    {
        // caution: we must not be in the AWT event thread or else the GUI will
        // hang during the connection attempt
        assert !SwingUtilities.isEventDispatchThread();

        if (iaIp == null)
            throw new ExceptionRequestFailed();

        m_iaApplianceIp = iaIp;

        // Reset before the thread starts so a cancel from an earlier attempt does not mark this
        // one canceled.
        m_bStartupCanceled = false;

        m_tccOpenSession = new ThreadCreateConnection();
        m_tccOpenSession.start();

        // wait for the connection to be created
        synchronized (this)
        {
            try
            {
                // Woken either by the connection thread finishing or by actionPerformed after a
                // cancel; the flags read below decide which.
                while (m_tccOpenSession != null && !m_bStartupCanceled)
                    wait();
            }
            catch (InterruptedException e)
            {
                Trace.logError(CNAME, "Interrupted while creating ASMP session: " + e.getMessage(), e);
                throw new IOException();
            }
        }

        // check status of connection attempt
        int status = ERROR;
        // Cancel is checked before success, so a cancel that races a completed SSL start still
        // reports CANCELED.
        if (m_bStartupCanceled == true)
        {
            status = CANCELED;
        }
        else if (m_bSslSessionStarted == true)
        {
            status = SUCCESS;
        }

        return status;
    }

    /**
     * Open an ASMP connection to the appliance without authenticating the
     * user.
     *
     * @param iaIp IP address of appliance
     *
     * @throws ExceptionRequestFailed
     * @throws IOException
     */
    public void openAnonymousConnection(InetAddress iaIp)
        throws ExceptionRequestFailed,
                    IOException
    {
        m_iaApplianceIp = iaIp;

        // create and start session, but don't login until caller wants to
        m_asmpsession = new ThreadAsmpSession(m_iaApplianceIp, false, 30000);
        m_asmpsession.setProperty("LOGIN_TIMEOUT", Integer.toString(m_loginTimeout));
        m_asmpsession.startSession();
    }

    /**
     * Open an ASMP connection to the appliance without authenticating the
     * user.
     *
     * @param iaIp IP address of appliance
     * @param nSendTimeout timeout for sending data
     * @param nReceiveTimeout timeout for receiving data
     *
     * @throws ExceptionRequestFailed
     * @throws IOException
     */
    public void openAnonymousConnection(InetAddress iaIp,
            int nSendTimeout, int nReceiveTimeout)
        throws ExceptionRequestFailed,
                    IOException
    {
        m_iaApplianceIp = iaIp;

        // create and start session, but don't login until caller wants to
        m_asmpsession = new ThreadAsmpSession(
                m_iaApplianceIp, false, 30000, nSendTimeout, nReceiveTimeout);
        m_asmpsession.setProperty("LOGIN_TIMEOUT", Integer.toString(m_loginTimeout));
        m_asmpsession.startSession();
    }

    public boolean isConnected()
    {
        // True once any session object exists, even if it was never logged in.
        return m_asmpsession != null;
    }

    /**
     * Authenticate the user, and set the session communication timeout
     *
     * @param parent
     * @param bUseServer
     * @return
     */
    public boolean asmpLogin(Component parent, boolean bUseServer)
    {
        m_bStartupCanceled = false;
        // Cached credentials are copied so edits in the login dialog do not touch the cache until
        // a login succeeds.
        UsernamePassword oldCredentials = CachedCredentials.getCredentials();
        UsernamePassword upCredentials = new UsernamePassword(oldCredentials);

        // check whether we should use cached or blank credentials
        if (bUseServer == false)
        {
            // create a blank set of credentials
            oldCredentials = new UsernamePassword();
            upCredentials = new UsernamePassword(oldCredentials);
        }

        // if credentials user name is blank, then prompt user
        if (oldCredentials.getUsername().trim().length() == 0)
        {
            // we dont have a username, so ask for one
            if (showLoginPrompt(parent, upCredentials) == false)
            {
                // user cancelled login prompt
                return false;
            }
        }

        // bTryAgain reopens the prompt after a recoverable failure; bFailedLogin ends the loop
        // with a failure that no retry can fix.
        boolean bTryAgain = false;
        boolean bFailedLogin = false;

        try
        {
            do
            {
                // check if we should display login prompt
                if (bTryAgain == true)
                {
                    if (showLoginPrompt(parent, upCredentials) == false)
                    {
                        // user cancelled login prompt
                        return false;
                    }
                }

                // reset bTryAgain flag until we see otherwise
                bTryAgain = false;

                // now try to login
                Trace.logInfo(CNAME, "Login to appliance with user (" + upCredentials.getUsername() + ").");
                // Needs a session from openAsmpSession or openAnonymousConnection; a null session
                // surfaces through the generic catch as an internal error.
                int nNodeStatus = m_asmpsession.login(upCredentials.getUsername(), upCredentials.getPassword());
                m_asmpsession.setProperty("KEEP_ALIVE",
                        Integer.toString(30000));

                // now check the return status to see if we were successful
                if (m_bStartupCanceled == true)
                {
                    // user canceled login prompt, so exit
                    return false;
                }

                Trace.logInfo(CNAME, "Login status=" + nNodeStatus);
                switch (nNodeStatus)
                {
                    case AsmpErrorStatus.NOERROR:
                        if (m_jdetProgress != null)
                        {
                            if (m_bStartupCanceled)
                            {
                                m_jdetProgress.setVisible(false);
                                m_jdetProgress.removeNotify();
                            }
                            else
                            {
                                // successful login
                                m_jdetProgress.showMessageForKey("amp_connection_msg");
                            }
                        }

                        Trace.logInfo(CNAME, "Login successful");
                        // Only logins that started from cached credentials write back to the
                        // cache.
                        if (bUseServer)
                            CachedCredentials.setCredentials(upCredentials);
                        break;
                    case AsmpErrorStatus.UNKNOWN_USER_PASSWORD:
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }

                        Trace.logError(CNAME, "Failed login. Reason: Unknown User or Password");
                        Message.show(parent,
                            AmpController.res.getString("AsmpConnection_Login_failure_Bad_username"));
                        bTryAgain = true;
                        // Clearing the dialog makes the next prompt build a fresh one.
                        m_jdlLoginDialog = null;
                        break;
                    case AsmpErrorStatus.LOCKED_USER:
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }

                        Trace.logError(CNAME, "Failed login. Reason: User is locked out");
                        Message.show(parent,
                            AmpController.res.getString("AsmpConnection_Login_Failure_Locked_User"));
                        bTryAgain = true;
                        m_jdlLoginDialog = null;
                        break;
                    case 269: // user access denied
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }

                        Trace.logError(CNAME, "Failed login. Reason: User Access Denied");
                        Message.show(parent,
                                AmpController.res.getString("AsmpConnection_Login_Failure_User_Access_Denied"));
                        bTryAgain = true;
                        m_jdlLoginDialog = null;
                        break;
                    case 270: // authentication server failed
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }

                        Trace.logError(CNAME, "Failed login. Reason: Auth Server Failed");
                        Message.show(parent,
                            AmpController.res.getString("AsmpConnection_Login_Failure_Auth_Server"));
                        bTryAgain = true;
                        m_jdlLoginDialog = null;
                        break;
                    // Max sessions ends the loop rather than re-prompting, since other credentials
                    // get the same answer.
                    case AsmpErrorStatus.MAX_SESSIONS_ACTIVE:
                        // we shouldn't retry because we will keep getting max
                        // sessions active until the change an existing session
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }

                        Trace.logError(CNAME, "Failed login. Reason: Max Sessions Active");
                        Message.show(parent,
                            AmpController.res.getString("AsmpConnection_Login_failure_Maximum_number"));
                        bFailedLogin = true;
                        break;
                    case 271:
                        // applicance configured with bad certificates
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(false);
                            m_jdetProgress.removeNotify();
                        }
                        
                        Trace.logError(CNAME, "Failed login. Reason: Bad CA Certificate on appliance");
                        
                        Message.show(parent,
                            AmpController.res.getString("AsmpConnection_Login_failure_Bad_cert"));
                        bTryAgain = true;
                        m_jdlLoginDialog = null;
                        break;
                    // This status is turned into text by SnmpHelper rather than a resource key,
                    // and does not re-prompt.
                    case AsmpErrorStatus.REQUEST_TIMEOUT:
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }
                        String msg1 = SnmpHelper.getErrorStatusMessage(nNodeStatus);
                        Trace.logError(CNAME, "Failed login. Reason: " + msg1);

                        Message.show(parent, msg1);
                        bFailedLogin = true;
                        break;
                        
                    // Any unlisted status is final and shown as an internal error.
                    default:
                        if (m_jdetProgress != null)
                        {
                            m_jdetProgress.setVisible(
                                false);
                            m_jdetProgress.removeNotify();
                        }

                        Trace.logError(CNAME, "Failed login. Reason: Internal Error");
                        Message.show(parent,
                            AmpController.res.getString("AsmpConnection_Login_failure_Internal_Error"));
                        bFailedLogin = true;
                        break;
                }
            }
            while ((bTryAgain == true) && (bFailedLogin == false));
        }

        catch (Exception e)
        {
            // some other failure occurred.
            // Catch generic exceptions.
            Message.show(
                parent, AmpController.res.getString("AsmpConnection_Login_failure_Internal_Error"));
            bFailedLogin = true;
        }

        // Reaching here with bTryAgain set cannot happen; the loop only exits when it is false or
        // a failure is set.
        return !bFailedLogin;
    }

    /*
     * Adds an observer to the ASMP session.
     */
    public void addSessionObserver(Observer observer)
    {
        // Throws if no session has been opened.
        m_asmpsession.addObserver(observer);
    }

    /*
     * Removes an observer from the ASMP session.
     */
    public void removeSessionObserver(Observer observer)
    {
        m_asmpsession.removeObserver(observer);
    }

    /**
     * Close down the ASMP session
     *
     * @throws ExceptionRequestFailed
     */
    public void closeAsmpSession()
        throws ExceptionRequestFailed
    {
        if (m_asmpsession != null)
        {
            // The field is cleared after stopping so isConnected reports false and a second call
            // does nothing.
            m_asmpsession.logout();
            m_asmpsession.stopThread();
            m_asmpsession = null;
        }
    }

    /**
     * Pass an SNMP request off to the asmp session
     *
     * @param req
     *
     * @return error status
     *
     * @throws ExceptionRequestFailed
     */
    public int asmpRequest(SnmpRequest req)
        throws ExceptionRequestFailed
    {
        if (m_asmpsession != null)
            return m_asmpsession.snmpRequest(req);
        else
            throw new ExceptionRequestFailed(AmpController.res.getString("AsmpConnection_ASMP_No_Session"));
    }

    /**
     * Get the IP address for the connected node.
     *
     * @return the node IP
     */
    public InetAddress getIpAddress()
    {
        return m_iaApplianceIp;
    }

    /**
     * Show login prompt dialog to get username and password from user
     *
     * @param parent parent component
     * @param upLoginCred initial credentials to show in user interface
     *
     * @return true if the user confirmed the dialog
     */
    boolean showLoginPrompt(Component parent, UsernamePassword upLoginCred)
    {
        try
        {
            // display login prompt dialog to get user and password
            if (m_jdetProgress != null)
                m_jdetProgress.setVisible(false);

            if (parent instanceof Frame)
            {
                m_jdlLoginDialog = new JDialogLogin(
                        (Frame)parent,
                        AmpController.res.getString("AsmpConnection_Login"),
                        upLoginCred);
                m_jdlLoginDialog.setLocationRelativeTo(parent);
            }
            else if (parent instanceof Dialog)
            {
                m_jdlLoginDialog = new JDialogLogin(
                        (Dialog)parent,
                        AmpController.res.getString("AsmpConnection_Login"),
                        upLoginCred);
                m_jdlLoginDialog.setLocationRelativeTo(parent);
            }
            else
            {
                // With neither a Frame nor a Dialog parent the dialog is unowned and not placed
                // relative to anything.
                m_jdlLoginDialog =
                        new JDialogLogin(
                                (Frame)null,
                                AmpController.res.getString("AsmpConnection_Login"),
                                upLoginCred);
            }
            m_jdlLoginDialog.setVisible(true);
            if (m_jdlLoginDialog.wasOkPressed() == false)
            {
                // user cancelled login prompt
                m_bStartupCanceled = true;
                return false;
            }
            else
            {
                if (m_jdetProgress != null)
                    m_jdetProgress.setVisible(true);
                return true;
            }
        }
        catch (ExceptionConstructorFailed ecf)
        {
            Trace.logError(CNAME, "Unable to get login credentials.", ecf);
        }

        // Reached when the dialog could not be built; reported as a cancel-free false, so
        // m_bStartupCanceled stays unchanged.
        return false;
    }

    /**
     * Event listener for events from dialogs. As of now, this is only used to
     * get cancel events from the progress dialog.
     */
    public void actionPerformed(ActionEvent ae)
    {
        // Assigns the flag from the dialog on every event, so a later non-cancel event clears a
        // cancel already seen.
        if ((m_bStartupCanceled = m_jdetProgress.checkCancelButton()) == true)
        {
            // cancel pressed
            Trace.logInfo(CNAME, "User canceled ASMP connection startup.");
            m_jdetProgress.setVisible(false);

            // Without a live connection thread nobody waits in openAsmpSession, so no wakeup is
            // sent.
            if (m_tccOpenSession != null)
            {
                m_tccOpenSession.cancelConnectionCreation();

                // wake up the thread waiting in openAsmpSession
                synchronized (this)
                {
                    notifyAll();
                }
            }
        }
    }

    public ThreadAsmpSession getAsmpSession()
    {
        return m_asmpsession;
    }

    /**
     * Thread that opens the SSL session with the server. Users are not
     * authenticated at this point - only the SSL connection is made.
     */
    class ThreadCreateConnection extends Thread
    {
        protected volatile boolean m_bConnectCancelled = false;

        public void run()
        {
            try
            {
                m_bSslSessionStarted = false;

                // open SSL connection to appliance
                m_asmpsession = new ThreadAsmpSession(
                        m_iaApplianceIp, true, 30000);
                m_asmpsession.setProperty("LOGIN_TIMEOUT", Integer.toString(m_loginTimeout));
                // Keep-alive is derived from the login timeout, e.g. 30 gives 35; asmpLogin later
                // overwrites it with 30000.
                m_asmpsession.setProperty("KEEP_ALIVE", Integer.toString(m_loginTimeout + 5));
                // A cancel before this point skips startSession. A cancel after it still lets
                // startSession run, and the session is stopped once it returns; the wait already
                // released returns CANCELED.
                if (m_bConnectCancelled && m_asmpsession != null)
                {
                    m_asmpsession.stopThread();
                }
                else
                {
                    m_asmpsession.startSession();
                    if (m_bConnectCancelled)
                        m_asmpsession.stopThread();
                    // Set only when startSession returns normally; any exception leaves it false so
                    // openAsmpSession reports ERROR.
                    m_bSslSessionStarted = true;
                }
            }
            catch (IOException ioe)
            {
                Trace.logError(CNAME, "Error while creating ASMP session: " + ioe.getMessage(), ioe);
            }
            catch (Throwable tXcptn)
            {
                Trace.logError(CNAME, "Error while creating ASMP session: " + tXcptn.getMessage(), tXcptn);
            }
            finally
            {
                // Cleared before the notify so a cancel after completion skips the wakeup.
                m_tccOpenSession = null;
            }

            // notify the thread that started this that we're done
            synchronized (AsmpConnection.this)
            {
                // Runs even after a failure so openAsmpSession never waits forever.
                AsmpConnection.this.notifyAll();
            }
        }

        public void cancelConnectionCreation()
        {
            m_bConnectCancelled = true;
        }
    }
}
