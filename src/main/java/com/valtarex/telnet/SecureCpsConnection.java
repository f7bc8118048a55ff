/*
 * Opens an SSL socket to a CPS endpoint and authenticates over it, returning the socket only once
 * the CPS accepts. connect drives the flow: createSSLSocket makes the connection and narrows the
 * cipher suites, then sendAuthenticationMessage sends either a username/password request or a
 * random-number request, chosen by which constructor built the object. If the authentication
 * exchange raises an SSLException, connect retries once on a fresh socket limited to a single DES
 * suite. A listener on the parent window sets a canceled flag that createSSLSocket checks after
 * connecting, so closing the window aborts the attempt.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SecureCpsConnection
{
    /**
     * Localized strings for user-facing error messages, loaded once for the class.
     */
    static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.telnet.Res");
    /**
     * SSL mode authenticates with the node port, username and password; set by the first
     * constructor.
     */
    private static final int SECURITY_MODE_SSL = 1;
    /**
     * DSSSL mode authenticates with the node port and the two random numbers; set by the second
     * constructor.
     */
    private static final int SECURITY_MODE_DSSSL = 2;
    /**
     * Fixed at construction; sendAuthenticationMessage branches on it and treats any value other
     * than SECURITY_MODE_SSL as DSSSL.
     */
    private int m_nSecurityMode;	// see above SECURITY_MODE...

    private String m_szAddress;		// CPS address
    private int m_nTcpPort;			// CPS TCP port
    /**
     * Sent as the first argument of the authentication request in both modes.
     */
    private int m_nNodePhysicalPort;

    /**
     * Set only by the SSL-mode constructor; stays null in DSSSL mode, where it is not read.
     */
    private String m_szUsername;
    private String m_szPassword;
    /**
     * Set only by the DSSSL-mode constructor and sent only in DSSSL requests; zero otherwise.
     */
    private int m_nClientRandomNumber;
    private int m_nDeviceRandomNumber;

    /**
     * Written by the window listener on the AWT event thread and read by createSSLSocket; it is
     * never reset, so once set every later socket creation on this instance fails as canceled.
     */
    private boolean m_bCanceled = false; // canceled during connection

    /**
     * Suites offered on the first attempt; createSSLSocket keeps only those the runtime supports,
     * and connect falls back to a single DES suite if this handshake fails.
     */
    private static String[] m_aszEnabledCipherSuites =
    {
        "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA",
        "SSL_DH_anon_WITH_RC4_128_MD5",
        "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA",
        "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5",
        "SSL_DHE_DSS_WITH_DES_CBC_SHA",
        "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
        "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",
        "SSL_RSA_WITH_RC4_128_MD5",
        "SSL_RSA_WITH_RC4_128_SHA",
        "SSL_RSA_WITH_DES_CBC_SHA",
        "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
        "SSL_RSA_WITH_NULL_MD5",
        "SSL_RSA_WITH_NULL_SHA",
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5"
    };

    /***************************************************************************
     * Constructors
     **************************************************************************/
    public SecureCpsConnection(Window oParent, String szAddress, int nTcpPort, int nNodePhysicalPort, String szUsername, String szPassword)
    {
        // constructor used for creating 'SSL' connection

        m_szAddress = szAddress;
        m_nTcpPort = nTcpPort;
        m_nNodePhysicalPort =  nNodePhysicalPort;
        m_szUsername = szUsername;
        m_szPassword = szPassword;
        // Selects the username/password branch in sendAuthenticationMessage.
        m_nSecurityMode = SECURITY_MODE_SSL;

        // add listener to set the canceled flag if the parent window is closing
        if (oParent != null)
            oParent.addWindowListener(new WindowAdapterParentClosing());
    }


    /***************************************************************************
     * Constructor used for creating 'DSSSL' connection
     **************************************************************************/
    public SecureCpsConnection(Window oParent, String szAddress, int nTcpPort, int nNodePhysicalPort, int nClientRandomNumber, int nDeviceRandomNumber)
    {

        m_szAddress = szAddress;
        m_nTcpPort = nTcpPort;
        m_nNodePhysicalPort =  nNodePhysicalPort;
        m_nClientRandomNumber = nClientRandomNumber;
        m_nDeviceRandomNumber = nDeviceRandomNumber;
        // Selects the random-number branch in sendAuthenticationMessage.
        m_nSecurityMode = SECURITY_MODE_DSSSL;

        // add listener to set the canceled flag if the parent window is closing
        if (oParent != null)
            oParent.addWindowListener(new WindowAdapterParentClosing());
    }

    /***************************************************************************
     * connect
     **************************************************************************/
    public SSLSocket connect() throws ExceptionRequestFailed
    {
        // Any ExceptionRequestFailed from socket creation or authentication propagates to the
        // caller unchanged; only SSLException triggers the retry below.
        Trace.logInfo("SecureCpsConnection.connect()", "entered");

            SSLSocket oSSLSocket = createSSLSocket(m_aszEnabledCipherSuites);
            // A placeholder; every path that reaches the switch overwrites it with the reply code
            // or leaves by exception.
            int nResultCode = -1;

            // send CPS authentication message
            try
            {
                // sendAuthenticationMessage closes this socket itself before rethrowing an
                // SSLException, so the retry can simply replace the reference.
                nResultCode = sendAuthenticationMessage(oSSLSocket);
            }
            catch(SSLException oExceptionSsl)
            {
                // The connection failed. Maybe the higher cipher suites are
                // enabled and the Cps is configured to use only the single
                // cipher DH anon with DES CBC.

                // Make a new socket with only the single cipher enabled.
                try
                {
                    Trace.logError("SecureCpsConnection.connect()", "Caught SSLException, " + oExceptionSsl.getMessage());
                    Trace.logError("SecureCpsConnection.connect()", "About to connect again with only DES enabled");

                    String [] aszEnabledCipherSuites = new String[1];
                    aszEnabledCipherSuites[0] = "SSL_DH_anon_WITH_DES_CBC_SHA";

                    // A new connection is needed because the first socket is already closed; if
                    // creation fails here, its ExceptionRequestFailed is not caught by the handler
                    // below.
                    oSSLSocket = createSSLSocket(aszEnabledCipherSuites);

                    nResultCode = sendAuthenticationMessage(oSSLSocket);
                }
                catch(SSLException oExceptionSsl2)
                {
                    Trace.logError("SecureCpsConnection.connect()", "Caught SSLException, " + oExceptionSsl2.getMessage());
                    Trace.logError("SecureCpsConnection.connect()", "Failed to connect with only DES enabled");
                    // The retry happens at most once; a second handshake failure ends with this
                    // generic message.
                    throw new ExceptionRequestFailed("Connection failed.\nReason: SSL negotiation failed.");
                }
            }

            String szErrorMessage = "";
            // Only RESULT_SUCCESS returns; every other code picks a message, then the socket is
            // closed and an exception thrown. Example: RESULT_ACCESS_DENIED closes the socket and
            // throws with the access-denied text.
            switch(nResultCode)
            {
            case CpsAuthMsg.RESULT_SUCCESS:
                // Socket connected successfully
                Trace.logInfo("SecureCpsConnection.connect()", "SSL connection established, authentication succeeded with CPS");
                Trace.logInfo("SecureCpsConnection.connect()", "The connected cipher suite=" + oSSLSocket.getSession().getCipherSuite());
                // The socket is returned open and connected; from here the caller owns it and must
                // close it.
                return oSSLSocket;

            case CpsAuthMsg.RESULT_PORT_IN_USE:
                szErrorMessage = "Connection failed. - The CPS port is already in use.";
                break;

            case CpsAuthMsg.RESULT_INVALID_PORT_NUMBER:
                szErrorMessage = "Connection failed. - An invalid CPS port number\nwas requested.";
                break;

            case CpsAuthMsg.RESULT_SECURITY_HANDSHAKE_FAILED:
                szErrorMessage = "Connection failed. - Authentication handshake failed.";
                break;

            case CpsAuthMsg.RESULT_ACCESS_DENIED:
                szErrorMessage = "Connection failed. - Access denied.";
                break;

            case CpsAuthMsg.RESULT_INVALID_MSG_FORMAT:
                szErrorMessage = "Connection failed.- Invalid message format.";
                break;

            case CpsAuthMsg.RESULT_INVALID_LOGIN:
                szErrorMessage = "Connection failed.- Invalid login.";
                break;

            case CpsAuthMsg.RESULT_MODE_NOT_SSL:
                szErrorMessage = "Connection failed. - The device is configured\nfor DSSSL security mode.";
                break;

            case CpsAuthMsg.RESULT_SERIAL_PORT_CONNECT_FAILURE:
                szErrorMessage = "Connection failed. - Cannot connect to port.";
                break;

            // Any code not listed above, such as -1, ends here.
            default:
                szErrorMessage = "Connection failed. - Unknown error.";
                break;
            }

            // Close the socket
            try {oSSLSocket.close();} catch (Exception e) {}

            // The socket was closed just above, so the thrown exception leaves no open connection
            // behind.
            Trace.logError("SecureCpsConnection.connect()", "Authentication failed with result code=" + nResultCode);

            // throw an exception
            throw new ExceptionRequestFailed(szErrorMessage);
    }

    /***************************************************************************
     * createSSLSocket
     **************************************************************************/
    private SSLSocket createSSLSocket(String[] aszEnabledCipherSuites) throws ExceptionRequestFailed
    {
        // No socket yet
        SSLSocket oSSLSocket = null;

        // Creating the socket can take a while
        try
        {
            // Connect to the CPS.  This may take some time.
            Trace.logInfo("SecureCpsConnection.createSSLSocket()", "About to get the SSLSocketFactory");
            // getDefault uses the JVM's default SSL context, so trust and key settings come from
            // system configuration.
            SSLSocketFactory oSocketFactory = (SSLSocketFactory)SSLSocketFactory.getDefault();

            Trace.logInfo("SecureCpsConnection.createSSLSocket()", "About to create an SSLSocket to Address=" + m_szAddress + " TCP port=" + m_nTcpPort);
            // Only the TCP connection is made here; the SSL handshake starts at the first read or
            // write in sendAuthenticationMessage, which is why cipher suites can still be set
            // below and why handshake errors surface there.
            oSSLSocket = (SSLSocket)oSocketFactory.createSocket(m_szAddress, m_nTcpPort);
            Trace.logInfo("SecureCpsConnection.createSSLSocket()", "The SSLSocket was created successfully");
        }
        catch(Exception eCreateSSLSocketFailed)
        {
            Trace.logError("SecureCpsConnection.createSSLSocket()", "Failed to establish SSL connection " + eCreateSSLSocketFailed.getMessage());
            // Every failure, such as an unknown host or refused connection, gets the same
            // localized message; the detail goes only to the trace log.
            throw new ExceptionRequestFailed(res.getString("IDS_Unable_to_connect_to"));
        }

        // Checked after the blocking connect so a parent window closed meanwhile aborts here; the
        // socket is closed before throwing.
        if (m_bCanceled)
        {
            // Close the socket
            try {oSSLSocket.close();} catch (Exception e) {}

            // The parent window was closed while the socket was being created

            // throw an exception
            throw new ExceptionRequestFailed(res.getString("IDS_User_canceled"));
        }

        // Use the given set of cipher suites
        try
        {
            Trace.logInfo("SecureCpsConnection.createSSLSocket()", "About to enable the list of cipher suites");
            // only the suites of the list this JDK still supports; with none, its defaults stay enabled
            java.util.List<String> listSupported = java.util.Arrays.asList(oSSLSocket.getSupportedCipherSuites());
            java.util.List<String> listSuites = new java.util.ArrayList<String>();
            // Example: if the runtime supports only SSL_RSA_WITH_RC4_128_SHA from the given list,
            // that single suite is enabled; the list's order is kept.
            for (String szSuite : aszEnabledCipherSuites) if (listSupported.contains(szSuite)) listSuites.add(szSuite);
            if (!listSuites.isEmpty()) oSSLSocket.setEnabledCipherSuites(listSuites.toArray(new String[0]));  // varying list of cipher suites

            // Read back from the socket so the log shows what is actually enabled, which is the
            // runtime default set when no suite matched.
            String[] aszSuites = oSSLSocket.getEnabledCipherSuites();

            Trace.logInfo("SecureCpsConnection.createSSLSocket()", "--- Enabled cipher suites list");
            for(int i = 0; i < aszSuites.length; i++)
            {
                Trace.logInfo("", "    " + aszSuites[i]);
            }
        }
        catch(Exception eSetupFailed)
        {
            Trace.logError("SecureCpsConnection.createSSLSocket()", "Failed to enable the list of cipher suites " + eSetupFailed.getMessage());
            // Closing before throwing keeps a failed setup from leaving the connection open.
            try {oSSLSocket.close();} catch (Exception e) {}

            // throw an exception
            throw new ExceptionRequestFailed("Failed to enable the cipher suites");
        }

        return oSSLSocket;
    }

    /***************************************************************************
     * sendAuthenticationMessage
     **************************************************************************/

    private int sendAuthenticationMessage(SSLSocket oSSLSocket) throws SSLException, ExceptionRequestFailed
    {
        int nResultCode = -1;

        try
        {
            Trace.logInfo("SecureCpsConnection.sendAuthenticationMessage()", "Creating CpsAuthMsg object");

            // Create an authentication object
            CpsAuthMsg oCpsAuthMsg = new CpsAuthMsg(oSSLSocket);

            // Any mode other than SSL takes the DSSSL branch.
            if (m_nSecurityMode == SECURITY_MODE_SSL)
            {
                Trace.logInfo("SecureCpsConnection.sendAuthenticationMessage()", "About to call CpsAuthMsg.sendSSLModeRequest()");
                // Sends the request then blocks reading the reply; this first I/O is where the SSL
                // handshake runs.
                oCpsAuthMsg.sendSSLModeRequest(m_nNodePhysicalPort, m_szUsername, m_szPassword);

                Trace.logInfo("SecureCpsConnection.sendAuthenticationMessage()", "About to call CpsAuthMsg.readSSLModeReply()");
                nResultCode = oCpsAuthMsg.readSSLModeReply();
            }
            else
            {
                Trace.logInfo("SecureCpsConnection.sendAuthenticationMessage()", "About to call CpsAuthMsg.sendDSSSLModeRequest()");
                // Sends the node port and both random numbers instead of credentials.
                oCpsAuthMsg.sendDSSSLModeRequest(m_nNodePhysicalPort, m_nClientRandomNumber, m_nDeviceRandomNumber);

                Trace.logInfo("SecureCpsConnection.sendAuthenticationMessage()", "About to call CpsAuthMsg.readDSSSLModeReply()");
                nResultCode = oCpsAuthMsg.readDSSSLModeReply();
            }

        }
        catch(SSLException eSSLException)
        {
            // Close the socket
            try {oSSLSocket.close();} catch (Exception e) {}

            // The new SSLException carries only the message, so the original cause and stack trace
            // are dropped; connect uses only the type to decide on its retry.
            throw new SSLException(eSSLException.getMessage());
        }
        catch(ExceptionRequestFailed eRequestFailed)
        {
            Trace.logError("SecureCpsConnection.sendAuthenticationMessage()", "Failed to authenticate " + eRequestFailed.getMessage());

            // Close the socket
            try {oSSLSocket.close();} catch (Exception e) {}

            // Non-SSL failures are rewrapped with a localized auth-failed prefix; connect does not
            // catch this type, so no retry follows.
            throw new ExceptionRequestFailed(res.getString("IDS_Connection_failed_Auth_Failed") + "Reason: Authentication handshake failed.");
        }

        return nResultCode;

    }
    //**************************************************************************
    // WindowAdapterParentClosing class to set the canceled flag
    //**************************************************************************

    private class WindowAdapterParentClosing extends WindowAdapter
    {
        public void windowClosing(WindowEvent eEvent)
        {
            // Only sets the flag; a connect already blocking is not interrupted and stops at the
            // next createSSLSocket check, if any.
            m_bCanceled = true;
            Trace.logInfo("SecureCpsConnection.WindowAdapterParentClosing.windowClosing()", "set canceled flag");
        }
    }
}
