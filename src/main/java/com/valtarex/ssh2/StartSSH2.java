package com.valtarex.ssh2;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.util.CachedCredentials;
import com.valtarex.lib.util.Message;
import com.valtarex.ssh2.util.RandomSeed;
import com.mindbright.jca.security.SecureRandom;
import com.mindbright.ssh2.SSH2;
import com.mindbright.ssh2.SSH2AuthModule;
import com.mindbright.ssh2.SSH2AuthPassword;
import com.mindbright.ssh2.SSH2AuthPublicKey;
import com.mindbright.ssh2.SSH2Authenticator;
import com.mindbright.ssh2.SSH2Connection;
import com.mindbright.ssh2.SSH2Exception;
import com.mindbright.ssh2.SSH2HostKeyVerifier;
import com.mindbright.ssh2.SSH2Interactor;
import com.mindbright.ssh2.SSH2KeyFingerprint;
import com.mindbright.ssh2.SSH2KeyPairFile;
import com.mindbright.ssh2.SSH2Preferences;
import com.mindbright.ssh2.SSH2PublicKeyFile;
import com.mindbright.ssh2.SSH2SessionChannel;
import com.mindbright.ssh2.SSH2Signature;
import com.mindbright.ssh2.SSH2SignatureException;
import com.mindbright.ssh2.SSH2SimpleClient;
import com.mindbright.ssh2.SSH2Transport;
import com.mindbright.ssh2.SSH2TransportEventAdapter;
import com.mindbright.ssh2.SSH2UserAuth;
import com.mindbright.ssh2.SSH2UserCancelException;
import com.mindbright.util.SecureRandomAndPad;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * This class is responsible for starting up a SSH2 connection with a CPS device.
 *  
 */
public class StartSSH2 implements SSH2Interactor
{
	// References to locale-specific strings
	static ResourceBundle res = ResourceBundle.getBundle("com.valtarex.ssh2.Res");

	// frame of the UI that caused this object to be created
	public Frame m_fParent;

	// subdirectory holding the known host keys
	public static final String HOSTKEY_DIRECTORY = "hostkeys";

	// reference to the SSH2Client
	SSH2Client m_ssh2;

	String m_szCpsAddress;
	int m_nSSH2Port;

	String m_szUsername = "";
	String m_szPassword = "";
	String m_szKeyFile = "";
	String m_szPassPhrase = "";
	int m_nRemoteTunnelPort;
	int m_nLocalTunnelPort;
	int m_nConnectionStatus = 1; // initial connection status
	
	static final int SUCCESS = 0;

	static final int OPERATOR_INFORMED = 0; // indicates to calling class that
											// an error has occured and the
											// status message has been sent to the
											// operator
	static final int FAILURE = -1; // indicates to calling class an error has
								   // occured and that the error
									// message needs to be sent to the operator.
	String m_szConnectionStatusMessage;

	boolean m_bCancel = false;
	boolean m_bPrompted = false;

	String m_szLocalAddress;
	
	int m_nAmountOfTunnels = 1;

	// Related to SSH2
	public static RandomSeed m_randomSeed; // used to seed randomness for key
										   // generation
	public static SecureRandomAndPad m_secureRandom; // used to generate random
													 // numbers for encryption
	SSH2SimpleClient m_client; // SSH2 Client
	Socket m_SSHSocket; // TCP SSH Socket
	SSH2AuthModule m_authModule; // to carry out password verification
	SSH2SessionChannel m_SSH2Session; // to carry out session
	Properties m_propertiesSsh2; // -- SSH2 property'ies
	SSH2Transport m_transport;
	boolean m_bPublicKey = false;
	SSH2UserAuth m_userAuth;
	SSH2Connection m_connection;
	String m_szSshHomeDir;
	
	public static final int DEFAULT_COLUMN_COUNT = 35;
	

	/**
	 * This constructor creates a new StartSSH2 instance.
	 * 
	 * @param fParent parent frame
	 * @param ssh2 corresponding SSH2Client instance
	 * @param szCpsAddress CPS IP Address to connect to
	 * @param nSSH2Port ssh2 port to connect to
	 * @param szUsername username for the SSH2 connection
	 * @param szPassword (if szKeyFile is null) password used for the SSH2 connection
	 * @param szKeyFile (if szKeyFile is not null) the private key file used for the SSH2 connection
	 * @param szPassPhrase (if szKeyFile is not null) the passphrase for the private key file
	 * @param nRemoteTunnelPort Remote Tunnel Port
	 * @param nLocalTunnelPort Local Tunnel Port
	 * @param nAmountOfTunnels number of tunnels to create (1 to 16, 0 for a shell session)
	 */
	public StartSSH2(Frame fParent,
					 SSH2Client ssh2,
					 String szCpsAddress,
					 int nSSH2Port,
					 String szUsername,
					 String szPassword,
					 String szKeyFile,
					 String szPassPhrase,
					 int	nRemoteTunnelPort,
					 int	nLocalTunnelPort,
					 int	nAmountOfTunnels) throws ExceptionConstructorFailed
	{
		// save the parameters for later reference
		m_fParent = fParent;
		m_ssh2 = ssh2;
		m_szCpsAddress = szCpsAddress;
		m_szUsername = szUsername;
		m_szPassword = szPassword;
		m_szKeyFile = szKeyFile;
		m_szPassPhrase = szPassPhrase;
		m_nRemoteTunnelPort = nRemoteTunnelPort;
		m_nLocalTunnelPort = nLocalTunnelPort;
		m_nSSH2Port = nSSH2Port;
		m_nAmountOfTunnels = nAmountOfTunnels;

		Trace.logInfo("StartSSH2", "constructor() starting");

		if (m_ssh2 == null)
		{
			throw new ExceptionConstructorFailed("SSH2Client instance failure");
		}

		if (m_szCpsAddress == null)
		{
			throw new ExceptionConstructorFailed("IP address missing");
		}

		if (m_szUsername == null)
		{
			throw new ExceptionConstructorFailed("Username missing");
		}

		if(m_szKeyFile != null)
		{
			if(m_szKeyFile.length() > 0)
			{
				m_bPublicKey = true; // public key exists            
			}
		
		}
		else
		{
			m_szKeyFile = "";
			m_szPassPhrase = "";
		}

		if(m_nAmountOfTunnels > 16 || m_nAmountOfTunnels < 0)
		{
		    throw new ExceptionConstructorFailed("Invalid amount of tunnels entered");
		}
		Trace.logInfo("StartSSH2", "constructor() ending");
	}


	public Properties buildProperties()
	{
		m_propertiesSsh2 = new Properties();		
		
        m_propertiesSsh2.put("kex-algorithms", "diffie-hellman-group1-sha1,diffie-hellman-group-exchange-sha1");
        m_propertiesSsh2.put("server-host-key-algorithms", "ssh-rsa,ssh-dss");
		m_propertiesSsh2.put("enc-algorithms-cli2srv", "blowfish-cbc,aes128-cbc");
        m_propertiesSsh2.put("enc-algorithms-srv2cli", "blowfish-cbc,aes128-cbc");
        m_propertiesSsh2.put("mac-algorithms-cli2srv", "hmac-md5,hmac-sha1");
        m_propertiesSsh2.put("mac-algorithms-srv2cli", "hmac-md5,hmac-sha1");
        m_propertiesSsh2.put("comp-algorithms-cli2srv", "none");
        m_propertiesSsh2.put("comp-algorithms-srv2cli", "none");
        m_propertiesSsh2.put("languages-cli2srv", "");
        m_propertiesSsh2.put("languages-srv2cli", "");
        m_propertiesSsh2.put("package-version", SSH2.getPackageVersion("AVWorks SSH Client", 1, 0, "(non-commercial)"));
        m_propertiesSsh2.put("protocol", "auto");
        m_propertiesSsh2.put("server", m_szCpsAddress);
        m_propertiesSsh2.put("real-server", "real-server");
        m_propertiesSsh2.put("local-bind", "127.0.0.1");
        m_propertiesSsh2.put("proxy-type", "none");
        m_propertiesSsh2.put("proxy-host", "proxy-host");
        m_propertiesSsh2.put("proxy-port", "proxy-port");
        m_propertiesSsh2.put("proxy-user", "proxy-user");
        m_propertiesSsh2.put("proxy-proto", "proxy-proto");
        m_propertiesSsh2.put("username", m_szUsername);
        m_propertiesSsh2.put("password", m_szPassword);
        m_propertiesSsh2.put("tispassword", "tispassword");
        m_propertiesSsh2.put("passphrase", m_szPassPhrase);
        m_propertiesSsh2.put("proxy-password", "proxy-password");
        m_propertiesSsh2.put("auth-method", "password");
        m_propertiesSsh2.put("display", "localhost:0");
        m_propertiesSsh2.put("mtu", "0");
        m_propertiesSsh2.put("alive", "0");
        m_propertiesSsh2.put("compression", "0");
        m_propertiesSsh2.put("x11-forward", "false");
        m_propertiesSsh2.put("prvport", "false");
        m_propertiesSsh2.put("force-pty", "false");
        m_propertiesSsh2.put("remfwd", "false");
        m_propertiesSsh2.put("idhost", "true");
        m_propertiesSsh2.put("portftp", "false");
        m_propertiesSsh2.put("sftpbridge-host", "");
        m_propertiesSsh2.put("sftpbridge-port", "");
        m_propertiesSsh2.put("strict-hostid", "false");
        m_propertiesSsh2.put("log-file", "SSH2_LogFile.txt");
        m_propertiesSsh2.put("log-append", "true");

        return m_propertiesSsh2;
	}


	/**
	 * This method builds the connection according to the SSH2
	 * protocol.
	 */
	public void buildSSH2Connection() throws IOException {

		// initialize the seed generator
		Trace.logInfo("StartSSH2", "buildSSH2Connection() initializing Seed Generator");
		initSeedGenerator();
		
		m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Establishing_SSH2_Transport_Layer"));
		if(m_ssh2.m_bUserCancel)
			return;
		
		// build transport layer
		Trace.logInfo("StartSSH2", "buildSSH2Connection() Starting Transport Layer");
		if(!buildTransportLayer())
		{
			String msg = res.getString("IDS_SSH2_Transport_Layer");
			m_ssh2.showStatusDialog(false);
			int iReturns = m_nConnectionStatus;
			if (!m_bCancel)
			{
				Message.show(m_fParent, msg);
			}
			else
			{
				m_nConnectionStatus = SUCCESS;
				m_ssh2.m_nLocalTunnelPort = 0;
			}
			
			synchronized(m_ssh2) {
				m_ssh2.notifyAll();
			}		
			m_ssh2.stopSSH2Client();
			
			if (!m_bCancel)
				throw new IOException(res.getString("IDS_SSH2_Transport_Layer"));
			return;
		}
		else
		{
			// build authentication layer
			Trace.logInfo("StartSSH2", "buildSSH2Connection() starting Authentication Layer");

			m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Establishing_Authentication"));	
			
			while (!m_ssh2.m_bUserCancel)
			{
	    		if (!m_bCancel && m_transport.isConnected())
	    		{
	    			if (buildAuthenticationLayer())
	    			{
	    				break;
	    			}
	    			else
	    			{
	    				if (!m_transport.isConnected())
	    				{
	    					m_ssh2.showStatusDialog(false);
	    					Object args[] = {m_szCpsAddress};
							String msg = MessageFormat.format(res.getString("IDS_Connection_Dropped"), args);
							Message.show(m_fParent, msg);
							m_ssh2.m_nLocalTunnelPort = SUCCESS;
							
							synchronized(m_ssh2) {
								m_ssh2.notifyAll();
							}		
							
							m_ssh2.stopSSH2Client();
							
							break;
	    				}
						
						m_ssh2.showStatusDialog(false);
						try
						{
							String text = res.getString("IDS_Try_Again");
							if (!m_bPrompted)
								Message.show(m_fParent, text);
							m_bPrompted = false;
							m_ssh2.promptOperator("");
							m_szUsername = m_ssh2.m_userCredentials.getUsername();
							m_szPassword = m_ssh2.m_userCredentials.getPassword();
							m_szKeyFile = m_ssh2.m_userCredentials.getAttribute("Ssh2PrivateKey");
							m_szPassPhrase = m_ssh2.m_userCredentials.getAttribute("Ssh2PassPhrase");
							if(m_szKeyFile.length() > 0)
								m_bPublicKey = true; 
							else
								m_bPublicKey = false;
							m_ssh2.showStatusDialog(true);
						}
						catch(Exception e)
						{
							Trace.logInfo("StartSSH2", "Operator cancelled user-login prompt");
							m_ssh2.showStatusDialog(false);
							m_ssh2.stopSSH2Client();
						}
	    			}
	    		}
	    		else
				{
	    			break;
				}
			}
			
			if(!m_transport.isConnected())
			{
				return;
			}
			
			if(m_ssh2.m_bUserCancel)
			{
				return;
			}

			Trace.logInfo("StartSSH2", "buildSSH2Connection() starting Connection Layer");

			m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Establishing_Connection"));	

			// build connection layer
			if (!buildConnectionLayer())
			{
				String msg = res.getString("IDS_SSH2_Connection_Layer");
				m_ssh2.showStatusDialog(false);
				Message.show(m_fParent, msg);
				m_nConnectionStatus = FAILURE;
				synchronized(m_ssh2) {
					m_ssh2.notifyAll();
				}
				throw new IOException("Connection Layer failure");
			}
			else
			{
				m_nConnectionStatus = SUCCESS;
			}			

			Trace.logInfo("StartSSH2", "buildSSH2Connection() Connection Layer Complete");
			if(m_ssh2.m_bCommandLine)
				m_ssh2.showStatusDialog(false);
		}
		

		synchronized(m_ssh2) {
			m_ssh2.notifyAll();
		}
		

	}

	/**
	 * This method builds an SSH2 shell session on the calling thread: transport,
	 * authentication and a session channel running a shell.
	 *
	 * @return the session channel, or null if it could not be built.
	 */
	public SSH2SessionChannel buildSSH2Shell() throws IOException
	{
		Trace.logInfo("StartSSH2", "buildSSH2Shell() initializing Seed Generator");
		initSeedGenerator();

		m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Establishing_SSH2_Transport_Layer"));
		if (!buildTransportLayer() || !m_transport.isConnected())
		{
			m_ssh2.showStatusDialog(false);
			if (!m_bCancel && !m_ssh2.m_bUserCancel)
				Message.show(m_fParent, res.getString("IDS_SSH2_Transport_Layer"));
			m_nConnectionStatus = FAILURE;
			return null;
		}

		m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Establishing_Authentication"));
		while (!buildAuthenticationLayer())
		{
			m_ssh2.showStatusDialog(false);
			if (!m_transport.isConnected())
			{
				Object args[] = {m_szCpsAddress};
				Message.show(m_fParent, MessageFormat.format(res.getString("IDS_Connection_Dropped"), args));
				m_nConnectionStatus = FAILURE;
				return null;
			}
			try
			{
				if (!m_bPrompted)
					Message.show(m_fParent, res.getString("IDS_Try_Again"));
				m_bPrompted = false;
				m_ssh2.promptOperator("");
				m_szUsername = m_ssh2.m_userCredentials.getUsername();
				m_szPassword = m_ssh2.m_userCredentials.getPassword();
				m_szKeyFile = m_ssh2.m_userCredentials.getAttribute("Ssh2PrivateKey");
				m_szPassPhrase = m_ssh2.m_userCredentials.getAttribute("Ssh2PassPhrase");
				m_bPublicKey = m_szKeyFile != null && m_szKeyFile.length() > 0;
				m_ssh2.showStatusDialog(true);
			}
			catch (Exception e)
			{
				Trace.logInfo("StartSSH2", "Operator cancelled user-login prompt");
				return null;
			}
		}

		m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Establishing_Connection"));
		m_connection = new SSH2Connection(m_userAuth, m_transport);
		m_transport.setConnection(m_connection);
		m_SSH2Session = m_connection.newSession();
		if (m_SSH2Session.openStatus() != 1 || !m_SSH2Session.doShell())
		{
			m_ssh2.showStatusDialog(false);
			Message.show(m_fParent, res.getString("IDS_Failed_to_open"));
			m_nConnectionStatus = FAILURE;
			return null;
		}
		m_nConnectionStatus = SUCCESS;
		return m_SSH2Session;
	}

	/**
	 * This method returns the current connection status by noting whether
	 * the a connection has been established or not.
	 *
	 * @return int identifies if a connection has been made or not.
	 *				SUCCESS means that the connection has been
	 *				successful. FAILURE means that an error
	 * 				has occured and a message is available and is retrieved
	 * 				through the method <i>getConnectionStatusMessage()</i> which
	 * 				should help the operator rectify the problem that
	 * 				was encountered.
	 */
	public int getConnectionStatus()
	{
		return m_nConnectionStatus;
	}
	
	/**
	 * This method returns the connection status message associated with the 
	 * connection result.
	 * 
	 * @return String containing the connection status message.
	 */
	public String getConnectionStatusMessage()
	{
		return m_szConnectionStatusMessage;
	}
	
	public int getLocalTcpPort()
	{
		return m_nLocalTunnelPort;
	}
	
	/**
	 * Gets the local address
	 * 
	 * @return String  local address
	 */	
	public String getLocalAddress()
	{
		return m_szLocalAddress;
	}

	
	/**
	 * Method for closing the ssh2 connection
	 * @param szMessage Message to be sent to the remote host before 
	 * the connection is completely closed
	 *
	 */
	public void closeSSH2Connection(String szMessage)
	{
		if(m_transport != null)
		{
			m_bCancel = true;
			// close the ssh2 connection
			if(szMessage != null)
				m_transport.normalDisconnect(szMessage);
		}
	}
	
	/**
	 * This method establishes a basic connection with the SSH2 server.
	 * 
	 * @return true if the boot steps are completed successfully, false otherwise. 
	 */
	boolean buildTransportLayer() 
	{
		SSH2Preferences prefs = new SSH2Preferences(buildProperties());

		
		try
		{
			Trace.logInfo("StartSSH2", "buildTransportLayer() building socket to " + m_szCpsAddress + ":" + m_nSSH2Port);
			m_SSHSocket = new Socket(m_szCpsAddress, m_nSSH2Port);
			m_szLocalAddress = m_SSHSocket.getLocalAddress().getHostAddress();
			m_transport = new SSH2Transport(m_SSHSocket, prefs, m_secureRandom);
			Trace.logInfo("StartSSH2", "buildTransportLayer() Created Transport Layer object");
			
			setSSHHomeDir(System.getProperty("user.home"));

			if(m_ssh2.m_jdetStatus.checkCancelButton())
				return true;

			m_transport.setEventHandler(new SSH2TransportEventAdapter() {
				public boolean kexAuthenticateHost(SSH2Transport transport, SSH2Signature signature) {
					try
					{
						return verifyKnownSSH2Hosts(signature);
					}
					catch (SSH2Exception e1)
					{
						Trace.logError("StartSSH2", "buildTransportLayer(): Error during host key exchange.", e1);
						
						return false;
					}
					catch (IOException e2)
					{
						Trace.logError("StartSSH2", "buildTransportLayer(): Error during host key exchange.", e2);
						
						return false;
					}
				}
			});

			Trace.logInfo("StartSSH2", "buildTransportLayer() Starting Transport Layer");
			m_transport.boot();
			Trace.logInfo("StartSSH2", "buildTransportLayer() Waiting for host key exchange");
			m_transport.waitForKEXComplete();
			if(!m_transport.isConnected())
			{
				if(m_ssh2.m_jdetStatus.checkCancelButton())
					return true;
					
					return false;
			}
		}
		catch(Exception e)
		{
			if(m_ssh2.m_jdetStatus.checkCancelButton())
				return true;
			
			// set instance variables
			m_nConnectionStatus = FAILURE;
			Trace.logError("StartSSH2", "buildTransportLayer() Unable to build transport layer", e);
			m_szConnectionStatusMessage = e.getMessage();

			return false;
		}
	
		// successful execution
		m_nConnectionStatus = SUCCESS;
		return true;
	}    
	
	/**
	 * This method establishes the authentication layer of the SSH2 
	 * connection attempt.
	 * 
	 * @return true if the boot steps are completed successfully, false otherwise. 
	 */
	boolean buildAuthenticationLayer()
	{
		SSH2Authenticator authenticator = new SSH2Authenticator(m_szUsername);
		if (m_bPublicKey)
		{
			try
			{
				if (!(new File(m_szKeyFile).exists()))
				{
					String msg = res.getString("IDS_Unable_to_login_keyFile");
					m_ssh2.showStatusDialog(false);
					Message.show(m_fParent, msg);
					m_bPrompted = true;
					return false;
				}
				
				m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_KeyFile_found_"));
				
				SSH2KeyPairFile keyPairFile = new SSH2KeyPairFile();
				keyPairFile.load(m_szKeyFile, m_szPassPhrase);
				SSH2Signature sig = SSH2Signature.getInstance(keyPairFile.getAlgorithmName());
				sig.initSign(keyPairFile.getKeyPair().getPrivate());
				sig.setPublicKey(keyPairFile.getKeyPair().getPublic());
				authenticator.addModule("publickey", new SSH2AuthPublicKey(sig));
			}
			catch (Exception e)
			{
				Trace.logError("StartSSH2", "buildAuthenticationLayer(): Error getting KeyFile.", e);
				m_nConnectionStatus = FAILURE;
				return false;
			}
		}

		authenticator.addModule("password", new SSH2AuthPassword(m_szPassword));

		m_userAuth = new SSH2UserAuth(m_transport, authenticator);
		if (!m_userAuth.authenticateUser("ssh-connection"))
		{
			m_szConnectionStatusMessage = res.getString("IDS_Permission_denied");
			return false;
		}
		
		
		// cache the credentials that were used successfully
		CachedCredentials.setCredentials(m_ssh2.m_userCredentials);
		
		
		return true;
	
	}

	/**
	 * This method establishes the connection layer of the SSH2
	 * connection attempt.
	 * 
	 * @return true if the boot steps are completed successfully, false otherwise. 
	 */	
	 boolean buildConnectionLayer()
	{
		m_connection = new SSH2Connection(m_userAuth, m_transport);
		m_transport.setConnection(m_connection);

		m_SSH2Session = m_connection.newSession();
		if(m_SSH2Session.openStatus() != 1)
		{
			String msg = res.getString("IDS_Failed_to_open");
			m_ssh2.showStatusDialog(false);
			Message.show(m_fParent, msg);
			return false;
		}

		try
		{
			m_connection.newLocalForward(m_szLocalAddress, m_nLocalTunnelPort, m_szCpsAddress, m_nRemoteTunnelPort);
			m_ssh2.m_nTunnels++;
			
			// create the rest of the tunnels if required
			for(int i=1; i< m_nAmountOfTunnels; i++)
			{
				m_nLocalTunnelPort++;
				m_nRemoteTunnelPort++;
				
				m_connection.newLocalForward(m_szLocalAddress, m_nLocalTunnelPort, m_szCpsAddress, m_nRemoteTunnelPort);
				m_ssh2.m_nTunnels++;
			}
			
			m_SSHSocket.setSoTimeout(0);
			
		}
		catch(IOException e)
		{
			return false;
		}		

		return true;
	}


	/**
	 * This method is responsible for creating the tunnel given the associated parameters
	 * 
	 * @param nLocalePort local tunnel port on the PC
	 * @param nRemotePort CPS port associated with the incoming information
	 * @return the local port, or 0 if the tunnel could not be created
	 */
	protected int createTunnel(int nLocalePort, int nRemotePort)
	{
		if(m_SSH2Session.openStatus() != 1)
		{
			String msg = res.getString("IDS_Failed_to_open");
			m_ssh2.showStatusDialog(false);
			Message.show(m_fParent, msg);
			return 0;
		}
		
		try
		{
			m_connection.newLocalForward(m_szLocalAddress, nLocalePort, m_szCpsAddress, nRemotePort);
		}
		catch(IOException e)
		{
			String msg = res.getString("IDS_Failed_to_open");
			m_ssh2.showStatusDialog(false);
			Message.show(m_fParent, msg);
			
			return 0;
		}
		
		return nLocalePort;
	}
	
	/**
	 * This is responsible for closing the tunnel on the given local port
	 * @param nPort
	 */
	protected void closeTunnel(int nPort)
	{
		if (m_szLocalAddress != null && m_connection != null)
		{
			m_connection.deleteLocalForward(m_szLocalAddress, nPort);
		}
	}	

	public void initSeedGenerator ()
	{
		System.out.print("Generating random seed...");

		m_ssh2.m_jdetStatus.setMessage(res.getString("IDS_Generating_random"));

		RandomSeed rs = randomSeed();
		
		if (m_secureRandom == null) 
		{
		   byte[] seed = rs.getBytesBlocking(20, false);
		   m_secureRandom = new SecureRandomAndPad(new SecureRandom(seed));
		} 
		else
		{
		   int nAvailBytes = rs.getAvailableBits()/8;
		   m_secureRandom.setSeed(rs.getBytesBlocking(nAvailBytes>20 ? 20 : nAvailBytes));
		}
		m_secureRandom.setPadSeed(rs.getBytes(20));
		m_ssh2.m_jdetStatus.setMessage("Done.");
	}
	
	public static RandomSeed randomSeed()  
	{
		if (m_randomSeed == null) 
		{
		   m_randomSeed = new RandomSeed("/dev/random","/dev/urandom");	   
		}
		return m_randomSeed;
	}
	

	/**
	 * This method gets the socket associated with this connection.
	 * 
	 * @return SSH2 Socket object.
	 */
    public Socket getSocket()
	{
		return m_SSHSocket;
	}
	
	/**
	 * This method returns the InputStream associated with the <code>SSH2SessionChannel</code>
	 * created for this connection.
	 * 
	 * @return input stream from the session channel.
	 */
	public InputStream getInputStream()
	{
		return m_SSH2Session.getStdOut();
	}

	/**
	 * This method returns the OutputStream associated with the <code>SSH2SessionChannel</code>
	 * created for this connection.
	 * 
	 * @return output stream from the session channel.
	 */
	public OutputStream getOutputStream()
	{
		return m_SSH2Session.getStdIn();
	}
	
    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#promptLine(java.lang.String,
     *      boolean)
     */
    public String promptLine(String prompt, boolean bEcho) throws SSH2UserCancelException
    {
		return new String("");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#promptMulti(java.lang.String[],
     *      boolean[])
     */
    public String[] promptMulti(String[] prompts, boolean[] echos) throws SSH2UserCancelException
    {
       return new String[1];
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#promptMultiFull(java.lang.String,
     *      java.lang.String, java.lang.String[], boolean[])
     */
    public String[] promptMultiFull(String name, String instruction, String[] prompts, boolean[] echos) throws SSH2UserCancelException
    {
       return new String[1];
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#promptList(java.lang.String,
     *      java.lang.String, java.lang.String[])
     */
    public int promptList(String title, String prompt, String[] choices) throws SSH2UserCancelException
    {
       return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#report(java.lang.String)
     */
    public void report(String msg)
    {
    	alert(msg);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#alert(java.lang.String)
     */
    public void alert(String msg)
    {
    	if( msg!= null && msg.length() > 0)
    	{
        	m_ssh2.showStatusDialog(false);
        	Message.show(m_fParent, msg);
    	}
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#askConfirmation(java.lang.String,
     *      boolean)
     */
    public boolean askConfirmation(String prompt, boolean defaultValue)
    {
		boolean bResponse = false;
		
		try
		{
			bResponse = askConfirmation(prompt, true, defaultValue);
		}
		catch (IOException e)
		{
	    	e.printStackTrace();
			m_nConnectionStatus = FAILURE;
			m_szConnectionStatusMessage = e.getMessage();	
		}
		
		return bResponse;
    }
	
	
	 public boolean askConfirmation(String query, boolean defaultValue, boolean allowCancel) throws IOException 
	 {
		boolean bConfirmation = false;
		
		m_ssh2.showStatusDialog(false);
		int nRC = Message.showReasonMessage(m_fParent,
								res.getString("IDS_Host_Key_Validation"),
								query,
								0,
								3,
								true);
		
		// a return code of 0 means the operator confirmed
		bConfirmation = (nRC == 0);

	    return bConfirmation;
	 }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#licenseDialog(java.lang.String)
     */
    public boolean licenseDialog(String license)
    {
       return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#quietPrompts()
     */
    public boolean quietPrompts()
    {
       return true;
    }

    /**
     * Always returns an empty string.
     */
    public String promptLine(String prompt, String defaultValue)
            throws IOException
    {
    	return new String("");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.mindbright.ssh2.SSH2Interactor#promptPassword(java.lang.String)
     */
    public String promptPassword(String prompt) throws IOException
    {
    	return new String("");
    }

    public boolean isVerbose()
    {
       return false;
    }
    
    public boolean fingerprintMatch(SSH2Signature signature) 
    {
		// check general public key fisrt
		String key = m_propertiesSsh2.getProperty("fingerprint");
		
		// if it is not there, check whether these is one specific this device (saved from the past)
		if (key == null)
		{
			key = m_propertiesSsh2.getProperty("fingerprint" + "." + m_szCpsAddress + "." + m_nSSH2Port);
		}
		
		byte[] blob = null;
		try
		{
			blob = signature.getPublicKeyBlob();
		}
		catch (SSH2SignatureException e)
		{
			alert(e.toString());
			
			return false;
		}
		   
		String fp = SSH2KeyFingerprint.md5Hex(blob);

		boolean bHostKeyConfirmationYesPress = false;
		int nResponse = JOptionPane.DEFAULT_OPTION;
		
		   
		if (key != null)
		{
			// compare fingerprints
			if (SSH2HostKeyVerifier.compareFingerprints(key, signature))
			{
				return true;
			}
			
			if (strictHostKeyCheck())
			{
				return false;
			}
				
				
			nResponse = JOptionPane.showConfirmDialog(m_fParent, res.getString("IDS_WARNING") + "'" + fp + "'", res.getString("IDS_Host_ID_Check"), JOptionPane.YES_NO_OPTION);
		}
		else 
		{
			Object args[] = {fp};
			nResponse = JOptionPane.showConfirmDialog(m_fParent, MessageFormat.format(res.getString("IDS_Accept_key_"), args) + m_szCpsAddress + "?", res.getString("IDS_Host_ID_Check"), JOptionPane.YES_NO_OPTION);
		}
		
		if (nResponse == JOptionPane.YES_OPTION)
		{
			bHostKeyConfirmationYesPress = true;
			
			// save new device general public ke fingerprint
			setProperty("fingerprint", fp);
			setProperty("fingerprint" + "." + m_szCpsAddress + "." + m_nSSH2Port, fp);		
		}
		
	   	return bHostKeyConfirmationYesPress;     		    
    }
    
	public void setProperty(String key, String value)
	{
		m_propertiesSsh2.put(key, value);
	}
  
	public String getProperty(String key)
	{
		return m_propertiesSsh2.getProperty(key);
	}

	boolean strictHostKeyCheck()
	{
		return Boolean.valueOf(getProperty("strict-hostid")).booleanValue();
	}    
	
	
    public boolean setSSHHomeDir(String home)
    {
    	boolean bConfirm = false;

		if (home != null && home.trim().length() != 0)
		{
			if (home != null && !home.endsWith(File.separator))
			{
				home += File.separator;
			}
	
			String osName = System.getProperty("os.name");
			String productName = m_ssh2.getProductName();
			if (osName.indexOf("Win") == -1)
			{
				productName = productName.replaceAll(" ", "_");
			}
	
			m_szSshHomeDir = home;
			m_szSshHomeDir += productName + File.separator;
	
			try
			{
				File f = new File(m_szSshHomeDir.substring(0, m_szSshHomeDir.length() - 1));
	
				if (!f.exists())
				{
					ByteArrayOutputStream baos = readResource("/defaults/license.txt");
					if (null != baos)
					{
						if (licenseDialog(baos.toString()))
						{
							Object args[] = { m_szSshHomeDir };
							if (askConfirmation(MessageFormat.format(res.getString("IDS_HOME_DIRECTORY_DOES_NOT_EXIST"), args), true))
							{
								try
								{
									f.mkdir();
								}
								catch (Throwable e)
								{
									alert(res.getString("IDS_COULD_NOT_CREATE_HOME_DIRECTORY"));
									m_szSshHomeDir = null;
								}
							}
							else
							{
								report(res.getString("IDS_NO_HOME_DIRECTORY"));
								m_szSshHomeDir = null;
							}
						}
						else
						{
							// user did not accept license.
							return false;
						}
					}
					else
					{
						// license resource not found
						return false;
					}
				}
			}
			catch (Throwable e)
			{
				if (isVerbose())
				{
					report(res.getString("IDS_CANT_ACCESS_LOCAL_FILE_SYSTEM"));
				}
	
				m_szSshHomeDir = null;
			}
			m_szSshHomeDir = m_szSshHomeDir;
			bConfirm = true;
		}
		else
		{
			bConfirm = true;
		}
		
		return bConfirm;
    }
    
    public boolean verifyKnownSSH2Hosts(SSH2Signature signature) throws IOException, SSH2Exception
	{
		Trace.logInfo("StartSSH2", "verifyKnownSSH2Hosts signature=" + signature);
		boolean bStrictHostKeyCheck = false;

		bStrictHostKeyCheck = strictHostKeyCheck();

		if (!bStrictHostKeyCheck && (null == m_szSshHomeDir) && !m_ssh2.m_bUserCancel)
		{
			if (isVerbose())
				report(res.getString("IDS_File_operations_disabled"));
			
			// no place to store host keys, let the operator check the fingerprint
			m_ssh2.showStatusDialog(false);
			if (fingerprintMatch(signature))
			{
				return true;
			}

			m_bCancel = true;
			return false;
		}

		String knownHostDir = null;
		if (!strictHostKeyCheck() && !m_ssh2.m_bUserCancel)
		{
			knownHostDir = m_szSshHomeDir + HOSTKEY_DIRECTORY;
			File f = new File(knownHostDir);

			if (!f.exists())
			{
				Object args[] = { knownHostDir };
				if (askConfirmation(MessageFormat.format(res.getString("IDS_KNOWN_HOST_DIRECTORY_NOT_FOUND"), args), true))
				{
					try
					{
						f.mkdir();
					}
					catch (Throwable e)
					{
						alert(res.getString("IDS_COULD_NOT_CREATE_KNOWN_HOST"));
					}
				}
			}
		}

		
		if (strictHostKeyCheck() || m_ssh2.m_bUserCancel)
		{
			knownHostDir = m_szSshHomeDir + HOSTKEY_DIRECTORY;
		}
		
		File f = new File(knownHostDir);
		if (!bStrictHostKeyCheck && !m_ssh2.m_bUserCancel && (!f.exists() || !f.isDirectory()))
		{
			// ask the operator if the device should still be allowed to connect
			if (askConfirmation(res.getString("IDS_NO_HOSTKEYS_DIRECTORY"), false))
			{
				// connect without storing the host key
				return true;
			}
			else
			{
				// do not connect
				m_bCancel = true;

				return false;
			}
		}

		File keyFile = null;
		String hostKeyFile = knownHostDir;
		hostKeyFile += File.separator+"key_" + getProperty("server") + ".pub";
		keyFile = new File(hostKeyFile);

		if (keyFile.exists() || m_ssh2.m_bUserCancel)
		{
			try
			{
				SSH2PublicKeyFile pubKeyF = new SSH2PublicKeyFile();
				pubKeyF.load(hostKeyFile);

				if (pubKeyF.sameAs(signature.getPublicKey()))
				{
					return true;
				}

				if (!askChangeKeyConfirmation())
				{
					m_bCancel = true;
					return false;
				}

				keyFile.delete();
			}
			catch (Throwable e)
			{
				alert(res.getString("IDS_Unable_to_parse_hostkey"));

				if (!askConfirmation(res.getString("IDS_Do_you_want_to_replace"), false))
				{
					m_bCancel = true;
					return false;
				}
			}
		}
		else
		{
			if (strictHostKeyCheck())
			{
				strictHostFailed();
				return false;
			}
			else if (new File(knownHostDir).exists())
			{
				if (!askSaveKeyConfirmation(hostKeyFile))
					return true;
			}
		}

		String who = getProperty("username");
		SSH2PublicKeyFile pubKeyF = new SSH2PublicKeyFile(signature.getPublicKey(), who, "\"host key for "
			+ getProperty("server") + ", accepted by " + who + " " + new Date() + "\"");
		pubKeyF.store(hostKeyFile);
	
		return true;
	}
    
    boolean askChangeKeyConfirmation() 
    {
		if (!m_ssh2.m_bUserCancel)
		{
		    alert(res.getString("IDS_WARNING_HOST_KEY"));
		    return askConfirmation(res.getString("IDS_Do_you_want_to_replace"), false);
		}
		else
		{
		    return false;
		}
    }
    
    boolean askSaveKeyConfirmation(String hostKeyFile)
    {
		if (!m_ssh2.m_bUserCancel)
		{
			if (isVerbose())
			{
				Object args[] = { hostKeyFile };
				report( MessageFormat.format(res.getString("IDS_Host_key_not_found"), args));
			}
	
			if (!askConfirmation(res.getString("IDS_ADD_THIS_HOST"), true))
				return false;
		}
		return true;
    }
    
    void strictHostFailed()
	{
		report(res.getString("IDS_Strict_Host_Key"));
	}
        
    /**
	 * Reads a resource into a byte stream.
	 * 
	 * @param name resource name
	 * @return the resource contents, or null if the resource was not found
	 */
	public ByteArrayOutputStream readResource(String name) 
	{
		InputStream source     = this.getClass().getResourceAsStream(name);
		ByteArrayOutputStream  dest = null;
	
		if (null != source) 
		{
			dest = new ByteArrayOutputStream(50000);
	
			try
			{
				int ch;
				while((ch = source.read()) >= 0) 
				{
					dest.write(ch);
				}
			}
			catch (IOException e) 
			{
				Trace.logError("StartSSH2", "ERROR reading resource " + name + " : ", e);
			}
		}
	
		return dest;
	}	
	
	public static void main(String[] args)
	{
		try
		{
			StartSSH2 startSSH2 = new StartSSH2(null, null, "172.26.12.153", 22, "Admin", "password", "sample_key", "sample_phrase", 3005, 8005, 4);
			startSSH2.buildSSH2Connection();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}	
}
