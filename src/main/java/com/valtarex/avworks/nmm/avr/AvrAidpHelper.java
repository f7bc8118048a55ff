package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.AsnObject;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.ExceptionVarBindIncompatibleSyntax;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpErrorStatus;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * Reads appliance tables and status over AIDP-tunnelled SNMP. All methods are static; the class is
 * never instantiated.
 */
public class AvrAidpHelper implements InterfaceDsSnmpConstants
{
	protected static String m_szTraceId = "DS AIDP Helper";
	private static Object[] APPLIANCE = new Object [] { AVWorksBranding.getApplianceName(true) };	
	private static String UTF8_ENCODING = "UTF-8";

	// Class Name
	public static final String CNAME = "AvrAidpHelper";

	// Localize resources
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.avr.Res");

	/**
	 * Registers the MIBs so the symbolic OID names below can be resolved. A missing MIB class is
	 * only logged, and later lookups then fail inside the request methods.
	 */
	static
	{
		AvrSnmpHelper.initialize();

		// Register MIBs
		try
		{
			Mib.register("com.valtarex.mibs.MibValtarexDs");
			Mib.register("com.valtarex.mibs.MibII");
		}
		catch (ClassNotFoundException cnfe)
		{
			Trace.logInfo("AvrAidpHelper:static initializer",
				"got ClassNotFoundException when trying to register mibs");
		}
	} // end of static initializer

	/**
	 * Constructor for AvrAidpHelper
	 */
	private AvrAidpHelper()
	{
	} // end of constructor
	
	/**
	 * Gets the Server Information in Server Channel ID, Server Name, etc
	 * @param szIpAddress - IP Address of the Lite appliance
	 * @return array of DS Server Information
	 * @throws ExceptionRequestFailed
	 */
	public static AvrServerInfo [] getServerInfo(String szIpAddress)
		throws ExceptionRequestFailed
	{
		try
		{
			InetAddress addr = InetAddress.getByName(szIpAddress);

			AidpSession aidpSession = new AidpSession(addr);

			Vector vServerList = new Vector();
			VarBind vbIndex = null;
			VarBind vbRipId = null;
			VarBind serverChannelNumber = null;
			VarBind vbServerName = null;
			VarBindList vblNewList = null;
			int iAidpResult;
			String szIndexOid = "";
			String szRipOid = "";
			String szSwitchChannelOid = "";
			String szServerName = "";
			String szTableIndexRoot = "";

			// Build the table Index root OID for verification later.
			szTableIndexRoot =
				"valtarex.ds.dsManagement.dsServer.dsServerTable.dsServerTableEntry.";

			// Get OIDs for the table columns
			szIndexOid =
				szTableIndexRoot + "dsServerTableIndex.0";
			// Each column starts at instance .0, so the first request returns the first row of
			// every column.
			szRipOid =
				szTableIndexRoot + "dsServerTableRipId.0";
			szSwitchChannelOid =
				szTableIndexRoot + "dsServerTableSwitchChannel.0";
			szServerName =
				szTableIndexRoot + "dsServerTableServerName.0";

			// Table Root for checking when to stop
			String szTableRoot =
				szTableIndexRoot + "dsServerTableIndex";

			// Loop until we're off the table
			while (true)
			{
				// Create the VarBinds
				vbIndex = new VarBind(szIndexOid);
				vbRipId = new VarBind(szRipOid);
				serverChannelNumber = new VarBind(szSwitchChannelOid);
				vbServerName = new VarBind(szServerName);

				// Add them to a VarBindList
				vblNewList = new VarBindList();
				vblNewList.addVarBind(vbIndex);
				vblNewList.addVarBind(vbRipId);
				vblNewList.addVarBind(serverChannelNumber);
				vblNewList.addVarBind(vbServerName);

				// Create the request
				SnmpRequest

					srRequest =
						new SnmpRequest(vblNewList, null, "", AsnObject.SNMP_PDU_GETNEXT, 0, 0);

				// Do the request
				iAidpResult = aidpSession.snmpRequest(srRequest);

				// Either a transport failure or an SNMP error status ends up here. Only status 2
				// (noSuchName, the usual end of a MIB walk) ends the loop normally; anything else
				// fails the whole call.
				if ((iAidpResult != 0) || (srRequest.getErrorStatus() != SnmpErrorStatus.NOERROR))
				{
					Trace.logInfo(m_szTraceId + ":getServerInfo",
						"Error requesting Server Info."
							+ "AIDP Error = "
							+ iAidpResult
							+ "SNMP Error = "
							+ srRequest.getErrorStatusMessage());

					// Check to see if we're past end of table
					if (srRequest.getErrorStatus() == SnmpErrorStatus.NOSUCHNAME)
					{
						break;
					}
					else
					{
						throw new ExceptionRequestFailed();
					}
				}

				vblNewList = srRequest.getVarBindList();

				// The walk needs exactly one binding per requested column, in request order,
				// because the values below are read by position.
				if (vblNewList.size() != 4)
				{
					Trace.logError(m_szTraceId + ":getServerInfo",
						"<INVALID NUMBER OF BINDINGS RETURNED> Number: "
							+ Integer.toHexString(vblNewList.size()));
					throw new ExceptionRequestFailed();
				}

				// Grab the name of the index
				VarBind vbTemp = vblNewList.varbindAt(0);

				// This becomes the next request's starting OID, which is what moves the walk
				// forward by one row.
				szIndexOid = vbTemp.getRelativeName();

				// Grab it's value.
				String szIndexValue = vbTemp.getStringValue();

				Trace.logInfo(m_szTraceId + ":getServerInfo",
					"Table Index Name = " + szIndexOid + " Value = " + szIndexValue);

				// If Table Index is not part of this table...
				if (stillOnTable(szTableRoot, szIndexOid) == false)
				{
					// Exit the loop
					break;
				}

				vbTemp = vblNewList.varbindAt(1);
				szRipOid = vbTemp.getRelativeName();

				// Get the Octet String Value.
				byte[] buff = vbTemp.getOctetStringValue();
				// Rip ID and server name arrive as octet strings and are decoded as UTF-8.
				String szRipTypeValue = new String(buff, UTF8_ENCODING);

				Trace.logInfo(m_szTraceId + ":getServerInfo",
					"RIP ID Name = " + szRipOid + " Value = " + szRipTypeValue);

				vbTemp = vblNewList.varbindAt(2);
				szSwitchChannelOid = vbTemp.getRelativeName();

				String szSwitchChannelValue = vbTemp.getStringValue();

				Trace.logInfo(m_szTraceId + ":getServerInfo",
					"Switch Connected = " + szSwitchChannelOid + " Value = " + szSwitchChannelValue);

				vbTemp = vblNewList.varbindAt(3);
				szServerName = vbTemp.getRelativeName();
				buff = vbTemp.getOctetStringValue();
				String szServerNameValue = new String(buff, UTF8_ENCODING);

				Trace.logInfo(m_szTraceId + ":getServerInfo",
					"Server Name = " + szServerName + " Value = " + szServerNameValue);

				// Add this to our list 
				vServerList.add(
					new AvrServerInfo(Integer.parseInt(szIndexValue), // Index
						szRipTypeValue,										// Rip Id
						Integer.parseInt(szSwitchChannelValue),		// Switch Channel
						szServerNameValue,									// Server Name
						!szSwitchChannelValue.equals("0")				// Computer Present?
			));

				vblNewList.removeVarBinds();
			}

			// Create Array based on size of the old list.
			AvrServerInfo [] aServers =
				new AvrServerInfo[vServerList.size()];

			// Dump Vector into array
			vServerList.copyInto(aServers);

			// An empty table, or a walk that immediately ends, gives an empty array rather than
			// null.
			return aServers;
		} // end of try
		catch (Exception e)
		{
			Trace.logError(m_szTraceId + ":getServerInfo",
				"Error occured retrieving server information.", e);
			throw new ExceptionRequestFailed();
		}
	} // end of getServerInfo

	/**
	 * Gets the Rip Information in Rip Channel ID, Input Port, Type, Status, etc
	 * @param szIpAddress - IP Address of the Lite appliance
	 * @return array of DS Rip Information
	 * @throws ExceptionRequestFailed
	 */
	public static AvrRipInfo [] getRipInfo(String szIpAddress)
		throws ExceptionRequestFailed
	{
		try
		{
			InetAddress addr = InetAddress.getByName(szIpAddress);

			AidpSession aidpSession = new AidpSession(addr);

			Vector vRipList = new Vector();
			VarBind vbIndex = null;
			VarBind vbRipId = null;
			VarBind vbRipType = null;
			VarBind vbRipStatus = null;
			VarBind vbInputPort = null;
			VarBind vbSwitchDetected = null;
			VarBindList vblNewList = null;
			int iAidpResult;
			String szIndexOid = "";
			String szInputPortOid = "";
			String szRipIdOid = "";
			String szRipTypeOid = "";
			String szRipStatusOid = "";
			String szSwitchDetectedOid = "";
			String szTableIndexRoot = "";

			// Build the table Index root OID for verification later.
			szTableIndexRoot =
				"valtarex.ds.dsManagement.dsPort.dsPortRipTable.dsPortRipTableEntry.";

			// Get OIDs for the table columns
			szIndexOid = szTableIndexRoot + "dsPortRipTableIndex.0";
			// The six columns must stay in this order; the varbindAt(n) reads below depend on it.
			szInputPortOid = szTableIndexRoot + "dsPortRipTableInputPort.0";
			szRipIdOid = szTableIndexRoot + "dsPortRipTableRipId.0";
			szRipTypeOid = szTableIndexRoot + "dsPortRipTableRipType.0";
			szRipStatusOid = szTableIndexRoot + "dsPortRipTableRipStatus.0";
			szSwitchDetectedOid = szTableIndexRoot + "dsPortRipTableSwitchDetected.0";

			// Table Root for checking when to stop
			String szTableRoot = szTableIndexRoot + "dsPortRipTableIndex";
			String szRipTypeRoot = szTableIndexRoot + "dsPortRipTableRipType";
			String szRipStatusRoot = szTableIndexRoot + "dsPortRipTableRipStatus";

			// Loop until we're off the table
			while (true)
			{
				// Create the VarBinds
				vbIndex = new VarBind(szIndexOid);
				vbInputPort = new VarBind(szInputPortOid);
				vbRipId = new VarBind(szRipIdOid);
				vbRipType = new VarBind(szRipTypeOid);
				vbRipStatus = new VarBind(szRipStatusOid);
				vbSwitchDetected = new VarBind(szSwitchDetectedOid);

				// Add them to a VarBindList
				vblNewList = new VarBindList();
				vblNewList.addVarBind(vbIndex);
				vblNewList.addVarBind(vbInputPort);
				vblNewList.addVarBind(vbRipId);
				vblNewList.addVarBind(vbRipType);
				vblNewList.addVarBind(vbRipStatus);
				vblNewList.addVarBind(vbSwitchDetected);

				// Create the request
				SnmpRequest

					srRequest =
						new SnmpRequest(vblNewList, null, "", AsnObject.SNMP_PDU_GETNEXT, 0, 0);

				// Do the request
				iAidpResult = aidpSession.snmpRequest(srRequest);

				if ((iAidpResult != 0) || (srRequest.getErrorStatus() != SnmpErrorStatus.NOERROR))
				{
					Trace.logInfo(m_szTraceId + ":getRipInfo",
						"Error requesting Rip Info."
							+ "AIDP Error = "
							+ iAidpResult
							+ "SNMP Error = "
							+ srRequest.getErrorStatusMessage());

					// Check to see if we're past end of table
					if (srRequest.getErrorStatus() == SnmpErrorStatus.NOSUCHNAME)
					{
						break;
					}
					else
					{
						throw new ExceptionRequestFailed();
					}
				}

				vblNewList = srRequest.getVarBindList();

				if (vblNewList.size() != 6)
				{
					Trace.logError(m_szTraceId + ":getRipInfo",
						"<INVALID NUMBER OF BINDINGS RETURNED> Number: "
							+ Integer.toHexString(vblNewList.size()));
					throw new ExceptionRequestFailed();
				}

				// Grab the name of the index
				VarBind vbTemp = vblNewList.varbindAt(0);

				szIndexOid = vbTemp.getRelativeName();

				// Grab it's value.
				String szIndexValue = vblNewList.varbindAt(0).getStringValue();

				Trace.logInfo(m_szTraceId + ":getRipInfo",
					"Table Index Name = " + szIndexOid + " Value = " + szIndexValue);

				// If Table Index is not part of this table...
				if (stillOnTable(szTableRoot, szIndexOid) == false)
				{
					// Exit the loop
					break;
				}

				// Input port is read as an integer directly, while the index, type and status are
				// read as strings and parsed.
				szInputPortOid = vblNewList.varbindAt(1).getRelativeName();

				int iInputPortValue = vblNewList.varbindAt(1).getIntegerValue();

				Trace.logInfo(m_szTraceId + ":getRipInfo", "Input Port = " + szInputPortOid + "=" + iInputPortValue);

				szRipIdOid = vblNewList.varbindAt(2).getRelativeName();

				// Get the Octet String Value.
				byte[] buff = vblNewList.varbindAt(2).getOctetStringValue();
				String szRipTypeValue = new String(buff, UTF8_ENCODING);

				Trace.logInfo(m_szTraceId + ":getRipInfo", "RIP ID = " + szRipIdOid + "=" + szRipTypeValue);

				szRipTypeOid = vblNewList.varbindAt(3).getRelativeName();

				String szRipTypeValueEnum = vblNewList.varbindAt(3).getStringValue();

				Trace.logInfo(m_szTraceId + ":getRipInfo", "RIP Type = " + szRipTypeOid + "=" + szRipTypeValueEnum);

				szRipStatusOid = vblNewList.varbindAt(4).getRelativeName();

				String szRipStatusEnum = vblNewList.varbindAt(4).getStringValue();

				Trace.logInfo(m_szTraceId + ":getRipInfo", "RIP Status = " + szRipStatusOid + "=" + szRipStatusEnum);

				szSwitchDetectedOid = vblNewList.varbindAt(5).getRelativeName();

				String szSwitchDetectedValue = vblNewList.varbindAt(5).getStringValue();

				Trace.logInfo(m_szTraceId + ":getRipInfo", "Switch Detected = " + szSwitchDetectedOid + "=" + szSwitchDetectedValue);

				// Set RIP Type Value
				szRipTypeValueEnum =
					MibEnum.getEnumForValue(
						szRipTypeRoot,
						Integer.parseInt(szRipTypeValueEnum));

				// Set RIP Status Value
				szRipStatusEnum =
					MibEnum.getEnumForValue(
						szRipStatusRoot,
						Integer.parseInt(szRipStatusEnum));

				// Add this to our list
				vRipList.add(
					new AvrRipInfo(
						Integer.parseInt(szIndexValue),	// Index
						iInputPortValue,						// Input Port
						szRipTypeValue,						// Rip Id
						szRipTypeValueEnum,					// Rip Type
						szRipStatusEnum,						// Rip Status
						"",										// Firmware Version
						!szSwitchDetectedValue.equals("1"), // Computer Present?
						szRipTypeValue)
			);

				vblNewList.removeVarBinds();
			}

			// Create Array based on size of the old list.
			AvrRipInfo [] aRips = new AvrRipInfo[vRipList.size()];

			// Dump Vector into array
			vRipList.copyInto(aRips);

			return aRips;
		} // end of try
		catch (Exception e)
		{
			Trace.logError(m_szTraceId + ":getRipInfo",
				"Error occured retrieving Rip information.", e);
			throw new ExceptionRequestFailed();
		}
	} // end of getRipInfo

	/**
	 * Gets the DS appliance status
	 * @param aidpSession - AIDP Session
	 * @return int - appliance status
	 * @throws ExceptionRequestFailed
	 */
	public static int getApplianceStatus(AidpSession aidpSession)
		throws ExceptionRequestFailed
	{
		try
		{
			String szAppliance = "valtarex.ds.dsManagement.dsServer.dsServerStatus.0";
			VarBind vbServerStatus = null;

			// Create the Varbinds
			vbServerStatus = new VarBind(szAppliance);

			// A get that fails for any reason, including a timeout, is reported with the same
			// request-timed-out message.
			if (aidpSession.snmpGet(vbServerStatus) == false)
			{
				throw new Exception();
			}

			return vbServerStatus.getIntegerValue();
		}
		catch (Exception e)
		{
			Trace.logError(m_szTraceId, "Exception while retrieving appliance status:" + 
				e.getMessage(), e);

			String errMessage = 
				MessageFormat.format(res.getString("AvrAidpHelper_ASMP_Request_timed_out_"), APPLIANCE);
				
			throw new ExceptionRequestFailed(errMessage);
		}
	} // end of getApplianceStatus

	/**
	 * Gets the DS appliance status
	 * @param aidpSession - AIDP Session
	 * @param aErrorReturnArray - receives the AIDP result in its first element
	 * @return int - appliance status, or -1 if the request failed
	 * @throws Exception
	 */
	public static int getApplianceStatus(AidpSession aidpSession, int[] aErrorReturnArray)
		throws Exception
	{
		try
		{
			String szAppliance = "valtarex.ds.dsManagement.dsServer.dsServerStatus.0";
			VarBind vbServerStatus = null;

			// Create the Varbinds
			vbServerStatus = new VarBind(szAppliance);

			VarBindList vblServerStatus = new VarBindList();
			vblServerStatus.addVarBind(vbServerStatus);
			
			// Create the request
			SnmpRequest srRequest =
				new SnmpRequest(vblServerStatus, null, "", AsnObject.SNMP_PDU_GET, 0, 0);

			// Do the request
			int iAidpResult = aidpSession.snmpRequest(srRequest);

			// Callers may pass null or an empty array when they do not need the code.
			if (aErrorReturnArray != null && aErrorReturnArray.length > 0)
			{
				aErrorReturnArray[0] = iAidpResult;
			}

			// The status value is read even when the request failed; it is only returned when
			// iAidpResult is 0.
			vbServerStatus = srRequest.getVarBindList().varbindAt(0);
			
			return (iAidpResult == 0) ? vbServerStatus.getIntegerValue() : -1;
		}
		catch (ExceptionUnknownMibName e)
		{
			Trace.logError(m_szTraceId, "Exception: " + e.getMessage(), e);
		}
		catch (ExceptionVarBindIncompatibleSyntax e)
		{
			Trace.logError(m_szTraceId, "Exception: " + e.getMessage(), e);
		}

		// Reached only after one of the two MIB exceptions. Any other exception from the try
		// propagates unchanged.
		String errMessage = 
			MessageFormat.format(res.getString("AvrAidpHelper_ASMP_Request_timed_out_"), APPLIANCE);
			
		throw new ExceptionRequestFailed(errMessage);
	} // end of getApplianceStatus

	/**
	 * Gets the DS appliance status
	 * @param szIpAddress - IP Address of appliance
	 * @return int - appliance status
	 * @throws ExceptionRequestFailed
	 */
	public static int getApplianceStatus(String szIpAddress)
		throws ExceptionRequestFailed
	{
		try
		{
			InetAddress addr = InetAddress.getByName(szIpAddress);

			AidpSession aidpSession = new AidpSession(addr);

			return getApplianceStatus(aidpSession);
		}
		catch (ExceptionRequestFailed e)
		{
			// Rethrown as-is so the localized message from the session overload is kept and not
			// replaced.
			throw e;
		}
		catch (Throwable t)
		{
			// Catches Throwable, so an unresolvable host or session creation error also ends in
			// the timed-out message.
			Trace.logError(m_szTraceId, "Exception: " + t.getMessage(), t);
		}

		String errMessage = 
			MessageFormat.format(res.getString("AvrAidpHelper_ASMP_Request_timed_out_"), APPLIANCE);
			
		throw new ExceptionRequestFailed(errMessage);
	} // end of getApplianceStatus

	/**
	 * Checks if an OID is still on a table
	 * @param szTableRoot - Table root string
	 * @param szOid - OID to check
	 * @return boolean - true if the OID is on the table, false otherwise
	 */
	private static boolean stillOnTable(String szTableRoot, String szOid)
	{
		// A plain prefix test on the symbolic name. A column whose name begins with the root
		// string would also count as on the table.
		return szOid.startsWith(szTableRoot);
	} // end of stillOnTable
}
