/*
 * Reads discovery data, operating status and the MAC address from an appliance, sending value and
 * table requests through AvrSnmpHelper over an AsmpConnection. The instance methods wrap a stored
 * connection and delegate to the static variants. The static discover opens an anonymous
 * connection, runs the instance discover and closes the session in finally. Failures become
 * ExceptionRequestFailed, except in getMacAddress, which logs the error and returns null.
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

/**
 * Queries made over an ASMP connection for discovery information, appliance status and the MAC address.
 */
public class AvrAsmpHelper implements InterfaceSnmpConstants, InterfaceDsSnmpConstants
{

    // resource manager for labels/messages
    static ResourceManager resources = ResourceManager.getManager(decodeString(""));

    /**
     * Computed once at class load and used to format the status error message.
     */
    private static Object[] applianceNameArgs = new Object[] {AVWorksBranding.getApplianceName(true)};

    private static String defaultName = decodeString("");

    private AsmpConnection connection;

    public AvrAsmpHelper(AsmpConnection connection)
    {
        this.connection = connection;
    }

    public DiscoverInfo discover() throws ExceptionRequestFailed
    {
        try
        {
            // The five results are read by position: name, serial number, then management, client
            // and virtual media addresses.
            Object[] aoIDs = new Object[] {decodeString(""), decodeString(""), decodeString(""), decodeString(""), decodeString("")};
            InterfaceValueObject[] results = AvrSnmpHelper.getValues(connection, aoIDs);

            Trace.logInfo(decodeString(""), decodeString("") + (connection.getIpAddress()));
            String sSysName = results[0].getString();
            String sSerialNumber = results[1].getString();
            // Invalid-argument failures raised in this block are wrapped without an added message
            // by the first catch.
            IpAddress ipManagement = new IpAddress(results[2].getString());
            IpAddress ipClient = new IpAddress(results[3].getString());
            IpAddress ipVirtMedia = new IpAddress(results[4].getString());

            // get the MAC address.
            MacAddress mac = new MacAddress(getMacAddress());

            return new DiscoverInfo(sSysName, sSerialNumber, mac, ipManagement, ipClient, ipVirtMedia);
        }
        catch ( ExceptionInvalidArgument e )
        {
            throw new ExceptionRequestFailed(e);
        }
        catch ( ExceptionAsmpRequestFailed e )
        {
            throw new ExceptionRequestFailed(e);
        }
        catch ( Exception e )
        {
            // Any other failure gets a localized message naming the appliance, with the cause
            // chained.
            Object[] asArgs = new Object[] {AVWorksBranding.getApplianceName(true)};
            String sMsg = MessageFormat.format(resources.getString(decodeString("")), asArgs);
            throw new ExceptionRequestFailed(sMsg, e);
        }
    }

    public int getApplianceStatus() throws ExceptionRequestFailed
    {
        return getApplianceStatus(connection);
    }

    public String getMacAddress()
    {
        return getMacAddress(connection);
    }

    /**
     * Asks an appliance for its discovery information over an anonymous connection.
     */
    public static DiscoverInfo discover(InetAddress ipAddr) throws ExceptionRequestFailed
    {
        Trace.logInfo(decodeString(""), decodeString("") + ipAddr + "");

        // The connection is created outside the try so the finally block can close it even when
        // opening fails.
        AsmpConnection asmpConn = new AsmpConnection();

        try
        {
            asmpConn.openAnonymousConnection(ipAddr);

            return new AvrAsmpHelper(asmpConn).discover();
        }
        catch ( IOException e )
        {
            Trace.logError(decodeString(""), decodeString("") + ipAddr + "", e);
            throw new ExceptionRequestFailed(e);
        }
        finally
        {
            // The session is closed after both success and failure.
            asmpConn.closeAsmpSession();
        }
    }

    /**
     * Queries the appliance for its status using the given AsmpConnection.
     */
    public static int getApplianceStatus(AsmpConnection conn) throws ExceptionRequestFailed
    {
        try
        {
            InterfaceValueObject[] values = AvrSnmpHelper.getValues(conn, new Object[] {decodeString("")});

            Trace.logInfo(decodeString(""), decodeString("") + (conn.getIpAddress()));
            // The first and only result holds the status as an integer.
            return values[0].getInteger();
        }
        catch ( Exception e )
        {
            Trace.logError(decodeString(""), decodeString("") + e.getMessage(), e);

            String sMsg = MessageFormat.format(resources.getString(decodeString("")), applianceNameArgs);
            // The thrown exception carries only the message; the original cause appears only in
            // the log.
            throw new ExceptionRequestFailed(sMsg);
        }
    }

    /**
     * Asks an appliance for its MAC address.  The MAC address is read from a table of network interfaces;
     * the first row whose type matches is used.  Returns null if none is found or the query fails.
     */
    public static String getMacAddress(AsmpConnection conn)
    {
        String sMacAddr = null;

        try
        {
            // The two IDs name table columns, and each returned row holds the interface type in
            // column 0 and the address in column 1.
            Object[] aoTableIDs = new Object[] {decodeString(""), decodeString("")};

            InterfaceValueObject[][] aTableRows = AvrSnmpHelper.getTableValues(conn, aoTableIDs);

            // look for interface type 6, return the first
            Integer intRJ45 = new Integer(6);

            int iIndex = 0;

            while ( iIndex < aTableRows.length )
            {
                // A match ends the loop at the next pass, so the first match wins; for row types
                // 1, 6, 6, row index 1 is used and row index 2 is never examined.
                if ( sMacAddr != null )
                    break;

                Trace.logInfo(decodeString(""), decodeString("") + (aTableRows[iIndex][0]).toString() + "");
                if ( aTableRows[iIndex][0].getInteger().equals(intRJ45) )
                {
                    sMacAddr = (aTableRows[iIndex][1]).toString();

                    // The logged row number is 1-based (iIndex + 1).
                    Trace.logInfo(decodeString(""), decodeString("") + (iIndex + 1) + decodeString("") + sMacAddr + "");
                }

                iIndex++;
            }
        }
        catch ( Exception e )
        {
            // Errors are only logged, and the method then returns null or any address already
            // found.
            Trace.logError(decodeString(""), e.getMessage(), e);
        }
        return sMacAddr;
    }

    /**
     * Each character is XORed with the character at position i mod 5 of a five-character key, so
     * the result has the same length as the input.
     */
    private static String decodeString(String arg)
    {
        char []chars = arg.toCharArray();
        int n = chars.length;

        // De-obfuscate the string
        for ( int i = 0; i < n; i++ )
        {
            int j = i % 5;
            char c = "\027B\022:3".charAt(j);
            chars[i] = (char)(chars[i] ^ c);
        }

        return new String(chars);
    }
}
