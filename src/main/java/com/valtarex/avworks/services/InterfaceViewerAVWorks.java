/*
 * Acts as a database-backed preference store behind the viewer interfaces, while the session,
 * power and KVM methods return fixed values. Application preferences are loaded once from
 * GLOBAL_OPTIONS into a static Properties cache shared by every instance. That cache is split by
 * key prefix into a global set (MACRO, GROUP, MacrosPreviouslySaved, AV_GLOBAL) and a user set
 * holding every other key. Reads fall back to OptionsDb on a cache miss, and writes go to both the
 * cache and OptionsDb. Device preferences follow the same pattern per device ID, cached from
 * SERVER_PROPERTIES and written through ServerPropertiesDb, while unit preferences skip the caches
 * and go straight to the appliance or server property stores.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.database.DBaseRequestQueryResults;
import com.valtarex.lib.database.SqlCmd;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.net.InetAddress;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public class InterfaceViewerAVWorks implements InterfaceViewer, InterfaceViewer3
{
    /**
     * Tag passed to every Trace call in this class, so all of its log lines can be filtered
     * together.
     */
    static public final String                 LOGGING_KEY     = "InterfaceViewerAVWorks";
    
    /**
     * Stays null until getGlobalPreferences first runs, and every reader and writer calls that
     * method first when it finds null. It is assigned before the query runs, so a failed load
     * leaves it non-null and holding only the rows read so far, and the load is not retried.
     */
    private static Properties glbProps = null;  // Cache of global preferences from DB

    /**
     * Maps a device ID string to that device's Properties. An entry is added only after the
     * SERVER_PROPERTIES query finishes without an exception, and the shown code never removes one.
     */
    private static HashMap targetProps = new HashMap();  
    
    // NOTE:  Probably need to rework these DB calls for performance
    //        1st devices properties stay in scope forever, would need to clean up on delete and discard periodically
    
    /*
     * Constructor
     */
    public InterfaceViewerAVWorks()
    {
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#init(Properties)
     */
    public int init(Properties props)
    {
        // Ignores the supplied properties and always reports success.
        return 0;
    }


    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#destroy()
     */
    public void destroy()
    {
    }


    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#startSession(java.lang.String, int)
     */
    public SessionStatus startSession(String szTarget, int nConnectType)
    {
        // Each call returns a new status object with fixed values; the target and connect type are
        // not used.
        return new AVWorksSessionStatus();
    }

    /**
     * implementation for future
     *
     * Power on a specific device
     * @param target
     * @return 0 successful, otherwise error code
     */
    public int powerOn(final String target)
    {
        // Does nothing and returns 0, as do powerOff, powerCycle and getPowerState below.
        return 0;
    }

    /**
     * implementation for future
     * 
     * Power off a specific device
     * @param target
     * @return 0 successful, otherwise error code
     */
    public int powerOff(final String target)
    {
        return 0;
    }

    /**
     * implementation for future
     * 
     * Power cycle a specific device
     * @param target
     * @return 0 successful, otherwise error code
     */
    public int powerCycle(final String target)
    {
        return 0;
    }

    /**
     * implementation for future
     * 
     * Power state of a specific device
     * @param target
     * @return 0 successful, otherwise error code
     */
    public int getPowerState(final String target)
    {
        return 0;
    }

    /**
     * Only the numeric type is forwarded, as the category of the four-argument logEvent; args is
     * ignored and the device, user and event are empty. Calling it with type 3 traces "3:::".
     */
    public int logEvent(int type, String[] args)
    {
        // The four-argument form only declares checked exceptions; swallowing them here lets this
        // form always return 0.
        try {
            logEvent(Integer.toString(type), "", "", "");
        } catch (Exception e) {
            // Ignore
        }
        return 0;
    }

    public Properties getGlobalPreferences()
    {
        // Lazy, one-time load of the shared cache, triggered by whichever method finds it empty
        // first.
        if(glbProps == null) {
            glbProps = new Properties();
            
            final String query = "SELECT * FROM GLOBAL_OPTIONS;";
            
            try{
                final int qId = DatabaseSession.executeQuery(query);
                // Reads the results in pages of up to 10 rows. It stops on an empty page or a page
                // shorter than 10: 23 rows come back as 10, 10 and 3, while exactly 20 rows need a
                // third, empty page to end the loop.
                while(true){
                    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(qId, 10);
                    int count = results.getRowCount();
                    if (count==0){
                        break;
                    }
                    // The counter starts at 1 and nextRow is called once per row before its
                    // columns are read, so each page is consumed exactly once.
                    for(int i=1; i<=count; ++i){
                        results.nextRow();
                        int rowId = results.getInt("ID");
                        String key = results.getString("KEY");
                        String val = results.getString("VALUE");
                        // If a key appears in several rows, the last row read wins.
                        glbProps.setProperty(key,val);
                    }
                    if(results.getRowCount() < 10)
                        break;
                }
                // The query is closed only on the success path; an exception jumps past this line.
                DatabaseSession.closeQuery(qId);
            } catch(ExceptionRequestFailed e){
                Trace.logError(LOGGING_KEY, "getGlobalPreferences: failed" +  e);
                // Ignored Exception
            }
        }
        
        // Builds a new Properties rather than returning the cache, so callers cannot change the
        // cached values through the result.
        Enumeration keyEnum = glbProps.propertyNames();
        
        // Only MACRO/GROUP/global keys belong to the global set
        Properties result = new Properties();
        while(keyEnum.hasMoreElements()) {
            String key = (String)keyEnum.nextElement();
            String value = glbProps.getProperty(key);

            // startsWith is case-sensitive, so "MacrosPreviouslySaved" needs its own test because
            // "MACRO" does not match it. "MACRO_1" is kept, while a key such as "Theme" goes to
            // getUserPreferences instead.
            if ( ( key.startsWith("MACRO") ||
                   key.startsWith("GROUP") ||
                   key.startsWith("MacrosPreviouslySaved") ||
                   key.startsWith("AV_GLOBAL") ) && value != null) {
                result.setProperty(key,value);
            }
        }
        
        
        return result;
    }

    public String getGlobalPreference(String key)
    {
        try {
            // Passing "" as the default means a missing key yields "" rather than null; null comes
            // back only when the lookup throws. Any key can be read here, not only the prefixed
            // global ones.
            return getApplicationPreference(key, "");
        } catch(Exception e){
            Trace.logError(LOGGING_KEY, "getGlobalPreferences: failed" +  e);
            // Ignored Exception
        }
        return null;
    }

    /**
     * Method setGlobalPreferences.
     * @param props
     * @return int
     */
    public int setGlobalPreferences(Properties props)
    {
        // Keys and values are paired by position, which relies on the two Hashtable enumerations
        // walking the same table in the same order.
        Enumeration values = props.elements();
        Enumeration keys = props.keys();
        
        while (keys.hasMoreElements()) {
            String k = (String)keys.nextElement();
            String v = (String)values.nextElement();
            
            try {
                // A failure on one key is logged and the remaining keys are still written, so the
                // return value is always 0 whatever happened.
                setApplicationPreference(k, v);
            } catch (Exception e) {
                Trace.logError(LOGGING_KEY, "setGlobalPreferences: failed" +  e);
                // Ignored Exception
            }
        }

        return 0;
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setGlobalPreference(String,String)
     */
    public int setGlobalPreference(String key, String value)
    {
        try {
            // Goes through setApplicationPreference, so an unchanged value causes no database
            // write.
            setApplicationPreference(key, value);
        } catch (Exception e) {
            Trace.logError(LOGGING_KEY, "setGlobalPreference: failed" + e);
            // Ignored Exception
        }
        return 0;
    }

    /**
     * Method getUserPreferences.
     * @return Properties
     */
    public Properties getUserPreferences()
    {
        // Returns the complement of getGlobalPreferences: every cached key that lacks the four
        // global prefixes, copied into a new Properties.
        if(glbProps == null) 
            getGlobalPreferences();
        
        Enumeration propEnum = glbProps.propertyNames();
        
        // Need to filter out MACRO/GROUP's
        Properties props = new Properties();
        while(propEnum.hasMoreElements()) {
            String key = (String)propEnum.nextElement();
            String value = glbProps.getProperty(key);

            if ( key.startsWith("MACRO") ||
                 key.startsWith("GROUP") ||
                 key.startsWith("MacrosPreviouslySaved") ||
                 key.startsWith("AV_GLOBAL") ) {
                // Do Nothing
            } else if(value != null) {
                props.setProperty(key,value);
            }
        }
        
        return props;
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#getUserPreference(String)
     */
    public String getUserPreference(String key)
    {
        try {
            // A null default makes a missing key return null, unlike getGlobalPreference, which
            // returns "".
            return getApplicationPreference(key, null);
        }
        catch (Exception e) {
            Trace.logError(LOGGING_KEY, "getUserPreference: failed" + e);
            // Ignored Exception
        }
        return null;
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setUserPreferences(java.util.Properties)
     */
    public int setUserPreferences(Properties props)
    {
        // User and global preferences share one store, so this is exactly setGlobalPreferences,
        // and setUserPreference below is likewise setGlobalPreference.
        return setGlobalPreferences(props);
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setUserPreference(String, String)
     */
    @Override
    public int setUserPreference(String key, String value)
    {
        return setGlobalPreference(key, value);
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#getUserDevicePreferences(String)
     */
    public Properties getUserDevicePreferences(String deviceID)
    {
        // Cache lookup by the device ID string; on a hit no query is run.
        Properties props = (Properties)targetProps.get(deviceID);
        
        if(props == null) {
            props = new Properties();

            // The device ID is passed through SqlCmd.quote before it goes into the SQL text.
            final String query = "SELECT KEY, VALUE FROM SERVER_PROPERTIES WHERE ( SERVER_ID=" +
                                 SqlCmd.quote(deviceID) + ");";
            Trace.logInfo(LOGGING_KEY, "SQL QUERY=" +query);

            try{
                final int qId = DatabaseSession.executeQuery(query);
                // Uses the same 10-row paging as the global load: it stops on an empty or short
                // page.
                while(true){
                    DBaseRequestQueryResults results = DatabaseSession.getQueryResults(qId, 10);
                    int count = results.getRowCount();
                    if (count==0){
                        break;
                    }
                    for(int i=1; i<=count; ++i){
                        results.nextRow();
                        String key = results.getString("KEY");
                        String val = results.getString("VALUE");
                        props.setProperty(key,val);
                    }
                    if(results.getRowCount() < 10)
                        break;
                }
                DatabaseSession.closeQuery(qId);
                // The map is updated only on success, so a failed load is retried on the next call
                // while this call still returns the rows read so far.
                targetProps.put(deviceID, props);
            } catch(Exception e){
                Trace.logError(LOGGING_KEY, "getUserDevicePreferences: failed" +  e);
                // Ignored Exception
            }
        }
        
        // Returns a copy holding only non-null values, so edits by the caller never reach the
        // cache.
        Enumeration propEnum = props.propertyNames();
        Properties returnVal = new Properties();
        while(propEnum.hasMoreElements()) {
            String key = (String)propEnum.nextElement();
            String value = props.getProperty(key);
            if(value != null) {
                returnVal.setProperty(key,value);
            }
        }
        return returnVal;
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#getUserDevicePreference(String, String)
     */

    public String getUserDevicePreference(String deviceID, String key)
    {
        try {
            // A null default makes a missing key return null; any exception, including a device ID
            // that is not a number, is logged and also gives null.
            return getDevicePreference(deviceID, key, null);
        }catch (Exception e) {
            Trace.logError(LOGGING_KEY, "getUserDevicePreference: failed" + e);
            // Ignored Exception
        }
        return null;
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setUserDevicePreferences(java.lang.String, java.util.Properties)
     */
    public int setUserDevicePreferences(String deviceID, Properties props)
    {
        // Same positional pairing of keys and values as setGlobalPreferences; each failure is
        // logged, the loop continues, and 0 is always returned.
        Enumeration values = props.elements();
        Enumeration keys = props.keys();
        
        while (keys.hasMoreElements()) {
            String k = (String)keys.nextElement();
            String v = (String)values.nextElement();
            
            try {
                setDevicePreference(deviceID, k, v);
            } catch (Exception e) {
                Trace.logError(LOGGING_KEY, "setUserDevicePreferences: failed" + e);
                // Ignored Exception
            }
        }
        return 0;
    }


    /**
     * Method getDeviceKVMSequence.
     * @param deviceID
     * @param groupName
     * @return String
     */
    public String getDeviceKVMSequence(String deviceID, String groupName)
    {
        // Returns an empty sequence for any device and group.
        return "";
    }

    /**
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setUserDevicePreference(java.lang.String, java.lang.String, java.lang.String)
     */
    public int setUserDevicePreference(String deviceID, String key, String value)
    {
        try {
            // Exceptions are logged and swallowed, so callers always get 0.
            setDevicePreference(deviceID, key, value);
        } catch (Exception e) {
            Trace.logError(LOGGING_KEY, "setUserDevicePreferences: failed" + e);
            // Ignored Exception
        }
        return 0;
    }

    /**
     * Fixed-value status: encrypted for both control and video, not proxied, no address, port,
     * certificates, key or user, and special rights always 0x05. As an inner class, each instance
     * holds a reference to the viewer that created it.
     */
    public class AVWorksSessionStatus implements SessionStatus 
    {
        public int getSessionStatusCode()
        {
            return 0;
        }

        public byte getConnectPossibilities()
        {
            return 0;
        }

        public InetAddress getIpAddress()
        {
            return null;
        }

        public int getPort()
        {
            return 0;
        }

        public int getPortVideo()
        {
            return 0;
        }

        public boolean isEncrypted()
        {
            return true;
        }

        public boolean isVideoEncrypted()
        {
            return true;
        }
        public boolean isProxied()
        {
            return false;
        }

        public long getProxySessionId()
        {
            return 0;
        }

        public long getProxySessionIdVideo()
        {
            return 0;
        }

        public byte getSpecialRights()
        {
            return (byte)0x05;
        }

        public X509Certificate getAdsapCert()
        {
            return null;
        }

        public PrivateKey getAdsapKey()
        {
            return null;
        }

        public X509Certificate getMACert()
        {
            return null;
        }

        public String getConnectedUserName()
        {
            return null;
        }

        public boolean hasApcp()
        {
            return false;
        }
        
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#getApplicationPreference(java.lang.String, java.lang.String)
     */
    public String getApplicationPreference(String key, String defaultvalue) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        String value;

        Trace.logInfo(LOGGING_KEY, "getApplicationPrefernece " +
                      "Key:" + key + " " +
                      "Default:" + defaultvalue);
        
        // Ensures the shared cache is loaded before it is consulted.
        if(glbProps == null) 
            getGlobalPreferences();
        
        value = glbProps.getProperty(key);
        // An empty cached string counts as missing, so the key is looked up in OptionsDb again
        // instead of returning "".
        if((value == null) || (value.length() <=0)) {  
            try {
                // On a miss with no stored value, ExceptionNoValue returns the caller's default
                // and nothing is cached. A value that is found is cached, so if OptionsDb holds
                // "5" for a key, later calls return "5" without asking OptionsDb.
                value = OptionsDb.getStringValue(key);
            } catch (ExceptionNoValue e) {
                return defaultvalue;
            }
            glbProps.setProperty(key, value);
        }

        return value;
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setApplicationPreference(java.lang.String, java.lang.String)
     */
    public void setApplicationPreference(String key, String value) throws ExceptionRequestFailed, ExceptionNotSupported
    {

        String oldValue;
          
        Trace.logInfo(LOGGING_KEY, "setApplicationPreference - " +
                      "Key: " + key + " " +
                      "Value: " + value);

        // The cache must be loaded first, because the old value is read from it to decide whether
        // anything changed.
        if(glbProps == null) 
            getGlobalPreferences();
       
        oldValue = glbProps.getProperty(key);
        // Equal old and new values end the call without a database write. The comparison is exact
        // and case-sensitive, so "True" replacing "true" still counts as a change.
        if(oldValue != null && value != null && value.compareTo(oldValue) == 0) {
            // No Change bug out early
            Trace.logInfo(LOGGING_KEY, "setApplicationPreference - " +
                      "Key: " + key + " - " + "No Change");
            return;
        } else if(oldValue == null && value == null) {
            // No old, no new
            Trace.logInfo(LOGGING_KEY, "setApplicationPreference - " +
                      "Key: " + key + " - " + "Did not exist in either");
            OptionsDb.removeValue(key);            
        }

        // A non-null value is written to both the cache and OptionsDb; a null value deletes the
        // key from both.
        if(value != null) {
            Trace.logInfo(LOGGING_KEY, "setApplicationPreference - " +
                          "Key: " + key + " - " + "Update cache & DB");
            // The cache is updated before OptionsDb.setValue runs, so if that call throws, the
            // cache already holds the new value.
            glbProps.setProperty(key, value);
            OptionsDb.setValue(key, value);
        } else {
            Trace.logInfo(LOGGING_KEY, "setApplicationPreference - " +
                          "Key: " + key + " - " + "Removed from both");
            glbProps.remove(key);
            OptionsDb.removeValue(key);
        }
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setApplicationPreference(java.lang.String, int)
     */
    public void setApplicationPreference(String key, int value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Stored as text, so 42 becomes "42".
        setApplicationPreference(key, Integer.toString(value));
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setApplicationPreference(java.lang.String, double)
     */
    public void setApplicationPreference(String key, double value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Double.toString always keeps a decimal part: 2 is stored as "2.0" and 1.5 as "1.5".
        setApplicationPreference(key, Double.toString(value));
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setApplicationPreference(java.lang.String, boolean)
     */
    public void setApplicationPreference(String key, boolean value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Stored as "true" or "false".
        setApplicationPreference(key, new Boolean(value).toString());
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#getDevicePreference(java.lang.String, java.lang.String, java.lang.String)
     */
    public String getDevicePreference(String targetName, String key, String defaultvalue) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        String value;

        Trace.logInfo(LOGGING_KEY, "Dev:" + targetName + " " +
                      "Key:" + key + " " +
                      "Default:" + defaultvalue);

        // getUserDevicePreferences fills the shared map but returns only a copy, so the map is
        // read again to get the live cache that later lines update.
        Properties props = (Properties)targetProps.get(targetName);
        if(props == null) {
            getUserDevicePreferences(targetName);
            props = (Properties)targetProps.get(targetName);
        }

        // On a miss the value is read from ServerPropertiesDb with the target name parsed as an
        // integer and then cached. A non-numeric name makes parseInt throw NumberFormatException,
        // which is not caught here.
        value = props.getProperty(key);
        if(value == null) {
            try {
                value = ServerPropertiesDb.getStringValue(Integer.parseInt(targetName), key);
                props.setProperty(key, value);
            } catch (ExceptionNoValue e) {
                // A stored value that does not exist returns the default and is not cached.
                return defaultvalue;
            }
        }

        return value;
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setDevicePreference(java.lang.String, java.lang.String, java.lang.String)
     */
    public void setDevicePreference(String targetName, String key, String value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        String oldValue;
        
        Trace.logInfo(LOGGING_KEY, "setDevicePreference - " +
                      "Dev: " + targetName + ", " +
                      "Key: " + key + " " +
                      "Value: " + value);
        
        // Loads the device cache when absent. If that load failed and nothing was stored in the
        // map, a fresh Properties is used, so the write below still reaches the database but is
        // not kept in any cache.
        Properties props = (Properties)targetProps.get(targetName);
        if(props == null) {
            getUserDevicePreferences(targetName);
            props = (Properties)targetProps.get(targetName);
            if(props == null)
                props = new Properties();
        }

        oldValue = props.getProperty(key);
        // Unchanged non-null values skip the database write. A null value is never treated as
        // unchanged, so it is always passed on to ServerPropertiesDb.
        if(oldValue != null && value != null && value.compareTo(oldValue) == 0) {
            // No Change bug out early
            Trace.logInfo(LOGGING_KEY, "setDevicePreference - " +
                      "Dev: " + targetName + ", " +
                      "Key: " + key + " - " + "No Change");
            return;
        }

        try {
            // The database is written first and the cache only after that succeeds. Any exception,
            // including a non-numeric target name, is logged and swallowed, so the cache never
            // holds a value that failed to save.
            ServerPropertiesDb.setValue(Integer.parseInt(targetName), key, value);
            props.setProperty(key, value);
            Trace.logInfo(LOGGING_KEY, "setDevicePreference - " +
                      "Dev: " + targetName + ", " +
                      "Key: " + key + " - " + "Changed both DB & Cache");
        } catch (Exception e) {
            Trace.logError(LOGGING_KEY, "Unable to save preference", e);
        }
    }

     /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setDevicePreference(java.lang.String, java.lang.String, int)
     */
    public void setDevicePreference(String targetName, String key, int value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Converted to text, so 7 becomes "7".
        setDevicePreference(targetName, key, Integer.toString(value));
    }
       
    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setDevicePreference(java.lang.String, java.lang.String, double)
     */
    public void setDevicePreference(String targetName, String key, double value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Converted with Double.toString, so 0.5 becomes "0.5".
        setDevicePreference(targetName, key, Double.toString(value));
    }

    /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#setDevicePreference(java.lang.String, java.lang.String, boolean)
     */
    public void setDevicePreference(String targetName, String key, boolean value) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Converted to "true" or "false".
        setDevicePreference(targetName, key, new Boolean(value).toString());
    }

   /* 
     * @see com.valtarex.lib.interfaces.InterfaceViewer3#logEvent(java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public void logEvent(String category, String deviceId, String userId, String event) throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // Events are only traced, as category, device, user and event joined by colons; nothing is
        // written to the database.
        Trace.logInfo(LOGGING_KEY, category + ":" + deviceId + ":" + userId + ":" + event);
    }

    public void registerWindow(Window window, String szWindowName, int nWindowType)
    {
        Trace.logInfo(LOGGING_KEY, "Registering Window:"+window.toString());
        // The window's toString() value serves as its identifier when it is registered with
        // AVWorksWindowManager.
        AVWorksWindowManager.registerWindow(window.toString(), szWindowName, nWindowType, window);
    }
    
    public String getUnitPreference(String unitId, String type, String key, String defaultValue) throws ExceptionRequestFailed
    {
        try{
            // The type is matched without regard to case. Appliance and Device IDs are parsed as
            // integers, while PORT passes the ID string unchanged.
            if(type.equalsIgnoreCase("Appliance")){
                return AppliancePropertiesDb.getStringValue(Integer.parseInt(unitId), key, defaultValue);
            }else if(type.equalsIgnoreCase("Device")){
                return ServerPropertiesDb.getStringValue(Integer.parseInt(unitId), key, defaultValue);
            }else if(type.equalsIgnoreCase("PORT")){
                return AppliancePropertiesDb.getPortStringValue(unitId, key, defaultValue);
            }
        }catch(Exception e){
            Trace.logError(LOGGING_KEY, "Unable to retrieve property for type ("+type+") with id ("+unitId+").");
            throw new ExceptionRequestFailed("Unable to parse unit id.",e);
        }
        // Reached only when the type matches none of the three names.
        throw new ExceptionRequestFailed("Unknown unit type:"+type);
    }
    
    public void setUnitPreference(String unitId, String type, String key, String value) throws ExceptionRequestFailed
    {
        try{
            // The type is matched without regard to case, and the ID is parsed as an integer only
            // for Appliance and Device.
            if(type.equalsIgnoreCase("Appliance")){
                AppliancePropertiesDb.setValue(Integer.parseInt(unitId), key, value);
            }else if(type.equalsIgnoreCase("Device")){
                ServerPropertiesDb.setValue(Integer.parseInt(unitId), key, value);
            }else if(type.equalsIgnoreCase("PORT")){
                AppliancePropertiesDb.setPortValue(unitId, key, value);
            }else{
                // Thrown from inside the try block, but the catch below handles only
                // NumberFormatException, so this exception reaches the caller unchanged.
                throw new ExceptionRequestFailed("Unknown unit type:"+type);
            }
        }catch(NumberFormatException e){
            Trace.logError(LOGGING_KEY, "Unable to parse unit id as an integer: "+unitId);
            // A non-numeric Appliance or Device ID is logged and rethrown as
            // ExceptionRequestFailed, with the original exception as its cause.
            throw new ExceptionRequestFailed("Unable to parse unit id.",e);
        }
    }

}
