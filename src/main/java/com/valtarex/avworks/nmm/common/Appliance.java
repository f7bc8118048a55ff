package com.valtarex.avworks.nmm.common;

import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.protocols.snmp.AsnObjectIdentifier;
import com.valtarex.protocols.snmp.Mib;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * 
 * The Appliance class is a partially implemented facade design
 * pattern for all appliances that may be managed by the application.
 * 
*/

public abstract class Appliance
{
    /**
     * Trace constant for debugging
     */
    private static final String TRACE_CONTEXT = "Appliance";

    /**
     * Appliance connection class used to access the appliance's
     * configuration and status information.
     */
    protected AsmpConnection m_acAsmpConnection;

    /**
     * Cache of most recently set appliance values
     */
    protected Hashtable m_hashtable = new Hashtable();

    /**
     * Cache of appliance values that the client would like to modify
     */
    protected HashMap m_ampValues = new HashMap();

    /**
     * Fires change events for cached and amp values; the property name is the key's string form.
     */
    protected PropertyChangeSupport m_propertyChangeSupport;

    /**
     * Indicates whether the values have already been retrieved
     * from the appliance.
     */
    protected boolean m_snmpValuesLoaded = false;

    /**
     * Constructs an appliance for managing using asmp protocol.
     * @param p_acAsmpConnection the asmp object that will be used for communication
     */
    public Appliance(AsmpConnection p_acAsmpConnection)
    {
        m_acAsmpConnection = p_acAsmpConnection;
        // Created here so listeners can be registered as soon as the appliance exists.
        m_propertyChangeSupport = new PropertyChangeSupport(this);
    }

    /**
     * Returns an array of access levels for the appliance.
     * @return the array of user access levels
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.UserAccessLevel
     */
    public abstract UserAccessLevel[] getAccessLevelArray() throws Exception;

    /**
     * Returns the label of the administrator.
     * @return the label of the administrator.
     */
    public abstract String getApplianceAdministratorLabel();

    /**
     * Returns the MIB major version.
     * @return the MIB major version.
     */
    public abstract Integer getMibMajorVersion();

    /**
     * Returns the MIB minor version.
     * @return the MIB minor version.
     */
    public abstract Integer getMibMinorVersion();

    /**
     * Returns application's access level corresponding to the specified appliance's access level
     * @param p_iApplianceAccessLevel the appliance's access level
     * @return the application's access level corresponding to the specified appliance's access level
     */
    public abstract int mapToApplicationAccessLevel(int p_iApplianceAccessLevel);

    /**
    * Returns a list of the users for the appliance.
    * @return the list of the users.
    * @exception Exception passes on asmp errors.
    * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract User[] loadUserTable() throws Exception;

    /**
     * Returns a list of the ports for the appliance.
     * @return the list of the ports.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.Port
     */
    public abstract Port[] loadPortTable() throws Exception;

    /**
     * Returns the access level for a user.
     * @param p_iAccessLevel the index in the access level for the user.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract UserAccessLevel getUserAccessLevel(int p_iAccessLevel) throws Exception;

    /**
     * Returns the number of minutes a user is locked out of an account.
     * @return the number of minutes a user is locked out of an account.
     * @exception Exception passes on asmp errors.
     */
    public abstract int getSecurityLockoutDuration() throws Exception;

    /**
     * Sets the number of minutes a user is locked out of an account.
     * @param p_iDuration The number of minutes a user is locked out of an account.
     * @exception Exception passes on asmp errors.
     */
    public abstract void setSecurityLockoutDuration(int p_iDuration) throws Exception;

    /**
     * Unlocks the specified user.
     * @param p_strUserId The specified user's identification string.
     * @exception Exception passes on asmp errors.
     */
    public abstract void unlockUser(String p_strUserId) throws Exception;

    /**
     * Creates a new user.
     * @return the new user object.
     * @exception ExceptionConstructorFailed the exception thrown if the user cannot be
     * created.
     * @see com.valtarex.avworks.nmm.common.User
     * @see com.valtarex.lib.exceptions.ExceptionConstructorFailed
     */
    public abstract User newUser() throws ExceptionConstructorFailed;

    /**
     * Deletes a user.
     * @param p_uUser The user to be deleted.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract void deleteUser(User p_uUser) throws Exception;

    /**
     * Adds a new user.
     * @param p_uUser The user to be added.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract void addUser(User p_uUser) throws Exception;

    /**
     * Modifies an existing user.
     * @param p_uUser The user to be modified.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract void modifyUser(User p_uUser) throws Exception;

    /**
     * Clears the port list for a user.
     * @param p_uUser The user to be modified.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract void clearPortAccessList(User p_uUser) throws Exception;

    /**
     * Sets the port access for a user.
     * @param p_uUser The user to be modified.
     * @param p_pPort The port for which access is to be set.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.User
     */
    public abstract void setPortAccess(User p_uUser, Port p_pPort) throws Exception;

    /**
     * Returns whether user account blocking is supported on the appliance. 
     * @return whether user account blocking is supported on the appliance.
     * @exception Exception passes on asmp errors. 
     */
    public abstract boolean isSecurityLockoutSupported() throws Exception;

    /**
     * Returns the object identifying LDAP Support.
     * @return the LDAP Support object.
     */
    public abstract LdapSupport getLdapSupport();

    /**
     * Returns the object identifying local authorization support.
     * @return the local authorization support.
     */
    public abstract AuthSupport getLocalAuthSupport();

    /**
     * Returns the object identifying no authorization support.
     * @return the no authorization support.
     */
    public abstract AuthSupport getNoAuthSupport();

    /**
     * Returns the object identifying SNMP Support
     * @return the snmp support object.
     */
    public abstract SnmpSupport getSnmpSupport();

    /**
     * Returns the object showing level of radius support.
     * @return the radius support object.
     */
    public abstract RadiusSupport getRadiusSupport();

    /**
     * Returns the object showing level of SSH support.
     * @return the ssh support object.
     */
    public abstract SSHSupport getSSHSupport();

    /**
     * Returns whether the user is the label of the administrator.
     * @return whether the user is the label of the administrator.
     */
    public abstract boolean isUserApplianceAdmin();

    /* ---------------------------- *
     * Commands for MIB        *
     * ---------------------------- */

    /**
     * Get the value for an array of snmp object ids from the appliance.
     * @param p_oidNames The array of snmp object identifiers of interest.
     * @return the object values.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.InterfaceValueObject
     */
    public InterfaceValueObject[] getSnmpValues(Object[] p_oidNames) throws Exception
    {
        // The helper is chosen by the subclass, so the OID naming rules depend on the concrete
        // appliance.
        InterfaceValueObject[] vovalues = getSnmpHelper().getMibValues(m_acAsmpConnection,
            p_oidNames);

        // A reply whose value count differs from the requested names is rejected.
        if (vovalues.length != p_oidNames.length)
        {
            Trace.logError(TRACE_CONTEXT, "Error retrieving values from appliance.");
            throw new ExceptionRequestFailed();
        }

        return vovalues;

    }

    /**
     * Get the value for an snmp table object id from the appliance.
     * @param p_oidNames The snmp table object identifier of interest.
     * @return the object values.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.InterfaceValueObject
     */
    public InterfaceValueObject[][] getSnmpTableValues(Object[] p_oidNames) throws Exception
    {
        InterfaceValueObject[][] vovalues = getSnmpHelper().getMibTableValues(m_acAsmpConnection,
            p_oidNames);

        // Each row must hold a value for every requested name.
        if (vovalues.length > 0 && vovalues[0].length != p_oidNames.length)
        {
            Trace.logError(TRACE_CONTEXT, "Error retrieving values from appliance.");
            throw new ExceptionRequestFailed();
        }

        return vovalues;

    }

    /**
     * Sets a value or sequence of values in the appliance.
     * @param p_oidNames The snmp object identifier.
     * @param p_oValues The values.
     * @exception Exception passes on asmp errors.
     * @see com.valtarex.avworks.nmm.common.InterfaceValueObject
     */
    public void set(AsmpConnection p_acaConnection, Object[] p_oidNames, Object[] p_oValues)
        throws Exception
    {
        // Writes go over this appliance's own connection; the connection argument is not used.
        getSnmpHelper().setMibValues(m_acAsmpConnection, p_oidNames, p_oValues);
    }

    /**
     * Returns the helper class for the appliance.
     * @return the helper class for the appliance.
     */
    public abstract SnmpHelper getSnmpHelper();

    /**
     * Gets the value of an integer snmp attribute
     * @param p_strIncomingVarbind Attribute that needs to retrieved
     * @param p_snmpHelper the SNMP helper for the current appliance
     * @return the varbind value
     */
    public int getIntSnmpAttribute(String p_strIncomingVarbind, SnmpHelper p_snmpHelper)
        throws Exception
    {
        Object[] aoSnmpNames = {p_strIncomingVarbind};

        InterfaceValueObject[] vovalues = p_snmpHelper.getMibValues(m_acAsmpConnection, aoSnmpNames);
        // Exactly one value is expected for one requested name; any other count throws.
        if (vovalues.length == 1)
        {
            return (vovalues[0].getInteger().intValue());
        }
        else
        {
            Trace.logError(TRACE_CONTEXT, "Unable to request " + p_strIncomingVarbind);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Gets the value of a string snmp attribute
     * @param p_strIncomingVarbind Attribute that needs to retrieved
     * @param p_snmpHelper the SNMP helper for the current appliance
     * @return the varbind value
     */
    public String getStringSnmpAttribute(String p_strIncomingVarbind, SnmpHelper p_snmpHelper)
        throws Exception
    {
        Object objReturn = null;

        Object[] aoSnmpNames = {p_strIncomingVarbind};
        InterfaceValueObject[] vovalues = p_snmpHelper.getMibValues(m_acAsmpConnection, aoSnmpNames);

        if (vovalues.length == 1)
        {
            objReturn = vovalues[0];
        }
        else
        {
            Trace.logError(TRACE_CONTEXT, "Unable to request " + p_strIncomingVarbind);
            throw new ExceptionRequestFailed();
        }

        // Uses the value object's string form, not a typed getter.
        return objReturn.toString();
    }

    /**
     * Gets sysObjectId
     * @return sysObjectId
     */
    public String getSysObjectId() throws Exception
    {
        String strSysObjectID = "mib-2.system.sysObjectID.0";
        // A fresh base helper is used here, not the subclass helper.
        return getStringSnmpAttribute(strSysObjectID, new SnmpHelper());
    }

    /**
     * Determine the index for the Ethernet interface
     * @return Index for Ethernet Interface
     */
    public int determineEthernetInterface() throws Exception
    {
        // Walks ifType with get-next until the first row whose value is 6, then returns that row's
        // index.
        int iIndex = 0; // The index of the Ethernet interface, or 0 if not found
        int iLength = 0; // The length of ifType OID
        int iParentTableLength = 0; // The level of where the difference in the two OIDs is        
        SnmpValueObject[] amcsMibResponse = null;
        SnmpHelper shSnmpHelper = new SnmpHelper();
        Object[] aoSnmpNames;
        AsnObjectIdentifier oidIfType = Mib.NameToOid("mib-2.interfaces.ifTable.ifEntry.ifType");
        AsnObjectIdentifier oidIfTypeResult;

        aoSnmpNames = new Object[] { "mib-2.interfaces.ifTable.ifEntry.ifType" };
        while (true)
        {
            amcsMibResponse = shSnmpHelper.getNextMibValues(m_acAsmpConnection, aoSnmpNames);
            // One name is sent per step, so a reply of any other length stops the walk and gives
            // 0.
            if (amcsMibResponse.length != aoSnmpNames.length)
            {
                Trace.logError(TRACE_CONTEXT, "Incorrect dataset in ASMP response");
                iIndex = 0;
                break;
            }
            // The length of the ifType alone
            iLength = oidIfType.getOidValue().length;
            // Find the matches for the OIDS to see if they are still in the table
            oidIfTypeResult = Mib.NameToOid(amcsMibResponse[0].getVarBind().getName());
            // The common prefix length equals the ifType OID length only while the walk is still
            // inside the ifType column.
            iParentTableLength = Mib.OidCompare(oidIfType, oidIfTypeResult);
            // Once the common prefix is shorter, the walk has left the column, so no Ethernet row
            // exists.
            if (iLength == iParentTableLength)
            {
                // A row OID is the column OID plus one index part, e.g. column length 10 gives row
                // length 11; anything longer is rejected.
                if ((iLength + 1) == oidIfTypeResult.getOidValue().length)
                {
                    // ifType 6 is ethernetCsmacd
                    if (amcsMibResponse[0].getInteger().intValue() == 6)
                    {
                        // The last OID part is the ifIndex used to read ifPhysAddress for the same
                        // row.
                        iIndex = oidIfTypeResult.getOidValue()[oidIfTypeResult.getOidValue().length-1];
                        break;
                    }
                }
                else
                {
                    Trace.logInfo(TRACE_CONTEXT, "Unable to find ethernet interface");
                    return 0;
                }
            }
            else
            {
                Trace.logInfo(TRACE_CONTEXT, "Unable to find ethernet interface");
                return 0;
            }
            // The returned name feeds the next get-next, moving to the following row.
            aoSnmpNames = new Object[] {amcsMibResponse[0].getVarBind().getName()};
        }

        return iIndex;
    }

    /**
     * Retrieve the discovery information using the appliance's Ethernet interface
     * @return The DiscoverInfo for the appliance, or null if none found.
     * @throws Exception
     */
    public DiscoverInfo discover() throws Exception
    {

        SnmpHelper shSnmpHelper = new SnmpHelper();
        InterfaceValueObject[] avoMibResponse = null;
        DiscoverInfo diReturn = null;
        int iIndex = determineEthernetInterface();

        // 0 means no Ethernet row was found, so no discovery data is built.
        if (iIndex <= 0)
        {
            Trace.logInfo(TRACE_CONTEXT, "Unable to locate Ethernet Interface");
            return diReturn;
        }

        Object[] aoSnmpNames = {"mib-2.system.sysObjectID.0", "mib-2.system.sysName.0",
            "mib-2.interfaces.ifTable.ifEntry.ifPhysAddress"};
        // The index is appended to the names so ifPhysAddress is read for the Ethernet row.
        avoMibResponse = shSnmpHelper.getMibValues(m_acAsmpConnection, aoSnmpNames, Integer
            .toString(iIndex));
        // All three values must come back; otherwise null is returned.
        if (avoMibResponse.length == aoSnmpNames.length)
        {
            diReturn = new DiscoverInfo(avoMibResponse[0].toString(), avoMibResponse[1].toString(),
                new MacAddress(avoMibResponse[2].getByteArray()));
        }

        return diReturn;
    }

    /**
     * Retrieve the information required to complete the DiscoverInfo for a given MAC address.
     * @param p_maAddress The address of the unit to retrieve information for.
     * @return The DiscoverInfo for the given MAC address.
     * @throws Exception
     */
    public DiscoverInfo discover(MacAddress p_maAddress) throws Exception
    {

        SnmpHelper shSnmpHelper = new SnmpHelper();
        InterfaceValueObject[] avoMibResponse = null;
        DiscoverInfo diReturn = null;

        // The MAC argument is not used; only sysObjectID and sysName are read.
        Object[] aoSnmpNames = {"mib-2.system.sysObjectID.0", "mib-2.system.sysName.0"};
        avoMibResponse = shSnmpHelper.getMibValues(m_acAsmpConnection, aoSnmpNames);
        if (avoMibResponse.length == aoSnmpNames.length)
        {
            diReturn = new DiscoverInfo(avoMibResponse[0].toString(), avoMibResponse[1].toString());
        }

        return diReturn;
    }

    /* ---------------------------- *
     * Cached value support         *
     * ---------------------------- */

    /**
     * Adds a listener for property changes.
     * @param listener the propertychange listener
     */
    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Adds a listener for changes of the named property.
     * @param listener the propertychange listener
     */
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        m_propertyChangeSupport.addPropertyChangeListener(propertyName, listener);
    }

    /**
     * Removes a listener for property changes.
     */
    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        m_propertyChangeSupport.removePropertyChangeListener(listener);
    }

    /**
     * Removes a listener for changes of the named property.
     */
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener listener)
    {
        m_propertyChangeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Update the cache value based on the amp value
     * @param p_oKey the key of the value
     * @return the amp value that was moved into the cache
     */
    public Object updateValue(Object p_oKey)
    {
        // The key must be non-null, since it is logged before the lookup.
        Trace.logInfo(TRACE_CONTEXT, "Updated cached value \"" + p_oKey.toString()
            + "\" with value from the AMP cache.");

        // Update the readonly cached values with the values in the AMP cache.
        Object oValue = m_ampValues.get(p_oKey);
        // With no pending amp value, the cache is left untouched and null is returned.
        if (oValue != null)
        {
            m_hashtable.put(p_oKey, oValue);
            if (oValue != null)
            {
                // Always true here, so the amp value is always removed once moved into the cache.
                m_ampValues.remove(p_oKey);
            }
        }
        return oValue;
    }

    /**
     * Set a cached value for the specified key and index
     * @param p_oKey the value key
     * @param p_iIndex the value index
     * @param p_oValue the value
     * @return the old value
     */
    public Object setValue(Object p_oKey, int p_iIndex, Object p_oValue)
    {
        // Indexed keys are stored as strings, e.g. key "port" with index 3 becomes "port[3]"; read
        // them back the same way.
        return setValue(p_oKey.toString() + "[" + p_iIndex + "]", p_oValue);
    }

    /**
    * Set a cached value for the specified key
    * @param p_oKey the value key
    * @param p_oValue the value
    * @return the old value
    * */
    public Object setValue(Object p_oKey, Object p_oValue)
    {

        // Both key and value must be non-null, or the log line throws.
        Trace.logInfo(TRACE_CONTEXT, "Set cached value \"" + p_oKey.toString() + "\" to \""
            + p_oValue.toString() + "\"");
        Object oValue = m_hashtable.get(p_oKey);
        m_hashtable.put(p_oKey, p_oValue);

        // Fires whenever the old and new values are different objects, even if equal, since the
        // last test is reference inequality.
        if (oValue != null && !oValue.equals(p_oValue) || oValue != p_oValue)
        {
            m_propertyChangeSupport.firePropertyChange(p_oKey.toString(), oValue, p_oValue);
        }

        // See if the new read-only value is currently in the write cache.
        // If it is, then remove it since it came from the database.
        Object oModifiedValue = m_ampValues.get(p_oKey);
        // A pending edit equal to the new device value is dropped, so it no longer counts as
        // modified.
        if (oModifiedValue != null && oModifiedValue.equals(p_oValue))
        {
            m_ampValues.remove(p_oKey);
        }
        return oValue;
    }

    /**
     * Get the value for the specific key
     * @param p_oKey the value key
     * @return the value
     * */
    public Object getValue(Object p_oKey)
    {
        // Return the modified value if one exists, otherwise the cached value
        Object oValue = m_ampValues.get(p_oKey);
        // A pending edit hides the cached value; null means neither map holds the key.
        if (oValue == null)
        {
            oValue = m_hashtable.get(p_oKey);
        }
        Trace.logInfo(TRACE_CONTEXT, "Get value \"" + p_oKey.toString() + "\" of \"" + oValue + "\"");
        return oValue;
    }

    /**
     * Get the cached value for the specific key
     * @param p_oKey the value key
     * @return the cached value
     * */
    public Object getCachedValue(Object p_oKey)
    {
        // Get the cached original value
        return m_hashtable.get(p_oKey);
    }

    /**
     * Get the amp value for the specific key.
     * The amp value is a value that has been modified since the
     * connection to the appliance was made.
     * @param p_oKey the value key
     * @return the amp value
     * */
    public Object getAmpValue(Object p_oKey)
    {
        // Returns the cached, modified value
        Object oValue = m_ampValues.get(p_oKey);
        Trace.logInfo(TRACE_CONTEXT, "Get amp value \"" + p_oKey.toString() + "\" to \"" + oValue
            + "\"");
        return oValue;
    }

    /**
     * Get the value for the specific key as a string
     * @param p_oKey the value key
     * @return the value
     * */
    public String getStringValue(Object p_oKey)
    {

        Object oValue = getValue(p_oKey);
        String strValue = null;

        if (oValue != null)
        {
            strValue = oValue.toString();
        }

        Trace.logInfo(TRACE_CONTEXT, "Get cached value \"" + p_oKey.toString() + "\" to \""
            + strValue + "\"");
        return strValue;
    }

    /**
     * Get the value for the specific key and index as an integer
     * @param p_oKey the value key
     * @param p_iIndex the index of the key
     * @return the value
     * @exception NumberFormatException indicates value is not of integer type
     * */
    public Integer getIntValue(Object p_oKey, int p_iIndex) throws NumberFormatException
    {
        return getIntValue(
            p_oKey.toString() + "[" + p_iIndex + "]");
    }

    /**
    * Get the value for the specific key as an integer
    * @param p_oKey the value key
    * @return the value
    * @exception NumberFormatException indicates value is not of integer type
    * */
    public Integer getIntValue(Object p_oKey) throws NumberFormatException
    {
        try
        {
            Object oValue = null;
            // Retrieve the amp value if one exists instead of the cached value.
            oValue = getValue(p_oKey);

            // A missing value throws a RuntimeException, which is not caught here as a
            // NumberFormatException.
            if (oValue == null)
            {
                Trace.logInfo(TRACE_CONTEXT, "No cached value found for: \"" + p_oKey.toString());
                throw new RuntimeException("No value found for: " + p_oKey.toString());
            }

            Integer iValue = null;

            if (oValue instanceof Integer)
            {
                iValue = (Integer) oValue;
            }
            else
            {
                // Non-Integer values are parsed from their trimmed text, e.g. " 42 " gives 42; bad
                // text throws NumberFormatException.
                iValue = new Integer(oValue.toString().trim());
            }

            Trace.logInfo(TRACE_CONTEXT, "Get cached value \"" + p_oKey.toString() + "\" to \""
                + iValue + "\"");

            return iValue;
        }
        catch (NumberFormatException e)
        {
            Trace.logError(TRACE_CONTEXT, "Exception: " + e.getMessage(), e);
            throw e;
        }
    }

    /**
     * Get the value for the specific key and index as a boolean
     * @param p_oKey the value key
     * @return the value
     * */
    public Boolean getBooleanValue(Object p_oKey, int p_iIndex)
    {
        return getBooleanValue(
            p_oKey.toString() + "[" + p_iIndex + "]");
    }

    /**
     * Get the value for the specific key as a boolean
     * @param p_oKey the value key
     * @return the value
     * */
    public Boolean getBooleanValue(Object p_oKey)
    {
        Boolean bValue = null;

        // Retrieve the amp value if one exists instead of the cached value.
        bValue = (Boolean) getValue(p_oKey);

        Trace.logInfo(TRACE_CONTEXT, "Get cached value \"" + p_oKey.toString() + "\" to \""
            + bValue + "\"");

        return bValue;
    }

    /**
    * Set an amp value for the specified key
    * @param p_oKey the value key
    * @param p_oValue the value
    * @return <B>true</B> if the amp value was changed
    * */
    public boolean setAmpValue(Object p_oKey, Object p_oValue)
    {
        Trace.logInfo(TRACE_CONTEXT, "Set amp value \"" + p_oKey.toString() + "\" to \"" + p_oValue
            + "\"");
        boolean bUpdate = false;
        Object oValue = null;

        Object oCachedValue = getCachedValue(p_oKey);

        // Setting a value back to what the device already holds removes the pending edit instead
        // of storing it.
        if (oCachedValue != null && this.compareValues(oCachedValue, p_oValue))
        {
            oValue = m_ampValues.remove(p_oKey);
            if (oValue != null)
            {
                // The event goes out only if an edit was actually removed, and the method still
                // returns false.
                m_propertyChangeSupport.firePropertyChange(p_oKey.toString(), oValue, p_oValue);
            }
            bUpdate = false;
        }
        else
        {
            oValue = m_ampValues.put(p_oKey, p_oValue);
            // Repeating the same pending edit neither fires an event nor reports a change.
            if (oValue == null || !oValue.equals(p_oValue))
            {
                m_propertyChangeSupport.firePropertyChange(p_oKey.toString(), oValue, p_oValue);
                bUpdate = true;
            }
        }

        return bUpdate;
    }

    /**
     * Remove the amp value for the specified key
     * @param p_oKey the value key
     */
    public void clearAmpValue(Object p_oKey)
    {
        Trace.logInfo(TRACE_CONTEXT, "Removing amp value for \"" + p_oKey.toString() + "\"");
        m_ampValues.remove(p_oKey);
    }

    /**
     * Compare the original value to the new value.  Allows for
     * comparing strings to integers.
     * @param p_oOriginalValue the original value
     * @param p_oNewValue the new value
     * @return <B>True</B> if they values represent the same data
     */
    boolean compareValues(Object p_oOriginalValue, Object p_oNewValue)
    {
        boolean bMatch = false;

        // The original value must be non-null; the new value may be null only when the classes
        // match or the last branch is skipped.
        if (p_oOriginalValue.getClass().isInstance(p_oNewValue))
        {
            bMatch = p_oOriginalValue.equals(p_oNewValue);
        }
        else if (p_oOriginalValue instanceof Integer)
        {
            try
            {
                // Allows text to match a number, e.g. Integer 5 matches "5" or " 5 ".
                bMatch = new Integer(p_oNewValue.toString().trim()).equals(p_oOriginalValue);
            }
            catch (NumberFormatException e)
            {
                bMatch = false;
            }
        }
        else if (p_oOriginalValue instanceof Long)
        {
            try
            {
                bMatch = new Long(p_oNewValue.toString().trim()).equals(p_oOriginalValue);
            }
            catch (NumberFormatException e)
            {
                bMatch = false;
            }
        }
        else if (p_oOriginalValue instanceof Boolean)
        {
            try
            {
                // Any text other than "true" in any case becomes false, so "yes" matches Boolean
                // false.
                bMatch = new Boolean(p_oNewValue.toString().trim()).equals(p_oOriginalValue);
            }
            catch (NumberFormatException e)
            {
                bMatch = false;
            }
        }
        else
        {
            try
            {
                bMatch = p_oNewValue.toString().equals(p_oOriginalValue.toString());
            }
            catch (NumberFormatException e)
            {
                bMatch = false;
            }
        }

        return bMatch;
    }

    /**
     * Method determines if user has modified values requiring submit/cancel/revert
     * @return <B>true</B> if these is amp data
     */
    public boolean areValuesModified()
    {
        // Any pending edit, even one equal to the cached value, counts as modified.
        return (m_ampValues.size() > 0);
    }

    /**
     * Returns the asmp connection for this appliance.
     * @return the asmp connection for this appliance.
     */
    public AsmpConnection getAsmpConnection()
    {
        return m_acAsmpConnection;
    }

    /* ---------------------------- *
     *         Feature Support          *
     * ---------------------------- */

    /**
     * Indicates whether a particular feature is supported for the
     * current appliance.  All features are listed in the properties
     * file.  If the feature is implemented, it will be of the format:
     * "n.nn" where n.nn signifies the MIB major/minor version.  If the
     * feature is set to "TRUE" or "FALSE", it means that all MIB versions
     * support or don't support the feature accordingly.  If there are multiple
     * MIB versions that should be listed, they should be separated by a semicolon
     * @param p_strFeature the feature of interest
     * @return <B>true</B> if the feature is supported.
     */
    public boolean isFeatureSupported(String p_strFeature)
    {
        String strValue = null;

        strValue = AVWorksBranding.getString(p_strFeature, null);

        // A feature missing from the branding properties is treated as unsupported.
        if (strValue == null)
        {
            return false;
        }

        if (strValue.equalsIgnoreCase("true"))
        {
            return true;
        }
        else if (strValue.equalsIgnoreCase("false"))
        {
            return false;
        }
        else
        {
            int iMajor = 0;
            int iMinor = 0;
            String strMajor = null;
            String strMinor = null;
            String strDelimiters = ":;";
            // Entries may be split by ':' or ';', e.g. "1.20;2.05" lists one minimum per major
            // version.
            StringTokenizer tokens = new StringTokenizer(strValue, strDelimiters);
            String strToken = null;
            int iFound = 0;
            int iCount = 0;

            iCount = tokens.countTokens();

            while (tokens.hasMoreTokens())
            {
                strToken = tokens.nextToken();

                try
                {
                    // Counted before parsing, so a malformed last entry still ends the loop with
                    // false instead of matching.
                    iFound++;

                    int iPeriod = strToken.indexOf(".");

                    // A token with no period gives index -1, which throws and is skipped by the
                    // catch.
                    strMajor = strToken.substring(0, iPeriod);
                    strMinor = strToken.substring(iPeriod + 1);

                    iMajor = Integer.parseInt(strMajor.trim());
                    iMinor = Integer.parseInt(strMinor.trim());

                    // A single version entry applies to all major versions
                    if (iCount == 1)
                    {
                        return hasMinMibVersion(iMajor, iMinor);
                    }

                    // The entry for the appliance's own major version decides the result.
                    if (hasEqualMibVersion(iMajor))
                    {
                        return hasMinMibVersion(iMajor, iMinor);
                    }
                    else
                    {
                        // When no entry matches the major version, the last entry is used as the
                        // minimum.
                        if (iFound == iCount)
                        {
                            return hasMinMibVersion(iMajor, iMinor);
                        }
                    }
                }
                catch (Exception e)
                {
                    continue;
                }
            }
        }

        return false;
    }

    /**
     * Sets indicator for reloading SNMP data on the next SNMP query
     */
    public void setReloadData()
    {
        m_snmpValuesLoaded = false;
    }

    /**
     * Reset the appliance
     */
    public void resetAppliance()
    {
        setReloadData();
        // Both caches are emptied together, so no pending edit survives a reset.
        m_hashtable.clear();
        m_ampValues.clear();
    }

    /**
     * Indicates whether the Minimum MIB Version is supported.
     * @param p_iMajorVersion the major version of interest
     * @param p_iMinorVersion the minor version of interest
     * @return <B>true</B> if the MIB version is supported.
     */
    public boolean hasMinMibVersion(
        int p_iMajorVersion, int p_iMinorVersion)
    {

        int iMajorVersion = getMibMajorVersion().intValue();
        int iMinorVersion = getMibMinorVersion().intValue();

        // Any higher major version passes whatever the minor, e.g. 3.0 meets a minimum of 2.50.
        if (iMajorVersion > p_iMajorVersion)
        {
            return true;
        }
        else if (iMajorVersion == p_iMajorVersion)
        {
            if (iMinorVersion >= p_iMinorVersion)
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Indicates whether the major MIB Version is supported.
     * @param p_iMajorVersion the major version of interest
     * @return <B>true</B> if the MIB version is supported.
     */
    public boolean hasEqualMibVersion(int p_iMajorVersion)
    {
        return getMibMajorVersion().intValue() == p_iMajorVersion;
    }
}
