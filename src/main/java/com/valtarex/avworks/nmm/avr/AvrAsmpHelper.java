/*
 * Reads identity and status values from an appliance over an ASMP connection through
 * AvrSnmpHelper. The instance methods wrap the connection passed to the constructor and delegate
 * to static counterparts. The static discover opens its own anonymous connection, runs the
 * instance discover on it and closes the session afterwards. discover and getApplianceStatus turn
 * failures into ExceptionRequestFailed, while getMacAddress logs failures and returns null.
 */
package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.AsmpConnection;
import com.valtarex.avworks.nmm.common.DiscoverInfo;
import com.valtarex.avworks.nmm.common.ExceptionAsmpRequestFailed;
import com.valtarex.avworks.nmm.common.InterfaceSnmpConstants;
import com.valtarex.avworks.nmm.common.InterfaceValueObject;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionInvalidArgument;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;
import com.valtarex.lib.net.MacAddress;
import com.valtarex.lib.util.ResourceManager;

import java.io.IOException;
import java.net.InetAddress;
import java.text.MessageFormat;

public class AvrAsmpHelper implements InterfaceSnmpConstants,
	InterfaceDsSnmpConstants {
	public static final String LOG_CTXT = "AvrAsmpHelper";
	public static final String CNAME = "AsmpConnection";
	/**
	 * Resource bundle for the localized request-timed-out message used by discover and
	 * getApplianceStatus.
	 */
	static ResourceManager res = ResourceManager.getManager("com.valtarex.avworks.nmm.common.Res");

	/**
	 * Substitution array for that message, built once when the class loads.
	 */
	private static Object[] APPLIANCE =
		{ AVWorksBranding.getApplianceName(true) };
		
	private AsmpConnection asmpConnection;
	private static String UTF8_ENCODING = "UTF-8";

	public AvrAsmpHelper(AsmpConnection acAsmpConnection) {
		asmpConnection = acAsmpConnection;
	}


	/**
	 * 
	 * @throws ExceptionRequestFailed
	 */
	public DiscoverInfo discover() throws ExceptionRequestFailed {
		DiscoverInfo apmInfo = null;
		InterfaceValueObject[] io;
		int i = 0;

		try {

			Object oids[] =
				new Object[] {
					"mib-2.system.sysObjectID.0",
					"mib-2.system.sysName.0",
					"valtarex.ds.dsManagement.dsServer.dsLanIPAddress.0",
					
					"valtarex.ds.dsManagement.dsServer.dsLanSubnetMask.0",
					"valtarex.ds.dsManagement.dsServer.dsLanGateway.0" };
			// The values come back in the order of oids, which the index i walks below: object ID,
			// name, IP address, subnet mask, gateway.
			io = AvrSnmpHelper.getValues(asmpConnection, oids);

			Trace.logInfo(
				CNAME,
				"ASMP - discovered " + asmpConnection.getIpAddress());
			i = 0;
			String objectID = io[i++].getString();
			String sysName = io[i++].getString();
			IpAddress ipAddr = new IpAddress(io[i++].getString());
			IpAddress netMask = new IpAddress(io[i++].getString());
			IpAddress gateway = new IpAddress(io[i++].getString());
			// getMacAddress returns null when no ethernet interface is found; discovery then
			// proceeds without a MAC address.
			String mac = getMacAddress();
			// Dash separators are rewritten to colons before parsing, so AA-BB-CC becomes
			// AA:BB:CC.
			MacAddress macAddr = (mac == null) ? null : new MacAddress(mac.replace('-', ':'));

			apmInfo =
				new DiscoverInfo(
					objectID,
					sysName,
					macAddr,
					ipAddr,
					netMask,
					gateway);
			
		} catch (ExceptionInvalidArgument e) {
		    // Invalid-argument and ASMP request failures are wrapped as they are; any other
		    // exception is reported with the localized request-timed-out message naming the
		    // appliance.
		    throw new ExceptionRequestFailed(e);
		} catch (ExceptionAsmpRequestFailed e) {
			throw new ExceptionRequestFailed(e);
		} catch (Exception e) {
			Object []substitutions = {AVWorksBranding.getApplianceName(true)};
			String msg = MessageFormat.format(res.getString("AsmpConnection_ASMP_Request_timed_out_"), substitutions);
			throw new ExceptionRequestFailed(msg , e);
		}

		return apmInfo;
	}
	
	/**
	 * 
	 * @return
	 * @throws ExceptionRequestFailed
	 */
	public int getApplianceStatus( ) throws ExceptionRequestFailed {
		return getApplianceStatus(asmpConnection);
	}
	
	public String getMacAddress( ) {
		return getMacAddress(asmpConnection);
	}
	
	
	/**
	 * Discover the KVM appliance at the specified IP address.
	 * 
	 * @param address
	 *            IP address of KVM appliance to discover.
	 * @return DiscoverInfo object containing summary system information.
	 * @throws ExceptionRequestFailed
	 */
	public static DiscoverInfo discover(InetAddress address)
		throws ExceptionRequestFailed
	{
		Trace.logInfo(CNAME, "discover( " + address + ")");
		AsmpConnection asmpConnection = new AsmpConnection();
		try 
		{
			// The session is closed in finally, on success and failure alike. Only an IOException
			// is logged here; an ExceptionRequestFailed from discover passes straight through.
			asmpConnection.openAnonymousConnection(address);
			AvrAsmpHelper apmHelper =
				new AvrAsmpHelper(asmpConnection);
			return apmHelper.discover();
		} catch (IOException e) {
			Trace.logError(CNAME, "discover(" + address + ")", e);
			throw new ExceptionRequestFailed(e);
		} finally {
			asmpConnection.closeAsmpSession();
		}
	}
	
	/**
	 * 
	 * @param asmpConnection
	 * @return
	 * @throws ExceptionRequestFailed
	 */
	public static int getApplianceStatus(AsmpConnection asmpConnection) throws ExceptionRequestFailed
	{
		int status = 0;
		
		// Determine the OID names to be retrieved.
		Object oids[];
		try 
		{
			oids =
				new Object[] {
						"valtarex.ds.dsManagement.dsServer.dsServerStatus.0"
			};
		
			// Get the status from the SNMP manager.
			InterfaceValueObject[] vos = AvrSnmpHelper.getValues(asmpConnection, oids);
			Trace.logInfo(
					CNAME,
				"ASMP - got status from " + asmpConnection.getIpAddress());

			// Only the first value is read, and the status integer is returned as the appliance
			// reports it.
			status = vos[0].getInteger();
		} catch (Exception e) {
			// Every failure, including a missing or non-integer value, is logged with its cause.
			// It is then replaced by an ExceptionRequestFailed that carries only the localized
			// message, without the original exception attached.
			Trace.logError(CNAME, "Exception while retrieving appliance status: " + e.getMessage(), e);
			String msg = MessageFormat.format(res.getString("AsmpConnection_ASMP_Request_timed_out_"), APPLIANCE);
			throw new ExceptionRequestFailed(msg);
		}
			
		return status;
	}
	
    /**
     * Reads the MAC address of the first ethernet interface.
     * 
     * @param asmpConnection connection to the appliance
     * 
     * @return the MAC address, or <code>null</code> if none was found
     */
    public static String getMacAddress(AsmpConnection   asmpConnection )
    {

    	String 	macaddress = null;
    	
        try {
            // Determine the OID names to be retrieved.
            Object[] oids = new Object[] { "mib-2.interfaces.ifTable.ifEntry.ifType",
        								    "mib-2.interfaces.ifTable.ifEntry.ifPhysAddress" };

            // Get the MAC address from the SNMP manager.
            InterfaceValueObject[][] ipTableSnmpVos = com.valtarex.avworks.nmm.avr.AvrSnmpHelper.getTableValues(asmpConnection, oids);
            
            
            // ifType 6 is ethernetCsmacd
            Integer nEthernetType = new Integer(6);
            // Each table row is one interface, with column 0 holding ifType and column 1
            // ifPhysAddress in the order of oids. The loop stops at the first ethernet row. For
            // rows typed 24, 6, 6, row 1 is chosen and logged as interface index 2, because the
            // log adds one to the zero-based row.
            for( int i = 0; (i < ipTableSnmpVos.length) && (macaddress==null); i++){
            	
            	Trace.logInfo(LOG_CTXT,"Read I/F type=" + ipTableSnmpVos[i][0].toString() + "." );
            	
             	if(ipTableSnmpVos[i][0].getInteger().equals(nEthernetType)){
             		macaddress = ipTableSnmpVos[i][1].toString();
                	Trace.logInfo(LOG_CTXT,"Found ethernet interface at I/F index=" + String.valueOf(i+1) + ".  MAC Address=" + macaddress + "." );
             	}
            }
            
            
        } catch (Exception e) {
            // The failure is logged and swallowed, so the method returns null, just as when no
            // ethernet interface exists.
            Trace.logError(LOG_CTXT,e.getMessage(), e);
        } 
        
        
        return macaddress;

   }	
}
