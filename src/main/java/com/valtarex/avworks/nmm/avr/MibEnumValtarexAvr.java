/*
 * Builds, once when the class loads, a fixed lookup table that pairs the numeric enumeration
 * values of management MIB objects with localized display text read from a resource bundle. Static
 * initialization runs top to bottom. It first obtains the resource manager, then fills four
 * one-element argument arrays with branded product names, and then builds the table itself. Each
 * row either reads its string directly or goes through getResourceString, which substitutes a
 * branded name into a pattern. getResourceString is also public, so other code can format strings
 * from the same bundle and get the same empty-string fallback on failure. Nothing is recomputed
 * after loading; the table, the arrays and the bundle handle are shared static state.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * Class providing display strings for the enumerated values of the Valtarex AVR MIB objects.
 * See MibEnumObject class descriptor for a formatting definition.
 */
public final class MibEnumValtarexAvr {

    /**
     * Public constant holding the class's simple name as a string.
     */
    public static final String CNAME = "MibEnumValtarexAvr";

    /**
     * Shared bundle handle used both by the table rows and by getResourceString. It must be
     * declared before m_aEnumObjects because static fields initialize in textual order. If the
     * table came first, its direct res.getString calls would dereference a null reference, and its
     * getResourceString calls would take the null branch and yield empty strings.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    /**
     * Each of these arrays is a MessageFormat argument list whose single element, at index 0,
     * fills the {0} placeholder of a pattern. They are filled when the class loads, before the
     * table below reads them. Rows store the already formatted strings, so changing these arrays
     * afterward does not alter any row. APPLIANCE feeds value 3 of both access-level groups.
     */
    private static Object[] APPLIANCE = { AVWorksBranding.getApplianceName (true)};
    /**
     * Argument list for authentication-method value 1 and for trap-index value 22.
     */
    private static Object[] SERVER = { AVWorksBranding.getServerName(true)};
    /**
     * Argument list for trap-index values 23, 24 and 25.
     */
    private static Object[] CASCADE_SW = { AVWorksBranding.getCascadeSwitchName(true)};
    /**
     * Argument list for trap-index values 20 and 21, whose resource keys mention RIP.
     */
    private static Object[] RIP = { AVWorksBranding.getDsrIqName(true)};
    
    /**
     * The rows are laid out so that each row naming a dotted MIB object path is followed by
     * null-name rows carrying further values for that path, each value with its own display text.
     * Within a group, values run upward from 1, except that 9999 is used for the not-applicable
     * port type. The same text key is reused across groups, for example the Disabled and Enabled
     * pair. Rows that embed a branded name go through getResourceString; the rest call
     * res.getString directly, so only the former get MessageFormat quote and brace processing. The
     * final modifier fixes only the array reference; its elements can still be replaced.
     */
    final static MibEnumObject[] m_aEnumObjects = {
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsReboot",1,res.getString("MibEnumValtarexAvr_ENUM_No_Action")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Reboot")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsLanSpeed",1,res.getString("MibEnumValtarexAvr_ENUM_Auto_detect")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_10_Mbps_half_duplex")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_10_Mbps_full_duplex")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_100_Mbps_half_duplex")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_100_Mbps_full_duplex")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsBootpControl",1,res.getString("MibEnumValtarexAvr_ENUM_Disabled")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Enabled")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableIndex",1,res.getString("MibEnumValtarexAvr_ENUM_DES")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_3DES")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_128_Bit_RC4_Like_")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsEncryptionTable.dsEncryptionTableEntry.dsEncryptionTableControl",1,res.getString("MibEnumValtarexAvr_ENUM_Disabled")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Enabled")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsAuthenticationMethod",1,getResourceString("MibEnumValtarexAvr_ENUM_Use_a_DS_Server0", SERVER)),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Use_the_local_USER")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsLanguage",1,res.getString("MibEnumValtarexAvr_ENUM_English")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_French")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_German")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_Italian")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_Spanish")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_ENUM_Dutch")),
        new MibEnumObject(null,7,res.getString("MibEnumValtarexAvr_ENUM_Japanese")),
        new MibEnumObject(null,8,res.getString("MibEnumValtarexAvr_ENUM_Danish")),
        new MibEnumObject(null,9,res.getString("MibEnumValtarexAvr_ENUM_Portuguese")),
        new MibEnumObject("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableAccessLevel",1,res.getString("MibEnumValtarexAvr_ENUM_User")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Administrator")),
        new MibEnumObject(null,3,getResourceString("MibEnumValtarexAvr_ENUM_Appliance0", APPLIANCE)),
        new MibEnumObject("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableLockStatus",1,res.getString("MibEnumValtarexAvr_ENUM_Locked")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Unlocked")),
        new MibEnumObject("valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl",1,res.getString("MibEnumValtarexAvr_ENUM_No_Action")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Add_User")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_Modify_User")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_Delete_User")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_Clear_User_Access")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_ENUM_Set_User_Access")),
        new MibEnumObject(null,7,res.getString("MibEnumValtarexAvr_ENUM_User_Unlocked")),
        new MibEnumObject("valtarex.ds.dsManagement.dsUser.dsUserAccessLevel",1,res.getString("MibEnumValtarexAvr_ENUM_User")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Administrator")),
        new MibEnumObject(null,3,getResourceString("MibEnumValtarexAvr_ENUM_Appliance0", APPLIANCE)),
        new MibEnumObject("valtarex.ds.dsManagement.dsSnmp.dsSnmpControl",1,res.getString("MibEnumValtarexAvr_ENUM_Disabled")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Enabled")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType",1,res.getString("MibEnumValtarexAvr_ENUM_PS2")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Sun")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_USB")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_C2T")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_CHAINING")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_ENUM_CMC")),
        new MibEnumObject(null,7,res.getString("MibEnumValtarexAvr_ENUM_SRL")),
        new MibEnumObject(null,8,res.getString("MibEnumValtarexAvr_ENUM_UCO")),
        new MibEnumObject(null,9999,res.getString("MibEnumValtarexAvr_ENUM_Not_Applicable")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus",1,res.getString("MibEnumValtarexAvr_ENUM_Not_Applicable")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Offline")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_Online")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeControl",1,res.getString("MibEnumValtarexAvr_ENUM_No_Action")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Upgrade")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus",1,res.getString("MibEnumValtarexAvr_ENUM_Ready")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_In_Progress")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_Succeeded")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_Failed")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipVendor",1,res.getString("MibEnumValtarexAvr_Valtarex")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_Dell")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ibm")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_hp")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_blackbox")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_fsc")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradable",1,res.getString("MibEnumValtarexAvr_ENUM_No")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Yes")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout",1,res.getString("MibEnumValtarexAvr_ENUM_Not_Applicable")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_US")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_US_UNIX")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_French")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_Danish")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_ENUM_German")),
        new MibEnumObject(null,7,res.getString("MibEnumValtarexAvr_ENUM_Italian")),
        new MibEnumObject(null,8,res.getString("MibEnumValtarexAvr_ENUM_Dutch")),
        new MibEnumObject(null,9,res.getString("MibEnumValtarexAvr_ENUM_Norweigian")),
        new MibEnumObject(null,10,res.getString("MibEnumValtarexAvr_ENUM_Portuguese")),
        new MibEnumObject(null,11,res.getString("MibEnumValtarexAvr_ENUM_Spanish")),
        new MibEnumObject(null,12,res.getString("MibEnumValtarexAvr_ENUM_Swedish_Finnish")),
        new MibEnumObject(null,13,res.getString("MibEnumValtarexAvr_ENUM_Swiss_French")),
        new MibEnumObject(null,14,res.getString("MibEnumValtarexAvr_ENUM_Swiss_German")),
        new MibEnumObject(null,15,res.getString("MibEnumValtarexAvr_ENUM_UK")),
        new MibEnumObject(null,16,res.getString("MibEnumValtarexAvr_ENUM_Korean")),
        new MibEnumObject(null,17,res.getString("MibEnumValtarexAvr_ENUM_Taiwanese")),
        new MibEnumObject(null,18,res.getString("MibEnumValtarexAvr_ENUM_Japanese")),
        new MibEnumObject(null,19,res.getString("MibEnumValtarexAvr_ENUM_French_Canadian")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex",1,res.getString("MibEnumValtarexAvr_ENUM_PS2")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Sun")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_USB")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_C2T")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_CHAINING")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_ENUM_CMC")),
        new MibEnumObject(null,7,res.getString("MibEnumValtarexAvr_ENUM_SRL")),
        new MibEnumObject(null,8,res.getString("MibEnumValtarexAvr_ENUM_UCO")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl",1,res.getString("MibEnumValtarexAvr_ENUM_No_Action")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Upgrade")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus",1,res.getString("MibEnumValtarexAvr_ENUM_Ready")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_In_Progress")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_Succeeded")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_Failed")),
        new MibEnumObject("valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableIndex",1,res.getString("MibEnumValtarexAvr_ENUM_Cold_Start")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Warm_Start")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_Link_Down")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_Link_Up")),
        new MibEnumObject(null,5,res.getString("MibEnumValtarexAvr_ENUM_SNMP_Authentication")),
        new MibEnumObject(null,6,res.getString("MibEnumValtarexAvr_ENUM_User_Authentication")),
        new MibEnumObject(null,7,res.getString("MibEnumValtarexAvr_ENUM_User_Logged_In")),
        new MibEnumObject(null,8,res.getString("MibEnumValtarexAvr_ENUM_User_Logged_Out")),
        new MibEnumObject(null,9,res.getString("MibEnumValtarexAvr_ENUM_Video_Session_Started")),
        new MibEnumObject(null,10,res.getString("MibEnumValtarexAvr_ENUM_Video_Session_Stopped")),
        new MibEnumObject(null,11,res.getString("MibEnumValtarexAvr_ENUM_Video_Session")),
        new MibEnumObject(null,12,res.getString("MibEnumValtarexAvr_ENUM_Local_Port_Viewing")),
        new MibEnumObject(null,13,res.getString("MibEnumValtarexAvr_ENUM_Local_Port_Viewing1")),
        new MibEnumObject(null,14,res.getString("MibEnumValtarexAvr_ENUM_User_Added")),
        new MibEnumObject(null,15,res.getString("MibEnumValtarexAvr_ENUM_User_Deleted")),
        new MibEnumObject(null,16,res.getString("MibEnumValtarexAvr_ENUM_User_Modified")),
        new MibEnumObject(null,17,res.getString("MibEnumValtarexAvr_ENUM_Reboot_Started")),
        new MibEnumObject(null,18,res.getString("MibEnumValtarexAvr_ENUM_Image_Upgrade_Started")),
        new MibEnumObject(null,19,res.getString("MibEnumValtarexAvr_ENUM_Image_Upgrade_Results")),
        new MibEnumObject(null,20,getResourceString("MibEnumValtarexAvr_ENUM_A_RIP0_has_been", RIP)),
        new MibEnumObject(null,21,getResourceString("MibEnumValtarexAvr_ENUM_A_RIP0_has_been_Removed", RIP)),
        new MibEnumObject(null,22, getResourceString("MibEnumValtarexAvr_ENUM_Server_Name0_has", SERVER)),
        new MibEnumObject(null,23,getResourceString("MibEnumValtarexAvr_ENUM_A_Cascade_Switch0_has", CASCADE_SW)),
        new MibEnumObject(null,24,getResourceString("MibEnumValtarexAvr_ENUM_A_Cascade_Switch0_has1", CASCADE_SW)),
        new MibEnumObject(null,25,getResourceString("MibEnumValtarexAvr_ENUM_A_Cascade_Switch0_Name", CASCADE_SW)),
        new MibEnumObject(null,26,res.getString("MibEnumValtarexAvr_ENUM_Configuration_File")),
        new MibEnumObject(null,27,res.getString("MibEnumValtarexAvr_ENUM_User_Database_File")),
        new MibEnumObject(null,28,res.getString("MibEnumValtarexAvr_ENUM_Invalid_Hookup")),
        new MibEnumObject(null,29,res.getString("MibEnumValtarexAvr_ENUM_Subsystem_Upgrade")),
        new MibEnumObject(null,30,res.getString("MibEnumValtarexAvr_ENUM_Subsystem_Restart")),
        new MibEnumObject(null,31,res.getString("MibEnumValtarexAvr_ENUM_Firmware")),
        new MibEnumObject(null,32,res.getString("MibEnumValtarexAvr_ENUM_Non_Volatile_Memory")),
        new MibEnumObject(null,33,res.getString("MibEnumValtarexAvr_ENUM_Watchdog_Reset")),
        new MibEnumObject(null,34,res.getString("MibEnumValtarexAvr_ENUM_Diagnostic_Condition")),
        new MibEnumObject(null,35,res.getString("MibEnumValtarexAvr_ENUM_Subsystem_Upgrade1")),
        new MibEnumObject(null,36,res.getString("MibEnumValtarexAvr_ENUM_Warning_Condition")),
        new MibEnumObject(null,37,res.getString("MibEnumValtarexAvr_ENUM_Urgent_Condition")),
        new MibEnumObject(null,38,res.getString("MibEnumValtarexAvr_ENUM_User_Locked")),
        new MibEnumObject(null,39,res.getString("MibEnumValtarexAvr_ENUM_User_Unlocked")),
        new MibEnumObject("valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl",1,res.getString("MibEnumValtarexAvr_ENUM_Disabled")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Enabled")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeControl",1,res.getString("MibEnumValtarexAvr_ENUM_No_Action")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Upgrade")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeStatus",1,res.getString("MibEnumValtarexAvr_ENUM_Ready")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_In_Progress")),
        new MibEnumObject(null,3,res.getString("MibEnumValtarexAvr_ENUM_Succeeded")),
        new MibEnumObject(null,4,res.getString("MibEnumValtarexAvr_ENUM_Failed")),
        new MibEnumObject("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableControl",1,res.getString("MibEnumValtarexAvr_ENUM_No_Action")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Terminate")),
        new MibEnumObject("valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired",1,res.getString("MibEnumValtarexAvr_ENUM_No")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Yes")),
        new MibEnumObject("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableSwitchDetected",1,res.getString("MibEnumValtarexAvr_ENUM_No")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Yes")),
        new MibEnumObject("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus",1,res.getString("MibEnumValtarexAvr_No")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_Yes")),
        new MibEnumObject("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableIndex",1,res.getString("MibEnumValtarexAvr_ENUM_Local")),
        new MibEnumObject(null,2,res.getString("MibEnumValtarexAvr_ENUM_Ldap"))
    };

    /**
     * Returns a resource string
     * @param key the resource key for the required string
     * @param args Object arguments to be used to format the resource string
     * @return the resource string
     */
    public static String getResourceString(String key, Object[] args) {
        // This empty default is what callers receive when the bundle is null or the key is
        // missing. A table row built through this method therefore shows blank text instead of
        // stopping class loading.
        String retVal = "";

        // Guards against res being null, as it would be if this method ran before the field's
        // initializer; res is a non-final static, so its value depends on initialization order.
        if (res != null) {
            try {
                // The lookup comes first and its result is used as the pattern. If it throws
                // MissingResourceException, the format step below is skipped and retVal stays
                // empty.
                retVal = res.getString(key);
                // With null args, the pattern is returned unchanged, braces and apostrophes
                // included. With an array, MessageFormat replaces {0} with args[0]. A placeholder
                // with no matching element, such as {1} with a one-element array, is left in the
                // text as written.
                if (args != null) {
                    // MessageFormat treats a single quote as an escape. A pattern such as it's {0}
                    // would become its {0}, losing the apostrophe and leaving the placeholder
                    // unsubstituted inside the quoted span. Resource text fed through here needs a
                    // doubled quote ('') for a literal apostrophe, unlike text read by plain
                    // res.getString.
                    retVal = MessageFormat.format(retVal, args);
                }
            } catch (MissingResourceException r) {
                // The failure is logged rather than rethrown, so a missing key in one branded row
                // leaves that row blank instead of aborting the static initializer that builds the
                // whole table. Only this exception type is caught; an IllegalArgumentException
                // from a malformed pattern at the format step still propagates to the caller.
                Trace.logError("MibEnumValtarexDs:getResourceString",
                    "Resource string for key: "
                        + key
                        + " not found in the ResourceBundle: "
                        + res
                        + ".");
            }
        } else {
            // Reached only when res is null; no lookup is tried and the empty default is returned.
            Trace.logError(
                "MibEnumValtarexDs:getResourceString",
                "The ResourceBundle is null.");
        }
        // Returns the formatted string, the unformatted pattern when args is null, or the empty
        // string when the bundle is null or the key is missing.
        return retVal;
    }
}
