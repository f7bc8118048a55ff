package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.interfaces.InterfaceViewer3;
import com.valtarex.lib.interfaces.SessionStatus;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class handles storage of user preferences to/from file.
 */
public class PersistentStorage implements InterfaceViewer3 {
    private static final String TRACE_CONTEXT = "PersistentStorage";
    private static final String FILE_EXTENSION = ".dat";
    private static final String FILE_GLOBALS = "avctVideoGlobal" + FILE_EXTENSION;
    private static final String FILE_USER = "avctVideoUser" + FILE_EXTENSION;
    public static final String APPLIANCE_UNIT_TYPE = "Appliance";
    public static final String DEVICE_UNIT_TYPE = "Device";

    private String m_szIPAddress = null; 	// The IP address/external port for the user/device information file.
    private String m_szRipId;	// RIP ID
    private int m_nPortNumber;	// Port number
    private int m_nChannel;		// Video channel
    private Properties m_propUserDevice; 	// Application preferences from file that are specific to an RIP user on the given RIP device.	
    private Properties m_propGlobal; 		// Application preferences from file that are global to all RIP users on all RIP devices.	
    private Properties m_propUser; 			// Application preferences from file that are global to all RIP devices by a specific RIP user.	
    private String m_strFileSeparator;		// FileSeparator.
    private String m_strUserHome;			// User home.

    /**
     * Load the storage settings from file
     * @param szIPAddress - IP Address for device and file name of user/device preferences
     * @param nPortNumber - Port number for device
     * @param szRipId - RIP ID, used in file name of user/device preferences
     * @param nChannel - Video channel for device
     */
    public PersistentStorage(String szIPAddress, int nPortNumber, String szRipId, int nChannel ) {
        // Initialize variables:
        m_szIPAddress = szIPAddress.replace(':', '_');
        m_szRipId = szRipId;
        m_nPortNumber = nPortNumber;
        m_nChannel = nChannel;
        // Get the applet system directory. 
        m_strFileSeparator = "";
        m_strUserHome = "";
        //Now, get the preferences from file.
        initStorage();
    }

    /**
     * Load the storage settings from file.
     *
     * @param szIPAddress - IP Address for device and file name of user/device preferences.
     * @param nPortNumber - Port number for device.
     * @param szRipId - RIP ID, used in file name of user/device preferences.
     * @param nChannel - Video channel for device.
     * @param strFileSeparator - Text file separate shared as a property with the java codebase.
     * @param strUserHome - Text user home shared as a property with the java codebase.
     */
    public PersistentStorage(String szIPAddress, int nPortNumber, String szRipId, int nChannel, String strFileSeparator, String strUserHome) {
        // Initialize variables:
        m_szIPAddress = szIPAddress.replace(':', '_');
        m_szRipId = szRipId;
        m_nPortNumber = nPortNumber;
        m_nChannel = nChannel;
        // Get the applet system directory. 
        m_strFileSeparator = strFileSeparator;
        m_strUserHome = strUserHome;
        //Now, get the preferences from file.
        initStorage();
    }

    /**
     * Constructor without device information; only global and user preferences are loaded.
     *
     * @param strFileSeparator - Text file separate shared as a property with the java codebase.
     * @param strUserHome - Text user home shared as a property with the java codebase.
     */
    public PersistentStorage(String strFileSeparator, String strUserHome) {
        // Initialize variables:
        m_szIPAddress = null;
        m_szRipId = null;
        m_nPortNumber = 0;
        m_nChannel = 0;
        m_propUserDevice = new Properties();
        // Get the applet system directory. 
        m_strFileSeparator = strFileSeparator;
        m_strUserHome = strUserHome;
        //Now, get the preferences from file.
        initStorage();
    }

    /**
     * Init storage.
     */
    private void initStorage() {
        ObjectInputStream ois = null;

        try {

            if (m_szIPAddress != null) {

                //Load user/device preferences.				
                //create a Properties object from file.
                m_propUserDevice = new Properties();

                //Set up to read the settings file.
                String szUserDeviceFile = m_strUserHome + m_strFileSeparator + m_szIPAddress + "-" + m_nPortNumber + "-" + m_szRipId + "-" + m_nChannel + FILE_EXTENSION;
                File fRead = new File(szUserDeviceFile);
                fRead.createNewFile();
                FileInputStream fis = new FileInputStream(fRead);
                ois = new ObjectInputStream(fis);

                //Set up properties by reading the file.
                String szKey;
                //Read the key and value from file into the Properties object.
                while (true) {
                    // Read the key
                    szKey = (String) ois.readObject();
                    // Read the value
                    String szValue = (String) ois.readObject();
                    //Put the key and value in the Properties object.
                    m_propUserDevice.put(szKey, szValue);
                }
            }

        } catch (Exception e) {

            /** 
            Since we reach end of file at some point,
            catch the Exception and clean up.
             */
            try {
                //Close these down. 
                ois.reset();
                ois.close();
            } catch (Exception ee) {
            }

        } finally {

            try {
                //Close these down. 
                ois.reset();
                ois.close();
            } catch (Exception e) {
            }
        }
        // Load global preferences.
        try {
            //create a Properties object from file.
            m_propGlobal = new Properties();

            ois = new ObjectInputStream(new FileInputStream(m_strUserHome + m_strFileSeparator + FILE_GLOBALS));

            //Set up properties by reading the file.
            //Read the key and value from file into the Properties object.
            // Read the key
            while (true) {                
                String szKey = (String) ois.readObject();
                // Read the value
                String szValue = (String) ois.readObject();
                //Put the key and value in the Properties object.
                m_propGlobal.put(szKey, szValue);
            }

        } catch (Exception e) {

            /** 
            Since we reach end of file at some point,
            catch the Exception and clean up.
             */
            try {
                //Close these down. 
                ois.reset();
                ois.close();
            } catch (Exception ee) {
            }
        } finally {

            try {
                //Close these down. 
                ois.reset();
                ois.close();
            } catch (Exception e) {
            }
        }
        //Load user preferences.
        try {
            //create a Properties object from file.
            m_propUser = new Properties();

            ois = new ObjectInputStream(new FileInputStream(m_strUserHome + m_strFileSeparator + FILE_USER));

            //Set up properties by reading the file.
            //Read the key and value from file into the Properties object.
            // Read the key
            while (true) {                
                String szKey = (String) ois.readObject();
                // Read the value
                String szValue = (String) ois.readObject();
                //Put the key and value in the Properties object.
                m_propUser.put(szKey, szValue);
            }

        } catch (Exception e) {

            /** 
            Since we reach end of file at some point,
            catch the Exception and clean up.
             */
            try {
                //Close these down. 
                ois.reset();
                ois.close();
            } catch (Exception ee) {
            }
        } finally {

            try {
                //Close these down. 
                ois.reset();
                ois.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Load the global storage settings from file in the working directory.
     */
    public PersistentStorage() {
        m_szIPAddress = "";
        m_szRipId = "";
        m_nPortNumber = 0;
        m_nChannel = 0;
        m_strFileSeparator = "";
        m_strUserHome = "";
        ObjectInputStream ois = null;
        try {
            //create a Properties object from file.
            m_propUserDevice = new Properties();
            m_propGlobal = new Properties();
            m_propUser = new Properties();

            ois = new ObjectInputStream(new FileInputStream(FILE_GLOBALS));

            //Set up properties by reading the file.
            //Read the key and value from file into the Properties object.
            // Read the key
            while (true) {
                String szKey = (String) ois.readObject();
                // Read the value
                String szValue = (String) ois.readObject();
                //Put the key and value in the Properties object.
                m_propGlobal.put(szKey, szValue);
            }
        } catch (Exception e) {
            /**
             * Since we reach the end of the file at some point,
             * catch the Exception and clean up.
             */
        } finally {
            try {
                //Close these down.
                ois.reset();
                ois.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    public PersistentStorage(Properties propUserDevice, Properties propGlobal, Properties propUser) {
        m_propUserDevice = propUserDevice;
        m_propGlobal = propGlobal;
        m_propUser = propUser;
    }

    /**
     * This function sets the global preferences
     *
     * @param props - preferences to set
     * @return integer indicating status
     */
    public int setGlobalPreferences(Properties props) {
        if (m_propGlobal == null) {
            m_propGlobal = new Properties();
        }

        Enumeration iter = props.keys();
        while (iter.hasMoreElements()) {
            String param = (String) iter.nextElement();
            String value = props.getProperty(param);
            setGlobalPreference(param, value, false);
        }

        writeGlobalPreferences();

        return 0;
    }

    /**
     * This function gets the global preferences.
     *
     * @return global preferences
     */
    public Properties getGlobalPreferences() {
        Properties propGlobal = new Properties();
        Enumeration iter = m_propGlobal.keys();
        String key;
        while (iter.hasMoreElements()) {
            key = (String) iter.nextElement();
            propGlobal.put(key, m_propGlobal.get(key));
        }

        return propGlobal;
    }

    /**
     * This function gets the global preference value associated with a paramname
     *
     * @param szParameter - parameter to get
     * @return the string value or null if the parameter does not exist
     */
    public String getGlobalPreference(String szParameter) {
        String szValue = null;
        if (m_propGlobal.containsKey(szParameter)) {
            //Only return value if there is one.
            szValue = (String) m_propGlobal.get(szParameter);
        }

        return szValue;
    }

    /**
     * This function sets the global preference
     *
     * @param szParameter - parameter to set
     * @param szValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setGlobalPreference(String szParameter, String szValue) {
        return setGlobalPreference(szParameter, szValue, true);
    }

    /**
     * This function sets the global preference
     *
     * @param szParameter - parameter to set
     * @param szValue - value to set the parameter to
     * @param fWriteGlobals - if true write back the preferences file
     * @return integer indicating status
     */
    public int setGlobalPreference(String szParameter, String szValue, boolean fWriteGlobals) {
        if (szValue != null) {
            if ((m_propGlobal.containsKey(szParameter)) && (szValue.compareTo((String) m_propGlobal.get(szParameter))) == 0) {
                return 0;
            }
            m_propGlobal.put(szParameter, szValue);
        } else {
            m_propGlobal.remove(szParameter);
        }

        if (fWriteGlobals == true) {
            writeGlobalPreferences();
        }

        return 0;
    }

    /**
     * This function sets the global preference
     *
     * @param szParameter - parameter to set
     * @param nValue  - value to set the parameter to
     * @return integer indicating status
     */
    public int setGlobalPreference(String szParameter, int nValue) {
        return setGlobalPreference(szParameter, Integer.toString(nValue));
    }

    /**
     * This function sets the global preference
     *
     * @param szParameter - parameter to set
     * @param lfValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setGlobalPreference(String szParameter, double lfValue) {
        return setGlobalPreference(szParameter, Double.toString(lfValue));
    }

    /**
     * This function sets the global preference
     *
     * @param szParameter - parameter to set
     * @param fValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setGlobalPreference(String szParameter, boolean fValue) {
        if (fValue == true) {
            return setGlobalPreference(szParameter, "true");
        }

        return setGlobalPreference(szParameter, "false");
    }

    /**
     * This function gets the device preferences.
     *
     * @return user/device preferences
     */
    public Properties getUserDevicePreferences(String unitType) {
        Properties propUserDevice = new Properties();
        Enumeration iter = m_propUserDevice.keys();
        String key;
        while (iter.hasMoreElements()) {
            key = (String) iter.nextElement();
            propUserDevice.put(key, m_propUserDevice.get(key));
        }

        return propUserDevice;
    }

    /**
     * This function gets the user/device preference value associated with a paramname
     *
     * @param szParameter - parameter to get
     * @return the string value or null if the parameter does not exist
     */
    public String getUserDevicePreference(String unitType, String szParameter) {
        String szValue = null;
        if (m_propUserDevice.containsKey(szParameter)) {
            //Only return value if there is one.
            szValue = (String) m_propUserDevice.get(szParameter);
        }

        return szValue;
    }

    /**
     * This function sets the device preferences.
     *
     * @param props User preferences to set.
     * @return integer indicating status
     */
    public int setUserDevicePreferences(String unitType, Properties props) {
        if (m_propUserDevice == null) {
            m_propUserDevice = new Properties();
        }

        Enumeration iter = props.keys();
        while (iter.hasMoreElements()) {
            String param = (String) iter.nextElement();
            String value = props.getProperty(param);
            setUserDevicePreference(unitType, param, value, false);
        }

        writeUserDevicePreferences();

        return 0;
    }

    /**
     * This function sets the user/device preference
     *
     * @param szParameter - parameter to set
     * @param szValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setUserDevicePreference(String unitType, String szParameter, String szValue) {
        return setUserDevicePreference(unitType, szParameter, szValue, true);
    }

    /**
     * This function sets the user/device preference
     *
     * @param szParameter - parameter to set
     * @param szValue - value to set the parameter to
     * @param fWriteUserDevice - Write the file?
     * @return integer indicating status
     */
    public int setUserDevicePreference(String unitType, String szParameter, String szValue, boolean fWriteUserDevice) {
        if (szValue != null) {
            if ((m_propUserDevice.containsKey(szParameter)) && (szValue.compareTo((String) m_propUserDevice.get(szParameter))) == 0) {
                return 0;
            }
            m_propUserDevice.put(szParameter, szValue);
        } else {
            m_propUserDevice.remove(szParameter);
        }

        if (fWriteUserDevice == true) {
            writeUserDevicePreferences();
        }

        return 0;
    }

    /**
     * This function sets the user/device preference
     *
     * @param szParameter - parameter to set
     * @param nValue  - value to set the parameter to
     * @return integer indicating status
     */
    public int setUserDevicePreference(String unitType, String szParameter, int nValue) {
        return setUserDevicePreference(unitType, szParameter, Integer.toString(nValue));
    }

    /**
     * This function sets the user/device preference
     *
     * @param szParameter - parameter to set
     * @param lfValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setUserDevicePreference(String unitType, String szParameter, double lfValue) {
        return setUserDevicePreference(unitType, szParameter, Double.toString(lfValue));
    }

    /**
     * This function sets the user/device preference
     *
     * @param szParameter - parameter to set
     * @param fValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setUserDevicePreference(String unitType, String szParameter, boolean fValue) {
        if (fValue == true) {
            return setUserDevicePreference(unitType, szParameter, "true");
        }

        return setUserDevicePreference(unitType, szParameter, "false");
    }

    /**
     * This function sets the user preferences.
     *
     * @param props User preferences to set.
     * @return integer indicating status
     */
    public int setUserPreferences(Properties props) {
        if (m_propUser == null) {
            m_propUser = new Properties();
        }

        Enumeration iter = props.keys();
        while (iter.hasMoreElements()) {
            String param = (String) iter.nextElement();
            String value = props.getProperty(param);
            setUserPreference(param, value, false);
        }

        writeUserPreferences();

        return 0;
    }

    /**
     * This function sets the user preference
     *
     * @param szParameter - parameter to set
     * @param szValue - value to set the parameter to
     * @return integer indicating status
     */
    public int setUserPreference(String szParameter, String szValue) {
        return setUserPreference(szParameter, szValue, true);
    }

    /**
     * This function sets the user preference
     *
     * @param szParameter - parameter to set
     * @param szValue - value to set the parameter to
     * @param fWriteUser - Write the file?
     * @return integer indicating status
     */
    public int setUserPreference(String szParameter, String szValue, boolean fWriteUser) {
        if (szValue != null) {
            if ((m_propUser.containsKey(szParameter)) && (szValue.compareTo((String) m_propUser.get(szParameter))) == 0) {
                return 0;
            }
            m_propUser.put(szParameter, szValue);
        } else {
            m_propUser.remove(szParameter);
        }

        if (fWriteUser == true) {
            writeUserPreferences();
        }

        return 0;
    }

    /**
     * This function gets the user preferences.
     *
     * @return user preferences
     */
    public Properties getUserPreferences() {
        Properties propUser = new Properties();
        Enumeration iter = m_propUser.keys();
        String key;
        while (iter.hasMoreElements()) {
            key = (String) iter.nextElement();
            propUser.put(key, m_propUser.get(key));
        }

        return propUser;
    }

    /**
     * This function gets the user preference value associated with a paramname
     *
     * @param szParameter - parameter to get
     * @return the string value or null if the parameter does not exist
     */
    public String getUserPreference(String szParameter) {
        String szValue = null;
        if (m_propUser.containsKey(szParameter)) {
            //Only return value if there is one.
            szValue = (String) m_propUser.get(szParameter);
        }

        return szValue;
    }

    /**
     * Not in separated viewer
     */
    public int logEvent(int clientAction, String[] args) {
        return 0;
    }

    /**
     * Not in separated viewer
     */
    public int getPowerState(String str_unit_name) {
        return 0;
    }

    /**
     * Not in separated viewer
     */
    public int powerCycle(String str_unit_name) {
        return 0;
    }

    /**
     * Not in separated viewer
     */
    public int powerOff(String str_unit_name) {
        return 0;
    }

    /**
     * Not in separated viewer
     */
    public int powerOn(String str_unit_name) {
        return 0;
    }

    /**
     * Override
     */
    public SessionStatus startSession(String str_unit_name, int i_connect_type) {
        return null;
    }

    /**
     * Override
     */
    public void destroy() {
    }

    /**
     * Override
     */
    public int init(Properties props) {
        return 0;
    }

    /**
     * Write user device preferences to the preferences file.
     *
     * @return 0 on success, 1 on failure
     */
    private int writeUserDevicePreferences() {
        int nStatus = 0;

        ObjectOutputStream oos = null;
        try {

            /**
             * Write the object to a file.
             */
            oos = new ObjectOutputStream(new FileOutputStream(m_strUserHome + m_strFileSeparator + m_szIPAddress + "-" + m_nPortNumber + "-" + m_szRipId + "-" + m_nChannel + FILE_EXTENSION));

            Enumeration iter = m_propUserDevice.keys();
            String key;
            while (iter.hasMoreElements()) {
                key = (String) iter.nextElement();
                // Write the key
                oos.writeObject(key);
                // Write the value
                oos.writeObject(m_propUserDevice.getProperty(key));
            }

        } catch (Exception e) {
            // Log the exception so we know where the error came from.

            Trace.logError("VideoViewerTrace", e.getMessage(), e);
            nStatus = 1;

        } finally {

            try {
                //Close these down. 
                oos.reset();
                oos.close();
            } catch (Exception ee) {
                nStatus = 1;
            }
        }

        return nStatus;
    }

    /**
     * Write global preferences to the preferences file.
     */
    private void writeGlobalPreferences() {
        //Write the preferences again
        ObjectOutputStream oos = null;
        try {
            /**
             * Write the object to a file.
             */
            oos = new ObjectOutputStream(new FileOutputStream(m_strUserHome + m_strFileSeparator + FILE_GLOBALS));

            Enumeration iter = m_propGlobal.keys();
            String key;
            while (iter.hasMoreElements()) {
                key = (String) iter.nextElement();
                // Write the key
                oos.writeObject(key);
                // Write the value
                oos.writeObject(m_propGlobal.getProperty(key));
            }

        } catch (Exception e) {
            // Log the exception so we know where the error came from.
            Trace.logInfo(TRACE_CONTEXT, "(PersistentStorage writeAppPreferences) " + e.getMessage());

        } finally {

            try {
                //Close these down. 
                oos.reset();
                oos.close();
            } catch (Exception ee) {

            }
        }
    }

    /**
     * Write user preferences to the preferences file.
     */
    private void writeUserPreferences() {
        //Write the preferences again
        ObjectOutputStream oos = null;
        try {
            /**
             * Write the object to a file.
             */
            oos = new ObjectOutputStream(new FileOutputStream(m_strUserHome + m_strFileSeparator + FILE_USER));

            Enumeration iter = m_propUser.keys();
            String key;
            while (iter.hasMoreElements()) {
                key = (String) iter.nextElement();
                // Write the key
                oos.writeObject(key);
                // Write the value
                oos.writeObject(m_propUser.getProperty(key));
            }

        } catch (Exception e) {
            // Log the exception so we know where the error came from.
            Trace.logInfo(TRACE_CONTEXT, "(PersistentStorage writeAppPreferences) " + e.getMessage());

        } finally {

            try {
                //Close these down. 
                oos.reset();
                oos.close();
            } catch (Exception ee) {

            }
        }
    }

    public String getDeviceKVMSequence(String str_unit_name, String str_group_name) {
        return "";
    }

    /**
     * Override
     */
    public void registerWindow(Window window, String str_window_name, int i_window_type) {
    }
}
