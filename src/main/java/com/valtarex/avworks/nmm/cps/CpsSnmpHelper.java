/*
 * Serves the CCM appliance MIB through one shared helper. Class initialization builds a single
 * instance, and its constructor registers each object name with mvPut and the appliance
 * enumeration list. The static getValues, getTableValues, set and setValues methods then forward
 * to that instance's inherited SnmpHelper methods. Between them, the protected isEmptyRow and
 * getEmptyRowFieldId define which manager, trap host and user table rows count as empty. sendFile
 * is apart from the MIB path: it streams an InputStream to a remote file over an ASMP session in
 * numbered blocks, and each failure branch closes the remote file. No setup call is needed,
 * because the first use of the class creates the instance.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.ExceptionSnmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.exceptions.ExceptionUserCancelled;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.asmp.AsmpFileInfo;
import com.valtarex.protocols.asmp.ThreadAsmpSession;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

/**
 * Contains useful snmp/asmp functions.
 */
public class CpsSnmpHelper extends SnmpHelper implements
        InterfaceCpsSnmpConstants {
    /**
     * Reads localized message texts by key; getEmptyRowFieldId and sendFile take their exception
     * messages from it, and sendFile fills a placeholder with the APPLIANCE constant.
     */
    static ResourceManager resourceManager = ResourceManager
            .getManager("com.valtarex.avworks.nmm.cps.Res");
    /**
     * The one instance, created during class initialization. The constructor is private, so no
     * other instance can exist. Every static forwarding method below uses this field, so all
     * callers share the names and enumeration lists it registered.
     */
    protected static CpsSnmpHelper instance = new CpsSnmpHelper();
    public static boolean aborted = false;

    /**
     * Registers each appliance object name with mvPut, one call per name. Scalar names end in .0.
     * Some table rows are fixed by a trailing index from .1 to .4, and other table columns are
     * given bare, with no index. In every call here, the third argument is true for a name with
     * such a suffix and false for a bare column. The constructor runs this before the instance is
     * published.
     */
    protected void registerOids() {
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmPartNumber.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmSerialNumber.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmIPAddress.0",
                64, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmSubnetMask.0",
                64, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmGateway.0",
                64, false, true);
        // In every call in this method, the second argument is true only where the first argument
        // is 2. No entry whose first argument is 4 or 64 passes true there.
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmLanSpeed.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmBootpControl.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmDhcpControl.0",
                2, true, true);
        // The DNS server table is registered by row. Only rows 1, 2 and 3 of the address column
        // have entries, and each is a separate name.
        mvPut(
                "equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.1",
                64, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.2",
                64, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmDns.ccmDnsServerTable.ccmDnsServerTableEntry.ccmDnsServerTableAddress.3",
                64, false, true);
        // User table columns are registered without a row index, unlike the fixed DNS rows above.
        // The per-user scalars that start at ccmUserName.0 are separate names.
        mvPut(
                "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableIndex",
                2, false, false);
        // Only some entries whose first argument is 4 take the optional fifth argument, here true
        // for the user table name and password columns. Entries that omit it go through the
        // four-argument overload of mvPut.
        mvPut(
                "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableName",
                4, false, false,
                true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTablePassword",
                4, false, false,
                true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableAccessLevel",
                2, true,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableSSHKey",
                4, false,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableUserLock",
                2, true,
                false);
        mvPut("equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmUser.ccmUserPassword.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmUser.ccmUserSSHKey.0",
                4, false, true, false);
        mvPut("equinox.ccm.ccmManagement.ccmUser.ccmUserAccessLevel.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmUser.ccmUserPort.0",
                2, false, true, false);
        mvPut("equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0",
                2, true, true);

        mvPut("equinox.ccm.ccmManagement.ccmSession.ccmSessionTimeout.0",
                2, false, true);
        // The port table columns spell out false as the fifth argument, where most other groups
        // leave it off. ccmPortTableCLICharacter is one of the few in this table that omit it.
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableIndex",
                2, false, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableBaudRate",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDataBits",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableParity",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableStopBits",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableFlowControl",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableCLICharacter",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableAccessControlList",
                4, false, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDeviceType",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName",
                4, false, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTelnetPortNumber",
                2, false, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePowerSignal",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableToggle",
                2, true, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTimeout",
                2, false, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableAccessControlList",
                4, false, false);
        // The port status and cry-for-help tables are registered only as bare columns with three
        // arguments after the name.
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableIndex",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableTxByteTotal",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableRxByteTotal",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableErrorTotal",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableSignals",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortCryForHelpTable.ccmPortCryForHelpTableEntry.ccmPortCryForHelpTableIndex",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmPort.ccmPortCryForHelpTable.ccmPortCryForHelpTableEntry.ccmPortCryForHelpTableStrings",
                4, false, false);
        // ccmSnmpControl and the three community-string scalars are all .0 names. Only the
        // community strings take the fifth argument.
        mvPut("equinox.ccm.ccmManagement.ccmSnmp.ccmSnmpControl.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSnmp.ccmReadCommunity.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSnmp.ccmWriteCommunity.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCommunity.0",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress",
                64, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress",
                64, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableIndex",
                2, true,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapCfgTable.ccmTrapCfgTableEntry.ccmTrapCfgTableControl",
                2, true,
                false);
        // Image table columns are bare names. The description, version, date, time, file name and
        // fail reason texts pass true as the fifth argument. The index, upgrade control and
        // upgrade status columns pass true as the second argument.
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableIndex",
                2, true,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableDescription",
                4, false,
                false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableVersion",
                4, false,
                false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableCreateDate",
                4, false,
                false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableCreateTime",
                4, false,
                false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFileName",
                4, false,
                false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableTftpIPAddress",
                64, false,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeControl",
                2, true,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeStatus",
                2, true,
                false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmImageTable.ccmImageTableEntry.ccmImageTableUpgradeFailReason",
                4, false,
                false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmReboot.0",
                2, true, true);
        // Session table columns are bare names. The scalars after them, aggregate status,
        // preemption level and share control, end in .0.
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableIndex",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableInterface",
                2, true, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableUserName",
                4, false, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableDuration",
                65, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableRemoteIPAddress",
                64, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionTable.ccmSessionTableEntry.ccmSessionTableControl",
                2, true, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmAggregateSessionStatus.0",
                2, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmDefaultPreemptionLevel.0",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSession.ccmSessionShareControl.0",
                2, false, true);
        // File creation and file load each have a control, a file name, a status and a fail-reason
        // scalar. Of these, only the two fail reasons pass the fifth argument.
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmCreateNewFileControl.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmCreatedFileName.0",
                4, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmFileCreationStatus.0",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmFileCreationFailReason.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmLoadFileControl.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmLoadFileName.0",
                4, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmFileLoadStatus.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmFileLoadFailReason.0",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerStatusTable.ccmManagerStatusTableEntry.ccmManagerStatusTableIPAddress",
                64, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerStatusTable.ccmManagerStatusTableEntry.ccmManagerStatusTableRebootRequired",
                2, true, false);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmLockoutTime.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmMibMajorVersion.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmMibMinorVersion.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmSsh.ccmSSHEnableStatus.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSsh.ccmSSHControl.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSsh.ccmSSHAuthMethods.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSsh.ccmSSHHostKeyHash.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmSsh.ccmSSHHostKeyBB.0",
                4, false, true, true);
        // Authentication order rows 1 through 4 are registered one name per row. The encryption
        // table entry that follows has only row 4 registered.
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.2",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.3",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmAuthenticationTable.ccmAuthenticationTableEntry.ccmAuthenticationTableOrder.4",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmEncryptionTable.ccmEncryptionTableEntry.ccmEncryptionTableControl.4",
                2, false, true);
        // CLI, PPP and modem settings are all scalars ending in .0. The three PPP address entries
        // use 64 as the first argument, like the other address entries in this method.
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmCLITerminalType.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmCLIModemInitString.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmCLIConnectControl.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmGlobalCLICharacter.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmPPPControl.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmPPPLocalIPAddress.0",
                64, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmPPPRemoteIPAddress.0",
                64, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmPPPSubnetMask.0",
                64, false, true);
        // The RADIUS table is registered for two rows, each with the same six columns. In each
        // row, the secret column alone takes the fifth argument.
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.1",
                64, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.1",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableIPAddress.2",
                64, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableSecret.2",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableAttribute.2",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableUdpPort.2",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableTimeout.2",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmRadiusTable.ccmRadiusTableEntry.ccmRadiusTableRetryCount.2",
                2, false, true);

        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferControl.0",
                2, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmServer.ccmPortHistoryBufferDisposition.0",
                2, true, true);
        // The licensed-options key is a scalar with the fifth argument. The licensed-options table
        // below is registered as bare columns.
        mvPut("equinox.ccm.ccmManagement.ccmLicensedOptions.ccmLicensedOptionsKey.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLicensedOptions.ccmLicensedOptionsTable.ccmLicensedOptionsTableEntry.ccmLicensedOptionsTableIndex",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLicensedOptions.ccmLicensedOptionsTable.ccmLicensedOptionsTableEntry.ccmLicensedOptionsTableName",
                4, false, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLicensedOptions.ccmLicensedOptionsTable.ccmLicensedOptionsTableEntry.ccmLicensedOptionsTableStatus",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLicensedOptions.ccmLicensedOptionsTable.ccmLicensedOptionsTableEntry.ccmLicensedOptionsTableControl",
                2, false, false);
        // NTP and NFS each register their settings as .0 scalars and their tables as bare columns.
        // The NTP server address column uses 64, like the other address columns.
        mvPut("equinox.ccm.ccmManagement.ccmNtp.ccmNtpControl.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmNtp.ccmNtpUpdateInterval.0",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableIndex",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableIPAddress",
                64, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableStatus",
                2, true, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNtp.ccmNtpServerTable.ccmNtpServerTableEntry.ccmNtpServerTableError",
                2, true, false);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsControl.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsProtocol.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsAddress.0",
                64, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountDirectory.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsFileUpdateType.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountStatus.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountPrimaryFail.0",
                2, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmNfs.ccmNfsMountSecondaryFail.0",
                2, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableIndex",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableFileName",
                4, false, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableBufferByteTotal",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableBufferTimeInterval",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableFileControl",
                2, false, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableStatus",
                2, true, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTablePrimaryFail",
                2, true, false);
        mvPut(
                "equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableSecondaryFail",
                2, true, false);
        // LDAP servers are registered as rows 1 and 2, each with name, port and access columns.
        // The LDAP scalars after them all end in .0, and every text-valued one passes the fifth
        // argument.
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry.ccmLdapServerTableName.1",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry.ccmLdapServerTablePort.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry.ccmLdapServerTableAccess.1",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry.ccmLdapServerTableName.2",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry.ccmLdapServerTablePort.2",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapServerTable.ccmLdapServerTableEntry.ccmLdapServerTableAccess.2",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchDN.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchPasswd.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchBase.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapSearchUid.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapQueryModeAppliance.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapQueryModeServer.0",
                2, false, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapGroupContainer.0",
                4, false, true, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapGroupContainerMask.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapTargetMask.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapAccessControl.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmLdap.ccmLdapAuthenticateOnly.0",
                2, false, true);
        mvPut(
                "equinox.ccm.ccmManagement.ccmLdap.ccmLdapSchemaExtensions.0",
                2, false, true);

        // The override user name and password are .0 scalars, registered after the LDAP block and
        // carrying the fifth argument.
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserName.0",
                4, false, true, true);
        mvPut("equinox.ccm.ccmManagement.ccmServer.ccmOverrideUserPassword.0",
                4, false, true, true);
    }

    /**
     * Private, so the static field is the only instance. Registration happens here, once, during
     * class initialization. The names are registered first, then the enumeration objects from
     * MibEnumValtarexCps under the "equinox.ccm" prefix. Both are in place before any static
     * method can reach the instance.
     */
    private CpsSnmpHelper() {
        registerOids();
        MibEnum.registerEnumerationList("equinox.ccm",
                MibEnumValtarexCps.mibEnumObjects);
    }

    /**
     * The body is empty, but calling it still forces class initialization. That creates the
     * instance and runs the registrations above, so a caller can pay that cost before the first
     * request.
     */
    public static void initialize() {
    }

    /**
     * Same as the three-argument form with an empty string as the profile type.
     */
    public static InterfaceValueObject[] getValues(AsmpConnection session,
            Object[] identifiers) throws ExceptionInvalidArgument,
            ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
            ExceptionRequestFailed, Exception {
        return getValues(session, identifiers, "");
    }

    /**
     * Forwards the connection, names and profile type unchanged to the shared instance's
     * getMibValues and returns its array as is. Every declared exception comes from that call.
     */
    public static InterfaceValueObject[] getValues(AsmpConnection session,
            Object[] identifiers, String profileType)
            throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
            ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception {
        return instance.getMibValues(session, identifiers, profileType);
    }

    /**
     * Forwards to getMibTableValues on the shared instance and returns its two-dimensional array
     * unchanged.
     */
    public static InterfaceValueObject[][] getTableValues(
            AsmpConnection session, Object[] identifiers)
            throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
            ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception {
        return instance.getMibTableValues(session, identifiers);
    }

    /**
     * Writes each value to the identifier in the matching position through setMibValues on the
     * shared instance. This overload passes no profile type.
     */
    public static void set(AsmpConnection session, Object[] identifiers,
            Object[] values) throws ExceptionInvalidArgument,
            ExceptionAsmpRequestFailed, ExceptionSnmpRequestFailed,
            ExceptionRequestFailed, Exception {
        instance.setMibValues(session, identifiers, values);
    }

    /**
     * Same as the form above, except that profileType is handed through to setMibValues.
     */
    public static void set(AsmpConnection session, Object[] identifiers,
            Object[] values, String profileType)
            throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
            ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception {
        instance.setMibValues(session, identifiers, values, profileType);
    }

    /**
     * Writes InterfaceValueObject entries through the shared instance. This form takes no separate
     * identifier array.
     */
    public static void setValues(AsmpConnection session, InterfaceValueObject[] values)
    throws ExceptionInvalidArgument, ExceptionAsmpRequestFailed,
    ExceptionSnmpRequestFailed, ExceptionRequestFailed, Exception {
        instance.setMibValues(session, values);
    }

    protected boolean isEmptyRow(VarBindList varBindList) {
        if (varBindList == null) {
            return false;
        }
        try {
            int n = 0;
            while (n < varBindList.size()) {
                VarBind v = varBindList.varbindAt(n);
                String varBindName = v.getName();
                // The short table name is tested first. The full column name inside then skips the
                // other columns of the same table, so only the address cell decides.
                if (varBindName.indexOf("ccmManagerTable") != -1) {
                    if (varBindName
                            .indexOf("equinox.ccm.ccmManagement.ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress") != -1) {
                        String cellValue = v.getStringValue();
                        // The text is parsed into an IpAddress and compared through its string
                        // form. If parsing throws, the catch below makes the whole row count as
                        // not empty.
                        IpAddress address = new IpAddress(cellValue);
                        if (address.getString().equals("0.0.0.0")) {
                            return true;
                        }
                    }
                } else if (varBindName.indexOf("ccmTrapHostTable") != -1) {
                    if (varBindName
                            .indexOf("equinox.ccm.ccmManagement.ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress") != -1) {
                        String cellValue = v.getStringValue();
                        IpAddress address = new IpAddress(cellValue);
                        if (address.getString().equals("0.0.0.0")) {
                            return true;
                        }
                    }
                } else
                if (varBindName.indexOf("ccmUserTable") != -1) {
                    if (varBindName
                            .indexOf("equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableName") != -1) {
                        String cellValue = v.getStringValue();
                        if (cellValue.trim().length() == 0) {
                            return true;
                        }
                    }
                }
                n++;
            }
        } catch (Exception e) {
            logError("Caught exception while checking for empty row (" +
                    e.getMessage() + ").", e);
        }
        return false;
    }

    /**
     * Maps a table identifier to the column whose value marks empty rows, by substring. An
     * identifier containing "cpsManagerTable" gets the manager table IP address column, and one
     * containing "cpsTrapHostTable" gets the trap host table IP address column. Any other
     * identifier is logged and rejected with ExceptionInvalidArgument, so null is never returned.
     * That includes one for the user table that isEmptyRow checks.
     */
    protected String getEmptyRowFieldId(String identifier)
            throws ExceptionInvalidArgument {
        String result = null;
        if (identifier.indexOf("cpsManagerTable") != -1) {
            result = "equinox.ccm.ccmManagement.ccmSnmp.ccmManagerTable.ccmManagerTableEntry.ccmManagerTableIPAddress";
        } else if (identifier.indexOf("cpsTrapHostTable") != -1) {
            result = "equinox.ccm.ccmManagement.ccmSnmp.ccmTrapHostTable.ccmTrapHostTableEntry.ccmTrapHostTableIPAddress";
        } else {
            logError("The table for identifier=" + identifier +
                    " is not " +
                    "supported by the getEmptyRowFieldId method.");
            // On this path, result holds only the localized message used to build the exception
            // and is never returned.
            result = resourceManager.getString("CpsSnmpHelper_Req_Failed_internal");
            throw new ExceptionInvalidArgument(result);
        }
        return result;
    }

    /**
     * Returns the shared instance, for callers that need its inherited methods directly instead of
     * the static forwards.
     */
    public static CpsSnmpHelper getInstance() {
        return instance;
    }

    /**
     * Copies the stream to remoteFileName through the ASMP session in three steps. It opens the
     * remote file for writing with the given size, sends the data as blocks of up to BLOCK_SIZE
     * bytes numbered from 1, then calls closeWrite. A nonzero openWrite status becomes
     * ExceptionAsmpRequestFailed with text from getErrorStatusMessage. Each catch branch first
     * tries closeWrite and ignores any failure of it, so the original error is what gets reported.
     * The input stream is left open for the caller.
     */
    public static void sendFile(ThreadAsmpSession session, InputStream in,
            long fileSize, String remoteFileName)
            throws ExceptionRequestFailed, ExceptionAsmpRequestFailed,
            ExceptionUserCancelled {
        try {
            // AsmpFileInfo receives the remote name, the constant 2 and fileSize as given. The
            // loop then sends whatever the stream yields.
            int status = session.openWrite(new AsmpFileInfo(remoteFileName,
                    2, fileSize));
            // Only status 0 leads to the transfer. Every other value takes the else branch and
            // throws.
            if (status == 0) {
                logInfo("ASMP openWrite request for remote file (" +
                        remoteFileName + ") succeeded.");

                int bytesRead = 0;
                int totalBytesRead = 0;
                int nBlocksWritten = 0;
                // One buffer of BLOCK_SIZE bytes is reused for the whole file. totalBytesRead is
                // its fill level, not a running total for the file, and is reset to 0 after each
                // full block.
                byte[] buffer = new byte[BLOCK_SIZE];
                byte[] curBuf = null;
                // now read from the file and write to the
                // session.
                while (true) {
                    // Each read asks only for the space left in the buffer. A short read therefore
                    // resumes where the last one stopped, and a block is sent only when the buffer
                    // is full or the stream ends.
                    bytesRead = in.read(buffer, totalBytesRead, BLOCK_SIZE -
                            totalBytesRead);
                    // -1 is InputStream's end-of-stream value. An empty stream gets here on the
                    // first read with totalBytesRead at 0, so no block is sent but closeWrite
                    // still runs.
                    if (bytesRead == -1) {
                        // the input stream has ended, break out of the loop
                        // and send last packet (if any) and then call the
                        // closeWrite method.
                        if (totalBytesRead > 0) {
                            // The tail is sent in a copy sized exactly to the bytes read, so the
                            // last block is shorter than BLOCK_SIZE and carries no leftover bytes
                            // from the block before. Example: a stream of 2 × BLOCK_SIZE + 100
                            // bytes gives full blocks 1 and 2, then a 100-byte block 3, and
                            // nBlocksWritten ends at 3.
                            curBuf = new byte[totalBytesRead];
                            System.arraycopy(buffer, 0, curBuf, 0,
                                    totalBytesRead);
                            nBlocksWritten++;
                            write(session, nBlocksWritten, curBuf);
                        }
                        break;
                    }
                    totalBytesRead += bytesRead;

                    // Is the buffer filled?
                    if (totalBytesRead >= BLOCK_SIZE) {
                        // the buffer is full, write a block of data through
                        // the session
                        if (totalBytesRead > BLOCK_SIZE) {
                            // this should not happen
                            logInfo("Read more than BLOCK_SIZE=" +
                                    BLOCK_SIZE +
                                    " worth of data from input stream for file: " +
                                    remoteFileName +
                                    " (nCurBlockSize=" +
                                    totalBytesRead +
                                    ").");
                        }
                        // The full buffer is passed to write as it is, not copied. With the fill
                        // level reset, the next read fills the same array again from offset 0.
                        totalBytesRead = 0;
                        nBlocksWritten++;
                        write(session, nBlocksWritten, buffer);
                    }
                }
                // Reached only through the end-of-stream break. The block count includes the final
                // short block if one was sent.
                logInfo("Successfully sent remote file (" + remoteFileName +
                        ").  Total blocks written=" + nBlocksWritten + ".");
                // On success, the remote file is closed here. If this call throws, the matching
                // catch branch below calls closeWrite again.
                closeWrite(session, remoteFileName);
            } else {
                logError("ASMP openWrite request failed for remote file (" +
                        remoteFileName + "). AsmpStatus=" + status);
                // The exception thrown here lands in the ExceptionAsmpRequestFailed branch below.
                // That branch attempts closeWrite, logs, and rethrows this same object.
                String errorMsg = getErrorStatusMessage(status);
                throw new ExceptionAsmpRequestFailed(errorMsg, status);
            }
        } catch (IOException ioe) {
            // Any IOException raised inside the transfer lands here, and the remote file is closed
            // before anything else.
            try {
                closeWrite(session, remoteFileName);
            } catch (Exception e) {
            }
            // Cancellation is recognized only from the message text. A message containing "cancel"
            // after its first character becomes ExceptionUserCancelled without the log entry
            // below.
            if (ioe.getMessage() != null && ioe.getMessage().indexOf("cancel") > 0) {
                throw new ExceptionUserCancelled();
            }
            logError("IOException caught reading input stream for  file (" +
                    remoteFileName + ") to be sent.  exception: " +
                    ioe.getMessage());

            // Other I/O failures get a generic localized text with the APPLIANCE constant filled
            // into its placeholder. The IOException's own message goes only to the log.
            String errorMsg = MessageFormat.format(resourceManager
                    .getString("CpsSnmpHelper_Write_request_failed2_Appliance0"),
                    APPLIANCE);
            throw new ExceptionRequestFailed(errorMsg);
        } catch (ExceptionAsmpRequestFailed eare) {
            try {
                closeWrite(session, remoteFileName);
            } catch (Exception e) {
            }
            // The same exception object is rethrown, so the status it carries reaches the caller
            // unchanged.
            logError("ExceptionAsmpRequestFailed caught attempting to send remote file (" +
                    remoteFileName + ").  exception: " + eare.getMessage());
            throw eare;
        } catch (ExceptionRequestFailed erf) {
            try {
                closeWrite(session, remoteFileName);
            } catch (Exception e) {
            }
            logError("ExceptionRequestFailed caught attempting to send remote file (" +
                    remoteFileName + ").  exception: " + erf.getMessage());
            // The original message is kept when it has text. Only a null or blank one is replaced
            // by the localized fallback. The new exception is built from the message alone,
            // without erf.
            String errorMsg = erf.getMessage();
            if (errorMsg == null || errorMsg.trim().length() == 0) {
                errorMsg = MessageFormat.format(resourceManager
                        .getString("CpsSnmpHelper_Write_request_failed1_Appliance0"),
                        APPLIANCE);
            }
            throw new ExceptionRequestFailed(errorMsg);
        } catch (Exception ex) {
            // close the remote file before reporting the failure
            try {
                closeWrite(session, remoteFileName);
            } catch (Exception e) {
            }
            // Anything not caught above, runtime exceptions included, is logged and reported with
            // the same generic localized text as the I/O branch.
            logError("Exception attempting to send remote file (" +
                    remoteFileName + ").  exception: " + ex.getMessage());
            String errorMsg = MessageFormat.format(resourceManager
                    .getString("CpsSnmpHelper_Write_request_failed2_Appliance0"),
                    APPLIANCE);
            throw new ExceptionRequestFailed(errorMsg);
        }
    }
}
