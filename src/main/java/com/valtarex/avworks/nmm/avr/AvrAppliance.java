/*
 * Represents one managed appliance reached over an ASMP connection, adding cached SNMP lookups and
 * lazily built feature-support objects to the Appliance base class. The MIB version numbers and
 * the admin flag are fetched over SNMP on first use. They are stored in the inherited value cache
 * under the key constants below and served from that cache afterwards. isSecurityLockoutSupported
 * builds on the cached MIB versions. The LDAP, local-auth, no-auth, SNMP and virtual-media support
 * objects are each created on first request, then reused, and each is given this appliance.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.avr.model.AvrLdapSupport;
import com.valtarex.avworks.nmm.avr.model.AvrLocalAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrNoAuthSupport;
import com.valtarex.avworks.nmm.avr.model.AvrSnmpSupport;
import com.valtarex.avworks.nmm.avr.virtualmedia.VirtualMediaSupport;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceSnmpConstants;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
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

public class AvrAppliance extends Appliance
        implements InterfaceSnmpConstants, InterfaceDsSnmpConstants {
    public static final String TRACE_CONTEXT = "AvrAppliance";
    /**
     * Keys into the inherited value cache; loadMibValues fills the two MIB keys together and
     * determineUserLevel fills the admin key.
     */
    public static final String MIB_MAJOR_VERSION = "MIB_MAJOR_VERSION";
    public static final String MIB_MINOR_VERSION = "MIB_MINOR_VERSION";
    public static final String IS_USER_APPLIANCE_ADMIN="IS_USER_APPLIANCE_ADMIN";

    
    protected AvrLdapSupport m_ldapSupport;
    protected SnmpSupport m_snmpSupport;
    protected AuthSupport m_localAuthSupport;
    protected AuthSupport m_noAuthSupport;
    protected VirtualMediaSupport m_vmSupport;
    protected UserAccessLevel[] m_aualAccessLevels;
    /**
     * Set only after determineUserLevel has stored an answer, so a probe that fails with an
     * unexpected exception is retried on the next isUserApplianceAdmin call.
     */
    protected boolean m_userLevelDetermined = false;
    
    
    public AvrAppliance(AsmpConnection acAsmpConnection)
    {
    	super(acAsmpConnection);
    }
    
    public UserAccessLevel[] getAccessLevelArray() throws Exception {
        return null;
    }
    /**
     * A String representing the label for appliance admin
     * users
     * 
     * @return
     */
    public String getApplianceAdministratorLabel() {
        return null;
    }
    
    
    /**
     * Serves the cached major version once loadMibValues has run; otherwise, or if the cached
     * entry is null, it reloads both versions over SNMP. Checked exceptions from the SNMP call are
     * rethrown wrapped in RuntimeException, so callers handle no checked exception.
     */
    public Integer getMibMajorVersion() {

            Object value;
            try {
                if(!m_snmpValuesLoaded || (value=getValue(MIB_MAJOR_VERSION))==null){
                    loadMibValues();
                    return getIntValue(MIB_MAJOR_VERSION);
                }
                else
                   return (Integer)value;
            }catch (Exception ex) {
                throw new RuntimeException(ex);
            }
          
    }

    /**
     * Same lazy-load pattern as getMibMajorVersion; a reload refreshes both version entries at
     * once.
     */
    public Integer getMibMinorVersion() {
        Object value;
        try {
            if(!m_snmpValuesLoaded || (value=getValue(MIB_MINOR_VERSION))==null){
                loadMibValues();
                return getIntValue(MIB_MINOR_VERSION);
            }
            else
               return (Integer)value;
        }catch (Exception ex) {
            throw new RuntimeException(ex);
        }   
    }    
    /**
     * 
     * @throws Exception
     */
    public void loadMibValues() throws Exception {
        Object oidNames[] = new Object[] {
		      "valtarex.ds.dsManagement.dsServer.dsMibMajorVersion.0",
		      "valtarex.ds.dsManagement.dsServer.dsMibMinorVersion.0" };

        // The returned array follows the order of oidNames, so index 0 is the major version and
        // index 1 the minor version.
        InterfaceValueObject[] valueObjs = getSnmpValues(oidNames);

        setValue(MIB_MAJOR_VERSION, valueObjs[0].getValue());
        setValue(MIB_MINOR_VERSION, valueObjs[1].getValue());   
        // The flag is raised only after both values are stored; if the SNMP request throws, it
        // stays unset and the next getter call retries the load.
        m_snmpValuesLoaded = true;
    }

    /**
     * Check if this user is an appliance admin 
     */
    public boolean isUserApplianceAdmin() {
        // The answer depends on whether this connection may read a server OID. Once determined it
        // is served from the cache, and unexpected probe failures reach the caller as
        // RuntimeException.
        Object value;

        try {
            if(!m_userLevelDetermined || (value=getValue(IS_USER_APPLIANCE_ADMIN))==null){
                determineUserLevel();
                return getBooleanValue(IS_USER_APPLIANCE_ADMIN).booleanValue();
            }
            else
               return ((Boolean)value).booleanValue();
        }catch (Exception ex) {
            
            throw new RuntimeException(ex);
        }   

    }    
    
    /*
     * determineUserLevel
     * 
     * @throws Exception
     */
    private void determineUserLevel() throws Exception {
        Object oidNames[] = new Object[] {
      	      "valtarex.ds.dsManagement.dsServer.dsFileCreationStatus.0" };
        
        // A successful probe caches TRUE and an ExceptionAsmpRequestFailed caches FALSE; any
        // other exception caches nothing and propagates to the caller.
        // The level is marked as determined only once the probe has given an answer.
        try{
            getSnmpValues(oidNames);
        }catch(ExceptionAsmpRequestFailed e){
            setValue(IS_USER_APPLIANCE_ADMIN, Boolean.FALSE);
            m_userLevelDetermined = true;
            return;
        }         
        setValue(IS_USER_APPLIANCE_ADMIN, Boolean.TRUE);    
        m_userLevelDetermined = true;
      
    }

    public String getMacAddress() {       
        // Delegates to AvrAsmpHelper's static lookup, which returns null rather than throwing when
        // the read fails or no ethernet interface is found.
        return AvrAsmpHelper.getMacAddress(m_acAsmpConnection);
    }

	public int mapToApplicationAccessLevel(int applianceAccessLevel) {
		return 0;
	}

    public UserAccessLevel getUserAccessLevel(int nIndex) throws Exception {
        return null;
    }

    public Port[] loadPortTable() throws Exception {
        return null;
    }
    
    /**
     * Returns <code>true</code> if the appliance supports Security Lockout feature. 
     * @return <code>true</code> if the appliance supports Security Lockout feature; 
     * <code>false</code> otherwise. 
     */
    public boolean isSecurityLockoutSupported(){
        // Both MIB versions must be at least 1. Version 1.1 gives true, 0.5 gives false without
        // reading the minor version, and 2.0 gives false because the minor version is checked
        // whatever the major is. Either getter may throw RuntimeException if the versions cannot
        // be loaded.
        boolean result = true;
        int nMinorVersion = 0;
        
        
        if(getMibMajorVersion().intValue() <1){
            result = false;
        }
        else {
            nMinorVersion = getMibMinorVersion().intValue();
            if(nMinorVersion <1){
                result = false;
            }
        }
        
        return result;
    }
    
    public int getSecurityLockoutDuration() throws Exception {
    	
    	return 0;
    }
    
    public void setSecurityLockoutDuration(int nDuration) throws Exception {
    } 	
    	 
    public void unlockUser(String userName) throws Exception {   	 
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
    
    public User newUser() throws ExceptionConstructorFailed {       
        return null;
    }
	   /**
     * Return system name of appliance.
     * @param useCache boolean. <code>false</code> to return the cached copy if present.
     * @return <code>String</code> containing system name, host name
     * @throws Exception
     */
    public String getSysName(boolean useCache) throws Exception{
        Object o = null;
        String sysName = null;        
  
        // With useCache false, a cached name is returned when present; with useCache true, the
        // cache is skipped. Any fresh SNMP read then overwrites the cached entry.
        if(!useCache){
            // try to retrieve sys name from cache
            o = getValue("SNMP_SYS_NAME");
            if(o!=null)
                return o.toString();
        }
        sysName = getStringSnmpAttribute("mib-2.system.sysName.0", AvrSnmpHelper.getInstance());
        setValue("SNMP_SYS_NAME", sysName);
             
        return sysName;
    }
    
    /**
     * Retrieves the LDAPSupport for the Appliance.
     */
	public LdapSupport getLdapSupport()
	{
		// Built on first request and reused afterwards; the support getters below follow the same
		// lazy pattern.
		if(m_ldapSupport == null){
			m_ldapSupport = new AvrLdapSupport(this);
		}
		return m_ldapSupport;
	}

    public RadiusSupport getRadiusSupport()
    {
        // Not supported
        return null;
    }

    public SSHSupport getSSHSupport()
    {
        // Not supported
         return null;
    }

	/**
	 * Retrieves local Auth Support for the Appliance.
	 */
	public AuthSupport getLocalAuthSupport()
	{
		if(m_localAuthSupport == null){
			m_localAuthSupport = new AvrLocalAuthSupport(this);
		}
		return m_localAuthSupport;		
	}
	
	public AuthSupport getNoAuthSupport() {
        if(m_noAuthSupport == null){
            m_noAuthSupport = new AvrNoAuthSupport(this);
        }
        return m_noAuthSupport;
			
	}
		
	
	/**
	 * Retrieves the SNMPSupport for the Appliance. 
	 */
	public SnmpSupport getSnmpSupport()
	{
		if(m_snmpSupport == null){
			m_snmpSupport = new AvrSnmpSupport(this);
		}
		return m_snmpSupport;
	}
	
	/**
	 * Retrieves virtual media support 
	 */
    public VirtualMediaSupport  getVirtualMediaSupport() { 
        if(m_vmSupport ==null)
            m_vmSupport = new VirtualMediaSupport(this);
        return m_vmSupport;
    }
	
	/**
	 * Gets the SNMPHelper for the Appliance.
	 * @return SnmpHelper implementation.
	 */
	public SnmpHelper getSnmpHelper()
	{
		// Returns the shared AvrSnmpHelper instance, the same helper that getSysName passes to
		// getStringSnmpAttribute.
		return AvrSnmpHelper.getInstance();
	}

}
