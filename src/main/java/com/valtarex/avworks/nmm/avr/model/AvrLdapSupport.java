/*
 * Maps the appliance's LDAP authentication settings between SNMP OIDs, cache keys and panel field
 * names, and derives license, priority and enabled state from them. The constructor registers a
 * short mapping set when the simple-options feature is present. Otherwise it registers a longer
 * set, adds branding-gated fields and fills the constants map. loadValues pulls the mapped values,
 * refreshes the license flag from the licensed-options table and caches enabled as priority > 0.
 * The no-argument getters read only that cache and throw while it is empty, so loadValues or the
 * boolean-argument variants must run first. applyValues turns the enabled flag back into a
 * priority before the base class applies the values.
 */
package com.valtarex.avworks.nmm.avr.model;

import com.valtarex.avworks.nmm.avr.AvrSnmpHelper;
import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.BadFieldValueException;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.model.ApplianceRequest;
import com.valtarex.avworks.nmm.common.model.BooleanToYesNo;
import com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;

/**
 * AVR Implementation of the LDAP support. 
 */
public class AvrLdapSupport extends DefaultFeatureSupport implements LdapSupport {

    /**
     * Context tag passed to every Trace call in this class.
     */
    public static final String TRACE_CONTEXT = "AVR LDAP support";

    // Default port and field length values
    private static int DEFAULT_LDAP_PORT_VALUE = 389;
    private static int DEFAULT_LDAPS_PORT_VALUE = 636;
    /**
     * Only reported through getMaxFieldLength; nothing in this class checks field lengths against
     * it.
     */
    private static int DEFAULT_MAX_LDAP_FIELD_LENGTH = 256;
    
    /**
     * Constructor, sets up LDAP support feature mapping.
     * 
     * @param appliance
     */
    public AvrLdapSupport(Appliance appliance) {
        super(appliance);
        AvrSnmpHelper.getInstance();

        // Every panel field name registered below starts with this prefix.
        String ampPrefix = "JPanelAuthSettings_";
        
        // The branch is chosen once per instance from the appliance's feature flags, so the mapped
        // fields do not follow later flag changes.
        if (isSimpleOptionsEnabled()) {
            // Each add call takes an OID, a cache key, a panel field name and an optional
            // converter. Row 2 of the authentication order table is the one getPriority(true)
            // reads.
            add(
                    "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2", 
                    "LDAP_METHOD_PRIORITY", 
                    ampPrefix+"auth_priority_field", 
                    null);
            // Converted through BooleanToYesNo, unlike the plain fields registered with a null
            // converter.
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapSchemaExtensions.0", 
                    "SCHEMA_EXTENSIONS", 
                    ampPrefix+"SchemaExtensions", 
                    new BooleanToYesNo(2, 1, false));
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapApplianceDomain.0", 
                    "LDAP_APP_DN", 
                    ampPrefix+"AppDomainName", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapSearchRootDomain.0", 
                    "LDAP_ROOT_DN", 
                    ampPrefix+"RootDomainName", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainer.0", 
                    "LDAP_GROUP_CONTAINER", 
                    ampPrefix+"Group_Container", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerDomain.0", 
                    "LDAP_GROUP_CONTAINER_DN", 
                    ampPrefix+"GroupContainerDomain", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0", 
                    "LDAP_ACCESS_CONTROL", 
                    ampPrefix+"AccessCtrlAttr", 
                    null);
        }
        else {
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapSearchDN.0", 
                    "LDAP_SEARCH_DN", 
                    ampPrefix+"Search_DN", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapSearchPasswd.0", 
                    "LDAP_SEARCH_PASSWORD", 
                    ampPrefix+"Search_Password", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapSearchBase.0", 
                    "LDAP_SEARCH_BASE", 
                    ampPrefix+"Search_Base", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapSearchUid.0", 
                    "LDAP_SEARCH_UID", 
                    ampPrefix+"UID_Mask", 
                    null);
            // Server table rows 1 and 2 hold the primary and secondary server. Both IP entries
            // share one panel field name, as do the two port entries and the two access entries.
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.1", 
                    "LDAP_PRI_SERVER_IP", 
                    ampPrefix+"IP_Address", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.1", 
                    "LDAP_PRI_SERVER_PORT", 
                    ampPrefix+"Port_ID", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.2", 
                    "LDAP_SEC_SERVER_IP", 
                    ampPrefix+"IP_Address", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2", 
                    "LDAP_SEC_SERVER_PORT", 
                    ampPrefix+"Port_ID", 
                    null);
            add(
            		"valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.1", 
                    "LDAP_PRI_SERVER_ACCESS", 
                    ampPrefix+"Access_Type", 
                    null);
            add(
            		"valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.2", 
                    "LDAP_SEC_SERVER_ACCESS", 
                    ampPrefix+"Access_Type", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeAppliance.0",
                    "LDAP_QUERY_MODE_APPLIANCE", 
                    ampPrefix+"Query_Mode_App", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeServer.0", 
                    "LDAP_QUERY_MODE_SERVER", 
                    ampPrefix+"Query_Mode_Server", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainer.0", 
                    "LDAP_GROUP_CONTAINER", 
                    ampPrefix+"Group_Container", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerMask.0", 
                    "LDAP_GROUP_MASK", 
                    ampPrefix+"Group_Container_Mask", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapTargetMask.0", 
                    "LDAP_TARGET_MASK", 
                    ampPrefix+"Target_Mask", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0", 
                    "LDAP_ACCESS_CONTROL", 
                    ampPrefix+"Access_Control_Attribute", 
                    null);
            add(
                    "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2", 
                    "LDAP_METHOD_PRIORITY", 
                    ampPrefix+"auth_priority_field", 
                    null);
            // These two fields are mapped only when the appliance reports the matching branding
            // feature; the simple branch maps schema extensions with no such check.
            if (isLdapForAuthOnlyBrandingEnabled()){
                add(
                        "valtarex.ds.dsManagement.dsLdap.dsLdapAuthenticateOnly.0",
                        "LDAP_FOR_AUTH_ONLY", 
                        ampPrefix+"LDAPAuthOnly", 
                        new BooleanToYesNo(2, 1, false));
            }
            if (isSchemaExtensionBrandingEnabled()) {
                add(
                        "valtarex.ds.dsManagement.dsLdap.dsLdapSchemaExtensions.0", 
                        "SCHEMA_EXTENSIONS", 
                        ampPrefix+"SchemaExtensions", 
                        new BooleanToYesNo(2, 1, false));
            }

            // Constant values

            m_constantsMap.put("DEFAULT_LDAP_PORT", new Integer(DEFAULT_LDAP_PORT_VALUE));
            // These constants are stored only in this non-simple branch, so with simple options
            // the constants map gets none of them.
            m_constantsMap.put("DEFAULT_LDAPS_PORT", new Integer(DEFAULT_LDAPS_PORT_VALUE));
            m_constantsMap.put("ACCESS_MODE_LDAP", new Integer(1));
            m_constantsMap.put("ACCESS_MODE_LDAPS", new Integer(2));
            m_constantsMap.put("QUERY_MODE_BASIC", new Integer(1));
            m_constantsMap.put("QUERY_MODE_ATTRIBUTE", new Integer(2));
            m_constantsMap.put("QUERY_MODE_GROUP", new Integer(3));
        }
    }

    /**
     * @see com.valtarex.avworks.nmm.common.model.DefaultFeatureSupport#loadValues()
     */
    public void loadValues() throws ExceptionAsmpRequestFailed, Exception {
        // When the feature is missing, nothing is cached, and the later no-argument getters throw.
        if (m_appliance.isFeatureSupported("LDAPAuthenticationSupport")) {
            super.loadValues(); // Load the standard values
            // The license flag must be cached before getPriority() runs. With no cached priority,
            // getPriority() calls getIsLicensed(), which throws if the flag is missing.
            getIsLicensed(true); // "Pull" the licensing flag
            // Example: a cached priority of 0 stores false, and a priority of 3 stores true.
            m_appliance.setValue("LDAP_METHOD_IS_ENABLED", new Boolean(
                    getPriority() > 0));
        } else {
            Trace.logError(TRACE_CONTEXT,
                    "loadValues called while LDAP support is not available.");
        }
    }

    /**
     * Cache-only read; it throws a RuntimeException until getIsLicensed(true) or loadValues has
     * stored the flag.
     */
    public boolean getIsLicensed() {
        Object value = m_appliance.getValue("LDAP_AUTH_LICENSED");
        if (value == null) {
            throw new RuntimeException(
                    "Call to getCachedIsLicensed() before cached values loaded.");
        }
        return ((Boolean) value).booleanValue();
    }

    public int getPriority() {
        Object value = m_appliance.getValue("LDAP_METHOD_PRIORITY");
        // With no cached priority, an unlicensed appliance reads as priority 0, while a licensed
        // one throws. A missing license flag also throws, through getIsLicensed().
        if (value == null) {
            if (getIsLicensed()) {
                throw new RuntimeException(
                        "Call to getCachedPriority() before cached values loaded.");
            }
            return 0;
        }
        return ((Integer) value).intValue();
    }

    public boolean getIsLicensed(boolean betterBeFresh)
            throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
            ExceptionRequestFailed, Exception {
        // When betterBeFresh is false, a cached flag is returned if present; a cache miss falls
        // through to the SNMP pull below.
        if (!betterBeFresh) {
            // return cached value
            Object value = m_appliance.getValue("LDAP_AUTH_LICENSED");
            if (value != null) {
                return ((Boolean) value).booleanValue();
            }
        }

        boolean isLicensed = false;
        // When the feature is missing, the method logs an error and stores false, so later cache
        // reads also see false.
        if (m_appliance.isFeatureSupported("LDAPAuthenticationSupport")) {
            // pull the value, new snmp licensed options table
            Object[] mibOids = {
                "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableIndex",
                "valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus" };

            InterfaceValueObject[][] values = m_appliance
                    .getSnmpTableValues(mibOids);
            Trace.logInfo(TRACE_CONTEXT,
                    "Retrieved Licensed Options, number of options = "
                            + values.length);

            // Every row is scanned, and only rows whose index column equals 1 matter. Such a row
            // sets the result to true exactly when its status column equals 2. If several rows
            // match, the last one wins, and with no match the result stays false.
            for (int i = 0; i < values.length; i++) {
                // looking for the license option index matching the LDAP option
                if (((Integer) values[i][0].getValue()).intValue() == 1) {
                    isLicensed = (((Integer) values[i][1].getValue())
                            .intValue() == 2);
                }
            }
        } else {
            Trace.logError(TRACE_CONTEXT,
                    "isLicensed called while LDAP or licensing support is not available.");
        }
        // The result is cached on every pull, including the unsupported case.
        m_appliance.setValue("LDAP_AUTH_LICENSED", new Boolean(isLicensed));
        return isLicensed;
    }

    public int getPriority(boolean betterBeFresh)
            throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
            Exception {
        // An unsupported appliance gets 0, and the cache is left untouched.
        if (!m_appliance.isFeatureSupported("LDAPAuthenticationSupport")) {
            Trace.logError(TRACE_CONTEXT,
                    "getPriority called while LDAP support is not available.");
            return 0;
        }
        if (!betterBeFresh) {
            // return cached value
            Object value = m_appliance.getValue("LDAP_METHOD_PRIORITY");
            if (value != null) {
                return ((Integer) value).intValue();
            }
        }
        Object[] mibOids = { "valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2" };
        InterfaceValueObject[] values = m_appliance.getSnmpValues(mibOids);
        // The raw value object is cached, and getPriority() later casts it to Integer. The return
        // value comes from getInteger.
        m_appliance.setValue("LDAP_METHOD_PRIORITY", values[0].getValue());
        return values[0].getInteger();
    }

    /**
     * Only the cached value changes; nothing here contacts the appliance.
     */
    public void setPriority(int priority) {
        m_appliance.setValue("LDAP_METHOD_PRIORITY", new Integer(priority));
    }

    public void setIsEnabled(boolean enabled) {
        m_appliance.setValue("LDAP_METHOD_IS_ENABLED", new Boolean(enabled));
    }

    /**
     * Is LDAP only for authentication
     * 
     * @param betterBeFresh
     *            Perform a "live" pull if true
     * 
     * @return boolean LDAP only for authentication
     * @throws ExceptionAsmpRequestFailed
     * @throws ExceptionRequestFailed
     * @throws ExceptionInvalidArgument
     * @throws Exception
     */
    public boolean isLdapForAuthOnly(boolean betterBeFresh)
            throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
            ExceptionRequestFailed, Exception {

        // Both the LDAP feature and the auth-only branding feature must be present. Otherwise the
        // method returns false after an info log.
        if (m_appliance.isFeatureSupported("LDAPAuthenticationSupport") && this.isLdapForAuthOnlyBrandingEnabled()) {
            if (!betterBeFresh) {
                // return cached value
                Object value = m_appliance
                        .getValue("LDAP_FOR_AUTH_ONLY");
                if (value != null) {
                    return ((Boolean) value)
                            .booleanValue();
                }
            }
            // A cache miss or a fresh request reads the value through loadValue, using the mapping
            // the constructor registered.
            return ((Boolean) loadValue("LDAP_FOR_AUTH_ONLY")).booleanValue();
        }
        Trace.logInfo(TRACE_CONTEXT, "isLdapForAuthOnly called while LDAP "
                + "support is not available.");
        return false;
    }
    
    public boolean applyValues(ApplianceRequest request) 
            throws BadFieldValueException, Exception {
        
        // An init of the value would be cleaner, but we don't have access to 
        // the "current" state at the time the AuthSettings values are populated
        if (getPriority() == 0 && getIsEnabled()) {
            // Both reads use the cache, so values must already be loaded. If enabled with priority
            // 0, the priority becomes 1 (0, enabled → 1). If disabled, it becomes 0 whatever it
            // was (3, disabled → 0). If enabled with a nonzero priority, it is kept.
            m_appliance.setAmpValue("LDAP_METHOD_PRIORITY", new Integer(1));
        }
        else if (!getIsEnabled()) {
            m_appliance.setAmpValue("LDAP_METHOD_PRIORITY", new Integer(0));
        }
        
        // Special case, we get an empty string if the port is blank, we need the
        // zero value so that it can be applied to the SNMP int value
        Object value =  m_appliance.getAmpValue("LDAP_SEC_SERVER_PORT");
        // A null value is left alone; only a zero-length string is replaced.
        if (null != value && value.toString().length() == 0) {
            m_appliance.setAmpValue("LDAP_SEC_SERVER_PORT", "0");
        }
        
        // The base class runs after the priority and port adjustments above, so it sees the
        // adjusted values.
        return super.applyValues(request);
    }

    public int getDefaultLdapPort() {
        return DEFAULT_LDAP_PORT_VALUE;
    }

    /**
     * Fixed at 256 for every appliance; the same holds for the two port getters, 389 and 636.
     */
    public int getMaxFieldLength() {
        return DEFAULT_MAX_LDAP_FIELD_LENGTH;
    }

    public int getDefaultLdapsPort() {
        return DEFAULT_LDAPS_PORT_VALUE;
    }

    /**
     * Is the LDAP authentication enabled
     * 
     * @param betterBeFresh
     *            Perform a "live" pull if true
     * @return boolean, the LDAP authentication enabled
     * @throws ExceptionSnmpRequestFailed
     * @throws ExceptionAsmpRequestFailed
     * @throws Exception
     */
    public boolean getIsEnabled(boolean betterBeFresh)
            throws ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
            Exception {
        // The cache is bypassed only when betterBeFresh is true.
        if (!betterBeFresh) {
            // return cached value
            Object value = m_appliance.getValue("LDAP_METHOD_IS_ENABLED");
            if (value != null) {
                return ((Boolean) value).booleanValue();
            }
        }

        // derive the enabled flag from the priority
        int priority = getPriority(betterBeFresh);
        // The freshness flag is passed on, so a fresh call also reads the priority over SNMP. An
        // unsupported appliance gets priority 0 from getPriority and therefore false.
        Boolean enabled = new Boolean(priority > 0);
        m_appliance.setValue("LDAP_METHOD_IS_ENABLED", enabled);

        return enabled.booleanValue();
    }


    /**
     * Cache-only read; it throws until loadValues, getIsEnabled(boolean) or setIsEnabled has
     * stored a value.
     */
    public boolean getIsEnabled() {
        Object value = m_appliance.getValue("LDAP_METHOD_IS_ENABLED");
        if (value == null) {
            throw new RuntimeException(
                    "Call to getIsEnabled() before cached values loaded.");
        }
        return ((Boolean) value).booleanValue();
    }
    
    /**
     * This method and the two below are direct feature-flag queries on the appliance. The
     * constructor uses them to decide which fields to map.
     */
    public boolean isLdapForAuthOnlyBrandingEnabled() {
        return m_appliance.isFeatureSupported("LDAPAuthenticationOnly");
    }
    
    public boolean isSchemaExtensionBrandingEnabled() {
        return m_appliance.isFeatureSupported("LDAPSchemaExtensions");
    }
    
    public boolean isSimpleOptionsEnabled() {
        return m_appliance.isFeatureSupported("LDAPSimpleOptions");
    }
}
