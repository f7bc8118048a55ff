/*
 * Gathers the dotted SNMP object names and integer value codes that the rest of the program uses
 * to read and write the settings, tables and status of a managed appliance. Each name joins a
 * group prefix that ends in a dot (SERVER, USER, SESSION, SNMP, PORT, LICENSE, LDAP, DNS,
 * VIDEO_CTRL, VIRTUAL_MEDIA, NTP) to an object name, so changing a prefix moves every name built
 * on it. Names ending in ".0" address one scalar instance, bare table column names still need a
 * row index appended, and a few names end in a fixed row such as ".1". Apart from the four
 * AUTH_TABLE grid positions, none of the int codes is 0.
 */
package com.valtarex.avworks.nmm.avr;

/**
 * Interface fields are implicitly public static final, and every initializer here is a constant
 * expression, so javac copies each value into the classes that read it. After changing a value,
 * recompile those classes, or they keep the old one. A field must also be declared above any field
 * whose initializer names it, because Java rejects a forward reference by simple name.
 */
public interface InterfaceDsSnmpConstants
{
    /**
     * The trailing dot lets a plain append form a full name; for example SERVER + "dsPartNumber.0"
     * is exactly PART_NUM. SECURITY_MODE, SECURITY_CREDENTIALS, NAME_CHANGE_COUNTER,
     * TOPO_CHANGE_COUNTER and the MODIFY_SERVER_* names near the end spell this prefix out as
     * literals, so an edit here does not reach them.
     */
    public static final String SERVER = "valtarex.ds.dsManagement.dsServer."; //$NON-NLS-1$

    /**
     * The ".0" suffix is the SNMP instance index of a scalar object, so this name and every other
     * ".0" name can be used as is, without appending a row.
     */
    public static final String PART_NUM = SERVER + "dsPartNumber.0"; //$NON-NLS-1$

    public static final String SERIAL_NUM = SERVER + "dsSerialNumber.0"; //$NON-NLS-1$

    public static final String LANGUAGE = SERVER + "dsLanguage.0"; //$NON-NLS-1$

    /**
     * IP_ADDRESS, SUBNET_MASK and GATEWAY are distinct objects from the LAN_INET_* names below,
     * which are separate strings; changing one set leaves the other untouched.
     */
    public static final String IP_ADDRESS = SERVER + "dsLanIPAddress.0"; //$NON-NLS-1$

    public static final String SUBNET_MASK = SERVER + "dsLanSubnetMask.0"; //$NON-NLS-1$

    public static final String GATEWAY = SERVER + "dsLanGateway.0"; //$NON-NLS-1$

    public static final String LAN_SPEED = SERVER + "dsLanSpeed.0"; //$NON-NLS-1$
        
    public static final String BOOTP_FLAG = SERVER + "dsBootpControl.0"; //$NON-NLS-1$
    
    /**
     * The APPLIANCE_STATUS_* codes near the end, 1 through 6, are the status values defined in
     * this interface.
     */
    public static final String STATUS = SERVER + "dsServerStatus.0"; //$NON-NLS-1$
    
    /**
     * Pairs with REBOOT_NOACTION (1) and REBOOT_ACTION (2) near the end of the interface.
     */
    public static final String REBOOT = SERVER + "dsReboot.0"; //$NON-NLS-1$
    
    public static final String DHCP_CONTROL = SERVER + "dsDhcpControl.0"; //$NON-NLS-1$
    
    /**
     * The address type and the address are two separate objects, each with its own name. The same
     * type-plus-address pairing recurs in the gateway, manager, trap host, DNS, session and auth
     * server names.
     */
    public static final String LAN_INET_ADDRESS_TYPE = SERVER + "dsLanInetAddressType.0"; //$NON-NLS-1$
    
    public static final String LAN_INET_ADDRESS = SERVER + "dsLanInetAddress.0"; //$NON-NLS-1$
    
    public static final String LAN_PREFIX_LENGTH = SERVER + "dsLanPrefixLength.0"; //$NON-NLS-1$
    
    public static final String LAN_INET_GATEWAY_TYPE = SERVER + "dsLanInetGatewayType.0"; //$NON-NLS-1$
    
    public static final String LAN_INET_GATEWAY = SERVER + "dsLanInetGateway.0"; //$NON-NLS-1$
    
    public static final String MIB_MAJOR_VERSION = SERVER + "dsMibMajorVersion.0"; //$NON-NLS-1$

    public static final String MIB_MINOR_VERSION = SERVER + "dsMibMinorVersion.0"; //$NON-NLS-1$
    
    public static final String LOGIN_TIMEOUT = SERVER + "dsLoginTimeout.0"; //$NON-NLS-1$
    
    /**
     * Prefix for the user group; the scalar and table names that follow are built on it.
     */
    public static final String USER = "valtarex.ds.dsManagement.dsUser."; //$NON-NLS-1$
    
    /**
     * Table entry prefix ending in a dot. The column names built on it have no instance suffix, so
     * a single cell is addressed by appending the row index; for example, USER_TABLE_NAME + ".2"
     * names the user name in row 2.
     */
    public static final String USER_TABLE = USER + "dsUserTable.dsUserTableEntry."; //$NON-NLS-1$

    public static final String USER_TABLE_INDEX = USER_TABLE + "dsUserTableIndex"; //$NON-NLS-1$
    
    public static final String USER_TABLE_NAME = USER_TABLE + "dsUserTableName"; //$NON-NLS-1$
    
    public static final String USER_TABLE_PASSWORD = USER_TABLE + "dsUserTablePassword"; //$NON-NLS-1$
    
    public static final String USER_TABLE_ACCESS_LEVEL = USER_TABLE + "dsUserTableAccessLevel"; //$NON-NLS-1$
    
    public static final String USER_TABLE_LOCK_STATUS = USER_TABLE + "dsUserTableLockStatus"; //$NON-NLS-1$
    
    /**
     * Scalar ".0" objects that share column names with the user table above (name, password,
     * access level, lock status) but each address a single instance rather than a per-row cell.
     */
    public static final String USER_NAME = USER + "dsUserName.0"; //$NON-NLS-1$
    
    public static final String USER_PASSWORD = USER + "dsUserPassword.0"; //$NON-NLS-1$
    
    /**
     * The ACCESS_LEVEL_* codes near the end give 1 for user, 2 for administrator and 3 for
     * appliance administrator.
     */
    public static final String USER_ACCESS_LEVEL = USER + "dsUserAccessLevel.0"; //$NON-NLS-1$

    public static final String USER_RIP_ID = USER + "dsUserRipId.0"; //$NON-NLS-1$
        
    public static final String USER_CHANNEL = USER + "dsUserChannel.0"; //$NON-NLS-1$
    
    public static final String UPDATE_USER_TABLE_CONTROL = USER + "dsUpdateUserTableControl.0"; //$NON-NLS-1$
    
    public static final String USER_LOCK_STATUS = USER + "dsUserLockStatus.0"; //$NON-NLS-1$

    /**
     * Built on SERVER rather than USER, so its full name falls under the server group even though
     * it sits among the user names.
     */
    public static final String USER_LOCKOUT_DURATION = SERVER + "dsUserLockDuration.0"; //$NON-NLS-1$

    /**
     * The KBM_ENCRYPTION_LEVEL_*_INDEX names below each append a fixed row to the control column,
     * so unlike the bare column names they address single cells.
     */
    public static final String KBM_ENCRYPTION_TABLE = SERVER + "dsKeyboardMouseEncryptionTable.dsKeyboardMouseEncryptionTableEntry."; //$NON-NLS-1$
    
    public static final String KBM_ENCRYPTION_TABLE_INDEX = KBM_ENCRYPTION_TABLE + "dsKeyboardMouseEncryptionTableIndex"; //$NON-NLS-1$

    public static final String KBM_ENCRYPTION_TABLE_CONTROL = KBM_ENCRYPTION_TABLE + "dsKeyboardMouseEncryptionTableControl"; //$NON-NLS-1$

    /**
     * Row 1 of the control column. Rows 2, 3 and 4 follow for 3DES, 128 and AES, and the video and
     * virtual media encryption tables use the same row numbers for the same four levels.
     */
    public static final String KBM_ENCRYPTION_LEVEL_DES_INDEX =  KBM_ENCRYPTION_TABLE_CONTROL + ".1"; //$NON-NLS-1$

    public static final String KBM_ENCRYPTION_LEVEL_3DES_INDEX = KBM_ENCRYPTION_TABLE_CONTROL + ".2"; //$NON-NLS-1$

    public static final String KBM_ENCRYPTION_LEVEL_128_INDEX =  KBM_ENCRYPTION_TABLE_CONTROL + ".3"; //$NON-NLS-1$

    public static final String KBM_ENCRYPTION_LEVEL_AES_INDEX =  KBM_ENCRYPTION_TABLE_CONTROL + ".4"; //$NON-NLS-1$

    /**
     * AUTHENTICATION_LOCAL_ORDER_INDEX and AUTHENTICATION_LDAP_ORDER_INDEX, declared much later,
     * append rows .1 and .2 to the order column defined from this prefix.
     */
    public static final String AUTHENTICATION_TABLE = SERVER + "dsAuthenticationTable.dsAuthenticationTableEntry."; //$NON-NLS-1$
    
    public static final String AUTHENTICATION_TABLE_INDEX = AUTHENTICATION_TABLE + "dsAuthenticationTableIndex"; //$NON-NLS-1$
    
    public static final String AUTHENTICATION_TABLE_ORDER = AUTHENTICATION_TABLE + "dsAuthenticationTableOrder"; //$NON-NLS-1$

    /**
     * Its columns cover index, server name, input port, rip id, switch channel and access list,
     * each awaiting a row suffix. The MODIFY_SERVER_* scalars near the end use the same column
     * names as ".0" objects in the server group.
     */
    public static final String SERVER_TABLE = SERVER + "dsServerTable.dsServerTableEntry."; //$NON-NLS-1$

    public static final String SERVER_TABLE_INDEX = SERVER_TABLE + "dsServerTableIndex"; //$NON-NLS-1$

    public static final String SERVER_TABLE_NAME = SERVER_TABLE + "dsServerTableServerName"; //$NON-NLS-1$

    public static final String SERVER_TABLE_INPUT_PORT = SERVER_TABLE + "dsServerTableInputPort"; //$NON-NLS-1$

    public static final String SERVER_TABLE_RIP_ID = SERVER_TABLE + "dsServerTableRipId"; //$NON-NLS-1$

    public static final String SERVER_TABLE_CHANNEL_ID =  SERVER_TABLE + "dsServerTableSwitchChannel"; //$NON-NLS-1$
    
    public static final String SERVER_TABLE_ACCESS_LIST =  SERVER_TABLE + "dsServerTableAccessControlList"; //$NON-NLS-1$
    
    public static final String SERVER_TABLE_SESSION_STATUS =  SERVER_TABLE + "dsServerTableSwitchChannel"; //$NON-NLS-1$ 
  		
	public static final String SERVER_TABLE_VM_SESSION_STATUS =  SERVER_TABLE + "dsServerTableSwitchChannel"; //$NON-NLS-1$

	/**
	 * Prefix for the session group; SESSION_TABLE and its timeout scalars are built on it.
	 */
	public static final String SESSION = "valtarex.ds.dsManagement.dsSession."; //$NON-NLS-1$

    public static final String SESSION_TIMEOUT = SESSION + "dsSessionTimeout.0"; //$NON-NLS-1$

    public static final String SESSION_PREEMPTION_TIMEOUT = SESSION + "dsSessionPreemptionTimeout.0"; //$NON-NLS-1$

    public static final String SESSION_TERMINATE = SESSION + "dsTerminateSessionByUser.0"; //$NON-NLS-1$
	
	/**
	 * Its column names are declared much further down, starting at SESSION_TABLE_INDEX. They can
	 * sit there because they only refer back to this field, which is declared above them.
	 */
	public static final String SESSION_TABLE = SESSION + "dsSessionTable.dsSessionTableEntry."; //$NON-NLS-1$
	
	public static final String SESSION_AGGREGATE_STATUS = SESSION + "dsSessionTimeout.0"; //$NON-NLS-1$

	
	/**
	 * Prefix for the SNMP group. TRAP_CFG_TABLE and MGR_STATUS_TABLE are also built on it,
	 * although they are declared among other groups.
	 */
	public static final String SNMP = "valtarex.ds.dsManagement.dsSnmp."; //$NON-NLS-1$
	
	public static final String SNMP_CONTROL = SNMP + "dsSnmpControl.0"; //$NON-NLS-1$
	
	public static final String READ_COMMUNITY = SNMP + "dsReadCommunity.0"; //$NON-NLS-1$
	
	public static final String WRITE_COMMUNITY = SNMP + "dsWriteCommunity.0"; //$NON-NLS-1$
	
	public static final String TRAP_COMMUNITY = SNMP + "dsTrapCommunity.0"; //$NON-NLS-1$
	
	/**
	 * The table and entry segments are written inline here instead of through a table prefix
	 * constant. The result has the same form, a column that still needs a row index.
	 */
	public static final String MANAGER_TABLE_IP_ADDRESS = SNMP + "dsManagerTable.dsManagerTableEntry.dsManagerTableIPAddress"; //$NON-NLS-1$

    public static final String MANAGER_TABLE_INET_ADDRESS_TYPE = SNMP + "dsManagerTable.dsManagerTableEntry.dsManagerTableInetAddressType"; //$NON-NLS-1$

    public static final String MANAGER_TABLE_INET_ADDRESS = SNMP + "dsManagerTable.dsManagerTableEntry.dsManagerTableInetAddress"; //$NON-NLS-1$
	
	/**
	 * Same inline form as the manager table: an IPv4-style address column plus separate inet type
	 * and inet address columns.
	 */
	public static final String TRAP_HOST_TABLE_IP_ADDRESS = SNMP + "dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableIPAddress"; //$NON-NLS-1$

    public static final String TRAP_HOST_TABLE_INET_ADDRESS_TYPE = SNMP + "dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableInetAddressType"; //$NON-NLS-1$

    public static final String TRAP_HOST_TABLE_INET_ADDRESS = SNMP + "dsTrapHostTable.dsTrapHostTableEntry.dsTrapHostTableInetAddress"; //$NON-NLS-1$
	
	/**
	 * Prefix for the port group, used by the port rip table, the upgrade table and three ".0"
	 * scalars.
	 */
	public static final String PORT = "valtarex.ds.dsManagement.dsPort."; //$NON-NLS-1$
	
	/**
	 * Every column built on this prefix needs a row index appended; for example,
	 * PORT_RIP_TABLE_STATUS + ".5" names the status cell of row 5.
	 */
	public static final String PORT_RIP_TABLE = PORT + "dsPortRipTable.dsPortRipTableEntry."; //$NON-NLS-1$
	
	public static final String PORT_RIP_TABLE_INDEX = PORT_RIP_TABLE + "dsPortRipTableIndex"; //$NON-NLS-1$
		
    public static final String PORT_RIP_TABLE_INPUT_PORT = PORT_RIP_TABLE + "dsPortRipTableInputPort"; //$NON-NLS-1$
	
    public static final String PORT_RIP_TABLE_ID = PORT_RIP_TABLE + "dsPortRipTableRipId"; //$NON-NLS-1$
	
    /**
     * Pairs with the RIP_TYPE_* codes 1 through 9 near the end.
     */
    public static final String PORT_RIP_TABLE_TYPE = PORT_RIP_TABLE + "dsPortRipTableRipType"; //$NON-NLS-1$
	
    public static final String PORT_RIP_TABLE_VENDOR = PORT_RIP_TABLE + "dsPortRipTableRipVendor"; //$NON-NLS-1$

    /**
     * Pairs with the RIP_STATUS_* codes: 1 not applicable, 2 offline, 3 online.
     */
    public static final String PORT_RIP_TABLE_STATUS = PORT_RIP_TABLE + "dsPortRipTableRipStatus"; //$NON-NLS-1$	
	
    public static final String PORT_RIP_TABLE_BOOT_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipBootImageVersion"; //$NON-NLS-1$

    public static final String PORT_RIP_TABLE_APP_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipAppImageVersion"; //$NON-NLS-1$
	
    public static final String PORT_RIP_TABLE_HW_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipHardwareVersion"; //$NON-NLS-1$
	
    public static final String PORT_RIP_TABLE_UPGR_CTRL = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeControl"; //$NON-NLS-1$
	
    /**
     * Pairs with the RIP_UPGRADE_STATUS_* codes 1 through 4. The fail reason and fail code are two
     * separate columns.
     */
    public static final String PORT_RIP_TABLE_UPGR_STATUS = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeStatus"; //$NON-NLS-1$
	
    public static final String PORT_RIP_TABLE_UPGR_FAIL_RSN  = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeFailReason"; //$NON-NLS-1$
	
	public static final String PORT_RIP_TABLE_RIP_NAME = PORT_RIP_TABLE + "dsPortRipTableRipName"; //$NON-NLS-1$
	
	public static final String PORT_RIP_TABLE_SWITCH_DETECTED = PORT_RIP_TABLE + "dsPortRipTableSwitchDetected"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_LAYOUT = PORT_RIP_TABLE + "dsPortRipTableKeyboardLayout"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_FPGA_VERSION = PORT_RIP_TABLE + "dsPortRipTableRipFPGAVersion"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_RIP_UPGRADABLE = PORT_RIP_TABLE + "dsPortRipTableRipUpgradable"; //$NON-NLS-1$

	/**
	 * RESET_RIP, value 2, is the only code defined for this column.
	 */
	public static final String PORT_RIP_TABLE_RIP_CONTROL = PORT_RIP_TABLE + "dsPortRipTableRipResetControl"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_UPGR_FAIL_CODE  = PORT_RIP_TABLE + "dsPortRipTableRipUpgradeFailCode"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_AVAIL_VERSION = PORT_RIP_TABLE + "dsPortRipTableAppVersionAvailable"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_CONNECTION_LEVEL = PORT_RIP_TABLE + "dsPortRipTableConnectionLevel"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_SWITCH_CHANNELS = PORT_RIP_TABLE + "dsPortRipTableSwitchChannels"; //$NON-NLS-1$

	public static final String PORT_RIP_TABLE_VM_ALLOWED = PORT_RIP_TABLE + "dsPortRipTableVmAllowed"; //$NON-NLS-1$

	/**
	 * CLEAR_OFFLINE_RIPS, value 2, is the only code defined for this object.
	 */
	public static final String PORT_CLEAR_OFFLINE_RIPS = PORT + "dsDeleteOffLineRips.0"; //$NON-NLS-1$

	public static final String PORT_RIP_AUTO_UPGRADE = PORT + "dsRipAutomaticUpgrade.0"; //$NON-NLS-1$

	public static final String PORT_RIP_KEYBOARD_LANG = PORT + "dsRipKeyboardLanguage.0"; //$NON-NLS-1$
	
	/**
	 * A second per-row upgrade table in the port group, with version, mismatch, control, status
	 * and failure columns, each needing a row index.
	 */
	public static final String RIP_UPGRADE_TABLE = PORT + "dsRipUpgradeTable.dsRipUpgradeTableEntry."; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_INDEX = RIP_UPGRADE_TABLE + "dsRipUpgradeTableIndex"; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_VERS_AVAIL = RIP_UPGRADE_TABLE + "dsRipUpgradeTableVersionAvailable"; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_MISMATCHES = RIP_UPGRADE_TABLE + "dsRipUpgradeTableVersionMismatches"; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_CONTROL = RIP_UPGRADE_TABLE + "dsRipUpgradeTableControl"; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_STATUS = RIP_UPGRADE_TABLE + "dsRipUpgradeTableStatus"; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_FAIL_RSN  = RIP_UPGRADE_TABLE + "dsRipUpgradeTableFailReason"; //$NON-NLS-1$

	public static final String RIP_UPGRADE_TABLE_FAIL_CODE  = RIP_UPGRADE_TABLE + "dsRipUpgradeTableFailCode"; //$NON-NLS-1$

	/**
	 * Built on SNMP, so its full name lies in the SNMP group even though it is declared after the
	 * port names.
	 */
	public static final String TRAP_CFG_TABLE = SNMP + "dsTrapCfgTable.dsTrapCfgTableEntry."; //$NON-NLS-1$

	public static final String TRAP_CFG_TABLE_INDEX = TRAP_CFG_TABLE + "dsTrapCfgTableIndex"; //$NON-NLS-1$

	public static final String TRAP_CFG_TABLE_CONTROL = TRAP_CFG_TABLE + "dsTrapCfgTableControl"; //$NON-NLS-1$
	
	/**
	 * Only the description and version columns are named; both need a row index.
	 */
	public static final String VERSION_TABLE = SERVER + "dsImageFileComponentTable.dsImageFileComponentTableEntry."; //$NON-NLS-1$

	public static final String VERSION_TABLE_DESCRIPTION = VERSION_TABLE + "dsImageFileComponentTableDescription"; //$NON-NLS-1$

	public static final String VERSION_TABLE_VERSION = VERSION_TABLE + "dsImageFileComponentTableVersion"; //$NON-NLS-1$
	
	public static final String HARDWARE_TABLE = SERVER + "dsHardwareTable.dsHardwareTableEntry."; //$NON-NLS-1$

	public static final String HARDWARE_TABLE_DESCRIPTION = HARDWARE_TABLE + "dsHardwareTableDescription"; //$NON-NLS-1$
	
	public static final String HARDWARE_TABLE_VERSION = HARDWARE_TABLE + "dsHardwareTableVersion"; //$NON-NLS-1$
	
	/**
	 * Unlike the other table prefixes, every column built on it already ends in row ".1", so
	 * IMAGE_FILE_* names address one cell as they stand. Appending another index would produce a
	 * different, deeper name.
	 */
	public static final String IMAGE_TABLE = SERVER + "dsImageFileTable.dsImageFileTableEntry."; //$NON-NLS-1$
	
	public static final String IMAGE_FILE_NAME = IMAGE_TABLE + "dsImageFileTableUpgradeFileName.1"; //$NON-NLS-1$
	
	public static final String IMAGE_FILE_TFTP_IP = IMAGE_TABLE + "dsImageFileTableTftpIPAddress.1"; //$NON-NLS-1$
	
	/**
	 * Pairs with IMAGE_FILE_CONTROL_* codes 1 through 3: no action, TFTP upgrade and ASMP upgrade.
	 */
	public static final String IMAGE_FILE_CONTROL = IMAGE_TABLE + "dsImageFileTableUpgradeControl.1"; //$NON-NLS-1$

	/**
	 * Pairs with IMAGE_FILE_UPDATE_* codes 1 through 4. The failure reason and the failure code
	 * below are separate objects.
	 */
	public static final String IMAGE_FILE_UPGRADE_STATUS = IMAGE_TABLE + "dsImageFileTableUpgradeStatus.1"; //$NON-NLS-1$

	public static final String IMAGE_FILE_UPGRADE_REASON = IMAGE_TABLE + "dsImageFileTableUpgradeFailReason.1"; //$NON-NLS-1$

	public static final String IMAGE_FILE_UPGRADE_REASON_CODE = IMAGE_TABLE + "dsImageFileTableUpgradeFailCode.1"; //$NON-NLS-1$
	
	/**
	 * The session table columns start here. Each needs a row index, and the client address appears
	 * as both an IP address column and an inet address column.
	 */
	public static final String SESSION_TABLE_INDEX = SESSION_TABLE + "dsSessionTableIndex"; //$NON-NLS-1$

    public static final String SESSION_INPUT_PORT = SESSION_TABLE + "dsSessionTableInputPort"; //$NON-NLS-1$

    public static final String SESSION_TABLE_RIP_ID = SESSION_TABLE + "dsSessionTableRipId"; //$NON-NLS-1$

    public static final String SESSION_TABLE_CHANNEL = SESSION_TABLE + "dsSessionTableSwitchChannel"; //$NON-NLS-1$

    public static final String SESSION_TABLE_SERVER = SESSION_TABLE + "dsSessionTableServerName"; //$NON-NLS-1$

    public static final String SESSION_TABLE_USER = SESSION_TABLE + "dsSessionTableUserName"; //$NON-NLS-1$	
	
	public static final String SESSION_TABLE_DURATION = SESSION_TABLE + "dsSessionTableDuration"; //$NON-NLS-1$

    public static final String SESSION_TABLE_IP_ADDRESS = SESSION_TABLE + "dsSessionTableRemoteIPAddress"; //$NON-NLS-1$	

    public static final String SESSION_TABLE_INET_ADDRESS = SESSION_TABLE + "dsSessionTableClientInetAddress";   //$NON-NLS-1$

    public static final String SESSION_TABLE_CONTROL = SESSION_TABLE + "dsSessionTableControl"; //$NON-NLS-1$

    public static final String SESSION_TABLE_TYPE = SESSION_TABLE + "dsSessionTableSessionType"; //$NON-NLS-1$

    public static final String SESSION_TABLE_PRIM_INDEX = SESSION_TABLE + "dsSessionTablePrimarySessionIndex"; //$NON-NLS-1$

    public static final String SESSION_TABLE_STATUS = SESSION_TABLE + "dsSessionTableStatus"; //$NON-NLS-1$

	public static final String SESSION_PREEMPT_LEVEL = SESSION_TABLE + "dsSessionTablePreemptionLevel"; //$NON-NLS-1$
	
	/**
	 * Like the other columns, this name is SESSION_TABLE plus a column name and needs a row index.
	 */
	public static final String SESSION_TABLE_MODE = SESSION_TABLE + "dsrSessionTableMode"; //$NON-NLS-1$
	
	/**
	 * The load group has control, name, status, reason and reason code objects, each a ".0"
	 * scalar. The control pairs with LOAD_FILE_CONTROL_* codes 1 to 4 and the status with
	 * LOAD_FILE_STATUS_* codes 1 to 4.
	 */
	public static final String LOAD_FILE_CONTROL = SERVER + "dsLoadFileControl.0"; //$NON-NLS-1$

	public static final String LOAD_FILE_NAME = SERVER + "dsLoadFileName.0"; //$NON-NLS-1$

	public static final String LOAD_FILE_STATUS = SERVER + "dsFileLoadStatus.0"; //$NON-NLS-1$

	public static final String LOAD_FILE_REASON = SERVER + "dsFileLoadFailReason.0"; //$NON-NLS-1$

	public static final String LOAD_FILE_REASON_CODE = SERVER + "dsFileLoadFailCode.0"; //$NON-NLS-1$

	/**
	 * Mirrors the load group with control, name, status, reason and code. The control pairs with
	 * CREATE_FILE_CONTROL_* codes 1 to 3 and the status with CREATE_FILE_STATUS_* codes 1 to 4.
	 */
	public static final String CREATE_FILE_CONTROL = SERVER + "dsCreateNewFileControl.0"; //$NON-NLS-1$

	public static final String CREATE_FILE_NAME = SERVER + "dsCreatedFileName.0"; //$NON-NLS-1$

	public static final String CREATE_FILE_STATUS = SERVER + "dsFileCreationStatus.0"; //$NON-NLS-1$

	public static final String CREATE_FILE_REASON = SERVER + "dsFileCreationFailReason.0"; //$NON-NLS-1$

	public static final String CREATE_FILE_REASON_CODE = SERVER + "dsFileCreationFailCode.0"; //$NON-NLS-1$
	
	/**
	 * Built on SNMP, with an IP address column and a reboot-required column per row.
	 */
	public static final String MGR_STATUS_TABLE = SNMP + "dsManagerStatusTable.dsManagerStatusTableEntry."; //$NON-NLS-1$
	
	public static final String MGR_STATUS_TABLE_IP_ADDRESS = MGR_STATUS_TABLE + "dsManagerStatusTableIPAddress"; //$NON-NLS-1$
	
	public static final String MGR_STATUS_TABLE_REBOOT_REQ =MGR_STATUS_TABLE + "dsManagerStatusTableRebootRequired"; //$NON-NLS-1$
	
	/**
	 * Prefix for the licensed options group, holding one key scalar and one table.
	 */
	public static final String LICENSE = "valtarex.ds.dsManagement.dsLicensedOptions."; //$NON-NLS-1$
	
	public static final String LICENSE_KEY = LICENSE + "dsLicensedOptionsKey.0"; //$NON-NLS-1$
	
	/**
	 * LICENSED_OPTION_INDEX_LDAP (1) is a row value for this table, and the
	 * LICENSED_OPTIONS_CONTROL_* codes near the end are values for its control column.
	 */
	public static final String LICENSED_OPTIONS_TABLE = LICENSE + "dsLicensedOptionsTable.dsLicensedOptionsTableEntry."; //$NON-NLS-1$
	
	public static final String LICENSED_OPTIONS_INDEX = LICENSED_OPTIONS_TABLE + "dsLicensedOptionsTableIndex"; //$NON-NLS-1$
	
	public static final String LICENSED_OPTIONS_NAME = LICENSED_OPTIONS_TABLE + "dsLicensedOptionsTableName"; //$NON-NLS-1$
	
	public static final String LICENSED_OPTIONS_STATUS = LICENSED_OPTIONS_TABLE + "dsLicensedOptionsTableStatus"; //$NON-NLS-1$
	
	public static final String LICENSED_OPTIONS_CONTROL = LICENSED_OPTIONS_TABLE + "dsLicensedOptionsTableControl"; //$NON-NLS-1$

    public static final String LDAP = "valtarex.ds.dsManagement.dsLdap."; //$NON-NLS-1$
    
    /**
     * Row ".1" is named primary and row ".2" secondary in the constants below, and each row has a
     * name, port and access cell.
     */
    public static final String LDAP_SERVER_TABLE = LDAP + "dsLdapServerTable.dsLdapServerTableEntry."; //$NON-NLS-1$
    
    public static final String LDAP_SERVER_TABLE_NAME_PRI = LDAP_SERVER_TABLE + "dsLdapServerTableName.1"; //$NON-NLS-1$
    
    public static final String LDAP_SERVER_TABLE_PORT_PRI = LDAP_SERVER_TABLE + "dsLdapServerTablePort.1"; //$NON-NLS-1$
    
    public static final String LDAP_SERVER_TABLE_NAME_SEC = LDAP_SERVER_TABLE + "dsLdapServerTableName.2"; //$NON-NLS-1$
    
    public static final String LDAP_SERVER_TABLE_PORT_SEC = LDAP_SERVER_TABLE + "dsLdapServerTablePort.2"; //$NON-NLS-1$
    
    /**
     * The access cells pair with LDAP_SERVER_TABLE_ACCESS_LDAP (1) and
     * LDAP_SERVER_TABLE_ACCESS_SECURE_LDAP (2).
     */
    public static final String LDAP_SERVER_TABLE_ACCESS_PRI = LDAP_SERVER_TABLE + "dsLdapServerTableAccess.1"; //$NON-NLS-1$
    
    public static final String LDAP_SERVER_TABLE_ACCESS_SEC = LDAP_SERVER_TABLE + "dsLdapServerTableAccess.2"; //$NON-NLS-1$
    
    public static final String LDAP_SEARCH_DN = LDAP + "dsLdapSearchDN.0"; //$NON-NLS-1$
    
    public static final String LDAP_SEARCH_PASSWORD = LDAP + "dsLdapSearchPasswd.0"; //$NON-NLS-1$

    public static final String LDAP_SEARCH_BASE = LDAP + "dsLdapSearchBase.0"; //$NON-NLS-1$
    
    public static final String LDAP_SEARCH_UID = LDAP + "dsLdapSearchUid.0"; //$NON-NLS-1$

    /**
     * The appliance and server query mode objects both pair with the query mode codes near the
     * end: BASIC 1, ATTRIBUTE 2, GROUP 3, AUTH_ONLY 4.
     */
    public static final String LDAP_QUERY_MODE_APPLIANCE = LDAP + "dsLdapQueryModeAppliance.0"; //$NON-NLS-1$

    public static final String LDAP_QUERY_MODE_SERVER = LDAP + "dsLdapQueryModeServer.0"; //$NON-NLS-1$
    
    public static final String LDAP_GROUP_CONTAINER = LDAP + "dsLdapGroupContainer.0"; //$NON-NLS-1$
    
    public static final String LDAP_GROUP_CONTAINER_MASK = LDAP + "dsLdapGroupContainerMask.0"; //$NON-NLS-1$
    
    public static final String LDAP_TARGET_MASK = LDAP + "dsLdapTargetMask.0"; //$NON-NLS-1$
    
    public static final String LDAP_ACCESS_CONTROL = LDAP + "dsLdapAccessControl.0"; //$NON-NLS-1$
    
    /**
     * Pairs with LDAP_AUTH_ONLY and LDAP_AUTH_AND_ACCESS near the end.
     */
    public static final String LDAP_AUTHENTICATE_ONLY = LDAP + "dsLdapAuthenticateOnly.0"; //$NON-NLS-1$
    
    public static final String LDAP_SCHEMA_EXTENSIONS = LDAP + "dsLdapSchemaExtensions.0"; //$NON-NLS-1$
    
    public static final String LDAP_APPLIANCE_DOMAIN = LDAP + "dsLdapApplianceDomain.0"; //$NON-NLS-1$
    
    public static final String LDAP_ROOT_DOMAIN = LDAP + "dsLdapSearchRootDomain.0"; //$NON-NLS-1$
    
    public static final String LDAP_GROUP_CONTAINER_DOMAIN = LDAP + "dsLdapGroupContainerDomain.0"; //$NON-NLS-1$
    
    /**
     * Two scalar ".0" objects in the server group, a user name and a password.
     */
    public static final String OVERRIDE_ADMIN_USER = SERVER + "dsOverrideUserName.0"; //$NON-NLS-1$
    
    public static final String OVERRIDE_ADMIN_PASSWORD = SERVER + "dsOverrideUserPassword.0"; //$NON-NLS-1$

    public static final String DNS = "valtarex.ds.dsManagement.dsDns."; //$NON-NLS-1$
    
    /**
     * Both bare columns and fixed-row names are defined on this prefix. DNS_SERVER_1 to
     * DNS_SERVER_3 append rows .1 to .3 to the address column, and DNS_SERVER_INET_ADDRESS_1 to _3
     * do the same for the inet address column.
     */
    public static final String DNS_SERVER_TABLE = DNS + "dsDnsServerTable.dsDnsServerTableEntry."; //$NON-NLS-1$

    public static final String DNS_SERVER_TABLE_INDEX = DNS_SERVER_TABLE + "dsDnsServerTableIndex"; //$NON-NLS-1$
    
    public static final String DNS_SERVER_TABLE_ADDRESS = DNS_SERVER_TABLE + "dsDnsServerTableAddress"; //$NON-NLS-1$

    public static final String DNS_SERVER_TABLE_INET_ADDRESS_TYPE = DNS_SERVER_TABLE + "dsDnsServerTableInetAddressType"; //$NON-NLS-1$

    public static final String DNS_SERVER_TABLE_INET_ADDRESS = DNS_SERVER_TABLE + "dsDnsServerTableInetAddress"; //$NON-NLS-1$

    public static final String DNS_SERVER_1 = DNS_SERVER_TABLE + "dsDnsServerTableAddress.1"; //$NON-NLS-1$

    public static final String DNS_SERVER_2 = DNS_SERVER_TABLE + "dsDnsServerTableAddress.2"; //$NON-NLS-1$

    public static final String DNS_SERVER_3 = DNS_SERVER_TABLE + "dsDnsServerTableAddress.3"; //$NON-NLS-1$

    public static final String DNS_SERVER_INET_ADDRESS_1 = DNS_SERVER_TABLE + "dsDnsServerTableInetAddress.1"; //$NON-NLS-1$

    public static final String DNS_SERVER_INET_ADDRESS_2 = DNS_SERVER_TABLE + "dsDnsServerTableInetAddress.2"; //$NON-NLS-1$

    public static final String DNS_SERVER_INET_ADDRESS_3 = DNS_SERVER_TABLE + "dsDnsServerTableInetAddress.3"; //$NON-NLS-1$

    /**
     * Prefix for the video control group: four ".0" scalars plus an encryption table.
     */
    public static final String VIDEO_CTRL = "valtarex.ds.dsManagement.dsVideoControl."; //$NON-NLS-1$
    
    public static final String VIDEO_CTRL_SHARING_ALLOW = VIDEO_CTRL + "dsVideoControlSharingAllowed.0"; //$NON-NLS-1$
    
    public static final String VIDEO_CTRL_EXCLUSIVE_ALLOW = VIDEO_CTRL + "dsVideoControlExclusiveSessionsAllowed.0"; //$NON-NLS-1$
    
    public static final String VIDEO_CTRL_AUTO_SHARING = VIDEO_CTRL + "dsVideoControlAutomaticSharing.0"; //$NON-NLS-1$
    
    public static final String VIDEO_CTRL_STEALTH_ALLOW = VIDEO_CTRL + "dsVideoControlStealthSessionsAllowed.0"; //$NON-NLS-1$

    public static final String VIDEO_CTRL_INPUT_TIMEOUT = VIDEO_CTRL + "dsVideoControlInputControlTimeout.0"; //$NON-NLS-1$
    
    /**
     * Same row layout as the keyboard/mouse table: the four level names append rows .1 to .4 to
     * the control column.
     */
    public static final String VIDEO_ENCRYPTION_TABLE = VIDEO_CTRL + "dsVideoEncryptionTable.dsVideoEncryptionTableEntry."; //$NON-NLS-1$
    
    public static final String VIDEO_ENCRYPTION_TABLE_INDEX = VIDEO_ENCRYPTION_TABLE + "dsVideoEncryptionTableIndex"; //$NON-NLS-1$
    
    public static final String VIDEO_ENCRYPTION_TABLE_CONTROL = VIDEO_ENCRYPTION_TABLE + "dsVideoEncryptionTableControl"; //$NON-NLS-1$
    
    public static final String VIDEO_ENCRYPTION_LEVEL_DES_INDEX = VIDEO_ENCRYPTION_TABLE_CONTROL + ".1"; //$NON-NLS-1$
    
    public static final String VIDEO_ENCRYPTION_LEVEL_3DES_INDEX = VIDEO_ENCRYPTION_TABLE_CONTROL + ".2"; //$NON-NLS-1$
    
    public static final String VIDEO_ENCRYPTION_LEVEL_128_INDEX  = VIDEO_ENCRYPTION_TABLE_CONTROL + ".3"; //$NON-NLS-1$
    
    public static final String VIDEO_ENCRYPTION_LEVEL_AES_INDEX = VIDEO_ENCRYPTION_TABLE_CONTROL + ".4"; //$NON-NLS-1$
    
    /**
     * Prefix for the virtual media group: four ".0" scalars plus an encryption table.
     */
    public static final String VIRTUAL_MEDIA = "valtarex.ds.dsManagement.dsVirtualMedia."; //$NON-NLS-1$
    
    /**
     * Pairs with LOCKED_TRUE (1) and LOCKED_FALSE (2), so the true value is 1 and the false value
     * is 2, not 0.
     */
    public static final String VM_MEDIA_LOCKED = VIRTUAL_MEDIA + "dsVirtualMediaLockedToKvmAction.0"; //$NON-NLS-1$
    
    /**
     * Pairs with RESERVED_NO (1) and RESERVED_YES (2). Here "no" takes 1, the reverse of the
     * locked pair, where the affirmative value takes 1.
     */
    public static final String VM_MEDIA_RESERVED = VIRTUAL_MEDIA + "dsVirtualMediaReserved.0"; //$NON-NLS-1$
    
    public static final String VM_MEDIA_PREEMPT_TIMEOUT = VIRTUAL_MEDIA +"dsVirtualMediaPreemptionTimeout.0"; //$NON-NLS-1$
    
    /**
     * Pairs with VM_READONLY (1) and VM_READWRITE (2).
     */
    public static final String VM_MEDIA_ACCESS_MODE = VIRTUAL_MEDIA + "dsVirtualMediaAccessMode.0"; //$NON-NLS-1$
    
    public static final String VM_ENCRYPTION_TABLE = VIRTUAL_MEDIA + "dsVirtualMediaEncryptionTable.dsVirtualMediaEncryptionTableEntry." ; //$NON-NLS-1$
    
    public static final String VM_ENCRYPTION_TABLE_INDEX = VM_ENCRYPTION_TABLE + "dsVirtualMediaEncryptionTableIndex"; //$NON-NLS-1$
    
    public static final String VM_ENCRYPTION_TABLE_CONTROL = VM_ENCRYPTION_TABLE + "dsVirtualMediaEncryptionTableControl"; //$NON-NLS-1$
    
    /**
     * Built from two literals, the dot and the digit, so the line carries two NON-NLS markers. The
     * result equals VM_ENCRYPTION_TABLE_CONTROL + ".1", the same form as the keyboard/mouse and
     * video level names, though these names drop the _INDEX ending.
     */
    public static final String VM_ENCRYPTION_LEVEL_DES = VM_ENCRYPTION_TABLE_CONTROL +"." + "1"; //$NON-NLS-1$ //$NON-NLS-2$
    
    public static final String VM_ENCRYPTION_LEVEL_3DES = VM_ENCRYPTION_TABLE_CONTROL +"." + "2"; //$NON-NLS-1$ //$NON-NLS-2$
    
    public static final String VM_ENCRYPTION_LEVEL_128 = VM_ENCRYPTION_TABLE_CONTROL +"." + "3"; //$NON-NLS-1$ //$NON-NLS-2$
    
    public static final String VM_ENCRYPTION_LEVEL_AES = VM_ENCRYPTION_TABLE_CONTROL +"." + "4"; //$NON-NLS-1$ //$NON-NLS-2$
    
    /**
     * Prefix for the NTP group: control and update interval scalars plus a server table.
     */
    public static final String NTP = "valtarex.ds.dsManagement.dsNtp."; //$NON-NLS-1$
    
    public static final String NTP_CONTROL = NTP + "dsNtpControl.0"; //$NON-NLS-1$
    
    public static final String NTP_UPDATE_INT = NTP + "dsNtpUpdateInterval.0"; //$NON-NLS-1$
    
    public static final String NTP_SERVER_TABLE = NTP + "dsNtpServerTable.dsNtpServerTableEntry."; //$NON-NLS-1$

    public static final String NTP_SERVER_INDEX = NTP_SERVER_TABLE + "dsNtpServerTableIndex"; //$NON-NLS-1$
    
    public static final String NTP_SERVER_ADDRESS = NTP_SERVER_TABLE + "dsNtpServerTableAddress"; //$NON-NLS-1$
    
    public static final String NTP_SERVER_STATUS = NTP_SERVER_TABLE + "dsNtpServerTableStatus"; //$NON-NLS-1$
    
    public static final String NTP_SERVER_ERROR = NTP_SERVER_TABLE + "dsNtpServerTableError"; //$NON-NLS-1$
    
    /**
     * These fix rows .1 and .2 of the index column, not of the address column, so they name the
     * index cells of the first two rows.
     */
    public static final String NTP_SERVER_PRIMARY = NTP_SERVER_TABLE + "dsNtpServerTableIndex.1"; //$NON-NLS-1$
    
    public static final String NTP_SERVER_SECONDARY = NTP_SERVER_TABLE + "dsNtpServerTableIndex.2"; //$NON-NLS-1$

    /**
     * Rows .1 and .2 of the authentication order column. The AUTH_TABLE_LOCAL_ROW and
     * AUTH_TABLE_LDAP_ROW codes near the end are 0 and 1, one less than these suffixes.
     */
    public static final String AUTHENTICATION_LOCAL_ORDER_INDEX = AUTHENTICATION_TABLE + "dsAuthenticationTableOrder.1"; //$NON-NLS-1$

    public static final String AUTHENTICATION_LDAP_ORDER_INDEX =  AUTHENTICATION_TABLE + "dsAuthenticationTableOrder.2"; //$NON-NLS-1$

    /**
     * Built on SERVER: an IP address column plus separate inet type and inet address columns, each
     * needing a row index.
     */
    public static final String AUTH_SERVER_TABLE = SERVER + "dsAuthServerAddressTable.dsAuthServerAddressTableEntry."; //$NON-NLS-1$
    
    public static final String AUTH_SERVER_TABLE_IP_ADDRESS = AUTH_SERVER_TABLE + "dsAuthServerAddressTableIpAddress"; //$NON-NLS-1$

    public static final String AUTH_SERVER_TABLE_INET_ADDRESS_TYPE = AUTH_SERVER_TABLE + "dsAuthServerAddressTableInetAddressType"; //$NON-NLS-1$

    public static final String AUTH_SERVER_TABLE_INET_ADDRESS = AUTH_SERVER_TABLE + "dsAuthServerAddressTableInetAddress"; //$NON-NLS-1$

    /**
     * Written as a full literal rather than from a group prefix. Its columns append to it like the
     * other tables.
     */
    public static final String CASCADE_SW_TABLE = "valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry."; //$NON-NLS-1$

    public static final String CASCADE_SW_TABLE_INDEX = CASCADE_SW_TABLE + "dsCsTableIndex"; //$NON-NLS-1$

    public static final String CASCADE_SW_TABLE_PORT = CASCADE_SW_TABLE + "dsCsTableInputPort"; //$NON-NLS-1$

    public static final String CASCADE_SW_TABLE_RIP = CASCADE_SW_TABLE + "dsCsTableRipId"; //$NON-NLS-1$

    public static final String CASCADE_SW_TABLE_TYPE = CASCADE_SW_TABLE + "dsCsTableType"; //$NON-NLS-1$

    public static final String CASCADE_SW_TABLE_CHANNEL = CASCADE_SW_TABLE + "dsCsTableChannels"; //$NON-NLS-1$

    public static final String CASCADE_SW_TABLE_STATUS = CASCADE_SW_TABLE + "dsCsTableStatus"; //$NON-NLS-1$

    /**
     * Spelled out in full, but the string equals CASCADE_SW_TABLE + "dsCsTableSwitchName", so any
     * change to that prefix has to be repeated here by hand.
     */
    public static final String CASCADE_SW_TABLE_NAME = "valtarex.ds.dsManagement.dsCascadeSwitch.dsCsTable.dsCsTableEntry.dsCsTableSwitchName"; //$NON-NLS-1$

    /**
     * Scalar ".0" objects in the cascade switch group, holding a name, input port, rip id and a
     * control. They use literal strings and do not follow CASCADE_SW_TABLE.
     */
    public static final String MODIFIED_CS_NAME = "valtarex.ds.dsManagement.dsCascadeSwitch.dsCsModifiedName.0"; //$NON-NLS-1$

    public static final String MODIFIED_CS_PORT =  "valtarex.ds.dsManagement.dsCascadeSwitch.dsCsInputPort.0"; //$NON-NLS-1$

    public static final String MODIFIED_CS_RIP = "valtarex.ds.dsManagement.dsCascadeSwitch.dsCsRipId.0" ; //$NON-NLS-1$

    public static final String MODIFIED_CS_CONTROL = "valtarex.ds.dsManagement.dsCascadeSwitch.dsUpdateCsTableControl.0" ; //$NON-NLS-1$
    
    /**
     * Equal to SERVER + "dsSecurityMode.0", but written as a literal, as is every server-group
     * name from here to the end of the string constants.
     */
    public static final String SECURITY_MODE = "valtarex.ds.dsManagement.dsServer.dsSecurityMode.0"; //$NON-NLS-1$
    
    public static final String SECURITY_CREDENTIALS = "valtarex.ds.dsManagement.dsServer.dsSecurityCredentials.0"; //$NON-NLS-1$

	public static final String NAME_CHANGE_COUNTER  = "valtarex.ds.dsManagement.dsServer.dsNameChangedCounter.0"; //$NON-NLS-1$

	public static final String TOPO_CHANGE_COUNTER = "valtarex.ds.dsManagement.dsServer.dsTopologyChangedCounter.0"; //$NON-NLS-1$

	/**
	 * Scalar counterparts of the server table columns (name, input port, rip id, channel) plus an
	 * update control, all as ".0" instances.
	 */
	public static final String MODIFY_SERVER_NAME = "valtarex.ds.dsManagement.dsServer.dsModifiedServerName.0"; //$NON-NLS-1$

	public static final String MODIFY_SERVER_PORT = "valtarex.ds.dsManagement.dsServer.dsServerInputPort.0"; //$NON-NLS-1$

	public static final String MODIFY_SERVER_RIP = "valtarex.ds.dsManagement.dsServer.dsServerRipId.0"; //$NON-NLS-1$

	public static final String MODIFY_SERVER_CHANNEL = "valtarex.ds.dsManagement.dsServer.dsServerSwitchChannel.0"; //$NON-NLS-1$

	public static final String MODIFY_SERVER_CONTROL = "valtarex.ds.dsManagement.dsServer.dsUpdateServerTableControl.0"; //$NON-NLS-1$

	 //LDAP
    public static final int LICENSED_OPTION_INDEX_LDAP = 1;

    /**
     * Control codes for the licensed options table. No value 1 is defined in this pair.
     */
    public static final int LICENSED_OPTIONS_CONTROL_ENABLED = 2;

    public static final int LICENSED_OPTIONS_CONTROL_NOT_AVAILABLE = 3;

    /**
     * Access values for the LDAP server table. ACCESS_TYPE_LDAP and ACCESS_TYPE_LDAPS below repeat
     * the same two numbers under other names.
     */
    public static final int LDAP_SERVER_TABLE_ACCESS_LDAP = 1;

    public static final int LDAP_SERVER_TABLE_ACCESS_SECURE_LDAP = 2;

    /**
     * The combined mode takes 1 and authentication-only takes 2, the reverse of the order in which
     * the two are declared.
     */
    public static final int LDAP_AUTH_ONLY = 2;

    public static final int LDAP_AUTH_AND_ACCESS = 1;
    
    /**
     * Query mode codes 1 through 4, shared by the appliance and server query mode objects.
     */
    public static final int BASIC_QUERY_MODE = 1;

    public static final int ATTRIBUTE_QUERY_MODE = 2;

    public static final int GROUP_QUERY_MODE = 3;

    public static final int AUTH_ONLY_QUERY_MODE = 4;

    /**
     * Zero-based positions, unlike the SNMP codes around them. They give a column number (method
     * 0, order 1) and a row number (local 0, LDAP 1).
     */
    public static final int AUTH_TABLE_METHOD_COLUMN = 0;

    public static final int AUTH_TABLE_ORDER_COLUMN = 1;

    public static final int AUTH_TABLE_LOCAL_ROW = 0;

    public static final int AUTH_TABLE_LDAP_ROW = 1;

    public static final int ACCESS_TYPE_LDAP = 1;

    public static final int ACCESS_TYPE_LDAPS = 2;

    /**
     * Status codes 1 through 6; 1 is the ready state and the rest name a startup, an upgrade or a
     * failure condition.
     */
    public static final int APPLIANCE_STATUS_READY = 1;

    public static final int APPLIANCE_STATUS_STARTUP = 2;

    public static final int APPLIANCE_STATUS_SUBSYSTEM_UPGRADE = 3;

    public static final int APPLIANCE_STATUS_KBD_MSE_FAILURE = 4;

    public static final int APPLIANCE_STATUS_VIDEO_FAILURE = 5;

	public static final int APPLIANCE_STATUS_FIRMWARE_UPGRADE_REJECTED = 6;

    /**
     * A two-value control where 2 requests the action and 1 leaves it idle. The same 1 for no
     * action and 2 for act pattern appears in CLEAR_OFFLINE_RIPS and RESET_RIP.
     */
    public static final int REBOOT_NOACTION = 1;

    public static final int REBOOT_ACTION = 2;

    /**
     * Progress codes 1 to 4 (ready, in progress, succeeded, failed). The create, load and rip
     * upgrade status groups below use the same four numbers in the same order.
     */
    public static final int IMAGE_FILE_UPDATE_READY = 1;

    public static final int IMAGE_FILE_UPDATE_IN_PROGRESS = 2;

    public static final int IMAGE_FILE_UPDATE_SUCCEEDED = 3;

    public static final int IMAGE_FILE_UPDATE_FAILED = 4;

    /**
     * Image file control codes: 1 no action, 2 TFTP upgrade, 3 ASMP upgrade.
     */
    public static final int IMAGE_FILE_CONTROL_NO_ACTION = 1;

    public static final int IMAGE_FILE_CONTROL_UPGRADE_TFTP= 2;

    public static final int IMAGE_FILE_CONTROL_UPGRADE_ASMP = 3;

	public static final int CREATE_FILE_STATUS_READY = 1;

	public static final int CREATE_FILE_STATUS_IN_PROGRESS = 2;

	public static final int CREATE_FILE_STATUS_SUCCEEDED = 3;

	public static final int CREATE_FILE_STATUS_FAILED = 4;

	/**
	 * Declared as 2 and 3 first, with no action (1) last. Each value's meaning comes from its
	 * number, not from the order of declaration.
	 */
	public static final int CREATE_FILE_CONTROL_CONFIG = 2;

	public static final int CREATE_FILE_CONTROL_USERS = 3;

	public static final int CREATE_FILE_CONTROL_NOACTION = 1;


	public static final int LOAD_FILE_STATUS_READY = 1;

	public static final int LOAD_FILE_STATUS_IN_PROGRESS = 2;

	public static final int LOAD_FILE_STATUS_SUCCEEDED = 3;

	public static final int LOAD_FILE_STATUS_FAILED = 4;

	/**
	 * Same 1 to 3 values as the create control, plus 4 for a CA certificate, which only the load
	 * side defines.
	 */
	public static final int LOAD_FILE_CONTROL_CONFIG = 2;

	public static final int LOAD_FILE_CONTROL_USERS = 3;

	public static final int LOAD_FILE_CONTROL_NOACTION = 1;

	public static final int LOAD_FILE_CONTROL_CACERT = 4;

	/**
	 * Access levels 1 to 3, rising from user to appliance administrator.
	 */
	public static final int ACCESS_LEVEL_USER = 1;

	public static final int ACCESS_LEVEL_ADMINISTRATOR = 2;

	public static final int ACCESS_LEVEL_APPLIANCE_ADMINISTRATOR = 3;

	public static final int RIP_UPGRADE_STATUS_READY = 1;

	public static final int RIP_UPGRADE_STATUS_IN_PROGRESS = 2;

	public static final int RIP_UPGRADE_STATUS_SUCCEEDED = 3;

	public static final int RIP_UPGRADE_STATUS_FAILED = 4;

	public static final int RIP_STATUS_NOT_APPLICABLE = 1;

	public static final int RIP_STATUS_OFFLINE = 2;

	public static final int RIP_STATUS_ONLINE = 3;

	/**
	 * The same number 2 also means RESET_RIP and REBOOT_ACTION, so a code's meaning depends on the
	 * object it is written to.
	 */
	public static final int CLEAR_OFFLINE_RIPS = 2;

	public static final int RESET_RIP = 2; // Reseter le RIP!

	/**
	 * Rip type codes 1 through 9. USB and USB2 are separate codes, 3 and 9.
	 */
	public static final int RIP_TYPE_PS2 = 1;

	public static final int RIP_TYPE_SUN = 2;

	public static final int RIP_TYPE_USB = 3;

	public static final int RIP_TYPE_KCO = 4;

	public static final int RIP_TYPE_C2T = 5;

	public static final int RIP_TYPE_SIC = 6;

	public static final int RIP_TYPE_SERIAL = 7;

	public static final int RIP_TYPE_UCO = 8;

	public static final int RIP_TYPE_USB2 = 9;

	/**
	 * Both are non-zero: 1 is locked and 2 is unlocked.
	 */
	public static final int LOCKED_TRUE = 1;

	public static final int LOCKED_FALSE = 2;

	public static final int RESERVED_NO = 1;

	public static final int RESERVED_YES = 2;


    /**
     * Virtual media access mode codes: 1 read-only, 2 read-write.
     */
    public static final int VM_READONLY = 1;

    public static final int VM_READWRITE = 2;


	/**
	 * Both are non-zero: 1 disables and 2 enables.
	 */
	public static final int VM_ENCRYPTION_DISABLED = 1;

    public static final int VM_ENCRYPTION_ENABLED = 2;
}
