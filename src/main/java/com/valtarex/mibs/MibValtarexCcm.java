/*
 * Defines the SNMP object tree of the console server management MIB as a flat array of nodes and
 * hands that array to the shared MIB registry. The entries link to their parents by number, so the
 * array forms one tree. It runs from iso down through the enterprise arc to the management groups:
 * server, port, session, user, SNMP, power control, SSH, licensing, LDAP, NTP, NFS and DNS.
 * Callers get a single instance through the static factory. Calling register on it passes the
 * instance, the node array, a dotted name and the subtree's OID prefix to Mib.register. The array
 * is a final instance field, so it is built when the object is constructed and is never reassigned
 * afterwards.
 */
package com.valtarex.mibs;

import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.MibDefInterface;
import com.valtarex.protocols.snmp.MibNode;

/**
 * Provides instance of tree structure intrinsic to the Lan/Console Server MIB
 * CCM1640-MIB.txt:ccm.1.3.6.1.4.1.544.8.
 */
public final class MibValtarexCcm implements MibDefInterface 
{
   //static member var
   private static MibValtarexCcm m_thisInstance = null;
   
    /**
     * Static factory method returns an instance of the MibDefInterface interface.
     * @return MibDefInterface the MibDefInterface reference.
     */
    public static MibDefInterface getInstance()
    {
        // The instance is created lazily, on the first call only. Every later call skips creation
        // and returns the object stored in the static field, so all callers share one instance and
        // therefore one m_tree array. Because register also calls getInstance, the first call to
        // register creates the shared instance if no caller has created it yet.
        if (m_thisInstance == null)
            m_thisInstance = new MibValtarexCcm();
        
        // The same reference comes back on every call after the first. Any state inside that
        // object, such as its node array, is seen by every caller that obtained it this way.
        return m_thisInstance;
    }
    
    /**
     * Register the MIB tree that is defined in the file.
     */
    public void register()
    {
        // The third and fourth arguments describe the root of the registered subtree. The dotted
        // name pairs the names of node 7 and node 8 in the array. The OID string is what the
        // sub-identifiers of node 8's parent chain give when read from the top: iso 1, org 3, dod
        // 6, internet 1, private 4, enterprises 1, equinox 544 and ccm 8 make 1.3.6.1.4.1.544.8.
        // If the ccm entry or any entry above it is renumbered, this string must change with it so
        // that the two stay in step. The instance argument comes from getInstance, while m_tree is
        // the array belonging to the object on which register was called.
        Mib.register(getInstance(), m_tree, "equinox.ccm", "1.3.6.1.4.1.544.8");
    }
    
    /**
     * Each entry reads as (parent, own number, sub-identifier, name). The second argument always
     * equals the entry's position in this array, and the parent is always an earlier entry, so a
     * parent is defined before its children. Nodes are numbered from 0 to 254 with no gaps. New
     * nodes should be added at the end with the next number, so existing numbers and parent
     * references stay valid. The OID of a node is the sub-identifiers along its parent chain. For
     * example, ccmRadiusTableSecret (34) goes to 31, 30, 13, 12, 8 and on to iso, giving
     * 1.3.6.1.4.1.544.8.2.1.12.1.3. Sub-identifiers under one parent need not be contiguous:
     * ccmServer's children skip 3.
     */
    private final MibNode[] m_tree =
    {
            //SNMPv2-SMI.txt
            new MibNode(0, 1, 1, "iso"), 
            new MibNode(1, 2, 3, "org"),
            new MibNode(2, 3, 6, "dod"),
            new MibNode(3, 4, 1, "internet"),
            new MibNode(4, 5, 4, "private"),
            new MibNode(5, 6, 1, "enterprises"),
            new MibNode(6, 7, 544, "equinox"),
            // This is the CCM-MIB's main global parent node
            new MibNode(7, 8, 8, "ccm"),
            // top of products
            new MibNode(8, 9, 1, "ccmProducts"),
            // CAS Configurations
            new MibNode(9, 10, 1, "ccm840"),
            new MibNode(9, 11, 2, "ccm1640"),
            // mgt branch
            new MibNode(8, 12, 2, "ccmManagement"),
            // server branch
            new MibNode(12, 13, 1, "ccmServer"),
            // server object group
            new MibNode(13, 14, 1, "ccmMibMajorVersion"),
            new MibNode(13, 15, 2, "ccmMibMinorVersion"),
            new MibNode(13, 16, 4, "ccmPartNumber"),
            new MibNode(13, 17, 5, "ccmSerialNumber"),
            new MibNode(13, 18, 6, "ccmReboot"),
            new MibNode(13, 19, 7, "ccmIPAddress"),
            new MibNode(13, 20, 8, "ccmSubnetMask"),
            new MibNode(13, 21, 9, "ccmGateway"),
            // ENCRYPT table
            new MibNode(13, 22, 10, "ccmEncryptionTable"),
            new MibNode(22, 23, 1, "ccmEncryptionTableEntry"),
            new MibNode(23, 24, 1, "ccmEncryptionTableIndex"),
            new MibNode(23, 25, 2, "ccmEncryptionTableControl"),
            // AAA authentication server order table
            new MibNode(13, 26, 11, "ccmAuthenticationTable"),
            new MibNode(26, 27, 1, "ccmAuthenticationTableEntry"),
            new MibNode(27, 28, 1, "ccmAuthenticationTableIndex"),
            new MibNode(27, 29, 2, "ccmAuthenticationTableOrder"),
            // RADIUS table
            new MibNode(13, 30, 12, "ccmRadiusTable"),
           new MibNode(30, 31, 1, "ccmRadiusTableEntry"),
           new MibNode(31, 32, 1, "ccmRadiusTableIndex"),
           new MibNode(31, 33, 2, "ccmRadiusTableIPAddress"),
           new MibNode(31, 34, 3, "ccmRadiusTableSecret"),
           new MibNode(31, 35, 4, "ccmRadiusTableAttribute"),
           new MibNode(31, 36, 5, "ccmRadiusTableUdpPort"),
           new MibNode(31, 37, 6, "ccmRadiusTableTimeout"),
           new MibNode(31, 38, 7, "ccmRadiusTableRetryCount"),
           // IMAGE table
           new MibNode(13, 39, 13, "ccmImageTable"),
           new MibNode(39, 40, 1, "ccmImageTableEntry"),
           new MibNode(40, 41, 1, "ccmImageTableIndex"),
           new MibNode(40, 42, 2, "ccmImageTableUpgradeable"),
           new MibNode(40, 43, 3, "ccmImageTableType"),
           new MibNode(40, 44, 4, "ccmImageTableDescription"),
           new MibNode(40, 45, 5, "ccmImageTableVersion"),
           new MibNode(40, 46, 6, "ccmImageTableCreateDate"),
           new MibNode(40, 47, 7, "ccmImageTableCreateTime"),
           // fields for file upgrades
           new MibNode(40, 48, 8, "ccmImageTableUpgradeFileName"),
           new MibNode(40, 49, 9, "ccmImageTableTftpIPAddress"),
           new MibNode(40, 50, 10, "ccmImageTableUpgradeControl"),
           new MibNode(40, 51, 11, "ccmImageTableUpgradeStatus"),
           new MibNode(40, 52, 12, "ccmImageTableUpgradeFailReason"),
           // field for the selecting the CLI port
           new MibNode(13, 53, 14, "ccmCLIPort"),
           new MibNode(13, 54, 15, "ccmCLITerminalType"),
           new MibNode(13, 55, 16, "ccmCLIModemInitString"),
           new MibNode(13, 56, 17, "ccmPortHistoryBufferControl"),
           // more CLI configuration settings
           new MibNode(13, 57, 18, "ccmCLIConnectControl"),
           new MibNode(13, 58, 19, "ccmGlobalCLICharacter"),
           // PPP configuration
           new MibNode(13, 59, 20, "ccmPPPControl"),
           new MibNode(13, 60, 21, "ccmPPPLocalIPAddress"),
           new MibNode(13, 61, 22, "ccmPPPRemoteIPAddress"),
           new MibNode(13, 62, 23, "ccmPPPSubnetMask"),
           // additional FLASH file management settings
           new MibNode(13, 63, 24, "ccmCreateNewFileControl"),
           new MibNode(13, 64, 25, "ccmFileCreationStatus"),
           new MibNode(13, 65, 26, "ccmFileCreationFailReason"),
           new MibNode(13, 66, 27, "ccmCreatedFileName"),
           // manage local file loading
           new MibNode(13, 67, 28, "ccmLoadFileControl"),
           new MibNode(13, 68, 29, "ccmLoadFileName"),
           new MibNode(13, 69, 30, "ccmFileLoadStatus"),
           new MibNode(13, 70, 31, "ccmFileLoadFailReason"),
           //multiple CLI language support
           new MibNode(13, 71, 32, "ccmLanguage"),
           new MibNode(13, 72, 33, "ccmLockoutTime"),
           //multiple port history buffers
           new MibNode(13, 73, 34, "ccmPortHistoryBufferDisposition"),
           //aggregate server status
           new MibNode(13, 74, 35, "ccmAggregateServerStatus"),
    
           // start of the serial port configuration subtree
    
           // mgt branch
           // port branch : group
           new MibNode(12, 75, 2, "ccmPort"),
           new MibNode(75, 76, 1, "ccmPortTotal"),
           new MibNode(75, 77, 2, "ccmPortTable"),
           new MibNode(77, 78, 1, "ccmPortTableEntry"),
           new MibNode(78, 79, 1, "ccmPortTableIndex"),
           new MibNode(78, 80, 2, "ccmPortTableBaudRate"),
           new MibNode(78, 81, 3, "ccmPortTableDataBits"),
           new MibNode(78, 82, 4, "ccmPortTableParity"),
           new MibNode(78, 83, 5, "ccmPortTableStopBits"),
           new MibNode(78, 84, 6, "ccmPortTableFlowControl"),
           new MibNode(78, 85, 7, "ccmPortTableCLICharacter"),
           new MibNode(78, 86, 8, "ccmPortTableAccessControlList"),
           new MibNode(78, 87, 9, "ccmPortTableDeviceType"),
           new MibNode(78, 88, 10, "ccmPortTablePortName"),
           new MibNode(78, 89, 11, "ccmPortTableTelnetPortNumber"),
           new MibNode(78, 90, 12, "ccmPortTablePowerSignal"),
           new MibNode(78, 91, 13, "ccmPortTableToggle"),
           new MibNode(78, 92, 14, "ccmPortTableTimeout"),
           // port branch : status group
           new MibNode(75, 93, 3, "ccmPortStatusTable"),
           new MibNode(93, 94, 1, "ccmPortStatusTableEntry"),
           new MibNode(94, 95, 1, "ccmPortStatusTableIndex"),
           new MibNode(94, 96, 2, "ccmPortStatusTableTxByteTotal"),
           new MibNode(94, 97, 3, "ccmPortStatusTableRxByteTotal"),
           new MibNode(94, 98, 4, "ccmPortStatusTableErrorTotal"),
           new MibNode(94, 99, 5, "ccmPortStatusTableSignals"),
           // port branch : crying for help group
           new MibNode(75, 100, 4, "ccmPortCryForHelpTable"),
           new MibNode(100, 101, 1, "ccmPortCryForHelpTableEntry"),
           new MibNode(101, 102, 1, "ccmPortCryForHelpTableIndex"),
           new MibNode(101, 103, 2, "ccmPortCryForHelpTableStrings"),
           // session branch : group
           new MibNode(12, 104, 3, "ccmSession"),
           new MibNode(104, 105, 1, "ccmSessionTimeout"),
           new MibNode(104, 106, 2, "ccmSessionTable"),
           new MibNode(106, 107, 1, "ccmSessionTableEntry"),
           new MibNode(107, 108, 1, "ccmSessionTableIndex"),
           new MibNode(107, 109, 2, "ccmSessionTableInterface"),
           new MibNode(107, 110, 3, "ccmSessionTableUserName"),
           new MibNode(107, 111, 4, "ccmSessionTableDuration"),
           new MibNode(107, 112, 5, "ccmSessionTableRemoteIPAddress"),
           new MibNode(107, 113, 6, "ccmSessionTableControl"),
           // start of the management configuration subtree
    
           // mgt branch
    
           // user branch : group
    
           new MibNode(12, 114, 4, "ccmUser"),
           new MibNode(114, 115, 1, "ccmUserName"),
           new MibNode(114, 116, 2, "ccmUserPassword"),
           // ssh key
           new MibNode(114, 117, 3, "ccmUserSSHKey"),
           new MibNode(114, 118, 4, "ccmUserAccessLevel"),
           new MibNode(114, 119, 5, "ccmUserPort"),
           //single control to update user table
           new MibNode(114, 120, 6, "ccmUpdateUserTableControl"),
           
           // User table
           
           new MibNode(114, 121, 7, "ccmUserTable"),
           new MibNode(121, 122, 1, "ccmUserTableEntry"),
           new MibNode(122, 123, 1, "ccmUserTableIndex"),
           new MibNode(122, 124, 2, "ccmUserTableName"),
           new MibNode(122, 125, 3, "ccmUserTablePassword"),
           new MibNode(122, 126, 4, "ccmUserTableAccessLevel"),
           new MibNode(122, 127, 5, "ccmUserTableSSHKey"),
           new MibNode(122, 128, 6, "ccmUserTableUserLock"),
           
    
           // start of the SNMP configuration subtree
    
           // mgt branch
    
           // snmp branch : group
    
           // things that affect the CCM
           new MibNode(12, 129, 5, "ccmSnmp"),
           new MibNode(129, 130, 1, "ccmSnmpControl"),
           new MibNode(129, 131, 2, "ccmWriteCommunity"),
           new MibNode(129, 132, 3, "ccmReadCommunity"),
           new MibNode(129, 133, 4, "ccmTrapCommunity"),
    
           // manager config table
           new MibNode(129, 134, 5, "ccmManagerTable"),
           new MibNode(134, 135, 1, "ccmManagerTableEntry"),
           new MibNode(135, 136, 1, "ccmManagerTableIndex"),
           new MibNode(135, 137, 2, "ccmManagerTableIPAddress"),
    
           // trap hosts
           new MibNode(129, 138, 6, "ccmTrapHostTable"),
           new MibNode(138, 139, 1, "ccmTrapHostTableEntry"),
           new MibNode(139, 140, 1, "ccmTrapHostTableIndex"),
           new MibNode(139, 141, 2, "ccmTrapHostTableIPAddress"),
    
           // trap config table
           new MibNode(129, 142, 7, "ccmTrapCfgTable"),
           new MibNode(142, 143, 1, "ccmTrapCfgTableEntry"),
           new MibNode(143, 144, 1, "ccmTrapCfgTableIndex"),
           new MibNode(143, 145, 2, "ccmTrapCfgTableControl"),
    
           // manager status table
           new MibNode(129, 146, 8, "ccmManagerStatusTable"),
           new MibNode(146, 147, 1, "ccmManagerStatusTableEntry"),
           new MibNode(147, 148, 1, "ccmManagerStatusTableIndex"),
           new MibNode(147, 149, 2, "ccmManagerStatusTableIPAddress"),
           new MibNode(147, 150, 3, "ccmManagerStatusTablePort"),
           new MibNode(147, 151, 4, "ccmManagerStatusTableRebootRequired"),
    
           // trap group
           new MibNode(12, 152, 6, "ccmTrapObject"),
    
           // spc device table
           new MibNode(12, 153, 7, "ccmSpc"),
           new MibNode(153, 154, 1, "ccmSpcDeviceTable"),
           new MibNode(154, 155, 1, "ccmSpcDeviceTableEntry"),
           new MibNode(155, 156, 1, "ccmSpcDeviceTableIndex"),
           new MibNode(155, 157, 2, "ccmSpcDeviceTableStatus"),
           new MibNode(155, 158, 3, "ccmSpcDeviceTableUserName"),
           new MibNode(155, 159, 4, "ccmSpcDeviceTableUserPassword"),
           new MibNode(155, 160, 5, "ccmSpcDeviceTableLocation"),
           new MibNode(155, 161, 6, "ccmSpcDeviceTableTotalLoad"),
           new MibNode(155, 162, 7, "ccmSpcDeviceTablePortsInstalled"),
           new MibNode(155, 163, 8, "ccmSpcDeviceTableVersion"),
           new MibNode(155, 164, 9, "ccmSpcDeviceTableTotalLoadMin"),
           new MibNode(155, 165, 10, "ccmSpcDeviceTableTotalLoadMax"),
           new MibNode(155, 166, 11, "ccmSpcDeviceTablePollRate"),
           new MibNode(155, 167, 12, "ccmSpcDeviceTableDescription"),
           new MibNode(155, 168, 13, "ccmSpcDeviceTableCommandStatus"),
           new MibNode(155, 169, 14, "ccmSpcDeviceTableCommandFailReason"),
         
           // spc socket table
           new MibNode(153, 170, 2, "ccmSpcSocketTable"),
           new MibNode(170, 171, 1, "ccmSpcSocketTableEntry"),
           new MibNode(171, 172, 1, "ccmSpcSocketDeviceTableIndex"),
           new MibNode(171, 173, 2, "ccmSpcSocketTableIndex"),
           new MibNode(171, 174, 3, "ccmSpcSocketTableSocketName"),
           new MibNode(171, 175, 4, "ccmSpcSocketTableStatus"),
           new MibNode(171, 176, 5, "ccmSpcSocketTableControlStatus"),
           new MibNode(171, 177, 6, "ccmSpcSocketTableModuleStatus"),
           new MibNode(171, 178, 7, "ccmSpcSocketTableMinOnTime"),
           new MibNode(171, 179, 8, "ccmSpcSocketTableMinOffTime"),
           new MibNode(171, 180, 9, "ccmSpcSocketTableWakeupState"),
           new MibNode(171, 181, 10, "ccmSpcSocketTableGroupName"),
           new MibNode(171, 182, 11, "ccmSpcSocketTableControl"),
         
           // ssh setup
           new MibNode(12, 183, 8, "ccmSsh"),
           new MibNode(183, 184, 1, "ccmSSHAuthMethods"),
           new MibNode(183, 185, 2, "ccmSSHHostKeyHash"),
           new MibNode(183, 186, 3, "ccmSSHHostKeyBB"),
           new MibNode(183, 187, 4, "ccmSSHControl"),
           new MibNode(183, 188, 5, "ccmSSHEnableStatus"),

           // network, session and local user settings added to the server and session groups
           new MibNode(13, 189, 36, "ccmDhcpControl"),
           new MibNode(13, 190, 37, "ccmBootpControl"),
           new MibNode(13, 191, 38, "ccmLanSpeed"),
           new MibNode(13, 192, 39, "ccmOverrideUserName"),
           new MibNode(13, 193, 40, "ccmOverrideUserPassword"),
           new MibNode(104, 194, 3, "ccmSessionShareControl"),
           new MibNode(104, 195, 4, "ccmDefaultPreemptionLevel"),
           new MibNode(104, 196, 5, "ccmAggregateSessionStatus"),
           // licensed options
           new MibNode(12, 197, 9, "ccmLicensedOptions"),
           new MibNode(197, 198, 1, "ccmLicensedOptionsKey"),
           new MibNode(197, 199, 2, "ccmLicensedOptionsTable"),
           new MibNode(199, 200, 1, "ccmLicensedOptionsTableEntry"),
           new MibNode(200, 201, 1, "ccmLicensedOptionsTableIndex"),
           new MibNode(200, 202, 2, "ccmLicensedOptionsTableName"),
           new MibNode(200, 203, 3, "ccmLicensedOptionsTableStatus"),
           new MibNode(200, 204, 4, "ccmLicensedOptionsTableControl"),
           // LDAP authentication
           new MibNode(12, 205, 10, "ccmLdap"),
           new MibNode(205, 206, 1, "ccmLdapSearchDN"),
           new MibNode(205, 207, 2, "ccmLdapSearchPasswd"),
           new MibNode(205, 208, 3, "ccmLdapSearchBase"),
           new MibNode(205, 209, 4, "ccmLdapSearchUid"),
           new MibNode(205, 210, 5, "ccmLdapQueryModeAppliance"),
           new MibNode(205, 211, 6, "ccmLdapQueryModeServer"),
           new MibNode(205, 212, 7, "ccmLdapGroupContainer"),
           new MibNode(205, 213, 8, "ccmLdapGroupContainerMask"),
           new MibNode(205, 214, 9, "ccmLdapTargetMask"),
           new MibNode(205, 215, 10, "ccmLdapAccessControl"),
           new MibNode(205, 216, 11, "ccmLdapAuthenticateOnly"),
           new MibNode(205, 217, 12, "ccmLdapSchemaExtensions"),
           new MibNode(205, 218, 13, "ccmLdapServerTable"),
           new MibNode(218, 219, 1, "ccmLdapServerTableEntry"),
           new MibNode(219, 220, 1, "ccmLdapServerTableName"),
           new MibNode(219, 221, 2, "ccmLdapServerTablePort"),
           new MibNode(219, 222, 3, "ccmLdapServerTableAccess"),
           // NTP
           new MibNode(12, 223, 11, "ccmNtp"),
           new MibNode(223, 224, 1, "ccmNtpControl"),
           new MibNode(223, 225, 2, "ccmNtpUpdateInterval"),
           new MibNode(223, 226, 3, "ccmNtpServerTable"),
           new MibNode(226, 227, 1, "ccmNtpServerTableEntry"),
           new MibNode(227, 228, 1, "ccmNtpServerTableIndex"),
           new MibNode(227, 229, 2, "ccmNtpServerTableIPAddress"),
           new MibNode(227, 230, 3, "ccmNtpServerTableStatus"),
           new MibNode(227, 231, 4, "ccmNtpServerTableError"),
           // NFS port history
           new MibNode(12, 232, 12, "ccmNfs"),
           new MibNode(232, 233, 1, "ccmNfsControl"),
           new MibNode(232, 234, 2, "ccmNfsAddress"),
           new MibNode(232, 235, 3, "ccmNfsMountDirectory"),
           new MibNode(232, 236, 4, "ccmNfsProtocol"),
           new MibNode(232, 237, 5, "ccmNfsFileUpdateType"),
           new MibNode(232, 238, 6, "ccmNfsMountStatus"),
           new MibNode(232, 239, 7, "ccmNfsMountPrimaryFail"),
           new MibNode(232, 240, 8, "ccmNfsMountSecondaryFail"),
           new MibNode(232, 241, 9, "ccmNfsPortHistoryTable"),
           new MibNode(241, 242, 1, "ccmNfsPortHistoryTableEntry"),
           new MibNode(242, 243, 1, "ccmNfsPortHistoryTableIndex"),
           new MibNode(242, 244, 2, "ccmNfsPortHistoryTableFileName"),
           new MibNode(242, 245, 3, "ccmNfsPortHistoryTableFileControl"),
           new MibNode(242, 246, 4, "ccmNfsPortHistoryTableBufferByteTotal"),
           new MibNode(242, 247, 5, "ccmNfsPortHistoryTableBufferTimeInterval"),
           new MibNode(242, 248, 6, "ccmNfsPortHistoryTableStatus"),
           new MibNode(242, 249, 7, "ccmNfsPortHistoryTablePrimaryFail"),
           new MibNode(242, 250, 8, "ccmNfsPortHistoryTableSecondaryFail"),
           // DNS servers
           new MibNode(12, 251, 13, "ccmDns"),
           new MibNode(251, 252, 1, "ccmDnsServerTable"),
           new MibNode(252, 253, 1, "ccmDnsServerTableEntry"),
           new MibNode(253, 254, 1, "ccmDnsServerTableAddress")
    };
}
