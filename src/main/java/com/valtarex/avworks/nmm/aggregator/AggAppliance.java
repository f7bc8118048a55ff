/*
 * Models an aggregator appliance on top of the common Appliance class, with most device operations
 * left as placeholders that return null, 0 or "" or do nothing. The LDAP, local auth, SNMP and
 * virtual media helpers are created on first request and cached in fields, so each call returns
 * the same instance. MIB version and admin checks first try values cached in the inherited value
 * store and otherwise call a load method, which is empty here.
 */
package com.valtarex.avworks.nmm.aggregator;

import com.valtarex.avworks.nmm.avr.model.AvrLdapSupport;
import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrSnmpSupport;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaSupport;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;

public class AggAppliance extends Appliance  {
    public static final String TRACE_CONTEXT = "AvrAppliance";

    /**
     * Keys for values cached in the inherited value store.
     */
    public static final String MIB_MAJOR_VERSION = "MIB_MAJOR_VERSION";
    public static final String MIB_MINOR_VERSION = "MIB_MINOR_VERSION";
    public static final String IS_USER_APPLIANCE_ADMIN = "IS_USER_APPLIANCE_ADMIN";
    
    protected AuthSupport m_localAuthSupport;
    
    protected AvrLdapSupport m_ldapSupport;
    protected SnmpSupport m_snmpSupport;
    protected VirtualMediaSupport m_vmSupport;
    
    protected UserAccessLevel[] m_aualAccessLevels;
    /**
     * Gates reading the cached admin flag; nothing in this class sets it to true.
     */
    protected boolean m_userLevelDetermined = false;
    
    public AggAppliance(AsmpConnection connection) {
        super(connection);
    }

    public UserAccessLevel []getAccessLevelArray() throws Exception {
        return null;
    }
    
    public String getApplianceAdministratorLabel() {
        return null;
    }

    /**
     * Reads the cached major version only when m_snmpValuesLoaded is set; otherwise, or when the
     * cache is empty, it calls loadMibValues and reads the key again. Any exception, including a
     * failed cast, is rethrown unchecked so callers need not declare it.
     */
    public Integer getMibMajorVersion() {
        try {
            Object major = null;
            if (m_snmpValuesLoaded)
                major = getValue(MIB_MAJOR_VERSION);
            if (major == null) {
                loadMibValues();
                return getIntValue(MIB_MAJOR_VERSION);
            }
            return (Integer) major;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same lookup and fallback as getMibMajorVersion, for the minor version key.
     */
    public Integer getMibMinorVersion() {
        try {
            Object minor = null;
            if (m_snmpValuesLoaded)
                minor = getValue(MIB_MINOR_VERSION);
            if (minor == null) {
                loadMibValues();
                return getIntValue(MIB_MINOR_VERSION);
            }
            return (Integer) minor;
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Empty here, so the fallback reads the key through getIntValue without anything new having
     * been stored.
     */
    public void loadMibValues() throws Exception {

    }

    /**
     * Cached Boolean when the level is known, otherwise determineUserLevel (empty here) followed
     * by getBooleanValue; failures are rethrown unchecked.
     */
    public boolean isUserApplianceAdmin() {
        try {
            Object isAdmin = null;
            if (m_userLevelDetermined)
                isAdmin = getValue(IS_USER_APPLIANCE_ADMIN);
            if (isAdmin == null) {
                determineUserLevel();
                return getBooleanValue(IS_USER_APPLIANCE_ADMIN);
            }
            return ((Boolean) isAdmin).booleanValue();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
    
    private void determineUserLevel() throws Exception {
      
    }

    public String getMacAddress() {
        return null;
    }

    public int mapToApplicationAccessLevel(int accessLevel) {
        return 0;
    }
    public UserAccessLevel getUserAccessLevel(int type) throws Exception {
        return null;
    }
	public Port[] loadPortTable() throws Exception {
        return null;
	}

	public boolean isSecurityLockoutSupported() {
	    // Both parts are compared separately against 1: version 1.1 gives true, 2.0 gives false
	    // because minor 0 is below 1, and 0.5 gives false.
	    return getMibMajorVersion().intValue() >= 1 && getMibMinorVersion().intValue() >= 1;
	}
	
	public int getSecurityLockoutDuration() throws Exception {
	    return 0;
	}
	
	public void setSecurityLockoutDuration(int duration) throws Exception {
	}
	
	public void unlockUser(String username) throws Exception {
	}
	
	public User[] loadUserTable() throws Exception {
        return null;
	}
	public void deleteUser(User user) throws Exception {
	}
	public void modifyUser(User user) throws Exception {
	}
	public void addUser(User user) throws Exception {
	}
	public void clearPortAccessList(User user) throws Exception {
	}
	public void setPortAccess(User user, Port port) throws Exception {
	}
   /**
     * Get instance of the appliance specific User class object.
     * 
     * @return
     *          This returned object must be of instance type
     *          Appliance.User
     */
    public User newUser() throws ExceptionConstructorFailed {
        return null;
    }

	/**
	 * Returns an empty string whichever source bFromMib selects.
	 */
	public String getSysName(boolean bFromMib) throws Exception {
	    return "";
	}

	/**
	 * Created on first call with this appliance and reused afterwards.
	 */
	public LdapSupport getLdapSupport() {
        if (m_ldapSupport == null) {
            m_ldapSupport = new AvrLdapSupport(this);
        }
        return m_ldapSupport;
    }

	public RadiusSupport getRadiusSupport() {
	    return null;
	}

	public SSHSupport getSSHSupport() {
	    return null;
	}
	
	public AuthSupport getNoAuthSupport() {
	    return null;
	}
	
	/**
	 * Same lazy creation as getLdapSupport, stored in the AuthSupport-typed field.
	 */
	public AuthSupport getLocalAuthSupport() {
        if (m_localAuthSupport == null) {
            m_localAuthSupport = new AvrLocalAuthSupport(this);
        }
        return m_localAuthSupport;
    }

    /**
     * Same lazy creation, one AvrSnmpSupport per appliance.
     */
    public SnmpSupport getSnmpSupport() {
        if (m_snmpSupport == null) {
            m_snmpSupport = new AvrSnmpSupport(this);
        }
        return m_snmpSupport;
    }

    /**
     * Same lazy creation, one VirtualMediaSupport per appliance.
     */
    public VirtualMediaSupport getVirtualMediaSupport() {
        if (m_vmSupport == null) {
            m_vmSupport = new VirtualMediaSupport(this);
        }
        return m_vmSupport;
    }
    
    public SnmpHelper getSnmpHelper() {
        return null;
    }
}
