/*
 * Adapts the generic Appliance base to an AVR device: it reads the DS MIB version and system name
 * through SNMP requests over the ASMP connection, and caches them with the inherited
 * getValue/setValue store. LDAP, local authentication, SNMP and virtual media support objects are
 * each created on first request and handed this appliance. The MIB version getters call
 * loadMibValues when nothing is cached yet, and that method fetches both parts in one request
 * before setting mibValuesLoaded. MAC address lookup goes to AvrAsmpHelper, and SNMP access uses
 * the AvrSnmpHelper singleton.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.model.AvrLdapSupport;
import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrSnmpSupport;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaSupport;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.InterfaceSnmpConstants;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

public class AvrAppliance extends Appliance implements InterfaceSnmpConstants, InterfaceDsSnmpConstants
{

    /**
     * Each support field stays null until its getter first runs, and the same instance is returned
     * afterwards.
     */
    protected AvrLdapSupport ldapSupport;
    protected SnmpSupport snmpSupport;
    protected AuthSupport localAuthSupport;
    protected VirtualMediaSupport virtualMediaSupport;

    public AvrAppliance(AsmpConnection connection)
    {
        super(connection);
    }

    @Override
    public UserAccessLevel[] getAccessLevelArray() throws Exception
    {
        return null;
    }

    @Override
    public String getApplianceAdministratorLabel()
    {
        return null;
    }

    /**
     * Get the major version of the DS MIB reported by this appliance.  The value is cached once loaded.
     */
    @Override
    public Integer getMibMajorVersion()
    {
        // Failures are wrapped in RuntimeException because this override declares no checked
        // exception.
        try
        {
            // The cache is trusted only after a completed load; a null cached value still falls
            // through to a fresh load.
            if ( mibValuesLoaded )
            {
                Object oMajorValue = getValue(decodeString(""));

                if ( oMajorValue != null )
                    return (Integer)oMajorValue;
            }

            // Reloading fetches both version parts together, and the result is then read back from
            // the cache.
            loadMibValues();

            return getIntValue(decodeString(""));
        }
        catch ( final Exception e )
        {
            throw new RuntimeException(e);
        }
    }

    /**
     * Get the minor version of the DS MIB reported by this appliance.  The value is cached once loaded.
     */
    @Override
    public Integer getMibMinorVersion()
    {
        try
        {
            if ( mibValuesLoaded )
            {
                Object oMinorValue = getValue(decodeString(""));

                if ( oMinorValue != null )
                    return (Integer)oMinorValue;
            }

            loadMibValues();

            return getIntValue(decodeString(""));
        }
        catch ( final Exception e )
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void loadMibValues() throws Exception
    {
        // Both IDs go in one request, and the results are used by position: the first is stored
        // under the first key and the second under the second.
        InterfaceValueObject[] values = getSnmpValues(new Object[] {decodeString(""), decodeString("")});

        setValue(decodeString(""), values[0].getValue());
        setValue(decodeString(""), values[1].getValue());
        // The flag is set only after both values are stored, so a failed request leaves it false
        // and the next version call tries again.
        mibValuesLoaded = true;
    }

    @Override
    public String getMacAddress()
    {
        return AvrAsmpHelper.getMacAddress(asmpConnection);
    }

    @Override
    public int mapToApplicationAccessLevel(int iAppLevel)
    {
        return 0;
    }

    public UserAccessLevel getUserAccessLevel(int iAppLevel) throws Exception
    {
        return null;
    }

    @Override
    public Port[] loadPortTable() throws Exception
    {
        return null;
    }

    /**
     * Lockouts are supported depending on the MIB version.
     */
    @Override
    public boolean isSecurityLockoutSupported()
    {
        // Each part is compared with 1 on its own, so version 1.1 yields true and 1.0 yields
        // false; a failure while loading surfaces as RuntimeException.
        return getMibMajorVersion() >= 1 && getMibMinorVersion() >= 1;
    }

    @Override
    public int getSecurityLockoutDuration() throws Exception
    {
        return 0;
    }

    @Override
    public void setSecurityLockoutDuration(final int iSeconds) throws Exception
    {
        /* empty method body */
    }

    @Override
    public void unlockUser(String sUserName) throws Exception
    {
        /* empty method body */
    }

    @Override
    public User[] loadUserTable() throws Exception
    {
        return null;
    }

    @Override
    public void deleteUser(User user) throws Exception
    {
        /* empty method body */
    }

    @Override
    public void modifyUser(User user) throws Exception
    {
        /* empty method body */
    }

    @Override
    public void addUser(User user) throws Exception
    {
        /* empty method body */
    }

    public void clearPortAccessList(User user) throws Exception
    {
        /* empty method body */
    }

    public void setPortAccess(User user, Port port) throws Exception
    {
        /* empty method body */
    }

    public User newUser() throws ExceptionConstructorFailed
    {
        return null;
    }

    @Override
    public String getSysName(boolean bForce) throws Exception
    {
        // Unless forced, a cached name is returned; a null cache entry falls through to a live
        // query.
        if ( !bForce )
        {
            Object oValue = getValue(decodeString(""));

            if ( oValue != null )
                return oValue.toString();
        }

        // The queried name is cached so later unforced calls skip the SNMP request.
        String sValue = (String)getStringSnmpAttribute(decodeString(""), AvrSnmpHelper.getInstance());
        setValue(decodeString(""), sValue);

        return sValue;
    }

    @Override
    public LdapSupport getLdapSupport()
    {
        if ( ldapSupport == null )
        {
            /* note:  requires Appliance */
            ldapSupport = new AvrLdapSupport(this);
        }

        return ldapSupport;
    }

    @Override
    public AuthSupport getLocalAuthSupport()
    {
        if ( localAuthSupport == null )
        {
            /* note:  requires Appliance */
            localAuthSupport = new AvrLocalAuthSupport(this);
        }

        return localAuthSupport;
    }

    @Override
    public SnmpSupport getSnmpSupport()
    {
        if ( snmpSupport == null )
        {
            snmpSupport = new AvrSnmpSupport(this);
        }

        return snmpSupport;
    }

    @Override
    public VirtualMediaSupport getVirtualMediaSupport()
    {
        if ( virtualMediaSupport == null )
        {
            virtualMediaSupport = new VirtualMediaSupport(this);
        }
        return virtualMediaSupport;
    }

    @Override
    public SnmpHelper getSnmpHelper()
    {
        return AvrSnmpHelper.getInstance();
    }

    /**
     * Each character is XORed with the character at index i mod 5 of a five-character key, so the
     * length is kept and applying it twice gives back the input.
     */
    private static String decodeString(String s)
    {
        char[] c = s.toCharArray();
        int i = 0;

        i = 0;

        while ( i < c.length )
        {
            c[i] ^= "\te6\n!".charAt(i++ % 5);
        }
        return new String(c);
    }

}
