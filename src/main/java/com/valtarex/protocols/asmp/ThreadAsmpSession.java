package com.valtarex.protocols.asmp;

import com.valtarex.lib.debug.Assert;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.BlockingQueue;
import com.valtarex.lib.util.ObserverHint;
import com.valtarex.lib.util.ThreadContinuous;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.ExceptionInvalidIndex;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;
import com.valtarex.protocols.socket.SSLHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.Observable;
import java.util.Observer;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.net.ssl.SSLException;

public class ThreadAsmpSession extends ThreadContinuous {

	public final static int DEFAULT_TCP_CONNECTION_TIMEOUT = 5000;
	public final static int DEFAULT_SESSION_SETUP_TIMEOUT = 5000;
	public final static int DEFAULT_SSL_CONNECTION_TIMEOUT = 30000;

	// default tcp connection attempt retry parameters
	public final static int DEFAULT_TCP_CONNECTION_RETRIES = 0;
	public final static int DEFAULT_TCP_CONNECTION_RETRY_DELAY = 500;

	InetAddress m_iaAppliance; // appliance ip address InetAdress instance
	private Socket m_socketApplianceTcp = null; // tcp socket object
	private Socket m_socketAppliance = null; // socket object
	private int m_nTcpConnectionTimeout; // timeout value (ms)
	private int m_nTcpConnectionRetries;
	private int m_nTcpConnectionRetryDelay;
	private int m_nSessionSetupTimeout;
	private String m_szAddress; // ip address string
	private int m_nSslConnectionTimeout; // timeout value (ms)
	private String m_szClientCertificateFile; // null if not using client certs
	private String m_szClientFilePassphrase; // null if not using client certs
	private String m_szCertAuthCertificateFile; // null if not using cert auth

	private ThreadAsmpTx m_threadTx; // transmit to device instance
	private ThreadAsmpRx m_threadRx; // receive from device instance
	private ThreadKeepAlive m_threadKeepAlive; // thread keep alive
	private static final int SHUTDOWN_WAIT_TIMEOUT = 8000;

	private BlockingQueue m_queueRequests = new BlockingQueue();

	private int m_nSequence = 0;

	private boolean m_bAnonymousConnection = false;
	private boolean m_bNotifiedConnectionLost = false;
	private boolean m_bLogoutInProgress = false;

	private boolean m_bSessionSetupComplete = false;

	private boolean m_bBackwardCompatible = false;
	private boolean m_bSslConnection = false;

	private AsmpSessionObservable m_observable = new AsmpSessionObservable(this);

	static ResourceBundle res = ResourceBundle
			.getBundle("com.valtarex.protocols.asmp.Res");

	private boolean m_bSessionSetupCanceled = false;
	private boolean m_bVerifyServerIpAddress = false;

	// session properties: LOGIN_TIMEOUT and KEEP_ALIVE (seconds to wait for
	// the LOGIN and KEEP ALIVE replies)
	private Properties m_properties = new Properties();

	/**
	 * Object constructor.
	 * 
	 * @param iaAppliance The local or remote computer running the ASMP server.
	 */
	public ThreadAsmpSession(InetAddress iaAppliance) {
		this(iaAppliance, false, DEFAULT_SSL_CONNECTION_TIMEOUT);
	}

	/**
	 * Object constructor.
	 * 
	 * @param iaAppliance        The local or remote computer running the ASMP
	 *                           server.
	 * @param bSslSocket         Indicates if a SSL socket connection or a
	 *                           normal socket connection should be
	 *                           established.
	 * @param nSslConnectTimeout If using a SSL socket, this represents the
	 *                           connection timeout in milliseconds for the
	 *                           SSL handshaking. Note that this only
	 *                           applies to the connection phase, not the
	 *                           actual data transfer. If you do not want
	 *                           to set a timeout, use sslConnectionTimeout
	 *                           = 0
	 */
	public ThreadAsmpSession(InetAddress iaAppliance, boolean bSslSocket, int nSslConnectTimeout) {

		this(iaAppliance, bSslSocket, true, DEFAULT_TCP_CONNECTION_TIMEOUT,
				DEFAULT_SESSION_SETUP_TIMEOUT, nSslConnectTimeout, null, null,
				null, DEFAULT_TCP_CONNECTION_RETRIES, DEFAULT_TCP_CONNECTION_RETRY_DELAY, false);
	}

	/**
	 * Object constructor.
	 * 
	 * @param iaAppliance        The local or remote computer running
	 *                           the ASMP server.
	 * @param bSslSocket         Indicates if a SSL socket connection or a normal
	 *                           socket connection should be established.
	 * @param nSslConnectTimeout If using a SSL socket, this represents the
	 *                           connection timeout in milliseconds for the SSL
	 *                           handshaking. Note that this only applies to the
	 *                           connection phase, not the actual data transfer
	 *                           If you do not want to set a timeout, use
	 *                           sslConnectionTimeout = 0
	 * @param nTcpConnectionRetries number of connection attempts to try before issuing a timeout
	 * @param nTcpConnectionRetryDelay milliseconds to pause between retries
	 *                           
	 */
	public ThreadAsmpSession(InetAddress iaAppliance, boolean bSslSocket, int nSslConnectTimeout,
			int nTcpConnectionRetries, int nTcpConnectionRetryDelay) {

		this(iaAppliance, bSslSocket, true, DEFAULT_TCP_CONNECTION_TIMEOUT,
				DEFAULT_SESSION_SETUP_TIMEOUT, nSslConnectTimeout, null, null, null,
				nTcpConnectionRetries, nTcpConnectionRetryDelay, false);
	}

	/**
	 * Object Constructor.
	 * 
	 * @param iaAppliance        The local or remote computer running the ASMP
	 *                           server.
	 * @param bSslSocket         Indicates whether to use normal TCP socket or
	 *                           SSL socket to connect with the appliance
	 * @param bBackwardCompatible Indicates whether to expect an ASMP error reply
	 *                           in response to the ASMP SessionSetup request
	 *                           (used for backward compatibility with older
	 *                           appliance firmware)
	 * @param nTcpConnectionTimeout TCP socket connection timeout value
	 * @param nSessionSetupTimeout ASMP sessionSetup timeout value
	 * @param nSslConnectTimeout SSL socket connection timeout value
	 */
	public ThreadAsmpSession(InetAddress iaAppliance, boolean bSslSocket, boolean bBackwardCompatible,
			int nTcpConnectionTimeout, int nSessionSetupTimeout,
			int nSslConnectTimeout) {

		this(iaAppliance, bSslSocket, bBackwardCompatible, nTcpConnectionTimeout,
				nSessionSetupTimeout, nSslConnectTimeout, null, null, null, DEFAULT_TCP_CONNECTION_RETRIES,
				DEFAULT_TCP_CONNECTION_RETRY_DELAY, false);
	}

	/**
	 * Object Constructor.
	 * 
	 * @param iaAppliance        The local or remote computer running the ASMP
	 *                           server.
	 * @param bSslSocket         Indicates whether to use normal TCP socket or
	 *                           SSL socket to connect with the appliance
	 * @param bBackwardCompatible Indicates whether to expect an ASMP error reply
	 *                           in response to the ASMP SessionSetup request
	 *                           (used for backward compatibility with older
	 *                           appliance firmware)
	 * @param nTcpConnectionTimeout TCP socket connection timeout value
	 * @param nSessionSetupTimeout ASMP sessionSetup timeout value
	 * @param nSslConnectTimeout SSL socket connection timeout value
	 * @param szClientCertificateFile fully qualified path and file name to a
	 *                           PKCS#12 file containing the client certificate.
	 * @param szClientFilePassphrase text password used to access the client
	 *                           certificate PKCS#12 file
	 * @param szCertAuthCertificateFile fully qualified path and file name for a
	 *                           certificate authority certificate.
	 */
	public ThreadAsmpSession(InetAddress iaAppliance, boolean bSslSocket, boolean bBackwardCompatible,
			int nTcpConnectionTimeout, int nSessionSetupTimeout,
			int nSslConnectTimeout, String szClientCertificateFile,
			String szClientFilePassphrase, String szCertAuthCertificateFile) {

		this(iaAppliance, bSslSocket, bBackwardCompatible, nTcpConnectionTimeout,
				nSessionSetupTimeout, nSslConnectTimeout, szClientCertificateFile,
				szClientFilePassphrase, szCertAuthCertificateFile, DEFAULT_TCP_CONNECTION_RETRIES,
				DEFAULT_TCP_CONNECTION_RETRY_DELAY, false);
	}

	/**
	 * Object Constructor.
	 * 
	 * @param iaAppliance        The local or remote computer running the ASMP
	 *                           server.
	 * @param bSslSocket         Indicates whether to use normal TCP socket or
	 *                           SSL socket to connect with the appliance
	 * @param bBackwardCompatible Indicates whether to expect an ASMP error reply
	 *                           in response to the ASMP SessionSetup request
	 * @param nTcpConnectionTimeout TCP socket connection timeout value
	 * @param nSessionSetupTimeout ASMP sessionSetup timeout value
	 * @param nSslConnectTimeout SSL socket connection timeout value
	 * @param szClientCertificateFile PKCS#12 file containing the client certificate
	 * @param szClientFilePassphrase text password used to access the client
	 *                           certificate PKCS#12 file
	 * @param szCertAuthCertificateFile certificate authority certificate file
	 * @param nTcpConnectionRetries number of connection attempts to try before issuing a timeout
	 * @param nTcpConnectionRetryDelay milliseconds to pause between retries
	 */
	public ThreadAsmpSession(InetAddress iaAppliance, boolean bSslSocket, boolean bBackwardCompatible,
			int nTcpConnectionTimeout, int nSessionSetupTimeout,
			int nSslConnectTimeout, String szClientCertificateFile,
			String szClientFilePassphrase, String szCertAuthCertificateFile,
			int nTcpConnectionRetries, int nTcpConnectionRetryDelay) {

		this(iaAppliance, bSslSocket, bBackwardCompatible, nTcpConnectionTimeout,
				nSessionSetupTimeout, nSslConnectTimeout, szClientCertificateFile,
				szClientFilePassphrase, szCertAuthCertificateFile, nTcpConnectionRetries,
				nTcpConnectionRetryDelay, false);
	}

	/**
	 * Object Constructor.
	 * 
	 * @param iaAppliance        The local or remote computer running the ASMP
	 *                           server.
	 * @param bSslSocket         Indicates whether to use normal TCP socket or
	 *                           SSL socket to connect with the appliance
	 * @param bBackwardCompatible Indicates whether to expect an ASMP error reply
	 *                           in response to the ASMP SessionSetup request
	 *                           (used for backward compatibility with older
	 *                           appliance firmware)
	 * @param nTcpConnectionTimeout TCP socket connection timeout value
	 * @param nSessionSetupTimeout ASMP sessionSetup timeout value
	 * @param nSslConnectTimeout SSL socket connection timeout value
	 * @param szClientCertificateFile fully qualified path and file name to a
	 *                           PKCS#12 file containing the client certificate.
	 * @param szClientFilePassphrase text password used to access the client
	 *                           certificate PKCS#12 file
	 * @param szCertAuthCertificateFile fully qualified path and file name for a
	 *                           certificate authority certificate.
	 * @param nTcpConnectionRetries number of connection attempts to try before issuing a timeout
	 * @param nTcpConnectionRetryDelay milliseconds to pause between retries
	 * @param bVerifyServerIpAddress whether the server ip address is verified
	 *                           during the SSL connection
	 */
	public ThreadAsmpSession(InetAddress iaAppliance, boolean bSslSocket, boolean bBackwardCompatible,
			int nTcpConnectionTimeout, int nSessionSetupTimeout,
			int nSslConnectTimeout, String szClientCertificateFile,
			String szClientFilePassphrase, String szCertAuthCertificateFile,
            int nTcpConnectionRetries, int nTcpConnectionRetryDelay, boolean bVerifyServerIpAddress) {

		super(5); // check for requests every 5ms

		Trace.logInfo("ASMP:Main", "Arguments given: iaAppliance=" + iaAppliance
				+ ", bSslSocket=" + bSslSocket + ", bBackwardCompatible="
				+ bBackwardCompatible + ", nTcpConnectionTimeout="
				+ nTcpConnectionTimeout + ", nSessionSetupTimeout="
				+ nSessionSetupTimeout + ", nSslConnectionTimeout="
				+ nSslConnectTimeout + ", szClientCertificateFile="
				+ szClientCertificateFile + ", szClientFilePassphrase="
				+ (szClientFilePassphrase != null ? "********" : null) + ", szCertAuthCertificateFile="
				+ szCertAuthCertificateFile + ", nTcpConnectionRetries="
				+ nTcpConnectionRetries + ", nTcpConnectionRetryDelay="
				+ nTcpConnectionRetryDelay + " and bVerifyServerIpAddress="
				+ bVerifyServerIpAddress);

		if (((szClientCertificateFile != null) && (szClientCertificateFile
				.trim().length() == 0)))
			szClientCertificateFile = null;
		if (((szClientFilePassphrase != null) && (szClientFilePassphrase.trim()
				.length() == 0)))
			szClientFilePassphrase = null;
		if (((szCertAuthCertificateFile != null) && (szCertAuthCertificateFile
				.trim().length() == 0)))
			szCertAuthCertificateFile = null;

		m_iaAppliance = iaAppliance;
		m_bSessionSetupComplete = false;
		m_bSslConnection = bSslSocket;
		m_bBackwardCompatible = bBackwardCompatible;
		m_nTcpConnectionTimeout = nTcpConnectionTimeout;
		m_nTcpConnectionRetries = nTcpConnectionRetries;
		m_nTcpConnectionRetryDelay = nTcpConnectionRetryDelay;
		m_nSessionSetupTimeout = nSessionSetupTimeout;
		m_szAddress = m_iaAppliance.getHostAddress();
		m_nSslConnectionTimeout = nSslConnectTimeout;
		m_szClientCertificateFile = szClientCertificateFile;
		m_szClientFilePassphrase = szClientFilePassphrase;
		m_szCertAuthCertificateFile = szCertAuthCertificateFile;
		m_bVerifyServerIpAddress = bVerifyServerIpAddress;
	}

	/**
	 * Set a session property.
	 *
	 * @param szKey "LOGIN_TIMEOUT" or "KEEP_ALIVE": the seconds the ASMP LOGIN
	 *              or KEEP ALIVE request waits for its reply.
	 * @param szValue the value.
	 */
	public void setProperty(String szKey, String szValue) {
		m_properties.setProperty(szKey, szValue);
	}

	/**
	 * Timeout in ms from a property given in seconds, or the default.
	 */
	int getTimeoutProperty(String szKey, int nDefaultTimeout) {
		String szValue = m_properties.getProperty(szKey);
		if (szValue == null)
			return nDefaultTimeout;
		return Integer.parseInt(szValue) * 1000;
	}

	/**
	 * Establish ASMP session.
	 * 
	 * @return boolean True if the session setup completed, false if the
	 *                    session setup was canceled.
	 * @throws IOException Thrown if any error whatsoever occurs during the
	 *                     connection procedure (socket timeout,
	 *                     ASMP SESSION SETUP, ASMP LOGIN..etc).
	 */
	public boolean startSession() throws IOException {

		// Connection type stays 2 for plain TCP and becomes 1 only when SSL was requested; the
		// value goes straight into the SessionSetup payload.
		int nConnectionType = Asmp.SESSION_SETUP_TCP_CONNECTION; // not ssl
		int nSessionSetupStatus;

		try {
			Trace.logInfo("ASMP:Main",
					"Opening TCP socket connection to appliance at" + " Address=" + m_szAddress
							+ " Port=" + Asmp.ASMP_PORT + "connect timeout="
							+ m_nTcpConnectionTimeout);
			// Every session starts on plain TCP to port 3211, even for SSL. The SSL socket is
			// later layered over this same connected socket, so it must stay open.
			m_socketApplianceTcp = connect(
					new InetSocketAddress(m_iaAppliance, Asmp.ASMP_PORT),
					m_nTcpConnectionTimeout, m_nTcpConnectionRetries,
					m_nTcpConnectionRetryDelay);

			Trace.logInfo("ASMP:Main", "TCP Connection Established.");

			// Create output stream.
			OutputStream os = m_socketApplianceTcp.getOutputStream();

			// Create input streams.
			InputStream is = m_socketApplianceTcp.getInputStream();
			DataInputStream ds = new DataInputStream(is);

			// Send ASMP SESSION SETUP Request
			// This tells the ASMP Server the type of connection.
			// Older appliances do not know how to process
			// SESSION SETUP requests, and will return ASMP Error Replies.
			// If the backward compatible flag is set on an SSL connection,
			// a failed session setup is tolerated and execution
			// continues normally.

			// Create ASMP Transmit Thread
			Trace.logInfo("ASMP:Main", "Creating and starting ASMP-TCP Tx Thread");
			// These first Tx and Rx threads run on the raw TCP streams. For SSL they exist only
			// long enough to carry the SessionSetup exchange, and are then stopped and replaced.
			m_threadTx = new ThreadAsmpTx(os);
			m_threadTx.start();

			// Create ASMP Receive Thread
			Trace.logInfo("ASMP:Main", "Creating and starting ASMP-TCP Rx Thread");
			// The receive thread gets this session so that performTask can take replies from it,
			// and so a lost connection can be reported back here.
			m_threadRx = new ThreadAsmpRx(this, ds);
			m_threadRx.start();
			// A 200 ms polling interval is used while the setup exchange is in flight. Plain TCP
			// sessions drop it to 5 ms once setup is done.
			m_threadRx.setSleepTime(200);

			// Start this thread.
			start();

			// Use `connection type' ASMP field to
			// indicate if this is an SSL connection
			if (m_bSslConnection) {
				nConnectionType = Asmp.SESSION_SETUP_SSL_CONNECTION; // ssl
			}

			// Send ASMP SessionSetup request
			nSessionSetupStatus = sendSessionSetup(m_socketApplianceTcp, nConnectionType,
					m_nSessionSetupTimeout);

			// set flag indicating that session setup is completed
			m_bSessionSetupComplete = true;

			// If no SSL, then set the sleep time to the short request
			// queue checking value
			if (m_bSslConnection) {
				// Stop ASMP threads. A new ASMP session will soon be created
				// (on an SSL socket).
				try {
					Trace.logInfo("ASMP:Main", "Stopping ASMP Receive Thread");
					m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

					Trace.logInfo("ASMP:Main", "Stopping ASMP Transmit Thread");
					m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);
				} catch (ExceptionInvalidArgument e) {
					Trace.logError("ASMP:Main", "Exception attempting to stop Tx" + " & Rx Threads.");
				}
			} else {
				m_threadRx.setSleepTime(5);
			}

			// handle the return status for the backward compatible scenario
			if (nSessionSetupStatus != 0) {

				Trace.logError("ASMP:Main",
						"Session Setup Request failed with error= " + nSessionSetupStatus);

				// A failed SessionSetup is tolerated only when SSL and backward compatibility are
				// both set. Every other non-zero status aborts startup with an IOException.
				if (m_bSslConnection && m_bBackwardCompatible) {
					Trace.logInfo("ASMP:Main", "Session Setup Request failed, but"
							+ " Backward Compatibility flag is set, so" + " continuing on.");
				} else {
					throw new IOException();
				}
			}

			// If not an SSL connection, then we'll need to issue an ASMP login.
			// Since this is an anonymous connection, we can use the same login
			// username and password for all
			if (m_bSslConnection == false) {
				String szUsername = "";
				String szPassword = "";

				int nLoginStatus = login(szUsername, szPassword);

				if (nLoginStatus != 0) {
					Trace.logInfo("ASMP:Main", "TCP Session Login Request failed " + "with error= "
							+ nLoginStatus);
					throw new IOException();
				}
			}
		} catch (SocketTimeoutException e) {
			// TCP Socket Timeout
			Trace.logError("ASMP:Main", "TCP Connection Establishment Timed-out... ", e);
			releaseSetup();
			// Every failure inside the setup block is rethrown as a bare IOException, so callers
			// see a single exception type.
			throw new IOException();
		} catch (ExceptionRequestFailed e) {
			Trace.logError("ASMP:Main", "Session Setup failed...");
			releaseSetup();
			throw new IOException();
		} catch (IOException e) {
			releaseSetup();
			// if user canceled, don't throw exception
			if (m_bSessionSetupCanceled) {
				return (false);
			} else {
				throw new IOException();
			}
		}

		// if user canceled, don't throw exception
		if (m_bSessionSetupCanceled) {
			releaseSetup();
			return (false);
		}

		// Establish socket connection if no SSL or connect SSL to appliance
		// if SSL is used
		if (m_bSslConnection) {

			// open SSL to appliance
			try {
				Trace.logInfo("ASMP:Main", "Opening SSL socket connection to appliance");
				// The SSL socket wraps the existing TCP socket, which is why the TCP threads were
				// stopped first. The client certificate, passphrase and CA file may each be null.
				// Blank strings were turned into null by the constructor.
				m_socketAppliance = SSLHelper.createSSLSocket(m_socketApplianceTcp, m_szAddress,
						Asmp.ASMP_PORT, m_nSslConnectionTimeout,
						m_szClientCertificateFile, m_szClientFilePassphrase,
						m_szCertAuthCertificateFile, m_bVerifyServerIpAddress);

				// Create output stream.
				OutputStream os = m_socketAppliance.getOutputStream();

				// Create input streams.
				InputStream is = m_socketAppliance.getInputStream();
				DataInputStream ds = new DataInputStream(is);

				// Create ASMP Transmit Thread
				Trace.logInfo("ASMP:Main", "Creating and starting ASMP-SSL Tx Thread");
				// New Tx and Rx threads replace the stopped TCP-level ones and now read and write
				// through SSL. This session thread keeps running and picks up replies from the new
				// m_threadRx.
				m_threadTx = new ThreadAsmpTx(os);
				m_threadTx.start();

				// Create ASMP Receive Thread
				Trace.logInfo("ASMP:Main", "Creating and starting ASMP-SSL Rx Thread");
				m_threadRx = new ThreadAsmpRx(this, ds);
				m_threadRx.start();

				// Send ASMP login if a client certificate was used
				if ((m_szClientCertificateFile != null)) {
					String szUsername = "";
					String szPassword = "";

					int nLoginStatus = login(szUsername, szPassword);
					if (nLoginStatus != 0) {
						Trace.logInfo("ASMP:Main", "TCP Session Login Request failed "
								+ "with error= " + nLoginStatus);
						releaseSetup();
						throw new IOException();
					}
				}
			} catch (SSLException e) {
				Trace.logError("ASMP:Main", "SSL socket connection failed", e);
				releaseSetup();
				throw new IOException();
			} catch (ExceptionRequestFailed e) {
				Trace.logError("ASMP:Main", "SSL socket connection failed", e);
				releaseSetup();
				throw new IOException();
			}

			Trace.logInfo("ASMP:Main", "Connected SSL to appliance");
		} else {
			// Use the TCP socket for a plain connection
			m_socketAppliance = m_socketApplianceTcp;
		}

		// create and start keep alive thread
		Trace.logInfo("ASMP:Main", "Creating and starting ASMP Keep Alive " + "Thread");
		// Keep-alive starts only after the session is fully up. It is never started on any path
		// that returns false or throws.
		m_threadKeepAlive = new ThreadKeepAlive(this);
		m_threadKeepAlive.start();

		// Indicate success
		return (m_bSessionSetupComplete);
	}

	/**
	 * Stop the setup threads and close the TCP socket after a failed or
	 * canceled session setup.
	 */
	private void releaseSetup() {
		if (m_threadRx != null)
			m_threadRx.stopThread();
		if (m_threadTx != null)
			m_threadTx.stopThread();
		if (m_socketApplianceTcp != null) {
			try {
				m_socketApplianceTcp.close();
			} catch (IOException e) {
			}
		}
		stopThread();
	}

	/**
	 * cancel an ongoing session setup attempt
	 */
	public void cancelSessionSetup() {
		// This only sets a flag. connect() and startSession() poll it between steps, so a cancel
		// does not interrupt a connect attempt or request that is already in progress.
		synchronized (this) {
			m_bSessionSetupCanceled = true;
		}
	}

	/**
	 * Establish socket connection.
	 * 
	 * @param addrSmart          Socket address of the appliance.
	 * @param nConnectTimeout    Socket connection timeout value
	 * @param nRetries           number of connection attempts that will be made before issuing a timeout
	 * @param nRetryDelay        number of milliseconds to wait between attempts
	 * @return Socket
	 * @exception IOException if an IO or timeout error occurs 
	 */
	protected Socket connect(SocketAddress addrSmart, int nConnectTimeout, int nRetries, int nRetryDelay)
			throws IOException {
		
		// There are nRetries + 1 attempts in total. For example, with the default of 0 retries a
		// single attempt is made, and with 2 retries up to three attempts are made.
		int nAttempts = 0;

		Socket socket = null; // appliance socket instance

		Trace.logInfo("ASMP:connect", "Establishing a socket connection");
		while (nAttempts <= nRetries) {
			// A cancel is checked before each attempt so that no new socket is opened once a
			// cancel has been requested.
			if (hasSetupBeenCanceled()) {
				throw new IOException();
			}
			
			// A fresh Socket is made for every attempt, because a Socket whose connect failed
			// cannot be connected again.
			socket = new Socket();
			Trace.logInfo("ASMP:connect", "Socket created.");

			try {
				socket.connect(addrSmart, nConnectTimeout);
				Trace.logInfo("ASMP:connect", "Socket Created and Connection "
						+ "Established.");
				return (socket);
			} catch (IOException e) {
				try {
					// An interrupt during the pause ends the whole connect with an IOException
					// rather than moving on to the next attempt.
					Thread.sleep(nRetryDelay);
				} catch (InterruptedException ie) {
					Trace.logError("ASMP:connect", "Interrupt received", ie);
					throw new IOException();	
				}
				nAttempts++;
				
				// if could not connect within the number of attempts, then
				// report the connection failure
				Trace.logError("ASMP:connect", "Unable to establish "
						+ "connection, try again?", e);
				// The attempt counter is raised before this test, so the last permitted failure
				// throws here instead of looping again.
				if (hasSetupBeenCanceled() || (nAttempts > nRetries)) {
					throw new IOException();
				}
				else {
					try {
						Thread.sleep(nRetryDelay);
					} catch (InterruptedException ie) {
						Trace.logError("ASMP:connect", "Interrupt received", ie);
						throw new IOException();	
					}
				}
			}
		}
		// error: should never see this
		throw new IOException();
	}
	
    /**
     * This is synchronized on the session, the same lock cancelSessionSetup uses, so a cancel set
     * on another thread is seen here.
     */
    protected boolean hasSetupBeenCanceled() {
		synchronized (this) {
			return (m_bSessionSetupCanceled);
		}
    }
    
	/**
	 * Send ASMP SessionSetup request.
	 * 
	 * @param socket The socket instance.
	 * @param nConnectionType Type of ASMP connection that is being established
	 *                        (1 for SSL, 2 for plain TCP)
	 * @param nSessionSetupTimeout Timeout value (milliseconds) to use.
	 * @return int If the ASMP SessionSetup was successful, then
	 *                0 is returned. Otherwise the error status
	 *                is returned.
	 * @throws ExceptionRequestFailed If an IOException occurs (EOF
	 *                                or socket closure), then this exception
	 *                                is thrown.
	 */
	protected int sendSessionSetup(Socket socket, int nConnectionType, int nSessionSetupTimeout)
			throws ExceptionRequestFailed {
		try {
			Trace.logInfo("ASMP:sendSessionSetup",
					"ASMP Session Setup Connection Type=" + nConnectionType);

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Connection Type
			ds.writeByte(Asmp.SESSION_SETUP_REQUEST_FIELD_CONN_TYPE);
			ds.writeShort(2);
			ds.writeShort(nConnectionType);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP SESSION SETUP Request.
			AsmpRequest request = new AsmpRequest(payload, Asmp.SESSION_SETUP_REQUEST,
					getNextSequence());

			Trace.logInfo("ASMP:sendSessionSetup", "ASMP SESSION SETUP request sent");

			// The status comes from request(): 0 if a reply arrived, 4096 if it timed out, and 256
			// for an invalid timeout.
			int nStatus = request(request, nSessionSetupTimeout);
			if (nStatus != 0) {
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logInfo("ASMP:sendSessionSetup", "ASMP Reply message was empty.");
				// 4097 is returned here for a missing reply payload. It is also the default status
				// below when the reply carries no tag-1 field.
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				// The reply uses the same tag, length and value layout. Reading stops at tag 255.
				// A payload without that terminator runs into EOF, which surfaces as
				// ExceptionRequestFailed.
				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						// The status field is read as a fixed unsigned short, and its length
						// prefix is not used to size the read.
						case Asmp.SESSION_SETUP_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						// Unknown tags are skipped by their declared length, so extra fields do
						// not break parsing.
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:sendSessionSetup",
						"ASMP SESSION SETUP request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end sendSessionSetup

	/**
	 * Start this thread
	 *
	 * @return NONE.
	 **/
	public void start() {
		// This makes start() safe to call more than once. startSession calls it on every attempt,
		// and Thread.start on a live thread would throw.
		if (isAlive() == false) {
			super.start();
		}
	}

	/**
	 * The RequestHandler thread code is here
	 *
	 * @return NONE.
	 **/
	protected void performTask() {
		AsmpRequest request = null;
		// Wait for ASMP response from somewhere...
		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			// This takes the next reply from the receive thread. ExceptionNoValue from this call
			// is swallowed below, so a task cycle with nothing to take simply ends.
			request = m_threadRx.remove();
			Trace.logInfo("ASMP:main", "Received Reply");

			// Replies with command ID 255 are unsolicited broadcasts. They are not matched against
			// outstanding requests.
			if (request.getCommandID() == Asmp.BROADCAST) {
				// Broadcast
				notifyObserversBroadcast(request);
			} else {
				// Normal Reply
				synchronized (m_queueRequests) {
					Trace.logInfo("ASMP:main", "Searching Queue for match");

					int nSize = m_queueRequests.size();
					Trace.logInfo("ASMP:main",
							"Outstanding Request are " + nSize);

					for (int i = 0; i < nSize; i++) {
						AsmpRequest rqQueue = (AsmpRequest)m_queueRequests
								.elementAt(i);

						// Does this request match
						Trace.logInfo("ASMP:main", "Does this Sequence ("
								+ rqQueue.getSequence() + ")" + "Match Rx ("
								+ request.getSequence() + ")");

						// Only the first outstanding request with the same sequence number
						// receives the reply. A reply with no match is dropped.
						if (rqQueue.getSequence() == request.getSequence()) {
							// Matched
							Trace.logInfo("ASMP:main", "Reply matches");

							// The lock on the request object pairs with request.wait() in
							// request(). notify would throw IllegalMonitorStateException without
							// it.
							synchronized (rqQueue) {
								Trace.logInfo("ASMP:main", "Updating data");
								rqQueue.setResponse(request);

								Trace.logInfo("ASMP:main", "Notify requestor");
								rqQueue.notify();
							}

							break; // All done
						}
					}
				}
			}
		}
		// end try
		catch (ExceptionNoValue e) {
		}
		// end Wait for ASMP response
	}

	/**
	 * The cleanup code after our run loop completes
	 *
	 * @return NONE.
	 **/
	protected void cleanup() {
		// cleanup
		try {
			Trace.logInfo("ASMP:Main", "ASMP Thread Cleanup");

			// stop keep alive thread
			Trace.logInfo("ASMP:Main", "Stopping Keep Alive Thread");
			// Keep-alive is stopped first so it cannot send new requests while the transmitter and
			// socket are being torn down.
			m_threadKeepAlive.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

			// stop ASMP transmit thread
			Trace.logInfo("ASMP:Main", "Stopping ASMP Transmit Thread");
			m_threadTx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

			// close socket to AP
			if (m_socketAppliance != null) {
				Trace.logInfo("ASMP:Main", "Closing ASMP TCP connection");
				// Closing the socket before stopping the receive thread unblocks any read it is
				// stuck in, so its stop can complete.
				m_socketAppliance.close();
				Trace.logInfo("ASMP:Main", "ASMP TCP connection closed");
			} else {
				Trace.logInfo("ASMP:Main", "No ASMP TCP connection to close");
			}
			m_socketAppliance = null;

			// stop ASMP Receive thread
			Trace.logInfo("ASMP:Main", "Stopping ASMP Receive Thread");
			m_threadRx.stopThreadAndWait(SHUTDOWN_WAIT_TIMEOUT);

		} catch (Exception e) {
		}
		// NOTE: socket may be invalid at this point, so
		// ignore any exceptions displayed at this point.
		// end cleanup
	}

	/**
	 * Calculate the next ASMP Application Layer sequence to use.
	 *
	 * @return Value of next sequence number to use.
	 **/
	synchronized private int getNextSequence() {
		// Sequence numbers run from 1 to 65535 and never 0. After 65535 the next value is 1,
		// because 0 is pre-incremented.
		if (m_nSequence == Asmp.MAX_SEQUENCE)
			m_nSequence = 0;

		return (++m_nSequence);
	}

	/**
	 * Perform the ASMP Request. This procedure blocks until the response is
	 * received or until the timeout value is hit.
	 *
	 * @param request ASMP Request to send.
	 * @param nTimeout Timeout value (milliseconds) to use.
	 * @return AppReply indicating success or reason of request failure.
	 * @throws ExceptionRequestFailed This exception is thrown when the
	 *                                request has failed due to a write failure
	 *                                of some kind.
	 **/
	private int request(AsmpRequest request, int nTimeout) throws ExceptionRequestFailed {
		// Should NEVER call this on the EventDispatchThread
		Assert.isNotEventDispatchThread();

		// An invalid argument returns 256 instead of throwing, so callers handle it like any other
		// non-zero status.
		if (null == request)
			return (AsmpErrorStatus.INVALID_REQUEST);

		if (nTimeout <= 0)
			return (AsmpErrorStatus.INVALID_REQUEST);

		try {
			// The monitor is taken before the request is queued and sent. Since wait() releases
			// this lock only once waiting starts, a fast reply cannot call notify before the wait
			// begins.
			synchronized (request) {
				// Add request to outstanding list
				m_queueRequests.add(request);
				Trace.logInfo("ASMP:main",
						"Adding Request to Outstanding Queue " + "Size="
								+ m_queueRequests.size());

				// Tell the transmit thread to send the request
				m_threadTx.request(request);

				// Wait for response / timeout
				request.wait(nTimeout);

				if (request.getState() == AsmpRequest.STATE_DONE) {
					// Request Completed, Data contains the data
					return (0);
				} else {
					// Response was not received in the timeout period
					return (AsmpErrorStatus.REQUEST_TIMEOUT);
				}
			}
		} catch (InterruptedException e) {
			throw (new ExceptionRequestFailed());
		} catch (IOException e) {
			throw (new ExceptionRequestFailed());
		} finally {
			// Remove from queue now that its completed
			Trace.logInfo("Asmp:main", "Finally");
			synchronized (m_queueRequests) {
				m_queueRequests.removeElement(request);
			}
		}
	}

	/**
	 * Send ASMP LOGIN request.
	 *
	 * @param szUsername The user name.
	 * @param szPassword The user password.
	 * @return int If the ASMP LOGIN was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP LOGIN request failes
	 *                                for some catastrophic reason (timeout..etc).
	 */
	public int login(String szUsername, String szPassword) throws ExceptionRequestFailed {
		// Should NEVER call this on the EventDispatchThread
		Assert.isNotEventDispatchThread();

		AsmpRequest request = null;

		try {
			Trace.logInfo("ASMP:Main", "ASMP login Username = " + szUsername);

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Username
			byte[] userNameBytes = szUsername.getBytes("UTF-8");
			ds.writeByte(Asmp.LOGIN_REQUEST_FIELD_USERNAME);
			ds.writeShort(userNameBytes.length);
			ds.write(userNameBytes);

			// Password
			byte[] passwordBytes = szPassword.getBytes("UTF-8");
			ds.writeByte(Asmp.LOGIN_REQUEST_FIELD_PASSWORD);
			ds.writeShort(passwordBytes.length);
			ds.write(passwordBytes);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP login Request.
			request = new AsmpRequest(payload, Asmp.LOGIN_REQUEST, getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP login request sent");

			// Login waits LOGIN_TIMEOUT seconds (30000 ms if not set), separately from the
			// configured session setup timeout.
			int nStatus = request(request, getTimeoutProperty("LOGIN_TIMEOUT", 30000));
			if (nStatus != 0)
				return (nStatus);

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.LOGIN_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP login request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end login
	/**
	 * Send ASMP LOGOUT request.
	 *
	 * @return int If the ASMP LOGOUT was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP LOGOUT request failes
	 *                                for some catastrophic reason (timeout..etc).
	 */
	public int logout() throws ExceptionRequestFailed {

		// Should NEVER call this on the EventDispatchThread
		Assert.isNotEventDispatchThread();

		// Indicate that a logout is in progress. This is used to differentiate
		// between a connection loss due to a socket failure, or because it has
		// been logged out
		m_bLogoutInProgress = true;

		AsmpRequest request = null;
		try {
			Trace.logInfo("ASMP:Main", "ASMP Logout");

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP logout Request.
			request = new AsmpRequest(payload, Asmp.LOGOUT_REQUEST, getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP LOGOUT request sent");

			// Logout waits only 5000 ms.
			int nStatus = request(request, 5000);
			if (nStatus != 0)
				return (nStatus);

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.LOGOUT_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP LOGOUT request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end logout
	/**
	 * Send GET, GETNEXT or SET request.
	 *
	 * @param req               The SnmpRequest to send.
	 * @return AppReply with result of the request.
	 * @throws ExceptionRequestFailed If the ASMP Request will never be able
	 *                                to succeed (ie Socket
	 *                                closed...retry not
	 *                                possible.
	 **/
	public int snmpRequest(SnmpRequest req) throws ExceptionRequestFailed {
		AsmpRequest request = null;

		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Add varbind list
			VarBindList vbList = req.getVarBindList();
			// Each varbind is sent as its own tag-1 field, and the order of the list is kept.
			for (int i = 0; i < vbList.size(); i++) {
				byte[] varBindData = encodeAsmpAidpVarBindField(vbList.varbindAt(i));
				ds.writeByte(Asmp.SNMP_REQUEST_FIELD_VARBIND);
				ds.writeShort(varBindData.length);
				ds.write(varBindData);
			}

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP SNMP Get Request
			if (req.getRequestType() == AsnObject.SNMP_PDU_GET) {
				Trace.logInfo("ASMP:Main", "ASMP SNMP GET Request");

				request = new AsmpRequest(payload, Asmp.SNMP_GET_REQUEST, getNextSequence());
			}
			// Send ASMP SNMP GetNext Request
			else if (req.getRequestType() == AsnObject.SNMP_PDU_GETNEXT) {
				Trace.logInfo("ASMP:Main", "ASMP SNMP GETNEXT Request");

				request = new AsmpRequest(payload, Asmp.SNMP_GETNEXT_REQUEST,
						getNextSequence());
			}
			// Send ASMP SNMP Set Request
			else if (req.getRequestType() == AsnObject.SNMP_PDU_SET) {
				Trace.logInfo("ASMP:Main", "ASMP SNMP SET Request");

				request = new AsmpRequest(payload, Asmp.SNMP_SET_REQUEST, getNextSequence());
			}

			else {
				Trace.logError("ASMP:Main", "Invalid SNMP Request Type");

				req.setErrorStatus(SnmpErrorStatus.GENERR);
				return (AsmpErrorStatus.INVALID_REQUEST);
			}

			Trace.logInfo("ASMP:Main", "ASMP SNMP request sent");

			// SNMP requests wait up to 8000 ms.
			int nStatus = request(request, 8000);
			if (nStatus != 0)
				return (nStatus);

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			int nErrorIndex = 0;
			VarBindList varBindList = new VarBindList();
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.SNMP_REPLY_FIELD_ERROR_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						// Tag 2 carries the error index and tag 3 carries one response varbind.
						// Varbinds are added in the order they arrive.
						case Asmp.SNMP_REPLY_FIELD_ERROR_INDEX: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error index
							nErrorIndex = dis.readUnsignedShort();

							break;
						}
						case Asmp.SNMP_REPLY_FIELD_VARBIND: {
							// Read varbind data
							int nLength = dis.readUnsignedShort();
							byte[] varBindData = new byte[nLength];
							dis.readFully(varBindData);

							// A varbind that cannot be decoded fails the whole reply with status
							// 5. Varbinds decoded before it are discarded, because
							// setNewVarBindList is never reached.
							try {
								varBindList.addVarBind(decodeAsmpAidpVarBindField(varBindData));
							} catch (Exception exception) {
								nReturnStatus = AsmpErrorStatus.GENERR;
								req.setErrorStatus(SnmpErrorStatus.GENERR);
								// Note: can not throw an exception above, this
								// needs to be handled by the caller.
								return (nReturnStatus);
							}

							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);

							break;
						}
					}
					// end switch
				}

				// end while
				req.setNewVarBindList(varBindList);
				req.setErrorStatus(nReturnStatus);
				req.setErrorIndex(nErrorIndex);

				Trace.logInfo("ASMP:Main",
						"ASMP SNMP request completed. Status=" + nReturnStatus);

				// Statuses below 256 are passed through unchanged. Larger ASMP-level codes are
				// returned as they are, but are stored on req as error status 5.
				if (nReturnStatus != 0) {
					// Update error status in request
					if (nReturnStatus < 256) {
						req.setErrorStatus(nReturnStatus);
						return (nReturnStatus);
					} else {
						req.setErrorStatus(SnmpErrorStatus.GENERR);
					}
				}
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		} catch (ExceptionInvalidIndex e) {
			// ExceptionInvalidIndex and ExceptionNoValue come from reading or encoding the varbind
			// list. Both are reported as status 4096 with error status 5.
			Trace.logError("ASMP:Main", "Invalid SNMP Request Type", e);

			req.setErrorStatus(SnmpErrorStatus.GENERR);
			return (4096);
		} catch (ExceptionNoValue e) {
			Trace.logError("ASMP:Main", "Invalid SNMP Request Type", e);

			req.setErrorStatus(SnmpErrorStatus.GENERR);
			return (4096);
		}
	}

	// end snmpRequest
	/**
	 * Generate a varbind object from the ASMP varbind data.
	 *
	 * @param byVarBindData byte array protocol data to convert to a VarBind.
	 * @return VarBind.
	 * @throws ExceptionRequestFailed Thrown if any error occurs during
	 *                                the decoding of the byte array
	 *                                into the VarBind.
	 **/
	public static VarBind decodeAsmpAidpVarBindField(byte[] byVarBindData)
			throws ExceptionRequestFailed {
		try {
			VarBind varbind = new VarBind();

			// Create & setup payload
			ByteArrayInputStream bis = new ByteArrayInputStream(byVarBindData);
			DataInputStream ds = new DataInputStream(bis);

			// OID binding tag
			int nType = ds.readUnsignedByte();
			// Every varbind must start with an OID tag of 6. Anything else fails the decode.
			if (nType != AsnObject.ASN_OBJECTIDENTIFIER) {
				Trace.logError("ASMP:Main", "Exception decoding VarBind : OID" + " Type is incorrect");
				throw (new ExceptionRequestFailed());
			}
			int nLength = ds.readUnsignedShort();
			// The OID length is in bytes, and each component is a 4-byte int. For example, a
			// length of 12 gives 3 components. A remainder that is not a multiple of 4 is left
			// unread and misaligns what follows.
			int nOidLength = nLength / 4;
			int[] nOidValue = new int[nOidLength];
			String szOidName = "";

			for (int j = 0; j < nOidLength; j++) {
				int nOidValueByte = ds.readInt();

				if (szOidName.length() > 0) {
					szOidName = szOidName + ".";
				}
				// Components are joined with dots, so the ints 1, 3 and 6 become "1.3.6".
				// Components are read as signed ints.
				szOidName = szOidName + nOidValueByte;
			}

			// Set OID of VarBind
			varbind.setName(szOidName);

			// AIDP binding tag
			int nAidpSyntaxType = ds.readUnsignedByte();
			int nValueLength = ds.readUnsignedShort();

			// Extract Varbind value
			switch (nAidpSyntaxType) {
				// Syntax 2 always reads 4 bytes and ignores the declared value length.
				case AsnObject.ASN_INTEGER32:
					varbind.setIntegerValue(ds.readInt());
					break;
				case AsnObject.ASN_OCTETSTRING: {
					byte[] byValueBytes = new byte[nValueLength];
					ds.readFully(byValueBytes);
					varbind.setOctetStringValue(byValueBytes);
					break;
				}
				case AsnObject.ASN_OBJECTIDENTIFIER: {
					int nNewOidValueLength = nValueLength / 4;
					int[] nNewOidValue = new int[nNewOidValueLength];
					for (int j = 0; j < nNewOidValueLength; j++) {
						nNewOidValue[j] = ds.readInt();
					}
					varbind.setOidValue(nNewOidValue);
					break;
				}
				// An IP address value must be exactly 4 bytes. Any other length fails the decode.
				case AsnObject.ASN_IPADDRESS: {
					if (nValueLength != 4) {
						Trace.logError("ASMP:Main",
								"Exception decoding VarBind : Invalid IP" + " Address binding");
						throw (new ExceptionRequestFailed());
					}
					byte[] byIpAddressBytes = new byte[nValueLength];
					ds.readFully(byIpAddressBytes);
					IpAddress ipAddress = new IpAddress(byIpAddressBytes);
					varbind.setIpAddressValue(ipAddress);
					break;
				}
				// For 65 to 67 the syntax code is passed on to setUnsignedValue, and 4 bytes are
				// always read.
				case AsnObject.ASN_COUNTER32:
					varbind.setUnsignedValue(ds.readInt(), AsnObject.ASN_COUNTER32);
					break;
				case AsnObject.ASN_GAUGE32:
					varbind.setUnsignedValue(ds.readInt(), AsnObject.ASN_GAUGE32);
					break;
				case AsnObject.ASN_TIMETICKS:
					varbind.setUnsignedValue(ds.readInt(), AsnObject.ASN_TIMETICKS);
					break;
				// Unknown syntaxes become a null value, and their value bytes are not consumed.
				// This is harmless because each varbind has its own buffer.
				default:
					varbind.setNullValue();
			}
			return varbind;
		} 
		// end try
		catch (Exception e) {
			Trace.logError("ASMP:Main", "Exception decoding VarBind : " + e, e);
			throw (new ExceptionRequestFailed());
		}
	}

	// end decodeAsmpAidpVarBindField
	/**
	 * Generate a byte array from the SNMP varbind object.
	 *
	 * @param vb VarBind to convert to byte array.
	 * @return byte array.
	 * @throws ExceptionNoValue Thrown if any error occurs during
	 *                                the encoding of the VarBind
	 *                                into the byte array.
	 **/
	public static byte[] encodeAsmpAidpVarBindField(VarBind vb) throws ExceptionNoValue {
		try {
			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// OID binding tag
			final int[] intArOid = vb.getOidName().getOidValue();
			ds.writeByte(AsnObject.ASN_OBJECTIDENTIFIER);
			// The OID length is written in bytes, 4 per component. For example, a 3-component OID
			// writes 12, matching the decode above.
			ds.writeShort(intArOid.length * 4);

			// Write int values
			for (int j = 0; j < intArOid.length; j++) {
				ds.writeInt(intArOid[j]);
			}

			// Data & Data type
			switch (vb.getSyntax()) {
				case AsnObject.ASN_INTEGER32: {
					ds.writeByte((byte)vb.getSyntax());
					ds.writeShort(4);
					ds.writeInt(vb.getIntegerValue());
					break;
				}
				case AsnObject.ASN_OCTETSTRING: {
					byte[] intArByte = vb.getOctetStringValue();
					// A null octet string is sent as a zero-length value, not as an error.
					if (intArByte == null) {
						ds.writeByte((byte)vb.getSyntax());
						ds.writeShort(0);
						break;
					}
					ds.writeByte((byte)vb.getSyntax());
					ds.writeShort(intArByte.length);
					ds.write(intArByte);
					break;
				}
				case AsnObject.ASN_OBJECTIDENTIFIER: {
					int[] intArByte = vb.getOidValue();
					ds.writeByte((byte)vb.getSyntax());
					ds.writeShort(intArByte.length * 4);
					for (int j = 0; j < intArByte.length; j++) {
						ds.writeInt(intArByte[j]);
					}
					break;
				}
				case AsnObject.ASN_IPADDRESS: {
					byte[] intArByte = vb.getIpAddressValue().getBytes();
					ds.writeByte((byte)vb.getSyntax());
					ds.writeShort(intArByte.length);
					ds.write(intArByte);
					break;
				}
				case AsnObject.ASN_COUNTER32:
				case AsnObject.ASN_GAUGE32:
				case AsnObject.ASN_TIMETICKS: {
					ds.writeByte((byte)vb.getSyntax());
					// The unsigned types declare length 8 but write only a 4-byte int. The value
					// is cast to int.
					ds.writeShort(8);
					ds.writeInt((int)vb.getUnsignedValue());
					break;
				}
				default: {
					ds.writeByte((byte)vb.getSyntax());
					ds.writeShort(0);
					break;
				}
			}
			// end switch
			return (bos.toByteArray());
		}
		// end try
		catch (Exception e) {
			Trace.logError("ASMP:Main", "Exception encoding VarBind : " + e);
			throw (new ExceptionNoValue());
		}
	}

	// end encodeAsmpAidpVarBindField
	/**
	 * Send ASMP Open File For Write request.
	 *
	 * @param fi ASMP File Info Object.
	 * @return int If the ASMP Open File for Write was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP Open File for Write
	 *                                request fails for some catastrophic
	 *                                reason (timeout..etc).
	 */
	public int openWrite(AsmpFileInfo fi) throws ExceptionRequestFailed {
		AsmpRequest request = null;

		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			String szFileName = fi.getFilename();
			long lFileSize = fi.getFileSize();
			int nFileType = fi.getFileType();

			Trace.logInfo("ASMP:Main", "ASMP Open Write Filename=" + szFileName);
			Trace.logInfo("ASMP:Main", "ASMP Open Write Size=" + lFileSize);
			Trace.logInfo("ASMP:Main", "ASMP Open Write Type=" + nFileType);

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// File Name
			ds.writeByte(Asmp.OPEN_WRITE_REQUEST_FIELD_FILENAME);
			// The file name is written with writeBytes, which keeps only the low byte of each
			// char. Its length prefix is the char count.
			ds.writeShort(szFileName.length());
			ds.writeBytes(szFileName);

			// File Size
			ds.writeByte(Asmp.OPEN_WRITE_REQUEST_FIELD_FILE_SIZE);
			ds.writeShort(4);
			// The file size is cast to int, so sizes of 2 GiB or more do not fit.
			ds.writeInt((int)lFileSize);

			// File Type
			ds.writeByte(Asmp.OPEN_WRITE_REQUEST_FIELD_FILE_TYPE);
			ds.writeShort(2);
			ds.writeShort(nFileType);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP Open File for Write Request
			request = new AsmpRequest(payload, Asmp.OPEN_WRITE_REQUEST,
					getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP OPEN WRITE request sent");

			// Wait up to 30 seconds for this request to complete.
			int nStatus = request(request, 30000);
			if (nStatus != 0) {
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logInfo("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.OPEN_WRITE_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();
							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
							break;
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP OPEN WRITE request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end openWrite
	/**
	 * Send ASMP File Write request.
	 *
	 * @param fd ASMP Data file info.
	 * @return int If the ASMP File Write was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP File Write fails
	 *                                for some catastrophic reason (timeout..etc).
	 */
	public int write(AsmpFileData fd) throws ExceptionRequestFailed {
		AsmpRequest request = null;

		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			Trace.logInfo("ASMP:Main", "ASMP Write Block=" + fd.getBlockNumber());

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Block Number
			ds.writeByte(Asmp.WRITE_REQUEST_FIELD_BLOCK_NUMBER);
			ds.writeShort(2);
			// The block number goes out as a 16-bit value.
			ds.writeShort((short)fd.getBlockNumber());

			// Data Block
			byte[] block = fd.getData();
			ds.writeByte(Asmp.WRITE_REQUEST_FIELD_BLOCK_DATA);
			// A null data block throws NullPointerException here. It is not caught by the
			// IOException handler.
			ds.writeShort(block.length);
			ds.write(block);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP File Write Request
			request = new AsmpRequest(payload, Asmp.WRITE_REQUEST, getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP WRITE FILE request sent");

			// Wait up to 30 seconds for this request to complete.
			int nStatus = request(request, 30000);
			if (nStatus != 0) {
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logInfo("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.WRITE_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP WRITE FILE request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end write
	/**
	 * Send ASMP Close File for Writing request.
	 *
	 * @return int If the ASMP Close File for Writing was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP Close File for Write
	 *                                fails for some catastrophic reason
	 *                                (timeout..etc).
	 */
	public int closeWrite() throws ExceptionRequestFailed {
		AsmpRequest request = null;

		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			Trace.logInfo("ASMP:Main", "ASMP Close Write");

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP Close File Write Request
			request = new AsmpRequest(payload, Asmp.CLOSE_WRITE_REQUEST,
					getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP CLOSE FILE WRITE request sent");

			// Wait up to 30 seconds for this request to complete.
			int nStatus = request(request, 30000);
			if (nStatus != 0) {
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logInfo("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.CLOSE_WRITE_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP CLOSE FILE WRITE request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			Trace.logError("ASMP:Main", "IOException", e);
			throw (new ExceptionRequestFailed());
		}
	}

	// end closeWrite
	/**
	 * Send ASMP Open File for Read request.
	 *
	 * @param fi ASMP open File Info.
	 * @return int If the ASMP Open File for Read was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP Open File for Read fails
	 *                                for some catastrophic reason (timeout..etc).
	 */
	public int openRead(AsmpFileInfo fi) throws ExceptionRequestFailed {
		AsmpRequest request = null;
		try {

			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			String szFileName = fi.getFilename();

			Trace.logInfo("ASMP:Main", "ASMP Open Read Filename=" + szFileName);

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// File Name
			ds.writeByte(Asmp.OPEN_READ_REQUEST_FIELD_FILENAME);
			ds.writeShort(szFileName.length());
			ds.writeBytes(szFileName);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP Open File for Read Request
			request = new AsmpRequest(payload, Asmp.OPEN_READ_REQUEST,
					getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP OPEN FILE READ request sent");

			// Wait up to 30 seconds for this request to complete.
			int nStatus = request(request, 30000);
			if (nStatus != 0)
			{
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.OPEN_READ_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();
							break;
						}
						case Asmp.OPEN_READ_REPLY_FIELD_FILE_SIZE: {
							// Read length
							int nLength = dis.readUnsignedShort();
							// Tag 2 updates the caller's AsmpFileInfo with the size reported by
							// the appliance. The size is read as a signed int.
							fi.setFileSize(dis.readInt());
							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
							break;
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP OPEN FILE READ request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			Trace.logError("ASMP:Main", "IOException during openRead", e);
			throw (new ExceptionRequestFailed());
		}
	}

	// end openRead
	/**
	 * Send ASMP File Read request.
	 *
	 * @param fd ASMP Read File Data.
	 * @return int If the ASMP File Read was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP File Read fails
	 *                                for some catastrophic reason (timeout..etc).
	 */
	public int read(AsmpFileData fd) throws ExceptionRequestFailed {
		AsmpRequest request = null;

		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			Trace.logInfo("ASMP:Main", "ASMP Read Block Number=" + fd.getBlockNumber());

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);
			int nBlockNumber = fd.getBlockNumber();

			// Block Number
			ds.writeByte(Asmp.READ_REQUEST_FIELD_BLOCK_NUMBER);
			ds.writeShort(2);
			// writeShort keeps only the low 16 bits of the block number.
			ds.writeShort(nBlockNumber);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP Read File Request
			request = new AsmpRequest(payload, Asmp.READ_REQUEST, getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP READ FILE request sent");

			// Wait up to 30 seconds for this request to complete.
			int nStatus = request(request, 30000);
			if (nStatus != 0) {
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.READ_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();
							break;
						}
						case Asmp.READ_REPLY_FIELD_BLOCK_NUMBER: {
							// Read length
							int nLength = dis.readUnsignedShort();
							// The reply can renumber the block, and the caller's AsmpFileData is
							// updated with it.
							nBlockNumber = dis.readUnsignedShort();
							fd.setBlockNumber(nBlockNumber);
							break;
						}
						case Asmp.READ_REPLY_FIELD_BLOCK_DATA: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
							// Tag 3 replaces the caller's data with the received block. If no tag
							// 3 arrives, the data is left as it was.
							fd.setData(data);
							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
							break;
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP READ FILE request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end read
	/**
	 * Send ASMP Close File for Reading request.
	 *
	 * @return int If the ASMP Close File for Reading was successful, then
	 *                0 is returned. Otherwise the error
	 *                status is returned.
	 * @throws ExceptionRequestFailed If the ASMP Close File for Read
	 *                                fails for some catastrophic reason
	 *                                (timeout..etc).
	 */
	public int closeRead() throws ExceptionRequestFailed {
		AsmpRequest request = null;

		try {
			// Should NEVER call this on the EventDispatchThread
			Assert.isNotEventDispatchThread();

			Trace.logInfo("ASMP:Main", "ASMP Close Read");

			// Create & setup payload
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DataOutputStream ds = new DataOutputStream(bos);

			// Terminator
			ds.writeByte(Asmp.FIELD_TERM);
			byte[] payload = bos.toByteArray();

			// Send ASMP Close File Read Request
			request = new AsmpRequest(payload, Asmp.CLOSE_READ_REQUEST,
					getNextSequence());

			Trace.logInfo("ASMP:Main", "ASMP CLOSE FILE READ request sent");

			// Wait up to 30 seconds for this request to complete.
			int nStatus = request(request, 30000);
			if (nStatus != 0) {
				return (nStatus);
			}

			// Parse response
			byte[] inPayload = request.getData();
			if (inPayload == null) {
				// There was no reply message
				Trace.logError("ASMP:Main", "ASMP Reply message was empty.");
				return (AsmpErrorStatus.BAD_REPLY);
			}

			ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
			DataInputStream dis = new DataInputStream(bis);

			// Extract status from reply message
			int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
			{
				int nTopLevelField;

				while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
					switch (nTopLevelField) {
						case Asmp.CLOSE_READ_REPLY_FIELD_STATUS: {
							// Read length
							int nLength = dis.readUnsignedShort();

							// Read error status
							nReturnStatus = dis.readUnsignedShort();

							break;
						}
						default: {
							// Read length
							int nLength = dis.readUnsignedShort();
							byte[] data = new byte[nLength];
							dis.readFully(data);
						}
					}
					// end switch
				}

				// end while
				Trace.logInfo("ASMP:Main",
						"ASMP CLOSE FILE READ request completed. Status=" + nReturnStatus);
			}

			// end Parse
			return (nReturnStatus);
		}
		// end try
		catch (IOException e) {
			// EOF or closed socket
			throw (new ExceptionRequestFailed());
		}
	}

	// end closeRead
	/**
	 * Add observer to broadcast events.
	 *
	 * @param observer Instance of Observer to add.
	 * @return NONE.
	 * @see ObserverHint
	 **/
	public void addObserver(Observer observer) {

		Trace.logInfo("ASMP:BCAST", "addObserver");

		// Add the observer to the list being notified
		m_observable.addObserver(observer);
		Trace.logInfo("ASMP:BCAST", "New Observer added. Total Count = " + m_observable.countObservers());
	}

	// end addObserver
	/**
	 * Remove observer from broadcast events.
	 *
	 * @param observer Instance of Observer to remove.
	 * @return NONE.
	 */
	public void removeObserver(Observer observer) {

		Trace.logInfo("ASMP:BCAST", "removeObserver");

		// Remove the observer from the list being notified
		m_observable.deleteObserver(observer);
		Trace.logInfo("ASMP:BCAST", "Observer removed. Total Count = " + m_observable.countObservers());
	}

	// end removeObserver
	/*** PRIVATE OBSERVERS ***/

	/**
	 * Parse a broadcast message and notify the observers.
	 **/
	private void notifyObserversBroadcast(AsmpRequest request) {
		// This locks the same object as notifyObserverConnectionLost, so a broadcast and a
		// disconnect notice never interleave.
		synchronized (m_observable) {
			try {
				// Should NEVER call this on the EventDispatchThread
				Assert.isNotEventDispatchThread();

				Trace.logInfo("ASMP:BCAST", "notifyObserversBroadcast");

				// Parse response
				byte[] inPayload = request.getData();
				if (inPayload == null) {
					// There was no reply message
					Trace.logError("ASMP:BCAST", "ASMP broadcast message was empty.");
					return;
				}

				ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
				DataInputStream dis = new DataInputStream(bis);

				// Extract status from reply message
				int nId = 0;
				String szText = "";

				Trace.logInfo("ASMP:BCAST", "Parsing Broadcast Record Data");

				{
					int nTopLevelField;

					while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
						switch (nTopLevelField) {
							case Asmp.BROADCAST_FIELD_TYPE: {
								Trace.logInfo("ASMP:BCAST", "Field=TYPE");

								// Read length
								int nLength = dis.readUnsignedShort();

								// Read status
								nId = dis.readUnsignedShort();

								Trace.logInfo("ASMP:BCAST", "Length=" + nLength);
								Trace.logInfo("ASMP:BCAST", "Type=" + nId);
								break;
							}
							case Asmp.BROADCAST_FIELD_MESSAGE: {
								Trace.logInfo("ASMP:BCAST", "Field=MESSAGE");

								// Read length
								int nLength = dis.readUnsignedShort();
								byte[] data = new byte[nLength];

								// Read message
								dis.readFully(data);
								szText = new String(data, "UTF-8");

								Trace.logInfo("ASMP:BCAST", "Length=" + nLength);
								Trace.logInfo("ASMP:BCAST", "Message=" + szText);
								break;
							}
							default: {
								Trace.logInfo("ASMP:BCAST", "Unknown Field. ID=" + nTopLevelField);

								// Read length
								int nLength = dis.readUnsignedShort();
								byte[] data = new byte[nLength];
								dis.readFully(data);
								break;
							}
						}
						// end switch
					}

					// end while
					if ((nId == Asmp.BROADCAST_TYPE_CONN_TERMINATED) && (szText.length() > 0)) {
						Trace.logInfo("ASMP:BCAST", "Valid Broadcast Message. Notify Observers");

						// Valid message, notify all observers
						ObserverHint oHint = new ObserverHint(AsmpHint.BCAST_CONNECTION_TERMINATED, szText);
						m_observable.notifyObservers(oHint);
						Trace.logInfo("ASMP:BCAST", m_observable.countObservers()
								+ " Observer(s) notified");

						// After a broadcast is delivered, a later connection loss is not reported
						// again as kind 2.
						m_bNotifiedConnectionLost = true;
					} else {
						Trace.logError("ASMP:BCAST", "Invalid BCast Message (No message)");
					}
				}

				// end Parse
			} catch (Exception e) {
				Trace.logError("ASMP:BCAST", "Improperly formatted Broadcast" + " message", e);
			}
		}
		// end synchronized
	}

	// end notifyObserversBroadcast
	public void notifyObserverConnectionLost(String message) {
		synchronized (m_observable) {
			// This branch is taken only for an SSL session in backward compatible mode before
			// setup completes. It wakes all waiters and opens a new TCP socket instead of ending
			// the session.
			if (m_bSslConnection && m_bBackwardCompatible && !m_bSessionSetupComplete) {
				Trace.logInfo("ASMP:DISC", "Connection lost and backward "
						+ "compatibility mode is ON.  Notifying all" + " outstanding requests, so"
						+ " they don't continue to wait...");

				try {
					// notify all oustanding requests so that you can establish a
					// new ASMP-TCP connection
					synchronized (m_queueRequests) {
						int nSize = m_queueRequests.size();
						Trace.logInfo("ASMP:DISC", "Number of outstanding" + " requests=" + nSize);

						// wake up every waiting requestor
						for (int i = 0; i < nSize; i++) {
							AsmpRequest rqCurrent = (AsmpRequest)m_queueRequests.elementAt(i);

							synchronized (rqCurrent) {
								Trace.logInfo("ASMP:DISC", "Notify requestor for command ID"
										+ "=" + rqCurrent.getCommandID() + " (note: "
										+ "requestor may report TIMEOUT " + "as a result).");
								rqCurrent.notify();
							}
						}
					}

					// create new socket
					Trace.logInfo("ASMP:DISC", "Opening new socket for SSL" + " connection...");

					// connect to host
					m_socketApplianceTcp = new Socket();

					m_socketApplianceTcp.connect(
						new InetSocketAddress(m_iaAppliance, Asmp.ASMP_PORT), 
						m_nTcpConnectionTimeout);
					Trace.logInfo("ASMP:DISC", "TCP Socket created again.");

					// close thread
					m_threadRx.stopThread();
					m_threadTx.stopThread();

				} catch (IOException e) {
					Trace.logError("ASMP:DISC", "TCP Connection Establishment" + " failed. ", e);
					stopThread();
				}
			} else {
				// Ignore if Logout in progress.
				if (m_bLogoutInProgress) {
					// Check if Logout is in progress.
					Trace.logInfo("ASMP:DISC", "Connection Lost. Logout in progress.");
					stopThread();
				} else {
					Trace.logInfo("ASMP:DISC", "Connection Lost. Notify Observers");

					// Observers get at most one connection-lost notice. The same flag is set by a
					// delivered broadcast.
					if (m_bNotifiedConnectionLost == true) {
						Trace.logInfo("ASMP:DISC", "Already Notified.");
					} else {
						m_bNotifiedConnectionLost = true;

						// notify all observers that appliance has lost
						// connection
						ObserverHint oHint = new ObserverHint(AsmpHint.BCAST_CONNECTION_LOST,
								message);
						m_observable.notifyObservers(oHint);
						Trace.logInfo("ASMP:DISC",
								m_observable.countObservers() + " Observer(s) notified");
					}
					stopThread();
				}
			}
		}
	}

	// end notifyObserverConnectionLost
	/**
	 * Return IpAddress object containing address of local host.
	 * 
	 * @return InetAddress containing ip address and host name of the local host.
	 */
	public InetAddress getLocalIpAddress() {

		InetAddress ia = null;

		// This returns null until startSession has set m_socketAppliance, and again after cleanup
		// clears it.
		if (m_socketAppliance != null) {
			// use socket to get local IP Address/Host name
			ia = m_socketAppliance.getLocalAddress();

			Trace.logInfo("ASMP:Main", "Local host/IP address is " + ia.getHostName() + "/"
					+ ia.getHostAddress());
		}
		return (ia);
	}

	// end getLocalIpAddress

	/**
	 * Get status of session setup.
	 * 
	 * @return boolean If the ASMP session setup request was completed.
	 **/
	public boolean isSessionSetupComplete() {
		return (m_bSessionSetupComplete);
	}

	/**
	 * Check if object is using `backward compatibility' mode.
	 * 
	 * @return boolean True if the object has been created using the
	 *                 backward compatibility mode, false otherwise.
	 */
	public boolean isBackwardCompatible() {

		// Return and indication if this socket is using backward compatibility
		// mode
		return (m_bBackwardCompatible);
	}

	// end isBackwardCompatible
	/**
	 * Check if object is using SSL Socket mode.
	 * 
	 * @return boolean If bSslSocket=true, then this socket was created with the
	 *                 intention of being SSL based.
	 */
	public boolean isSslConnection() {

		// Return and indication if this socket is using SSL or not
		return (m_bSslConnection);
	}

	// end isSslConnection
	/**
	 * Observable that marks itself changed before notifying its observers.
	 */
	static class AsmpSessionObservable extends Observable {
		private final ThreadAsmpSession session;

		AsmpSessionObservable(ThreadAsmpSession session) {
			this.session = session;
		}

		@Override
		public void notifyObservers() {
			// java.util.Observable notifies nobody unless setChanged was called first. That is why
			// both overloads set it on every call.
			setChanged();
			super.notifyObservers();
		}

		@Override
		public void notifyObservers(Object arg) {
			setChanged();
			super.notifyObservers(arg);
		}
	}

	/**
	 * Keep alive thread class.
	 */
	static class ThreadKeepAlive extends ThreadContinuous {
		private final ThreadAsmpSession session;

		// timeout interval values = KEEP_ALIVE_TIMEOUT - KEEP_ALIVE_INTERVAL
		// (120-60 = 60 secs = 1 min)
		private final static int KEEP_ALIVE_INTERVAL = 60; // seconds
		private final static int KEEP_ALIVE_TIMEOUT = 120; // seconds

		ThreadKeepAlive(ThreadAsmpSession session) {
			super(60000); // poll for keep alive every 60 seconds
			this.session = session;
		}

		protected void performTask() {
			try {
				// Create & setup payload
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				DataOutputStream ds = new DataOutputStream(bos);

				// Keep Alive Interval
				ds.writeByte(Asmp.KEEP_ALIVE_REQUEST_FIELD_INTERVAL);
				ds.writeShort(2);
				ds.writeShort(KEEP_ALIVE_INTERVAL);

				// Keep Alive timeout
				ds.writeByte(Asmp.KEEP_ALIVE_REQUEST_FIELD_TIMEOUT);
				ds.writeShort(2);
				ds.writeShort(KEEP_ALIVE_TIMEOUT);

				// Terminator
				ds.writeByte(Asmp.FIELD_TERM);
				byte[] payload = bos.toByteArray();

				// Send ASMP KEEP ALIVE Request.
				AsmpRequest request = new AsmpRequest(payload, Asmp.KEEP_ALIVE_REQUEST,
						session.getNextSequence());

				Trace.logInfo("ASMP:KeepAlive", "ASMP KeepAlive request sent");

				// Any non-zero result, including a 4096 timeout after KEEP_ALIVE seconds (30000 ms
				// if not set), is reported as a lost connection.
				if (session.request(request, session.getTimeoutProperty("KEEP_ALIVE", 30000)) != 0) {
					// Keep alive request has failed for some reason.
					// Inform user that appliance has been disconnected.
					Trace.logError("ASMP:KeepAlive", "Keep Alive Poll Failed");
					session.notifyObserverConnectionLost(ThreadAsmpSession.res
							.getString("IDS_Connection_Lost"));
					return;
				}

				// Parse response
				byte[] inPayload = request.getData();
				if (inPayload == null) {
					// There was no reply message
					Trace.logError("ASMP:KeepAlive", "Keep Alive Poll Failed. NULL Data");
					session.notifyObserverConnectionLost(ThreadAsmpSession.res
							.getString("IDS_Connection_Lost"));
					return;
				}

				ByteArrayInputStream bis = new ByteArrayInputStream(inPayload);
				DataInputStream dis = new DataInputStream(bis);

				// Extract status from reply message
				int nReturnStatus = AsmpErrorStatus.BAD_REPLY;
				{
					int nTopLevelField;

					while ((nTopLevelField = dis.readUnsignedByte()) != Asmp.FIELD_TERM) {
						switch (nTopLevelField) {
							case Asmp.KEEP_ALIVE_REPLY_FIELD_STATUS: {
								// Read length
								int nLength = dis.readUnsignedShort();

								// Read error status
								nReturnStatus = dis.readUnsignedShort();

								break;
							}
							default: {
								// Read length
								int nLength = dis.readUnsignedShort();
								byte[] data = new byte[nLength];
								dis.readFully(data);
							}
						}
						// end switch
					}

					// end while
					Trace.logInfo("ASMP:KeepAlive",
							"ASMP Keep ALive completed. Status=" + nReturnStatus);

					if (nReturnStatus == 0) {
						// Keep Alive was successful
						Trace.logInfo("ASMP:KeepAlive", "Keep Alive successful");
					}

					// Check if was an old appliance and does not support the
					// Keep Alive command.
					else if (nReturnStatus == AsmpErrorStatus.INVALID_REQUEST) {
						Trace.logInfo("ASMP:KeepAlive", "NOTE: OLD APPLIANCE,"
								+ " DOES NOT SUPPORT KEEP ALIVE");
					}

					// Keep Alive poll failed.
					else {
						// Inform user that appliance has been disconnected.
						Trace.logError("ASMP:KeepAlive", "Keep Alive Poll Failed");
						session.notifyObserverConnectionLost(ThreadAsmpSession.res
								.getString("IDS_Connection_Lost"));
					}
				}

				// end Parse
			}
			// end try
			catch (IOException e) {
				// EOF or closed socket
				Trace.logError("ASMP:KeepAlive", "Keep Alive request failed." + " IOException");
				session.notifyObserverConnectionLost(ThreadAsmpSession.res
						.getString("IDS_Connection_Lost"));
				return;
			} catch (ExceptionRequestFailed e) {
				// ASMP request failed for some reason
				Trace.logError("ASMP:KeepAlive", "Keep Alive request failed. " + e.getMessage());
				session.notifyObserverConnectionLost(ThreadAsmpSession.res
						.getString("IDS_Connection_Lost"));
				return;
			}
		}
	}

}
