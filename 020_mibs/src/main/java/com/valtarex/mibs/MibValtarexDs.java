package com.valtarex.mibs;

import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.MibDefInterface;
import com.valtarex.protocols.snmp.MibNode;

// 1.3.6.1.4.1.10418.3=valtarex.ds
public final class MibValtarexDs implements MibDefInterface
{
	/**
	 * This is a lazily created singleton. The null check and assignment are not synchronized, so
	 * two threads calling getInstance at the same time could each create an instance. Any instance
	 * holds the same m_tree contents.
	 */
	private static MibValtarexDs m_thisInstance = null;

	/**
	 * Returns the interface type rather than MibValtarexDs, so callers only see the MibDefInterface
	 * contract.
	 */
	public static MibDefInterface getInstance() 
	{
		if (m_thisInstance == null) {
			m_thisInstance = new MibValtarexDs();
		}
		return m_thisInstance;
	}

	/**
	 * Registers the singleton together with this object's own m_tree. If register is called on an
	 * instance other than the singleton, the definition passed is the singleton but the tree comes
	 * from the calling instance. Both hold identical data. The name "valtarex.ds" and the OID
	 * "1.3.6.1.4.1.10418.3" must stay consistent with the path of row 8 ("ds") in m_tree.
	 */
	public void register() {
		Mib.register( MibValtarexDs.getInstance(), m_tree, "valtarex.ds", "1.3.6.1.4.1.10418.3" );
	}

	/**
	 * Each row is (parent, index, oid id, name). The parent value is the index of another row, and
	 * 0 marks the root. A node's full OID comes from following its parents upward and joining
	 * their oid ids. For example, "ds" is index 8, and its chain 8→7→6→5→4→3→2→1 gives
	 * 1.3.6.1.4.1.10418.3, the same prefix passed to Mib.register. Indexes run from 1 and match
	 * each row's position in the array plus one, so a new row must take the next free index. A
	 * parent must also appear before any of its children.
	 */
	private final MibNode[] m_tree = {
	// parent	index		oid id	name
	new MibNode(  0,	1, 	1,	"iso" ),
	new MibNode(  1,	2, 	3,	"org" ),
	new MibNode(  2,	3, 	6,	"dod" ),
	new MibNode(  3,	4, 	1,	"internet" ),
	new MibNode(  4,	5, 	4,	"private" ),
	new MibNode(  5,	6, 	1,	"enterprises" ),
	new MibNode(  6,	7, 	10418,	"valtarex" ),
	new MibNode(  7,	8, 	3,	"ds" ),
	new MibNode(  8,	9, 	1,	"dsProducts" ),
	new MibNode(  8,	10, 	2,	"dsManagement" ),
	new MibNode( 10,	11, 	1,	"dsServer" ),
	new MibNode( 11,	12, 	1,	"dsMibMajorVersion" ),
	new MibNode( 11,	13, 	2,	"dsMibMinorVersion" ),
	new MibNode( 11,	14, 	4,	"dsDigitizerTotal" ),
	new MibNode( 11,	15, 	5,	"dsPartNumber" ),
	new MibNode( 11,	16, 	6,	"dsSerialNumber" ),
	new MibNode( 11,	17, 	7,	"dsReboot" ),
	new MibNode( 11,	18, 	8,	"dsIPAddress" ),
	new MibNode( 11,	19, 	9,	"dsSubnetMask" ),
	new MibNode( 11,	20, 	10,	"dsGateway" ),
	new MibNode( 11,	21, 	11,	"dsLanSpeed" ),
	new MibNode( 11,	22, 	12,	"dsBootpControl" ),
	new MibNode( 11,	23, 	13,	"dsEncryptionTable" ),
	new MibNode( 23,	24, 	1,	"dsEncryptionTableEntry" ),
	new MibNode( 24,	25, 	1,	"dsEncryptionTableIndex" ),
	new MibNode( 24,	26, 	2,	"dsEncryptionTableControl" ),
	new MibNode( 11,	27, 	14,	"dsAuthenticationMethod" ),
	new MibNode( 11,	28, 	15,	"dsServerTable" ),
	new MibNode( 28,	29, 	1,	"dsServerTableEntry" ),
	new MibNode( 29,	30, 	1,	"dsServerTableIndex" ),
	new MibNode( 29,	31, 	2,	"dsServerTableInputPort" ),
	new MibNode( 29,	32, 	3,	"dsServerTableRipId" ),
	new MibNode( 29,	33, 	4,	"dsServerTableSwitchChannel" ),
	new MibNode( 29,	34, 	5,	"dsServerTableServerName" ),
	new MibNode( 29,	35, 	6,	"dsServerTablePowerStatus" ),
	new MibNode( 29,	36, 	7,	"dsServerTableAccessControlList" ),
	new MibNode( 11,	37, 	16,	"dsCreateNewFileControl" ),
	new MibNode( 11,	38, 	17,	"dsFileCreationStatus" ),
	new MibNode( 11,	39, 	18,	"dsFileCreationFailReason" ),
	new MibNode( 11,	40, 	19,	"dsCreatedFileName" ),
	new MibNode( 11,	41, 	20,	"dsLoadFileControl" ),
	new MibNode( 11,	42, 	21,	"dsLoadFileName" ),
	new MibNode( 11,	43, 	22,	"dsFileLoadStatus" ),
	new MibNode( 11,	44, 	23,	"dsFileLoadFailReason" ),
	new MibNode( 11,	45, 	24,	"dsHardwareTable" ),
	new MibNode( 45,	46, 	1,	"dsHardwareTableEntry" ),
	new MibNode( 46,	47, 	1,	"dsHardwareTableIndex" ),
	new MibNode( 46,	48, 	2,	"dsHardwareTableDescription" ),
	new MibNode( 46,	49, 	3,	"dsHardwareTableVersion" ),
	new MibNode( 11,	50, 	25,	"dsLanguage" ),
	new MibNode( 11,	51, 	26,	"dsImageFileComponentTable" ),
	new MibNode( 51,	52, 	1,	"dsImageFileComponentTableEntry" ),
	new MibNode( 52,	53, 	1,	"dsImageFileComponentTableIndex" ),
	new MibNode( 52,	54, 	2,	"dsImageFileComponentTableDescription" ),
	new MibNode( 52,	55, 	3,	"dsImageFileComponentTableVersion" ),
	new MibNode( 11,	56, 	27,	"dsImageFileTable" ),
	new MibNode( 56,	57, 	1,	"dsImageFileTableEntry" ),
	new MibNode( 57,	58, 	1,	"dsImageFileTableIndex" ),
	new MibNode( 57,	59, 	2,	"dsImageFileTableDescription" ),
	new MibNode( 57,	60, 	3,	"dsImageFileTableVersion" ),
	new MibNode( 57,	61, 	4,	"dsImageFileTableUpgradeFileName" ),
	new MibNode( 57,	62, 	5,	"dsImageFileTableTftpIPAddress" ),
	new MibNode( 57,	63, 	6,	"dsImageFileTableUpgradeControl" ),
	new MibNode( 57,	64, 	7,	"dsImageFileTableUpgradeStatus" ),
	new MibNode( 57,	65, 	8,	"dsImageFileTableUpgradeFailReason" ),
	new MibNode( 11,	66, 	28,	"dsServerStatus" ),
	new MibNode( 11,	67, 	29,	"dsUserLockDuration" ),
	new MibNode( 11,	68, 	30,	"dsAuthenticationTable" ),
	new MibNode( 68,	69, 	1,	"dsAuthenticationTableEntry" ),
	new MibNode( 69,	70, 	1,	"dsAuthenticationTableIndex" ),
	new MibNode( 69,	71, 	2,	"dsAuthenticationTableOrder" ),
	new MibNode( 10,	72, 	2,	"dsPort" ),
	new MibNode( 72,	73, 	1,	"dsInputPortTotal" ),
	new MibNode( 72,	74, 	2,	"dsPortRipTable" ),
	new MibNode( 74,	75, 	1,	"dsPortRipTableEntry" ),
	new MibNode( 75,	76, 	1,	"dsPortRipTableIndex" ),
	new MibNode( 75,	77, 	2,	"dsPortRipTableInputPort" ),
	new MibNode( 75,	78, 	3,	"dsPortRipTableRipId" ),
	new MibNode( 75,	79, 	4,	"dsPortRipTableRipType" ),
	new MibNode( 75,	80, 	5,	"dsPortRipTableRipStatus" ),
	new MibNode( 75,	81, 	6,	"dsPortRipTableRipBootImageVersion" ),
	new MibNode( 75,	82, 	7,	"dsPortRipTableRipAppImageVersion" ),
	new MibNode( 75,	83, 	8,	"dsPortRipTableRipHardwareVersion" ),
	new MibNode( 75,	84, 	9,	"dsPortRipTableRipUpgradeControl" ),
	new MibNode( 75,	85, 	10,	"dsPortRipTableRipUpgradeStatus" ),
	new MibNode( 75,	86, 	11,	"dsPortRipTableRipUpgradeFailReason" ),
	new MibNode( 75,	87, 	12,	"dsPortRipTableRipName" ),
	new MibNode( 75,	88, 	13,	"dsPortRipTableSwitchDetected" ),
	new MibNode( 75,	89, 	14,	"dsPortRipTableKeyboardLayout" ),
	new MibNode( 75,	90, 	15,	"dsPortRipTableRipFPGAVersion" ),
	new MibNode( 75,	91, 	16,	"dsPortRipTableRipVendor" ),
	new MibNode( 75,	92, 	17,	"dsPortRipTableRipUpgradable" ),
	new MibNode( 75,	93, 	18,	"dsPortRipTableRipResetControl" ),
	new MibNode( 72,	94, 	3,	"dsRipUpgradeTable" ),
	new MibNode( 94,	95, 	1,	"dsRipUpgradeTableEntry" ),
	new MibNode( 95,	96, 	1,	"dsRipUpgradeTableIndex" ),
	new MibNode( 95,	97, 	2,	"dsRipUpgradeTableVersionAvailable" ),
	new MibNode( 95,	98, 	3,	"dsRipUpgradeTableVersionMismatches" ),
	new MibNode( 95,	99, 	4,	"dsRipUpgradeTableControl" ),
	new MibNode( 95,	100, 	5,	"dsRipUpgradeTableStatus" ),
	new MibNode( 95,	101, 	6,	"dsRipUpgradeTableFailReason" ),
	new MibNode( 72,	102, 	4,	"dsDeleteOffLineRips" ),
	new MibNode( 10,	103, 	3,	"dsSession" ),
	new MibNode(103,	104, 	1,	"dsSessionTimeout" ),
	new MibNode(103,	105, 	2,	"dsTerminateSessionByUser" ),
	new MibNode(103,	106, 	3,	"dsSessionTable" ),
	new MibNode(106,	107, 	1,	"dsSessionTableEntry" ),
	new MibNode(107,	108, 	1,	"dsSessionTableIndex" ),
	new MibNode(107,	109, 	2,	"dsSessionTableInputPort" ),
	new MibNode(107,	110, 	3,	"dsSessionTableRipId" ),
	new MibNode(107,	111, 	4,	"dsSessionTableSwitchChannel" ),
	new MibNode(107,	112, 	5,	"dsSessionTableServerName" ),
	new MibNode(107,	113, 	6,	"dsSessionTableUserName" ),
	new MibNode(107,	114, 	7,	"dsSessionTableDuration" ),
	new MibNode(107,	115, 	8,	"dsSessionTableRemoteIPAddress" ),
	new MibNode(107,	116, 	9,	"dsSessionTableControl" ),
	new MibNode(107,	117, 	10,	"dsSessionTablePreemptionLevel" ),
	new MibNode(103,	118, 	4,	"dsSessionPreemptionTimeout" ),
	new MibNode( 10,	119, 	4,	"dsUser" ),
	new MibNode(119,	120, 	1,	"dsUserName" ),
	new MibNode(119,	121, 	2,	"dsUserPassword" ),
	new MibNode(119,	122, 	3,	"dsUserAccessLevel" ),
	new MibNode(119,	123, 	4,	"dsUserRipId" ),
	new MibNode(119,	124, 	5,	"dsUserChannel" ),
	new MibNode(119,	125, 	6,	"dsUpdateUserTableControl" ),
	new MibNode(119,	126, 	7,	"dsUserTable" ),
	new MibNode(126,	127, 	1,	"dsUserTableEntry" ),
	new MibNode(127,	128, 	1,	"dsUserTableIndex" ),
	new MibNode(127,	129, 	2,	"dsUserTableName" ),
	new MibNode(127,	130, 	3,	"dsUserTablePassword" ),
	new MibNode(127,	131, 	4,	"dsUserTableAccessLevel" ),
	new MibNode(127,	132, 	5,	"dsUserTableLockStatus" ),
	new MibNode( 10,	133, 	5,	"dsSnmp" ),
	new MibNode(133,	134, 	1,	"dsSnmpControl" ),
	new MibNode(133,	135, 	2,	"dsWriteCommunity" ),
	new MibNode(133,	136, 	3,	"dsReadCommunity" ),
	new MibNode(133,	137, 	4,	"dsTrapCommunity" ),
	new MibNode(133,	138, 	5,	"dsManagerTable" ),
	new MibNode(138,	139, 	1,	"dsManagerTableEntry" ),
	new MibNode(139,	140, 	1,	"dsManagerTableIndex" ),
	new MibNode(139,	141, 	2,	"dsManagerTableIPAddress" ),
	new MibNode(133,	142, 	6,	"dsTrapHostTable" ),
	new MibNode(142,	143, 	1,	"dsTrapHostTableEntry" ),
	new MibNode(143,	144, 	1,	"dsTrapHostTableIndex" ),
	new MibNode(143,	145, 	2,	"dsTrapHostTableIPAddress" ),
	new MibNode(133,	146, 	7,	"dsTrapCfgTable" ),
	new MibNode(146,	147, 	1,	"dsTrapCfgTableEntry" ),
	new MibNode(147,	148, 	1,	"dsTrapCfgTableIndex" ),
	new MibNode(147,	149, 	2,	"dsTrapCfgTableControl" ),
	new MibNode(133,	150, 	8,	"dsManagerStatusTable" ),
	new MibNode(150,	151, 	1,	"dsManagerStatusTableEntry" ),
	new MibNode(151,	152, 	1,	"dsManagerStatusTableIndex" ),
	new MibNode(151,	153, 	2,	"dsManagerStatusTableIPAddress" ),
	new MibNode(151,	154, 	3,	"dsManagerStatusTableTcpPort" ),
	new MibNode(151,	155, 	4,	"dsManagerStatusTableRebootRequired" ),
	new MibNode( 10,	156, 	6,	"dsTrapObject" ),
	new MibNode( 10,	157, 	7,	"dsLicensedOptions" ),
	new MibNode(157,	158, 	1,	"dsLicensedOptionsKey" ),
	new MibNode(157,	159, 	2,	"dsLicensedOptionsTable" ),
	new MibNode(159,	160, 	1,	"dsLicensedOptionsTableEntry" ),
	new MibNode(160,	161, 	1,	"dsLicensedOptionsTableIndex" ),
	new MibNode(160,	162, 	2,	"dsLicensedOptionsTableName" ),
	new MibNode(160,	163, 	3,	"dsLicensedOptionsTableStatus" ),
	new MibNode(160,	164, 	4,	"dsLicensedOptionsTableControl" ),
	new MibNode( 10,	165, 	8,	"dsLdap" ),
	new MibNode(165,	166, 	1,	"dsLdapServerTable" ),
	new MibNode(166,	167, 	1,	"dsLdapServerTableEntry" ),
	new MibNode(167,	168, 	1,	"dsLdapServerTableIndex" ),
	new MibNode(167,	169, 	2,	"dsLdapServerTableName" ),
	new MibNode(167,	170, 	3,	"dsLdapServerTablePort" ),
	new MibNode(167,	171, 	4,	"dsLdapServerTableAccess" ),
	new MibNode(165,	172, 	2,	"dsLdapSearchDN" ),
	new MibNode(165,	173, 	3,	"dsLdapSearchPasswd" ),
	new MibNode(165,	174, 	4,	"dsLdapSearchBase" ),
	new MibNode(165,	175, 	5,	"dsLdapSearchUid" ),
	new MibNode(165,	176, 	6,	"dsLdapQueryModeAppliance" ),
	new MibNode(165,	177, 	7,	"dsLdapQueryModeServer" ),
	new MibNode(165,	178, 	8,	"dsLdapGroupContainer" ),
	new MibNode(165,	179, 	9,	"dsLdapGroupContainerMask" ),
	new MibNode(165,	180, 	10,	"dsLdapTargetMask" ),
	new MibNode(165,	181, 	11,	"dsLdapAccessControl" ),
	};	// end of m_tree
}; // end of MibValtarexDs
