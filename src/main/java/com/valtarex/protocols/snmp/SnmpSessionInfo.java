package com.valtarex.protocols.snmp;

import java.net.InetAddress;

/***********************************************************************
* Class:        SnmpSessionInfo
* Parent Class: (none)
*
* Description:
*      This class is used to house the session information needed
* to establish a connection to an agent, including SSL settings.
*
*
************************************************************************/
/* 
This data structure is used to track the information that a security
layer handler might need to properly set up a connection to a unit.
*/
public class SnmpSessionInfo {
	
	
	// session types
	public static final int SESSION_TYPE_NONE  = 0;
	/**
	 * Session kinds; NONE (0) is the value the no-argument constructor and setSessionInfoNone
	 * reset to.
	 */
	public static final int SESSION_TYPE_SNMP  = 1;
	public static final int SESSION_TYPE_ASMP  = 2;
	public static final int SESSION_TYPE_AIDP  = 3;
	
	
	/**
	 * Fields are package-private except the certificate settings, which are public and can change
	 * without going through setSessionInfo.
	 */
	int 			m_nSessionType 				= SESSION_TYPE_NONE;
	
	// socket address to use for connection
	InetAddress    m_iaAddress					= null;	
	
	// username and password to use for the connection
	String			m_szUsername               = "";
	/**
	 * Defaults are empty strings rather than null, so callers reading them get a value until a
	 * caller passes null explicitly.
	 */
	String			m_szCommunityPassword      = "";
	
	// timeout and retries
	int				m_nTimeout			= 30;
	/**
	 * A timeout of 30 and 3 retries are the defaults, repeated literally in the constructor and
	 * setSessionInfoNone, so all three must change together.
	 */
	int				m_nRetries			= 3;
	
	boolean		m_bSSL							= false;
	public String		m_szClientCertFile		= "";
	public String     m_szClientFilePassphrase= "";
	public String     m_szCertAuthCertFile    = "";


	// Set default session info = NONE!
	public SnmpSessionInfo()
	{
		// Goes through the same setter as the other constructors so every field is assigned in one
		// place.
		setSessionInfo(SESSION_TYPE_NONE, false, null, "", "", "", "", "", 30, 3  );
	}
	
	/***************************
	 * Constructors
	 */
	public SnmpSessionInfo( int nSessionType, boolean bSSL, InetAddress iaAddress,
							String szUsername, String szCommunityPassword,	int nTimeout, int nRetries )
	{
		// Without SSL certificate settings the three certificate fields are set to empty strings.
		setSessionInfo( nSessionType, bSSL, iaAddress, szUsername, szCommunityPassword, 
		                "", "", "", nTimeout, nRetries );
	}
	
	/**
	 * Full form, used when the session needs client and CA certificate files for SSL.
	 */
	public SnmpSessionInfo( int nSessionType, boolean bSSL, InetAddress iaAddress, 
	                        String szUsername, String szCommunityPassword, 
	                        String szClientCertFile, String szClientFilePassphrase, 
	                        String szCertAuthCertFile, int nTimeout, int nRetries )
	{
		setSessionInfo( nSessionType, bSSL, iaAddress, szUsername, szCommunityPassword, 
		                szClientCertFile, szClientFilePassphrase, szCertAuthCertFile, nTimeout, nRetries );
	}

	/**************************
	 * setSessionInfo()
	 */
	public void
	setSessionInfo ( int nSessionType, boolean bSSL, InetAddress iaAddress,
					 String szUsername, String szCommunityPassword, 
		 			 String szClientCertFile, String szClientFilePassphrase, String szCertAuthCertFile, 
					 int nTimeout, int nRetries )
	{
		// Stores each argument as given; nothing is checked, so a null address or string is kept.
		m_nSessionType 			 = nSessionType;
		m_bSSL  		         = bSSL;
		m_iaAddress 			 = iaAddress;
		m_szUsername 			 = szUsername;
		m_szCommunityPassword    = szCommunityPassword;
		m_szClientCertFile 		 = szClientCertFile;
		m_szClientFilePassphrase = szClientFilePassphrase;
		m_szCertAuthCertFile	 = szCertAuthCertFile;
		m_nTimeout				 = nTimeout;
		m_nRetries  			 = nRetries;
	}
	
	
	/**************************
	 * setSessionInfoNone
	 */
	public void
	setSessionInfoNone()
	{
		// Returns the object to the state the no-argument constructor builds.
		setSessionInfo(SESSION_TYPE_NONE, false, null, "", "", "", "", "", 30, 3  );
	}					


	/**************************
	* getSessionType
	*/
	public int
	getSessionType()
	{
		return m_nSessionType;
	}

	/**************************
	* isSSL
	*/
	public boolean
	isSSL()
	{
		return m_bSSL;
	}
	
	    
	/**************************
	* getAddress
	*/
	public InetAddress
	getAddress()
	{
		return m_iaAddress;
	}
	
	
	/**************************
	* getUsername
	*/
	public String
	getUsername()
	{
		return m_szUsername;
	}
	
	
	/**************************
	* getCommunityPassword
	*/
	public String
	getCommunityPassword()
	{
		return m_szCommunityPassword;
	}
	
	
	/**************************
	* getTimeout
	*/
	public int 
	getTimeout()
	{
		return m_nTimeout;	
	}
	
	/**************************
	* getRetries
	*/
	public int
	getRetries()
	{
		return m_nRetries;
	}
	
	
	/**************************
	* getClientCertFile
	*/
	public String
	getClientCertFile()
	{
		return m_szClientCertFile;
	}
	
	
	/**************************
	* getCertAuthCertFile
	*/
	public String
	getCertAuthCertFile()
	{
		return m_szCertAuthCertFile;
	}
	
	
	/**************************
	* getClientCertFilePassphrase
	*/
	public String
	getClientCertFilePassphrase()
	{
		return m_szClientFilePassphrase;
	}
}
