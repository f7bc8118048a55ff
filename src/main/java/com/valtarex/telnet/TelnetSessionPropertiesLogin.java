package com.valtarex.telnet;

import java.util.Arrays;
import java.util.StringTokenizer;

/**
 * Bundle containing logic related to creating and validating
 * a Telnet session's Login Properties.
 */
public class TelnetSessionPropertiesLogin {

	/**
	 * If <CODE>true</CODE> the auto login
 	 * feature of the Telnet client is enabled.
	 */
	boolean m_bAutoLogin;

	/**
	 * The array of initial characters to
	 * be sent to the Telnet server upon
	 * initial connection. Options include:
	 * INITIAL_CHAR_ESC, INITIAL_CHAR_CR,
	 * INITIAL_CHAR_CRLF, INITIAL_CHAR_CTRL_P,
	 * INITIAL_CHAR_CRCR, INITIAL_CHAR_NONE.
	 */
	private int[] m_anInitalCharacter;

	/**
	 * The default Telnet server timeout time
	 * in seconds.
	 */
	public static final String DEFAULT_TIMEOUT = "30";

	/**
	 * This is the String representation of the
	 * Telnet server timeout time. 
 	 * 
	 * Note: We are saving this as a String so 
	 * that we don't have to continuously parse
	 * the String into an int when generating
	 * the Formatted String for the database.
 	 */
	private String m_szTimeoutValue = "";

	/**
	 * Esc characters are sent to the Telnet server
	 * upon Telnet connection.
	 */
	public static final int INITIAL_CHAR_ESC  = 0;

	/**
	 * No characters are sent to the Telnet server
	 * upon Telnet connection.
	 */
	public static final int INITIAL_CHAR_NONE = 1;

	/**
	 * Carriage returns are sent to the Telnet server
	 * upon Telnet connection.
	 */
	public static final int INITIAL_CHAR_CR   = 2;

	/**
	 * Carriage return, Line Feed pairs are sent to the Telnet
	 * server upon Telnet connection.
	 */
	public static final int INITIAL_CHAR_CRLF = 3;

	/**
	 * Control Ps are sent to the Telnet server
	 * upon Telnet connection.
	 */
	public static final int INITIAL_CHAR_CTRL_P = 4;

	/**
	 * Two Carriage Returns are sent to the Telnet
	 * server upon Telnet connection.
	 */
	public static final int INITIAL_CHAR_CRCR = 5; 
 
	/**
	 * The array of four strings to be Expected
	 * from the Telnet server during the auto
	 * login process. An empty string would be
	 * represented by a zero length String, not
	 * a null String.
	 */
	private String[] m_aszExpected; 

	/**
	 * The maximum number of characters for
	 * an Expected String during a Telnet
	 * Server Login.
	 */
	public static final int MAX_EXPECTEDSTRING_LENGTH = 32; 

	/**
	 * The minimum number of characters 
	 * for an Expected String during a
	 * Telnet Server Login.
	 */
	public static final int MIN_EXPECTEDSTRING_LENGTH = 1; 
 
	/**
	 * The maximum number of Expected Strings
	 * to use during a Telnet Server Login.
	 */
	public static final int MAX_NUMBER_EXPECTED_STRINGS = 4; 

	/**
	 * The maximum number of Initial 
	 * Characters to use during a Telnet
	 * Server Login.
	 */
	public static final int MAX_NUMBER_INITIAL_CHARACTERS = 5; 

	/**
	 * The array of four Strings to be Sent
	 * to the Telnet server during the auto 
	 * login process. An empty string would
	 * be represented by a zero length String,
	 * not a null String.
	 */
	private String[] m_aszSend;
 
	/**
	 * String to determine whether the 
	 * auto login process succeeded. An 
	 * empty string would be represented 
	 * by a zero length String, not a null
	 * String.
	 */
	private String m_szSuccessString; 

	/**
	 * String to determine whether the
	 * auto login process failed. An 
	 * empty string would be represented
	 * by a zero length String, not a 
	 * null String.
	 */
	private String m_szFailureString;
 
	/**
	 * The maximum number of characters for
	 * a Send String during a Telnet Server 
	 * Login.
	 */
	public static final int MAX_SENDSTRING_LENGTH = 32; 
	
	/**
	 * The minimum number of characters for
	 * a Send String during a Telnet Server
	 * Login.
	 */
	public static final int MIN_SENDSTRING_LENGTH = 0; 

	/**
	 * The maximum number of Send Strings to
	 * use during a Telnet Server Login.
	 */
	public static final int MAX_NUMBER_SEND_STRINGS = 4; 

	/**
	 * The minimum number of Success or 
	 * Failure Strings to use during a 
	 * Telnet Server Login.
	 */
	public static final int MIN_SUCCESS_FAILURE_STRINGS = 1; 

	/**
	 * The maximum number of Success and
	 * Failure Strings to use during a 
	 * Telnet Server Login.
	 */
	public static final int MAX_SUCCESS_FAILURE_STRINGS = 256; 

	/**
	 * The total number of Login Properties that
	 * are saved to a String for storage in the
	 * database. See getFormattedStringForDB of 
	 * this class.
	 */
	public static final int TOTAL_NUMBER_LOGIN_PROPERTIES = 16;

	
	/**
	 * Temporary variable to hold the login script.
	 * If this is not null then it can used to get
	 * to the login script to set default values.
	 */
	DefaultLoginScript m_dlsScript;


	/**
	 * Constructs a Telnet connection configuration. 
	 * @param bAutoLogin Whether auto login is enabled
	 * when the Telnet connection has been established.
	 * @param anInitialCharacter The array of initial 
	 * characters sent to the Telnet server upon 
	 * initial connection.
	 * @param aszExpected The array of String expected 
	 * from the Telnet server during the auto login
	 * process.
	 * @param aszSend The array of Strings to be sent
	 * during auto login once the expected Strings
	 * have been received.
	 * @param szTimeoutValue The desired Telnet server
	 * timeout time.
	 * @param szSuccessString String to determine whether 
	 * the auto login process succeeded.
	 * @param szFailureString String to determine whether 
	 * the auto login process failed.
	 */
	public TelnetSessionPropertiesLogin(boolean bAutoLogin,
		int anInitialCharacter[],
		String[] aszExpected,
		String[] aszSend,
		String szTimeoutValue,
		String szSuccessString,
		String szFailureString )
	{
		m_bAutoLogin          = bAutoLogin;
		m_anInitalCharacter   = anInitialCharacter;
		m_aszExpected         = aszExpected;
		m_aszSend             = aszSend;
		m_szTimeoutValue      = szTimeoutValue;
		m_szSuccessString     = szSuccessString;
		m_szFailureString     = szFailureString;
	}

 
	/**
	 * Constructs a Telnet connection configuration
	 * from a Formatted String, falling back to the
	 * default values if it is missing or not valid.
	 * @param szValue The Formatted String from the database.
	 * @param dlsScript The telnet script (can be null).
	 */
	public TelnetSessionPropertiesLogin(String szValue, DefaultLoginScript dlsScript) {

		//
		// This script can be used to set the default values
		// if szValue is zero in length, or not vaild.
		//
		m_dlsScript = dlsScript;

		//
		// Make sure the String isn't null or zero length.
		// If it is, we have to set the login properties
		// to their default values.
		//
		if (szValue == null ||
			szValue.length() == 0)
		{
			// m_dlsScript must already be set above, because setDefaultProperties chooses its
			// defaults from it.
			setDefaultProperties();
		}
		//
		// This is the normal case, where the Formatted String
		// containing all of the login properties is passed.
		//
		else
		{
			//
			// Now, let's get these values.
			// Break apart the Formatted String by "," and
			// Switch each Login value, then convert the
			// String value to the proper field.
			//
			StringTokenizer st = new StringTokenizer(szValue, ",");
			// Scratch holder for each parsed integer token.
			Integer i;
			int nCount = 0;

			//
			// Make sure the number of items in
			// the token list is correct.
			//
			if (st.countTokens() != TOTAL_NUMBER_LOGIN_PROPERTIES) {
				// A count other than sixteen, for example when a stored string contains an extra
				// comma, discards the whole value rather than guessing which token is which.
				setDefaultProperties();
				return;
			}
 
			//
			// First, Initialize the local variables.
			//
			String szElement = null;
			// The array holds four slots, 0 to 3, all filled from the string.
			int nInitalCharacter[] = new int[TelnetSessionPropertiesLogin.MAX_NUMBER_EXPECTED_STRINGS];
			String aszExpected[] = new String[TelnetSessionPropertiesLogin.MAX_NUMBER_EXPECTED_STRINGS];
			String aszSend[] = new String[TelnetSessionPropertiesLogin.MAX_NUMBER_SEND_STRINGS];
				
			try {
				//
				// While there are still tokens, get the
				// corresponding value and add it to the
				// local values.
				//
				while (st.hasMoreTokens()) {
					// StringTokenizer merges adjacent commas, so an empty field between two commas
					// lowers the token count instead of producing an empty token. A comma and a
					// percent sign inside a string are read back from "%2C" and "%25".
					szElement = st.nextToken().trim().replace("%2C", ",").replace("%25", "%");
				
					switch(nCount++){
						//
						// Auto Login Enabled
						//
						case 0 :
							// Boolean.valueOf yields true only for "true" in any case; any other
							// text, including a typo, silently gives false rather than falling
							// back to defaults.
							m_bAutoLogin = Boolean.valueOf(szElement).booleanValue();
							break;

						//
						// Initial Character 1
						//
						case 1 :
							// A non-numeric token throws NumberFormatException here, which
							// discards everything parsed so far and applies the defaults.
							i = Integer.valueOf(szElement);
							nInitalCharacter[TelnetSessionPropertiesLogin.INITIAL_CHAR_ESC] = i.intValue();
							break;

						//
						// Initial Character 2
						//
						case 2 :
							i = Integer.valueOf(szElement);
							nInitalCharacter[TelnetSessionPropertiesLogin.INITIAL_CHAR_NONE] = i.intValue();
							break;

						//
						// Initial Character 3
						//
						case 3 :
							i = Integer.valueOf(szElement);
							nInitalCharacter[TelnetSessionPropertiesLogin.INITIAL_CHAR_CR] = i.intValue();
							break;

						//
						// Initial Character 4
						//
						case 4 :
							i = Integer.valueOf(szElement);
							nInitalCharacter[TelnetSessionPropertiesLogin.INITIAL_CHAR_CRLF] = i.intValue();
							break;

						//
						// Expected String 1
						//
						case 5 :
							// The literal "null" is the marker written by getFormattedStringForDB
							// for an empty string; a real value spelled "null" cannot be stored
							// and comes back as empty.
							if (szElement.equals("null"))
								aszExpected[0] = "";
							else
								aszExpected[0] = szElement;
							break;

						//
						// Expected String 2
						//
						case 6 :
							if (szElement.equals("null"))
								aszExpected[1] = "";
							else
								aszExpected[1] = szElement;
							break;

						//
						// Expected String 3
						//
						case 7 :
							if (szElement.equals("null"))
								aszExpected[2] = "";
							else
								aszExpected[2] = szElement;
							break;

						//
						// Expected String 4
						//
						case 8 :
							if (szElement.equals("null"))
								aszExpected[3] = "";
							else
								aszExpected[3] = szElement;
							break;

						//
						// Send String 1
						//
						case 9 :
							if (szElement.equals("null"))
								aszSend[0] = "";
							else
								aszSend[0] = szElement;
							break;

						//
						// Send String 2
						//
						case 10 :
							if (szElement.equals("null"))
								aszSend[1] = "";
							else
								aszSend[1] = szElement;
							break;

						//
						// Send String 3
						//
						case 11 :
							if (szElement.equals("null"))
								aszSend[2] = "";
							else
								aszSend[2] = szElement;
							break;

						//
						// Send String 4
						//
						case 12 :
							if (szElement.equals("null"))
								aszSend[3] = "";
							else
								aszSend[3] = szElement;
							break;

						//
						// Timeout Value (in seconds)
						//
						case 13 :
							if (szElement.equals("null"))
								m_szTimeoutValue = "";
							else
								m_szTimeoutValue = szElement;
							break;

						//
						// Success String
						//
						case 14 :
							if (szElement.equals("null"))
								m_szSuccessString = "";
							else
								m_szSuccessString = szElement;
							break;

						//
						// Failure String
						//
						case 15 :
							if (szElement.equals("null"))
								m_szFailureString = "";
							else
								m_szFailureString = szElement;
							break;
					}
				}

				//
				// Set the parsed arrays.
				//
				m_anInitalCharacter   = nInitalCharacter;
				m_aszExpected         = aszExpected;
				m_aszSend             = aszSend;				

			} catch (NumberFormatException nfe) {
				// Scalars such as m_bAutoLogin may already hold parsed values; the defaults
				// overwrite all of them.
				setDefaultProperties();
			}
		}
	}

	/*
	 * This silly method is just used to make the code
	 * cleaner. It is only called by the constructor
	 * if it is unable to retrieve valid attributes 
	 * for any reason.
	 */
	private void setDefaultProperties() {
		
		//
		// If there is a telnet script, take the
		// defaults from it; otherwise set the
		// string and int arrays to their default
		// values.
		//
		if (m_dlsScript != null) {
			// With a script, auto login is switched on and the timeout is the string "30"; the
			// arrays come straight from the script, so changes to them through this object affect
			// the script's arrays too.
			m_bAutoLogin           = true;
			m_szTimeoutValue       = DEFAULT_TIMEOUT;
			setInitialCharacters(m_dlsScript.getInitialCharacter());
			setExpectedStrings(m_dlsScript.getExpectedStrings());
			setSendStrings(m_dlsScript.getSendStrings());
			setSuccessString(m_dlsScript.getSuccessString());
			setFailureString(m_dlsScript.getFailureString());
		}
		else {
			// Without a script the timeout value is left as it was, which is "" from the field
			// initializer.
			m_bAutoLogin           = false;
			// Sized by MAX_NUMBER_EXPECTED_STRINGS, so four slots, the same as used by the parsing
			// constructor.
			int[] anInitialCharacter = new int[MAX_NUMBER_EXPECTED_STRINGS];
			anInitialCharacter[0] = INITIAL_CHAR_NONE;
			anInitialCharacter[1] = INITIAL_CHAR_NONE;
			anInitialCharacter[2] = INITIAL_CHAR_NONE;
			anInitialCharacter[3] = INITIAL_CHAR_NONE;

			// The same array object is passed as both expected and send strings, so writing into
			// one element through either getter changes both.
			String[] aszEmpty = new String[MAX_NUMBER_EXPECTED_STRINGS];			
			aszEmpty[0] = "";
			aszEmpty[1] = "";
			aszEmpty[2] = "";
			aszEmpty[3] = "";
			
			setInitialCharacters(anInitialCharacter);
			setExpectedStrings(aszEmpty);
			setSendStrings(aszEmpty);
			setSuccessString("");
			setFailureString("");
		}
		
	}
	
	
	/**
	 * Sets the initial auto login characters.
	 * @param anInitalCharacter The array of 
	 * initial characters.
	 */
	void setInitialCharacters(int [] anInitalCharacter) {
		// The array is kept by reference, not copied.
		m_anInitalCharacter = anInitalCharacter;
	}
    
	/**
	 * Sets the expected auto login Strings.
	 * @param aszExpected The array of
	 * auto login expected Strings.
	 */
	void setExpectedStrings(String [] aszExpected) {
		m_aszExpected = aszExpected;
	}	

	/**
	 * Sets the send auto login Strings.
	 * @param aszSend The array of 
	 * auto login send Strings.
	 */
	void setSendStrings(String [] aszSend) {
		m_aszSend = aszSend;
	}
	
	/**
 	* Sets the auto login Success String.
 	* @param szSuccessString The String
 	* representing auto login success.
 	*/
	void setSuccessString(String szSuccessString) {
		m_szSuccessString = szSuccessString;
	}

	/**
	 * Sets the auto login Failure String.
	 * @param szFailureString The String
	 * representing auto login failure.
	 */
	void setFailureString(String szFailureString) {
		m_szFailureString = szFailureString;
	}

	/**
	 * Returns a String used to store the 
	 * properties in the database: the auto
	 * login flag, the initial characters, the
	 * expected and send Strings, the timeout
	 * value and the success and failure Strings,
	 * separated by commas. Empty Strings are
	 * saved as "null".
	 * 
	 * This method should only be called
	 * if the Login Properties has been checked
	 * for validity.
 	 * 
	 * @return String The composite login properties 
	 * Formatted String to be saved in the database.  
	 */	
	public String getFormattedStringForDB() {
		int i;
		StringBuffer sbBuffer = new StringBuffer();
		
		//
		// Save the auto login bit.
		//
		sbBuffer.append(m_bAutoLogin);
		sbBuffer.append(",");
		
		//
		// Save the array of initial characters.
		//
		for (i = 0; i < m_anInitalCharacter.length; i++) {
			sbBuffer.append(Integer.toString(m_anInitalCharacter[i]));
			sbBuffer.append(",");
		}
		
		//
		// Save the array of expected strings.
		//
		for (i = 0; i < m_aszExpected.length; i++) {
			String szExpected = m_aszExpected[i];	
			
			//
			// Check for zero length expected Strings.
			//			
			if (szExpected.equals("")) {
				sbBuffer.append("null");
			}
			else {
				// A comma is written as "%2C" (and a percent sign as "%25") so the value stays
				// one token when read back.
				sbBuffer.append(szExpected.replace("%", "%25").replace(",", "%2C"));
			}	
			sbBuffer.append(",");
		}

		//
		// Save the array of send Strings.
		//
		for (i = 0; i < m_aszSend.length; i++) {
			String szSend = m_aszSend[i];	
			
			//
			// Check for zero length send Strings.
			//		
			if (szSend.equals("")) {
				sbBuffer.append("null");
			}			
			else {
				sbBuffer.append(szSend.replace("%", "%25").replace(",", "%2C"));
			}
			sbBuffer.append(",");
		}
	
		//
		// Save the timeout value in
		// seconds.
		//
		if (m_szTimeoutValue.equals("")) {
			// m_szTimeoutValue must be non-null; the two-argument constructor stores whatever it
			// is given.
			sbBuffer.append("null");
		}
		else {
			sbBuffer.append(m_szTimeoutValue);
		}
		sbBuffer.append(",");
		
		
		// 
		// Save the success String.
		//
		if (m_szSuccessString.equals("")) {
			sbBuffer.append("null");
		}
		else {
			sbBuffer.append(m_szSuccessString.replace("%", "%25").replace(",", "%2C"));
		}
		sbBuffer.append(",");

		//
		// Save the failure String.
		//
		if (m_szFailureString.equals("")) {
			sbBuffer.append("null");
		}
		else {
			// No trailing comma after the last field.
			sbBuffer.append(m_szFailureString.replace("%", "%25").replace(",", "%2C"));
		}


		//
		// Return the Formatted String
		// for storage in the database.
		//
		return sbBuffer.toString();
	}	

	
	/**
	 * Retrieves the auto login setting.
	 * @return boolean If <CODE>true</CODE> auto
	 * login is enabled.
	 */
	public boolean getAutoLogin() {
		return m_bAutoLogin;
	}
	
	/**
	 * Retrieves the array of initial characters
	 * to be sent to the Telnet server upon initial
	 * connection.
	 * @return int[] The array of initial
	 * characters to be sent to the Telnet server
	 * upon initial connection. Options include: 
	 * INITIAL_CHAR_ESC, INITIAL_CHAR_CR, 
	 * INITIAL_CHAR_CRLF, INITIAL_CHAR_CTRL_P,
	 * INITIAL_CHAR_CRCR, INITIAL_CHAR_NONE.
	 */
	public int[] getAutoLoginInitialCharacter() {
		return m_anInitalCharacter;
	}

	/**
	 * Retrieves an array of the four Expected Strings
	 * used in the automatic login process. These
	 * Strings should be used in order going from 
	 * index 0 to 3. An empty string would be 
	 * represented by a zero length String, not a 
	 * null String.
	 * 
	 * This array should always contain four 
	 * elements, some of which may be empty strings.
	 * @return String[] The array of four 
	 * Expected String elements.
	 */
	public String[] getAutoLoginExpected() {
		return m_aszExpected;
	}
	
	/**
	 * Retrieves an array of the four Send Strings
	 * used in the automatic login process. These
	 * Strings should be used in order going from 
	 * index 0 to 3. An empty string would be 
	 * represented by a zero length String, not a 
	 * null String.
	 * 
	 * This array should always contain four 
	 * elements, some of which may be empty strings.
	 * @return String[] The array of four 
	 * Send String elements.
	 */
	public String[] getAutoLoginSend() {
		return m_aszSend;
	}	

	/**
	 * Retrieves the timeout value for a Telnet
	 * session.
	 * @return String The timeout value as a String.
	 */
	public String getTimeoutValue() {
		return m_szTimeoutValue;
	}

	/**
	 * Retrieves the success string for the 
	 * Telnet auto login process.
	 * @return String The success string for the 
	 * Telnet auto login process.
	 */
	public String getSuccessString() {
		return m_szSuccessString;
	}

	/**
	 * Retrieves the failure string for the 
	 * Telnet auto login process.
	 * @return String The failure string for the 
	 * Telnet auto login process.
	 */
	public String getFailureString() {
		return m_szFailureString;
	}

	/**
	 * Sets whether the auto login feature
	 * is enabled.
	 * @param bAutoLogin If <CODE>true</CODE>
	 * the auto login feature is enabled.
	 */
	public void setAutoLogin(boolean bAutoLogin) {
		m_bAutoLogin = bAutoLogin;
	}

	/**
	 * Determines whether the specified
	 * Telnet Login Properties are equal 
	 * to the current Telnet Login Properties. 
	 * @return boolean If <CODE>true</CODE> 
	 * the specified Telnet Login Properties 
	 * are equal to the current Telnet Login 
	 * Properties.
	 */
	public boolean equals(TelnetSessionPropertiesLogin telLogin) {

		//
		// Check if auto login is on or off.
		//
		if (this.m_bAutoLogin != telLogin.getAutoLogin())
			return false;

		//
		// Check the array of initial characters.
		//
		if (m_anInitalCharacter != null || telLogin.getAutoLoginInitialCharacter() != null) {
			if (m_anInitalCharacter == null || telLogin.getAutoLoginInitialCharacter() == null) {
				return false;
			}
			else {
				if (!Arrays.equals(m_anInitalCharacter, telLogin.getAutoLoginInitialCharacter()))
					return false;
			}
		}

		//
		// Check the array of expected strings.
		//
		if ((m_aszExpected == null) || (telLogin.getAutoLoginExpected() == null))
		    return false;
		if (m_aszExpected != null && telLogin.getAutoLoginExpected() != null) {
			if (m_aszExpected.length != telLogin.getAutoLoginExpected().length)
			    return false;
			for (int i = 0; i < m_aszExpected.length; i++) {
				// Elements of this array must be non-null or equals throws NullPointerException.
				if (!m_aszExpected[i].equals(telLogin.getAutoLoginExpected()[i]))
				    return false;
			}
		}
			
		//
		// Check the array of send strings.
		//
		if ((m_aszSend == null) || (telLogin.getAutoLoginSend() == null))
		    return false;
		if (m_aszSend != null && telLogin.getAutoLoginSend() != null) {
			if (m_aszSend.length != telLogin.getAutoLoginSend().length)
			    return false;
			for (int i = 0; i < m_aszSend.length; i++) {
				if (!m_aszSend[i].equals(telLogin.getAutoLoginSend()[i]))
				    return false;
			}
		}

		//
		// Check that the timeout value is set and matches.
		//
		if ((m_szTimeoutValue == null) || (telLogin.getTimeoutValue() == null)
			|| !m_szTimeoutValue.equals(telLogin.getTimeoutValue()))
		    return false;

		//
		// Check that the success string is set and matches.
		//
		if ((m_szSuccessString == null) || (telLogin.getSuccessString() == null)
			|| !m_szSuccessString.equals(telLogin.getSuccessString()))
		    return false;

		//
		// Check that the failure string is set and matches.
		//
		if ((m_szFailureString == null) || (telLogin.getFailureString() == null)
			|| !m_szFailureString.equals(telLogin.getFailureString()))
		    return false;

		return true;		
	}
}
