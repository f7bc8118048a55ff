/*
 * Holds a login script: an auto-login flag, four initial-character numbers, four expected prompts,
 * four strings to send, a timeout text, and success and failure strings. initDefaultLoginScript
 * fetches one comma-separated preference through the parent window and passes it to parseDbString,
 * which fills the fields from exactly sixteen tokens. An empty, null, miscounted or non-numeric
 * preference falls back to setDefaultProperties, which installs a Username:/Password: prompt pair.
 * The getters and setters pass arrays by reference.
 */
package com.valtarex.telnet;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

import java.util.ResourceBundle;
import java.util.StringTokenizer;

public final class DefaultLoginScript {
    static ResourceBundle res 
            = ResourceBundle.getBundle("com.valtarex.telnet.Res");
    
    // MPU Login Application Preferences Number of startup string, stored as a string comma separated
    public static final int TOTAL_NUMBER_LOGIN_PROPERTIES = 16;
    public static final int MAX_NUMBER_INITIAL_CHARACTERS = 5;
    /**
     * Both this and MAX_NUMBER_SEND_STRINGS are 4, so the initial-character, expected and send
     * arrays always hold four entries, whichever constant sizes them.
     */
    public static final int MAX_NUMBER_EXPECTED_STRINGS = 4;
    public static final int MAX_SENDSTRING_LENGTH = 32;
	public static final int MAX_NUMBER_SEND_STRINGS = 4;
	
    /**
     * Stored as raw text from token 13 and never parsed as a number here; setDefaultProperties
     * does not reset it.
     */
    private String m_szTimeoutValue;
    private int[] m_anInitialCharacter;
    private String[] m_aszExpectedString;
    private String[] m_aszSendString;
    private String m_szSuccessString;
    private String m_szFailureString;
    
    // turning off autologin
    protected boolean m_bAutoLogin = false;
	
    /**
     * Stores the caller's array itself, so later changes to that array show through
     * getInitialCharacter; the other array setters behave the same way.
     */
    public void setInitialCharacter(int[] aInitialCharacter) {
        this.m_anInitialCharacter = aInitialCharacter;
    }
    
    public int[] getInitialCharacter() {
        return this.m_anInitialCharacter;
    }
    
    public void setExpectedStrings(String[] aExpectedString) {
        this.m_aszExpectedString = aExpectedString;
    }
    
    public String[] getExpectedStrings() {
        return this.m_aszExpectedString;
    }
    
    public void setSendStrings(String[] aSendString) {
        this.m_aszSendString = aSendString;
    }
    
    public String[] getSendStrings() {
        return this.m_aszSendString;
    }
    
    public void setSuccessString(String SuccessString) {
        this.m_szSuccessString = SuccessString;
    }
    
    public String getSuccessString() {
        return this.m_szSuccessString;
    }
    
    public void setFailureString(String FailureString) {
        this.m_szFailureString = FailureString;
    }
    
    public String getFailureString() {
        return this.m_szFailureString;
    }
	
    /**
     * Reads the preference named by szPreferenceIn through the parent and parses it. Lookup
     * failures are rethrown as new exceptions of the same type, wrapping the original as the
     * cause.
     */
    public void initDefaultLoginScript(JFrameTelnet parent,
            String szPreferenceIn)
            throws ExceptionNotSupported, ExceptionRequestFailed
    {
		// empty string is the default value passed to the preference lookup
		String szProperty = "";
		
        try
        {
            // If the lookup returns null or an empty string, parseDbString installs the defaults.
            szProperty = 
				parent.m_iv.getApplicationPreference( szPreferenceIn,
					szProperty );
        }
        catch( ExceptionNotSupported enp)
        {
            Trace.logError( "DefaultLoginScript", 
					" initDefaultLoginScript() failed - " +
                    "ExceptionNotSupported\n", enp );
            throw new ExceptionNotSupported( 
					"Unable to read Default Login Script options - request failed.",
					enp );
        }
        catch( ExceptionRequestFailed erf)
        {
            Trace.logError( "DefaultLoginScript", 
				" initDefaultLoginScript() failed - " +
                "ExceptionRequestFailed\n" );
            throw new ExceptionRequestFailed( 
				"Unable to read Default Login Script options - request failed.",
				erf );
        }
		
		// Runs only after a lookup that did not throw; a failed lookup leaves the current fields
		// untouched.
		parseDbString( szProperty );
    }
    
    /**
     * Fills the script from sixteen comma-separated tokens in a fixed order. Example:
     * "false,1,1,1,1,Username:,Password:,null,null,%U,%W,null,null,30,Authentication
     * Complete,Invalid Login" gives auto-login false, initial characters 1 through 4, prompts and
     * send strings with "" for each null, timeout "30", and the two result strings.
     */
    public void parseDbString( String szPreferenceIn )
    {
        // verify the string is not null
        if ( ( szPreferenceIn == null ) || ( szPreferenceIn.length() == 0 ) )
        { 
            // string empty or null, set default
			setDefaultProperties();
			
            return;
        }
		
        // StringTokenizer skips empty tokens, so "a,,b" yields two tokens; an empty slot lowers
        // the count and forces the defaults, so the literal text null is used to mark an empty
        // value.
        StringTokenizer token = new StringTokenizer( szPreferenceIn, "," );
        
        // verify the number of comma separated String 
        if(token.countTokens() != TOTAL_NUMBER_LOGIN_PROPERTIES)
        {
            setDefaultProperties();
            
            return;
        }
        
        // Four slots, indexes 0-3, filled from tokens 1-4.
        int[]      allInitialCharacter   = new int[MAX_NUMBER_EXPECTED_STRINGS];
        String[]   allExpectedString     = new String[MAX_NUMBER_EXPECTED_STRINGS];
        String[]   allSendString         = new String[MAX_NUMBER_SEND_STRINGS];
        // Index of the token being read; with the count fixed at sixteen it runs 0 to 15, so the
        // default branch is never taken.
        int Count = 0 ;
        
        String Value = null;
        String oneToken;
        
        try
        {
            while(token.hasMoreTokens())
            {
                // Spaces around each value are removed, so " 30 " is stored as "30"; commas cannot
                // appear inside a value.
                oneToken = token.nextToken().trim();
                
                switch ( Count++ )
                {
                case 0:
                    m_bAutoLogin = Boolean.valueOf(oneToken).booleanValue();
                    break;
                case 1:
                    // A non-integer here throws NumberFormatException, which ends the loop and
                    // installs the defaults; m_bAutoLogin already holds token 0 by then.
                    allInitialCharacter[0] = Integer.parseInt(oneToken);
                    break;
                case 2:
                    allInitialCharacter[1] = Integer.parseInt(oneToken);
                    break;
                case 3:
                    allInitialCharacter[2] = Integer.parseInt(oneToken);
                    break;
                case 4:
                    allInitialCharacter[3] = Integer.parseInt(oneToken);
                    break;
                case 5:
                    // The literal text null becomes an empty string, for each expected and send
                    // string and for the last three scalar fields.
                    if ( oneToken.equals("null") ) {
                        Value = new String("") ;
                    }
                    else
                        Value = oneToken;
                    allExpectedString[0] = Value ;
                    break;
                case 6:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allExpectedString[1] = Value;
                    break;
                case 7:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allExpectedString[2] = Value;
                    break;
                case 8:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allExpectedString[3] = Value;
                    break;
                case 9:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allSendString[0] = Value;
                    break;
                case 10:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allSendString[1] = Value;
                    break;
                case 11:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allSendString[2] = Value;
                    break;
                case 12:
                    if ( oneToken.equals("null") ){
                        Value = new String("") ;
                    }
                    else {
                        Value = oneToken;
                    }
                    allSendString[3] = Value;
                    break;
                // Tokens 13 to 15 are written straight into fields as they are read, unlike the
                // arrays, which are kept local until the loop ends.
                case 13:
                    if ( oneToken.equals("null") ){
                        m_szTimeoutValue = "" ;
                    }
                    else {
                        m_szTimeoutValue = oneToken;
                    }
                    break;
                case 14:
                    if ( oneToken.equals("null") ){
                        m_szSuccessString = "" ;
                    }
                    else {
                        m_szSuccessString = oneToken;
                    }
                    break;
                case 15:
                    if ( oneToken.equals("null")) {
                        m_szFailureString = "" ;
                    }
                    else {
                        m_szFailureString = oneToken;
                    }
                    break;
                default :
                    break;
                }
            }
            // The arrays replace the current ones only after every token has been read, so a parse
            // failure never leaves a partly filled array in place.
            m_anInitialCharacter = allInitialCharacter;
            m_aszExpectedString  = allExpectedString;
            m_aszSendString      = allSendString;
        }
        catch( NumberFormatException nfe )
        {
            // Only integer parsing can fail here; the string tokens cannot throw.
            setDefaultProperties();
        }
    }
	
    /**
     * Installs four initial characters of 1, the prompts "Username:" then "Password:" answered by
     * "%U" then "%W", two empty slots, and the success and failure strings. The auto-login flag
     * and the timeout text are not reset.
     */
    private void setDefaultProperties()
    {
        // set the default
        int[]  allInitialCharacter = new int[ MAX_NUMBER_EXPECTED_STRINGS ];
        allInitialCharacter[0] = 1;
        allInitialCharacter[1] = 1;
        allInitialCharacter[2] = 1;
        allInitialCharacter[3] = 1;
        
        setInitialCharacter(allInitialCharacter);
        
        String[] allExpectedString = new String[ MAX_NUMBER_EXPECTED_STRINGS ];
        allExpectedString[0] = "Username:";
        allExpectedString[1] = "Password:";
        allExpectedString[2] = "";
        allExpectedString[3] = "";
        
        setExpectedStrings(allExpectedString);
        
        // Sized by the expected-string count, which equals MAX_NUMBER_SEND_STRINGS at 4, so each
        // prompt slot has a matching send slot.
        String[] allSendString = new String[ MAX_NUMBER_EXPECTED_STRINGS ];
        allSendString[0] = "%U";
        allSendString[1] = "%W";
        allSendString[2] = "";
        allSendString[3] = "";
        
        setSendStrings(allSendString);
        setSuccessString("Authentication Complete");
        setFailureString("Invalid Login");
    }
}
