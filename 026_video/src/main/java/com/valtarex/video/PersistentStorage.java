package com.valtarex.video;

import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.interfaces.InterfaceViewer;

import java.awt.Window;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps application and device preferences in hashtables and persists them as alternating
 * name/value objects in .dat files.
 */
public class PersistentStorage implements InterfaceViewer
{
    private static final String TRACE_CONTEXT = "PersistentStorage";

    // Properties unit types
    public static final String APPLIANCE_UNIT_TYPE = "Appliance";
    public static final String DEVICE_UNIT_TYPE = "Device";

    private String m_szIPAddress;
    private int m_nPortNumber;
    private int m_nChannel;
    private Hashtable m_htDevice;
    private Hashtable m_htApp;
    private String m_strFileSeparator;
    private String m_strUserHome;

    public PersistentStorage( String szIPAddress, 
                              int nPortNumber, 
                              int nChannel )
    {
        this.m_szIPAddress = szIPAddress;
        this.m_nPortNumber = nPortNumber;
        this.m_nChannel = nChannel;
        // Empty home and separator make both files resolve relative to the current directory.
        this.m_strFileSeparator = "";
        this.m_strUserHome = "";

        ObjectInputStream ois = null;
        try
        {                       // Read all per-session device preferences
            m_htDevice = new Hashtable(1);
            ois = new ObjectInputStream( new FileInputStream( m_strUserHome + 
                                                              m_strFileSeparator + 
                                                              m_szIPAddress + 
                                                              m_nPortNumber +
                                                              m_nChannel +
                                                              ".dat" ) );
            // Reading only ends by exception (end of file or a bad cast); entries read before that
            // are kept, and a missing file leaves the table empty.
            while( true )
            {
                String properties_name = (String)ois.readObject();
                String properties_val = (String)ois.readObject();
                m_htDevice.put( properties_name, properties_val );
            }
        }
        catch ( Exception ex1 ) {
        }
        finally
        {
            try
            {
                // If the file could not be opened ois is null; the NullPointerException is
                // swallowed here.
                ois.close();
            }
            catch ( Exception ex1 ) {
            }
        }
        try
        {                       // Read all application preferences
            m_htApp = new Hashtable(1);
            // ois is reassigned; the earlier stream has already been closed in the finally block
            // above.
            ois = new ObjectInputStream( new FileInputStream( m_strUserHome + 
                                                              m_strFileSeparator + 
                                                              "avctVideo.dat" ) );
            while( true )
            {
                String properties_name = (String)ois.readObject();
                String properties_val = (String)ois.readObject();
                m_htApp.put( properties_name, properties_val );
            }
        }
        catch ( Exception ex2 ) {
        }
        finally
        {
            try
            {
                ois.close();
            }
            catch ( Exception ex2 ) {
            }
        }
    }

    public PersistentStorage( String szIPAddress, 
                              int nPortNumber, 
                              int nChannel,
                              String fileSeparator,
                              String strUserHome )
    {
        this.m_szIPAddress = szIPAddress;
        this.m_nPortNumber = nPortNumber;
        this.m_nChannel = nChannel;
        this.m_strFileSeparator = fileSeparator;
        this.m_strUserHome = strUserHome;

        ObjectInputStream ois = null;
        try
        {                       // Read all per-session device preferences
            m_htDevice = new Hashtable(1);
            ois = new ObjectInputStream( new FileInputStream( m_strUserHome + 
                                                              m_strFileSeparator + 
                                                              m_szIPAddress + 
                                                              m_nPortNumber +
                                                              m_nChannel +
                                                              ".dat" ) );
            while( true )
            {
                String properties_name = (String)ois.readObject();
                String properties_val = (String)ois.readObject();
                m_htDevice.put( properties_name, properties_val );
            }
        }
        catch ( Exception ex1 ) {
        }
        finally
        {
            try
            {
                ois.close();
            }
            catch ( Exception ex1 ) {
            }
        }
        try
        {                       // Read all application preferences
            m_htApp = new Hashtable(1);
            ois = new ObjectInputStream( new FileInputStream( m_strUserHome + 
                                                              m_strFileSeparator + 
                                                              "avctVideo.dat" ) );
            while( true )
            {
                String properties_name = (String)ois.readObject();
                String properties_val = (String)ois.readObject();
                m_htApp.put( properties_name, properties_val );
            }
        }
        catch ( Exception ex2 ) {
        }
        finally
        {
            try
            {
                ois.close();
            }
            catch ( Exception ex2 ) {
            }
        }
    }

    /**
     * Constructor reading only the application preferences from the current directory
     */
    public PersistentStorage()
    {
        this.m_szIPAddress = "";
        this.m_nPortNumber = 0;
        this.m_nChannel = 0;
        this.m_strFileSeparator = "";
        this.m_strUserHome = "";

        ObjectInputStream ois = null;
        try
        {                       // Read all application preferences
            // Device preferences start empty and are never read from a file by this constructor.
            m_htDevice = new Hashtable(1);
            m_htApp = new Hashtable(1);
            ois = new ObjectInputStream( new FileInputStream( "avctVideo.dat" ) );
            while( true )
            {
                String properties_name = (String)ois.readObject();
                String properties_val = (String)ois.readObject();
                m_htApp.put( properties_name, properties_val );
            }
        }
        catch ( Exception ex ) {
        }
        finally
        {
            try
            {
                ois.close();
            }
            catch ( Exception ex ) {
            }
        }
    }

    /**
     * Constructor using previously stored hashtables
     *
     * @param devicePreferences
     * @param applicationPreferences
     *
     */
    public PersistentStorage( Hashtable devicePreferences,
                              Hashtable applicationPreferences )
    {
        m_htDevice = new Hashtable(1);
        m_htApp = new Hashtable(1);

        // The given tables are used directly, not copied, so callers and this object share later
        // changes; the empty tables made just above are discarded.
        m_htDevice = devicePreferences;
        m_htApp = applicationPreferences;
    }

    /**
     * Get the value of a per-user application preference
     *
     * @param String with the name of the preference to get
     * @param String with default value to use if there is currently no value
     *        in persistent storage.
     * @return String with current value of requested preference if it exists,
     *         or default value if the requested preference does not exist.
     */
    public String getApplicationPreference( String name, String defaultvalue )
    {
        String result = defaultvalue;
        // A missing preference is stored with its default, so the first lookup fixes the default;
        // it is written to disk only at the next set. A null default makes Hashtable.put throw
        // NullPointerException.
        if( m_htApp.containsKey( name ) )
            result = (String)m_htApp.get( name );
        else
            m_htApp.put( name, defaultvalue );
        return( result );
    }

    /**
     * Get the value of a per-user device-specific preference
     *
     * @param String with the name of the preference to get
     * @param String with default value to use if there is currently no value
     *        in persistent storage.
     * @return String with current value of requested preference if it exists,
     *         or default value if the requested preference does not exist.
     */
    public String getDevicePreference( String unit_type, String name, String defaultvalue )
    {
        // unit_type is ignored; all device preferences share one table keyed by name only.
        String result = defaultvalue;
        if( m_htDevice.containsKey( name ) )
            result = (String)m_htDevice.get( name );
        else
            m_htDevice.put( name, defaultvalue );
        return( result );
    }

    /**
     * Set the value of a per-user application preference to be stored between sessions
     *
     * @param name of preference to modify in persistent storage
     * @param value to store as current value of the preference
     */
    public void setApplicationPreference( String strName, String strValue )
        throws ExceptionRequestFailed
    {
        // An unchanged value is not written again.
        if( m_htApp.containsKey( strName ) &&
            strValue.compareTo( (String)m_htApp.get( strName ) ) == 0 )
        {
            return;
        }
        // Null names or values make Hashtable.put throw NullPointerException.
        m_htApp.put( strName, strValue );
        writeAppPreferences();
    }

    public void setApplicationPreference( String strName, int nValue )
        throws ExceptionRequestFailed
    {
        setApplicationPreference( strName, Integer.toString( nValue ) );
    }

    public void setApplicationPreference( String strName, double dValue )
        throws ExceptionRequestFailed
    {
        setApplicationPreference( strName, Double.toString( dValue ) );
    }

    public void setApplicationPreference( String strName, boolean bValue )
        throws ExceptionRequestFailed
    {
        setApplicationPreference( strName, bValue ? "true" : "false" );
    }

    /**
     * Set the value of a per-user, per-unit type preference to be stored between
     * sessions
     *
     * @param unit_type The type of unit for which this preference is to be set.
     * @param name of preference to modify in persistent storage
     * @param value to store as current value of the preference
     */
    public void setDevicePreference( String strUnitType, String strName, String strValue )
        throws ExceptionRequestFailed
    {
        // Same unchanged-value check as in setApplicationPreference.
        if( m_htDevice.containsKey( strName ) )
        {
            if( strValue.compareTo( (String)m_htDevice.get( strName ) ) == 0 )
            {
                return;
            }
        }
        m_htDevice.put( strName, strValue );
        // The whole device table is rewritten on each change, replacing the file's earlier
        // contents.
        writeDevicePreferences();
    }

    public void setDevicePreference( String strUnitType, String strName, int nValue )
        throws ExceptionRequestFailed
    {
        setDevicePreference( strUnitType, strName, Integer.toString( nValue ) );
    }

    public void setDevicePreference( String strUnitType, String strName, double dValue )
        throws ExceptionRequestFailed
    {
        setDevicePreference( strUnitType, strName, Double.toString( dValue ) );
    }

    public void setDevicePreference( String strUnitType, String strName, boolean bValue )
        throws ExceptionRequestFailed
    {
        setDevicePreference( strUnitType, strName, bValue ? "true" : "false" );
    }

    /**
     * Log an event for tracking usage statistics
     *
     * @param dimension1
     * @param dimension2
     * @param dimension3
     * @param dimension4
     */
    public void logEvent( String strDimension1, String strDimension2, String strDimension3, String strDimension4 ) {
        /* no operation */
    }

    /**
     * Write all user per-session device preferences to persistent storage
     */
    private void writeDevicePreferences() throws ExceptionRequestFailed
    {
        ObjectOutputStream s = null;
        try
        {
            // The file name must be built exactly as in the constructors, or saved device
            // preferences will not be found on the next read.
            s = new ObjectOutputStream( new FileOutputStream( m_strUserHome +
                                                              m_strFileSeparator +
                                                              m_szIPAddress +
                                                              m_nPortNumber +
                                                              m_nChannel +
                                                              ".dat" ) );
            // Each name is written before its value, the order the constructors read pairs back
            // in.
            for( Enumeration e = m_htDevice.keys(); e.hasMoreElements(); )
            {
                String key_key = (String)e.nextElement();
                String key_value = (String)m_htDevice.get( key_key );
                s.writeObject( key_key );
                s.writeObject( key_value );
            }
        }
        catch( Exception ex1 ) {
        }
        finally      // Make sure close() happens even if an exception is thrown
        {
            try
            {
                // reset is called before close; if the stream never opened, s is null and the
                // exception is swallowed.
                s.reset();
                s.close();
            }
            catch( Exception ex1 ) {
            }
        }
    }

    /**
     * Write all application preferences to persistent storage
     */
    private void writeAppPreferences() throws ExceptionRequestFailed
    {
        ObjectOutputStream s = null;
        try
        {
            s = new ObjectOutputStream( new FileOutputStream( m_strUserHome + 
                                                              m_strFileSeparator + 
                                                              "avctVideo.dat" ) );
            for( Enumeration e = m_htApp.keys(); e.hasMoreElements(); )
            {
                String key_key = (String)e.nextElement();
                String key_value = (String)m_htApp.get( key_key );
                s.writeObject( key_key );
                s.writeObject( key_value );
            }
        }
        catch( Exception ex ) {
            // Unlike device writes, application write failures are traced, but still not thrown to
            // the caller.
            Trace.logInfo( TRACE_CONTEXT, "(PersistentStorage writeAppPreferences) " +
                           ex.getMessage() );
        }
        finally   // Make sure close() happens even if an exception is thrown
        {
            try
            {
                s.reset();
                s.close();
            }
            catch( Exception ex ) {
            }
        }
    }

    public void registerWindow( Window valtarexWindow, String strWindowName, int nOption )
    throws ExceptionRequestFailed, ExceptionNotSupported
    {
        // no operation
    }

    // Returns the setting from the device table without distinguishing
    // the unit type and unit id
    public String getUnitPreference( String strUnitType, String strUnitId, String strName, String strDefaultValue )
        throws ExceptionRequestFailed {

        // The unit id is ignored, so all units share the same device preferences.
        return getDevicePreference( strUnitType, strName, strDefaultValue );
    }

    // Sets the setting in the device table without distinguishing
    // the unit type and unit id
    public void setUnitPreference( String strUnitType, String strUnitId, String strName, String strValue )
        throws ExceptionRequestFailed {

        setDevicePreference( strUnitType, strName, strValue);
    }
}
