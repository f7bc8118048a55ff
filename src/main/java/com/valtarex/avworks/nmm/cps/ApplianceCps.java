/*
 * Manages one console server appliance by reading and writing its SNMP MIB objects through
 * CpsSnmpHelper over an ASMP connection. Every port view goes through one loop, loadPortTable.
 * That loop asks a builder for the column names, fetches every row and lets the builder turn each
 * row into a Port subclass or skip it. The stats, alerts and NFS builders also need an earlier
 * port list indexed by port id minus one, from which they take device types and names. User
 * changes write scalar user objects together with an update-control value in one set. Access
 * levels, MIB versions, the CLI port, a feature flag and the support objects are fetched once and
 * cached on the instance.
 */
package com.valtarex.avworks.nmm.cps;

import com.valtarex.avworks.nmm.common.Appliance;
import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.nmm.common.Port;
import com.valtarex.avworks.nmm.common.SnmpHelper;
import com.valtarex.avworks.nmm.common.SnmpValueObject;
import com.valtarex.avworks.nmm.common.User;
import com.valtarex.avworks.nmm.common.UserAccessLevel;
import com.valtarex.avworks.nmm.common.model.AuthSupport;
import com.valtarex.avworks.nmm.common.model.LdapSupport;
import com.valtarex.avworks.nmm.common.model.RadiusSupport;
import com.valtarex.avworks.nmm.common.model.SSHSupport;
import com.valtarex.avworks.nmm.common.model.SnmpSupport;
import com.valtarex.avworks.nmm.cps.model.CCMLdapSupport;
import com.valtarex.avworks.nmm.cps.model.CCMLocalAuthSupport;
import com.valtarex.avworks.nmm.cps.model.CCMNoAuthSupport;
import com.valtarex.avworks.nmm.cps.model.CCMRadiusSupport;
import com.valtarex.avworks.nmm.cps.model.CCMSSHSupport;
import com.valtarex.avworks.nmm.cps.model.CCMSnmpSupport;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionConstructorFailed;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.gui.renderers.NameValue;

import java.util.ArrayList;
import java.util.Vector;

public class ApplianceCps extends Appliance
{
	static
	{
		// Runs once when the class loads, so every instance, and the static getMacAddress, can use
		// the helper without further setup.
		CpsSnmpHelper.initialize();
	}

	/**
	 * Cached result of getAccessLevelArray; null until that method first runs.
	 */
	protected UserAccessLevel[] accessLevels;
	/**
	 * Filled only as a side effect of getAccessLevelArray, so it stays null until that method has
	 * run.
	 */
	protected String administratorLabel;
	private RadiusSupport radiusSupport;
	private SSHSupport sshSupport;
	private CCMLocalAuthSupport localAuthSupport;
	private CCMNoAuthSupport noAuthSupport;
	private CCMSnmpSupport snmpSupport;
	protected CCMLdapSupport ldapSupport;
	/**
	 * Null means the feature has not been queried yet; useLeadingZeros fills it on first use.
	 */
	private Boolean leadingZerosEnabled = null;
	/**
	 * The value -1 marks the CLI port number as not yet read from the device.
	 */
	private int cliPortNumber = -1;
	
	public ApplianceCps(AsmpConnection asmpConnection)
	{
		super(asmpConnection);
	}

	/**
	 * Created on first call and reused for the life of this appliance object; the other support
	 * getters below follow the same pattern.
	 */
	public RadiusSupport getRadiusSupport()
	{
		if (radiusSupport == null)
			radiusSupport = new CCMRadiusSupport(this);
		return radiusSupport; 
	}

    public SSHSupport getSSHSupport()
    {
        if (sshSupport == null)
            sshSupport = new CCMSSHSupport(this);
        return sshSupport;
    }

	/**
	 * Builds the level array from the enum pairs of the user access level MIB object, once per
	 * instance. Each entry keeps the appliance number, the mapped application level and the enum
	 * label. For example, a pair with value 1 becomes UserAccessLevel(1, 30, label). Later calls
	 * return the same array, so changes made on the device afterwards are not seen.
	 */
	public UserAccessLevel[] getAccessLevelArray() throws Exception
	{
		if (accessLevels == null)
		{
	        NameValue[] nv = CpsSnmpHelper.getInstance().getMibEnumPairs("equinox.ccm.ccmManagement.ccmUser.ccmUserAccessLevel.0");
	        // appliance value 3 is the administrator level
	        for (int i = 0; i < nv.length; i++)
	        {
	        	if (((Integer) nv[i].getValue()).intValue() == 3)
	        	{
	        		administratorLabel = nv[i].getName();
	        		// The break keeps the first pair with value 3 if more than one has it.
	        		break;
	        	}
	        }
			// Sized to the pair count, so the array keeps the order in which the helper returns
			// the pairs.
			accessLevels = new UserAccessLevel[nv.length];
			for (int i = 0; i < nv.length; i++)
			{
				int applianceAccessLevel = ((Integer) nv[i].getValue()).intValue();
				int priState = mapToApplicationAccessLevel(applianceAccessLevel);
				accessLevels[i] = new UserAccessLevel(applianceAccessLevel, priState, nv[i].getName());
			}
		}
        return accessLevels;
    }

    /**
     * Returns null until getAccessLevelArray has run, because only that method sets the label.
     */
    public String getApplianceAdministratorLabel()
    {
    	return administratorLabel;
    }
    
	/**
	 * Answers from the value map when loadMibValues has already stored a value; otherwise it
	 * reloads both version values from the device. Any exception is wrapped in a RuntimeException,
	 * so callers need no throws clause.
	 */
	public Integer getMibMajorVersion()
    {
		try
		{
			if (m_snmpValuesLoaded)
			{
				Object majorVersion = getValue("MIB_MAJOR_VERSION");
				if (majorVersion != null)
					return (Integer) majorVersion;
			}
	    	loadMibValues();
	    	return getIntValue("MIB_MAJOR_VERSION");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
    }
	
	/**
	 * Follows the same cache-then-load path as getMibMajorVersion, for the minor version.
	 */
	public Integer getMibMinorVersion()
    {
		try
		{
			if (m_snmpValuesLoaded)
			{
				Object majorVersion = getValue("MIB_MINOR_VERSION");
				if (majorVersion != null)
					return (Integer) majorVersion;
			}
			loadMibValues();
			return getIntValue("MIB_MINOR_VERSION");
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
    }

	/**
	 * Reads both version scalars in one request. The result follows the order of the names, so
	 * index 0 is the major version and 1 the minor. The flag is set only after both values are
	 * stored, so a failed read leaves later callers reloading.
	 */
	public void loadMibValues() throws Exception
	{
		InterfaceValueObject[] snmpValueObjects = getSnmpValues(new Object[] {
				"equinox.ccm.ccmManagement.ccmServer.ccmMibMajorVersion.0",
				"equinox.ccm.ccmManagement.ccmServer.ccmMibMinorVersion.0" });
		setValue("MIB_MAJOR_VERSION", snmpValueObjects[0].getValue());
		setValue("MIB_MINOR_VERSION", snmpValueObjects[1].getValue());
		m_snmpValuesLoaded = true;
	}

	public int mapToApplicationAccessLevel(int applianceAcessLevel)
    {
		int priAccessLevel = -1;
		// appliance levels 1, 2 and 3 map to the application levels 30, 10 and 20
		switch (applianceAcessLevel)
		{
		case 1:
			priAccessLevel = 30;
			break;
		case 2:
			priAccessLevel = 10;
			break;
		case 3:
			priAccessLevel = 20;
			break;
		}
		
		// Any other input keeps -1. With assertions enabled this raises an AssertionError; without
		// them, -1 is returned to the caller.
		assert priAccessLevel != -1
				: new StringBuffer("Unexpected appliance user access level (").append(applianceAcessLevel).append(")").toString();
		return priAccessLevel;
	}

	/**
	 * Searches the cached level array linearly by appliance value and may load that array on first
	 * use. When nothing matches, an AssertionError is raised if assertions are on; otherwise null
	 * is returned, and createNewUser passes that null into the user.
	 */
	public UserAccessLevel getUserAccessLevel(int applianceValue) throws Exception
	{
		UserAccessLevel[] levels = getAccessLevelArray();
		for (int i = 0; i < levels.length; i++)
		{
			if (levels[i].getApplianceValue() == applianceValue)
				return levels[i];
		}

		assert false
				: new StringBuffer("Unexpected appliance user access level (")
					.append(applianceValue).append(").").toString();
		return null;
	}
	
	/**
	 * Plain listing with index, name, device type and access control list for each row.
	 */
	public Port[] loadPortTable() throws Exception
	{
		return loadPortTable(new PortBuilder());
	}
	
	/**
	 * The copy into a CpsPortDetails array works because PortDetailsBuilder only returns
	 * CpsPortDetails; any other element type would raise an ArrayStoreException.
	 */
	public CpsPortDetails[] loadPortDetails() throws Exception
	{
		Port[] ports = loadPortTable(new PortDetailsBuilder());
		CpsPortDetails[] details = new CpsPortDetails[ports.length];
		System.arraycopy(ports, 0, details, 0, ports.length);
		return details;
	}

	/**
	 * The ports argument must be ordered by one-based port id, because PortStatsBuilder takes each
	 * row's device type from ports[index - 1].
	 */
	public CpsPortStats[] loadPortStats(Port[] ports) throws Exception
	{
		Port[] stats = loadPortTable(new PortStatsBuilder(ports));
		CpsPortStats[] cpsStats = new CpsPortStats[stats.length];
		System.arraycopy(stats, 0, cpsStats, 0, stats.length);
		return cpsStats;
	}

	/**
	 * The builder drops rows whose device type is 2, so the result can be shorter than ports.
	 */
	public CpsPortAlerts[] loadPortAlerts(Port[] ports) throws Exception
	{
		Port[] alerts = loadPortTable(new PortAlertsBuilder(ports));
		CpsPortAlerts[] cpsAlerts = new CpsPortAlerts[alerts.length];
		System.arraycopy(alerts, 0, cpsAlerts, 0, alerts.length);
		return cpsAlerts;
	}

	/**
	 * As in loadPortAlerts, ports of type 2 are left out, and ports must be indexed by port id
	 * minus one.
	 */
	public CpsPortNfsSettings[] loadPortNfsSettings(Port[] ports) throws Exception
	{
		Port[] nfsSettings = loadPortTable(new PortNfsSettingsBuilder(ports));
		CpsPortNfsSettings[] cpsNfsSettings = new CpsPortNfsSettings[nfsSettings.length];
		System.arraycopy(nfsSettings, 0, cpsNfsSettings, 0, nfsSettings.length);
		return cpsNfsSettings;
	}

	/**
	 * Shared loader for every port view. getTableValues returns one value array per table row, in
	 * the column order the builder names, and a null from build skips that row. Any failure is
	 * logged and rethrown unchanged.
	 */
	private Port[] loadPortTable(PortBuilder portMaker) throws Exception
	{
		Vector portVec = new Vector();
	    InterfaceValueObject[][] valueObjects;
		try {
			valueObjects = CpsSnmpHelper.getTableValues(m_acAsmpConnection,
						    portMaker.getFieldNames());
		    for (int i = 0; i < valueObjects.length; i++)
		    {
		    	Port port = portMaker.build(valueObjects[i]);
		        if (port != null)
		        	portVec.addElement(port);
			}
		}
		catch (Exception e) {
			Trace.logError("ApplianceCps", "Unable to retreive port information", e);
			throw e;
		}
		// Returning a Port array lets each public wrapper copy the elements into its own subclass
		// array.
		return (Port[]) portVec.toArray(new Port[portVec.size()]);
	}

	/**
	 * Base builder and the default for loadPortTable(). Subclasses override getFieldNames and
	 * build, and the positions that build reads must match the order of the names.
	 */
	private class PortBuilder
	{
		Object[] getFieldNames()
		{
			return new Object[] { 
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableIndex",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName", 
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDeviceType",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableAccessControlList" };
		}

		/**
		 * Columns 0 to 3 hold index, name, device type and the access control list bytes. The
		 * default name comes from the appliance MAC address, read again for each row.
		 */
		public Port build(InterfaceValueObject[] valueObjects) throws Exception
		{
			int index = valueObjects[0].getInteger().intValue();
			String name = valueObjects[1].toString();
			int type = valueObjects[2].getInteger().intValue();
			byte[] acl = valueObjects[3].getByteArray();
			CpsPortInfo portInfo = new CpsPortInfo(name, index, type, acl);
			portInfo.setDefaultName(createDefaultPortName(index));
			return portInfo;
		}
	}

	private class PortDetailsBuilder extends PortBuilder
	{
		/**
		 * These constants are positions in detailsFieldNames and must move with it; index, name
		 * and type stay at 0 to 2, as in the base builder.
		 */
		final int baudRateColumn = 3;
		final int dataBitsColumn = 4;
		final int parityColumn = 5;
		final int stopBitsColumn = 6;
		final int flowControlColumn = 7;
		final int cliCharacterColumn = 8;
		final int telnetPortColumn = 9;
		final int powerSignalColumn = 10;
		final int toggleColumn = 11;
		final int timeoutColumn = 12;
		
		final Object[] detailsFieldNames = new Object[] { 
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableIndex",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName", 
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDeviceType",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableBaudRate",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDataBits",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableParity",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableStopBits",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableFlowControl",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableCLICharacter",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTelnetPortNumber",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePowerSignal",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableToggle",
					"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTimeout"
				};

		Object[] getFieldNames()
		{
			return detailsFieldNames;
		}

		/**
		 * The device type picks the constructor. Type 2 gets only the five line settings; type 3
		 * adds telnet port, power signal and timeout; any other type also gets the CLI character
		 * and toggle. For example, a row of type 3 ignores the fetched CLI character and toggle
		 * columns.
		 */
		public Port build(InterfaceValueObject[] valueObjects) throws Exception
		{
			CpsPortDetails port = null;
			int index = valueObjects[0].getInteger().intValue();
			String name = valueObjects[1].toString();
			int type = valueObjects[2].getInteger().intValue();

			if (type == 2)
			{
				CpsPortDetails details = new CpsPortDetails(
						index,
						name,
						valueObjects[baudRateColumn].toString(),
						valueObjects[dataBitsColumn].toString(),
						valueObjects[parityColumn].toString(),
						valueObjects[stopBitsColumn].toString(),
						valueObjects[flowControlColumn].toString()
						);
					port = details;
			}
			else if (type == 3)
			{
				CpsPortDetails details = new CpsPortDetails(
						index,
						name,
						valueObjects[baudRateColumn].toString(),
						valueObjects[dataBitsColumn].toString(),
						valueObjects[parityColumn].toString(),
						valueObjects[stopBitsColumn].toString(),
						valueObjects[flowControlColumn].toString(),
						valueObjects[telnetPortColumn].getInteger().intValue(),
						valueObjects[powerSignalColumn].toString(),
						valueObjects[timeoutColumn].getInteger().intValue());
					port = details;
			}
			else
			{
				CpsPortDetails details = new CpsPortDetails(
						index,
						name,
						valueObjects[baudRateColumn].toString(),
						valueObjects[dataBitsColumn].toString(),
						valueObjects[parityColumn].toString(),
						valueObjects[stopBitsColumn].toString(),
						valueObjects[flowControlColumn].toString(),
						valueObjects[cliCharacterColumn].getInteger().intValue(),
						valueObjects[telnetPortColumn].getInteger().intValue(),
						valueObjects[powerSignalColumn].toString(),
						valueObjects[toggleColumn].toString(),
						valueObjects[timeoutColumn].getInteger().intValue());
				port = details;
			}

			// Every branch above assigns port, so it is set here.
			port.setDefaultName(createDefaultPortName(index));
			return port;
		}
	}

	/**
	 * Mixes the status table columns with the name column of the port table. The device type is
	 * not fetched; it is taken from the port list passed in.
	 */
	private class PortStatsBuilder extends PortBuilder
	{
		final int nameColumn = 1;
		final int txByteColumn = 2;
		final int rxByteColumn = 3;
		final int errorTotalColumn = 4;
		final int signalsColumn = 5;

		/**
		 * Indexed by port id minus one. It must cover every index the status table returns, or
		 * build throws ArrayIndexOutOfBoundsException.
		 */
		Port[] statsPorts;
		
		public PortStatsBuilder(Port[] statsPorts)
		{
			this.statsPorts = statsPorts;
		}
		
		final Object[] statsFieldNames = new Object[] { 
				"equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableIndex",
				"equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePortName",
				"equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableTxByteTotal",
				"equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableRxByteTotal",
				"equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableErrorTotal",
				"equinox.ccm.ccmManagement.ccmPort.ccmPortStatusTable.ccmPortStatusTableEntry.ccmPortStatusTableSignals"
		};

		Object[] getFieldNames()
		{
			return statsFieldNames;
		}

		public Port build(InterfaceValueObject[] valueObjects) throws Exception
		{
			int index = valueObjects[0].getInteger().intValue();
	        String name = valueObjects[nameColumn].toString();
			// For example, status row index 1 reads statsPorts[0].
			int type = statsPorts[index -1].getDeviceType();
			CpsPortStats stats = new CpsPortStats(
					index,
					name,
					type,
					valueObjects[txByteColumn].getInteger().intValue(),
					valueObjects[rxByteColumn].getInteger().intValue(),
					valueObjects[errorTotalColumn].getInteger().intValue(),
					valueObjects[signalsColumn].getInteger().intValue());
			stats.setDefaultName(createDefaultPortName(index));
			return stats;
		}
	}

	/**
	 * Name and device type come from the passed port list; only the alert strings are read from
	 * the device.
	 */
	private class PortAlertsBuilder extends PortBuilder
	{
		Port[] alertPorts;

		public PortAlertsBuilder(Port[] alertPorts)
		{
			this.alertPorts = alertPorts;
		}
		
		final Object[] alertFieldNames = new Object[] {
				"equinox.ccm.ccmManagement.ccmPort.ccmPortCryForHelpTable.ccmPortCryForHelpTableEntry.ccmPortCryForHelpTableIndex",
				"equinox.ccm.ccmManagement.ccmPort.ccmPortCryForHelpTable.ccmPortCryForHelpTableEntry.ccmPortCryForHelpTableStrings"
		};

		Object[] getFieldNames()
		{
			return alertFieldNames;
		}

		/**
		 * Returning null for type 2 makes loadPortTable drop the row. parseStrings splits the
		 * single packed column into the alert list, which modifyPortAlerts later packs back with
		 * packStrings.
		 */
		public Port build(InterfaceValueObject[] valueObjects) throws Exception
		{
			int index = valueObjects[0].getInteger().intValue();
			int type = alertPorts[index -1].getDeviceType();
			if (type == 2)
				return null;
			String name = alertPorts[index -1].getName();
			String cryForHelpString = valueObjects[1].toString();
			CpsPortAlerts alerts = new CpsPortAlerts(
					index,
					name,
					type,
					CpsPortAlerts.parseStrings(cryForHelpString)
					);
			alerts.setDefaultName(createDefaultPortName(index));
			return alerts;
		}
	}

	/**
	 * Reads the NFS port history table; as in the alerts builder, name and type come from the
	 * passed port list and type 2 rows are skipped.
	 */
	private class PortNfsSettingsBuilder extends PortBuilder
	{
		Port[] nfsPorts;

		public PortNfsSettingsBuilder(Port[] nfsPorts)
		{
			this.nfsPorts = nfsPorts;
		}
		
		final Object[] nfsFieldNames = new Object[] {
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableIndex",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableFileName",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableBufferByteTotal",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableBufferTimeInterval",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableFileControl"
		};

		Object[] getFieldNames()
		{
			return nfsFieldNames;
		}

		public Port build(InterfaceValueObject[] valueObjects) throws Exception
		{
			int index = valueObjects[0].getInteger().intValue();
			int type = nfsPorts[index -1].getDeviceType();
			if (type == 2)
				return null;
			String name = nfsPorts[index -1].getName();
			String filename = valueObjects[1].toString();
			int bufferSize = valueObjects[2].getInteger().intValue();
			int timeout = valueObjects[3].getInteger().intValue();
			// Enabled only when the file control value equals ENABLED_VALUE; any other value reads
			// as disabled.
			boolean enabled = valueObjects[4].getInteger().equals(CpsPortNfsSettings.ENABLED_VALUE);

			CpsPortNfsSettings nfsSettings = new CpsPortNfsSettings(
					index,
					name,
					type,
					enabled,
					filename,
					bufferSize,
					timeout);
			nfsSettings.setDefaultName(createDefaultPortName(index));
			return nfsSettings;
		}
	}

	/**
	 * Builds parallel name and value lists, so each added name must be followed by its value. The
	 * five line settings are always written. Timeout is added for serial or dedicated CLI ports,
	 * and telnet port, CLI character, toggle and power signal only for serial ports. Everything
	 * goes in one setMibValues call, with the port id as the row suffix.
	 */
	public void modifyPortDetails(CpsPortDetails details) throws Exception
	{
		ArrayList mibObjectFieldNames = new ArrayList();
		ArrayList values = new ArrayList();

		mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableBaudRate");
		values.add(details.getBaudRateEnum());
		mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableDataBits");
		values.add(details.getDataBits());
		mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableParity");
		values.add(details.getParity());
		mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableStopBits");
		values.add(details.getStopBits());
		mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableFlowControl");
		values.add(details.getFlowControl());

		if (details.isSerialPort() || details.isDedicatedCLIPort())
		{
			mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTimeout");
			values.add(new Integer(details.serialIndex));
		}

		if (details.isSerialPort())
		{
			mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableTelnetPortNumber");
			values.add(new Integer(details.modemSetting));
			mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableCLICharacter");
			values.add(details.getCLIAccessChar());
			mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTableToggle");
			values.add(details.getToggle());
			mibObjectFieldNames.add("equinox.ccm.ccmManagement.ccmPort.ccmPortTable.ccmPortTableEntry.ccmPortTablePowerSignal");
			values.add(details.getPowerSignal());
		}

		CpsSnmpHelper.getInstance().setMibValues(
				m_acAsmpConnection, 
				mibObjectFieldNames.toArray(), 
				values.toArray(), 
				String.valueOf(details.getPortId()));
	}

	/**
	 * Packs the alert list into the one strings column and writes it to the row for this port id.
	 */
	public void modifyPortAlerts(CpsPortAlerts alerts) throws ExceptionRequestFailed, ExceptionInvalidArgument, Exception
	{
		Object[] mibObjectFieldNames = new Object[] { "equinox.ccm.ccmManagement.ccmPort.ccmPortCryForHelpTable.ccmPortCryForHelpTableEntry.ccmPortCryForHelpTableStrings" };
		Object[] values = new Object[] { CpsPortAlerts.packStrings(alerts.getAlerts()) };

		CpsSnmpHelper.getInstance().setMibValues(
				m_acAsmpConnection, 
				mibObjectFieldNames, 
				values, 
				String.valueOf(alerts.getPortId()));		
	}

	public void modifyPortNfsSettings(CpsPortNfsSettings nfsSettings) throws ExceptionRequestFailed, ExceptionInvalidArgument, Exception
	{
		Object[] mibObjectFieldNames = new Object[] {
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableFileName",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableBufferByteTotal",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableBufferTimeInterval",
				"equinox.ccm.ccmManagement.ccmNfs.ccmNfsPortHistoryTable.ccmNfsPortHistoryTableEntry.ccmNfsPortHistoryTableFileControl"
		};
		
		// The values are in the same order as the names. enabledValue supplies the file control
		// value that PortNfsSettingsBuilder reads back.
		Object[] values = new Object[] {
				nfsSettings.getFilename(),
				new Integer(nfsSettings.getBufferSize()),
				new Integer(nfsSettings.getTimeout()),
				nfsSettings.enabledValue()
				};

		CpsSnmpHelper.getInstance().setMibValues(
				m_acAsmpConnection, 
				mibObjectFieldNames, 
				values, 
				String.valueOf(nfsSettings.getPortId()));		
	}

	public boolean isSecurityLockoutSupported()
	{
		// Because this is true, loadUserTable requests the lock column and createNewUser sees
		// six-column rows.
		return true;
	}

	/**
	 * Read once and then cached. If the device itself returned -1, that would match the unread
	 * marker and cause a read on every call.
	 */
	public int getCLIPortNumber() throws Exception
	{
		if (cliPortNumber != -1)
			return cliPortNumber;
		
		Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmServer.ccmCLIPort.0" };
		InterfaceValueObject[] values = CpsSnmpHelper.getValues(m_acAsmpConnection, oids);
		cliPortNumber = ((SnmpValueObject) values[0]).getInteger();
		return cliPortNumber;
	}

	/**
	 * Not cached, so each call reads the device.
	 */
	public int getSecurityLockoutDuration() throws Exception
	{
		Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmServer.ccmLockoutTime.0" };
		InterfaceValueObject[] values = CpsSnmpHelper.getValues(m_acAsmpConnection, oids);
		return values[0].getInteger();
	}

	public void setSecurityLockoutDuration(int duration) throws Exception
	{
		Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmServer.ccmLockoutTime.0" };
		Object[] values = new Integer[] { new Integer(duration) };
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	/**
	 * Writes the user name scalar and control value 7 in a single set, so the device gets both in
	 * one request. deleteUser, clearPortAccessList, setPortAccess, modifyUser and addUser follow
	 * the same pattern with other control values.
	 */
	public void unlockUser(String name) throws Exception
	{
		Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0" };
		Object[] values = new Object[] { name, new Integer(7) };
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	/**
	 * Columns follow the order used by loadUserTable: index, name, password, access level, SSH key
	 * and, when present, the lock state. A lock value of 2 sets the locked flag and any other
	 * value clears it. Rows with five columns get true for that flag.
	 */
	protected User createNewUser(InterfaceValueObject[] rowVector)
		throws Exception
	{
		User user = null;
		if (rowVector.length > 5)
		{
	        boolean userLocked = false;
	        if (rowVector[5].getInteger().intValue() == 2)
			{
				userLocked = true;
			}
			user = new CpsUser(
					rowVector[0].getInteger().intValue(), 
					rowVector[1].toString(), 
					rowVector[2].toString(), 
					userLocked,
					getUserAccessLevel(rowVector[3].getInteger().intValue()), 
					rowVector[4].toString());
		}
		else
			user = new CpsUser(
					rowVector[0].getInteger().intValue(), rowVector[1].toString(), rowVector[2].toString(), true,
					getUserAccessLevel(rowVector[3].getInteger().intValue()), rowVector[4].toString());
		return user;
	}

	/**
	 * The column count depends on isSecurityLockoutSupported, and createNewUser tells the two
	 * layouts apart by row length.
	 */
	public User[] loadUserTable() throws Exception
	{
		boolean saulSupported = isSecurityLockoutSupported();
		Object[] oids = new Object[saulSupported ? 6 : 5];
		oids[0] = "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableIndex";
		oids[1] = "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableName";
		oids[2] = "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTablePassword";
		oids[3] = "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableAccessLevel";
		oids[4] = "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableSSHKey";
		if (saulSupported)
			oids[5] = "equinox.ccm.ccmManagement.ccmUser.ccmUserTable.ccmUserTableEntry.ccmUserTableUserLock";
		
		// Each inner array is one user row, with its columns in the order of oids.
		InterfaceValueObject[][] valueObjects = CpsSnmpHelper.getTableValues(m_acAsmpConnection, oids);

		Vector userVec = new Vector();
				User tmpUser = null;
				for (int row = 0; row < valueObjects.length; ++row) 
				{
					tmpUser = createNewUser(valueObjects[row]);
					userVec.addElement(tmpUser);
				}

		User[] userArray = new User[userVec.size()];
		for (int i = 0; i < userVec.size(); i++) 
		{
			userArray[i] = (User) userVec.elementAt(i);
		}

		return userArray;
	}

	/**
	 * Sends the user name with control value 4 in one set.
	 */
	public void deleteUser(User user) throws Exception
	{
        Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
        		"equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0" };
        Object[] values = new Object[] { user.getName(), new Integer(4) };
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	/**
	 * Only a CpsUser is accepted, because the SSH key is read from it; anything else is logged and
	 * rejected with an exception. Writes the same five scalars as addUser and differs only in
	 * control value 3. The access level is written as its appliance value, not as the mapped
	 * application level.
	 */
	public void modifyUser(User user) throws Exception
	{
		// type test
		if (!(user instanceof CpsUser))
		{
			Trace.logError("ApplianceCps", new StringBuffer("Expecting the type CpsUser but got a ").append(user.getClass().getName()).toString());
			throw new Exception("Invalid argument to addUser method.");
		}
		CpsUser cpsUser = (CpsUser) user;
        Integer controlValue = new Integer(3);
        Object[] oids = new Object[] {
        		"equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUserPassword.0", 
				"equinox.ccm.ccmManagement.ccmUser.ccmUserAccessLevel.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUserSSHKey.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0"
		};
        Object[] values = new Object[] { 
        		user.getName(),
        		user.getPassword(),
        		new Integer(user.getAccessLevel().getApplianceValue()),
        		cpsUser.getSshKey(),
        		controlValue
		};
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	/**
	 * Same five scalars and checks as modifyUser, with control value 2.
	 */
	public void addUser(User user) throws Exception
	{
		// type test
		if (!(user instanceof CpsUser))
		{
			Trace.logError("ApplianceCps", new StringBuffer("Expecting the type CpsUser but got a ").append(user.getClass().getName()).toString());
			throw new Exception("Invalid argument to addUser method.");
		}
		CpsUser cpsUser = (CpsUser) user;
        Integer controlValue = new Integer(2);
        Object[] oids = new Object[] {
        		"equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
        		"equinox.ccm.ccmManagement.ccmUser.ccmUserPassword.0",
        		"equinox.ccm.ccmManagement.ccmUser.ccmUserAccessLevel.0",
        		"equinox.ccm.ccmManagement.ccmUser.ccmUserSSHKey.0",
        		"equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0"
		};
        Object[] values = new Object[] { 
        		user.getName(), user.getPassword(), new Integer(user.getAccessLevel().getApplianceValue()), cpsUser.getSshKey(), controlValue
		};
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	/**
	 * Sends the user name with control value 5; no port is given.
	 */
	public void clearPortAccessList(User user) throws Exception
	{
		Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0" };
		Object[] values = new Object[] { user.getName(), new Integer(5) };
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	/**
	 * Writes the port id to the user port scalar together with the name and control value 6, all
	 * in the same set.
	 */
	public void setPortAccess(User user, Port port) throws Exception
	{
		Object[] oids = new Object[] { "equinox.ccm.ccmManagement.ccmUser.ccmUserName.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUserPort.0",
				"equinox.ccm.ccmManagement.ccmUser.ccmUpdateUserTableControl.0" };
		Object[] values = new Object[] { user.getName(), new Integer(port.getPortId()), new Integer(6)};
		CpsSnmpHelper.set(m_acAsmpConnection, oids, values);
	}

	public User newUser() throws ExceptionConstructorFailed
	{
		return new CpsUser(this);
	}

	/**
	 * The element copy is valid because PortBuilder.build always returns a CpsPortInfo.
	 */
	public CpsPortInfo[] loadPortInfo() throws Exception
	{
		Port[] ports = loadPortTable();
		CpsPortInfo[] portInfos = new CpsPortInfo[ports.length];
		System.arraycopy(ports, 0, portInfos, 0, ports.length);
		return portInfos;
	}
	
	/**
	 * Delegates to the inherited lookup, passing the CPS helper singleton.
	 */
	public int getIntSnmpAttribute(String key) throws Exception
	{
		return getIntSnmpAttribute(key, CpsSnmpHelper.getInstance());
	 }
	
	public LdapSupport getLdapSupport()
	{
		if (ldapSupport == null)
			ldapSupport = new CCMLdapSupport(this);
		return ldapSupport;
	}

	public AuthSupport getLocalAuthSupport()
	{
		if (localAuthSupport == null)
			localAuthSupport = new CCMLocalAuthSupport(this);
		return localAuthSupport;
	}
	
	public AuthSupport getNoAuthSupport()
	{
		if (noAuthSupport == null)
			noAuthSupport = new CCMNoAuthSupport(this);
		return noAuthSupport;
	}

	/**
	 * The console server gives its settings to every user it lets into the manager.
	 */
	public boolean isUserApplianceAdmin()
	{
		// Always true, whatever the user's access level.
		return true;
	}

	public SnmpSupport getSnmpSupport()
	{
		if (snmpSupport == null)
			snmpSupport = new CCMSnmpSupport(this);
		return snmpSupport;
	}

	public SnmpHelper getSnmpHelper()
	{
		// Returns the shared singleton, not a helper per appliance.
		return CpsSnmpHelper.getInstance();
	}

	/**
	 * Return the mac address of the appliance.
	 */
	public static String getMacAddress(AsmpConnection connection) 
	{
		// Reads the type and physical address columns of the standard interfaces table. It returns
		// the address of the first row whose ifType is 6, the IF-MIB value for an ethernet-like
		// interface. Any exception is logged and null is returned; null is also returned when no
		// row matches.
		String appMacAddress = null;

		try 
		{
			final int ETHERNET_INTERFACE = 6;

			/* Get interface type and mac address values. */
			Object[] oids = new Object[2];
			oids[0] = "mib-2.interfaces.ifTable.ifEntry.ifType";
			oids[1] = "mib-2.interfaces.ifTable.ifEntry.ifPhysAddress";
			InterfaceValueObject[][] intfVos = CpsSnmpHelper.getTableValues(connection, oids);
			Integer ethType = new Integer(ETHERNET_INTERFACE);
			// stop at the first ethernet interface
			for (int i = 0; i < intfVos.length && appMacAddress == null; i++) 
			{
				Trace.logInfo("ApplianceCps",new StringBuffer("Read I/F type=").append(intfVos[i][0].toString()).append(".").toString());
				// Integer.equals compares by value, so this matches any row whose type equals 6.
				if (intfVos[i][0].getInteger().equals(ethType)) 
				{
					// Once this is set, the loop condition ends the scan.
					appMacAddress = intfVos[i][1].toString();
					Trace.logInfo("ApplianceCps",new StringBuffer("Found ethernet interface at I/F index=")
							.append(String.valueOf(i + 1)).append(".  MAC Address=")
							.append(appMacAddress).append(".").toString());
				}
			}
		}
		catch (Exception e) 
		{
			Trace.logError("ApplianceCps", e.getMessage(), e);
		}
		
		return appMacAddress;
	}
	
	/**
	 * Create the default port name (display only).
	 * 
	 * @param portId the port number
	 * @return String
	 */
	private String createDefaultPortName(int portId)
	{
		// Keeps the MAC text after its first nine characters, turns colons into dashes and appends
		// the port number. For example, MAC aa:bb:cc:dd:ee:ff and port 5 give dd-ee-ff P5, or
		// dd-ee-ff-P05 when leading zeros are enabled. Each call reads the interface table again
		// through getMacAddress.
		String portName = getMacAddress(m_acAsmpConnection).substring(9);
		String sepStr = " P";
		String portIdStr = String.valueOf(portId);
		
		if (useLeadingZeros())
		{
			sepStr = "-P";
			// Only ids below 10 get the zero, so 12 stays 12 and ids of 100 or more are left as
			// they are.
			if (portId < 10)
				portIdStr = new StringBuffer("0").append(String.valueOf(portId)).toString();
		}
	
		return portName.replace(':', '-') + sepStr + portIdStr;
	}

    private boolean useLeadingZeros()
    {
        // Asks isFeatureSupported once and keeps the answer for every later port name.
        if (leadingZerosEnabled == null)
            leadingZerosEnabled = Boolean.valueOf(isFeatureSupported("CCMDefault2DigitPortNumbers"));
        return leadingZerosEnabled.booleanValue();
    }
}
