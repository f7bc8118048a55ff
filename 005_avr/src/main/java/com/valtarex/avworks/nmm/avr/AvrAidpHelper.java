package com.valtarex.avworks.nmm.avr;

import com.valtarex.avworks.nmm.common.MibEnum;
import com.valtarex.avworks.services.AVWorksBranding;
import com.valtarex.lib.debug.Trace;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.util.ResourceManager;
import com.valtarex.protocols.aidp.AidpSession;
import com.valtarex.protocols.snmp.ExceptionUnknownMibName;
import com.valtarex.protocols.snmp.ExceptionVarBindIncompatibleSyntax;
import com.valtarex.protocols.snmp.Mib;
import com.valtarex.protocols.snmp.SnmpRequest;
import com.valtarex.protocols.snmp.VarBind;
import com.valtarex.protocols.snmp.VarBindList;

import java.net.InetAddress;
import java.text.MessageFormat;
import java.util.Vector;

/**
 * This class consists of helpers for AIDP sessions.
 * 
 */
public class AvrAidpHelper implements InterfaceDsSnmpConstants
{
    //
    // Properties
    //
    protected static String logTag = decodeString("");
    private static Object[] messageArgs = { AVWorksBranding.getApplianceName(true) };
    private static String charsetName = decodeString("");
    static ResourceManager resourceManager = ResourceManager.getManager(decodeString(""));

    //
    // Static Initializer
    //
    static
    {
        // Statically initialize the snmp and mib framework
        AvrSnmpHelper.initialize();

        // Register MIBs
        try
        {
            Mib.register(decodeString(""));
            Mib.register(decodeString(""));
        }
        catch(ClassNotFoundException e)
        {
            Trace.logInfo(decodeString(""), decodeString(""));
        }
    }

    //
    // Private Constructors
    //
    private AvrAidpHelper()
    {
    };

    //
    // Public Methods
    //

    /**
     * Gets information on the servers that are attached to the target appliance.
     * 
     * @param applianceMgmtIpAddr
     *            The management IP address of the target appliance.
     * @return an array of AvrServerInfo objects, containing server information
     * @throws ExceptionRequestFailed
     *             An error occurred getting the server information
     */
    public static AvrServerInfo[] getServerInfo(String applianceMgmtIpAddr)
        throws ExceptionRequestFailed
    {
        try
        {
            // Create an IP address object from the address string
            InetAddress inetAddr = InetAddress.getByName(applianceMgmtIpAddr);

            // Create an AIDP session
            AidpSession aidpSession = new AidpSession(inetAddr);

            // Create a vector to accumulate the servers
            Vector<AvrServerInfo> serverEntriesVector =
                new Vector<AvrServerInfo>();

            // Initialize to get the first server. We're doing an SNMP GETNEXT operation here,
            // one OID per column. We keep the table name as well so we know when we've come
            // to the end of that table.
            String prefix = decodeString("");
            String dsServerIndexOid = prefix + decodeString("");
            String dsServerNameOid = prefix + decodeString("");
            String dsServerRimIdOid = prefix + decodeString("");
            String dsServerLocalChannelsOid = prefix + decodeString("");
            String tableName = prefix + decodeString("");

            // The next SNMP request includes the index, name, RIM ID and local channels columns
            while(true)
            {
                // Get the next row
                // These varbinds are used where the OID of the next row is unknown.
                // The data is not relevant. The OID is what matters.
                VarBind dsServerIndexVb = new VarBind(dsServerIndexOid);
                VarBind dsServerNameVb = new VarBind(dsServerNameOid);
                VarBind dsServerRimIdVb = new VarBind(dsServerRimIdOid);
                VarBind dsServerLocalChannelsVb =
                    new VarBind(dsServerLocalChannelsOid);

                // Create the var bind list
                VarBindList varBindsForGet = new VarBindList();
                varBindsForGet.addVarBind(dsServerIndexVb);
                varBindsForGet.addVarBind(dsServerNameVb);
                varBindsForGet.addVarBind(dsServerRimIdVb);
                varBindsForGet.addVarBind(dsServerLocalChannelsVb);

                // Do the GET-NEXT
                SnmpRequest snmpReq =
                    new SnmpRequest(varBindsForGet, null, "", 161, 0, 0);
                int result = aidpSession.snmpRequest(snmpReq);

                // Check for any error
                if(result != 0 || snmpReq.getErrorStatus() != 0)
                {
                    Trace
                        .logInfo(logTag + decodeString(""),
                            decodeString("") + result + decodeString("")
                                + snmpReq.getErrorStatusMessage());

                    // Error status 2 means the agent could not find the next OID,
                    // i.e. we've gotten to the end of the table. Anything else is a failure.
                    if(snmpReq.getErrorStatus() != 2)
                    {
                        throw new ExceptionRequestFailed();
                    }
                    break;
                }

                // Instantiate an SnmpVarBindList with the request var binds.
                VarBindList varBinds = snmpReq.getVarBindList();

                // If we received what we asked for, process it. Otherwise, throw an exception.
                if(varBinds.size() == 4)
                {
                    // Grab the attribute for the index and convert it to a string
                    VarBind dsServerIndexVarBind = varBinds.varbindAt(0);
                    dsServerIndexOid = dsServerIndexVarBind.getRelativeName();
                    String dsServerIndexStr =
                        dsServerIndexVarBind.getStringValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsServerIndexOid
                            + decodeString("") + dsServerIndexStr);

                    // Have we moved off the table.
                    if(!stillOnTable(tableName, dsServerIndexOid))
                    {
                        // Yes, so get out of here.
                        break;
                    }

                    // Grab the attribute for the name and convert it to a string
                    VarBind dsServerNameVarBind = varBinds.varbindAt(1);
                    dsServerNameOid = dsServerNameVarBind.getRelativeName();
                    byte[] dsServerNameBytes =
                        dsServerNameVarBind.getOctetStringValue();
                    String dsServerNameStr =
                        new String(dsServerNameBytes, charsetName);

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsServerNameOid
                            + decodeString("") + dsServerNameStr);

                    // Grab the attribute for the RIM ID and convert it to a string
                    VarBind dsRimIdVarBind = varBinds.varbindAt(2);
                    dsServerRimIdOid = dsRimIdVarBind.getRelativeName();
                    String dsRimIdStr = dsRimIdVarBind.getStringValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsServerRimIdOid
                            + decodeString("") + dsRimIdStr);

                    // Grab the attribute for the local channels and convert it to a string
                    VarBind dsLocalChannelsVarBind = varBinds.varbindAt(3);
                    dsServerLocalChannelsOid = dsLocalChannelsVarBind.getRelativeName();
                    byte[] dsLocalChannelsBytes =
                        dsLocalChannelsVarBind.getOctetStringValue();
                    String dsLocalChannelsStr =
                        new String(dsLocalChannelsBytes, charsetName);

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsServerLocalChannelsOid
                            + decodeString("") + dsLocalChannelsStr);

                    // Create an AvrServerInfo object and add it to the server entries vector
                    serverEntriesVector.add(new AvrServerInfo(Integer
                        .parseInt(dsServerIndexStr), dsServerNameStr, Integer
                        .parseInt(dsRimIdStr), dsLocalChannelsStr, !dsRimIdStr
                        .equals("")));

                    // Clean up the varbind list
                    varBindsForGet.removeVarBinds();
                }
                else
                {
                    // Didn't receive what we expected.
                    Trace.logError(logTag + decodeString(""),
                        decodeString("")
                            + Integer.toHexString(varBinds.size()));
                    throw new ExceptionRequestFailed();
                }
            }

            // Make an array to return to our caller
            AvrServerInfo servers[] =
                new AvrServerInfo[serverEntriesVector.size()];

            // Extract the servers from the vector into the array
            serverEntriesVector.copyInto(servers);
            return servers;
        }
        catch(Exception e)
        {
            Trace.logError(logTag + decodeString(""),
                decodeString(""), e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Gets information on the RIMs that are attached to the target appliance.
     * 
     * @param applianceMgmtIpAddr
     *            The management IP address of the target appliance.
     * @return an array of AvrRipInfo objects, containing RIM information
     * @throws ExceptionRequestFailed
     *             An error occurred getting the RIM information
     */
    public static AvrRipInfo[] getRipInfo(String applianceMgmtIpAddr)
        throws ExceptionRequestFailed
    {
        try
        {
            // Create an IP address object from the address string
            InetAddress inetAddr = InetAddress.getByName(applianceMgmtIpAddr);

            // Create an AIDP session
            AidpSession aidpSession = new AidpSession(inetAddr);

            // Create a vector to accumulate the RIMs
            Vector<AvrRipInfo> ripInfoVector = new Vector<AvrRipInfo>();

            // Initialize to get the first RIM. We're doing an SNMP GETNEXT operation here,
            // one OID per column. We keep the table name as well so we know when we've come
            // to the end of that table.
            String prefix = decodeString("");
            String dsRimIndexOid = prefix + decodeString("");
            String dsRimSwitchPortSubIndexOid = prefix + decodeString("");
            String dsRimNameOid = prefix + decodeString("");
            String dsRimChipOid = prefix + decodeString("");
            String dsRimVmediaOid = prefix + decodeString("");
            String dsRimDynamicPortAssignOid = prefix + decodeString("");
            String tableName = prefix + decodeString("");

            // The enumerations for UIM chip and vMedia type
            final String UIM_CHIP_ENUM_ATTR_NAME = prefix + decodeString("");
            final String VMEDIA_ENUM_ATTR_NAME = prefix + decodeString("");

            while(true)
            {
                // Get the next row
                // These varbinds are used where the OID of the next row is unknown.
                // The data is not relevant. The OID is what matters.
                VarBind dsRimIndexVb = new VarBind(dsRimIndexOid);
                VarBind dsRimSwitchPortSubIndexVb =
                    new VarBind(dsRimSwitchPortSubIndexOid);
                VarBind dsRimNameVb = new VarBind(dsRimNameOid);
                VarBind dsRimChipVb = new VarBind(dsRimChipOid);
                VarBind dsRimVmediaVb = new VarBind(dsRimVmediaOid);
                VarBind dsRimDynamicPortAssignVb =
                    new VarBind(dsRimDynamicPortAssignOid);

                // Create the var bind list
                VarBindList varBindsForGet = new VarBindList();
                varBindsForGet.addVarBind(dsRimIndexVb);
                varBindsForGet.addVarBind(dsRimSwitchPortSubIndexVb);
                varBindsForGet.addVarBind(dsRimNameVb);
                varBindsForGet.addVarBind(dsRimChipVb);
                varBindsForGet.addVarBind(dsRimVmediaVb);
                varBindsForGet.addVarBind(dsRimDynamicPortAssignVb);

                // Do the GET-NEXT
                SnmpRequest snmpReq =
                    new SnmpRequest(varBindsForGet, null, "", 161, 0, 0);
                int result = aidpSession.snmpRequest(snmpReq);

                // Check for any error
                if(result != 0 || snmpReq.getErrorStatus() != 0)
                {
                    Trace
                        .logInfo(logTag + decodeString(""),
                            decodeString("") + result + decodeString("")
                                + snmpReq.getErrorStatusMessage());

                    // Error status 2 means the agent could not find the next OID,
                    // i.e. we've gotten to the end of the table. Anything else is a failure.
                    if(snmpReq.getErrorStatus() != 2)
                    {
                        throw new ExceptionRequestFailed();
                    }
                    break;
                }

                // Instantiate an SnmpVarBindList with the request var binds.
                VarBindList varBinds = snmpReq.getVarBindList();

                // If we received what we asked for, process it. Otherwise, throw an exception.
                if(varBinds.size() == 6)
                {
                    // Grab the attribute for the main RIM index and convert it to a string
                    dsRimIndexOid = varBinds.varbindAt(0).getRelativeName();
                    String dsRimIndexStr = varBinds.varbindAt(0).getStringValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsRimIndexOid + decodeString("")
                            + dsRimIndexStr);

                    // Have we moved off the table.
                    if(!stillOnTable(tableName, dsRimIndexOid))
                    {
                        // Yes, so get out of here.
                        break;
                    }

                    // Grab the attribute for the switch port sub-index
                    dsRimSwitchPortSubIndexOid = varBinds.varbindAt(1).getRelativeName();
                    int dsRimPortSubIndexStr =
                        varBinds.varbindAt(1).getIntegerValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("")
                            + dsRimSwitchPortSubIndexOid + "" + dsRimPortSubIndexStr);

                    // Grab the attribute for the name and convert it to a string
                    dsRimNameOid = varBinds.varbindAt(2).getRelativeName();
                    byte[] dsRimNameBytes =
                        varBinds.varbindAt(2).getOctetStringValue();
                    String dsRimName = new String(dsRimNameBytes, charsetName);

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsRimNameOid + ""
                            + dsRimName);

                    // Grab the attribute for the chip type and convert it to a string
                    dsRimChipOid = varBinds.varbindAt(3).getRelativeName();
                    String dsRimChipStr = varBinds.varbindAt(3).getStringValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsRimChipOid + ""
                            + dsRimChipStr);

                    // Grab the attribute for the vMedia type and convert it to a string
                    dsRimVmediaOid = varBinds.varbindAt(4).getRelativeName();
                    String dsRimVmediaStr = varBinds.varbindAt(4).getStringValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("") + dsRimVmediaOid + ""
                            + dsRimVmediaStr);

                    // Grab the attribute for the dynamic port assign and convert it to a string
                    dsRimDynamicPortAssignOid = varBinds.varbindAt(5).getRelativeName();
                    String dsRimDynamicPortAssignStr =
                        varBinds.varbindAt(5).getStringValue();

                    Trace.logInfo(logTag + decodeString(""),
                        decodeString("")
                            + dsRimDynamicPortAssignOid + ""
                            + dsRimDynamicPortAssignStr);

                    // Translate the enum values for chip type and vMedia type.
                    String dsRimChipEnum =
                        MibEnum.getEnumForValue(UIM_CHIP_ENUM_ATTR_NAME,
                            Integer.parseInt(dsRimChipStr));
                    String dsRimVmediaEnum =
                        MibEnum.getEnumForValue(VMEDIA_ENUM_ATTR_NAME,
                            Integer.parseInt(dsRimVmediaStr));

                    // Create a RIM info object and add it to the RIM info vector
                    ripInfoVector.add(new AvrRipInfo(Integer
                        .parseInt(dsRimIndexStr), dsRimPortSubIndexStr, dsRimName, dsRimChipEnum, dsRimVmediaEnum, "",
                        !dsRimDynamicPortAssignStr.equals(""),
                        dsRimName));

                    // Clean up the varbind list
                    varBindsForGet.removeVarBinds();
                }
                else
                {
                    // Didn't receive what we expected.
                    Trace.logError(logTag + decodeString(""),
                        decodeString("")
                            + Integer.toHexString(varBinds.size()));
                    throw new ExceptionRequestFailed();
                }
            }

            // Make an array to return to our caller
            AvrRipInfo ripInfo[] = new AvrRipInfo[ripInfoVector.size()];

            // Extract the RIMs from the vector into the array
            ripInfoVector.copyInto(ripInfo);
            return ripInfo;
        }
        catch(Exception e)
        {
            Trace.logError(logTag + decodeString(""),
                decodeString(""), e);
            throw new ExceptionRequestFailed();
        }
    }

    /**
     * Get the appliance status from the target appliance.
     * 
     * @param aidpSession
     *            The AIDP session to get the data from.
     * @return The value of the appliance status.
     */
    public static int getApplianceStatus(AidpSession aidpSession)
        throws ExceptionRequestFailed
    {
        try
        {
            // This varbind receives the appliance status.
            VarBind applianceStatus = new VarBind(decodeString(""));

            // Do the SNMP Get
            boolean result = aidpSession.snmpGet(applianceStatus);
            if(!result)
            {
                // SNMP errors are obtained from the object
                throw new Exception();
            }

            // Now we have valid data
            int applianceStatusState = applianceStatus.getIntegerValue();

            // Return the data from the "get"
            return applianceStatusState;
        }
        catch(Exception e)
        {
            Trace.logError(logTag, decodeString("")
                + e.getMessage(), e);
        }
        // Something is wrong with this appliance.
        // Countermeasure: Complain.
        String message =
            MessageFormat.format(resourceManager.getString(decodeString("")),
                messageArgs);
        throw new ExceptionRequestFailed(message);
    }

    /**
     * Gets the appliance status.<br>
     * Use this method when doing multiple gets with the aidpSession.
     * 
     * @param aidpSession
     *            The AIDP session to use.
     * @param snmpErrorInfo
     *            If passed in, will be loaded with the returned error information.
     * @return The current appliance status;<br>
     *         -1 == error<br>
     *         else = status returned by the appliance
     */
    public static int getApplianceStatus(AidpSession aidpSession,
        int snmpErrorInfo[])
        throws Exception
    {
        try
        {
            // This varbind receives the appliance status.
            VarBind applianceStatus = new VarBind(decodeString(""));

            // Package our varbind up in a bind list 
            VarBindList vbList = new VarBindList();
            vbList.addVarBind(applianceStatus);

            // Make the request
            SnmpRequest snmpRequest =
                new SnmpRequest(vbList, null, "", 160, 0, 0);

            // Do the get
            int snmpErrCode = aidpSession.snmpRequest(snmpRequest);
            int status = -1;
            if(snmpErrorInfo != null)
            {
                // Load in and return the snmp error info if wanted
                if(snmpErrorInfo.length > 0)
                    snmpErrorInfo[0] = snmpErrCode;
            }

            // Get the returned information package
            vbList = snmpRequest.getVarBindList();
            applianceStatus = vbList.varbindAt(0);

            // If no errors so far, we got data
            if(snmpErrCode == 0)
            {
                status = applianceStatus.getIntegerValue();
            }

            // Return status info
            return status;
        }
        catch(ExceptionUnknownMibName e)
        {
            Trace.logError(logTag, decodeString("")
                + e.getMessage(), e);
        }
        catch(ExceptionVarBindIncompatibleSyntax e)
        {
            Trace.logError(logTag, decodeString("")
                + e.getMessage(), e);
        }
        // Something is wrong with this appliance.
        // Countermeasure: Complain.
        String message =
            MessageFormat.format(resourceManager.getString(decodeString("")),
                messageArgs);
        throw new ExceptionRequestFailed(message);
    }

    /**
     * Gets the appliance status.<br>
     * Use this method when only reading the appliance status.
     * 
     * @param applianceMgmtIpAddr
     *            The management IP address of the target appliance.
     * @return The current appliance status.
     * @throws ExceptionRequestFailed
     */
    public static int getApplianceStatus(String applianceMgmtIpAddr)
        throws ExceptionRequestFailed
    {
        try
        {
            // First create an appropriate IP address
            InetAddress applianceInetAddress =
                InetAddress.getByName(applianceMgmtIpAddr);

            // Create an AIDP session that we can use to communicate
            AidpSession aidpSession = new AidpSession(applianceInetAddress);

            // Get the status of the specified appliance.
            return getApplianceStatus(aidpSession);
        }
        catch(ExceptionRequestFailed e)
        {
            // Just pass it on
            throw e;
        }
        catch(Throwable t)
        {
            Trace.logError(logTag, decodeString("")
                + t.getMessage(), t);
        }
        // We're not throwing the exception caught above to the
        // caller, since we've got a message for any user GUIs.

        // The actual information should be logged, though.

        // Something is wrong with this appliance.
        // Countermeasure: Complain.
        String message =
            MessageFormat.format(resourceManager.getString(decodeString("")),
                messageArgs);
        throw new ExceptionRequestFailed(message);
    }

    //
    // Private Methods
    //

    /***************************************************************************
     * Still on desired table?<br>
     * Compares the beginning of the current OID with the generic OID of the
     * desired table.
     * 
     * @param desiredTableName
     *            The OID representing the desired table.
     * @param currentOid
     *            The name of the current OID we're gone off to.
     * @return True if the currentOid lexically matches the tableName for the
     *         length of the base table oid;<br>
     *         False if we've moved off the table.
     **************************************************************************/
    private static boolean stillOnTable(String desiredTableName,
        String currentOid)
    {
        return currentOid.startsWith(desiredTableName);
    }

    /**
     * Reverses the XOR masking applied to the string literals of this class.
     */
    private static String decodeString(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char ch = chars[i];
            int key;
            switch(i % 5)
            {
                case 0:
                    key = 87;
                    break;
                case 1:
                    key = 6;
                    break;
                case 2:
                    key = 89;
                    break;
                case 3:
                    key = 118;
                    break;
                default:
                    key = 120;
                    break;
            }
            chars[i] = (char)(ch ^ key);
        }
        return new String(chars);
    }

}
