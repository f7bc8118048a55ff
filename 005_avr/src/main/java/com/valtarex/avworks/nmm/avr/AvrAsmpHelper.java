/*
 * Reads identity, network and status values from an AVR appliance over an AsmpConnection, using
 * AvrSnmpHelper for the requests. Instance methods work on the connection given to the constructor
 * and delegate to static versions that take a connection directly, so AvrAppliance can call them
 * without an instance. The static discover opens its own anonymous session, runs the instance
 * discover on it and closes the session afterwards. Discovery and status failures become
 * ExceptionRequestFailed with localized messages, while the mac address lookup logs errors and
 * returns null.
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

public class AvrAsmpHelper implements InterfaceSnmpConstants, InterfaceDsSnmpConstants {

    static ResourceManager resourceManager = ResourceManager
            .getManager(unscrambleString(""));
    /**
     * Evaluated once when the class loads, so getApplianceStatus formats with the branded name as
     * it was then, while discover builds fresh arguments on each failure.
     */
    private static Object[] applianceNameArgs = { AVWorksBranding.getApplianceName(true) };
    private static String stringValue = unscrambleString("");

    /**
     * Supplied by the caller; instance methods never open or close it, unlike the session the
     * static discover creates for itself.
     */
    private AsmpConnection connection;

    public AvrAsmpHelper(AsmpConnection connection) {
        this.connection = connection;
    }

    /**
     * Discovers the appliance and returns its model, version, network settings
     * and mac address.
     */
    public DiscoverInfo discover() throws ExceptionRequestFailed {
        try {
            // All five values are fetched in one request and read back by position: index 0 is the
            // model, 1 the version, and 2 to 4 the address, netmask and gateway, so this order
            // must stay in step with the reads below.
            Object[] oids = new Object[] { unscrambleString(""),
                    unscrambleString(""),
                    unscrambleString(""),
                    unscrambleString(""),
                    unscrambleString(""), };

            InterfaceValueObject[] vlist = AvrSnmpHelper.getValues(connection, oids);

            Trace.logInfo(unscrambleString(""),
                    unscrambleString("") + connection.getIpAddress());

            String modelString = vlist[0].getString();
            String applianceverArea = vlist[1].getString();
            IpAddress serverIpAddress = new IpAddress(vlist[2].getString());
            IpAddress serverNetmask = new IpAddress(vlist[3].getString());
            IpAddress serverDefaultGateway = new IpAddress(vlist[4].getString());

            // The mac address comes from a separate table read on the same connection, not from
            // the five values above.
            MacAddress mac = new MacAddress(this.getMacAddress());

            return new DiscoverInfo(modelString, applianceverArea, mac, serverIpAddress, serverNetmask,
                    serverDefaultGateway);
        }
        catch (ExceptionInvalidArgument e) {
            // Invalid-argument and request failures are wrapped with their cause only; any other
            // exception gets a localized message naming the appliance plus the cause.
            throw new ExceptionRequestFailed(e);
        }
        catch (ExceptionAsmpRequestFailed e) {
            throw new ExceptionRequestFailed(e);
        }
        catch (Exception e) {
            Object[] args = { AVWorksBranding.getApplianceName(true) };
            String message = MessageFormat.format(
                    AvrAsmpHelper.resourceManager.getString(unscrambleString("")),
                    args);

            throw new ExceptionRequestFailed(message, e);
        }
    }

    /**
     * Gets the appliance status.
     *
     * @return int - the status value read from the appliance
     */
    public int getApplianceStatus() throws ExceptionRequestFailed {
        return AvrAsmpHelper.getApplianceStatus(this.connection);
    }

    /**
     * Get the mac address.
     *
     * @return String value of the appliance mac address, or null if it could not be read.
     */
    public String getMacAddress() {
        return AvrAsmpHelper.getMacAddress(this.connection);
    }

    /**
     * Anonymous discover.
     *
     * @param ipAddress InetAddress
     * @return DiscoverInfo
     * @throws ExceptionRequestFailed
     */
    public static DiscoverInfo discover(InetAddress ipAddress) throws ExceptionRequestFailed {
        Trace.logInfo(unscrambleString(""), unscrambleString("") + ipAddress
                + "");

        // This method owns the session: the finally block closes it whether discovery returns,
        // throws ExceptionRequestFailed, or opening the connection fails.
        AsmpConnection session = new AsmpConnection();

        try {
            session.openAnonymousConnection(ipAddress);

            AvrAsmpHelper h = new AvrAsmpHelper(session);

            return h.discover();
        }
        catch (IOException e) {
            // Only IOException, which here can come from opening the connection, is logged and
            // wrapped; an ExceptionRequestFailed from h.discover passes through unchanged.
            Trace.logError(unscrambleString(""), unscrambleString("") + ipAddress
                    + "", e);

            throw new ExceptionRequestFailed(e);
        }
        finally {
            session.closeAsmpSession();
        }
    }

    public static int getApplianceStatus(AsmpConnection connection)
            throws ExceptionRequestFailed {
        try {
            Object[] oids = new Object[] { unscrambleString(""), };

            InterfaceValueObject[] vlist = AvrSnmpHelper.getValues(connection, oids);

            Trace.logInfo(unscrambleString(""),
                    unscrambleString("") + connection.getIpAddress());

            return vlist[0].getInteger().intValue();
        }
        catch (Exception e) {
            // Any failure, including a missing value or a null integer, is logged and replaced by
            // a localized message; the original exception is not attached to the one thrown.
            Trace.logError(unscrambleString(""), unscrambleString("") + e.getMessage(),
                    e);

            String message = MessageFormat.format(
                    AvrAsmpHelper.resourceManager.getString(unscrambleString("")),
                    AvrAsmpHelper.applianceNameArgs);

            throw new ExceptionRequestFailed(message);
        }
    }

    /**
     * Get the mac address.
     *
     * @param connection AsmpConnection
     * @return String value of the appliance mac address, or null if it could not be read.
     */
    public static String getMacAddress(AsmpConnection connection) {
        String result = null;

        try {
            // Reads two table columns, giving one row per entry with column 0 holding an integer
            // type and column 1 the address value.
            InterfaceValueObject[][] vlist = AvrSnmpHelper.getTableValues(connection, new Object[] {
                    unscrambleString(""), unscrambleString("") });

            // Rows are matched with equals, so the Integer objects are compared by value, not by
            // identity.
            Integer desiredType = new Integer(6);

            int count = vlist.length;

            // The loop stops at the first matching row. For example, with types 24, 6, 6 the
            // second row supplies the result, and the log reports entry 2 because the logged index
            // is i plus one.
            for (int i = 0; (i < count) && (result == null); i++) {
                Trace.logInfo(unscrambleString(""),
                        unscrambleString("") + vlist[i][0].toString() + "");

                if (vlist[i][0].getInteger().equals(desiredType)) {
                    result = vlist[i][1].toString();
                    Trace.logInfo(unscrambleString(""),
                            unscrambleString("") + String.valueOf(i + 1)
                            + unscrambleString("") + result + "");
                }
            }
        }
        catch (Exception e) {
            // Errors are only logged; the method then returns result, which stays null unless a
            // matching row was found before the failure.
            Trace.logError(unscrambleString(""), e.getMessage(), e);
        }

        return (result);
    }

    /**
     * Same position-keyed XOR as in the other classes, but with this class's own five keys, so a
     * string scrambled for another class would not come out the same here.
     */
    private static java.lang.String unscrambleString(java.lang.String str)
    {
      final char[] chars = str.toCharArray();

      for (int i = 0, m = chars.length; i < m; ++i)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 78;
            break;
          case 1:
            key = 94;
            break;
          case 2:
            key = 75;
            break;
          case 3:
            key = 91;
            break;
          default:
            key = 22;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }

      return new String(chars);
    }
}
