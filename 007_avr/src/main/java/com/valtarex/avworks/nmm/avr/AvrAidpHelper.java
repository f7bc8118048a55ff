/*
 * Reads two tables and a single status value from an appliance by sending SNMP requests over an
 * AIDP session. getServerInfo and getRipInfo each walk one table. Each pass sends the column names
 * returned by the previous response, and the walk stops when the returned index name leaves the
 * table prefix or the agent answers with error status 2. Each row is collected into a value
 * object, and the rows are returned as an array. The getApplianceStatus overloads read one
 * integer; the host-string overload resolves the host and delegates to the single-session
 * overload. Every public method reads AmpControllerAvr.guardFlag, and a nonzero value makes the
 * walks throw and the status reads return the raw request outcome.
 */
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

public class AvrAidpHelper implements InterfaceDsSnmpConstants
{
    /**
     * Prefix joined to every trace category written by the walks; the status methods pass it on
     * its own as the category.
     */
    protected static String logTag                   = decodeString("");
    /**
     * Built once at class load and passed as the argument array to MessageFormat.format for each
     * localized failure message in the getApplianceStatus overloads.
     */
    private static Object[] applianceNameArgs        = new Object[] { AVWorksBranding.getApplianceName(true) };

    /**
     * Charset used to turn octet-string values into Strings. An unknown name makes new
     * String(bytes, name) throw, and the walks' catch-all turns that into ExceptionRequestFailed.
     */
    private static String   charsetName              = decodeString("");

    /**
     * Source of the localized failure texts. It is looked up once when the class loads, before the
     * static block runs.
     */
    static ResourceManager  resourceManager          = ResourceManager.getManager(decodeString(""));

    /**
     * Runs after the field initializers above because static initialization follows textual order.
     * AvrSnmpHelper is initialized before any MIB is registered here.
     */
    static
    {
        AvrSnmpHelper.initialize();

        try
        {
            Mib.register(decodeString(""));
            Mib.register(decodeString(""));
        }
        catch (ClassNotFoundException exc)
        {
            // A missing MIB class is only traced, so class loading still succeeds and later
            // lookups of names from that MIB may fail at request time.
            Trace.logInfo(decodeString(""), decodeString(""));
        }
    }

    /**
     * Only static members exist, so the private constructor keeps the class from being
     * instantiated.
     */
    private AvrAidpHelper()
    {
    }

    public static AvrServerInfo[] getServerInfo(String hostAddress) throws ExceptionRequestFailed
    {
        // The guard flag is read once per call, so a change made while the walk runs does not
        // affect this walk.
        int guard = AmpControllerAvr.guardFlag;

        try
        {
            // turn our host string into a host address and connect to the Aidp session
            InetAddress hostAddr = InetAddress.getByName(hostAddress);
            // A fresh session is opened for each call; nothing is shared between calls.
            AidpSession session = new AidpSession(hostAddr);

            // Rows are appended in the order the agent returns them, and that order is kept in the
            // returned array.
            Vector tableInfo = new Vector();

            String baseOid = decodeString("");

            // These four names act as the cursor of the walk. They start as column names and are
            // replaced after each response by the returned relative names, so the next request
            // continues from the last row.
            String EntRfbSvrTableIndex = baseOid + decodeString("");
            String EntRfbSvrRipIdStr = baseOid + decodeString("");
            String EntRfbSvrServerName = baseOid + decodeString("");
            String EntRfbSvrChannelIdStr = baseOid + decodeString("");

            // Prefix that every index name inside the table must start with; it is the stop test
            // for the walk.
            String dsEntRfpServerTable = baseOid + decodeString("");

            int aidpErrStatus = -1;
            int snmpErrStatus = -1;

            while ( true )
            {
                // New bindings are built from the current cursor names on every pass, so the
                // previous response's values are never resent.
                VarBind vb1 = new VarBind(EntRfbSvrTableIndex);
                VarBind vb2 = new VarBind(EntRfbSvrRipIdStr);
                VarBind vb3 = new VarBind(EntRfbSvrServerName);
                VarBind vb4 = new VarBind(EntRfbSvrChannelIdStr);

                VarBindList vblist = new VarBindList();
                vblist.addVarBind(vb1);
                vblist.addVarBind(vb2);
                vblist.addVarBind(vb3);
                vblist.addVarBind(vb4);

                SnmpRequest request = new SnmpRequest(vblist, null, "", 161, 0, 0);

                // A nonzero session status skips row handling and falls through to the
                // error-status check after the block.
                aidpErrStatus = session.snmpRequest(request);

                if ( aidpErrStatus == 0 )
                {
                    snmpErrStatus = request.getErrorStatus();

                    // a set guard flag makes the walk fail
                    if ( guard != 0 )
                    {
                        throw new ExceptionRequestFailed();
                    }

                    if ( snmpErrStatus == 0 )
                    {
                        VarBindList vblRet = request.getVarBindList();

                        // verify the correct (expected) return values
                        if ( vblRet.size() == 4 )
                        {
                            // get the returned status messages and indices
                            vb1 = vblRet.varbindAt(0);

                            EntRfbSvrTableIndex = vb1.getRelativeName();
                            String indexStr = vb1.getStringValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbSvrTableIndex + decodeString("") + indexStr);

                            // See if the current MIB name/value
                            // pair we received is still in the correct
                            // table
                            // If it is not, the walk is done
                            if ( !stillOnTable(dsEntRfpServerTable, EntRfbSvrTableIndex) )
                            {
                                break;
                            }

                            vb2 = vblRet.varbindAt(1);
                            EntRfbSvrRipIdStr = vb2.getRelativeName();
                            byte[] ripIdBytes = vb2.getOctetStringValue();
                            String ripIdStr = new String(ripIdBytes, charsetName);

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbSvrRipIdStr + decodeString("") + ripIdStr);

                            vb3 = vblRet.varbindAt(2);
                            EntRfbSvrServerName = vb3.getRelativeName();
                            String serverNameStr = vb3.getStringValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbSvrServerName + decodeString("")
                                    + serverNameStr);

                            vb4 = vblRet.varbindAt(3);
                            EntRfbSvrChannelIdStr = vb4.getRelativeName();
                            byte[] channelIdBytes = vb4.getOctetStringValue();
                            String channelIdStr = new String(channelIdBytes, charsetName);

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbSvrChannelIdStr + decodeString("")
                                    + channelIdStr);

                            // The index and the server name text are parsed as ints. A non-numeric
                            // value throws NumberFormatException, which the outer catch turns into
                            // ExceptionRequestFailed and the rows gathered so far are dropped.
                            AvrServerInfo info = new AvrServerInfo(Integer.parseInt(indexStr),
                                            ripIdStr, Integer.parseInt(serverNameStr),
                                            channelIdStr, !serverNameStr.equals(""));

                            tableInfo.add(info);

                            // get ready to make the next GET-NEXT call
                            vblist.removeVarBinds();

                            continue;
                        }

                        // the returned var bind list is not the
                        // correct size
                        String msg = decodeString("") + Integer.toHexString(vblRet.size());
                        Trace.logError(logTag + decodeString(""), msg);

                        throw new ExceptionRequestFailed();
                    }
                }

                // Reached when either the session status or the SNMP error status is nonzero.
                Trace.logInfo(logTag + decodeString(""), decodeString("")
                        + aidpErrStatus + decodeString("")
                        + request.getErrorStatusMessage());

                snmpErrStatus = request.getErrorStatus();

                // any error status other than 2 is a failure
                if ( snmpErrStatus != 2 || guard != 0 )
                {
                    throw new ExceptionRequestFailed();
                }

                break;
            } // end while loop

            // copyInto fills the typed array from the Vector in insertion order; an empty walk
            // yields a zero-length array.
            AvrServerInfo[] info = new AvrServerInfo[tableInfo.size()];

            tableInfo.copyInto(info);

            return info;
        }
        catch (Exception e)
        {
            // something failed so get out with a request failed error
            Trace.logError(logTag + decodeString(""), decodeString(""), e);
        }

        throw new ExceptionRequestFailed();
    }

    public static AvrRipInfo[] getRipInfo(String hostAddress) throws ExceptionRequestFailed
    {
        int guard = AmpControllerAvr.guardFlag;

        try
        {
            // turn our host string into a host address and connect to the
            // Aidp session
            InetAddress hostAddr = InetAddress.getByName(hostAddress);
            AidpSession session = new AidpSession(hostAddr);

            // Rows are collected in the order the agent returns them, as in getServerInfo.
            Vector tableInfo = new Vector();

            String baseOid = decodeString("");

            // Six cursor names, rewritten from each response so the following request continues
            // after the last row.
            String EntRfbRipTableIndex = baseOid + decodeString("");
            String EntRfbRipName = baseOid + decodeString("");
            String EntRfbRipModel = baseOid + decodeString("");
            String EntRfbRipStatus = baseOid + decodeString("");
            String EntRfbRipTable = baseOid + decodeString("");
            String EntRfbRipStatusMsg = baseOid + decodeString("");

            // Prefix for the index stop test; the two names below are passed to MibEnum to map
            // numeric status and type values to names.
            String EntRfbRipTableOid = baseOid + decodeString("");
            String EntRfbRipTableEnumOid = baseOid + decodeString("");
            String EntRfbRipTableEnum = baseOid + decodeString("");

            int aidpErrStatus = -1;
            int snmpErrStatus = -1;

            while ( true )
            {
                VarBind vb1 = new VarBind(EntRfbRipTableIndex);
                VarBind vb2 = new VarBind(EntRfbRipName);
                VarBind vb3 = new VarBind(EntRfbRipModel);
                VarBind vb4 = new VarBind(EntRfbRipStatus);
                VarBind vb5 = new VarBind(EntRfbRipTable);
                VarBind vb6 = new VarBind(EntRfbRipStatusMsg);

                VarBindList vblist = new VarBindList();
                vblist.addVarBind(vb1);
                vblist.addVarBind(vb2);
                vblist.addVarBind(vb3);
                vblist.addVarBind(vb4);
                vblist.addVarBind(vb5);
                vblist.addVarBind(vb6);

                SnmpRequest request = new SnmpRequest(vblist, null, "", 161, 0, 0);

                // A nonzero session status skips row handling and falls through to the
                // error-status check after the block.
                aidpErrStatus = session.snmpRequest(request);

                if ( aidpErrStatus == 0 )
                {
                    snmpErrStatus = request.getErrorStatus();

                    // a set guard flag makes the walk fail
                    if ( guard != 0 )
                    {
                        throw new ExceptionRequestFailed();
                    }

                    if ( snmpErrStatus == 0 )
                    {
                        VarBindList vblRet = request.getVarBindList();

                        // verify the correct (expected) return values
                        if ( vblRet.size() == 6 )
                        {
                            // get the returned status messages and indices
                            vb1 = vblRet.varbindAt(0);

                            EntRfbRipTableIndex = vb1.getRelativeName();
                            String indexStr = vb1.getStringValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbRipTableIndex + decodeString("") + indexStr);

                            // See if the current MIB name/value
                            // pair we received is still in the correct
                            // table
                            // If it is not, the walk is done
                            if ( !stillOnTable(EntRfbRipTableOid, EntRfbRipTableIndex) )
                            {
                                break;
                            }

                            vb2 = vblRet.varbindAt(1);
                            EntRfbRipName = vb2.getRelativeName();
                            // This column is read as an integer, not text, and is stored as is.
                            int ripNameHash = vb2.getIntegerValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbRipName + "" + ripNameHash);

                            vb3 = vblRet.varbindAt(2);
                            EntRfbRipModel = vb3.getRelativeName();
                            byte[] ripModelBytes = vb3.getOctetStringValue();
                            String ripModelStr = new String(ripModelBytes, charsetName);

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbRipModel + "" + ripModelStr);

                            vb4 = vblRet.varbindAt(3);
                            EntRfbRipStatus = vb4.getRelativeName();
                            String ripStatus = vb4.getStringValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbRipStatus + "" + ripStatus);

                            vb5 = vblRet.varbindAt(4);
                            EntRfbRipTable = vb5.getRelativeName();
                            String ripTable = vb5.getStringValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbRipTable + "" + ripTable);

                            vb6 = vblRet.varbindAt(5);
                            EntRfbRipStatusMsg = vb6.getRelativeName();
                            String statusMsgStr = vb6.getStringValue();

                            Trace.logInfo(logTag + decodeString(""), decodeString("")
                                    + EntRfbRipStatusMsg + ""
                                    + statusMsgStr);

                            // Status and type arrive as numeric strings. They are parsed and
                            // mapped through MibEnum, so non-numeric text throws and fails the
                            // whole walk.
                            String status = MibEnum.getEnumForValue(EntRfbRipTableEnumOid,
                                    Integer.parseInt(ripStatus));
                            String type = MibEnum.getEnumForValue(EntRfbRipTableEnum,
                                    Integer.parseInt(ripTable));

                            // The model string fills two arguments, and the status message only
                            // decides the boolean flag, which is true when the message is
                            // non-empty.
                            AvrRipInfo ripInfo = new AvrRipInfo(Integer.parseInt(indexStr),
                                    ripNameHash, ripModelStr, status, type,
                                    "", !statusMsgStr.equals(""), ripModelStr);

                            tableInfo.add(ripInfo);

                            // get ready to make the next GET-NEXT call
                            vblist.removeVarBinds();

                            continue;
                        }

                        // the returned var bind list is not the
                        // correct size
                        String msg = decodeString("") + Integer.toHexString(vblRet.size());
                        Trace.logError(logTag + decodeString(""), msg);

                        throw new ExceptionRequestFailed();
                    }
                }

                Trace.logInfo(logTag + decodeString(""), decodeString("")
                        + aidpErrStatus + decodeString("")
                        + request.getErrorStatusMessage());

                snmpErrStatus = request.getErrorStatus();

                // any error status other than 2 is a failure
                if ( snmpErrStatus != 2 || guard != 0 )
                {
                    throw new ExceptionRequestFailed();
                }

                break;
            }

            AvrRipInfo ret[] = new AvrRipInfo[tableInfo.size()];

            tableInfo.copyInto(ret);

            return ret;
        }
        catch (Exception e)
        {
            // something failed so get out with a request failed error
            Trace.logError(logTag + decodeString(""), decodeString(""), e);
        }

        throw new ExceptionRequestFailed();
    }

    public static int getApplianceStatus(AidpSession session) throws ExceptionRequestFailed
    {
        try
        {
            VarBind vb1 = new VarBind(decodeString(""));

            // snmpGet reports success as a boolean, and on success the value is read back from vb1
            // itself.
            boolean result = session.snmpGet(vb1);

            // with the guard flag set the raw get result is returned
            if ( AmpControllerAvr.guardFlag != 0 )
            {
                return result ? 1 : 0;
            }

            if ( !result )
            {
                // A failed get is routed into the catch so it gets the same localized message as
                // any other error.
                throw new Exception();
            }

            return vb1.getIntegerValue();
        }
        catch (Exception exc)
        {
            Trace.logError(
                    logTag,
                    decodeString("") + exc.getMessage(),
                    exc);

            // Each failure, including a value that cannot be read as an integer, reaches callers
            // as ExceptionRequestFailed carrying this formatted text.
            String ageMsg = MessageFormat.format(
                    resourceManager.getString(decodeString("")), applianceNameArgs);

            throw new ExceptionRequestFailed(ageMsg);
        }
    }

    public static int getApplianceStatus(AidpSession session, int [] pduErrorStatusArray) throws Exception
    {
        int guard = AmpControllerAvr.guardFlag;
        // Holds the session status from snmpRequest, where 0 means the request succeeded.
        int ret = -1;

        try
        {
            VarBind vb1 = new VarBind(decodeString(""));

            VarBindList vblist = new VarBindList();
            vblist.addVarBind(vb1);

            SnmpRequest request = new SnmpRequest(vblist, null, "", 160, 0, 0);

            ret = session.snmpRequest(request);

            // with the guard flag set the raw request result is returned
            if ( guard != 0 )
            {
                return ret;
            }

            // we need to grab the return status.
            if ( pduErrorStatusArray != null )
            {
                if ( pduErrorStatusArray.length > 0 )
                {
                    pduErrorStatusArray[0] = ret;
                }
            }

            vb1 = request.getVarBindList().varbindAt(0);

            // -1 marks a failed request, so a caller cannot tell it apart from a stored value of
            // -1 without checking slot 0 of the array.
            return ret == 0 ? vb1.getIntegerValue() : -1;
        }
        catch (ExceptionUnknownMibName exc)
        {
            Trace.logError(logTag, decodeString("") + exc.getMessage(), exc);
        }
        catch (ExceptionVarBindIncompatibleSyntax exc2)
        {
            Trace.logError(logTag, decodeString("") + exc2.getMessage(), exc2);
        }

        // Reached only after one of the two caught exceptions, and the localized message is used
        // in both cases.
        String ageMsg = MessageFormat.format(resourceManager.getString(decodeString("")), applianceNameArgs);

        throw new ExceptionRequestFailed(ageMsg);
    }

    public static int getApplianceStatus(String hostAddress) throws ExceptionRequestFailed
    {
        int ret;

        try
        {
            // Host resolution happens here, so an unknown host reaches the Throwable catch below.
            InetAddress realHostAddress = InetAddress.getByName(hostAddress);

            ret = getApplianceStatus(new AidpSession(realHostAddress));
        }
        catch (ExceptionRequestFailed exc)
        {
            throw exc;
        }
        catch (Throwable exc)
        {
            Trace.logError(logTag, decodeString("") + exc.getMessage(), exc);

            String ageMsg = MessageFormat.format(resourceManager.getString(decodeString("")), applianceNameArgs);

            throw new ExceptionRequestFailed(ageMsg);
        }

        return ret;
    }

    /**
     * This method is used when doing a Table-Walk to see if the current value we
     * have is still in the table. If it is not, then we have walked beyond the
     * table and need to terminate the loop.
     */
    private static boolean stillOnTable(String tableName, String currVal)
    {
        return currVal.startsWith(tableName);
    }

    // reverses the XOR encoding of the string constants
    private static String decodeString(String encoded)
    {
        char[] chars = encoded.toCharArray();
        int length = chars.length;
        // An empty input skips the loop and returns an empty string.
        for ( int index = 0; index < length; index++ )
        {
            int position = index;
            char current = chars[position];
            int key;
            // The key cycles with a period of five, so index 7 uses 7 % 5 = 2, which gives key
            // 103. XOR is its own inverse, so applying this method twice returns the original
            // text.
            switch ( index % 5 )
            {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 103;
                    break;
                case 3:
                    key = 3;
                    break;
                default:
                    key = 17;
                    break;
            }
            // XOR of two values below 128 stays below 128, so ASCII input yields ASCII output.
            chars[position] = (char) (current ^ key);
        }
        return new String(chars);
    }
}
