/*
 * Builds, once when the class initializes, a static lookup table that pairs dotted MIB object
 * paths under the equinox.ccm tree with integer enumeration values and their display labels. Most
 * labels come from the com.valtarex.avworks.nmm.cps.Res bundle through a ResourceManager. Every
 * member is static, and the static initializers run top to bottom: first the manager, then the
 * branding argument arrays, then the flow-control and power-signal label constants, then the
 * table, which reads all of them. getResourceString looks up a label and, when it is given
 * arguments, fills its MessageFormat placeholders. The table calls it for the rows that carry the
 * appliance name, and outside callers can use it too because it is public.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.MibEnumObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.util.ResourceManager;

import java.text.MessageFormat;
import java.util.MissingResourceException;

/**
 * MibEnumValtarexCps contains MIB enumeration lists.
 */

public final class MibEnumValtarexCps
{
    /**
     * Shared by every initializer below and by getResourceString, so it must keep its place ahead
     * of them. Java rejects an initializer that reads a static field by its simple name before
     * that field's declaration, so moving this line lower would stop the class compiling. The
     * field is neither private nor final, so code in the same package can replace it.
     * getResourceString checks it for null on each call, but the table rows that call
     * resourceManager.getString directly have no such check.
     */
    static ResourceManager resourceManager = ResourceManager.getManager("com.valtarex.avworks.nmm.cps.Res");
    /**
     * Holds the appliance name as a one-element argument array, so a MessageFormat pattern's {0}
     * placeholder receives it. The name is read once, during class initialization, from
     * AVWorksBranding.getApplianceName(true). It is passed to getResourceString for the value-3
     * row of both access-level groups, and that formatted text is fixed into the table from then
     * on.
     */
    private static Object[] applianceNameArgs = { AVWorksBranding.getApplianceName(true) };
    /**
     * Holds the server name in the same one-element form as applianceNameArgs, read once at class
     * initialization from AVWorksBranding.getServerName(true). It is private, and it is shaped to
     * be passed as the args parameter of getResourceString, where it would fill a {0} placeholder.
     */
    private static Object[] serverNameArgs = { AVWorksBranding.getServerName(true) };

    // Static flow control values
    public final static String flowNone = resourceManager.getString("MibEnumValtarexCps_ENUM_flow_none");
    /**
     * Label for value 2 of the port flow-control group. The table row uses this same String object
     * rather than a second lookup, so code that compares a row's label with this constant sees the
     * same instance. Like every constant here it is resolved once when the class loads, so a later
     * change of locale does not alter it.
     */
    public final static String flowXonXoff = resourceManager.getString("MibEnumValtarexCps_ENUM_flow_xonxoff");
    /**
     * Label for value 3 of the port flow-control group. It is declared above the table on purpose:
     * the table refers to it by simple name, and Java would reject that reference if the
     * declaration came after the table.
     */
    public final static String flowRtsCts = resourceManager.getString("MibEnumValtarexCps_ENUM_flow_rtscts");
    /**
     * Label for value 4, the last value of the port flow-control group. The group runs 1 to 4, in
     * the order flowNone, flowXonXoff, flowRtsCts, flowDtrDcd, matching the order of these
     * declarations.
     */
    public final static String flowDtrDcd = resourceManager.getString("MibEnumValtarexCps_ENUM_flow_dtrdcd");
    // Static power control values
    public final static String powerNone = resourceManager.getString("MibEnumValtarexCps_ENUM_power_none");
    /**
     * Label for value 2 of the port power-signal group. The power constants occupy values 1 to 7
     * in declaration order: powerNone is 1, powerCtsHi 2, powerCtsLo 3, powerDcdHi 4, powerDcdLo
     * 5, powerDsrHi 6 and powerDsrLo 7. To change a label, edit the resource key or this field,
     * not the table row, because the row reads the field.
     */
    public final static String powerCtsHi = resourceManager.getString("MibEnumValtarexCps_ENUM_power_ctshi");
    /**
     * Label for value 3 of the power-signal group. It is public and final, so other classes can
     * read the resolved text directly without searching mibEnumObjects.
     */
    public final static String powerCtsLo = resourceManager.getString("MibEnumValtarexCps_ENUM_power_ctslo");
    /**
     * Label for value 4 of the power-signal group. It is resolved from the bundle during class
     * initialization, before the table is built.
     */
    public final static String powerDcdHi = resourceManager.getString("MibEnumValtarexCps_ENUM_power_dcdhi");
    /**
     * Label for value 5 of the power-signal group. Its value pairs with the Hi variant at 4, in
     * the same way that 2 and 3 pair, and 6 and 7 pair.
     */
    public final static String powerDcdLo = resourceManager.getString("MibEnumValtarexCps_ENUM_power_dcdlo");
    /**
     * Label for value 6 of the power-signal group. It is read through resourceManager.getString
     * without the catch in getResourceString, so any exception from a missing key surfaces while
     * the class initializes.
     */
    public final static String powerDsrHi = resourceManager.getString("MibEnumValtarexCps_ENUM_power_dsrhi");
    /**
     * Label for value 7, the highest value in the power-signal group. Adding a further power value
     * means adding a constant here and a matching row in the table after the powerDsrLo row.
     */
    public final static String powerDsrLo = resourceManager.getString("MibEnumValtarexCps_ENUM_power_dsrlo");

    /**
     * Rows come in groups, and order matters. A row with a full dotted path opens a group, and the
     * rows after it with a null path continue it until the next non-null path. The values are not
     * always contiguous. Baud rates use literal numeral labels for values 1 to 21. Data bits start
     * at 3. The authentication index uses 1, 2 and 4. The trap index runs 1 to 37, then 39 to 58.
     * Each of the four NFS failure groups uses the same keys for 1 to 99, 101 to 132 and 9999. The
     * session interface group holds port names 1 to 48, then 9999 and 0, with 0 labelled by a
     * fixed literal.
     */
    static final MibEnumObject [] mibEnumObjects = 
    {
    
    // ccmReboot
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmReboot", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_No_Action")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Reboot")),
    // ccmLanSpeed
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmLanSpeed", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Auto_detect")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_10_Mbps_half_duplex")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_10_Mbps_full_duplex")),
    new MibEnumObject(null, 4, resourceManager
            .getString("MibEnumValtarexCps_ENUM_100_Mbps_half_duplex")),
    new MibEnumObject(null, 5, resourceManager
            .getString("MibEnumValtarexCps_ENUM_100_Mbps_full_duplex")),
    new MibEnumObject(null, 6, resourceManager
            .getString("MibEnumValtarexCps_ENUM_1_Gbps_full_duplex")),

    // ccmBootpControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmBootpControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),
    // ccmDhcpControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmDhcpControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),
    // ccmEncryptionTableControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmEncryptionTable.ccmEncryptionTableEntry.ccmEncryptionTableControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),
    // ccmAuthenticationTableIndex
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableIndex", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Local")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Radius")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_LDAP")),
    // ccmImageTableUpgradeControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_No_Action")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_TftpUpgrade")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_AsmpUpgrade")),
    // ccmImageTableUpgradeStatus
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeStatus", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Ready")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_In_Progress")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_Succeeded")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_Failed")),
    // ccmCLITerminalType
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmCLITerminalType", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_None")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_ascii")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_vt52")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_vt100")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_vt102")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_vt220")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_vt320")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_ibm3151")),
    new MibEnumObject(null, 9, resourceManager.getString("MibEnumValtarexCps_ENUM_ibm5250")),
    new MibEnumObject(null, 10, resourceManager.getString("MibEnumValtarexCps_ENUM_wyse50")),
    // ccmCLIConnectControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmCLIConnectControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),
    // ccmPPPControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmPPPControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),
    // ccmFileCreationFailReason
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmFileCreationFailReason", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_create_reason1")),
    new MibEnumObject(null, 2, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_create_reason2")),
    new MibEnumObject(null, 3, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_create_reason3")),
    new MibEnumObject(null, 4, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_create_reason4")),
    new MibEnumObject(null, 5, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_create_reason5")),
    new MibEnumObject(null, 9999, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_create_reason9999")),
    // ccmFileLoadStatus
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmFileLoadStatus", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Ready")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_In_Progress")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_Succeeded")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_Failed")),
    // ccmFileLoadFailReason
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmFileLoadFailReason", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason1")),
    new MibEnumObject(null, 2, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason2")),
    new MibEnumObject(null, 3, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason3")),
    new MibEnumObject(null, 4, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason4")),
    new MibEnumObject(null, 5, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason5")),
    new MibEnumObject(null, 6, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason6")),
    new MibEnumObject(null, 7, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason7")),
    new MibEnumObject(null, 8, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason8")),
    new MibEnumObject(null, 9, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason9")),
    new MibEnumObject(null, 10, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason10")),
    new MibEnumObject(null, 11, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason11")),
    new MibEnumObject(null, 12, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason12")),
    new MibEnumObject(null, 13, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason13")),
    new MibEnumObject(null, 14, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason14")),
    new MibEnumObject(null, 15, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason15")),
    new MibEnumObject(null, 9999, resourceManager
            .getString("MibEnumValtarexCps_ENUM_file_load_reason9999")),

    // ccmPortTableBaudRate
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableBaudRate", 1, "50"),
    new MibEnumObject(null, 2, "75"), new MibEnumObject(null, 3, "100"),
    new MibEnumObject(null, 4, "110"), new MibEnumObject(null, 5, "150"),
    new MibEnumObject(null, 6, "200"), new MibEnumObject(null, 7, "300"),
    new MibEnumObject(null, 8, "600"), new MibEnumObject(null, 9, "1200"),
    new MibEnumObject(null, 10, "1800"), new MibEnumObject(null, 11, "2400"),
    new MibEnumObject(null, 12, "4800"), new MibEnumObject(null, 13, "7200"),
    new MibEnumObject(null, 14, "9600"), new MibEnumObject(null, 15, "14400"),
    new MibEnumObject(null, 16, "19200"), new MibEnumObject(null, 17, "28800"),
    new MibEnumObject(null, 18, "38400"), new MibEnumObject(null, 19, "57600"),
    new MibEnumObject(null, 20, "76800"), new MibEnumObject(null, 21, "115200"),
    // ccmPortTableDataBits
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDataBits", 3, resourceManager
            .getString("MibEnumValtarexCps_ENUM_seven_bits")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_eight_bits")),
    // ccmPortTableParity
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableParity", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_parity_none")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_parity_odd")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_parity_even")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_parity_mark")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_parity_space")),
    // ccmPortTableStopBits
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableStopBits", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_one_stop_bit")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_two_stop_bits")),
    // ccmPortTableFlowControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableFlowControl", 1, flowNone),
    new MibEnumObject(null, 2, flowXonXoff),
    new MibEnumObject(null, 3, flowRtsCts),
    new MibEnumObject(null, 4, flowDtrDcd),
    // ccmPortTableDeviceType
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDeviceType", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_standard_device")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_spc_device")),
    // ccmPortTablePowerSignal
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePowerSignal", 1, powerNone),
    new MibEnumObject(null, 2, powerCtsHi),
    new MibEnumObject(null, 3, powerCtsLo),
    new MibEnumObject(null, 4, powerDcdHi),
    new MibEnumObject(null, 5, powerDcdLo),
    new MibEnumObject(null, 6, powerDsrHi),
    new MibEnumObject(null, 7, powerDsrLo),
    // ccmPortTableToggle
    new MibEnumObject("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableToggle", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_toggle_none")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_toggle_dtr")),
    // ccmSessionTableControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_No_Action")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Terminate")),

    // ccmUserAccessLevel
    new MibEnumObject("equinox.ccm.ccmManagement.ccmUser.ccmUserAccessLevel", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User")),
    new MibEnumObject(null, 2, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Administrator")),
    new MibEnumObject(null, 3, getResourceString("MibEnumValtarexCps_ENUM_Appliance0", applianceNameArgs)),
    // ccmUpdateUserTableControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_No_Action")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Add_User")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_Modify_User")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_Delete_User")),
    new MibEnumObject(null, 5, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Clear_User_Access")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_Set_User_Access")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_User_Unlocked")),

    // ccmUserTableAccessLevel
    new MibEnumObject("equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableAccessLevel", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User")),
    new MibEnumObject(null, 2, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Administrator")),
    new MibEnumObject(null, 3, getResourceString("MibEnumValtarexCps_ENUM_Appliance0", applianceNameArgs)),
    
    // ccmUserTableUserLock
    new MibEnumObject("equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableUserLock", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Unlocked")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Locked")),

    // ccmSnmpControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSnmp.ccmSnmpControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),

    // ccmTrapCfgTableIndex
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableIndex", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Cold_Start")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Warm_Start")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_Link_Down")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_Link_Up")),
    new MibEnumObject(null, 5, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SNMP_Authentication")),
    new MibEnumObject(null, 6, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User_Authentication")),
    new MibEnumObject(null, 7, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User_Logged_In")),
    new MibEnumObject(null, 8, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User_Logged_Out")),
    new MibEnumObject(null, 9, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Serial_Session_Started")),
    new MibEnumObject(null, 10, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Serial_Session_Stopped")),
    new MibEnumObject(null, 11, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Serial_Session_Terminated")),
    new MibEnumObject(null, 12, resourceManager.getString("MibEnumValtarexCps_ENUM_User_Added")),
    new MibEnumObject(null, 13, resourceManager.getString("MibEnumValtarexCps_ENUM_User_Deleted")),
    new MibEnumObject(null, 14, resourceManager.getString("MibEnumValtarexCps_ENUM_User_Modified")),
    new MibEnumObject(null, 15, resourceManager.getString("MibEnumValtarexCps_ENUM_Reboot_Started")),
    new MibEnumObject(null, 16, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Image_Upgrade_Started")),
    new MibEnumObject(null, 17, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Image_Upgrade_Results")),
    new MibEnumObject(null, 18, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Factory_Defaults_Set")),
    new MibEnumObject(null, 19, resourceManager.getString("MibEnumValtarexCps_ENUM_Port_Alert")),
    new MibEnumObject(null, 20, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Configuration_File")),
    new MibEnumObject(null, 21, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User_Database_File")),
    new MibEnumObject(null, 22, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Port_Power_On")),
    new MibEnumObject(null, 23, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Port_Power_Off")),
    new MibEnumObject(null, 24, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Device_Online")),
    new MibEnumObject(null, 25, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Device_Offline")),
    new MibEnumObject(null, 26, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Login_Error")),
    new MibEnumObject(null, 27, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Socket_On_Command")),
    new MibEnumObject(null, 28, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Socket_Off_Command")),
    new MibEnumObject(null, 29, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Socket_Reboot_Command")),
    new MibEnumObject(null, 30, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Socket_On_Sense_Failure")),
    new MibEnumObject(null, 31, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Socket_Off_Sense_Failure")),
    new MibEnumObject(null, 32, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Total_Load_High")),
    new MibEnumObject(null, 33, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Total_Load_Low")),
    new MibEnumObject(null, 34, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Status_Socket_On")),
    new MibEnumObject(null, 35, resourceManager
            .getString("MibEnumValtarexCps_ENUM_SPC_Status_Socket_Off")),
    new MibEnumObject(null, 36, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User_Account_Locked")),
    new MibEnumObject(null, 37, resourceManager
            .getString("MibEnumValtarexCps_ENUM_User_Account_Unlocked")),

    // NFS event types
    new MibEnumObject(null, 39, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_DisableRequested")),
    new MibEnumObject(null, 40, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_UnmountedOK")),
    new MibEnumObject(null, 41, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_EnableRequested")),
    new MibEnumObject(null, 42, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountedOK")),
    new MibEnumObject(null, 43, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountVerifiedOK")),
    new MibEnumObject(null, 44, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountFailedRetrying")),
    new MibEnumObject(null, 45, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountFailedGaveUp")),
    new MibEnumObject(null, 46, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountLostRetrying")),
    new MibEnumObject(null, 47, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountLost1stRetryFailed")),
    new MibEnumObject(null, 48, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_MountLostGaveUp")),
    new MibEnumObject(null, 49, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortEnableRqstd")),
    new MibEnumObject(null, 50, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortDisableRqstd")),
    new MibEnumObject(null, 51, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortNeedsMount")),
    new MibEnumObject(null, 52, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortOpenFailRetrying")),
    new MibEnumObject(null, 53, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortOpenFailGaveUp")),
    new MibEnumObject(null, 54, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortFileOpenOK")),
    new MibEnumObject(null, 55, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortWriteError")),
    new MibEnumObject(null, 56, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortOverrunError")),
    new MibEnumObject(null, 57, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortNoRecentErrors")),
    new MibEnumObject(null, 58, resourceManager
            .getString("MibEnumValtarexCps_ENUM_NFS_PortFileClosed")),

    // ccmTrapCfgTableControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableControl", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_Disabled")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Enabled")),
    // ccmManagerStatusTableRebootRequired
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSnmp.ccmManagerStatusTable.ccmManagerStatusTableEntry.ccmManagerStatusTableRebootRequired", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_No")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_Yes")),
    // ccmSSHAuthMethods
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSsh.ccmSSHAuthMethods", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_PWONLY")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_KEYONLY")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_KEYORPASS")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_PASSORKEY")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_KEYANDPASS")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_PASSANDKEY")),
    // ccmSSHEnableStatus
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus", 1, resourceManager
            .getString("MibEnumValtarexCps_ENUM_READY")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_INPROGRESS")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_FAILED")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_DISABLED")),
    // ccmPortHistoryBufferControl
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferControl", 1, resourceManager
                    .getString("MibEnumValtarexCps_ENUM_HOLD")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_AUTO")),
    // ccmPortHistoryBufferDisposition
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferDisposition", 1, resourceManager
                    .getString("MibEnumValtarexCps_ENUM_KEEP")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_CLEAR")),
    // ccmSessionTableInterface
    new MibEnumObject("equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableInterface", 1, CpsPortInfo.createNameByNumber(1)),
    new MibEnumObject(null, 2, CpsPortInfo.createNameByNumber(2)),
    new MibEnumObject(null, 3, CpsPortInfo.createNameByNumber(3)),
    new MibEnumObject(null, 4, CpsPortInfo.createNameByNumber(4)),
    new MibEnumObject(null, 5, CpsPortInfo.createNameByNumber(5)),
    new MibEnumObject(null, 6, CpsPortInfo.createNameByNumber(6)),
    new MibEnumObject(null, 7, CpsPortInfo.createNameByNumber(7)),
    new MibEnumObject(null, 8, CpsPortInfo.createNameByNumber(8)),
    new MibEnumObject(null, 9, CpsPortInfo.createNameByNumber(9)),
    new MibEnumObject(null, 10, CpsPortInfo.createNameByNumber(10)),
    new MibEnumObject(null, 11, CpsPortInfo.createNameByNumber(11)),
    new MibEnumObject(null, 12, CpsPortInfo.createNameByNumber(12)),
    new MibEnumObject(null, 13, CpsPortInfo.createNameByNumber(13)),
    new MibEnumObject(null, 14, CpsPortInfo.createNameByNumber(14)),
    new MibEnumObject(null, 15, CpsPortInfo.createNameByNumber(15)),
    new MibEnumObject(null, 16, CpsPortInfo.createNameByNumber(16)),
    new MibEnumObject(null, 17, CpsPortInfo.createNameByNumber(17)),
    new MibEnumObject(null, 18, CpsPortInfo.createNameByNumber(18)),
    new MibEnumObject(null, 19, CpsPortInfo.createNameByNumber(19)),
    new MibEnumObject(null, 20, CpsPortInfo.createNameByNumber(20)),
    new MibEnumObject(null, 21, CpsPortInfo.createNameByNumber(21)),
    new MibEnumObject(null, 22, CpsPortInfo.createNameByNumber(22)),
    new MibEnumObject(null, 23, CpsPortInfo.createNameByNumber(23)),
    new MibEnumObject(null, 24, CpsPortInfo.createNameByNumber(24)),
    new MibEnumObject(null, 25, CpsPortInfo.createNameByNumber(25)),
    new MibEnumObject(null, 26, CpsPortInfo.createNameByNumber(26)),
    new MibEnumObject(null, 27, CpsPortInfo.createNameByNumber(27)),
    new MibEnumObject(null, 28, CpsPortInfo.createNameByNumber(28)),
    new MibEnumObject(null, 29, CpsPortInfo.createNameByNumber(29)),
    new MibEnumObject(null, 30, CpsPortInfo.createNameByNumber(30)),
    new MibEnumObject(null, 31, CpsPortInfo.createNameByNumber(31)),
    new MibEnumObject(null, 32, CpsPortInfo.createNameByNumber(32)),
    new MibEnumObject(null, 33, CpsPortInfo.createNameByNumber(33)),
    new MibEnumObject(null, 34, CpsPortInfo.createNameByNumber(34)),
    new MibEnumObject(null, 35, CpsPortInfo.createNameByNumber(35)),
    new MibEnumObject(null, 36, CpsPortInfo.createNameByNumber(36)),
    new MibEnumObject(null, 37, CpsPortInfo.createNameByNumber(37)),
    new MibEnumObject(null, 38, CpsPortInfo.createNameByNumber(38)),
    new MibEnumObject(null, 39, CpsPortInfo.createNameByNumber(39)),
    new MibEnumObject(null, 40, CpsPortInfo.createNameByNumber(40)),
    new MibEnumObject(null, 41, CpsPortInfo.createNameByNumber(41)),
    new MibEnumObject(null, 42, CpsPortInfo.createNameByNumber(42)),
    new MibEnumObject(null, 43, CpsPortInfo.createNameByNumber(43)),
    new MibEnumObject(null, 44, CpsPortInfo.createNameByNumber(44)),
    new MibEnumObject(null, 45, CpsPortInfo.createNameByNumber(45)),
    new MibEnumObject(null, 46, CpsPortInfo.createNameByNumber(46)),
    new MibEnumObject(null, 47, CpsPortInfo.createNameByNumber(47)),
    new MibEnumObject(null, 48, CpsPortInfo.createNameByNumber(48)),
    new MibEnumObject(null, 9999, resourceManager.getString("MibEnumValtarexCps_Network_CLI")),
    new MibEnumObject(null,  0, "Local"),
    // ccmImageTableIndex
    new MibEnumObject("equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableIndex", 1, resourceManager
            .getString("MibEnumValtarexCps_Bootstrap")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_Application")),

    // Status of synchronization NTP updates for configured time servers
    // ccmNtpServerTableStatus
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableStatus",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_NOT_ATTEMPTED")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_SUCCESS")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_IN_PROGRESS")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_FAILED")),

    // If status of an ntp update resulted in an error, a reason for error
    // ccmNtpServerTableError
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableError",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_1")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_2")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_3")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_4")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_5")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_6")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_7")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_8")),
    new MibEnumObject(null, 9, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_9")),
    new MibEnumObject(null, 10, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_10")),
    new MibEnumObject(null, 11, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_11")),
    new MibEnumObject(null, 12, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_12")),
    new MibEnumObject(null, 13, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_13")),
    new MibEnumObject(null, 14, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_14")),
    new MibEnumObject(null, 15, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_15")),
    new MibEnumObject(null, 16, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_16")),
    new MibEnumObject(null, 17, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_17")),
    new MibEnumObject(null, 18, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_18")),
    new MibEnumObject(null, 19, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_19")),
    new MibEnumObject(null, 20, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_20")),
    new MibEnumObject(null, 21, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_21")),
    new MibEnumObject(null, 22, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_22")),
    new MibEnumObject(null, 23, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_23")),
    new MibEnumObject(null, 24, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_24")),
    new MibEnumObject(null, 25, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_25")),
    new MibEnumObject(null, 26, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_26")),
    new MibEnumObject(null, 27, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_27")),
    new MibEnumObject(null, 28, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_28")),
    new MibEnumObject(null, 29, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_29")),
    new MibEnumObject(null, 30, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_30")),
    new MibEnumObject(null, 31, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_31")),
    new MibEnumObject(null, 32, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_32")),
    new MibEnumObject(null, 33, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_33")),
    new MibEnumObject(null, 34, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_34")),
    new MibEnumObject(null, 35, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_35")),
    new MibEnumObject(null, 36, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_36")),
    new MibEnumObject(null, 37, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_37")),
    new MibEnumObject(null, 38, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_38")),
    new MibEnumObject(null, 39, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_39")),
    new MibEnumObject(null, 40, resourceManager.getString("MibEnumValtarexCps_ENUM_NTP_ERROR_40")),

    // Current status of assigned NFS directory
    // ccmNfsMountStatus
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountStatus",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_NOT_MOUNTED")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_MOUNTED")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_MOUNTING")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_RETRYING")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_FAILED")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_LOST")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_LOST_FAILED")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_VERIFYING")),

    // If status of primary mount failed, the reason for failure
   // ccmNfsMountPrimaryFail
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountPrimaryFail",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_1")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_2")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_3")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_4")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_5")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_6")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_7")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_8")),
    new MibEnumObject(null, 9, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9")),
    new MibEnumObject(null, 10, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_10")),
    new MibEnumObject(null, 11, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_11")),
    new MibEnumObject(null, 12, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_12")),
    new MibEnumObject(null, 13, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_13")),
    new MibEnumObject(null, 14, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_14")),
    new MibEnumObject(null, 15, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_15")),
    new MibEnumObject(null, 16, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_16")),
    new MibEnumObject(null, 17, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_17")),
    new MibEnumObject(null, 18, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_18")),
    new MibEnumObject(null, 19, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_19")),
    new MibEnumObject(null, 20, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_20")),
    new MibEnumObject(null, 21, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_21")),
    new MibEnumObject(null, 22, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_22")),
    new MibEnumObject(null, 23, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_23")),
    new MibEnumObject(null, 24, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_24")),
    new MibEnumObject(null, 25, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_25")),
    new MibEnumObject(null, 26, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_26")),
    new MibEnumObject(null, 27, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_27")),
    new MibEnumObject(null, 28, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_28")),
    new MibEnumObject(null, 29, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_29")),
    new MibEnumObject(null, 30, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_30")),
    new MibEnumObject(null, 31, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_31")),
    new MibEnumObject(null, 32, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_32")),
    new MibEnumObject(null, 33, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_33")),
    new MibEnumObject(null, 34, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_34")),
    new MibEnumObject(null, 35, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_35")),
    new MibEnumObject(null, 36, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_36")),
    new MibEnumObject(null, 37, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_37")),
    new MibEnumObject(null, 38, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_38")),
    new MibEnumObject(null, 39, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_39")),
    new MibEnumObject(null, 40, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_40")),
    new MibEnumObject(null, 41, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_41")),
    new MibEnumObject(null, 42, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_42")),
    new MibEnumObject(null, 43, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_43")),
    new MibEnumObject(null, 44, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_44")),
    new MibEnumObject(null, 45, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_45")),
    new MibEnumObject(null, 46, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_46")),
    new MibEnumObject(null, 47, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_47")),
    new MibEnumObject(null, 48, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_48")),
    new MibEnumObject(null, 49, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_49")),
    new MibEnumObject(null, 50, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_50")),
    new MibEnumObject(null, 51, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_51")),
    new MibEnumObject(null, 52, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_52")),
    new MibEnumObject(null, 53, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_53")),
    new MibEnumObject(null, 54, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_54")),
    new MibEnumObject(null, 55, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_55")),
    new MibEnumObject(null, 56, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_56")),
    new MibEnumObject(null, 57, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_57")),
    new MibEnumObject(null, 58, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_58")),
    new MibEnumObject(null, 59, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_59")),
    new MibEnumObject(null, 60, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_60")),
    new MibEnumObject(null, 61, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_61")),
    new MibEnumObject(null, 62, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_62")),
    new MibEnumObject(null, 63, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_63")),
    new MibEnumObject(null, 64, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_64")),
    new MibEnumObject(null, 65, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_65")),
    new MibEnumObject(null, 66, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_66")),
    new MibEnumObject(null, 67, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_67")),
    new MibEnumObject(null, 68, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_68")),
    new MibEnumObject(null, 69, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_69")),
    new MibEnumObject(null, 70, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_70")),
    new MibEnumObject(null, 71, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_71")),
    new MibEnumObject(null, 72, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_72")),
    new MibEnumObject(null, 73, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_73")),
    new MibEnumObject(null, 74, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_74")),
    new MibEnumObject(null, 75, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_75")),
    new MibEnumObject(null, 76, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_76")),
    new MibEnumObject(null, 77, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_77")),
    new MibEnumObject(null, 78, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_78")),
    new MibEnumObject(null, 79, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_79")),
    new MibEnumObject(null, 80, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_80")),
    new MibEnumObject(null, 81, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_81")),
    new MibEnumObject(null, 82, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_82")),
    new MibEnumObject(null, 83, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_83")),
    new MibEnumObject(null, 84, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_84")),
    new MibEnumObject(null, 85, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_85")),
    new MibEnumObject(null, 86, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_86")),
    new MibEnumObject(null, 87, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_87")),
    new MibEnumObject(null, 88, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_88")),
    new MibEnumObject(null, 89, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_89")),
    new MibEnumObject(null, 90, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_90")),
    new MibEnumObject(null, 91, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_91")),
    new MibEnumObject(null, 92, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_92")),
    new MibEnumObject(null, 93, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_93")),
    new MibEnumObject(null, 94, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_94")),
    new MibEnumObject(null, 95, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_95")),
    new MibEnumObject(null, 96, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_96")),
    new MibEnumObject(null, 97, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_97")),
    new MibEnumObject(null, 98, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_98")),
    new MibEnumObject(null, 99, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_99")),
    new MibEnumObject(null, 101, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_101")),
    new MibEnumObject(null, 102, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_102")),
    new MibEnumObject(null, 103, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_103")),
    new MibEnumObject(null, 104, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_104")),
    new MibEnumObject(null, 105, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_105")),
    new MibEnumObject(null, 106, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_106")),
    new MibEnumObject(null, 107, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_107")),
    new MibEnumObject(null, 108, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_108")),
    new MibEnumObject(null, 109, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_109")),
    new MibEnumObject(null, 110, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_110")),
    new MibEnumObject(null, 111, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_111")),
    new MibEnumObject(null, 112, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_112")),
    new MibEnumObject(null, 113, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_113")),
    new MibEnumObject(null, 114, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_114")),
    new MibEnumObject(null, 115, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_115")),
    new MibEnumObject(null, 116, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_116")),
    new MibEnumObject(null, 117, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_117")),
    new MibEnumObject(null, 118, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_118")),
    new MibEnumObject(null, 119, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_119")),
    new MibEnumObject(null, 120, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_120")),
    new MibEnumObject(null, 121, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_121")),
    new MibEnumObject(null, 122, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_122")),
    new MibEnumObject(null, 123, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_123")),
    new MibEnumObject(null, 124, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_124")),
    new MibEnumObject(null, 125, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_125")),
    new MibEnumObject(null, 126, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_126")),
    new MibEnumObject(null, 127, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_127")),
    new MibEnumObject(null, 128, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_128")),
    new MibEnumObject(null, 129, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_129")),
    new MibEnumObject(null, 130, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_130")),
    new MibEnumObject(null, 131, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_131")),
    new MibEnumObject(null, 132, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_132")),
    new MibEnumObject(null, 9999, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9999")),

    // If status of a secondary mount failed, the reason for failure
   // ccmNfsMountSecondaryFail
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountSecondaryFail",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_1")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_2")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_3")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_4")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_5")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_6")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_7")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_8")),
    new MibEnumObject(null, 9, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9")),
    new MibEnumObject(null, 10, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_10")),
    new MibEnumObject(null, 11, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_11")),
    new MibEnumObject(null, 12, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_12")),
    new MibEnumObject(null, 13, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_13")),
    new MibEnumObject(null, 14, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_14")),
    new MibEnumObject(null, 15, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_15")),
    new MibEnumObject(null, 16, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_16")),
    new MibEnumObject(null, 17, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_17")),
    new MibEnumObject(null, 18, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_18")),
    new MibEnumObject(null, 19, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_19")),
    new MibEnumObject(null, 20, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_20")),
    new MibEnumObject(null, 21, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_21")),
    new MibEnumObject(null, 22, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_22")),
    new MibEnumObject(null, 23, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_23")),
    new MibEnumObject(null, 24, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_24")),
    new MibEnumObject(null, 25, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_25")),
    new MibEnumObject(null, 26, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_26")),
    new MibEnumObject(null, 27, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_27")),
    new MibEnumObject(null, 28, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_28")),
    new MibEnumObject(null, 29, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_29")),
    new MibEnumObject(null, 30, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_30")),
    new MibEnumObject(null, 31, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_31")),
    new MibEnumObject(null, 32, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_32")),
    new MibEnumObject(null, 33, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_33")),
    new MibEnumObject(null, 34, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_34")),
    new MibEnumObject(null, 35, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_35")),
    new MibEnumObject(null, 36, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_36")),
    new MibEnumObject(null, 37, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_37")),
    new MibEnumObject(null, 38, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_38")),
    new MibEnumObject(null, 39, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_39")),
    new MibEnumObject(null, 40, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_40")),
    new MibEnumObject(null, 41, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_41")),
    new MibEnumObject(null, 42, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_42")),
    new MibEnumObject(null, 43, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_43")),
    new MibEnumObject(null, 44, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_44")),
    new MibEnumObject(null, 45, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_45")),
    new MibEnumObject(null, 46, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_46")),
    new MibEnumObject(null, 47, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_47")),
    new MibEnumObject(null, 48, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_48")),
    new MibEnumObject(null, 49, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_49")),
    new MibEnumObject(null, 50, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_50")),
    new MibEnumObject(null, 51, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_51")),
    new MibEnumObject(null, 52, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_52")),
    new MibEnumObject(null, 53, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_53")),
    new MibEnumObject(null, 54, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_54")),
    new MibEnumObject(null, 55, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_55")),
    new MibEnumObject(null, 56, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_56")),
    new MibEnumObject(null, 57, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_57")),
    new MibEnumObject(null, 58, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_58")),
    new MibEnumObject(null, 59, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_59")),
    new MibEnumObject(null, 60, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_60")),
    new MibEnumObject(null, 61, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_61")),
    new MibEnumObject(null, 62, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_62")),
    new MibEnumObject(null, 63, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_63")),
    new MibEnumObject(null, 64, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_64")),
    new MibEnumObject(null, 65, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_65")),
    new MibEnumObject(null, 66, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_66")),
    new MibEnumObject(null, 67, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_67")),
    new MibEnumObject(null, 68, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_68")),
    new MibEnumObject(null, 69, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_69")),
    new MibEnumObject(null, 70, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_70")),
    new MibEnumObject(null, 71, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_71")),
    new MibEnumObject(null, 72, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_72")),
    new MibEnumObject(null, 73, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_73")),
    new MibEnumObject(null, 74, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_74")),
    new MibEnumObject(null, 75, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_75")),
    new MibEnumObject(null, 76, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_76")),
    new MibEnumObject(null, 77, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_77")),
    new MibEnumObject(null, 78, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_78")),
    new MibEnumObject(null, 79, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_79")),
    new MibEnumObject(null, 80, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_80")),
    new MibEnumObject(null, 81, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_81")),
    new MibEnumObject(null, 82, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_82")),
    new MibEnumObject(null, 83, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_83")),
    new MibEnumObject(null, 84, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_84")),
    new MibEnumObject(null, 85, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_85")),
    new MibEnumObject(null, 86, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_86")),
    new MibEnumObject(null, 87, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_87")),
    new MibEnumObject(null, 88, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_88")),
    new MibEnumObject(null, 89, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_89")),
    new MibEnumObject(null, 90, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_90")),
    new MibEnumObject(null, 91, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_91")),
    new MibEnumObject(null, 92, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_92")),
    new MibEnumObject(null, 93, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_93")),
    new MibEnumObject(null, 94, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_94")),
    new MibEnumObject(null, 95, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_95")),
    new MibEnumObject(null, 96, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_96")),
    new MibEnumObject(null, 97, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_97")),
    new MibEnumObject(null, 98, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_98")),
    new MibEnumObject(null, 99, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_99")),
    new MibEnumObject(null, 101, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_101")),
    new MibEnumObject(null, 102, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_102")),
    new MibEnumObject(null, 103, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_103")),
    new MibEnumObject(null, 104, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_104")),
    new MibEnumObject(null, 105, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_105")),
    new MibEnumObject(null, 106, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_106")),
    new MibEnumObject(null, 107, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_107")),
    new MibEnumObject(null, 108, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_108")),
    new MibEnumObject(null, 109, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_109")),
    new MibEnumObject(null, 110, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_110")),
    new MibEnumObject(null, 111, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_111")),
    new MibEnumObject(null, 112, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_112")),
    new MibEnumObject(null, 113, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_113")),
    new MibEnumObject(null, 114, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_114")),
    new MibEnumObject(null, 115, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_115")),
    new MibEnumObject(null, 116, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_116")),
    new MibEnumObject(null, 117, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_117")),
    new MibEnumObject(null, 118, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_118")),
    new MibEnumObject(null, 119, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_119")),
    new MibEnumObject(null, 120, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_120")),
    new MibEnumObject(null, 121, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_121")),
    new MibEnumObject(null, 122, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_122")),
    new MibEnumObject(null, 123, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_123")),
    new MibEnumObject(null, 124, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_124")),
    new MibEnumObject(null, 125, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_125")),
    new MibEnumObject(null, 126, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_126")),
    new MibEnumObject(null, 127, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_127")),
    new MibEnumObject(null, 128, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_128")),
    new MibEnumObject(null, 129, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_129")),
    new MibEnumObject(null, 130, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_130")),
    new MibEnumObject(null, 131, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_131")),
    new MibEnumObject(null, 132, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_132")),
    new MibEnumObject(null, 9999, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9999")),

    // History of status of NFS file usage on serial port
    // ccmNfsPortHistoryTableStatus
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableStatus",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_NO_ERRORS")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_MOUNT_NEEDED")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_OPEN_ERROR_RETRYING")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_OPEN_ERROR_NOT_RETRYING")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_CURRENT_WRITE_ERROR")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_RECENT_WRITE_ERROR")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_CURRENT_OVERRUN_ERROR")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_PORT_NFS_RECENT_OVERRUN_ERROR")),

    // If status of a primary mount failed, the reason for failure
    // ccmNfsPortHistoryTablePrimaryFail
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTablePrimaryFail",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_1")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_2")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_3")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_4")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_5")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_6")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_7")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_8")),
    new MibEnumObject(null, 9, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9")),
    new MibEnumObject(null, 10, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_10")),
    new MibEnumObject(null, 11, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_11")),
    new MibEnumObject(null, 12, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_12")),
    new MibEnumObject(null, 13, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_13")),
    new MibEnumObject(null, 14, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_14")),
    new MibEnumObject(null, 15, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_15")),
    new MibEnumObject(null, 16, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_16")),
    new MibEnumObject(null, 17, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_17")),
    new MibEnumObject(null, 18, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_18")),
    new MibEnumObject(null, 19, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_19")),
    new MibEnumObject(null, 20, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_20")),
    new MibEnumObject(null, 21, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_21")),
    new MibEnumObject(null, 22, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_22")),
    new MibEnumObject(null, 23, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_23")),
    new MibEnumObject(null, 24, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_24")),
    new MibEnumObject(null, 25, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_25")),
    new MibEnumObject(null, 26, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_26")),
    new MibEnumObject(null, 27, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_27")),
    new MibEnumObject(null, 28, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_28")),
    new MibEnumObject(null, 29, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_29")),
    new MibEnumObject(null, 30, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_30")),
    new MibEnumObject(null, 31, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_31")),
    new MibEnumObject(null, 32, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_32")),
    new MibEnumObject(null, 33, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_33")),
    new MibEnumObject(null, 34, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_34")),
    new MibEnumObject(null, 35, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_35")),
    new MibEnumObject(null, 36, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_36")),
    new MibEnumObject(null, 37, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_37")),
    new MibEnumObject(null, 38, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_38")),
    new MibEnumObject(null, 39, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_39")),
    new MibEnumObject(null, 40, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_40")),
    new MibEnumObject(null, 41, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_41")),
    new MibEnumObject(null, 42, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_42")),
    new MibEnumObject(null, 43, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_43")),
    new MibEnumObject(null, 44, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_44")),
    new MibEnumObject(null, 45, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_45")),
    new MibEnumObject(null, 46, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_46")),
    new MibEnumObject(null, 47, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_47")),
    new MibEnumObject(null, 48, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_48")),
    new MibEnumObject(null, 49, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_49")),
    new MibEnumObject(null, 50, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_50")),
    new MibEnumObject(null, 51, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_51")),
    new MibEnumObject(null, 52, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_52")),
    new MibEnumObject(null, 53, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_53")),
    new MibEnumObject(null, 54, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_54")),
    new MibEnumObject(null, 55, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_55")),
    new MibEnumObject(null, 56, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_56")),
    new MibEnumObject(null, 57, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_57")),
    new MibEnumObject(null, 58, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_58")),
    new MibEnumObject(null, 59, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_59")),
    new MibEnumObject(null, 60, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_60")),
    new MibEnumObject(null, 61, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_61")),
    new MibEnumObject(null, 62, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_62")),
    new MibEnumObject(null, 63, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_63")),
    new MibEnumObject(null, 64, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_64")),
    new MibEnumObject(null, 65, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_65")),
    new MibEnumObject(null, 66, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_66")),
    new MibEnumObject(null, 67, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_67")),
    new MibEnumObject(null, 68, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_68")),
    new MibEnumObject(null, 69, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_69")),
    new MibEnumObject(null, 70, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_70")),
    new MibEnumObject(null, 71, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_71")),
    new MibEnumObject(null, 72, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_72")),
    new MibEnumObject(null, 73, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_73")),
    new MibEnumObject(null, 74, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_74")),
    new MibEnumObject(null, 75, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_75")),
    new MibEnumObject(null, 76, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_76")),
    new MibEnumObject(null, 77, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_77")),
    new MibEnumObject(null, 78, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_78")),
    new MibEnumObject(null, 79, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_79")),
    new MibEnumObject(null, 80, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_80")),
    new MibEnumObject(null, 81, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_81")),
    new MibEnumObject(null, 82, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_82")),
    new MibEnumObject(null, 83, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_83")),
    new MibEnumObject(null, 84, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_84")),
    new MibEnumObject(null, 85, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_85")),
    new MibEnumObject(null, 86, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_86")),
    new MibEnumObject(null, 87, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_87")),
    new MibEnumObject(null, 88, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_88")),
    new MibEnumObject(null, 89, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_89")),
    new MibEnumObject(null, 90, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_90")),
    new MibEnumObject(null, 91, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_91")),
    new MibEnumObject(null, 92, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_92")),
    new MibEnumObject(null, 93, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_93")),
    new MibEnumObject(null, 94, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_94")),
    new MibEnumObject(null, 95, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_95")),
    new MibEnumObject(null, 96, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_96")),
    new MibEnumObject(null, 97, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_97")),
    new MibEnumObject(null, 98, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_98")),
    new MibEnumObject(null, 99, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_99")),
    new MibEnumObject(null, 101, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_101")),
    new MibEnumObject(null, 102, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_102")),
    new MibEnumObject(null, 103, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_103")),
    new MibEnumObject(null, 104, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_104")),
    new MibEnumObject(null, 105, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_105")),
    new MibEnumObject(null, 106, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_106")),
    new MibEnumObject(null, 107, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_107")),
    new MibEnumObject(null, 108, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_108")),
    new MibEnumObject(null, 109, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_109")),
    new MibEnumObject(null, 110, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_110")),
    new MibEnumObject(null, 111, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_111")),
    new MibEnumObject(null, 112, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_112")),
    new MibEnumObject(null, 113, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_113")),
    new MibEnumObject(null, 114, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_114")),
    new MibEnumObject(null, 115, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_115")),
    new MibEnumObject(null, 116, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_116")),
    new MibEnumObject(null, 117, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_117")),
    new MibEnumObject(null, 118, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_118")),
    new MibEnumObject(null, 119, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_119")),
    new MibEnumObject(null, 120, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_120")),
    new MibEnumObject(null, 121, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_121")),
    new MibEnumObject(null, 122, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_122")),
    new MibEnumObject(null, 123, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_123")),
    new MibEnumObject(null, 124, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_124")),
    new MibEnumObject(null, 125, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_125")),
    new MibEnumObject(null, 126, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_126")),
    new MibEnumObject(null, 127, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_127")),
    new MibEnumObject(null, 128, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_128")),
    new MibEnumObject(null, 129, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_129")),
    new MibEnumObject(null, 130, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_130")),
    new MibEnumObject(null, 131, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_131")),
    new MibEnumObject(null, 132, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_132")),
    new MibEnumObject(null, 9999, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9999")),

    // If status of a secondary mount failed, the reason for failure
    // ccmNfsPortHistoryTableSecondaryFail
    new MibEnumObject("equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableSecondaryFail",
           1, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_1")),
    new MibEnumObject(null, 2, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_2")),
    new MibEnumObject(null, 3, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_3")),
    new MibEnumObject(null, 4, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_4")),
    new MibEnumObject(null, 5, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_5")),
    new MibEnumObject(null, 6, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_6")),
    new MibEnumObject(null, 7, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_7")),
    new MibEnumObject(null, 8, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_8")),
    new MibEnumObject(null, 9, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9")),
    new MibEnumObject(null, 10, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_10")),
    new MibEnumObject(null, 11, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_11")),
    new MibEnumObject(null, 12, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_12")),
    new MibEnumObject(null, 13, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_13")),
    new MibEnumObject(null, 14, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_14")),
    new MibEnumObject(null, 15, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_15")),
    new MibEnumObject(null, 16, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_16")),
    new MibEnumObject(null, 17, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_17")),
    new MibEnumObject(null, 18, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_18")),
    new MibEnumObject(null, 19, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_19")),
    new MibEnumObject(null, 20, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_20")),
    new MibEnumObject(null, 21, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_21")),
    new MibEnumObject(null, 22, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_22")),
    new MibEnumObject(null, 23, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_23")),
    new MibEnumObject(null, 24, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_24")),
    new MibEnumObject(null, 25, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_25")),
    new MibEnumObject(null, 26, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_26")),
    new MibEnumObject(null, 27, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_27")),
    new MibEnumObject(null, 28, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_28")),
    new MibEnumObject(null, 29, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_29")),
    new MibEnumObject(null, 30, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_30")),
    new MibEnumObject(null, 31, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_31")),
    new MibEnumObject(null, 32, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_32")),
    new MibEnumObject(null, 33, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_33")),
    new MibEnumObject(null, 34, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_34")),
    new MibEnumObject(null, 35, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_35")),
    new MibEnumObject(null, 36, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_36")),
    new MibEnumObject(null, 37, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_37")),
    new MibEnumObject(null, 38, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_38")),
    new MibEnumObject(null, 39, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_39")),
    new MibEnumObject(null, 40, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_40")),
    new MibEnumObject(null, 41, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_41")),
    new MibEnumObject(null, 42, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_42")),
    new MibEnumObject(null, 43, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_43")),
    new MibEnumObject(null, 44, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_44")),
    new MibEnumObject(null, 45, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_45")),
    new MibEnumObject(null, 46, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_46")),
    new MibEnumObject(null, 47, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_47")),
    new MibEnumObject(null, 48, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_48")),
    new MibEnumObject(null, 49, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_49")),
    new MibEnumObject(null, 50, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_50")),
    new MibEnumObject(null, 51, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_51")),
    new MibEnumObject(null, 52, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_52")),
    new MibEnumObject(null, 53, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_53")),
    new MibEnumObject(null, 54, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_54")),
    new MibEnumObject(null, 55, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_55")),
    new MibEnumObject(null, 56, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_56")),
    new MibEnumObject(null, 57, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_57")),
    new MibEnumObject(null, 58, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_58")),
    new MibEnumObject(null, 59, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_59")),
    new MibEnumObject(null, 60, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_60")),
    new MibEnumObject(null, 61, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_61")),
    new MibEnumObject(null, 62, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_62")),
    new MibEnumObject(null, 63, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_63")),
    new MibEnumObject(null, 64, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_64")),
    new MibEnumObject(null, 65, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_65")),
    new MibEnumObject(null, 66, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_66")),
    new MibEnumObject(null, 67, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_67")),
    new MibEnumObject(null, 68, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_68")),
    new MibEnumObject(null, 69, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_69")),
    new MibEnumObject(null, 70, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_70")),
    new MibEnumObject(null, 71, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_71")),
    new MibEnumObject(null, 72, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_72")),
    new MibEnumObject(null, 73, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_73")),
    new MibEnumObject(null, 74, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_74")),
    new MibEnumObject(null, 75, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_75")),
    new MibEnumObject(null, 76, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_76")),
    new MibEnumObject(null, 77, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_77")),
    new MibEnumObject(null, 78, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_78")),
    new MibEnumObject(null, 79, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_79")),
    new MibEnumObject(null, 80, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_80")),
    new MibEnumObject(null, 81, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_81")),
    new MibEnumObject(null, 82, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_82")),
    new MibEnumObject(null, 83, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_83")),
    new MibEnumObject(null, 84, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_84")),
    new MibEnumObject(null, 85, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_85")),
    new MibEnumObject(null, 86, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_86")),
    new MibEnumObject(null, 87, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_87")),
    new MibEnumObject(null, 88, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_88")),
    new MibEnumObject(null, 89, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_89")),
    new MibEnumObject(null, 90, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_90")),
    new MibEnumObject(null, 91, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_91")),
    new MibEnumObject(null, 92, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_92")),
    new MibEnumObject(null, 93, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_93")),
    new MibEnumObject(null, 94, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_94")),
    new MibEnumObject(null, 95, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_95")),
    new MibEnumObject(null, 96, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_96")),
    new MibEnumObject(null, 97, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_97")),
    new MibEnumObject(null, 98, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_98")),
    new MibEnumObject(null, 99, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_99")),
    new MibEnumObject(null, 101, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_101")),
    new MibEnumObject(null, 102, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_102")),
    new MibEnumObject(null, 103, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_103")),
    new MibEnumObject(null, 104, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_104")),
    new MibEnumObject(null, 105, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_105")),
    new MibEnumObject(null, 106, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_106")),
    new MibEnumObject(null, 107, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_107")),
    new MibEnumObject(null, 108, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_108")),
    new MibEnumObject(null, 109, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_109")),
    new MibEnumObject(null, 110, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_110")),
    new MibEnumObject(null, 111, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_111")),
    new MibEnumObject(null, 112, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_112")),
    new MibEnumObject(null, 113, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_113")),
    new MibEnumObject(null, 114, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_114")),
    new MibEnumObject(null, 115, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_115")),
    new MibEnumObject(null, 116, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_116")),
    new MibEnumObject(null, 117, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_117")),
    new MibEnumObject(null, 118, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_118")),
    new MibEnumObject(null, 119, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_119")),
    new MibEnumObject(null, 120, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_120")),
    new MibEnumObject(null, 121, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_121")),
    new MibEnumObject(null, 122, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_122")),
    new MibEnumObject(null, 123, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_123")),
    new MibEnumObject(null, 124, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_124")),
    new MibEnumObject(null, 125, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_125")),
    new MibEnumObject(null, 126, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_126")),
    new MibEnumObject(null, 127, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_127")),
    new MibEnumObject(null, 128, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_128")),
    new MibEnumObject(null, 129, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_129")),
    new MibEnumObject(null, 130, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_130")),
    new MibEnumObject(null, 131, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_131")),
    new MibEnumObject(null, 132, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_132")),
    new MibEnumObject(null, 9999, resourceManager.getString("MibEnumValtarexCps_ENUM_NFS_ERROR_9999")),
    
    };
    
    // Retreive resource string for a key and message format the string if necessary
    public static String getResourceString(String key, Object[] args)
    {
        // Starts as an empty string, so the method returns a non-null String even when the manager
        // is null or the key lookup throws MissingResourceException, in which case the assignment
        // below never happens.
        String message = "";
        // Guards against a missing manager, because the field is not final and could be null.
        // Without this check, the getString call below would throw NullPointerException instead of
        // logging and returning the empty default.
        if (resourceManager != null)
        {
            // The try block covers both the lookup and the formatting. It catches only
            // MissingResourceException, so an IllegalArgumentException from MessageFormat on a
            // malformed pattern passes through to the caller. When the caller is the table
            // initializer, such an exception ends class initialization.
            try
            {
                // If getString throws, message keeps its empty initial value and control jumps to
                // the catch block, skipping the formatting step entirely.
                message = resourceManager.getString(key);
                // A null args array returns the raw bundle text untouched, so braces and
                // apostrophes in it stay literal. When args is present, MessageFormat treats a
                // single quote as a quoting character and {n} as a placeholder. The same bundle
                // text can therefore come out differently depending on whether args is passed.
                if (args != null)
                {
                    // Replaces each {n} in the looked-up pattern with args[n]. For example, a
                    // pattern "{0} access" with args {"Unit"} yields "Unit access". A pattern with
                    // no placeholders comes back unchanged, apart from MessageFormat's handling of
                    // quotes.
                    message = MessageFormat.format(message, args);
                }
            }
            catch (MissingResourceException e)
            {
                // Logs the missing key together with the manager's string form, then falls through
                // to return the empty message. Callers get no exception, so a table row built this
                // way shows an empty label rather than stopping class initialization.
                Trace.logError("MibEnumValtarexCps:getResourceString", "Resource string for key: " + key + " not found in the ResourceBundle: "
                        + MibEnumValtarexCps.resourceManager + ".");
            }
        }
        else
        {
            // Reached only when resourceManager is null. The error is logged and the empty initial
            // message is returned unchanged, whatever key and arguments were passed.
            Trace.logError("MibEnumValtarexCps:getResourceString", "The ResourceBundle is null.");
        }
        // Returns the formatted text when the lookup succeeds, the raw text when args is null, and
        // the empty string when the manager is null or the key is missing.
        return message;
    }
}
