package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.asmp.AsmpErrorStatus;
import com.valtarex.protocols.asmp.AsmpFileData;
import com.valtarex.protocols.asmp.AsmpFileInfo;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
* Utility class for calling the AVR SNMP methods.
*/

public class AvrSnmpHelper extends SnmpHelper implements InterfaceDsSnmpConstants {
    /**
     * Name logged by the shared logging helpers for this class.
     */
    public static final String CNAME = "AvrSnmpHelper";
    /**
     * Declared before the singleton so that it is already loaded when the singleton's constructor
     * runs, since static fields are set in the order they appear.
     */
    static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

    // This variable is used to store the only instance of the AvrSnmpHelper class.
    protected static AvrSnmpHelper m_ashSingleton = new AvrSnmpHelper();

    /**
    * Constructor which is private to ensure that only one instance of the class ever gets 
    * created (because we're treating this class like a singleton).
    */
    private AvrSnmpHelper() {
        // Registers every OID attribute before anything else, so that later value lookups and
        // enumeration handling can find them.
        registerOids();
        initialize();
        
        // Register the AVR enumerated types.
        MibEnum.registerEnumerationList("valtarex.ds", MibEnumValtarexAvr.m_aEnumObjects);
    }

    public static void initialize() {
    }

    /**
    * Registers the attributes of all of the OIDs used by this helper.
    */
    protected void registerOids() {
        // System
        mvPut("valtarex.ds.dsManagement.dsServer.dsPartNumber.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsSerialNumber.0", 4, false, true, true);
        // Entries ending in an instance suffix (".0", ".1" and so on) are registered as fixed
        // scalar instances. Entries with no suffix are table columns, and the row instance is
        // added per request.
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanguage.0", 2, true, true);

        // LAN
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0", 64, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanSubnetMask.0", 64, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanGateway.0", 64, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanSpeed.0", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsBootpControl.0", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsDhcpControl.0", 2, true, true);

        // DNS
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.1", 64, false, true);
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.2", 64, false, true);
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableAddress.3", 64, false, true);

        // Maintenance
        mvPut("valtarex.ds.dsManagement.dsServer.dsReboot.0", 2, true, true);
        
        // UTS
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerStatus.0", 2, false, true);
        
        // LAN 
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanInetAddressType.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanInetAddress.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanPrefixLength.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanInetGatewayType.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLanInetGateway.0", 4, false, true, true);
        
        // DNS
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableInetAddress.1", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableInetAddress.1", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableInetAddress.1", 4, false, true);

        // User
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableIndex", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTablePassword", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableAccessLevel", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableLockStatus", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserName.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserPassword.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserAccessLevel.0", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserLockStatus.0", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserRipId.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUserChannel.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsUser.dsUpdateUserTableControl.0", 2, true, true);

        // Session
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTimeout.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionPreemptionTimeout.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLoginTimeout.0", 2, false, true);

        // Security
        mvPut("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableIndex", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableIndex", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl", 2, true, false);
        
        // Server
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableInputPort", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableAccessControlList", 4, false, false);
        
        // SNMP Configuration
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsSnmpControl.0", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsReadCommunity.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsWriteCommunity.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapCommunity.0", 4, false, true, true);
        
        // SNMP Manager Table
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress", 64, false, false);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableInetAddressType", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableInetAddress", 4, false, false, true);

        // SNMP Trap Host Table
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress", 64, false, false);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableInetAddressType", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableInetAddress", 4, false, false, true);

        // Rip Table
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableIndex", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableInputPort", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipVendor", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipBootImageVersion", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipAppImageVersion", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipHardwareVersion", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeControl", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeStatus", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailReason", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableSwitchDetected", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradable", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipResetControl", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipUpgradeFailCode", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipFPGAVersion", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipName", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableAppVersionAvailable", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableConnectionLevel", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableSwitchChannels", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableVmAllowed", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsDeleteOffLineRips.0", 2, false, true);

        // RIP General Information
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipAutomaticUpgrade.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipKeyboardLanguage.0", 2, true, true);

        // Upgrade RIP Table
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableIndex", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionAvailable", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableVersionMismatches", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableControl", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableStatus", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailReason", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsPort.dsRipUpgradeTable.dsRipUpgradeTableEntry.dsRipUpgradeTableFailCode", 2, true, true);

        // SNMP Trap Configuration Table
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableIndex", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsTrapCfgTable.dsTrapCfgTableEntry.dsTrapCfgTableControl", 2, true, false);

        // UTS MIB
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableDescription", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileComponentTable.dsImageFileComponentTableEntry.dsImageFileComponentTableVersion", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsHardwareTable.dsHardwareTableEntry.dsHardwareTableDescription", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsHardwareTable.dsHardwareTableEntry.dsHardwareTableVersion", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.1", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.2", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.3", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry.dsKeyboardMouseEncryptionTableControl.4", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.1", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.2", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.3", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoEncryptionTable.dsVideoEncryptionTableEntry.dsVideoEncryptionTableControl.4", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex", 2, false, false);

        // Image upgrade table
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFileName.1", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableTftpIPAddress.1", 64, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeControl.1", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeStatus.1", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFailReason.1", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsImageFileTable.dsImageFileTableEntry.dsImageFileTableUpgradeFailCode.1", 64, true, true);

        // Session Table
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableIndex", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRipId", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableSwitchChannel", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableServerName", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableUserName", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableDuration", 65, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableRemoteIPAddress", 64, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableClientInetAddress", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableControl", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableSessionType", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTablePrimarySessionIndex", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableStatus", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTableInputPort", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsSessionTablePreemptionLevel", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsSession.dsSessionTable.dsSessionTableEntry.dsrSessionTableMode", 2, false, false);

        // File Creation
        mvPut("valtarex.ds.dsManagement.dsServer.dsCreateNewFileControl.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsCreatedFileName.0", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsFileCreationStatus.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsFileCreationFailReason.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsFileCreationFailCode.0", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLoadFileControl.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsLoadFileName.0", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsFileLoadStatus.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsFileLoadFailReason.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsFileLoadFailCode.0", 2, true, true);

        // SNMP Manager Status Table
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableIPAddress", 64, false, false);
        mvPut("valtarex.ds.dsManagement.dsSnmp.dsManagerStatusTable.dsManagerStatusTableEntry.dsManagerStatusTableRebootRequired", 2, true, false);
        
        // Additional System Attributes for User Lock
        mvPut("valtarex.ds.dsManagement.dsServer.dsUserLockDuration.0", 2, false, true);

        // additional system attributes
        mvPut("valtarex.ds.dsManagement.dsServer.dsMibMajorVersion.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsMibMinorVersion.0", 2, false, true);
        
        // Installed License Key
        mvPut("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsKey.0",4,false,true,true);
        
        // Licensed Options Table
        mvPut("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableIndex",2,false,false);
        mvPut("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableName",4,false,false,true);
        mvPut("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableStatus",2,false,false);
        mvPut("valtarex.ds.dsManagement.dsLicensedOptions.dsLicensedOptionsTable.dsLicensedOptionsTableEntry.dsLicensedOptionsTableControl",2,false,false);
        
        // NTP
        mvPut("valtarex.ds.dsManagement.dsNtp.dsNtpControl.0", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsNtp.dsNtpUpdateInterval.0", 2, false, false);
        
        // NTP Server Table
        mvPut("valtarex.ds.dsManagement.dsNtp.dsNtpServerTable.dsNtpServerTableEntry.dsNtpServerTableIndex", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsNtp.dsNtpServerTable.dsNtpServerTableEntry.dsNtpServerTableAddress", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsNtp.dsNtpServerTable.dsNtpServerTableEntry.dsNtpServerTableStatus", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsNtp.dsNtpServerTable.dsNtpServerTableEntry.dsNtpServerTableError", 2, true, false);
        
        // LDAP
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.1", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.1", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.1", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableName.2", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTablePort.2", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapServerTable.dsLdapServerTableEntry.dsLdapServerTableAccess.2", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapSearchDN.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapSearchPasswd.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapSearchBase.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapSearchUid.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeAppliance.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapQueryModeServer.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainer.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerMask.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapTargetMask.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapAccessControl.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapAuthenticateOnly.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapSchemaExtensions.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapApplianceDomain.0", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapSearchRootDomain.0", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsLdap.dsLdapGroupContainerDomain.0", 4, false, true);
        // Authentication
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.1", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder.2", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableIndex", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthenticationTable.dsAuthenticationTableEntry.dsAuthenticationTableOrder", 2, false, false);
        
        // Override user
        mvPut("valtarex.ds.dsManagement.dsServer.dsOverrideUserName.0", 4, false, true,true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsOverrideUserPassword.0", 4, false, true,true);

        // DNS
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableInetAddressType", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsDns.dsDnsServerTable.dsDnsServerTableEntry.dsDnsServerTableInetAddress", 4, false, false);

        // Video control
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlSharingAllowed.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlExclusiveSessionsAllowed.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlAutomaticSharing.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlStealthSessionsAllowed.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVideoControl.dsVideoControlInputControlTimeout.0", 2,false, true);

        // Virtual media
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaLockedToKvmAction.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaReserved.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaPreemptionTimeout.0", 2,false, true);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaAccessMode.0", 2,false, true);

        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableIndex", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl", 2, true, false);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.1", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.2", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.3", 2, true, true);
        mvPut("valtarex.ds.dsManagement.dsVirtualMedia.dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry.dsVirtualMediaEncryptionTableControl.4", 2, true, true);

        // Authentication server address table
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthServerAddressTable.dsAuthServerAddressTableEntry.dsAuthServerAddressTableIpAddress", 64, false, false);
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthServerAddressTable.dsAuthServerAddressTableEntry.dsAuthServerAddressTableInetAddressType", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsAuthServerAddressTable.dsAuthServerAddressTableEntry.dsAuthServerAddressTableInetAddress", 4, false, false);

        // CS table
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableInputPort", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableRipId", 4, false, false);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableType", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableChannels", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableStatus", 2, false, false);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableSwitchName", 4, false, false, true);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsModifiedName.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsInputPort.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsCsRipId.0", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsCascadeSwitch.dsUpdateCsTableControl.0", 2, false, true);
        // Server
        mvPut("valtarex.ds.dsManagement.dsServer.dsSecurityMode.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsSecurityCredentials.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsNameChangedCounter.0", 65, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsTopologyChangedCounter.0", 65, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsModifiedServerName.0", 4, false, true, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerInputPort.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerRipId.0", 4, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsServerSwitchChannel.0", 2, false, true);
        mvPut("valtarex.ds.dsManagement.dsServer.dsUpdateServerTableControl.0", 2, false, true);
    }

    /**
    * This method is used to get the values for the specified managed objects.
    *
    * @param acSession The ASMP connection to use.
    * @param aoaFields An array containing strings or MibVarBind objects that 
    * identify (may or may not be instance specific) which MIB values to get.
    *
    * @return An array of value objects containing the values.
    *
    * @exception ExceptionInvalidArgument
    * @exception ExceptionAsmpRequestFailed
    * @exception ExceptionSnmpRequestFailed
    * @exception ExceptionRequestFailed
    */
    public static InterfaceValueObject[] getValues(AsmpConnection acSession, Object[] aoaFields) throws
        ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
        ExceptionRequestFailed, Exception {
        // An empty string is passed as the user context, so this call behaves exactly like the
        // three-argument form.
        return getValues(acSession, aoaFields, "");
    }
        
    /**
    * This method is used to get the values for the specified managed objects.
    *
    * @param acSession The ASMP connection to use.
    * @param aoaFields An array containing strings or MibVarBind objects that 
    * identify (may or may not be instance specific) which MIB values to get.
    * @param sContext The user context.
    *
    * @return An array of value objects containing the values.
    *
    * @exception ExceptionInvalidArgument
    * @exception ExceptionAsmpRequestFailed
    * @exception ExceptionSnmpRequestFailed
    * @exception ExceptionRequestFailed
    */
    public static InterfaceValueObject[] getValues(AsmpConnection acSession, Object[] aoaFields, String sContext) throws
        ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
        ExceptionRequestFailed, Exception {

        // Pass the call to the getMibValues() defined in the superclass.
        return AvrSnmpHelper.getInstance().getMibValues(acSession, aoaFields, sContext);
    }
        
    /**
    * This method is used to get the values for the specified managed objects.
    *
    * @param acSession The ASMP connection to use.
    * @param aoaFields An array containing strings or MibVarBind objects that 
    * identify (may or may not be instance specific) which MIB values to get.
    *
    * @return An array of value object arrays, one for each entry in the table.
    *
    * @exception ExceptionInvalidArgument
    * @exception ExceptionAsmpRequestFailed
    * @exception ExceptionSnmpRequestFailed
    * @exception ExceptionRequestFailed
    */
    public static InterfaceValueObject[][] getTableValues(AsmpConnection acSession, Object[] aoaFields)
        throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
        ExceptionRequestFailed, Exception {

        // Pass the call to the getMibTableValues() defined in the superclass.
        return AvrSnmpHelper.getInstance().getMibTableValues(acSession, aoaFields);
    }
        
    /**
    * This method is used to change the values of the specified managed objects.
    *
    * @param acSession The ASMP connection to use.
    * @param aoaFields An array containing strings or MibVarBind objects that 
    * identify (may or may not be instance specific) the MIB values to change.
    * @param aoaValues An array of objects representing the new values (with a 
    * one to one matching with the aoaFields array).
    *
    * @exception ExceptionInvalidArgument
    * @exception ExceptionAsmpRequestFailed
    * @exception ExceptionSnmpRequestFailed
    * @exception ExceptionRequestFailed
    */
    public static void set(AsmpConnection acSession, Object[] aoaFields, Object[] aoaValues) throws
        ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
        ExceptionRequestFailed, Exception {
        
        set(acSession, aoaFields, aoaValues, "");
    }
        
    /**
    * This method is used to change the values of the specified managed objects.
    *
    * @param acSession The ASMP connection to use.
    * @param aoaFields An array containing strings or MibVarBind objects that 
    * identify (may or may not be instance specific) the MIB values to change.
    * @param aoaValues An array of objects representing the new values (with a 
    * one to one matching with the aoaFields array).
    * @param sContext The user context.
    *
    * @exception ExceptionInvalidArgument
    * @exception ExceptionAsmpRequestFailed
    * @exception ExceptionSnmpRequestFailed
    * @exception ExceptionRequestFailed
    */
    public static void set(AsmpConnection acSession, Object[] aoaFields, Object[] aoaValues, String sContext) throws
        ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
        ExceptionRequestFailed, Exception {
        
        // Pass the call to the setMibValues() defined in the superclass.
        AvrSnmpHelper.getInstance().setMibValues(acSession, aoaFields, aoaValues, sContext);
    }
        
    /**
     * This method is used to change the values of the specified managed objects.
     *
     * @param acSession The ASMP connection to use.
     * @param acvoValueObjects An array of value objects which contain the information
     * needed to identify (may or may not be instance specific) the MIB Object Identifier
     * (OID) to change and the new value to which it should be set.
     *
     * @exception ExceptionInvalidArgument
     * @exception ExceptionAsmpRequestFailed
     * @exception ExceptionSnmpRequestFailed
     * @exception ExceptionRequestFailed
     */
    public static void setValues(AsmpConnection acSession, InterfaceValueObject[] acvoValueObjects) throws
        ExceptionInvalidArgument, ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
        ExceptionRequestFailed, Exception {

        // Validate that the parameters were specified.
        if (acSession == null || acvoValueObjects == null || acvoValueObjects.length == 0) {
            // The detailed text goes only to the log. The caller gets a generic localized message.
            String sError = "setValues method called with an invalid argument.";
            logError(sError);
            sError = res.getString("AvrSnmpHelper_Req_Failed_internal");
            throw new ExceptionInvalidArgument(sError);
        }

        try {
            // Copy the SnmpVarBind objects from the array into a VarBindList.
            VarBindList vblOidsToSet = new VarBindList();
            // Every element must be an SnmpValueObject. Any other implementation fails the cast,
            // and that failure is handled by the catch block below.
            for (int i = 0; i < acvoValueObjects.length; i++) {
                // The varbinds are added in array order, so an SNMP error index refers back to the
                // same position in acvoValueObjects.
                vblOidsToSet.addVarBind(((SnmpValueObject)acvoValueObjects[i]).getVarBind());
            }
    
            // Create a request to set the OID.
            SnmpRequest srSnmpRequest = new SnmpRequest(
                vblOidsToSet, null, "", AsnObject.SNMP_PDU_SET, 0, 0);
    
            // Make the ASMP request.
            logSetInfo("setValues", vblOidsToSet, acvoValueObjects);
            logInfo("Making ASMP Set request.");
            // The ASMP status and the SNMP error status are separate results. The set succeeds
            // only when both are 0.
            int nAsmpStatus = acSession.asmpRequest(srSnmpRequest);

            // Check the status returned by the ASMP request.
            if (nAsmpStatus == AsmpErrorStatus.NOERROR &&
                srSnmpRequest.getErrorStatus() == SnmpErrorStatus.NOERROR) {
                logInfo("ASMP Set request succeeded.");
            }
            else {
                // See if there was an ASMP error.
                if (nAsmpStatus != AsmpErrorStatus.NOERROR) {
                    // Check whether this was an ASMP dependent error and need to throw a different exception.
                    if (nAsmpStatus >= 256) {
                        // This is not an ASMP dependent error and no further elaboration is needed for the error message, so just throw the exception.
                        logError("ASMP Set request failed. AsmpStatus=" + nAsmpStatus + " " +AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)+".");
                        String sRvEx = getErrorStatusMessage(nAsmpStatus); 
                        throw new ExceptionAsmpRequestFailed(sRvEx, nAsmpStatus);
                    }
                    else {
                        // There was an ASMP error and need to throw a different exception with additional error message information.
                        int nErrorIndex = srSnmpRequest.getErrorIndex();
                        logError(
                            "ASMP Set request failed. AsmpStatus=" + nAsmpStatus +
                            ", SnmpStatus=" + srSnmpRequest.getErrorStatus() +
                            " (" + srSnmpRequest.getErrorStatusMessage() + "), ErrorIndex=" + nErrorIndex + ".");
                        
                        String sRvEx = getErrorStatusMessage(srSnmpRequest.getErrorStatus()); 
                        throw new ExceptionSnmpRequestFailed(
                            sRvEx, srSnmpRequest.getErrorStatus(), nErrorIndex);
                    }
                }
    
                // What? Asmp says OK, but SNMP says FAILED.
                if (srSnmpRequest.getErrorStatus() != SnmpErrorStatus.NOERROR) {
                    int nErrorIndex = srSnmpRequest.getErrorIndex();
                    logError(
                        "ASMP Set request failed. AsmpStatus=" + nAsmpStatus +
                        ", SnmpStatus=" + srSnmpRequest.getErrorStatus() +
                        " (" + srSnmpRequest.getErrorStatusMessage() + "), ErrorIndex=" + nErrorIndex + ".");
                        
                    String sRvEx = SnmpErrorStatus.getErrorStatusMessage(srSnmpRequest.getErrorStatus()); 
                    throw new ExceptionSnmpRequestFailed(
                                sRvEx, srSnmpRequest.getErrorStatus(), nErrorIndex);
                }
                else {
                    logError(            
                        "ASMP Set request failed. AsmpStatus=" + nAsmpStatus + ", SnmpStatus=" +
                        srSnmpRequest.getErrorStatus() +
                        " (" + srSnmpRequest.getErrorStatusMessage() + ".");
                    String sRvEx = getErrorStatusMessage(nAsmpStatus);
                    // No error status was found on either side, yet the request did not succeed,
                    // so a generic request failure is thrown.
                    throw new ExceptionRequestFailed(sRvEx);
                }    
            }
        }
        catch (Exception exc) {
            // Every exception above, including the ones thrown on purpose, passes through here and
            // is logged a second time.
            logError(exc.getMessage(), exc);
            // Fall back to a generic message when the exception carries none.
            String sError = exc.getMessage();
            // Exceptions that carry a message are rethrown unchanged. Only the ones with no
            // message, or a blank one, are replaced by the generic communications message.
            if (sError == null || sError.trim().length() == 0) {
                sError = MessageFormat.format(res.getString("AvrSnmpHelper_Request_Failed_ASMP_communications"),
                    new Object[] { APPLIANCE });
                throw new ExceptionRequestFailed(sError);
            }
            else {
                throw exc;
            }
        }
    }

    /**
    * This method is used to send a file of a specified length from a stream 
    *
    * @param thnASMPSess The ASMP Session object to use
    * @param istm The stream from which to get the data to send
    * @param nFileLength The length of the file to send
    * @param sRemoteFileName The name to associated with the remote file
    *
    * @throws ExceptionRequestFailed
    * @throws ExceptionAsmpRequestFailed
    */
    public static void sendFile(ThreadAsmpSession thnASMPSess, InputStream istm, long nFileLength,
        String sRemoteFileName) throws ExceptionRequestFailed, ExceptionAsmpRequestFailed, ExceptionUserCancelled {

        // The remote file is opened for writing with the declared length. Then the stream is sent
        // in numbered blocks starting at 1, and the file is closed. Every failure path tries to
        // close the file first.
        try {
            int nBytesReadFromCurBlock;    // used to keep track of the number of bytes read in from the stream for a particular block

            // Create a ASMP request to open the remote file for writing.
            AsmpFileInfo fiWriteFile = new AsmpFileInfo(
                sRemoteFileName, 2, nFileLength);
            int nAsmpStatus = thnASMPSess.openWrite(fiWriteFile);
            if (nAsmpStatus == AsmpErrorStatus.NOERROR) {
                logInfo("ASMP openWrite request for remote file (" + sRemoteFileName + ") succeeded.");

            }
            else {
                logError(
                    "ASMP openWrite request failed for remote file (" + sRemoteFileName + "). AsmpStatus=" +
                    nAsmpStatus);
                String sRvEx = getErrorStatusMessage(nAsmpStatus);
                throw new ExceptionAsmpRequestFailed(sRvEx, nAsmpStatus);
            }

            // Create a buffer to store each data block to be sent on to the device.
            int nBlockNum = 0;
            nBytesReadFromCurBlock = 0;
            byte[] abReadBuf = new byte[BLOCK_SIZE];
            int nBytesRead;
            // A single read may return fewer bytes than asked for. The offset and length make
            // later reads keep filling the same buffer, so a block is sent only once it holds
            // exactly BLOCK_SIZE bytes.
            while ((nBytesRead = istm.read(abReadBuf, nBytesReadFromCurBlock, (BLOCK_SIZE - nBytesReadFromCurBlock))) != -1) {
                nBytesReadFromCurBlock += nBytesRead;
                if (nBytesReadFromCurBlock >= BLOCK_SIZE) {
                    if (nBytesReadFromCurBlock > BLOCK_SIZE) {    // shouldn't happen, but just in case
                        logInfo("Read more than BLOCK_SIZE=" + BLOCK_SIZE +
                            " worth of data from input stream for file: " + sRemoteFileName +
                            " (nCurBlockSize=" + nBytesReadFromCurBlock + ").");
                    }

                    // We've finished reading a block from the stream, so write it to the device.
                    ++nBlockNum;
                    // The whole buffer is passed here, which is valid only because it is
                    // completely full at this point.
                    write(thnASMPSess, nBlockNum, abReadBuf);
                    // Resetting the offset lets the next read overwrite the buffer from the start.
                    nBytesReadFromCurBlock = 0;
                }
            }

            // Once we hit the end of the stream, there's probably a remaining block that isn't equal to
            // the standard BLOCK_SIZE, so write that out too.
            if (nBytesReadFromCurBlock > 0) {
                // An empty stream writes no blocks, but the file is still opened and closed.
                byte[] abCopyBuf = new byte[nBytesReadFromCurBlock];
                System.arraycopy(abReadBuf, 0, abCopyBuf, 0, nBytesReadFromCurBlock);
                ++nBlockNum;
                write(thnASMPSess, nBlockNum, abCopyBuf);
            }

            logInfo("Successfully sent remote file (" + sRemoteFileName + ").  Total blocks written=" +
                nBlockNum + ".");

            // Create an ASMP request to close the remote file.
            closeWrite(thnASMPSess, sRemoteFileName);
        }
        catch (IOException exc) {
            // Try to close the remote file.
            try { closeWrite(thnASMPSess, sRemoteFileName); } catch (Exception exc2) { }

            // Check if the exception was caused by a user cancel.
            String sError = exc.getMessage();
            // An IOException whose message contains "cancel" after its first character is reported
            // as a user cancel rather than as a write failure.
            if (sError != null && sError.indexOf("cancel") > 0) {
                throw new ExceptionUserCancelled();
            }
            else {
                logError(
                    "IOException caught reading input stream for  file (" + sRemoteFileName +
                    ") to be sent.  exception: " + exc.getMessage());
                sError = MessageFormat.format(res.getString("AvrSnmpHelper_Write_request_failed2_Appliance0"),
                    new Object[] { APPLIANCE });
                throw new ExceptionRequestFailed(sError);
            }
        }
        catch (ExceptionAsmpRequestFailed exc) {
            // Try to close the remote file.
            try { closeWrite(thnASMPSess, sRemoteFileName); } catch (Exception exc2) { }
            // ASMP failures are rethrown as they are, so the caller keeps the ASMP status code.
            logError("ExceptionAsmpRequestFailed caught attempting to send remote file (" +
                sRemoteFileName + ").  exception: " + exc.getMessage());
            throw exc;
        }
        catch (ExceptionRequestFailed exc) {
            // Try to close the remote file.
            try { closeWrite(thnASMPSess, sRemoteFileName); } catch (Exception exc2) { }
            logError("ExceptionRequestFailed caught attempting to send remote file (" +
                sRemoteFileName + ").  exception: " + exc.getMessage());

            // The error message displayed to the user should still be more generic
            // than this exception message.
            String sError = exc.getMessage();
            // A non-blank message from a request failure is kept. Only a blank message is replaced
            // by the localized text.
            if (sError == null || sError.trim().length() == 0) {
                sError = MessageFormat.format(res.getString("AvrSnmpHelper_Write_request_failed1_Appliance0"),
                    new Object[] { APPLIANCE });
            }
            throw new ExceptionRequestFailed(sError);
        }
        catch (Exception exc) {
            // Try to close the remote file.
            try { closeWrite(thnASMPSess, sRemoteFileName); } catch (Exception exc2) { }
            logError("Exception attempting to send remote file (" +
                sRemoteFileName + ").  exception: " + exc.getMessage());

            // The error message displayed to the user should still be more generic
            // than this exception message.
            String sError = MessageFormat.format(res.getString("AvrSnmpHelper_Write_request_failed2_Appliance0"),
                new Object[] { APPLIANCE });
            // Any other exception is hidden behind the generic localized write-failure message.
            throw new ExceptionRequestFailed(sError);
        }
    }

    /**
    * This method is used to retrieve a specified file from the KVM appliance 
    *
    * @param thnASMPSess The ASMP Session object to use
    * @param ostm The stream into which to write the file data
    * @param sRemoteFileName The name to associated with the remote file
    *
    * @throws ExceptionRequestFailed
    * @throws ExceptionAsmpRequestFailed
    */
    public static void retrieveFile(ThreadAsmpSession thnASMPSess, OutputStream ostm,
        String sRemoteFileName) throws ExceptionRequestFailed, ExceptionAsmpRequestFailed {

        // The file is opened for reading to get its size. Blocks are then read, numbered from 1,
        // until the byte count reaches zero or below, and the file is closed.
        try {
            // Create a ASMP request to open the remote file.
            AsmpFileInfo fiFileInfo = new AsmpFileInfo(sRemoteFileName);
            int nAsmpStatus = thnASMPSess.openRead(fiFileInfo);
            if (nAsmpStatus == AsmpErrorStatus.NOERROR) {
                // This size is the declared remote size. The loop below counts it down by the
                // length of each block actually received.
                long lFileSizeRemaining = fiFileInfo.getFileSize();
                logInfo(
                    "ASMP openRead request for remote file (" + sRemoteFileName + ") succeeded.  File size=" +
                    lFileSizeRemaining + ".");

                // Now read in the file contents.
                int nBlockNum = 0;
                // A do-while loop always asks for at least one block, even when the reported size
                // is 0.
                do {
                    // Request the next block of the remote file.
                    AsmpFileData fdFileData = new AsmpFileData(++nBlockNum);
                    // Any non-zero status on a block ends the transfer with an ASMP failure. The
                    // catch below then tries to close the remote file.
                    nAsmpStatus = thnASMPSess.read(fdFileData);
                    if (nAsmpStatus == AsmpErrorStatus.NOERROR) {
                        logInfo("ASMP read request for block=" + nBlockNum + " succeeded.");
                        byte[] abFileData = fdFileData.getData();
                        ostm.write(abFileData);
                        lFileSizeRemaining -= abFileData.length;
                    }
                    else {
                        logError(
                            "ASMP read request for block=" + nBlockNum + " failed. AsmpStatus=" +
                            nAsmpStatus);
                        String sRvEx = AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus);
                        throw new ExceptionAsmpRequestFailed(sRvEx, nAsmpStatus);
                    }
                } while (lFileSizeRemaining > 0);
                logInfo(
                    "Successfully retrieved remote file (" + sRemoteFileName + ").  Total blocks read=" +
                    nBlockNum + ".");

                // Create an ASMP request to close the remote file.
                closeRead(thnASMPSess, sRemoteFileName);
            }
            else {
                logError(
                    "ASMP openRead request failed for remote file (" + sRemoteFileName + "). AsmpStatus=" +
                    nAsmpStatus);
                String sRvEx = getErrorStatusMessage(nAsmpStatus);
                throw new ExceptionAsmpRequestFailed(sRvEx, nAsmpStatus);
            }
        }
        catch (IOException exc) {
            // Try to close the remote file.
            try { closeRead(thnASMPSess, sRemoteFileName); } catch (Exception except) { }
            // IOException here can only come from writing to the local output stream.
            logError(
                "IOException caught writing to output stream " +
                " while retrieving remote file (" + sRemoteFileName + ". exception: " +
                exc.getMessage(), exc);

            // The error message displayed to the user should still be more generic
            // than this exception message.
            String sError = MessageFormat.format(res.getString("AvrSnmpHelper_Read_request_failed1_Appliance0"),
                new Object[] { APPLIANCE });
            throw new ExceptionRequestFailed(sError);
        }
        catch (ExceptionAsmpRequestFailed exc) {
            // Try to close the remote file.
            try { closeRead(thnASMPSess, sRemoteFileName); } catch (Exception except) { }
            logError("ExceptionAsmpRequestFailed caught attempting to retrieve remote file (" +
                sRemoteFileName + ").  exception: " + exc.getMessage());
            throw exc;
        }
        catch (Exception exc) {
            // Try to close the remote file.
            try { closeRead(thnASMPSess, sRemoteFileName); } catch (Exception except) { }
            logError("Exception attempting to retrieve remote file (" +
                sRemoteFileName + ").  exception: " + exc.getMessage(), exc);

            // The error message displayed to the user should still be more generic
            // than this exception message.
            String sError = MessageFormat.format(res.getString("AvrSnmpHelper_Read_request_failed1_Appliance0"),
                new Object[] { APPLIANCE });
            throw new ExceptionRequestFailed(sError);
        }
    }

    /**
    * This method is used to get the length of a specified file on the KVM appliance 
    *
    * @param thnASMPSess The ASMP Session object to use
    * @param sRemoteFileName The name to associated with the remote file
    *
    * @throws ExceptionRequestFailed
    * @throws ExceptionAsmpRequestFailed
    */
    public static long getRemoteFileSize(ThreadAsmpSession thnASMPSess, String sRemoteFileName)
        throws ExceptionRequestFailed, ExceptionAsmpRequestFailed {
        
        // The file is opened only to learn its size, then closed again straight away. No data is
        // read.
        try {
            // Create a ASMP request to open the remote file.
            AsmpFileInfo fiFileInfo = new AsmpFileInfo(sRemoteFileName);
            int nAsmpStatus = thnASMPSess.openRead(fiFileInfo);
            if (nAsmpStatus == AsmpErrorStatus.NOERROR) {
                long lFileSize = fiFileInfo.getFileSize();
                logInfo(
                    "ASMP openRead request for remote file (" + sRemoteFileName + ") succeeded.  File size=" +
                    lFileSize + ".");

                // Create an ASMP request to close the remote file.
                closeRead(thnASMPSess, sRemoteFileName);
                // The size is returned only after closeRead has returned, so a failure to close is
                // reported as an exception instead of returning a size.
                return lFileSize;
            }
            else {
                logError(
                    "ASMP openRead request failed for remote file (" + sRemoteFileName + "). AsmpStatus=" +
                    nAsmpStatus);
                String sError = getErrorStatusMessage(nAsmpStatus);
                throw new ExceptionAsmpRequestFailed(sError, nAsmpStatus);
            }
        }
        catch (ExceptionAsmpRequestFailed exc) {
            logError(
                "ExceptionAsmpRequestFailed caught attempting to open remote file (" + 
                sRemoteFileName + ").  exception: " + exc.getMessage());
            throw exc;
        }
        catch (ExceptionRequestFailed exc) {
            logError(
                "ExceptionRequestFailed caught attempting to open remote file (" + 
                sRemoteFileName + ").  exception: " + exc.getMessage());
            // The exception is rebuilt with the same message, which drops the original stack
            // trace.
            throw new ExceptionRequestFailed(exc.getMessage());
        }
    }

    /**
    * This method returns "true" if the specified VarBindList represents an empty row:
    * a manager or trap host IP address of 0.0.0.0, or a blank user name.
    *
    * @param vblVarbinds The VarBindList to check.
    *
    * @return Returns true if the row is empty, false if not.
    */
    protected boolean isEmptyRow(VarBindList vblVarbinds) {
        // If the VarBindList is null, skip out now.
        if (vblVarbinds == null) {
            // A null list counts as a row that is not empty.
            return false;
        }

        try {
            // Check each of the values.
            for (int i = 0; i < vblVarbinds.size(); i++) {
                VarBind vbVarbind = vblVarbinds.varbindAt(i);
                String sOid = vbVarbind.getName();

                // Only the first matching column decides the result. Varbinds from other tables
                // are ignored.
                if (sOid.indexOf("dsManagerTable") != -1) {
                    if (sOid.indexOf("valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress") != -1) {
                        String sValue = vbVarbind.getStringValue();
                        // The value is passed through IpAddress so that the comparison uses its
                        // normalized text rather than the raw string.
                        IpAddress ipValue = new IpAddress(sValue);
                        if (ipValue.getString().equals("0.0.0.0")) {
                            return true;
                        }
                    }
                }
                else if (sOid.indexOf("dsTrapHostTable") != -1) {
                    if (sOid.indexOf("valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress") != -1) {
                        String sValue = vbVarbind.getStringValue();
                        IpAddress ipValue = new IpAddress(sValue);
                        if (ipValue.getString().equals("0.0.0.0")) {
                            return true;
                        }
                    }
                }
                else if (sOid.indexOf("dsUserTable") != -1) {
                    if (sOid.indexOf("valtarex.ds.dsManagement.dsUser.dsUserTable.dsUserTableEntry.dsUserTableName") != -1) {
                        String sValue = vbVarbind.getStringValue();
                        // A user name made up only of whitespace also counts as empty.
                        if (sValue.trim().length() == 0) {
                            return true;
                        }
                    }
                }
            }

        }
        catch (Exception exc) {
            // Errors while parsing a value are only logged. The method then falls through and
            // reports the row as not empty.
            logError("Caught exception while checking for empty row (" + exc.getMessage() + ").", exc);
        }
        
        // No empty row was detected, so default to returning false.
        return false;
    }

    /**
    * This method is used to retrieve the instance id of the first empty row in the 
    * specified table. If no empty row is found, null is returned.
    *
    * @param acSession The ASMP connection to use to get data with.
    * @param objTable The object that identifies which table to find the next empty row 
    * in (which may be a String or a MibObjectType). 
    *
    * @return A String containing the instance id of the next empty row, or null if no 
    * empty rows were found.
    *
    * @exception ExceptionInvalidArgument
    * @exception ExceptionSnmpRequestFailed
    * @exception ExceptionRequestFailed
    * @exception Exception You'll have to look at the exception message to determine whether 
    * it was an ExceptionAsmpRequestFailed (without an ASMP error status) or if there was some 
    * other ASMP problem.
    */
    protected String findEmptyRow(AsmpConnection acSession, Object objTable) throws
        ExceptionInvalidArgument, ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception {

        // Stays null unless the walk finds an empty row.
        String sEmptyRowInstance = null;
        try {
            // The rows all have an IP address field that will be set to zero for blank rows,
            // so lets use that to see if we've found the next available blank row.
            Object[] aobjCheckForEmptyRow = new Object[] { getEmptyRowFieldId(objTable.toString()) };
            // An empty context string is passed, the same default that the public getValues and
            // set methods use.
            VarBindList vblToCheck = createVarBindList(aobjCheckForEmptyRow, "");
    
            // Since we're looking for an instance ID (which I'm assuming will always be getting a row of the
            // table), there should only be one varbind that could currently be in the list.
            if (vblToCheck.size() != 1) {
                logError(
                    "Size of varbind list=" + vblToCheck.size() +
                    " returned by createVarBindList method is " + "more than one.");
                String sRvEx = res.getString("AvrSnmpHelper_Req_Failed_internal");
                throw new ExceptionRequestFailed(sRvEx);
            }
    
            // Create the request to get the next varbind.
            SnmpRequest srSnmpRequest = new SnmpRequest(
                vblToCheck, null, "", AsnObject.SNMP_PDU_GETNEXT, 0, 0);
    
            // Tracks the previous OID so that a repeated response ends the search.
            String sPrevOid = "";
            while (true) {
                // Make the ASMP request.
                logGetInfo("findEmptyRow", srSnmpRequest.getVarBindList());
                logInfo("Making ASMP GetNext request.");
                int nAsmpStatus = acSession.asmpRequest(srSnmpRequest);
    
                // Check the status returned by the ASMP request.
                if (nAsmpStatus == AsmpErrorStatus.NOERROR &&
                    srSnmpRequest.getErrorStatus() == SnmpErrorStatus.NOERROR) {
                    logInfo("ASMP GetNext request succeeded.");
                }
                else {
                    // If there was an end of mib status returned, just return ending the loop.
                    if (nAsmpStatus == AsmpErrorStatus.NOSUCHNAME) {
                        logInfo("ASMP GetNext reached end of MIB.");
                        break;
                    }
    
                    // See if there was an ASMP error.
                    if (nAsmpStatus != AsmpErrorStatus.NOERROR) {
                        // Check whether this was an ASMP dependent error and need to throw a different exception.
                        if (nAsmpStatus >= 256) {
                            // This is not an ASMP dependent error and no further elaboration is
                            // needed for the error message, so just throw the exception.
                            logError("ASMP GetNext request failed. AsmpStatus=" + nAsmpStatus + " " +AsmpErrorStatus.getErrorStatusMessage(nAsmpStatus)+".");
                            String sRvEx = getErrorStatusMessage(nAsmpStatus); 
                            throw new ExceptionAsmpRequestFailed(sRvEx, nAsmpStatus);
                        }
                        else {
                            // There was an ASMP error and need to throw a different exception with additional error message information.
                            int nErrorIndex = srSnmpRequest.getErrorIndex();
                            logError(
                                "ASMP GetNext request failed. AsmpStatus=" + nAsmpStatus +
                                ", SnmpStatus=" + srSnmpRequest.getErrorStatus() +
                                " (" + srSnmpRequest.getErrorStatusMessage() + "), ErrorIndex=" + nErrorIndex + ".");
                            String sRvEx = getErrorStatusMessage(srSnmpRequest.getErrorStatus()); 
                            throw new ExceptionSnmpRequestFailed(sRvEx, srSnmpRequest.getErrorStatus(), nErrorIndex);
                        }
                    }
    
                    // What? Asmp says OK, but SNMP says FAILED.
                    if (srSnmpRequest.getErrorStatus() != SnmpErrorStatus.NOERROR) {
                        int nErrorIndex = srSnmpRequest.getErrorIndex();
                        logError(
                            "ASMP GetNext request failed. AsmpStatus=" + nAsmpStatus +
                            ", SnmpStatus=" + srSnmpRequest.getErrorStatus() +
                            " (" + srSnmpRequest.getErrorStatusMessage() + "), ErrorIndex=" + nErrorIndex + ".");
                        String sRvEx = getErrorStatusMessage(srSnmpRequest.getErrorStatus()); 
                        throw new ExceptionSnmpRequestFailed(sRvEx, srSnmpRequest.getErrorStatus(), nErrorIndex);
                    }
                    else {
                        logError(
                            "ASMP GetNext request failed. AsmpStatus=" + nAsmpStatus +
                            ", SnmpStatus=" + srSnmpRequest.getErrorStatus() +
                            " (" + srSnmpRequest.getErrorStatusMessage() + ".");
                        String sRvEx = getErrorStatusMessage(nAsmpStatus);
                        throw new ExceptionRequestFailed(sRvEx);
                    }    
                }
    
                // We should always get a result, so if we don't at this point, it has to be the end of the MIB.
                VarBindList vblReturnedVarBinds = srSnmpRequest.getVarBindList();
                if (vblReturnedVarBinds == null || vblReturnedVarBinds.size() == 0) {
                    logInfo("ASMP GetNext response empty--reached end of MIB.");
                    break;
                }

                // If the varbinds were returned in a different order than the elements were
                // originally requested in, we need to reorder them before checking them,
                // because otherwise we could have a problem if there is another table in mib
                // tree after the one we're checking and it doesn't sort before this table.
                vblReturnedVarBinds = reorderPerOriginalRequest(vblReturnedVarBinds, aobjCheckForEmptyRow);
    
                // See if we've reached the end of the current table yet.  If a valid count
                // of varbinds isn't returned, then we must be passed beyond the end of the
                // table we're looking for a hole in.  If so, just break out of the loop.
                if (vblReturnedVarBinds.size() != aobjCheckForEmptyRow.length) {
                    logInfo("ASMP GetNext reached end of table.");
                    break;
                }

                // See if this is the end of the current table being checked.
                VarBind vbReturnedVarBind = vblReturnedVarBinds.varbindAt(0);
                String sNewOid = vbReturnedVarBind.getName();
                if (sNewOid.equals(sPrevOid)) {
                    logError("GetNext returned previous OID (" + sNewOid + ").");
                    break;
                }
                else {
                    sPrevOid = sNewOid;
                }
    
                // See if this row is an empty one.
                if (isEmptyRow(vblReturnedVarBinds)) {
                    // Found an empty row--break out of the loop so that return it.
                    sEmptyRowInstance = getInstance(vblReturnedVarBinds.varbindAt(0));
                    // Logged as an error, although this is the successful result.
                    logError("Found empty row with index=" + sEmptyRowInstance);
                    break;
                }
    
                // There was not an empty row, so set up the request to move on to the next
                // empty row.
                srSnmpRequest.setNewVarBindList(vblReturnedVarBinds);
            }
        }
        catch (Exception exc) {
            logError(exc.getMessage(), exc);
            // Fall back to a generic message when the exception carries none.
            String sError = exc.getMessage();
            // The handling matches setValues: exceptions with a message are rethrown unchanged,
            // and blank ones become the generic communications failure.
            if (sError == null || sError.trim().length() == 0) {
                sError = MessageFormat.format(res.getString("AvrSnmpHelper_Request_Failed_ASMP_communications"),
                    new Object[] { APPLIANCE });
                throw new ExceptionRequestFailed(sError);
            }
            else {
                throw exc;
            }
        }

        // Return the instance instance number of the first empty row found, or it no
        // empty row was found, return null.
        return sEmptyRowInstance;
    }
    
    /**
     * This method returns the identifier for the IP address field of the specified
     * table.
     *
     * @param sTable A String which identifies uniquely the table. 
     *
     * @return A String containing the identifier.
     *
     * @exception ExceptionInvalidArgument
     */
    protected String getEmptyRowFieldId(String sTable) throws ExceptionInvalidArgument {
        Object objFieldId = null;

        String sFieldId = null;
        // Matching is by substring, so a full column OID or just the table name both select the
        // table.
        if (sTable.indexOf("dsManagerTable") != -1) {
            sFieldId = "valtarex.ds.dsManagement.dsSnmp.dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress";
        }
        else if (sTable.indexOf("dsTrapHostTable") != -1) {
            sFieldId = "valtarex.ds.dsManagement.dsSnmp.dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress";
        }
        else {
            logError(
                "The table for identifier=" + sTable + " is not " +
                "supported by the getEmptyRowFieldId method.");
            String sRvEx = res.getString("AvrSnmpHelper_Req_Failed_internal");
            throw new ExceptionInvalidArgument(sRvEx);
        }

        return sFieldId;
    }
    
    /**
     * This method returns the value of the IP address field for the specified
     * table that marks a row as empty.
     *
     * @param sTable A String which identifies uniquely the table. 
     *
     * @return A String containing the empty row value.
     *
     * @exception ExceptionInvalidArgument
     */
    protected Object getEmptyRowFieldValue(String sTable) throws ExceptionInvalidArgument {
        Object objFieldValue = null;

        String sFieldValue = null;
        // Both supported tables use the same empty-row marker that isEmptyRow checks for.
        if (sTable.indexOf("dsManagerTable") != -1) {
            sFieldValue = "0.0.0.0";
        }
        else if (sTable.indexOf("dsTrapHostTable") != -1) {
            sFieldValue = "0.0.0.0";
        }
        else {
            logError(
                "The table for identifier=" + sTable + " is not " +
                "supported by the getEmptyRowFieldValue method.");
            String sRvEx = res.getString("AvrSnmpHelper_Req_Failed_internal");
            throw new ExceptionInvalidArgument(sRvEx);
        }

        return sFieldValue;
    }
    
    /**
    * This method returns the single instance of the AvrSnmpHelper class.
    *
    * @return A reference to and AvrSnmpHelper object.
    */
    public static AvrSnmpHelper getInstance() {
        return m_ashSingleton;
    }

    /**
    * Collect information on all currently installed RIP modules.
    * @param conn ASMP connection to the server.
    * @return AvrRipInfo of all installed RIP modules.
    *
    * @throws ExceptionRequestFailed
    */
    public static AvrRipInfo[] getRipInfo(AsmpConnection conn)
    throws ExceptionRequestFailed {
        AvrRipInfo[] ripInfo;
        
        try {
            ArrayList<Object> aFields = new ArrayList<Object>();
    
            // Determine the major version of the MIB, which decides which fields are available.
            aFields.add("valtarex.ds.dsManagement.dsServer.dsMibMajorVersion.0");
            // The first result is used directly. A missing or non-integer value throws an
            // exception, and the catch below turns it into a request failure.
            int majorVersion = getValues(conn, aFields.toArray())[0].getInteger().intValue();
            aFields.clear();
      
            // The column order of the request fixes the indexes read below: 0 index, 1 input port,
            // 2 rip ID, 3 type, 4 status, 5 switch detected, and 6 keyboard layout.
            aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableIndex");
            aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableInputPort");
            aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipId");
            aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipType");
            aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableRipStatus");
            // add switch detected flag
            aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableSwitchDetected");
            // With major version 1 the request has 7 columns. With version 2 or later it has 6,
            // and column 6 must not be read.
            if (majorVersion < 2) {
               // keyboard layout is only requested before MIB major version 2
               aFields.add("valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.dsPortRipTableKeyboardLayout");
            }
    
            // Perform table get request.
            InterfaceValueObject[][] table = getTableValues(conn, aFields.toArray());
    
            // Convert table data to AvrRipInfo array.
            ripInfo = new AvrRipInfo[table.length];
            for (int i = 0; i < ripInfo.length; i++) {
                int id = ((SnmpValueObject)table[i][0]).getInteger().intValue();
                int inputPort = ((SnmpValueObject)table[i][1]).getInteger().intValue();
                // Only the value 2 counts as a detected switch. Any other value gives false.
                boolean switchDetected = ((SnmpValueObject)table[i][5]).getInteger().intValue() == 2;
                String keyboardLayout = "";
                if (majorVersion < 2) {
                        // Guarded by the same version test as the request, so the column index
                        // always exists when it is read.
                        keyboardLayout = table[i][6].toString();
                }
                ripInfo[i] = new AvrRipInfo(id, inputPort,
                        table[i][2].toString(), // rip ID
                        table[i][3].toString(), // rip type
                        table[i][4].toString(),  // rip status
                        keyboardLayout,
                        switchDetected,
                        table[i][2].toString()); // remote rip ID
            }
        }
        catch (Exception e) {
            logError(":getRipInfo: Error occured retrieving RIP information.", e);
            // The cause is only logged. The caller gets an ExceptionRequestFailed with no message
            // and no cause.
            throw new ExceptionRequestFailed();
        }
        return ripInfo;
    }

    /**
    * Collect information on all KVM servers accessible from RIP modules.
    * @param conn ASMP connection to the server.
    * @return AvrServerInfo objects of all KVM servers currently accessible.
    *
    * @throws ExceptionRequestFailed
    */
    public static AvrServerInfo[] getServerInfo(AsmpConnection conn)
    throws ExceptionRequestFailed {
        AvrServerInfo[] serverInfo;
        
        try {
            // Perform table get request.
            InterfaceValueObject[][] table = getTableValues(conn, new Object[] {
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableIndex",
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableRipId",
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableSwitchChannel",
                "valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.dsServerTableServerName"
            });
    
            // Convert table data to AvrServerInfo array.
            serverInfo = new AvrServerInfo[table.length];
            for (int i = 0; i < serverInfo.length; i++) {
                int id = ((SnmpValueObject)table[i][0]).getInteger().intValue();
                int channel = ((SnmpValueObject)table[i][2]).getInteger().intValue();
                serverInfo[i] = new AvrServerInfo(
                        id,
                        table[i][1].toString(), // Rip ID
                        channel,
                        table[i][3].toString(), // Server name
                        (channel != 0)          // Online/Offline
                        );
            }
        }
        catch (Exception e) {
            logError(":getServerInfo: Error occured retrieving server information.",e);
            throw new ExceptionRequestFailed();
        }
        return serverInfo;
   }
   
}
