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
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.net.ssl.SSLSocket;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

public class Stingray
	implements InterfaceNotifyOnClosing
{
/** the class name */
public static final String CNAME = "Stingray";

static final ResourceManager RES = ResourceManager.getManager("com.valtarex.video.Res");

/** used for setting context in Trace */
private static final String TRACE_CONTEXT = "VideoViewerTrace";

/** The "title" string on the command line. */
private static final String CL_TITLE  = "title=";
/** The "user" string on the command line. */
private static final String CL_USER  = "user=";
/** The "password" string on the command line. */
private static final String CL_PASSWORD  = "password=";
/** The "ifaceviewer3" string on the command line. */
private static final String CL_IFACEVIEWER  = "ifaceviewer3=";
/** The "mode" string on the command line. */
private static final String CL_MODE  = "mode=";
/** The "path" string on the command line. */
private static final String CL_PATH  = "path=";
/** The "helpurl" string on the command line. */
private static final String CL_HELPURL = "helpurl=";
/** The "remote" string on the command line. */
private static final String CL_REMOTE  = "remote=";
/** The "dontchecksession" string on the command line. */
public static final String CL_DONTCHECKSESSIONRUNNING  = "dontchecksession=";

/** The "normal" value on the command line for the mode. */
private static final String MODE_NORMAL = "normal";
/** The "scan" value on the command line for the mode. */
private static final String MODE_SCAN = "scan";
/** The "enabled" value on the command line for options. */
private static final String ENABLED = "enabled";
/** The "disabled" value on the command line for options. */
private static final String DISABLED = "disabled";

/** The default port number to be used to establish an APCP connection. */
private static final int PORT_NUMBER_AVSP_SSL = 2068;
/** The default port number to be used for the video data. */
private static final int PORT_NUMBER_AVSP_VIDEO = 8192;
/** The default port number to be used for an Embedded TCP connection. */
private static final int PORT_NUMBER_EMBEDDED_TCP = 2000;
/** The default port number to be used to establish an Embedded UDP connection. */
private static final int PORT_NUMBER_EMBEDDED_UDP = 623;
/** number of milliseconds to wait between polls */
private static final int CONNECT_WAIT_TIME = 100;
/** The size of the buffer to use for an input stream. */
private static final int INPUT_BUFFER_SIZE = 32768;

/** The stream to the server. */
private DataOutputStreamEndian m_dosAppliance;

/** The stream from the server. */
private DataInputStreamEndian m_disAppliance;
/** The videoStream to the server */
private DataOutputStreamEndian m_dosApplianceVideo;

/** The videoStream from the server */
private DataInputStreamEndian m_disApplianceVideo;

/* Information used for video encryption in AVSP. */
private DSEncryptValues    m_encryptValues;

/** The DatagramSocket to be used for an ETCP connection. */
private DatagramSocket m_udpConnection;


/** true if the viewer was started from the command line. */
private static boolean m_bStartedFromCommandLine = true;

private static boolean         m_bRemote       = false;

/** The dialog telling the user to wait, with a cancel button. */
InterfaceElapsedTimeDialog m_dlgElapsed;
/** set to true if the user has hit the cancel button */
boolean m_bUserCancelled = false;

/** set to true once the session has been launched */
boolean m_bApplianceSessionRunning = false;

// we need a mechanism of telling whether we are already trying to launch
// a session for a specific appliance. If so, we should abort trying again
public static Hashtable m_htPendingConnections = new Hashtable(1);
private static Object m_syncConnectionPending = new Object();

/** The user name which can be set from the command line and used to login to the server. */
String m_szUser = "";
/** The password which can be set from the command line and used to login to this server. */
String m_szPassword = "";
/** The title which can be set from the command line. */
String m_szTitle = "";
/** the ifaceviewer3 parameter */
String m_szIFaceViewer = "";

boolean m_bVirtualMediaAvailable = false;

String  m_szOEM = "";

String m_szApplianceType;
String m_szApplianceEID;
String m_szHelpURL;

boolean m_bEnablePPP = false;

boolean m_bVideoEncryptEnable = false;

DSPath  			   m_dsPath;

UsernamePassword		m_userCredentials;

boolean				   m_bDontCheckSessionRunning = false;

/** the window upon which the login dialog will be centered.
*/
protected Frame m_fLoginDialogParent;

/* true if the local user we are preempting is using the channel we tried to connect to.
it is false if this local user is attemping to preempt another remote user */
boolean m_bLocalUserUsingChannelWeArePreempting = false;

private Win32Library m_libWin32;

/**
	 * The application that resides on this station.
	 */
private int m_nApplication = ApplianceSession.PROJECT_STINGRAY;

/** The type of connection to be made. */
private int m_nConnectionType = 0;
private AVSPStatus m_avspStatus = new AVSPStatus();

/**
 * The constructor.  Parse the command line and connect to the server.
 *
 * @param String [] args The command line options.
 */
public Stingray(String[] args)
throws ExceptionRequestFailed
{
	this(args, null);
}

/**
 * The constructor.  Parse the command line and connect to the server.
 *
 * @param String [] args The command line options.
 * @param Frame p the Frame to be the parent of a modal dialog box
 */
public Stingray(String[] args, Frame fLoginDialogParent)
throws ExceptionRequestFailed
{
	if (OS.isWindows())
	{
		// only need to load this library in windows
		m_libWin32 = new Win32Library();
		m_libWin32.initLib();
	}

    m_fLoginDialogParent = fLoginDialogParent;

	m_bApplianceSessionRunning = false;
	m_bUserCancelled = false;

	// get the menu colors
	try
	{
	int intForegroundColor;
	int intBackgroundColor;

	//Get the color string value defined in the table
	intForegroundColor =  UIManager.getColor("MenuItem.foreground").getRGB();
	intBackgroundColor =  UIManager.getColor("MenuItem.background").getRGB();

	//Set the disabled foreground color to gray, if the regular foreground color
	//is white or green on a black background
	if (( ( intForegroundColor == 0xffffffff /* white */ )  ||   (intForegroundColor == 0xff00ff00)  /* green */ )   && (intBackgroundColor == 0xff000000)) //black
	{
		UIManager.put("MenuItem.disabledForeground", new ColorUIResource(Color.gray));
	}
	}
	catch (Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		return;
	}

	String sz = "";

	for (int i = 0; i < args.length; i++)
		{
		sz += (args[i].indexOf(CL_PASSWORD) >= 0) ? CL_PASSWORD + "****" : args[i];
		sz += " ";
			}

	Trace.logInfo(TRACE_CONTEXT, "(videoViewer) Command line: " + sz);

	// parse the command line
	parseCommandLine(args);

	// m_dsPath value was filled in parseCommandLine process
	// if it hasn't been set, that means a user error
	try
	{
		m_userCredentials = new UsernamePassword(m_szUser, m_szPassword);
		desktopMode();

	}

	catch (ExceptionRequestFailed ex)
		{
	        Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		closeUserCancelDialog();
	}
}

/**
 * parse the command line
 * @param String[] args The command line options.
 */
private void parseCommandLine(String[] args)
throws ExceptionRequestFailed
{
	String sz;
	int n;

	for (int i = 0; i < args.length; i++)
		{
		sz = args[i];

		// get the title
		n = sz.indexOf(CL_TITLE);
		if (n >= 0)
			{
			n += CL_TITLE.length();
			m_szTitle = sz.substring(n);

			// if the title starts with a ", remove it.
			if (m_szTitle.charAt(0) == '\"')
				m_szTitle = sz.substring(++n);

			// if the title ends with a ", remove it.
			n = m_szTitle.lastIndexOf('\"');
			if (n > 0)
				m_szTitle = m_szTitle.substring(0, n);
			}
		else
		{
			// get the user
			n = sz.indexOf(CL_USER);
			if (n >= 0)
			{
				n += CL_USER.length();
				m_szUser = sz.substring(n);
			}
			else
			{
				// get the password
				n = sz.indexOf(CL_PASSWORD);
				if (n >= 0)
				{
					n += CL_PASSWORD.length();
					m_szPassword = sz.substring(n);
				}
				else if (sz.indexOf(CL_REMOTE) >= 0)
				{
					// we might get called more than one time, starting with the server
					// viewer, then subsequently with REMOTE being passed to us.
					// We cannot exit w/o running the sessionmanager
					m_bStartedFromCommandLine = false;
					// remote access
					m_bRemote = true;
				}
				else
				{
					n = sz.indexOf(CL_PATH);
					if (n >= 0)
					{
						n += CL_PATH.length();
						m_dsPath = new DSPath(sz.substring(n),"");
					} // if command line path
					else
					{
						if (sz.indexOf(CL_DONTCHECKSESSIONRUNNING) >= 0)
						{
							m_bDontCheckSessionRunning = true;
						}
						else
						{
							n = sz.indexOf(CL_HELPURL);
							if (n >= 0)
							{
								n += CL_HELPURL.length();
								m_szHelpURL = sz.substring(n);
							}
						}
					}
				}
			}
		}
	}
}


/**
 * Negotiate an APCP session with the server on the APCP port.
 * If the server answers with another TCP port, the connection is
 * reopened on that port.
 */
public static Socket doApcp(String addr, boolean bVideo)
throws ExceptionRequestFailed
{
	Socket conn = null;

	try
	{
		// initialize the client random information
		byte[] cr = new byte[32];
		Random rnd = new Random();
		rnd.nextBytes(cr);

		// default port
		int port = PORT_NUMBER_AVSP_SSL;


		Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp using APCP creating normal/clear socket");

		// connect to the server
		Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp connecting socket to IP address=" + addr + " port=" + port);
		conn = new Socket(addr, port);
		conn.setTcpNoDelay(true);

		// get the appliance streams
		BufferedOutputStream os = new BufferedOutputStream(conn.getOutputStream());
		BufferedInputStream is = new BufferedInputStream(conn.getInputStream());
		DataOutputStreamEndian dos = new DataOutputStreamEndian(os);
		DataInputStreamEndian dis = new DataInputStreamEndian(is, conn);

		// try to negotiate for clear/encrypted APCP connection
		Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.sendSessionRequest");
		ProtocolAPCP.sendSessionRequest(dos,
						  bVideo ? ProtocolAPCP.PROTOCOL_AVSP_SECONDARY : ProtocolAPCP.PROTOCOL_AVSP_PRIMARY,
						  (byte) 0,
						  (byte) 0,
						  ProtocolAPCP.CONNECTION_TYPE_SSL_CERT,
						  cr);
		Trace.logInfo(TRACE_CONTEXT, "videoViewer.doApcp calling ProtocolAPCP.receiveSessionSetup");
		// get the response from the server
		ApcpSessionSetup css = ProtocolAPCP.receiveSessionSetup(dis, conn);

		// the server gave us a new port to use,
		// so close this connection and open the one the server wants
		if (css.getTcpPort() != 0)
			{
			conn.close();
			conn = new Socket(addr, css.getTcpPort());
			conn.setTcpNoDelay(true);
			}
		}
	catch(IOException ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		throw new ExceptionRequestFailed("Failure in setting up APCP");
	}

	return conn;
}

/////////////////////////////////////////////////////////////////////////////////////////////
//
// methods
//
/////////////////////////////////////////////////////////////////////////////////////////////

/**
 * Display the connection to the specified target device from the command
 * line.
 */
private void desktopMode()
throws ExceptionRequestFailed
{
	// desktop
	boolean bRemoveFromPendingList = false;
	Socket conn = null;
	String sz = "";

	try
	{
		// the user will be notified that a device is being connected
		new ThreadCheckForUserCancel(m_dsPath.getDisplayName());
		ApplianceSession session = null;

		// construct and instantiate a session manager
		String szLaunchesDir = "Valtarex";
		if (Win32Library.isWin32LibLoaded())
			szLaunchesDir = m_libWin32.getLocalAppDataPath() + "\\Valtarex";
		new File(szLaunchesDir).mkdir();
		PersistentStorage pstore = new PersistentStorage(m_dsPath.getIPAddress(),
			m_dsPath.getPortNumber(),
			m_dsPath.getRIPId(),
			m_dsPath.getCascadeChannel(),
			"\\",
			szLaunchesDir);

		String szDeviceID = m_dsPath.getDeviceID();

		// the device ID may not have been set in the DSPath
		if ((szDeviceID == null) || (szDeviceID.length() == 0))
		{
			if (m_dsPath.getPortNumber() != 0)
				szDeviceID = "" + m_dsPath.getIPAddress() + m_dsPath.getPortNumber() + m_dsPath.getCascadeChannel();
			else	// RIP
				szDeviceID = "" + m_dsPath.getIPAddress() + m_dsPath.getRIPId() + m_dsPath.getCascadeChannel();
		}

		if (SessionManager.isThisDeviceIDSessionRunning(m_dsPath.toString(), false))
		{
			Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) session already exists for path: "+m_dsPath.toString());

			if (SessionManager.getSessionFromPath(m_dsPath) != null)
			{
				Trace.logInfo(TRACE_CONTEXT, "(videoViewer.desktopMode) got appliance session through getSessionFromPath");
					SessionManager.bringSessionToForeground(szDeviceID);
				throw new ExceptionRequestFailed("Session for this device ID is already running");
				}
			}

		// Let the user know that there is already a pending
		// connection session for this device
		Enumeration en = m_htPendingConnections.keys();
		while (en.hasMoreElements())
		{
			sz = (String)en.nextElement();
			if (sz.compareTo(m_dsPath.toString()) == 0)
			{
				// already have connection attempts in progress for this device
				// return the one which is still being launched to the top
				JDialog dlg = (JDialog)m_htPendingConnections.get(m_dsPath.toString());
				dlg.toFront();
				throw new ExceptionRequestFailed("This device ID already has a pending connection session");
			}
		}

		boolean bResult = false;

		synchronized(m_syncConnectionPending)
		{
			m_htPendingConnections.put(m_dsPath.toString(), m_dlgElapsed);
			bRemoveFromPendingList = true;
			showUserCancelDialog(false);

			// get username and password, if needed
			if (m_userCredentials.getUsername().length() == 0)
			{
				try
				{
					JDialogLogin loginDialog = new JDialogLogin(m_fLoginDialogParent,
													 	RES.getString("Stingray_Login"),
														 m_userCredentials);
					loginDialog.setModal(true);
					loginDialog.setVisible(true);
					if (!loginDialog.wasOkPressed())
					{
						throw new ExceptionRequestFailed("User cancelled login dialog");
   					}
				}
				catch (ExceptionConstructorFailed ex1)
				{
					Trace.logError(TRACE_CONTEXT, ex1.getMessage(), ex1);
					throw new ExceptionRequestFailed("Login dialog constructor failed");
				}
			}

			showUserCancelDialog(true);

			// have the username and password in hand, now connect to server

			// if the path has APCP defined, use APCP
			if (m_dsPath.hasApcp())
			{
				conn = doApcp(m_dsPath.getIPAddress(), false);
			}

			Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) about to avspConnect userCredentialsThisPath username="+
						  m_userCredentials.getUsername());

			bResult =  avspConnect(conn, true);
		} // end synchronized(m_syncConnectionPending)

		if (m_bUserCancelled)
		{
			// the elapsed time dialog may still be visible
			closeUserCancelDialog();
		}
		m_htPendingConnections.remove(m_dsPath.toString());
		bRemoveFromPendingList = false;

		// let things catch up, compensate for the fact that the main
		// dialog is now gone and the server dialogs will now
		// be in the process of being drawn
		try
		{
			Thread.sleep(CONNECT_WAIT_TIME);
		}
		catch (InterruptedException ex)
		{
		}

		if (!bResult)
		{
			if (!m_bUserCancelled)
			{
				// have to close the elapsed time dialog
				// in order to see the message dialog
				closeUserCancelDialog();
				Message.show(null, RES.getString("Stingray_No_connection_could_be_established")+m_dsPath.getIPAddress());
			}

			throw new ExceptionRequestFailed(RES.getString("Stingray_Connection_not_established"));
		}

		if (m_bUserCancelled)
		{
			closeUserCancelDialog();
			throw new ExceptionRequestFailed("User cancelled");
		}

			TargetDevice device = null;

			Trace.logInfo(TRACE_CONTEXT, "(VideoViewer) connected to appliance calling constructor for ApplianceSessionAVSP");

				session = new ApplianceSessionAVSP(pstore,
									device,
									m_dsPath,
									m_szTitle,
									m_disAppliance,
									m_dosAppliance,
									m_disApplianceVideo,
									m_dosApplianceVideo,
									m_szHelpURL,
									false,
									m_bRemote,
									false,
									false,
									m_nApplication,
									m_avspStatus.getClientRandom(),
									m_avspStatus.getApplianceRandom());

			session.setNotifyOnClosing( this );
			boolean isDualMon = false;
			session.setVirtualMediaAvailableForTD( isDualMon );
			session.setUserHasRightsToLaunchVirtualMedia(false);

		while (session.isAlive())
		{
			if (!m_bApplianceSessionRunning)
			{
				if ((session.isSessionRunning()) && (session.getApplianceWindow() != null) && (session.getApplianceWindow().isVisible()))
				{
					Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) setting m_bApplianceSessionRunning flag true");
					m_bApplianceSessionRunning = true;
					m_dlgElapsed.setVisible(false);
						m_dlgElapsed.dispose();
					m_dlgElapsed = null;
					session.removeNotifyOnClosing( this );
				}
				else if (m_bUserCancelled)
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer desktopMode) user cancelled");
					closeUserCancelDialog();
					session.terminateSession();
					if (session.getApplianceWindow() != null)
						session.getApplianceWindow().terminate();
					m_bApplianceSessionRunning = true;
	}
			}
			try
			{
				Thread.sleep(CONNECT_WAIT_TIME);
			}
			catch (InterruptedException ex)
			{
			}
		}
	}
	finally
	{
		//
		// the connection to this server is over, make sure it is removed
		// from the pending connection list
		if (bRemoveFromPendingList)
			m_htPendingConnections.remove(m_dsPath.toString());
	}
}

/**
 * connect to an appliance using AVSP
 * @param      Socket conn an already established connection, or null to connect now
 * @param      bool bDisplayErrorMessage If true and the login fails, inform the user.
 * @returns bool whether the connection succeeded
 */
private boolean avspConnect(Socket conn, boolean bDisplayErrorMessage)
{
	boolean bRetry = false;
	boolean bHandleCancel = false;
	boolean bCanPreempt = false;
	boolean bSuccess = false;

	try
	{
		do
		{
			bHandleCancel = false;
			Socket videoConn = null;
			Socket sslConnVideo = null;
			Socket controlConn = conn;
			if (controlConn == null)
			{
				controlConn = new Socket(m_dsPath.getIPAddress(), PORT_NUMBER_AVSP_SSL);
			}

			String cipherSuites[] = {"TLS_AES_256_GCM_SHA384",
									 "TLS_AES_128_GCM_SHA256",
									 "TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384",
									 "TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256"};

			// create the ssl socket
			Socket sslConn =
				SSLHelper.createSSLSocket(controlConn,
						m_dsPath.getIPAddress(),
						controlConn.getPort(),
						30000,
						cipherSuites,
						SSLHelper.getSSLSocketFactory());

			if ((sslConn == null) || (m_bUserCancelled))
				{
				bSuccess = false;
				return bSuccess;
				}

			sslConn.setTcpNoDelay(true);

			BufferedOutputStream os = new BufferedOutputStream(sslConn.getOutputStream());
			BufferedInputStream is = new BufferedInputStream(sslConn.getInputStream());
			m_dosAppliance = new DataOutputStreamEndian(os);
			m_disAppliance = new DataInputStreamEndian(is, sslConn);

			// set timeout to 30 seconds so this call does not block forever
			sslConn.setSoTimeout(30000);

			DSConnect.dsConnectApplianceAVSP(m_dosAppliance,
				m_disAppliance,
				m_dsPath,
				m_userCredentials.getUsername(),
				m_userCredentials.getPassword(),
				bRetry,
				m_avspStatus);

			sslConn.setSoTimeout(0);

			if (m_avspStatus.getLoginStatus() == 0)
			{
				Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect login succeeded");
				videoConn = null;
				String szVideoHost = m_dsPath.getIPAddress();
				boolean bVideoEncrypt = false;
				int nPort = 0;

				bVideoEncrypt = m_avspStatus.isVideoEncrypted();

				nPort = PORT_NUMBER_AVSP_VIDEO;

				if (m_dsPath.hasApcp())
					{
					nPort = PORT_NUMBER_AVSP_SSL;
					bVideoEncrypt = true;

					videoConn = doApcp(m_dsPath.getIPAddress(), bVideoEncrypt);
					}
				// see if the video session should be encrypted
				if (m_avspStatus.isVideoEncrypted())
				{
					Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is to be encrypted");
					// either use the APCP connection created previously or make one now
					if (videoConn == null)
					{
						videoConn = new Socket(szVideoHost, nPort);
					}

					// create the SSL connection
					sslConnVideo = SSLHelper.createSSLSocket(videoConn,
											 szVideoHost,
											 nPort,
											 30000,
											 cipherSuites,
											 SSLHelper.getSSLSocketFactory());

					if (sslConnVideo!=null)
					{
						Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect Cipher Suite="+((SSLSocket)sslConnVideo).getSession().
								  getCipherSuite());
					}
					else
					{
						Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect socketVideo = null");
					}

				}
				// unencrypted video uses the APCP connection if there is one,
				// otherwise a new connection to the video port
				else
				{
					if (videoConn == null)
					{
						Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to "+szVideoHost+
							" port="+nPort);
						// connect to the server
						sslConnVideo =new Socket(szVideoHost, nPort);
					}
					else
					{
						// use the APCP connection created previously
						Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect video is NOT to be encrypted, connecting to "+videoConn.getInetAddress().getHostAddress()+
							" port="+videoConn.getPort());
						sslConnVideo = videoConn;
					}
				}

				if (sslConnVideo == null)
				{
					bSuccess = false;
					return bSuccess;
				}

				sslConnVideo.setTcpNoDelay(true);
				sslConnVideo.setReceiveBufferSize(INPUT_BUFFER_SIZE);


				Trace.logInfo(TRACE_CONTEXT, "Video Socket connected to: "+sslConnVideo.getInetAddress().getHostAddress().toString()+" port="+sslConnVideo.getPort());


				os = new BufferedOutputStream(sslConnVideo.getOutputStream());
				is = new BufferedInputStream(sslConnVideo.getInputStream());
				m_dosApplianceVideo = new DataOutputStreamEndian(os);
				m_disApplianceVideo = new DataInputStreamEndian(is, sslConnVideo);

				// set timeout to 30 seconds so this call does not block forever
				sslConnVideo.setSoTimeout(30000);

				if (DSConnect.dsConnectVideoAVSP(m_dosApplianceVideo,
					m_disApplianceVideo,
					m_avspStatus.getClientRandom(),
					m_avspStatus.getApplianceRandom()))
					{
					Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectVideoAVSP succeeded");
					sslConnVideo.setSoTimeout(0);
					bSuccess = true;
					bRetry = false;
					bHandleCancel = false;

					if (m_bUserCancelled)
						{
						// the user cancelled while the dsConnect calls were in progress
						// the server has already logged the user in
						// close the input and output streams to kick the server off
						// after it notices the client is gone
						m_dosAppliance.close();
						m_disAppliance.close();
						m_disAppliance.getSocket().close();
						m_dosApplianceVideo.close();
						m_disApplianceVideo.close();
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the user cancelled after login succeeded");
						return false;
						}

					return true;
					}
				else
					{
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
				Trace.logInfo(TRACE_CONTEXT, "videoViewer.avspConnect dsConnectApplianceAVSP failed, closing all data streams");
				m_dosAppliance.close();
				m_disAppliance.getSocket().close();
				m_disAppliance.close();

				if (m_bUserCancelled)
				{
					Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and the user cancelled");
					return false;
				}

				if (!bDisplayErrorMessage)
				{
					Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) returning false the login failed and bDisplayErrorMessage false");
					return false;
				}

				// detect the error - inform the user about it
				switch (m_avspStatus.getLoginStatus())
				{
					case 1:
					case 2:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INVALID USER NAME returned by appliance");
						bRetry = false;
						bHandleCancel = false;

						showUserCancelDialog(false);
						Message.show(m_fLoginDialogParent,RES.getString("Stingray_Invalid_UserName"));

						JDialogLogin loginDialog = new JDialogLogin(m_fLoginDialogParent,
														 RES.getString("Stingray_Login"),
														 m_userCredentials );
						loginDialog.setModal( true );
						//
						// display the LoginDialog
						loginDialog.setVisible( true );

						if ( loginDialog.wasOkPressed() )
						{
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bRetry = false;
							bHandleCancel = false;
						}
						break;

					case 3:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL ACCESS DENIED returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_Access_Denied"));
						break;


					case 4:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE returned by appliance");
						bRetry = false;
						bHandleCancel = false;

						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewingChannelInUse(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_In_Use"), m_avspStatus.getUserName());
						break;

					case 5:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL NOT FOUND returned by appliance");
						bRetry = false;
						bHandleCancel = false;

						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_Not_Found"));
						break;

					case 6:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT returned by appliance");
						showUserCancelDialog(false);
						bRetry = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(),RES.getString("Stingray_Another_User"), bCanPreempt);

						if(bRetry)
						{
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;

					case 7:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
						bRetry = false;
						bHandleCancel = false;

						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),
							RES.getString("Stingray_Channel_In_Use_By_Local_User"));
						break;

					case 8:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, ALL CHANNELS IN USE returned by appliance");
						bRetry = false;
						bHandleCancel = false;

						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),
							RES.getString("Stingray_All_Channels_In_Use"));
						break;

					case 9:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, INSUFFICIENT ACCESS RIGHTS returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Insufficient_Access_Rights"));
						break;

					case 10:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, USER LOCKED OUT returned by appliance");
						bRetry = false;
						bHandleCancel = false;

						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_User_Locked_Out"));
						break;

					case 11:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT returned by appliance");
						showUserCancelDialog(false);

						bRetry = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(),RES.getString("Stingray_Switch_Local_Port"), bCanPreempt);
						if(bRetry)
						{
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;

					case 13:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL UPGRADE IN PROGRESS returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_Upgrade_In_Progress"));
						break;

					case 12:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE LOCAL USER returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_In_Use_By_Exclusive_Local_User"));
						break;

					case 14:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY EXCLUSIVE USER returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_In_Use_By_Exclusive_User"));
						break;

					case 15:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST DENIED returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_Share_Request_Denied"));
						break;

					case 16:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SHARE REQUEST TIMED OUT returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_Share_Request_Timed_Out"));
						break;

					case 17:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, EXCLUSIVE REQUEST FAILED returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Channel_Exclusive_Request_Failed"));

						break;

					case 22:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Network Authentication Error returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						Message.show(null,RES.getString("Stingray_Login_Failure_Auth_Server"));
						break;
					case 23:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, Invalid or Expired Certificate Error returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						Message.show(null,RES.getString("Stingray_Login_Failure_Invalid_Expired_Cert_Auth_Server"));
						break;
						
					case 51:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, SERVER NOT AVAILABLE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
						m_bLocalUserUsingChannelWeArePreempting = false;
						showUserCancelDialog(false);
						bRetry = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(),
							m_avspStatus.getUserName(),
							bCanPreempt);

						if(bRetry)
						{
							m_dlgElapsed = new JDialogWaitingForPreemption(null,
										m_avspStatus.getUserName(),
										 m_avspStatus.canOtherUserRejectPreemption(),
										 m_avspStatus.getPreemptionTimeout());
							bHandleCancel = true;
							showUserCancelDialog(true);

						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;

					case 50:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
						m_bLocalUserUsingChannelWeArePreempting = true;
						showUserCancelDialog(false);
						bRetry = UserNotification.ServerNotAvailableCanBePreempted(m_dsPath.getDisplayName(),RES.getString("Stingray_Switch_Local_Port"), bCanPreempt);
						if(bRetry)
						{
							m_dlgElapsed = new JDialogWaitingForPreemption(null,
										RES.getString("Stingray_Switch_Local_Port"),
										 m_avspStatus.canOtherUserRejectPreemption(),
										 m_avspStatus.getPreemptionTimeout());
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;

					case 53:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE BY LOCAL USER, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
						m_bLocalUserUsingChannelWeArePreempting = true;
						showUserCancelDialog(false);
						Object[] argsUser = { m_avspStatus.getUserName() };
						String szUserName = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), argsUser);
						Object[] argsReason = { m_dsPath.getDisplayName(), szUserName };
						String szMsg = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason);
						Object[] argsTitle = { BrandNaming.getServerName(bCanPreempt, true) };
						bRetry = JOptionPaneFixedSize.showConfirmDialog(null, szMsg,
							MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"), argsTitle),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
						if(bRetry)
						{
							m_dlgElapsed = new JDialogWaitingForPreemption(null,
										RES.getString("Stingray_Switch_Local_Port"),
										 m_avspStatus.canOtherUserRejectPreemption(),
										 m_avspStatus.getPreemptionTimeout());
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;
					}

					case 54:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT, TIMEOUT INFO returned by appliance");
						m_bLocalUserUsingChannelWeArePreempting = false;
						showUserCancelDialog(false);
						Object[] argsUser = { m_avspStatus.getUserName() };
						String szUserName = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), argsUser);
						Object[] argsReason = { m_dsPath.getDisplayName(), szUserName };
						String szMsg = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason);
						Object[] argsTitle = { BrandNaming.getServerName(bCanPreempt, true) };
						bRetry = JOptionPaneFixedSize.showConfirmDialog(null, szMsg,
							MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"), argsTitle),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
						if(bRetry)
						{
							m_dlgElapsed = new JDialogWaitingForPreemption(null,
										m_avspStatus.getUserName(),
										 m_avspStatus.canOtherUserRejectPreemption(),
										 m_avspStatus.getPreemptionTimeout());
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;
					}

					case 18:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE, or PEM BLOCKAGE returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						Object[] argsTitle = { BrandNaming.getServerName(false, true) };
						String sz = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"), argsTitle);
						Object[] argsUser = { m_avspStatus.getUserName() };
						String szUserName = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), argsUser);
						Object[] argsReason = { 	m_dsPath.getDisplayName(), szUserName };
						String szMsg = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON"), argsReason);

						JOptionPane.showMessageDialog(null, szMsg, sz, JOptionPane.INFORMATION_MESSAGE);
						break;
					}

					case 19:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
						showUserCancelDialog(false);
						Object[] argsUser = { m_avspStatus.getUserName() };
						String szUserName = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_BY"), argsUser);
						Object[] argsReason = { m_dsPath.getDisplayName(), szUserName };
						String szMsg = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason);
						Object[] argsTitle = { BrandNaming.getServerName(bCanPreempt, true) };
						bRetry = JOptionPaneFixedSize.showConfirmDialog(null, szMsg,
							MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"), argsTitle),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
						if(bRetry)
						{
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;
					}

					case 20:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, CHANNEL IN USE BY LOCAL USER returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();

						Object[] argsTitle = { BrandNaming.getServerName(false, true) };
						String sz = MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"), argsTitle);
						Object[] argsReason = { 	m_dsPath.getDisplayName(), RES.getString("Stingray_Channel_In_Use_By_Local_User") };
						String szMsg = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON"), argsReason);
						JOptionPane.showMessageDialog(null, szMsg, sz, JOptionPane.INFORMATION_MESSAGE);
						break;
					}

					case 21:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PEM BLOCKAGE, CAN PRE-EMPT returned by appliance");
						showUserCancelDialog(false);
						Object[] argsReason = { m_dsPath.getDisplayName(), RES.getString("Stingray_Channel_In_Use_By_Local_User") };
						String szMsg = MessageFormat.format(RES.getString("Stingray_CHANNEL_IN_USE_WITH_REASON_CAN_PREEMPT"), argsReason);
						Object[] argsTitle = { BrandNaming.getServerName(bCanPreempt, true) };
						bRetry = JOptionPaneFixedSize.showConfirmDialog(null, szMsg,
							MessageFormat.format(RES.getString("Stingray_Server_Not_Available_For_Viewing_Title"), argsTitle),
							JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
						if(bRetry)
						{
							bHandleCancel = true;
							showUserCancelDialog(true);
						}
						else
						{
							closeUserCancelDialog();
							bHandleCancel = false;
						}
						break;
					}

					case 60:
					case 61:
					case 62:
					case 63:
					case 64:
						// no message of its own: the caller reports that no connection was made
						return false;

					case 52:
					{
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) LOGIN FAILED, PREEMPT REJECTED returned by appliance");
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						Object[] argsPreemptRejected = null;
						if(m_bLocalUserUsingChannelWeArePreempting)
						{
							argsPreemptRejected = new Object[2];
							argsPreemptRejected[0]=RES.getString("Stingray_Switch_Local_Port_Cap");
							argsPreemptRejected[1]=m_dsPath.getDisplayName();
						}
						else
						{
							argsPreemptRejected = new Object[2];
							argsPreemptRejected[0]=m_avspStatus.getUserName();
							argsPreemptRejected[1]=m_dsPath.getDisplayName();
						}
						String szMsgPreemptRejedted = MessageFormat.format(RES.getString("Stingray_PREEMPTION_REJECTED"), argsPreemptRejected);
						JOptionPane.showMessageDialog(null, szMsgPreemptRejedted, RES.getString("Stingray_PREEMPTION_REJECTED_TITLE"), JOptionPane.INFORMATION_MESSAGE);

						break;
					}

					default:
						Trace.logInfo(TRACE_CONTEXT, "(videoViewer avspConnect) default returned by appliance avspStatus.getLoginStatus()="+m_avspStatus.getLoginStatus());
						bRetry = false;
						bHandleCancel = false;
						closeUserCancelDialog();
						UserNotification.ServerNotAvailableForViewing(m_dsPath.getDisplayName(),RES.getString("Stingray_Unknown_error"));
						break;
				}

				// if another attempt will be made and the path uses APCP,
				// set up a new APCP connection for it
				if (bRetry || bHandleCancel || !m_bUserCancelled)
				{
					if (m_dsPath.hasApcp())
					{
						conn = doApcp(m_dsPath.getIPAddress(), false);
					}
				}

			} // else (login did not succeed)

		} while (bRetry || bHandleCancel || !m_bUserCancelled);

	}
	catch (Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		Message.show(null, RES.getString("Stingray_Network_Connect_Error"));
		m_bUserCancelled = true;
	}

	return bSuccess;
}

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

private void showUserCancelDialog(boolean bShow)
{
    m_bUserCancelled = false;
    m_dlgElapsed.setVisible(bShow);
}

/**
 * Launch the viewer with the given command line options.
 */
public static void launch(String[] args, Frame parentFrame)
{
	if (!Trace.isTraceEnabled())
		Trace.startLogging(null);

try
    {
		new Stingray(args, parentFrame);

	} // try
	catch(ExceptionRequestFailed ex)
	{
		Trace.logError("VideoViewer", ex.getMessage(), ex);
	}

	// request garbage collection
	System.gc();

	// only need to terminate stingray if started from the command line
	// and no session is running
	if ((!m_bStartedFromCommandLine) || (SessionManager.isAnySessionRunning()))
	{
		Trace.logInfo("VideoViewer", "Video Viewer not started from the command line, exiting main method");
	}
	else
	{
	    Trace.logInfo("VideoViewer", "Video Viewer was started from the command line, stopping logging");
		Trace.stopLogging();
		System.exit(0);
	}
}

public void applianceSessionClosing()
{
	closeUserCancelDialog();
}

public static void main( String args[] )
{
	// setLookAndFeel
	try
	{
		UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
	}
	catch (Exception ex)
	{
		Trace.logError(TRACE_CONTEXT, ex.getMessage(), ex);
		return;
	}
	launch(args, null);
}

/**
 * A class to allow the user to cancel the connection.
 * This displays an elapsed time dialog with a cancel button.
 */
private class ThreadCheckForUserCancel
	extends Thread
{
	/////////////////////////////////////////////////////////////////////////////
	//
	// constructors
	//
	/////////////////////////////////////////////////////////////////////////////

	/**
	 * Create a <code>ThreadCheckForUserCancel</code> object.
	 *
	 * @param szDeviceName is who we are waiting on
	 */
	public ThreadCheckForUserCancel(String szDeviceName)
	{
		Object[] args = {szDeviceName};
		String sz = MessageFormat.format(RES.getString("Stingray_ElapsedTime_Msg"), args);
		m_dlgElapsed = new JDialogElapsedTime(null, RES.getString("Stingray_ElapsedTime_Title"), sz);
		m_dlgElapsed.setEnableCancelButton(true);

		this.start();
	}

	public void run()
	{
        try
        {
            do
            {
                try
                {
                   sleep(CONNECT_WAIT_TIME);
                }
                catch (InterruptedException e)
                {
                }

                // poll the cancel button until the user cancels
                if (!m_bUserCancelled)
                {
                    m_bUserCancelled = m_dlgElapsed.checkCancelButton();
                    if (m_bUserCancelled)
                    {
                        if (m_disAppliance != null)
                            m_disAppliance.getSocket().close();
                        m_dlgElapsed.setEnableCancelButton( false );
                        Trace.logInfo(TRACE_CONTEXT, "(videoViewer ThreadCheckForUserCancel) user cancelled from elapsed dialog");
                    }
                }
            } while ((m_dlgElapsed.isDisplayable()) && (!m_bUserCancelled) && (! m_bApplianceSessionRunning));
        }
        catch(Exception exp)
        {
        	Trace.logError(TRACE_CONTEXT, "Exception in ThreadCheckForUserCancel: " + exp.getMessage());
        }

	Trace.logInfo(TRACE_CONTEXT, "Leaving ThreadCheckForUserCancel m_bUserCancelled:" + m_bUserCancelled + " m_bApplianceSessionRunning:" + m_bApplianceSessionRunning);
	} // run

} // end inner class ThreadCheckForUserCancel



} // end of class Stingray
