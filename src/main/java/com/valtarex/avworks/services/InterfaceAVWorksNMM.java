/*
 * Declares what a network management module offers the service layer: startup through initialize,
 * an integer id, discovery, adding and deleting appliances, reading and changing connection paths
 * per port, listing and running action items, and checking property support. Appliances and
 * devices are referred to by integer ids, and several operations come as overloads that take
 * either one id or an array of ids. The string constants give the fixed unit type, property and
 * parameter names that callers pass in.
 */
package com.valtarex.avworks.services;

import com.valtarex.lib.exceptions.ExceptionNoValue;
import com.valtarex.lib.exceptions.ExceptionNotSupported;
import com.valtarex.lib.exceptions.ExceptionRequestFailed;
import com.valtarex.lib.net.IpAddress;

import java.util.HashMap;

public interface InterfaceAVWorksNMM
{
    // supported unit types for action items
    String APPLIANCE_UNIT_TYPE = "Appliance";
    /**
     * Interface fields are implicitly public static final, so these strings are compile-time
     * constants shared by every implementation and caller.
     */
    String DEVICE_UNIT_TYPE = "Device";
    String PORT_UNIT_TYPE = "PORT";
    
    // supported properties in NMM space
    String TELNET_PROPERTY = "Telnet";
    String BROWSER_PROPERTY = "Browser";
    String TELNET_REMOVE_PORT_PROPERTY = "TelnetRemovePort";

    // parameter names
    String PARAM_SNMP_COMMUNITY = "SnmpCommunity";
    /**
     * The params argument of discover is a raw HashMap, so the compiler checks neither these keys
     * nor the types of their values.
     */
    String PARAM_HTTP_PORT = "HttpPort";
    String PARAM_HTTPS_PORT = "HttpsPort";
    String PARAM_HTTP_USERNAME = "HttpUsername";
    String PARAM_HTTP_PASSWORD = "HttpPassword";
    String PARAM_INCLUDE_OFFLINE = "IncludeOfflineRips"; 

    void initialize() throws ExceptionRequestFailed;

    int getID();

    // launches a wizard that allows a user to add new appliances.
    // returns true when appliance(s) detected successfully
    boolean newApplianceWizard(int timeout) throws ExceptionNotSupported, ExceptionRequestFailed;

    // discovers and appliance using params for community, http ports & credentials
    ApplianceInfo discover(IpAddress address, HashMap params) throws ExceptionNoValue, ExceptionNotSupported;

    void addAppliance(ApplianceInfo appl) throws ExceptionNotSupported, ExceptionRequestFailed;

    void deleteAppliance(int nApplianceID, boolean clearRefs) throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;

    ConnectionPathInfo[] getConnectionPaths(int appliance) throws ExceptionNotSupported, ExceptionNoValue;

    /**
     * Same query as the one-argument overload but with an explicit flag; what the flag does is
     * left to each implementation.
     */
    ConnectionPathInfo [] getConnectionPaths(int appliance, boolean includeOfflineRIPs) throws ExceptionNotSupported, ExceptionNoValue;

    void setConnectionPath(ConnectionPathInfo appl, int nPortID) throws ExceptionNotSupported, ExceptionRequestFailed;

    void removeConnectionPath(ConnectionPathInfo appl, int nPortID) throws ExceptionNotSupported, ExceptionRequestFailed;

    ActionItem[] getActionItems(int nApplianceId, String unitType) throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;

    /**
     * This overload takes several appliance ids in one call; performAction has the same single-id
     * and array pair.
     */
    ActionItem[] getActionItems(int[] nApplianceId, String unitType) throws ExceptionNotSupported, ExceptionNoValue, ExceptionRequestFailed;

    void performAction(int nDeviceID, String unitType, ActionItem action) throws ExceptionNotSupported, ExceptionRequestFailed;

    void performAction(int[] nDeviceIDs, String unitType, ActionItem action) throws ExceptionNotSupported, ExceptionRequestFailed;

    void setIgnoredApplianceList(String[] appliances) throws ExceptionNotSupported;
    
    boolean isPropertySupported(int id, String unitType, String propertyName) throws ExceptionNotSupported, ExceptionRequestFailed;

    /**
     * This overload takes only a property name, with no id or unit type.
     */
    boolean isPropertySupported(String propertyName);
}
